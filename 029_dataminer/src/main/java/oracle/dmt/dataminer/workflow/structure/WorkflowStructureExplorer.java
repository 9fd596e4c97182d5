/*
 * Shows a workflow diagram's nodes as a tree, grouping links under a "Links" folder, and keeps
 * tree and diagram selection in step both ways. annotate hooks the explorer to the workflow node's
 * engine; model events call rebuild, which sets the rebuilding flag and starts or restarts a
 * background PopulatingThread that refills the folders from the engine. When a pass completes, the
 * thread queues finishedBuilding on the Swing event thread, which refreshes the tree, reselects
 * what the diagram has selected and clears the flag. The rebuilding and adjusting flags stop tree
 * changes made by the explorer itself from being pushed back to the diagram.
 */
package oracle.dmt.dataminer.workflow.structure;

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
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.GeneralLink;
import oracle.dmt.dataminer.workflow.model.Link;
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

public class WorkflowStructureExplorer  
                                  extends BaseTreeExplorer 
                                  implements KeyListener, ContextMenuListener {

  private DefaultFolder      _root;
  /**
   * Lives for the explorer's lifetime; the populating thread adds it to the root only when it has
   * children, and always after the nodes.
   */
  private WFLinksFolder      _links;
  private IlvSDMEngine       _engine;
  /**
   * The editor view that the diagram-to-tree selection listener is attached to; set once in
   * annotate.
   */
  private View               _view;
  /**
   * A new Context carrying the active diagram view; dataChanged reads its view and
   * initializeContextNode copies its inspected-view property.
   */
  private Context            _context;
  
  private ExplorerSDMModelListener _SDModellistener = 
    new ExplorerSDMModelListener();
  /**
   * Created and registered on the first setContext that finds a diagram view, so it is never added
   * twice.
   */
  private DiagramExplorerSelectionListener _selectionListener = null;
  private boolean _adjustingSelectionFromView = false;
  private boolean _rebuilding = false;
  /**
   * Replaced only inside build while holding this explorer's lock.
   */
  private PopulatingThread _thread;

  private void setAdjustingSelectionFromView(boolean adjusting)
  {
    _adjustingSelectionFromView = adjusting;
  }
  
  public boolean isAdjustingSelectionFromView()
  {
    return _adjustingSelectionFromView;
  }
  
  private void setRebuilding(boolean rebuilding)
  {
    _rebuilding = rebuilding;
  }
  
  public boolean isRebuilding()
  {
    return _rebuilding;
  }
  
  public void setContext(Context context) 
  {
    View view = findActiveDiagramView(context);
    boolean isDifferent = true;
    if (_context != null && context != null)
    {
      if (_context.getNode() != context.getNode())
        isDifferent = true;
      else if (_context.getView() != view)
        isDifferent = true;
      else 
        isDifferent = true;
    }

    // The context is always treated as different
    isDifferent = true;

    if (!isDifferent) 
    {
      super.setContext(context);
      return;
    }

    // Without a diagram view and its manager view, _context keeps its earlier value and only the
    // base class sees the new context.
    IlvManagerView idv = (view != null) ? findActiveManagerView(view) : null;
    if (view != null && idv != null) 
    {
      _context = new Context(context);
      _context.setView(view);
      // Records the active diagram view so initializeContextNode can hand it on to the contexts of
      // tree nodes.
      _context.setProperty("oracle.diagram.inspector.ActiveInspectedView", view);
      if (_selectionListener == null)
      {
        _selectionListener = new DiagramExplorerSelectionListener();
        addViewSelectionListener(_selectionListener);
      }
    } 
  
    super.setContext(context);
  }

  protected IlvManagerView findActiveManagerView(View view) 
  {
    if (view instanceof DiagramView) 
    {
      return ((DiagramView)view).getActiveManagerView();
    } else 
    {
      return null;
    }
  }

  
  protected void initializeContextNode(Context context, TNode[] nodes) 
  {
    super.initializeContextNode(context, nodes);
    if (_context != null ) 
    {
      // Copies the inspected-view property from the stored context so that contexts built for tree
      // nodes point at the same diagram view.
      context.setProperty("oracle.diagram.inspector.ActiveInspectedView",
                          _context.getProperty("oracle.diagram.inspector.ActiveInspectedView"));
    }
  }
  

  public boolean handleDefaultAction(Context context) {
    //returning false enables the default action to be handled further down the chain
    return false;
  }

  /**
   * IN_PROGRESS while a pass fills the folders, RESTART when build asks the running thread to drop
   * its pass and begin again, FINISHED once a pass completes with no restart pending, which ends
   * the thread's loop.
   */
  public enum POPULATION_STATE
   { 
     IN_PROGRESS  ,
     RESTART      ,
     FINISHED     
   }
      
  
  public WorkflowStructureExplorer()
  {
    TreeSelectionModel model = new DefaultTreeSelectionModel();
    // Discontiguous selection lets several nodes be picked at once, so a multi-object diagram
    // selection can be shown in the tree.
    model.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    getJTree().setSelectionModel(model);
  }
  

  protected Element annotate(Context context) 
  {
    // The root is created on the first call only; later calls return the same root, which the
    // populating thread refills.
    if (_root == null) 
    {
      _root = new DefaultFolder();
      // Creating the links folder here and adding it to the root when
      // it becomes non-empty, will allow for dynamic changes.
      _links = new WFLinksFolder();
      if (context.getNode() instanceof WorkflowNode) 
      {
        try 
        {
          if (_engine != null)
            _engine.getModel().removeSDMModelListener(_SDModellistener);


          // If fetching the engine throws IOException, the catch returns the root without a build.
          _engine = ((WorkflowNode)context.getNode()).getEngine();

          // The listener is registered before build, so model changes made during the first pass
          // request a restart.
          _engine.getModel().addSDMModelListener(_SDModellistener);
          build();
          if (_view == null) 
          {
            _view = context.getView();
            _view.
              addViewSelectionListener(new WorkflowEditorSelectionListener(this));
          }
        } 
        catch (IOException e) 
        {
          return _root;
        }
      }
    }
    return _root;
  }

  /**
   * Holds the same lock the thread takes before it marks a pass FINISHED. For example, if build
   * runs while a pass is still enumerating, it sets RESTART and the thread begins a fresh pass; if
   * the thread has already set FINISHED, build starts a new thread instead, so no change is lost.
   */
  protected void build()
  {
    synchronized (this)
    {
    if (_thread != null && _thread.getState() != Thread.State.TERMINATED
        && _thread._state != POPULATION_STATE.FINISHED)
    { 
      // Already a populating thread started -- restart it with the
      // most recent model engine state:
      _thread.setState(POPULATION_STATE.RESTART);
    }
    else
    { // Start populating thread for first time or after previous thread finished:
      _thread = new PopulatingThread();
      _thread.start();
    }
    }
  }

  
  /**
   * Runs on the Swing event thread once per finished thread; the finally clears the rebuilding
   * flag even when refresh or reselection throws.
   */
  void finishedBuilding()
  {
    // Refresh the tree and restore the selection from the view
    try
    {
      refresh(getRoot());
      setSelected(buildSelectionFromView().toArray(new TNode[0]));
   }
    finally
    {
      setRebuilding(false);
    }
 }


  // Marks the explorer as rebuilding so that view selection changes
  // are ignored until the tree has been refreshed.
  void rebuild()
  {
    setRebuilding(true);
    build();
  }

  
  /**
   * Additions, removals and data changes rebuild the tree; link endpoint changes and adjustment
   * events are ignored.
   */
  private class ExplorerSDMModelListener implements SDMModelListener
  {        
    public void objectAdded(SDMModelEvent sdme) 
    {
      rebuild();
      
    }
    
    public void objectRemoved(SDMModelEvent sdme) 
    {
      rebuild();
    }
    
    public void linkSourceChanged(SDMModelEvent sdme) 
    {
    }
    
    public void linkDestinationChanged(SDMModelEvent sdme) 
    {
    }

    public void dataChanged(SDMModelEvent sdme) 
    {
      // No explorer rebuilds while the workflow is running or queued
      if (_context != null && 
             ((WorkflowEditor)_context.getView()).isRunningOrQueued())
        return;
      
      rebuild();
    }
    
    public void adjustmentFinished(SDMModelEvent sdme) 
    {
    }
  };  


  // Selects the diagram graphics of the explorer nodes selected in the tree
  private class DiagramExplorerSelectionListener 
                                            implements ViewSelectionListener 
  {


    public void viewSelectionChanged(ViewSelectionEvent event) 
    {
      // Skips tree changes that the explorer made itself, either while copying the diagram's
      // selection or during a rebuild.
      if (isAdjustingSelectionFromView() || isRebuilding())
        return;
      
      Element[] selection = event.getSelection();
      Context context = getContext();
      View activeView = findActiveDiagramView(context);
      if (activeView == null || selection == null)
        return;
      IlvSDMEngine engine = getEngine();

      IlvManagerView mgrView = 
          ((DiagramView) activeView).getActiveManagerView();
      IlvManager manager = mgrView.getManager();
      // Only WorkflowExplorerNode elements that have a graphic in the engine are kept; the Links
      // folder and the root are skipped.
      List selectionList = new ArrayList(selection.length);
      for (Element e : selection) 
      {
        if (activeView != null && e instanceof WorkflowExplorerNode) 
        {
          IlvGraphic g = 
                  engine.getGraphic(((WorkflowExplorerNode)e).getDiagramObject(), false);
          if (g != null) 
          {
            selectionList.add(g);
          }
        }
      }
    try 
    {
      // Marks both the manager and the sub-selection manager as adjusting while the selection is
      // replaced; the finally clears both even on failure.
      manager.setSelectionAdjusting(true);
      SubSelectionManager.getInstance().setAdjusting(manager, true);
      // Clearing first makes the diagram selection exactly match the tree selection instead of
      // adding to it.
      manager.deSelectAll(true, true);
      SubSelectionManager.getInstance().deselectAll(manager, true);
      for (Object o: selectionList ) 
      {
        manager.setSelected((IlvGraphic)o, true, true);
        activeView.updateSelection();
      }
    } 
    finally 
    {
      manager.setSelectionAdjusting(false);
      SubSelectionManager.getInstance().setAdjusting(manager, false);
      // Scrolls the diagram so that the first selected graphic is visible.
      if (selectionList.size() != 0)
       ViewUtil.ensureVisible(mgrView, (IlvGraphic)selectionList.get(0), true);
    }
   }
  };
  

  public void valueChanged(TreeSelectionEvent e)
  {
    updateSelection();
  };

private class WorkflowEditorSelectionListener 
                                implements ViewSelectionListener 
{
  WorkflowStructureExplorer _explorer;

  public WorkflowEditorSelectionListener(WorkflowStructureExplorer explorer) 
  {
    _explorer = explorer;
  }

  public void viewSelectionChanged(ViewSelectionEvent event) 
  {
    try 
    {
      // Raised so that DiagramExplorerSelectionListener ignores the tree selection change this
      // causes; an empty diagram selection selects the root instead.
      setAdjustingSelectionFromView(true);
      List<TNode> tNodes = buildSelectionFromView();
      if (!tNodes.isEmpty() )
      {       
        _explorer.setSelected(tNodes.toArray(new TNode[0]));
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

  protected View findActiveDiagramView(Context context) 
  {
    // Only the first editor found for the context counts, and only if it is a DiagramView;
    // otherwise null.
    List diagramViews = 
          EditorManager.getEditorManager().findEditors(context);

    View activeDiagramView = null;
    if (diagramViews != null && diagramViews.size() > 0) 
    {
      activeDiagramView = (View)diagramViews.get(0);
      return (activeDiagramView instanceof DiagramView) ? 
              activeDiagramView : null;          
    }

    return null;
  }

  /**
   * Gathers the engine's selected objects, then walks the root's children and one level into the
   * Links folder, keeping tree nodes whose diagram object is in that list. For example, with node
   * A and link L selected it returns A's tree node and L's tree node under Links.
   */
  public List<TNode> buildSelectionFromView()
  {
    List<TNode> selectedTNodes = new ArrayList<TNode>();
    IlvSDMEngine engine = getEngine();
    Enumeration e = engine.getSelectedObjects();
    List    <IlvMutableSDMNode> list = new ArrayList<IlvMutableSDMNode>();
    while (e.hasMoreElements())
    {
      Object obj = e.nextElement();
      list.add((IlvMutableSDMNode)obj);
    }
    e = getRoot().getChildTNodes();
    while (e.hasMoreElements())
    {
      TNode tchild = (TNode)e.nextElement();
      Element child = tchild.getData();
      if (child instanceof WorkflowExplorerNode) 
      {
        if (list.contains(((WorkflowExplorerNode)child).getDiagramObject())) 
        {
          selectedTNodes.add(tchild);
        }
      } else if (child instanceof WFLinksFolder) 
      {
        Enumeration le = tchild.getChildTNodes();
        while (le.hasMoreElements()) 
        {
          TNode lchild = (TNode)le.nextElement();
          Element lel = lchild.getData();
          if (lel instanceof WorkflowExplorerNode) 
          {
            if (list.contains(((WorkflowExplorerNode)lel).getDiagramObject())) 
            {
              selectedTNodes.add(lchild);
            }
          }
        }
      }
    }
    return selectedTNodes;
  }

  private class PopulatingThread extends Thread
  {
    private POPULATION_STATE _state;
    
    public PopulatingThread() 
    {
      // The thread will have a user-visible name in debugging output and when 
      // diagnosing problems with the JRE
      super("Explorer Populating Thread");      
    }

    
    /**
     * Each pass empties both folders and refills them from the engine; a RESTART set mid-pass ends
     * the enumeration early and the outer loop starts over.
     */
    public void run()
    {
      _state = POPULATION_STATE.IN_PROGRESS;
    
      while (_state != POPULATION_STATE.FINISHED)
      {
        _state = POPULATION_STATE.IN_PROGRESS;          
                
        _root.removeAll();
        _links.removeAll();

        Enumeration e = _engine.getAllObjects();
        while (e.hasMoreElements() && _state != POPULATION_STATE.RESTART)
        {
          Object obj = e.nextElement();
          // Link objects go to the Links folder, other AbstractNode objects to the root, and
          // anything else is skipped.
          if (obj instanceof Link) 
          {
            _links.add(new WorkflowExplorerNode((GeneralLink)obj));
          }
          else if (obj instanceof AbstractNode)
          {
            _root.add(new WorkflowExplorerNode((AbstractNode)obj));
          }
        }

        synchronized (WorkflowStructureExplorer.this)
        {
        if (_state != POPULATION_STATE.RESTART)
        {
           // Add the links folder (last), if it is non-empty:        
           if (_links.getChildren().hasNext())
             _root.add(_links);
           _state = POPULATION_STATE.FINISHED;
        }
        }
      }
      
      // Ensure exactly one refresh of the tree, after the thread ends:
      SwingUtilities.invokeLater(new Runnable()
                                    {
                                      public void run()
                                      {
                                        finishedBuilding();
                                      }
                                    });
    }

    /**
     * Called by build while it holds the explorer's lock.
     */
    public void setState(POPULATION_STATE state)
    {
      _state = state;
    }
  }
  
  public void menuWillShow(ContextMenu contextMenu) 
  {
  }

  public void menuWillHide(ContextMenu contextMenu) 
  {
  }


  /**
   * Null until annotate hooks a WorkflowNode's engine.
   */
  IlvSDMEngine getEngine()
  {
    return _engine;
  }
  
  /**
   * A folder labelled "Links" that holds the explorer nodes for the diagram's links.
   */
  private static class WFLinksFolder extends DefaultFolder {
    private List<GeneralLink> _links;
  
    public WFLinksFolder()
    {
      super();
      _links = new ArrayList<GeneralLink>();
    }

    public String getShortLabel() {
      return "Links";
    }

  }
  
}
