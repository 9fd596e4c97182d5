/*
 * Base dialog for creating, copying or updating a scheduler group; subclasses supply the group
 * type, the object type, the schema rule and the member query. The operation comes from the
 * action's argument string. For any operation except CREATE_NEW, createControls first loads the
 * existing group's name, enabled flag, comments and members, then builds the name, enabled and
 * comments controls, and createAdditionalTabs adds the member tab. getScript compares the dialog
 * values with those loaded fields to build a change map, which it passes to the code generator
 * together with the model. ListTask lists existing groups in the background.
 */
package oracle.dbtools.scheduler.panels.groups;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ActionDialogTab;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.panels.common.ActionDialogBase;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.IdentifierImpl;

public abstract class GroupCreateAction extends ActionDialogBase {

    public static final String SCHEMA = "schema";
    public static final String INCLUDE_SCHEMA = "include_schema";
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_TYPE = "group_type";
    public static final String MEMBER = "member";
    public static final String OLD_MEMBER_NAME = "old_member_name";
    public static final String COMMENTS = "comments";
    public static final String ENABLED = "enabled";
    public static final String OWNER = "owner";
    
    Connection conn;
    String schemaName;

	/**
	 * These fields hold what createControls loads. They keep these defaults for CREATE_NEW and are
	 * the baseline getScript compares against to find changes.
	 */
	String member = null;
	String group_name = null;
	Boolean enabled = Boolean.TRUE;
	String comments = null;

	ActionControl group_nameCtl = null;
	MemberListActionDialogTab memberTab = null;
	ActionControl enabledCtl = null;
	ActionControl commentsCtl = null;


    public GroupCreateAction() {
    	setScriptEditingEnabled(false);
    }

	protected abstract String getType();

	@Override
	protected abstract String getObjectType();
	
    protected abstract boolean isSchemaIncluded();

    protected abstract String getMemberListQuery();

	/**
	 * getOperation passes the action argument to Operation.valueOf, so the argument must match one
	 * of these names exactly; any other string makes valueOf throw.
	 */
	protected enum Operation {
        CREATE_NEW, CREATE_LIKE, UPDATE;

        private static final long serialVersionUID = 1L;
    }

    protected String getSchema() {
    	return schemaName;
    }

    protected Operation getOperation(){
       return Operation.valueOf(getArgs());
    }

    @Override
    protected String getQuery(Connection conn, String queryId){
    	// The query text is generated for the version reported by the given connection, in
    	// canonical string form.
    	String version = DBUtil.getDbVersion(conn).toCanonicalString();

        DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();
        return generator.generate(version, queryId, null);
    }
    
   
    protected List<ActionDialogTab> createAdditionalTabs(){
    	
        List<ActionDialogTab> tabs = new Vector<ActionDialogTab>();
       
        // The tab starts from whatever member holds when this runs, which is null unless
        // createControls has loaded members. The last argument is true only for the type
        // EXTERNAL_DEST, compared without regard to case.
        memberTab = new MemberListActionDialogTab(MEMBER,
                SchedulerArb.get("GROUP_MEMBER_LIST_TAB_TITLE"),
                member,
                getMemberListQuery(),
                getType().equalsIgnoreCase("EXTERNAL_DEST")
                );
        
        tabs.add(memberTab);
    
        return tabs;
    }

    protected List<ActionControl> createControls(Connection conn) {

    	String objname;


        Operation operation = getOperation();

        this.conn = conn;
        try {
			// If the object name can't be read, the text "null" is used as the object name in the
			// queries.
			objname = getObjectName();
		} catch (Exception e) {
			objname = "null";
		}
        try {
			schemaName = getDBObjectSchemaName();
            // Falls back to the stored object's schema when the dialog's object gives none; any
            // failure sets the text "null".
            if (schemaName == null){
            	schemaName = getDBObject().getSchemaName();
            }
		} catch (Exception e) {
			schemaName = "null";
		}

    	// Because of the short circuit, the connection is locked only when the operation is not
    	// CREATE_NEW, and the existing data is read only if that lock is granted; otherwise the
    	// fields keep their defaults.
    	if (operation != Operation.CREATE_NEW && Connections.getInstance().lock(conn) ) {
            // Get the details.
            ResultSetWrapper rsw = null;
            ResultSetWrapper rsw2 = null;
            try {
                HashMap<String, Object> varbasis = new HashMap<String, Object>();
                varbasis.put("OBJECT_NAME", objname);
                varbasis.put("OBJECT_OWNER", getSchema());
                // Both queries share this bind map: object name, owner, and whether the schema is
                // included.
                varbasis.put("INCLUDE_SCHEMA", isSchemaIncluded());
                DBUtil dbutil = DBUtil.getInstance(conn);
                // With raise-error on, a failed query throws and lands in the catch below, which
                // logs it and keeps whatever fields were loaded so far.
                dbutil.setRaiseError(true);

                rsw = dbutil.executeOracleQuery(getQuery(conn, "GROUP_DATA"), varbasis);

                if (rsw != null) {
                    ResultSet rs = rsw.getResultSet();
                    // Only the first row is read.
                    if (rs.next()) {
						group_name = rs.getString("GROUP_NAME");
						// ENABLED is read as text: "TRUE" in any case gives true, any other text
						// gives false, and a null column leaves enabled null.
						enabled = rs.getString("ENABLED")==null?null:rs.getString("ENABLED").equalsIgnoreCase("true");
						comments = rs.getString("COMMENTS");
					}
                }

                rsw2 = dbutil.executeOracleQuery(getQuery(conn, "GROUP_MEMBER_DATA"), varbasis);
                if (rsw2 != null) {
					String memberString = "";
                    ResultSet rs2 = rsw2.getResultSet();
		            // The members are joined with commas, so rows A and B give "A,B,", and the
		            // substring below drops the trailing comma to leave "A,B".
		            while (rs2.next()) {
		                memberString += rs2.getString("MEMBER_NAME") + ",";
		            }
		            member = memberString.substring(0,memberString.length()-1);
				}
            } catch (Exception e) {
                Logger
                        .getLogger(getClass().getName()).log(
                                Level.WARNING,
                                e.getStackTrace()[0].toString(), e);
            } finally {
                if (rsw != null) {
                    rsw.close();
                }
                if (rsw2 != null) {
                    rsw2.close();
                }
            	// The unlock sits in finally, so the lock taken in the if condition is released
            	// after an error too.
            	Connections.getInstance().unlock(conn);
            }
        }


		// UPDATE shows the loaded name read-only. CREATE_LIKE keeps the loaded enabled flag and
		// comments but starts with an empty name, and takes its comments label from the
		// DB_DESTINATION_COMMENTS_LABEL key. CREATE_NEW uses the defaults: null name, enabled
		// true, null comments.
		switch (operation) {
            case UPDATE:
                group_nameCtl = new TextBoxActionControl(GROUP_NAME,SchedulerArb.getString("GROUP_GROUP_NAME_LABEL") , group_name);
                group_nameCtl.setEditable(false);
				enabledCtl = new BooleanCheckBoxActionControl(ENABLED, SchedulerArb.getString("GROUP_ENABLED_LABEL") , enabled, false);
				commentsCtl = new TextBoxActionControl (COMMENTS, SchedulerArb.getString("GROUP_COMMENTS_LABEL") , comments);
				break;

			case CREATE_LIKE:
                group_nameCtl = new TextBoxActionControl(GROUP_NAME,SchedulerArb.getString("GROUP_GROUP_NAME_LABEL") , "");
				enabledCtl = new BooleanCheckBoxActionControl(ENABLED, SchedulerArb.getString("GROUP_ENABLED_LABEL") , enabled, false);
				commentsCtl = new TextBoxActionControl (COMMENTS, SchedulerArb.getString("DB_DESTINATION_COMMENTS_LABEL") , comments);

				break;

			case CREATE_NEW:
				group_nameCtl = new TextBoxActionControl(GROUP_NAME,SchedulerArb.getString("GROUP_GROUP_NAME_LABEL") , group_name);

				enabledCtl = new BooleanCheckBoxActionControl(ENABLED, SchedulerArb.getString("GROUP_ENABLED_LABEL") , enabled, false);
				commentsCtl = new TextBoxActionControl (COMMENTS, SchedulerArb.getString("GROUP_COMMENTS_LABEL") , comments);

				break;

            default:
                break;
        }

        ArrayList<ActionControl> controls = new ArrayList<ActionControl>();

        controls.add(group_nameCtl);
        controls.add(enabledCtl);
        controls.add(commentsCtl);

        return controls;
    }

	protected String getScript(ActionDialog.Values values) {
		String script = null;

		Operation operation = getOperation();
		String version = getDBObject().getDBVersion();
		DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();

		String new_group_name = values.get(GROUP_NAME);
		// The member value comes from the member tab's lookup, not from the main values.
		String new_member = ((ActionDialog.Lookup)values.getTabLookup(MEMBER)).get(MEMBER);
		// A missing ENABLED value counts as false; otherwise only "true", in any case, counts as
		// true.
		Boolean new_enabled = values.get(ENABLED)==null?Boolean.FALSE:values.get(ENABLED).equalsIgnoreCase("true");
		String new_comments = values.get(COMMENTS);

        // The typed name is trimmed and normalised through IdentifierImpl before it is compared
        // with the loaded name or put in the model.
        if (new_group_name != null) {
        	  new_group_name = new_group_name.trim();
        	  new_group_name = (new IdentifierImpl(new_group_name)).getId();
        }
        // Empty member and comment strings become null, so both the change check and the generator
        // treat them as absent.
        if (new_member != null && new_member.length() == 0) {
            new_member = null;
        }
        if (new_comments != null && new_comments.length() == 0) {
            new_comments = null;
        }
        
        Map<String, Object> model = new TreeMap<String, Object>();
        model.put(SCHEMA, getSchema());
        // OWNER and GROUP_NAME go into the model through IdentifierImpl.getId(true), while SCHEMA
        // keeps the raw schema text.
        model.put(OWNER, (new IdentifierImpl(getSchema())).getId(true));
        model.put(INCLUDE_SCHEMA, isSchemaIncluded());
        model.put(GROUP_NAME, (new IdentifierImpl(new_group_name)).getId(true));
	
        model.put(GROUP_TYPE, getType());
        model.put(MEMBER, new_member);
        model.put(ENABLED, new_enabled);
        model.put(COMMENTS, new_comments);

        // Each flag is true when the new value differs from the loaded one. Because equals treats
        // null as unequal, a value that is null on either side, such as blank comments, is always
        // flagged as changed.
        Map<String, Boolean> change = new TreeMap<String, Boolean>();
		change.put(GROUP_NAME, !equals(new_group_name, group_name));
        change.put(MEMBER, !equals(new_member, member));
        change.put(ENABLED, !equals(new_enabled, enabled));
        change.put(COMMENTS, !equals(new_comments, comments));

        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("model", model);
        params.put("changes", change);

        switch (operation) {
            case UPDATE:
                // Only updates pass the members loaded earlier, under OLD_MEMBER_NAME; both create
                // operations use the same GROUP_CREATE template.
                model.put(OLD_MEMBER_NAME, member);
                script = generator.generate(version, "GROUP_UPDATE", params);
        		break;
            case CREATE_LIKE:
                script = generator.generate(version, "GROUP_CREATE", params);
				break;
            case CREATE_NEW:
                script = generator.generate(version, "GROUP_CREATE", params);
                break;
            default:
                break;
        }

		return script;
	}

    /**
     * Returns FALSE when either side is null, even when both are, so two nulls count as different;
     * otherwise it uses value.equals(cmp).
     */
    protected static Boolean equals(Object value, Object cmp) {
        if (value == null || cmp == null) {
            return Boolean.FALSE;
        }
        return value.equals(cmp);
    }

    protected boolean isCloseOnError() {
        return false;
    }
    
    @Override
    protected DatabaseQueryTask<List<String>> getListTask()
    {
    	return new ListTask();
    }

    /**
     * Background task with no GUI that collects existing groups as OWNER.GROUP_NAME strings from
     * the generated GROUP_LIST query.
     */
    protected class ListTask
        extends DatabaseQueryTask<List<String>>
    {
        public ListTask()
        {
            super("ListTask", IRaptorTaskRunMode.NO_GUI, false, false);
        }

        public String getConnectionName()
        {
            return GroupCreateAction.this.getDBObject().getConnectionName();
        }

        public String getQuery()
        {
            DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();
            // The subclass's group type is the only parameter passed to the GROUP_LIST template.
            Map<String, Object> params = new Hashtable<String, Object>();
            params.put("type", GroupCreateAction.this.getType());
            return generator.generate(GroupCreateAction.this.getDBObject().getDBVersion(), "GROUP_LIST", params);
        }

        @Override
        protected List<String> doWork()
            throws TaskException
        {
            List<String> groups = new Vector<String>();

            Connection conn = GroupCreateAction.this.getDBObject().getConnection();
            // The connection stays locked for the whole query and is unlocked in finally, whether
            // the query succeeds or throws.
            DBUtil.getConnectionResolver().lock(conn);
            try {

                DBUtil dbutil = DBUtil.getInstance(conn);
                dbutil.setRaiseError(true);
                ResultSetWrapper rsw = dbutil.executeOracleQuery(getQuery(), null);
                if (rsw != null) {
                    try {

                        ResultSet rs = rsw.getResultSet();
                        while (rs.next())
                        {
                            // Owner HR and group G1 give "HR.G1".
                            groups.add(rs.getString("OWNER") + "." + rs.getString("GROUP_NAME"));
                        }
                    } finally {
                        rsw.close();
                    }
                }

            } catch (Throwable e) {
                // Any Throwable, errors included, is wrapped in a TaskException for the task
                // framework.
                throw new TaskException(e);
            } finally {
                DBUtil.getConnectionResolver().unlock(conn);
            }
            return groups;
        }
    }
}
