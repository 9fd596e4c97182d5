/*
 * Registers the DBA navigator with the IDE at startup. initialize sets up URL handlers and a
 * recognizer, the editor and the Undo display, the action and viewer packages, the factory
 * recognizer, and the "Oracle DBA" connection type with its XML query definition. It then adds a
 * URL format helper and finally initializes the navigator manager. The nested
 * NavigatorFormatHelper splits "sqldev.dbanav" URLs into connection, catalog, schema, type and
 * name from the path, plus child type and name from the fragment, caching each split per URL.
 */
package oracle.dbtools.raptor.dba.navigator;

import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

import oracle.dbtools.raptor.controls.display.DisplayRegistry;
import oracle.dbtools.raptor.dba.navigator.displays.UndoDisplay;
import oracle.dbtools.raptor.dba.navigator.editors.DbControlEditorAddin;
import oracle.dbtools.raptor.dba.navigator.net.DBARecognizer;
import oracle.dbtools.raptor.dba.navigator.net.DBAURLStreamHandlerFactory;
import oracle.dbtools.raptor.dba.navigator.net.DbControlUrlFileSystemHelper;
import oracle.dbtools.raptor.dba.navigator.net.DbControlUrlStreamHandler;
import oracle.dbtools.raptor.dba.navigator.xml.ConnectionTypeDetailsImpl;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.ObjectFactoryRegistry;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.xml.ConnectionType;
import oracle.dbtools.raptor.navigator.xml.NavigatorHook;
import oracle.dbtools.raptor.navigator.xml.QueryFactory;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Addin;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Recognizer;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.db.DBException;
import oracle.javatools.util.ModelUtil;

public class DbaNavigatorAddin implements Addin
{
    static final Logger LOGGER = Logger.getLogger(DbaNavigatorAddin.class.getName());

    /**
     * Used both as the registry ID and as the URL protocol; DbaFilter looks up its factory under
     * the same string.
     */
    public static final String FACTORY_ID = "sqldev.dbanav";

    @Override
    public void initialize()
    {
        // URL related
        URLFileSystem.addURLStreamHandlerFactory(new DbControlUrlStreamHandler());
        
        URLFileSystem.registerHelper("sqldev.dbacontrol", new DbControlUrlFileSystemHelper());
        // the navigator's own URLs (drill links make them) and the nodes opened from them
        URLFileSystem.addURLStreamHandlerFactory(new DBAURLStreamHandlerFactory());
        Recognizer.registerLowPriorityRecognizer(new DBARecognizer());

        EditorManager.getEditorManager().registerDynamic(new DbControlEditorAddin());
        DisplayRegistry.registerDisplay("Undo", UndoDisplay.class, null, false, true);

        XMLBasedObjectAction.registerPackage("oracle.dbtools.raptor.dba.navigator.actions");
        ViewerAddin.registerPackage("oracle.dbtools.raptor.dba.navigator.viewers");

        // The same registry DbaFilter.getFactory reads from.
        ObjectFactoryRegistry of = ObjectFactoryRegistry.getRegistry(FACTORY_ID);
        of.registerRecognizer(new DbaConnectionRecognizer());
        // The folders of the connection type the recognizer gives.
        NavigatorHook.registerConnectionType(new ConnectionType("Oracle DBA", null, new ConnectionTypeDetailsImpl()));
        // The shared name "Oracle DBA" ties the connection type above to the query definition
        // loaded from DbaNavigator.xml beside this class.
        QueryFactory.registerDefinition("Oracle DBA", DbaNavigatorAddin.class.getResource("DbaNavigator.xml"));

        DBURLFormatHelper.registerFormatHelper(FACTORY_ID, new NavigatorFormatHelper());

        // The context menu listener is added before the manager is initialized.
        NavigatorManager nm = DbaNavigatorManager.getInstance();
        nm.addContextMenuListener(DbaContextMenuListener.getInstance(), null);
        nm.initialize();

    }

    private static class NavigatorFormatHelper extends DBURLFormatHelper
    {
        /**
         * Indexes into the parsed parts array: the first five come from the slash-separated path,
         * and the last two can be replaced from the URL fragment.
         */
        static private int CNAME_PART = 0;
        static private int CATALOG_PART = 1;
        static private int SCHEMA_PART = 2;
        static private int BASETYPE_PART = 3;
        static private int NAME_PART = 4;
        static private int CHILDTYPE_PART = 5;
        static private int CHILDNAME_PART = 6;

        /**
         * Split parts per URL; WeakHashMap drops an entry once its URL key is no longer strongly
         * referenced elsewhere.
         */
        static private Map<URL, String[]> s_parsedURLs = new WeakHashMap<URL, String[]>();

        private NavigatorFormatHelper()
        {
            super(FACTORY_ID);
        }

        /**
         * The asserts only run with assertions enabled; getPart returns null by itself for a null
         * or foreign URL.
         */
        protected String getConnectionNameImpl(URL url)
        {
            assert url != null;
            assert FACTORY_ID.equals(url.getProtocol());
            return getPart(url, CNAME_PART);
        }

        protected String getCatalogImpl(URL url)
        {
            assert url != null;
            assert FACTORY_ID.equals(url.getProtocol());
            return getPart(url, CATALOG_PART);
        }

        protected String getSchemaImpl(URL url)
        {
            assert url != null;
            assert FACTORY_ID.equals(url.getProtocol());
            return getPart(url, SCHEMA_PART);
        }

        protected String getBaseTypeImpl(URL url)
        {
            assert url != null;
            assert FACTORY_ID.equals(url.getProtocol());
            return getPart(url, BASETYPE_PART);
        }

        protected String getNameImpl(URL url)
        {
            assert url != null;
            assert FACTORY_ID.equals(url.getProtocol());
            return getPart(url, NAME_PART);
        }

        /**
         * @return The Navigator tree icon for the url
         */
        protected Icon getIconImpl(final URL url)
        {
            Icon r = null;
            try
            {
                // Resolves the factory for the URL's connection and asks for the descriptor of its
                // base type. With no descriptor or on a DBException the icon stays null; the
                // exception is logged as a warning, with its first stack frame as the message.
                final String cname = getConnectionNameImpl(url);
                ObjectFactory of = ObjectFactory.getFactory(cname, Connections.getInstance().getConnection(cname));
                DatabaseObject dao = of.getObjectDescriptor(getBaseTypeImpl(url));
                if (dao != null)
                {
                    r = dao.getIcon();
                }
            }
            catch (DBException dbe)
            {
                Logger.getLogger(getClass().getName()).log(Level.WARNING, dbe.getStackTrace()[0].toString(), dbe);
            }
            return r;
        }

        protected String getChildTypeImpl(URL url)
        {
            assert url != null;
            assert FACTORY_ID.equals(url.getProtocol());
            return getPart(url, CHILDTYPE_PART);
        }

        protected String getChildNameImpl(URL url)
        {
            assert url != null;
            assert FACTORY_ID.equals(url.getProtocol());
            return getPart(url, CHILDNAME_PART);
        }

        private String getPart(URL url, int pIndex)
        {
            // Null or foreign-protocol URLs return null before the cache is touched.
            if ((url == null) || !FACTORY_ID.equals(url.getProtocol()))
            {
                return null;
            }
            String[] parts = s_parsedURLs.get(url);
            if (parts == null)
            {
                // Seven slots, one per part index, all null until filled.
                parts = new String[CHILDNAME_PART + 1];
                String path = URLFileSystem.getPath(url);

                // Splits on '/' at most seven times. For example, a path of "c/x/s/TABLE/EMP"
                // fills slots 0 to 4 and then breaks on the last segment. A trailing slash leaves
                // an empty part, and anything past the seventh segment is dropped.
                for (int i = 0; i < parts.length; i++)
                {
                    int part = path.indexOf('/');
                    if (part < 0)
                    {
                        parts[i] = decode(path);
                        break;
                    }
                    parts[i] = decode(path.substring(0, part));
                    path = path.substring(part + 1);
                }

                // A fragment overrides the child slots: "#INDEX/EMP_PK" gives child type INDEX and
                // child name EMP_PK, while "#INDEX" sets only the child type.
                final String reference = url.getRef();
                if(ModelUtil.hasLength(reference))
                {
                    int part = reference.indexOf('/');
                    if(part >= 0)
                    {
                        parts[CHILDTYPE_PART] = decode(reference.substring(0, part));
                        parts[CHILDNAME_PART] = decode(reference.substring(part + 1));
                    }
                    else
                    {
                        parts[CHILDTYPE_PART] = decode(reference);
                    }
                }

                // Later calls with an equal URL reuse this array, so each URL is parsed once while
                // its entry lives.
                s_parsedURLs.put(url, parts);
            }

            String r = parts[pIndex];
            // Empty parts come back as null, so callers see missing and empty parts alike.
            if (!ModelUtil.hasLength(r))
            {
                r = null;
            }
            return r;
        }

    }
}
