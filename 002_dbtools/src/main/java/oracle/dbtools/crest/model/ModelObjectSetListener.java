package oracle.dbtools.crest.model;

/**
 * Receives the additions and removals a ModelObjectSet fires.
 */
public interface ModelObjectSetListener {

	/**
	 * Called with the set that changed and the event describing it.
	 */
	void changed(ModelObjectSet set, ModelObjectSetEvent event);

}
