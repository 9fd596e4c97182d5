/*
 * Holds one database user's editable state (name, password and system privileges) and turns it
 * into a SQL script. The constructor loads the user and privileges through queries read from an
 * XML resource on the classpath. The privileges go into a map keyed by privilege name. Callers
 * then change the password or privilege flags through the setters and update methods. getSql reads
 * that shared state to build either a CREATE or an ALTER statement, followed by the GRANT and
 * REVOKE lines.
 */
package oracle.dbtools.raptor.timesten.dialogs.user;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryXMLSupport;

public class TTUserObject {

	private Connection conn;

	private String userName = null;
	private boolean alter;
	private String password;
	private Map<String, TTPrivilegeObject> privs = new HashMap<String, TTPrivilegeObject>();

	private boolean enableEdition = false;

	/**
	 * Loads the named query from the XML resource on every call and looks it up against the given
	 * connection; getQuery returns only its SQL text.
	 */
	private final Query getQueryFromFile(Connection connection, String queryName) {
		QueryXMLSupport xmlSupport = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/timesten/dialogs/user/UserQueries.xml");
		return xmlSupport.getQuery(queryName, connection);
	}

	protected final String getQuery(Connection connection, String queryName) {
		return getQueryFromFile(connection, queryName).getSql();
	}

	/**
	 * Wraps the value in double quotes and doubles any quote inside it, so ab"c becomes "ab""c";
	 * null is returned as null.
	 */
	private static String quotePassword(String value) {
		if (value == null) {
			return null;
		}
		return "\"" + value.replace("\"", "\"\"") + "\"";
	}


	/**
	 * Loading runs inside the constructor, so the connection must already be usable; loadUser runs
	 * before loadPrivs and sets the alter flag.
	 */
	public TTUserObject(Connection conn, String userName) {
		this.userName = userName;
		this.conn = conn;
		enableEdition = true;

		loadUser();
		loadPrivs();

	}


	private void loadUser() {
	    PreparedStatement ps = null;
	    ResultSet rs = null;
	    // The alter flag depends only on whether a name was given and is set before the query
	    // runs, so it stays true even when no row comes back.
	    if (userName != null){
	    	alter = true;
	    	try {
	    		ps = conn.prepareCall(getQuery(conn, "get_user"));
	    		ps.setString(1, userName);
	    		rs = ps.executeQuery();
	    		if (rs.next()) {
	    			rs.getString(1);
	    		}
	       } catch (Exception e) {
	    } finally {
	      try {
	        rs.close();
	      } catch (Exception e) {
	      }
	      try {
	        ps.close();
	      } catch (Exception e) {
	      }
	    }
	    } else {
	    	alter = false;
	    }
	}


	/**
	 * Runs get_privs with the user name as its only bind value; column 1 is the privilege name and
	 * column 2 its value. Entries are keyed by name, so a repeated name keeps the last row.
	 */
	public void loadPrivs() {
	    PreparedStatement ps = null;
	    ResultSet rs = null;
	    try {
	      ps = conn.prepareCall(getQuery(conn, "get_privs"));
	      ps.setString(1, userName);
	      rs = ps.executeQuery();
	      while (rs.next()) {
	    	String privName = rs.getString(1);
	    	String value = rs.getString(2);
	    	TTPrivilegeObject privObject = new TTPrivilegeObject(privName, value, "No");
	    	// The two directory privileges are left out here, so they never reach the map or the
	    	// generated grants.
	    	if (!privName.equalsIgnoreCase("CREATE ANY DIRECTORY") && !privName.equalsIgnoreCase("DROP ANY DIRECTORY")){
	    		privs.put(privName, privObject);
	    	}
	      }

	    } catch (Exception e) {
	    } finally {
	      try {
	        rs.close();
	      } catch (Exception e) {
	      }
	      try {
	        ps.close();
	      } catch (Exception e) {
	      }
	    }
	}








	/**
	 * Builds the script but does not run it. The user name and password are quoted, but
	 * privilege names are inserted as given.
	 */
	public String getSql() {
		StringBuffer sql = new StringBuffer();
		sql.append("-- USER SQL\n");
		// Alter or create user
		if (alter){
			// Alter Statement
			// Only alter when it's necessary....
			if (password != null && password.trim().length()>0){
				sql.append("ALTER USER \"");
				sql.append(userName);
				sql.append("\" ");
				sql.append(" IDENTIFIED BY ");
				sql.append(quotePassword(password));
				sql.append(" ");
				sql.append(";\n");
			}

		} else {
			// Create Statement
			if (userName != null){
				sql.append("CREATE USER \"");
				sql.append(userName);
				sql.append("\" IDENTIFIED BY ");
				sql.append(quotePassword(password));
				sql.append(" ");

				sql.append(";\n");
			}
		}
		sql.append("\n");
		sql.append("\n");
		sql.append("-- SYSTEM PRIVILEGES\n");
		// Write out the grants
		for (String key : privs.keySet()) {
			TTPrivilegeObject privObject = (TTPrivilegeObject)privs.get(key);
			if (privObject.doGrant()) {
				sql.append("GRANT ");
				sql.append(key);
				sql.append(" TO \"");
				sql.append(userName);
				sql.append("\" ");
				if (privObject.isAdmin()) {
					sql.append(" WITH ADMIN OPTION");
				}
				sql.append(";\n");
			}
			if (privObject.doRevoke()) {
				sql.append("REVOKE ");
				sql.append(key);
				sql.append(" FROM \"");
				sql.append(userName);
				sql.append("\";\n");
			}
		}
		sql.append("\n");
		// End the statement
		return sql.toString();
	}



	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}


	/**
	 * The name must be a key that loadPrivs already put in the map; for an unknown name get
	 * returns null and the call throws.
	 */
	public void updatePriv(String name, boolean granted, boolean admin){
		privs.get(name).setGranted(granted);
		privs.get(name).setAdmin(admin);

	}

	public void updatePrivs(TTPrivilegeObject priv){
		TTPrivilegeObject localPriv = privs.get(priv.getName());
		localPriv.setAdmin(priv.isAdmin());
		localPriv.setGranted(priv.isGranted());
    }

	/**
	 * Returns the live map, so any change a caller makes to its entries shows up in the next
	 * getSql.
	 */
	public Map<String, TTPrivilegeObject> getPrivs() {
		return privs;
	}

	public boolean isAlter() {
		return alter;
	}


}
