package oracle.dmt.dataminer.utils;

import java.sql.Connection;
import java.sql.Types;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.inspect.table.TablePIPropertyLrb;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdbc.OracleCallableStatement;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

/**
 * User interface validation methods for table objects.
 */
public class TableNameValidator {
  
  final static int MAXIMUM = 30;
  
  /**
   * This method is used to check whether a new name is valid or not. It performs the checks sequentially and aborts
   * and returns false if any check fails otherwise it returns true. Here is the list of checks performed:
   * - TableNameValidator.isNameValidNonQuoted(name) for names that are not double quoted
   * - TableNameValidator.isNameValid(name)
   * - TableNameValidator.isNameUnique(name, tableNames)
   * - TableNameValidator.isNameLengthValidInDB(context, name)
   * 
   * @param tableName - table name
   * @param tableNames - all known table names for the current workflow
   * @param showErrors - indicates whether dialog should be shown containing error message.
   * @return false if the name fails any of the previous checks
   */
  public static boolean validateTableName( String tableName, List<String> tableNames, String context,
      boolean showErrors ) {
    boolean valid = true;
    
    // An empty name counts as valid and skips every check, including the database lookup.
    if (tableName.length() == 0)
      return valid;
    
    // Only unquoted names go through the unquoted syntax rules; quoted names keep their exact
    // characters.
    if (false == StringUtils.isDoubleQuotedString(tableName)) {
      if (false == TableNameValidator.isNameValidNonQuoted(tableName, showErrors)) {
        return false;
      }
    }
    
    // Unquoted names are compared in upper case and quoted names with their quotes removed, so
    // "abc" and ABC stay distinct while abc and ABC collide.
    String normalizedName;
    if (false == StringUtils.isDoubleQuotedString(tableName))
      normalizedName = tableName.toUpperCase();
    else
      normalizedName = StringUtils.trimDoubleQuotes(tableName);
    if (TableNameValidator.isNameValid(normalizedName, showErrors) == false) {
      return false;
    }
    
    // Uniqueness is tested only after the syntax checks pass, so the duplicate prompt never
    // appears for a name already rejected.
    if (TableNameValidator.isNameUnique(normalizedName, tableNames, showErrors) == false) {
      return false;
    }
    
    // The length check opens a database connection, so it runs last to avoid a round trip for
    // names that fail the cheaper local checks.
    if (TableNameValidator.isNameLengthValidInDB(context, normalizedName, showErrors) == false) {
      return false;
    }
            
    return valid;
  }
  
  // Duplicate-table-name check:
  private static boolean isDuplicateName(String nodeName) {
    boolean duplicate = false;
    // Only a workflow editor can report node names; with any other editor focused, no duplicate is
    // ever found.
    Editor editor = EditorManager.getEditorManager().getCurrentEditor();
    if (editor instanceof WorkflowEditor) {
      duplicate = ( (WorkflowEditor)editor ).doesNodeNameAlreadyExist(nodeName);
    }
    return duplicate;
  }

  /**
   * This method is used to check whether a new name is valid or not. It performs the checks sequentially and aborts
   * and returns false if any check fails otherwise it returns true. Here is the list of checks performed:
   * - TableNameValidator.isNameValidNonQuoted(name) for names that are not double quoted
   * - TableNameValidator.isNameValid(name)
   * - TableNameValidator.isNameUnique(name, tableNames)
   * - TableNameValidator.isNameLengthValidInDB(context, name)
   * - no other node of the current workflow editor has the same name
   * 
   * @param tableName - table name
   * @param tableNames - all known table names for the current workflow
   * @param context the current connection context for this workflow
   * @param showErrors - indicates whether dialog should be shown containing error message.
   * @return false if the name fails any of the previous checks
   */
  public static boolean validateTableName(String tableName, List<String> tableNames, Context context,
                                          boolean showErrors) {
    boolean valid = true;

    if (tableName.length() == 0)
      return valid;

    if (false == StringUtils.isDoubleQuotedString(tableName)) {
      if (!isNameValidNonQuoted(tableName, showErrors)) {
        return false;
      }
    }
    
    String normalizedName;
    if (false == StringUtils.isDoubleQuotedString(tableName))
      normalizedName = tableName.toUpperCase();
    else
      normalizedName = StringUtils.trimDoubleQuotes(tableName);
    
    if (isNameValid(normalizedName, showErrors) == false) {
      return false;
    }

    if (isNameUnique(normalizedName, tableNames, showErrors) == false) {
      return false;
    }

    if (isNameLengthValidInDB(context, normalizedName, showErrors) == false) {
      return false;
    }

    // This dialog is shown even when showErrors is false, unlike the other checks.
    if (isDuplicateName(normalizedName)) {
      valid = false;
      MessageDialog.error(Ide.getMainWindow(), TablePIPropertyLrb.get("PI_CREATE_TABLE_NOT_UNIQUE_MSG"),
                          TablePIPropertyLrb.get("PI_CREATE_TABLE_SYSTEM_ERROR_TITLE"), null);
    }

    return valid;
  }

  public static boolean isNameValidNonQuoted(String name, boolean showErrors) {
    if (StringUtils.isValidNonQuotedDBObjectName(name))
      return true;


    if (showErrors) {
      MessageDialog.error(Ide.getMainWindow(), UtilsLrb.get("TABLE_NAME_ERROR_NAME_UNQUOTED_INVALID"),
                          UtilsLrb.get("TABLE_NAME_ERROR_TITLE"), null);
    }

    return false;

  }

  /**
   * Check if the table name is in the right format and doesn't contain invalid characters.
   * @param name
   * @param showErrors shows error messages.
   * @return true if the database object name is correct.
   */
  public static boolean isNameValid(String name, boolean showErrors) {
    
    // A name that still carries its quotes after normalization is rejected, but only when
    // showErrors is true; otherwise it falls through to the general object-name check.
    if (StringUtils.isDoubleQuotedString(name) && showErrors) {
      MessageDialog.error(Ide.getMainWindow(), UtilsLrb.get("TABLE_NAME_ERROR_NAME_INVALID"),
                          UtilsLrb.get("TABLE_NAME_ERROR_TITLE"), null);
      return false;
    }

    
    if (WorkflowUtils.validateDBObjectName(name)) {
      return true;
    }

    if (showErrors) {
      MessageDialog.error(Ide.getMainWindow(), UtilsLrb.get("TABLE_NAME_ERROR_NAME_INVALID"),
                          UtilsLrb.get("TABLE_NAME_ERROR_TITLE"), null);
    }

    return false;

  }

  public static boolean isNameLengthValidInDB(Context context, String name, boolean showErrors) {
    int count = 0;
    Connection conn = null;
    try {
      conn = Connections.getUniqueConnection(context);
      // The limit passed here is the literal 30, measured by the database on its own connection
      // rather than by Java string length.
      if ( StringUtils.checkStringDBLengthMax(name, conn, 30))
        return true;

    } catch (Exception exn) {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), exn, UtilsLrb.get("TABLE_NAME_ERROR_TITLE"),
                                          UtilsLrb.get("NAME_ERROR_UNEXPECTED_FAILURE_MESG"), null);
      return false;
    } finally {
      // A failure while closing is ignored so that it cannot replace the result already decided.
      if (conn != null)
        try {
        conn.close();
        } catch (Exception exn) {
        }
    }
    if (showErrors) {
      MessageDialog.error(Ide.getMainWindow(), UtilsLrb.get("TABLE_NAME_ERROR_NAME_INVALID"),
                          UtilsLrb.get("TABLE_NAME_ERROR_TITLE"), null);
    }

    return false;    
  }
  
  public static boolean isNameLengthValidInDB(String context, String name, boolean showErrors) {
    int count = 0;
    Connection conn = null;
    try {
      conn = Connections.getUniqueConnection(context);
      if ( StringUtils.checkStringDBLengthMax(name, conn, 30))
        return true;

    } catch (Exception exn) {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), exn, UtilsLrb.get("TABLE_NAME_ERROR_TITLE"),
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
      MessageDialog.error(Ide.getMainWindow(), UtilsLrb.get("TABLE_NAME_ERROR_NAME_INVALID"),
                          UtilsLrb.get("TABLE_NAME_ERROR_TITLE"), null);
    }

    return false;
  }


  /**
   * Checks if name is unique in the array of supplied names.
   * 
   * @param name Name to check against supplied list of names.
   * @param names List of strings from which to check for uniqueness.
   * @return true if name is unique.
   */
  public static boolean isNameUnique(String name, List<String> names, boolean showErrors) {

    int responseButton;

    if (names == null)
      return true;

    for (String str : names) {
      if (str == null)
        continue;
      // The comparison is exact and case-sensitive, so callers must pass names in the same
      // normalized form.
      if (str.compareTo(name) == 0) {
        if (showErrors) {
          // When errors are shown, the user may keep a duplicate name by confirming; a response of
          // 1 accepts it.
          responseButton =
              MessageDialog.confirmOrCancel(Ide.getMainWindow(), UtilsLrb.get("TABLE_NAME_ERROR_NAME_DUPLICATE"), UtilsLrb
                  .get("TABLE_NAME_ERROR_TITLE"), null);
          if (responseButton == 1)
            return true;
          else
            return false;
        } else
          return false;
      }
    }

    return true;
  }

  /**
   * Checks if table name is unique within workflow.
   * 
   * @param myContext Connection context
   * @param tableName Table name to check
   * @return true if the table name is not among the known table names
   */
  public static boolean isTableNameUnique(Context myContext, String tableName) {
    // If the lookup throws, this stays false, so an error reads as "not unique".
    boolean isUnique = false;

    Connection conn = null;
    try {
      conn = Connections.getUniqueConnection(myContext);
      Collection<String> tables = WorkflowUtils.getAllKnownTableNames(conn,myContext);
      
      // check if it's in the HashSet
      if (tables.contains(tableName)) 
        isUnique = false;
      else
        isUnique = true;
    } catch (Exception exn) {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), exn, UtilsLrb.get("TABLE_NAME_ERROR_TITLE"),
                                          UtilsLrb.get("NAME_ERROR_UNEXPECTED_FAILURE_MESG"), null);

    } finally {
      if (conn != null)
        try {
          conn.close();
        } catch (Exception exn) {
          exn.printStackTrace();
        }
    }

    return isUnique;
  }

    /**
   * Checks if table name is unique within some set of workflows.
   * 
   * @param myContext Connection context
   * @param tableName Table name to check
   * @param showErrors Display error messages
   * @return True if table is unique within some set of workflows
   */
  public static boolean isNameUniqueWithinWorkflows(Context myContext, String tableName, boolean showErrors) {
    boolean isUnique = true;

    Connection conn = null;
    try {
      conn = Connections.getUniqueConnection(myContext);
      // The procedure takes an empty array of this type and returns the table names through the
      // same IN OUT parameter.
      ArrayDescriptor objectNames = ArrayDescriptor.createDescriptor("ODMR_OBJECT_NAMES", conn);
      ARRAY inArray = new ARRAY(objectNames, conn, new String[] {});
      OracleCallableStatement statement =
          (OracleCallableStatement)conn.prepareCall("{call ODMR_WORKFLOW.WF_GET_ALL_TABLES(?)}");
      statement.setARRAY(1, inArray);
      statement.registerOutParameter(1, Types.ARRAY, "ODMR_OBJECT_NAMES");
      statement.execute();
      ARRAY nameArray = statement.getARRAY(1);
      String[] nameStringArray = (String[])nameArray.getArray();

      for ( String r : nameStringArray ) {
         // A null entry in the returned array would throw here; the exception path then reports
         // the name as not unique.
         if ( r.equals(tableName) ) {
            isUnique = false;
            break;
         }   
      }
    } catch (Exception exn) {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), exn, UtilsLrb.get("TABLE_NAME_ERROR_TITLE"),
                                          UtilsLrb.get("NAME_ERROR_UNEXPECTED_FAILURE_MESG"), null);
      // On failure the name is treated as taken, so the caller cannot accept it without a
      // successful lookup.
      isUnique = false;
    } finally {
      if (conn != null)
        try {
          conn.close();
        } catch (Exception exn) {
        }
    }

    return isUnique;
  }
  
}
