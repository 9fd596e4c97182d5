package oracle.dmt.dataminer.controls;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * LegendCellRenderer is used to create an icon and center it in the cell of a nice
 * table.
 */
public class LegendCellRenderer implements TableCellRenderer
{
  /**
   * A new panel is built for each cell and kept only until the next call.
   */
  private GraphLegendPanel _legendPane;

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column)
  {
    // Any other value leaves the previous panel in this field; if no panel was built yet, the
    // colour calls below fail.
    if (value instanceof LegendsNiceTable.LegendColumn)
    {
      LegendsNiceTable.LegendColumn legendColumn = (LegendsNiceTable.LegendColumn)value;

      // Create the panel that draws the legend color and the name:
      _legendPane = new GraphLegendPanel(legendColumn.getLegendColor(), 
                                         legendColumn.getLegendText());
    }
    else
    {
      // A wrong object was passed into the method.
      assert(false);
    }

    // The table's colours are copied so a legend cell looks like the other cells in its row.
    if (isSelected)
    {
      // Set the selected colors.
      _legendPane.setBackground(table.getSelectionBackground());
      _legendPane.setForeground(table.getSelectionForeground());
    }
    else
    {
      // Set the default table colors.
      _legendPane.setBackground(table.getBackground());
      _legendPane.setForeground(table.getForeground());
    }

    // Return the legend panel.
    return _legendPane;
  }
}
