/*
 * Serves as a two-column Swing table model over a list of connection property sets, one row per
 * connection. The list is loaded from ConnectionInfo.getAllConnections with the store and
 * Oracle-only flag given to the constructor. Both values are kept so that reReadConnections can
 * reload the list with the same filter. Column 0 shows the connection name, and column 1 a
 * "user@location" string built from the host properties or from a custom URL.
 */
package oracle.dbtools.crest.swingui.wizards.metadata;

import java.text.MessageFormat;
import java.util.List;
import java.util.Properties;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.swingui.wizards.metadata.connection.ConnectionInfo;
import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.jdeveloper.db.DatabaseConnections;

public class DMConnectionModel extends AbstractTableModel {
    
    List<Properties> data = null;
    DatabaseConnections m_store;
    boolean oracleOnly;
    
    public DMConnectionModel(DatabaseConnections store, boolean isOracleOnly) {
        super();
        m_store = store;
        this.oracleOnly = isOracleOnly;
        // The list is fetched once here; later changes in the store are not shown until
        // reReadConnections runs.
        data = ConnectionInfo.getAllConnections(m_store, oracleOnly);
    }
    
    /**
     * Get the arraylist of connections and refresh the table
     */
    public void reReadConnections() {
        data = ConnectionInfo.getAllConnections(m_store, oracleOnly);
        // The structure event makes a JTable rebuild its columns and headers, and the data event
        // repaints every row from the new list.
        fireTableStructureChanged();
        fireTableDataChanged();
    }
    
    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int column) {
        String columnName = null;
        // Any column other than 0 or 1 gets a null header.
        switch ( column ) {
        case 0:
            columnName = ConnectionDialogArb.getString("CONNECTION_DIALOG_LIST_HEADER_NAME");
            break;
        case 1:
            columnName = ConnectionDialogArb.getString("CONNECTION_DIALOG_LIST_HEADER_DETAIL");
            break;
        }
        return columnName;
    }
    
    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        int count = 0;
        // A null list counts as zero rows.
        if ( this.data != null ) {
            count = this.data.size();
        }
        return count;
    }
    
    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        int count = 2;
        return count;
    }
    
    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Properties rowProps = getRowData(rowIndex);
        
        String value = null;
        switch ( columnIndex ) {
        case 0:
            value = rowProps.getProperty("ConnName"); //$NON-NLS-1$
            break;
        case 1:
            String hostname = rowProps.getProperty("hostname"); //$NON-NLS-1$
            if ( hostname != null ) {
                String port = rowProps.getProperty("port"); //$NON-NLS-1$
                String sid = rowProps.getProperty("sid"); //$NON-NLS-1$
                String serviceName = rowProps.getProperty("serviceName"); //$NON-NLS-1$
                // When both a SID and a service name are set, the SID wins.
                String sidOrService = (sid != null) ? sid : serviceName;
                String serviceStr = "";
                if ( sidOrService != null && sidOrService.length() > 0 ) {
                    serviceStr = "/" + sidOrService; //$NON-NLS-1$
                }
                // For example, hostname "db1" with no port and sid "orcl" gives "//db1:1521/orcl".
                // With neither a SID nor a service name, it gives "//db1:1521".
                value =
                        MessageFormat.format("//{0}:{1}{2}", hostname, port == null ? "1521" : port, serviceStr);  //$NON-NLS-1$//$NON-NLS-2$
            } else {
                String customUrl = rowProps.getProperty("customUrl"); //$NON-NLS-1$
                if ( customUrl != null ) {
                    // Keeps the text after the last '@'. For example, "jdbc:oracle:thin:@h:1521/x"
                    // gives "h:1521/x". A URL with no '@' is kept whole, because lastIndexOf
                    // returns -1.
                    value = customUrl.substring(customUrl.lastIndexOf('@') + 1);
                }
            }
            String username = rowProps.getProperty("user"); //$NON-NLS-1$
            if ( username == null ) {
                username = ""; //$NON-NLS-1$
            }
            // A missing user yields "@location". When neither a hostname nor a custom URL is set,
            // value is still null here, so the cell reads "user@null".
            value = username + "@" + value; //$NON-NLS-1$
            break;
        default:
            break;
        }
        return value;
    }
    
    public Properties getRowData(int rowIndex) {
        // An index outside the list throws IndexOutOfBoundsException.
        return this.data.get(rowIndex);
    }
    
}
