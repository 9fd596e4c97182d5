/*
 * Builds the dialog that creates, copies or edits a scheduler chain and turns the user's entries
 * into a script. The operation comes from the dialog arguments as CREATE_NEW, CREATE_LIKE or
 * UPDATE. For the last two, createControls first reads the existing chain's owner, name, comments
 * and enabled flag into fields. getScript later compares the entered values with those fields to
 * build change flags, and passes both to DBMSSchedulerCodeGenerator, which produces the SQL from a
 * template picked by name and database version. ListTask supplies the existing chains as
 * OWNER.CHAIN_NAME strings.
 */
package oracle.dbtools.scheduler.panels.chain;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.ui.controls.SideBySideActionControl;
import oracle.dbtools.raptor.ui.controls.SqlComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.panels.common.ActionDialogBase;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.IdentifierImpl;
import oracle.ide.Context;
import oracle.ide.help.HelpSystem;
import oracle.javatools.util.Version;

public class ChainCreateAction extends ActionDialogBase {
    /**
     * Keys shared by the controls, the dialog values and the generator's model map; getScript
     * reads values and builds props under these same names.
     */
    public static final String OWNER = "owner";
    public static final String NAME = "name";
    public static final String COMMENTS = "comments";
    public static final String ENABLED = "enabled";

    /**
     * When false, the owner control is left out of the dialog and createControls replaces it with
     * a text box holding the loaded or default owner.
     */
    boolean showOwner = false;
    /**
     * Filled in createControls, from the database or the default schema; getScript compares the
     * user's entries against them to set the change flags, so they must be set before the script
     * is built.
     */
    String owner = null;
    String chain_name = null;
    String comments = null;
    boolean enabled = true;

    /**
     * Kept as fields because getScript reads ownerCtl directly rather than through the dialog
     * values.
     */
    ActionControl ownerCtl = null;
    ActionControl nameCtl = null;
    ActionControl commentsCtl = null;
    ActionControl enabledCtl = null;
    ActionControl nameEnabledCtl = null;

    public ChainCreateAction() {
        super();
        setScriptEditingEnabled(false);
    }

    protected String getTitle() {
        return SchedulerArb.getString("CHAINCREATEDIALOG_TITLE");
    }

    @Override
    protected String getQuery(Connection connection, String type) {
        // The canonical database version string picks the template variant, so one type name can
        // give different SQL per version.
        String version = DBUtil.getDbVersion(connection).toCanonicalString();

        return DBMSSchedulerCodeGenerator.getInstance().generate(version, type, null);
    }

    /**
     * CREATE_NEW starts from blank values, CREATE_LIKE copies an existing chain's settings under a
     * new name, and UPDATE edits an existing chain in place.
     */
    private static enum Operation {
        CREATE_NEW, CREATE_LIKE, UPDATE;

    };

    private Operation getOperation() {
        // The dialog argument must match a constant name exactly; Enum.valueOf throws for any
        // other string.
        return Operation.valueOf(super.getArgs());
    }

    protected List<ActionControl> createControls(Connection conn) {


        Operation op = getOperation();

        String name = null;
        String schemaName =  null;

        try {
            name = getObjectName();
        } catch (Exception e1) {
            name = "null"; 
        }
       
        // The explicit schema name wins; the selected object's schema is the fallback when it is
        // null.
        try {
            schemaName = getDBObjectSchemaName();
            if ( schemaName== null )
              schemaName = getDBObject().getSchemaName();
        } catch (Exception e) {
            schemaName = "null";
        }
        // Only copy and update need the existing chain's data; a new chain just defaults its owner
        // to the current schema.
        if ( op != Operation.CREATE_NEW ){
             // The query runs only if the connection lock is obtained; otherwise the fields keep
             // their defaults (null texts, enabled true) and the controls open with those.
             if (Connections.getInstance().lock(conn)) {
                  ResultSetWrapper rsw = null;
                  try {

                      // The binds name the chain and its owner for the CHAIN_DATA query template.
                      Map<String, String> binds = new HashMap<>();
                      binds.put("OBJECT_NAME", name);
                      binds.put("OBJECT_OWNER", schemaName);
                      DBUtil dbUtil = DBUtil.getInstance(conn);
                      // With errors raised, a failing query throws and lands in the catch below.
                      dbUtil.setRaiseError(true);
                      rsw = dbUtil.executeOracleQuery(getQuery(conn, "CHAIN_DATA"), binds);
                      if (rsw != null) {

                          ResultSet rs = rsw.getResultSet();

                          // Only the first row is used; with no row the fields keep their
                          // defaults.
                          if (rs.next()) {
                              owner = rs.getString("OWNER");
                              chain_name = rs.getString("CHAIN_NAME");
                              comments = rs.getString("COMMENTS");
                              String tmp = rs.getString("ENABLED");
                              tmp = tmp.toLowerCase();

                              // Boolean.valueOf is true only for "true" in any case, so "TRUE"
                              // gives true and any other text gives false.
                              enabled = (tmp == null) ? false : Boolean.valueOf(tmp).booleanValue();
                          }

                      }

                  } catch (Exception e) {
                      // Load failures are logged with the top stack frame as the message; fields
                      // set before the failure keep their values and the dialog still opens.
                      Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
                  } finally {
                      if (rsw != null) {
                          rsw.close();
                      }
                      // The result set is closed before the lock is released, and both steps run
                      // even when the query fails.
                      Connections.getInstance().unlock(conn);
                  }
              }
        } else {
            owner = schemaName ; 
        }
        switch (op) {
        // Update shows owner and name read-only because they identify the chain being altered;
        // only comments and enabled can change.
        case UPDATE:
            ownerCtl = new TextBoxActionControl(OWNER, SchedulerArb.getString("CHAINPANEL_SCHEMA_LABEL"), owner);
            ownerCtl.setEditable(false);
            nameCtl = new TextBoxActionControl(NAME, null, chain_name);
            nameCtl.setEditable(false);
            commentsCtl = new TextBoxActionControl(COMMENTS, SchedulerArb.getString("CHAINPANEL_DESC_LABEL"), comments);

            enabledCtl =
                    new BooleanCheckBoxActionControl(ENABLED, SchedulerArb.getString("CHAINPANEL_ENABLED_LABEL"),
                            enabled,
                            true);
            break;
        // Copy lets the user pick a schema from SCHEMAS_LIST and starts with an empty name,
        // carrying over comments and enabled.
        case CREATE_LIKE:
            ownerCtl =
                    new SqlComboBoxActionControl(OWNER, SchedulerArb.getString("CHAINPANEL_SCHEMA_LABEL"), conn,
                            getQuery(conn, "SCHEMAS_LIST"), null, owner);
            nameCtl = new TextBoxActionControl(NAME, null, "");
            commentsCtl = new TextBoxActionControl(COMMENTS, SchedulerArb.getString("CHAINPANEL_DESC_LABEL"), comments);
            enabledCtl =
                    new BooleanCheckBoxActionControl(ENABLED, SchedulerArb.getString("CHAINPANEL_ENABLED_LABEL"),
                            enabled,
                            true);
            break;
        // For a new chain nothing was loaded, so name and comments start null and enabled true,
        // with the owner combo preset to the current schema.
        case CREATE_NEW:
            ownerCtl =
                    new SqlComboBoxActionControl(OWNER, SchedulerArb.getString("CHAINPANEL_SCHEMA_LABEL"), conn,
                            getQuery(conn, "SCHEMAS_LIST"), null, owner);
            nameCtl = new TextBoxActionControl(NAME, null, chain_name);
            commentsCtl = new TextBoxActionControl(COMMENTS, SchedulerArb.getString("CHAINPANEL_DESC_LABEL"), comments);
            enabledCtl =
                    new BooleanCheckBoxActionControl(ENABLED, SchedulerArb.getString("CHAINPANEL_ENABLED_LABEL"),
                            enabled,
                            true);
  
            break;
        }

        List<ActionControl> controls = new ArrayList<>();

        // With the owner hidden, the replacement text box holds owner so getScript still reads a
        // value; the combo built above is dropped.
        if (showOwner) {
            controls.add(ownerCtl);
        } else {
            ownerCtl = new TextBoxActionControl(OWNER, SchedulerArb.getString("CHAINPANEL_SCHEMA_LABEL"), owner);
        }


        // Name and enabled share one row; the final argument is passed to SideBySideActionControl
        // as given.
        nameEnabledCtl =
                new SideBySideActionControl(null, SchedulerArb.getString("CHAINPANEL_NAME_LABEL"), nameCtl,
                        enabledCtl, 1);
        controls.add(nameEnabledCtl);


        controls.add(commentsCtl);

        return controls;
    }

    protected String getScript(ActionDialog.Values values) {

        Operation op = getOperation();
        String dbVersion = super.getDBObject().getDBVersion();
        DBMSSchedulerCodeGenerator gen = DBMSSchedulerCodeGenerator.getInstance();

        // Owner comes from the control, not from values, because the owner control may not be part
        // of the dialog.
        String newOwner = ownerCtl.getValue().get();
        String newName = values.get(NAME);
        String newComments = values.get(COMMENTS);
        String enabledStr = values.get(ENABLED);

        // Blank owner and name become null; non-blank ones are trimmed and passed through
        // IdentifierImpl, and its getId result is used.
        if (newOwner != null && newOwner.length() == 0) {
            newOwner = null;
        }

        if (newOwner != null) {
            IdentifierImpl temp = new IdentifierImpl(newOwner.trim());
            newOwner = temp.getId();
        }

        if (newName != null && newName.length() == 0) {
            newName = null;
        }

        if (newName != null) {
            IdentifierImpl temp = new IdentifierImpl(newName.trim());
            newName = temp.getId();
        }

        Map<String, Object> props = new TreeMap<>();
        props.put(OWNER, newOwner);
        props.put(NAME, newName);
        props.put(COMMENTS, newComments);
        // The enabled checkbox arrives as text; null or any text other than "true" (ignoring case)
        // gives false.
        props.put(ENABLED, enabledStr == null ? false : Boolean.valueOf(enabledStr).booleanValue());

        //Changes flag
        Map<String, Boolean> flags = new TreeMap<>();
        // A key is flagged when the new value differs from the loaded one; equals below treats any
        // null as unequal, so a null on either side sets the flag, and enabled gets no flag.
        flags.put(OWNER, !equals(newOwner, owner));
        flags.put(NAME, !equals(newName, chain_name));
        flags.put(COMMENTS, !equals(newComments, comments));

        // The generator receives the new values under "model" and the change flags under
        // "changes".
        Map<String, Object> model = new TreeMap<>();
        model.put("model", props);
        model.put("changes", flags);

        String script = null;
        switch (op) {
        // Both create modes use the CHAIN_CREATE template; only update uses CHAIN_UPDATE.
        case CREATE_NEW:
            script = gen.generate(dbVersion, "CHAIN_CREATE", model);
            break;
        case CREATE_LIKE:
            script = gen.generate(dbVersion, "CHAIN_CREATE", model);
            break;
        case UPDATE:
            script = gen.generate(dbVersion, "CHAIN_UPDATE", model);
            break;
        }

        return script;
    }

    /**
     * Returns true only when both arguments are non-null and equal by equals, and false otherwise.
     */
    private static Boolean equals(Object arg0, Object arg1) {
        if (arg0 != null && arg1 != null) {
            return arg0.equals(arg1);
        }
        return Boolean.FALSE;
    }

    @Override
    protected DatabaseQueryTask<List<String>> getListTask() {
        return new ListTask();
    }

    @Override
    protected String getObjectType() {
        return "SCHCHAIN";
    }

    protected void initializeValues(JEWTDialog dlg) {
        // ORs one more button bit into the dialog's existing mask and ties the content panel to
        // the chain dialog's help topic.
        dlg.setButtonMask(dlg.getButtonMask() | 4);
        HelpSystem.getHelpSystem().registerTopic((JComponent)dlg.getContent(), "f1_newChainDialog_html");

    }

    protected boolean isCloseOnError() {
        return false;
    }

    /**
     * Background query without a GUI that reads the chains from the CHAIN_LIST template and
     * returns each as OWNER.CHAIN_NAME, for example HR.MY_CHAIN.
     */
    private class ListTask extends DatabaseQueryTask<List<String>> {
        public ListTask() {
            super("ListTask", IRaptorTaskRunMode.NO_GUI, false, false);
        }


        public String getConnectionName() {
            return getDBObject().getConnectionName();
        }

        public String getQuery() {
            return DBMSSchedulerCodeGenerator.getInstance().generate(getDBObject().getDBVersion(), "CHAIN_LIST", null);
        }

        @Override
        protected List<String> doWork() throws TaskException {
            List<String> names = new Vector<String>();

            Connection conn = getDBObject().getConnection();

            // The connection stays locked for the whole query and is unlocked in finally even when
            // it fails.
            DBUtil.getConnectionResolver().lock(conn);
            try {

                DBUtil dbUtil = DBUtil.getInstance(conn);
                ResultSetWrapper rsw = dbUtil.executeOracleQuery(getQuery(), null);

                try {

                    ResultSet rs = rsw.getResultSet();
                    while (rs.next()) {
                        names.add(rs.getString("OWNER") + "." + rs.getString("CHAIN_NAME"));
                    }
                } catch (Exception e) {
                    // Any read error is wrapped in TaskException, and the result set is still
                    // closed.
                    throw new TaskException(e);
                } finally {
                    rsw.close();
                }
            } finally {
                DBUtil.getConnectionResolver().unlock(conn);
            }

            return names;
        }
    }

    @Override
    public boolean isEnabled(Context context) {
        // The action is enabled only if DBUtil.checkVersion accepts the connection against version
        // 10 and the base class also allows it.
        Version version = new Version("10");
        Connection conn = getDBObject().getConnection();

        return (DBUtil.checkVersion(conn, null,version)) && super.isEnabled(context);
    }
    
}
