/*
 * Extends the generic DB2 table space dialog with v8 features. It adds a read-only
 * partitioning-table combo, a Tables tab and a Partitions Order tab. Double-clicking in the Tables
 * tab opens a table's dialog. In the Partitions Order tab partitions can be moved up or down or
 * opened. initProperties copies the TableSpaceDB2v80 into the inherited widgets and list models,
 * and makes them read-only for a null instance. setProperties copies the widgets back. For a
 * PARTITIONED type it also rebuilds the table space's partition collection in list order,
 * numbering the partitions from 1. The move actions and the save share partitionsModel, so the
 * order the user sees is the order that gets saved.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2.v80;

import java.awt.BorderLayout;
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
import javax.swing.JToolBar;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.PartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.v80.TableSpaceDB2v80;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.db2.IndexPartitionPropertyDialogDB2;
import oracle.dbtools.crest.swingui.editor.storage.db2.Messages;
import oracle.dbtools.crest.swingui.editor.storage.db2.TableSpacePropertyDialogDB2;

/**
 * This class creates a Table Space Property Dialog
 */
public class TableSpacePropertyDialogDB2v80  extends TableSpacePropertyDialogDB2 {

	/**
	 * Holds at most the table space's own partitioning table and is never written back.
	 */
	private JComboBox cbPartTable;

    public TableSpacePropertyDialogDB2v80(ApplicationView appView, StorageDesign m, StorageObject so) {
        super(appView, m, so);
        // initProperties and setProperties cast tableSpace to TableSpaceDB2v80, so they depend on
        // this assignment. A storage object of another type fails here with ClassCastException.
        this.tableSpace = (TableSpaceDB2v80)so;
    }

    protected void initGeneralView() {
        super.initGeneralView();
        initPartTable();
    }

    /**
     * The row sits at offset 260, below the rows added by the superclass's initGeneralView.
     */
    protected void initPartTable() {
        JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2v80.PartitionTable"));
        general.add(label);
        cbPartTable = new JComboBox();
        setBG(cbPartTable);
        cbPartTable.setPreferredSize(tfName.getPreferredSize());
        cbPartTable.setEnabled(false);
        general.add(cbPartTable);
        setLabelConstraints(label, 260);
        setObjectConstraints(cbPartTable, 260);
    }
    
    //////////////////////////////////////Add additional Tabs/////////////////////////////////////////////////////
    protected void addTabs() {
        // The tabs appear in call order: catalog stats, design stats, use privileges, tables, then
        // partitions order.
        initCatalogStatsView();
        initDesignStatsView();
        initUsePrivilegesView();
        initTablesView();
        initPartitionsOrderView();
    }

    //////////////////////////////////Partitions Order View///////////////////////////////////////////////////////////////
    private void initPartitionsOrderView() {
        partitionsOrder = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("TableSpacePropertyDialogDB2v80.PartitionsOrder"), partitionsOrder);
        initPartitionsOrder();
    }

    private void initPartitionsOrder() {
        JPanel buttonsPanel = new JPanel(new GridLayout(1, 2));
        buttonsPanel.setPreferredSize(new Dimension(325, 35));
        GUIConfiguration guiConfig = GUIConfiguration.getInstance();
        JButton propertyButton = new JButton(guiConfig.getIcon("PROPERTIES_ICON", 16));
        propertyButton.setToolTipText(Messages.getString("TableSpacePropertyDialogDB2v80.Properties"));
        propertyButton.addActionListener(new PartitionPropertiesAction());
        JButton moveUpButton = new JButton(guiConfig.getIcon("MOVE_UP_ICON", 16));
        moveUpButton.setToolTipText(Messages.getString("TableSpacePropertyDialogDB2v80.MoveUp"));
        moveUpButton.addActionListener(new MoveUpAction());
        JButton moveDownButton = new JButton(guiConfig.getIcon("MOVE_DOWN_ICON", 16));
        moveDownButton.setToolTipText(Messages.getString("TableSpacePropertyDialogDB2v80.MoveDown"));
        moveDownButton.addActionListener(new MoveDownAction());
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);

        tb.add(propertyButton);
        tb.addSeparator();
        tb.add(moveUpButton);
        tb.add(moveDownButton);
        buttonsPanel.add(tb);

        partitionsOrder.add(buttonsPanel, BorderLayout.NORTH);

        // The list model holds PartitionDB2 objects. Their position in it becomes each partition's
        // number when setProperties saves a PARTITIONED table space.
        partitionsModel = new DefaultListModel();
        partitionsList = new JList(partitionsModel);
        JScrollPane jspPartitions = new JScrollPane(partitionsList);

        jspPartitions.setPreferredSize(new Dimension(400, 510));
        jspPartitions.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        partitionsOrder.add(jspPartitions);
        setObjectConstraints(getPartitionsOrderLayout(), jspPartitions, 6, 40);
    }

    protected SpringLayout getPartitionsOrderLayout() {
        return ((SpringLayout) partitionsOrder.getLayout());
    }

    /**
     * Moves each selected partition one place up. It walks the selected indices in ascending
     * order, so each swap uses a neighbour that has already been moved. For example, [A,B,C] with
     * rows 1 and 2 selected gives [B,A,C] and then [B,C,A]. Row 0 is never moved.
     */
    private class MoveUpAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            int[] indexes = partitionsList.getSelectedIndices();

            for (int i = 0; i < indexes.length; i++) {
                if ((indexes[i] != -1) && (indexes[i] > 0)) {
                    PartitionDB2 el = (PartitionDB2)partitionsModel.get(indexes[i]);
                    PartitionDB2 elUp = (PartitionDB2)partitionsModel.get(indexes[i] - 1);

                    partitionsModel.setElementAt(el, indexes[i] - 1);
                    partitionsModel.setElementAt(elUp, indexes[i]);
                }
            }
            // The selection is cleared because the selected indices now point at different
            // partitions after the swaps.
            partitionsList.clearSelection();
            partitionsList.updateUI();
        }
    }

    private class MoveDownAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            int[] indexes = partitionsList.getSelectedIndices();

            // Walks the selected indices from last to first, so a block moves down as a unit. For
            // example, [A,B,C] with rows 0 and 1 selected gives [A,C,B] and then [C,A,B].
            for (int i = indexes.length - 1; i >= 0; i--) {
                // The last row is skipped because it has no row below to swap with.
                if ((indexes[i] != -1) && ((partitionsModel.size() - 1) > indexes[i])) {
                    PartitionDB2 el = (PartitionDB2)partitionsModel.get(indexes[i]);
                    PartitionDB2 elDown = (PartitionDB2)partitionsModel.get(indexes[i] + 1);

                    partitionsModel.setElementAt(el, indexes[i] + 1);
                    partitionsModel.setElementAt(elDown, indexes[i]);
                }
            }
            partitionsList.clearSelection();
            partitionsList.updateUI();
        }
    }

    /**
     * Opens a partition dialog for the first selected partition. It does nothing if nothing is
     * selected or if that partition's dialog is already showing.
     */
    private class PartitionPropertiesAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            PartitionDB2 el = (PartitionDB2)partitionsList.getSelectedValue();
            if ((el != null) && (!el.isDialogVisible())) {
                (new IndexPartitionPropertyDialogDB2(getAppView(), getStorageDesign(), el)).show();
            }
        }
    }

    private void initTablesView() {
        tables = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("TableSpacePropertyDialogDB2v80.Tables"), tables);
        initTables();
    }

    /**
     * The list shows the tables held in the table space. A double-click on an entry opens its
     * property dialog through TablesListMouseListener.
     */
    private void initTables() {
        tablesListModel = new DefaultListModel();
        tablesList = new JList(tablesListModel);
        tablesList.addMouseListener(new TablesListMouseListener());
        JScrollPane jspTables = new JScrollPane(tablesList);
        jspTables.setPreferredSize(new Dimension(395, 540));
        jspTables.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        tables.add(jspTables);
        setObjectConstraints(getTSLayout(), jspTables, 10, 12);
    }

    //////////////////////////////////////Initialize properties////////////////////////////////////////////////////
    public void initProperties() {
        initCaption(tableSpace.getName());
        tfName.setText(tableSpace.getName());
        cbType.setSelectedItem(tableSpace.getType());
        cbClustered.setSelectedItem(translateYesNoForDisplay(tableSpace.getClustered()));
        selectObject(cbDB, tableSpace.getDataBase());
        selectObject(cbStorageTemplate, tableSpace.getStorageTemplate());
        // YES_NO[0] stands for yes and YES_NO[1] for no, matching how setProperties reads these
        // combos back.
        cbLobLogging.setSelectedItem(tableSpace.isLobLogging() ? YES_NO[0]:YES_NO[1]);
        cbDSSize.setSelectedItem(tableSpace.getDsSize());
        cbSegSize.setSelectedItem(tableSpace.getSegSize());
        // The combo gets an item only when a partitioning table exists. Otherwise
        // setSelectedItem(null) just leaves the empty combo with no selection.
        if(((TableSpaceDB2v80)tableSpace).getPartTable() != null)
        	cbPartTable.addItem(((TableSpaceDB2v80)tableSpace).getPartTable());
        cbPartTable.setSelectedItem(((TableSpaceDB2v80)tableSpace).getPartTable());
        ifNumParts.setValue(tableSpace.getNumParts());
        selectObject(cbBufferPool, tableSpace.getBufferPool());
        cbLockSize.setSelectedItem(tableSpace.getLockSize());
        // A stored lock max of -1 is shown as the text SYSTEM. setProperties maps SYSTEM back to
        // -1, so the value survives a round trip.
        String tfString = "";
        if (tableSpace.getLockMax() == -1) {
            tfString = "SYSTEM";
        } else {
            tfString = String.valueOf(tableSpace.getLockMax());
        }
        tfLockMax.setText(tfString);
        cbClose.setSelectedItem(tableSpace.isClose() ? YES_NO[0]:YES_NO[1]);
        cbCompress.setSelectedItem(tableSpace.isCompress() ? YES_NO[0]:YES_NO[1]);
        cbCCSID.setSelectedItem(tableSpace.getCcsid());
        cbLockPart.setSelectedItem(tableSpace.isLockPart() ? YES_NO[0]:YES_NO[1]);

        // A max rows value of 0 is shown as an empty field rather than as 0.
        if (tableSpace.getMaxRows() != 0) {
            ifMaxRows.setValue(tableSpace.getMaxRows());
        } else {
            ifMaxRows.setText("");
        }
        ifOBID.setValue(tableSpace.getObid());
        ifPSID.setValue(tableSpace.getPsid());
        ifNactive.setValue(tableSpace.getNactive());
        tfCreatedBy.setText(tableSpace.getCreatedBy());
        ifSpace.setValue(tableSpace.getSpace());
        ifPageSave.setValue(tableSpace.getPageSave());
        ifMaintenanceInterval.setValue(tableSpace.getMaintenanceInterval());
        ifSpaceAllocInterval.setValue(tableSpace.getSpaceAllocationInterval());
        ifCompRatio.setValue(tableSpace.getCompressionRatio());
        ifPCTFragmentation.setValue(tableSpace.getFragmentationPCT());
        // Owners named [Implicit] (in any letter case) go into neither list. Every other owner
        // goes into the selected list if the table space's user set contains its name, and into
        // the available list if not.
        Object[] usersSet = (Object[])getStorageDesign().getOwnerSet().toArray();
        for (int i = 0; i < usersSet.length; i++) {
            Owner user = (Owner)usersSet[i];
            if (user.getName().equalsIgnoreCase("[Implicit]"))
                continue;
            if (tableSpace.getUserSet().contains(user.getName())) {
                selectedUsersModel.addElement(user);
            } else {
                allUsersModel.addElement(user);
            }
        }
        cbGrantOption.setSelectedItem(translateYesNoForDisplay(tableSpace.getGrantOption()));
        // Both list models are cleared before filling, so calling this method again does not add
        // duplicate entries.
        tablesListModel.clear();
        Object[] tables = tableSpace.getTables().toArray();
        for (int i = 0; i < tables.length; i++) {
            TableProxyDB2 table = (TableProxyDB2)tables[i];
            tablesListModel.addElement(table);
        }
        // The type can only be changed while the table space has no partitioning table.
        cbType.setEnabled(((TableSpaceDB2v80)tableSpace).getPartTable() == null);
        partitionsModel.clear();
        Iterator i = (Iterator)tableSpace.getTSPartitions().iterator();
        while (i.hasNext()) {
            // Elements of the partition collection that are not PartitionDB2 are skipped silently,
            // via the caught ClassCastException.
            try {
                PartitionDB2 el = (PartitionDB2)i.next();
                partitionsModel.addElement(el);
            } catch (ClassCastException e) {
            }
        }
        getCommentsList().insert(tableSpace.getComment(), 0);
        cbType.setEnabled(((TableSpaceDB2v80)tableSpace).getPartTable() == null);
        // The space calculations run after all fields are filled, so they see the loaded values.
        initSpaceCalcs();

        enableMaxRows();
        enableLog();
        // A null instance is shown read-only, and setProperties also refuses to write to it.
        if (tableSpace.isNullInstance()) {
            tfName.setEditable(false);
            cbDB.setEnabled(false);
            cbStorageTemplate.setEnabled(false);
            cbLobLogging.setEnabled(false);
            cbDSSize.setEnabled(false);
            cbSegSize.setEnabled(false);
            cbPartTable.setEnabled(false);
            ifNumParts.setEditable(false);
            cbBufferPool.setEnabled(false);
            cbLockSize.setEnabled(false);
            tfLockMax.setEditable(false);
            cbClose.setEnabled(false);
            cbCompress.setEnabled(false);
            cbCCSID.setEnabled(false);
            cbLockPart.setEnabled(false);
            ifMaxRows.setEditable(false);
            ifOBID.setEditable(false);
            ifPSID.setEditable(false);
            ifNactive.setEditable(false);
            tfCreatedBy.setEditable(false);
            ifSpace.setEditable(false);
            ifPageSave.setEditable(false);
            ifMaintenanceInterval.setEditable(false);
            ifSpaceAllocInterval.setEditable(false);
            ifCompRatio.setEditable(false);
            getCommentsList().setEditable(false);
        }
    }

    //////////////Set properties/////////////////////////////////////////////////////////////////////
    protected void setProperties() {
        // Nothing is saved for a missing table space or for a null instance.
        if ((tableSpace != null) && (!tableSpace.isNullInstance())) {
            tableSpace.setName(tfName.getText());
            tableSpace.setType((String)cbType.getSelectedItem());
            tableSpace.setClustered(translateYesNoForStorage((String)cbClustered.getSelectedItem()));
            Object obj = cbDB.getSelectedItem();
            if (obj instanceof DataBaseDB2) {
                tableSpace.setDataBase((DataBaseDB2)obj);
            } else {
                tableSpace.setDataBase(null);
            }
            obj = cbStorageTemplate.getSelectedItem();
            if (obj instanceof StorageTemplateDB2) {
                tableSpace.setStorageTemplate((StorageTemplateDB2)obj);
            } else {
                tableSpace.setStorageTemplate(null);
            }
            // The selected item's string form is compared with YES_NO[0] ignoring case. A null
            // selection becomes the text "null" and so counts as no.
            boolean yes = (String.valueOf(cbLobLogging.getSelectedItem())).equalsIgnoreCase(YES_NO[0]);
            tableSpace.setLobLogging(yes);
            tableSpace.setDsSize((String)cbDSSize.getSelectedItem());
            tableSpace.setSegSize((String)cbSegSize.getSelectedItem());
            // The number of parts is saved only when there is no partitioning table, which matches
            // the type combo being locked in that case.
            if(((TableSpaceDB2v80)tableSpace).getPartTable() == null)
             tableSpace.setNumParts(ifNumParts.getIntValue());
            obj = cbBufferPool.getSelectedItem();
            if (obj instanceof BufferPoolDB2) {
                tableSpace.setBufferPool((BufferPoolDB2)obj);
            } else {
                tableSpace.setBufferPool(null);
            }
            tableSpace.setLockSize((String)cbLockSize.getSelectedItem());
            // SYSTEM (in any case) becomes -1, text that parses as a number is kept as that
            // number, and anything else becomes 0. For example, "100" gives 100 and "abc" gives 0.
            int lockMax = 0;
            if ("SYSTEM".equalsIgnoreCase(tfLockMax.getText())) {
                lockMax = -1;
            } else {
                try {
                    lockMax = Integer.parseInt(tfLockMax.getText());
                } catch (NumberFormatException e) {
                    lockMax = 0;
                }
            }
            tableSpace.setLockMax(lockMax);
            yes = (String.valueOf(cbClose.getSelectedItem())).equalsIgnoreCase(YES_NO[0]);
            tableSpace.setClose(yes);
            yes = (String.valueOf(cbCompress.getSelectedItem())).equalsIgnoreCase(YES_NO[0]);
            tableSpace.setCompress(yes);
            tableSpace.setCcsid((String)cbCCSID.getSelectedItem());
            yes = (String.valueOf(cbLockPart.getSelectedItem())).equalsIgnoreCase(YES_NO[0]);
            tableSpace.setLockPart(yes);
            tableSpace.setMaxRows(ifMaxRows.getIntValue());
            tableSpace.setObid(ifOBID.getIntValue());
            tableSpace.setPsid(ifPSID.getIntValue());
            tableSpace.setNactive(ifNactive.getIntValue());
            tableSpace.setCreatedBy(tfCreatedBy.getText());
            tableSpace.setSpace(ifSpace.getIntValue());
            tableSpace.setPageSave(ifPageSave.getIntValue());
            tableSpace.setMaintenanceInterval(ifMaintenanceInterval.getIntValue());
            tableSpace.setSpaceAllocationInterval(ifSpaceAllocInterval.getIntValue());
            tableSpace.setCompressionRatio(ifCompRatio.getIntValue());
            tableSpace.setFragmentationPCT(ifPCTFragmentation.getIntValue());
            Object[] users = selectedUsersModel.toArray();
            // The table space's users are cleared and then re-added from the selected list, by
            // owner name. Only Owner entries are added.
            tableSpace.clear();
            for (int i = 0; i < users.length; i++) {
                Object o = users[i];
                if (o instanceof Owner) {
                    tableSpace.setUsers(((Owner)o).getName());
                }
            }
            tableSpace.setGrantOption(translateYesNoForStorage((String)cbGrantOption.getSelectedItem()));
            // Partitions are rebuilt only when the type is PARTITIONED. For any other type the
            // existing collection is left untouched.
            if (((String)cbType.getSelectedItem()).equalsIgnoreCase("PARTITIONED")) {
                // The size is read once before the loop. Each justRemove takes away element 0 and
                // shrinks the collection, so the loop empties it.
                int size = tableSpace.getTSPartitions().size();
                for (int i = 0; i < size; i++) {
                    tableSpace.getTSPartitions().justRemove(tableSpace.getTSPartitions().getElement(0));
                }
                // Partitions are re-added in the list's order and numbered from 1. For example, a
                // list [P3,P1,P2] saves P3 as 1, P1 as 2 and P2 as 3. Each partition also gets the
                // table space as a listener and the collection as its parent.
                for (int i = 0; i < partitionsModel.toArray().length; i++) {
                    if (partitionsModel.get(i) instanceof PartitionDB2) {
                        PartitionDB2 el = (PartitionDB2)partitionsModel.get(i);
                        el.addObjectListener(tableSpace);
                        el.setPartNumber(i+1);
                        el.setParent(tableSpace.getTSPartitions());
                        tableSpace.getTSPartitions().add(el);
                    }
                }
            }
            tableSpace.setComment(getCommentsList().getText());
            // The space calculations are refreshed so they reflect the values just saved.
            initSpaceCalcs();
        }
    }

    /**
     * Opens the property dialog of the clicked table on a double-click only. If no entry is
     * selected, nothing opens.
     */
    private class TablesListMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent event) {
            if (event.getClickCount() == 2) {
                TableProxyDB2 el = (TableProxyDB2)tablesList.getSelectedValue();
                if (el != null)
                    (new TablePropertyDialogDB2v80(tableSpace.getDesign().getAppView(), getStorageDesign(), el)).show();
            }
        }
    }
}
