package oracle.dbtools.raptor.navigator.xml;

import java.net.URL;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.javatools.icons.OracleIcons;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Element;

/**
 * Reads the parts of the navigator definitions: attributes, labels and icons named by resource keys.
 */
public class XmlNavigatorUtils
{
  private XmlNavigatorUtils()
  {
  }

  /**
   * @param ns the namespace of the attribute; "" or null for none
   * @return the attribute's value, or null when it is not given
   */
  public static String getAttributeValue(String ns, String name, XMLNode node)
  {
    // Without a namespace, the lookup goes through XMLHelper by plain name.
    if (ns == null || ns.length() == 0)
      return XMLHelper.getAttributeNode(node, name);
    // Namespaced attributes are read only from DOM elements; any other node gives null.
    if (node instanceof Element && ((Element) node).hasAttributeNS(ns, name))
      return ((Element) node).getAttributeNS(ns, name);
    return null;
  }

  /**
   * The icon the key names: the key's text is a resource path (e.g. /oracle/.../table.png) or
   * the name of one of the host's icons; null when neither is found.
   */
  public static Icon getIcon(String key, ResourceProvider provider)
  {
    if (key == null)
      return null;
    // Without a provider, the key itself is taken as the path.
    String path = provider != null ? provider.getResource(key) : key;
    // Class.getResource resolves a path not starting with / against this class's package.
    URL url = XmlNavigatorUtils.class.getResource(path);
    if (url != null)
      return new ImageIcon(url);
    // The text is then tried as the name of one of the host's icons.
    return OracleIcons.getIcon(path);
  }

  /**
   * The text of the element's label child: the resource key of its RSKEY attribute, else the
   * label's own text; null when there is no label.
   */
  static String getLabel(XMLNode node, ResourceProvider provider)
  {
    XMLNode label = (XMLNode) XMLHelper.getChildNode(node, "label");
    if (label == null)
      return null;
    String key = getAttributeValue("", "RSKEY", label);
    // provider must not be null when RSKEY is given. A key the bundle lacks yields the key itself.
    return key != null ? provider.getResource(key) : label.getTextContent().trim();
  }

  /**
   * The icon of the element's icon child, named by its RSKEY attribute; null when there is none.
   */
  static Icon getIcon(XMLNode node, ResourceProvider provider)
  {
    XMLNode icon = (XMLNode) XMLHelper.getChildNode(node, "icon");
    // An icon element without RSKEY gives null.
    return icon != null ? getIcon(getAttributeValue("", "RSKEY", icon), provider) : null;
  }

  /**
   * Runs a navigator query on the item's connection, bound with the connection's bind values and
   * the item's properties (:SCHEMA, :NAME ...).
   *
   * @return one map of column name to value a row
   */
  static List<Map<String, ?>> runQuery(Query query, DBItemInstance item) throws AbortException
  {
    ObjectFactory factory = item.getObjectFactory();
    Connection conn = factory.getConnection();
    // With no open connection, the listing aborts under the connection's name instead of running.
    if (conn == null)
      throw new AbortException(factory.getConnectionName());
    Map<String, Object> binds = factory.getGlobalBindMap();
    // Item properties are put after the connection's bind values, so a property overrides a bind
    // of the same name.
    for (String key : item.getPropertyKeys())
      binds.put(key, item.getProperty(key));
    return DBUtil.getInstance(conn).executeReturnList(query.getSql(), binds);
  }
}
