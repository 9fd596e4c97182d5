/*
 * Pairs a named schedule with an optional offset modifier as one element of a schedule expression.
 * equals, hashCode and compareTo all use both fields, so instances work as keys in hashed and
 * sorted collections. buildClause writes the schedule text followed by the offset text.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

public class ScheduleClause implements Comparable<ScheduleClause>, ClauseElement {

    /**
     * Null-safe equality helper used by equals.
     */
    private static boolean areEqual(Object o1,
                                    Object o2) {
        return (o1 == o2) || (o1 != null && o2 != null && o1.equals(o2));
    }

    protected final NamedSchedule namedSchedule;
    protected final OffsetModifier offsetModifier;

    public ScheduleClause(NamedSchedule namedSchedule, OffsetModifier offsetModifier) {
        super();
        this.namedSchedule = namedSchedule;
        this.offsetModifier = offsetModifier;
    }

    /**
     * Leaves the offset modifier null, so buildClause then writes the schedule alone.
     */
    public ScheduleClause(NamedSchedule namedSchedule) {
        super();
        this.namedSchedule = namedSchedule;
        this.offsetModifier = null;
    }


    /**
     * Requires an exact class match, so a subclass instance never equals a ScheduleClause.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        } else if (obj.getClass() != this.getClass()) {
            return false;
        } else {
            final ScheduleClause rhs = (ScheduleClause)obj;
            return areEqual(namedSchedule, rhs.namedSchedule) && areEqual(offsetModifier, rhs.offsetModifier);
        }
    }

    /**
     * Orders by named schedule, then by offset modifier, with null sorting before any value.
     * Example: a clause with schedule S and no offset sorts before S with an offset, because the
     * null offset gives -1.
     */
    public int compareTo(ScheduleClause object) {
        int retVal = 0;
        if (this != object) {
            if (namedSchedule != object.namedSchedule) {
                if (namedSchedule == null && object.namedSchedule != null) {
                    retVal = -1;
                } else if (namedSchedule != null && object.namedSchedule == null) {
                    retVal = 1;
                } else {
                    retVal = namedSchedule.compareTo(object.namedSchedule);
                }
            }
            if (retVal == 0) {
                if (offsetModifier != object.offsetModifier) {
                    if (offsetModifier == null && object.offsetModifier != null) {
                        retVal = -1;
                    } else if (offsetModifier != null && object.offsetModifier == null) {
                        retVal = 1;
                    } else {
                        retVal = offsetModifier.compareTo(object.offsetModifier);
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Combines both fields starting from 7 with factor 31, with null fields counting as 0, so
     * equal clauses hash alike.
     */
    public int hashCode() {
        int retVal = 7;
        retVal = 31 * retVal + ((namedSchedule == null) ? 0 : namedSchedule.hashCode());
        retVal = 31 * retVal + ((offsetModifier == null) ? 0 : offsetModifier.hashCode());
        return retVal;
    }

    public NamedSchedule getNamedSchedule() {
        return namedSchedule;
    }

    public OffsetModifier getOffsetModifier() {
        return offsetModifier;
    }

    @Override
    public StringBuilder buildClause(StringBuilder builder) {
        // Without a named schedule nothing is written, even if an offset modifier is set.
        if (namedSchedule != null) {
            namedSchedule.buildClause(builder);
            if (offsetModifier != null) {
                offsetModifier.buildClause(builder);
            }
        }
        return builder;
    }
}
