/*
 * Gives the direction of an offset as a sign: EARLIER writes - and LATER writes +. OffsetModifier
 * puts that sign first in its clause text.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

public enum OffsetAnchor implements DurationAnchor, ClauseElement {
        EARLIER, LATER;
        
        @Override
        public String toString() {
            switch (this) {
            case EARLIER:    return "-";
            case LATER:    return "+";
            default:    return super.toString();
            }
        }
        
        @Override
        public StringBuilder buildClause(StringBuilder sb) {
            return sb.append(toString());
        }
    }
