package oracle.dbtools.raptor.navigator.xml;

import oracle.xml.parser.v2.XMLNode;

/**
 * How one catalog of a connection is shown.
 */
class XmlCatalogImpl extends XmlSchemaImpl
{
  XmlCatalogImpl(NavigatorDescriptor descr, XMLNode node)
  {
    // Described like a schema, but with the type CATALOG.
    super("CATALOG", descr, node);
  }
}
