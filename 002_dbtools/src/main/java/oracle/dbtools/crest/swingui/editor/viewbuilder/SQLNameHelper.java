package oracle.dbtools.crest.swingui.editor.viewbuilder;

/**
 * Helper class to represent a SQL Name and its elements
 */
public class SQLNameHelper {

    /**
     * ID of database object that has the name
     */
    private String id;

    /**
     * Name of database object that has the name
     */
    private String tbName;

    /**
     * Schema of database object that has the name
     */
    private String schema = null;

    /**
     * Column in database object 
     */
    private String colName;

    /**
     * Helper flag to help determine if this represented field is an Object or
     * a Field in Object
     * 
     */
    private boolean isContainer = false;

    /**
     * Helper flag to help determine if this represented field is a 
     * View or a Table
     * 
     */
    private boolean isView =false;

    public SQLNameHelper() {
    }
    public SQLNameHelper(boolean isContainer, boolean isView) {
        this.isContainer = isContainer;
        this.isView =isView;
        
    }
    
    /**
     * Return Fully qualified "DotTypeName" of this Table(or View) and field
     * (aliases not supported)
     * 
     * @return String Fully qualified name
     */
    public String getFullName() {
        // A null or empty schema leaves the name unqualified, so only table, column gives
        // "EMP.SAL" and schema HR gives "HR.EMP.SAL".
        String qualName = tbName;
        if (schema != null && schema.length() > 0)
            qualName = schema + "." + qualName;
        // A non-container always gets a column part, so a null column name yields a ".null"
        // suffix.
        if (!isContainer)
            qualName += "." + colName;
        return qualName;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }
    public String getTableName() {
        return tbName;
    }

    public void setTableName(String tbName) {
        this.tbName = tbName;
    }
    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }
    public String getColumnName() {
        return colName;
    }

    public void setColumnName(String colName) {
        this.colName = colName;
    }
    public boolean isContainer() {
        return isContainer;
    }

    public void setContainer(boolean isContainer) {
        this.isContainer = isContainer;
    }

    public boolean isView() {
        return isView;
    }

    public void setView(boolean isView) {
        this.isView = isView;
    }
    /**
     * Make a full clone of this item
     * @return SQLNameHelper 
     */
    @Override
    public SQLNameHelper clone() {
        // Copies field by field; all values are strings or booleans, so the copy shares no mutable
        // state with this item.
        SQLNameHelper snh = new SQLNameHelper ( );
        snh.setID(getID());
        snh.setContainer(isContainer);
        snh.setView(isView);
        snh.setSchema(getSchema());
        snh.setTableName(getTableName());
        snh.setColumnName(getColumnName());
        return snh;
    }

}
