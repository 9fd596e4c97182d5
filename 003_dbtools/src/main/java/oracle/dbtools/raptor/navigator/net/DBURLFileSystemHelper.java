/*
 * Serves file-system requests for navigator URLs of stored program units: packages and package
 * bodies, types and type bodies, functions, procedures and triggers. Writability of such a unit is
 * decided by querying the session's privileges, and the answer is cached per connecting user and
 * privilege. Existence only checks that the connection can be obtained, and the last-modified time
 * comes from the database timestamp. Reading uses an in-memory reader over fetched source for
 * Oracle and TimesTen source URLs. Other URLs count as writable, do not exist, report -1 and fall
 * back to the superclass.
 */
package oracle.dbtools.raptor.navigator.net;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.net.URLFileSystemHelper;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.util.Log;

/**
 * URL Helper for file system requests.
 */
public class DBURLFileSystemHelper extends URLFileSystemHelper
{
    public static final String DB_PROTOCOL = "sqldev.nav";
    public static final String EDITOR_PROTOCOL = "sqldev.worksheet";
    
    public Icon getDefaultIcon(URL url)
    {
        return super.getDefaultIcon(url);
    }

    public Icon getSystemIcon(URL url)
    {
        return super.getSystemIcon(url);
    }

    public boolean isReadOnly(URL url)
    {
        return !canWrite(url);
    }

    public boolean canRead(URL url)
    {
        return true;
    }

    /**
     * Lives as long as this helper and is never cleared here, so a privilege granted or revoked
     * later in the session is not seen for a key already cached.
     */
    private Map<String,Boolean> writeableSchemas = new HashMap<String,Boolean>();
    
    public boolean canWrite(URL url)
    {
        boolean result = false;
        String base = DBURLFormatHelper.getBaseType(url);
        if ("PACKAGE".equals(base) || "PACKAGE BODY".equals(base) || "TYPE".equals(base) || "TYPE BODY".equals(base) || 
            "FUNCTION".equals(base) || "PROCEDURE".equals(base) || "TRIGGER".equals(base))
        {
            String schema = DBURLFormatHelper.getSchema(url);

            // The privilege kind comes from the base type: FUNCTION, PACKAGE, PACKAGE BODY and
            // PROCEDURE use PROCEDURE, while TYPE and TYPE BODY use TYPE.
            String sType = "PROCEDURE";
            if ("TRIGGER".equals(base))
            {
                sType = "TRIGGER";
            }
            else if ("TYPE".equals(base) || "TYPE BODY".equals(base))
            {
                sType = "TYPE";
            }
            
            Database db = getDatabase(url);
            if (db != null)
            {
                Connection c = db.getConnection();
                // If the lock is not obtained, result stays false and nothing is cached, so a
                // later call tries again.
                if (Connections.getInstance().lock(c))
                {
                    ResultSetWrapper rsw = null;
                    try
                    {
                        String sUser = db.getUserName();
                        // For example, user SCOTT opening a procedure in schema HR gives " ANY
                        // PROCEDURE", so the query looks for CREATE ANY PROCEDURE or ALTER ANY
                        // PROCEDURE. In SCOTT's own schema it looks for CREATE PROCEDURE or ALTER
                        // PROCEDURE.
                        boolean bAny = !schema.equals(sUser);
                        String sPriv = (bAny ? " ANY " : " ") + sType;
                        // The cache key is the connecting user together with the privilege form
                        // and object kind that the answer was computed for.
                        String sKey = sUser + sPriv;
                        Boolean b = writeableSchemas.get(sKey);
                        if (b != null)
                        {
                            // Returning from inside the try still runs the finally block, so the
                            // connection is unlocked on a cache hit.
                            return b;
                        }
                        
                        String sql = "SELECT 1 FROM session_privs \n" + 
                        "WHERE privilege = 'CREATE" +
                        sPriv + "' \n" +
                        "OR privilege = 'ALTER" +
                        sPriv + "'";

                        DBUtil util = DBUtil.getInstance(c);
                        Map<String,Object> bindVars = new HashMap<String,Object>();
                        // The privilege names are concatenated into the SQL, so the bind map stays
                        // empty.
                        rsw = util.executeQuery(sql, bindVars);
                        // One row is enough, because it means at least one of the two privileges
                        // is held.
                        if (rsw.getResultSet().next())
                        {
                            result = true;
                        }

                        // A false answer is cached too. If an exception is thrown before this
                        // line, nothing is cached and the method returns false.
                        writeableSchemas.put(sKey, result);
                    }
                    catch (Exception e1)
                    {
                        Log.error(e1.getMessage());
                    }
                    finally
                    {
                        if (rsw != null)
                        {
                            rsw.close();
                        }
                        // Unlocking happens in finally, so the connection lock is released after
                        // success, failure or an early return.
                        Connections.getInstance().unlock(c);
                    }
                }
            }

        }
        else
        {
            result = true;
        }
        
        return result;
    }
    
    private static Database getDatabase(URL url)
    {
        // Null stands for any failure to obtain the database; callers treat it as "no connection".
        Database db = null;
        try
        {
            db = Connections.getInstance().getDatabase(DBURLFormatHelper.getConnectionName(url), false);
        }
        catch (DBException e1)
        {
        }
        return db;
    }
    
    /**
     * Only checks that a connection for a source object's URL is available.
     * @param url
     * @return boolean true if the connection exists
     */
    public boolean exists(URL url)
    {        
        String base = DBURLFormatHelper.getBaseType(url);
        if ("PACKAGE".equals(base) || "PACKAGE BODY".equals(base) || "TYPE".equals(base) || "TYPE BODY".equals(base) || 
            "FUNCTION".equals(base) || "PROCEDURE".equals(base) || "TRIGGER".equals(base))
        {
            String connName = DBURLFormatHelper.getConnectionName(url);
            try
            {            
                Connection c = Connections.getInstance().getConnection(connName, false);
                return (c != null); 
            }
            catch (DBException e)
            {
            }
        }
        return false;
    }

    @Override
    public Reader createReader(URL url, String charset)
        throws IOException
    {
        CharBufferReader cbr = null;
        // A null fetch result, or a URL that is neither kind of source, falls through to the
        // superclass reader.
        if (DBURLStreamHandlerFactory.isOracleSource(url) || DBURLStreamHandlerFactory.isOracleTimesTenSource(url))
        {
            char [] cb = DBURLStreamHandlerFactory.fetchSource(url);
            if (cb != null)
            {
                cbr = new CharBufferReader(cb);
            }
        }
        return (cbr != null) ? cbr : super.createReader(url, charset);
    }

    /**
     * Reads straight from the fetched array, advancing m_pos. A position of -1 marks the reader as
     * closed.
     */
    private static class CharBufferReader extends Reader
    {
        private char [] m_buf;
        private int m_pos;
        
        private CharBufferReader(char[] cb)
        {
            assert cb != null;
            m_buf = cb;
        }

        public int read(char[] cbuf, int off, int len) throws IOException
        {
            if (m_pos == -1)
            {
                throw new IOException("Reader closed");
            }
            // When the array is used up, max is 0 and -1 signals end of stream. For example, a
            // 10-char buffer read with len 8 returns 8, then 2, then -1.
            int max = Math.min(len, m_buf.length - m_pos);
            if (max == 0)
            {
                return -1;
            }
            System.arraycopy(m_buf, m_pos, cbuf, off, max);
            m_pos += max;
            return max;
        }

        @Override
        public void close()
        {
            m_pos = -1;
        }
    }

    @Override
    public String toDisplayString(URL url)
    {
        return super.toDisplayString(url);
    }

    /**
     * return {@link ObjectNode#getDefaultLongDisplay(URL, String)}
     */
    public String getPlatformPathName(URL url)
    {
        return ObjectNode.getDefaultLongDisplay(url, null);
    }
    
    @Override
    public long lastModified(URL url)
    {
        long result = -1;
        String base = DBURLFormatHelper.getBaseType(url);
        if ("PACKAGE".equals(base) || "PACKAGE BODY".equals(base) || "TYPE".equals(base) || "TYPE BODY".equals(base) || 
            "FUNCTION".equals(base) || "PROCEDURE".equals(base) || "TRIGGER".equals(base))
        {
            // Despite its name, this variable holds the schema part of the URL, which is passed to
            // getSchema.
            String connName = DBURLFormatHelper.getSchema(url);
            String name = DBURLFormatHelper.getName(url);
         
            
            Database db = getDatabase(url);
            if (db != null)
            {
                try
                {
                    Schema schema = db.getSchema(connName);
                    Long lResult = db.getTimestamp(base, schema, name);
                    // A missing timestamp or a DBException both give -1, the same value returned
                    // for other URL types and when there is no connection.
                    result = (lResult == null) ? -1 : lResult;
                }
                catch (DBException e)
                {
                    result = -1;
                }
            }
        }
        return result;
   }
}
