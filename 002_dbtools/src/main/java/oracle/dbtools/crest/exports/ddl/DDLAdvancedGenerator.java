/*
 * Builds the text of an advanced SQL*Plus script into a caller-supplied StringBuffer.
 * addAdvanceHeader emits a PL/SQL package that runs numbered statements inside a start/stop step
 * window, masks chosen error codes and logs through DBMS_OUTPUT, followed by SQL*Plus setup that
 * reads step, log-file and log-level parameters and starts spooling; addStatementFinisher emits
 * the matching spool off and teardown. unloadStatement separately emits a Java stored source plus
 * a PL/SQL wrapper that dump a query's rows to a delimited file. The static
 * DDLGenerationOptions.getDDLType() value picks prompted input (1) or positional arguments
 * (anything else) and should stay fixed between header and finisher calls.
 */
package oracle.dbtools.crest.exports.ddl;

import oracle.dbtools.crest.swingui.ddl.DDLGenerationOptions;
import oracle.dbtools.crest.util.exceptions.DDLExceptionList;

/**
 * <p>
 * Overview: Generate advanced DDL-related statements
 * </p>
 */
public class DDLAdvancedGenerator {

	/**
	 * Only instance state; stays null until setDDLExceptionList is called, and while null
	 * appendDDLExceptionList writes no skip_errors entries, so the generated script masks no
	 * errors.
	 */
	private DDLExceptionList ddlExceptionList = null;
	/**
	 * Maximum number of characters of an exception description copied into the generated "--"
	 * comment line above each skip_errors entry.
	 */
	private final static int STRING_LENGTH = 70;

	// ---------- Constructors ------------------------------------------------
	public DDLAdvancedGenerator() {
	}

	// ---------- Exposed Methods ----------------------------------------------
	public void addAdvanceHeader(final StringBuffer buffer) {
		// The comment banner is written first so it heads the script, ahead of the package
		// definition that the rest of this method emits.
		appendDescription(buffer);

		buffer.append("REM Package definition");
		buffer.append(newline());
		buffer.append(newline());

		// Package specification: skip_errors, start_step, stop_step and log_options are
		// package-level variables, so they keep their values for the whole database session and
		// are shared by every EXEC_STATEMENT call made in it.
		buffer.append("CREATE OR REPLACE PACKAGE adv_scripting AS");
		buffer.append(newline());
		buffer.append(newline()).append(newTab());
		// An index-by table keyed by error number; EXEC_STATEMENT only tests membership with
		// EXISTS, so the key is what matters, not the stored value.
		buffer.append("TYPE masked_errors IS TABLE OF NUMBER INDEX BY BINARY_INTEGER;");
		buffer.append(newline()).append(newTab());
		buffer.append(" skip_errors masked_errors;");
		buffer.append(newline()).append(newTab());
		buffer.append(" start_step NUMBER;");
		buffer.append(newline()).append(newTab());
		buffer.append(" stop_step NUMBER;");
		buffer.append(newline()).append(newTab());
		buffer.append(" log_options NUMBER;");
		buffer.append(newline()).append(newTab());
		// This block comment is emitted into the package source as documentation of the three log
		// levels; it has no effect on execution.
		buffer.append("/*");
		buffer.append(newline()).append(newTab());
		buffer.append(" log_options := 1 - log executed steps only + status + errors");
		buffer.append(newline()).append(newTab());
		buffer.append("log_options := 2 - option 1 + comments ");
		buffer.append(newline()).append(newTab());
		buffer.append("log_options := 3 - option 1 + executed statement ");
		buffer.append(newline()).append(newTab());
		buffer.append(" */");
		buffer.append(newline()).append(newTab());
		buffer.append(" PROCEDURE EXEC_STATEMENT (");
		buffer.append(newline()).append(newTab());
		buffer.append("  current_step NUMBER,");
		buffer.append(newline()).append(newTab());
		buffer.append("  sql_statement VARCHAR2,");
		buffer.append(newline()).append(newTab());
		buffer.append("  comments VARCHAR2);");
		buffer.append(newline()).append(newTab());
		// INIT_STEPS is the single entry point the script uses to overwrite the session's step
		// window and log level after the package initialization block has set defaults.
		buffer.append(" PROCEDURE INIT_STEPS(");
		buffer.append(newline()).append(newTab());
		buffer.append("  start_step_in NUMBER,");
		buffer.append(newline()).append(newTab());
		buffer.append("  stop_step_in NUMBER,");
		buffer.append(newline()).append(newTab());
		buffer.append("  log_option_in NUMBER);");
		buffer.append(newline());
		// STOP_EXECUTION is declared here so it can be called from outside the package; its body
		// below prints a message and raises an application error to halt the run.
		buffer.append("  PROCEDURE STOP_EXECUTION(tablename IN VARCHAR2);");
		buffer.append(newline());
		buffer.append("  FUNCTION GET_START_STEP RETURN NUMBER;");
		buffer.append(newline());
		buffer.append("  FUNCTION GET_STOP_STEP RETURN NUMBER;");
		buffer.append(newline());
		buffer.append("END adv_scripting;");
		buffer.append(newline());
		buffer.append("/");

		buffer.append(newline());
		buffer.append("REM Package body definition");
		buffer.append(newline());
		buffer.append(newline());

		// The package body repeats every routine from the specification; the names and parameter
		// lists have to match exactly or the body fails to compile.
		buffer.append("CREATE OR REPLACE PACKAGE BODY adv_scripting AS");
		buffer.append(newline());
		buffer.append(newline());
		buffer.append("    FUNCTION GET_START_STEP RETURN NUMBER");
		buffer.append(newline());
		buffer.append(" IS");
		buffer.append(newline());
		buffer.append(" BEGIN");
		buffer.append(newline());
		buffer.append("  RETURN start_step;");
		buffer.append(newline());
		buffer.append(" END;");
		buffer.append(newline());
		buffer.append(newline());

		buffer.append("    FUNCTION GET_STOP_STEP RETURN NUMBER");
		buffer.append(newline());
		buffer.append(" IS");
		buffer.append(newline());
		buffer.append(" BEGIN");
		buffer.append(newline());
		buffer.append("  RETURN stop_step;");
		buffer.append(newline());
		buffer.append(" END;");
		buffer.append(newline());
		buffer.append(newline());

		// Prints the message naming the table, then raises error -20222; because the error is
		// raised, the surrounding statement fails and, with the WHENEVER SQLERROR setting emitted
		// later, SQL*Plus exits.
		buffer.append("    PROCEDURE STOP_EXECUTION(tablename IN VARCHAR2)");
		buffer.append(newline());
		buffer.append(" IS");
		buffer.append(newline());
		buffer.append(
				"  msg varchar2(2000) := 'Script execution is interrupted because manual maintenance for table ';");
		buffer.append(newline());
		buffer.append("  BEGIN");
		buffer.append(newline());
		buffer.append("   DBMS_OUTPUT.PUT_LINE(msg||tablename||' is required');");
		buffer.append(newline());
		buffer.append("   raise_application_error(-20222,msg||tablename||' is required');");
		buffer.append(newline());
		buffer.append("  END;");
		buffer.append(newline());
		buffer.append(newline()).append(newTab());
		// EXEC_STATEMENT runs one SQL text dynamically, classifies any failure as masked or fatal,
		// logs a status line, and re-raises only fatal errors.
		buffer.append("PROCEDURE EXEC_STATEMENT (");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append(" current_step NUMBER,");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append(" sql_statement VARCHAR2,");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append(" comments VARCHAR2) IS");
		buffer.append(newline()).append(newTab());
		buffer.append(" err_num NUMBER;");
		buffer.append(newline()).append(newTab());

		// err_msg is sized 250 to hold SUBSTR(SQLERRM, 1, 250) from the handler below; the two
		// lengths have to change together.
		buffer.append(" err_msg VARCHAR2(250);");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append(" out_msg VARCHAR2(1000);");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append(" raise_again boolean;");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append(" error_fl boolean;");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append(" st_time VARCHAR2(25);");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append(" end_time VARCHAR2(25);");
		buffer.append(newline()).append(newTab());
		buffer.append("  BEGIN");
		buffer.append(newline());
		buffer.append(newline()).append(newTab());
		// Step window test: stop_step = 0 means no upper bound. With start 50 and stop 200, step
		// 49 is skipped silently and steps 50 through 200 run; with start 0 and stop 0 every step
		// runs.
		buffer.append(
				" if current_step >= start_step and (stop_step=0 OR current_step <= stop_step) then");
		buffer.append(newline()).append(newTab());
		// Flags and error number are reset on each call, since a step that ran before in the same
		// session must not carry over its earlier failure state.
		buffer.append("  raise_again := false;");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("  err_num:=0;");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("  error_fl:=false;");
		buffer.append(newline()).append(newTab());
		buffer.append("  begin");
		// start time
		buffer.append(newline()).append(newTab());
		// The start time is captured before the dynamic execution so the logged interval covers
		// only the statement itself.
		buffer.append("st_time:= to_char(sysdate,'yyyymmdd hh24:mi:ss');");
		buffer.append(newline()).append(newTab());
		buffer.append("   execute immediate (sql_statement);");
		buffer.append(newline()).append(newTab());
		// end time
		buffer.append("end_time:= to_char(sysdate,'yyyymmdd hh24:mi:ss');");

		buffer.append(newline()).append(newTab()).append(newTab());
		// WHEN OTHERS catches every error from the dynamic statement so it can be logged before
		// deciding whether to propagate it.
		buffer.append("  EXCEPTION");
		buffer.append(newline()).append(newTab());
		buffer.append("     WHEN OTHERS THEN");

		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("  err_num := SQLCODE;");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("  err_msg := SUBSTR(SQLERRM, 1, 250);");

		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("end_time:= to_char(sysdate,'yyyymmdd hh24:mi:ss');");

		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab());
		buffer.append("error_fl:=true;");
		buffer.append(newline()).append(newTab());
		// Classifies the caught error: if appendDDLExceptionList wrote skip_errors(-1234):=-1234
		// and the statement fails with SQLCODE -1234, the output reads " Masked error -1234" and
		// execution continues; any other nonzero code sets raise_again and reads " Error <code>".
		buffer.append(" if err_num=0  then");
		buffer.append(newline()).append(newTab());
		buffer.append("  out_msg:=' Ok ';");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("elsif skip_errors.EXISTS(err_num) then");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append(" out_msg:= ' Masked error '|| err_num;");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("else ");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append(" raise_again := true;");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append(" out_msg:=' Error ' ||err_num;");
		buffer.append(newline()).append(newTab());
		buffer.append(" end if;");
		buffer.append(newline()).append(newTab());
		// Status line format, for example "Step 7 Error -1234  time: <start> - <end>", with the
		// two timestamps in yyyymmdd hh24:mi:ss form.
		buffer.append(
				" DBMS_OUTPUT.PUT_LINE('Step '||current_step||out_msg||'  time: '||st_time||' - '||end_time);");
		buffer.append(newline()).append(newTab()).append(newTab());
		// Level 2 adds the caller's comments text and level 3 adds the first 250 characters of the
		// statement; level 1, or any other value, prints only the status line.
		buffer.append("if log_options = 2 then");
		buffer.append(newline()).append(newTab());
		buffer.append("  DBMS_OUTPUT.PUT_LINE( comments);");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("elsif log_options = 3 then ");
		buffer.append(newline()).append(newTab());
		buffer.append(" DBMS_OUTPUT.PUT_LINE( substr(sql_statement,1,250) );");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("end if;");
		buffer.append(newline()).append(newTab()).append(newTab());
		// The full (250-character) error text is printed only when a real error code was captured,
		// after a blank line separating it from the status.
		buffer.append("if err_num<>0 then");
		buffer.append(newline()).append(newTab());
		buffer.append("  DBMS_OUTPUT.PUT_LINE('');");
		buffer.append(newline()).append(newTab());
		buffer.append("  DBMS_OUTPUT.PUT_LINE(err_msg);");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("end if;");
		buffer.append(newline()).append(newTab());
		buffer.append(" DBMS_OUTPUT.PUT_LINE('');");
		buffer.append(newline()).append(newTab());
		buffer.append(" DBMS_OUTPUT.PUT_LINE('');");
		buffer.append(newline()).append(newTab()).append(newTab());
		// RAISE re-throws the original exception after all logging is done, so the log always
		// shows the failing step before the error propagates to SQL*Plus.
		buffer.append("if raise_again then");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append(" RAISE;");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("end if;");
		buffer.append(newline()).append(newTab());
		buffer.append("end; ");
		buffer.append(newline()).append(newTab()).append(newTab());
		// error_fl is set only inside the handler, so this branch runs exactly when execute
		// immediate succeeded and produces the same log layout with " Ok ".
		buffer.append("if not error_fl then");
		// success statement - start
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("out_msg:=' Ok ';");
		buffer.append(newline()).append(newTab());
		buffer.append(
				" DBMS_OUTPUT.PUT_LINE('Step '||current_step||out_msg||'  time: '||st_time||' - '||end_time);");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("if log_options = 2 then");
		buffer.append(newline()).append(newTab());
		buffer.append(" DBMS_OUTPUT.PUT_LINE( comments);");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("elsif log_options = 3 then ");
		buffer.append(newline()).append(newTab());
		buffer.append(" DBMS_OUTPUT.PUT_LINE( substr(sql_statement,1,250) );");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("end if;");
		buffer.append(newline()).append(newTab());
		buffer.append("DBMS_OUTPUT.PUT_LINE('');");
		buffer.append(newline()).append(newTab());
		buffer.append("DBMS_OUTPUT.PUT_LINE('');");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("end if;");
		// success statement - end
		buffer.append(newline()).append(newTab());
		// Closes the step-window test; a step outside the window executes nothing and prints
		// nothing.
		buffer.append("end if;");
		buffer.append(newline());
		buffer.append(newline()).append(newTab());
		buffer.append("END;");
		buffer.append(newline());

		buffer.append(newline()).append(newTab());
		// INIT_STEPS copies its three arguments into the package variables; it takes effect for
		// all later EXEC_STATEMENT calls in the same session.
		buffer.append("PROCEDURE INIT_STEPS(");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("start_step_in NUMBER,");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("stop_step_in NUMBER,");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("log_option_in NUMBER) IS");
		buffer.append(newline()).append(newTab());
		buffer.append("BEGIN");
		buffer.append(newline()).append(newTab());
		buffer.append(" start_step := start_step_in;");
		buffer.append(newline()).append(newTab());
		buffer.append(" stop_step := stop_step_in;");
		buffer.append(newline()).append(newTab());
		buffer.append(" log_options := log_option_in;");
		buffer.append(newline()).append(newTab());
		buffer.append("END;");
		buffer.append(newline());
		// Package initialization section: runs once per session on first reference to the package,
		// setting defaults of 0 and 0 so that, before INIT_STEPS is called, every step falls
		// inside the window.
		buffer.append("BEGIN ");
		buffer.append(newline());
		buffer.append(" start_step :=0;");
		buffer.append(newline());
		buffer.append(" stop_step :=0;");
		buffer.append(newline());
		buffer.append("-- dynamic settings - depends on log options set in Oracle SQL Developer Modeler");
		buffer.append(newline());
		// This default log level applies only until the script's INIT_STEPS call replaces it with
		// the user-supplied value.
		buffer.append("log_options := 2;");
		buffer.append(newline());
		buffer.append(
				"-- dynamic settings - depends on list of errors to skip set in Oracle SQL Developer Modeler");
		// The skip_errors assignments are emitted inside the initialization block, before END, so
		// the mask list is loaded when the package is first referenced.
		appendDDLExceptionList(buffer);
		buffer.append(newline());
		buffer.append("END adv_scripting;");
		buffer.append(newline());
		buffer.append(newline());

		// The lone slash makes SQL*Plus compile the package body just emitted.
		buffer.append("/");
		buffer.append(newline());
		buffer.append(newline());

		buffer.append("-- static part");
		buffer.append(newline());

		// Type 1 emits an interactive setup: defaults are defined first and then each accept
		// replaces one with the user's answer at run time.
		if (DDLGenerationOptions.getDDLType() == 1) {
			buffer.append(newline());
			buffer.append("define start_in = 0;");
			buffer.append(newline());
			buffer.append("define stop_in = 0;");
			buffer.append(newline());
			buffer.append("define log_option_in = 1;");
			buffer.append(newline());

			buffer.append(newline());
			buffer.append("accept start_in NUMBER PROMPT 'Enter start step>'");
			buffer.append(newline());
			buffer.append(newline());
			buffer.append("accept stop_in NUMBER PROMPT 'Enter stop step>'");
			buffer.append(newline());
			buffer.append(newline());
			buffer.append("accept log_file PROMPT 'Enter log file>'");
			buffer.append(newline());
			buffer.append(newline());
			buffer.append("PROMPT Enter log option :");
			buffer.append(newline());
			buffer.append("PROMPT log option := 1 - logs executed steps only + status + errors");
			buffer.append(newline());
			buffer.append("PROMPT log option := 2 - option 1 + comments");
			buffer.append(newline());
			buffer.append("PROMPT log option := 3 - option 1 + executed statement");
			buffer.append(newline());
			buffer.append("accept log_option_in NUMBER PROMPT 'Enter log option - 1,2 or 3>'");
			buffer.append(newline());
		} else {
			buffer.append(newline());
			// Any other type reads the four values from positional script arguments &1 to &4,
			// matching the usage lines written by appendDescription for type 2.
			buffer.append("define start_in = &1;");
			buffer.append(newline());
			buffer.append("define stop_in = &2;");
			buffer.append(newline());
			buffer.append("define log_file = &3;");
			buffer.append(newline());
			buffer.append("define log_option_in = &4;");
			buffer.append(newline());
		}

		buffer.append(newline());
		// DBMS_OUTPUT text from EXEC_STATEMENT only reaches the SQL*Plus session, and thus the
		// spool file, when server output is on.
		buffer.append("SET SERVEROUTPUT ON");
		buffer.append(newline());
		buffer.append(newline());
		buffer.append("SET SERVEROUTPUT ON FORMAT WRAP");
		buffer.append(newline());
		buffer.append(newline());
		// Hides terminal echo, substitution-variable verification and statement feedback for the
		// rest of the run; addStatementFinisher turns them back on for type 1.
		buffer.append("set termout off");
		buffer.append(newline());
		buffer.append("set verify off");
		buffer.append(newline());
		buffer.append("set feedback off");
		buffer.append(newline());
		buffer.append(newline());
		buffer.append(newline());
		buffer.append("begin");
		buffer.append(newline());
		// Enables the DBMS_OUTPUT buffer with a 500000-byte limit for the session.
		buffer.append(" DBMS_OUTPUT.ENABLE(500000);");
		buffer.append(newline());
		buffer.append("end;");
		buffer.append(newline());
		buffer.append("/");
		buffer.append(newline());
		buffer.append(newline());
		buffer.append(newline());
		// Applies the substitution values to the package; it must come after the package is
		// created and before any EXEC_STATEMENT call, or the defaults from the initialization
		// block stay in force.
		buffer.append("execute adv_scripting.INIT_STEPS(&start_in,&stop_in,&log_option_in)");
		buffer.append(newline());
		buffer.append(newline());
		// Spooling starts after setup so the log file collects step output from here on;
		// addStatementFinisher emits the matching spool off.
		buffer.append("spool &log_file");
		buffer.append(newline());
		buffer.append(newline());
		// When a re-raised step error reaches SQL*Plus, the session commits and exits with status
		// 22, stopping the script at the failing step.
		buffer.append("WHENEVER SQLERROR EXIT 22 COMMIT");
		buffer.append(newline());
		buffer.append(newline());
		buffer.append(newline());
	}

	/**
	 * Writes one comment line plus one skip_errors assignment per selected exception; unselected
	 * entries and a null list produce nothing.
	 */
	private void appendDDLExceptionList(final StringBuffer buffer) {
		if (getDDLExceptionList() != null) {
			for (DDLException e : getDDLExceptionList().getDDLExceptions()) {
				if (e.isSelected()) {
					buffer.append(newline());
					buffer.append("--");
					String description = e.getDescription();
					// Descriptions longer than STRING_LENGTH are cut: a 100-character description
					// keeps its first 70 characters; shorter ones are written whole.
					if (description.length() > STRING_LENGTH) {
						description = description.substring(0, STRING_LENGTH);
					}
					buffer.append(description);
					buffer.append(newline());
					// Key and value are the same error number, e.g. "skip_errors(-1234):=-1234;";
					// only the key is tested by EXISTS in EXEC_STATEMENT.
					buffer.append("skip_errors(").append(e.getNumber()).append(")");
					buffer.append(":=").append(e.getNumber()).append(";");
				}
			}
		}
	}

	/**
	 * Returns the list last passed to the setter, or null if none was set.
	 */
	public DDLExceptionList getDDLExceptionList() {
		return ddlExceptionList;
	}

	/**
	 * Must be called before addAdvanceHeader for the masked errors to appear in the generated
	 * package.
	 */
	public void setDDLExceptionList(final DDLExceptionList ddlExceptionList) {
		this.ddlExceptionList = ddlExceptionList;
	}

	// ---------- Helper Methods -----------------------------------------
	public String newline() {
		// Line separator used for every line of generated text, taken from SQLStatementBuilder so
		// all generators share one value.
		return SQLStatementBuilder.NEWLINE;
	}

	/**
	 * One indentation level of four spaces, chained repeatedly to indent nested generated code.
	 */
	public String newTab() {
		return "    ";
	}

	/**
	 * Closes the script opened by addAdvanceHeader: spool off ends the log file; type 1 restores
	 * the terminal settings that the header turned off, while other types exit SQL*Plus so a
	 * command-line run ends.
	 */
	public void addStatementFinisher(StringBuffer buffer) {
		buffer.append("spool off");
		buffer.append(newline());
		if (DDLGenerationOptions.getDDLType() == 1) {
			buffer.append("set termout on");
			buffer.append(newline());
			buffer.append("set verify on");
			buffer.append(newline());
			buffer.append("set feedback on");
			buffer.append(newline());
		} else {
			buffer.append("exit ;");
			buffer.append(newline());
		}
	}

	/**
	 * Emits a Java stored source and a PL/SQL wrapper procedure that export a query's result to a
	 * file on the database server; independent of the header and finisher methods.
	 */
	public void unloadStatement(StringBuffer buffer) {

		// CREATE OR REPLACE AND COMPILE JAVA SOURCE loads and compiles the following Java text
		// inside the database; the class name here must match the one in the wrapper's name
		// clause.
		buffer.append("CREATE OR REPLACE AND COMPILE JAVA SOURCE NAMED \"ODM_JAVA_SP\" AS");
		buffer.append(newline());
		buffer.append("import java.io.BufferedOutputStream;");
		buffer.append(newline());
		buffer.append("import java.io.BufferedWriter;");
		buffer.append(newline());
		buffer.append("import java.io.File;");
		buffer.append(newline());
		buffer.append("import java.io.FileOutputStream;");
		buffer.append(newline());
		buffer.append("import java.io.IOException;");
		buffer.append(newline());
		buffer.append("import java.io.InputStream;");
		buffer.append(newline());
		buffer.append("import java.io.OutputStream;");
		buffer.append(newline());
		buffer.append("import java.io.OutputStreamWriter;");
		buffer.append(newline());
		buffer.append("import java.io.Reader;");
		buffer.append(newline());
		buffer.append("import java.io.Writer;");
		buffer.append(newline());
		buffer.append("import java.sql.Connection;");
		buffer.append(newline());
		buffer.append("import java.sql.ResultSet;");
		buffer.append(newline());
		buffer.append("import java.sql.ResultSetMetaData;");
		buffer.append(newline());
		buffer.append("import java.sql.SQLException;");
		buffer.append(newline());
		buffer.append("import java.sql.Statement;");
		buffer.append(newline());
		buffer.append("import java.sql.Types;");
		buffer.append(newline());
		buffer.append("import oracle.jdbc.*;");
		buffer.append(newline());
		buffer.append("import oracle.sql.BFILE;");
		buffer.append(newline());
		buffer.append("import oracle.sql.OPAQUE;");
		buffer.append(newline());
		buffer.append("import oracle.xdb.XMLType;");
		buffer.append(newline());
		buffer.append(newline());
		buffer.append("public class ODM_JAVA_SP {");
		buffer.append(newline()).append(newTab());
		buffer.append("public static void save_to_file_01(String query, String fileName, int writeMode)");
		buffer.append(newline()).append(newTab());
		buffer.append("throws SQLException, IOException");
		buffer.append(newline()).append(newTab());
		buffer.append("{");
		buffer.append(newline()).append(newTab()).append(newTab());
		// The main output file is opened before the try block, so if openFile throws, no
		// connection or statement has been created.
		buffer.append("File file = openFile(fileName, writeMode);");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append(
				"Writer fout = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)), 32768);");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("Connection conn = null;");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("Statement stmt = null;");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("ResultSet rset = null;");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("try {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab());
		// Counter for side files, shared across all rows and columns of one call, so each LOB
		// value gets a distinct number.
		buffer.append("int extraFileCount = 0;");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab());
		buffer.append("OracleDriver ora = new OracleDriver();");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab());
		// defaultConnection returns the server-side connection of the calling session, so the
		// query runs with the caller's privileges and transaction.
		buffer.append("conn = ora.defaultConnection();");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab());
		buffer.append("stmt = conn.createStatement();");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab());
		buffer.append("rset = stmt.executeQuery(query);");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab());
		buffer.append("ResultSetMetaData rsmd = rset.getMetaData();");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab());
		buffer.append("int colCount = rsmd.getColumnCount();");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab());
		// One output record per row; each column value is followed by "|" and each row by "|@*|"
		// and CRLF.
		buffer.append("while ( rset.next() ) {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab());
		buffer.append("for ( int i = 1; i <= colCount; i++ ) {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab());
		buffer.append("int sqlType = rsmd.getColumnType(i);");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab());
		// CHAR and VARCHAR values are wrapped in double quotes with inner quotes doubled: ab"c
		// becomes "ab""c". A null value writes nothing, leaving only the separator.
		buffer.append("if ((sqlType == Types.CHAR) || (sqlType == Types.VARCHAR)) {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab());
		buffer.append("String charString = rset.getString(i);");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab());
		buffer.append("if (charString != null) {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		// The text passes through two Java string parsers, this one and the database's compiler,
		// hence the doubled escapes; the generated line reads charString = "\"" +
		// charString.replaceAll("\"", "\"\"") + "\"";.
		buffer.append("charString = \"\\\"\" + charString.replaceAll(\"\\\"\", \"\\\"\\\"\") + \"\\\"\";");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		buffer.append("fout.write(charString);");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab());
		buffer.append("}");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab());
		// A CLOB is copied into its own .txt side file, and only that file's name is written in
		// the main record.
		buffer.append("} else if (sqlType == Types.CLOB) {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab());
		buffer.append("Reader reader = rset.getCharacterStream(i);");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab());
		buffer.append("if (reader != null) {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		buffer.append(
				"String clobFilePath = getExtraFilePath(fileName, ++extraFileCount, \"txt\");");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		buffer.append("File clobFile = openFile(clobFilePath, writeMode);");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		buffer.append("Writer writer = new BufferedWriter(");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab()).append(newTab());
		buffer.append(
				"new OutputStreamWriter(new FileOutputStream(clobFile)), 32768);");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		// Copies one character at a time until read returns -1; the writer's 32768-character
		// buffer keeps file writes batched.
		buffer.append("int character = reader.read();");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		buffer.append("while (character >= 0) {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab()).append(newTab());
		buffer.append("writer.write(character);");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab()).append(newTab());
		buffer.append("character = reader.read();");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		buffer.append("}");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		buffer.append("reader.close();");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		buffer.append("writer.close();");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		// Only the bare file name goes into the record, so the side files can be found relative to
		// the main file wherever the set is moved.
		buffer.append("fout.write(getFileName(clobFilePath));");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab());
		buffer.append("}");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab());
		// BLOB and OPAQUE values both go to a binary side file; OPAQUE is read as XMLType and gets
		// the .xml extension instead of .bin.
		buffer.append("} else if ((sqlType == Types.BLOB) ||");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab());
		buffer.append("           (sqlType == OracleTypes.OPAQUE)) {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab());
		buffer.append("String ext = \"bin\";");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab());
		buffer.append("InputStream inputStream = null;");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab());
		buffer.append("if (sqlType == OracleTypes.OPAQUE) {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		buffer.append("ext = \"xml\";");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		buffer.append("OPAQUE opaque = ((OracleResultSet) rset).getOPAQUE(i);");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		buffer.append("if (opaque != null) {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab()).append(newTab());
		buffer.append("XMLType xmlType = XMLType.createXML(opaque);");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab()).append(newTab());
		buffer.append("inputStream = xmlType.getInputStream();");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		buffer.append("}");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab());
		buffer.append("} else {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		// For a BLOB the raw bytes come from getBinaryStream; a null column yields a null stream
		// and no side file.
		buffer.append("inputStream = rset.getBinaryStream(i);");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab());
		buffer.append("}");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab());
		buffer.append("if (inputStream != null) {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		// Example: with fileName "/tmp/emp.dat", the first LOB in the call becomes
		// "/tmp/emp.1.txt" or "/tmp/emp.1.bin", the next "/tmp/emp.2.<ext>", and the record holds
		// "emp.1.txt".
		buffer.append(
				"String blobFilePath = getExtraFilePath(fileName, ++extraFileCount, ext);");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		buffer.append("File blobFile = openFile(blobFilePath, writeMode);");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		buffer.append("OutputStream outputStream = new BufferedOutputStream(");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		buffer.append("     new FileOutputStream(blobFile), 32768);");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		buffer.append("int dataByte = inputStream.read();");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		buffer.append("while (dataByte >= 0) {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab()).append(newTab());
		buffer.append("outputStream.write(dataByte);");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab()).append(newTab());
		buffer.append("dataByte = inputStream.read();");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		buffer.append("}");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		buffer.append("inputStream.close();");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		buffer.append("outputStream.close();");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		buffer.append("fout.write(getFileName(blobFilePath));");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab());
		buffer.append("}");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab());
		// A BFILE is not copied; its directory alias and file name are written as 'ALIAS', 'name'
		// in the record.
		buffer.append("} else if (sqlType == OracleTypes.BFILE) {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab());
		buffer.append("BFILE bfile = ((OracleResultSet) rset).getBFILE(i);");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab());
		buffer.append("if (bfile != null) {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		buffer.append(
				"fout.write(\"'\" + bfile.getDirAlias() + \"', '\"+ bfile.getName() + \"'\");");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab());
		buffer.append("}");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab());
		buffer.append("} else {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab());
		// Any other type is written as its getString text without quoting.
		buffer.append("String charString = rset.getString(i);");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab());
		buffer.append("if (charString != null) {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab()).append(newTab());
		buffer.append("fout.write(charString);");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab()).append(newTab());
		buffer.append("}");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab());
		buffer.append("}");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab())
				.append(newTab());
		// Field separator written after every column, including nulls, so column positions stay
		// aligned.
		buffer.append("fout.write(\"|\");");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab());
		buffer.append("}");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab());
		// Row terminator; a row of two strings a and b is written as "a"|"b"||@*| followed by
		// CRLF, the last field's separator and the terminator together.
		buffer.append("fout.write(\"|@*|\\r\\n\");");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab());
		buffer.append("}");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("}");
		buffer.append(newline()).append(newTab()).append(newTab());
		// Cleanup runs on success and on error: the main file is closed first, then result set,
		// statement and connection, each only if it was opened.
		buffer.append("finally {");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("    fout.close();");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("    if(rset!=null) {");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("        rset.close();");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("    }");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("    if(stmt!=null) {");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("        stmt.close();");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("    }");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("    if(conn!=null) {");
		buffer.append(newline()).append(newTab()).append(newTab());
		// The commit ends the caller's transaction on the shared default connection before it is
		// closed.
		buffer.append("        conn.commit();");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("        conn.close();");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("    }");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("}");
		buffer.append(newline()).append(newTab());
		buffer.append("}");
		buffer.append(newline());

		buffer.append(newline()).append(newTab());
		// Replaces the base path's extension, starting at its last dot, with
		// ".<number>.<extension>"; "/tmp/emp.dat" with 3 and "xml" gives "/tmp/emp.3.xml", and a
		// path with no dot keeps its full text before the suffix.
		buffer.append(
				"private static String getExtraFilePath(String baseFilePath, int extraFileNum, String extension)");
		buffer.append(newline()).append(newTab());
		buffer.append("{");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("int lastDot = baseFilePath.lastIndexOf('.');");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("if (lastDot >= 0) {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab());
		buffer.append("baseFilePath = baseFilePath.substring(0, lastDot);");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("}");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append(
				"return baseFilePath + '.' + extraFileNum + '.' + extension;");
		buffer.append(newline()).append(newTab());
		buffer.append("}");
		buffer.append(newline());

		buffer.append(newline()).append(newTab());
		// Strips everything up to the last '/', then the last '\\', then the last ':';
		// "e:\\out\\emp.1.txt" gives "emp.1.txt".
		buffer.append("private static String getFileName(String filePath)");
		buffer.append(newline()).append(newTab());
		buffer.append("{");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("int lastIndex = filePath.lastIndexOf('/');");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("if (lastIndex >= 0) {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab());
		buffer.append("filePath = filePath.substring(lastIndex + 1);");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("}");
		buffer.append(newline()).append(newTab()).append(newTab());
		// Doubled escaping again: the generated source reads lastIndexOf('\\'), a single backslash
		// character.
		buffer.append("lastIndex = filePath.lastIndexOf('\\\\');");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("if (lastIndex >= 0) {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab());
		buffer.append("filePath = filePath.substring(lastIndex + 1);");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("}");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("lastIndex = filePath.lastIndexOf(':');");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("if (lastIndex >= 0) {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab());
		buffer.append("filePath = filePath.substring(lastIndex + 1);");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("}");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("return filePath;");
		buffer.append(newline()).append(newTab());
		buffer.append("}");
		buffer.append(newline());

		buffer.append(newline()).append(newTab());
		// writeMode 1 allows an existing file to be reused; any other value makes an existing file
		// an error.
		buffer.append("private static File openFile(String fileName, int writeMode)");
		buffer.append(newline()).append(newTab());
		buffer.append("{");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("File file = new File(fileName);");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("if (writeMode != 1) {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab());
		buffer.append("if (file.exists()) {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab());
		buffer.append(
				"throw new RuntimeException(\"File \" + fileName + \" already exists\");");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab());
		buffer.append("}");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("}");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("try {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab());
		// On an existing file in mode 1, createNewFile returns false without error and the later
		// FileOutputStream truncates it; an IOException is wrapped in a RuntimeException naming
		// the file.
		buffer.append("file.createNewFile();");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("} catch (IOException e) {");
		buffer.append(newline()).append(newTab()).append(newTab()).append(newTab());
		buffer.append(
				"throw new RuntimeException(\"File \" + fileName + \" cannot be created \" + e);");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("}");
		buffer.append(newline()).append(newTab()).append(newTab());
		buffer.append("return file;");
		buffer.append(newline()).append(newTab());
		buffer.append("}");
		buffer.append(newline());
		buffer.append("}");
		buffer.append(newline());
		buffer.append("/");
		buffer.append(newline());
		buffer.append(newline());
		buffer.append(newline());
		// PL/SQL call specification that exposes the Java method to SQL; query, file name and
		// write mode map in order to the Java String, String and int parameters.
		buffer.append(
				"create or replace procedure cwd_query_to_file( query in varchar2,file_name in varchar2, write_mode in number )");
		buffer.append(newline()).append(newTab());
		buffer.append("as");
		buffer.append(newline()).append(newTab());
		buffer.append("language java");
		buffer.append(newline()).append(newTab());
		// The Java method name and parameter types in this clause must match save_to_file_01's
		// signature exactly or the call fails at run time.
		buffer.append(
				"name 'ODM_JAVA_SP.save_to_file_01( java.lang.String,java.lang.String,int)';");
		buffer.append(newline());
		buffer.append("/");
		buffer.append(newline());
		buffer.append(newline());
	}

	/**
	 * Writes the leading "--" comment block describing the script's parameters, the grants the
	 * executing user needs, and, for type 2, usage examples.
	 */
	private void appendDescription(final StringBuffer buffer) {
		buffer.append(newline());
		buffer.append(newline());
		buffer.append("--  ODM advanced script with support for");
		buffer.append(newline());
		// The mode line mirrors the branch taken later in addAdvanceHeader: type 1 gets prompted
		// input, any other type reads command-line arguments.
		if (DDLGenerationOptions.getDDLType() == 1) {
			buffer.append("--  interactive (SQL/Plus or SQLDeveloper)");
		} else {
			buffer.append("--  command line (SQL/Plus only)");
		}
		buffer.append(newline());
		buffer.append("--  settings of input parameters for:");
		buffer.append(newline());
		buffer.append("--  start step, stop step, log file and log level (1,2 or 3)");
		buffer.append(newline());
		buffer.append("-- ");
		buffer.append(newline());

		buffer.append("-- ");
		buffer.append(newline());
		buffer.append("--  In order to have this script successfully executed,");
		buffer.append(newline());
		buffer.append("--  the following grants should be given to the user");
		buffer.append(newline());
		buffer.append("--  that executes the script (SCOTT in the examples below):");
		buffer.append(newline());
		buffer.append("-- ");
		buffer.append(newline());
		// The grants listed here, including the Java file permission block, are emitted as
		// comments only; the script does not run them.
		buffer.append("-- grant connect, resource to SCOTT;");
		buffer.append(newline());
		buffer.append("-- grant unlimited tablespace to SCOTT;");
		buffer.append(newline());
		buffer.append("-- grant create any table to SCOTT;");
		buffer.append(newline());
		buffer.append("-- grant create any trigger to SCOTT;");
		buffer.append(newline());
		buffer.append("-- grant drop any table to SCOTT;");
		buffer.append(newline());
		buffer.append("-- grant create view to SCOTT;");
		buffer.append(newline());
		buffer.append("-- grant create sequence to SCOTT;");
		buffer.append(newline());
		buffer.append("-- grant create snapshot to SCOTT;");
		buffer.append(newline());
		buffer.append("-- grant QUERY REWRITE TO SCOTT;");
		buffer.append(newline());
		buffer.append("-- grant create any directory to SCOTT;");
		buffer.append(newline());
		buffer.append("-- grant drop any directory to SCOTT;");
		buffer.append(newline());
		buffer.append("-- begin");
		buffer.append(newline());
		buffer.append(
				"--  Dbms_Java.grant_Permission('SCOTT', 'java.io.FilePermission',");
		buffer.append(newline());
		buffer.append("--  '<<ALL FILES>>', 'read ,write, execute, delete');");
		buffer.append(newline());
		buffer.append("-- end;");
		buffer.append(newline());
		buffer.append("-- /");
		buffer.append(newline());
		// Usage examples are written only for type 2; other non-1 types get the command-line setup
		// without these lines.
		if (DDLGenerationOptions.getDDLType() == 2) {
			buffer.append(newline());
			buffer.append("-- ");
			buffer.append(newline());
			buffer.append("-- ");
			buffer.append(newline());
			buffer.append("-- The script can be executed as follows (all parameters are required):");
			buffer.append(newline());
			buffer.append("--");
			buffer.append(newline());
			buffer.append(
					"-- sqlplus user/passw@name @script_name start_step stop_st log_file log_level");
			buffer.append(newline());
			buffer.append("--");
			buffer.append(newline());
			buffer.append("-- Examples:");
			buffer.append(newline());
			buffer.append("--");
			buffer.append(newline());
			buffer.append(
					"-- sqlplus scott/tiger@orcl @e:\\adv_script.sql 0 0 e:\\adv_script.log 2");
			buffer.append(newline());
			buffer.append("--");
			buffer.append(newline());
			// Explains the example with 0 0: per the step-window test in EXEC_STATEMENT, start 0
			// with stop 0 runs every step.
			buffer.append("-- the execution will start from the begining of the script");
			buffer.append(newline());
			buffer.append("-- and there is no restriction on step on which execution will stop");
			buffer.append(newline());
			buffer.append("--");
			buffer.append(newline());
			buffer.append(
					"-- sqlplus scott/tiger@orcl @e:\\adv_script.sql 50 200 e:\\adv_script.log 1");
			buffer.append(newline());
			buffer.append("--");
			buffer.append(newline());
			// Matches the inclusive bounds of the step-window test: current_step >= 50 and
			// current_step <= 200.
			buffer.append("-- all steps between 50 and 200 (including) will be executed");
			buffer.append(newline());
		}
		// Closing "--" line ends the banner for both types before the package definition starts.
		buffer.append("--");
		buffer.append(newline());
	}
}
