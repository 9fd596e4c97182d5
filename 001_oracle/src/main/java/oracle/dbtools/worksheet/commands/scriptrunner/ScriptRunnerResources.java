/*
 * Gives static access to localized strings, images, icons and integers from one resource bundle.
 * Every lookup delegates to a single MessagesBase instance loaded through this class's class
 * loader. The public constants are keys for the save, print and clear labels and icons.
 */
package oracle.dbtools.worksheet.commands.scriptrunner;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class ScriptRunnerResources extends MessagesBase {

    public static final String SAVE_FILE = "SAVE_FILE";
    public static final String CLEAR_LABEL = "CLEAR_LABEL";
    public static final String SAVE_ICON = "SAVE_ICON";
    public static final String PRINT_FILE = "PRINT_FILE";
    public static final String PRINT_ICON = "PRINT_ICON";
    public static final String CLEAR_ICON = "CLEAR_ICON";

    private static final String BUNDLE_NAME =
        "oracle.dbtools.worksheet.commands.scriptrunner.ScriptRunnerResources"; //$NON-NLS-1$

    /**
     * Created when the class loads, so every static lookup shares this one bundle instance.
     */
    private static final ScriptRunnerResources INSTANCE = new ScriptRunnerResources();

    private ScriptRunnerResources() {
        super(BUNDLE_NAME, ScriptRunnerResources.class.getClassLoader());
    }

    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }

    /**
     * Alias of getString; both perform the same lookup.
     */
    public static String get(String key) {
        return getString(key);
    }

    public static Image getImage(String key) {
        return INSTANCE.getImageImpl(key);
    }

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
