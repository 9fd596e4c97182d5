package oracle.dbtools.raptor.dba.navigator.actions.securitydialog;

import java.sql.Connection;

/**
 * Grant state of one role. A new role is created first; an existing one keeps its definition and
 * only its grants change.
 */
public class RoleObject extends SubjectObject
{
  public RoleObject(Connection conn, String roleName, boolean alter)
  {
    super(conn, roleName, alter);
    setIsUser(false);
  }

  protected void appendSubjectSql(StringBuffer sql)
  {
    sql.append("-- ROLE SQL").append("\n");
    // CREATE ROLE is emitted only for a new role with a name. An existing role gets only the
    // heading.
    if (!isAlter() && getSubjectName() != null)
    {
      sql.append("CREATE ROLE ").append(getSubjectName()).append(";\n");
    }
    sql.append("\n");
  }
}
