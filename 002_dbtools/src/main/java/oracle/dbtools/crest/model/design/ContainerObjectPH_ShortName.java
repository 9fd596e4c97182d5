/*
 * Container placeholder whose toString shows only the wrapped object's plain name.
 */
package oracle.dbtools.crest.model.design;

public class ContainerObjectPH_ShortName
  extends ContainerObjectPlaceHolder
{
  public ContainerObjectPH_ShortName(DesignPart part, DesignObject object)
  {
    super(part, object);
  }
  
  public String toString()
  {
    return getDesignObject().getName();
  }
}
