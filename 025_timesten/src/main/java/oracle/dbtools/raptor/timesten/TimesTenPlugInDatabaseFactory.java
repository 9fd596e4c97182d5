/*
 * Builds the plug-in Database object for a JDBC connection once that connection is identified as
 * TimesTen, choosing the Oracle-type-mode or TimesTen-type-mode implementation from the server's
 * TypeMode setting. A lazily created singleton is used, and building it registers the data type
 * providers of both implementation classes with the shared DataTypeRegistry. getTypeMode reads the
 * setting by calling the ttconfiguration procedure. The descriptor methods wrap TimesTen databases
 * in a TTPlugInDatabaseDescriptor.
 */
package oracle.dbtools.raptor.timesten;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseDescriptor;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.datatypes.DataTypeRegistry;
import oracle.javatools.db.timesten.TimesTenDatabase;

public class TimesTenPlugInDatabaseFactory extends DatabaseFactory.DatabaseCreator
{
	/**
	 * Holds the most recently created descriptor; each successful descriptor lookup replaces it.
	 */
	private DatabaseDescriptor m_descriptor;

	static private TimesTenPlugInDatabaseFactory m_instance;

	private TimesTenPlugInDatabaseFactory()
	{
		DataTypeRegistry registry = DataTypeRegistry.getInstance();
		registry.registerProvider(new OracleTypeModeImpl.Registerer(),
				OracleTypeModeImpl.class);
		registry.registerProvider(new TimesTenTypeModeImpl.Registerer(),
				TimesTenTypeModeImpl.class);
	}

	/**
	 * Synchronized so that concurrent first calls cannot build two instances and register the
	 * providers twice.
	 */
	static synchronized TimesTenPlugInDatabaseFactory getInstance()
	{
		if (m_instance == null)
		{
			m_instance = new TimesTenPlugInDatabaseFactory();
		}
		return m_instance;
	}

	@Override
	protected Database createDatabaseImpl(String software, String cluster,
			Connection conn)
	{
		// The implementation class is chosen by the TypeMode setting of the
		// TimesTen connection.
		if (isTimesTenConnection(conn))
		{
			TypeMode typeMode = getTypeMode(conn);
			// UNKNOWN_TYPE_MODE returns null, the same result as a connection that is not
			// TimesTen.
			switch (typeMode)
			{
				case ORACLE_TYPE_MODE:
                    return new OracleTypeModeImpl(cluster, conn);
				case TIMESTEN_TYPE_MODE:
                    return new TimesTenTypeModeImpl(cluster, conn);
				case UNKNOWN_TYPE_MODE:
					return null;
			}
		}
		return null;
	}

	protected boolean isTimesTenConnection(Connection conn)
	{
		// A null connection or a failing metadata call both count as not TimesTen.
		if (conn != null)
		{
			try
			{
				String productname = conn.getMetaData()
						.getDatabaseProductName();
				if (productname.startsWith("TimesTen"))
				{
					return true;
				}
			}
			catch (SQLException e)
			{
				return false;
			}
		}
		return false;
	}
	
	public static TypeMode getTypeMode(Connection conn)
	{
		CallableStatement cstmt = null;
		ResultSet rs = null;
		try
		{
			// ttconfiguration yields rows of name and value, and the loop returns at the first row
			// named TypeMode; for example a value of "1" gives TIMESTEN_TYPE_MODE, and any value
			// other than "0" or "1" gives UNKNOWN_TYPE_MODE.
			cstmt = conn.prepareCall("call ttconfiguration");
			rs = cstmt.executeQuery();
			while (rs.next())
			{
				if (rs.getString(1).equals("TypeMode"))
				{
					String isBackwardCompat = rs.getString(2);
					if (isBackwardCompat.equals("0"))
					{
						return TypeMode.ORACLE_TYPE_MODE;
					}
					else if (isBackwardCompat.equals("1"))
					{
						return TypeMode.TIMESTEN_TYPE_MODE;
					}
					else
					{
						return TypeMode.UNKNOWN_TYPE_MODE;
					}
				}
			}
		}
        catch (SQLException ex)
        {
            // SQL failures are rethrown unchecked, so createDatabaseImpl passes them on to its
            // caller instead of returning null.
            throw new RuntimeException(ex);
        }
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
				if (cstmt != null)
					cstmt.close();
			}
			catch (Exception ex)
			{
				// Do nothing.
			}
		}
		// Reached only when no row named TypeMode was returned.
		return TypeMode.UNKNOWN_TYPE_MODE;
	}

	
	protected DatabaseDescriptor getDatabaseDescriptorImpl(Class clazz)
	{
        // Accepts TimesTenDatabase and any of its subtypes; any other class gets null.
        if (TimesTenDatabase.class.isAssignableFrom(clazz))
		{

			m_descriptor = new TTPlugInDatabaseDescriptor(clazz);
			return m_descriptor;
		}
		return null;
	}

	@Override
	protected DatabaseDescriptor getDatabaseDescriptorImpl(Database database)
	{
		if (database instanceof TimesTenPlugInDatabaseImpl)
		{
			m_descriptor = new TTPlugInDatabaseDescriptor(
					(TimesTenPlugInDatabaseImpl)database);
			return m_descriptor;
		}
		return super.getDatabaseDescriptorImpl(database);
	}
}
