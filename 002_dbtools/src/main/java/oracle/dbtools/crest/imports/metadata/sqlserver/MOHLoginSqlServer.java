/*
 * Imports SQL Server logins into the storage design. extract runs one query for all logins, once
 * per list, triggered by the first selected database user, and turns each result into a LOGIN
 * object. generate then looks up each LOGIN object's default database, language and Windows flag,
 * and creates or reuses the matching login in the storage design.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.LoginSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHLoginSqlServer extends MOHandlerSqlServer {

	protected static final String OBJECT_TYPE = "LOGIN";
	private static final Logger LOGGER = new Logger(MOHLoginSqlServer.class);

	public MOHLoginSqlServer(AbstractDBMExtractionHandler queue, ApplicationView view) {
		super(queue, view);
	}

	@Override
	public String getType() {
		return OBJECT_TYPE;

	}
	
	// true if a selected user earlier in the list has already triggered the login extraction
	protected boolean imported(List dbObjects, DBUserSqlServer user) {
		// The scan checks only the elements before the user's last position. For example, in [A,
		// B] with both selected users, B sees A and returns true, while A at index 0 runs no
		// iteration and returns false.
		for (int s = dbObjects.lastIndexOf(user); s > 0; s--) {
			DBObject dbO = (DBObject)dbObjects.get(s-1);
			if ((dbO instanceof DBUserSqlServer) && (dbO.isSelected())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List extract(Connection conn, List updateIndicator) throws Exception {
		List<DBObject> logins = new ArrayList<DBObject>();
		for (DBObject o: (List<DBObject>) updateIndicator) {
			// The logins query does not depend on the user, so the imported check keeps duplicate
			// login objects out of the result.
			if ((o.isSelected()) && (o instanceof DBUserSqlServer) && (!imported(updateIndicator,(DBUserSqlServer)o))) {
				Statement stmt = conn.createStatement();
				ResultSet rset = null;
				try {
					StringBuffer text = new StringBuffer();
					text.append("SELECT").append(' ');
					text.append("NAME").append(' ');
					text.append("FROM").append(' ');
					text.append("master.dbo.syslogins").append(' ');
					text.append("WHERE").append(' ');
					text.append("sid").append(' ').append("IS").append(' ').append("NOT").append(' ').append("NULL");
					rset = stmt.executeQuery(text.toString());
				} catch (SQLException ex) {
					// On failure only the message is logged, and this user adds no logins.
					LOGGER.error("getLogins(): " + ex.getMessage());
				}
				if (rset != null) {
					while (rset.next()) {
						String name = rset.getString(1);
						// Each new object's selection follows isAllSelected.
						logins.add(new DBObjectSqlServer(AbstractDBMExtractionHandler.isAllSelected(), name, OBJECT_TYPE, ""));
					}
				}
				if (stmt != null) {
					stmt.close();
				}
			}
		}
		return logins;
	}
	
	@Override
	public void generate(Connection conn, List dbObjects, ImportLogger logger) throws Exception {
		for (int k = 0; k < dbObjects.size(); k++) {
			// The cast assumes every element is a DBObjectSqlServer. Elements of other types are
			// passed over by the type check.
			DBObjectSqlServer dbObject = (DBObjectSqlServer)dbObjects.get(k);
			final String name = dbObject.getName();
			if (OBJECT_TYPE.equalsIgnoreCase(dbObject.getType())) {
				Statement stmt = conn.createStatement();
				ResultSet rset = null;
				try {
					StringBuffer text = new StringBuffer();
					text.append("SELECT").append(' ');
					text.append("dbname").append(' ');
					text.append(',').append(' ');
					text.append("LANGUAGE").append(' ');
					text.append(',').append(' ');
					text.append("isntname").append(' ');
					text.append("FROM").append(' ');
					text.append("master.dbo.syslogins").append(' ');
					text.append("WHERE").append(' ');
					text.append("LOGINNAME").append(' ');
					text.append('=').append(' ');
					// Single quotes are doubled inside the literal, so a name a'b becomes 'a''b'.
					// A null name becomes the text "null".
					text.append('\'').append(String.valueOf(name).replace("'", "''")).append('\'').append(' ');
					rset = stmt.executeQuery(text.toString());
				} catch (SQLException ex) {
					LOGGER.error("MOHLoginSqlServer.generate():", ex);
				}
				// Only the first matching row is used. With no row, no login is created.
				if ((rset != null) && rset.next()) {
					StorageDesign storeDesign = getStorageDesign();
					if ((storeDesign != null) && (storeDesign instanceof StorageDesignSqlServer)) {
						StorageDesignSqlServer stgD = (StorageDesignSqlServer)storeDesign;
						// An existing login is reused, and only a newly created one is stamped.
						// Properties are set in both cases.
						LoginSqlServer lgn = (LoginSqlServer)stgD.getLoginSet().getByName(name);
						if (lgn == null) {
							lgn = stgD.getLoginSet().createLogin();
							lgn.setName(name);
							stampModelObject(lgn, dbObject);
						}
						setProperties(lgn, stgD, rset);
					} else {
						LOGGER.error("Unable to find Storage Design!");
					}
				}
				if (stmt != null) {
					stmt.close();
				}
				// The statement is counted and the object marked handled even when the query
				// failed or found no row.
				logger.incrementImportedStatements();
				addToHandledObjects(dbObject);
			}
		}
	}

	/**
	 * Reads columns 1 to 3 of the current row. The default database is found by name, or created
	 * and stamped if it is absent.
	 */
	private void setProperties(LoginSqlServer lgn, StorageDesignSqlServer stgD, ResultSet rset) throws Exception {
		String dbName = rset.getString(1);
		String lng = rset.getString(2);
		int isntName = rset.getInt(3);
		DataBaseSqlServer dB = (DataBaseSqlServer)stgD.getDataBaseSet().getByName(dbName);
		if (dB == null) {
			dB = stgD.getDataBaseSet().createDataBase();
			dB.setName(dbName);
			stampModelObject(dB, "", dbName);
		}
		lgn.setDefaultDatabase(dB);
		lgn.setLanguage(lng);
		// isntname is 0 for logins that are not Windows accounts
		if (isntName == 0) {
			lgn.setAuthentication(LoginSqlServer.AUTH_CHOICES[1]);
		} else {
			lgn.setAuthentication(LoginSqlServer.AUTH_CHOICES[0]);
		}
	}

}
