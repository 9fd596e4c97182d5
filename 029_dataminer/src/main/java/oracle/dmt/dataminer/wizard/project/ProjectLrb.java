/*
 * Gives static access to the localized texts of the project wizard through one shared instance
 * over the bundle named in BUNDLE_NAME. Each public constant is a lookup key whose value is its
 * own name. The keys cover create and edit dialog titles and descriptions, failure texts, name and
 * comment validation messages, progress texts for loading a project, the default project name and
 * the dialog image. Every static method only forwards its key to the shared instance, so adding a
 * text needs a new constant plus a matching entry in the bundle.
 */
package oracle.dmt.dataminer.wizard.project;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class ProjectLrb extends MessagesBase {

    /**
     * CREATE_PROJECT_FAILURE_TITLE and CREATE_PROJECT_FAILURE_MESG are shown together by
     * CreateProjectDialog when invoke catches an exception in create mode.
     */
    public static final String CREATE_PROJECT_FAILURE_TITLE    = "CREATE_PROJECT_FAILURE_TITLE"; //$NON-NLS-1$
    public static final String CREATE_PROJECT_ERROR_COMMENT    =
        "CREATE_PROJECT_ERROR_COMMENT"; //$NON-NLS-1$
    /**
     * ProjectModel formats this message with MessageFormat and one argument, the limit 4000. The
     * bundle text should therefore contain placeholder {0}.
     */
    public static final String COMMENT_TOO_LONG            =
        "COMMENT_TOO_LONG"; //$NON-NLS-1$
    public static final String CREATE_PROJECT_NAME_ADA     =
        "CREATE_PROJECT_NAME_ADA"; //$NON-NLS-1$
    /**
     * Formatted by ProjectModel with the limit 30 as its single argument, as is
     * PROJECT_NAME_TOO_LONG_BYTES.
     */
    public static final String PROJECT_NAME_TOO_LONG       = "PROJECT_NAME_TOO_LONG"; //$NON-NLS-1$

    /**
     * Create-mode title and header description. Their EDIT_ counterparts are used when
     * CreateProjectDialog runs in edit mode.
     */
    public static final String CREATE_PROJECT_DIALOG_TITLE = "CREATE_PROJECT_DIALOG_TITLE"; //$NON-NLS-1$
    public static final String CREATE_PROJECT_DESCRIPTION  = "CREATE_PROJECT_DESCRIPTION"; //$NON-NLS-1$
    public static final String CREATE_PROJECT_FAILURE_MESG = "CREATE_PROJECT_FAILURE_MESG"; //$NON-NLS-1$

	/**
	 * RETRIEVING_PROJECT and RETRIEVING_PROJECT_DETAILS are the title and message of the progress
	 * dialog shown while ProjectModel loads a project.
	 */
	public static final String RETRIEVING_PROJECT = "RETRIEVING_PROJECT"; //$NON-NLS-1$

	public static final String EDIT_PROJECT_DESCRIPTION = "EDIT_PROJECT_DESCRIPTION"; //$NON-NLS-1$
	public static final String CREATE_PROJECT_COMMENT_ADA = "CREATE_PROJECT_COMMENT_ADA"; //$NON-NLS-1$
	public static final String PROJECT_NAME_EMPTY = "PROJECT_NAME_EMPTY"; //$NON-NLS-1$
	public static final String WIZARD_CREATING_PROJECT_MESG = "WIZARD_CREATING_PROJECT_MESG"; //$NON-NLS-1$
	public static final String CREATE_PROJECT_NAME = "CREATE_PROJECT_NAME"; //$NON-NLS-1$
	public static final String EDIT_PROJECT_FAILURE_TITLE = "EDIT_PROJECT_FAILURE_TITLE"; //$NON-NLS-1$
	public static final String PROJECT_NAME_CONTAINS_SLASH = "PROJECT_NAME_CONTAINS_SLASH"; //$NON-NLS-1$
	public static final String WIZARD_CREATING_PROJECT_TITLE = "WIZARD_CREATING_PROJECT_TITLE"; //$NON-NLS-1$
	public static final String CREATE_PROJECT_COMMENT = "CREATE_PROJECT_COMMENT"; //$NON-NLS-1$
	public static final String WIZARD_EDITING_PROJECT_MESG = "WIZARD_EDITING_PROJECT_MESG"; //$NON-NLS-1$
	public static final String COMMENT_TOO_LONG_BYTES = "COMMENT_TOO_LONG_BYTES"; //$NON-NLS-1$
	public static final String PROJECT_NAME_NOT_UNIQUE = "PROJECT_NAME_NOT_UNIQUE"; //$NON-NLS-1$
	public static final String RETRIEVING_PROJECT_DETAILS = "RETRIEVING_PROJECT_DETAILS"; //$NON-NLS-1$
	/**
	 * Base name that ProjectModel hands to createUniqueProjectName to propose a name for a new
	 * project.
	 */
	public static final String PROJECT_DEFAULT_NAME = "PROJECT_DEFAULT_NAME"; //$NON-NLS-1$
	public static final String WIZARD_EDITING_PROJECT_TITLE = "WIZARD_EDITING_PROJECT_TITLE"; //$NON-NLS-1$
	/**
	 * Its value is passed to UIResourceHelper.getImageIcon to build the dialog header icon.
	 */
	public static final String CREATE_PROJECT_DIALOG_IMAGE = "CREATE_PROJECT_DIALOG_IMAGE"; //$NON-NLS-1$
	public static final String EDIT_PROJECT_DIALOG_TITLE = "EDIT_PROJECT_DIALOG_TITLE"; //$NON-NLS-1$
	public static final String PROJECT_NAME_TOO_LONG_BYTES = "PROJECT_NAME_TOO_LONG_BYTES"; //$NON-NLS-1$
	public static final String CREATE_PROJECT_ERROR_NAME = "CREATE_PROJECT_ERROR_NAME"; //$NON-NLS-1$
	public static final String EDIT_PROJECT_FAILURE_MESG = "EDIT_PROJECT_FAILURE_MESG"; //$NON-NLS-1$

    private static final String BUNDLE_NAME =
        "oracle.dmt.dataminer.wizard.project.ProjectLrb"; //$NON-NLS-1$
    /**
     * Created once when the class is initialized. The private constructor keeps it the only
     * instance.
     */
    private static final ProjectLrb INSTANCE =
        new ProjectLrb();

    private ProjectLrb() {
        super(BUNDLE_NAME, ProjectLrb.class.getClassLoader());
    }

    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }

    /**
     * Alias of getString, so both names give the same lookup.
     */
    public static String get(String key) {
        return getString(key);
    }

    public static Image getImage(String key) {
        return INSTANCE.getImageImpl(key);
    }

    public static String format(String key,
                                Object... arguments) {
        return INSTANCE.formatImpl(key, arguments);
    }

    public static Icon getIcon(String key) {
        return INSTANCE.getIconImpl(key);
    }

    public static Integer getInteger(String key) {
        return INSTANCE.getIntegerImpl(key);
    }

}
