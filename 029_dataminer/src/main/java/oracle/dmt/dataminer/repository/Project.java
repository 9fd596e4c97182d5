/*
 * Reads and changes data mining projects stored in the ODMR_USER_PROJECTS repository table. A
 * Project is created with only its name, id and owner id. Calling load fills in the comment and
 * timestamps, the getters for those fields assert that a load has happened, and unload clears them
 * again. Static helpers list projects, check names and comments for length and uniqueness, and
 * build an unused name. Create, rename, comment and delete requests go to ODMRPkg_Project, and
 * each of those methods releases the package object in a finally block even when the call fails.
 */
package oracle.dmt.dataminer.repository;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import oracle.dmt.dataminer.generated.server.ODMRPkg_Project;
import oracle.dmt.dataminer.generated.server.OdmrImpactReports;

/**
 *  Project Repository object.  Helper functions making it easier to work with
 *  the Project object in both the client and repository.
 */

public final class Project extends LoadableRepositoryObject {

  /**
   * Longest project name accepted by validateProjectNameLength; createUniqueProjectName cuts names
   * to two characters less than this to leave room for a numeric suffix.
   */
  public static final int NAME_MAX_LENGTH = 30;

  /**
   * Longest comment, in characters, accepted by validateCommentLength; the same limit is passed to
   * the database-side check in validateCommentLengthAtDB.
   */
  public static final int COMMENT_MAX_LENGTH = 4000;

  /**
   * Column and table names used to build the queries below; delimit prefixes each column with
   * ODMR_USER_PROJECTS.
   */
  public static final String PROJECT_ID = "PROJECT_ID";

  public static final String DB_USER_ID = "DB_USER_ID";

  public static final String PROJECT_NAME = "PROJECT_NAME";

  public static final String CREATION_TIME = "CREATION_TIME";

  public static final String LAST_UPDATED_TIME = "LAST_UPDATED_TIME";

  public static final String COMMENTS = "COMMENTS";

  public static final String ODMR_USER_PROJECTS = "ODMR_USER_PROJECTS";

  /**
   * Set only by load and cleared by unload; getCreationTime asserts the object is loaded before
   * returning it.
   */
  private Timestamp _creationTime;

  private Timestamp _lastUpdatedTime;

  /**
   * Builds a project that is not yet loaded; the comment and timestamps stay unset until load is
   * called.
   */
  public Project(String projectName, BigDecimal projectId, BigDecimal dbUserId) {
    super(projectName, projectId, dbUserId);
  }

  public void load(Connection connection) throws Exception {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    // Selects one row by id, giving select ODMR_USER_PROJECTS.PROJECT_NAME, ...,
    // ODMR_USER_PROJECTS.COMMENTS from ODMR_USER_PROJECTS  where ODMR_USER_PROJECTS.PROJECT_ID = ?
    // with _id bound as the only parameter.
    String query =
      buildQuery(delimit(new String[] { 
          PROJECT_NAME, 
          CREATION_TIME, 
          LAST_UPDATED_TIME, 
          COMMENTS}, ODMR_USER_PROJECTS), 
          new String[] { ODMR_USER_PROJECTS }, 
          delimit(PROJECT_ID, ODMR_USER_PROJECTS) + " = ?");
    try {
      pstmt = connection.prepareStatement(query);
      pstmt.setBigDecimal(1, _id);
      rs = pstmt.executeQuery();
      if (rs.next()) {
        // The name is read back as well, so a rename made through rename becomes visible here
        // after a reload.
        _name = rs.getString(PROJECT_NAME);
        _comment = rs.getString(COMMENTS);
        _creationTime = rs.getTimestamp(CREATION_TIME);
        _lastUpdatedTime = rs.getTimestamp(LAST_UPDATED_TIME);
      } else {
        // A missing row trips this only when assertions are enabled; otherwise the fields keep
        // their earlier values and the next line still marks the object loaded.
        assert false : "Project not found.";
      }
      setLoaded(true);
    } catch (Exception e) {
      throw e;
    } finally {
      // Close failures are swallowed so they cannot replace the query result or an exception
      // already thrown; the result set is closed before its statement.
      try {
        if (null != rs)
          rs.close();
      } catch (Exception e) {
      }
      try {
        if (null != pstmt)
          pstmt.close();
      } catch (Exception e) {
      }
    }
  }

  /**
   * Clears the loaded state but keeps the name and id, so the same object can still be listed and
   * loaded again.
   */
  public void unload() throws Exception {
    _comment = null;
    _creationTime = null;
    _lastUpdatedTime = null;
    setLoaded(false);
  }

  /**
   * Re-reads every field from the table by running load again.
   */
  public void refresh(Connection conn) throws Exception {
    load(conn);
  }

  /**
   * Creates a project through ODMRPkg_Project and returns the BigDecimal that the package call
   * returns; no checks are made here, and the validate methods below cover length and uniqueness.
   */
  public static BigDecimal createProject(Connection connection,
                                         String projectName,
                                         String projectComment) throws SQLException {
    ODMRPkg_Project pkgProject = null;
    try {
      pkgProject = new ODMRPkg_Project();
      pkgProject.setConnection(connection);
      return pkgProject.createProject(projectName, projectComment);
    } finally {
      if (pkgProject != null)
        try {
          pkgProject.release();
        } catch (Exception ignored) {
        }
    }
  }

  /**
   * Return a list of currently defined project names for the current user.
   * @param connection Connection to data mining server.
   * @return List of Project Names (strings)
   * @see getProjects
   */
  public static List<String> getProjectNames(Connection connection) throws SQLException {
    // Holds the names in the order the database returns them; an empty table gives an empty list,
    // never null.
    List<String> projects = new ArrayList<String>();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    String query =
      buildQuery(delimit(new String[] { PROJECT_NAME }, ODMR_USER_PROJECTS), new String[] 
                 {
                   ODMR_USER_PROJECTS });
    try {
      pstmt = connection.prepareStatement(query);
      rs = pstmt.executeQuery();
      while (rs.next()) {
        String name = rs.getString(PROJECT_NAME);
        projects.add(name);
      }
    } catch (SQLException e) {
      throw e;
    } finally {
      try {
        if (null != rs)
          rs.close();
      } catch (Exception e) {
      }
      try {
        if (null != pstmt)
          pstmt.close();
      } catch (Exception e) {
      }
    }
    return projects;
  }

  /**
   * Builds one unloaded Project per row from its name, id and owner id, so each one must be loaded
   * before its comment or timestamps are read.
   */
  public static List<Project> getProjects(Connection connection) throws SQLException {
    List<Project> projects = new ArrayList<Project>();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    String query =
      buildQuery(delimit(new String[] { PROJECT_NAME, PROJECT_ID, DB_USER_ID }, ODMR_USER_PROJECTS), new String[] 
                 {
                   ODMR_USER_PROJECTS });
    try {
      pstmt = connection.prepareStatement(query);
      rs = pstmt.executeQuery();
      while (rs.next()) {
        String name = rs.getString(PROJECT_NAME);
        BigDecimal projectId = rs.getBigDecimal(PROJECT_ID);
        BigDecimal dbUserId = rs.getBigDecimal(DB_USER_ID);
        projects.add(new Project(name, projectId, dbUserId));
      }
    } finally {
      try {
        if (null != rs)
          rs.close();
      } catch (Exception e) {
      }
      try {
        if (null != pstmt)
          pstmt.close();
      } catch (Exception e) {
      }
    }
    return projects;
  }

  /**
   * Renames the stored project by id only; the local _name does not change, so refresh is needed
   * to see the new name on this object.
   */
  public void rename(Connection connection, String name) throws SQLException {
    ODMRPkg_Project pkgProject = null;
    try {
      pkgProject = new ODMRPkg_Project();
      pkgProject.setConnection(connection);
      pkgProject.renameProject(getId(), name);
    } finally {
      if (pkgProject != null)
        try {
          pkgProject.release();
        } catch (Exception ignored) {
        }
    }
  }

  /**
   * Changes the comment in the repository only; the cached comment stays until the next load. The
   * inherited setComment(String) without a connection changes only the local field.
   */
  public void setComment(Connection connection, String comment) throws SQLException {
    ODMRPkg_Project pkgProject = null;
    try {
      pkgProject = new ODMRPkg_Project();
      pkgProject.setConnection(connection);
      pkgProject.setProjectComment(getId(), comment);
    } finally {
      if (pkgProject != null)
        try {
          pkgProject.release();
        } catch (Exception ignored) {
        }
    }
  }

  /**
   * Returns the first free name made by appending 1, 2, 3 and so on. For example, with "Sales" and
   * "Sales1" already taken, Sales1 fails the check and Sales2 is returned. The match uses
   * List.contains, so it is case-sensitive.
   */
  public static String createUniqueProjectName(Connection connection,
                                               String name) throws SQLException {
    List projects = getProjectNames(connection);
    assert (projects != null) : "Unexpected null pointer for project list.";
    boolean done = false;
    String uniqueName = "";
    // Leave room for the numeric suffix appended below.
    String nameStub;
    // A 40-character name is cut to its first 28 characters, so a suffix of up to two digits keeps
    // the result within 30.
    if (name.length() > (NAME_MAX_LENGTH - 2)) {
      nameStub = name.substring(0, (NAME_MAX_LENGTH - 2));
    } else {
      nameStub = name;
    }
    Integer nameNumber = 0;
    // The loop always ends, because the finite list can hold only finitely many of the candidate
    // names.
    while (!done) {
      nameNumber++;
      uniqueName = nameStub + nameNumber.toString();
      if (!projects.contains(uniqueName))
        done = true;
    }
    return uniqueName;
  }

  /**
   * Counts Java characters only; a null name throws NullPointerException.
   */
  public static boolean validateProjectNameLength(String projectName) {
    if (projectName.length() > Project.NAME_MAX_LENGTH)
      // Name Too Long
      return false;
    else
      return true;
  }

  public static boolean validateProjectNameLengthAtDB(Connection connection,
                                                      String projectName) {
    // Passes the name, the connection and the 30-character limit to
    // StringUtils.checkStringDBLengthMax and returns its answer.
    return StringUtils.checkStringDBLengthMax(projectName, connection, Project.NAME_MAX_LENGTH);
  }

  public static boolean validateProjectNameUnique(Connection connection,
                                                  String projectName) throws SQLException {
    // Fetches all names again on each call; the test is an exact, case-sensitive match against
    // that list.
    List projects = getProjectNames(connection);
    assert (projects != null) : "Unexpected null pointer for project list.";
    if (!(projects.contains(projectName)))
      // Name OK
      return true;
    else
      return false;
  }

  public static boolean validateCommentLength(String comment) {
    // Applies the same character-count check against the 4000 limit; a null comment throws
    // NullPointerException.
    if (comment.length() > Project.COMMENT_MAX_LENGTH)
      // Comment Too Long
      return false;
    else
      return true;
  }

  public static boolean validateCommentLengthAtDB(Connection connection,
                                                  String comment) {
    return StringUtils.checkStringDBLengthMaxLong(comment, connection, Project.COMMENT_MAX_LENGTH);
  }

  private void loadedCheck() {
    // Has effect only with assertions enabled; otherwise the getters return the current values,
    // which may be null.
    assert (isLoaded()) : "Can not access state prior to object being loaded.";
  }

  public Timestamp getCreationTime() {
    loadedCheck();
    return _creationTime;
  }

  public Timestamp getLastUpdatedTime() {
    loadedCheck();
    return _lastUpdatedTime;
  }

  public String getComment() {
    // Unlike the inherited getter, this one checks the loaded state first; the inherited call
    // turns a null comment into an empty string.
    loadedCheck();
    return super.getComment();
  }

  /**
   * Deletes each id in turn with a single package instance, passing Y or N for cascade. Only the
   * report from the last id is returned, and an empty array returns null.
   */
  public static OdmrImpactReports delete(Connection conn, BigDecimal[] projectIds,
                            boolean cascade) throws Exception {
    ODMRPkg_Project pkg = null;
    OdmrImpactReports reports = null;
    try {
      pkg = new ODMRPkg_Project();
      pkg.setConnection(conn);
      for (int i = 0; i < projectIds.length; i++) {
        reports = pkg.deleteProject(projectIds[i], cascade ? "Y" : "N");
      }
    } finally {
      if (pkg != null)
        try {
          pkg.release();
        } catch (Exception ignored) {
        }
    }
    return reports;
  }
}
