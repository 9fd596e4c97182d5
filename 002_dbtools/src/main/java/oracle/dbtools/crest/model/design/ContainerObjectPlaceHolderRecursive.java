/*
 * Builds a snapshot tree of placeholders that mirrors the wrapped object's children when it is
 * constructed. Each DesignObjectCollection child becomes a new collection whose members are
 * wrapped in fresh DesignObjectPlaceHolders, with existing placeholders unwrapped first, and each
 * other DesignObject child is wrapped directly. The child-navigation methods read this snapshot
 * rather than the live object, while getIndexOf still asks the live container. The String
 * constructor loads nothing, and with propagate set, setShouldEngineer pushes the flag onto the
 * snapshot entries.
 */
package oracle.dbtools.crest.model.design;

import java.util.Iterator;

import oracle.dbtools.crest.model.ModelObject;

public class ContainerObjectPlaceHolderRecursive
  extends DesignObjectPlaceHolder
{
  /**
   * Snapshot of the wrapped object's children as placeholders and copied collections, filled by
   * loadElements.
   */
  private DesignObjectCollection elements = new DesignObjectCollection();

  public ContainerObjectPlaceHolderRecursive(DesignPart pDesign, DesignObject pDO)
  {
    super(pDesign, pDO);
    loadElements(pDO);
  }

  public ContainerObjectPlaceHolderRecursive(DesignPart pDesign, String pDO)
  {
    super(pDesign, pDO);
  }

  public ContainerObjectPlaceHolderRecursive(DesignPart pDesign, DesignObject pDO, boolean pPropagate)
  {
    this(pDesign, pDO);
    // The inherited propagate flag is set after the snapshot has been loaded.
    this.propagate = pPropagate;
  }
  
  /**
   * Appends to elements without clearing them, so a second call adds a second copy of every child.
   */
  public void loadElements(DesignObject pObj)
  {
    int noc = pObj.getNumberOfChildren();
    for (int i = 0; i < noc; i++)
    {
      ModelObject child = pObj.getChild(i);
      if ((child instanceof DesignObjectCollection))
      {
        DesignObjectCollection dc = (DesignObjectCollection)child;
        DesignObjectCollection dcCopy = new DesignObjectCollection();
        dcCopy.setName(dc.getName());
        dcCopy.setParent(this);
        dcCopy.setElementDescriptor(dc.getElementDescriptor());
        this.elements.add(dcCopy);
        
        Iterator iter = dc.iterator();
        while (iter.hasNext())
        {
          Object o = iter.next();
          if ((o instanceof DesignObject))
          {
        	// Unwraps an existing placeholder so that the new placeholder points at the real
        	// design object.
        	DesignObject do_copy = o instanceof DesignObjectPlaceHolder ? (DesignObject)((DesignObjectPlaceHolder) o).getDesignObject() : (DesignObject)o;
            
            DesignObjectPlaceHolder dpchCopy = new DesignObjectPlaceHolder(do_copy.getDesignPart(), do_copy);
            dpchCopy.setParent(dcCopy);
            dcCopy.add(dpchCopy);
          }
        }
      }
      else if ((child instanceof DesignObject))
      {
        DesignObject do_copy = (DesignObject)child;
        DesignObjectPlaceHolder dpch = new DesignObjectPlaceHolder(do_copy.getDesignPart(), do_copy);
        dpch.setParent(this);
        this.elements.add(dpch);
        dpch.setParent(this);
      }
    }
  }
  
  /**
   * Does nothing when there is no design object; otherwise it sets the object's flag and, if
   * propagate is set, also sets the snapshot children.
   */
  public void setShouldEngineer(boolean pEngineer)
  {
    if (getDesignObject() != null)
    {
      getDesignObject().setShouldEngineer(pEngineer);
      if (this.propagate) {
        propagateShouldEngineer(pEngineer);
      }
    }
  }
  
  /**
   * Goes one level into copied collections and no deeper, and it reaches only the snapshot
   * placeholders, not the live children.
   */
  public void propagateShouldEngineer(boolean pEngineer)
  {
    int noc = getNumberOfChildren();
    for (int i = 0; i < noc; i++)
    {
      ModelObject child = getChild(i);
      if ((child instanceof DesignObject))
      {
        ((DesignObject)child).setShouldEngineer(pEngineer);
      }
      else if ((child instanceof DesignObjectCollection))
      {
        Iterator iter = ((DesignObjectCollection) child).iterator();
        while (iter.hasNext())
        {
          Object o = iter.next();
          if ((o instanceof DesignObject)) {
            ((DesignObject)o).setShouldEngineer(pEngineer);
          }
        }
      }
    }
  }

  /**
   * Unlike the other navigation methods, this one queries the live container, not the snapshot.
   */
  public int getIndexOf(ContainedObject ch)
  {
    return ((ContainerObject)getDesignObject()).getIndexOf(ch);
  }

  public int getNumberOfChildren()
  {
    int iNoc = this.elements.size();
    return iNoc;
  }
  
  public ModelObject getChild(int i)
  {
    return (ModelObject) this.elements.getChildPlain(i);
  }
  
  public int getIndexForChild(ModelObject mo)
  {
    return this.elements.getIndexForChild(mo);
  }
  
  public boolean isLeaf()
  {
    return getNumberOfChildren() < 1;
  }
}
