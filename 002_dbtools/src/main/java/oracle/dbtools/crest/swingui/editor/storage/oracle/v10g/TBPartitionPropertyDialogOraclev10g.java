/*
 * A Swing dialog that edits one Oracle partition storage object across several tabs: general
 * storage settings, subpartition tablespaces, subpartition order and the table's local indexes.
 * The constructor builds the dialog and then calls initProperties, which copies the partition's
 * values into the widgets and fills the list models. It also takes a working copy of the
 * subpartitions that the move actions reorder. setProperties writes the widgets back to the
 * partition and applies a changed order to the real collection only when subPartOrdered is set.
 * clearOnDispose resets the create-element flag that initProperties sets on the subpartition
 * collection.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListStorageTemplatePartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.BitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * The dialog listens to its own local-index list so it can enable the edit button. Inner listeners
 * handle the tablespace transfer lists and the order table, all working on the shared fields
 * below.
 */
public class TBPartitionPropertyDialogOraclev10g extends AbstractOraclePropertyDialog implements ListSelectionListener {

    /**
     * The edited object, cast once to PartitionOracle in the constructor; every read and write in
     * this dialog goes through it.
     */
    private PartitionOracle partition;
    // General
    private JTextField tfValueList;
    private JIntegerField ifPosition;
    private JComboBox cbTableSpace;
    private JComboBox cbLogging;
    private JComboBox cbSegment;
    private JIntegerField ifIotCompress;
    private JComboBox cbIotOverflowSegment;
    private JComboBox cbSegmentCompression;
    private JIntegerField ifSubPartQuantity;
    // Sub Partition Table Spaces
    private JPanel subPartTS;
    private JList allSubPartTSList;
    private JList selectedSubPartTSList;
    private DefaultListModel allSubPartTSModel;
    private DefaultListModel selectedSubPartTSModel;
    private JButton bnAddSubPartTS;
    private JButton bnRemoveSubPartTS;
    
    // Sub Partition Order
    private JPanel subPartOrderPanel;
    private JTable subPartitionsOrderTable;
    /**
     * Working copy of the subpartitions shown in the order table. It is created only when the
     * partition has a partition list; otherwise it stays null and getRowCount reports zero rows.
     * The move actions reorder only this list, and setProperties copies the new order into the
     * model collection.
     */
    private List subPartitions;
    private DefaultListSelectionModel subPartSelectionModel;
    private SubPartitionsOrderModel subPartitionsOrderModel;
    
    /**
     * Set by either move action and tested in setProperties, so an untouched order never rewrites
     * the subpartition collection.
     */
    private boolean subPartOrdered = false;
    //Local Indexes
    private JList list;
    private JPanel indexesButtonPanel;
    /**
     * Model behind the local-index list, created lazily by getLocIndexes. initProperties adds to
     * it directly, so the Local Indexes tab must have been built before that call.
     */
    private DefaultListModel listModel;
    private JButton edit;
    /**
     * The storage object must be a PartitionOracle, or the cast below throws ClassCastException.
     */
    public TBPartitionPropertyDialogOraclev10g(ApplicationView view, StorageDesign design, StorageObject partition){
    	super(view, design, partition);
    	this.partition = (PartitionOracle) partition;

        // Adjust dialog size and locate it in the center of the screen
        setHeight(370);
    	initCommentsView(300);
    	pack();
    	CommonUtil.centerOnScreen(this);
    	
    	// initProperties fills widgets created by initGeneralView and addTabs, so it has to come
    	// after they exist; it is the last step here.
    	initProperties();
    }
    
    public String getCaption(){
        return Messages.getString("TBPartitionPropertyDialogOracle.PartitionProperties"); //$NON-NLS-1$
    }

    /**
     * Each init call adds one label/field row 30 pixels below the previous one, from offset 50 to
     * 290. The call order therefore matches the on-screen order, and any new row needs its own
     * offset, with later rows shifted down.
     */
    protected void initGeneralView(){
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
        JLabel lbl = new JLabel(Messages.getString("TBPartitionPropertyDialogOracle.ValueList")); //$NON-NLS-1$
        general.add(lbl);

        tfValueList = new JTextField("", 26); //$NON-NLS-1$
        general.add(tfValueList);

        setLabelConstraints(lbl, 50);
        setObjectConstraints(tfValueList, 50);    	
    	}
    private void initPosition() {
        JLabel lbl = new JLabel(Messages.getString("TBPartitionPropertyDialogOracle.Position")); //$NON-NLS-1$
        general.add(lbl);

        ifPosition = new JIntegerField(0, 26);
        general.add(ifPosition);
        // The position is only displayed; the user cannot edit it, and setProperties never writes
        // it back.
        ifPosition.setEnabled(false);

        setLabelConstraints(lbl, 80);
        setObjectConstraints(ifPosition, 80);    	
    	}
    private void initTableSpace() {
        JLabel lbl = new JLabel(Messages.getString("TBPartitionPropertyDialogOracle.TableSpace")); //$NON-NLS-1$
        general.add(lbl);

        cbTableSpace = new JComboBox();
        setBG(cbTableSpace);
        // Without a storage design the combo stays empty, so no tablespace can be chosen and
        // setProperties stores null.
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
        }
        // Sizing the combo to the name field keeps every field in the column the same width.
        cbTableSpace.setPreferredSize(tfName.getPreferredSize());
        general.add(cbTableSpace);

        setLabelConstraints(lbl, 110);
        setObjectConstraints(cbTableSpace, 110);    	
    	}
    private void initLogging() {
        JLabel lbl = new JLabel(Messages.getString("TBPartitionPropertyDialogOracle.Logging")); //$NON-NLS-1$
        general.add(lbl);

        // The display strings come from EMPTY_YES_NO. initProperties and setProperties convert
        // between them and the stored values with translateYesNoForDisplay and
        // translateYesNoForStorage.
        cbLogging = new JComboBox(EMPTY_YES_NO);
        setBG(cbLogging);
        cbLogging.setPreferredSize(tfName.getPreferredSize());
        general.add(cbLogging);

        setLabelConstraints(lbl, 140);
        setObjectConstraints(cbLogging, 140);    	
    	}
    private void initSegment() {
        JLabel lbl = new JLabel(Messages.getString("TBPartitionPropertyDialogOracle.Segment")); //$NON-NLS-1$
        general.add(lbl);

        cbSegment = new JComboBox();
        setBG(cbSegment);
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getSegmentSet().toArray(), cbSegment);
        }
        cbSegment.setPreferredSize(tfName.getPreferredSize());
        general.add(cbSegment);

        setLabelConstraints(lbl, 170);
        setObjectConstraints(cbSegment, 170);    	
    	}
    private void initSegmentCompression() {
        JLabel lbl = new JLabel(Messages.getString("TBPartitionPropertyDialogOracle.SegCompression")); //$NON-NLS-1$
        general.add(lbl);

        cbSegmentCompression = new JComboBox(EMPTY_YES_NO);
        setBG(cbSegmentCompression);
        cbSegmentCompression.setPreferredSize(tfName.getPreferredSize());
        general.add(cbSegmentCompression);

        setLabelConstraints(lbl, 200);
        setObjectConstraints(cbSegmentCompression, 200);    	
    	}
    private void initIOTCompress() {
        JLabel lbl = new JLabel(Messages.getString("TBPartitionPropertyDialogOracle.IOTCompress")); //$NON-NLS-1$
        general.add(lbl);

        ifIotCompress = new JIntegerField(0, 26);
        general.add(ifIotCompress);

        setLabelConstraints(lbl, 230);
        setObjectConstraints(ifIotCompress, 230);    	
    	}
    private void initIOTOverflowSegment() {
        JLabel lbl = new JLabel(Messages.getString("TBPartitionPropertyDialogOracle.OverflowSegment")); //$NON-NLS-1$
        general.add(lbl);

        cbIotOverflowSegment = new JComboBox();
        setBG(cbIotOverflowSegment);
        // This combo is filled from the same segment set as cbSegment, but it is set and stored
        // independently.
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getSegmentSet().toArray(), cbIotOverflowSegment);
        }
        cbIotOverflowSegment.setPreferredSize(tfName.getPreferredSize());
        general.add(cbIotOverflowSegment);

        setLabelConstraints(lbl, 260);
        setObjectConstraints(cbIotOverflowSegment, 260);    	
    	}
    private void initSubPartQuantity() {
        JLabel lbl = new JLabel(Messages.getString("TBPartitionPropertyDialogOracle.SubPartQuantity")); //$NON-NLS-1$
        general.add(lbl);

        ifSubPartQuantity = new JIntegerField(0, 26);
        general.add(ifSubPartQuantity);

        setLabelConstraints(lbl, 290);
        setObjectConstraints(ifSubPartQuantity, 290);    	
    	}
    /**
     * Creates the model on first use and returns the same instance afterwards, so getList and
     * initProperties share one model.
     */
    private DefaultListModel getLocIndexes() {
    		if (listModel == null) {
    		    listModel = new DefaultListModel();
    		}
    		return listModel;
    	}    
    /**
     * A scrolled list with a toolbar above it, added as the last tab whatever the partition type.
     */
    private void initIndexesTab() {
            JPanel panel = new JPanel();
            JScrollPane scroll = new JScrollPane(getList());
            scroll.setPreferredSize(new Dimension(390, 270));
            panel.add(getIndexesButtonPanel(), BorderLayout.NORTH);
            panel.add(scroll, BorderLayout.CENTER);        

            // Put it on the "Local Indexes" tab
            getPane().addTab(Messages.getString("TBPartitionPropertyDialogOracle.LocalIndexes"), panel); //$NON-NLS-1$
	}

    protected int getPreferredIconSize() {
    	return 16;
    }

	/**
	 * Built once and cached. The edit button starts disabled and is enabled only by valueChanged
	 * when a list row is selected.
	 */
	protected JPanel getIndexesButtonPanel() {
	        if (indexesButtonPanel == null) {
	        	indexesButtonPanel = new JPanel(new GridLayout(1, 2));

	    		GUIConfiguration config = GUIConfiguration.getInstance();
	            edit = new JButton(config.getIcon("EDIT_ICON", //$NON-NLS-1$
	                    getPreferredIconSize()));
	            edit.setToolTipText(Messages.getString("TBPartitionPropertyDialogOracle.Properties")); //$NON-NLS-1$
	            edit.addActionListener(new ActionListener() {
	                public void actionPerformed(ActionEvent ae) {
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
	 * Opens the local-index dialog for the selected entry, passing the partition so the dialog can
	 * find this partition's LocalIndexProperties. It is reached from the edit button and from a
	 * double click.
	 */
	private void editSelected() {
		Object obj = list.getSelectedValue();
		LocalIndexPropertyDialogOraclev10g dlg = new LocalIndexPropertyDialogOraclev10g(
				partition.getDesign().getAppView(),
				getStorageDesign(), partition, (StorageObject) obj);
		dlg.show();
		
	}	
    /**
     * Each call makes a new JList and rebinds the list field to it, attaching the renderer, the
     * double-click listener and this dialog as selection listener. It is called once, from
     * initIndexesTab.
     */
    private JList getList()
    {
        list = new JList(getLocIndexes());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new IndexesCellRenderer());
        list.addMouseListener(new listMouseListener());
        list.addListSelectionListener(this);

        return list;
    }
    
	/**
	 * The two subpartition tabs exist only for a partition with a partition list. For other
	 * partitions subPartTS and the subpartition models stay null, and setProperties skips the
	 * tablespace step because of that.
	 */
	protected void addTabs(){
		if (((PartitionOracle) getStorageObject()).getPartitionList() != null) {
    		initSubPartTSView();
    		initSubPartOrderTab();
		}
		initIndexesTab();
}
	
	private void initSubPartTSView() {
        subPartTS = new JPanel(new SpringLayout());

        // Put it on the "Sub Partition Table Spaces" tab
        getPane().addTab(Messages.getString("TBPartitionPropertyDialogOracle.SubPartitionTableSpaces"), subPartTS); //$NON-NLS-1$

        initSubPartTS();
	}
	
    protected SpringLayout getSubPartTSLayout() {
        return (SpringLayout)subPartTS.getLayout();
    }

    private void initSubPartTS() {
        initAllSubPartTSList();
        initSelectedSubPartTSList();
        initSubPartTSButtons();        
    }

    private void initAllSubPartTSList() {
        JLabel lAllSubPartTS = new JLabel(Messages.getString("TBPartitionPropertyDialogOracle.AllTableSpaces")); //$NON-NLS-1$
        subPartTS.add(lAllSubPartTS);

        allSubPartTSModel = new DefaultListModel();
        allSubPartTSList = new JList(allSubPartTSModel);
        allSubPartTSList.getSelectionModel().addListSelectionListener(new AllSubPartTSListSelectionHandler());
        JScrollPane scroll = new JScrollPane(allSubPartTSList);
        scroll.setPreferredSize(new Dimension(144, 290));
        scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        subPartTS.add(scroll);

        // The two lists sit side by side at x offsets 6 and 290, with the Add and Remove buttons
        // between them at x 160.
        setLabelConstraints(getSubPartTSLayout(), lAllSubPartTS, 8, 4);
        setObjectConstraints(getSubPartTSLayout(), scroll, 6, 22);
    }

    private void initSelectedSubPartTSList() {
        JLabel lSelectedSubPartTS = new JLabel(Messages.getString("TBPartitionPropertyDialogOracle.SelectedTableSpaces")); //$NON-NLS-1$
        subPartTS.add(lSelectedSubPartTS);

        selectedSubPartTSModel = new DefaultListModel();
        selectedSubPartTSList = new JList(selectedSubPartTSModel);
        selectedSubPartTSList.getSelectionModel().addListSelectionListener(new SelectedSubPartTSListSelectionHandler());
        JScrollPane scroll = new JScrollPane(selectedSubPartTSList);
        scroll.setPreferredSize(new Dimension(145, 290));
        scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        subPartTS.add(scroll);

        setLabelConstraints(getSubPartTSLayout(), lSelectedSubPartTS, 292, 4);
        setObjectConstraints(getSubPartTSLayout(), scroll, 290, 22);
    }

    private void initSubPartTSButtons() {
        bnAddSubPartTS = new JButton(Messages.getString("TBPartitionPropertyDialogOracle.Add")); //$NON-NLS-1$
        bnAddSubPartTS.addActionListener(new AddSubPartTSActionListener());
        bnAddSubPartTS.setEnabled(false);
        subPartTS.add(bnAddSubPartTS);
        setObjectConstraints(getSubPartTSLayout(), bnAddSubPartTS, 160, 135);
        
        bnRemoveSubPartTS = new JButton(Messages.getString("TBPartitionPropertyDialogOracle.Remove")); //$NON-NLS-1$
        bnRemoveSubPartTS.setEnabled(false);
        bnRemoveSubPartTS.addActionListener(new RemoveSubPartTSActionListener());
        subPartTS.add(bnRemoveSubPartTS);
        setObjectConstraints(getSubPartTSLayout(), bnRemoveSubPartTS, 160, 165);
        // Both buttons are given the same size so the gap between the lists looks even.
        equalizeButtonSizes(bnAddSubPartTS, bnRemoveSubPartTS);        
    }
   
    private void initSubPartOrderTab() {
        subPartOrderPanel = new JPanel(new SpringLayout());

        getPane().addTab(Messages.getString("TBPartitionPropertyDialogOracle.SubPartitionsOrder"), subPartOrderPanel); //$NON-NLS-1$

        // Buttons
        JPanel bPanel = new JPanel(new GridLayout(1, 2));
        bPanel.setPreferredSize(new Dimension(325, 35));
        GUIConfiguration config = GUIConfiguration.getInstance();

        // -------------------- Properties --------------------
        // Icon
        JButton properties = new JButton(config.getIcon("PROPERTIES_ICON", //$NON-NLS-1$
                16));
        properties.setToolTipText(Messages.getString("PartitionPropertyTabOraclev10g.Properties")); //$NON-NLS-1$
        properties.addActionListener(new SubPartitionPropertiesAction());

        JToolBar bar = new JToolBar(JToolBar.HORIZONTAL);
        bar.setFloatable(false);
        bar.add(properties);
        
        // Properties is always offered; the move buttons exist only when the dialog is editable,
        // so a read-only dialog can never set subPartOrdered.
        if (isEditable()){
            // -------------------- Move Up --------------------
            // Icon
            JButton subMoveUp = new JButton(config.getIcon("MOVE_UP_ICON", //$NON-NLS-1$
                    16));
            subMoveUp.setToolTipText(Messages.getString("PartitionPropertyTabOraclev10g.MoveUp")); //$NON-NLS-1$
            subMoveUp.addActionListener(new SubMoveUpAction());
            
            // -------------------- Move Down --------------------
            // Icon
            JButton subMoveDown = new JButton(config.getIcon("MOVE_DOWN_ICON", //$NON-NLS-1$
                    16));
            subMoveDown.setToolTipText(Messages.getString("PartitionPropertyTabOraclev10g.MoveDown")); //$NON-NLS-1$
            subMoveDown.addActionListener(new SubMoveDownAction());
            
            bar.addSeparator();
            bar.add(subMoveUp);
            bar.add(subMoveDown);
        }
        bPanel.add(bar);

        subPartOrderPanel.add(bPanel);
        setObjectConstraints(getSubPartOrderLayout(), bPanel, 10, 0);

        subPartitionsOrderModel = new SubPartitionsOrderModel();
        subPartSelectionModel = new DefaultListSelectionModel();
        // Multiple-interval selection lets one click on a move button shift several rows at once.
        subPartSelectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        subPartitionsOrderTable = new JTable(subPartitionsOrderModel);
        subPartitionsOrderTable.setSelectionModel(subPartSelectionModel);
        JScrollPane scroll = new JScrollPane(subPartitionsOrderTable);
        scroll.setPreferredSize(new Dimension(400, 270));
        scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        subPartOrderPanel.add(scroll);
        setObjectConstraints(getSubPartOrderLayout(), scroll, 6, 40);        
    }
    
    private SpringLayout getSubPartOrderLayout() {
        return (SpringLayout)subPartOrderPanel.getLayout();
    }    

    /**
     * Chooses the subpartition collection by an exact, case-sensitive match on the subpartition
     * type: HASH uses getPartitions, LIST uses getListPartitions and RANGE uses the v11g range
     * subpartitions. The RANGE case casts the partition to PartitionOraclev11g. Any other type, or
     * no partition list, returns null.
     */
    private StorageObjectCollection getSubPartitions() {
        PartitionListOracle partList = partition.getPartitionList();
        StorageObjectCollection result = null;        
        if (partList != null) {
            String subpartType = partList.getSubpartitionType();
            if (subpartType.equals("HASH")) { //$NON-NLS-1$
                result = partition.getPartitions();
            } else if (subpartType.equals("LIST")) { //$NON-NLS-1$
                result = partition.getListPartitions();
            } else if (subpartType.equals("RANGE")) { //$NON-NLS-1$
                result = ((PartitionOraclev11g) partition).getRangeSubpartitions();
            }
        }
        return result;
    }    
    
    /**
     * Removes the element and reinserts it at moveToIndex, so the list size never changes. For
     * example, in [A, B, C] moving C to 0 gives [C, A, B]. It returns false and does nothing when
     * the element is absent or moveToIndex is outside 0..size-1.
     */
    private boolean subMoveToIndex(Object partition, int moveToIndex ) {
        
        if (subPartitions.contains(partition) && subPartitions.size() > moveToIndex && moveToIndex >=0) {
            subPartitions.remove(partition);
            subPartitions.add(moveToIndex, partition);
            return true;    
        }
        return false;
    }

    /**
     * Clears the model and then selects each index as a one-row interval. For example, {1, 3}
     * selects rows 1 and 3 but not row 2.
     */
    private void setSelection(DefaultListSelectionModel model, int[] indexes) {
        model.clearSelection();
        if (indexes.length > 0) {
            for (int i = (indexes.length - 1); i > -1; i--) {
                model.addSelectionInterval(indexes[i], indexes[i]);
            }
        }
    }    
    
	/**
	 * Copies the partition into the widgets, fills the subpartition working copy and the
	 * tablespace lists, and collects the table's local indexes. It also makes sure each listed
	 * index has a LocalIndexProperties record for this partition.
	 */
	public void initProperties() {
		initCaption(partition.getName());

		tfName.setText(partition.getName());
		tfValueList.setText(partition.getValueList());
		ifPosition.setValue(partition.getPosition());
		selectObject(cbTableSpace, partition.getTableSpace());
		cbLogging.setSelectedItem(translateYesNoForDisplay(partition.getLogging()));
		selectObject(cbSegment, partition.getSegment());
		cbSegmentCompression.setSelectedItem(translateYesNoForDisplay(partition
				.getDataSegmentCompression()));
		ifIotCompress.setValue(partition.getIOTCompress());
		selectObject(cbIotOverflowSegment, partition.getIOTOverflowSegment());
		PartitionListOracle partList = partition.getPartitionList();

		// The quantity can be edited only for a partition with a partition list, no existing
		// subpartitions and a HASH subpartition type (any letter case). In every other case the
		// field is disabled, and so is the subpartition tablespace tab if it was added.
		if (partList != null && !partition.hasSubPartitions()
				&& partList.getSubpartitionType().equalsIgnoreCase("HASH")) { //$NON-NLS-1$
			ifSubPartQuantity.setValue(partition.getSubPartitionsQuantity());
		} else {
			// Disable input of the field
			ifSubPartQuantity.setEnabled(false);

			// Disable the view for subpartitions (if any)
			int tabIndex = getPane().indexOfComponent(subPartTS);
			if (tabIndex > -1) {
				getPane().setEnabledAt(tabIndex, false);
			}
		}
		if (partList != null) {
			// Disable valueList
			String type = partList.getPartitionType();
			// REFERENCE and SYSTEM partitions have their value list disabled; any other partition
			// type leaves it editable.
			if (type.equalsIgnoreCase("REFERENCE") //$NON-NLS-1$
					|| type.equalsIgnoreCase("SYSTEM")) //$NON-NLS-1$
				tfValueList.setEnabled(false);

			// A fresh working copy is made each time this runs. While the dialog is open, the
			// collection is flagged so that it forbids creating elements; clearOnDispose resets
			// this flag.
			subPartitions = new ArrayList();

			StorageObjectCollection coll = getSubPartitions();
			if (coll != null) {
				coll.setForbiddenCreateElement(true);
				coll.addAllElementsTo(subPartitions);
			}

			TableSpaceOracle[] tableSpaces = (TableSpaceOracle[]) getStorageDesign()
					.getTableSpaceSet().toArray();
			TableSpaceOracle tS;

			// Splits all design tablespaces between the two lists. Tablespaces whose object ID is
			// in the partition's subpartition tablespace set go to Selected, and the rest go to
			// All, so each tablespace appears in exactly one list.
			for (int i = 0; i < tableSpaces.length; i++) {
				tS = tableSpaces[i];
				if (partition.getSubPartTSSet().contains(tS.getObjectID())) {
					selectedSubPartTSModel.addElement(tS);
				} else {
					allSubPartTSModel.addElement(tS);
				}
			}
		} else if (partition instanceof PartitionOraclev11g) {
			AbstractStorageObjectOracle parentObject = ((PartitionOraclev11g) partition)
					.getSubPartitionOf();
			if (parentObject instanceof PartitionOracle) {
				partList = ((PartitionOracle) parentObject).getPartitionList();
			} else if (parentObject instanceof ListPartitionOracle) {
				partList = ((ListPartitionOracle) parentObject).getPartitionList();
			} else if (parentObject instanceof HashPartitionOracle) {
				partList = ((HashPartitionOracle) parentObject).getPartitionList();
			}
		}

		// The table comes from the partition list, or from the snapshot's implemented table when
		// the list has none. Without a list, a v11g partition supplies the table it belongs to. If
		// no table is found, the widgets keep their enabled state and the index list stays empty.
		TableProxyOracle table = null;
		if (partList != null) {
			table = partList.getTable();
			if (table == null) {
				SnapshotOracle snapshot = partList.getSnapshot();
				if (snapshot != null) {
					table = snapshot.getImplementedTable();
				}
			}
		} else if (partition instanceof PartitionOraclev11g) {
			table = ((PartitionOraclev11g) partition).getPartOfStorageTable();
		}
		if (table != null) {
			// orgHeap is true when the table organization equals the second entry of
			// getOrganizationChoices; it alone decides whether IOT compression is editable.
			boolean orgHeap = table.getOrganization().equals(
					TableProxyOracle.getOrganizationChoices()[1]);
			// This uses the partition's own list, not the parent-derived partList, so logging and
			// the overflow segment stay disabled for a partition that only reached a list through
			// its parent.
			boolean hasPartitionList = partition.getPartitionList() != null;
			cbLogging.setEnabled(hasPartitionList);
			ifIotCompress.setEnabled(orgHeap);
			cbIotOverflowSegment.setEnabled(hasPartitionList && orgHeap);

			// Four sources feed the local-index list, all compared without regard to case: index
			// proxies partitioned "local", bitmap join indexes with local partitioning "YES", and
			// unique keys and primary keys using a "local" index. Null index proxies are skipped.
			IndexProxy[] indexs = table.getIndexProxies();
			for (int i = 0; i < indexs.length; i++) {
				IndexProxyOracle idxProx = (IndexProxyOracle) indexs[i];
				if (idxProx != null && idxProx.getIndexPartitioned().equalsIgnoreCase("local")) { //$NON-NLS-1$
					listModel.addElement(idxProx);
				}
			}

			Iterator bjiIter = table.getBjIndexes().iterator();
			while (bjiIter.hasNext()) {
				BitmapJoinIndexOraclev10g bji = (BitmapJoinIndexOraclev10g) bjiIter.next();
				if (bji.getLocalPartitioning().equalsIgnoreCase("YES")) { //$NON-NLS-1$
					listModel.addElement(bji);
				}
			}

			// Local indexes in UX
			Iterator uxIter = table.getUniqueKeys().iterator();
			while (uxIter.hasNext()) {
				UniqueOraclev10g ux = (UniqueOraclev10g) uxIter.next();
				if (ux.getUsingIndex().equalsIgnoreCase("local")) { //$NON-NLS-1$
					listModel.addElement(ux);
				}
			}

			// Local indexes in PK
			Iterator pxIter = table.getPrimaryKeys().iterator();
			while (pxIter.hasNext()) {
				PKProxyOraclev10g pk = (PKProxyOraclev10g) pxIter.next();
				if (pk.getUsingIndex().equalsIgnoreCase("local")) { //$NON-NLS-1$
					listModel.addElement(pk);
				}
			}
		}

		// Now check the local indexes property object for each Item in the list
		// to make sure there is an associated properties object.
		for (int i = 0; i < listModel.size(); i++) {
			if (listModel.get(i) instanceof IndexProxyOraclev10g) {
				IndexProxyOraclev10g idx = (IndexProxyOraclev10g) listModel.get(i);
				if (getStorageDesign().getLocalIndexPropertiesSet().getLocalIndexPropertiesFor(
						partition, idx) == null) {
					LocalIndexProperties lip = getStorageDesign().getLocalIndexPropertiesSet()
							.createLocalIndexProperties();
					lip.setIndex(idx);
					lip.setPartition(partition);
				}
			} else if (listModel.get(i) instanceof BitmapJoinIndexOraclev10g) {
				BitmapJoinIndexOraclev10g bji = (BitmapJoinIndexOraclev10g) listModel.get(i);
				if (getStorageDesign().getLocalIndexPropertiesSet().getLocalIndexPropertiesFor(
						partition, bji) == null) {
					LocalIndexProperties lip = getStorageDesign().getLocalIndexPropertiesSet()
							.createLocalIndexProperties();
					lip.setIndex(bji);
					lip.setPartition(partition);
				}
			} else if (listModel.get(i) instanceof UniqueOraclev10g) {
				UniqueOraclev10g ux = (UniqueOraclev10g) listModel.get(i);
				if (getStorageDesign().getLocalIndexPropertiesSet().getLocalIndexPropertiesFor(
						partition, ux) == null) {
					LocalIndexProperties lip = getStorageDesign().getLocalIndexPropertiesSet()
							.createLocalIndexProperties();
					lip.setIndex(ux);
					lip.setPartition(partition);
				}
			} else if (listModel.get(i) instanceof PKProxyOraclev10g) {
				PKProxyOraclev10g px = (PKProxyOraclev10g) listModel.get(i);
				if (getStorageDesign().getLocalIndexPropertiesSet().getLocalIndexPropertiesFor(
						partition, px) == null) {
					LocalIndexProperties lip = getStorageDesign().getLocalIndexPropertiesSet()
							.createLocalIndexProperties();
					lip.setIndex(px);
					lip.setPartition(partition);
				}
			}
		}

		// Show comment
		getCommentsList().insert(partition.getComment(), 0);
	}

	
    /**
     * Writes every widget back to the partition. A combo item of the wrong type, such as an empty
     * entry, is stored as null, and the logging and compression strings are translated back to
     * storage values.
     */
    protected void setProperties() {
        if (partition != null) {
            partition.setName(tfName.getText());
            partition.setValueList(tfValueList.getText());
            Object object = cbTableSpace.getSelectedItem();
            if (object instanceof TableSpaceOraclev10g) {
                partition.setTableSpace((TableSpaceOraclev10g) object);
            } else {
                partition.setTableSpace(null);
            }

            partition.setLogging(translateYesNoForStorage((String) cbLogging
                    .getSelectedItem()));
            object = cbSegment.getSelectedItem();
            if (object instanceof SegmentOraclev10g) {
                partition.setSegment((SegmentOraclev10g) object);
            } else {
                partition.setSegment(null);
            }
            partition.setDataSegmentCompression(translateYesNoForStorage((String) cbSegmentCompression
                    .getSelectedItem()));
            partition.setIOTCompress(ifIotCompress.getIntValue());
            object = cbIotOverflowSegment.getSelectedItem();
            if (object instanceof SegmentOraclev10g) {
                partition.setIOTOverflowSegment((SegmentOraclev10g) object);
            } else {
                partition.setIOTOverflowSegment(null);
            }

            partition.setSubPartitionsQuantity(ifSubPartQuantity.getIntValue());
            // The model is null when the tablespace tab was never built. Otherwise the partition's
            // set is cleared and setSubPartitionsTableSpaces is then called once for each selected
            // tablespace's object ID.
            if (selectedSubPartTSModel != null) {
                // Sub Partition Table Spaces
                partition.getSubPartTSSet().clear();
                
                Object[] tSs = selectedSubPartTSModel.toArray();
                for (int i = 0; i < tSs.length; i++) {
                    Object tS = tSs[i];
                    if (tS instanceof TableSpaceOraclev10g) {
                        partition.setSubPartitionsTableSpaces(((TableSpaceOraclev10g) tS).getObjectID());
                    }
                }                
            }
            
            // The reorder runs only when the working copy has the same size as the live
            // collection; otherwise nothing changes and the flag stays set. The flag is cleared
            // before the rewrite.
            if(subPartOrdered){
                StorageObjectCollection coll = getSubPartitions();
                int size = coll.size();
                
                if (size == subPartitions.size()) {
                    subPartOrdered = false;
                    
                    // Remove all elements from default order
                    for (int i = 0; i < size; i++) {
                        // The element at index 0 is removed size times, which empties the
                        // collection before the elements are added back in the new order.
                        coll.justRemove(coll.getElement(0));    
                    }
                    
                    // Insert elements with new order
                    for (int i = 0; i < size; i++) {
                        if(subPartitions.get(i) instanceof PartitionOracle){
                            PartitionOracle part = ((PartitionOracle)subPartitions.get(i));
                            part.setParent(coll);
                            coll.add(part);
                            // Positions are 1-based in list order. For example, the order [C, A,
                            // B] stores positions C=1, A=2, B=3. Elements that are not
                            // PartitionOracle are added back without a parent or position update.
                            part.setPosition(i + 1);
                        } else{
                            coll.add((ModelObject)subPartitions.get(i));
                        }
                    }
                }
            }
            
            partition.setComment(getCommentsList().getText());
        }    	
    }
	/**
	 * Adjusting events are ignored; the edit button is enabled exactly when a local-index row is
	 * selected.
	 */
	public void valueChanged(ListSelectionEvent evt) {
		if (!evt.getValueIsAdjusting()) {
			// If selected index less then zero, then there is no selection
			if (list.getSelectedIndex() == -1) {
				edit.setEnabled(false);
			} else {
				edit.setEnabled(true);
			}
		}
	}
	
    /**
     * Undoes the flag set in initProperties: the collection forbids creating elements afterwards
     * only if the subpartition type equals the empty string.
     */
    protected void clearOnDispose() {
		PartitionListOracle partList = partition.getPartitionList();
		if (partList != null) {
			StorageObjectCollection coll = getSubPartitions();
			if (coll != null) {
				coll.setForbiddenCreateElement(partList.getSubpartitionType()
						.equals(""));
			}
		}
	}
    
    /**
     * Moves each selected tablespace from Selected back to All. A value already present in All is
     * left where it is, so no tablespace ends up listed twice.
     */
    private class RemoveSubPartTSActionListener implements java.awt.event.ActionListener  {

        public void actionPerformed(java.awt.event.ActionEvent e) {
            if (!selectedSubPartTSModel.isEmpty()) {
                Object[] values = selectedSubPartTSList.getSelectedValues();
                Object value;
                for (int i = 0; i < values.length; i++) {
                    value = values[i];
                    if (!allSubPartTSModel.contains(value)) {
                        allSubPartTSModel.addElement(value);
                        selectedSubPartTSModel.removeElement(value);
                    }
                }
            }
        }
        
    }
    
    /**
     * The mirror of the remove listener: it moves the selected tablespaces from All to Selected
     * and skips values already in Selected.
     */
    private class AddSubPartTSActionListener implements java.awt.event.ActionListener  {

        public void actionPerformed(java.awt.event.ActionEvent e) {
            if (!allSubPartTSModel.isEmpty()) {
                Object[] values = allSubPartTSList.getSelectedValues();
                Object value;
                for (int i = 0; i < values.length; i++) {
                    value = values[i];
                    if (!selectedSubPartTSModel.contains(value)) {
                        selectedSubPartTSModel.addElement(value);
                        allSubPartTSModel.removeElement(value);
                    }
                }
            }
        }
        
    }

    
    /**
     * getSelectedRows returns rows in ascending order, so the first row tells whether the block
     * can move up. Selecting row 0 disables the move entirely.
     */
    private class SubMoveUpAction implements ActionListener {
        public void actionPerformed(ActionEvent action) {
            int[] indexes = subPartitionsOrderTable.getSelectedRows();
            if (indexes.length > 0 ){
                if(indexes[0] > 0){
                    int index;
                    Object subPart;
                    
                    // Rows move up in ascending order so that each one lands above its neighbour,
                    // not inside a block that has already moved. For example, [A, B, C] with rows
                    // {1, 2} gives [B, A, C] and then [B, C, A], and the selection becomes {0, 1}.
                    for (int i = 0; i < indexes.length; i++) {
                        index = indexes[i];
                    
                        subPart = subPartitions.get(index);
                        subMoveToIndex(subPart, index - 1);
                        
                        indexes[i] = index - 1;
                    }
                    
                    setSelection(subPartSelectionModel, indexes);
                    
                    subPartOrdered = true;
                    subPartitionsOrderTable.updateUI();
                }
            }
        }
    }

    
    /**
     * Moves the selected rows down by one, unless the last selected row is already the last row.
     */
    private class SubMoveDownAction implements ActionListener {
        public void actionPerformed(ActionEvent action) {
            int[] indexes = subPartitionsOrderTable.getSelectedRows();
            if (indexes.length > 0) {
                if (indexes[indexes.length - 1] < (subPartitions.size() - 1)) {
                    int index;
                    Object subPart;
                    
                    // Rows are processed from the bottom up for the same reason as in the move-up
                    // action. For example, [A, B, C] with rows {0, 1} gives [A, C, B] and then [C,
                    // A, B], and the selection becomes {1, 2}.
                    for (int i = (indexes.length - 1); i > -1; i--) {
                        index = indexes[i];
                    
                        subPart = subPartitions.get(index);
                        subMoveToIndex(subPart, index + 1);
                        
                        indexes[i] = index + 1;
                    }
                    
                    setSelection(subPartSelectionModel, indexes);
                    
                    subPartOrdered = true;
                    subPartitionsOrderTable.updateUI();
                }
            }
        }
    }    
    
    /**
     * Read-only two-column view over subPartitions: the name, then the value list. It reads the
     * working copy on every call, so a reorder shows after updateUI.
     */
    private class SubPartitionsOrderModel extends AbstractTableModel {
        
        public int getColumnCount() {
            return 2;
        }
        public int getRowCount() {
            if (subPartitions == null) {
                return 0;
            }
            return subPartitions.size();
        }
        
        public String getColumnName(int columnIndex) {
            if(columnIndex == 0){
                return Messages.getString("TBPartitionPropertyDialogOracle.SubPartitionName"); //$NON-NLS-1$
            } else if (columnIndex == 1) {
                return Messages.getString("PartitionPropertyTabOraclev10g.ValueList"); //$NON-NLS-1$
            }
            return ""; //$NON-NLS-1$
        }
        
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }
        /**
         * The value-list column asks both PartitionOracle and ListStorageTemplatePartitionOracle
         * rows; any other kind of subpartition shows an empty string.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {

            StorageObject subPartition = (StorageObject) subPartitions.get(rowIndex);
            if (columnIndex == 0) {
                return subPartition.getName();
            } else if (columnIndex == 1) {
                if (subPartition instanceof PartitionOracle) {
                    return ((PartitionOracle) subPartition).getValueList();
                } else if (subPartition instanceof ListStorageTemplatePartitionOracle) {
                    return ((ListStorageTemplatePartitionOracle) subPartition)
                            .getValueList();
                }
                return ""; //$NON-NLS-1$
            }

            return new Integer(rowIndex * columnIndex);
        }

    }
    
    /**
     * Opens the property dialog of the selected subpartition; with several rows selected,
     * getSelectedRow gives the first one.
     */
    private class SubPartitionPropertiesAction implements ActionListener {
        public void actionPerformed(ActionEvent action) {
            int subPartIndex = subPartitionsOrderTable.getSelectedRow();
            if (subPartIndex > -1 && subPartIndex < subPartitions.size()){
              
                // Get Partition
                ((StorageObject) subPartitions.get(subPartIndex)).showPropertyDialog();
                
            }
        }
    }
/**
 * A double click opens the same dialog as the edit button, through editSelected.
 */
private class listMouseListener extends MouseAdapter {
    public void mouseClicked(MouseEvent e) {                
        // Looking for double clicks
        if (e.getClickCount() == 2) {
        	editSelected();
        }
    }
}
    
    
/**
 * Shows relational Index entries by name and anything else by toString; selection colours follow
 * the list.
 */
class IndexesCellRenderer extends JLabel implements ListCellRenderer
{
    public IndexesCellRenderer()
    {
        setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        if (value instanceof Index)
        {
            Index idx = (Index) value;
            setText(idx.getName());
        }
        else
        {
            setText(value.toString());
        }

        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());

        return this;
    }
}    

    /**
     * Enables Add only while the All list has a selection, so the add listener acts only when rows
     * are selected.
     */
    private class AllSubPartTSListSelectionHandler implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
            if (!e.getValueIsAdjusting()) {
                if (allSubPartTSList.getSelectedIndex() == -1) {
                    bnAddSubPartTS.setEnabled(false);
                } else {
                    bnAddSubPartTS.setEnabled(true);
                }
            }
        }        
    }
    
    /**
     * Enables Remove only while the Selected list has a selection, so the remove listener acts
     * only when rows are selected.
     */
    private class SelectedSubPartTSListSelectionHandler implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
            if (!e.getValueIsAdjusting()) {
                if (selectedSubPartTSList.getSelectedIndex() == -1) {
                    bnRemoveSubPartTS.setEnabled(false);
                } else {
                    bnRemoveSubPartTS.setEnabled(true);
                }
            }
        }        
    }
    
}
