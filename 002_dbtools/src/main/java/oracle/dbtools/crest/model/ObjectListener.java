package oracle.dbtools.crest.model;

import oracle.dbtools.crest.model.design.DesignObject;

/**
 * Receives the changes a DesignObject fires to its object listeners.
 */
public interface ObjectListener {

	/**
	 * Called with the object that changed and the event describing it.
	 */
	void changed(DesignObject object, ObjectChangeEvent event);

}
