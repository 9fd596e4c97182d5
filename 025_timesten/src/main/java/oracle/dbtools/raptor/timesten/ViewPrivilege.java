/*
 * Pairs each view operation with the privilege text it needs, which getPrivilege returns.
 */
package oracle.dbtools.raptor.timesten;

enum ViewPrivilege {
 
  CREATEINSAMESCHEMA("CREATE VIEW"), 
  CREATEINDIFFSCHEMA("CREATE ANY VIEW"), 
  ALTERINDIFFSCHEMA("ALTER ANY VIEW"),
  DROPINDIFFSCHEMA("DROP ANY VIEW");
  
  ViewPrivilege(String priv) {
    _priv = priv;
  }
  
  public String getPrivilege() {
    return _priv;
  }

  private String _priv;

}
