/*
 * Placeholder for a ContainerObject inside a design part. Child queries are forwarded to the
 * wrapped object cast to ContainerObject, so wrapping anything else throws ClassCastException. The
 * drop-enabled and generate flags are read from the underlying object when it is a ModelIDObject,
 * and otherwise from the placeholder's own state. Both setters write the placeholder state and
 * mirror the value to a ModelIDObject.
 */
package oracle.dbtools.crest.model.design;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.swingui.ApplicationView;

public class ContainerObjectPlaceHolder
  extends DesignObjectPlaceHolder
{
  public ContainerObjectPlaceHolder(DesignPart pDesign, DesignObject pDO)
  {
    super(pDesign, pDO);
  }
  
  public ContainerObjectPlaceHolder(DesignPart pDesign, String pDO)
  {
    super(pDesign, pDO);
  }
  
  public ContainerObjectPlaceHolder(DesignPart pDesign, DesignObject pDO, boolean pPropagate)
  {
    super(pDesign, pDO, pPropagate);
  }
  
  public int getIndexOf(ContainedObject ch)
  {
    return ((ContainerObject)getDesignObject()).getIndexOf(ch);
  }
  
  public int getNumberOfChildren()
  {
    int iNoc = ((ContainerObject)getDesignObject()).getNumberOfChildren();
    return iNoc;
  }
  
  public ModelObject getChild(int i)
  {
    return ((ContainerObject)getDesignObject()).getChild(i);
  }
  
  public int getIndexForChild(ModelObject mo)
  {
    return ((ContainerObject)getDesignObject()).getIndexForChild(mo);
  }
  
  /**
   * A leaf is a container that reports no children.
   */
  public boolean isLeaf()
  {
    return getNumberOfChildren() < 1;
  }
  
  /**
   * With DROP_GENERATED_OBJECTS_ONLY set, dropping also requires the generate mark: an object that
   * isn't marked for generation reports false even if its own drop flag is true.
   */
  public boolean isDropEnabled()
  {
    if (getObject() != null && getObject() instanceof ModelIDObject) 
    {
    	if (!ApplicationView.DROP_GENERATED_OBJECTS_ONLY)
    		return ((ModelIDObject) getObject()).isDropEnabled();
    	else
    		return (isMarkedGenerate() && ((ModelIDObject) getObject()).isDropEnabled());
    }
    else 
    {
    	if (!ApplicationView.DROP_GENERATED_OBJECTS_ONLY)
    		return super.isDropEnabled();
    	else
    		return (isMarkedGenerate() && super.isDropEnabled());
    }
  }
  
  public void setDropEnabled(boolean drop_enabled)
  {
    // The placeholder's own flag is always set; the underlying ModelIDObject gets a copy.
    super.setDropEnabled(drop_enabled);
    if (getObject() != null && getObject() instanceof ModelIDObject)
      ((ModelIDObject)getObject()).setDropEnabled(drop_enabled);
    
  }
  
  public boolean isMarkedGenerate()
  {
    if (getObject() != null && getObject() instanceof ModelIDObject) 
    {
      return ((ModelIDObject) getObject()).isMarkedGenerate();
    }
    else 
    {
    	return super.isMarkedGenerate();
    }
  }
  
  public void setMarkedGenerate(boolean markedGenerate)
  {
    super.setMarkedGenerate(markedGenerate);
    if (getObject() != null && getObject() instanceof ModelIDObject)
    	((ModelIDObject)getObject()).setMarkedGenerate(markedGenerate);
    
  }
}
