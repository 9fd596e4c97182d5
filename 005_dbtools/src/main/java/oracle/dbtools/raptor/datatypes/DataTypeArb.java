package oracle.dbtools.raptor.datatypes;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Messages of the data types, in the bundle named by BUNDLE_NAME.
 */
public class DataTypeArb extends MessagesBase
{
    private static final String BUNDLE_NAME = "oracle.dbtools.raptor.datatypes.DataTypeArb";

    /**
     * Created when the class is first initialized. getString delegates to this single instance.
     */
    private static final DataTypeArb INSTANCE = new DataTypeArb();

    private DataTypeArb()
    {
        // The bundle is found through this class's loader, so it must be visible to that loader.
        super(BUNDLE_NAME, DataTypeArb.class.getClassLoader());
    }

    public static String getString(String key)
    {
        return INSTANCE.getStringImpl(key);
    }
}
