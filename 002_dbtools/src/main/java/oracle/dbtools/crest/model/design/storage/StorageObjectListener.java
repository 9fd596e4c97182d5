package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.ObjectChangeEvent;

/**
 * Receives the changes a StorageObject fires to its object listeners.
 */
public interface StorageObjectListener {

	/**
	 * The object is the one that fired the event.
	 */
	void changed(StorageObject object, ObjectChangeEvent event);

}
