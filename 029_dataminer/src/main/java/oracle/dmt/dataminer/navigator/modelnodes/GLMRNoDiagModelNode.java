package oracle.dmt.dataminer.navigator.modelnodes;

/**
 * @deprecated Legacy node for models without diagnostic tables; use GLMRModelNode instead.
 * 
 */
@Deprecated
public class GLMRNoDiagModelNode extends GLMRModelNode {
}
