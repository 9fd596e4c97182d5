package oracle.dmt.dataminer.controls;

/**
 * A cost matrix (or weights) model for viewing only: no cell can be edited.
 */
public class ReadOnlyCostMatrixModel extends BaseCostMatrixTableModel
{
  public ReadOnlyCostMatrixModel(BaseCostMatrixDataProvider dataProvider)
  {
    super(dataProvider);
  }

  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    // Every cell stays read only, whatever the base model allows.
    return false;
  }
}
