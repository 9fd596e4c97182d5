/*
 * Typed creation for SqlServer defaults: both create methods call the base set's createElement and
 * cast its result, and the prototype array gives the base set the element type.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * Set of SqlServer defaults, created with generated or given names.
 */
public abstract class DefaultSetSqlServer extends StorageObjectSet {

  private static final Object[] PROTO_ARRAY  = new DefaultSqlServer[0];

  public Object[] getProtoTypeArray() {
    return PROTO_ARRAY;
  }

  public DefaultSqlServer createDefault() {
    return createDefault(null);
  }

  /**
   * The cast fails with ClassCastException if createElement returns anything other than a
   * DefaultSqlServer.
   */
  public DefaultSqlServer createDefault(String id) {
    return (DefaultSqlServer) createElement(id);
  }

  public String getDefaultNamePrefix() {
    return "Default";
  }

}
