/*
 * Storage-level proxy for a parameter of a structured type's method. It keeps comment change flags
 * and reads the parameter's data type for a vendor from the wrapped MethodParam. Its repository
 * parent element is the storage object of the structured type that owns the parameter's method.
 */
package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;

public class MethodParamProxy extends RelationalObjectProxy
{
  private boolean commentChanged;
  private boolean commentInRDBMSChanged;
  public static final String TYPE_NAME = "MPrm"; // NLS_IGNORE
  
  public MethodParamProxy(MethodParam methodParam, StorageDesign storageDesign)
  {
    super(methodParam, storageDesign);
    this.commentChanged = false;
    this.commentInRDBMSChanged = false;
  }
  
  public MethodParamProxy(Design design, String id, String name, StorageDesign storageDesign)
  {
    super(design, id, name, storageDesign);
    this.commentChanged = false;
    this.commentInRDBMSChanged = false;
  }

  @Override
  public String getObjectTypeName()
  {
    return TYPE_NAME;
  }
  
  @Override
  public String getOldObjectTypeName()
  {
    return "Method Param";
  }
  
  public MethodParam getMethodParam()
  {
    return (MethodParam) getObject();
  }
  
  public boolean isCommentChanged()
  {
    return this.commentChanged;
  }
  
  public void setCommentChanged(boolean changed)
  {
    this.commentChanged = changed;
  }
  
  public boolean isCommentInRDBMSChanged()
  {
    return this.commentInRDBMSChanged;
  }
  
  public void setCommentInRDBMSChanged(boolean changed)
  {
    this.commentInRDBMSChanged = changed;
  }
  
  public String getDatatype(String vendorID)
  {
    // Hands the vendor ID straight through and returns the parameter's own data type string for
    // that vendor.
    MethodParam methodParam = (MethodParam) getObject();
    String logicalDatatypeStr = methodParam.getDataType(vendorID);
    return logicalDatatypeStr;
  }
  
  // ------------------------------------------------
  public RepositoryObject getPAC_Element()
  {
    // Walks parameter, owning Method and StructuredType in turn. If any link is null, nothing is
    // set, so the next call tries again.
    if(pac_Element==null)
    {
      MethodParam methodParam = getMethodParam();
      if(methodParam!=null)
      {
        // Assumes the parameter's parent is a Method; the cast fails otherwise.
        Method method = (Method) methodParam.getParent();
        if(method!=null)
        {
          StructuredType type = method.getStructuredType();
          if(type!=null)
          {
            this.setPAC_Element(getStorageDesign().getStorageObject(type.getObjectID()));
          }
        }
      }
    }
    return super.getPAC_Element();
  } 
 
}
