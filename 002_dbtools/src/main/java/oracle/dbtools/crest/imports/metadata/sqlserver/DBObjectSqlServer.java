package oracle.dbtools.crest.imports.metadata.sqlserver;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.dbtools.crest.imports.metadata.DBObject;

/**
 * A DBObject subconcept for objects found during reverse engineering
 * SQLServer, carrying the database, id and user type id.
 *
 */
public class DBObjectSqlServer extends DBObject {

	/** The database of this object. */
	protected String db = "";
	/** The id of this object. */
	protected String id = "";
	/** The user type id of this object. */
	protected String usertypeId = "";

	/**
	 * Creates an object with the required information.
	 *
	 * @param selected
	 *              The selected/imported state.
	 * @param name
	 *              The object name.
	 */
	public DBObjectSqlServer(boolean selected, String name) {
		super(selected, name);
	}
	
	/**
	 * Creates an object with the required information.
	 *
	 * @param selected
	 *              The selected/imported state.
	 * @param name
	 *              The object name.
	 * @param type
	 *              The object type.
	 */
	public DBObjectSqlServer(boolean selected, String name, String type) {
		super(selected, name, type);
	}

	/**
	 * Creates an object with the required information.
	 *
	 * @param selected
	 *              The selected/imported state.
	 * @param name
	 *              The object name.
	 * @param type
	 *              The object type.
	 * @param detail
	 *              The object detail.
	 */
	public DBObjectSqlServer(boolean selected, String name, String type, String detail) {
		super(selected, name, type, detail);
	}

    /**
     * Returns the db.
     *
     * @return The <code>String</code> db.
     */
    public String getDb() {
        return db;
    }

    /**
     * Sets the db.
     *
     * @param db
     *              The <code>String</code> db to set.
     */
    public void setDb(String db) {
        this.db = db;
    }

    /**
     * Returns the id.
     *
     * @return The <code>String</code> id.
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the id.
     *
     * @param id
     *              The <code>String</code> id to set.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the user name for a given uid.
     *
     * @param connection
     *              The database connection.
     * @param uid
     *              The uid.
     * @return userName The user name.
     * @throws Exception
     */
    public String getUserName(Connection connection, String uid) throws Exception {
        // Looks up the name in the current database's sysusers. The uid is put straight into the
        // SQL unquoted, so it must be numeric text.
        String userName = null;
        Statement statement = connection.createStatement();
        ResultSet resultSet = null;
        try {
            StringBuffer buffer = new StringBuffer("select name from sysusers where uid = ");
            buffer.append(uid);
            // A failed query is silently ignored, and the method then returns null.
            resultSet = statement.executeQuery(buffer.toString());
        } catch (SQLException ignored) {

        }

        if (resultSet != null) {
            while (resultSet.next()) {
                // If several rows match, the last one wins.
                userName = resultSet.getString(1);
            }
        }
        if (statement != null) statement.close();
        return userName;
    }

    /**
     * Like db and id, this defaults to an empty string rather than null.
     */
    public String getUsertypeId() {
        return usertypeId;
    }

    public void setUsertypeId(String usertypeId) {
        this.usertypeId = usertypeId;
    }
}
