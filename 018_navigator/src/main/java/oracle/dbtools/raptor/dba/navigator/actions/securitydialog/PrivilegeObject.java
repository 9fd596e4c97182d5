/*
 * Holds one privilege row's granted and admin-option flags together with their starting values,
 * and derives from the difference whether a grant, a revoke or both are needed. Checking admin
 * also grants, and ungranting clears admin.
 */
package oracle.dbtools.raptor.dba.navigator.actions.securitydialog;

public class PrivilegeObject
{
  private String name;
  private boolean granted;
  private boolean oGranted;
  private boolean admin;
  private boolean oAdmin;

  /**
   * Only "YES" counts as true, and null throws NullPointerException; each starting flag is kept
   * only when its value is YES and grantTest is set.
   */
  public PrivilegeObject(String name, String granted, String admin, boolean grantTest)
  {
    this.name = name;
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
      oAdmin = grantTest;
    }
    else
    {
      this.admin = false;
      oAdmin = false;
    }
    
  }
  
  public PrivilegeObject(String name, Boolean granted, Boolean admin, boolean grantTest)
  {
    this.name = name;
    this.granted = granted;
    if (grantTest)
      oGranted = granted;
    else 
      oGranted = false;
    this.admin = admin;
    if (grantTest)
      oAdmin = admin;
    else 
      oAdmin = false;
    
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

  public boolean isGranted ()
  {
    return granted;
  }

  //granted now, and either newly granted or the admin option changed
  public boolean doGrant()
  {
    if (granted && (!oGranted || oAdmin != admin))
      return true;
    else 
      return false;
  }

  //grant removed, or admin option removed from a kept grant
  public boolean doRevoke()
  {
    // Example: starting granted with admin, then admin unchecked, leaves granted true, oAdmin true
    // and admin false, so this and doGrant both return true.
    if ((oGranted && !granted) || (granted && oAdmin && !admin))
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
