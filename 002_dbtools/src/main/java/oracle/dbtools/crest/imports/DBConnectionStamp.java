package oracle.dbtools.crest.imports;

import oracle.dbtools.crest.imports.metadata.DBMEncodedString;
import oracle.dbtools.thirdparty.db2.DB2ConnectionPanel;
import oracle.dbtools.thirdparty.udb.UDBConnectionPanel;

/**
 * This class is used for instances that contain information about a connection
 * i.e. connection name, connection url, connection user, connection password
 * and connection type.
 */
public class DBConnectionStamp {
	/**
	 * The name of the database connection.
	 */
	private String connName = "";
	/**
	 * The URL of the database connection.
	 */
	private String connUrl = "";
	/**
	 * The user of the database connection.
	 */
	private String connUser = "";
	/**
	 * The password of the database connection, stored encoded.
	 */
	private DBMEncodedString connPass = null;
	/**
	 * The type of the database connection (Oracle, Microsoft SQL Server, DB2, UDB).
	 */
	private int connType = -1;
	/**
	 * The constructor for the DBConnectionStamp instance.
	 */
	public DBConnectionStamp() {
		
		// Leaves no password set, so getConnPass returns null until setConnPass is called with a
		// non-null value.
		connPass = null;
	}
	/**
	 * The constructor for the DBConnectionStamp instance.
	 * 
	 * @param aName  a String representing the name of the db connection
	 * @param aUrl  a String representing the url of the db connection
	 * @param aUser  a String representing the user of the db connection
	 * @param aPass a String representing the password of the db
	 * @param aType  an int representing the type of the db connection
	 */
	public DBConnectionStamp(String aName, String aUrl, String aUser, 
                             String aPass, int aType) {
		
		connName = aName;
		connUrl = aUrl;
		connUser = aUser;
		// The password is kept only in encoded form, and getConnPass decodes it on each call.
		connPass = new DBMEncodedString("");
		connPass.encode(aPass);
		connType = aType;
	}
	/**
	 * The constructor for the DBConnectionStamp instance, without a password.
	 * 
	 * @param aName a String representing the name of the db connection
	 * @param aUrl  a String representing the url of the db connection
	 * @param aUser  a String representing the user of the db connection
	 * @param aType  an int representing the type of the db connection
	 */
	public DBConnectionStamp(String aName, String aUrl, String aUser, int aType) {
		
		connName = aName;
		connUrl = aUrl;
		connUser = aUser;
		// No password is stored here, so getConnPass returns null, which is different from a stamp
		// built with an empty password.
		connPass = null;
		connType = aType;
	}
	/**
	 * The method to print out the DB connection stamp.
	 * 
	 * @return a String representing the DBConnectionStamp
	 */
	public String toString() {

		// The list display shows only the connection name, so two stamps with the same name look
		// the same.
		return getConnName();
	}
	/**
     * The method to return the name of the connection
     * 
     * @return a String representing the DB connection stamp name    
     */
	public String getConnName() { 
		
		return connName; 
	}
	/**
	 * The method to set the name of the db connection stamp.
	 * 
	 * @param aName a String representing the name of the db connection stamp
	 */
	public void setConnName(String aName) { 
		
		connName = aName; 
	}
	/**
	 * The method to return the url of the connection
	 * 
	 * @return a String representing the url of the db connection
	 */
	public String getConnUrl() { 
		
		return connUrl; 
	}
	/**
	 * The method to set the url of the DB connection stamp. 
	 * 
	 * @param aUrl a String representing the url of the db connection stamp
     */
	public void setConnUrl(String aUrl) {
		
		connUrl = aUrl; 
	}
	/**
     * The method to return the user of the connection
     * 
     * @return a String representing the user of the DB connection stamp
     */
	public String getConnUser() { 
		
		return connUser; 
	}
	/**
     * The method to set the user of the DB connection stamp. 
     * 
     * @param aUser a String representing the user of the DB connection stamp
     */
	public void setConnUser(String aUser) { 
		
		connUser = aUser; 
	}
	/**
     * The method to return the password of the connection
     * 
     * @return a String representing the password of the DB connection
     */
	public String getConnPass() { 
		
		// A stamp without a password returns null instead of an empty string.
		if (connPass == null) {
			return null;
		}
		return connPass.decode(); 
	}
	/**
     * The method to set the password of the connection stamp
     * 
     * @param aPass a String representing the password of the DB connection
     */
	public void setConnPass(String aPass) {
		
		// Passing null clears the password; any other value, including an empty string, is stored
		// encoded.
		if (aPass == null) {
			connPass = null;
		} else {
			connPass = new DBMEncodedString("");
			connPass.encode(aPass);
		}
	}
	/**
     * The method to return the type of the connection
     * 
     * @return an int representing the type of the DB connection stamp
     */
	public int getConnType() { 
		
		return connType; 
	}
	/**
     * The method to set the type of the connection
     * 
     * @param aType an int representing the type of the DB connection
     */
	public void setConnType(int aType) { 
		
		connType = aType; 
	}
	/**
	 * This method returns the string representation of the connection type.
	 * 
	 * @return a String
	 */
	public String getConnTypeDisplay() {
		
		// Codes 1 to 4 map to Oracle, SQL Server, DB2 and UDB; the default -1 or any other code
		// gives an empty string.
		if (connType == 1) {
			return "Oracle";
		} else if (connType == 2) {
			return "Microsoft SQL Server";
		} else if (connType == 3) {
			return DB2ConnectionPanel.CONNECTION_TYPE;
		} else if (connType == 4) {
			return UDBConnectionPanel.CONNECTION_TYPE;
		}
		return "";
	}

	/**
	 * This method determines, if the passed DBConnectionStamp has the same URL
	 * (ignoring case) as this one.
	 * 
	 * @param aCS the connection stamp to compare with
	 * @return true if both stamps refer to the same URL
	 */
	public boolean isSameDB(DBConnectionStamp aCS) {
		
		// Only the URL is compared, ignoring case, so stamps with different names or users still
		// match. A null argument gives false; a null URL on this stamp throws
		// NullPointerException.
		if ((aCS != null) && connUrl.equalsIgnoreCase(aCS.getConnUrl())) {
			return true;
		} else {
			return false;
		}
	}
}
