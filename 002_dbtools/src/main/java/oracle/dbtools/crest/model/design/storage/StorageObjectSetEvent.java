/*
 * Set event narrowed to storage objects, so listeners can read the affected object already cast to
 * StorageObject.
 */
package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.ModelObjectSetEvent;

public class StorageObjectSetEvent extends ModelObjectSetEvent
{
	public StorageObjectSetEvent()
	{
		super();
	}

	/**
	* Constructor of StorageObjectSetEvent.
	*/
	public StorageObjectSetEvent( StorageObject object, int type )
	{
		super( object, type );
	}


	public StorageObject getAffectedStorageObject()
	{
		return (StorageObject)this.getAffected();
	}
}
