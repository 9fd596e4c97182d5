package oracle.dmt.dataminer.utils;

import java.sql.Connection;

import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

/**
 * User interface validation of comments stored in the database.
 */
public class CommentValidator {

  /** the most bytes a comment takes in the database */
  final static int MAXIMUM = 4000;

  /**
   * @return false if the comment takes more than MAXIMUM bytes in the database
   */
  public static boolean validateComment(String comment, Context context, boolean showErrors) {
    // A null or empty comment is valid, and no connection is opened for it.
    if (comment == null || comment.length() == 0)
      return true;
    Connection conn = null;
    try {
      conn = Connections.getUniqueConnection(context);
      // The length is measured through the database connection against MAXIMUM (4000).
      if (StringUtils.checkStringDBLengthMaxLong(comment, conn, MAXIMUM))
        return true;
    } catch (Exception exn) {
      // A connection or query failure shows its dialog whatever showErrors is, and the comment is
      // rejected.
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), exn, UtilsLrb.get("COMMENT_VALIDATION_TITLE"),
                                          UtilsLrb.get("COMMENT_VALIDATION_DB_BYTES"), null);
      return false;
    } finally {
      if (conn != null)
        try {
          conn.close();
        } catch (Exception exn) {
        }
    }
    if (showErrors) {
      MessageDialog.error(Ide.getMainWindow(), UtilsLrb.get("COMMENT_ERROR_NAME_TOO_LONG_FOR_DB"),
                          UtilsLrb.get("COMMENT_ERROR_TITLE"), null);
    }
    return false;
  }
}
