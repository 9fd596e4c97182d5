/*
 * Holds the editable state of a scheduler program for a property panel and publishes every change
 * as a PropertyChangeEvent keyed by the string constants declared here. Data enters from JDBC
 * ResultSets through the public loader methods, which the static Method handles expose so callers
 * can pass a loader as a value. The display program type decides two things: which field the
 * program action is read from and written to, and which of three argument lists program_arguments
 * aliases. ProgramArgument instances live inside that current list and derive their position from
 * it. setModelFromResultSet consults the schema and procedure lists, so those loaders run before
 * it.
 */
package oracle.dbtools.scheduler.panels.program;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import oracle.dbtools.raptor.navigator.plsql.Member;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.common.plsqlpkg.PlSqlPkgSpecParser;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.QualifiedIdentifier;

public class ProgramPropertyPanelModel {

	// SQL program types - these values are used in the database and
	// should not be changed. However, the public display strings can be
	// changed.
	public static final String SQL_PROG_TYPE_STORED_PROCEDURE = "STORED_PROCEDURE";
	public static final String SQL_PROG_TYPE_PLSQL_BLOCK = "PLSQL_BLOCK";
	public static final String SQL_PROG_TYPE_EXECUTABLE = "EXECUTABLE";

	/**
	 * These localized display strings are what program_type holds and is compared against. The
	 * SQL_ constants above are what getSQLProgram_type reports, and the remote variant has no SQL
	 * value of its own.
	 */
	public static final String PROG_TYPE_STORED_PROCEDURE = SchedulerArb
			.getString("JOB_CREATE_TYPE_STORED_PROCEDURE_BLOCK");
	public static final String PROG_TYPE_REMOTE_STORED_PROCEDURE = SchedulerArb
			.getString("JOB_CREATE_TYPE_REMOTE_STORED_PROCEDURE_BLOCK");

	public static final String PROG_TYPE_PLSQL_BLOCK = SchedulerArb.getString("JOB_CREATE_TYPE_PLSQL_BLOCK");
	public static final String PROG_TYPE_EXECUTABLE = SchedulerArb
			.getString("JOB_CREATE_TYPE_EXECUTABLE_BLOCK");

	/**
	 * Property names used as event keys. Listeners tell events apart by matching on these strings.
	 */
	public static final String OWNER = "owner";
	public static final String PROGRAM_NAME = "program_name";
	public static final String COMMENTS = "comments";
	public static final String PROGRAM_TYPE = "program_type";
	public static final String ENABLED = "enabled";
	public static final String DETACHED = "detached";
	public static final String SCHEDULE_LIMIT = "schedule_limit";
	public static final String PRIORITY = "priority";
	public static final String WEIGHT = "weight";
	public static final String MAX_RUNS = "max_runs";
	public static final String MAX_FAILURES = "max_failures";
	public static final String MAX_RUN_DURATION = "max_run_duration";
	public static final String PROGRAM_ACTION = "program_action";
	public static final String ORIGINAL_NUMBER_OF_ARGUMENTS = "original_number_of_arguments";
	public static final String NUMBER_OF_ARGUMENTS = "number_of_arguments";
	/**
	 * For these argument events the old value carries the ProgramArgument, or null when clearing,
	 * and the new value carries its index or the cleared list.
	 */
	public static final String ARGUMENT_ADDED = "argument_added";
	public static final String ARGUMENT_DELETED = "argument_deleted";
	public static final String ARGUMENT_CLEARED = "argument_cleared";

	public static final String NLS_ENV = "nls_env";
	public static final String PROGRAM_NAME_VALID_MSG = "program_namevalidmsg";
	public static final String COMMENTS_VALID_MSG = "commentsvalidmsg";
	public static final String SCHEMA_LIST = "schemaList";
	public static final String PROCEDURE_LIST = "procedureList";

	public static final String PLSQL_BLOCK = "plsql_block";
	public static final String EXECUTABLE_PATH = "executable_path";
	public static final String EXECUTABLE_ARGUMENTS = "executable_arguments";

	public static final String STORED_PROCEDURE = "stored_procedure";
	public static final String STORED_PROCEDURE_SCHEMA = "stored_procedure_schema";
	public static final String STORED_PROCEDURE_NAME = "stored_procedure_name";
	public static final String STORED_PROC_ARGUMENTS = "stored_proc_arguments";

	public static final String REMOTE_STORED_PROCEDURE = "remote_stored_procedure";
	public static final String REMOTE_STORED_PROC_ARGUMENTS = "remote_stored_proc_arguments";

	public static final String ARGUMENT_POSITION = "argument_position";
	public static final String ARGUMENT_NAME = "argument_name";
	public static final String ARGUMENT_TYPE = "argument_type";
	public static final String DEFAULT_VALUE = "default_value";
	public static final String OUT_ARGUMENT = "out_argument";
	public static final String METADATA_ATTRUBUTE = "metadata_attribute";

	/**
	 * A default value that starts with this prefix marks an argument as a metadata attribute. The
	 * loaders build it, and isMetadata_attribute tests for it after upper-casing the value.
	 */
	public static final String METADATA_ATTRIBUTE_PREFIX = "META_ATTRIBUTE.";

	/**
	 * Every setter in the model and in ProgramArgument reports its change through this single
	 * support object.
	 */
	private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	private String program_name;
	private String owner;
	private String comments;
	/**
	 * Null here is reported as true by getEnabled.
	 */
	private Boolean enabled;
	private Boolean detached;
	private Integer schedule_limit;
	private Integer priority;
	private Integer weight;
	private Integer max_runs;
	private Integer max_failures;
	private Long max_run_duration;
	private String nls_env;
	/**
	 * program_type holds a display string, and setProgram_type keeps sqlProgram_type in step with
	 * it.
	 */
	private String program_type;
	private String sqlProgram_type;

	/**
	 * Aliases one of the three lists below, or an immutable empty list for PL/SQL blocks, as
	 * chosen by setProgram_type. The no-arg constructor assigns the type fields directly, so this
	 * stays null until setProgram_type runs; getNumber_of_arguments and clearProgramArguments
	 * tolerate null.
	 */
	private List<ProgramArgument> program_arguments = null;
	private List<ProgramArgument> storedProcedure_arguments = new Vector<ProgramArgument>();
	private List<ProgramArgument> remoteStoredProcedure_arguments = new Vector<ProgramArgument>();
	private List<ProgramArgument> executable_arguments = new Vector<ProgramArgument>();
	/**
	 * Static, so it is shared by every model instance and filled once in the static initializer.
	 */
	private static List<String> executable_argument_types = new Vector<String>();
	/**
	 * Filled by setMetadata_argument_names from a semicolon-separated string.
	 */
	private List<String> metadata_attribute_names = new Vector<String>();
	private static List<String> inOutList = new Vector<String>();
	private String plsql_block;
	private String executablePath;
	private String storedProc;
	private String remoteStoredProc;
	private String program_nameValidMsg;
	private String commentsValidMsg;
	private List<String> schemasList;
	private List<String> proceduresList;
	/**
	 * The argument count as loaded from the NUMBER_OF_ARGUMENTS column, kept apart from the
	 * current list size so the two can be compared.
	 */
	private int originalNumberOfArguments = 0;
	private int argCount = 1;

	/**
	 * Reflective handles to the public ResultSet loaders below. A handle is null if its lookup
	 * fails, for example after a loader is renamed.
	 */
	public static final Method SCHEMA_LIST_UPDATE_METHOD;
	public static final Method MODEL_UPDATE_METHOD;
	public static final Method SCHEMA_UPDATE_METHOD;
	public static final Method PROG_ARGS_UPDATE_METHOD;
	public static final Method PROCEDURES_UPDATE_METHOD;
	public static final Method PKG_PROCEDURES_UPDATE_METHOD;
	public static final Method PROCEDURE_ARGUMENTS_UPDATE_METHOD;
	static {
		Method method;
		try {
			// getMethod finds only public methods with exactly a ResultSet parameter, so each
			// loader must keep that signature for its handle to resolve.
			method = ProgramPropertyPanelModel.class.getMethod("setModelFromResultSet", ResultSet.class);
		} catch (Exception e) {
			method = null;
		}
		MODEL_UPDATE_METHOD = method;

		try {
			method = ProgramPropertyPanelModel.class.getMethod("setSchemaNameListFromResultSet", ResultSet.class);
		} catch (Exception e) {
			method = null;
		}
		SCHEMA_LIST_UPDATE_METHOD = method;

		try {
			method = ProgramPropertyPanelModel.class.getMethod("setSchemaFromResultSet", ResultSet.class);
		} catch (Exception e) {
			method = null;
		}
		SCHEMA_UPDATE_METHOD = method;

		try {
			method = ProgramPropertyPanelModel.class.getMethod("setProgArgsFromResultSet", ResultSet.class);
		} catch (Exception e) {
			method = null;
		}
		PROG_ARGS_UPDATE_METHOD = method;

		try {
			method = ProgramPropertyPanelModel.class.getMethod("setProceduresListFromResultSet", ResultSet.class);
		} catch (Exception e) {
			method = null;
		}
		PROCEDURES_UPDATE_METHOD = method;

		try {
			method = ProgramPropertyPanelModel.class.getMethod("setPkgProceduresListFromResultSet", ResultSet.class);
		} catch (Exception e) {
			method = null;
		}
		PKG_PROCEDURES_UPDATE_METHOD = method;

		try {
			method = ProgramPropertyPanelModel.class.getMethod("setProcedureArgumentsFromResultSet", ResultSet.class);
		} catch (Exception e) {
			method = null;
		}
		PROCEDURE_ARGUMENTS_UPDATE_METHOD = method;

		// Specify the allowed data types for Executable arguments
		executable_argument_types.add("CHAR");
		executable_argument_types.add("VARCHAR2");
		executable_argument_types.add("NCHAR");
		executable_argument_types.add("NVARCHAR2");

		// "IN" & "OUT" options - not internationalized because these values
		// are fixed and cannot be changed.

		inOutList.add("IN");
		inOutList.add("OUT");
	}

	public ProgramPropertyPanelModel() {
		// Fields are assigned directly rather than through setProgram_type, so no events fire and
		// program_arguments is left null.
		program_type = PROG_TYPE_PLSQL_BLOCK;
		sqlProgram_type = SQL_PROG_TYPE_PLSQL_BLOCK;
	}

	/**
	 * Copying through setProgram_type makes program_arguments point at this model's own lists, not
	 * the source's. Metadata names are not copied.
	 */
	public ProgramPropertyPanelModel(ProgramPropertyPanelModel model) {
		// this() sets the defaults first. The setProgram_type call below then points
		// program_arguments at this model's own, still empty, lists; no listener can be registered
		// yet, so its events reach nobody.
		this();
		if (model != null) {
			program_name = model.program_name;
			owner = model.owner;
			comments = model.comments;
			enabled = model.enabled;
			program_name = model.program_name;
			setProgram_type(model.program_type);
			detached = model.detached;

			max_failures = model.max_failures;
			max_run_duration = model.max_run_duration;
			max_runs = model.max_runs;
			weight = model.weight;
			argCount = model.argCount;

			priority = model.priority;
			nls_env = model.nls_env;
			schedule_limit = model.schedule_limit;

			plsql_block = model.plsql_block;
			originalNumberOfArguments = model.originalNumberOfArguments;
			// Each argument is rebuilt by the inner-class copy constructor, so the copy belongs to
			// this model and finds its position in this model's lists. The updated flag is not
			// copied and starts false.
			for (ProgramArgument arg : model.executable_arguments) {
				executable_arguments.add(new ProgramArgument(arg));
			}
			executablePath = model.executablePath;

			for (ProgramArgument arg : model.storedProcedure_arguments) {
				storedProcedure_arguments.add(new ProgramArgument(arg));
			}
			for (ProgramArgument arg : model.remoteStoredProcedure_arguments) {
				remoteStoredProcedure_arguments.add(new ProgramArgument(arg));
			}
			storedProc = model.storedProc;
			remoteStoredProc = model.remoteStoredProc;

			// The lists are copied into new Vectors, so later edits to either model's lists do not
			// show in the other.
			if (model.schemasList != null) {
				schemasList = new Vector<String>(model.schemasList);
			} else {
				schemasList = null;
			}
			if (model.proceduresList != null) {
				proceduresList = new Vector<String>(model.proceduresList);
			} else {
				proceduresList = null;
			}
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * PropertyChangeSupport sends no event when the old and new values are equal and non-null, so
	 * setting an unchanged value is silent.
	 */
	private void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Any Throwable, such as a missing column, yields null instead of propagating.
	 */
	private String getStringFromRS(ResultSet rs, String name) {
		String ret = null;
		try {
			ret = rs.getString(name);
		} catch (Throwable e) {
		}
		return ret;
	}

	/**
	 * A missing column yields 0, and getInt also returns 0 for SQL NULL, so both read as zero.
	 */
	private int getIntFromRS(ResultSet rs, String name) {
		int ret = 0;
		try {
			ret = rs.getInt(name);
		} catch (Throwable e) {
		}
		return ret;
	}

	private long getLongFromRS(ResultSet rs, String name) {
		long ret = 0;
		try {
			ret = rs.getLong(name);
		} catch (Throwable e) {
		}
		return ret;
	}

	/**
	 * Only the first row is read. The type is set before the action so that setProgram_action
	 * routes the action to the field for that type. For a stored procedure, the action is tested
	 * against the schema and procedure lists. For example, with action "PKG.PROC", "PKG" not in
	 * the schema list, and "PKG.PROC" absent from the procedures list (which includes package
	 * procedures after setPkgProceduresListFromResultSet), the program is switched to the remote
	 * type.
	 */
	public void setModelFromResultSet(ResultSet rs) throws SQLException {
		if ((rs != null) && rs.next()) {
			setOwner(getStringFromRS(rs, "OWNER"));

			setProgram_name(getStringFromRS(rs, "PROGRAM_NAME"));
			setProgram_type(toLocalProgType(getStringFromRS(rs, "PROGRAM_TYPE")));
			setProgram_action(getStringFromRS(rs, "PROGRAM_ACTION"));
			if (PROG_TYPE_STORED_PROCEDURE.equals(getProgram_type())) {
				// If its a stored procedure, then check to see if the
				// stored proc
				// actually exists on this server.
				// If its a package then it will be qualified.
				// If a package or procedure is specified, it will
				// indicate a schema.
				String schema = getStoredProcSchemaRaw();
				String proc = getStoredProcName();

				// A null raw schema means the action has no dot. In that case the bare name is
				// looked up in the proceduresList field directly, which must already be loaded.
				if (schema == null) {
					// Not explicitly specified. Check the default schema
					if (!proceduresList.contains(proc)) {
						// Program does not exist
						setRemoteStoredProc(getStringFromRS(rs, "PROGRAM_ACTION"));
						setProgram_type(PROG_TYPE_REMOTE_STORED_PROCEDURE);
					}
				} else {
					if (!schemasList.contains(schema) && !getProceduresList().contains(proc)) {
						// Program is qualified by an invalid schema. Set this
						// as a remote program.
						setRemoteStoredProc(getStringFromRS(rs, "PROGRAM_ACTION"));
						setProgram_type(PROG_TYPE_REMOTE_STORED_PROCEDURE);
					}
				}
			}
			// TRUE in any case maps to true, any other text maps to false, and a missing value
			// stays null.
			setEnabled((getStringFromRS(rs, "ENABLED") == null) ? null
					: (getStringFromRS(rs, "ENABLED").equalsIgnoreCase("TRUE")));
			setDetached((getStringFromRS(rs, "DETACHED") == null) ? null
					: (getStringFromRS(rs, "DETACHED").equalsIgnoreCase("TRUE")));
			setSchedule_limit(getIntFromRS(rs, "SCHEDULE_LIMIT"));
			setPriority(getIntFromRS(rs, "PRIORITY"));
			setWeight(getIntFromRS(rs, "WEIGHT"));
			setMax_runs(getIntFromRS(rs, "MAX_RUNS"));
			setMax_failures(getIntFromRS(rs, "MAX_FAILURES"));
			setMax_run_duration(getLongFromRS(rs, "MAX_RUN_DURATION"));
			setNls_env(getStringFromRS(rs, "NLS_ENV"));
			setComments(getStringFromRS(rs, "COMMENTS"));
			setOriginalNumberOfArguments(getIntFromRS(rs, "NUMBER_OF_ARGUMENTS"));
			// This reads the type as possibly switched to remote above. The remote type matches no
			// branch, so no fields are cleared for it.
			String program_type = getProgram_type();
			if ((program_type == null) || program_type.equals(PROG_TYPE_PLSQL_BLOCK)) {
				executable_arguments.clear();
				setExecutablePath(null);
				storedProcedure_arguments.clear();
				remoteStoredProcedure_arguments.clear();
				setStoredProc(null);
				setRemoteStoredProc(null);
			} else if (program_type.equals(PROG_TYPE_STORED_PROCEDURE)) {
				executable_arguments.clear();
				// The action is also copied into remoteStoredProc, so switching the type to remote
				// later keeps the same action text.
				setRemoteStoredProc(getStringFromRS(rs, "PROGRAM_ACTION"));
				setExecutablePath(null);
				setPlsql_block(null);
			} else if (program_type.equals(PROG_TYPE_EXECUTABLE)) {
				executable_arguments.clear();
				storedProcedure_arguments.clear();
				remoteStoredProcedure_arguments.clear();
				setPlsql_block(null);
			}
		}
	}

	/**
	 * The USER column of the first row becomes both the owner and the stored-procedure schema.
	 * setOwner runs first, so the schema derivation sees the new owner.
	 */
	public void setSchemaFromResultSet(ResultSet rs) throws SQLException {
		if ((rs != null) && rs.next()) {
			String schema = getStringFromRS(rs, "USER");
			setOwner(schema);
			setStoredProcSchema(schema);
		}
	}

	/**
	 * The list is always replaced, and becomes empty when rs is null.
	 */
	public void setSchemaNameListFromResultSet(ResultSet rs) throws SQLException {
		List<String> schemaList = new Vector<String>();
		if (rs != null) {
			while (rs.next()) {
				schemaList.add(getStringFromRS(rs, "USERNAME"));
			}
		}
		setSchemasList(schemaList);
	}

	/**
	 * The list for the current type is cleared first. ARGUMENT_POSITION is 1-based text and is
	 * converted to a 0-based index. Integer.valueOf throws NumberFormatException if that text is
	 * null or not a number. A non-empty METADATA_ATTRIBUTE replaces the default value; for
	 * example, attribute "X" gives default "META_ATTRIBUTE.X".
	 */
	public void setProgArgsFromResultSet(ResultSet rs) throws SQLException {

		clearProgramArguments();

		if (getProgram_type().equals(PROG_TYPE_EXECUTABLE) || getProgram_type().equals(PROG_TYPE_STORED_PROCEDURE)
				|| getProgram_type().equals(PROG_TYPE_REMOTE_STORED_PROCEDURE)) {
			boolean isStoredProc = getProgram_type().equals(PROG_TYPE_STORED_PROCEDURE);
			if (rs != null) {
				while (rs.next()) {
					String metadata_attribute = getStringFromRS(rs, "METADATA_ATTRIBUTE");
					createProgramArgument(getStringFromRS(rs, "ARGUMENT_NAME"),
							Integer.valueOf(getStringFromRS(rs, "ARGUMENT_POSITION")).intValue() - 1,
							getStringFromRS(rs, "ARGUMENT_TYPE"),

							(metadata_attribute == null || metadata_attribute.length() == 0) ? getStringFromRS(rs,
									"DEFAULT_VALUE") : METADATA_ATTRIBUTE_PREFIX + metadata_attribute,

							(getStringFromRS(rs, "OUT_ARGUMENT") == null) ? null
									: (getStringFromRS(rs, "OUT_ARGUMENT").equalsIgnoreCase("TRUE")));
					// A stored-procedure program also fills the remote list. The type is switched
					// temporarily so that program_arguments points at the remote list, and the
					// finally block restores it even if adding fails. Each switch fires
					// PROGRAM_TYPE and PROGRAM_ACTION events.
					if (isStoredProc) {
						// If we're a stored procedure, then also populate the
						// arguments for the
						// REMOTE stored proc type
						String currentType = getProgram_type();
						try {
							setProgram_type(PROG_TYPE_REMOTE_STORED_PROCEDURE);

							createProgramArgument(getStringFromRS(rs, "ARGUMENT_NAME"),
									Integer.valueOf(getStringFromRS(rs, "ARGUMENT_POSITION")).intValue() - 1,
									getStringFromRS(rs, "ARGUMENT_TYPE"),

									(metadata_attribute == null || metadata_attribute.length() == 0)
											? getStringFromRS(rs, "DEFAULT_VALUE")
											: METADATA_ATTRIBUTE_PREFIX + metadata_attribute,

									(getStringFromRS(rs, "OUT_ARGUMENT") == null) ? null
											: (getStringFromRS(rs, "OUT_ARGUMENT").equalsIgnoreCase("TRUE")));
						} finally {
							setProgram_type(currentType);
						}
					}
				}
			}
		} else if (getProgram_type().equals(PROG_TYPE_PLSQL_BLOCK)) {
			// Do nothing
		}
	}

	/**
	 * Null names are skipped and duplicates are kept once, so rows for overloaded or repeated
	 * objects add a single entry.
	 */
	public void setProceduresListFromResultSet(ResultSet rs) throws SQLException {
		List<String> proceduresList = new Vector<String>();
		if (rs != null) {
			while (rs.next()) {
				String object_name = getStringFromRS(rs, "OBJECT_NAME");
				if ((object_name != null) && (!proceduresList.contains(object_name))) {
					proceduresList.add(object_name);
				}
			}
		}
		setProceduresList(proceduresList);
	}

	/**
	 * Rows are expected grouped by OWNER and NAME, with each TEXT value being one line of a
	 * package spec. When the key changes, the lines gathered so far are parsed, and each PROCEDURE
	 * member is added as "PACKAGE.PROC", without the schema. For example, rows (S,P1), (S,P1),
	 * (S,P2) flush P1 when the third row arrives. The result is appended to the existing
	 * procedures list, so setProceduresListFromResultSet must run first.
	 */
	public void setPkgProceduresListFromResultSet(ResultSet rs) throws SQLException {
		String lastPackageName = "";
		String lastSchemaName = "";

		String currentPackageName = null;
		String currentSchemaName = null;

		PlSqlPkgSpecParser currentParser = null;
		List<String> pkgProceduresList = new Vector<String>();
		String text = null;
		if (rs != null) {
			while (rs.next()) {
				currentSchemaName = getStringFromRS(rs, "OWNER");
				currentPackageName = getStringFromRS(rs, "NAME");

				// The empty starting names make the first row open a group. A null owner or name
				// forces a new group on every such row.
				if ((currentSchemaName == null) || (currentPackageName == null)
						|| !(currentSchemaName.equals(lastSchemaName)) || !(currentPackageName.equals(lastPackageName))) {
					// Finish any of the previous procs and create a new one
					if (currentParser == null) {
						currentParser = new PlSqlPkgSpecParser();
					} else {
						for (Member proc : currentParser.parseMembers()) {
							if (proc.type.equals("PROCEDURE")) {
								pkgProceduresList.add(lastPackageName + "." + proc.name);
							}
						}
					}
					currentParser.reset();
					lastSchemaName = currentSchemaName;
					lastPackageName = currentPackageName;
				}
				text = getStringFromRS(rs, "TEXT");
				currentParser.addLine(text);
			}

			// The last group has no following key change, so it is flushed here. Unlike the flush
			// in the loop, this one skips names already listed.
			if (currentParser != null) {
				for (Member proc : currentParser.parseMembers()) {
					if (proc.type.equals("PROCEDURE")) {
						String procedureName = (String) (lastPackageName + "." + proc.name);

						if (!pkgProceduresList.contains(procedureName)) {
							pkgProceduresList.add(procedureName);
						}
					}
				}
			}

		}
		if (pkgProceduresList.size() > 0) {
			// getProceduresList returns a read-only view, so the entries are copied into a new
			// Vector before appending.
			List<String> procedureOrPackageList = (List<String>) getProceduresList();
			Vector<String> finalProcedureOrPackageVector = new Vector<String>(procedureOrPackageList);
			finalProcedureOrPackageVector.addAll(pkgProceduresList);
			setProceduresList(finalProcedureOrPackageVector);
		}
	}

	/**
	 * Loads a procedure's parameters into storedProcedure_arguments by temporarily switching to
	 * the stored-procedure type; the finally block restores the previous type even if an
	 * SQLException occurs. The first clear empties the list for the previous type, and the second
	 * clears the stored list. POSITION is 1-based and becomes 0-based. Only an IN_OUT value of
	 * exactly OUT, in any case, marks an output argument.
	 */
	public void setProcedureArgumentsFromResultSet(ResultSet rs) throws SQLException {
		clearProgramArguments();
		if (rs != null) {
			String orig_program_type = getProgram_type();
			setProgram_type(PROG_TYPE_STORED_PROCEDURE);
			try {
				clearProgramArguments();
				while (rs.next()) {
					String name = getStringFromRS(rs, "ARGUMENT_NAME");
					int position = getIntFromRS(rs, "POSITION") - 1;
					String type = getStringFromRS(rs, "DATA_TYPE");
					String deflt = getStringFromRS(rs, "DEFAULT_VALUE");
					String in_out = getStringFromRS(rs, "IN_OUT");
					boolean is_out = (in_out == null) ? false : in_out.equalsIgnoreCase("OUT");
					createProgramArgument(name, position, type, deflt, is_out);
				}

			} finally {
				setProgram_type(orig_program_type);
			}
		}
	}

	/**
	 * The string is split on semicolons; for example, "A;B;" gives [A, B], because split drops
	 * trailing empty strings.
	 */
	public void setMetadata_argument_names(String metadata_argument_names) {
		metadata_attribute_names.clear();
		if (metadata_argument_names != null) {
			for (String name : metadata_argument_names.split(";")) {
				metadata_attribute_names.add(name);
			}
		}
	}

	/**
	 * Returns the live list, so callers' changes affect the model.
	 */
	public List<String> getMetadata_argument_names() {
		return metadata_attribute_names;
	}

	public void setProgram_name(String program_name) {
		String old = this.program_name;
		this.program_name = program_name;
		firePropertyChange(PROGRAM_NAME, old, program_name);
	}

	public String getProgram_name() {
		return program_name;
	}

	public void setComments(String comments) {
		String old = this.comments;
		this.comments = comments;
		firePropertyChange(COMMENTS, old, comments);
	}

	public String getComments() {
		return comments;
	}

	/**
	 * The stored-procedure schema is derived and falls back to the owner, so an owner change can
	 * change it. The extra event is sent only when the derived schema was null beforehand, meaning
	 * the old owner was null and storedProc had no recognised schema prefix.
	 */
	public void setOwner(String owner) {
		String oldOwner = this.owner;

		String originalDefaultStoredProcOwner = getStoredProcSchema();
		this.owner = owner;
		firePropertyChange(OWNER, oldOwner, owner);

		if (originalDefaultStoredProcOwner == null) {
			// We retrieve the default stored proc owner on demand from the
			// stored procedure
			// and program owner. If it wasn't set explicitly, this property
			// change
			// could affect the default schema
			String newDefaultStoredProcOwner = getStoredProcSchema();
			firePropertyChange(STORED_PROCEDURE_SCHEMA, originalDefaultStoredProcOwner, newDefaultStoredProcOwner);
		}
	}

	public String getOwner() {
		return owner;
	}

	public void setSchemasList(List<String> schemas) {
		List<String> oldSchemas = this.schemasList;
		this.schemasList = schemas;
		firePropertyChange(SCHEMA_LIST, oldSchemas, schemas);
	}

	/**
	 * Callers get a read-only view, or an empty list when nothing is loaded. Code inside the class
	 * reads the field directly and checks it for null.
	 */
	public List<String> getSchemasList() {
		if (schemasList != null) {
			return Collections.unmodifiableList(schemasList);
		} else {
			return Collections.emptyList();
		}
	}

	public void setProceduresList(List<String> procedures) {
		List<String> oldProcedures = this.proceduresList;
		this.proceduresList = procedures;
		firePropertyChange(PROCEDURE_LIST, oldProcedures, procedures);
	}

	public List<String> getProceduresList() {
		if (proceduresList != null) {
			return Collections.unmodifiableList(proceduresList);
		} else {
			return Collections.emptyList();
		}
	}

	public void setProgram_nameValidMsg(String validMsg) {
		String old = this.program_nameValidMsg;
		this.program_nameValidMsg = validMsg;
		propertyChangeSupport.firePropertyChange(PROGRAM_NAME_VALID_MSG, old, validMsg);
	}

	public String getProgram_nameValidMsg() {
		return program_nameValidMsg;
	}

	public void setCommentsValidMsg(String validMsg) {
		String old = this.commentsValidMsg;
		this.commentsValidMsg = validMsg;
		propertyChangeSupport.firePropertyChange(COMMENTS_VALID_MSG, old, validMsg);
	}

	public String getCommentsValidMsg() {
		return commentsValidMsg;
	}

	public void setEnabled(Boolean enabled) {
		Boolean old = this.enabled;
		this.enabled = enabled;
		propertyChangeSupport.firePropertyChange(ENABLED, old, enabled);
	}

	/**
	 * An unset (null) enabled flag reads as true.
	 */
	public boolean getEnabled() {
		return (enabled == null) ? true : enabled;
	}

	/**
	 * The action is read under the old type and again under the new one, so the PROGRAM_ACTION
	 * event reports the change that switching types causes. For example, going from PL/SQL block
	 * to executable reports plsql_block becoming executablePath. Matching ignores case. A null or
	 * unrecognised type leaves sqlProgram_type and program_arguments as they were.
	 */
	public void setProgram_type(String program_type) {
		String old = this.program_type;
		String oldAction = getProgram_action();
		this.program_type = program_type;
		String newAction = getProgram_action();
		if (program_type != null) {
			if (program_type.equalsIgnoreCase(PROG_TYPE_EXECUTABLE)) {
				sqlProgram_type = SQL_PROG_TYPE_EXECUTABLE;
				program_arguments = executable_arguments;
			}
			if (program_type.equalsIgnoreCase(PROG_TYPE_PLSQL_BLOCK)) {
				sqlProgram_type = SQL_PROG_TYPE_PLSQL_BLOCK;
				program_arguments = Collections.emptyList();
			}
			if (program_type.equalsIgnoreCase(PROG_TYPE_STORED_PROCEDURE)) {
				sqlProgram_type = SQL_PROG_TYPE_STORED_PROCEDURE;
				program_arguments = storedProcedure_arguments;
			}
			if (program_type.equalsIgnoreCase(PROG_TYPE_REMOTE_STORED_PROCEDURE)) {
				sqlProgram_type = SQL_PROG_TYPE_STORED_PROCEDURE;
				program_arguments = remoteStoredProcedure_arguments;
			}
		}
		propertyChangeSupport.firePropertyChange(PROGRAM_TYPE, old, program_type);
		propertyChangeSupport.firePropertyChange(PROGRAM_ACTION, oldAction, newAction);
	}

	public String getProgram_type() {
		return program_type;
	}

	public String getSQLProgram_type() {
		return sqlProgram_type;
	}

	public void setProgram_action(String t) {
		// A null type, as toLocalProgType can make it, stores no action.
		if (getProgram_type() == null) {
			return;
		}
		if (getProgram_type().equalsIgnoreCase(PROG_TYPE_EXECUTABLE)) {
			setExecutablePath(t);
		} else if (getProgram_type().equalsIgnoreCase(PROG_TYPE_PLSQL_BLOCK)) {
			setPlsql_block(t);
		} else if (getProgram_type().equalsIgnoreCase(PROG_TYPE_STORED_PROCEDURE)) {
			setStoredProc(t);
		} else if (getProgram_type().equalsIgnoreCase(PROG_TYPE_REMOTE_STORED_PROCEDURE)) {
			setRemoteStoredProc(t);
		}
	}

	/**
	 * For stored procedures this returns the normalised form from getStoredProc, not the raw
	 * field.
	 */
	public String getProgram_action() {
		if (program_type != null) {
			if (program_type.equalsIgnoreCase(PROG_TYPE_EXECUTABLE)) {
				return getExecutablePath();
			}
			if (program_type.equalsIgnoreCase(PROG_TYPE_PLSQL_BLOCK)) {
				return getPlsql_block();
			}
			if (program_type.equalsIgnoreCase(PROG_TYPE_STORED_PROCEDURE)) {
				return getStoredProc();
			}
			if (program_type.equalsIgnoreCase(PROG_TYPE_REMOTE_STORED_PROCEDURE)) {
				return getRemoteStoredProc();
			}
		}
		return null;
	}

	public int getNumber_of_arguments() {
		return (program_arguments == null) ? 0 : program_arguments.size();
	}

	/**
	 * A position past the end appends, and the events report the real index. For example, with 2
	 * arguments, position 5 inserts at index 2. The NUMBER_OF_ARGUMENTS event derives the old
	 * count as the new size minus one.
	 */
	public ProgramArgument createProgramArgument(String argument_name, int argument_position, String argument_type,
			String default_value, Boolean out_argument) {
		ProgramArgument pa = new ProgramArgument();
		int arg_pos = argument_position;

		pa.argument_name = argument_name;
		pa.argument_type = argument_type;
		pa.default_value = default_value;
		pa.out_argument = out_argument;

		if (argument_position > program_arguments.size()) {
			arg_pos = program_arguments.size();
			program_arguments.add(pa);
		} else {
			try {
				program_arguments.add(argument_position, pa);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		propertyChangeSupport.firePropertyChange(ARGUMENT_ADDED, pa, arg_pos);
		propertyChangeSupport.firePropertyChange(NUMBER_OF_ARGUMENTS, program_arguments.size() - 1,
				program_arguments.size());
		return pa;
	}

	/**
	 * The position is the argument's index in the current list. An argument not in that list gives
	 * -1 and is ignored.
	 */
	public void removeProgramArgument(ProgramArgument pa) {
		if (pa != null) {
			int position = pa.getArgument_position();
			if (position >= 0) {
				removeProgramArgument(position);
			}
		}
	}

	/**
	 * An index out of range is ignored without firing events.
	 */
	public void removeProgramArgument(int position) {
		if ((position >= 0) && (position < program_arguments.size())) {
			int old_size = program_arguments.size();
			ProgramArgument pa = program_arguments.remove(position);
			propertyChangeSupport.firePropertyChange(ARGUMENT_DELETED, pa, position);
			propertyChangeSupport.firePropertyChange(NUMBER_OF_ARGUMENTS, old_size, program_arguments.size());
		}
	}

	/**
	 * Events fire only when something was actually removed. The ARGUMENT_CLEARED new value is the
	 * now-empty live list.
	 */
	public void clearProgramArguments() {
		if ((program_arguments != null) && (program_arguments.size() > 0)) {
			int old_size = program_arguments.size();
			program_arguments.clear();
			propertyChangeSupport.firePropertyChange(ARGUMENT_CLEARED, null, program_arguments);
			propertyChangeSupport.firePropertyChange(NUMBER_OF_ARGUMENTS, old_size, 0);
		}
	}

	/**
	 * Returns the live list for the current type, not a copy.
	 */
	public List<ProgramArgument> getProgramArguments() {
		return program_arguments;
	}

	public void setDetached(Boolean detached) {
		Boolean old = this.detached;
		this.detached = detached;
		propertyChangeSupport.firePropertyChange(DETACHED, old, detached);
	}

	public Boolean getDetached() {
		return detached;
	}

	public void setSchedule_limit(Integer schedule_limit) {
		Integer old = this.schedule_limit;
		this.schedule_limit = schedule_limit;
		propertyChangeSupport.firePropertyChange(SCHEDULE_LIMIT, old, schedule_limit);
	}

	public Integer getSchedule_limit() {
		return schedule_limit;
	}

	public void setPriority(Integer priority) {
		Integer old = this.priority;
		this.priority = priority;
		propertyChangeSupport.firePropertyChange(PRIORITY, old, priority);
	}

	public Integer getPriority() {
		return priority;
	}

	public void setWeight(Integer weight) {
		Integer old = this.weight;
		this.weight = weight;
		propertyChangeSupport.firePropertyChange(WEIGHT, old, weight);
	}

	public Integer getWeight() {
		return weight;
	}

	public void setMax_runs(Integer max_runs) {
		Integer old = this.max_runs;
		this.max_runs = max_runs;
		propertyChangeSupport.firePropertyChange(MAX_RUNS, old, max_runs);
	}

	public Integer getMax_runs() {
		return max_runs;
	}

	public void setMax_failures(Integer max_failures) {
		Integer old = this.max_failures;
		this.max_failures = max_failures;
		propertyChangeSupport.firePropertyChange(MAX_FAILURES, old, max_failures);
	}

	public Integer getMax_failures() {
		return max_failures;
	}

	public void setMax_run_duration(Long max_run_duration) {
		Long old = this.max_run_duration;
		this.max_run_duration = max_run_duration;
		propertyChangeSupport.firePropertyChange(MAX_RUN_DURATION, old, max_run_duration);
	}

	public Long getMax_run_duration() {
		return max_run_duration;
	}

	public void setNls_env(String nls_env) {
		String old = this.nls_env;
		this.nls_env = nls_env;
		propertyChangeSupport.firePropertyChange(NLS_ENV, old, nls_env);
	}

	public String getNls_env() {
		return nls_env;
	}

	/**
	 * PROGRAM_ACTION is fired only when this field is the current action, so listeners of the
	 * action never see changes to fields the current type does not use.
	 */
	public void setStoredProc(String storedProc) {
		String old = this.storedProc;
		this.storedProc = storedProc;
		propertyChangeSupport.firePropertyChange(STORED_PROCEDURE, old, storedProc);
		if ((getProgram_type() == null) || getProgram_type().equalsIgnoreCase(PROG_TYPE_STORED_PROCEDURE)) {
			propertyChangeSupport.firePropertyChange(PROGRAM_ACTION, old, storedProc);
		}
	}

	/**
	 * The value is normalised through QualifiedIdentifier. getStoredProcName and
	 * getStoredProcSchemaRaw work from the raw field instead.
	 */
	public String getStoredProc() {
		return new QualifiedIdentifier(storedProc).getId(true);
	}

	/**
	 * Rebuilds storedProc as "schema.name" from the derived schema, which falls back to the owner.
	 * For example, owner S with name P gives "S.P", a null name gives "S.", and both null gives an
	 * empty string.
	 */
	public void setStoredProcName(String storedProcName) {
		String oldProcName = getStoredProcName();
		String procName = storedProcName;
		String proc_schema = getStoredProcSchema();

		setStoredProc(((proc_schema == null) ? "" : proc_schema + ".") + ((procName == null) ? "" : procName));
		propertyChangeSupport.firePropertyChange(STORED_PROCEDURE_NAME, oldProcName, storedProcName);
	}

	/**
	 * The text before the first dot counts as a schema only if it is in the schema list. For
	 * example, with schemas [S]: "S.P" gives P, "PKG.P" stays "PKG.P", and "S." gives null.
	 */
	public String getStoredProcName() {
		String procName = null;
		if (storedProc != null) {
			int index = storedProc.indexOf('.');
			if (index >= 0) {
				String possible_schema = storedProc.substring(0, index);
				if ((schemasList != null) && (schemasList.contains(possible_schema))) {
					if ((index + 1) < storedProc.length()) {
						procName = storedProc.substring(index + 1);
					}
				} else {
					procName = storedProc;
				}
			} else {
				procName = storedProc;
			}
		}
		return procName;
	}

	/**
	 * The name is read before storedProc is rewritten, so it survives the schema change. For
	 * example, with "S.P" and schemas [S, T], setting T gives "T.P".
	 */
	public void setStoredProcSchema(String storedProcSchema) {
		String oldProcSchema = getStoredProcSchema();
		String procSchema = storedProcSchema;
		String procName = getStoredProcName();

		setStoredProc(((procSchema == null) ? "" : procSchema + ".") + ((procName == null) ? "" : procName));
		propertyChangeSupport.firePropertyChange(STORED_PROCEDURE_SCHEMA, oldProcSchema, storedProcSchema);
	}

	/**
	 * Returns the text before the first dot with double quotes removed, whether or not it is a
	 * known schema. For example, "\"S\".P" gives S, and an action with no dot gives null.
	 */
	public String getStoredProcSchemaRaw() {
		String procSchema = null;
		if (storedProc != null) {
			int index = storedProc.indexOf('.');
			if (index >= 0) {
				String possible_schema = storedProc.substring(0, index);
				// Remove any escaping
				procSchema = possible_schema.replaceAll("\"", "");
			}
		}
		return procSchema;

	}

	// If storedProc was modified to specify explicit schema, return
	// this explicit schema, else use the specified default schema
	public String getStoredProcSchema() {
		String procSchema = getOwner();

		if (storedProc != null) {
			String possible_schema = getStoredProcSchemaRaw();
			// The quote-stripped prefix must appear in the schema list; otherwise the owner is
			// used.
			if ((schemasList != null) && (schemasList.contains(possible_schema))) {
				procSchema = possible_schema;
			}
		}
		return procSchema;
	}

	/**
	 * Follows the same rule as setStoredProc: PROGRAM_ACTION fires only when the type is remote or
	 * null.
	 */
	public void setRemoteStoredProc(String remoteStoredProc) {
		String old = this.remoteStoredProc;
		this.remoteStoredProc = remoteStoredProc;
		propertyChangeSupport.firePropertyChange(REMOTE_STORED_PROCEDURE, old, remoteStoredProc);
		if ((getProgram_type() == null) || getProgram_type().equalsIgnoreCase(PROG_TYPE_REMOTE_STORED_PROCEDURE)) {
			propertyChangeSupport.firePropertyChange(PROGRAM_ACTION, old, remoteStoredProc);
		}
	}

	public String getRemoteStoredProc() {
		return remoteStoredProc;
	}

	public void setExecutablePath(String executablePath) {
		String old = this.executablePath;
		this.executablePath = executablePath;
		propertyChangeSupport.firePropertyChange(EXECUTABLE_PATH, old, executablePath);
		if ((getProgram_type() == null) || getProgram_type().equalsIgnoreCase(PROG_TYPE_EXECUTABLE)) {
			propertyChangeSupport.firePropertyChange(PROGRAM_ACTION, old, executablePath);
		}
	}

	public String getExecutablePath() {
		return executablePath;
	}

	public void setPlsql_block(String plsql_block) {
		String old = this.plsql_block;
		this.plsql_block = plsql_block;
		propertyChangeSupport.firePropertyChange(PLSQL_BLOCK, old, plsql_block);
		if ((getProgram_type() == null) || getProgram_type().equalsIgnoreCase(PROG_TYPE_PLSQL_BLOCK)) {
			propertyChangeSupport.firePropertyChange(PROGRAM_ACTION, old, plsql_block);
		}
	}

	public String getPlsql_block() {
		return plsql_block;
	}

	/**
	 * Moving the argument changes the order of the current list and marks the shifted entries as
	 * updated.
	 */
	public void setArgumentPosition(ProgramArgument pa, int position) {
		if (pa != null) {
			pa.setArgument_position(position);
		}
	}

	public List<ProgramArgument> getExecutableArguments() {
		return executable_arguments;
	}

	public List<ProgramArgument> getStoredProcedureArguments() {
		return storedProcedure_arguments;
	}

	public List<ProgramArgument> getRemoteStoredProcedureArguments() {
		return remoteStoredProcedure_arguments;
	}

	/**
	 * These shared static lists are returned directly, so a change made through one caller is seen
	 * by every model.
	 */
	public static List<String> getExecutable_argument_types() {
		return executable_argument_types;
	}

	public static List<String> getInOutList() {
		return inOutList;
	}

	/**
	 * An empty name is stored as null. The name itself must not be null, because its length is
	 * read.
	 */
	void setArgumentName(ProgramArgument argument, String name) {
		if (argument != null) {
			if (name.length() == 0) {
				argument.setArgument_name(null);
			} else {
				argument.setArgument_name(name);
			}
		}
	}

	/**
	 * A null type is ignored and the previous type is kept.
	 */
	void setArgumentType(ProgramArgument argument, String type) {
		if (argument != null) {
			if (type != null) {
				argument.setArgument_type(type);
			}
		}
	}

	/**
	 * An empty default is stored as null. The value must not be null, because its length is read.
	 */
	void setArgumentDefault(ProgramArgument argument, String defaultValue) {
		if (argument != null) {
			if (defaultValue.length() == 0) {
				argument.setDefault_value(null);
			} else {
				argument.setDefault_value(defaultValue);
			}
		}
	}

	void setArgumentInOut(ProgramArgument argument, boolean out) {
		if (argument != null) {
			argument.setOut_argument(out);
		}
	}

	/**
	 * Fires ORIGINAL_NUMBER_OF_ARGUMENTS so listeners can compare the loaded count with the
	 * current one.
	 */
	public void setOriginalNumberOfArguments(int originalNumberOfArguments) {
		int old = this.originalNumberOfArguments;
		this.originalNumberOfArguments = originalNumberOfArguments;
		propertyChangeSupport.firePropertyChange(ORIGINAL_NUMBER_OF_ARGUMENTS, old, originalNumberOfArguments);
	}

	public int getOriginalNumberOfArguments() {
		return originalNumberOfArguments;
	}

	/**
	 * Maps a database type to its display string, returning null when the type is unknown. The
	 * remote type is never produced here; setModelFromResultSet decides that afterwards.
	 */
	private String toLocalProgType(String type) {
		String ret = null;
		if (type != null) {
			if (type.equals(SQL_PROG_TYPE_EXECUTABLE)) {
				ret = PROG_TYPE_EXECUTABLE;
			}
			if (type.equals(SQL_PROG_TYPE_PLSQL_BLOCK)) {
				ret = PROG_TYPE_PLSQL_BLOCK;
			}
			if (type.equals(SQL_PROG_TYPE_STORED_PROCEDURE)) {
				ret = PROG_TYPE_STORED_PROCEDURE;
			}
		}
		return ret;
	}

	/**
	 * This is an inner class, so each instance is bound to its enclosing model. It fires events
	 * through that model's support, and its position is its index in the model's current
	 * program_arguments rather than a stored field.
	 */
	public class ProgramArgument {
		String argument_name = null;
		String argument_type;
		String default_value;
		Boolean out_argument = Boolean.FALSE;
		/**
		 * Set to true by every setter and by moves. Only setUpdated clears it.
		 */
		boolean updated = false;

		public ProgramArgument() {
			super();
		}

		/**
		 * The position is not copied because it is derived from list membership, and the updated
		 * flag starts false.
		 */
		public ProgramArgument(ProgramArgument pa) {
			argument_name = pa.argument_name;
			argument_type = pa.argument_type;
			default_value = pa.default_value;
			out_argument = pa.out_argument;
		}

		/**
		 * Moves this argument within the current list and marks every entry between the old and
		 * new indices as updated, since their indices shift. For example, moving A from 0 to 2 in
		 * [A,B,C,D] gives [B,C,A,D] and marks B, C and A. A target outside the list is ignored.
		 */
		public void setArgument_position(int newPosition) {
			int oldPosition = getArgument_position();
			if (oldPosition != newPosition) {
				if (newPosition >= 0 && newPosition < getNumber_of_arguments()) {
					updated = true;
					program_arguments.remove(oldPosition);
					program_arguments.add(newPosition, this);
					int minPos = Math.min(newPosition, oldPosition);
					int maxPos = Math.max(newPosition, oldPosition);
					for (int index = minPos; index <= maxPos; ++index) {

						program_arguments.get(index).updated = true;
					}
					propertyChangeSupport.firePropertyChange(ARGUMENT_POSITION, oldPosition, getArgument_position());
				}
			}
		}

		/**
		 * ProgramArgument does not override equals, so indexOf matches by identity. It returns -1
		 * when this argument sits in a list that is not the current one.
		 */
		public int getArgument_position() {
			return program_arguments.indexOf(this);
		}

		public void setArgument_name(String arg_name) {
			updated = true;
			String old = argument_name;
			argument_name = arg_name;
			propertyChangeSupport.firePropertyChange(ARGUMENT_NAME, old, arg_name);
		}

		public String getArgument_name() {
			return argument_name;
		}

		public void setArgument_type(String arg_type) {
			updated = true;
			String old = this.argument_type;
			this.argument_type = arg_type;
			propertyChangeSupport.firePropertyChange(ARGUMENT_TYPE, old, arg_type);
		}

		public String getArgument_type() {
			return argument_type;
		}

		public void setDefault_value(String def_value) {
			updated = true;
			String old = this.default_value;
			this.default_value = def_value;
			propertyChangeSupport.firePropertyChange(DEFAULT_VALUE, old, def_value);
		}

		public String getDefault_value() {
			return default_value;
		}

		/**
		 * Strips a prefix-length head from the default value; for example, "META_ATTRIBUTE.X"
		 * gives X. The check ignores case, so a lower-case prefix is stripped as well.
		 */
		public String getMetadata_attribute_name() {
			if (isMetadata_attribute()) {
				return default_value.substring(METADATA_ATTRIBUTE_PREFIX.length());
			} else {
				return null;
			}
		}

		public void setOut_argument(Boolean out) {
			updated = true;
			Boolean old = this.out_argument;
			this.out_argument = out;
			propertyChangeSupport.firePropertyChange(OUT_ARGUMENT, old, out);
		}

		public Boolean isOut_argument() {
			return out_argument;
		}

		/**
		 * Returns the same result as isMetadata_attribute, under a getter-style name.
		 */
		public Boolean getMetadata_attribute() {
			return isMetadata_attribute();
		}

		public Boolean isMetadata_attribute() {
			return (default_value != null) && default_value.toUpperCase().startsWith(METADATA_ATTRIBUTE_PREFIX);
		}

		/**
		 * The output lists the name, type, default, out flag and metadata flag, without the
		 * position.
		 */
		public String toString() {
			return "ARG[" + argument_name + "," + argument_type + "," + default_value + "," + out_argument + ","
					+ getMetadata_attribute() + "]";
		}

		public void setUpdated(boolean updated) {
			this.updated = updated;
		}

		public boolean isUpdated() {
			return updated;
		}
	}
}
