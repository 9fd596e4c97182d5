/*
 * Gives the dialogs in this package access to localized resources. The string constants are keys
 * into one resource bundle, and every static accessor delegates to a single instance created when
 * the class is initialized.
 */
package oracle.dmt.dataminer.workflow.dialog.columnFilterDetails;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Singleton-based class to access the internationalised resources.
 */
public class DialogsLrb extends MessagesBase
{
    // Applicable to all dialogs in the panel families
    public static final String ERROR_TITLE                     = "ERROR_TITLE";
    public static final String EDIT_DIALOG_TITLE               = "EDIT_DIALOG_TITLE";       


    /**
     * Names the undo transaction opened by AttributeTableModel.updateAlias.
     */
    public static final String TRANSACTION_NAME_ALIAS          = "TRANSACTION_NAME_ALIAS";
    public static final String COLUMN_FILTER_DETAILS_COLUMN_TABLE_TITLE = "COLUMN_FILTER_DETAILS_COLUMN_TABLE_TITLE";
    public static final String COLUMN_FILTER_DETAILS_OUTPUT_TYPE_AI = "COLUMN_FILTER_DETAILS_OUTPUT_TYPE_AI";
    public static final String COLUMN_FILTER_DETAILS_GROUP_OUTPUT_TYPE_ADA = "COLUMN_FILTER_DETAILS_GROUP_OUTPUT_TYPE_ADA";
    
    public static final String ERROR_MODEL_UPDATE_UNEXPECTED   = "ERROR_MODEL_UPDATE_UNEXPECTED";

    public static final String TRANSACTION_NAME_OUTPUT_TYPE = "TRANSACTION_NAME_OUTPUT_TYPE";
    public static final String COLUMN_FILTER_DETAILS_GROUP_OUTPUT_TYPE = "COLUMN_FILTER_DETAILS_GROUP_OUTPUT_TYPE";
        
    /**
     * The bundle is looked up by this fully qualified name through this class's own class loader
     * (see the constructor).
     */
    private static final String BUNDLE_NAME = "oracle.dmt.dataminer.workflow.dialog.columnFilterDetails.DialogsLrb";
    /**
     * Created once during class initialization, which the JVM runs a single time, so the static
     * accessors need no locking.
     */
    private static final DialogsLrb INSTANCE = new DialogsLrb();

    private DialogsLrb()
    {
        super(BUNDLE_NAME, DialogsLrb.class.getClassLoader());
    }

    public static String get(String key)
    {
        return INSTANCE.getStringImpl(key);
    }

    public static Image getImage(String key)
    {
        return INSTANCE.getImageImpl(key);
    }

    /**
     * Looks up the message for key and fills the given arguments into it.
     */
    public static String format(String key, Object... args)
    {
        return INSTANCE.formatImpl(key, args);
    }

    public static Icon getIcon(String key)
    {
        return INSTANCE.getIconImpl(key);
    }
    
    public static Integer getInteger(String key)
    {
        return INSTANCE.getIntegerImpl(key);
    }
    
    /**
     * Alternate name.
     * @see get
     */
    public static String getString(String key)
    {
        return get(key);
    }
}
