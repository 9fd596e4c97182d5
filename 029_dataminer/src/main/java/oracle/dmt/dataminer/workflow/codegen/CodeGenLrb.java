/*
 * Gives static access to the localized strings, images, icons and integers of the code generation
 * resource bundle. Every accessor delegates to one private instance built with the bundle name and
 * this class's class loader. The public constants are the keys callers pass to those accessors.
 */
package oracle.dmt.dataminer.workflow.codegen;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class CodeGenLrb extends MessagesBase
{

    private CodeGenLrb()
    {
        super(BUNDLE_NAME, CodeGenLrb.class.getClassLoader());
    }

    public static String getString(String id)
    {
        return INSTANCE.getStringImpl(id);
    }

    /**
     * Short alias for getString, used by the code generation dialogs.
     */
    public static String get(String id)
    {
        return getString(id);
    }

    public static Image getImage(String id)
    {
        return INSTANCE.getImageImpl(id);
    }

    /**
     * Looks up id and fills the arguments into the text through the base class's formatting.
     */
    public static String format(String id, Object... arguments)
    {
        return INSTANCE.formatImpl(id, arguments);
    }

    public static Icon getIcon(String id)
    {
        return INSTANCE.getIconImpl(id);
    }

    public static Integer getInteger(String id)
    {
        return INSTANCE.getIntegerImpl(id);
    }

    public static final String FILE_EXTENSION_SQL_DESCRIPTION = "FILE_EXTENSION_SQL_DESCRIPTION";
    public static final String GENERATE_CODE_DESCRIPTION_SQL = "GENERATE_CODE_DESCRIPTION_SQL";
    public static final String GENERATE_CODE_EMPTY_FILE_NAME = "GENERATE_CODE_EMPTY_FILE_NAME";
    public static final String GENERATE_CODE_FILE_OVERWRITE = "GENERATE_CODE_FILE_OVERWRITE";
    public static final String FILE_EXTENSION_SQL_SCRIPT_DESCRIPTION = "FILE_EXTENSION_SQL_SCRIPT_DESCRIPTION";
    public static final String GENERATE_CODE_TITLE = "GENERATE_CODE_TITLE";
    private static final String BUNDLE_NAME = "oracle.dmt.dataminer.workflow.codegen.CodeGenLrb";
    /**
     * BUNDLE_NAME is a compile-time constant, so its value is already in place when this
     * constructor runs during class initialization.
     */
    private static final CodeGenLrb INSTANCE = new CodeGenLrb();


}
