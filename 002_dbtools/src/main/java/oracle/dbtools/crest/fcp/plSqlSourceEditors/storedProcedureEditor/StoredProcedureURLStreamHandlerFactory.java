/*
 * Plugs stored procedures into the shared PL/SQL source URL stream handler factory through two
 * overridden hooks: the stored procedure helper singleton and the stored procedure set of an
 * Oracle storage design.
 */
package oracle.dbtools.crest.fcp.plSqlSourceEditors.storedProcedureEditor;

import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlSourceURLStreamHandlerFactory;
import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlSourceUrlFileSystemHelper;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;

public class StoredProcedureURLStreamHandlerFactory extends PlSqlSourceURLStreamHandlerFactory{


  @Override
  protected PlSqlSourceUrlFileSystemHelper getUrlFileSystemHelper() {
    return StoredProcedureUrlFileSystemHelper.getInstance();
  }

  @Override
  protected StorageObjectSet getStorageObjectSet(StorageDesignOracle storageDesign) {
    return storageDesign.getStoredProcedureSet();
  }

}
