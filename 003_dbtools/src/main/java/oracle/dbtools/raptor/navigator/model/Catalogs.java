package oracle.dbtools.raptor.navigator.model;

/**
 * Describes the list of catalogs of a connection; each catalog holds schemas.
 */
public interface Catalogs extends DBSchemas
{
}
