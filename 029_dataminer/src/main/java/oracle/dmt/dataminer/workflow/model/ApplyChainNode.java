/*
 * Declares one method, refactorForApply, which implementers may fail with any Exception.
 */
package oracle.dmt.dataminer.workflow.model;

public abstract interface ApplyChainNode
{
  public abstract void refactorForApply()
    throws Exception;
}
