/*
 * Lists the session attributes a consumer group mapping can use. Each constant is mapped to the
 * name of the query that lists candidate values for it. EditMappingsAction looks up a constant by
 * name and runs that query.
 */
package oracle.dbtools.raptor.dba.navigator.actions.consumergroupmappings;

public enum SessionAttrib {
  EXPLICIT,
  SERVICE_MODULE_ACTION,
  SERVICE_MODULE,
  MODULE_NAME_ACTION,
  MODULE_NAME,
  SERVICE_NAME,
  ORACLE_USER,
  CLIENT_PROGRAM,
  CLIENT_OS_USER,
  CLIENT_MACHINE;
  
  /**
   * Each of the ten constants has its own case, so no constant here yields null. A constant added
   * without a case would return null.
   */
  public String getValuesQueryName() {
    String queryName = null;
    switch(this) {
      case EXPLICIT:
        queryName = "getExplicitValues";
        break;
      case SERVICE_MODULE_ACTION:
        queryName = "getServiceModuleActionValues";
        break;
      case SERVICE_MODULE:
        queryName = "getServiceModuleValues";
        break;
      case MODULE_NAME_ACTION:
        queryName = "getModuleNameActionValues";
        break;
      case MODULE_NAME:
        queryName = "getModuleNameValues";
        break;
      case SERVICE_NAME:
        queryName = "getServiceNameValues";
        break;
      case ORACLE_USER:
        queryName = "getOracleUserValues";
        break;
      case CLIENT_PROGRAM:
        queryName = "getClientProgramValues";
        break;
      case CLIENT_OS_USER:
        queryName = "getClientOSUserValues";
        break;
      case CLIENT_MACHINE:
        queryName = "getClientMachineValues";
        break;
    }
    return queryName;
  }
}
