package oracle.dbtools.raptor.images;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Images shared by the tool: each key names an image path, relative to this class, in the
 * bundle named by BUNDLE_NAME.
 */
public class RaptorImagesArb extends MessagesBase
{
    private static final String BUNDLE_NAME = "oracle.dbtools.raptor.images.RaptorImagesArb";

    /**
     * The instance is created when the class initializes. Both static lookups go through it, and
     * its bundle is found with this class's loader.
     */
    private static final RaptorImagesArb INSTANCE = new RaptorImagesArb();

    private RaptorImagesArb()
    {
        super(BUNDLE_NAME, RaptorImagesArb.class.getClassLoader());
    }

    public static String getString(String key)
    {
        return INSTANCE.getStringImpl(key);
    }

    public static Icon getIcon(String key)
    {
        return INSTANCE.getIconImpl(key);
    }
}
