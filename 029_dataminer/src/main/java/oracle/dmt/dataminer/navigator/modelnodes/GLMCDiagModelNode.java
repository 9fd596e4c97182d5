/*
 * Deprecated subclass of GLMCModelNode that adds nothing of its own.
 */
package oracle.dmt.dataminer.navigator.modelnodes;

@Deprecated
public class GLMCDiagModelNode 
  extends GLMCModelNode {

}
