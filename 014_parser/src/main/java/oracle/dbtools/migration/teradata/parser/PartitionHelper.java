/*
 * Looks for a partition clause in a parse tree and prints its range bounds to standard output.
 * getPartitionClause does this through printPartition and returns null. The list getters build
 * nothing from the tree.
 */
package oracle.dbtools.migration.teradata.parser;

import java.util.ArrayList;
import java.util.Iterator;

import org.antlr.runtime.tree.Tree;
import org.antlr.stringtemplate.StringTemplate;

public class PartitionHelper {
  
  private static PartitionHelper INSTANCE = null;

  public static void main(String[] args) {
  }
  
  public static PartitionHelper getInstance() {
    if (INSTANCE == null)
      INSTANCE = new PartitionHelper();
    return INSTANCE;
  }
  
  public StringTemplate getPartitionClause(TDWalkerTree rootNode) {
    printPartition(rootNode);
    return null;
  }
  
  public ArrayList<String> getPartitionList(TDWalkerTree rootNode) {
    
    return null;
  }
  
  public ArrayList<String> getSubHashPartitionList(TDWalkerTree rootNode) {
    return new ArrayList<String>();
  }

  private void printPartition(TDWalkerTree walkerTree) {
    String txt = "";
    // Numbers are parser token types
    TDWalkerTree tmp = (TDTranslationHelper.getInstance().getRootNodeForType(walkerTree, 578) != null)
        ? TDTranslationHelper.getInstance().getRootNodeForType(walkerTree, 124) : null;
    TDWalkerTree tmpPartition = (tmp != null) ? TDTranslationHelper.getInstance().getRootNodeForType(tmp, 1010) : null;
    
    if (tmpPartition != null) {
      txt = tmpPartition.getChild(0).getChild(0).getText();
      // Iterates the direct children of the node passed in, not of tmpPartition, and each child of
      // type 987 goes to processRange.
      Iterator<?> it = walkerTree.getChildren().iterator();
      while (it.hasNext()) {
          Tree t = (Tree)it.next();
          if (t.getType() == 987) {
              System.out.println("Got Range");
              processRange((TDWalkerTree)t);
          }
      
      }
    }
  }
  
  private void processRange(TDWalkerTree file) {
    String txt = "";
    
    if (file.getChildCount() > 0) {
      Tree tmp = file.getChild(0);
      // Only the first child is checked; for type 1001, the texts four levels below its first and
      // second children print as e.g. LEFT10 and RIGHT20 for leaf texts 10 and 20.
      if (tmp.getType() == 1001) {
        txt = "LEFT" + tmp.getChild(0).getChild(0).getChild(0).getChild(0).getText();
        System.out.println(txt);
        txt = "RIGHT" + tmp.getChild(0).getChild(1).getChild(0).getChild(0).getText();
        System.out.println(txt);
      }
    }
  }
  private void printKids(TDWalkerTree f) {
    // Recursively prints the token text of every descendant in depth-first pre-order, excluding f
    // itself; the child-count check skips leaves.
    if (f.getChildCount() > 0) {
      Iterator<?> it = f.getChildren().iterator();
      while (it.hasNext()) {
        TDWalkerTree t = (TDWalkerTree)it.next();
        System.out.println(t.getToken().getText());
        printKids(t);

      }
    } 
  }
}
