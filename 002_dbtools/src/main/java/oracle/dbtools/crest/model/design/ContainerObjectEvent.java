/*
 * Mutable event record that pairs a change-kind code with the affected design object; listeners
 * test the kind with isType. The type starts at -1 (UNDEFINED), and clear() resets only the type,
 * so the element stays attached when the record is reused. toString maps each known code to its
 * constant name and falls back to Object.toString for any other value.
 */
package oracle.dbtools.crest.model.design;

public class ContainerObjectEvent
{
  public static final int ELEMENT_ADDED = 0;
  public static final int ELEMENT_REMOVED = 1;
  public static final int PK_REMOVED = 2;
  public static final int PK_SET = 3;
  public static final int CAND_KEY_REMOVED = 4;
  public static final int CAND_KEY_ADDED = 5;
  public static final int ELEMENT_HAS_CHANGED = 6;
  public static final int ELEMENT_HAS_MOVED = 7;
  public static final int ELEMENT_HAS_RENAMED = 8;
  public static final int STRUCTURE_CHANGED = 9;
  public static final int UNDEFINED = -1;
  
  private DesignObject element;
  private int type = -1;
  
  public void setElement(DesignObject pElement)
  {
    this.element = pElement;
  }
  
  public DesignObject getElement()
  {
    return this.element;
  }
  
  public void setType(int pType)
  {
    this.type = pType;
  }
  
  public boolean isType(int pType)
  {
    return this.type == pType;
  }
  
  /**
   * Resets only the type; the element reference is kept.
   */
  public void clear()
  {
    this.type = -1;
  }
  
  /**
   * Returns the same field as getElement.
   */
  public DesignObject getAffectedElement()
  {
    return this.element;
  }
  
  public String toString()
  {
    switch (this.type)
    {
    case -1: 
      return "UNDEFINED";
    case 0: 
      return "ELEMENT_ADDED";
    case 1: 
      return "ELEMENT_REMOVED";
    case 2: 
      return "PK_REMOVED";
    case 3: 
      return "PK_SET";
    case 4: 
      return "CAND_KEY_REMOVED";
    case 5: 
      return "CAND_KEY_ADDED";
    case 6: 
      return "ELEMENT_HAS_CHANGED";
    case 7: 
      return "ELEMENT_HAS_MOVED";
    case 8: 
      return "ELEMENT_HAS_RENAMED";
    case 9: 
      return "STRUCTURE_CHANGED";
    }
    return super.toString();
  }
}
