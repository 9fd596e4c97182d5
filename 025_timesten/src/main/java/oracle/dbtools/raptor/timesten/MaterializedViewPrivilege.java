package oracle.dbtools.raptor.timesten;

/**
 * System privileges needed to manage materialized views.
 */

enum MaterializedViewPrivilege
{
  CREATEINSAMESCHEMA("CREATE MATERIALIZED VIEW"),
  CREATEINDIFFSCHEMA("CREATE ANY MATERIALIZED VIEW"),
  /**
   * Each constant pairs an action and a scope with the privilege string it needs.
   */
  DROPINDIFFSCHEMA("DROP ANY MATERIALIZED VIEW");
  private String _priv ;

  private MaterializedViewPrivilege(String priv)
  {
    _priv = priv;
  }

  public String getPrivilege()
  {
    return(_priv);
  }
}   // end class MaterializedViewPrivilege

// end MaterializedViewPrivilege.java
