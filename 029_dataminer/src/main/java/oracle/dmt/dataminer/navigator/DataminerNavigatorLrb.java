/*
 * Gives the navigator code static access to its localized strings, images, icons and integers. One
 * instance, created when the class loads, binds MessagesBase to the bundle named by BUNDLE_NAME
 * and to this class's loader, and each static method forwards its key to the matching *Impl method
 * of that instance. Each String constant's value is the same text as its name, so a caller may
 * pass either the constant or the literal, as DataminerNavigatorWindow does with
 * "NAVIGATOR_TITLE". No call order is needed, because the instance exists before any static method
 * can run.
 */
package oracle.dmt.dataminer.navigator;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class DataminerNavigatorLrb extends MessagesBase {
    /**
     * A key resolves only if the bundle holds an entry with exactly this text. Changing a value
     * here without changing the bundle, and the literal strings that callers pass, breaks the
     * lookup. Callers fetch title keys and message keys separately; for example, DELETE_LOCK_TITLE
     * becomes the dialog title and DELETE_LOCK_ONE or DELETE_LOCK_MANY becomes its text.
     */
    public static final String DELETE_NODES_FAILURE_INUSE = "DELETE_NODES_FAILURE_INUSE";
    public static final String WORKFLOW_IMPORT_EMPTY_FILE = "WORKFLOW_IMPORT_EMPTY_FILE";
    public static final String DELETE_WF_CONFIRMATION_DESCRIPTON = "DELETE_WF_CONFIRMATION_DESCRIPTON";
    public static final String DELETE_NODES_OPT_WARNING_TITLE = "DELETE_NODES_OPT_WARNING_TITLE";
    public static final String WORKFLOW_EXPORT_TITLE = "WORKFLOW_EXPORT_TITLE";
    public static final String RENAME_PROJECT_NAME_NOT_CHANGED = "RENAME_PROJECT_NAME_NOT_CHANGED";
    public static final String SYSDBA_CONN_NOT_ALLOWED = "SYSDBA_CONN_NOT_ALLOWED";
    public static final String DELETE_NODES_CONFIRMATION_DESCRIPTION = "DELETE_NODES_CONFIRMATION_DESCRIPTION";
    public static final String DELETE_PROJECT_CONFIRMATION_DESCRIPTION = "DELETE_PROJECT_CONFIRMATION_DESCRIPTION";
    public static final String RENAME_NODE_WORKFLOW = "RENAME_NODE_WORKFLOW";
    public static final String WORKFLOW_EXPORT_FILE_OVERWRITE = "WORKFLOW_EXPORT_FILE_OVERWRITE";
    public static final String DELETING_CONNECTION = "DELETING_CONNECTION";
    public static final String RENAME_NODE_TITLE = "RENAME_NODE_TITLE";
    public static final String DELETING_OBJECTS_DESCRIPTION = "DELETING_OBJECTS_DESCRIPTION";
    public static final String NO_TEXT_OR_XMLDB_OPTION = "NO_TEXT_OR_XMLDB_OPTION";
    public static final String NAV_GETTING_CONNECTIONS_DESCR = "NAV_GETTING_CONNECTIONS_DESCR";
    public static final String DELETE_NODES_DEPENDENT_LIST_ADA = "DELETE_NODES_DEPENDENT_LIST_ADA";
    public static final String WORKFLOW_IMPORT_FILE_NOT_EXIST = "WORKFLOW_IMPORT_FILE_NOT_EXIST";
    public static final String CONNECTION_ERROR = "CONNECTION_ERROR";
    public static final String DELETING_PROJECTS = "DELETING_PROJECTS";
    public static final String REPOSITORY_MISSING_MSG = "REPOSITORY_MISSING_MSG";
    public static final String DELETE_NODES_CONFIRMATION_TITLE = "DELETE_NODES_CONFIRMATION_TITLE";
    public static final String DELETE_LOCK_ONE = "DELETE_LOCK_ONE";
    public static final String RENAME_NODE_PROJECT = "RENAME_NODE_PROJECT";
    public static final String REPOSITORY_NOT_LOADED_MSG = "REPOSITORY_NOT_LOADED_MSG";
    public static final String CONNECTION_FOLDER_ICON = "CONNECTION_FOLDER_ICON";
    public static final String RENAME_PROJECT_ERROR_NAME = "RENAME_PROJECT_ERROR_NAME";
    public static final String ROOT_FOLDER_TIP = "ROOT_FOLDER_TIP";
    public static final String GRANTS_DIRECT_USER_MISSING_MSG = "GRANTS_DIRECT_USER_MISSING_MSG";
    public static final String AUTHENTICATION_FAIL_TITLE = "AUTHENTICATION_FAIL_TITLE";
    public static final String NO_XMLDB_OPTION = "NO_XMLDB_OPTION";
    public static final String RENAME_WORKFLOW_NAME_NOT_CHANGED = "RENAME_WORKFLOW_NAME_NOT_CHANGED";
    public static final String DELETE_CONNS_CONFIRMATION_DESCRIPTION = "DELETE_CONNS_CONFIRMATION_DESCRIPTION";
    public static final String DELETE_IMPOSSIBLE_TITLE = "DELETE_IMPOSSIBLE_TITLE";
    public static final String REPOSITORY_MISSING_TITLE = "REPOSITORY_MISSING_TITLE";
    public static final String AUTHENTICATION_FAIL_MSG = "AUTHENTICATION_FAIL_MSG";
    public static final String RENAME_NODE_FAILURE_MESG = "RENAME_NODE_FAILURE_MESG";
    public static final String WORKFLOW_IMPORT_INVALID_WORKFLOW_FILE = "WORKFLOW_IMPORT_INVALID_WORKFLOW_FILE";
    public static final String RENAME_TO_LABEL = "RENAME_TO_LABEL";
    public static final String WORKFLOW_IMPORT_TITLE = "WORKFLOW_IMPORT_TITLE";
    public static final String NO_TEXT_OPTION = "NO_TEXT_OPTION";
    public static final String DELETE_PROJECT_LOCK_ONE = "DELETE_PROJECT_LOCK_ONE";
    public static final String DELETING_PREPARE = "DELETING_PREPARE";
    public static final String DELETE_IMPOSSIBLE = "DELETE_IMPOSSIBLE";
    public static final String NO_DATAMINING_OPTION = "NO_DATAMINING_OPTION";
    public static final String NOT_CERTIFIED_ON_DB = "NOT_CERTIFIED_ON_DB";
    public static final String RENAME_NODE_FAILURE_TITLE = "RENAME_NODE_FAILURE_TITLE";
    public static final String CONNECTION_WARNING = "CONNECTION_WARNING";
    public static final String NAV_GETTING_CONNECTIONS = "NAV_GETTING_CONNECTIONS";
    public static final String DELETING_OBJECTS_TITLE = "DELETING_OBJECTS_TITLE";
    public static final String DELETE_LOCK_MANY = "DELETE_LOCK_MANY";
    public static final String DELETE_PROJECTS_CONFIRMATION_DESCRIPTION = "DELETE_PROJECTS_CONFIRMATION_DESCRIPTION";
    public static final String WORKFLOW_EXPORT_EMPTY_FILE = "WORKFLOW_EXPORT_EMPTY_FILE";
    public static final String RENAME_WORKFLOW_ERROR_NAME = "RENAME_WORKFLOW_ERROR_NAME";
    public static final String INCOMPATIBLE_DB = "INCOMPATIBLE_DB";
    public static final String DELETING_CONNECTIONS = "DELETING_CONNECTIONS";
    public static final String DELETE_NODES_DELETION_SELECTION_LIST_ADA = "DELETE_NODES_DELETION_SELECTION_LIST_ADA";
    public static final String NAV_LOADING = "NAV_LOADING";
    public static final String GRANTS_MISSING_MSG = "GRANTS_MISSING_MSG";
    public static final String DELETING_PROJECT = "DELETING_PROJECT";
    public static final String RENAME_WORKFLOW_READ_ONLY = "RENAME_WORKFLOW_READ_ONLY";
    public static final String DELETING_WORKFLOW = "DELETING_WORKFLOW";
    public static final String WORKFLOW_NODE_ICON = "WORKFLOW_NODE_ICON";
    public static final String SYSDBA_CONN_NOT_ALLOWED_TITLE = "SYSDBA_CONN_NOT_ALLOWED_TITLE";
    public static final String DELETE_CONN_CONFIRMATION_DESCRIPTION = "DELETE_CONN_CONFIRMATION_DESCRIPTION";
    public static final String NAVIGATOR_TITLE = "NAVIGATOR_TITLE";
    public static final String ROOT_FOLDER_LABEL = "ROOT_FOLDER_LABEL";
    public static final String CONNECTION_FAILED_TEXT = "CONNECTION_FAILED_TEXT";
    public static final String DELETE_PROJECT_LOCK_MANY = "DELETE_PROJECT_LOCK_MANY";
    public static final String DELETE_LOCK_TITLE = "DELETE_LOCK_TITLE";
    public static final String GRANTS_MISSING_TITLE = "GRANTS_MISSING_TITLE";
    public static final String DELETE_NODES_FAILURE_TITLE = "DELETE_NODES_FAILURE_TITLE";
    public static final String DELETE_WFS_CONFIRMATION_DESCRIPTON = "DELETE_WFS_CONFIRMATION_DESCRIPTON";
    public static final String DELETE_NODES_OPT_WARNING = "DELETE_NODES_OPT_WARNING";
    public static final String RENAME_TO_LABEL_ADA = "RENAME_TO_LABEL_ADA";
    public static final String DELETING_WORKFLOWS = "DELETING_WORKFLOWS";
    /**
     * Fully qualified base name of the bundle, matching this class's own package and simple name;
     * it is handed to MessagesBase only once, in the constructor.
     */
    private static final String BUNDLE_NAME = "oracle.dmt.dataminer.navigator.DataminerNavigatorLrb";
    /**
     * Built eagerly at class initialization, so every static accessor shares one MessagesBase
     * bound to one bundle and one class loader.
     */
    private static final DataminerNavigatorLrb INSTANCE = new DataminerNavigatorLrb();

    /**
     * Private, so INSTANCE is the only object; the loader that loaded this class is passed to
     * MessagesBase together with BUNDLE_NAME.
     */
    private DataminerNavigatorLrb() {
        super(BUNDLE_NAME, DataminerNavigatorLrb.class.getClassLoader());
    }

    /**
     * Returns the text that getStringImpl resolves for resourceID; what a key missing from the
     * bundle yields is decided by MessagesBase, not here.
     */
    public static String getString(final String resourceID) {
        return INSTANCE.getStringImpl(resourceID);
    }

    /**
     * Alias for getString with the same result; the navigator classes here call this form, with
     * keys such as "NAV_LOADING" or "DELETE_LOCK_TITLE".
     */
    public static String get(final String resourceID) {
        return getString(resourceID);
    }

    /**
     * Resolves iconID through getImageImpl and returns an AWT Image, for callers that need an
     * Image rather than a Swing Icon.
     */
    public static Image getImage(final String iconID) {
        return INSTANCE.getImageImpl(iconID);
    }

    /**
     * Looks up resourceID and substitutes args through formatImpl, so the caller gets a finished
     * message in one call; with no args the varargs array is empty.
     */
    public static String format(final String resourceID, final Object... args) {
        return INSTANCE.formatImpl(resourceID, args);
    }

    /**
     * Resolves resourceID to a Swing Icon through getIconImpl.
     */
    public static Icon getIcon(final String resourceID) {
        return INSTANCE.getIconImpl(resourceID);
    }

    /**
     * Resolves integerID through getIntegerImpl; the boxed return type can carry null.
     */
    public static Integer getInteger(final String integerID) {
        return INSTANCE.getIntegerImpl(integerID);
    }
}
