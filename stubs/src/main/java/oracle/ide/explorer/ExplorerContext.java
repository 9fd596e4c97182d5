// Stand-in for the host IDE framework: the tree nodes a context of a tree explorer carries.
package oracle.ide.explorer;

import oracle.ide.Context;

public class ExplorerContext
{
  static final String TNODES = "oracle.ide.explorer.TNodes";

  public static TNode[] getTNodes(Context context)
  {
    Object nodes = context != null ? context.getProperty(TNODES) : null;
    return nodes instanceof TNode[] ? (TNode[]) nodes : new TNode[0];
  }

  public static TNode getFirstTNode(Context context)
  {
    TNode[] nodes = getTNodes(context);
    return nodes.length > 0 ? nodes[0] : null;
  }

  /** The selected tree node if exactly one is selected. */
  public static TNode getSingleTNode(Context context)
  {
    TNode[] nodes = getTNodes(context);
    return nodes.length == 1 ? nodes[0] : null;
  }
}
