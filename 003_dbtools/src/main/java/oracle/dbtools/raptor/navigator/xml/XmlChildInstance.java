package oracle.dbtools.raptor.navigator.xml;

import oracle.dbtools.raptor.navigator.ObjectFactory;

/**
 * A child of a database object that is not an object itself, such as a column.
 */
class XmlChildInstance extends AbstractChildInstance
{
  XmlChildInstance(ObjectFactory factory, XmlChildImpl descr)
  {
    super(factory);
    // Its properties (OBJECT_NAME, NAME ...) are set by the parent that lists it.
    setDescriptor(descr);
  }
}
