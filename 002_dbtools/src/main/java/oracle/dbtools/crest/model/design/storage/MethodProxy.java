/*
 * Storage-level proxy for a structured type's method. It shows a single child node, a collection
 * of its parameter proxies. That collection is filled from the design when the proxy is built, and
 * later through events from the storage design's shared MethodParamProxySet, to which every
 * MethodProxy listens. The comment is split between this proxy and the wrapped Method: the
 * commentChanged flag decides which one getComment reports.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.RelationalObjectProxySetListener;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;

public class MethodProxy extends RelationalObjectProxy implements RelationalObjectProxySetListener
{
  private boolean bodyChanged;
  private boolean commentChanged;
  private boolean commentInRDBMSChanged;
  public static final String TYPE_NAME = "Method"; // NLS_IGNORE
  
  // ------------------------------------------------------------
  protected StorageObjectCollection params;

  // ------------------------------------------------------------  
  public MethodProxy(Method method, StorageDesign storageDesign)
  {
    super(method, storageDesign);
    this.bodyChanged = false;
    this.commentChanged = false;
    this.commentInRDBMSChanged = false;
    initParams(storageDesign);
    }

  // ------------------------------------------------------------
  public MethodProxy(Design design, String ownerID, String name, StorageDesign storageDesign)
  {
    super(design, ownerID, name, storageDesign);
    this.bodyChanged = false;
    this.commentChanged = false;
    this.commentInRDBMSChanged = false;
    initParams(storageDesign);
  }
  
  private void initParams(StorageDesign storageDesign)
  {
    params = new StorageObjectCollection();
    params.setParent(this);
    params.setName(Messages.getString("MethodProxy.MethodParams"));
    // Called before listening so that the shared parameter proxy set exists. Parameters already in
    // the design are collected first; the listener then catches those added later.
    MethodParamProxySet methodParamProxySet = storageDesign.getMethodParamProxySet();// just to be sure it exists
    addMethodParamProxiesFromDesign();
    methodParamProxySet.addSetListener(this);
  }
  
  // ------------------------------------------------------------
  public String getObjectTypeName()
  {
    return TYPE_NAME;
  }
  
  @Override
  public String getOldObjectTypeName()
  {
    return "MethodParam";
  }
  
  public StructuredType getStructuredType()
  {
    StructuredType returnValue = (getMethod()).getStructuredType();
    return returnValue;
  }
  
  public Method getMethod()
  {
    return (Method) getObject();
  }
  
  public boolean isBodyChanged()
  {
    return this.bodyChanged;
  }
  
  public void setBodyChanged(boolean changed)
  {
    this.bodyChanged = changed;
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
  
  public String getComment()
  {
    // The proxy's own comment is reported only while it differs from the method's comment;
    // otherwise the method's current comment is read through.
    if(isCommentChanged())
    {
      return super.getComment();
    }
    return getObject().getComment();
  }

  public void setComment(String comment)
  {
    // Storing a comment equal to the method's clears the flag instead, so getComment falls back to
    // the method. comment must not be null, because equals is called on it.
    if(!comment.equals(getObject().getComment()))
    {
      super.setComment(comment);
      setCommentChanged(true);
    }
    else
    {
      setCommentChanged(false);
    }
  }
  
  public int getNumberOfChildren()
  {
    // Always one child, params, at index 0; getChild gives null for any other index and
    // getIndexForChild gives -1 for anything that is not params.
    return 1;
  }

  // ------------------------------------------------------------
  public ModelObject getChild(int i)
  {
    switch (i)
    {
      case 0 :
        return this.params;
    }

    return null;
  }
  
  // ------------------------------------------------------------
  public Object getChildPlain(int i)
  {
      return getChild(i);
  }

  // ------------------------------------------------------------
  public int getIndexForChild(ModelObject child)
  {
    if (child == this.params) {
      return 0;
    }
    return -1;
  }

  // ------------------------------------------------------------
  public int getIndexForChild(Object node)
  {
    if (node == this.params)
      return 0;

    return -1;
  }

  // ------------------------------------------------------------
  public boolean isLeaf()
  {
    return false;
  }
  
  // ------------------------------------------------------------
  public void changed(RelationalObjectProxySet set, ModelObjectSetEvent evt)
  {
    // type 1: object added
    if(evt.isType(1))
    {
      // check if the added parameter belongs to this method
      if(evt.getAffected() instanceof MethodParamProxy)
      {
        MethodParamProxy methodParam = (MethodParamProxy) evt.getAffected();
        // Every MethodProxy receives every event from the shared set, so a proxy is taken only
        // when its object's parent is this very method, compared by identity. It is then moved
        // under params.
        if(getObject() == methodParam.getObject().getParent())
        {
          methodParam.setParent(params);
          params.add(evt.getAffected());
        }
      }
    }
    // type 0: object removed
    else if(evt.isType(0) && evt.getAffected() instanceof MethodParamProxy)
    {
      MethodParamProxy removed = (MethodParamProxy)evt.getAffected();
      if (removed != null && removed.getObject() != null) {
        try 
        {
          // Removal goes by the parameter's object ID. Any RuntimeException from it is swallowed,
          // so the failure never goes back to the set that fired the event.
          params.remove(removed.getObject().getObjectID());
        } 
        catch (RuntimeException ex) 
        {
          // ignored
        }
      }
    }
  }
  
  private void addMethodParamProxiesFromDesign()
  {
    List<MethodParam> methodParams = getMethod().getParameters();
    for(MethodParam methodParam: methodParams)
    {
      // Each parameter's proxy is found by object ID in the storage design; parameters with no
      // proxy yet are skipped here.
      MethodParamProxy methodParamProxy = (MethodParamProxy) getStorageDesign().getStorageObject(methodParam.getObjectID());
      if(methodParamProxy!=null)
      {
        methodParamProxy.setParent(params);
        params.add(methodParamProxy);
      }
    }
  }

  /**
   * Get the StorageObjectCollection containing the MethodParamProxy objects
   * @return the method parameter proxies
   */
  public StorageObjectCollection getParams() {
    return params;
  }
  
  // ------------------------------------------------
  public RepositoryObject getPAC_Element()
  {
    // Resolved lazily to the storage object of the owning structured type. While that type is
    // null, the field stays unset and is looked up again on the next call.
    if(pac_Element==null)
    {
      StructuredType type = getStructuredType();
      if(type!=null)
      {
        this.setPAC_Element(getStorageDesign().getStorageObject(type.getObjectID()));
      }
    }
    return super.getPAC_Element();
  }


}
