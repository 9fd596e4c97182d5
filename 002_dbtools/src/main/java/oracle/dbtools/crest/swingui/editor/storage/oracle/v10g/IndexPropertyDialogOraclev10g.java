/*
 * Edits the storage properties of one Oracle 10g index proxy in a tabbed Swing dialog. The tabs
 * are a general tab of combos and fields, a read-only column list, a sort-order table, global
 * partitioning tabs built from paired available/selected lists, an indextype parameters area,
 * comment tabs and a spatial tab. initProperties copies the proxy's values into the controls, and
 * setProperties writes them back, passing the same label arrays to translate in reverse order.
 * Action listeners on the bitmap and partitioning combos enable or disable whole groups of
 * controls. Add/Remove buttons move entries between two DefaultListModels, and setProperties turns
 * the selected entries into object IDs on the proxy.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UserOraclev10g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.ColumnsSortOrderModel;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Every control is kept as a field, because initProperties, setProperties and the inner listener
 * classes all read and write the same controls long after construction. The proxy being edited is
 * held in index and shared by all of them.
 */
@SuppressWarnings("serial")
public class IndexPropertyDialogOraclev10g extends AbstractOraclePropertyDialog {

    // List of possible Indextype for partitioning of an index
    private static final String NON_PARTITIONED = "NON_PARTITIONED";
    private static final String LOCAL = "LOCAL";
    private static final String GLOBAL_BY_RANGE = "GLOBAL BY RANGE";
    private static final String GLOBAL_HASH_PARTITIONED_BY_QUANTITY = "GLOBAL HASH PARTITIONED BY QUANTITY";
    private static final String GLOBAL_HASH_PARTITIONED_BY_LIST = "GLOBAL HASH PARTITIONED BY LIST";
    /**
     * These are the display labels for cbPartitioned. initProperties treats element 1 of
     * IndexProxyOraclev10g.getPartitionedChoices() as the LOCAL case, which is the position LOCAL
     * has here. The listeners and setProperties branch on the constants themselves, ignoring case.
     */
    private static final String[] PARTITIONED_CHOICES = new String[] { NON_PARTITIONED,
            LOCAL,
            GLOBAL_BY_RANGE,
            GLOBAL_HASH_PARTITIONED_BY_QUANTITY,
            GLOBAL_HASH_PARTITIONED_BY_LIST };

    // List of possible Indextype for sorting of an index
    private static final String NO_SORT = NO;
    private static final String SORTED = "SORTED";
    private static final String REVERSE = "REVERSE";
    /**
     * NO_SORT reuses the inherited NO label, so the first sort choice shows the same text as the
     * yes/no combos. initProperties passes this array to translate together with
     * IndexProxyOracle.getSortedRowsChoices(), and setProperties passes the two arrays in the
     * opposite order.
     */
    private static final String[] SORT_CHOICES = new String[] { NO_SORT, SORTED, REVERSE };

    // The index to edit
    private IndexProxyOraclev10g index;

    // index paramaters : general
    private JComboBox cbUser;
    /**
     * The table name and uniqueness are shown but not editable, and setProperties never reads
     * either of them back.
     */
    private JTextField tfTable;
    private JTextField tfUnique;
    private JComboBox cbBitmapIndex;
    /**
     * The indextype is free text, and setProperties trims it before storing it.
     */
    private JTextField tfIndextype;
    private JComboBox cbPartitioned;
    private JComboBox cbTableSpace;
    private JComboBox cbLogging;
    private JComboBox cbSegment;
    /**
     * This field starts at 0, and setProperties passes its getIntValue() straight to setCompress.
     */
    private JIntegerField ifCompress;
    private JComboBox cbParallel;
    /**
     * The degree is kept as plain text rather than a number and is stored unchanged.
     */
    private JTextField tfDegree;
    private JComboBox cbSortedRows;
    private JComboBox cbComputeStats;
    private JComboBox cbOnline;
    // spatial index
    private JCheckBox cbSpatialIndex;

    // index paramaters : columns
    private JPanel columns;
    /**
     * This list shows the index's columns for reading only; initProperties fills it once from
     * getColumnProxies().
     */
    private JList columnList;
    private DefaultListModel columnListModel;

    // index paramaters : partitioning
    private JPanel partitioning;

    /**
     * These are the available and selected column lists of the global partitioning tab. Each
     * column sits in only one of the two models: initPartColumns clears both and places every
     * column once, and the Add/Remove listeners move entries rather than copy them.
     */
    private JList allColumnsList;
    private JList selectedColumnsList;
    private DefaultListModel allColumnsModel;
    private DefaultListModel selectedColumnsModel;

    // index paramaters : partitioning buttons
    private JButton bnAdd;
    private JButton bnRemove;


    // index parameters: Columns SORT Order
    private JPanel columnsView;
    private JTable columnsTable;
    private ColumnsSortOrderModel sortModel;

    // index parameters : hash partitioning subpartition by hash sub partition teblespaces
    private JPanel hashSubPartTS;
    /**
     * These are the tablespaces for hash subpartitions of a LOCAL index. They are split using the
     * proxy's own hash partition tablespace set, not the global partition list.
     */
    private JList allHashSubPartTSList;
    private JList selectedHashSubPartTSList;
    private DefaultListModel allHashSubPartTSModel;
    private DefaultListModel selectedHashSubPartTSModel;

    private JButton bnAddHashSubPartTS;
    private JButton bnRemoveHashSubPartTS;


    // index parameters: global hash partitions by quantity and their tablespaces
    private JPanel hashSubPartQuantityTS;
    /**
     * This is the number of hash partitions for GLOBAL HASH PARTITIONED BY QUANTITY. Only
     * PartitionTypeListener enables it, in that mode, and setProperties saves it to the global
     * partition list.
     */
    private JIntegerField ifHashPQuantity;
    /**
     * These are the tablespaces for global hash partitions. They are split against the global
     * partition list's hash partition tablespace set, drawing on every tablespace in the storage
     * design.
     */
    private JList allHashPTSList;
    private JList selectedHashPTSList;
    private DefaultListModel allHashPTSModel;
    private DefaultListModel selectedHashPTSModel;

    private JButton bnAddHashPTS;
    private JButton bnRemoveHashPTS;


    // index parameters: IOT overflow hash partition tablespaces
    private JList allIOTOverflowHashPTSList;
    private JList selectedIOTOverflowHashPTSList;
    /**
     * These are the models behind the IOT overflow lists. Like the hash partition lists, they are
     * filled from every tablespace in the design, and they are enabled only for index-organized
     * tables.
     */
    private DefaultListModel allIOTOverflowHashPTSModel;
    private DefaultListModel selectedIOTOverflowHashPTSModel;

    private JButton bnAddIOTOverflowHashPTS;
    private JButton bnRemoveIOTOverflowHashPTS;


    // index parameters: indextype parameters
    private JPanel indextypeParametersPanel;
    /**
     * These are free-form domain index parameters. They are inserted unchanged on load and saved
     * as the area's full text.
     */
    private JTextArea taIndextypeParameters;
    private JScrollPane spIndextypeParameters;

    /**
     * These hold the underlying model object's comment and RDBMS comment as read by
     * initProperties. setProperties compares the edited text against them to decide whether the
     * proxy keeps its own override.
     */
    private String comment;
    private String commentInRDBMS;

    // spatial parameters
    private JPanel spatialPanel;
    /**
     * The spatial controls are built by initSpatialIndexView, which is called from initProperties
     * and not from addTabs, so these fields are null until initProperties reaches that call.
     */
    private JTextField tfLayerType;
    private JTextField tfGeodetic;
    private JTextField tfDimensions;
    private JComboBox cbNonLeaf;
    private JIntegerField ifBatchSize;
    private JComboBox cbWorkTablespace;

    /**
     * Constructor
     * @param appview
     * @param design
     * @param index
     */
    public IndexPropertyDialogOraclev10g(ApplicationView appview, StorageDesign design, StorageObject index) {
        // Everything the superclass constructor does happens before index is assigned below, so
        // anything it runs sees this class's index field as null.
        super(appview, design, index);

        // The cast means callers must pass an IndexProxyOraclev10g; any other StorageObject throws
        // ClassCastException here.
        this.index = (IndexProxyOraclev10g)index;

        setHeight(650);
        // Each comment tab is given a height of 200. The sort-order table is given the pane's
        // preferred height minus 110, so a pane that prefers 540 pixels yields a 430-pixel table.
        initCommentsView(200); //init comment tabs
        initCommentsInRDBMS(200);
        initColumnsView(getPane().getPreferredSize().height - 110); //init columns sort order tab

        // pack sizes the window to the components added so far, and centring comes after it so
        // that it uses the packed size. initProperties runs last because it fills controls and
        // list models created by the init methods and addTabs, and would fail on fields that are
        // still null.
        this.pack();
        CommonUtil.centerOnScreen(this);
        initProperties();
    }

    public String getCaption() {
        return Messages.getString("IndexPropertyDialogOracle.IndexProperties");
    }

    /**
     * This adds the index rows below the fields placed by the superclass. Each init method puts
     * its label and control at a fixed vertical offset, stepping by 30 from 50 for the user up to
     * 500 for the spatial checkbox.
     */
    protected void initGeneralView() {

        super.initGeneralView();

        initUser();
        initTable();
        initUnique();
        initBitmapIndex();
        initIndextype();
        initPartitioned();
        initTableSpace();
        initLogging();
        initSegment();
        initCompress();
        initParallel();
        initDegree();

        initSortedRows();
        initComputeStats();

        initOnline();

        //spatial
        initSpatialIndex();


        // The propagate button exists only in an editable dialog. Its offset of 530 continues the
        // 30-pixel spacing after the spatial row.
        if (isEditable()) {
            initPropagatePropsButton();
        }
    }

    /**
     * This fills the user combo from the design's user set and then takes out the user named
     * PUBLIC.
     */
    private void initUser() {
        JLabel lbUser = new JLabel(Messages.getString("IndexPropertyDialogOracle.User"));
        general.add(lbUser);
        cbUser = new JComboBox();
        setBG(cbUser);
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getUserSet().toArray(), cbUser);
        }
        //Not to include 'PUBLIC'
        cbUser.removeItem(getStorageDesign().getUserSet().getByName("PUBLIC"));
        // Sizing each combo to tfName's preferred size keeps the general-tab controls as wide as
        // the name field.
        cbUser.setPreferredSize(tfName.getPreferredSize());
        general.add(cbUser);

        setLabelConstraints(lbUser, 50);
        setObjectConstraints(cbUser, 50);
    }

    private void initTable() {
        JLabel lbTable = new JLabel(Messages.getString("IndexPropertyDialogOracle.Table"));
        general.add(lbTable);
        // The width of 26 columns matches the other text fields of the general tab.
        tfTable = new JTextField("", 26);
        tfTable.setEditable(false);
        general.add(tfTable);

        setLabelConstraints(lbTable, 80);
        setObjectConstraints(tfTable, 80);
    }

    private void initUnique() {
        JLabel lbUnique = new JLabel(Messages.getString("IndexPropertyDialogOracle.Unique"));
        general.add(lbUnique);
        tfUnique = new JTextField("", 26);
        tfUnique.setEditable(false);
        general.add(tfUnique);

        setLabelConstraints(lbUnique, 110);
        setObjectConstraints(tfUnique, 110);
    }

    private void initBitmapIndex() {
        JLabel lbBitmapIndex = new JLabel(Messages.getString("IndexPropertyDialogOracle.BitmapIndex"));
        general.add(lbBitmapIndex);
        // BitmapListener runs on every change of this combo, including the programmatic selection
        // in initProperties, and may lock the partitioning combo to LOCAL.
        cbBitmapIndex = new JComboBox(YES_NO);
        setBG(cbBitmapIndex);
        cbBitmapIndex.setPreferredSize(tfName.getPreferredSize());
        cbBitmapIndex.addActionListener(new BitmapListener());
        general.add(cbBitmapIndex);

        setLabelConstraints(lbBitmapIndex, 140);
        setObjectConstraints(cbBitmapIndex, 140);
    }

    private void initIndextype() {
        JLabel lbIndextype = new JLabel(Messages.getString("IndexPropertyDialogOracle.Indextype"));
        general.add(lbIndextype);
        tfIndextype = new JTextField("", 26);
        setBG(tfIndextype);
        tfIndextype.setPreferredSize(tfName.getPreferredSize());
        general.add(tfIndextype);

        setLabelConstraints(lbIndextype, 170);
        setObjectConstraints(tfIndextype, 170);
    }

    private void initPartitioned() {
        JLabel lbPartitioned = new JLabel(Messages.getString("IndexPropertyDialogOracle.Partitioned"));
        general.add(lbPartitioned);
        // Both listeners run on every selection change of this combo, including setSelectedItem
        // calls from initProperties and BitmapListener. LocalPartitionListener governs the hash
        // subpartition tablespace lists, and PartitionTypeListener governs the global partitioning
        // controls.
        cbPartitioned = new JComboBox(PARTITIONED_CHOICES);
        setBG(cbPartitioned);
        cbPartitioned.addActionListener(new LocalPartitionListener());
        cbPartitioned.addActionListener(new PartitionTypeListener());
        cbPartitioned.setPreferredSize(tfName.getPreferredSize());
        general.add(cbPartitioned);

        setLabelConstraints(lbPartitioned, 200);
        setObjectConstraints(cbPartitioned, 200);
    }

    private void initTableSpace() {
        JLabel lbTableSpace = new JLabel(Messages.getString("IndexPropertyDialogOracle.TableSpace"));
        general.add(lbTableSpace);
        cbTableSpace = new JComboBox();
        setBG(cbTableSpace);
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
        }
        cbTableSpace.setPreferredSize(tfName.getPreferredSize());
        general.add(cbTableSpace);

        setLabelConstraints(lbTableSpace, 230);
        setObjectConstraints(cbTableSpace, 230);
    }

    private void initLogging() {
        JLabel lbLogging = new JLabel(Messages.getString("IndexPropertyDialogOracle.Logging"));
        general.add(lbLogging);
        // Logging uses EMPTY_YES_NO, unlike the parallel, statistics and online flags, which use
        // YES_NO. translateYesNoForDisplay and translateYesNoForStorage convert in each direction.
        cbLogging = new JComboBox(EMPTY_YES_NO);
        setBG(cbLogging);
        cbLogging.setPreferredSize(tfName.getPreferredSize());
        general.add(cbLogging);

        setLabelConstraints(lbLogging, 260);
        setObjectConstraints(cbLogging, 260);
    }

    private void initSegment() {
        JLabel lbSegment = new JLabel(Messages.getString("IndexPropertyDialogOracle.Segment"));
        general.add(lbSegment);
        cbSegment = new JComboBox();
        setBG(cbSegment);
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getSegmentSet().toArray(), cbSegment);
        }
        cbSegment.setPreferredSize(tfName.getPreferredSize());
        general.add(cbSegment);

        setLabelConstraints(lbSegment, 290);
        setObjectConstraints(cbSegment, 290);
    }

    private void initCompress() {
        JLabel lbCompress = new JLabel(Messages.getString("IndexPropertyDialogOracle.Compress"));
        general.add(lbCompress);
        ifCompress = new JIntegerField(0, 26);
        general.add(ifCompress);

        setLabelConstraints(lbCompress, 320);
        setObjectConstraints(ifCompress, 320);
    }

    private void initParallel() {
        JLabel lbParallel = new JLabel(Messages.getString("IndexPropertyDialogOracle.Parallel"));
        general.add(lbParallel);
        cbParallel = new JComboBox(YES_NO);
        setBG(cbParallel);
        cbParallel.setPreferredSize(tfName.getPreferredSize());
        general.add(cbParallel);

        setLabelConstraints(lbParallel, 350);
        setObjectConstraints(cbParallel, 350);
    }

    private void initDegree() {
        JLabel lbDegree = new JLabel(Messages.getString("IndexPropertyDialogOracle.Degree"));
        general.add(lbDegree);
        // Unlike the other text fields, this one gets no column count, so its width comes only
        // from tfName's preferred size.
        tfDegree = new JTextField();
        tfDegree.setPreferredSize(tfName.getPreferredSize());
        general.add(tfDegree);

        setLabelConstraints(lbDegree, 380);
        setObjectConstraints(tfDegree, 380);
    }

    private void initSortedRows() {
        JLabel lbSortedRows = new JLabel(Messages.getString("IndexPropertyDialogOracle.SortedRows"));
        general.add(lbSortedRows);
        cbSortedRows = new JComboBox(SORT_CHOICES);
        setBG(cbSortedRows);
        cbSortedRows.setPreferredSize(tfName.getPreferredSize());
        general.add(cbSortedRows);

        setLabelConstraints(lbSortedRows, 410);
        setObjectConstraints(cbSortedRows, 410);
    }

    private void initComputeStats() {
        JLabel lbComputeStats = new JLabel(Messages.getString("IndexPropertyDialogOracle.ComputeStats"));
        general.add(lbComputeStats);
        cbComputeStats = new JComboBox(YES_NO);
        setBG(cbComputeStats);
        cbComputeStats.setPreferredSize(tfName.getPreferredSize());
        general.add(cbComputeStats);

        setLabelConstraints(lbComputeStats, 440);
        setObjectConstraints(cbComputeStats, 440);
    }

    private void initOnline() {
        JLabel lbOnline = new JLabel(Messages.getString("IndexPropertyDialogOracle.Online"));
        general.add(lbOnline);
        cbOnline = new JComboBox(YES_NO);
        setBG(cbOnline);
        cbOnline.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOnline);

        setLabelConstraints(lbOnline, 470);
        setObjectConstraints(cbOnline, 470);
    }

    // spatial index - special controls

    private void initSpatialIndex() {
        JLabel lbSpatialIndex = new JLabel(Messages.getString("IndexPropertyDialogOracle.SpatialIndexL"));
        general.add(lbSpatialIndex);
        cbSpatialIndex = new JCheckBox();
        // The checkbox is disabled because it only mirrors isSpatialIndex() of the model index,
        // and setProperties never writes it back. The same flag decides whether the spatial tab is
        // enabled.
        cbSpatialIndex.setEnabled(false);
        general.add(cbSpatialIndex);

        setLabelConstraints(lbSpatialIndex, 500);
        setObjectConstraints(cbSpatialIndex, 500);
    }

    /**
     * Buttons for propagating index properties on some other indexes in the same design
     */
    private void initPropagatePropsButton() {
        JButton bnPropagate = new JButton(Messages.getString("IndexPropertyDialogOracle.PropagateProperties"));
        bnPropagate.setIcon(getAppView().getConfiguration().getIcon("PROPS_PROPAGATION", 16));
        bnPropagate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The propagation targets are every index proxy in the design except this one.
                // addAll copies them into a new ArrayList, so removing index here leaves the
                // design's own collection as it was.
                List propagList = new ArrayList();
                propagList.addAll(getStorageDesign().getIndexProxySet().getElements());
                propagList.remove(index);

                PropertiesPropagationDialog pDlg = new PropertiesPropagationDialog(getAppView(),
                                                                                   index,
                                                                                   propagList);
                // The target list is rebuilt on every click, so it reflects the index proxy set at
                // the moment the button is pressed.
                pDlg.showDialog();
            }
        });
        general.add(bnPropagate);

        // The button sits at x 10 and y 530, below the last general row.
        setObjectConstraints(bnPropagate, 10, 530);
    }

    /**
     * Init tab contains table which columns must be added or removed to index partition
     */
    private void initPartColumns(IndexGlobalPartitionsListOraclev10g partitionsList) {
        // Both models are cleared first, so calling this again after a partition-type change
        // rebuilds the lists instead of appending to them. With a null partitionsList, every index
        // column becomes available; otherwise a column is selected when its object ID is in the
        // list's column set. For columns A, B and C with stored IDs for A and C, selected holds A
        // and C and available holds B.
        selectedColumnsModel.clear();
        allColumnsModel.clear();

        ColumnProxy[] columns = index.getColumnProxies();

        for (int i = 0; i < columns.length; i++) {
            RelationalObjectProxy columnProxy = columns[i];

            if(partitionsList != null && partitionsList.getColumnSet().contains(columnProxy.getObjectID())) {
                selectedColumnsModel.addElement(columnProxy);
            } else {
                allColumnsModel.addElement(columnProxy);
            }
        }
    }

    /**
     *Init tab contains table spaces which are willing to add or remove of global by quantity or list index.
     */
    private void initHashPTS(IndexGlobalPartitionsListOraclev10g partitionsList) {
        // This is the same split as initPartColumns, but over every tablespace of the storage
        // design, matched by object ID against the hash partition tablespace set. A null list
        // leaves all tablespaces available.
        allHashPTSModel.clear();
        selectedHashPTSModel.clear();

        TableSpaceOracle[] tableSpaces = (TableSpaceOracle[])getStorageDesign().getTableSpaceSet().toArray();

        for (int i = 0; i < tableSpaces.length; i++) {
            TableSpaceOracle tableSpace = tableSpaces[i];

            if(partitionsList != null && partitionsList.getHashPartitionsTableSpacesSet().contains(tableSpace.getObjectID())) {
                selectedHashPTSModel.addElement(tableSpace);
            } else {
                allHashPTSModel.addElement(tableSpace);
            }
        }
    }

    /**
     *Init tab contains IOT overflow table spaces which are willing to add or remove of global hash partitioned index.
     */
    private void initIOTOverflowHashPTS(IndexGlobalPartitionsListOraclev10g partitionsList) {
        // This is the same split for IOT overflow tablespaces, matched against
        // getIOTOverflowHashPTSSet(). It is called from setPartitioning and from
        // PartitionTypeListener only when the table is index-organized.
        allIOTOverflowHashPTSModel.clear();
        selectedIOTOverflowHashPTSModel.clear();

        TableSpaceOracle[] tableSpaces = (TableSpaceOracle[])getStorageDesign().getTableSpaceSet().toArray();

        for (int i = 0; i < tableSpaces.length; i++) {
            TableSpaceOracle tableSpace = tableSpaces[i];

            if(partitionsList != null && partitionsList.getIOTOverflowHashPTSSet().contains(tableSpace.getObjectID())) {
                selectedIOTOverflowHashPTSModel.addElement(tableSpace);
            } else {
                allIOTOverflowHashPTSModel.addElement(tableSpace);
            }
        }
    }

    /**
     * This creates the columns, global partitioning, hash subpartition tablespace, global
     * hash-by-quantity and indextype parameter tabs. That includes every list model that
     * initProperties, setPartitioning and the listeners later fill, so those methods need this to
     * have run first.
     */
    protected void addTabs() {
        initColumnsView();
        initPartitioningView();
        initHashTSView();
        initGlobalHashPartitionsByQuantityView();
        initIndextypeParametersView();
    }

    private void initIndextypeParametersView() {
        indextypeParametersPanel = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("IndexPropertyDialogOracle.IndextypeParameters"), indextypeParametersPanel);
        initIndextypeParameters();
    }

    private void initIndextypeParameters() {
        taIndextypeParameters = new JTextArea();
        spIndextypeParameters = new JScrollPane(taIndextypeParameters);
        // The 395 by 420 size matches the column list on the columns tab, so both single-component
        // tabs lay out alike.
        spIndextypeParameters.setPreferredSize(new Dimension(395, 420));
        spIndextypeParameters.setBorder(BorderFactory.createEtchedBorder(0));
        taIndextypeParameters.setLineWrap(true);
        indextypeParametersPanel.add(spIndextypeParameters);

        setObjectConstraints((SpringLayout)indextypeParametersPanel.getLayout(), spIndextypeParameters, 10, 12);
    }

    private void initGlobalHashPartitionsByQuantityView() {
        hashSubPartQuantityTS = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("IndexPropertyDialogOracle.GlobalHashPartitionsByQuantity"), hashSubPartQuantityTS);
        initGlobalHashPartitionsByQuantity();
    }

    /**
     * One tab holds two blocks. The hash partition tablespaces have their label at y 54 and their
     * lists from 72 to 232. The IOT overflow tablespaces have their label at 244 and their lists
     * from 262 to 422. Each block is a pair of 160-pixel-high lists with Add/Remove buttons
     * between them.
     */
    private void initGlobalHashPartitionsByQuantity() {
        initHashPQuantity();
        initAllHashPTSList();
        initSelectedHashPTSList();
        initHashPTSButtons();

        initAllIOTOverflowHashPTSList();
        initSelectedIOTOverflowHashPTSList();
        initIOTOverflowHashPTSButtons();
    }

    private void initHashPQuantity() {
        JLabel lbHashPQuantity = new JLabel(Messages.getString("IndexPropertyDialogOracle.HashPQuantity"));
        hashSubPartQuantityTS.add(lbHashPQuantity);
        ifHashPQuantity = new JIntegerField(0, 26);
        hashSubPartQuantityTS.add(ifHashPQuantity);
        // getHashSubPartTSQuantityLayout casts the panel's layout, so this must run after
        // hashSubPartQuantityTS has been created with a SpringLayout.
        setLabelConstraints(getHashSubPartTSQuantityLayout(), lbHashPQuantity, 20);
        setObjectConstraints(getHashSubPartTSQuantityLayout(), ifHashPQuantity, 20);
    }

    private void initAllHashPTSList() {
        JLabel lbAllHashPTSList = new JLabel(Messages.getString("IndexPropertyDialogOracle.AllTableSpaces"));
        hashSubPartQuantityTS.add(lbAllHashPTSList);
        allHashPTSModel = new DefaultListModel();
        allHashPTSList = new JList(allHashPTSModel);
        // A selection change here only toggles the Add button; AddHashPTSActionListener does the
        // actual moving.
        allHashPTSList.getSelectionModel().addListSelectionListener(new AllHashPTSListSelectionHandler());
        JScrollPane spList = new JScrollPane(allHashPTSList);
        spList.setPreferredSize(new Dimension(144, 160));
        spList.setBorder(BorderFactory.createEtchedBorder(0));
        hashSubPartQuantityTS.add(spList);

        // Horizontally, the available list starts at 10 and, being 144 wide, ends at 154. The
        // buttons sit at 175, and the selected list starts at 290. Each label is placed 2 pixels
        // right of its list.
        setLabelConstraints(getHashSubPartTSQuantityLayout(), lbAllHashPTSList, 12, 54);
        setObjectConstraints(getHashSubPartTSQuantityLayout(), spList, 10, 72);
    }

    private void initSelectedHashPTSList() {
        JLabel lbSelectedHashPTSList = new JLabel(Messages.getString("IndexPropertyDialogOracle.HashPTableSpaces"));
        hashSubPartQuantityTS.add(lbSelectedHashPTSList);
        selectedHashPTSModel = new DefaultListModel();
        selectedHashPTSList = new JList(selectedHashPTSModel);
        selectedHashPTSList.getSelectionModel().addListSelectionListener(new SelectedHashPTSListSelectionHandler());
        JScrollPane spCols = new JScrollPane(selectedHashPTSList);
        spCols.setPreferredSize(new Dimension(145, 160));
        spCols.setBorder(BorderFactory.createEtchedBorder(0));
        hashSubPartQuantityTS.add(spCols);

        setLabelConstraints(getHashSubPartTSQuantityLayout(), lbSelectedHashPTSList, 292, 54);
        setObjectConstraints(getHashSubPartTSQuantityLayout(), spCols, 290, 72);
    }

    private void initHashPTSButtons() {
        bnAddHashPTS = new JButton(AbstractPropertyDialog.ADD_CAPTION);
        bnAddHashPTS.addActionListener(new AddHashPTSActionListener());
        // Add and Remove start disabled. They become enabled through the selection handlers, or
        // through PartitionTypeListener when a row is already selected.
        bnAddHashPTS.setEnabled(false);
        hashSubPartQuantityTS.add(bnAddHashPTS);

        setObjectConstraints(getHashSubPartTSQuantityLayout(), bnAddHashPTS, 175, 120);

        bnRemoveHashPTS = new JButton(AbstractPropertyDialog.REMOVE_CAPTION);
        bnRemoveHashPTS.setEnabled(false);
        bnRemoveHashPTS.addActionListener(new RemoveHashPTSActionListener());
        hashSubPartQuantityTS.add(bnRemoveHashPTS);

        setObjectConstraints(getHashSubPartTSQuantityLayout(), bnRemoveHashPTS, 175, 150);

        equalizeButtonSizes(bnAddHashPTS, bnRemoveHashPTS);
    }

    private void initAllIOTOverflowHashPTSList() {
        JLabel lbAllIOTOverflowHashPTSList = new JLabel(Messages.getString("IndexPropertyDialogOracle.AllTableSpaces"));
        hashSubPartQuantityTS.add(lbAllIOTOverflowHashPTSList);
        allIOTOverflowHashPTSModel = new DefaultListModel();
        allIOTOverflowHashPTSList = new JList(allIOTOverflowHashPTSModel);
        allIOTOverflowHashPTSList.getSelectionModel().addListSelectionListener(new AllIOTOverflowHashPTSListSelectionHandler());
        JScrollPane spList = new JScrollPane(allIOTOverflowHashPTSList);
        spList.setPreferredSize(new Dimension(144, 160));
        spList.setBorder(BorderFactory.createEtchedBorder(0));
        hashSubPartQuantityTS.add(spList);

        setLabelConstraints(getHashSubPartTSQuantityLayout(), lbAllIOTOverflowHashPTSList, 12, 244);
        setObjectConstraints(getHashSubPartTSQuantityLayout(), spList, 10, 262);
    }

    private void initSelectedIOTOverflowHashPTSList() {
        // The label text comes from a message key under the TablePropertyDialogOracle prefix, not
        // the index dialog's own prefix.
        JLabel lbSelectedIOTOverflowHashPTSList = new JLabel(Messages.getString("TablePropertyDialogOracle.IOTOverflowTS"));
        hashSubPartQuantityTS.add(lbSelectedIOTOverflowHashPTSList);
        selectedIOTOverflowHashPTSModel = new DefaultListModel();
        selectedIOTOverflowHashPTSList = new JList(selectedIOTOverflowHashPTSModel);
        selectedIOTOverflowHashPTSList.getSelectionModel().addListSelectionListener(new SelectedIOTOverflowHashPTSListSelectionHandler());
        JScrollPane spCols = new JScrollPane(selectedIOTOverflowHashPTSList);
        spCols.setPreferredSize(new Dimension(145, 160));
        spCols.setBorder(BorderFactory.createEtchedBorder(0));
        hashSubPartQuantityTS.add(spCols);

        setLabelConstraints(getHashSubPartTSQuantityLayout(), lbSelectedIOTOverflowHashPTSList, 292, 244);
        setObjectConstraints(getHashSubPartTSQuantityLayout(), spCols, 290, 262);
    }

    private void initIOTOverflowHashPTSButtons() {
        bnAddIOTOverflowHashPTS = new JButton(AbstractPropertyDialog.ADD_CAPTION);
        bnAddIOTOverflowHashPTS.addActionListener(new AddIOTOverflowHashPTSActionListener());
        bnAddIOTOverflowHashPTS.setEnabled(false);
        hashSubPartQuantityTS.add(bnAddIOTOverflowHashPTS);

        setObjectConstraints(getHashSubPartTSQuantityLayout(), bnAddIOTOverflowHashPTS, 175, 300);

        bnRemoveIOTOverflowHashPTS = new JButton(AbstractPropertyDialog.REMOVE_CAPTION);
        bnRemoveIOTOverflowHashPTS.setEnabled(false);
        bnRemoveIOTOverflowHashPTS.addActionListener(new RemoveIOTOverflowHashPTSActionListener());
        hashSubPartQuantityTS.add(bnRemoveIOTOverflowHashPTS);

        setObjectConstraints(getHashSubPartTSQuantityLayout(), bnRemoveIOTOverflowHashPTS, 175, 330);

        equalizeButtonSizes(bnAddIOTOverflowHashPTS, bnRemoveIOTOverflowHashPTS);
    }

    private void initHashTSView() {
        hashSubPartTS = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("IndexPropertyDialogOracle.HashCompositeByHashTablespaces"), hashSubPartTS);
        initHashPartTablespaces();
    }

    private void initHashPartTablespaces() {
        initAllHashSubPartTSList();
        initSelectedHashSubPartTSList();
        initHashSubPartTSButtons();
    }

    private void initAllHashSubPartTSList() {
        JLabel lbAllHashSubPartTSList = new JLabel(Messages.getString("IndexPropertyDialogOracle.AllTableSpaces"));
        hashSubPartTS.add(lbAllHashSubPartTSList);
        allHashSubPartTSModel = new DefaultListModel();
        allHashSubPartTSList = new JList(allHashSubPartTSModel);
        allHashSubPartTSList.getSelectionModel().addListSelectionListener(new AllHashSubPartTSListSelectionHandler());
        JScrollPane spList = new JScrollPane(allHashSubPartTSList);
        spList.setPreferredSize(new Dimension(144, 400));
        spList.setBorder(BorderFactory.createEtchedBorder(0));
        hashSubPartTS.add(spList);

        // These lists are 400 pixels high, since this tab holds a single pair. The buttons at 185
        // and 215 fall within the 32 to 432 span the lists cover.
        setLabelConstraints(getHashSubPartTSLayout(), lbAllHashSubPartTSList, 12, 12);
        setObjectConstraints(getHashSubPartTSLayout(), spList, 10, 32);
    }

    private void initSelectedHashSubPartTSList() {
        JLabel lbSelectedHashSubPartTSList = new JLabel(Messages.getString("IndexPropertyDialogOracle.SelectedTableSpaces"));
        hashSubPartTS.add(lbSelectedHashSubPartTSList);
        selectedHashSubPartTSModel = new DefaultListModel();
        selectedHashSubPartTSList = new JList(selectedHashSubPartTSModel);
        selectedHashSubPartTSList.getSelectionModel().addListSelectionListener(new SelectedHashSubPartTSListSelectionHandler());
        JScrollPane spCols = new JScrollPane(selectedHashSubPartTSList);
        spCols.setPreferredSize(new Dimension(145, 400));
        spCols.setBorder(BorderFactory.createEtchedBorder(0));
        hashSubPartTS.add(spCols);

        setLabelConstraints(getHashSubPartTSLayout(), lbSelectedHashSubPartTSList, 292, 12);
        setObjectConstraints(getHashSubPartTSLayout(), spCols, 290, 32);
    }

    private void initHashSubPartTSButtons() {
        bnAddHashSubPartTS = new JButton(AbstractPropertyDialog.ADD_CAPTION);
        bnAddHashSubPartTS.addActionListener(new AddHashSubPartTSActionListener());
        bnAddHashSubPartTS.setEnabled(false);
        hashSubPartTS.add(bnAddHashSubPartTS);

        setObjectConstraints(getHashSubPartTSLayout(), bnAddHashSubPartTS, 175, 185);

        bnRemoveHashSubPartTS = new JButton(AbstractPropertyDialog.REMOVE_CAPTION);
        bnRemoveHashSubPartTS.setEnabled(false);
        bnRemoveHashSubPartTS.addActionListener(new RemoveHashSubPartTSActionListener());
        hashSubPartTS.add(bnRemoveHashSubPartTS);

        setObjectConstraints(getHashSubPartTSLayout(), bnRemoveHashSubPartTS, 175, 215);

        equalizeButtonSizes(bnAddHashSubPartTS, bnRemoveHashSubPartTS);

    }

    /**
     * These casts hold because each panel is created with a SpringLayout in its init view method
     * before any layout constraint is set.
     */
    protected SpringLayout getHashSubPartTSLayout() {
        return ((SpringLayout)hashSubPartTS.getLayout());
    }

    protected SpringLayout getHashSubPartTSQuantityLayout() {
        return ((SpringLayout)hashSubPartQuantityTS.getLayout());
    }

    private void initColumnsView() {
        columns = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("IndexPropertyDialogOracle.Columns"), columns);
        initColumns();
    }

    private void initColumns() {
        columnListModel = new DefaultListModel();
        columnList = new JList(columnListModel);
        // The list is disabled so it only displays; initProperties adds the index columns to it.
        columnList.setEnabled(false);
        JScrollPane spList = new JScrollPane(columnList);
        spList.setPreferredSize(new Dimension(395, 420));
        spList.setBorder(BorderFactory.createEtchedBorder(0));
        columns.add(spList);

        setObjectConstraints(getColumnsLayout(), spList, 10, 12);

    }

    protected SpringLayout getColumnsLayout() {
        return ((SpringLayout)columns.getLayout());
    }

    private void initPartitioningView() {
        partitioning = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("IndexPropertyDialogOracle.GlobalPartitioning"), partitioning);
        initPartitioning();
    }

    protected SpringLayout getPartitioningLayout() {
        return ((SpringLayout)partitioning.getLayout());
    }

    private void initPartitioning() {
        initAllColumnsList();
        initSelectedColumnsList();
        initButtons();
    }

    private void initAllColumnsList() {
        JLabel lbAllColumnsList = new JLabel(Messages.getString("IndexPropertyDialogOracle.AllColumns"));
        partitioning.add(lbAllColumnsList);
        allColumnsModel = new DefaultListModel();
        allColumnsList = new JList(allColumnsModel);
        allColumnsList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());
        JScrollPane spList = new JScrollPane(allColumnsList);
        spList.setPreferredSize(new Dimension(144, 400));
        spList.setBorder(BorderFactory.createEtchedBorder(0));
        partitioning.add(spList);

        setLabelConstraints(getPartitioningLayout(), lbAllColumnsList, 12, 12);
        setObjectConstraints(getPartitioningLayout(), spList, 10, 32);
    }

    private void initSelectedColumnsList() {
        JLabel lbSelectedColumnsList = new JLabel(Messages.getString("IndexPropertyDialogOracle.SelectedColumns"));
        partitioning.add(lbSelectedColumnsList);
        selectedColumnsModel = new DefaultListModel();
        selectedColumnsList = new JList(selectedColumnsModel);
        selectedColumnsList.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());
        JScrollPane spCols = new JScrollPane(selectedColumnsList);
        spCols.setPreferredSize(new Dimension(145, 400));
        spCols.setBorder(BorderFactory.createEtchedBorder(0));
        partitioning.add(spCols);

        setLabelConstraints(getPartitioningLayout(), lbSelectedColumnsList, 292, 12);
        setObjectConstraints(getPartitioningLayout(), spCols, 290, 32);
    }

    private void initButtons() {
        // Unlike the other tabs, these button captions come from Messages rather than from
        // AbstractPropertyDialog.ADD_CAPTION and REMOVE_CAPTION.
        bnAdd = new JButton(Messages.getString("IndexPropertyDialogOracle.Add"));
        bnAdd.addActionListener(new AddColumnsActionListener());
        bnAdd.setEnabled(false);
        partitioning.add(bnAdd);

        setObjectConstraints(getPartitioningLayout(), bnAdd, 175, 185);

        bnRemove = new JButton(Messages.getString("IndexPropertyDialogOracle.Remove"));
        bnRemove.setEnabled(false);
        bnRemove.addActionListener(new RemoveColumnsActionListener());
        partitioning.add(bnRemove);

        setObjectConstraints(getPartitioningLayout(), bnRemove, 175, 215);

        equalizeButtonSizes(bnAdd, bnRemove);
    }

    /**
     * This resets every global partitioning model and refills it from the index's global partition
     * list. It dereferences that list to read the hash quantity, so it must only be called when
     * the list exists, as initProperties checks. The edit flag affects only the column lists; the
     * other tabs' enabled state comes from PartitionTypeListener.
     */
    private void setPartitioning(boolean edit) {
        allColumnsList.setEnabled(edit);
        selectedColumnsList.setEnabled(edit);
        bnAdd.setEnabled(edit && allColumnsList.getSelectedIndex() != -1);
        bnAdd.setEnabled(edit && selectedColumnsList.getSelectedIndex() != -1);
        allColumnsModel.clear();
        selectedColumnsModel.clear();
        allHashPTSModel.clear();
        selectedHashPTSModel.clear();
        allIOTOverflowHashPTSModel.clear();
        selectedIOTOverflowHashPTSModel.clear();

        IndexGlobalPartitionsListOraclev10g indexGlobalPartitionsList = (IndexGlobalPartitionsListOraclev10g)index.getIndexGlobalPartitionsList();

        initPartColumns(indexGlobalPartitionsList);
        // The stored hash quantity replaces the 0 the field was created with.
        ifHashPQuantity.setValue(indexGlobalPartitionsList.getHashPQuantity());

        initHashPTS(indexGlobalPartitionsList);
        initIOTOverflowHashPTS(indexGlobalPartitionsList);
    }

    /**
     * This builds the sort-order tab around an empty JTable whose model is set later by
     * initColumnsSortOrder. The dim argument only sets the scroll pane's preferred height.
     */
    protected void initColumnsView(int dim) {
        columnsView = new JPanel(new BorderLayout());
        getPane().addTab(Messages.getString("IndexPropertyDialogOracle.ColumnsSortOrder"), columnsView);
        columnsTable = new JTable();
        StyleConstants.setAlignment(new SimpleAttributeSet(), StyleConstants.ALIGN_LEFT);
        JScrollPane spTable = new JScrollPane(columnsTable);
        spTable.setPreferredSize(new Dimension(395, dim));
        spTable.setBorder(BorderFactory.createEtchedBorder(0));
        columnsView.add(spTable);
    }

    /**
     * Set sort order model
     */
    protected void initColumnsSortOrder() {
        // The sort model is built from the model Index behind the proxy, not from the proxy's
        // column proxies.
        sortModel = new ColumnsSortOrderModel((Index)index.getObject());
        // setModel must come first: JTable rebuilds its column model from the new table model, and
        // on the empty default table getColumn(1) would throw.
        columnsTable.setModel(sortModel);

        //Add combobox for setting column sort order
        sortModel.setUpSortOrderColumn(columnsTable.getColumnModel().getColumn(1));

    }

    /**
     * Apply column sort order for the model to the underlying index
     */
    protected void applyColumnsSortOrder() {
        // This walks the nodes of the sort model and writes each node's sort order onto the
        // matching column of the model Index, found by object ID. It writes to the model Index
        // directly, not to the proxy, and it assumes initColumnsSortOrder has already created
        // sortModel.
        Iterator it = sortModel.getColumnsSortOrederColl().iterator();

        Index indx = (Index)index.getObject();
        while(it.hasNext()) {
            ColumnsSortOrderModel.ColumnNode cInfo = (ColumnsSortOrderModel.ColumnNode)it.next();
            // A node whose ID no longer resolves to a column of the index gives null and is
            // skipped.
            Column column = (Column)indx.getElementByID(cInfo.objectId);
            if(column != null) {
                indx.setColumnSortOrder(column, cInfo.sortOrder);
            }
        }
    }

    /**
     * The loading order has side effects. When the stored label is found in the list,
     * setSelectedItem on cbBitmapIndex and cbPartitioned fires their action listeners, so
     * BitmapListener and both partition listeners already run during loading. The global list
     * models are refilled from the stored list only when the proxy has one. The hash subpartition
     * tablespace models and the spatial tab are filled regardless.
     */
    public void initProperties() {
        initCaption(index.getName());
        tfName.setText(index.getName());

        // Entries are appended without clearing first, which relies on columnListModel being
        // freshly built.
        ColumnProxy[] columns = index.getColumnProxies();
        for (int i = 0; i < columns.length; i++) {
            ColumnProxy columnProxy = columns[i];
            columnListModel.addElement(columnProxy);
        }

        // selectObject is used for design objects such as users, tablespaces and segments, while
        // setSelectedItem is used for the string labels.
        selectObject(cbUser, index.getUser());
        tfTable.setText(index.getTableName());
        tfUnique.setText(index.isUnique() ? YES : NO);
        // This fires BitmapListener. If the value is YES and the table's partitioned flag is YES,
        // cbPartitioned is forced to LOCAL and disabled, before the next statement sets it from
        // the proxy.
        cbBitmapIndex.setSelectedItem(index.getBitmapIndex()? YES : NO);
        tfIndextype.setText(index.getIndexType());
        // This fires both partition listeners. PartitionTypeListener enables the global controls
        // for the chosen type and loads their lists, and LocalPartitionListener sets the hash
        // subpartition lists. translate receives the proxy's choice array first here, and
        // setProperties passes the two arrays the other way round when saving.
        cbPartitioned.setSelectedItem(translate(index.getIndexPartitioned(),
                                                IndexProxyOraclev10g.getPartitionedChoices(),
                                                PARTITIONED_CHOICES));
        selectObject(cbTableSpace, index.getTableSpace());
        cbLogging.setSelectedItem(translateYesNoForDisplay(index.getLogging()));
        selectObject(cbSegment, index.getSegment());
        ifCompress.setValue(index.getCompress());
        cbParallel.setSelectedItem(translateYesNoForDisplay(index.getParallel()));
        tfDegree.setText(index.getDegree());
        cbSortedRows.setSelectedItem(translate(index.getSortedRows(),
                                               IndexProxyOracle.getSortedRowsChoices(),
                                               SORT_CHOICES));
        cbComputeStats.setSelectedItem(translateYesNoForDisplay(index.getComputeStatistics()));
        cbOnline.setSelectedItem(translateYesNoForDisplay(index.getOnline()));

        // setPartitioning reads the hash quantity from the list, so it is skipped when the proxy
        // has none. The global models then hold only what PartitionTypeListener loaded above, if
        // anything.
        if(index.getIndexGlobalPartitionsList() != null) {
            setPartitioning(true);
        }

        // Every tablespace of the design goes into one of the two hash subpartition models: the
        // selected one when its object ID is in the proxy's own hash partition tablespace set, the
        // available one otherwise. These models are not cleared first.
        TableSpaceOracle[] tableSpaces = (TableSpaceOracle[])getStorageDesign().getTableSpaceSet().toArray();

        for (int i = 0; i < tableSpaces.length; i++) {
            TableSpaceOracle tableSpace = tableSpaces[i];

            if(index != null && index.getHashPartitionsTableSpacesSet().contains(tableSpace.getObjectID())) {
                selectedHashSubPartTSModel.addElement(tableSpace);
            } else {
                allHashSubPartTSModel.addElement(tableSpace);
            }
        }

        // The table's partitioning decides whether the hash subpartition lists are usable. With no
        // partition list, indexPartType stays null and the subtype stays an empty string, so the
        // test below takes the disabling branch.
        PartitionListOracle partitions = ((TableProxyOracle)index.getTableProxy()).getPartitionList();
        String  indexPartType = null;
        String indexSubpartType = "";
        if (partitions != null) {
            indexPartType = partitions.getPartitionType();
            indexSubpartType = partitions.getSubpartitionType();
        }

        // This is the same test LocalPartitionListener applies on each change. The index must be
        // LOCAL, and the table must be partitioned by hash by quantity or by hash by list of
        // partitions, or have hash subpartitions. A LOCAL index on a range-partitioned table with
        // hash subpartitions enables the lists, while a plain range-partitioned table disables
        // them. Add and Remove are enabled only when their list has a selection.
        if(index.getIndexPartitioned().equalsIgnoreCase(IndexProxyOraclev10g.getPartitionedChoices()[1]) &&
           indexPartType != null &&
           (indexPartType.equalsIgnoreCase("HASH BY QUANTITY") ||
            indexPartType.equalsIgnoreCase("HASH BY LIST OF PARTITIONS") ||
            indexSubpartType.equalsIgnoreCase("HASH"))) {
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

        // The text is inserted at offset 0 into a still-empty area; setProperties later stores the
        // whole text back.
        taIndextypeParameters.insert(index.getIndexDomainParameters(), 0);

        // The model object's comments are remembered as baselines for setProperties. Each text
        // area shows the proxy's override when its changed flag is set, and the model's comment
        // otherwise.
        comment = index.getObject().getComment();
        commentInRDBMS = index.getObject().getCommentInRDBMS();
        if (index.isCommentChanged()) {
            getCommentsList().insert(index.getComment(), 0);
        } else {
            getCommentsList().insert(comment, 0);
        }
        if (index.isCommentInRDBMSChanged()) {
            taCommentsInRDBMS.insert(index.getCommentInRDBMS(), 0);
        } else {
            taCommentsInRDBMS.insert(commentInRDBMS, 0);
        }
        //Fill column sort order table
        initColumnsSortOrder();

        // Both the checkbox and the spatial tab's enabled state follow the model index's spatial
        // flag.
        cbSpatialIndex.setSelected(index.getIndex().isSpatialIndex());

        // The spatial tab and its fields are created here, so the statements after this point can
        // use them. indexOfComponent on the next statement finds the panel that was just added.
        initSpatialIndexView();
        getPane().setEnabledAt(getPane().indexOfComponent(spatialPanel), index.getIndex().isSpatialIndex());

        // The layer type, geodetic and dimension fields are disabled, so they only display the
        // proxy's values.
        tfLayerType.setText(index.getLayerType());
        tfGeodetic.setText(index.etGeodetic());
        tfDimensions.setText(index.getDimensionsNumber());
        cbNonLeaf.setSelectedItem(translateYesNoForDisplay(index.getNonLeaf()));
        ifBatchSize.setValue(index.getBatchSize());
        // The work tablespace combo is filled from the proxy's own storage design, cast to
        // StorageDesignOracle. Because the combo is not editable, setSelectedItem ignores a value
        // that equals none of its items and keeps the current selection.
        fillComboItems(((StorageDesignOracle)index.getStorageDesign()).getTableSpaceSet().toArray(), cbWorkTablespace);
        cbWorkTablespace.setSelectedItem(index.getWorkTablespace());
    }

    /**
     * This writes the controls back to the proxy and does nothing when index is null. A combo
     * selection that is not of the expected class clears the matching reference. For
     * NON_PARTITIONED and LOCAL, the global partition list is removed from the design; otherwise
     * it is reused or created and then rewritten from the selected models.
     */
    protected void setProperties() {
        if (index != null) {
            index.setName(tfName.getText());
            Object user = cbUser.getSelectedItem();
            if (user instanceof UserOraclev10g) {
                index.setUser((UserOraclev10g)user);
            } else {
                index.setUser(null);
            }
            // The comparison ignores case. Anything other than YES stores false, including a null
            // selection, which String.valueOf turns into "null".
            boolean bitmapIndex = String.valueOf(cbBitmapIndex.getSelectedItem()).equalsIgnoreCase(YES)? true : false;
            index.setBitmapIndex(bitmapIndex);

            index.setIndexType(tfIndextype.getText().trim());
            index.setIndexPartitioned(translate((String)cbPartitioned.getSelectedItem(),
                                                PARTITIONED_CHOICES,
                                                IndexProxyOraclev10g.getPartitionedChoices()));
            Object tableSpace = cbTableSpace.getSelectedItem();
            if (tableSpace instanceof TableSpaceOraclev10g) {
                index.setTableSpace((TableSpaceOraclev10g)tableSpace);
            } else {
                index.setTableSpace(null);
            }
            index.setLogging(translateYesNoForStorage((String)cbLogging.getSelectedItem()));
            Object segment = cbSegment.getSelectedItem();
            if (segment instanceof SegmentOraclev10g) {
                index.setSegment((SegmentOraclev10g)segment);
            } else {
                index.setSegment(null);
            }
            index.setCompress(ifCompress.getIntValue());
            index.setParallel(translateYesNoForStorage((String)cbParallel.getSelectedItem()));
            index.setDegree(tfDegree.getText());
            index.setSortedRows(translate((String)cbSortedRows.getSelectedItem(),
                                          SORT_CHOICES,
                                          IndexProxyOracle.getSortedRowsChoices()));
            index.setComputeStatistics(translateYesNoForStorage((String)cbComputeStats.getSelectedItem()));
            index.setOnline(translateYesNoForStorage((String)cbOnline.getSelectedItem()));

            // The display label, not the translated stored value, decides the branch, which is why
            // the PARTITIONED_CHOICES constants are compared here.
            String indexPartType = (String)cbPartitioned.getSelectedItem();

            if(indexPartType.equalsIgnoreCase(NON_PARTITIONED) || indexPartType.equalsIgnoreCase(LOCAL)) {
                if(index.getIndexGlobalPartitionsList() != null) {
                    IndexGlobalPartitionsListOraclev10g indexGlobalPartitionsList = (IndexGlobalPartitionsListOraclev10g)index.getIndexGlobalPartitionsList();
                    // Both steps are needed: clearing only the proxy's reference would leave the
                    // list in the design's set.
                    index.setIndexGlobalPartitionsList(null);
                    getStorageDesign().getIndexGlobalPartitionsListSet().remove(indexGlobalPartitionsList);
                }
            } else {
                IndexGlobalPartitionsListOraclev10g indexGlobalPartitionsList;
                if(index.getIndexGlobalPartitionsList() != null) {
                    indexGlobalPartitionsList = (IndexGlobalPartitionsListOraclev10g)index.getIndexGlobalPartitionsList();
                    index.setIndexGlobalPartitionsList(indexGlobalPartitionsList);
                } else {
                    // A proxy without a list gets a new one from the design's set before any
                    // contents are written.
                    indexGlobalPartitionsList = (IndexGlobalPartitionsListOraclev10g)getStorageDesign().getIndexGlobalPartitionsListSet().createIndexGlobalPartitionsList();
                    index.setIndexGlobalPartitionsList(indexGlobalPartitionsList);
                }

                Object[] pCols = selectedColumnsModel.toArray();
                // The list is cleared once, before the selected column IDs are written back with
                // one setGlobalPartColumns call per entry.
                indexGlobalPartitionsList.clear();
                for (int i = 0; i < pCols.length; i++) {
                    Object col = pCols[i];
                    // Every ColumnProxy placed in the models passes this check, since
                    // initPartColumns assigns them to RelationalObjectProxy variables.
                    if (col instanceof RelationalObjectProxy) {
                        indexGlobalPartitionsList.setGlobalPartColumns(((RelationalObjectProxy)col).getObjectID());
                    }
                }

                // The quantity is saved for every global type, including GLOBAL BY RANGE and hash
                // by list, where its field is disabled.
                indexGlobalPartitionsList.setHashPQuantity(ifHashPQuantity.getIntValue());

                Object[] pts = selectedHashPTSModel.toArray();

                for (int i = 0; i < pts.length; i++) {
                    Object ppts = pts[i];
                    // The models were filled with TableSpaceOracle objects, and only those that
                    // are TableSpaceOraclev10g contribute an ID here.
                    if (ppts instanceof TableSpaceOraclev10g) {
                        indexGlobalPartitionsList.setHashPTableSpaces(((TableSpaceOraclev10g)ppts).getObjectID());
                    }
                }

                Object[] iotPts = selectedIOTOverflowHashPTSModel.toArray();

                for (int i = 0; i < iotPts.length; i++) {
                    Object iotppts = iotPts[i];
                    if (iotppts instanceof TableSpaceOraclev10g) {
                        indexGlobalPartitionsList.setIOTOverflowHashPTSSet(((TableSpaceOraclev10g)iotppts).getObjectID());
                    }
                }
            }

            // These IDs come from the hash subpartition model whatever partition type is chosen,
            // so the proxy's set is rewritten even when those lists were disabled. index.clear()
            // runs before the IDs are added back one per tablespace.
            Object[] shptss = selectedHashSubPartTSModel.toArray();
            index.clear();

            for (int i = 0; i < shptss.length; i++) {
                Object hptss = shptss[i];
                if (hptss instanceof TableSpaceOracle) {
                    index.setHashSubPartitionsTableSpaces(((TableSpaceOracle)hptss).getObjectID());
                }
            }


            index.setIndexDomainParameters(taIndextypeParameters.getText());

            // The proxy keeps a comment only when the text is non-empty and differs from the
            // baseline read in initProperties; otherwise the comment is set to "" with the changed
            // flag off. With a baseline of "Orders", the text "Orders" stores "" and false, while
            // "Orders v2" stores that text and true.
            String comment_ = getCommentsList().getText();
            if (StringUtilities.isNotEmpty(comment_) && !comment.equals(comment_)) {
                index.setComment(comment_);
                index.setCommentChanged(true);
            } else {
                index.setComment("");
                index.setCommentChanged(false);
            }

            String commentInRDBMS_ = taCommentsInRDBMS.getText();
            // The RDBMS comment follows the same rule, compared against commentInRDBMS.
            if (StringUtilities.isNotEmpty(commentInRDBMS_) && !commentInRDBMS.equals(commentInRDBMS_)) {
                index.setCommentInRDBMS(commentInRDBMS_);
                index.setCommentInRDBMSChanged(true);
            } else {
                index.setCommentInRDBMS("");
                index.setCommentInRDBMSChanged(false);
            }
            index.setNonLeaf(translateYesNoForStorage((String)cbNonLeaf.getSelectedItem()));
            index.setBatchSize(ifBatchSize.getIntValue());
            // The selected work tablespace is cast to TableSpaceOracle, which holds because
            // initProperties fills that combo only with tablespaces. A null selection stores null.
            index.setWorkTablespace((TableSpaceOracle)cbWorkTablespace.getSelectedItem());
            //Apply Columns Sort Order
            applyColumnsSortOrder();
        }
    }

    /**
     * This lays out six spatial rows at y 20 to 170 in 30-pixel steps on their own SpringLayout
     * panel. Only the non-leaf combo, batch size and work tablespace are left enabled, and those
     * are the spatial values setProperties saves.
     */
    private void initSpatialIndexView() {
        spatialPanel = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("IndexPropertyDialogOracle.SpatialIndex"), spatialPanel);
        JLabel lbLayerType = new JLabel(Messages.getString("IndexPropertyDialogOracle.ConstrainToLayerType"));
        spatialPanel.add(lbLayerType);
        tfLayerType = new JTextField("",26);
        tfLayerType.setEnabled(false);
        tfLayerType.setPreferredSize(tfName.getPreferredSize());
        spatialPanel.add(tfLayerType);
        setLabelConstraints((SpringLayout)spatialPanel.getLayout(),lbLayerType,20);
        setObjectConstraints((SpringLayout)spatialPanel.getLayout(),tfLayerType,20);

        JLabel lbGeodetic = new JLabel(Messages.getString("IndexPropertyDialogOracle.GeodeticIndex"));
        spatialPanel.add(lbGeodetic);
        tfGeodetic = new JTextField("", 26);
        tfGeodetic.setEnabled(false);
        tfGeodetic.setPreferredSize(tfName.getPreferredSize());
        spatialPanel.add(tfGeodetic);
        setLabelConstraints((SpringLayout)spatialPanel.getLayout(),lbGeodetic,50);
        setObjectConstraints((SpringLayout)spatialPanel.getLayout(),tfGeodetic,50);

        JLabel lbDimensions = new JLabel(Messages.getString("IndexPropertyDialogOracle.NumberOfDimensions"));
        spatialPanel.add(lbDimensions);
        tfDimensions = new JTextField("", 26);
        tfDimensions.setEnabled(false);
        tfDimensions.setPreferredSize(tfName.getPreferredSize());
        spatialPanel.add(tfDimensions);
        setLabelConstraints((SpringLayout)spatialPanel.getLayout(),lbDimensions,80);
        setObjectConstraints((SpringLayout)spatialPanel.getLayout(),tfDimensions,80);

        JLabel lbNonleaf = new JLabel(Messages.getString("IndexPropertyDialogOracle.CreateTableForNonleafNodes"));
        spatialPanel.add(lbNonleaf);
        cbNonLeaf = new JComboBox(YES_NO);
        cbNonLeaf.setPreferredSize(tfName.getPreferredSize());
        spatialPanel.add(cbNonLeaf);
        setLabelConstraints((SpringLayout)spatialPanel.getLayout(),lbNonleaf,110);
        setObjectConstraints((SpringLayout)spatialPanel.getLayout(),cbNonLeaf,110);

        JLabel lbBatchSize = new JLabel(Messages.getString("IndexPropertyDialogOracle.UpdatesPerBatch"));
        spatialPanel.add(lbBatchSize);
        ifBatchSize = new JIntegerField(0, 26);
        spatialPanel.add(ifBatchSize);
        setLabelConstraints((SpringLayout)spatialPanel.getLayout(),lbBatchSize,140);
        setObjectConstraints((SpringLayout)spatialPanel.getLayout(),ifBatchSize,140);

        JLabel lbWorkTS = new JLabel(Messages.getString("IndexPropertyDialogOracle.WorkTablespace"));
        spatialPanel.add(lbWorkTS);
        // The combo is left empty here; initProperties fills it after this method returns.
        cbWorkTablespace = new JComboBox();
        cbWorkTablespace.setPreferredSize(tfName.getPreferredSize());
        spatialPanel.add(cbWorkTablespace);
        setLabelConstraints((SpringLayout)spatialPanel.getLayout(),lbWorkTS,170);
        setObjectConstraints((SpringLayout)spatialPanel.getLayout(),cbWorkTablespace,170);

    }

    /**
     * This forces LOCAL partitioning for a bitmap index on a partitioned table and locks the
     * combo; any other combination unlocks it and keeps the current choice. Choosing YES when
     * getPartitioned() is "YES" shows LOCAL, disabled. Switching back to NO re-enables the combo
     * with LOCAL still selected.
     */
    class BitmapListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            if (((String)cbBitmapIndex.getSelectedItem()).equalsIgnoreCase(AbstractPropertyDialog.YES) &&
                index != null &&
                ((TableProxyOracle)index.getTableProxy()).getPartitioned().equalsIgnoreCase("YES")) {
                // Selecting LOCAL fires cbPartitioned's listeners, so the global and hash
                // subpartition lists update as if the user had picked LOCAL.
                cbPartitioned.setSelectedItem(LOCAL);
                cbPartitioned.setEnabled(false);
            } else {
                cbPartitioned.setEnabled(true);
            }
        }
    }

    class PartitionTypeListener implements ActionListener {

        /**
         * This enables the global partitioning controls that fit the chosen type, and for the
         * global types it reloads their lists from the stored list, which discards moves made
         * since the last save. NON_PARTITIONED and LOCAL disable everything. GLOBAL BY RANGE and
         * GLOBAL HASH PARTITIONED BY LIST enable only the column lists. GLOBAL HASH PARTITIONED BY
         * QUANTITY also enables the quantity and hash tablespace lists, plus the IOT overflow
         * lists when the table's organization is INDEX.
         */
        public void actionPerformed(ActionEvent e) {
            String indexPartType = (String)cbPartitioned.getSelectedItem();

            if(indexPartType.equalsIgnoreCase(NON_PARTITIONED) || indexPartType.equalsIgnoreCase(LOCAL)) {
                allColumnsList.setEnabled(false);
                selectedColumnsList.setEnabled(false);
                bnAdd.setEnabled(false);
                bnRemove.setEnabled(false);

                ifHashPQuantity.setEnabled(false);
                allHashPTSList.setEnabled(false);
                selectedHashPTSList.setEnabled(false);
                bnAddHashPTS.setEnabled(false);
                bnRemoveHashPTS.setEnabled(false);
                allIOTOverflowHashPTSList.setEnabled(false);
                selectedIOTOverflowHashPTSList.setEnabled(false);
                bnAddIOTOverflowHashPTS.setEnabled(false);
                bnRemoveIOTOverflowHashPTS.setEnabled(false);
            } else if(indexPartType.equalsIgnoreCase(GLOBAL_BY_RANGE)) {
                allColumnsList.setEnabled(true);
                selectedColumnsList.setEnabled(true);
                // Each button is enabled only if its list already has a selection, which matches
                // what the selection handlers would set.
                bnAdd.setEnabled(allColumnsList.getSelectedIndex() != -1);
                bnRemove.setEnabled(selectedColumnsList.getSelectedIndex() != -1);

                ifHashPQuantity.setEnabled(false);
                allHashPTSList.setEnabled(false);
                selectedHashPTSList.setEnabled(false);
                bnAddHashPTS.setEnabled(false);
                bnRemoveHashPTS.setEnabled(false);
                allIOTOverflowHashPTSList.setEnabled(false);
                selectedIOTOverflowHashPTSList.setEnabled(false);
                bnAddIOTOverflowHashPTS.setEnabled(false);
                bnRemoveIOTOverflowHashPTS.setEnabled(false);

                initPartColumns((IndexGlobalPartitionsListOraclev10g)index.getIndexGlobalPartitionsList());
            } else if(indexPartType.equalsIgnoreCase(GLOBAL_HASH_PARTITIONED_BY_QUANTITY)) {
                allColumnsList.setEnabled(true);
                selectedColumnsList.setEnabled(true);
                bnAdd.setEnabled(allColumnsList.getSelectedIndex() != -1);
                bnRemove.setEnabled(selectedColumnsList.getSelectedIndex() != -1);

                ifHashPQuantity.setEnabled(true);
                allHashPTSList.setEnabled(true);
                selectedHashPTSList.setEnabled(true);
                bnAddHashPTS.setEnabled(allHashPTSList.getSelectedIndex() != -1);
                bnRemoveHashPTS.setEnabled(selectedHashPTSList.getSelectedIndex() != -1);

                // IOT overflow tablespaces apply only to index-organized tables. For other tables
                // those lists stay disabled, and their models are not reloaded.
                if(((TableProxyOracle)index.getTableProxy()).getOrganization().equalsIgnoreCase("INDEX")) {
                    allIOTOverflowHashPTSList.setEnabled(true);
                    selectedIOTOverflowHashPTSList.setEnabled(true);
                    bnAddIOTOverflowHashPTS.setEnabled(allIOTOverflowHashPTSList.getSelectedIndex() != -1);
                    bnRemoveIOTOverflowHashPTS.setEnabled(selectedIOTOverflowHashPTSList.getSelectedIndex() != -1);
                    initIOTOverflowHashPTS((IndexGlobalPartitionsListOraclev10g)index.getIndexGlobalPartitionsList());
                } else {
                    allIOTOverflowHashPTSList.setEnabled(false);
                    selectedIOTOverflowHashPTSList.setEnabled(false);
                    bnAddIOTOverflowHashPTS.setEnabled(false);
                    bnRemoveIOTOverflowHashPTS.setEnabled(false);
                }

                // A missing global list is passed on as null, so initPartColumns and initHashPTS
                // put every entry in the available lists.
                initPartColumns((IndexGlobalPartitionsListOraclev10g)index.getIndexGlobalPartitionsList());
                initHashPTS((IndexGlobalPartitionsListOraclev10g)index.getIndexGlobalPartitionsList());
            } else if(indexPartType.equalsIgnoreCase(GLOBAL_HASH_PARTITIONED_BY_LIST)) {
                allColumnsList.setEnabled(true);
                selectedColumnsList.setEnabled(true);
                bnAdd.setEnabled(allColumnsList.getSelectedIndex() != -1);
                bnRemove.setEnabled(selectedColumnsList.getSelectedIndex() != -1);

                ifHashPQuantity.setEnabled(false);
                allHashPTSList.setEnabled(false);
                selectedHashPTSList.setEnabled(false);
                bnAddHashPTS.setEnabled(false);
                bnRemoveHashPTS.setEnabled(false);
                allIOTOverflowHashPTSList.setEnabled(false);
                selectedIOTOverflowHashPTSList.setEnabled(false);
                bnAddIOTOverflowHashPTS.setEnabled(false);
                bnRemoveIOTOverflowHashPTS.setEnabled(false);

                initPartColumns((IndexGlobalPartitionsListOraclev10g)index.getIndexGlobalPartitionsList());
            }
        }
    }

    private class RemoveColumnsActionListener implements ActionListener {

        /**
         * This moves the highlighted selected entries back to the available list. The contains
         * check keeps an entry from being listed twice. With selected A and C and C highlighted,
         * selected becomes A and C is appended at the end of the available list.
         */
        public void actionPerformed(ActionEvent e) {
            if (!selectedColumnsModel.isEmpty()) {
                Object[] cols = selectedColumnsList.getSelectedValues();
                for (int i = 0; i < cols.length; i++) {
                    Object col = cols[i];
                    if (!allColumnsModel.contains(col)) {
                        allColumnsModel.addElement(col);
                        selectedColumnsModel.removeElement(col);
                    }
                }
            }
        }
    }

    private class AddColumnsActionListener implements ActionListener {

        /**
         * This mirrors the remove listener: highlighted available entries are appended to the
         * selected list in list order and taken out of the available list.
         */
        public void actionPerformed(ActionEvent e) {
            if (!allColumnsModel.isEmpty()) {
                Object[] cols = allColumnsList.getSelectedValues();
                for (int i = 0; i < cols.length; i++) {
                    Object col = cols[i];
                    if (!selectedColumnsModel.contains(col)) {
                        selectedColumnsModel.addElement(col);
                        allColumnsModel.removeElement(col);
                    }
                }
            }
        }
    }

    private class SelectedListSelectionHandler implements ListSelectionListener {

        /**
         * Remove is enabled exactly when a row is selected. Events are ignored while the selection
         * is still adjusting and whenever the dialog is not editable, so a read-only dialog never
         * enables the button this way.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (isEditable()) {
                if (!e.getValueIsAdjusting()) {
                    if (selectedColumnsList.getSelectedIndex() == -1) {
                        bnRemove.setEnabled(false);
                    } else {
                        bnRemove.setEnabled(true);
                    }
                }
            }
        }
    }

    private class AllListSelectionHandler implements ListSelectionListener {

        /**
         * The same rule drives the Add button from the available column list.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (isEditable()) {
                if (!e.getValueIsAdjusting()) {
                    if (allColumnsList.getSelectedIndex() == -1) {
                        bnAdd.setEnabled(false);
                    } else {
                        bnAdd.setEnabled(true);
                    }
                }
            }
        }
    }

    private class RemoveHashSubPartTSActionListener implements ActionListener {

        /**
         * This is the same move pattern for hash subpartition tablespaces. The models hold
         * tablespace objects from the design, so contains and removeElement compare them with
         * equals.
         */
        public void actionPerformed(ActionEvent e) {
            if (!selectedHashSubPartTSModel.isEmpty()) {
                Object[] shtss = selectedHashSubPartTSList.getSelectedValues();
                for (int i = 0; i < shtss.length; i++) {
                    Object shts = shtss[i];
                    if (!allHashSubPartTSModel.contains(shts)) {
                        allHashSubPartTSModel.addElement(shts);
                        selectedHashSubPartTSModel.removeElement(shts);
                    }
                }
            }
        }
    }

    private class AddHashSubPartTSActionListener implements ActionListener {

        /**
         * This moves highlighted available tablespaces into the selected hash subpartition list,
         * skipping any that are already there.
         */
        public void actionPerformed(ActionEvent e) {
            if (!allHashSubPartTSModel.isEmpty()) {
                Object[] shtss = allHashSubPartTSList.getSelectedValues();
                for (int i = 0; i < shtss.length; i++) {
                    Object shts = shtss[i];
                    if (!selectedHashSubPartTSModel.contains(shts)) {
                        selectedHashSubPartTSModel.addElement(shts);
                        allHashSubPartTSModel.removeElement(shts);
                    }
                }
            }
        }
    }

    private class SelectedHashSubPartTSListSelectionHandler implements ListSelectionListener {

        /**
         * This enables Remove for the hash subpartition lists only while a row is selected and the
         * dialog is editable.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (isEditable()) {
                if (!e.getValueIsAdjusting()) {
                    if (selectedHashSubPartTSList.getSelectedIndex() == -1) {
                        bnRemoveHashSubPartTS.setEnabled(false);
                    } else {
                        bnRemoveHashSubPartTS.setEnabled(true);
                    }
                }
            }
        }
    }

    private class AllHashSubPartTSListSelectionHandler implements ListSelectionListener {

        /**
         * This enables Add for the hash subpartition lists under the same conditions.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (isEditable()) {
                if (!e.getValueIsAdjusting()) {
                    if (allHashSubPartTSList.getSelectedIndex() == -1) {
                        bnAddHashSubPartTS.setEnabled(false);
                    } else {
                        bnAddHashSubPartTS.setEnabled(true);
                    }
                }
            }
        }
    }

    private class RemoveIOTOverflowHashPTSActionListener implements ActionListener {

        /**
         * This moves highlighted IOT overflow tablespaces back to the available list;
         * setProperties saves whatever remains selected as overflow IDs.
         */
        public void actionPerformed(ActionEvent e) {
            if (!selectedIOTOverflowHashPTSModel.isEmpty()) {
                Object[] ptss = selectedIOTOverflowHashPTSList.getSelectedValues();
                for (int i = 0; i < ptss.length; i++) {
                    Object pts = ptss[i];
                    if (!allIOTOverflowHashPTSModel.contains(pts)) {
                        allIOTOverflowHashPTSModel.addElement(pts);
                        selectedIOTOverflowHashPTSModel.removeElement(pts);
                    }
                }
            }
        }
    }

    private class AddIOTOverflowHashPTSActionListener implements ActionListener {

        /**
         * This moves highlighted IOT overflow tablespaces into the selected list without
         * duplicating entries.
         */
        public void actionPerformed(ActionEvent e) {
            if (!allIOTOverflowHashPTSModel.isEmpty()) {
                Object[] ptss = allIOTOverflowHashPTSList.getSelectedValues();
                for (int i = 0; i < ptss.length; i++) {
                    Object pts = ptss[i];
                    if (!selectedIOTOverflowHashPTSModel.contains(pts)) {
                        selectedIOTOverflowHashPTSModel.addElement(pts);
                        allIOTOverflowHashPTSModel.removeElement(pts);
                    }
                }
            }
        }
    }

    private class SelectedIOTOverflowHashPTSListSelectionHandler implements ListSelectionListener {

        /**
         * This toggles the IOT overflow Remove button from the selected list, but only in an
         * editable dialog and once the selection has settled.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (isEditable()) {
                if (!e.getValueIsAdjusting()) {
                    if (selectedIOTOverflowHashPTSList.getSelectedIndex() == -1) {
                        bnRemoveIOTOverflowHashPTS.setEnabled(false);
                    } else {
                        bnRemoveIOTOverflowHashPTS.setEnabled(true);
                    }
                }
            }
        }
    }

    private class AllIOTOverflowHashPTSListSelectionHandler implements ListSelectionListener {

        /**
         * This toggles the IOT overflow Add button from the available list under the same
         * conditions.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (isEditable()) {
                if (!e.getValueIsAdjusting()) {
                    if (allIOTOverflowHashPTSList.getSelectedIndex() == -1) {
                        bnAddIOTOverflowHashPTS.setEnabled(false);
                    } else {
                        bnAddIOTOverflowHashPTS.setEnabled(true);
                    }
                }
            }
        }
    }

    private class RemoveHashPTSActionListener implements ActionListener {

        /**
         * This moves highlighted hash partition tablespaces back to the available list;
         * setProperties saves the remaining ones as hash partition tablespace IDs.
         */
        public void actionPerformed(ActionEvent e) {
            if (!selectedHashPTSModel.isEmpty()) {
                Object[] ptss = selectedHashPTSList.getSelectedValues();
                for (int i = 0; i < ptss.length; i++) {
                    Object pts = ptss[i];
                    if (!allHashPTSModel.contains(pts)) {
                        allHashPTSModel.addElement(pts);
                        selectedHashPTSModel.removeElement(pts);
                    }
                }
            }
        }
    }

    private class AddHashPTSActionListener implements ActionListener {

        /**
         * This moves highlighted tablespaces into the hash partition selection, appending them in
         * list order.
         */
        public void actionPerformed(ActionEvent e) {
            if (!allHashPTSModel.isEmpty()) {
                Object[] ptss = allHashPTSList.getSelectedValues();
                for (int i = 0; i < ptss.length; i++) {
                    Object pts = ptss[i];
                    if (!selectedHashPTSModel.contains(pts)) {
                        selectedHashPTSModel.addElement(pts);
                        allHashPTSModel.removeElement(pts);
                    }
                }
            }
        }
    }

    private class SelectedHashPTSListSelectionHandler implements ListSelectionListener {

        /**
         * This toggles the hash partition Remove button from its list's selection in an editable
         * dialog.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (isEditable()) {
                if (!e.getValueIsAdjusting()) {
                    if (selectedHashPTSList.getSelectedIndex() == -1) {
                        bnRemoveHashPTS.setEnabled(false);
                    } else {
                        bnRemoveHashPTS.setEnabled(true);
                    }
                }
            }
        }
    }

    private class AllHashPTSListSelectionHandler implements ListSelectionListener {

        /**
         * This toggles the hash partition Add button from the available list's selection in an
         * editable dialog.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (isEditable()) {
                if (!e.getValueIsAdjusting()) {
                    if (allHashPTSList.getSelectedIndex() == -1) {
                        bnAddHashPTS.setEnabled(false);
                    } else {
                        bnAddHashPTS.setEnabled(true);
                    }
                }
            }
        }
    }

    class LocalPartitionListener implements ActionListener
    {
        /**
         * This recomputes, on every partitioning change, whether the hash subpartition tablespace
         * lists are usable, using the same rule initProperties applies at load. It only changes
         * enabled state and never reloads the models, so earlier moves stay in place.
         */
        public void actionPerformed(ActionEvent e)
        {
            PartitionListOracle partitions = ((TableProxyOracle)index.getTableProxy()).getPartitionList();
            String  indexPartType = null;
            // With no partition list, indexPartType stays null, and the null check below sends
            // control to the disabling branch.
            String indexSubpartType = "";
            if (partitions != null) {
                indexPartType = partitions.getPartitionType();
                indexSubpartType = partitions.getSubpartitionType();
            }

            if(((String)cbPartitioned.getSelectedItem()).equalsIgnoreCase(LOCAL) &&
               indexPartType != null &&
               (indexPartType.equalsIgnoreCase("HASH BY QUANTITY") ||
                indexPartType.equalsIgnoreCase("HASH BY LIST OF PARTITIONS")  ||
                indexSubpartType.equalsIgnoreCase("HASH"))) {
                // When the rule holds, both lists are enabled, and Add and Remove follow the
                // current selections.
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
        }
    }
}
