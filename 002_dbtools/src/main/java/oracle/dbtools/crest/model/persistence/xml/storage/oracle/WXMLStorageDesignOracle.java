package oracle.dbtools.crest.model.persistence.xml.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.FunctionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PackageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.storage.AbstractWXMLStorageDesign;
import oracle.dbtools.crest.model.persistence.xml.storage.GenericWXMLStorageObject;

import org.w3c.dom.Element;

/**
 * Writer counterpart of RXMLStorageDesignOracle. It registers writer delegates for the same
 * wrapped classes that the reader registers.
 */
public abstract class WXMLStorageDesignOracle extends AbstractWXMLStorageDesign
{

	/**
	 * Creates an instance using the specified persistence manager
	 * @param pm the persistence manager to use
	 */
	public WXMLStorageDesignOracle(XMLPersistenceManager pm)
	{
		super(pm);
		// The subclass's initDelegates override runs here, before the subclass's own fields are
		// initialized. An override must not rely on them.
		initDelegates(pm);
	}

	/**
	 * Registers one generic writer for each Oracle storage class. Keep this list in step with the
	 * reader list, so that every class written can also be read back.
	 */
	protected void initDelegates(XMLPersistenceManager pm) {
		GenericWXMLStorageObject tmp = new GenericWXMLStorageObject(pm);		
		tmp.setWrappeeClass(PackageOracle.class);		
		insert(tmp);	
		
		// Each delegate keeps its own wrappee class, so the instance cannot be reused.
		tmp=new GenericWXMLStorageObject(pm);
		tmp.setWrappeeClass(FunctionOracle.class);		
		insert(tmp);
	}

	/**
	 * Writes Storage Design Child Elements
	 * @param parent the parent to write the Storage Design to
	 * @param stDsgn the Storage design to write
	 */
	public void writeStorageDesign(Element parent, StorageDesign stDsgn)
	{
		// A StorageDesign that is not a StorageDesignOracle fails here with ClassCastException.
		// This happens before anything is written.
		StorageDesignOracle stDsgnOra = (StorageDesignOracle)stDsgn;
		// Packages are written before functions. The same fixed order is kept on every save.
		writeStorageObjectSet(parent, stDsgnOra.getPackageSet());
		writeStorageObjectSet(parent, stDsgnOra.getFunctionSet());
	}
}
