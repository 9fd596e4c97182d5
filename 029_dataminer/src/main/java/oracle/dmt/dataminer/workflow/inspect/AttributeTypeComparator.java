package oracle.dmt.dataminer.workflow.inspect;

import java.util.Comparator;

import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;

public class AttributeTypeComparator implements Comparator<Object> {
    /**
     * Returns 0 for null or non-AttributeType arguments, so order is undefined if such values are
     * mixed with real AttributeTypes.
     */
    public int compare(Object o1, Object o2) {
        //If either of the objects is null or not an AttributeType we do nothing, in other words
        //we do not modify the order.
        if(o1 == null || !(o1 instanceof AttributeType) || o2 == null || !(o2 instanceof AttributeType)){
            return 0;
        }
        else {
            AttributeType attrType1 = (AttributeType)o1;
            AttributeType attrType2 = (AttributeType)o2;
            
            // Case-sensitive name order; throws if a name is null.
            return attrType1.getName().compareTo(attrType2.getName());
            
        }
       
    } //compare(Object, Object)
    
    /**
     * Any two instances are equal because the comparator has no state. hashCode is not overridden.
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof AttributeTypeComparator)) return false;
        return true;
        
    } //equals(Object)
    
} //AttributeTypeComparator
