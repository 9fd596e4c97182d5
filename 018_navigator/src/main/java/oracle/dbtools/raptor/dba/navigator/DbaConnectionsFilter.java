/*
 * Drives the explorer tree under the Databases container: children come straight from the
 * container, and update messages add or remove tree nodes. Each node is cached by its connection's
 * qualified name.
 */
package oracle.dbtools.raptor.dba.navigator;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.raptor.BaseRaptorFilter;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Element;
import oracle.ide.model.UpdateMessage;

public class DbaConnectionsFilter extends BaseRaptorFilter {
    
  public Iterator<?> getChildren()
  {
    Databases cs = (Databases)getOwner().getData();
    return cs.getChildren();
  }

  public TNode childrenAdded(UpdateMessage um, TNode tn, TreeExplorer navigator) {
    for (Element newElem : (List<Element>)(List)um.getAddObjects()) {
      TNode newTnode = navigator.addChild(newElem, tn, navigator.getTreeModel());
      cache(newTnode);
    }
    return tn;
  }      

  public TNode childrenRemoved(UpdateMessage um, TNode tn, TreeExplorer navigator) {
    Collection<?> removeObjs = um.getRemoveObjects();
    for (Object delElem: removeObjs) {
      // The cache is tried first, and a breadth-first search under the parent is used only on a
      // miss. The node is collapsed before removal and then dropped from the cache.
      TNode cToDelTNode = lookup((Element)delElem);
      if (cToDelTNode == null) {
        cToDelTNode = navigator.searchTNodeBreadthFirst((Element)delElem, tn);
      }
      if (cToDelTNode != null) {
        navigator.collapse(cToDelTNode, true); // make sure it is collapsed
        navigator.removeChild(cToDelTNode, navigator.getTreeModel());
        uncache(cToDelTNode);
      }
    }
    return tn;      
  }

  public void closeChildren() {   }

  @Override
  protected Object getKey(Object content) {
    // Content that is not a connection gets a null key.
    return content instanceof DbaConnection ? ((DbaConnection) content).getQualifiedConnectionName() : null;
  }
}
