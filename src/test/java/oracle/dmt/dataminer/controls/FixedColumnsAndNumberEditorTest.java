/*
 * Tests three table controls on small models built inline. The first checks that a base model's
 * change event passes through the fixed-columns wrapper with its column index shifted. The second
 * checks that the number editor writes typed text back to the model. The third checks that a tree
 * table keeps selected nodes under one parent only.
 */
package oracle.dmt.dataminer.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.bali.ewt.text.NumberTextField;
import oracle.ide.controls.AbstractTreeTableModel;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;

import org.junit.Test;

/**
 * Table pieces of the data miner controls: the fixed-columns wrapper, the number cell editor and
 * the tree table's peer selection.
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
    // With 1 as the count, wrapper columns sit one below base columns, so base column 2 is wrapper
    // column 1, as the checks below expect.
    GenericTableFixedColumnsTableModel<GenericBaseTableModel> wrapper =
      new GenericTableFixedColumnsTableModel<GenericBaseTableModel>(base, 1);
    JTable table = new JTable(wrapper);
    // With a sorter, view rows may differ from model rows, so the final check converts model row 0
    // to its view row.
    table.setRowSorter(new GenericTableFixedColumnsTableRowSorter<TableModel>(wrapper));
    // A one-element array lets the anonymous listener record the event's column; -1 means no event
    // has arrived.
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
    // Column 1 starts as the string "0.5" and is the only editable column, so editCellAt succeeds
    // there alone.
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
    // The editor's component is the field the user types into, so setting its text acts as typing.
    NumberTextField field = (NumberTextField)editor.getComponent();

    assertTrue(table.editCellAt(0, 1));
    field.setText("0.25");
    assertTrue(editor.stopCellEditing());
    // Committing parses the text, so the model now holds a BigDecimal instead of its starting
    // string.
    assertEquals(new BigDecimal(0.25), model.getValueAt(0, 1));

    assertTrue(table.editCellAt(0, 1));
    field.setText("");
    assertTrue(editor.stopCellEditing());
    // A cleared field commits an empty string rather than failing to parse.
    assertEquals("", model.getValueAt(0, 1));
  }

  /** With peer selection, a node added to the selection under another parent is refused; a sibling is added. */
  @Test
  public void peerSelectionAddsSiblingsOnly()
  {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
    DefaultMutableTreeNode a = new DefaultMutableTreeNode("A");
    DefaultMutableTreeNode b = new DefaultMutableTreeNode("B");
    a.add(new DefaultMutableTreeNode("A1"));
    a.add(new DefaultMutableTreeNode("A2"));
    b.add(new DefaultMutableTreeNode("B1"));
    root.add(a);
    root.add(b);
    // The model reads children straight from the DefaultMutableTreeNode hierarchy and shows each
    // node's toString in one column.
    BaseTreeTable table = new BaseTreeTable(new AbstractTreeTableModel(root)
    {
      public Object getChild(Object parent, int index)
      {
        return ((TreeNode)parent).getChildAt(index);
      }

      public int getChildCount(Object parent)
      {
        return ((TreeNode)parent).getChildCount();
      }

      public int getColumnCount()
      {
        return 1;
      }

      public String getColumnName(int column)
      {
        return "NAME";
      }

      public Object getValueAt(Object node, int column)
      {
        return node.toString();
      }
    }, true);
    table.expandAll(true);
    JTree tree = table.getTree();

    tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)a.getChildAt(0)).getPath()));
    tree.addSelectionPath(new TreePath(((DefaultMutableTreeNode)a.getChildAt(1)).getPath()));
    // B1's parent is B, not A, so this addition is refused and A1 and A2 stay selected.
    tree.addSelectionPath(new TreePath(((DefaultMutableTreeNode)b.getChildAt(0)).getPath()));

    assertEquals(2, tree.getSelectionCount());
    // The second selected path's parent is A, so A2 was kept and not B1.
    assertEquals(a, tree.getSelectionPaths()[1].getParentPath().getLastPathComponent());
  }
}
