package oracle.dmt.dataminer.navigator;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import oracle.dbtools.raptor.utils.ConnectionCanceledException;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.Subject;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Because opening connections can take some time, we can use a BaseDeferredFilter
 * to deal with tree expansion that is done in the background.
 *
 */
public abstract class BaseDeferredFilter extends BaseFilter
{
  /**
   * Overwritten on every getChildren call, so it holds the owner of the most recent expansion.
   */
  protected TNode _cachedOwner = null;
   
  /**
   * runmode is static, so switching it affects every deferred filter. The find, search and child
   * helpers switch it only for the length of their call.
   */
  private enum RunMode { BACKGROUND, FOREGROUND }
  
  // Whether background or foreground loading ("runmode") is currently being performed.
  private static RunMode runmode = RunMode.BACKGROUND;
  
  public BaseDeferredFilter()
  {
    super();
  }
  
  private static RunMode getRunMode()
  {
    return runmode;
  }
  
  private static void setRunMode( RunMode rm )
  {
    runmode = rm;
  }
  
  /**
   * Forces the filter to run in the foreground and delegates to getChildren(),
   * then restores the previous runmode.
   * @see oracle.ide.model.DefaultFilter#getChildren()
   * @return An iterator over nodes to add to the tree.
   */
  public Iterator getChildrenForeground()
  {
    RunMode oldrm = getRunMode();
    setRunMode(RunMode.FOREGROUND);
    Iterator ret = getChildren();
    setRunMode(oldrm);
    return ret;
  }
  
  /**
   * When the owner of this filter is expanded it will check this method to determine whether
   * it should fire <code>childrenAdded()</code> right away, or if it should wait until later
   * (and use a fake node in the interim).
   * @return An iterator over nodes to add to the tree.
   */
  public Iterator getChildren()
  {
    // base implementation runs regardless of sync/async
    this._cachedOwner = this.getOwner();
    
    // Foreground mode loads the children synchronously on the calling thread. Any exception is
    // printed, and null is returned instead of an iterator.
    if( getRunMode() == RunMode.FOREGROUND )
    {
      try
      {
        return loadChildrenImpl(this.getOwner()).iterator();
      }
      catch( Exception e )
      {
        e.printStackTrace();
        return null;
      }
    }
    
    // load children only when this item in the tree is expanded.
    loadChildrenInBackground(getOwner());
    // Background mode returns only the shared placeholder node. The real children are added later
    // from done().
    List<Object> din = new ArrayList<Object>();
    din.add(DummyLoadingNode.getInstance());
    return din.iterator();
  }
 
  /*
   * Loads the children for the given tree node in a background thread.
   */
  protected synchronized void loadChildrenInBackground(final TNode owner)
  {    
    (new SwingWorker<List<Element>, Object>() {
      // Runs off the event thread. A cancelled connection becomes an InterruptedException so that
      // done() can tell a cancel apart from a failure.
      public List<Element> doInBackground() throws Exception
      {
        try
        {
          return loadChildrenImpl(owner);
        }
        catch( ConnectionCanceledException e )
        {
          throw new InterruptedException();
        }
        catch( Exception e )
        {
          throw e;
        }
      }

      
      protected void done()
      {
        // done() runs on the event dispatch thread. The placeholder is removed first, whatever the
        // outcome, so it never stays under the parent.
        Element parent = (Element) owner.getData();
        
        // remove the placeholder node
        UpdateMessage.fireChildRemoved((Subject) parent, DummyLoadingNode.getInstance());
        
        try
        {
          // add new nodes to the tree
          List<Element> elements = get();
          
          UpdateMessage.fireChildrenAdded((Subject) parent, elements);
          loadingFinished();
        }
        catch( InterruptedException e ) // translation of ConnectionCanceledException
        {
          loadingCancelled();
          closeParent(parent);
        }
        catch( ExecutionException e )
        {
          Throwable cause = e.getCause();
          // An InterruptedException thrown by doInBackground, meaning a cancelled connection,
          // arrives here as the cause.
          if( cause instanceof InterruptedException )
          {
              loadingCancelled();
              closeParent(parent);
          }
          else if( cause instanceof SQLException )
          {
            // An SQL failure collapses the parent, as a cancel does, and then shows the localized
            // connection error with the driver's message appended.
            loadingCancelled();
            closeParent(parent);
            String connectionFailed= DataminerNavigatorLrb.get("CONNECTION_FAILED_TEXT");
            String message=connectionFailed+cause.getLocalizedMessage();
            String title=DataminerNavigatorLrb.get("CONNECTION_ERROR");
            MessageDialog.error(Ide.getMainWindow(), message, title , null);
          }
          else
          {
            // Any other failure leaves the parent open and shows the exception dialog.
            loadingFailed(e);
          }
        }
      }
      
      // if the operation fails, we want to collapse the parent node in the tree
      private void closeParent(Element parent)
      {
        // The closed event is fired for any parent, but only a ConnectionFolder is actually
        // closed. An IOException from that close is printed, not shown.
        UpdateMessage.fireObjectClosed((Subject)parent);
        try
        {
          if( parent instanceof ConnectionFolder)
          {
            ((ConnectionFolder) parent).close();
          }
        }
        catch( IOException io )
        {
          io.printStackTrace();
        }
      }
      
      
      protected void loadingFinished()
      {
        try 
        {
          // Close a connection folder whose connection has not been validated.
          TNode connFolderNode = BaseDeferredFilter.this.getOwner();
          if(connFolderNode!=null)
          {
            Node connectionFolder = (Node) connFolderNode.getData();
            
            if(connectionFolder instanceof ConnectionFolder)
            {
              Boolean validated =  ((ConnectionFolder)connectionFolder).isConnectionValidated();
              // A null validation state counts as not validated, so the folder is closed.
              if((validated == null) || (!validated))
              {
                connectionFolder.close();
              }
            }
          }
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
      }
      
      protected void loadingCancelled()
      {
      }
      
      protected void loadingFailed( ExecutionException e )
      {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e);
      }
    }).execute();
  }
  
  /**
   * Returns a cached, old owner.
   * @return  The topmost node in the tree that is being filtered.
   */
  protected TNode getCachedOwner()
  {
    return this._cachedOwner;
  }
  
 
  /*
   * base class returns fake node so subclasses that need to return more can do so.
   */
  protected Iterator<Element> getReturnValue()
  {
    // Builds a new list on each call, holding the shared placeholder instance.
    List<Element> din = new ArrayList<Element>();
    din.add(DummyLoadingNode.getInstance());
    return din.iterator();
  }
  
  
  /***********************************************************
       * The following methods run TNode operations, such as searching,
       * in the foreground runmode and restore the previous runmode afterwards.
       **********************************************************/
  
   /**
   * Delegates to TreeExplorer.findTNode(node). If the filter is running in the
   * background, the tree search is delegated to the foreground process and
   * executes synchronously.
   * 
   * @param node
   */
  public static TNode findTreeNode( BaseTreeNode node )
  {
    // Every public overload resolves the tree explorer from the node's parent, or falls back to
    // the navigator's explorer.
    return findTreeNode(node, null, null, getTreeExplorer(node)); 
  }
  
  /**
   * Delegates to TreeExplorer.findTNode(node,context). If the filter is running
   * in the background, the tree search is delegated to the foreground process
   * and executes synchronously.
   * 
   * @param node
   * @param context
   */
  public static TNode findTreeNode( BaseTreeNode node, Context context )
  { 
    return findTreeNode(node, null, context, getTreeExplorer(node));
  }
  
  /**
   * Delegates to TreeExplorer.findTNode(node,startnode). If the filter is
   * running in the background, the tree search is delegated to the foreground
   * process and executes synchronously.
   * 
   * @param node
   * @param startnode
   */
  public static TNode findTreeNode( BaseTreeNode node, TNode startnode )
  {
    return findTreeNode(node, startnode, null, getTreeExplorer(node)); 
  }
  
  /**
   * Delegates to TreeExplorer.findTNode(node,startnode,context). If the filter is
   * running in the background, the tree search is delegated to the foreground
   * process and executes synchronously.
   * 
   * @param node
   * @param startnode
   * @param context
   */
  public static TNode findTreeNode( BaseTreeNode node, TNode startnode, Context context)
  {
    return findTreeNode(node, startnode, context, getTreeExplorer(node)); 
  }
  
  /**
   * Private method that runs in foreground to search for the tree node, then
   * returns to previous runmode.
   * 
   * @param node
   * @param startnode
   * @param context
   * @param tree
   */
  @SuppressWarnings("deprecation")
  private static TNode findTreeNode( BaseTreeNode node, TNode startnode, Context context, TreeExplorer tree)
  { 
    TNode result;
    // Forces foreground mode only while the search runs and then restores background. A mode that
    // is already foreground is left unchanged.
    boolean wasBackground = (getRunMode() == RunMode.BACKGROUND);
    
    if( wasBackground )
    {
      setRunMode(RunMode.FOREGROUND);
    }
     
    // A null start node means the search starts at the tree root.
    if( startnode == null )
    {
      startnode = tree.getRoot();
    }
    
    // A null context selects the two-argument findTNode.
    if( context == null )
    {
      result = tree.findTNode(node, startnode);
    }
    else
    {
      result = tree.findTNode(node, startnode, context);
    }
   
    if( wasBackground )
    {
      setRunMode(RunMode.BACKGROUND);
    }
    
    return result;
  }
  
  /**
   * Uses tree.searchTNode(node, startnode). If this filter is running in the background,
   * the search will be run in the foreground and continue synchronously.
   * 
   * @param node
   * @param startnode
   */
  public static TNode searchTreeNode(BaseTreeNode node, TNode startnode)
  {
    boolean wasBackground = (getRunMode() == RunMode.BACKGROUND);
    TNode result;
    
    if( wasBackground )
    {
      setRunMode(RunMode.FOREGROUND);
    }
    
    TreeExplorer tree = getTreeExplorer(node);
    
    if( startnode == null )
    {
      startnode=tree.getRoot();
    }
    
    result = tree.searchTNode(node, startnode);
    
    if( wasBackground )
    {
      setRunMode(RunMode.BACKGROUND);
    }
    
    return result;
  }

  /**
   * Delegates to tnode.getChildTNodes(). If this filter is running in the background,
   * the search will be run in the foreground and continue synchronously.
   * 
   * @param node
   */
  public static Enumeration getChildTreeNodes(TNode node)
  {
    Enumeration retval;
    boolean wasBackground = (getRunMode() == RunMode.BACKGROUND);
    
    if( wasBackground )
    {
      setRunMode(RunMode.FOREGROUND);
    }
    
    // Runs in foreground mode, so a deferred filter asked for children during this call loads them
    // synchronously.
    retval = node.getChildTNodes();
    
    if( wasBackground )
    {
      setRunMode(RunMode.BACKGROUND);
    }
    
    return retval;
  }
  
  // Private helper method. Gets the treeExplorer for the given tree node.
  private static TreeExplorer getTreeExplorer(BaseTreeNode node)
  {
    TreeExplorer tree = null;
    TNode parent = node.getParent();
    
    // A node not yet placed in a tree falls back to the Data Miner navigator's explorer.
    if( parent == null )
    {
      tree = DataminerNavigatorManager.getNavigatorInstance().getTreeExplorer();
    }
    else
    {
      tree = parent.getOwner();
    }
    
    return tree;
  }
 
}
