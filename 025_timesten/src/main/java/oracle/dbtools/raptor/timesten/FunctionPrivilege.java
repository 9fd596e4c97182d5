package oracle.dbtools.raptor.timesten;

/**
 * System privileges needed to manage functions.
 */

enum FunctionPrivilege
{
  CREATEINSAMESCHEMA("CREATE PROCEDURE"),
  CREATEINDIFFSCHEMA("CREATE ANY PROCEDURE"),
  /**
   * Unlike the other constants, this one holds a statement prefix rather than a privilege name.
   */
  CREATEOTHERPRIV("CREATE OR REPLACE FUNCTION"),
  ALTERINDIFFSCHEMA("ALTER ANY PROCEDURE"),
  DROPINDIFFSCHEMA("DROP ANY PROCEDURE");
  private String _priv ;

  private FunctionPrivilege(String priv)
  {
    _priv = priv;
  }

  public String getPrivilege()
  {
    return(_priv);
  }
}   // end class FunctionPrivilege

// end FunctionPrivilege.java
