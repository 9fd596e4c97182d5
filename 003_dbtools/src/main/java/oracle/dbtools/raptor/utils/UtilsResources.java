package oracle.dbtools.raptor.utils;

/**
 * Texts of the utilities: folder names and the format of qualified connection names.
 */
public class UtilsResources
  extends
    MessagesBase
{
    private static final String BUNDLE_NAME = "oracle.dbtools.raptor.utils.UtilsResources";

    /**
     * One instance loads the bundle with this class's loader; get reads through it.
     */
    private static final UtilsResources INSTANCE = new UtilsResources();

    private UtilsResources() {
        super(BUNDLE_NAME, UtilsResources.class.getClassLoader());
    }

    public static String get(String key) {
        return INSTANCE.getStringImpl(key);
    }
}
