package oracle.dmt.dataminer.navigator.modelnodes;

/**
 * @deprecated Legacy node for SVM regression models with a Linear kernel; use
 *             SVMRModelNode instead.
 * 
 */
@Deprecated
public class SVMRLinearModelNode extends SVMRModelNode {
}
