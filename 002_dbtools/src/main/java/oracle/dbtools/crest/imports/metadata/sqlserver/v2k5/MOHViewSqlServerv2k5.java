/*
 * Imports SQL Server views in two passes over the same JDBC connection. extract lists, for each
 * selected database user, that user's views from sysobjects/sysusers and returns one VIEW entry
 * per view, tagged with its database and owner. generate takes those entries, reads each view's
 * text from syscomments, builds a relational TableView from the joined text and, when the storage
 * design is a SQL Server one, wires a storage proxy to its database, user, login, schema and any
 * indexes on the view. Every query is built as a string with three-part names prefixed by the
 * entry's database.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver.v2k5;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBObjectSqlServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBUserSqlServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.MOHandlerSqlServer;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexOnViewSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.LoginSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHViewSqlServerv2k5 extends MOHandlerSqlServer {
	/**
	 * Stamped as the type of every entry extract creates; generate keeps only entries whose type
	 * matches it ignoring case, and getType reports it.
	 */
	public static final String OBJECT_TYPE = "VIEW";
	
	private static final Logger LOGGER = new Logger(MOHViewSqlServerv2k5.class);
	
	//========================================================================
	public MOHViewSqlServerv2k5(AbstractDBMExtractionHandler handler, ApplicationView view) {
		super(handler, view);		
	}
	
	//========================================================================
	public List extract(Connection jdbcConnection, List data) throws Exception {
		List objects = new ArrayList();
		
		for (Iterator iter = data.iterator(); iter.hasNext();) {
			DBObject object = (DBObject) iter.next();
			if (object.isSelected() && object instanceof DBUserSqlServer) {
				objects.addAll(extractByUser(jdbcConnection, (DBUserSqlServer) object));
			} 
		}
		
		return objects;
	}
	
	//========================================================================
	private List extractByUser(Connection jdbcConnection, DBUserSqlServer user) throws Exception {
		List objects = new ArrayList();
		
		String uid = user.getId(); 
		String db = user.getDb();
		
		Statement statement = jdbcConnection.createStatement();
		ResultSet rs = null;
		
		try {
			StringBuffer query = new StringBuffer();
			query.append("SELECT").append(' ');
			query.append("o").append('.').append("NAME").append(' ');
			query.append("VIEWNAME").append(' ');
			query.append(',').append(' ');
			query.append("u").append('.').append("NAME").append(' ');
			query.append("USERNAME").append(' ');
			query.append("FROM").append(' ');
			query.append(db).append('.').append("dbo.sysobjects o").append(' ');
			query.append(',').append(' ');
			query.append(db).append('.').append("dbo.sysusers u").append(' ');
			query.append("WHERE").append(' ');
			query.append("XTYPE").append(' ');
			query.append('=').append(' ');
			// The XTYPE 'V' filter limits sysobjects rows to views.
			query.append('\'').append("V").append('\'').append(' ');
			query.append("AND").append(' ');
			query.append("o").append('.').append("UID").append(' ');
			// The user id goes in unquoted, so it must be a numeric id for the comparison to
			// parse.
			query.append('=').append(' ').append(uid).append(' ');
			query.append("AND").append(' ');
			query.append("o").append('.').append("UID").append(' ');
			query.append('=').append(' ');
			// Joining on UID yields the owner's name as the second column, which later serves as
			// the entry's schema.
			query.append("u").append('.').append("UID").append(' ');
			
			rs = statement.executeQuery(query.toString());
		} catch (SQLException ex) {
			LOGGER.error("MOHTableSQLServer.extractByUser():", ex);
		}
		
		if (rs != null) {
			while (rs.next()) {
				/**
				 * Parameters:
				 * 1) VIEWNAME
				 * 2) USERNAME
				 */
				String viewname = rs.getString(1);
				String username = rs.getString(2);
				
				// The selection flag comes from the handler's global all-selected state, not from
				// the user entry.
				DBObjectSqlServer object = new DBObjectSqlServer(AbstractDBMExtractionHandler.isAllSelected(), viewname, OBJECT_TYPE, username);
				object.setDb(db);
				objects.add(object);
			}
		}
		
		if (statement != null) {
			statement.close();
		}
		
		return objects;
	}
	
	//========================================================================
	public void generate(Connection jdbcConnection, List metaObjects, ImportLogger logger) throws Exception {		
		for (int i = 0; i < metaObjects.size(); i++) {
			DBObjectSqlServer metaObject = (DBObjectSqlServer) metaObjects.get(i);
			String name = metaObject.getName();
			
			String db = metaObject.getDb();
			
			if (OBJECT_TYPE.equalsIgnoreCase(metaObject.getType())) {
				Statement statement = jdbcConnection.createStatement();
				ResultSet rs = null;
				
				// The query matches on name alone, so views with the same name under different
				// owners all come back; only this entry's owner's rows are kept below.
				try {
					StringBuffer query = new StringBuffer();
					query.append("SELECT").append(' ');
					query.append("u").append('.').append("NAME").append(' ');
					query.append("USERNAME").append(' ');
					query.append(',').append(' ');
					query.append("s").append('.').append("TEXT").append(' ');
					query.append("DEFINITION").append(' ');
					query.append(',').append(' ');
					query.append("o").append('.').append("ID").append(' ');
					query.append("VIEWID").append(' ');
					query.append("FROM").append(' ');
					// sysobjects, sysusers and syscomments are joined so one query returns owner,
					// text chunk and view id.
					query.append(db).append('.').append("dbo.sysobjects o").append(' ');
					query.append(',').append(' ');
					query.append(db).append('.').append("dbo.sysusers u").append(' ');
					query.append(',').append(' ');
					query.append(db).append('.').append("dbo.syscomments s").append(' ');
					query.append("WHERE").append(' ');
					query.append("XTYPE").append(' ');
					query.append('=').append(' ');
					query.append('\'').append("V").append('\'').append(' ');
					query.append("AND").append(' ');
					query.append("o").append('.').append("UID").append(' ');
					query.append('=').append(' ');
					query.append("u").append('.').append("UID").append(' ');
					query.append("AND").append(' ');
					query.append("o").append('.').append("ID").append(' ');
					query.append('=').append(' ');
					query.append("s").append('.').append("ID").append(' ');
					query.append("AND").append(' ');
					query.append("o").append('.').append("NAME").append(' ');
					query.append('=').append(' ');
					// quotes inside the name are doubled for the SQL literal
					query.append('\'').append(String.valueOf(name).replace("'", "''")).append('\'').append(' ');
					
					// On SQLException rs stays null, the loop below is skipped and no TableView is
					// made for this entry.
					rs = statement.executeQuery(query.toString());
				} catch (SQLException ex) {
					LOGGER.error("MOHViewSqlServerv2k5.generate():", ex);
				}
				
				// One Properties per owner plus view id, holding keys username, body and view_id;
				// the body grows as further text rows arrive.
				List viewDefinitions = new ArrayList();
				
				if (rs != null) {
					while (rs.next()) {
						/**
						 * Parameters:
						 * 1) USERNAME
						 * 2) DEFINITION
						 * 3) VIEWID
						 */
						
						String username = rs.getString(1);
						String definition = rs.getString(2);
						String view_id = rs.getString(3);
						
						// another owner's view of this name belongs to that owner's own entry
						if (!username.equals(metaObject.getSchema())) {
							continue;
						}
						
						boolean isFound = false;
						
						// a long view text spans several syscomments rows; join them
						for (int j = 0; j < viewDefinitions.size(); j++) {
							Properties p = (Properties) viewDefinitions.get(j);
							
							// Rows are grouped by owner plus view id.
							if (p.getProperty("username").equals(username) && p.getProperty("view_id").equals(view_id)) {
								// For example, rows "CREATE VIEW v AS SELECT" and " a FROM t" with
								// the same owner and id give body "CREATE VIEW v AS SELECT a FROM
								// t".
								p.setProperty("body", p.getProperty("body") + definition);
								isFound = true;
								break;
							}
						}
						
						// The first row of a new owner and id pair starts its entry.
						if (!isFound) {
							Properties p = new Properties();
							p.setProperty("username", username);
							p.setProperty("body", definition);
							p.setProperty("view_id", view_id);
							
							viewDefinitions.add(p);
						}
					}
				}
				
				if (statement != null) {
					statement.close();
				}
				
				// Each collected group becomes its own TableView carrying the entry's name.
				for (Iterator iter = viewDefinitions.iterator(); iter.hasNext();) {
					TableView table = getDesign().getRelationalDesign().getTableViewSet().createTableView(null);
					table.setName(name);
					stampModelObject(table, metaObject);
					table.setSyntaxProvider("MSSQL");
					
					Properties p = (Properties) iter.next();
					String username = p.getProperty("username");
					String body = p.getProperty("body");
					String view_id = p.getProperty("view_id");
					
					// The raw body, line breaks intact, is kept as the view's user-defined SQL
					// before it is flattened.
					table.setUserDefinedSQL(body);					
					table.setUserDefined(true);
					
					// Line breaks and tabs become spaces, then triple and double spaces shrink in
					// one pass each: "SELECT\ta,\r\n b" becomes "SELECT a,   b" and then "SELECT
					// a, b". getColumns receives this flattened text.
					body = body.replaceAll("\n", " ");
					body = body.replaceAll("\r", " ");
					body = body.replaceAll("\t", " ");
					body = body.replaceAll("   ", " ");
					body = body.replaceAll("  ", " ");
					
					table.getColumns(body);
						
					// Storage-side wiring happens only for a StorageDesignSqlServer; otherwise the
					// view gets only its relational model.
					StorageDesign sd = getStorageDesign();
					
					if (sd != null && sd instanceof StorageDesignSqlServer) {
						StorageDesignSqlServer storage = (StorageDesignSqlServer) sd;
						DataBaseSqlServer database = null;
						
						// A non-empty name reuses the database already in the set or creates and
						// stamps a new one; an empty name maps to the set's null instance.
						if (!"".equalsIgnoreCase(db)) {
							database = (DataBaseSqlServer) storage.getDataBaseSet().getByName(db);
							
							if (database == null) {
								database = storage.getDataBaseSet().createDataBase();
								database.setName(db);
								stampModelObject(database, "", db);
							}
						} else {
							database = (DataBaseSqlServer) storage.getDataBaseSet().getNullInstance();
						}														

						// The proxy is found by the new table's object id and cast to the SQL
						// Server proxy type.
						TableViewProxySqlServer tableView = (TableViewProxySqlServer) storage.getTableViewProxySet().getProxy(table.getObjectID());
						
						// The database must be set first, since setUser and setSchema both read it
						// back from the proxy.
						tableView.setDataBase(database);
						
						setUser(tableView, storage, username, db, jdbcConnection);
						setSchema(tableView, username);
						
						// view_id is the sysobjects id, used unquoted in the index and key
						// queries.
						initIndexesOnView(tableView, storage, view_id, db, jdbcConnection);
					}
				}
				
				logger.incrementImportedStatements();
				addToHandledObjects(metaObject);
			}
		}
	}
	
	//========================================================================
	private void setSchema(TableViewProxySqlServer tableView, String schemaName) {
		DataBaseSqlServer db = (DataBaseSqlServer) tableView.getDataBase();		
		SchemaSqlServerv2k5 schema = (SchemaSqlServerv2k5) db.getSchemas().getByName(schemaName);
		
		tableView.setSchema(schema);
	}
	
	//========================================================================
	private void initIndexesOnView(TableViewProxySqlServer tableProxy, StorageDesignSqlServer storage, String table_id, String db, Connection jdbcConnection) {		
		try {
			Statement statement = jdbcConnection.createStatement();
			ResultSet rs = null;
			
			StringBuffer query = new StringBuffer();
			query.append("SELECT").append(' ');
			query.append("i.name").append(' ');
			query.append(',').append(' ');
			query.append("clustered_ind = ");
			// Status flags are decoded by bit: 16 clustered, 2 unique, 16777216 no-recompute, 1
			// ignore duplicate keys. For example status 18 (16 + 2) gives clustered YES and unique
			// YES, the other two NO.
			query.append("case when (i.status & 16)=16 ");
			query.append("then 'YES' ");
			query.append("else 'NO' ");
			query.append("end, f.groupname filegroup, ");
			query.append("i.origfillfactor fill_factor, i.indid, ");
			query.append("unique_ind = case when (i.status & 2)<>0 then 'YES' else 'NO' end, ");
			query.append("stats_no_recompute = case when (i.status & 16777216)<>0 then 'YES'  else 'NO' end, ");
			query.append("ignore_dup_keys = case when (i.status & 1)<>0 then 'YES'  else 'NO' end, ");
			// INDEXPROPERTY supplies the pad-index flag as a number, read below with getInt.
			query.append("is_pad_index = (select INDEXPROPERTY(i.id, i.name,'IsPadIndex')) ");
			query.append("FROM").append(' ');
			query.append(db).append('.').append("dbo.sysindexes i").append(' ');
			query.append(',').append(' ');
			query.append(db).append('.').append("dbo.sysfilegroups f").append(' ');
			query.append("WHERE").append(' ');
			query.append("i").append('.').append(' ');
			query.append("ID").append(' ');
			query.append('=').append(' ');
			query.append(table_id).append(' ');
			query.append("AND").append(' ');
			query.append("f").append('.').append("GROUPID").append(' ');
			query.append('=').append(' ');
			query.append("i").append('.').append("GROUPID").append(' ');
			
			rs = statement.executeQuery(query.toString());
			
			if (rs != null) {
				while (rs.next()) {
					/**
					 * Parameters:
					 * 1) name
					 * 2) clustered_ind
					 * 3) filegroup
					 * 4) fill_factor
					 * 5) indid
					 * 6) unique_ind
					 * 7) stats_no_recompute
					 * 8) ignore_dup_keys
					 * 9) is_pad_index
					 */
					
					String index_name = rs.getString(1);
					String clustered_ind = rs.getString(2);
					String filegroup = rs.getString(3);
					// getInt reads an SQL NULL fill factor as 0.
					int fill_factor = rs.getInt(4);
					String indid = rs.getString(5);
					String unique_ind = rs.getString(6);
					String recompute_ind = rs.getString(7);
					String ignore_dup_keys = rs.getString(8);
					int is_pad_index = rs.getInt(9);
					
					// Finding any index marks the proxy as schema-bound, as SQL Server requires
					// schema binding for an indexed view.
					tableProxy.setSchemaBinding("YES");
					IndexOnViewSqlServer index = storage.getIndexOnViewSet().createIndexOnView();
					index.setName(index_name);
					index.setView(tableProxy);
					index.setClustered(clustered_ind);
					stampModelObject(index, tableProxy, index_name);
					index.setFillFactor(fill_factor);					
					index.setUnique(unique_ind);
					
					// Only an exact YES, ignoring case, for no recompute disables recompute; any
					// other value maps to AUTO.
					if (recompute_ind.equalsIgnoreCase("YES")) {
						index.setRecomputeStatistics("NO");
					} else {
						index.setRecomputeStatistics("AUTO");
					}
					
					index.setIgnoreDupKey(ignore_dup_keys);
					
					// A NULL property also reads as 0 through getInt, so it maps to NO.
					if (is_pad_index == 0) {
						index.setPadIndex("NO");
					} else {
						index.setPadIndex("YES");
					}
					
					// Filegroups are matched by name across the whole storage design; a new one is
					// attached to the proxy's database and stamped.
					FileGroupSqlServer filegroup_object = (FileGroupSqlServer) storage.getFileGroupSet().getByName(filegroup);
					
					if (filegroup_object == null) {
						filegroup_object = storage.getFileGroupSet().createFileGroup();
						filegroup_object.setName(filegroup);
						filegroup_object.setDataBase(tableProxy.getDataBase());
						stampModelObject(filegroup_object, tableProxy, filegroup);
					}
					
					index.setFilegroup(filegroup_object);
					
					// Key columns are read per index, using the numeric index id from this row.
					initColumns(index, table_id, indid, db, jdbcConnection);				
				}
			}
			
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException ex) {
			LOGGER.error("MOHViewSqlServerv2k5.initIndexesOnView():", ex);
		}
	}
	
	//========================================================================
	private void initColumns(IndexOnViewSqlServer index, String table_id, String indid, String db, Connection jdbcConnection) {		
		try {
			Statement statement = jdbcConnection.createStatement();
			ResultSet rs = null;
			
			StringBuffer query = new StringBuffer();
			query.append("USE").append(' ');
			query.append(db).append(' ');
			query.append(";").append(' ');
			query.append("SELECT").append(' ');
			query.append("col_name(id,colid) columnname").append(' ');
			query.append(',').append(' ');
			query.append("sort_desc = indexkey_property(id, indid, keyno, 'isdescending') ");
			query.append("FROM").append(' ');
			query.append(db).append('.').append("dbo.sysindexkeys").append(' ');
			query.append("WHERE").append(' ');
			query.append("id").append(' ');
			query.append('=').append(' ');
			query.append(table_id).append(' ');
			query.append("AND").append(' ');
			query.append("indid").append(' ');
			query.append('=').append(' ');
			query.append(indid).append(' ');
			query.append("ORDER BY").append(' ');
			query.append("keyno");
			
			rs = statement.executeQuery(query.toString());
			
			if (rs != null) {
				while (rs.next()) {
					/**
					 * Parameters:
					 * 1) columnname
					 * 2) sort_desc
					 */
					
					String columnname = rs.getString(1);
					int sort_desc = rs.getInt(2);										
										
					index.setCols(columnname);
					
					// isdescending 1 gives DESC; 0 or NULL (read as 0) gives ASC. Keys a ascending
					// then b descending produce setCols calls "a", "ASC", "b", "DESC".
					if (sort_desc == 0) {
						index.setCols("ASC");
					} else {
						index.setCols("DESC");
					}					
				}
			}
			
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException ex) {
			LOGGER.error("MOHViewSqlServerv2k5.initIndexesOnView():", ex);
		}
	}
	
	//========================================================================
	private void setUser(TableViewProxySqlServer tableProxy, StorageDesignSqlServer storage, String username, String db, Connection jdbcConnection) {
		UserSqlServer user = (UserSqlServer) storage.getUserSet().getByName(username);
		
		if (user == null) {
			user = storage.getUserSet().createUser();
			user.setName(username);
			user.setDatabase(tableProxy.getDataBase());
			stampModelObject(user, db, username);
		}
		
		String login_name = getLogin(username, db, jdbcConnection);
		
		if (login_name != null) {
			LoginSqlServer l = (LoginSqlServer) storage.getLoginSet().getByName(login_name);
			
			if (l == null) {
				l = storage.getLoginSet().createLogin();
				l.setName(login_name);
				stampModelObject(l, tableProxy, login_name);
			}
			
			user.setLogin(l);
			l.setUsers(username);
		}
		
		tableProxy.setUser(user);
	}
	
	//========================================================================
	private String getLogin(String username, String db, Connection jdbcConnection) {
		String login = null;
		
		try {
			Statement statement = jdbcConnection.createStatement();
			ResultSet rs = null;
			
			StringBuffer query = new StringBuffer();
			query.append("SELECT").append(' ');
			query.append("l.loginname").append(' ');
			query.append("FROM").append(' ');
			query.append("master.dbo.syslogins l").append(' ');
			query.append(',').append(' ');
			query.append(db).append('.').append("dbo.sysusers u").append(' ');
			query.append("WHERE").append(' ');
			query.append("l").append('.').append("sid").append(' ');
			query.append('=').append(' ');
			query.append("u").append('.').append("sid").append(' ');
			query.append("AND").append(' ');
			query.append("u").append('.').append("NAME").append(' ');
			query.append('=').append(' ').append('\'');
			// quotes inside the name are doubled for the SQL literal
			query.append(String.valueOf(username).replace("'", "''")).append('\'').append(' ');
						
			rs = statement.executeQuery(query.toString());
			
			if (rs != null) {
				if (rs.next()) {					
					login = rs.getString(1);					
				}
			}			
			
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException ex) {
			LOGGER.error("MOHViewSqlServerv2k5.getLogin():", ex);
		}
		
		return login;
	}
	
	//========================================================================
	public String getType() {
		return OBJECT_TYPE;
	}	
}
