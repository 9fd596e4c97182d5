/*
 * Supplies proxies for the distinct types of the data types design. The base class draws its
 * source objects from getPhysicalDesignObjectSet and calls one of the two createProxy methods to
 * build a DistinctTypeProxy, either from an existing design object or from a design, owner ID and
 * name.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class DistinctTypeProxySet extends ProxyDesignObjectSet 
{
  // ------------------------------------------------------------
  public DistinctTypeProxySet(StorageDesign storageDesign)
  {
    super(storageDesign);
  }

  protected DesignObjectSet getPhysicalDesignObjectSet()
  {
    return getDesign().getDataTypesDesign().getDistinctTypeSet();
  }
  
  // ------------------------------------------------------------
  protected RelationalObjectProxy createProxy(DesignObject object)
  {
    return new DistinctTypeProxy(object, getStorageDesign());
  }

  // ------------------------------------------------------------
  protected RelationalObjectProxy createProxy(Design design, String ownerID, String name)
  {
    return new DistinctTypeProxy(design, ownerID, name, getStorageDesign());
  }

  // ------------------------------------------------------------
  public DistinctTypeProxy getByName(String name)
  {
    for (DistinctTypeProxy p : (List<DistinctTypeProxy>)getElements()) {
      // Linear, case-insensitive search; the first match wins and null means no match. name must
      // not be null, because equalsIgnoreCase is called on it.
      if (name.equalsIgnoreCase(p.getName())) return p;
    }
    return null;
  }
  
  public String getName()
  {
    // Display label taken from the message bundle rather than a fixed string.
    return Messages.getString("StorageDesignSqlServerv2k5.UDDTDistinctTypes");
  }
  
  public Icon getIcon()
  {
    return GUIConfiguration.getInstance().getIcon("STRUCTURED_TYPE_ICON", 16);
  }

}
