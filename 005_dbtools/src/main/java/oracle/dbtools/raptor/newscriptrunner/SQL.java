/*
 * Runs one parsed SQL statement from a script on the runner's JDBC connection and writes feedback
 * to the output stream. run() takes the connection lock and then dispatches on the command's
 * result type and subtype. DML goes through processDML and reportDML, and queries go through
 * executeQuery and processResultSet. COMMIT, ROLLBACK and SAVEPOINT are parsed here, including the
 * FORCE transaction-id forms, with savepoints stored in the ScriptRunnerContext; everything else
 * goes to execute. SQL errors go to handleSQLException, which sets error properties on the context
 * and shows a line and column when the database gives an offset. Success text for DDL-like
 * commands comes from processMessage, which uses getStringToTokens, getQuotedName and getVerb.
 */
package oracle.dbtools.raptor.newscriptrunner;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetFormatter;
import oracle.dbtools.db.SQLPLUSCmdFormatter;
import oracle.dbtools.raptor.format.FormatRegistry;
import oracle.dbtools.raptor.format.IResultFormatter;
import oracle.dbtools.raptor.format.ResultSetFormatterWrapper;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.dbtools.raptor.utils.oerr.Oerr;
import oracle.dbtools.raptor.utils.oerr.OerrException;
import oracle.dbtools.util.Debug;
import oracle.jdbc.OracleConnection;

/**
 * Class handles SQL statements 
 */
public class SQL extends SQLCommandRunner {
    public SQL(ISQLCommand cont, BufferedOutputStream out) {
        super(cont, out);
    }
    /* (non-Javadoc)
     * @see oracle.dbtools.raptor.newscriptrunner.SQLCommandRunner#run()
     */
    public void run() {
        // error is set only by the COMMIT and ROLLBACK parsers; when true the command is reported
        // as an unknown argument instead of a success message.
        boolean error = false;
        ScriptRunnerContext ctx = getScriptRunnerContext();
         // Clears the per-command error text first so a value left by an earlier failed statement
         // is not read for this one; handleSQLException sets it again on failure.
         if (ctx != null) ctx.putProperty("sqldev.last.err.message.forsqlcode", null);
        //grabbing lock for the connection
        if (!lockConnection()){return;}
        
        // The lock is taken before this try, so when it cannot be obtained the method returns
        // without running anything and without reaching unlockConnection in the finally block.
        try {
            Debug.debug(cmd);
            // A null result type is tested first because later branches call equals on it; such
            // commands run as plain statements with a success message.
            if (cmd.getResultsType() == null) {
               execute(true);
            } else if (cmd.getResultsType().equals(SQLCommand.StmtResultType.G_R_DML)) {
                reportDML(cmd.getStmtId(), processDML());
            } else if (cmd.getResultsType().equals(SQLCommand.StmtResultType.G_R_QUERY)) {
                // A query marked not runnable is skipped: nothing is executed or reported.
                if (cmd.getRunnable()) {
                    executeQuery();
                } 
            } else if (cmd.getStmtId().equals(SQLCommand.StmtSubType.G_S_COMMIT)) {
               
                // Whitespace tokens decide the form: COMMIT, COMMIT WORK, and either one followed
                // by FORCE; i is 1 when WORK is present, so tokens[1+i] is the word after COMMIT
                // or COMMIT WORK.
                String[] tokens = cmd.getSql().trim().split("[ \t\n\r\f]+");
                int i = 0;

                if (tokens.length>1 && tokens[1].equalsIgnoreCase("work")) {
                    i=1;
                }
                
                error = false;
                // Without FORCE the transaction is committed through JDBC. With FORCE the text is
                // rebuilt and sent as a statement; FORCE with nothing after it, or followed by a
                // word other than CORRUPT_XID_ALL, CORRUPT_XID or a quoted id, sets error and runs
                // nothing.
                if (tokens.length>1+i && tokens[1+i].equalsIgnoreCase("force")) {
                        String sql = cmd.getSql().trim();
                        if (tokens.length>2+i && tokens[2+i].equalsIgnoreCase("CORRUPT_XID_ALL")) {
                            // Keeps the text up to the keyword and appends the keyword once, so
                            // anything written after CORRUPT_XID_ALL is dropped; the index comes
                            // from the upper-cased copy because the keyword may be typed in any
                            // case.
                            sql = sql.substring(0, sql.toUpperCase().indexOf("CORRUPT_XID_ALL")) + "CORRUPT_XID_ALL";                
                        } else if ((tokens.length>2+i && tokens[2+i].equalsIgnoreCase("CORRUPT_XID")) || (tokens.length>2+i && tokens[2+i].startsWith("'"))){
                            String xidValue = null;
                            String nextVal = null;
                            boolean xidValueSet = false;
                            int i2 = 0;
                            // The first single quote opens the transaction id; a missing quote, or
                            // one that is the last character, is an error.
                            i2 = cmd.getSql().indexOf("'");
                            if (i2==-1 || i2==cmd.getSql().length()-1) {
                                error=true;
                                xidValueSet=true;
                            }  
                            int i3=0;
                            if (!xidValueSet) {
                                // Scans for the closing quote, stepping over doubled quotes ('')
                                // inside the literal; it stops at a quote that ends the text or is
                                // followed by any other character, and no closing quote sets
                                // error.
                                do {
                                    i3 = cmd.getSql().indexOf("'", i2+1);
                                    if (i3==-1) {
                                        error=true;
                                        xidValueSet=true;
                                        break;
                                    } else if (i3==cmd.getSql().length()-1) {
                                        break;
                                    } else if (cmd.getSql().charAt(i3+1)!='\'') {
                                        break;
                                    } else {
                                       i2 = i3+1;
                                    }
                                } while (true);
                           }
                            //neither error nor xidValueSet implies xidValue = cmd.substring(0, i+1)
                            if (!error) {
                                // The statement sent is the original text up to and including the
                                // closing quote, so anything after it is dropped unless the comma
                                // clause below is rebuilt.
                                xidValue = cmd.getSql().substring(0,i3+1);
                            }
                            // For COMMIT FORCE 'id', n the leading digits after the comma are
                            // kept: with "commit force 'abc', 12" the rest trims to ", 12", the
                            // digits give 12, and xidValue becomes "commit force 'abc',12". A
                            // comma followed by no digit is an error.
                            if (tokens.length>2+i && tokens[2+i].startsWith("'")) {
                               //look for number, this is a number sequence following a comma that begins with a number followed by a non-number  
                               if (!error && i3+1<cmd.getSql().length() && cmd.getSql().substring(i3+1).trim().startsWith(",") && cmd.getSql().substring(i3+1).trim().length()>1) {
                                   String tempval = cmd.getSql().substring(i3+1).trim().substring(1).trim().split("[^0-9]")[0];
                                   if (tempval.equals("")) {
                                       error=true;
                                   } else {
                                       nextVal = tempval;
                                   }
                               }
                               if (!error) {
                                   xidValue = cmd.getSql().substring(0,i3+1);
                                   if (nextVal!=null) {
                                       xidValue += (","+nextVal);
                                   }
                               }
                            }
                            
                            if (!error) {
                                sql = xidValue;
                                //quotes match and xidValue is non-null
                            }
                            

                        } else {
                            error = true;
                        }
                        if (!error) {
                            // The rebuilt text runs on its own Statement closed in finally; a
                            // close failure is ignored, while an SQLException from execute still
                            // reaches handleSQLException.
                            Statement sta = null;
                            try {
                                sta = conn.createStatement();
                                sta.execute(sql);
                            } finally {
                                if (sta != null) {
                                    try {
                                        sta.close();
                                    } catch (Exception e) {
                                        
                                    }
                                }
                            } 
                        }
                } else {
                    conn.commit();                  
                }
                if (error) {
                    report(ScriptRunnerDbArb.format("UNKNOWN_COMMAND_ARG", cmd.getSql()));
                } else if (getScriptRunnerContext().getFeedback() != -2 ) {
                    report(ScriptRunnerDbArb.getString("COMMITED"));
               }

            } else if (cmd.getStmtId().equals(SQLCommand.StmtSubType.G_S_ROLLBACK_SQL)) {
                // Two tokenizations are used: tokens from getStringToTokens, which keeps a quoted
                // literal in one token, for the TO forms, and plain whitespace tokens2 for FORCE.
                String[] tokens = getStringToTokens(cmd.getSql());
                String sql = null;
                error=false;
                
                int i = 0;
               
                String[] tokens2 = cmd.getSql().trim().split("[ \t\n\r\f]+");
                if (tokens.length>1 && tokens[1].equalsIgnoreCase("work")) {
                    i = 1;
                }
                // ROLLBACK [WORK] TO SAVEPOINT name and ROLLBACK [WORK] TO name pass the name as
                // typed to the context lookup of savepoints stored by the SAVEPOINT branch; an
                // unknown name becomes an SQLException so it is reported like a database error.
                if (tokens.length>3+i && tokens[1+i].toLowerCase().equals("to") && tokens[2+i].toLowerCase().equals("savepoint")) {
                    Savepoint sp = ctx.getSavepoint(tokens[3+i]);
                    if (sp == null) throw new SQLException(ScriptRunnerDbArb.format("UNKNOWN_SAVEPOINT", tokens[3+i]));
                    conn.rollback(sp);
                } else if (tokens.length>2+i && tokens[1+i].toLowerCase().equals("to")) {
                    Savepoint sp = ctx.getSavepoint(tokens[2+i]);
                    if (sp == null) throw new SQLException(ScriptRunnerDbArb.format("UNKNOWN_SAVEPOINT", tokens[2+i]));
                    conn.rollback(sp);
                } else if (tokens2.length>2+i && tokens2[1+i].equalsIgnoreCase("force")) {
                         String xidValue = null;
                         boolean xidValueSet = false;
                         int i2 = 0;                         
                         i2 = cmd.getSql().indexOf("'");
                        if (i2==-1 || i2==cmd.getSql().length()-1) {
                            error=true;
                            xidValueSet=true;
                        }  
                        int i3=0;
                            if (!xidValueSet) {
                            do {
                                i3 = cmd.getSql().indexOf("'", i2+1);
                                if (i3==-1) {
                                    error=true;
                                    xidValueSet=true;
                                    break;
                                } else if (i3==cmd.getSql().length()-1) {
                                    break;
                                } else if (cmd.getSql().charAt(i3+1)!='\'') {
                                    break;
                                } else {
                                   i2 = i3+1;
                                }
                            } while (true);
                         }
                        //neither error nor xidValueSet implies xidValue = cmd.substring(0, i+1)
                        
                            if (!error) {
                                xidValue = cmd.getSql().substring(0,i3+1);
                                //quotes match and xidValue is non-null
                            } else {
                                error = true;
                            }
                                                   
                        if (!error) {
                            Statement sta = null;
                            try {
                                sta = conn.createStatement();
                                sta.execute(cmd.getSql().substring(0,i3+1));
                            } finally {
                                if (sta != null) {
                                    try {
                                        sta.close();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                } else {
                    // Plain ROLLBACK, ROLLBACK WORK and any form not matched above roll back the
                    // whole transaction.
                    conn.rollback();
                }
                if (error) {
                    report(ScriptRunnerDbArb.format("UNKNOWN_COMMAND_ARG", cmd.getSql()));
                } else if (getScriptRunnerContext().getFeedback() != -2 ) {
                    report(ScriptRunnerDbArb.getString("ROLLED_BACK"));
                }
            } else if (cmd.getStmtId().equals(SQLCommand.StmtSubType.G_S_SAVEPOINT)) {
                String[] tokens = getStringToTokens(cmd.getSql());
                // The savepoint name is the second token as typed; the JDBC savepoint is kept in
                // the context so a later ROLLBACK TO can find it.
                Savepoint sp = conn.setSavepoint(tokens[1]);
                ctx.addSavepoint(sp);
                if (getScriptRunnerContext().getFeedback() != -2 )
                report(processMessage(cmd.getSql(), true));
            } else if (cmd.getResultsType().equals(SQLCommand.StmtResultType.G_R_THREE_WORD)) {
                // Success text is reported here rather than by execute, which gets false; warnings
                // are still reported inside execute.
                execute(false);
                if (getScriptRunnerContext().getFeedback() != -2 )
                    report(processMessage(cmd.getSql(), true));
            } else if ( conn!=null && conn instanceof OracleConnection && cmd.getStmtSubType().equals(SQLCommand.StmtSubType.G_S_UNKNOWN)) {
                report(ScriptRunnerDbArb.format("UNKNOWN_COMMAND_ARG", cmd.getSql()));
            } else {
                execute(true);
            }
        } catch (SQLException sqle) {
            handleSQLException(sqle, ctx);
        } catch (IOException ioe) {
            // We should report IO errors here
            if (ctx != null) ctx.putProperty("sqldev.error", Boolean.TRUE);
            // An IOException sets the same two error flags and last-message property as an SQL
            // error, but with no Oerr text or column, and doWhenever gets false instead of true.
            if (ctx != null) ctx.putProperty("script.runner.autocommit.errorFlag", Boolean.TRUE);
            report(ScriptRunnerDbArb.format("LINE_COMMAND_ERR", new Integer(cmd.getStartLine()), cmd.getSQLOrig(),
                                            ScriptRunnerDbArb.format("IO_ERROR", ioe.getMessage())));
            if (ctx != null) ctx.putProperty("sqldev.last.err.message", ScriptRunnerDbArb.format("LINE_COMMAND_ERR", new Integer(cmd.getStartLine()), cmd.getSQLOrig(),
            ScriptRunnerDbArb.format("IO_ERROR", ioe.getMessage())));
            doWhenever(false);
        } finally {
            unlockConnection();
        }
    }
    
    /**
     * @param sqle
     * @param ctx
     */
    private void handleSQLException(SQLException sqle, ScriptRunnerContext ctx) {
        // Records and prints an SQLException. The raw message is stored for the sqlcode property
        // before any formatting. For queries, DML, CREATE and similar commands the database is
        // asked where the error is so line and column can be shown; otherwise, or with no offset,
        // a line-only message is printed. doWhenever(true) runs last.
        ExceptionHandler.handleException(sqle,connName, true, false);
        boolean actual=true;
        if (ctx != null)
          ctx.putProperty("sqldev.error", Boolean.TRUE);
        if (ctx != null)
          ctx.putProperty("script.runner.autocommit.errorFlag", Boolean.TRUE);
        
        if (ctx != null) ctx.putProperty("sqldev.last.err.message.forsqlcode",sqle.getMessage());
        // Commands whose original text starts with DESC always get the line-only message.
        if (((cmd.getResultsType() != null && cmd.getResultsType().equals(SQLCommand.StmtResultType.G_R_QUERY)) || cmd.getStmtId().equals(SQLCommand.StmtSubType.G_S_INSERT)||cmd.isCreateSQLCmd() ||  cmd.getStmtId().equals(SQLCommand.StmtSubType.G_S_INSERT) ||cmd.getStmtId().equals(SQLCommand.StmtSubType.G_S_UPDATE)||cmd.getStmtId().equals(SQLCommand.StmtSubType.G_S_DELETE)||cmd.getStmtId().equals(SQLCommand.StmtSubType.G_S_SELECT)||cmd.getStmtId().equals(SQLCommand.StmtSubType.G_S_MERGE)||cmd.getStmtId().equals(SQLCommand.StmtSubType.G_S_WITH)) && !cmd.getSQLOrig().toUpperCase().startsWith("DESC")) {
            // get whole string call dbutil
            int position = oracle.dbtools.db.DBUtil.getInstance(conn).getErrorOffset(cmd.getSql());
            // Only an offset of zero or more switches to the line-and-column form; otherwise
            // actual stays true.
            if (position >= 0) {
              actual=false; 
              String orga = null;
              String sql = cmd.getSql();
              //     count the new lines and get the last column of this
              String linecont[]= null;
              // Line and column come from the text before the offset: for "select *\nfrom dual x"
              // with offset 14, the prefix "select *\nfrom " splits into two pieces, so line is 2
              // and the column is 5. An offset past the end uses the whole text as one piece.
              if (sql.length() >= position )
                linecont = sql.substring(0, position).split("\n");
              else
                linecont = new String[]{sql};
              int co=linecont[linecont.length-1].length();
              int line=linecont.length;
              String error=sqle.getMessage();
              try {
                  Oerr oerr = new Oerr();
                  // Oerr appends its explanation of the error code to the message; if the lookup
                  // fails the plain message is used.
                  error+=oerr.oerr(error);
              } catch (OerrException e) {
                  // if getting oerr fails try to report error anyway
              }
              // Both line numbers add one to the command's start line; the second also adds line -
              // 1 to point at the line holding the error.
              Object descObj[] = {new Integer(cmd.getStartLine() + 1), cmd.getSql(), new Integer(cmd.getStartLine() + 1 + (line - 1)), new Integer(co),  ScriptRunnerDbArb.format("SQL_ERROR", error)};
              report(ScriptRunnerDbArb.format("LINE_COL_COMMAND_ERR", descObj));                                             
              if (ctx != null) ctx.putProperty("sqldev.last.err.message", ScriptRunnerDbArb.format("LINE_COL_COMMAND_ERR", descObj));
              
            }
        }
        if (actual) {
            String error=sqle.getMessage();
            // In the line-only form, Oerr text is looked up only on an Oracle connection.
            if (conn instanceof OracleConnection) {
              Oerr oerr = new Oerr();
              try {
                  error+=oerr.oerr(error);
              } catch (OerrException e) {
                  // if getting oerr fails try to report error anyway
              }
            }
            report(ScriptRunnerDbArb.format("LINE_COMMAND_ERR", new Integer(cmd.getStartLine() + 1), cmd.getSQLOrig(), ScriptRunnerDbArb.format("SQL_ERROR", error)));
            if (ctx != null) ctx.putProperty("sqldev.last.err.message", ScriptRunnerDbArb.format("LINE_COMMAND_ERR", new Integer(cmd.getStartLine()), cmd.getSQLOrig(),ScriptRunnerDbArb.format("SQL_ERROR", error)));
        } 
        doWhenever(true);
      }
            

    /**
     * @param type
     * @param actual
     * @throws IOException
     */
    public void reportDML(SQLCommand.StmtSubType type, int actual) throws IOException {
        // Formats the ACTION_RESULT pattern with the count and the verb for the subtype, unless
        // feedback is -2. MessageFormat groups the count by the default locale, so 1234 shows as
        // 1,234 in English. A subtype other than insert, update, delete or merge leaves action
        // null.
        String action = null;
        if (getScriptRunnerContext().getFeedback() != -2 ) {
           if (type.equals(SQLCommand.StmtSubType.G_S_INSERT)) {
            action = ScriptRunnerDbArb.getString("INSERTED");
           } else if (type.equals(SQLCommand.StmtSubType.G_S_UPDATE)) {
               action = ScriptRunnerDbArb.getString("UPDATED");
           } else if (type.equals(SQLCommand.StmtSubType.G_S_DELETE)) {
               action = ScriptRunnerDbArb.getString("DELETED");
           } else if (type.equals(SQLCommand.StmtSubType.G_S_MERGE)){
               action = ScriptRunnerDbArb.getString("MERGED");
           }
            report(MessageFormat.format(ScriptRunnerDbArb.getString("ACTION_RESULT"),actual,action));
        }
    }
    
    /**
     * @throws SQLException
     */
    public int processDML() throws SQLException {
        // Runs the text as a prepared update and returns the affected row count. Escape processing
        // is off so JDBC escape braces reach the database unchanged. When the text has bind
        // variables, setBinds must return true or nothing runs and 0 is returned; the shared stmt
        // field is closed on both the success and the failure path.
        int count =0;
        try {
            stmt=conn.prepareStatement(cmd.getSql());
            stmt.setEscapeProcessing(false);
            if ( (DBUtil.getBinds(cmd.getSql(),true) != null) && (DBUtil.getBinds(cmd.getSql(),true).size() > 0)) {
                    if (setBinds(stmt)) {
                        count = stmt.executeUpdate();
                    }
            } else {
                count = stmt.executeUpdate();
            }
        } catch (SQLException sqle) {
            if (stmt != null) {
                stmt.close();
            }
            throw sqle;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
        return count;
    }

    /**
     * @throws SQLException
     */
    public void executeQuery() throws SQLException, IOException {
        // Same pattern as processDML for a query: when binds are present and setBinds returns
        // false, nothing is executed or printed. The result set is closed before its statement,
        // and close failures are ignored so they cannot replace an exception from execution or
        // printing.
        ResultSet rset = null;
        boolean ready = true;
        
        try {
            rset=null;
            stmt=conn.prepareStatement(cmd.getSql());
            stmt.setEscapeProcessing(false);
            if ( ( (DBUtil.getBinds(cmd.getSql(),true) != null) && DBUtil.getBinds(cmd.getSql(),true).size() > 0) && !setBinds(stmt)) {
                ready = false;
            } 
            if (ready) {
                rset = stmt.executeQuery();
                processResultSet(rset);
            }
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                } catch (Exception e) {
                }
            }

            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * @param rset
     * @throws SQLException
     * @throws IOException
     */
    private void processResultSet(ResultSet rset) throws SQLException, IOException {
        // Picks a formatter, sets the fetch size, prints the rows in the requested format and then
        // the row-count feedback.
        ResultSetFormatter fmt = null;
        String sqlPrefix = null;
        // Only a short prefix is needed to spot DESC and XQUERY: text longer than 10 characters is
        // cut to its first 8, shorter text is used whole.
        if (cmd.getSQLOrig().length() > 10) {
            sqlPrefix=cmd.getSQLOrig().substring(0,8).toLowerCase();
        } else {
            sqlPrefix=cmd.getSQLOrig().toLowerCase();
        }
        
        boolean isSqlCommand = true;
        if (sqlPrefix.startsWith("desc") || sqlPrefix.startsWith("xquery")) {
            isSqlCommand = false;
        } 
        
        // Ordinary queries get a formatter built with the context, DESC and XQUERY one built
        // without it; Oracle connections use the SQL*Plus-style formatter either way.
        if (isSqlCommand) {
            if (this.conn instanceof OracleConnection) {
                fmt = new SQLPLUSCmdFormatter(getScriptRunnerContext());
            } else {
                fmt = new ResultSetFormatter(getScriptRunnerContext());
            }
        } else {
            if (this.conn instanceof OracleConnection) {
                fmt = new SQLPLUSCmdFormatter();
            } else {
                fmt = new ResultSetFormatter();
            }
        }           
        fmt.setProgressUpdater(getScriptRunnerContext().getTaskProgressUpdater());
        int actualCount=0;
        Integer arraysize=null;
        Properties connInfo = getConnectionInfo();
        try {
        // Fetch size comes from the script's arraysize property, else the connection's
        // PreferfedFetchSize, else 2. A value that does not parse, including a missing connection
        // property, throws NumberFormatException, which is swallowed and leaves arraysize null so
        // setFetchSize is not called.
        if (getScriptRunnerContext().getProperty("script.runner.arraysize")!=null) {
            arraysize = Integer.valueOf((String)getScriptRunnerContext().getProperty("script.runner.arraysize"));  
        } else {
            if (connInfo!=null) {
                 arraysize = Integer.valueOf(connInfo.getProperty("PreferfedFetchSize"));
            } else {
                arraysize = (int)2;
            }
        }
        
       }   catch (NumberFormatException nfe) {};
        if (arraysize!=null) rset.setFetchSize(arraysize);
        // check for dynamic formats
        
        List<String> types = FormatRegistry.getTypes();
        Iterator<String> i = types.iterator();
        boolean nfy = false;
        while(i.hasNext()) {
            String ext = (String)i.next();
            if ((cmd.getSql().indexOf("/*"+ext+"*/") >0) && !ext.equals("xls") && !ext.equals("pdf")) {
                IResultFormatter fmty = FormatRegistry.getFormatter(ext);
                fmty.setDataProvider(new ResultSetFormatterWrapper(rset));
                fmty.setTableName(getTableName(cmd.getSQLOrig()));
                fmty.isHeader(true);
                fmty.setEncode("UTF8");
                fmty.setOutputStream(out);
                fmty.print();
                nfy=true;
            }
        }
        // When a registered format printed the rows, the built-in formats are skipped and
        // actualCount stays 0.
        if (!nfy) {
        if (sqlPrefix.startsWith("desc")){
            actualCount =  fmt.rset2sqlplusShrinkToSize(rset, this.conn,out);
        } else {
            // Built-in markers are checked in the order html, csv, xml, so the first one present
            // wins; like registry markers, one at index 0 is ignored.
            if (cmd.getSql().indexOf("/*html*/") >0) {
                actualCount = fmt.rset2html(rset, out);
            } else if (cmd.getSql().indexOf("/*csv*/") >0) {
                 actualCount =  fmt.rset2csv(rset, out);
            } else if  (cmd.getSql().indexOf("/*xml*/") >0) {
                actualCount =  fmt.rset2xml(rset, out);
            } else {
                 actualCount =  fmt.rset2sqlplus(rset, this.conn, out);
            }
        }
        }
       // say nothing when feedback is off or the row count is below the feedback threshold
        int printVal=getScriptRunnerContext().getFeedback();
        // Feedback -1 always prints the count; other values print it only when they are at most
        // the row count and not -2. With feedback 5, 3 rows print an empty line and 5 rows print
        // the count.
        if (printVal == -1 || (printVal <= actualCount && printVal != -2)) 
        {
            report(MessageFormat.format(ScriptRunnerDbArb.getString("SELECTED"),actualCount));
        }
        else
        {
            report("");
        }
    }
   

   /**
    * Returns the word after the first FROM, in any case, or null when there is none or FROM is the
    * last word; "select * from emp;" splits into select, *, from, emp and gives emp.
    */
   private String getTableName(String origQuery) {
           String[] values = origQuery.split("\\s|;| ");
           String value = null;
           for (int i = 0; i < values.length-1; i++) {
               if (values[i].equalsIgnoreCase("FROM")) {
                    value = values[i + 1].trim();
                    break;
                }
           }
           return value;
   }
    /**
     * @param report
     * @throws SQLException
     */
    public void execute(boolean report) throws SQLException, IOException {
        // Runs any statement through a plain Statement with escape processing off. On non-Oracle
        // connections a returned result set is printed like a query. Otherwise NLS values are
        // reloaded after a SET NLS command, and warnings or the success message are reported.
        try {
            st = conn.createStatement();
            st.setEscapeProcessing(false);
            st.execute(cmd.getSql().trim());
            boolean isOracle = getConn() instanceof OracleConnection;
            if ( !isOracle && st.getResultSet() != null ) {    
                ResultSet rset = st.getResultSet();
                processResultSet(rset);
                if (rset != null) {
                    try {
                        rset.close();
                    } catch (Exception e) {
                    }
                }
            } else { 
                // Matches " set nls" anywhere after the first character, as in alter session set
                // nls_date_format, so NLSUtils repopulates its NLS values from this connection.
                if (cmd.getSql().toLowerCase().indexOf(" set nls") > 0) {
                  NLSUtils.populateNLS(this.conn);
                }
                SQLWarning w=null;
                w = st.getWarnings();
                // Warnings are reported whether or not report is true; report only controls the
                // success message.
                if ((w == null) && report)  {
                    if (getScriptRunnerContext().getFeedback() != -2 )
                      report(processMessage(cmd.getSql(), true)); 
                } else if (w != null ) {
                    // on Oracle, report each warning as a failure of the command
                    if (isOracle) {
                        // The heading uses processMessage without the verb, and one FAILED line is
                        // appended for each warning in the chain.
                        String msg = ScriptRunnerDbArb.format("SQL_COMMAND", processMessage(cmd.getSql(), false));
                        String error=w.getMessage();
                        //see if its a known error with a documented fix
                        if (conn instanceof OracleConnection) {
                          Oerr oerr = new Oerr();
                          try {
                              error+=oerr.oerr(error);
                          } catch (OerrException e) {
                              // if getting oerr fails try to report error anyway
                          }
                        }
                        while(w!=null) {
                            msg += "\n" + ScriptRunnerDbArb.format("FAILED", error);
                            w=w.getNextWarning();
                        }
                        report(ScriptRunnerDbArb.format("LINE_COMMAND_ERR", new Integer(cmd.getStartLine()), cmd.getSQLOrig(), msg));
                    } else {
                        // Other drivers print only the first warning's message.
                        report(w.getMessage());
                    }
                }
            }
        } catch (SQLException sqle) {
            if (st != null) {
                st.close();
            }
            throw sqle;
        } finally {
            if (st != null) {
                st.close();
            }
        }
    }

    public void reportObjectAction()
    {
        
    }
    
    /**
     * @param sql
     * @param verb
     * @return
     */
    public String processMessage(String sql, boolean verb) {
        // Builds feedback text for DDL-like commands from the first tokens. OR REPLACE is replaced
        // by a space first, so CREATE OR REPLACE VIEW v tokenizes like CREATE VIEW v. Text with
        // fewer than three tokens is returned as it is after that replacement.
        String replaced = sql.replaceAll("[oO][rR]\\s+[rR][eE][pP][lL][Aa][Cc][Ee]", " ");
        String[] tokens = getStringToTokens(replaced);
        String result = "";
        if (tokens != null && tokens.length>=3) {
            // Branch order matters: GRANT, REVOKE, LOCK and NOAUDIT give just the first word;
            // SAVEPOINT gives savepoint and its name; a second word ON uses tokens 0 to 3 and the
            // name in token 5; PURGE gives its second word.
            if (tokens[0].toLowerCase().equals("grant") || tokens[0].toLowerCase().equals("revoke"))  {
                result = tokens[0];
            } else if (tokens[0].toLowerCase().equals("lock")) {
                result = tokens[0];
            } else if (tokens[0].toLowerCase().equals("noaudit")) {
                result = tokens[0];            
            } else if (tokens[0].toLowerCase().equals("savepoint")) {
                result = tokens[0].toLowerCase()+" "+getQuotedName(tokens[1],replaced);            
            } else if (tokens[1].toLowerCase().equals("on")) {
                result = tokens[0] +" " +tokens[1].toLowerCase()+" "+tokens[2].toLowerCase()+" "+tokens[3].toLowerCase()+" "+getQuotedName(tokens[5],replaced);            
            } else if (tokens[0].toLowerCase().equals("purge")) {
                result = tokens[1].toLowerCase();            
            } else if (tokens[1].toLowerCase().equals("materialized") || tokens[1].toLowerCase().equals("bitmap")||tokens[1].toLowerCase().equals("unique") || tokens[1].toLowerCase().equals("public")|| tokens[1].toLowerCase().equals("database")|| tokens[1].toLowerCase().equals("force") || tokens[1].toLowerCase().equals("shared")|| tokens[2].toLowerCase().equals("body")|| tokens[1].toLowerCase().equals("global")) {
                if (tokens[3].toLowerCase().equals("log")||tokens[3].toLowerCase().equals("temporary")) {
                    result = tokens[1].toLowerCase()+" "+tokens[2].toLowerCase()+" "+tokens[3].toLowerCase()+" "+getQuotedName(tokens[5],replaced); 
                }
                if (tokens[3].toLowerCase().equals("link")) {
                    result = tokens[1].toLowerCase()+" "+tokens[2].toLowerCase()+" "+tokens[3].toLowerCase()+" "+getQuotedName(tokens[4],replaced); 
                } else {
                    result = tokens[1].toLowerCase()+" "+tokens[2].toLowerCase()+" "+getQuotedName(tokens[3],replaced); 
                }
            } else {
                // Default case: "drop table emp" gives "table EMP", which the dropped pattern from
                // getVerb then wraps.
                result = tokens[1].toLowerCase()+" "+getQuotedName(tokens[2],replaced);
            }
            String verbTxt = getVerb(tokens, verb);
            
            // With verb false, or when getVerb returns null, only the object text is returned.
            return (verbTxt!=null)?MessageFormat.format(verbTxt, result):result;
        } else {
          return replaced;
        }
    }

 /**
  * gets sql-name -  quoting handled
  * @param name - name from sql
  * @param command - the command (used to recover the quoted name if the name has quotes)
  * @return dbname with quotes added
  */
  private static String getQuotedName(String name,String command) {
      // unquoted names are upper-cased; quoted names are taken from the sql
      boolean quotesInName=(name.contains("\"") || name.contains("["));
      // Unquoted names are upper-cased with Locale.US so the result does not depend on the default
      // locale's case rules. A name containing a double quote or [ is rebuilt from the first
      // quoted section of the whole command, split on [, ] and double quotes, and re-quoted with
      // the matching pair.
      String result=null;
      if (!quotesInName) 
          {result=name;} 
      if (result!=null)
          {result=result.toUpperCase(Locale.US);} 
      else
      {
          //string tokenizer the sql using both kinds of quotes - even though only one will be used
          boolean square=name.contains("[");
          String pre=square?"[":"\"";
          String post=square?"]":"\"";
          StringTokenizer quoted=new StringTokenizer(command,"[]\"");
          String[] parts=new String[quoted.countTokens()];
          int i=0;
          while (quoted.hasMoreTokens())
          {
              parts[i++]=quoted.nextToken();
          }
          // account for quotes and the dots which are in the name-quoteanddots... 
          if (i>3 && parts[2].trim().equals("."))
          {
              // Two quoted parts joined only by a dot, as in "S"."T", keep both quoted.
              result=pre+parts[1]+post+"."+pre+parts[3]+post; 
          }else if (i>2 && (parts[2].trim().startsWith(".") && parts[2].trim().length()>1))
          {
              // A quoted part followed by .name keeps the quoted part and upper-cases the first
              // word after the dot.
              result=pre+parts[1]+post+"."+parts[2].trim().substring(1).trim().split("[ \r\t\n]")[0].toUpperCase(Locale.US); 
          }else if (i>1 &&  (parts[0].trim().endsWith(".") && parts[0].trim().indexOf(" ")!=-1))
          { 
              // An unquoted schema before the quoted name uses the last word before the dot: in
              // drop table scott."Emp", parts[0] is "drop table scott.", so the result is
              // SCOTT."Emp".
              String tmp=parts[0].trim();
              String[] datasplit=tmp.substring(0,tmp.length()-1).trim().split("[ \r\t\n]");
              tmp =  datasplit[datasplit.length -1];
              result = tmp.toUpperCase(Locale.US) + "."+pre+parts[1]+post;
          }
          else
          {
              // Otherwise only the first quoted text is returned, re-quoted.
              result=pre+parts[1]+post;
          }
      }
      return result;
  }

    /**
     * Splits on whitespace and (, so "create table t(a number)" yields t as the third token. A
     * running count of single quotes keeps a literal with spaces together: in "... is 'a b'" the
     * token 'a leaves the count odd, so b' is appended with a space, giving 'a b'.
     */
    private String[] getStringToTokens(String sql) {
        StringTokenizer tokenizer = new StringTokenizer(sql," \t\n\r\f(");
        String[] tokens = new String[tokenizer.countTokens()];
        int i = 0;
        int expectingtoken = 0;
        int quotecount=0;
        int quote=0;
        while (tokenizer.hasMoreTokens()) {
            String tmp = tokenizer.nextToken();
            if (expectingtoken != 0) {
                tokens[expectingtoken - 1] = tokens[expectingtoken - 1] + " "+tmp;
                expectingtoken = 0;
            } else {
                tokens[i] = tmp;
            }
            // count quotes so that a quoted literal spanning several tokens is joined into one
            quote=0;
            // Counts every single quote in the token; a doubled quote counts twice and leaves the
            // parity unchanged.
            while ((quote=tmp.indexOf("'",quote))!=-1)
              {quotecount++; quote++;if (quote==tmp.length()) break;}
            // While the count is odd the index is not advanced and the next token is joined onto
            // this one; at the last token the index advances anyway, so an unclosed literal still
            // ends up in the result.
            if ((quotecount%2)==1 && tokenizer.hasMoreTokens()) {
                expectingtoken=i+1;
            } else {
                i = i + 1;
            }
         }
        if (expectingtoken == 1) i++;
        // tokens was sized for the raw token count, so only the i filled entries are copied out.
        String[] newTokens = new String[i];
        for (int j = 0; j < i; j++) {
            newTokens[j] = tokens[j];
        }
        return newTokens;
    }

    /**
     * @param tokens
     * @param verb - controls return of verb creates where part of reply means no verb
     * @return
     */
    private String getVerb(String tokens[],boolean verb) {
        // Returns the message pattern for the first word, or null when verb is false. CREATE and
        // SAVEPOINT test the second word: procedure, function, package or trigger give the
        // compiled pattern, anything else the created one. drop, alter, truncate, analyze and
        // purge have their own patterns, and any other word gets the succeeded one.
        if (!verb) {return null;}
        if (tokens[0].toLowerCase().equals("create")||tokens[0].toLowerCase().equals("savepoint")) {
            String val = tokens[1].toLowerCase();
            if (val.equals("procedure")||val.equals("function")||val.equals("package")||val.equals("trigger")) {
                return ScriptRunnerDbArb.get("COMPILED");
            } else {
                return ScriptRunnerDbArb.get("CREATED");
            }
        } else if (tokens[0].toLowerCase().equals("drop")) {
            return ScriptRunnerDbArb.get("DROPPED");
        } else if (tokens[0].toLowerCase().equals("alter")) {
            return ScriptRunnerDbArb.get("ALTERED");
        } else if (tokens[0].toLowerCase().equals("truncate")) {
            return ScriptRunnerDbArb.get("TRUNCATED");
        }  else if (tokens[0].toLowerCase().equals("analyze")) {
            return ScriptRunnerDbArb.get("ANALYZED");
        }  else if (tokens[0].toLowerCase().equals("purge")) {
            return ScriptRunnerDbArb.get("PURGED");
        } else {
             return ScriptRunnerDbArb.get("SUCCEEDED");
        }
    }
}
