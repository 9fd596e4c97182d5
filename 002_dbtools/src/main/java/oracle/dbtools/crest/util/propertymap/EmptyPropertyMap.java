/*
 * A do-nothing PropertyMap shared through one lazily created instance. Writes, removals and clears
 * are ignored, every lookup returns null or false, and the name iterator is always empty.
 */
package oracle.dbtools.crest.util.propertymap;

import java.util.Collections;
import java.util.Iterator;

public class EmptyPropertyMap implements PropertyMap {
    private static PropertyMap singleton=null;
    private EmptyPropertyMap() {}
    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    static public PropertyMap getInstance() {
        if (singleton == null) {
            singleton = new EmptyPropertyMap();
        }
        return singleton;
    }

    public void setProperty(String key, String value) {
    }

    public String getProperty(String key) {
        return null;
    }

    public boolean hasProperty(String key) {
        return false;
    }

    public boolean hasProperty(String key, String value) {
        return false;
    }

    public void removeProperty(String key) {
    }

    public void clearProperties() {
    }

    public Iterator getPropertyNames() {
        return Collections.EMPTY_LIST.iterator();
    }
}
