/*
 * Table model for a mining model's attribute signature, with one MiningAttributeInfo per row and
 * five columns: name, data type, mining type, target flag and data-prep flag. Rows are held in
 * _data, which getRowCount and getValueAt read directly; addRow and clearRows change it and fire
 * table events. Two lookups scan the rows for the first one marked "YES" as the target.
 */
package oracle.dmt.dataminer.mviewer.settings;

import java.util.Vector;

import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.server.model.MiningAttributeInfo;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;

public class SettingsViewerSignatureTableModel extends GenericBaseTableModel
{
  private Vector<MiningAttributeInfo> _data = new Vector<MiningAttributeInfo>();
  
  public SettingsViewerSignatureTableModel() 
  {
    setColumnIdentifiers(_columnNames);
    setRowCount(0);
    setColumnCount(5);
  }
  
  /**
   * Keeps the caller's vector itself as the row store, so later addRow or clearRows calls change
   * that vector too. A null argument fails at size().
   */
  public SettingsViewerSignatureTableModel(Vector<MiningAttributeInfo> rowData) 
  {
    setColumnIdentifiers(_columnNames);
    this._data = rowData;
    setRowCount(rowData.size());
    setColumnCount(5);
  }
  
  public int getRowCount() 
  {
    // The null check covers a store that is empty or absent, without relying on the superclass row
    // count.
    return (this._data == null) ? 0 : this._data.size();
  }
  
  /**
   * With the second constructor this also empties the vector the caller passed in.
   */
  public void clearRows() 
  {
    this._data.clear();
    setRowCount(0);
    fireTableDataChanged();
  }
  
  /**
   * Returns the first row whose target marker equals exactly "YES" (case-sensitive), or null when
   * no row matches or there are no rows.
   */
  public String getTargetAttributeName() 
  {
    int nr_Rows = this._data.size();
    String str_TargetName = null;
    for (int i = 0; i < nr_Rows; i++) 
    {
      MiningAttributeInfo maiInfo = (MiningAttributeInfo)this._data.get(i);
      if (maiInfo.getTarget().compareTo("YES") == 0) 
      {
        str_TargetName = maiInfo.getAttributeName();
        break;
      } 
    } 
    return str_TargetName;
  }
  
  public MiningAttributeInfo getTargetAttributeInfo() 
  {
    int nr_Rows = this._data.size();
    MiningAttributeInfo out_TargetMAI = null;
    for (int i = 0; i < nr_Rows; i++) 
    {
      MiningAttributeInfo maiInfo = (MiningAttributeInfo)this._data.get(i);
      if (maiInfo.getTarget().compareTo("YES") == 0) 
      {
        out_TargetMAI = maiInfo;
        break;
      } 
    } 
    return out_TargetMAI;
  }
  
  /**
   * The bounds checks run only when assertions are enabled; otherwise a bad row index fails inside
   * Vector.get.
   */
  public Object getValueAt(int rowIndex, int columnIndex) 
  {
    assert columnIndex >= 0 : "column out of bounds!";
    assert columnIndex < getColumnCount() : "column out of bounds!";
    assert rowIndex >= 0 : "row out of bounds!";
    assert rowIndex < getRowCount() : "row out of bounds!";
    MiningAttributeInfo maiInfo = 
      (MiningAttributeInfo)this._data.get(rowIndex);
    String toReturn = null;
    switch (columnIndex) 
    {
      case 0: 
        toReturn = maiInfo.getAttributeName();
        break;
      case 1: 
        toReturn = maiInfo.getDataType();
        break;
      case 2: 
        toReturn = 
          ServerConstants.MiningType.toHuman(maiInfo.getAttributeType());
        break;
      case 3: 
        // Column 3 turns the raw "YES" marker into the localized yes text; any other marker shows
        // the localized no.
        if (maiInfo.getTarget().compareTo("YES") == 0) 
        {
          toReturn = SettingsLrb.get("ATTRIBUTE_TARGET_YES");
          break;
        } 
        toReturn = SettingsLrb.get("ATTRIBUTE_TARGET_NO");
        break;
      // For nested data types, the column shows no only when the expression equals the reverse
      // expression and contains "value"; otherwise it shows yes. For other types, isDataPrep
      // decides between yes and blank.
      case 4: 
        StringBuffer sb = maiInfo.getExpression();
        if (maiInfo.getDataType().equals("DM_NESTED_NUMERICALS") || 
          maiInfo.getDataType().equals("DM_NESTED_CATEGORICALS") || 
          maiInfo.getDataType().equals("DM_NESTED_BINARY_DOUBLES") || 
          maiInfo.getDataType().equals("DM_NESTED_BINARY_FLOATS") || 
          maiInfo.getDataType().equals("NESTED TABLE")) 
        {
          if (sb.toString().equals(maiInfo.getRevExpression().toString()) && 
            -1 != sb.toString().indexOf("value")) 
          {
            toReturn = SettingsLrb.get("ATTRIBUTE_TARGET_NO");
            break;
          } 
          toReturn = SettingsLrb.get("ATTRIBUTE_TARGET_YES");
          break;
        } 
        if (maiInfo.isDataPrep()) 
        {
          toReturn = SettingsLrb.get("ATTRIBUTE_TARGET_YES");
          break;
        } 
        toReturn = "";
        break;
      default: 
        assert false : "Out of bounds column when accessing model attributes";
        break;
    } 
    // A null from any getter is shown as the literal text "NULL" rather than an empty cell.
    if (toReturn == null) 
      return "NULL";
    return toReturn;
  }
  
  public void addRow(MiningAttributeInfo maiInfo) 
  {
    this._data.add(maiInfo);
    // Announces only the newly appended index; for example, after adding to two rows, the size is
    // 3 and row 2 is reported.
    fireTableRowsInserted(this._data.size() - 1, this._data.size() - 1);
  }
  
  public Vector<MiningAttributeInfo> getDataVector() 
  {
    return this._data;
  }
  
  private static final int COLUMN_COUNT = 5;
  
  public static final int ATTRIBUTE_NAME = 0;
  
  public static final int DATA_TYPE = 1;
  
  public static final int MINING_TYPE = 2;
  
  public static final int IS_TARGET = 3;
  
  public static final int DATA_PREP = 4;
  
  /**
   * The column order here must match the index constants above, which getValueAt's switch also
   * follows.
   */
  private String[] _columnNames = { 
      
      SettingsLrb.get("ATTRIBUTE_NAME_SHORT"), 
      SettingsLrb.get("DATA_TYPE"), 
      SettingsLrb.get("MINING_TYPE"), 
      SettingsLrb.get("TARGET"), 
      SettingsLrb.get("DATA_PREP") };
}
