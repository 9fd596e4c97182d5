/*
 * Declares how UpdateListener callbacks are registered on, and removed from, an object that
 * reports its updates.
 */
package oracle.dbtools.crest.model.propertyholder.functionality;

public interface UpdateSubject {

    /*
     * Register an UpdateListener.
     */
    public void addUpdateListener(UpdateListener updateListener);

    /**
     * Unregister an UpdateListener.
     */
    public void removeUpdateListener(UpdateListener updateListener);

}
