package oracle.dbtools.raptor.datatypes.xml;

import java.io.InputStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.dbtools.raptor.datatypes.DataTypeException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The queries the data types run, read by name from queries.xml beside this class.
 */
public class XMLUtil {

    private static Map<String, String> queries;

    /**
     * This parses queries.xml once, on first use. The map is stored only after a full parse, so a
     * failed parse leaves queries null and the next call tries again.
     */
    private static synchronized Map<String, String> getQueries() {
        if (queries == null) {
            Map<String, String> map = new HashMap<String, String>();
            try (InputStream in = XMLUtil.class.getResourceAsStream("queries.xml")) { //$NON-NLS-1$
                NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("query"); //$NON-NLS-1$
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element query = (Element)nodes.item(i);
                    // A later query with the same name replaces an earlier one. Surrounding
                    // whitespace is trimmed from the text.
                    map.put(query.getAttribute("name"), query.getTextContent().trim()); //$NON-NLS-1$
                }
            } catch (Exception e) {
                throw new DataTypeException(e);
            }
            queries = map;
        }
        return queries;
    }

    /**
     * @param conn the connection the query will run on
     * @param name the query name
     * @return the query text, or {@code null} if no query has that name
     */
    public static String getQuery(Connection conn, String name) {
        return getQueries().get(name);
    }
}
