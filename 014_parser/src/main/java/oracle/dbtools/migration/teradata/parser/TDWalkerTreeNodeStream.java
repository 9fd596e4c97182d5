/*
 * Node stream for tree walkers over TDWalkerTree trees.
 */
package oracle.dbtools.migration.teradata.parser;

import org.antlr.runtime.tree.CommonTreeNodeStream;
import org.antlr.runtime.tree.TreeAdaptor;
import org.antlr.runtime.tree.TreeIterator;

public class TDWalkerTreeNodeStream extends CommonTreeNodeStream {
  public TDWalkerTreeNodeStream(Object tree) {
    super(tree);
  }

  public TDWalkerTreeNodeStream(TreeAdaptor adaptor, Object tree) {
    super(adaptor, tree);
    // Iterate the tree through the given adaptor
    this.it = new TreeIterator(adaptor, root);
    this.it.eof = this.eof;
  }
  
}
