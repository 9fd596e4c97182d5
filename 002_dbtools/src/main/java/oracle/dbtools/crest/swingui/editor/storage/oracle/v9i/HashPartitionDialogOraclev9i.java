/*
 * Edits a hash partition's name, tablespace, overflow tablespace and comment, and lists the local
 * indexes of the table the partition belongs to. After the base dialog is built, initProperties
 * copies model values into the widgets, fills the index list and makes sure each listed index has
 * a LocalIndexProperties record for this partition. setProperties writes the widget values back to
 * the partition. Selecting an index enables the edit button, and either that button or a double
 * click opens a LocalIndexPropertyDialogOraclev9i for the selected index.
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
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.BitmapJoinIndexOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.HashPartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class HashPartitionDialogOraclev9i extends AbstractOraclePropertyDialog implements ListSelectionListener {

	/**
	 * The partition being edited. The constructor casts the passed storage object to this type, so
	 * construction fails for any other kind of object.
	 */
	private HashPartitionOraclev9i m_partition = null;
	private JComboBox cbTableSpace;
	private JComboBox cbIOTOverflowTablespace;

	private JList list;
	private JPanel indexesButtonPanel;
	/**
	 * Created lazily by getLocIndexes when the indexes tab is built. initProperties adds entries
	 * to it, so that tab must already exist when initProperties runs.
	 */
	private DefaultListModel listModel;

	/**
	 * Enabled only while the list has a selection; see valueChanged.
	 */
	private JButton edit;

	public HashPartitionDialogOraclev9i(ApplicationView parent, final StorageDesign storageDesign, StorageObject object) {
		super(parent, storageDesign, object);
		m_partition = (HashPartitionOraclev9i)object;
		setHeight(150);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		
		// Runs last because it writes into the name field, the combo boxes and listModel, which
		// must all exist by this point.
		initProperties();
	}

	public String getCaption() {
		return Messages.getString("HashPartitionDialogOracle.HashPartitionProperties");
	}

	@Override
	protected void initGeneralView() {
		super.initGeneralView();
		
		initTableSpace();
		initIOTOverflowTablespace();
	}

	private void initTableSpace() {
		JLabel tTablespaceLabel = new JLabel(Messages.getString("HashPartitionDialogOracle.Tablespace"));
		general.add(tTablespaceLabel);
		cbTableSpace = new JComboBox();
		setBG(cbTableSpace);
		if(this.getStorageDesign() != null) {
			// Both combos are filled from the same tablespace set of the storage design. If there
			// is no design, they stay empty.
			fillComboItems(this.getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
		}
		
		cbTableSpace.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTableSpace);
		// The label and the combo get the same value so they are placed as one row. The overflow
		// row below uses 80.
		this.setLabelConstraints(tTablespaceLabel, 50);
		this.setObjectConstraints(cbTableSpace, 50);
	}

	private void initIOTOverflowTablespace() {
		JLabel tIOTOverflowTablespace = new JLabel(Messages.getString("HashPartitionDialogOracle.IOTTablespace"));
		general.add(tIOTOverflowTablespace);
		cbIOTOverflowTablespace = new JComboBox();
		setBG(cbIOTOverflowTablespace);
		if(this.getStorageDesign() != null) {
			fillComboItems(this.getStorageDesign().getTableSpaceSet().toArray(), cbIOTOverflowTablespace);
		}
		
		cbIOTOverflowTablespace.setPreferredSize(tfName.getPreferredSize());
		general.add(cbIOTOverflowTablespace);
		this.setLabelConstraints(tIOTOverflowTablespace, 80);
		this.setObjectConstraints(cbIOTOverflowTablespace, 80);
	}
	
	public void initProperties() {
		// The caption and the name field both start from the partition's current name.
		initCaption(m_partition.getName());
		tfName.setText(m_partition.getName());
		selectObject(cbTableSpace, m_partition.getTableSpace());
		selectObject(cbIOTOverflowTablespace, m_partition.getIotOverflowTablespace());
		// The owning table is found in one of three ways. First the partition's own list is used.
		// Failing that, the list of the partition it is a subpartition of is used, but only if
		// that parent is a PartitionOracle. If there is no list at all, the table from
		// getPartOfStorageTable is used.
		PartitionListOracle pl = m_partition.getPartitionList();
		if (pl == null) {
			AbstractStorageObjectOracle sp = m_partition.getSubPartitionOf();
			if (sp instanceof PartitionOracle) {
				PartitionOracle p = (PartitionOracle)sp;
				pl = p.getPartitionList();
			}	
		}
		TableProxyOracle tbl = null;
		if (pl != null) {
			tbl = pl.getTable();
			// A list tied to a snapshot instead of a table yields the snapshot's implemented
			// table. If neither exists, tbl stays null and the index list stays empty.
			if (tbl == null){
				SnapshotOracle snp = pl.getSnapshot();
				if (snp != null) {
					tbl = (TableProxyOracle)snp.getImplementedTable();
				}
			}
		}
		else {
			tbl = m_partition.getPartOfStorageTable();
		}
		if (tbl != null) {
			// The overflow tablespace combo is enabled only when the table's organization equals
			// the second entry of getOrganizationChoices(). For any other organization it stays
			// disabled.
			cbIOTOverflowTablespace.setEnabled(tbl.getOrganization().equals(TableProxyOracle.getOrganizationChoices()[1]));
			Iterator i;
			// Each index is cast to IndexProxyOraclev9i and kept only when its partitioning is
			// "local", ignoring case. The bitmap join indexes below are kept when their local
			// partitioning is "YES", ignoring case.
			for (i = tbl.getIndexes().iterator(); i.hasNext();) {
				IndexProxyOraclev9i ind = (IndexProxyOraclev9i) i.next();
				if (ind.getIndexPartitioned().equalsIgnoreCase("local")) {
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
		
		// Puts the stored comment at the start of the comments area.
		getCommentsList().insert(m_partition.getComment(), 0);

		// creates Local Index Properties for existing indexes
        for (int i = 0; i < listModel.size(); i++) {
        	// Plain and bitmap join indexes go through the same lookup-then-create steps. A record
        	// already paired with this partition and index is left as it is, so its settings
        	// survive when the dialog is opened again.
        	if ( listModel.get(i) instanceof IndexProxyOraclev9i ) {
        		IndexProxyOraclev9i idx = (IndexProxyOraclev9i)listModel.get(i);
        		// create new Local Index Properties object only if it does not exist
        		if (getStorageDesign().getLocalIndexPropertiesSet().getLocalIndexPropertiesFor(m_partition, idx) == null) {
        			// The new record is created through the design's set, then linked to this
        			// partition and this index.
        			LocalIndexProperties lip = getStorageDesign().getLocalIndexPropertiesSet().createLocalIndexProperties();
        	        lip.setPartition(m_partition);
        	        lip.setIndex(idx);
        		}
        	} else if ( listModel.get(i) instanceof BitmapJoinIndexOraclev9i ) {
        		BitmapJoinIndexOraclev9i idx = (BitmapJoinIndexOraclev9i)listModel.get(i);
        		// create new Local Index Properties object only if it does not exist
        		if (getStorageDesign().getLocalIndexPropertiesSet().getLocalIndexPropertiesFor(m_partition, idx) == null) {
        			LocalIndexProperties lip = getStorageDesign().getLocalIndexPropertiesSet().createLocalIndexProperties();
        	        lip.setPartition(m_partition);
        	        lip.setIndex(idx);
        		}
        	}
        }
	}
	
	protected void setProperties() {
		if (m_partition != null) {
			m_partition.setName(tfName.getText());
			// Any selection that is not a TableSpaceOracle, including no selection at all, clears
			// the partition's tablespace.
			Object obj = cbTableSpace.getSelectedItem();
			if (obj instanceof TableSpaceOracle) {
				m_partition.setTableSpace((TableSpaceOracle)obj);
			}		
			else {
				m_partition.setTableSpace(null);
			}
			// The selected item is cast directly, so this combo has to hold TableSpaceOraclev9i
			// items or nothing.
			m_partition.setIotOverflowTablespace((TableSpaceOraclev9i)cbIOTOverflowTablespace.getSelectedItem());
			m_partition.setComment(getCommentsList().getText());
		}
	}
	
	private void initIndexesTab() {
		JPanel panel = new JPanel();
    	// getList wraps listModel, so this is where the model is first created.
    	JScrollPane scrollPane = new JScrollPane(getList());
    	scrollPane.setPreferredSize(new Dimension(390, 60));
    	panel.add(getIndexesButtonPanel(), BorderLayout.NORTH);
    	panel.add(scrollPane, BorderLayout.CENTER);
		getPane().addTab(Messages.getString("HashPartitionDialogOracle.LocalIndexes"), panel);
	}

	private JList getList() {
		// Builds a new JList on each call and replaces the list field that valueChanged and
		// editSelected read. It is called only from initIndexesTab.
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
		if (indexesButtonPanel == null) {
			// Built once and reused on later calls. The edit button starts disabled because
			// nothing is selected yet.
			indexesButtonPanel = new JPanel(new GridLayout(1, 2));
	
			GUIConfiguration conf = GUIConfiguration.getInstance();
			edit = new JButton(conf.getIcon("EDIT_ICON", getPreferredIconSize()));
			edit.setToolTipText(Messages.getString("HashPartitionDialogOracle.Properties"));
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
	
	public void valueChanged(ListSelectionEvent arg0) {
	    // Events fired while a selection is still changing are ignored. An index of -1 means
	    // nothing is selected.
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
	        // Index instances show their name; any other value shows its toString().
	        if (value instanceof Index) {
	            setText(((Index) value).getName());
	        } else
	            setText(value.toString());
	
	        // Because the label is opaque, it has to set the list's selection or normal colors
	        // itself.
	        setBackground(isSelected ? list.getSelectionBackground() : list
	                .getBackground());
	        setForeground(isSelected ? list.getSelectionForeground() : list
	                .getForeground());
	
	        return this;
		}
	}	
	
	/**
	 * Adds the local indexes tab as the dialog's extra tab.
	 */
	protected void addTabs() {
		initIndexesTab();		
	}

	/**
	 * Size passed to the icon lookup for the edit button.
	 */
	protected int getPreferredIconSize() {
		return 16;
	}
	
	private void editSelected() {
		// The selected value is cast to StorageObject and passed, with this partition and the
		// design's application view, to the local index dialog.
		Object selVal = list.getSelectedValue();
		LocalIndexPropertyDialogOraclev9i dialog = new LocalIndexPropertyDialogOraclev9i(m_partition.getDesign().getAppView(), this.getStorageDesign(), m_partition, (StorageObject)selVal);
		dialog.show();
	}

}
