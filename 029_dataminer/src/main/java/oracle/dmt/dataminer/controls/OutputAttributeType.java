/*
 * Adds an included flag to a schema attribute type. The two convertAttributes methods turn an
 * Attributes object into a list of these wrappers and back again. Each conversion copies the
 * alias, annotation, data type, name and status into new objects. The included flag is not carried
 * back, so the Attributes object that is built holds every element of the list whether or not it
 * is included.
 */
package oracle.dmt.dataminer.controls;

import java.util.ArrayList;
import java.util.List;

import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;

public class OutputAttributeType extends AttributeType {
    private boolean included = true;
    
    /**
     * Copies only the five listed properties, and the included flag starts as true for every
     * attribute created this way.
     */
    public OutputAttributeType(AttributeType a) {
        this.setAlias(a.getAlias());
        this.setAnnotation(a.getAnnotation());
        this.setDataType(a.getDataType());
        this.setName(a.getName());
        this.setStatus(a.getStatus());
    }

    /**
     * Builds a new attribute with no alias and no annotation, and marks it valid.
     */
    public OutputAttributeType(String name, String dataType) {
        this.setAlias(null);
        this.setAnnotation(null);
        this.setDataType(dataType);
        this.setName(name);
        this.setStatus(AttributeStatus.VALID);
    }

    @SuppressWarnings("unchecked")
    public static List<OutputAttributeType> convertAttributes(Attributes inputAttrs) {
        ArrayList<OutputAttributeType> retVal = new ArrayList<OutputAttributeType>();
        // The unchecked cast assumes that the schema list holds only AttributeType elements; any
        // other element would raise a ClassCastException here.
        for (AttributeType a : (List<AttributeType>) inputAttrs.getAttribute()) {
            retVal.add(new OutputAttributeType(a));
        }
        return retVal;
    }

    public static Attributes convertAttributes(List<OutputAttributeType> outputAttrs) {
        Attributes attributes = new Attributes();
        @SuppressWarnings("unchecked")
        List<AttributeType> attrl = attributes.getAttribute();
        for (OutputAttributeType oat : outputAttrs) {
            // Each element is added as a copied plain AttributeType rather than as itself, so the
            // result holds no OutputAttributeType objects.
            attrl.add(oat.getAttributeType());
        }
        return attributes;
    }

    public AttributeType getAttributeType() {
        AttributeType attribute = new AttributeType();
        attribute.setAlias(this.getAlias());
        attribute.setAnnotation(this.getAnnotation());
        attribute.setDataType(this.getDataType());
        attribute.setName(this.getName());
        attribute.setStatus(this.getStatus());
        return attribute;
    }

    public void setIncluded(boolean included) {
        this.included = included;
    }

    public boolean isIncluded() {
        return included;
    }
}
