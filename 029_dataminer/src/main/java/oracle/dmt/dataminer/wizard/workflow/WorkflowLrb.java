package oracle.dmt.dataminer.wizard.workflow;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class WorkflowLrb extends MessagesBase {
    /**Title for the Edit Workflow Dialog  */
    public static final String EDIT_WORKFLOW_DIALOG_TITLE = "EDIT_WORKFLOW_DIALOG_TITLE";

    /**Message displayed while creating workflow in the Wizard */
    public static final String WIZARD_CREATING_WORKFLOW_MESG = "WIZARD_CREATING_WORKFLOW_MESG";

    /**Workflow name warning */
    public static final String CREATE_WORKFLOW_WARNING_NAME = "CREATE_WORKFLOW_WARNING_NAME";

    /**Message for error shown when unable to edit the workflow  */
    public static final String EDIT_WORKFLOW_FAILURE_MESG = "EDIT_WORKFLOW_FAILURE_MESG";

    /**Workflow name contains a slash  */
    public static final String WORKFLOW_NAME_CONTAINS_SLASH = "WORKFLOW_NAME_CONTAINS_SLASH";

    /**Image for the Create Workflow Dialog  */
    public static final String CREATE_WORKFLOW_DIALOG_IMAGE = "CREATE_WORKFLOW_DIALOG_IMAGE";

    /**Description for the Edit Workflow Dialog  */
    public static final String EDIT_WORKFLOW_DESCRIPTION = "EDIT_WORKFLOW_DESCRIPTION";

    /**Workflow name label */
    public static final String CREATE_WORKFLOW_NAME = "CREATE_WORKFLOW_NAME";

    /**Error name label */
    public static final String CREATE_WORKFLOW_ERROR_NAME = "CREATE_WORKFLOW_ERROR_NAME";

    /**Accessible description for the workflow name */
    public static final String CREATE_WORKFLOW_NAME_ADA = "CREATE_WORKFLOW_NAME_ADA";

    /**Workflow definition is being retrieved */
    public static final String RETRIEVING_WORKFLOW = "RETRIEVING_WORKFLOW";

    /**Title for error shown when unable to edit the workflow  */
    public static final String EDIT_WORKFLOW_FAILURE_TITLE = "EDIT_WORKFLOW_FAILURE_TITLE";

    /**Title for error shown when unable to create the workflow  */
    public static final String CREATE_WORKFLOW_FAILURE_TITLE = "CREATE_WORKFLOW_FAILURE_TITLE";

    /**Default name for new workflows  */
    public static final String DEFAULT_NAME = "DEFAULT_NAME";

    /**Description for the Create Workflow Dialog  */
    public static final String CREATE_WORKFLOW_DESCRIPTION = "CREATE_WORKFLOW_DESCRIPTION";

    /**Title for the Create Workflow Dialog  */
    public static final String CREATE_WORKFLOW_DIALOG_TITLE =
        "CREATE_WORKFLOW_DIALOG_TITLE";

    /**Message for error shown when unable to create the workflow  */
    public static final String CREATE_WORKFLOW_FAILURE_MESG =
        "CREATE_WORKFLOW_FAILURE_MESG";

    /**Title displayed while creating workflow in the Wizard  */
    public static final String WIZARD_CREATING_WORKFLOW_TITLE =
        "WIZARD_CREATING_WORKFLOW_TITLE";

    /**Title displayed while editing workflow in the Wizard  */
    public static final String WIZARD_EDITING_WORKFLOW_TITLE =
        "WIZARD_EDITING_WORKFLOW_TITLE";

    /**Workflow name not entered */
    public static final String WORKFLOW_NAME_EMPTY = "WORKFLOW_NAME_EMPTY";

    /**Message displayed while editing workflow in the Wizard  */
    public static final String WIZARD_EDITING_WORKFLOW_MESG =
        "WIZARD_EDITING_WORKFLOW_MESG";

    /**Workflow name already taken */
    public static final String WORKFLOW_NAME_NOT_UNIQUE =
        "WORKFLOW_NAME_NOT_UNIQUE";

    /**Workflow name is too long */
    public static final String WORKFLOW_NAME_TOO_LONG =
        "WORKFLOW_NAME_TOO_LONG";

    /**Workflow details are being retrieved */
    public static final String RETRIEVING_WORKFLOW_DETAILS =
        "RETRIEVING_WORKFLOW_DETAILS";

    /**Message displayed when workflow contains text references */
    public static final String WORKFLOW_CONTAINS_TEXT_REF =
        "WORKFLOW_CONTAINS_TEXT_REF";

    /**
     * Base name of the resource bundle; it must match the package and class name so the bundle is
     * found through this class's class loader.
     */
    private static final String BUNDLE_NAME =
        "oracle.dmt.dataminer.wizard.workflow.WorkflowLrb";

    /**
     * Single shared instance created when the class loads; every static accessor below delegates
     * to it, so lookups never create new bundles.
     */
    private static final WorkflowLrb INSTANCE = new WorkflowLrb(); //lint !e1401

    /**
     * Private so the class is used only through its static accessors and the single instance
     * above.
     */
    private WorkflowLrb() {
        super(BUNDLE_NAME, WorkflowLrb.class.getClassLoader());
    }

    /**
     * Returns the localized text for one of the key constants declared above.
     */
    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }

    /**
     * Short alias for getString, used by the panels in this package.
     */
    public static String get(String key) {
        return getString(key);
    }

    public static Image getImage(String key) {
        return INSTANCE.getImageImpl(key);
    }

    /**
     * Looks up the pattern for the key and fills its placeholders from args in order.
     */
    public static String format(String key, Object... args) {
        return INSTANCE.formatImpl(key, args);
    }

    public static Icon getIcon(String key) {
        return INSTANCE.getIconImpl(key);
    }

    public static Integer getInteger(String key) {
        return INSTANCE.getIntegerImpl(key);
    }
}
