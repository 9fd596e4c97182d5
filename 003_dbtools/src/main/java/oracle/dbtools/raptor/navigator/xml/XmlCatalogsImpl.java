package oracle.dbtools.raptor.navigator.xml;

import oracle.dbtools.raptor.navigator.model.Catalogs;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.xml.parser.v2.XMLNode;

/**
 * The catalogs element of a navigator definition: the query listing a connection's catalogs (rows
 * with a CATALOG column) and how each catalog is shown.
 */
class XmlCatalogsImpl extends XmlSchemasImpl implements Catalogs
{
  XmlCatalogsImpl(NavigatorDescriptor descr, XMLNode node)
  {
    // The catalog child is read once, here, and describes every catalog this element lists.
    super("CATALOGS", descr, node, new XmlCatalogImpl(descr, (XMLNode) XMLHelper.getChildNode(node, "catalog")));
  }
}
