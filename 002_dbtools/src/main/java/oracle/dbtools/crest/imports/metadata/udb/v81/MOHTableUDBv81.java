/*
 * Imports DB2 UDB v8.1 base tables from the SYSCAT/SYSIBM catalog views into the relational model
 * and its matching v8.1 storage design. extract lists the tables of each selected schema, and
 * generate then builds one Table per "TABLE" entry and fills its storage proxy with tablespaces,
 * schema, triggers and properties. After that it adds columns, check, unique and primary
 * constraints, indexes and dimensions. Reference-typed columns found along the way are parked in
 * scopedColumns, which postGenerateProcessing resolves to scope tables once generate has run. A
 * failing catalog query is logged and leaves its result set null, so that step adds nothing.
 */
package oracle.dbtools.crest.imports.metadata.udb.v81;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.MOHTable;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.udb.ColumnProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageObjectConstantsUDB;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TriggerUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.ColumnProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.IndexProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.SchemaUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableCheckConstraintProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableSpaceUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TriggerUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHTableUDBv81 extends MOHTable {
	/**
	 * Shared by all instances; every catalog query failure in this class goes here with the method
	 * name as prefix rather than being rethrown.
	 */
	private static final Logger LOGGER = new Logger(MOHTableUDBv81.class);
	
	/**
	 * Maps a reference column's object ID to the schema and table name of its scope table. It is
	 * reset at the start of every generate call and only read by postGenerateProcessing, so it
	 * holds the reference columns of the most recent generate run.
	 */
	private Map scopedColumns;

    /**
     * Keeps no state of its own beyond what MOHTable stores; scopedColumns stays null until
     * generate runs.
     */
    public MOHTableUDBv81(AbstractDBMExtractionHandler mdeh,ApplicationView aw) {
        super(mdeh, aw);
    }
    
    /**
     * Returns one DBObject per base table found in each selected entry, whose name is used as the
     * schema. Unselected entries contribute nothing, and an empty input gives an empty list.
     */
    public List extract(Connection con, List dbObjects) throws Exception {
        List list = new ArrayList();
        for (int i = 0 ; i < dbObjects.size() ; i++) {
            DBObject dbo = (DBObject)dbObjects.get(i);
            if (dbo.isSelected()) {
                PreparedStatement s = null;
                ResultSet rs = null;
                try {
                    StringBuffer sb = new StringBuffer();
                    // Base tables (TYPE 'T') are kept only if no view with the same schema and
                    // name exists, so an object listed both as table and view is left out.
                    sb.append("SELECT TABNAME from SYSCAT.TABLES t").append(' ');
                    sb.append("WHERE TYPE = 'T' and TABSCHEMA = ?");
                    sb.append(" AND NOT EXISTS ");
                    sb.append("(SELECT 1 FROM SYSCAT.VIEWS v ");
                    sb.append("WHERE ");
                    sb.append("v.VIEWNAME = t.TABNAME ");
                    sb.append("AND v.VIEWSCHEMA = t.TABSCHEMA)"); 
                    s = con.prepareStatement(sb.toString());
                    // The incoming object's name, not its schema, is bound as TABSCHEMA because at
                    // this stage each entry stands for a whole schema.
                    s.setString(1, dbo.getName());
                    rs = s.executeQuery();
                    
                } catch (SQLException se) {
                	// The error is swallowed so one unreadable schema does not stop the loop; rs
                	// stays null and the schema simply yields no tables.
                	LOGGER.error("MOHTableUDBv81.extract(): ", se);
                    // suppress exception.
                }
                if (rs != null) {
                    while (rs.next()) {
                        String name = rs.getString(1);
                        // Each result carries type "TABLE" and the parent schema name, which is
                        // exactly what generate filters on and binds back into its own queries.
                        list.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(), name, "TABLE", dbo.getName()));
                    }
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            }
        }
        return list;
    }
    
   public void generate(Connection con, List dbObjects, ImportLogger iLogger) throws Exception {
    	// A fresh map per run, so reference columns from an earlier generate call are never
    	// resolved again by postGenerateProcessing.
    	scopedColumns = new TreeMap();
    	
        for (int i = 0 ; i < dbObjects.size() ; i++) {
            DBObject dbo = (DBObject)dbObjects.get(i);
            // Only entries typed "TABLE" are handled (case-insensitive); any other type is skipped
            // without being counted or marked handled.
            if ("TABLE".equalsIgnoreCase(dbo.getType())) {

                PreparedStatement s = null;
                ResultSet rs = null;
                try {
                    StringBuffer sb = new StringBuffer();
                    sb.append("SELECT").append(' ');
                    sb.append("TABSCHEMA").append(',');
                    sb.append("TABNAME").append(',');
                    sb.append("DEFINER").append(',');
                    sb.append("TYPE").append(',');
                    sb.append("ROWTYPESCHEMA").append(',');
                    sb.append("ROWTYPENAME").append(',');
                    sb.append("TABLEID").append(',');
                    sb.append("KEYINDEXID").append(',');
                    sb.append("TBSPACE").append(',');
                    sb.append("INDEX_TBSPACE").append(',');
                    sb.append("LONG_TBSPACE").append(',');
                    sb.append("PARTITION_MODE").append(',');
                    sb.append("DATACAPTURE").append(',');
                    sb.append("LOG_ATTRIBUTE").append(',');
                    sb.append("REMARKS").append(',');
                    sb.append("REFRESH").append(',');
                    sb.append("COMPRESSION").append(',');
                    sb.append("CLUSTERED").append(' ');
                    sb.append("FROM").append(' ');
                    sb.append("SYSCAT").append('.').append("TABLES").append(' ').append("t ");
                    sb.append("WHERE").append(' ');
                    sb.append("TABSCHEMA").append('=').append('?').append(' ');
                    sb.append("AND").append(' ');
                    sb.append("TABNAME").append('=').append('?').append(' ');
                    sb.append("AND").append(' ');
                    sb.append("TYPE").append('=').append('\'');
                    sb.append("T").append('\'').append(' ');
                    sb.append("AND").append(' ');
                    sb.append("NOT").append(' ').append("EXISTS");
                    sb.append('(').append("SELECT").append(' ').append("1").append(' ');
                    sb.append("FROM").append(' ');
                    sb.append("SYSCAT").append('.').append("VIEWS").append(' ').append("v ");
                    sb.append("WHERE").append(' ');
                    sb.append("v").append('.').append("VIEWNAME").append('=');
                    sb.append("t").append('.').append("TABNAME").append(' ');
                    sb.append("AND").append(' ');
                    sb.append("v").append('.').append("VIEWSCHEMA").append('=');
                    sb.append("t").append('.').append("TABSCHEMA").append(')');
                    // Besides the table row itself, the query yields the tablespace names and the
                    // codes later decoded by setProperties; the NOT EXISTS filter matches the one
                    // used in extract.
                    s = con.prepareStatement(sb.toString());
                    s.setString(1, dbo.getSchema());
                    s.setString(2, dbo.getName());
                    rs = s.executeQuery();
                } catch (SQLException se) {
                	LOGGER.error("MOHTableUDBv81.generate():", se);
                    // suppress exception
                }
                
                Table t = null;
                TableProxyUDBv81 dp = null;
                if (rs != null) {
                    // At most one row is read; if none comes back, no Table is created but the
                    // object is still counted and marked handled below.
                    if(rs.next()) {
                        // The Table is created in the relational design first; its object ID is
                        // then the key used to fetch the storage proxy that createTable is
                        // expected to have produced.
                        t = getDesign().getRelationalDesign().createTable();
                        t.setSchema(dbo.getSchema());
                        t.setName(dbo.getName());
                        String tsName = rs.getString("TBSPACE");
                        String tsSchema = rs.getString("TABSCHEMA");
                        String tsNameForIndex = rs.getString("INDEX_TBSPACE");
                        String tsNameForLOB = rs.getString("LONG_TBSPACE");
                        TableSpaceUDBv81 tsp = null;
                        TableSpaceUDBv81 tsForIndex = null;
                		TableSpaceUDBv81 tsForLob = null;
                		SchemaUDBv81 schema = null;

                        // All proxy work needs a v8.1 storage design; with any other design the
                        // table keeps only its columns-free model form and the proxy steps are
                        // skipped.
                        StorageDesign sd = getStorageDesign();
                        if (sd != null && sd instanceof StorageDesignUDBv81) {
                        	dp = (TableProxyUDBv81)(
                            		(StorageDesignUDBv81)sd).getTableProxySet().getProxy(t.getObjectID());
                            if (dp != null) {
                                dp.setName(dbo.getName());

                                // Each tablespace is looked up by name in the storage design; a
                                // null or empty catalog value, or a name not present in the
                                // design, leaves that proxy setting untouched.
                                tsp = getTableSpace(sd, tsName);                       
								if (tsp != null) {
                                	((TableProxyUDBv81) dp).setTableSpace(tsp);
                                }
                                
								tsForIndex = getTableSpace(sd, tsNameForIndex);
								if (tsForIndex != null) {
                                    ((TableProxyUDBv81) dp).setIndexInTableSpace(tsForIndex);
                                }
                                
								tsForLob = getTableSpace(sd, tsNameForLOB);
								if (tsForLob != null) {
                                    ((TableProxyUDBv81) dp).setLongInTableSpace(tsForLob);
                                }
                                
                           		// TABSCHEMA is trimmed before the lookup; if no schema object of
                           		// that name exists, neither schema nor owner is set on the proxy.
                           		schema = (SchemaUDBv81)((StorageDesignUDBv81)sd).getSchemaSet().getByName(tsSchema.trim());
                    			if (schema != null) {
                    				((TableProxyUDBv81)dp).setSchema(schema);
                    				((TableProxyUDBv81)dp).setOwner(schema.getOwner());
                    			}
                    			
                                // Triggers must come after setSchema because initTriggers binds
                                // the proxy's schema into its query.
                                initTriggers(con, (TableProxyUDBv81)dp);
                                
                                // setProperties reads further columns from the current row, so it
                                // must run before rs is advanced or closed below.
                                setProperties((TableProxyUDBv81)dp, (StorageDesignUDBv81) sd, rs);
                            } else {
                            	LOGGER.error("Unable to find TableProxy for table ID: " + t.getObjectID());
                            }
                        } else {
                        	LOGGER.error("Unable to find Storage Design!");
                        }
                        // Columns are loaded through the proxy, so without one the table stays
                        // empty. The constraint and index steps that follow still run, but they
                        // resolve columns by name and then find none.
                        if (dp != null) {
                            initColumns(con, (TableProxyUDBv81)dp, dbo);
                        }
                        // The order matters: columns must exist before column checks, table
                        // checks, key constraints and indexes, all of which look up columns by
                        // name on t.
                        initColumnConstraints(con, t, tsSchema);
                        initTableConstraints(con, t, tsSchema);
                        initUniqueConstraints(con, t, tsSchema);
                        initIndexes(con, t, tsSchema);
						// Dimensions are stored on the proxy, so they are skipped when no proxy
						// was found.
						if (dp != null) {
							initDimensions(con, (TableProxyUDBv81)dp, dbo);
						}

                    }
                    // The result set is closed only after every helper above has run, because
                    // setProperties still reads from its current row.
                    rs.close();                    
                }
                if (s != null) {
                    s.close();
                }
                // Counting and marking handled happen even when the query failed or returned no
                // row, so every "TABLE" entry is reported exactly once.
                iLogger.incrementImportedStatements();
                addToHandledObjects(dbo);
            }
        }
    }
	
	/**
	 * Reads the clustering dimensions of the table and stores them on the proxy as one string
	 * built by getDimString. A table with no dimension rows leaves the proxy unchanged.
	 */
	private void initDimensions(Connection con, TableProxyUDBv81 dp,DBObject dbo)throws SQLException{
		PreparedStatement s = null;
		ResultSet rs = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT tabschema,tabname,colname,dimension,colseq ");
			sb.append("from sysibm.syscoluse ");
			sb.append("where tabname = ?");
			sb.append(" and tabschema = ?");
			// Sorting by dimension then column sequence is what getDimString relies on to find
			// neighbouring columns of the same dimension.
			sb.append(" order by dimension,colseq ");
			
			s = con.prepareStatement(sb.toString());
			// The proxy name and the DBObject schema are bound here, so the proxy name must
			// already have been set by generate.
			s.setString(1, dp.getName());
			s.setString(2, dbo.getSchema());
			rs = s.executeQuery();
		} catch (SQLException se) {
			LOGGER.error("MOHTableUDBv81.initDimensions():", se);
		}
		
		if (rs != null) {
			List retvDimObjects = new ArrayList();
			while (rs.next()) {
			        String colName = rs.getString(3);
			        int dimId = rs.getInt(4);
			        DimObject dimObj = new DimObject(colName,dimId);
			        
			        retvDimObjects.add(dimObj);
			}
			rs.close();
			// The emptiness check is required, because getDimString starts by reading the last
			// element and would fail on an empty list.
			if(!retvDimObjects.isEmpty()){
				dp.setDimensions(getDimString(retvDimObjects));
			}
		}
		if (s != null) {
			s.close();
		}
			
	}
	
	/**
	 * Pairs a dimension column name with its dimension number; getDimString groups entries by that
	 * number.
	 */
	public class DimObject{
		
		private String colName = "";
		private int dimensionId = 0;
			
		public DimObject(String colName,int dimensionId){
		
			this.colName = colName;
			this.dimensionId = dimensionId;
        }
        
        public String getColName(){
        	
        	return this.colName;
        }
        
        public int getDimensionId(){
        	
        	return this.dimensionId;
        }
        
	}
	
	/**
	 * Builds the dimension text by walking the sorted list backwards. A lone column stays bare,
	 * and consecutive columns with the same dimension number are wrapped in parentheses in column
	 * sequence order. Example: [(A,0),(B,1),(C,1)] starts as "C"; B matches dimension 1, so ")" is
	 * appended and "(B," is inserted at position 0, giving "(B,C)"; A differs, giving "(B,C),A".
	 * Dimension order in the result is thus reversed, while order within a group is kept.
	 */
	private String getDimString(List dimObjLIst){
	
		StringBuffer finalString = new StringBuffer();
		// The caller guarantees a non-empty list; the last element seeds the string and is the
		// first comparison partner.
		DimObject previousElem = (DimObject) dimObjLIst.get(dimObjLIst.size()-1);
		finalString.append(previousElem.getColName());
		
        boolean statrtsWithParen = false;
        boolean ended = false;
        
		// ended records whether the current group's ")" was appended, and statrtsWithParen whether
		// its "(" was inserted; both reset when the dimension number changes.
		for(int i = dimObjLIst.size()-2;i>-1;i--){
        
			DimObject currElem = (DimObject)dimObjLIst.get(i);
        
			
			// Comparison is always with the first element seen of the current group (previousElem
			// only moves on a change), so three or more columns with one dimension still land in
			// one group.
			if(previousElem.getDimensionId() == currElem.getDimensionId()){
        	
				if(!ended){
					finalString.append(")");
					ended = true;
				}
        	
				if(!statrtsWithParen){
					// The opening parenthesis goes right after the last comma, i.e. in front of
					// the column that started this group; with no comma yet, lastIndexOf gives -1
					// and the insert lands at position 0.
					finalString.insert(finalString.lastIndexOf(",")+1,"(" + currElem.getColName() + ",");
					statrtsWithParen = true;
				}else{
					// Later members of the group go just after the group's "(", so walking
					// backwards puts them ahead of columns with a higher sequence, e.g. "(Y,Z)"
					// becomes "(X,Y,Z)".
					finalString.insert(finalString.lastIndexOf("(")+1,currElem.getColName() + ",");
				}
			}else{
				statrtsWithParen = false;
				ended = false;
        		
				// A new dimension starts as a bare name after a comma; it only gains parentheses
				// if the next element back shares its number.
				finalString.append("," + currElem.getColName());
				previousElem = currElem;
			}
        	
        	
		}
		return finalString.toString();
	}
	
    /**
     * Returns null for a null or empty name. The cast means sd must be a StorageDesignUDBv81,
     * which generate checks before calling.
     */
    protected TableSpaceUDBv81 getTableSpace(StorageDesign sd , String tableSpaceName) {
        TableSpaceUDBv81 tsu = null;
        if (tableSpaceName != null && !tableSpaceName.equalsIgnoreCase("")) {
            tsu = (TableSpaceUDBv81)((StorageDesignUDBv81)sd).getTableSpaceSet().getByName(tableSpaceName);
         }
        return tsu;
    }
    
    /**
     * Decodes the catalog codes of the current SYSCAT.TABLES row into proxy settings. Each setter
     * runs only for its matching code, so any other value leaves the proxy default.
     */
    protected void setProperties(TableProxyUDBv81 dp, StorageDesignUDBv81 sd, ResultSet rs) throws SQLException {
        String partitionMode = rs.getString("PARTITION_MODE");
        String remarks = rs.getString("REMARKS");
        String logAttribute = rs.getString("LOG_ATTRIBUTE");
        String dataCapture =  rs.getString("DATACAPTURE");
        String compression =  rs.getString("COMPRESSION");
        
		// Only hash partitioning ("H") is recorded; any other mode leaves the default.
		if("H".equalsIgnoreCase(partitionMode)) { 
		        dp.setPartKeyHashing(true);
		}
        if("1".equalsIgnoreCase(logAttribute)) { 
            dp.setInitialLogging(false);
        }
		// Any value other than "N" turns data capture on, including null, since
		// "N".equalsIgnoreCase(null) is false.
		if(!"N".equalsIgnoreCase(dataCapture)) { 
            dp.setDataCapture(TableProxyUDB.getAvailableDataCaptureValues()[1]);
        }
		if("Y".equalsIgnoreCase(compression)) { 
            dp.setValueCompression(StorageObjectConstantsUDB.YES_NO[0]);
        }
        // The comment is copied only when non-empty, and it is flagged as changed so it is treated
        // as a set value.
        if (remarks != null && !"".equalsIgnoreCase(remarks)) {
            dp.setCommentInRDBMS(remarks);
            dp.setCommentInRDBMSChanged(true);
        }
    }
    
    /**
     * Adds the table's columns in COLNO order and configures each column's storage proxy. On a
     * typed (BST) table the first row is the object identifier column: it only renames the table's
     * existing OID element and gets no proxy settings.
     */
    protected void initColumns(Connection con, TableProxyUDBv81 dp, DBObject dbo) throws Exception {
        PreparedStatement s = null;
        ResultSet rs = null;
        // Counts processed rows; only its value 0 matters, to pick out the first row of a typed
        // table.
        int safetyCounter = 0;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT").append(' ');
            sb.append("TABSCHEMA").append(',');
            sb.append("TABNAME").append(',');
            sb.append("COLNAME").append(',');
            sb.append("COLNO").append(',');
            sb.append("TYPESCHEMA").append(',');
            sb.append("TYPENAME").append(',');
            sb.append("LENGTH").append(',');
            sb.append("scale").append(',');
            sb.append("DEFAULT").append(',');
            sb.append("NULLS").append(',');
            sb.append("LOGGED").append(',');
            sb.append("COMPACT").append(',');
            sb.append("CODEPAGE").append(',');
            sb.append("TARGET_TYPESCHEMA").append(',');
            sb.append("TARGET_TYPENAME").append(',');
            sb.append("SCOPE_TABSCHEMA").append(',');
            sb.append("SCOPE_TABNAME").append(',');
            sb.append("IDENTITY").append(',');
            sb.append("GENERATED").append(',');
            sb.append("TEXT").append(',');
            sb.append("REMARKS").append(',');
            sb.append("SPECIAL_PROPS").append(',');
            sb.append("DL_FEATURES").append(',');
            sb.append("PARTKEYSEQ").append(',');
            sb.append("COMPRESS").append(' ');
            sb.append("FROM").append(' ');
            sb.append("SYSCAT").append('.').append("COLUMNS").append(' ');
            sb.append("WHERE").append(' ');
            sb.append("TABSCHEMA").append('=').append('?').append(' ');
            sb.append("AND").append(' ');
            sb.append("TABNAME").append('=').append('?').append(' ');
            sb.append("ORDER BY").append(' ').append("COLNO");
            s = con.prepareStatement(sb.toString());
            s.setString(1, dbo.getSchema());
            s.setString(2, dbo.getName());
            rs = s.executeQuery();
        } catch (SQLException se) {
            LOGGER.error("MOHTableUDBv81.initColumns():", se);
            // suppress exception
        }
        // The model table is reached through the proxy, so the proxy must already be bound to the
        // Table created in generate.
        Table t = (Table)dp.getObject();
        if (rs != null) {
            while (rs.next()) {
                String name = rs.getString("COLNAME");
                String typename = rs.getString("TYPENAME");
                int precision = rs.getInt("LENGTH");
                int scale = rs.getInt("scale");
                // PARTKEYSEQ is read as an object so a SQL NULL stays null and is told apart from
                // a real sequence number.
                Integer partKeyNo = (Integer)rs.getObject("PARTKEYSEQ");
                String nullable = rs.getString("NULLS");
                String defaultValue = rs.getString("DEFAULT");
                String logged = rs.getString("LOGGED");
                String compact = rs.getString("COMPACT");
                String identity = rs.getString("IDENTITY");
                String generated = rs.getString("GENERATED");
                String remarks = rs.getString("REMARKS");
                String compress = rs.getString("COMPRESS");
                String dlFeatures = rs.getString("DL_FEATURES");
                
                String colTypeSchem =  rs.getString("TARGET_TYPESCHEMA");
                String colTypeName = rs.getString("TARGET_TYPENAME");
                String scopeTableSchem = rs.getString("SCOPE_TABSCHEMA");
                String scopeTableName = rs.getString("SCOPE_TABNAME");
                Column c = null;
                // The increment before continue is needed, otherwise every later row would also be
                // treated as the OID column; the OID column also skips the proxy settings below.
                if (safetyCounter == 0 && t.isBST()) {
                    // first column is the OID - suppress
                    c = (Column)t.getOidElement();
                    if (c != null) {
                        c.setName(name);
                    }
                    safetyCounter++;
                    continue;
                } else {
                    // A column that already exists by name is reused as is. Type, nullability,
                    // default and partitioning key are set only for newly created columns, but
                    // proxy settings below still apply.
                    c = (Column)t.getElementByName(name);
                    if (c == null) {
                        // Add the column
                        c = t.createColumn(name);                    
                        // For REFERENCE columns the target type comes from
                        // TARGET_TYPESCHEMA/TARGET_TYPENAME rather than TYPENAME. Nullability,
                        // default and partitioning key are not set in this branch.
                        if("REFERENCE".equalsIgnoreCase(typename)){
                        	c.setReference(true);
                        	StructuredType  st = null;
                        	// The proxy set is searched by schema and name first and by name alone
                        	// second. If neither search finds a proxy, the data types design's
                        	// structured type set is searched by name.
                        	StructuredTypeProxy structProxy = ((StructuredTypeProxySetUDB)getStorageDesign().getStructuredTypeProxySet()).getBySchemaAndName(colTypeSchem,colTypeName);
                        	if(structProxy == null){
                        		structProxy = getStorageDesign().getStructuredTypeProxySet().getByName(colTypeName);
                        	}
                        	
                        	if(structProxy != null){
                        		st = structProxy.getStructuredType();
                        	}else{
                        		st = (StructuredType)getDesign().getDataTypesDesign().getStructuredTypeSet().getByName(colTypeName);
                        	}
                        	
                        	if(st != null){
                        		// treat as reference
                        		c.setUse((short) 3);        
                        		c.setStructuredType(st);
                        	}else{
                            	// The fallback looks up a collection type named after TYPENAME,
                            	// which for this branch is "REFERENCE"; if nothing matches, the
                            	// column keeps no type.
                            	DistinctType dt = (DistinctType)getDesign().getDataTypesDesign().getCollectionTypeSet().getByName(typename);
                            	if(dt != null){
                            		// collection
                            		c.setUse((short) 2);        
                            		c.setDistinctType(dt);
                            	}                        		
                        	}
                        	// The scope table is not resolved here because it may not have been
                        	// imported yet; postGenerateProcessing maps these names once
                        	// generation is done.
                        	ScoppedNames sNames = new ScoppedNames();
                        	sNames.schema = scopeTableSchem;
                        	sNames.name = scopeTableName;                        	
                        	// mark for post processing
                        	scopedColumns.put(c.getObjectID(), sNames);
                        }else{
	                        // attempt to get the logical datatype for the column
	                        String usedDatatypeName = StandardDatatypeNames.getUsedDatatypeName(typename);
	                        LogicalDatatype l = null;
	                        // The standard mapping for this RDBMS is tried first; the logical
	                        // datatype set's native type lookup for the site's RDBMS type is the
	                        // fallback.
	                        l = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(), usedDatatypeName);
	                        if (l == null) {
	                        	l = (LogicalDatatype)getDesign().getLogicalDatatypeSet().getLogTypeByNativeType(typename,getDbmeHandler().getRDBMSSite().getType().getName());
	                        }
                        	
                            // A mapped name of "UNKNOWN" rejects the logical type even if a lookup
                            // succeeded, and the column goes on to the structured and collection
                            // type checks.
                            if (l != null && !"UNKNOWN".equalsIgnoreCase(usedDatatypeName)) {
                                c.setUse((short) 1);        
                                c.setLogicalDatatype(l);
                                // LENGTH and SCALE are stored as string parameters; e.g. a
                                // DECIMAL(10,2) row gives size "10" and scale "2".
                                c.setDataTypeParameter("size",String.valueOf(precision));
                                c.setDataTypeParameter("scale",String.valueOf(scale));
                            } else { 
                                // attempt to treat it as a StructuredType, if found set a reference
                                StructuredType st = (StructuredType)getDesign().getDataTypesDesign().getStructuredTypeSet().getByName(typename);
                        		if(st != null){
                        			// treat as reference
                        			c.setUse((short) 3);        
                        			c.setStructuredType(st);
                        		}else{
                                	DistinctType dt = (DistinctType)getDesign().getDataTypesDesign().getCollectionTypeSet().getByName(typename);
                                	if(dt != null){
                                		// collection
                                		c.setUse((short) 2);        
                                		c.setDistinctType(dt);
                                	}                        		
                        		}
                            }
	                        // Only "Y" allows nulls; any other or missing value makes the column
	                        // NOT NULL.
	                        if ("Y".equalsIgnoreCase(nullable)) {
	                            c.setNullsAllowed(true);
	                        } else {
	                            c.setNullsAllowed(false);
	                        }
	                        if (defaultValue != null) {
	                            c.setDefaultValue(defaultValue);
	                        }
	                        // Any positive PARTKEYSEQ marks the column. setPartitioningKey is
	                        // called once per such column with its name.
	                        if (partKeyNo != null && partKeyNo.intValue() > 0) {
	                            // part key column
	                            dp.setPartitioningKey(c.getName());
	                        }
                        }
                    }
                }
                // Reached for every row except the skipped OID row, so each non-OID column gets
                // its proxy settings below.
                safetyCounter++;
                StorageDesign sd = getStorageDesign();
                if (sd != null && sd instanceof StorageDesignUDBv81) {
                    // The proxy is found through the column's object ID; without one, none of the
                    // storage settings apply.
                    ColumnProxyUDBv81 cp = (ColumnProxyUDBv81)((StorageDesignUDBv81)sd).getColumnProxySet().getProxy(c.getObjectID());
                    if(cp != null){
	                    if ("Y".equalsIgnoreCase(logged)) {
	                        cp.setLogging("LOGGED");
	                    }
	                    if ("Y".equalsIgnoreCase(compact)) {
	                        cp.setCompact(ColumnProxyUDB.getCompactChoices()[0]);
	                    }
	                    // When IDENTITY is "Y", the sequence settings are fetched from the
	                    // catalog. GENERATED "D" then selects the second generate value; other
	                    // codes leave the default.
	                    if ("Y".equalsIgnoreCase(identity)) {
	                        // init the properties accordingly
	                        cp.setUseIdentity(true);
	                        // The table is passed, not the column, because the sequence lookup is
	                        // by the table's schema and name.
	                        initIdentityColumn(con, t, cp);
	                        if ("D".equalsIgnoreCase(generated)) {
	                            cp.setGenerate(ColumnProxyUDB.getGenerateValues()[1]);
	                        }
	                    }
	                    if ("S".equalsIgnoreCase(compress)) {
	                        cp.setCompressSystemDefault("YES");
	                    }
	                    // the datalink options are read up to position 7
	                    if(dlFeatures != null && dlFeatures.length() > 7){
		                    initDatalinkOptions(cp,dlFeatures);
	                    }
	                    // The comment is always copied and flagged as changed, even when REMARKS
	                    // is null.
	                    cp.setCommentInRDBMS(remarks);
	                    cp.setCommentInRDBMSChanged(true);
                    }
                }
            }
            rs.close();            
        }
        if (s != null) {
            s.close();
        }
    }
    
    /**
     * Copies the identity sequence settings of the table into the column proxy. The sequence is
     * found through SYSDEPENDENCIES: a row whose dependent schema and name equal the table's,
     * joined to SYSSEQUENCES on its base schema and name, restricted to seqtype 'I'.
     */
    private void initIdentityColumn(Connection con, Table t, ColumnProxyUDBv81 cp) throws Exception {
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT").append(' ');
            sb.append("s").append('.').append("INCREMENT").append(',');
            sb.append("s").append('.').append("START").append(',');
            sb.append("s").append('.').append("MAXVALUE").append(',');
            sb.append("s").append('.').append("MINVALUE").append(',');
            sb.append("s").append('.').append("CYCLE").append(',');
            sb.append("s").append('.').append("CACHE").append(',');
            sb.append("s").append('.').append("ORDER").append(' ');
            sb.append("FROM").append(' ');
            // The two catalog tables are joined implicitly in the FROM list; the WHERE conditions
            // below carry the join.
            sb.append("sysibm.SYSSEQUENCES s").append(',');
            sb.append("sysibm.SYSDEPENDENCIES d").append(' ');
            sb.append("WHERE").append(' ');
            sb.append("d").append('.').append("dschema");
            sb.append('=').append('?');
            sb.append(' ').append("AND").append(' ');
            sb.append("d").append('.').append("dname");
            sb.append('=').append('?');
            sb.append(' ').append("AND").append(' ');
            sb.append("s").append('.').append("seqtype ");
            sb.append('=').append('\'').append("I").append('\'');
            sb.append(' ').append("AND").append(' ');
            sb.append("s").append('.').append("seqschema");
            sb.append('=').append("d.bschema");
            sb.append(' ').append("AND").append(' ');
            sb.append("s").append('.').append("seqname");
            sb.append('=').append("d.bname");
            // Schema and name come from the Table, i.e. the values generate took from the
            // DBObject.
            s = con.prepareStatement(sb.toString());
            s.setString(1, t.getSchema());
            s.setString(2, t.getName());
            rs = s.executeQuery();
        } catch (Exception se) {
            LOGGER.error("MOHTableUDBv81.initIdentityColumn():", se);
            // suppress exception
        }
        if (rs != null) {
            // we need only the first row returned, however it is necessary to 
            // call the rs.next()
            if (rs.next()) {
                // Columns are read by position in the SELECT order: increment, start, max, min,
                // cycle, cache, order.
                int increment = rs.getInt(1);
                String start = rs.getString(2);
                Object maxValue = rs.getObject(3);
                Object minValue = rs.getObject(4);
                String cycle = rs.getString(5);
                int cache = rs.getInt(6);
                String order = rs.getString(7);
                
                // Start, max, min and cache go into the proxy as text; cycle and order keep their
                // raw catalog codes.
                cp.setIncrementBy(increment);
                cp.setStartWith(start);
                cp.setMaxValue(String.valueOf(maxValue));
                cp.setMinValue(String.valueOf(minValue));
                cp.setCycle(cycle);
                cp.setCache(String.valueOf(cache));
                cp.setOrder(order);
            }
            rs.close();
        }
        if (s != null) {
            s.close();
        }
    }
    
    /**
     * Loads check constraints that involve exactly one column (count of 1 in COLCHECKS) and
     * attaches each to that column. initTableConstraints takes those with more than one column, so
     * a check with no COLCHECKS rows is loaded by neither.
     */
    protected void initColumnConstraints(Connection con, Table t, String schema)  throws Exception {
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("select a.constname,a.definition, b.enforced, b.enablequeryopt,d.colname ");
            sb.append("from (select c.constname,c.text definition,c.tabschema,c.tabname ");
            sb.append("from syscat.CHECKS c where c.tabschema = ? and ");
            sb.append("c.tabname = ? and c.type = 'C' and 1 = (select count(*) ");
            sb.append("from syscat.COLCHECKS ch where c.constname = ch.constname and ");
            sb.append("c.tabschema = ch.tabschema and c.tabname = ch.tabname))a, syscat.TABCONST b, syscat.colchecks d ");
            sb.append("where a.tabname = b.tabname and a.tabschema = b.tabschema and a.constname = b.constname and ");
            sb.append("a.tabname = d.tabname and a.tabschema = d.tabschema and a.constname = d.constname ");           
            s = con.prepareStatement(sb.toString());
            // The schema is trimmed before binding, and the table name comes from the model Table.
            s.setString(1, schema.trim());
            s.setString(2, t.getName());
            rs = s.executeQuery();
        } catch (SQLException se) {
        	LOGGER.error("MOHTableUDBv81.initColumnConstraints():", se);
        }

        if (rs != null) {
            while (rs.next()) {
                String name = rs.getString(1);
                String definition = rs.getString(2);
                String enforced = rs.getString(3);
                String queryOptimization = rs.getString(4);
                String colName = rs.getString(5);
                // A standalone CheckConstraint is built whose text is registered under the UDB
                // v8.1 RDBMS type, rather than being added to the table.
                CheckConstraint cc = new CheckConstraint();
                cc.setDesign(t.getDesign());
                cc.setName(name);
                cc.add(StorageDesignUDBv81.RDBMS_TYPE,definition);
                Column c = (Column)t.getElementByName(colName);
                if (c != null) {
                    // Domain constraints are switched off so that the column uses this imported
                    // check.
                    c.setUseDomainConstraints(false);
                    c.setCheck(cc);
                    StorageDesign sd = getStorageDesign();
                    if(sd != null && sd instanceof StorageDesignUDBv81){
	                    ColumnProxyUDBv81 cp = (ColumnProxyUDBv81)((StorageDesignUDBv81)sd).getColumnProxySet().getProxy(c.getObjectID());
	                    // Only "N" flags change the proxy: NOT ENFORCED for enforcement and
	                    // DISABLE for query optimization; other values keep the defaults.
	                    if (cp != null && "N".equalsIgnoreCase(enforced)) {
	                        cp.setValidation("NOT ENFORCED");
	                    }
	                    if (cp != null && "N".equalsIgnoreCase(queryOptimization)) {
	                        cp.setQueryOptimization("DISABLE");
	                    }
                    }
                }
            }
            rs.close();            
        }
        if (s != null) {
            s.close();
        }
    }
    
    /**
     * Loads check constraints spanning more than one column as table-level checks and copies their
     * enforcement and query optimization flags onto the matching storage proxies.
     */
    protected void initTableConstraints(Connection con, Table t, String schema)  throws Exception {
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("select a.constname,a.definition, b.enforced, b.enablequeryopt ");
            sb.append("from (select c.constname,c.text definition,c.tabschema,c.tabname ");
            sb.append("from syscat.CHECKS c where ");
            sb.append("c.tabschema =  ? and ");
            sb.append("c.tabname = ? and ");
            sb.append(" c.type = 'C' and ");
            // The strict "1<" count is the counterpart of the "1 =" test in initColumnConstraints,
            // so a constraint goes to exactly one of the two methods.
            sb.append("1<( ");
            sb.append("select count(*) ");
            sb.append("from syscat.COLCHECKS ch  ");
            sb.append("where ");
            sb.append("c.constname = ch.constname and ");
            sb.append("c.tabschema = ch.tabschema and ");
            sb.append("c.tabname = ch.tabname)) a, syscat.TABCONST b ");   
            sb.append("where ");
            sb.append("a.tabname = b.tabname and ");
            sb.append("a.tabschema = b.tabschema and ");
            sb.append("a.constname = b.constname ");
            s = con.prepareStatement(sb.toString());
            s.setString(1, schema.trim());
            s.setString(2, t.getName());
            rs = s.executeQuery();
        } catch (SQLException se) {
        	LOGGER.error("MOHTableUDBv81.initTableConstraints:", se);
        }

        if (rs != null) {
            while (rs.next()) {
                String name = rs.getString(1);
                String definition = rs.getString(2);
                String enforced = rs.getString(3);
                String queryOptimization = rs.getString(4);
                // add the check constraint to the table
                t.addCheckConstraint(t.createCheckConstraint(name, definition));
                StorageDesign sd = getStorageDesign();
                if(sd != null && sd instanceof StorageDesignUDBv81){
                	// The lookup is by name only across the whole design; if no proxy has this
                	// name, the flags are not recorded.
                	TableCheckConstraintProxyUDBv81 cp = (TableCheckConstraintProxyUDBv81)((StorageDesignUDBv81)sd).getTableCheckConstraintSet().getByName(name);
                	if(cp != null){
	                    if ("N".equalsIgnoreCase(enforced)) {
	                        cp.setValidation("NOT ENFORCED");
	                    }
	                    if ("N".equalsIgnoreCase(queryOptimization)) {
	                        cp.setQueryOptimization("DISABLE");
	                    }
                	}
                }

            }
            rs.close();            
        }
        if (s != null) {
            s.close();
        }
    }
    
    /**
     * Turns primary and unique key constraints from TABCONST into model indexes with their key
     * columns. On a typed table the primary key is folded into the table's OID primary key instead
     * of kept as a separate index.
     */
    protected void initUniqueConstraints(Connection con, Table t, String schema)  throws Exception {
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT  constname,type, enforced, ");
            sb.append("enablequeryopt, remarks comment ");
            sb.append("FROM  syscat.TABCONST ");
            sb.append("WHERE tabschema  = ?");
            sb.append(" AND tabname  = ?");
            // Only 'P' (primary) and 'U' (unique) constraints are read; foreign keys and checks
            // are handled elsewhere or not at all.
            sb.append(" AND type in ('P','U')");    
            s = con.prepareStatement(sb.toString());
            s.setString(1, schema.trim());
            s.setString(2, t.getName());
            rs = s.executeQuery();
        } catch (SQLException se) {
        	LOGGER.error("MOHTableUDBv81.initUniqueConstraints():", se);

        }

        if (rs != null) {
            while (rs.next()) {
                String name = rs.getString(1);
                String type = rs.getString(2);
                // The name must be set before initKeyColumns, which binds idx.getName() as the
                // constraint name.
                Index idx = t.createIndex();
                idx.setContainerObject(t);
                idx.setName(name);
                initKeyColumns(con, idx, name, t);
                // Unique comes first; primary keys then split on whether the table is typed.
                if ("U".equalsIgnoreCase(type)) {
                	 idx.setIndexState("Unique Constraint");
                } else if ("P".equalsIgnoreCase(type) && !t.isBST()) {
                      idx.setIndexState("Primary Constraint");
                } else if("P".equalsIgnoreCase(type) && t.isBST()){
                	//this is OidPK.. 
                	if(idx.getElementsCollection().size() > 0){
                    	// The key columns collected by initKeyColumns become the OID primary key
                    	// columns, and the OID is marked as key only if there was at least one
                    	// column.
                    	t.getOidPKColumns().addAll(idx.getElementsCollection());
                    	t.setOidIsPK(true);
                	}
                    // The temporary index is discarded and the table's own PK object takes the
                    // constraint name instead.
                    idx.remove();
                    ((Index)t.getPK()).setName(name);
                }

                
                
            }
            rs.close();            
        }
        if (s != null) {
            s.close();
        }
    }
    
    /**
     * Adds the key columns of one constraint to idx in COLSEQ order. Columns missing from the
     * model table are skipped.
     */
    private void initKeyColumns(Connection con, Index idx, String constraintName, Table t) throws Exception {
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT COLNAME, COLSEQ ");
            sb.append("from syscat.keycoluse ");
            sb.append("WHERE tabschema  = ?");
            sb.append(" AND tabname = ? and ");
            sb.append("constname = ? order by colseq");
            s = con.prepareStatement(sb.toString());
            s.setString(1, t.getSchema());
            s.setString(2, t.getName());
            // The bound constraint name is read from idx rather than from constraintName, so the
            // two must agree.
            s.setString(3, idx.getName());
            rs = s.executeQuery();
        } catch (SQLException se) {
        	LOGGER.error("MOHTableUDBv81.initKeyColumns():", se);
        }
        if (rs != null) {
            while ( rs.next() ) {
                String name = rs.getString(1);
                // Columns are matched by name, so initColumns must have run first.
                Column c = (Column)t.getElementByName(name);
                if (c != null) {
                	idx.add(c);
                }
            }
            rs.close();            
        }
        if (s != null) {
            s.close();
        }
    }
    
    /**
     * Imports catalog indexes as model indexes and sets their storage proxy settings, privileges
     * and columns. Rows with entrytype 'H' are left out.
     */
    protected void initIndexes(Connection con, Table t, String schema)  throws Exception {
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT  indname,indschema,colnames, uniquerule, ");
            sb.append("colcount,unique_colcount,indextype clust_reg, ");
            sb.append("pctfree,minpctused,reverse_scans,remarks comment ");
            sb.append("from syscat.indexes  ");
            sb.append("WHERE  tabname  =  ?");
            sb.append(" AND tabschema  = ?");
            sb.append(" AND entrytype <>'H' ");   
            s = con.prepareStatement(sb.toString());
            s.setString(1, t.getName());
            s.setString(2, schema);
            rs = s.executeQuery();
        } catch (SQLException se) {
        	LOGGER.error("MOHTableUDBv81.initIndexes():", se);
        }

        if (rs != null) {
            while (rs.next()) {
                String name = rs.getString(1);
                String idxSchema = rs.getString(2);
                String uniqueRule = rs.getString(4);
                String clusterFlag = rs.getString(7);
                int pctFree = rs.getInt(8);
                int pctUsed = rs.getInt(9);
                String reverseScans = rs.getString(10);
                String comment = rs.getString(11);
                Index idx = t.createIndex();
                idx.setName(name);
                idx.setCommentInRDBMS(comment);
                // Unique ("U") and primary ("P") rules both become "Unique Plain Index" on
                // ordinary tables; other rules set no state.
                if ("U".equalsIgnoreCase(uniqueRule)) {
                	 idx.setIndexState("Unique Plain Index");
                } else if ("P".equalsIgnoreCase(uniqueRule) && !t.isBST()) {
                     idx.setIndexState("Unique Plain Index");
                } else if("P".equalsIgnoreCase(uniqueRule) && t.isBST()){
                	//this is OidPK.. 
                	if(idx.getElementsCollection().size() > 0){
                		t.getOidPKColumns().addAll(idx.getElementsCollection());
                		t.setOidIsPK(true);
                	}
                	idx.remove();
                	// For a typed table's primary index, the table's PK object replaces the new
                	// index, so proxy settings and columns below go to the PK.
                	idx = (Index)t.getPK();
                	idx.setName(name);
                }

                
                SchemaUDBv81 schemaObj = null;
                StorageDesign sd = getStorageDesign();
                if (sd != null && sd instanceof StorageDesignUDBv81) {
                	StorageDesignUDBv81 sdu = (StorageDesignUDBv81) sd;
                	// The proxy is the storage object generated from this index; without one, no
                	// schema, storage, privileges or columns are loaded.
                	IndexProxyUDBv81 ipu = (IndexProxyUDBv81)sdu.getIndexProxySet().getObjectGeneratedBy(idx);
                    if (ipu != null) {
                        // The index's own schema (INDSCHEMA) is used, which can differ from the
                        // table's schema.
                        schemaObj = (SchemaUDBv81)sdu.getSchemaSet().getByName(idxSchema);
                        if (schemaObj != null) {
                            ipu.setSchema(schemaObj);
                            ipu.setOwner(schemaObj.getOwner());
                        }
                        
                        ipu.setPercentageFree(pctFree);
                        ipu.setMinimumPercentageUsed(pctUsed);
                        // Cluster is set only for indextype "CLUS" and reverse scans only for "Y";
                        // other values keep the defaults.
                        if ("CLUS".equalsIgnoreCase(clusterFlag)) {
                        	ipu.setCluster(true);
                        }
                        if ("Y".equalsIgnoreCase(reverseScans)) {
                        	ipu.setReverseScanSupport(true);
                        }
                        // Privileges bind the proxy's schema, so they must follow setSchema above;
                        // columns are added last, after the proxy is fully set up.
                        initIndexPrivileges(con, ipu);
                        initIndexColumns(con, ipu, name, t);
                    }
                }
            }
            rs.close();            
        }
        if (s != null) {
            s.close();
        }
    }
    
    /**
     * Records who holds CONTROL on the index. Only rows with controlauth "Y" are used; grantee
     * type "U" goes to users and every other type goes to groups.
     */
    private void initIndexPrivileges(Connection con, IndexProxyUDBv81 ipu) throws Exception {
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT grantee,granteetype,controlauth ");
            sb.append("from syscat.indexauth ");
            sb.append("WHERE INDNAME = ?");
            sb.append(" AND INDSCHEMA = ?");
            s = con.prepareStatement(sb.toString());
            s.setString(1, ipu.getName());
            // The proxy's name and the string form of its schema are bound, so both must be set
            // before this call.
            s.setString(2, String.valueOf(ipu.getSchema()));
            rs = s.executeQuery();
        } catch (SQLException se) {
            LOGGER.error("MOHTableUDBv81.initIndexColumns():", se);
            // suppress exception
        }
        if (rs != null) {
            while (rs.next()) {
                String grantee = rs.getString(1);
                String granteeType = rs.getString(2);
                String control = rs.getString(3) ;
                // The grantee is trimmed before storing.
                if("Y".equalsIgnoreCase(control)){
	                if("U".equalsIgnoreCase(granteeType)){
	                	ipu.setUsers(grantee.trim());
	                }else{
	                	ipu.setGroups(grantee.trim());
	                }
                }
            }
            rs.close();            
        }
        if (s != null) {
            s.close();
        }
    }
    
    /**
     * Adds the index columns to the proxy's index in COLSEQ order, with their sort order. Each
     * matched column name is also passed to the proxy.
     */
    private void initIndexColumns(Connection con, IndexProxyUDBv81 ipu, String name, Table t) throws Exception {
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT colname, colseq, colorder ");
            sb.append("from syscat.INDEXCOLUSE ");
            sb.append("WHERE INDNAME = ?");
            sb.append(" AND INDSCHEMA IN (SELECT INDSCHEMA FROM syscat.INDEXES");
            sb.append(" WHERE INDNAME = ? AND TABSCHEMA = ? AND TABNAME = ?)");
            sb.append(" ORDER BY COLSEQ ");
            s = con.prepareStatement(sb.toString());
            s.setString(1, name);
            // INDSCHEMA is taken from the row of this index on this table in syscat.INDEXES.
            s.setString(2, name);
            s.setString(3, t.getSchema());
            s.setString(4, t.getName());
            rs = s.executeQuery();
        } catch (SQLException se) {
        	LOGGER.error("MOHTableUDBv81.initIndexColumns():", se);
        }
        if (rs != null) {
            while (rs.next()) {
                String colName  = rs.getString(1);
                String colOrder = rs.getString(3);
                Column col =  (Column)t.getElementByName(colName);
                Index idx = ipu.getIndex();
                if (col != null) {
                	idx.add(col);
                    // Only "A" gives ascending; any other colorder code is stored as descending.
                    if("A".equals(colOrder) ){
                    	idx.setColumnSortOrder(col, "ASC");
                    }else{
                    	idx.setColumnSortOrder(col, "DESC");
                    }
                    // setColumnList is called once per matched column, in sequence order.
                    ipu.setColumnList(col.getName());
                }
            }
            rs.close();            
        }
        if (s != null) {
            s.close();
        }
    }
    
    /**
     * Creates a storage trigger for each catalog trigger on the proxy's table. Rows are read in
     * order of event, timing and creation time, so triggers are created in that order.
     */
    protected void initTriggers(Connection con, TableProxyUDBv81 dp) throws Exception {
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT TRIGSCHEMA,TRIGNAME,TRIGTIME, ");
            sb.append("TRIGEVENT,GRANULARITY,TEXT definition,REMARKS comment ");
            sb.append("from syscat.triggers ");
            sb.append("WHERE tabname = ?");
            sb.append(" AND tabschema = ?");
            sb.append(" ORDER BY TRIGEVENT,TRIGTIME,create_time ");          
            s = con.prepareStatement(sb.toString());
            s.setString(1, dp.getName());
            // The proxy's schema is bound via its string form, so generate sets it before calling
            // this method.
            s.setString(2, String.valueOf(dp.getSchema()));
            rs = s.executeQuery();
        } catch (SQLException se) {
        	LOGGER.error("MOHTableUDBv81.initIndexColumns():", se);
        }
        if (rs != null) {
            while (rs.next()) {
                String trigSchema  = rs.getString(1);
                String trigName = rs.getString(2);
                String trigTime = rs.getString(3);
                String trigEvent = rs.getString(4);
                String granularity = rs.getString(5);
                String body = rs.getString(6);
                String comment = rs.getString(7);
                
                TriggerUDBv81 trigger = null;
                
                StorageDesign sd = getStorageDesign();
                if (sd != null && sd instanceof StorageDesignUDBv81) {
                	StorageDesignUDBv81 sdu = (StorageDesignUDBv81) sd;
                	// Without a v8.1 storage design the rows are still read but no trigger is
                	// created.
                	trigger = (TriggerUDBv81)sdu.getTriggerSet().createTrigger();
                	trigger.setName(trigName);
                	trigger.setTable(dp);
                	// The trigger gets the table's schema, while its owner comes from the schema
                	// named in TRIGSCHEMA, which may differ.
                	trigger.setSchema(dp.getSchema());
                	
                	// A schema name not found in the design leaves the owner unset.
                	SchemaUDBv81 schema = (SchemaUDBv81)sdu.getSchemaSet().getByName(trigSchema);
                	if(schema != null){
                		trigger.setOwner(schema.getOwner());
                	}
            		
            		// Update and delete events select the second and third action types; any other
            		// event keeps the trigger's default action.
            		if("U".equalsIgnoreCase(trigEvent)){
            			trigger.setActions(Trigger.ACTION_TYPES[1]);
            		} else if("D".equalsIgnoreCase(trigEvent)){
            			trigger.setActions(Trigger.ACTION_TYPES[2]);	
            		}
            		
            		// "A" maps to the second trigger time and "B" to the first; other timing codes
            		// keep the default.
            		if("A".equalsIgnoreCase(trigTime)){
            			trigger.setTriggerTime(TriggerUDB.TRIGGER_TIMES[1]);
            		} else if("B".equalsIgnoreCase(trigTime)){
            			trigger.setTriggerTime(TriggerUDB.TRIGGER_TIMES[0]);
            		}

            		// Only granularity "S" changes the scope, to the second scope type.
            		if("S".equalsIgnoreCase(granularity)){
            			trigger.setScope(TriggerUDB.SCOPE_TYPES[1]);
            		}           		

            		trigger.setBody(body);
            		trigger.setCommentInRDBMS(comment);
                	
                }

            }
            rs.close();
        }
        if (s != null) {
            s.close();
        }
    }
    
    /**
     * Reads single-character flags at positions 2, 4, 5, 6 and 7 of the DL_FEATURES text and sets
     * the matching datalink proxy choices. The caller guarantees a length above 7, so all these
     * positions exist. Each flag that does not match its letter leaves the default choice.
     */
    private void initDatalinkOptions(ColumnProxyUDBv81 cp, String spec){
    	// DL_FEATURES col in syscat.columns
    	
    	char linkControl  = spec.charAt(2);
    	char readPerms = spec.charAt(4);
    	char writeToken = spec.charAt(5);
    	char recovery = spec.charAt(6);
    	char onUnlink = spec.charAt(7);
    	
    	
    	// Each match selects the second entry of the corresponding choice list; no flag ever
    	// selects the first entry here.
    	if("F".equalsIgnoreCase(String.valueOf(linkControl))){
    		cp.setLinkControl(ColumnProxyUDB.getLinkControlChoices()[1]);
    	}
		if("D".equalsIgnoreCase(String.valueOf(readPerms))){
			cp.setReadPermission(ColumnProxyUDB.getReadPermissionChoices()[1]);
    	}
		if("B".equalsIgnoreCase(String.valueOf(writeToken))){
			cp.setWritePermission(ColumnProxyUDB.getWritePermissionChoices()[1]);
    	}
		if("N".equalsIgnoreCase(String.valueOf(recovery))){
			cp.setRecovery(ColumnProxyUDB.getRecoveryChoices()[1]);
    	}
		if("D".equalsIgnoreCase(String.valueOf(onUnlink))){
			cp.setOnUnlink(ColumnProxyUDB.getOnUnlinkChoices()[1]);
    	}    	
    }
    
	
	
    /**
     * Holds the scope table's schema and name for a reference column until postGenerateProcessing
     * resolves them.
     */
    class ScoppedNames {
    	String schema = "";
    	String name = "";
    }
    
    /**
     * Must run after generate, since it reads the map generate fills. Each pending reference
     * column is linked to its scope table by object ID. Columns or scope tables that cannot be
     * found are skipped, and nothing happens if generate never ran.
     */
    public void postGenerateProcessing(Connection connection) {
    	if (scopedColumns != null) {
    		// Keys are the column object IDs put in by initColumns.
    		for (String cId : (Set<String>) scopedColumns.keySet()) {
    			Column c = (Column) getDesign().getDesignObject(cId);
    			ScoppedNames nameInfo = (ScoppedNames) scopedColumns.get(cId);
    			if (nameInfo != null && c != null) {
    				// The scope table is looked up by schema and name among table proxies, so it
    				// only resolves if that table was imported into the storage design.
    				TableProxy scopeTable = getStorageDesign().getTableProxySet().getByUserSchemaAndName(nameInfo.schema, nameInfo.name);
    				if (scopeTable != null) {
    					// The scope is stored as the object ID of the model table behind the
    					// proxy, not the proxy itself.
    					c.setScopeId(scopeTable.getObject().getObjectID());
    				}
    			}
    		}
    	}
    }
}
