/*
 * Kinds of schedule reference; each renders as its clause name, and every kind except COMBINED
 * also gives a "NAME=" header.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

public enum ScheduleType implements ClauseElement {
    /**
     * Omitted ScheduleType
     */
    COMBINED(false),
    /**
     * INCLUDE ScheduleType
     */
    INCLUDE,
    /**
     * EXCLUDE ScheduleType
     */
    EXCLUDE,
    /**
     * INTERSECT ScheduleType
     */
    INTERSECT;

    /**
     * False only for COMBINED, which uses the one-argument constructor; the others use the
     * no-argument constructor, which passes true.
     */
    private boolean isClauseHeader;

    ScheduleType() {
        this(true);
    }
    ScheduleType(boolean isClauseHeader) {
        this.isClauseHeader = isClauseHeader;
    }
    @Override
    public String toString() {
        switch (this) {
        case COMBINED: return "COMBINEDSCHED";
        case INCLUDE: return "INCLUDE";
        case EXCLUDE: return "EXCLUDE";
        case INTERSECT: return "INTERSECT";
        default: return super.toString();
        }
    }

    /**
     * Example: INCLUDE gives "INCLUDE=", while COMBINED gives an empty string.
     */
    public String getClauseHeader() {
        switch (this) {
        case COMBINED: return "";
        default: return toString() + RepeatIntervalSyntax.CLAUSE_TAG;
        }
    }

    /**
     * Appends only the name, without CLAUSE_TAG; for example, COMBINED writes "COMBINEDSCHED".
     */
    @Override
    public StringBuilder buildClause(StringBuilder builder) {
        builder.append(toString());
        return builder;
    }

    public boolean isClauseHeader() {
        return isClauseHeader;
    }
}
