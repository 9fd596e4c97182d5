/*
 * Holds the editable role grants and system privileges of one database user or role, loaded by
 * queries read from an XML resource, and turns the edited state into a SQL script. The constructor
 * loads privileges, then roles, into two maps keyed by name. Callers change entries through the
 * update methods or the returned maps. getSql then builds the script in a fixed order: the
 * subclass's own section, then roles, then system privileges. The alter flag decides whether the
 * subject name is quoted and whether an empty default-role set becomes DEFAULT ROLE NONE.
 */
package oracle.dbtools.raptor.dba.navigator.actions.securitydialog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryXMLSupport;

public abstract class SubjectObject 
{
  //Map that stores all the Granted Roles of the SubjectObject
  //Roles may be granted or not and may or may not be def for User
  private Map<String, GrantedRoleObject> roles = new HashMap<String, GrantedRoleObject>();
  /**
   * Keyed by the privilege name from the first column of get_privs; a later row with the same name
   * replaces the earlier one.
   */
  private Map<String, PrivilegeObject> privs = new HashMap<String, PrivilegeObject>();

  /**
   * May be null for a subject not yet named; UserObject then writes no CREATE statement.
   */
  private String subjectName = null;
  /**
   * Defaults to true and only setIsUser changes it; when false, appendRoleSql writes no DEFAULT
   * ROLE line at all.
   */
  private boolean isUser = true;
  private boolean alter;
  /**
   * Used by the load methods and by the query lookup, which passes it to QueryXMLSupport.getQuery.
   */
  private Connection conn;
    
  /**
   * Looks up the named query in the SubjectQueries.xml resource for this connection, so it needs
   * conn to be assigned first.
   */
  private final Query getQueryFromFile(String qName)
  {
    QueryXMLSupport q = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/dba/navigator/actions/securitydialog/SubjectQueries.xml");
    return q.getQuery(qName, conn);
  }
    
  protected final String getQuery(String qName)
  {
    return getQueryFromFile(qName).getSql();
  }

  /**
   * Fields are assigned before loading because both load methods read conn and subjectName; if a
   * query fails, its map is left empty.
   */
  public SubjectObject(Connection conn, String subjectName, boolean alter)
  {
    this.alter = alter;
    this.subjectName = subjectName;
    this.conn = conn;

    loadPrivs(alter);
    loadRoles(alter);
  }

  /**
   * Binds the subject name to both parameters of get_privs and turns each row's name, granted flag
   * and admin flag into a PrivilegeObject. Any exception is caught and ignored, which leaves the
   * map with whatever rows were read before it.
   */
  private void loadPrivs(boolean alter)
  {
    ResultSet rs = null;
    PreparedStatement ps = null;
    try
    {
      ps = conn.prepareCall(getQuery("get_privs"));
      ps.setString(1, subjectName);
      ps.setString(2, subjectName);
      rs = ps.executeQuery();
      while (rs.next())
      {
        PrivilegeObject gro;
        String priv = rs.getString(1);
        String granted = rs.getString(2);
        String admin = rs.getString(3);
        gro = new PrivilegeObject(priv, granted, admin, alter);
        privs.put(priv, gro);
      }
    }
    catch (Exception e)
    {
    }
    finally
    {
      // Each close has its own catch, so a failed result-set close, including rs still null after
      // an early failure, does not stop the statement from being closed.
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
   * Same as loadPrivs, except that get_roles binds the name once and each row adds a fourth
   * column, the default flag.
   */
  private void loadRoles(boolean alter)
  {
    ResultSet rs = null;
    PreparedStatement ps = null;
    try
    {
      ps = conn.prepareCall(getQuery("get_roles"));
      ps.setString(1, subjectName);
      rs = ps.executeQuery();
      while (rs.next())
      {
        GrantedRoleObject gro;
        String role = rs.getString(1);
        String granted = rs.getString(2);
        String admin = rs.getString(3);
        String def = rs.getString(4);
        gro = new GrantedRoleObject(role, granted, admin, def, alter);
        roles.put(role, gro);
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
   * Subclasses write their leading section here; getSql calls it before the role and privilege
   * sections.
   */
  protected abstract void appendSubjectSql(StringBuffer sql);

  /**
   * Writes a GRANT and/or a REVOKE for each role, as its GrantedRoleObject asks, and collects the
   * roles marked default into a quoted, comma-separated list. For example, default roles A and B
   * give DEFAULT ROLE "A","B". Iteration follows HashMap order, so the order of the statements is
   * not fixed.
   */
  protected void appendRoleSql(StringBuffer sql)
  {
    String defRoles = null;
        
    sql.append("-- ROLES").append("\n");
  
    for (String role : roles.keySet())
    {
      GrantedRoleObject gro = roles.get(role);
  
      if (gro.doGrant())
      {
        // Role names are always quoted; the subject name is quoted only when altering an existing
        // subject.
        sql.append("GRANT ").append( "\"").append(role).append( "\"").append(" TO ");
        if (isAlter()) {
          sql.append( "\"" + subjectName + "\"" );
        } else {
          sql.append(subjectName);
        }
        sql.append(" ");
        if (gro.isAdmin())
          sql.append("WITH ADMIN OPTION");
        sql.append(";").append("\n");
      }
  
      if (gro.doRevoke())
      {
        sql.append("REVOKE ").append( "\"").append(role).append( "\"").append(" FROM ");
        if (isAlter()) {
          sql.append( "\"" + subjectName + "\"" );
        } else {
          sql.append(subjectName);
        }
        sql.append(";").append("\n");
      }
  
      if (gro.isDef())
      {
        if (defRoles == null)
          defRoles = "\"" +role+"\"";
        else
          defRoles += ",\""+role+"\"";
      }
    }
  
    // Default roles only apply to users. When no role is marked default, a new user gets no
    // ALTER USER line and an altered user gets DEFAULT ROLE NONE.
    if (getIsUser() && isAlter() && defRoles == null)
      defRoles = "NONE";
    if (getIsUser() && defRoles != null)
    {
      sql.append("ALTER USER ");
      if (isAlter()) {
        sql.append( "\"" + subjectName + "\"" );
      } else {
        sql.append(subjectName);
      }
      sql.append(" DEFAULT ROLE " + defRoles +";\n");
    }
    sql.append("\n");
  }
  /**
   * Unlike roles, each privilege's REVOKE comes before its GRANT, and privilege names are written
   * unquoted.
   */
  protected void appendSystemPrivsSql(StringBuffer sql)
  {
    sql.append("-- SYSTEM PRIVILEGES").append("\n");

    for (String priv : privs.keySet())
    {
      PrivilegeObject gro = privs.get(priv);
      if (gro.doRevoke()) {
        sql.append("REVOKE ").append(priv).append(" FROM ");
        if (isAlter()) {
          sql.append( "\"" + subjectName + "\"" );
        } else {
          sql.append(subjectName);
        }
        sql.append(";").append("\n");
      }

      if (gro.doGrant())
      {
        sql.append("GRANT ").append(priv).append(" TO ");
        if (isAlter()) {
          sql.append( "\"" + subjectName + "\"" );
        } else {
          sql.append(subjectName);
        }
        sql.append(" ");
        if (gro.isAdmin())
          sql.append("WITH ADMIN OPTION");
        sql.append(";").append("\n");
      }
    }
    sql.append("\n");
  }
  /**
   * Builds a new script on each call from the current model state.
   */
  public String getSql()
  {
    StringBuffer sql = new StringBuffer();

    appendSubjectSql(sql);
    appendRoleSql(sql);
    appendSystemPrivsSql(sql);
    return sql.toString();
  }

  public String getSubjectName()
  {
    return subjectName;
  }

  public void setSubjectName(String subjectName)
  {
    this.subjectName = subjectName;
  }

  /**
   * The role must already be loaded; for an unknown name, roles.get returns null and the call
   * throws NullPointerException.
   */
  public void updateRole(String role, boolean granted, boolean admin, boolean def)
  {
    roles.get(role).setGranted(granted);
    roles.get(role).setAdmin(admin);
    roles.get(role).setDef(def);
  }
  
  /**
   * Copies a role object's flags onto the loaded entry of the same name, so the object kept in the
   * map stays the same one.
   */
  public void updateRole(GrantedRoleObject gro)
  {
    GrantedRoleObject tmp = roles.get(gro.getName());
    tmp.setAdmin(gro.isAdmin());
    tmp.setDef(gro.isDef());
    tmp.setGranted(gro.isGranted());
  }
  
  public void updatePriv(String priv, boolean granted, boolean admin)
  {
    privs.get(priv).setGranted(granted);
    privs.get(priv).setAdmin(admin);
  }
  
  public void updatePrivs(PrivilegeObject po)
  {
    PrivilegeObject temp = privs.get(po.getName());
    temp.setAdmin(po.isAdmin());
    temp.setGranted(po.isGranted());
  }

  /**
   * Returns the live map, so changes made through it show up in getSql.
   */
  public Map<String, PrivilegeObject> getPrivs()
  {
    return privs;
  }
  
  public Map<String, GrantedRoleObject> getRoles()
  {
    return roles;
  }

  public void setIsUser(boolean isUser)
  {
    this.isUser = isUser;
  }
  
  public boolean getIsUser()
  {
    return isUser;
  }

  public boolean isAlter()
  {
    return alter;
  }

  public void setAlter(boolean alter)
  {
    this.alter = alter;
  }
}
