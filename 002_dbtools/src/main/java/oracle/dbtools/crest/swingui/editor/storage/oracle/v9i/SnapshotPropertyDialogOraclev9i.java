/*
 * Builds and runs the property editor for one SnapshotOraclev9i storage object, with a general
 * panel plus Body, Cluster Columns, Partitioning and Refresh Clause tabs. The overridden hooks
 * initGeneralView and addTabs create every control, and the constructor calls initProperties last
 * because it reads each of those controls to copy the snapshot's values into them. setProperties
 * does the reverse and writes each control back into the same snapshot, creating, reusing or
 * removing its partition list as the Partitioned choice requires. Combo listeners keep dependent
 * controls enabled or disabled: cluster against tablespace and segment, action against the dates,
 * default segment against rollback segment, and Partitioned against the whole partitioning tab.
 * Four list models hold the tablespaces split between "all" and "selected" lists for hash
 * partitions and for subpartitions; the add and remove listeners move entries between them, and
 * setPartitioning rebuilds them from the model.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RollbackSegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SnapshotOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.ObjectPermissionsDialogOracle;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * Editor dialog for a SnapshotOraclev9i; each control maps to one snapshot property, loaded by
 * initProperties and saved by setProperties.
 */
public class SnapshotPropertyDialogOraclev9i extends AbstractOraclePropertyDialog {
    /**
     * The object being edited, cast once in the constructor; every read in initProperties and
     * every write in setProperties goes through this reference.
     */
    private SnapshotOraclev9i snapshot;
    private JComboBox cbOwner;
    private JTextField tfStartDate;
    private JTextField tfNextDate;
    private JTextArea taBody;
    /**
     * YES or NO; its PartitionedAction listener enables or disables the Partitioning tab and all
     * controls inside it.
     */
    private JComboBox cbPartitioned;
    private JComboBox cbSegment;
    /**
     * When any cluster is selected, clusterStateChanged disables cbTablespace and cbSegment.
     */
    private JComboBox cbCluster;
    private JComboBox cbParalelClause;
    private JComboBox cbBuild;
    private JComboBox cbReducedPrecision;
    private JComboBox cbOnPrebuild;
    private JComboBox cbUseIndex;
    private JComboBox cbForUpdate;
    private JComboBox cbQueryRewrite;
    private JComboBox cbRefresh;
    /**
     * Holds the design's table proxies plus one trailing String entry for "none"; setProperties
     * treats any String selection as no prebuild table.
     */
    private JComboBox cbLobStorage;
    private JComboBox cbRefreshType;
    /**
     * Only the first action entry (index 0) enables the start and next date fields, and only then
     * are the dates loaded or saved.
     */
    private JComboBox cbAction;
    private JComboBox cbWith;
    /**
     * YES here disables cbRollbackSegment through updateRollbackSegment.
     */
    private JComboBox cbDefaultSegment;
    private JComboBox cbSegmentType;
    private JComboBox cbRollbackSegment;
    private JComboBox cbTablespace;
    private JComboBox cbIndexTablespace;
    private JComboBox cbLogging;
    private JComboBox cbCache;
    private JPanel pnPartitioning;
    private JPanel pnPartGeneral;
    private JTabbedPane tpPartitions;
    private JComboBox cbPartType;
    private JIntegerField ifHashPQuantity;
    private JIntegerField ifSubPartQuantity;
    private JComboBox cbLocIndexTableSpace;
    private JComboBox cbLocIndexLogging;
    private JComboBox cbIndexSegment;
    private JPanel subPartColumns;
    private JPanel subPartTS;
    private JList allSubPartTSList;
    private JList selectedSubPartTSList;
    /**
     * Tablespaces not chosen for subpartitions; initSubPartTS puts each design tablespace in this
     * model or in selectedSubPartTSModel, never both.
     */
    private DefaultListModel allSubPartTSModel;
    /**
     * Tablespaces chosen for subpartitions; setProperties saves the object IDs of these entries
     * into the partition list.
     */
    private DefaultListModel selectedSubPartTSModel;
    private JButton bnAddSubPartTS;
    private JButton bnRemoveSubPartTS;
    private JPanel hashPTS;
    private JList allHashPTSList;
    private JList selectedHashPTSList;
    /**
     * Tablespaces not chosen for hash partitions; the counterpart of selectedHashPTSModel, filled
     * together with it by initHashPTS.
     */
    private DefaultListModel allHashPTSModel;
    /**
     * Tablespaces chosen for hash partitions; their object IDs are what setProperties stores in
     * the partition list.
     */
    private DefaultListModel selectedHashPTSModel;
    private JButton bnAddHashPTS;
    private JButton bnRemoveHashPTS;
    private JTextArea taColumns;
    private JTextArea taSubPartColumns;
    private JTextArea clusterColumnsBody;
    private JPanel refreshPanel;
    private JPanel bodyPanel;
    private JPanel clusterColumnsPanel;
    /**
     * Scroll pane around the subquery text area; protected so subclasses can reach it.
     */
    protected JScrollPane spBody;
    private JButton bnPermissions;
    /**
     * The permissions dialog opened most recently; a new one replaces it on every click.
     */
    private ObjectPermissionsDialogOracle dialog;
    /**
     * Read-only display of the implemented table's name; setProperties never writes it back.
     */
    private JTextField tfImplementedTable;

    /**
     * The cast throws ClassCastException if the object is not a SnapshotOraclev9i.
     */
    public SnapshotPropertyDialogOraclev9i(ApplicationView view, StorageDesign design, StorageObject object) {
        super(view, design, object);
        // Must be set before initProperties runs, since that method dereferences snapshot on its
        // first line.
        snapshot = (SnapshotOraclev9i) object;
        setHeight(650);
        initCommentsView(280);
        initCommentsInRDBMS(280);
        initNotesView(560);
        // pack sizes the window from the preferred sizes set on the controls, before the window is
        // centered.
        pack();
        CommonUtil.centerOnScreen(this);
        // Called last because it fills controls created by initGeneralView and addTabs; calling it
        // earlier would hit null fields.
        initProperties();
    }

    @Override
    protected int getDialogWidth() {
        return 480;
    }

    @Override
    protected void initGeneralView() {
        // With SpringLayout, placement comes from the constraints each helper sets, not from the
        // order of these calls; initSegment, for example, runs before initCluster but passes 260
        // where initCluster passes 170.
        super.initGeneralView();
        initImplementedTable();
        initOwner();
        initLobStorage();
        initPartitioned();
        initSegment();
        // initCluster runs before initTablespace, so clusterStateChanged checks both target combos
        // for null in case its listener fires while they are still being built.
        initCluster();
        initParalelClause();
        initBuild();
        initReducedPrecision();
        initOnPrebuild();
        initUseIndex();
        initForUpdate();
        initQueryRewrite();
        initTablespace();
        initIndexTablespace();
        initLogging();
        initCache();
        // The propagation button is only added for editable dialogs; the permissions button is
        // always added.
        if(isEditable()){
            initPropagatePropsButton();
        }
        initPermissionsButton();
    }

    @Override
    protected void addTabs() {
        initBodyView();
        initClusterColumnsView();
        initPartitioningView();
        initRefreshView();
    }

    private void initBodyView() {
        // The panel is kept in a field so getBodyLayout can return its SpringLayout for the
        // constraint call below.
        bodyPanel = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("SnapshotPropertyDialogOracle.Body"), bodyPanel);

        taBody = new JTextArea();
        spBody = new JScrollPane(taBody);
        spBody.setPreferredSize(new Dimension(395, 580));
        spBody.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        // Wraps long subqueries instead of scrolling horizontally.
        taBody.setLineWrap(true);

        bodyPanel.add(spBody);
        setObjectConstraints(getBodyLayout(), spBody, 10, 12);
    }

    private void initClusterColumnsView() {
        // Same structure as the Body tab, kept in clusterColumnsPanel so getClusterColumnsLayout
        // can reach its layout.
        clusterColumnsPanel = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("SnapshotPropertyDialogOracle.ClusterColumns"), clusterColumnsPanel);

        clusterColumnsBody = new JTextArea();
        JScrollPane pane = new JScrollPane(clusterColumnsBody);
        pane.setPreferredSize(new java.awt.Dimension(395, 580));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        // Long column lists wrap at the text area's edge.
        clusterColumnsBody.setLineWrap(true);
        
        clusterColumnsPanel.add(pane);
        setObjectConstraints(getClusterColumnsLayout(), pane, 10, 12);
    }

    private void initRefreshView() {
        // refreshPanel must exist before the helpers below, as each adds to it and
        // getRefreshLayout casts its layout.
        refreshPanel = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("SnapshotPropertyDialogOracle.RefreshClause"), refreshPanel);

        initRefresh();
        initRefreshType();
        initAction();
        initStartDate();
        initNextDate();
        initWith();
        initDefaultSegment();
        initSegmentType();
        initRollbackSegment();
    }

    /**
     * The implemented table is shown but never editable; initProperties fills it with the table's
     * name or an empty string.
     */
    private void initImplementedTable() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.ImplementsTable"));
        general.add(label);

        tfImplementedTable = new JTextField();
        // Disabled so the user cannot type here; setProperties never reads this field.
        tfImplementedTable.setEnabled(false);
        setBG(tfImplementedTable);
        tfImplementedTable.setPreferredSize(tfName.getPreferredSize());
        general.add(tfImplementedTable);

        setLabelConstraints(label, 50);
        setObjectConstraints(tfImplementedTable, 50);
    }

    /**
     * Owner choices are the design's users, minus the user named "PUBLIC".
     */
    private void initOwner() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.User"));
        general.add(label);

        cbOwner = new JComboBox();
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getUserSet().toArray(), cbOwner);
        }
        // Removes the user looked up by the name "PUBLIC" from the choices so it can't be chosen
        // as owner.
        cbOwner.removeItem(getStorageDesign().getUserSet().getByName("PUBLIC"));
        setBG(cbOwner);
        cbOwner.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOwner);

        setLabelConstraints(label, 80);
        setObjectConstraints(cbOwner, 80);
    }

    private void initLobStorage() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.LobStorage"));
        general.add(label);

        cbLobStorage = new JComboBox();
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getLobStorageSet().toArray(), cbLobStorage);
        }
        setBG(cbLobStorage);
        cbLobStorage.setPreferredSize(tfName.getPreferredSize());
        general.add(cbLobStorage);

        setLabelConstraints(label, 110);
        setObjectConstraints(cbLobStorage, 110);
    }

    /**
     * YES_NO choice that switches the whole partitioning UI on or off through PartitionedAction.
     */
    private void initPartitioned() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.Partitioned"));
        general.add(label);

        cbPartitioned = new JComboBox(YES_NO);
        setBG(cbPartitioned);
        cbPartitioned.setPreferredSize(tfName.getPreferredSize());
        // The listener is attached after the items are in place, so only later selection changes,
        // including the one in initProperties, run it.
        cbPartitioned.addActionListener(new PartitionedAction());
        general.add(cbPartitioned);

        setLabelConstraints(label, 140);
        setObjectConstraints(cbPartitioned, 140);
    }

    /**
     * Segment choices come from the design's segment set; clusterStateChanged disables this combo
     * whenever a cluster is selected.
     */
    private void initSegment() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.Segment"));
        general.add(label);

        cbSegment = new JComboBox();
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getSegmentSet().toArray(), cbSegment);
        }
        setBG(cbSegment);
        cbSegment.setPreferredSize(tfName.getPreferredSize());
        general.add(cbSegment);

        setLabelConstraints(label, 260);
        setObjectConstraints(cbSegment, 260);
    }
    
    /**
     * Tablespace and segment are enabled only while no cluster is selected; for example, choosing
     * any cluster makes enabled false and greys both out.
     */
    private void clusterStateChanged(){
        boolean enabled = cbCluster.getSelectedItem()==null;
        // The null checks matter because this can run from the cbCluster listener before
        // initTablespace has created cbTablespace.
        if(cbTablespace!=null){
            cbTablespace.setEnabled(enabled);
        }
        if(cbSegment!=null){
            cbSegment.setEnabled(enabled);
        }
    }

    private void initCluster() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.Cluster"));
        general.add(label);

        cbCluster = new JComboBox();
        // The listener is attached before the combo is filled, so any selection made while filling
        // already runs clusterStateChanged.
        cbCluster.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                clusterStateChanged();
            }
        });
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getClusterSet().toArray(), cbCluster);
        }
        setBG(cbCluster);
        cbCluster.setPreferredSize(tfName.getPreferredSize());
        general.add(cbCluster);

        setLabelConstraints(label, 170);
        setObjectConstraints(cbCluster, 170);
    }

    private void initParalelClause() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.ParalelClause"));
        general.add(label);

        cbParalelClause = new JComboBox(YES_NO);
        setBG(cbParalelClause);
        cbParalelClause.setPreferredSize(tfName.getPreferredSize());
        general.add(cbParalelClause);

        setLabelConstraints(label, 290);
        setObjectConstraints(cbParalelClause, 290);
    }

    /**
     * Offers the fixed SnapshotOracle.BUILD_STATES values; the chosen String is saved as is.
     */
    private void initBuild() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.Build"));
        general.add(label);

        cbBuild = new JComboBox(SnapshotOracle.BUILD_STATES);
        setBG(cbBuild);
        cbBuild.setPreferredSize(tfName.getPreferredSize());
        general.add(cbBuild);

        setLabelConstraints(label, 320);
        setObjectConstraints(cbBuild, 320);
    }

    private void initReducedPrecision() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.ReducedPrecision"));
        general.add(label);

        cbReducedPrecision = new JComboBox(YES_NO);
        setBG(cbReducedPrecision);
        cbReducedPrecision.setPreferredSize(tfName.getPreferredSize());
        general.add(cbReducedPrecision);

        setLabelConstraints(label, 380);
        setObjectConstraints(cbReducedPrecision, 380);
    }

    /**
     * Lists the design's table proxies and then a "None" message entry, which is always the last
     * item.
     */
    private void initOnPrebuild() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.OnPrebuildTable"));
        general.add(label);

        cbOnPrebuild = new JComboBox();
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getTableProxySet().toArray(), cbOnPrebuild);
        }
        // This String entry is how "no prebuild table" is represented; setProperties maps any
        // String selection to null.
        cbOnPrebuild.addItem(Messages.getString("SnapshotPropertyDialogOracle.None"));
        // Attached after all items are added, so filling the combo does not run PrebuildListener.
        cbOnPrebuild.addActionListener(new PrebuildListener());
        setBG(cbOnPrebuild);
        cbOnPrebuild.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOnPrebuild);

        setLabelConstraints(label, 350);
        setObjectConstraints(cbOnPrebuild, 350);
    }

    private void initUseIndex() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.UseIndex"));
        general.add(label);

        // NONE_YES_NO gives a third, unset option; its value goes through
        // translateNoneYesNoForStorage when saved.
        cbUseIndex = new JComboBox(NONE_YES_NO);
        setBG(cbUseIndex);
        cbUseIndex.setPreferredSize(tfName.getPreferredSize());
        general.add(cbUseIndex);

        setLabelConstraints(label, 470);
        setObjectConstraints(cbUseIndex, 470);
    }

    private void initForUpdate() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.ForUpdate"));
        general.add(label);

        cbForUpdate = new JComboBox(YES_NO);
        setBG(cbForUpdate);
        cbForUpdate.setPreferredSize(tfName.getPreferredSize());
        general.add(cbForUpdate);

        setLabelConstraints(label, 410);
        setObjectConstraints(cbForUpdate, 410);
    }

    private void initQueryRewrite() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.QueryRewrite"));
        general.add(label);

        // Offers the fixed SnapshotOracle.QUERY_REWRITE_STATES values; the chosen String is saved
        // as is.
        cbQueryRewrite = new JComboBox(SnapshotOracle.QUERY_REWRITE_STATES);
        setBG(cbQueryRewrite);
        cbQueryRewrite.setPreferredSize(tfName.getPreferredSize());
        general.add(cbQueryRewrite);

        setLabelConstraints(label, 440);
        setObjectConstraints(cbQueryRewrite, 440);
    }

    /**
     * Tablespace choices; disabled by clusterStateChanged whenever a cluster is selected.
     */
    private void initTablespace() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.Tablespace"));
        general.add(label);

        cbTablespace = new JComboBox();
        setBG(cbTablespace);
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTablespace);
        }
        cbTablespace.setPreferredSize(tfName.getPreferredSize());
        general.add(cbTablespace);

        setLabelConstraints(label, 200);
        setObjectConstraints(cbTablespace, 200);
    }

    /**
     * Draws on the same tablespace set as cbTablespace but is independent of the cluster choice.
     */
    private void initIndexTablespace() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.IndexTablespace"));
        general.add(label);

        cbIndexTablespace = new JComboBox();
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbIndexTablespace);
        }
        setBG(cbIndexTablespace);
        cbIndexTablespace.setPreferredSize(tfName.getPreferredSize());
        general.add(cbIndexTablespace);

        setLabelConstraints(label, 500);
        setObjectConstraints(cbIndexTablespace, 500);
    }

    private void initLogging() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.Logging"));
        general.add(label);

        // Three-state logging option, translated to and from storage form by the NONE_YES_NO
        // helpers.
        cbLogging = new JComboBox(NONE_YES_NO);
        setBG(cbLogging);
        cbLogging.setPreferredSize(tfName.getPreferredSize());
        general.add(cbLogging);

        setLabelConstraints(label, 230);
        setObjectConstraints(cbLogging, 230);
    }

    private void initCache() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.Cache"));
        general.add(label);

        cbCache = new JComboBox(NONE_YES_NO);
        setBG(cbCache);
        cbCache.setPreferredSize(tfName.getPreferredSize());
        general.add(cbCache);

        setLabelConstraints(label, 530);
        setObjectConstraints(cbCache, 530);
    }

    private void initPropagatePropsButton() {
        // Opens PropertiesPropagationDialog with this snapshot as the source and every other
        // snapshot in the design as targets.
        JButton button = new JButton(Messages.getString("SnapshotPropertyDialogOracle.PropagateProperties"));
        button.setIcon(getAppView().getConfiguration().getIcon("PROPS_PROPAGATION", 16));
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Copies the design's snapshot list into a new list so removing this snapshot does
                // not change the design's own list.
                List addresses = new ArrayList();
                addresses.addAll(getStorageDesign().getSnapshotSet().getElementsList());
                // List.remove drops the first element equal to this snapshot, so the edited
                // snapshot is not offered as its own target.
                addresses.remove(snapshot);
                new PropertiesPropagationDialog(getAppView(), snapshot, addresses).showDialog();
            }
        });
        general.add(button);

        setObjectConstraints(button, 10, 570);
    }

    private void initPermissionsButton() {
        bnPermissions = new JButton(Messages.getString("SnapshotPropertyDialogOracle.Permissions"));
        bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16));
        // PermissionsListener opens a new permissions dialog for this snapshot on every click.
        bnPermissions.addActionListener(new PermissionsListener());
        general.add(bnPermissions);

        setObjectConstraints(bnPermissions, 270, 570);
    }

    private void initRefresh() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.Refresh"));
        refreshPanel.add(label);

        // Offers the fixed SnapshotOracle.REFRESH_STATES values.
        cbRefresh = new JComboBox(SnapshotOracle.REFRESH_STATES);
        setBG(cbRefresh);
        cbRefresh.setPreferredSize(tfName.getPreferredSize());
        refreshPanel.add(cbRefresh);

        // These refresh controls use getRefreshLayout, so their constraints apply inside
        // refreshPanel rather than the general panel.
        setLabelConstraints(getRefreshLayout(), label, 10, 20);
        setObjectConstraints(getRefreshLayout(), cbRefresh, 20);
    }

    private void initRefreshType() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.RefreshType"));
        refreshPanel.add(label);

        cbRefreshType = new JComboBox(SnapshotOracle.REFRESH_TYPE_STATES);
        setBG(cbRefreshType);
        cbRefreshType.setPreferredSize(tfName.getPreferredSize());
        refreshPanel.add(cbRefreshType);

        setLabelConstraints(getRefreshLayout(), label, 10, 50);
        setObjectConstraints(getRefreshLayout(), cbRefreshType, 50);
    }

    /**
     * Dates are editable only for the first action entry: index 0 enables both fields, any other
     * index disables both.
     */
    private void updateDates() {
        tfStartDate.setEnabled(cbAction.getSelectedIndex() == 0);
        // The next date simply mirrors the start date's enabled state, so it must run after the
        // first line.
        tfNextDate.setEnabled(tfStartDate.isEnabled());
    }

    private void initAction() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.Action"));
        refreshPanel.add(label);

        cbAction = new JComboBox(SnapshotOracle.ACTION_STATES);
        // Re-evaluates the date fields on every action change, including programmatic ones from
        // initProperties.
        cbAction.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                updateDates();
            }
        });
        setBG(cbAction);
        cbAction.setPreferredSize(tfName.getPreferredSize());
        refreshPanel.add(cbAction);

        setLabelConstraints(getRefreshLayout(), label, 10, 80);
        setObjectConstraints(getRefreshLayout(), cbAction, 80);
    }

    private void initStartDate() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.StartDate"));
        refreshPanel.add(label);

        tfStartDate = new JTextField();
        setBG(tfStartDate);
        tfStartDate.setPreferredSize(tfName.getPreferredSize());
        refreshPanel.add(tfStartDate);

        setLabelConstraints(getRefreshLayout(), label, 10, 110);
        setObjectConstraints(getRefreshLayout(), tfStartDate, 110);
    }

    private void initNextDate() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.NextDate"));
        refreshPanel.add(label);

        tfNextDate = new JTextField();
        setBG(tfNextDate);
        tfNextDate.setPreferredSize(tfName.getPreferredSize());
        refreshPanel.add(tfNextDate);

        setLabelConstraints(getRefreshLayout(), label, 10, 140);
        setObjectConstraints(getRefreshLayout(), tfNextDate, 140);
    }

    private void initWith() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.With"));
        refreshPanel.add(label);

        cbWith = new JComboBox(SnapshotOracle.WITH_STATES);
        setBG(cbWith);
        cbWith.setPreferredSize(tfName.getPreferredSize());
        refreshPanel.add(cbWith);

        setLabelConstraints(getRefreshLayout(), label, 10, 170);
        setObjectConstraints(getRefreshLayout(), cbWith, 170);
    }

    private void updateRollbackSegment() {
        // Rollback segment is enabled unless the default-segment choice equals YES ignoring case;
        // a null selection makes equalsIgnoreCase false, so the combo stays enabled.
        cbRollbackSegment.setEnabled(!YES.equalsIgnoreCase((String) cbDefaultSegment.getSelectedItem()));
    }

    private void initDefaultSegment() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.DefaultSegment"));
        refreshPanel.add(label);

        cbDefaultSegment = new JComboBox(YES_NO);
        // Keeps the rollback segment combo in step with each default-segment change.
        cbDefaultSegment.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                updateRollbackSegment();
            }
        });
        setBG(cbDefaultSegment);
        cbDefaultSegment.setPreferredSize(tfName.getPreferredSize());
        refreshPanel.add(cbDefaultSegment);

        setLabelConstraints(getRefreshLayout(), label, 10, 200);
        setObjectConstraints(getRefreshLayout(), cbDefaultSegment, 200);
    }

    private void initSegmentType() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.SegmentType"));
        refreshPanel.add(label);

        cbSegmentType = new JComboBox(SnapshotOracle.SEGMENT_TYPE_STATES);
        setBG(cbSegmentType);
        cbSegmentType.setPreferredSize(tfName.getPreferredSize());
        refreshPanel.add(cbSegmentType);

        setLabelConstraints(getRefreshLayout(), label, 10, 230);
        setObjectConstraints(getRefreshLayout(), cbSegmentType, 230);
    }

    /**
     * Rollback segment choices come from the design's rollback segment set; the combo is disabled
     * while the default segment is YES.
     */
    private void initRollbackSegment() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOracle.RollbackSegment"));
        refreshPanel.add(label);

        cbRollbackSegment = new JComboBox();
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getRollbackSegmentSet().toArray(), cbRollbackSegment);
        }
        setBG(cbRollbackSegment);
        cbRollbackSegment.setPreferredSize(tfName.getPreferredSize());
        refreshPanel.add(cbRollbackSegment);

        setLabelConstraints(getRefreshLayout(), label, 10, 260);
        setObjectConstraints(getRefreshLayout(), cbRollbackSegment, 260);
    }

    private void initPartitioningView() {
        // The Partitioning tab holds its own tabbed pane; PartitionedAction enables or disables
        // this whole tab by its index in the outer pane.
        pnPartitioning = new JPanel(new BorderLayout());
        getPane().addTab(Messages.getString("SnapshotPropertyDialogOraclev9i.Partitioning"), pnPartitioning);

        tpPartitions = new JTabbedPane();
        pnPartitioning.add(tpPartitions, BorderLayout.CENTER);
        // All four sub-panels must exist before initPartitioning, because each helper adds to one
        // of them and casts its layout.
        pnPartGeneral = new JPanel(new SpringLayout());
        hashPTS = new JPanel(new SpringLayout());
        subPartColumns = new JPanel(new SpringLayout());
        subPartTS = new JPanel(new SpringLayout());
        tpPartitions.addTab(Messages.getString("SnapshotPropertyDialogOraclev9i.General"), pnPartGeneral);
        tpPartitions.addTab(Messages.getString("SnapshotPropertyDialogOraclev9i.HashPartTableSpaces"), hashPTS);
        tpPartitions.addTab(Messages.getString("SnapshotPropertyDialogOraclev9i.SubPartColumns"), subPartColumns);
        tpPartitions.addTab(Messages.getString("SnapshotPropertyDialogOraclev9i.HashSubPartTableSpaces"), subPartTS);

        initPartitioning();
    }

    /**
     * Casts the panel's layout; these getters assume the SpringLayout set at construction has not
     * been replaced.
     */
    protected SpringLayout getHashPTSLayout() {
        return (SpringLayout) hashPTS.getLayout();
    }

    protected SpringLayout getSubPartTSLayout() {
        return (SpringLayout) subPartTS.getLayout();
    }

    protected SpringLayout getSubPartColumnsLayout() {
        return (SpringLayout) subPartColumns.getLayout();
    }

    protected SpringLayout getGeneralPartitioningLayout() {
        return (SpringLayout) pnPartGeneral.getLayout();
    }

    /**
     * Builds the General sub-tab first, then the hash-partition tablespaces, subpartition columns
     * and subpartition tablespaces, matching the sub-tab order.
     */
    private void initPartitioning() {
        initGeneralPartitioning();
        initHashPTS();
        initSubPartColumns();
        initSubPartTS();
    }

    private void initGeneralPartitioning() {
        initPartType();
        initHashPQuantity();
        initSubPartQuantity();
        initLocIndexTableSpace();
        initLocIndexLogging();
        initIndexSegment();
        initColumns();
    }

    /**
     * Free-text partitioning columns, loaded from and saved to snapshot.getColumns / setColumns.
     */
    private void initColumns() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOraclev9i.PartitioningColumns"));
        pnPartGeneral.add(label);

        taColumns = new JTextArea();
        JScrollPane pane = new JScrollPane(taColumns);
        pane.setPreferredSize(new java.awt.Dimension(395, 330));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

        pnPartGeneral.add(pane);
        setLabelConstraints(getGeneralPartitioningLayout(), label, 200);
        setObjectConstraints(getGeneralPartitioningLayout(), pane, 10, 220);
    }

    private void initHashPTS() {
        initAllHashPTSList();
        initSelectedHashPTSList();
        initHashPTSButtons();
    }

    /**
     * Free-text subpartition columns, loaded by initSubPartColumnsArea and saved with
     * setSubPartColumns.
     */
    private void initSubPartColumns() {
        taSubPartColumns = new JTextArea();
        JScrollPane pane = new JScrollPane(taSubPartColumns);
        pane.setPreferredSize(new java.awt.Dimension(390, 535));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

        subPartColumns.add(pane);
        setObjectConstraints(getSubPartColumnsLayout(), pane, 10, 12);
    }

    private void initSubPartTS() {
        initAllSubPartTSList();
        initSelectedSubPartTSList();
        initSubPartTSButtons();
    }

    private void initPartType() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOraclev9i.PartitionType"));
        pnPartGeneral.add(label);

        // Partition types come from PartitionListOraclev9i.getPartitionTypes; setProperties saves
        // the selected String into the partition list.
        cbPartType = new JComboBox(PartitionListOraclev9i.getPartitionTypes());
        setBG(cbPartType);
        cbPartType.setPreferredSize(tfName.getPreferredSize());
        pnPartGeneral.add(cbPartType);

        setLabelConstraints(getGeneralPartitioningLayout(), label, 20);
        setObjectConstraints(getGeneralPartitioningLayout(), cbPartType, 20);
    }

    private void initHashPQuantity() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOraclev9i.HashPQuantity"));
        pnPartGeneral.add(label);

        ifHashPQuantity = new JIntegerField(0, 26);
        pnPartGeneral.add(ifHashPQuantity);

        setLabelConstraints(getGeneralPartitioningLayout(), label, 50);
        setObjectConstraints(getGeneralPartitioningLayout(), ifHashPQuantity, 50);
    }

    private void initSubPartQuantity() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOraclev9i.SubPartQuantity"));
        pnPartGeneral.add(label);

        ifSubPartQuantity = new JIntegerField(0, 26);
        pnPartGeneral.add(ifSubPartQuantity);

        setLabelConstraints(getGeneralPartitioningLayout(), label, 80);
        setObjectConstraints(getGeneralPartitioningLayout(), ifSubPartQuantity, 80);
    }

    private void initLocIndexTableSpace() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOraclev9i.IndexTableSpace"));
        pnPartGeneral.add(label);

        cbLocIndexTableSpace = new JComboBox();
        setBG(cbLocIndexTableSpace);
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbLocIndexTableSpace);
        }
        cbLocIndexTableSpace.setPreferredSize(tfName.getPreferredSize());
        pnPartGeneral.add(cbLocIndexTableSpace);

        setLabelConstraints(getGeneralPartitioningLayout(), label, 110);
        setObjectConstraints(getGeneralPartitioningLayout(), cbLocIndexTableSpace, 110);
    }

    private void initLocIndexLogging() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOraclev9i.IndexLogging"));
        pnPartGeneral.add(label);

        // YES_NO choice kept only for display here; setProperties does not write this value back.
        cbLocIndexLogging = new JComboBox(YES_NO);
        setBG(cbLocIndexLogging);
        cbLocIndexLogging.setPreferredSize(tfName.getPreferredSize());
        pnPartGeneral.add(cbLocIndexLogging);

        setLabelConstraints(getGeneralPartitioningLayout(), label, 140);
        setObjectConstraints(getGeneralPartitioningLayout(), cbLocIndexLogging, 140);
    }

    private void initIndexSegment() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOraclev9i.IndexSegment"));
        pnPartGeneral.add(label);

        cbIndexSegment = new JComboBox();
        setBG(cbIndexSegment);
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getSegmentSet().toArray(), cbIndexSegment);
        }
        cbIndexSegment.setPreferredSize(tfName.getPreferredSize());
        pnPartGeneral.add(cbIndexSegment);

        setLabelConstraints(getGeneralPartitioningLayout(), label, 170);
        setObjectConstraints(getGeneralPartitioningLayout(), cbIndexSegment, 170);
    }

    /**
     * Left-hand list of hash-partition tablespaces not yet chosen; selecting in it enables the Add
     * button.
     */
    private void initAllHashPTSList() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOraclev9i.AllTableSpaces"));
        hashPTS.add(label);

        allHashPTSModel = new DefaultListModel();
        allHashPTSList = new JList(allHashPTSModel);
        // AllHashPTSListSelectionHandler turns bnAddHashPTS on or off as the selection changes.
        allHashPTSList.getSelectionModel().addListSelectionListener(new AllHashPTSListSelectionHandler());

        JScrollPane pane = new JScrollPane(allHashPTSList);
        pane.setPreferredSize(new java.awt.Dimension(144, 525));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

        hashPTS.add(pane);
        setLabelConstraints(getHashPTSLayout(), label, 8, 4);
        setObjectConstraints(getHashPTSLayout(), pane, 6, 22);
    }

    /**
     * Right-hand list of chosen hash-partition tablespaces; selecting in it enables the Remove
     * button.
     */
    private void initSelectedHashPTSList() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOraclev9i.SelectedTableSpaces"));
        hashPTS.add(label);

        selectedHashPTSModel = new DefaultListModel();
        selectedHashPTSList = new JList(selectedHashPTSModel);
        selectedHashPTSList.getSelectionModel().addListSelectionListener(new SelectedHashPTSListSelectionHandler());

        JScrollPane pane = new JScrollPane(selectedHashPTSList);
        pane.setPreferredSize(new java.awt.Dimension(145, 525));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

        hashPTS.add(pane);
        setLabelConstraints(getHashPTSLayout(), label, 292, 4);
        setObjectConstraints(getHashPTSLayout(), pane, 290, 22);
    }

    private void initHashPTSButtons() {
        // Both buttons start disabled; the selection handlers or setPartitioning enable them once
        // a list entry is selected.
        bnAddHashPTS = new JButton(ADD_CAPTION);
        bnAddHashPTS.addActionListener(new AddHashPTSActionListener());
        bnAddHashPTS.setEnabled(false);
        hashPTS.add(bnAddHashPTS);
        setObjectConstraints(getHashPTSLayout(), bnAddHashPTS, 175, 195);

        bnRemoveHashPTS = new JButton(REMOVE_CAPTION);
        bnRemoveHashPTS.setEnabled(false);
        bnRemoveHashPTS.addActionListener(new RemoveHashPTSActionListener());
        hashPTS.add(bnRemoveHashPTS);
        setObjectConstraints(getHashPTSLayout(), bnRemoveHashPTS, 175, 225);

        // Makes Add and Remove the same size so they line up between the two lists.
        equalizeButtonSizes(bnAddHashPTS, bnRemoveHashPTS);
    }

    /**
     * Enables or disables every partitioning control and then rebuilds the four tablespace list
     * models from the snapshot.
     */
    private void setPartitioning(boolean enabled) {
        taColumns.setEnabled(enabled);
        allHashPTSList.setEnabled(enabled);
        selectedHashPTSList.setEnabled(enabled);
        // Add and Remove are enabled only if partitioning is on and the matching source list has a
        // selection (index not -1).
        bnAddHashPTS.setEnabled(enabled && (allHashPTSList.getSelectedIndex() != -1));
        bnRemoveHashPTS.setEnabled(enabled && (selectedHashPTSList.getSelectedIndex() != -1));
        taSubPartColumns.setEnabled(enabled);
        allSubPartTSList.setEnabled(enabled);
        selectedSubPartTSList.setEnabled(enabled);
        bnAddSubPartTS.setEnabled(enabled && (allSubPartTSList.getSelectedIndex() != -1));
        bnRemoveSubPartTS.setEnabled(enabled && (selectedSubPartTSList.getSelectedIndex() != -1));
        cbPartType.setEnabled(enabled);
        // The quantity fields are made read-only with setEditable rather than disabled.
        ifHashPQuantity.setEditable(enabled);
        ifSubPartQuantity.setEditable(enabled);
        cbLocIndexTableSpace.setEnabled(enabled);
        cbLocIndexLogging.setEnabled(enabled);
        cbIndexSegment.setEnabled(enabled);
        // The models are cleared on every call, so unsaved moves are lost: moving a tablespace to
        // the selected list, then switching Partitioned to NO and back to YES, restores the saved
        // split.
        allHashPTSModel.clear();
        selectedHashPTSModel.clear();
        allSubPartTSModel.clear();
        selectedSubPartTSModel.clear();
        // Only when enabling are the lists and column texts reloaded; when disabling the lists
        // stay empty and the text areas keep their old text.
        if (enabled) {
            initPartColumns();
            // The partition list may be null for an unpartitioned snapshot; initHashPTS then puts
            // every tablespace in the "all" list.
            initHashPTS((PartitionListOraclev9i) snapshot.getPartitionList());
            initSubPartColumnsArea();
            initSubPartTS((PartitionListOraclev9i) snapshot.getPartitionList());
        }
    }

    private void initPartColumns() {
        taColumns.setText(snapshot.getColumns());
    }

    /**
     * Splits the design's tablespaces by membership of their object ID in the partition list's
     * hash set; with tablespaces A, B, C and only B's ID in the set, selected holds B and all
     * holds A and C.
     */
    private void initHashPTS(PartitionListOraclev9i partitionList) {
        // An empty tablespace set leaves both models empty.
        if (getStorageDesign().getTableSpaceSet().size() > 0) {
            Object[] objects = getStorageDesign().getTableSpaceSet().toArray();
            for (int i = 0; i < objects.length; i++) {
                TableSpaceOraclev9i tableSpace = (TableSpaceOraclev9i) objects[i];
                // A null partition list sends every tablespace to the "all" model.
                if (partitionList != null && partitionList.getHashPartitionsTableSpacesSet().contains(tableSpace.getObjectID())) {
                    selectedHashPTSModel.addElement(tableSpace);
                } else {
                    allHashPTSModel.addElement(tableSpace);
                }
            }
        }
    }

    private void initSubPartColumnsArea() {
        taSubPartColumns.setText(snapshot.getSubPartColumns());
    }

    /**
     * Same split as initHashPTS, but against the partition list's subpartition tablespace set.
     */
    private void initSubPartTS(PartitionListOraclev9i partitionList) {
        if (getStorageDesign().getTableSpaceSet().size() > 0) {
            TableSpaceOracle[] tableSpaces = (TableSpaceOracle[]) getStorageDesign().getTableSpaceSet().toArray();
            for (int i = 0; i < tableSpaces.length; i++) {
                TableSpaceOracle tableSpace = tableSpaces[i];
                // A null partition list sends every tablespace to the "all" subpartition model.
                if (partitionList != null && partitionList.getSubPartitionsTableSpacesSet().contains(tableSpace.getObjectID())) {
                    selectedSubPartTSModel.addElement(tableSpace);
                } else {
                    allSubPartTSModel.addElement(tableSpace);
                }
            }
        }
    }

    private void initAllSubPartTSList() {

        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOraclev9i.AllTableSpaces"));
        subPartTS.add(label);

        allSubPartTSModel = new DefaultListModel();
        allSubPartTSList = new JList(allSubPartTSModel);
        allSubPartTSList.getSelectionModel().addListSelectionListener(new AllSubPartTSListSelectionHandler());

        JScrollPane pane = new JScrollPane(allSubPartTSList);
        pane.setPreferredSize(new java.awt.Dimension(144, 525));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

        subPartTS.add(pane);

        setLabelConstraints(getSubPartTSLayout(), label, 8, 4);
        setObjectConstraints(getSubPartTSLayout(), pane, 6, 22);
    }

    private void initSelectedSubPartTSList() {
        JLabel label = new JLabel(Messages.getString("SnapshotPropertyDialogOraclev9i.SelectedTableSpaces"));
        subPartTS.add(label);

        selectedSubPartTSModel = new DefaultListModel();
        selectedSubPartTSList = new JList(selectedSubPartTSModel);
        selectedSubPartTSList.getSelectionModel().addListSelectionListener(new SelectedSubPartTSListSelectionHandler());

        JScrollPane pane = new JScrollPane(selectedSubPartTSList);
        pane.setPreferredSize(new java.awt.Dimension(145, 525));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

        subPartTS.add(pane);
        setLabelConstraints(getSubPartTSLayout(), label, 292, 4);
        setObjectConstraints(getSubPartTSLayout(), pane, 290, 22);
    }

    private void initSubPartTSButtons() {
        bnAddSubPartTS = new JButton(ADD_CAPTION);
        bnAddSubPartTS.addActionListener(new AddSubPartTSActionListener());
        bnAddSubPartTS.setEnabled(false);
        subPartTS.add(bnAddSubPartTS);
        setObjectConstraints(getSubPartTSLayout(), bnAddSubPartTS, 175, 195);

        bnRemoveSubPartTS = new JButton(REMOVE_CAPTION);
        bnRemoveSubPartTS.setEnabled(false);
        bnRemoveSubPartTS.addActionListener(new RemoveSubPartTSActionListener());
        subPartTS.add(bnRemoveSubPartTS);
        setObjectConstraints(getSubPartTSLayout(), bnRemoveSubPartTS, 175, 225);

        equalizeButtonSizes(bnAddSubPartTS, bnRemoveSubPartTS);
    }

    protected SpringLayout getRefreshLayout() {
        return (SpringLayout) refreshPanel.getLayout();
    }

    protected SpringLayout getBodyLayout() {
        return (SpringLayout) bodyPanel.getLayout();
    }

    protected SpringLayout getClusterColumnsLayout() {
        return (SpringLayout) clusterColumnsPanel.getLayout();
    }

    /**
     * Copies every snapshot property into its control; YES/NO and three-state values go through
     * the translate helpers for display.
     */
    @Override
    public void initProperties() {
        initCaption(snapshot.getName());
        tfName.setText(snapshot.getName());
        tfImplementedTable.setText(snapshot.getImplementedTable()!=null ? snapshot.getImplementedTable().getName() : "");
        cbOwner.setSelectedItem(snapshot.getUser());
        cbLobStorage.setSelectedItem(snapshot.getLobStorage());
        // JComboBox.setSelectedItem fires action listeners, so this already runs PartitionedAction
        // and sets up the partitioning tab from the stored value.
        cbPartitioned.setSelectedItem(translateYesNoForDisplay(snapshot.getPartitioned()));
        cbSegment.setSelectedItem(snapshot.getSegment());
        // This also runs clusterStateChanged through the combo's listener.
        cbCluster.setSelectedItem(snapshot.getCluster());
        cbParalelClause.setSelectedItem(translateYesNoForDisplay(snapshot.getParalelClause()));
        cbBuild.setSelectedItem(snapshot.getBuild());
        cbReducedPrecision.setSelectedItem(translateYesNoForDisplay(snapshot.getReducedPrecision()));
        // With an implemented table the prebuild choice is locked and left as filled; otherwise
        // selecting the stored table runs PrebuildListener, and a null value selects nothing,
        // re-enabling tfName and restoring the snapshot's name.
        if(snapshot.getImplementedTable()!=null){
            cbOnPrebuild.setEnabled(false);
        } else {
            cbOnPrebuild.setSelectedItem(snapshot.getOnPrebuildTable());
        }
        cbUseIndex.setSelectedItem(translateNoneYesNoForDisplay(snapshot.getUseIndex()));
        cbForUpdate.setSelectedItem(translateYesNoForDisplay(snapshot.getForUpdate()));
        cbQueryRewrite.setSelectedItem(snapshot.getQueryRewrite());
        cbTablespace.setSelectedItem(snapshot.getTablespace());
        cbIndexTablespace.setSelectedItem(snapshot.getIndexTablespace());
        cbLogging.setSelectedItem(translateNoneYesNoForDisplay(snapshot.getLogging()));
        cbCache.setSelectedItem(translateNoneYesNoForDisplay(snapshot.getCache()));
        taBody.setText(snapshot.getSubquery());
        clusterColumnsBody.setText(snapshot.getClusterColumns());

        // Partition settings are loaded only when a partition list exists; setPartitioning(true)
        // reloads the lists even if the Partitioned listener already did.
        if (snapshot.getPartitionList() != null) {
            setPartitioning(true);
            PartitionListOraclev9i partitionList = (PartitionListOraclev9i) snapshot.getPartitionList();
            cbPartType.setSelectedItem(partitionList.getPartitionType());
            ifHashPQuantity.setValue(partitionList.getHashPQuantity());
            ifSubPartQuantity.setValue(partitionList.getSubPartitionsQuantity());
        }
        cbRefresh.setSelectedItem(snapshot.getRefresh());
        cbRefreshType.setSelectedItem(snapshot.getRefreshType());
        // The action is set first so its index decides whether the dates are loaded below.
        cbAction.setSelectedItem(snapshot.getAction());
        // Dates are shown only for the first action; for any other action the fields stay as they
        // were and disabled.
        if (cbAction.getSelectedIndex() == 0) {
            tfStartDate.setText(snapshot.getStartDate());
            tfNextDate.setText(snapshot.getNextDate());
        }
        cbWith.setSelectedItem(snapshot.getWith());
        cbDefaultSegment.setSelectedItem(translateYesNoForDisplay(snapshot.getDefaultSegment()));
        cbSegmentType.setSelectedItem(snapshot.getSegmentType());
        cbRollbackSegment.setSelectedItem(snapshot.getRollbackSegment());
        // Existing comment text is inserted at position 0 of the comment areas.
        getCommentsList().insert(snapshot.getComment(), 0);
        taCommentsInRDBMS.insert(snapshot.getCommentInRDBMS(), 0);
        taNotes.setText(snapshot.getNotes());

        // Re-runs the three enable rules after every value is in place, so the final enabled state
        // matches the loaded values whatever the listeners saw earlier.
        updateDates();
        updateRollbackSegment();
        clusterStateChanged();
    }

    @Override
    protected void setProperties() {
        if (snapshot != null) {
            snapshot.setUser((UserOracle) cbOwner.getSelectedItem());
            snapshot.setName(tfName.getText());
            snapshot.setLobStorage((LobStorageOracle) cbLobStorage.getSelectedItem());
            snapshot.setPartitioned(translateYesNoForStorage((String) cbPartitioned.getSelectedItem()));
            snapshot.setSegment((SegmentOracle) cbSegment.getSelectedItem());
            snapshot.setCluster((ClusterOracle) cbCluster.getSelectedItem());
            snapshot.setParalelClause(translateYesNoForStorage((String) cbParalelClause.getSelectedItem()));
            snapshot.setBuild((String) cbBuild.getSelectedItem());
            snapshot.setReducedPrecision(translateYesNoForStorage((String) cbReducedPrecision.getSelectedItem()));
            // The trailing "None" entry is the only String in cbOnPrebuild, so a String selection
            // clears the prebuild table.
            if (cbOnPrebuild.getSelectedItem() instanceof String) {
                snapshot.setOnPrebuildTable(null);
            } else {
                snapshot.setOnPrebuildTable((TableProxyOracle) cbOnPrebuild.getSelectedItem());
            }
            snapshot.setUseIndex(translateNoneYesNoForStorage((String) cbUseIndex.getSelectedItem()));
            snapshot.setForUpdate(translateYesNoForStorage((String) cbForUpdate.getSelectedItem()));
            snapshot.setQueryRewrite((String) cbQueryRewrite.getSelectedItem());
            snapshot.setTablespace((TableSpaceOracle)cbTablespace.getSelectedItem());
            snapshot.setIndexTablespace((TableSpaceOracle)cbIndexTablespace.getSelectedItem());
            snapshot.setLogging(translateNoneYesNoForStorage((String) cbLogging.getSelectedItem()));
            snapshot.setCache(translateNoneYesNoForStorage((String) cbCache.getSelectedItem()));
            snapshot.setSubquery(taBody.getText());
            snapshot.setClusterColumns(clusterColumnsBody.getText());

            PartitionListOraclev9i partitionList;
            
            // String.valueOf turns a null selection into "null", which is not YES, so a missing
            // choice counts as not partitioned.
            if (String.valueOf(cbPartitioned.getSelectedItem()).equalsIgnoreCase(AbstractPropertyDialog.YES)) {
                // Reuses the snapshot's partition list if it has one; otherwise a new one is
                // created from the design's partition list set.
                if (snapshot.getPartitionList() != null) {
                    partitionList = (PartitionListOraclev9i) snapshot.getPartitionList();
                } else {
                    partitionList = (PartitionListOraclev9i) getStorageDesign().getPartitionListSet().createPartitionList();
                }
                partitionList.setPartitionType((String) cbPartType.getSelectedItem());
                partitionList.setHashPQuantity(ifHashPQuantity.getIntValue());
                partitionList.setSubPartitionsQuantity(ifSubPartQuantity.getIntValue());
                cbLocIndexTableSpace.getSelectedItem();
                // The list is attached to the snapshot and then cleared before the selected
                // tablespaces are added back below.
                snapshot.setPartitionList(partitionList);
                partitionList.clear();

                snapshot.setColumns(taColumns.getText());
                // Each entry still in the selected hash model is stored by object ID; anything
                // that is not a TableSpaceOracle is skipped.
                Object[] objects = selectedHashPTSModel.toArray();
                for (int i = 0; i < objects.length; i++) {
                    Object o = objects[i];
                    if (o instanceof TableSpaceOracle) {
                        ((PartitionListOraclev9i) partitionList).setHashPTableSpaces(((TableSpaceOracle) o).getObjectID());
                    }
                }
                snapshot.setSubPartColumns(taSubPartColumns.getText());

                // Same for subpartition tablespaces, from selectedSubPartTSModel into the
                // subpartition set.
                Object[] tableSpaces = selectedSubPartTSModel.toArray();
                for (int i = 0; i < tableSpaces.length; i++) {
                    Object o = tableSpaces[i];
                    if (o instanceof TableSpaceOracle) {
                        ((PartitionListOraclev9i) partitionList).setSubPartitionsTableSpaces(((TableSpaceOracle) o).getObjectID());
                    }
                }
            } else if (snapshot.getPartitionList() != null) {
                partitionList = (PartitionListOraclev9i) snapshot.getPartitionList();
                snapshot.setPartitionList(null);
                partitionList.remove();
            }
            snapshot.setRefresh((String) cbRefresh.getSelectedItem());
            snapshot.setRefreshType((String) cbRefreshType.getSelectedItem());
            snapshot.setAction((String) cbAction.getSelectedItem());
            // Dates are saved only for the first action; any other action leaves the snapshot's
            // stored dates unchanged.
            if (cbAction.getSelectedIndex() == 0) {
                snapshot.setStartDate(tfStartDate.getText());
                snapshot.setNextDate(tfNextDate.getText());
            }
            snapshot.setWith((String) cbWith.getSelectedItem());
            snapshot.setDefaultSegment(translateYesNoForStorage((String) cbDefaultSegment.getSelectedItem()));
            snapshot.setSegmentType((String) cbSegmentType.getSelectedItem());
            snapshot.setRollbackSegment((RollbackSegmentOracle) cbRollbackSegment.getSelectedItem());
            snapshot.setComment(getCommentsList().getText());
            snapshot.setCommentInRDBMS(taCommentsInRDBMS.getText());
            snapshot.setNotes(taNotes.getText());
        }
    }

    @Override
    protected boolean allowName(String name) {
        Object owner = cbOwner.getSelectedItem();
        // Without a UserOracle owner selected, the bare name is checked.
        if (owner instanceof UserOracle) {
            name = ((UserOracle) owner).getName() + '.' + name;
        }
        return getStorageObject().allowName(name, true);
    }

    /**
     * Moves each selected subpartition tablespace from the selected list back to the "all" list.
     */
    private class RemoveSubPartTSActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            if (!selectedSubPartTSModel.isEmpty()) {
                Object[] values = selectedSubPartTSList.getSelectedValues();
                for (int i = 0; i < values.length; i++) {
                    Object o = values[i];
                    // An entry already in the "all" list is neither added again nor removed, which
                    // avoids duplicates.
                    if (!allSubPartTSModel.contains(o)) {
                        allSubPartTSModel.addElement(o);
                        selectedSubPartTSModel.removeElement(o);
                    }
                }
            }
        }
    }

    /**
     * Moves each selected tablespace from the "all" subpartition list to the selected one,
     * appending it at the end.
     */
    private class AddSubPartTSActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            if (!allSubPartTSModel.isEmpty()) {
                Object[] values = allSubPartTSList.getSelectedValues();
                for (int i = 0; i < values.length; i++) {
                    Object o = values[i];
                    // Skips entries already in the selected model, so duplicates never appear
                    // there.
                    if (!selectedSubPartTSModel.contains(o)) {
                        selectedSubPartTSModel.addElement(o);
                        allSubPartTSModel.removeElement(o);
                    }
                }
            }
        }
    }

    /**
     * Enables Remove only while the selected subpartition list has a selection, and only in
     * editable dialogs.
     */
    private class SelectedSubPartTSListSelectionHandler implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent eve) {
            // Just respond to the event when the user is done selecting
            if (isEditable() && (!eve.getValueIsAdjusting())) {
                if (selectedSubPartTSList.getSelectedIndex() == -1) {
                    bnRemoveSubPartTS.setEnabled(false);
                } else {
                    bnRemoveSubPartTS.setEnabled(true);
                }
            }
        }
    }

    /**
     * Enables Add only while the "all" subpartition list has a selection, and only in editable
     * dialogs.
     */
    private class AllSubPartTSListSelectionHandler implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent eve) {
            // Just respond to the event when the user is done selecting
            if (isEditable() && (!eve.getValueIsAdjusting())) {
                if (allSubPartTSList.getSelectedIndex() == -1) {
                    bnAddSubPartTS.setEnabled(false);
                } else {
                    bnAddSubPartTS.setEnabled(true);
                }
            }
        }
    }

    /**
     * Applies the Partitioned choice: YES enables the Partitioning tab and its controls, anything
     * else disables them.
     */
    private class PartitionedAction implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            boolean enable = ((String) cbPartitioned.getSelectedItem()).equalsIgnoreCase(YES);
            // indexOfComponent returns -1 if the tab is not in the pane, in which case only
            // setPartitioning runs.
            int comp = getPane().indexOfComponent(pnPartitioning);
            if (comp > -1) {
                getPane().setEnabledAt(comp, enable);
            }
            setPartitioning(enable);
        }
    }

    /**
     * Moves selected hash-partition tablespaces back to the "all" list, skipping any already
     * there.
     */
    private class RemoveHashPTSActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            if (!selectedHashPTSModel.isEmpty()) {
                Object[] values = selectedHashPTSList.getSelectedValues();
                for (int i = 0; i < values.length; i++) {
                    Object o = values[i];
                    if (!allHashPTSModel.contains(o)) {
                        allHashPTSModel.addElement(o);
                        selectedHashPTSModel.removeElement(o);
                    }
                }
            }
        }
    }

    /**
     * Moves selected tablespaces from the "all" hash list to the selected list, appending each
     * one.
     */
    private class AddHashPTSActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            if (!allHashPTSModel.isEmpty()) {
                Object[] values = allHashPTSList.getSelectedValues();
                for (int i = 0; i < values.length; i++) {
                    Object o = values[i];
                    if (!selectedHashPTSModel.contains(o)) {
                        selectedHashPTSModel.addElement(o);
                        allHashPTSModel.removeElement(o);
                    }
                }
            }
        }
    }

    /**
     * Enables Remove only while the selected hash list has a selection, in editable dialogs.
     */
    private class SelectedHashPTSListSelectionHandler implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent eve) {
            // Just respond to the event when the user is done selecting
            if (isEditable() && (!eve.getValueIsAdjusting())) {
                if (selectedHashPTSList.getSelectedIndex() == -1) {
                    bnRemoveHashPTS.setEnabled(false);
                } else {
                    bnRemoveHashPTS.setEnabled(true);
                }
            }
        }
    }

    /**
     * Enables Add only while the "all" hash list has a selection, in editable dialogs.
     */
    private class AllHashPTSListSelectionHandler implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent eve) {
            // Just respond to the event when the user is done selecting
            if (isEditable() && (!eve.getValueIsAdjusting())) {
                if (allHashPTSList.getSelectedIndex() == -1) {
                    bnAddHashPTS.setEnabled(false);
                } else {
                    bnAddHashPTS.setEnabled(true);
                }
            }
        }
    }

    private class PermissionsListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Builds a new permissions dialog for this snapshot on every click and keeps it in the
            // dialog field.
            dialog = new ObjectPermissionsDialogOracle(getAppView(), getStorageDesign(), snapshot);
            dialog.showDialog();
        }
    }

    /**
     * Keeps tfName in step with the prebuild table choice.
     */
    private class PrebuildListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // A TableProxyOraclev9i copies its name into tfName and locks the field; a selection
            // of any other non-String type matches no branch and leaves tfName as it is.
            if ((cbOnPrebuild.getSelectedItem() != null)
                    && (cbOnPrebuild.getSelectedItem() instanceof TableProxyOraclev9i)) {
                TableProxyOraclev9i selectedItem = (TableProxyOraclev9i) cbOnPrebuild.getSelectedItem();
                tfName.setText(selectedItem.getName());
                tfName.setEnabled(false);
            } else if ((cbOnPrebuild.getSelectedItem() != null) && (cbOnPrebuild.getSelectedItem() instanceof String)) {
                tfName.setEnabled(true);
            } else if (cbOnPrebuild.getSelectedItem() == null) {
                tfName.setEnabled(true);
                tfName.setText(snapshot.getName());
            }
        }
    }
}
