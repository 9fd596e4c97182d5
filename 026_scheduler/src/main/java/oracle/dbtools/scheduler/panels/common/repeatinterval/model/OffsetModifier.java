/*
 * Represents an offset date modifier as a sign anchor plus a duration value, both fixed at
 * construction. Equality, hashing and ordering use the anchor and the value together. buildClause
 * writes the sign, OFFSET, a colon and then the value's own clause text.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

public class OffsetModifier extends DateModifier implements Comparable<OffsetModifier>, ClauseElement {
    
    protected final OffsetAnchor anchor;
    protected final DurationValue value;
    
    private static boolean areEqual(Object obj1, Object obj2) {
        return (obj1 == obj2) || (obj1 != null && obj2 != null && obj1.equals(obj2));
    }
    
    public OffsetModifier(final OffsetAnchor anchor, final DurationValue value) {
        this.anchor = anchor;
        this.value = value;
    }
    
    public OffsetModifier(final OffsetAnchor anchor, DurationUnit unit, final Integer i) {
        this.anchor = anchor;
        // Builds the DurationValue from the unit and count given.
        value = new DurationValue(unit, i);
    }
    
    @Override
    public ModifierType getModifierType() {
        return ModifierType.OFFSET;
    }
    
    public OffsetAnchor getOffsetAnchor() {
        return anchor;
    }
    
    @Override
    public DurationAnchor getDurationAnchor() {
        return getOffsetAnchor();
    }
    
    public DurationValue getDurationValue() {
        return value;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        
        OffsetModifier modifier = (OffsetModifier) obj;
        return areEqual(anchor, modifier.anchor) && areEqual(value, modifier.value);
    }
    
    /**
     * Orders by anchor first, EARLIER before LATER as the enum declares them, and compares the
     * duration values only when the anchors tie. A null part sorts before a non-null one.
     */
    public int compareTo(final OffsetModifier modifier) {
        int compare = 0;
        if (this != modifier) {
            
            if (anchor != modifier.anchor) {
                if (anchor == null && modifier.anchor != null) {
                    compare = -1;
                } else if (anchor != null && modifier.anchor == null) {
                    compare = 1;
                } else {
                    compare = anchor.compareTo(modifier.anchor);
                }
            }
            
            if (compare == 0 && value != modifier.value) {
                if (value == null && modifier.value != null) {
                    compare = -1;
                } else if (value != null && modifier.value == null) {
                    compare = 1;
                } else {
                    compare = value.compareTo(modifier.value);
                }
            }
        }
        
        return compare;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 7;
        // Combines anchor and value the same way equals compares them, so equal modifiers hash
        // alike.
        result = prime * result + (anchor == null ? 0 : anchor.hashCode());
        result = prime * result + (value == null ? 0 : value.hashCode());
        return result;
    }
    
    @Override
    public StringBuilder buildClause(StringBuilder sb) {
        // Nothing is written unless both parts are set. LATER with a value writes +OFFSET:
        // followed by the value's text, while a missing part leaves sb unchanged.
        if(anchor != null && value != null) {
        anchor.buildClause(sb);
        // Appends the enum's toString, which is OFFSET.
        sb.append(getModifierType());
        sb.append(":");
        value.buildClause(sb);
        }
        
        return sb;
    }
}
