/*
 * Supplies the factory methods through which the inherited type-element proxy set builds v9i
 * proxies. One wraps an existing design object as a type element; the other builds a proxy from a
 * design, id and name. Both give the new proxy the set's storage design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.TypeElementProxySetOracle;

/**
 * TypeElementProxySetOraclev9i
 */
public class TypeElementProxySetOraclev9i extends TypeElementProxySetOracle
{

    /**
     * Constructs an object of type TypeElementProxySetOraclev9i
     * used to manage TypeElementProxy
     * <br>from Oracle v9i
     * @param storageDesign design of storage
     */
	public TypeElementProxySetOraclev9i(StorageDesign storageDesign)
	{
		super(storageDesign);
	}

	protected RelationalObjectProxy createProxy(DesignObject object)
	{
		// The design object must be a TypeElement, or this cast throws ClassCastException.
		return new TypeElementProxyOraclev9i((TypeElement)object, getStorageDesign());
	}

	protected RelationalObjectProxy createProxy(Design design, String id, String name)
	{
		return new TypeElementProxyOraclev9i(design, id, name, getStorageDesign());
	}
}
