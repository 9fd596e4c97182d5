/*
 * Builds a nested "Partitioning" tab that edits the partition list of a table proxy or a snapshot.
 * It also writes the edits back to that list. addTab creates every sub-tab and widget.
 * initProperties then loads the stored partList into them, and reinitPartitioning refills the
 * paired "all"/"selected" list models from the list's ID sets. The partition-type combo and the
 * subpartition-template combo share one listener, which enables or disables sub-tabs and buttons
 * through enableRelevantPartitionFields. setProperties copies the widget state back into partList
 * and rebuilds the partition and template collections in the order chosen on the order tab. For
 * table proxies, columns are picked from shuttle lists; for snapshots they are typed into text
 * areas, as chosen by useColumnProxies.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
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
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.ListPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListStorageTemplatePartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractPropertyTabOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * Partitioning tab for version 10g storage dialogs. Subclasses can replace the partition types,
 * subpartition rules and layout positions through the protected hooks and add an extra sub-tab
 * through addIntervalTab.
 */
public class PartitionPropertyTabOraclev10g extends AbstractPropertyTabOracle
{
    /**
     * Only consulted by isPartitioned and isIndexOrg. It is queried only when it is a table or
     * snapshot v10g dialog; any other dialog makes both answer false.
     */
    private AbstractOraclePropertyDialog parentDialog;
    protected StorageObject ownerStorageObject;
    /**
     * Null when the owner has no partition list yet, or is neither a table proxy nor a snapshot.
     * setProperties creates one on demand, and setProperties(false) resets it to null after
     * removal.
     */
    protected PartitionListOraclev10g partList;
    /**
     * True only for TableProxyOracle owners. When false, the column shuttle models and lists are
     * never created, so every method that touches them checks this flag first.
     */
    protected boolean useColumnProxies = false;
    
    /**
     * Holds the sub-tabs. Their enabled state is switched by the indexes stored in the *TabIndex
     * fields, not by component.
     */
    protected JTabbedPane tpPartitions;
    protected JPanel pnPartGeneral;
    protected JComboBox cbPartType;
    /**
     * Offers YES_NO. It is read with equalsIgnoreCase against NO to decide whether the hash
     * subpartition tablespaces tab applies.
     */
    private JComboBox cbUseSubpartitionsStorageTemplate;
    private JList allColumnsList;
    private JList selectedColumnsList;
    /**
     * Each column proxy sits in exactly one of the "all" or "selected" model after
     * initPartColumns. The add and remove listeners keep that split by moving items rather than
     * copying them.
     */
    private DefaultListModel allColumnsModel;
    private DefaultListModel selectedColumnsModel;
    private JButton bnAdd, bnRemove;
    private JTextArea taColumns;
    
    private JPanel hashPTS;
    /**
     * Captured after every tab is added, so it stays correct when a subclass inserts a tab in
     * addIntervalTab.
     */
    private int hashPTSTabIndex;
    private JIntegerField ifHashPQuantity;
    private JList allHashPTSList;
    private JList selectedHashPTSList;
    private DefaultListModel allHashPTSModel;
    private DefaultListModel selectedHashPTSModel;
    private JButton bnAddHashPTS;
    private JButton bnRemoveHashPTS;
    
    /**
     * Second shuttle pair on the hash tab, for IOT overflow tablespaces. It is enabled only when
     * the parent dialog reports an index-organized object.
     */
    private JList allIOTOverflowHashPTSList;
    private JList selectedIOTOverflowHashPTSList;
    private DefaultListModel allIOTOverflowHashPTSModel;
    private DefaultListModel selectedIOTOverflowHashPTSModel;
    private JButton bnAddIOTOverflowHashPTS;
    private JButton bnRemoveIOTOverflowHashPTS;
    
    private JPanel subPartColumns;
    /**
     * Recorded in addTab. It is used only to enable the tab for composite partition types.
     */
    private int subPartColumnsTabIndex;
    protected JList allSubPartColumnsList;
    private JList selectedSubPartColumnsList;
    protected DefaultListModel allSubPartColumnsModel;
    protected DefaultListModel selectedSubPartColumnsModel;
    private JButton bnAddSubPartColumns, bnRemoveSubPartColumns;
    private JTextArea taSubPartColumns;
    
    private JPanel subPartTS;
    /**
     * Recorded in addTab. The tab is enabled only for hash subpartitioning without a storage
     * template.
     */
    private int subPartTSTabIndex;
    private JIntegerField ifSubPartQuantity;
    private JList allSubPartTSList;
    private JList selectedSubPartTSList;
    private DefaultListModel allSubPartTSModel;
    private DefaultListModel selectedSubPartTSModel;
    private JButton bnAddSubPartTS;
    private JButton bnRemoveSubPartTS;
    
    private JPanel partitionsOrder;
    private JTable partitionsOrderTable;
    /**
     * Local working copy of the owner's partition collection. The order table displays it and the
     * move buttons reorder it, but the real collection changes only in setProperties, and only
     * when ordered is set.
     */
    private List partitions;
    private DefaultListSelectionModel partSelectionModel;
    private PartitionsOrderModel partitionsOrderModel;
    /**
     * Set by either partition move button and cleared once setProperties has rebuilt the
     * collection in the new order.
     */
    private boolean ordered = false;
    
    private JTable subPartitionsOrderTable;
    /**
     * Working copy of the subpartition storage templates. It stays empty for snapshot owners
     * because they have no template collection here.
     */
    private List subPartitions;
    private DefaultListSelectionModel subPartSelectionModel;
    private SubPartitionsOrderModel subPartitionsOrderModel;
    /**
     * Same role as ordered, for the template table.
     */
    private boolean subPartOrdered = false;
    
    /**
     * Resolves partList and the column mode from the owner type. For any other owner type,
     * partList stays null and useColumnProxies stays false.
     */
    public PartitionPropertyTabOraclev10g(ApplicationView aAppView,
                              StorageDesign aStorageDesign,
                              StorageObject theOwnerStorageObject,
                              AbstractOraclePropertyDialog theParentDialog) 
    {
        super(aAppView, aStorageDesign, theOwnerStorageObject);
        parentDialog = theParentDialog;
        ownerStorageObject = theOwnerStorageObject;
        if (theOwnerStorageObject instanceof TableProxyOracle) {            
            // The cast assumes a table proxy in this dialog always holds a v10g partition list;
            // any other subclass throws ClassCastException here.
            partList = (PartitionListOraclev10g)((TableProxyOracle )theOwnerStorageObject).getPartitionList();
            useColumnProxies = true;
        }
        else if (theOwnerStorageObject instanceof SnapshotOracle) {            
            partList = (PartitionListOraclev10g)((SnapshotOracle)theOwnerStorageObject).getPartitionList();
            useColumnProxies = false;
        }
    }

    /**
     * Width this tab reports to the base class through the getDialogWidth override.
     */
    @Override
    protected int getDialogWidth()
    {
        return 480;
    }

    /**
     * Must run before initProperties, because initProperties and every listener use the widgets
     * created here. It returns the outer panel already added to aTabPane under the "Partitioning"
     * title.
     */
    public JPanel addTab(JTabbedPane aTabPane)
    {
        JPanel result = new JPanel(new BorderLayout());
        aTabPane.addTab(Messages.getString("PartitionPropertyTabOraclev10g.Partitioning"), result);
        
        tpPartitions = new JTabbedPane();
        result.add(tpPartitions, java.awt.BorderLayout.CENTER);
        
        // All five panels use SpringLayout. The get*Layout accessors cast each panel's layout to
        // SpringLayout, so they depend on this.
        pnPartGeneral = new JPanel(new SpringLayout());
        hashPTS = new JPanel(new SpringLayout());
        subPartColumns = new JPanel(new SpringLayout());
        subPartTS = new JPanel(new SpringLayout());
        partitionsOrder = new JPanel(new SpringLayout());
        tpPartitions.addTab(Messages.getString("PartitionPropertyTabOraclev10g.General"), pnPartGeneral);
        // Hook placed between General and the hash tab, so a subclass's extra tab appears second
        // and shifts the later tabs' indexes.
        addIntervalTab();
        tpPartitions.addTab(Messages.getString("PartitionPropertyTabOraclev10g.HashPartTableSpaces"), hashPTS);
        tpPartitions.addTab(Messages.getString("PartitionPropertyTabOraclev10g.SubPartColumns"), subPartColumns);
        tpPartitions.addTab(Messages.getString("PartitionPropertyTabOraclev10g.HashSubPartTableSpaces"), subPartTS);
        tpPartitions.addTab(Messages.getString("PartitionPropertyTabOraclev10g.PartitionsOrder"), partitionsOrder);
        // Indexes are looked up rather than hard-coded so they reflect the actual tab order after
        // addIntervalTab. The General and order tabs need no index because they are never
        // disabled.
        hashPTSTabIndex = tpPartitions.indexOfComponent(hashPTS);
        subPartColumnsTabIndex = tpPartitions.indexOfComponent(subPartColumns);
        subPartTSTabIndex = tpPartitions.indexOfComponent(subPartTS);
        
        // Builds the widgets only; it loads no data. The lists stay empty until initProperties
        // calls reinitPartitioning.
        initPartitioning();
                
        return result;
    }
    
    /**
     * Empty in v10g; subclasses may add a tab here.
     */
    protected void addIntervalTab()
    {
        // v10g does not have an interval tab
    }
    
    /**
     * Valid only after addTab has created hashPTS; before that it throws NullPointerException. The
     * same holds for the other layout accessors below.
     */
    protected SpringLayout getHashPTSLayout()
    {
        return (SpringLayout) hashPTS.getLayout();
    }

    protected SpringLayout getSubPartTSLayout()
    {
        return (SpringLayout) subPartTS.getLayout();
    }
    
    protected SpringLayout getSubPartColumnsLayout()
    {
        return (SpringLayout) subPartColumns.getLayout();
    }
    
    protected SpringLayout getGeneralPartitioningLayout()
    {
        return (SpringLayout) pnPartGeneral.getLayout();
    }

    protected SpringLayout getPartitionsOrderLayout()
    {
        return (SpringLayout) partitionsOrder.getLayout();
    }

    /**
     * Builds each sub-tab's widgets in tab order. Each init method adds its components only to its
     * own panel, so the order between them does not affect layout.
     */
    private void initPartitioning()
    {
        initGeneralPartitioning();
        initHashPTS();
        initSubPartColumns();
        initSubPartTS();
        initPartitionsOrderPanel();
    }
    
    /**
     * Lays out the General tab. The type combo is at y 20 and the template combo at y 50. Below
     * them come either the two column lists with labels at y 84 and height 410, or a text area
     * labelled at y 80 with height 415.
     */
    protected void initGeneralPartitioning()
    {
        // Must come before the template combo, which copies cbPartType's preferred size.
        initPartType();
        initUseSubpartitionsStorageTemplate(50);
        if (useColumnProxies) {
            initAllColumnsList(84, 410);
            initSelectedColumnsList(84, 410);
            // The add and remove buttons exist only in list mode, so enableRelevantPartitionFields
            // touches bnAdd and bnRemove only when useColumnProxies is true.
            initButtons();
        }
        else {
            initColumnsTextArea(80, 415);
        }
    }
    
    /**
     * Places the label at aY and the scroll pane 20 pixels lower at x 10. For example, aY 80 puts
     * the pane at y 100. The pane width is fixed at 395 and only the height is supplied.
     */
    protected void initColumnsTextArea(int aY, int aHeight)
    {
        JLabel lbColumns = new JLabel(Messages.getString("PartitionPropertyTabOraclev10g.PartitioningColumns"));
        pnPartGeneral.add(lbColumns);
        taColumns = new JTextArea();
        JScrollPane spColumns = new JScrollPane(taColumns);
        spColumns.setPreferredSize(new Dimension(395, aHeight));
        spColumns.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        pnPartGeneral.add(spColumns);

        setLabelConstraints(getGeneralPartitioningLayout(), lbColumns, aY);
        setObjectConstraints(getGeneralPartitioningLayout(), spColumns, 10, aY + 20);
    }
    
    /**
     * Puts two shuttle pairs on one panel below the quantity field. The hash partition pair has
     * lists at y 72 and buttons at y 135 and 165; the IOT overflow pair has lists at y 312 and
     * buttons at y 370 and 400.
     */
    private void initHashPTS()
    {
        initHashPQuantity();
        initAllHashPTSList();
        initSelectedHashPTSList();
        initHashPTSButtons();
        initAllIOTOverflowHashPTSList();
        initSelectedIOTOverflowHashPTSList();
        initIOTOverflowHashPTSButtons();
    }

    /**
     * In list mode it builds a shuttle pair. Otherwise it adds one text area that
     * initSubPartColumns(PartitionListOraclev10g) fills from the snapshot and setProperties reads
     * back.
     */
    private void initSubPartColumns()
    {
        if (useColumnProxies) {
            initAllSubPartColumnsList();
            initSelectedSubPartColumnsList();
            initSubPartColumnsButtons();
        }
        else {
            taSubPartColumns = new JTextArea();
            JScrollPane spScriptPreview = new JScrollPane(taSubPartColumns);
            spScriptPreview.setPreferredSize(new Dimension(395, 505));
            spScriptPreview.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
            subPartColumns.add(spScriptPreview);
            // Placed at x 10, y 12 with a 505-pixel height to fill the tab, since this mode has no
            // label or buttons.
            setObjectConstraints(getSubPartColumnsLayout(), spScriptPreview, 10, 12);
        }
    }

    private void initSubPartTS()
    {
        initSubPartQuantity();
        initAllSubPartTSList();
        initSelectedSubPartTSList();
        initSubPartTSButtons();
    }

    private void initPartitionsOrderPanel()
    {
        initPartitionsOrder();
        initSubPartitionsOrder();
    }

    /**
     * Builds the upper half of the order tab: a toolbar at y 0 and the partition table at y 40
     * with height 240.
     */
    private void initPartitionsOrder()
    {
        JPanel tbPanel = new JPanel(new GridLayout(1,2));
        tbPanel.setPreferredSize(new Dimension(325,35));
        GUIConfiguration gc = GUIConfiguration.getInstance();

        JButton bnProperties = new JButton(gc.getIcon("PROPERTIES_ICON", 16));
        bnProperties.setToolTipText(Messages.getString("PartitionPropertyTabOraclev10g.Properties"));
        bnProperties.addActionListener(new PartitionPropertiesAction());
        JToolBar tb = new JToolBar(javax.swing.SwingConstants.HORIZONTAL);
        tb.setFloatable(false);
        tb.add(bnProperties);

        // Move buttons exist only for editable dialogs. A read-only dialog can still open each
        // partition's property dialog but cannot set ordered.
        if (isEditable()){
            JButton bnMoveUp = new JButton(gc.getIcon("MOVE_UP_ICON", 16));
            bnMoveUp.setToolTipText(Messages.getString("PartitionPropertyTabOraclev10g.MoveUp"));
            bnMoveUp.addActionListener(new MoveUpAction2());
            JButton bnMoveDown = new JButton(gc.getIcon("MOVE_DOWN_ICON", 16));
            bnMoveDown.setToolTipText(Messages.getString("PartitionPropertyTabOraclev10g.MoveDown"));
            bnMoveDown.addActionListener(new MoveDownAction2());                         
            tb.addSeparator();
            tb.add(bnMoveUp);
            tb.add(bnMoveDown);
        }
        tbPanel.add(tb);
        partitionsOrder.add(tbPanel);
        setObjectConstraints(getPartitionsOrderLayout(), tbPanel, 10, 0);
                
        partitionsOrderModel = new PartitionsOrderModel();
        partSelectionModel = new DefaultListSelectionModel();
        // Multiple-interval selection lets the move actions shift several rows in one click.
        partSelectionModel.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        partitionsOrderTable = new JTable(partitionsOrderModel);
        partitionsOrderTable.setSelectionModel(partSelectionModel);

        JScrollPane spPartitionsOrder = new JScrollPane(partitionsOrderTable);
        spPartitionsOrder.setPreferredSize(new Dimension(400, 240));
        spPartitionsOrder.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        partitionsOrder.add(spPartitionsOrder);
        setObjectConstraints(getPartitionsOrderLayout(), spPartitionsOrder, 6, 40);
        
        // The collection is flagged with setForbiddenCreateElement(true) while this tab is open.
        // postProcessingInApply sets it again and clearOnDispose recomputes it from the saved
        // state.
        getPartitions().setForbiddenCreateElement(true);
        // Needs a non-null getPartitions, so the owner must be a table proxy or snapshot. The list
        // is a fresh ArrayList, so reordering it leaves the collection untouched until
        // setProperties.
        partitions = new ArrayList();
        getPartitions().addAllElementsTo(partitions);
    }

    /**
     * Builds the lower half of the order tab: a label at y 300, a toolbar at y 315 and the
     * template table at y 355 with height 155.
     */
    private void initSubPartitionsOrder()
    {
        JLabel lbSubPartTemplates = new JLabel(Messages.getString("PartitionPropertyTabOraclev10g.SubPartitionTemplates"));
        partitionsOrder.add(lbSubPartTemplates);
        setLabelConstraints(getPartitionsOrderLayout(), lbSubPartTemplates, 300);
        
        JPanel tbSubPanel = new JPanel(new GridLayout(1,2));
        tbSubPanel.setPreferredSize(new Dimension(325,35));
        GUIConfiguration gc = GUIConfiguration.getInstance();

        JButton bnSubProperties = new JButton(gc.getIcon("PROPERTIES_ICON", 16));
        bnSubProperties.setToolTipText(Messages.getString("PartitionPropertyTabOraclev10g.Properties"));
        bnSubProperties.addActionListener(new SubPartitionPropertiesAction());
        JToolBar tb1 = new JToolBar(javax.swing.SwingConstants.HORIZONTAL);
        tb1.setFloatable(false);
        tb1.add(bnSubProperties);

        if (isEditable()){
            JButton bnMoveUp = new JButton(gc.getIcon("MOVE_UP_ICON", 16));
            bnMoveUp.setToolTipText(Messages.getString("PartitionPropertyTabOraclev10g.MoveUp"));
            bnMoveUp.addActionListener(new SubMoveUpAction());
            JButton bnMoveDown = new JButton(gc.getIcon("MOVE_DOWN_ICON", 16));
            bnMoveDown.setToolTipText(Messages.getString("PartitionPropertyTabOraclev10g.MoveDown"));
            bnMoveDown.addActionListener(new SubMoveDownAction());                         
            tb1.addSeparator();
            tb1.add(bnMoveUp);
            tb1.add(bnMoveDown);
        }
        tbSubPanel.add(tb1);
        partitionsOrder.add(tbSubPanel);
        setObjectConstraints(getPartitionsOrderLayout(), tbSubPanel, 10, 315);
        
        subPartitionsOrderModel = new SubPartitionsOrderModel();
        subPartSelectionModel = new DefaultListSelectionModel();
        subPartSelectionModel.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        subPartitionsOrderTable = new JTable(subPartitionsOrderModel);
        subPartitionsOrderTable.setSelectionModel(subPartSelectionModel);

        JScrollPane spSubPartitionsOrder = new JScrollPane(subPartitionsOrderTable);
        spSubPartitionsOrder.setPreferredSize(new Dimension(400, 155));
        spSubPartitionsOrder.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        partitionsOrder.add(spSubPartitionsOrder);
        setObjectConstraints(getPartitionsOrderLayout(), spSubPartitionsOrder, 6, 355);
        
        subPartitions = new ArrayList();
        StorageObjectCollection subsoc = getSubPartitionTemplates();
        // getSubPartitionTemplates is null for snapshots. subPartitions then stays empty, the
        // table shows no rows, and the move buttons have nothing to select.
        if(subsoc != null) {
            subsoc.setForbiddenCreateElement(true);
            subsoc.addAllElementsTo(subPartitions);
        }
    }
    
    /**
     * Places the partition type combo on the General tab at y 20. Its list comes from the
     * overridable getPartitionTypes.
     */
    protected void initPartType()
    {
        JLabel lbPartType = new JLabel(Messages.getString("PartitionPropertyTabOraclev10g.PartitionType"));
        pnPartGeneral.add(lbPartType);
        
        cbPartType = new JComboBox(getPartitionTypes());
        setBG(cbPartType);
        // Every change of type reruns PartitionTypeListener, which may reset the column lists and
        // then refreshes enabled states.
        cbPartType.addActionListener(new PartitionTypeListener());
        pnPartGeneral.add(cbPartType);

        setLabelConstraints(getGeneralPartitioningLayout(), lbPartType, 20);
        setObjectConstraints(getGeneralPartitioningLayout(), cbPartType, 20);
    }
    
    /**
     * Overridable source of the type strings. The rest of the class compares them
     * case-insensitively against literals such as "RANGE", "LIST", "HASH BY QUANTITY" and the two
     * "COMPOSITE BY" types.
     */
    protected String[] getPartitionTypes()
    {
        return PartitionListOraclev10g.getPartitionTypes();
    }

    /**
     * Places the yes/no template combo at aY, which is 50 in this class.
     */
    protected void initUseSubpartitionsStorageTemplate(final int aY)
    {
        JLabel lbUseSub = new JLabel(Messages.getString("PartitionPropertyTabOraclev10g.UseSPTemplate"));
        pnPartGeneral.add(lbUseSub);
        
        cbUseSubpartitionsStorageTemplate = new JComboBox(YES_NO);
        setBG(cbUseSubpartitionsStorageTemplate);
        // Matches the type combo's size, which is why initPartType must run first.
        cbUseSubpartitionsStorageTemplate.setPreferredSize(cbPartType.getPreferredSize());
        // Shares the type listener because switching YES/NO changes whether the hash subpartition
        // tablespaces tab is enabled.
        cbUseSubpartitionsStorageTemplate.addActionListener(new PartitionTypeListener());
        pnPartGeneral.add(cbUseSubpartitionsStorageTemplate);
        
        setLabelConstraints(getGeneralPartitioningLayout(), lbUseSub, aY);
        setObjectConstraints(getGeneralPartitioningLayout(), cbUseSubpartitionsStorageTemplate, aY); 
    }

    private void initHashPQuantity()
    {
        JLabel lbHashPQuantity = new JLabel(Messages.getString("PartitionPropertyTabOraclev10g.HashPQuantity"));
        hashPTS.add(lbHashPQuantity);
        
        // Hash partition count. initProperties fills it from the list or defaults it to 1, and
        // setProperties stores its integer value.
        ifHashPQuantity = new JIntegerField(0, 26);
        hashPTS.add(ifHashPQuantity);
        
        setLabelConstraints(getHashPTSLayout(), lbHashPQuantity, 20);
        setObjectConstraints(getHashPTSLayout(), ifHashPQuantity, 20);
    }

    private void initAllHashPTSList()
    {
        JLabel lbAllHashPTS = new JLabel(Messages.getString("PartitionPropertyTabOraclev10g.AllTableSpaces"));
        hashPTS.add(lbAllHashPTS);
        
        allHashPTSModel = new DefaultListModel();
        allHashPTSList = new JList(allHashPTSModel);
        // Drives bnAddHashPTS; the button starts disabled and follows the list's selection.
        allHashPTSList.getSelectionModel().addListSelectionListener(new AllHashPTSListSelectionHandler());
        JScrollPane spAll = new JScrollPane(allHashPTSList);
        spAll.setPreferredSize(new Dimension(144, 200));
        spAll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        hashPTS.add(spAll);
        
        setLabelConstraints(getHashPTSLayout(), lbAllHashPTS, 8, 54);
        setObjectConstraints(getHashPTSLayout(), spAll, 6, 72);
    }
    
    private void initSelectedHashPTSList()
    {
        JLabel lbSelectedHashPTS = new JLabel(Messages.getString("PartitionPropertyTabOraclev10g.HashPTableSpaces"));
        hashPTS.add(lbSelectedHashPTS);
        
        selectedHashPTSModel = new DefaultListModel();
        selectedHashPTSList = new JList(selectedHashPTSModel);
        selectedHashPTSList.getSelectionModel().addListSelectionListener(new SelectedHashPTSListSelectionHandler());
        JScrollPane spSelected = new JScrollPane(selectedHashPTSList);
        spSelected.setPreferredSize(new Dimension(145, 200));
        spSelected.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        hashPTS.add(spSelected);
        
        // The selected list is offset to x 290 so the add and remove buttons fit between the two
        // lists at x 175.
        setLabelConstraints(getHashPTSLayout(), lbSelectedHashPTS, 292, 54);
        setObjectConstraints(getHashPTSLayout(), spSelected, 290, 72);
    }

    private void initHashPTSButtons()
    {
        bnAddHashPTS = new JButton(ADD_CAPTION);
        bnAddHashPTS.addActionListener(new AddHashPTSActionListener());
        // Starts disabled; the selection handlers and enableRelevantPartitionFields turn it on
        // only when a row is selected.
        bnAddHashPTS.setEnabled(false);
        hashPTS.add(bnAddHashPTS);
        setObjectConstraints(getHashPTSLayout(), bnAddHashPTS, 175, 135);

        bnRemoveHashPTS = new JButton(REMOVE_CAPTION);
        bnRemoveHashPTS.setEnabled(false);
        bnRemoveHashPTS.addActionListener(new RemoveHashPTSActionListener());
        hashPTS.add(bnRemoveHashPTS);
        setObjectConstraints(getHashPTSLayout(), bnRemoveHashPTS, 175, 165);
        
        // Gives both buttons one size so they line up in the gap between the lists.
        AbstractPropertyDialog.equalizeButtonSizes(bnAddHashPTS, bnRemoveHashPTS);
    }

    private void initAllIOTOverflowHashPTSList()
    {
        JLabel lbAllIOTOverflowPTS = new JLabel(Messages.getString("PartitionPropertyTabOraclev10g.AllTableSpaces"));
        hashPTS.add(lbAllIOTOverflowPTS);
        
        allIOTOverflowHashPTSModel = new DefaultListModel();
        allIOTOverflowHashPTSList = new JList(allIOTOverflowHashPTSModel);
        // The handler enables add only while a row is selected. enableRelevantPartitionFields also
        // requires an index-organized parent.
        allIOTOverflowHashPTSList.getSelectionModel().addListSelectionListener(new AllIOTOverflowHashPTSListSelectionHandler());
        JScrollPane spAll = new JScrollPane(allIOTOverflowHashPTSList);
        spAll.setPreferredSize(new Dimension(144, 200));
        spAll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        hashPTS.add(spAll);
        
        setLabelConstraints(getHashPTSLayout(), lbAllIOTOverflowPTS, 8, 294);
        setObjectConstraints(getHashPTSLayout(), spAll, 6, 312);
    }
    
    private void initSelectedIOTOverflowHashPTSList()
    {
        JLabel lbSelectedIOTOverflowPTS = new JLabel(Messages.getString("PartitionPropertyTabOraclev10g.IOTOverflowTS"));
        hashPTS.add(lbSelectedIOTOverflowPTS);
        
        selectedIOTOverflowHashPTSModel = new DefaultListModel();
        selectedIOTOverflowHashPTSList = new JList(selectedIOTOverflowHashPTSModel);
        selectedIOTOverflowHashPTSList.getSelectionModel().addListSelectionListener(new SelectedIOTOverflowHashPTSListSelectionHandler());
        JScrollPane spSelected = new JScrollPane(selectedIOTOverflowHashPTSList);
        spSelected.setPreferredSize(new Dimension(145, 200));
        spSelected.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        hashPTS.add(spSelected);
        
        setLabelConstraints(getHashPTSLayout(), lbSelectedIOTOverflowPTS, 292, 294);
        setObjectConstraints(getHashPTSLayout(), spSelected, 290, 312);
    }

    private void initIOTOverflowHashPTSButtons()
    {
        bnAddIOTOverflowHashPTS = new JButton(ADD_CAPTION);
        // Moves tablespaces into the IOT overflow selection; setProperties stores them only for
        // hash partitioning of index-organized objects.
        bnAddIOTOverflowHashPTS.addActionListener(new AddIOTOverflowHashPTSActionListener());
        bnAddIOTOverflowHashPTS.setEnabled(false);
        hashPTS.add(bnAddIOTOverflowHashPTS);
        setObjectConstraints(getHashPTSLayout(), bnAddIOTOverflowHashPTS, 175, 370);

        bnRemoveIOTOverflowHashPTS = new JButton(REMOVE_CAPTION);
        bnRemoveIOTOverflowHashPTS.setEnabled(false);
        bnRemoveIOTOverflowHashPTS.addActionListener(new RemoveIOTOverflowHashPTSActionListener());
        hashPTS.add(bnRemoveIOTOverflowHashPTS);
        setObjectConstraints(getHashPTSLayout(), bnRemoveIOTOverflowHashPTS, 175, 400);
        
        AbstractPropertyDialog.equalizeButtonSizes(bnAddIOTOverflowHashPTS, bnRemoveIOTOverflowHashPTS);
    }

    /**
     * Returns an empty array for non-table owners, so callers' loops simply add nothing.
     */
    private ColumnProxy[] getColumnProxies()
    {
        if (ownerStorageObject instanceof TableProxyOracle)
            return ((TableProxyOracle)ownerStorageObject).getColumnProxies();
        return new ColumnProxy[]{};
    }
    
    /**
     * Splits every column proxy by whether its object ID is in the list's column set. For example,
     * with columns A, B and C and a set holding B's ID, selected gets [B] and all gets [A, C]. A
     * null list puts every column in "all". In text mode, a snapshot's stored column text is shown
     * instead.
     */
    protected void initPartColumns(PartitionListOraclev10g aPartList)
    {
        if (useColumnProxies) {
            ColumnProxy[] columnProxies = getColumnProxies();
            for (int i = 0; i < columnProxies.length; i++) {
                RelationalObjectProxy rop = columnProxies[i];
                if ((aPartList != null) && aPartList.getColumnSet().contains(rop.getObjectID()))
                    selectedColumnsModel.addElement(rop);
                else
                    allColumnsModel.addElement(rop);
            }
        }
        else if (ownerStorageObject instanceof SnapshotOracle) {
            taColumns.setText(((SnapshotOracle)ownerStorageObject).getColumns());
        }
    }

    private void initHashPTS(PartitionListOraclev10g aPartList)
    {
        // Iterates every tablespace of the storage design, so each tablespace lands in exactly one
        // of the two hash models.
        TableSpaceOracle[] tablespaces = (TableSpaceOracle[]) getStorageDesign().getTableSpaceSet().toArray();
        for (int i = 0; i < tablespaces.length; i++) {
            TableSpaceOracle ts = tablespaces[i];
            // Membership is tested by object ID. The models hold the tablespace objects
            // themselves, which setProperties turns back into IDs.
            if ((aPartList != null) && aPartList.getHashPartitionsTableSpacesSet().contains(ts.getObjectID()))
                selectedHashPTSModel.addElement(ts);
            else
                allHashPTSModel.addElement(ts);
        }
    }
    
    /**
     * Same split as initHashPTS, but against the IOT overflow ID set, so a tablespace can be
     * selected in both pairs independently.
     */
    private void initIOTOverflowHashPTS(PartitionListOraclev10g aPartList)
    {
        TableSpaceOracle[] tablespaces = (TableSpaceOracle[]) getStorageDesign().getTableSpaceSet().toArray();
        for (int i = 0; i < tablespaces.length; i++) {
            TableSpaceOracle ts = tablespaces[i];
            if ((aPartList != null) && aPartList.getIOTOverflowHashPTSSet().contains(ts.getObjectID()))
                selectedIOTOverflowHashPTSModel.addElement(ts);
            else
                allIOTOverflowHashPTSModel.addElement(ts);
        }
    }

    /**
     * Same split as initPartColumns, using the subpartition column set. For snapshots in text mode
     * it shows the stored subpartition column text.
     */
    protected void initSubPartColumns(PartitionListOraclev10g aPartList)
    {
        if (useColumnProxies) {
            ColumnProxy[] columnProxies = getColumnProxies();
            for (int i = 0; i < columnProxies.length; i++) {
                RelationalObjectProxy rop = columnProxies[i];
                if ((aPartList != null) && aPartList.getSubPartitionsColumnsSet().contains(rop.getObjectID()))
                    selectedSubPartColumnsModel.addElement(rop);
                else
                    allSubPartColumnsModel.addElement(rop);
            }
        }
        else if (ownerStorageObject instanceof SnapshotOracle) {
            taSubPartColumns.setText(((SnapshotOracle) ownerStorageObject).getSubPartColumns());
        }

    }

    /**
     * Same split over all design tablespaces, using the subpartition tablespace ID set.
     */
    private void initSubPartTS(PartitionListOraclev10g aPartList)
    {
        TableSpaceOracle[] tablespaces = (TableSpaceOracle[]) getStorageDesign().getTableSpaceSet().toArray();
        for (int i = 0; i < tablespaces.length; i++) {
            TableSpaceOracle ts = tablespaces[i];
            if ((aPartList != null) && aPartList.getSubPartitionsTableSpacesSet().contains(ts.getObjectID()))
                selectedSubPartTSModel.addElement(ts);
            else
                allSubPartTSModel.addElement(ts);
        }
    }

    /**
     * The label goes at x 8 and the given y, and the list 18 pixels below at x 6. With 84 from
     * initGeneralPartitioning the list starts at y 102 and is 410 pixels tall.
     */
    protected void initAllColumnsList(int aLabelYPosition, int aListHeight)
    {
        JLabel lbAll = new JLabel(Messages.getString("PartitionPropertyTabOraclev10g.AllColumns"));
        pnPartGeneral.add(lbAll);
        allColumnsModel = new DefaultListModel();
        allColumnsList = new JList(allColumnsModel);
        // The handler applies the single-column rule for LIST partitioning before enabling bnAdd.
        allColumnsList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());
        JScrollPane spAll = new JScrollPane(allColumnsList);
        spAll.setPreferredSize(new Dimension(144, aListHeight));
        spAll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        pnPartGeneral.add(spAll);
        
        setLabelConstraints(getGeneralPartitioningLayout(), lbAll, 8, aLabelYPosition);
        setObjectConstraints(getGeneralPartitioningLayout(), spAll, 6, aLabelYPosition + 18);
    }
    
    /**
     * Mirror of initAllColumnsList placed at x 290/292. Both calls receive the same y and height
     * so the two lists line up.
     */
    protected void initSelectedColumnsList(int aLabelYPosition, int aListHeight)
    {
        JLabel lbSelected = new JLabel(Messages.getString("PartitionPropertyTabOraclev10g.SelectedColumns"));
        pnPartGeneral.add(lbSelected);
        selectedColumnsModel = new DefaultListModel();
        selectedColumnsList = new JList(selectedColumnsModel);
        selectedColumnsList.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());
        JScrollPane spSelected = new JScrollPane(selectedColumnsList);
        spSelected.setPreferredSize(new Dimension(145, aListHeight));
        spSelected.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        pnPartGeneral.add(spSelected);
        
        setLabelConstraints(getGeneralPartitioningLayout(), lbSelected, 292, aLabelYPosition);
        setObjectConstraints(getGeneralPartitioningLayout(), spSelected, 290, aLabelYPosition + 18);
    }

    /**
     * Buttons sit at x 175, y 265 and 295, which is roughly halfway down the 410-pixel lists
     * starting at y 102.
     */
    protected void initButtons()
    {
        bnAdd = new JButton(ADD_CAPTION);
        bnAdd.addActionListener(new AddColumnsActionListener());
        bnAdd.setEnabled(false);
        pnPartGeneral.add(bnAdd);
        setObjectConstraints(getGeneralPartitioningLayout(), bnAdd, 175, 265);

        bnRemove = new JButton(REMOVE_CAPTION);
        bnRemove.setEnabled(false);
        bnRemove.addActionListener(new RemoveColumnsActionListener());
        pnPartGeneral.add(bnRemove);
        setObjectConstraints(getGeneralPartitioningLayout(), bnRemove, 175, 295);
        
        AbstractPropertyDialog.equalizeButtonSizes(bnAdd, bnRemove);
    }

    private void initAllSubPartColumnsList()
    {
        JLabel lbAllSub = new JLabel(Messages.getString("PartitionPropertyTabOraclev10g.AllColumns"));
        subPartColumns.add(lbAllSub);
        allSubPartColumnsModel = new DefaultListModel();
        allSubPartColumnsList = new JList(allSubPartColumnsModel);
        // This handler enforces one subpartition column for COMPOSITE BY LIST; other types allow
        // any number.
        allSubPartColumnsList.getSelectionModel().addListSelectionListener(new AllSubPartColumnsListSelectionHandler());
        JScrollPane spAllSub = new JScrollPane(allSubPartColumnsList);
        spAllSub.setPreferredSize(new Dimension(144, 490));
        spAllSub.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        subPartColumns.add(spAllSub);
        
        setLabelConstraints(getSubPartColumnsLayout(), lbAllSub, 8, 4);
        // Only the lists are offset; the label sits 18 pixels above at y 4, since this tab has no
        // fields above them.
        setObjectConstraints(getSubPartColumnsLayout(), spAllSub, 6, 22);   
    }
    
    private void initSelectedSubPartColumnsList()
    {
        JLabel lbSelectedSub = new JLabel(Messages.getString("PartitionPropertyTabOraclev10g.SelectedColumns"));
        subPartColumns.add(lbSelectedSub);
        selectedSubPartColumnsModel = new DefaultListModel();
        selectedSubPartColumnsList = new JList(selectedSubPartColumnsModel);
        selectedSubPartColumnsList.getSelectionModel().addListSelectionListener(new SelectedSubPartColumnsListSelectionHandler());
        JScrollPane spSelectedSub = new JScrollPane(selectedSubPartColumnsList);
        spSelectedSub.setPreferredSize(new Dimension(145, 490));
        spSelectedSub.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        subPartColumns.add(spSelectedSub);
        
        setLabelConstraints(getSubPartColumnsLayout(), lbSelectedSub, 292, 4);
        setObjectConstraints(getSubPartColumnsLayout(), spSelectedSub, 290, 22);
    }

    private void initSubPartColumnsButtons()
    {
        bnAddSubPartColumns = new JButton(ADD_CAPTION);
        bnAddSubPartColumns.addActionListener(new AddSubPartColumnsActionListener());
        bnAddSubPartColumns.setEnabled(false);
        subPartColumns.add(bnAddSubPartColumns);
        // At y 230 and 260, near the middle of the 490-pixel lists that start at y 22.
        setObjectConstraints(getSubPartColumnsLayout(), bnAddSubPartColumns, 175, 230);

        bnRemoveSubPartColumns = new JButton(REMOVE_CAPTION);
        bnRemoveSubPartColumns.setEnabled(false);
        bnRemoveSubPartColumns.addActionListener(new RemoveSubPartColumnsActionListener());
        subPartColumns.add(bnRemoveSubPartColumns);
        setObjectConstraints(getSubPartColumnsLayout(), bnRemoveSubPartColumns, 175, 260);
        
        AbstractPropertyDialog.equalizeButtonSizes(bnAddSubPartColumns, bnRemoveSubPartColumns);
    }

    /**
     * Subpartition count. initProperties loads it or defaults it to 1, and setProperties saves it
     * for every partition type.
     */
    private void initSubPartQuantity()
    {
        JLabel lbSubPartQuantity = new JLabel(Messages.getString("PartitionPropertyTabOraclev10g.SubPartQuantity"));
        subPartTS.add(lbSubPartQuantity );
        
        ifSubPartQuantity = new JIntegerField(0, 26);
        subPartTS.add(ifSubPartQuantity);
        
        setLabelConstraints(getSubPartTSLayout(), lbSubPartQuantity, 20);
        setObjectConstraints(getSubPartTSLayout(), ifSubPartQuantity, 20);
    }

    private void initAllSubPartTSList()
    {
        JLabel lbAllSubPartTS = new JLabel(Messages.getString("PartitionPropertyTabOraclev10g.AllTableSpaces"));
        subPartTS.add(lbAllSubPartTS);
        
        allSubPartTSModel = new DefaultListModel();
        allSubPartTSList = new JList(allSubPartTSModel);
        allSubPartTSList.getSelectionModel().addListSelectionListener(new AllSubPartTSListSelectionHandler());
        JScrollPane spAllSubPartTS = new JScrollPane(allSubPartTSList);
        // Taller than the hash lists (440 versus 200) because this tab has only one shuttle pair.
        spAllSubPartTS.setPreferredSize(new Dimension(144, 440));
        spAllSubPartTS.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        subPartTS.add(spAllSubPartTS);
        
        setLabelConstraints(getSubPartTSLayout(), lbAllSubPartTS, 8, 54);
        setObjectConstraints(getSubPartTSLayout(), spAllSubPartTS, 6, 72);
    }
    
    private void initSelectedSubPartTSList()
    {
        JLabel lbSelectedSubPartTS = new JLabel(Messages.getString("PartitionPropertyTabOraclev10g.SelectedTableSpaces"));
        subPartTS.add(lbSelectedSubPartTS);
        
        selectedSubPartTSModel = new DefaultListModel();
        selectedSubPartTSList = new JList(selectedSubPartTSModel);
        selectedSubPartTSList.getSelectionModel().addListSelectionListener(new SelectedSubPartTSListSelectionHandler());
        JScrollPane spSelectedSubPartTS = new JScrollPane(selectedSubPartTSList);
        spSelectedSubPartTS.setPreferredSize(new Dimension(145, 440));
        spSelectedSubPartTS.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        subPartTS.add(spSelectedSubPartTS);
        
        setLabelConstraints(getSubPartTSLayout(), lbSelectedSubPartTS, 292, 54);
        setObjectConstraints(getSubPartTSLayout(), spSelectedSubPartTS, 290, 72);
    }

    /**
     * Same pattern as the other shuttle buttons. They start disabled and are enabled by selection
     * or by enableRelevantPartitionFields.
     */
    private void initSubPartTSButtons()
    {
        bnAddSubPartTS = new JButton(ADD_CAPTION);
        bnAddSubPartTS.addActionListener(new AddSubPartTSActionListener());
        bnAddSubPartTS.setEnabled(false);
        subPartTS.add(bnAddSubPartTS);
        setObjectConstraints(getSubPartTSLayout(), bnAddSubPartTS, 175, 230);

        bnRemoveSubPartTS = new JButton(REMOVE_CAPTION);
        bnRemoveSubPartTS.setEnabled(false);
        bnRemoveSubPartTS.addActionListener(new RemoveSubPartTSActionListener());
        subPartTS.add(bnRemoveSubPartTS);
        setObjectConstraints(getSubPartTSLayout(), bnRemoveSubPartTS, 175, 260);
        
        AbstractPropertyDialog.equalizeButtonSizes(bnAddSubPartTS, bnRemoveSubPartTS);
    }

    /**
     * Called after addTab. With an existing list it copies its scalar values into the widgets,
     * then rebuilds all shuttle lists. Without one it sets quantities of 1 and template NO,
     * leaving the lists empty and the enabled states untouched.
     */
    protected void initProperties (){
        if (partList != null) {
            // Setting the type fires PartitionTypeListener. At that point the column models are
            // still empty, so the LIST reset inside it has nothing to remove.
            cbPartType.setSelectedItem(partList.getPartitionType());
            ifHashPQuantity.setValue(partList.getHashPQuantity());
            ifSubPartQuantity.setValue(partList.getSubPartitionsQuantity());
            // The stored yes/no value is translated to the combo's display form; setProperties
            // translates it back with translateYesNoForStorage.
            cbUseSubpartitionsStorageTemplate.setSelectedItem(AbstractPropertyDialog.translateYesNoForDisplay(partList.getUseSubpartStorageTemplate()));
            // Runs after the combos are set, so enableRelevantPartitionFields reads the loaded
            // type and template choice.
            reinitPartitioning(true);
        }
        else {
            ifHashPQuantity.setValue(1L);
            ifSubPartQuantity.setValue(1L);
            cbUseSubpartitionsStorageTemplate.setSelectedItem(NO);
        }
    }
    
    /**
     * Clears every model first so repeated calls never duplicate entries. With aCreate false the
     * lists stay empty and all partition fields, including the type combo, are disabled.
     */
    protected void reinitPartitioning(boolean aCreate)
    {
        // The column models exist only in list mode; in text mode they are null.
        if (useColumnProxies) {
            allColumnsModel.clear();        
            selectedColumnsModel.clear();
            allSubPartColumnsModel.clear();
            selectedSubPartColumnsModel.clear();
        }
        allHashPTSModel.clear();
        selectedHashPTSModel.clear();
        allIOTOverflowHashPTSModel.clear();
        selectedIOTOverflowHashPTSModel.clear();
        allSubPartTSModel.clear();
        selectedSubPartTSModel.clear();        
        cbPartType.setEnabled(aCreate);
        // Passing aCreate false leaves every derived flag false, which disables every dependent
        // tab and button.
        enableRelevantPartitionFields(aCreate);
        if (aCreate) {
            // Each init reads partList directly, so a null list puts every column and tablespace
            // in the "all" models.
            initPartColumns(partList);
            initHashPTS(partList);
            initIOTOverflowHashPTS(partList);
            initSubPartColumns(partList);
            initSubPartTS(partList);
        }
    }
    
    /**
     * Derives the flags from the selected type, or leaves them all false when aEnabled is false.
     * For "COMPOSITE BY HASH": isSubpartitioned and isHashSubpartitioned are true, hasColumns is
     * true and isHash is false. So the subpartition column tab is on, the hash tablespace tab is
     * off, and the subpartition tablespace tab is on only when the template combo shows NO.
     */
    protected void enableRelevantPartitionFields(boolean aEnabled)
    {
        String partType = "";
        boolean isHash = false, isSubpartitioned = false, isHashSubpartitioned = false, hasColumns = false;
        if (aEnabled) {
            partType = (String)cbPartType.getSelectedItem();
            isHash = partType.equalsIgnoreCase("HASH BY QUANTITY");
            isSubpartitioned = isSubpartitioned(partType);
            isHashSubpartitioned = isHashSubpartitioned(partType);
            // Partitioning columns apply to RANGE, LIST, HASH BY LIST OF PARTITIONS, HASH BY
            // QUANTITY and both composite types; any other type disables them.
            hasColumns = partType.equalsIgnoreCase("RANGE") || partType.equalsIgnoreCase("LIST") || partType.equalsIgnoreCase("HASH BY LIST OF PARTITIONS") || isHash || isSubpartitioned;
        }
        cbUseSubpartitionsStorageTemplate.setEnabled(isSubpartitioned); 
        if (useColumnProxies) {
            allColumnsList.setEnabled(hasColumns);
            selectedColumnsList.setEnabled(hasColumns);
            // Buttons follow the current selection, so re-enabling the tab never enables add or
            // remove with nothing selected.
            bnAdd.setEnabled((hasColumns && allColumnsList.getSelectedIndex() != -1));
            bnRemove.setEnabled((hasColumns && selectedColumnsList.getSelectedIndex() != -1));
        }
        else {
            taColumns.setEnabled(hasColumns);
        }
        // Only the tab is toggled; the buttons inside keep their old state when the tab is
        // disabled, since the tab cannot then be opened.
        tpPartitions.setEnabledAt(subPartColumnsTabIndex, isSubpartitioned);
        if (isSubpartitioned && useColumnProxies) {
            bnAddSubPartColumns.setEnabled(allSubPartColumnsList.getSelectedIndex() == -1 ? false : true);
            bnRemoveSubPartColumns.setEnabled(selectedSubPartColumnsList.getSelectedIndex() == -1 ? false : true);
        }
        // The hash tablespace tab applies only to HASH BY QUANTITY. The IOT overflow lists inside
        // it additionally require an index-organized parent.
        tpPartitions.setEnabledAt(hashPTSTabIndex, isHash);
        if (isHash) {
            bnAddHashPTS.setEnabled(allHashPTSList.getSelectedIndex() == -1 ? false : true);
            bnRemoveHashPTS.setEnabled(selectedHashPTSList.getSelectedIndex() == -1 ? false : true);
            // isIndexOrg answers false for parent dialogs of other types, which keeps the overflow
            // pair disabled.
            boolean isIO = isIndexOrg();
            allIOTOverflowHashPTSList.setEnabled(isIO);
            selectedIOTOverflowHashPTSList.setEnabled(isIO);
            bnAddIOTOverflowHashPTS.setEnabled(isIO && allIOTOverflowHashPTSList.getSelectedIndex() != -1);
            bnRemoveIOTOverflowHashPTS.setEnabled(isIO && selectedIOTOverflowHashPTSList.getSelectedIndex() != -1);
        }
        // Subpartition tablespaces are only relevant for hash subpartitions without a storage template
        boolean b = isHashSubpartitioned && ((String)cbUseSubpartitionsStorageTemplate.getSelectedItem()).equalsIgnoreCase(NO);
        tpPartitions.setEnabledAt(subPartTSTabIndex, b);
        // The buttons are only refreshed when the tab is usable, matching the hash and column tabs
        // above.
        if (b) {
            bnAddSubPartTS.setEnabled(allSubPartTSList.getSelectedIndex() == -1 ? false : true);
            bnRemoveSubPartTS.setEnabled(selectedSubPartTSList.getSelectedIndex() == -1 ? false : true);
        }
    }

    /**
     * Case-insensitive match on the two composite types. Subclasses may override it to add more
     * types.
     */
    protected boolean isSubpartitioned(String aPartitionType){
        return  aPartitionType.equalsIgnoreCase("COMPOSITE BY HASH") || aPartitionType.equalsIgnoreCase("COMPOSITE BY LIST");
    }
    
    /**
     * True only for COMPOSITE BY HASH; it gates the subpartition tablespace tab.
     */
    protected boolean isHashSubpartitioned(String aPartitionType){
        return  aPartitionType.equalsIgnoreCase("COMPOSITE BY HASH");
    }

    /**
     * True only for COMPOSITE BY LIST; the type listener and the subpartition selection handler
     * use it to enforce one subpartition column.
     */
    protected boolean isListSubpartitioned(String aPartitionType){
        return  aPartitionType.equalsIgnoreCase("COMPOSITE BY LIST");
    }

    /**
     * Asks the parent dialog whether partitioning is switched on. The type listener passes the
     * answer to enableRelevantPartitionFields.
     */
    protected boolean isPartitioned(){
        if (parentDialog instanceof TablePropertyDialogOraclev10g)
            return ((TablePropertyDialogOraclev10g)parentDialog).isPartitioned();
        else if (parentDialog instanceof SnapshotPropertyDialogOraclev10g)
            return ((SnapshotPropertyDialogOraclev10g)parentDialog).isPartitioned();
        return false;
    }

    /**
     * Asks the parent dialog whether the object is index-organized, which gates the IOT overflow
     * tablespaces in both the UI and setProperties.
     */
    private boolean isIndexOrg()
    {
        if (parentDialog instanceof TablePropertyDialogOraclev10g)
            return ((TablePropertyDialogOraclev10g)parentDialog).isIndexOrg();
        else if (parentDialog instanceof SnapshotPropertyDialogOraclev10g)
            return ((SnapshotPropertyDialogOraclev10g)parentDialog).isIndexOrg();
        return false;
    }
    
    /**
     * With isCreate true, it writes the widget state into partList (creating one if needed),
     * attaches it to the owner and applies any pending reorder. With false, it detaches and
     * removes an existing list.
     */
    protected void setProperties(boolean isCreate) 
    {
        if (isCreate){
            if (partList == null) {
                // A new list comes from the design's partition list set and is cast to the v10g
                // subclass like the one read in the constructor.
                partList = (PartitionListOraclev10g) getStorageDesign().getPartitionListSet().createPartitionList();
            }
            String partType = (String) cbPartType.getSelectedItem();
            partList.setPartitionType(partType);
            // Stored through translateYesNoForStorage, the inverse of the display translation used
            // in initProperties.
            partList.setUseSubpartStorageTemplate(AbstractPropertyDialog.translateYesNoForStorage((String)cbUseSubpartitionsStorageTemplate.getSelectedItem()));
            partList.setHashPQuantity(ifHashPQuantity.getIntValue());
            partList.setSubPartitionsQuantity(ifSubPartQuantity.getIntValue());
            // Re-attaching even an existing list keeps the owner pointing at the instance just
            // edited.
            if (ownerStorageObject instanceof TableProxyOracle)
                ((TableProxyOracle)ownerStorageObject).setPartitionList(partList);
            else if (ownerStorageObject instanceof SnapshotOracle)
                ((SnapshotOracle)ownerStorageObject).setPartitionList(partList);
            // Cleared before the loops below, which call the set* methods once for each selected
            // item.
            partList.clear();
            if (useColumnProxies) {
                // Only RelationalObjectProxy entries contribute IDs; anything else in the model is
                // skipped.
                Object[] objectsInSelectedList = selectedColumnsModel.toArray();
                for (int i = 0; i < objectsInSelectedList.length; i++) {
                    Object selected = objectsInSelectedList[i];
                    if (selected instanceof RelationalObjectProxy) {
                        partList.setColumnIDs(((RelationalObjectProxy) selected).getObjectID());
                    }
                }
            }
            else if (ownerStorageObject instanceof SnapshotOracle){
                ((SnapshotOracle)ownerStorageObject).setColumns(taColumns.getText());
            }
            // Hash tablespaces are saved only for HASH BY QUANTITY. Entries left in the hash lists
            // under other types are ignored.
            boolean isHash = partType.equalsIgnoreCase("HASH BY QUANTITY");
            if (isHash) {
                Object[] objectsInSelectedListHashPTS = selectedHashPTSModel.toArray();
                for (int i = 0; i < objectsInSelectedListHashPTS.length; i++) {
                    Object selected = objectsInSelectedListHashPTS[i];
                    if (selected instanceof TableSpaceOracle) {
                        partList.setHashPTableSpaces(((TableSpaceOracle) selected).getObjectID());
                    }
                }
            }
            // IOT overflow tablespaces need both hash partitioning and an index-organized parent,
            // the same condition that enables their lists.
            if (isHash && isIndexOrg()) {
                Object[] objectsInIOT_OverflowHashList = selectedIOTOverflowHashPTSModel.toArray();
                for (int i = 0; i < objectsInIOT_OverflowHashList.length; i++) {
                    Object selected = objectsInIOT_OverflowHashList[i];
                    if (selected instanceof TableSpaceOracle) {
                        partList.setIOTOverflowHashPTSSet(((TableSpaceOracle) selected).getObjectID());
                    }
                }
            }
            // Covers both composite types. Subpartition tablespaces are saved for COMPOSITE BY
            // LIST as well, even though their tab is only enabled for hash subpartitioning.
            if (isSubpartitioned(partType)) {
                if (useColumnProxies) {
                    if (isSubpartitioned(partType)){
                        Object[] objectsInSelectedListSubCol = selectedSubPartColumnsModel.toArray();
                        for (int i = 0; i < objectsInSelectedListSubCol.length; i++) {
                            Object selected = objectsInSelectedListSubCol[i];
                            if (selected instanceof RelationalObjectProxy) {
                                partList.setSubPartitionsColumnIDs(((RelationalObjectProxy) selected).getObjectID());
                            }
                        }
                    }
                }
                else if (ownerStorageObject instanceof SnapshotOracle){
                    ((SnapshotOracle)ownerStorageObject).setSubPartColumns(taSubPartColumns.getText());
                }
                // Saves whatever the subpartition tablespace model holds, converting each
                // TableSpaceOracle to its object ID.
                Object[] objectsInSelectedListSubTS = selectedSubPartTSModel.toArray();
                for (int i = 0; i < objectsInSelectedListSubTS.length; i++) {
                    Object selected = objectsInSelectedListSubTS[i];
                    if (selected instanceof TableSpaceOracle) {
                        partList.setSubPartitionsTableSpaces(((TableSpaceOracle) selected).getObjectID());
                    }
                }
            }
            // The collection is rebuilt from the local order only when a move happened and its
            // size still equals the local copy. Otherwise ordered stays set and nothing moves.
            if (ordered) {
                StorageObjectCollection soc = getPartitions();
                int size = soc.size();
                if (size == partitions.size()) {
                    ordered = false;
                    for (int i = 0; i < size; i++) {
                        // Removes element 0 size times, which empties the collection through
                        // justRemove while the objects live on in the local list.
                        soc.justRemove(soc.getElement(0));
                    }
                    // Re-adds in the local order. Partitions get the collection as parent and a
                    // 1-based position; for example, local order [P2, P1] gives P2 position 1 and
                    // P1 position 2.
                    for (int i = 0; i < size; i++) {
                        if (partitions.get(i) instanceof PartitionOracle) {
                            PartitionOracle partition = (PartitionOracle)partitions.get(i);
                            partition.setParent(soc);
                            soc.add(partition);
                            partition.setPosition(i + 1);
                        }
                        else {
                            // Objects that are not PartitionOracle are re-added in order but get
                            // no position or parent.
                            soc.add((ModelObject)partitions.get(i));
                        }
                    }
                }
            }
            // subPartOrdered can only be set by moving rows in subPartitions, which is non-empty
            // only when a template collection exists, so subsoc is non-null here.
            if (subPartOrdered) {
                StorageObjectCollection subsoc = getSubPartitionTemplates();
                int size = subsoc.size();
                if (size == subPartitions.size()) {
                    subPartOrdered = false;
                    for (int i = 0; i < size; i++) {
                        subsoc.justRemove(subsoc.getElement(0));
                    }
                    // Same rebuild as for partitions: templates that are PartitionOracle get a
                    // parent and a 1-based position, and others are only re-added.
                    for (int i = 0; i < size; i++) {
                        if (subPartitions.get(i) instanceof PartitionOracle) {
                            PartitionOracle subpartition = (PartitionOracle)subPartitions.get(i);
                            subpartition.setParent(subsoc);
                            subsoc.add(subpartition);
                            subpartition.setPosition(i + 1);
                        }
                        else {
                            subsoc.add((ModelObject)subPartitions.get(i));
                        }
                    }
                }
            }
        }
        else {
            // Turning partitioning off detaches the list from the owner before removing it, then
            // forgets it, so a later create starts with a fresh list.
            if (partList != null) {
                if (ownerStorageObject instanceof TableProxyOracle)
                    ((TableProxyOracle)ownerStorageObject).setPartitionList(null);
                else if (ownerStorageObject instanceof SnapshotOracle)
                    ((SnapshotOracle)ownerStorageObject).setPartitionList(null);
                partList.remove();
                partList = null;
            }
        }
    }
    
    /**
     * Returns the owner's partition collection, or null for owner types other than table proxy and
     * snapshot.
     */
    private StorageObjectCollection getPartitions()
    {
        if (ownerStorageObject instanceof TableProxyOracle)
            return ((TableProxyOracle)ownerStorageObject).getPartitions();
        else if (ownerStorageObject instanceof SnapshotOracle)
            return ((SnapshotOracle)ownerStorageObject).getPartitionsCollection();
        return null;
    }

    /**
     * Moves element to index inside the local list. The bound is checked against the size before
     * removal. For example, [A, B, C] moving C to 1 removes C to give [A, B], then inserts at 1 to
     * give [A, C, B]. It returns false if the element is absent or the index is out of range.
     */
    private boolean moveToIndex(Object element, int index)
    {
        if (partitions.contains(element)) {
            if (partitions.size() > index && index >= 0) {
                partitions.remove(element);
                partitions.add(index, element);
                return true;
            }
        }
        return false;
    }

    /**
     * Templates exist only for table proxies; for snapshots this returns null, which the callers
     * check.
     */
    private StorageObjectCollection getSubPartitionTemplates()
    {
        if (ownerStorageObject instanceof TableProxyOracle)
            return ((TableProxyOracle)ownerStorageObject).getListStorageTemplates();
        return null;
    }

    /**
     * Same move as moveToIndex, applied to the template list.
     */
    private boolean subMoveToIndex(Object element, int index)
    {
        if (subPartitions.contains(element)) {
            if (subPartitions.size() > index && index >= 0) {
                subPartitions.remove(element);
                subPartitions.add(index, element);
                return true;
            }
        }
        return false;
    }

    /**
     * Reselects each moved row as a one-row interval, so non-adjacent selections survive a move.
     * An empty array just clears the selection.
     */
    private void setSelection(DefaultListSelectionModel s, int[]ia)
    {
        s.clearSelection();
        if (ia.length > 0) {
            for (int i = ia.length - 1; i > -1; i--) {
                s.addSelectionInterval(ia[i], ia[i]);
            }
        }
    }

    /**
     * Reapplies the flag after an apply, matching what initPartitionsOrder set when the tab
     * opened.
     */
    protected void postProcessingInApply()
    {
        getPartitions().setForbiddenCreateElement(true);
        StorageObjectCollection subsoc = getSubPartitionTemplates();
        if (subsoc != null)
            subsoc.setForbiddenCreateElement(true);
    }
    
    /**
     * Recomputes the flags from the saved owner, not from the widgets. Partitions stay forbidden
     * unless the owner is partitioned, has a list, and the type is not HASH BY QUANTITY. Templates
     * stay forbidden unless the owner is partitioned, has a list, and the template flag is YES.
     * For example, a partitioned RANGE table gets false for partitions.
     */
    protected void clearOnDispose()
    {
        boolean partitioned = false;
        PartitionListOracle pl = null;
        if (ownerStorageObject instanceof TableProxyOracle) {
            TableProxyOracle tp = (TableProxyOracle)ownerStorageObject;
            // The owner's partitioned value is compared with "YES" case-sensitively. Any other
            // owner type leaves partitioned false.
            partitioned = tp.getPartitioned().equals("YES");
            pl = tp.getPartitionList();
        }
        else if (ownerStorageObject instanceof SnapshotOracle) {
            SnapshotOracle sn = (SnapshotOracle)ownerStorageObject;
            partitioned = sn.getPartitioned().equals("YES");
            pl = sn.getPartitionList();
        }
        // Needs a non-null partition collection, so it again assumes a table proxy or snapshot
        // owner.
        getPartitions().setForbiddenCreateElement(!partitioned || (pl == null) || ("HASH BY QUANTITY".equalsIgnoreCase(pl.getPartitionType())));
        StorageObjectCollection subsoc = getSubPartitionTemplates();
        if (subsoc != null)
            subsoc.setForbiddenCreateElement(!partitioned || (pl == null) || (!((PartitionListOraclev10g)pl).getUseSubpartStorageTemplate().equalsIgnoreCase("YES")));
    }

    /**
     * Shared by the type combo and the template combo. In list mode it first clears the "all" list
     * selections. If the chosen type allows one column but more are selected, it reloads the lists
     * from the stored partList, dropping unsaved picks. It then refreshes enabled states.
     */
    public class PartitionTypeListener implements ActionListener 
    {
        public void actionPerformed(ActionEvent e)
        {
            String partType = (String)cbPartType.getSelectedItem();
            if (useColumnProxies) {
                allColumnsList.getSelectionModel().clearSelection();
                allSubPartColumnsList.getSelectionModel().clearSelection();
                // LIST allows one partitioning column here, matching the rule in
                // AllListSelectionHandler. More than one selected column restores the stored
                // split.
                if (partType.equalsIgnoreCase("LIST") && selectedColumnsModel.toArray().length > 1) {
                    allColumnsModel.clear();
                    selectedColumnsModel.clear();
                    initPartColumns(partList);
                }
                // The same one-column rule for COMPOSITE BY LIST subpartition columns.
                if (isListSubpartitioned(partType) && selectedSubPartColumnsModel.toArray().length > 1) {
                    allSubPartColumnsModel.clear();
                    selectedSubPartColumnsModel.clear();
                    initSubPartColumns(partList);
                }
            }
            // Enabled state depends on the parent dialog's partitioned switch, not on isEditable.
            enableRelevantPartitionFields(isPartitioned());
        }
    }

    /**
     * Enables Add for the partition column list. Under LIST it requires exactly one highlighted
     * row and an empty selected list, which caps LIST at one column. Other types need only some
     * selection.
     */
    private class AllListSelectionHandler implements ListSelectionListener 
    {
        public void valueChanged(ListSelectionEvent ae)
        {
            // Skips intermediate events fired while a drag-selection is still changing, and does
            // nothing in read-only dialogs.
            if (isEditable() && !ae.getValueIsAdjusting()) {
                if (((String)cbPartType.getSelectedItem()).equalsIgnoreCase("LIST")) {
                    if (allColumnsList.getSelectedIndices().length == 1 && selectedColumnsModel.toArray().length < 1)
                        bnAdd.setEnabled(true);
                    else
                        bnAdd.setEnabled(false);
                }
                else if (allColumnsList.getSelectedIndex() == -1)
                    bnAdd.setEnabled(false);
                else
                    bnAdd.setEnabled(true);
            }
        }
    }

    /**
     * Enables Remove while any selected column is highlighted, in editable dialogs only.
     */
    private class SelectedListSelectionHandler implements ListSelectionListener 
    {
        public void valueChanged(ListSelectionEvent ae)
        {
            if (isEditable() && !ae.getValueIsAdjusting()) {
                if (selectedColumnsList.getSelectedIndex() == -1)
                    bnRemove.setEnabled(false);
                else
                    bnRemove.setEnabled(true);
            }
        }
    }

    /**
     * Moves every highlighted column from "all" to "selected". The contains check prevents a
     * duplicate entry, and an empty "all" model makes this a no-op.
     */
    private class AddColumnsActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (allColumnsModel.isEmpty() == false) {
                Object[] objectsInAll = allColumnsList.getSelectedValues();
                for (int i = 0; i < objectsInAll.length; i++) {
                    Object allObj = objectsInAll[i];
                    if (selectedColumnsModel.contains(allObj) == false) {
                        selectedColumnsModel.addElement(allObj);
                        allColumnsModel.removeElement(allObj);
                    }
                }
            }
        }
    }

    /**
     * Reverse of AddColumnsActionListener: moves highlighted selected columns back to "all",
     * skipping any already there.
     */
    private class RemoveColumnsActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (selectedColumnsModel.isEmpty() == false) {
                Object[] objectsInSelected = selectedColumnsList.getSelectedValues();
                for (int i = 0; i < objectsInSelected.length; i++) {
                    Object selectedObj = objectsInSelected[i];
                    if (allColumnsModel.contains(selectedObj) == false) {
                        allColumnsModel.addElement(selectedObj);
                        selectedColumnsModel.removeElement(selectedObj);
                    }
                }
            }
        }
    }

    /**
     * Enables the IOT overflow Add button while a row in the "all" overflow list is selected.
     */
    private class AllIOTOverflowHashPTSListSelectionHandler implements ListSelectionListener 
    {
        public void valueChanged(ListSelectionEvent ae)
        {
            if (isEditable() && !ae.getValueIsAdjusting()) {
                if (allIOTOverflowHashPTSList.getSelectedIndex() == -1)
                    bnAddIOTOverflowHashPTS.setEnabled(false);
                else
                    bnAddIOTOverflowHashPTS.setEnabled(true);
            }
        }
    }

    /**
     * Enables the IOT overflow Remove button while a selected-overflow row is highlighted.
     */
    private class SelectedIOTOverflowHashPTSListSelectionHandler implements ListSelectionListener 
    {
        public void valueChanged(ListSelectionEvent ae)
        {
            if (isEditable() && !ae.getValueIsAdjusting()) {
                if (selectedIOTOverflowHashPTSList.getSelectedIndex() == -1)
                    bnRemoveIOTOverflowHashPTS.setEnabled(false);
                else
                    bnRemoveIOTOverflowHashPTS.setEnabled(true);
            }
        }
    }

    /**
     * Moves highlighted tablespaces into the IOT overflow selection without duplicating entries.
     */
    private class AddIOTOverflowHashPTSActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (allIOTOverflowHashPTSModel.isEmpty() == false) {
                Object[] objectsInAll = allIOTOverflowHashPTSList.getSelectedValues();
                for (int i = 0; i < objectsInAll.length; i++) {
                    Object allObj = objectsInAll[i];
                    if (selectedIOTOverflowHashPTSModel.contains(allObj) == false) {
                        selectedIOTOverflowHashPTSModel.addElement(allObj);
                        allIOTOverflowHashPTSModel.removeElement(allObj);
                    }
                }
            }
        }
    }

    /**
     * Returns highlighted IOT overflow tablespaces to the "all" list.
     */
    private class RemoveIOTOverflowHashPTSActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (selectedIOTOverflowHashPTSModel.isEmpty() == false) {
                Object[] objectsInSelected = selectedIOTOverflowHashPTSList.getSelectedValues();
                for (int i = 0; i < objectsInSelected.length; i++) {
                    Object selectedObj = objectsInSelected[i];
                    if (allIOTOverflowHashPTSModel.contains(selectedObj) == false) {
                        allIOTOverflowHashPTSModel.addElement(selectedObj);
                        selectedIOTOverflowHashPTSModel.removeElement(selectedObj);
                    }
                }
            }
        }
    }

    /**
     * Enables the hash tablespace Add button whenever the "all" list has a selection; no count
     * limit applies.
     */
    private class AllHashPTSListSelectionHandler implements ListSelectionListener 
    {
        public void valueChanged(ListSelectionEvent ae)
        {
            if (isEditable() && !ae.getValueIsAdjusting()) {
                if (allHashPTSList.getSelectedIndex() == -1)
                    bnAddHashPTS.setEnabled(false);
                else
                    bnAddHashPTS.setEnabled(true);
            }
        }
    }
    
    /**
     * Enables the hash tablespace Remove button whenever a selected row is highlighted.
     */
    private class SelectedHashPTSListSelectionHandler implements ListSelectionListener 
    {
        public void valueChanged(ListSelectionEvent ae)
        {
            if (isEditable()  && !ae.getValueIsAdjusting()) {
                if (selectedHashPTSList.getSelectedIndex() == -1)
                    bnRemoveHashPTS.setEnabled(false);
                else
                    bnRemoveHashPTS.setEnabled(true);
            }
        }
    }

    /**
     * Moves highlighted tablespaces into the hash partition selection, one entry per tablespace.
     */
    private class AddHashPTSActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (allHashPTSModel.isEmpty() == false) {
                Object[] objectsInAll = allHashPTSList.getSelectedValues();
                for (int i = 0; i < objectsInAll.length; i++) {
                    Object allObj = objectsInAll[i];
                    if (selectedHashPTSModel.contains(allObj) == false) {
                        selectedHashPTSModel.addElement(allObj);
                        allHashPTSModel.removeElement(allObj);
                    }
                }
            }
        }
    }

    /**
     * Returns highlighted hash partition tablespaces to the "all" list.
     */
    private class RemoveHashPTSActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (selectedHashPTSModel.isEmpty() == false) {
                Object[] objectsInSelected = selectedHashPTSList.getSelectedValues();
                for (int i = 0; i < objectsInSelected.length; i++) {
                    Object selectedObj = objectsInSelected[i];
                    if (allHashPTSModel.contains(selectedObj) == false) {
                        allHashPTSModel.addElement(selectedObj);
                        selectedHashPTSModel.removeElement(selectedObj);
                    }
                }
            }
        }
    }

    /**
     * Same rule as AllListSelectionHandler, applied to subpartition columns. Under COMPOSITE BY
     * LIST, Add needs exactly one highlighted row and an empty selected list.
     */
    private class AllSubPartColumnsListSelectionHandler implements ListSelectionListener 
    {
        public void valueChanged(ListSelectionEvent ae)
        {
            if (isEditable() && !ae.getValueIsAdjusting()) {
                if (isListSubpartitioned((String)cbPartType.getSelectedItem())) {
                    if (allSubPartColumnsList.getSelectedIndices().length == 1 && selectedSubPartColumnsModel.toArray().length < 1) {
                        bnAddSubPartColumns.setEnabled(true);
                    }
                    else
                        bnAddSubPartColumns.setEnabled(false);
                }
                else if (allSubPartColumnsList.getSelectedIndex() == -1)
                    bnAddSubPartColumns.setEnabled(false);
                else
                    bnAddSubPartColumns.setEnabled(true);
            }
        }
    }
    
    /**
     * Enables subpartition column Remove while a selected row is highlighted.
     */
    private class SelectedSubPartColumnsListSelectionHandler implements ListSelectionListener 
    {
        public void valueChanged(ListSelectionEvent ae)
        {
            if (isEditable()  && !ae.getValueIsAdjusting()) {
                if (selectedSubPartColumnsList.getSelectedIndex() == -1)
                    bnRemoveSubPartColumns.setEnabled(false);
                else
                    bnRemoveSubPartColumns.setEnabled(true);
            }
        }
    }

    /**
     * Moves highlighted subpartition columns into the selected list without duplicates.
     */
    private class AddSubPartColumnsActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (allSubPartColumnsModel.isEmpty() == false) {
                Object[] objectsInAll = allSubPartColumnsList.getSelectedValues();
                for (int i = 0; i < objectsInAll.length; i++) {
                    Object allObj = objectsInAll[i];
                    if (selectedSubPartColumnsModel.contains(allObj) == false) {
                        selectedSubPartColumnsModel.addElement(allObj);
                        allSubPartColumnsModel.removeElement(allObj);
                    }
                }
            }
        }
    }

    /**
     * Returns highlighted subpartition columns to the "all" list.
     */
    private class RemoveSubPartColumnsActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (selectedSubPartColumnsModel.isEmpty() == false) {
                Object[] objectsInSelected = selectedSubPartColumnsList.getSelectedValues();
                for (int i = 0; i < objectsInSelected.length; i++) {
                    Object selectedObj = objectsInSelected[i];
                    if (allSubPartColumnsModel.contains(selectedObj) == false) {
                        allSubPartColumnsModel.addElement(selectedObj);
                        selectedSubPartColumnsModel.removeElement(selectedObj);
                    }
                }
            }
        }
    }

    /**
     * Enables subpartition tablespace Add while an "all" row is selected.
     */
    private class AllSubPartTSListSelectionHandler implements ListSelectionListener 
    {
        public void valueChanged(ListSelectionEvent ae)
        {
            if (isEditable() && !ae.getValueIsAdjusting()) {
                if (allSubPartTSList.getSelectedIndex() == -1)
                    bnAddSubPartTS.setEnabled(false);
                else
                    bnAddSubPartTS.setEnabled(true);
            }
        }
    }
    
    /**
     * Enables subpartition tablespace Remove while a selected row is highlighted.
     */
    private class SelectedSubPartTSListSelectionHandler implements ListSelectionListener 
    {
        public void valueChanged(ListSelectionEvent ae)
        {
            if (isEditable() && !ae.getValueIsAdjusting()) {
                if (selectedSubPartTSList.getSelectedIndex() == -1)
                    bnRemoveSubPartTS.setEnabled(false);
                else
                    bnRemoveSubPartTS.setEnabled(true);
            }
        }
    }

    /**
     * Moves highlighted tablespaces into the subpartition tablespace selection.
     */
    private class AddSubPartTSActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (allSubPartTSModel.isEmpty() == false) {
                Object[] objectsInAll = allSubPartTSList.getSelectedValues();
                for (int i = 0; i < objectsInAll.length; i++) {
                    Object allObj = objectsInAll[i];
                    if (selectedSubPartTSModel.contains(allObj) == false) {
                        selectedSubPartTSModel.addElement(allObj);
                        allSubPartTSModel.removeElement(allObj);
                    }
                }
            }
        }
    }

    /**
     * Returns highlighted subpartition tablespaces to the "all" list.
     */
    private class RemoveSubPartTSActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (selectedSubPartTSModel.isEmpty() == false) {
                Object[] objectsInSelected = selectedSubPartTSList.getSelectedValues();
                for (int i = 0; i < objectsInSelected.length; i++) {
                    Object selectedObj = objectsInSelected[i];
                    if (allSubPartTSModel.contains(selectedObj) == false) {
                        allSubPartTSModel.addElement(selectedObj);
                        selectedSubPartTSModel.removeElement(selectedObj);
                    }
                }
            }
        }
    }
    
    /**
     * Read-only two-column view over the live partitions list. It fires no change events, so the
     * move actions refresh the table with updateUI after reordering.
     */
    private class PartitionsOrderModel extends AbstractTableModel
    {
        public PartitionsOrderModel(){
            super();
        }
        
        public int getColumnCount(){
            return 2;
        }

        public int getRowCount(){
            if (partitions == null)
                return 0;
            return partitions.size();
        }

        public String getColumnName(int col){
            if (col == 0)
                return Messages.getString("PartitionPropertyTabOraclev10g.PartitionName");
            else if (col == 1)
                return Messages.getString("PartitionPropertyTabOraclev10g.ValueList");
            else
                return "";
        }

        public boolean isCellEditable(int row, int col){
            return false;
        }

        /**
         * The column class is taken from row 0's value.
         */
        public Class getColumnClass(int col){
            return getValueAt(0, col).getClass();
        }

        /**
         * Column 0 shows the name. Column 1 shows the value list for PartitionOracle, the columns
         * for ListPartitionOracle, and an empty string for anything else.
         */
        public Object getValueAt(int row, int col){
            StorageObject obj = (StorageObject)partitions.get(row);
            if (col == 0)
                return obj.getName();
            else if (col == 1){
                if (obj instanceof PartitionOracle)
                    return ((PartitionOracle)obj).getValueList();
                else if (obj instanceof ListPartitionOracle)
                    return ((ListPartitionOracle)obj).getColumns();
                else
                    return "";
            }             
            return new Integer(row * col);
        }    
    }
    
    /**
     * Moves each selected partition up one row. It acts only if the first selected row is above
     * row 0. Rows are handled top to bottom, so each one moves into a slot already freed; for
     * example, [A, B, C] with rows 1 and 2 selected becomes [B, C, A] with rows 0 and 1 selected.
     */
    private class MoveUpAction2 implements ActionListener 
    {
        public void actionPerformed(ActionEvent e)
        {
            int[] indices = partitionsOrderTable.getSelectedRows();
            if (indices.length > 0 && indices[0] > 0) {
                for (int i = 0; i < indices.length; i++) {
                    int oldIndex = indices[i];
                    Object element = partitions.get(oldIndex);
                    moveToIndex(element, oldIndex - 1);
                    indices[i] = oldIndex - 1;
                }
                // Restores the selection on the shifted rows so repeated clicks keep moving the
                // same block.
                setSelection(partSelectionModel, indices);
                // Marks the order as changed; setProperties writes it to the model on the next
                // apply.
                ordered = true;
                partitionsOrderTable.updateUI();
            }
        }
    }

    /**
     * Moves each selected partition down one row, provided the last selected row is not already at
     * the bottom. Rows are handled bottom to top; for example, [A, B, C] with rows 0 and 1
     * selected becomes [C, A, B] with rows 1 and 2 selected.
     */
    private class MoveDownAction2 implements ActionListener 
    {
        public void actionPerformed(ActionEvent e)
        {
            int[] indices = partitionsOrderTable.getSelectedRows();
            if (indices.length > 0 && indices[indices.length - 1] < partitions.size() - 1) {
                for (int i = indices.length - 1; i > -1; i--) {
                    int oldIndex = indices[i];
                    Object element = partitions.get(oldIndex);
                    moveToIndex(element, oldIndex + 1);
                    indices[i] = oldIndex + 1;
                }
                setSelection(partSelectionModel, indices);
                ordered = true;
                partitionsOrderTable.updateUI();
            }
        }
    }

    /**
     * Template counterpart of PartitionsOrderModel. It reads the live subPartitions list and shows
     * the value list for both PartitionOracle and ListStorageTemplatePartitionOracle rows.
     */
    private class SubPartitionsOrderModel extends AbstractTableModel
    {
        public SubPartitionsOrderModel(){
            super();
        }
        
        public int getColumnCount(){
            return 2;
        }

        public int getRowCount(){
            if (subPartitions == null)
                return 0;
            return subPartitions.size();
        }

        public String getColumnName(int col){
            if (col == 0)
                return Messages.getString("PartitionPropertyTabOraclev10g.TemplateName");
            else if (col == 1)
                return Messages.getString("PartitionPropertyTabOraclev10g.ValueList");
            else
                return "";
        }

        public boolean isCellEditable(int row, int col){
            return false;
        }

        /**
         * The template column class is likewise taken from row 0's value.
         */
        public Class getColumnClass(int col){
            return getValueAt(0, col).getClass();
        }

        public Object getValueAt(int row, int col){
            StorageObject obj = (StorageObject)subPartitions.get(row);
            if (col == 0)
                return obj.getName();
            else if (col == 1){
                if (obj instanceof PartitionOracle)
                    return ((PartitionOracle)obj).getValueList();
                else if (obj instanceof ListStorageTemplatePartitionOracle)
                    return ((ListStorageTemplatePartitionOracle)obj).getValueList();
                else
                    return "";
            }             
            return new Integer(row * col);
        }    
    }

    /**
     * Same upward move as MoveUpAction2, on the template list. It sets subPartOrdered so
     * setProperties rebuilds the template collection.
     */
    private class SubMoveUpAction implements ActionListener 
    {
        public void actionPerformed(ActionEvent e)
        {
            int[] indices = subPartitionsOrderTable.getSelectedRows();
            if (indices.length > 0 && indices[0] > 0) {
                for (int i = 0; i < indices.length; i++) {
                    int oldIndex = indices[i];
                    Object element = subPartitions.get(oldIndex);
                    subMoveToIndex(element, oldIndex - 1);
                    indices[i] = oldIndex - 1;
                }
                setSelection(subPartSelectionModel, indices);
                subPartOrdered = true;
                subPartitionsOrderTable.updateUI();
            }
        }
    }

    /**
     * Same downward move as MoveDownAction2, on the template list, processing rows bottom to top.
     */
    private class SubMoveDownAction implements ActionListener 
    {
        public void actionPerformed(ActionEvent e)
        {
            int[] indices = subPartitionsOrderTable.getSelectedRows();
            if (indices.length > 0 && indices[indices.length - 1] < subPartitions.size() - 1) {
                for (int i = indices.length - 1; i > -1; i--) {
                    int oldIndex = indices[i];
                    Object element = subPartitions.get(oldIndex);
                    subMoveToIndex(element, oldIndex + 1);
                    indices[i] = oldIndex + 1;
                }
                setSelection(subPartSelectionModel, indices);
                subPartOrdered = true;
                subPartitionsOrderTable.updateUI();
            }
        }
    }
    
    /**
     * Opens the property dialog of the first selected partition row. The range check skips the
     * call when nothing is selected.
     */
    private class PartitionPropertiesAction implements ActionListener 
    {
        public void actionPerformed(ActionEvent e)
        {
            int index = partitionsOrderTable.getSelectedRow();
            if (index > -1 && index < partitions.size()) {
                StorageObject obj = (StorageObject)partitions.get(index);
                obj.showPropertyDialog();
            }
        }
    }
    
    /**
     * Opens the property dialog of the first selected template row, guarded against an empty
     * selection.
     */
    private class SubPartitionPropertiesAction implements ActionListener 
    {
        public void actionPerformed(ActionEvent e)
        {
            int index = subPartitionsOrderTable.getSelectedRow();
            if (index > -1 && index < subPartitions.size()) {
                StorageObject obj = (StorageObject)subPartitions.get(index);
                obj.showPropertyDialog();
            }
        }
    }
}
