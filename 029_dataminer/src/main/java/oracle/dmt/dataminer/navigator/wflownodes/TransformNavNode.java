/*
 * Abstract base for transformation navigator nodes that makes them leaves, while subclasses supply
 * the icon.
 */
package oracle.dmt.dataminer.navigator.wflownodes;

import oracle.dmt.dataminer.navigator.LogicalDataNode;

public abstract class TransformNavNode extends LogicalDataNode {
  public TransformNavNode() {
    super();
  }

  public boolean mayHaveChildren() {
    return false;
  }
}
