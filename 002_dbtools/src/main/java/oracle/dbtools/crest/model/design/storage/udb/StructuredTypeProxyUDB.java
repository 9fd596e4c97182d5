package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.DataTypeObject;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.udb.v71.SchemaUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.swingui.editor.storage.udb.StructuredTypePropertyDialogUDB;

/**
 * UDB structured type proxy.
 */
public class StructuredTypeProxyUDB extends StructuredTypeProxy implements DataTypeObject {

    public static final String YES = "YES";
    public static final String NO = "NO";
    public static final String[] YES_NO = {YES, NO};

    private OwnerUDB owner;

    private SchemaUDB schema;
    /**
     * Starts as null, and getType then calls getDesignObject(null), because only "" counts as no
     * type.
     */
    private String usingTypeID;

    private String size;
    private int precision;
    private int scale;
    private boolean reference;

    private String ref2RefTypeCastFunction = "";
    /**
     * Cast function to REF(table).
     */
    private String refType2RefCastFunction = "";
    /**
     * Length to be inlined
     */
    private String inlineLength = "";
    /**
     * Holds "YES" or "NO", checked by nothing in this class; it defaults to "NO".
     */
    private String withFunctionAccess = NO;

    public StructuredTypeProxyUDB(StructuredType type, StorageDesign design) {
        super(type, design);
    }

    /**
     * Creates new instance with given name and id
     *
     * @param design
     * @param name
     * @param id
     * @param storageDesign
     */
    public StructuredTypeProxyUDB(Design design, String name, String id, StorageDesign storageDesign) {
        super(design, name, id, storageDesign);
    }

    public String getInlineLength() {
        return inlineLength;
    }

    public void setInlineLength(String inlineLength) {
        this.inlineLength = inlineLength;
    }

    public OwnerUDB getOwner() {
        // A proxy in a schema reports the schema's owner and ignores its own owner field.
        if (schema != null) {
            return getSchema().getOwner();
        } else {
            return owner;
        }
    }

    public void setOwner(OwnerUDB owner) {
        this.owner = owner;
        fireChange(ObjectChangeEvent.NAME_CHANGED);
    }

    /**
     * Gets number of decimal digits
     *
     * @return count of decimal digits
     */
    public int getPrecision() {
        return precision;
    }

    /**
     * Sets number of decimal digits
     *
     * @param precision count of decimal digits
     */
    public void setPrecision(int precision) {
        this.precision = precision;
    }

    /**
     * Gets cast function from REF to REF(table).
     *
     * @return function name
     */
    public String getRef2RefTypeCastFunction() {
        return ref2RefTypeCastFunction;
    }

    /**
     * Sets cast function from REF to REF(table)
     *
     * @param ref2RefTypeCastFunction function name
     */
    public void setRef2RefTypeCastFunction(String ref2RefTypeCastFunction) {
        this.ref2RefTypeCastFunction = ref2RefTypeCastFunction;
    }

    /**
     * Gets cast function to REF(table)
     *
     * @return function name
     */
    public String getRefType2RefCastFunction() {
        return refType2RefCastFunction;
    }

    /**
     * Sets cast function to REF(table)
     *
     * @param refType2RefCastFunction function name
     */
    public void setRefType2RefCastFunction(String refType2RefCastFunction) {
        this.refType2RefCastFunction = refType2RefCastFunction;
    }

    /**
     * Gets number of decimal positions
     *
     * @return number of decimal positions
     */
    public int getScale() {
        return scale;
    }

    /**
     * Sets number of decimal positions
     *
     * @param scale number of decimal positions
     */
    public void setScale(int scale) {
        this.scale = scale;
    }

    /**
     * Gets size as string - length or number of bytes usually
     *
     * @return size - length...
     */
    public String getSize() {
        return size;
    }

    /**
     * Sets size as string - as length...
     *
     * @param size size - length...
     */
    public void setSize(String size) {
        this.size = size;
    }

    public String getWithFunctionAccess() {
        return withFunctionAccess;
    }

    public void setWithFunctionAccess(String withFunctionAccess) {
        this.withFunctionAccess = withFunctionAccess;
    }

    /**
     * Shows properties dialog
     */
    public void showPropertyDialog() {
        if (!this.isDialogVisible()) {
            StructuredTypePropertyDialogUDB dialog = new StructuredTypePropertyDialogUDB(this.getDesign().getAppView(), this.getStorageDesign(), this);
            dialog.show();
        }
    }

    /**
     * Gets object that represents type of this object. The type may be for
     * example DataTypeDesignObject
     *
     * @see #setType
     */
    public DesignObject getType() {
        // Only an empty ID means no type; the ID is resolved through the design each time.
        if (!"".equalsIgnoreCase(usingTypeID)) {
            //lookup object with ID
            return this.getDesign().getDesignObject(usingTypeID);
        }
        return null;
    }

    /**
     * Sets object that represents type of this object. The ID of the object is
     * stored
     *
     * @param object
     * @see #getType
     */
    public void setType(DesignObject object) {
        if (object != null) {
            usingTypeID = object.getObjectID();
        } else {
            usingTypeID = "";
        }
    }

    /**
     * Gets data type name for this type
     *
     * @return name
     */
    public String getDataType() {
        return formatDataType();
    }

    /**
     * Formats the type name with its size, precision and scale arguments
     *
     * @see #getType
     */
    private String formatDataType() {
        if (this.getType() != null) {
            String typeSize = "";
            int typePrecision = 0;
            int typeScale = 0;
            String typeName = "NONE";
            // Only logical types and distinct types supply size, precision and scale; structured
            // types never show arguments.
            if (this.getType() instanceof LogicalDatatype) {
                typeSize = this.size;
                typePrecision = this.precision;
                typeScale = this.scale;
                typeName = ((LogicalDatatype) this.getType()).getName();
            } else if (this.getType() instanceof DistinctType) {
                final DistinctType type = (DistinctType) this.getType();
                // A distinct type without a logical type stays "NONE" with no arguments.
                if (type.getLogicalDataType() != null) {
                    typeSize = type.getSize();
                    typePrecision = type.getPrecision();
                    typeScale = type.getScale();
                    typeName = type.getLogicalDataType().getName();
                }
            } else if (this.getType() instanceof StructuredType) {
                if (reference) {
                    typeName = "REF " + this.getType().getName();
                } else {
                    typeName = this.getType().getName();
                }
            }
            StringBuffer buffer = new StringBuffer(typeName);
            boolean hasArgument = false;
            boolean outputArg = false;
            // Arguments are shown only when size is non-empty or precision or scale is above zero.
            // For example, size "10", precision 5 and scale 2 give "NAME(10, 5, 2)", and precision
            // 5 with scale 2 alone gives "NAME(5, 2)".
            if ((typeSize != null && !typeSize.equals("")) || typePrecision > 0 || typeScale > 0) {
                hasArgument = true;
            }
            if (hasArgument) {
                buffer.append('(');
            }
            if ((typeSize != null && !typeSize.equals(""))) {
                buffer.append(typeSize);
                outputArg = true;
            }
            if (typePrecision > 0) {
                if (outputArg) {
                    buffer.append(", ");
                }
                buffer.append(typePrecision);
                outputArg = true;
            }
            if (typeScale > 0) {
                if (outputArg) {
                    buffer.append(", ");
                }
                buffer.append(typeScale);
            }
            if (hasArgument) {
                buffer.append(')');
            }
            return buffer.toString();
        }
        // No type set gives "NONE".
        return "NONE";
    }

    /**
     * Sets flag that defines if type is reference
     *
     * @param reference flag
     * @see #isReference
     */
    public void setReference(boolean reference) {
        this.reference = reference;
    }

    /**
     * Gets flag indicating if type is reference
     *
     * @return flag
     * @see #setReference
     */
    public boolean isReference() {
        return reference;
    }

    /**
     * Assign data type to client object
     *
     * @param object
     */
    public void copyDataType(DataTypeObject object) {
        object.setType(this.getType());
        object.setSize(this.getSize());
        object.setPrecision(this.getPrecision());
        object.setScale(this.getScale());
        object.setReference(this.isReference());
    }

    public String getUsingTypeID() {
        return usingTypeID;
    }

    public void setUsingTypeID(String usingTypeID) {
        this.usingTypeID = usingTypeID;
    }

    /**
     * Sets the parent schema for this type proxy.
     *
     * @param schema
     */
    public void setSchema(SchemaUDB schema) {
        this.schema = schema;
    }

    /**
     * Gets the parent Schema for this type proxy.
     */
    public SchemaUDB getSchema() {
        return schema;
    }

    @Override
    public String getLongName() {
        // With a schema the long name is "schema.name"; otherwise just the name.
        if (this.getSchema() != null) {
            return this.getSchema().getName() + '.' + this.getName();
        }
        return this.getName();
    }

    /**
     * Copy type proxy to target design
     *
     * @param design target design
     */
    @Override
    public void copy(StorageDesign design) {
        StructuredTypeProxyUDB udb = null;
        // The cast assumes the target is a StorageDesignUDBv71; other designs throw
        // ClassCastException.
        StructuredTypeProxy byName = ((StorageDesignUDBv71) design).getStructuredTypeProxySet().getByName(this.getName());
        // Copies only when the target has a same-named proxy and this proxy is not raw; otherwise
        // nothing is changed.
        if (byName != null && !this.isRawObject()) {
            udb = (StructuredTypeProxyUDB) byName;
        }
        if (udb != null) {
            udb.setName(this.getName());
            if (getSchema() != null) {
                //try to find schema
                SchemaUDBv71 schemaByName = (SchemaUDBv71) ((StorageDesignUDBv71) design).getSchemaSet().getByName(this.getSchema().getName());
                // A missing schema is created in the target as a raw object with this schema's
                // name.
                if (schemaByName == null) {
                    //create schema raw for this type
                    SchemaUDBv71 newSchema = (SchemaUDBv71) ((StorageDesignUDBv71) design).getSchemaSet().createSchema();
                    newSchema.setName(this.getSchema().getName());
                    newSchema.setRawObject(true);
                    udb.setSchema(newSchema);
                } else {
                    udb.setSchema(schemaByName);
                }
            }
            // Size, precision, scale, the reference flag and owner are not copied; only the fields
            // below are.
            udb.setType(getType());
            udb.setRef2RefTypeCastFunction(getRef2RefTypeCastFunction());
            udb.setRefType2RefCastFunction(getRefType2RefCastFunction());
            udb.setInlineLength(getInlineLength());
            udb.setWithFunctionAccess(getWithFunctionAccess());
            udb.setComment(this.getComment());
            // Marks the target as fully defined once copied.
            udb.setRawObject(false);
        }
    }

    @Override
    public StorageObject getSchemaOrUser() {
        return getSchema();
    }
}
