package oracle.dmt.dataminer.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;

import org.junit.Test;

/**
 * Table pieces of the data miner controls: the fixed-columns wrapper and the number cell editor.
 */
public class FixedColumnsAndNumberEditorTest
{
  /** A base model update of the last column reaches a sorted table as this wrapper's column. */
  @Test
  public void updateOfLastBaseColumnIsShiftedForTheWrapper()
  {
    GenericBaseTableModel base =
      new GenericBaseTableModel(new Object[][] { { "a", "x", 1 }, { "b", "y", 2 } },
                                new Object[] { "ID", "NAME", "N" });
    GenericTableFixedColumnsTableModel<GenericBaseTableModel> wrapper =
      new GenericTableFixedColumnsTableModel<GenericBaseTableModel>(base, 1);
    JTable table = new JTable(wrapper);
    table.setRowSorter(new GenericTableFixedColumnsTableRowSorter<TableModel>(wrapper));
    final int[] column = { -1 };
    wrapper.addTableModelListener(new TableModelListener()
    {
      public void tableChanged(TableModelEvent e)
      {
        column[0] = e.getColumn();
      }
    });

    // base column 2 is the wrapper's (and the table's) column 1
    base.setValueAt(5, 0, 2);

    assertEquals(1, column[0]);
    assertEquals(5, table.getValueAt(table.convertRowIndexToView(0), 1));
  }

  /** A number commits as a BigDecimal; a cleared cell commits without an exception. */
  @Test
  public void numberEditorCommitsNumberAndClearedCell()
  {
    GenericBaseTableModel model =
      new GenericBaseTableModel(new Object[][] { { "A", "0.5" } }, new Object[] { "TARGET", "PRIOR" })
    {
      public boolean isCellEditable(int row, int col)
      {
        return col == 1;
      }
    };
    JTable table = new JTable(model);
    NumberCellEditor editor = new NumberCellEditor();
    table.getColumnModel().getColumn(1).setCellEditor(editor);
    NumberTextField field = (NumberTextField)editor.getComponent();

    assertTrue(table.editCellAt(0, 1));
    field.setText("0.25");
    assertTrue(editor.stopCellEditing());
    assertEquals(new BigDecimal(0.25), model.getValueAt(0, 1));

    assertTrue(table.editCellAt(0, 1));
    field.setText("");
    assertTrue(editor.stopCellEditing());
    assertEquals("", model.getValueAt(0, 1));
  }
}
