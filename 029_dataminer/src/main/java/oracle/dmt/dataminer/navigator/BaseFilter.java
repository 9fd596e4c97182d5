package oracle.dmt.dataminer.navigator;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.DefaultFilter;
import oracle.ide.model.Element;
import oracle.ide.model.UpdateMessage;

/**
 * Base filter for use with the "Data Miner" navigator tree.
 *
 */
public abstract class BaseFilter extends DefaultFilter
{
   
  public BaseFilter()
  {
    super(); 
  }
  
  protected abstract List<Element> loadChildrenImpl( TNode parent )  throws Exception;
  
  /**
   * Adds to the tree all new children that are not already under the owner.
   * 
   * @param message
   * @param owner
   * @param tree
   */
  @Override
  public final TNode childrenAdded( UpdateMessage message, TNode owner, TreeExplorer tree )
  {
    // Children already present under the owner are skipped so they are not added twice.
    List l = message.getAddObjects();
    // The copy lets duplicates be removed without changing the message's own list. Matching uses
    // Element equality through contains.
    List kids = new ArrayList(l);
    Enumeration tnodes = owner.children();
    TNode tnode = null;
    
    while (tnodes.hasMoreElements())
    {
        tnode = (TNode)tnodes.nextElement();
        Element e = tnode.getData();
        if (kids.contains(e))
        {
          kids.remove(e);
        }
    }
    
    Iterator kidsIter = kids.iterator();
    Element kid;
    while (kidsIter.hasNext())
    {
        kid = (Element)kidsIter.next();
        // Only objects not already shown under the owner reach this point, so no child is added
        // twice.
        tree.addChild(kid, owner, tree.getTreeModel());
    }
    kids.clear();
    return null;
  }
  
  @Override
  public final TNode childrenRemoved( UpdateMessage message, TNode owner, TreeExplorer tree )
  {
    List l = message.getRemoveObjects();
    Iterator lIter = l.iterator();
    Element obj;
    TNode kid;
    while (lIter.hasNext())
    {
      obj = (Element)lIter.next();
      // Searches breadth-first from the owner. Objects with no tree node are skipped.
      kid = tree.searchTNodeBreadthFirst(obj, owner);
      if (kid != null)
      {
        tree.removeChild(kid, tree.getTreeModel());
      }
    }
    
    // Only the dummy node was deleted, so quit now.
    if( l.size() == 1 && l.get(0) instanceof DummyLoadingNode )
    {
      return null;
    }
    
    return owner;
  }
 
}
