package oracle.dbtools.raptor.timesten.extendedtype;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/***
  TimesTen-specific BLOB class.
  _value refers directly to the backing java.sql.Blob.
 */
public class BlobType extends BasicBinaryType<Blob>
{
	private static final Logger theLogger = Logger.getLogger(BlobType.class.getPackage().getName());

	public BlobType(Blob blob){
            super(blob);
        }

	public BlobType(){
            super();
        }
  @Override
	public Object clone() throws CloneNotSupportedException {
	      // Copies share the same Blob, URL and streams rather than duplicating them, so closing a
	      // stream through one copy closes it for the other.
	      BlobType b = new BlobType();
	      b.loadFromURL = loadFromURL;
	      b.in = in;
	      b.out = out;
	      b._value = _value;
	      b._isNULL = _isNULL;
	      return b;
	}


        /**
         Length of locator stream
         @return length of data block
         */
        public long length() throws Exception
        {
            if (_value == null) return 0;
            return _value.length();
        }

	public void duplicate() throws SQLException
	{
            if (_value != null) in = _value.getBinaryStream();
	}

        // get binary stream from object constructed from ResultSet column
        public InputStream getBinaryStream() throws SQLException
        {
            Blob b = _value;

            InputStream i = null;

            URL url = null;

            if (_value == null)
            {
                // With no Blob, the data comes from the URL set by setLoadFromURL; an open failure
                // is printed and null is returned.
                url = getLoadFromURL();

                if (url == null) return null;

                try { i = url.openStream(); }
                catch(IOException e) { e.printStackTrace(); }
            }

            else
                return _value.getBinaryStream();

            return i;
        }

        // get character stream from object constructed from ResultSet column (not applicable to BLOB)
        public InputStream getCharStream() throws SQLException
        {
            return null;
        }

	/**
	 Save a BLOB object to the database
	 @param connection Current connection to database
	 @param tableName Table containing BLOB column
	 @param columnName BLOB Column Name in query statements
	 @param rowID Row ID in 'tableName' to which this column persists
	 @param schemaName Current schema or owner of target BLOB column
	 @param useBoundVariables True if this should use bound variables (parameterized) SQL
		 when storing data.
	 @param statementList Strings of all SQL statements issued are returned in this
	 		list. This can be used to report/echo values stored within large objects in
			addition to indicating the requested operation.
	 @return true if the update was successful
	 */
	public boolean saveToDb(Connection connection, String tableName,
                String columnName, String rowID, String schemaName, boolean useBoundVariables,
                List<String> statementList) throws SQLException, IOException
	{
		StringBuffer buf;
		PreparedStatement stmt = null;
                
                // A URL is present only after setLoadFromURL, which also drops _value; without one
                // the column is set to NULL even when a Blob is held.
                if (loadFromURL != null)
                {
                    in = loadFromURL.openStream();

                    if (in == null) return false;
                    
                    // build up PreparedStatement SQL from parts
                    buf = new StringBuffer();
                    buf.append("UPDATE " + tableName + " SET " + columnName + " = ?" +
                            " WHERE ROWID=?");

                    StringBuffer sb = new StringBuffer();

                    // Only the echoed text carries the row id and a "(BLOB)" placeholder; the
                    // executed statement binds both values.
                    statementList.add("UPDATE " + tableName + " SET " + columnName + " = (BLOB)" +
                            " WHERE ROWID='" + rowID + "'");


                    // A SQL failure is swallowed and reported as false; the statement is closed on
                    // every path.
                    try
                    {
                            // do parameterized update
                            stmt = connection.prepareStatement(buf.toString());

                            // The stream is bound without a length, so the driver reads it to the
                            // end; it is not closed here.
                            stmt.setBlob(1, in);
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
                            try { if (stmt != null) stmt.close();} catch (SQLException s) {}
                    }
                    // failed
                    return false;
                }

                else
                {
                    buf = new StringBuffer();
                    buf.append("UPDATE " + tableName + " SET " + columnName + "= null" + " WHERE ROWID=?");

                    statementList.add("UPDATE " + tableName + " SET " + columnName + "= null" + " WHERE ROWID='" +
                            rowID + "'");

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
	 Save a BLOB object to localDisk
	 @param tableName Table containing BLOB column
	 @param columnName BLOB Column Name in query statements
	 @param rowID Row ID in 'tableName' to which this column persists
	 @param schemaName Current schema or owner of target BLOB column
	 @param useBoundVariables True if this should use bound variables (parameterized) SQL
		 when storing data.
	 @return true if the update was successful
	*/
	public boolean saveToDisk(String tableName, String columnName, String rowID,
                    String schemaName, boolean useBoundVariables)
                    throws SQLException, IOException
	{
		// null or invalid data condition
		if (_value == null)
		{
			// Fails when setLoadFromURL has cleared the Blob, since this method copies only the
			// backing Blob.
			theLogger.log(Level.SEVERE,"Unexpected internal error: _value is null");
			return false;
		}

		else if (out == null)
		{
			theLogger.log(Level.SEVERE,"Unexpected internal error: out is null");
			return false;
		}

		// read from backing Blob and save to target disk file
		InputStream blobReader = null;

		try
		{
			 blobReader = _value.getBinaryStream();

			 // write binary to disk file
			 byte[] buffer = new byte[1024*128];
			 int pos = 0; int n = buffer.length;

			 // Copies in 128 KB chunks (1024*128 bytes), writing only the n bytes each read
			 // returns.
			 while ((n = blobReader.read(buffer)) != -1)
			 {
				out.write(buffer,0,n);
			 }

			 return true;
		}
		catch(IOException e)
		{
			theLogger.log(Level.SEVERE,"Read/write failed while saving binary data",e);
			return false;
		}
		finally
		{
			// always close input stream
			if (blobReader != null) try { blobReader.close(); } catch(Exception ee) {}

			// always close output file
			try { out.close(); } catch(Exception e) {}
		}
	}

        // save blob to stream (no handling of URL is done at this point)
        public boolean saveToStream(String tableName, String columnName, String rowID,
                String schemaName, boolean useBoundVariables)
                throws SQLException, IOException
        {
            // null or invalid data condition
            if (_value == null)
            {
                    theLogger.log(Level.SEVERE,"Unexpected internal error: _value is null");
                    return false;
            }

            else if (out == null)
            {
                    theLogger.log(Level.SEVERE,"Unexpected internal error: out is null");
                    return false;
            }

            // read from backing Blob and save to target disk file
            InputStream blobReader = null;

            try
            {
                     // Same copy loop as saveToDisk; only the target stream differs by use.
                     blobReader = _value.getBinaryStream();

                     // write binary to disk file
                     byte[] buffer = new byte[1024*128];
                     int pos = 0; int n = buffer.length;

                     while ((n = blobReader.read(buffer)) != -1)
                     {
                            out.write(buffer,0,n);
                     }

                     return true;
            }
            catch(IOException e)
            {
                    theLogger.log(Level.SEVERE,"Read/write failed while saving binary data",e);
                    return false;
            }
            finally
            {
                    // always close input stream
                    if (blobReader != null) try { blobReader.close(); } catch(Exception ee) {}

                    // always close output file
                    try { out.close(); } catch(Exception e) {}
            }
        }
        /**
         set the location to find the updated binary data when saving to disk
         or to the database.
         @param url URL containing new binary content for this data item
         */
 	public void setLoadFromURL(URL url)
        {
            loadFromURL = url;
            // Dropping the Blob makes later reads and saves use the URL contents instead.
            _value = null;
        }

	/**
	 Get string representation of BlobType.
	 @return String representation of object
	 */
	public String toString()
	{
		if (_value == null) return "(null)";

		return "(BLOB)";
	}
}
