/*
 * Gives static access to the workflow import resource bundle. Each constant names a message key,
 * and its value is the same text as the field name. Every static method delegates to a single
 * private instance built over BUNDLE_NAME with this class's class loader. Callers such as
 * ImportWorkflowDialog pass one of these constants to get and receive the localized text or
 * resource.
 */
package oracle.dmt.dataminer.workflow.workflowImport;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

// This class is a wrapper around a ResourceBundle.

public class WorkflowLrb extends MessagesBase {
    /**
     * Each value is the exact key that getString looks up, identical to its field name, so adding
     * a message means adding a constant and a bundle entry with that same key.
     */
    public static final String COMMON_SELECT_DIRECTORY= "COMMON_SELECT_DIRECTORY";
    public static final String EDIT_WORKFLOW_DIALOG_TITLE= "EDIT_WORKFLOW_DIALOG_TITLE";
    public static final String WIZARD_CREATING_WORKFLOW_MESG= "WIZARD_CREATING_WORKFLOW_MESG";
    public static final String CREATE_WORKFLOW_RENAME_OPTION= "CREATE_WORKFLOW_RENAME_OPTION";
    public static final String EDIT_WORKFLOW_FAILURE_MESG= "EDIT_WORKFLOW_FAILURE_MESG";
    public static final String WORKFLOW_NAME_CONTAINS_SLASH= "WORKFLOW_NAME_CONTAINS_SLASH";
    public static final String CREATE_WORKFLOW_DIALOG_IMAGE= "CREATE_WORKFLOW_DIALOG_IMAGE";
    public static final String EDIT_WORKFLOW_DESCRIPTION= "EDIT_WORKFLOW_DESCRIPTION";
    public static final String CREATE_WORKFLOW_NAME= "CREATE_WORKFLOW_NAME";
    public static final String CREATE_WORKFLOW_ERROR_NAME= "CREATE_WORKFLOW_ERROR_NAME";
    public static final String CREATE_WORKFLOW_NAME_ADA= "CREATE_WORKFLOW_NAME_ADA";
    public static final String CREATE_WORKFLOW_KEEP_OPTION_ADA= "CREATE_WORKFLOW_KEEP_OPTION_ADA";
    public static final String PREF_BROWSE= "PREF_BROWSE";
    public static final String RETRIEVING_WORKFLOW= "RETRIEVING_WORKFLOW";
    public static final String EDIT_WORKFLOW_FAILURE_TITLE= "EDIT_WORKFLOW_FAILURE_TITLE";
    public static final String CREATE_WORKFLOW_OPTION= "CREATE_WORKFLOW_OPTION";
    public static final String CREATE_WORKFLOW_FAILURE_TITLE= "CREATE_WORKFLOW_FAILURE_TITLE";
    public static final String CREATE_WORKFLOW_KEEP_OPTION= "CREATE_WORKFLOW_KEEP_OPTION";
    public static final String DEFAULT_NAME= "DEFAULT_NAME";
    public static final String CREATE_WORKFLOW_DESCRIPTION= "CREATE_WORKFLOW_DESCRIPTION";
    public static final String CREATE_WORKFLOW_DIALOG_TITLE= "CREATE_WORKFLOW_DIALOG_TITLE";
    public static final String COMMON_SELECT= "COMMON_SELECT";
    public static final String PREF_DATA_DIRECTORY = "PREF_DATA_DIRECTORY";
    public static final String CREATE_WORKFLOW_FAILURE_MESG = "CREATE_WORKFLOW_FAILURE_MESG";
    public static final String WIZARD_CREATING_WORKFLOW_TITLE = "WIZARD_CREATING_WORKFLOW_TITLE";
    public static final String WORKFLOW_NAME_EMPTY = "WORKFLOW_NAME_EMPTY";
    public static final String WORKFLOW_NAME_NOT_UNIQUE = "WORKFLOW_NAME_NOT_UNIQUE";
    public static final String CREATE_WORKFLOW_RENAME_OPTION_ADA = "CREATE_WORKFLOW_RENAME_OPTION_ADA";
    public static final String IMPORT_VERSION_INCOMPATIBLE_ERROR = "IMPORT_VERSION_INCOMPATIBLE_ERROR";
    public static final String WORKFLOW_NAME_TOO_LONG = "WORKFLOW_NAME_TOO_LONG";
    public static final String RETRIEVING_WORKFLOW_DETAILS = "RETRIEVING_WORKFLOW_DETAILS";
    public static final String ALPHA_VERSION_WARNING = "ALPHA_VERSION_WARNING";
    public static final String PREF_DATA_DIRECTORY_TOOLTIP = "PREF_DATA_DIRECTORY_TOOLTIP";
    
    //
    // End of translatable resources.
    //
    
    private static final String BUNDLE_NAME =
        "oracle.dmt.dataminer.workflow.workflowImport.WorkflowLrb";
    

    /**
     * Private, so INSTANCE is the only instance.
     */
    private WorkflowLrb() {
         super(BUNDLE_NAME, WorkflowLrb.class.getClassLoader());
    }
    

    /**
     * Created during class initialization; BUNDLE_NAME is a compile-time constant, so its value is
     * already available to the constructor.
     */
    private static final WorkflowLrb INSTANCE = new WorkflowLrb();
    
        
    /**
     * Every lookup goes through the shared instance's getStringImpl.
     */
    public static String getString(String key) {
         return INSTANCE.getStringImpl(key);
    }
    
    
    /**
     * Synonym for getString().
     */
    public static String get(String msg) {
         return getString(msg);
    }
    
    
    /**
     * Resolves an image resource for the key through the shared instance.
     */
    public static java.awt.Image getImage(String key) {
         return INSTANCE.getImageImpl(key);
    }
    
    
    /**
     * Passes the key and the variable arguments to formatImpl, which builds the formatted message.
     */
    public static String format(String msg, Object... args) {
         return INSTANCE.formatImpl(msg, args);
    }


    /**
     * Resolves an icon for the key through the shared instance.
     */
    public static Icon getIcon(String key) {
        return INSTANCE.getIconImpl(key);
    }


    /**
     * Reads an integer resource for the key through the shared instance.
     */
    public static Integer getInteger(String key) {
        return INSTANCE.getIntegerImpl(key);
   }
    
}
