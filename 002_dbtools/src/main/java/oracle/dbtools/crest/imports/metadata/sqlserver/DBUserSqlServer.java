package oracle.dbtools.crest.imports.metadata.sqlserver;

/**
 * A user or schema row in the SQL Server import list. uid holds the sysusers UID for users and
 * principal_id for schemas.
 */
public class DBUserSqlServer extends DBObjectSqlServer {

	/** The DB User uid. */
	protected String uid;

	/**
	 * Creates a DBUser object with the required information.
	 *
	 * @param selected
	 *              The selected/imported state.
	 * @param name
	 *              The user name.
	 */
	public DBUserSqlServer(boolean selected, String name) {
		super(selected, name);
	}
	
	/**
	 * Creates a DBUser object with the required information.
	 *
	 * @param selected
	 *              The selected/imported state.
	 * @param name
	 *              The user name.
	 * @param type
	 *              The specified type.
	 */
	public DBUserSqlServer(boolean selected, String name, String type) {
		super(selected, name, type);
	}

	/**
	 * Creates a DBUser object with the required information.
	 *
	 * @param selected
	 *              The selected/imported state.
	 * @param name
	 *              The user name.
	 * @param type
	 *              The specified type.
	 * @param detail
	 *              The specified detail.
	 */
	public DBUserSqlServer(boolean selected, String name, String type, String detail) {
		super(selected, name, type, detail);
	}

	/**
	 * Returns the user uid.
	 *
	 * @return The <code>String</code> uid.
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * Sets the user uid.
	 *
	 * @param uid
	 *              The <code>String</code> uid to set.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}
}
