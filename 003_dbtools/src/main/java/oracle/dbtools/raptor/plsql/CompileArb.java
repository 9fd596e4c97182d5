/*
 * Looks up texts and icons of compiling, running and profiling by key, through one shared instance
 * bound to its resource bundle and loaded with this class's class loader.
 */
package oracle.dbtools.raptor.plsql;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Texts and icons of compiling, running and profiling PL/SQL.
 */
public class CompileArb extends MessagesBase {
    private static final String BUNDLE_NAME = "oracle.dbtools.raptor.plsql.CompileArb"; //$NON-NLS-1$

    private static final CompileArb INSTANCE = new CompileArb();

    private CompileArb() {
        super(BUNDLE_NAME, CompileArb.class.getClassLoader());
    }

    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }

    public static Icon getIcon(String key) {
        return INSTANCE.getIconImpl(key);
    }
}
