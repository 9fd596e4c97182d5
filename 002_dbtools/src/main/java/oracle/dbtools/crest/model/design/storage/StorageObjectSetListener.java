package oracle.dbtools.crest.model.design.storage;

/**
 * Receives the additions and removals of a StorageObjectSet, as StorageObjectSetEvents.
 */
public interface StorageObjectSetListener {

	/**
	 * The set is the one that fired the event, which tells what was added or removed.
	 */
	void changed(StorageObjectSet set, StorageObjectSetEvent event);

}
