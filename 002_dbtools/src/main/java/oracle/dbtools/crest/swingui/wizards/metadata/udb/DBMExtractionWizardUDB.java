package oracle.dbtools.crest.swingui.wizards.metadata.udb;

import oracle.dbtools.crest.swingui.wizards.metadata.AbstractDBMExtractionWizardImpl;
import oracle.dbtools.crest.swingui.wizards.metadata.DBMExtractionWizard;
import oracle.dbtools.crest.swingui.wizards.metadata.TypeTabsDBMExtractionWizardImpl;

/**
 * UDB extraction wizard page: one tab for each object type, in the order of TYPES.
 */
public class DBMExtractionWizardUDB extends TypeTabsDBMExtractionWizardImpl {

    /**
     * TYPES and TAB_KEYS are parallel, so the i-th type's objects appear under the tab titled by
     * the i-th key; the first two must stay TABLE and VIEW, and types match ignoring case.
     */
    private static final String[] TYPES = { TABLE, VIEW, ALIAS, "SUMMARY TABLE", "TYPED TABLE", "TYPE", DATATYPE, TABLESPACE, BUFFERPOOL, "PARTITION GROUP", USERGROUP, OWNER, PROCEDURE };

    private static final String[] TAB_KEYS = { "Tables", "Views", "Aliases", "SummaryTables", "TypedTables", "Types", "Datatypes", "Tablespaces", "Bufferpools", "PartitionGroups", "UserGroups", "Owners", "Procedures" };

    private static DBMExtractionWizardUDB impl;

    public DBMExtractionWizardUDB(DBMExtractionWizard wizard) {
        super(wizard, "DBMExtractionWizardUDB.", TYPES, TAB_KEYS);
    }

    /**
     * One shared instance; later calls ignore their wizard argument until clearInstance resets it.
     */
    public static AbstractDBMExtractionWizardImpl getInstance(DBMExtractionWizard wizard) {
        if (impl == null) {
            impl = new DBMExtractionWizardUDB(wizard);
        }
        return impl;
    }

    public static void clearInstance() {
        impl = null;
    }
}
