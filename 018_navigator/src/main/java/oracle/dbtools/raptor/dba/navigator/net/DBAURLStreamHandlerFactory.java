/*
 * Supplies stream handlers for "sqldev.dbanav" URLs so that opening such a URL streams the named
 * database object's source. The connection resolves the Database for the URL's connection name.
 * For Oracle or TimesTen PL/SQL source types, text is read with a query loaded once from the
 * "source.xml" resource and prefixed with "create or replace"; other types come from the
 * Database's source API or as a binary object. Source text is turned into bytes in the IDE's
 * encoding.
 */
package oracle.dbtools.raptor.dba.navigator.net;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.query.ObjectQueries;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.ide.util.IdeUtil;
import oracle.javatools.db.BinaryObject;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Node;

public class DBAURLStreamHandlerFactory implements URLStreamHandlerFactory {
  public URLStreamHandler createURLStreamHandler(String protocol) {
    // Any protocol starting with "sqldev.dbanav" gets a handler; others return null so the next
    // factory or the default handler can serve them.
    return protocol.startsWith("sqldev.dbanav") ? new DBURLStreamHandler() : null;
  }

  private static class DBURLStreamHandler extends URLStreamHandler {
    protected URLConnection openConnection(URL url) throws IOException {
      return new DBURLConnection(url);
    }
  }

  private static class DBURLConnection extends URLConnection {
    private Database m_db;

    private DBURLConnection(URL url) {
      super(url);
    }

    /**
     * Wraps a DBException in an IOException carrying its localized message, so callers see only
     * I/O errors.
     */
    public void connect() throws IOException {
      if (!connected) {
        try {
          m_db = Connections.getInstance().getDatabase(DBURLFormatHelper.getConnectionName(url));
        } catch (DBException caught) {
          throw new IOException(caught.getLocalizedMessage());
        }
      }
    }

    public InputStream getInputStream() throws IOException {
      if (!connected) {
        connect();
      }

      InputStream is = null;
      String schema = DBURLFormatHelper.getSchema(url);
      String name = DBURLFormatHelper.getName(url);
      String baseType = DBURLFormatHelper.getBaseType(url);
      // Source-query path: only for Oracle or TimesTen connections with a type in SOURCE_TYPE; a
      // null result leaves the stream null.
      if (isOracleSource(url) || isOracleTimesTenSource(url)) {
        char[] cbuf = fetchSource(url);
        if (cbuf != null) {
          is = getInputStreamFromString(new String(cbuf));
        }
      } else {
        String optBodyArg = null;
        // The Database API takes the spec or body as a separate argument, so "PACKAGE BODY"
        // becomes type "PACKAGE" with argument "Body", and "TYPE" gets "Spec".
        if ("PACKAGE".equals(baseType) || "TYPE".equals(baseType)) {
          optBodyArg = "Spec";
        } else if ("PACKAGE BODY".equals(baseType) || "TYPE BODY".equals(baseType)) {
          optBodyArg = "Body";
          if ("PACKAGE BODY".equals(baseType)) {
            baseType = "PACKAGE";
          } else {
            baseType = "TYPE";
          }
        }

        try {
          Schema schemaObj = m_db.getSchema(schema);
          String source = m_db.getDatabaseSource(baseType, schemaObj, name, optBodyArg);
          // With no source text the object itself is fetched: binary objects stream their content,
          // anything else gives an empty stream rather than null.
          if (source != null) {
            is = getInputStreamFromString(source);
          } else {
            SchemaObject obj = m_db.getObject(baseType, schemaObj, name);
            if (obj instanceof BinaryObject) {
              is = ((BinaryObject) obj).getInputStream();
            } else {
              // No code for unknown type
              is = new ByteArrayInputStream(new byte[0]);
            }
          }
        } catch (DBException caught) {
          throw new IOException(caught.getLocalizedMessage());
        }
      }

      return is;
    }

    /**
     * Falls back to the platform default charset if the IDE encoding name is unsupported.
     */
    private InputStream getInputStreamFromString(String contents) {
      InputStream is = null;
      byte bytes[];

      try {
        bytes = contents.getBytes(IdeUtil.getIdeEncoding());
      } catch (UnsupportedEncodingException ueEx) {
        bytes = contents.getBytes();
      }
      is = new ByteArrayInputStream(bytes);

      return is;
    }
  }

  /**
   * Loaded lazily by initQueries and shared by all connections; stays null if the resource is
   * missing or fails to parse.
   */
  private static ObjectQueries s_queries;

  /**
   * Synchronized so that concurrent first calls load the queries once.
   */
  private static synchronized Query getQuery(String connName) {
    if (s_queries == null) {
      initQueries();
    }

    return s_queries.getQuery(connName);
  }

  private static synchronized void initQueries() {
    if (s_queries == null) {
      // The resource is resolved relative to this class's package.
      URL url = DBAURLStreamHandlerFactory.class.getResource("source.xml");

      if (url != null) {
        DOMParser parser = new DOMParser();
        parser.setPreserveWhitespace(false);

        try {
          parser.parse(url.openStream());
          Node node;

          node = XMLHelper.getChildNode(parser.getDocument(), "/source");

          if (node != null) {
            s_queries = new ObjectQueries((XMLNode) XMLHelper.getChildNode(node, "queries"));
          }
        } catch (Exception caught) {
          // Parse errors are logged with the first stack frame and leave s_queries null.
          Logger.getLogger(DBAURLStreamHandlerFactory.class.getClass().getName()).log(Level.WARNING,caught.getStackTrace()[0].toString(),caught);
        }
      }
    }
  }

  // Object types whose source is fetched with the source query
  private static Set<String> SOURCE_TYPE = new HashSet<String>(Arrays.asList(new String[] { "PACKAGE", "PACKAGE BODY",
      "TYPE", "TYPE BODY", "PROCEDURE", "FUNCTION" }));

  /**
   * Requires both an Oracle connection and a base type in SOURCE_TYPE.
   */
  static boolean isOracleSource(URL url) {
    return Connections.getInstance().isOracle(DBURLFormatHelper.getConnectionName(url))
        && SOURCE_TYPE.contains(DBURLFormatHelper.getBaseType(url));
  }

  static boolean isOracleTimesTenSource(URL url) {
    return Connections.getInstance().isTimesTen(DBURLFormatHelper.getConnectionName(url))
        && SOURCE_TYPE.contains(DBURLFormatHelper.getBaseType(url));
  }

  /**
   * Returns "create or replace\n" followed by column 1 of every row from the source query, bound
   * by TYPE, OWNER and NAME; an SQLException is logged and whatever was read so far is kept.
   */
  static char[] fetchSource(URL url) {
    String connName = DBURLFormatHelper.getConnectionName(url);
    String schema = DBURLFormatHelper.getSchema(url);
    String name = DBURLFormatHelper.getName(url);

    Query query = getQuery(connName);
    assert (query != null);
    // With assertions disabled a missing query yields an empty array instead of failing.
    if (query == null) {
      return new char[0];
    }

    String baseType = DBURLFormatHelper.getBaseType(url);
    StringBuffer buf = new StringBuffer("create or replace\n");

    ResultSetWrapper wrapper = null;
    Map<String, String> bindVars = new HashMap<String, String>();
    bindVars.put("TYPE", baseType);
    bindVars.put("OWNER", schema);
    bindVars.put("NAME", name);

    // If the connection lock cannot be taken only the prefix is returned.
    if (!Connections.getInstance().lock(connName)) { 
      return buf.toString().toCharArray();
    }
    try {
      wrapper = DBUtil.getInstance(connName).executeQuery(query.getSql(), bindVars);

      ResultSet rs = wrapper.getResultSet();

      while (rs.next()) {
        buf.append(rs.getString(1));
      }
    } catch (SQLException caught) {
      Logger.getLogger(DBAURLStreamHandlerFactory.class.getClass().getName()).log(Level.WARNING,caught.getStackTrace()[0].toString(),caught);
    } finally { 
      // Releases the lock taken above and closes the result set on every exit path, including
      // after an SQLException.
      Connections.getInstance().unlock(connName);
      if (wrapper != null) {
        wrapper.close();
      }
    }

    return buf.toString().toCharArray();
  }
}
