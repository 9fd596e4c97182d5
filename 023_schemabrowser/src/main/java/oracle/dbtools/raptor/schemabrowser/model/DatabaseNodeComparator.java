/*
 * A lazily created, shared comparator that orders navigator nodes by short label with
 * String.compareTo, so the order is case-sensitive.
 */
package oracle.dbtools.raptor.schemabrowser.model;

import java.util.Comparator;

import oracle.dbtools.raptor.navigator.impl.DatabaseNode;

class DatabaseNodeComparator implements Comparator<DatabaseNode> {
    private static Comparator<DatabaseNode> INSTANCE;
    
    public synchronized static Comparator<DatabaseNode> getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new DatabaseNodeComparator();
        }
        return(INSTANCE);
    }

    private DatabaseNodeComparator() {}
    
    public int compare(final DatabaseNode n1, final DatabaseNode n2) {
        return n1.getShortLabel().compareTo(n2.getShortLabel());
    }

    /**
     * All instances count as equal, and the constant hashCode agrees with that.
     */
    public boolean equals(final Object obj) {
        return (obj == this || obj instanceof DatabaseNodeComparator);
    }

    public int hashCode() {
        return 0;
    }
}
