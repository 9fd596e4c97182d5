package oracle.dmt.dataminer.navigator.modelnodes;

/**
 * @deprecated Legacy node for SVM regression models with a Gaussian kernel; use
 *             SVMRModelNode instead.
 * 
 */
@Deprecated
public class SVMRGaussianModelNode extends SVMRModelNode {
}
