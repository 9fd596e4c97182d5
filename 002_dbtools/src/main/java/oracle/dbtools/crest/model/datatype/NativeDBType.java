/*
 * Holds one native database type as used in logical datatype mapping. It records the type's name,
 * its database type name and a former name, whether it takes a size, precision or scale, and its
 * kind (regular, object or collection), and it links to a logical datatype. Instances are plain
 * mutable beans: copyto pushes most fields into another instance, and compareTo orders instances
 * by name.
 */
package oracle.dbtools.crest.model.datatype;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.LogicalDatatype;

/**
 * Abstraction of the native DB type 
 *         Used in the logical datatype mapping.
 */
public class NativeDBType implements Comparable {

    public static String NT_OBJECT = Messages.getString("NativeDBType.Object");
    public static String NT_COLLECTION = Messages.getString("NativeDBType.Collection");
    /**
     * Index 0, the empty string, is the kind of a regular type; the other two entries are the
     * localized labels also held in NT_OBJECT and NT_COLLECTION.
     */
    public static String[] NT_TYPES = new String[] { "",
        NT_OBJECT, NT_COLLECTION };

    String name;
    String dbTypeName;
    String oldName;
    String typeKind = ""; // nt_type_kind == NT_OBJECT, or NT_COLLECTION or ""
                        // for regular
    boolean hasSize, hasPrecision, hasScale;
    LogicalDatatype logicalDatatype;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDbTypeName() {
        return dbTypeName;
    }

    public void setDbTypeName(String dbTypeName) {
        this.dbTypeName = dbTypeName;
    }

    public boolean isHasSize() {
        return hasSize;
    }

    public void setHasSize(boolean hasSize) {
        this.hasSize = hasSize;
    }

    public boolean isHasPrecision() {
        return hasPrecision;
    }

    public void setHasPrecision(boolean hasPrec) {
        this.hasPrecision = hasPrec;
    }

    public boolean isHasScale() {
        return hasScale;
    }

    public void setHasScale(boolean hasScale) {
        this.hasScale = hasScale;
    }

    /**
     * Copies name, database type name, the three has-flags and the kind into ntype; oldName and
     * logicalDatatype are not copied, so the target keeps its own values for them.
     */
    public void copyto(NativeDBType ntype) {
        ntype.setName(this.name);
        ntype.setDbTypeName(this.dbTypeName);
        ntype.setHasSize(this.hasSize);
        ntype.setHasScale(this.hasScale);
        ntype.setHasPrecision(this.hasPrecision);
        ntype.setTypeKind(this.typeKind);
    }

    public static String[] getNT_Types() {
        return NT_TYPES;
    }

    public String getTypeKind() {
        return typeKind;
    }

    public void setTypeKind(String typeKind) {
        this.typeKind = typeKind;
    }

    /**
     * Only names are compared; if this name is null, or other is not a NativeDBType, the result is
     * 0 and the two count as equal.
     */
    @Override
    public int compareTo(Object other) {
        if (other instanceof NativeDBType) {
            return name != null ? name.compareTo(((NativeDBType) other)
                    .getName()) : 0;
        }
        return 0;
    }

    public String getOldName() {
        return oldName;
    }

    public void setOldName(String oldname) {
        this.oldName = oldname;
    }

    public LogicalDatatype getLogicalDatatype() {
        return logicalDatatype;
    }

    public void setLogicalDatatype(LogicalDatatype logicalDatatype) {
        this.logicalDatatype = logicalDatatype;
    }
}
