package oracle.dbtools.crest.util.propertymap;

import java.util.Iterator;

/**
 * Named string properties kept by an object.
 */
public interface PropertyMap {
    /** The map that keeps nothing. */
    public static final PropertyMap NULL_INSTANCE = EmptyPropertyMap.getInstance();

    public void setProperty(String key, String value);

    public String getProperty(String key);

    public boolean hasProperty(String key);

    public boolean hasProperty(String key, String value);

    public void removeProperty(String key);

    public void clearProperties();

    /**
     * This is a raw iterator, so each property name comes back as an Object and needs a cast to
     * String.
     */
    public Iterator getPropertyNames();
}
