// Stand-in for the host IDE's UI toolkit: the rows and columns of a property inspector, as a table model whose columns are
// named by the COLUMN_ constants (compared by identity).
package oracle.bali.inspector;

import javax.swing.table.AbstractTableModel;

public abstract class PropertyModel extends AbstractTableModel
{
  public static final Object COLUMN_ID = new String("id");
  public static final Object COLUMN_GROUP = new String("group");
  public static final Object COLUMN_NAME = new String("name");
  public static final Object COLUMN_DISPLAY_NAME = new String("displayName");
  public static final Object COLUMN_DESCRIPTION = new String("description");
  public static final Object COLUMN_VALUE = new String("value");
  public static final Object COLUMN_VALUE_CLASS = new String("valueClass");
  public static final Object COLUMN_DISPLAY_VALUE = new String("displayValue");
  public static final Object COLUMN_EDITOR_FACTORY = new String("editorFactory");
  public static final Object COLUMN_EDITOR_FACTORY_2 = new String("editorFactory2");
  public static final Object COLUMN_IS_READABLE = new String("isReadable");
  public static final Object COLUMN_IS_WRITABLE = new String("isWritable");
  public static final Object COLUMN_IS_HIDDEN = new String("isHidden");
  public static final Object COLUMN_ACTIONS = new String("actions");
  /** The value of a cell whose row or column the model does not have. */
  public static final Object DOES_NOT_EXIST = new String("doesNotExist");

  /** The column constants, in the order of the model's columns. */
  public abstract Object[] getColumnMapping();

  public int getColumnCount()
  {
    return getColumnMapping().length;
  }

  public String getColumnName(int column)
  {
    return String.valueOf(getColumnMapping()[column]);
  }

  /** The value in the COLUMN_VALUE column of the row. */
  public Object getPropertyValue(int row)
  {
    Object[] columns = getColumnMapping();
    for (int c = 0; c < columns.length; c++)
    {
      if (columns[c] == COLUMN_VALUE)
        return getValueAt(row, c);
    }
    return DOES_NOT_EXIST;
  }
}
