/*
 * Edits an Oracle 9i unique constraint in a tabbed dialog. The tabs are a general tab (state
 * flags, index choice, exceptions table), a read-only column list, a global partitioning tab and a
 * using-index tab. initGeneralView and addTabs build the widgets. initProperties, run last in the
 * constructor, copies the constraint's values into them. setProperties writes the widget values
 * back to the constraint and to the storage design. The using-index combo drives the other tabs:
 * its listener enables or clears the using-index controls and fills the partitioning tab only for
 * the global partitioned choice, where Add and Remove move column proxies between two lists.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.ContainerObjectPH_ShortName;
import oracle.dbtools.crest.model.design.KeyObjectSet;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UniqueOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionsListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Widgets are fields because each is filled in initProperties and read again in setProperties, so
 * the two methods must agree on which widget holds which property.
 */
public class UniqueConstraintPropertyDialogOraclev9i extends AbstractOraclePropertyDialog {
    /**
     * Display strings for the using-index combo. initProperties and setProperties map them to and
     * from the model's own choices with translate, in opposite directions. The listener compares
     * the selected string against them case-insensitively.
     */
    private static final String NO_INDEX = NO;
    private static final String LOCAL_PARTITIONED = "LOCAL PARTITIONED";
    private static final String GLOBAL_PARTITIONED = "GLOBAL PARTITIONED";
    private static final String BY_INDEX_NAME = "BY INDEX NAME";
    private static final String BY_CREATE_INDEX_STATEMENT = "BY CREATE INDEX STATEMENT";

    /**
     * The listener handles four of these by name and treats anything else as GLOBAL_PARTITIONED,
     * so a sixth entry would also turn partitioning on.
     */
    private static final String[] USING_INDEX_CHOICES = new String[]{NO_INDEX, LOCAL_PARTITIONED, GLOBAL_PARTITIONED, BY_INDEX_NAME, BY_CREATE_INDEX_STATEMENT};

    /**
     * Display strings for the index sort combo, mapped to the model's sort choices with translate
     * in the same way as USING_INDEX_CHOICES.
     */
    private static final String NO_SORT = NO;
    private static final String SORTED = "SORTED";
    private static final String REVERSE = "REVERSE";

    private static final String[] SORT_CHOICES = new String[]{NO_SORT, SORTED, REVERSE};

    /**
     * The edited constraint, cast once from the storage object passed to the constructor. Every
     * property read and write goes through it.
     */
    private UniqueOraclev9i unique;

    /**
     * Shows the owning table's name. It is not editable, and setProperties never reads it.
     */
    private JTextField tfTable;

    private JComboBox cbInitially;
    private JComboBox cbDeferrable;
    private JComboBox cbEnable;
    private JComboBox cbValidate;

    /**
     * Selecting an item here runs the listener added in initUsingIndex, which reconfigures the
     * using-index and partitioning tabs.
     */
    private JComboBox cbUsingIndex;

    // column tab
    private JPanel columns;
    /**
     * Lists the constraint's columns for display only; it is disabled in initColumns.
     */
    private JList columnList;
    private DefaultListModel columnListModel;

    // partitioning tab
    private JPanel partitioning;
    /**
     * Available columns (left) and chosen global partition columns (right). Both are filled by
     * initPartColumns and emptied whenever setPartitioning runs.
     */
    private JList allColumnsList;
    private JList selectedColumnsList;
    private DefaultListModel allColumnsModel;
    private DefaultListModel selectedColumnsModel;
    /**
     * Add is enabled only while the left list has a selection and Remove only while the right one
     * does, through the two selection handlers.
     */
    private JButton bnAdd;
    private JButton bnRemove;

    // using index tab
    private JPanel usingIndex;

    private JComboBox cbIndexSort;
    private JComboBox cbTableSpace;
    private JComboBox cbLogging;
    private JComboBox cbSegment;
    private JComboBox cbComputeStatistics;
    /**
     * Holds a CREATE INDEX statement. It is editable only for the BY CREATE INDEX STATEMENT
     * choice, and cleared by the other choices except BY INDEX NAME's neighbour cases listed in
     * the listener.
     */
    private JTextArea taCreateIndexStatement;
    private JScrollPane spCreateIndexStatement;

    // general tab
    private JComboBox cbExTable;

    /**
     * Baseline comments taken from the underlying object in initProperties. setProperties compares
     * the edited text with them to decide whether the comment counts as changed.
     */
    private String comment, commentInRDBMS;

    /**
     * The constraint is assigned after the super call. initProperties runs only after layout,
     * centring and the comment areas are set up, because it fills widgets that must already exist.
     */
    public UniqueConstraintPropertyDialogOraclev9i(ApplicationView view, StorageDesign logicalDesign, StorageObject storageObject) {
        super(view, logicalDesign, storageObject);
        unique = (UniqueOraclev9i)storageObject;

        setHeight(380);

        initCommentsView(145);

        initCommentsInRDBMS(145);

        pack();

        CommonUtil.centerOnScreen(this);

        initProperties();
    }

    public String getCaption() {
        return Messages.getString("UniqueConstraintPropertyDialogOracle.UniqueConstraintProperties");
    }

    /**
     * Rows of the general tab are stacked 30 pixels apart, from y 50 for the table up to y 230 for
     * the exceptions table.
     */
    protected void initGeneralView() {
        super.initGeneralView();

        initTable();

        initInitially();

        initDeferrable();

        initEnable();

        initValidate();

        initUsingIndex();

        initExTable();
    }

    private void initTable() {
        JLabel laTable = new JLabel(Messages.getString("UniqueConstraintPropertyDialogOracle.Table"));
        general.add(laTable);

        tfTable = new JTextField("", 26);
        tfTable.setEditable(false);
        general.add(tfTable);

        setLabelConstraints(laTable, 50);
        setObjectConstraints(tfTable, 50);
    }

    private void initInitially() {
        JLabel laInitially = new JLabel(Messages.getString("UniqueConstraintPropertyDialogOracle.Initially"));
        general.add(laInitially);

        // Choices come from the model class, so no translation is needed; initProperties and
        // setProperties pass the value through unchanged.
        cbInitially = new JComboBox<>(UniqueOracle.getInitiallyChoices());
        setBG(cbInitially);
        cbInitially.setPreferredSize(tfName.getPreferredSize());
        general.add(cbInitially);

        setLabelConstraints(laInitially, 80);
        setObjectConstraints(cbInitially, 80);
    }

    private void initDeferrable() {
        JLabel laDeferrable = new JLabel(Messages.getString("UniqueConstraintPropertyDialogOracle.Deferrable"));
        general.add(laDeferrable);

        cbDeferrable = new JComboBox<String>(YES_NO);
        setBG(cbDeferrable);
        cbDeferrable.setPreferredSize(tfName.getPreferredSize());
        general.add(cbDeferrable);

        setLabelConstraints(laDeferrable, 110);
        setObjectConstraints(cbDeferrable, 110);
    }

    private void initEnable() {
        JLabel laEnable = new JLabel(Messages.getString("UniqueConstraintPropertyDialogOracle.Enable"));
        general.add(laEnable);

        cbEnable = new JComboBox<String>(YES_NO);
        setBG(cbEnable);
        cbEnable.setPreferredSize(tfName.getPreferredSize());
        general.add(cbEnable);

        setLabelConstraints(laEnable, 140);
        setObjectConstraints(cbEnable, 140);
    }

    private void initValidate() {
        JLabel laValidate = new JLabel(Messages.getString("UniqueConstraintPropertyDialogOracle.Validate"));
        general.add(laValidate);

        cbValidate = new JComboBox<String>(YES_NO);
        setBG(cbValidate);
        cbValidate.setPreferredSize(tfName.getPreferredSize());
        general.add(cbValidate);

        setLabelConstraints(laValidate, 170);
        setObjectConstraints(cbValidate, 170);
    }

    private void initUsingIndex() {
        JLabel laUsingIndex = new JLabel(Messages.getString("UniqueConstraintPropertyDialogOracle.UsingIndexL"));
        general.add(laUsingIndex);

        cbUsingIndex = new JComboBox<String>(USING_INDEX_CHOICES);
        setBG(cbUsingIndex);
        cbUsingIndex.setPreferredSize(tfName.getPreferredSize());

        // Each branch first sets the enabled state of every non-label component in the using-index
        // tab. That tab holds the scroll pane rather than the text area itself, so the text area
        // is set explicitly after the loop. For example, choosing LOCAL PARTITIONED enables sort,
        // tablespace, logging, segment and statistics, but disables and clears both the statement
        // and the existing index.
        cbUsingIndex.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // BY INDEX NAME: the existing index can be picked, while the statement area is
                // disabled and emptied.
                if (((String)cbUsingIndex.getSelectedItem()).equalsIgnoreCase(BY_INDEX_NAME)) {
                    Component[] components = usingIndex.getComponents();
                    for (int i = 0; i < components.length; i++) {
                        Component component = components[i];
                        if (! (component instanceof JLabel)) {
                            component.setEnabled(true);
                        }
                    }
                    taCreateIndexStatement.setEnabled(false);
                    taCreateIndexStatement.setText("");
                    cbExistingIndex.setEnabled(true);

                    setPartitioning(false);
                }
                else if (((String)cbUsingIndex.getSelectedItem()).equalsIgnoreCase(BY_CREATE_INDEX_STATEMENT)) {
                    Component[] components = usingIndex.getComponents();
                    for (int i = 0; i < components.length; i++) {
                        Component component = components[i];
                        if (! (component instanceof JLabel)) {
                            component.setEnabled(true);
                        }
                    }
                    taCreateIndexStatement.setEnabled(true);

                    cbExistingIndex.setEnabled(false);
                    cbExistingIndex.setSelectedItem(null);

                    setPartitioning(false);
                }
                else if (((String)cbUsingIndex.getSelectedItem()).equalsIgnoreCase(NO_INDEX)) {
                    Component[] components = usingIndex.getComponents();
                    for (int i = 0; i < components.length; i++) {
                        Component component = components[i];
                        if (! (component instanceof JLabel)) {
                            component.setEnabled(false);
                        }
                    }
                    taCreateIndexStatement.setEnabled(false);
                    taCreateIndexStatement.setText("");
                    cbExistingIndex.setSelectedItem(null);

                    setPartitioning(false);
                }
                else if (((String)cbUsingIndex.getSelectedItem()).equalsIgnoreCase(LOCAL_PARTITIONED)) {
                    Component[] components = usingIndex.getComponents();
                    for (int i = 0; i < components.length; i++) {
                        Component component = components[i];
                        if (! (component instanceof JLabel)) {
                            component.setEnabled(true);
                        }
                    }
                    taCreateIndexStatement.setEnabled(false);
                    cbExistingIndex.setEnabled(false);
                    taCreateIndexStatement.setText("");
                    cbExistingIndex.setSelectedItem(null);

                    setPartitioning(false);
                }
                else {
                    Component[] components = usingIndex.getComponents();
                    for (int i = 0; i < components.length; i++) {
                        Component component = components[i];
                        if (! (component instanceof JLabel)) {
                            component.setEnabled(true);
                        }
                    }
                    taCreateIndexStatement.setEnabled(false);
                    cbExistingIndex.setEnabled(false);
                    taCreateIndexStatement.setText("");
                    cbExistingIndex.setSelectedItem(null);

                    setPartitioning(true);
                }
            }
        });

        general.add(cbUsingIndex);

        setLabelConstraints(laUsingIndex, 200);
        setObjectConstraints(cbUsingIndex, 200);
    }

    private void initExTable() {
        JLabel laExTable = new JLabel(Messages.getString("UniqueConstraintPropertyDialogOracle.ExceptionsTable"));
        general.add(laExTable);

        cbExTable = new JComboBox();
        setBG(cbExTable);
        // The combo stays empty when there is no storage design. setProperties then stores null
        // because the selection is not a TableProxyOracle.
        if  (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getTableProxySet().toArray(), cbExTable);
        }
        cbExTable.setPreferredSize(tfName.getPreferredSize());
        general.add(cbExTable);

        setLabelConstraints(laExTable, 230);
        setObjectConstraints(cbExTable, 230);
    }

    private void initIndexSort() {
        JLabel laIndexSort = new JLabel(Messages.getString("UniqueConstraintPropertyDialogOracle.IndexSort"));
        usingIndex.add(laIndexSort);

        cbIndexSort = new JComboBox<String>(SORT_CHOICES);
        setBG(cbIndexSort);
        cbIndexSort.setPreferredSize(tfName.getPreferredSize());
        usingIndex.add(cbIndexSort);

        setLabelConstraints(getUsingIndexLayout(), laIndexSort, 20);
        setObjectConstraints(getUsingIndexLayout(), cbIndexSort, 20);
    }

    private void initTableSpace() {
        JLabel laTableSpace = new JLabel(Messages.getString("UniqueConstraintPropertyDialogOracle.TableSpace"));
        usingIndex.add(laTableSpace);

        cbTableSpace = new JComboBox();
        setBG(cbTableSpace);
        // Filled with the design's tablespaces. Any selection that is not a TableSpaceOracle,
        // including none, is stored as null by setProperties.
        if  (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
        }
        cbTableSpace.setPreferredSize(tfName.getPreferredSize());
        usingIndex.add(cbTableSpace);

        setLabelConstraints(getUsingIndexLayout(), laTableSpace, 50);
        setObjectConstraints(getUsingIndexLayout(), cbTableSpace, 50);
    }

    private void initLogging() {
        JLabel laLogging = new JLabel(Messages.getString("UniqueConstraintPropertyDialogOracle.Logging"));
        usingIndex.add(laLogging);

        // EMPTY_YES_NO, unlike YES_NO in the other flag combos, gives logging an extra unset
        // entry.
        cbLogging = new JComboBox<String>(EMPTY_YES_NO);
        setBG(cbLogging);
        cbLogging.setPreferredSize(tfName.getPreferredSize());
        usingIndex.add(cbLogging);

        setLabelConstraints(getUsingIndexLayout(), laLogging, 80);
        setObjectConstraints(getUsingIndexLayout(), cbLogging, 80);
    }

    private void initSegment() {
        JLabel laSegment = new JLabel(Messages.getString("UniqueConstraintPropertyDialogOracle.Segment"));
        usingIndex.add(laSegment);

        cbSegment = new JComboBox();
        setBG(cbSegment);
        // Any selection that is not a SegmentOracle is written back as a null index segment.
        if  (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getSegmentSet().toArray(), cbSegment);
        }
        cbSegment.setPreferredSize(tfName.getPreferredSize());
        usingIndex.add(cbSegment);

        setLabelConstraints(getUsingIndexLayout(), laSegment, 110);
        setObjectConstraints(getUsingIndexLayout(), cbSegment, 110);
    }

    private void initComputeStatistics() {
        JLabel laComputeStatistics = new JLabel(Messages.getString("UniqueConstraintPropertyDialogOracle.ComputeStatistics"));
        usingIndex.add(laComputeStatistics);

        cbComputeStatistics = new JComboBox<String>(YES_NO);
        setBG(cbComputeStatistics);
        cbComputeStatistics.setPreferredSize(tfName.getPreferredSize());
        usingIndex.add(cbComputeStatistics);

        setLabelConstraints(getUsingIndexLayout(), laComputeStatistics, 140);
        setObjectConstraints(getUsingIndexLayout(), cbComputeStatistics, 140);
    }

    /**
     * The combo is left empty here. initProperties fills it with a leading null entry and the
     * table's index proxies once the constraint's table is known.
     */
    private void initExistingIndex() {
        JLabel laExistingIndex = new JLabel(Messages.getString("UniqueConstraintPropertyDialogOracle.ExistingIndex"));
        usingIndex.add(laExistingIndex);

        cbExistingIndex = new JComboBox();
        setBG(cbExistingIndex);

        cbExistingIndex.setPreferredSize(tfName.getPreferredSize());
        usingIndex.add(cbExistingIndex);

        setLabelConstraints(getUsingIndexLayout(), laExistingIndex, 170);
        setObjectConstraints(getUsingIndexLayout(), cbExistingIndex, 170);
    }

    private JComboBox cbExistingIndex;

    private void initCreateIndexStatement() {
        JLabel laCreateIndexStatement = new JLabel(Messages.getString("UniqueConstraintPropertyDialogOracle.CreateIndexStatement"));
        usingIndex.add(laCreateIndexStatement);

        setLabelConstraints(getUsingIndexLayout(), laCreateIndexStatement, 200);

        taCreateIndexStatement = new JTextArea();
        spCreateIndexStatement = new JScrollPane(taCreateIndexStatement);
        // The text area's height follows the tabbed pane's preferred height. It is placed at y
        // 230, below the 30-pixel rows that start at y 20.
        int height = getPane().getPreferredSize().height;
        spCreateIndexStatement.setPreferredSize(new Dimension( 395, height));
        spCreateIndexStatement.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        taCreateIndexStatement.setLineWrap(true);
        usingIndex.add(spCreateIndexStatement);

        setObjectConstraints(getUsingIndexLayout(), spCreateIndexStatement, 10, 230);
    }

    /**
     * Creates the three extra tabs in order: columns, global partitioning, using index.
     */
    protected void addTabs() {
        initColumnsView();

        initPartitioningView();

        initUsingIndexView();
    }

    /**
     * The cast holds because initUsingIndexView creates the panel with a SpringLayout; calling
     * this before that panel exists would fail.
     */
    protected SpringLayout getUsingIndexLayout() {
        return (SpringLayout)usingIndex.getLayout();
    }

    private void initUsingIndexView() {
        usingIndex = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("UniqueConstraintPropertyDialogOracle.UsingIndex"), usingIndex);

        initIndexSort();
        initTableSpace();
        initLogging();
        initSegment();
        initComputeStatistics();
        initExistingIndex();
        initCreateIndexStatement();
    }

    private void initColumnsView() {
        columns = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("UniqueConstraintPropertyDialogOracle.Columns"), columns);

        initColumns();
    }

    private void initColumns() {
        columnListModel = new DefaultListModel();
        columnList = new JList(columnListModel);
        columnList.setEnabled(false);
        JScrollPane scrollpane = new JScrollPane(columnList);
        scrollpane.setPreferredSize(new Dimension( 395, 300));
        scrollpane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        columns.add(scrollpane);

        // One scroll pane at x 10, y 12 fills the columns tab.
        setObjectConstraints(getColumnsLayout(), scrollpane, 10, 12);
    }

    protected SpringLayout getColumnsLayout() {
        return (SpringLayout)columns.getLayout();
    }

    private void initPartitioningView() {
        partitioning = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("UniqueConstraintPropertyDialogOracle.GlobalPartitioning"), partitioning);

        initPartitioning();
    }

    protected SpringLayout getPartitioningLayout() {
        return (SpringLayout)partitioning.getLayout();
    }

    private void initPartitioning() {
        initAllColumnsList();
        initSelectedColumnsList();
        initButtons();
    }

    private void initAllColumnsList() {
        JLabel laAllColumns = new JLabel(Messages.getString("UniqueConstraintPropertyDialogOracle.AllColumns"));
        partitioning.add(laAllColumns);

        allColumnsModel = new DefaultListModel();
        allColumnsList = new JList(allColumnsModel);
        ListSelectionModel selectionModel = allColumnsList.getSelectionModel();
        selectionModel.addListSelectionListener(new AllListSelectionHandler());
        JScrollPane scrollpane = new JScrollPane(allColumnsList);
        scrollpane.setPreferredSize(new Dimension( 144, 280));
        scrollpane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        partitioning.add(scrollpane);

        // The two lists sit side by side at x 10 and x 290, with their labels 18 pixels above
        // them. The Add and Remove buttons sit between them at x 175.
        setLabelConstraints(getPartitioningLayout(), laAllColumns, 12, 14);
        setObjectConstraints(getPartitioningLayout(), scrollpane, 10, 32);
    }

    private void initSelectedColumnsList() {
        JLabel laSelectedColumns = new JLabel(Messages.getString("UniqueConstraintPropertyDialogOracle.SelectedColumns"));
        partitioning.add(laSelectedColumns);

        selectedColumnsModel = new DefaultListModel();
        selectedColumnsList = new JList(selectedColumnsModel);
        ListSelectionModel selectionModel = selectedColumnsList.getSelectionModel();
        selectionModel.addListSelectionListener(new SelectedListSelectionHandler());
        JScrollPane scrollpane = new JScrollPane(selectedColumnsList);
        scrollpane.setPreferredSize(new Dimension( 145, 280));
        scrollpane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        partitioning.add(scrollpane);

        setLabelConstraints(getPartitioningLayout(), laSelectedColumns, 292, 14);
        setObjectConstraints(getPartitioningLayout(), scrollpane, 290, 32);
    }

    private void initButtons() {
        bnAdd = new JButton(Messages.getString("UniqueConstraintPropertyDialogOracle.Add"));
        bnAdd.addActionListener(new AddColumnsActionListener());
        bnAdd.setEnabled(false);
        partitioning.add(bnAdd);
        setObjectConstraints(getPartitioningLayout(), bnAdd, 175, 155);

        bnRemove = new JButton(Messages.getString("UniqueConstraintPropertyDialogOracle.Remove"));
        bnRemove.setEnabled(false);
        bnRemove.addActionListener(new RemoveColumnsActionListener());
        partitioning.add(bnRemove);
        setObjectConstraints(getPartitioningLayout(), bnRemove, 175, 185);

        equalizeButtonSizes(bnAdd, bnRemove);
    }

    /**
     * Switches the partitioning tab on or off. Both list models are always emptied, so leaving
     * GLOBAL PARTITIONED drops any column moves the user made. Only when enabling are the lists
     * refilled from the constraint's current global partition list.
     */
    private void setPartitioning(boolean value) {
        allColumnsList.setEnabled(value);
        selectedColumnsList.setEnabled(value);
        // The Add button follows the current selection so it is not enabled with nothing to move.
        bnAdd.setEnabled(value && (allColumnsList.getSelectedIndex() != -1));
        bnAdd.setEnabled(value && (selectedColumnsList.getSelectedIndex() != -1));

        allColumnsModel.clear();
        selectedColumnsModel.clear();

        if (value) {
            initPartColumns((IndexGlobalPartitionsListOraclev9i)unique.getUsingIndexGlobalPL());
        }
    }

    /**
     * Splits the constraint's columns between the two lists. A column goes to the selected list
     * when its object ID is in the global partition list's column set, otherwise to the available
     * list. With a null partition list every column is available. For example, columns A, B, C
     * with set {B} give available [A, C] and selected [B].
     */
    private void initPartColumns(IndexGlobalPartitionsListOraclev9i usingIndexGlobalPL) {
        ColumnProxy[] columnProxies = unique.getColumnProxies();
        for (int i = 0; i < columnProxies.length; i++) {
            RelationalObjectProxy columnProxy = columnProxies[i];
            if ((usingIndexGlobalPL != null) && (usingIndexGlobalPL.getColumnSet().contains(columnProxy.getObjectID()))) {
                selectedColumnsModel.addElement(columnProxy);
            }
            else {
                allColumnsModel.addElement(columnProxy);
            }
        }
    }

    /**
     * Copies model values into the widgets. Selecting the using-index value fires the combo's
     * action listener immediately, so that listener sees the statement area and existing index
     * combo before they are filled below.
     */
    public void initProperties() {
        initCaption(unique.getName());
        tfName.setText(unique.getName());

        tfTable.setText(unique.getTable().getName());

        ColumnProxy[] columnProxies = unique.getColumnProxies();
        for (int i = 0; i < columnProxies.length; i++) {
            ColumnProxy columnProxy = columnProxies[i];
            columnListModel.addElement(columnProxy);
        }

        cbInitially.setSelectedItem(unique.getInitially());
        cbDeferrable.setSelectedItem(translateYesNoForDisplay(unique.getDeferrable()));
        cbEnable.setSelectedItem(translateYesNoForDisplay(unique.getEnable()));
        cbValidate.setSelectedItem(translateYesNoForDisplay(unique.getValidate()));

        // The stored using-index value is translated from the model's choice list into the display
        // strings of USING_INDEX_CHOICES.
        cbUsingIndex.setSelectedItem(translate(unique.getUsingIndex(), UniqueOraclev9i.getUsingIndexChoices(), USING_INDEX_CHOICES));

        cbIndexSort.setSelectedItem(translate(unique.getIndexSort(), UniqueOraclev9i.getIndexSortChoices(), SORT_CHOICES));
        cbTableSpace.setSelectedItem(unique.getTableSpace());
        cbLogging.setSelectedItem(translateYesNoForDisplay(unique.getLogging()));
        cbSegment.setSelectedItem(unique.getIndexSegment());
        cbExTable.setSelectedItem(unique.getExceptionsTable());
        cbComputeStatistics.setSelectedItem(translateYesNoForDisplay(unique.getComputeStatistics()));

        // A leading null entry lets "no existing index" be selected. For each index name on the
        // table, the matching Index from the table's key set is mapped to its storage proxy by
        // object ID. Names with no match in the key set are skipped.
        cbExistingIndex.addItem(null);
        KeyObjectSet tableKeySet = unique.getTable().getKeySet();
        for (Iterator iterator = unique.getTable().getIndexes().iterator(); iterator.hasNext();) {
            ContainerObjectPH_ShortName index = (ContainerObjectPH_ShortName)iterator.next();
            Index idx = (Index)tableKeySet.getByName(index.toString());
            if (idx != null) {
                IndexProxyOracle indexProxyOracle = (IndexProxyOracle)storageDesign.getIndexProxySet().getProxy(idx.getObjectID());
                cbExistingIndex.addItem(indexProxyOracle);
            }
        }
        cbExistingIndex.setSelectedItem(unique.getExistingIndex());
        // The statement text is inserted after the listener has already run, so a saved statement
        // survives the listener clearing the area.
        taCreateIndexStatement.insert(unique.getCreateIndexStatement(), 0);
        // A saved global partition list refills the partitioning tab here. The earlier listener
        // run may already have done so, but setPartitioning clears both lists first, so columns
        // are not duplicated.
        if (unique.getUsingIndexGlobalPL() != null) {
            setPartitioning(true);
        }

        comment = unique.getObject().getComment();
        commentInRDBMS = unique.getObject().getCommentInRDBMS();
        // A comment edited earlier in this constraint is shown in preference to the underlying
        // object's comment; otherwise the object's own comment is shown.
        if (unique.isCommentChanged()) {
            getCommentsList().insert(unique.getComment(), 0);
        }
        else {
            getCommentsList().insert(comment, 0);
        }

        if (unique.isCommentInRDBMSChanged()) {
            taCommentsInRDBMS.insert(unique.getCommentInRDBMS(), 0);
        }
        else {
            taCommentsInRDBMS.insert(commentInRDBMS, 0);
        }
    }

    /**
     * Writes every widget back to the constraint. Combo display strings are translated back to
     * model choices, and proxy combos store null unless the selection has the expected proxy type.
     */
    protected void setProperties() {
        if (unique != null) {
            unique.setName(tfName.getText());

            unique.setInitially((String)cbInitially.getSelectedItem());
            unique.setDeferrable(translateYesNoForStorage((String)cbDeferrable.getSelectedItem()));
            unique.setEnable(translateYesNoForStorage((String)cbEnable.getSelectedItem()));
            unique.setValidate(translateYesNoForStorage((String)cbValidate.getSelectedItem()));

            // This translate runs the opposite way from initProperties, from display strings to
            // the model's choices.
            unique.setUsingIndex(translate((String)cbUsingIndex.getSelectedItem(), USING_INDEX_CHOICES, UniqueOraclev9i.getUsingIndexChoices()));

            unique.setIndexSort(translate((String)cbIndexSort.getSelectedItem(), SORT_CHOICES, UniqueOraclev9i.getIndexSortChoices()));

            unique.setComputeStatistics(translateYesNoForStorage((String)cbComputeStatistics.getSelectedItem()));
            unique.setExistingIndex((IndexProxyOracle)cbExistingIndex.getSelectedItem());
            unique.setCreateIndexStatement(taCreateIndexStatement.getText());

            Object tableSpaceProxy = cbTableSpace.getSelectedItem();
            if (tableSpaceProxy instanceof TableSpaceOracle) {
                unique.setTableSpace((TableSpaceOracle)tableSpaceProxy);
            }
            else {
                unique.setTableSpace(null);
            }

            unique.setLogging(translateYesNoForStorage((String)cbLogging.getSelectedItem()));

            Object segmentProxy = cbSegment.getSelectedItem();
            if (segmentProxy instanceof SegmentOracle) {
                unique.setIndexSegment((SegmentOracle)segmentProxy);
            }
            else {
                unique.setIndexSegment(null);
            }

            Object tableProxy = cbExTable.getSelectedItem();
            if (tableProxy instanceof TableProxyOracle) {
                unique.setExceptionsTable((TableProxyOracle)tableProxy);
            }
            else {
                unique.setExceptionsTable(null);
            }

            // For GLOBAL PARTITIONED, the existing partition list is reused, or a new one is
            // created in the design and attached. It is then emptied and refilled with the object
            // IDs of the right-hand list's columns, so the saved set always matches the list
            // exactly.
            if  (((String)cbUsingIndex.getSelectedItem()).equalsIgnoreCase(GLOBAL_PARTITIONED)) {
                IndexGlobalPartitionsListOraclev9i usingIndexGlobalPL;

                if (unique.getUsingIndexGlobalPL() != null) {
                    usingIndexGlobalPL = (IndexGlobalPartitionsListOraclev9i)unique.getUsingIndexGlobalPL();
                }
                else {
                    usingIndexGlobalPL = (IndexGlobalPartitionsListOraclev9i)getStorageDesign()
                        .getIndexGlobalPartitionsListSet().createIndexGlobalPartitionsList();
                    unique.setUsingIndexGlobalPL(usingIndexGlobalPL);
                }

                Object[] selectedColumns = selectedColumnsModel.toArray();
                usingIndexGlobalPL.clear();

                for (int i = 0; i < selectedColumns.length; i++) {
                    Object columnProxy = selectedColumns[i];
                    if (columnProxy instanceof RelationalObjectProxy) {
                        usingIndexGlobalPL.setGlobalPartColumns(((RelationalObjectProxy)columnProxy).getObjectID());
                    }
                }
            }
            else {
                // For any other choice, an attached partition list is detached from the constraint
                // and also removed from the design's list set.
                if (unique.getUsingIndexGlobalPL() != null) {
                    IndexGlobalPartitionsListOraclev9i usingIndexGlobalPL = (IndexGlobalPartitionsListOraclev9i)unique.getUsingIndexGlobalPL();
                    unique.setUsingIndexGlobalPL(null);
                    getStorageDesign().getIndexGlobalPartitionsListSet().remove(usingIndexGlobalPL);
                }
            }

            // The comment is stored as changed only when it is non-empty and differs from the
            // baseline. For example, with baseline "abc", leaving "abc" or clearing the field
            // stores "" with the flag off, while typing "xyz" stores "xyz" with the flag on.
            String text = getCommentsList().getText();
            if (StringUtilities.isNotEmpty(text) && !comment.equals(text)) {
                unique.setComment(text);
                unique.setCommentChanged(true);
            }
            else {
                unique.setComment("");
                unique.setCommentChanged(false);
            }

            // Uses the same rule as the comment above, with commentInRDBMS as the baseline.
            String commentInRDBMSText = taCommentsInRDBMS.getText();
            if (StringUtilities.isNotEmpty(commentInRDBMSText) && !commentInRDBMS.equals(commentInRDBMSText)) {
                unique.setCommentInRDBMS(commentInRDBMSText);
                unique.setCommentInRDBMSChanged(true);
            }
            else {
                unique.setCommentInRDBMS("");
                unique.setCommentInRDBMSChanged(false);
            }
        }
    }

    /**
     * Moves the selected available columns into the selected list. A column already present on the
     * right is left where it is. For example, available [A, B, C] with A and C selected becomes
     * available [B] and selected [A, C].
     */
    private class AddColumnsActionListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            if (!allColumnsModel.isEmpty()) {
                Object[] selectedColumns = allColumnsList.getSelectedValues();
                for (int i = 0; i < selectedColumns.length; i++) {
                    Object selectedColumn = selectedColumns[i];
                    if (!selectedColumnsModel.contains(selectedColumn)) {
                        selectedColumnsModel.addElement(selectedColumn);
                        allColumnsModel.removeElement(selectedColumn);
                    }
                }
            }
        }
    }

    /**
     * The mirror of Add: moves the selected columns back to the available list, skipping any
     * already there.
     */
    private class RemoveColumnsActionListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            if (!selectedColumnsModel.isEmpty()) {
                Object[] selectedColumns = selectedColumnsList.getSelectedValues();
                for (int i = 0; i < selectedColumns.length; i++) {
                    Object selectedColumn = selectedColumns[i];
                    if (!allColumnsModel.contains(selectedColumn)) {
                        allColumnsModel.addElement(selectedColumn);
                        selectedColumnsModel.removeElement(selectedColumn);
                    }
                }
            }
        }
    }

    /**
     * Adjusting events during a drag are ignored. Add is enabled exactly when the available list
     * has a selection.
     */
    private class AllListSelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            if (!e.getValueIsAdjusting()) {
                if (allColumnsList.getSelectedIndex() == -1) {
                    bnAdd.setEnabled(false);
                }
                else {
                    bnAdd.setEnabled(true);
                }
            }
        }
    }

    /**
     * Remove is enabled exactly when the selected list has a selection, once the selection has
     * settled.
     */
    private class SelectedListSelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            if (!e.getValueIsAdjusting()) {
                if (selectedColumnsList.getSelectedIndex() == -1) {
                    bnRemove.setEnabled(false);
                }
                else {
                    bnRemove.setEnabled(true);
                }
            }
        }
    }
}
