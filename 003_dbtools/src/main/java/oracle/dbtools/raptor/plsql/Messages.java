/*
 * Looks up the PL/SQL editor's texts by key, through one shared instance bound to its resource
 * bundle and this class's class loader.
 */
package oracle.dbtools.raptor.plsql;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Texts of the PL/SQL editor.
 */
public class Messages extends MessagesBase {
    private static final String BUNDLE_NAME = "oracle.dbtools.raptor.plsql.Messages"; //$NON-NLS-1$

    private static final Messages INSTANCE = new Messages();

    private Messages() {
        super(BUNDLE_NAME, Messages.class.getClassLoader());
    }

    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }
}
