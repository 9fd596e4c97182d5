package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class SecondaryXmlIndexSetSqlServer extends StorageObjectSet
{
  /**
   * Zero-length typed array handed out as the prototype; being empty it can be shared by every set
   * without copying.
   */
  private static final Object[] PROTO_ARRAY = new SecondaryXmlIndexSqlServer[0];
  
  /**
   * Creates a XML index set.
   *
   */
  public SecondaryXmlIndexSetSqlServer()
  {
    
  }
  
  /**
   * Inherited comment.
   *
   * @return Prototype object array
   * @see ORElementSet
   */
  public Object[] getProtoTypeArray()
  {
    return PROTO_ARRAY;
  }
  
  /**
   * Inherited comment.
   *
   * @return Default name prefix
   * @see StorageObjectSet
   */
  public String getDefaultNamePrefix()
  {
    return "SXMLIndex";
  }
  
  /**
   * Creates a new <code>SecondaryXmlIndexSqlServer</code>.
   *
   * @return Newly created <code>SecondaryXmlIndexSqlServer</code> object
   */
  public SecondaryXmlIndexSqlServer createXmlIndex()
  {
    return createXmlIndex(null);
  }
  
  /**
   * Creates a new <code>SecondaryXmlIndexSqlServer</code>.
   *
   * @param objectID Assigned object ID
   * @return Newly created <code>SecondaryXmlIndexSqlServer</code> object
   */
  public SecondaryXmlIndexSqlServer createXmlIndex(String objectID)
  {
    // The cast relies on createElement producing a SecondaryXmlIndexSqlServer for this set; a null
    // objectID leaves the ID to be assigned by createElement.
    return (SecondaryXmlIndexSqlServer) createElement(objectID);
  }
}
/* end of class SecondaryXmlIndexSetSqlServer */
