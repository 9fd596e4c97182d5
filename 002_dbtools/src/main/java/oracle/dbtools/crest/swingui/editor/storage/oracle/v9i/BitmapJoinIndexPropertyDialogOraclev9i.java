/*
 * Edits a bitmap join index in a storage design through a tabbed property dialog. The general tab
 * holds scalar settings, and further tabs let the user pick index columns from other tables, set
 * each column's sort order, choose a key per dimension table, map dimension key columns to
 * base-table columns, and pick tablespaces for hash subpartitions. initProperties loads the index
 * into the widgets and then derives the three tables from the selected columns. Adding or removing
 * a column rebuilds the sort-order and dimension-key tables first and the join-column table
 * second, because the second reads the keys the first produced. setProperties writes every widget
 * back, turning table rows into alternating ID sequences on the index.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.TableProxySet;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.BitmapJoinIndexOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * The dialog's state lives in fields shared by the init methods, the apply methods and the inner
 * listeners. Data is not passed between them as arguments, so a maintainer must keep the order in
 * which these fields are filled and read.
 */
public class BitmapJoinIndexPropertyDialogOraclev9i extends AbstractOraclePropertyDialog {

    /**
     * The index under edit, cast once from the storage object in each constructor. Every load and
     * write-back goes through this reference.
     */
    private BitmapJoinIndexOraclev9i index;

    protected javax.swing.JTextField tfTablespace;
    protected javax.swing.JComboBox cbUser;
    protected javax.swing.JComboBox cbLocalPartitioning;
    protected javax.swing.JComboBox cbLogging;
    protected javax.swing.JComboBox cbSegment;
    protected javax.swing.JComboBox cbParallel;
    protected javax.swing.JTextField tfDegree;
    protected javax.swing.JComboBox cbComputeStatistics;
    protected javax.swing.JComboBox cbOnline;
    protected JIntegerField ifCompress;
    private javax.swing.JPanel columnsPanel;
    private javax.swing.JList allColumnsList;
    private javax.swing.JList selectedColumnsList;
    /**
     * allColumnsModel holds candidate columns and selectedColumnsModel holds chosen ones. The add
     * and remove listeners move an element from one list to the other, checking that it is not
     * already in the target.
     */
    private javax.swing.DefaultListModel allColumnsModel;
    private javax.swing.DefaultListModel selectedColumnsModel;
    private javax.swing.JButton bnAddColumns;
    private javax.swing.JButton bnRemoveColumns;
    private javax.swing.JPanel sortOrderPanel;
    private javax.swing.JTable columnsTable;
    /**
     * Replaced with a new instance on every column change, never edited in place.
     * applyColumnsSortOrder reads its rows as "id,order" strings.
     */
    private ColumnsSortOrderModel sortModel;
    private javax.swing.JPanel dimensionKeysPanel;
    private javax.swing.JTable dimensionKeysTable;
    /**
     * The model of dimensionKeysTable. Column 0 holds a dimension table and column 1 the primary
     * or unique key chosen for it.
     */
    private KeysTableModel keysModel;
    private javax.swing.JPanel dimensionColumnsPanel;
    private javax.swing.JTable dimensionColumnsTable;
    /**
     * The model of dimensionColumnsTable. Column 0 holds a column of a dimension key and column 1
     * the base-table column it joins to.
     */
    private KeysTableModel columnsModel;
    private javax.swing.JPanel hashSubPartTS;
    private javax.swing.JList allHashSubPartTSList;
    private javax.swing.JList selectedHashSubPartTSList;
    /**
     * The tablespace pair works like the column pair. Tablespaces in the selected model are
     * written to the index by object ID in setProperties.
     */
    private javax.swing.DefaultListModel allHashSubPartTSModel;
    private javax.swing.DefaultListModel selectedHashSubPartTSModel;
    private javax.swing.JButton bnAddHashSubPartTS;
    private javax.swing.JButton bnRemoveHashSubPartTS;

    /**
     * Throws ClassCastException if so is not a bitmap join index. initProperties runs last, after
     * pack and centering, so the widgets are laid out before they are filled from the model.
     */
    public BitmapJoinIndexPropertyDialogOraclev9i(ApplicationView av, StorageDesign storageDesign, StorageObject so) {
        super(av, storageDesign, so);

        index = (BitmapJoinIndexOraclev9i) so;

        // Set before initCommentsView, which sizes the comments area from the tab pane's preferred
        // height less 90 pixels.
        setHeight(420);

        initCommentsView(getPane().getPreferredSize().height - 90);
        pack();
        CommonUtil.centerOnScreen(this);

        initProperties();
    }

    /**
     * The parent dialog receives selectedSO while this dialog edits so. getStorageObject, which
     * allowName uses, therefore refers to selectedSO here, not to the index.
     */
    public BitmapJoinIndexPropertyDialogOraclev9i(ApplicationView av, StorageDesign storageDesign, StorageObject selectedSO, StorageObject so) {
        super(av, storageDesign, selectedSO);

        index = (BitmapJoinIndexOraclev9i) so;

        setHeight(420);

        initCommentsView(getPane().getPreferredSize().height - 90);
        pack();
        CommonUtil.centerOnScreen(this);

        initProperties();
    }

    public String getCaption() {
        return Messages.getString("BitmapJoinIndexPropertyDialogOracle.BitmapJoinIndexProperties");
    }

    /**
     * Appends this dialog's rows below the parent's general rows. Each row's vertical offset is
     * fixed: from 50 (user) to 320 (online) in steps of 30. A new row needs its own offset, and
     * the rows below it must be moved.
     */
    protected void initGeneralView() {
        super.initGeneralView();

        initUser();
        initLocalPartitioning();
        initTablespace();
        initLogging();
        initSegment();
        initCompress();
        initParallel();
        initDegree();
        initComputeStatistics();
        initOnline();
    }

    /**
     * Fills the combo from the design's user set and then removes the user named PUBLIC, so PUBLIC
     * is not offered as owner.
     */
    private void initUser() {
        javax.swing.JLabel lbUser = new javax.swing.JLabel(Messages.getString("BitmapJoinIndexPropertyDialogOracle.User"));
        general.add(lbUser);

        cbUser = new javax.swing.JComboBox();
        if (storageDesign != null)
            fillComboItems(getStorageDesign().getUserSet().toArray(), cbUser);

        cbUser.removeItem(getStorageDesign().getUserSet().getByName("PUBLIC"));

        setBG(cbUser);
        // Combos copy the name field's preferred size, so every general-tab control lines up to
        // the same width.
        cbUser.setPreferredSize(tfName.getPreferredSize());
        general.add(cbUser);

        setLabelConstraints(lbUser, 50);
        setObjectConstraints(cbUser, 50);
    }

    /**
     * Besides recording the setting, this combo controls whether the hash subpartition tablespace
     * tab can be used, through LocalPartitionListener.
     */
    private void initLocalPartitioning() {
        javax.swing.JLabel lbLocalPartitioning = new javax.swing.JLabel(Messages.getString("BitmapJoinIndexPropertyDialogOracle.LocalPartitioning"));
        general.add(lbLocalPartitioning);

        cbLocalPartitioning = new javax.swing.JComboBox(YES_NO);
        setBG(cbLocalPartitioning);
        cbLocalPartitioning.addActionListener(new LocalPartitionListener());
        cbLocalPartitioning.setPreferredSize(tfName.getPreferredSize());
        general.add(cbLocalPartitioning);

        setLabelConstraints(lbLocalPartitioning, 80);
        setObjectConstraints(cbLocalPartitioning, 80);
    }

    /**
     * Enables the hash subpartition tablespace lists only when the combo shows YES and the index's
     * table has a partition list of type COMPOSITE BY HASH, HASH BY LIST OF PARTITIONS or HASH BY
     * QUANTITY (any case). Any other case, including a table with no partition list, disables both
     * lists and both buttons. initProperties applies the same test to the stored value to set the
     * state when the dialog opens.
     */
    private class LocalPartitionListener implements ActionListener {

        public void actionPerformed(ActionEvent actionevent) {
            PartitionListOracle partitionList = index.getTable().getPartitionList();
            String partitionType = null;
            if (partitionList != null) {
                partitionType = partitionList.getPartitionType();
            }

            if (((String) cbLocalPartitioning.getSelectedItem()).equalsIgnoreCase(AbstractPropertyDialog.YES)
                    && (partitionType != null)
                    && (partitionType.equalsIgnoreCase("COMPOSITE BY HASH")
                            || partitionType.equalsIgnoreCase("HASH BY LIST OF PARTITIONS") || partitionType.equalsIgnoreCase("HASH BY QUANTITY"))) {
                allHashSubPartTSList.setEnabled(true);
                selectedHashSubPartTSList.setEnabled(true);
                // When the lists are enabled, each button follows the current list selection
                // rather than turning on outright, so Add stays off until a tablespace is
                // highlighted.
                bnAddHashSubPartTS.setEnabled(allHashSubPartTSList.getSelectedIndex() != -1);
                bnRemoveHashSubPartTS.setEnabled(selectedHashSubPartTSList.getSelectedIndex() != -1);
            } else {
                allHashSubPartTSList.setEnabled(false);
                selectedHashSubPartTSList.setEnabled(false);
                bnAddHashSubPartTS.setEnabled(false);
                bnRemoveHashSubPartTS.setEnabled(false);
            }
        }
    }

    private void initTablespace() {
        javax.swing.JLabel lbTablespace = new javax.swing.JLabel(Messages.getString("BitmapJoinIndexPropertyDialogOracle.Tablespace"));
        general.add(lbTablespace);

        // A free-text field 26 columns wide, not a combo, so any tablespace name typed here is
        // stored as entered.
        tfTablespace = new javax.swing.JTextField("", 26);

        general.add(tfTablespace);

        setLabelConstraints(lbTablespace, 110);
        setObjectConstraints(tfTablespace, 110);
    }

    private void initLogging() {
        javax.swing.JLabel lbLogging = new javax.swing.JLabel(Messages.getString("BitmapJoinIndexPropertyDialogOracle.Logging"));
        general.add(lbLogging);

        // Unlike the other yes/no combos, this one offers an empty entry, so logging can be left
        // unset.
        cbLogging = new javax.swing.JComboBox(EMPTY_YES_NO);
        setBG(cbLogging);
        cbLogging.setPreferredSize(tfName.getPreferredSize());
        general.add(cbLogging);

        setLabelConstraints(lbLogging, 140);
        setObjectConstraints(cbLogging, 140);
    }

    private void initSegment() {
        javax.swing.JLabel lbSegment = new javax.swing.JLabel(Messages.getString("BitmapJoinIndexPropertyDialogOracle.Segment"));
        general.add(lbSegment);

        cbSegment = new javax.swing.JComboBox();
        if (storageDesign != null)
            fillComboItems(getStorageDesign().getSegmentSet().toArray(), cbSegment);
        setBG(cbSegment);
        cbSegment.setPreferredSize(tfName.getPreferredSize());
        general.add(cbSegment);

        setLabelConstraints(lbSegment, 170);
        setObjectConstraints(cbSegment, 170);
    }

    private void initCompress() {
        javax.swing.JLabel lbCompress = new javax.swing.JLabel(Messages.getString("BitmapJoinIndexPropertyDialogOracle.Compress"));
        general.add(lbCompress);

        // Starts at 0 and is 26 columns wide. setProperties reads it back as an int through
        // getIntValue.
        ifCompress = new JIntegerField(0, 26);
        general.add(ifCompress);

        setLabelConstraints(lbCompress, 200);
        setObjectConstraints(ifCompress, 200);
    }

    private void initParallel() {
        javax.swing.JLabel lbParallel = new javax.swing.JLabel(Messages.getString("BitmapJoinIndexPropertyDialogOracle.Parallel"));
        general.add(lbParallel);

        cbParallel = new javax.swing.JComboBox(YES_NO);
        setBG(cbParallel);
        cbParallel.setPreferredSize(tfName.getPreferredSize());
        general.add(cbParallel);

        setLabelConstraints(lbParallel, 230);
        setObjectConstraints(cbParallel, 230);
    }

    private void initDegree() {
        javax.swing.JLabel lbDegree = new javax.swing.JLabel(Messages.getString("BitmapJoinIndexPropertyDialogOracle.Degree"));
        general.add(lbDegree);

        tfDegree = new javax.swing.JTextField();
        tfDegree.setPreferredSize(tfName.getPreferredSize());
        general.add(tfDegree);

        setLabelConstraints(lbDegree, 260);
        setObjectConstraints(tfDegree, 260);
    }

    private void initComputeStatistics() {
        javax.swing.JLabel lbComputeStatistics = new javax.swing.JLabel(Messages.getString("BitmapJoinIndexPropertyDialogOracle.ComputeStatistics"));
        general.add(lbComputeStatistics);

        cbComputeStatistics = new javax.swing.JComboBox(YES_NO);
        setBG(cbComputeStatistics);
        cbComputeStatistics.setPreferredSize(tfName.getPreferredSize());
        general.add(cbComputeStatistics);

        setLabelConstraints(lbComputeStatistics, 290);
        setObjectConstraints(cbComputeStatistics, 290);
    }

    private void initOnline() {
        javax.swing.JLabel lbOnline = new javax.swing.JLabel(Messages.getString("BitmapJoinIndexPropertyDialogOracle.Online"));
        general.add(lbOnline);

        cbOnline = new javax.swing.JComboBox(YES_NO);
        setBG(cbOnline);
        cbOnline.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOnline);

        setLabelConstraints(lbOnline, 320);
        setObjectConstraints(cbOnline, 320);
    }

    /**
     * The call order sets the tab order: index columns, sort order, dimension keys, dimension
     * columns, hash tablespaces. All five tables and lists must exist before initProperties fills
     * them.
     */
    protected void addTabs() {
        initIndexColumnsView();
        initSortOrderView(getPane().getPreferredSize().height - 90);
        initDimensionKeysView();
        initDimensionColumnsView();
        initHashPartTSView();
    }

    /**
     * The cast to KeysTableModel holds because DimensionColumnsTable installs a KeysTableModel in
     * its constructor. Replacing that table class would break this line.
     */
    private void initDimensionColumnsView() {
        dimensionColumnsPanel = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("BitmapJoinIndexPropertyDialogOracle.DimensionTablesColumns"), dimensionColumnsPanel);

        dimensionColumnsTable = new DimensionColumnsTable();
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setAlignment(attributes, 0);

        JScrollPane sc = new JScrollPane(dimensionColumnsTable);
        sc.setPreferredSize(new Dimension(417, 355));
        columnsModel = (KeysTableModel) dimensionColumnsTable.getModel();

        dimensionColumnsPanel.add(sc);
    }

    /**
     * The dimension keys tab uses OptionsTable, whose constructor installs the KeysTableModel
     * taken here as keysModel.
     */
    private void initDimensionKeysView() {
        dimensionKeysPanel = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("BitmapJoinIndexPropertyDialogOracle.DimensionTablesKeys"), dimensionKeysPanel);

        dimensionKeysTable = new OptionsTable();
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setAlignment(attributes, 0);

        JScrollPane sc = new JScrollPane(dimensionKeysTable);
        sc.setPreferredSize(new Dimension(417, 355));
        keysModel = (KeysTableModel) dimensionKeysTable.getModel();

        dimensionKeysPanel.add(sc);
    }

    private void initIndexColumnsView() {
        columnsPanel = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("BitmapJoinIndexPropertyDialogOracle.IndexColumns"), columnsPanel);

        initColumns();
    }

    /**
     * Gives the index columns panel's SpringLayout to the parent's constraint helpers, which place
     * components by x and y offsets.
     */
    protected SpringLayout getIndexColumnsLayout() {
        return (SpringLayout) columnsPanel.getLayout();
    }

    private void initColumns() {
        initAllColumnsList();
        initSelectedColumnsList();
        initColumnsButtons();
    }

    /**
     * The list shows columns by long name through LongNameCellRenderer. Its selection handler
     * turns the Add button on or off.
     */
    private void initAllColumnsList() {
        javax.swing.JLabel allColumns = new javax.swing.JLabel(Messages.getString("BitmapJoinIndexPropertyDialogOracle.AllColumns"));
        columnsPanel.add(allColumns);

        allColumnsModel = new javax.swing.DefaultListModel();
        allColumnsList = new javax.swing.JList(allColumnsModel);
        allColumnsList.setCellRenderer(new LongNameCellRenderer());
        allColumnsList.getSelectionModel().addListSelectionListener(new AllColumnsListSelectionHandler());

        JScrollPane scrollColumns = new JScrollPane(allColumnsList);
        scrollColumns.setPreferredSize(new Dimension(144, 310));
        scrollColumns.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

        columnsPanel.add(scrollColumns);

        // Label at x 12, y 14 and list at x 10, y 34. The selected list sits at x 290 to 292, and
        // the buttons sit at x 175 between the two lists.
        setLabelConstraints(getIndexColumnsLayout(), allColumns, 12, 14);
        setObjectConstraints(getIndexColumnsLayout(), scrollColumns, 10, 34);
    }

    private void initSelectedColumnsList() {
        javax.swing.JLabel selectedColumns = new javax.swing.JLabel(Messages.getString("BitmapJoinIndexPropertyDialogOracle.SelectedColumns"));
        columnsPanel.add(selectedColumns);

        selectedColumnsModel = new javax.swing.DefaultListModel();
        selectedColumnsList = new javax.swing.JList(selectedColumnsModel);
        selectedColumnsList.setCellRenderer(new LongNameCellRenderer());
        selectedColumnsList.getSelectionModel().addListSelectionListener(new SelectedColumnsListSelectionHandler());

        JScrollPane scrollColumns = new JScrollPane(selectedColumnsList);
        scrollColumns.setPreferredSize(new Dimension(145, 310));
        scrollColumns.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

        columnsPanel.add(scrollColumns);

        setLabelConstraints(getIndexColumnsLayout(), selectedColumns, 292, 14);
        setObjectConstraints(getIndexColumnsLayout(), scrollColumns, 290, 34);

    }

    /**
     * Both buttons start disabled. Only the list selection handlers enable them, and those
     * handlers do nothing when the dialog is not editable.
     */
    private void initColumnsButtons() {
        bnAddColumns = new javax.swing.JButton(ADD_CAPTION);
        bnAddColumns.addActionListener(new AddColumnsActionListener());
        bnAddColumns.setEnabled(false);

        columnsPanel.add(bnAddColumns);

        setObjectConstraints(getIndexColumnsLayout(), bnAddColumns, 175, 145);

        bnRemoveColumns = new javax.swing.JButton(REMOVE_CAPTION);
        bnRemoveColumns.setEnabled(false);
        bnRemoveColumns.addActionListener(new RemoveColumnsActionListener());

        columnsPanel.add(bnRemoveColumns);

        setObjectConstraints(getIndexColumnsLayout(), bnRemoveColumns, 175, 175);

        equalizeButtonSizes(bnAddColumns, bnRemoveColumns);
    }

    /**
     * The table is created without a model. initColumnsSortOrder installs one each time the
     * selected columns change.
     */
    protected void initSortOrderView(int height) {
        sortOrderPanel = new JPanel(new BorderLayout());
        getPane().addTab(Messages.getString("BitmapJoinIndexPropertyDialogOracle.ColumnsSortOrder"), sortOrderPanel);

        columnsTable = new JTable();
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setAlignment(attributes, StyleConstants.ALIGN_LEFT);

        JScrollPane sc = new JScrollPane(columnsTable);
        sc.setPreferredSize(new Dimension(395, height));
        sc.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

        sortOrderPanel.add(sc);
    }

    /**
     * Copies the selected list into an array in list order, so sort-order rows and dimension-table
     * rows follow the order in which columns were selected. The cast throws if the list holds
     * anything other than ColumnProxyOraclev9i.
     */
    private void initColumnsSortOrderAndDimensionKeys() {
        ColumnProxyOraclev9i selectedColumns[] = new ColumnProxyOraclev9i[selectedColumnsModel.size()];

        for (int i = 0; i < selectedColumnsModel.size(); i++)
            selectedColumns[i] = (ColumnProxyOraclev9i) selectedColumnsModel.elementAt(i);

        initColumnsSortOrder(selectedColumns);
        initDimensionKeys(selectedColumns);

    }

    /**
     * Each rebuild reads sort orders from the index model through ColumnNode, not from the old
     * table, so choices made in the table but not yet applied are replaced. setModel also rebuilds
     * the table's columns, so the ASC/DESC editor has to be installed on column 1 again every
     * time.
     */
    protected void initColumnsSortOrder(ColumnProxyOraclev9i[] selectedColumns) {
        sortModel = new ColumnsSortOrderModel(index, selectedColumns);

        columnsTable.setModel(sortModel);

        sortModel.setUpSortOrderColumn(columnsTable.getColumnModel().getColumn(1));
    }

    /**
     * Removes row 0 rowCount times to empty the model, then adds one row per distinct dimension
     * table, in the order its first selected column appears. Selected columns A.x, B.y and A.z
     * give rows for A and B only. The key comes from the index's stored dimension key when there
     * is one; otherwise it is the table's first primary key, or failing that its first unique key.
     */
    protected void initDimensionKeys(ColumnProxyOraclev9i[] selectedColumns) {
        int rowCount = keysModel.getRowCount();
        for (int i = 0; i < rowCount; i++)
            keysModel.removeRow(0);

        ArrayList dimensionTables = new ArrayList();
        for (int i = 0; i < selectedColumns.length; i++) {
            TableProxyOracle dimensionTable = selectedColumns[i].getTableProxy();

            if (!dimensionTables.contains(dimensionTable)) {
                dimensionTables.add(dimensionTable);
                ModelObject key = index.getDimensionKey(dimensionTable);
                if (key == null) {
                    if (dimensionTable.getPrimaryKeys().size() > 0)
                        key = dimensionTable.getPrimaryKeys().getElement(0);
                    else
                        key = dimensionTable.getUniqueKeys().getElement(0);
                }

                Object[] row = new Object[2];
                row[0] = dimensionTable;
                row[1] = key;

                keysModel.addRow(row);
            }
        }

    }

    /**
     * Depends on keysModel, so it must run after initDimensionKeys. Only column-1 values that are
     * IndexProxy instances are copied into dimensionKeys. The rows are then rebuilt from the
     * columns of those keys.
     */
    private void initDimensionColumns() {

        Object dimensionKeys[] = new Object[keysModel.getRowCount()];

        for (int i = 0; i < keysModel.getRowCount(); i++)
            if (keysModel.getValueAt(i, 1) instanceof IndexProxy)
                dimensionKeys[i] = keysModel.getValueAt(i, 1);

        int rowCount = columnsModel.getRowCount();
        for (int i = 0; i < rowCount; i++)
            columnsModel.removeRow(0);

        // Rows are built only when the base table has at least one column, because index 0 of its
        // columns is the default join target below.
        if (index.getTable().getColumnProxies().length > 0) {

            ArrayList dimensionColumns = new ArrayList();
            for (int i = 0; i < dimensionKeys.length; i++) {
                ColumnProxy keyColumns[] = ((IndexProxy) dimensionKeys[i]).getColumnProxies();
                for (int j = 0; j < keyColumns.length; j++) {

                    // A key column shared by two keys gets a single row. The join partner is the
                    // one stored on the index; otherwise it is the base table's first column. Key
                    // column B.id with no stored join becomes row (B.id, first base column).
                    if (!dimensionColumns.contains(keyColumns[j])) {
                        dimensionColumns.add(keyColumns[j]);
                        ColumnProxyOraclev9i baseColumn = (ColumnProxyOraclev9i) index.getJoinColumn((ColumnProxyOraclev9i) keyColumns[j]);
                        if (baseColumn == null) {
                            baseColumn = (ColumnProxyOraclev9i) index.getTable().getColumnProxies()[0];
                        }

                        Object row[] = new Object[2];
                        row[0] = keyColumns[j];
                        row[1] = baseColumn;
                        columnsModel.addRow(row);
                    }
                }
            }
        }

    }

    /**
     * Clears the index's column list and writes it again as alternating entries: a column ID, then
     * its sort order. Rows "C1,DESC" and "C2,ASC" give C1, DESC, C2, ASC. A row with no second
     * token is skipped, because setIndexColumns is only called once both parts are read.
     */
    protected void applyColumnsSortOrder() {
        Object rows[] = sortModel.getRows();

        index.clearIndexColumns();

        if (rows.length > 0) {
            String columnId = null;
            String sortOrder = null;

            for (int i = 0; i < rows.length; i++) {
                Object object = rows[i];

                if (object instanceof String) {
                    StringTokenizer st = new StringTokenizer(object.toString(), ",");
                    if (st.hasMoreTokens())
                        columnId = st.nextToken().trim();
                    if (st.hasMoreTokens()) {
                        sortOrder = st.nextToken().trim();
                        index.setIndexColumns(columnId);
                        index.setIndexColumns(sortOrder);
                    }
                }
            }
        } else {

            // Used only when the sort model has no rows. Each selected column is written with ASC
            // as its order, in the same alternating layout.
            Object selectedColumns[] = selectedColumnsModel.toArray();

            for (int i = 0; i < selectedColumns.length; i++) {
                index.setIndexColumns(((ColumnProxyOraclev9i) selectedColumns[i]).getObjectID());
                index.setIndexColumns("ASC");
            }
        }
    }

    /**
     * Writes one pair per keys row, table object ID and then key object ID, after clearing the
     * index's previous pairs. Each column-1 value must be an IndexProxy, or the cast throws.
     */
    protected void setDimensionKeys() {
        index.clearDimensionKeys();

        for (int i = 0; i < keysModel.getRowCount(); i++) {

            TableProxyOracle table = (TableProxyOracle) keysModel.getValueAt(i, 0);
            IndexProxy key = (IndexProxy) keysModel.getValueAt(i, 1);

            index.setDimensionKeys(table.getObjectID());
            index.setDimensionKeys(key.getObjectID());

        }

    }

    /**
     * Writes one pair per join row: the dimension column's object ID, then the base-table column's
     * object ID. Both cells must hold ColumnProxyOraclev9i objects.
     */
    protected void setJoinColumns() {
        index.clearJoinColumns();

        for (int i = 0; i < columnsModel.getRowCount(); i++) {

            ColumnProxyOraclev9i dimensionColumn = (ColumnProxyOraclev9i) columnsModel.getValueAt(i, 0);
            ColumnProxyOraclev9i baseTableColumn = (ColumnProxyOraclev9i) columnsModel.getValueAt(i, 1);

            index.setJoinColumns(dimensionColumn.getObjectID());
            index.setJoinColumns(baseTableColumn.getObjectID());

        }
    }

    /**
     * Builds the hash subpartition tablespace tab with the same two-list layout and offsets as the
     * index columns tab.
     */
    private void initHashPartTSView() {
        hashSubPartTS = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("BitmapJoinIndexPropertyDialogOracle.HashCompositeByHashTablespaces"), hashSubPartTS);

        initHashPartTablespaces();
    }

    private void initHashPartTablespaces() {
        initAllHashSubPartTSList();
        initSelectedHashSubPartTSList();
        initHashSubPartTSButtons();
    }

    private void initAllHashSubPartTSList() {
        javax.swing.JLabel allHPart = new javax.swing.JLabel(Messages.getString("BitmapJoinIndexPropertyDialogOracle.AllTableSpaces"));
        hashSubPartTS.add(allHPart);

        allHashSubPartTSModel = new javax.swing.DefaultListModel();
        allHashSubPartTSList = new javax.swing.JList(allHashSubPartTSModel);
        // Selecting a tablespace turns the Add button on, unless the dialog is read-only.
        allHashSubPartTSList.getSelectionModel().addListSelectionListener(new AllHashSubPartTSListSelectionHandler());

        JScrollPane scrollHPart = new JScrollPane(allHashSubPartTSList);
        scrollHPart.setPreferredSize(new Dimension(144, 310));
        scrollHPart.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

        hashSubPartTS.add(scrollHPart);

        setLabelConstraints(getHashSubPartTSLayout(), allHPart, 12, 14);
        setObjectConstraints(getHashSubPartTSLayout(), scrollHPart, 10, 34);
    }

    private void initSelectedHashSubPartTSList() {
        javax.swing.JLabel selectedHPart = new javax.swing.JLabel(Messages.getString("BitmapJoinIndexPropertyDialogOracle.SelectedTableSpaces"));
        hashSubPartTS.add(selectedHPart);

        selectedHashSubPartTSModel = new javax.swing.DefaultListModel();
        selectedHashSubPartTSList = new javax.swing.JList(selectedHashSubPartTSModel);
        selectedHashSubPartTSList.getSelectionModel().addListSelectionListener(new SelectedHashSubPartTSListSelectionHandler());

        JScrollPane scrollHPart = new JScrollPane(selectedHashSubPartTSList);
        scrollHPart.setPreferredSize(new Dimension(145, 310));
        scrollHPart.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

        hashSubPartTS.add(scrollHPart);

        setLabelConstraints(getHashSubPartTSLayout(), selectedHPart, 292, 14);
        setObjectConstraints(getHashSubPartTSLayout(), scrollHPart, 290, 34);

    }

    /**
     * Both buttons start disabled. LocalPartitionListener and initProperties may disable them
     * again even when something is selected.
     */
    private void initHashSubPartTSButtons() {
        bnAddHashSubPartTS = new javax.swing.JButton(ADD_CAPTION);
        bnAddHashSubPartTS.addActionListener(new AddHashSubPartTSActionListener());
        bnAddHashSubPartTS.setEnabled(false);

        hashSubPartTS.add(bnAddHashSubPartTS);

        setObjectConstraints(getHashSubPartTSLayout(), bnAddHashSubPartTS, 175, 145);

        bnRemoveHashSubPartTS = new javax.swing.JButton(REMOVE_CAPTION);
        bnRemoveHashSubPartTS.setEnabled(false);
        bnRemoveHashSubPartTS.addActionListener(new RemoveHashSubPartTSActionListener());

        hashSubPartTS.add(bnRemoveHashSubPartTS);
        setObjectConstraints(getHashSubPartTSLayout(), bnRemoveHashSubPartTS, 175, 175);

        equalizeButtonSizes(bnAddHashSubPartTS, bnRemoveHashSubPartTS);

    }

    protected SpringLayout getHashSubPartTSLayout() {
        return (SpringLayout) hashSubPartTS.getLayout();
    }

    /**
     * Loads the scalar fields first and then fills the candidate columns. Next it moves the stored
     * index columns to the selected list, derives the sort, key and join tables, splits the
     * tablespaces, sets the hash tab's enabled state, and finally inserts the comment. The derived
     * tables read the selected list, so they must come after it is filled.
     */
    public void initProperties() {
        initCaption(index.getName());

        tfName.setText(index.getName());
        cbUser.setSelectedItem(index.getUser());
        cbLocalPartitioning.setSelectedItem(translateYesNoForDisplay(index.getLocalPartitioning()));
        tfTablespace.setText(index.getTablespace());
        cbLogging.setSelectedItem(translateYesNoForDisplay(index.getLogging()));
        cbSegment.setSelectedItem(index.getSegment());
        ifCompress.setValue(index.getCompress());
        cbParallel.setSelectedItem(translateYesNoForDisplay(index.getParallel()));
        tfDegree.setText(index.getDegree());
        cbComputeStatistics.setSelectedItem(translateYesNoForDisplay(index.getComputeStatistics()));
        cbOnline.setSelectedItem(translateYesNoForDisplay(index.getOnline()));

        TableProxySet tables = getStorageDesign().getTableProxySet();
        // Tables are sorted before the loop, so candidate columns appear grouped by table in
        // sorted order, and by name within each table.
        tables.sort();

        for (TableProxyOracle table : (List<TableProxyOracle>) tables.getElements()) {
            // The index's own base table is skipped; the comparison is by reference. Index columns
            // are offered only from other tables.
            if (index.getTable() != table) {
                // Only tables with at least one primary or unique key are offered.
                // initDimensionKeys needs such a key for each dimension table.
                if ((table.getPrimaryKeys().size() > 0) || (table.getUniqueKeys().size() > 0)) {
                    StorageObjectCollection columns = table.getColumns();
                    columns.sortByName();
                    for (int i = 0; i < columns.size(); i++)
                        allColumnsModel.addElement(columns.getElement(i));
                }
            }
        }

        // Each stored entry is looked up in the design. Entries that do not resolve to a
        // ColumnProxyOracle are skipped, and columns that do resolve move from the candidate list
        // to the selected list.
        for (String columnId : (Iterable<String>) index.getIndexColumnSet()) {
            StorageObject col = storageDesign.getStorageObject(columnId);

            if (col instanceof ColumnProxyOracle) {
                allColumnsModel.removeElement(col);
                selectedColumnsModel.addElement(col);
            }
        }

        // Dimension columns are built second because initDimensionColumns reads the key rows that
        // initColumnsSortOrderAndDimensionKeys has just written.
        initColumnsSortOrderAndDimensionKeys();
        initDimensionColumns();

        TableSpaceOracle[] tablespaces = (TableSpaceOracle[]) (TableSpaceOracle[]) getStorageDesign().getTableSpaceSet().toArray();

        for (int i = 0; i < tablespaces.length; i++) {
            TableSpaceOracle tablespace = tablespaces[i];

            // Here, membership is checked by tablespace object ID, matching how setProperties
            // writes the selections back.
            if ((index != null) && (index.getHashPartitionsTableSpacesSet().contains(tablespace.getObjectID())))
                selectedHashSubPartTSModel.addElement(tablespace);
            else
                allHashSubPartTSModel.addElement(tablespace);
        }

        PartitionListOracle partitionList = index.getTable().getPartitionList();
        String partitionType = null;
        if (partitionList != null) {
            partitionType = partitionList.getPartitionType();
        }

        // Reads the stored local partitioning value, not the combo. Otherwise the test is the same
        // as in LocalPartitionListener, so the tab opens in the state the saved settings imply.
        if (index.getLocalPartitioning().equalsIgnoreCase("YES")
                && (partitionType != null)
                && (partitionType.equalsIgnoreCase("COMPOSITE BY HASH")
                        || partitionType.equalsIgnoreCase("HASH BY LIST OF PARTITIONS") || partitionType.equalsIgnoreCase("HASH BY QUANTITY"))) {
            allHashSubPartTSList.setEnabled(true);
            selectedHashSubPartTSList.setEnabled(true);
            bnAddHashSubPartTS.setEnabled(allHashSubPartTSList.getSelectedIndex() != -1);
            bnRemoveHashSubPartTS.setEnabled(selectedHashSubPartTSList.getSelectedIndex() != -1);
        } else {
            allHashSubPartTSList.setEnabled(false);
            selectedHashSubPartTSList.setEnabled(false);
            bnAddHashSubPartTS.setEnabled(false);
            bnRemoveHashSubPartTS.setEnabled(false);
        }

        // The stored comment is inserted at position 0 of the comments view, ahead of any text
        // already there.
        getCommentsList().insert(index.getComment(), 0);
    }

    /**
     * Writes widgets back in order: scalar settings, then index columns, dimension keys and join
     * columns, each of which clears its old data on the index first. Every write is skipped when
     * index is null.
     */
    protected void setProperties() {
        if (index != null) {
            index.setUser((UserOracle) cbUser.getSelectedItem());

            index.setName(tfName.getText());

            index.setLocalPartitioning(translateYesNoForStorage((String) cbLocalPartitioning.getSelectedItem()));

            index.setTablespace(tfTablespace.getText());

            index.setLogging(translateYesNoForStorage((String) cbLogging.getSelectedItem()));

            index.setSegment((SegmentOracle) cbSegment.getSelectedItem());

            index.setCompress(ifCompress.getIntValue());

            index.setParallel(translateYesNoForStorage((String) cbParallel.getSelectedItem()));

            index.setDegree(tfDegree.getText());

            index.setComputeStatistics(translateYesNoForStorage((String) cbComputeStatistics.getSelectedItem()));

            index.setOnline(translateYesNoForStorage((String) cbOnline.getSelectedItem()));

            applyColumnsSortOrder();

            setDimensionKeys();

            setJoinColumns();

            // The selected tablespaces are captured before index.clear() runs. Each
            // TableSpaceOracle entry is then written back by object ID, the same value
            // initProperties checks membership against.
            Object hashSubPartitionsTSSet[] = selectedHashSubPartTSModel.toArray();
            index.clear();

            for (int i = 0; i < hashSubPartitionsTSSet.length; i++) {
                Object object = hashSubPartitionsTSSet[i];
                if (object instanceof TableSpaceOracle) {
                    index.setHashSubPartitionsTableSpaces(((TableSpaceOracle) object).getObjectID());
                }
            }

            index.setComment(getCommentsList().getText());
        }
    }

    /**
     * With a user chosen, the name is qualified before the check: user U1 and name IDX1 are
     * checked as "U1.IDX1". Without a user, the bare name is passed on.
     */
    protected boolean allowName(String name) {
        Object selectedUser = cbUser.getSelectedItem();
        if (selectedUser instanceof UserOracle) {
            name = ((UserOracle) selectedUser).getName() + '.' + name;
        }
        return getStorageObject().allowName(name, true);
    }

    /**
     * Moves every highlighted selected tablespace back to the full list. A value already present
     * there is left where it is.
     */
    private class RemoveHashSubPartTSActionListener implements ActionListener {

        public void actionPerformed(ActionEvent actionevent) {
            if (!selectedHashSubPartTSModel.isEmpty()) {
                Object associations[] = selectedHashSubPartTSList.getSelectedValues();

                for (int i = 0; i < associations.length; i++) {
                    Object object = associations[i];
                    if (!allHashSubPartTSModel.contains(object)) {
                        allHashSubPartTSModel.addElement(object);
                        selectedHashSubPartTSModel.removeElement(object);
                    }
                }
            }
        }
    }

    /**
     * Moves highlighted tablespaces from the full list to the selected list, skipping any that are
     * already selected.
     */
    private class AddHashSubPartTSActionListener implements ActionListener {

        public void actionPerformed(ActionEvent actionevent) {
            if (!allHashSubPartTSModel.isEmpty()) {
                Object associations[] = allHashSubPartTSList.getSelectedValues();

                for (int i = 0; i < associations.length; i++) {
                    Object object = associations[i];
                    if (!selectedHashSubPartTSModel.contains(object)) {
                        selectedHashSubPartTSModel.addElement(object);
                        allHashSubPartTSModel.removeElement(object);
                    }
                }
            }
        }
    }

    /**
     * Ignored when the dialog is read-only, so the buttons stay disabled. It also waits until the
     * selection stops adjusting before it turns Remove on or off.
     */
    private class SelectedHashSubPartTSListSelectionHandler implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent listselectionevent) {
            if (!isEditable())
                return;

            if (!listselectionevent.getValueIsAdjusting()) {
                if (selectedHashSubPartTSList.getSelectedIndex() == -1)
                    bnRemoveHashSubPartTS.setEnabled(false);
                else
                    bnRemoveHashSubPartTS.setEnabled(true);
            }
        }
    }

    private class AllHashSubPartTSListSelectionHandler implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent listselectionevent) {
            if (!isEditable())
                return;

            if (!listselectionevent.getValueIsAdjusting()) {
                if (allHashSubPartTSList.getSelectedIndex() == -1) {
                    bnAddHashSubPartTS.setEnabled(false);
                } else
                    bnAddHashSubPartTS.setEnabled(true);
            }
        }
    }

    /**
     * Two-column model: the ColumnNode, shown by long name, and its sort order. Only the
     * sort-order column can be edited, and only while the dialog is editable.
     */
    protected class ColumnsSortOrderModel extends AbstractTableModel {

        final String[] COL_NAMES = new String[] { Messages.getString("BitmapJoinIndexPropertyDialogOracle.ColumnName"),
                Messages.getString("BitmapJoinIndexPropertyDialogOracle.SortOrder") };

        private ArrayList columns = new ArrayList();

        public ColumnsSortOrderModel(BitmapJoinIndexOraclev9i index, ColumnProxyOraclev9i column[]) {
            for (int i = 0; i < column.length; i++) {
                columns.add(new ColumnNode(index, column[i]));
            }
        }

        public int getColumnCount() {
            return COL_NAMES.length;
        }

        public int getRowCount() {
            return columns.size();
        }

        public void dataChanged() {
            fireTableDataChanged();
        }

        public String getColumnName(int col) {
            return COL_NAMES[col];
        }

        public Object getValueAt(int row, int col) {
            ColumnNode node = (ColumnNode) columns.get(row);
            if (col == 0) {
                return node;
            } else {
                return node.sortOrder;
            }
        }

        public boolean isCellEditable(int row, int col) {
            if (!isEditable())
                return false;

            if (col != 0) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Turns each row into "objectId,sortOrder". A node with ID C1 and order DESC gives
         * "C1,DESC", which applyColumnsSortOrder splits on the comma.
         */
        public Object[] getRows() {
            int rowCount = getRowCount();
            Object[] result = new Object[rowCount];
            for (int i = 0; i < rowCount; i++) {
                result[i] = ((ColumnNode) getValueAt(i, 0)).getColumnId() + "," + (String) getValueAt(i, 1);
            }
            return result;
        }

        /**
         * Edits to column 0 are ignored. A column-1 edit replaces the node's sort order and
         * repaints only that cell.
         */
        public void setValueAt(Object object, int row, int col) {
            ColumnNode node = (ColumnNode) columns.get(row);
            if (col == 1) {
                node.sortOrder = (String) object;
                fireTableCellUpdated(row, col);
            }
        }

        /**
         * Installs an editor that offers only ASC and DESC, plus a tooltip renderer. The header
         * tooltip is applied only when the column already has a header renderer of type
         * DefaultTableCellRenderer.
         */
        public void setUpSortOrderColumn(TableColumn sportColumn) {

            JComboBox comboBox = new JComboBox();
            comboBox.addItem("ASC");
            comboBox.addItem("DESC");
            sportColumn.setCellEditor(new DefaultCellEditor(comboBox));

            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setToolTipText(Messages.getString("BitmapJoinIndexPropertyDialogOracle.ClickForComboBox"));
            sportColumn.setCellRenderer(renderer);

            TableCellRenderer headerRenderer = sportColumn.getHeaderRenderer();
            if (headerRenderer instanceof DefaultTableCellRenderer)
                ((DefaultTableCellRenderer) headerRenderer).setToolTipText(Messages.getString("BitmapJoinIndexPropertyDialogOracle.ClickTheSort"));
        }

        /**
         * Captures the column's long name, object ID and stored sort order when the node is built.
         * Later changes to the column proxy are not reflected.
         */
        public class ColumnNode {
            public String name;
            public String objectId;
            public String sortOrder;

            ColumnNode(BitmapJoinIndexOraclev9i joinIndex, ColumnProxyOraclev9i column) {
                this.name = column.getLongName();
                this.objectId = column.getObjectID();
                this.sortOrder = joinIndex.getColumnSortOrder(column.getObjectID());
            }

            public String toString() {
                return name;
            }

            public String getColumnId() {
                return objectId;
            }

        }

    }

    /**
     * One label is reused for every cell. It is opaque so that the selection background set below
     * is painted.
     */
    class LongNameCellRenderer extends JLabel implements ListCellRenderer {
       
        public LongNameCellRenderer() {
            setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Render a column by its long name
            if (value instanceof ColumnProxyOracle) {
                setText(((ColumnProxyOracle) value).getLongName());
            }
            // Render everything else
            else {
                setText(value.toString());
            }
            setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            return this;
        }
    }

    /**
     * Rebuilds the sort, key and join tables after each column it moves, so removing n columns at
     * once rebuilds them n times.
     */
    private class RemoveColumnsActionListener implements ActionListener {

        public void actionPerformed(ActionEvent actionevent) {
            if (!selectedColumnsModel.isEmpty()) {
                Object associations[] = selectedColumnsList.getSelectedValues();

                for (int i = 0; i < associations.length; i++) {
                    Object object = associations[i];
                    if (!allColumnsModel.contains(object)) {
                        allColumnsModel.addElement(object);
                        selectedColumnsModel.removeElement(object);
                        initColumnsSortOrderAndDimensionKeys();
                        initDimensionColumns();
                    }
                }
            }
        }
    }

    /**
     * Like the remove listener, this rebuilds the derived tables after every added column, so a
     * column's dimension table gets a key row as soon as the column is added.
     */
    private class AddColumnsActionListener implements ActionListener {

        public void actionPerformed(ActionEvent actionevent) {
            if (!allColumnsModel.isEmpty()) {
                Object associations[] = allColumnsList.getSelectedValues();

                for (int i = 0; i < associations.length; i++) {
                    Object object = associations[i];
                    if (!selectedColumnsModel.contains(object)) {
                        selectedColumnsModel.addElement(object);
                        allColumnsModel.removeElement(object);
                        initColumnsSortOrderAndDimensionKeys();
                        initDimensionColumns();
                    }
                }
            }
        }
    }

    /**
     * Turns Remove on or off from the current selection, but only in an editable dialog and only
     * after the selection stops adjusting.
     */
    private class SelectedColumnsListSelectionHandler implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent listselectionevent) {
            if (!isEditable())
                return;

            if (!listselectionevent.getValueIsAdjusting()) {
                if (selectedColumnsList.getSelectedIndex() == -1)
                    bnRemoveColumns.setEnabled(false);
                else
                    bnRemoveColumns.setEnabled(true);
            }
        }
    }

    private class AllColumnsListSelectionHandler implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent listselectionevent) {
            if (!isEditable())
                return;

            if (!listselectionevent.getValueIsAdjusting()) {
                if (allColumnsList.getSelectedIndex() == -1) {
                    bnAddColumns.setEnabled(false);
                } else
                    bnAddColumns.setEnabled(true);
            }
        }
    }

    // Create a JTable subclass

    class DimensionColumnsTable extends javax.swing.JTable {

        /**
         * The same KeysTableModel instance that initDimensionColumnsView takes as columnsModel.
         */
        KeysTableModel dataModel;

        public DimensionColumnsTable() {

            String cNames[] = new String[] { Messages.getString("BitmapJoinIndexPropertyDialogOracle.DimensionTableColumns"),
                    Messages.getString("BitmapJoinIndexPropertyDialogOracle.BaseTableColumns") };

            dataModel = new KeysTableModel(cNames);
            setModel(dataModel);
        }

        public void clearTable() {
            int count = dataModel.getRowCount();

            // Removes rows from the last to the first, so the remaining indexes stay valid as rows
            // go.
            for (int i = count - 1; i > -1; i--)
                dataModel.removeRow(i);
        }

        public JTableHeader getHeader() {
            return tableHeader;
        }

        /**
         * Both columns get a new LabelTableCellRenderer on each call. This renderer shows the
         * value's toString with a leading two-space indent.
         */
        public TableCellRenderer getCellRenderer(int row, int col) {
            if ((col == 0) || (col == 1))
                return new LabelTableCellRenderer();
            else {
                return super.getCellRenderer(row, col);
            }
        }

        /**
         * Column 1 is edited through a combo of the base table's columns, created anew for each
         * edit.
         */
        public TableCellEditor getCellEditor(int row, int col) {
            if (col == 1) {
                return new BaseTableColumnsCellEditor();
            } else
                return super.getCellEditor();
        }
    }

    //renderer   
    class LabelTableCellRenderer extends JLabel implements TableCellRenderer {
        /**
         * Paints with the table's own background whether or not the cell is selected or focused,
         * and shows an empty label for null.
         */
        public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int column) {
            setOpaque(true);
            setBackground(table.getBackground());
            setHorizontalAlignment(LEFT);

            String label = (object == null) ? "" : "  " + object.toString();
            setText(label);
            return this;
        }
    }

    //columns cell editor

    class BaseTableColumnsCellEditor extends DefaultCellEditor {

        JComboBox cbox;

        BaseTableColumnsCellEditor() {
            super(new javax.swing.JComboBox());
            cbox = (JComboBox) getComponent();
        }

        /**
         * The combo's model is rebuilt from the index table's columns every time editing starts,
         * so it reflects the current table. The cell's value is then preselected.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

            cbox.setModel(new DefaultComboBoxModel(index.getTable().getColumnProxies()));
            cbox.setSelectedItem(value);
            return cbox;
        }

    }

    class ComboBoxCellEditor extends DefaultCellEditor {

        JComboBox cbox;

        ComboBoxCellEditor() {
            super(new javax.swing.JComboBox());
            cbox = (JComboBox) getComponent();
        }

        /**
         * Reads the dimension table from column 0 of the same row and offers its primary keys
         * followed by its unique keys. The cast throws if that cell does not hold a
         * TableProxyOraclev9i.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

            TableProxyOraclev9i table_ = (TableProxyOraclev9i) table.getValueAt(row, 0);
            ArrayList keys = new ArrayList();
            keys.addAll(table_.getPrimaryKeys().getElementsList());
            keys.addAll(table_.getUniqueKeys().getElementsList());

            cbox.setModel(new DefaultComboBoxModel(keys.toArray()));
            cbox.setSelectedItem(value);
            return cbox;
        }

    }

    // Create a JTable subclass

    class OptionsTable extends JTable {

        KeysTableModel dataModel;

        public OptionsTable() {

            String cNames[] = new String[] { Messages.getString("BitmapJoinIndexPropertyDialogOracle.DimensionTable"),
                    Messages.getString("BitmapJoinIndexPropertyDialogOracle.TableKey") };

            dataModel = new KeysTableModel(cNames);
            setModel(dataModel);
        }

        public void clearTable() {
            int count = dataModel.getRowCount();

            for (int i = count - 1; i > -1; i--)
                dataModel.removeRow(i);
        }

        public JTableHeader getHeader() {
            return tableHeader;
        }

        public TableCellRenderer getCellRenderer(int row, int col) {
            if ((col == 0) || (col == 1))
                return new LabelTableCellRenderer();
            else {
                return super.getCellRenderer(row, col);
            }
        }

        /**
         * Column 1 is edited through ComboBoxCellEditor, so a key can only be picked from the
         * row's own table.
         */
        public TableCellEditor getCellEditor(int row, int col) {
            if (col == 1) {
                return new ComboBoxCellEditor();
            } else
                return super.getCellEditor();
        }
    }

    /**
     * A DefaultTableModel with column names fixed at construction. Both columns can be edited
     * while the dialog is editable.
     */
    class KeysTableModel extends DefaultTableModel {

        String[] cNames;

        public KeysTableModel(String cNames[]) {
            super();
            this.cNames = cNames;
        }

        public boolean isCellEditable(int row, int column) {
            if (!isEditable())
                return false;

            return (column == 0) || (column == 1);
        }

        public String getColumnName(int columnindex) {
            return cNames[columnindex];
        }

        public int getColumnCount() {
            return cNames.length;
        }

        /**
         * Returns 0 when no data vector exists yet; otherwise returns the vector's size.
         */
        public int getRowCount() {
            if (dataVector == null) {
                return 0;
            }
            return dataVector.size();
        }

        /**
         * Swaps the backing vector directly, with no table-model event fired.
         */
        public void setData(Vector celldata) {
            dataVector = celldata;
        }

        public Vector getData() {
            return dataVector;
        }

        /**
         * The column class is taken from the value in the first row.
         */
        public Class getColumnClass(int columnindex) {
            return getValueAt(0, columnindex).getClass();
        }

        /**
         * Copies one column into a new array in row order, with one entry per current row.
         */
        public Object[] getColumnData(int col) {
            int count = getRowCount();
            Object data[] = new Object[count];

            for (int i = 0; i < count; i++) {
                data[i] = getValueAt(i, col);

            }
            return data;
        }

    }

}
