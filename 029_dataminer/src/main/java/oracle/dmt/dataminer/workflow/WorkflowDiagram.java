/*
 * Provides the workflow diagram editor shown over an SDM engine and customizes how its nodes and
 * links are created, pasted and renamed. open() registers plugins in the diagram context, each
 * keyed by its framework interface. It also sets a decorated grid and attaches the workflow
 * context menu as a controller of the edit-properties action. createManagerView() pushes a select
 * interactor onto the view. Drawing a node or link can fire that same action later on the Swing
 * event thread when the auto node assist preference is on. Pasting puts the WorkflowModel into
 * paste mode until processPastedObjects finishes, and in-place label edits limit, check and then
 * commit node names inside one command transaction.
 */
package oracle.dmt.dataminer.workflow;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.model.IlvSDMNode;

import java.awt.Color;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.framework.action.Actions;
import oracle.diagram.framework.controller.ControllerPlugin;
import oracle.diagram.framework.controller.modular.ModularControllerPlugin;
import oracle.diagram.framework.copypaste.CopyPastePlugin;
import oracle.diagram.framework.dragdrop.DefaultDropPlugin;
import oracle.diagram.framework.dragdrop.DiagramDropPlugin;
import oracle.diagram.framework.inspector.InspectorPlugin;
import oracle.diagram.framework.interaction.InPlaceEditContext;
import oracle.diagram.framework.interaction.InPlaceEditPlugin;
import oracle.diagram.framework.interaction.InPlaceEditor;
import oracle.diagram.framework.palette.PalettePlugin;
import oracle.diagram.framework.palette.PaletteTask;
import oracle.diagram.framework.palette.modular.ModularPalettePlugin;
import oracle.diagram.framework.print.PrintAreaGridDecoration;
import oracle.diagram.framework.selection.DiagramIdeSelectionPlugin;
import oracle.diagram.framework.view.DecoratedGrid;
import oracle.diagram.sdm.copypaste.NativeSDMCopyPastePlugin;
import oracle.diagram.sdm.dragdrop.SDMDropHandler;
import oracle.diagram.sdm.editor.SDMDiagram;
import oracle.diagram.sdm.interaction.DefaultSDMInPlaceEditPlugin;
import oracle.diagram.sdm.interaction.SDMCompositeSelectInteractor;
import oracle.diagram.sdm.interaction.SDMEditInteractor;
import oracle.diagram.sdm.interaction.SDMInPlaceEditContext;
import oracle.diagram.sdm.interaction.SDMLabelInPlaceEditor;
import oracle.diagram.sdm.interaction.SDMLinkReconnectInteractor;
import oracle.diagram.sdm.interaction.SDMSelectInteractor;
import oracle.diagram.sdm.palette.interactor.MakeSDMLinkInteractor;
import oracle.diagram.sdm.palette.interactor.MakeSDMNodeInteractor;
import oracle.diagram.sdm.palette.simple.CreateSDMLinkPaletteItemHandler;
import oracle.diagram.sdm.palette.simple.CreateSDMNodePaletteItemHandler;
import oracle.dmt.dataminer.navigator.AbstractSDMEngineNode;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.workflow.inspect.WorkflowInspectorPlugin;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.AssociationBuildNode;
import oracle.dmt.dataminer.workflow.model.DataMinerNodeGraphic;
import oracle.dmt.dataminer.workflow.model.DataMinerlLinkGraphic;
import oracle.dmt.dataminer.workflow.model.DataSourceNode;
import oracle.dmt.dataminer.workflow.model.GeneralLink;
import oracle.dmt.dataminer.workflow.model.Link;
import oracle.dmt.dataminer.workflow.model.ModelNode;
import oracle.dmt.dataminer.workflow.model.Node;
import oracle.dmt.dataminer.workflow.model.SupervisedBuildNode;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.preferences.WorkflowPreferencesPanelSettings;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

/**
 * A class that customizes the presentation of a diagram for DataMiner models.
 * In this class, plugin objects are created and installed.
 */
public class WorkflowDiagram 
extends SDMDiagram 
{
  /**
   * @see SDMDiagram#findOrCreateGraphSystemFromContext(Context)
   */
  protected Object findOrCreateGraphSystemFromContext(Context context) throws Exception
  {
    // The IDE node in the context is cast to AbstractSDMEngineNode, and its engine becomes the
    // graph system the diagram edits. A context holding any other node type fails with
    // ClassCastException, which leaves this method through its throws Exception clause.
    return ((AbstractSDMEngineNode)context.getNode()).getEngine();
  }

  /**
   * @see SDMDiagram#open()
   */
  public void open()
  {
    // The superclass is opened first, and only then are plugins added to the diagram context read
    // on the next line.
    super.open();

    DiagramContext   ctx  = getDiagramContext();

    // Each plugin is stored under its framework interface class rather than its own class, so a
    // later registration under the same key takes the place the framework looks up.
    ControllerPlugin controllerPlugin  = new ModularControllerPlugin();
    ctx.addPlugin(ControllerPlugin.class, controllerPlugin);
    
    {
      // This copy-paste subclass switches the workflow model into paste mode and post-processes
      // whatever gets pasted; see OdmrNativeSDMCopyPastePlugin below.
      OdmrNativeSDMCopyPastePlugin copyPastePlugin = new OdmrNativeSDMCopyPastePlugin(ctx);
      ctx.addPlugin(CopyPastePlugin.class, copyPastePlugin);
    }

    {
      // The selection plugin receives both the diagram context and the IDE context of this editor.
      WorkflowSelectionPlugin selectionPlugin  = new WorkflowSelectionPlugin(ctx, this.getContext());
      ctx.addPlugin(DiagramIdeSelectionPlugin.class, selectionPlugin);      
    }

    
    WorkflowInspectorPlugin inspectorPlugin = new WorkflowInspectorPlugin();
    ctx.addPlugin(InspectorPlugin.class, inspectorPlugin);

    
    // This plugin confines in-place editing to node graphics and installs the label editor that
    // limits length and checks names.
    OdmrInPlaceEditPlugin inPlaceEditPlugin = new OdmrInPlaceEditPlugin(ctx);
    ctx.addPlugin(InPlaceEditPlugin.class, inPlaceEditPlugin);

    
    {
      ModularPalettePlugin palettePlugin = new ModularPalettePlugin(ctx);
      ctx.addPlugin(PalettePlugin.class, palettePlugin);
  
      // Each row pairs a palette item type name with a node handler. The loop below casts column 0
      // to String and column 1 to CreateSDMNodePaletteItemHandler, so any new row must keep that
      // shape or open() fails at the cast.
      Object paletteitems[][] =
      {
        { "DataSourceNode", new OdmrPaletteItemHandler()},
        { "DataSinkNode", new OdmrPaletteItemHandler()},
        { "ModelNode", new OdmrPaletteItemHandler()},
        { "ClassificationBuildNode", new OdmrPaletteItemHandler()},
        { "ApplyNode", new OdmrPaletteItemHandler()},
        { "ModelDetailsDataNode", new OdmrPaletteItemHandler()},
        { "DataProfileNode", new OdmrPaletteItemHandler()},
        { "RegressionBuildNode", new OdmrPaletteItemHandler()},
        { "ClusteringBuildNode", new OdmrPaletteItemHandler()},
        { "AssociationBuildNode", new OdmrPaletteItemHandler()},
        { "AnomalyDetectionBuildNode", new OdmrPaletteItemHandler()},
        { "FeatureExtractionBuildNode", new OdmrPaletteItemHandler()},
        { "CreateTableNode", new OdmrPaletteItemHandler()},
        { "UpdateTableNode", new OdmrPaletteItemHandler()},
        { "JoinNode", new OdmrPaletteItemHandler()},
        { "AggregationNode", new OdmrPaletteItemHandler()},
        { "AggregationNode", new OdmrPaletteItemHandler()},
        { "TransformationNode", new OdmrPaletteItemHandler()},
        { "ColumnFilterNode", new OdmrPaletteItemHandler()},
        { "SampleNode", new OdmrPaletteItemHandler()},
        { "FilterDetailsDataNode", new OdmrPaletteItemHandler()},
        { "RowFilterNode", new OdmrPaletteItemHandler()},
        { "TestNode", new OdmrPaletteItemHandler()},
        { "BuildTextNode", new OdmrPaletteItemHandler()},
        { "ApplyTextNode", new OdmrPaletteItemHandler()},
        { "BuildTextNodeRef", new OdmrPaletteItemHandler()},
      };
      
      for (int i=0; i< paletteitems.length;i++)
      {
        // Every node type gets its own OdmrPaletteItemHandler instance, so each one creates an
        // interactor with automatic label editing turned off.
        palettePlugin.registerPaletteItemTypeHandler((String)paletteitems[i][0], (CreateSDMNodePaletteItemHandler)paletteitems[i][1]);
      }
      
      // Links use a separate handler that remembers the last link interactor it created.
      palettePlugin.registerPaletteItemTypeHandler("WorkflowLink", new OdmrCreateLinkPaletteItemHandler());
    }
    
    DefaultDropPlugin dropPlugin = new DefaultDropPlugin();
    dropPlugin.registerDropHandler(new SDMDropHandler(), 2.0f);
    ctx.addPlugin(DiagramDropPlugin.class, dropPlugin);    
    
    //Add a decorated grid
    IlvManagerView view = ctx.getManagerView();
    // The grid is drawn in light gray and anchored at the view origin. A print-area decoration
    // bound to the same view is added before the grid is installed on the view.
    DecoratedGrid grid = new DecoratedGrid(Color.LIGHT_GRAY, new IlvPoint(0, 0), 5, 5, false, false);
    grid.addGridDecoration(new PrintAreaGridDecoration(view));
    view.setGrid(grid);
    
    //Add the controller
    WorkflowContextMenu contextMenu = WorkflowContextMenu.getInstance();
    
    // The context menu singleton becomes a controller of the edit-properties action. The node and
    // link interactors later call handleEvent on this same singleton with that action.
    IdeAction.find(Actions.CMD_EDIT_PROPERTIES).addController(contextMenu);    
  }
  
  /**
   * @see SDMDiagram#createManagerView(IlvManager)
   */
  protected IlvManagerView createManagerView(IlvManager manager)
  {
    //Create the default view
    IlvManagerView view = super.createManagerView(manager);
    
    //Push our custom select interactor onto the view
    OdmrSelectInteractor selectInteractor = new OdmrSelectInteractor ();
    // Objects are drawn live while being moved, with no XOR ghost outline, but resizing is not
    // opaque. Several objects can be selected at once, and per-object interactors stay enabled.
    selectInteractor.setOpaqueMove(true);
    selectInteractor.setEditionAllowed(true);
    selectInteractor.setMoveAllowed(true);
    selectInteractor.setMultipleSelectionMode(true); 
    selectInteractor.setXORGhost(false);
    selectInteractor.setOpaqueResize(false);
    selectInteractor.setObjectInteractorEnabled(true);
    // Pushing makes this select interactor the active one on top of the view's interactor stack.
    view.pushInteractor(selectInteractor);
    return view;
  }
  
  /**
   * The following classes over-ride the SDM standard implementation because this diagram
   * has specific editing needs.
   */
  class OdmrSelectInteractor extends SDMCompositeSelectInteractor
  {
    /**
     * @see oracle.diagram.sdm.interaction.SDMCompositeSelectInteractor#isWithinLabel(IlvManager, IlvGraphic, IlvGraphic, IlvPoint, MouseEvent)
     */
    protected boolean isWithinLabel(IlvManager manager, IlvGraphic label, IlvGraphic object,
        IlvPoint mousePoint, MouseEvent mouseEvent)
    {        
      // If the gfx is a link, don't treat it as a label
      if ((Object) label instanceof DataMinerlLinkGraphic)
      {
        // A link graphic handed in as the label is never treated as a label hit, so the click is
        // handled by the normal selection path instead.
        return false;
      }
      
      return super.isWithinLabel(manager, label, object, mousePoint, mouseEvent);
    }    
    
    /**
     * @see oracle.diagram.sdm.interaction.SDMCompositeSelectInteractor#getLinkReconnectInteractor()
     */
    protected IlvManagerViewInteractor getLinkReconnectInteractor()
    {    
      // Each call builds a fresh reconnect interactor bound to this select interactor.
      return new OdmrLinkReconnectInteractor(this);
    }  
    
    /**
     * @see oracle.diagram.sdm.interaction.SDMCompositeSelectInteractor#selectObject(IlvGraphic)
     */
    public void selectObject(IlvGraphic obj)
    {
      super.selectObject(obj);
    }

    /**
     * @see oracle.diagram.sdm.interaction.SDMCompositeSelectInteractor#deSelectObject(IlvGraphic)
     */
    public void deSelectObject(IlvGraphic obj)
    {
      super.deSelectObject(obj);
    }

  }
  
  /**
   * Both source and destination checks here defer to the SDM defaults. Reconnecting an existing
   * link therefore does not apply the isAllowedConnectionFrom rule that OdmrMakeLinkInteractor
   * uses for new links.
   */
  class OdmrLinkReconnectInteractor extends SDMLinkReconnectInteractor
  {
    /**
     * Constructor
     */
    public OdmrLinkReconnectInteractor(SDMSelectInteractor si)
    {
      super(si);
    }

    /**
     * @see oracle.diagram.sdm.interaction.SDMLinkReconnectInteractor#acceptDestination(Object, Object)
     */
    protected boolean acceptDestination(Object engine, Object obj)
    {
      return super.acceptDestination(engine, obj);
    }
    
    /**
     * @see oracle.diagram.sdm.interaction.SDMLinkReconnectInteractor#acceptSource(Object, Object)
     */
    protected boolean acceptSource(Object engine, Object obj)
    {
      return super.acceptSource(engine, obj);
    }
    
  }  
  
  /**
   * Palette item handler whose interactor creates nodes
   */
  class OdmrPaletteItemHandler extends CreateSDMNodePaletteItemHandler
  {
    /**
     * Automatic label editing is turned off below, so a newly dropped node does not open the
     * in-place editor; the property assist in createNode may run instead.
     */
    public MakeSDMNodeInteractor createInteractor(PaletteTask paletteTask)
    {
      //Create the default interactor
      MakeSDMNodeInteractor interactor = new OdmrMakeSDMNodeInteractor (paletteTask);    
      
      //Disable automatic label editing
      interactor.setAutoEditLabel (false);
      
      return interactor;
    }
  }

  /**
   * Palette item handler whose interactor creates links
   */  
  class OdmrCreateLinkPaletteItemHandler extends CreateSDMLinkPaletteItemHandler 
  {        
    protected MakeSDMLinkInteractor createInteractor(PaletteTask task)
    {
      // Each palette use replaces the remembered interactor. getLastCreatedInteractor returns null
      // until createInteractor has run once.
      lastCreatedInteractor = new OdmrMakeLinkInteractor(task);
      return lastCreatedInteractor;
    }
        
    public OdmrMakeLinkInteractor getLastCreatedInteractor()
    {
      return lastCreatedInteractor;
    }

    private OdmrMakeLinkInteractor lastCreatedInteractor;
  }
  
  class OdmrMakeSDMNodeInteractor extends MakeSDMNodeInteractor
  {
    /**
     * Constructor
     */
    public OdmrMakeSDMNodeInteractor(PaletteTask t)
    {
      super(t);
    }
    
    /**
     * @see oracle.diagram.sdm.palette.interactor.MakeSDMNodeInteractor#createNode(float, float)
     */
    public void createNode(float x, float y)
    {
      // The node is created by the superclass first. The code then takes the editor's currently
      // selected diagram node to be the one just created.
      super.createNode(x, y);
            
      WorkflowEditor editor = (WorkflowEditor) WorkflowDiagram.this.getContext().getView();
      Node newNode;
      try
      {
        newNode = editor.getSelectedDiagramNode();
      }
      catch (Exception e)
      {
        // If the selection cannot be read, the error is shown and no property assist runs.
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e);
        return;
      }
            
      // Assist runs only when the preference is on and the new node is a DataSourceNode or
      // ModelNode. For any other node type, creation ends here.
      if (WorkflowPreferencesPanelSettings.getInstance().isAutoNodeAssist() && allowDefaultActionOnCreate(newNode))
      {
        // invokeLater defers the edit-properties command until the current event, the node
        // creation, has finished. The command is dispatched with this diagram's IDE context.
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            ((Controller) WorkflowContextMenu.getInstance()).handleEvent(IdeAction.find(Actions.CMD_EDIT_PROPERTIES), WorkflowDiagram.this.getContext());
          }
        });
      }
    }
    
    /**
     * The instanceof checks also accept subclasses. A null node yields false, because instanceof
     * is false for null.
     */
    private boolean allowDefaultActionOnCreate(Node node)
    {
      if (node instanceof DataSourceNode)
      {
        return true;
      }
      else if (node instanceof ModelNode)
      {
        return true;
      }
      
      return false;
    }
  }
  
  class OdmrMakeLinkInteractor extends MakeSDMLinkInteractor
  {    
    /**
     * Constructor
     */
    public OdmrMakeLinkInteractor(PaletteTask t)
    {
      super(t);
    }
    
    /**
     * @see oracle.diagram.sdm.palette.interactor.MakeSDMLinkInteractor#doIt()
     */
    public void doIt()
    {
      // After the link is made, the Escape dispatcher installed by startConnectionFrom is removed.
      // If none was installed, or Escape already removed it, the field is null, and AWT's
      // removeKeyEventDispatcher takes no action on null.
      super.doIt();
      
      KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
      keyDispatcher = null;
      
      WorkflowEditor editor = (WorkflowEditor) WorkflowDiagram.this.getContext().getView();
      
      WorkflowNode wfNode;
      IlvSDMEngine engine;
      Link newLink;
      try
      {        
        // The IDE node is cast to WorkflowNode, and its engine is used below to select the link's
        // target.
        wfNode = (WorkflowNode) WorkflowDiagram.this.getContext().getNode();  
        engine = wfNode.getEngine();
        // The link just drawn is taken to be the editor's selected diagram link.
        newLink = editor.getSelectedDiagramLink();        
      }
      catch (Exception e)
      {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e);
        return;
      }
      
      try
      {
        // The target node is selected, so the deferred edit-properties command acts on the node
        // the link now feeds.
        editor.setSelected(engine, (Node) newLink.getTo());
        
        if  (WorkflowPreferencesPanelSettings.getInstance().isAutoNodeAssist() && allowDefaultActionOnConnect(newLink))
        {
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              ((Controller) WorkflowContextMenu.getInstance()).handleEvent(IdeAction.find(Actions.CMD_EDIT_PROPERTIES), WorkflowDiagram.this.getContext());
            }
          });
        }
      }
      catch (IOException e)
      {
        // Only IOException is caught here; the error is printed, and the assist is skipped.
        e.printStackTrace();
      }
    }
    
    /**
     * This returns true only when three conditions all hold. The target must be a
     * SupervisedBuildNode or AssociationBuildNode, this must be its only incoming link, and the
     * node must be in INVALID state. For example, drawing a second input into the same build node
     * gives a link count of 2, so this returns false.
     */
    private boolean allowDefaultActionOnConnect(Link link)
    {
      IlvSDMNode node = link.getTo();
      if ((node instanceof SupervisedBuildNode) || (node instanceof AssociationBuildNode))
      {
        AbstractNode wfNode = (AbstractNode)node;
        // A count of exactly one means the link just drawn is the node's first and only input.
        if (wfNode.getModel().findLinksToNode(node).size() == 1)
        {
          if (wfNode.getState().equals(NodeStatusType.INVALID))
          {
            return true;  
          }
        }
      }
      
      return false;
    }

    /**
     * @see oracle.diagram.sdm.palette.interactor.MakeSDMLinkInteractor#isValidDestination(IlvGraphic, IlvGraphic)
     */
    public boolean isValidDestination(IlvGraphic gfxFrom, IlvGraphic gfxTo)
    {
      // Both graphics are mapped back to model objects through the engine. If either is unmapped
      // or is not an AbstractNode, the result stays false; otherwise the target decides through
      // isAllowedConnectionFrom.
      boolean result = false;
      
      Object from = getEngine().getObject(gfxFrom);
      Object to = getEngine().getObject(gfxTo);
      
      if ((to != null) && (from != null))
      {
        if ((from instanceof AbstractNode) && (to instanceof AbstractNode))
        {
          AbstractNode fromNode = (AbstractNode)from;
          AbstractNode toNode = (AbstractNode)to;
          result = toNode.isAllowedConnectionFrom(fromNode);
        }
      }
      
      return result;
    }

    /**
     * @see oracle.diagram.sdm.palette.interactor.MakeSDMLinkInteractor#isValidSource(IlvGraphic)
     */
    public boolean isValidSource(IlvGraphic obj)
    {
      return super.isValidSource(obj);
    }

    /**
     * @see oracle.diagram.sdm.palette.interactor.MakeSDMLinkInteractor#startConnectionFrom(IlvManagerView, IlvGraphic)
     */
    public void startConnectionFrom(IlvManagerView view, IlvGraphic graphic)
    {
      // Simulate a mouse press at the center of the source graphic
      IlvPoint p2 = graphic.getCenter(view.getTransformer());
      // A synthetic left-button press with click count 1 and the current time is fed to this
      // interactor. This starts the link at the centre of the source graphic, with the point
      // rounded down to whole pixels, as if the user had pressed there.
      processMouseEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED,
          Calendar.getInstance().getTimeInMillis(), InputEvent.BUTTON1_MASK,
          p2.xFloor(), p2.yFloor(), 1, false));
      
      // Swallow key events until Escape cancels the connection
      final KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
      // The dispatcher returns true for every key event, so no other component receives keys while
      // the link is being drawn. Only Escape is passed on to the interactor. The dispatcher
      // removes itself on the Escape press, so the matching release is dispatched normally.
      keyDispatcher = new KeyEventDispatcher()
      {
        public boolean dispatchKeyEvent(KeyEvent e)
        {
          if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
          {            
            processKeyEvent(e);
            // The field is cleared as well, so the later removal in doIt passes null and does
            // nothing.
            focusManager.removeKeyEventDispatcher(keyDispatcher);
            keyDispatcher = null;
          }
          
          return true;
        }        
      };
      
      focusManager.addKeyEventDispatcher(keyDispatcher);
    }

    /**
     * This field is shared by startConnectionFrom, which sets it, the dispatcher itself and doIt;
     * the last two clear it.
     */
    KeyEventDispatcher keyDispatcher = null;
  }


  
  class OdmrNativeSDMCopyPastePlugin extends NativeSDMCopyPastePlugin
  {
    /**
     * Constructor
     */
    public OdmrNativeSDMCopyPastePlugin(DiagramContext context)
    {
      super(context);
    }

    /**
     * The engine's model is an OdmrSDMUndoFilter wrapping the WorkflowModel. Paste mode is turned
     * on before the superclass paste, and processPastedObjects turns it off on both its success
     * and failure paths.
     */
    public void paste()
    {
      ((WorkflowModel)((OdmrSDMUndoFilter)getEngine().getModel()).getFilteredModel()).setInPaste(true);
      super.paste();
    }
    
    /**
     * @see oracle.diagram.sdm.copypaste.NativeSDMCopyPastePlugin#processPastedObjects(Collection)
     */
    protected void processPastedObjects(Collection nodes)
    {    
      // The same filter and model are used for undoable link relabels and for removing links.
      OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)getEngine().getModel();
      WorkflowModel model = (WorkflowModel)undoFilter.getFilteredModel();
      // The removal list is declared outside the try so the catch block can skip links that were
      // already removed from the model.
      List linkRemovalList = new ArrayList();
      try 
      {
        List rootNodes = new ArrayList();
        boolean generateUniqueModelName = false;
        // Outside an extended paste the flag stays false. In an extended paste it is the inverse
        // of getKeepModelNamesUnique; for example, false there gives true here.
        if (WorkflowContextMenu.isExtendedPaste())
        {
          generateUniqueModelName = !WorkflowContextMenu.getKeepModelNamesUnique();
        }
            
        Iterator iter = nodes.iterator();
        while (iter.hasNext())
        {
          Object ojb = iter.next();
          
          /* Simple Nodes */
          if (ojb instanceof AbstractNode)
          {
            AbstractNode currentNode = (AbstractNode) ojb;
            // Pasted nodes without parents are the roots from which the refactor and validate
            // passes below start.
            if (currentNode.findParentNodes().isEmpty())
            {
              rootNodes.add(currentNode);
            }
          }

          /* Links */
          if (ojb instanceof Link)
          {
            Node fromNode = (Node)((Link)ojb).getFrom();
            Node toNode = (Node)((Link)ojb).getTo();
            
            // A link whose ends were both pasted gets a label built from its end nodes, set
            // through prepareUndo so the change can be undone. A link missing either end is queued
            // for removal; for example, pasting node B with link A→B but without A drops that
            // link.
            if (nodes.contains(fromNode) && nodes.contains(toNode))            
            {
              Link link = (Link)ojb;
              String label = GeneralLink.generateLinkName(link.getFrom(), link.getTo());                
              undoFilter.prepareUndo(link, model.getContext(), "label", label);                          
            }
            else
            {
              linkRemovalList.add((Link)ojb);
            }
          }
        }
          
        // Remove links from model which had partial start/end points with pasted
        // nodes.
        if (!linkRemovalList.isEmpty())
        {
          // Removal happens after the scan of the pasted collection, not during it.
          iter = linkRemovalList.iterator();
          while (iter.hasNext())
          {
            Link link = (Link)iter.next();
            model.removeObject(link);
          }
        }
          
        // Every root is refactored before any root is validated, all within one begin/end
        // refactoring bracket that also covers the post-process step.
        model.beginRefactoring();
        
        iter = rootNodes.iterator();  
        while (iter.hasNext())
        {
          Node rootNode = (Node)iter.next();
          rootNode.refactor(null, generateUniqueModelName);
        }
          
        iter = rootNodes.iterator();
        while (iter.hasNext())
        {
          Node rootNode = (Node)iter.next();
          rootNode.validate(true);
        }
  
        // The post-process step receives the whole pasted collection, including links already
        // removed above.
        WorkflowUtils.refactorPostProcess(model, nodes);
        
        model.endRefactoring();
        // Paste mode is cleared only after refactoring has ended.
        model.setInPaste(false);
      } 
      catch (Exception e) 
      { 
        e.printStackTrace();
        // A paste that fails part way (e.g. no unique name for a copy's text policy) is taken
        // back, so no copy keeps the database objects of the node it came from, and the model
        // leaves refactoring and paste mode.
        for (Object o : nodes)
        {
          // Links removed earlier are skipped, and everything else pasted is removed through the
          // undo filter. isRefactoring is checked because the failure may have happened before
          // beginRefactoring was called.
          if (!linkRemovalList.contains(o))
            undoFilter.removeObject(o);
        }
        if (model.isRefactoring())
          model.endRefactoring();
        model.setInPaste(false);
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e);
      }
    }
  }
  
  /**
   * This filter caps the edited text at 30 characters. An insert or replace that would go past the
   * cap is dropped whole, with a beep, rather than cut short. Removals are never limited.
   */
  class DocumentSizeFilter extends DocumentFilter
  {
    
    public void remove(FilterBypass fb, int offs, int length) throws BadLocationException
    {
      super.remove(fb, offs, length);
    }

    /**
     * The check adds the new text to the current length without subtracting the replaced span. For
     * example, with 28 characters, replacing 5 selected characters with 3 gives 31 > 30, so the
     * replacement is rejected even though the result would be 26.
     */
    public void replace(FilterBypass fb, int offs, int length, String str, AttributeSet a) throws BadLocationException
    {
      if (!isLengthExceeded(fb, str))
      {
        super.replace(fb, offs, length, str, a);
      }      
    }

    public void insertString(FilterBypass fb, int offs, String str, AttributeSet a) throws BadLocationException
    {
      if (!isLengthExceeded(fb, str))
      {
        super.insertString(fb, offs, str, a);
      }      
    }

    private boolean isLengthExceeded(FilterBypass fb, String str)
    {
      // For example, 24 characters plus 6 typed gives 30 and is allowed, while 25 plus 6 gives 31
      // and triggers the beep.
      if ((fb.getDocument().getLength() + str.length()) > 30)
      {
        Toolkit.getDefaultToolkit().beep();
        return true;
      }
      
      return false;
    }
  }

  class OdmrInPlaceEditPlugin extends DefaultSDMInPlaceEditPlugin 
  {
    /**
     * Constructor
     */
    public OdmrInPlaceEditPlugin(DiagramContext ctx)
    {
      super(ctx);
    }
    
    /**
     * @see oracle.diagram.sdm.interaction.DefaultSDMInPlaceEditPlugin#isEditable(IlvManager, IlvGraphic, IlvGraphic)
     */
    public boolean isEditable(IlvManager manger, IlvGraphic shape, IlvGraphic label)
    {
      // Only node graphics can be edited in place; links and any other shapes return false, and
      // the label argument is ignored.
      if (!(shape instanceof DataMinerNodeGraphic))
      {
        return false;
      }
      
      return true;
    }
    
    /**
     * @see oracle.diagram.sdm.interaction.DefaultSDMInPlaceEditPlugin#performInPlaceEdit(IlvManager, IlvGraphic, IlvGraphic)
     */
    public boolean performInPlaceEdit(IlvManager manger, IlvGraphic shape, IlvGraphic label)
    {
      // The editability check is repeated here, so a direct call on a non-node shape also does
      // nothing and returns false.
      if (isEditable(manger, shape, label))
      {
        return super.performInPlaceEdit(manger, shape, label);
      }
      
      return false;
    }    
    protected SDMEditInteractor createEditInteractor(SDMInPlaceEditContext context)
    {
      // The plugin creates a DiagramEditInteractor, which in turn creates the
      // DiagramLabelInPlaceEditor below.
      return new DiagramEditInteractor(context);
    }
  }

  class DiagramEditInteractor extends SDMEditInteractor
  {
    DiagramEditInteractor(SDMInPlaceEditContext context)
    {
      super(context);
    }
    protected InPlaceEditor createInplaceEditor(InPlaceEditContext context)
    {
      return new DiagramLabelInPlaceEditor(this, (SDMInPlaceEditContext)(Object)context);
    }
  }

  class DiagramLabelInPlaceEditor extends SDMLabelInPlaceEditor
  {
    DiagramLabelInPlaceEditor(SDMEditInteractor interactor, SDMInPlaceEditContext context)
    {
      super(interactor, context);
    }

    /**
     * The proposed name is the field's current text, and the edit's main graphic is mapped to its
     * model object. A non-AbstractNode is accepted without checks. A name rejected by
     * validateNodeName shows an error and returns false. If any lookup throws, the exception is
     * shown and the name is accepted.
     */
    private boolean validate(JComponent sourceComponent)
    {
      JTextField textField = (JTextField) sourceComponent;
      String modelName = textField.getText();

      try
      {
        WorkflowNode node = (WorkflowNode) WorkflowDiagram.this.getContext().getNode();
        WorkflowModel wfModel = WorkflowUtils.getWorkflowModel(node);
        Object obj = node.getEngine().getObject(getContext().getMainObject());
        if (!(obj instanceof AbstractNode))
        { 
          // Potentially a link?
          return(true);
        }
        
        AbstractNode wfNode = (AbstractNode)obj;
        
        if (!WorkflowUtils.validateNodeName(wfNode, modelName, wfModel))
        {
          MessageDialog.error(Ide.getMainWindow(), WorkflowEditorLrb.get("NODE_NAME_NOT_UNIQUE_MSG"),
                              WorkflowEditorLrb.get("NODE_NAME_NOT_UNIQUE_TITLE"), null);
          return(false);
        }
      }
      catch (Exception exception) 
      { 
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), exception);
      }

      return (true);
    }
    
    protected boolean supportMultiline(IlvGraphic shape)
    {
      // Labels are always edited on a single line.
      return (false);
    }

    public void edit()
    {
      // The superclass creates the text component, so the verifier and length filter can only be
      // attached after it returns.
      super.edit();
      
      final JTextField textField = (JTextField) getTextComponent();
      
      InputVerifier inputVerifier = new InputVerifier()
      {
        public boolean verify(JComponent input)
        {          
          return(validate(input));
        }
        
        public boolean shouldYieldFocus(JComponent input)
        {
          // When focus tries to leave the field, a valid name is committed with type 0 and focus
          // may move. An invalid name keeps focus in the field after validate has shown its error.
          if (verify(input))
          {
            commit(0);
            return (true);
          }
          else
          {
            return (false);
          }          
        }
      };
      
      textField.setInputVerifier(inputVerifier);
      
      Document document = textField.getDocument();
      // The 30-character cap applies only if the field's document is an AbstractDocument; any
      // other Document gets no length filter.
      if (document instanceof AbstractDocument)
      {
        AbstractDocument abstractDocument = (AbstractDocument)document;
        abstractDocument.setDocumentFilter(new DocumentSizeFilter());
      }
    }

    /**
     * After the superclass has handled the key, an Enter it left unconsumed is checked. If the
     * name fails validation, the event is consumed after validate's error dialog.
     */
    protected void processKeyEvent(KeyEvent keyEvent)
    {
      super.processKeyEvent(keyEvent);
      
      if (!keyEvent.isConsumed())
      {
        if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER)
        {
          JComponent c = (JComponent) keyEvent.getSource();
          if (!validate(c))
          {
            keyEvent.consume();
          }
        }
      }
    }

    public void commit(int commitType)
    {
      // The edited text becomes the new node name. The graphic is mapped to its AbstractNode
      // through its own engine, which matches isEditable allowing only node graphics.
      String label = this.getText();
      IlvGraphic gfx = this.getContext().getMainObject();
      
      WorkflowModel wfModel;
      AbstractNode node;
      
      IlvSDMEngine engine = IlvSDMEngine.getSDMEngine(gfx);
      node = (AbstractNode) engine.getObject(gfx);
      wfModel = WorkflowUtils.getWorkflowModel(engine);
      
      // Incoming and outgoing links are collected before the rename because each one needs a label
      // rebuilt from the new name.
      List to = wfModel.findLinksToNode(node);
      List from = wfModel.findLinksFromNode(node);
      
      // The old name is read before the superclass commit changes it, and it is passed to
      // fireNodeNameChanged in the finally block.
      String oldnodename = node.getData().getName();
      OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)node.getUndoFilter();     
      
      try
      {
        // The link relabels and the label commit share one "Rename Node" transaction, so one undo
        // reverts all of them.
        CommandProcessor.getInstance().beginTrans("Rename Node");

        // Create undo points for all attached links where the name has changed.      
        Iterator iter = to.iterator();
        while (iter.hasNext())
        {
          GeneralLink currentLink = (GeneralLink) iter.next();
        
          // An incoming link is relabelled from its source node's name and the new label; outgoing
          // links below use the new label followed by the target's name.
          String linkName = GeneralLink.generateLinkName(((AbstractNode) currentLink.getFrom()).getData().getName(), label); 
          undoFilter.prepareUndo(currentLink, WorkflowDiagram.this.getContext(), "label", linkName);
        }
        
        iter = from.iterator();
        while (iter.hasNext())
        {
          GeneralLink currentLink = (GeneralLink) iter.next();
        
          String linkName = GeneralLink.generateLinkName(label, ((AbstractNode) currentLink.getTo()).getData().getName()); 
          
          undoFilter.prepareUndo(currentLink, WorkflowDiagram.this.getContext(), "label", linkName);
        }

        // Don't create a local undo point for the label edit itself
        getContext().setLocalUndoTransactions(false);
        
        // With local undo transactions turned off just before, the label change is recorded only
        // in the surrounding transaction.
        super.commit(commitType);
      }
      catch (Exception exception)
      {
        // If relabelling or the commit throws, the transaction is aborted. The finally block still
        // fires the name-changed event and calls endTrans.
        CommandProcessor.getInstance().abortTrans();
      }
      finally
      {
        // Send out notification that the node label has changed.        
        node.fireNodeNameChanged(oldnodename);
  
        CommandProcessor.getInstance().endTrans();
      }
    }
  }
  
}
