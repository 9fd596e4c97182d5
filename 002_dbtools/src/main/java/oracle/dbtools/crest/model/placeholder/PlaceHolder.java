/*
 * Base model object that stands in a design for a held object of any type. When the held object is
 * a design object, its name is shown and getDesignObject returns it. Every placeholder here is a
 * leaf with no children; its parent is the one given through setParent, else the design object's
 * own parent. Its ID is a GUID made on the first request and kept after that.
 */
package oracle.dbtools.crest.model.placeholder;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.util.GUID;

public class PlaceHolder
  extends DesignObject
{
  /**
   * Protected, so subclasses read the held object directly.
   */
  protected Object object;
  private Object parent;
  private String id;
  
  public PlaceHolder(DesignPart designPart)
  {
    super(designPart);
  }
  
  public PlaceHolder(DesignPart designPart, String s)
  {
    super(designPart);
    setName(s);
  }
  
  public void setObject(Object obj)
  {
    object = obj;
  }
  
  public Object getObject()
  {
    return object;
  }
  
  public DesignObject getDesignObject()
  {
    if ((object instanceof DesignObject)) {
      return (DesignObject)object;
    }
    return null;
  }
  
  public String getName()
  {
    if ((object != null) && ((object instanceof DesignObject))) {
      return ((DesignObject)object).getName();
    }
    return super.getName();
  }
  
  public boolean isDesignLevelAccessibleObject()
  {
    return false;
  }
  
  public String getObjectTypeName()
  {
    return "PlaceHolder";
  }
  
  public String getIDPrefix()
  {
    return getPreference("PlaceHolder");
  }
  
  public int getNumberOfChildren()
  {
    return 0;
  }
  
  public ModelObject getChild(int index)
  {
    return null;
  }
  
  public int getIndexForChild(ModelObject child)
  {
    return -1;
  }
  
  public boolean isLeaf()
  {
    return true;
  }
  
  public void setParent(Object obj)
  {
    parent = obj;
  }
  
  /**
   * A parent given through setParent takes precedence.
   */
  public Object getParent()
  {
    if (parent != null) {
      return parent;
    }
    return super.getParent();
  }
  
  /**
   * Needs a held object; with none set this throws NullPointerException.
   */
  public String toString()
  {
    return getObject().toString();
  }
  
  public void showPropertyDialog() {}
  
  public String getObjectID()
  {
    // lazily assign a fresh GUID
    if (id == null) {
      id = new GUID().toString();
    }
    // The GUID is kept in the field, so later calls return the same ID.
    return id;
  }
}
