/*
 * Wraps an Oracle JDBC BLOB locator so it can be edited as an ExtendedType, forwarding most of the
 * oracle.sql.BLOB API to the wrapped value, and writes a new value back to one table row chosen by
 * ROWID. saveToDb has two paths. With no URL set, it updates the column to NULL or EMPTY_BLOB()
 * according to the inherited NULL flag. With a URL set, it locks the row with SELECT ... FOR
 * UPDATE, truncates the locator and streams the URL's bytes into it. When the column holds no
 * locator, it first sets the column to EMPTY_BLOB(), reads back the ROWID and the new ORA_ROWSCN,
 * and calls itself again. Every statement text is added to the caller's list before it runs.
 */
package oracle.dbtools.raptor.extendedtype;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

import oracle.sql.BLOB;
import oracle.sql.BlobDBAccess;

public class BLOBType extends GenericBlobType {
	/**
	 * When non-null, saveToDb copies the content at this URL into the column instead of writing
	 * NULL or an empty value.
	 */
	protected URL loadFromURL = null;

	public BLOBType(BLOB origBlob) {
		super(origBlob);
		this.origBlob = origBlob;
	}

	@Override
	public BLOB getOrigBlob() {
		// Within this class origBlob is assigned only from BLOB values: the constructor argument
		// and the locator stored by saveToDb.
		return (BLOB) this.origBlob;
	}

	/**
	 * Returns true when the plain UPDATE changes exactly one row, or when URL content was written
	 * through a locator. The streamed content goes into the inherited field in, which the finally
	 * blocks close.
	 */
	@Override
	public boolean saveToDb(Connection conn, String tabName, String colName,
			String rowId, String rowscn, boolean useOracleROWSCN,
			List<String> sqlbuffer) throws SQLException, IOException {
		
		PreparedStatement ps = null;
		CallableStatement cs = null;
		
		if (loadFromURL == null) {
		  try {	
			StringBuffer sql = new StringBuffer();
			// EMPTY_BLOB() leaves a zero-length value that has a locator, whereas NULL leaves
			// none.
			String updStr = isSetNULL() ? "= NULL" : "= EMPTY_BLOB()";
			sql.append("UPDATE " + tabName + " SET " + colName + updStr
					+ " WHERE ROWID=:sqldevrowid");
			// The ORA_ROWSCN test makes the update fail when the row changed after rowscn was
			// read: no row matches, n is 0 and false is returned. The bind step below uses the
			// same test so placeholders and values line up.
			if (useOracleROWSCN && rowscn != null) {
				sql.append(" AND ORA_ROWSCN=:sqldevrowscn");
			}
	
			// Recorded before execution, so a statement that then fails still appears in the list.
			sqlbuffer.add(sql.toString());
			ps = conn.prepareStatement(sql.toString());
			// i counts bind positions: the ROWID is position 1 and the ROWSCN, when present, is
			// position 2.
			int i = 0;
			
			// set rowId
			ps.setString(++i, rowId);
	
			if (useOracleROWSCN && rowscn != null) {
				ps.setString(++i, rowscn);
			}
			int n = ps.executeUpdate();
	
			if (n == 1)
				return true;
	
			else
				return false;
	
		} finally {
			
			try {	
				if (ps != null) {
					ps.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	} else {
		
		try {

			in = loadFromURL.openStream();

			if (in != null) {
				 
				int bufsize = 0;
				BLOB blob  = null;
				
				StringBuffer sqlst = new StringBuffer();
				sqlst.append("SELECT " + colName + " FROM " + tabName
						+ " WHERE ROWID=:sqldevrowid");
				if (rowscn != null && useOracleROWSCN) {
					sqlst.append(" AND ORA_ROWSCN=:sqldevrowscn");
				}
				// FOR UPDATE locks the row, which must be held for the writes through the returned
				// locator.
				sqlst.append(" FOR UPDATE");
				sqlbuffer.add(sqlst.toString());

				int i = 0;
				ps = conn.prepareStatement(sqlst.toString());

				// set rowId
				ps.setString(++i, rowId);

				if (rowscn != null && useOracleROWSCN) {
					ps.setString(++i, rowscn);
				}

				ResultSet resultSet = ps.executeQuery();

				// If no row matches, for example because the ROWSCN moved on, blob stays null and
				// the else branch runs.
				if (resultSet.next()) {
					// update blob directly
					blob = (BLOB) resultSet.getBlob(1);
				}
				// A null blob means either no row matched or the column is SQL NULL and has no
				// locator to write into.
				if (blob != null) {
			        OutputStream blobStream = null;

			        try {

			        	// Truncating first keeps old bytes from surviving a shorter value: an old
			        	// 100-byte value overwritten with 40 bytes would otherwise keep bytes 41
			        	// to 100.
			        	blob.truncate(0);
			        	// LOB positions start at 1, so this writes from the first byte.
			        	blobStream = blob.setBinaryStream(1);
			        	
			          bufsize = blob.getBufferSize();
			          
			          // Uses the driver's preferred buffer size, or 10240 bytes when it reports 0
			          // or less.
			          byte[] byteBuffer = new byte[bufsize > 0 ? bufsize : 10240]; // 10k
			                 
			          int bytesRead = -1;
			          while ((bytesRead = in.read(byteBuffer)) != -1) {
						blobStream.write(byteBuffer, 0, bytesRead);
					}
			          
					blobStream.flush();
			            
			        } catch (Exception e) {
			        	throw e;
			        } finally {
			        	in.close();
			        	if(blobStream != null)
			        		blobStream.close();
			        	
			        	// The delegating methods then read the freshly written locator; this runs
			        	// even when the copy throws.
			        	this.origBlob = blob;
			        }
			        return true;	 
				} else {
					// no locator yet: set the column to EMPTY_BLOB() and retry with the returned row
					StringBuffer sql = new StringBuffer();
					StringBuffer cond = new StringBuffer();

					cond.append("ROWID=:sqldevrowid");
					if (useOracleROWSCN && rowscn != null) {
						cond.append(" AND ORA_ROWSCN=:sqldevrowscn");
					}

					// RETURNING ROWID INTO ? hands back the updated row's ROWID as an OUT
					// parameter. Binds are ROWID at 1, ROWSCN at 2 when present, and the OUT
					// parameter last.
					sql.append(" BEGIN UPDATE " + tabName + " SET " + colName
							+ "= EMPTY_BLOB()" + " WHERE " + cond.toString()
							+ " RETURNING ROWID INTO ?; END;");
					
					sqlbuffer.add(sql.toString());
					i = 0;
					
					cs = conn.prepareCall(sql.toString());
					
					// set rowID
					cs.setString(++i, rowId);
					if (useOracleROWSCN && rowscn != null) {
						cs.setString(++i, rowscn);
					}
					
					// The OUT index follows the input binds: 2 without a ROWSCN, 3 with one.
					cs.registerOutParameter(++i, java.sql.Types.CHAR);
					int n = cs.executeUpdate();
					if (n == 1) {
						rowId = cs.getString(i);
						in.close();
						// The update changed the row's ORA_ROWSCN, so a fresh value is read; the
						// old one would no longer match. loadFromURL is still set, so the second
						// call takes the URL path again and opens a new stream into in, which is
						// why the current one is closed first. If selectRowscn returns null, the
						// ROWSCN condition is left out of that pass.
						return saveToDb(conn, tabName,  colName, rowId, selectRowscn(conn, tabName, rowId), useOracleROWSCN, sqlbuffer);
					}
					// No row matched the update, for instance when the ROWSCN check fails, so
					// nothing is written.
					return false;
				}
				
			}

		} finally {
			
			try {
				if (ps != null) {
				 ps.close();	
				}
				
				if (cs != null) {
					cs.close();	
				}
				
				if (in != null) {
					in.close();
				}
				
			} catch (Exception e) {
			}

			
		}

		// Reached when openStream returns null.
		return false;
	}
	}
	
	/**
	 * Returns the row's current ORA_ROWSCN as text, or null when the row is not found or any
	 * SQLException occurs.
	 */
	private String selectRowscn(Connection conn, String tableName, String rowid) {
		String sql = "SELECT ORA_ROWSCN FROM " + tableName + " WHERE ROWID = ?";
		ResultSet rs = null;
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(sql);
			pst.setString(1, rowid);
			rs = pst.executeQuery();
			if (rs.next()) {
				return rs.getString(1);
			}
		} catch (SQLException e) {
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (pst != null) {
					pst.close();
				}
			} catch (SQLException e) {
			}
		}
		return null;
	}
	
	public URL getLoadFromURL() {
		return loadFromURL;
	}

	/**
	 * A non-null URL switches saveToDb to the streaming path. saveToDb does not reset it, so each
	 * later save reads the URL again.
	 */
	public void setLoadFromURL(URL loadFromURL) {
		this.loadFromURL = loadFromURL;
	}

	/**
	 * This and the following members forward to the wrapped oracle.sql.BLOB; if origBlob is null,
	 * each call fails with a NullPointerException.
	 */
	public InputStream asciiStreamValue() throws SQLException {
		return ((oracle.sql.BLOB) origBlob).asciiStreamValue();
	}

	public java.math.BigDecimal bigDecimalValue() throws SQLException {
		return ((oracle.sql.BLOB) origBlob).bigDecimalValue();
	}

	public InputStream binaryStreamValue() throws SQLException {
		return ((oracle.sql.BLOB) origBlob).binaryStreamValue();
	}

	public boolean booleanValue() throws SQLException {
		return ((oracle.sql.BLOB) origBlob).booleanValue();
	}

	public byte byteValue() throws SQLException {
		return ((oracle.sql.BLOB) origBlob).byteValue();
	}

	public Reader characterStreamValue() throws SQLException {
		return ((oracle.sql.BLOB) origBlob).characterStreamValue();
	}

	public void close() throws SQLException {
		((oracle.sql.BLOB) origBlob).close();
	}

	public Date dateValue() throws SQLException {
		return ((oracle.sql.BLOB) origBlob).dateValue();
	}

	public double doubleValue() throws SQLException {
		return ((oracle.sql.BLOB) origBlob).doubleValue();
	}

	public float floatValue() throws SQLException {
		return ((oracle.sql.BLOB) origBlob).floatValue();
	}

	public void freeTemporary() throws SQLException {
		((oracle.sql.BLOB) origBlob).freeTemporary();
	}

	public OutputStream getBinaryOutputStream() throws SQLException {
		return ((oracle.sql.BLOB) origBlob).getBinaryOutputStream();
	}

	public OutputStream getBinaryOutputStream(long arg0) throws SQLException {
		return ((oracle.sql.BLOB) origBlob).getBinaryOutputStream(arg0);
	}

	public InputStream getBinaryStream(long arg0) throws SQLException {
		return ((oracle.sql.BLOB) origBlob).getBinaryStream(arg0);
	}

	public int getBufferSize() throws SQLException {
		return ((oracle.sql.BLOB) origBlob).getBufferSize();
	}

	public byte[] getBytes() {
		return ((oracle.sql.BLOB) origBlob).getBytes();
	}

	public int getBytes(long arg0, int arg1, byte[] arg2) throws SQLException {
		return ((oracle.sql.BLOB) origBlob).getBytes(arg0, arg1, arg2);
	}

	public int getChunkSize() throws SQLException {
		return ((oracle.sql.BLOB) origBlob).getChunkSize();
	}

	public oracle.jdbc.driver.OracleConnection getConnection()
			throws SQLException {
		return ((oracle.sql.BLOB) origBlob).getConnection();
	}

	public BlobDBAccess getDBAccess() throws SQLException {
		return ((oracle.sql.BLOB) origBlob).getDBAccess();
	}

	public oracle.jdbc.internal.OracleConnection getInternalConnection()
			throws SQLException {
		return ((oracle.sql.BLOB) origBlob).getInternalConnection();
	}

	public Connection getJavaSqlConnection() throws SQLException {
		return ((oracle.sql.BLOB) origBlob).getJavaSqlConnection();
	}

	public long getLength() {
		return ((oracle.sql.BLOB) origBlob).getLength();
	}

	public byte[] getLocator() {
		return ((oracle.sql.BLOB) origBlob).getLocator();
	}

	public oracle.jdbc.OracleConnection getOracleConnection()
			throws SQLException {
		return ((oracle.sql.BLOB) origBlob).getOracleConnection();
	}

	public InputStream getStream() {
		return ((oracle.sql.BLOB) origBlob).getStream();
	}

	public int intValue() throws SQLException {
		return ((oracle.sql.BLOB) origBlob).intValue();
	}

	public boolean isConvertibleTo(Class type) {
		return ((oracle.sql.BLOB) origBlob).isConvertibleTo(type);
	}

	public boolean isEmptyLob() throws SQLException {
		return ((oracle.sql.BLOB) origBlob).isEmptyLob();
	}

	public boolean isOpen() throws SQLException {
		return ((oracle.sql.BLOB) origBlob).isOpen();
	}

	public boolean isTemporary() throws SQLException {
		return ((oracle.sql.BLOB) origBlob).isTemporary();
	}

	public long longValue() throws SQLException {
		return ((oracle.sql.BLOB) origBlob).longValue();
	}

	public Object makeJdbcArray(int arg0) {
		return ((oracle.sql.BLOB) origBlob).makeJdbcArray(arg0);
	}

	public void open(int arg0) throws SQLException {
		((oracle.sql.BLOB) origBlob).open(arg0);
	}

	public int putBytes(long arg0, byte[] arg1, int arg2) throws SQLException {
		return ((oracle.sql.BLOB) origBlob).putBytes(arg0, arg1, arg2);
	}

	public int putBytes(long arg0, byte[] arg1) throws SQLException {
		return ((oracle.sql.BLOB) origBlob).putBytes(arg0, arg1);
	}

	public void setBytes(byte[] arg0) {
		((oracle.sql.BLOB) origBlob).setBytes(arg0);
	}

	public void setLocator(byte[] arg0) {
		((oracle.sql.BLOB) origBlob).setLocator(arg0);
	}

	public void setPhysicalConnectionOf(Connection conn) {
		((oracle.sql.BLOB) origBlob).setPhysicalConnectionOf(conn);
	}

	public void setShareBytes(byte[] arg0) {
		((oracle.sql.BLOB) origBlob).setShareBytes(arg0);
	}

	public byte[] shareBytes() {
		return ((oracle.sql.BLOB) origBlob).shareBytes();
	}

	public String stringValue() throws SQLException {
		return ((oracle.sql.BLOB) origBlob).stringValue();
	}

	public Timestamp timestampValue() throws SQLException {
		return ((oracle.sql.BLOB) origBlob).timestampValue();
	}

	public Time timeValue() throws SQLException {
		return ((oracle.sql.BLOB) origBlob).timeValue();
	}

	public Object toJdbc() throws SQLException {
		return ((oracle.sql.BLOB) origBlob).toJdbc();
	}

	public void trim(long arg0) throws SQLException {
		((oracle.sql.BLOB) origBlob).trim(arg0);
	}

    @Override
    public InputStream getCharStream() throws SQLException {
        // Exposes the BLOB bytes as an ASCII stream for callers that ask for character content.
        return asciiStreamValue();
    }
	
	@Override
	public String toString() {
		// The label depends only on the NULL flag, not on the stored bytes.
		return isSetNULL() ? "(NULL BLOB)" : "(BLOB)";
	}
}
