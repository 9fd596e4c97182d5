/*
 * Shows the named program or stored procedure picked for a new scheduler job, with a table of its
 * arguments whose Value cells the user fills in. refresh and serviceProperty read the model's job
 * type and name, then call fetchArguments, which builds a query with DBMSSchedulerCodeGenerator
 * and queues a NewJobProgramArgumentDBTask on RaptorTaskManager. The task runs apart from this
 * call, and its results come back later as property-change events. serviceProperty handles them:
 * "job_argument_list_cleared" empties the table and "job_argument_list_retrived" appends one row
 * per model argument. Edits to the Value column go back through the table-model listener to
 * controller.updateJobArgumentAt, keyed by row index.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.beans.PropertyChangeEvent;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.panels.PanelType;

public class NewJobProgramArgumentPanel extends NewJobParentPanel implements
		LayoutControl {

	private static final boolean DEBUG = false;

	Integer previousStateSpinnerValue = new Integer(0);
    /**
     * Passed to every NewJobProgramArgumentDBTask built in fetchArguments.
     */
    String connectionName = null;
    /**
     * Given to DBMSSchedulerCodeGenerator.generate to pick the query text for both argument
     * queries.
     */
    String version = null;
	/**
	 * Counts rows added by addExecButtonActionPerformed and is lowered by
	 * deleteExecButtonActionPerformed; new rows take its value after the increment, so three adds
	 * number the rows 1, 2 and 3.
	 */
	int serialNumberExecTable = 0;

	/**
	 * Creates the panel without a model; only the components are built.
	 */
	public NewJobProgramArgumentPanel(String connectionName, String version) {

		this.connectionName = connectionName;
         this.version = version;
		initComponents();

	}

	/**
	 * refresh runs after initComponents because it writes to programTextField and, through
	 * fetchArguments, relies on the model being set.
	 */
	public NewJobProgramArgumentPanel(PanelType typeId,
			NewJobPropertyPanelModel model,
			NewJobPropertyPanelController controller, String connectionName, String version) {

		super(typeId, model, controller);
		this.connectionName = connectionName;
        this.version = version;
		initComponents();
		refresh();

	}

	/**
	 * Builds the Name field, the Arguments label and the argument table in a GridBagLayout;
	 * argsPositionTable is the only table given a model and listener here.
	 */
	private void initComponents() {

		topPanel = new javax.swing.JPanel();

		nameLabel = new JLabel();
		programTextField = new JTextField();
		deleteExecButton = new javax.swing.JButton();
		addExecButton = new javax.swing.JButton();
		argumentsLabel = new javax.swing.JLabel();

		jobArgPositionPanel = new JPanel();
		argsPositionScrollPane = new JScrollPane();
		argsPositionTable = new JTable();

		nameLabel.setText("Name");

		programTextField.setName("programTextField");

		argumentsLabel.setText("Arguments");

		jobArgPositionPanel.add(argsPositionScrollPane);

		// Every change to the model, including rows added or removed by serviceProperty, goes to
		// jobArgsPositionTableModelTableChanged, which filters out everything except Value-cell
		// edits.
		final JobArgumentPositionTableModel jobArgsPositionTableModel = new JobArgumentPositionTableModel();
		jobArgsPositionTableModel
				.addTableModelListener(new TableModelListener() {
					@Override
					public void tableChanged(TableModelEvent e) {
						jobArgsPositionTableModelTableChanged(e);
					}
				});

		argsPositionTable.setModel(jobArgsPositionTableModel);
		// Text typed in a cell is committed when focus leaves the table, so the edit fires a model
		// event and reaches the controller even without pressing Enter.
		argsPositionTable
				.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		argsPositionTable.setName("argsPositionTable");
		argsPositionScrollPane.setViewportView(argsPositionTable);

		deleteExecButton.setName("deleteExecButton");

		addExecButton.setName("addExecButton");

		topPanel.setLayout(new java.awt.GridBagLayout());
		topPanel.add(nameLabel, GBC.gbc(0, 0, 1, 1,
				GBC.Inset.FIRST_LINE_START_COMP));
		topPanel.add(programTextField,
				GBC.gbc(1, 0, 1, 1,
                        GBC.Inset.FIRST_LINE_LABEL2CONTROL_COMP, GBC.Fill.X));
		topPanel.add(argumentsLabel, GBC.gbc(0, 1, 1, 1,
				GBC.Inset.LINE_START_COMP));
		// Spans both grid columns and fills and springs on both axes so the table grows with the
		// dialog; a Swing component has one parent, so this add moves the scroll pane out of
		// jobArgPositionPanel.
		topPanel.add(argsPositionScrollPane,
				GBC.gbc(0, 2, 2, 1, 
						GBC.Inset.LINE_START_COMP,
						GBC.Fill.XY, GBC.Spring.XY));

		setLayout(new java.awt.GridBagLayout());
		add(topPanel, GBC.DIALOG_MAIN_PANEL);
	}

	/**
	 * Holds the model's monitor while reading it and sets refreshing for the duration; the finally
	 * block clears the flag even when reading or fetching throws. For the named-program and
	 * stored-procedure types the name is written and the field left disabled, so it shows but
	 * cannot be edited, and an argument fetch is queued; other types only disable the field, and a
	 * null type changes nothing.
	 */
	@Override
	public void refresh() {
		System.out.println("NewJobProgramArgument.refresh() Enter ..");
		// Only the constructor without a model reaches this branch.
		if (model == null) {
			programTextField.setText("");
		} else {
			synchronized (model) {
				refreshing = true;
				try {
					if (model.getJobTypeSelection() != null) {
						if (model.getJobTypeSelection().equals(
								NewJobPropertyPanelModel.JOB_TYPE_NAMED_PROGRAM)) {
							programTextField.setEnabled(true);
							programTextField.setText(model.getNamedProgram());
							programTextField.setEnabled(false);
							fetchArguments();
						} else if (model.getJobTypeSelection().equals(
								NewJobPropertyPanelModel.JOB_TYPE_STORED_PROCEDURE)) {
							programTextField.setEnabled(true);
							programTextField.setText(model.getStoredProcedure());
							programTextField.setEnabled(false);
							fetchArguments();
						} else {
							programTextField.setEnabled(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					refreshing = false;
				}
			}
		}
		System.out.println("NewJobProgramArgument.refresh() Exit ..");
	}

	/**
	 * Names on ignoreNotificationList and events whose old and new values are both null are
	 * dropped first. Each name is tested by its own if, not else-if, so the checks are
	 * independent. Any Throwable is logged at SEVERE under the NewJobPropertyPanel logger name
	 * instead of reaching the event source.
	 */
	@Override
	protected void serviceProperty(PropertyChangeEvent evt) {
		try {
			System.out
					.println("NewJobProgramArgumentPanel.serviceProperty(Enter):evt.getPropertyName()="
							+ evt.getPropertyName());
			if (ignoreNotificationList.contains(evt.getPropertyName())) {
				return;
			}
			if ((evt.getOldValue() == null) && (evt.getNewValue() == null)) {
				return;
			}
			// Both program events re-read the name from the model rather than the event, then
			// queue a new fetch, whose results arrive as the list events below.
			if (evt.getPropertyName().equals("setNamedProgramEvent")) {
				programTextField.setText(model.getNamedProgram());
				programTextField.setEnabled(false);
				fetchArguments();
			}
			if (evt.getPropertyName().equals("setStoredProcedureEvent")) {
				programTextField.setText(model.getStoredProcedure());
				programTextField.setEnabled(false);
				fetchArguments();
			}
			if (evt.getPropertyName().equals("set_job_arguments_executable")) {
				nameExecTextField.setText(model.getNamedProgram());
				nameExecTextField.setEnabled(false);
			}
			if (evt.getPropertyName().equals("job_argument_list_cleared")) {

				// Removes row 0 until the table is empty; each removal fires a delete event with
				// column -1, which the listener ignores.
				while (((DefaultTableModel) argsPositionTable.getModel())
						.getRowCount() > 0) {
					((DefaultTableModel) argsPositionTable.getModel())
							.removeRow(0);
				}
			}
			// Rows are appended to whatever the table holds; only the cleared event empties it.
			// Nulls in name, type and default become "", and the Value cell starts blank. For
			// example, an argument at position 2 named P_ID of type NUMBER with no default becomes
			// the row {2, "P_ID", "NUMBER", "", ""}.
			if (evt.getPropertyName().equals("job_argument_list_retrived")) {
				int argCount = 0;
				List<NewJobPropertyPanelModel.JobArgument> jobArgs = model.getJobArguments();
				
				System.out.println("JOB_ARGUMENT_LIST_RETRIVED.jobArgs.size()="
						+ jobArgs.size());
				for (NewJobPropertyPanelModel.JobArgument ja : jobArgs) {
					argCount++;
					Integer pos = ja.getArgumentPosition();
					String type = ja.getArgumentType();
					String name = ja.getArgumentName();
					String defaultVal = ja.getArgumentDefaultValue();
					String inOut = ja.getArgumentInOut();
					
					System.out.println("pos=" + pos.intValue());
					if (type != null) {
						System.out.println("type=" + type);
					} else {
						System.out.println("type=null");
						type = "";
					}
					if (name != null) {
						System.out.println("name=" + name);
					} else {
						System.out.println("name=null");
						name = "";
					}
					if (defaultVal != null) {
						System.out.println("defaultValue=" + defaultVal);
					} else {
						System.out.println("defaultValue=null");
						defaultVal = "";
					}
					if (inOut != null) {
						System.out.println("inOut=" + inOut);
					} else {
						System.out.println("inOut=null");
						inOut = "";
					}

					Object newRow[] = { pos, name, type, defaultVal, "" };
					((DefaultTableModel) argsPositionTable.getModel())
							.addRow(newRow);

				}

			}
		} catch (Throwable ex) {
			Logger.getLogger(NewJobPropertyPanel.class.getName()).log(
					Level.SEVERE, ex.getLocalizedMessage(), ex);
		}
		System.out
				.println("NewJobProgramArgumentPanel.serviceProperty(Exit):evt.getPropertyName()="
						+ evt.getPropertyName());
	}

	/**
	 * Forwards any cell edit in argsNameTable, whatever the column, as a row index and string.
	 */
	private void jobArgsNameTableModelTableChanged(TableModelEvent evt) {

		int col = evt.getColumn();
		int row = evt.getFirstRow();
		System.out.println("jobArgsNameTableModelTableChanged.Table Column changed = "
				+ col);
		System.out.println("jobArgsNameTableModelTableChanged.Table Row changed = "
				+ row);
		if ((col > -1) && (row > -1)) {
			String cellVal = (String) (((DefaultTableModel) argsNameTable
					.getModel()).getValueAt(row, col));
			System.out.println("Table Column changed@(row=" + row + "col=" + col
					+ ") = " + cellVal);
			controller.updateJobArgumentAt(row, cellVal);
		}

	}

	private void jobArgsPositionTableModelTableChanged(TableModelEvent evt) {

		int col = evt.getColumn();
		int row = evt.getFirstRow();

		System.out
				.println("jobArgsPositionTableModelTableChanged.Table Column changed = "
						+ col);
		System.out.println("jobArgsPositionTableModelTableChanged.Table Row changed = "
				+ row);
		// A column of -1 or a negative row marks a structural change, such as a row being added or
		// removed rather than a cell edited, so the controller is not updated. Only edits to the
		// Value column are sent to the controller.
		if ((col > -1) && (row > -1)
				&& (col == ((DefaultTableModel) argsPositionTable.getModel())
						.findColumn("Value"))) {
			// The column comes from findColumn("Value"), which is 4 for the five headers. Typing
			// "abc" into row 1, column 4 sends updateJobArgumentAt(1, "abc"), and edits in column
			// 1 (Name) are dropped. The row index is passed as-is, with no mapping to the model's
			// list.
			String cellVal = (String) (((DefaultTableModel) argsPositionTable
					.getModel()).getValueAt(row, col));
			System.out.println("Table Column changed@(row=" + row + "col=" + col
					+ ") = " + cellVal);
			controller.updateJobArgumentAt(row, cellVal);
		}

	}

	/**
	 * Queues one background query for the current job type and returns at once; results reach this
	 * panel only through the model's later property events.
	 */
	private void fetchArguments() {

		String jobType = model.getJobTypeSelection();
		if (jobType.equals(NewJobPropertyPanelModel.JOB_TYPE_NAMED_PROGRAM)) {
			System.out
					.println("model.getNamedProgram()=" + model.getNamedProgram());
			String namedProgram = model.getNamedProgram();
			if (namedProgram == null) {
				return;
			}
			System.out.println("schema_namedProgram=" + namedProgram);

			// Removes every occurrence of the schema name plus a dot, so "HR.MY_PROG" with schema
			// "HR" becomes "MY_PROG". The program and schema names go to the task separately,
			// since this query is generated with no parameters.
			String onlyNamedProgram = namedProgram.replace(
					model.getSchema() + ".", "").trim();
			System.out.println("onlyNamedProgram=" + onlyNamedProgram);

			System.out.println("model.getSchema()=" + model.getSchema());

			String schemaName = model.getSchema().trim();
			DBMSSchedulerCodeGenerator g = DBMSSchedulerCodeGenerator
					.getInstance();
			String query = g.generate(version,
                    "PROGRAM_MODEL_PROGRAM_ARGUMENTS", null);
			System.out.println("************ query = " + query);

			NewJobProgramArgumentDBTask createTask = new NewJobProgramArgumentDBTask(
					connectionName, onlyNamedProgram, schemaName, model,
					SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"),
					query, NewJobPropertyPanelModel.PROG_ARGS_UPDATE_METHOD);

			RaptorTaskManager.getInstance().addTask(createTask);
		}
		if (jobType.equals(NewJobPropertyPanelModel.JOB_TYPE_STORED_PROCEDURE)) {

			DBMSSchedulerCodeGenerator g = DBMSSchedulerCodeGenerator
					.getInstance();
			// Hashtable refuses null values, so the schema and procedure name must be non-null
			// when put below.
			Map<String, String> params = new Hashtable<String, String>();

			String schemaName = model.getSchema();
			System.out.println("model.getSchema()=" + schemaName);
			String sp = model.getStoredProcedure();
			System.out.println("model.getStoredProcedure()=" + sp);
			// a "package.procedure" name is split into its package and procedure parts
			int dotIx = sp.indexOf('.');
			String packageName = null;
			// Splits only at the first dot, and only when it is past index 0. "PKG.PROC" gives
			// package "PKG" and procedure "PROC"; "PROC" leaves packageName null, so no
			// packageName key is sent to the generator.
			if (dotIx > 0) {
				packageName = sp.substring(0, dotIx);
				sp = sp.substring(dotIx + 1);
			}

			params.put("schemaName", schemaName);
			params.put("procName", sp);
			if (packageName != null) {
				params.put("packageName", packageName);
			}

			String query = g.generate(version,
                    "PROGRAM_MODEL_PROCEDURE_ARGUMENTS", params);
			System.out.println("query***=" + query);

			// Unlike the program branch, no program name is given to the task, and a different
			// update-method constant is used.
			NewJobProgramArgumentDBTask createTask = new NewJobProgramArgumentDBTask(
					connectionName, null, schemaName, model,
					SchedulerArb.getString("JOBCREATEDIALOG_CREATE_TASK"),
					query, NewJobPropertyPanelModel.PROCEDURE_ARGUMENTS_UPDATE_METHOD);

			RaptorTaskManager.getInstance().addTask(createTask);
		}
	}

	/**
	 * Column headers double as identifiers; jobArgsPositionTableModelTableChanged finds the
	 * editable column by the text "Value", so renaming that header stops edits from reaching the
	 * controller.
	 */
	class JobArgumentPositionTableModel extends DefaultTableModel {
		String[] columnHeaders = { "Position", "Name", "Type",
				"Default Value", "Value" };

		public JobArgumentPositionTableModel() {
			setColumnIdentifiers(columnHeaders);

		}

		/**
		 * setColumnIdentifiers resets the column count to the five headers, so the columnCount
		 * argument does not survive; rowCount rows remain, padded to five cells.
		 */
		public JobArgumentPositionTableModel(int rowCount, int columnCount) {
			super(rowCount, columnCount);
			setColumnIdentifiers(columnHeaders);
		}
	}

	/**
	 * Passes 1 to the controller; unlike the by-name handler, it does not change radio buttons or
	 * tabs.
	 */
	private void byPosRadioButtonActionPerformed(
			java.awt.event.ActionEvent evt) {

		System.out.println("jRadioButton1ActionPerformed.enter");
		controller.setJobArgSelectionChoice(1);
		System.out.println("jRadioButton1ActionPerformed.exit");

	}

	/**
	 * Passes 2 to the controller, selects the by-name radio button, clears the by-position one,
	 * and switches the settings tabs to index 1.
	 */
	private void byNameRadioButtonActionPerformed(
			java.awt.event.ActionEvent evt) {
		System.out.println("jRadioButton2ActionPerformed.enter");
		controller.setJobArgSelectionChoice(2);
		byPosRadioButton.setSelected(false);
		byNameRadioButton.setSelected(true);
		jobArgsSettingsTabbedPane1.setSelectedIndex(1);
		System.out.println("jRadioButton2ActionPerformed.exit");
	}

	/**
	 * Forwards any edited cell, whatever the column, with the same row-and-string call as the
	 * other table handlers.
	 */
	private void jobArgsExecPositionTableModelTableChanged(TableModelEvent evt) {

		int col = evt.getColumn();
		int row = evt.getFirstRow();

		System.out
				.println("obArgsExecPositionTableModelTableChanged.Table Column changed = "
						+ col);
		System.out.println("obArgsExecPositionTableModelTableChanged.Table Row changed = "
				+ row);
		if ((col > -1) && (row > -1)) {
			String cellVal = (String) (((DefaultTableModel) argsPositionTable
					.getModel()).getValueAt(row, col));
			System.out.println("Table Column changed@(row=" + row + "col=" + col
					+ ") = " + cellVal);
			controller.updateJobArgumentAt(row, cellVal);
		}

	}

	private void jobArgsExecNameTableModelTableChanged(TableModelEvent evt) {

		int col = evt.getColumn();
		int row = evt.getFirstRow();
		System.out.println("jobArgsExecNameTableModelTableChanged.Table Column changed = "
				+ col);
		System.out.println("jobArgsExecNameTableModelTableChanged.Table Row changed = "
				+ row);
		if ((col > -1) && (row > -1)) {
			String cellVal = (String) (((DefaultTableModel) argsNameTable
					.getModel()).getValueAt(row, col));
			System.out.println("Table Column changed@(row=" + row + "col=" + col
					+ ") = " + cellVal);
			controller.updateJobArgumentAt(row, cellVal);
		}

	}

	/**
	 * The row comes from the table on the selected tab, 0 or 1; any other index leaves row at -1
	 * and nothing is removed. The same index is removed from both exec tables so their rows stay
	 * aligned, and the counter drops by one.
	 */
	private void deleteExecButtonActionPerformed(java.awt.event.ActionEvent evt) {
		int index = jobArgsExecSettingsTabbedPane1.getSelectedIndex();

		int row = -1;
		if (index == 0) {
			row = argsPositionExecTable.getSelectedRow();

		} else if (index == 1) {
			row = argsNameExecTable.getSelectedRow();
		}
		if (row > -1) {
			((DefaultTableModel) argsPositionExecTable.getModel())
					.removeRow(row);

			((DefaultTableModel) argsNameExecTable.getModel()).removeRow(row);
			serialNumberExecTable--;
		}
	}

	/**
	 * Button state is set before the counter rises: the first add, with the counter at 0, disables
	 * the four navigation buttons, and every later add enables them. The new number goes into a
	 * three-cell row added to both exec tables at once; after two adds both hold rows numbered 1
	 * and 2.
	 */
	private void addExecButtonActionPerformed(java.awt.event.ActionEvent evt) {
		if (serialNumberExecTable == 0) {
			firstExecButton.setEnabled(false);
			lastExecButton.setEnabled(false);
			prevExecButton.setEnabled(false);
			nextExecButton.setEnabled(false);
		} else {
			firstExecButton.setEnabled(true);
			lastExecButton.setEnabled(true);
			prevExecButton.setEnabled(true);
			nextExecButton.setEnabled(true);
		}

		serialNumberExecTable++;

		Object rowPos[] = { new Integer(serialNumberExecTable), "",
				"" };

		((DefaultTableModel) argsPositionExecTable.getModel()).addRow(rowPos);

		Object rowName[] = { new Integer(serialNumberExecTable), "",
				"" };

		((DefaultTableModel) argsNameExecTable.getModel()).addRow(rowName);

	}

	/**
	 * Shows the program or procedure name and is left disabled after each update.
	 */
	private javax.swing.JTextField programTextField;
	private JButton fetchArgumentsButton;
	private javax.swing.JTabbedPane JobArgJTabbedPane;
	private javax.swing.JTabbedPane jobArgsSettingsTabbedPane1;
	private javax.swing.JTabbedPane jobArgsExecSettingsTabbedPane1;
	private javax.swing.JPanel bottomExecPanel;
	private javax.swing.JButton addExecButton;
	private javax.swing.JRadioButton byNameExecRadioButton;
	private javax.swing.JScrollPane argsNameExecScrollPane;
	private javax.swing.JScrollPane argsPositionScrollPane1;
	private javax.swing.JRadioButton byPosExecRadioButton;
	private javax.swing.JButton deleteExecButton;
	private javax.swing.JLabel SelectExecLabel;
	private javax.swing.JLabel argumentsExecLabel;
	private javax.swing.JPanel execJPanel2;
	private javax.swing.JPanel execTopPanel;
	private javax.swing.JPanel topExecPanel;
	private javax.swing.JPanel numArgExecPanel;
	private javax.swing.JScrollPane argsPositionScrollPane;
	private javax.swing.JRadioButton byNameRadioButton;
	private javax.swing.JRadioButton byPosRadioButton;
	private javax.swing.JPanel jobArgPositionPanel;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jobArgPositionExecPanel;
	private javax.swing.JPanel setJobArgNamePanel;
	private javax.swing.JPanel setJobArgNameExecPanel;
	private javax.swing.JLabel SelectLabel;
	private javax.swing.JLabel argumentsLabel;
	private javax.swing.JScrollPane argsNameScrollPane;
	private javax.swing.JLabel nameLabel;
	private javax.swing.JLabel nameExecLabel;
	private javax.swing.JButton nextExecButton;
	private javax.swing.JTextField nameExecTextField;
	private javax.swing.JButton prevExecButton;
	private javax.swing.JTable argsNameExecTable;
	private javax.swing.JTable argsPositionExecTable;
	private javax.swing.JButton lastExecButton;
	private javax.swing.JButton firstExecButton;
	private javax.swing.JPanel topPanel;
	private javax.swing.JTable argsPositionTable;
	private javax.swing.JTable argsNameTable;
	private javax.swing.JPanel numArgPanel;

}
