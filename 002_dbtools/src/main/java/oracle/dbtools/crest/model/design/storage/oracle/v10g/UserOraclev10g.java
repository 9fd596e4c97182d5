/*
 * Extends the 9i database user with a temporary tablespace group name and with two larger system
 * privilege lists. Both lists are built once, when the class loads: the 9i list joined with the
 * 10g additions, then that result joined with the 11g additions. getPrivilegeValues picks one of
 * the two by the kind of storage design the user belongs to. showPropertyDialog opens the 10g user
 * dialog unless one is already visible.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UserOraclev9i;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.UserPropertyDialogOraclev10g;

/**
 * A database user of an Oracle 10g (or 11g) design: the 9i user with a temporary tablespace group
 * and the system privileges 10g and 11g add.
 */
public class UserOraclev10g extends UserOraclev9i {

    /**
     * The system privileges of Oracle 10g: those of 9i and these.
     */
    public static final String[] PRIVILEGES_ORA10G = join(PRIVILEGES_ORA9I, new String[] {
         "ADMINISTER SQL TUNING SET", "ADVISOR", "ALTER ANY EVALUATION CONTEXT", "ALTER ANY RULE",
         "ALTER ANY RULE SET", "ALTER ANY SQL PROFILE", "CHANGE NOTIFICATION",
         "CREATE ANY EVALUATION CONTEXT", "CREATE ANY JOB", "CREATE ANY RULE",
         "CREATE ANY RULE SET", "CREATE ANY SQL PROFILE", "CREATE EVALUATION CONTEXT",
         "CREATE EXTERNAL JOB", "CREATE JOB", "CREATE RULE", "CREATE RULE SET",
         "DROP ANY EVALUATION CONTEXT", "DROP ANY RULE", "DROP ANY RULE SET",
         "DROP ANY SQL PROFILE", "EXECUTE ANY CLASS", "EXECUTE ANY EVALUATION CONTEXT",
         "EXECUTE ANY PROGRAM", "EXECUTE ANY RULE", "EXECUTE ANY RULE SET", "EXPORT FULL DATABASE",
         "IMPORT FULL DATABASE", "MANAGE ANY FILE GROUP", "MANAGE FILE GROUP", "MANAGE SCHEDULER",
         "READ ANY FILE GROUP"
    });

    /**
     * The system privileges of Oracle 11g: those of 10g and these.
     */
    public static final String[] PRIVILEGES_ORA11G = join(PRIVILEGES_ORA10G, new String[] {
         "ADMINISTER ANY SQL TUNING SET", "ADMINISTER SQL MANAGEMENT OBJECT", "ALTER ANY CUBE",
         "ALTER ANY CUBE DIMENSION", "ALTER ANY EDITION", "ALTER ANY MINING MODEL",
         "COMMENT ANY MINING MODEL", "CREATE ANY CUBE", "CREATE ANY CUBE BUILD PROCESS",
         "CREATE ANY CUBE DIMENSION", "CREATE ANY EDITION", "CREATE ANY MEASURE FOLDER",
         "CREATE ANY MINING MODEL", "CREATE CUBE", "CREATE CUBE BUILD PROCESS",
         "CREATE CUBE DIMENSION", "CREATE MEASURE FOLDER", "CREATE MINING MODEL",
         "DELETE ANY CUBE DIMENSION", "DELETE ANY MEASURE FOLDER", "DROP ANY CUBE",
         "DROP ANY CUBE BUILD PROCESS", "DROP ANY CUBE DIMENSION", "DROP ANY EDITION",
         "DROP ANY MEASURE FOLDER", "DROP ANY MINING MODEL", "FLASHBACK ARCHIVE ADMINISTER",
         "INSERT ANY CUBE DIMENSION", "INSERT ANY MEASURE FOLDER", "SELECT ANY CUBE",
         "SELECT ANY CUBE DIMENSION", "SELECT ANY MINING MODEL", "SELECT ANY TRANSACTION",
         "UPDATE ANY CUBE", "UPDATE ANY CUBE BUILD PROCESS", "UPDATE ANY CUBE DIMENSION"
    });

    /**
     * Starts empty, so a user with no group reads "" rather than null; the setter stores whatever
     * it is given, null included.
     */
    private String tempTSGroupName = "";

    public UserOraclev10g(StorageDesign storageDesign) {
        super(storageDesign);
    }

    /**
     * Returns a new array holding first's elements followed by second's, and changes neither
     * input; lengths 3 and 2 give a length 5 array with second at indexes 3 and 4. The static
     * lists call it in declaration order, so PRIVILEGES_ORA10G must stay above PRIVILEGES_ORA11G,
     * or it would still be null when the 11g list reads its length.
     */
    private static String[] join(String[] first, String[] second) {
        String[] all = new String[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    /**
     * An 11g design inherits this class, so it checks for 11g first to choose the larger list.
     */
    public String[] getPrivilegeValues() {
        // Callers get the shared static array itself, not a copy, so every user of the same design
        // version sees the same list.
        if (getStorageDesign() instanceof StorageDesignOraclev11g) {
            return PRIVILEGES_ORA11G;
        }
        return PRIVILEGES_ORA10G;
    }

    public String getTempTSGroupName() {
        return tempTSGroupName;
    }

    public void setTempTSGroupName(String tempTSGroupName) {
        this.tempTSGroupName = tempTSGroupName;
        // Fired after the field is stored, so listeners read the new group name.
        fireDataFieldChange();
    }

    public void showPropertyDialog() {
        // Keeps a second dialog from opening for the same user while one is showing.
        if (!isDialogVisible()) {
            new UserPropertyDialogOraclev10g(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }
}
