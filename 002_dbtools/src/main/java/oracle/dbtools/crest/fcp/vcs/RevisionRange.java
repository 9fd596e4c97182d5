/*
 * Holds a start revision, an end revision and the set of objects changed between them, exposed
 * through getters only.
 */
package oracle.dbtools.crest.fcp.vcs;

import java.util.HashSet;
import java.util.Set;

public class RevisionRange {
    
    private Long startRevision;
    private Long endRevision;
    /**
     * The constructor replaces this empty set with the caller's set, so the getter returns that
     * same set.
     */
    private Set<StorableObjectStatus> changedObjects = new HashSet<StorableObjectStatus>();

    public RevisionRange(Long startRevision, Long endRevision, Set<StorableObjectStatus> changedObjects) {
        this.startRevision = startRevision;
        this.endRevision = endRevision;
        this.changedObjects = changedObjects;
    }
    
    public Long getStartRevision() {
        return startRevision;
    }
    
    public Long getEndRevision() {
        return endRevision;
    }
    
    public Set<StorableObjectStatus> getChangedObjects() {
        return changedObjects;
    }
    
}
