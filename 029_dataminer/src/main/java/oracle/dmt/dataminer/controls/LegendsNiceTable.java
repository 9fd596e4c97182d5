package oracle.dmt.dataminer.controls;

import java.awt.Color;

import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * LegendsNiceTable renders its first column as legend entries when the model has more than one column.
 */
public class LegendsNiceTable extends NiceTable2
{

  /**
   * Creates a new  object.
   */
  public LegendsNiceTable()
  {
  }

  /**
   * Creates a new LegendsNiceTable object using dm.
   *
   * @param dm
   */
  public LegendsNiceTable(TableModel dm)
  {
    // The super call may already invoke the overridden setModel before this class's setup runs.
    super(dm);
    
    if (dm != null)
    {
      // The legend renderer is only set when the model has more than one column.
      if (getColumnModel().getColumnCount() > 1)
      {
        LegendCellRenderer renderer = new LegendCellRenderer();
        TableColumn column = getColumnModel().getColumn(0);
        column.setCellRenderer(renderer);
      }
    }
  }


  /**
   * Column renderers are reset when columns are rebuilt from a new model, so the legend renderer
   * is installed again here.
   */
  public void setModel(TableModel dataModel)
  {
    super.setModel(dataModel);
    
    if (dataModel != null)
    {
      if (this.getColumnModel().getColumnCount() > 1)
      {
        LegendCellRenderer renderer = new LegendCellRenderer();
        TableColumn column = this.getColumnModel().getColumn(0);
        column.setCellRenderer(renderer);
      }
    }
  }

  /**
   * LegendColumn is the object passed into the legends table model that keeps track of the legend
   * color and the text description of the item.
   */
  public static class LegendColumn
  {
    /**
     * The text and the color are shown together by LegendCellRenderer.
     */
    private Color _legendColor;
    private String _legendText;


    /**
     * This constructor saves the legend color and the legend text.
     *
     * @param color The color to use for the legend.
     * @param description The text associated with the legend.
     */
    public LegendColumn(Color color, String description)
    {
      _legendColor = color;
      _legendText = description;
    }

    public Color getLegendColor()
    {
      return _legendColor;
    }

    public String getLegendText()
    {
      return _legendText;
    }
  }

}
