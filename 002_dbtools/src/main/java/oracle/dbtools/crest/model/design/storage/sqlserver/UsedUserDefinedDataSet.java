/*
 * Abstract factory set for UsedUserDefinedData: it supplies a typed prototype array and the "UDDT"
 * name prefix, and createUsedUserDefinedData passes a null name to createElement and casts the
 * result.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class UsedUserDefinedDataSet
  extends StorageObjectSet
{
  /**
   * A zero-length array typed UsedUserDefinedData, returned by getProtoTypeArray.
   */
  private static final Object[] PROTO_ARRAY = new UsedUserDefinedData[0];
  
  public Object[] getProtoTypeArray()
  {
    return PROTO_ARRAY;
  }
  
  public String getDefaultNamePrefix()
  {
    return "UDDT";
  }
  
  public UsedUserDefinedData createUsedUserDefinedData()
  {
    return createUsedUserDefinedData(null);
  }
  
  private UsedUserDefinedData createUsedUserDefinedData(String name)
  {
    return (UsedUserDefinedData)createElement(name);
  }
}
