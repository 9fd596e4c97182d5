/*
 * Edits the SQL Server storage properties of an index on a view in a Swing dialog with General,
 * Columns and Extended Properties tabs. initProperties copies the index's values into the widgets,
 * and setProperties writes the widget values back onto the same index object. Index columns move
 * between an all-columns list and a two-column name/sort-order table. Extended properties are
 * edited as name/value rows. Both the columns and the properties are stored as flat alternating
 * sequences (name, order or name, value), so each table is turned into "a,b" strings and split
 * again on commas when it is saved.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.ConstantsSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexOnViewSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class IndexOnViewPropertyDialogSqlServer extends AbstractSqlServerPropertyDialog {

    /**
     * The storage object passed to the constructor, cast once so the rest of the dialog can use
     * the index-on-view getters and setters.
     */
    private IndexOnViewSqlServer index;

    private JTextField tfView;
    private JComboBox cbUnique;  // value from the list in AbstractSqlServerPropertyDialog
    private JComboBox cbClustered;
    private JComboBox cbFilegroup;
    private JComboBox cbPadIndex;
    private JComboBox cbRecomputeStatistics;
    private JComboBox cbSortInTempDB;
    private JComboBox cbIgnoreDupKey;
    /**
     * Fill factor entry, created with an initial value of 0 and a width of 26 columns, and
     * overwritten from the index in initProperties.
     */
    private JIntegerField ifFillFactor;
    private JPanel columns;
    /**
     * Holds the view columns that are not in the index; selectedColumnsModel holds the ones that
     * are, and the add and remove buttons move a name from one model to the other.
     */
    private DefaultListModel allColumnsModel;
    private JList allColumnsList;
    private JButton bnAdd;
    private JButton bnRemove;
    private JTable selectedColumnsTable;
    /**
     * The same instance as selectedColumnsTable's model; its getRows and getColumnData size their
     * arrays from this field.
     */
    private IndexTableModel selectedColumnsModel;

    private JPanel panelExtProperties;
    private JTable extProperties;
    private JButton bnAddProperty;
    private JButton bnRemoveProperty;
    /**
     * The ExtProperties table's model, taken from the table after it is built so the listeners and
     * initProperties can add and remove rows directly.
     */
    private ExtPropertiesModel model;

    public IndexOnViewPropertyDialogSqlServer(final ApplicationView parent,
                                              StorageDesign design,
                                              StorageObject index)
    {
        super(parent, design, index);
        // The cast assumes the caller passes an IndexOnViewSqlServer; any other StorageObject
        // throws ClassCastException here.
        this.index = (IndexOnViewSqlServer)index;
        // make space for columns tab
        this.setHeight(350);
        initCommentsView(140);
        initCommentsInRDBMS(140);
        pack();
        CommonUtil.centerOnScreen(this);

        // Runs after pack and centering and reads the index field set above; it fills the combo
        // boxes, lists and tables that the init methods create, so they must already exist.
        initProperties();
    }


    public String getCaption() {
        return Messages.getString("IndexOnViewPropertyDialogSqlServer.IndexProperties"); //$NON-NLS-1$
    }


    /**
     * Rows are appended in call order, and the offsets passed to the constraint helpers rise by 30
     * from 50 (view) to 290 (ignore dup key), so inserting a row means shifting every later
     * offset.
     */
    protected void initGeneralView() {
        super.initGeneralView();
        initView();
        initUnique();
        initClustered();
        initFileGroup();
        initPadIndex();
        initFillFactor();
        initRecomputeStatistics();
        initSortInTempDB();
        initIgnoreDupKey();
    }


    private void initView() {
        JLabel lbTableName = new JLabel(Messages.getString("IndexOnViewPropertyDialogSqlServer.View")); //$NON-NLS-1$
        general.add(lbTableName);

        tfView = new JTextField("", 26); //$NON-NLS-1$
        // Read-only because the view is fixed by the index; initProperties fills in the view's
        // name.
        tfView.setEditable(false);
        general.add(tfView);

        setLabelConstraints(lbTableName, 50);
        setObjectConstraints(tfView, 50);
    }


    private void initUnique() {
        JLabel lbUnique = new JLabel(Messages.getString("IndexOnViewPropertyDialogSqlServer.Unique")); //$NON-NLS-1$
        general.add(lbUnique);

        cbUnique = new JComboBox(YES_NO);
        setBG(cbUnique);
        cbUnique.setPreferredSize(tfName.getPreferredSize());
        general.add(cbUnique);

        setLabelConstraints(lbUnique, 80);
        setObjectConstraints(cbUnique, 80);
    }


    private void initClustered() {
        JLabel lbClustered = new JLabel(Messages.getString("IndexOnViewPropertyDialogSqlServer.Clustered")); //$NON-NLS-1$
        general.add(lbClustered);

        cbClustered = new JComboBox(YES_NO);
        setBG(cbClustered);
        cbClustered.setPreferredSize(tfName.getPreferredSize());
        general.add(cbClustered);

        setLabelConstraints(lbClustered, 110);
        setObjectConstraints(cbClustered, 110);
    }


    private void initFileGroup() {
        JLabel lbfileGroup = new JLabel(Messages.getString("IndexOnViewPropertyDialogSqlServer.Filegroup")); //$NON-NLS-1$
        general.add(lbfileGroup);

        // Created empty; initProperties adds the database's filegroups, so the list depends on the
        // view having a database.
        cbFilegroup = new JComboBox();
        setBG(cbFilegroup);
        cbFilegroup.setPreferredSize(tfName.getPreferredSize());
        general.add(cbFilegroup);

        setLabelConstraints(lbfileGroup, 140);
        setObjectConstraints(cbFilegroup, 140);
    }


    private void initPadIndex() {
        JLabel lbPadIndex = new JLabel(Messages.getString("IndexOnViewPropertyDialogSqlServer.PadIndex")); //$NON-NLS-1$
        general.add(lbPadIndex);

        cbPadIndex = new JComboBox(YES_NO);
        setBG(cbPadIndex);
        cbPadIndex.setPreferredSize(tfName.getPreferredSize());
        general.add(cbPadIndex);

        setLabelConstraints(lbPadIndex, 170);
        setObjectConstraints(cbPadIndex, 170);
    }


    private void initFillFactor() {
        JLabel lbFillFactor = new JLabel(Messages.getString("IndexOnViewPropertyDialogSqlServer.FillFactor")); //$NON-NLS-1$
        general.add(lbFillFactor);

        // The field carries no range limit, so any integer typed here reaches setFillFactor.
        ifFillFactor = new JIntegerField(0, 26);
        general.add(ifFillFactor);

        setLabelConstraints(lbFillFactor, 200);
        setObjectConstraints(ifFillFactor, 200);
    }


    private void initRecomputeStatistics() {
        JLabel lbRecomputeStatistics = new JLabel(
                Messages.getString("IndexOnViewPropertyDialogSqlServer.RecomputeStat")); //$NON-NLS-1$
        general.add(lbRecomputeStatistics);

        // Uses the AUTO/NO choice list rather than YES_NO, and its value is stored without yes/no
        // translation in both directions.
        cbRecomputeStatistics = new JComboBox(ConstantsSqlServer.AUTO_NO_CHOICES);
        setBG(cbRecomputeStatistics);
        cbRecomputeStatistics.setPreferredSize(tfName.getPreferredSize());
        general.add(cbRecomputeStatistics);

        setLabelConstraints(lbRecomputeStatistics, 230);
        setObjectConstraints(cbRecomputeStatistics, 230);
    }


    private void initSortInTempDB() {
        JLabel lbSortInTempDB = new JLabel(Messages.getString("IndexOnViewPropertyDialogSqlServer.SortInTempDB")); //$NON-NLS-1$
        general.add(lbSortInTempDB);

        cbSortInTempDB = new JComboBox(YES_NO);
        setBG(cbSortInTempDB);
        cbSortInTempDB.setPreferredSize(tfName.getPreferredSize());
        general.add(cbSortInTempDB);

        setLabelConstraints(lbSortInTempDB, 260);
        setObjectConstraints(cbSortInTempDB, 260);
    }


    private void initIgnoreDupKey() {
        JLabel lbIgnoreDupKey = new JLabel(Messages.getString("IndexOnViewPropertyDialogSqlServer.IgnoreDupKey")); //$NON-NLS-1$
        general.add(lbIgnoreDupKey);

        cbIgnoreDupKey = new JComboBox(YES_NO);
        setBG(cbIgnoreDupKey);

        cbIgnoreDupKey.setPreferredSize(tfName.getPreferredSize());
        general.add(cbIgnoreDupKey);

        setLabelConstraints(lbIgnoreDupKey, 290);
        setObjectConstraints(cbIgnoreDupKey, 290);
    }


    /**
     * Adds the Columns tab before the Extended Properties tab, so the tabs appear in that order
     * after the ones the base dialog adds.
     */
    protected void addTabs() {
        initColumnsView();
        initExtProperties();
    }


    private void initColumnsView() {
        columns = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("IndexOnViewPropertyDialogSqlServer.Columns"), columns); //$NON-NLS-1$

        initAllColumnsList();
        initSelectedColumnsList();
        initButtons();
    }


    private void initAllColumnsList() {
        JLabel lbAllColumns = new JLabel(Messages.getString("IndexOnViewPropertyDialogSqlServer.AllColumns")); //$NON-NLS-1$
        columns.add(lbAllColumns);

        allColumnsModel = new DefaultListModel();
        allColumnsList = new JList(allColumnsModel);
        // The add button is enabled only while something in this list is selected; see
        // AllListSelectionHandler.
        allColumnsList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());

        JScrollPane spAllColumns = new JScrollPane(allColumnsList);
        spAllColumns.setPreferredSize(new Dimension(120, 280));
        spAllColumns.setBorder(BorderFactory.createEtchedBorder(0));
        columns.add(spAllColumns);

        setLabelConstraints(getColumnsLayout(), lbAllColumns, 12, 14);
        setObjectConstraints(getColumnsLayout(), spAllColumns, 10, 32);
    }


    private void initSelectedColumnsList() {
        JLabel lbSelectedColumns = new JLabel(Messages.getString("IndexOnViewPropertyDialogSqlServer.SelectedColumns")); //$NON-NLS-1$
        columns.add(lbSelectedColumns);

        // Column 0 holds the column name and column 1 the sort order; setUpSortOrderColumn turns
        // column 1 into an ASC/DESC combo editor.
        selectedColumnsTable = new JTable(new IndexTableModel());
        selectedColumnsModel = (IndexTableModel)selectedColumnsTable.getModel();
        setUpSortOrderColumn(selectedColumnsTable.getColumnModel().getColumn(1));
        selectedColumnsTable.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());

        JScrollPane spSelectedColumns = new JScrollPane(selectedColumnsTable);
        spSelectedColumns.setPreferredSize(new Dimension(165, 280));
        spSelectedColumns.setBorder(BorderFactory.createEtchedBorder(0));
        columns.add(spSelectedColumns);

        setLabelConstraints(getColumnsLayout(), lbSelectedColumns, 242, 14);
        setObjectConstraints(getColumnsLayout(), spSelectedColumns, 240, 36);
    }


    private void initButtons() {
        bnAdd = new JButton(Messages.getString("IndexOnViewPropertyDialogSqlServer.AddL")); //$NON-NLS-1$
        bnAdd.addActionListener(new AddColumnsActionListener());
        // Both buttons start disabled, and the selection handlers turn them on once a row in the
        // matching list is selected.
        bnAdd.setEnabled(false);
        columns.add(bnAdd);

        setObjectConstraints(getColumnsLayout(), bnAdd, 140, 135);

        bnRemove = new JButton(Messages.getString("IndexOnViewPropertyDialogSqlServer.RemoveL")); //$NON-NLS-1$
        bnRemove.setEnabled(false);
        bnRemove.addActionListener(new RemoveColumnsActionListener());
        columns.add(bnRemove);

        setObjectConstraints(getColumnsLayout(), bnRemove, 140, 165);

        // Gives the two buttons one shared size so the labels line up in the gap between the two
        // lists.
        equalizeButtonSizes(bnAdd, bnRemove);
    }


    /**
     * Applies to the column it is given; the dialog passes the selected-columns table's sort-order
     * column.
     */
    public void setUpSortOrderColumn(TableColumn sportColumn) {
        //Set up the editor for the sort order cells.
        JComboBox cbColumnOrder = new JComboBox();
        cbColumnOrder.addItem("ASC");
        cbColumnOrder.addItem("DESC");
        // Only the editor combo's starting item; a newly added row still holds "" until it is
        // edited, and getRows stores that as ASC.
        cbColumnOrder.setSelectedItem("ASC");  // 1st item as default
        sportColumn.setCellEditor(new DefaultCellEditor(cbColumnOrder));

        // Set up tool tips for the sort order cells.
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setToolTipText(Messages.getString("IndexOnViewPropertyDialogSqlServer.ClickForComboBox")); //$NON-NLS-1$
        sportColumn.setCellRenderer(renderer);

        // Set up tool tip for the sort order column header.
        TableCellRenderer headerRenderer = sportColumn.getHeaderRenderer();
        // The header tip is set only when the column has its own DefaultTableCellRenderer; a null
        // header renderer fails the instanceof test and is skipped.
        if (headerRenderer instanceof DefaultTableCellRenderer) {
            ((DefaultTableCellRenderer) headerRenderer).setToolTipText(Messages
                    .getString("IndexOnViewPropertyDialogSqlServer.ClickTheSortOrder")); //$NON-NLS-1$
        }
    }


    /**
     * Casts the columns panel's layout, so it must not be called before initColumnsView has
     * created that panel with a SpringLayout.
     */
    protected SpringLayout getColumnsLayout() {
        return (SpringLayout) columns.getLayout();
    }


    protected SpringLayout getExtPropertiesLayout() {
        return (SpringLayout) panelExtProperties.getLayout();
    }


    /**
     * Order matters: initAllExtProperties creates panelExtProperties and the table, which the
     * button set-up then adds to and reads from.
     */
    private void initExtProperties() {
        initAllExtProperties();
        initExtPropertiesButtons();
    }


    private void initExtPropertiesButtons() {

        bnAddProperty = new JButton(Messages.getString("IndexOnViewPropertyDialogSqlServer.Add")); //$NON-NLS-1$
        bnRemoveProperty = new JButton(Messages.getString("IndexOnViewPropertyDialogSqlServer.Remove")); //$NON-NLS-1$

        bnAddProperty.addActionListener(new AddExtPropertyActionListener());
        panelExtProperties.add(bnAddProperty);
        setObjectConstraints(getExtPropertiesLayout(), bnAddProperty, 5, 292);

        bnRemoveProperty.addActionListener(new RemoveExtPropertyActionListener());
        panelExtProperties.add(bnRemoveProperty);
        setObjectConstraints(getExtPropertiesLayout(), bnRemoveProperty, 90, 292);

        equalizeButtonSizes(bnAddProperty, bnRemoveProperty);
    }


    private void initAllExtProperties(){

        panelExtProperties = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("IndexOnViewPropertyDialogSqlServer.ExtendedProperties"), panelExtProperties); //$NON-NLS-1$

        extProperties = new ExtProperties();
        // The standard Swing client property that stops an open cell edit when the table loses
        // focus, so a typed name or value reaches the model before setProperties reads it.
        extProperties.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);//$NON-NLS-1$
        extProperties.setPreferredScrollableViewportSize(new Dimension(416, 288));
        JScrollPane scrollPane = new JScrollPane(extProperties);
        scrollPane.setPreferredSize(new Dimension(416, 288));
        // The cast holds because the ExtProperties constructor installs an ExtPropertiesModel.
        model = (ExtPropertiesModel)extProperties.getModel();
        setBG(extProperties);
        panelExtProperties.add(scrollPane);
    }


    public void initProperties() {

        initCaption(index.getName());

        tfName.setText(index.getName());

        ContainedObject[] all =
                ((TableView)index.getView().getObject()).getColumns();
        // The stored column set is read as alternating entries, column name then sort order, the
        // same pairing setProperties writes with two setCols calls.
        Object[] storedCols = index.getColSet().toArray();

        for (int i = 0; i < all.length; i++) {
            String col = all[i].getName();

            if (index.getColSet().contains(col)) {
                // Columns already in the index start on the selected side with their stored sort
                // order shown; every other view column goes to the all-columns list, so each
                // column appears in exactly one of the two lists.
                String order = "ASC"; //$NON-NLS-1$
                // Steps two entries at a time over the pairs; with stored {"A","DESC","B","ASC"}
                // and col "B" it stops at j = 2 and takes "ASC". A column with no matching pair
                // keeps the default ASC.
                for (int j = 0; j + 1 < storedCols.length; j += 2) {
                    if (col.equals(storedCols[j])) {
                        order = (String)storedCols[j + 1];
                        break;
                    }
                }
                selectedColumnsModel.addRow(new Object[] { col, order });
            }
            else {
                allColumnsModel.addElement(col);
            }
        }

        tfView.setText(index.getView().getName());

        cbUnique.setSelectedItem(translateYesNoForDisplay(index.getUnique()));

        cbClustered.setSelectedItem(translateYesNoForDisplay(index.getClustered()));

        if (((StorageObjectCollection)index.getView().getChild(0)).iterator().hasNext() &&
                index == ((StorageObjectCollection)index.getView().getChild(0)).iterator().next()) {
            // if this is the first index then it is clustered;
            // this combo should be disabled
            cbUnique.setEnabled(false);
            cbClustered.setEnabled(false);
        }

        // The view's database may be null, and then the filegroup combo stays empty.
        DataBaseSqlServer database = (DataBaseSqlServer)index.getView().getDataBase();

        if (database != null) {
            Iterator itr = ((StorageObjectCollection)database.getChild(0)).iterator();

            while (itr.hasNext()) {
                cbFilegroup.addItem((FileGroupSqlServer)itr.next());
            }
        }
        // For a non-editable JComboBox an item missing from the list is not selected, so with no
        // database or an unknown filegroup nothing is chosen.
        cbFilegroup.setSelectedItem(index.getFilegroup());

        //ext Props
        if (index.getExtPropsSet() != null) {
            String propName;
            String propValue;
            // The extended properties are read as alternating name and value entries; the loop
            // body advances i a second time so that each pass uses one pair, for example
            // {"Owner","dbo"} gives one row.
            Object[] props = index.getExtPropsSet().toArray();
            for (int i=0; i<props.length; i++) {
                propName = (String)props[i];
                propValue = (String)props[++i];
                // columns[0]  --> propName
                // columns[1]  --> propValue
                Object[] columns = {propName, propValue};
                model.addRow(columns);
            }
        }

        cbPadIndex.setSelectedItem(translateYesNoForDisplay(index.getPadIndex()));

        ifFillFactor.setValue(index.getFillFactor());

        // Passed through unchanged because this combo lists the AUTO/NO choices, not the
        // translated yes/no values.
        cbRecomputeStatistics.setSelectedItem(index.getRecomputeStatistics());

        cbSortInTempDB.setSelectedItem(translateYesNoForDisplay(index.getSortInTempDB()));

        cbIgnoreDupKey.setSelectedItem(translateYesNoForDisplay(index.getIgnoreDupKey()));
        // Ignore dup key can only be edited for a unique index; the test uses the stored value,
        // case-insensitively, not the translated display text.
        if (index.getUnique().equalsIgnoreCase("NO")) { //$NON-NLS-1$
            cbIgnoreDupKey.setEnabled(false);
        }

        // Both comment areas receive their text at offset 0, in front of anything already in them.
        getCommentsList().insert(index.getComment(), 0);

        taCommentsInRDBMS.insert(index.getCommentInRDBMS(), 0);

    }


    /**
     * Writes back in a fixed order: scalar settings, then the fill factor, then the index columns,
     * and last the extended properties.
     */
    protected void setProperties() {
        if (index != null) {
            index.setName(tfName.getText());
            index.setComment(getCommentsList().getText());
            index.setCommentInRDBMS(taCommentsInRDBMS.getText());
            index.setUnique(translateYesNoForStorage((String)cbUnique.getSelectedItem()));
            index.setClustered(translateYesNoForStorage((String)cbClustered.getSelectedItem()));
            index.setFilegroup((FileGroupSqlServer)cbFilegroup.getSelectedItem());
            index.setPadIndex(translateYesNoForStorage((String)cbPadIndex.getSelectedItem()));
            index.setRecomputeStatistics((String)cbRecomputeStatistics.getSelectedItem());
            index.setSortInTempDB(translateYesNoForStorage((String)cbSortInTempDB.getSelectedItem()));
            index.setIgnoreDupKey(translateYesNoForStorage((String)cbIgnoreDupKey.getSelectedItem()));

            // update the fill factor.
            index.setFillFactor(ifFillFactor.getIntValue());
            // Reloads the field from the index, so the dialog shows the fill factor the index
            // holds after the setter has run.
            ifFillFactor.setValue(index.getFillFactor());

            // The rows are taken from the table before index.clear is called, and each one is then
            // written back as a name call followed by an order call.
            Object[] rows = selectedColumnsModel.getRows();
            index.clear();

            String sCol = null;
            String sSortOrder = null;

            for (int i = 0; i < rows.length; i++) {
                Object rowValue = rows[i];

                // Each row arrives as "name,order", for example "COL_A,DESC", and is split at the
                // comma with both parts trimmed; a pair is written only when both tokens are
                // present.
                if (rowValue instanceof String) {

                    StringTokenizer strtok =
                        new StringTokenizer(rowValue.toString(), ","); //$NON-NLS-1$

                    if (strtok.hasMoreTokens()) {
                        sCol = strtok.nextToken().trim();
                    }

                    if (strtok.hasMoreTokens()) {
                        sSortOrder = strtok.nextToken().trim();

                        if (index != null) {
                            index.setCols(sCol);
                            index.setCols(sSortOrder);
                        }
                    }
                }
            }


            // Extended properties are saved the same way as "name,value" strings; a row with an
            // empty value, such as "Owner,", gives only one token, so no pair is written for it.
            Object[] rowsforExtProps = model.getRows();

            String sPropName = null;
            String sPropValue = null;

            for (int i = 0; i < rowsforExtProps.length; i++) {
                Object rowValue = rowsforExtProps[i];

                if (rowValue instanceof String) {

                        StringTokenizer strtok =
                            new StringTokenizer(rowValue.toString(), ","); //$NON-NLS-1$

                        if (strtok.hasMoreTokens()) {
                            sPropName = strtok.nextToken().trim();
                        }

                        if (strtok.hasMoreTokens()) {
                            sPropValue = strtok.nextToken().trim();

                            index.setProps(sPropName);
                            index.setProps(sPropValue);
                        }
                    }
                }
            }
    }


    /**
     * Keeps the remove button in step with the table selection and ignores intermediate events
     * fired while the selection is still being dragged.
     */
    private class SelectedListSelectionHandler implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {

            if (!e.getValueIsAdjusting()) {
                int row = selectedColumnsTable.getSelectedRowCount();

                if (row == 0) {
                    bnRemove.setEnabled(false);
                } else {
                    bnRemove.setEnabled(true);
                }
            }
        }
    }


    /**
     * Keeps the add button in step with the all-columns list; getSelectedIndex returns -1 when
     * nothing is selected.
     */
    private class AllListSelectionHandler implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {

            if (!e.getValueIsAdjusting()) {
                int index = allColumnsList.getSelectedIndex();

                if (index == -1) {
                    bnAdd.setEnabled(false);
                } else {
                    bnAdd.setEnabled(true);
                }
            }
        }
    }


    private class RemoveColumnsActionListener implements ActionListener {

        public void actionPerformed(ActionEvent ae) {

            if (selectedColumnsModel.getRowCount() > 0) {
                int[] selectedRows = selectedColumnsTable.getSelectedRows();

                // remove from the bottom up so the remaining indices stay valid
                for (int i = selectedRows.length - 1; i >= 0; i--) {
                    String col = (String)selectedColumnsModel.getValueAt(selectedRows[i], 0);
                    // A removed column is added at the end of the all-columns list, not at its
                    // original position among the view's columns.
                    allColumnsModel.addElement(col);
                    selectedColumnsModel.removeRow(selectedRows[i]);
                }
            }
        }
    }


    /**
     * Moves every selected name to the selected-columns table, so the two lists never hold the
     * same column at once.
     */
    private class AddColumnsActionListener implements ActionListener {

        public void actionPerformed(ActionEvent ae) {

            if (!allColumnsModel.isEmpty()) {
                Object[] selectedColumns =
                    allColumnsList.getSelectedValues();

                for (int i = 0; i < selectedColumns.length; i++) {
                    String col = (String)selectedColumns[i];
                    allColumnsModel.removeElement(col);
                    // The new row starts with an empty sort order, which getRows saves as ASC
                    // unless the user picks DESC first.
                    selectedColumnsModel.addRow(new String[] { col, "" }); //$NON-NLS-1$
                }
            }
        }
    }


    /**
     * Table model for the index columns, with every cell editable and its column titles taken from
     * the message bundle.
     */
    class IndexTableModel extends DefaultTableModel {

        String[] cNames = { Messages.getString("IndexOnViewPropertyDialogSqlServer.ColumnName"),
                            Messages.getString("IndexOnViewPropertyDialogSqlServer.SortOrder")}; //$NON-NLS-1$ //$NON-NLS-2$


        public boolean isCellEditable(int row, int col) {
            return true;
        }

        public String getColumnName(int i) {
            return cNames[i];
        }

        public int getColumnCount() {
            return cNames.length;
        }

        /**
         * Treats a missing data vector as an empty table, so the row count is 0 rather than a
         * failure.
         */
        public int getRowCount() {

            if (dataVector == null) {
                return 0;
            } else {
                return dataVector.size();
            }
        }

        public void setData(Vector data) {
            dataVector = data;
        }

        public Vector getData() {
            return dataVector;
        }

        public Class getColumnClass(int column) {
            return getValueAt(0,column).getClass();
        }

        public Object[] getColumnData(int col) {
            int rowNum = selectedColumnsModel.getRowCount();
            Object[] colData = new Object[rowNum];

            for (int i = 0; i < rowNum; i++) {
                colData[i] = getValueAt(i,col);
            }

            return colData;
        }

        /**
         * Builds one "name,order" string per row for setProperties, replacing a null or empty
         * order with ASC: {"C1","DESC"} becomes "C1,DESC" and {"C2",""} becomes "C2,ASC".
         */
        public Object[] getRows() {
            int total = selectedColumnsModel.getRowCount();
            Object[] rows = new Object[total];

            for (int i = 0; i < total; i++) {
                String s = null;

                if ((getValueAt(i, 1) != null) &&
                    !((String) getValueAt(i, 1)).equalsIgnoreCase("")) { //$NON-NLS-1$
                    s = (String) getValueAt(i, 0) + ',' +
                            (String) getValueAt(i, 1);
                } else {
                    s = (String) getValueAt(i, 0) + ',' + "ASC"; //$NON-NLS-1$
                }

                rows[i] = s;
            }
            return rows;
        }
    }


    /**
     * Table model for the extended-property name/value pairs, with every cell editable and its
     * column titles taken from the message bundle.
     */
    class ExtPropertiesModel extends DefaultTableModel {

       String[] cNames = { Messages.getString("IndexOnViewPropertyDialogSqlServer.PropertyName"),  //$NON-NLS-1$
                           Messages.getString("IndexOnViewPropertyDialogSqlServer.PropertyValue") }; //$NON-NLS-1$

        public boolean isCellEditable(int row, int col) {
            return true;
        }


        public String getColumnName(int i) {
            return cNames[i];
        }


        public int getColumnCount() {
            return cNames.length;
        }


        public int getRowCount() {
            if (dataVector==null) {
                return 0;
            } else {
                return dataVector.size();
            }
        }


        public void setData(Vector data) {
            dataVector = data;
        }


        public Vector getData() {
            return dataVector;
        }

        public Class getColumnClass(int column) {
            return getValueAt(0, column).getClass();
        }

        public Object[] getColumnData(int col) {
            int rowNum = model.getRowCount();
            Object[] colData = new Object[rowNum];

            for (int i=0; i<rowNum; i++) {
                colData[i] = getValueAt(i, col);
            }

            return colData;
        }


        public Object[] getPropertyNameColumn() {
            int rowNum = model.getRowCount();
            Object[] colData = new Object[rowNum];

            return colData;
        }


        /**
         * Joins each row into "name,value" for setProperties; no default is filled in, unlike
         * IndexTableModel.getRows.
         */
        public Object[] getRows() {
            int total = model.getRowCount();
            Object[] rows = new Object[total];

            for (int i = 0; i < total; i++) {
                String s;
                s = (String)getValueAt(i,0) + ',' + (String)getValueAt(i,1);
                rows[i] = s;
            }
            return rows;
        }


        public Object[] getPropertyValueColumn() {

            int rowNum = model.getRowCount();
            Object[] colData = new Object[rowNum];

            for (int i=0; i<rowNum; i++) {
                if ((getValueAt(i, 2) != null ) &&
                    !(((String)getValueAt(i, 2)).trim().equalsIgnoreCase(""))) { //$NON-NLS-1$
                   colData[i] = getValueAt(i, 2);
                }
            }
            return colData;
        }


        /**
         * Forwards the event unchanged to this model's own listeners, such as the ExtProperties
         * table.
         */
        public void tableChanged(TableModelEvent e) {
            fireTableChanged(e);
        }

    }


    /**
     * Renders extended-property cells as a label that follows the table's selection colours.
     */
    class ExtPropertiesCellRenderer extends JLabel
        implements TableCellRenderer {

        public ExtPropertiesCellRenderer() {
            super();
        }


        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int c) {

            // The label must be opaque, or the background colours set below are not painted.
            setOpaque(true);

            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            }
            else {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }


            setHorizontalAlignment(SwingConstants.LEFT);

            // A null value shows as an empty cell; other values are indented by two spaces.
            setText(value == null ? "" : "  " + value.toString()); //$NON-NLS-1$ //$NON-NLS-2$
            return this;
        }
    }


    /**
     * A JTable that builds its own ExtPropertiesModel and installs the left-aligned renderer on
     * both of its columns.
     */
    class ExtProperties extends JTable  {

        ExtPropertiesModel dataModel;

        public ExtProperties() {

            dataModel = new ExtPropertiesModel();
            this.setModel(dataModel);

            TableColumnModel tableColumnModel = this.getColumnModel();
            int k;
            for (k=0; k<2; k++) {
                tableColumnModel.getColumn(k).setCellRenderer(new ExtPropertiesCellRenderer());
            }

            initColumnSizes();
        }


        /**
         * Removes rows from the last to the first, so each index it passes is still valid when its
         * row is removed.
         */
        public void clearTable() {
            int rowCount = dataModel.getRowCount() - 1;
            while (rowCount > -1) {
                dataModel.removeRow(rowCount--);
            }
        }


        public JTableHeader getHeader() {
            return this.tableHeader;
        }


        /**
         * Sets preferred widths of 50 for the name column and 150 for the value column; the table
         * can still resize them to its viewport.
         */
        private void initColumnSizes() {

        TableColumn column = null;

        for (int i = 0; i < 2; i++) {
            column = this.getColumnModel().getColumn(i);

            if (i==0) {
                column.setPreferredWidth(50);
            } else if (i==1){
                column.setPreferredWidth(150);
            }
        }
    }
}

	/**
	 * Appends an empty name/value row, selects its first cell and gives the table focus so the
	 * user can type the name straight away.
	 */
	private class AddExtPropertyActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			model.addRow(new Object[] { "", "" }); //$NON-NLS-1$ //$NON-NLS-2$
			extProperties.updateUI();
			extProperties.changeSelection(model.getRowCount() - 1, 0, false,
					false);
			extProperties.requestFocus();
		}
	}

	/**
	 * Walks the rows from the bottom up so removing a selected row does not shift the rows still
	 * to be checked; it does nothing when the table is empty.
	 */
	private class RemoveExtPropertyActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (model.getRowCount() >= 1) {
				for (int i = model.getRowCount() - 1; i >= 0; i--) {
					if (extProperties.isRowSelected(i)) {
						model.removeRow(i);
					}
				}
				extProperties.updateUI();
			}
		}
	}
}
