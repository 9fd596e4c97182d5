/*
 * Implements the script-runner "show err..." command and the "set errorswithlines" switch.
 * beginEvent remembers the last command that is not itself "show err". handleEvent first records
 * the errorswithlines settings as context properties. It then resolves the object to report: a
 * type and name from the command, or else the context's last-error name and type. It reads that
 * object's non-warning rows from all_errors and prints each "line/position" padded beside its
 * message. When errorswithlines is on, it also prints nearby source lines with a caret under the
 * error position.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.ConnectionResolver;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

public class ShowErrors extends CommandListener {

	/**
	 * Matched with startsWith against the trimmed, lowercased SQL, so "show err" and "show errors"
	 * both match.
	 */
	private static final String CMD = "show err";
	/**
	 * Also used as the context property key that holds the Boolean on/off state.
	 */
	private static final String VERBOSE_CMD = "set errorswithlines";
	/**
	 * Context key for the Integer count of source lines to show around an error; it is set only by
	 * a five-word set command.
	 */
	private static final String VERBOSE_CMD_NUM_LINES = "set errorswithlines num lines";
	
	/**
	 * Source text for the last-error fallback; it stays null until beginEvent has seen a command
	 * that is not "show err".
	 */
	private ISQLCommand _lastCmd = null;
	
	@Override
	public void beginEvent(Connection connection,
						   ScriptRunnerContext ctx,
						   ISQLCommand cmd) {
		// Skipping "show err" commands keeps the remembered command pointing at the statement
		// whose errors are shown.
		if(!cmd.getSql().trim().toLowerCase().startsWith(CMD)){
			_lastCmd = cmd;
		}
	}


	@Override
	public void endEvent(Connection connection,
			ScriptRunnerContext ctx, ISQLCommand cmd) {
	}

	@Override
	public boolean handleEvent(Connection m_connection,
					  		   ScriptRunnerContext ctx,
					  		   ISQLCommand cmd){
		
		if(cmd.getSql().trim().toLowerCase().startsWith(VERBOSE_CMD)){
			// Splits the original text on single spaces, so "set errorswithlines on" gives
			// words[2] = "on"; doubled spaces yield empty words and shift the positions.
			String[] errWords = cmd.getSQLOrig().split(" ");
			if(errWords.length >= 3 && 
			   errWords[2].toLowerCase().trim().equals("on")){
				ctx.putProperty(VERBOSE_CMD, Boolean.TRUE);
			}else{
				ctx.putProperty(VERBOSE_CMD, Boolean.FALSE);
			}
			
			// For example "set errorswithlines on 3 lines" has five words, so 3 is stored; a
			// non-numeric fourth word makes parseInt throw.
			if(errWords.length == 5){
				ctx.putProperty(VERBOSE_CMD_NUM_LINES, Integer.parseInt(errWords[3]));
			}
		}
		
		if(cmd.getSql().trim().toLowerCase().startsWith(CMD)){
			boolean useLastCmd = false;
			boolean srcCodeLoaded = false;
			// Removes "show" plus the whole "err..." word in any case, so "show errors package
			// body hr.Pkg" leaves "package body hr.Pkg".
			String param = cmd.getSql().trim().replaceAll("^[sS][hH][oO][wW]\\s+[eE][rR][rR][^\\s]*","").trim();
			// An empty remainder splits to one empty string, so the type search below needs at
			// least a type word and a name word.
			String[] params = param.toUpperCase().split("\\s+");
			String type = null;
			String name = null;
			
			if(params.length > 1){
				boolean found = false;
				boolean multiword = false;
				String[] twoWord = {
						"PACKAGE BODY",
						"TYPE BODY",
						"JAVA CLASS"};
				String[] oneWord = {
						"FUNCTION",
						"PROCEDURE",
						"PACKAGE",
						"TRIGGER",
						"VIEW",
						"TYPE",
						"DIMENSION"
				};
				// Two-word types are tried first, so "PACKAGE BODY X" is not read as type PACKAGE
				// with name "BODY X".
				String[][] typeSets = {twoWord,oneWord};
				
				for(String[] typeSet:typeSets){
					for(String type_str:typeSet){
						String paramToMatch = params[0];
						multiword = false;
						if(type_str.contains(" ")){
							paramToMatch = params[0] + " " + params[1];
							multiword = true;
						}
						if(paramToMatch.equals(type_str)){
							found = true;
							type = type_str;
							break;
						}
					}
					if(found){
						break;
					}
				}
				
				// Type words are cut from the original-case text, so the name keeps its case, e.g.
				// "package body hr.Pkg" gives "hr.Pkg".
				if(type != null){
					if(multiword){
						param = param.replaceAll("^[^\\s]*","").trim();
					}
					
					param = param.replaceAll("^[^\\s]*","").trim();
										
					name = param;
				}
			}
			
			// Fails when words remain but no known type matched (e.g. "show err foo"), or when a
			// type has an empty name.
			if(((type == null && param.length() > 0) | (type != null && (name == null || name.equals(""))))){
				ctx.write(Messages.getString("ShowErrorsFailedToResolve"));
				return true;
			}else if(name == null || type == null){
				// use sqldev.last.err.name and sqldev.last.err.type
				name = (String) ctx.getProperty("sqldev.last.err.name");
				type = (String) ctx.getProperty("sqldev.last.err.type");
				// No error has been recorded in the context, so there is nothing to look up.
				if(name == null || type == null){
					ctx.write( "No Errors.\n");
					return true;
				}else{
					useLastCmd = true;
				}
			}
			

			Map nameinfo = DBUtil.getInstance(m_connection).resolveName(name);
			if(nameinfo == null){
				ctx.write(Messages.getString("ShowErrorsFailedToResolve"));
				return true;
			}
			
			// For example, a requested "PACKAGE BODY" appends " BODY" to the resolved OBJECT_TYPE,
			// so all_errors rows for the body match.
			if(type.toUpperCase().indexOf("BODY") > 0){
				nameinfo.put("OBJECT_TYPE", (String) nameinfo.get("OBJECT_TYPE") + " BODY");
			}
			
			// The bind order follows the :TYPE, :OBJECT_NAME and :OWNER placeholders in the query.
			List<String> binds = new ArrayList<String>();
			binds.add((String) nameinfo.get("OBJECT_TYPE"));
			binds.add((String) nameinfo.get("OBJECT_NAME"));
			binds.add((String) nameinfo.get("OWNER"));
			// linenum is "line/position", such as "12/5", cut to 10 characters; rows whose
			// attribute is WARNING are excluded.
			String qry = "select substr(line||'/'||position,0,10) linenum " +
						 ",text " +
				         "from all_errors " +
						 " where  type = :TYPE " +
						 " and    name = :OBJECT_NAME " +
						 " and    owner = :OWNER " +
						 "and    attribute != 'WARNING' ";
						
			ResultSetWrapper rsw = null;
			ResultSet rs = null;
			List<String> lineNums = new ArrayList<String>();
			List<String> errors = new ArrayList<String>();
			ConnectionResolver cr = DBUtil.getConnectionResolver();
			
			try {
			    DBUtil dbUtil = DBUtil.getInstance(m_connection);
			    // The query runs only if the connection lock is obtained; otherwise the lists stay
			    // empty and the no-errors message is printed.
			    if (cr.lock(m_connection)) {
					rsw = dbUtil.executeQuery(qry,binds);
					rs = rsw.getResultSet();
					while (rs.next()) {
						lineNums.add(rs.getString(1));
						errors.add(rs.getString(2));
					}
					
				}
			} catch (SQLException e) {
				ctx.write(e.getMessage());
			}finally{
			    cr.unlock(m_connection);
				if(rsw != null){
					rsw.close();
				}
			}
			
			String[] srcCode = null;
			if(lineNums.size() > 0){
				int lineSize = 10;
				int errSize = 10;
				
				for(String line:lineNums){
					if(line.length() > lineSize){
						lineSize = line.length();
					}
				}
				for(String err:errors){
					if(err.length() > errSize){
						errSize = err.length();
					}
				}
				// The line column is at least 10 wide, and linenum is at most 10 characters, so
				// lineSize is at most 15. For example, "12/5" gets 11 spaces, all within the
				// 29-space pad string.
				lineSize += 5;
				String str = "                             ";
				
				for(int i=0;i<lineNums.size();i++){
					ctx.write(lineNums.get(i) + str.substring(0, lineSize - lineNums.get(i).length()));
					ctx.write(errors.get(i) + "\n");
					
					Boolean errorswithlines = (Boolean) ctx.getProperty(VERBOSE_CMD);
					if(errorswithlines != null && errorswithlines){
						// With the last-error fallback, the source is the remembered command's own
						// text split into lines, taken again for each error.
						if(useLastCmd){
							srcCode = _lastCmd.getSQLOrig().split("\n");
						}else if(!srcCodeLoaded){
							srcCodeLoaded = true;

							List<String> binds2 = new ArrayList<String>();
							binds2.add((String) nameinfo.get("OBJECT_TYPE"));
							binds2.add((String) nameinfo.get("OBJECT_NAME"));
							binds2.add((String) nameinfo.get("OWNER"));
							String qry2 = "select text " +
										 "from all_source " +
										 " where  type = :TYPE " +
										 " and    name = :OBJECT_NAME " +
										 " and    owner = :OWNER order by line";
										
							ResultSetWrapper rsw2 = null;
							ResultSet rs2 = null;
							List<String> srcCodeTemp = new ArrayList<String>();

							try {
							    DBUtil dbUtil = DBUtil.getInstance(m_connection);
							    if (cr.lock(m_connection)) {
									rsw2 = dbUtil.executeQuery(qry2, binds2);
									rs2 = rsw2.getResultSet();
									while (rs2.next()) {
										srcCodeTemp.add(rs2.getString(1));
									}
									
									srcCode = srcCodeTemp.toArray(new String[srcCodeTemp.size()]);
									
									// An empty result becomes null, so the not-found message below
									// is printed.
									if(srcCodeTemp.size() == 0){
										srcCode = null;
									}
								}
							} catch (SQLException e) {
								// ignored, a missing source is reported below
							}finally{
								if(rsw2 != null){
									rsw2.close();
								}
								cr.unlock(m_connection);
							}
							
							if(srcCode == null){
								ctx.write(MessageFormat.format(Messages.getString("TYPE_NAME_SOURCE_NOT_FOUND"),
										                          nameinfo.get("OBJECT_TYPE"),(String) nameinfo.get("OWNER") + "." + (String) nameinfo.get("OBJECT_NAME")));
							}
						}
					}
					
					if(errorswithlines != null && 
					   errorswithlines 
					   && srcCode != null){
						Integer nlines = 1;
						if(ctx.getProperty(VERBOSE_CMD_NUM_LINES) != null){
							nlines = (Integer) ctx.getProperty(VERBOSE_CMD_NUM_LINES);
							nlines--;
						}
						// "12/5" gives a zero-based line of 11 and a position of 5.
						int line = Integer.parseInt(lineNums.get(i).substring(0, lineNums.get(i).indexOf("/")))-1;
						int pos = Integer.parseInt(lineNums.get(i).substring(lineNums.get(i).indexOf("/")+1));
						for(int j=nlines;j>=0;j--){
							if(line -1 - j >= 0 && line - 1 - j < srcCode.length){
								ctx.write(line-j + "  " + srcCode[line - 1 - j] + "\n");
							}
						}
						if(line >= 0 && line < srcCode.length){
							ctx.write((line+1) + "* " + srcCode[line] + "\n");
							// put caret under pos character of the current line
							String spaces = "                                                                                                    ";
							// Long positions are written as whole 100-space blocks plus the
							// remainder; for example, position 250 writes 2 blocks, then 50 spaces
							// and the caret.
							int wholeRow = (int) Math.round(Math.floor(pos/100));
							String caretLine = new String();
							ctx.write(spaces.substring(0, ("" + line + "  ").length()));

							for(int rownumber=0;rownumber<wholeRow;rownumber++){
								ctx.write(spaces);
							}
							caretLine = spaces.substring(0, pos % 100) + "^\n";
							ctx.write(caretLine);
						}
						for(int k=1;k< nlines + 2;k++){
							if(line + k < srcCode.length){
								ctx.write((line+1+k) + "  " + srcCode[line+k] + "\n");
							}
						}
						ctx.write("\n\n");
					}
				}
			}else{
			    // Printed when all_errors returned no rows, including when the lock was not
			    // obtained.
			    ctx.write(Messages.getString("ShowErrors.34"));
			}

			// Any "show err" command counts as handled here; other commands return false.
			return true;
		}
		return false;
	}
	
	public void beginScript(Connection conn, 
    			   ScriptRunnerContext ctx, 
    			   ISQLCommand cmd) {
    }
    
	public void endScript(Connection conn, 
    		 ScriptRunnerContext ctx, 
    		 ISQLCommand cmd) {
    }
	    
}
