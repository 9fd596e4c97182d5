package oracle.dbtools.crest.model.design.storage;

import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.util.propertymap.PropertyTranslator;

public class StorageObjectPropertyTranslator implements PropertyTranslator
{
	public static final String NO_OBJECT = "NO_OBJECT";

	private StorageDesign storageDesign;

	Class storageObjectClass = StorageObject.class;

	/**
	 * Constructor for the class
	 * @param aStorageDesign 
	 */
	public StorageObjectPropertyTranslator(StorageDesign aStorageDesign)
	{
		this.storageDesign = aStorageDesign;
	}

	/**
	 * Return the input string as the appropiate java type. 
	 * @see oracle.dbtools.crest.util.propertymap.PropertyTranslator#translateFromString(java.lang.String)
	 */
	public Object translateFromString(String name)
	{
		// Null and the NO_OBJECT marker both translate to null, mirroring translateToString.
		if (name == null || NO_OBJECT.equals(name))
			return null;

        StorageObject so = this.storageDesign.getStorageObject( name );
		//
		// Import support
		//
		if (so==null) {
			ModelIDObject obj = null;
			Map map = this.storageDesign.getCorrespondenceMap();
			if (map!=null) {
				obj = (ModelIDObject)map.get(name);
				if (obj!=null) {
					name = obj.getObjectID();
					so = (StorageObject)this.storageDesign.getStorageObject( name );
				}
			}
		}
		return so;
	}

	/**
	 * Return the object id of the object.
	 * @see oracle.dbtools.crest.util.propertymap.PropertyTranslator#translateToString(java.lang.Object)
	 */
	public String translateToString(Object value)
	{
		// Null is written as NO_OBJECT so it survives a round trip through translateFromString.
		return (value!=null?((StorageObject)value).getObjectID():NO_OBJECT);
	}

	/**
	 * This Translator handles only StorageObjects.
	 * @see oracle.dbtools.crest.util.propertymap.PropertyTranslator#canHandleClass(java.lang.Class)
	 */
	public boolean canHandleClass(Class clazz)
	{
		// Accepts StorageObject and any subclass of it.
		return this.storageObjectClass.isAssignableFrom( clazz );
	}

	/**
	 * This translator is stateful.
	 * @see oracle.dbtools.crest.util.propertymap.PropertyTranslator#isStatefull()
	 */
	public boolean isStatefull()
	{
		return true;
	}

	/**
	 * This method returns the design to wich this translator is joined.
	 * @return StorageDesign :         
	 */
	public StorageDesign getStorageDesign()
	{
		return this.storageDesign;
	}

	/**
	 * This method adds the given StorageDesign to this translator.
	 * @param aStorageDesign
	 */
	public void setStorageDesign (StorageDesign aStorageDesign)
	{
		this.storageDesign = aStorageDesign;
	}
}
