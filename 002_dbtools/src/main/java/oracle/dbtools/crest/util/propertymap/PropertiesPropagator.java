package oracle.dbtools.crest.util.propertymap;

import java.util.List;

/**
 * An object whose properties can be copied to other objects of its kind; the list holds a
 * PropertyWrapper for each property offered.
 */
public interface PropertiesPropagator {
    /**
     * The list is raw; each element is a PropertyWrapper.
     */
    public List getPropertyWrapperList();
}
