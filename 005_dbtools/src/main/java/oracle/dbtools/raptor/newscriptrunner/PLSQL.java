/*
 * Runs one PL/SQL script command on the runner's connection and reports how it went. Create
 * statements for stored units are sent as plain statement text, or as a CLOB parsed by an
 * anonymous DBMS_SQL block when the source is wrapped. Any other block goes through a callable
 * statement: script variables are bound, registered as out parameters, and their values are read
 * back. After a successful run, reportfinish takes the object type and name from the leading
 * tokens, then reportErrors queries the compiler errors and sends them to the static display. The
 * fields warn, type, name, owner and errorToWorksheet are set while executing and read while
 * reporting, so parsing must come before the error query.
 */
package oracle.dbtools.raptor.newscriptrunner;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.ConnectionResolver;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.raptor.compiler.CompilerStatusDisplay;
import oracle.dbtools.raptor.compiler.OraSubmitResults;
import oracle.dbtools.raptor.compiler.PlSqlErrorInfo;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand.StmtSubType;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.oerr.Oerr;
import oracle.dbtools.raptor.utils.oerr.OerrException;
import oracle.dbtools.util.Debug;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.sql.CLOB;

public class PLSQL extends SQLCommandRunner{


	
	  /**
	   * Warnings from the last executed statement; reportfinish shows them only when no compile
	   * errors were reported.
	   */
	  SQLWarning warn = null;

	  /**
	   * Set true only after wrapped source has been executed; reportErrors then reports a created
	   * line if errors exist, and resets it.
	   */
	  public boolean errorToWorksheet = false;
	  /**
	   * Static, so it is shared by every instance; when null, compiler messages go nowhere, though
	   * the error query still runs.
	   */
	  public static CompilerStatusDisplay display = null;
	  

	public PLSQL(ISQLCommand cmd, BufferedOutputStream bos){
		super(cmd,bos);
	}
	
	/**
	 * If the connection lock cannot be taken, nothing is executed or reported; otherwise the
	 * finally block releases it on every path.
	 */
	public void run() {
		ConnectionResolver instance = DBUtil.getConnectionResolver();
		if (!instance.lock(conn)) {
			return;
		} else {
			// the finally will unlock;
		}
		Debug.debug(Messages.getString("PLSQL.0") + cmd.getSql()); //$NON-NLS-1$
		 // Cleared first so an error message from an earlier command is not left behind after this
		 // one succeeds.
		 getScriptRunnerContext().putProperty("sqldev.last.err.message.forsqlcode", null);
		 try {

			// create plsql commands are sent as plain text, everything else goes through a callable statement
		    errorToWorksheet = false;
		    
		    if (cmd.isCreatePLSQLCmd() ) {
		        runCreatePLSQL();
		    }  else {
		        runNonCreatePLSQL();
		    }
		    Debug.debug(Messages.getString("PLSQL.1"));
		    // Reached only on success; a SQLException skips this reporting and goes to
		    // handleException.
		    reportfinish();
		} catch (SQLException e) {
			handleException(e);
		} finally {
			// cstmt and callStmt are inherited fields; close failures are swallowed so the unlock
			// below still runs.
			if (cstmt != null) {
				try {
					cstmt.close();
				} catch (SQLException e) {
				}
			}
			if (callStmt != null) {
				try {
					callStmt.close();
				} catch (SQLException e) {
				}
			}
			instance.unlock(conn);
		}
	}


	/**
	 * Marks the context as failed, calls doWhenever with true, and reports the error together with
	 * the command's start line plus one.
	 */
	private void  handleException(SQLException e) {
		   ExceptionHandler.handleException(e,connName,true,false);
        getScriptRunnerContext().putProperty("sqldev.error", Boolean.TRUE);
		getScriptRunnerContext().putProperty("script.runner.autocommit.errorFlag", Boolean.TRUE);
		doWhenever(true);

		String error = e.getMessage();
		// The raw driver message is stored before the Oracle error text is appended, so this
		// property holds only the driver's text.
		getScriptRunnerContext().putProperty("sqldev.last.err.message.forsqlcode", error);
		if(conn instanceof OracleConnection){
			try{
				Oerr oerr=new Oerr();
				// If the lookup fails, the OerrException is ignored and the message is reported
				// without the appended text.
				error=error+oerr.oerr(error);
			}catch (OerrException e1) {
			}
		}
		report(ScriptRunnerDbArb.format("LINE_COMMAND_ERR",new Integer(cmd.getStartLine() + 1), cmd.getSQLOrig(), error));
	}
	
	private void reportfinish () {

		String nameOrAnon = "anon";
		String info = null ;
		
		parseNameAndType (cmd.getSql());
		// Falls back to "anon" when no type keyword was found; a feedback setting of -2 suppresses
		// both messages.
		String t2 =this.type!=null? this.type:nameOrAnon;
		String t = this.name;
		boolean reported = false;
		if (t2.equals(nameOrAnon)  && getScriptRunnerContext().getFeedback() != -2)
			 report(Messages.getString("PLSQL.4")); // anonymous block
		 else if (getScriptRunnerContext().getFeedback() != -2)
			 report(MessageFormat.format(Messages.getString("PLSQL.5"), t2, t));
		
		// Errors are queried only when a name was parsed, which needs a type keyword to come
		// first.
		if (t != null && !t.equals("")) {
			reported = reportErrors(t,  getScriptRunnerContext().getFeedback() != -2);  
		}
	 
		// Warnings from the statement are shown only if the compile-error query found no errors.
		if(reported)
			report("Errors: check compiler log"); //$NON-NLS-1$
		else if (warn != null && warn.getMessage()!=null) {
			reportWarning(warn);
		}
		
	}


	/**
	 * Parse results; owner is cleared on each parse, but type and name are filled only while still
	 * null, so the first values found on this instance stay.
	 */
	private String type = null;
	private String name = null;
	private String owner = null;
	private void parseNameAndType (String sql) {
		owner = null;
		String s = sql;
		// Only the first 1000 characters are lexed, since the type and name appear near the start.
		if (sql.length() > 1000)
			s = sql.substring(0, 1000);
		
		List<LexerToken> tokens = LexerToken.parse (s);
		int loopTo = 10; // only the first few tokens can hold the type and name
		if (tokens != null && tokens.size() < loopTo) loopTo = tokens.size();
		for (int i = 0; i < loopTo ; i++) {
			LexerToken  token = (LexerToken)tokens.get(i);
			// DECLARE or BEGIN before any type keyword marks an anonymous block, leaving type
			// null.
			if ((type == null && "DECLARE".equalsIgnoreCase(token.content)) || 
					(type == null && "BEGIN".equalsIgnoreCase(token.content)))
				break;
			else if ( type == null && "PACKAGE".equalsIgnoreCase(token.content)) {// handle the fact that package can be package package body
				// Trace for "CREATE OR REPLACE PACKAGE BODY hr.pkg": CREATE, OR and REPLACE are
				// skipped while type is null, PACKAGE sets the type, and BODY makes it "PACKAGE
				// BODY". Then hr becomes the name, and the "." moves it to owner "hr" and sets the
				// name to "PKG".
				type = token.content.toUpperCase();
			 }
			else if ( type == null &&  "PROCEDURE".equalsIgnoreCase(token.content)) {
			type = token.content.toUpperCase();
			 }
			 else if ( type == null &&   "FUNCTION".equalsIgnoreCase(token.content)) {
			type = token.content.toUpperCase();
			 }
			 else if (type == null &&  "TRIGGER".equalsIgnoreCase(token.content)) {
			type = token.content.toUpperCase();
			 }
			 else if (type == null && "TYPE".equalsIgnoreCase(token.content)) {
			type = token.content.toUpperCase();
			 }
			 else if (type != null && "BODY".equalsIgnoreCase(token.content)) { // handle the fact that package can be package package body
				type = type + " " + token.content.toUpperCase();
			 }
			 else if (type != null && !"BODY".equalsIgnoreCase(token.content) && name == null) { // ie "not a type-looking thing"
				
				name = token.content; // if "[" then the name follows up to the closing "]"
				
				// A bracketed name is read from the raw text, from just after "[" up to the first
				// whitespace outside brackets. A "." outside brackets moves the start past it, so
				// any qualifier is dropped, and owner stays null.
				if(name.equals("[")){
					// With the padding, the default endIndex (length minus one) equals the end of
					// the unpadded text, so a name that runs to the end is kept whole.
					String sqlTimesTwo=s+" ";// pad with a trailing space
					 int bracketLevel = 1;
					 int beginIndex = token.begin+1;
					 int endIndex = sqlTimesTwo.length()-1;
					for (int j = token.begin+1; j < 1000; j++) { // scan at most the first 1000 characters
						if(j < sqlTimesTwo.length()-1){
							String c = sqlTimesTwo.substring(j,j+1);
							if(c.matches("[ \t\r\n]") && bracketLevel == 0){
								endIndex = j;
								break;
							}
							if(c.equals(".") && bracketLevel == 0) {
								beginIndex = j+1;
							}
							if(c.equals("["))
								bracketLevel = 1;
							else if(c.equals("]"))
								bracketLevel = 0;
						} else {
							break;
						}
					}
					// Trace for "[dbo].[proc] AS": the "]" closes the first bracket, the "." moves
					// the start to "[proc]", and the space ends it, giving "proc". A span of 0 or
					// at least 100 characters leaves the name as "[".
					if(endIndex-beginIndex < 100 && endIndex-beginIndex > 0){
						name=sqlTimesTwo.substring(beginIndex, endIndex).replaceAll("\\[", "").replaceAll("\\]", "");
					}

					break;
				}

				// owner.name: the token after the "." is the name
				if (tokens.size() > i+2 && ".".equalsIgnoreCase(((LexerToken)tokens.get(i+1)).content)) {
					owner = name;	
					if (owner.length() > 1 && owner.startsWith("\"") && owner.endsWith("\""))
						owner = owner.substring(1, owner.length()-1);
					name = tokens.get(i+2).content;
					if (!name.startsWith("\""))
						name = name.toUpperCase();
				}
				break;
			}
 
		}
		// Quotes are stripped last, so a quoted name keeps its exact case.
		if (name != null && name.startsWith("\"") && name.endsWith("\""))
			name = name.substring(1, name.length()-1);
	}
	/**
	 * When the display is set but the context has no node, output to the display is turned off.
	 * Every display call is also guarded against null.
	 */
	public  boolean reportErrors (String objectName, boolean reportToMsgWindow) {
		boolean  outputToCompilerWindow=true;
		if(display!=null){
			if(getScriptRunnerContext().node==null){//not in grid
				outputToCompilerWindow=false;
			}else{
				// to hold CompilerLogPage regardless of active node; allows scriptrunner  to write to CompilerLogPage
				display.registerAsynchronousLogPage(getScriptRunnerContext().node);
			}
		}
		
		// The binds come from the parsed fields; objectName is used only in log messages.
		final QueryXMLSupport qrySupport = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/compiler/source.xml");
		Query q = qrySupport.getQuery("COMPILER_ERRORS",conn); 
	    HashMap<String,Object> binds = new HashMap<String,Object>();
		binds.put("NAME", name);
		binds.put("TYPE", type);
		// Without an explicit owner, the current schema is used on Oracle and the JDBC user name
		// elsewhere; if that lookup fails, owner stays null.
		if(owner == null){
			if (conn instanceof OracleConnection){
				owner = DBUtil.getInstance(conn).executeReturnOneCol("select UPPER(sys_context('USERENV', 'CURRENT_SCHEMA')) from dual");
			}else{
				try {
					owner=conn.getMetaData().getUserName();
				} catch (SQLException e) {
				}
			}
		}
		binds.put("OWNER", owner);
		
		ResultSetWrapper rsw = null;
		boolean ret = false;
		OraSubmitResults errors = new OraSubmitResults();
		// errors
		ResultSet rs = null;
		try {
			
			rsw = DBUtil.getInstance(conn).executeQuery(q.getSql(),binds);		     

			if(rsw != null) {					
				rs = rsw.getResultSet();
				// Columns are read by position: line, column, message and attribute; any attribute
				// other than "ERROR" counts as a warning.
				while (rs.next()) {
					final int lineNr = rs.getInt(1);
					final int col = rs.getInt(2);
					final String errorMessage = rs.getString(3);
					final boolean isWarning = !"ERROR".equals(rs
							.getString(4));

					errors.addError((new PlSqlErrorInfo(lineNr, col,
							errorMessage, isWarning)));
				}
			}
		} catch (SQLException e) {
			// If the query fails, the message is logged to the display and the error list stays
			// empty, so the method returns false.
			if(outputToCompilerWindow && display!=null)
				display.outputLog(MessageFormat.format(Messages.getString("PLSQL.19"), e.getMessage()));				
		} finally {
			if (rsw!=null) rsw.close();
			try {
				// stmt is an inherited field, closed here along with the wrapper.
				if (stmt != null) stmt.close();
			}catch (Exception e) {
				// can't do much about not being able to close!
			}
		}		
		 
		List<PlSqlErrorInfo> combined  = new ArrayList<PlSqlErrorInfo>();
		boolean atLeast1warn = false;

		@SuppressWarnings("unchecked")
		List<PlSqlErrorInfo> errorList = errors.getErrorList(); 
		combined.addAll(errorList);
		if (null != errorList) {
			// True only for wrapped source that produced at least one error row.
			boolean reported = (errorToWorksheet && errorList.size() != 0);

			if(reported)
				report(MessageFormat.format(Messages.getString("CREATED"), this.type, this.name)); //$NON-NLS-1$
			if (outputToCompilerWindow) {			
				for (PlSqlErrorInfo error : errorList) { 
					if (error.isWarning()) {
						if(display!=null)
							display.warning(error.getLineNumber(),  error.getColumn()
								,0 // length?
								, error.getErrorMessage()); 
					} 
					else{ 
						if(display!=null)
							display.error(error.getLineNumber(),  error.getColumn()
								,0 // length?
								, error.getErrorMessage());
					}
				}
				// A count of exactly 20 is taken as the query's row limit, and a notice is added
				// to the display.
				if (errorList.size() == 20 && outputToCompilerWindow) {//limit reached
					if(display!=null)
						display.warning(1,1,0,Messages.getString("PLSQL.20"));
				}
			}
		}
		errorToWorksheet = false;
		// ret becomes true if any row is an error; warnings alone leave it false.
		for (PlSqlErrorInfo error : combined) {
			if (!error.isWarning()) {
				ret = true;
			}
			else atLeast1warn = true;
		}

		if(outputToCompilerWindow && display!=null)
			display.unRegisterAsynchronousLogPage();
		
		// Tracing these branches, a summary line is logged only when there are both errors and
		// warnings and the display is in use.
		if (ret && atLeast1warn) {
			if (outputToCompilerWindow && display!=null) {
				display.outputLog(MessageFormat.format(Messages.getString("PLSQL.21"), objectName));// $NON-NLS-1$
			} else if(ret) {
				if (outputToCompilerWindow && display!=null) {
					display.outputLog(MessageFormat.format(Messages.getString("PLSQL.22"), objectName));
				} else if (atLeast1warn) {
					if (outputToCompilerWindow && display!=null) {
						display.outputLog(MessageFormat.format(Messages.getString("PLSQL.23"), objectName));// $NON-NLS-1$
					} else if (outputToCompilerWindow && display!=null) {
						display.outputLog(MessageFormat.format(Messages.getString("PLSQL.24"), objectName));// $NON-NLS-1$
					}
				}
			}
		}

		// Records the last object checked, as owner.name when an owner is known, for later lookup
		// from the context.
		getScriptRunnerContext().putProperty("sqldev.last.err.type", type.toUpperCase());
		if (owner != null && !owner.equals("")) {
			getScriptRunnerContext().putProperty("sqldev.last.err.name", owner + "." + name);
		} else {
			getScriptRunnerContext().putProperty("sqldev.last.err.name", name);
		}
		 return ret;
	}
	
		/**
		 * The SQL is rewritten by DBUtil for Oracle or non-Oracle drivers. Escape processing is
		 * off so that braces in PL/SQL are not taken as JDBC escapes.
		 */
		private void runNonCreatePLSQL() throws SQLException {
			DBUtil instance = DBUtil.getInstance (conn); 
			if(conn instanceof OracleConnection){
				callStmt = conn.prepareCall(instance.prepareOracleSql(cmd.getSql()));
			}else{
				callStmt = conn.prepareCall(instance.prepareNonOracleSql(cmd.getSql()));
			}
			callStmt.setEscapeProcessing(false);
			List<String> toBeBinded = DBUtil.getBinds(cmd.getSql(),true); 
			
			if(toBeBinded!=null && toBeBinded.size()>0){
				// If setBinds returns false, the block is not executed at all.
				if( setBinds(callStmt)){
					/* Determine which is the out or in/out bind variable */
					registerOutParameters();
					
					// The count is discarded.
					callStmt.getParameterMetaData().getParameterCount();
					
					callStmt.execute();
					/* 
					 * Fetch the out parameters values after succesful execution
					 */
					fetchOutputParameterValues();
				}
			}else{
				callStmt.execute();
			}
			// Kept for reportfinish, which shows it when no compile errors exist.
			warn=callStmt.getWarnings();
		}
		
		
		

		/**
		 * Wrapped source is detected by finding "wrapped" as the 4th word after "or replace" is
		 * removed. Example: "create procedure p wrapped a000000 ..." splits into create,
		 * procedure, p, wrapped. For a package body the 5th word may also match, as in "create
		 * package body p wrapped". More than five words are required.
		 */
		private void runCreatePLSQL() throws SQLException {
			boolean needsWrap = false;
			PreparedStatement s1 = null;
	        try { 
			StmtSubType sqlType = cmd.getStmtId();
			if (sqlType == StmtSubType.G_S_CREATE_FUNCTION || sqlType == StmtSubType.G_S_CREATE_PROCEDURE ||
					   sqlType == StmtSubType.G_S_CREATE_PACKAGE_BODY || sqlType == StmtSubType.G_S_CREATE_PACKAGE_HEADER ||
					   sqlType == StmtSubType.G_S_CREATE_JAVA || sqlType == StmtSubType.G_S_CREATE_TRIGGER  ||
		    		   sqlType == StmtSubType.G_S_CREATE_TYPE)
			{
				//note just check for wrapped in the string rather than going though dbms_preprocess
				
				String sql = cmd.getSQLOrig();
				// Only the first 999 characters are checked for the wrapped marker.
				final int MAXCOLS = 1001;
				if (sql.length()>MAXCOLS) {
					sql = sql.substring(0,MAXCOLS - 2);
				}
				String lowerCaseSql = sql.toLowerCase();
				if(lowerCaseSql.indexOf("wrapped")!=-1){
					String[] spaceSep = lowerCaseSql.replaceAll("\\s+or\\s+replace\\s+"," ").trim().split("\\s+"); // just need to get first few
					if(spaceSep!=null
							&& spaceSep.length>5
							&& (spaceSep[3].equals("wrapped")
									||spaceSep[4].equals("wrapped")
										&& sqlType == StmtSubType.G_S_CREATE_PACKAGE_BODY)){
						needsWrap=true;
					}
				}
			}
			if (needsWrap) {
				// wrapped source is passed as a CLOB and parsed with DBMS_SQL in 256 character pieces
				CLOB c1 = null;
				try {
					// Session-scoped temporary CLOB; it is freed in the finally block, and errors
					// while freeing are only logged.
					c1 = CLOB.createTemporary(conn, true, CLOB.DURATION_SESSION);
					c1.open(1); // read/write
					Writer cWriter = c1.setCharacterStream(1);
					// The statement text plus two newlines is written into the CLOB.
					cWriter.write(cmd.getSql() + "\n\n",0 , (cmd.getSql() + "\n\n").length());	
					cWriter.flush();
					cWriter.close();
					
					
					// The CLOB is split into 256-character pieces and parsed as one statement
					// without line feeds between pieces. Example: 600 characters give
					// CEIL(600/256)=3 pieces at offsets 1, 257 and 513. On failure the cursor is
					// closed and the error re-raised, so it reaches JDBC as a SQLException.
					String sql1 =  "  declare\n"   
					+			"    v_large_sql  CLOB;\n"   
					+			"    v_num        NUMBER := 0;\n"   
					+			"    v_upperbound NUMBER;\n"   
					+			"    v_sql        DBMS_SQL.VARCHAR2S;\n"   
					+			"    v_cur        INTEGER;\n"   
					+			"    v_ret        NUMBER;\n"   
					+			"  begin\n"   
					+			"    v_large_sql := :1;\n"   
					+			"    v_upperbound := CEIL(DBMS_LOB.GETLENGTH(v_large_sql)/256);\n"   
					+			"    FOR i IN 1..v_upperbound\n"   
					+			"    LOOP\n"   
					+			"      v_sql(i) := DBMS_LOB.SUBSTR(v_large_sql\n"   
					+			"                                 ,256 -- amount\n"   
					+			"                                 ,((i-1)*256)+1 -- offset\n"   
					+			"                                 );\n"   
					+			"    END LOOP;\n"   
					+			"    v_cur := DBMS_SQL.OPEN_CURSOR;\n"   
					+			"    DBMS_SQL.PARSE(v_cur, v_sql, 1, v_upperbound, FALSE, DBMS_SQL.NATIVE);\n"   
					+			"    v_ret := DBMS_SQL.EXECUTE(v_cur);\n"   
					+			"    DBMS_SQL.CLOSE_CURSOR(v_cur);\n"   
					+			"  EXCEPTION   \n"   
					+			"    when others then\n"   
					+			"      dbms_sql.close_cursor(v_cur);\n"   
					+			"    raise;\n"   
					+			"  END;\n";
					s1 = conn.prepareStatement(sql1);
					s1.setClob(1, c1);
					s1.executeUpdate();
					warn = s1.getWarnings();
					errorToWorksheet = true;
				} catch (IOException e) {
					// An IOException from the CLOB writer is logged and not rethrown, so the block
					// is not executed and run still reports completion.
					Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
				} finally {
					try {
						   c1.freeTemporary();
						} catch (Exception e) {
							Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
						}	
				}
			} else {
		        // Non-wrapped create statements are sent as plain text; escape processing is off
		        // for the same reason as for the callable path.
		        cstmt = conn.createStatement();
				cstmt.setEscapeProcessing(false);
		        cstmt.executeUpdate (cmd.getSql());	
				warn = cstmt.getWarnings();
			}
	        } finally {
	        	if (s1!=null) {try {s1.close();} catch (SQLException  e) {}} 
	        }
		}
				
		
		private void reportWarning (SQLWarning warn)
		{
			// Records type and name so the warning can be traced to its object.
			getScriptRunnerContext().putProperty("sqldev.last.err.type", type.toUpperCase());
			getScriptRunnerContext().putProperty("sqldev.last.err.name", name);
			report(warn.getMessage());
		}
	 
    /**
     * Fetches all the  output parameter values
     * @throws SQLException if an exception occurs
     */
    private void fetchOutputParameterValues() throws SQLException{
        // Walks the binds from last to first, reading parameter size and then decrementing, so
        // bind i is read from parameter i+1. Values are converted to strings by type; other types
        // keep their earlier value.
        int index = 1;
        Map varMap = this.getScriptRunnerContext().getVarMap();
        List<String> toBeBinded = DBUtil.getBinds(cmd.getSql(),true);
        int size=toBeBinded.size();
        	for(int i=size-1 ; i>=0; i--){
        		if( size>0 ){
        			String  bindName=toBeBinded.get(i);
        			Bind bind = (Bind) varMap.get(bindName.toUpperCase());
        			String type = bind.getType();
        			if (type.toUpperCase().indexOf("CHAR") > -1)
        			{
        				bind.setValue(callStmt.getString(size));
        			}
        			else if(type.toUpperCase().equals("NUMBER")){
        				bind.setValue((callStmt.getObject(size) ==null) ? null : callStmt.getObject(size).toString());
        			}
        			else if (type.toUpperCase().indexOf("CLOB") > -1) {
        				bind.setValue(DataTypesUtil.stringValue(callStmt.getObject(size), conn));
        			}
        			else if(type.toUpperCase().equals("REFCURSOR")){
        				bind.setValue(DataTypesUtil.stringValue(callStmt.getObject(size), conn));
        			}
        			else if(type.toUpperCase().indexOf("BINARY_") > -1 ){
        				bind.setValue(DataTypesUtil.stringValue(callStmt.getObject(size), conn));
        			}
        			varMap.put(bindName,bind);
        			size--;
				}
        		
        	}
    }
    
	
	 /**
	  * Binds are registered in SQL order; the index advances only for binds found in the variable
	  * map, and types not listed get no registration.
	  */
	 private void registerOutParameters() throws SQLException{
	        int index = 1;
			List<String> toBeBinded = DBUtil.getBinds(cmd.getSql(),true);
	        Map varMap = this.getScriptRunnerContext().getVarMap();
	        String  type = null;

	            for(int i=0; i<toBeBinded.size(); i++){
	        	String bindName=toBeBinded.get(i);
	             if( varMap.containsKey(bindName.toUpperCase())){
	            	Bind bind = (Bind) varMap.get(bindName.toUpperCase());
	             	type = bind.getType();
	                // National types get form of use 2. NCHAR and NVARCHAR also contain "CHAR" and
	                // register as VARCHAR below, while NCLOB registers as CLOB.
	                if (type.toUpperCase().indexOf("NCHAR") > -1 ||
	                    type.toUpperCase().indexOf("NVARCHAR") > -1 ||
	                    type.toUpperCase().indexOf("NCLOB") > -1) {
	                   // national character set form
	                   ((OracleCallableStatement)callStmt).setFormOfUse
	                        (index,
	                         (short) 2);
	                }
	                if (type.toUpperCase().indexOf("CHAR") > -1)
	                {
	                	callStmt.registerOutParameter(index, Types.VARCHAR);
	                }
	                else if(type.toUpperCase().equals("NUMBER")){
	                    // NUMBER binds are registered as NUMERIC.
	                    callStmt.registerOutParameter(index, Types.NUMERIC);
	                }
	                else if(type.toUpperCase().indexOf("CLOB") > -1){
	                    callStmt.registerOutParameter(index, oracle.jdbc.OracleTypes.CLOB);
	                }
	                else if(type.toUpperCase().equals("REFCURSOR")){
	                    callStmt.registerOutParameter(index, oracle.jdbc.OracleTypes.CURSOR);
	                }
				else if(type.toUpperCase().equals("BINARY_DOUBLE")){
                    callStmt.registerOutParameter(index, oracle.jdbc.OracleTypes.BINARY_DOUBLE);
                }
	        	    else if(type.toUpperCase().equals("BINARY_FLOAT")){
                    callStmt.registerOutParameter(index, oracle.jdbc.OracleTypes.BINARY_FLOAT);
                }
                index++;
	        }
	       }
	    }
	
}
