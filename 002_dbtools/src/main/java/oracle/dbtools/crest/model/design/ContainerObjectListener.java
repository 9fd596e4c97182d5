package oracle.dbtools.crest.model.design;

/**
 * Receives the changes a ContainerObject fires to its container listeners.
 */
public interface ContainerObjectListener {

	/**
	 * The object that changed is passed along with the event describing the change.
	 */
	void changed(ContainerObject object, ContainerObjectEvent event);

}
