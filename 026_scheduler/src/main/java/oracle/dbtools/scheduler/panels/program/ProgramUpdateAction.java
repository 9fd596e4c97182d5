/*
 * Builds the dialog for editing an existing scheduler program. It finds the selected database
 * object from the IDE context, fills one shared property model through a set of database tasks,
 * and later turns the recorded edits into an update script. createEditPane resolves the object and
 * creates the model, controller and template wrapper once, then launchAction builds the panel and
 * hands the loading tasks to RaptorTaskSerialiser. The task that clears the change record and
 * attaches the change listeners is given last. getScript reads that record, the wrapper and the
 * argument lists to render the script.
 */
package oracle.dbtools.scheduler.panels.program;

import java.beans.PropertyChangeEvent;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.ui.actions.AbstractActionDialog;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.editors.common.NameValidationPropertyChangeListener;
import oracle.dbtools.scheduler.editors.graphical.GraphicalEditor;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.panels.PanelType;
import oracle.dbtools.scheduler.panels.common.RaptorTaskSerialiser;
import oracle.ide.Context;
import oracle.ide.help.HelpSystem;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.view.View;

public class ProgramUpdateAction extends AbstractActionDialog {
	/**
	 * Records model property changes once attached by the last loading task; it is cleared at that
	 * point and passed to the script template as "changes".
	 */
	ProgramPropertyPanelModelChangeListener modelChanges = new ProgramPropertyPanelModelChangeListener();
	ProgramPropertyPanelStoredProcUpdateListener storedProcUpdateListener;
	/**
	 * Shared by the panel, the controller, every loading task and the listeners; it stays null
	 * when no object is resolved, yet launchAction and getScript use it directly.
	 */
	ProgramPropertyPanelModel           model      = null;
	DBObject                            dbObj      = null;
	Node                                node       = null;
	ViewerNode                          viewerNode = null;
	Context                             ctxt       = null;
	/**
	 * connectionName, schema and version are copied from dbObj in createEditPane; version picks
	 * which generator templates are used.
	 */
	String                              connectionName = null;
	String                              schema = null;
	String                              version = null;

	protected String getTitle() {
		return SchedulerArb.getString("PROGRAMUPDATEDIALOG_TITLE");
	}

	ProgramPropertyPanelModelTemplateWrapper modelWrapper;
	/**
	 * Finds the object in one of three ways: a diagram view gives an object only when exactly one
	 * ObjectNode is selected, another viewer node gives its own object, and a folder or object
	 * node gives the context property; without an object or connection name an empty JPanel is
	 * returned.
	 */
	protected JComponent createEditPane(final Connection conn) {

		ctxt = getContext();
		node = ctxt.getNode();
		if(node instanceof ViewerNode) {
			// via Node

			viewerNode = (ViewerNode) node;
			dbObj = viewerNode.getDBObject();
	        String objectType = dbObj.getObjectType();
	        if(objectType.equals("SCHEDULER")) {
	        	// called from the diagram: only a single selected object node is used
	        	View v = ctxt.getView();
	        	// If the view is not a GraphicalEditor, dbObj keeps the viewer node's own
	        	// "SCHEDULER" object.
	        	if (v instanceof GraphicalEditor) {
	        		Element selection[];
	        		// A selection of zero or of several elements clears dbObj, so the empty panel
	        		// is shown.
	        		if ((selection= (((GraphicalEditor)v).getGraphicalEditorController().getSelection())).length == 1) {
	        			if (selection[0] instanceof oracle.dbtools.raptor.navigator.impl.ObjectNode){
	        				dbObj = (DBObject)ctxt.getProperty("ObjectAction.DBOBJECT");
	        			} else {
	        				dbObj = null;
	        			}
	        		} else {
	        			dbObj = null;
	        		}
	        	}        	
	        }

		}
		// Folder or ObjectNode
		else if(node instanceof ObjectFolder || node instanceof ObjectNode) {
	        dbObj = (DBObject )ctxt.getProperty("ObjectAction.DBOBJECT");
		}
		if(dbObj != null) {
			dbObj.getObjectType();
			// Guards against a second call creating a new model, controller and wrapper and adding
			// another name listener.
			if (model == null) {
				model = new ProgramPropertyPanelModel();
				model.setProgram_type(ProgramPropertyPanelModel.PROG_TYPE_PLSQL_BLOCK);
				controller = new ProgramPropertyPanelController(model);
				model.addPropertyChangeListener(new NameValidationListener());
				modelWrapper = new ProgramPropertyPanelModelTemplateWrapper();
				modelWrapper.setModel(model);
			}

			connectionName = dbObj.getConnectionName();
			schema = dbObj.getSchemaName();
			version = dbObj.getDBVersion();
			// Created on every call but only added to the model by the final loading task.
			storedProcUpdateListener = new ProgramPropertyPanelStoredProcUpdateListener(connectionName, version, model);
			if (connectionName != null) {
				return launchAction();
			}

		}
		return new JPanel();
	}
	
	/**
	 * Builds the panel over the shared model and fetches the argument metadata names straight
	 * away. It then makes one database task per query key; each task gets the model and a method
	 * constant saying which part of the model its result updates.
	 */
	public JComponent launchAction() {

		ProgramPropertyPanel panel = new ProgramPropertyPanel(PanelType.UPDATE, model, controller);
		HelpSystem.getHelpSystem().registerTopic(panel, "f1_createProgramDialog_html");
		DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();

		// Unlike the other generate calls here, this one is given the object's Connection rather
		// than the version string.
		model.setMetadata_argument_names(generator.generate (dbObj.getConnection(), "ARGUMENT_METADATA_ATTRIBUTES", null));

		String sql = generator.generate (version, "PROGRAM_MODEL_UPDATE", null);
		ProgramPropertyPanelDBTask programModelUpdateDelegate = 
			new ProgramPropertyPanelDBTask(dbObj.getConnectionName(),
					dbObj.getObjectName(), dbObj.getSchemaName(), model,
					SchedulerArb.getString("PROGRAMUPDATEDIALOG_REFRESH_TASK") + "_01", sql, ProgramPropertyPanelModel.MODEL_UPDATE_METHOD);

		sql = generator.generate (version, "PROGRAM_MODEL_PROGRAM_ARGUMENTS", null);
		ProgramPropertyPanelDBTask programModelProgramArgumentsDelegate = 
			new ProgramPropertyPanelDBTask(dbObj.getConnectionName(),
					dbObj.getObjectName(), dbObj.getSchemaName(), model,
					SchedulerArb.getString("PROGRAMPANEL_MODEL_UPDATE.TASK") + "_02", sql, ProgramPropertyPanelModel.PROG_ARGS_UPDATE_METHOD);

		sql = generator.generate (version, "SCHEMAS_LIST", null);
		// The schema-list and current-schema tasks pass a null object name, as they depend only on
		// the connection and schema.
		ProgramPropertyPanelDBTask schemaListUpdateDelegate = 
			new ProgramPropertyPanelDBTask(connectionName,
					null, schema, model,
					SchedulerArb.getString("PROGRAMCREATEDIALOG_CREATE_TASK") + "_03", sql, ProgramPropertyPanelModel.SCHEMA_LIST_UPDATE_METHOD);

		sql = generator.generate (version, "CURRENT_SCHEMA", null);
		ProgramPropertyPanelDBTask schemaUpdateDelegate = 
			new ProgramPropertyPanelDBTask(connectionName,
					null, schema, model,
					SchedulerArb.getString("PROGRAMCREATEDIALOG_CREATE_TASK") + "_04", sql, ProgramPropertyPanelModel.SCHEMA_UPDATE_METHOD);

		sql = generator.generate (version, "PROGRAM_MODEL_PROCEDURES", null);
		ProgramPropertyPanelDBTask proceduresUpdateDelegate = 
			new ProgramPropertyPanelDBTask(connectionName,
					null, schema, model,
					SchedulerArb.getString("PROGRAMPANEL_MODEL_UPDATE.TASK") + "_05", sql, ProgramPropertyPanelModel.PROCEDURES_UPDATE_METHOD);

		sql = generator.generate (version, "PROGRAM_MODEL_PKG_PROCEDURES", null);
		ProgramPropertyPanelDBTask pkgProceduresUpdaterDelegate = 
			new ProgramPropertyPanelDBTask(connectionName,
					null, schema, model,
					SchedulerArb.getString("PROGRAMPANEL_MODEL_UPDATE.TASK") + "_06", sql, ProgramPropertyPanelModel.PKG_PROCEDURES_UPDATE_METHOD);

		// Clearing modelChanges before attaching it leaves only changes made after this point in
		// the record.
		RaptorTask<Boolean> clearModeldelegate = 
			new RaptorTask<Boolean>("ClearModel_07") {

				@Override
				protected Boolean doWork() {
					modelChanges.clear();
					model.addPropertyChangeListener(modelChanges);
					model.addPropertyChangeListener(storedProcUpdateListener);
					return Boolean.TRUE;
				}
		};
		// Tasks are given in this order: schema list, current schema, procedures, package
		// procedures, program model, program arguments, then the listener setup.
		new RaptorTaskSerialiser(schemaListUpdateDelegate, schemaUpdateDelegate, 
				proceduresUpdateDelegate, pkgProceduresUpdaterDelegate, programModelUpdateDelegate,
				programModelProgramArgumentsDelegate, clearModeldelegate).run();

		return panel;
	}

	protected String getEditPaneTitle() {
		return SchedulerArb.getString("PROGRAMUPDATEDIALOG_TAB_TITLE");
	}
	ProgramPropertyPanelController controller;

	/**
	 * Gathers the change record, wrapper, arguments and two lists into a map and renders the
	 * "PROGRAM_UPDATE" template for the object's database version.
	 */
	protected String getScript() {
		DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();
		Map model_map = new Hashtable();
		List<ProgramPropertyPanelModel.ProgramArgument> args_to_update = new Vector<ProgramPropertyPanelModel.ProgramArgument>();
		List<Integer> args_to_drop = new Vector<Integer>();
		model_map.put("changes", modelChanges);
		model_map.put("model", modelWrapper);
		model_map.put("arguments", modelWrapper.getProgramArguments());
		model_map.put("arguments_to_update", args_to_update);
		model_map.put("arguments_to_drop", args_to_drop);
		// An argument count that differs from the original is fed into modelChanges as an event,
		// so the template sees "number_of_arguments" as changed.
		if (model.getNumber_of_arguments() != model.getOriginalNumberOfArguments()) {
			modelChanges.propertyChange(
					new PropertyChangeEvent(this, "number_of_arguments", model.getNumber_of_arguments(), model.getOriginalNumberOfArguments()));
		}

		// Lists every original argument position, 1-based (three original arguments give 1, 2, 3),
		// and every current argument; the template receives both lists whole.
		for (int i = 0; i < modelWrapper.getOriginalNumberOfArguments(); i++) {
			args_to_drop.add(i+1);
		}
		for (int i = 0; i < modelWrapper.getNumber_of_arguments(); i++) {
			args_to_update.add((ProgramPropertyPanelModel.ProgramArgument) modelWrapper.getProgramArguments().get(i));
		}

		String sql = generator.generate (version, "PROGRAM_UPDATE", model_map);
		return sql;
	}

	@Override
	protected String getQuery(Connection conn, String queryKey) {
		// The version comes from the live connection here, not from dbObj.
		String version = DBUtil.getDbVersion(conn).toCanonicalString();
		return  DBMSSchedulerCodeGenerator.getInstance().generate (version, queryKey, null);
	}

	/**
	 * Validates the program name whenever "program_name" changes and stores the message on the
	 * model. validateImpl returns true when a message is set; a null or empty name clears it, a
	 * name with a double quote gets the quote message, and a 31-character name gets the length
	 * message with the limit 30.
	 */
	private class NameValidationListener extends NameValidationPropertyChangeListener {
		public NameValidationListener() {
			super("program_name");
		}

		@Override
		protected boolean validateImpl() {
			String validMsg = null;
			String name = model.getProgram_name();

			if (name != null &&
					name.length() > 0) {
				if (name.contains("\"")) {
					validMsg = SchedulerArb.getString("VALIDATION_CANNOT_CONTAIN_DOUBLE_QUOTE");
				} else if (name.length() > 30) {
					validMsg = MessageFormat.format(SchedulerArb.getString("VALIDATION_CANNOT_BE_GREATER_THAN_N_BYTES"),
							30);
				}
			}

			model.setProgram_nameValidMsg(validMsg);
			return validMsg != null;
		}
	}
}
