/*
 * Model node that adds nothing of its own and relies entirely on AbstractModelNode for loading and
 * display.
 */
package oracle.dmt.dataminer.navigator.modelnodes;

public class AIModelNode
  extends AbstractModelNode
  implements ModelNode {

  /**
   * Constructor.
   */
  public AIModelNode() {
  }

}
