package oracle.dbtools.crest.model;

import oracle.dbtools.crest.model.design.DesignObjectSet;

/**
 * Receives the changes a DesignObjectSet fires: objects added, removed, renamed or sorted.
 */
public interface SetListener {

	/**
	 * Called with the set that changed and the event describing it.
	 */
	void changed(DesignObjectSet set, SetEvent event);

}
