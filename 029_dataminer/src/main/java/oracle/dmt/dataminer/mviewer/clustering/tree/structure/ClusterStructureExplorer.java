package oracle.dmt.dataminer.mviewer.clustering.tree.structure;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.event.SDMModelEvent;
import ilog.views.sdm.event.SDMModelListener;
import ilog.views.sdm.model.IlvMutableSDMNode;

import java.awt.event.KeyListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

import oracle.diagram.core.context.DiagramView;
import oracle.diagram.framework.selection.SubSelectionManager;
import oracle.diagram.framework.view.ViewUtil;
import oracle.dmt.dataminer.mviewer.clustering.tree.model.TreeLink;
import oracle.dmt.dataminer.mviewer.clustering.tree.model.TreeNode;
import oracle.dmt.dataminer.navigator.modelnodes.ClusteringModelNode;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.explorer.TNode;
import oracle.ide.model.DefaultFolder;
import oracle.ide.model.Element;
import oracle.ide.view.View;
import oracle.ide.view.ViewSelectionEvent;
import oracle.ide.view.ViewSelectionListener;
import oracle.ideimpl.explorer.BaseTreeExplorer;

/**
 * Clustering Tree Structure explorer tree
 */

public class ClusterStructureExplorer extends BaseTreeExplorer
    implements KeyListener, ContextMenuListener
{
 
  /**
   * Root folder
   */
  
  private DefaultFolder _root;

  /**
   * Folder containing the links
   */
  
  private ClusterLinksFolder _links;

  
 
  /**
   * The engine
   */
  
  private IlvSDMEngine _engine;
  private View _view;
    private Context _context;
    
  /**
   * The Model listener
   */
  
  private ExplorerSDMModelListener _SDModellistener = 
    new ExplorerSDMModelListener();
  // Listener to the view / model selection change
  private DiagramExplorerSelectionListener _selectionListener = null;
  //for whether selection in activeManagerView changed because of the explorer
  // selection change
  private boolean _adjustingSelectionFromView = false;
  private void setAdjustingSelectionFromView(boolean adjusting)
  {
    _adjustingSelectionFromView = adjusting;
  }
  public boolean isAdjustingSelectionFromView()
  {
    return _adjustingSelectionFromView;
  }
  
  // when the whole tree is rebuilt.  Do not reselect in that case!
  private boolean _rebuilding = false;
  /**
   * While this flag is set, diagram selection changes are not pushed back to the view, because the
   * tree is being emptied and refilled.
   */
  private void setRebuilding(boolean isRebuilding)
  {
    _rebuilding = isRebuilding;
  }
  
  public boolean isRebuilding()
  {
    return _rebuilding;
  }
  // Overriding the BaseTreeExplorer method.  Make sure that the provider has
  // the view active.

  public void setContext(Context context)
  {
    // Check whether the given context represents a view, different from
    // the one we had previously
    View diagramView = findActiveDiagramView(context);
    boolean contextChanged = true;

    if (_context != null && context != null)
    {
      if(_context.getNode() != context.getNode())
        contextChanged = true;
      else
      {
        //maybe the view has changed:
        if (_context.getView() != diagramView)
          contextChanged = true;
      }
    }
    else
      contextChanged = true;

    if (!contextChanged)
    {
      super.setContext(context);
      return;
    }

    // Look for an active manager view.  If none is found, don't
    // change anything
    IlvManagerView id = (diagramView == null) 
        ? null : findActiveManagerView(diagramView);

    // The context is only stored when a diagram view with an active manager view exists; otherwise
    // the previous one is kept.
    if (diagramView != null && id != null)
    {
      // Save the new context and create an explorer selection
      // change listener
      _context = new Context(context);
      // The copied context carries the diagram view and the inspected-view property so that
      // initializeContextNode can pass them on.
      _context.setView(diagramView);
      _context.setProperty
        ("oracle.diagram.inspector.ActiveInspectedView", diagramView);

      // The selection listener is registered only once, however many contexts arrive.
      if (_selectionListener == null)
      {
        _selectionListener = new DiagramExplorerSelectionListener();
        addViewSelectionListener(_selectionListener);
      }
    }

    super.setContext(context);
  }

  protected IlvManagerView findActiveManagerView(View md)
  {
    if (md instanceof DiagramView)
      return ((DiagramView) md).getActiveManagerView();
    return null;
  }

  protected void initializeContextNode(Context context, 
                                       TNode[] extensionNodes)
  {
    super.initializeContextNode(context, extensionNodes);

    // Requires that the active model for the document
    // is set up before the explorer updates for the context.
    if (_context != null)
    {
      // The inspected view is copied from the saved context onto each new context, so the
      // inspector keeps following the same diagram.
      context.setProperty("oracle.diagram.inspector.ActiveInspectedView", 
                _context.getProperty
                    ("oracle.diagram.inspector.ActiveInspectedView"));
    }
  }

  public boolean handleDefaultAction(Context context)
  {
    return false;
  }


  public enum POPULATION_STATE {
    IN_PROGRESS, RESTART, FINISHED
  }
     ;
  /**
   * Constructor
   */
  
  public ClusterStructureExplorer()
  {
    super();
    // Discontiguous selection lets several diagram objects be selected in the tree at once,
    // matching a multiple selection in the diagram.
    TreeSelectionModel tsModel = new DefaultTreeSelectionModel();
    tsModel.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    getJTree().setSelectionModel(tsModel);
  }

  protected Element annotate(Context context)
  {
    // The folders, the engine listener and the view listener are set up only on the first call;
    // later calls return the same root.
    if(_root == null)
    {
      _root = new DefaultFolder();
      _links = new ClusterLinksFolder();
      if(context.getNode() instanceof ClusteringModelNode)
      {
        try
        {
          // it is necessary to remove listener from engine to prevent updating
          // structure explorer from not very current engine
          if (_engine != null)
            _engine.getModel().removeSDMModelListener(_SDModellistener);
          
          // The listener is moved to the new engine so that only its model changes trigger a
          // rebuild.
          _engine = ((ClusteringModelNode)context.getNode()).getEngine();
          _engine.getModel().addSDMModelListener(_SDModellistener);
          build();
          // The view selection listener is added once, to the first view seen.
          if(_view == null)
          {
            _view = context.getView();
            _view.addViewSelectionListener(new ClusterViewerSelectionListener(this));
          }
        }
        catch (IOException ioe)
        {
          return _root;
        }
      }
    }
    return _root;
  }
  
  protected void build()
  {
    // A single populating thread is used. A new one is started only when none exists or the last
    // one ended; otherwise the running one is told to start over.
    if(_thread == null || _thread.getState()==Thread.State.TERMINATED)
    {
      // create new thread
      _thread = new PopulatingThread();
      _thread.start();
    }
    else
    {
      // restart the thread
      _thread.setState(POPULATION_STATE.RESTART);      
    }
  }
  
  void finishedBuilding()
  {
    try
    {
      // This runs on the event thread after population, so the tree refresh and reselection happen
      // after the folders are filled.
      this.refresh(this.getRoot());
      setSelected(buildSelectionFromView().toArray(new TNode[0]));
    }
    finally
    {
      // The flag is cleared even if refresh or reselection throws, so later selection changes are
      // not ignored.
      setRebuilding(false);
    }
  }


  void rebuild()
  {
    // The flag is set before the thread starts, so selection events fired while rebuilding are
    // ignored.
    setRebuilding(true);
    build();
  }
  
  private PopulatingThread _thread;
  
  private class PopulatingThread extends Thread
  {
    private POPULATION_STATE _state;
    
    public PopulatingThread()
    {
      super("Explorer Populating Thread");
    }
    
    public void run()
    {
      // The loop repeats until a full pass completes without a RESTART request. Each pass clears
      // both folders and walks all engine objects again.
      _state = POPULATION_STATE.IN_PROGRESS;
      while (_state!= POPULATION_STATE.FINISHED)
      {
        _state = POPULATION_STATE.IN_PROGRESS;
        // Get rid of existing objects:
        _root.removeAll();
        _links.removeAll();
        
        // Proceed to traversing objects:
        Enumeration e = _engine.getAllObjects();
        // A RESTART request stops the walk early; the outer loop then begins a new pass.
        while(e.hasMoreElements() && _state != POPULATION_STATE.RESTART)
        {
          Object obj = e.nextElement();
          if(obj instanceof TreeLink){
            _links.add(new ClusterExplorerNode((TreeLink)obj));
          }
          else if (obj instanceof TreeNode)
          {
            _root.add(new ClusterExplorerNode((TreeNode )obj));
          }
        }
        if (_state != POPULATION_STATE.RESTART) {
          // The links folder is added under the root only when at least one link was found.
          if(_links.getChildren().hasNext())
            _root.add(_links);
          _state = POPULATION_STATE.FINISHED;
        }
      }
      // Tree updates are handed to the Swing event thread because this runs on the worker thread.
      SwingUtilities.invokeLater(new Runnable(){
        public void run()
        {
          finishedBuilding();
        }
      });
    }
    // set state - allows to stop/start thread
    public void setState(POPULATION_STATE state)
    {
      _state = state;
    }
  } // PopulatingThread


  /**
   * Gets the engine corresponding to the explorer
   * @return the associated engine
   */
  IlvSDMEngine getEngine()
  {
    return _engine;
  }

  /**
   * A folder to contain the links.  We just want a specific label.
   */
  
  private static class ClusterLinksFolder extends DefaultFolder
  {
    private List<TreeLink> _links = new ArrayList<TreeLink>();
    public ClusterLinksFolder() {
      
    }

    public String getShortLabel() {
      return "Links";
    }
  }

  /**
   * Model listener to refresh the explorer upon change
   */
  
  private class ExplorerSDMModelListener implements SDMModelListener
  {
    /**
     * Any added or removed object, or any data change, rebuilds the whole tree.
     */
    public void objectAdded(SDMModelEvent sdmModelEvent)
    {
      rebuild();
    }

    public void objectRemoved(SDMModelEvent sdmModelEvent)
    {
      rebuild();
    }

    public void linkSourceChanged(SDMModelEvent sdmModelEvent)
    {
    }

    public void linkDestinationChanged(SDMModelEvent sdmModelEvent)
    {
    }

    public void dataChanged(SDMModelEvent sdmModelEvent)
    {
      // the whole tree is rebuilt, not only the changed nodes
      rebuild();
    }

    public void adjustmentFinished(SDMModelEvent sdmModelEvent)
    {
      
    }
  }


  /**
   * Listen for selection changes made to the diagram view
   * and change the explorer's selection appropriately if warranted
   */
  private class DiagramExplorerSelectionListener implements ViewSelectionListener
  {
    public void viewSelectionChanged(ViewSelectionEvent event)
    {
      // The update is skipped while the explorer is itself following the view, which avoids a
      // selection loop, and also during a rebuild.
      if(isAdjustingSelectionFromView() || isRebuilding())
      {
        return;
      }

      Element[] docSelectedElements = event.getSelection();
      Context ctx = getContext();
      
      View view = findActiveDiagramView(ctx);

      if (view != null && docSelectedElements != null)
      {
        IlvSDMEngine engine = getEngine();
        IlvManagerView mv = ((DiagramView) view).getActiveManagerView();
        IlvManager m = mv.getManager();

        List<IlvGraphic> sdmSelections = new ArrayList<IlvGraphic>(docSelectedElements.length);
        // only transfer selection for objects that come as elements 
        // from explorer (don't do any recursion)
        for (Element e : docSelectedElements)
        {
          // Only explorer wrapper elements are mapped to diagram graphics. A wrapper with no
          // graphic in the engine is skipped.
          if(view != null && e instanceof ClusterExplorerNode)
          {
            IlvGraphic graphic = engine.getGraphic(((ClusterExplorerNode)
                                              e).getDiagramObject(), false);

            if (graphic != null)
              sdmSelections.add(graphic);
          }
        }

        try
        {
          // Selection adjusting is turned on for the whole replace so that listeners see a single
          // change. The finally block always turns it off again.
          m.setSelectionAdjusting(true);
          SubSelectionManager.getInstance().setAdjusting(m, true);

          // deselect all
          m.deSelectAll(true, true);
          SubSelectionManager.getInstance().deselectAll(m, true);
          // The diagram selection is replaced, not extended: everything is cleared first, then
          // each mapped graphic is selected.
          for (IlvGraphic g : sdmSelections)
          {
            m.setSelected(g, true, true);
            view.updateSelection();
          }
        }
        finally
        {
          m.setSelectionAdjusting(false);
          SubSelectionManager.getInstance().setAdjusting(m, false);

          // The view scrolls only to the first selected graphic, and only when at least one was
          // mapped.
          if (sdmSelections.size() != 0)
          {
            ViewUtil.ensureVisible(mv, sdmSelections.get(0), true);
          }
        }
      }
    }
  } // class DiagramExplorerSelectionListener

  public void valueChanged(TreeSelectionEvent e) {
    updateSelection();
  }

  /**
   * Listen for view selection changes from the raphael viewer and
   * change SDM node selection in raphael clustering viewer
   */
  private class ClusterViewerSelectionListener 
      implements ViewSelectionListener {

    ClusterStructureExplorer _explorer;
    public ClusterViewerSelectionListener(ClusterStructureExplorer explorer)
    {
      super();
      _explorer = explorer;
    }
    
    public void viewSelectionChanged(ViewSelectionEvent event)
    {
      try
      {
        // The flag marks this explorer update as coming from the view, so the tree-to-diagram
        // listener does not echo it back.
        setAdjustingSelectionFromView(true);
        List<TNode> listOfSelected = buildSelectionFromView();
        // When nothing in the diagram maps to a tree node, the root is selected.
        if(!listOfSelected.isEmpty())
        {
          _explorer.setSelected(listOfSelected.toArray(new TNode[0]));
        }
        else
          _explorer.setSelected(getRoot());
      }
      finally
      {
        setAdjustingSelectionFromView(false);
      }
    }
  }

  /**
   * Check to see if the context contains a DiagramView
   * @param context
   * @return SDM object representing the DiagramEditor contained in the Context
   * or null if the Context doesn't contain one
   */
  protected View findActiveDiagramView(Context context)
  {
    List views = EditorManager.getEditorManager().findEditors(context);

    // Only the first editor found for the context is checked; if it is not a DiagramView, null is
    // returned.
    if (views != null && views.size() > 0)
    {
      View v = (View) views.get(0);
      
      // Note that the associated document is actually read from the context
      // not the view!
      if (v instanceof DiagramView)
      {
        return v;
      }
    }   
    return null;
  }
  /**
   * List of tree nodes corresponding to the objects selected
   * in the engine, including the nodes inside the links folder
   * @return the list of selected tree nodes
   */
  public List<TNode> buildSelectionFromView()
  {
    List<TNode> listOfSelected = new ArrayList<TNode>();

    // Collect Enumeration of SDM selection
    Enumeration selectedObjects = getEngine().getSelectedObjects();    
    List<IlvMutableSDMNode> listOfSDMEnumeration = new ArrayList<IlvMutableSDMNode>();
    // Each selected engine object is cast to IlvMutableSDMNode, so the engine must only return
    // such objects.
    while (selectedObjects.hasMoreElements())
    {
      listOfSDMEnumeration.add((IlvMutableSDMNode)selectedObjects.nextElement());
    } 
    
    // 1st level of children
    Enumeration childrenEnum = getRoot().getChildTNodes();
    while (childrenEnum.hasMoreElements())
    {
      TNode node = ((TNode)childrenEnum.nextElement());
      Element element = node.getData();

      if(element instanceof ClusterExplorerNode)
      {
        if(listOfSDMEnumeration.contains(((ClusterExplorerNode)element).getDiagramObject()))
        listOfSelected.add(node);
      }      
      else if (element instanceof ClusterLinksFolder)
      {
        Enumeration grandChildrenEnum = node.getChildTNodes();
        while (grandChildrenEnum.hasMoreElements())
        {
          TNode grandNode = ((TNode)grandChildrenEnum.nextElement());
          Element grandElement = grandNode.getData();
          
          if (grandElement instanceof ClusterExplorerNode)
          {
            if(listOfSDMEnumeration.contains(((ClusterExplorerNode)grandElement).getDiagramObject()))
            listOfSelected.add(grandNode);        
          }
        }
      }
    }
    return listOfSelected;
  }

  public void menuWillShow(ContextMenu contextMenu)
  {
    
  }
  public void menuWillHide(ContextMenu contextMenu)
  {
    
  }

}
