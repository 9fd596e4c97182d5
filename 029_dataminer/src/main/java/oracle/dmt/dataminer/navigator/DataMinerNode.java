/*
 * Contract for navigator nodes: repository data, tree parent, owning connection folder, explorer
 * and root-node lookup, and closing child nodes.
 */
package oracle.dmt.dataminer.navigator;

import oracle.ide.Context;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;

public interface DataMinerNode {

    
      ConnectionFolder getConnectionFolder();

      Object getRepositoryData();

      void setRepositoryData(Object object);
      
      TNode getParent();

      void setParent(TNode node);

      TreeExplorer getTreeExplorer(Context context);
     
      BaseTreeNode getRootTreeNode(Context context);

      /**
       * Closes the children of this node.
       */
      void closeChildren();

}
