/*
 * Builds a dialog for changing which statements are audited on one database object, and turns the
 * user's choices into an audit script. The user picks an object type, schema, object, execution
 * condition and granularity. The dialog then reads the object's current audit flags and splits the
 * type's statements into already-audited and not-audited lists. createControls wires the controls
 * so that changes re-run the named queries through a locked connection. getInitialItems records
 * the audited statements in _initialValues, which getScript later compares with the final
 * selection to emit NOAUDIT and AUDIT commands.
 */
package oracle.dbtools.raptor.dba.navigator.actions.auditsettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.ComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.SelectionActionControl;
import oracle.dbtools.raptor.utils.Connections;

/** Prompts the user for new audit settings for an object. */
public class EditAuditedObjects extends ActionDialog {

  /** Types of objects whose auditing can be edited. */
  public enum ObjectType {
    /**
     * Display names come from these constant names with each underscore replaced by a space, so
     * MATERIALIZED_VIEW shows as "MATERIALIZED VIEW"; parseDisplayName reverses that, and the
     * display name is also bound as OBJECT_TYPE in the audit-flag query.
     */
    DIRECTORY, FUNCTION, LIBRARY, MATERIALIZED_VIEW, OBJECT_TYPE, PACKAGE, PROCEDURE, SEQUENCE,
    TABLE, VIEW;

    /**
     * Inverse of getDisplayName, e.g. "OBJECT TYPE" becomes OBJECT_TYPE; valueOf throws
     * IllegalArgumentException for text matching no constant.
     */
    public static ObjectType parseDisplayName(String displayName) {
      return valueOf(displayName.replace(' ', '_'));
    }

    public String getDisplayName() {
      return toString().replace('_', ' ');
    }

    /**
     * Gives the statements offered for this type, in the order getSourceItems lists them; each
     * call builds a new array, and a constant with no case here would return null.
     */
    public Statement[] getStatements() {
      Statement[] statements = null;

      switch (this) {
      case DIRECTORY:
        statements = new Statement[] { Statement.AUDIT, Statement.GRANT, Statement.READ };
        break;
      case FUNCTION:
        statements = new Statement[] { Statement.AUDIT, Statement.EXECUTE, Statement.GRANT };
        break;
      case LIBRARY:
        statements = new Statement[] { Statement.EXECUTE, Statement.GRANT };
        break;
      case MATERIALIZED_VIEW:
        statements = new Statement[] { Statement.ALTER, Statement.AUDIT, Statement.COMMENT,
            Statement.DELETE, Statement.INDEX, Statement.INSERT, Statement.LOCK, Statement.SELECT,
            Statement.UPDATE };
        break;
      case OBJECT_TYPE:
        statements = new Statement[] { Statement.ALTER, Statement.AUDIT, Statement.GRANT };
        break;
      case PACKAGE:
        statements = new Statement[] { Statement.AUDIT, Statement.EXECUTE, Statement.GRANT };
        break;
      case PROCEDURE:
        statements = new Statement[] { Statement.AUDIT, Statement.EXECUTE, Statement.GRANT };
        break;
      case SEQUENCE:
        statements = new Statement[] { Statement.ALTER, Statement.AUDIT, Statement.GRANT,
            Statement.SELECT };
        break;
      case TABLE:
        statements =
            new Statement[] { Statement.ALTER, Statement.AUDIT, Statement.COMMENT,
                Statement.DELETE, Statement.FLASHBACK, Statement.GRANT, Statement.INDEX,
                Statement.INSERT, Statement.LOCK, Statement.RENAME, Statement.SELECT,
                Statement.UPDATE };
        break;
      case VIEW:
        statements = new Statement[] { Statement.AUDIT, Statement.COMMENT, Statement.DELETE,
            Statement.FLASHBACK, Statement.GRANT, Statement.INSERT, Statement.LOCK,
            Statement.RENAME, Statement.SELECT, Statement.UPDATE };
        break;
      }

      return statements;
    }

    /** Returns the name of the query for getting the objects of this type. */
    public String getQueryName() {
      String queryName = null;

      switch (this) {
      case DIRECTORY:
        queryName = "getDirectories";
        break;
      case FUNCTION:
        queryName = "getFunctions";
        break;
      case PACKAGE:
        queryName = "getPackages";
        break;
      case PROCEDURE:
        queryName = "getProcedures";
        break;
      case LIBRARY:
        queryName = "getLibraries";
        break;
      case MATERIALIZED_VIEW:
        queryName = "getMaterializedViews";
        break;
      case OBJECT_TYPE:
        queryName = "getObjectTypes";
        break;
      case SEQUENCE:
        queryName = "getSequences";
        break;
      case TABLE:
        queryName = "getTables";
        break;
      case VIEW:
        queryName = "getViews";
        break;
      }

      return queryName;
    }
  }

  /** Audit statements. */
  public enum Statement {
    /**
     * The toString form of each constant is what the selection lists show, what getInitialItems
     * matches against its AUDIT_ column, and what getScript writes verbatim into the AUDIT and
     * NOAUDIT statements.
     */
    ALTER, AUDIT, COMMENT, DELETE, EXECUTE, FLASHBACK, GRANT, INDEX, INSERT, LOCK, READ, RENAME, SELECT, UPDATE;
  }

  /**
   * Control keys; getScript reads values with the literal strings "SCHEMAS", "OBJECTS",
   * "GRANULARITIES" and "EXEC_CONDS", so renaming a key here also means changing those literals.
   */
  private static final String OBJECT_TYPES = "OBJECT_TYPES";
  private static final String SCHEMAS = "SCHEMAS";
  private static final String OBJECTS = "OBJECTS";
  private static final String EXEC_CONDS = "EXEC_CONDS";
  private static final String GRANULARITIES = "GRANULARITIES";
  private static final String SELECTIONS = "SELECTIONS";

  private ComboBoxActionControl _objectTypesCtl;
  private ComboBoxActionControl _schemasCtl;
  private ComboBoxActionControl _objectsCtl;
  private ComboBoxActionControl _execCondsCtl;
  private ComboBoxActionControl _granularitiesCtl;
  private SelectionActionControl _selectionCtl;

  /**
   * Statements found audited with the chosen flag by the most recent getInitialItems call;
   * getScript emits nothing while it is null, i.e. before createControls has run.
   */
  private ArrayList<String> _initialValues;

  /** {@inheritDoc} */
  @Override
  protected String getTitle() {
    return DbaNavigatorResources.getString("EDIT_AUDITED_OBJECTS_TITLE");
  }

  /** {@inheritDoc} */
  @Override
  protected List<ActionControl> createControls(final Connection connection) {
    // The order of creation matters: the object list is loaded from the current type and schema
    // values, so those two controls must exist first.
    _objectTypesCtl =
        new ComboBoxActionControl(OBJECT_TYPES,
            DbaNavigatorResources.getString("OBJECT_TYPE_LABEL"), toStringArray(getObjectTypes()));

    _schemasCtl =
        new ComboBoxActionControl(SCHEMAS, DbaNavigatorResources.getString("SCHEMA_LABEL"),
            toStringArray(getSchemas(connection)));

    _objectsCtl =
        new ComboBoxActionControl(OBJECTS,
            DbaNavigatorResources.getString("OBJECT_NAME_LABEL"), toStringArray(getObjects(
                connection, _objectTypesCtl.getValue().get(), _schemasCtl.getValue().get())));

    _execCondsCtl =
        new ComboBoxActionControl(EXEC_CONDS,
            DbaNavigatorResources.getString("EXEC_COND_LABEL"), toStringArray(getExecConditions()));

    _granularitiesCtl =
        new ComboBoxActionControl(GRANULARITIES,
            DbaNavigatorResources.getString("DML_AUDIT_GRANULARITY_LABEL"),
            toStringArray(getGranularities()));

    // Created last because getInitialItems and getSourceItems read the value of every combo box
    // built above.
    _selectionCtl =
        new SelectionActionControl(SELECTIONS,
            DbaNavigatorResources.getString("STATEMENTS_LABEL"), getInitialItems(connection),
            getSourceItems(connection));

    // A new type or schema changes both the available objects and the allowed statements, so the
    // object list and both statement lists are reloaded.
    _objectTypesCtl.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(final PropertyChangeEvent evt) {
        _objectsCtl.reset(toStringArray(getObjects(connection,
            _objectTypesCtl.getValue().get(), _schemasCtl.getValue().get())));
        _selectionCtl.resetListContents(getInitialItems(connection), getSourceItems(connection));
      }
    });

    _schemasCtl.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(final PropertyChangeEvent evt) {
        _objectsCtl.reset(toStringArray(getObjects(connection,
            _objectTypesCtl.getValue().get(), _schemasCtl.getValue().get())));
        _selectionCtl.resetListContents(getInitialItems(connection), getSourceItems(connection));
      }
    });

    // Object, condition and granularity changes only affect which flags count as audited, so the
    // statement lists are refreshed only while an object is selected.
    _objectsCtl.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(final PropertyChangeEvent evt) {
        if (_objectsCtl.getNumSelections() > 0) {
          _selectionCtl.resetListContents(getInitialItems(connection),
              getSourceItems(connection));
        }
      }
    });

    _execCondsCtl.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(final PropertyChangeEvent evt) {
        if (_objectsCtl.getNumSelections() > 0) {
          _selectionCtl.resetListContents(getInitialItems(connection),
              getSourceItems(connection));
        }
      }
    });

    _granularitiesCtl.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(final PropertyChangeEvent evt) {
        if (_objectsCtl.getNumSelections() > 0) {
          _selectionCtl.resetListContents(getInitialItems(connection),
              getSourceItems(connection));
        }
      }
    });

    ArrayList<ActionControl> ctls = new ArrayList<ActionControl>();

    ctls.add(_objectTypesCtl);
    ctls.add(_schemasCtl);
    ctls.add(_objectsCtl);
    ctls.add(_execCondsCtl);
    ctls.add(_granularitiesCtl);
    ctls.add(_selectionCtl);

    return ctls;
  }

  /**
   * Copies the list into an exactly sized array, the form the combo-box constructors and reset
   * take.
   */
  private String[] toStringArray(List<String> list) {
    String[] array = new String[list.size()];
    list.toArray(array);
    return array;
  }

  /**
   * Display names in enum declaration order.
   */
  private List<String> getObjectTypes() {
    ArrayList<String> objectTypes = new ArrayList<String>();

    for (ObjectType type : ObjectType.values()) {
      objectTypes.add(type.getDisplayName());
    }

    return objectTypes;
  }

  /**
   * These resource strings are compared for equality in getInitialItems and getScript, so the same
   * keys must be used there.
   */
  private List<String> getExecConditions() {
    ArrayList<String> execConditions = new ArrayList<String>();

    execConditions.add(DbaNavigatorResources.getString("SUCCESS_OR_FAILURE_ITEM"));
    execConditions.add(DbaNavigatorResources.getString("SUCCESS_ITEM"));
    execConditions.add(DbaNavigatorResources.getString("FAILURE_ITEM"));

    return execConditions;
  }

  private List<String> getGranularities() {
    ArrayList<String> granularities = new ArrayList<String>();

    granularities.add(DbaNavigatorResources.getString("BY_SESSION_ITEM"));
    granularities.add(DbaNavigatorResources.getString("BY_ACCESS_ITEM"));

    return granularities;
  }

  /**
   * Queries only if the connection lock is obtained, otherwise returns an empty list. The finally
   * block releases the lock and closes the wrapper even when the query fails, and a SQLException
   * is logged with its top stack frame as the message while any names read so far are still
   * returned.
   */
  private List<String> getSchemas(final Connection connection) {
    ArrayList<String> schemas = new ArrayList<String>();

    if (Connections.getInstance().lock(connection)) {
      ResultSetWrapper wrapper = null;

      try {
        HashMap<String, Object> bindVariables = new HashMap<String, Object>();

        DBUtil dbUtil = DBUtil.getInstance(connection);
        dbUtil.setRaiseError(true);
        // The schema query takes no binds, so an empty map is passed.
        wrapper = dbUtil.executeOracleQuery(getQuery(connection, "getSchemas"), bindVariables);

        if (wrapper != null) {
          ResultSet rs = wrapper.getResultSet();

          while (rs.next()) {
            schemas.add(rs.getString("USERNAME"));
          }
        }
      } catch (SQLException exc) {
        Logger logger = Logger.getLogger(getClass().getName());
        logger.log(Level.WARNING, exc.getStackTrace()[0].toString(), exc);
      } finally {
        if (wrapper != null) {
          wrapper.close();
        }

        Connections.getInstance().unlock(connection);
      }
    }

    return schemas;
  }

  /**
   * objectTypeName is a display name as shown in the type combo box, converted back with
   * parseDisplayName; locking, cleanup and error handling follow getSchemas.
   */
  private List<String> getObjects(final Connection connection, final String objectTypeName,
      final String owner) {
    ArrayList<String> objects = new ArrayList<String>();

    if (Connections.getInstance().lock(connection)) {
      ResultSetWrapper wrapper = null;

      try {
        ObjectType type = ObjectType.parseDisplayName(objectTypeName);
        String queryName = type.getQueryName();

        HashMap<String, Object> bindVariables = new HashMap<String, Object>();
        bindVariables.put("OWNER", owner);

        DBUtil dbUtil = DBUtil.getInstance(connection);
        dbUtil.setRaiseError(true);
        wrapper = dbUtil.executeOracleQuery(getQuery(connection, queryName), bindVariables);

        if (wrapper != null) {
          ResultSet rs = wrapper.getResultSet();

          while (rs.next()) {
            objects.add(rs.getString("NAME"));
          }
        }
      } catch (SQLException exc) {
        Logger logger = Logger.getLogger(getClass().getName());
        logger.log(Level.WARNING, exc.getStackTrace()[0].toString(), exc);
      } finally {
        if (wrapper != null) {
          wrapper.close();
        }

        Connections.getInstance().unlock(connection);
      }
    }

    return objects;
  }

  /**
   * Offers the statements allowed for the selected type minus those already audited. The inner
   * getInitialItems call runs the audit-flag query again and overwrites _initialValues.
   */
  private List<String> getSourceItems(final Connection connection) {
    String objectTypeName = _objectTypesCtl.getValue().get();
    ObjectType type = ObjectType.parseDisplayName(objectTypeName);
    Statement[] statements = type.getStatements();
    ArrayList<String> items = new ArrayList<String>(statements.length);

    for (Statement statement : statements) {
      items.add(statement.toString());
    }

    items.removeAll(getInitialItems(connection));

    return items;
  }

  /**
   * Builds the audit flag expected for the chosen condition and granularity, then collects each
   * statement whose column equals it exactly. Example: "success" with "by access" sets
   * successfulExecutions 1 and failedExecutions 0, giving "A/-". Success-or-failure with by
   * session gives "S/S". A statement stored as "A/A" therefore does not count when the user picked
   * success only.
   */
  private List<String> getInitialItems(final Connection connection) {
    String objectTypeName = _objectTypesCtl.getValue().get();
    String schema = _schemasCtl.getValue().get();
    String object = _objectsCtl.getValue().get();
    String execCond = _execCondsCtl.getValue().get();
    String granularity = _granularitiesCtl.getValue().get();
    ArrayList<String> items = new ArrayList<String>();

    int successfulExecutions = 0;
    int failedExecutions = 0;

    String auditFlag = null;

    if (execCond.equals(DbaNavigatorResources.getString("SUCCESS_OR_FAILURE_ITEM"))) {
      successfulExecutions = 1;
      failedExecutions = 1;
    } else if (execCond.equals(DbaNavigatorResources.getString("SUCCESS_ITEM"))) {
      successfulExecutions = 1;
    } else if (execCond.equals(DbaNavigatorResources.getString("FAILURE_ITEM"))) {
      failedExecutions = 1;
    }

    // Flag format is "<success>/<failure>": S = by session, A = by access, - = not audited
    if (granularity.equals(DbaNavigatorResources.getString("BY_SESSION_ITEM"))) {
      // Concatenating a String with the char '-' yields the same text as with "-", so both
      // branches produce three-character flags.
      auditFlag = (successfulExecutions != 0 ? "S/" : "-/") + (failedExecutions != 0 ? "S" : '-');
    } else if (granularity.equals(DbaNavigatorResources.getString("BY_ACCESS_ITEM"))) {
      auditFlag = (successfulExecutions != 0 ? "A/" : "-/") + (failedExecutions != 0 ? "A" : '-');
    }

    if (Connections.getInstance().lock(connection)) {
      ResultSetWrapper wrapper = null;

      try {
        HashMap<String, Object> bindVariables = new HashMap<String, Object>();
        // OBJECT_TYPE is bound with the display name, spaces included, not the enum constant name.
        bindVariables.put("OWNER", schema);
        bindVariables.put("OBJECT", object);
        bindVariables.put("OBJECT_TYPE", objectTypeName);

        DBUtil dbUtil = DBUtil.getInstance(connection);
        dbUtil.setRaiseError(true);
        wrapper =
            dbUtil.executeOracleQuery(getQuery(connection, "getObjectAuditFlags"), bindVariables);

        if (wrapper != null) {
          ResultSet rs = wrapper.getResultSet();

          // Every row is checked against all fourteen columns, not only the statements valid for
          // the type, and a statement matched in several rows is added once per row.
          while (rs.next()) {
            addInitialItemIfMatches(rs, "AUDIT_ALTER", auditFlag, Statement.ALTER, items);
            addInitialItemIfMatches(rs, "AUDIT_AUDIT", auditFlag, Statement.AUDIT, items);
            addInitialItemIfMatches(rs, "AUDIT_COMMENT", auditFlag, Statement.COMMENT, items);
            addInitialItemIfMatches(rs, "AUDIT_DELETE", auditFlag, Statement.DELETE, items);
            addInitialItemIfMatches(rs, "AUDIT_EXECUTE", auditFlag, Statement.EXECUTE, items);
            addInitialItemIfMatches(rs, "AUDIT_FLASHBACK", auditFlag, Statement.FLASHBACK, items);
            addInitialItemIfMatches(rs, "AUDIT_GRANT", auditFlag, Statement.GRANT, items);
            addInitialItemIfMatches(rs, "AUDIT_INDEX", auditFlag, Statement.INDEX, items);
            addInitialItemIfMatches(rs, "AUDIT_INSERT", auditFlag, Statement.INSERT, items);
            addInitialItemIfMatches(rs, "AUDIT_LOCK", auditFlag, Statement.LOCK, items);
            addInitialItemIfMatches(rs, "AUDIT_READ", auditFlag, Statement.READ, items);
            addInitialItemIfMatches(rs, "AUDIT_RENAME", auditFlag, Statement.RENAME, items);
            addInitialItemIfMatches(rs, "AUDIT_SELECT", auditFlag, Statement.SELECT, items);
            addInitialItemIfMatches(rs, "AUDIT_UPDATE", auditFlag, Statement.UPDATE, items);
          }
        }
      } catch (SQLException exc) {
        Logger logger = Logger.getLogger(getClass().getName());
        logger.log(Level.WARNING, exc.getStackTrace()[0].toString(), exc);
      } finally {
        if (wrapper != null) {
          wrapper.close();
        }

        Connections.getInstance().unlock(connection);
      }
    }

    // Stored as a side effect so getScript can later compare the user's final selection against
    // what was audited when the lists were last filled.
    _initialValues = items;

    return items;
  }

  /**
   * Calling equals on auditFlag means a null column value simply does not match; the statement's
   * toString name is what gets added.
   */
  private void addInitialItemIfMatches(final ResultSet rs, final String auditColumnName,
      final String auditFlag, final Statement statement, final ArrayList<String> initialItems)
      throws SQLException {
    if (auditFlag.equals(rs.getString(auditColumnName))) {
      initialItems.add(statement.toString());
    }
  }

  /** {@inheritDoc} */
  @Override
  protected String getScript(final Values values) {
    StringBuffer script = new StringBuffer();
    List<String> selectedItems = values.getList(SELECTIONS, "SELECTED_ITEMS");

    if (_initialValues != null) {
      // stop auditing statements that were deselected
      boolean first = true;
      // The first removed statement writes the NOAUDIT keyword, and each later one is preceded by
      // a comma; every statement goes on its own indented line.
      for (String initialStatements : _initialValues) {
        if (!selectedItems.contains(initialStatements)) {
          if (first) {
            script.append("NOAUDIT");
            first = false;
          } else {
            script.append(",");
          }
          script.append("\n");
          script.append("    ");
          script.append(initialStatements);
        }
      }
      String schema = values.get("SCHEMAS");
      String object = values.get("OBJECTS");
      // first is false only if at least one statement was appended, so the ON clause and
      // terminator are written only for a non-empty NOAUDIT.
      if (!first) {
        addObject(script, schema, object);
        script.append(";\n");
      }

      // start auditing newly selected statements
      boolean second = true;
      // Uses the same keyword-then-comma pattern as the NOAUDIT loop, for statements selected now
      // but absent from the initial list.
      for (String selectedItem : selectedItems) {
        if (!_initialValues.contains(selectedItem)) {
          if (second) {
            script.append("AUDIT");
            second = false;
          } else {
            script.append(",");
          }
          script.append("\n");
          script.append("    ");
          script.append(selectedItem);
        }
      }
      // Only the AUDIT command gets BY and WHENEVER clauses; the NOAUDIT command above is written
      // without them.
      if (!second) {
        addObject(script, schema, object);
        String gran = values.get("GRANULARITIES");
        String se = values.get("EXEC_CONDS");
        // Any granularity other than the by-session string falls through to BY ACCESS.
        if (gran.equals(DbaNavigatorResources.getString("BY_SESSION_ITEM"))) {
          script.append("\nBY SESSION");
        } else {
          script.append("\nBY ACCESS");
        }
        // The success-or-failure choice adds no WHENEVER clause, so the statement applies to both
        // outcomes.
        if (se.equals(DbaNavigatorResources.getString("SUCCESS_ITEM"))) {
          script.append("\nWHENEVER SUCCESSFUL");
        } else if (se.equals(DbaNavigatorResources.getString("FAILURE_ITEM"))) {
          script.append("\nWHENEVER NOT SUCCESSFUL");
        }
        script.append(";\n");
      }
    }
    return script.toString();
  }

  /**
   * Wraps schema and object in double quotes so the names are used exactly as listed, case
   * included, rather than being upper-cased by SQL.
   */
  private void addObject(final StringBuffer script, final String schema, final String object) {
    script.append("\nON \"");
    script.append(schema);
    script.append("\".\"");
    script.append(object);
    script.append("\"");
  }
}
