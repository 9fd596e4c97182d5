/*
 * Set of Oracle structured-type proxies. Its factory methods build StructuredTypeProxyOracle
 * instances, either wrapping a logical structured type or from design, name and id. It can find a
 * proxy by owner and name.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxySet;

public class StructuredTypeProxySetOracle extends StructuredTypeProxySet {

	public StructuredTypeProxySetOracle(StorageDesign storagedesign) {
		super(storagedesign);
	}

    /**
     * The object must be a StructuredType, or the cast fails.
     */
    protected RelationalObjectProxy createProxy(DesignObject object)
    {
      return new StructuredTypeProxyOracle((StructuredType) object, getStorageDesign());
    }

    protected RelationalObjectProxy createProxy(Design design, String name, String id)
    {
      return new StructuredTypeProxyOracle(design, name, id, getStorageDesign());
    }

    /**
     * The arguments come name first, then owner. Proxies without an owner are skipped. Owner name
     * and type name are both compared ignoring case, the first match is returned, and the result
     * is null otherwise.
     */
    public StructuredTypeProxyOracle getByLongName(String name, String owner) {
      StructuredTypeProxyOracle ret = null;

      for (Iterator i = iterator(); i.hasNext(); ) {
        StructuredTypeProxyOracle obj = (StructuredTypeProxyOracle)i.next();
        if(obj.getOwner() == null) 
        {
          continue;
        }
        if(obj.getOwner().getName().equalsIgnoreCase(owner)) {
          if(name.equalsIgnoreCase(obj.getName())) {
            return obj;
          }
        }
      }
      return ret;

    }

}
