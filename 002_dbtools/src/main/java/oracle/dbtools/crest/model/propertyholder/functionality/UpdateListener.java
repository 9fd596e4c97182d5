package oracle.dbtools.crest.model.propertyholder.functionality;

/**
 * Callback for objects registered with an UpdateSubject; update carries no detail of what changed.
 */
public interface UpdateListener {

    /**
     * Called when the listened object has been updated.
     */
    public void update();
}
