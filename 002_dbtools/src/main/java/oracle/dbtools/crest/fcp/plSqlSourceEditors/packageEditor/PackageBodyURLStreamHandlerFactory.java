/*
 * Builds stream handlers for package body source URLs by overriding handler creation itself. The
 * URL's host picks a relational design of the current application design. Its file part picks a
 * package in that design's Oracle package set, and that package's body backs the returned
 * connection.
 */
package oracle.dbtools.crest.fcp.plSqlSourceEditors.packageEditor;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlSourceURLConnection;
import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlSourceURLStreamHandlerFactory;
import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlSourceUrlFileSystemHelper;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.oracle.PackageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;

public class PackageBodyURLStreamHandlerFactory extends PlSqlSourceURLStreamHandlerFactory{

  public URLStreamHandler createURLStreamHandler(String protocol) {
    // Any protocol other than the package body one gets null, which tells the URL machinery that
    // this factory does not handle it.
    if (getUrlFileSystemHelper().getProtocol().equals(protocol)) {
      return new URLStreamHandler() {

        @Override
        protected URLConnection openConnection(URL u) {
          RelationalDesign relationalDesign = 
          (RelationalDesign) ApplicationView.getInstance().getCurrentDesign().getRelationalDesigns().getById(u.getHost());
          
          // The cast requires the relational design's storage design to be an Oracle one; any
          // other type throws ClassCastException.
          StorageObjectSet storageObjectSet =getStorageObjectSet((StorageDesignOracle)relationalDesign.getStorageDesign());
          
          return new PlSqlSourceURLConnection(u, ((PackageOracle)storageObjectSet.getById(u.getFile())).getBody());
        }
      };
    }
    return null;
  }
  
  @Override
  protected PlSqlSourceUrlFileSystemHelper getUrlFileSystemHelper() {
    return PackageBodyUrlFileSystemHelper.getInstance();
  }
  
  
  protected StorageObjectSet getStorageObjectSet(StorageDesignOracle storageDesign) {
    return storageDesign.getPackageSet();
  }
}
