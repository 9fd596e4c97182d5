package oracle.dbtools.raptor.controls.display;

import com.sleepycat.je.Transaction;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.utils.XLIFFHelper;
import oracle.javatools.util.Version;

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
    private final Map<String, Object> _extValues = new HashMap<String, Object>();
    private final List<Query> _queries = new ArrayList<Query>();
    private final List<DisplayModel> _children = new ArrayList<DisplayModel>();
    private Connection _connection;

    public DisplayModel() {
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
            dm._extValues.put(attribute.getNodeName().toUpperCase(), attribute.getNodeValue());
        }
        dm._style = (String)dm._extValues.get("STYLE"); //$NON-NLS-1$
        NodeList children = display.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if ("name".equals(child.getNodeName())) { //$NON-NLS-1$
                String name = child.getTextContent().trim();
                dm._name = xliff != null ? xliff.getTranslation(name) : name;
            } else if ("query".equals(child.getNodeName())) { //$NON-NLS-1$
                dm._queries.add(Query.getQuery(child, xliff, txn));
            } else if ("display".equals(child.getNodeName())) { //$NON-NLS-1$
                dm._children.add(getDisplayModel(child, xliff, txn));
            }
        }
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
        return _extValues;
    }

    public void addQuery(Query query) {
        _queries.add(query);
    }

    /**
     * @return the first query whose database versions take in the connection's (any, without a
     *         connection), or null
     */
    public Query getQuery() {
        Version version = getDatabaseVersion();
        for (Query query : _queries) {
            if (DBUtil.checkVersion(version, query.getMaxversion(), query.getMinversion())) {
                return query;
            }
        }
        return null;
    }

    private Version getDatabaseVersion() {
        if (_connection == null) {
            return null;
        }
        try {
            DatabaseMetaData md = _connection.getMetaData();
            return new Version(md.getDatabaseMajorVersion() + "." + md.getDatabaseMinorVersion()); //$NON-NLS-1$
        } catch (SQLException e) {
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
}
