package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseItem;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.model.Element;
import oracle.javatools.db.DBException;

/**
 * Makes the elements of the database navigator tree from the navigator items and finds an
 * object's element again from its URL. An object's element is kept by URL, so the tree, the
 * viewers and the editors share one.
 */
public class DatabaseNavigatorElementFactory
{
    /**
     * Object elements keyed by URL, guarded by locking the map. An entry stays until it is
     * replaced or its connection is forgotten.
     */
    private static final Map<URL, DatabaseNode> s_nodes = new HashMap<URL, DatabaseNode>();

    private DatabaseNavigatorElementFactory()
    {
    }

    /**
     * The element of the object the URL names (a folder URL with the object's name), made from
     * the connection's object factory when not made before; null when the URL names no object or
     * its connection cannot be had.
     */
    public static DatabaseNode getObjectNode(URL url)
    {
        // Returns early so the URL helpers never see null.
        if (url == null)
        {
            return null;
        }
        // Only the lookup is locked. Connecting and making the instance run unlocked, so two
        // callers may each make an element, and the later put wins.
        synchronized (s_nodes)
        {
            DatabaseNode node = s_nodes.get(url);
            if (node != null)
            {
                return node;
            }
        }
        String connName = DBURLFormatHelper.getConnectionName(url);
        String type = DBURLFormatHelper.getBaseType(url);
        String name = DBURLFormatHelper.getName(url);
        // A URL missing any of these names no object, such as a folder URL.
        if (connName == null || type == null || name == null)
        {
            return null;
        }
        Connection conn;
        try
        {
            conn = Connections.getInstance().getConnection(connName);
        }
        catch (DBException e)
        {
            // The failure is reported here, so callers only see null.
            ExceptionHandler.handleException(e);
            return null;
        }
        ObjectFactory factory = ObjectFactory.getFactory(connName, conn);
        // A connection with no factory, or a type its factory cannot make, also gives null.
        DBObjectInstance instance = factory != null ? factory.createNodeInstance(type) : null;
        if (instance == null)
        {
            return null;
        }
        // The fresh instance knows nothing of its object, and its queries bind these properties.
        instance.setProperty("SCHEMA", DBURLFormatHelper.getSchema(url));
        instance.setProperty("CATALOG", DBURLFormatHelper.getCatalog(url));
        instance.setProperty("NAME", name);
        instance.setProperty("TYPE", type);
        // The folder URL is built without the name. createObjectNode appends the name to form the
        // key.
        URL folderURL = DBURLFormatHelper.getURL(url.getProtocol(), connName, DBURLFormatHelper.getCatalog(url),
            DBURLFormatHelper.getSchema(url), type);
        return createObjectNode(folderURL, instance);
    }

    /**
     * The element of an object listed in the folder of the URL; the object's own URL is the
     * folder's with the object's name. An object type whose descriptor names its own element
     * class (PL/SQL source ...) gets an element of that class. The new element replaces the one
     * kept for the URL.
     */
    public static DatabaseNode createObjectNode(URL folderURL, DBObjectInstance instance)
    {
        // NAME must be set, because the object's URL and cache key are built from it.
        String name = (String) instance.getProperty("NAME");
        URL url = DBURLFormatHelper.getURL(folderURL, name);
        // A connection the instance already names is kept.
        if (instance.getProperty("ConnectionName") == null)
        {
            instance.setProperty("ConnectionName", DBURLFormatHelper.getConnectionName(folderURL));
        }
        DatabaseNode node = newNode(url, instance);
        synchronized (s_nodes)
        {
            s_nodes.put(url, node);
        }
        return node;
    }

    private static DatabaseNode newNode(URL url, DBObjectInstance instance)
    {
        DatabaseItem descr = instance.getDescriptor();
        Class<? extends Element> cls = descr != null ? descr.getImplementationClass() : null;
        // Only DatabaseSourceNode subclasses are made by reflection. Any other class gets an
        // ObjectNode.
        if (cls != null && DatabaseSourceNode.class.isAssignableFrom(cls))
        {
            try
            {
                // Needs a no-argument constructor. The URL and instance are set afterwards.
                DatabaseSourceNode node = (DatabaseSourceNode) cls.getDeclaredConstructor().newInstance();
                node.setURL(url);
                node.setNodeInstance(instance);
                return node;
            }
            catch (ReflectiveOperationException e)
            {
                // A class that cannot be made is reported, and the object falls back to an
                // ObjectNode.
                ExceptionHandler.handleException(e);
            }
        }
        return new ObjectNode(url, instance);
    }

    /**
     * The element of a type folder of a schema.
     */
    public static ObjectFolder getTypeFolder(URL url, DBFolderInstance<?> folder)
    {
        // Folder elements are not kept. Each call makes a new one.
        if (folder.getProperty("ConnectionName") == null)
        {
            folder.setProperty("ConnectionName", DBURLFormatHelper.getConnectionName(url));
        }
        return new ObjectFolder(url, folder);
    }

    /**
     * Forgets the elements of the connection's objects, e.g. once it is closed.
     */
    public static void forgetConnection(String connName)
    {
        synchronized (s_nodes)
        {
            // Removes through the iterator so the map can change while it is walked.
            for (Iterator<URL> it = s_nodes.keySet().iterator(); it.hasNext();)
            {
                if (connName.equals(DBURLFormatHelper.getConnectionName(it.next())))
                {
                    it.remove();
                }
            }
        }
    }
}
