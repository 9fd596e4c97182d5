/*
 * Represents one entry in an extract list: a database object, a query taken from a result grid, or
 * a pre- or post-script file. Each entry carries its selection flags, its source and destination
 * connection names, and a reference to the shared ExtractListModel, which supplies the DDL format,
 * the LOB setting and the global filter. The export SELECT for data is built lazily: the first
 * call to a SQL, column or where getter runs dataPrepare, which builds the SQL for a DB object or
 * a grid query and trims the column list. The entry also produces DDL text (create or copy, drop,
 * truncate, enable or disable constraints) and an XML fragment that describes it.
 */
package oracle.dbtools.raptor.extract.models;

import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JTable;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.parser.plsql.TabCol;
import oracle.dbtools.raptor.controls.grid.IResultSetTableModel;
import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.controls.grid.ResultSetTableModel;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.extract.ExtractResources;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.DBException;

/**
 * Many methods dereference _listModel and, for DDL, _dbo, so an entry built with a null model, or
 * without a DB object, fails on those calls.
 */
public class ExtractObject{
    /**
     * Values for the ddlType argument of getDDL. getDDLCreate checks only for COPY_DDL; any other
     * string produces script DDL.
     */
    public static String COPY_DDL = "COPY";
    public static String SCRIPT_DDL = "SCRIPT";
    
	/**
	 * Entry kinds stored in _type. As command codes for getDDL, all four of these produce create
	 * DDL.
	 */
	public static final int TYPE_DBO       = 0;
	public static final int TYPE_QUERY     = 1;
	public static final int TYPE_PRESCRIPT = 2;
    public static final int TYPE_POSTSCRIPT= 3;
    
    /**
     * Flags set by callers through the isXxx(boolean) overloads. Inside this class only
     * _isDataPrepared, _isExtractMeta, _isExtractData and _isSelectedFile are read.
     */
    private boolean _isExtractMeta = false;
    private boolean _isExtractData = false;
    private boolean _isPreSelected = false;
    private boolean _isSelectedMeta= false;
    private boolean _isSelectedData= false;
    private boolean _isSelectedFile= false;
    private boolean _isDataObject  = false;
    private boolean _isDataPrepared= false;
    private boolean _isExistsSource  = false;    
    private boolean _isExistsDest    = false;    

    /**
     * Shared list model. It supplies the connection names at construction, plus the DDL format,
     * the global where, the LOB setting and the query/object mode.
     */
    private ExtractListModel  _listModel;    
    private int         _type        = TYPE_DBO;
    private DBObject    _dbo;
    private URL         _url;
    private String      _sourceConnName = "";
    private String      _destConnName = "";
    private String      _sourceConnUser = "";
    private String      _destConnUser = "";
    /**
     * Cached by setSourceConnName from the connection name. They pick the derived-table syntax
     * (alias "as t" or none) and the column-scrub path.
     */
    private boolean     _isSourceConnOracle;
    private boolean     _isSourceConnTimesTen;
    /**
     * After preparation this is "*", which makes getSqlForVisibleCols return _sql unchanged. Any
     * other value makes it select these columns from the wrapped _sql.
     */
    private String      _columns;
    /**
     * Two result pairs from the column scrub: one computed with LOB columns allowed, one with them
     * excluded. isEmptySelect and isExcludedColumns choose a pair by isAllowLobs at call time.
     */
    private boolean     _isLobsEmptySelect; 
    private boolean     _isNoLobsEmptySelect; 
    private boolean     _isLobsExcludedColumns; 
    private boolean     _isNoLobsExcludedColumns; 
    /**
     * Per-object filter held without its leading WHERE keyword. getFinalWhere joins it with the
     * model's global filter.
     */
    private String      _objectWhere = ""; 
    private JTable      _table;    
    private String      _tableName;    
    private List<?>     _bindList;
    private Map<String,?> _bindMap;
    /**
     * _rawSql holds the wrapped query before column scrubbing and serves as the fallback when
     * scrubbing leaves no columns. _sql is the current export query, and _sqlLobs and _sqlNoLobs
     * are the two scrubbed variants.
     */
    private String      _rawSql;
    private String      _sql;
    private String      _sqlLobs; 
    private String      _sqlNoLobs; 
    private boolean     _isVertical = false; 
    /**
     * When false, finalizeSqlForQuery only surrounds the query with newlines instead of wrapping
     * it in another select.
     */
    private boolean     _isSqlExtendable = true;
    private HashMap<String,Object> _extendedProperties = new HashMap<String,Object>();
    /**
     * Names of the destination table's 'R' constraints. They are loaded on the first constraint
     * DDL request and reused afterwards, even when the list is empty.
     */
    private ArrayList<String> _destConstraints;
    /**
     * Its formatting is set again from the list model in init, in setListModel and at the start of
     * getDDLCreate, so generation uses the latest model format.
     */
    private DDLGenerator _gen = DDLGenerator.getInstance();
    
    /**
     * init runs first so the connection names and their type flags are set before the DBObject is
     * derived from the URL.
     */
    public ExtractObject(URL dboURL, ExtractListModel model){
        super();
        init(model);
        _url = dboURL;
        _dbo = new DBObject(dboURL);
    	
    }

    /**
     * The URL is taken from the DBObject, so dbo must be non-null.
     */
    public ExtractObject(DBObject dbo, ExtractListModel model){
        super();
        init(model);
    	setDBObject(dbo);
    
    }
    
    /**
     * A grid-based query entry. It has no DBObject or URL, and its name comes from the grid's
     * default export name or a resource default.
     */
    public ExtractObject(JTable table, ExtractListModel model){
	  super();
      init(model);
	  _table = table;
	  _tableName = getInternalTableName();
	  _type = ExtractObject.TYPE_QUERY;
    }
    
    /**
     * Used for script entries that have no object. _dbo and _url stay null until they are set.
     */
    public ExtractObject(int type, ExtractListModel model){
        super();
        init(model);
        _type = type;
    }    
    
    /**
     * Used by clone. It leaves the list model null and the connection names empty until the
     * setters fill them in.
     */
    private ExtractObject(){
        super();
    }
    
    /**
     * Also pushes the model's DDL format into the generator. A null model is stored but skips that
     * step.
     */
    public void setListModel(ExtractListModel listModel){
        _listModel = listModel;
        if( _listModel != null){
        	_gen.setFormating(_listModel.getDDLFormat());
        }
    }
    
	public int getType() {
		return _type;
	}
	
    public void setType(int extractType) {
        _type = extractType;
    }    
    
    public boolean isExistsSource(){
        return _isExistsSource;
    }
    /**
     * Setter overload, paired with the getter of the same name above.
     */
    public void isExistsSource(boolean flag){
        _isExistsSource = flag;
    }    
    public boolean isExistsDest(){
        return _isExistsDest;
    }
    public void isExistsDest(boolean flag){
        _isExistsDest = flag;
    } 
    
	/**
	 * Uses SCRIPT_DDL, so copy-style DDL is only produced through the two-argument form.
	 */
	public String getDDL(int command){
	   return getDDL(command, ExtractObject.SCRIPT_DDL);
	}	
	
	/**
	 * Codes 0 to 3 give create DDL, 4 drop, 5 truncate, 6 enable constraints and 7 disable
	 * constraints. Any other code returns an empty string.
	 */
	public String getDDL(int command, String ddlType){
		switch (command) {
		case TYPE_DBO:
			return getDDLCreate(ddlType);
		case TYPE_QUERY:
			return getDDLCreate(ddlType);
		case TYPE_PRESCRIPT:
			return getDDLCreate(ddlType);
        case TYPE_POSTSCRIPT:
            return getDDLCreate(ddlType);
		case 4:
			return getDDLDrop();
		case 5:
			return getDDLTruncate();
		case 6:
			return getDDLEnableConstraints();
		case 7:
			return getDDLDisableConstraints();
		default:
			return new String("");
		}
	}
    
    /**
     * Free-form property bag. A missing key returns null, and putting an existing key replaces its
     * value.
     */
    public Object getPropertyValue(String key){
        return  _extendedProperties.get(key);
    }
    
    public void setProperty(String key, Object value){
        _extendedProperties.put(key, value);
    }
    
    public Set<String> getPropertyKeySet(){
        return _extendedProperties.keySet();
    }
    
    public void isExtractMetaData(boolean flag){
        _isExtractMeta = flag;
    }
    
    public boolean isExtractMetaData(){
        return _isExtractMeta;
    }    
 
    public void isExtractData(boolean flag){
        _isExtractData = flag;
    }
    
    public boolean isExtractData(){
        return _isExtractData;
    }  
    
    public void isPreSelected(boolean flag){
        _isPreSelected = flag;
    }
    
    public boolean isPreSelected(){
        return _isPreSelected;
    }  
     
    public void isSelectedMetaData(boolean flag){
        _isSelectedMeta = flag;
    }
    
    public boolean isSelectedMetaData(){
        return _isSelectedMeta;
    }    
 
    public void isSelectedData(boolean flag){
        _isSelectedData = flag;
    }
    
    public boolean isSelectedData(){
        return _isSelectedData;
    }    
    
    public void isSelectedFile(boolean flag){
        _isSelectedFile = flag;
    }
    
    public boolean isSelectedFile(){
        return _isSelectedFile;
    }   
    
    public void isDataObject(boolean flag){
        _isDataObject = flag;
    }
    
    public boolean isDataObject(){
        return _isDataObject;
    }  
    
    public void isDataPrepared(boolean flag){
        _isDataPrepared = flag;
    }
    
    public boolean isDataPrepared(){
        return _isDataPrepared;
    }  
    
    public URL getUrl(){
        return _url;
    }    
    public void setUrl(URL url){
        _url = url;
    }
    
    public String getSourceConnName() {
		return _sourceConnName;
	}
    
    /**
     * The user name is read only when the lock on the connection was obtained, and the lock is
     * released only in that case. A null connection, a refused lock or any exception all return
     * "", and the exception is logged.
     */
    private String getConnectionUser(Connection connection) {
        String name = "";
        boolean needsUnlock = false;
        try {
            needsUnlock = connection != null && Connections.getInstance().lock(connection, true);
            if (needsUnlock) {
                name = connection.getMetaData().getUserName();
            }
        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName())
                .log(Level.WARNING, 
                     e.getStackTrace()[0].toString(), 
                     e);
        } finally {
            if (connection != null && needsUnlock) {
                Connections.getInstance().unlock(connection);
            }
        }
        return name;
    }
    
    /**
     * For a null or empty name the Oracle/TimesTen flags keep their previous values, which on a
     * new object are false.
     */
    public void setSourceConnName(String sourceConnName){
    	_sourceConnName = sourceConnName;
    	if(_sourceConnName!=null && _sourceConnName.length()>0){
    	   _isSourceConnOracle    = Connections.getInstance().isOracle(_sourceConnName);
    	   _isSourceConnTimesTen = Connections.getInstance().isTimesTen(_sourceConnName);
    	}
    }    
    
    /**
     * Does nothing for an empty name. A failed connection lookup is logged and leaves the cached
     * user unchanged.
     */
    public void setSourceConnUserName(){
        if(_sourceConnName!=null && _sourceConnName.length()>0){
        
      	  try {
              _sourceConnUser = getConnectionUser( Connections.getInstance().getConnection(_sourceConnName));
		  } catch (DBException e) {
              Logger.getLogger(this.getClass().getName())
                  .log(Level.WARNING, 
                       e.getStackTrace()[0].toString(), 
                       e);
		  }
      	 }
    } 
    
    /**
     * Returns null when the lookup throws. Callers must handle null.
     */
    public Connection getSourceConn(){
    	try {
			return Connections.getInstance().getConnection(_sourceConnName);
		} catch (DBException e) {
            Logger.getLogger(this.getClass().getName())
                .log(Level.WARNING, 
                     e.getStackTrace()[0].toString(), 
                     e);
		}
    	return null;  
    }  
     
    /**
     * The lookup is repeated on each call while the cached user is still empty. Example: user APP
     * with quotedFlag true returns "APP" wrapped in double quotes.
     */
    public String getSourceConnUser(boolean quotedFlag) {
        if (_sourceConnUser.length()==0) setSourceConnUserName();
        return quotedFlag ? '"'+_sourceConnUser+'"' : _sourceConnUser;
    }

    public String getDestConnName() {
        return _destConnName;
    }

    public void setDestConnName(String destConnName) {
        this._destConnName = destConnName;
    }
    
    /**
     * Same pattern as setSourceConnUserName, applied to the destination connection.
     */
    public void setDestConnUserName(){
        if(_destConnName!=null && _destConnName.length()>0){
        
      	  try {
              _destConnUser = getConnectionUser( Connections.getInstance().getConnection(_destConnName));
		  } catch (DBException e) {
              Logger.getLogger(this.getClass().getName())
                  .log(Level.WARNING, 
                       e.getStackTrace()[0].toString(), 
                       e);
		  }
      	 }
    } 
    
    /**
     * Returns null when the lookup throws, and the error is logged.
     */
    public Connection getDestConn(){
    	try {
			return Connections.getInstance().getConnection(_destConnName);
		} catch (DBException e) {
            Logger.getLogger(this.getClass().getName())
                .log(Level.WARNING, 
                     e.getStackTrace()[0].toString(), 
                     e);
		}
    	return null;  
    }

    /**
     * Looks the destination user up lazily in the same way as getSourceConnUser, and quotes it on
     * request.
     */
    public String getDestConnUser(boolean quotedFlag) {
        if (_destConnUser.length()==0) setDestConnUserName();
        return quotedFlag ? '"'+_destConnUser+'"' : _destConnUser;
    }
    
    public ExtractListModel getListModel(){
        return _listModel;
    }  

    /**
     * The flag is set first because getSqlForVisibleCols, called below, also checks it and would
     * otherwise re-enter this method. An entry that is neither TYPE_DBO nor in a query-mode model
     * gets no SQL, and _sql stays null.
     */
    private void dataPrepare(){
        _isDataPrepared = true;
        if(_type == TYPE_DBO){
            initSqlForDBO();
            scrubColList(null);
            // Resets both values, so a setColumns or setWhere made before the first lazy
            // preparation is overwritten here.
            _columns = "*";                
            _objectWhere = "";
            // For TimesTen sources with no grid, a result table is built from the visible-column
            // SQL and kept as _table even if opening it failed.
            if(_table==null){
                if( _isSourceConnTimesTen){
                    ResultSetTable rsTable = new ResultSetTable();
                    rsTable.setQuery(getDBObject().getConnectionName(), 
                                     getSqlForVisibleCols(), 
                                     getBindList(),
                                     getBindMap());
                    try {
                        rsTable.open(false);
                    }  catch (Exception e) {
                        Logger.getLogger(this.getClass().getName())
                            .log(Level.WARNING, 
                                 e.getStackTrace()[0].toString(), 
                                 e);
                    }
                    _table = rsTable;
                }
            }
        } else if(_listModel.isTypeQuery()){
            initSqlForQuery();
            scrubColList(_table);
            finalizeSqlForQuery();
            _columns = "*";                
            _objectWhere = "";
        }
    }
    
    public String getColumns() {
	    if(!_isDataPrepared) dataPrepare();	    
		return _columns;
	}

	public void setColumns(String columns) {
		this._columns = columns;
	}

	public String getWhere() {
	    if(!_isDataPrepared) dataPrepare();
		return _objectWhere;
	}

    /**
     * Strips a leading "where " keyword in any case. Example: "  WHERE id > 5" is trimmed, "where"
     * is found at index 0, and "id > 5" is stored. If "where" is absent or appears later (index -1
     * or above 0), the original untrimmed text is kept. Math.min turns a bare "where" into "". A
     * null argument throws at trim.
     */
    public void setWhere(String objectWhere) {
        String trimmedWhere = objectWhere.trim();
        int i = trimmedWhere.toLowerCase().indexOf("where");
        if(i != 0)
            this._objectWhere = objectWhere;
        else 
            this._objectWhere = trimmedWhere.substring(Math.min(i+6, trimmedWhere.length()));
    }
    
    public String getSql() {
        if(!_isDataPrepared) dataPrepare();
        return _sql;
    }
    
    /**
     * getFinalWhere already starts with " where ", so the result is the SQL, a space, then " where
     * ..." when a filter exists.
     */
    public String getFinalSQL() {
        return getFinalWhere().length() > 0 ? 
               getSql()+" "+getFinalWhere() : 
               getSql();
    } 
    
    /**
     * Reads _objectWhere directly, so it does not trigger preparation. Example: object filter
     * "a=1" and global "b=2" give " where a=1 and b=2". With only the global filter the result is
     * " where b=2", and with both empty it is "".
     */
    public String getFinalWhere() {
        String globalWhere = _objectWhere;
        if (_listModel.getGlobalWhere().length() != 0) {
            if (globalWhere.length() != 0) {
                globalWhere = globalWhere + " and ";
            }
            globalWhere = globalWhere + _listModel.getGlobalWhere();
        }
        
        return globalWhere.length() > 0 ? " where " + globalWhere : globalWhere;
    }  

    public void setSql(String objectSql) {
        this._sql = objectSql;
    }

    public String getRawSql() {
        if(!_isDataPrepared) dataPrepare();
        return _rawSql;
    }

    public void setRawSql(String objectRawSql) {
        this._rawSql = objectRawSql;
    }

    /**
     * The LOB setting is read now, while _sql was chosen at preparation time, so the two can
     * differ if the setting changes in between.
     */
    public boolean isEmptySelect() {
        if(!_isDataPrepared) dataPrepare();
		return _listModel.isAllowLobs() ? _isLobsEmptySelect  : _isNoLobsEmptySelect ;
	}

    public boolean isExcludedColumns() {
        if(!_isDataPrepared) dataPrepare();
		return _listModel.isAllowLobs() ? _isLobsExcludedColumns  : _isNoLobsExcludedColumns ;
	}
	
    public boolean isSqlExtendable() {
        if(!_isDataPrepared) dataPrepare();
        return _isSqlExtendable;
    }
	
	/**
	 * Example: with _columns "A,B" and a source that is neither Oracle nor TimesTen, the result is
	 * "select A,B from (<_sql>) as t".
	 */
	public String getSqlForVisibleCols() {
        if(!_isDataPrepared) dataPrepare();
        return _columns != "*" ? "select " + _columns + calculateFrom(_sql) : _sql;
    }
	
	public List<?> getBindList() {
		return _bindList;
	}

	public void setBindList(List<?> bindList) {
		this._bindList = bindList;
	}	
	
	public Map<String, ?> getBindMap() {
		return _bindMap;
	}

	public void setBindMap(Map<String, ?> bindMap) {
		this._bindMap = bindMap;
	}
	
    public JTable getTable() {
        return _table;
    }

    public void setTable(JTable table) {
        _table = table;
    }  
    
    /**
     * A ResultSetTableModel grid with null SQL counts as dirty. A grid with SQL is dirty only when
     * a final filter exists and the grid's SQL differs from getFinalSQL. Every other case is not
     * dirty. getFinalSQL may trigger preparation.
     */
    public boolean isTableDirty() {
        if (_table != null) {
            if (_table.getModel() != null) {
                if (_table.getModel() instanceof ResultSetTableModel) {
                    if ( ((ResultSetTableModel)_table.getModel()).getSql() != null) {
                        if (getFinalWhere().length() != 0) {
                            if (((ResultSetTableModel)_table.getModel()).getSql().equals(getFinalSQL())) {
                                return false;
                            }
                            return true;
                        }
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }      
	
    /**
     * For DB objects the name is built each time from the object and is schema-qualified when the
     * format asks for a schema. Otherwise the stored name is returned.
     */
    public String getTableName() {
        if(_dbo != null){
        	if(_listModel.getDDLFormat() != null && _listModel.getDDLFormat().getSchema()) {
        		return DBUtil.addDoubleQuote(_dbo.getSchemaName()) + "." + DBUtil.addDoubleQuote(_dbo.getObjectName());
        	}	else {
        		return DBUtil.addDoubleQuote(_dbo.getObjectName());        		
        	}
        }
        return _tableName;
    }

    public void setTableName(String tableName) {
        _tableName = tableName;
    }	
	
    /**
     * Linear scan. The list element type is ExtractObject, so the URL-comparing
     * equals(ExtractObject) overload below is the one called.
     */
    public boolean isInList(List<ExtractObject> objectsList){
        boolean found = false;
        for(ExtractObject obj:objectsList){
            if(this.equals(obj)) {
                found = true;
                break;
            }
        }
        return found;
    }

    // Compare ExtractObject url to ExtractObject url
    public boolean equals(ExtractObject obj){
        // Needs a non-null URL on this entry. Entries built from a table or from a type alone have
        // none unless setUrl is called.
        if(this.getUrl().equals(obj.getUrl())){
            return true;
        } else {
        return false;
        }
    }
    
    public DBObject getDBObject() {
		return _dbo;
	}

    /**
     * DB objects get their name and URL icon. Grid entries get only their name, and any other
     * entry gets an empty label.
     */
    public JLabel getLabel() {
        JLabel objectLabel = new JLabel();
        if ((_dbo != null) ) { 
            objectLabel.setText(_dbo.getObjectName());
            objectLabel.setIcon(DBURLFormatHelper.getIcon(_dbo.getURL()));
        } else if (_table != null && _tableName != null) {
            objectLabel.setText(_tableName);
        }
        
         
        return objectLabel; 
    }		

    /**
     * Oracle and TimesTen sources get an unaliased derived table. Others get the alias "as t".
     * Preparation may run first.
     */
    public String calculateFrom(String xsql) {
        if(!_isDataPrepared) dataPrepare();
        return (_isSourceConnOracle || _isSourceConnTimesTen) ? " from (" + xsql + ")" : " from (" + xsql + ") as t";
    }
	
    /**
     * Example: schema S and object O on an Oracle source give "select * from (select * from S.O)",
     * with both names quoted by addDbQuotes. The dictionary of the DBObject becomes the bind map.
     */
    private void initSqlForDBO(){  
		setBindMap(getDBObject().getDictionary());
		String name = DBUtil.getInstance(_sourceConnName).addDbQuotes(getDBObject().getObjectName());
        if (_isSourceConnOracle || _isSourceConnTimesTen) {
            _sql = "select * from (select * from " + getSchema() + "." + name + ")";
        } else {
            // When the schema is null on other sources, the bare object name is quoted with
            // addDoubleQuote instead of the per-connection quoting.
            if (getSchema()!=null) {
                _sql = "select * from (select * from " + getSchema() + "." + name + ") as t";
            } else {
                _sql = "select * from (select * from " + DBUtil.addDoubleQuote(getDBObject().getObjectName()) + ") as t";                
            }

        }
        // Kept before scrubbing so scrubColList can fall back to the unscrubbed query.
        _rawSql = _sql;
        
        // TimesTen DB-object queries are marked not extendable.
        if (_isSourceConnTimesTen) {
        	_isSqlExtendable = false;
        }
    }

    /**
     * Returns null when the object has no schema, and callers test for that.
     */
    private String getSchema() {
        return getDBObject().getSchemaName() == null ? null :
               DBUtil.getInstance(_sourceConnName).addDbQuotes(getDBObject().getSchemaName());
    }

  	/**
  	 * Oracle, non-TimesTen sources go to the TabCol column scrub. Every other source goes to the
  	 * bind-preparation path. Failures in either path are logged and leave _sql as it was.
  	 */
  	private void scrubColList(JTable table){
  	    if(_isSourceConnOracle && !_isSourceConnTimesTen) {
          try {
              TabCol cols = new TabCol(_sourceConnName);
              // Giving TabCol the grid's result-set model lets it take the columns from there
              // rather than from _sql alone.
              if(table != null && table.getModel() instanceof IResultSetTableModel){
                  cols.resultSet = (IResultSetTableModel)table.getModel();
              }
              // The same column descriptions are scrubbed twice. First only pseudo-columns are
              // excluded, giving the LOB-allowed variant. Then LOB types are added to the
              // exclusions, giving the no-LOB variant. Swapping this order would make both
              // variants exclude LOBs.
              ArrayList colDescs = cols.fetchColumns(_sql);
              cols.colTypesToExclude = new ArrayList<String>();
              cols.colNamesToExclude = new ArrayList<String>();
              cols.colNamesToExclude.add("ORA_ROWSCN");
              cols.colNamesToExclude.add("ROWID");
              cols.colTypesToExclude = new ArrayList<String>();
              _sqlLobs = cols.disambiguate(colDescs);
              _isLobsEmptySelect = cols.isEmptySelect(); 
              _isLobsExcludedColumns = cols.excludedColumns();
              cols.colTypesToExclude.add("BLOB");
              cols.colTypesToExclude.add("CLOB");
              cols.colTypesToExclude.add("NCLOB");
              _sqlNoLobs = cols.disambiguate(colDescs);
              _isNoLobsEmptySelect = cols.isEmptySelect(); 
              _isNoLobsExcludedColumns = cols.excludedColumns();  
              // If the no-LOB scrub leaves no columns, the raw query is used when nothing was
              // excluded. Otherwise the no-LOB SQL becomes empty.
              if(cols.isEmptySelect()) {
                  if (!cols.excludedColumns())
                      _sqlNoLobs = _rawSql;
                  else
                      _sqlNoLobs = "";
              }
              // Chosen by the LOB setting at preparation time.
              _sql =  _listModel.isAllowLobs() ? _sqlLobs : _sqlNoLobs;
          } catch (Exception e)  {
              Logger.getLogger(this.getClass().getName())
                  .log(Level.WARNING, 
                       e.getStackTrace()[0].toString(), 
                       e);
          }          
          
        } else {
          // Runs only when there is no result-set grid. It rewrites _sql for the bind style (map
          // or list), executes it, and closes the statement and result set in finally. The
          // connection lock is released only if it was obtained.
          boolean lock = false;
          PreparedStatement st = null;
          ResultSet resultSet = null;
          boolean isDBOResultSet = false;
          try {
              lock = Connections.getInstance().lock(_sourceConnName);
              DBUtil dbUtil = DBUtil.getInstance(_sourceConnName);
              if(table == null || !(table.getModel() instanceof IResultSetTableModel)) {
                  isDBOResultSet = true;
                  if(_bindMap != null && !_bindMap.isEmpty()){
                      _sql = dbUtil.prepareNonOracleSql(_sql, _bindMap).getSQL();
                      st = Connections.getInstance().getConnection(_sourceConnName).prepareStatement(_sql);
                  } else if(_bindList != null && !_bindList.isEmpty()){
                      _sql = dbUtil.prepareNonOracleSql(_sql);
                      st = Connections.getInstance().getConnection(_sourceConnName).prepareStatement(_sql);
                      DBUtil.bind(st, _bindList);
                  }
                  resultSet = st.executeQuery();
              }
          } catch (Exception e) {
              Logger.getLogger(this.getClass().getName())
                  .log(Level.WARNING, 
                       e.getStackTrace()[0].toString(), 
                       e);
          } finally {
              if (lock) {
                  Connections.getInstance().unlock(_sourceConnName);
              }
              try {
                  if (st != null) {
                      st.close();
                  }
              } catch (SQLException throwables) {
              }
              try {
                  if (isDBOResultSet && resultSet != null) {
                      resultSet.close();
                  }
              } catch (SQLException throwables) {
              }
          }
        }
	}
  
    /**
     * Does nothing unless the grid model is an IResultSetTableModel, so _sql otherwise stays null.
     * Errors are logged and leave the fields set so far.
     */
    private void initSqlForQuery(){
		StringBuilder sqlCols = new StringBuilder();
        if(_table.getModel() instanceof IResultSetTableModel){
            try {
                _isVertical = ((IResultSetTableModel)_table.getModel()).isVerticalDisplay();
                _sql = ((IResultSetTableModel)_table.getModel()).getModifiedSql();
                boolean isConnectByLevel = false;
                String colName = null; 
                int colCount;
                // In vertical display, JTable columns do not match result columns, so names come
                // from the result set metadata, which is 1-based, hence i+1.
                if (_isVertical == false ) {
                    colCount = _table.getColumnCount();
                } else {
                     colCount = ((IResultSetTableModel)_table.getModel()).getResultSetMetaData().getColumnCount();                     
                }
                for(int i = 0; i < colCount; i++) {
                    if (_isVertical == false ) {
                        colName =  _table.getColumnName(i); 
                    } else {
                        colName = ((IResultSetTableModel)_table.getModel()).getResultSetMetaData().getColumnName(i+1);                        
                    }
                    // Pseudo-columns and the SDEV_LINK_* columns are left out of the select list.
                    if (!colName.equals("ORA_ROWSCN") && 
                        !colName.equals("ROWID")&& 
                        !colName.equals("SDEV_LINK_OWNER") &&
                        !colName.equals("SDEV_LINK_NAME") &&
                        !colName.equals("SDEV_LINK_TYPE") &&
                        !colName.equals("SDEV_LINK_LINE")) {
                        if(sqlCols.length()>0){
                            sqlCols.append(",");
                        }
                        String finalColName;
                        // Display headers containing spaces are mapped back to underscore names
                        // when the SQL mentions them. Example: header "PCT USED" with "pct_used"
                        // in the SQL becomes "PCT_USED".
                        if (colName.equals("TABLESPACE NAME") && (_sql.contains("tablespace_name") || _sql.contains("TABLESPACE_NAME"))) {
                            finalColName = "TABLESPACE_NAME";                                    
                        } else if (colName.equals("PCT USED") && (_sql.contains("pct_used") || _sql.contains("PCT_USED"))) {
                            finalColName = "PCT_USED";                                    
                        }else if (colName.equals("PERCENT USED") && (_sql.contains("percent_used") || _sql.contains("PERCENT_USED"))) {
                            finalColName = "PERCENT_USED";                                    
                        } else {
                            finalColName = colName;
                        }                         
                    sqlCols.append(DBUtil.addDoubleQuote(finalColName));
                    }                 
                    if (colName.equals("LEVEL") && (_sql.contains("CONNECT BY") || _sql.contains("connect by"))) { 
                         isConnectByLevel = true; // a CONNECT BY query selecting LEVEL is not wrapped
                    } 
                }
                // Example: columns A and B over query Q give SELECT "A","B" FROM (Q), each name
                // quoted by addDoubleQuote.
                if(!isConnectByLevel) 
                    _sql = "SELECT " + sqlCols  +
                            " FROM (" + _sql + ")";
                _rawSql = _sql;
                // Binds come from the grid model so the rebuilt query can be run with the same
                // values.
                _bindMap = ((IResultSetTableModel)_table.getModel()).getBindMap();
                _bindList = ((IResultSetTableModel)_table.getModel()).getBindList(); 
                    // Checks the resulting _sql for a leading --notextendable marker, ignoring
                    // case and leading whitespace.
                    if (_sql.trim().toLowerCase().startsWith("--notextendable")) {
                        _isSqlExtendable = false;
                    } else {
                        _isSqlExtendable = true;
                }
            } catch (Exception e) {
                Logger.getLogger(this.getClass().getName())
                    .log(Level.WARNING, 
                         e.getStackTrace()[0].toString(), 
                         e);
            }
        }
	}
	
    /**
     * Example: Q on an Oracle source becomes "select * from (\nQ\n)". Non-extendable Q becomes
     * "\nQ\n". The LOB variants are wrapped only when the column scrub set them.
     */
    private void finalizeSqlForQuery() {  
        if (!_isSqlExtendable) {
            _sql = "\n" + _sql + "\n" ;
            _sqlLobs = _sqlLobs == null ? null : "\n" + _sqlLobs + "\n";
            _sqlNoLobs = _sqlNoLobs == null ? null : "\n" + _sqlNoLobs + "\n";
        } else if (_isSourceConnOracle || _isSourceConnTimesTen) {
            _sql = "select * from (\n" + _sql + "\n)" ;
            _sqlLobs = _sqlLobs == null ? null : "select * from (\n" + _sqlLobs + "\n)";
            _sqlNoLobs = _sqlNoLobs == null ? null : "select * from (\n" + _sqlNoLobs + "\n)";
        } else {
            _sql = "select * from (\n" + _sql + "\n) as t" ;
            _sqlLobs = _sqlLobs == null ? null : "select * from (\n" + _sqlLobs + "\n) as t";
            _sqlNoLobs = _sqlNoLobs == null ? null : "select * from (\n" + _sqlNoLobs + "\n) as t";
        }     
    }
  
    /**
     * Falls back to the EO_DEFAULT_EXPORT_NAME resource when the grid is not a ResultSetTable or
     * gives a null or empty name.
     */
    private String getInternalTableName() {
        String defaultExportName = "";
        if (_table instanceof ResultSetTable) {
       		defaultExportName = ((ResultSetTable)_table).getDefaultExportName();
        } 
        if (defaultExportName == null || defaultExportName.length() == 0) {
            defaultExportName = ExtractResources.getString("EO_DEFAULT_EXPORT_NAME");
        }
        return defaultExportName;    
    }

	/**
	 * Needs _dbo. Without a DB object the NullPointerException is caught and logged, and whatever
	 * was built so far is returned trimmed, possibly "".
	 */
	private String getDDLCreate( String type ){
   	StringBuilder textBuf = new StringBuilder();
   	setListModel(_listModel);
   	try{
	   	if(type.equals(COPY_DDL)){
		    // Copy DDL is prefixed with "set define off;" and a newline. QUEUE and QUEUE TABLE
		    // objects are flagged so addSql strips their schema differently.
		    addSql(textBuf,"set define off;" + getTerm(),false);
		    boolean isQueue = (_dbo.getObjectType().equals("QUEUE TABLE") ||  _dbo.getObjectType().equals("QUEUE")) ? true : false;
   		    addSql(textBuf,_gen.getCopyDDL(_dbo),isQueue);
		}else{
		   // Tables with dependent DDL enabled get the generator's "DEP" DDL, plus grants when the
		   // format asks for them.
		   if(_dbo.getObjectType().equals("TABLE") && _listModel.getDDLTypes().getTableDeps()){
		      addSql(textBuf,_gen.getDDL(_dbo,"DEP"), false);
		      if(_listModel.getDDLFormat().getGrant()){
		      	addSql(textBuf,_gen.getGrants(_dbo), false);
		      }
		   }else{
		      boolean isQueue = (_dbo.getObjectType().equals("QUEUE TABLE") || _dbo.getObjectType().equals("QUEUE")) ? true : false;
		      String ddl = _gen.getScriptDDL(_dbo).trim();
                // When the terminator option is on and the DDL ends in "/", the slash is moved
                // onto its own line. Example: "...END;\n/" becomes "...END;\n\n/\n".
                if (_listModel.getDDLFormat().getTerminator() && ddl!= null && ddl.length()>0 && ddl.lastIndexOf("/") == ddl.length()-1) {
                    int index = ddl.lastIndexOf("/");
                    String newDDL2 = ddl.substring(0,index);
                    ddl = newDDL2 + getTerm() + "/" + getTerm();
                } 
   		      addSql(textBuf,ddl, isQueue);
		      if(_listModel.getDDLFormat().getGrant()){
			      addSql(textBuf,_gen.getGrants(_dbo), isQueue);
		      }
		   }
	    }
   	}catch(Exception e){
        Logger.getLogger(this.getClass().getName())
          .log(Level.WARNING, 
               e.getStackTrace()[0].toString(), 
               e);
   	}	
   	return textBuf.toString().trim();
	}

	/**
	 * Names use plain double quotes, schema-qualified when the format asks for a schema. Example:
	 * table EMP with cascade gives "  DROP TABLE \"EMP\" cascade constraints;" and a newline.
	 * Queues use a PL/SQL block. No exception handling here, so a null _dbo throws.
	 */
	private String getDDLDrop(){
   	StringBuilder textBuf = new StringBuilder();  
       String objectname = "\""+ _dbo.getObjectName() + "\"";
       if(_listModel.getDDLFormat().getSchema()){
           objectname = "\"" + _dbo.getSchemaName()+ "\".\"" + _dbo.getObjectName()+ "\"";
       }
       if(_dbo.getObjectType().equals("MATERIALIZED VIEW LOG")){
           textBuf.append("  DROP " + _dbo.getObjectType() + " on " + objectname  + ";" + getTerm());
       }else if(_dbo.getObjectType().equals("TABLE") && _listModel.getDDLFormat().getCascade()){
           textBuf.append("  DROP " + _dbo.getObjectType() + " " + objectname  + " cascade constraints;" + getTerm());
       }else if(_dbo.getObjectType().equals("TABLE")){
           textBuf.append("  DROP " + _dbo.getObjectType() + " " + objectname  + ";" + getTerm());
       }else if(_dbo.getObjectType().equals("QUEUE")){
           textBuf.append("begin" + getTerm() + 
                          "DBMS_AQADM.DROP_QUEUE(queue_name=>'" + _dbo.getObjectName() + "', auto_commit=>TRUE);" + getTerm() + 
                          "end;" + getTerm() + 
                          "/" + getTerm() );
       }else if(_dbo.getObjectType().equals("QUEUE TABLE")){
           textBuf.append("begin" + getTerm() +
                          "DBMS_AQADM.DROP_QUEUE_TABLE(queue_table=>'" + _dbo.getObjectName() + "', force=>TRUE);" + getTerm() +
                          "end;" + getTerm() +
                          "/" + getTerm());
       }else{
           textBuf.append("  DROP " + _dbo.getObjectType() + " " + objectname  + ";" + getTerm());
       }                       
	   return textBuf.toString();
	}
	
	/**
	 * Only TABLE objects produce text. Every other type returns "".
	 */
	private String getDDLTruncate(){
    	StringBuilder textBuf = new StringBuilder();   
        String objectname = "\""+ _dbo.getObjectName() + "\"";
        if(_listModel.getDDLFormat().getSchema()){
            objectname = "\"" + _dbo.getSchemaName()+ "\".\"" + _dbo.getObjectName()+ "\"";
        }
        if(_dbo.getObjectType().equals("TABLE")){
            textBuf.append("  TRUNCATE " + _dbo.getObjectType() + " " + objectname  + ";" + getTerm());
        }
	    return textBuf.toString();
	}
	
	private String getDDLDisableConstraints(){
	   	StringBuilder textBuf = new StringBuilder();
	   	textBuf.append(getConstraintSQL("DISABLE"));	   	
	   	return textBuf.toString();
	}	
	
	private String getDDLEnableConstraints(){
		StringBuilder textBuf = new StringBuilder();
		textBuf.append(getConstraintSQL("ENABLE"));
	   	return textBuf.toString();
	}
	
	/**
	 * With a destination connection, one ALTER statement is emitted for each cached 'R' constraint
	 * name, and only for TABLE objects. The schema prefix comes from the destination user. Without
	 * a destination connection, a PL/SQL block is emitted that loops over the source dictionary
	 * and modifies each constraint.
	 */
	private StringBuilder getConstraintSQL(String state){
		StringBuilder textBuf = new StringBuilder();
		Connection conn = _listModel.getDestConn();
		String sql ="";
		if(conn != null){
			String schema = _listModel.getDestConnUser();			
			if(_destConstraints == null){
				_destConstraints = getObjectConstraints(conn);
			}
			String tableName = "\""+ _dbo.getObjectName() + "\"";
			if(_listModel.getDDLFormat().getSchema()){
				tableName= "\"" + schema+ "\".\"" + _dbo.getObjectName() + "\"";
			}					
			for(String constraint:_destConstraints){
				if(_dbo.getObjectType().equals("TABLE")){
					sql= "alter table " + tableName + " " + state + " constraint " + "\"" + constraint + "\"" + ";" + getTerm();
					textBuf.append(sql);	  
				}
			}
		}else{
			// Do this in PL/SQL against the source schema
			String schema ="";
			// With the schema option, the block reads all_constraints filtered by the object's
			// schema. Without it, the block reads user_constraints of the executing user.
			if(_listModel.getDDLFormat().getSchema()){
				schema= _dbo.getSchemaName();
				sql="begin" + getTerm() +  
				    "for cur in (select owner, constraint_name , table_name" + getTerm() +   
				    "from all_constraints" + getTerm() + 
	                "where owner = '" + schema + "'" + getTerm() +  
	                "and constraint_type = 'R'" + getTerm() +   
	                "and TABLE_NAME = '" + _dbo.getObjectName() + "' )" + getTerm() +  
	                "loop" + getTerm() +                                          
	                "execute immediate 'ALTER TABLE '||cur.owner||'.'||cur.table_name||' MODIFY CONSTRAINT \"'||cur.constraint_name||'\" " + state + " ';" + getTerm() +  
	                "end loop;" + getTerm() +   
	                "end;" + getTerm();
			}else{
			  sql="begin" + getTerm() +  
				  "for cur in (select constraint_name , table_name" + getTerm() +   
				  "from user_constraints" + getTerm() + 
	              "where constraint_type = 'R'" + getTerm() +   
	              "and TABLE_NAME = '"+ _dbo.getObjectName() + "' )" + getTerm() +  
	              "loop" + getTerm() +  
	              "execute immediate 'ALTER TABLE '||cur.table_name||' MODIFY CONSTRAINT \"'||cur.constraint_name||'\" " + state + " ';" + getTerm() +  
	              "end loop;" + getTerm() +
	              "end;" + getTerm();			                                       
			}
			textBuf.append(sql);
		}
	    return textBuf;
	}	
	
	/**
	 * Runs only if the connection lock is obtained; otherwise it returns an empty list, which the
	 * caller caches. Query errors are ignored and the names read so far are returned. The cursor
	 * is closed and the lock released in finally.
	 */
	private ArrayList<String> getObjectConstraints(Connection conn){
		ArrayList<String> constraints = new ArrayList<String>();
		Map<String,Object> bindMap = new HashMap<String,Object>();
		ResultSetWrapper cursor = null;
		bindMap.put("NAME", _dbo.getObjectName());
		String sql = "select constraint_name from user_constraints where constraint_type = 'R' and table_name =:NAME ";
    	if(Connections.getInstance().lock(conn)){
	    	try{
	          	cursor =  DBUtil.getInstance(conn).executeQuery(sql,bindMap);
	        	ResultSet res = cursor.getResultSet();	        	
	            while (res.next()){
	            	constraints.add(res.getString(1));
	            }    	
	    	} catch(Exception e){
	        } finally{
	        	if(cursor != null){
	        		cursor.close();
	        	}
	        	Connections.getInstance().unlock(conn);
	        }    	
    	}
    	return constraints;
	}
	
  	/**
  	 * Empty DDL is skipped. When the schema option is off, queue DDL loses "'SCHEMA." prefixes
  	 * inside string literals. Other DDL loses "\"SCHEMA\"." prefixes and gets a newline and "/"
  	 * appended. Example: CREATE TABLE "HR"."EMP" (...) becomes CREATE TABLE "EMP" (...) followed
  	 * by a newline and "/". With the schema option on, the text is appended unchanged.
  	 */
  	private void addSql( StringBuilder textBuf, String ddl, boolean isQueue){ 
       if(ddl.length() < 1){
           return;
       }
  	   if(!_listModel.getDDLFormat().getSchema()){
           String schema = _dbo.getSchemaName() ;
           String newDDL = "";        
           if(isQueue){
               newDDL = ddl.replaceAll("'" + schema + "." , "'");
           }else{
               String schemaA = "\"" + schema + "\".";
               String newDDL1 = ddl.replace(schemaA, "");
               newDDL = newDDL1 + getTerm() + "/";     
           }
           ddl = newDDL;
  	   }         
	   textBuf.append(ddl);
	}

  	/**
  	 * Newline used as the line terminator in all generated text.
  	 */
  	private String getTerm(){
  		return "\n";
  	}
    
    /**
     * setSourceConnName also caches the Oracle/TimesTen flags, so the connection name must be set
     * here before any SQL is built.
     */
    private void init(ExtractListModel listModel) {
        _listModel = listModel;
        if(_listModel != null){
        	_gen.setFormating(_listModel.getDDLFormat());
        	setSourceConnName(_listModel.getSourceConnName());
        	setDestConnName(_listModel.getDestConnName());
        }
    }

    /**
     * A null dbo throws at getURL.
     */
    private void setDBObject(DBObject dbo) {
        _dbo = dbo;
        _url = _dbo.getURL();
    }
    
    private void isLobsEmptySelect(boolean flag) {
        this._isLobsEmptySelect = flag;
    }

    private void isNoLobsEmptySelect(boolean flag) {
        this._isNoLobsEmptySelect = flag;
    }
    
    private void isLobsExcludedColumns(boolean flag) {
        this._isLobsExcludedColumns = flag;
    }

    private void isNoLobsExcludedColumns(boolean flag) {
        this._isNoLobsExcludedColumns = flag;
    }
    
    private void setSqlLobs(String objectSqlLobs) {
        this._sqlLobs = objectSqlLobs;
    }

    private void setSqlNoLobs(String objectSqlNoLobs) {
        this._sqlNoLobs = objectSqlNoLobs;
    }
    
    private void isVertical(boolean flag) {
        _isVertical = flag;
    }    
    
    private void isSqlExtendable(boolean flag) {
        _isSqlExtendable = flag;
    }    

    private void setExtendedProperties(HashMap<String,Object> extendedProperties) {
        this._extendedProperties = extendedProperties;
    }

    private void setDestConstraints(ArrayList<String> destConstraints) {
        this._destConstraints = destConstraints;
    }
    
    /**
     * Copies state through the setters. The table, bind list and map, property map and constraint
     * list are assigned by reference, so both entries share them. The connection users are not
     * copied and are looked up again on demand. setWhere reapplies its where-keyword stripping to
     * the stored filter.
     */
    @Override
    public ExtractObject clone(){
      	ExtractObject extractObject = new ExtractObject();
      	extractObject.isExtractMetaData(this._isExtractMeta);
        extractObject.isExtractData(this._isExtractData);
        extractObject.isPreSelected(this._isPreSelected);
        extractObject.isSelectedMetaData(this._isSelectedMeta);
        extractObject.isSelectedData(this._isSelectedData);
        extractObject.isSelectedFile(this._isSelectedFile);
        extractObject.isDataObject(this._isDataObject);
        extractObject.isDataPrepared(this._isDataPrepared);
        extractObject.isExistsSource(this._isExistsSource);
        extractObject.isExistsDest(this._isExistsDest);
        extractObject.setListModel(this._listModel);
        extractObject.setType(this._type);
        if (this._dbo != null) {
            extractObject.setDBObject(this._dbo);
        }
        extractObject.setUrl(this._url);   
        extractObject.setSourceConnName(this._sourceConnName);
        extractObject.setDestConnName(this._destConnName);
        extractObject.setColumns(this._columns);
        extractObject.isLobsEmptySelect(this._isLobsEmptySelect);
        extractObject.isNoLobsEmptySelect(this._isNoLobsEmptySelect);
        extractObject.isLobsExcludedColumns(this._isLobsExcludedColumns);
        extractObject.isNoLobsExcludedColumns(this._isNoLobsExcludedColumns);        
        extractObject.setWhere(this._objectWhere);       
        extractObject.setTable(this._table);
        extractObject.setTableName(this._tableName);        
        extractObject.setBindList(this._bindList);
        extractObject.setBindMap(this._bindMap);
        extractObject.setRawSql(this._rawSql);
        extractObject.setSql(this._sql);
        extractObject.setSqlLobs(this._sqlLobs);
        extractObject.setSqlNoLobs(this._sqlNoLobs); 
        extractObject.isVertical(this._isVertical);
        extractObject.isSqlExtendable(this._isSqlExtendable);        
        extractObject.setExtendedProperties(this._extendedProperties);
        extractObject.setDestConstraints(this._destConstraints);
      	return extractObject;
    } 	

    /**
     * Returns indent tab characters. Zero gives "", and a negative count fails at the array
     * allocation.
     */
    public String getIndent(int indent){
   	 char[] chars = new char[indent];
   	 for(int i = 0; i< indent; i++){
   		 chars[i] = '\t';
   	 }
   	 String indentString =  new String(chars);
		return indentString;
    }
    
    public String toXML( int indent ) {
		return toXML(new StringBuffer(), indent).toString();
    }

    /**
     * DB objects write their connection, type, schema, name and meta/data flags. A filter is
     * written only when data is extracted and the SQL is non-empty, and calling getSql may trigger
     * preparation first. Pre- and post-scripts write their type number, URL and include flag.
     * Query entries write nothing.
     */
    public StringBuffer toXML(StringBuffer outString, int indentCount) {
		if ( _type == ExtractObject.TYPE_DBO ) {
			outString.append(  getIndent(indentCount) + "<dbobject");
			outString.append(">\n");
			outString.append(  getIndent(indentCount + 1) + "<objectconnection><![CDATA[" + _sourceConnName + "]]></objectconnection>" + "\n");
			outString.append(  getIndent(indentCount + 1) + "<objecttype><![CDATA[" + _dbo.getObjectType() + "]]></objecttype>" + "\n");
			outString.append(  getIndent(indentCount + 1) + "<objectschema><![CDATA[" + _dbo.getSchemaName() + "]]></objectschema>" + "\n");
			outString.append(  getIndent(indentCount + 1) + "<objectname><![CDATA[" + _dbo.getObjectName() + "]]></objectname>" + "\n");
		   if(_isExtractMeta){
		         outString.append(  getIndent(indentCount + 1) + "<meta><![CDATA[" + true + "]]></meta>" + "\n");
		     }else{
		         outString.append(  getIndent(indentCount + 1) + "<meta><![CDATA[" + false + "]]></meta>" + "\n");
		     }
		  if(_isExtractData){
		         outString.append(  getIndent(indentCount + 1) + "<data><![CDATA[" + true + "]]></data>" + "\n");
		         if(getSql() != null && getSql().length() > 0 ){
                     outString.append(  getIndent(indentCount + 1) + "<filter><![CDATA[" + getWhere() + "]]></filter>" + "\n");
		         }
		     }else{
		         outString.append(  getIndent(indentCount + 1) + "<data><![CDATA[" + false + "]]></data>" + "\n");
		     }			
			outString.append( getIndent(indentCount) + "</dbobject>" + "\n");               
		} else if ( _type == ExtractObject.TYPE_PRESCRIPT || _type == ExtractObject.TYPE_POSTSCRIPT) {
			outString.append(  getIndent(indentCount) + "<fileobject");
			outString.append(">\n");
		   Integer filetype = _type;
			outString.append(  getIndent(indentCount + 1) + "<filetype><![CDATA[" + filetype.toString() + "]]></filetype>" + "\n");
			outString.append(  getIndent(indentCount + 1) + "<fileurl><![CDATA[" + getUrl() + "]]></fileurl>" + "\n");
		  if(_isSelectedFile){
		         outString.append(  getIndent(indentCount + 1) + "<includefile><![CDATA[" + true + "]]></includefile>" + "\n");
		     }else{
		         outString.append(  getIndent(indentCount + 1) + "<includefile><![CDATA[" + false + "]]></includefile>" + "\n");
		     }			
			outString.append( getIndent(indentCount) + "</fileobject>" + "\n");               			
		}
      return outString;
    }
}
