package oracle.dmt.dataminer.navigator.modelnodes;

/**
 * @deprecated Legacy node for models with diagnostic tables; use GLMRModelNode instead.
 * 
 */
@Deprecated
public class GLMRDiagModelNode extends GLMRModelNode {
}
