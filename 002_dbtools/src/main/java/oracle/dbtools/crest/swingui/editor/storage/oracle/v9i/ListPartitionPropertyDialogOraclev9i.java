/*
 * Edits a list partition's name, value list, compression, tablespace, logging, segment and
 * comment, and lists the local indexes of its table. After the base dialog is built,
 * initProperties loads the model into the widgets, fills the index list from the partition list's
 * table or snapshot, and makes sure each listed index has a LocalIndexProperties record for this
 * partition. setProperties writes everything back, translating the yes/no combos into stored
 * values. Selecting an index enables the edit button, and the button or a double click opens a
 * LocalIndexPropertyDialogOraclev9i for that index.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.BitmapJoinIndexOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class ListPartitionPropertyDialogOraclev9i extends AbstractOraclePropertyDialog implements ListSelectionListener {

	/**
	 * Holds the value list text. It is read from getColumns and written back with setColumns.
	 */
	private JTextField tfValueList;
	private JComboBox cbCompression;
	private JComboBox cbTableSpace;
	private JComboBox cbLogging;
	private JComboBox cbSegment;
	
	private JPanel indexesButtonPanel;
	/**
	 * Created lazily by getLocIndexes while the indexes tab is built. initProperties needs it to
	 * exist before it adds entries.
	 */
	private DefaultListModel listModel;
	/**
	 * The partition being edited. The constructor's cast means any other storage object type fails
	 * at construction.
	 */
	private ListPartitionOraclev9i listPartition;
	private JList list;
	/**
	 * Enabled only while an index is selected; see valueChanged.
	 */
	private JButton edit;

	public ListPartitionPropertyDialogOraclev9i(ApplicationView parent, final StorageDesign storageDesign, StorageObject object) {
		super(parent, storageDesign, object);

		listPartition = (ListPartitionOraclev9i)object;
		setHeight(230);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		
		// Runs after the widgets and the index list model exist, because it writes into all of
		// them.
		initProperties();
	}

	public String getCaption() {
		return Messages.getString("ListPartitionPropertyDialogOracle.ListPartitionProperties");
	}
	
	protected void initGeneralView() {
		super.initGeneralView();
		
		// Rows are added top to bottom in this order. Each row's label and field share one
		// constraint value, which rises by 30 per row, from 50 up to 170.
		initValueList();
		initDataSegmentCompression();
		initTableSpace();
		initLogging();
		initSegment();
	}

	private void initValueList() {
		JLabel tValueListLabel = new JLabel(Messages.getString("ListPartitionPropertyDialogOracle.ValueList"));
		general.add(tValueListLabel);
		tfValueList = new JTextField("", 26);
		general.add(tfValueList);
		this.setLabelConstraints(tValueListLabel, 50);
		this.setObjectConstraints(tfValueList, 50);
	}

	private void initDataSegmentCompression() {
		JLabel tCompressionLabel = new JLabel(Messages.getString("ListPartitionPropertyDialogOracle.Compression"));
		general.add(tCompressionLabel);
		// The compression and logging combos both offer EMPTY_YES_NO. Stored values are mapped
		// onto these entries by translateYesNoForDisplay and mapped back by
		// translateYesNoForStorage.
		cbCompression = new JComboBox(EMPTY_YES_NO);
		setBG(cbCompression);
		cbCompression.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCompression);

		this.setLabelConstraints(tCompressionLabel, 80);
		this.setObjectConstraints(cbCompression, 80);
	}

	private void initTableSpace() {
		JLabel tTablespaceLabel = new JLabel(Messages.getString("ListPartitionPropertyDialogOracle.TableSpace"));
		general.add(tTablespaceLabel);
		cbTableSpace = new JComboBox();
		setBG(cbTableSpace);
		if(this.getStorageDesign() != null) {
			// With no storage design, the tablespace combo stays empty.
			fillComboItems(this.getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
		}
		
		cbTableSpace.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTableSpace);
		this.setLabelConstraints(tTablespaceLabel, 110);
		this.setObjectConstraints(cbTableSpace, 110);
	}

	private void initLogging() {
		JLabel tLoggingLabel = new JLabel(Messages.getString("ListPartitionPropertyDialogOracle.Logging"));
		general.add(tLoggingLabel);
		cbLogging = new JComboBox(EMPTY_YES_NO);
		setBG(cbLogging);
		cbLogging.setPreferredSize(tfName.getPreferredSize());
		general.add(cbLogging);

		this.setLabelConstraints(tLoggingLabel, 140);
		this.setObjectConstraints(cbLogging, 140);
	}

	private void initSegment() {
		JLabel tSegmentLabel = new JLabel(Messages.getString("ListPartitionPropertyDialogOracle.Segment"));
		general.add(tSegmentLabel);
		cbSegment = new JComboBox();
		setBG(cbSegment);
		if(this.getStorageDesign() != null) {
			// The segment choices come from the design's segment set, not the tablespace set.
			fillComboItems(this.getStorageDesign().getSegmentSet().toArray(), cbSegment);
		}
		
		cbSegment.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSegment);
		this.setLabelConstraints(tSegmentLabel, 170);
		this.setObjectConstraints(cbSegment, 170);
	}

    protected void addTabs() {
		initIndexesTab();	
	}

	private void initIndexesTab() {
		JPanel panel = new JPanel();
    	JScrollPane scrollPane = new JScrollPane(getList());
    	scrollPane.setPreferredSize(new Dimension(390, 150));
    	panel.add(getIndexesButtonPanel(), BorderLayout.NORTH);
    	panel.add(scrollPane, BorderLayout.CENTER);
		getPane().addTab(Messages.getString("ListPartitionPropertyDialogOracle.LocalIndexes"), panel);
	}

	private JList getList() {
		// Builds a new JList over listModel and stores it in the list field used by valueChanged
		// and editSelected. It is called only from initIndexesTab.
		list = new JList(getLocIndexes());
	    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    list.setCellRenderer(new IndexesCellRenderer());
	    list.addMouseListener(new listMouseListener());
	    list.addListSelectionListener(this);
		return list;
	}

	private DefaultListModel getLocIndexes() {
		if (listModel == null) {
			listModel = new DefaultListModel();
		}
		return listModel;
	}

	protected JPanel getIndexesButtonPanel() {
		// Built once and reused. The edit button starts disabled because the list has no selection
		// yet.
		if (indexesButtonPanel == null) {
			indexesButtonPanel = new JPanel(new GridLayout(1, 2));
			GUIConfiguration conf = GUIConfiguration.getInstance();
			edit = new JButton(conf.getIcon("EDIT_ICON", getPreferredIconSize()));
			edit.setToolTipText(Messages.getString("ListPartitionPropertyDialogOracle.Properties"));
			edit.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					editSelected();
				}
			});
			edit.setEnabled(false);
			JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
			toolbar.setFloatable(false);
			toolbar.add(edit);
			toolbar.addSeparator();
			indexesButtonPanel.add(toolbar);
			indexesButtonPanel.setPreferredSize(new Dimension(390, 30));
		}
		return indexesButtonPanel;
	}
	
	/**
	 * Size passed to the icon lookup for the edit button.
	 */
	protected int getPreferredIconSize() {
		return 16;
	}
	
	private void editSelected() {
		// The selected value is cast to StorageObject and opened in the local index dialog
		// together with this partition.
		Object selVal = list.getSelectedValue();
		LocalIndexPropertyDialogOraclev9i dialog = new LocalIndexPropertyDialogOraclev9i(listPartition.getDesign().getAppView(), this.getStorageDesign(), listPartition, (StorageObject)selVal);
		dialog.show();
	}
	
	public void initProperties() {
		initCaption(listPartition.getName());
		tfName.setText(listPartition.getName());
		tfValueList.setText(listPartition.getColumns());
		// The stored compression and logging values are translated into display entries before
		// they are selected.
		cbCompression.setSelectedItem(translateYesNoForDisplay(listPartition.getDataSegmentCompression()));
		selectObject(cbTableSpace, listPartition.getTablespace());
		cbLogging.setSelectedItem(translateYesNoForDisplay(listPartition.getLogging()));
		selectObject(cbSegment, listPartition.getSegment());
		// Only the partition's own list is followed: its table first, otherwise the snapshot's
		// implemented table. A partition with no list, or a list with neither, shows no indexes.
		PartitionListOracle partl = listPartition.getPartitionList();
		if (partl != null) {
			// The table is cast to the v9i proxy type, so it is expected to be one.
			TableProxyOraclev9i tbl = (TableProxyOraclev9i)partl.getTable();
			if (tbl == null) {
				SnapshotOracle snp = partl.getSnapshot();
				if (snp != null)
					tbl = (TableProxyOraclev9i)snp.getImplementedTable();
			}
			if (tbl != null) {
				Iterator i;
				// Plain indexes are kept when their partitioning is "local", and bitmap join
				// indexes when their local partitioning is "YES"; both checks ignore case.
				for (i = tbl.getIndexes().iterator(); i.hasNext();) {
					IndexProxyOraclev9i ind = (IndexProxyOraclev9i) i.next();
					if (ind.getIndexPartitioned().equalsIgnoreCase("local")){
						listModel.addElement(ind);
					}
				}
				for (i = tbl.getBjIndexes().iterator(); i.hasNext();) {
					BitmapJoinIndexOraclev9i bji = (BitmapJoinIndexOraclev9i) i.next();
					if (bji.getLocalPartitioning().equalsIgnoreCase("YES")) {
						listModel.addElement(bji);
					}
				}
			}
		}
        for (int i = 0; i < listModel.size(); i++) {
        	// Each listed index gets a LocalIndexProperties record for this partition only if none
        	// exists yet for that pair. Existing records keep their settings.
        	if ( listModel.get(i) instanceof IndexProxyOraclev9i ) {
        		IndexProxyOraclev9i idx = (IndexProxyOraclev9i)listModel.get(i);
        		// create new Local Index Properties object only if it does not exist
        		if (getStorageDesign().getLocalIndexPropertiesSet().getLocalIndexPropertiesFor(listPartition, idx) == null) {
        			LocalIndexProperties lip = getStorageDesign().getLocalIndexPropertiesSet().createLocalIndexProperties();
        	        lip.setPartition(listPartition);
        	        lip.setIndex(idx);
        		}
        	} else if ( listModel.get(i) instanceof BitmapJoinIndexOraclev9i ) {
        		BitmapJoinIndexOraclev9i idx = (BitmapJoinIndexOraclev9i)listModel.get(i);
        		// create new Local Index Properties object only if it does not exist
        		if (getStorageDesign().getLocalIndexPropertiesSet().getLocalIndexPropertiesFor(listPartition, idx) == null) {
        			LocalIndexProperties lip = getStorageDesign().getLocalIndexPropertiesSet().createLocalIndexProperties();
        	        lip.setPartition(listPartition);
        	        lip.setIndex(idx);
        		}
        	}
        }
		
		// Places the stored comment at the start of the comments area.
		getCommentsList().insert(listPartition.getComment(), 0);
	}
	
	protected void setProperties() {
		if (this.listPartition != null) {
			this.listPartition.setName(tfName.getText());
			this.listPartition.setColumns(tfValueList.getText());
			// The combo holds display strings, so the selection is cast to String and translated
			// back before it is stored.
			this.listPartition.setDataSegmentCompression(translateYesNoForStorage((String)cbCompression.getSelectedItem()));
			Object obj = cbTableSpace.getSelectedItem();
			// A selection that is not a TableSpaceOracle, including none, clears the tablespace.
			if (obj instanceof TableSpaceOracle) {
				this.listPartition.setTablespace((TableSpaceOracle)obj);
			} else {
				this.listPartition.setTablespace(null);
			}
			this.listPartition.setLogging(translateYesNoForStorage((String)cbLogging.getSelectedItem()));
			Object segm = cbSegment.getSelectedItem();
			// The segment follows the same rule: any selection that is not a SegmentOracle clears
			// it.
			if (segm instanceof SegmentOracle) {
				listPartition.setSegment((SegmentOracle)segm);
			}
			else {
				listPartition.setSegment(null);
			}
			this.listPartition.setComment(getCommentsList().getText());
		}
	}
	
	public void valueChanged(ListSelectionEvent arg0) {
	    // Intermediate events are skipped. An index of -1 means no selection, which disables
	    // editing.
	    if (!arg0.getValueIsAdjusting()) {
	        if (list.getSelectedIndex() == -1) {
	            edit.setEnabled(false);
	        } else {
	        	edit.setEnabled(true);
	        }
	    }
	}
	
    private class listMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            // A double click opens the same editor as the edit button.
            if (e.getClickCount() == 2) {
                editSelected();
            }
        }
    }
    
	class IndexesCellRenderer extends JLabel implements ListCellRenderer {
		public IndexesCellRenderer() {
			setOpaque(true);
		}
	
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
	        // Index instances show their name; anything else shows its toString(). The colors
	        // follow the list's own selection state.
	        if (value instanceof Index) {
	            setText(((Index) value).getName());
	        } else
	            setText(value.toString());
	
	        setBackground(isSelected ? list.getSelectionBackground() : list
	                .getBackground());
	        setForeground(isSelected ? list.getSelectionForeground() : list
	                .getForeground());
	
	        return this;
		}
	}	
	
}
