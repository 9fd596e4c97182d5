package oracle.dmt.dataminer.workflow.dialog.build;

/** Table model of a build node's models that knows the original model names. */

public interface BuildNodeTableModel {

  /** Returns the original name of the model shown in the given row. */

  public String getOriginalModelName(int row);
}
