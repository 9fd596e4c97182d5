// Stand-in for the database driver: the CLOB locator, over the Clob of the H2 database beneath.
package oracle.sql;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.rowset.serial.SerialClob;

public class CLOB extends Datum implements Clob
{
  public static final int MODE_READONLY = 0;
  public static final int MODE_READWRITE = 1;
  public static final int DURATION_SESSION = 10;
  public static final int DURATION_CALL = 12;
  private static final int CHUNK_SIZE = 8192;

  private final Connection m_conn;
  private final Clob m_clob;
  private boolean m_open;
  private boolean m_temporary;

  public CLOB(Connection conn, Clob clob)
  {
    m_conn = conn;
    m_clob = clob;
  }

  /**
   * Cache and duration are ignored here, whereas the driver passes them on when it makes the
   * temporary LOB.
   */
  public static CLOB createTemporary(Connection conn, boolean cache, int duration) throws SQLException
  {
    CLOB clob = new CLOB(conn, conn.createClob());
    clob.m_temporary = true;
    return clob;
  }

  /** The form (national or database character set) makes no difference: H2 keeps Unicode. */
  public static CLOB createTemporary(Connection conn, boolean cache, int duration, short form) throws SQLException
  {
    return createTemporary(conn, cache, duration);
  }

  public static CLOB getEmptyCLOB() throws SQLException
  {
    return new CLOB(null, new SerialClob(new char[0]));
  }

  public void freeTemporary() throws SQLException
  {
    m_clob.free();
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
   * Only a flag is set here; the driver's open and close also open and close the LOB on the
   * server, and nothing else in this stub reads the flag.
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

  public int getChunkSize() throws SQLException
  {
    // A fixed 8192 here, whereas the driver asks the server for the LOB's chunk size.
    return CHUNK_SIZE;
  }

  public Connection getJavaSqlConnection() throws SQLException
  {
    return m_conn;
  }

  public String stringValue() throws SQLException
  {
    return m_clob.getSubString(1, (int) m_clob.length());
  }

  public Reader characterStreamValue() throws SQLException
  {
    return m_clob.getCharacterStream();
  }

  public InputStream asciiStreamValue() throws SQLException
  {
    return m_clob.getAsciiStream();
  }

  public Object toJdbc() throws SQLException
  {
    return this;
  }

  public long length() throws SQLException
  {
    return m_clob.length();
  }

  public String getSubString(long pos, int length) throws SQLException
  {
    return m_clob.getSubString(pos, length);
  }

  public Reader getCharacterStream() throws SQLException
  {
    return m_clob.getCharacterStream();
  }

  public Reader getCharacterStream(long pos, long length) throws SQLException
  {
    return m_clob.getCharacterStream(pos, length);
  }

  public InputStream getAsciiStream() throws SQLException
  {
    return m_clob.getAsciiStream();
  }

  public long position(String pattern, long start) throws SQLException
  {
    return m_clob.position(pattern, start);
  }

  public long position(Clob pattern, long start) throws SQLException
  {
    return m_clob.position(pattern, start);
  }

  public int setString(long pos, String text) throws SQLException
  {
    return m_clob.setString(pos, text);
  }

  public int setString(long pos, String text, int offset, int length) throws SQLException
  {
    return m_clob.setString(pos, text, offset, length);
  }

  public OutputStream setAsciiStream(long pos) throws SQLException
  {
    return m_clob.setAsciiStream(pos);
  }

  public Writer setCharacterStream(long pos) throws SQLException
  {
    return m_clob.setCharacterStream(pos);
  }

  public void truncate(long length) throws SQLException
  {
    m_clob.truncate(length);
  }

  public void free() throws SQLException
  {
    m_clob.free();
  }
}
