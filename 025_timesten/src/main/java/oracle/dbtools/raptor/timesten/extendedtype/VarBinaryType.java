package oracle.dbtools.raptor.timesten.extendedtype;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VarBinaryType extends BasicBinaryType<byte[]>
{
	private static final Logger theLogger = Logger.getLogger(VarBinaryType.class.getPackage().getName());

	public VarBinaryType()
	{
	}

  @Override
    public Object clone() throws CloneNotSupportedException {
	  // Shares the same byte array and streams; changes to the array show in both copies.
	  VarBinaryType v = new VarBinaryType();
      v.loadFromURL = loadFromURL;
      v.in = in;
      v.out = out;
      v._value = _value;
      v._isNULL = _isNULL;
      return v;
    }

        public VarBinaryType(byte[] value)
	{
		super(value);
	}

	public void duplicate() throws SQLException
	{
		// no-op
	}

	/**
	 * Save newly-set VARBINARY bytes to the database.
	 * 
	 * @param connection
	 *            Current connection to database
	 * @param tableName
	 *            Table containing BLOB column
	 * @param columnName
	 *            BLOB Column Name in query statements
	 * @param rowID
	 *            Row ID in 'tableName' to which this column persists
	 * @param schemaName
	 *            Current schema or owner of target BLOB column
	 * @param useBoundVariables
	 *            True if this should use bound variables (parameterized) SQL
	 *            when storing data.
	 * @param statementList
	 *            Strings of all SQL statements issued are returned in this
	 *            list. This can be used to report/echo values stored within
	 *            large objects in addition to indicating the requested
	 *            operation.
	 * @return true if the update was successful
	 */
	public boolean saveToDb(Connection connection, String tableName,
			String columnName, String rowID, String schemaName,
			boolean useBoundVariables, List<String> statementList)
			throws SQLException, IOException
	{
		StringBuffer buf;
		PreparedStatement stmt = null;
                
                if (loadFromURL != null)
                {
                    in = loadFromURL.openStream();
                    
                    // The open call throws rather than returning null on failure, so IOException
                    // reaches the caller.
                    if (in == null) return false;

                // build up PreparedStatement SQL from parts
                buf = new StringBuffer();
                buf.append("UPDATE " + tableName + " SET " + columnName + " = ?"
			+ " WHERE ROWID=?");

                    // The echoed text keeps "?" for the data and inlines only the row id.
                    statementList.add("UPDATE " + tableName + " SET " + columnName + " = ?"
			+ " WHERE ROWID='" + rowID + "'");

                    try
                    {
                            // do parameterized update
                            stmt = connection.prepareStatement(buf.toString());

                            // The whole stream is read first so the byte count covers all of it.
                            byte[] data = in.readAllBytes();
                            stmt.setBinaryStream(1, new ByteArrayInputStream(data), data.length);
                            stmt.setString(2, rowID);

                            // return true if something updated
                            if (stmt.executeUpdate() == 1)
                                    return true;
                    }
                    catch (SQLException e)
                   {
            
                    }
                    finally
                    {
                            // always close prepared statement
                            try {if (stmt != null) stmt.close(); } catch (SQLException s) { }
                    }
                    // failed
                    return false;
                }
                else
                {
                    buf = new StringBuffer();
                    buf.append("UPDATE " + tableName + " SET " + columnName + "= null" + " WHERE ROWID=?");

                    statementList.add("UPDATE " + tableName + " SET " + columnName + "= null" + " WHERE ROWID='" + rowID + "'");

                    // This statement is closed on every path.
                    stmt = connection.prepareStatement(buf.toString());
                    try
                    {
                    stmt.setString(1, rowID);

                    if (stmt.executeUpdate() == 1)
                                return true;
                    else
                        return false;
                    }
                    finally
                    {
                        try { stmt.close(); } catch (SQLException s) {}
                    }
                }
	}

	/**
	 Save a VARBINARY object to disk.
	 @param tableName Table containing BLOB column
	 @param columnName BLOB Column Name in query statements
	 @param rowID Row ID in 'tableName' to which this column persists
	 @param schemaName Current schema or owner of target BLOB column
	 @param useBoundVariables True if this should use bound variables (parameterized) SQL
		 when storing data.
	 @return true if the update was successful
	 */
	public boolean saveToDisk(String tableName, String columnName,
									   String rowID, String schemaName, boolean useBoundVariables)
       throws SQLException, IOException
	{
		// null or invalid data condition
		if (_value == null) { theLogger.log(Level.SEVERE,"Unexpected internal error: _value is null"); return false; }
		else if (out == null) { theLogger.log(Level.SEVERE,"Unexpected internal error: out is null"); return false; }

		try
		{
			// write binary
			out.write(_value);

			return true;
		}
		catch(IOException e)
		{
			theLogger.log(Level.SEVERE,"Read/write failed while saving binary data",e);
			return false;
		}
		finally
		{
			// always close output file
			try { out.close(); } catch(Exception e) {}
		}
	}

        public void setToDiskStream(OutputStream out) { this.out = out; }
        
        public InputStream getBinaryStream() throws SQLException
        {
            if (_value == null) return null;

            // Each call returns a new stream over the same array, starting at offset 0.
            return new ByteArrayInputStream(_value);
        }

        public InputStream getCharStream() throws SQLException
        {
            return null;
        }

	/**
	 Sets the location to read binary data from
	 */
	public void setLoadFromURL(URL url)
	{
		// The URL is kept even if reading fails, so saveToDb still sends a new stream from it.
		loadFromURL = url;
        
		InputStream urlReader = null;

		try
		{
			urlReader = url.openStream();

			// The stream is read to its end so the buffer holds the full content.
			byte[] buffer = urlReader.readAllBytes();

			_value = buffer;
		}
		catch(IOException e)
		{
			// On failure _value keeps its previous contents.
			theLogger.log(Level.SEVERE,"Cannot read URL " + url,e);
		}
		finally
		{
			try { if (urlReader != null) urlReader.close(); }
			catch(Exception e) {}
		}
	}

	/**
	 Get string representation of VarBinaryType
	 @return String representation of object
	 */
	public String toString()
	{
		if (_value == null) return "(null)";

		return "(BINARY DATA)";
	}

    @Override
    public long length() throws Exception {
       if(_value != null) return _value.length;
       else return 0;
    }
}
