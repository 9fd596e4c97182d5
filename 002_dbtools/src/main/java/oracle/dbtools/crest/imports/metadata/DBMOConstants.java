package oracle.dbtools.crest.imports.metadata;

/**
 * Constants shared by the database metadata extraction handlers and object handlers.
 */
public interface DBMOConstants
{
}
