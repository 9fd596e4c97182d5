/*
 * Models one column of an external table in a storage design. Each column holds a datatype string,
 * a size, a precision, a scale and length units, and is linked to its owning external table.
 * setDatatype is the only setter that checks anything: it uses the four is...Allowed predicates to
 * clear each attribute the new type does not accept, then fires a data field change. The size,
 * precision, scale and units setters store their value with no check and no event.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import javax.swing.Icon;

import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class ExternalTableColumnOracle extends AbstractStorageObjectOracle {

    /**
     * The empty first entry is the same value setDatatype writes when it clears units.
     */
    public final static String UNITS[]       = new String[]{ "", "BYTE", "CHAR" };

    protected ExternalTableOracle externalTable;

    protected String datatype       = "UNKNOWN";

    protected int    size           = 0;
    protected int    precision      = 0;
    protected int    scale          = 0;

    protected String units          = "";

    public ExternalTableColumnOracle() {
        super();
    }

    public static final String TYPE_NAME = "ExternalTableColumn";

    @Override
    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    @Override
    public String getIDPrefix() {
        return "ExternCol";
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        // When the new type equals the current one, nothing is cleared and no event fires.
        // Example: VARCHAR2 to NUMBER resets size to 0 because NUMBER holds no "CHAR", and units
        // to "". Precision and scale are kept because NUMBER starts with "NUM".
        if (!this.datatype.equals(datatype)) {
            this.datatype = datatype;
            if (!isSizeAllowed(datatype))
                size = 0;
            if (!isUnitsAllowed(datatype))
                units = "";
            if (!isPrecisionAllowed(datatype))
                precision = 0;
            if (!isScaleAllowed(datatype))
                scale = 0;
            fireDataFieldChange();
        }
    }

    public ExternalTableOracle getExternalTable() {
        return externalTable;
    }

    public void setExternalTable(ExternalTableOracle externalTable) {
        this.externalTable = externalTable;
        // The table is also passed to setPAC_Element before listeners are notified.
        setPAC_Element(externalTable);
        fireDataFieldChange();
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

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public boolean isSizeAllowed(String datatype) {
        // contains rather than equals, so every type name holding "CHAR" takes a size, e.g. CHAR,
        // VARCHAR2, NCHAR and NVARCHAR2.
        return datatype.contains("CHAR") || datatype.equals("RAW") || datatype.equals("UROWID");
    }

    public boolean isUnitsAllowed(String datatype) {
        return datatype.equals("CHAR") || datatype.equals("VARCHAR2");
    }

    public boolean isPrecisionAllowed(String datatype) {
        // Prefix tests let whole families through. For example, "NUMBER" and "TIMESTAMP WITH TIME
        // ZONE" both take a precision.
        return datatype.startsWith("DEC") || datatype.equals("FLOAT") || datatype.startsWith("NUM") || datatype.startsWith("TIMESTAMP") || datatype.startsWith("INTERVAL");
    }

    public boolean isScaleAllowed(String datatype) {
        // Of the interval types, only "INTERVAL DAY TO SECOND" keeps a scale; "INTERVAL YEAR TO
        // MONTH" keeps only its precision.
        return datatype.startsWith("DEC") || datatype.startsWith("NUM") || datatype.equals("INTERVAL DAY TO SECOND");
    }

    @Override
    public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon("COLUMN_ICON", 16);
    }

    @Override
    public boolean isTopLevelObject() {
        return false;
    }
}
