package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;

/**
* This is not really a ModelIDObject, just one with getName(), getID(), etc. 
* most things are ignored    
*/
public class StorageObjectPlaceHolder extends StorageObject implements StorageObjectListener
{
	/**
	 * The wrapped real object; name and listener events come from it.
	 */
	StorageObject object;
	/**
	 * Own parent, kept apart so the wrapped object's parent is untouched.
	 */
	Object parent;

	/**
	* Constructor of StorageObjectPlaceHolder.
	*/
	public StorageObjectPlaceHolder()
	{
	}

	public StorageObjectPlaceHolder(String name)
	{
		this();
		this.setName(name);
	}

	/**
	* Constructor of StorageObjectPlaceHolder.
	*/
	public StorageObjectPlaceHolder(StorageObject object)
	{
		this();
		this.object = object;
		// The object must not be null here, as its design is read before the null check.
		this.setDesign(object.getDesign());
		if (this.getStorageObject()!=null) {
			this.getStorageObject().addObjectListener(this);
		}
	}

	/**
	* Set the object attribute of the StorageObjectPlaceHolder object
	*/
	public void setObject(StorageObject object )
	{
		// Moves the listener from the old wrapped object to the new one, so only the current one
		// notifies this placeholder.
		if (this.getStorageObject()!=null) {
			this.getStorageObject().removeObjectListener(this);
		}
		this.object = object;
		if (this.getStorageObject()!=null) {
			this.getStorageObject().addObjectListener(this);
		}
	}

	/**
	* Get the object attribute of the StorageObjectPlaceHolder object
	*/
	public Object getObject()
	{
		return object;
	}

	/**
	* Get the real object object
	*/
	public StorageObject getStorageObject()
	{
		return object;
	}

	public String getName()
	{
		// Shows the wrapped object's name with substitution applied, or this placeholder's own
		// name when nothing is wrapped.
		if (object!=null)
			return this.applyNameSubstitution(this.object.getName());
		else
			return super.getName();
	}

	public boolean isDesignLevelAccessibleObject()
	{
		return false;
	}

	public String getObjectTypeName()
	{
		return "StorageObjectPlaceHolder";
	}

	public String getIDPrefix()
	{
		return this.getPreference("StorageObjectPlaceHolder");
	}

	public int getNumberOfChildren()
	{
		return 0;
	}

	public ModelObject getChild( int gotoChildIndex )
	{
		return null;
	}

	public int getIndexForChild( ModelObject child )
	{
		return -1;
	}

	public boolean isLeaf()
	{
		return true;
	}

	public void setParent( Object newParent )
	{
		this.parent = newParent;
	}

	public Object getParent()
	{
		if (parent!=null)
			return this.parent;
		else 	
			return super.getParent();
	}

	public String toString()
	{
		// Fails with a NullPointerException when no object is wrapped.
		return this.getObject().toString();
	}

	public void showPropertyDialog()
	{
	}

	/*
	* Listen to the wrapped StorageObject and pass
	* name changes on to the listeners of this placeholder
	*/ 
	/**
	* @see oracle.dbtools.crest.model.design.storage.StorageObjectListener#changed(oracle.dbtools.crest.model.design.storage.StorageObject, oracle.dbtools.crest.model.ObjectChangeEvent)
	*/
	public void changed(StorageObject object, ObjectChangeEvent event)
	{
		if (event.isType(ObjectChangeEvent.NAME_CHANGED)) 
		{
			// Only name changes of the wrapped object are passed on to this placeholder's
			// listeners.
			this.fireChange(new ObjectChangeEvent("StorageObject Name Changed"));
		}
	}
}
