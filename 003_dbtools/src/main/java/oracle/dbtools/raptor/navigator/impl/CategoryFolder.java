/*
 * Shows a category of a schema as a container element. Its category type, label, icon and
 * properties all come from its category instance or from that instance's descriptor.
 */
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.CategoryInstance;
import oracle.ide.model.DefaultContainer;

/**
 * A category of a schema that groups some of its type folders.
 */
public class CategoryFolder extends DefaultContainer implements DatabaseElement
{
    private final CategoryInstance m_instance;

    public CategoryFolder(URL url, CategoryInstance instance)
    {
        super(url);
        m_instance = instance;
    }

    public CategoryInstance getCategoryInstance()
    {
        return m_instance;
    }

    /**
     * The category is the descriptor's type, not its display label.
     */
    public String getCategory()
    {
        return m_instance.getDescriptor().getType();
    }

    /**
     * Property lookups are delegated to the category instance.
     */
    public Object getProperty(String key)
    {
        return m_instance.getProperty(key);
    }

    public String getShortLabel()
    {
        // The instance's descriptor must be set, or this and getIcon fail.
        return m_instance.getDescriptor().getLabel();
    }

    public Icon getIcon()
    {
        return m_instance.getDescriptor().getIcon();
    }
}
