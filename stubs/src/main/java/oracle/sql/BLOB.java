// Stand-in for the database driver: the BLOB locator, over the Blob of the H2 database beneath.
package oracle.sql;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.rowset.serial.SerialBlob;

public class BLOB extends Datum implements Blob
{
  public static final int MODE_READONLY = 0;
  public static final int MODE_READWRITE = 1;
  public static final int DURATION_SESSION = 10;
  public static final int DURATION_CALL = 12;
  private static final int CHUNK_SIZE = 8192;

  private Connection m_conn;
  private final Blob m_blob;
  private boolean m_open;
  private boolean m_temporary;

  public BLOB(Connection conn, Blob blob)
  {
    m_conn = conn;
    m_blob = blob;
  }

  /**
   * Neither cache nor duration is read or passed to conn.createBlob. The driver uses duration to
   * keep a temporary LOB for the whole session or only for the call.
   */
  public static BLOB createTemporary(Connection conn, boolean cache, int duration) throws SQLException
  {
    BLOB blob = new BLOB(conn, conn.createBlob());
    blob.m_temporary = true;
    return blob;
  }

  public static BLOB getEmptyBLOB() throws SQLException
  {
    return new BLOB(null, new SerialBlob(new byte[0]));
  }

  public void freeTemporary() throws SQLException
  {
    m_blob.free();
  }

  public boolean isTemporary() throws SQLException
  {
    return m_temporary;
  }

  public boolean isEmptyLob() throws SQLException
  {
    return length() == 0;
  }

  /**
   * The mode is only recorded as open, so writes after a MODE_READONLY open still go through here.
   * The database rejects writes to a LOB opened read-only.
   */
  public void open(int mode) throws SQLException
  {
    m_open = true;
  }

  public void close() throws SQLException
  {
    m_open = false;
  }

  public boolean isOpen() throws SQLException
  {
    return m_open;
  }

  /**
   * The chunk size is fixed at 8192 here. The driver reports the chunk size the server gives for
   * this LOB, which depends on how the LOB is stored.
   */
  public int getChunkSize() throws SQLException
  {
    return CHUNK_SIZE;
  }

  public int getBufferSize() throws SQLException
  {
    return CHUNK_SIZE;
  }

  public byte[] getLocator()
  {
    return getBytes();
  }

  public void setLocator(byte[] locator)
  {
    setBytes(locator);
  }

  public Connection getJavaSqlConnection() throws SQLException
  {
    return m_conn;
  }

  public oracle.jdbc.OracleConnection getOracleConnection() throws SQLException
  {
    return (oracle.jdbc.OracleConnection) m_conn;
  }

  public oracle.jdbc.driver.OracleConnection getConnection() throws SQLException
  {
    return (oracle.jdbc.driver.OracleConnection) m_conn;
  }

  public oracle.jdbc.internal.OracleConnection getInternalConnection() throws SQLException
  {
    return (oracle.jdbc.internal.OracleConnection) m_conn;
  }

  public BlobDBAccess getDBAccess() throws SQLException
  {
    return getInternalConnection();
  }

  public void setPhysicalConnectionOf(Connection conn)
  {
    m_conn = conn;
  }

  public int getBytes(long pos, int length, byte[] buffer) throws SQLException
  {
    byte[] bytes = m_blob.getBytes(pos, length);
    System.arraycopy(bytes, 0, buffer, 0, bytes.length);
    return bytes.length;
  }

  public InputStream getBinaryStream(long pos) throws SQLException
  {
    return m_blob.getBinaryStream(pos, length() - pos + 1);
  }

  public OutputStream getBinaryOutputStream() throws SQLException
  {
    return m_blob.setBinaryStream(1);
  }

  public OutputStream getBinaryOutputStream(long pos) throws SQLException
  {
    return m_blob.setBinaryStream(pos);
  }

  public int putBytes(long pos, byte[] bytes) throws SQLException
  {
    return m_blob.setBytes(pos, bytes);
  }

  public int putBytes(long pos, byte[] bytes, int length) throws SQLException
  {
    return m_blob.setBytes(pos, bytes, 0, length);
  }

  public void trim(long length) throws SQLException
  {
    m_blob.truncate(length);
  }

  public InputStream binaryStreamValue() throws SQLException
  {
    return m_blob.getBinaryStream();
  }

  public Object toJdbc() throws SQLException
  {
    return this;
  }

  public long length() throws SQLException
  {
    return m_blob.length();
  }

  public byte[] getBytes(long pos, int length) throws SQLException
  {
    return m_blob.getBytes(pos, length);
  }

  public InputStream getBinaryStream() throws SQLException
  {
    return m_blob.getBinaryStream();
  }

  public InputStream getBinaryStream(long pos, long length) throws SQLException
  {
    return m_blob.getBinaryStream(pos, length);
  }

  public long position(byte[] pattern, long start) throws SQLException
  {
    return m_blob.position(pattern, start);
  }

  public long position(Blob pattern, long start) throws SQLException
  {
    return m_blob.position(pattern, start);
  }

  public int setBytes(long pos, byte[] bytes) throws SQLException
  {
    return m_blob.setBytes(pos, bytes);
  }

  public int setBytes(long pos, byte[] bytes, int offset, int length) throws SQLException
  {
    return m_blob.setBytes(pos, bytes, offset, length);
  }

  public OutputStream setBinaryStream(long pos) throws SQLException
  {
    return m_blob.setBinaryStream(pos);
  }

  public void truncate(long length) throws SQLException
  {
    m_blob.truncate(length);
  }

  public void free() throws SQLException
  {
    m_blob.free();
  }
}
