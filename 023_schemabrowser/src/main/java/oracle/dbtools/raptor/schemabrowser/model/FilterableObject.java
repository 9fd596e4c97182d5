package oracle.dbtools.raptor.schemabrowser.model;

/**
 * Object whose child list can be narrowed by a name pattern.
 */
public interface FilterableObject {

    /**
     * Tests whether this object can have a name filter.
     * @return true if the object can have a name filter. 
     */
    boolean canHaveFilter();

    /**
     * Tests whether this object currently has a name filter.
     * @return true if the object has a name filter.
     */
    boolean isFiltered();

    /**
     * Removes the name filter for this object and refreshes the list
     * of objects.
     */
    void clearFilter();

    /**
     * Asks the user for a name filter pattern. If it is valid then sets
     * the filter and refreshes the list of objects.
     * @return true if a valid name filter pattern was specified.
     */
    boolean promptForFilter();
}
