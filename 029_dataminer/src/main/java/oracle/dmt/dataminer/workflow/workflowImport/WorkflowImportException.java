/*
 * Checked exception for workflow import failures, providing the four standard Exception
 * constructor forms.
 */
package oracle.dmt.dataminer.workflow.workflowImport;

public class WorkflowImportException extends Exception {

  public WorkflowImportException(Throwable cause) {
    super(cause);
  }

  public WorkflowImportException(String message, Throwable cause) {
    super(message, cause);
  }

  public WorkflowImportException(String message) {
    super(message);
  }

  public WorkflowImportException() {
    super();
  }
}
