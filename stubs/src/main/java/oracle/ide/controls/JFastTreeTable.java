// Stand-in for the host IDE framework: a table whose first column is a tree; the rows are the
// tree's visible nodes and follow its expansion.
package oracle.ide.controls;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Shows the tree's visible nodes as table rows: a JTree that is never displayed tracks expansion,
 * each row maps to the node at that tree row, and any expand or collapse refreshes the whole
 * table. The tree column is drawn by the tree's renderer, indented 16 pixels per level, and
 * toggles on double-click or the right and left keys.
 */
public class JFastTreeTable extends JTable
{
  private final JTree _tree;
  private final TreeTableModel _model;
  /** The model index of the column that shows the tree. */
  protected int treeColumnModelIndex;

  public JFastTreeTable(TreeTableModel model)
  {
    _model = model;
    _tree = new JTree(model);
    _tree.setRootVisible(false);
    _tree.setShowsRootHandles(true);
    final AbstractTableModel rows = new AbstractTableModel()
    {
      public int getRowCount()
      {
        return _tree.getRowCount();
      }

      public int getColumnCount()
      {
        return _model.getColumnCount();
      }

      public String getColumnName(int column)
      {
        return _model.getColumnName(column);
      }

      public Class getColumnClass(int column)
      {
        return _model.getColumnClass(column);
      }

      public Object getValueAt(int row, int column)
      {
        return _model.getValueAt(nodeAt(row), column);
      }

      public boolean isCellEditable(int row, int column)
      {
        return _model.isCellEditable(nodeAt(row), column) && _model.getColumnClass(column) != TreeTableModel.class;
      }

      public void setValueAt(Object value, int row, int column)
      {
        _model.setValueAt(value, nodeAt(row), column);
      }
    };
    setModel(rows);
    for (int i = model.getColumnCount() - 1; i >= 0; i--)
    {
      if (model.getColumnClass(i) == TreeTableModel.class)
        treeColumnModelIndex = i;
    }
    _tree.addTreeExpansionListener(new TreeExpansionListener()
    {
      public void treeExpanded(TreeExpansionEvent event)
      {
        rows.fireTableDataChanged();
      }

      public void treeCollapsed(TreeExpansionEvent event)
      {
        rows.fireTableDataChanged();
      }
    });
    setDefaultRenderer(TreeTableModel.class, new TableCellRenderer()
    {
      public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column)
      {
        TreePath path = _tree.getPathForRow(row);
        boolean leaf = _model.isLeaf(path.getLastPathComponent());
        Component c = _tree.getCellRenderer().getTreeCellRendererComponent(_tree, path.getLastPathComponent(), selected,
            _tree.isExpanded(path), leaf, row, focus);
        if (c instanceof javax.swing.JComponent)
          ((javax.swing.JComponent) c).setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 16 * (path.getPathCount() - 2), 0, 0));
        return c;
      }
    });
    addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseClicked(java.awt.event.MouseEvent e)
      {
        int row = rowAtPoint(e.getPoint());
        if (row >= 0 && _model.getColumnClass(columnAtPoint(e.getPoint())) == TreeTableModel.class && e.getClickCount() == 2)
        {
          if (_tree.isExpanded(row))
            _tree.collapseRow(row);
          else
            _tree.expandRow(row);
        }
      }
    });
  }

  public JTree getTree()
  {
    return _tree;
  }

  /** Paints every cell, with no shortcut for rows that did not change. */
  protected void paintUnoptimized(Graphics g)
  {
    super.paint(g);
  }

  /**
   * Keys on the tree: right expands and left collapses the selected row. Returns whether the key
   * was used.
   */
  protected boolean processTreeKey(KeyEvent keyEvent)
  {
    int row = getSelectedRow();
    if (row < 0 || keyEvent.getID() != KeyEvent.KEY_PRESSED)
      return false;
    if (keyEvent.getKeyCode() == KeyEvent.VK_RIGHT && !_tree.isExpanded(row))
    {
      _tree.expandRow(row);
      return true;
    }
    if (keyEvent.getKeyCode() == KeyEvent.VK_LEFT && _tree.isExpanded(row))
    {
      _tree.collapseRow(row);
      return true;
    }
    return false;
  }

  protected void processKeyEvent(KeyEvent e)
  {
    if (processTreeKey(e))
    {
      e.consume();
      return;
    }
    super.processKeyEvent(e);
  }

  private Object nodeAt(int row)
  {
    return _tree.getPathForRow(row).getLastPathComponent();
  }
}
