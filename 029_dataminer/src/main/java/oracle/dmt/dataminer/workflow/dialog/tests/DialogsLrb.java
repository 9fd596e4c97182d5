/*
 * Gives static access to one message bundle, loaded through this class's own class loader. Every
 * lookup (text, formatted text, image, icon and integer) is passed to a single shared instance.
 */
package oracle.dmt.dataminer.workflow.dialog.tests;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Resource-bundle accessor for the test node dialog strings.
 */
public class DialogsLrb extends MessagesBase
{
    private static final String BUNDLE_NAME = "oracle.dmt.dataminer.workflow.dialog.tests.DialogsLrb";

    /**
     * Created when the class initializes, and the private constructor keeps it the only instance,
     * so every static method reads the same bundle.
     */
    private static final DialogsLrb INSTANCE = new DialogsLrb();

    private DialogsLrb() {
        super(BUNDLE_NAME, DialogsLrb.class.getClassLoader());
    }

    public static String getString(final String key) {
        return INSTANCE.getStringImpl(key);
    }
    public static String get(final String key) {
        // Does the same lookup as getString under a shorter name.
        return getString(key);
    }
    public static Image getImage(final String key) {
        return INSTANCE.getImageImpl(key);
    } 
    public static String format(final String key, final Object... args) {
        return INSTANCE.formatImpl(key,args);
    }
    public static Icon getIcon(final String key) {
        return INSTANCE.getIconImpl(key);
    }
    public static Integer getInteger(final String key) {
        return INSTANCE.getIntegerImpl(key);
    }
}
