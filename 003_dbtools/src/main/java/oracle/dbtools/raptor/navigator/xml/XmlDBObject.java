package oracle.dbtools.raptor.navigator.xml;

import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;

/**
 * The description of a database object type given in a navigator definition.
 */
interface XmlDBObject extends DatabaseObject
{
  /**
   * @return the class of the object's instances when the definition names one, else null
   */
  Class<? extends DBObjectInstance> getDBObjectInstanceClass();
}
