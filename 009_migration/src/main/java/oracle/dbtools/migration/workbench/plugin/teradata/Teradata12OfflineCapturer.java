/*
 * Captures Teradata metadata offline from pipe-delimited export files read through
 * BTEQExportReader, and stores catalogs, schemas, tables, columns, indexes, constraints, triggers,
 * partitions, views and stored programs through the storer, firing a capture event before and
 * after each store. The file for each object type is named by a property and resolved against the
 * export directory. captureInitializeImpl must run first: it records that directory and the
 * properties, preloads primary and unique key rows into m_tablePKeys and queues the selected
 * databases. captureStarting takes the next queued database into m_dbName. Each captureObjects
 * call then reloads schema, connection and catalog from the CaptureContext and dispatches on the
 * object type, and the table step also captures the objects that hang off tables. generateScripts
 * copies bundled script resources into an output directory.
 */
package oracle.dbtools.migration.workbench.plugin.teradata;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.metadata.persistence.AdditionalProperty;
import oracle.dbtools.metadata.persistence.CloseableIterator;
import oracle.dbtools.metadata.persistence.DBObjectId;
import oracle.dbtools.metadata.persistence.MdCatalog;
import oracle.dbtools.metadata.persistence.MdColumn;
import oracle.dbtools.metadata.persistence.MdConstraint;
import oracle.dbtools.metadata.persistence.MdConstraintDetail;
import oracle.dbtools.metadata.persistence.MdIndexDetail;
import oracle.dbtools.metadata.persistence.MdIndexe;
import oracle.dbtools.metadata.persistence.MdPartition;
import oracle.dbtools.metadata.persistence.MdSchema;
import oracle.dbtools.metadata.persistence.MdStoredProgram;
import oracle.dbtools.metadata.persistence.MdTable;
import oracle.dbtools.metadata.persistence.MdTrigger;
import oracle.dbtools.metadata.persistence.MdView;
import oracle.dbtools.metadata.persistence.NoSuchObjectException;
import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.metadata.persistence.PersistenceUtility;
import oracle.dbtools.migration.capture.AbstractOfflineCapturer;
import oracle.dbtools.migration.capture.CaptureAudience;
import oracle.dbtools.migration.capture.CaptureContext;
import oracle.dbtools.migration.capture.CaptureEvent;
import oracle.dbtools.migration.capture.CaptureException;
import oracle.dbtools.migration.capture.offline.OfflineCaptureException;
import oracle.dbtools.migration.teradata.offline.Messages;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.MigrationAddinArb;
import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;
import oracle.dbtools.util.Resource;

/**
 * Engine to perform offine capture of teradata database 
 *
 */
public class Teradata12OfflineCapturer extends AbstractOfflineCapturer {

	/**
	 * Directory holding the export files; getLineReader resolves every file name against it.
	 */
	private String m_directory;

	/**
	 * Schema named by the context's SCHEMAID, reloaded on every captureObjects call; most capture
	 * steps keep only rows whose database name equals its name.
	 */
	private MdSchema m_ctxSchema;

	private DBObjectId m_ctxSchemaId;

	private DBObjectId m_ctxConnectionId;

	private MdCatalog m_ctxCatalog;

	/**
	 * Created and stored once by captureDummyCatalog; later MD_CATALOGS requests reuse it and
	 * store nothing.
	 */
	private MdCatalog dummyCatalog = null;

	/**
	 * Maps property keys such as TABLES_FILE or PKEY_FILE to export file names inside m_directory.
	 */
	private Properties m_props;

	/**
	 * Schemas stored by captureSchema, keyed by database name; captureStoredPrograms takes its
	 * parent schema from here and skips programs whose schema is absent.
	 */
	private Map<String, MdSchema> m_schemas = new Hashtable<String, MdSchema>();

	 /**
	  * m_dblist holds the databases selected at initialization; m_dbName is the one currently
	  * being captured, set by captureStarting and compared against schema and table rows.
	  */
	 private ArrayList<String> m_dblist = null;
	    private String m_dbName = null;

	    /**
	     * Teradata type codes mapped to type names; mapTeradataType looks codes up after
	     * upper-casing them and appends a character set suffix for CF, CO and CV.
	     */
	    private Map<String, String> typeMap = new Hashtable<String,String>() {
	        {
	            put("AT","ANSITIME");
	            put("BF","BYTEFIXED");
	            put("BO","BYTELARGEOBJECT");
	            put("BS","BINARYSTRING");
	            put("BV","BYTEVARYING");
	            put("CF","CHARFIXED");
	            put("CO","CHARLARGEOBJECT");
	            put("CS","CHARSTRING");
	            put("CV","CHARVARYING");
	            put("D","DECIMAL");
	            put("DA","DATE");
	            put("DH","DAYHOUR");
	            put("DI","DAYINTERVAL");
	            put("DM","DAYMINUTE");
	            put("DS","DAYSECOND");
	            put("DT","DATETAG");
	            put("DY","DAY");
	            put("F","REAL");
	            put("HM","HOURMINUTE");
	            put("HR","HOUR");
	            put("HS","HOURSECOND");
	            put("I","INTEGER");
	            put("I1","BYTEINT");
	            put("I2","SMALLINT");
	            put("I8","BIGINTEGER");
	            put("LF","CHARFIXEDLOCALE");
	            put("LV","CHARVARYINGLOCALE");
	            put("MI","MINUTE");
	            put("MO","MONTH");
	            put("MS","MINUTETOSECOND");
	            put("NM","NUMBERTAG");
	            put("SC","SECOND");
	            put("SZ","TIMESTAMPWITHTIMEZONE");
	            put("TM","TIMETAG");
	            put("TS","TIMESTAMPWITHOUTTIMEZONE");
	            put("TZ","ANSITIMEWITHTIMEZONE");
	            put("UF","CHARFIXEDUNICODE");
	            put("UT","USERDEFINEDTYPE");
	            put("UV","CHARVARYINGUNICODE");
	            put("YI","YEARINTERVAL");
	            put("YM","YEARMONTH");
	            put("YR","YEAR");
	        }
	    };

	    /**
	     * Per type code value written as the TERADATA_DUMPLENDECODE column property; captureTables
	     * replaces a value of 0, or a missing code, with the column's own precision.
	     */
	    private Map<String, Integer> m_typeLenCodeMap = new Hashtable<String, Integer>() {
	        {
	            put("AT",0);
	            put("BF",0);
	            put("BO",-(Integer.valueOf(8)));
	            put("BS",0);
	            put("BV",-(Integer.valueOf(2)));
	            put("CF",0);
	            put("CO",-(Integer.valueOf(8)));
	            put("CS",0);
	            put("CV",0);
	            put("D ",(Integer.valueOf(4)));
	            put("D",(Integer.valueOf(4)));
	            put("DA",0);
	            put("DH",0);
	            put("DI",0);
	            put("DM",0);
	            put("DS",0);
	            put("DT",0);
	            put("DY",0);
	            put("F ",(Integer.valueOf(0)));
	            put("F",(Integer.valueOf(0)));
	            put("HM",0);
	            put("HR",0);
	            put("HS",0);
	            put("I ",(Integer.valueOf(4)));
	            put("I",(Integer.valueOf(4)));
	            put("I1",(Integer.valueOf(1)));
	            put("I2",(Integer.valueOf(2)));
	            put("I8",(Integer.valueOf(8)));
	            put("LF",0);
	            put("LV",0);
	            put("MI",0);
	            put("MO",0);
	            put("MS",0);
	            put("NM",0);
	            put("SC",0);
	            put("SZ",0);
	            put("TM",0);
	            put("TS",0);
	            put("TZ",0);
	            put("UF",0);
	            put("UT",0);
	            put("UV",0);
	            put("YI",0);
	            put("YM",0);
	            put("YR",0);
	        }
	    };
	    

	    /**
	     * Key rows from the key export keyed "DB.TABLE", then by constraint name, each holding the
	     * full column to value map of every row of that key; filled by captureInitializeImpl and
	     * read by captureForeignKeyConstraints to find the key a foreign key references.
	     */
	    Map<String, Map<String, List<Map<String, String>>>> m_tablePKeys = new TreeMap();


	/**
	 * Reads an export whose first line is a header of column names separated by '|' and whose data
	 * rows place each value at the same character positions as its name in the header, so a value
	 * is cut out by position rather than by splitting the row.
	 */
	private class BTEQExportReader {
		private Map<String, Integer> columnStartPosMap = new Hashtable<String, Integer>();

		private Map<String, Integer> columnEndPosMap = new Hashtable<String, Integer>();

		private String headerLine;

		private String nextLine;

		private LineNumberReader lnr;

		private String[] columnNames;
		
		private int recordNo;

		/**
		 * Reads the header line at once, so the reader starts positioned on the first data row,
		 * which next() then loads.
		 */
		public BTEQExportReader(LineNumberReader lnr) throws IOException {
			this.lnr = lnr;
			headerLine = lnr.readLine();
			if (headerLine != null) {
				// Splits on runs of spaces and pipes to get the names; the positions are then
				// taken from the '|' characters alone. For header "DBNAME|TABNAME|TYPE" the start
				// positions are 0, 7 and 15, and DBNAME ends at 6 and TABNAME at 14.
				columnNames = headerLine.split("[  |]+");
				int i = 0;
				int p = 0;
				columnStartPosMap.put(columnNames[i], p);
				// Each '|' closes the previous column and opens the next one just after it; the
				// last column gets no end position and so runs to the end of its row.
				for (++i; i < columnNames.length; i++) {
					p = headerLine.indexOf('|', p);
					if (p >= 0) {
						columnEndPosMap.put(columnNames[i - 1], p);
						columnStartPosMap.put(columnNames[i], ++p);
					}
				}
				nextLine = null;

			}
		}

		/**
		 * Loads the next data row and returns false at end of file; get() reads from the row
		 * loaded here, so it must follow a true result.
		 */
		public boolean next() throws IOException {
			nextLine = lnr.readLine();
			recordNo = lnr.getLineNumber();
			return (nextLine != null);
		}

		/**
		 * Cuts the column's character range from the current row and trims it; an unknown column
		 * name gives null. Rows are expected to reach at least the column's start position.
		 */
		public String get(String columnName) {
			String val = null;
			Integer startPos = columnStartPosMap.get(columnName);
			Integer endPos = columnEndPosMap.get(columnName);
			if (startPos != null) {
				if (endPos != null) {
					val = nextLine.substring(startPos, endPos);
				} else {
					val = nextLine.substring(startPos);
				}
			}
			return (val != null ? val.trim() : null);
		}

		/**
		 * Parses the trimmed value; a missing column or a non-numeric text raises
		 * NumberFormatException.
		 */
		public int getInt(String columnName) {
			String val = get(columnName);
			if (val == null)
				throw new NumberFormatException("Null value");
			return Integer.valueOf(val);
		}

		public String[] getColumnNames() {
			return columnNames;
		}

		public int getRecordNo() {
			return recordNo;
		}
	}

	/**
	 * Loads the key export before any object is captured, because foreign keys read later are
	 * matched against these keys, and then registers the selected databases for capture. Read
	 * errors are wrapped in OfflineCaptureException, and the returned name identifies this capture
	 * type.
	 */
	@Override
	protected String captureInitializeImpl(String directory, Properties props)
			throws OfflineCaptureException {
		/*Read in primary key */
		   try {
			   // Both fields must be set before getLineReader is called, since it reads the
			   // properties and the directory from them.
			   m_directory = directory;
			   m_props = props;
	            LineNumberReader lnr = null;
	            try {
	                lnr = getLineReader("PKEY_FILE");
	                if (lnr == null)
	                    throw new NullPointerException("Unable to open primary key file");
	                BTEQExportReader file = new BTEQExportReader(lnr);
	                while (file.next()) {
	                    String dbName = file.get("DBNAME");
	                    String tabName = file.get("TABNAME");
	                    String constName = file.get("CONSTNAME");
	                    String type = file.get("TYPE");
	                    String uniqueFlag = file.get("UNIQUEFLAG");
	                    // Rows without database, table or constraint name are skipped entirely and
	                    // create no table entry.
	                    if (dbName == null || tabName == null || constName == null)
	                        continue;
	                    // The table entry is created before the type test, so a table whose rows
	                    // are all of other types ends up with an empty map, which the removal loop
	                    // below drops.
	                    Map<String, List<Map<String, String>>> pkeyTab = m_tablePKeys.get(dbName + "." + tabName);
	                    if (pkeyTab == null) {
	                        pkeyTab = new TreeMap();
	                        m_tablePKeys.put(dbName + "." + tabName, pkeyTab);
	                    }
	                    // Only K and U rows, and Q or P rows whose UNIQUEFLAG is Y, are kept as
	                    // referenceable keys, the same rule capturePrimaryKeyConstraints uses to
	                    // pick PK and UNIQUE constraints.
	                    if (type.equals("K") || type.equals("U") || ((type.equals("Q") || type.equals("P")) && uniqueFlag != null && uniqueFlag.equals("Y"))) {
	                        // The whole row is kept so findPKey can read COLNAME and updateFKey
	                        // can copy COLSEQ later.
	                        Map<String, String> pkeyCol = new TreeMap();
	                        for (String col : file.getColumnNames()) {
	                            pkeyCol.put(col, file.get(col));
	                        }
	                        List<Map<String, String>> colList = pkeyTab.get(constName);
	                        if (colList == null) {
	                            colList = new ArrayList();
	                            pkeyTab.put(constName, colList);
	                        }
	                        colList.add(pkeyCol);
	                    }
	                }
	                //Remove tables / Object types with no PKeys
	                List<String> removeList = new Vector();
	                // Removal is collected first and applied afterwards because removing from the
	                // TreeMap while iterating its key set would break the iteration.
	                for (String tab : m_tablePKeys.keySet()) {
	                    if (m_tablePKeys.get(tab).size() == 0)
	                        removeList.add(tab);
	                }
	                for (String rem : removeList) {
	                    m_tablePKeys.remove(rem);
	                }
	                // Each selected database is queued here; captureStarting later takes them one
	                // at a time through getNextDatabase.
	                m_dblist = getSelectedDatabaseList();
	                for (String dbName : m_dblist) {
	                    addDatabaseToCapture(dbName);
	                }
	            } finally {
	                if (lnr != null) {
	                    lnr.close();
	                }
	            }
	        } catch (IOException e) {
	            throw new OfflineCaptureException(e);
	        }
	        return "TeradataOffline";
	    }

	/**
	 * Sets the database the following captureObjects calls work on; table capture does nothing for
	 * a schema whose name differs from it.
	 */
	@Override
	public void captureStarting() {
	       // Get next database to capture.
        m_dbName = getNextDatabase();
	};

	@Override
	public String getModelName() throws CaptureException {
		return "Teradata";
	}

	@Override
	public String getSourceURL() throws CaptureException {
		return "/tmp/Teradata12";
	}

	/**
	 * Dispatches one object type for the current schema. Context values are re-read first because
	 * earlier steps, such as captureSchema setting SCHEMAID, change them between calls.
	 */
	public void captureObjects(String objectType, CaptureContext context, MigrationObjectFilter filter) throws PersistenceException, CaptureException {
        getContextValues(context);  //update context for updated info from previous captures..
        try {
            if ("MD_CATALOGS".equals(objectType)) {
                captureDummyCatalog(context);
            } else if ("MD_SCHEMAS".equals(objectType)) {
                captureSchemas(context);
            } else if ("MD_TABLES".equals(objectType)) {
                String dbname = m_ctxSchema.getName(); 

                // Tables and everything hanging off them are captured only when the context schema
                // is the database taken by captureStarting.
                if (m_dbName == null || dbname == null || !m_dbName.equals(dbname))
                    return; 
                captureTables(context);
                // refresh table cache
                CloseableIterator it = getStorer().getPersistenceUtility().getTablesForSchemaId(m_ctxSchemaId);
                // The map from table name to stored table id is built from the store after the
                // tables were written, so it also holds tables stored earlier for this schema; the
                // later steps use it to attach rows to tables by name.
                Map<String, DBObjectId> id_name = new HashMap();
                while (it.hasNext()) {
                    MdTable tab = (MdTable) it.next();
                    id_name.put(tab.getTableName(), tab.getKey());
                }
                it.close();
                // Indexes, constraints, triggers and partitions need a table id, so none of them
                // is attempted when the schema has no tables.
                if (id_name.size() > 0) {
                    captureIndexes(context, id_name);
                    captureConstraints(context, id_name);
                    captureTriggers(context, id_name);
                    capturePartitions(context, id_name);
                }
            } else if ("MD_VIEWS".equals(objectType)) {
                captureViews(context);
            } else if(objectType.equals("MD_INDEXES")|| objectType.equals("MD_TRIGGERS")){
                // done in tables
            }
            else if (objectType.equals("MD_STORED_PROGRAMS")) {
                captureStoredPrograms(context);
            } else if (objectType.equals("MD_CONSTRAINTS")) {
                // done in tables
            }
        } catch (Exception e) {
        	// Any failure in one object type is logged at WARNING with its first stack frame and
        	// swallowed, so the remaining object types are still requested; a failure part way
        	// through a step leaves the objects already stored in place.
        	Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }

	/**
	 * m_ctxSchema is reset to null first so a missing or unknown SCHEMAID never leaves the
	 * previous schema in place; a schema id not found in the store is logged and leaves it null.
	 */
	private void getContextValues(CaptureContext context) throws PersistenceException {
		m_ctxSchemaId = (DBObjectId) context.getContextVariable("SCHEMAID");
		m_ctxConnectionId = (DBObjectId) context.getContextVariable("CONNECTIONID");
		m_ctxCatalog = (MdCatalog) context.getContextVariable("CATALOG");
		m_ctxSchema = null;
		if (m_ctxSchemaId != null) {
			try {
				m_ctxSchema = MdSchema.retrieveExistingInstance(MigrationAddin.getPersistenceManager(), m_ctxSchemaId);
			} catch (NoSuchObjectException e) {
			    Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			}
		}
	}

	/**
	 * special to create a dummy catalog
	 */

	private boolean captureDummyCatalog(CaptureContext context)
	throws PersistenceException {
		// Only the first call stores a catalog; it is named Teradata, flagged as dummy and tied to
		// the context's connection.
		if (dummyCatalog == null) {
			dummyCatalog = new MdCatalog(m_ctxConnectionId);
			dummyCatalog.setDummyFlag("Y");
			dummyCatalog.setCatalogName("Teradata");
			CaptureEvent evt = new CaptureEvent(3, MigrationAddinArb.getString("MD_CATALOGS"), "");
			context.getAudience().fireListeners(evt);
			dummyCatalog = (MdCatalog) getStorer().storeObject(dummyCatalog);
			evt.setEventId(4);
			context.getAudience().fireListeners(evt);
		}
		return true;

	}

	/**
	 * Reads every database name from the schemas export; captureSchema stores only the one
	 * matching m_dbName.
	 */
	private void captureSchemas(CaptureContext context)	throws PersistenceException, IOException {
		LineNumberReader lnr = null;
		try {
			lnr = getLineReader("SCHEMAS_FILE");
			BTEQExportReader file = new BTEQExportReader(lnr);
			while (file.next()) {
				String dbName = file.get("DBNAME");
				if (dbName == null)
					continue;
				captureSchema(context, dbName);
			}
		} finally {
			if (lnr != null)
				lnr.close();
		}
	}

	/**
	 * Stores the current database as a schema under the context catalog and publishes its id as
	 * SCHEMAID, so the next captureObjects call loads it as m_ctxSchema.
	 */
	private void captureSchema(CaptureContext context, String dbName)
	throws PersistenceException {
		dbName = dbName.trim();
		// Names are trimmed before comparing, and only the database being captured is stored, so
		// each run stores at most one schema per matching row.
		if (m_dbName.equals(dbName)) {
			MdSchema tempschema = new MdSchema(m_ctxCatalog.getKey());
			tempschema.setName(dbName);
			CaptureEvent evt = new CaptureEvent(3,
					MigrationAddinArb.getString("MD_SCHEMAS"), tempschema.getName());
			context.getAudience().fireListeners(evt);
			tempschema = (MdSchema) getStorer().storeObject(tempschema);
			m_schemas.put(dbName, tempschema);
			evt.setEventId(4);
			context.getAudience().fireListeners(evt);
			// Later steps take their schema from this context variable rather than from the value
			// returned here.
			context.setContextVariable("SCHEMAID", tempschema.getKey());
		}
	}

	/**
	 * Builds tables and their columns from the column export, where each row is one column; a
	 * table object is stored when the database and table pair changes from the previous row.
	 */
	private void captureTables(CaptureContext context)
	throws PersistenceException, IOException {
		LineNumberReader lnr = null;

		DBObjectId connid = (DBObjectId) context.getContextVariable("CONNECTIONID");

		try {
			lnr = getLineReader("TABLES_FILE");
			BTEQExportReader file = new BTEQExportReader(lnr);
			MdTable tab = null;
			// Empty starting values ensure the first matching row always opens a new table.
			String lastDbName = "";
			String lastTabName = "";
			int colIndex = 1;
			while (file.next()) {
				String dbName = file.get("DBNAME");
				String tabName= file.get("TABNAME");
		        
				if (!dbName.equals(m_ctxSchema.getName()))
					continue;
				if (dbName == null || tabName == null)
					continue;
				// Rows of one table must be consecutive: for rows T1.A, T1.B, T2.X the columns get
				// indexes 1 and 2 under T1 and 1 under T2, while a table whose rows are split
				// apart would be stored twice.
				if (!dbName.equals(lastDbName) || !tabName.equals(lastTabName)) {
					lastDbName = dbName;
					lastTabName = tabName;
					// Reset to 0 because the increment below runs for the opening row as well,
					// giving the first column index 1.
					colIndex = 0;
					// QUALIFY TABLE NAME AT SOURCE IF NOT DUMMY CATALOG
					boolean isDummy = (m_ctxCatalog.getDummyFlag() == null) ? false : m_ctxCatalog.getDummyFlag().equals("Y");
					// With a dummy catalog the qualified name is SCHEMA.TABLE, otherwise
					// CATALOG.SCHEMA.TABLE, for example SALES.ORDERS or Teradata.SALES.ORDERS if
					// the catalog was not dummy.
					String qualifyName = (isDummy) ? "" : m_ctxCatalog.getCatalogName()+".";
			        if (m_ctxSchema != null)
			            qualifyName += m_ctxSchema.getName()+".";

			        tab = new MdTable(m_ctxSchemaId, tabName, qualifyName + tabName);

					tab.setCreatedBy(dbName);
					CaptureEvent evt = new CaptureEvent(3,
							MigrationAddinArb.getString("MD_TABLES"), tab.getTableName());
					context.getAudience().fireListeners(evt);
					tab = (MdTable) getStorer().storeObject(tab);
					evt.setEventId(4);
					context.getAudience().fireListeners(evt);
				}
				colIndex++;
				// Converts the type code and character set code to a type name, for example CV
				// with CHARTYPE 2 to CHARVARYINGUNICODE.
				String columnType = mapTeradataType(file.get("TYPENAME"), file.get("CHARTYPE"));
				MdColumn column = new MdColumn(tab.getKey(), file.get("COLNAME"), colIndex);
				String nullsRaw=file.get("NULLS");
				String defaultVal=file.get("DEFAULTVAL");
				// Only Y in any case, or 1, marks a column nullable; every other value, including
				// an empty one, gives N.
				String nulls = "N";
				if (nullsRaw.toUpperCase().equals("Y")
						|| nullsRaw.equals("1")) {
					nulls = "Y";
				}

				String precision=file.get("LENGTH");
				String scale= file.get("SCALE");

				CaptureAudience audience = context.getAudience();

				column.setColumnType(columnType);


				column.setDefaultValue(defaultVal);
				column.setNullable(nulls);

				// The literal text "null" in the export stands for no value, so precision, scale
				// and default are set only for other values.
				if ((precision != null) && !precision.equals("null"))
					column.setPrecision(Integer.valueOf(precision));
				if ((scale != null) && !scale.equals("null"))
					column.setScale(Integer.valueOf(scale));
				if ((nulls != null) && !nulls.equals("null"))
					column.setNullable(nulls);
				if ((defaultVal != null) && !defaultVal.equals("null"))
					column.setDefaultValue(defaultVal);


				/*
				 * creating the length-code and max-length properties
				 */
				String tname = file.get("TYPENAME");
				// LENGTH is parsed a second time as a number for the TERADATA_MAXLENGTH property;
				// a missing or non-numeric LENGTH raises NumberFormatException, which ends this
				// table capture in captureObjects.
				Integer typemaxlen = file.getInt("LENGTH");


				if (tname != null) {
					// The code is looked up as read, without the upper-casing mapTeradataType
					// applies. For I2 the value is 2; for CV the map gives 0, so a column of
					// LENGTH 100 gets 100.
					Integer cprecision = m_typeLenCodeMap.get(tname);
					if (cprecision == null) cprecision = 0;
					if (cprecision == 0) {
						cprecision = column.getPrecision();
					}

					if (cprecision > 64000) {
						System.out.println("> 64000");
					}
					// Stored under the connection id taken from the context so the property
					// belongs to this connection's capture.
					AdditionalProperty prop = new AdditionalProperty("TERADATA_DUMPLENDECODE", cprecision.toString());
					column.addProperty(prop, connid);



				}
				if (typemaxlen != null) {
					AdditionalProperty prop1 =
						new AdditionalProperty("TERADATA_MAXLENGTH", typemaxlen.toString());
					column.addProperty(prop1, connid);

				}
				// Each column is stored on its own and announced under the fixed label COLUMN, not
				// a translated string like the other objects.
				CaptureEvent cevt = new CaptureEvent(3, "COLUMN",column.getColumnName());
				audience.fireListeners(cevt);
				getStorer().storeObject(column);
				cevt.setEventId(4);
				audience.fireListeners(cevt);
			}
		} finally {
			if (lnr != null) {
				lnr.close();
			}
		}
	}

	// refreshes the table cache first
	private void captureIndexes(CaptureContext context, Map<String, DBObjectId> id_name) throws PersistenceException, IOException {
		// Adds stored tables to the caller's name to id map before use, so index rows resolve
		// tables stored for this schema.
		CloseableIterator it = getStorer().getPersistenceUtility().getTablesForSchemaId(m_ctxSchemaId);
		Map<String, MdIndexe> indexes = new HashMap();
		while (it.hasNext()) {
			MdTable tab = (MdTable) it.next();
			id_name.put(tab.getTableName(), tab.getKey());
		}
		it.close();
		LineNumberReader lnr = null;
		try {
			lnr = getLineReader("INDEXES_FILE");
			BTEQExportReader file = new BTEQExportReader(lnr);
			while (file.next()) {
				String dbName = file.get("DBNAME");
				String tabName= file.get("TABNAME");
				if (!dbName.equals(m_ctxSchema.getName()))
					continue;

				if (dbName == null || tabName == null)
					continue;
				String indexName = file.get("INDNAME");
				String indexType = file.get("INDEXTYPE");
				String uniqueRule = file.get("UNIQUERULE");

				String createUser = file.get("CREATEUSER");
				// Table ids are looked up by table name alone, so they are always within the
				// current schema's tables.
				DBObjectId tabID = id_name.get(tabName);
				if (tabID == null) {
	                Logger.getLogger("oracle.dbtools.migration.workbench.core.MigrationLogResourceBundle").log(Level.WARNING, Messages.getString("Teradata12OfflineCapturer.11", new String[] {indexName}));
	                // An index on a table that was not captured is skipped; the remaining
	                // indexes and the index detail step that follows still run.
	                continue;
	            }
				MdIndexe index = new MdIndexe(tabID);
				index.setIndexName(indexName);
				index.setCreatedBy(createUser);
				// UNIQUERULE becomes the index type, while the export's INDEXTYPE is only kept as
				// the INDEX_TYPE property.
				index.setIndexType(uniqueRule);
				AdditionalProperty prop = new AdditionalProperty("INDEX_TYPE", indexType);
				index.addProperty(prop, m_ctxConnectionId);

				CaptureEvent evt = new CaptureEvent(3,
						MigrationAddinArb.getString("MD_INDEXES"), index.getIndexName());
				context.getAudience().fireListeners(evt);
				index = (MdIndexe) getStorer().storeObject(index);
				// Keyed "DB.TABLE.INDEX" so the detail pass below can find the stored index for
				// each column row.
				indexes.put(dbName + "." + tabName + "." + indexName, index);

				evt.setEventId(4);
				context.getAudience().fireListeners(evt);
			}
		} finally {
			if (lnr != null)
				lnr.close();
		}

		// Now capture Index details (columns)
		// need to have the indexes in list to call this
		try {
			// Second pass over the index column export; it relies on the map filled above, so
			// columns of indexes skipped there are skipped here as well.
			PersistenceUtility pu = getStorer().getPersistenceUtility();
			lnr = getLineReader("INDEXDETAILS_FILE");
			BTEQExportReader file = new BTEQExportReader(lnr);
			while (file.next()) {
				String dbName = file.get("DBNAME");
				String tabName= file.get("TABNAME");
				if (!dbName.equals(m_ctxSchema.getName()))
					continue;

				if (dbName == null || tabName == null)
					continue;
				String indexName = file.get("INDNAME");
				MdIndexe indexe = indexes.get(dbName + "." + tabName + "."
						+ indexName);
				if (indexe == null)
					continue;
				String name = file.get("COLNAME");
				int colOrder = file.getInt("COLSEQ");
				// The column id is looked up by name within the index's table; COLSEQ gives the
				// column's position in the index.
				DBObjectId columnId = pu.getIdForColumn(indexe.getTableId(), name);
				MdIndexDetail idx = new MdIndexDetail(indexe
						.getKey(), columnId, colOrder);
				CaptureEvent evt = new CaptureEvent(3,
						MigrationAddinArb.getString("MD_INDEX_DETAILS"), indexe
						.getIndexName());
				context.getAudience().fireListeners(evt);

				idx = (MdIndexDetail) getStorer().storeObject(idx);

				evt.setEventId(4);
				context.getAudience().fireListeners(evt);
			}
		} finally {
			if (lnr != null)
				lnr.close();
		}
	}

	/**
	 * Keys are captured before foreign keys and check constraints, each step reading its own
	 * export.
	 */
	private void captureConstraints(CaptureContext context, Map<String, DBObjectId> id_name) throws PersistenceException, IOException {
		capturePrimaryKeyConstraints(context, id_name);
		captureForeignKeyConstraints(context, id_name);
		captureCheckConstraints(context, id_name);
	}

	/**
	 * Re-reads the key export and stores PK and UNIQUE constraints of the current database, one
	 * constraint per name and table, adding one detail per row. Unlike the other steps it filters
	 * on m_dbName rather than the context schema name.
	 */
	private void capturePrimaryKeyConstraints(CaptureContext context,
			Map<String, DBObjectId> id_name) throws PersistenceException, IOException {
		LineNumberReader lnr = null;
		Map<String, MdConstraint> constraints = new HashMap<String, MdConstraint>();
		Map<String, String> uniqueNames = new HashMap<String, String>();
		PersistenceUtility pu = getStorer().getPersistenceUtility();
		try {
			lnr = getLineReader("PKEY_FILE");
			BTEQExportReader file = new BTEQExportReader(lnr);
			MdConstraint row;
			while (file.next()) {
				String type = file.get("TYPE");
				row = null;
				String constName = file.get("CONSTNAME");
				String dbName = file.get("DBNAME");
				String tabName = file.get("TABNAME");
				String uniqueFlag = file.get("UNIQUEFLAG");
				// Rows for other databases or for tables not in id_name are skipped before any
				// constraint is built.
				if (dbName == null || !dbName.equals(m_dbName) || tabName == null) {
					continue;
				}
				DBObjectId tableId = id_name.get(tabName);
				if (tableId == null)
					continue;
				String consType;
				// K maps to PK; U or UNIQUE, and Q or P with UNIQUEFLAG Y, map to UNIQUE; any
				// other type is skipped.
				if (type.trim().equals("K"))
					consType = "PK";
				else if (type.trim().equals("U") || type.trim().equals("UNIQUE")) {
					consType = "UNIQUE";
				} else if ((type.trim().equals("Q") || type.trim().equals("P")) && uniqueFlag != null && uniqueFlag.equals("Y")) {
					consType = "UNIQUE";
				} else
					continue;
				// if the same name belongs to another table, make the name unique so columns are not mixed up
				row = constraints.get(constName);
				if (row != null) {
					DBObjectId tab = row.getContainerId();
					if (tableId.getId() != tab.getId()) {
						// Adding the record number makes a clashing name unique, for example "PK1"
						// read at line 42 becomes "PK142"; later rows of the same table reuse
						// that name and constraint.
						String uniqueName = uniqueNames.get(tabName + "." + constName);
						if (uniqueName == null) {
							uniqueName = constName + file.getRecordNo();
							uniqueNames.put(tabName + "." + constName, uniqueName);
						}
						constName = uniqueName;
						row = constraints.get(constName);
					}
				}
				// A constraint is stored when its possibly renamed name has not been seen;
				// following rows with the same name only add details to it.
				if (row == null && consType != null) {
					row = new MdConstraint(tableId, "TERADATALANG");
					row.setName(constName);
					row.setConstraintType(consType);
					row.setComments(file.get("REMARKS"));
					CaptureEvent cevt = new CaptureEvent(3,
							MigrationAddinArb.getString("MD_CONSTRAINTS"), row
							.getName());
					context.getAudience().fireListeners(cevt);
					constraints.put(constName, (MdConstraint) getStorer()	.storeObject(row));
					cevt.setEventId(4);
					context.getAudience().fireListeners(cevt);
				} else if (consType == null){
	                Logger.getLogger("oracle.dbtools.migration.workbench.core.MigrationLogResourceBundle").log(Level.WARNING, 
	                		"Could not capture Constraint:" + constName+" Unknown Type:"+type);
	                continue;
	            }

				// Read again from the map so the stored instance, whose key identifies the parent
				// of the detail, is used.
				row = constraints.get(constName);
				if (row != null) {
					// COLSEQ is the detail's order within the constraint; a missing or non-numeric
					// value raises NumberFormatException and ends the constraint step.
					int contorder = file.getInt("COLSEQ");
					String name = file.get("COLNAME");

					CaptureEvent cevt = new CaptureEvent(3,
							MigrationAddinArb.getString("MD_CONSTRAINT_DETAILS"),
							name);
					context.getAudience().fireListeners(cevt);
					MdConstraintDetail detail = null;
					try {
						detail = new MdConstraintDetail(row.getKey(), contorder);
						DBObjectId columnId = pu.getIdForColumn(row.getTableId(), name);
						detail.setColumnId(columnId);
					} catch (Exception e) {} // skip invalid column def
					detail = (MdConstraintDetail) getStorer().storeObject(detail);

					cevt.setEventId(4);
					context.getAudience().fireListeners(cevt);
				}
			}
		} finally {
			if (lnr != null) {
				lnr.close();
			}
		}
	}

	/**
	 * Stores one partition object per row of the index constraint export, keeping the constraint
	 * text as native SQL; this export names its columns NAME, TableName, IndexName and
	 * ConstraintText.
	 */
	private void capturePartitions(CaptureContext context,
			Map<String, DBObjectId> id_name) throws PersistenceException, IOException {
		CloseableIterator it = getStorer().getPersistenceUtility()
		.getTablesForSchemaId(m_ctxSchemaId);
		while (it.hasNext()) {
			MdTable tab = (MdTable) it.next();
			id_name.put(tab.getTableName(), tab.getKey());
		}
		it.close();
		LineNumberReader lnr = null;
		try {
			lnr = getLineReader("INDCONSTR_FILE");
			BTEQExportReader file = new BTEQExportReader(lnr);
			MdPartition row;
			while (file.next()) {
				// NAME holds the database name here and is compared with the current schema.
				String dbName = file.get("NAME");
				String tabName = file.get("TableName");
				if (!dbName.equals(m_ctxSchema.getName()))
					continue;

				if (dbName == null || tabName == null)
					continue;
				String indexName = file.get("IndexName");
				String constText = file.get("ConstraintText");

				DBObjectId tableId = id_name.get(tabName);
				if (tableId == null) {
	                Logger.getLogger("oracle.dbtools.migration.workbench.core.MigrationLogResourceBundle").log(Level.WARNING, Messages.getString("Teradata12OfflineCapturer.11", new String[] {indexName}));
	                // A row on a table that was not captured is skipped; the remaining rows
	                // still run.
	                continue;
	            }

				row = new MdPartition(tableId);
				row.setNativeSql(constText);
				// The comment "DB.TABLE.INDEX" is also the label shown in the capture events.
				row.setComments(dbName + "." + tabName + "." + indexName);
				CaptureEvent cevt = new CaptureEvent(3,
						MigrationAddinArb.getString("MD_PARTITIONS"), row
						.getComments());
				context.getAudience().fireListeners(cevt);
				row = (MdPartition) getStorer().storeObject(row);
				cevt.setEventId(4);
				context.getAudience().fireListeners(cevt);
			}
		} finally {
			if (lnr != null) {
				lnr.close();
			}
		}
	}

	/**
	 * Finds which key of the referenced table a foreign key points to: a key matches when it has
	 * as many columns as the foreign key and each of its COLNAME values appears among the foreign
	 * key's REFCOLNAME values.
	 */
	private boolean findPKey(Map<String, List<Map<String, String>>> pk, List<Map<String, String>> flist) {
		List<String> fcolnames = new Vector<String>();
		for (Map<String, String> fcol : flist) {
			fcolnames.add(fcol.get("REFCOLNAME"));
		}
		// Keys are tried in the TreeMap's name order and the first match wins; for REFCOLNAMEs ID
		// and CODE, a key with COLNAMEs CODE and ID matches, while a key with only ID fails the
		// size check.
		for (String pcon : pk.keySet()) {
			List<Map<String, String>> pcollist = pk.get(pcon);
			if (flist.size() == pcollist.size()) {
				List<String> pcolnames = new Vector<String>(fcolnames);
				for (Map<String, String> pcol : pcollist) {
					String pcolname = pcol.get("COLNAME");
					// Each matched name is removed from a fresh copy, so a match is reached when
					// the copy empties after consuming all of the foreign key's referenced names.
					if (pcolnames.contains(pcolname)) {
						pcolnames.remove(pcolname);
						if (pcolnames.size() == 0) {
							updateFKey(flist, pcon, pcollist);
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Records the matched key name on every foreign key row and replaces its COLSEQ with the key
	 * column's COLSEQ, so the stored details follow the order of the referenced key.
	 */
	private void updateFKey(List<Map<String, String>> flist, String pcon, List<Map<String, String>> pcollist) {
		for (Map<String, String> fcol : flist) {
			String fcolname = fcol.get("REFCOLNAME");
			fcol.put("REFCONSTNAME", pcon);
			for (Map<String, String> pcol : pcollist) {
				if (pcol.get("COLNAME").equals(fcolname))
					fcol.put("COLSEQ", pcol.get("COLSEQ"));
			}
		}
	}

	/**
	 * Groups foreign key rows by table and constraint, then stores a constraint only for groups
	 * whose referenced table has a matching key in m_tablePKeys, with a detail for each local
	 * column and each referenced column.
	 */
	private void captureForeignKeyConstraints(CaptureContext context, Map<String, DBObjectId> id_name) throws PersistenceException, IOException {
		LineNumberReader lnr = null;
		try {
			PersistenceUtility pu = getStorer().getPersistenceUtility();
			lnr = getLineReader("FKEY_FILE");
			BTEQExportReader file = new BTEQExportReader(lnr);
			MdConstraint row;
			Map<String, MdConstraint> constraints = new HashMap<String, MdConstraint>();
			// TreeMap keeps the groups in name order, so constraints are stored sorted by
			// "TABLE.CONSTRAINT".
			Map<String, List<Map<String, String>>> fkeys = new TreeMap();
			while (file.next()) {

				String dbName = file.get("DBNAME");
				String tabName= file.get("TABNAME");
				if (dbName == null || !dbName.equals(m_ctxSchema.getName()) || tabName == null) {
					continue;
				}
				// The entire row is kept because findPKey and updateFKey read and rewrite
				// REFCOLNAME, COLSEQ and REFCONSTNAME on these maps.
				Map<String, String> fcol = new TreeMap();
				for (String col : file.getColumnNames()) {
					fcol.put(col, file.get(col));
				}
				// Grouping key is "TABLE.CONSTRAINT", so equal constraint names on different
				// tables stay separate.
				String ftabName = fcol.get("TABNAME");
				String kname = ftabName + "." + fcol.get("CONSTNAME");
				List<Map<String, String>> flist = fkeys.get(kname);
				if (flist == null) {
					flist = new ArrayList<Map<String, String>>();
					fkeys.put(kname, flist);
				}
				flist.add(fcol);
			}
			//look for referenced keys
			for (String fname : fkeys.keySet()) {
				// The first row of a group supplies the table, referenced schema and referenced
				// table for the whole constraint.
				List<Map<String, String>> flist = fkeys.get(fname);
				Map<String, String> fcol = flist.get(0);
				String dbName = fcol.get("DBNAME");
				String tabName= fcol.get("TABNAME");
				String refSchemaName = fcol.get("REFTABSCHEMA");
				String refTabName = fcol.get("REFTABNAME");
				// A foreign key is stored only when it references a known primary or unique key;
				// a referenced table with no entry in m_tablePKeys is skipped.
				Map<String, List<Map<String, String>>> refKeys = m_tablePKeys.get(refSchemaName + "." + refTabName);
				if (refKeys != null && findPKey(refKeys, flist)) {
					if (dbName == null || !dbName.equals(m_ctxSchema.getName()) || tabName == null) {
						continue;
					}
					String constName = fcol.get("CONSTNAME");
					DBObjectId tableId = id_name.get(tabName);
					// The referenced table is found through the catalog id in the context, its
					// schema by name and then the table by name, so it can lie in another
					// database.
					DBObjectId catId = (DBObjectId) context.getContextVariable("CATALOGID");
					DBObjectId refSchemaId = pu.getIdForSchema(catId,refSchemaName);
					DBObjectId refTabId = pu.getIdForTable(refSchemaId, refTabName);
					// When either the local or the referenced table id is not found the foreign
					// key is skipped with no constraint stored.
					if (tableId == null || refTabId == null )
						continue;
					row = constraints.get(fname);
					if (row == null) {
						row = new MdConstraint(tableId, "TERADATALANG");
						row.setName(constName);
						row.setConstraintType("FOREIGN KEY");
						row.setComments(fcol.get("REMARKS"));
						row.setReftableId(refTabId);
						CaptureEvent cevt = new CaptureEvent(3,
								MigrationAddinArb.getString("MD_CONSTRAINTS"), row.getName());
						context.getAudience().fireListeners(cevt);
						constraints.put(fname, (MdConstraint) getStorer() .storeObject(row));
						cevt.setEventId(4);
						context.getAudience().fireListeners(cevt);
					}
					row = constraints.get(fname);
					if (row == null)
						continue;
					for (Map<String, String> fcol2 : flist) {
						// COLSEQ here is the referenced key's sequence copied by updateFKey when a
						// column name matched; it must parse as an integer.
						int contorder = Integer.valueOf(fcol2.get("COLSEQ"));
						String name = fcol2.get("COLNAME");
						CaptureEvent cevt = new CaptureEvent(3,
								MigrationAddinArb.getString("MD_CONSTRAINT_DETAILS"),name);
						context.getAudience().fireListeners(cevt);
						MdConstraintDetail detail = new MdConstraintDetail(row.getKey(), contorder);
						DBObjectId columnId = pu.getIdForColumn(row.getTableId(), name);
						detail.setColumnId(columnId);
						detail = (MdConstraintDetail) getStorer().storeObject(detail);

						cevt.setEventId(4);
						context.getAudience().fireListeners(cevt);

						// referenced column
						name = fcol2.get("REFCOLNAME");
						cevt = new CaptureEvent(3,
								MigrationAddinArb.getString("MD_CONSTRAINT_DETAILS"), name);
						context.getAudience().fireListeners(cevt);
						// The referenced column's detail gets COLSEQ plus one and the ref flag:
						// for COLSEQ 1 the local column is stored at 1 and the referenced one at
						// 2.
						detail = new MdConstraintDetail(row.getKey(), contorder + 1);
						detail.setRefFlag("Y");
						columnId = pu.getIdForColumn(refTabId, name);
						detail.setColumnId(columnId);
						detail = (MdConstraintDetail) getStorer().storeObject(detail);
						cevt.setEventId(4);
						context.getAudience().fireListeners(cevt);
					}
				}
			}
		} finally {
			if (lnr != null) {
				lnr.close();
			}
		}
	}

	/**
	 * Stores one CHECK constraint with a single detail for each row of the check export that
	 * belongs to a captured table of the current schema, marking it with TERADATA_CHECKCONSTRAINT
	 * so a later step knows the text still needs converting.
	 */
	private void captureCheckConstraints(CaptureContext context, Map<String, DBObjectId> id_name) throws PersistenceException, IOException {
		LineNumberReader lnr = null;
		try {
			lnr = getLineReader("CHECK_FILE");
			BTEQExportReader file = new BTEQExportReader(lnr);
			MdConstraint row;
			Map<String, MdConstraint> constraints = new HashMap<String, MdConstraint>();
			// The counter runs over the whole file, and numbers are shared by identical condition
			// texts across tables.
			Map<String, Integer> constraintCounts = new HashMap<String, Integer>();
			int constraintCounter = 0;
			while (file.next()) {
			     String dbName = file.get("DBNAME");
	             String tabName= file.get("TABNAME");
	            if (dbName == null || !dbName.equals(m_ctxSchema.getName()) || tabName == null) {
	                continue;
	            }
				DBObjectId tableId = id_name.get(tabName);
				String languageType;
				DBObjectId connection_id = (DBObjectId) context.getContextVariable("CONNECTIONID");
				if (tableId == null) continue;
				languageType = "TERADATALANG";
				String constType = null;
				String constName = null;
				constType = "CHECK";
				String constText = null;
				String comments = "";
				constName = file.get("CONSTRAINT_NAME");
				constText = file.get("SEARCH_CONDITION");
				
	            // unnamed check constraints get a generated name per distinct condition
	            if (constName==null || constName.length()==0) {
	               // For unnamed checks "A>0" on T1, "B<5" on T2 and "A>0" on T3, the names are
	               // T1_C1, T2_C2 and T3_C1.
	               Integer checkCount = constraintCounts.get(constText);
	               if (checkCount==null) {
	                   constraintCounter++;
	                   checkCount=constraintCounter;
	                   constraintCounts.put(constText, checkCount);
	               }
	               constName=tabName+"_C"+checkCount;
	            }
				
		         // A new constraint is stored for every row, even when a name repeats.
		         row = new MdConstraint(tableId, languageType);
		         row.setName(constName);
		         row.setConstraintType(constType);
		         row.setComments(comments);
		         AdditionalProperty prop =new AdditionalProperty("TERADATA_CHECKCONSTRAINT", "needconverting");
		         row.addProperty(prop, connection_id);	        
				CaptureEvent cevt = new CaptureEvent(3,
						MigrationAddinArb.getString("MD_CONSTRAINTS"), row
						.getName());
				context.getAudience().fireListeners(cevt);
				row = (MdConstraint) getStorer().storeObject(row);
				constraints.put(constName, row);
				cevt.setEventId(4);
				context.getAudience().fireListeners(cevt);

				// Check constraints carry their text in a single detail at order 1.
				MdConstraintDetail detail = new MdConstraintDetail(row
						.getKey(), 1);
	            
	            // keep only the text between the outer parentheses
	            if (constText.indexOf('(')>=0 && constText.lastIndexOf(')')>=0) {
	                // Text from after the first '(' up to the last ')': "CHECK (A > 0)" becomes "A
	                // > 0" and "((A > 0))" becomes "(A > 0)"; text without both characters is kept
	                // whole.
	                String checkTxt=constText.substring(constText.indexOf('(')+1);
	                constText=checkTxt.substring(0,checkTxt.lastIndexOf(')'));
	            }
				detail.setConstraintText(constText);
				// The detail holds condition text rather than a column, so no column id is set.
				detail.setColumnId(null);
				cevt = new CaptureEvent(3,
						MigrationAddinArb.getString("MD_CONSTRAINT_DETAILS"), constName);
						context.getAudience().fireListeners(cevt);
						detail = (MdConstraintDetail) getStorer().storeObject(detail);
						cevt.setEventId(4);
						context.getAudience().fireListeners(cevt);
			}
		} finally {
			if (lnr != null) {
				lnr.close();
			}
		}
	}

	/**
	 * Stores one trigger per row of the trigger export whose table is in id_name, keeping the
	 * trigger event and the full trigger text.
	 */
	private void captureTriggers(CaptureContext context, Map<String, DBObjectId> id_name) throws PersistenceException, IOException {
		LineNumberReader lnr = null;
		try {
			lnr = getLineReader("TRIGGERS_FILE");
			BTEQExportReader file = new BTEQExportReader(lnr);
			MdTrigger row;
			while (file.next()) {
				String trigName = file.get("TRIGNAME");
				String tabName = file.get("TABNAME");
				String dbName = file.get("DBNAME");
				// Triggers of another database are skipped; without a DBNAME value only the
				// match on table name in id_name ties them to the current schema.
				if (dbName != null && !dbName.equals(m_ctxSchema.getName()))
					continue;
				if (tabName == null)
					continue;
				DBObjectId tableId = id_name.get(tabName);
				if (tableId == null)
					continue;
				// TRIGEVENT is passed both to the constructor and to setTriggerEvent below.
				row = new MdTrigger(tableId, file.get("TRIGEVENT"),"TERADATALANG");

				row.setTriggerName(trigName);
				row.setComments(file.get("REMARKS"));
				row.setTriggerEvent(file.get("TRIGEVENT"));
				row.setNativeSql(file.get("TEXT"));
				CaptureEvent cevt = new CaptureEvent(3,
						MigrationAddinArb.getString("MD_TRIGGERS"), trigName);
				context.getAudience().fireListeners(cevt);
				getStorer().storeObject(row);
				cevt.setEventId(4);
				context.getAudience().fireListeners(cevt);
			}
		} finally {
			if (lnr != null) {
				lnr.close();
			}
		}

	}

	/**
	 * Stores each view of the current schema with its defining text as native SQL; views are tied
	 * to the schema id, not to any table.
	 */
	private void captureViews(CaptureContext context)
	throws PersistenceException, IOException {


		LineNumberReader lnr = null;
		try {
			lnr = getLineReader("VIEWDEFN_FILE");
			BTEQExportReader file = new BTEQExportReader(lnr);
			MdView row;
			while (file.next()) {
				String dbName = file.get("DBNAME");
				String viewName = file.get("VIEWNAME");
				String nativeSql = file.get("TEXT");
				if (!dbName.equals(m_ctxSchema.getName()))
					continue;
				// The database name is recorded as the creator, as captureTables does for tables.
				row = new MdView(m_ctxSchemaId, "TERADATALANG"); //set view language
				row.setViewName(viewName);
				row.setNativeSql(nativeSql);
				row.setCreatedBy(dbName);
				CaptureEvent cevt = new CaptureEvent(3, MigrationAddinArb.getString("MD_VIEWS"), row.getViewName());
				context.getAudience().fireListeners(cevt);
				row = (MdView) getStorer().storeObject(row);
				cevt.setEventId(4);
				context.getAudience().fireListeners(cevt);
			}
		} finally {
			if (lnr != null) {
				lnr.close();
			}
		}
	}

	/**
	 * Returns null for a null code and the upper-cased code itself when the map has no entry, for
	 * example "xx" gives "XX". CF, CO and CV get a suffix from the character set code: 1 or any
	 * unlisted value LATIN, 2 UNICODE, 3 KANJISJIS, 4 GRAPHIC, 5 KANJI1, so CF with 1 gives
	 * CHARFIXEDLATIN.
	 */
	private String mapTeradataType(String type, String charType) {
		if (type == null) return null;
		type = type.toUpperCase();

		String ttype = this.typeMap.get(type);
		if (type.equals("CF") || type.equals("CO") || type.equals("CV")) {
			// map charType
			if (charType.equals("1")) ttype = ttype + "LATIN";
			else if (charType.equals("2")) ttype = ttype + "UNICODE";
			else if (charType.equals("3")) ttype = ttype + "KANJISJIS";
			else if (charType.equals("4")) ttype = ttype + "GRAPHIC";
			else if (charType.equals("5")) ttype = ttype + "KANJI1";
			else ttype = ttype +"LATIN";
		}
		if (ttype == null) return type;
		return ttype;
	}
	
	/**
	 * Stores stored programs of the current schema under the schema object that captureSchema put
	 * in m_schemas in this capturer instance.
	 */
	private void captureStoredPrograms(CaptureContext context) throws PersistenceException, IOException {
		MdStoredProgram row;
		LineNumberReader lnr = null;
		try {
			lnr = getLineReader("PROCS_FILE");
			BTEQExportReader file = new BTEQExportReader(lnr);
			while (file.next()) {
				String dbName = file.get("DBNAME");
				String name = file.get("NAME");
				
				if (dbName == null || !dbName.equals(m_ctxSchema.getName()))
					continue;
				// The parent key comes from m_schemas rather than m_ctxSchemaId, so programs are
				// captured only if captureSchema ran for this database in this instance.
				MdSchema schema = m_schemas.get(dbName);
				
				if (schema == null )
					continue; 
				row = new MdStoredProgram(schema.getKey(), "TERADATALANG");
				
				row.setName(name);
				row.setProgramtype(file.get("ROUTINETYPE"));
				String comment = file.get("REMARKS");
				// Empty text and the literal "null" leave the comment unset.
				if (comment != null && comment.length()>0 && !comment.equals("null"))
					row.setComments(comment);
				String createon = file.get("CREATE_TIME");
				try {
					// Timestamp.valueOf expects yyyy-mm-dd hh:mm:ss with optional fractions; any
					// other value or null throws and only the creation date is left unset.
					Timestamp d = Timestamp.valueOf(createon);
					row.setCreatedOn(new java.sql.Date(d.getTime()));
				} catch (Exception e) {
					// do not set createdOn
				}
				row.setNativeSql(file.get("TEXT"));
				CaptureEvent cevt = new CaptureEvent(3, MigrationAddinArb.getString("MD_STORED_PROGRAMS"), row.getName());
				context.getAudience().fireListeners(cevt);
				row = (MdStoredProgram) getStorer().storeObject(row);
				cevt.setEventId(4);
				context.getAudience().fireListeners(cevt);
			}
		} finally {
			if (lnr != null) {
				lnr.close();
			}
		}
	}


	/**
	 * Copies each script for the platform into the output directory and returns their bare file
	 * names in the same order.
	 */
	public String[] generateScripts(String outputDirectory, int platformId) throws OfflineCaptureException {
		String[] scriptFiles = getFilesToWrite(platformId);
		String[] scriptNames = new String[scriptFiles.length];
		int n = 0;
		for (String scriptResource : scriptFiles) {
			// The name after the last '/' is used; for a name with no slash, lastIndexOf gives -1
			// and the whole name is kept.
			int slashIndex = scriptResource.lastIndexOf('/');
			String scriptName = scriptResource.substring(slashIndex + 1);
			scriptNames[n++] = scriptName;
			writeFile(outputDirectory, scriptResource, scriptName);
		}
		return scriptNames;
	}

	protected String[] getFilesToWrite(int platformId) {
		String[] scriptFiles = null;
		// Platform 2 gets startDump.sh, any other value startDump.bat; both sets include
		// extract.bteq and teradata.ocp.
		if (platformId == 2) {
			scriptFiles = new String[] { "startDump.sh", "extract.bteq",
					"teradata.ocp" };
		} else {
			scriptFiles = new String[] { "startDump.bat", "extract.bteq",
					"teradata.ocp" };
		}
		return scriptFiles;
	}

	public String[] getScriptFiles(int platformId) throws OfflineCaptureException {
		return null;
	}

	@Override
	public void cleanUp() throws OfflineCaptureException {
		//nothing to do;
	}

	/**
	 * Copies a bundled resource to outputDirectory/fileName and returns that path, whether or not
	 * the copy took place.
	 */
	public String writeFile(String outputDirectory, String resourceName,
			String fileName) throws OfflineCaptureException {
		InputStream inputStream = null;
		BufferedOutputStream bos = null;
		try {
			// Resources are loaded from a fixed package path inside the classpath.
			inputStream = new BufferedInputStream(
					Resource
					.getResourceAsStream(this.getClass(),
							"/oracle/dbtools/migration/teradata/offline/resources/"
							+ resourceName));

			File writeTo = null;
			writeTo = new File(outputDirectory + File.separator + fileName);
			// Only write the file if it does not exist yet.

			if (writeTo != null && !writeTo.exists()) {
				bos = new BufferedOutputStream(new FileOutputStream(writeTo));
				// Copies in 10000 byte chunks until read returns -1; a read of 0 bytes simply
				// loops again.
				byte[] bytes =new byte[10000];
				int bytesRead = 0;
				bytesRead = inputStream.read(bytes);
				while (bytesRead > -1) {
					bos.write(bytes, 0, bytesRead);
					bytesRead = inputStream.read(bytes);
				}
				bos.flush();
				inputStream.close();
			}
			// An existing file is left untouched and its path is still returned.
			return writeTo.getPath();
		} catch (FileNotFoundException e) {
			throw new OfflineCaptureException(e);
		} catch (IOException e) {
			throw new OfflineCaptureException(e);

		} finally {

			// Closing is repeated here so streams are released when the copy fails part way; close
			// errors are ignored so they never hide the original exception.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignore) {
					//ignore exception
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException ignore) {
					//ignore exception
				}
			}


		}
	}

	/**
	 * Opens the export file named by the given property inside m_directory and returns null when
	 * that file cannot be read; captureInitializeImpl turns a null result into an error.
	 */
	private LineNumberReader getLineReader(String propName) throws IOException {
		String fileName = m_props.getProperty(propName).trim();
		LineNumberReader lnr = null;
		if (fileName != null) {
			File f = new File(m_directory, fileName);
			if (f.canRead()) {
				FileReader fr = new FileReader(f);
				lnr = new LineNumberReader(fr);
			}
		}
		return lnr;
	}

	@Override  
	public String getEnterpriseCaptureFileName() {
	    return  "TeradataEnterpriseCaptureViews.xml";
	}

}
