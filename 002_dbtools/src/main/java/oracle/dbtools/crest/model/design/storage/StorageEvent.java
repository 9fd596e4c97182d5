/*
 * Shared, localized change events for adding and removing database spaces and table spaces. Each
 * constant is a single static instance, so its affected object stays set after use until
 * clearEvents resets all four to null.
 */
package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ObjectChangeEvent;

public class StorageEvent extends ObjectChangeEvent {
	public static final StorageEvent DB_SPACE_ADDED = new StorageEvent(Messages.getString("StorageEvent.DataBaseSpaceTSISAddedToDataBase"));
	public static final StorageEvent DB_SPACE_REMOVED = new StorageEvent(Messages.getString("StorageEvent.DataBaseSpaceTSISRemovedFromDataBase"));
	public static final StorageEvent TS_TABLE_ADDED = new StorageEvent(Messages.getString("StorageEvent.TableAddedToTableSpace"));
	public static final StorageEvent TS_TABLE_REMOVED = new StorageEvent(Messages.getString("StorageEvent.TableRemovedFromTableSpace"));

	public StorageEvent(String message) {
		super(message);
	}

	public static void clearEvents() {
		DB_SPACE_ADDED.setAffected(null);
		DB_SPACE_REMOVED.setAffected(null);
		TS_TABLE_ADDED.setAffected(null);
		TS_TABLE_REMOVED.setAffected(null);
	}
}
