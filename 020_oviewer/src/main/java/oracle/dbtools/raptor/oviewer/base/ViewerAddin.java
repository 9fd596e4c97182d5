package oracle.dbtools.raptor.oviewer.base;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oracle.dbtools.raptor.controls.display.DisplayModel;
import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.navigator.xml.QueryFactory;
import oracle.dbtools.raptor.oviewer.table.DDLViewer;
import oracle.dbtools.raptor.oviewer.table.GridDataEditor;
import oracle.dbtools.raptor.oviewer.xmleditor.XMLBasedEditor;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.FileUtils;
import oracle.dbtools.util.Logger;
import oracle.ide.Addin;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.util.MenuSpec;
import oracle.xml.parser.v2.DOMParser;

/**
 * The object viewer addin. Viewer definitions are XML files in registered packages: each
 * &lt;display objectType="TABLE" connType="Oracle"&gt; element is one tab for objects of that
 * type, read into a DisplayModel and shown by XMLBasedEditor. The addin also registers the data
 * and SQL tabs, starts the navigator selection listener and adds the connection's HTML export.
 */
public class ViewerAddin implements Addin {
    /**
     * Packages already read, guarded by their own lock.
     */
    private static final List<String> s_packages = new ArrayList<String>();
    /**
     * Display definitions by DBObject key, e.g. "Oracle#TABLE", in file order.
     */
    private static final Map<String, List<Element>> s_displays = new HashMap<String, List<Element>>();

    public void initialize() {
        registerPackage("oracle.dbtools.raptor.oviewer.xml"); //$NON-NLS-1$
        EditorManager em = EditorManager.getEditorManager();
        em.registerDynamic(new ViewerEditorAddin(Messages.getString("ViewerAddin.0"), XMLBasedEditor.class, 1.0f) { //$NON-NLS-1$
            protected boolean canView(DBObject dbObject) {
                // The XML tab appears only when at least one display definition exists for the
                // object's key.
                return !getDisplays(dbObject).isEmpty();
            }
        });
        em.registerDynamic(new ViewerEditorAddin(Messages.getString("ViewerAddin.1"), GridDataEditor.class, 0.8f) { //$NON-NLS-1$
            protected boolean canView(DBObject dbObject) {
                // The data tab is offered only for Oracle tables and views.
                return dbObject.isOracle() && ("TABLE".equals(dbObject.getObjectType()) || "VIEW".equals(dbObject.getObjectType())); //$NON-NLS-1$ //$NON-NLS-2$
            }
        });
        em.registerDynamic(new ViewerEditorAddin(Messages.getString("ViewerAddin.2"), DDLViewer.class, 0.5f) { //$NON-NLS-1$
            protected boolean canView(DBObject dbObject) {
                // The DDL tab needs only an Oracle object with a name.
                return dbObject.isOracle() && dbObject.getObjectName() != null;
            }
        });
        NavSelectionListener.initialize();
        // links in result grids open their objects in the viewer
        ResultSetTable.setDrillDown(NavSelectionListener.getInstance());
        DBDocController.install();
    }

    /**
     * Reads the viewer definitions of every XML file in the package, and registers a navigator
     * definition file among them that names its connection type (connType) for that type; a
     * package is read once.
     */
    public static void registerPackage(String pkg) {
        // Checking and adding under one lock keeps two callers from reading the same package; the
        // parsing runs outside the lock.
        synchronized (s_packages) {
            if (s_packages.contains(pkg)) {
                return;
            }
            s_packages.add(pkg);
        }
        // Only files ending in .xml are read.
        for (URL url : FileUtils.getFilesInPackage(pkg, ".xml")) { //$NON-NLS-1$
            try (InputStream in = url.openStream()) {
                // the XML parser's DOM, whose nodes the query's columns are read from
                DOMParser parser = new DOMParser();
                parser.parse(in);
                Element root = parser.getDocument().getDocumentElement();
                // A navigator file that names a connType is handed to QueryFactory as a whole; its
                // display and query elements are not read here.
                if ("navigator".equals(root.getTagName()) && root.getAttribute("connType").length() > 0) { //$NON-NLS-1$ //$NON-NLS-2$
                    QueryFactory.registerDefinition(root.getAttribute("connType"), url); //$NON-NLS-1$
                    continue;
                }
                NodeList displays = root.getElementsByTagName("display"); //$NON-NLS-1$
                for (int i = 0; i < displays.getLength(); i++) {
                    Element display = (Element) displays.item(i);
                    String objectType = display.getAttribute("objectType"); //$NON-NLS-1$
                    // A display without objectType is skipped, and one without connType counts as
                    // Oracle.
                    if (objectType.length() == 0) {
                        continue;
                    }
                    String connType = display.getAttribute("connType"); //$NON-NLS-1$
                    String key = DBObject.getKey(connType.length() > 0 ? connType : "Oracle", objectType); //$NON-NLS-1$
                    // Guarded because getDisplays may read the map while another package is still
                    // being registered.
                    synchronized (s_displays) {
                        List<Element> list = s_displays.get(key);
                        if (list == null) {
                            list = new ArrayList<Element>();
                            s_displays.put(key, list);
                        }
                        list.add(display);
                    }
                }
                // a query with an id is a shared one, found by that id from the start (QueryCache)
                NodeList queries = root.getElementsByTagName("query"); //$NON-NLS-1$
                for (int i = 0; i < queries.getLength(); i++) {
                    if (((Element) queries.item(i)).getAttribute("id").length() > 0) { //$NON-NLS-1$
                        Query.getQuery(queries.item(i));
                    }
                }
            } catch (Exception e) {
                // A file that fails is logged and the rest of the package is still read; any
                // displays it added before failing stay registered.
                Logger.warn(ViewerAddin.class, url + ": " + e.getMessage()); //$NON-NLS-1$
            }
        }
    }

    /**
     * The display models of the object's type, read anew on each call, so the caller may change
     * them.
     */
    public List<DisplayModel> getModels(DBObject dbObject) {
        List<DisplayModel> ret = new ArrayList<DisplayModel>();
        for (Element display : getDisplays(dbObject)) {
            ret.add(DisplayModel.getDisplayModel(display, null, null));
        }
        return ret;
    }

    private static List<Element> getDisplays(DBObject dbObject) {
        synchronized (s_displays) {
            List<Element> list = s_displays.get(dbObject.getKey());
            // Returns a copy, so callers iterate without holding the lock and cannot change the
            // registry; an unknown key gives an empty list.
            return list != null ? new ArrayList<Element>(list) : new ArrayList<Element>();
        }
    }

    /**
     * An editor tab for viewer nodes whose object the subclass can view.
     */
    private abstract static class ViewerEditorAddin extends EditorAddin {
        private final String _label;
        private final Class _editorClass;
        private final float _weight;

        ViewerEditorAddin(String label, Class editorClass, float weight) {
            _label = label;
            _editorClass = editorClass;
            _weight = weight;
        }

        protected abstract boolean canView(DBObject dbObject);

        /**
         * Returns a weight only for viewer nodes whose object canView accepts, and NaN for every
         * other element.
         */
        public float getEditorWeight(oracle.ide.model.Element element) {
            if (element instanceof ViewerNode) {
                DBObject dbObject = ((ViewerNode) element).getDBObject();
                if (dbObject != null && canView(dbObject)) {
                    return _weight;
                }
            }
            return Float.NaN;
        }

        public Class getEditorClass() {
            return _editorClass;
        }

        public MenuSpec getMenuSpecification() {
            return new MenuSpec(_label, null, null);
        }
    }
}
