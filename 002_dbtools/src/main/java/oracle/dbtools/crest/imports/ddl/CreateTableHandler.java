/*
 * Declares the same two operations for a CREATE TABLE handler: foreign-key processing and an
 * import log setter.
 */
package oracle.dbtools.crest.imports.ddl;

import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * DDL CREATE Table Handler
 */
public interface CreateTableHandler {
    public void processForeignKeys();

    public void setImportLog(ImportLogger importLog);
}
