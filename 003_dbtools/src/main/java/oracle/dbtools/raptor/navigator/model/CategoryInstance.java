package oracle.dbtools.raptor.navigator.model;

/**
 * A category of a schema, holding some of its type folders.
 */
public interface CategoryInstance extends DBTypeOwnerInstance<CategoryInstance>
{
}
