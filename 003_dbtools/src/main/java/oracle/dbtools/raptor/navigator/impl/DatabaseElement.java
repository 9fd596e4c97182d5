package oracle.dbtools.raptor.navigator.impl;

import oracle.ide.model.Element;
import oracle.ide.model.Locatable;

/**
 * An element of the database navigator tree; it is found by its URL and carries the properties
 * (SCHEMA, NAME, TYPE, ConnectionName ...) of the navigator item it shows.
 */
public interface DatabaseElement extends Element, Locatable
{
    /**
     * Elements holding an instance answer from it, so they keep no copy of their own.
     */
    Object getProperty(String key);
}
