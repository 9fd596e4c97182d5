/*
 * Common base for Data Miner navigator nodes: each node remembers the tree node it sits under, an
 * optional repository object and a fallback connection folder, and finds its connection folder by
 * walking up from that tree node. Static helpers close a node's whole subtree, find the tree
 * explorer from an IDE context and locate the Connections root; selectAndOpen uses the explorer
 * lookup to select the node in the navigator and open its default editor.
 */
package oracle.dmt.dataminer.navigator;

import java.io.IOException;
import java.net.URL;
import java.util.Iterator;

import oracle.dmt.dataminer.navigator.net.DMURLFileSystemHelper;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.editor.EditorManager;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.DefaultContainer;
import oracle.ide.model.Element;
import oracle.ide.model.ElementAttributes;
import oracle.ide.model.Node;
import oracle.ide.navigator.NavigatorWindow;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Base data miner node in explorer view.
 *
 */

public abstract class BaseTreeNode extends DefaultContainer implements DataMinerNode
{
  /**
   * Tree node this node sits under; when set, it decides the connection folder instead of the
   * explicit one.
   */
  protected TNode _parent = null;
  protected Object _reposObj = null;
  /**
   * Used only when no tree parent is set.
   */
  protected ConnectionFolder _connFolder = null;
    
  public BaseTreeNode()
  {
    super();
  }
  
  public BaseTreeNode( URL url )
  {
    super(url);
  }

  public boolean isDeleteable() 
  { 
    return false;
  }
  
  public void setParent( TNode parent )
  {
    _parent = parent;
  }
  
  public TNode getParent()
  {
    return _parent;
  }
  
  public void setConnectionFolder( ConnectionFolder connFolder )
  {
    _connFolder = connFolder;
  }
  
  public void closeChildren()
  {
    closeChildrenImpl(this);
  }

  /**
   * Closes all children of the specified node.
   * @param parent
   */
  public static void closeChildrenImpl(Node parent)
  {
    try
    {
      // A null iterator means the node has no children, so there is nothing to close.
      Iterator children = parent.getChildren();
      if( children == null )
      {
        return;
      }
      
      while( children.hasNext() )
      {
        Node child = (Node) children.next();
        // Descendants are closed before their parent, so for a chain A, B, C walked from A the
        // order is C, then B; the node passed in is not closed itself.
        closeChildrenImpl(child);
        // A failed close is only logged so the remaining siblings still close; any other exception
        // ends the whole walk and shows a dialog.
        try
        {
          child.close();
        }
        catch( IOException e ) // continue on in case of failure
        {
          e.printStackTrace();
        }
      }
    }
    catch( Exception e )
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e);
    }
  }
  
  public boolean setReadOnly( boolean bReadOnly )
  {
    // Both flags are set and cleared together, and isReadOnly needs both, so only one of them
    // being set does not count as read-only; the result is always true.
    if( bReadOnly )
    {
      getAttributes().set(ElementAttributes.NON_EDITABLE | ElementAttributes.READ_ONLY);
    }
    else
    {
      getAttributes().unset(ElementAttributes.NON_EDITABLE | ElementAttributes.READ_ONLY);
    }
    
    return true;
  }
  
  public boolean isReadOnly()
  {
    return getAttributes().isSet(ElementAttributes.NON_EDITABLE) &&
      getAttributes().isSet(ElementAttributes.READ_ONLY);
       
  }
  
  public Object getRepositoryData()
  {
    return _reposObj;
  }
  
  public void setRepositoryData(Object data)
  {
    _reposObj = data;
  }
  
  /* (non-Javadoc)
   * @see oracle.ide.model.Node#getLabel()
   */
  public String getLabel()
  {
    String uriR = getShortLabel();
    return uriR;
  }
  @Override
  public String getShortLabel() {
      return DMURLFileSystemHelper.getName(super.getShortLabel());
  }

  public ConnectionFolder getConnectionFolder()
  {
    ConnectionFolder connFolder = null;
    
    // With a tree parent set, the nearest ConnectionFolder ancestor is used and the explicit
    // folder is ignored.
    if( _parent != null )
    {
      connFolder = (ConnectionFolder) _parent.getAncestor(ConnectionFolder.class);
    }
    else
    {
      connFolder = _connFolder;
    }
    
    return connFolder;
  }
  
  /**
   * Selects the node in the explorer and opens the node in an editor.
   */
  public void selectAndOpen( Context context )
  {
    // Only a navigator window view is handled; any other view logs a stack trace and leaves
    // selection unchanged.
    if( !(context.getView() instanceof NavigatorWindow) )
    {
      new Exception("Unexpected state encountered").printStackTrace();
      return;
    }
    
    TreeExplorer tree = getTreeExplorer(context);
    TNode parent = this.getParent();
    
    // Searches breadth-first from this node's own tree parent; if the node is not found, nothing
    // is selected or opened.
    TNode todo = tree.searchTNodeBreadthFirst(this,parent);
    if(todo!=null)
    {
      tree.setSelected(todo);
      
      Context ideContext = Context.newIdeContext(this);
      EditorManager.getEditorManager().openDefaultEditorInFrame(ideContext);
    }
  }
  
  public static TreeExplorer getTreeExplorerImpl( Context context )
  {
    TreeExplorer tree = null;
    if( context.getView() instanceof NavigatorWindow )
    {
      tree = ((NavigatorWindow) context.getView()).getTreeExplorer();
    }
    else
    {
      // Outside a navigator window, the context node must be a DataMinerNode with a tree parent,
      // whose owning explorer is used.
      tree = ((DataMinerNode) context.getNode()).getParent().getOwner();
    }
    
    return tree;
  }
  
  public TreeExplorer getTreeExplorer( Context context )
  {
    return getTreeExplorerImpl(context);
  }
  
  public BaseTreeNode getRootTreeNode( Context context )
  {
    return getRootTreeNodeImpl(context);
  }
  
  public static BaseTreeNode getRootTreeNodeImpl( Context context )
  {
    // Looks up the Connections ancestor of the explorer's root tree node and casts it to a base
    // node.
    return (BaseTreeNode) getTreeExplorerImpl(context).getRoot().getAncestor(Connections.class, true);
  }
  
  @Override
  public Iterator<Element> getChildren()
  {
    return super.getChildren();
  }
 
}
