/*
 * Holds one named quota row: either an unlimited flag or a quota amount with its unit, plus the
 * starting values. The starting values let setUnlimited restore an earlier quota and let
 * revUnlimited detect that an unlimited quota was dropped.
 */
package oracle.dbtools.raptor.dba.navigator.actions.securitydialog;

public class QuotaObject
{
  public String getContents()
  {
    return contents;
  }

  private String name;
  private boolean unlimited;
  private String quota;
  private String unit;
  /**
   * Set only by the five-argument constructor; the other constructor leaves it null.
   */
  private String contents;
  //original values
  private boolean oUnlimited;
  private String oQuota;
  private String oUnit;
  
  public QuotaObject(String name, String unlimited, String quota, String unit, String contents)
  {
    this.name = name;
    if (unlimited.equals ("YES"))
    {
      this.unlimited = true;
      oUnlimited = true;
    }
    else
    {
      this.unlimited = false;
      oUnlimited = false;
    }

    this.quota = quota;
    this.oQuota = quota;
    this.unit = unit;
    this.oUnit = unit;
    this.contents = contents;
  }
  
  public QuotaObject(String name, boolean unlimited, String quota, String unit)
  {
    this.name = name;
    this.unlimited = unlimited;
    oUnlimited = unlimited;

    this.quota = quota;
    oQuota = quota;
    this.unit = unit;
    oUnit = unit;
  }
  
  public boolean isUnlimited ()
  {
    return unlimited;
  }

//check to see if should get rid of unlimited
  public boolean revUnlimited ()
  {
    //was unlimited, no longer unlimited, and no quota set
    if (oUnlimited && !unlimited && getQuota() == null)
      return true;
    else
      return false;
  }

  
  public void setUnlimited (boolean newValue)
  {
    // Example: built unlimited with a null quota, then unchecked, the restored quota is null and
    // revUnlimited returns true; a later setQuota("10") makes it false.
    if (newValue)
    {
      unlimited = newValue;
      quota = null;
      unit = null;
    }
    else
    {
      //if unchecking unlimited, restore the original quota and unit
      unlimited = newValue;
      quota = oQuota;
      unit = oUnit;
    }
  }

  /**
   * Fills missing parts into the fields themselves, not only into the result: a null unit with a
   * null or empty quota gives "0M", and getQuota then returns "0".
   */
  public String getQuotaString ()
  {
    if (unit == null)
      unit = "M";
    if (quota == null || quota.equals (""))
      quota = "0";
    return quota + unit;
  }

  /**
   * A non-null quota turns unlimited off but leaves the unit as it is.
   */
  public void setQuota (String newValue)
  {
    quota = newValue;
    if (quota != null)
      unlimited = false;
  }

  public String getQuota ()
  {
    return quota;
  }

  public void setUnit (String newValue)
  {
    unit = newValue;
  }

  public String getUnit ()
  {
    return unit;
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
