/*
 * Stores and reads workflow projects in the repository, both as static operations on the whole
 * project list and as loadable instances for single projects. Create, rename, comment and delete
 * go through an OdmrProject bound to the given connection, which is released in a finally block.
 * Reads run SQL built by buildQuery and delimit against ODMR_USER_PROJECT_WORKFLOW. Instances from
 * the constructor or getProjects start unloaded. load, or refresh, must run before the comment and
 * timestamp getters, whose loadedCheck asserts this. unload drops that state again.
 */
package oracle.dmt.dataminer.repository;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import oracle.dmt.dataminer.generated.server.OdmrObjectIds;
import oracle.dmt.dataminer.generated.server.OdmrProject;
import oracle.dmt.dataminer.utils.SQLHelper;

public final class WorkflowProject extends LoadableRepositoryObject
{
  // ACCESSORS
  public Timestamp getCreationTime() { loadedCheck(); return _creationTime; }
  public Timestamp getLastUpdatedTime() { loadedCheck(); return _lastUpdatedTime; }
  /**
   * The getter is overridden to add the loaded check, because the comment is filled by load;
   * getProjects builds instances without one.
   */
  public String getComment() { loadedCheck(); return super.getComment(); }

  /*FACTORY METHODS*/
  static public BigDecimal createProject(Connection cn, String projectName, String comment) throws SQLException
  {
    BigDecimal id = null;
    OdmrProject project = null;
    try {
      project = new OdmrProject(cn);
      id = project.projectCreate(projectName, comment);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // project is still null when the OdmrProject constructor threw, so there is nothing to
      // release; release errors are only printed so they cannot replace the result.
      if (project != null)
        try{project.release();} catch(Exception e){e.printStackTrace();}
    }

    return id;
  }

  /**
   * Gives one name per row, in the order the query returns them; with no projects the list is
   * empty, not null.
   */
  static public List<String> getProjectNames(Connection cn) throws SQLException
  {
    List<String> names = new ArrayList<String>();
    SQLHelper sql = new SQLHelper();
    String s = buildQuery(delimit(new String[]{PROJECT_NAME}, ODMR_USER_PROJECT_WORKFLOW),
                          new String[]{ODMR_USER_PROJECT_WORKFLOW});
    try {
      sql.pstmt = cn.prepareStatement(s);
      sql.rs = sql.pstmt.executeQuery();
      while(sql.rs.next())
        names.add(sql.rs.getString(PROJECT_NAME));
    } finally {
      // close runs even when preparing, executing or reading throws; the SQLException still
      // propagates to the caller.
      sql.close();
    }
    return names;
  }
  
  /**
   * Each instance carries only name and id, with a null parent id, and is unloaded, so load must
   * run before its comment or timestamps are read.
   */
  static public List<WorkflowProject> getProjects(Connection cn) throws SQLException
  {
    List <WorkflowProject> projects = new ArrayList<WorkflowProject>();
    SQLHelper sql = new SQLHelper();
    String s = buildQuery(delimit(new String[]{PROJECT_NAME, PROJECT_ID}, ODMR_USER_PROJECT_WORKFLOW),
                          new String[]{ODMR_USER_PROJECT_WORKFLOW});
    try {
      sql.pstmt = cn.prepareStatement(s);
      sql.rs = sql.pstmt.executeQuery();
      while(sql.rs.next()) {
        String name = sql.rs.getString(PROJECT_NAME);
        BigDecimal id = sql.rs.getBigDecimal(PROJECT_ID);
        projects.add(new WorkflowProject(name, id, null));
      }
    } finally {
      sql.close();
    }
    return projects;
  }

  //MUTATORS
  public void rename(Connection cn, String name) throws SQLException
  {
    OdmrProject project = null;
    try {
      project = new OdmrProject(cn);
      project.projectRename(getId(), name);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (project != null)
        try{project.release();} catch(Exception e){e.printStackTrace();}
    }
  }

  /**
   * Like rename, failures are only printed and the cached comment is not changed until the next
   * load.
   */
  public void setComment(Connection cn, String comment) throws SQLException
  {
    OdmrProject project = null;
    try {
      project = new OdmrProject(cn);
      project.setComment(getId(), comment);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (project != null)
        try{project.release();} catch(Exception e){e.printStackTrace();}
     }
  }

  @Override
  public void load(Connection cn) throws SQLException
  {
    SQLHelper sql = new SQLHelper();
    String s = buildQuery(
              delimit(new String[]{PROJECT_NAME, PJ_CREATION_TIME, PJ_LAST_UPDATED_TIME, PJ_COMMENTS}, ODMR_USER_PROJECT_WORKFLOW),
              new String[]{ODMR_USER_PROJECT_WORKFLOW},
              delimit(PROJECT_ID, ODMR_USER_PROJECT_WORKFLOW) + " = ?");
    try {
      sql.pstmt = cn.prepareStatement(s);
      sql.pstmt.setBigDecimal(1, _id);
      sql.rs = sql.pstmt.executeQuery();
      if (sql.rs.next()) {
        _name = sql.rs.getString(PROJECT_NAME);
        _comment = sql.rs.getString(PJ_COMMENTS);
        _creationTime = sql.rs.getTimestamp(PJ_CREATION_TIME);
        _lastUpdatedTime = sql.rs.getTimestamp(PJ_LAST_UPDATED_TIME);
      } else {
        // A missing row fails here only when assertions are enabled; setLoaded(true) below runs in
        // either case.
        assert false:  "Project not found.";
      }
      setLoaded(true);
    } finally {
      sql.close();
    }
  }

  @Override
  public void unload() throws Exception
  {
    _comment = null;
    _creationTime = null;
    _lastUpdatedTime = null;
    setLoaded(false);
  }

  @Override
  public void refresh(Connection cn) throws SQLException
  {
    load(cn);
  }

  /**
   * True only when the name contains no "/" anywhere, e.g. "sales/q1" gives false.
   */
  static public boolean validateProjectNameHasNoSlash(String projectName) {
    if (projectName.indexOf("/") == -1)
      return true;
    return false;
  }
  /**
   * Counts Java chars against the limit of 30: a 30-char name passes, 31 fails;
   * validateProjectNameLengthAtDB does the check through the database instead.
   */
  static public boolean validateProjectNameLength(String projectName)
  {
    if (projectName.length() > NAME_MAX_LENGTH)
      return false;
    return true;
  }

  /**
   * Test that the project name length is within the database limit
   * @param cn Connection for db to test
   * @param projectName Project name to test of length
   */
  static public boolean validateProjectNameLengthAtDB(Connection cn, String projectName)
  {
    return StringUtils.checkStringDBLengthMax(projectName, cn, NAME_MAX_LENGTH);
  }

  /**
   * An exact, case-sensitive match against the full name list, so "Proj" is unique even when
   * "proj" exists.
   */
  static public boolean validateProjectNameUnique(Connection cn, String projectName) throws SQLException
  {
    List<String> mprojects = getProjectNames(cn);
    assert (mprojects != null) : "Unexpected null pointer for project list.";
    if (!mprojects.contains(projectName))
      return true;
    return false;  // name exists already.
  }
  
  /**
   * Calculate a unique project name for a new project.
   * @param cn For database connectivity
   * @param prefix Prefix for unique name.
   * @return New unique project name created from prefix
   * @throws java.sql.SQLException
   */
  static public String createUniqueProjectName(Connection cn, String prefix)
      throws SQLException
  {
    List<String> mprojects = getProjectNames(cn);
    assert (mprojects != null) : "Unexpected null pointer for project list.";
    int unique;
    Integer ival = 0;
    String projectname = "";
    boolean unavailable = true;
    // The prefix is cut to 28 chars, leaving room for a two-digit suffix within the 30-char limit.
    if (prefix.length() > (NAME_MAX_LENGTH -2) )
      prefix = prefix.substring(0, NAME_MAX_LENGTH -2);
    // Tries suffixes from 1 upward: with "Project1" and "Project2" taken, prefix "Project" gives
    // "Project3", while a free "Project1" is returned even if "Project2" exists.
    while(unavailable) {
      unique = ++ival;
      projectname = prefix + Integer.toString(unique);
      if(mprojects.contains(projectname))
        unavailable = true;
      else unavailable = false;  // name not taken
    }
    return projectname;
  }
  
  /**
   * Fails only when the comment is longer than 4000 chars; exactly 4000 passes.
   */
  static public boolean validateCommentLength(String comment)
  {
    if (comment.length() > COMMENT_MAX_LENGTH)
      return false;
    return true;
  }

  /**
   * Test that the comment length is within the database limit
   * @param cn Connection for db to test
   * @param comment Comment to test of length
   */
  static public boolean validateCommentLengthAtDB(Connection cn, String comment)
  {
    return StringUtils.checkStringDBLengthMaxLong(comment, cn, COMMENT_MAX_LENGTH);
  }

  /*UTILITY METHODS*/
  static public void delete(Connection cn, BigDecimal[] ids) throws Exception
  {
    OdmrProject project = null;
    try {
      project = new OdmrProject(cn);
      project.projectDelete(new OdmrObjectIds(ids));
    } catch (SQLException e) {
      /*catch in-use exception and translate into valid exception.*/
      if (e.getErrorCode() == 20118 ) {
        Workflow.WorkflowInUseException wiue = new Workflow.WorkflowInUseException();
        wiue.setNode(null);
        throw wiue;
      }
      throw e;
    } finally {
      if (project != null)
        try{project.release();} catch(Exception e){e.printStackTrace();}
    }
  }
  
  private void loadedCheck()
  {
    assert(isLoaded()):"Can not access state prior to object being loaded.";
  }
  /**
   * New instances are not loaded; call load before using the comment or timestamp getters.
   */
  public WorkflowProject(String name, BigDecimal id, BigDecimal parent_id)
  {
    super(name, id, parent_id);
  }
  
  private Timestamp _creationTime;
  private Timestamp _lastUpdatedTime;
  
  /**
   * Limits shared by the validators and by createUniqueProjectName's prefix truncation.
   */
  static public final int NAME_MAX_LENGTH = 30;
  static public final int COMMENT_MAX_LENGTH = 4000;
  
  /**
   * These names are used both to build the queries and as result-set column labels, so they must
   * match the columns of ODMR_USER_PROJECT_WORKFLOW.
   */
  static public final String PROJECT_ID = "PROJECT_ID";
  static public final String PROJECT_NAME = "PROJECT_NAME";
  static public final String PJ_CREATION_TIME = "PJ_CREATION_TIME";
  static public final String PJ_LAST_UPDATED_TIME = "PJ_LAST_UPDATED_TIME";
  static public final String PJ_COMMENTS = "PJ_COMMENTS";
  static public final String ODMR_USER_PROJECT_WORKFLOW = "ODMR_USER_PROJECT_WORKFLOW";
}
