/*
 * Describes an instance descriptor column for SQL Server storage. It holds a type reference by
 * object ID together with size, precision, scale and a reference flag, and each setter fires a
 * data-field change. getType resolves the ID against the design and falls back to the default
 * logical type. formatDataType builds a text form such as "VARCHAR(20)" from the resolved type and
 * the right set of size figures.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.DataTypeObject;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;

public class InstanceDescriptorColumnSqlServer extends AbstractStorageObjectSqlServer implements DataTypeObject {
    private TableProxySqlServer table;
    
    /**
     * Object ID of the type in the design; null means the default logical type.
     */
    private String typeId;
    private boolean isReference;
    private String size;
    private int precision;
    private int scale;
    
    public final static short LOGICAL_TYPE = 0;
    public final static short DISTINCT_TYPE = 1;
    public final static short STRUCTURED_TYPE = 2;
    /**
     * One of LOGICAL_TYPE, DISTINCT_TYPE or STRUCTURED_TYPE; the default is logical.
     */
    private short use = LOGICAL_TYPE;
    
    public static final String DEFAULT_NAME = "InstanceDescriptorCol";
    public final static String TYPE_NAME = "InstanceDescriptorCol";

    public void showPropertyDialog() {
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return "DescrCol";
    }

    public boolean isReference() {
        return isReference;
    }

    public void setReference(boolean isReference) {
        this.isReference = isReference;
        fireDataFieldChange();
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
        fireDataFieldChange();
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
        fireDataFieldChange();
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
        fireDataFieldChange();
    }
    
    public short getUse() {
        return this.use;
    }
    
    public void setUse(short s) {
        this.use = s;
        fireDataFieldChange();
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String s) {
        typeId = s;
        fireDataFieldChange();
    }

    public DesignObject getType() {
        // Both a null ID and an ID the design cannot find fall back to the default logical type.
        if (typeId == null) {
            return getDesign().getLogicalDatatypeSet().getDefaultType();
        } else {
            if(getDesign().getDesignObject(typeId) == null) {
                return getDesign().getLogicalDatatypeSet().getDefaultType();
            } 
            return getDesign().getDesignObject(typeId);
        }
    }

    public void setType(DesignObject object) {
        if (object == null) {
            typeId = null;
        } else {
            typeId = object.getObjectID();
        }
        fireDataFieldChange();
    }
    
   public String getDataType() {
       return formatDataType();
   }

    public String formatDataType() {
        if (getType() != null) {
            String mySize = "";
            int myPrecision = 0;
            int myScale = 0;
            String type = "NONE";
            // A logical type uses this column's own size, precision and scale. A distinct type
            // uses its own figures and the name of its base logical type. A structured type adds
            // no figures and is named with a "REF " prefix when isReference is set.
            if (getType() instanceof LogicalDatatype) {
                mySize = size;
                myPrecision = precision;
                myScale = scale;
                type = getType().getName();
            } else if (getType() instanceof DistinctType) {
                DistinctType distinctType = (DistinctType)getType();
                if (distinctType.getLogicalDataType() != null) {
                    mySize = distinctType.getSize();
                    myPrecision = distinctType.getPrecision();
                    myScale = distinctType.getScale();
                    type = distinctType.getLogicalDataType().getName();
                }
            } else if (getType() instanceof StructuredType) {
                if ( isReference ){
                    type = "REF " + getType().getName();
                } else {
                    type = getType().getName();
                }
            }
            StringBuffer sb = new StringBuffer(type);
            boolean parenthesis = false, lastBefore = false;
            // Parentheses appear only when at least one part is present; a size of "" or null
            // counts as missing, and zero precision or scale is left out. For example size "10",
            // precision 0, scale 2 gives "NAME(10, 2)".
            if ( (mySize != null && !mySize.equals("")) || myPrecision >0 || myScale > 0 ){
                sb.append('(');
                parenthesis = true;
            } 
            if ( mySize != null && !mySize.equals("")){
                sb.append(mySize);
                lastBefore = true;
            }
            if ( myPrecision > 0 ){
                if ( lastBefore ){
                    sb.append(", ");
                }
                sb.append(myPrecision);
                lastBefore = true;
            }
            if ( myScale > 0 ){
                if ( lastBefore ){
                    sb.append(", ");
                }
                sb.append(myScale);
            }
            if ( parenthesis ){
                sb.append(')');
            }
            return sb.toString();
        }
        // Reached only if getType returns null.
        return "NONE";
    }
    
   
    public TableProxySqlServer getTable() {
        return table;
    }

    public void setTable(TableProxySqlServer aTableProxy) {
        table = aTableProxy;
        // The table is also registered through setPAC_Element.
        setPAC_Element(table);
        fireDataFieldChange();
    }
}
