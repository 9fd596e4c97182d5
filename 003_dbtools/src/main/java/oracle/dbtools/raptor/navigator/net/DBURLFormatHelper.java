/*
 * Turns navigator coordinates (connection, catalog, schema, object type, object name, child type,
 * child name) into URLs and reads them back out. The base class builds URLs and URL-encodes every
 * part, so a '/' inside a name is not taken for a separator; reading is left to subclasses. The
 * nested navigator helper reads a URL by splitting its path and reference part into seven slots
 * once, then caching the slots, so repeated getters on one URL do not parse it again. Empty slots
 * read back as null, which is how an omitted catalog or schema comes back.
 */
package oracle.dbtools.raptor.navigator.net;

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

/**
 * Builds and takes apart the URLs of navigator objects. Each protocol has a helper registered for
 * it; the static methods hand on to the helper of the URL's protocol and give null when there is
 * none. The database navigator's own protocol, sqldev.nav, is registered here.
 */
public abstract class DBURLFormatHelper
{
    /**
     * Protocol name to helper; a later registration for the same protocol replaces the earlier
     * one.
     */
    private static final Map<String, DBURLFormatHelper> s_helpers = new HashMap<String, DBURLFormatHelper>();
    /**
     * Protocol this helper writes into every URL it builds, so those URLs are routed back to it by
     * getHelper.
     */
    private String m_protocol;

    static
    {
        // Runs when the class is first loaded, so sqldev.nav URLs resolve before any other
        // protocol is registered.
        registerFormatHelper("sqldev.nav", new NavigatorFormatHelper());
    }

    public static DBURLFormatHelper getHelper(String protocol)
    {
        return s_helpers.get(protocol);
    }

    /**
     * A null URL gives no helper, so every static getter below returns null for it.
     */
    private static DBURLFormatHelper getHelper(URL url)
    {
        return url != null ? getHelper(url.getProtocol()) : null;
    }

    public static void registerFormatHelper(String protocol, DBURLFormatHelper helper)
    {
        s_helpers.put(protocol, helper);
    }

    /**
     * A URL naming the connection itself, e.g. sqldev.nav:HR.
     */
    public static URL getURL(String protocol, String connName)
    {
        DBURLFormatHelper helper = getHelper(protocol);
        return helper != null ? helper.getURLImpl(connName) : null;
    }

    /**
     * A URL naming a folder of objects of one type in a schema.
     */
    public static URL getURL(String protocol, String connName, String catalog, String schema, String type)
    {
        DBURLFormatHelper helper = getHelper(protocol);
        return helper != null ? helper.getURLImpl(connName, catalog, schema, type) : null;
    }

    /**
     * The URL of the named object within the folder URL.
     */
    public static URL getURL(URL url, String name)
    {
        DBURLFormatHelper helper = getHelper(url);
        return helper != null ? helper.getURLImpl(url, name) : null;
    }

    public static URL getChildURL(URL url, String type, String name)
    {
        DBURLFormatHelper helper = getHelper(url);
        return helper != null ? helper.getChildURLImpl(url, type, name) : null;
    }

    public static boolean isDBURL(URL url)
    {
        // Checks the registration only, not the URL's content, so any URL of a registered protocol
        // counts.
        return url != null && s_helpers.containsKey(url.getProtocol());
    }

    public static String getConnectionName(URL url)
    {
        DBURLFormatHelper helper = getHelper(url);
        return helper != null ? helper.getConnectionNameImpl(url) : null;
    }

    public static String getCatalog(URL url)
    {
        DBURLFormatHelper helper = getHelper(url);
        return helper != null ? helper.getCatalogImpl(url) : null;
    }

    public static String getSchema(URL url)
    {
        DBURLFormatHelper helper = getHelper(url);
        return helper != null ? helper.getSchemaImpl(url) : null;
    }

    public static String getBaseType(URL url)
    {
        DBURLFormatHelper helper = getHelper(url);
        return helper != null ? helper.getBaseTypeImpl(url) : null;
    }

    public static String getName(URL url)
    {
        DBURLFormatHelper helper = getHelper(url);
        return helper != null ? helper.getNameImpl(url) : null;
    }

    public static Icon getIcon(URL url)
    {
        DBURLFormatHelper helper = getHelper(url);
        return helper != null ? helper.getIconImpl(url) : null;
    }

    public static String getChildType(URL url)
    {
        DBURLFormatHelper helper = getHelper(url);
        return helper != null ? helper.getChildTypeImpl(url) : null;
    }

    public static String getChildName(URL url)
    {
        DBURLFormatHelper helper = getHelper(url);
        return helper != null ? helper.getChildNameImpl(url) : null;
    }

    protected DBURLFormatHelper(String protocol)
    {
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

    protected URL getURLImpl(String urlString)
    {
        // Used for the connection-only URL: the whole name is encoded as one part, so "my conn/1"
        // becomes my+conn%2F1.
        return URLFactory.newURL(m_protocol, encode(urlString));
    }

    /**
     * Missing catalog or schema leave empty segments, so each part keeps its place: conn//HR/TABLE.
     */
    protected URL getURLImpl(String connName, String catalog, String schema, String type)
    {
        // Example: connName HR, no catalog, schema HR, type TABLE gives HR//HR/TABLE; when read
        // back, the empty catalog slot turns into null.
        String handle = encode(connName) + '/' + encode(catalog != null ? catalog : "") + '/'
            + encode(schema != null ? schema : "");
        // Without a type the URL stops at the schema, naming the schema rather than a folder in
        // it.
        if (type != null)
        {
            handle += '/' + encode(type);
        }
        return URLFactory.newURL(m_protocol, handle);
    }

    protected URL getURLImpl(URL url, String name)
    {
        String path = url.getPath();
        // Appending to a path that already ends in '/' would leave an empty slot and shift the
        // name into the wrong place.
        if (!path.endsWith("/"))
        {
            path = path + "/";
        }
        return URLFactory.replacePathPart(url, path + encode(name));
    }

    /**
     * The reference part holds "type/name", or the type alone when there is no name.
     */
    protected URL getChildURLImpl(URL url, String type, String name)
    {
        // Type and name are encoded separately, so the '/' between them is the only one left for
        // getPart's split at the first '/'.
        return URLFactory.replaceRefPart(url, ModelUtil.hasLength(name) ? (encode(type) + '/' + encode(name))
            : encode(type));
    }

    public static String encode(String value)
    {
        try
        {
            // URLEncoder turns spaces into '+' and '/' into %2F; for example PACKAGE BODY becomes
            // PACKAGE+BODY, and decode turns it back.
            return URLEncoder.encode(value, "utf-8");
        }
        catch (UnsupportedEncodingException caught)
        {
            // Every Java platform must support UTF-8, so this fallback is not expected to run; it
            // would hand back the text unencoded.
            return value;
        }
    }

    protected static String decode(String value)
    {
        try
        {
            // Undoes encode, turning '+' back into a space as encode wrote it.
            return URLDecoder.decode(value, "utf-8");
        }
        catch (UnsupportedEncodingException caught)
        {
            return value;
        }
    }

    /**
     * The navigator's URL: the path holds connection name, catalog, schema, base type and name,
     * separated by '/'; the reference part holds the child type and child name.
     */
    private static class NavigatorFormatHelper extends DBURLFormatHelper
    {
        /**
         * Slot indexes into the parsed array: 0 to 4 come from the path segments in order, 5 and 6
         * from the reference part.
         */
        private static final int CNAME_PART = 0;
        private static final int CATALOG_PART = 1;
        private static final int SCHEMA_PART = 2;
        private static final int BASETYPE_PART = 3;
        private static final int NAME_PART = 4;
        private static final int CHILDTYPE_PART = 5;
        private static final int CHILDNAME_PART = 6;

        /**
         * Parsed slots per URL; the weak keys let an entry go once nothing else holds its URL.
         */
        private static final Map<URL, String[]> s_parsedURLs = new WeakHashMap<URL, String[]>();

        private NavigatorFormatHelper()
        {
            super("sqldev.nav");
        }

        protected String getConnectionNameImpl(URL url)
        {
            return getPart(url, CNAME_PART);
        }

        protected String getCatalogImpl(URL url)
        {
            return getPart(url, CATALOG_PART);
        }

        protected String getSchemaImpl(URL url)
        {
            return getPart(url, SCHEMA_PART);
        }

        protected String getBaseTypeImpl(URL url)
        {
            return getPart(url, BASETYPE_PART);
        }

        protected String getNameImpl(URL url)
        {
            return getPart(url, NAME_PART);
        }

        protected String getChildTypeImpl(URL url)
        {
            return getPart(url, CHILDTYPE_PART);
        }

        protected String getChildNameImpl(URL url)
        {
            return getPart(url, CHILDNAME_PART);
        }

        /**
         * The icon of the object type, as the connection's object factory describes it; null
         * when the connection cannot be reached.
         */
        protected Icon getIconImpl(URL url)
        {
            Icon icon = null;
            try
            {
                String connName = getConnectionNameImpl(url);
                // The object factory of the named connection; the URL's base type then picks the
                // descriptor whose icon is shown.
                ObjectFactory factory = ObjectFactory.getFactory(connName,
                    Connections.getInstance().getConnection(connName));
                DatabaseObject descriptor = factory.getObjectDescriptor(getBaseTypeImpl(url));
                if (descriptor != null)
                {
                    icon = descriptor.getIcon();
                }
            }
            catch (DBException caught)
            {
                // A connection failure is logged and gives a null icon instead of an exception to
                // the caller.
                Logger.getLogger(getClass().getName()).log(Level.WARNING, caught.getMessage(), caught);
            }
            return icon;
        }

        private String getPart(URL url, int part)
        {
            // Only URLs of this protocol are parsed, so a URL of another protocol gives null
            // rather than wrong slots.
            if (url == null || !"sqldev.nav".equals(url.getProtocol()))
            {
                return null;
            }
            String[] parsed;
            // The map is locked only for the lookup and the store, not while parsing; two threads
            // parsing one URL at once each store an equal array, and the later one replaces the
            // first.
            synchronized (s_parsedURLs)
            {
                parsed = s_parsedURLs.get(url);
            }
            if (parsed == null)
            {
                parsed = new String[CHILDNAME_PART + 1];
                String path = URLFileSystem.getPath(url);
                // A leading '/' would otherwise give an empty first slot and shift every part by
                // one.
                if (path.startsWith("/"))
                {
                    path = path.substring(1);
                }
                // Each pass takes the text up to the next '/'; when none is left, the rest fills
                // the current slot and the loop stops. For example, HR//HR/TABLE/EMP gives HR,
                // empty, HR, TABLE, EMP.
                for (int i = 0; i < parsed.length; i++)
                {
                    int index = path.indexOf('/');
                    if (index < 0)
                    {
                        parsed[i] = decode(path);
                        break;
                    }
                    parsed[i] = decode(path.substring(0, index));
                    path = path.substring(index + 1);
                }
                String ref = url.getRef();
                // A reference of COLUMN/SAL gives child type COLUMN and child name SAL; a
                // reference without '/' gives only the child type and leaves the child name null.
                if (ModelUtil.hasLength(ref))
                {
                    int index = ref.indexOf('/');
                    if (index >= 0)
                    {
                        parsed[CHILDTYPE_PART] = decode(ref.substring(0, index));
                        parsed[CHILDNAME_PART] = decode(ref.substring(index + 1));
                    }
                    else
                    {
                        parsed[CHILDTYPE_PART] = decode(ref);
                    }
                }
                synchronized (s_parsedURLs)
                {
                    s_parsedURLs.put(url, parsed);
                }
            }
            String result = parsed[part];
            // Empty strings, such as the catalog slot of HR//HR/TABLE, come back as null, matching
            // the null that getURLImpl was given.
            return ModelUtil.hasLength(result) ? result : null;
        }
    }
}
