/*
 * Holds a SqlServer default: its constant expression, database, owner and schema. Each setter
 * stores its value and fires a change event. The database setter also makes the database the PAC
 * element. The owner and schema setters fire NAME_CHANGED rather than a data field change, and the
 * schema takes part in the long name.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.DefaultPropertyDialogSqlServer;

/**
 * SqlServer default object: a constant expression that columns are bound to, kept in a database
 * and owned by a user (or, from 2005, a schema).
 */
public class DefaultSqlServer extends AbstractStorageObjectSqlServer {

    private DataBaseSqlServer dataBase;
    /**
     * Starts empty rather than null, so a new default's constant reads as a string.
     */
    private String constant = "";
    private UserSqlServer owner;
    protected SchemaSqlServer schema;

    public static final String TYPE_NAME = "Default";

    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            // A dialog opens only when none is already showing for this object.
            new DefaultPropertyDialogSqlServer(getDesign().getAppView(),
                                               getStorageDesign(), this).show();
        }
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return "Default";
    }

    public DataBaseSqlServer getDataBase() {
        return dataBase;
    }

    /**
     * The database also becomes the PAC element, as for data files and file groups.
     */
    public void setDataBase(DataBaseSqlServer dataBase) {
        this.dataBase = dataBase;
        this.setPAC_Element(dataBase);
        fireDataFieldChange();
    }

    /**
     * This and setDatabase use the other spelling of the property name and lead to the same field
     * and events as getDataBase and setDataBase.
     */
    public DataBaseSqlServer getDatabase() {
        return getDataBase();
    }

    public void setDatabase(DataBaseSqlServer database) {
        setDataBase(database);
    }

    public String getConstant() {
        return constant;
    }

    public void setConstant(String constant) {
        this.constant = constant;
        fireDataFieldChange();
    }

    public UserSqlServer getOwner() {
        return owner;
    }

    public void setOwner(UserSqlServer owner) {
        this.owner = owner;
        // Owner changes are reported as name changes, like schema changes, not as plain data field
        // changes.
        fireChange(ObjectChangeEvent.NAME_CHANGED);
    }

    public SchemaSqlServer getSchema() {
        return schema;
    }

    public void setSchema(SchemaSqlServer schema) {
        this.schema = schema;
        fireChange(ObjectChangeEvent.NAME_CHANGED);
    }

    /**
     * With a schema, the long name is the schema name, a dot and this name: schema dbo and default
     * D1 give dbo.D1. Without a schema, the base class builds it.
     */
    public String getLongName() {
        if (getSchema() != null) {
            return getSchema().getName() + '.' + getName();
        } else {
            return super.getLongName();
        }
    }
}
