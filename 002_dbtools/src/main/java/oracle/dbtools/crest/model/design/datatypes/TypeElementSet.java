/*
 * Holds the TypeElement objects of a design part; it gives the base set a TypeElement prototype
 * array, turns on name variants and supplies Attribute as the default name prefix.
 */
package oracle.dbtools.crest.model.design.datatypes;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class TypeElementSet extends DesignObjectSet {
    private static final Object[] PROTO_TYPE = new TypeElement[0];

    public TypeElementSet(DesignPart part) {
        super(part);
        setCreateNameVariants(true);
    }

    protected Object[] getProtoTypeArray() {
        return PROTO_TYPE;
    }

    protected String getDefaultNamePrefix() {
        return "Attribute";
    }
}
