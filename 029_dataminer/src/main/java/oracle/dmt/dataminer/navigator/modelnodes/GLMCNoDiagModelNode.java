package oracle.dmt.dataminer.navigator.modelnodes;

/**
 * @deprecated Legacy node for models without diagnostic tables; use GLMCModelNode instead.
 * 
 */
@Deprecated
public class GLMCNoDiagModelNode extends GLMCModelNode {
}
