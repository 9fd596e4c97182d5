package oracle.dmt.dataminer.wizard.group;

/**
 * Class to store the schema, table name and type of a table.
 */
public class TableRow {

    /**
     * Create the TableRow data structure.
     * 
     * @param schema
     *            - the schema.
     * @param tableName
     *            - the table name.
     * @param type
     *            - the table type.
     */
    public TableRow(String schema, String tableName, String type) {
        super();
        _schema = schema;
        _tableName = tableName;
        _type = type;
    }

    public void setSchema(String schema) {
        _schema = schema;
    }


    public String getSchema() {
        // Getters call toString, so a null field (the constructor argument or a setter value)
        // throws NullPointerException instead of returning null.
        return _schema.toString();
    }

    public void setTableName(String tableName) {
        _tableName = tableName;
    }


    public String getTableName() {
        return _tableName.toString();
    }

    public void setType(String type) {
        _type = type;
    }


    public String getType() {
        return _type.toString();
    }

    public String getSchemaTableName() {
        // For example, schema "HR" and table "EMP" give "HR.EMP".
        return getSchema() + "." + getTableName(); //$NON-NLS-1$
    }
    
    /**
     * Schema and table name concatenated without a separator.
     * @return the concatenated name
     */
    public String getMungedSchemaTableName() {
        // For example, "HR" and "EMP" give "HREMP". Different pairs can give the same result, as
        // "HRE" and "MP" do.
        return getSchema() + getTableName();
    }
    private String _schema = null;
    private String _tableName = null;
    private String _type = null;

    /** Table type. */
    public static String TYPE_TABLE = "TABLE";
    public static String TYPE_VIEW  = "VIEW";
}
