/*
 * Navigator model node whose behavior all comes from AbstractModelNode.
 */
package oracle.dmt.dataminer.navigator.modelnodes;

public class NBModelNode extends AbstractModelNode implements ModelNode {
}
