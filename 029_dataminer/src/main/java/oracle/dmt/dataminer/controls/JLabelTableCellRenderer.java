package oracle.dmt.dataminer.controls;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * JLabelTableCellRendereris the superclass for all table cell renderers that will use a JLabel for
 * their renderer control when the cell needs to be displayed. It provides a callback for the creator of
 * the table to compute the cell's string value, tool tip, and icon.
 */
public class JLabelTableCellRenderer extends DefaultTableCellRenderer 
{
  /**
   * Creates a new JLabelTableCellRenderer object.
   */
  public JLabelTableCellRenderer() 
  {
  } // JLabelTableCellRenderer()
  
  /**
   * Returns a JLabel as the component of the cell to render. 
   * @param table table containing cell for which we are to return the renderer.
   * @param value cell's object value.
   * @param isSelected true if cell is selected.
   * @param hasFocus true if cell has focus.
   * @param row the row of the cell render
   * @param column the column of the cell being queried
   * @return a JLabel to be used as the renderer's control
   */
  public Component getTableCellRendererComponent(
                     JTable table, 
                     Object value, 
                     boolean isSelected, 
                     boolean hasFocus,
                     int row, 
                     int column) 
  {
    // The superclass returns this renderer itself, already set up with the default text, colours
    // and border for the cell.
    JLabel l = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    String text;
    Icon icon;
    String tip;
    String accessibleName;
    
    // A JLabel value supplies its own text, icon, tip and accessible name, and the callbacks are
    // skipped entirely.
    if (value instanceof JLabel)
    {
      // Use the label values.
      JLabel label = (JLabel)value;
      
      text = label.getText();
      accessibleName = label.getAccessibleContext().getAccessibleName();
      icon = label.getIcon();
      tip = label.getToolTipText();
    }
    else
    {
      // Use the callbacks to get these values.
      text = getLabelText(table,value,isSelected,hasFocus,row,column);
      // Each callback returns null by default, so a subclass overrides only the parts it wants to
      // change.
      accessibleName = getAccessibleName(table,value,isSelected,hasFocus,row,column);
      icon = getCellIcon(table,value,isSelected,hasFocus,row,column);
      tip = getCellToolTip(table,value,isSelected,hasFocus,row,column);
    }
      
    // A null text keeps whatever the superclass set from the value's toString, and it does not
    // clear the cell.
    if (text != null)
    {
      l.setText(text);
    }
    
    // The renderer is reused for every cell, so a tip or accessible name set for one cell
    // stays on later cells whose callbacks return null.
    l.setIcon(icon);
    
    if (tip != null)
    {
      l.setToolTipText(tip);
    }
    
    if (accessibleName != null)
    {
      // The name is set on the shared renderer's accessible context, so it describes only the cell
      // painted last.
      l.getAccessibleContext().setAccessibleName(accessibleName);
    }
    
    return l;
  }
  
  /**
   * Subclasses will override this to construct their given cell icon for this cell.
   * This method should return null if you don't want to set a cell icon for this cell.
   *
   * @param table table containing the cell for which we are to return the cell's icon
   * @param value the value of the cell.  This is the same as value in the
   * DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param isSelected true if the cell is selected.  This is the same as isSelected in the
   * DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param hasFocus true if the cell has focus.  This is the same as hasFocus in the
   * DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param row the row of the cell render.  This is the same as row in the
   * DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param column the column of the cell being queried.  This is the same as column in the
   * DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @return Icon for this cell. This can be null if there's no icon to display
   */
  protected Icon getCellIcon(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, 
                             int column)
  {
    // Returns null by default, which shows no icon in the cell.
    return null;  
  }
  
  /**
   * Subclasses will override this to construct their given null icon for this cell.  Subclasses must return
   * an Icon from this method if they want to display an empty icon for a row that doesn't have an icon.
   * Return null if you don't want to set a cell icon for this cell.
   *
   * @return Icon for this cell. This can be null if there's no icon to display
   */
  protected Icon getNullIcon()
  {
    // No code in this class calls this; it is only a hook for subclasses.
    return null;  
  }


  /**
   * Subclasses will override this to construct their given cell's tool tip for this cell. 
   * Return null if you don't want to set a tool tip for this cell.
   *
   * @param table table containing the cell for which we are to return the cell's tool tip.
   * @param value the value of the cell.  This is the same as value in the 
   * DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param isSelected true if the cell is selected.  This is the same as isSelected in the
   * DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param hasFocus true if the cell has focus.  This is the same as hasFocus in the
   * DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param row the row of the cell render.  This is the same as row in the 
   * DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param column the column of the cell being queried.  This is the same as column in the 
   * DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @return tool tip for this cell, can be null if there's no tool tip
   */
  protected String getCellToolTip(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                   int column)
  {
    // Returns null by default, which leaves the previous tool tip in place.
    return null;
  }


  /**
   * Subclasses will override this to construct their given cell's label for this cell. 
   * The label is the string that will be displayed in the rendered cell.
   * Return null if you don't want to set the cell label for this cell.
   *
   * @param table table containing the cell for which we are to return the cell's label.
   * @param value the value of the cell.  This is the same as value in the 
   * DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param isSelected true if the cell is selected.  This is the same as isSelected in the 
   * DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param hasFocus true if the cell has focus.  This is the same as hasFocus in the 
   * DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param row the row of the cell render.  This is the same as row in the 
   * DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param column the column of the cell being queried.  This is the same as column in the 
   * DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @return cell label for this cell, can be null if you don't want to set the label for this cell.
   */
  protected String getLabelText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                int column)
  {
    // Returns null by default, which keeps the superclass text taken from the value.
    return null;
  }

  /**
   * Subclasses will override this to construct their given accessibility name for this cell.
   * The accessibility name should NOT be a tool tip for the cell.  It should describe the contents of the
   * cell.  The accessibility name is what the accessibility engine will use to speak the contents of the
   * cell.  Some accessible names can use the value and row/column combinations, while others might not.
   * This is a decision made by the developer.  Return null if you don't want to set the cell's
   * accessibility name.  Return a String if you want to set the accessible name on the cell.
   *
   * @param table table containing the cell for which we are to return the cell's accessible name label.
   * @param value the value of the cell.  This is the same as value in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param isSelected true if the cell is selected.  This is the same as isSelected in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param hasFocus true if the cell has focus.  This is the same as hasFocus in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param row the row of the cell render.  This is the same as row in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @param column the column of the cell being queried.  This is the same as column in the DefaultTableCellRenderer.getTableCellRendererComponent method.
   * @return cell accessibility name label for this cell, can be null if you don't want to set the accessibility name for this cell.
   */
  protected String getAccessibleName(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                     int column)
  {
    // Returns null by default, which leaves the accessible name unchanged.
    return null;
  }
  
}
