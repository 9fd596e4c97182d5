/*
 * Shows a cache group's details as attribute and value rows in a two-column table inside a
 * TTTableViewer. The details come from the map that CacheInfo.getCacheInfo returns for _dbObject.
 * The handle methods copy map entries into the row list in a fixed order: name and type, then the
 * auto-refresh details, then the root table and the table count. As in the aging view,
 * createTableModel installs the model once and reloads it on later calls.
 */
package oracle.dbtools.raptor.timesten.editors;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.raptor.timesten.CacheInfo;
import oracle.dbtools.raptor.timesten.Messages;

public final class CacheDetails extends TTTableViewer
{
    private MyTableModel                    _model;
    /**
     * The logger name is the package name, and AgingAttributes is in the same package, so both
     * viewers log through one logger.
     */
    private static final Logger _logger = Logger
            .getLogger(AgingAttributes.class.getPackage().getName());
    protected final String GetPurposeTxt()
    {
        return "cache details";
    }
    protected void postCreateHook()
    {
        // With auto-resize off, columns keep their own widths and are not stretched to fill the
        // table width.
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }
    protected void createTableModel() throws Exception
    {
        _logger.log(Level.INFO, "CacheDetails createTableModel");
        // The model is built and installed on the first call only; later calls refill it, and
        // fireTableDataChanged refreshes the view.
        if (_model == null)
        {
            _model = new MyTableModel();
            _table.setModel(_model);
        }
        else
            _model.init();
        _model.fireTableDataChanged();
    }
    
    
    
    private class MyTableModel extends AbstractTableModel
    {
        final static int        numCols           = 2;
        private List<Object[]>  theRows           = new ArrayList<Object[]>(32);
        
        /**
         * init sets this map before the handle methods run, and addRow reads its values from it.
         */
        Hashtable<String,String> hash;
        
        private MyTableModel() throws Exception
        {
            try
            {
                init();
            }
            catch (SQLException e)
            {
                _logger.log(Level.SEVERE, "Cannot process " + GetPurposeTxt() + " "
                        + e.toString());
                throw e;
            }
        }
        /**
         * Every exception is logged here and not rethrown, so after a failure the table keeps
         * whatever rows were added before it.
         */
        private void init() throws Exception
        {
            try
            {
                hash = CacheInfo.getCacheInfo(_dbObject);
                theRows.clear();
                
                handleNameType();              
                handleAutoRefresh();
                handleRootTable();
                
            }
            catch (Exception e)
            {
                _logger.log(Level.SEVERE, "Generating " + GetPurposeTxt() + " failed");
                _logger.log(Level.SEVERE, e.getStackTrace()[0].toString(),e);
            }
        }
        
        /**
         * A key missing from the map gives a row with a null value cell rather than an error.
         */
        private final void addRow(String prefix, String key)
        {
            theRows.add(new Object[] {prefix,
                    hash.get(key)});                        
        }
        
        private void handleNameType()
        {
            addRow(Messages.getString("CacheDetails.cacheGroupName"), "CACHE GROUP NAME");
            addRow(Messages.getString("CacheDetails.cacheGroupType"), "CACHE GROUP TYPE");
        }
        
        private void handleAutoRefresh()
        {
            addRow(Messages.getString("CacheDetails.autoRefreshEnabled"), "AUTOREFRESH ENABLED");
            // The mode, state and interval rows appear only when the map has a mode entry;
            // otherwise just the enabled row is shown.
            if (hash.containsKey("AUTOREFRESH MODE"))
            {
                addRow(Messages.getString("CacheDetails.autoRefreshMode"), "AUTOREFRESH MODE");
                addRow(Messages.getString("CacheDetails.autoRefreshState"), "AUTOREFRESH STATE");
                addRow(Messages.getString("CacheDetails.autoRefreshIntreval"), "AUTOREFRESH INTERVAL+UNIT");
            }
        }
        
        private void handleRootTable()
        {
            addRow(Messages.getString("CacheDetails.rootTableName"), "ROOT TABLE FULLNAME");
            addRow(Messages.getString("CacheDetails.numberOfTableInCacheGroup"), "NUM TABLES");
        }
        
        
        // AbstractTableModel: getColumnCount
        public final int getColumnCount()
        {
            return numCols;
        }
        // AbstractTableModel: getRowCount
        public final int getRowCount()
        {
            return theRows.size();
        }
        // AbstractTableModel: getValueAt
        public Object getValueAt(int aRow, int aColumn)
        {
            // Indices at or past the end return null instead of throwing an exception.
            if (aRow < theRows.size() && aColumn < numCols)
                return theRows.get(aRow)[aColumn];
            return null;
        }
        // AbstractTableModel: getColumnName
        public String getColumnName(int aColumn)
        {
            if (aColumn == 0)
                return Messages.getString("TimesTen.common.attribute");
            else if (aColumn == 1)
                return Messages.getString("TimesTen.common.value");
            return null;
        }
        
    }
}
