package oracle.dbtools.raptor.timesten;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.locks.ReentrantLock;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.dbtools.raptor.controls.grid.GridColumn;
import oracle.dbtools.raptor.controls.grid.GridColumnSortParameter;
import oracle.dbtools.raptor.controls.grid.RSTMSql;
import oracle.dbtools.raptor.controls.grid.RSTableMessages;
import oracle.dbtools.raptor.controls.grid.ResultSetGridCell;
import oracle.dbtools.raptor.controls.grid.ResultSetTableModel;
import oracle.dbtools.raptor.navigator.xml.ConnectionTypeDetails;
import oracle.dbtools.raptor.timesten.extendedtype.VarBinaryType;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.SwingUtils;

/**
 * Result-set grid model for TimesTen: applies grid sorting by wrapping the query, strips trailing
 * semicolons, reconnects on S1010 and shows binary columns as VarBinaryType.
 */
public class X10ResultSetTableModel extends ResultSetTableModel {

    protected boolean _resultSetInvalidFlag;

    protected Calendar _calendar = Calendar.getInstance();

    public synchronized boolean is_resultSetInvalidFlag() {
        return _resultSetInvalidFlag;
    }

    protected synchronized void set_resultSetInvalidFlag(boolean invalidFlag) {
        this._resultSetInvalidFlag = invalidFlag;
    }

    @Override
    protected void init(String conn, String sql, List bindList, Map bindMap) {
        super.init(conn, sql, bindList, bindMap);
    }

    /**
     * With an active sort the query is wrapped as a subquery and ordered by column position.
     * Positions refer to the wrapped query's select list, so they follow the grid column order.
     */
    public String getModifiedSql() {
        if (_sql == null) {
            return null;
        }
        final StringBuilder query = new StringBuilder(sanitizeOracleSQL(_rstmsql.getModifiedSql()));

        String orderBy = getOrderBy();
        if (orderBy != null && orderBy.trim().length() > 0) {
            query.insert(0, "select * from (\n");
            query.append("\n ) sub1 order by ");
            query.append(orderBy);
        }
        // Semicolons are stripped before wrapping, so the final text ends with the ORDER BY, or
        // with the original statement when there is no sort.
        return sanitizeOracleSQL(query.toString());
    }

    protected java.sql.PreparedStatement prepareStatement() throws java.sql.SQLException, DBException {
        String sql = null; // A SQL statement as received.
        PreparedStatement preparedStatement = null;
        DBUtil dbUtil = null;
        Connections connections = null;
        Connection connection = null;
        List activeBindings = null;

        try {
            // Get the various pieces of information needed to execute the statement.
            activeBindings = getBindList();
            Map activeNamedBindings = getBindMap();
            sql = getModifiedSql();

            // Sanity test
            assert ModelUtil.hasLength(sql);

            // Obtain a database connection.
            connection = getConnection();

            // We need a DBUtil object.
            dbUtil = DBUtil.getInstance(connection);

            // Determine which type of bind is active.
            if (null != activeNamedBindings) {
                activeBindings = dbUtil.prepareNonOracleSql(sql, activeNamedBindings).getBinds();
            } else if (activeBindings != null) {
            } else {
                // Indicate that the is no active bind information
                activeBindings = Collections.EMPTY_LIST;
            }

            connections = Connections.getInstance();
            // The lock is only released in finally, so the statement is prepared and bound under
            // the connection lock but executed after it has been released.
            connections.getLock(connection).lock();

            preparedStatement = connection.prepareStatement(sql);
            // Escape processing is off, so JDBC brace escapes in the SQL reach the server
            // unchanged.
            preparedStatement.setEscapeProcessing(false);
            DBUtil.bind(preparedStatement, activeBindings);
        } catch (SQLException sqlex) {
            // SQL errors are rethrown as a copy passed through TTSQLExceptionScrubber together
            // with the statement text.
            throw TTSQLExceptionScrubber.cloneScrubbedSQLException(sqlex, sql);
        } catch (DBException dbex) {
            throw dbex;
        } finally {
            if (connections != null) {
                connections.unlock(connection);
            }
        }

        return preparedStatement;
    }

    /**
     * <p>Remove any trailing semi-colons (Oracle requirement) from the specified statement except when the statement terminates with "end;". 
     * If one of these is encountered, then assume the ending semi-colon is required and leave that one intact.</p>
     * 
     * @param sql - A SQL statement to sanitize.
     * @return         - The sanitized SQL.
     */
    private static String sanitizeOracleSQL(String sql) {
        String sanitizedSQL = sql.trim();
        String upperCaseSQL = sanitizedSQL.toUpperCase();

        if (sanitizedSQL.endsWith(";") && (!(upperCaseSQL.endsWith("END;")))) {
            sanitizedSQL = sanitizedSQL.substring(0, sanitizedSQL.lastIndexOf(";"));
        }
        return sanitizedSQL;
    }

    // Sorting specific code

    public boolean isSortable() {
        return true;
    };

    @Override
    public boolean isColumnSortable(int column) {
        if (super.isColumnSortable(column)) {
            try {
                Connection connection = getConnection();
                String connectionName = getConnectionName();
                if (connection == null || connectionName == null) {
                    return false;
                }
                return ConnectionTypeDetails.getTypeDetails(connectionName, connection).isColumnTypeSortable(getColumnSqlType(column));
            } catch (DBException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Ordering of nulls is not supported.
     * 
     * @return false
     */
    public boolean supportsOrderingNulls() {
        return false;
    }

    protected void fetchNext(int iNumDesiredRows, IRaptorTaskProgressUpdater update) throws ExecutionException {

        // Returns at once when all rows have been fetched, so repeated calls past the end cost
        // nothing.
        if (this.allRowsFetched()) {
            return;
        } else {
            // To make the fetchRowFromResultSet not reentrant use REENTRANT Lock
            ReentrantLock lock = Connections.getInstance().getLock(getConnectionName());
            // The lock is taken only if this thread does not already hold it; the finally block
            // unlocks only a lock taken here, so a lock held by an outer caller is kept.
            final boolean lockedHere = !lock.isHeldByCurrentThread();
            if (lockedHere)
                lock.lock();

            // Initialize the data vector that will contain
            // all the rows of data released so far.
            if (_data == null) {
                _data = new ArrayList();
            }

            ResultSetCondition navigationDataCondition = null;
            int numberRowsLoaded = 0;
            // The outer loop runs once: it leaves by the break after the inner loop or by an
            // exception.
            while (true) {
                try {
                    if (update != null) {
                        update.checkCanProceed();
                    }
                    if (_rs == null) {
                        // Execute the query.
                        if (update != null) {
                            update.getDescriptor().setMessage("Executing: " + getModifiedSql());
                        }

                        _rs = this.openResultSet();
                    }

                    // There has been no exception so far, enter the processing
                    // loop which checks the cursor state and the number of
                    // rows requested vs. the number of rows actually loaded.
                    navigationDataCondition = ResultSetCondition.NO_MORE_ROWS;
                    // The count is per call; iNumDesiredRows limits how many result rows are
                    // loaded in this call.
                    numberRowsLoaded = 0;
                    List nextRow = null;

                    while (numberRowsLoaded < iNumDesiredRows) {
                        if (update != null) {
                            update.checkCanProceed();
                        }
                        // We now need to check to see if we still have data.
                        navigationDataCondition = testAndAdvanceResultSet(_rs);

                        // We have run out of navigation data, leave the loop!
                        if (navigationDataCondition == ResultSetCondition.NO_MORE_ROWS) {
                            // End of data marks the model complete, so later calls return early.
                            _alRowsFetched = true;
                            break;
                        }

                        // If the result set must be reset, close it and leave the loop.
                        if (navigationDataCondition == ResultSetCondition.RESET) {
                            // S1010 means the cursor became invalid. The model is flagged and the
                            // result set is dropped so that it can be rebuilt below.
                            publishStatusMessage(RSTableMessages.getString("ResultSetTableModel.4") +  navigationDataCondition, null);
                            set_resultSetInvalidFlag(true);
                            if (nextRow != null) {
                                nextRow.clear();
                            }

                            // Close the open result set.
                            _rs.close();
                            _rs = null;
                            break;
                        }

                        // handle vertical view
                        if (this.isVerticalDisplay()) {
                            // Vertical display adds one grid row per column, a name cell followed
                            // by the value, so one result row produces several grid rows.
                            for (int index = 1; index <= _rs.getMetaData().getColumnCount(); index++) {
                                nextRow = new ArrayList();
                                nextRow.add(new ResultSetGridCell(_rs.getMetaData().getColumnName(index), getConnectionName()));
                                this.cacheObjectInARow(nextRow, index, _rs);
                                addRow(nextRow);
                            }
                        } else {
                            // Fetch the row data, and add it to the vector.
                            addRow(fetchRowFromResultSet());
                        }

                        numberRowsLoaded += 1;

                        if (update != null) {
                            update.getDescriptor().setMessage(MessageFormat.format(RSTableMessages.getString("ResultSetTableModel.10"), Integer.valueOf(numberRowsLoaded)));
                        }
                    }
                    break; // We're done with the while loop. Leave it now!
                } catch (SQLException sqlException) {
                    // On a SQL error the modified-SQL state is rebuilt from the original text
                    // before the error is passed on.
                    _rstmsql = new RSTMSql(_sql);
                    throw new ExecutionException(sqlException);
                } catch (DBException dbex) {
                    throw new ExecutionException(dbex);
                } finally {
                    // Release the connection lock.
                    if (lockedHere)
                        lock.unlock();
                }
            }

            if (navigationDataCondition == ResultSetCondition.RESET) {
                // Notify the user that the model must be re-generated.
                publishStatusMessage(RSTableMessages.getString("ResultSetTableModel.5"), null);
                // Only clears the data and notifies listeners; the flagged model has to be
                // refetched afterwards.
                reopenResultSet();
            }

            // Let the caller know if all rows have been loaded.
            if (this.allRowsFetched() && update != null) {
                update.getDescriptor().setMessage(RSTableMessages.getString("ResultSetTableModel.6") + this.getLoadedRowCount());
            } else if (update != null) {
                update.getDescriptor().setMessage(MessageFormat.format(RSTableMessages.getString("ResultSetTableModel.10"), Integer.valueOf(getLoadedRowCount())));
            }

            // update the total fetch time.
            if (update != null)
                this._fetchTime += Float.parseFloat((update.getDescriptor().getElapsedTime() + "")) / 1000F;

        }

    }

    /**
     * Clears the data and refreshes on the EDT after the pending repaint; a failed refresh is
     * ignored.
     */
    protected void reopenResultSet(final boolean print) {

        // Refresh the model after the pending repaint so that table model
        // listeners are notified on the EDT.
        SwingUtils.invokeAfterRepaint(new Runnable() {
            @Override
            public void run() {
                try {
                    _data.clear();
                    X10ResultSetTableModel.this.refresh();
                    X10ResultSetTableModel.this.fireTableDataChanged();
                } catch (ExecutionException e) {
                    // ignored
                }
            }
        });

    }

    protected void reopenResultSet() {
        try {
            _data.clear();
            fireTableDataChanged();
            
        } catch (Exception e) {
            // ignored
        }

    }

    /**
     * Maps SQLState S1010 to RESET instead of an error; every other SQL error propagates.
     */
    protected static ResultSetCondition testAndAdvanceResultSet(ResultSet rs) throws java.sql.SQLException {
        try {
           return rs.next() ? ResultSetCondition.MORE_ROWS  : ResultSetCondition.NO_MORE_ROWS;
        } catch (SQLException e) {
            if ("S1010".equals(e.getSQLState())) {
                return ResultSetCondition.RESET;
            } else {
                throw e;
            }

        }

    }

    public String getTableName() {
        return _tablename;
    }

    public String getSchemaName() {
        return _schemaName;
    }

    public List<GridColumn> getSkipCols() {
        return Collections.emptyList();
    }

    public String getOrderBy() {
        return getOrderBy(getGridColumns());
    }

    /**
     * Builds an ORDER BY from the grid columns that have a sort parameter, using 1-based positions
     * in the passed list and the order given by GridColumn's natural ordering.
     */
    public static String getOrderBy(List columns) {
        StringBuilder orderBy = new StringBuilder();
        if (null != columns) {
            List sortCols = new ArrayList();

            for (GridColumn gridCol : (List<GridColumn>) columns) {
                if (gridCol.getSortParameter() != null)
                    sortCols.add(gridCol);

            }

            // Sort columns are compared by GridColumn's natural ordering, which decides the key
            // order.
            Collections.sort(sortCols);

            for (int i = 0; i < sortCols.size(); i++) {
                GridColumn col = (GridColumn) sortCols.get(i);
                GridColumnSortParameter.SortDir sd = col.getSortParameter().getSortDir();
                GridColumnSortParameter.NullsOption no = col.getSortParameter().getNullsOption();
                String origAlias = col.getAlias();
                if (origAlias == null)
                    origAlias = col.getOriginal();
                int index = columns.indexOf(col) + 1;
                // decode sorts null rows first, before the column is sorted ascending, giving
                // NULLS FIRST. For column 2 named A this gives "decode(A, null, 0, 1), 2 ASC",
                // assuming SortDir's toString is "ASC".
                if (no == GridColumnSortParameter.NullsOption.FIRST && sd == GridColumnSortParameter.SortDir.ASCENDING) {
                    orderBy.append("decode(" + origAlias + ", null, 0, 1)" + ", " + index + " " + sd.toString());

                } else if (no == GridColumnSortParameter.NullsOption.LAST && sd == GridColumnSortParameter.SortDir.DESCENDING) {
                    orderBy.append("decode(" + origAlias + ", null, 1, 0)" + ", " + index + " " + sd.toString());

                } else {
                    // Oracle Default Nulls Last
                    orderBy.append(columns.indexOf(col) + 1 + " " + sd.toString());
                }

                if (i < sortCols.size() - 1) {
                    orderBy.append(", ");
                }
            }
        }
        // Returns null rather than an empty string when no column is sorted.
        return (orderBy.toString().length() == 0) ? null : orderBy.toString();
    }

    
    @Override
    protected void cacheObjectInARow(List<ResultSetGridCell> existingRow, int currentColumn, ResultSet rs) throws SQLException {

        int theJDBCDatatype = rs.getMetaData().getColumnType(currentColumn);
        try {
            Object obje = rs.getObject(currentColumn);
            // Binary columns, and any value that arrives as byte[], are wrapped in VarBinaryType.
            // A failed read falls through to the default handling.
            if (theJDBCDatatype == java.sql.Types.VARBINARY || theJDBCDatatype == java.sql.Types.BINARY || obje instanceof byte[]) {
                VarBinaryType val = new VarBinaryType((byte[])obje);
                existingRow.add(new ResultSetGridCell(val,_connName));
                return;
            }
        } catch (SQLException e) {
            // fall back to the default handling below
        }
        
       super.cacheObjectInARow(existingRow, currentColumn, rs);

    }
    
    /**
     * Counts the rows by wrapping the query in COUNT(1); a call statement is instead run and
     * iterated. Returns 0 when the lock cannot be taken.
     */
    protected int findTotalRows(boolean useModifiedSQL) {
        String rowCt = "0";

        StringBuilder sql = new StringBuilder("SELECT COUNT(1) FROM (\n");

        if (useModifiedSQL) {
            sql.append(getModifiedSql());
        } else {
            sql.append(_sql);
        }

        sql.append("\n) sub1");
      
       // The check is case-sensitive, so "CALL ..." is counted through the COUNT wrapper.
       if(_sql!=null && _sql.startsWith("call"))  {
         rowCt = findTotalRowsinCallStatement(_sql);
       }else
       {
            if (Connections.getInstance().lock(_connName, true)) {
                try {
                    DBUtil dbUtil = DBUtil.getInstance(_connName);
                    // Positional binds are used first and named binds only when there are none.
                    if ((null != getBindList()) && (getBindList().size() > 0)) {
                        rowCt = dbUtil.executeReturnOneCol(sql.toString(), getBindList());
                    } else if ((null != getBindMap()) && (getBindMap().size() > 0)) {
                        rowCt = dbUtil.executeReturnOneCol(sql.toString(), getBindMap());
                    } else {
                        rowCt = dbUtil.executeReturnOneCol(sql.toString(), (Map) null);
                    }
                } finally {
                    Connections.getInstance().unlock(_connName);
                }
            }
            }
        // Throws NumberFormatException if the count query returns a non-numeric or null value.
        return Integer.parseInt(rowCt);

    }
  
    /**
     * Runs the call statement in full and counts the rows. Any error yields the count reached so
     * far, and the statement is left open if an exception occurs.
     */
    private String findTotalRowsinCallStatement(String sql) {
      ResultSet rs = null;
      int numberOfRows = 0;
      try {
        Statement pstmt = getConnection().createStatement();
        rs = pstmt.executeQuery(sql);
        while (rs.next())
        {
          ++numberOfRows;
        }
        rs.close();
        pstmt.close();
      } catch (Exception e) {
       //Ignore it
      }
      
      return Integer.toString(numberOfRows);
    }
}
