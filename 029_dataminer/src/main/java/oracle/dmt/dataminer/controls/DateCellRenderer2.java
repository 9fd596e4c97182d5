package oracle.dmt.dataminer.controls;

import java.awt.Component;
import java.awt.FlowLayout;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DateCellRenderer2 implements TableCellRenderer 
{
  /**
   * DateCellRenderer creates a renderer, but does not set any of the
   * visual parameters of the renderer.  These are set in the
   * getTableCellRendererComponent method, based on the state
   * of the cell as identified in the parameters passed in.
   * 
   */
  public DateCellRenderer2() 
  {
    // With this constructor _df keeps its field initializer: short date and short time in the
    // default locale.
    _dateLabel = null;
  }

  /**
   * DateCellRenderer creates a renderer, but does not set any of the
   * visual parameters of the renderer.  These are set in the
   * getTableCellRendererComponent method, based on the state
   * of the cell as identified in the parameters passed in.
   * @param df - Specific date format to render the dates
   * 
   */
  public DateCellRenderer2(DateFormat df) 
  {
    _dateLabel = null;
    _df = df;
  }

  /**
   * getTableCellRendererComponent returns a panel containing the string value
   * of a DateTime object.
   * @param table JTable in which the cell will be displayed
   * @param value value of the object to be displayed
   * @param isSelected identifies whether the cell corresponding to this table
   * cell has been selected
   * @param hasFocus identifies whether the table with the cell has focus
   * @param rowIndex identifies the row index of the cell in the table,
   * starting from 0
   * @param colIndex identifies the column index of the cell in the table,
   * starting from 0  
   * @return A Component is returned by the method which identifies the
   * renderered cell display.
   */
  public Component getTableCellRendererComponent( JTable table, 
                                                  Object value,
                                                  boolean isSelected,
                                                  boolean hasFocus,
                                                  int rowIndex,
                                                  int colIndex) 
  {
    JPanel panel = null;
    // A one-pixel vertical gap keeps the label near the cell's top edge.
    FlowLayout flowLayout = new FlowLayout( FlowLayout.LEFT);
    flowLayout.setVgap(1);
    panel = new JPanel( flowLayout);
    
    // Create the label with the appropriate text  
    if ( value instanceof Date) {
      Date d = (Date)value;
      _dateLabel = new JLabel( _df.format(d));
    } else {
      // Non-Date values fail only when assertions are enabled; otherwise they are shown
      // as their string value, or as an empty label when null.
      assert false;
      _dateLabel = new JLabel( value == null ? "" : value.toString());
    }
    
    panel.add(_dateLabel);

    // Colors both the panel and the label, since the panel fills the cell behind the label.
    if (isSelected) {
      panel.setBackground(table.getSelectionBackground());
      panel.setForeground(table.getSelectionForeground());
      _dateLabel.setForeground(table.getSelectionForeground());
    } else {
      panel.setBackground( table.getBackground());
      panel.setForeground( table.getForeground());
      _dateLabel.setForeground(table.getForeground());
    }

    return panel;
  }

  private JLabel _dateLabel;
  private DateFormat _df = DateFormat.getDateTimeInstance(
                                  DateFormat.SHORT, 
                                  DateFormat.SHORT, Locale.getDefault());
}
