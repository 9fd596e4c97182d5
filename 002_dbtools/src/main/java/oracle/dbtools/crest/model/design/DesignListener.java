package oracle.dbtools.crest.model.design;

/**
 * Receives the events a Design fires.
 */
public interface DesignListener {

	/** Prototype for turning a listener collection into an array. */
	DesignListener[] ARRAY_PROTOTYPE = new DesignListener[0];

	/**
	 * Each event the Design fires arrives here; the event says what changed.
	 */
	void designChanged(DesignEvent event);

}
