/*
 * Abstract wrapper that tags a ScheduleClause with the ScheduleType a subclass reports. Equality
 * requires the same concrete class and an equal clause, while ordering compares only the clause,
 * with null first. buildClause writes only the clause text, not the schedule type.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

public abstract class ScheduleReference implements Comparable<ScheduleReference>, ClauseElement {

    private static boolean areEqual(Object o1,
                                    Object o2) {
        return (o1 == o2) || (o1 != null && o2 != null && o1.equals(o2));
    }

    protected final ScheduleClause scheduleClause;

    public ScheduleReference(ScheduleClause scheduleClause) {
        super();
        this.scheduleClause = scheduleClause;
    }


    /**
     * Requires an exact class match, so two subclasses wrapping the same clause are not equal.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        } else if (obj.getClass() != this.getClass()) {
            return false;
        } else {
            final ScheduleReference rhs = (ScheduleReference)obj;
            return areEqual(scheduleClause, rhs.scheduleClause);
        }
    }

    public int compareTo(ScheduleReference object) {
        int retVal = 0;
        if (this != object) {
            if (scheduleClause != object.scheduleClause) {
                if (scheduleClause == null && object.scheduleClause != null) {
                    retVal = -1;
                } else if (scheduleClause != null && object.scheduleClause == null) {
                    retVal = 1;
                } else {
                    retVal = scheduleClause.compareTo(object.scheduleClause);
                }
            }
        }
        return retVal;
    }

    /**
     * Starts from 7 and multiplies by 31 like ScheduleClause, with a null clause counting as 0.
     */
    public int hashCode() {
        int retVal = 7;
        retVal = 31 * retVal + ((scheduleClause == null) ? 0 : scheduleClause.hashCode());
        return retVal;
    }

    public ScheduleClause getScheduleClause() {
        return scheduleClause;
    }

    /**
     * Each subclass supplies its schedule type.
     */
    public abstract ScheduleType getScheduleType();

    @Override
    public StringBuilder buildClause(StringBuilder builder) {
        if (scheduleClause != null) {
            scheduleClause.buildClause(builder);
        }
        return builder;
    }
}
