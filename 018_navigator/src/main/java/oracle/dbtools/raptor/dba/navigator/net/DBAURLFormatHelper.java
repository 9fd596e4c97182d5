/*
 * Builds and parses the URLs that name database objects in the DBA navigator, choosing a format
 * helper by URL protocol. The static methods look the helper up in a shared protocol map and
 * delegate to its protected *Impl methods, returning null when no helper is registered for the
 * protocol. The one helper registered here, NavigatorFormatHelper, keeps connection, catalog,
 * schema, type and name as URL-encoded, slash-separated path segments and puts an optional child
 * type and name in the reference part. Parsed URLs are cached so each accessor call does not split
 * the path again.
 */
package oracle.dbtools.raptor.dba.navigator.net;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.db.DBException;
import oracle.javatools.util.ModelUtil;

public abstract class DBAURLFormatHelper {
  /**
   * Shared by all helpers; registering a protocol a second time replaces the earlier helper.
   */
  private static final Map<String, DBAURLFormatHelper> s_helpers = new HashMap<String, DBAURLFormatHelper>();
  private String m_protocol;

  static {
    // Runs when the class loads, so "sqldev.dbanav" URLs resolve before any caller registers a
    // helper.
    registerFormatHelper("sqldev.dbanav", new NavigatorFormatHelper());
  }

  public static DBAURLFormatHelper getHelper(String protocol) {
    return s_helpers.get(protocol);
  }

  /**
   * Selects the helper by the URL's protocol, so two URLs that differ only in protocol can be
   * handled by different helpers.
   */
  private static DBAURLFormatHelper getHelper(URL url) {
    assert (url != null);

    DBAURLFormatHelper helper;
    String protocol;

    protocol = url.getProtocol();
    helper = getHelper(protocol);

    return helper;
  }

  public static void registerFormatHelper(String protocol, DBAURLFormatHelper helper) {
    s_helpers.put(protocol, helper);
  }

  /**
   * Returns null when the protocol has no helper; otherwise the whole string is encoded as one
   * piece, so any '/' inside it becomes "%2F" rather than a separator.
   */
  public static URL getURL(String protocol, String urlString) {
    DBAURLFormatHelper helper = getHelper(protocol);
    URL url = null;

    if (helper != null) {
      url = helper.getURLImpl(urlString);
    }

    return url;
  }

  /**
   * Requires a registered protocol; the assert only checks this when assertions are enabled.
   */
  public static URL getURL(String protocol, String connName, String catalog, String schema, String type) {
    DBAURLFormatHelper helper = getHelper(protocol);
    assert (helper != null);
    URL url = helper.getURLImpl(connName, catalog, schema, type);

    return url;
  }

  /**
   * Appends a name segment to an existing URL, for example a type URL becomes a URL for one object
   * of that type.
   */
  public static URL getURL(URL url, String name) {
    DBAURLFormatHelper helper = getHelper(url);
    assert (helper != null);
    URL newURL = helper.getURLImpl(url, name);

    return newURL;
  }

  public static URL getChildURL(URL url, String type, String name) {
    DBAURLFormatHelper helper = getHelper(url);
    assert (helper != null);
    URL newURL = helper.getChildURLImpl(url, type, name);

    return newURL;
  }

  // ------------- URL accessors -------------------------------

  public static boolean isDBURL(URL url) {
    // True only when the protocol has a registered helper, so URLs of other schemes and null both
    // give false.
    return url != null && s_helpers.containsKey(url.getProtocol());
  }

  public static String getConnectionName(URL url) {
    DBAURLFormatHelper helper = getHelper(url);
    String conn = null;

    if (helper != null) {
      conn = helper.getConnectionNameImpl(url);
    }

    return conn;
  }

  public static String getCatalog(URL url) {
    DBAURLFormatHelper helper = getHelper(url);
    String catalog = null;

    if (helper != null) {
      catalog = helper.getCatalogImpl(url);
    }

    return catalog;
  }
  
  public static String getSchema(URL url) {
    DBAURLFormatHelper helper = getHelper(url);
    String schema = null;

    if (helper != null) {
      schema = helper.getSchemaImpl(url);
    }

    return schema;
  }

  /**
   * Joins schema and catalog with an underscore: schema "HR" with catalog "C1" gives "HR_C1", and
   * a null or empty catalog gives just "HR".
   */
  public static String getCatalogSchema(URL url) {
    DBAURLFormatHelper helper = getHelper(url);
    String catalogSchema = null;

    if (helper != null) {
      String catalog, schema;
      schema = helper.getSchemaImpl(url);
      catalog = helper.getCatalogImpl(url);

      if (catalog == null || catalog.length() == 0) {
        catalogSchema = schema;
      } else {
        catalogSchema = schema + "_" + catalog;
      }
    }

    return catalogSchema;
  }

  public static String getBaseType(URL url) {
    DBAURLFormatHelper helper = getHelper(url);
    String baseType = null;

    if (helper != null) {
      baseType = helper.getBaseTypeImpl(url);
    }

    return baseType;
  }

  public static String getName(URL url) {
    DBAURLFormatHelper helper = getHelper(url);
    String name = null;

    if (helper != null) {
      name = helper.getNameImpl(url);
    }

    return name;
  }

  public static Icon getIcon(URL url) {
    DBAURLFormatHelper helper = getHelper(url);
    Icon icon = null;

    if (helper != null) {
      icon = helper.getIconImpl(url);
    }

    return icon;
  }

  public static String getChildType(URL url) {
    DBAURLFormatHelper helper = getHelper(url);
    String childType = null;

    if (helper != null) {
      childType = helper.getChildTypeImpl(url);
    }

    return childType;
  }

  public static String getChildName(URL url) {
    DBAURLFormatHelper helper = getHelper(url);
    String childName = null;

    if (helper != null) {
      childName = helper.getChildNameImpl(url);
    }

    return childName;
  }

  /**
   * The protocol stored here is the scheme of every URL this helper builds.
   */
  protected DBAURLFormatHelper(String protocol) {
    m_protocol = protocol;
  }

  protected abstract String getConnectionNameImpl(URL url);

  protected abstract String getCatalogImpl(URL url);

  protected abstract String getSchemaImpl(URL url);

  protected abstract String getBaseTypeImpl(URL url);

  protected abstract String getNameImpl(URL url);

  protected abstract Icon getIconImpl(URL url);

  protected abstract String getChildTypeImpl(URL url);

  protected abstract String getChildNameImpl(URL url);

  protected URL getURLImpl(String urlString) {
    // Encoding turns spaces into '+' and '/' into "%2F", so the string stays a single segment when
    // parsed back.
    return URLFactory.newURL(m_protocol, encode(urlString));
  }

  protected URL getURLImpl(String connName, String catalog, String schema, String type) {
    // Null catalog or schema become empty segments so the positions stay fixed: connection "My
    // Conn", no catalog, schema "HR" gives "My+Conn//HR", and type "TABLE" then adds "/TABLE".
    String handle = encode(connName) + '/' + encode(catalog != null ? catalog : "") + '/'
        + encode(schema != null ? schema : "");

    if (type != null) {
      // "PACKAGE+BODY" is the encoded form of "PACKAGE BODY"; encoding it again would turn '+'
      // into "%2B" and decode back to the wrong text.
      if (type.equals("PACKAGE+BODY")) {
        // Already in encoded form, appended as is
        handle += '/' + type;
      } else {
        handle += '/' + encode(type);
      }
    }
    URL ret = URLFactory.newURL(m_protocol, handle);
    return (ret);
  }

  protected URL getURLImpl(URL url, String name) {
    assert (url != null);
    assert (url.getPath() != null);

    String path = url.getPath();

    // Guarantees exactly one separator before the new segment, so a path ending in "TABLE" and one
    // ending in "TABLE/" both get "TABLE/EMP" for name "EMP".
    if (!path.endsWith("/")) {
      path = path + "/";
    }

    return URLFactory.replacePathPart(url, path + encode(name));
  }

  protected URL getChildURLImpl(URL url, String type, String name) {
    assert (url != null);
    assert (type != null);
    // Type "COLUMN" with name "ID" gives reference "COLUMN/ID"; a null or empty name gives just
    // "COLUMN", which getPart reads back as child type only.
    return URLFactory.replaceRefPart(url, ModelUtil.hasLength(name) ? (encode(type) + '/' + encode(name))
        : (encode(type)));
  }

  // --------------------- NavigatorFormatHelper --------------------------//
  // The nav URL has elements separated by /
  // The path holds the connection name, catalog, schema, type and name
  // The reference part holds the optional child type and child name
  private static class NavigatorFormatHelper extends DBAURLFormatHelper {
    // Index of each field.
    private static int CNAME_PART = 0;
    private static int CATALOG_PART = 1;
    private static int SCHEMA_PART = 2;
    private static int BASETYPE_PART = 3;
    private static int NAME_PART = 4;
    private static int CHILDTYPE_PART = 5;
    private static int CHILDNAME_PART = 6;

    /**
     * Weak keys let an entry go once its URL is no longer referenced elsewhere; equal URLs share
     * one parsed array.
     */
    private static Map<URL, String[]> s_parsedURLs = new WeakHashMap<URL, String[]>();

    private NavigatorFormatHelper() {
      super("sqldev.dbanav");
    }

    protected String getConnectionNameImpl(URL url) {
      assert (url != null);
      assert ("sqldev.dbanav".equals(url.getProtocol()));

      return getPart(url, CNAME_PART);
    }

    protected String getCatalogImpl(URL url) {
      assert (url != null);
      assert ("sqldev.dbanav".equals(url.getProtocol()));

      return getPart(url, CATALOG_PART);
    }

    protected String getSchemaImpl(URL url) {
      assert (url != null);
      assert ("sqldev.dbanav".equals(url.getProtocol()));

      return getPart(url, SCHEMA_PART);
    }

    protected String getBaseTypeImpl(URL url) {
      assert (url != null);
      assert ("sqldev.dbanav".equals(url.getProtocol()));

      return getPart(url, BASETYPE_PART);
    }

    protected String getNameImpl(URL url) {
      assert (url != null);
      assert ("sqldev.dbanav".equals(url.getProtocol()));

      return getPart(url, NAME_PART);
    }

    /**
     * Looks up the connection's factory without checking that it is open; a DBException is logged
     * with its first stack frame and leaves the icon null, and a descriptor unknown for the type
     * also gives null.
     */
    protected Icon getIconImpl(URL url) {
      ObjectFactory factory;
      Icon icon = null;

      try {
        factory = ObjectFactory.getFactory(getConnectionNameImpl(url), Connections.getInstance().getConnection(
            getConnectionNameImpl(url)));
        DatabaseObject descriptor = factory.getObjectDescriptor(getBaseTypeImpl(url));

        if (descriptor != null) {
          icon = descriptor.getIcon();
        }
      } catch (DBException caught) {
        Logger.getLogger(getClass().getName()).log(Level.WARNING, caught.getStackTrace()[0].toString(), caught);
      }

      return icon;
    }

    protected String getChildTypeImpl(URL url) {
      assert (url != null);
      assert ("sqldev.dbanav".equals(url.getProtocol()));

      return getPart(url, CHILDTYPE_PART);
    }

    protected String getChildNameImpl(URL url) {
      assert (url != null);
      assert ("sqldev.dbanav".equals(url.getProtocol()));

      return getPart(url, CHILDNAME_PART);
    }

    /**
     * Splits the URL once and caches all seven fields, then returns the requested one; fields past
     * the end of the path stay null, and empty fields are returned as null.
     */
    private String getPart(URL url, int part) {
      String result = null;

      if (url != null && "sqldev.dbanav".equals(url.getProtocol())) {
        String path;
        String[] parsedURL = s_parsedURLs.get(url);

        if (parsedURL == null) {
          // Sized to hold every field index, from the connection name through the child name.
          parsedURL = new String[CHILDNAME_PART + 1];
          path = URLFileSystem.getPath(url);

          // Process the path part of the URL until all of the elements have
          // been extracted
          for (int i = 0; i < parsedURL.length; i++) {
            // For a path of the form "conn/cat/HR/TABLE/EMP" each pass takes text up to the next
            // '/', giving conn, cat, HR, TABLE and EMP; the last segment has no '/' and ends the
            // loop. Segments beyond the seventh are dropped.
            int index = path.indexOf('/');

            if (index < 0) {
              parsedURL[i] = decode(path);
              break;
            } else {
              parsedURL[i] = decode(path.substring(0, index));
              path = path.substring(index + 1);
            }
          }

          // Process the reference part of the URL
          String refString = url.getRef();

          // The reference overrides the child fields only when present; without one, child type
          // and name stay as the path left them.
          if (ModelUtil.hasLength(refString)) {
            int index = refString.indexOf('/');

            // If there is a '/', then there is both a childtype and childname
            if (index >= 0) {
              parsedURL[CHILDTYPE_PART] = decode(refString.substring(0, index));
              // Only the first '/' splits the reference, so a child name may itself contain '/'.
              parsedURL[CHILDNAME_PART] = decode(refString.substring(index + 1));
            } else {
              // No '/', so only the childtype has been specified
              parsedURL[CHILDTYPE_PART] = decode(refString);
            }
          }

          // Stores the array only after both path and reference are parsed, so later calls see a
          // complete entry.
          s_parsedURLs.put(url, parsedURL);
        }

        result = parsedURL[part];

        // Convert zero-length strings to null
        if (!ModelUtil.hasLength(result)) {
          result = null;
        }
      }

      return result;
    }
  }

  /**
   * Uses UTF-8 form encoding; if the encoding were unsupported the value would be returned
   * unchanged.
   */
  public static String encode(String value) {
    String encVal = value;

    try {
      encVal = URLEncoder.encode(value, "utf-8");
    } catch (UnsupportedEncodingException caught) {
      // Ignore
    }

    return encVal;
  }

  /**
   * Reverses encode, turning '+' back into spaces and %XX escapes into characters.
   */
  protected static String decode(String value) {
    String decVal = value;

    try {
      decVal = URLDecoder.decode(value, "utf-8");
    } catch (UnsupportedEncodingException caught) {
      // Ignore
    }

    return decVal;
  }

}
