package oracle.dbtools.raptor.navigator.model;

import java.util.Set;

import oracle.dbtools.raptor.navigator.ObjectFactory;

/**
 * One item of a connection's navigator tree: its descriptor, the factory that made it, and the
 * properties (SCHEMA, NAME, TYPE ...) its queries bind and its nodes show.
 */
public interface DBItemInstance
{
  DatabaseItem getDescriptor();

  ObjectFactory getObjectFactory();

  Object getProperty(String key);

  /**
   * Elements read properties back through the instance, so a value set here shows in every element
   * built on it.
   */
  void setProperty(String key, Object value);

  Set<String> getPropertyKeys();
}
