/*
 * Gives static access to the formatter texts and images through one instance created when the
 * class loads, which reads BUNDLE_NAME with this class's class loader. getString looks a key up,
 * format fills arguments in, and getImage returns the image the key names.
 */
package oracle.dbtools.raptor.format;

import java.awt.Image;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Texts and images of the result formatters, from the bundle named by BUNDLE_NAME.
 */
public class FormatterResources extends MessagesBase
{
    private static final String BUNDLE_NAME = "oracle.dbtools.raptor.format.FormatterResources";

    private static final FormatterResources INSTANCE = new FormatterResources();

    private FormatterResources()
    {
        super(BUNDLE_NAME, FormatterResources.class.getClassLoader());
    }

    public static String getString(String key)
    {
        return INSTANCE.getStringImpl(key);
    }

    public static String format(String key, Object... args)
    {
        return INSTANCE.formatImpl(key, args);
    }

    public static Image getImage(String key)
    {
        return INSTANCE.getImageImpl(key);
    }
}
