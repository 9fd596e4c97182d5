// Stand-in for the text localizer of an outside visual query builder library that is not served: looks texts up in an optional bundle.
package com.adbs.utils;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Localizer
{
    private static Locale s_locale = Locale.getDefault();

    private final String m_bundle;

    /** Sets the locale the library's texts are looked up in. */
    public static void init(Locale locale)
    {
        s_locale = locale;
    }

    public Localizer(String bundle)
    {
        m_bundle = bundle;
    }

    public String getString(String key, String defaultText)
    {
        try
        {
            return ResourceBundle.getBundle(m_bundle, s_locale).getString(key);
        }
        catch (MissingResourceException e)
        {
            return defaultText;
        }
    }
}
