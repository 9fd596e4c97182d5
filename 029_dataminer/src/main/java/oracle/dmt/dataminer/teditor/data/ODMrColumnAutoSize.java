/*
 * Sizes JTable columns to fit their header text, their cell contents or both, or to a 200-pixel
 * minimum, chosen by one of the fit-mode strings. Attached as a mouse listener to a table header,
 * it fits a column to its best width when the user double-clicks near that column's border. Static
 * helpers resize every column or only the selected ones. Each width comes from getMaxColumnWidth,
 * which measures header and cell renderer components and adds padding, and then the table is laid
 * out and repainted.
 */
package oracle.dmt.dataminer.teditor.data;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

 /**
 * Universal class that performs the auto-sizing of columns when double-clicked
 * on.
 */
public class ODMrColumnAutoSize extends MouseAdapter{

    /**
     * Added to every computed width, whatever the fit mode.
     */
    private static final int DEFAULT_COLUMN_PADDING=5;
    /**
     * Lower bound used only by the AUTO_FIT_DEFAULT mode.
     */
    private static final int DEFAULT_COLUMN_WIDTH=200;
      
    /**
     * getMaxColumnWidth checks only the header, data, default and best-fit modes; any other mode
     * string measures nothing, so a column gets just the padding, 5 by default.
     */
    public static String AUTO_FIT_ALL = "Auto-fit All Columns";

  public static String AUTO_FIT_SELECTED = "Auto-fit Selected Column";

  public static String AUTO_FIT_ON_DATA = "on Data";

  public static String AUTO_FIT_ON_HEADER = "on Header";

  public static String AUTO_FIT_DEFAULT = "default";

  public static String AUTO_FIT_OPTIMUM = "Best Fit";
  
  public ODMrColumnAutoSize()
    {}

  /**
   * Reacts only to double clicks and treats the event source as a JTableHeader. A click inside a
   * column, away from its borders, finds no column and does nothing.
   */
  public void mouseClicked(MouseEvent mouseevent)
    {
      if (mouseevent.getClickCount() == 2)
      {
        JTableHeader jtableheader = (JTableHeader)mouseevent.getSource();
        JTable jtable = jtableheader.getTable();

        TableColumn tablecolumn =
            getResizingColumn(jtableheader,
                              mouseevent.getPoint());

        if (tablecolumn != null)
        {            
            autoResizeTableColumn(jtable, tablecolumn, AUTO_FIT_OPTIMUM, DEFAULT_COLUMN_PADDING);
          jtableheader.setResizingColumn(tablecolumn);
          
          jtable.getParent().validate();
        }
      }
    }
    
    public static int autoResizeTable(JTable jtable, String fitMode) {
        return autoResizeTable(jtable,null,fitMode,DEFAULT_COLUMN_PADDING);
    }

    public static int autoResizeTable(JTable jtable, JTable jtable1, String fitMode) {
        return autoResizeTable(jtable,jtable1,fitMode,DEFAULT_COLUMN_PADDING);
}


  /**
   * Selected indexes are view indexes, which the column model's getColumn also takes, so reordered
   * columns resize correctly.
   */
  public static int autoResizeSelectedColumns(JTable jtable, String fitMode)
  {
    int i = 0;

    int[] aListOfColumns = jtable.getSelectedColumns();

    for (int k = 0; k < aListOfColumns.length; k++)
    {
      i +=
        autoResizeTableColumn(jtable, jtable.getColumnModel().getColumn(
                              aListOfColumns[k]), fitMode,DEFAULT_COLUMN_PADDING);
    }

    return i;
  }

  
    
 public static int autoResizeTable(JTable jtable, String fitMode,
                                      int columnPadding)
    {
       return autoResizeTable(jtable,null,fitMode,columnPadding); 
    }

  /**
   * Measures every view column, sets each preferred width, and returns their sum plus the gaps
   * between them. For example, widths 50, 80 and 60 with an intercell width of 1 return 190 + 2 =
   * 192. The second table only gets fillsViewportHeight set.
   */
  public static int autoResizeTable(JTable jtable, JTable jtable1,
                                     String fitMode, int columnPadding)
    {
      int i = 0;

      TableColumnModel tablecolumnmodel = jtable.getColumnModel();
      
      Dimension intercellspacing = jtable.getIntercellSpacing();

      int[] aListOfColumns = jtable.getSelectedColumns();

      int viewColumnCount = jtable.getColumnCount();

      //Find the columns which need to be changed
      int[] activeColumns = new int[viewColumnCount];      
      
       // Every view column is fitted, in view order.
       for (int k = 0; k < viewColumnCount; k++)
        {          
            activeColumns[k] = k;
        }        

      int[] autofitColumnWidth = new int[viewColumnCount];
                                         
       for (int j = 0; j < viewColumnCount; j++)
        {
            autofitColumnWidth[j] =
                    getMaxColumnWidth(jtable, tablecolumnmodel.getColumn(activeColumns[j]),
                                     fitMode,columnPadding);
            
            i += autofitColumnWidth[j];
        }
            
      i = i + ((viewColumnCount - 1) * intercellspacing.width);  
        
      JTableHeader jtableheader = jtable.getTableHeader();
      jtableheader.getPreferredSize().width = i;
    
        int j = 0;
        for (int x = 0; x < viewColumnCount; x++) {
            tablecolumnmodel.getColumn(activeColumns[x]).setPreferredWidth(autofitColumnWidth[x]);
            j = j + autofitColumnWidth[x];
        }
        
        // When the widths total less than the viewport wants, the last column takes up the spare
        // space.
        if (jtable.getPreferredScrollableViewportSize().width > j) {
            jtable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        }
        
       jtable.setFillsViewportHeight (true);
        
       if(jtable1!=null){
            jtable1.setFillsViewportHeight (true);
        }

      repaint(jtable);

      return i;
    }

  public static int autoResizeTableColumn(JTable jtable,
                                          TableColumn tablecolumn,
                                          String fitMode,
                                          int columnPadding)
    {
      int i = 0;

      tablecolumn.setPreferredWidth(getMaxColumnWidth(jtable, tablecolumn, fitMode, columnPadding));

      repaint(jtable);

      return i;
    }


  /**
   * For example, a 40-pixel header in DEFAULT mode gives max(40, 200) + 5 = 205. In best-fit mode,
   * a 40-pixel header with 120-pixel data gives 120 + 5 = 125.
   */
  private static int getMaxColumnWidth(JTable jtable,
                                       TableColumn tablecolumn,
                                       String fitMode,
                                       int columnPadding)
    {
      int i = 0;

      if (fitMode.equals(AUTO_FIT_ON_HEADER) || fitMode.equals(AUTO_FIT_DEFAULT))
        i = getHeaderWidth(jtable, tablecolumn);
      else if (fitMode.equals(AUTO_FIT_ON_DATA))
        i = getMaxCellDataWidth(jtable, tablecolumn);
      else if (fitMode.equals(AUTO_FIT_OPTIMUM)) {
        i = Math.max(getHeaderWidth(jtable, tablecolumn),getMaxCellDataWidth(jtable, tablecolumn));
      } 

      if (fitMode.equals(AUTO_FIT_DEFAULT)) {
        i = Math.max(i, DEFAULT_COLUMN_WIDTH);
      }

      i += columnPadding;

      return i;
    }

 /**
  * Uses the column's own header renderer when it has one, with row -1 marking the header.
  * Otherwise it measures a JLabel holding the header value, so that value must be a String or null
  * for the cast to succeed.
  */
 private static int getHeaderWidth(JTable jtable,
                                     TableColumn tablecolumn)
    {
      int i =
          jtable.convertColumnIndexToView(tablecolumn.getModelIndex());
      int j = 0;
      int k = -1;

      TableCellRenderer tablecellrenderer =
            tablecolumn.getHeaderRenderer();
        
        if(tablecellrenderer!=null) {
            return getComponentWidth(tablecellrenderer.getTableCellRendererComponent(jtable,tablecolumn.getHeaderValue(),false,false,k,i));
        }

      String s = (String)tablecolumn.getHeaderValue();

      JLabel jlabel = new JLabel(s);

      return getComponentWidth(jlabel);
    }

  /**
   * For an ODMrResultSetTableModel, only rows already fetched are measured, not the full result.
   * An empty table gives 0.
   */
  private static int getMaxCellDataWidth(JTable jtable,
                                         TableColumn tablecolumn)
    {
      int i = 0;

      int j =
        jtable.convertColumnIndexToView(tablecolumn.getModelIndex());
      int k = 0;
      int l = 0;

      if (jtable.getModel() instanceof ODMrResultSetTableModel)
        l =
            ((ODMrResultSetTableModel)jtable.getModel()).getLoadedCount();
      else
        l = jtable.getRowCount();

      for (int i1 = 0; i1 < l; i1++)
        {
          k =
              getComponentWidth(jtable.getCellRenderer(i1, j).getTableCellRendererComponent(jtable,
                                                                                            jtable.getValueAt(i1,
                                                                                                              j),
                                                                                            false,
                                                                                            false,
                                                                                            i1,
                                                                                            j));
          i = Math.max(i, k);
        }

      return i;
    }

  /**
   * Text components and labels are measured by the width of their text in their own font, leaving
   * out icons and insets. Any other component reports its preferred width.
   */
  private static int getComponentWidth(Component component)
    {

      if (component instanceof JTextComponent)
        {
          JTextComponent jtextcomponent = (JTextComponent)component;

          String s = jtextcomponent.getText();
          return SwingUtilities.computeStringWidth(jtextcomponent.getFontMetrics(jtextcomponent.getFont()),
                                                   s);
        }
      else if (component instanceof JLabel)
        {
          JLabel jlabel = (JLabel)component;
          return SwingUtilities.computeStringWidth(jlabel.getFontMetrics(jlabel.getFont()),
                                                   jlabel.getText());
        }
      else
        return component.getPreferredSize().width;
    }


 private TableColumn getResizingColumn(JTableHeader jtableheader,
                                          Point point)
    {
      return getResizingColumn(jtableheader, point,
                               jtableheader.columnAtPoint(point));
    }

  /**
   * The header cell is shrunk by 3 pixels on each side, so only clicks within 3 pixels of a border
   * count. For example, a column at x 100 with width 100 shrinks to x 103 with width 94, midpoint
   * 150. Left to right, a click at 101 picks the column to the left and a click at 198 picks this
   * one. Near the left edge of the first column, k is -1, and null is returned.
   */
  private TableColumn getResizingColumn(JTableHeader jtableheader,Point point, int i)
    {
      if (i == -1)
        return null;

      Rectangle rectangle = jtableheader.getHeaderRect(i);

      rectangle.grow(-3, 0);
      if (rectangle.contains(point))
        return null;

      int j = rectangle.x + rectangle.width / 2;

      int k;

      if (jtableheader.getComponentOrientation().isLeftToRight())
        k = (point.x < j) ? i - 1 : i;
      else
        k = (point.x < j) ? i : i - 1;

      if (k == -1)
        return null;

      return jtableheader.getColumnModel().getColumn(k);
    }

   /**
    * Invalidating and laying out again makes the new preferred widths take effect before the
    * repaint.
    */
   private static void repaint(JTable jtable)
    {
      jtable.invalidate();
      jtable.doLayout();
      jtable.repaint();
    }
}
