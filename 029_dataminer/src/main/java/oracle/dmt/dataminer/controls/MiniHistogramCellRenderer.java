/*
 * Each time the table asks for a row's renderer, this component fetches that row's graph model
 * from the provider. The same component is then reused to paint each cell. paintComponent scales
 * every numeric value against the largest value in the whole grid. It then lays out the bars in
 * slots, with the series of one bin next to each other.
 */
package oracle.dmt.dataminer.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws, in a table cell, a small histogram of the row's graph data model (taken from the
 * provider by the row's model index): one bar per column of the data, series side by side.
 */
public class MiniHistogramCellRenderer extends JComponent implements TableCellRenderer
{
  /**
   * The size used when the caller gives none.
   */
  public static final Dimension _DEFAULT_PREFFERRED_WIDTH = new Dimension(120, 25);

  private static final Color DEFAULT_BAR_COLOR = new Color(102, 153, 204);

  /**
   * Set on each getTableCellRendererComponent call and read by the paint that follows, so these
   * hold only the cell most recently prepared.
   */
  private GraphModelProvider _provider;
  private GraphDataModel _model;
  private boolean _selected;
  private Color _selectionBackground;

  public MiniHistogramCellRenderer(GraphModelProvider provider)
  {
    this(provider, _DEFAULT_PREFFERRED_WIDTH);
  }

  public MiniHistogramCellRenderer(GraphModelProvider provider, Dimension preferredSize)
  {
    _provider = provider;
    setPreferredSize(preferredSize);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                 int row, int column)
  {
    _model = _provider.getGraphDataModel(table.convertRowIndexToModel(row));
    _selected = isSelected;
    _selectionBackground = table.getSelectionBackground();
    // Only a DefaultGraphDataModel can carry a comment; other models, or ones without a comment,
    // fall back to the title.
    if (_model instanceof DefaultGraphDataModel && ((DefaultGraphDataModel)_model).getComment() != null)
      setToolTipText(((DefaultGraphDataModel)_model).getComment());
    else
      setToolTipText(_model != null ? _model.getTitle() : null);
    return this;
  }

  protected void paintComponent(Graphics g)
  {
    if (_selected)
    {
      g.setColor(_selectionBackground);
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    Object[][] data = _model != null ? _model.getGraphData() : null;
    if (data == null || data.length == 0)
      return;
    // max starts at 0, so values at or below zero never raise it; if nothing is positive, no bars
    // are drawn.
    double max = 0;
    int bins = 0;
    for (Object[] series : data)
    {
      if (series == null)
        continue;
      bins = Math.max(bins, series.length);
      for (Object v : series)
      {
        if (v instanceof Number)
          max = Math.max(max, ((Number)v).doubleValue());
      }
    }
    if (bins == 0 || max <= 0)
      return;
    int height = getHeight() - 2;
    // The usable width is split into bins times series slots. For example, a width of 122 with 2
    // series and 3 bins gives 120 / 6 = 20 per slot.
    double slot = (double)(getWidth() - 2) / (bins * data.length);
    Color[] colors = _model.getRowColors();
    for (int s = 0; s < data.length; s++)
    {
      g.setColor(colors != null && s < colors.length && colors[s] != null ? colors[s] : DEFAULT_BAR_COLOR);
      for (int b = 0; data[s] != null && b < data[s].length; b++)
      {
        if (!(data[s][b] instanceof Number))
          continue;
        // Heights are relative to the grid's maximum. With a height of 25, the drawing height is
        // 23, and half the maximum gives round(11.5) = 12, drawn from y = 1 + 23 - 12 = 12.
        int h = (int)Math.round(height * ((Number)data[s][b]).doubleValue() / max);
        // Bin b of series s takes slot b * seriesCount + s. In the example above, series 1 of bin
        // 2 takes slot 5, at x = 101, with width 19. Cells that are not numbers are skipped but
        // keep their slot.
        int x = 1 + (int)Math.round((b * data.length + s) * slot);
        int w = Math.max(1, (int)Math.round(slot) - 1);
        g.fillRect(x, 1 + height - h, w, h);
      }
    }
  }
}
