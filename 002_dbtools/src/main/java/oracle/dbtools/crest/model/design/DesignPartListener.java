package oracle.dbtools.crest.model.design;

/**
 * Told when an object is added to or removed from a design part.
 */
public interface DesignPartListener {

	/**
	 * Both calls name the part as well as the object, so one listener can watch several parts.
	 */
	void objectAdded(DesignPart part, DesignObject object);

	void objectRemoved(DesignPart part, DesignObject object);

}
