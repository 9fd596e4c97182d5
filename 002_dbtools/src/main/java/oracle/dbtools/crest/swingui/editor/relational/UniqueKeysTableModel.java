/*
 * Table model listing unique keys, one row per index in the inherited indexesList. It reads and
 * writes each index's memento directly, showing a row number, the name, the generate-in-DDL flag
 * and the engineer flag.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.Component;
import java.util.List;

import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.undo.relational.memento.IndexMemento;

public class UniqueKeysTableModel extends IndexesTableModel {
  private static final long serialVersionUID = -1820718436909505273L;

  protected static final String[] COLUMN_NAMES = {" ",
      Messages.getString("IndexesTable.Name"), //$NON-NLS-1$
      Messages.getString("IndexesTable.Generate"), Messages.getString("IndexesTable.Engineer")  }; //$NON-NLS-1$ //$NON-NLS-2$
  
  public UniqueKeysTableModel(List<Index> list, Component comp) {
    super(list, comp);
  }

  public int getColumnCount() {
    return 4;
  }

  public String[] getColumnNames() {
    return COLUMN_NAMES;
  }

  /**
   * Column 0 shows the row index plus one, so the first key is numbered 1.
   */
  public Object getValueAt(int row, int col) {
    final IndexMemento memento = indexesList.get(row).getIndexMemento();
    if (col == 0) {
      return new Integer(row + 1);
    } else if (col == 1) {
      return memento.name;
    } else if (col == 2) {
      return memento.generate_in_DDL;
    } else if (col == 3) {
      return memento.engineer;
    }

    return new Integer(row * col);
  }

  /**
   * Edits go straight into the memento. Column 0 is ignored, so the row number is never written,
   * and columns 2 and 3 expect Boolean values.
   */
  public void setValueAt(Object value, int row, int col) {
    final IndexMemento memento = indexesList.get(row).getIndexMemento();
    if (col == 1) {
      memento.name = (String) value;
    } else if (col == 2) {
      memento.generate_in_DDL = (Boolean) value;
    } else if (col == 3) {
      memento.engineer = (Boolean) value;
    }

  }
}
