package oracle.sysman.dbTarget.db.changemgr.emo.cpapi;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Entry point of the change plan API: signs on to the repository database that keeps the
 * change plans and creates, lists, reads and removes plans. The plans and their items are
 * kept in the tables CM_CHANGE_PLANS and CM_CHANGE_ITEMS, which login creates when the
 * repository has none yet.
 */
public class ChangePlanAccess
{
  public ChangePlanAccess()
  {
  }

  /**
   * Signs on with a user and password to the database at the JDBC URL; logout closes the
   * connection.
   */
  public void login(String user, String pwd, String url)
                throws ChangePlanAccessException
  {
    try
    {
      Connection conn = DriverManager.getConnection(url, user, pwd);
      // login(conn) clears the ownership flag, so it must be set after that call, or logout would
      // leave this connection open.
      login(conn);
      m_ownsConnection = true;
    }
    catch (SQLException se)
    {
      throw new ChangePlanAccessException(2, "Unable to connect to " + url, se);
    }
  }

  /**
   * Uses a connection the caller opened and closes; logout only lets go of it.
   */
  public void login(Connection conn)
  {
    m_conn = conn;
    m_ownsConnection = false;
    // A failed check or table creation does not throw. It shows only as isValidConnection
    // returning false.
    m_repositoryOk = prepareRepository();
  }

  /**
   * True while signed on to a database whose change plan tables can be used.
   */
  public boolean isValidConnection()
  {
    try
    {
      // Also false when isClosed itself fails.
      return m_conn != null && !m_conn.isClosed() && m_repositoryOk;
    }
    catch (SQLException se)
    {
      return false;
    }
  }

  public void logout()
                throws ChangePlanAccessException
  {
    try
    {
      // A connection the caller passed in is never closed here, only dropped.
      if (m_conn != null && m_ownsConnection)
        m_conn.close();
    }
    catch (SQLException se)
    {
      throw new ChangePlanAccessException(2, "Unable to close the repository connection", se);
    }
    finally
    {
      // Cleared even if closing fails, so after logout getConnection always raises reason 1.
      m_conn = null;
      m_repositoryOk = false;
    }
  }

  public ChangePlanInfo[] getChangePlans()
                throws ChangePlanAccessException
  {
    ArrayList<ChangePlanInfo> plans = new ArrayList<ChangePlanInfo>();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = getConnection().prepareStatement(
        "select plan_name, plan_owner, description from cm_change_plans order by plan_owner, plan_name");
      rs = stmt.executeQuery();
      while (rs.next())
      {
        ChangePlanInfo info = new ChangePlanInfo(rs.getString(1), rs.getString(2));
        info.setPlanDescription(rs.getString(3));
        plans.add(info);
      }
    }
    catch (SQLException se)
    {
      throw new ChangePlanAccessException(2, "Unable to list the change plans", se);
    }
    finally
    {
      close(stmt, rs);
    }
    return plans.toArray(new ChangePlanInfo[plans.size()]);
  }

  /**
   * @exception ChangePlanAccessException reason 3 if the owner already has a plan of that name
   */
  public void createChangePlan(ChangePlanInfo info)
                throws ChangePlanAccessException
  {
    // Plans are keyed by name and owner together, so one name may exist under several owners.
    if (findPlan(info.getPlanName(), info.getPlanOwner()) != null)
      throw new ChangePlanAccessException(3, "Change plan " + info.getPlanName() +
                                          " owned by " + info.getPlanOwner() + " already exists.");
    update("insert into cm_change_plans (plan_name, plan_owner, description) values (?, ?, ?)",
           new String[] { info.getPlanName(), info.getPlanOwner(), info.getPlanDescription() },
           "Unable to create change plan " + info.getPlanName());
  }

  /**
   * Removes the plan and its items.
   * @exception ChangePlanAccessException reason 4 if there is no such plan
   */
  public void removeChangePlan(String planName, String planOwner)
                throws ChangePlanAccessException
  {
    String[] key = new String[] { planName, planOwner };
    // Items are deleted before the plan. For a missing plan this delete still runs, and reason 4
    // is raised only after it.
    update("delete from cm_change_items where plan_name = ? and plan_owner = ?", key,
           "Unable to remove the items of change plan " + planName);
    int rows = update("delete from cm_change_plans where plan_name = ? and plan_owner = ?", key,
                      "Unable to remove change plan " + planName);
    if (rows == 0)
      throw new ChangePlanAccessException(4, "Change plan " + planName + " owned by " +
                                          planOwner + " does not exist.");
  }

  /**
   * @exception ChangePlanAccessException reason 4 if there is no such plan
   */
  public ChangePlan getOneChangePlan(String planName, String planOwner)
                throws ChangePlanAccessException
  {
    ChangePlanInfo info = findPlan(planName, planOwner);
    if (info == null)
      throw new ChangePlanAccessException(4, "Change plan " + planName + " owned by " +
                                          planOwner + " does not exist.");
    // The plan uses this object's connection, so it works only while this object is logged in.
    return new ChangePlan(this, info);
  }

  Connection getConnection()
                throws ChangePlanAccessException
  {
    // Reason 1 both before any login and after logout.
    if (m_conn == null)
      throw new ChangePlanAccessException(1, "Not logged in to a change plan repository.");
    return m_conn;
  }

  /**
   * Runs an insert, update or delete with the given values.
   * @return the number of rows changed
   */
  int update(String sql, String[] values, String errMsg)
                throws ChangePlanAccessException
  {
    PreparedStatement stmt = null;
    try
    {
      stmt = getConnection().prepareStatement(sql);
      for (int i = 0; i < values.length; i++)
        stmt.setString(i + 1, values[i]);
      return stmt.executeUpdate();
    }
    catch (SQLException se)
    {
      throw new ChangePlanAccessException(2, errMsg, se);
    }
    finally
    {
      close(stmt, null);
    }
  }

  /**
   * Close errors are dropped, so they never replace the statement's own result or exception. The
   * result set is closed before its statement.
   */
  static void close(Statement stmt, ResultSet rs)
  {
    try
    {
      if (rs != null)
        rs.close();
      if (stmt != null)
        stmt.close();
    }
    catch (SQLException se)
    {
    }
  }

  private ChangePlanInfo findPlan(String planName, String planOwner)
                throws ChangePlanAccessException
  {
    ChangePlanInfo info = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = getConnection().prepareStatement(
        "select description from cm_change_plans where plan_name = ? and plan_owner = ?");
      stmt.setString(1, planName);
      stmt.setString(2, planOwner);
      rs = stmt.executeQuery();
      if (rs.next())
      {
        info = new ChangePlanInfo(planName, planOwner);
        info.setPlanDescription(rs.getString(1));
      }
    }
    catch (SQLException se)
    {
      throw new ChangePlanAccessException(2, "Unable to read change plan " + planName, se);
    }
    finally
    {
      close(stmt, rs);
    }
    return info;
  }

  /**
   * Makes sure the change plan tables exist, creating them if needed.
   * @return false if they can neither be read nor created
   */
  private boolean prepareRepository()
  {
    Statement stmt = null;
    try
    {
      stmt = m_conn.createStatement();
      try
      {
        // "1 = 0" returns no rows but still fails when the table is missing or unreadable. That
        // failure is taken to mean there is no repository yet. Only the plans table is tried.
        stmt.executeQuery("select count(*) from cm_change_plans where 1 = 0").close();
        return true;
      }
      catch (SQLException se)
      {
        // no repository yet
      }
      // The plans table is created first. If the items table then cannot be created, the plans
      // table stays and false is returned.
      stmt.execute(s_createPlans);
      stmt.execute(s_createItems);
      return true;
    }
    catch (SQLException se)
    {
      // A failure to read or create the tables is not reported; it leaves this login unusable.
      return false;
    }
    finally
    {
      close(stmt, null);
    }
  }

  /**
   * The primary key matches the name-and-owner lookup in findPlan and in every plan statement.
   */
  private static final String s_createPlans =
    "create table cm_change_plans (" +
    " plan_name varchar2(128) not null," +
    " plan_owner varchar2(128) not null," +
    " description varchar2(4000)," +
    " pre_script clob," +
    " post_script clob," +
    " primary key (plan_name, plan_owner))";

  /**
   * No key here: uniqueness per plan and object is kept by addChangeItem. Removing a plan deletes
   * its items explicitly.
   */
  private static final String s_createItems =
    "create table cm_change_items (" +
    " plan_name varchar2(128) not null," +
    " plan_owner varchar2(128) not null," +
    " object_type varchar2(64) not null," +
    " object_schema varchar2(128)," +
    " object_name varchar2(128) not null," +
    " item_action number not null," +
    " description varchar2(4000)," +
    " client_source_db varchar2(512)," +
    " em_source_db varchar2(512)," +
    " global_source_db varchar2(512)," +
    " addnl_info varchar2(512)," +
    " definition clob," +
    " orig_full_xml clob)";

  /**
   * Null until login and again after logout.
   */
  private Connection m_conn = null;
  private boolean m_ownsConnection = false;
  private boolean m_repositoryOk = false;
}
