/*
 * Presents a trace file as a tree table. The root is the TraceFile, its children are the
 * non-recursive cursors, and each cursor's children are its recursive cursors. A cursor whose
 * recursive list is null is a leaf. Column 0 is the tree column, and cursor statistics are
 * returned as strings for the other columns.
 */
package oracle.dbtools.raptor.sqltrace;

import oracle.dbtools.raptor.Messages_Tuning;
import oracle.dbtools.raptor.sqltrace.parser.SqlCursor;
import oracle.dbtools.raptor.sqltrace.parser.TraceFile;
import oracle.ide.controls.AbstractTreeTableModel;
import oracle.ide.controls.TreeTableModel;

class SqlTraceTreeModel extends AbstractTreeTableModel {

// Constructor using the root
  public SqlTraceTreeModel(TraceFile root) {
    super(root);
  }

  public int getColumnCount() { return 0;}

  /**
   * Gives header text for columns 1 to 8, with column 6 as a fixed literal. Column 0 and any other
   * index get an empty string.
   */
  public String getColumnName(int column) { String str = "";
    switch (column) {
      case 1:  str = Messages_Tuning.getString("SqlTraceTreeModel.1");
               break;
      case 2:  str = Messages_Tuning.getString("SqlTraceTreeModel.2");
               break;
      case 3:  str = Messages_Tuning.getString("SqlTraceTreeModel.3");
               break;
      case 4:  str = Messages_Tuning.getString("SqlTraceTreeModel.4");
               break;
      case 5:  str = Messages_Tuning.getString("SqlTraceTreeModel.5");
               break;
      case 6:  str = "c#";
               break;
      case 7:  str = Messages_Tuning.getString("SqlTraceTreeModel.7");
               break;
      case 8:  str = Messages_Tuning.getString("SqlTraceTreeModel.8");
               break;
    }
    return str;
  }

  /**
   * Columns 0 and 1 return the cursor object itself so its renderer can draw it. Columns 2 to 8
   * concatenate values with "" to make strings, which matches the String class reported by
   * getColumnClass. A column outside 0 to 8 yields null.
   */
  public Object getValueAt(Object node, int column) {
    Object obj = null;
    if (node instanceof SqlCursor) {
      SqlCursor cursor = (SqlCursor)node;

      switch (column) {
        case  0: obj = cursor;
                 break;
        case  1: obj = cursor;
                 break;
        case  2: obj = ""+cursor.getSqlHash();
                 break;
        case  3: obj = ""+cursor.getAddr();
                 break;
        case  4: obj = ""+ cursor.getTotalCount();
                 break;
        case  5: obj = ""+cursor.getTotalElapsed(false);
                 break;
        case  6: obj = ""+cursor.getCursorNumber();
                 break;
        case  7: obj = ""+cursor.getTotalCPU();
                 break;
        case  8:
                obj = ""+cursor.getTotalDisk();
                break;
      }
    } else if (node instanceof TraceFile) {
      obj = "xx";
    }
    return obj;
  }

  public Class getColumnClass(int column) {
    return (column == 0) ? TreeTableModel.class : String.class;
  }

  /**
   * index is not range-checked, so callers must stay below getChildCount. A parent that is neither
   * a TraceFile nor a cursor with a recursive list gives null.
   */
  public Object getChild(Object parent, int index) {
    Object obj = null;
    if (parent instanceof TraceFile) {
      obj = ((TraceFile)parent).getNonRecursiveCursors().get(index);
    } else if (parent instanceof SqlCursor && ((SqlCursor)parent).getRecursiveCursors() != null) {
      obj = ((SqlCursor)parent).getRecursiveCursors().get(index);
    }
    return obj;
  }

  /**
   * Both the null-list check and the fallback of 0 make such a parent a leaf, which keeps this
   * method consistent with getChild.
   */
  public int getChildCount(Object parent) {
    if (parent instanceof TraceFile) {
      return ((TraceFile)parent).getNonRecursiveCursors().size();
    } else if (parent instanceof SqlCursor && ((SqlCursor)parent).getRecursiveCursors() != null) {
      return ((SqlCursor)parent).getRecursiveCursors().size();
    }
    return 0;
  }

  /**
   * Column 1 is editable outright, and every other column is editable only if it is the tree
   * column, which in practice means column 0.
   */
  public boolean isCellEditable(Object node, int column) {
    if (column == 1) {
      return true;
    } else {
      return getColumnClass(column) == TreeTableModel.class;
    }
  }
}
