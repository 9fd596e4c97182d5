package oracle.dbtools.crest.imports.oracledesigner;

/**
 * Constants shared by the Oracle Designer extraction handler and the object handlers.
 */
public interface ODConstants {
}
