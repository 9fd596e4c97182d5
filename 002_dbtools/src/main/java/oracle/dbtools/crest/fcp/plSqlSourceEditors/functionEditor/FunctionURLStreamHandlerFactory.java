/*
 * Plugs function objects into the shared PL/SQL source URL stream handler factory through two
 * overridden hooks: the helper is the function singleton, and the object set is the storage
 * design's function set.
 */
package oracle.dbtools.crest.fcp.plSqlSourceEditors.functionEditor;

import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlSourceURLStreamHandlerFactory;
import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlSourceUrlFileSystemHelper;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;

public class FunctionURLStreamHandlerFactory extends PlSqlSourceURLStreamHandlerFactory{


  @Override
  protected PlSqlSourceUrlFileSystemHelper getUrlFileSystemHelper() {
    return FunctionUrlFileSystemHelper.getInstance();
  }


  @Override
  protected StorageObjectSet getStorageObjectSet(StorageDesignOracle storageDesign) {
    return storageDesign.getFunctionSet();
  }

}
