/*
 * Plugs package objects into the shared PL/SQL source URL stream handler factory through two
 * overridden hooks: the package helper singleton and the package set of an Oracle storage design.
 */
package oracle.dbtools.crest.fcp.plSqlSourceEditors.packageEditor;

import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlSourceURLStreamHandlerFactory;
import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlSourceUrlFileSystemHelper;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;

public class PackageURLStreamHandlerFactory extends PlSqlSourceURLStreamHandlerFactory{


  @Override
  protected PlSqlSourceUrlFileSystemHelper getUrlFileSystemHelper() {
    return PackageUrlFileSystemHelper.getInstance();
  }

  @Override
  protected StorageObjectSet getStorageObjectSet(StorageDesignOracle storageDesign) {
    return storageDesign.getPackageSet();
  }

}
