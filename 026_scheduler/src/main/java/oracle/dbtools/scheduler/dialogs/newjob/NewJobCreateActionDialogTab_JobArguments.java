/*
 * Shows the argument table that matches the job type picked in the new or edit scheduler job
 * dialog, and fills it from database queries. createControls builds four panels (named program,
 * stored procedure, executable, and an empty one for chain and PL/SQL block jobs), and createUI
 * stacks them as cards in one CardLayout panel. propertyChange switches the visible card when a
 * job type value arrives. When a program, procedure or executable value arrives, it locks the
 * connection, runs a query, and refills the shared job_arguments list through one of the
 * set*FromResultSet methods. It then rebuilds that panel's table rows from the list.
 * createControls must run before any event, because the card switching and the row rebuilding use
 * the fields it sets.
 */
package oracle.dbtools.scheduler.dialogs.newjob;

import java.awt.CardLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialogTab;
import oracle.dbtools.raptor.ui.controls.CardLayoutActionControl;
import oracle.dbtools.raptor.ui.controls.PropertyPanelActionControl;
import oracle.dbtools.raptor.ui.controls.TableActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.QualifiedIdentifier;
import oracle.dbtools.scheduler.panels.newjob.NewJobPropertyPanelModel;

/**
 * Listens for property changes to switch cards and load arguments, and for document changes to
 * copy text into the executable name box.
 */
public class NewJobCreateActionDialogTab_JobArguments extends ActionDialogTab implements PropertyChangeListener, DocumentListener, LayoutControl {
	
	/**
	 * Supplies the operation (create or edit), the default schema, the job object name and the
	 * previous argument values.
	 */
	private NewJobModel model;
	private String	newProperty = null;
	/**
	 * Set by createControls; propertyChange locks and queries through it, so events before
	 * createControls have no connection.
	 */
	Connection conn = null;

	CardLayoutActionControl whereJobCtl = null;

	/**
	 * Created in createUI and driven only by show(), which flips between the four registered card
	 * keys.
	 */
	CardLayout _cardLayout;

	protected JPanel topCardPanel;
	
	/**
	 * Its child controls keep the cardList order: 0 named program, 1 stored procedure, 2
	 * executable, 3 chain/PL/SQL. propertyChange fetches panels by these indexes, so reordering
	 * cardList breaks the lookups.
	 */
	private PropertyPanelActionControl topPanelCtl = null;	
	private ActionControl programArgumentCtl = null;
	private ActionControl storedProcedureArgumentCtl = null;
	private ActionControl executableCtl = null;
	private ActionControl chainPlSqlCtl = null;
	/**
	 * Shared working list: each set*FromResultSet clears and refills it, and propertyChange then
	 * turns it into table rows, so it always holds the arguments of the last query run.
	 */
	private List<JobArgument> job_arguments = new ArrayList<JobArgument>();
	private TextBoxActionControl nameExecCtl = null;
	private TableActionControl tableExecCtl = null;
	/**
	 * Prepended to a named program argument's metadata attribute in the default column, e.g.
	 * attribute X is shown as "META_ATTRIBUTE.X".
	 */
	private final static String METADATA_ATTRIBUTE_PREFIX = "META_ATTRIBUTE.";
	/**
	 * Values of the job being edited, matched to arguments by list index; stays null for a new
	 * job.
	 */
	private String[] newArgValues = null;
	
	public NewJobCreateActionDialogTab_JobArguments(String name, String description, NewJobModel model) {
		super(name, description);
		this.model = model;

		// Only edit operations load previous argument values; with a null model nothing loads and
		// every row later gets an empty new value.
		if (this.model != null && model.getOperation() != NewJobModel.Operation.CREATE_NEW){
			// This will be for edit job.
			model.printHashMapJobModel();
			
			newArgValues =  model.getPreviousJobJobArgData();

		}
	}
	
	/**
	 * Keeps the connection for later queries, builds the four argument panels, wraps them in one
	 * parent control and lays them out as cards. The list returned to the dialog holds only that
	 * parent.
	 */
	public List<ActionControl> createControls(Connection connection) {		
		
		this.conn = connection;	
		
		programArgumentCtl = createProgramArgumentControl(connection);
		storedProcedureArgumentCtl = createStoredProcedureArgumentControl(connection);
		executableCtl = createExecutableControl(connection);		
		chainPlSqlCtl = createChainPlSqlControl(connection);
		
		// Insertion order fixes the child indexes that propertyChange uses to find the program and
		// stored procedure panels.
		List<ActionControl> cardList = new ArrayList<ActionControl>();
		cardList.add(programArgumentCtl);	
		cardList.add(storedProcedureArgumentCtl);
		cardList.add(executableCtl);	
		cardList.add(chainPlSqlCtl);
		
		topPanelCtl = new PropertyPanelActionControl(
				"JOB_ARGUMENT_PANEL", null, cardList);
		topPanelCtl.setFillVertical(true);
		topPanelCtl.setSpringVertical(true);
			
		// Has to follow the construction of topPanelCtl, because createUI takes over that
		// control's panel.
		createUI();
		
		List<ActionControl> mainPanels = new ArrayList<ActionControl>();
		mainPanels.add(topPanelCtl);

		return mainPanels;
	}	
	
	/**
	 * Builds the card panel holding one argument panel per job type.
	 */
	public void createUI() {

		// removeAll discards the layout the parent control built for its children and re-adds them
		// as cards. CardLayout shows the first card added, so the chain/PL/SQL panel is visible
		// until show() is called. The keys given here must match the strings passed to show() in
		// propertyChange.
		topCardPanel = topPanelCtl.getUI();
		topCardPanel.removeAll();
		_cardLayout  = new CardLayout(0,0);
		topCardPanel.setLayout(_cardLayout);
				
		topCardPanel.add(chainPlSqlCtl.getUI(), "CHAIN_PLSQL_CHOICE");
		topCardPanel.add(storedProcedureArgumentCtl.getUI(), "STORED_PROCEDURE_CHOICE");
		topCardPanel.add(programArgumentCtl.getUI(), "NAMED_PROGRAM_CHOICE");
		topCardPanel.add(executableCtl.getUI(), "EXECUTABLE_CHOICE");
             
	}

	/**
	 * Builds a read-only-looking name box (child 0) and a four-column table (child 1) of name,
	 * type, default and new value. These columns line up with the four cells of
	 * NamedProgramJobArgumentRow.
	 */
	private ActionControl createProgramArgumentControl(Connection connection) {
		ActionControl actionControl = null;
		
		PropertyPanelActionControl parent = new PropertyPanelActionControl(
				"JOB_ARGUMENT_PANEL_PROGRAM", null);		
		
		List<ActionControl> children  = null;
		
		TextBoxActionControl nameCtl = new TextBoxActionControl("NAMED_PROGRAM_NAME", SchedulerArb.getString("JOBCLASSPANEL_NAME_LABEL"), "");
		
		children = new ArrayList<ActionControl>();
		List<List<String>> values = new ArrayList<List<String>>();
		List<String> columnLabels = new ArrayList<String>();
		Collections.addAll(
				columnLabels,
				SchedulerArb.getString("JOB_CREATE_JOB_ARGUMENT_PROGRAM_ARG_TABLE_COLUMN_ARGNAME_LABEL"),
				SchedulerArb.getString("JOB_CREATE_JOB_ARGUMENT_PROGRAM_ARG_TABLE_COLUMN_ARGTYPE_LABEL"),
				SchedulerArb.getString("JOB_CREATE_JOB_ARGUMENT_PROGRAM_ARG_TABLE_COLUMN_ARGDEFAULTVALUE_LABEL"),
				SchedulerArb.getString("JOB_CREATE_JOB_ARGUMENT_PROGRAM_ARG_TABLE_COLUMN_ARGNEWVALUE_LABEL"));
		// Starts with no rows; propertyChange supplies them later through setRows.
		TableActionControl programArgs =	new TableActionControl("NAMED_PROGRAM_TABLE",
				                                                       SchedulerArb.getString("JOB_CREATE_JOB_ARGUMENT_PROGRAM_ARGUMENTS_LABEL"),
				                                                       columnLabels,
				                                                       values,
				                                                       20);
		children.add(nameCtl);
		children.add(programArgs);
		parent.addChildControls(children);
		actionControl = (ActionControl)parent;		
		return actionControl;
	}
	
	/**
	 * Same shape as the program panel but with three columns (name, type, new value), matching
	 * StoredProcedureJobArgumentRow.
	 */
	private ActionControl createStoredProcedureArgumentControl(Connection connection) {
		ActionControl actionControl = null;
		
		PropertyPanelActionControl parent = new PropertyPanelActionControl(
				"JOB_ARGUMENT_PANEL_STORED_PROCEDURE", null);		
		
		List<ActionControl> children  = null;
		
		TextBoxActionControl nameCtl = new TextBoxActionControl("STORED_PROCEDURE_NAME", SchedulerArb.getString("JOBCLASSPANEL_NAME_LABEL"), "");
		
		children = new ArrayList<ActionControl>();
		List<List<String>> values = new ArrayList<List<String>>();
		List<String> columnLabels = new ArrayList<String>();
		Collections.addAll(
				columnLabels,
				SchedulerArb.getString("JOB_CREATE_JOB_ARGUMENT_PROGRAM_ARG_TABLE_COLUMN_ARGNAME_LABEL"),
				SchedulerArb.getString("JOB_CREATE_JOB_ARGUMENT_PROGRAM_ARG_TABLE_COLUMN_ARGTYPE_LABEL"),
				SchedulerArb.getString("JOB_CREATE_JOB_ARGUMENT_PROGRAM_ARG_TABLE_COLUMN_ARGNEWVALUE_LABEL"));
		TableActionControl programArgs =	new TableActionControl("STORED_PROCEDURE_TABLE",
				                                                       SchedulerArb.getString("JOB_CREATE_JOB_ARGUMENT_PROGRAM_ARGUMENTS_LABEL"),
				                                                       columnLabels,
				                                                       values,
				                                                       20);
		children.add(nameCtl);
		children.add(programArgs);
		parent.addChildControls(children);
		actionControl = (ActionControl)parent;		
		return actionControl;
	}
	
	/**
	 * Builds a non-editable name box and a one-column table for executable arguments. Both are
	 * kept in fields, because propertyChange and the document callbacks reach them directly rather
	 * than by child index.
	 */
	protected ActionControl createExecutableControl(Connection connection) {
		ActionControl actionControl = null;
		
		PropertyPanelActionControl parent = new PropertyPanelActionControl(
				"JOB_ARGUMENT_PANEL_EXECUTABLE", null);		
		
	    List<ActionControl> children  = null;

		
		nameExecCtl = new TextBoxActionControl("EXECUTABLE_NAME", SchedulerArb.getString("JOBCLASSPANEL_NAME_LABEL"), "");
		nameExecCtl.setEditable(false);
		
		List<List<String>> values = new ArrayList<List<String>>();
		List<String> columnLabels = new ArrayList<String>();
		Collections.addAll(
				columnLabels,				
				SchedulerArb.getString("JOB_CREATE_JOB_ARGUMENT_PROGRAM_ARG_TABLE_COLUMN_ARGNEWVALUE_LABEL"));
		// The row factory makes rows the user adds through the table ExecJobArgumentRow instances,
		// so they share the one-column shape of the loaded rows.
		tableExecCtl =	new TableActionControl("EXECUTABLE_TABLE",
				                                                       SchedulerArb.getString("JOB_CREATE_JOB_ARGUMENT_PROGRAM_ARGUMENTS_LABEL"),
				                                                       new ExecJobArgumentRowFactory(),
				                                                       columnLabels,
				                                                       values,
				                                                       20, true);
		
		children = new ArrayList<ActionControl>();
		children.add(nameExecCtl);
		children.add(tableExecCtl);
		parent.addChildControls(children);
		actionControl = (ActionControl)parent;		
		return actionControl;
	}
	
	/**
	 * Chain and PL/SQL block jobs get an empty panel because no argument table is shown for them.
	 */
	private ActionControl createChainPlSqlControl(Connection connection) {
		ActionControl actionControl = null;
				
		PropertyPanelActionControl parent = new PropertyPanelActionControl();
		
		actionControl = (ActionControl)parent;
		
		return actionControl;
	}
	
	/**
	 * Switches the visible card and records which key is showing.
	 */
	private void show(String selector) {
		_cardLayout.show(topCardPanel, selector);
		setCurrentSelector(selector);
	}
	
	private String _currentSelector;

	private void setCurrentSelector(String selector) {
		_currentSelector = selector;
	}
	
	private String getCurrentSelectorKey() {
		return _currentSelector;
	}

	/**
	 * The purpose of this method is to find the property change events 
	 * from the combo box selection and change the model for the UI.  
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String globalConnectionName = null;
		String globalJobClassName = null;
		String globalProgramName = null;

		System.out.println("\n NewJobCreateActionDialogTab_jobarguments.propertyChange... enter============");
		String propertyName = evt.getPropertyName();
		System.out.println("**** propertyChangeEvent.evt.propertyName="+propertyName);
		// Assumes every event's new value is an ActionControl.Value. A null or blank value returns
		// before any card switch or query.
		String newPropertyValue = ((ActionControl.Value) evt.getNewValue()).get();
		System.out.println("**** propertyChangeEvent.evt.newPropertyValue="+newPropertyValue);
		if (newPropertyValue==null || newPropertyValue.trim().length() == 0) {
		   return;
		}
		System.out.println(this.getClass().getSimpleName()+".propertyChange("+evt.toString()+propertyName+"="+newPropertyValue);
		
		// The value is compared with the job type constants to pick a card. A value that matches
		// none of them, such as a procedure or program name, leaves the card as it is and falls
		// through to the property-name checks below.
		if (newPropertyValue.equals(NewJobPropertyPanelModel.JOB_TYPE_EXECUTABLE)){

			show("EXECUTABLE_CHOICE");

		} else if (newPropertyValue.equals(NewJobPropertyPanelModel.JOB_TYPE_STORED_PROCEDURE)){

		    show("STORED_PROCEDURE_CHOICE");

		} else if (newPropertyValue.equals(NewJobPropertyPanelModel.JOB_TYPE_NAMED_PROGRAM)) {

			show("NAMED_PROGRAM_CHOICE");

		} else if (newPropertyValue.equals(NewJobPropertyPanelModel.JOB_TYPE_CHAIN) ||
	               newPropertyValue.equals(NewJobPropertyPanelModel.JOB_TYPE_PLSQL_BLOCK)) {

			show("CHAIN_PLSQL_CHOICE");
		
		}
		// Load table selection with stored procedure data
		if (propertyName.equals("WHAT_JOB_TYPE_PANEL_STORED_PROCEDURE") && topPanelCtl != null){
			ActionControl programArgumentsPanelsCtl = (ActionControl)topPanelCtl.getChildControls().get(1);

			TextBoxActionControl spCtl =
				(TextBoxActionControl)programArgumentsPanelsCtl.getChildControls().get(0);
			// Setting the name to true so we can change the latter to false.
			spCtl.enableUI(true);
			spCtl.set(newPropertyValue);
			spCtl.enableUI(false);
			String schema_name = null;
			String object_name = null;
			// A name with a schema part splits into two entries, schema first. A bare name yields
			// one entry, and the model's schema is used as the owner.
			String qualifiedIdentifier[] = getJobArgumentSplit(newPropertyValue);
			if (qualifiedIdentifier.length == 2){
				schema_name = qualifiedIdentifier[0];
				object_name = qualifiedIdentifier[1];
			} else {
				schema_name = model.getSchema();
				object_name = qualifiedIdentifier[0];

			}
			// The query runs only if the connection lock is granted. Otherwise it is skipped, and
			// the rows below are rebuilt from whatever job_arguments already holds.
			if(Connections.getInstance().lock(conn)) {
				ResultSetWrapper rsw = null;
				ResultSetWrapper rsw1 = null;
				List<String> optnames = new ArrayList<String>();

				try {							
					// The same map goes to the query generator and serves as the bind values for
					// executeOracleQuery.
					Map values = new Hashtable();
					String package_name = null;
					// A dot left in the object part splits it into package and procedure, e.g.
					// "PKG.PROC" becomes package PKG and procedure PROC. A leading dot (dotPos 0)
					// is not treated as a separator.
					int dotPos = object_name.indexOf('.');
					if (dotPos > 0) {
						package_name = object_name.substring(0, dotPos);
						object_name = object_name.substring(dotPos + 1);
					}
					values.put("schemaName", schema_name);
					values.put("procName", object_name);
					if (!(package_name==null)){
						values.put("packageName", package_name);
					}
					DBUtil dbUtil = DBUtil.getInstance(conn);
					dbUtil.setRaiseError(true);			
					testNull(conn);
					rsw = dbUtil.executeOracleQuery(getSchedulerGeneratorQuery(conn, "PROGRAM_MODEL_PROCEDURE_ARGUMENTS", values), values);

					if (rsw != null) {
						// optnames is passed through, but the arguments themselves land in
						// job_arguments.
						setProcedureArgumentsFromResultSet(rsw.getResultSet(), optnames);
					}				
				} catch (Exception ex) {
					// Any failure is logged as a warning whose message is the first stack frame,
					// and the table is still rebuilt afterwards.
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, (String)ex.getStackTrace()[0].toString(), ex);
				}  finally {   	
					// The finally block closes the wrappers and always releases the connection
					// lock, even when the query throws.
					if (rsw != null)
						rsw.close();
					if (rsw1 != null)
						rsw1.close();

					Connections.getInstance().unlock(conn);
				}	
				
			}
			TableActionControl programArguments =   
				(TableActionControl)programArgumentsPanelsCtl.getChildControls().get(1);
			List<TableActionControl.Row> rows = new ArrayList<TableActionControl.Row>();
			ListIterator<JobArgument> iterator = job_arguments.listIterator();
			int count=0;
	         String argNewValue = "";
            // In edit mode the i-th argument takes the i-th previous value. For example, with
            // three arguments and two saved values, the third row gets "". In create mode every
            // new value is "".
            while (iterator.hasNext()) {
			   JobArgument job_argument = iterator.next();
			   if (model.getOperation() != NewJobModel.Operation.CREATE_NEW){
	    			// Setting job_arg new_value from previous edit job. 
	    			if (newArgValues != null && newArgValues.length > count ){
	    				argNewValue = newArgValues[count];
	    			} else {
	    				argNewValue = "";
	    			}
	    		} else {
	    			argNewValue = "";
	    		}

				rows.add(new StoredProcedureJobArgumentRow(job_argument.getArgumentName(),
		   				job_argument.getArgumentType(),
		   				argNewValue));
				count++;
		    }
			// check the table _rows.
			System.out.println("rows.list="+rows.size());
			programArguments.setRows(rows);
		}
		
		// Named program branch: child 0 is the program panel. The program's owner and name are
		// bound as OWNER and PROGRAM_NAME, and the generator is called without parameters.
		if (propertyName.equals("WHAT_JOB_TYPE_PANEL_NAMED_PROGRAM") && topPanelCtl != null){
			ActionControl programArgumentsPanelsCtl = (ActionControl)topPanelCtl.getChildControls().get(0);

			TextBoxActionControl spCtl =
				(TextBoxActionControl)programArgumentsPanelsCtl.getChildControls().get(0);
			// Setting the name to true so we can change the latter to false.
			spCtl.enableUI(true);
			spCtl.set(newPropertyValue);
			spCtl.enableUI(false);
			String schema_name = null;
			String object_name = null;
			String qualifiedIdentifier[] = getJobArgumentSplit(newPropertyValue);
			if (qualifiedIdentifier.length == 2){
				schema_name = qualifiedIdentifier[0];
				object_name = qualifiedIdentifier[1];
			} else {
				schema_name = model.getSchema();
				object_name = qualifiedIdentifier[0];

			}
			List<String> optnames_values = new ArrayList<String>();		
			testNull(conn);
				if(Connections.getInstance().lock(conn)) {
					ResultSetWrapper rsw = null;
					ResultSetWrapper rsw1 = null;
	
					try {							
						Map values = new Hashtable();
						values.put("OWNER", schema_name);
						values.put("PROGRAM_NAME", object_name);					
						DBUtil dbUtil = DBUtil.getInstance(conn);
						dbUtil.setRaiseError(true);			
						// Results go to setProgramArgumentsFromResultSet, which can also throw
						// NumberFormatException; the catch below covers that.
						rsw = dbUtil.executeOracleQuery(getSchedulerGeneratorQuery(conn, "PROGRAM_MODEL_PROGRAM_ARGUMENTS"), values);
	
						if (rsw != null) {
							setProgramArgumentsFromResultSet(rsw.getResultSet());
						}				
					} catch (Exception ex) {
						Logger.getLogger(this.getClass().getName()).log(Level.WARNING, (String)ex.getStackTrace()[0].toString(), ex);
					}  finally {   	
						if (rsw != null)
							rsw.close();
						if (rsw1 != null)
							rsw1.close();
	
						Connections.getInstance().unlock(conn);
					}	
					
			}
			TableActionControl programArguments =   
				(TableActionControl)programArgumentsPanelsCtl.getChildControls().get(1);
			List<TableActionControl.Row> rows = new ArrayList<TableActionControl.Row>();
			ListIterator<JobArgument> iterator = job_arguments.listIterator();
			int count=0;
	        String argNewValue = "";
            
		    while (iterator.hasNext()) {
			   JobArgument job_argument = iterator.next();

			   Integer position = job_argument.getArgumentPosition();
		   	   String name = job_argument.getArgumentName();
		   	   String type = job_argument.getArgumentType();
		   	   String default_value = job_argument.getArgumentDefaultValue();
		   	   String metadata_attribute = job_argument.getArgumentMetadataAttribute();
		   	   if (model.getOperation() != NewJobModel.Operation.CREATE_NEW){
		    			// Setting job_arg new_value from previous edit job. 
		    			if (newArgValues != null && newArgValues.length > count ){
		    				argNewValue = newArgValues[count];
		    			} else {
		    				argNewValue = "";
		    			}
		    		} else {
		    			argNewValue = "";
		    		}
		   	   // Besides the new value, each row carries the type, the metadata attribute and the
		   	   // default, so the row can show either the default or a META_ATTRIBUTE-prefixed
		   	   // attribute.
		   	   rows.add(new NamedProgramJobArgumentRow(name,
		   												type,
		   												metadata_attribute,
		   												default_value,
		   												argNewValue));
		   		count++;
		    }

			programArguments.setRows(rows);
		}
		
		// Executable branch: the name box shows the event value, but the query is bound to the
		// model's job object name, not to that value.
		if (propertyName.equals("WHAT_JOB_TYPE_PANEL_EXECUTABLE") && topPanelCtl != null){
			
			nameExecCtl.enableUI(true);
			nameExecCtl.set(newPropertyValue);
			nameExecCtl.enableUI(false);
			if(Connections.getInstance().lock(conn)) {
				ResultSetWrapper rsw = null;
				try {
					Map values = new Hashtable();
					System.out.println("jobName (OBJECT_NAME) =" + model.getDBObjectName());
					values.put("OBJECT_NAME", model.getDBObjectName());		
					DBUtil dbUtil = DBUtil.getInstance(conn);
					dbUtil.setRaiseError(true);
					testNull(conn);
					// getQuery comes from the superclass and looks up the job argument query by
					// the name "getJobArgsData".
					String query = getQuery(conn, "getJobArgsData");
					System.out.println("query = " + query);
					rsw = dbUtil.executeOracleQuery(query, values);
					if (rsw != null) {
										
						setExecutableArgumentsFromResultSet(rsw.getResultSet());
					}				
				} catch (Exception ex) {
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, (String)ex.getStackTrace()[0].toString(), ex);
				}  finally {   	
					if (rsw != null)
						rsw.close();
					Connections.getInstance().unlock(conn);
				}		
			}
			List<TableActionControl.Row> execRows = new ArrayList<TableActionControl.Row>();
			String argNewValue = "";
			ListIterator<JobArgument> iterator = job_arguments.listIterator();
		    while (iterator.hasNext()) {
				
			   JobArgument job_argument = iterator.next();
			   // Unlike the other two branches, edit mode takes each row's value from the VALUE
			   // column stored on the JobArgument, not from newArgValues by index.
			   if (model.getOperation() != NewJobModel.Operation.CREATE_NEW){

					if (job_argument != null){
						argNewValue = job_argument.getArgumentNewValue();
					} else {
						argNewValue ="";
					}
	    		} else {
	    			argNewValue = "";
	    		}
							
			   execRows.add(new ExecJobArgumentRow(argNewValue));
		    }
			
			// Replaces all executable rows at once; a job with no stored arguments leaves the
			// table empty.
			tableExecCtl.setRows(execRows);

		}
		
	}
	
	private void testNull(Connection connection) {
	}
	
	/**
	 * Name split for schema and procedure/function name.
	 * @param name
	 * @return
	 */
	private String[] getJobArgumentSplit(String name) {
	    QualifiedIdentifier ident = new QualifiedIdentifier(name);
	    String schema = ident.getUserNameId().getId(false);
	    String prog = ident.getObjectNameId().getId(false);
	    String[] frag = new String[schema == null ? 1 : 2];
	    int index = 0;
	    if (schema != null) {
	        frag[index++] = schema;
	    }
	    frag[index] = prog;
	    return frag;
	}
				
	/**
	 * Row of the stored procedure table: name, type and new value. Only the new value (column 2)
	 * can be edited.
	 */
	private class StoredProcedureJobArgumentRow implements TableActionControl.Row {
		private String _cols[];
		
		StoredProcedureJobArgumentRow(String argument_name,
									  String argument_type,
									  String argument_new_value) {
			_cols = new String[3]; 
			_cols[0] = argument_name;
			_cols[1] = argument_type;
			_cols[2] = argument_new_value;	
		}

		String[] getCols() {
			return _cols;
		}

		@Override
		public String getValue(int column_index) {
			return _cols[column_index];
		}

		@Override
		public boolean isValueEditable(int column_index) {
			if (column_index == 0 || column_index == 1){
				return false;
			} else {
				return true;
			}
		}

		@Override
		public void setValue(int column_index, String value) {
			_cols[column_index] = value;
		}
		
	}

	/**
	 * Row of the named program table. Column 2 shows the default value unless a non-blank metadata
	 * attribute exists, in which case it shows the prefixed attribute.
	 */
	private class NamedProgramJobArgumentRow implements TableActionControl.Row {
		private String _cols[];
		
		NamedProgramJobArgumentRow(String argument_name,
								   String argument_type,
								   String metadata_attribute,
								   String default_value,
								   String argument_new_value) {
			_cols = new String[4]; 
			_cols[0] = argument_name;
			_cols[1] = argument_type;
			String column2_value = default_value;
			if (metadata_attribute != null && metadata_attribute.trim().length() > 0){
				column2_value = METADATA_ATTRIBUTE_PREFIX + metadata_attribute;
			}
			_cols[2] = column2_value;
			_cols[3] = argument_new_value;	
		}

		String[] getCols() {
			return _cols;
		}

		@Override
		public String getValue(int column_index) {
			return _cols[column_index];
		}

		/**
		 * With a non-blank type only column 3, the new value, is editable. With a blank type
		 * columns 0 to 3 are locked, so no column of this four-column row can be edited.
		 */
		@Override
		public boolean isValueEditable(int column_index) {		
			if (_cols != null){
				if (! (_cols[1] == null || _cols[1].trim().length() == 0)){
					if (column_index == 0 || column_index == 1 || column_index == 2){
						return false;
					} else {
						return true;
					}
				} else {
					if (column_index == 0 || column_index == 1 || column_index == 2 || column_index == 3){
						return false;
					} else {
						return true;
					}
				}
			} else {
				return true;
			}
		}

		@Override
		public void setValue(int column_index, String value) {
			_cols[column_index] = value;
		}
		
	}
	
	/**
	 * Single-cell row for executable arguments; its only column is always editable.
	 */
	private class ExecJobArgumentRow implements TableActionControl.Row {
		private String _cols[];
		
		ExecJobArgumentRow(String argument_new_value) {
			_cols = new String[1]; 
			_cols[0] = argument_new_value;	
		}

		String[] getCols() {
			return _cols;
		}

		@Override
		public String getValue(int column_index) {
			return _cols[column_index];
		}

		@Override
		public boolean isValueEditable(int column_index) {
			  return true;	
		}

		@Override
		public void setValue(int column_index, String value) {
			_cols[column_index] = value;
		}
		
	}

	/**
	 * Each new row starts with the four-character text "null", not a Java null. rowCount starts at
	 * 1 and goes up once per created row.
	 */
	private class ExecJobArgumentRowFactory implements TableActionControl.RowFactory {
		
		
		int rowCount=1;
		
		public ExecJobArgumentRowFactory() {
			
		}
		
        
		public TableActionControl.Row createRow(int columnCount, TableActionControl.Row defaultRow) {
			TableActionControl.Row row = null;
			ExecJobArgumentRow jobArgumentRow = null;
		    jobArgumentRow = new ExecJobArgumentRow("null");
			rowCount++;
			row = jobArgumentRow;
			return row;
		}
	}
	
	public void setNumberOfJobArguments(Integer number_of_job_arguments) {
		
	}
	
	public Integer getNumberOfJobArguments() {
		return null;
	}
	
	/**
	 * Passes position 0, and 0 is never greater than the list size, so the blank argument is
	 * inserted at the front of job_arguments.
	 */
	public void createEmptyJobArgument() {
		createJobArgument("", 0, "", "", "");
	}
	
	private void clearJobArgumentList(){
		job_arguments.clear();
	}
	
	/**
	 * Clears job_arguments and adds one argument per row. POSITION is read as an int, so a NULL or
	 * unreadable value becomes 0. A null result set leaves the list empty.
	 */
	public void setProcedureArgumentsFromResultSet(ResultSet rs, List<String> values) throws SQLException {
		
		// clear the list for procedures/function arguments.
		clearJobArgumentList();
		if (rs != null) {
			while(rs.next()) {	
			
				createJobArgument(getStringFromRS(rs, "ARGUMENT_NAME"), 
								 getIntFromRS(rs, "POSITION"), 
								 getStringFromRS(rs, "DATA_TYPE"),
				                 getStringFromRS(rs, "DEFAULT_VALUE"),
				                 getStringFromRS(rs, "IN_OUT")
				                 						);
			}	
			
			setNumberOfJobArguments(new Integer(job_arguments.size()));
		}	
		
	}
	
	/**
	 * Collects the VALUE column of every row in order; a null result set gives an empty list.
	 */
	public List<String> getValuesFromResultSet(ResultSet rs) throws SQLException {
		List<String> values_list = new ArrayList<String>();
		if (rs != null) {
			while(rs.next()) {	
			
				values_list.add(getStringFromRS(rs, "VALUE"));
			}		
		}	
		return values_list;
		
	}
	
	/**
	 * ARGUMENT_POSITION is read as text and parsed. A NULL or non-numeric position throws out of
	 * Integer.valueOf and ends the loop with the arguments read so far.
	 */
	public void setProgramArgumentsFromResultSet(ResultSet rs) throws SQLException {
		
		// clear the list for named program arguments
		clearJobArgumentList();
		if (rs != null) {
			while(rs.next()) {	
							
				createNamedProgramJobArgument(getStringFromRS(rs, "ARGUMENT_NAME"), 
								 				Integer.valueOf(getStringFromRS(rs, "ARGUMENT_POSITION")), 
								 				getStringFromRS(rs, "ARGUMENT_TYPE"),
								 				getStringFromRS(rs, "DEFAULT_VALUE"),
								 				getStringFromRS(rs, "OUT_ARGUMENT"),
								 				getStringFromRS(rs, "METADATA_ATTRIBUTE"));
			}	
			
			setNumberOfJobArguments(new Integer(job_arguments.size()));
		}	
		
	}
	
	/**
	 * Executable rows keep their stored VALUE as the new value; the default, metadata and in/out
	 * fields are blanked.
	 */
	public void setExecutableArgumentsFromResultSet(ResultSet rs) throws SQLException {
		
		// clear the list for executable arguments
		clearJobArgumentList();
		if (rs != null) {
			while(rs.next()) {	

				createExecutableJobArgument(getStringFromRS(rs, "ARGUMENT_NAME"), 
		 				Integer.valueOf(getStringFromRS(rs, "ARGUMENT_POSITION")), 
		 				getStringFromRS(rs, "ARGUMENT_TYPE"),
		 				getStringFromRS(rs, "VALUE"));
							
			}	
			
			setNumberOfJobArguments(new Integer(job_arguments.size()));
		}	
		
	}
	
	/**
	 * Builds an argument and places it by position: if the position exceeds the list size it is
	 * appended, otherwise it is inserted at that index. Positions 1, 2, 3 in order are all
	 * appended. Position 2 followed by 1 gives the order 2, 1, since 1 is not greater than size 1.
	 * A negative position would make add throw IndexOutOfBoundsException.
	 */
	private JobArgument createJobArgument(String name, int position, String type, String default_value, String in_out ){
		JobArgument jobArgument = new JobArgument();
		jobArgument.setPosition(new Integer(position));
		jobArgument.setArgumentName(name);
		jobArgument.setArgumentType(type);
		jobArgument.setArgumentDefaultValue(default_value);
		jobArgument.setArgumentInOut(in_out);  

		// Add to the job_arguments list
		if (position > job_arguments.size()) {
			job_arguments.add(jobArgument);
		} else {
			job_arguments.add(position, jobArgument);
		}
		
		return jobArgument;
	}
	
	/**
	 * Like createJobArgument but also records the metadata attribute, and places the argument with
	 * the same rule through addJobArgumentList.
	 */
	private void createNamedProgramJobArgument(String name, int position, String type, String default_value, String in_out, String metadata_attribute ){
		JobArgument jobArgument = new JobArgument();
		jobArgument.setPosition(new Integer(position));
		jobArgument.setArgumentName(name);
		jobArgument.setArgumentType(type);
		jobArgument.setArgumentDefaultValue(default_value);
		jobArgument.setArgumentMetadataAttribute(metadata_attribute);
		jobArgument.setArgumentInOut(in_out);  

		addJobArgumentList(jobArgument, position);
	}
	
	/**
	 * Appends when the position is beyond the list size, otherwise inserts at that index, so an
	 * index never exceeds the size.
	 */
	private void addJobArgumentList(JobArgument jobArgument, int position){
		if (position > job_arguments.size()) {
			job_arguments.add(jobArgument);
		} else {
			job_arguments.add(position, jobArgument);
		}
	}
	
	private void createExecutableJobArgument(String name, int position, String type, String new_value ){
		JobArgument jobArgument = new JobArgument();
		jobArgument.setPosition(new Integer(position));
		jobArgument.setArgumentName(name);
		jobArgument.setArgumentType(type);
		jobArgument.setArgumentDefaultValue("");
		jobArgument.setArgumentMetadataAttribute("");
		jobArgument.setArgumentNewValue(new_value);
		jobArgument.setArgumentInOut("");  

		addJobArgumentList(jobArgument, position);
	}
	
	/**
	 * Mutable holder for one argument. Fields are filled either by a constructor or by the setters
	 * that the create* methods call.
	 */
	public class JobArgument {
		Integer serialIndex = new Integer(0);			
		String argument_name = null;
		// sequence
		Integer argument_position = null;
		String argument_type = null;
		String argument_default_value = null;
		String argument_new_value = null;
		String argument_in_out = null;
		String argument_metadata_attribute = null;

		/** 
		 * Default Constructor class.
		 */
		public JobArgument() {
		}
		
		/**
		 * Parameters used to create the Job Arguments.
		 * @param argument_position
		 * @param argument_new_value
		 * @param argument_name
		 * @param argument_type
		 * @param argument_default_value
		 * @param argument_in_out
		 */
		public JobArgument(Integer argument_position, String argument_new_value,
							String argument_name, String argument_type,
							String argument_default_value, String argument_in_out) {
			this.argument_position = argument_position;
			this.argument_new_value = argument_new_value;
			this.argument_name = argument_name;
			this.argument_type = argument_type;
			this.argument_default_value = argument_default_value;
			this.argument_in_out = argument_in_out;
		}
		/**
		 * Parameters used to create the Job Arguments.
		 * @param argument_position
		 * @param argument_new_value
		 * @param argument_name
		 * @param argument_type
		 * @param argument_default_value
		 * @param argument_in_out
		 * @param metadata_attribute
		 */
		public JobArgument(Integer argument_position, String argument_new_value,
							String argument_name, String argument_type,
							String argument_default_value, String argument_in_out, String metadata_attribute) {
			this.argument_position = argument_position;
			this.argument_new_value = argument_new_value;
			this.argument_name = argument_name;
			this.argument_type = argument_type;
			this.argument_default_value = argument_default_value;
			this.argument_in_out = argument_in_out;
			this.argument_metadata_attribute = metadata_attribute;
		}
		
		public void setPosition(Integer value) {
			this.argument_position = value;
		}
		
		public Integer getArgumentPosition() {
			return this.argument_position;
		}
		
		public void setArgumentNewValue(String value) {
			this.argument_new_value = value;
		}
		
		public String getArgumentNewValue() {			
			return this.argument_new_value;
		}
		
		public void setArgumentName(String value) {
			this.argument_name = value;
		}
		
		public String getArgumentName() {			
			return this.argument_name;
		}
		
		public void setArgumentType(String value) {
			this.argument_type = value;
		}
		
		public String getArgumentType() {			
			return this.argument_type;
		}
		
		public void setArgumentDefaultValue(String value) {
			this.argument_default_value = value;
		}
		
		public String getArgumentDefaultValue() {			
			return this.argument_default_value;
		}
		
		public void setArgumentInOut(String value) {
			this.argument_in_out = value;
		}
		
		public String getArgumentInOut() {			
			return this.argument_in_out;
		}	
		
		public void setArgumentMetadataAttribute(String value) {
			this.argument_metadata_attribute = value;
		}
		
		public String getArgumentMetadataAttribute() {			
			return this.argument_metadata_attribute;
		}	

		/**
		 * Conversion for printing
		 * @return
		 */
		@Override
		public String toString(){
			// Leaves out in/out and the metadata attribute.
			return "Position=" + this.getArgumentPosition()
						  + ", name=" + this.getArgumentName()
						  + ", type="+ this.getArgumentType() 
						  + ", Default_Value="+ this.getArgumentDefaultValue()
						  + ", value="+ this.getArgumentNewValue();
		}
		
		/**
		 * For debugging
		 */
		public void print(){
			return;
		}
	}	

	/**
	 * Any Throwable, such as a missing column, is printed and turned into null, so one bad column
	 * does not stop the row loop.
	 */
	private String getStringFromRS(ResultSet rs, String key) {
		String value = null;
		try {
			value = rs.getString(key);
			
		} catch(Throwable e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Returns 0 both on error and for SQL NULL, since JDBC getInt maps NULL to 0.
	 */
	private int getIntFromRS(ResultSet rs, String key) {
		int value = 0;
		try {
			value = rs.getInt(key);
			
		} catch(Throwable e) {
		}
		return value;
	}
	/**
	 * Errors are swallowed and give 0.
	 */
	private long getLongFromRS(ResultSet rs, String key) {
		long value = 0;
		try {
			value = rs.getLong(key);
			
		} catch(Throwable e) {
		}
		return value;
	}
	/**
	 * Errors are swallowed and give false.
	 */
	private boolean getBooleanFromRS(ResultSet rs, String key) {
		boolean value = false;
		try {
			value = rs.getBoolean(key);			
		} catch(Throwable e) {
		}
		return value;
	}
	
	/**
	 * Asks the scheduler code generator for the named query text for this database's version,
	 * given as a canonical string. The overload below also passes parameters the generator can
	 * use.
	 */
	protected String getSchedulerGeneratorQuery(Connection connection, String queryName) {
		String dbBaseVersion = DBUtil.getDbVersion(connection).toCanonicalString();
		return DBMSSchedulerCodeGenerator.getInstance().generate(dbBaseVersion, queryName, null);
	}
	protected String getSchedulerGeneratorQuery(Connection connection, String queryName, Map queryParams){
	    String dbBaseVersion = DBUtil.getDbVersion(connection).toCanonicalString();
		return DBMSSchedulerCodeGenerator.getInstance().generate(dbBaseVersion, queryName, queryParams);
	}
	
	/**
	 * Each of the three document callbacks replaces the executable name text with the full text of
	 * the changed document. Reading the range 0 to length should not raise BadLocationException,
	 * and the exception is ignored.
	 */
	@Override
	public void insertUpdate(DocumentEvent event) {
		try {
		((JTextComponent)nameExecCtl.getUI()).setText(event.getDocument().getText(0, event.getDocument().getLength()));
		} catch (BadLocationException e) {
			// ignore
		}
	}

	@Override
	public void removeUpdate(DocumentEvent event) {
		try {
			((JTextComponent)nameExecCtl.getUI()).setText(event.getDocument().getText(0, event.getDocument().getLength()));
			} catch (BadLocationException e) {
				// ignore
			}
		
	}

	@Override
	public void changedUpdate(DocumentEvent event) {
		try {
			((JTextComponent)nameExecCtl.getUI()).setText(event.getDocument().getText(0, event.getDocument().getLength()));
			} catch (BadLocationException e) {
				// ignore
			}
		
	}
	/**
	 * Only delegates to the superclass; the controls are built in createControls, not here.
	 */
	@Override
	public void initialize(Connection connection) {
		super.initialize(connection);

	}

}
