package oracle.dbtools.raptor.navigator.xml;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;

/**
 * A navigator item listed under another, such as a column of a table.
 */
public abstract class AbstractChildInstance extends AbstractItemInstance implements DBChildInstance
{
  /**
   * The descriptor is set afterwards through setDescriptor.
   */
  protected AbstractChildInstance(ObjectFactory factory)
  {
    super(factory);
  }
}
