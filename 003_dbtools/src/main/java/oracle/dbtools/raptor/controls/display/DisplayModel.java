package oracle.dbtools.raptor.controls.display;

import com.sleepycat.je.Transaction;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.export.pdf.PDFConfig;
import oracle.dbtools.raptor.format.PDFFormatOptions;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.XLIFFHelper;
import oracle.javatools.db.DBException;
import oracle.javatools.util.Version;
import oracle.xml.parser.v2.DOMParser;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One display (a report or an object viewer's tab): its name, style, queries and the displays under
 * it, read from a display element of XML such as
 * {@code <display style="Table" type=""><name>..</name><query><sql>..</sql></query><display>..</display></display>}.
 * The element's attributes are kept as its extended values, under their names in upper case.
 */
public class DisplayModel {

    private String _name;
    private String _style;
    private String _description;
    private String _toolTip;
    private String _id;
    private String _path;
    private String _connName;
    private DisplayModel _parent;
    /**
     * Not final, since setExtValues replaces the whole map.
     */
    private Map<String, Object> _extValues = new HashMap<String, Object>();
    private final Map<String, String> _extAttributes = new HashMap<String, String>();
    private final Map<String, Object> _queriesBindMap = new HashMap<String, Object>();
    private List<Query> _queries = new ArrayList<Query>();
    private List<DisplayModel> _children = new ArrayList<DisplayModel>();
    private List<ObjectAction> _actions = new ArrayList<ObjectAction>();
    private PDFFormatOptions _pdfFormatOptions;
    private Connection _connection;

    public DisplayModel() {
    }

    /**
     * @param enable "true" when the display is to be shown; kept as the ENABLE value
     */
    public DisplayModel(String name, String description, String enable, String toolTip) {
        _name = name;
        _description = description;
        _toolTip = toolTip;
        // Kept as a string, so toXML writes it back as an ENABLE attribute.
        _extValues.put("ENABLE", enable); //$NON-NLS-1$
    }

    /**
     * @param display the display element
     * @param xliff the translations of the display's texts, or null
     * @param txn the transaction the queries are stored in, or null
     */
    public static DisplayModel getDisplayModel(Node display, XLIFFHelper xliff, Transaction txn) {
        DisplayModel dm = new DisplayModel();
        NamedNodeMap attributes = display.getAttributes();
        for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            // Kept twice: upper-cased for lookups, and under the name as written so toXML can
            // write it back. For example connType is stored as CONNTYPE and as connType.
            dm._extValues.put(attribute.getNodeName().toUpperCase(), attribute.getNodeValue());
            dm._extAttributes.put(attribute.getNodeName(), attribute.getNodeValue());
        }
        // Read from the upper-cased values, so the attribute's case does not matter. Absent
        // attributes leave the style and id null.
        dm._style = (String)dm._extValues.get("STYLE"); //$NON-NLS-1$
        dm._id = (String)dm._extValues.get("ID"); //$NON-NLS-1$
        NodeList children = display.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if ("name".equals(child.getNodeName())) { //$NON-NLS-1$
                // Trimmed before the translation is looked up, so surrounding whitespace does not
                // affect the lookup.
                String name = child.getTextContent().trim();
                dm._name = xliff != null ? xliff.getTranslation(name) : name;
            } else if ("description".equals(child.getNodeName())) { //$NON-NLS-1$
                String text = child.getTextContent().trim();
                dm._description = xliff != null ? xliff.getTranslation(text) : text;
            } else if ("tooltip".equals(child.getNodeName())) { //$NON-NLS-1$
                String text = child.getTextContent().trim();
                dm._toolTip = xliff != null ? xliff.getTranslation(text) : text;
            } else if ("query".equals(child.getNodeName())) { //$NON-NLS-1$
                // Queries stay in document order; getQuery returns the first that matches.
                dm._queries.add(Query.getQuery(child, xliff, txn));
            } else if ("display".equals(child.getNodeName())) { //$NON-NLS-1$
                // Each nested display is read the same way and is cached as well.
                dm._children.add(getDisplayModel(child, xliff, txn));
            } else if ("item".equals(child.getNodeName())) { //$NON-NLS-1$
                ObjectAction action = new ObjectAction();
                action.setClassName(((Element)child).getAttribute("className")); //$NON-NLS-1$
                // Only title and args are read; other children of item are skipped.
                for (Node n = child.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if ("title".equals(n.getNodeName())) { //$NON-NLS-1$
                        action.setTitle(n.getTextContent());
                    } else if ("args".equals(n.getNodeName())) { //$NON-NLS-1$
                        action.setClassArgs(n.getTextContent());
                    }
                }
                dm._actions.add(action);
            } else if ("pdf".equals(child.getNodeName())) { //$NON-NLS-1$
                Map<String, String> values = new HashMap<String, String>();
                for (Node n = child.getFirstChild(); n != null; n = n.getNextSibling()) {
                    // Only elements are read, so whitespace text between them is skipped.
                    if (n instanceof Element) {
                        values.put(n.getNodeName(), n.getTextContent());
                    }
                }
                dm._pdfFormatOptions = PDFConfig.fromMap(values);
            }
        }
        // This runs for every nested display, and again for each clone.
        DisplayModelCache.putDisplayModel(dm); // the drills that name its ID find it
        return dm;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    /**
     * @return how the display shows its rows, e.g. Table, Chart, code
     */
    public String getStyle() {
        return _style;
    }

    public void setStyle(String style) {
        _style = style;
    }

    /**
     * @return the display's further settings, by name; the map itself
     */
    public Map<String, Object> getExtValues() {
        // The live map; toXML writes its string entries as attributes.
        return _extValues;
    }

    public void setExtValues(Map<String, Object> extValues) {
        _extValues = extValues;
    }

    /**
     * @return the display element's attributes under their own names, e.g. connType, requiredLic
     */
    public Map<String, String> getExtAttributes() {
        return _extAttributes;
    }

    public String getDescription() {
        return _description;
    }

    public String getToolTip() {
        return _toolTip;
    }

    public String getID() {
        return _id;
    }

    public void setID(String id) {
        _id = id;
    }

    /**
     * @param path where the display is stored, e.g. the path of its report's URL
     */
    public void setPath(String path) {
        _path = path;
    }

    public String getPath() {
        return _path;
    }

    /**
     * @param connName the connection the display's queries run on; the connection itself is looked
     *        up when asked for
     */
    public void setConnName(String connName) {
        _connName = connName;
    }

    public String getConnName() {
        return _connName;
    }

    /**
     * @return the connection set, else the named connection's, else null
     */
    public Connection getConnection() {
        // A connection set with setConnection wins. The named one is looked up on every call and
        // not kept.
        if (_connection == null && _connName != null) {
            try {
                return Connections.getInstance().getConnection(_connName);
            } catch (DBException e) {
                return null;
            }
        }
        return _connection;
    }

    /**
     * @return the display this one was drilled to from, or null
     */
    public DisplayModel getParent() {
        return _parent;
    }

    public void setParent(DisplayModel parent) {
        _parent = parent;
    }

    /**
     * @param binds the values the queries' binds take, by name; they replace those set before
     */
    public void setQueriesBindMap(Map<String, ?> binds) {
        // Copies the entries; null leaves the map empty.
        _queriesBindMap.clear();
        if (binds != null) {
            _queriesBindMap.putAll(binds);
        }
    }

    public Map<String, Object> getQueriesBindMap() {
        return _queriesBindMap;
    }

    public void setQueries(List<Query> queries) {
        // Null becomes an empty list, so the loops here never meet null; setActions and
        // setChildren do the same.
        _queries = queries != null ? queries : new ArrayList<Query>();
    }

    public List<ObjectAction> getActions() {
        return _actions;
    }

    public void setActions(List<ObjectAction> actions) {
        _actions = actions != null ? actions : new ArrayList<ObjectAction>();
    }

    public PDFFormatOptions getPDFFormatOptions() {
        return _pdfFormatOptions;
    }

    public void setPDFFormatOptions(PDFFormatOptions options) {
        _pdfFormatOptions = options;
    }

    public void addQuery(Query query) {
        _queries.add(query);
    }

    /**
     * @return the first query whose database versions take in the connection's (any, without a
     *         connection), or null
     */
    public Query getQuery() {
        return getQuery(getConnection());
    }

    /**
     * @return the first query whose database versions take in the connection's, or null
     */
    public Query getQuery(Connection conn) {
        Version version = getDatabaseVersion(conn);
        for (Query query : _queries) {
            // The first match wins, so the order of the queries decides.
            if (DBUtil.checkVersion(version, query.getMaxversion(), query.getMinversion())) {
                return query;
            }
        }
        return null;
    }

    private static Version getDatabaseVersion(Connection conn) {
        if (conn == null) {
            return null;
        }
        try {
            DatabaseMetaData md = conn.getMetaData();
            // Built from the JDBC metadata as major.minor: 19 and 3 give 19.3.
            return new Version(md.getDatabaseMajorVersion() + "." + md.getDatabaseMinorVersion()); //$NON-NLS-1$
        } catch (SQLException e) {
            // Null when there is no connection or the metadata cannot be read.
            return null;
        }
    }

    /**
     * @param conn the connection the display's queries are to run on
     */
    public void setConnection(Connection conn) {
        _connection = conn;
    }

    public boolean hasChildren() {
        return !_children.isEmpty();
    }

    public List<DisplayModel> getChildren() {
        return _children;
    }

    public void setChildren(List<DisplayModel> children) {
        _children = children != null ? children : new ArrayList<DisplayModel>();
    }

    /**
     * Appends the display as a display element that getDisplayModel reads back: its attributes
     * (style, id, the element's own attributes and the further settings set since), name,
     * description, tooltip, queries, drill-down actions (item), PDF settings (pdf) and the displays
     * under it.
     */
    public StringBuffer toXML(StringBuffer xml, int indent) {
        // One tab per level: indent 2 gives two tabs, and nested displays go one level deeper.
        StringBuilder indentString = new StringBuilder();
        for (int i = 0; i < indent; i++) {
            indentString.append('\t');
        }
        xml.append(indentString).append("<display"); //$NON-NLS-1$
        // Keeps insertion order, so style and id are written first.
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        if (_style != null) {
            attributes.put("style", _style); //$NON-NLS-1$
        }
        if (_id != null) {
            attributes.put("id", _id); //$NON-NLS-1$
        }
        for (Map.Entry<String, String> e : _extAttributes.entrySet()) {
            // The check ignores case, so an upper-cased STYLE or ID in the values is not written a
            // second time.
            if (!hasAttribute(attributes, e.getKey()) && e.getValue() != null) {
                attributes.put(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, Object> e : _extValues.entrySet()) {
            // Only string values can be written; other entries are dropped.
            if (!hasAttribute(attributes, e.getKey()) && e.getValue() instanceof String) {
                attributes.put(e.getKey(), (String)e.getValue());
            }
        }
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            // Each value is escaped, so a<"b" is written as a&lt;&quot;b&quot;.
            xml.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue())).append('"'); //$NON-NLS-1$
        }
        xml.append(">\n"); //$NON-NLS-1$
        // Name, description and tooltip are put in CDATA so their markup needs no escaping. A null
        // description or tooltip is written as empty.
        xml.append(indentString).append("\t<name><![CDATA[").append(_name).append("]]></name>\n"); //$NON-NLS-1$ //$NON-NLS-2$
        xml.append(indentString).append("\t<description><![CDATA[").append(_description != null ? _description : "").append("]]></description>\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        xml.append(indentString).append("\t<tooltip><![CDATA[").append(_toolTip != null ? _toolTip : "").append("]]></tooltip>\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        for (Query query : _queries) {
            xml.append(query.toXML(indent + 1));
        }
        for (ObjectAction action : _actions) {
            // String.valueOf keeps escape from being handed null.
            xml.append(indentString).append("\t<item className=\"").append(escape(String.valueOf(action.getClassName()))).append("\"><title><![CDATA[") //$NON-NLS-1$ //$NON-NLS-2$
               .append(action.getTitle()).append("]]></title><args><![CDATA[").append(action.getClassArgs()).append("]]></args></item>\n"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (_pdfFormatOptions != null) {
            xml.append(indentString).append("\t<pdf>"); //$NON-NLS-1$
            // Written with the keys PDFConfig.toMap gives, which getDisplayModel hands back to
            // PDFConfig.fromMap.
            for (Map.Entry<String, String> e : PDFConfig.toMap(_pdfFormatOptions).entrySet()) {
                xml.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></").append(e.getKey()).append('>'); //$NON-NLS-1$ //$NON-NLS-2$
            }
            xml.append("</pdf>\n"); //$NON-NLS-1$
        }
        for (DisplayModel child : _children) {
            child.toXML(xml, indent + 1);
        }
        xml.append(indentString).append("</display>\n"); //$NON-NLS-1$
        return xml;
    }

    private static boolean hasAttribute(Map<String, String> attributes, String name) {
        for (String key : attributes.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private static String escape(String value) {
        // & must be replaced first; otherwise the & of the entities added afterwards would be
        // escaped again.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
    }

    /**
     * A copy made from the display's XML, so it shares no query or child with this one; the
     * connection name goes along.
     */
    @Override
    public DisplayModel clone() {
        try {
            DOMParser parser = new DOMParser();
            // Whitespace between elements is dropped; getDisplayModel skips it either way.
            parser.setPreserveWhitespace(false);
            parser.parse(new StringReader(toXML(new StringBuffer(), 0).toString()));
            // Parsed without translations, so texts stay as they were written, and without a
            // transaction.
            DisplayModel copy = getDisplayModel(parser.getDocument().getDocumentElement(), null, null);
            // toXML does not write the connection name, so it is copied here. The connection,
            // parent, path and query binds are not copied.
            copy._connName = _connName;
            // The same options object, not a copy.
            copy._pdfFormatOptions = _pdfFormatOptions;
            // Replaces the actions read back from XML with a new list holding the same action
            // objects.
            copy._actions = new ArrayList<ObjectAction>(_actions);
            return copy;
        } catch (Exception e) {
            // A display whose XML cannot be parsed back fails here instead of returning null.
            throw new IllegalStateException(e);
        }
    }
}
