package oracle.dbtools.raptor.oviewer;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Message keys of the object browser; each constant's value is the key looked up in the bundle
 * named by BUNDLE_NAME.
 */
public class OBResourcesArb extends MessagesBase {

    public static final String DBDOC_GENERATE_OBJ_TYPE = "DBDOC_GENERATE_OBJ_TYPE"; //$NON-NLS-1$

    public static final String DBDOC_GENERATE_COMPLETED = "DBDOC_GENERATE_COMPLETED"; //$NON-NLS-1$

    private static final String BUNDLE_NAME = "oracle.dbtools.raptor.oviewer.OBResources"; //$NON-NLS-1$

    /**
     * Created when the class loads, so getString needs no setup.
     */
    private static final OBResourcesArb INSTANCE = new OBResourcesArb();

    private OBResourcesArb() {
        // This class's own loader is handed over, so OBResources must be reachable through it.
        super(BUNDLE_NAME, OBResourcesArb.class.getClassLoader());
    }

    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }
}
