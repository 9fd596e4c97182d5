package oracle.dbtools.crest.model.persistence.xml.storage.oracle;

import oracle.dbtools.crest.model.design.storage.oracle.FunctionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PackageOracle;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.storage.AbstractRXMLStorageDesign;
import oracle.dbtools.crest.model.persistence.xml.storage.GenericRXMLStorageObject;

/**
 * Handles the reading and recreation of Oracle elements
 *
 */
public abstract class RXMLStorageDesignOracle extends AbstractRXMLStorageDesign
{
	/**
	 * Creates an instance using the specified persistence manager
	 * @param pm the persistence manager to use
	 */
	public RXMLStorageDesignOracle(XMLPersistenceManager pm)
	{
		// The subclass's initDelegates override runs from here, before the subclass's own field
		// initializers. An override must therefore not depend on fields of its own class.
		super(pm);
	    initDelegates(pm);
	}

	/**
	 * Registers one generic reader for each Oracle storage class this design reads. Subclasses
	 * call this first and then add their own.
	 */
	protected void initDelegates(XMLPersistenceManager pm) {
		GenericRXMLStorageObject tmp = new GenericRXMLStorageObject(pm);		
		tmp.setWrappeeClass(PackageOracle.class);		
		insert(tmp);	
		
		// A new instance is needed for each wrapped class, because each delegate holds its own
		// wrappee class.
		tmp=new GenericRXMLStorageObject(pm);
		tmp.setWrappeeClass(FunctionOracle.class);		
		insert(tmp);
	}
}
