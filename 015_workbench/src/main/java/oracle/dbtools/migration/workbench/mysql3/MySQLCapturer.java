package oracle.dbtools.migration.workbench.mysql3;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.metadata.persistence.AdditionalProperty;
import oracle.dbtools.metadata.persistence.ClobHelper;
import oracle.dbtools.metadata.persistence.CloseableResultSet;
import oracle.dbtools.metadata.persistence.DBObjectId;
import oracle.dbtools.metadata.persistence.MdCatalog;
import oracle.dbtools.metadata.persistence.MdColumn;
import oracle.dbtools.metadata.persistence.MdConstraint;
import oracle.dbtools.metadata.persistence.MdConstraintDetail;
import oracle.dbtools.metadata.persistence.MdEnumColumn;
import oracle.dbtools.metadata.persistence.MdIdentityColumn;
import oracle.dbtools.metadata.persistence.MdIndexDetail;
import oracle.dbtools.metadata.persistence.MdIndexe;
import oracle.dbtools.metadata.persistence.MdPrivilege;
import oracle.dbtools.metadata.persistence.MdSetColumn;
import oracle.dbtools.metadata.persistence.MdUser;
import oracle.dbtools.metadata.persistence.MdUserPrivilege;
import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.metadata.persistence.PersistenceUtility;
import oracle.dbtools.migration.capture.AbstractOnlineCapturer;
import oracle.dbtools.migration.capture.CaptureAudience;
import oracle.dbtools.migration.capture.CaptureContext;
import oracle.dbtools.migration.capture.CaptureEvent;
import oracle.dbtools.migration.capture.CaptureException;
import oracle.dbtools.migration.capture.CaptureQueries;
import oracle.dbtools.migration.capture.QueryCapture;
import oracle.dbtools.migration.workbench.core.MigrationAddinArb;
import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;
import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.core.logging.MigrationLogUtil;
import oracle.dbtools.migration.workbench.plugin.mysql.MySQLConstraintDetails;

public class MySQLCapturer  extends AbstractOnlineCapturer {
	public static final String MY_LANGUAGE_ID = "MySQL";
	
	/**
	 * Data Base query string for capturing schemas.
	 */
	private static final String CAPTURE_SCHEMAS_QUERY = "SHOW DATABASES";

	/**
	 * Data Base query string for capturing tables.
	 */
	private static final String CAPTURE_TABLES_QUERY = "SHOW TABLES FROM `${schema}`";

	/**
	 * Data Base query string for capturing columns.
	 */	
	private static final String CAPTURE_COLUMNS_QUERY = "SHOW FULL COLUMNS FROM `${schema}`.`${table}`";

	
	/**
	 * Database query string for capturing Index.
	 */
	protected static final String CAPTURE_INDEX_QUERY = "SHOW INDEX FROM `${schema}`.`${table}`";

	/**
	 * Database query string for capturing constraint.
	 */
	private static final String CAPTURE_CONSTRAINT_QUERY =
		"SHOW CREATE TABLE `${schema}`.`${table}`";

	/**
	 * Database query string for capturing users.
	 */
	private static final String CAPTURE_USERS_QUERY = "SELECT * FROM mysql.user";

	/**
	 * primary key string value
	 */
	protected static final String PRIMARY_KEY_INDICATOR = "PRI";

	/**
	 * Enum data type string
	 */
	protected static final String ENUM_DATA_TYPE = "ENUM";

	/**
	 * Set data type string
	 */
	protected static final String SET_DATA_TYPE = "SET";

	/**
	 * MySQL capture query object.
	 */
	private static MySQLCaptureQueries s_captureQueries = null;

	/**
	 * Column properties, this will be used to identify the column of information required
	 * from the table of given query.
	 */

	
	private String[] m_captureColumn =
		{BlackMessages.getString("MySQLCapturer.10"), BlackMessages.getString("MySQLCapturer.11"),
		 BlackMessages.getString("MySQLCapturer.12"), BlackMessages.getString("MySQLCapturer.13"),
		 BlackMessages.getString("MySQLCapturer.14"), BlackMessages.getString("MySQLCapturer.15"),
		 BlackMessages.getString("MySQLCapturer.16")
		};

	/**
	 * Source connection DataBase minor version.
	 */
	protected int m_minorVersion;

	/**
	 * Source connection DataBase major version.
	 */
	protected int m_majorVersion;
	
	private String m_modelName;
	
	private Logger m_logger = Logger.getLogger("oracle.dbtools.migration.workbench.core.MigrationLogResourceBundle");

	/**
	 * MySQL capturer constructor to initialize the class.
	 *
	 * @param storer the storer
	 * @param sourceConnection the source connection
	 */
	public MySQLCapturer(MigrationStorer storer, Connection sourceConnection) {
		super(storer, sourceConnection);
	}

	/**
	 * Returns MySQL capture query object.
	 *
	 * @return CaptureQueries the MySQLCaptureQueries object.
	 */
	public CaptureQueries getCaptureQueries() {
		// The queries object is created on first use and then shared by all instances.
		if (s_captureQueries == null) {
			s_captureQueries = new MySQLCaptureQueries();
		}

		return s_captureQueries;
	}

	/**
	 * Method to capture the object specified in the capture queries.
	 *
	 * @param captureKey String object which denotes the key/identifier of the capture query.
	 * @param context The context map which holds the object identifiers.
	 * @param filter the filter object specifies the objects to be captured.
	 *
	 * @throws PersistenceException if there is a persistence exception.
	 * @throws CaptureException if there is a capture exception.
	 */
	public void captureObjects(String captureKey, CaptureContext context,
							   MigrationObjectFilter filter) throws PersistenceException,
																	CaptureException {
		// On cancel, an event with id -1 is fired for this key and nothing is captured.
		if (context.shouldCancel()) {
			CaptureEvent conEvent = new CaptureEvent(-1, captureKey, "");
			context.getAudience().fireListeners(conEvent);

			return;
		}

		try {
			if (captureKey.equals("MD_SCHEMAS")) {
				captureSchemas(context, filter);
			} else if (captureKey.equals("MD_TABLES")) {
				captureTables(context, filter);
			} else if (captureKey.equals("MD_CATALOGS")) {
				storeDefaultCatalog(context);
			} else if (captureKey.equals("MD_USERS")) {
				captureUsers(context, filter);
			} else if (captureKey.equals("MD_COLUMNS")) {
				captureColumnDetails(context, filter);
			} else if (captureKey.equals("MD_INDEXES")) {
				captureIndexForTable(context, filter);
			} else if (captureKey.equals("MD_INDEX_DETAILS")) {
			} else if (captureKey.equals("MD_CONSTRAINTS")) {
				captureConstraintForTable(context, filter);
			} else if (captureKey.equals("MD_CONSTRAINT_DETAILS")) {
			}
		}catch (SQLException e) {
			// SQL errors are wrapped, so callers only see CaptureException and
			// PersistenceException.
			throw new CaptureException(e);
		}
	}

	/**
	 * This method is used to construct the capture query, execute the query and then stored
	 * the information into repository as per filter conditions.
	 *
	 * @param context context object.
	 * @param filter the filter object specifies the objects to be captured.
	 * @throws SQLException SQL exception.
	 * @throws PersistenceException Persistence exception.
	 */
	protected void captureTables(CaptureContext context, MigrationObjectFilter filter)
		throws SQLException, PersistenceException {
		
		HashSet<String> objects = new HashSet<String>();
		
		CloseableResultSet captureResult = null;
		
		StringBuffer captureTablesSQL = new StringBuffer(CAPTURE_TABLES_QUERY);

		processFilter(filter, captureTablesSQL, objects, "MD_TABLES");

		try{
			captureResult = QueryCapture.issueSQL(captureTablesSQL.toString(), m_sourceConnection, context);

			ResultSet rs = captureResult.getResultSet();

			// Only name-list filters (type 1) are checked per row here. Type 2 filtering has
			// already been added to the SQL.
			while (rs.next() && (!context.shouldCancel())) {
				if ((filter != null) && (filter.getFilterType() == 1) &&
						(!objects.contains(rs.getString(1)))) {
					continue;
				}

				QueryCapture.processTableRow(rs, this.getStorer(), context);
			}
		} finally {
			if (captureResult != null){
				captureResult.close();
			}
		}
		
	}
	
	/**
	 * process filter object
	 *
	 * @param filter the filter object.
	 * @param captuerSQL the query string
	 * @param objects the data filter items
	 * @param objectType the object type the filter must have
	 * @throws IllegalArgumentException if the filter is for another object type
	 */
	protected void processFilter(MigrationObjectFilter filter, StringBuffer captuerSQL, HashSet<String> objects, String objectType){
		// A null filter means capture everything. A filter built for another object type is
		// refused before any SQL is issued.
		if ((filter != null) && (!filter.getObjectType().equals(objectType))) {
			 throw new IllegalArgumentException(BlackMessages.getString("MySQLCapturer.18") + filter.getObjectType());
		 }

		 // Type 2 appends the filter's where clause to the SHOW statement. Type 1 collects object
		 // names and type 0 collects selected databases; the rows are then checked against these
		 // names after the query.
		 if ((filter != null) && (filter.getFilterType() == 2)) {
			 captuerSQL.append(" ").append(filter.getWhereClause());
		 }
		 
		 if ((filter != null) && (filter.getFilterType() == 1)) {
			 String[] tbls = filter.getObjectNames();

			 for (String obj : tbls) {
			 	objects.add(obj);
			 }
		 }
		
		 if ((filter != null) && (filter.getFilterType() == 0) && filter.getSelectedDatabaseListString() != null){
			 // Removes every run of quotes, so "'db1','db2'" becomes "db1,db2" and then {db1,
			 // db2}.
			 String selectedDbList = filter.getSelectedDatabaseListString().replaceAll("'+","");
			 
			 String[] dbList = selectedDbList.split(",");
			 
			 if (dbList != null){
				 for(String db : dbList){
					 objects.add(db);
				 }
			 }
		 }
	}

	/**
	 * This method is used to construct the capture query, execute the query and then stored
	 * the information into repository as per filter conditions.
	 *
	 * @param context context object.
	 * @param filter the filter object specifies the objects to be captured.
	 *
	 * @throws SQLException SQL exception.
	 * @throws PersistenceException Persistence exception.
	 */
	protected void captureSchemas(CaptureContext context, MigrationObjectFilter filter)
		throws SQLException, PersistenceException {
		
		HashSet<String> objects = new HashSet<String>();
		
		CloseableResultSet captureResult = null;
	
		StringBuffer captureSchemasSQL = new StringBuffer(CAPTURE_SCHEMAS_QUERY);
		
		processFilter(filter, captureSchemasSQL, objects, "MD_SCHEMAS");
		
		try{
			captureResult = QueryCapture.issueSQL(captureSchemasSQL.toString(), m_sourceConnection, context);
	
			ResultSet rs = captureResult.getResultSet();	
			while (rs.next()) {
				/* when filtering by name list or selected database list, skip
		        * schemas that are not in the list
		        */
		        if ((filter != null) && ((filter.getFilterType() == 1)||(filter.getFilterType() == 0))
		        		&& (!objects.contains(rs.getString(1)))) {
		          continue;
		        }
		        
				// The system schemas are skipped whatever the filter says, and the match ignores
				// case.
				if(rs.getString(1).equalsIgnoreCase("information_schema") || rs.getString(1).equalsIgnoreCase("mysql")){
					/**
					 * Skip information schema as it is a system schema and is not required to be captured
					 * and also mysql object has no use for oracle
					 */
					continue;
				}
				QueryCapture.processSchemaRow(rs, this.getStorer(), context);
			}
		} finally {
			if (captureResult != null){
				captureResult.close();
			}
		}	
	}

	/**
	 * This method is used to capture Users.
	 *
	 * @param context Context Object
	 * @param filter the filter object.
	 */
	protected void captureUsers(CaptureContext context, MigrationObjectFilter filter) {
		
		try {
			CloseableResultSet rs = null;
			CaptureAudience audience = context.getAudience();
			
			String schemaPattern = context.applyToSQLString("${schema}");
			
			StringBuffer captureUserPrivilegeSQL = new StringBuffer("SELECT * FROM mysql.db WHERE Db = '"+escapeLiteral(schemaPattern)+"'");
						
			CloseableResultSet dbResult = QueryCapture.issueSQL(captureUserPrivilegeSQL.toString(), m_sourceConnection, context);
			
			ResultSet dbResultSet = dbResult.getResultSet();
			
			// Each mysql.db row for the current schema gives a host (column 1) and a user (column
			// 3). That user's mysql.user rows are then read, and only the row whose host matches
			// is stored.
			while (dbResultSet.next() && (!context.shouldCancel())){	
				StringBuffer capturedUserSQl = new StringBuffer("SELECT * FROM mysql.user WHERE USER ='"+ escapeLiteral(dbResultSet.getString(3))+"'");
				String host = dbResultSet.getString(1);
				
				rs = QueryCapture.issueSQL(capturedUserSQl.toString(), m_sourceConnection, context);
	
				ResultSet result = rs.getResultSet();
	
				while (result.next()) {
					DBObjectId schemaId =
						(DBObjectId)context.getContextVariable("SCHEMAID");
					// Rows with an empty user name are skipped, so accounts without a name never
					// become MdUser objects.
					if(result.getString(2) != null && result.getString(2).length() > 0){
						/*
						 * Column 2 = user name, column 3 = password.
						 */
						if(host.equals(result.getString(1))){
							MdUser mdUser = new MdUser(schemaId, result.getString(2));
							mdUser.setPassword(result.getString(3));
							
							// Event id 3 is fired before storing and id 4 after, on the same event
							// object. Every store in this class follows this pattern.
							CaptureEvent cEvent = new CaptureEvent(3, MigrationAddinArb.getString("MD_USER"), mdUser.getUsername());
							audience.fireListeners(cEvent);
							
							MdUser storedUser = (MdUser)this.getStorer().storeObject(mdUser);
							
							cEvent.setEventId(4);
							audience.fireListeners(cEvent);
							
							/**
							 * Create user specific privileges indicated by User with value "Y".
							 */
							this.createUserPrivilegeDetails(context, storedUser, result);
						}
					}
				}
			}
			
			if (rs != null){
				rs.close();
			}
			
			if(dbResult != null){
				dbResult.close();
			}
			
		} catch (SQLException e) {
			// Errors while capturing users are logged and not rethrown, so the rest of the capture
			// goes on.
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Could Not Capture User - " + e.getLocalizedMessage(), e);
		} catch (PersistenceException pe) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, pe.getStackTrace()[0].toString(),pe);
		}
	}

	/**
	 * Escapes a value for use inside a single-quoted SQL string literal.
	 */
	private String escapeLiteral(String value){
		if(value == null){
			return null;
		}
		// MySQL reads a backslash inside a quoted literal as an escape, so it is doubled, and a
		// single quote is doubled to stay inside the literal. For example, O'Brien\ becomes
		// O''Brien\\. A null value comes back as null.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * This method is used to insert a record for each of the system privileges that is set to
	 * "Y" for a particular user.
	 *
	 * @param context the context map.
	 * @param storedUser MdUsers object for a perticular User.
	 * @param userResult the result set of the primary user capture query.
	 */
	protected void createUserPrivilegeDetails(CaptureContext context, MdUser storedUser,
											  ResultSet userResult) {
		try {

			DBObjectId schemaId =
				(DBObjectId)context.getContextVariable("SCHEMAID");

			DBObjectId connectionId =
				(DBObjectId)context.getContextVariable("CONNECTIONID");

			/**
			 * Column Index 14 in result set holds the grant option flag of the user.
			 */
			String withOption = userResult.getString(14);

			// The loop reads columns 4 through 29 of the mysql.user row, i.e. column i+3. It skips
			// i == 11, which is column 14: that column holds the grant option flag read into
			// withOption above and is not stored as a privilege of its own.
			for (int i = 1; i <= 26; i++) {

				// Only a value of exactly "Y" grants the privilege. A NULL in any of these columns
				// would make equals throw, and the catch below would then log it and end the loop.
				if (userResult.getString(i+3).equals("Y") && (i!=11)) {
					String sysPrivColumn = userResult.getMetaData().getColumnName(i+3);
					
					String privilegeName = getOracleSpecificPrivilege(getPrivilege(sysPrivColumn));
					
					boolean anyPrivilegeObject = false;
					// Privileges with no entry in getOracleSpecificPrivilege keep their MySQL
					// name, e.g. "Create_priv" becomes "Create". They are marked with an extra
					// property so they can be told apart from the mapped ones like "Select_priv"
					// -> "SELECT".
					if(privilegeName.length() == 0){
						privilegeName = getPrivilege(sysPrivColumn);
						anyPrivilegeObject = true;
					}
					
					MdPrivilege mdPrivilege =
						new MdPrivilege(schemaId, " ", "MD_USERS",
										privilegeName, new ClobHelper(" "));

					mdPrivilege.setPrivelegeObjectId(storedUser.getKey());

					// The admin option is "Y" only when the grant option flag is exactly "Y"; any
					// other value gives "N".
					if (withOption.equals("Y")) {
						mdPrivilege.setAdminOption("Y");
					} else {
						mdPrivilege.setAdminOption("N");
					}
					
					if(anyPrivilegeObject) {
						mdPrivilege.addProperty(new AdditionalProperty(MySQLMigrationAddinArb.getString("MySQL_PRIVILEGE"), privilegeName), connectionId);
					}

					CaptureEvent cEvent =
						new CaptureEvent(3, "USER PRIVILEGE",
										 userResult.getString(2));
					context.getAudience().fireListeners(cEvent);

					MdPrivilege storedPrivilege =
						(MdPrivilege)this.getStorer().storeObject(mdPrivilege);

					cEvent.setEventId(4);
					context.getAudience().fireListeners(cEvent);

					MdUserPrivilege mdUserPrivilege = new MdUserPrivilege(storedUser.getKey());
					mdUserPrivilege.setPrivilegeId(storedPrivilege.getKey());

					MdUserPrivilege storedUserPrivilege =
						(MdUserPrivilege)this.getStorer().storeObject(mdUserPrivilege);
				}
			}
		} catch (SQLException e) {
			// Errors here are only logged. The user stays stored, and the privileges stored before
			// the error remain.
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		} catch (PersistenceException pe) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, pe.getStackTrace()[0].toString(), pe);			
		}
	}
	
	/**
	 * get Oracle specific privilege name
	 */
	
	protected String getOracleSpecificPrivilege(String privString){
		
		if(privString.equalsIgnoreCase("Select")){
			return "SELECT";
		} else if(privString.equalsIgnoreCase("Insert")){
			return "INSERT";
		} else if(privString.equalsIgnoreCase("Update")){
			return "UPDATE";
		} else if(privString.equalsIgnoreCase("References")){
			return "REFERENCES";
		} else if(privString.equalsIgnoreCase("Delete")){
			return "DELETE";
		} else if(privString.equalsIgnoreCase("Alter")){
			return "ALTER";
		} else if(privString.equalsIgnoreCase("Index")){
			return "INDEX";
		} else {
			return "";
		}
	}
	
	/**
	 * get privilege string
	 * @param privString the privilege column name
	 * @return the column name without its "_priv" suffix
	 */
	private String getPrivilege(String privString){
		// Cuts at the last "_priv", so "Select_priv" gives "Select". If the name has no "_priv",
		// lastIndexOf returns -1 and substring throws StringIndexOutOfBoundsException.
		return privString.substring(0,privString.lastIndexOf("_priv"));
	}
	

	/**
	 * This method is used to capture the columns for the given schemas and tables.
	 *
	 * @param context Context object.
	 * @param filter the filter object specifies the objects to be captured.
	 * @throws SQLException SQL exception.
	 * @throws PersistenceException Persistence exception.
	 */
	protected void captureColumnDetails(CaptureContext context, MigrationObjectFilter filter)
		throws SQLException, PersistenceException {
		DBObjectId connectionId =
			(DBObjectId)context.getContextVariable("CONNECTIONID");
		
		CaptureAudience audience = context.getAudience();
		
		MdColumn mdColumn = null;
		
		HashSet<String> objects = new HashSet<String>();
		
		StringBuffer captureColumnDetailsSQL = new StringBuffer(CAPTURE_COLUMNS_QUERY);
		
		processFilter(filter, captureColumnDetailsSQL, objects, "MD_COLUMNS");
		
		CloseableResultSet columnResult =
			QueryCapture.issueSQL(captureColumnDetailsSQL.toString(), m_sourceConnection, context);

		ResultSet rs = columnResult.getResultSet();

		// Only columns that are actually built increase this counter, so columns left out by the
		// filter leave no gap in the order.
		int columnOrder = 1;
		
		// The server version is read again on each call and decides below whether column comments
		// are read.
		m_minorVersion = getDataBaseMinorVersion(m_sourceConnection);		
		m_majorVersion = m_sourceConnection.getMetaData().getDatabaseMajorVersion();
		
		DBObjectId tableId =
			(DBObjectId)context.getContextVariable("TABLEID");

		while (rs.next()) {
			if (context.shouldCancel()) {
				CaptureEvent conEvent =
					new CaptureEvent(-1, "COLUMN", "");
				context.getAudience().fireListeners(conEvent);

				columnResult.close();

				return;
			}

			String columnName = rs.getString(getColumnCaptureInfo(MySQLMigrationAddinArb.getString("MySQL_FIELD_COLUMN_HEADER"))); // For Column Name.
			
			if ((filter != null) && (filter.getFilterType() == 1) &&
						(!objects.contains(columnName))) {
					continue;
			}
			
			boolean startIdentityCol = false;

			String sType = rs.getString(getColumnCaptureInfo(MySQLMigrationAddinArb.getString("MySQL_TYPE_COLUMN_HEADER"))); // for column type.
			MySQLColumnHelper helper = new MySQLColumnHelper(sType);
			String type = helper.getDataTypeName();

			// Enum and set columns are built here along with their value list. startIdentityCol
			// then marks that mdColumn is already built, so neither the auto_increment branch nor
			// the plain MdColumn branch replaces it.
			if (type.equals(ENUM_DATA_TYPE) || type.equals(SET_DATA_TYPE)) {
				String[] oValues = getAllValues(sType);

				if (oValues != null) {
					if (type.equals(ENUM_DATA_TYPE)) {
						mdColumn =
								new MdEnumColumn(tableId, columnName, columnOrder++, oValues,
												 connectionId);
					} else {
						mdColumn =
								new MdSetColumn(tableId, columnName, columnOrder++, oValues,
												connectionId);
					}

					startIdentityCol = true;
				}
			}

			String extra = rs.getString(getColumnCaptureInfo(MySQLMigrationAddinArb.getString("MySQL_EXTRA_COLUMN_HEADER")));

			/**
			 * Check whether a column has auto increment property set
			 */
			if (extra.equals("auto_increment") && (startIdentityCol == false)) {
				String schemaPattern = context.applyToSQLString("${schema}");
				
				String tablePattern = context.applyToSQLString("${table}");
				
				StringBuilder maxColumnValueSQL = new StringBuilder("SELECT MAX(`").append(columnName).append("`)")
				.append(" FROM `").append(schemaPattern).append("`.`").append(tablePattern).append("`");
				
				CloseableResultSet maxRs = QueryCapture.issueSQL(maxColumnValueSQL.toString(), m_sourceConnection, context);
				
				ResultSet rsValue = maxRs.getResultSet();
				
				// An empty table gives MAX = NULL, and getLong returns 0 for it, so maxValue stays
				// 0.
				long maxValue=0;
				
				while(rsValue.next()){
					maxValue = rsValue.getLong(1);
				}
				
				maxRs.close();
				
				mdColumn =
					new MdIdentityColumn(tableId, columnName, columnOrder++, 0L, 1L,
										 maxValue, connectionId);
				startIdentityCol = true;
			}

			if (!startIdentityCol) {
				mdColumn = new MdColumn(tableId, columnName, columnOrder++);
			}

			if(extra != null && extra.trim().length() > 0)
				mdColumn.addProperty(new AdditionalProperty("EXTRA",extra),connectionId);

			mdColumn.setColumnType(type);

			mdColumn.setPrecision(helper.getPrecision());

			if (helper.hasPrecisionAndScale()) {
				mdColumn.setScale(helper.getScale());
			}

			// Only "YES", in any case, makes the column nullable; every other value stores "N".
			if (rs.getString(getColumnCaptureInfo(MySQLMigrationAddinArb.getString("MySQL_NULL_COLUMN_HEADER"))).
					equalsIgnoreCase("YES")) {
				mdColumn.setNullable("Y");
			} else {
				mdColumn.setNullable("N");
			}

			String pkFlag = rs.getString(getColumnCaptureInfo(MySQLMigrationAddinArb.getString("MySQL_KEY_COLUMN_HEADER")));

			if (pkFlag.equals(PRIMARY_KEY_INDICATOR)) {
			}

			mdColumn.setDefaultValue(rs.getString(getColumnCaptureInfo(MySQLMigrationAddinArb.getString("MySQL_DEFAULT_COLUMN_HEADER"))));

			/**
			 * from MySQL 4.1, column comments are allowed
			 */
			if (m_majorVersion == 4 && m_minorVersion >= 1) {
				String comments = rs.getString(getColumnCaptureInfo(MySQLMigrationAddinArb.getString("MySQL_COMMENT_COLUMN_HEADER")));

				if (comments != null && comments.length() > 0) {
					mdColumn.setComments(comments);
				}
			}

			CaptureEvent cEvent =
				new CaptureEvent(3, MigrationAddinArb.getString("MD_COLUMNS"),
								 mdColumn.getColumnName());
			audience.fireListeners(cEvent);

			MdColumn storedColumn =
				(MdColumn)this.getStorer().storeObject(mdColumn);

			cEvent.setEventId(4);
			audience.fireListeners(cEvent);

			// column-level privileges
			String columnPrivileges = rs.getString(getColumnCaptureInfo(MySQLMigrationAddinArb.getString("MySQL_PRIVILEGES_COLUMN_HEADER")));

			if((columnPrivileges != null) && (columnPrivileges.trim().length() > 0)) {
				this.captureColumnPrivilege(columnPrivileges, context, storedColumn);
			}	
		}
		
		columnResult.close();
	}
	
	protected int getDataBaseMinorVersion(Connection conn) throws SQLException{
		return conn.getMetaData().getDatabaseMinorVersion();
	}
	
	/**
	 * Returns the 1-based position of the header in m_captureColumn, ignoring case. That order
	 * must match the column order of SHOW FULL COLUMNS. An unknown header falls back to column 1.
	 */
	protected int getColumnCaptureInfo(String columnHeader){
		for(int i=0 ;i < m_captureColumn.length ; i++){
			if(m_captureColumn[i].equalsIgnoreCase(columnHeader)){
				return i+1;
			}
		}
		return 1;
	}

	protected void captureColumnPrivilege(String privilegeNames, CaptureContext context, MdColumn mdColumn)throws PersistenceException{
		DBObjectId schemaId =
			(DBObjectId)context.getContextVariable("SCHEMAID");

		// The privileges column is a comma list, e.g. "select,insert" gives two MdPrivilege rows.
		// Each is stored under the name exactly as MySQL wrote it.
		StringTokenizer tok = new StringTokenizer(privilegeNames, ",");
		while(tok.hasMoreTokens()) {
			Object privilege = tok.nextElement();
			if(privilege != null) {
				MdPrivilege mdPrivilege =
					new MdPrivilege(schemaId, " ", "MD_COLUMNS",
							(String)privilege, new ClobHelper(" "));

				mdPrivilege.setPrivelegeObjectId(mdColumn.getKey());

				CaptureEvent cEvent =
					new CaptureEvent(3, "COLUMN PRIVILEGE",
									 (String)privilege);
				context.getAudience().fireListeners(cEvent);

				MdPrivilege storedPrivilege =
					(MdPrivilege)this.getStorer().storeObject(mdPrivilege);

				cEvent.setEventId(4);
				context.getAudience().fireListeners(cEvent);
			}
		}
	}
	/**
	 * Extracts the possible values given in enum or set type from the
	 * complete string.
	 *
	 * @param type type information.
	 * @return String[] All possible values as an array of String.
	 */
	protected String[] getAllValues(String type) {
		// Takes the text between the first "(" and the first ")". For enum('a','b') the text
		// 'a','b' splits on quotes into a , , , b. The bare commas are dropped, giving {"a", "b"}.
		// StringTokenizer skips empty tokens, so an empty '' value gives no entry.
		String values = type.substring(type.indexOf("(") + 1, type.indexOf(")"));

		ArrayList queryTokens = new ArrayList();

		StringTokenizer tok = new StringTokenizer(values, "'");
		
		while (tok.hasMoreTokens()) {
			Object oToken = tok.nextElement();
			
			if (!oToken.equals(",")) {
				queryTokens.add(oToken);				
			}
		}

		return (String[])queryTokens.toArray(new String[queryTokens.size()]);
	}

	/**
	 * This method is used to capture the indexes for the given tables.
	 *
	 * @param context context object.
	 * @param filter the filter object specifies the objects to be captured.
	 * @throws SQLException SQL exception.
	 * @throws PersistenceException Persistence exception.
	 */
	protected void captureIndexForTable(CaptureContext context,
									   MigrationObjectFilter filter) throws SQLException,
																							  PersistenceException {
		
		HashSet<String> objects = new HashSet<String>();
		
		StringBuffer captureIndexSQL = new StringBuffer(CAPTURE_INDEX_QUERY);

		processFilter(filter, captureIndexSQL, objects, "MD_INDEXES");
		
		MdIndexe mdIndex = null;

		MdConstraint mdConstraint = null;

		CloseableResultSet indexResult =
			QueryCapture.issueSQL(captureIndexSQL.toString(), m_sourceConnection, context);

		ResultSet rs = indexResult.getResultSet();

		// The cursor is advanced only inside the loop body. SHOW INDEX returns all rows of one
		// index one after another, in sequence order. The columns used are 2 = Non_unique, 3 =
		// Key_name, 5 = Column_name and 8 = Sub_part.
		boolean eof = !rs.next();
		
		while (!eof) {
			int detailCol = 1;

			if (context.shouldCancel()) {
				CaptureEvent conEvent =
					new CaptureEvent(-1, "INDEX", "");
				context.getAudience().fireListeners(conEvent);

				indexResult.close();

				return;
			}
			
			String indexName = rs.getString(3);
			
			if ((filter != null) && (filter.getFilterType() == 1) &&
					(!objects.contains(indexName))) {
				
				// A row left out by the filter must still move the cursor on; without this the
				// loop would read the same row forever.
				eof = !rs.next();				
				continue;
			}
			
			DBObjectId tableId =
				(DBObjectId)context.getContextVariable("TABLEID");

			int nonUnique = rs.getInt(2);

			/**
			 * If the indexed column is a PK column and the index is the unique
			 * PRIMARY index, create a primary key constraint instead of an index.
			 */
			
			String filterFormat = context.applyToSQLString("${schema}");
			// retrieve the columns of the indexed table to find the key flag
			// of the indexed column.
			CloseableResultSet tabIndexResult =
				QueryCapture.issueSQL(new StringBuffer("SHOW COLUMNS FROM `").append(filterFormat).append("`.`").append(rs.getString(1)).append("`").toString(),
									  m_sourceConnection, context);

			ResultSet rsindex = tabIndexResult.getResultSet();
			String strIndex = "";
			
			// SHOW COLUMNS gives 1 = Field and 4 = Key. If the indexed column is not found,
			// strIndex stays "", and the index is then stored as an ordinary index.
			while (rsindex.next()) {
				if (rsindex.getString(1).equals(rs.getString(5))) {	
					strIndex = rsindex.getString(4);
					break;
				}
			}
			
			tabIndexResult.close();						

			// A PK constraint is made only when all three hold: the column's key flag starts with
			// PRI, the index is unique, and it is named PRIMARY. Every other index, unique or not,
			// becomes an MdIndexe.
			if (strIndex.startsWith(PRIMARY_KEY_INDICATOR) && (nonUnique == 0) &&
				(rs.getString(3).equals("PRIMARY"))) {

				mdConstraint = this.createPrimaryIndexConstraint(context, rs.getString(3), tableId);

				// Takes in every row of this key, numbering the details 1, 2, .... It stops on the
				// first row of the next key or at the end, which is why the outer loop does not
				// call next() again.
				do {
					this.createPrimaryIndexConstraintDetails(context, mdConstraint, rs.getString(5),
														 detailCol++,tableId);
					
					eof = !rs.next();					
				} while (!eof && rs.getString(3).equals(mdConstraint.getObjectName()));
			} else {
				mdIndex = new MdIndexe(tableId);

				mdIndex.setIndexName(rs.getString(3));
				
				if (nonUnique == 0) {
					mdIndex.setIndexType("UNIQUE");
				} else {
					mdIndex.setIndexType("NON_UNIQUE");
				}
				
				CaptureEvent cEvent =
					new CaptureEvent(3, MigrationAddinArb.getString("MD_INDEXES"),
									 mdIndex.getIndexName());
				context.getAudience().fireListeners(cEvent);

				MdIndexe storedIndex =
					(MdIndexe)this.getStorer().storeObject(mdIndex);

				cEvent.setEventId(4);
				context.getAudience().fireListeners(cEvent);

				// Same grouping as for the primary key. The cursor is left on the first row of the
				// next index, or eof is set.
				do {
					this.createIndexDetails(context, storedIndex, rs, detailCol++);
					eof = !rs.next();
				} while (!eof && (rs.getString(3).equals(storedIndex.getIndexName())));
			}
		}
		
		indexResult.close();					
	}

	/**
	 * This method is used to insert a primary key constraint information
	 * into the data base.
	 *
	 * @param context the context map.
	 * @param indexName the name of the index or PK
	 * @param tableId the table id for the table being processed
	 * @throws SQLException SQL exception.
	 * @throws PersistenceException Persistence exception.
	 * @return MdConstraint Inserted Constraint Object
	 */
	protected MdConstraint createPrimaryIndexConstraint(CaptureContext context, String indexName,
														DBObjectId tableId) throws SQLException,
																				   PersistenceException {
		MdConstraint mdConstraint = new MdConstraint(tableId,MY_LANGUAGE_ID);
		
		mdConstraint.setName(indexName);
		
		mdConstraint.setConstraintType("PK");

		CaptureEvent cEvent =
			new CaptureEvent(3, MigrationAddinArb.getString("MD_CONSTRAINTS"),
							 indexName);
		context.getAudience().fireListeners(cEvent);

		MdConstraint storedConstraint =
			(MdConstraint)this.getStorer().storeObject(mdConstraint);

		cEvent.setEventId(4);
		context.getAudience().fireListeners(cEvent);

		return storedConstraint;
	}

	/**
	 * This method is used to insert a primary key constraint details
	 * into the data base.
	 *
	 * @param context the context map.
	 * @param mdConstraint the MdConstraints object already inserted into the MD_CONSTRAINTS
	 *   table for this PK.
	 * @param colName The name of the column that is part of this PK.
	 * @param detailCol the column number withing the PK
	 * @param tableId id of the table caputured is used to retrieve column_id
	 * @throws PersistenceException Persistence exception.
	 * @throws SQLException SQL exception.
	 */
	protected void createPrimaryIndexConstraintDetails(CaptureContext context,
													   MdConstraint mdConstraint, String colName,
													   int detailCol,DBObjectId tableId) throws PersistenceException,
																									 SQLException {
		MdConstraintDetail mdConstraintDetail = new MdConstraintDetail(mdConstraint.getKey(),detailCol);

		mdConstraintDetail.setColumnId(this.getStorer().getPersistenceUtility().getIdForColumn(tableId, colName));

		mdConstraintDetail.setRefFlag("N");

		CaptureEvent cEvent =
			new CaptureEvent(3, MigrationAddinArb.getString("MD_CONSTRAINT_DETAILS"),
							 mdConstraint.getName());
		context.getAudience().fireListeners(cEvent);

		MdConstraintDetail storedConstraintDetail =
			(MdConstraintDetail)this.getStorer().storeObject(mdConstraintDetail);

		cEvent.setEventId(4);
		context.getAudience().fireListeners(cEvent);
	}

	/**
	 * This method is used to insert an index information into the data base.
	 *
	 * @param context the context map.
	 * @param mdIndex  the MdIndex object already inserted into the MD_INDEXES
	 *   table for above PK.
	 * @param rs the index result set positioned on the index column row
	 * @param IndexCol the column number within the index
	 * @throws PersistenceException Persistence exception.
	 * @throws SQLException SQL exception.
	 */
	protected void createIndexDetails(CaptureContext context, MdIndexe mdIndex, ResultSet rs,
									  int IndexCol) throws PersistenceException,
														   SQLException {
		PersistenceUtility storeID = this.getStorer().getPersistenceUtility();
		MdIndexDetail mdIndexDetail = new MdIndexDetail(mdIndex.getKey(), storeID.getIdForColumn(mdIndex.getTableId(), rs.getString(5)),IndexCol);

		// Sub_part is NULL when the whole column is indexed. getInt returns 0 for NULL, so wasNull
		// decides whether a prefix length is set at all.
		int indexPortion = rs.getInt(8);

		if (!rs.wasNull()) {
			mdIndexDetail.setIndexPortion(indexPortion);
		}

		CaptureEvent cEvent =
			new CaptureEvent(3, MigrationAddinArb.getString("MD_INDEX_DETAILS"),
							 mdIndex.getIndexName());
		context.getAudience().fireListeners(cEvent);

		MdIndexDetail storedIndexDetail =
			(MdIndexDetail)this.getStorer().storeObject(mdIndexDetail);

		cEvent.setEventId(4);
		context.getAudience().fireListeners(cEvent);
	}

	/**
	 * This method is used to capture Constraint information.
	 */
	protected void captureConstraintForTable(CaptureContext context, MigrationObjectFilter filter) throws SQLException, PersistenceException{		
		CloseableResultSet constraintResult = QueryCapture.issueSQL(CAPTURE_CONSTRAINT_QUERY, m_sourceConnection, context);
		
		// SHOW CREATE TABLE returns one row. The cursor must be moved onto it before
		// processContraintRow reads its DDL from column 2.
		constraintResult.getResultSet().next();		
		this.processContraintRow(context, constraintResult, filter);

		if(constraintResult != null){
			constraintResult.close();
		}
	}
	
	private void processContraintRow(CaptureContext context, CloseableResultSet constraintResult, MigrationObjectFilter filter) throws SQLException, PersistenceException{
		PersistenceUtility storeID = this.getStorer().getPersistenceUtility();

		MdConstraint mdConstraint = null;

		DBObjectId schemaId =
			(DBObjectId)context.getContextVariable("SCHEMAID");

		DBObjectId tableId =
			(DBObjectId)context.getContextVariable("TABLEID");

		
		String ddlStatement = constraintResult.getResultSet().getString(2);

		MySQLConstraintExtractor constraintExtractor = new MySQLConstraintExtractor(ddlStatement);
		
		for (MySQLConstraintDetails constraintDetail:constraintExtractor.getConstraintDetails()){
			if (context.shouldCancel()) {
				CaptureEvent conEvent =
					new CaptureEvent(-1, MigrationAddinArb.getString("MD_CONSTRAINTS"),
									 "");
				context.getAudience().fireListeners(conEvent);
	
				constraintResult.close();
	
				return;
			}
			
			// With a name-list filter, only constraints named in it are kept. processFilter also
			// throws IllegalArgumentException when the filter's object type is not MD_CONSTRAINTS.
			if((filter != null) && (filter.getFilterType() == 1)){
				/**
				 * Only keep constraints named in the filter
				 */
				HashSet<String> constraintFilter = new HashSet<String>();
				StringBuffer captureConstraintSQL = new StringBuffer();
				
				processFilter(filter, captureConstraintSQL, constraintFilter, "MD_CONSTRAINTS");
				
				if(!(constraintFilter.contains(constraintDetail.getName()))){
					continue;
				}
			}
			else if((filter != null) && (filter.getFilterType() == 2)){
				/**
				 * Condition filters are not supported for constraints.
				 */
				m_logger.log(Level.SEVERE, BlackMessages.getString("MySQLCapturer.9"),
		                 new Object[]{BlackMessages.getString("MySQLCapturer.72")});
				// Where-clause filters cannot apply to constraints that are parsed from DDL, so
				// they are refused.
				throw new UnsupportedOperationException(BlackMessages.getString("MySQLCapturer.8"));
			}
			
			
			mdConstraint = new MdConstraint(tableId, MY_LANGUAGE_ID);
			
			mdConstraint.setConstraintType("FOREIGN KEY");
			mdConstraint.setName(constraintDetail.getName());
			
			DBObjectId referenceTableId = null;
			
			try
			{
				referenceTableId = 
						storeID.getIdForTable(schemaId, constraintDetail.getReferencedTableName());
			}
			catch(PersistenceException e)
			{
				MigrationLogUtil.logThrowable(e.getMessage(), 
						BlackMessages.getString("MySQLCapturer.7") + constraintDetail.getName(), 
						e);
			}
			
			// A foreign key whose referenced table has no stored id is only logged and not stored.
			// A lookup that throws is logged above and ends up here the same way.
			if(referenceTableId == null){
				Logger.getLogger("oracle.dbtools.migration.workbench.core.MigrationLogResourceBundle").log(Level.WARNING, MessageFormat.format(BlackMessages.getString("MySQLCapturer.75"), constraintDetail.getName(), constraintDetail.getReferencedTableName()));
			} else {
				mdConstraint.setReftableId(referenceTableId);
				
				CaptureEvent cEvent =
					new CaptureEvent(3, MigrationAddinArb.getString("MD_CONSTRAINTS"),
									 mdConstraint.getName());
				context.getAudience().fireListeners(cEvent);
			
				MdConstraint storedConstraint =
					(MdConstraint)this.getStorer().storeObject(mdConstraint);
				
				// Detail numbers run on across both calls. The local columns get 1..n with flag
				// "N" and the referenced columns get n+1..2n with flag "Y". For a two-column key:
				// 1 and 2 local, 3 and 4 referenced.
				int refIndex = createConstraintDetails(tableId, storedConstraint,
						constraintDetail.getColumnNames(), "N", 1, context);
				
				createConstraintDetails(referenceTableId, storedConstraint,
						constraintDetail.getReferencedColumnNames(), "Y", refIndex,
						context);
				
				cEvent.setEventId(4);
				context.getAudience().fireListeners(cEvent);
			}
		}
	}

	/**
	 * This method is used to insert a foregin key constraint information
	 * into the data base.
	 *
	 * @param tableId the table id for the table owning the columns
	 * @param storedConstraint the constraint object returned from the
	 *   store operation, this will be used to create the details.
	 * @param columns the names of the constraint columns
	 * @param refFlag "Y" for referenced columns, "N" otherwise
	 * @param colIndex the first column number to use
	 * @param context the context map.
	 * @return the next free column number
	 * @throws PersistenceException Persistence exception.
	 */
	protected int createConstraintDetails(DBObjectId tableId,
										  MdConstraint storedConstraint,
										  String[] columns,
										  String refFlag,
										  int colIndex,
										  CaptureContext context)
  										throws PersistenceException {
		// Returns colIndex plus the number of columns, e.g. 1 + 2 = 3. The caller uses this as the
		// first number for the referenced side.
		int currentIndex = colIndex;
		PersistenceUtility storeID = this.getStorer().getPersistenceUtility();

		for (String colName: columns) {
			MdConstraintDetail mdConstraintDetail = new MdConstraintDetail(storedConstraint.getKey(),currentIndex++);

			mdConstraintDetail.setColumnId(storeID.getIdForColumn(tableId, colName));

			mdConstraintDetail.setRefFlag(refFlag);

			CaptureEvent cEvent =
				new CaptureEvent(3, MigrationAddinArb.getString("MD_CONSTRAINT_DETAILS"),
								 storedConstraint.getName());
			context.getAudience().fireListeners(cEvent);

			MdConstraintDetail storedConstraintDetail =
				(MdConstraintDetail)this.getStorer().storeObject(mdConstraintDetail);

			cEvent.setEventId(4);
			context.getAudience().fireListeners(cEvent);
		}
		return currentIndex;
	}

	/**
	 * This method is inserts the default information into the MD_CATALOGS table.
	 *
	 * @param context context object.
	 * @throws PersistenceException Persistence exception.
	 */
	protected void storeDefaultCatalog(CaptureContext context)
		throws PersistenceException {
		DBObjectId connectionId =
			(DBObjectId)context.getContextVariable("CONNECTIONID");

		MdCatalog mdCatalog = new MdCatalog(connectionId);

		// One catalog named "MySQL" with the dummy flag set is stored for the connection.
		mdCatalog.setDummyFlag("Y");

		mdCatalog.setCatalogName("MySQL");

		CaptureEvent cEvent =
			new CaptureEvent(3, MigrationAddinArb.getString("MD_CATALOGS"), "MySQL");
		context.getAudience().fireListeners(cEvent);

		MdCatalog storedCatalog =
			(MdCatalog)this.getStorer().storeObject(mdCatalog);

		cEvent.setEventId(4);
		context.getAudience().fireListeners(cEvent);
	}

	/** Get the default model name for the capture,
	 *  built from the user, host, catalog and product name of the source connection.
	 * */
	public String getModelName() throws CaptureException{
		if(m_modelName == null){
			try {				
				DatabaseMetaData metaData = m_sourceConnection.getMetaData();
				
				String[] dbURL = metaData.getURL().split("/");
				
				String[] userName = metaData.getUserName().split("@");
						
				// For example "root@host:3306:sales (MySQL)". The name is built once and reused by
				// later calls.
				m_modelName = userName[0] +"@"+dbURL[2]+":"+m_sourceConnection.getCatalog() +" (" + metaData.getDatabaseProductName() +")";
				
			} catch (SQLException e) {
				m_logger.log(Level.SEVERE, BlackMessages.getString("MySQLCapturer.85"),
		                 new Object[]{BlackMessages.getString("MySQLCapturer.86")});
				throw new CaptureException(e);
			}
		}		
		return m_modelName;
	}
	
	public String putInViewPrefix(String template, String viewName){
		if(template == null){
			return null;
		}
				
		String[] qs = template.trim().split("\n");

		// Only the first line is checked, ignoring case. A body like "SELECT 1" becomes "CREATE
		// VIEW `v` AS SELECT 1", while text that already starts with create is returned unchanged.
		if (!qs[0].toLowerCase().startsWith("create")) {
			template = "CREATE VIEW " + "`" + viewName + "` AS " + template;
		}
		
		return template;
	}
}
