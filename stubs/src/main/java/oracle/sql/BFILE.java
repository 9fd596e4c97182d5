// Stand-in for the database driver: the BFILE locator, naming a directory and a file in it. H2 has
// no directory objects, so the directory alias is read as the directory's path on this machine.
package oracle.sql;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;

public class BFILE extends Datum
{
  private Connection m_conn;
  private boolean m_open;

  protected BFILE()
  {
  }

  /** The locator is the text "alias/name". */
  public BFILE(Connection conn, byte[] locator)
  {
    super(locator);
    m_conn = conn;
  }

  private String locator()
  {
    return new String(shareBytes(), StandardCharsets.UTF_8);
  }

  public String getDirAlias() throws SQLException
  {
    String locator = locator();
    return locator.substring(0, Math.max(0, locator.lastIndexOf('/')));
  }

  public String getName() throws SQLException
  {
    String locator = locator();
    return locator.substring(locator.lastIndexOf('/') + 1);
  }

  private File file() throws SQLException
  {
    return new File(getDirAlias(), getName());
  }

  /**
   * Neither this method nor the other reads check m_open, so a BFILE that was never opened can
   * still be read here. The database refuses reads from an unopened BFILE.
   */
  private byte[] contents() throws SQLException
  {
    try
    {
      return Files.readAllBytes(file().toPath());
    }
    catch (IOException e)
    {
      throw new SQLException("Cannot read " + file() + ": " + e.getMessage(), e);
    }
  }

  public boolean fileExists() throws SQLException
  {
    return file().isFile();
  }

  public void openFile() throws SQLException
  {
    if (!fileExists())
      throw new SQLException("File " + file() + " does not exist");
    m_open = true;
  }

  public void open() throws SQLException
  {
    openFile();
  }

  public void open(int mode) throws SQLException
  {
    openFile();
  }

  public void closeFile() throws SQLException
  {
    m_open = false;
  }

  public void close() throws SQLException
  {
    m_open = false;
  }

  public boolean isFileOpen() throws SQLException
  {
    return m_open;
  }

  public boolean isOpen() throws SQLException
  {
    return m_open;
  }

  public long length() throws SQLException
  {
    // File.length gives 0 for a file that does not exist, so a missing file reads as empty here.
    // The database raises an error for a BFILE whose file does not exist.
    return file().length();
  }

  public InputStream getBinaryStream() throws SQLException
  {
    try
    {
      return Files.newInputStream(file().toPath());
    }
    catch (IOException e)
    {
      throw new SQLException("Cannot read " + file() + ": " + e.getMessage(), e);
    }
  }

  public InputStream getBinaryStream(long pos) throws SQLException
  {
    InputStream in = getBinaryStream();
    try
    {
      in.skipNBytes(pos - 1);
    }
    catch (IOException e)
    {
      throw new SQLException(e.getMessage(), e);
    }
    return in;
  }

  public byte[] getBytes(long pos, int length) throws SQLException
  {
    byte[] all = contents();
    int from = (int) Math.min(all.length, pos - 1);
    return java.util.Arrays.copyOfRange(all, from, Math.min(all.length, from + length));
  }

  public int getBytes(long pos, int length, byte[] buffer) throws SQLException
  {
    byte[] bytes = getBytes(pos, length);
    System.arraycopy(bytes, 0, buffer, 0, bytes.length);
    return bytes.length;
  }

  public long position(byte[] pattern, long start) throws SQLException
  {
    byte[] all = contents();
    for (int i = (int) start - 1; i >= 0 && i + pattern.length <= all.length; i++)
      if (java.util.Arrays.equals(all, i, i + pattern.length, pattern, 0, pattern.length))
        return i + 1;
    return -1;
  }

  public long position(BFILE pattern, long start) throws SQLException
  {
    return position(pattern.contents(), start);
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

  public BfileDBAccess getDBAccess() throws SQLException
  {
    return getInternalConnection();
  }

  public void setPhysicalConnectionOf(Connection conn)
  {
    m_conn = conn;
  }

  public InputStream binaryStreamValue() throws SQLException
  {
    return getBinaryStream();
  }

  public String stringValue() throws SQLException
  {
    return locator();
  }

  public Object toJdbc() throws SQLException
  {
    return this;
  }
}
