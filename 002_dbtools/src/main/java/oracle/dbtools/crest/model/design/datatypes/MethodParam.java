package oracle.dbtools.crest.model.design.datatypes;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;

/**
 * A parameter or the return value of a Method of a structured type; its type is a design object
 * (domain, logical type, distinct, structured or collection type).
 */
public class MethodParam extends DesignObject implements DataTypeObject {
    public static final String TYPE_NAME = "MethodParam";

    private Method method;
    private DesignObject type;
    /**
     * Holds a pending object ID while loading; getType resolves it and then clears it to "".
     */
    private String typeID = "";
    private String size;
    private int precision;
    private int scale;
    private boolean isReference;

    /**
     * This one event object is fired for every type or reference change of this parameter.
     */
    protected ObjectChangeEvent sharedEvent = new ObjectChangeEvent("ChangeEvent");

    public MethodParam(DesignPart part) {
        super(part);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public DesignObject getType() {
        // An ID that is not found yet stays pending, and the current type, possibly null, is
        // returned. Later calls try again.
        if (!"".equals(typeID)) {
            DesignObject o = getDesign().getDesignObject(typeID);
            if (o != null) {
                type = o;
                typeID = "";
            }
        }
        return type;
    }

    public void setType(DesignObject typeObject) {
        // Compared by identity; a change is fired only when another object is set.
        if (type != typeObject) {
            type = typeObject;
            fireChange(sharedEvent);
        }
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public String getTypeID() {
        // Gives the resolved type's ID, or the pending ID while it is not resolved.
        return type != null ? type.getObjectID() : typeID;
    }

    public String getSize() {
        return size;
    }

    /**
     * Size, precision and scale setters fire no change event.
     */
    public void setSize(String size) {
        this.size = size;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean isReference() {
        return isReference;
    }

    public void setReference(boolean isReference) {
        if (this.isReference != isReference) {
            this.isReference = isReference;
            fireChange(sharedEvent);
        }
    }

    /**
     * The type as the given RDBMS writes it: a domain's or logical type's native type for that
     * RDBMS with this parameter's size, precision and scale; other types as getDataType() gives.
     */
    public String getDataType(String rdbms) {
        DesignObject t = getType();
        if (t instanceof Domain) {
            // A domain gives its own native type for the RDBMS; this parameter's size, precision
            // and scale are not used.
            return ((Domain) t).getDataType(rdbms).getSQL();
        }
        if (t instanceof LogicalDatatype) {
            Map params = new HashMap();
            // A null size is passed as "". Precision and scale always go in as text, so 0 becomes
            // "0".
            params.put("size", size != null ? size : "");
            params.put("precision", String.valueOf(precision));
            params.put("scale", String.valueOf(scale));
            return ((LogicalDatatype) t).createDataType(rdbms, params).getSQL();
        }
        return getDataType();
    }

    /**
     * The type's name followed by the size, precision and scale that are set, e.g. "NUMBER(10, 2)";
     * a reference to a structured type gets the "REF " prefix.
     */
    public String getDataType() {
        DesignObject t = getType();
        if (t == null) {
            return "";
        }
        StringBuffer b = new StringBuffer();
        // The reference flag is ignored for any type that is not structured.
        if (isReference && t instanceof StructuredType) {
            b.append("REF ");
        }
        b.append(t.getName());
        StringBuffer params = new StringBuffer();
        if (size != null && size.length() > 0) {
            params.append(size);
        }
        // Precision and scale are written only when above 0. Precision 0 and scale 2 on NUMBER
        // give "NUMBER(2)".
        if (precision > 0) {
            params.append(params.length() > 0 ? ", " : "").append(precision);
        }
        if (scale > 0) {
            params.append(params.length() > 0 ? ", " : "").append(scale);
        }
        if (params.length() > 0) {
            b.append('(').append(params).append(')');
        }
        return b.toString();
    }

    /**
     * Copies type, size, precision, scale and the reference flag to the given parameter.
     */
    public void copyDataType(MethodParam param) {
        // getType() is used rather than the field, so a pending ID is resolved first. The target
        // fires a change only for a type or reference flag that differs.
        param.setType(getType());
        param.setSize(getSize());
        param.setPrecision(getPrecision());
        param.setScale(getScale());
        param.setReference(isReference());
    }

    public void copy(DesignObject target) {
        super.copy(target);
        copyDataType((MethodParam)target);
    }
}
