/*
 * Holds the attributes of a design part, with name variants turned on for new names and an empty
 * variant separator. Its lookup of dependents is what Attribute's rename spread relies on.
 */
package oracle.dbtools.crest.model.design.logical;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class AttributeSet
  extends DesignObjectSet
{
  private static final Object[] PROTO = new Attribute[0];

  public AttributeSet(DesignPart parent)
  {
    super(parent);
    setCreateNameVariants(true);
  }

  protected String getDefaultNamePrefix() {
    return getPreference("default attribute name");
  }

  protected Object[] getProtoTypeArray()
  {
    return PROTO;
  }

  protected String getVariantSeparator()
  {
    return "";
  }

  /**
   * Searches the whole logical design's attribute set, not only this set; it matches an ID
   * recorded as referred (ignoring case) or an FK attribute whose delegate is ref, and adds each
   * attribute once.
   */
  public List getDependentOnDelegate(Attribute ref)
  {
    List result = new ArrayList();

    String refID = ref.getObjectID();

    Iterator it = getDesign().getLogicalDesign().getAttributeSet().iterator();
    while (it.hasNext())
    {
      Attribute current = (Attribute)it.next();
      String referedAttributeID = current.getReferedAttribute();
      if ((referedAttributeID != null) && (referedAttributeID.equalsIgnoreCase(refID))) {
        result.add(current);
      }
      else if ((current.isFKAttribute()) && (current.getDelegate() != null) && 
        (current.getDelegate() == ref)) {
        result.add(current);
      }

    }

    return result;
  }
}
