/*
 * Declares the calls a cost matrix table uses to read its target values and cells.
 */
package oracle.dmt.dataminer.controls;

public interface BaseCostMatrixDataProvider {
    public Object[] getTargetValues();

    public Object getValueAt(int row, int column);

    public void setValueAt(Object aValue, int row, int column);
}
