// Stand-in for the text localizer of an outside visual query builder library that is not served: looks texts up in an optional bundle.
package com.adbs.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Localizer
{
    private final String m_bundle;

    public Localizer(String bundle)
    {
        m_bundle = bundle;
    }

    public String getString(String key, String defaultText)
    {
        try
        {
            return ResourceBundle.getBundle(m_bundle).getString(key);
        }
        catch (MissingResourceException e)
        {
            return defaultText;
        }
    }
}
