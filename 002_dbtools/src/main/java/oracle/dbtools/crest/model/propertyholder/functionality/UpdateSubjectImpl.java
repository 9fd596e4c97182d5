/*
 * Keeps UpdateListeners in a HashSet that is created on first use, and fireChange calls update()
 * on each one. Registering the same listener twice has no extra effect. Listeners are called in
 * the set's iteration order.
 */
package oracle.dbtools.crest.model.propertyholder.functionality;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class UpdateSubjectImpl implements UpdateSubject {

    private Set set;

    /**
     * The set is created on first use, so a subject with no listeners allocates nothing.
     */
    protected Set getSet() {
        if (set == null) {
            set = new HashSet();
        }
        return set;
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.propertyholder.functionality.UpdateSubject#addUpdateListener(oracle.dbtools.crest.model.propertyholder.functionality.UpdateListener)
     */
    public void addUpdateListener(UpdateListener updateListener) {
        getSet().add(updateListener);
    }

    public void removeUpdateListener(UpdateListener updateListener) {
        getSet().remove(updateListener);
    }

    /**
     *
     * @return An iterator over the registered UpdateListeners.
     */
    protected Iterator getUpdateListenerIterator() {
        // The iterator runs over a copy, so a listener that adds or removes listeners inside
        // update() does not disturb the loop in fireChange.
        return Collections.unmodifiableSet(new HashSet(getSet())).iterator();
    }

    public void fireChange() {
        final Iterator i = getUpdateListenerIterator();
        while (i.hasNext()) {
            UpdateListener updateListener = (UpdateListener)i.next();
            updateListener.update();
        }
    }
}
