/*
 * Imports staging tables from the DB2 catalog. extract turns each selected schema entry into one
 * STAGING TABLE entry per type 'T' table in that schema that also has a same-named row in
 * syscat.VIEWS, recording the schema as the entry's reference name. generate takes entries of that
 * type and repeats the catalog check for the exact schema and name. For each match it creates a
 * StagingTableUDBv81, links it to its base table proxy through setTable and records its column
 * names through initColumns. Each entry of that type is counted on the status logger and added to
 * the handled objects.
 */
package oracle.dbtools.crest.imports.metadata.udb.v81;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.MOHTable;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.v81.StagingTableUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableProxySetUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableProxyUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHStagingTableUDBv81 extends MOHTable {

	public static final String OBJECT_TYPE = "STAGING TABLE";
	private static final Logger LOGGER = new Logger(MOHStagingTableUDBv81.class);
	
	public MOHStagingTableUDBv81(AbstractDBMExtractionHandler meh, ApplicationView view) {
		super(meh, view);
	}

	@Override
	public String getType() {
		return OBJECT_TYPE;
	}

	/**
	 * Unselected input objects are skipped; for a selected one its name, not its schema, is bound
	 * as TABSCHEMA, so inputs here are schema entries.
	 */
	@Override
	public List extract(Connection con, List dbobject) throws Exception {
		List ret = new ArrayList();
		List temp = dbobject;
		Iterator iterator = temp.iterator();
		while (iterator.hasNext()) {
			DBObject dbo = (DBObject) iterator.next();
			if (dbo.isSelected()) {
				PreparedStatement statement = null;  
		        ResultSet rs = null;
		        // If the query fails, the error is logged and rs stays null, so this schema adds
		        // nothing to the result and the loop goes on with the next object.
		        try {				
					StringBuffer sb=new StringBuffer(); 
					sb.append("SELECT TABNAME from SYSCAT.TABLES t,syscat.VIEWS v ").append(' ');		
					sb.append("WHERE TYPE = 'T' and TABSCHEMA = ?");
					sb.append(" AND v.VIEWNAME = t.TABNAME ");
					sb.append(" AND v.VIEWSCHEMA = t.TABSCHEMA");
					statement = con.prepareStatement(sb.toString());
					statement.setString(1, dbo.getName());
			        rs = statement.executeQuery();
				} catch (SQLException e) {
					LOGGER.error("MOHStagingTableUDBv81.extract(): ", e);		
				}
		        if (rs != null) {        
					while (rs.next()) {
						String name = rs.getString(1);
						String type = OBJECT_TYPE;
						String refName = dbo.getName();
						// The new entry's selected flag comes from the handler-wide isAllSelected
						// value, not from the schema entry it was found under.
						DBObject o = new DBObject(AbstractDBMExtractionHandler
								.isAllSelected(), name, type, refName);
						ret.add(o);
					}
			        rs.close();  
		        }
				if (statement != null)
					statement.close();
			}
		}
		return ret;
	}

	@Override
	public void generate(Connection con, List dbobject, ImportLogger statusBar) throws Exception {
		  for (int i = 0; i < dbobject.size(); i++) {
				DBObject dbo = (DBObject) dbobject.get(i);
				// Entries whose type differs, compared without case, are skipped.
				if (OBJECT_TYPE.equalsIgnoreCase(dbo.getType())) {
					
					//eliminate tables which are not staging tables
					PreparedStatement statement = null;  
			        ResultSet rs = null;
			        try {				
						StringBuffer sb=new StringBuffer(); 
						sb.append("SELECT TABNAME from SYSCAT.TABLES t,syscat.VIEWS v ").append(' ');		
						sb.append("WHERE TYPE = 'T' and TABSCHEMA = ?");
						sb.append(" AND TABNAME = ?");
						sb.append(" AND v.VIEWNAME = t.TABNAME ");
						sb.append(" AND v.VIEWSCHEMA = t.TABSCHEMA");
						statement = con.prepareStatement(sb.toString());
						statement.setString(1, dbo.getSchema());
						statement.setString(2, dbo.getName());
				        rs = statement.executeQuery();
					} catch (SQLException e) {
						LOGGER.error("MOHStagingTableUDBv81.generate(): ");		
					}
			        if (rs != null) {  
						// Every matching row creates another staging table; a name that fails the
						// check, or a failed query, creates none.
						while (rs.next()) {					
							
							// Without a UDB v81 storage design the row is read but nothing is
							// created.
							StorageDesign design = getStorageDesign();
							if (design != null && design instanceof StorageDesignUDBv81) {
								
								StagingTableUDBv81 staging = (StagingTableUDBv81) ((StorageDesignUDBv81) design)
										.getStagingTableSet().createStagingTable();
								staging.setName(dbo.getName());
								setTable(con, staging, dbo.getSchema());
								initColumns(con, staging, dbo);
							}
						}
				        rs.close();  
			        }
					if (statement != null)
						statement.close();
					
					// Counting and marking as handled happen even when no staging table was
					// created for the entry.
					statusBar.incrementImportedStatements();
					addToHandledObjects(dbo);
				}
			}
	}
	
	/**
	 * Finds the table that the staging table depends on through syscat.tabdep rows with BTYPE 'S'
	 * and attaches the storage proxy of that name. The lookup uses BNAME only, so BSCHEMA does not
	 * affect the match. A name with no proxy is ignored, and with several rows the last one that
	 * resolves wins.
	 */
	private void setTable(Connection con, StagingTableUDBv81 staging, String schemaName) throws SQLException {
		
		PreparedStatement statement = null;  
        ResultSet rs = null;
        try {				
			StringBuffer sb=new StringBuffer(); 
			sb.append("SELECT BSCHEMA, BNAME  from syscat.tabdep ").append(' ');		
			sb.append("WHERE  TABSCHEMA = ?");
			sb.append(" AND TABNAME = ?");
			sb.append(" AND BTYPE = 'S' ");
			statement = con.prepareStatement(sb.toString());
			statement.setString(1, schemaName);
			statement.setString(2, staging.getName());
	        rs = statement.executeQuery();
		} catch (SQLException e) {
			LOGGER.error("MOHTableDB2v80.extract(): ");		
		}
        if (rs != null) {        
			while (rs.next()) {
				String name = rs.getString(2);
				StorageDesign design = getStorageDesign();
				if (design != null && design instanceof StorageDesignUDBv81) {
					TableProxySetUDBv81 proxySet = (TableProxySetUDBv81) ((StorageDesignUDBv81) design).getTableProxySet();
					TableProxyUDBv81 proxy = (TableProxyUDBv81) proxySet.getByName(name);
					if (proxy != null) {
						staging.setTable(proxy);
					}
				}				
			}
	        rs.close();  
        }
		if (statement != null)
			statement.close();		
	}
	
	/**
	 * Reads the staging table's columns from SYSCAT.COLUMNS, ordered by COLNO, and passes each
	 * COLNAME to setColumns in that order; the other selected columns are not used here.
	 */
	private void initColumns(Connection con, StagingTableUDBv81 staging, DBObject object) throws Exception {
		
		PreparedStatement statement = null;  
        ResultSet rs = null;
        try {				
			StringBuffer sb=new StringBuffer(); 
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
			sb.append("TABSCHEMA").append('=');
			sb.append('?').append(' ');
			sb.append("AND").append(' ');
			sb.append("TABNAME").append('=');
			sb.append('?').append(' ');
			sb.append("ORDER BY").append(' ');
			sb.append("COLNO");			
			statement = con.prepareStatement(sb.toString());
			statement.setString(1, object.getSchema());
			statement.setString(2, object.getName());
	        rs = statement.executeQuery();        
		} catch (SQLException e) {
			LOGGER.error("MOHStagingTableUDBv81.initColumns():", e);		
		}
		if (rs != null) {	        
		    // The define-column-names flag is set as soon as the query succeeds, even if the table
		    // yields no columns.
		    staging.setDefineColumnNames(true);
			while (rs.next()) {
				String colName = rs.getString("COLNAME");				
				staging.setColumns(colName);
			}
			rs.close();			
		}
		if (statement != null)
			statement.close();
	}
}
