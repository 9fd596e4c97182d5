/*
 * Declares the two operations of an ALTER TABLE handler: processing foreign keys and receiving the
 * import log.
 */
package oracle.dbtools.crest.imports.ddl;

import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * DDL ALTER Table Handler
 */
public interface AlterTableHandler {
    public abstract void processForeignKeys();

    public abstract void setImportLog(ImportLogger importLog);
}
