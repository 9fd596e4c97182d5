package oracle.dbtools.crest.swingui.wizards.metadata.sqlserver;

import oracle.dbtools.crest.swingui.wizards.metadata.AbstractDBMExtractionWizardImpl;
import oracle.dbtools.crest.swingui.wizards.metadata.DBMExtractionWizard;
import oracle.dbtools.crest.swingui.wizards.metadata.TypeTabsDBMExtractionWizardImpl;

/**
 * SQL Server extraction wizard page: one tab for each object type, in the order of TYPES.
 */
public class DBMExtractionWizardSqlServer extends TypeTabsDBMExtractionWizardImpl {

    /**
     * TYPES and TAB_KEYS are parallel, so the i-th type's objects appear under the tab titled by
     * the i-th key; the first two must stay TABLE and VIEW.
     */
    private static final String[] TYPES = { TABLE, VIEW, DATABASE, LOGIN, USER, ROLE, RULE, DEFAULT, PROCEDURE, DATATYPE, "XMLSchemaCollection" };

    private static final String[] TAB_KEYS = { "Tables", "Views", "Databases", "Logins", "Users", "Roles", "Rules", "Defaults", "Procedures", "Datatypes", "XMLSchemaCollections" };

    private static DBMExtractionWizardSqlServer impl;

    public DBMExtractionWizardSqlServer(DBMExtractionWizard wizard) {
        super(wizard, "DBMExtractionWizardSqlServer.", TYPES, TAB_KEYS);
    }

    /**
     * One shared instance; later calls ignore their wizard argument until clearInstance resets it.
     */
    public static AbstractDBMExtractionWizardImpl getInstance(DBMExtractionWizard wizard) {
        if (impl == null) {
            impl = new DBMExtractionWizardSqlServer(wizard);
        }
        return impl;
    }

    public static void clearInstance() {
        impl = null;
    }
}
