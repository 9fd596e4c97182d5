/*
 * Mirrors a structured data type in the storage design as a tree node with two fixed child
 * folders, attributes and methods. On construction each folder is filled with the type element and
 * method proxies that the storage design already holds for the type's design attributes and
 * methods. The proxy then listens to both proxy sets, so later additions and removals update the
 * folders. Comment edits are kept on the proxy and flagged, and the design object's comment is
 * used until a differing one is set.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.RelationalObjectProxySetListener;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class StructuredTypeProxy
  extends RelationalObjectProxy
  implements RelationalObjectProxySetListener
{
  /**
   * Set by setComment; while true, getComment returns the proxy's own comment instead of the
   * design object's.
   */
  private boolean commentChanged = false;
  private boolean commentInRDBMSChanged = false;
  protected StorageObjectCollection elements;
  protected StorageObjectCollection methods;
  public static final String TYPE_NAME = "SType";
  
  public StructuredTypeProxy(StructuredType structuredType, StorageDesign sd)
  {
    super(structuredType, sd);
    initElementsAndMethods(sd);
  }
  
  public StructuredTypeProxy(Design d, String n, String id, StorageDesign sd)
  {
    super(d, n, id, sd);
    initElementsAndMethods(sd);
  }
  
  /**
   * Runs after the superclass constructor has finished, since the loaders below read
   * getStructuredType.
   */
  private void initElementsAndMethods(StorageDesign sd)
  {
    this.elements = new StorageObjectCollection();
    this.elements.setParent(this);
    this.elements.setName(Messages.getString("StructuredTypeProxy.Attributes"));
    this.elements.setIcon(GUIConfiguration.getInstance().getIcon("COLUMN_FOLDER_ICON", 16));
    
    this.methods = new StorageObjectCollection();
    this.methods.setParent(this);
    this.methods.setName(Messages.getString("StructuredTypeProxy.Methods"));
    this.methods.setIcon(GUIConfiguration.getInstance().getIcon("METHOD_ICON", 16));
    
    sd.getTypeElementProxySet();
    sd.getMethodProxySet();
    
    // Existing proxies are adopted before the listeners are registered; proxies created afterwards
    // reach the folders only through changed().
    addTypeElementProxiesFromDesign();
    addMethodProxiesFromDesign();
    
    sd.getTypeElementProxySet().addSetListener(this);
    sd.getMethodProxySet().addSetListener(this);
  }
  
  public String getObjectTypeName()
  {
    return "SType";
  }
  
  public String getOldObjectTypeName()
  {
    return "Structure Type";
  }
  
  public StructuredType getStructuredType()
  {
    return (StructuredType)getObject();
  }
  
  public boolean isCommentChanged()
  {
    return this.commentChanged;
  }
  
  public void setCommentChanged(boolean commentChanged)
  {
    this.commentChanged = commentChanged;
  }
  
  public boolean isCommentInRDBMSChanged()
  {
    return this.commentInRDBMSChanged;
  }
  
  public void setCommentInRDBMSChanged(boolean commentChanged)
  {
    this.commentInRDBMSChanged = commentChanged;
  }
  
  /**
   * Example: design comment "A", then setComment("B") stores B and sets the flag, so B is
   * returned; a later setComment("A") clears the flag and A comes from the design object again.
   */
  public String getComment()
  {
    if (isCommentChanged()) {
      return super.getComment();
    }
    return getObject().getComment();
  }
  
  /**
   * comment must be non-null, since equals is called on it. When it matches the design object's
   * comment, the proxy's stored comment is left as is and only the flag is cleared.
   */
  public void setComment(String comment)
  {
    String oldComment = getObject().getComment();
    if (!comment.equals(oldComment))
    {
      super.setComment(comment);
      setCommentChanged(true);
    }
    else
    {
      setCommentChanged(false);
    }
  }
  
  /**
   * Fixed count: child 0 is the attributes folder and child 1 the methods folder; getChild and
   * getIndexForChild use the same numbering.
   */
  public int getNumberOfChildren()
  {
    return 2;
  }
  
  public ModelObject getChild(int i)
  {
    switch (i)
    {
    case 0: 
      return this.elements;
    case 1: 
      return this.methods;
    }
    // Any index other than 0 or 1 yields null.
    return null;
  }
  
  public Object getChildPlain(int i)
  {
    return getChild(i);
  }
  
  /**
   * Matches by identity, not equals; anything else gives -1.
   */
  public int getIndexForChild(ModelObject obj)
  {
    if (obj == this.elements) {
      return 0;
    }
    if (obj == this.methods) {
      return 1;
    }
    return -1;
  }
  
  public int getIndexForChild(Object obj)
  {
    if (obj == this.elements) {
      return 0;
    }
    if (obj == this.methods) {
      return 1;
    }
    return -1;
  }
  
  public boolean isLeaf()
  {
    return false;
  }
  
  /**
   * On type 1 events a proxy is adopted only when its design type is this proxy's object, compared
   * by identity. On type 0 events removal is looked up by the design object's ID and is not
   * filtered by owning type.
   */
  public void changed(RelationalObjectProxySet affected, ModelObjectSetEvent event)
  {
    if (event.isType(1))
    {
      if ((event.getAffected() instanceof TypeElementProxy))
      {
        TypeElementProxy tep = (TypeElementProxy)event.getAffected();
        if (getObject() == tep.getStructuredType())
        {
          tep.setParent(this.elements);
          this.elements.add(event.getAffected());
        }
      }
      else if ((event.getAffected() instanceof MethodProxy))
      {
        MethodProxy mp = (MethodProxy)event.getAffected();
        if (getObject() == mp.getStructuredType())
        {
          mp.setParent(this.methods);
          this.methods.add(event.getAffected());
        }
      }
    }
    else if (event.isType(0))
    {
      if ((event.getAffected() instanceof TypeElementProxy))
      {
        TypeElementProxy tep = (TypeElementProxy)event.getAffected();
        this.elements.remove(tep.getObject().getObjectID());
      }
      else if ((event.getAffected() instanceof MethodProxy))
      {
        MethodProxy mp = (MethodProxy)event.getAffected();
        this.methods.remove(mp.getObject().getObjectID());
      }
    }
  }
  
  /**
   * Keeps the design's attribute order; attributes that have no proxy in the storage design are
   * skipped.
   */
  private void addTypeElementProxiesFromDesign()
  {
    Iterator iterator = getStructuredType().getAttributesList().iterator();
    while (iterator.hasNext())
    {
      TypeElement element = (TypeElement)iterator.next();
      TypeElementProxy proxy = (TypeElementProxy)getStorageDesign().getStorageObject(element.getObjectID());
      if (proxy != null)
      {
        proxy.setParent(this.elements);
        this.elements.addWithoutCheck(proxy);
      }
    }
  }
  
  /**
   * Same pattern as the attribute loader, applied to the design type's methods.
   */
  private void addMethodProxiesFromDesign()
  {
    Iterator iterator = getStructuredType().getMethodsList().iterator();
    while (iterator.hasNext())
    {
      Method method = (Method)iterator.next();
      MethodProxy proxy = (MethodProxy)getStorageDesign().getStorageObject(method.getObjectID());
      if (proxy != null)
      {
        proxy.setParent(this.methods);
        this.methods.addWithoutCheck(proxy);
      }
    }
  }
  
  public StorageObjectCollection getElements()
  {
    return this.elements;
  }
  
  public StorageObjectCollection getMethods()
  {
    return this.methods;
  }
  
  public boolean hasParentType()
  {
    return getStructuredType().getParentType() != null;
  }
  
  /**
   * The parent design type is mapped back through the storage design; the result is cast, so that
   * proxy must be a StructuredTypeProxy.
   */
  public StructuredTypeProxy getParentType()
  {
    if (hasParentType()) {
      return (StructuredTypeProxy)getStorageDesign().getProxy(getStructuredType().getParentType());
    }
    return null;
  }
  
  /**
   * Linear scan of the attributes folder that compares design objects by identity; returns null
   * when none matches.
   */
  public TypeElementProxy getElementByDesignObject(DesignObject element)
  {
    Iterator iterator = this.elements.iterator();
    while (iterator.hasNext())
    {
      TypeElementProxy eleProxy = (TypeElementProxy)iterator.next();
      if (eleProxy.getObject() == element) {
        return eleProxy;
      }
    }
    return null;
  }
  
  /**
   * Always null for this class, so lookups that need a schema, such as getBySchemaAndName in the
   * proxy set, pass this proxy over.
   */
  public StorageObject getSchemaOrUser()
  {
    return null;
  }
}
