package oracle.dbtools.raptor.timesten;

/**
 * System privileges needed to manage indexes.
 */

enum IndexPrivilege
{
  /**
   * Only privileges for other schemas are listed, with no same-schema entry.
   */
  CREATEINDIFFSCHEMA("CREATE ANY INDEX"),
  ALTERINDIFFSCHEMA("ALTER ANY INDEX"),
  DROPINDIFFSCHEMA("DROP ANY INDEX");
  private String _priv ;

  private IndexPrivilege(String priv)
  {
    _priv = priv;
  }

  public String getPrivilege()
  {
    return(_priv);
  }
}   // end class IndexPrivilege

// end IndexPrivilege.java
