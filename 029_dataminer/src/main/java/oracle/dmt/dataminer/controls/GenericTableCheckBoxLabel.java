/*
 * Puts a renderer on one model column that draws each cell as a check box next to a label, taken
 * from a Pair value. A mouse listener maps each click to model coordinates and calls toggle.
 * Toggle reads the pair, builds a new one with the state reversed, and writes it back through
 * setValueAt. setModel must run with the check box column already present, or no renderer is
 * installed.
 */
package oracle.dmt.dataminer.controls;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import java.util.Comparator;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.javatools.util.Pair;

/**
 * A generic table whose check box column shows, in each cell, a check box and a label: the cell's
 * value is a Pair of the label (text, or a TextIcon) and the Boolean state of the check box.
 * Clicking the check box hands the model the pair with the state turned over.
 */
public class GenericTableCheckBoxLabel extends GenericTable
{
  /**
   * A single instance, handed out by getComparatorInstance on every call.
   */
  private static final Comparator<Pair> s_comparator = new PairComparator();

  private int _checkBoxColumn;

  public GenericTableCheckBoxLabel(int checkBoxColumn)
  {
    super();
    _checkBoxColumn = checkBoxColumn;
    // A click anywhere in the cell, on the label as well as the box, toggles it, because only the
    // column is tested.
    addMouseListener(new MouseAdapter()
      {
        public void mouseClicked(MouseEvent e)
        {
          int row = rowAtPoint(e.getPoint());
          int col = columnAtPoint(e.getPoint());
          // rowAtPoint and columnAtPoint return -1 off the rows. Both indices are converted to
          // model indices so that sorted rows or moved columns do not toggle the wrong cell.
          if (row >= 0 && col >= 0 && convertColumnIndexToModel(col) == _checkBoxColumn)
            toggle(convertRowIndexToModel(row));
        }
      });
  }

  /**
   * Orders the check box column's pairs by their labels.
   */
  public static Comparator<Pair> getComparatorInstance()
  {
    return s_comparator;
  }

  public void setModel(TableModel model)
  {
    super.setModel(model);
    // Skipped when the model has too few columns. The renderer goes on whatever view position the
    // model column now has.
    if (getColumnModel().getColumnCount() > _checkBoxColumn)
    {
      TableColumn column = getColumnModel().getColumn(convertColumnIndexToView(_checkBoxColumn));
      column.setCellRenderer(new CheckBoxLabelRenderer());
    }
  }

  private void toggle(int modelRow)
  {
    TableModel model = getModel();
    // Models of that type supply the pair through their own accessor; any other model is read as a
    // plain cell.
    Object value = model instanceof GenericTableCheckBoxLabelTableModel ?
      ((GenericTableCheckBoxLabelTableModel)model).getValueAtCheckBoxColumn(modelRow) :
      model.getValueAt(modelRow, _checkBoxColumn);
    if (value instanceof Pair && model.isCellEditable(modelRow, _checkBoxColumn))
    {
      Pair pair = (Pair)value;
      // A null or non-Boolean state counts as unchecked, so the first click checks it.
      boolean checked = Boolean.TRUE.equals(pair.getSecond());
      // A new Pair is passed in rather than the old one being changed, so the model learns of the
      // change through setValueAt.
      model.setValueAt(new Pair(pair.getFirst(), Boolean.valueOf(!checked)), modelRow, _checkBoxColumn);
      repaint();
    }
  }

  private static class CheckBoxLabelRenderer extends JPanel implements TableCellRenderer
  {
    private JCheckBox _checkBox = new JCheckBox();
    private JLabel _label = new JLabel();

    CheckBoxLabelRenderer()
    {
      super(new BorderLayout());
      // Not opaque, so the panel background, set per cell for selection, shows behind the box.
      _checkBox.setOpaque(false);
      add(_checkBox, BorderLayout.WEST);
      add(_label, BorderLayout.CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column)
    {
      Object label = value;
      boolean checked = false;
      if (value instanceof Pair)
      {
        label = ((Pair)value).getFirst();
        checked = Boolean.TRUE.equals(((Pair)value).getSecond());
      }
      _checkBox.setSelected(checked);
      if (label instanceof TextIcon)
      {
        _label.setText(((TextIcon)label).getText());
        _label.setIcon(((TextIcon)label).getIcon());
      }
      else
      {
        _label.setText(label != null ? label.toString() : "");
        _label.setIcon(null);
      }
      setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
      _label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
      return this;
    }
  }
}
