package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

/**
 * Span Modifier &quot;immutable&quot; value. Span Modifier consists of a span
 * anchor (start, middle, end) and a span value measured from that anchor.
 */
public class SpanModifier extends DateModifier implements Comparable<SpanModifier>, ClauseElement {

    /* Span anchor */
    protected final SpanAnchor anchor;

    /* Span value */
    protected final DurationValue value;

    /**
     * Helper that allows for null references.
     * 
     * @param object Object #1
     * @param other  Object #2
     * @return True if both instances are null, or neither is null and both objects
     *         "equal" each other.
     */
    private static boolean areEqual(Object object, Object other) {
        // Null-safe equality: two nulls are equal, and a single null is never equal to a non-null.
        return object == other || (object != null && other != null && object.equals(other));
    }

    /**
     * Constructor.
     * 
     * @param anchor Span anchor.
     * @param value  Span value.
     */
    public SpanModifier(SpanAnchor anchor, DurationValue value) {
        this.anchor = anchor;
        this.value = value;
    }

    /**
     * Constructor.
     * 
     * @param anchor Span anchor.
     * @param unit   Duration unit.
     * @param span   Difference from anchor.
     */
    public SpanModifier(SpanAnchor anchor, DurationUnit unit, Integer span) {
        this.anchor = anchor;
        this.value = new DurationValue(unit, span);
    }

    @Override
    public ModifierType getModifierType() {
        return ModifierType.SPAN;
    }

    /**
     * Returns the span anchor.
     * 
     * @return the span anchor.
     */
    public SpanAnchor getSpanAnchor() {
        return anchor;
    }

    @Override
    public DurationAnchor getDurationAnchor() {
        return getSpanAnchor();
    }

    /**
     * Returns the span value.
     * 
     * @return the span value.
     */
    public DurationValue getDurationValue() {
        return value;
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
        SpanModifier other = (SpanModifier) object;

        // Two modifiers are equal only when both the anchor and the value match, with null
        // matching only null.
        return areEqual(anchor, other.anchor) && areEqual(value, other.value);
    }

    @Override
    public int compareTo(SpanModifier other) {
        int comparison = 0;
        if (this != other) {
            // A null anchor sorts before any anchor, and a null value sorts before any value. The
            // anchor is compared first and the value only breaks ties.
            if (anchor != other.anchor) {
                if (null == anchor && null != other.anchor) {
                    comparison = -1;
                } else if (null != anchor && null == other.anchor) {
                    comparison = 1;
                } else {
                    comparison = anchor.compareTo(other.anchor);
                }
            }
            if (0 == comparison && value != other.value) {
                if (null == value && null != other.value) {
                    comparison = -1;
                } else if (null != value && null == other.value) {
                    comparison = 1;
                } else {
                    comparison = value.compareTo(other.value);
                }
            }
        }
        return comparison;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Each field is hashed in turn, with null counting as 0, so objects that are equal under
        // equals get the same hash.
        hash = 31 * hash + (null == anchor ? 0 : anchor.hashCode());
        hash = 31 * hash + (null == value ? 0 : value.hashCode());
        return hash;
    }

    @Override
    public StringBuilder buildClause(StringBuilder builder) {
        // With no anchor or no value, nothing is appended at all. Otherwise the output is the
        // anchor symbol, then the modifier type, a colon and the value.
        if ((anchor != null) && (value != null)) {
            anchor.buildClause(builder);
            builder.append(getModifierType());
            builder.append(":");
            value.buildClause(builder);
        }
        return builder;
    }
}
