/*
 * Extends the subject model with user account settings: status flags, default and temporary
 * tablespaces, the edition flag, the password, quotas for each tablespace, and the list of
 * tablespace groups. The superclass constructor loads roles and privileges first. This class then
 * checks for a database of version 11.2 or later and loads the account row, the quotas and the
 * groups, each through a query from the same XML resource. appendSubjectSql writes an ALTER USER
 * or a CREATE USER statement followed by a quota section, and getSql places both ahead of the role
 * and privilege sections.
 */
package oracle.dbtools.raptor.dba.navigator.actions.securitydialog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.javatools.util.Version;

public class UserObject extends SubjectObject
{
  private String defTableSpace;
  private String tempTableSpace;
  private boolean expired = false;
  private boolean edition = false;
  /**
   * An altered user always gets ACCOUNT LOCK or ACCOUNT UNLOCK, while a new user gets a clause
   * only when locked.
   */
  private boolean locked = false;
  /**
   * Stays null until setPassword is called; while it is null, ALTER USER writes no IDENTIFIED BY
   * clause.
   */
  private String password;
  /**
   * Keyed by tablespace name; updateQuota only changes entries that were loaded here.
   */
  private Map<String, QuotaObject> quotas = new HashMap<String, QuotaObject>();
  private List<String> tablespaceGroups = new ArrayList<String>();
  /**
   * True when the database passes the 11.2 version check; when false, the edition column is never
   * read and ENABLE EDITIONS is never written.
   */
  private boolean enableEdition = false;
  
  public UserObject(Connection conn, String user, boolean alter)
  {
    super(conn, user, alter);
    // Set before loadUser, which reads the fourth column only when this is true.
    enableEdition = DBUtil.checkVersion(conn, null, new Version("11.2"));
    loadUser(conn, user);
    loadQuotas(conn, user);
    loadTablespaceGroups(conn);
  }

  /**
   * Does nothing for a null name, as when creating a user, and uses only the first row returned.
   */
  private void loadUser(Connection conn, String user)
  {
    if (user != null)
    {
      PreparedStatement ps = null;
      ResultSet rs = null;
      try
      {
        ps = conn.prepareCall(getQuery("get_user"));
        ps.setString(1, user);
        rs = ps.executeQuery();
        if (rs.next()) 
        {
          String status = rs.getString(1);
          // The status is matched by substring, so a status text that contains both LOCKED and
          // EXPIRED sets both flags.
          if (status.indexOf("LOCKED") != -1)
            locked = true;
          if (status.indexOf("EXPIRED") != -1)
            expired = true;
          defTableSpace = rs.getString(2);
          tempTableSpace = rs.getString(3);
          if (enableEdition && rs.getString(4).equals("Y"))
            edition = true;
        }
      }
      catch (Exception e)
      {
      }
      finally
      {
        try
        {
          rs.close();
        }
        catch (Exception e)
        {
        }
        try
        {
          ps.close();
        }
        catch (Exception e)
        {
        }
      }

    }
  }

  /**
   * Binds the user name to both parameters of get_quotas; each row gives the tablespace, contents,
   * unlimited flag, quota and unit, all as strings.
   */
  private void loadQuotas(Connection conn, String user)
  {
    ResultSet rs = null;
    PreparedStatement ps = null;
    try
    {
      ps = conn.prepareCall(getQuery("get_quotas"));
      ps.setString(1, user);
      ps.setString(2, user);
      rs = ps.executeQuery();
      while (rs.next())
      {
        QuotaObject newQuota;
        String tablespace = rs.getString(1);
        String contents = rs.getString(2);
        String unlimited = rs.getString(3);
        String quota = rs.getString(4);
        String unit = rs.getString(5);
        newQuota = new QuotaObject(tablespace, contents, unlimited, quota, unit);
        quotas.put(tablespace, newQuota);
      }
    }
    catch (Exception e)
    {
    }
    finally
    {
      try
      {
        rs.close();
      }
      catch (Exception e)
      {
      }
      try
      {
        ps.close();
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * No parameter is bound, so the same groups are loaded for every user, in query order.
   */
  private void loadTablespaceGroups(Connection conn)
  {
    ResultSet rs = null;
    PreparedStatement ps = null;
    try
    {
      ps = conn.prepareCall(getQuery("get_tablespace_groups"));
      rs = ps.executeQuery();
      while (rs.next())
      {
        String group = rs.getString(1);
        tablespaceGroups.add(group);
      }
    }
    catch (Exception e)
    {
    }
    finally
    {
      try
      {
        rs.close();
      }
      catch (Exception e)
      {
      }
      try
      {
        ps.close();
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Quotes the user name when altering and leaves it unquoted when creating, the same rule the
   * role and privilege sections follow. When there is no name and the user is not being altered,
   * only the header comment is written before the quotas.
   */
  protected void appendSubjectSql(StringBuffer sql)
  {
    sql.append("-- USER SQL").append("\n");
  
    // For example, altering user U with only default tablespace USERS set and the account unlocked
    // gives ALTER USER "U", then DEFAULT TABLESPACE "USERS" and ACCOUNT UNLOCK on the following
    // lines, closed by one semicolon.
    if (isAlter())
    {
      sql.append("ALTER USER ");
      sql.append("\"" + getSubjectName() + "\"");
      if (password != null)
      {
        sql.append(" IDENTIFIED BY ");
        // The password is written in double quotes, so whitespace or punctuation in it stays
        // part of the password.
        sql.append("\"" + password + "\"");
        sql.append(" ");
      }
      if (defTableSpace != null)
      {
        sql.append("\nDEFAULT TABLESPACE ");
        sql.append("\"" +defTableSpace+"\"");
      }
      if (tempTableSpace != null)
      {
        sql.append("\nTEMPORARY TABLESPACE ");
        sql.append("\"" + tempTableSpace + "\"");
      }
  
      if (expired)
      {
        sql.append("\nPASSWORD EXPIRE ");
      }
  
      if (locked)
        sql.append("\nACCOUNT LOCK ");
      else
        sql.append("\nACCOUNT UNLOCK ");

      if (enableEdition && getEdition())
        sql.append("\nENABLE EDITIONS ");
  
      sql.append(";\n");
    }
    else if (getSubjectName() != null)
    {
      sql.append("CREATE USER ");
      sql.append(getSubjectName());
      sql.append(" IDENTIFIED BY ");
      // The password is written in double quotes, as when altering. If no password was set, this
      // writes the literal text null, for the SQL tab only: the dialog does not run it.
      sql.append(password == null ? password : "\"" + password + "\"");
      sql.append(" ");
      if (defTableSpace != null)  
      { 
        sql.append("\nDEFAULT TABLESPACE ");
        sql.append("\"" +defTableSpace+"\"");
      }
      if (tempTableSpace != null)  
      { 
        sql.append("\nTEMPORARY TABLESPACE ");
        sql.append("\"" +tempTableSpace +"\"");
      }
      if (expired)
        sql.append("\nPASSWORD EXPIRE ");
      if (locked)
        sql.append("\nACCOUNT LOCK ");
      if (enableEdition && getEdition())
        sql.append("\nENABLE EDITIONS ");
  
      sql.append(";\n");
  
    }
    sql.append("\n");

    sql.append("-- QUOTAS").append("\n");

    // Each tablespace gets at most one statement, picked in order: unlimited first, then QUOTA 0
    // when revUnlimited is true, then the amount from getQuotaString when a quota is set;
    // otherwise nothing. Tablespace names are written unquoted.
    for (String tablespace : quotas.keySet())
    {
      QuotaObject quota = quotas.get(tablespace);
      if (quota.isUnlimited())
      {
        sql.append("ALTER USER ");
        if (isAlter()) {
          sql.append( "\"" + getSubjectName() + "\"" );
        } else {
          sql.append(getSubjectName());
        }
        sql.append(" QUOTA UNLIMITED ON " + tablespace +";\n" );
      }
      else if (quota.revUnlimited())
        {
          sql.append("ALTER USER ");
          if (isAlter()) {
            sql.append( "\"" + getSubjectName() + "\"" );
          } else {
            sql.append(getSubjectName());
          }
          sql.append(" QUOTA 0 ON " + tablespace + ";\n" );
        }
      else if (quota.getQuota() != null)
      {
        sql.append("ALTER USER ");
        if (isAlter()) {
          sql.append( "\"" + getSubjectName() + "\"" );
        } else {
          sql.append(getSubjectName());
        }
        sql.append(" QUOTA " + quota.getQuotaString() + " ON " + tablespace + ";\n" );
      }
    }
    sql.append("\n");
  }

  public String getDefTableSpace()
  {
    return defTableSpace;
  }

  public void setDefTableSpace(String defTableSpace)
  {
    this.defTableSpace = defTableSpace;
  }

  public boolean isExpired()
  {
    return expired;
  }

  public void setExpired(boolean expired)
  {
    this.expired = expired;
  }

  public boolean getEdition()
  {
    return edition;
  }
  
  public void setEdition(boolean edition)
  {
    this.edition = edition;
  }
  
  public boolean isLocked()
  {
    return locked;
  }

  public void setLocked(boolean locked)
  {
    this.locked = locked;
  }

  public String getPassword()
  {
    return password;
  }

  public void setPassword(String password)
  {
    this.password = password;
  }

  public String getTempTableSpace()
  {
    return tempTableSpace;
  }

  public void setTempTableSpace(String tempTableSpace)
  {
    this.tempTableSpace = tempTableSpace;
  }

  /**
   * The tablespace must already be loaded; for an unknown name, quotas.get returns null and the
   * call throws NullPointerException.
   */
  public void updateQuota(String tablespace, boolean unlimited,
    String quota, String unit)
  {
    quotas.get(tablespace).setUnlimited(unlimited);
    quotas.get(tablespace).setQuota(quota);
    quotas.get(tablespace).setUnit(unit);
  }
  
  /**
   * Copies the unlimited flag, amount and unit onto the loaded entry of the same name, as
   * UserDialog does for each quota table row.
   */
  public void updateQuota(QuotaObject qo)
  {
    QuotaObject tmp = quotas.get(qo.getName());
    tmp.setUnlimited(qo.isUnlimited());
    tmp.setQuota(qo.getQuota());
    tmp.setUnit(qo.getUnit());
  }

  /**
   * Returns the live map, which UserDialog reads to fill the tablespace lists and the quota table.
   */
  public Map<String, QuotaObject> getQuotas()
  {
    return quotas;
  }

  public List<String> getTablespaceGroups()
  {
    return tablespaceGroups;
  }

}
