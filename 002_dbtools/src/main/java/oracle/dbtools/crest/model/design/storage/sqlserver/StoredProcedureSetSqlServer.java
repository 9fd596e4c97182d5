package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class StoredProcedureSetSqlServer extends StorageObjectSet {
  
  /**
   * Stored procedure set prototype object intended for array of stored procedures.
   */
  private static final Object[] PROTO_ARRAY = new StoredProcedureSqlServer[0];
  
  /**
   * Creates the stored procedure set.
   */
  public StoredProcedureSetSqlServer() {
    super();
  }
  
  /**
   * Inherited comment.
   *
   * @return Prototype object array
   * @see ORElementSet
   */
  public Object[] getProtoTypeArray() {
    return PROTO_ARRAY;
  }
  
  /**
   * Creates a new <code>StoredProcedureSqlServer</code>.
   *
   * @return Newly created <code>StoredProcedureSqlServer</code> object
   */
  public StoredProcedureSqlServer createStoredProcedure() {
    // A null ID is passed so that createElement assigns one.
    return createStoredProcedure(null);
  }
  
  /**
   * Creates a new <code>StoredProcedureSqlServer</code>.
   *
   * @param objectID Assigned object ID
   * @return Newly created <code>StoredProcedureSqlServer</code> object
   */
  public StoredProcedureSqlServer createStoredProcedure(String objectID) {
    // The cast relies on createElement producing a StoredProcedureSqlServer for this set.
    return (StoredProcedureSqlServer) createElement(objectID);
  }
  
  /**
   * Inherited comment.
   *
   * @return Default name prefix
   * @see StorageObjectSet
   */
  public String getDefaultNamePrefix() {
    return "Proc";
  }
  
}
/* end of class StoredProcedureSetSqlServer */
