package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

/**
 * Enumeration of the types of SpanAnchors.
 */
public enum SpanAnchor implements DurationAnchor, ClauseElement {

    /**
     * The declaration order END, MIDDLE, START is the natural ordering that SpanModifier.compareTo
     * uses for anchors. Reordering these constants changes how modifiers sort.
     */
    END, MIDDLE, START;

    /**
     * Returns the symbol for the anchor.
     * 
     * @return the symbol for the anchor.
     */
    public String toString() {
        String symbol = null;
        switch (this) {
        case START: {
            symbol = "+";
            break;
        }
        case MIDDLE: {
            symbol = "^";
            break;
        }
        case END: {
            symbol = "-";
            break;
        }
        default: {
            // Not reachable while every constant has a case above; it falls back to the constant
            // name.
            symbol = super.toString();
            break;
        }
        }
        return symbol;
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
        builder.append(toString());
        return builder;
    }

}
