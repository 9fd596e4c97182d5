/*
 * Builds a dialog for adding a step to a scheduler chain and turns the entered values into a
 * script from DBMSSchedulerCodeGenerator templates. Callers set the chain name, and optionally the
 * step type, before createControls runs, because both are read there. createControls looks up the
 * chain owner while holding a connection lock, then adds version-dependent controls and a card
 * control that chooses among program, schedule and chain. getScript reads the values back by
 * control name, reading card children under "TYPE/…". It then picks one of three templates by the
 * selected card label.
 */
package oracle.dbtools.scheduler.editors.chain;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.ui.controls.CardLayoutActionControl;
import oracle.dbtools.raptor.ui.controls.PropertyPanelActionControl;
import oracle.dbtools.raptor.ui.controls.SqlComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.ui.panels.CardLayoutPanel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.panels.IdSqlComboBoxActionControl;

public class ChainStepCreateAction extends ActionDialog {
	/**
	 * These names are the keys getScript passes to values.get, so they must match the names given
	 * to the controls in createControls.
	 */
	private static final String STEP_NAME 			= "Step Name";
	private static final String CHAIN_NAME 		= "Chain Name";
	public static final String PAUSE 					= "pause";
	public static final String SKIP 					= "skip";
	public static final String RESTART_ON_FAILURE	= "restart_on_failure";
	public static final String RESTART_ON_RECOVERY	= "restart_on_recovery";
	public static final String DESTINATION = "destination";
	public static final String CREDENTIAL_NAME	= "credential_name";	
		
	/**
	 * Name of the card control; values of its child controls are read as TYPE + "/" + PROGRAM,
	 * SCHEDULE or CHAIN.
	 */
	private static final String TYPE			= "TYPE";
	
	public static final String PROGRAM			= "PROGRAM";
	public static final String SCHEDULE			= "SCHEDULE";
	public static final String CHAIN            = "CHAIN";
	
	/**
	 * The localized labels serve as card keys, as the value of type, and as what getScript
	 * compares the TYPE value against.
	 */
	public static final String PROGRAM_NLS      = Messages.getString("ChainStepCreateAction.Program");
	public static final String SCHEDULE_NLS     = Messages.getString("ChainStepCreateAction.Schedule");
	public static final String CHAIN_NLS        = Messages.getString("ChainStepCreateAction.Chain");

	/**
	 * chain_name comes from setChainName; owner is filled by createControls and stays null if the
	 * lock is not obtained or the query returns no row.
	 */
	private String chain_name;
	private String owner;
	
	private String type							= PROGRAM_NLS;
	/**
	 * These version-dependent controls stay null when the database version excludes them, and
	 * createControls adds only the non-null ones.
	 */
	private BooleanCheckBoxActionControl pauseCtl = null;
	private BooleanCheckBoxActionControl skipCtl = null;;
	private BooleanCheckBoxActionControl restart_on_failureCtl = null;;
	private BooleanCheckBoxActionControl restart_on_recoveryCtl = null;;
	private IdSqlComboBoxActionControl destinationCtl = null;
	private IdSqlComboBoxActionControl credential_nameCtl = null;;

	/**
	 * Default constructor
	 */
	public ChainStepCreateAction() {
		ObjectAction objectAction = new ObjectAction();
		objectAction.setReloadParent(false);
		objectAction.setReload(true);
		setObjectAction(objectAction);
	}

	@Override
	protected List<ActionControl> createControls(Connection connection) {
		Map<String, Object> filterMap = new HashMap<String, Object>();
		String chainName = chain_name;
		String dbVersionStr = getDBObject().getDBVersion();
		// The owner query runs only if the lock is obtained; otherwise the owner filters below
		// carry whatever owner already holds.
		if(Connections.getInstance().lock(connection)) {
			ResultSetWrapper rsw = null;
			try {
				Map<String, String> query_filter = new HashMap<String, String>();
				query_filter.put("CHAIN_NAME", chainName);
				DBUtil dbUtil = DBUtil.getInstance(connection);
				// With raising enabled, a query failure throws into the catch, which logs it with
				// the first stack frame as the message.
				dbUtil.setRaiseError(true);
				rsw = dbUtil.executeOracleQuery(getQuery(connection, "getChainOwner"), query_filter);
				if (rsw != null) {
					ResultSet rs = rsw.getResultSet();
					if (rs.next()) {
						owner = rs.getString("owner");
					}
				}
			} catch (Exception e) {
				StackTraceElement ste[] = e.getStackTrace();
				Logger logger = Logger.getLogger(this.getClass().getName());
				logger.log(Level.WARNING, ste[0].toString(), e);
			} finally {
				// Closing the result set and unlocking in finally keeps the connection from
				// staying locked after a failure.
				if (rsw != null)
					rsw.close();
				Connections.getInstance().unlock(connection);
			}
		}
		// The destination and credential lists are filtered to the chain owner.
		filterMap.put("OBJECT_OWNER", owner);
		ActionControl chainNameCtl = new TextBoxActionControl(CHAIN_NAME,Messages.getString("ChainStepCreateAction.6"), chain_name);
		chainNameCtl.setEditable(false);
		TextBoxActionControl stepNameCtl = new TextBoxActionControl(STEP_NAME,Messages.getString("ChainStepCreateAction.7"),null);
		SqlComboBoxActionControl programCtl = new SqlComboBoxActionControl(PROGRAM,Messages.getString("ChainStepCreateAction.8"),connection,getQuery(connection, "getPrograms"),null,null);
		pauseCtl = new BooleanCheckBoxActionControl(PAUSE,Messages.getString("ChainStepCreateAction.pause"),false);
		skipCtl = new BooleanCheckBoxActionControl(SKIP,Messages.getString("ChainStepCreateAction.skip"),false);
		if(!(dbVersionStr.startsWith("11.1.") || dbVersionStr.startsWith("10.") || dbVersionStr.startsWith("9.") || dbVersionStr.startsWith("8."))){
			restart_on_failureCtl = new BooleanCheckBoxActionControl(RESTART_ON_FAILURE,Messages.getString("ChainStepCreateAction.restart_on_failure"),false);
		}
// restart_on_recovery exists for all versions
		restart_on_recoveryCtl = new BooleanCheckBoxActionControl(RESTART_ON_RECOVERY,Messages.getString("ChainStepCreateAction.restart_on_recovery"),false);

		// Version gating: 11.1 gets only the credential list, and versions outside 11.1, 10, 9 and
		// 8 get both destination and credential lists.
		if (!(dbVersionStr.startsWith("10.") || dbVersionStr.startsWith("9.") || dbVersionStr.startsWith("8."))) {

			if(!dbVersionStr.startsWith("11.1.")){
				destinationCtl = new IdSqlComboBoxActionControl(DESTINATION,SchedulerArb.getString("CHAIN_STEP_CREATE_DESTINATION_LABEL"),connection,
						getQueryFromTemplate(connection, "CHAIN_STEP_DB_DEST_LIST"),filterMap,null);
			}
			
			credential_nameCtl = new IdSqlComboBoxActionControl(CREDENTIAL_NAME,SchedulerArb.getString("CHAIN_STEP_CREATE_CREDENTIAL_LABEL"),connection,
					getQueryFromTemplate(connection, "CHAIN_STEP_CRED_LIST"),filterMap,null);
		}
		
		SqlComboBoxActionControl scheduleCtl = new SqlComboBoxActionControl(SCHEDULE,Messages.getString("ChainStepCreateAction.9"),connection,getQuery(connection, "getSchedulerEvents"),null,null);
		Map<String, String> filter = new HashMap<String, String>();
		filter.put("OWNER", owner);
		filter.put("CHAIN_NAME", chain_name);
		// The chain card's list is filtered by owner and by the current chain name.
		SqlComboBoxActionControl chainCtl = new SqlComboBoxActionControl(CHAIN,Messages.getString("ChainStepCreateAction.9"),connection,getQuery(connection, "getChains"),filter,null);
		List<ActionControl> programEditorSpecifics = new ArrayList<ActionControl>();
		programEditorSpecifics.add(programCtl);
		PropertyPanelActionControl programAction = new PropertyPanelActionControl();
		programAction.addChildControls(programEditorSpecifics);
		List<ActionControl> scheduleEditorSpecifics = new ArrayList<ActionControl>();
		scheduleEditorSpecifics.add(scheduleCtl);
		PropertyPanelActionControl scheduleAction = new PropertyPanelActionControl();
		scheduleAction.addChildControls(scheduleEditorSpecifics);		
		List<ActionControl> chainEditorSpecifics = new ArrayList<ActionControl>();
		chainEditorSpecifics.add(chainCtl);
		PropertyPanelActionControl chainAction = new PropertyPanelActionControl();
		chainAction.addChildControls(chainEditorSpecifics);		

		// A TreeMap keeps the cards sorted by their localized label.
		Map<String, ActionControl> map = new TreeMap<String, ActionControl>();
		
		map.put(PROGRAM_NLS,programAction);
		map.put(SCHEDULE_NLS,scheduleAction);
		map.put(CHAIN_NLS,chainAction);
		CardLayoutActionControl typeCtl = new CardLayoutActionControl(TYPE, null,CardLayoutPanel.Type.PLAIN, map);
		// Preselects the card matching type, which is the program label unless setStepType changed
		// it.
		typeCtl.setSelected(type);
		// Controls are returned in this order, and optional ones are skipped when null.
		List<ActionControl> list = new ArrayList<ActionControl>();
		list.add(chainNameCtl);
		list.add(stepNameCtl);
		list.add(pauseCtl);
		list.add(skipCtl);
		if(restart_on_failureCtl != null)
		list.add(restart_on_failureCtl);
		if(restart_on_recoveryCtl != null)
		list.add(restart_on_recoveryCtl);
		if(credential_nameCtl!= null){
			list.add(credential_nameCtl);
		}
		if(destinationCtl!= null){
			list.add(destinationCtl);
		}
		list.add(typeCtl);
		return list;
	}

	@Override
	protected String getScript(Values values) {
		String dbVersionStr = getDBObject().getDBVersion();

		DBMSSchedulerCodeGenerator gen = DBMSSchedulerCodeGenerator.getInstance();
		String schema = null;
		// Falls back to the object's own schema name; any exception leaves schema null.
		try {
			schema = getDBObjectSchemaName();
			if(schema == null){
				schema = getDBObject().getSchemaName();
			}
		} catch (Exception e) {
			schema = null;
		}	

		// An empty schema is treated as no schema, the same as null.
		if(schema != null && schema.length()==0)
			schema=null;
		String stepName = checkNull(values.get(STEP_NAME));
		String chainName = checkNull(values.get(CHAIN_NAME));
		// The card label is not passed through checkNull; it decides the template below.
		String type = values.get(TYPE);
		String program = checkNull(values.get(TYPE+"/"+PROGRAM));
		String schedule = checkNull(values.get(TYPE+"/"+SCHEDULE));
		String chain = checkNull(values.get(TYPE+"/"+CHAIN));
		// Checkbox values are passed to the template unchanged.
		String pause = values.get(PAUSE);
		String skip = values.get(SKIP);
		String restartFailure = values.get(RESTART_ON_FAILURE);	
		String restartRecovery = values.get(RESTART_ON_RECOVERY);
		String credentialName = checkNull(values.get(CREDENTIAL_NAME));
		String destination = checkNull(values.get(DESTINATION));
		
		// The keys are the names the templates read, nested under "model" in templateMap.
		Map<String, Object> model = new TreeMap<String, Object>();
		model.put("schema", schema);
		model.put("step_name", stepName);
		model.put("ref_program_name", program);
		model.put("ref_chain_name", chain);
		model.put("chain_name", chainName);
		model.put("ref_event_schedule_name", schedule);
		model.put("pause", pause);
		model.put("skip", skip);
		model.put("restart_on_failure", restartFailure);
		model.put("restart_on_recovery", restartRecovery);
		model.put("credential_name", credentialName);
		model.put("destination", destination);
		Map<String, Object> templateMap = new TreeMap<String, Object>();
		templateMap.put("model", model);
		String result = null;
		
		// Anything other than the schedule or chain label, the program label included, uses
		// CHAIN_STEP_CREATE.
		if (type.equals(SCHEDULE_NLS)) {
			result = gen.generate(dbVersionStr, "CHAIN_EVENT_STEP_CREATE", templateMap);
		} else if (type.equals(CHAIN_NLS)) {
			result = gen.generate(dbVersionStr, "CHAIN_CHAIN_STEP_CREATE", templateMap);
		} else {
			result = gen.generate(dbVersionStr, "CHAIN_STEP_CREATE", templateMap);
		}
		return result;
	}

	protected String getTitle() {
		return Messages.getString("ChainStepCreateAction.15");
	}

	/**
	 * Renders a template with no model, using the connection's canonical version string, to get
	 * the SQL text for a list control.
	 */
	protected String getQueryFromTemplate(Connection conn, String templateName){
		String dbVersionStr = DBUtil.getDbVersion(conn).toCanonicalString();
		String fullScript =  DBMSSchedulerCodeGenerator.getInstance().generate(dbVersionStr, templateName, null);		
		return fullScript;
	}

	@Override
	protected boolean isCloseOnError() {
		return false;
	}
	
	/**
	 * Maps the PROGRAM, SCHEDULE or CHAIN codes to their card labels and keeps any other string as
	 * given; dest must be non-null, since equals is called on it.
	 */
	public void setStepType (String dest) {
		if ( dest.equals(PROGRAM) ) {
			type = PROGRAM_NLS;
		} else if( dest.equals(SCHEDULE)) {
			type = SCHEDULE_NLS;
		} else if( dest.equals(CHAIN)) {
			type = CHAIN_NLS;
		} else
		type = dest;
	}
	
	public void setChainName(String chain_name) {
		this.chain_name = chain_name;
	}

	/**
	 * Normalizes empty and NULL markers: "" becomes null, as do "null" and "\"NULL\"", while
	 * "PROG1" is returned unchanged.
	 */
	private String checkNull (String value) {
		if ( value != null && (value.length()==0 || value.equalsIgnoreCase("NULL") || value.equalsIgnoreCase("\"NULL\""))) {
			value = null;
		}
		return value;
	}
}
