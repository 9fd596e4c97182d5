package oracle.dmt.dataminer.workflow.dialog.aggregate;

/*
 * Interface needed to perform the SQL validation in background
 */
public interface AggregateValidation {
  /**
   * When displayResult is true, success should be reported to the user.
   */
  public boolean isValidExpression(boolean displayResult)  throws Exception ;    
}
