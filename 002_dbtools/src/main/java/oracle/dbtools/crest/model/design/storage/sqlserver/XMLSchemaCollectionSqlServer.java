/*
 * Models a SQL Server XML schema collection that belongs to a database and, optionally, to a
 * schema, and holds its definition text. Its long name is qualified by the schema name, and name
 * checks compare that qualified form against the other members of its set, so the same name under
 * different schemas does not clash.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.XMLSchemaCollectionPropertyDialogSqlServerv2k5;

public class XMLSchemaCollectionSqlServer
        extends AbstractStorageObjectSqlServer
{
    private DataBaseSqlServer database;
    private SchemaSqlServer schema;
    private String schemaDefinition = "";


    public void showPropertyDialog()
    {
        // Opens a new dialog only when one is not already showing.
        if (!isDialogVisible())
        {
            new XMLSchemaCollectionPropertyDialogSqlServerv2k5(getDesign().getAppView(), getStorageDesign(),this).show();
        }
    }


    public String getObjectTypeName()
    {
        return TYPE_NAME;
    }


    public String getIDPrefix()
    {
        return "XMLC";
    }


    public DataBaseSqlServer getDatabase() {
        return this.database;
    }


    public void setDatabase(DataBaseSqlServer schema) {
        this.database = schema;

        fireDataFieldChange();
    }


    public SchemaSqlServer getSchema() {
        return this.schema;
    }


    /**
     * Unlike setDatabase, the schema and definition setters fire no change event.
     */
    public void setSchema(SchemaSqlServer schema) {
        this.schema = schema;
    }


    public String getSchemaDefinition() {
        return this.schemaDefinition;
    }


    public void setSchemaDefinition(String schemaDefinition) {
        this.schemaDefinition = schemaDefinition;
    }


    public String getLongName() {
        if (getSchema() != null) {
            // Schema "dbo" and name "Orders" give "dbo.Orders".
            return getSchema().getName() + "." + getName();
        }
        return super.getLongName();
    }


    public boolean allowName(String name, boolean isLongName) {
        // Any name is accepted while the design is loading or when the object belongs to no set.
        if ((getStorageDesign() != null) && (getStorageDesign().isLoading())) {
            return true;
        }
        ModelObjectSet set = getObjectSet();
        if (set == null) {
            return true;
        }
        // A short name is qualified the same way as in getLongName, so it is compared in the same
        // form.
        if ((!isLongName) && (getSchema() != null)) {
            name = getSchema().getName() + '.' + name;
        }
        return !set.containsLongName(this, name);
    }


    public static final String TYPE_NAME = "XMLCollection";


    public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon("XML_FILE_ICON", 16);
    }
}
