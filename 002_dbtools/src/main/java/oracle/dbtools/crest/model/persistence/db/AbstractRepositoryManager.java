/*
 * Holds the connection and the repository header (name, OID, version numbers, owner) that every
 * concrete repository manager shares, and declares the read, write and check-in/check-out
 * operations that subclasses supply. A subclass opens the JDBC connection in connect(). The
 * four-argument constructor and connect(url, user, password) then call readRepositoryDetails,
 * which loads the header from the repository table. The version fields start at -1 and go back to
 * -1 whenever there is no connection or no query result, so isRepositoryExists reads false until a
 * read finds a positive version.
 */
package oracle.dbtools.crest.model.persistence.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.persistence.db.oracle.RepositoryFactory;
import oracle.dbtools.crest.util.JDBCUtils;



public abstract class AbstractRepositoryManager 
{

	protected Connection connection =null;
	
	protected String connectionURL;
	
	protected String user;
	
	protected String password;
	
	/**
	 * Stays -1 until readRepositoryDetails reads a row; any value not above 0 makes
	 * isRepositoryExists false.
	 */
	private float repositoryVersion = -1;

	private float softwareVersion = -1;
	
	private String repositoryName = "Null";
	
	private String repositoryOID = "";
	
	private String repositoryOwner ="";

	private Design design;
	
	public static boolean INITIAL_WRITE_TODB = false;
	
	public AbstractRepositoryManager( Design design)
	{
		this.design = design;
		
	}
	
	/**
	 * connect() runs here, before any subclass constructor body, so a subclass connect can rely
	 * only on the URL, user and password set just above.
	 */
	public AbstractRepositoryManager(String connectURL,String user, String passwd, Design design)
	{
		this.design = design;
		this.connectionURL = connectURL;
		this.user = user;
		this.password = passwd;
		connect();
		
		if ( isConnected())
		{
			readRepositoryDetails();
		}		
	}

    public Connection getConnection(){
    	return this.connection;
    }
	
	public abstract void connect();
	
	public abstract RepositoryFactory getRepositoryFactory();
	
	public void connect(String connectURL, String user, String passwd) 
	{
		this.connectionURL = connectURL;
		this.user = user;
		this.password = passwd;
		connect();
		
		if ( isConnected())
		{
			readRepositoryDetails();
		}
		else {
			// Clears details left from an earlier connection so that isRepositoryExists reports
			// false after a failed connect.
			repositoryVersion = -1;
			softwareVersion = -1;
			repositoryName = "Null";
			repositoryOID = "";
			repositoryOwner ="";
		}
		
	}
	
	public boolean isConnected()
	{
		try {
			if (connection == null || connection.isClosed())
			{
				return false;
			}
			else {
				return true;
			}
		} 
		catch (SQLException e)
		{
			return false;
		}	
		
	}
	
	protected void  readRepositoryDetails()
	{

		 Statement statement = null;
		 ResultSet rs =null;
		
		String sql = "select name, oid, version, software_version, owner from repository";
		 // Only the first row is read. If creating or running the query throws, rs stays null and
		 // the fields reset to their defaults. If there is no row, the fields keep their previous
		 // values. If reading a column throws, the columns read before it are already updated.
		 try {
			 try {
				statement = connection.createStatement();
				rs = statement.executeQuery(sql);
			} 
			catch (SQLException e)
			{
			}
			if ( rs != null )
			{
				try {
					if ( rs.next())
					{
					    repositoryName = rs.getString(1);
						repositoryOID = rs.getString(2);
						repositoryVersion = rs.getFloat(3);
						softwareVersion = rs.getFloat(4);
						repositoryOwner = rs.getString(5);
					}
				} catch (SQLException e) {
				}
			}
			else {
				repositoryVersion = -1;
				softwareVersion = -1;
				repositoryName = "Null";
				repositoryOID = "";
				repositoryOwner ="";
			}
		} finally {
			// Runs on both the success path and the failure path, closing whatever was opened.
			JDBCUtils.close(rs, statement);
			
		}
		
		
	}
	
	public boolean isRepositoryOwner(String owner)
	{
		if (repositoryOwner.equalsIgnoreCase(owner))
		{
			return true;
		}
		return false;
	}
	
	public boolean isRepositoryExists()
	{
		return repositoryVersion > 0.0;
	}
	
	/**
	 * Needs both a positive version and a case-insensitive name match, so a repository that was
	 * never read (version -1) never matches any name.
	 */
	public boolean isRepositoryExists(String repositName)
	{
		return ( repositoryVersion > 0.0 && repositoryName.equalsIgnoreCase(repositName));
	}
	
	public float getRepositoryVersion()
	{
		return repositoryVersion;
	}
	
	public float getSoftwareVersion()
	{
	    return softwareVersion;
	}

	public String getRepositoryName()
	{
	    return repositoryName;
	}
	
	public String getRepositoryOID()
	{
		return repositoryOID;
	}
	
	public abstract void dropRepository();
	
	public abstract void upgradeRepository();
	
	public abstract boolean canUpgradeRepository();
	
	public Design getDesign()
	{
		return design;
	}
	public abstract void writeDesign(Design design);
	
	public abstract void writeObject(RepositoryObject obj);
	
	public abstract void writeObjects(List objs, String table) throws SQLException;
	
	public abstract void writeDesignPart( DesignPart part);
	
	public abstract void readDesign(Design design, String oid, String version);
	
	public abstract List getDesigns(boolean includeCheckedOut);
	
	public abstract void readPhysicalModel(StorageDesign sd);
	
	public abstract boolean checkOutObject(RepositoryObject object);
	
	public abstract boolean checkInObject(RepositoryObject object);
	
	public abstract String getCheckoutByUser(RepositoryObject object) throws SQLException;

	public abstract void writeDesignLevelSettings(Design design);
	
	public String getUser()
	{
		return this.user;
	}
	
	/**
	 * Row shape for a design listing. It is an inner (non-static) class, so each instance belongs
	 * to a manager instance.
	 */
	public class DesignDescriptor
	{
		public String name;
		public String oid;
		public String ovid;
		public String created_by;
		public String date_created;
		public String changed_by;
		public String date_changed;
		public String short_description;
		public int    v_sequence;
		public String checkout_version;
		public String checkout_by;
		
	}
	
}
