package oracle.dbtools.crest.model.design.storage;

import java.util.List;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;

/**
 * A class, that wraps the MethodParamSet of the data types design.<br>
 * It gives proxies for the method parameters.
 */
public class MethodParamProxySet extends ProxyDesignObjectSet
{
  /**
   * Constructor for MethodParamProxySet.
   * @param storageDesign
   */
  public MethodParamProxySet(StorageDesign storageDesign)
  {
    super(storageDesign);
  }
  
  protected DesignObjectSet getPhysicalDesignObjectSet()
  {
    return getDesign().getDataTypesDesign().getMethodParamSet();
  }

  protected RelationalObjectProxy createProxy(DesignObject object)
  {
    return new MethodParamProxy((MethodParam) object, getStorageDesign());
  }

  protected RelationalObjectProxy createProxy(Design design, String ownerID, String name)
  {
    return new MethodParamProxy( design, ownerID, name, getStorageDesign());
  }

  /**
   * Returns the method parameter proxy with given name, ignoring case.
   * @param name
   * @return <code>MethodParamProxy</code>
   */
  public MethodParamProxy getByName(String name)
  {
    // Returns the first proxy whose name matches ignoring case, or null; name must not be null.
    for (MethodParamProxy p : (List<MethodParamProxy>)getElements()) {
      if (name.equalsIgnoreCase(p.getName())) return p;
    }
    return null;
  }
  
}
