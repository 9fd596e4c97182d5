package oracle.dmt.javatools.ui.table.table;

/**
 * What a GenericTable keeps of the user's choices: the model indexes of the hidden columns.
 */
public class GenericTablePersistentSettings {

  private int[] _hiddenColumns = new int[0];

  public int[] getHiddenColumns() {
    // Returns a copy. A null given to the setter is kept as an empty array.
    return _hiddenColumns.clone();
  }

  public void setHiddenColumns(int[] hiddenColumns) {
    _hiddenColumns = hiddenColumns != null ? hiddenColumns.clone() : new int[0];
  }
}
