package oracle.dbtools.raptor.standalone;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Texts of the standalone program's extras (e.g. the Java version warning at start).
 */
public class ExtrasArb extends MessagesBase {
    private static final String BUNDLE_NAME = "oracle.dbtools.raptor.standalone.ExtrasArb"; //$NON-NLS-1$

    /**
     * This is the single instance that every static method reads through; it hands this class's
     * own class loader to the base class.
     */
    private static final ExtrasArb INSTANCE = new ExtrasArb();

    private ExtrasArb() {
        super(BUNDLE_NAME, ExtrasArb.class.getClassLoader());
    }

    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }

    public static String format(String key, Object... args) {
        return INSTANCE.formatImpl(key, args);
    }
}
