/*
 * Shows a table's aging policy as a two-column grid of attribute and value rows inside a
 * TTTableViewer. createTableModel builds the model once and installs it on _table, and later calls
 * only reload its rows. The rows come from the map that AgingInfo.getAgingInfo returns for
 * _dbObject. The map's TYPE, STATE and DETAILS entries are read and flattened into the row list.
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

import oracle.dbtools.raptor.timesten.AgingInfo;
import oracle.dbtools.raptor.timesten.Messages;

/**
 * For each table, describes the aging policy.
 * 
 */
public final class AgingAttributes extends TTTableViewer
{
    private MyTableModel                    _model;
    private static final Logger _logger = Logger
            .getLogger(AgingAttributes.class.getPackage().getName());
    /**
     * Supplies the phrase that names this data in log messages.
     */
    protected final String GetPurposeTxt()
    {
        return "aging attributes";
    }
    protected void createTableModel() throws Exception
    {
        _logger.log(Level.INFO, "AgingAttributes createTableModel");
        // The model is created and installed only once; later calls refill the same model, and
        // fireTableDataChanged then makes the table redraw the new rows.
        if (_model == null)
        {
            _model = new MyTableModel();
            _table.setModel(_model);
        }
        else
            _model.init();
        _model.fireTableDataChanged();
    }
    protected void postCreateHook()
    {
        
        // Table data is key-value pairs; the last column is resized so the
        // columns fill the entire table width.
        //
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    }
    
    
    private class MyTableModel extends AbstractTableModel
    {
        final static int        numCols           = 2;
        private List<Object[]>  theRows           = new ArrayList<Object[]>(32);
        /**
         * If init throws, the constructor fails and _model stays null, so the next
         * createTableModel call builds a new model.
         */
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
        private void init() throws Exception
        {
            _dbObject.getConnection();
            _dbObject.getSchemaName();
            _dbObject.getObjectName();
            Hashtable<String,String> hash = null;
            try
            {
                hash = AgingInfo.getAgingInfo(_dbObject);
                theRows.clear();
                final String typeLabel = Messages.getString("AgingAttributes.type");
                final String stateLabel = Messages.getString("AgingAttributes.state");
                // Without a TYPE entry the table shows a single row saying that no aging criterion
                // is set.
                if (hash.get("TYPE") == null)
                    theRows.add(new Object[] {typeLabel,
                            Messages.getString("AgingAttributes.noAgingCriterionSpecified")});
                else
                {
                    theRows.add(new Object[] {typeLabel, hash.get("TYPE")});                                      
                    theRows.add(new Object[] {stateLabel, hash.get("STATE")});                                      
                    // DETAILS holds alternating names and values split on '#': a#1#b#2 gives the
                    // rows (a, 1) and (b, 2). An odd count makes details[i+1] run past the end,
                    // and that exception is logged and rethrown below.
                    String[] details = hash.get("DETAILS").split("#");                  
                    for (int i=0; i<details.length; i+=2)                                                             
                        theRows.add(new Object[] {details[i], details[i+1]});
                }
            }
            catch (NullPointerException e)
            {
                // Only a null map gets its own log message; a missing DETAILS entry also lands
                // here but is rethrown without logging.
                if (hash == null)
                    _logger.log(Level.SEVERE, "AgingInfo.getAgingInfo returned null");
                throw e;
            }
            catch (Exception e)
            {
                _logger.log(Level.SEVERE, "Generating " + GetPurposeTxt() + " failed",e);
                throw e;
            }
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
            // Indices at or past the end return null instead of throwing; each row always holds
            // exactly two cells.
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
