package oracle.dbtools.raptor.navigator.xml;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DBSchema;
import oracle.dbtools.raptor.navigator.model.DBSchemas;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.ide.model.Element;
import oracle.xml.parser.v2.XMLNode;

/**
 * The schemas element of a navigator definition: the label and icon of the list of schemas (Other
 * Users), the query listing them (rows with a SCHEMA column) and how each schema is shown.
 */
class XmlSchemasImpl implements DBSchemas
{
  private final String m_type;
  private final String m_label;
  private final Icon m_icon;
  private final XmlQueries m_queries;
  private final DBSchema m_schema;

  XmlSchemasImpl(NavigatorDescriptor descr, XMLNode node)
  {
    // The schemas element is labelled "SCHEMAS" unless it names a label; a null schema child gives
    // the plain default schema, labelled "SCHEMA".
    this("SCHEMAS", descr, node, new XmlSchemaImpl("SCHEMA", descr, (XMLNode) XMLHelper.getChildNode(node, "schema")));
  }

  XmlSchemasImpl(String type, NavigatorDescriptor descr, XMLNode node, DBSchema schema)
  {
    m_type = type;
    String label = XmlNavigatorUtils.getLabel(node, descr);
    // A schemas element without a label shows its type instead.
    m_label = label != null ? label : type;
    m_icon = XmlNavigatorUtils.getIcon(node, descr);
    // The queries are read once, here, from this same element.
    m_queries = new XmlQueries(node);
    m_schema = schema;
  }

  XmlQueries getQueries()
  {
    return m_queries;
  }

  public DBSchema getDBSchema()
  {
    return m_schema;
  }

  public String getType()
  {
    return m_type;
  }

  public String getLabel()
  {
    return m_label;
  }

  public Icon getIcon()
  {
    return m_icon;
  }

  public Class<? extends Element> getImplementationClass()
  {
    return null;
  }
}
