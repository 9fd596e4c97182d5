/*
 * Reads a JDBC connection's metadata to list the schemas or catalogs that can be imported, and
 * maps the reported product name and version to one of the current design's RDBMS sites.
 * getSchemas records through setSchemaBased whether names came from getSchemas or getCatalogs, and
 * the table, foreign-key and view handlers from getMOHObjects read that flag to decide which
 * DatabaseMetaData argument gets the stored name. A single shared instance is created by
 * getInstance and dropped by clearInstance.
 */
package oracle.dbtools.crest.imports.metadata.odbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;

public final class DBMExtractionHandlerODBC extends AbstractDBMExtractionHandler {
	/**
	 * Substrings matched against the upper-cased product name in getRDBMSSite; ORACLE is tested
	 * first, then SQL SERVER, then UDB.
	 */
	private final static String DB_NAME_UDB			= "UDB";
	private final static String DB_NAME_ORACLE		= "ORACLE";
	private final static String DB_NAME_SQL_SERVER	= "SQL SERVER";

	/**
	 * Shared instance returned by getInstance until clearInstance resets it.
	 */
	private static DBMExtractionHandlerODBC dbmExtractionHandler = null;
	
	/**
	 * Built on the first getMOHObjects call and reused afterwards.
	 */
	private List mohObjects = null;
	private ApplicationView view;
	
	/**
	 * Constructor of this class is private to ensure the creation over
	 * #getInstance().
	 * 
	 */
	private DBMExtractionHandlerODBC(ApplicationView av) {
		super();
		
		view = av;
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler#getSchemas(java.sql.Connection)
	 */
	@Override
	public List getSchemas(Connection con) throws Exception {
		DatabaseMetaData metaData;
		ResultSet resultSet;
		DBObject dbObject;
		List schemaList = new ArrayList();
		String schemaName;
		String catalogName;
		int columnCount;
		// Stays false if the metadata calls below throw, which sends extraction down the
		// catalogs-first branch.
		boolean schemasInTableDefinitions = false;
		boolean isInFirst;
		
		if (con != null) {
			// extract the meta data over the connection
			metaData	= con.getMetaData();
			
			// extract the database product name
			try {
				// Any Throwable here is only printed, so the product name, version and major
				// version keep whatever values they held before.
				dbProductName	= metaData.getDatabaseProductName();
				dbProductVersion	= metaData.getDatabaseProductVersion();
				dbMajorVersion	= metaData.getDatabaseMajorVersion();
				metaData.isCatalogAtStart();
				metaData.getSchemaTerm();
				metaData.getCatalogTerm();
				schemasInTableDefinitions = metaData.supportsSchemasInTableDefinitions();
				metaData.supportsCatalogsInTableDefinitions();
				
			} catch (Throwable ex) {
				System.out.println(ex.getMessage());
			}
			// true while the current row of the result set has not been positioned yet
			isInFirst = true;
			
			if (schemasInTableDefinitions) {
				// first get the schemas, if there are none
				// the catalogs have to be extracted
				try {
					resultSet = metaData.getSchemas();
				
					// This probing next() already moves onto the first row when there is one.
					// isInFirst is then cleared so that row is read before the loop. A fallback
					// result set is left unadvanced, so the loop starts from its first row.
					if (!resultSet.next()) {
						resultSet = metaData.getCatalogs();
					
						setSchemaBased(false);
					} else {
						isInFirst = false;
						setSchemaBased(true);
					}
				} catch (SQLException e) {
					resultSet = metaData.getSchemas();
					
					setSchemaBased(true);
				}
			
				// In a getSchemas result, column 2 holds the catalog, so it is copied only when
				// the set has more than one column.
				columnCount = resultSet.getMetaData().getColumnCount(); 
				
				if (isSchemaBased()) {
					// schemas exists
					if (!isInFirst) {
						schemaName  = resultSet.getString(1);
						dbObject	= new DBObject(false, schemaName);
						
						if (columnCount > 1) {
							catalogName = resultSet.getString(2);
							
							dbObject.setCatalog(catalogName);
						}
						
						schemaList.add(dbObject);
					}
				
					while (resultSet.next()) {
						schemaName  = resultSet.getString(1);
						dbObject	= new DBObject(false, schemaName);
					
						if (columnCount > 1) {
							catalogName = resultSet.getString(2);
						
							dbObject.setCatalog(catalogName);
						}
					
						schemaList.add(dbObject);
					}
				} else {
					// catalogs exists
					if (!isInFirst) {
						// Catalog rows contribute only column 1, and no catalog is set on the
						// object.
						schemaName  	= resultSet.getString(1);
						dbObject	= new DBObject(false, schemaName);
					
						schemaList.add(dbObject); 
					}
					
					while (resultSet.next()) {
						schemaName  	= resultSet.getString(1);
						dbObject	= new DBObject(false, schemaName);
					
						schemaList.add(dbObject);
					}
				}
			
				resultSet.close();
			} else {
				// first get the catalogs, if there are none
				// the schemas have to be extracted
				try {
					resultSet = metaData.getCatalogs();
				
					if (!resultSet.next()) {
						resultSet = metaData.getSchemas();
					
						setSchemaBased(true);
					} else {
						isInFirst = false;
						setSchemaBased(false);
					}
				} catch (SQLException e) {
					resultSet = metaData.getSchemas();
					
					setSchemaBased(true);
				}
				
				// Same probe handling as above; only column 1 is read, even when the fallback
				// returned schemas.
				if (!isInFirst) {
					schemaName  	= resultSet.getString(1);
					dbObject	= new DBObject(false, schemaName);
				
					schemaList.add(dbObject); 
				}
				
				while (resultSet.next()) {
					schemaName  	= resultSet.getString(1);
					dbObject	= new DBObject(false, schemaName);
				
					schemaList.add(dbObject);
				}
			
				resultSet.close();
			}
		}
		return schemaList;
	}

	/**
	 * The view is used only on the first call; later calls return the existing instance whatever
	 * av is passed.
	 */
	public static AbstractDBMExtractionHandler getInstance(ApplicationView av) {
		if (dbmExtractionHandler == null) {
			dbmExtractionHandler = new DBMExtractionHandlerODBC(av);
		}
		
		return dbmExtractionHandler;
	}
	
	/**
	 * The next getInstance call builds a new instance with the view it is given.
	 */
	public static void clearInstance() {
		dbmExtractionHandler = null;
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler#getMOHObjects()
	 */
	@Override
	public List getMOHObjects() {
		// Filled once, in the order table, foreign key, view, with each handler given this
		// extraction handler and the view.
		if (mohObjects == null) {
			mohObjects	= new ArrayList();
			
			mohObjects.add(new MOHTableODBC(this, view));
			mohObjects.add(new MOHForeignKeyODBC(this, view));
			mohObjects.add(new MOHViewODBC(this, view));
		}
		
		return mohObjects;
	}

	/**
     * Returns the <code>RDBMSSite</code> based on the extracted meta data
     * out of the JDBC connection.
     * 
     * @return the <code>RDBMSSite</code> server based on the extracted 
     * 		   meta data out of the JDBC connection
     */
    @Override
    public RDBMSSite getRDBMSSite() {
    	String majorVersionString;
    	
    	// the major version is not available - derive it from the product version
    	if (dbMajorVersion == -1) {
    		if (dbProductVersion.indexOf('.') > -1) {
    			majorVersionString = dbProductVersion.substring(0, dbProductVersion.indexOf('.'));
    		} else {
    			majorVersionString = dbProductVersion;
    		}
    	
    		try {
    			dbMajorVersion = Integer.parseInt(majorVersionString);
    		} catch (Exception e) {
    			// a valid value could not be computed,
    			// then keep the default value
    		}
    	}
    	
    	// A name matching none of the three substrings, such as one naming DB2, reaches the final
    	// branch.
    	if (dbProductName.toUpperCase().indexOf(DB_NAME_ORACLE) > -1) {
    		switch (dbMajorVersion) {
    			case 10:
    				return view.getCurrentDesign().
			    			getRDBMSSiteSet().get(StorageDesignOraclev10g.RDBMS_TYPE);
    			case 11:
    				return view.getCurrentDesign().
			    			getRDBMSSiteSet().get(StorageDesignOraclev11g.RDBMS_TYPE);
    			// Versions 8 and 9 both map to the 9i site, and any other version, including -1,
    			// maps to 11g.
    			case 9:
    			case 8:
    				return view.getCurrentDesign().
			    			getRDBMSSiteSet().get(StorageDesignOraclev9i.RDBMS_TYPE); 
    			default:
    				return view.getCurrentDesign().
			    			getRDBMSSiteSet().get(StorageDesignOraclev11g.RDBMS_TYPE);
    		}
    	} else if (dbProductName.toUpperCase().indexOf(DB_NAME_SQL_SERVER) > -1) { 
    		return view.getCurrentDesign().
			getRDBMSSiteSet().get(StorageDesignSqlServerv2k5.RDBMS_TYPE);
    	} else if (dbProductName.toUpperCase().indexOf(DB_NAME_UDB) > -1) {
    		// Version 8 and any unmatched version map to the 8.1 site, and version 7 maps to the
    		// 7.1 site.
    		switch (dbMajorVersion) {
    			case 8:
    				return view.getCurrentDesign().
			    			getRDBMSSiteSet().get(StorageDesignUDBv81.RDBMS_TYPE);  
    			case 7:
    				return view.getCurrentDesign().
			    			getRDBMSSiteSet().get(StorageDesignUDBv71.RDBMS_TYPE); 
    			default:
    				return view.getCurrentDesign().
			    			getRDBMSSiteSet().get(StorageDesignUDBv81.RDBMS_TYPE);
    		}
    	} else {
    		// reached in all other cases - ex. DB2
    		switch (dbMajorVersion) {
    			// Version 8 and any unmatched version map to the DB2 8.0 site, and version 7 maps
    			// to the 7.0 site.
    			case 8:
    				return view.getCurrentDesign().
			    			getRDBMSSiteSet().get(StorageDesignDB2v80.RDBMS_TYPE); 
    			case 7:
    				return view.getCurrentDesign().
			    			getRDBMSSiteSet().get(StorageDesignDB2v70.RDBMS_TYPE);
    			default:
    				return view.getCurrentDesign().
			    			getRDBMSSiteSet().get(StorageDesignDB2v80.RDBMS_TYPE); 
    		}
    	}
    }
}
