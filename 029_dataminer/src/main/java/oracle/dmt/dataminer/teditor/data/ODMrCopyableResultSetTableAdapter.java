package oracle.dmt.dataminer.teditor.data;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.sql.Connection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.accessibility.AccessibleContext;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Adapter that allows to copy table content. It should not be used in case
 * content shall be editable.
 *
 */
public class ODMrCopyableResultSetTableAdapter {
    protected final JTable _table;
    protected String _nullValue   = "(null)"; //NL-EXEMPT

    public ODMrCopyableResultSetTableAdapter(JTable table) {
        super();
        _table = table;
    }


    /**
     * Sets the null string.
     *
     * @param nullString null string
     */
    public void setNullString(String nullString) {
        _nullValue = nullString;
    }

    /**
     * Returns the null string.
     *
     * @return null string
     */
    public String getNullString() {
        return _nullValue;
    }

    /**
     * Returns if the copy action can be enabled or not.
     *
     * @return true if selection is contiguous
     */
    public boolean canCopy() {
        // Copy is allowed only when the selected rows form one unbroken block, for example rows
        // 3,4,5 but not 3,5. Column contiguity is checked only when row selection is off, because
        // with row selection every column of a row counts as selected.
        return isSelectionSizeOk(_table.getSelectedRowCount(), _table.getSelectedRows()) &&
            (_table.getRowSelectionAllowed() || isSelectionSizeOk(_table.getSelectedColumnCount(), _table.getSelectedColumns()));
    }

    /**
     * Returns if the cut action can be enabled or not.
     *
     * @return false
     */
    public boolean canCut() {
        return false;
    }

    /**
     * Returns if the paste action can be enabled or not.
     *
     * @return false
     */
    public boolean canPaste() {
        return false;
    }

    /**
     * Copies the data to system clipboard.
     *
     * @return true if the action succeed
     */
    public boolean copyToClipboard() {
        return copyToClipboard(false ,false);
    }

    /**
     * Copies the data to system clipboard.
     *
     * @param repaint
     *            If true then the JTable for which the data was copied will be
     *            repainted.
     * @return true if the action succeed
     */
    public boolean copyToClipboard(boolean repaint) {
        return copyToClipboard(repaint,false);
    }

    public boolean copyToClipboard(boolean repaint,boolean addColumnNames) {
        int rows = _table.getSelectedRowCount();
        int[] selrows = _table.getSelectedRows();
        int columns = _table.getColumnCount();
        Object value = null;
        StringBuilder sb = new StringBuilder(rows * columns * 10);
        // Only tables backed by ODMrResultSetTableModel produce text. Any other model still goes
        // on to the clipboard code, so an empty string is copied and true is returned.
        if (_table.getModel() instanceof ODMrResultSetTableModel) {
            Connection connection = ((ODMrResultSetTableModel)_table.getModel()).getConnection();
            if (addColumnNames && selrows.length > 0)
            {
                int colCount = 0;
                for (int c = 0; c < columns; c++) {
                    // The header line holds only the columns selected in the first selected row.
                    // It assumes every selected row uses the same columns.
                    if (_table.isCellSelected(selrows[0],c)){
                        String colName =((ODMrResultSetTableModel)_table.getModel()).getRawColumnName(c);
                        colName  = sanitizeStringForCopy(colName);
                        if (colCount!=0 && colCount <= columns-1)
                        {
                            // Append tab delimiter
                            sb.append("\t"); //NL-EXEMPT
                        }
                        sb.append(colName);
                        ++colCount;
                    }
                }
                
                //If single row is selected, end the column names line
               if(selrows.length ==1 && sb.length() > 0)
                   sb.append("\n"); //NL-EXEMPT
            }
            for (int r : selrows) {
                
                if(selrows.length > 1) {
                    
                    // A newline comes before every row except the very first output, which gives
                    // one row per line with no trailing newline. A single selected row never gets
                    // this separator, which is why the header branch ends its own line.
                    if(sb.length() > 0) {
                        sb.append("\n"); //NL-EXEMPT
                    }
                }
                
                int colCount = 0;
                for (int c = 0; c < columns; c++) {
                    String strVal = null;
                    if (_table.isCellSelected(r,c)){
                        // A tab goes before every selected cell except the first in the row, so
                        // each line is tab-delimited with no leading or trailing tab.
                        if (colCount!=0 && colCount <= columns-1)
                        {
                            // Append tab delimiter
                            sb.append("\t"); //NL-EXEMPT
                        }
                        colCount++;
                        value = _table.getValueAt(r, c);
                        // Cells that hold a JLabel copy the label's text. When that text is empty,
                        // the accessible name is used, then the accessible description.
                        if ( value instanceof JLabel )
                        {
                            JLabel jLabel = (JLabel)value;
                            strVal = jLabel.getText();

                            if ( strVal == null || strVal.length() == 0 )
                            {
                                AccessibleContext accessibleContext = jLabel.getAccessibleContext();

                                strVal = accessibleContext.getAccessibleName();

                                if ( strVal == null || strVal.length() == 0 )
                                    strVal = accessibleContext.getAccessibleDescription();

                                if ( strVal == null )
                                    strVal = "";
                            }
                        }
                        else
                            if (connection != null)
                            {
                                strVal = (null != value) ? ODMrDataTypesUtil.stringValue(value,connection) : _nullValue;
                            }
                            else
                            {
                                strVal = (null != value) ? getValue(value) : _nullValue;
                            }
                        // Values holding tabs or line breaks are quoted so they do not break the
                        // tab and newline layout of the copied block.
                        strVal  = sanitizeStringForCopy(strVal);
                        sb.append(strVal);
                    }
                }
            } // end of rows
        }

        StringSelection stringSelection = new StringSelection(sb.toString());
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

        // Keep the previous clipboard content on the clipboard stack
        oracle.javatools.clipboard.ClipboardStack.pushCurrentClipboard();

        clipboard.setContents(stringSelection, stringSelection);
        if( repaint) {
            _table.repaint();
        }
        // This always reports success, even when nothing was copied.
        return true;
    }

    /**
     * Paste is not supported; does nothing.
     */
    public void pasteToJTable() {
    }


    /**
     * Validates that selection is contiguous.
     * @param selSize
     * @param selRows
     * @return true if selection is contiguous
     */

    public static boolean isSelectionSizeOk(int selSize, int[] selRows) {

        // A null or empty selection is never contiguous, so nothing can be copied.
        if (selRows == null || selRows.length == 0)
        {
            return false;
        }
        // Both rules must hold: the span from first to last index equals the count minus one, and
        // the count equals the array length. Selected rows 2,3,4 with size 3 give 4-2 = 2 = 3-1
        // and pass; rows 2,4,5 give 3 and fail.
        return (((selSize - 1) == (selRows[selRows.length - 1] - selRows[0]))
            && selSize == selRows.length);
    }

    /**
     * Fills a list of column indexes.
     *
     * @param table table
     * @return list of column indexes, empty if the table is null
     */

    protected static int[] _getColumnList(JTable table) {

        if (table == null)
        {
            return new int[0];
        }

        int numCols = table.getColumnCount();

        int[] columnList = new int[numCols];
        for (int i = 0; i < numCols; i++)
        {
            columnList[i] = i;
        }

        return columnList;
    }


    /**
     * Used only when the model has no connection. Null values never reach this method, and if
     * conversion throws, the null string is returned.
     */
    protected String getValue(Object value) {
        TableModel tableModel = _table.getModel();
        ODMrResultSetTableModel model = null;
        String formattedValue =  _nullValue;
        if ( tableModel instanceof ODMrResultSetTableModel ) {
            model = (ODMrResultSetTableModel)tableModel;
        }

        try {
            if ( value instanceof java.sql.Clob ) {
                // The CLOB length is cast to int, so the whole LOB is read into one string.
                formattedValue =
                        ( (java.sql.Clob)value ).getSubString( 1, (int)( (java.sql.Clob)value ).length() );
            } else if ( value instanceof oracle.sql.OPAQUE ) {
                formattedValue = ( (oracle.sql.OPAQUE)value ).getSQLTypeName().trim();
            } else if ( value instanceof oracle.sql.TIMESTAMPTZ && model != null ) {
                formattedValue =
                        ( (oracle.sql.TIMESTAMPTZ)value ).stringValue( model.getConnection() );
            } else if ( value instanceof oracle.sql.TIMESTAMPLTZ && model != null ) {
                formattedValue =
                        ( (oracle.sql.TIMESTAMPLTZ)value ).stringValue( model.getConnection() );
            } else if ( value instanceof oracle.sql.Datum ) {
                formattedValue = (((oracle.sql.Datum)value).stringValue());
            } else {
                formattedValue = (value.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return formattedValue;
    }
    
    
    private String sanitizeStringForCopy(String strVal)
    {
        //Check if the string contains special characters
        Pattern pattern = Pattern.compile("\r\n|[\r\n\u2028\u2029\u0085]|\t"); //NL-EXEMPT
        Matcher matcher = pattern.matcher(strVal); 
        
        if(matcher.find())
            strVal = '"' + strVal + '"'; //NL-EXEMPT
        
        return strVal;
    }
}
