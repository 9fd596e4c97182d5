/*
 * Singleton helper that names the protocol for stored procedure source URLs; the private
 * constructor leaves the static INSTANCE, returned by getInstance, as the only instance.
 */
package oracle.dbtools.crest.fcp.plSqlSourceEditors.storedProcedureEditor;

import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlSourceUrlFileSystemHelper;

public class StoredProcedureUrlFileSystemHelper extends PlSqlSourceUrlFileSystemHelper{

  public static final String PROTOCOL = "datamodeler.storedprocedure";
  
  public static final StoredProcedureUrlFileSystemHelper INSTANCE = new StoredProcedureUrlFileSystemHelper();

  private StoredProcedureUrlFileSystemHelper() {
  }

  public static StoredProcedureUrlFileSystemHelper getInstance() {
    return INSTANCE;
  }

  @Override
  public String getProtocol() {
    return PROTOCOL;
  }
  

}
