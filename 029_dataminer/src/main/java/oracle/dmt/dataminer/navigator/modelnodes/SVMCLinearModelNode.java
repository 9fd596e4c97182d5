package oracle.dmt.dataminer.navigator.modelnodes;

/**
 * @deprecated Legacy node for SVM classification models with a Linear kernel; use
 *             SVMCModelNode instead.
 * 
 */
@Deprecated
public class SVMCLinearModelNode extends SVMCModelNode {
}
