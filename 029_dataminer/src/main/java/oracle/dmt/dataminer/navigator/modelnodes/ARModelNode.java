package oracle.dmt.dataminer.navigator.modelnodes;

/**
 * Implementation of the Association Rules Model Node.
 */
public class ARModelNode
  extends AbstractModelNode
  implements ModelNode {
  /**
   * Constructor.
   */
  public ARModelNode() {
  }

}
