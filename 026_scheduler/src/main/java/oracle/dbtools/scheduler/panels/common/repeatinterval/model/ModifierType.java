/*
 * Names the two date modifier kinds, whose upper-case text is written into the clause;
 * OffsetModifier writes OFFSET between its sign and colon.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

public enum ModifierType implements ClauseElement {
        OFFSET, SPAN;
        
        @Override
        public String toString() {
            switch (this) {
            case OFFSET:    return "OFFSET";
            case SPAN:    return "SPAN";
            default:    return super.toString();
            }
        }
        
        @Override
        public StringBuilder buildClause(final StringBuilder sb) {
            return sb.append(toString());
        }
    }
