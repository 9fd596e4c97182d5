/*
 * A Swing dialog that shows and edits the properties of one storage partition. The constructor
 * casts the given storage object to PartitionOraclev9i and lays out the window. initProperties
 * then copies the partition's values into the controls, and setProperties copies the edited values
 * back. The general tab holds the scalar fields. addTabs adds a sub-partition tablespace tab and a
 * local indexes tab. initProperties reads listModel, subPartTS and the two tablespace models
 * directly, so the tab-building methods must have created them before it runs.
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

import javax.swing.BorderFactory;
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
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.BitmapJoinIndexOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class TBPartitionPropertyDialogOraclev9i extends AbstractOraclePropertyDialog implements ListSelectionListener {
    /**
     * The same object handed to the superclass, narrowed to the partition type. initProperties
     * reads from it and setProperties writes to it.
     */
    private PartitionOraclev9i partition;

    private JTextField tfValueList;
    /**
     * Display only: initPosition disables it, and setProperties never writes the position back.
     */
    private JIntegerField ifPosition;

// storage
    private JComboBox cbTableSpace;
    /**
     * Holds the EMPTY_YES_NO choices. Values pass through translateYesNoForDisplay when loaded and
     * translateYesNoForStorage when saved.
     */
    private JComboBox cbLogging;
    private JComboBox cbSegment;
    private JIntegerField ifIotCompress;
    private JComboBox cbIotOverflowSegment;
    private JComboBox cbSegmentCompression;
    /**
     * initProperties enables this only when the partition list type is "COMPOSITE BY HASH" and the
     * partition has no sub-partitions yet. Otherwise it is disabled and keeps its initial value of
     * 0.
     */
    private JIntegerField ifSubPartQuantity;

// sub part table spaces
    private JPanel subPartTS;
    /**
     * The available list on the sub-partition tab. initProperties puts each tablespace in exactly
     * one of this list or selectedSubPartTSList, and the Add and Remove listeners move entries
     * between them.
     */
    private JList allSubPartTSList;
    private JList selectedSubPartTSList;
    private DefaultListModel allSubPartTSModel;
    private DefaultListModel selectedSubPartTSModel;
    private JButton bnAddSubPartTS;
    private JButton bnRemoveSubPartTS;
    
    //indexes
	 private JList list;
	 private JPanel indexesButtonPanel;
	 /**
	  * Created lazily by getLocIndexes. It is shared by the index JList and by initProperties,
	  * which fills it with index proxies, unique keys, primary keys and bitmap join indexes.
	  */
	 private DefaultListModel listModel;
	 /**
	  * Enabled only while the index list has a selection; see valueChanged.
	  */
	 private JButton edit;

    /**
     * pack and centering run before initProperties. The controls are sized from their empty state
     * and then filled with the partition's values.
     */
    public TBPartitionPropertyDialogOraclev9i(final ApplicationView designer, final StorageDesign design, final StorageObject partition) {
        super(designer, design, partition);
        this.partition = (PartitionOraclev9i) partition;
        setHeight(350);
        initCommentsView(300);
        pack();
        CommonUtil.centerOnScreen(this);
        initProperties();
    }

    public String getCaption() {
        return Messages.getString("TBPartitionPropertyDialogOracle.PartitionProperties");
    }

    /**
     * Each init method passes its own vertical offset to setLabelConstraints and
     * setObjectConstraints: 50, 80 and so on up to 290, in steps of 30. The offsets, not the call
     * order, set each row's position, so a new row needs a free offset.
     */
    protected void initGeneralView() {
        super.initGeneralView();
        initValueList();
        initPosition();
        initTableSpace();
        initLogging();
        initSegment();
        initSegmentCompression();
        initIOTCompress();
        initIOTOverflowSegment();
        initSubPartQuantity();
    }

    private void initValueList() {
        final JLabel label = new JLabel(Messages.getString("TBPartitionPropertyDialogOracle.ValueList"));
        general.add(label);
        // Free text, saved back unchanged through setValueList.
        tfValueList = new JTextField("", 26);
        general.add(tfValueList);
        setLabelConstraints(label, 50);
        setObjectConstraints(tfValueList, 50);
    }

    private void initPosition() {
        final JLabel label = new JLabel(Messages.getString("TBPartitionPropertyDialogOracle.Position"));
        general.add(label);
        ifPosition = new JIntegerField(0, 26);
        general.add(ifPosition);
        ifPosition.setEnabled(false);
        setLabelConstraints(label, 80);
        setObjectConstraints(ifPosition, 80);
    }

    private void initTableSpace() {
        final JLabel label = new JLabel(Messages.getString("TBPartitionPropertyDialogOracle.TableSpace"));
        general.add(label);
        cbTableSpace = new JComboBox();
        setBG(cbTableSpace);
        // Without a storage design the combo stays empty, so no tablespace can be chosen or shown.
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
        }
        // Copies the size of tfName, which comes from the superclass, so the combo lines up with
        // the text fields.
        cbTableSpace.setPreferredSize(tfName.getPreferredSize());
        general.add(cbTableSpace);
        setLabelConstraints(label, 110);
        setObjectConstraints(cbTableSpace, 110);
    }

    private void initLogging() {
        final JLabel label = new JLabel(Messages.getString("TBPartitionPropertyDialogOracle.Logging"));
        general.add(label);
        cbLogging = new JComboBox(EMPTY_YES_NO);
        setBG(cbLogging);
        cbLogging.setPreferredSize(tfName.getPreferredSize());
        general.add(cbLogging);
        setLabelConstraints(label, 140);
        setObjectConstraints(cbLogging, 140);
    }

    private void initSegment() {
        final JLabel label = new JLabel(Messages.getString("TBPartitionPropertyDialogOracle.Segment"));
        general.add(label);
        cbSegment = new JComboBox();
        setBG(cbSegment);
        // Filled from the same segment set as cbIotOverflowSegment, so both offer identical
        // choices.
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getSegmentSet().toArray(), cbSegment);
        }
        cbSegment.setPreferredSize(tfName.getPreferredSize());
        general.add(cbSegment);
        setLabelConstraints(label, 170);
        setObjectConstraints(cbSegment, 170);
    }

    private void initSegmentCompression() {
        final JLabel label = new JLabel(Messages.getString("TBPartitionPropertyDialogOracle.SegCompression"));
        general.add(label);
        cbSegmentCompression = new JComboBox(EMPTY_YES_NO);
        setBG(cbSegmentCompression);
        cbSegmentCompression.setPreferredSize(tfName.getPreferredSize());
        general.add(cbSegmentCompression);
        setLabelConstraints(label, 200);
        setObjectConstraints(cbSegmentCompression, 200);
    }

    private void initIOTCompress() {
        final JLabel label = new JLabel(Messages.getString("TBPartitionPropertyDialogOracle.IOTCompress"));
        general.add(label);
        ifIotCompress = new JIntegerField(0, 26);
        general.add(ifIotCompress);
        setLabelConstraints(label, 230);
        setObjectConstraints(ifIotCompress, 230);
    }

    private void initIOTOverflowSegment() {
        final JLabel label = new JLabel(Messages.getString("TBPartitionPropertyDialogOracle.OverflowSegment"));
        general.add(label);
        cbIotOverflowSegment = new JComboBox();
        setBG(cbIotOverflowSegment);
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getSegmentSet().toArray(), cbIotOverflowSegment);
        }
        cbIotOverflowSegment.setPreferredSize(tfName.getPreferredSize());
        general.add(cbIotOverflowSegment);
        setLabelConstraints(label, 260);
        setObjectConstraints(cbIotOverflowSegment, 260);
    }

    private void initSubPartQuantity() {
        final JLabel label = new JLabel(Messages.getString("TBPartitionPropertyDialogOracle.SubPartQuantity"));
        general.add(label);
        ifSubPartQuantity = new JIntegerField(0, 26);
        // The tooltip explains the condition that initProperties uses to enable or disable this
        // field.
        ifSubPartQuantity.setToolTipText(Messages.getString("TBPartitionPropertyDialogOracle.PropertyAvailableIf"));
        general.add(ifSubPartQuantity);
        setLabelConstraints(label, 290);
        setObjectConstraints(ifSubPartQuantity, 290);
    }
    
    /**
     * Returns the same model on every call, creating it on first use, so the list and
     * initProperties work on one shared model.
     */
    private DefaultListModel getLocIndexes() {
		if (listModel == null) {
			listModel = new DefaultListModel();
		}
		return listModel;
	}
    
    /**
     * The button panel is added before the scroll pane, so the toolbar appears above the index
     * list inside the tab.
     */
    private void initIndexesTab() {
		JPanel indexesPanel = new JPanel();
		JScrollPane jsp = new JScrollPane(getList());
      jsp.setPreferredSize(new Dimension(390,270));
      indexesPanel.add(getIndexesButtonPanel(), BorderLayout.NORTH);
      indexesPanel.add(jsp, BorderLayout.CENTER);
		getPane().addTab(
				Messages.getString("TBPartitionPropertyDialogOracle.LocalIndexes"), 
				indexesPanel);
	}
    
	 protected int getPreferredIconSize() {
  		return 16;
  	}
    
    /**
     * Built once and cached. The edit button starts disabled and is enabled by valueChanged once a
     * row is selected.
     */
    protected JPanel getIndexesButtonPanel() {
		if (indexesButtonPanel == null) {
			indexesButtonPanel = new JPanel(new GridLayout(1, 2));
			GUIConfiguration gc = GUIConfiguration.getInstance();
			edit = new JButton(gc.getIcon("EDIT_ICON", getPreferredIconSize()));
			edit.setToolTipText(Messages.getString("TBPartitionPropertyDialogOracle.Properties"));
			edit.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					editSelected();
				}
			});
			
			edit.setEnabled(false);

			JToolBar buttonToolbar = new JToolBar(SwingConstants.HORIZONTAL);
			buttonToolbar.setFloatable(false);
			buttonToolbar.add(edit);
			buttonToolbar.addSeparator();
			indexesButtonPanel.add(buttonToolbar);
			indexesButtonPanel.setPreferredSize(new Dimension(390,30));
		}
		return indexesButtonPanel;
	}
    
    /**
     * Called both by the edit button and by a double click. It opens the local index dialog for
     * the selected entry and this partition, casting the entry to StorageObject.
     */
    private void editSelected() {
		Object obj = list.getSelectedValue();
		LocalIndexPropertyDialogOraclev9i dialog = new LocalIndexPropertyDialogOraclev9i(partition.getDesign().getAppView(), getStorageDesign(), partition, (StorageObject) obj);
		dialog.show();
	}
    
    /**
     * Creates a new JList on every call and overwrites the list field. initIndexesTab calls it
     * once, and editSelected and valueChanged both read the field. The dialog itself is registered
     * as the selection listener.
     */
    private JList getList() {
		list = new JList(getLocIndexes());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new IndexesCellRenderer());
		list.addMouseListener(new listMouseListener());
		list.addListSelectionListener(this);
		return list;
	}

    /**
     * The sub-partition tablespace tab is added before the local indexes tab, which fixes their
     * order in the tabbed pane.
     */
    protected void addTabs() {
        initSubPartTSView();
        initIndexesTab();
    }

    /* SubPartitions TableSpaces */
    private void initSubPartTSView() {
        // SpringLayout is required because getSubPartTSLayout casts the panel's layout to it.
        subPartTS = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("TBPartitionPropertyDialogOracle.SubPartTableSpaces"), subPartTS);
        initSubPartTS();
    }

    protected SpringLayout getSubPartTSLayout() {
        return (SpringLayout) subPartTS.getLayout();
    }

    private void initSubPartTS() {
        initAllSubPartTSList();
        initSelectedSubPartTSList();
        initSubPartTSButtons();
    }

    private void initAllSubPartTSList() {
        final JLabel label = new JLabel(Messages.getString("TBPartitionPropertyDialogOracle.AllTableSpaces"));
        subPartTS.add(label);
        allSubPartTSModel = new DefaultListModel();
        allSubPartTSList = new JList(allSubPartTSModel);
        allSubPartTSList.getSelectionModel().addListSelectionListener(new AllSubPartTSListSelectionHandler());
        final JScrollPane sp = new JScrollPane(allSubPartTSList);
        sp.setPreferredSize(new Dimension(144, 290));
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        subPartTS.add(sp);
        // The available list sits at x 6 and the selected list at x 290, and the buttons go
        // between them at x 175.
        setLabelConstraints(getSubPartTSLayout(), label, 8, 4);
        setObjectConstraints(getSubPartTSLayout(), sp, 6, 22);
    }

    private void initSelectedSubPartTSList() {
        final JLabel label = new JLabel(Messages.getString("TBPartitionPropertyDialogOracle.SelectedTableSpaces"));
        subPartTS.add(label);
        selectedSubPartTSModel = new DefaultListModel();
        selectedSubPartTSList = new JList(selectedSubPartTSModel);
        selectedSubPartTSList.getSelectionModel().addListSelectionListener(new SelectedSubPartTSListSelectionHandler());
        final JScrollPane sp = new JScrollPane(selectedSubPartTSList);
        sp.setPreferredSize(new Dimension(145, 290));
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        subPartTS.add(sp);
        setLabelConstraints(getSubPartTSLayout(), label, 292, 4);
        setObjectConstraints(getSubPartTSLayout(), sp, 290, 22);
    }

    private void initSubPartTSButtons() {
        bnAddSubPartTS = new JButton(Messages.getString("TBPartitionPropertyDialogOracle.Add"));
        bnAddSubPartTS.addActionListener(new AddSubPartTSActionListener());
        // Both buttons start disabled. Only the list selection handlers enable them, and only when
        // the dialog is editable.
        bnAddSubPartTS.setEnabled(false);
        subPartTS.add(bnAddSubPartTS);
        setObjectConstraints(getSubPartTSLayout(), bnAddSubPartTS, 175, 135);
        bnRemoveSubPartTS = new JButton(Messages.getString("TBPartitionPropertyDialogOracle.Remove"));
        bnRemoveSubPartTS.setEnabled(false);
        bnRemoveSubPartTS.addActionListener(new RemoveSubPartTSActionListener());
        subPartTS.add(bnRemoveSubPartTS);
        setObjectConstraints(getSubPartTSLayout(), bnRemoveSubPartTS, 175, 165);
        // Gives Add and Remove the same size, so labels of different widths line up in one column.
        equalizeButtonSizes(bnAddSubPartTS, bnRemoveSubPartTS);
    }

    /**
     * Loads the dialog in this order: name and caption, scalar fields, sub-partition enabling, IOT
     * enabling, the local index list, local index property records, the tablespace split, and
     * finally the comment.
     */
    public void initProperties() {
        initCaption(partition.getName());
        tfName.setText(partition.getName());

        tfValueList.setText(partition.getValueList());
        ifPosition.setValue(partition.getPosition());

        selectObject(cbTableSpace, partition.getTableSpace());
        cbLogging.setSelectedItem(translateYesNoForDisplay(partition.getLogging()));
        selectObject(cbSegment, partition.getSegment());
        cbSegmentCompression.setSelectedItem(translateYesNoForDisplay(partition.getDataSegmentCompression()));
        ifIotCompress.setValue(partition.getIOTCompress());
        selectObject(cbIotOverflowSegment, partition.getIOTOverflowSegment());

        // these will be enabled only if partition is hash subpartitioned and has no
        // subpartitions defined yet:
        final PartitionListOracle pl = partition.getPartitionList();
        // Example: for a list of type "COMPOSITE BY HASH" with no sub-partitions, the quantity is
        // shown and the tablespace tab stays usable. For any other type, or once sub-partitions
        // exist, the field is disabled and the tab is greyed out.
        if (partition.hasSubPartitions() || pl.getPartitionType().equalsIgnoreCase("COMPOSITE BY HASH") == false) {
            ifSubPartQuantity.setEnabled(false);
            // indexOfComponent returns -1 when subPartTS is not a tab, and the check skips
            // disabling in that case.
            final int index = getPane().indexOfComponent(subPartTS); // subPartitionsTableSpaces
            if (index > -1)
                getPane().setEnabledAt(index, false);
        } else {
            ifSubPartQuantity.setValue(partition.getSubPartitionsQuantity());
        }
        
			if (pl != null) {
			// indexes tab
				TableProxyOracle t = pl.getTable();
				
				// When the partition list belongs to a snapshot and has no table, the snapshot's
				// implemented table supplies the indexes and organization.
				if (t == null) {
				    SnapshotOracle ss = pl.getSnapshot();	
				    if (ss != null) {
				    	t = ss.getImplementedTable();
				    }
				}
				
				if (t != null) {
					// The table counts as index-organized when its organization equals the second
					// entry of getOrganizationChoices. IOT compression and the overflow segment
					// are enabled only then. With no table found, both stay enabled.
					boolean isIot = t.getOrganization().equals(
							TableProxyOracle.getOrganizationChoices()[1]) ? true
							: false;
					ifIotCompress.setEnabled(isIot);
					cbIotOverflowSegment.setEnabled(isIot);
					// Keeps the index proxies whose partitioned setting matches the second
					// partitioned choice, ignoring case. Null entries in the array are skipped.
					IndexProxy[] indexProxies = t.getIndexProxies();
					for (int i = 0; i < indexProxies.length; i++) {
						IndexProxyOracle ip = (IndexProxyOracle) indexProxies[i];
						if (ip != null
								&& ip
										.getIndexPartitioned()
										.equalsIgnoreCase(
												IndexProxyOracle
														.getPartitionedChoices()[1])) {
							listModel.addElement(ip);
						}
					}
		         // Adds each unique key whose using-index setting matches the second using-index
		         // choice. Every key is cast to UniqueOraclev9i.
		         for (Iterator i=t.getUniqueKeys().iterator();i.hasNext();) {
		            UniqueOraclev9i unique=(UniqueOraclev9i)i.next();
		            if (unique.getUsingIndex().equalsIgnoreCase(UniqueOraclev9i.getUsingIndexChoices()[1])) {
		            	listModel.addElement(unique);
		            }	
		         }
 
		         // The same rule as for unique keys, applied to primary keys with
		         // PKProxyOraclev9i's choices.
		         for (Iterator i=t.getPrimaryKeys().iterator();i.hasNext();) {
		            PKProxyOraclev9i pk=(PKProxyOraclev9i)i.next();
		            if (pk.getUsingIndex().equalsIgnoreCase(PKProxyOraclev9i.getUsingIndexChoices()[1])) {
		            	listModel.addElement(pk);
		            }	
		         }
		         
		         // Bitmap join indexes count as local when getLocalPartitioning is "YES", ignoring
		         // case.
		         for (Iterator i=t.getBjIndexes().iterator();i.hasNext();) {
		        	 BitmapJoinIndexOraclev9i ip=(BitmapJoinIndexOraclev9i)i.next();
		        	 if (ip.getLocalPartitioning().equalsIgnoreCase("YES")) {
		        		 listModel.addElement(ip);
		        	 }
		         }
				}
			}
			
			// Makes sure every IndexProxyOraclev9i or BitmapJoinIndexOraclev9i in the list has a
			// LocalIndexProperties record tying it to this partition, and creates any that are
			// missing. This runs whenever the dialog opens, before any save. Unique and primary
			// key entries get no record here.
			for (int j = 0; j < listModel.size(); j++) {
				if (listModel.get(j) instanceof IndexProxyOraclev9i) {
					IndexProxyOraclev9i ip = (IndexProxyOraclev9i) listModel
							.get(j);
					if (getStorageDesign().getLocalIndexPropertiesSet()
							.getLocalIndexPropertiesFor(partition, ip) == null) {
						LocalIndexProperties lip = getStorageDesign()
								.getLocalIndexPropertiesSet()
								.createLocalIndexProperties();
						lip.setIndex(ip);
						lip.setPartition(partition);
					}
				} else if (listModel.get(j) instanceof BitmapJoinIndexOraclev9i) {
					BitmapJoinIndexOraclev9i bjip = (BitmapJoinIndexOraclev9i) listModel.get(j);
					if (getStorageDesign().getLocalIndexPropertiesSet().getLocalIndexPropertiesFor(partition, bjip) == null) {
						LocalIndexProperties lip = getStorageDesign().getLocalIndexPropertiesSet().createLocalIndexProperties();
						lip.setIndex(bjip);
						lip.setPartition(partition);
					}
				}
			}
      
        // Splits all tablespaces by whether their object ID is in the partition's sub-partition
        // tablespace set. Members go to the selected list and the rest to the available list.
        final TableSpaceOracle[] allTS = (TableSpaceOracle[]) getStorageDesign().getTableSpaceSet().toArray();
        for (int i = 0; i < allTS.length; i++) {
            final TableSpaceOracle ts = allTS[i];
            if (partition.getSubPartTSSet().contains(ts.getObjectID())) {
                selectedSubPartTSModel.addElement(ts);
            } else {
                allSubPartTSModel.addElement(ts);
            }
        }
        // Puts the partition's comment at the start of the comments area, which setProperties
        // reads back whole.
        getCommentsList().insert(partition.getComment(), 0);
    }

    /**
     * Does nothing when partition is null. A combo selection that is not a v9i tablespace or
     * segment, such as an empty entry, stores null.
     */
    protected void setProperties() {
        if (partition != null) {
            partition.setName(tfName.getText());
            partition.setValueList(tfValueList.getText());

            final Object table = cbTableSpace.getSelectedItem();
            if (table instanceof TableSpaceOraclev9i)
                partition.setTableSpace((TableSpaceOraclev9i) table);
            else
                partition.setTableSpace(null);
            partition.setLogging(translateYesNoForStorage((String) cbLogging.getSelectedItem()));
            final Object segment = cbSegment.getSelectedItem();
            if (segment instanceof SegmentOraclev9i)
                partition.setSegment((SegmentOraclev9i) segment);
            else
                partition.setSegment(null);
            partition.setDataSegmentCompression(translateYesNoForStorage((String) cbSegmentCompression.getSelectedItem()));
            partition.setIOTCompress(ifIotCompress.getIntValue());
            final Object iotOverflowSegment = cbIotOverflowSegment.getSelectedItem();
            if (iotOverflowSegment instanceof SegmentOraclev9i)
                partition.setIOTOverflowSegment((SegmentOraclev9i) iotOverflowSegment);
            else
                partition.setIOTOverflowSegment(null);
            final int subPartQuantity = ifSubPartQuantity.getIntValue();
            partition.setSubPartitionsQuantity(subPartQuantity);
            // The set is cleared and then rebuilt from the selected list. Without the clear,
            // tablespaces moved back to the available list would stay stored.
            partition.getSubPartTSSet().clear();
            final Object[] stsa = (Object[]) selectedSubPartTSModel.toArray();
            for (int i = 0; i < stsa.length; i++) {
                Object st = stsa[i];
                // Only TableSpaceOraclev9i entries are saved, each by object ID.
                if (st instanceof TableSpaceOraclev9i)
                    partition.setSubPartitionsTableSpaces(((TableSpaceOraclev9i) st).getObjectID());
            }
            partition.setComment(getCommentsList().getText());
        }
    }

    /**
     * Ignores events while the selection is still adjusting. The edit button is enabled exactly
     * when a row is selected.
     */
    public void valueChanged(ListSelectionEvent arg0) {
		if (!arg0.getValueIsAdjusting()) {
			if (list.getSelectedIndex() == -1) {
				edit.setEnabled(false);
			} else {
				edit.setEnabled(true);
			}
		}
	}
	/**
	 * A double click, meaning a click count of 2, opens the same editor as the edit button.
	 */
	private class listMouseListener extends MouseAdapter {

		public void mouseClicked(MouseEvent evt) {
			if (evt.getClickCount() == 2) {
				editSelected();
			}
		}
	}
	
	/**
	 * One label is reused for every cell. Index values show their name and anything else shows
	 * toString. It is opaque so the selection background actually paints.
	 */
	class IndexesCellRenderer extends JLabel implements ListCellRenderer {

		public IndexesCellRenderer() {
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			if (value instanceof Index) {
				Index index1 = (Index) value;
				setText(index1.getName());
			} else {
				setText(value.toString());
			}
			setBackground(isSelected ? list.getSelectionBackground() : list
					.getBackground());
			setForeground(isSelected ? list.getSelectionForeground() : list
					.getForeground());
			return this;
		}
	}

    /**
     * Moves each selected entry back to the available list. The contains check skips entries
     * already there, so no duplicate is added and the entry is not removed.
     */
    private class RemoveSubPartTSActionListener implements ActionListener {
        public void actionPerformed(final ActionEvent e) {
            if (!selectedSubPartTSModel.isEmpty()) {
                final Object[] ts = (Object[]) selectedSubPartTSList.getSelectedValues();
                for (int i = 0; i < ts.length; i++)
                    if (!allSubPartTSModel.contains(ts[i])) {
                        allSubPartTSModel.addElement(ts[i]);
                        selectedSubPartTSModel.removeElement(ts[i]);
                    }
            }
        }
    }

    /**
     * The mirror of the Remove listener: it moves the selected available entries into the selected
     * list and skips any already present.
     */
    private class AddSubPartTSActionListener implements ActionListener {
        public void actionPerformed(final ActionEvent e) {
            if (!allSubPartTSModel.isEmpty()) {
                final Object[] ts = (Object[]) allSubPartTSList.getSelectedValues();
                for (int i = 0; i < ts.length; i++)
                    if (!selectedSubPartTSModel.contains(ts[i])) {
                        selectedSubPartTSModel.addElement(ts[i]);
                        allSubPartTSModel.removeElement(ts[i]);
                    }
            }
        }
    }

    /**
     * Only acts when the dialog is editable, so a read-only dialog keeps Add disabled from its
     * initial state.
     */
    private class AllSubPartTSListSelectionHandler implements ListSelectionListener {
        public void valueChanged(final ListSelectionEvent e) {
            if (isEditable())
                if (!e.getValueIsAdjusting())
                    if (allSubPartTSList.getSelectedIndex() == -1)
                        bnAddSubPartTS.setEnabled(false);
                    else
                        bnAddSubPartTS.setEnabled(true);
        }
    }

    /**
     * Same rule for Remove: it is enabled only while a selected-list entry is chosen in an
     * editable dialog.
     */
    private class SelectedSubPartTSListSelectionHandler implements ListSelectionListener {
        public void valueChanged(final ListSelectionEvent e) {
            if (isEditable())
                if (!e.getValueIsAdjusting())
                    if (selectedSubPartTSList.getSelectedIndex() == -1)
                        bnRemoveSubPartTS.setEnabled(false);
                    else
                        bnRemoveSubPartTS.setEnabled(true);
        }
    }
}
