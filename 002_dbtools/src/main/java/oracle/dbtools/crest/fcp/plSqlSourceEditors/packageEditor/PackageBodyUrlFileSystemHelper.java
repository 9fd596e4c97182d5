/*
 * Singleton helper that names the protocol for package body source URLs; the private constructor
 * leaves the static INSTANCE, returned by getInstance, as the only instance.
 */
package oracle.dbtools.crest.fcp.plSqlSourceEditors.packageEditor;

import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlSourceUrlFileSystemHelper;

public class PackageBodyUrlFileSystemHelper extends PlSqlSourceUrlFileSystemHelper{

  public static final String PROTOCOL = "datamodeler.package.body";

  public static final PackageBodyUrlFileSystemHelper INSTANCE = new PackageBodyUrlFileSystemHelper();

  private PackageBodyUrlFileSystemHelper() {
  }

  public static PackageBodyUrlFileSystemHelper getInstance() {
    return INSTANCE;
  }
  
  @Override
  public String getProtocol() {
    return PROTOCOL;
  }

}
