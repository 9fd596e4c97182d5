package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

/**
 * User Defined Frequency &quot;immutable&quot; value.
 * User Defined Frequency consists of a named schedule.
 */
public class UserDefinedFrequency implements Comparable<UserDefinedFrequency>, Identifier, Frequency, ClauseElement {

    /* The named schedule for the frequency */
    protected final NamedSchedule namedSchedule;

    /**
     * Helper that allows for null references.
     * 
     * @param object Object #1
     * @param other  Object #2
     * @return True if both instances are null, or neither is null and both objects
     *         "equal" each other.
     */
    private static boolean areEqual(Object object, Object other) {
        return object == other || (object != null && other != null && object.equals(other));
    }

    /**
     * Constructor.
     * 
     * @param namedSchedule The NamedSchedule.
     */
    public UserDefinedFrequency(NamedSchedule namedSchedule) {
    	this.namedSchedule = namedSchedule;
    }

	@Override
	public FrequencyType getFrequencyType() {
		return FrequencyType.USER_DEFINED;
	}
	
	@Override 
	public String toString() {
		// A missing schedule gives null, not the text "null".
		return namedSchedule != null ? namedSchedule.toString() : null;
	}
	
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        } else if (object == this) {
            return true;
        } else if (object.getClass() != getClass()) {
            return false;
        }
        UserDefinedFrequency other = (UserDefinedFrequency) object;        

        return areEqual(namedSchedule, other.namedSchedule);
    }

    @Override
    public int compareTo(UserDefinedFrequency other) {
    	int compared = 0;
        // A null schedule sorts before any schedule, and two identical references compare as 0.
        if (this != other && namedSchedule != other.namedSchedule) {
            if (null == namedSchedule && null != other.namedSchedule) {
                compared = -1;
            } else if (null != namedSchedule && null == other.namedSchedule) {
                compared = 1;
            } else {
                compared = namedSchedule.compareTo(other.namedSchedule);
            }
        }
        return compared;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 31 * hash + (null == namedSchedule ? 0 : namedSchedule.hashCode());
        return hash;
    }

    public NamedSchedule getNamedSchedule() {
		return namedSchedule;
	}

	@Override
	/**
	 * Returns the Identifier.
	 * 
	 * @param displayName passed on to the named schedule's identifier lookup.
	 * 
	 * @return the Identifier, or null if there is no named schedule.
	 */
	public String getId(Boolean displayName) {
		// The displayName flag, which may be null, is passed unchanged to the named schedule.
		return namedSchedule != null ? namedSchedule.getId(displayName) : null;
	}
	
	@Override
	/**
	 * Returns the Identifier.
	 * 
	 * @return the Identifier.
	 */
	public String getId() {
		return getId(null);
	}

	@Override
    /**
     * Build the clause.
     * 
     * @param builder StringBuilder onto which to build the clause.
     * 
     * @return StringBuilder onto which to build the clause.
     */
	public StringBuilder buildClause(StringBuilder builder) {
		// Nothing is appended when there is no named schedule.
		if (namedSchedule != null) {
			namedSchedule.buildClause(builder);
		}
		return builder;
	}
    
}
