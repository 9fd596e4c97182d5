/*
 * Runs the SHOW command of a script runner against Oracle connections. handleEvent lowercases the
 * command text and strips the leading "show" or "sho". It then loops, matching the remaining text
 * against the prefix constants, calling one do* method per recognised option and dropping a word,
 * so several options can follow one another. Most do* methods read settings stored as
 * ScriptRunnerContext properties and write one formatted line through ctx.write. The others query
 * the database under a connection-resolver lock released in a finally block, and record any
 * SQLException text in "sqldev.last.err.message.forsqlcode", which doSqlcode later parses.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.io.IOException;
import java.math.BigInteger;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetFormatter;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.WrapListenBufferOutputStream;
import oracle.javatools.util.Version;
import oracle.jdbc.OracleConnection;

/**
 * Holds no instance fields, only static constants, so each call works only from the command text
 * and the context's properties.
 */
public class Show extends CommandListener{
	/**
	 * Used by the heading, wrap, headsep, colsep, long, pagesize and linesize output; the other
	 * options end their lines with "\n".
	 */
	private final static String m_lineSeparator = System.getProperty("line.separator");

	/**
	 * Each constant is tested with startsWith against the lowercased text, so any longer spelling
	 * the user types is matched by its prefix; because some prefixes contain others, the order of
	 * tests in handleEvent matters.
	 */
	private final static String SHOWARRAYCMD = "array";
	private final static String SHOWUSERCMD = "user";
	private final static String SHOWAPPICMD = "appi";
	private final static String SHOWCOPYC = "copyc";
	private final static String SHOWPARAMETERS = "parameters";  	// how many chars to compare parameters
	/**
	 * "parameter" is a prefix of "parameters", so the single "parameter" test in handleEvent
	 * catches both spellings; the same holds for "spparameter".
	 */
	private final static String SHOWPARAMETER = "parameter";  		// how many chars to compare parameter
	private final static String SHOWSPPARAMETERS = "spparameters"; 
	private final static String SHOWSPPARAMETER = "spparameter";
	private final static String SHOWSGA = "sga"; // no param
	private final static String SHOWRELEASE = "rel"; // no param
	private final static String SHOWALL = "all"; //no param
	/**
	 * "auto" is also a prefix of "autop", "autot" and "autor"; handleEvent tests autotrace and
	 * autoprint first and excludes "autor" explicitly.
	 */
	private final static String SHOWAUTOCOMMIT = "auto"; //no param
	private final static String SHOWAUTOPRINT = "autop"; //no param
	private final static String SHOWAUTOTRACE = "autot"; //no param
	/**
	 * Used only to keep "autorecovery" out of the autocommit branch; such text then falls through
	 * to the unknown-option message.
	 */
	private final static String SHOWAUTORECOVERY = "autor"; //no param
	private final static String SHOWDEFINE = "def"; //no param
	private final static String SHOWECHO = "echo"; //no param
	private final static String SHOWESCAPE = "esc"; //no param
	private final static String SHOWFEEDBACK = "feed"; //no param
	private final static String SHOWSERVEROUTPUT = "serverout"; //no param
	private final static String SHOWSQLCODE = "sqlcode"; //no param
	private final static String SHOWSPOOL = "spoo"; //no param
	private final static String SHOWTERMOUT = "term"; //no param
	private final static String SHOWTIMINGOUT = "timi"; //no param
	private final static String SHOWVERIFY = "ver"; //no param
	private final static String SHOWRECYCLE = "recyc";
	private final static String SHOWXQUERY = "xquery"; //no param
	private final static String SHOWNULL = "null"; //no param
	private final static String SHOWERR = "err"; //no param
	/**
	 * "hea" is a prefix of "heads", so the heading branch must exclude headsep text.
	 */
	private final static String SHOWHEADING = "hea"; //no param
	private final static String SHOWWRAP = "wra"; //no param
	private final static String SHOWHEADSEP = "heads"; //no param
	private final static String SHOWCOLSEP = "colsep"; //no param
	private final static String SHOWLINESIZE = "lin"; //no param
	private final static String SHOWPAGESIZE = "pages"; //no param
	private final static String SHOWLONG = "long"; //no param

	/**
	 * No per-command setup is needed; all work happens in handleEvent.
	 */
	@Override
    public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
	}

	@Override
    public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
	}

    /**
     * Appending a space guarantees the regex finds whitespace after a lone word: "echo feed" gives
     * "feed" and "echo" gives "". Without it a single remaining word would never be removed and
     * handleEvent would loop forever.
     */
    private String eatOneWord(String currentText) {
        return (currentText.trim()+" ").replaceAll("^[^\\s]*\\s+", "").trim();
    }
    
	@Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		if (ctx.getCurrentConnection() instanceof OracleConnection){ 
			try {
				boolean bDone = false;
				boolean bSuccess = false;
				// "SHOW  Echo Feed" becomes "echo feed" here; the regex also accepts "sho".
				String  bText = cmd.getSql().trim().toLowerCase();
				bText = bText.replaceAll("^show?\\s+", "");

				// Declines SHOW ERRORS before anything is written.
				if (bText.startsWith(SHOWERR))
					return false;
                // Each pass handles the leading option and shortens bText. The bDone = true set
                // after a do* call is overwritten by the bDone = false that follows, so the loop
                // continues until the text is empty, except in the parameter branches.
                while(!bDone) {
                    bSuccess=true;

					// Normal exit: every option word has been consumed.
					if (bText == null || bText.trim().equals(""))
						return true;

					if (bText.startsWith(SHOWARRAYCMD)) {
						if (doArray(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWUSERCMD)) {
						if (doUser(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWAPPICMD)) {
						if (doAppi(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWCOPYC)) {
						if (doCopyCommit(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if (bText.startsWith(SHOWPARAMETER)) {
						if (doParameters(bText, conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bDone = bSuccess = true;
					}
					else if (bText.startsWith(SHOWSPPARAMETER)) {
						if (doSPParameters(bText, conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bDone = bSuccess = true;
					}
					else if (bText.startsWith(SHOWRECYCLE)) { 
						bText = doRecycle(bText, conn, ctx, cmd);
						bSuccess=true;
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWRELEASE)) {
						if (doRelease(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWSGA)) {
						if (doSGA(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWAUTOTRACE)) {
						if (doAutoTrace(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWAUTOPRINT)) {
						if (doAutoPrint(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWAUTOCOMMIT) && !bText.startsWith(SHOWAUTORECOVERY) ) {
						if (doAutoCommit(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWDEFINE)) {
						if (doDefine(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWECHO)) {
						if (doEcho(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWESCAPE)) {
						if (doEscape(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWFEEDBACK)) {
						if (doFeedback(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWSERVEROUTPUT)) {
						if (doServeroutput(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWSQLCODE)) {
						if (doSqlcode(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWSPOOL)) {
						if (doSpool(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWTERMOUT)) {
						if (doTermOut(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWNULL)) {
						if (doNull(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWTIMINGOUT)) {
						if (doTimingOut(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWVERIFY)) {
						if (doVerify(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWXQUERY)) {
						if (doXQuery(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWHEADING) && !bText.startsWith(SHOWHEADSEP)) {
						if (doHeading(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWWRAP)) {
						if (doWrap(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWHEADSEP)) {
						if (doHeadsep(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWCOLSEP)) {
						if (doColsep(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWLONG)) {
						if (doLong(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}

					else if  (bText.startsWith(SHOWLINESIZE)) {
						if (doLinesize(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWPAGESIZE)) {
						if (doPagesize(conn, ctx, cmd)) {
							bDone = true;
							bSuccess=true;
						}
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else if  (bText.startsWith(SHOWALL)) {
						doAppi(conn, ctx, cmd);
						doArray(conn, ctx, cmd);
						doAutoCommit(conn, ctx, cmd);
						doAutoPrint(conn, ctx, cmd);
						doAutoTrace(conn, ctx, cmd);
						doColsep(conn, ctx, cmd);
						doCopyCommit(conn, ctx, cmd);
						doDefine(conn, ctx, cmd);
						doEcho(conn, ctx, cmd);
						doEscape(conn, ctx, cmd);
						doFeedback(conn, ctx, cmd);
						doHeading(conn, ctx, cmd);
						doHeadsep(conn, ctx, cmd);
						doLinesize(conn, ctx, cmd);
						doLong(conn, ctx, cmd);
						doNull(conn, ctx, cmd);
						doPagesize(conn, ctx, cmd);
						doServeroutput(conn, ctx, cmd);
						doSpool(conn, ctx, cmd);
						doSqlcode(conn, ctx, cmd);
						doTermOut(conn, ctx, cmd);
						doTimingOut(conn, ctx, cmd);
						doUser(conn, ctx, cmd);
						doVerify(conn, ctx, cmd);
						doWrap(conn, ctx, cmd);
						bDone = true;
						bSuccess=true;
						bText = eatOneWord(bText);
                        bDone = false;
					}
					else {    //not matched anything above.
						// Reports only the first word: for "foo echo" the message names "foo".
						// Dropping it lets the loop still show echo.
						ctx.write(MessageFormat.format(Messages.getString("SHOWUNKNOWNOPTION"), (bText.trim()+" ").replaceAll("^([^\\s]*)\\s+.*", "$1").trim()));
						bText = eatOneWord(bText);
                        bDone = false;
					}
				}
			} catch (Exception e){
				// An exception from any do* method, such as a ClassCastException or
				// NullPointerException from a missing or mistyped property, ends the loop here;
				// options after it are not shown.
				ctx.write(e.getLocalizedMessage() +"\n");
			}
			return true;
		}
		return false;
	}

    public void beginScript(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
	}

    public void endScript(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {

	}

	/**
	 * The property must be a Long and must be set; a null throws from longValue and is caught in
	 * handleEvent. A value of 1 or AUTOCOMMITON prints IMMEDIATE, AUTOCOMMITOFF prints OFF, and
	 * any other number, e.g. 200, is passed with "AUTOCOMMIT ON" into the SHOWAUTOCOMMITEVERYN
	 * message.
	 */
	public boolean doAutoCommit(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		Long autoCommitN = (Long) ctx.getProperty("script.runner.autocommit.setting");
		if (autoCommitN.longValue() == 1 || autoCommitN== ScriptRunnerContext.AUTOCOMMITON) 
			{
			ctx.write("autocommit IMMEDIATE\n");
			}
			else if (autoCommitN== ScriptRunnerContext.AUTOCOMMITOFF){
				ctx.write("autocommit OFF\n");
			}
			else {
				ctx.write(MessageFormat.format(Messages.getString("SHOWAUTOCOMMITEVERYN"), 
					"AUTOCOMMIT ON", autoCommitN));
			}
		return true;
	}
	
	/**
	 * A missing property counts as OFF.
	 */
	public boolean doAutoPrint(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		Boolean autoprint = (Boolean) ctx.getProperty("script.runner.context.autoprint");
		if (autoprint!= null && autoprint.equals(Boolean.TRUE))
		{
		ctx.write("autoprint ON\n");
		}
		else {
			ctx.write("autoprint OFF\n");
		}
		return true;
	}
	
	/**
	 * Missing or FALSE state prints OFF. Type ALL maps to "EXPLAIN STATISTICS", and a null or
	 * unrecognised type prints plain "autotrace ON".
	 */
	public boolean doAutoTrace(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		Boolean autotraceo = (Boolean) ctx.getProperty("AUTOTRACE_STATE");
		if (autotraceo!= null && !autotraceo.equals(Boolean.FALSE))
		{
		String theCmd = "autotrace ON";
		String autotrace = (String)ctx.getProperty("AUTOTRACE_TYPE");
		if (autotrace!=null) { 
			if (autotrace.equals("EXPLAIN")) 
				theCmd += " EXPLAIN";
			else if (autotrace.equals("ALL")) 
				theCmd += " EXPLAIN STATISTICS";
			else if (autotrace.equals("STATISTICS")) 
				theCmd += " STATISTICS";
		}
		ctx.write(theCmd+"\n");
		}
		else {
			ctx.write("autotrace OFF\n");
		}
		return true;
	}
	/**
	 * Prints the current substitution character wrapped in double quotes.
	 */
	public boolean doDefine(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		ctx.write("define \"" + ctx.getSubstitutionChar() +"\"\n");
		return true;
	}
	public boolean doEcho(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		if (ctx.isEchoOn())
			ctx.write("echo ON\n");
		else
			ctx.write("echo OFF\n");
		return true;
	}
	
	/**
	 * The escape character is printed only while escaping is enabled.
	 */
	public boolean doEscape(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		if (ctx.getEscape())
			ctx.write("escape \""+ ctx.getEscapeChar() +"\" \n");
		else
			ctx.write("escape OFF\n");
		return true;
	}

	/**
	 * -1 and -2 stand for plain ON and OFF; any other value, e.g. 5, is passed as the count
	 * argument of the FEEDBACKONFORN message.
	 */
	public boolean doFeedback(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		int  f = ctx.getFeedback();
		if (f == -1)
			ctx.write("FEEDBACK ON\n");
		else if (f == -2)
			ctx.write("FEEDBACK OFF\n");
		else
			ctx.write(MessageFormat.format(Messages.getString("FEEDBACKONFORN"), "FEEDBACK ON", f));
		return true;
	}

	public boolean doServeroutput(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		Boolean isServerOut = (Boolean) ctx.getProperty("script.runner.context.serveroutput");
		if (isServerOut!= null && isServerOut.equals(Boolean.TRUE))
		{
		ctx.write("serveroutput ON\n");
		}
		else {
			ctx.write("serveroutput OFF\n");
		}
		return true;
	}

	/**
	 * No stored error prints 0. Since the query methods clear the property before running, a
	 * successful query afterwards also leads to 0.
	 */
	public boolean doSqlcode(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		String lastSqlError = (String) ctx.getProperty("sqldev.last.err.message.forsqlcode");
		int lastError = 0;
		if (lastSqlError!=null) {
			try {
			// Only the first line of a multi-line error message is examined.
			String[] lstLines=lastSqlError.split("\n");
			lastSqlError = lstLines[0].trim();
			// Needs a hyphen followed by digits: "ORA-00942: table …" yields "00942", parsed to
			// 942. Text without that shape reports -1.
			if (lastSqlError.matches("^[^\\-]*\\-[0-9]+.*$")) {
				lastSqlError =lastSqlError.replaceAll("^[^\\-]*\\-([0-9]+).*$", "$1");
				// The match guarantees digits, but a value too large for an int still throws
				// NumberFormatException, which gives -1.
				lastError = Integer.parseInt(lastSqlError); //should not fail;
			}
			else
				lastError = -1; // unknown sqlcode
			
			} catch (NumberFormatException e){
				lastError=-1;
			} catch (PatternSyntaxException e){
				lastError=-1;
			}
		}
		ctx.write("sqlcode "+ lastError +"\n");
		return true;
	}
	public boolean doSpool(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		// Spool counts as ON whenever an output buffer is stored, whatever it contains.
		WrapListenBufferOutputStream o = (WrapListenBufferOutputStream)ctx.getProperty("Spool.out.buffer");
		if (o!= null )
		{
		ctx.write("spool ON\n");
		}
		else {
			ctx.write("spool OFF\n");
		}
		return true;
	}
	public boolean doTermOut(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		// Suppressed output is reported as termout OFF.
		if (ctx.isOutputSupressed())
		{
		ctx.write("termout OFF\n");
		}
		else {
			ctx.write("termout ON\n");
		}
		return true;
	}
	public boolean doTimingOut(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){

		Boolean pShowTiming = (Boolean) ctx.getProperty("script.runner.context.timing");
		if (pShowTiming != null && pShowTiming.equals(Boolean.TRUE)) {
			ctx.write("timing ON\n");
		}else{
			ctx.write("timing OFF\n");
		}
		return true;
	}
	public boolean doVerify(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		if (ctx.isVerifyOn())
			ctx.write("verify ON\n");
		else
			ctx.write("verify OFF\n");
		return true;
	}
	/**
	 * The arraysize property is expected to be a String; a cast failure is caught and its message
	 * written without a newline. An unset property prints the DEFAULTARRAYSIZE message text.
	 */
	public boolean doArray(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		try{
			if( ctx.getProperty("script.runner.arraysize") != null){
				ctx.write("arraysize " + (String) ctx.getProperty("script.runner.arraysize") +"\n");
			}else{
				ctx.write("arraysize "+ Messages.getString("DEFAULTARRAYSIZE") +"\n");
			}
		}catch (Exception e){
			ctx.write(e.getLocalizedMessage());   
		}
		return true;
	}

	public boolean doUser(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		try{
		// Runs "select USER from dual" with an empty bind map, and writes the formatted result as
		// bytes straight to the output stream instead of through ctx.write.
		ctx.getOutputStream().write(ScriptRunnerContext.stringToByteArrayForScriptRunner(MessageFormat.format(Messages.getString("SHOWUSER"), "USER", DBUtil.getInstance(conn).executeOracleReturnOneCol("select USER from dual", new HashMap()))));
		ctx.getOutputStream().write(ScriptRunnerContext.stringToByteArrayForScriptRunner("\n"));
		}catch (Exception e){
			ctx.write(e.getLocalizedMessage());   
		}
		return true;
	}
	
	/**
	 * The module name is read only when the lock is obtained; otherwise it stays "" and only
	 * ON/OFF is meaningful in the output.
	 */
	public boolean doAppi(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		try{
			String mod = "";
			if (ctx.getCurrentConnection() instanceof OracleConnection) {
				boolean didLock = false;
				CallableStatement stmt =  null;
				try {
					// The lock is held for the call and released in finally only if it was
					// acquired.
					if((didLock=DBUtil.getConnectionResolver().lock(ctx.getCurrentConnection()))) { 
						stmt= ctx.getCurrentConnection().prepareCall("BEGIN DBMS_APPLICATION_INFO.READ_MODULE(:MOD, :ACT); END;");
			      	stmt.registerOutParameter(1, Types.VARCHAR);
			      	stmt.registerOutParameter(2, Types.VARCHAR);
			      	stmt.execute();
			      	// Only the module out-parameter is used; the action value is read by the call
			      	// but ignored.
			      	mod = stmt.getString(1);
					}
				}finally{
			        if (stmt!=null) try {stmt.close();} catch (Exception e) {}
			        if (didLock) try {DBUtil.getConnectionResolver().unlock(ctx.getCurrentConnection());} catch (Exception e) {}
				}
			}
			String appOn = "OFF";
			if ((ctx.getProperty("script.runner.appinfo")!=null)) {
				// The cast applies to the boolean result of equals; only a stored Boolean true
				// yields ON, any other value yields OFF.
				if ((Boolean)ctx.getProperty("script.runner.appinfo").equals(new Boolean(true))) {
					appOn = "ON";
				}
			}
			//	appinfo OFF, ON, or text
			ctx.write(MessageFormat.format(Messages.getString("APPINFO"), appOn, mod) + "\n");
				
		}catch (Exception e){
			ctx.write(e.getLocalizedMessage());   
		}
		return true;
	}

	/**
	 * An unset copycommit prints 0.
	 */
	public boolean doCopyCommit(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		try{
			if( ctx.getProperty("script.runner.copycommit") != null){
				ctx.write("copycommit " + (String) ctx.getProperty("script.runner.copycommit") +"\n");
			}else{
				ctx.write("copycommit 0\n");
			}
		}catch (Exception e){
			ctx.write(e.getLocalizedMessage());   
		}
		return true;
	}

	/**
	 * An unset null text prints an empty quoted string.
	 */
	public boolean doNull(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		try{
			if( ctx.getProperty("script.runner.setnull") != null){
				ctx.write("null \"" + (String) ctx.getProperty("script.runner.setnull") +"\"\n");
			}else{
				ctx.write("null \"\" \n");
			}
		}catch (Exception e){
			ctx.write(e.getLocalizedMessage());   
		}
		return true;
	}

	/**
	 * Runs the V$SGA query on the current connection while holding the lock on the base
	 * connection; if the lock is not obtained nothing is printed.
	 */
	public boolean doSGA(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		boolean didLock = false;
		ResultSet rs = null;
		Statement stmt = null;
		try{
			if((didLock=DBUtil.getConnectionResolver().lock(ctx.getBaseConnection()))) { 
				// Cleared first so a successful run leaves sqlcode at 0.
				ctx.putProperty("sqldev.last.err.message.forsqlcode", null);
				// The first row is the sum of all V$SGA values labelled as the total, followed by
				// one row per component.
				String qry = "SELECT DECODE(null,'','Total System Global Area','') NAME_COL_PLUS_SHOW_SGA,  to_char(SUM(VALUE)) VALUE, DECODE (null,'', 'bytes','') units_col_plus_show_sga FROM V$SGA  UNION ALL  SELECT NAME NAME_COL_PLUS_SHOW_SGA , to_char(value) VALUE,  DECODE (null,'', 'bytes','') units_col_plus_show_sga FROM V$SGA";
				stmt = ctx.getCurrentConnection().createStatement();
				rs = stmt.executeQuery(qry);
				
				// Appending this run of spaces and cutting to the column width pads short values
				// and truncates long ones, e.g. a 10-character name becomes exactly 40 characters;
				// widths must not exceed the padding length.
				String  out = "                                                                                                                                ";
			    if (rs != null) {
			        // Two widths, so only the name and value columns are printed; the units column
			        // is skipped.
			        int cols[] = {40,40};
			        while (rs.next()) {
		                int j=0;
			        	for(int l:cols){
			        		String out1;
			        		out1 = rs.getString(++j);
			        		if (out1==null) out1="";
			        		ctx.write((out1+ out).substring(0,l));
			        		ctx.write(" ");
			        	}
			        	ctx.write("\n");
			        }
			    }
			}
		} catch (SQLException e) {
			ctx.putProperty("sqldev.last.err.message.forsqlcode", e.getMessage());			
			ctx.write(e.getLocalizedMessage());
		}finally{
	        if (rs!=null) try {rs.close();} catch (Exception e) {}
	        if (stmt!=null) try {stmt.close();} catch (Exception e) {}
	        if (didLock) try {DBUtil.getConnectionResolver().unlock(ctx.getBaseConnection());} catch (Exception e) {}
        }
		return true;
	}

	public boolean doRelease(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		// Takes the first column of the banner query; a null result prints nothing.
		String oracleVersion = DBUtil.getInstance(ctx.getCurrentConnection()).executeOracleReturnOneCol("select * from v$version where banner like '%Oracle%'", (HashMap) null);
		if (oracleVersion!= null) {
			String[] tmpAr = oracleVersion.split(" ");
			// Requires exactly four dots; digit groups may be empty, which is why parsing below
			// can fail.
			String regex ="[0-9]*\\.[0-9]*\\.[0-9]*\\.[0-9]*\\.[0-9]*";
			// Reset so that null afterwards means no token matched, and nothing is printed.
			oracleVersion=null;
			try {
				// When several tokens match, the last one wins.
				for (String e:tmpAr) if(Pattern.matches(regex,e)) oracleVersion = e;
			}catch (PatternSyntaxException e) {ctx.write(e.getLocalizedMessage() +"\n");}
			
			if (oracleVersion!=null) {
				tmpAr = oracleVersion.split("\\.");
				try { 
					// Packs the five parts into one number, e.g. 11.2.0.4.0 becomes 1102000400.
					// Later parts are assumed below 100.
					// An empty part throws a NumberFormatException, which is reported.
					long tmp = new Integer(tmpAr[0]).intValue()*100000000L+
						new Integer(tmpAr[1]).intValue()*1000000+
						new Integer(tmpAr[2]).intValue()*10000+
						new Integer(tmpAr[3]).intValue()*100+
						new Integer(tmpAr[4]).intValue();
					ctx.write(Messages.getString("SHOWRELEASE") +" " + tmp + "\n");
				}catch (NumberFormatException e){
					ctx.write(e.getLocalizedMessage() +"\n");
				}
			}
		}
		return true;
	}

	/**
	 * args is the remaining text, e.g. "spparameter sga". The first word after the keyword becomes
	 * the filter "%sga%", matched case-insensitively with UPPER on both sides; no word gives "%",
	 * which matches every name, and words after the first are ignored.
	 */
	public boolean doSPParameters(String args,Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		Object bindpara = null;
		args = args.toLowerCase();
		String fields = null;
		String[] tmp = null;
		// The plural is tested first because stripping "^spparameter" from "spparameters" would
		// leave a stray "s" as the filter.
		if (args.startsWith("spparameters"))
			tmp = args.replaceAll("^spparameters", "").trim().split("\\s+");
		else
			tmp = args.replaceAll("^spparameter", "").trim().split("\\s+");
		// split on an empty string returns one empty element, so tmp[0] exists even when no filter
		// was typed.
		fields = tmp[0];
		
		String bindPara ="%";
		if (!fields.equals(""))
			bindPara = ("%"+fields+"%");
		
		boolean didLock=false;
		ResultSetWrapper rset = null;
		try{
			
			// If the lock is not obtained the method prints nothing and returns.
			if((didLock=DBUtil.getConnectionResolver().lock(ctx.getBaseConnection()))) {
				bindpara=null;
				ctx.putProperty("sqldev.last.err.message.forsqlcode", null);

				String qry = "SELECT  substr(SID,0,20) SID,  substr(NAME,0,50) NAME,  TYPE,  DISPLAY_VALUE VALUE FROM V$SPPARAMETER  WHERE UPPER(NAME) LIKE UPPER(:NMBIND_SHOW_OBJ)  ORDER BY NAME,VALUE";
				ArrayList ar = new ArrayList(); 
				ar.add(bindPara);
				rset = DBUtil.getInstance(ctx.getCurrentConnection()).executeQuery(qry, ar);
				if (rset != null) {
					
					ResultSetFormatter rsf = new ResultSetFormatter(ctx);
					rsf.setProgressUpdater(ctx.getTaskProgressUpdater());
		            int rownum = 0;        
		            // The fetch size comes from the arraysize setting, else the connection's
		            // "PreferfedFetchSize" property; a missing or non-numeric value throws
		            // NumberFormatException, which is swallowed and leaves the driver default.
		            Properties prop = DBUtil.getConnectionResolver().getConnectionInfo(DBUtil.getConnectionResolver().getConnectionName(ctx.getBaseConnection()));
		    		Integer fetchSize = null;
		            try{
			        	if( ctx.getProperty("script.runner.arraysize") != null){
			        		fetchSize = new Integer((String)ctx.getProperty("script.runner.arraysize"));
			        	}else {
			        		fetchSize = new Integer((String)prop.getProperty("PreferfedFetchSize"));
			        	}
		            }catch (NumberFormatException e){
	            	}
		            ResultSet rs = rset.getResultSet();
		            
		            // A rejected fetch size is ignored; the query still runs with the default.
		            if (fetchSize!=null) try{rs.setFetchSize(fetchSize);}catch (SQLException e){}
					// Formats the rows like SQL*Plus column output onto the context's output
					// stream.
					rsf.rset2sqlplus(rs, ctx.getCurrentConnection(), ctx.getOutputStream());
				}else{
					ctx.write(Messages.getString("SHOWSPPARAMETERSNORESULTSET"));
				}
			} 
		} catch (IOException e3) {
			ctx.write(e3.getLocalizedMessage());
		} catch (SQLException e) {
			ctx.putProperty("sqldev.last.err.message.forsqlcode", e.getMessage());			
			ctx.write(e.getLocalizedMessage());
		} finally{
	        if (rset!=null) try {rset.close();} catch (Exception e) {}
	        if (didLock) try {DBUtil.getConnectionResolver().unlock(ctx.getBaseConnection());} catch (Exception e) {}
		}
		return true;
	}

	/**
	 * Same parsing and filtering as doSPParameters: "parameter db" filters on "%db%" and a bare
	 * "parameters" matches all.
	 */
	public boolean doParameters(String args,Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		Object bindpara = null;
		args = args.toLowerCase();
		String fields = null;
		String[] tmp = null;
		if (args.startsWith("parameters"))
			tmp = args.replaceAll("^parameters", "").trim().split("\\s+");
		else
			tmp = args.replaceAll("^parameter", "").trim().split("\\s+");
		fields = tmp[0];
		
		String bindPara ="%";
		if (!fields.equals(""))
			bindPara = ("%"+fields+"%");
		
		boolean didLock=false;
		ResultSetWrapper rset = null;
		try{
			
			if((didLock=DBUtil.getConnectionResolver().lock(ctx.getBaseConnection()))) {
				bindpara=null;
				ctx.putProperty("sqldev.last.err.message.forsqlcode", null);

				String qry = null;
				// Servers at 10.0 or later use DISPLAY_VALUE and know type 5; older ones read
				// VALUE and map type 5 to 'unknown'.
				if (DBUtil.getDbVersion(ctx.getCurrentConnection()).compareTo(new Version("10.0"))>=0)
					qry = "SELECT   substr(NAME,0,50) NAME, DECODE(TYPE,1,'boolean',2,'string',3,'integer',4,'file',5,'number',  6,'big integer', 'unknown') TYPE, substr(DISPLAY_VALUE,0,100) VALUE FROM V$PARAMETER  WHERE UPPER(NAME) LIKE UPPER(:NMBIND_SHOW_OBJ) ORDER BY NAME,ROWNUM";
				else
					qry = "SELECT substr(NAME,0,50) NAME, DECODE(TYPE,1,'boolean',2,'string',3,'integer',4,'file',6,'big integer',  'unknown') TYPE, substr(VALUE,0,100) VALUE FROM V$PARAMETER WHERE UPPER(NAME) LIKE UPPER(:NMBIND_SHOW_OBJ)  ORDER BY NAME,ROWNUM ";
				ArrayList ar = new ArrayList(); 
				ar.add(bindPara);
				rset = DBUtil.getInstance(ctx.getCurrentConnection()).executeQuery(qry, ar);
				if (rset != null) {
					ResultSetFormatter rsf = new ResultSetFormatter(ctx);
					rsf.setProgressUpdater(ctx.getTaskProgressUpdater());

					int rownum = 0;        
		            
		            Properties prop = DBUtil.getConnectionResolver().getConnectionInfo(DBUtil.getConnectionResolver().getConnectionName(ctx.getBaseConnection()));
		    		Integer fetchSize = null;
		            try{
			        	if( ctx.getProperty("script.runner.arraysize") != null){
			        		fetchSize = new Integer((String)ctx.getProperty("script.runner.arraysize"));
			        	}else {
			        		fetchSize = new Integer((String)prop.getProperty("PreferfedFetchSize"));
			        	}
		            }catch (NumberFormatException e){
	            	}
		            ResultSet rs = rset.getResultSet();
		            
		            // As in doSPParameters, a failing setFetchSize is ignored.
		            if (fetchSize!=null) try{rs.setFetchSize(fetchSize);}catch (SQLException e){}
	            	
					rsf.rset2sqlplus(rs, ctx.getCurrentConnection(), ctx.getOutputStream());
				}else{
					ctx.write(Messages.getString("SHOWPARAMETERSNORESULTSET"));
				}
			} 
		} catch (IOException e3) {
			ctx.write(e3.getLocalizedMessage());
		} catch (SQLException e) {
			ctx.putProperty("sqldev.last.err.message.forsqlcode", e.getMessage());			
			ctx.write(e.getLocalizedMessage());
		} finally{
	        if (rset!=null) try {rset.close();} catch (Exception e) {}
	        if (didLock) try {DBUtil.getConnectionResolver().unlock(ctx.getBaseConnection());} catch (Exception e) {}
		}
		return true;
	}

	/**
	 * Returns the text left after the recyclebin keyword and its optional name, so handleEvent can
	 * keep processing further options.
	 */
	public String doRecycle(String args, Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd)
	{
		String a1="";
		boolean done = false;
		int current = -1;
		boolean old_s = false;
		boolean old_d=false;
		String current_s;
		
		// Drops the keyword itself, leaving e.g. "\"My Tab\" echo".
		args = eatOneWord(args).trim();
		int max = args.length();
		
		// find the end of the first word, honouring single and double quotes
		while(!done) {
			// current starts at -1 so the first pass examines index 0.
			current=current+1;
			if (current==max){
				done=true; 
				break;
			}
			current_s = args.substring(current, current+1);
			// A double quote toggles quoting only outside single quotes, and a single quote only
			// outside double quotes, so each can appear inside the other.
			if (current_s.equals("\"")){ 
				if (!old_s) {
					if (!old_d)
						old_d = true;
					else
						old_d = false;
				}
					
			} 
			else if (current_s.equals("'"))
			{
				if (!old_d) {
					if (!old_s)
						old_s = true;
					else
						old_s = false;
				}
			}
			else if (current_s.matches("\\s")) {
				// Only whitespace outside both kinds of quotes ends the word. For "\"My Tab\"
				// echo" the scan stops at index 8, just after the closing quote.
				if (!old_s && !old_d) {
								done = true;
				}
			}
		}
		a1 = args.substring(0,current).trim();
		// Strips one pair of matching outer quotes: "\"My Tab\"" becomes My Tab. The length check
		// keeps a lone quote character from being cut to nothing.
		if (a1.startsWith("\"") && a1.endsWith("\"") && a1.length() > 1){
			a1 = a1.substring(1, a1.length()-1);
		} else if (a1.startsWith("'") && a1.endsWith("'") && a1.length() > 1){
			a1 = a1.substring(1, a1.length()-1);
		}
		// When the scan reached the end of the text there is no remainder.
		if (current==max)
			args="";
		else
			args = args.substring(current).trim();
		
		// On servers older than 10.0 the remainder is still returned, so later options are shown
		// after the message.
		if (DBUtil.getDbVersion(conn).compareTo(new Version("10.0"))<0){
			ctx.write(Messages.getString("SERVER_VERSION_TOO_LOW"));
			return args;
		}

		boolean didLock=false;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			if((didLock=DBUtil.getConnectionResolver().lock(ctx.getBaseConnection()))) { 
				boolean doFirst = false;
				String qry = null;
				// Matches the original name exactly, ignoring case; no wildcard is added as with
				// parameters.
				String filter = " where UPPER(original_name) = UPPER(:INPUT)";
				// Tried first, limited to the session user's objects; any SQLException while
				// preparing or running it switches to the recyclebin view below.
				String qryTbl = "select original_name \"ORIGINAL NAME\", object_name \"RECYCLEBIN NAME\", type \"OBJECT TYPE\", droptime  \"DROP TIME\" "+
					  "  from dba_recyclebin r "+
					  "where owner = USER";
				String qryUsr = "select original_name \"ORIGINAL NAME\", object_name \"RECYCLEBIN NAME\", type \"OBJECT TYPE\", droptime  \"DROP TIME\" "+
						  " from recyclebin r";
				try {
					if (!a1.equals("")) {
						qry=qryTbl+filter;
						ps = conn.prepareStatement(qry);
						ps.setString(1, a1);
					} else{
						qry=qryTbl;
						ps = conn.prepareStatement(qry);
					}
					rs = ps.executeQuery();
				} catch (SQLException e){
					// Closes whatever the failed attempt opened before the fallback statement
					// replaces it.
					doFirst=true;
					if (rs!=null) try{rs.close();}catch (SQLException e4){};
					if (ps!=null) try{ps.close();}catch (SQLException e4){};
				}
				if(doFirst) {
					if (!a1.equals("")) {
						qry=qryUsr+filter;
						ps = conn.prepareStatement(qry);
						ps.setString(1, a1);
					}else{
						qry=qryUsr;
						ps = conn.prepareStatement(qry);
					}
					rs = ps.executeQuery();
				}
				// next() only tests for rows; because it consumes the first row, the statement is
				// closed and run again so the formatter receives every row. With no rows nothing
				// is printed.
				if (rs.next()){
					if (rs!=null) try{rs.close();}catch (SQLException e2){};
					if (ps!=null) try{ps.close();}catch (SQLException e2){}; 
					if (!a1.equals("")){
						ps = conn.prepareStatement(qry);
						ps.setString(1, a1);
					}else{
						ps = conn.prepareStatement(qry);
					}
					rs = ps.executeQuery();
					ResultSetFormatter formatter = new ResultSetFormatter();
					formatter.setProgressUpdater(ctx.getTaskProgressUpdater());
					formatter.rset2sqlplus(rs, ctx.getCurrentConnection(), ctx.getOutputStream());
				}
			}
		} catch (IOException e3) {
			ctx.write(e3.getLocalizedMessage());
		} catch (SQLException e) {
			ctx.putProperty("sqldev.last.err.message.forsqlcode", e.getMessage());			
			ctx.write(e.getLocalizedMessage());
	    } finally{
	        if (rs!=null) try {rs.close();} catch (SQLException e) {}
	        if (ps!=null) try {ps.close();} catch (SQLException e) {}
	        if (didLock) DBUtil.getConnectionResolver().unlock(ctx.getBaseConnection());
        }
		// Text after the name, e.g. "echo", for handleEvent's next pass.
		return args;
	}
	
	/**
	 * Needs a 10.2 or later server; older ones only get the message.
	 */
	public boolean doXQuery(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		if (DBUtil.getDbVersion(conn).compareTo(new Version("10.2"))<0){
			ctx.write(Messages.getString("SERVER_VERSION_TOO_LOW"));
			return true;
		}
		
		String sBaseURI = (String)ctx.getProperty("xquery.baseuri");
		String sOrdering = (String)ctx.getProperty("xquery.ordering");
		String sNode = (String)ctx.getProperty("xquery.node");
		String sContext = (String)ctx.getProperty("xquery.context");

		if (sBaseURI == null)
		{
			sBaseURI = "";
		}
		// Wraps the value in double quotes unless it already starts and ends with one; a null
		// becomes "" and prints as a pair of quotes.
		if (!sBaseURI.startsWith("\"") || ! sBaseURI.endsWith("\"")){
			sBaseURI = "\""+sBaseURI+"\"";
		}
		if (sContext == null)
		{
			sContext = "";
		}
		if (!sContext.startsWith("\"") || !sContext.endsWith("\"")){
			sContext = "\""+sContext+"\"";
		}
		// Unset ordering and node print as DEFAULT.
		if (sOrdering == null)
		{
			sOrdering = "DEFAULT";
		}
		if (sNode == null)
		{
			sNode = "DEFAULT";
		}
		ctx.write("xquery BASEURI "+ sBaseURI + " CONTEXT "+ sContext +" NODE "+ sNode + " ORDERING "+ sOrdering+"\n");
		return true;
	}
	
	/**
	 * The heading property must be set, since a null makes matches throw into handleEvent; values
	 * other than ON or OFF in any case print nothing.
	 */
	public boolean doHeading(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){

		String sHeading = (String)ctx.getProperty("script.runner.setheading");
		if(sHeading.matches("(?i:on|off)")) {
			ctx.write(MessageFormat.format(Messages.getString("HEADING"), sHeading) + m_lineSeparator);
		}

		return true;
	}
	/**
	 * Same rule as heading: a null throws and values other than ON or OFF print nothing.
	 */
	public boolean doWrap(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){

		String sWrap = (String)ctx.getProperty("script.runner.setwrap");
		if(sWrap.matches("(?i:on|off)")) {
			String sOut = "";
			if(sWrap.equalsIgnoreCase("ON")) {
				sOut = Messages.getString("WRAP_ON") + m_lineSeparator;
			} else {
				sOut = Messages.getString("WRAP_OFF")  + m_lineSeparator;
			}
			ctx.write(sOut);
		}

		return true;
	}

	/**
	 * When ON, prints the separator character together with its bytes in hex, e.g. "|" is the
	 * single byte 0x7C and prints "7c". getBytes uses the platform charset, and an empty character
	 * gives a zero-length array, which BigInteger rejects with NumberFormatException.
	 */
	public boolean doHeadsep(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){

		String sHeadsep = (String)ctx.getProperty("script.runner.setheadsep");
		if(sHeadsep.matches("(?i:on|off)")) {
			String sOut = "";
			if(sHeadsep.equalsIgnoreCase("ON")) {
				String headsepChar =  (String)ctx.getProperty("script.runner.setheadsepchar");
				sOut = MessageFormat.format(Messages.getString("HEADSEP_ON"), headsepChar, String.format("%x",new BigInteger(headsepChar.getBytes())));
				sOut += m_lineSeparator;
			} else {
				sOut = Messages.getString("HEADSEP_OFF") + m_lineSeparator;
			}
			ctx.write(sOut);
		}
		return true;
	}

	public boolean doColsep(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){

		// Formats whatever the property holds, including null, without checking it.
		String colsep = (String)ctx.getProperty("script.runner.setcolsep");
		ctx.write(MessageFormat.format(Messages.getString("COLSEP"), colsep) + m_lineSeparator);

		return true;
	}

	public boolean doLong(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){

		// The property must be a non-null Integer; otherwise toString or the cast throws and
		// handleEvent stops there. The same holds for pagesize and linesize.
		Integer sLongsize = (Integer)ctx.getProperty("script.runner.setlong");
		ctx.write(MessageFormat.format(Messages.getString("LONG"), sLongsize.toString()) + m_lineSeparator);

		return true;
	}

	public boolean doPagesize(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd){

		Integer sPagesize = (Integer)ctx.getProperty("script.runner.setpagesize");
		ctx.write(MessageFormat.format(Messages.getString("PAGESIZE"), sPagesize.toString()) + m_lineSeparator);

		return true;

	}

	public boolean doLinesize(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd){
		Integer sLinesize = (Integer)ctx.getProperty("script.runner.setlinesize");
		ctx.write(MessageFormat.format(Messages.getString("LINESIZE"), sLinesize.toString()) + m_lineSeparator);

		return true;
	}
	/**
	 * Writes nothing and returns true; the same holds for doTTitle.
	 */
	public boolean doBTitle(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		return true;
	}
	public boolean doTTitle(Connection conn, ScriptRunnerContext ctx, 	ISQLCommand cmd){
		return true;
	}

}
