/*
 * Wraps an Oracle BFILE locator for editing. The value and file accessors delegate to the wrapped
 * origBFile, while the new directory alias and file name hold a pending change. saveToDb writes
 * that change back with a PL/SQL UPDATE that finds the row by ROWID, and optionally by ORA_ROWSCN.
 * It then reselects the column to replace the wrapped locator. saveToDisk copies the file's bytes
 * to a stream set earlier through setToDiskStream. getLoadFromURL turns the pending directory path
 * and file name into a file URL.
 */
package oracle.dbtools.raptor.extendedtype;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.MalformedURLException;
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

import oracle.jdbc.OracleTypes;
import oracle.jdbc.driver.OracleConnection;
import oracle.sql.BFILE;
import oracle.sql.BfileDBAccess;

public class BFILEType extends BFILE implements ExtendedType
{
    /**
     * Target for saveToDisk, which closes it; a fresh stream must be set before each save.
     */
    private OutputStream out = null;
    /**
     * Replaced by the reselected locator after a successful saveToDb, so later delegated calls see
     * the new file.
     */
    private BFILE origBFile = null;
    /**
     * Both this and fileName_new must be non-null before saveToDb or getLoadFromURL will act.
     */
    private BFILEDirectory dirAlias_new = null;
    private String fileName_new = null;
    /**
     * Only stored and returned by setNULL and isSetNULL.
     */
    private boolean _isNULL = false;

    public BFILEType(BFILE origBFile)
    {
        this.origBFile = origBFile;
    }

    public BFILE getOrigBFile()
    {
        return this.origBFile;
    }

    public BFILEDirectory getDirAlias_new()
    {
        return this.dirAlias_new;
    }

    public void setDirAlias_new(BFILEDirectory dirAlias_new)
    {
        this.dirAlias_new = dirAlias_new;
    }

    public String getFileName_new()
    {
        return this.fileName_new;
    }

    public void setFileName_new(String fileName_new)
    {
        this.fileName_new = fileName_new;
    }

    public boolean saveToDb(Connection conn, String tableName, String colName, String orgRowId, String orgRowScn, boolean asAbsoluteRowid,
            List<String> stmtList) throws SQLException, IOException
    {
        // Without both pending values, nothing reaches the database and false is returned.
        if (this.dirAlias_new != null && this.fileName_new != null)
        {
            CallableStatement stmt = null;
            PreparedStatement hstmt = null;
            try
            {
                StringBuffer updSql = new StringBuffer("BEGIN ");
                updSql.append("UPDATE ");
                updSql.append(tableName);
                updSql.append(" SET ");
                updSql.append(colName);
                updSql.append("=bfilename('");
                // quotes are doubled so the values stay inside their literals
                updSql.append(String.valueOf(dirAlias_new).replace("'", "''"));
                updSql.append("','");
                updSql.append(fileName_new.replace("'", "''"));
                updSql.append("')");
                updSql.append(" WHERE ROWID=:sqldevrowid");
                if (asAbsoluteRowid && orgRowScn != null)
                {
                    updSql.append(" AND ORA_ROWSCN=:sqldevrowscn");
                }
                updSql.append(" RETURNING ROWID INTO ?; END;");

                // The statement text is recorded before it is prepared, so the caller's list holds
                // it even if execution fails.
                stmtList.add(updSql.toString());
                stmt = conn.prepareCall(updSql.toString());

                // The named placeholders are bound by position in order of appearance. With a row
                // SCN and asAbsoluteRowid, the rowid is 1, the SCN 2 and the out parameter 3;
                // otherwise the out parameter is 2.
                int idx = 0;

                stmt.setString(++idx, orgRowId);
                if (orgRowScn != null && asAbsoluteRowid)
                {
                    stmt.setString(++idx, orgRowScn);
                }
                stmt.registerOutParameter(++idx, OracleTypes.CHAR);
                int retRows = stmt.executeUpdate();
                // Only an update count of exactly one leads to the reselect; any other count
                // returns false.
                if (retRows == 1)
                {
                    StringBuffer hsVal = new StringBuffer("SELECT " + colName + " FROM " + tableName + " WHERE ROWID=:sqldevrowid");
                    // The reselect uses the same rowid and optional SCN conditions as the update,
                    // with matching bind positions.
                    if (asAbsoluteRowid && orgRowScn != null)
                    {
                        hsVal.append(" AND ORA_ROWSCN=:sqldevrowscn");
                    }
                    hstmt = conn.prepareStatement(hsVal.toString());
                    hstmt.setString(1, orgRowId);
                    if (orgRowScn != null && asAbsoluteRowid)
                    {
                        hstmt.setString(2, orgRowScn);
                    }
                    ResultSet rs = hstmt.executeQuery();
                    if (rs.next())
                    {
                        this.origBFile = ((BFILE) rs.getObject(1));
                    }
                    // True is returned once the count is one, whether or not the reselect finds a
                    // row.
                    return true;
                }
                else
                {
                    return false;
                }

            }
            finally
            {
                // Close failures are swallowed so they do not replace the method's result or its
                // original exception.
                try
                {
                    if (hstmt != null)
                    {
                        hstmt.close();
                    }
                    if (stmt != null)
                    {
                        stmt.close();
                    }
                }
                catch (Exception caughtIgnore)
                {
                }
            }
        }
        return false;
    }

    public boolean saveToDisk(String tableName, String colName, String orgRowId, String orgRowScn, boolean asAbsoluteRowid)
            throws SQLException, IOException
    {
        // Requires both a locator and a target stream; otherwise false is returned and nothing is
        // opened.
        if ((this.origBFile != null) && (this.out != null))
        {
            InputStream is = null;
            try
            {
                this.origBFile.openFile();
                is = this.origBFile.getBinaryStream();
                if (is != null)
                {
                    // Each read fills at most ten bytes, so a 300-byte file takes 30 reads. Each
                    // chunk is written from the start of the buffer, because offset stays 0.
                    byte[] b = new byte[10];
                    int bytesRead = 0;
                    int offset = 0;
                    while ((bytesRead = is.read(b)) != -1)
                    {
                        this.out.write(b, offset, bytesRead);
                    }
                }
                else
                {
                    // The finally block still runs, so the file and the target stream are closed
                    // even on this path.
                    return false;
                }
            }
            finally
            {
                if (is != null)
                    is.close();
                if (this.origBFile != null)
                    this.origBFile.closeFile();
                if (this.out != null)
                {
                    // The stream is closed in every case, so it serves one save only.
                    this.out.close();
                }
            }
            return true;
        }
        return false;
    }

    public void setLoadFromURL(URL url)
    {
    }

    public void setToDiskStream(OutputStream out)
    {
        this.out = out;
    }

    public String toString()
    {
        // A fixed label, whatever the locator holds.
        return "(BFILE)";
    }

    /**
     * This and the following accessors forward to origBFile, so they need a non-null locator and
     * reflect any locator installed by saveToDb.
     */
    public InputStream asciiStreamValue() throws SQLException
    {
        return this.origBFile.asciiStreamValue();
    }

    public BigDecimal bigDecimalValue() throws SQLException
    {
        return this.origBFile.bigDecimalValue();
    }

    public InputStream binaryStreamValue() throws SQLException
    {
        return this.origBFile.binaryStreamValue();
    }

    public boolean booleanValue() throws SQLException
    {
        return this.origBFile.booleanValue();
    }

    public byte byteValue() throws SQLException
    {
        return this.origBFile.byteValue();
    }

    public Reader characterStreamValue() throws SQLException
    {
        return this.origBFile.characterStreamValue();
    }

    public void close() throws SQLException
    {
        this.origBFile.close();
    }

    public void closeFile() throws SQLException
    {
        this.origBFile.closeFile();
    }

    public Date dateValue() throws SQLException
    {
        return this.origBFile.dateValue();
    }

    public double doubleValue() throws SQLException
    {
        return this.origBFile.doubleValue();
    }

    public boolean equals(Object obj)
    {
        return this == obj;
    }

    public boolean fileExists() throws SQLException
    {
        return this.origBFile.fileExists();
    }

    public float floatValue() throws SQLException
    {
        return this.origBFile.floatValue();
    }

    public InputStream getBinaryStream() throws SQLException
    {
        return this.origBFile.getBinaryStream();
    }

    public InputStream getBinaryStream(long pos) throws SQLException
    {
        return this.origBFile.getBinaryStream(pos);
    }

    public byte[] getBytes()
    {
        return this.origBFile.getBytes();
    }

    public int getBytes(long offset, int len, byte[] buf) throws SQLException
    {
        return this.origBFile.getBytes(offset, len, buf);
    }

    public byte[] getBytes(long offset, int len) throws SQLException
    {
        return this.origBFile.getBytes(offset, len);
    }

    public OracleConnection getConnection() throws SQLException
    {
        return this.origBFile.getConnection();
    }

    public BfileDBAccess getDBAccess() throws SQLException
    {
        return this.origBFile.getDBAccess();
    }

    public String getDirAlias() throws SQLException
    {
        return this.origBFile.getDirAlias();
    }

    public oracle.jdbc.internal.OracleConnection getInternalConnection() throws SQLException
    {
        return this.origBFile.getInternalConnection();
    }

    public Connection getJavaSqlConnection() throws SQLException
    {
        return this.origBFile.getJavaSqlConnection();
    }

    public long getLength()
    {
        return this.origBFile.getLength();
    }

    public byte[] getLocator()
    {
        return this.origBFile.getLocator();
    }

    public String getName() throws SQLException
    {
        return this.origBFile.getName();
    }

    public oracle.jdbc.OracleConnection getOracleConnection() throws SQLException
    {
        return this.origBFile.getOracleConnection();
    }

    public InputStream getStream()
    {
        return this.origBFile.getStream();
    }

    public int hashCode()
    {
        return this.origBFile.hashCode();
    }

    public int intValue() throws SQLException
    {
        return this.origBFile.intValue();
    }

    public boolean isConvertibleTo(Class arg0)
    {
        return this.origBFile.isConvertibleTo(arg0);
    }

    public boolean isFileOpen() throws SQLException
    {
        return this.origBFile.isFileOpen();
    }

    public boolean isOpen() throws SQLException
    {
        return this.origBFile.isOpen();
    }

    public long length() throws SQLException
    {
        return this.origBFile.length();
    }

    public long longValue() throws SQLException
    {
        return this.origBFile.longValue();
    }

    public Object makeJdbcArray(int arg0)
    {
        return this.origBFile.makeJdbcArray(arg0);
    }

    public void open() throws SQLException
    {
        this.origBFile.open();
    }

    public void open(int arg0) throws SQLException
    {
        this.origBFile.open(arg0);
    }

    public void openFile() throws SQLException
    {
        this.origBFile.openFile();
    }

    public long position(BFILE arg0, long arg1) throws SQLException
    {
        return this.origBFile.position(arg0, arg1);
    }

    public long position(byte[] arg0, long arg1) throws SQLException
    {
        return this.origBFile.position(arg0, arg1);
    }

    public void setBytes(byte[] arg0)
    {
        this.origBFile.setBytes(arg0);
    }

    public void setLocator(byte[] arg0)
    {
        this.origBFile.setLocator(arg0);
    }

    public void setPhysicalConnectionOf(Connection arg0)
    {
        this.origBFile.setPhysicalConnectionOf(arg0);
    }

    public void setShareBytes(byte[] arg0)
    {
        this.origBFile.setShareBytes(arg0);
    }

    public byte[] shareBytes()
    {
        return this.origBFile.shareBytes();
    }

    public String stringValue() throws SQLException
    {
        return this.origBFile.stringValue();
    }

    public Timestamp timestampValue() throws SQLException
    {
        return this.origBFile.timestampValue();
    }

    public Time timeValue() throws SQLException
    {
        return this.origBFile.timeValue();
    }

    public Object toJdbc() throws SQLException
    {
        return this.origBFile.toJdbc();
    }

    public InputStream getCharStream() throws SQLException
    {
        // The character stream is the wrapped file's ASCII stream.
        return asciiStreamValue();
    }

    public void duplicate() throws SQLException
    {
    }

    public void setNULL(boolean isNULL)
    {
        this._isNULL = isNULL;
    }

    public boolean isSetNULL()
    {
        return this._isNULL;
    }

    public URL getLoadFromURL()
    {
        URL url = null;
        try
        {
            if ((this.dirAlias_new != null) && (this.fileName_new != null))
            {
                // Joins the directory path and file name with the platform separator; for "/tmp"
                // and "a.txt" this gives file:/tmp/a.txt. Going through toURI escapes characters
                // such as spaces.
                url = new File(this.dirAlias_new.getPath() + File.separator + this.fileName_new).toURI().toURL();
            }
        }
        catch (MalformedURLException localMalformedURLException)
        {
        }
        // Null when either pending value is missing or the URL cannot be formed.
        return url;
    }
}
