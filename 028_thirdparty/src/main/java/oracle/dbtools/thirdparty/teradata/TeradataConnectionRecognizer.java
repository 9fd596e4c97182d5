/*
 * Recognizes a Teradata JDBC connection by its driver's connection class name and, on a match,
 * builds a ConnectionInfo carrying the database version and the current default database as its
 * schema.
 */
package oracle.dbtools.thirdparty.teradata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.ConnectionInfo;
import oracle.dbtools.raptor.navigator.ConnectionRecognizer;
import oracle.javatools.util.Version;

/**
 * Recognizes Teradata connections and returns a corresponding ConnectionInfo.
 */
public class TeradataConnectionRecognizer implements ConnectionRecognizer
{
  
    /**
     * checks if connection is recognized
     * @param alias  connection name
     * @param c  connection	 
     */
	public ConnectionInfo createConnectionInfo(String alias, Connection c) 
	{
		ConnectionInfo ci = null;
		Version v = null;
		DatabaseMetaData dmd = null;
		try
		{
			dmd = c.getMetaData();
			String name = c.getClass().getName();
			v = DBUtil.getDbVersion(c);
			if(name.startsWith("com.teradata.jdbc"))
			{
				String schema;
				try
				{
		        	// Asks the server for its current default database; any failure, including an
		        	// empty result, falls back to the metadata user name.
		        	Statement stmt = c.createStatement();
		        	ResultSet rs = stmt.executeQuery("select database");
		        	rs.next();
		        	schema = rs.getString(1);
				}
				catch (Throwable th)
				{
					schema = dmd.getUserName();
				}	        	
			    ci = new ConnectionInfo(alias, c, v, "Teradata", null, schema);
			}
		}
		  catch (SQLException e) 
		  {}
		// Null when the class name does not match, or when the metadata or version lookup throws
		// SQLException.
		return ci;
    }

     
}
