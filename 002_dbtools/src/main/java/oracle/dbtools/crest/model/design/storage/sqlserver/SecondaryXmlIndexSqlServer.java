package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.Arrays;

public class SecondaryXmlIndexSqlServer extends AbstractStorageObjectSqlServer
{

  private IndexProxySqlServer primaryXmlIndex = null;
  private String indexType = "";
  public static final String VALUE = "VALUE";
  public static final String PATH = "PATH";
  public static final String PROPERTY = "PROPERTY";
  private static String[] IndexTypeChoices = {VALUE, PATH, PROPERTY};
  public static final String TYPE_NAME = "SecondaryXmlIndex";
  
  
  /**
   * Creates the SecondaryXmlIndexSqlServer.
   *
   */
  public SecondaryXmlIndexSqlServer()
  {
  }
  
  /**
   * Gets the primaryXmlIndex, which this secondary index references
   *
   * @return the primaryXmlIndex, which this secondary xml index references
   */
  public IndexProxySqlServer getPrimaryXmlIndex() {
    return primaryXmlIndex;
  }
  
  /**
   * Sets the primaryXmlIndex, which this secondary index references
   *
   * @param primaryXmlIndex to set
   */
  public void setPrimaryXmlIndex(IndexProxySqlServer primaryXmlIndex) {
    this.primaryXmlIndex = primaryXmlIndex;
    // The primary index must be non-null here: its PAC element is read at once, so passing null
    // throws before the change event fires.
    setPAC_Element(primaryXmlIndex.getPAC_Element());
    fireDataFieldChange();
  }
  
  public void showPropertyDialog()
  {
  }
  
  /**
   * Inherited comment.
   *
   * @return Object type name
   * @see oracle.dbtools.crest.model.ModelIDObject
   */
  public String getObjectTypeName()
  {
    return TYPE_NAME;
  }
  
  /**
   * Inherited comment.
   *
   * @return ID prefix
   * @see oracle.dbtools.crest.model.ModelIDObject
   */
  public String getIDPrefix()
  {
    return "SXMLI";
  }
  
  /**
   * Gets the index type.
   * @return the index type, which this xml index represent.
   */
  public String getIndexType(){
    return indexType;
  }
  
  /**
   * Sets the index type.
   * @param type - index type to set to this index. The value is validated.
   */
  public void setIndexType(String type){
    // Values outside VALUE, PATH and PROPERTY, including null, are ignored silently and the
    // previous type is kept; the initial type is the empty string.
    if(containValue(type)){
      this.indexType = type;
    }
  }
  
  /**
   * Gets the indexes choices.
   * @return the possible choices for xml indexes.
   */
  public static String[] getIndexTypeChoices(){
    // The shared static array itself is returned, so a caller writing into it changes the accepted
    // choices for every instance.
    return IndexTypeChoices; 
  }
  
  /** Checks if a value is in the list of possible values for the index type. */
  private boolean containValue(final String value) {
    return Arrays.asList(SecondaryXmlIndexSqlServer.getIndexTypeChoices()).contains(value);
  }
  
}
/* end of class SecondaryXmlIndexSqlServer */
