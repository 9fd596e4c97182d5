package oracle.dbtools.crest.model;

/**
 * A simple event class used to notify ModelObjectSet listeners of added and removed objects
 */
public class ModelObjectSetEvent {
    /**
     * Null when the event was built with the no-argument constructor and not set afterwards.
     */
    private ModelObject affected = null;
    
    /** the kind of change is unknown */
    public final static int UNKNOWN = -1;

    /** an object was removed from the set */
    public final static int OBJECT_REMOVED = 0;

    /** an object was added to the set */
    public final static int OBJECT_ADDED = 1;

    private int type = UNKNOWN;
    
    /** index of child */
    public int childIndex = -1;  // This is typically the index of the child... -1 means unknown, unset, or not child

    public ModelObjectSetEvent() {
    }

    public ModelObjectSetEvent(ModelObject affected, int type) {        
        this.affected = affected;
        this.type = type;
    }

    public void setAffected(ModelObject affected) {
        this.affected = affected;
    }

    public ModelObject getAffected() {
        return affected;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
    
    public boolean isType(int type) {
        return (this.type == type);
    }
    
    public boolean isRemoved() {
        return isType(OBJECT_REMOVED);
    }
    
    public boolean isAdded() {
        return isType(OBJECT_ADDED);
    } 
}
