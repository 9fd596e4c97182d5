/*
 * Base navigator filter that loads a tree node's children in the background. The first getChildren
 * call returns a single placeholder and queues the subclass's task. When the task finishes, the
 * placeholder is removed and the results are announced through UpdateMessage events. Those events
 * come back to childrenAdded and childrenRemoved, which insert or drop tree nodes, update the
 * filter's cache and keep m_children in step. A failed task shows an error dialog on the event
 * thread and closes the owning element. closeChildren resets the list, so the next getChildren
 * starts a fresh load.
 */
package oracle.dbtools.raptor.cloud.navigator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.BaseRaptorFilter;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.cloud.connection.CloudTask;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorResources;
import oracle.dbtools.raptor.navigator.DummyElement;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.Subject;
import oracle.ide.model.UpdateMessage;

/**
 * Navigator filter to read nodes under an element.
 * 
 * @param <V>
 *          owning element type
 */
public abstract class AbstractCloudFilter<V extends Subject> extends BaseRaptorFilter
{
  /**
   * Null before the first getChildren call and again after closeChildren. A null list means the
   * next getChildren starts a load, and addChild and removeChild do nothing while it is null.
   */
  private List<Element> m_children;
  
  public AbstractCloudFilter()
  {
  }
  
  @SuppressWarnings("unchecked")
  protected final V getOwningElement()
  {
    // Unchecked cast of the owner node's data, so this filter must only be attached to nodes whose
    // data is of type V.
    return (V)getOwner().getData();
  }

  public final Iterator<Element> getChildren()
  {
    if(m_children == null)
    {
      m_children = new ArrayList<Element>();
      final V elem = getOwningElement();
      // add a dummy child, 
      // the correct list of children will be added through events 
      final RaptorTask task = getTask();
      // The listener is registered before the task is handed to the task manager, so it is already
      // in place when either completion event fires.
      task.getDescriptor().addListener(new RaptorTaskAdapter()
      {
        @Override
        public void taskFailed(RaptorTaskEvent event)
        {
          Throwable ex = event.getThrowable();
          Runnable r = new ExceptionDialogRunnable(DatabaseNavigatorResources.getString("CONNECTION_FILTER_CONNECT_ERROR"), ex);
          // The dialog has to appear on the Swing event thread, so it runs directly when already
          // there and is posted to the event queue otherwise.
          if (SwingUtilities.isEventDispatchThread())
          {
            r.run();
          }
          else
          {
            try
            {
              SwingUtilities.invokeLater(r);
            }
            catch (Exception e)
            {
              //silently fail
            }
          }
           cleanupOnError(elem);   
        }

        @Override
        public void taskFinished(RaptorTaskEvent event)
        {
          // The placeholder is removed before the real children are announced, so the tree never
          // shows it beside them.
          UpdateMessage.fireChildRemoved(elem, DummyElement.INSTANCE);
          try
          {
            List children = (List)task.getResult();
            // The added children arrive in childrenAdded below, which puts them into the tree and
            // into m_children.
            UpdateMessage.fireChildrenAdded(elem, children);
          }
          catch (InterruptedException e)
          {
            //if we got interrupted we don't have to do anything
          }
          catch (ExecutionException e)
          {
            //a failed task is reported through taskFailed
          }
        }
      });
      RaptorTaskManager.getInstance().addTask(task);
      // Until the task reports back, the tree sees only this placeholder; the listener above
      // removes it.
      m_children.add(DummyElement.INSTANCE);
    }
    return m_children.iterator();
  }

  protected void cleanupOnError(final V elem)
  {
    // Closing is posted to the event thread because taskFailed can be called off it. A Node is
    // closed outright, while any other Subject only gets a closed event.
    SwingUtilities.invokeLater(new Runnable()
    {
      @Override
      public void run()
      {
        if (elem instanceof Node)
        {
          Node node = (Node)elem;
          try
          {
            node.close();                      
          }
          catch (Exception e)
          {
            // ignore failures while closing
          }
        }
        else if (elem instanceof Subject)
        {
          UpdateMessage.fireObjectClosed(elem);   
        }
      }
    });
  }

  protected abstract CloudTask<List<Element>> getTask();
  
  protected final void addChild(Element element)
  {
    if (m_children != null)
    {
      m_children.add(element);
    }
  }
  
  protected final void removeChild(Element element)
  {
    if (m_children != null)
    {
      m_children.remove(element);
    }
  }

  @Override
  public final void closeChildren()
  {
    if (m_children != null)
    {
      m_children.clear();
      m_children = null;
    }
    // The filter's node cache is cleared as well, so later lookups cannot return tree nodes from
    // the previous load.
    clearCache();
  }
  
  @Override
  public TNode childrenAdded(UpdateMessage message, TNode node, TreeExplorer treeExplorer)
  {
    for (Element elem : (List<Element>)(List)message.getAddObjects())
    {
      //add the node
      TNode n = treeExplorer.addChild(elem, node, treeExplorer.getTreeModel());
      cache(n);
      addChild(elem);
      // initialize the child filter of the new node
      n.getChildFilter();
    }
    return node;

  }
  
  @Override
  public TNode childrenRemoved(UpdateMessage message, TNode node, TreeExplorer treeExplorer)
  {
    for (Object object : message.getRemoveObjects())
    {
      Element elem = (Element)object;
      // First tries the cache filled by childrenAdded, then falls back to a breadth-first search
      // below node. The element is dropped from m_children even when no tree node is found.
      TNode n = lookup(elem);
      if (n == null)
      {
        //try searching breadth first
        n = treeExplorer.searchTNodeBreadthFirst((Element)object, node);
      }
      if (n != null)
      {
        treeExplorer.removeChild(n, treeExplorer.getTreeModel());
        uncache(n);
      }
      removeChild(elem);
    }
    return node;
  }
}
