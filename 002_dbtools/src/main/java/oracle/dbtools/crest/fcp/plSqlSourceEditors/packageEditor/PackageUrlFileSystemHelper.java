/*
 * Singleton helper that names the protocol for package source URLs; the private constructor leaves
 * the static INSTANCE, returned by getInstance, as the only instance.
 */
package oracle.dbtools.crest.fcp.plSqlSourceEditors.packageEditor;

import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlSourceUrlFileSystemHelper;

public class PackageUrlFileSystemHelper extends PlSqlSourceUrlFileSystemHelper{

  public static final String PROTOCOL = "datamodeler.package";
  
  public static final PackageUrlFileSystemHelper INSTANCE = new PackageUrlFileSystemHelper();

  private PackageUrlFileSystemHelper() {
  }

  public static PackageUrlFileSystemHelper getInstance() {
    return INSTANCE;
  }

  @Override
  public String getProtocol() {
    return PROTOCOL;
  }

}
