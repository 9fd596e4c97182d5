/*
 * Swing table model that runs a SQL query over a JDBC connection, loads its rows a page at a time,
 * and adds a leading row-number column. getSQL builds the query text from the base SQL plus
 * optional where, order-by and sort-column parts, and openResultSet executes it. _fetchNext, or
 * the sort paths sortColumn and TableWorker/Refresher, read rows through cacheObjectInARow into
 * _tablerows. getRowCount reports extra rows while more remain, so a getValueAt past the loaded
 * end pulls the next page. Fetching holds the LOCK monitor and a per-connection ReentrantLock.
 * prepareForSort moves loaded rows into _backupRows and closes the cursor, and getValueAt and
 * getRowCount read that backup while _tablerows is null.
 */
package oracle.dmt.dataminer.teditor.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdbc.OracleResultSet;
import oracle.sql.ROWID;

/**
 * Column 0 of the model is a generated 1-based row number; model columns 1..n map to _colNames
 * entries 0..n-1, and each loaded row is a List of cell values in that order.
 */
public class ODMrResultSetTableModel extends AbstractTableModel {

    /**
     * Resolved from the context in init or setContext, or given through setConnection; once it is
     * non-null, neither setContext nor setConnection replaces it.
     */
    private Connection _connection;
    private Context _context;
    /**
     * Column names whose values are left out of the grid and of _colNames, matched
     * case-insensitively against result-set column names; it always starts with LINK_COLS.
     */
    private final List<String> _skipCols = new ArrayList<String>();
    /**
     * These columns stay out of the displayed row but are still read by name during fetching.
     */
    private final static String[] LINK_COLS = new String[] { "SDEV_LINK_OWNER", "SDEV_LINK_NAME", "SDEV_LINK_TYPE" };
    /**
     * The progress job created by the latest _fetchNext call.
     */
    protected volatile ProgressRunnable _runner;
    protected String _sql;
    protected String _tablename;
    /**
     * Open cursor shared across page fetches; when it is null, the next fetch re-executes getSQL.
     */
    protected ResultSet _rs;
    private PreparedStatement _stmt = null;

    private final static int FETCH_SIZE = 50;
    /**
     * Set once a fetch returns fewer rows than a page; getRowCount then stops adding placeholder
     * rows and _fetchNext returns at once.
     */
    protected boolean _allFetched;
    /**
     * Rows loaded from the current query; null while a sort is pending, in which case readers fall
     * back to _backupRows.
     */
    private List _tablerows;
    /**
     * Copy of the rows shown before a sort, displayed until the new query delivers rows.
     */
    protected List _backupRows;
    private boolean _isRunning;
    private boolean _isSorting;

    /**
     * Monitor held while fetching, cleanup and sorting change the row lists and the cursor.
     */
    protected final Object LOCK = new Object();
    /**
     * One lock per connection, so only one query at a time reads through it; entries are created
     * on first use.
     */
    private Map<Connection, ReentrantLock> m_locks =
        new HashMap<Connection, ReentrantLock>();

    private String _whereClause;
    private String _orderByClause;
    /**
     * Model column index, where 0 is the row-number column; values above 0 make getSQL wrap the
     * query and order it by this number.
     */
    private int _sortCol;
    private String _sortDir;
    public static final String SORT_A = " asc";
    public static final String SORT_D = " desc";

    /**
     * Display labels after deduplication, one per shown result column; in vertical mode, just the
     * Name and Value headers.
     */
    protected List<String> _colNames; // used by getRawColumnName(int)
    /**
     * Maps each deduplicated label to its database type name, which getRawColumnName checks.
     */
    protected Map<String,String> _colNametoColType;
    /**
     * Counts how often each raw label has been seen, so that duplicates get a suffix.
     */
    protected Map<String, Integer> _colNameOccurance;

    /**
     * Decides whether the progress job runs as a cancelable background task.
     */
    private boolean _runInThread = false;
    
    private boolean _translatedColNames = true;
    /**
     * Optional label-to-display-name map used by translate; null leaves names unchanged.
     */
    private HashMap _translatedColMap = null;
    
    private boolean _useStandardColumnSize = false;
    private int _standardColumnSize = 200; // default
    
    /**
     * When set, each result row becomes one grid row per column, shown as Name/Value pairs.
     */
    private boolean _verticalDisplay = false;
    /**
     * Per-column display widths; _types holds the matching JDBC type codes.
     */
    private int[] _colSizes;
    private int[] _types;

    /**
     * Off-screen label used only to measure the pixel width of a column header.
     */
    private JLabel _label = new JLabel("");

    protected Map _bindMap = null;

    private TableWorker _queryRrunner;
    private boolean _error = false;
    /**
     * Set through setCancelled; the fetch loop checks it for every column and abandons the page
     * when it is raised.
     */
    private boolean _cancelled = false; //this is in conjunction with stmt.cancel()

    /**
     * Upper bound applied by getRSFetchSize.
     */
    private final static int MAX_RS_FETCHSIZE = 1000;
    
    
    /**
     * Asks the driver to stop the statement that is currently executing; errors are printed and
     * swallowed, and nothing happens when no statement exists yet.
     */
    public void cancelStmt()
    {
        if(null != _stmt)
        {
            try
            {
                _stmt.cancel();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        
    }
    
    /**
     * Raising the flag makes a running _fetchNext job throw InterruptedException at its next
     * column check, and that handler puts _backupRows back into the row list.
     */
    void setCancelled(boolean b)
    {
        _cancelled = b;
    }
    
    public ODMrResultSetTableModel() {
        super();
    }

    /**
     * Resolves the connection from the context and, if one exists, loads the first page at once.
     */
    public ODMrResultSetTableModel(Context context, ResultSet rs, String sql) {
        super();
        init(context, rs, sql);
    }
    
    public boolean isErrorCondition()
    {
        return _error;
    }

    /**
     * Stores the context and resolves a connection. Without a connection it returns before the
     * skip columns, SQL or cursor are set, leaving the model empty (getColumnCount gives 1,
     * getRowCount 0). Otherwise it registers LINK_COLS, records sql (which must be non-null, since
     * setSql dereferences it) and opens the first page.
     */
    public void init(Context context, ResultSet rs, String sql) {
        
        this._context=context;

        //if there is an unresolved errr at bootime, the following would throw an exception
        try
        {
            _connection = Connections.getUniqueConnection(context);
        }
        catch (Exception e)
        {
            //connection unavailable
            _connection = null;
        }
        
        if (_connection == null) {
            return;
        }
        
        for (String s : LINK_COLS) {
            _skipCols.add(s);
        }
        
        setSql(sql);
        
        if (rs != null) {
            _rs = rs;
            PreparedStatement stmt = null;
            try {
                // The passed result set is used as _rs, and its statement is kept as _stmt, after
                // escape processing is turned off.
                stmt = (PreparedStatement)rs.getStatement();
                stmt.setEscapeProcessing(false);
            }
            catch (SQLException sqlex) {
            }
            catch (ClassCastException cce) {
            }
            finally {
                // If the statement is not a PreparedStatement, the cast fails before assignment
                // and _stmt is left null; if only setEscapeProcessing fails, the statement is
                // still kept.
                _stmt = stmt;
            }
        }
    
        // Loads the first page, reading from the supplied cursor when there is one.
        open();
    }

    /**
     * Returns the sql statement, including the where,order by clauses
     */
    public String getSQL() {
        // Example: base "select * from T", where "a=1", order by "x" and sort column 2 ascending
        // give "select * from ( select * from T where a=1 order by  x ) sub1 order by 2 asc". A
        // clause that already starts with its keyword is appended as it is.
        if (_sql == null) {
            return null;
        }
        
        StringBuilder sqlbuff = new StringBuilder(_sql);
        
        if (_whereClause != null && _whereClause.trim().length() > 0) {
            if (_whereClause.trim().toLowerCase().indexOf("where") !=0) {
                sqlbuff.append( " where ");
            }
            
            sqlbuff.append( _whereClause);
        }
        
        if (_orderByClause != null && _orderByClause.trim().length() > 0) {
            if (_orderByClause.trim().toLowerCase().indexOf("order by") != 0) {
                sqlbuff.append( " order by  ");
            }
            
            sqlbuff.append( _orderByClause);
        }
        
        // Wrapping the whole query lets the sort apply on top of any order by already in it; the
        // sort column is given by position number.
        if (_sortCol > 0) { //col 0 is row numbers
            sqlbuff.insert(0, "select * from (\n");
            sqlbuff.append("\n ) sub1 order by ");
            
            sqlbuff.append(getSortCol());
            sqlbuff.append(getSortDirection());
        }
        
        // A trailing semicolon is removed before execution unless the text ends with END;.
        return _sanitizeOracleSQL(sqlbuff.toString());
    }
    
    

    /**
     * Every call prepares a new statement from getSQL and stores it in _stmt, so cancelStmt and
     * close then act on this statement.
     */
    public ResultSet openResultSet() throws SQLException {
        PreparedStatement stmt = null;
        String sql = getSQL();
        _stmt =
                (PreparedStatement)getConnection().prepareStatement(sql);
        _stmt.setEscapeProcessing(false);
        
        ResultSet rs = _stmt.executeQuery();
        return rs;
    }
    
    /**
     * Same steps as openResultSet().
     */
    public ResultSet openResultSet(boolean bForSort) throws SQLException {
        PreparedStatement stmt = null;
        String sql = getSQL();
        _stmt =
                (PreparedStatement)getConnection().prepareStatement(sql);
        _stmt.setEscapeProcessing(false);
        
        ResultSet rs = _stmt.executeQuery();
        return rs;
    }
    

    /**
     * Starts loading from scratch: clears the all-fetched flag and requests one page.
     */
    public boolean open() {
        return open(_getFetchSize());
    }

    /**
     * Reads at least max(minRows, page size) rows; with a page size of 50, open(120) asks for 120.
     */
    boolean open(int minRows) {
        _allFetched = false;
        _fetchNext(minRows);
        return true;
    }

    /**
     * Closes the model's connection; failures are ignored and the field is not cleared.
     */
    public void closeConnection()
    {
        if(_connection != null)
        {
            try
            {
                _connection.close();
            }
            catch(Exception e)
            {
                //nothing value added
            }
        }        
    }
    
    
    /**
     * Re-runs the query in a Refresher worker that reads at least iTotalRows rows (never fewer
     * than one page), so a refresh can restore as many rows as were loaded before.
     */
    public void refresh(int iTotalRows)
    {
        _queryRrunner = new Refresher(iTotalRows);
        _queryRrunner.start();
    }

    /**
     * Drops both row lists and closes the cursor while holding LOCK; the statement itself is left
     * open.
     */
    private void _cleanup() {
        synchronized (LOCK) {
            _tablerows = null;
            _backupRows = null;
            _allFetched = false;
            try {
                if (_rs != null) {
                    _rs.close();
                }
                _rs = null;
            } catch (Exception ex) {
            }
        }
    }
    
    
    /**
     * Called before a sort: the loaded rows move to _backupRows so the grid keeps showing them,
     * and the cursor and statement are closed so the next query starts fresh.
     */
    void prepareForSort()
    {
        backupRows();
        _allFetched = false;
        // The statement is closed only when a cursor was open.
        if ( _rs != null) {
            try {
                _rs.close();
                
                _rs = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try
            {
                if ( _stmt != null)
                {                    
                    _stmt.close();
                }
                _stmt = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }        
    }

    /**
     * Closes the statement behind the cursor and clears all rows; does nothing when no cursor is
     * open, and always returns true.
     */
    boolean close() {
        if (_rs != null) {
            Statement stmt;
            try {
                stmt = _rs.getStatement();
                _cleanup();
                if (stmt != null) {
                    stmt.close();
                }
                
                _stmt = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * When a sort is flagged, cancels the current statement (errors are printed), then closes as
     * close() does.
     */
    void interruptSorting() {
        //if statement is currently running a query, stop it. 

        try {
            if (isSorting()) {
                _stmt.cancel();
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        close();
    }

    /**
     * Requests Integer.MAX_VALUE rows, so the page loop runs until the cursor is exhausted.
     */
    public void fetchAll() {
        if (_allFetched) {
            return;
        }
        _fetchNext(Integer.MAX_VALUE);
    }

    /**
     * Utility method for converting a byte array to a hex string
     */
    private String rawToHex(byte[] theBytes) {
        // Each byte gives two uppercase hex digits, high nibble first; the & 0xFF turns a negative
        // byte into 0..255, so (byte)-91 becomes 165 and yields "A5".
        int iLen = theBytes.length;
        StringBuffer theReturn = new StringBuffer();
        for (int i = 0; i < iLen; ++i) {
            int iByte = theBytes[i] & 0xFF;
            theReturn.append(nibbletochar(iByte >>> 4));
            theReturn.append(nibbletochar(iByte & 0xF));

        }

        return theReturn.toString();
    }

    /**
     * Utility method for encoding binary data
     */
    private char nibbletochar(int a) {
        // Maps 0..9 to digits and 10..15 to A..F; any other value yields '0'.
        char theChar = '0';
        if (a < 10)
            theChar = (char)('0' + a);
        else if (a == 10)
            theChar = 'A';
        else if (a == 11)
            theChar = 'B';
        else if (a == 12)
            theChar = 'C';
        else if (a == 13)
            theChar = 'D';
        else if (a == 14)
            theChar = 'E';
        else if (a == 15)
            theChar = 'F';
        return theChar;
    }
    

    /**
     * Count of rows actually held in memory, without the placeholder rows that getRowCount adds.
     */
    public int getLoadedCount() {
        int iRowCnt = 0;
        
        if (_tablerows != null) {
            iRowCnt = _tablerows.size();
        } 
        else if (_backupRows != null) {
            iRowCnt = _backupRows.size();
        }
        
        return iRowCnt;
    }

    public int getRowCount() {
        int iRowCnt = 0;
        
        if (_tablerows != null) {
            iRowCnt = _tablerows.size();
        } 
        else if (_backupRows != null) {
            iRowCnt = _backupRows.size();
        }
        
        // While more rows remain, one page plus one extra rows are reported as placeholders, so
        // scrolling into them makes getValueAt fetch: 50 loaded rows with more pending report 101.
        if (iRowCnt > 0) {
            if (!_allFetched) {
                iRowCnt += (_getFetchSize() + 1);
            }
        }
        
        return iRowCnt;
    }

    
    public int getColumnCount() {
        int iReturn = 0;
        iReturn = _colNames!=null ? _colNames.size() : 0;;           
        
        iReturn++; //because we need for Row # being a column 
        
        return iReturn;
        
    }
    
    /**
     * The index here is zero-based into _colNames, one less than the model column. Returns null
     * for types that DatabaseMetadataUtils treats as unsupported or custom; if that check throws,
     * it shows an error dialog and returns null.
     */
    public String getRawColumnName(int iColumn) {
        //still zero-based
        String sCol = _colNames.get(iColumn);
        String ssqlType = _colNametoColType.get(sCol);
        try {
            if(!DatabaseMetadataUtils.isDataTypeSupported(ssqlType))
            {
                return null;
            }
            else if(DatabaseMetadataUtils.isACustomDataType(_context, ssqlType))
            {
                return null;
            }
            
            return sCol;
        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                e,
                                                "Unexpected Exception");
            
            return null;
        }        
    }
    
    /**
     * Column 0 is the localized row-number header; any other column maps to the _colNames entry at
     * its index minus one, passed through translate unless translation is turned off.
     */
    public String getColumnName(int iColumn) {
        if (iColumn == 0) {
            return DataLrb.get("DATA_VIEWER_ROW_NUMBER"); //"Row";
        }
        
        if(!_translatedColNames)
        {
            return _colNames.get((iColumn - 1)); 
        }
        else if ( _colNames != null)
        {
            return translate(_colNames.get((iColumn - 1)));
        }        
        
        return null;
    }
    
    /**
     * Reads from _tablerows, or from _backupRows while a sort has moved rows aside; returns null
     * for negative columns, when there is no data, or for rows still beyond the loaded range.
     */
    public Object getValueAt(int iRow, int iColumn) {
        if (iColumn < 0) {
            return null;
        }

        List list = (_tablerows != null ? _tablerows : _backupRows);
        
        if (list == null) {
            return null;
        }

        // A request past the loaded end triggers a fetch, unless a sort or fetch is already in
        // progress.
        boolean bFetch = false;
        if(!isSorting())
        {
            if (iRow >= list.size() && !_isRunning) {
                bFetch = true;
            }

            if (bFetch) {
                // Number of rows needed to reach iRow; with 50 loaded and iRow 60 this is 11,
                // which _fetchNext raises to a full page of 50.
                int iSpace = iRow - (list.size() - 1);
                _fetchNext(iSpace);
            }
        }

        // Checked again because a background fetch may not have added the rows yet.
        if (iRow >= list.size()) {
            return null;
        }

        //handle row ID   (going from 0 to 1 -based)
        if (iColumn == 0) {
            return new Integer(iRow + 1);
        }

        // Cell lists omit the row number, so model column c reads element c-1; short rows give
        // null.
        List rowids = (List)list.get(iRow);
        
        if (rowids != null && rowids.size() > iColumn - 1) {
            return rowids.get(iColumn - 1);
        }
        
        

        return null;
    }

    /**
     * The class is taken from the first row's value, which may itself trigger a fetch; a missing
     * or null cell reports Object.
     */
    public Class<?> getColumnClass(int columnIndex) {
        Object o = getValueAt(0, columnIndex);
        if (o == null) {
            return Object.class;
        }
        return o.getClass();
    }

    /**
     * Example: "select * from T;" loses its semicolon, while a block ending in "END;" keeps it.
     */
    protected static String _sanitizeOracleSQL(String sql) {
        String newsql = sql.trim();
        String usql = newsql.toUpperCase();
        if (newsql.endsWith(";") && !usql.endsWith("END;")) {
            newsql = newsql.substring(0, newsql.lastIndexOf(";"));
        }
        return newsql;
    }

    /**
     * Builds headers, widths and types from the cursor metadata, so _rs must already be open;
     * _fetchNext calls it only while _colNames is null.
     */
    private void _createColumnNamesList() throws SQLException {
        ResultSetMetaData md = _rs.getMetaData();
        int colCount = md.getColumnCount();
        _colNames = new ArrayList<String>();
        _colNameOccurance = new HashMap<String, Integer>();
        
        
        // Vertical mode ignores the result columns and uses two fixed VARCHAR columns of width 30
        // and 60.
        if(_verticalDisplay)
        {
            _types = new int[2];
            _colSizes= new int[2];
            
            _colNames.add(translate("Name"));
            _colNames.add(translate("Value"));
            _colSizes[0] = 30;
            _colSizes[1] = 60; 
            _types[0] = Types.VARCHAR;
            _types[1] = Types.VARCHAR;
        }
        else
        {
            int pos0 = 0;
            int pos1 = 0;
            // The arrays have one slot per result column; only l slots are filled, so when columns
            // are skipped the trailing slots stay 0.
            int[] types = new int[colCount];
            int[] colSizes = new int[colCount];

            // index of the next non-skipped column
            int l = 0;
      
            int skipexclusion = 0;
            
            for (int i = 1; i <= colCount; i++) {

                skipexclusion = 0;
                
                for(int k=0; _skipCols != null && k < _skipCols.size(); k++)
                {
                    if(_skipCols.get(k).toUpperCase().equals(md.getColumnName(i).toUpperCase()))
                    {
                        skipexclusion = 1;
                    }
                }
                
                if(skipexclusion != 1)
                {                    
                    String stype = md.getColumnTypeName(i);
                    // The label, not the raw column name, is shown; skip matching uses the raw
                    // name.
                    String scolname = md.getColumnLabel(i);

                    scolname = getUniqueColumnName(scolname);
                    _colNames.add(scolname);
                    
                    if(_colNametoColType == null)
                    {
                        _colNametoColType = new HashMap<String, String>();                        
                    }
                    _colNametoColType.put(scolname, stype);
                    
                    _label.setText(scolname);
                    
                    // The width is the larger of the header's pixel width and the driver's display
                    // size.
                    int labelsize = new Double(_label.getPreferredSize().getWidth()).intValue();
                    int colsize = md.getColumnDisplaySize(i);
                    colSizes[l] = labelsize > colsize ? labelsize : colsize; 
                    
                    types[l] = md.getColumnType(i);
                    
                    l++;
                }
            }
            
            _types = types;        
            
            // When enabled, the standard size overrides every measured width.
            if(_useStandardColumnSize)
            {
                for(int k = 0; k<colSizes.length; k++)
                {
                    colSizes[k] = _standardColumnSize;
                }
            }
            
            _colSizes = colSizes;
        }
    }
    
    /**
     * Duplicate labels get a suffix from their running count: the first "ID" stays "ID", the
     * second becomes "ID_1" and the third "ID_2".
     */
    private String getUniqueColumnName(String scolname) {
        
        if(_colNames.contains(scolname))
        {
            _colNameOccurance.put(scolname, _colNameOccurance.get(scolname)+1);
            
            return scolname + "_" + (_colNameOccurance.get(scolname) -1);
        }
        else
        {
            _colNameOccurance.put(scolname, 1);
            
            return scolname;
        }
    }

    /**
     * Moves the column at index from to index to in types, widths and names together, shifting the
     * columns in between by one; indexes are zero-based over result columns.
     */
    public void reorderColumnNamesList(int from, int to) throws Exception
    {
        //no support in vertical mode (not driven by a table with columns)
        if(_verticalDisplay)
        {
            return;
        }
        
        if(null != _types)
        {
            reorderArray(_types, from, to);
        }

        if(null != _colSizes)
        {
            reorderArray(_colSizes, from, to);
        }
        
        if(null != _colNames)
        {  
            String tmp = _colNames.get(from);
            _colNames.remove(from);
            _colNames.add(to, tmp);
        }
    }
        
    /**
     * Example: [a,b,c,d] from 3 to 1 shifts b and c right, giving [a,d,b,c]; from 0 to 2 shifts b
     * and c left, giving [b,c,a,d].
     */
    private void reorderArray(int[] arr, int from, int to)
    {
        int tmpVal = arr[from];
        
        if ( from > to)
        {
            System.arraycopy(arr, to, arr, to+1, (from - to) );
        }
        else
        {
            System.arraycopy(arr, from+1, arr, from, (to - from) );
        }
        
        arr[to] = tmpVal;   
    }
    
    
    //called from gui, make synchronized
    protected synchronized void _fetchNext(int requestedminSize) {
        // Loads at least max(page size, requestedminSize) rows into _tablerows through a
        // ProgressRunnable. The job opens the cursor and builds the headers on first use, holds
        // LOCK and the connection lock, and fires a table change when done.
        if (_allFetched) {
            return;
        }

        final int fetchSize = _getFetchSize();

        if (_tablerows == null) {
            _tablerows = new ArrayList();
        }
        // The job captures this list, so new rows go into the list that existed when _fetchNext
        // was called, even if _tablerows is replaced meanwhile.
        final List rows = _tablerows;

        final int count = Math.max(fetchSize, requestedminSize);
        final List lst = new ArrayList(fetchSize);

        _runner = new ProgressRunnable() {

            protected Object doWork() throws Exception {
                
                // Each run starts with the error and cancel flags cleared.
                _error = false;
                _cancelled = false;
                
                setRunning(true);

                int iCount = count; //local copy

                ResultSet rs = null;

                synchronized (LOCK) {
                    try {

                        // If the user aborts the busy-connection prompt, the page is skipped
                        // without a message; finally still calls unlock, which does nothing when
                        // the lock was not taken.
                        if (!lock(getConnection())) { //if not able to get a lock, fail quietly
                            return null;
                        }

                        if (getConnection().isClosed()) {
                            return null; // silent fail
                        }

                        if (_rs == null) {
                            _rs = openResultSet();
                        }

                        if (_colNames == null) {
                            _createColumnNamesList();
                        }

                        // Skipped columns are still read by index but left out of the row list, so
                        // row lists line up with _colNames.
                        while (iCount > 0 && _rs.next()) {

                            if (_verticalDisplay) {
                                // every column becomes its own row; these rows are not counted
                                for (int i = 1;
                                        i <=
                                        _rs.getMetaData().getColumnCount();
                                        i++) {

                                    if(_cancelled)
                                        throw new InterruptedException();
                                    
                                    List row = new ArrayList();
                                    row.add(_rs.getMetaData().getColumnName(i));
                                    cacheObjectInARow(row, i, _rs);
                                    lst.add(row);
                                }
                            } else {
                                ArrayList alst = new ArrayList();
                                int skipexclusion = 0;
                                
                                for (int i = 1;
                                        i <=
                                        _rs.getMetaData().getColumnCount();
                                        i++) {
                                    skipexclusion = 0;
                                    
                                    for(int k= 0;  _skipCols!=null && skipexclusion==0  && k< _skipCols.size(); k++)
                                    {
                                        if(_skipCols.get(k).toUpperCase().equals(_rs.getMetaData().getColumnName(i).toUpperCase()))
                                        {
                                            skipexclusion =1;                                            
                                        }
                                    }
                                    
                                    if(skipexclusion != 1)
                                    {
                                        cacheObjectInARow(alst, i, _rs);                                        
                                    }

                                    if(_cancelled)
                                        throw new InterruptedException();
                                }
                                
                                try
                                {
                                    //grab objects in link
                                   String objName = _rs.getString("SDEV_LINK_NAME");
                                   String objOwner = _rs.getString("SDEV_LINK_OWNER");
                                   
                                   if(_rs.getString("SDEV_LINK_TYPE").equals("PACKAGE BODY"))
                                   {
                                       String objType = "PACKAGE+BODY";
                                   }
                                }
                                catch(SQLException e)
                                {
                                }

                                lst.add(alst);

                                // Only horizontal rows count toward the requested total; at every
                                // multiple of 100 the job sleeps 1 ms, which also lets an
                                // interrupt surface as InterruptedException.
                                iCount--;
                                if (iCount % 100 == 0) {
                                    Thread.sleep(1);
                                }
                            }
                        }
                    } catch (InterruptedException ie)
                    {
                        //something was in the buffer, in case user has not hit apply
                        if (_backupRows != null) {
                            // On cancel, the rows saved before the sort are put back so the grid
                            // is not left empty.
                            rows.addAll(_backupRows);
                        }
                    }
                    catch (Exception e) {
                        // Any other failure marks the model as errored for isErrorCondition and
                        // propagates to the progress runner.
                        _error = true;
                        throw e;
                    } finally {
                        unlock(getConnection());
                        setRunning(false);
                    }

                    List rowlist = lst;
                    int iNew = rowlist.size();

                    if (iNew > 0) {

                        rows.addAll(rowlist);
                    }

                    // A short page means the cursor is exhausted; in vertical mode the size counts
                    // the per-column rows, so those are compared with the page size.
                    if (iNew < fetchSize || _allFetched) {
                        _allFetched = true;
                    }
                }

                setRunning(false);
                // Listeners are notified only after the lists are updated.
                fireTableDataChanged();

                return null;
            }
        };

        try {
            _runner.setTitle(DataLrb.get("DATA_VIEWER_PROGRESS_RUNNING_QUERY"));
            _runner.setMessage(DataLrb.get("DATA_VIEWER_PROGRESS_FETCHING_RESULTS")); 
            
            // Cancel is offered only in threaded mode; if the job fails to start, the exception
            // message is shown in an error dialog.
            _runner.setCancelable(_runInThread);
            
            _runner.start(_runInThread);
        } catch (Exception ex) {
            handleExceptionDetailed(ex);
        }

    }

    /**
     * Page size used by fetching and by getRowCount's placeholder rows; subclasses may override
     * it.
     */
    protected int _getFetchSize() {
        return FETCH_SIZE;
    }


    /**
     * Clamps the value to 1..MAX_RS_FETCHSIZE: 5000 gives 1000, and 0 gives 1.
     */
    private static int getRSFetchSize(int iRowSize)     
    {
            return Math.max(Math.min(iRowSize, MAX_RS_FETCHSIZE), 1);
    }
    
    public int[] getColSizes() {
        return _colSizes;
    }

    public void setColSizes(int[] colSizes) {
        this._colSizes = colSizes;
    }

    public int[] getTypes() {
        return _types;
    }
    
    /**
     * Returns 0 for a null array or an index beyond its end; indexes are zero-based over result
     * columns.
     */
    public int getType(int column)
    {
        return _types!=null && _types.length > column ? _types[column] : 0;                
    }

    public void setTypes(int[] types) {
        this._types = types;
    }
    
    public boolean allFetched() {
        return _allFetched;
    }

    /**
     * Sets the cursor that later fetches read from.
     */
    public void setResultSet(ResultSet resultSet) {
        this._rs = resultSet;
    }

    /**
     * Executes the query again and returns the new cursor; _stmt then refers to this new
     * statement.
     */
    public ResultSet getResultSetCopy() throws SQLException {
        return openResultSet();
    }
    
    /**
     * Both setters also schedule a toolbar refresh, so the enabled actions follow the running and
     * sorting state.
     */
    public void setRunning(boolean running) {
        this._isRunning = running;
        
        updateEditor();        
    }
    
    public void setSorting(boolean sorting) {
        this._isSorting = sorting;
        
        updateEditor();
    }

    /**
     * Posted with invokeLater so the toolbar is touched on the event thread; only a current
     * DataEditor that has a context is updated.
     */
    private void updateEditor()
    {
        //post the runnable for the toolbar button update as a runloop call
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                Editor editor = EditorManager.getEditorManager().getCurrentEditor();
                
                if ((editor != null) && (editor.getContext() != null))
                {
                    if (editor instanceof DataEditor)
                    {                    
                        ((DataEditor)editor).updateToolbar();
                    }
                }
            }
        });
    }
    
    /**
     * Does nothing when no rows are loaded, so an earlier backup stays in place.
     */
    private void backupRows() {
        
        if (_tablerows != null && _tablerows.size() > 0) {                       
            _backupRows = null;
            _backupRows = new ArrayList(_tablerows.size());            
            _backupRows.addAll(_tablerows);
            
            _tablerows.clear();
            _tablerows = null;
        }
    }

    public boolean isRunning() {
        return _isRunning;
    }

    public boolean isSorting() {
        return _isSorting;
    }

    public void setThreaded(boolean sortThreadEnabled) {
        this._runInThread = sortThreadEnabled;
    }
    
    public boolean getThreaded() {
        return _runInThread;
    }

    public void setTranslatedColNames(boolean translatedColNames) {
        this._translatedColNames = translatedColNames;
    }

    public boolean isTranslatedColNames() {
        return _translatedColNames;
    }

    public void setTranslatedColMap(HashMap translatedColMap) {
        this._translatedColMap = translatedColMap;
    }

    public HashMap getTranslatedColMap() {
        return _translatedColMap;
    }

    public Connection getConnection() {
        return _connection;
    }

    /**
     * Also derives _tablename as the text after the first "from", in any letter case: "select a
     * from emp where x=1" gives "emp where x=1", and SQL without "from" gives an empty name. sql
     * must be non-null.
     */
    public void setSql(String sql) {
        this._sql = sql;
        
        int pos = _sql.toLowerCase().indexOf("from");

        if (pos < 0) {
            _tablename = "";
        } else {
            _tablename =
                    _sql.substring(pos + "from".length(), _sql.length()).trim();
        }
        
    }

    protected String getSql() {
        return _sql;
    }

    public void setVerticalDisplay(boolean verticalDisplay) {
        this._verticalDisplay = verticalDisplay;
    }

    public boolean isVerticalDisplay() {
        return _verticalDisplay;
    }

    public List<String> getSkipCols() {
        return _skipCols;
    }

    /**
     * LINK_COLS are always restored first, then the given names are added; null adds nothing. The
     * change takes effect when headers and rows are next built.
     */
    public void setSkipCols(List<String> skipCols) {
        
        _skipCols.clear();
        
        for(String str : LINK_COLS)
        {
            _skipCols.add(str);
        }
        
        if(null != skipCols)
        {
            _skipCols.addAll(skipCols);
        }
    }

    public void setWhere(String whereClause) {
        this._whereClause = whereClause;
    }
    
    public String getWhere()
    {
        return _whereClause;
    }
    
    public String getSortDirection() {
        return _sortDir;
    }

    public void setSortDirection(String dir) {
        this._sortDir = dir;
    }

    /**
     * Example starting unsorted: setSortCol(3) gives column 3 ascending, a second call gives 3
     * descending, and a third gives -1 with no direction; any other column restarts at ascending.
     * Directions are compared by reference, so they must be the SORT_A or SORT_D constants
     * themselves.
     */
    public void setSortCol(int sortCol) {
        //1st click - asc
        //2nd click - desc
        //3rd click - none
        if (this._sortCol == sortCol && this._sortDir == SORT_A) {
            this._sortCol = sortCol;
            this._sortDir = SORT_D;
        }
        else if (this._sortCol == sortCol && this._sortDir == SORT_D) {
            this._sortCol = -1;
            this._sortDir = null;
        }
        else {
            this._sortDir = SORT_A;
            this._sortCol = sortCol;
        }
    }

    public int getSortCol() {
        return _sortCol;
    }

    /**
     * Replaces the context but keeps an existing connection; only when there is none does it
     * resolve one and pass it to setConnectionAlterSessionFixes.
     */
    public void setContext(Context context) {
        _context = context;
        
        if ( _connection != null)
        {
            return;
        }
        
      //if there is an unresolved errr at bootime, the following would throw an exception
        try
        {
            _connection = Connections.getUniqueConnection(context);
            
            if(_connection != null)
            {
                oracle.dmt.dataminer.navigator.ConnectionFolder.setConnectionAlterSessionFixes(_connection);
            }
        }
        catch (Exception e)
        {
            //connection unavailable
            _connection = null;
        }
    }
        
    public String getConnName() throws Exception {
        return Connections.getUserAccountName(_context);
    }

    /**
     * Takes effect only when no connection is set yet; later calls are ignored.
     */
    public void setConnection(Connection connection) throws Exception {
        if (_connection == null) {
            _connection = connection;
            
            if(_connection != null)
            {
                oracle.dmt.dataminer.navigator.ConnectionFolder.setConnectionAlterSessionFixes(_connection);
            }
        }
    }

    public void setBindMap(Map map) {
        _bindMap = map;

    }

    /**
     * Gets this connection's lock and runs the retry loop below.
     */
    private boolean lock(Connection connection) {

        ReentrantLock lock = getLock(connection);
        return lock(lock);
    }
    
    public void unlock(Connection connection) {
        
        ReentrantLock lock = getLock(connection);        
        // the lock is not held when acquiring it was aborted
        if( lock!= null && lock.isHeldByCurrentThread())
        {
            lock.unlock();
        }
    }
    
    /**
     * The lock for a connection is created on first request and reused after that.
     */
    private ReentrantLock getLock(Connection connection) {
        
        if( m_locks.get(connection) ==null)
        {
            m_locks.put(connection, new ReentrantLock());            
        }        
        
        return m_locks.get(connection);        
    }
    
    /**
     * Waits up to 500 ms per attempt; after each failed or interrupted attempt the user is asked
     * to try again or abort, and aborting returns false without the lock.
     */
    private boolean lock(ReentrantLock lock) {

        boolean acquired = false;

        do {
            try {
                if (lock.tryLock(500, TimeUnit.MILLISECONDS)) {
                    acquired = true;
                    break;
                }
            } catch (InterruptedException ie) {
                System.out.println("Interrupted while trying to get a lock");
            }

        } while (MessageDialog.confirm(Ide.getMainWindow(),
                                       "Connection currrently busy.  Try again?",
                                       "Connection busy", null, false,
                                       "Try Again", "Abort"));

        return acquired;
    }

    /**
     * Shows the generic localized failure message.
     */
    public static void handleException() {
        MessageDialog.error(Ide.getMainWindow(),
                            DataLrb.get("DATA_VIEWER_FAILURE_MESDAGE"),
                            DataLrb.get("DATA_VIEWER_FAILURE_TITLE"),
                            null);
    }

    /**
     * Shows the exception's localized message under the generic failure title.
     */
    public static void handleExceptionDetailed(Exception ex) {
        MessageDialog.error(Ide.getMainWindow(), ex.getLocalizedMessage(), DataLrb.get("DATA_VIEWER_FAILURE_TITLE"), null);
        
    }
    
    /**
     * Looks the label up in _translatedColMap and falls back to the label itself when it is absent
     * or no map is set.
     */
    private String translate(String str) {
        String translatedStr = str;

        if (_translatedColMap != null) {
            String s = (String)_translatedColMap.get(str);

            translatedStr = s != null ? s : str;
        }
        
        return translatedStr;
    }

    /**
     * Appends the value of column i to alst, converted by type: raw bytes become a hex string,
     * ROWIDs are rebuilt from their string form, DATE, TIMESTAMP and the -101/-102 codes go
     * through the Oracle-specific getters, and nested cursors become lists.
     */
    private void cacheObjectInARow(List alst, int i, ResultSet rs)
    throws SQLException {
        
        Object incomingObj = null;
        
        try
        {
            //grab not wrapped
            if(rs instanceof OracleResultSet)
            {
                // The unwrapped Oracle value is read first; if that throws, getObject is tried
                // once, and its exception propagates.
                incomingObj = ((OracleResultSet)rs).getOracleObject(i);
            }
            else
            {
                incomingObj = rs.getObject(i);
            }
            
        }
        catch(SQLException sqlex)
        {
            incomingObj = rs.getObject(i);
        }
        
        
        
        int iCtype = rs.getMetaData().getColumnType(i);
        
        if (incomingObj instanceof byte[]) {
            alst.add(rawToHex((byte[])incomingObj));
        } else if ((iCtype == Types.OTHER) && (incomingObj instanceof  ROWID)) {
            byte theBytes[] =  rs.getString(i).getBytes();
            alst.add(new ROWID(theBytes));                            
        } else if (iCtype == Types.DATE && rs instanceof OracleResultSet) {
            alst.add(((OracleResultSet)rs).getDATE(i));                            
        } else if (iCtype == -102 && rs instanceof OracleResultSet) {
            alst.add(((OracleResultSet)rs).getTIMESTAMPLTZ(i));                            
        } else if (iCtype == -101 && rs instanceof OracleResultSet) {
            alst.add(((OracleResultSet)rs).getTIMESTAMPTZ(i));                            
        } else if (iCtype == Types.TIMESTAMP && rs instanceof OracleResultSet) {
            // Plain TIMESTAMP columns are also read through getDATE.
            alst.add(((OracleResultSet)rs).getDATE(i));                            
        } else if (incomingObj instanceof OracleResultSet) {
            // A cursor-valued column becomes a list whose first element holds its column names and
            // each further element one row, built recursively; an error inside stops reading but
            // keeps the rows already gathered.
            List rslst = new ArrayList();
            try {
                OracleResultSet orawTab = (oracle.jdbc.OracleResultSet)incomingObj;

                List collst = new ArrayList();
                for (int xx = 1;
                        xx <= orawTab.getMetaData().getColumnCount();
                        xx++) {
                    collst.add(orawTab.getMetaData().getColumnName(xx));
                }

                rslst.add(collst);
                while (orawTab.next()) {
                    ArrayList alrawtab = new ArrayList();
                    for (int y = 1;
                            y <= orawTab.getMetaData().getColumnCount();
                            y++) {
                        cacheObjectInARow(alrawtab, y, orawTab);
                    }
                    rslst.add(alrawtab);
                }
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }

            alst.add(rslst);
        }
        else {
            alst.add(incomingObj);
        }
            
    }

    public String getOrderBy() {
        return _orderByClause;
    }
    
    public void setOrderBy(String s) {
        _orderByClause = s;
    }
    
    public void setUseStandardColumnSize(boolean bool) {
        this._useStandardColumnSize = bool;
    }

    public boolean isUseStandardColumnSize() {
        return _useStandardColumnSize;
    }

    public void setStandardColumnSize(int colSize) {
        this._standardColumnSize = colSize;
    }

    public int getStandardColumnSize() {
        return _standardColumnSize;
    }
    


    
    /**
     * Runs the sort query synchronously, replacing _tablerows with the first max(page,
     * requestedMinSize) rows and clearing the backup. An SQLException is rethrown after cleanup;
     * any other failure leaves an empty list and closes the cursor.
     */
    synchronized void sortColumn(int requestedMinSize) throws Exception
    {
        SQLException sqlfetchex = null;     
        
        int count = Math.max(FETCH_SIZE, requestedMinSize);
        
        final List lst = new ArrayList(FETCH_SIZE);
        
        ResultSet rs = null;

        try {

            if (!lock(getConnection())) { 
                //if not able to get a lock, fail quietly
                return;
            }
            // A new statement is prepared from the current getSQL, so the sort column must be set
            // before this call.
            _rs = openResultSet(true);

            while (count > 0 && _rs.next()) {

                if (_verticalDisplay) {
                    // every column becomes its own row; these rows are not counted
                    for (int i = 1; i <= _rs.getMetaData().getColumnCount(); i++) {
                        List lst2 = new ArrayList();
                        lst2.add(_rs.getMetaData().getColumnName(i));
                        cacheObjectInARow(lst2, i, _rs);
                        lst.add(lst2);
                    }
                } else {
                    ArrayList alst = new ArrayList();
                    int skipexclusion = 0;
                    
                    for (int i = 1; i <= _rs.getMetaData().getColumnCount(); i++) {
                        
                        skipexclusion = 0;
                        for(int k= 0;  _skipCols!=null && skipexclusion==0  && k< _skipCols.size(); k++)
                        {
                            if(_skipCols.get(k).toUpperCase().equals(_rs.getMetaData().getColumnName(i).toUpperCase()))
                            {
                                skipexclusion =1;                                            
                            }
                        }
                        
                        if(skipexclusion != 1)
                        {
                            cacheObjectInARow(alst, i, _rs);
                        }
                    }

                    lst.add(alst);

                    count--;
                }
            }
        } catch (SQLException sqlex) {
            //nothing is retrievable off he buffer
            sqlfetchex = sqlex;
            lst.clear();
        } catch (Exception e) {
            lst.clear();
            System.out.println(e);
            close();
        } finally {
            // An early return after a refused lock also passes through here, so the sorting state
            // is reset in every case.
            unlock(getConnection());
            setSorting(false);
            // Whatever the current state, setSortCol(-1) leaves _sortCol at -1, so later getSQL
            // calls no longer wrap the query.
            setSortCol(-1);
            // Null where and order-by clauses become empty strings; other values stay as they are.
            if(getOrderBy()!=null) {
                setOrderBy(getOrderBy());
            } else {
                setOrderBy("");
            }
            
            if(getWhere()!=null) {
                setWhere(getWhere());
            } else {
                setWhere("");
            }
        }

        if (sqlfetchex != null) {
            throw sqlfetchex;
        }

        List rowlist = lst;
        int iNew = rowlist.size();
        
        synchronized (LOCK) {
            
            _tablerows = new ArrayList();  //old obj should be garbage collectable
            if (iNew > 0) {
                _tablerows.addAll(rowlist);
            }
                 
            if(_backupRows!=null) {
                _backupRows.clear();
            }
        }
            
        // Fewer rows than a page means all rows are in.
        if (iNew < FETCH_SIZE || _allFetched) {
            _allFetched = true;            
        }

        fireTableDataChanged();
    }
    
    /**
     * construct runs _sortColumn and finished reports the outcome; _fetchSize is the minimum
     * number of rows to read, and bRefresh is passed to openResultSet.
     */
    protected class TableWorker extends SwingWorker {

        //fetch mgmt
        protected Exception _ex = null;
        protected boolean _success = false;
        protected int _fetchSize;
        protected boolean bRefresh;
        
        protected TableWorker(int fetchSize) {
            _fetchSize = fetchSize;

        }
        
        public Object construct() {

            try {
                  _sortColumn(_fetchSize);
                  _success = true;
            } catch (Exception e) {
                    _ex = e;
                _success = false;
            }
            return this;
        }

        /**
         * Nothing is shown on success. A recorded exception is shown with its message, otherwise a
         * generic apply-settings failure is shown; any error while reporting falls back to
         * handleException.
         */
        public void finished() {

            try {
                if (_success && _ex==null) {
                    
                } else {
                    //rollback
                    if (_ex!=null) {
                                                    
                        ODMrResultSetTableModel.handleExceptionDetailed(_ex);

                    } else {
                        // show error with no stack
                        MessageDialog.error(Ide.getMainWindow(), 
                                            DataLrb.get("AT_APPLY_DATA_SETTINGS_FAILURE_TITLE"),
                                            DataLrb.get("APPLY_DATA_SETTINGS_FAILURE_MESG"),
                                            null);
                    }

                }
            } catch (Exception anye) {
                handleException(); // modal
            }
        }
        
        //called from gui, make synchronized
        synchronized void _sortColumn(int fetchSize) throws Exception
        {
            // Same steps as the outer sortColumn, but it synchronizes on the worker instead of the
            // model, sets _allFetched from this page alone, and does not fire a table change
            // itself.
            SQLException sqlfetchex = null;     
            
            int count = Math.max(FETCH_SIZE, fetchSize);
            
            final List lst = new ArrayList(FETCH_SIZE);
            
            ResultSet rs = null;

            try {

                if (!lock(getConnection())) { 
                    //if not able to get a lock, fail quietly
                    return;
                }
                _rs = openResultSet(bRefresh);
                

                while (count > 0 && _rs.next()) {

                    if (_verticalDisplay) {
                        // every column becomes its own row; these rows are not counted
                        for (int i = 1; i <= _rs.getMetaData().getColumnCount(); i++) {
                            List lst2 = new ArrayList();
                            lst2.add(_rs.getMetaData().getColumnName(i));
                            cacheObjectInARow(lst2, i, _rs);
                            lst.add(lst2);
                        }
                    } else {
                        ArrayList alst = new ArrayList();
                        int skipexclusion = 0;
                        
                        for (int i = 1; i <= _rs.getMetaData().getColumnCount(); i++) {
                            
                            skipexclusion = 0;
                            for(int k= 0;  _skipCols!=null && skipexclusion==0  && k< _skipCols.size(); k++)
                            {
                                if(_skipCols.get(k).toUpperCase().equals(_rs.getMetaData().getColumnName(i).toUpperCase()))
                                {
                                    skipexclusion =1;                                            
                                }
                            }
                            
                            if(skipexclusion != 1)
                            {
                                cacheObjectInARow(alst, i, _rs);
                            }
                        }

                        lst.add(alst);

                        count--;
                    }
                }
            } catch (SQLException sqlex) {
                //nothing is retrievable off he buffer
                sqlfetchex = sqlex;
                lst.clear();
            } catch (Exception e) {
                lst.clear();
                System.out.println(e);
                close();
            } finally {
                unlock(getConnection());
                setSorting(false);
                setSortCol(-1);
                if(getOrderBy()!=null) {
                    setOrderBy(getOrderBy());
                } else {
                    setOrderBy("");
                }
                
                if(getWhere()!=null) {
                    setWhere(getWhere());
                } else {
                    setWhere("");
                }
            }
            

            if (sqlfetchex != null) {
                throw sqlfetchex;
            }

            List rowlist = lst;
            int iNew = rowlist.size();
            
            synchronized (LOCK) {
                
                _tablerows = new ArrayList();  //old obj should be garbage collectable
                if (iNew > 0) {
                    _tablerows.addAll(rowlist);
                }
                     
                if(_backupRows!=null) {
                    _backupRows.clear();
                }
            }
                
            // Overwrites the flag outright: 30 rows set it true, while 50 or more set it false.
            _allFetched = iNew < FETCH_SIZE;
            
            return;
        }
        
        
    }
    
    /**
     * Worker used by refresh; it sets bRefresh so the refresh flag reaches openResultSet.
     */
    protected class Refresher extends TableWorker
    {
        Refresher(int fetchSize) {
            super(fetchSize);
            bRefresh=true;
        }
        
    }
}
