package oracle.dbtools.raptor.navigator.model;

/**
 * Describes an item of the database navigator tree.
 */
public interface DatabaseItem extends BaseElement
{
}
