/*
 * Collection of structured type proxies for a storage design, built over the structured type set
 * of the design's data types model, with case-insensitive lookups by name or by schema and name.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.Iterator;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class StructuredTypeProxySet
  extends ProxyDesignObjectSet
{
  public StructuredTypeProxySet(StorageDesign design)
  {
    super(design);
  }
  
  protected DesignObjectSet getPhysicalDesignObjectSet()
  {
    return getDesign().getDataTypesDesign().getStructuredTypeSet();
  }
  
  /**
   * Both factories pass this set's storage design, so each new proxy fills its attribute and
   * method folders at once.
   */
  protected RelationalObjectProxy createProxy(DesignObject object)
  {
    return new StructuredTypeProxy((StructuredType)object, getStorageDesign());
  }
  
  protected RelationalObjectProxy createProxy(Design d, String n, String id)
  {
    return new StructuredTypeProxy(d, n, id, getStorageDesign());
  }
  
  /**
   * Returns the first proxy in iteration order whose name equals n ignoring case, or null; n must
   * be non-null.
   */
  public StructuredTypeProxy getByName(String n)
  {
    StructuredTypeProxy ret = null;
    Iterator iterator = getElements().iterator();
    while (iterator.hasNext())
    {
      StructuredTypeProxy stp = (StructuredTypeProxy)iterator.next();
      if (n.equalsIgnoreCase(stp.getName())) {
        return stp;
      }
    }
    return ret;
  }
  
  public Icon getIcon()
  {
    return GUIConfiguration.getInstance().getIcon("STRUCTURED_TYPE_ICON", 16);
  }
  
  /**
   * Proxies whose getSchemaOrUser is null are skipped; both the schema name and the type name are
   * compared ignoring case.
   */
  public StructuredTypeProxy getBySchemaAndName(String userName, String n)
  {
    StructuredTypeProxy ret = null;
    Iterator iterator = getElements().iterator();
    while (iterator.hasNext())
    {
      StructuredTypeProxy stp = (StructuredTypeProxy)iterator.next();
      StorageObject so = stp.getSchemaOrUser();
      if ((so != null) && (so.getName().equalsIgnoreCase(userName)) && (n.equalsIgnoreCase(stp.getName()))) {
        return stp;
      }
    }
    return ret;
  }
}
