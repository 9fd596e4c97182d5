package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public class SynonymSetSqlServer extends StorageObjectSet
{
  private static final Object[] PROTO_ARRAY = new SynonymSqlServer[0];
  
  public SynonymSetSqlServer()
  {}
  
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
   * Creates a new <code>SynonymSqlServer</code>.
   *
   * @return Newly created <code>SynonymSqlServer</code> object
   */
  public SynonymSqlServer createSynonym()
  {
    return createSynonym(null);
  }
  
  /**
   * Creates a new <code>SynonymSqlServer</code>.
   *
   * @param objectID Assigned object ID
   * @return Newly created <code>SynonymSqlServer</code> object
   */
  public SynonymSqlServer createSynonym(String objectID)
  {
    SynonymSqlServer o = (SynonymSqlServer) createElement(objectID);
    return o;
  }
  
  /**
   * Builds the synonym directly instead of relying on the inherited factory: binds storage design,
   * ID, a generated name and design, then adds it to this set.
   */
  public ModelIDObject createElement(String id) {
    SynonymSqlServer elem = new SynonymSqlServer();
    elem.setStorageDesign(getStorageDesign());
    elem.setObjectID(id);
    // The name comes from createName, using the "Synonym" prefix from getDefaultNamePrefix.
    elem.setName(createName());
    elem.setDesign(getDesign());
    add(elem);
    
    return elem;
  }
  
  /**
   * Inherited comment.
   *
   * @return Default name prefix
   * @see StorageObjectSet
   */
  public String getDefaultNamePrefix()
  {
    return "Synonym";
  }
}
/* end of class SynonymSetSqlServer */
