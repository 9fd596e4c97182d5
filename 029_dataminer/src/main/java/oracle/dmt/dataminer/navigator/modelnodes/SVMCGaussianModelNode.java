package oracle.dmt.dataminer.navigator.modelnodes;

/**
 * @deprecated Legacy node for SVM classification models with a Gaussian kernel; use
 *             SVMCModelNode instead.
 * 
 */
@Deprecated
public class SVMCGaussianModelNode extends SVMCModelNode {
}
