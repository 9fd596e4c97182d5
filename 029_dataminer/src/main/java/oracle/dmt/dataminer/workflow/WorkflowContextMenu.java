/*
 * Builds and drives the right-click menu of the workflow diagram editor, and answers the commands
 * behind it. menuWillShow reads the diagram engine's current selection and creates an item for
 * every command. It registers this object as each action's controller, then adds only the items
 * that fit the selection count and node kind. update enables or disables each action from the same
 * selection, the workflow's read-only flag and the node status, and handleEvent maps a command id
 * to a handler that opens an edit dialog, starts a run on a progress runnable, generates code,
 * swaps data, pastes or opens a viewer. Model, result and compare viewers are opened through
 * navigator nodes built by the static create methods, while SVM models first go through a
 * background settings query. Two static flags, set by handleEvent around the extended paste, are
 * exposed through static getters.
 */
package oracle.dmt.dataminer.workflow;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.sdm.IlvSDMEngine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.framework.action.Actions;
import oracle.diagram.framework.copypaste.CopyPastePlugin;
import oracle.diagram.framework.palette.PalettePlugin;
import oracle.diagram.framework.palette.modular.ModularPalettePlugin;
import oracle.diagram.sdm.context.SDMDiagramContextUtil;
import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.DataNode;
import oracle.dmt.dataminer.navigator.TestResultNode;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNodeUtils;
import oracle.dmt.dataminer.navigator.net.DMURLFileSystemHelper;
import oracle.dmt.dataminer.navigator.wflownodes.ColumnFilterNavNode;
import oracle.dmt.dataminer.repository.ClassTestResult;
import oracle.dmt.dataminer.repository.RegressTestResult;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.runner.RunManager;
import oracle.dmt.dataminer.server.model.MiningModelSettings;
import oracle.dmt.dataminer.server.model.Model;
import oracle.dmt.dataminer.tviewer.TestCompareNode;
import oracle.dmt.dataminer.workflow.codegen.GenerateCode;
import oracle.dmt.dataminer.workflow.dialog.PasteExtendedDialog;
import oracle.dmt.dataminer.workflow.dialog.aggregate.AggregationNodeAttributesDialog;
import oracle.dmt.dataminer.workflow.dialog.apply.ApplyEditorDialog;
import oracle.dmt.dataminer.workflow.dialog.applyText.ApplyTextDialog;
import oracle.dmt.dataminer.workflow.dialog.build.AdvancedSettingsDialog;
import oracle.dmt.dataminer.workflow.dialog.build.BuildEditDialog;
import oracle.dmt.dataminer.workflow.dialog.buildText.BuildTextDialog;
import oracle.dmt.dataminer.workflow.dialog.columnFilter.OutputColumnDialog;
import oracle.dmt.dataminer.workflow.dialog.columnFilter.OutputColumnPanel;
import oracle.dmt.dataminer.workflow.dialog.columnFilterDetails.OutputSettingDialog;
import oracle.dmt.dataminer.workflow.dialog.data.CreateTableNodeAttributesDialog;
import oracle.dmt.dataminer.workflow.dialog.data.DataDialogsLrb;
import oracle.dmt.dataminer.workflow.dialog.data.DataProfileAttributesDialog;
import oracle.dmt.dataminer.workflow.dialog.data.DataSourceAttributesDialog;
import oracle.dmt.dataminer.workflow.dialog.data.DataSourceWizard;
import oracle.dmt.dataminer.workflow.dialog.data.UpdateTableNodeAttributesDialog;
import oracle.dmt.dataminer.workflow.dialog.join.JoinEditorDialog;
import oracle.dmt.dataminer.workflow.dialog.model.EditModelNodeDialog;
import oracle.dmt.dataminer.workflow.dialog.modeldetails.EditModelDetailsAutoDialog;
import oracle.dmt.dataminer.workflow.dialog.rowFilter.RowFilterEditorDialog;
import oracle.dmt.dataminer.workflow.dialog.sample.SettingsDialog;
import oracle.dmt.dataminer.workflow.dialog.tests.TestModelDialog;
import oracle.dmt.dataminer.workflow.dialog.text.TextDialog;
import oracle.dmt.dataminer.workflow.dialog.transformations.TransformSettingsEditorDialog;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AbstractModelNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.AbstractTransformNode;
import oracle.dmt.dataminer.workflow.model.AggregationNode;
import oracle.dmt.dataminer.workflow.model.ApplyNode;
import oracle.dmt.dataminer.workflow.model.ApplyTextNode;
import oracle.dmt.dataminer.workflow.model.BuildTextNode;
import oracle.dmt.dataminer.workflow.model.BuildTextNodeRef;
import oracle.dmt.dataminer.workflow.model.ClassificationBuildNode;
import oracle.dmt.dataminer.workflow.model.ColumnFilterNode;
import oracle.dmt.dataminer.workflow.model.CreateTableNode;
import oracle.dmt.dataminer.workflow.model.DataProfileNode;
import oracle.dmt.dataminer.workflow.model.DataSourceNode;
import oracle.dmt.dataminer.workflow.model.FilterDetailsDataNode;
import oracle.dmt.dataminer.workflow.model.GeneralLink;
import oracle.dmt.dataminer.workflow.model.JoinNode;
import oracle.dmt.dataminer.workflow.model.ModelDetailsDataNode;
import oracle.dmt.dataminer.workflow.model.ModelNode;
import oracle.dmt.dataminer.workflow.model.Node;
import oracle.dmt.dataminer.workflow.model.RegressionBuildNode;
import oracle.dmt.dataminer.workflow.model.RowFilterNode;
import oracle.dmt.dataminer.workflow.model.SampleNode;
import oracle.dmt.dataminer.workflow.model.SupervisedBuildNode;
import oracle.dmt.dataminer.workflow.model.TestNode;
import oracle.dmt.dataminer.workflow.model.TransformationNode;
import oracle.dmt.dataminer.workflow.model.UpdateTableNode;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AnomalyDetectionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AssociationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeRefType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.CSupportVectorMachineModelType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationResultType;
import oracle.dmt.dataminer.workflow.xmlschema.ClusteringBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ColumnFilterNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.CreateTableNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.FeatureExtractionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.FilterDetailsDataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.JoinNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningResultType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailsDataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RSupportVectorMachineModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionResultType;
import oracle.dmt.dataminer.workflow.xmlschema.RowFilterNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.SampleNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.SuperviseBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TestModelType;
import oracle.dmt.dataminer.workflow.xmlschema.TestNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableNodeType;
import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.editor.EditorUtil;
import oracle.ide.inspector.InspectorManager;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFactory;
import oracle.ide.palette2.PaletteItem;
import oracle.ide.util.SwingWorker;
import oracle.ide.view.View;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.dialogs.MessageDialogPersistence;

/**
 * Acts both as the listener that fills the context menu and as the controller whose update and
 * handleEvent are called back for every action registered in menuWillShow. It has no instance
 * fields, so each callback reads the diagram selection again instead of remembering what the menu
 * was built for.
 */
public class WorkflowContextMenu implements ContextMenuListener, Controller
{
  /**
   * Shared instance, created lazily by getInstance. The constructor is public, so other instances
   * can also exist; they all behave the same because the class keeps no per-instance state.
   */
  private static WorkflowContextMenu _instance = null; 
  
  /**
   * Returns the one shared instance, building it on the first call; every later call returns that
   * same object.
   */
  public static WorkflowContextMenu getInstance()
  {
    if ( _instance == null )
      _instance = new WorkflowContextMenu ();
      
    return _instance;
  }
  
  /**
   * Nothing to set up: all state used here is either static or read from the context passed into
   * each callback.
   */
  public WorkflowContextMenu ()
  {
  }
  
  /**
   * Command ids are made once, when the class loads, from fixed keys. Each id ties together three
   * places: a menu item built in menuWillShow, its enabled state in update and its handler branch
   * in handleEvent. A new command needs all three.
   */
  public static int PRIMARY_EDIT_ACTION_ID = Ide.createCmdID ( "EditNodeAction" );
  public static int SECONDARY_EDIT_ACTION_ID = Ide.createCmdID ( "EditNodeActionSecondary" );
  public static int TERTIARY_EDIT_ACTION_ID = Ide.createCmdID ( "EditNodeActionTertiary" );
  public static int GENERATE_APPLY_CHAIN_ID = Ide.createCmdID ( "GenerateApplyChain" );
  public static int SWAP_BUILD_TEST_DATA_ID = Ide.createCmdID ( "SwapDataAction" );
  public static int RUN_ACTION_ID = Ide.createCmdID ( "RunNodeAction" );
  public static int RUN_FORCE_CHILDREN_ACTION_ID = Ide.createCmdID ( "RunForceChildrenNodeAction" );
  public static int RUN_FORCE_SELECTED_ACTION_ID = Ide.createCmdID ( "RunForceSelectedNodeAction" );
  public static int RUN_FORCE_SELECTED_AND_CHILDREN_ACTION_ID = Ide.createCmdID ( "RunForceSelectedAndChildrenNodeAction" );  
  public static int RUN_FORCE_PARENTS_ACTION_ID = Ide.createCmdID ( "RunForceParentsNodeAction" );  
  public static int VIEW_DATA_ACTION_ID = Ide.createCmdID ( "ViewDataAction" );
  public static int VIEW_ERROR_STATUS_ID = Ide.createCmdID ( "ViewErrorStatus" );    
  public static int COMPARE_TEST_ID = Ide.createCmdID ( "CompareTest" );    
  public static int COPY_SQL_TO_CLIPBOARD_ACTION_ID = Ide.createCmdID ( "CopySQLToClipboardAction" );
  public static int COPY_SQL_TO_FILE_ACTION_ID = Ide.createCmdID ( "CopySQLToFileAction" );   
  public static int COPY_PLSQL_TO_CLIPBOARD_ACTION_ID = Ide.createCmdID ( "CopyPLSQLToClipboardAction" );
  public static int COPY_PLSQL_TO_FILE_ACTION_ID = Ide.createCmdID ( "CopyPLSQLToFileAction" );     
  public static int CONNECT_ACTION_ID = Ide.createCmdID ( "dataminer.ConnectAction" );        
  public static int GO_TO_PROPERTY_ID = Ide.createCmdID ( "dataminer.GoToPropertyInspector" );        
    
  /**
   * Fills the menu for the current diagram selection. Only a WorkflowEditor view gets items; any
   * other view leaves the menu as it is. Items are created for every command on each call but
   * added only when their condition holds. Example: a two-node selection gets paste and
   * generate-apply-chain but none of the edit, run, view or code items, which all need exactly one
   * node.
   */
  public void menuWillShow ( ContextMenu menu )
  {
    Context context = menu.getContext ();
    // The workflow behind the editor, passed on unchanged to the build, model and test node
    // loaders.
    WorkflowNode workflowNode = ( WorkflowNode ) context.getNode ();
    View view = context.getView ();
    List selectedNodes = new ArrayList ();
    
    if ( view instanceof WorkflowEditor )
    {
      // The engine belongs to the editor's active manager view. When there is none, the menu gets
      // no workflow items at all, not even paste.
      IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine ( (( ( WorkflowEditor) view) ).getActiveManagerView () );
      
      if ( engine == null )
      { // Nothing to do
        return;
      }
      
      // Selected links and other graphics are skipped, and only AbstractNode objects count toward
      // nodeCount. A selection of one node plus one link therefore counts as one node and gets the
      // single-node items.
      Enumeration e2 = engine.getSelectedObjects ();    
      
      while ( e2.hasMoreElements () ) 
      {
        Object obj = e2.nextElement ();
     
        if ( obj instanceof AbstractNode )
        {
          selectedNodes.add ( ((AbstractNode)obj) );  
        }          
      }
        
      AbstractNode selectedNode = null;
      NodeType nodeType = null;
    
      int nodeCount = selectedNodes.size ();
      
      if ( !selectedNodes.isEmpty () )
      {
        // With several nodes selected, the first one the engine's enumeration returns is taken.
        // nodeType is only read below when nodeCount is exactly one, so this choice matters only
        // for single selections.
        selectedNode = (AbstractNode)selectedNodes.get ( 0 );
        nodeType = selectedNode.getData ();
      }    
  
      IdeAction connectAction = IdeAction.find ( WorkflowContextMenu.CONNECT_ACTION_ID );
      JMenuItem connect = menu.createMenuItem ( connectAction, 1.0f );
      connect.setText ( WorkflowEditorLrb.get ( "CONNECT_NODE" ) );    
      // The controller is registered whether or not the item ends up in the menu, so update and
      // handleEvent reach this class for the action either way.
      connectAction.addController ( this );
          
      IdeAction errorStatusAction = IdeAction.get ( WorkflowContextMenu.VIEW_ERROR_STATUS_ID );
      JMenuItem errorStatusItem = menu.createMenuItem ( errorStatusAction, 1.0f );
          
      // The label follows the node status: FAILURE shows the error label, INVALID the warning
      // label and any other status the event log label. handleEvent splits the same way, sending
      // INVALID to the validation display and everything else to the event log.
      if ( selectedNodes.size () == 1 )
      {
        if ( nodeType.getStatus ().equals ( NodeStatusType.FAILURE ) )
        { 
          errorStatusItem.setText ( WorkflowEditorLrb.get ( "VIEW_ERROR_STATUS" ) );    
        }
        else if ( nodeType.getStatus ().equals ( NodeStatusType.INVALID ) )
        {
          errorStatusItem.setText ( WorkflowEditorLrb.get ( "VIEW_WARNING_STATUS" ) );        
        }
        else
        {
          errorStatusItem.setText ( WorkflowEditorLrb.get ( "SHOW_EVENT_LOG" ) );          
        }
      }
      errorStatusAction.addController ( this );    
 
      IdeAction propertiesAction = IdeAction.get ( WorkflowContextMenu.GO_TO_PROPERTY_ID );
      JMenuItem propertiesItem = menu.createMenuItem ( propertiesAction, 1.0f );
      propertiesItem.setText ( WorkflowEditorLrb.get ( "GO_TO_PROPERTIES" ) );    
      propertiesAction.addController ( this );
      
      IdeAction generateApplyChain = IdeAction.get ( WorkflowContextMenu.GENERATE_APPLY_CHAIN_ID );
      JMenuItem generateApplyChainItem = menu.createMenuItem ( generateApplyChain, 1.0f );
      generateApplyChainItem.setText ( WorkflowEditorLrb.get ( "GENERATE_APPLY_CHAIN" ) );    
      generateApplyChain.addController ( this );         
    
      // Generate apply chain is offered for any non-empty node selection, while the connect,
      // status and properties items below need exactly one node.
      if ( nodeCount > 0 )
      {
        menu.add ( generateApplyChainItem, MenuConstants.increment ( MenuConstants.SECTION_DYNAMIC_CTXT_MENU ), false );
      }
      
      if ( nodeCount == 1 )
      {      
        // Connect goes into the section obtained by decrementing the dynamic section, and generate
        // apply chain into the one obtained by incrementing it. Status and properties use the
        // menu's default placement.
        menu.add ( connect, MenuConstants.decrement ( MenuConstants.SECTION_DYNAMIC_CTXT_MENU ), true );
        menu.add ( errorStatusItem );      
        menu.add ( propertiesItem );      
      }
      
      // Command 78 is the one handleEvent answers with the extended paste dialog. It is added to
      // every workflow menu, even with nothing selected. It is enabled here, but update later sets
      // its state from the copy-paste plugin's canPaste and the read-only flag.
      IdeAction pasteAction = IdeAction.find ( 78 );    
      pasteAction.setEnabled ( true );
      JMenuItem pasteItem = menu.createMenuItem ( pasteAction, MenuConstants.WEIGHT_EDIT_EXTENDED_PASTE );
      pasteAction.addController ( this );
  
      menu.add ( pasteItem, MenuConstants.SECTION_EDIT_SELECT_ALL );
          
      IdeAction primaryEditMenuAction = IdeAction.get ( WorkflowContextMenu.PRIMARY_EDIT_ACTION_ID );
      JMenuItem primaryEditMenuItem = menu.createMenuItem ( primaryEditMenuAction, 1.0f );
      primaryEditMenuAction.addController ( this );
          
      IdeAction secondaryEditMenuAction = IdeAction.get ( WorkflowContextMenu.SECONDARY_EDIT_ACTION_ID );
      JMenuItem secondaryEditMenuItem = menu.createMenuItem ( secondaryEditMenuAction, 1.0f );
      secondaryEditMenuAction.addController ( this );
      
      IdeAction tertiaryEditMenuAction = IdeAction.get ( WorkflowContextMenu.TERTIARY_EDIT_ACTION_ID );
      JMenuItem tertiaryEditMenuItem = menu.createMenuItem ( tertiaryEditMenuAction, 1.0f );
      tertiaryEditMenuAction.addController ( this );          
                    
      IdeAction runMenuAction = IdeAction.get ( WorkflowContextMenu.RUN_ACTION_ID );
      JMenuItem runMenuItem = menu.createMenuItem ( runMenuAction, 1.0f );
      runMenuItem.setText ( WorkflowEditorLrb.get ( "RUN" ) );    
      runMenuAction.addController ( this );
      
      // Submenu holding the four force-run variants. All four are added now, and the ones that do
      // not fit the node's links are removed again further down.
      JMenu runForceMenu = menu.createMenu(WorkflowEditorLrb.get("RUN_FORCE_RUN"), 1.0f);
      
      IdeAction runForceSelectedAndChildrenMenuAction = IdeAction.get(WorkflowContextMenu.RUN_FORCE_SELECTED_AND_CHILDREN_ACTION_ID);
      JMenuItem runForceSelectedAndChildrenMenuItem = menu.createMenuItem(runForceSelectedAndChildrenMenuAction, 1.0f);
      runForceSelectedAndChildrenMenuItem.setText(WorkflowEditorLrb.get("RUN_FORCE_SELECTED_AND_CHILDREN"));
      runForceSelectedAndChildrenMenuAction.addController(this);
      runForceMenu.add(runForceSelectedAndChildrenMenuItem);
      
      IdeAction runForceSelectedMenuAction = IdeAction.get(WorkflowContextMenu.RUN_FORCE_SELECTED_ACTION_ID);
      JMenuItem runForceSelectedMenuItem = menu.createMenuItem(runForceSelectedMenuAction, 1.0f);
      runForceSelectedMenuItem.setText(WorkflowEditorLrb.get("RUN_FORCE_RUN_SELECTED"));
      runForceSelectedMenuAction.addController(this);
      runForceMenu.add(runForceSelectedMenuItem);
  
      IdeAction runForceChildrenMenuAction = IdeAction.get(WorkflowContextMenu.RUN_FORCE_CHILDREN_ACTION_ID);
      JMenuItem runForceChildrenMenuItem = menu.createMenuItem(runForceChildrenMenuAction, 1.0f);
      runForceChildrenMenuItem.setText(WorkflowEditorLrb.get("RUN_FORCE_CHILDREN"));
      runForceChildrenMenuAction.addController(this);
      runForceMenu.add(runForceChildrenMenuItem);
      
      IdeAction runForceParentsMenuAction = IdeAction.get(WorkflowContextMenu.RUN_FORCE_PARENTS_ACTION_ID);
      JMenuItem runForceParentsMenuItem = menu.createMenuItem(runForceParentsMenuAction, 1.0f);
      runForceParentsMenuItem.setText(WorkflowEditorLrb.get("RUN_FORCE_PARENTS"));
      runForceParentsMenuAction.addController(this);
      runForceMenu.add(runForceParentsMenuItem);    
      
      IdeAction viewDataMenuAction = IdeAction.get ( WorkflowContextMenu.VIEW_DATA_ACTION_ID );
      JMenuItem viewDataMenuItem = menu.createMenuItem ( viewDataMenuAction, 1.0f );
      viewDataMenuItem.setText ( WorkflowEditorLrb.get ( "VIEW_DATA" ) );    
      viewDataMenuAction.addController ( this );          
  
      // Code generation submenu with four items: SQL or SQL script, each to clipboard or to file.
      // Each item matches one GenerateCode option that handleEvent passes on.
      JMenu copyCodeMenu = menu.createMenu ( WorkflowEditorLrb.get ( "GENERATE_CODE" ), null );        
  
      IdeAction copySQLToClipboardMenuAction = IdeAction.get ( WorkflowContextMenu.COPY_SQL_TO_CLIPBOARD_ACTION_ID );
      JMenuItem copySQLToClipboardMenuItem = menu.createMenuItem ( copySQLToClipboardMenuAction, 1.0f );
      copySQLToClipboardMenuItem.setText ( WorkflowEditorLrb.get ( "GENERATE_SQL_TO_CLIPBOARD" ) );
      copySQLToClipboardMenuAction.addController ( this );     
      copyCodeMenu.add ( copySQLToClipboardMenuItem );   
  
      IdeAction copySQLToFileMenuAction = IdeAction.get ( WorkflowContextMenu.COPY_SQL_TO_FILE_ACTION_ID );
      JMenuItem copySQLToFileMenuItem = menu.createMenuItem ( copySQLToFileMenuAction, 1.0f );
      copySQLToFileMenuItem.setText ( WorkflowEditorLrb.get ( "GENERATE_SQL_TO_FILE" ) );
      copySQLToFileMenuAction.addController ( this );       
      copyCodeMenu.add ( copySQLToFileMenuItem );
  
      IdeAction copyPLSQLToClipboardMenuAction = IdeAction.get ( WorkflowContextMenu.COPY_PLSQL_TO_CLIPBOARD_ACTION_ID );
      JMenuItem copyPLSQLToClipboardMenuItem = menu.createMenuItem ( copyPLSQLToClipboardMenuAction, 1.0f );
      copyPLSQLToClipboardMenuItem.setText ( WorkflowEditorLrb.get ( "GENERATE_SQL_SCRIPT_TO_CLIPBOARD" ) );
      copyPLSQLToClipboardMenuAction.addController ( this );     
      copyCodeMenu.add ( copyPLSQLToClipboardMenuItem );  
        
      IdeAction copyPLSQLToFileMenuAction = IdeAction.get ( WorkflowContextMenu.COPY_PLSQL_TO_FILE_ACTION_ID );
      JMenuItem copyPLSQLToFileMenuItem = menu.createMenuItem ( copyPLSQLToFileMenuAction, 1.0f );
      copyPLSQLToFileMenuItem.setText ( WorkflowEditorLrb.get ( "GENERATE_SQL_SCRIPT_TO_FILE" ) );
      copyPLSQLToFileMenuAction.addController ( this );     
      copyCodeMenu.add ( copyPLSQLToFileMenuItem );     
          
      IdeAction swapDataMenuAction = IdeAction.get ( WorkflowContextMenu.SWAP_BUILD_TEST_DATA_ID );
      JMenuItem swapDataMenuItem = menu.createMenuItem ( swapDataMenuAction, 1.0f );
      swapDataMenuItem.setText ( WorkflowEditorLrb.get ( "SWAP" ) );    
      swapDataMenuAction.addController ( this );
          
      // Everything in this block relies on a single selected node, so selectedNode and nodeType
      // are non-null here.
      if ( nodeCount == 1 )
      {
        // Labels are set only on items that are added. The isRequire checks and the text getters
        // accept the same node types, so an added item always gets a non-null text.
        if ( isRequirePrimaryEditMenu ( nodeType ) )
        {
          primaryEditMenuItem.setText ( getPrimaryEditMenuText ( nodeType ) );      
          menu.add ( primaryEditMenuItem , MenuConstants.SECTION_DYNAMIC_CTXT_MENU, true );
        }
        
        if ( isRequireSecondaryEditMenu ( nodeType ) ) 
        {
          secondaryEditMenuItem.setText ( getSecondaryEditMenuText ( nodeType ) );
          menu.add ( secondaryEditMenuItem, MenuConstants.SECTION_DYNAMIC_CTXT_MENU );
        }        
    
        if ( isRequireTertiaryEditMenu ( nodeType ) )
        {
          tertiaryEditMenuItem.setText ( getTertiaryEditMenuText ( nodeType) ); 
          menu.add ( tertiaryEditMenuItem, MenuConstants.SECTION_DYNAMIC_CTXT_MENU );    
        }

        // Run is added for every single node. Whether it can be used is left to update, which
        // checks the read-only flag and INVALID status.
        menu.add ( runMenuItem, MenuConstants.SECTION_DYNAMIC_CTXT_MENU, true );   
        
        // The force-run submenu appears only for a node with at least one parent or child, and
        // then loses the items that need what is missing. Example: a node with parents but no
        // children keeps only the selected and parents items. A node with children but no parents
        // keeps selected-and-children, selected and children.
        if ( selectedNode.hasParentNodes() || selectedNode.hasChildrenNodes() )
        {
          menu.add ( runForceMenu, MenuConstants.SECTION_DYNAMIC_CTXT_MENU, true );
          if ( !selectedNode.hasChildrenNodes() )
          {
            runForceMenu.remove(runForceSelectedAndChildrenMenuItem);
            runForceMenu.remove(runForceChildrenMenuItem);
          }
          if ( !selectedNode.hasParentNodes() )
          {
            runForceMenu.remove(runForceParentsMenuItem);        
          }
        }
        
        // View data is offered for data source, data profile, create table and update table nodes,
        // and for transform nodes other than BuildTextNodeRef. update decides from the node status
        // whether the item is enabled.
        if ( selectedNode instanceof DataSourceNode )
        {
          menu.add ( viewDataMenuItem, MenuConstants.SECTION_DYNAMIC_CTXT_MENU, true );                 
        }
        else if ( selectedNode instanceof DataProfileNode )
        {
          menu.add ( viewDataMenuItem, MenuConstants.SECTION_DYNAMIC_CTXT_MENU, true );                            
        }
        else if ( selectedNode instanceof CreateTableNode )
        {
          menu.add ( viewDataMenuItem, MenuConstants.SECTION_DYNAMIC_CTXT_MENU, true );                                      
        }
        else if ( selectedNode instanceof UpdateTableNode )
        {
          menu.add ( viewDataMenuItem, MenuConstants.SECTION_DYNAMIC_CTXT_MENU, true );                                      
        }
        else
        {
          if ( ( selectedNode instanceof AbstractTransformNode ) && ( !( selectedNode instanceof BuildTextNodeRef ) ) )
          {
          menu.add ( viewDataMenuItem, MenuConstants.SECTION_DYNAMIC_CTXT_MENU, true );                 
          }
        }

        /*
         * Build, model and test node context menus
         */
        if ( nodeType instanceof SuperviseBuildNodeType )
        {
          // The choice is made on the node's data type, not on the diagram node class. Supervised
          // build data gets models, results and compare entries; the four unsupervised build kinds
          // get models only; model and test nodes have loaders of their own.
          loadBuildNodeMenu(menu, view, selectedNode, workflowNode);
        }
        else if ( nodeType instanceof ClusteringBuildNodeType )
        {
          loadUnsupervisedBuildNodeMenu(menu, view, selectedNode, workflowNode);
        }
        else if ( nodeType instanceof AssociationBuildNodeType)
        {
          loadUnsupervisedBuildNodeMenu(menu, view, selectedNode, workflowNode);
        }
        else if ( nodeType instanceof AnomalyDetectionBuildNodeType)
        {
        	loadUnsupervisedBuildNodeMenu(menu, view, selectedNode, workflowNode);
        }
        else if ( nodeType instanceof FeatureExtractionBuildNodeType)
        {
        	loadUnsupervisedBuildNodeMenu(menu, view, selectedNode, workflowNode);
        }
        else if ( (Object) nodeType instanceof ModelNodeType )
        {
          loadModelNodeMenu(menu, view, selectedNode, workflowNode);
        }
        else if ( (Object) nodeType instanceof TestNodeType )
        {
          loadTestNodeMenu(menu, view, selectedNode, workflowNode);
        }      
      }
    
      if ( nodeCount == 1 )
      {
        // Swap appears only for a supervised build node whose data names both a build data source
        // and test data. update then needs one node and a writable workflow.
        if ( (selectedNode instanceof SupervisedBuildNode ) )
        {        
          if ( this.isSwappableDataSources ( selectedNode ) )
          {
            menu.add ( swapDataMenuItem , MenuConstants.SECTION_DYNAMIC_CTXT_MENU, true );
          }
        }
      }  
      
      if ( nodeCount == 1 )
      {
        // Code generation is offered only for data nodes other than BuildTextNodeRef whose status
        // is COMPLETE, READY or WARNING. update is looser and only rules out INVALID.
        if ( ( nodeType.getStatus ().equals ( NodeStatusType.COMPLETE ) ) || 
            ( nodeType.getStatus ().equals ( NodeStatusType.READY ) ) ||
            ( nodeType.getStatus ().equals ( NodeStatusType.WARNING ) ) )
        { 
          if ( ( selectedNode instanceof AbstractDataNode) && ( !( selectedNode instanceof BuildTextNodeRef ) ) )
          {
            menu.add ( copyCodeMenu , MenuConstants.SECTION_DYNAMIC_CTXT_MENU, true );                   
          }
        }    
      }
    } // view instanceof WorkflowEditor
  } // menuWillShow
  
  
  /**
   * True for each listed node data type and false for anything else, including null. update passes
   * null when no node is selected, so the primary edit stays disabled then.
   */
  private boolean isRequirePrimaryEditMenu ( NodeType nodeType )
  {
    boolean flag = false;
    
    if ( nodeType instanceof BuildNodeType )
    {
      flag = true;
    }
    else if ( (Object) nodeType instanceof DataSourceNodeType )
    {
      flag = true;
    }    
    else if ( (Object) nodeType instanceof DataProfileNodeType )
    {
      flag = true;
    }
    else if ( (Object) nodeType instanceof CreateTableNodeType )
    {
      flag = true;
    }
    else if ( nodeType instanceof UpdateTableNodeType )
    {
      flag = true;
    }
    else if ( (Object) nodeType instanceof ModelDetailsDataNodeType )
    {
      flag = true;
    }    
    else if ( (Object) nodeType instanceof ModelNodeType )
    {
      flag = true;
    }
    else if ( (Object) nodeType instanceof ApplyNodeType )
    {
      flag = true;
    }    
    else if ( (Object) nodeType instanceof JoinNodeType )
    {
      flag = true;
    }
    else if ( (Object) nodeType instanceof TestNodeType )
    {
      flag = true;
    }
    else if ( (Object) nodeType instanceof ColumnFilterNodeType )
    {
      flag = true;
    }
    else if ( (Object) nodeType instanceof AggregationNodeType )
    {
      flag = true;
    }
    else if ( (Object) nodeType instanceof FilterDetailsDataNodeType )
    {
      flag = true;
    }           
    else if ( (Object) nodeType instanceof SampleNodeType )
    {
      flag = true;
    }
    else if ( (Object) nodeType instanceof TransformationNodeType )
    {
      flag = true;
    }
    else if ( (Object) nodeType instanceof RowFilterNodeType )
    {
      flag = true;
    }
    else if ( (Object) nodeType instanceof BuildTextNodeType )
    {
      flag = true;
    }    
    else if ( (Object) nodeType instanceof ApplyTextNodeType )
    {
      flag = true;
    }    
    else if ( (Object) nodeType instanceof BuildTextNodeRefType )
    {
      flag = true;
    }     
    
    return ( flag );
  }
  
  /**
   * Build nodes always have a secondary edit. A data source node has one only once its source
   * table has a name of non-zero length. Example: a source table whose name has length zero gives
   * false, the same as having no source table at all.
   */
  private boolean isRequireSecondaryEditMenu ( NodeType nodeType )
  {
    boolean flag = false;
    
    if ( nodeType instanceof BuildNodeType )
    {
      flag = true;
    }    
    else if ( (Object) nodeType instanceof DataSourceNodeType )
    {
      DataSourceNodeType dsnType = (DataSourceNodeType) (Object) nodeType;
      flag = false;
      
	  if ( (dsnType.getSourceTable() != null) && (dsnType.getSourceTable().getName() != null) && (dsnType.getSourceTable().getName().length() != 0) )
	  {
	    flag = true;
	  }
    }
    
    return ( flag );
  }

  /**
   * Uses the same source-table test as the secondary check, but only data source nodes qualify. So
   * a build node gets two edit items, a data source with a named table gets three, and one without
   * a table gets only the primary edit.
   */
  private boolean isRequireTertiaryEditMenu ( NodeType nodeType )
  {
    boolean flag = false;
    
    if ( (Object) nodeType instanceof DataSourceNodeType )
    {
      DataSourceNodeType dsnType = (DataSourceNodeType) (Object) nodeType;
      flag = false;
      
	  if ( (dsnType.getSourceTable() != null) && (dsnType.getSourceTable().getName() != null) && (dsnType.getSourceTable().getName().length() != 0) )
	  {
	    flag = true;
	  }
    }
    
    return ( flag );
  }
  
  /**
   * instanceof is false only for null, so every real node gets the generic edit label. A null type
   * returns null, and no stack trace is printed because the else branch skips null.
   */
  private String getPrimaryEditMenuText ( NodeType nodeType )
  {
    String text = null;
    
    if ( nodeType instanceof NodeType )         // matches every node type
    {
      text = WorkflowEditorLrb.get ( "EDIT_NODE"  );  
    }
    else
    {
      if ( nodeType != null )
      {
        ( new Exception ( "Node type: " + nodeType.getClass ().getName () + " not handled in WorflowContextMenu.getPrimaryEditMenuText ()" ) ).printStackTrace ();
      }
    }
    
    return ( text );
  }
  
  /**
   * Labels for the two kinds isRequireSecondaryEditMenu accepts. Any other non-null type prints a
   * stack trace and yields null.
   */
  private String getSecondaryEditMenuText ( NodeType nodeType )
  {
    String text = null;
    
    if ( nodeType instanceof BuildNodeType )
    {
      text = WorkflowEditorLrb.get ( "BUILD_NODE_SECONDARY"  );  
    }
    else if ( (Object) nodeType instanceof DataSourceNodeType )
    {
      text = WorkflowEditorLrb.get ( "DATA_SOURCE_NODE_SECONDARY"  );  
    }
    else
    {
      if ( nodeType != null )
      {
        ( new Exception ( "Node type: " + nodeType.getClass ().getName () + " not handled in WorflowContextMenu.getSecondaryEditMenuText ()" ) ).printStackTrace ();
      }
    }  
    
    return ( text );
  }
  
  /**
   * Only data source nodes have a third edit label; every other type gives null.
   */
  private String getTertiaryEditMenuText ( NodeType nodeType )
  {
    String text = null;
    
    if ( (Object) nodeType instanceof DataSourceNodeType )
    {
      text = WorkflowEditorLrb.get ( "DATA_SOURCE_NODE_TERTIARY"  );  
    }
    
    return ( text );
  }
  
  /**
   * Nothing to undo when the menu closes, since menuWillShow keeps no references to the items it
   * built.
   */
  public void menuWillHide ( ContextMenu contextMenu )
  {
  }
  
  /**
   * True only for a supervised build node whose data has a build data source and whose test data
   * source names test data. menuWillShow uses it to decide whether to add the swap item.
   */
  private boolean isSwappableDataSources( AbstractNode node )
  {
    boolean isSwappable = false;
            
    if ( node instanceof SupervisedBuildNode )
    {
      SuperviseBuildNodeType type = ( SuperviseBuildNodeType ) node.getData ();
            
      if ( (type.getBuildDataSource() != null) && (type.getTestDataSource().getTestData() != null))
      { 
        isSwappable = true;
      }
    }
    
    return ( isSwappable );
  }
    
  /**
   * Fills the view-models submenu for a model node from the models its data lists. The submenu is
   * always added, but it is disabled when that list is empty.
   */
  private void loadModelNodeMenu(ContextMenu menu, View view, Node selectedNode, WorkflowNode workflowNode)
  {
    ModelNodeType modelNodeType = (ModelNodeType) (Object) ((ModelNode) selectedNode).getData();
    List models = MetaDataHelper.getModelsCollection(modelNodeType);
    
    boolean hasModels = models.size() > 0;
    
    // View model
    JMenu viewModelsMenu = (JMenu) menu.createMenu(WorkflowEditorLrb.get("VIEW_MODELS"), null);
    loadViewModelsMenuForModelNode(view, viewModelsMenu, models);
    menu.add(viewModelsMenu, MenuConstants.SECTION_DYNAMIC_CTXT_MENU, true);
    viewModelsMenu.setEnabled(hasModels);
  }
  
  /**
   * Builds one item per referenced model. The connection user is read first; if that fails, the
   * error is printed and userName stays null. One model from any other schema makes every label
   * schema.name. Example: user SALES with models SALES.M1 and HR.M2 gives labels SALES.M1 and
   * HR.M2, while SALES.M1 and SALES.M3 alone give M1 and M3.
   */
  private void loadViewModelsMenuForModelNode(View view, JMenu viewModelsMenu, List models)
  {
    Iterator it = null;
    ModelNodeType.Models.Model model = null;
    JMenuItem item = null;
    String modelName = null;
    String userName = null;
    
    try
    {
      Context localContext = view.getContext();
      WorkflowNode localWorkflowNode = (WorkflowNode) localContext.getNode();
      ConnectionFolder cf = localWorkflowNode.getConnectionFolder();
      userName = cf.getUserAccountName();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    
    boolean modelFromDifferentSchema = false;
    for(it = models.iterator(); it.hasNext();)
    {
      model = (ModelNodeType.Models.Model) it.next();
      
      if(model.getSchema().compareTo(userName) != 0)
      {
        modelFromDifferentSchema = true;
        break;
      }
    }
    
    // Cleared first so the submenu holds only the items made in this call.
    viewModelsMenu.removeAll();
    
    for(it = models.iterator(); it.hasNext();)
    {
      model = (ModelNodeType.Models.Model) it.next();
      
      String schemaName = model.getSchema();
      String fullModelName = model.getName();
      
      if(modelFromDifferentSchema)
      {
        modelName = schemaName + "." + fullModelName;
      }
      else
      {
        modelName = fullModelName;
      }
      
      item = new JMenuItem(modelName);
      // The model id travels as the action command. The click handler finds the model by that id,
      // so a schema prefix in the label does not matter.
      item.getModel().setActionCommand(model.getModelId());
      
      // Only models whose reference status is VALID can be clicked; the others show but stay
      // disabled.
      if(model.getStatus().equals(RefModelStatusType.VALID))
      {
        item.setEnabled(true);
      }
      else
      {
        item.setEnabled(false);
      }
      
      // Runs when a model item is clicked, possibly well after the menu was built. It reads the
      // selection again, looks the model up by id on that node, and then either starts the SVM
      // settings worker or opens the model's navigator node. Any other outcome, or an exception,
      // ends in an error dialog.
      item.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          try
          {
            JMenuItem eventMenuItem = (JMenuItem) e.getSource();
            String modelId = e.getActionCommand();
            
            // If the selection changed so that nothing usable is selected now, the click is
            // ignored without a message.
            Node selectedNode = getSelectedDiagramNode(view);
            
            if (selectedNode == null)
            { // We lost what we had originally selected somehow
              return;
            }
                        
            Context localContext = view.getContext();
            WorkflowNode localWorkflowNode = (WorkflowNode) localContext.getNode();
            
            // Only ModelNode is supported
            ModelNodeType.Models.Model model = null;
            if ((Object) selectedNode.getData() instanceof ModelNodeType)
            {              
              // The lookup is tried only when the node selected now is still a model node. Any
              // other node leaves model null, which shows the not-in-workflow error.
              model = MetaDataHelper.getModelUsingId((ModelNode) selectedNode, modelId);
            }  
            
            // Model must be found in the ModelNode
            if (model == null)
            {
              MessageDialog.error(eventMenuItem, WorkflowEditorLrb.get("MODEL_DISPLAY_MODEL_NOT_IN_WORKFLOW"),
                                  WorkflowEditorLrb.get("MODEL_DISPLAY_ERROR_TITLE"), null);
              return;      
            }            
            
            String modelOwner = model.getSchema();
                      
            // SVM models take a different route: LoadSVMModelViewer first reads the model settings
            // over a connection, and its finished step opens the viewer.
            if (model.getMiningAlgorithm().equals(MiningAlgorithmType.SUPPORT_VECTOR_MACHINES))
            {
              // Branch directly here and don't go through the model dialog for SVM models
              LoadSVMModelViewer svmviewer = new LoadSVMModelViewer(view, model, modelOwner, localContext);
              svmviewer.start();
              return;
            }
            else
            {
              // The navigator node is found by workflow, diagram node name, model schema and model
              // name. A null result falls through to the generic error below.
              BaseTreeNode baseTreeNode = ModelNodeUtils.findModelNode(localWorkflowNode, selectedNode.getData().getName(), model.getSchema(), model.getName());
              
              if (baseTreeNode != null)
              {
                EditorUtil.openDefaultEditorInFrame(baseTreeNode);
                return;
              }
    
            }
          
            // If we reach here, there's a failure
            MessageDialog.error(eventMenuItem, WorkflowEditorLrb.get("MODEL_DISPLAY_UNABLE_TO_GENERATE_NODE"),
                                WorkflowEditorLrb.get("MODEL_DISPLAY_ERROR_TITLE"), null);
          }
          catch (Exception ex)
          {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, 
                                                WorkflowEditorLrb.get("MODEL_DISPLAY_ERROR_TITLE"),
                                                WorkflowEditorLrb.get("MODEL_DISPLAY_UNABLE_TO_DISPLAY"), null);
          }      
        }
      });
      
      viewModelsMenu.add(item);
    }
  }
  
  /**
   * Builds the models, results and compare entries for a supervised build node. Models come from
   * the build data. Results are read only for classification and regression build nodes and stay
   * null for any other kind.
   */
  private void loadBuildNodeMenu( ContextMenu contextMenu, View view, Node node, WorkflowNode workflowNode)
  {
    // Get Models
    BuildNodeType buildNodeType = ( BuildNodeType ) ( Object ) ( ( AbstractBuildNode ) node ).getData ();    
    AbstractBuildNode buildNode = ( AbstractBuildNode ) node;      
    
    List modelsCollection = MetaDataHelper.getModelsCollection ( buildNodeType );    
    
    // hasModels drives the enabled state of both the models submenu and the results submenu.
    boolean hasModels = ( modelsCollection.size () > 0 ) ? true : false;
        
    // Get Results
    List resultsCollection = null;
    
    if ( node instanceof ClassificationBuildNode )
    {
      resultsCollection = MetaDataHelper.getClassResultsCollection ( buildNode );       
    }
    else if ( node instanceof RegressionBuildNode )
    {
      resultsCollection = MetaDataHelper.getRegressResultsCollection ( buildNode );       
    }
        
    // View model
    JMenu viewModelsMenu = ( JMenu ) contextMenu.createMenu ( WorkflowEditorLrb.get ( "VIEW_MODELS"  ), null );    
    // Filled before it is added, then enabled only when the build node has at least one model.
    this.loadViewModelsMenu ( view, viewModelsMenu, modelsCollection );
    contextMenu.add ( viewModelsMenu, MenuConstants.SECTION_DYNAMIC_CTXT_MENU, true ); 
    viewModelsMenu.setEnabled ( hasModels );
    
    // View results
    JMenu viewResultsMenu = ( JMenu ) contextMenu.createMenu ( WorkflowEditorLrb.get ( "VIEW_RESULTS"  ), null );  
    // loadViewResultsMenu sets the submenu's enabled state from whether any result exists, but the
    // call below replaces that with hasModels. So a node with models and no results gets an
    // enabled submenu whose items are all disabled.
    this.loadViewResultsMenu ( view, viewResultsMenu, modelsCollection, resultsCollection );
    contextMenu.add ( viewResultsMenu, MenuConstants.SECTION_DYNAMIC_CTXT_MENU, true );     
    viewResultsMenu.setEnabled ( hasModels );
    
    // View compare
    JMenuItem viewCompareMenuItem = new JMenuItem ( WorkflowEditorLrb.get ( "VIEW_COMPARE" ) );
    // The compare item is always added. loadViewClassCompareMenu enables it, and attaches a
    // listener, only when more than one result has a creation date.
    this.loadViewClassCompareMenu ( view, viewCompareMenuItem, resultsCollection );
    contextMenu.add ( viewCompareMenuItem, MenuConstants.SECTION_DYNAMIC_CTXT_MENU, true ); 
  }
  
  /**
   * Unsupervised build nodes only get the view-models submenu; no results or compare entries are
   * built for them.
   */
  private void loadUnsupervisedBuildNodeMenu( ContextMenu contextMenu, View view, Node node, WorkflowNode workflowNode)
  {
    // Get Models
    BuildNodeType buildNodeType = ( BuildNodeType ) ( Object ) ( ( AbstractBuildNode ) node ).getData ();    
    List modelsCollection = MetaDataHelper.getModelsCollection ( buildNodeType );    
    
    boolean hasModels = ( modelsCollection.size () > 0 ) ? true : false;
    	  
  	  // View model
  	  JMenu viewModelsMenu = ( JMenu ) contextMenu.createMenu ( WorkflowEditorLrb.get ( "VIEW_MODELS"  ), null );    
  	  this.loadViewModelsMenu ( view, viewModelsMenu, modelsCollection );
  	  contextMenu.add ( viewModelsMenu, MenuConstants.SECTION_DYNAMIC_CTXT_MENU, true ); 
  	  viewModelsMenu.setEnabled ( hasModels );
    }
  
  /**
   * One item per model of a build node, labelled with the bare model name. An item is enabled only
   * when the model has a creation date, so models not yet built show as disabled entries.
   */
  private void loadViewModelsMenu ( View view, JMenu viewModelsMenu, List models )
  {
    viewModelsMenu.removeAll ();
    
    for ( Iterator iter = models.iterator (); iter.hasNext (); )
    {
      ModelType model = ( ModelType ) iter.next ();
 
      JMenuItem menuItem = new JMenuItem ( model.getName () );
      
      if ( model.getCreationDate() != null )
      {
        menuItem.setEnabled ( true );
      }
      else
      {
        menuItem.setEnabled ( false );
      }
      
      menuItem.addActionListener ( new ActionListener ()
      {
         public void actionPerformed ( ActionEvent e )
         {
           try
           {
            JMenuItem eventMenuItem = ( JMenuItem ) e.getSource ();
            // The label doubles as the lookup key: getModelType and findModelNode both receive it,
            // so it has to stay the plain model name.
            String menuItemText = eventMenuItem.getText ();
                    
            AbstractNode node = getSelectedDiagramNode ( view ); // we lost what we had originally selected somehow
           
            if ( node == null )
            {
              return;
            }
            
            Context localContext = view.getContext (  );
            WorkflowNode localWorkflowNode = ( WorkflowNode ) localContext.getNode (  );
                        
            ModelType model = null;
            
            // Only a build node can resolve the model. If the selection now holds another kind of
            // node, model stays null and the not-in-workflow error shows.
            if ( node.getData() instanceof BuildNodeType )
            {              
              model = MetaDataHelper.getModelType ( (AbstractBuildNode)node, menuItemText );	      
            }  
            
            if ( model == null )
            {
              MessageDialog.error ( eventMenuItem, WorkflowEditorLrb.get ( "MODEL_DISPLAY_MODEL_NOT_IN_WORKFLOW" ), 
                                    WorkflowEditorLrb.get ( "MODEL_DISPLAY_ERROR_TITLE" ), null );
              return;      
            }            
            
            ConnectionFolder cf = localWorkflowNode.getConnectionFolder (  );             
            // For build nodes the owner is always the connection's user. The model and test node
            // menus instead take the owner from each model's schema.
            String modelOwner = cf.getUserAccountName (  );	          
              		
	          // Classification and regression SVM model types both take the background settings
	          // route; every other model type opens its navigator node directly.
	          if ( (model instanceof CSupportVectorMachineModelType) || ((Object) model instanceof RSupportVectorMachineModelType) )
	          {
              // branch directly here and don't go through the model dialog for svm models
              LoadSVMModelViewer svmviewer = new LoadSVMModelViewer ( view, model, modelOwner, localContext );
              svmviewer.start ();
              return;               
            }
            else
            {
              // The schema argument is null here, and the label is passed as the model name.
              BaseTreeNode baseTreeNode = ModelNodeUtils.findModelNode ( localWorkflowNode, node.getData ().getName (), null, menuItemText );
                
              if ( baseTreeNode != null ) 
              {
                EditorUtil.openDefaultEditorInFrame ( baseTreeNode );
	              return; 
              }
   
            }
          
            // if we reach this point then there is a failure
            MessageDialog.error ( eventMenuItem, WorkflowEditorLrb.get ( "MODEL_DISPLAY_UNABLE_TO_GENERATE_NODE" ), 
                                             WorkflowEditorLrb.get ( "MODEL_DISPLAY_ERROR_TITLE" ), null );
           }
           catch ( Exception ex )
           {
             ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex, 
                                                   WorkflowEditorLrb.get ( "MODEL_DISPLAY_ERROR_TITLE" ),
                                                   WorkflowEditorLrb.get ( "MODEL_DISPLAY_UNABLE_TO_DISPLAY" ), null );
           }      
        }
      });
            
      viewModelsMenu.add ( menuItem );
    }
  }
  
  /**
   * Fills the view-results submenu. Results are indexed by name, and when two share a name the
   * later one wins. An item is enabled only when a result carries the model's name and the model
   * has a creation date. Example: models A and B, one result named A, and A built gives A enabled
   * and B disabled.
   */
  private void loadViewResultsMenu ( View view, JMenu viewResultsMenu, List models, List results )
  {
    viewResultsMenu.removeAll ();
    
    Map resultsMap = new HashMap ();
    
    MiningResultType result = null;
        
    for ( Iterator iter = results.iterator (); iter.hasNext (); )
    {    
      result = ( MiningResultType ) iter.next ();
      
      resultsMap.put ( result.getName(), result );
    }
    
    // Enabled when at least one result exists; loadBuildNodeMenu overrides this right after the
    // call.
    viewResultsMenu.setEnabled ( ( resultsMap.size () != 0 ) ? true : false );
    
    for ( Iterator iter = models.iterator (); iter.hasNext (); )
    {
      ModelType model = ( ModelType ) iter.next ();
      
      JMenuItem menuItem = new JMenuItem ( model.getName () );

      if ( ( result = ( MiningResultType ) resultsMap.get ( model.getName() ) ) != null )
      {
        if ( model.getCreationDate() != null )
        {
          menuItem.setEnabled ( true );
        }
        else
        {
          menuItem.setEnabled ( false );
        }      
      }
      else
      {
        menuItem.setEnabled ( false );
      }
      
      viewResultsMenu.add ( menuItem );

      // On click, the build node is read again from the selection and the result with the clicked
      // name is found in its classification or regression results. A result node is then built and
      // opened. Exceptions here are only printed, unlike the models menu, which shows a dialog.
      menuItem.addActionListener ( new ActionListener ()
      {
         public void actionPerformed ( ActionEvent e )
         {
           try
           {
            JMenuItem eventMenuItem = ( JMenuItem ) e.getSource ();
            String menuItemText = eventMenuItem.getText ();
            
            AbstractNode node = getSelectedDiagramNode ( view );
            
            if ( node == null )
            {
              return;
            }
           
            AbstractBuildNode buildNode = ( AbstractBuildNode ) node;
            TestResultNode resultNode = null;

            if ( buildNode instanceof ClassificationBuildNode )
            {
              List resultsCollection = MetaDataHelper.getClassResultsCollection ( buildNode );
            
              Context localContext = view.getContext (  );
              WorkflowNode localWorkflowNode = ( WorkflowNode ) localContext.getNode (  );            
              ConnectionFolder cf = localWorkflowNode.getConnectionFolder (  ); 
              String userName = cf.getUserAccountName();             
              String resultName = menuItemText;
                      
              ClassificationBuildNodeType nodeType = ( ClassificationBuildNodeType ) ( ( AbstractBuildNode ) buildNode ).getData ();
         
              ClassificationResultType result = null;
      
              // The loop keeps the first result whose name equals the label. With no match, result
              // is passed on as null.
              for (Iterator iter = resultsCollection.iterator(); iter.hasNext(); )
              {
                ClassificationResultType candidate = (ClassificationResultType) iter.next();
      
                if (candidate.getName().equals(menuItemText))
                {
                  result = candidate;
                  break;
                }
              }
           
              // The build-node overload is used, so the result node URL has no schema segment.
              resultNode = createClassTestResultNode ( localContext, localWorkflowNode, userName, resultName, nodeType, result );
            }
            else if ( buildNode instanceof RegressionBuildNode )
            {
              List resultsCollection = MetaDataHelper.getRegressResultsCollection ( buildNode );
            
              Context localContext = view.getContext (  );
              WorkflowNode localWorkflowNode = ( WorkflowNode ) localContext.getNode (  );            
              ConnectionFolder cf = localWorkflowNode.getConnectionFolder (  ); 
              String userName = cf.getUserAccountName();             
              String resultName = menuItemText;
                      
              RegressionBuildNodeType nodeType = ( RegressionBuildNodeType ) ( ( AbstractBuildNode ) buildNode ).getData ();
         
              RegressionResultType result = null;
      
              for (Iterator iter = resultsCollection.iterator(); iter.hasNext(); )
              {
                RegressionResultType candidate = (RegressionResultType) iter.next();
      
                if (candidate.getName().equals(menuItemText))
                {
                  result = candidate;
                  break;
                }
              }
              
              resultNode = createRegressTestResultNode ( localContext, localWorkflowNode, userName, resultName, nodeType, result );
            }
                                 
            if ( resultNode != null )
            {
              EditorUtil.openDefaultEditorInFrame( resultNode );
              return;
            }
            
            MessageDialog.error ( eventMenuItem, WorkflowEditorLrb.get ( "MODEL_DISPLAY_UNABLE_TO_GENERATE_NODE" ), 
                 WorkflowEditorLrb.get ( "MODEL_DISPLAY_ERROR_TITLE" ), null );
          }
          catch ( Exception ex )
          {
            ex.printStackTrace();
          }      
        }
      
      });
    }
  }
  
  /**
   * Counts the results that have a creation date and enables compare only when there is more than
   * one. Example: three results of which one was never created leave two, so compare is enabled. A
   * single usable result leaves it disabled, with no listener attached.
   */
  private void loadViewClassCompareMenu ( View view, JMenuItem viewCompareMenuItem, List results )
  {
    List usableResults = new ArrayList ();
    
    MiningResultType result;
    
    for ( Iterator iter = results.iterator (); iter.hasNext (); )
    {
      result = ( MiningResultType ) iter.next ();
            
      if ( result.getCreationDate() != null )
      {
        usableResults.add ( result );
      } 
    }
    
    viewCompareMenuItem.setEnabled ( ( usableResults.size () > 1 ) ? true : false );
    
    if ( usableResults.size () > 1 )
    {
      // On click, the list is rebuilt from the node data, again keeping only results with a
      // creation date, so the compare view reflects the node as it is at click time.
      viewCompareMenuItem.addActionListener ( new ActionListener ()
      {
         public void actionPerformed ( ActionEvent e )
         {
           try
           {
            JMenuItem eventMenuItem = ( JMenuItem ) e.getSource ();
            
            AbstractNode node = getSelectedDiagramNode ( view );
            
            if ( node == null )
            {
              return;
            }
           
            AbstractBuildNode buildNode = ( AbstractBuildNode ) node;
            TestCompareNode compareNode = null;

            if ( buildNode instanceof ClassificationBuildNode )
            {
              ClassificationBuildNodeType nodeType = ( ClassificationBuildNodeType ) ( ( AbstractBuildNode ) buildNode ).getData ();
              
              Context localContext = view.getContext (  );
              WorkflowNode localWorkflowNode = ( WorkflowNode ) localContext.getNode (  );
              
              List results = null;
              
              // With no results element on the node data, results stays null and is handed to the
              // compare factory as it is.
              if ( nodeType.getResults() != null )
              {
                results = new ArrayList();
                
                Iterator itr = nodeType.getResults().getClassificationResult().iterator();
         
                while ( itr.hasNext() )
                {
                  MiningResultType tmp = (ClassificationResultType) itr.next();
                  
                  if ( tmp.getCreationDate() != null )
                  {
                    results.add(tmp);
                  }
                }
              }
              
              // The classification compare overload for build nodes takes no user name, while the
              // regression one below does.
              compareNode = createClassTestCompareNode ( localContext, localWorkflowNode, nodeType, results );                    
            }
            else if ( buildNode instanceof RegressionBuildNode )
            {
              RegressionBuildNodeType nodeType = ( RegressionBuildNodeType ) ( ( AbstractBuildNode ) buildNode ).getData ();
                                 
              Context localContext = view.getContext (  );
              WorkflowNode localWorkflowNode = ( WorkflowNode ) localContext.getNode (  );
              ConnectionFolder cf = localWorkflowNode.getConnectionFolder (  ); 
              String userName = cf.getUserAccountName();             
              
              List results = null;
              
              if ( nodeType.getResults() != null )
              {
                results = new ArrayList();
                
                Iterator itr = nodeType.getResults().getRegressionResult().iterator();
         
                while ( itr.hasNext() )
                {
                  MiningResultType tmp = (RegressionResultType) itr.next();
                  
                  if ( tmp.getCreationDate() != null )
                  {
                    results.add(tmp);
                  }
                }
              }
              
              compareNode = createRegressTestCompareNode(localContext, localWorkflowNode, userName, nodeType, results);             
            }
                                 
            if ( compareNode != null )
            {
              EditorUtil.openDefaultEditorInFrame ( compareNode );                
              return;
            }
            
            MessageDialog.error ( eventMenuItem, WorkflowEditorLrb.get ( "MODEL_DISPLAY_UNABLE_TO_GENERATE_NODE" ), 
                 WorkflowEditorLrb.get ( "MODEL_DISPLAY_ERROR_TITLE" ), null );                    
          }
          catch ( Exception ex )
          {
            ex.printStackTrace();
          }      
        }
      
      });
    }
  }  
  
  
  /**
   * Builds the models, results and compare entries for a test node. Unlike the build node path,
   * results come from the test node whatever its mining function is.
   */
  private void loadTestNodeMenu( ContextMenu contextMenu, View view, Node node, WorkflowNode workflowNode)
  {
    // Get Models
    TestNodeType testNodeType = ( TestNodeType ) ( Object ) ( ( TestNode ) node ).getData ();    
    TestNode testNode = ( TestNode ) node;    
    
    List modelsCollection = MetaDataHelper.getModelsCollection ( testNodeType );    
    
    boolean hasModels = ( modelsCollection.size () > 0 ) ? true : false;
    
    // Get Results
    List resultsCollection = MetaDataHelper.getResultsCollection ( testNode );     
     
    // View model
    JMenu viewModelsMenu = ( JMenu ) contextMenu.createMenu ( WorkflowEditorLrb.get ( "VIEW_MODELS" ), null );    
    this.loadViewTestModelsMenu ( view, viewModelsMenu, modelsCollection );
    contextMenu.add ( viewModelsMenu, MenuConstants.SECTION_DYNAMIC_CTXT_MENU, true ); 
    // hasModels governs both submenus here too, replacing the state loadViewTestResultsMenu sets.
    viewModelsMenu.setEnabled ( hasModels );
    
    // View results
    JMenu viewResultsMenu = ( JMenu ) contextMenu.createMenu ( WorkflowEditorLrb.get ( "VIEW_RESULTS" ), null );    
    this.loadViewTestResultsMenu ( view, viewResultsMenu, modelsCollection, resultsCollection );
    contextMenu.add ( viewResultsMenu, MenuConstants.SECTION_DYNAMIC_CTXT_MENU, true ); 
    viewResultsMenu.setEnabled ( hasModels );
    
    // View compare
    JMenuItem viewCompareMenuItem = new JMenuItem ( WorkflowEditorLrb.get ( "VIEW_COMPARE" ) );
    this.loadViewTestCompareMenu ( view, viewCompareMenuItem, resultsCollection );
    contextMenu.add ( viewCompareMenuItem, MenuConstants.SECTION_DYNAMIC_CTXT_MENU, true ); 
  }
  
  /**
   * Applies the same schema-prefix rule as the model node menu, to the models a test node tests.
   * Here, though, every item is enabled whatever the model's status. The model id is kept as the
   * action command for the click lookup.
   */
  private void loadViewTestModelsMenu ( View view, JMenu viewModelsMenu, List models )
  {
    Iterator itr;
    TestModelType.Model model;
    JMenuItem menuItem;
    String modelName;
    String modelSchema;
    
    String userName = null;
    
    try
    {
      Context localContext = view.getContext (  );
      WorkflowNode localWorkflowNode = ( WorkflowNode ) localContext.getNode (  );
      ConnectionFolder cf = localWorkflowNode.getConnectionFolder (  ); 
      userName = cf.getUserAccountName();
    }
    catch ( Exception ex )
    {
      ex.printStackTrace ();
    }
    
    // Set when any tested model lives in a schema other than the connection user's. One such model
    // is enough to make all labels schema-qualified.
    boolean isExternalTest = false;
    for(itr = models.iterator (); itr.hasNext (); )
    {
      model = ( TestModelType.Model ) itr.next ();
      if(model.getSchema ().compareTo(userName) != 0)
      {
        isExternalTest = true;
        break;
      }
    }
    
    viewModelsMenu.removeAll ();
    
    for ( itr = models.iterator (); itr.hasNext (); )
    {
      model = ( TestModelType.Model ) itr.next ();
      
      modelSchema = model.getSchema();
      if (isExternalTest)
      {
        modelName = modelSchema + "." + model.getName ();
      }
      else
      {
        modelName = model.getName();
      }
 
      menuItem = new JMenuItem ( modelName );
      menuItem.getModel().setActionCommand(model.getModelId());
      menuItem.setEnabled(true);
      menuItem.addActionListener ( new ActionListener ()
      {
         public void actionPerformed ( ActionEvent e2 )
         {
           try
           {
            JMenuItem eventMenuItem = ( JMenuItem ) e2.getSource ();
            String modelId = e2.getActionCommand();
            
            Node node = getSelectedDiagramNode ( view );
            
            if ( node == null )
            {
              return;
            }
                        
            Context localContext = view.getContext (  );
            WorkflowNode localWorkflowNode = ( WorkflowNode ) localContext.getNode (  );
            
            TestModelType.Model model = null;
            if ( (Object) node.getData() instanceof TestNodeType )
            {              
              model = MetaDataHelper.getModelUsingId( (TestNode)node, modelId );	      
            }  
            
            if ( model == null )
            {
              MessageDialog.error ( eventMenuItem, WorkflowEditorLrb.get ( "MODEL_DISPLAY_MODEL_NOT_IN_WORKFLOW" ), 
                                    WorkflowEditorLrb.get ( "MODEL_DISPLAY_ERROR_TITLE" ), null );
              return;      
            }
            
            // The owner handed to the SVM worker is the model's own schema, not the connection
            // user.
            String userName = model.getSchema();
                      
            if ( model.getMiningAlgorithm().equals(MiningAlgorithmType.SUPPORT_VECTOR_MACHINES) )
            {
              LoadSVMModelViewer svmviewer = new LoadSVMModelViewer ( view, model, userName, localContext );
              svmviewer.start ();
              return;               
            }
            else
            {
              // Looked up with the test node's name plus the model's schema and name.
              BaseTreeNode baseTreeNode = ModelNodeUtils.findModelNode ( localWorkflowNode, 
                  node.getData ().getName (), model.getSchema(), model.getName() );
                
              if ( baseTreeNode != null ) 
              {
                EditorUtil.openDefaultEditorInFrame ( baseTreeNode );
	            return; 
              }
            }
          
            // if we reach this point then there is a failure
            MessageDialog.error ( eventMenuItem, WorkflowEditorLrb.get ( "MODEL_DISPLAY_UNABLE_TO_GENERATE_NODE" ), 
                                  WorkflowEditorLrb.get ( "MODEL_DISPLAY_ERROR_TITLE" ), null );                    
           }
           catch ( Exception ex )
           {
             ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex, 
                                                   WorkflowEditorLrb.get ( "MODEL_DISPLAY_ERROR_TITLE" ),
                                                   WorkflowEditorLrb.get ( "MODEL_DISPLAY_UNABLE_TO_DISPLAY" ), null );
           }
        }
      });
            
      viewModelsMenu.add(menuItem);
    }
  }
  
  /**
   * Fills the test results submenu. Results are keyed by model id here, not by name as in the
   * build node version, so items match results through the id stored as each item's action
   * command. An item is enabled only when some result carries that item's model id.
   */
  private void loadViewTestResultsMenu ( View view, JMenu viewResultsMenu, List models, List results )
  {
    Iterator itr;
    TestModelType.Model model;
    JMenuItem menuItem;
    String modelName;
    String modelSchema;
    
    String userName = null;
    
    try
    {
      Context localContext = view.getContext (  );
      WorkflowNode localWorkflowNode = ( WorkflowNode ) localContext.getNode (  );
      ConnectionFolder cf = localWorkflowNode.getConnectionFolder (  ); 
      userName = cf.getUserAccountName();
    }
    catch ( Exception ex )
    {
      ex.printStackTrace ();
    }
    
    boolean isExternalTest = false;
    for(itr = models.iterator (); itr.hasNext (); )
    {
      model = ( TestModelType.Model ) itr.next ();
      if(model.getSchema ().compareTo(userName) != 0)
      {
        isExternalTest = true;
        break;
      }
    }
    
    viewResultsMenu.removeAll ();
    
    Map resultsMap = new HashMap ();
    MiningResultType result;
        
    for ( itr = results.iterator (); itr.hasNext (); )
    {    
      result = ( MiningResultType ) itr.next ();
      resultsMap.put (result.getModelId (), result);
    }
    
    // loadTestNodeMenu replaces this with hasModels right after the call.
    viewResultsMenu.setEnabled ( ( resultsMap.size () != 0 ) ? true : false );
    
    for ( itr = models.iterator (); itr.hasNext (); )
    {
      model = ( TestModelType.Model ) itr.next ();
      
      modelSchema = model.getSchema();
      if (isExternalTest)
      {
        modelName = modelSchema + "." + model.getName ();
      }
      else
      {
        modelName = model.getName();
      }
      
      menuItem = new JMenuItem ( modelName );
      menuItem.getModel().setActionCommand(model.getModelId());
      
      if ( ( result = ( MiningResultType ) resultsMap.get ( model.getModelId() ) ) != null )
      {
        menuItem.setEnabled ( true );
      }
      else
      {
        menuItem.setEnabled ( false );
      }
      
      viewResultsMenu.add ( menuItem );
      
      menuItem.addActionListener ( new ActionListener ()
      {
        public void actionPerformed ( ActionEvent e2 )
        {
          try
          {
            JMenuItem eventMenuItem = ( JMenuItem ) e2.getSource ();
            String menuItemText = eventMenuItem.getText ();
            
            Node node = getSelectedDiagramNode ( view );
            
            if ( node == null )
            {
              return;
            }
           
            // The id comes from the clicked item, so a schema prefix in the label does not affect
            // matching.
            String modelId = e2.getActionCommand();
            TestNode testNode = ( TestNode ) node;
            TestResultNode resultNode = null;
               
            TestNodeType nodeType = ( TestNodeType ) ( Object ) testNode.getData ();
          
            // The test node's mining function picks classification or regression. Any other
            // function leaves resultNode null and shows the error.
            if ( nodeType.getTestModels().getMiningFunction ().equals(MiningFunctionType.CLASSIFICATION))
            {
              List resultsCollection = MetaDataHelper.getClassResultsCollection ( testNode );
            
              Context localContext = view.getContext (  );
              WorkflowNode localWorkflowNode = ( WorkflowNode ) localContext.getNode (  );            
              ConnectionFolder cf = localWorkflowNode.getConnectionFolder (  ); 
              String userName = cf.getUserAccountName();             
              // resultName is the item label, which includes the schema prefix when the tested
              // models span schemas.
              String resultName = menuItemText;
         
              ClassificationResultType result = null;
      
              for (Iterator iter = resultsCollection.iterator(); iter.hasNext(); )
              {
                ClassificationResultType candidate = (ClassificationResultType) iter.next();
      
                // On an id match, userName is replaced by the schema of the tested model with that
                // id, and that schema becomes a segment of the result node URL. Example: a model
                // in schema HR yields a path ending in Result/HR/ followed by the label.
                if (candidate.getModelId().equals(modelId))
                {
                  result = candidate;
                  TestModelType testModels = nodeType.getTestModels();
                  Iterator itr = testModels.getModel().iterator();
         
                  while (itr.hasNext())
                  {
                    TestModelType.Model tmp = (TestModelType.Model) itr.next();
          
                    if (tmp.getModelId().equals(modelId))
                    {
                      userName = tmp.getSchema();
                      break;
                    }
                  }
                  
                  break;
                }
              }
                     
              // The test node overloads are used here. Their URLs include the user name, so
              // results of the same name from different schemas get separate nodes.
              resultNode = createClassTestResultNode ( localContext, localWorkflowNode, userName, resultName, nodeType, result );
            }
            else if ( nodeType.getTestModels().getMiningFunction ().equals(MiningFunctionType.REGRESSION))
            {
              List resultsCollection = MetaDataHelper.getRegressResultsCollection ( testNode );
            
              Context localContext = view.getContext (  );
              WorkflowNode localWorkflowNode = ( WorkflowNode ) localContext.getNode (  );            
              ConnectionFolder cf = localWorkflowNode.getConnectionFolder (  ); 
              String userName = cf.getUserAccountName();             
              String resultName = menuItemText;
                      
              RegressionResultType result = null;
      
              for (Iterator iter = resultsCollection.iterator(); iter.hasNext(); )
              {
                RegressionResultType candidate = (RegressionResultType) iter.next();
      
                // Regression results are matched by the model id stored on the item.
                if (candidate.getModelId().equals(modelId))
                {
                  result = candidate;
                  TestModelType testModels = nodeType.getTestModels();
                  Iterator itr = testModels.getModel().iterator();
         
                  while (itr.hasNext())
                  {
                    TestModelType.Model tmp = (TestModelType.Model) itr.next();
          
                    if (tmp.getModelId().equals(modelId))
                    {
                      userName = tmp.getSchema();
                      break;
                    }
                  }
       
                  break;
                }
              }
              
              resultNode = createRegressTestResultNode ( localContext, localWorkflowNode, userName, resultName, nodeType, result );
            }
                                 
            if ( resultNode != null )
            {
              EditorUtil.openDefaultEditorInFrame( resultNode );
              return;
            }
            
            MessageDialog.error ( eventMenuItem, WorkflowEditorLrb.get ( "MODEL_DISPLAY_UNABLE_TO_GENERATE_NODE" ), 
                 WorkflowEditorLrb.get ( "MODEL_DISPLAY_ERROR_TITLE" ), null );
          }
          catch ( Exception ex )
          {
            ex.printStackTrace();
          }      
        }
      
      });
    }
  }  
  
  /**
   * Follows the same rule as loadViewClassCompareMenu: compare is enabled and wired only when more
   * than one result has a creation date.
   */
  private void loadViewTestCompareMenu ( View view, JMenuItem viewCompareMenuItem, List results )
  {
    List usableResults = new ArrayList ();
    
    MiningResultType result;
    
    for ( Iterator iter = results.iterator (); iter.hasNext (); )
    {
      result = ( MiningResultType ) iter.next ();
            
      if ( result.getCreationDate() != null )
      {
        usableResults.add ( result );
      }
    }
    
    viewCompareMenuItem.setEnabled ( ( usableResults.size () > 1 ) ? true : false );
    
    if ( usableResults.size () > 1 )
    {
      viewCompareMenuItem.addActionListener ( new ActionListener ()
      {
         public void actionPerformed ( ActionEvent e )
         {
           try
           {
            JMenuItem eventMenuItem = ( JMenuItem ) e.getSource ();
            
            Node node = getSelectedDiagramNode ( view );
            
            if ( node == null )
            {
              return;
            }
           
            TestNode testNode = ( TestNode ) node;
            TestCompareNode compareNode = null;
         
            TestNodeType nodeType = ( TestNodeType ) ( Object ) testNode.getData ();
            
            // Classification and regression are tested with two separate ifs. A test node has one
            // mining function, so at most one branch runs.
            if ( nodeType.getTestModels().getMiningFunction ().equals(MiningFunctionType.CLASSIFICATION))
            {
              Context localContext = view.getContext (  );
              WorkflowNode localWorkflowNode = ( WorkflowNode ) localContext.getNode (  );
              ConnectionFolder cf = localWorkflowNode.getConnectionFolder (  );           
              String userName = cf.getUserAccountName();    
              
              List results;
              
              // An empty result list passes null, not an empty list, to the compare factory.
              if (nodeType.getResults().getClassificationResult().size() > 0)
              {
                results = new ArrayList();
                
                Iterator itr = nodeType.getResults().getClassificationResult().iterator();
         
                while (itr.hasNext())
                {
                  MiningResultType tmp = (ClassificationResultType) itr.next();
                  
                  if ( tmp.getCreationDate() != null )
                  {
                    results.add(tmp);
                  }
                }
              }
              else
              {
                results = null;
              }
              
              compareNode = createClassTestCompareNode(localContext, localWorkflowNode, userName, nodeType, results);   
            }
            
            if ( nodeType.getTestModels().getMiningFunction ().equals(MiningFunctionType.REGRESSION))
            {
              Context localContext = view.getContext (  );
              WorkflowNode localWorkflowNode = ( WorkflowNode ) localContext.getNode (  );
              ConnectionFolder cf = localWorkflowNode.getConnectionFolder (  );           
              String userName = cf.getUserAccountName();    
              
              List results;
              
              if (nodeType.getResults().getRegressionResult().size() > 0)
              {
                results = new ArrayList();
                
                Iterator itr = nodeType.getResults().getRegressionResult().iterator();
         
                while (itr.hasNext())
                {
                  MiningResultType tmp = (RegressionResultType) itr.next();
                  
                  if ( tmp.getCreationDate() != null )
                  {
                    results.add(tmp);
                  }
                }
              }
              else
              {
                results = null;
              }
              
              compareNode = createRegressTestCompareNode(localContext, localWorkflowNode, userName, nodeType, results); 
            }
                                 
            if ( compareNode != null )
            {
              EditorUtil.openDefaultEditorInFrame ( compareNode );                
              return;
            }
            
            MessageDialog.error ( eventMenuItem, WorkflowEditorLrb.get ( "MODEL_DISPLAY_UNABLE_TO_GENERATE_NODE" ), 
                                  WorkflowEditorLrb.get ( "MODEL_DISPLAY_ERROR_TITLE" ), null );                    
          }
          catch ( Exception ex )
          {
            ex.printStackTrace();
          }      
        }
      
      });
    }
  }  
  
  /**
   * Returns the first object the engine reports as selected when it is a workflow node. A
   * non-editor view, a missing engine, or a first object that is a link gives null. The click
   * handlers call it so they act on the selection at click time.
   */
  private AbstractNode getSelectedDiagramNode ( View view )
  {
    AbstractNode selectedNode = null;
    
    if ( view instanceof WorkflowEditor )
    {
      IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine ( (( ( WorkflowEditor) view) ).getActiveManagerView () );
      
      if ( engine != null )
      {      

        Enumeration e2 = engine.getSelectedObjects (  );
    
        // Only the first element is examined, so with several objects selected the result depends
        // on the engine's enumeration order.
        Object obj = e2.nextElement (  );

        if ( obj instanceof AbstractNode )
        {
          selectedNode = ( AbstractNode ) obj;
        }
      }
    }
      
    return selectedNode;
  }
  
  /**
   * Builds or finds the result node for a build node's classification result. The URL path is the
   * workflow path plus /Result/ and the result name. Example: workflow path /c/wf and result R1
   * give /c/wf/Result/R1. The setters run on every call, so a node found again gets the current
   * result data, context and connection folder.
   */
  public static  TestResultNode createClassTestResultNode ( Context localContext, WorkflowNode localWorkflowNode, String userName, String resultName, ClassificationBuildNodeType nodeType, ClassificationResultType result ) 
    throws Exception
  {
    URL url = null;
    TestResultNode resultNode = null;
    
    ConnectionFolder cf = localWorkflowNode.getConnectionFolder ();
    
    String urlString = localWorkflowNode.getURL (  ).getPath (  ) + "/" + "Result" + "/" + resultName;
    url = URLFactory.newURL ( DMURLFileSystemHelper.getProtocol(), urlString );
    resultNode = ( TestResultNode ) NodeFactory.findOrCreate ( TestResultNode.class, url ); 
    
    if ( resultNode != null )
    {
      // The repository data wraps the build node data and the chosen result. result can be null
      // when no result matched the clicked label.
      ClassTestResult rroResult = new ClassTestResult ( localContext, nodeType, result );
      
      resultNode.setRepositoryData ( rroResult );

      resultNode.setURL ( url );
      resultNode.setResultName ( resultName );
      resultNode.setUserName ( userName );
      resultNode.setContext ( localContext );
      resultNode.setConnectionFolder ( cf ); 
      resultNode.setClassificationTest ( true );
    }
    
    return ( resultNode );
  }
  
  /**
   * Builds or finds the compare node for a classification build node at the workflow path plus
   * /Compare/ and the node name, so each build node maps to one compare node. Every entry of
   * results becomes a ClassTestResult in list order, and results must be non-null because it is
   * iterated.
   */
  public static  TestCompareNode createClassTestCompareNode ( Context localContext, WorkflowNode localWorkflowNode, ClassificationBuildNodeType nodeType, List results ) 
    throws Exception
  {
    URL url = null;
    TestCompareNode compareNode = null;
    
    ConnectionFolder cf = localWorkflowNode.getConnectionFolder ();
    
    String urlString = localWorkflowNode.getURL (  ).getPath (  ) + "/" + "Compare" + "/" + nodeType.getName ();
    url = URLFactory.newURL ( DMURLFileSystemHelper.getProtocol(), urlString );
    compareNode = ( TestCompareNode ) NodeFactory.findOrCreate ( TestCompareNode.class, url );
    
    if ( compareNode != null )
    {
      ClassTestResult compareTest;
      List testResults = new ArrayList();

      MiningResultType result;
      
      for (Iterator iter = results.iterator(); iter.hasNext();)
      {
        result = (MiningResultType) iter.next();
        
        compareTest = new ClassTestResult ( localContext, nodeType, result );  
        testResults.add(compareTest);
      }
         
      compareNode.setTestResults (testResults );
      
      compareNode.setURL ( url );          
      compareNode.setContext ( localContext );
      compareNode.setConnectionFolder ( cf );
      compareNode.setClassificationTest ( true );
    }
    
    return ( compareNode );
  }
  
  /**
   * Regression counterpart of the classification result factory. It uses the same /Result/ path,
   * wraps the data in RegressTestResult, and sets the classification flag to false.
   */
  public static  TestResultNode createRegressTestResultNode ( Context localContext, WorkflowNode localWorkflowNode, String userName, String resultName, RegressionBuildNodeType nodeType, RegressionResultType result ) 
    throws Exception
  {
    URL url = null;
    TestResultNode resultNode = null;
    
    ConnectionFolder cf = localWorkflowNode.getConnectionFolder ();
    
    String urlString = localWorkflowNode.getURL (  ).getPath (  ) + "/" + "Result" + "/" + resultName;
    url = URLFactory.newURL ( DMURLFileSystemHelper.getProtocol(), urlString );
    resultNode = ( TestResultNode ) NodeFactory.findOrCreate ( TestResultNode.class, url ); 
    
    if ( resultNode != null )
    {
      RegressTestResult regressTest = new RegressTestResult ( localContext, nodeType, result );
      
      resultNode.setRepositoryData ( regressTest );

      resultNode.setURL ( url );
      resultNode.setResultName ( resultName );
      resultNode.setUserName ( userName );
      resultNode.setContext ( localContext );
      resultNode.setConnectionFolder ( cf ); 
      resultNode.setClassificationTest ( false );
    }
    
    return ( resultNode );
  }
  
  /**
   * Regression counterpart of the compare factory. It uses the same /Compare/ path and one node
   * per build node, with RegressTestResult entries and the classification flag false.
   */
  public static  TestCompareNode createRegressTestCompareNode ( Context localContext, WorkflowNode localWorkflowNode, String userName, RegressionBuildNodeType nodeType, List results ) 
    throws Exception
  {
    URL url = null;
    TestCompareNode compareNode = null;
    
    ConnectionFolder cf = localWorkflowNode.getConnectionFolder ();
    
    String urlString = localWorkflowNode.getURL (  ).getPath (  ) + "/" + "Compare" + "/" + nodeType.getName ();
    url = URLFactory.newURL ( DMURLFileSystemHelper.getProtocol(), urlString );
    compareNode = ( TestCompareNode ) NodeFactory.findOrCreate ( TestCompareNode.class, url ); 
    
    if ( compareNode != null )
    {
      RegressTestResult compareTest;
      List testResults = new ArrayList();
     
      MiningResultType result;
           
      for (Iterator iter = results.iterator(); iter.hasNext();)
      {
        result = (MiningResultType) iter.next();
        
        compareTest = new RegressTestResult( localContext, nodeType, result );    
        testResults.add(compareTest);
      }
         
      compareNode.setTestResults (testResults );
      
      compareNode.setURL ( url );          
      compareNode.setContext ( localContext );
      compareNode.setConnectionFolder ( cf );
      compareNode.setClassificationTest ( false );
    }
    
    return ( compareNode );
  }
  
  /**
   * Test node overload. The path adds the user name between Result and the result name, so results
   * of the same name in different schemas land on different nodes. Example: /c/wf/Result/HR/R1.
   */
  public static  TestResultNode createClassTestResultNode ( Context localContext, WorkflowNode localWorkflowNode, String userName, String resultName, TestNodeType nodeType, ClassificationResultType result ) 
    throws Exception
  {
    URL url = null;
    TestResultNode resultNode = null;
    
    ConnectionFolder cf = localWorkflowNode.getConnectionFolder ();
    
    String urlString = localWorkflowNode.getURL (  ).getPath (  ) + "/" + "Result" + "/" + 
                       userName + "/" + resultName;
    
    url = URLFactory.newURL ( DMURLFileSystemHelper.getProtocol(), urlString );
    resultNode = ( TestResultNode ) NodeFactory.findOrCreate ( TestResultNode.class, url ); 
    
    if ( resultNode != null )
    {
      ClassTestResult classTest = new ClassTestResult ( localContext, nodeType, result );
            
      resultNode.setRepositoryData ( classTest );

      resultNode.setURL ( url );
      resultNode.setResultName ( resultName );
      resultNode.setUserName ( userName );
      resultNode.setContext ( localContext );
      resultNode.setConnectionFolder ( cf ); 
      resultNode.setClassificationTest ( true );      
    }
    
    return ( resultNode );
  }
  
  /**
   * Test node compare overload. The path uses only the test node's name, so the user name does not
   * split compare nodes.
   */
  public static  TestCompareNode createClassTestCompareNode ( Context localContext, WorkflowNode localWorkflowNode, String userName, TestNodeType nodeType, List results ) 
    throws Exception
  {
    URL url = null;
    TestCompareNode compareNode = null;
    
    ConnectionFolder cf = localWorkflowNode.getConnectionFolder ();
    
    String urlString = localWorkflowNode.getURL (  ).getPath (  ) + "/" + "Compare" + "/" + nodeType.getName ();
    url = URLFactory.newURL ( DMURLFileSystemHelper.getProtocol(), urlString );
    compareNode = ( TestCompareNode ) NodeFactory.findOrCreate ( TestCompareNode.class, url ); 
    
    if ( compareNode != null )
    {
      ClassTestResult compareTest;
      
      List testResults = new ArrayList();
      MiningResultType result;
      
      for (Iterator iter = results.iterator(); iter.hasNext();)
      {
        result = (MiningResultType) iter.next();
        compareTest = new ClassTestResult ( localContext, nodeType, result );
        testResults.add(compareTest);
      }      
         
      compareNode.setTestResults ( testResults );      
      compareNode.setURL ( url );          
      compareNode.setContext ( localContext );
      compareNode.setConnectionFolder ( cf );
      compareNode.setClassificationTest ( true );
    }
    
    return ( compareNode );
  } 
  
  /**
   * Regression variant of the test node result factory, with the same user-name path segment and
   * the classification flag set to false.
   */
  public static  TestResultNode createRegressTestResultNode ( Context localContext, WorkflowNode localWorkflowNode, String userName, String resultName, TestNodeType nodeType, RegressionResultType result ) 
    throws Exception
  {
    URL url = null;
    TestResultNode resultNode = null;
    
    ConnectionFolder cf = localWorkflowNode.getConnectionFolder ();
    
    String urlString = localWorkflowNode.getURL (  ).getPath (  ) + "/" + "Result" + "/" + 
                       userName + "/" + resultName;
    
    url = URLFactory.newURL ( DMURLFileSystemHelper.getProtocol(), urlString );
    resultNode = ( TestResultNode ) NodeFactory.findOrCreate ( TestResultNode.class, url ); 
    
    if ( resultNode != null )
    {
      RegressTestResult regressTest = new RegressTestResult ( localContext, nodeType, result );
            
      resultNode.setRepositoryData ( regressTest );

      resultNode.setURL ( url );
      resultNode.setResultName ( resultName );
      resultNode.setUserName ( userName );
      resultNode.setContext ( localContext );
      resultNode.setConnectionFolder ( cf ); 
      resultNode.setClassificationTest ( false );
    }
    
    return ( resultNode );
  }
  
  /**
   * Regression variant of the test node compare factory; one compare node per test node name,
   * classification flag false.
   */
  public static  TestCompareNode createRegressTestCompareNode ( Context localContext, WorkflowNode localWorkflowNode, String userName, TestNodeType nodeType, List results ) 
    throws Exception
  {
    URL url = null;
    TestCompareNode compareNode = null;
    
    ConnectionFolder cf = localWorkflowNode.getConnectionFolder ();
    
    String urlString = localWorkflowNode.getURL (  ).getPath (  ) + "/" + "Compare" + "/" + nodeType.getName ();
    url = URLFactory.newURL ( DMURLFileSystemHelper.getProtocol(), urlString );
    compareNode = ( TestCompareNode ) NodeFactory.findOrCreate ( TestCompareNode.class, url ); 
    
    if ( compareNode != null )
    {
      RegressTestResult compareTest;
      List testResults = new ArrayList();
      
      MiningResultType result;
      
      for (Iterator iter = results.iterator(); iter.hasNext();)
      {
        result = (MiningResultType) iter.next();
        compareTest = new RegressTestResult ( localContext, nodeType, result );
        testResults.add(compareTest);
      }   
         
      compareNode.setTestResults ( testResults );      
      compareNode.setURL ( url );          
      compareNode.setContext ( localContext );
      compareNode.setConnectionFolder ( cf );
      compareNode.setClassificationTest ( false );
    }
    
    return ( compareNode );
  }
  
  
  /**
   * Background task run before an SVM model viewer opens. construct queries the model's settings
   * over a dedicated connection and records success or the exception. finished reads those fields
   * to open the viewer or show an error. The model-item click handlers start it.
   */
  private class LoadSVMModelViewer extends SwingWorker
  {
    /**
     * Set by construct and read by finished: m_ex holds the failure, and m_success turns true only
     * when the query ran through.
     */
    Exception m_ex = null;
    boolean m_success = false;
    ModelType m_modelType;
    boolean m_isLinear = false;
    Context m_context = null;
    String m_modelUserName = "";
    View m_view = null;
    /**
     * Exactly one of m_modelType, m_model and m_testModel is filled, depending on the constructor
     * used. finished reads a schema only from the latter two.
     */
    ModelNodeType.Models.Model m_model = null;    
    TestModelType.Model m_testModel = null;
    String m_modelName = null;

    /**
     * Used by the build node menu, where the owner passed in is the connection user. finished then
     * finds no schema and looks the model up with a null owner.
     */
    public LoadSVMModelViewer (View view, ModelType model, String userName, Context context)
    {
      super();

      m_modelType = model;
      m_modelName = model.getName();

      m_context = context;
      m_modelUserName = userName;
      m_view = view;
    }
    
    /**
     * Used by the model node menu; finished takes the owner from this model's schema.
     */
    public LoadSVMModelViewer(View view, ModelNodeType.Models.Model model, String userName, Context context)
    {
      super();

      m_model = model;
      m_modelName = model.getName();
      
      m_context = context;
      m_modelUserName = userName;
      m_view = view;
    }

    /**
     * Used by the test node menu; finished takes the owner from this tested model's schema.
     */
    public LoadSVMModelViewer(View view, TestModelType.Model model, String userName, Context context)
    {
      super();

      m_testModel = model;
      m_modelName = model.getName();
      
      m_context = context;
      m_modelUserName = userName;
      m_view = view;
    }
    
    /**
     * Reads the settings of the model named m_modelName for owner m_modelUserName and checks the
     * kernel function setting; a missing setting counts as not linear. The connection is closed in
     * finally whether or not the query worked, and a failure to close is only printed.
     */
    public Object construct()
    {
      Connection conn = null;
      
      try
      {
        /* Establish connection  */
        conn = Connections.getUniqueConnection ( m_context );

        Model model = new Model();
    
        List settings = model.getModelSetting ( conn, m_modelUserName, m_modelName ); 
        MiningModelSettings setting = MiningModelSettings.findSetting("SVMS_KERNEL_FUNCTION", settings);
    
        if ( setting != null )
        {
          // Linear only when the kernel setting value is exactly SVMS_LINEAR.
          m_isLinear = setting.getSettingValue().equals("SVMS_LINEAR");
        }
        else
        {
          m_isLinear = false;
        }
          
        // Reached only when nothing above threw. So after construct returns, exactly one of
        // m_success being true and m_ex being set holds.
        m_success = true;
      }
      catch (Exception ex)
      {
        m_ex = ex;
        ex.printStackTrace();
      }
      finally
      {
        try
        {
          if ( conn != null )
          { 
            conn.close (  ); 
          }
        }
        catch ( Exception e2 )
        {  
          e2.printStackTrace(  ); 
        }
      }
      
      return ( (Boolean)m_isLinear );
    }
    
    /**
     * Handles three outcomes. Success opens the model's navigator node, a recorded exception is
     * shown in a dialog, and the remaining case, where neither was recorded, shows a generic
     * error.
     */
    public void finished()
    {
      if (m_success && m_ex == null)
      { 
        WorkflowNode localWorkflowNode = null;
        Node selectedNode = null;
        BaseTreeNode baseTreeNode = null;
        String modelName = m_modelName;
        
        try
        {   
          if(modelName != null)
          {
            // The selection is read again when the worker finishes, and the selected node's name
            // is used to find the model's navigator node.
            selectedNode = getSelectedDiagramNode ( m_view );
            String nodeName = selectedNode.getData().getName();
            String modelOwner = null;
        
            if(m_testModel != null)
            {
              modelOwner = m_testModel.getSchema();
            }
            else if(m_model != null)
            {
              modelOwner = m_model.getSchema();
            }
          
            localWorkflowNode = (WorkflowNode)m_context.getNode();
            // modelOwner stays null on the build node route, where only m_modelType is set.
            baseTreeNode = ModelNodeUtils.findModelNode(localWorkflowNode, nodeName, modelOwner, m_modelName);
            EditorUtil.openDefaultEditorInFrame(baseTreeNode);
          }
        }
        catch ( Exception ex )
        {
          ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex, 
                                                WorkflowEditorLrb.get ( "MODEL_DISPLAY_ERROR_TITLE" ),
                                                WorkflowEditorLrb.get ( "MODEL_DISPLAY_UNABLE_TO_DISPLAY" ), null );
          ex.printStackTrace(  );
        }
      }
      else if (m_ex != null)
      {  
        ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), m_ex, 
                                              WorkflowEditorLrb.get ( "MODEL_DISPLAY_ERROR_TITLE" ),
                                              WorkflowEditorLrb.get ( "MODEL_DISPLAY_UNABLE_TO_DISPLAY" ), null );
      }
      else
      {
        MessageDialog.error ( Ide.getMainWindow (  ), null, WorkflowEditorLrb.get ( "MODEL_DISPLAY_ERROR_TITLE" ), 
                              WorkflowEditorLrb.get ( "MODEL_DISPLAY_UNABLE_TO_DISPLAY" ) );        
      }
    }
  }  

  /**
   * false tells the caller that this controller does not handle the default action.
   */
  public boolean handleDefaultAction(Context context)
  {
    return false;
  }
    
  /**
   * Opens the main edit dialog for the one selected diagram node, chosen by its class; with
   * nothing selected it returns quietly. Checks run in order, so a node matching an earlier branch
   * never reaches a later one. Types with no branch print a stack trace instead of throwing. It is
   * public and static and needs only the context and the editor.
   */
  public static void handlePrimaryEdit ( Context localContext, WorkflowEditor workflowEditor ) throws Exception
  {
    if ( null == workflowEditor.getSelectedDiagramNode() )
    {
      return;
    }
       
    AbstractNode selectedNode = (AbstractNode) workflowEditor.getSelectedDiagramNode();
    	
    if ( selectedNode instanceof AbstractBuildNode )
    {
      AbstractBuildNode buildNode = ( AbstractBuildNode ) selectedNode;
      BuildEditDialog buildEditNodeDialog = new BuildEditDialog ();
      // Build nodes get the build edit dialog with an empty list as the third argument, where
      // several other dialogs receive null.
      buildEditNodeDialog.invoke ( localContext, buildNode, new ArrayList() );
    }
    else if ( selectedNode instanceof AbstractModelNode )
    {
      AbstractModelNode modelNode = ( AbstractModelNode ) selectedNode;     
      EditModelNodeDialog editModelNodeDialog = new EditModelNodeDialog ();
      editModelNodeDialog.invoke ( localContext, modelNode, null );
    }
    else if ( selectedNode instanceof ModelDetailsDataNode )
    {
      ModelDetailsDataNode modDetDataNode = ( ModelDetailsDataNode ) selectedNode;
      EditModelDetailsAutoDialog editModDetNodeDialog = new EditModelDetailsAutoDialog ();
      editModDetNodeDialog.invoke ( localContext, modDetDataNode );
    }    
    else if ( selectedNode instanceof ApplyNode ) 
    {
      ApplyNode applyNode = ( ApplyNode ) selectedNode;
      ApplyEditorDialog applyEditNodeDialog = new ApplyEditorDialog ();    
      applyEditNodeDialog.invoke ( localContext, applyNode, null );       
    }  
    else if ( selectedNode instanceof JoinNode ) 
    {    
      JoinNode joinNode = ( JoinNode ) selectedNode;
      JoinEditorDialog joinEditNodeDialog = new JoinEditorDialog ();         
      joinEditNodeDialog.invoke ( localContext, joinNode, null ); 
    }
    else if ( selectedNode instanceof ColumnFilterNode ) 
    {
      ColumnFilterNode filterNode = ( ColumnFilterNode ) selectedNode;
      OutputColumnDialog outputEditNodeDialog = new OutputColumnDialog ();        
      outputEditNodeDialog.invoke (localContext, filterNode, (OutputColumnPanel)null );
    }
    else if ( selectedNode instanceof FilterDetailsDataNode )
    {
      FilterDetailsDataNode filterDetailDataNode = ( FilterDetailsDataNode ) selectedNode;
      OutputSettingDialog outputSettingDialog = new OutputSettingDialog();
      outputSettingDialog.invoke ( localContext, filterDetailDataNode );
    }
    else if ( selectedNode instanceof TestNode ) 
    {          
      TestNode testNode = ( TestNode ) selectedNode;
      TestModelDialog testModelDialog = new TestModelDialog ();                                   
      testModelDialog.invoke ( localContext, testNode, null );
    }    
    else if ( selectedNode instanceof DataProfileNode )
    {
      DataProfileAttributesDialog profileAttributesDialog = new DataProfileAttributesDialog(); 
      // The profile, create table, update table, transformation and aggregation dialogs also
      // receive the node's parent, cast to AbstractDataNode.
      AbstractNode parentNode = selectedNode.findParentNode();
      profileAttributesDialog.invoke(localContext, (DataProfileNode)selectedNode, (AbstractDataNode)parentNode);
    }
    else if ( selectedNode instanceof CreateTableNode )
    {
      CreateTableNodeAttributesDialog createTableNodeDialog = new CreateTableNodeAttributesDialog();
      AbstractNode parentNode = selectedNode.findParentNode();      
      createTableNodeDialog.invoke(localContext, (CreateTableNode)selectedNode, (AbstractDataNode)parentNode);   
    }
    else if ( selectedNode instanceof UpdateTableNode )
    {
      UpdateTableNodeAttributesDialog updateTableNodeDialog = new UpdateTableNodeAttributesDialog();
      AbstractNode parentNode = selectedNode.findParentNode();      
      updateTableNodeDialog.invoke(localContext, (UpdateTableNode)selectedNode, (AbstractDataNode)parentNode);   
    }    
    else if ( selectedNode instanceof TransformationNode )
    {
      TransformSettingsEditorDialog transformSettingsDialog = new TransformSettingsEditorDialog();
      AbstractNode parentNode = selectedNode.findParentNode();
      transformSettingsDialog.invoke(localContext, (TransformationNode)selectedNode, (AbstractDataNode)parentNode);
    }
    else if ( selectedNode instanceof DataSourceNode )
    {   
      DataSourceNode dsNode = ( DataSourceNode ) selectedNode;
    
      DataSourceNodeType dsNodeType = ( DataSourceNodeType ) ( Object ) dsNode.getData();
    
      boolean sourceTableSpecified = false;
      
      // A data source counts as set up once its source table has a name of non-zero length.
      // Otherwise the wizard runs instead of the attributes dialog.
      if 
      ( (dsNodeType.getSourceTable() != null) && 
        (dsNodeType.getSourceTable().getName() != null) &&
         (dsNodeType.getSourceTable().getName().length() != 0)
      )
      {
        sourceTableSpecified = true;
      }
    
      if ( sourceTableSpecified )               
      {
        DataSourceAttributesDialog dsNodeDialog = new DataSourceAttributesDialog ();
        DataSourceNodeType DSNType = ( DataSourceNodeType ) ( Object ) dsNode.getData ();
        
        // When the attributes dialog returns false with an error message, the user is asked. Yes
        // runs the wizard marked as having no existing table; no reopens the attributes dialog
        // with the table check switched off. A false return with no message does nothing more.
        if ( !dsNodeDialog.invoke ( localContext, dsNode ) && ( null != dsNodeDialog.getErrorMessage () ) )
        {
          String errorMessage = DataDialogsLrb.get ( "TABLE_CHOOSER_FAILURE_TITLE" );
          
          if ( MessageDialog.confirm ( Ide.getMainWindow (  ), dsNodeDialog.getErrorMessage (), errorMessage, null ) )
          {           
            DataSourceWizard testSourceWizard = new DataSourceWizard ();
            testSourceWizard.setTableExists ( false );
            
            if ( testSourceWizard.runWizard ( Ide.getMainWindow (  ), localContext, dsNode ) )
            {
              /* nothing to do */
            }                    
          }
          else
          {
            DataSourceAttributesDialog picDSNodeDialog = new DataSourceAttributesDialog ();
            picDSNodeDialog.setCheckForUnderlyingTable ( false );  // We got error so don't check again in dialog
            picDSNodeDialog.invoke(localContext, dsNode);
          }
        }
      }
      else
      {
        DataSourceWizard testSourceWizard = new DataSourceWizard ();
                           
        if ( testSourceWizard.runWizard ( Ide.getMainWindow (  ), localContext, dsNode ) )
        {
          /* nothing to do */
        }                     
      }       
    }
    else if ( selectedNode instanceof AggregationNode )
    {
      AggregationNodeAttributesDialog aggregateAttributesDialog = new AggregationNodeAttributesDialog();
      AbstractNode parentNode = selectedNode.findParentNode();
      aggregateAttributesDialog.invoke(localContext, (AggregationNode)selectedNode, (AbstractDataNode)parentNode);      
    }
    else if ( selectedNode instanceof SampleNode )
    {      
      SampleNode sampleNode = ( SampleNode ) selectedNode;
      SettingsDialog sampleNodeDialog = new SettingsDialog ();
      sampleNodeDialog.invoke ( localContext, sampleNode );
    }
    else if ( selectedNode instanceof RowFilterNode )
    {      
      RowFilterNode rowFilterNode = (RowFilterNode) selectedNode;       
      RowFilterEditorDialog rowFilterDialog = new RowFilterEditorDialog();
      rowFilterDialog.invoke(localContext, rowFilterNode);        
    }
    else if ( selectedNode instanceof BuildTextNode )
    {
      BuildTextNode buildTextNode = (BuildTextNode) selectedNode;
      BuildTextDialog btDialog = new BuildTextDialog();
      btDialog.invoke(localContext, buildTextNode);
    }
    else if ( selectedNode instanceof ApplyTextNode )
    {
      ApplyTextNode applyTextNode = (ApplyTextNode) selectedNode;
      ApplyTextDialog atDialog = new ApplyTextDialog();
      atDialog.invoke(localContext, applyTextNode);
    }
    else if ( selectedNode instanceof BuildTextNodeRef )
    {
      BuildTextNodeRef btRef = (BuildTextNodeRef) selectedNode;
      TextDialog tDialog = new TextDialog();
      tDialog.invoke(localContext, btRef);
    }
    else
    {
      if ( selectedNode != null )
      {
        ( new Exception ( "Node type: " + selectedNode.getClass ().getName () + " not handled in WorflowContextMenu.handlePrimaryEdit ()" ) ).printStackTrace ();
      }
    } 
  }

  /**
   * Secondary edit: build nodes open the advanced settings dialog, and data source nodes open the
   * attributes dialog directly, without the failure handling the primary edit has.
   */
  private void handleSecondaryEdit ( Context localContext, WorkflowEditor workflowEditor ) throws Exception
  {
    if ( null == workflowEditor.getSelectedDiagramNode() )
    {
      return;
    }
    AbstractNode selectedNode = (AbstractNode) workflowEditor.getSelectedDiagramNode();
    
    if ( selectedNode instanceof AbstractBuildNode )
    {
      AbstractBuildNode buildNode = ( AbstractBuildNode ) selectedNode;
      AdvancedSettingsDialog advancedSettingsDialog = new AdvancedSettingsDialog ();
      advancedSettingsDialog.invoke ( localContext, buildNode, null, null );
    }
    else if ( selectedNode instanceof DataSourceNode )
    {   
      DataSourceNode dsNode = ( DataSourceNode ) selectedNode;
      DataSourceAttributesDialog dsNodeDialog = new DataSourceAttributesDialog ();
      dsNodeDialog.invoke ( localContext, dsNode ); 
    }
    else
    {
      if ( selectedNode != null )
      {
        ( new Exception ( "Node type: " + selectedNode.getClass ().getName () + " not handled in WorflowContextMenu.handleSecondaryEdit ()" ) ).printStackTrace ();
      }
    }
  }
  
  
  /**
   * Tertiary edit handles only data source nodes. It runs the data source wizard directly, even
   * when a table is already set.
   */
  private void handleTertiaryEdit ( Context localContext, WorkflowEditor workflowEditor ) throws Exception
  {
    if ( null == workflowEditor.getSelectedDiagramNode() )
    {
      return;
    }
    
    AbstractNode selectedNode = (AbstractNode) workflowEditor.getSelectedDiagramNode();
    
    if ( selectedNode instanceof DataSourceNode )
    {   
      DataSourceNode dsNode = ( DataSourceNode ) selectedNode;
        
      DataSourceWizard testSourceWizard = new DataSourceWizard ();
                           
      if ( testSourceWizard.runWizard ( Ide.getMainWindow (  ), localContext, dsNode ) )
      {
        /* nothing to do */
        ;    
      }
    }
    else
    {
      if ( selectedNode != null )
      {
        ( new Exception ( "Node type: " + selectedNode.getClass ().getName () + " not handled in WorflowContextMenu.handleSecondaryEdit ()" ) ).printStackTrace ();
      }
    }
  }

  
  /**
   * Swaps the build and test data of a supervised build node. A selected link takes priority: its
   * target node replaces any selected node. Nothing selected, or a target that is not a supervised
   * build node, returns quietly.
   */
  private void handleSwapTestData ( WorkflowEditor workflowEditor ) throws Exception
  {
    GeneralLink link = workflowEditor.getSelectedDiagramLink();
    AbstractNode selectedNode = (AbstractNode) workflowEditor.getSelectedDiagramNode();      
   
    // if nothing selected then no need to processes 
    if ( ( link == null ) && ( selectedNode == null ) )
    {
      return;
    }
    
    // Process based on what is selected since we assume only one is selected
    if( link != null )
    {
      selectedNode = (AbstractNode)link.getTo();
    }
    
    if ( selectedNode == null )
    {
      return;
    }
 
    // Only supervised nodes can have their data swapped
    if ( !(selectedNode instanceof SupervisedBuildNode ) )
    {
      return;
    }
    
    SupervisedBuildNode node = (SupervisedBuildNode)selectedNode;
  
    try
    {
      // The swap runs inside a command transaction named with the swap label. A failure aborts the
      // transaction and shows the error instead of passing it up.
      CommandProcessor.getInstance().beginTrans(WorkflowEditorLrb.get("SWAP"));
      node.swapDataSources();
      CommandProcessor.getInstance().endTrans();
    }
    catch (Exception ex)
    {
      CommandProcessor.getInstance().abortTrans();
      ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex );
    } 
  }  
    
  private void handleShowErrorStatus ( Context localContext, Node selectedNode, WorkflowEditor workflowEditor ) throws Exception
  {
    // Opens the editor's event log for the node. handleEvent uses this for every status except
    // INVALID.
    workflowEditor.displayEventLogForNode( localContext, selectedNode );
  }
      
  /**
   * INVALID nodes show their validation messages instead. Errors are shown in a dialog here rather
   * than thrown to the caller.
   */
  private void handleShowValidationErrors ( Node selectedNode, WorkflowEditor workflowEditor )
  {
    try
    {
      workflowEditor.displayValidations( selectedNode );
    }
    catch ( Exception ex )
    {
      ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex );      
    }
  }  
  
  /**
   * Force-runs the selected node together with its parents. The run chain is validated with true
   * before anything starts, and an invalid chain shows an error and nothing runs. The run itself
   * happens on a non-cancelable progress runnable that calls startWorkflow with flag true, the
   * same flag as a normal run.
   */
  private void handleForceRunParentsAction(WorkflowEditor workflowEditor) throws Exception
  {
    final WorkflowEditor editor = workflowEditor;

    Node selectedNode = null;
    
    try
    {
      selectedNode = workflowEditor.getSelectedDiagramNode();
    }
    catch(Exception ex)
    {
      ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex );
      return;
    }
    
    // Lineage chains to be run must be OK before run can begin
    if ( !selectedNode.validateRunChain ( true ) )
    {
      MessageDialog.error ( Ide.getMainWindow (  ), WorkflowEditorLrb.get ( "NODES_IN_RUN_CHAIN_INVALID" ),
                            WorkflowEditorLrb.get ( "NODES_IN_RUN_ERROR_TITLE" ), null );
      return;
    }
    
    class StartForceRunParentsWorkflow extends ProgressRunnable
    {
      protected Object doWork() throws Exception
      {
        // The selection is read again inside the runnable rather than taken from selectedNode.
        WorkflowContextMenu.startWorkflow(editor, this, editor.getSelectedDiagramNode(), true);
        return new Boolean(true);
      }
    }
    
    StartForceRunParentsWorkflow runner = new StartForceRunParentsWorkflow();
    runner.setTitle ( WorkflowEditorLrb.get ( "START_WORKFLOW" ) );
    runner.setMessage ( WorkflowEditorLrb.get ( "START_WORKFLOW_DESCR" ) );
    runner.setCancelable ( false );
    runner.start(true);
  }
  
  /**
   * Force-runs the children of the selected node. The children's run chain is validated, the
   * node's own status is left untouched, and startWorkflow gets flag false.
   */
  private void handleForceRunChildrenAction(WorkflowEditor workflowEditor) throws Exception
  {
    final WorkflowEditor editor = workflowEditor;

    Node selectedNode = null;
    
    try
    {
      selectedNode = workflowEditor.getSelectedDiagramNode();
    }
    catch(Exception ex)
    {
      ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex );
      return;
    }
    
    // Lineage chains to be run must be OK before run can begin
    if ( !selectedNode.validateChildrenRunChain ( true ) )
    {
      MessageDialog.error ( Ide.getMainWindow (  ), WorkflowEditorLrb.get ( "NODES_IN_RUN_CHAIN_INVALID" ),
                            WorkflowEditorLrb.get ( "NODES_IN_RUN_ERROR_TITLE" ), null );
      return;
    }
    
    class StartForceRunChildrenWorkflow extends ProgressRunnable
    {
      protected Object doWork() throws Exception
      {
        WorkflowContextMenu.startWorkflow(editor, this, editor.getSelectedDiagramNode(), false);
        return new Boolean(true);
      }
    }
    
    StartForceRunChildrenWorkflow runner = new StartForceRunChildrenWorkflow();
    runner.setTitle ( WorkflowEditorLrb.get ( "START_WORKFLOW" ) );
    runner.setMessage ( WorkflowEditorLrb.get ( "START_WORKFLOW_DESCR" ) );
    runner.setCancelable ( false );
    runner.start(true);
  }
  
  /**
   * Follows the children variant step for step, except that a COMPLETE or WARNING node is first
   * reset to ready, without any prompt. startWorkflow again gets flag false.
   */
  private void handleForceRunSelectedAndChildrenAction(WorkflowEditor workflowEditor) throws Exception
  {
    final WorkflowEditor editor = workflowEditor;

    Node selectedNode = null;
    
    try
    {
      selectedNode = workflowEditor.getSelectedDiagramNode();
    }
    catch(Exception ex)
    {
      ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex );
      return;
    }
    
    // Lineage chains to be run must be OK before run can begin
    if ( !selectedNode.validateChildrenRunChain ( true ) )
    {
      MessageDialog.error ( Ide.getMainWindow (  ), WorkflowEditorLrb.get ( "NODES_IN_RUN_CHAIN_INVALID" ),
                            WorkflowEditorLrb.get ( "NODES_IN_RUN_ERROR_TITLE" ), null );
      return;
    }
    
    NodeType nodeType = selectedNode.getData();

    // If node is complete or partial, then set node to be 'ready'
    if ( nodeType.getStatus().equals( NodeStatusType.COMPLETE ) ||
         nodeType.getStatus().equals( NodeStatusType.WARNING ) )
    {
      selectedNode.setNodeReady();
    }
    
    class StartForceSelectedAndRunChildrenWorkflow extends ProgressRunnable
    {
      protected Object doWork() throws Exception
      {
        WorkflowContextMenu.startWorkflow(editor, this, editor.getSelectedDiagramNode(), false);
        return new Boolean(true);
      }
    }
    
    StartForceSelectedAndRunChildrenWorkflow runner = new StartForceSelectedAndRunChildrenWorkflow();
    runner.setTitle ( WorkflowEditorLrb.get ( "START_WORKFLOW" ) );
    runner.setMessage ( WorkflowEditorLrb.get ( "START_WORKFLOW_DESCR" ) );
    runner.setCancelable ( false );
    runner.start(true);
  }
  
  /**
   * Runs the selected node; it is called with force false for Run and true for force-run selected.
   * The run chain is validated with false. A COMPLETE or WARNING node is reset to ready, but when
   * not forced the user is asked first and may cancel. Example: a COMPLETE node under Run prompts,
   * while under force-run selected it is reset silently; a READY node is never prompted.
   */
  public static void handleRunAction(WorkflowEditor workflowEditor, boolean force) throws Exception
  {
    final WorkflowEditor editor = workflowEditor;

    Node selectedNode = null;
    
    try
    {
      selectedNode = workflowEditor.getSelectedDiagramNode();
    }
    catch(Exception ex)
    {
      ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex );
      return;
    }
    
    // Lineage chains to be run must be OK before run can begin
    if ( !selectedNode.validateRunChain ( false ) )
    {
      MessageDialog.error ( Ide.getMainWindow (  ), WorkflowEditorLrb.get ( "NODES_IN_RUN_CHAIN_INVALID" ),
                            WorkflowEditorLrb.get ( "NODES_IN_RUN_ERROR_TITLE" ), null );
      return;
    }
    
    NodeType nodeType = selectedNode.getData();

    // If node is complete or partial, then set node to be 'ready'
    if ( nodeType.getStatus().equals( NodeStatusType.COMPLETE ) ||
         nodeType.getStatus().equals( NodeStatusType.WARNING ) )
    {
      // If not forced, confirm user's desire to run a node that is already "Complete"
      if ( !force &&
           !MessageDialog.confirm ( Ide.getMainWindow (  ), WorkflowEditorLrb.get ( "NODE_IS_ALREADY_COMPLETE" ), 
                                    WorkflowEditorLrb.get ( "RUN_NODE_WARNING_TITLE" ), null ) )
      {
        // Declining leaves the node status unchanged and starts nothing.
        return;
      }
      
      selectedNode.setNodeReady();      
    }
    
    class StartWorkflow extends ProgressRunnable
    {
      protected Object doWork() throws Exception
      {
        WorkflowContextMenu.startWorkflow(editor, this, editor.getSelectedDiagramNode(), true);
        return new Boolean(true);
      }
    }
    
    StartWorkflow runner = new StartWorkflow();
    runner.setTitle ( WorkflowEditorLrb.get ( "START_WORKFLOW" ) );
    runner.setMessage ( WorkflowEditorLrb.get ( "START_WORKFLOW_DESCR" ) );
    runner.setCancelable ( false );
    runner.start(true);
  }  
  
  /**
   * Submits a run in a fixed order: refuse a read-only workflow, save it if dirty, start job
   * monitoring, wait for the jobs listener, then ask the repository workflow to run from the
   * node's id. Any exception stops the monitoring again and is rethrown.
   */
  private static Object startWorkflow(WorkflowEditor editor, 
                                      ProgressRunnable runner, Node node,
                                      boolean flag)
    throws Exception
  {
    try
    {
      WorkflowNode workflowNode = 
        (WorkflowNode)editor.getContext().getNode();
      // The repository object that performs the run, taken from the same workflow node.
      Workflow workflow = (Workflow)((WorkflowNode)editor.getContext().getNode()).getRepositoryData();
      
      // Don't allow run if this workflow is read only
      if (workflowNode.isReadOnly())
      {
        throw new Exception(WorkflowEditorLrb.get ( "WORKFLOW_READ_ONLY_RUN_NOT_ALLOWED" ));
      }    
      
      runner.setMessage(WorkflowEditorLrb.get ( "SAVING_WORKFLOW" ));
      // The run is handed the workflow's last saved time, so a dirty workflow is saved and marked
      // clean first, keeping that time in step with the current edits.
      if (workflowNode.isDirty())
      {
        workflowNode.save();
        workflowNode.markDirty(false);
      }
      
      // Start job event monitoring
      editor.startJobMonitoring();
      
      // Wait for the JobsListener to be initialized.
      RunManager am = (RunManager)AddinManager.getAddinManager().getAddin(RunManager.class);
      String name = ConnectionFolder.getConnectionFolder(editor.getContext()).getConnectionName();
      
      // Polls every 500 ms. Once more than 60 polls have passed, about 30 seconds, and the run
      // manager reports an active listener for this editor's connection, the user chooses.
      // Continuing resets the count for another 30 seconds, and cancelling throws. Without an
      // active listener, the loop keeps waiting with no prompt.
      int timeoutCount = 0;
      while ( !editor.isJobsListenerInitialized() )
      {
        Thread.currentThread().sleep(500);
        timeoutCount += 1;
        
        // After 30 seconds with an active listener, let the user
        //  either continue waiting or cancel the run.
        if ( timeoutCount > 60 && 
             am.isActive ( name ) &&
             (am.getListener(editor, name)!=null) )
        {
          if ( MessageDialog.confirm ( Ide.getMainWindow (  ), WorkflowEditorLrb.get ( "START_DELAY_DESCR" ),
                                       WorkflowEditorLrb.get ( "START_DELAY"), null ))
          {
            timeoutCount = 0;
          }
          else
          {
            throw new Exception ( "Jobs monitor timed out, aborting run request" );
          }
        }
      }
      
      runner.setMessage(WorkflowEditorLrb.get ( "STARTING_WORKFLOW" ) );
      // The flag passes straight through: run, force-run selected and force-run parents pass true,
      // and the two children variants pass false.
      workflow.run(workflowNode.getSessionConnection(), node.getData().getId(), workflowNode.getLastSavedOn(), flag);
      
      // Reached only after a successful submit, marking this editor as the lock owner.
      editor.setLockOwner(true);
    }
    catch (Exception ex)
    {
      // Job monitoring was started before the run was submitted,
      //  so stop it if the run attempt fails.
      editor.stopJobMonitoring();
      // Rethrown after monitoring stops, so the failure still reaches the progress runnable's
      // caller.
      throw ex;
    }
    
    return new Boolean(true);
  }
  
  /**
   * Opens the data viewer for the selected node; with nothing selected it returns quietly. A node
   * that is not a data node raises a ClassCastException, which handleEvent shows in a dialog.
   */
  private void handleViewDataAction(Context localContext, WorkflowEditor workflowEditor) throws Exception
  {
    Node selectedNode = workflowEditor.getSelectedDiagramNode();
  	
  	if ( selectedNode == null )
  	{
  	  return;    
  	}
    else
    {
      launchDataViewer((AbstractDataNode)selectedNode, localContext);
    }
  }  
  
  // Set while an extended paste is in progress
  private static boolean inExtendedPaste = false;
  /**
   * Reports the flag handleEvent sets before showing the extended paste dialog. It stays true
   * after that paste until the next handleEvent call resets it.
   */
  public static boolean isExtendedPaste()
  { 
    return inExtendedPaste;
  }
  
  /**
   * The choice from the extended paste dialog. It is updated only when the user confirms that
   * dialog and otherwise keeps the last value; being static, it is shared by all editors.
   */
  private static boolean keepModelNamesUnique = false;
  public static boolean getKeepModelNamesUnique()
  { 
    return keepModelNamesUnique;
  }  
  
 /**
  * Handles the context menu actions of the workflow editor.
  * @param action the action object
  * @param context the Involved context
  * @return true if the event was handled
  */ 
  public boolean handleEvent(IdeAction action, Context context)
  {
    // Reset the flag to false so that the flag isn't set to true
    //  when it shouldn't be after an attempt to past and buffer still
    //  has contents from previous copy operation.
    inExtendedPaste = false;
    
    // Every command begins by clearing the extended paste flag. A non-editor view is reported as
    // unhandled, and a missing engine as handled with nothing done.
    View view = context.getView();
        
    if ( !(view instanceof WorkflowEditor) )
    {  
      return ( false );
    }
    
    WorkflowEditor workflowEditor = (WorkflowEditor)view;
    
    // Selected nodes and links are gathered once for all branches. Only the status and apply chain
    // branches read the node list.
    List selectedNodes = new ArrayList();
    List selectedArcs = new ArrayList();
        
    IlvManagerView miView = workflowEditor.getActiveManagerView();
    IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine ( miView );

    if ( engine == null )
    { // Nothing to do
     return ( true );
    }
            
    Enumeration e2 = engine.getSelectedObjects (  );    
    
    while ( e2.hasMoreElements (  ) ) 
    {
      Object obj = e2.nextElement (  );
     
      if ( obj instanceof AbstractNode )
      {
        selectedNodes.add ( ((AbstractNode)obj) );  
      }
      else if ( obj instanceof GeneralLink )
      {
        selectedArcs.add ( ((GeneralLink)obj) );            
      }
    }
    
    // Command 78 raises the extended paste dialog, and the flag is set first so it is true while
    // the plugin pastes. Cancelling the dialog pastes nothing, and the command is reported as
    // handled either way.
    if ( action.getCommandId() == 78 )
    {
      // Show the extended paste dialog and paste only if the user confirms.
      DiagramContext dgContext = DiagramContext.getDiagramContext(miView);
      inExtendedPaste = true;
      
      PasteExtendedDialog pastExtDialog = new PasteExtendedDialog();
      if ( pastExtDialog.invoke() )
      {
        keepModelNamesUnique = pastExtDialog.getKeepModelNamesUnique();
        CopyPastePlugin plugin = (CopyPastePlugin)dgContext.getPlugin(CopyPastePlugin.class);
        if(plugin != null)
        {
          plugin.paste();
        }
      }
      
      return ( true );
    }
    else if ( action.getCommandId() == PRIMARY_EDIT_ACTION_ID || 
              action.equals ( IdeAction.find (Actions.CMD_EDIT_PROPERTIES)) )
    {
      try
      { 
        // Primary edit also answers the framework's edit-properties command, so that command opens
        // the same dialog.
        handlePrimaryEdit ( context, workflowEditor );
      }
      catch ( Exception ex )
      { 
        ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex );
      }
      
      return ( true );
    }
    else if ( action.getCommandId() == SECONDARY_EDIT_ACTION_ID )
    {
      try
      {  
        handleSecondaryEdit ( context, workflowEditor );
      }
      catch ( Exception ex )
      {
        ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex );
      }
      
      return ( true ); 
    } 
    else if ( action.getCommandId() == TERTIARY_EDIT_ACTION_ID )
    {
      try
      { 
        handleTertiaryEdit ( context, workflowEditor );
      }
      catch ( Exception ex )
      { 
        ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex );
      }
      
      return ( true );
    }    
    else if ( action.getCommandId() == SWAP_BUILD_TEST_DATA_ID )
    {
      try
      { 
        handleSwapTestData ( workflowEditor );
      }
      catch ( Exception ex )
      { 
        ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex );
      }
      
      return ( true );
    }      
    else if ( action.getCommandId() == VIEW_ERROR_STATUS_ID )
    {
      if ( selectedNodes.size() == 1 )
      {
        Node selectedNode = ((Node)selectedNodes.get(0));
    
        // The status is read again at click time, so a node that became INVALID after the menu
        // opened still gets its validations shown.
        if ( selectedNode.getData().getStatus().equals(NodeStatusType.INVALID) )
        {
          handleShowValidationErrors ( selectedNode, workflowEditor );
        }    
        else
        {
          try
          {  
            handleShowErrorStatus ( context, selectedNode, workflowEditor );
          }
          catch ( Exception ex )
          { 
            ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex );
          }
        }
      }
      
      return ( true ); 
    }    
    else if ( action.getCommandId() == GENERATE_APPLY_CHAIN_ID )
    {
      // With no node selected, the command is consumed without any action.
      if ( selectedNodes.size() > 0 )
      {
        try
        { 
          workflowEditor.handleGenerateApplyChain();
        }
        catch ( Exception ex )
        { 
          ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex );
        }
      }
      
      return ( true );
    }       
    else if ( action.getCommandId() == RUN_ACTION_ID )
    {
      try
      { 
        // A plain run passes force false, which prompts before re-running a completed node.
        // Force-run selected below passes true.
        handleRunAction ( workflowEditor, false );
      }
      catch ( Exception ex )
      { 
        ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex );
      }
      
      return ( true );
    }
    else if ( action.getCommandId() == RUN_FORCE_SELECTED_ACTION_ID )
    {
      try
      {
        handleRunAction ( workflowEditor, true );
      }
      catch ( Exception ex )
      {
        ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex );
      }
      
      return ( true );
    }
    else if ( action.getCommandId() == RUN_FORCE_CHILDREN_ACTION_ID )
    {
      try
      { 
        handleForceRunChildrenAction ( workflowEditor );
      }
      catch ( Exception ex )
      { 
        ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex );
      }
      
      return ( true );
    }   
    else if ( action.getCommandId() == RUN_FORCE_SELECTED_AND_CHILDREN_ACTION_ID )
    {
      try
      { 
        handleForceRunSelectedAndChildrenAction ( workflowEditor );
      }
      catch ( Exception ex )
      { 
        ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex );
      }
      
      return ( true );
    }       
    else if ( action.getCommandId() == RUN_FORCE_PARENTS_ACTION_ID )
    {
      try
      { 
        handleForceRunParentsAction ( workflowEditor );
      }
      catch ( Exception ex )
      { 
        ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex );
      }
      
      return ( true );
    }        
    else if ( action.getCommandId() == COPY_SQL_TO_CLIPBOARD_ACTION_ID )
    {
      try
      { 
        // Each of the four code-generation commands maps to one GenerateCode option; errors thrown
        // before generation starts are shown here.
        handleGenerateCodeAction ( context, workflowEditor, GenerateCode.CODE_GENERATION_OPTION.SQL_TO_CLIPBOARD );
      }
      catch ( Exception ex )
      { 
        ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex );
      }
      
      return ( true );
    }     
    else if ( action.getCommandId() == COPY_SQL_TO_FILE_ACTION_ID )
    {
      try
      { 
        handleGenerateCodeAction ( context, workflowEditor, GenerateCode.CODE_GENERATION_OPTION.SQL_TO_FILE );
      }
      catch ( Exception ex )
      { 
        ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex );
      }
      
      return ( true );
    }    
    else if ( action.getCommandId() == COPY_PLSQL_TO_CLIPBOARD_ACTION_ID )
    {
      try
      { 
        handleGenerateCodeAction ( context, workflowEditor, GenerateCode.CODE_GENERATION_OPTION.SQL_SCRIPT_TO_CLIPBOARD );
      }
      catch ( Exception ex )
      { 
        ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex );
      }
      
      return ( true );
    }     
    else if ( action.getCommandId() == COPY_PLSQL_TO_FILE_ACTION_ID )
    {
      try
      { 
        handleGenerateCodeAction ( context, workflowEditor, GenerateCode.CODE_GENERATION_OPTION.SQL_SCRIPT_TO_FILE );
      }
      catch ( Exception ex )
      { 
        ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex );
      }
      
      return ( true );
    }          
    else if ( action.getCommandId() == VIEW_DATA_ACTION_ID )
    {
      try
      { 
        handleViewDataAction ( context, workflowEditor );
      }
      catch ( Exception ex )
      { 
        ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), ex );
      }
      
      return ( true );
    }
    else if ( action.getCommandId() == CONNECT_ACTION_ID )
    {
      // Connect errors are printed inside the handler, so no dialog wraps this call.
      handleConnectAction( context, workflowEditor );
      return ( true );
    }
    else if ( action.getCommandId() == 22 ) 
    {
    	// Command 22 selects every object in the active diagram.
    	handleSelectAll(action, context);
    	return ( true );
    }
    
    else if ( action.getCommandId() == 20 || action.getCommandId() == 17 ) 
    {
      // Confirm before deleting build or create table nodes
      if ( !confirmDelete(workflowEditor) )
        return ( true );
    }
    
    else if ( action.getCommandId() == GO_TO_PROPERTY_ID )
    {
        // Shows the inspector's last view when an inspector manager exists. Otherwise nothing
        // happens, and the command is still reported as handled.
        if (InspectorManager.getInspectorManager() != null){
          InspectorManager.getInspectorManager().showLastView(null);	
        }
        return ( true );
      }
    
    
    // Commands 20 and 17 reach here after confirmDelete agrees, as do commands this controller
    // does not know, so they are reported as not handled by this controller. A declined
    // confirmation returned true above, which consumes the command.
    return ( false );
  } 

  
  /**
   * Asks before deleting only when the selection holds a build node or a create table node; any
   * other selection returns true without a prompt. A stored FALSE under the warnDeleteObjects key
   * is set to true before the question. A stored TRUE, or no stored value, is left alone.
   */
  private boolean confirmDelete(WorkflowEditor view)
  {
    boolean confirmed = true;
    
	IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine ( view.getActiveManagerView() );
	Enumeration selected = engine.getSelectedObjects();
	boolean deleteSelected = false;
		
	while (selected.hasMoreElements()) 
	{
	  Object obj = selected.nextElement();
	  if ( (obj instanceof AbstractBuildNode) || (obj instanceof CreateTableNode))
	  {
		deleteSelected = true;
	  }
	}
		
	MessageDialogPersistence persistence = MessageDialog.getPersistence();
	Boolean pdata = persistence.getConfirmed("warnDeleteObjects");
	if (pdata != null)
	{
	  if (pdata == Boolean.FALSE)
	  {
		persistence.setConfirmed("warnDeleteObjects", true);
	  }
	}
		
	if (deleteSelected)
	{
	  confirmed = MessageDialog.optionalConfirm("warnDeleteObjects", Ide.getMainWindow(), WorkflowEditorLrb.get ( "DELETE_OBJECTS_WARNING_NODE" ),
											  WorkflowEditorLrb.get ( "DELETE_OBJECTS_WARNING_TITLE" ), null);
	}
	  
    return confirmed;
  }
  
  /**
   * Selects every object in the active diagram; any other view returns without change.
   */
  public void handleSelectAll(IdeAction action, Context context)
  {
	  View activeView = context.getView();
    if ( !(activeView instanceof WorkflowEditor) )
    {  
      return;
    }
		
    IlvManagerView miView = ((WorkflowEditor)activeView).getActiveManagerView();
    IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine ( miView );
    engine.selectAllObjects();
  }
  
  
 /**
  * Called prior to the action getting installed into a menu or
  * toolbar, allowing the action to set itself up.
  * @param action the action object
  * @param context the Involved context
  * @return true to indicate that the action's status may have
  *         changed.  Returning false is a performance boost
  *         indicating to the calling class that the action
  *         state did not change (such as the enabled status).
  */  
  public boolean update(IdeAction action, Context context)
  {    
    // Sets each action's enabled state from the same selection data handleEvent uses. A non-editor
    // view disables the action and returns false.
    View view = context.getView(); 
    
    if ( !(view instanceof WorkflowEditor) )
    {
      action.setEnabled ( false );       
      return ( false );
    }

    WorkflowNode workflowNode = ( WorkflowNode ) context.getNode(); 
    List selectedNodes = new ArrayList();
    List selectedArcs = new ArrayList();

    IlvManagerView miView = ((WorkflowEditor)view).getActiveManagerView();
    IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine ( miView );
  
    // Without an engine, the action's state is left as it was and true is returned.
    if ( engine == null )
    { // Nothing to do
     return ( true );
    }
  
    Enumeration e2 = engine.getSelectedObjects (  );    
    
    while ( e2.hasMoreElements (  ) ) 
    {
      Object obj = e2.nextElement (  );
     
      if ( obj instanceof AbstractNode )
      {
        selectedNodes.add ( ((AbstractNode)obj) );  
      }
      else if ( obj instanceof GeneralLink )
      {
        selectedArcs.add ( ((GeneralLink)obj) );              
      }
    }
    
    AbstractNode selectedNode = null;
    NodeType nodeType = null;
    
    if ( !selectedNodes.isEmpty () )
    {
      selectedNode = ((AbstractNode)selectedNodes.get(0));
      nodeType = selectedNode.getData();
    }    
    
    int nodeCount = selectedNodes.size ();
    
    boolean nodeInvalid = false;
       
    // INVALID is checked only on a writable workflow; a read-only one fails runAllowed anyway.
    if ( (!workflowNode.isReadOnly ()) && ( nodeType != null ) )
    {
      nodeInvalid = nodeType.getStatus().equals(NodeStatusType.INVALID);
    }
    
    // Run commands need exactly one node, a writable workflow and a status other than INVALID.
    // Example: one READY node in a writable workflow enables all five run commands. Two nodes, or
    // a single INVALID node, disable them.
    boolean runAllowed =  ( ( nodeCount == 1 ) && 
                          ( !workflowNode.isReadOnly () ) && 
                          ( !nodeInvalid ) );
    boolean OK = false;
    boolean readOnly = workflowNode.isReadOnly ();

    if ( action.getCommandId() == PRIMARY_EDIT_ACTION_ID ||
      action.equals ( IdeAction.find (Actions.CMD_EDIT_PROPERTIES)) )
     
    {
      // nodeType is null when nothing is selected. The check then returns false, so OK stays false
      // and the action is disabled.
      if ( isRequirePrimaryEditMenu ( nodeType ) )
      {
        OK = ( ( nodeCount == 1 ) && ( !readOnly ) );
      }
                
      action.setEnabled ( OK );
      return ( true );
    }
    else if ( action.getCommandId() == SECONDARY_EDIT_ACTION_ID )
    {
      if ( isRequireSecondaryEditMenu ( nodeType ) )
      {
        OK = ( ( nodeCount == 1 ) && ( !readOnly ) );
      }
      
      action.setEnabled ( OK );
      return ( true ); 
    }
    else if ( action.getCommandId() == TERTIARY_EDIT_ACTION_ID )
    {
      if ( isRequireTertiaryEditMenu ( nodeType ) )
      {
        OK = ( ( nodeCount == 1 ) && ( !readOnly ) );
      }
      
      action.setEnabled ( OK );
      return ( true ); 
    }       
    else if ( ( action.getCommandId() == 78 ) || 
      ( action.getCommandId() == 19 ) )
    {
      // Commands 78 and 19 are enabled when the diagram's copy-paste plugin can paste and the
      // workflow is writable. Without the plugin they are disabled.
      CopyPastePlugin plugin = (CopyPastePlugin)
        DiagramContext.getDiagramContext(miView).getPlugin(CopyPastePlugin.class);
      if(plugin != null)
      {
        action.setEnabled(plugin.canPaste() && !readOnly);
      }
      else
      {
        action.setEnabled(false);
      }
      return ( true );
    }   
    else if ( ( action.getCommandId() == RUN_ACTION_ID ) || 
      ( action.getCommandId() == RUN_FORCE_SELECTED_ACTION_ID ) || 
      ( action.getCommandId() == RUN_FORCE_CHILDREN_ACTION_ID ) || 
      ( action.getCommandId() == RUN_FORCE_SELECTED_AND_CHILDREN_ACTION_ID ) || 
      ( action.getCommandId() == RUN_FORCE_PARENTS_ACTION_ID ) )
    {
      // All five run commands share runAllowed. menuWillShow separately removes the force-run
      // items that do not fit the node's links.
      action.setEnabled ( runAllowed );
      return ( true );
    }
    else if ( action.getCommandId() == COPY_SQL_TO_CLIPBOARD_ACTION_ID )
    {
      // Code generation needs one node in a writable workflow with a status other than INVALID.
      // menuWillShow adds the submenu only for COMPLETE, READY or WARNING data nodes.
      action.setEnabled ( ( nodeCount == 1 ) && ( !readOnly ) && ( !nodeType.getStatus().equals ( NodeStatusType.INVALID ) ) );
      return ( true );
    }     
    else if ( action.getCommandId() == COPY_SQL_TO_FILE_ACTION_ID )
    {
      action.setEnabled ( ( nodeCount == 1 ) && ( !readOnly ) && ( !nodeType.getStatus().equals ( NodeStatusType.INVALID ) ) );
      return ( true );
    }      
    else if ( action.getCommandId() == COPY_PLSQL_TO_CLIPBOARD_ACTION_ID )
    {
      action.setEnabled ( ( nodeCount == 1 ) && ( !readOnly ) && ( !nodeType.getStatus().equals ( NodeStatusType.INVALID ) ) );
      return ( true );
    }        
    else if ( action.getCommandId() == COPY_PLSQL_TO_FILE_ACTION_ID )
    {
      action.setEnabled ( ( nodeCount == 1 ) && ( !readOnly ) && ( !nodeType.getStatus().equals ( NodeStatusType.INVALID ) ) );
      return ( true );
    }              
    else if ( action.getCommandId() == SWAP_BUILD_TEST_DATA_ID )
    {
      // Swap checks only the count and the read-only flag here. menuWillShow decides whether the
      // node has both data sources.
      action.setEnabled ( ( nodeCount == 1 ) && ( !readOnly ) );
      return ( true );
    }
    else if ( action.getCommandId() == GENERATE_APPLY_CHAIN_ID )
    {
      // Generate apply chain depends only on the read-only flag here. handleEvent does nothing
      // with it when no node is selected.
      action.setEnabled ( !readOnly );
      return ( true );
    }
    else if ( action.getCommandId() == VIEW_DATA_ACTION_ID )
    {    
      // View data is disabled in a read-only workflow. With anything other than one node, the
      // state is left unchanged, as it is for a single node of a class not listed below. The
      // listed classes are enabled in COMPLETE, WARNING or READY status, when some object exists
      // for them.
      if ( readOnly )
      {
        action.setEnabled(false);
        return ( true );
      }
      
      if ( nodeCount != 1 )
      {
        return ( true );
      }
            
      // Enable if node is READY, COMPLETE or WARNING - meaning some object exists in database
      if ( selectedNode instanceof DataSourceNode )
      {
        action.setEnabled ( ( nodeType.getStatus ().equals ( NodeStatusType.COMPLETE ) ) || 
                            ( nodeType.getStatus ().equals ( NodeStatusType.WARNING ) ) ||
                            ( nodeType.getStatus ().equals ( NodeStatusType.READY ) )
                          );
      }
      else if ( selectedNode instanceof DataProfileNode )
      {
        action.setEnabled ( ( nodeType.getStatus ().equals ( NodeStatusType.COMPLETE ) ) || 
                            ( nodeType.getStatus ().equals ( NodeStatusType.WARNING ) ) ||
                            ( nodeType.getStatus ().equals ( NodeStatusType.READY ) )   
                          );
      }
      else if ( selectedNode instanceof CreateTableNode )
      {
        action.setEnabled ( ( nodeType.getStatus ().equals ( NodeStatusType.COMPLETE ) ) || 
                            ( nodeType.getStatus ().equals ( NodeStatusType.WARNING ) ) ||
                            ( nodeType.getStatus ().equals ( NodeStatusType.READY ) )   
                          );        
      }
      else if ( selectedNode instanceof UpdateTableNode )
      {
        action.setEnabled ( ( nodeType.getStatus ().equals ( NodeStatusType.COMPLETE ) ) || 
                            ( nodeType.getStatus ().equals ( NodeStatusType.WARNING ) ) ||
                            ( nodeType.getStatus ().equals ( NodeStatusType.READY ) )   
                          );        
      }      
      else if ( selectedNode instanceof AbstractTransformNode )
      {
        action.setEnabled ( ( nodeType.getStatus ().equals ( NodeStatusType.COMPLETE ) ) || 
                            ( nodeType.getStatus ().equals ( NodeStatusType.WARNING ) ) ||
                            ( nodeType.getStatus ().equals ( NodeStatusType.READY ) )
                          );
      }
      else if ( selectedNode instanceof AggregationNode )
      {
        action.setEnabled ( ( nodeType.getStatus ().equals ( NodeStatusType.COMPLETE ) ) || 
                            ( nodeType.getStatus ().equals ( NodeStatusType.WARNING ) ) ||
                            ( nodeType.getStatus ().equals ( NodeStatusType.READY ) )
                          );
      }
            
      return ( true ); 
    }
    else if ( action.getCommandId() == CONNECT_ACTION_ID )
    {
      // Connect needs exactly one node and a writable workflow.
      action.setEnabled ( ( selectedNodes.size() == 1 ) && !readOnly );
      return ( true );
    }    
    else if ( action.getCommandId() == VIEW_ERROR_STATUS_ID )
    {
      // The status view needs exactly one node and is also allowed on read-only workflows.
      action.setEnabled ( ( selectedNodes.size() == 1 ) );
      return ( true );
    }
    else if ( action.getCommandId() == 17 ||
              action.getCommandId() == 20 )         
    { // selections allowed but no editing
      // Commands 17 and 20 need at least one node or link selected and a writable workflow.
      action.setEnabled ( ( selectedNodes.size() >= 1 || selectedArcs.size() >= 1 ) && 
                            !readOnly );
      return ( true );
    }
    else if ( action.getCommandId() == 22 )
    {
      action.setEnabled ( true );
      return ( true );
    }
    else if ( action.getCommandId() == GO_TO_PROPERTY_ID )
    {
        action.setEnabled ( true );
        return ( true );
      } 
      else
      {
        // For commands this controller does not know, it returns false and leaves their state
        // untouched.
        return ( false );
      }
  }
  
  /**
   * Starts drawing a link from the selected node. It selects the palette's transition item, then,
   * on a later event-queue turn, has the WorkflowLink handler's most recently created interactor
   * begin a connection from the selected object's graphic. Failures are printed, not shown.
   */
  private void handleConnectAction(Context context, WorkflowEditor workflowEditor)
  {
    IlvManagerView mgrView = workflowEditor.getActiveManagerView();
    DiagramContext diagramContext = DiagramContext.getDiagramContext(mgrView);

    ModularPalettePlugin palette = (ModularPalettePlugin)  diagramContext.getPlugin(PalettePlugin.class);

    String provider = WorkflowPalettePageProvider.class.getName();
    WorkflowPalettePages pagesContainer = WorkflowPalettePages.getInstance();

    PaletteItem transitionItem = pagesContainer.getItem(provider, "transition");

    // Final so the deferred runnable below can use the handler.
    final WorkflowDiagram.OdmrCreateLinkPaletteItemHandler handler = (WorkflowDiagram.OdmrCreateLinkPaletteItemHandler) palette.getPaletteItemTypeHandler("WorkflowLink");

    try
    {

      WorkflowNode workFlowNode = (WorkflowNode) context.getNode();
      IlvSDMEngine engine = workFlowNode.getEngine();
      Enumeration selected = engine.getSelectedObjects();
      // The first selected object is the link's start; update enables connect only for a single
      // selected node.
      Object startNode = selected.nextElement(); 
      final IlvGraphic startGraphic = engine.getGraphic(startNode, false);
      palette.paletteItemSelected(transitionItem);
      SwingUtilities.invokeLater (  
        new Runnable (  )
        {
          public void run ()
          {
            handler.getLastCreatedInteractor().startConnectionFrom(mgrView, startGraphic);
          }
        }
      );
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Opens the navigator data node found by the diagram node's name within the workflow; if none is
   * found, it raises a RuntimeException. The instanceof test is false only for null, which raises
   * a plain Exception instead.
   */
  private boolean launchDataViewer ( AbstractDataNode selectedNode, Context localContext ) throws Exception
  {
     WorkflowNode localWorkflowNode = ( WorkflowNode ) localContext.getNode (  );
    
    if ( selectedNode instanceof AbstractDataNode )
    {
      DataNode node = DataNode.findDataNode( localWorkflowNode, ((AbstractDataNode)selectedNode).getData().getName() );
        
      if ( node != null ) 
      {
        EditorUtil.openDefaultEditorInFrame ( node );
        return ( true ); 
      }     
      else
      {
        throw new RuntimeException ( "could not find the proper node to display" );
      }
    }
    else
    {
      throw new Exception ( "Unable to display node." );
    }      
  }  
  
  /**
   * Column filter counterpart of launchDataViewer. It finds the navigator column filter node by
   * name and opens it, raising a RuntimeException when none exists.
   */
  private boolean launchAIViewer ( ColumnFilterNode selectedNode, Context localContext ) throws Exception
  {
     WorkflowNode localWorkflowNode = ( WorkflowNode ) localContext.getNode (  );
          
     ColumnFilterNavNode node = ColumnFilterNavNode.findColumnFilterNode( localWorkflowNode, ((ColumnFilterNode)selectedNode).getData().getName() );
        
      if ( node != null ) 
      {
        EditorUtil.openDefaultEditorInFrame ( node );
        return ( true ); 
      }     
      else
      {
        throw new RuntimeException ( "could not find the proper node to display" );
      }    
  }  
  
  /**
   * Generates code for the selected node. The lineage chain is validated first, and an invalid
   * chain shows an error and stops. Clipboard options run inside a non-cancelable progress
   * runnable, while file options run directly on the calling thread. A false result shows the
   * generator's exception when it has one, and a generic error otherwise.
   */
  public static void handleGenerateCodeAction(Context localContext, WorkflowEditor workflowEditor,
                                              GenerateCode.CODE_GENERATION_OPTION codeGenOption)
    throws Exception
  {
    boolean success = false;
    
    Node selectedNode = null;
    
    try
    {
      selectedNode = workflowEditor.getSelectedDiagramNode();   
    }
    catch ( Exception ex )
    {
      // A failed selection read is only printed, leaving selectedNode null.
      ex.printStackTrace();
    }
        
    if( !selectedNode.validateLineageChain() )
    {
      MessageDialog.error ( Ide.getMainWindow (  ), WorkflowEditorLrb.get ( "NODES_IN_CODE_GEN_CHAIN_INVALID" ),
                            WorkflowEditorLrb.get ( "NODES_IN_CODE_GEN_ERROR_TITLE" ), null );
     return; 
    }
    
    // The generator reads the selection again rather than using selectedNode.
    GenerateCode codeGen = new GenerateCode(localContext, workflowEditor.getSelectedDiagramNode(), workflowEditor, codeGenOption);

    // Putting code to the clipboard causes a delay.. so put up the progressbar
    if (    codeGenOption.equals(GenerateCode.CODE_GENERATION_OPTION.SQL_SCRIPT_TO_CLIPBOARD) ||
            codeGenOption.equals(GenerateCode.CODE_GENERATION_OPTION.SQL_TO_CLIPBOARD) )
    {
      // Wraps the generator so its boolean result and its exception can be read from the runnable
      // after it has run.
      class GenCodeProcess extends ProgressRunnable
      {
        GenerateCode _codeGen;
        /**
         * Starts false, so a generator run that throws before returning reports failure.
         */
        Boolean _success = false;
        
        GenCodeProcess(GenerateCode codeGen)
        {
          super();
          _codeGen = codeGen;  
        }
        
        protected Object doWork() throws Exception
        {
          _success = _codeGen.run();
          return _success; 
        }
        
        public boolean isSuccessful()
        {
          return _success;
        }
        
        public Exception getException()
        {
          return _codeGen.getException();
        }
        
      }
      GenCodeProcess runner = new GenCodeProcess(codeGen);
      runner.setTitle ( WorkflowEditorLrb.get ( "GENERATING_CODE" ) );
      runner.setMessage ( WorkflowEditorLrb.get ( "GENERATING_CODE_DESCR" ) );
      runner.setCancelable ( false );
      runner.start (true);
      // GenCodeProcess returns true when everything is successful.. so handle that here.
      success = runner.isSuccessful();
    }
    else
    {
      // File options run without a progress dialog, and the boolean result is used directly.
      success = codeGen.run();
    }
    
    
    // If not sucessfull, put up exception dialog
    if ( !success )
    {
      // getException holds whatever the generator recorded. When it is null, a generic message is
      // shown instead.
      if ( codeGen.getException() != null )
      {
        ExceptionDialog.showExceptionDialog ( Ide.getMainWindow (  ), codeGen.getException(), 
                                          WorkflowEditorLrb.get("NODES_IN_CODE_GEN_ERROR_TITLE"),
                                          WorkflowEditorLrb.get("NODES_IN_CODE_GEN_CHAIN_UNEXPECTED"));      
      }
      else
      {
        MessageDialog.error ( Ide.getMainWindow (  ), WorkflowEditorLrb.get ( "NODES_IN_CODE_GEN_CHAIN_UNEXPECTED" ),
                              WorkflowEditorLrb.get ( "NODES_IN_CODE_GEN_ERROR_TITLE" ), null );
      }
    }
  }

}
