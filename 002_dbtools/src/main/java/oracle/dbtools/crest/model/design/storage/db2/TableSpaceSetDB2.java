/*
 * Manages the DB2 table spaces of a storage design. Each created table space gets a generated "TS"
 * name, is added to the set and, outside loading and import, gets a storage template as the
 * settings direct. getOrCreateTablespace finds a table space by name and database, or builds one
 * and links it to an existing or new database.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.Iterator;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public class TableSpaceSetDB2 extends StorageObjectSet {

    protected static final Object[] PROTO = new TableSpaceDB2[0];

    public Object[] getProtoTypeArray() {
        return PROTO;
    }

    public String getDefaultNamePrefix() {
        return "TS";
    }

    public TableSpaceDB2 createTableSpace() {
        return createTableSpace(null);
    }

    /**
     * The id may be null. The generated name is set before add, so the table space is in the set
     * before any storage template is attached.
     */
    public TableSpaceDB2 createTableSpace(String id) {
        TableSpaceDB2 ts = new TableSpaceDB2(getStorageDesign());
        ts.setObjectID(id);
        ts.setName(createName());
        ts.setDesign(getDesign());
        add(ts);
        // Templates are assigned only when the design is neither loading nor importing, so stored
        // templates are not replaced.
        if (!getStorageDesign().isLoading() && !getStorageDesign().getDesign().getAppView().isImporting()) {
            if (getDesign().getAppView().getSettings().newDB2StorageTemplatePerTableSpace()) {
                ts.setStorageTemplate(((AbstractStorageDesignDB2) getStorageDesign()).getStorageTemplateSet().createStorageTemplate());
            } else if (getDesign().getAppView().getSettings().oneDB2StorageTemplatePerTS()) {
                String defaultSTName = getDesign().getAppView().getSettings().getDefaultTSStorageTemplateName();
                if (defaultSTName != null && !"".equalsIgnoreCase(defaultSTName)) {
                    StorageTemplateDB2 st = (StorageTemplateDB2) ((AbstractStorageDesignDB2) getStorageDesign()).getStorageTemplateSet()
                            .getByName(defaultSTName);
                    if (st == null) {
                        st = ((AbstractStorageDesignDB2) getStorageDesign()).getStorageTemplateSet().createStorageTemplate();
                        st.setName(defaultSTName);
                    }
                    if (st != null) {
                        ts.setStorageTemplate(st);
                    }
                }
            }
        }
        return ts;
    }

    public ModelIDObject createElement(String id) {
        return createTableSpace(id);
    }
    /**
     * Only stored and returned here, and no logic in this set reads it.
     */
    private boolean createDefaultTableSpaces = false;

    public void setCreateDefaultTableSpaces(boolean create) {
        createDefaultTableSpaces = create;
    }

    public boolean getCreateDefaultTableSpaces() {
        return createDefaultTableSpaces;
    }

    /**
     * Both names are compared ignoring case, and table spaces with no database never match.
     * Example: ("", "ts1") matches "TS1" in DSNDB04.
     */
    public TableSpaceDB2 getOrCreateTablespace(String dbName, String name) {
        String databaseName = dbName;
        // An empty database name stands for DSNDB04, while a null name is passed on to the lookup
        // unchanged.
        if ("".equals(dbName)) {
            databaseName = "DSNDB04";
        }
        for (Iterator i = this.iterator(); i.hasNext();) {
            TableSpaceDB2 t = (TableSpaceDB2) i.next();
            if (t.getName().equalsIgnoreCase(name) && t.getDataBase() != null && t.getDataBase().getName().equalsIgnoreCase(databaseName)) {
                return t;
            }
        }
        // createTableSpace generates a name and may attach a template, and that name is then
        // replaced with the requested one.
        TableSpaceDB2 ts = createTableSpace();
        ts.setName(name);
        DataBaseDB2 db = (DataBaseDB2) ((AbstractStorageDesignDB2) getStorageDesign()).getDataBaseSet()
                .getByName(databaseName);
        // A missing database is created under the given name unless the name is DSNDB04. In that
        // case the table space is left with a null database.
        if (db == null && !"DSNDB04".equalsIgnoreCase(databaseName)) {
            db = ((AbstractStorageDesignDB2) getStorageDesign()).getDataBaseSet().createDataBase();
            db.setName(databaseName);
        }
        ts.setDataBase(db);
        return ts;
    }
}
