/*
 * Holds one role row's editable flags (granted, admin option, default) next to the granted state
 * it started from, so callers can tell whether a grant or revoke is needed. The setters keep the
 * flags linked: turning admin or default on also grants the role, and ungranting clears both.
 */
package oracle.dbtools.raptor.dba.navigator.actions.securitydialog;

public class GrantedRoleObject
{
  private String name;
  private boolean granted;
  private boolean admin;
  private boolean def;
  private boolean oGranted;

  //keep track of the original grant, so only real changes produce grants or revokes
  public GrantedRoleObject(String name, String granted, String admin, String def, boolean grantTest)
  {
    this.name = name;
    // Only the exact text "YES" counts as true, and a null argument throws NullPointerException;
    // the starting grant is true only when granted is YES and grantTest is set.
    if (granted.equals ("YES"))
    {
      this.granted = true;
      oGranted = grantTest;
    }
    else
    {
      this.granted = false;
      oGranted = false;
    }

    if (admin.equals ("YES"))
    {
      this.admin = true;
    }
    else
    {
      this.admin = false;
    }

    if (def.equals ("YES"))
    {
      this.def = true;
    }
    else
      {
        this.def = false;
      }

  }

  public GrantedRoleObject(String name, Boolean granted, Boolean admin, Boolean def, boolean grantTest)
  {
    this.name = name;
    this.granted = granted;
    if (grantTest)
      oGranted = granted;
    else
      oGranted = false;
    this.admin = admin;
    this.def = def;
  }

  public boolean isAdmin ()
  {
    return admin;
  }

  public void setAdmin (boolean newValue)
  {
    admin = newValue;
    if (admin)
      granted = admin;
  }

  public boolean isDef ()
  {
    return def;
  }

  public void setDef (boolean newValue)
  {
    def = newValue;
    if (def)
      granted = def;
  }

  public boolean isGranted ()
  {
    return granted;
  }

  /**
   * Only the granted flag is compared, so changing admin or default alone yields neither a grant
   * nor a revoke.
   */
  public boolean doGrant()
  {
    if (!oGranted && granted)
      return true;
    else 
      return false;
  }

  public boolean doRevoke()
  {
    if (oGranted && !granted)
      return true;
    else
      return false;
  }
  
  public void setGranted (boolean newValue)
  {
    granted = newValue;
    if (!granted)
    {
      admin = granted;
      def = granted;
    }
  }

  public String getName ()
  {
    return name;
  }

  public void setName (String name)
  {
    this.name = name;
  }
}
