package oracle.dbtools.raptor.timesten;

/**
 * System privileges needed to manage materialized view logs.
 */

enum MaterializedViewLogsPrivilege
{
  CREATEINSAMESCHEMA("CREATE MATERIALIZED VIEW"),
  CREATEINDIFFSCHEMA("CREATE ANY MATERIALIZED VIEW"),
  /**
   * Dropping in another schema requires DROP ANY TABLE, not a view privilege.
   */
  DROPINDIFFSCHEMA("DROP ANY TABLE");
  private String _priv ;

  private MaterializedViewLogsPrivilege(String priv)
  {
    _priv = priv;
  }

  public String getPrivilege()
  {
    return(_priv);
  }
}   // end class MaterializedViewLogsPrivilege

// end MaterializedViewLogsPrivilege.java
