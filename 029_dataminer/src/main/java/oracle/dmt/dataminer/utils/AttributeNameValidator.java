package oracle.dmt.dataminer.utils;

import java.sql.Connection;
import java.util.List;

import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

/**
 * User interface validation methods for attribute (column) names and aliases.
 */
public class AttributeNameValidator {

  /**
   * The limit passed to StringUtils.checkStringDBLengthMax for a normalized name.
   */
  final static int MAXIMUM = 30;

  /**
   * This method is used to check whether a new name is valid or not. It performs the checks sequentially and aborts
   * and returns false if any check fails otherwise it returns true. Here is the list of checks performed:
   * - AttributeNameValidator.isNameValidNonQuoted(name) for names that are not double quoted
   * - AttributeNameValidator.isNameValid(name)
   * - the name is not the name or alias of another of the attributes
   * - AttributeNameValidator.isNameLengthValidInDB(context, name)
   *
   * @param attributeName - attribute name or alias
   * @param attributes - the attributes the name must differ from (may be null)
   * @param context the current connection context
   * @param showErrors - indicates whether dialog should be shown containing error message.
   * @return false if the name fails any of the previous checks
   */
  public static boolean validateAttributeName(String attributeName, List<? extends AttributeType> attributes,
                                              Context context, boolean showErrors) {
    // A null or empty name is accepted without any check or dialog.
    if (attributeName == null || attributeName.length() == 0)
      return true;

    // The rule for unquoted names applies only to names typed without double quotes.
    if (false == StringUtils.isDoubleQuotedString(attributeName)) {
      if (!isNameValidNonQuoted(attributeName, showErrors))
        return false;
    }

    // Unquoted names are compared in upper case, so abc becomes ABC. Quoted names lose their
    // quotes but keep their case, so "abc" becomes abc.
    String normalizedName;
    if (false == StringUtils.isDoubleQuotedString(attributeName))
      normalizedName = attributeName.toUpperCase();
    else
      normalizedName = StringUtils.trimDoubleQuotes(attributeName);

    // isNameValid rejects any name still in double quotes, so it must receive the normalized name.
    if (!isNameValid(normalizedName, showErrors))
      return false;

    if (attributes != null) {
      for (AttributeType attr : attributes) {
        // An attribute's alias, when set, is compared instead of its name, using exact and
        // case-sensitive matching. Callers leave out the attribute being named, or its own name
        // counts as a duplicate.
        String other = attr.getAlias() != null ? attr.getAlias() : attr.getName();
        if (other != null && other.equals(normalizedName)) {
          if (showErrors) {
            MessageDialog.error(Ide.getMainWindow(), UtilsLrb.get("NAME_ERROR_NAME_DUPLICATE"),
                                UtilsLrb.get("NAME_ERROR_TITLE"), null);
          }
          return false;
        }
      }
    }

    // The length check needs a database connection, so it runs last.
    if (context != null && !isNameLengthValidInDB(context, normalizedName, showErrors))
      return false;

    return true;
  }

  public static boolean isNameValidNonQuoted(String name, boolean showErrors) {
    if (StringUtils.isValidNonQuotedDBObjectName(name))
      return true;

    if (showErrors) {
      MessageDialog.error(Ide.getMainWindow(), UtilsLrb.get("NAME_ERROR_NAME_UNQUOTED_INVALID"),
                          UtilsLrb.get("NAME_ERROR_TITLE"), null);
    }
    return false;
  }

  /**
   * Check if the attribute name is in the right format and doesn't contain invalid characters.
   * @param name
   * @param showErrors shows error messages.
   * @return true if the name is correct.
   */
  public static boolean isNameValid(String name, boolean showErrors) {
    // Callers strip the quotes first, because a double-quoted name always fails here.
    if (!StringUtils.isDoubleQuotedString(name) && WorkflowUtils.validateDBObjectName(name))
      return true;

    if (showErrors) {
      MessageDialog.error(Ide.getMainWindow(), UtilsLrb.get("NAME_ERROR_NAME_INVALID"),
                          UtilsLrb.get("NAME_ERROR_TITLE"), null);
    }
    return false;
  }

  /**
   * Opens and closes a connection of its own for each call. A failed connection or check shows an
   * exception dialog even when showErrors is false.
   */
  public static boolean isNameLengthValidInDB(Context context, String name, boolean showErrors) {
    Connection conn = null;
    try {
      conn = Connections.getUniqueConnection(context);
      if (StringUtils.checkStringDBLengthMax(name, conn, MAXIMUM))
        return true;
    } catch (Exception exn) {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), exn, UtilsLrb.get("NAME_ERROR_TITLE"),
                                          UtilsLrb.get("NAME_ERROR_UNEXPECTED_FAILURE_MESG"), null);
      return false;
    } finally {
      if (conn != null)
        try {
          conn.close();
        } catch (Exception exn) {
        }
    }
    if (showErrors) {
      MessageDialog.error(Ide.getMainWindow(), UtilsLrb.get("NAME_ERROR_NAME_INVALID"),
                          UtilsLrb.get("NAME_ERROR_TITLE"), null);
    }
    return false;
  }
}
