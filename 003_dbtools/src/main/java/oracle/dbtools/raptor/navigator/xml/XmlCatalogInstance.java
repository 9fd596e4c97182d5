package oracle.dbtools.raptor.navigator.xml;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;

/**
 * One catalog of a connection; its schemas are listed through the connection's schemas.
 */
class XmlCatalogInstance extends AbstractChildInstance implements DBCatalogInstance
{
  XmlCatalogInstance(ObjectFactory factory, XmlCatalogImpl descr)
  {
    super(factory);
    // The descriptor says how a catalog is shown; XmlCatalogsImpl builds one from its catalog
    // child.
    setDescriptor(descr);
  }
}
