/*
 * Singleton helper that names the protocol for function source URLs; the private constructor
 * leaves the static INSTANCE, returned by getInstance, as the only instance.
 */
package oracle.dbtools.crest.fcp.plSqlSourceEditors.functionEditor;

import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlSourceUrlFileSystemHelper;

public class FunctionUrlFileSystemHelper extends PlSqlSourceUrlFileSystemHelper{

  public static final String PROTOCOL = "datamodeler.function";
  
  public static final FunctionUrlFileSystemHelper INSTANCE = new FunctionUrlFileSystemHelper();

  private FunctionUrlFileSystemHelper() {
  }

  public static FunctionUrlFileSystemHelper getInstance() {
    return INSTANCE;
  }

  @Override
  public String getProtocol() {
    return PROTOCOL;
  }
  

}
