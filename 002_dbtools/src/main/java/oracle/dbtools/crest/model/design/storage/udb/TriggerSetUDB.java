/*
 * Collection of UDB triggers: creation goes through the inherited createElement and the result is
 * cast to TriggerUDB, with the no-argument form passing a null name.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class TriggerSetUDB extends StorageObjectSet {
	private static final Object[] PROTO_ARRAY = new TriggerUDB[0];

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	public TriggerUDB createTrigger() {
		return createTrigger(null);
	}

	public TriggerUDB createTrigger(String trigger_name) {
		return (TriggerUDB) createElement(trigger_name);
	}

	public String getDefaultNamePrefix() {
		return "Trg";
	}
}
