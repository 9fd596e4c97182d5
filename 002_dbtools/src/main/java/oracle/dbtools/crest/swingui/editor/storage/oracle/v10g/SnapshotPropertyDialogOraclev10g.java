/*
 * Builds a Swing property dialog that edits one snapshot storage object, held as a
 * SnapshotOraclev10g, across a General panel and four tabs: Body, Cluster Columns, Partitioning
 * and Refresh Clause. initProperties copies the model into the widgets and setProperties copies
 * the widgets back, field by field, with yes/no values translated in each direction. Several
 * listeners keep related widgets consistent: choosing a cluster disables tablespace and segment,
 * the action choice enables the dates, the default-segment choice enables the rollback segment,
 * and the prebuild choice locks the name field. Partition-specific work goes to a
 * PartitionPropertyTabOraclev10g that shares the same snapshot. initProperties dereferences every
 * widget and that tab, so they must all exist before it runs.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.RollbackSegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SnapshotOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UserOraclev10g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.ObjectPermissionsDialogOracle;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class SnapshotPropertyDialogOraclev10g extends AbstractOraclePropertyDialog {
    /**
     * The object being edited, the same instance as the storage object given to the constructor;
     * initProperties reads it, setProperties writes it, and the propagation, permissions and
     * prebuild handlers also use it.
     */
    private SnapshotOraclev10g snapshot;
    /**
     * Created in initPartitioningView; initProperties, setProperties and the partitioning and
     * organization listeners call it without a null check, while postProcessingInApply and
     * clearOnDispose check for null first.
     */
    protected PartitionPropertyTabOraclev10g partitionPropertyTab;
    
    // UI components
    private JComboBox cbOwner;
    /**
     * Start and next date are enabled only while the first entry of cbAction is selected (see
     * updateDates).
     */
    private JTextField tfStartDate;
    private JTextField tfNextDate;
    private JTextArea taBody;
    /**
     * Its listener enables or disables the Partitioning tab and re-initialises the partition
     * helper.
     */
    private JComboBox cbPartitioned;
    /**
     * Disabled together with cbTablespace whenever a cluster is selected (see
     * clusterStateChanged).
     */
    private JComboBox cbSegment;
    private JComboBox cbCluster;
    private JComboBox cbParalelClause;
    private JComboBox cbBuild;
    private JComboBox cbReducedPrecision;
    private JComboBox cbOnPrebuild;
    private JComboBox cbUseIndex;
    private JComboBox cbForUpdate;
    private JComboBox cbQueryRewrite;
    private JComboBox cbRefresh;
    private JComboBox cbLobStorage;
    private JComboBox cbRefreshType;
    /**
     * Its selected index, not its value, decides whether the date fields are used on load, on save
     * and for enablement.
     */
    private JComboBox cbAction;
    private JComboBox cbWith;
    /**
     * A selection equal to YES disables cbRollbackSegment (see updateRollbackSegment).
     */
    private JComboBox cbDefaultSegment;
    private JComboBox cbSegmentType;
    private JComboBox cbRollbackSegment;
    private JComboBox cbTablespace;
    private JComboBox cbIndexTablespace;
    private JComboBox cbLogging;
    private JComboBox cbCache;
    private JTextArea clusterColumnsBody;
    private JPanel refreshPanel;
    private JPanel bodyPanel;
    private JPanel clusterColumnsPanel;
    /**
     * Panel returned by initPartitioningView; PartitionedAction looks up its tab index in the pane
     * to enable or disable the tab.
     */
    private JPanel partitioningTab;
    protected JScrollPane spBody;
    private JComboBox cbUsingConstraint;
    private JButton bnPermissions;
    /**
     * Replaced with a new permissions dialog on every click of the Permissions button.
     */
    private ObjectPermissionsDialogOracle dialog;
    /**
     * Display only: it is disabled and is never read back in setProperties.
     */
    private JTextField tfImplementedTable;
    
    /**
     * Stores the edited object, sets a height of 650, builds the comment, RDBMS comment and notes
     * views, packs and centres the window, and only then loads the values so that every widget
     * exists first.
     */
    public SnapshotPropertyDialogOraclev10g(ApplicationView appView, 
                                            StorageDesign design, StorageObject storageObject) {
        super(appView, design, storageObject);
        // The cast fails with a ClassCastException if the storage object is not a
        // SnapshotOraclev10g.
        snapshot = (SnapshotOraclev10g)storageObject;
        setHeight(650);
        initCommentsView(280);
        initCommentsInRDBMS(280);
        initNotesView(560);
        pack();
        CommonUtil.centerOnScreen(this);
        // Runs last, after pack and centring, because it fills widgets that must already exist and
        // ends by setting the enabled states that depend on them.
        initProperties();
    }
    
    protected int getDialogWidth() {
        return 480;
    }

    /**
     * Every label/field pair gets the same number, and the numbers do not follow the call order:
     * Implements table 50, User 80, Lob Storage 110, Partitioned 140, Cluster 170, Tablespace 200,
     * Logging 230, Segment 260, Paralel Clause 290, Build 320, On Prebuild 350, Reduced Precision
     * 380, For Update 410, Query Rewrite 440, Use Index 470, Index Tablespace 500, Cache 530,
     * buttons 570. Tablespace is therefore created after Query Rewrite but is given 200.
     */
    protected void initGeneralView() {
        super.initGeneralView();
        initImplementedTable(); // "Implements table"
        initOwner(); // "User"
        initLobStorage(); // "Lob Storage"
        initPartitioned(); // "Partitioned"
        initSegment(); // "Segment"
        initCluster(); // "Cluster"
        initParalelClause(); // "Paralel Clause"
        initBuild(); // "Build"
        initReducedPrecision(); // "Reduced Precision"
        initOnPrebuild(); // "On Prebuild Table"
        initUseIndex(); // "Use Index"
        initForUpdate(); // "For Update"
        initQueryRewrite(); // "Query Rewrite"
        initTablespace(); // "Tablespace"
        initIndexTablespace(); // "Index Tablespace"
        initLogging(); // "Logging"
        initCache(); // "Cache"
        // The propagate button exists only for an editable dialog, while Permissions is added in
        // either case.
        if (isEditable()) {
            initPropagatePropsButton();
        }
        initPermissionsButton(); // "Permissions"
    }
    
    /**
     * Each addTab appends, so the extra tabs follow in the order Body, Cluster Columns,
     * Partitioning, Refresh Clause; the Partitioning panel is kept for PartitionedAction.
     */
    protected void addTabs() {
        initBodyView();
        initClusterColumnsView();
        partitioningTab = initPartitioningView();
        initRefreshView();
    }

    /**
     * Holds the snapshot's subquery text: initProperties fills taBody from getSubquery and
     * setProperties writes it back with setSubquery.
     */
    private void initBodyView() {
        bodyPanel = new JPanel(new SpringLayout());
        getPane().addTab(
                Messages.getString("SnapshotPropertyDialogOracle.Body"),
                bodyPanel);
        taBody = new JTextArea();
        spBody = new JScrollPane(taBody);
        // A fixed preferred size of 395 by 580 fills the tab, and the same size is used for the
        // cluster-columns area.
        spBody.setPreferredSize(new Dimension(395, 580));
        spBody.setBorder(BorderFactory.createEtchedBorder(
                EtchedBorder.RAISED));
        taBody.setLineWrap(true);
        bodyPanel.add(spBody);
        setObjectConstraints(getBodyLayout(), spBody, 10, 12);
    }

    /**
     * Free-text editor for the cluster columns string, built the same way as the body tab; its
     * text goes to setClusterColumns unchanged.
     */
    private void initClusterColumnsView() {
        clusterColumnsPanel = new JPanel(new SpringLayout());
        getPane()
                .addTab(Messages.getString("SnapshotPropertyDialogOracle.ClusterColumns"),
                // Cluster Columns
                        clusterColumnsPanel);
        clusterColumnsBody = new JTextArea();
        JScrollPane pane = new JScrollPane(clusterColumnsBody);
        pane.setPreferredSize(new Dimension(395, 580));
        pane.setBorder(BorderFactory.createEtchedBorder(
                EtchedBorder.RAISED));
        clusterColumnsBody.setLineWrap(true);
        clusterColumnsPanel.add(pane);
        setObjectConstraints(getClusterColumnsLayout(), pane, 10,
                12);
    }

    /**
     * refreshPanel must be created before the init calls below, because each one adds to it and
     * reads its SpringLayout through getRefreshLayout. Rows are numbered 20, 50, 80 and so on in
     * steps of 30, up to 290 for Using Constraint.
     */
    private void initRefreshView() {
        refreshPanel = new JPanel(new SpringLayout());
        getPane()
                .addTab(Messages.getString("SnapshotPropertyDialogOracle.RefreshClause"),
                // "Refresh Clause"
                        refreshPanel);
        initRefresh();
        initRefreshType();
        // initAction attaches a listener that calls updateDates, which reads tfStartDate, so the
        // date fields must exist before the action choice changes; they are created by the next
        // two calls.
        initAction();
        initStartDate();
        initNextDate();
        initWith();
        // The default-segment listener calls updateRollbackSegment, which reads cbRollbackSegment,
        // created two calls later; selection changes happen only afterwards, in initProperties.
        initDefaultSegment();
        initSegmentType();
        initRollbackSegment();
        initUsingConstraint();
    }

    /**
     * Choices come from SnapshotOraclev10g.getUsingConstraintStates, and only when a storage
     * design exists; the last row of the refresh tab uses 290.
     */
    private void initUsingConstraint() {
        JLabel lbUsingConstraint = new JLabel(Messages.getString("SnapshotPropertyDialogOraclev10g.UsingConstraint"));
        refreshPanel.add(lbUsingConstraint);
        cbUsingConstraint = new JComboBox();
        if (getStorageDesign() != null) {
            fillComboItems(SnapshotOraclev10g.getUsingConstraintStates(), cbUsingConstraint);
        }
        setBG(cbUsingConstraint);
        cbUsingConstraint.setPreferredSize(tfName.getPreferredSize());
        refreshPanel.add(cbUsingConstraint);
        setLabelConstraints(getRefreshLayout(), lbUsingConstraint, 10, 290);
        setObjectConstraints(getRefreshLayout(), cbUsingConstraint, 290);
    }
    
    /**
     * Shows the name of the table the snapshot implements, as a disabled field sized like tfName.
     */
    private void initImplementedTable() {
        JLabel lbImplTable = new JLabel(Messages
                .getString("SnapshotPropertyDialogOracle.ImplementsTable"));
        general.add(lbImplTable);
        tfImplementedTable = new JTextField();
        tfImplementedTable.setEnabled(false);
        setBG(tfImplementedTable);
        tfImplementedTable.setPreferredSize(tfName.getPreferredSize());
        general.add(tfImplementedTable);
        setLabelConstraints(lbImplTable, 50);
        setObjectConstraints(tfImplementedTable, 50);
    }

    /**
     * Owner choices are the design's users, except that the user found by the name PUBLIC is then
     * removed from the list.
     */
    private void initOwner() {
        JLabel lbOwner = new JLabel(Messages
                .getString("SnapshotPropertyDialogOracle.User")); // User
        general.add(lbOwner);
        cbOwner = new JComboBox();
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getUserSet().toArray(), cbOwner);
        }
        // If the lookup result is not among the items, removeItem leaves the list unchanged.
        cbOwner.removeItem(getStorageDesign().getUserSet()
                .getByName("PUBLIC"));
        setBG(cbOwner);
        cbOwner.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOwner);
        setLabelConstraints(lbOwner, 80);
        setObjectConstraints(cbOwner, 80);
    }

    /**
     * Choices are the design's LOB storage objects; setProperties casts the selection to
     * LobStorageOraclev10g.
     */
    private void initLobStorage() {
        JLabel lbLobStorage = new JLabel(Messages
                .getString("SnapshotPropertyDialogOracle.LobStorage"));
        general.add(lbLobStorage);
        cbLobStorage = new JComboBox();
        if (getStorageDesign() != null) {
            fillComboItems(
                    getStorageDesign().getLobStorageSet().toArray(),
                    cbLobStorage);
        }
        setBG(cbLobStorage);
        cbLobStorage.setPreferredSize(tfName.getPreferredSize());
        general.add(cbLobStorage);
        setLabelConstraints(lbLobStorage, 110);
        setObjectConstraints(cbLobStorage, 110);
    }

    /**
     * The listener is attached after the YES_NO items are added, so building the combo does not
     * trigger a partitioning refresh.
     */
    private void initPartitioned() {
        JLabel lbPartitioned = new JLabel(
                Messages
                        .getString("SnapshotPropertyDialogOracle.Partitioned"));
        general.add(lbPartitioned);
        cbPartitioned = new JComboBox(YES_NO);
        setBG(cbPartitioned);
        cbPartitioned.setPreferredSize(tfName.getPreferredSize());
        cbPartitioned.addActionListener(new PartitionedAction());
        general.add(cbPartitioned);
        setLabelConstraints(lbPartitioned, 140);
        setObjectConstraints(cbPartitioned, 140);
    }

    /**
     * Segment choices come from the design's segment set; clusterStateChanged disables this combo
     * while a cluster is chosen.
     */
    private void initSegment() {
        JLabel lbSegment = new JLabel(Messages
                .getString("SnapshotPropertyDialogOracle.Segment"));
        general.add(lbSegment);
        cbSegment = new JComboBox();
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getSegmentSet()
                    .toArray(), cbSegment);
        }
        setBG(cbSegment);
        cbSegment.setPreferredSize(tfName.getPreferredSize());
        general.add(cbSegment);
        setLabelConstraints(lbSegment, 260);
        setObjectConstraints(cbSegment, 260);
    }

    /**
     * b is true only when no cluster is selected, so tablespace and segment stay editable only for
     * a snapshot outside a cluster. The null checks matter because this can run while
     * cbTablespace, created later in initTablespace, does not yet exist.
     */
    private void clusterStateChanged() {
        boolean b = (cbCluster.getSelectedItem() == null);
        if (cbTablespace != null) {
            cbTablespace.setEnabled(b);
        }
        if (cbSegment != null) {
            cbSegment.setEnabled(b);
        }
    }

    /**
     * The listener is attached before fillComboItems, so adding cluster items can trigger
     * clusterStateChanged before the tablespace combo has been built.
     */
    private void initCluster() {
        JLabel lbCluster = new JLabel(Messages
                .getString("SnapshotPropertyDialogOracle.Cluster"));
        general.add(lbCluster);
        cbCluster = new JComboBox();
        cbCluster.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clusterStateChanged();
            }
        });
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getClusterSet().toArray(),
                    cbCluster);
        }
        setBG(cbCluster);
        cbCluster.setPreferredSize(tfName.getPreferredSize());
        general.add(cbCluster);
        setLabelConstraints(lbCluster, 170);
        setObjectConstraints(cbCluster, 170);
    }

    /**
     * Plain YES_NO choice; the value is translated with translateYesNoForStorage when saved.
     */
    private void initParalelClause() {
        JLabel lbParalelClause = new JLabel(
                Messages
                        .getString("SnapshotPropertyDialogOracle.ParalelClause"));
        general.add(lbParalelClause);
        cbParalelClause = new JComboBox(YES_NO);
        setBG(cbParalelClause);
        cbParalelClause.setPreferredSize(tfName.getPreferredSize());
        general.add(cbParalelClause);
        setLabelConstraints(lbParalelClause, 290);
        setObjectConstraints(cbParalelClause, 290);
    }

    /**
     * Items are the fixed SnapshotOracle.BUILD_STATES strings, stored back as the selected string.
     */
    private void initBuild() {
        JLabel lbBuild = new JLabel(Messages
                .getString("SnapshotPropertyDialogOracle.Build"));
        general.add(lbBuild);
        cbBuild = new JComboBox(SnapshotOracle.BUILD_STATES);
        setBG(cbBuild);
        cbBuild.setPreferredSize(tfName.getPreferredSize());
        general.add(cbBuild);
        setLabelConstraints(lbBuild, 320);
        setObjectConstraints(cbBuild, 320);
    }

    /**
     * YES_NO choice that goes through the same yes/no translation on load and on save.
     */
    private void initReducedPrecision() {
        JLabel lbReducedPrecision = new JLabel(
                Messages
                        .getString("SnapshotPropertyDialogOracle.ReducedPrecision"));
        general.add(lbReducedPrecision);
        cbReducedPrecision = new JComboBox(YES_NO);
        setBG(cbReducedPrecision);
        cbReducedPrecision.setPreferredSize(tfName.getPreferredSize());
        general.add(cbReducedPrecision);
        setLabelConstraints(lbReducedPrecision, 380);
        setObjectConstraints(cbReducedPrecision, 380);
    }

    /**
     * Lists the design's table proxies, then a localized None entry last. setProperties treats any
     * String selection, meaning that entry, as no prebuild table.
     */
    private void initOnPrebuild() {
        JLabel lbOnPrebuild = new JLabel(
                Messages
                        .getString("SnapshotPropertyDialogOracle.OnPrebuildTable"));
        general.add(lbOnPrebuild);
        cbOnPrebuild = new JComboBox();
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getTableProxySet()
                    .toArray(), cbOnPrebuild);
        }
        cbOnPrebuild.addItem(Messages
                .getString("SnapshotPropertyDialogOracle.None"));
        // PrebuildListener copies the chosen table's name into tfName and locks it.
        cbOnPrebuild.addActionListener(new PrebuildListener());
        setBG(cbOnPrebuild);
        cbOnPrebuild.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOnPrebuild);
        setLabelConstraints(lbOnPrebuild, 350);
        setObjectConstraints(cbOnPrebuild, 350);
    }

    /**
     * NONE_YES_NO choice; OrganizationListener disables Cache when it is YES and asks the
     * partition tab to refresh its fields.
     */
    private void initUseIndex() {
        JLabel lbUseIndex = new JLabel(Messages
                .getString("SnapshotPropertyDialogOracle.UseIndex"));
        general.add(lbUseIndex);
        cbUseIndex = new JComboBox(NONE_YES_NO);
        setBG(cbUseIndex);
        cbUseIndex.setPreferredSize(tfName.getPreferredSize());
        cbUseIndex.addActionListener(new OrganizationListener());
        general.add(cbUseIndex);

        setLabelConstraints(lbUseIndex, 470);
        setObjectConstraints(cbUseIndex, 470);
    }

    /**
     * YES_NO choice for the for-update flag, translated on load and on save.
     */
    private void initForUpdate() {
        JLabel lbForUpdate = new JLabel(Messages
                .getString("SnapshotPropertyDialogOracle.ForUpdate"));
        general.add(lbForUpdate);
        cbForUpdate = new JComboBox(YES_NO);
        setBG(cbForUpdate);
        cbForUpdate.setPreferredSize(tfName.getPreferredSize());
        general.add(cbForUpdate);
        setLabelConstraints(lbForUpdate, 410);
        setObjectConstraints(cbForUpdate, 410);
    }

    /**
     * Items are the fixed SnapshotOracle.QUERY_REWRITE_STATES strings.
     */
    private void initQueryRewrite() {
        JLabel lbQueryRewrite = new JLabel(Messages
                .getString("SnapshotPropertyDialogOracle.QueryRewrite"));
        general.add(lbQueryRewrite);
        cbQueryRewrite = new JComboBox(SnapshotOracle.QUERY_REWRITE_STATES);
        setBG(cbQueryRewrite);
        cbQueryRewrite.setPreferredSize(tfName.getPreferredSize());
        general.add(cbQueryRewrite);
        setLabelConstraints(lbQueryRewrite, 440);
        setObjectConstraints(cbQueryRewrite, 440);
    }

    /**
     * Tablespace choices come from the design's tablespace set; this combo is disabled while a
     * cluster is chosen.
     */
    private void initTablespace() {
        JLabel lbTablespace = new JLabel(Messages
                .getString("SnapshotPropertyDialogOracle.Tablespace"));
        general.add(lbTablespace);
        cbTablespace = new JComboBox();
        setBG(cbTablespace);
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getTableSpaceSet()
                    .toArray(), cbTablespace);
        }
        cbTablespace.setPreferredSize(tfName.getPreferredSize());
        general.add(cbTablespace);
        setLabelConstraints(lbTablespace, 200);
        setObjectConstraints(cbTablespace, 200);
    }

    /**
     * Uses the same tablespace set as cbTablespace but is never disabled by the cluster choice.
     */
    private void initIndexTablespace() {
        JLabel lbIndexTablespace = new JLabel(
                Messages
                        .getString("SnapshotPropertyDialogOracle.IndexTablespace"));
        general.add(lbIndexTablespace);
        cbIndexTablespace = new JComboBox();
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getTableSpaceSet()
                    .toArray(), cbIndexTablespace);
        }
        setBG(cbIndexTablespace);
        cbIndexTablespace.setPreferredSize(tfName.getPreferredSize());
        general.add(cbIndexTablespace);
        setLabelConstraints(lbIndexTablespace, 500);
        setObjectConstraints(cbIndexTablespace, 500);
    }

    /**
     * Three-state NONE_YES_NO choice, stored with translateNoneYesNoForStorage.
     */
    private void initLogging() {
        JLabel lbLogging = new JLabel(Messages
                .getString("SnapshotPropertyDialogOracle.Logging"));
        general.add(lbLogging);
        cbLogging = new JComboBox(NONE_YES_NO);
        setBG(cbLogging);
        cbLogging.setPreferredSize(tfName.getPreferredSize());
        general.add(cbLogging);
        setLabelConstraints(lbLogging, 230);
        setObjectConstraints(cbLogging, 230);
    }

    /**
     * Three-state choice that is disabled while Use Index is YES.
     */
    private void initCache() {
        JLabel lbCache = new JLabel(Messages
                .getString("SnapshotPropertyDialogOracle.Cache"));
        general.add(lbCache);
        cbCache = new JComboBox(NONE_YES_NO);
        setBG(cbCache);
        cbCache.setPreferredSize(tfName.getPreferredSize());
        general.add(cbCache);
        setLabelConstraints(lbCache, 530);
        setObjectConstraints(cbCache, 530);
    }

    /**
     * Lets the current snapshot's properties be pushed to the other snapshots of the same design.
     */
    private void initPropagatePropsButton() {
        JButton bnPropagateProps = new JButton(Messages
                .getString("SnapshotPropertyDialogOracle.PropagateProperties"));
        bnPropagateProps.setIcon(getAppView().getConfiguration()
                .getIcon(
                        "PROPS_PROPAGATION",
                        16));
        bnPropagateProps.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The snapshots are copied into a fresh ArrayList, so removing this snapshot
                // changes only the copy, and the dialog is offered every other snapshot as a
                // target.
                List list = new ArrayList();
                list.addAll(getStorageDesign().getSnapshotSet()
                        .getElementsList());
                list.remove(snapshot);
                PropertiesPropagationDialog dialog = new PropertiesPropagationDialog(
                        getAppView(), snapshot, list);
                dialog.showDialog();
            }
        });
        general.add(bnPropagateProps);
        setObjectConstraints(bnPropagateProps, 10, 570);
    }
    
    /**
     * The button is always present; each click opens a new ObjectPermissionsDialogOracle through
     * PermissionsListener.
     */
    private void initPermissionsButton() {
        bnPermissions = new JButton(Messages
                .getString("SnapshotPropertyDialogOracle.Permissions"));
        bnPermissions.setIcon(getAppView().getConfiguration()
                .getIcon("PERMISSIONS_ICON", 16));
        bnPermissions.addActionListener(new PermissionsListener());
        general.add(bnPermissions);
        setObjectConstraints(bnPermissions, 270, 570);
    }

    /**
     * First row of the refresh tab, at 20, listing SnapshotOracle.REFRESH_STATES.
     */
    private void initRefresh() {
        JLabel lbRefresh = new JLabel(Messages
                .getString("SnapshotPropertyDialogOracle.Refresh"));
        refreshPanel.add(lbRefresh);
        cbRefresh = new JComboBox(SnapshotOracle.REFRESH_STATES);
        setBG(cbRefresh);
        cbRefresh.setPreferredSize(tfName.getPreferredSize());
        refreshPanel.add(cbRefresh);
        setLabelConstraints(getRefreshLayout(), lbRefresh, 10, 20);
        setObjectConstraints(getRefreshLayout(), cbRefresh, 20);
    }

    /**
     * Second row, at 50, listing SnapshotOracle.REFRESH_TYPE_STATES.
     */
    private void initRefreshType() {
        JLabel lbRefreshType = new JLabel(
                Messages
                        .getString("SnapshotPropertyDialogOracle.RefreshType"));
        refreshPanel.add(lbRefreshType);
        cbRefreshType = new JComboBox(SnapshotOracle.REFRESH_TYPE_STATES);
        setBG(cbRefreshType);
        cbRefreshType.setPreferredSize(tfName.getPreferredSize());
        refreshPanel.add(cbRefreshType);
        setLabelConstraints(getRefreshLayout(), lbRefreshType, 10, 50);
        setObjectConstraints(getRefreshLayout(), cbRefreshType, 50);
    }

    /**
     * Both dates are enabled only when the first action entry is selected, and the next date
     * simply follows the start date; with index 1, for example, both are disabled.
     */
    private void updateDates() {
        tfStartDate.setEnabled(cbAction.getSelectedIndex() == 0);
        tfNextDate.setEnabled(tfStartDate.isEnabled());
    }
    
    /**
     * Every action change re-runs updateDates so the date fields follow the selected index.
     */
    private void initAction() {
        JLabel lbAction = new JLabel(Messages
                .getString("SnapshotPropertyDialogOracle.Action"));
        refreshPanel.add(lbAction);
        cbAction = new JComboBox(SnapshotOracle.ACTION_STATES);
        cbAction.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateDates();
            }
        });
        setBG(cbAction);
        cbAction.setPreferredSize(tfName.getPreferredSize());
        refreshPanel.add(cbAction);
        setLabelConstraints(getRefreshLayout(), lbAction, 10, 80);
        setObjectConstraints(getRefreshLayout(), cbAction, 80);
    }

    /**
     * Free-text start date; it is loaded and saved only when the action index is 0.
     */
    private void initStartDate() {
        JLabel lbStartDate = new JLabel(Messages
                .getString("SnapshotPropertyDialogOracle.StartDate"));
        refreshPanel.add(lbStartDate);
        tfStartDate = new JTextField();
        setBG(tfStartDate);
        tfStartDate.setPreferredSize(tfName.getPreferredSize());
        refreshPanel.add(tfStartDate);
        setLabelConstraints(getRefreshLayout(), lbStartDate, 10, 110);
        setObjectConstraints(getRefreshLayout(), tfStartDate, 110);
    }

    /**
     * Free-text next date, under the same index-0 rule as the start date.
     */
    private void initNextDate() {
        JLabel lbNextDate = new JLabel(Messages
                .getString("SnapshotPropertyDialogOracle.NextDate"));
        refreshPanel.add(lbNextDate);
        tfNextDate = new JTextField();
        setBG(tfNextDate);
        tfNextDate.setPreferredSize(tfName.getPreferredSize());
        refreshPanel.add(tfNextDate);
        setLabelConstraints(getRefreshLayout(), lbNextDate, 10, 140);
        setObjectConstraints(getRefreshLayout(), tfNextDate, 140);
    }

    /**
     * Items are the fixed SnapshotOracle.WITH_STATES strings.
     */
    private void initWith() {
        JLabel lbWith = new JLabel(Messages
                .getString("SnapshotPropertyDialogOracle.With"));
        refreshPanel.add(lbWith);
        cbWith = new JComboBox(SnapshotOracle.WITH_STATES);
        setBG(cbWith);
        cbWith.setPreferredSize(tfName.getPreferredSize());
        refreshPanel.add(cbWith);
        setLabelConstraints(getRefreshLayout(), lbWith, 10, 170);
        setObjectConstraints(getRefreshLayout(), cbWith, 170);
    }

    /**
     * The rollback segment is disabled when the default-segment choice equals YES, ignoring case;
     * the cast holds because that combo contains only YES_NO strings.
     */
    private void updateRollbackSegment() {
        cbRollbackSegment.setEnabled(!YES
                .equalsIgnoreCase((String) cbDefaultSegment.getSelectedItem()));
    }

    /**
     * Changing this choice re-evaluates whether a rollback segment may be picked.
     */
    private void initDefaultSegment() {
        JLabel lbDefaultSegment = new JLabel(
                Messages
                        .getString("SnapshotPropertyDialogOracle.DefaultSegment"));
        refreshPanel.add(lbDefaultSegment);
        cbDefaultSegment = new JComboBox(YES_NO);
        cbDefaultSegment.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateRollbackSegment();
            }
        });
        setBG(cbDefaultSegment);
        cbDefaultSegment.setPreferredSize(tfName.getPreferredSize());
        refreshPanel.add(cbDefaultSegment);
        setLabelConstraints(getRefreshLayout(), lbDefaultSegment, 10, 200);
        setObjectConstraints(getRefreshLayout(), cbDefaultSegment, 200);
    }

    /**
     * Items are the fixed SnapshotOracle.SEGMENT_TYPE_STATES strings.
     */
    private void initSegmentType() {
        JLabel lbSegmentType = new JLabel(
                Messages
                        .getString("SnapshotPropertyDialogOracle.SegmentType"));
        refreshPanel.add(lbSegmentType);
        cbSegmentType = new JComboBox(SnapshotOracle.SEGMENT_TYPE_STATES);
        setBG(cbSegmentType);
        cbSegmentType.setPreferredSize(tfName.getPreferredSize());
        refreshPanel.add(cbSegmentType);
        setLabelConstraints(getRefreshLayout(), lbSegmentType, 10, 230);
        setObjectConstraints(getRefreshLayout(), cbSegmentType, 230);
    }

    /**
     * Choices are the design's rollback segments; setProperties casts the selection to
     * RollbackSegmentOracle.
     */
    private void initRollbackSegment() {
        JLabel lbRollbackSegment = new JLabel(
                Messages
                        .getString("SnapshotPropertyDialogOracle.RollbackSegment"));
        refreshPanel.add(lbRollbackSegment);
        cbRollbackSegment = new JComboBox();
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getRollbackSegmentSet()
                    .toArray(), cbRollbackSegment);
        }
        setBG(cbRollbackSegment);
        cbRollbackSegment.setPreferredSize(tfName.getPreferredSize());
        refreshPanel.add(cbRollbackSegment);
        setLabelConstraints(getRefreshLayout(), lbRollbackSegment, 10, 260);
        setObjectConstraints(getRefreshLayout(), cbRollbackSegment, 260);
    }

    /**
     * The helper gets this dialog as its owner and adds its own tab to the pane; the returned
     * panel is what PartitionedAction later finds by index.
     */
    protected JPanel initPartitioningView() {
        partitionPropertyTab = new PartitionPropertyTabOraclev10g(
                getAppView(), getStorageDesign(), getStorageObject(), this);
        return partitionPropertyTab.addTab(getPane());
    }

    protected SpringLayout getRefreshLayout() {
        // The cast holds because refreshPanel, bodyPanel and clusterColumnsPanel are each created
        // with a SpringLayout.
        return (SpringLayout)refreshPanel.getLayout();
    }
    
    protected SpringLayout getBodyLayout() {
        return (SpringLayout)bodyPanel.getLayout();
    }

    protected SpringLayout getClusterColumnsLayout() {
        return (SpringLayout)clusterColumnsPanel.getLayout();
    }

    /**
     * Answers if the table is partitioned.
     * @return true if the table is partitioned
     */
    protected boolean isPartitioned() {
        // Reads the live combo rather than the model, so it reflects unsaved edits; setProperties,
        // PartitionedAction and OrganizationListener rely on it.
        return cbPartitioned.getSelectedItem().equals(YES);
    }

    /**
     * Answers if the table is index organized.
     * @return true if the table is index organized
     */
    protected boolean isIndexOrg() {
        // True only when Use Index is YES; NONE and NO both count as not index organized.
        return cbUseIndex.getSelectedItem().equals(YES);
    }

    /**
     * Copies every model value into its widget, then calls updateDates, updateRollbackSegment and
     * clusterStateChanged last, so the enabled states match the loaded values rather than the
     * construction defaults.
     */
    public void initProperties() {
        initCaption(snapshot.getName());
        tfName.setText(snapshot.getName());
        // A snapshot without an implemented table shows an empty field.
        tfImplementedTable
        .setText(snapshot.getImplementedTable() != null ? snapshot
                .getImplementedTable().getName()
                : ""); //$NON-NLS-1$
        cbOwner.setSelectedItem(snapshot.getUser());
        cbLobStorage.setSelectedItem(snapshot.getLobStorage());
        cbPartitioned.setSelectedItem(
                translateYesNoForDisplay(snapshot.getPartitioned()));
        cbSegment.setSelectedItem(snapshot.getSegment());
        cbCluster.setSelectedItem(snapshot.getCluster());
        cbParalelClause.setSelectedItem(
                translateYesNoForDisplay(snapshot.getParalelClause()));
        cbBuild.setSelectedItem(snapshot.getBuild());
        cbReducedPrecision.setSelectedItem(
                translateYesNoForDisplay(snapshot.getReducedPrecision()));
        // When the snapshot implements a table, the prebuild combo is disabled and its stored
        // value is not loaded.
        if (snapshot.getImplementedTable() != null) {
            cbOnPrebuild.setEnabled( false );
        } else {
            cbOnPrebuild.setSelectedItem( snapshot.getOnPrebuildTable() );
        }
        cbUseIndex.setSelectedItem(
                translateNoneYesNoForDisplay(snapshot.getUseIndex()));
        cbForUpdate.setSelectedItem(translateYesNoForDisplay(snapshot.getForUpdate()));
        cbQueryRewrite.setSelectedItem(snapshot.getQueryRewrite());
        cbTablespace.setSelectedItem(snapshot.getTablespace());
        cbIndexTablespace.setSelectedItem(snapshot.getIndexTablespace());
        cbLogging.setSelectedItem(translateNoneYesNoForDisplay(snapshot
                .getLogging()));
        cbCache.setSelectedItem(translateNoneYesNoForDisplay(snapshot
                .getCache()));
        taBody.setText(snapshot.getSubquery());
        clusterColumnsBody.setText(snapshot.getClusterColumns());
        cbRefresh.setSelectedItem(snapshot.getRefresh());
        cbRefreshType.setSelectedItem(snapshot.getRefreshType());
        cbAction.setSelectedItem(snapshot.getAction());
        // Dates are loaded only for the first action entry; for any other action the date fields
        // keep their current text.
        if (cbAction.getSelectedIndex() == 0) {
            tfStartDate.setText(snapshot.getStartDate());
            tfNextDate.setText(snapshot.getNextDate());
        }
        cbWith.setSelectedItem(snapshot.getWith());
        cbDefaultSegment.setSelectedItem(
                translateYesNoForDisplay(snapshot.getDefaultSegment()));
        cbSegmentType.setSelectedItem(snapshot.getSegmentType());
        cbRollbackSegment.setSelectedItem(snapshot.getRollbackSegment());
        cbUsingConstraint.setSelectedItem(snapshot.getUsingConstraint());
        // The partition tab loads its own values from the shared snapshot.
        partitionPropertyTab.initProperties();
        // The comment is inserted at offset 0, ahead of any text already in the comments view.
        getCommentsList().insert(snapshot.getComment(), 0);
        taCommentsInRDBMS
        .insert(snapshot.getCommentInRDBMS(), 0);
        taNotes.setText(snapshot.getNotes());
        updateDates();
        updateRollbackSegment();
        clusterStateChanged();
    }
    
    /**
     * Inverse of initProperties: writes every widget back to the snapshot, casting object combos
     * to their model types and translating yes/no strings for storage.
     */
    protected void setProperties() {
        if (snapshot != null) {
            snapshot.setUser((UserOraclev10g)cbOwner.getSelectedItem());
            snapshot.setName(tfName.getText());
            snapshot.setLobStorage((LobStorageOraclev10g)cbLobStorage.getSelectedItem());
            snapshot.setPartitioned(
                    translateYesNoForStorage((String) cbPartitioned.getSelectedItem()));
            snapshot.setSegment((SegmentOraclev10g)cbSegment.getSelectedItem());
            snapshot.setCluster((ClusterOraclev10g)cbCluster.getSelectedItem());
            snapshot.setParalelClause(
                    translateYesNoForStorage((String) cbParalelClause.getSelectedItem()));
            snapshot.setBuild((String) cbBuild.getSelectedItem());
            snapshot.setReducedPrecision(translateYesNoForStorage((String) cbReducedPrecision
                    .getSelectedItem()));
            // A String selection can only be the None entry, so it clears the prebuild table
            // instead of being cast.
            if (cbOnPrebuild.getSelectedItem() instanceof String) {
                snapshot.setOnPrebuildTable(null);
            } else {
                snapshot
                .setOnPrebuildTable((TableProxyOraclev10g) cbOnPrebuild
                        .getSelectedItem());
            }
            snapshot.setUseIndex(translateNoneYesNoForStorage((String) cbUseIndex
                    .getSelectedItem()));
            snapshot.setForUpdate(translateYesNoForStorage((String)cbForUpdate.getSelectedItem()));
            snapshot.setQueryRewrite((String) cbQueryRewrite.getSelectedItem());
            snapshot.setTablespace((TableSpaceOraclev10g)cbTablespace.getSelectedItem());
            snapshot
            .setIndexTablespace((TableSpaceOraclev10g) cbIndexTablespace
                    .getSelectedItem());
            snapshot.setLogging(translateNoneYesNoForStorage((String) cbLogging
                    .getSelectedItem()));
            snapshot.setCache(translateNoneYesNoForStorage((String) cbCache
                    .getSelectedItem()));
            snapshot.setSubquery(taBody.getText());
            snapshot.setClusterColumns(clusterColumnsBody.getText());
            // The partition tab receives the current Partitioned choice so it can save or drop
            // partition details.
            partitionPropertyTab.setProperties(isPartitioned());
            snapshot.setRefresh((String) cbRefresh.getSelectedItem());
            snapshot.setRefreshType((String) cbRefreshType.getSelectedItem());
            snapshot.setAction((String) cbAction.getSelectedItem());
            // For any action other than the first, the stored dates stay as they were.
            if (cbAction.getSelectedIndex() == 0) {
                snapshot.setStartDate(tfStartDate.getText());
                snapshot.setNextDate(tfNextDate.getText());
            }
            snapshot.setWith((String) cbWith.getSelectedItem());
            snapshot.setDefaultSegment(
                    translateYesNoForStorage((String) cbDefaultSegment.getSelectedItem()));
            snapshot.setSegmentType((String) cbSegmentType.getSelectedItem());
            snapshot
            .setRollbackSegment((RollbackSegmentOracle) cbRollbackSegment
                    .getSelectedItem());
            snapshot
            .setUsingConstraint((String)cbUsingConstraint.getSelectedItem());
            snapshot.setComment(getCommentsList().getText());
            snapshot.setCommentInRDBMS(taCommentsInRDBMS.getText());
            snapshot.setNotes(taNotes.getText());
        }
    }

    /**
     * Checks the proposed name against other objects, prefixed with the selected owner when there
     * is one: owner APP and name MV1 are checked as APP.MV1, and a name without an owner is
     * checked as typed.
     */
    protected boolean allowName(String name) {
        Object ownerObject = cbOwner.getSelectedItem();
        if (ownerObject instanceof UserOracle) {
            // has an owner.table prefix
            name = ((UserOracle) ownerObject).getName() + '.' + name;
        }
        return getStorageObject().allowName(name,
                true);
    } 

    /**
     * Passes apply-time follow-up work to the partition tab, if it has been created.
     */
    protected void postProcessingInApply() {
        if (partitionPropertyTab != null) {
            partitionPropertyTab.postProcessingInApply();
        }
    }
    
    /**
     * Lets the partition tab release its state when the dialog is disposed, if the tab exists.
     */
    protected void clearOnDispose() {
        if (partitionPropertyTab != null) {
            partitionPropertyTab.clearOnDispose();
        }
    }

    /**
     * Action listener for the partitioned combo box.
     */
    private class PartitionedAction implements ActionListener {
        /**
         * indexOfComponent returns -1 when the panel is not in the pane, and then only the tab's
         * enabled state is skipped; the partition helper is re-initialised in either case.
         */
        public void actionPerformed(ActionEvent e) {
            boolean isPartitioned = isPartitioned();
            // enable/disable the Partitioning tab
            int partitioningIndex = getPane().indexOfComponent(
                    partitioningTab);
            if (partitioningIndex > -1) {
                getPane().setEnabledAt(partitioningIndex,
                        isPartitioned);
            }
            partitionPropertyTab.reinitPartitioning(isPartitioned);
        }
    } 
    
    /**
     * Opens a permissions dialog for this snapshot within the same storage design.
     */
    private class PermissionsListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // A new dialog is built on every click, so it always reflects the current design.
            dialog = new ObjectPermissionsDialogOracle(getAppView(), getStorageDesign(), snapshot);
            dialog.showDialog();
        }
    }
    
    /**
     * Action listener for the organization combo box
     *  (regular, index).
     */
    private class OrganizationListener implements ActionListener {
        /**
         * An index-organized choice disables Cache; the partition helper then re-enables its
         * relevant fields based on whether the snapshot is partitioned.
         */
        public void actionPerformed(ActionEvent e) {
            boolean isIndexOrg = isIndexOrg();
            cbCache.setEnabled(!isIndexOrg);
            partitionPropertyTab
                    .enableRelevantPartitionFields(isPartitioned());
        }
    } 

    private class PrebuildListener implements ActionListener {
        /**
         * Three cases: a table proxy copies its name into tfName and locks the field; the None
         * string unlocks the field but keeps the typed text; no selection unlocks it and restores
         * the snapshot's stored name.
         */
        public void actionPerformed(ActionEvent e) {
            if (cbOnPrebuild.getSelectedItem() != null 
                    && (cbOnPrebuild.getSelectedItem() instanceof TableProxyOraclev10g)) {
                TableProxyOraclev10g tnProxy = (TableProxyOraclev10g) cbOnPrebuild
                        .getSelectedItem();
                tfName.setText(tnProxy.getName());
                tfName.setEnabled(false);
            } else if (cbOnPrebuild.getSelectedItem() != null 
                    && (cbOnPrebuild.getSelectedItem() instanceof String)) {
                tfName.setEnabled(true);
            } else if (cbOnPrebuild.getSelectedItem() == null) {
                tfName.setEnabled(true);
                tfName.setText(snapshot.getName());
            }
        }
    }

}
