/*
 * Adds two Tools menu commands, one that shows the Data Miner navigator and run manager and one
 * that runs ConfigUtils.configureConnection in DROP_REPOS mode for a chosen connection, and builds
 * the Data Miner pages of the preferences dialog. initialize creates both IdeActions, hangs them
 * in a submenu of Tools and registers this object as their controller; from then on the Controller
 * callbacks update and handleEvent set each command's enabled state and run it. Labels come from
 * PreferencesLrb keys, and the only instance state is the lazily loaded submenu icon.
 */
package oracle.dmt.dataminer;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.dmt.dataminer.controls.GraphicalPreferencesPanel;
import oracle.dmt.dataminer.dprofiler.DataProfilePreferencesPanel;
import oracle.dmt.dataminer.mviewer.clustering.tree.ClusteringTreePreferencesPanel;
import oracle.dmt.dataminer.mviewer.dtree.DecisionTreePreferencesPanel;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.DataminerNavigatorManager;
import oracle.dmt.dataminer.navigator.net.DMURLFormatHelper;
import oracle.dmt.dataminer.runner.RunManagerDockableFactory;
import oracle.dmt.dataminer.runner.RunnerPreferencesPanel;
import oracle.dmt.dataminer.utils.ConfigUtils;
import oracle.dmt.dataminer.utils.DataMinerConnections;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.apply.ApplyPreferencesPanel;
import oracle.dmt.dataminer.workflow.dialog.join.JoinPreferencesPanel;
import oracle.dmt.dataminer.workflow.dialog.modeldetails.ModelDetailsPreferencesPanel;
import oracle.dmt.dataminer.workflow.dialog.tests.TestPreferencesPanel;
import oracle.dmt.dataminer.workflow.inspect.columnFilterDetails.ColumnDetailsPreferencesPanel;
import oracle.dmt.dataminer.workflow.preferences.AssociationModelBuildPreferencesPanel;
import oracle.dmt.dataminer.workflow.preferences.ClassificationModelBuildPreferencesPanel;
import oracle.dmt.dataminer.workflow.preferences.ClusteringModelBuildPreferencesPanel;
import oracle.dmt.dataminer.workflow.preferences.ColumnFilterPreferencesPanel;
import oracle.dmt.dataminer.workflow.preferences.ModelBuildPreferencesPanel;
import oracle.dmt.dataminer.workflow.preferences.RegressionModelBuildPreferencesPanel;
import oracle.dmt.dataminer.workflow.preferences.SamplingPanel;
import oracle.dmt.dataminer.workflow.preferences.TransformNodeSettings;
import oracle.dmt.dataminer.workflow.preferences.WorkflowPreferencesPanel;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.config.ClientSetting;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.docking.DockableWindow;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.panels.Navigable;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Adds the Data Miner submenu to the Tools menu and handles its actions.
 */
public class ToolsMenuAddin implements Controller, Addin {

    /**
     * Command id shared by the action built in createActions and the checks in handleEvent and
     * update, which tell the two commands apart by comparing against these ids.
     */
    public static final int TOOLS_DATA_MINER_DISPLAY_UI = Ide.createCmdID("dataminer.toolsDataMinerDisplayUI");
    /**
     * Read from the bundle once, during class initialization; the text holds a mnemonic marker, so
     * the label drops it here while the next constant takes the key code from the same text.
     */
    private static final String DATA_MINER_UI_TOOL_MENU_NAME = StringUtils.stripMnemonic(PreferencesLrb.get(PreferencesLrb.DATA_MINER_DISPLAY_UI));
    private static final int DATA_MINER_UI_TOOL_MENU_NAME_MNEMONIC = StringUtils.getMnemonicKeyCode(PreferencesLrb.get(PreferencesLrb.DATA_MINER_DISPLAY_UI));
    
    public static final int TOOLS_DATA_MINER_DROP_REPOS = Ide.createCmdID("dataminer.dropRepos");
    private static final String DATA_MINER_DROP_REPOS_MENU_NAME = StringUtils.stripMnemonic(PreferencesLrb.get(PreferencesLrb.DATA_MINER_DROP_REPOS));
 
    /**
     * Filled on the first getIcon call and reused afterwards.
     */
    private Icon _icon = null;

    /**
     * Both branches return true on every path, even when the user stops part way, so the action
     * counts as handled; any other command id returns false and is left to other controllers.
     */
    @Override
    public boolean handleEvent(IdeAction ideAction,
                               Context context) {

        int cmd = ideAction.getCommandId();
        
        // Performs the navigator's own show action instead of touching its window directly, then
        // makes the run manager's dockable visible as well.
        if(cmd == TOOLS_DATA_MINER_DISPLAY_UI){
            
            // the navigator's show action makes its window the first time
            IdeAction.find(DataminerNavigatorManager.SHOW_NAVIGATOR_CMDID).performAction(context);
             
             //if data miner display ui menu is clicked then show run manager by default
            RunManagerDockableFactory manageFactory = RunManagerDockableFactory.getInstance();
            // The dockable for the factory's view id is cast to DockableWindow so its visibility
            // can be set.
            DockableWindow dockable = ((DockableWindow) manageFactory.getDockable(manageFactory.getDockableViewId()));
            dockable.setDockableVisible(true);
              
            return true;
        
        }else if (cmd == TOOLS_DATA_MINER_DROP_REPOS){
            
            // When the command starts from a connection folder node, its short label is turned
            // into a qualified name and passed to the chooser as its starting value; otherwise the
            // chooser gets null.
            Node node = context.getNode();
            String connection = null;
            if (node instanceof ConnectionFolder) {
               connection = DataMinerConnections.getQualifiedName(((ConnectionFolder)node).getShortLabel());
            }

            connection = ConnectionSelectorUI.getConnection(PreferencesLrb.get(PreferencesLrb.SELECT_CONN_TITLE), PreferencesLrb.get(PreferencesLrb.SELECT_CONN_MSG),
                                                            connection,
                                                            true);
            // A null result ends the command before any confirmation is shown.
            if(connection == null){
                return true;
            }
            
            // Back to the unqualified name, the form used for the navigator URL lookup and for
            // configureConnection.
            connection = DataMinerConnections.getUnqualifiedName(connection);
            Context connContext = null;
            // Finds the folder node for that connection by its Data Miner URL; when none is found
            // connContext stays null and is passed on as null.
            ConnectionFolder connFolder = (ConnectionFolder)NodeFactory.find(DMURLFormatHelper.getURL(connection));
            if(connFolder != null){
                connContext = Context.newIdeContext(connFolder);
            }

            // Declining the confirmation returns without calling configureConnection.
            if(!MessageDialog.confirm(Ide.getMainWindow(), 
                                      PreferencesLrb.get(PreferencesLrb.DROP_REPOS_CONFIRM),  
                                      PreferencesLrb.get(PreferencesLrb.DROP_REPOS_CONFIRM_TITLE), null, true)){
                return true;
            }

            ConfigUtils.configureConnection(connContext, connection, ConfigUtils.RunMode.DROP_REPOS);
            return true;
        }

        return false;
    }

    /**
     * Claims only the two Data Miner commands. The display command is enabled while the navigator
     * or the run manager is hidden and disabled once both are visible: navigator visible and run
     * manager hidden gives !true || !false, so enabled. The DROP_REPOS command is claimed without
     * changing its enabled state.
     */
    @Override
    public boolean update(IdeAction ideAction,
                          Context context) {
        int cmd = ideAction.getCommandId();
        if(cmd != TOOLS_DATA_MINER_DISPLAY_UI && cmd != TOOLS_DATA_MINER_DROP_REPOS){
            return false;
        }
        
        if(cmd == TOOLS_DATA_MINER_DISPLAY_UI){
            boolean isNavigatorShown =  DataminerNavigatorManager.getNavigatorInstance().isVisible();

            RunManagerDockableFactory manageFactory = RunManagerDockableFactory.getInstance();
            DockableWindow dockable = ((DockableWindow) manageFactory.getDockable(manageFactory.getDockableViewId()));
            boolean isRunManagdrShown = dockable.isVisible();
            
            ideAction.setEnabled(!isNavigatorShown || !isRunManagdrShown);
        }
        return true;
    }

    /**
     * Builds the menu actions, then the preference pages; the two steps share no state.
     */
    public void initialize() {

        createActions();
        registerPreferences();
    }

    /**
     * The Data Miner pages of the preferences: node settings, runner, workflow and viewers.
     */
    private void registerPreferences() {
        // Root page with a null panel class, so it only groups its children; it alone goes to
        // ClientSetting.registerUI and every other page hangs beneath it through
        // addChildNavigable.
        Navigable dataMiner = new Navigable(PreferencesLrb.get(PreferencesLrb.DATA_MINER_PREFERENCES_KEY), null);
        ClientSetting.registerUI(dataMiner);

        // Node settings group: one page per node type, with model build holding a further level
        // for the four model kinds.
        Navigable nodes = new Navigable(PreferencesLrb.get(PreferencesLrb.NODE_SETTINGS_PREFERENCES_KEY), null);
        dataMiner.addChildNavigable(nodes);
        nodes.addChildNavigable(new Navigable(PreferencesLrb.get(PreferencesLrb.APPLY_PREFERENCES_KEY), ApplyPreferencesPanel.class));
        nodes.addChildNavigable(new Navigable(PreferencesLrb.get(PreferencesLrb.COLUMN_FILTER_PREFERENCES_KEY), ColumnFilterPreferencesPanel.class));
        nodes.addChildNavigable(new Navigable(PreferencesLrb.get(PreferencesLrb.COLUMN_FILTER_DETAILS_PREFERENCES_KEY), ColumnDetailsPreferencesPanel.class));
        nodes.addChildNavigable(new Navigable(PreferencesLrb.get(PreferencesLrb.JOIN_PREFERENCES_KEY), JoinPreferencesPanel.class));
        Navigable modelBuild = new Navigable(PreferencesLrb.get(PreferencesLrb.MODEL_BUILD_PREFERENCES_KEY), ModelBuildPreferencesPanel.class);
        nodes.addChildNavigable(modelBuild);
        modelBuild.addChildNavigable(new Navigable(PreferencesLrb.get(PreferencesLrb.ASSOCIATION_MODEL_BUILD_PREFERENCES_KEY), AssociationModelBuildPreferencesPanel.class));
        modelBuild.addChildNavigable(new Navigable(PreferencesLrb.get(PreferencesLrb.CLASSIFICATION_MODEL_BUILD_PREFERENCES_KEY), ClassificationModelBuildPreferencesPanel.class));
        modelBuild.addChildNavigable(new Navigable(PreferencesLrb.get(PreferencesLrb.CLUSTERING_MODEL_BUILD_PREFERENCES_KEY), ClusteringModelBuildPreferencesPanel.class));
        modelBuild.addChildNavigable(new Navigable(PreferencesLrb.get(PreferencesLrb.REGRESSION_MODEL_BUILD_PREFERENCES_KEY), RegressionModelBuildPreferencesPanel.class));
        nodes.addChildNavigable(new Navigable(PreferencesLrb.get(PreferencesLrb.MODEL_DETAILS_PREFERENCES_KEY), ModelDetailsPreferencesPanel.class));
        nodes.addChildNavigable(new Navigable(PreferencesLrb.get(PreferencesLrb.SAMPLING_KEY), SamplingPanel.class));
        nodes.addChildNavigable(new Navigable(PreferencesLrb.get(PreferencesLrb.TEST_PREFERENCES_KEY), TestPreferencesPanel.class));
        nodes.addChildNavigable(new Navigable(PreferencesLrb.get(PreferencesLrb.TRANFORMATIONS_PREFERENCES_KEY), TransformNodeSettings.class));

        // Runner and workflow pages sit directly under the root, beside the node settings and
        // viewers groups.
        dataMiner.addChildNavigable(new Navigable(PreferencesLrb.get(PreferencesLrb.RUNNER_PREFERENCES_KEY), RunnerPreferencesPanel.class));
        dataMiner.addChildNavigable(new Navigable(PreferencesLrb.get(PreferencesLrb.WORKFLOW_NODES_PRERENCES_KEY), WorkflowPreferencesPanel.class));

        // Viewers splits into data viewers and model viewers, both panel-less groups; the two
        // model viewer pages each carry a child page for their tree nodes.
        Navigable viewers = new Navigable(PreferencesLrb.get(PreferencesLrb.VIEWERS_PREFERENCES_KEY), null);
        dataMiner.addChildNavigable(viewers);
        Navigable dataViewers = new Navigable(PreferencesLrb.get(PreferencesLrb.DATA_VIEWERS_PREFERENCES_KEY), null);
        viewers.addChildNavigable(dataViewers);
        dataViewers.addChildNavigable(new Navigable(PreferencesLrb.get(PreferencesLrb.PROFILE_VIEWER_PREFERENCES_KEY), DataProfilePreferencesPanel.class));
        dataViewers.addChildNavigable(new Navigable(PreferencesLrb.get(PreferencesLrb.SUMMARRY_STATS_GRAPH_KEY), GraphicalPreferencesPanel.class));
        Navigable modelViewers = new Navigable(PreferencesLrb.get(PreferencesLrb.MODEL_VIEWERS_PREFERENCES_KEY), null);
        viewers.addChildNavigable(modelViewers);
        Navigable dtree = new Navigable(PreferencesLrb.get(PreferencesLrb.MODEL_VIEWER_DTREE_PREFERENCES_KEY), DecisionTreePreferencesPanel.class);
        modelViewers.addChildNavigable(dtree);
        // Written fully qualified because two classes named TreeNodePreferencesPanel, from the
        // dtree and clustering.tree packages, are used here and only one simple name can be
        // imported.
        dtree.addChildNavigable(new Navigable(PreferencesLrb.get(PreferencesLrb.MODEL_VIEWER_DTREE_NODE_PREFERENCES_KEY),
                                              oracle.dmt.dataminer.mviewer.dtree.TreeNodePreferencesPanel.class));
        Navigable clusterTree = new Navigable(PreferencesLrb.get(PreferencesLrb.MODEL_VIEWER_CLUSTTREE_PREFERENCES_KEY), ClusteringTreePreferencesPanel.class);
        modelViewers.addChildNavigable(clusterTree);
        clusterTree.addChildNavigable(new Navigable(PreferencesLrb.get(PreferencesLrb.MODEL_VIEWER_CLUSTTREE_NODE_PREFERENCES_KEY),
                                                    oracle.dmt.dataminer.mviewer.clustering.tree.TreeNodePreferencesPanel.class));
    }

    private void createActions() {
        Menubar menubar = Ide.getMenubar();

        IdeAction dataMinerUIAction = IdeAction.get(TOOLS_DATA_MINER_DISPLAY_UI,
                                                   null, // group
                                                   DATA_MINER_UI_TOOL_MENU_NAME,
                                                   IdeMainWindow.ACTION_CATEGORY_TOOLS,
                                                   DATA_MINER_UI_TOOL_MENU_NAME_MNEMONIC, //mnemonic
                                                   null, // accelerator
                                                   null, // iconURL
                                                   true);
        
        // Unlike the display action, this one is given no mnemonic.
        IdeAction dropDataMinerProjectsAction = 
                        IdeAction.get(TOOLS_DATA_MINER_DROP_REPOS,
                                                    null, // group
                                                    DATA_MINER_DROP_REPOS_MENU_NAME, 
                                                    IdeMainWindow.ACTION_CATEGORY_TOOLS,
                                                    null, //mnemonic
                                                    null, // accelerator
                                                    null, // iconURL
                                                    true);
        
        // Registering this object as controller of both actions is how handleEvent and update are
        // reached for them.
        dataMinerUIAction.addController(this);
        dropDataMinerProjectsAction.addController(this);
        
        // The submenu mnemonic comes from this literal, not from bundle text, so translation does
        // not change it; the icon is loaded by this first getIcon call.
        JMenu dataMinerTools = menubar.createMenu(PreferencesLrb.get(PreferencesLrb.DATA_MINER_SUBMENU),StringUtils.getMnemonicKeyCode("&a"));
        dataMinerTools.setIcon(getIcon());
        //  Create the menu items of the Data Miner submenu
        JMenuItem dataMinerToolsItem = menubar.createMenuItem(dataMinerUIAction);
        JMenuItem dataInsightToolsItem = menubar.createMenuItem(dropDataMinerProjectsAction);
        JMenu toolsMenu = MenuManager.getJMenu("Tools");
        // The weights order the submenu: the display item at 1.0 comes before the DROP_REPOS item
        // at 2.0.
        menubar.add(dataMinerToolsItem, dataMinerTools, 1.0F);
        menubar.add(dataInsightToolsItem,dataMinerTools, 2.0F);
        menubar.add(dataMinerTools,toolsMenu,MenuConstants.SECTION_TOOLS_ADDINS);
    }

    /**
     * Loads the icon named by the GENERIC_MODEL_NODE_ICON entry of WorkflowEditorLrb, relative to
     * this class, and caches it so later calls return the same object.
     */
    public Icon getIcon() {
        if(_icon == null){
            _icon = UIResourceHelper.getImageIcon(getClass(), WorkflowEditorLrb.get("GENERIC_MODEL_NODE_ICON"));
        }
        return _icon;
    }
}
