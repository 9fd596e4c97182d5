package oracle.dmt.dataminer.controls;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.Vector;

import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.workflow.TableChooserPreferenceSettings;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.config.Preferences;
import oracle.javatools.data.ListStructure;
import oracle.javatools.ui.search.SearchMatcher;

public class TableChooserModel extends GenericBaseTableModel
{
    /**
     * Starts with room for 1000 rows and grows by 500 at a time.
     */
    private Vector<TableRow> _data = new Vector<TableRow>(1000, 500);
    private String _ownerSchema = null;
    private Context _context;
    private static final int COLUMN_COUNT = 2;
    
    public static final int SCHEMA_TABLE_NAME = 0; // a compound schema.tablename column entry, see isOwnerOnly()
    public static final int TYPE = 1; // the type column entry
    public static final int SCHEMA = 2; // the schema column entry
    /**
     * This index lies beyond COLUMN_COUNT, so the table never shows it; getValueAt still answers
     * it for callers that ask directly.
     */
    public static final int TABLE_NAME = 3; // the bare table/view name; not a displayed column of the model
    
    private boolean tablesOnly = false; // flag to filter all non table names (just views, so far) out of the list
    
    /**
     * NOTE: If this value is true, then that means the mode is set to only show tables and view from the logged in user (the same of which is used to
     * instantiate this model).  If the user initiates a "ALL" search, a new model will be created that is similar to this one; this data model will then be used
     * to filter its list for the names matching the filter and all others not belonging to the logged in user will be added.
     */
    private boolean _ownerOnly = true;
    
    /**
     * The connection name used in this model
     */
    private String _connectionName;
    
    /**
     * The shared preferences instance
     */
    private static Preferences _p = Preferences.getPreferences();

    /**
     * The table chooser preferences, supplying the list of schemas to include
     */
    private TableChooserPreferenceSettings _tableChooserPrefenceSettings = TableChooserPreferenceSettings.getInstance(_p);
    
    private String[] _columnNames = 
                    { 
                        ControlsLrb.get("TABLE_CHOOSER_TABLES_LIST_NAME"), 
                        ControlsLrb.get("TABLE_CHOOSER_TABLES_LIST_TYPE")
                    };
    
    /**
     * Creates a new, empty instance of a TableChooserModel.
     * 
     * @param ownerSchema the schema of the logged in user
     * @param context the current IDE context
     */
    public TableChooserModel( String ownerSchema, Context context )
    {
        super();
        assert ( ownerSchema != null ) : "Can not pass a null ownerSchema in to the constructor";
        assert ( context != null ) : "Can not pass a null context in to the constructor";
        _ownerSchema = ownerSchema;
        _context = context;
        _connectionName = Connections.getConnectionName( _context );
        setColumnIdentifiers( _columnNames );
        setRowCount( 0 );
        setColumnCount( COLUMN_COUNT );
    }
    
    /**
     * Creates a new instance of a TableChooserModel pre-populated with data
     * 
     * @param ownerSchema the current schema of the logged in user
     * @param data Vector containing TableRow type data for pre-populating the model
     * @param context the current IDE context
     */
    public TableChooserModel( String ownerSchema, Vector<TableRow> data, Context context )
    {
        super();
        assert ( ownerSchema != null ) : "Can not pass a null ownerSchema in to the constructor";
        assert ( context != null ) : "Can not pass a null context in to the constructor";
        _context = context;
        _ownerSchema = ownerSchema;
        _connectionName = Connections.getConnectionName( _context );
        setColumnIdentifiers( _columnNames );
        _data = data;
        // The given vector is used as is, not copied, so the row count tracks it only as of this
        // call.
        setRowCount( data.size() );
        setColumnCount( COLUMN_COUNT );
    }
    
    /**
     * Attempts to select a row based on the specifed schemaName and tableName
     * 
     * @param schemaName the schema for this row
     * @param tableName the table name for this row
     * 
     * @return the row number of the selected row.  If -1 is returned, the row could not be found.
     */
    public int selectRow(String schemaName, String tableName)
    {
        TableRow row  = null;
        int rowReturned = -1;
        
        for( int i = 0; i < _data.size(); i++ )
        {
            row = _data.get( i );
            // Matching is exact and case-sensitive; a row with a null schema or table name throws
            // NullPointerException here.
            if( row.getSchema().compareTo(schemaName) == 0 && 
                    row.getTableName().compareTo(tableName) == 0 )
            {
                rowReturned = i;
                break; 
            }
        }
        
        return rowReturned;
    }

    /**
     * Get's the specifed TableRow at the given index
     * 
     * @param index the index of the row
     * @return the row at the given index
     */
    public TableRow getRow( int index )
    {
        return _data.get( index );
    }
    
    /**
     * Cleares all rows from this model; fires a rows deleted event
     * before clearing the data vector
     * 
     */
    private void clear()
    {
        // The event is fired before the vector is cleared so listeners still see the old row
        // count; with no rows the range is 0 to 0.
        fireTableRowsDeleted( 0, getRowCount() );
        _data.clear();
    }
    
    /**
     * Adds the specifed item to the internal data vector
     * 
     * @param item the item to add
     */
    private void addDataItem( TableRow item )
    {
        _data.add( item );
    }
    
    /**
     * Sets the failed status (yes, a bit of a hack)
     */
    public void setFailedStatus()
    {
        // Replaces all rows with one message row whose schema is the message text and whose table
        // name and type are empty.
        TableRow statusMessage = new TableRow(ControlsLrb.get("TABLE_CHOOSER_FAILED_TO_LOAD"), "", "");
        clear();
        addDataItem(statusMessage);
        setRowCount(1);
        fireTableDataChanged();
    }
    
    /**
     * Sets the loading status (yes, a bit of a hack)
     */
    public void setLoadingStatus()
    {
        TableRow statusMessage = new TableRow(ControlsLrb.get("TABLE_CHOOSER_LOADING"), "", "");
        clear();
        addDataItem(statusMessage);
        setRowCount(1);
        fireTableDataChanged();
    }
    
    /**
     * Gets a new copy of a TableChooserModel with the filter applied/collapsed down to rows that match various criteria (below).
     * 
     * @param filterName the substring to filter by; an empty string matches every row
     * @param filterColumn the column whose value is matched against the filter
     * @param allSchemas if true will allow all schemas to match, not just the current schema associated with this model ... false will ONLY display the logged in/current user's schema and its TableRows  
     * @return a TableChooserModel whose internal state has been collapsed down to the filter results
     * @throws Exception if filtering fails
     */
    public TableChooserModel getfilteredCopy( String filterName, int filterColumn, boolean allSchemas ) throws Exception
    {
        Vector<TableChooserModel.TableRow> filteredData;

        assert ( filterName != null ) : "name filter must be non null";

        // The matcher is built before the empty filter is turned into null, so it is made from the
        // original string.
        SearchMatcher filterMatcher = SearchMatcher.getSubstringMatcher(filterName, true);

        try
        {
            Vector currentDataVector = getDataVector();
            filteredData = new Vector<TableChooserModel.TableRow>(1000, 500);
            TableChooserModel.TableRow row = null;
            
            // An empty filter matches every name
            if( filterName.length() == 0 )
            {
                // A null filter makes every row a name match and skips the matcher.
                filterName = null;
            }
            
            // Loop and the collapse the vector accordingly
            for( Iterator iter = currentDataVector.iterator(); iter.hasNext(); )
            {    
                row = (TableChooserModel.TableRow)iter.next();
                boolean filterMatch = false;
                boolean nameMatch = false;
                
                /*
                 * Either match on a schema exclusively or allow everything
                 */
                if( allSchemas ) {
                    filterMatch = true;
                }
                else
                {
                    // Without allSchemas only rows whose schema equals the owner schema pass; a
                    // null schema throws NullPointerException.
                    filterMatch = row.getSchema().equals(_ownerSchema);
                }
                
                /*
                 * pick the value to match for the requested column
                 */
                String nameComparer = "";
                if( filterName == null ) {
                    nameMatch = true;
                }
                else
                {
                    switch( filterColumn )
                    {
                    case SCHEMA_TABLE_NAME:
                        nameComparer = row.getSchemaTableName();
                        break;
                    case TYPE:
                        // this column filters on the bare table name
                        nameComparer = row.getTableName();
                        break;
                    case SCHEMA:
                        nameComparer = row.getSchema();
                        break;
                    default:
                        nameComparer = row.getSchemaTableName();
                        break;
                    }
                    nameMatch = filterMatcher.matches(nameComparer);
                }
                
                if( filterMatch && nameMatch )
                {
                    filteredData.add(row);
                }
            }
        }
        catch(Exception e)
        {
            throw e;
        }
        
        // The copy shares the TableRow objects of this model; only the vector is new.
        TableChooserModel filteredModel = new TableChooserModel(_ownerSchema,filteredData,_context);
        // The copy shows bare names only when it was filtered to the owner schema.
        filteredModel.setOwnerOnly(!allSchemas);
        
        return filteredModel;
    }

    /**
     * Reloads this model based on the logged in user and its related schema; this will clear the local data vector,
     * run the internal sql and set the row count
     * 
     * @param connection the dedicated Database connection to use
     * @throws Exception thrown if Database errors occur
     */
    public void load( Connection connection ) throws Exception
    {
        // Clearing first means a failed query leaves the model empty or partly filled.
        clear();
        if( _ownerOnly )
        {
            loadOwnerTablesAndViews(connection);
        }
        else
        {
            loadAccessableTablesAndViews(connection);
        }
        assert (_data != null) : "failed to load accessible tables, received a null collection";
        setRowCount( _data.size() );
    }

    /**
     * Runs the internal query to populate the Table Chooser model with the tables and views of the
     * included schemas and the owner schema.  The list of tables will be added to the _data vector.
     * 
     * @param connection a connection to be used to query the underlying database; good case is to use a DedicatedConnection with this call
     */
    @SuppressWarnings("unused")
    private void loadAccessableTablesAndViews(Connection connection) throws Exception
    {
        ResultSet rs = null;                        // used for jdbc result rows
        PreparedStatement ps = null;                // used for jdbc statement interface
        
        try
        {      
            StringBuilder sqlBuilder = new StringBuilder(); // used for building metadata sql
          
          sqlBuilder.append("select OWNER, TABLE_NAME, TYPE from ");
          sqlBuilder.append( "( ");
          
          sqlBuilder.append( "select OWNER, TABLE_NAME, 'TABLE' as TYPE ");
          sqlBuilder.append( "from ");
          sqlBuilder.append( "ALL_TABLES ");
          sqlBuilder.append( "where ");
          // Both placeholders are later replaced by the same schema predicate, which ends in AND
          // so the name filters can follow it.
          sqlBuilder.append( "<LIST_OF_SCHEMAS>  " );// placeholder for the schema filter
          sqlBuilder.append("TABLE_NAME NOT LIKE 'BIN$%'");
          sqlBuilder.append("AND TABLE_NAME NOT LIKE 'DM$%'");
          sqlBuilder.append("AND TABLE_NAME NOT LIKE 'DM4J$%'");
          sqlBuilder.append("AND TABLE_NAME NOT LIKE 'DR$%'");
          sqlBuilder.append("AND TABLE_NAME NOT LIKE 'DM$%'");
          // With '@' as escape, "@_" is a literal underscore while a bare "_" still matches any
          // one character.
          sqlBuilder.append(" ESCAPE '@' AND TABLE_NAME NOT LIKE 'Z__@___@___@___%'");
          sqlBuilder.append(" ESCAPE '@' AND TABLE_NAME NOT LIKE 'ODMNUM@_%'");
          sqlBuilder.append(" ESCAPE '@' AND TABLE_NAME NOT LIKE 'EUL_GW_%'");
          sqlBuilder.append(" ESCAPE '@' AND TABLE_NAME NOT LIKE 'SYS_IOT_%'");
          sqlBuilder.append(" ESCAPE '@' AND TABLE_NAME NOT LIKE 'ODMCAT@_%'");
          sqlBuilder.append(" ESCAPE '@' AND TABLE_NAME NOT LIKE 'ODMR$%'");
          // The trailing ESCAPE closes the last LIKE; the earlier LIKEs get theirs from the start
          // of the next append.
          sqlBuilder.append(" ESCAPE '@'  AND TABLE_NAME NOT LIKE 'DM$%' ESCAPE '@' ");
          sqlBuilder.append(" ");          
          if( !tablesOnly )
          {
              sqlBuilder.append("union all ");
              sqlBuilder.append("select OWNER, VIEW_NAME as TABLE_NAME, 'VIEW' as TYPE ");
              sqlBuilder.append("from ALL_VIEWS ");
              sqlBuilder.append("where ");
              sqlBuilder.append("<LIST_OF_SCHEMAS>  "); // placeholder for the schema filter
              sqlBuilder.append(" VIEW_NAME NOT LIKE 'DM$%' ");// table name filters
              sqlBuilder.append(" ESCAPE '@' AND VIEW_NAME NOT LIKE 'DR$%' ");// table name filters
              sqlBuilder.append(" ESCAPE '@' AND VIEW_NAME NOT LIKE 'ODMR$%'");
              sqlBuilder.append(" ESCAPE '@'  AND VIEW_NAME NOT LIKE 'DM4J$%'  ESCAPE '@' ");// table name filters
              sqlBuilder.append( " ) " );
          }
          else
          {
              // The subquery is closed in both branches so that the order by applies to the whole
              // union.
              sqlBuilder.append( " ) " );
          }
          
          sqlBuilder.append("order by OWNER, TABLE_NAME ");

          ListStructure ls = _tableChooserPrefenceSettings.getIncludedSchemaList(_connectionName);
          StringBuffer formattedList = new StringBuffer();
          
          Iterator iter = ls.iterator();
          String test = "";
          boolean isUserinList = false;
          int schemasSize = 0;
          while(iter.hasNext())
          {
              test = (String)iter.next();
              // Each schema is quoted and has its single quotes escaped because it is pasted into
              // the SQL text rather than bound.
              formattedList.append("'"+StringUtils.escapeSingleQuotesForSQL(test)+"'");
              ++schemasSize;
              
              if(iter.hasNext()) formattedList.append(",");
              if(test.compareTo(_ownerSchema) == 0 )
              {
                  isUserinList = true;
              }
          }
          // The owner schema is always added when the preference list lacks it, so the query
          // covers at least the owner.
          if(!isUserinList) 
          {
              // The comma is needed only when other schemas precede the owner; an empty list gives
              // just 'OWNER'.
              if(schemasSize > 0)
              {
                formattedList.append(",");
              }
              formattedList.append("'"+StringUtils.escapeSingleQuotesForSQL(_ownerSchema) +"'");
              ++schemasSize;
          }
          
          String schemaList = " ";
          // schemasSize is always at least 1 here, so the IN clause is always present.
          if( schemasSize > 0 )
          {
             schemaList = " OWNER IN ( " + formattedList.toString() + " ) AND ";
          }
                  
          ps = connection.prepareStatement(StringUtils.getReplacedString(sqlBuilder.toString(),"<LIST_OF_SCHEMAS>",schemaList));
          
          // Rows are fetched 1000 at a time to cut round trips on large catalogs.
          ps.setFetchSize(1000);
          rs = ps.executeQuery();
          
          TableRow row = null;
          while(rs.next())
          {
                row = new TableRow(rs.getString("OWNER"),rs.getString("TABLE_NAME"),rs.getString("TYPE"));
                _data.add(row);
          }
        }
        catch(Exception e)
        {
            throw e;
        }
        finally
        {
            // The result set is closed before its statement, and both are closed even when the
            // query throws.
            if( rs != null )
            {
                rs.close();
                rs = null;
            }
          
            if( ps != null )
            {
                ps.close();
                ps = null;
            }
        }
    }

    @SuppressWarnings("unused")
    private void loadOwnerTablesAndViews(Connection connection) throws Exception
    {
        ResultSet rs = null;                        // used for jdbc result rows
        PreparedStatement ps = null;                // used for jdbc statement interface
        
        try
        {      
            StringBuilder sqlBuilder = new StringBuilder(); // used for building metadata sql
          
          sqlBuilder.append("select TABLE_NAME, TYPE from ");
          sqlBuilder.append( "( ");
          
          sqlBuilder.append( "select TABLE_NAME, 'TABLE' as TYPE ");
          sqlBuilder.append( "from ");
          sqlBuilder.append( "USER_TABLES ");
          sqlBuilder.append( "where ");
          sqlBuilder.append(" TABLE_NAME NOT LIKE 'BIN$%'");
          sqlBuilder.append("AND TABLE_NAME NOT LIKE 'DM$%'");
          sqlBuilder.append("AND TABLE_NAME NOT LIKE 'DM4J$%'");
          sqlBuilder.append("AND TABLE_NAME NOT LIKE 'DR$%'");
          sqlBuilder.append("AND TABLE_NAME NOT LIKE 'DM$%'");
          sqlBuilder.append(" ESCAPE '@' AND TABLE_NAME NOT LIKE 'Z__@___@___@___%'");
          sqlBuilder.append(" ESCAPE '@' AND TABLE_NAME NOT LIKE 'ODMNUM@_%'");
          sqlBuilder.append(" ESCAPE '@' AND TABLE_NAME NOT LIKE 'EUL_GW_%'");
          sqlBuilder.append(" ESCAPE '@' AND TABLE_NAME NOT LIKE 'SYS_IOT_%'");
          sqlBuilder.append(" ESCAPE '@' AND TABLE_NAME NOT LIKE 'ODMCAT@_%'");
          sqlBuilder.append(" ESCAPE '@' AND TABLE_NAME NOT LIKE 'ODMR$%'");
          sqlBuilder.append(" ESCAPE '@'  AND TABLE_NAME NOT LIKE 'DM$%' ESCAPE '@' ");
          sqlBuilder.append(" ");          
          if( !tablesOnly )
          {
              sqlBuilder.append("union all ");
              sqlBuilder.append("select VIEW_NAME as TABLE_NAME, 'VIEW' as TYPE ");
              sqlBuilder.append("from USER_VIEWS ");
              sqlBuilder.append("where ");
              sqlBuilder.append("  VIEW_NAME NOT LIKE 'DM$%' ");// table name filters
              sqlBuilder.append(" ESCAPE '@' AND VIEW_NAME NOT LIKE 'DR$%' ");// table name filters
              sqlBuilder.append(" ESCAPE '@' AND VIEW_NAME NOT LIKE 'ODMR$%'");
              sqlBuilder.append(" ESCAPE '@'  AND VIEW_NAME NOT LIKE 'DM4J$%'  ESCAPE '@' ");// table name filters
              sqlBuilder.append( " ) " );
          }
          else
          {
              sqlBuilder.append( " ) " );
          }
          
          sqlBuilder.append("order by TABLE_NAME ");

          ps = connection.prepareStatement(sqlBuilder.toString());
          ps.setFetchSize(1000);
          rs = ps.executeQuery();
          
          TableRow row = null;
          while(rs.next())
          {
                // USER_TABLES and USER_VIEWS have no owner column, so every row is stamped with
                // the owner schema.
                row = new TableRow(_ownerSchema,rs.getString("TABLE_NAME"),rs.getString("TYPE"));
                _data.add(row);
          }
        }
        catch(Exception e)
        {
            throw e;
        }
        finally
        {
            if( rs != null )
            {
                rs.close();
                rs = null;
            }
          
            if( ps != null )
            {
                ps.close();
                ps = null;
            }
        }
    }
    
    /**
     * Over-ridden from GenericBaseTableModel to compute each column value from the row data.  In owner only mode,
     * the schema is only displayed with the table when it differs from the owner schema; otherwise the
     * schema.tablename is displayed.
     */
    public Object getValueAt( int rowIndex, int columnIndex )
    {
        Object returnValue = null;
        assert ( columnIndex >= 0 && columnIndex < getColumnCount() ) : "column out of bounds!";
        assert ( rowIndex >= 0 && rowIndex < getRowCount() ) : "row out of bounds!";
        
        TableRow targetRow = _data.get( rowIndex );
        
        switch ( columnIndex )
        {
            case SCHEMA_TABLE_NAME:
            {
                // In owner only mode the owner's tables show as bare names and any other schema
                // keeps its prefix; with a null owner schema every name is bare.
                if( isOwnerOnly() )
                {
                    if( _ownerSchema != null )
                    {
                        // A row with a null schema throws NullPointerException here.
                        if( _ownerSchema.compareTo(targetRow._schema) == 0 )
                        {
                            returnValue = targetRow.getTableName();
                        }
                        else
                        {
                            returnValue = targetRow.getSchemaTableName();
                        }
                    }
                    else
                    {
                        returnValue = targetRow.getTableName();
                    }
                }
                else
                {
                    returnValue = targetRow.getSchemaTableName();
                }
                break;
            }
            case TYPE:
            {
                returnValue = targetRow.getType();
                break;
            }
            case SCHEMA:
            {
                returnValue = targetRow.getSchema();
                break;
            }
            /**
             * Not a displayed column; gives the bare table name.
             */
            case TABLE_NAME:
            {
                returnValue = targetRow.getTableName();
                break;
            }
            default:
            {
                // With assertions disabled an unknown column returns null.
                assert (false) : "Out of bounds column when accessing list of tables";
            }
        }
        return returnValue;
    }
    
    /**
     * Overriden to insure other classes can get access to the row data calculated for the columns
     * @return a reference to the vector holding our data
     */
    public Vector<TableRow> getDataVector() {
        return _data;
    }
    
    /**
     * Sets the ownerOnly flag for this table model.  If the flag is true, then
     * that means the mode is set to only show tables and view from the
     * logged in user (the same of which is used to instantiate this model).  If
     * the user initiates a "ALL" search, a new model will be created that is similar
     * to this one; this data model will then be used to filter its list for the names
     * matching the filter and all others not belonging to the logged in user will be
     * added.
     * @param value the value to set the flag to
     */
    public void setOwnerOnly(boolean value) {
        _ownerOnly = value;
    }
    
    /**
     * Gets the owner mode flag for this table model.  If the flag is true, then
     * that means the mode is set to only show tables and view from the
     * logged in user (the same of which is used to instantiate this model).  If
     * the user initiates a "ALL" search, a new model will be created that is similar
     * to this one; this data model will then be used to filter its list for the names
     * matching the filter and all others not belonging to the logged in user will be
     * added.
     */
    public boolean isOwnerOnly()
    {
        return _ownerOnly;
    }

    /**
     * Gets the value set by the user in the constructor
     * @return the owner schema value
     */
    public String getOwnerSchema()
    {
        return _ownerSchema;
    }
    
    /**
     * Sets the flag as to whether or not the sql
     * queries in this table model are tables only.  If this is true, then
     * views will NOT be returned in the query
     * @param value true to load tables only
     */
    public void setTablesOnly(boolean value)
    {
        tablesOnly = value;
    }
    
    /**
     * Convienence method to determine if the tables_only state is set
     * @return true if tables only, false otherwise
     */
    public boolean isTablesOnly()
    {
        return tablesOnly;
    }
    
    /**
     * Personalized struct based on this generic table chooser for dealing with schema.table elements
     * 
     */
    public static class TableRow
    {
        /** the schema of this schema.tablename entry */
        private String _schema;

        /** <code>_tableName</code> is the table name in schena.tablename */
        private String _tableName;

        /** The object type of this item (TABLE or VIEW) */
        private String _type;

        /** Type value for a table */
        public static String TYPE_TABLE = "TABLE";
        
        /** Type value for a view */
        public static String TYPE_VIEW = "VIEW";

        public TableRow( String schema, String tableName, String type)
        {
            super();
            _schema = schema;
            _tableName = tableName;
            _type = type;
        }
        
        // define getters/setters for this entity
        
        /**
         * Set the schema name for this entry
         * @param newSchema a string thats represents a valid schema in the system
         */
        public void setSchema( String newSchema )
        {
            _schema = newSchema;
        }

        /**
         * Gets the schema for this entry
         * @return the schema, as a string [could be empty]
         */
        public String getSchema()
        {
            // toString on a null field throws NullPointerException, so rows must be built with
            // non-null values before these getters are called.
            return _schema.toString();
        }

        /**
         * Set the table name for this entry
         * @param newTableName a string thats represents a valid table name in the supposed schema the user claims
         */
        public void setTableName( String newTableName )
        {
            _tableName = newTableName;
        }

        /**
         * Gets the table name for this entry
         * @return the table name, as a string [could be empty]
         */
        public String getTableName()
        {
            return _tableName.toString();
        }
        
        /**
         * Set the type for this entry
         * @param newType a string thats represents a valid type in the system
         */
        public void setType( String newType )
        {
            _type = newType;
        }

        /**
         * Gets the type for this entry
         * @return the type, as a string [could be empty]
         */
        public String getType()
        {
            return _type.toString();
        }

        // notes ... a few methods to get to the schema.table representation of this
        
        /**
         * Gets the compound schema.tablename entry from this entity
         * @return a string containing schema.tablename
         */
        public String getSchemaTableName()
        {
            return this.getSchema() + "." + this.getTableName();
        }
        
        /**
         * Returns the schema name directly followed by the table name, without a separator.
         * @return a String combining the schema name and table name
         */
        public String getMungedSchemaTableName() {
          // There is no separator, so "AB"+"C" and "A"+"BC" both give "ABC".
          return this.getSchema() + this.getTableName();
        }
        
        /**
         * Two TableRow objects are equal when their schema, table name and type are equal
         */
        public boolean equals(Object obj)
        {
            boolean returnValue = false;
            
            try
            {
                if( obj == null )
                {
                    return returnValue;
                }
                
                // A non-TableRow argument fails this cast and is reported as unequal.
                TableRow assimilated = (TableRow)obj;

                // Fields are compared directly so that null fields compare equal instead of
                // throwing as the getters would; hashCode is not overridden, so hash-based
                // collections do not follow this equality.
                if( ( assimilated._schema == null && this._schema == null || assimilated._schema != null && assimilated._schema.equals(this._schema)) &&
                    ( assimilated._tableName == null && this._tableName == null || assimilated._tableName != null && assimilated._tableName.equals(this._tableName) ) &&
                    ( assimilated._type == null && this._type == null || assimilated._type !=null && assimilated._type.equals(this._type) ) )
                    {
                        returnValue = true;
                    }
            }
            catch ( ClassCastException cce )
            {
                returnValue = false;
            }
            
            return returnValue;
        }
        
    }
    
}
