package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * Set of SqlServer schemas; generated names use the "SCHEMA" prefix.
 */
public abstract class SchemaSetSqlServer extends StorageObjectSet {

  private static final Object[] PROTO_ARRAY  = new SchemaSqlServer[0];
  
  public Object[] getProtoTypeArray() {
    return PROTO_ARRAY;
  }

  /**
   * Create a new schema using a unique generated name. The user is
   * NOT prompted for a name.
   */
  public SchemaSqlServer createSchema() {
    return createSchema(null);
  }


  public SchemaSqlServer createSchema(String schemaName) {
    return (SchemaSqlServer) createElement(schemaName);
  }

  public String getDefaultNamePrefix() {
    return "SCHEMA";
  }

}
