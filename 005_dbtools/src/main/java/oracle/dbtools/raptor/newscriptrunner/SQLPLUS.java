/*
 * Runs one parsed SQL*Plus-style command against the script runner's current connection and
 * context, choosing a private handler in run() from the command's statement subtype. The handlers
 * share the inherited command, connection and output stream, and the ScriptRunnerContext, whose
 * substitution map, bind-variable map and named properties carry state from one command to the
 * next. CONNECT and COPY share one path: a connect string is parsed into connection details, the
 * user is prompted through Swing closures when details are missing, and getConnection opens the
 * connection from the base URL or a tnsnames entry. START, @ and @@ resolve a script file or URL
 * and run it in a nested ScriptExecutor held in _runner, so interrupt() can reach it. After the
 * nested run, the executor's context and connection are taken back so its changes persist.
 */
package oracle.dbtools.raptor.newscriptrunner;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.newscriptrunner.commands.SetAppinfo;
import oracle.dbtools.raptor.nls.DefaultNLSProvider;
import oracle.dbtools.raptor.nls.OracleNLSProvider;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.utils.TCPTNSEntry;
import oracle.dbtools.raptor.utils.TNSHelper;
import oracle.ide.Ide;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.util.IdeUtil;
import oracle.javatools.util.ClosureException;
import oracle.javatools.util.SwingClosure;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.NUMBER;

/**
* Runs the SQL*Plus style commands of a script (SET, DEFINE, COPY, CONNECT, @ and so on).
*/
public class SQLPLUS extends SQLCommandRunner {

	/**
	 * Directory of the script this runner belongs to. runExecuteFile joins it in front of @@ file
	 * names that are relative and contain no slash. When it is null, the name is left as given for
	 * the later lookup steps.
	 */
	private String directory = null;
	
    /**
     * Public mutable static. runExecuteFile sends it as the application info, at depth 0, once the
     * stack of running script names is empty again after a nested script ends.
     */
    public static String PRODUCT_NAME = "SQL Developer"; 
	/**
	 * Shared by every instance. When it is set and its SQLPATH setting is not empty,
	 * runExecuteFile searches those entries as the last place to find a start file.
	 */
	public static ProviderForSQLPATH sqlpathProvider = null;
	
	/**
	 * Executor of the nested script currently run by @, @@, START or the login script. It is kept
	 * in a field so that interrupt(), called from another thread, can forward to it. It stays null
	 * until the first nested run and is reset to null at the start of each file lookup in
	 * runExecuteFile.
	 */
	private ScriptExecutor _runner = null;

	/**
	 * Only passes the command and the output stream to SQLCommandRunner. The connection and the
	 * context are set afterwards through inherited setters, and run() depends on both being
	 * present.
	 */
	public SQLPLUS(ISQLCommand cmd, BufferedOutputStream out) {
		super(cmd,out);
	}
	
	/**
	 * Forwards only to a nested script that is currently running. Work done directly by this
	 * runner, such as the COPY row loop or an open dialog, is not stopped here.
	 */
	@Override
	public void interrupt() {
		if(_runner != null) {
			_runner.interrupt();
		}
	}

	/**
	 * Strips one trailing semicolon and then dispatches on the statement subtype. Example: "prompt
	 * hi;" becomes "prompt hi". The trimmed text is written back only when a semicolon is removed,
	 * so otherwise the command keeps its original whitespace.
	 */
	public void run() 
	{
		// strip a trailing semicolon, then handle SET commands before dispatching
		String s = cmd.getSql().trim();
	    // The length check keeps a command that is only ";" unchanged, so it never becomes an
	    // empty string.
	    if( s.endsWith( ";" ) && s.length() > 1 ){
	    	cmd.setSql(s.substring(0,s.length()-1 ));
	    }
	    
		// The switch below still runs after runSetPlus, on the same subtype.
		if ( cmd.isSqlPlusSetCmd() )
		{
			runSetPlus();
		}
		
		SQLCommand.StmtSubType stmtId = cmd.getStmtSubType();
		
		switch ( stmtId ) {
			case G_S_UNKNOWN:
				report( ScriptRunnerDbArb.format("LINE_COMMAND_ERR",
						new Integer( cmd.getStartLine() + 1 ),
						cmd.getSQLOrig(),
						ScriptRunnerDbArb.getString("UNKNOWN_COMMAND" ) )
						);
				// Marks the command as failed through its property map, for whatever reads the
				// command afterwards. No WHENEVER action is taken for an unknown command.
				cmd.setProperty( "EXECUTEFAILED", "EXECUTEFAILED" );
				break;
			case G_S_EXECUTE:
				runExecute();
				break;
			case G_S_VARIABLE:
				runVariable();
				break;
			case G_S_PRINT:
				runPrint();
				break;
			case G_S_PROMPT:
				runPrompt();
				break;
			// START, @ and @@ share one handler, which tells the three apart by statement subtype
			// and can change @ into @@ itself.
			case G_S_START:
			case G_S_AT:
			case G_S_ATNESTED:
				runExecuteFile();
				break;
			case G_S_EXIT:
			case G_S_QUIT:
				runQuit();
				break;
			case G_S_CONNECT:
				runConnect();
				break;
			case G_S_WHENEVER:
				runWhenever();
				break;
			case G_S_DEFINE:
				runDefine();
				break;
			case G_S_UNDEFINE:
				runUndefine();
				break;
			case G_S_COLUMN:
				runColumn();
				break;
			case G_S_PASSWORD:
				runPassword();
				break;
			case G_S_COPY:
				runCopy();
				break;
			// A SQL*Plus ROLLBACK acts on the current connection. A failure is only printed as a
			// stack trace: nothing is reported to the script output and no WHENEVER action
			// follows.
			case G_S_ROLLBACK_PLUS:
				try {
					conn.rollback();
	                report( "rollback complete." );
				} catch( SQLException e ) {
					e.printStackTrace();
				}	
				break;		
			default:
				break;
		}
	}
	
	/**
	 * Runs COPY in three phases: parse the clauses, open the FROM and TO connections, then read
	 * rows from the source query and insert them in batches into the target table. errorStr holds
	 * the first failure, and each later step checks it, so control falls through to one report and
	 * doWhenever(true) at the end. Example: "COPY FROM a/b@db1 TO c/d@db2 CREATE t USING select *
	 * from e".
	 */
	private void runCopy() {
		// provides multiline -
		cmd.setSql( SQLPLUS.removeDashNewline( cmd.getSql() ) );
		
		// Worked on after the dash-newline joining, so "COPY FROM a/b@x -" followed by "TO ..." on
		// the next line reaches the parser as one line.
		String command = cmd.getSql().trim();
		
		String fromUser = null;
		String toUser = null;
		String insertType = null;
		String tableName = null;
		String columnTypes = null;
		// nextWordAndRest returns null for blank text and otherwise always a two-element array of
		// word and trimmed rest. Every parse step below therefore checks for null before reading a
		// word.
		String[] words = nextWordAndRest( command );
		String errorStr = null;
		// Set by the APPEND_BYTE, CREATE_BYTE and REPLACE_BYTE modes. It picks BYTE instead of
		// CHAR length semantics for VARCHAR2 and CHAR columns in a generated create table
		// statement.
		boolean useByteSemantics = false;
		// Becomes true only after the final commit. A run that ends with neither success nor an
		// error message is then reported as a syntax error by the checks at the end.
		boolean copySuccessful = false;
		
		// The rest of the method runs only when the first word is COPY and some text follows it.
		// Otherwise words keeps its first value and the end checks report a syntax error.
		if( words != null && words[0] != null && words[0].equalsIgnoreCase( "COPY" ) && words.length == 2 && words[1] != null ) {
		    /*
			** Copy command format is:
			**      COPY FROM  user/pw@instance 
			**      TO user/pw
			**              APPEND | APPEND_BYTE | CREATE | CREATE_BYTE | INSERT | REPLACE_BYTE | REPLACE
            **            table
            **            (columnLabel [, columnLabel ]... )]
            **            USING 
            **            selectCommand 
			*/
			
			words = nextWordAndRest( words[1].trim() );
			// FROM may come first or after TO. This block takes FROM in the first position, and a
			// second FROM check below takes it after TO.
			if( words != null && words[0] != null && words[0].equalsIgnoreCase( "FROM" ) && words.length == 2 && words[1] != null ) {
	            words = nextWordAndRest( words[1].trim() );
	            
	            if( words != null && words[0] != null && words.length == 2 && words[1] != null ) {
                    // The whole connect token is kept, for example "a/b@db1". It is parsed later
                    // by getConnectionDetails with "connect " put in front.
                    fromUser = words[0];
                    words = nextWordAndRest( words[1].trim() );         // now get "TO"
	            }
	            else {
                    errorStr = ScriptRunnerDbArb.getString( "COPY_SYNTAX_ERROR" );
	            }
			}
            // TO either right after FROM, or as the first clause when FROM comes second or is left
            // out.
            if( errorStr == null && words != null && words[0] != null && words[0].equalsIgnoreCase( "TO" ) && words.length == 2 && words[1] != null ) {
                words = nextWordAndRest( words[1].trim() );
                if( words != null && words[0] != null && words.length == 2 && words[1] != null ) {
                    toUser = words[0];
                    words = nextWordAndRest( words[1].trim() );
                }
                else {
                    errorStr = ScriptRunnerDbArb.getString( "COPY_SYNTAX_ERROR" );
                }
            }

            // If FROM still hasn't been found, then it follows the TO clause
            //
            if( errorStr == null && words != null && words[0] != null && words[0].equalsIgnoreCase( "FROM" ) && words.length == 2 && words[1] != null ) {
                words = nextWordAndRest( words[1].trim() );
                if( words != null && words[0] != null && words.length == 2 && words[1] != null ) {
                    fromUser = words[0];
                    words = nextWordAndRest( words[1].trim() );
                }
                else {
                    errorStr = ScriptRunnerDbArb.getString( "COPY_SYNTAX_ERROR" );
                }
            }
            // In "COPY FROM a TO b" and "COPY TO b FROM a" both users are already set at this
            // point and the current word is the mode keyword, so this check does not match.
            if( errorStr == null && words != null && words[0] != null && words[0].equalsIgnoreCase( "TO" ) && words.length == 2 && words[1] != null ) {
                words = nextWordAndRest( words[1].trim() );
                if( words != null && words[0] != null && words.length == 2 && words[1] != null ) {
                    toUser = words[0];
                    words = nextWordAndRest( words[1].trim() );
                }
                else {
                    errorStr = ScriptRunnerDbArb.getString( "COPY_SYNTAX_ERROR" );
                }
            }
            // Only these seven mode keywords are accepted. Anything else in this position,
            // including running out of text, becomes a syntax error.
            if( errorStr == null && words != null && words[0] != null && (words[0].equalsIgnoreCase( "APPEND" ) || words[0].equalsIgnoreCase( "APPEND_BYTE" ) ||
                words[0].equalsIgnoreCase( "CREATE" ) || words[0].equalsIgnoreCase( "CREATE_BYTE" ) ||
                words[0].equalsIgnoreCase( "INSERT" ) || words[0].equalsIgnoreCase( "REPLACE_BYTE" ) ||
                words[0].equalsIgnoreCase( "REPLACE" )) &&
                words.length == 2 && words[1] != null ) {
                // A *_BYTE mode becomes its base mode with byte semantics turned on. Example:
                // "replace_byte" gives insertType "REPLACE" and useByteSemantics true.
                insertType = words[0].toUpperCase();
                if( insertType.equals( "CREATE_BYTE" ) ) {
                    useByteSemantics = true;
                    insertType = "CREATE";
                }
                if( insertType.equals( "APPEND_BYTE" ) ) {
                    useByteSemantics = true;
                    insertType = "APPEND";
                }
                if( insertType.equals( "REPLACE_BYTE" ) ) {
                    useByteSemantics = true;
                    insertType = "REPLACE";
                }
            }
            else {
                errorStr = ScriptRunnerDbArb.getString( "COPY_SYNTAX_ERROR" );
            }
            // words[1] is the text after the mode keyword. Its first word is the target table
            // name.
            if( errorStr == null && words != null ) {
            	words = nextWordAndRest( words[1].trim() );
            }
            if( errorStr == null && words != null && words[0] != null && words.length == 2 && words[1] != null ) {
                tableName = words[0];
                // A quoted name keeps its case without the quotes, and an unquoted name is
                // uppercased; the generated SQL always quotes the name. Example: "\"MyTab\"" gives
                // MyTab and emp gives EMP. Because of the length check, the text "\"\"" alone is
                // uppercased as it is.
                if( tableName.length() > 2 && tableName.startsWith( "\"" ) && tableName.endsWith( "\"" ) ) {
                    tableName = tableName.substring( 1, tableName.length() - 1 );
                }
                else {
                    tableName = tableName.toUpperCase();
                }
            }
            else {
                errorStr = ScriptRunnerDbArb.getString( "COPY_SYNTAX_ERROR" );
            }
            if( errorStr == null && words != null ) {
                //
                //  ok.. now get either
                //      USING
                //  or
                //      (columnLabel [, columnLabel ]... )]
                //      USING
                String remainder = words[1].trim();
                // An optional column list runs from the opening "(" to the first ")". Example:
                // "(a, \"b\") USING select ..." gives columnTypes "a, \"b\"" and remainder "USING
                // select ...".
                if( remainder.startsWith( "(" ) && remainder.indexOf( ")" ) != -1 ) {
                    columnTypes = remainder.substring( 1, remainder.indexOf( ")" ) );
                    try {
                        remainder = remainder.substring( remainder.indexOf( ")" ) + 1 );
                    }
                    catch( Exception e) {
                        errorStr = ScriptRunnerDbArb.getString( "COPY_SYNTAX_ERROR" );
                    }
                    remainder = remainder.trim();
                }
                if( errorStr == null && words != null ) 
                	words = nextWordAndRest( remainder );
                // Everything after USING, with its inner text unchanged, is the query run on the
                // source connection.
                if( errorStr == null && words != null && words[0] != null && words[0].equalsIgnoreCase( "USING" ) && words.length == 2 && words[1] != null ) {
                    String selectStatement = words[1];
                    ArrayList arrayCols = new ArrayList();
                    
                    if( columnTypes != null ) {
                        // Names are split on commas, ignoring surrounding blanks. Each quoted name
                        // keeps its case and the others are uppercased. Example: "a , \"b\"" gives
                        // [A, b].
                        for( String str : columnTypes.trim().split( "\\s*,\\s*" ) ) {
                            String colName = null;
                            if( str.length() > 2 && str.startsWith( "\"" ) && str.endsWith( "\"" ) ) {
                                colName = str.substring( 1, str.length() - 1 );
                            }
                            else {
                                colName = str.toUpperCase();
                            }
                            arrayCols.add( colName );
                        }
                    }
                    
                    // Index 0 is FROM and index 1 is TO. A slot left null means that side uses the
                    // script's current connection.
                    Connection conns[] = { null, null };   
                    String connNames[] = {fromUser, toUser};
                    
                    for( int i = 0; i < connNames.length; ++i ) {
                        if( errorStr == null && connNames[ i ] != null ) {
                            // The CONNECT parser is reused by putting "connect " in front, because
                            // getConnectionDetails skips the first word.
                            ConnectionDetails connDetails = getConnectionDetails( "connect " + connNames[ i ]);
                            boolean cancelled = false;
                            // Incomplete details, such as a missing password, open the login
                            // prompt. The prompt writes the values entered into connDetails
                            // itself.
                            if( connDetails != null && connDetails.isCallDialog() ) {
                                cancelled = ! connectCallDialog( connDetails );
                            }
                            Connection conn = null;
                            // A failed prompt attempt may have set the exited flag through
                            // WHENEVER. In that case no connection is opened and this side fails.
                            if( !getScriptRunnerContext().getExited() ) {
                                if( connDetails != null && ! cancelled ) {
                                    conn = getConnection( connDetails.getConnectName(), connDetails.getConnectPassword(), connDetails.getConnectDB(), connDetails.getRole() );
                                }
                                if( conn != null ) {
                                    conns[ i ] = conn;
                                }
                            }
                            // When the TO connection fails, an already opened FROM connection is
                            // closed here. The error then stops the loop for any later side. When
                            // FROM fails, conns[0] is still null and nothing needs closing.
                            if( conn == null ) {
                                if( conns[ 0 ] != null ) {
                                    try {
                                        conns[ 0 ].close();
                                    }
                                    catch( SQLException ee ) {
                                        Logger.getLogger(getClass().getName()).log(Level.WARNING, ee.getStackTrace()[0].toString(), ee);
                                    }
                                }
                                errorStr = ScriptRunnerDbArb.getString( "COPY_CONNECTION_FAILED" );
                            }
                        }
                    }
                    
                    // At least one of FROM or TO must have been given and opened.
                    if( errorStr == null && conns[ 0 ] == null && conns[ 1 ] == null ) {
                        errorStr = ScriptRunnerDbArb.getString( "COPY_EITHER_FROM_OR_TO" );
                    }
                    
                    if( errorStr == null ) {
                        // a missing FROM or TO uses the current connection
                        Connection fromDB = conns[ 0 ];       
                        Connection toDB = conns[ 1 ];         
                        
                        // A missing side takes the script's current connection. Only the
                        // connections held in conns are closed at the end, so the current
                        // connection stays open.
                        if( fromDB == null ) {
                            fromDB = (Connection) getScriptRunnerContext().getCurrentConnection();
                        }
                        if( toDB == null ) {
                            toDB = (Connection) getScriptRunnerContext().getCurrentConnection();
                        }
                        
                        int numberToCommit = 0;

                        // COPYCOMMIT counts batches between commits. A missing setting, 0 or text
                        // that is not a number means a single commit at the end.
                        Object setCopycommitObj = getScriptRunnerContext().getProperty( "script.runner.copycommit" );
                                                                                                                                                  
                        if( setCopycommitObj != null ) {
                            try {
                                numberToCommit = Integer.parseInt( (String) setCopycommitObj );
                            }
                            catch( NumberFormatException e ) {
                                numberToCommit = 0;
                            }
                        }
                        
                        Integer arraySizeInt = null;
                        
                        // The ARRAYSIZE setting is stored as a string. Without it, the connection
                        // info's fetch-size property is used, and when that is not a number the
                        // size stays null, which is reported as the default label.
                        Object setArraysizeObject = getScriptRunnerContext().getProperty( "script.runner.arraysize" );
                        if( (String) setArraysizeObject != null ) {
                            arraySizeInt = Integer.valueOf( (String) getScriptRunnerContext().getProperty( "script.runner.arraysize" ));
                        }
                        else {
                            Properties props = getConnectionInfo();
                            try {
                                arraySizeInt = Integer.valueOf( props.getProperty( "PreferfedFetchSize" ));
                            }
                            catch( NumberFormatException e ) {
                                arraySizeInt = null;
                            }
                        }
                        
                        
                        String arraySize = ScriptRunnerDbArb.getString( "COPY_DEFAULT" );
                        if( arraySizeInt != null ) {
                            arraySize = arraySizeInt.toString();
                        }
                        // The same array size text fills both placeholders of the message.
                        report( ScriptRunnerDbArb.format( "COPY_ARRAY", arraySize, arraySize ));
                        
                        if( numberToCommit == 0 ) {
                            report( ScriptRunnerDbArb.getString( "COPY_COMMIT_WHEN_DONE" ));
                        }
                        else {
                            report( ScriptRunnerDbArb.format( "COPY_COMMIT", new Integer( numberToCommit).toString()));
                        }
                        
                        // Reports the SET LONG value, converted to text, as part of the COPY
                        // header.
                        report( ScriptRunnerDbArb.format( "COPY_LONG", ((Object) getScriptRunnerContext().getProperty( "script.runner.setlong" )).toString() )); 
                      
                        Statement statement = null;  
                        ResultSet resultSet = null;  
                        PreparedStatement ps = null; 
                        
                        // Records whether the base connection lock was actually taken, so the
                        // final finally unlocks only what this command locked.
                        boolean lockedDB = false;
                        // Set once the target has been committed at the start, so on a later error
                        // the cleanup rolls back only work done since that point.
                        boolean rollbackTarget = false;
                        
                        int numRowsInserted = 0;
                        int rowCnt = 0;
                        
                        // Temporary LOBs bound into the current batch. They are freed after each
                        // executeBatch and again in the cleanup.
                        ArrayList arrBlobs = new ArrayList();
                        ArrayList arrClobs = new ArrayList();
                        
                        try {
                            // if either of the connections is the current one then the base connection
                            // must be locked.
                            if( conns[ 0 ] == null || conns[ 1 ] == null ) {
                                // The lock is taken when either side is the shared current
                                // connection. If it cannot be taken, the error skips every later
                                // step, but the cleanup in the finally blocks still runs.
                                lockedDB = DBUtil.getConnectionResolver().lock( getScriptRunnerContext().getBaseConnection() );
                                if( ! lockedDB ) {
                                    errorStr = ScriptRunnerDbArb.getString( "COPY_FAILED_TO_LOCK_CONNECTION" );
                                }
                            }
                           
                            //
                            //  Read the column definitions of the select on the FROM database and build
                            //  a create table statement from them for the TO database.
                            //
                            
                            boolean tableExists = true;
                            // These lists run in parallel, with one entry per source column, and
                            // column j is found at index j-1. The type names and JDBC types are
                            // used again later for LOB handling and for the type passed to
                            // setNull.
                            ArrayList sourceColumnSQLJDBCTypes = new ArrayList();
                            ArrayList sourceColumnName = new ArrayList();
                            ArrayList sourceColumnsSQLTypeNames = new ArrayList();
                            ArrayList sourceColumnsSQLPrecisions = new ArrayList();
                            ArrayList sourceColumnsSQLScales = new ArrayList();
                            ArrayList sourceColumnsSQLAllowNulls = new ArrayList();
                            // The create table statement is built from the source metadata, and
                            // every name is quoted so its exact case is kept.
                            StringBuilder createTableStatement = new StringBuilder( "create table \"" + tableName + "\" (" );
                            String  createTable2 = null;
                            
                            try {
                                if( errorStr == null ) {
                                    // The target is committed first so that a rollback in the
                                    // cleanup covers only the work of this copy.
                                    toDB.commit();
                                    rollbackTarget = true;
                                    
                                    statement = fromDB.createStatement();
                                    // The source query runs once here only for its metadata. It
                                    // runs a second time later to fetch the rows.
                                    resultSet = statement.executeQuery(selectStatement);
                                    
                                    ResultSetMetaData meta = resultSet.getMetaData();
                                    int colCount = meta.getColumnCount();

                                    // A column list, when one is given, must name as many columns
                                    // as the query returns. An empty list accepts any count.
                                    if (colCount != arrayCols.size() && arrayCols.size() != 0) {
                                        errorStr = ScriptRunnerDbArb
                                                .getString("COPY_NUMBER_OF_COLUMNS_MISMATCH");
                                    }
                                    else {
                                        for (int j = 1; j <= colCount; j++) {
                                            sourceColumnSQLJDBCTypes.add( new Integer(meta.getColumnType( j )));
                                            sourceColumnName.add( meta.getColumnName( j ));
                                            sourceColumnsSQLTypeNames.add(meta.getColumnTypeName(j));
                                            // Only columnNullable counts as nullable. Both
                                            // columnNoNulls and columnNullableUnknown give NOT
                                            // NULL in the generated statement.
                                            if( meta.isNullable( j ) != ResultSetMetaData.columnNullable ) {
                                                sourceColumnsSQLAllowNulls.add(Boolean.FALSE);
                                            }
                                            else {
                                                sourceColumnsSQLAllowNulls.add(Boolean.TRUE);
                                            }
                                            sourceColumnsSQLPrecisions.add(new Integer(meta.getPrecision(j)));
                                            sourceColumnsSQLScales.add(new Integer(meta.getScale(j)));
                                             
                                            // Example: a NUMBER column A with precision 10, scale
                                            // 2 and no nulls, and a nullable VARCHAR2 column B of
                                            // length 20, give create table "T" ("A" NUMBER(10, 2)
                                            // NOT NULL, "B" VARCHAR2(20 CHAR) ) after the last
                                            // comma is cut off.
                                            createTableStatement.append("\"" + (String) sourceColumnName.get(j-1) + "\""  + " "
                                                    + (String) sourceColumnsSQLTypeNames.get(j-1));
                                            
                                            // A precision of 0 or -1 means none was reported, and
                                            // LONG types take no length. In those cases only the
                                            // bare type name is written, for example "D" DATE.
                                            if( ((Integer) sourceColumnsSQLPrecisions.get(j-1)).intValue() != 0 && ((Integer) sourceColumnsSQLPrecisions.get(j-1)).intValue() != -1 && ( ! ((String) sourceColumnsSQLTypeNames.get(j-1)).toUpperCase().startsWith( "LONG" ))) {
                                                createTableStatement.append("("  + sourceColumnsSQLPrecisions.get(j-1));
                                                // Length semantics are written only for VARCHAR2 and
                                                // CHAR. NVARCHAR2 and NCHAR get the bare length.
                                                if( ((String) sourceColumnsSQLTypeNames.get(j-1)).equalsIgnoreCase( "VARCHAR2" ) || ((String) sourceColumnsSQLTypeNames.get(j-1)).equalsIgnoreCase( "CHAR" )) {
                                                    if( useByteSemantics ) {
                                                        createTableStatement.append(" BYTE");
                                                    }
                                                    else {
                                                        createTableStatement.append(" CHAR");
                                                    }
                                                }
                                                // A scale of 0 is left out, so a column with
                                                // precision 10 and scale 0 becomes NUMBER(10).
                                                if( ((Integer) sourceColumnsSQLScales.get(j-1)).intValue() != 0 ){
                                                    createTableStatement.append(", " + sourceColumnsSQLScales.get(j-1));
                                                }
                                                createTableStatement.append(") ");
                                            }
                                            if( ((Boolean) sourceColumnsSQLAllowNulls.get(j-1)).equals( Boolean.FALSE )) {
                                                createTableStatement.append(" NOT NULL, ");
                                            }
                                            else {
                                                createTableStatement.append(", ");
                                            }
                                        }
                                        // Exclude the final comma.
                                        createTable2 = createTableStatement.substring(0, createTableStatement.lastIndexOf(",")) + ")";
                                    }  // end of meta data count matches
                                }
                            }
                            catch (SQLException e) {
                                // Any SQL error from running the source query or reading its
                                // metadata becomes the message reported at the end.
                                errorStr = e.getLocalizedMessage();
                            }
                            finally {
                                if (resultSet != null) {
                                    try {
                                        resultSet.close();
                                    } catch (SQLException ex) {
                                        Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
                                    }
                                }
                                if (statement != null) {
                                    try {
                                        statement.close();
                                    } catch (SQLException ex) {
                                        Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
                                    }
                                }
                            }

                            Statement checkStatement = null;
                            ResultSet checkResultSet = null;
                          
                            // determines if toDB has this table
                            try {
                                if( errorStr == null ) {
                                    checkStatement = toDB.createStatement();
                                    // The "where 1=2" probe returns no rows but fails when the
                                    // table is missing. Any SQLException here is taken to mean the
                                    // table does not exist.
                                    checkResultSet = checkStatement.executeQuery("select * from \"" + tableName + "\" where 1=2");
                                    ResultSetMetaData metaDataLocal = checkResultSet.getMetaData();
                                    if( metaDataLocal.getColumnCount() != arrayCols.size() && arrayCols.size() != 0 ) {
                                        errorStr = ScriptRunnerDbArb.getString( "COPY_NUMBER_OF_COLUMNS_MISMATCH" );
                                    }
                                }
                            }
                            catch( SQLException e ) {
                                tableExists = false;
                                // INSERT mode needs an existing table. APPEND, CREATE and REPLACE
                                // go on and create the table instead.
                                if( insertType.equals( "INSERT" ) ) {
                                    errorStr = ScriptRunnerDbArb.getString( "COPY_DESTINATION_DOES_NOT_EXIST" );
                                }
                            }
                            finally {
                                if( checkResultSet != null ) {
                                    try {
                                        checkResultSet.close();
                                    } catch( SQLException ex ) {
                                        Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
                                    }
                                    
                                }
                                if( checkStatement != null ) {
                                    try {
                                        checkStatement.close();
                                    } catch( SQLException ex ) {
                                        Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
                                    }
                                }
                            }
                            
                            // CREATE refuses a table that already exists.
                            if( errorStr == null && tableExists && insertType.equals( "CREATE" ) ) {
                                errorStr = ScriptRunnerDbArb.getString( "COPY_DESTINATION_DOES_EXIST" );
                            }
                            
                            
                            try {
                                // REPLACE drops an existing table, and the next block then creates
                                // it again from the source metadata.
                                if( errorStr == null && insertType.equals( "REPLACE" ) && tableExists ) {     
                                    statement = toDB.createStatement();
                                    statement.execute("drop table \""  + tableName + "\"" );
                                    tableExists = false;
                                    statement.close();
                                }
                                
                                // A table is created for APPEND when it is missing, always for
                                // REPLACE, and for CREATE when it is missing. INSERT never creates
                                // a table.
                                if( errorStr == null && ((insertType.equals( "APPEND" ) && !tableExists) || insertType.equals( "REPLACE" ) || (insertType.equals( "CREATE") && !tableExists))) {
                                    statement = toDB.createStatement();
                                    statement.execute( createTable2 );
                                    tableExists = true;
                                    report( ScriptRunnerDbArb.format( "COPY_TABLE_CREATED", tableName ));
                                }
                            }
                            catch( SQLException e ) {
                                tableExists = true;
                                errorStr = ScriptRunnerDbArb.getString( "COPY_DESTINATION_DOES_NOT_EXIST" );
                            }
                            finally {
                                if( resultSet != null ) {
                                    try {
                                        resultSet.close();
                                    } catch( SQLException ex ) {
                                        Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
                                    }
                                }
                                if( statement != null ) {
                                    try {
                                        statement.close();
                                    } catch( SQLException ex ) {
                                        Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
                                    }
                                }
                            }
                            
                            if( errorStr == null ) {

                                //
                                //  Ok, if we got this far then the table to insert into must exist,
                                //  so proceed to do the copying...
                                //
                                try {
                                    
                                    // Counts source columns of type LONG, LONG RAW, BLOB, NCLOB
                                    // and CLOB. The count shrinks the batch size further down.
                                    int longColumns = 0;
                                    
                                    ArrayList columnStrTypes = new ArrayList();
                                    ArrayList columnStrPrecisions = new ArrayList();
                                    ArrayList columnStrScales = new ArrayList();
                                    
                                    StringBuilder newInsertStatement = new StringBuilder("");
                                    StringBuilder columnStatement = new StringBuilder("");
                                    String insertStatement = "";
                                    String columnStatementStr = "";
                                        
                                    try {
                                    statement = toDB.createStatement();
                                    String tableToSelect;
                                    
                                    // Without a column list, every target column gets a positional
                                    // placeholder. With a list, only the listed columns are named,
                                    // and the query must return exactly that many columns.
                                    if (arrayCols.size() == 0){
                                        tableToSelect = "select * from \"" + tableName + "\"  where 1=2";
                                        resultSet = statement.executeQuery(tableToSelect);
                                    }
                                    else {
                                        int columnCount = 0;
                             
                                        for( String str : (ArrayList<String>) arrayCols ) {
                                            columnCount ++;
                                            
                                            columnStatement.append( str + ", " );
                                            // Builds the column list and the numbered placeholders
                                            // together. Example: for [A, B] this gives "A, B" and
                                            // ":1, :2".
                                            newInsertStatement.append( ":" + columnCount + ", " );
                                        }
 
                                        columnStatementStr = columnStatement.substring(0, columnStatement.lastIndexOf( "," ));
                                        insertStatement = newInsertStatement.substring(0, newInsertStatement.lastIndexOf( "," )); 
                                        // The probe selects the listed columns. An unknown column
                                        // name makes it fail, and that failure is reported as a
                                        // missing destination.
                                        tableToSelect = "select " + columnStatementStr + " from \"" + tableName + "\" where 1 = 2";
                                        resultSet = statement.executeQuery(tableToSelect);
                                    }

                                    ResultSetMetaData meta = resultSet.getMetaData();
                                    int colCount = meta.getColumnCount();
                                    
                                    if (colCount != arrayCols.size() && arrayCols.size() != 0) {
                                        errorStr = ScriptRunnerDbArb
                                                .getString("COPY_NUMBER_OF_COLUMNS_MISMATCH");
                                    }
                                    else {
                                        for (int k = 1; k <= colCount; k++) {
                                            columnStrTypes.add(meta.getColumnTypeName(k));
                                            columnStrPrecisions.add(new Integer(meta.getPrecision(k)));
                                            columnStrScales.add(new Integer(meta.getScale(k)));

                                            // With no column list, one placeholder is added per
                                            // target column. Example: three columns give ":1, :2,
                                            // :3".
                                            if (arrayCols.size() == 0) {
                                                newInsertStatement.append(":" + k + ", ");
                                            }
                                        }

                                        // The length check keeps lastIndexOf from returning -1
                                        // when the target has no columns.
                                        if (arrayCols.size() == 0 && newInsertStatement.length() != 0) {
                                            insertStatement = newInsertStatement.substring(0, newInsertStatement
                                                    .lastIndexOf(","));
                                        }

                                    }
                                }
                                    catch (SQLException e) {
                                        tableExists = true;
                                        errorStr = ScriptRunnerDbArb.getString( "COPY_DESTINATION_DOES_NOT_EXIST" );
                                    }
                                    finally {
                                        if (resultSet != null) {
                                            try {
                                                resultSet.close();
                                            } catch (SQLException ex) {
                                                Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
                                            }
                                        }
                                        if (statement != null) {
                                            try {
                                                statement.close();
                                            } catch (SQLException ex) {
                                                Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
                                            }
                                        }
                                    }
                                    
                                    if(errorStr == null) {
                                        // Runs the source query again, this time for the data.
                                        // When an array size is set, it becomes the JDBC fetch
                                        // size of this result set.
                                        ResultSet lrows = fromDB.createStatement().executeQuery( selectStatement );

                          
                                        if( arraySizeInt != null ) {
                                            lrows.setFetchSize( arraySizeInt.intValue() );
                                        }
                                     
                                        ResultSetMetaData meta2 = lrows.getMetaData();                          
                                        int colCount2 = meta2.getColumnCount();     

                                        if (colCount2 != arrayCols.size() && arrayCols.size() != 0) {
                                            errorStr = ScriptRunnerDbArb
                                                    .getString("COPY_NUMBER_OF_COLUMNS_MISMATCH");
                                        }
                                        else {
                                            for( int j = 1; j <= colCount2; j++ ) {
                                                // The type names come from the metadata of the first
                                                // run and are matched to this run by position.
                                                if( ((String) sourceColumnsSQLTypeNames.get(j-1)).toUpperCase().equals( "LONG" ) ||
                                                    ((String) sourceColumnsSQLTypeNames.get(j-1)).toUpperCase().equals( "LONG RAW" ) ||
                                                    ((String) sourceColumnsSQLTypeNames.get(j-1)).toUpperCase().equals( "BLOB" ) ||
                                                    ((String) sourceColumnsSQLTypeNames.get(j-1)).toUpperCase().equals( "NCLOB" ) ||
                                                    ((String) sourceColumnsSQLTypeNames.get(j-1)).toUpperCase().equals( "CLOB" ))  {
                                                     longColumns ++;
                                                 }
                                            }         
                                             
                                            if( errorStr == null ) {
                                                 
                                                String insertIntoTableString = "";
                                                // Without a column list the insert names no columns,
                                                // so values go to the target columns in table order.
                                                // Example: insert into "T" values (:1, :2).
                                                if( columnStatementStr.equals( "") ) {
                                                    insertIntoTableString = "insert into \"" + tableName + "\" values (" + insertStatement + ")";
                                                }
                                                else {
                                                    insertIntoTableString = "insert into \"" + tableName + "\" (" + columnStatementStr + ") values (" + insertStatement + ")";
                                                }
                                                // One prepared insert is reused for every row. Rows
                                                // are queued with addBatch and sent in groups.
                                                ps = toDB.prepareStatement( insertIntoTableString );
                                                
                                                for (int j = 1; j <= colCount2; j++) {
                                                    // For national character source columns, the
                                                    // parameter is marked as NCHAR form of use on the
                                                    // Oracle JDBC statement, so that value is sent in
                                                    // the national character set.
                                                    if( ((String) sourceColumnsSQLTypeNames.get(j-1)).toLowerCase().equals( "nvarchar2" ) ||
                                                        ((String) sourceColumnsSQLTypeNames.get(j-1)).toLowerCase().equals( "nvarchar" ) ||
                                                        ((String) sourceColumnsSQLTypeNames.get(j-1)).toLowerCase().equals( "nchar" )   ||
                                                        ((String) sourceColumnsSQLTypeNames.get(j-1)).toLowerCase().equals( "nclob" ))
                                                    {
                                                        ((OraclePreparedStatement) ps).setFormOfUse( j, OraclePreparedStatement.FORM_NCHAR);
                                                    }

                                                }                    
                                                rowCnt = 0;
                                                     
                                                // numberToInsertLocal is the number of rows per
                                                // executeBatch, nbrRowsToCommit counts rows since
                                                // the last commit, and rowsCommitted is the total
                                                // reported at the end.
                                                int numberToInsertLocal = 0;
                                                int maxCommit = 200;
                                                int minCommit = 50;
                                    
                                                int nbrRowsToCommit = 0;
                                                int rowsCommitted = 0;
                                                       
                                                // Worked numbers for the batch size. With no
                                                // arraysize it is 200, and an arraysize of 500 is
                                                // capped to 200. One LOB column caps it at 50 / 1 =
                                                // 50, three at 50 / 3 = 16, and sixty LONG columns
                                                // at 50 / 60 = 0, which is raised to 1. An arraysize
                                                // of 0 stays 0, so rows are sent only by the final
                                                // executeBatch.
                                                if( arraySizeInt != null ) {
                                                    numberToInsertLocal = arraySizeInt.intValue();
                                                }
                                                else {
                                                    numberToInsertLocal = maxCommit;
                                                }

                                                // LONG and LOB columns shrink the batch size
                                                if( longColumns > 0 && numberToInsertLocal > minCommit / longColumns ) {
                                                    numberToInsertLocal = minCommit / longColumns;
                                                    if( numberToInsertLocal == 0 ) {
                                                        numberToInsertLocal = 1;
                                                    }
                                                }
                                                else if ( numberToInsertLocal > maxCommit ) {
                                                    numberToInsertLocal = maxCommit;  
                                                }
                                              
                                                // Counts executed batches. A commit follows every
                                                // numberToCommit batches. Example: a batch size of
                                                // 100 with COPYCOMMIT 3 commits after rows 300, 600
                                                // and so on.
                                                int timesToInsertLocal = 0;
                                                                    
                                                while( lrows.next()) {
                                                    // iterate through the columns to get the column values.                 
                                                    for (int j  = 1; j <= colCount2;j++) {        
                                                        
                                                        // wasNull refers to the value just read by
                                                        // getObject, so the null check must come directly
                                                        // after it.
                                                        Object columnObject = lrows.getObject(j);
                                                                     
                                                        if( lrows.wasNull() ) {
                                                            // A NULL is bound with the source column's JDBC
                                                            // type, which was taken from the metadata of the
                                                            // first run.
                                                            ps.setNull( j, ((Integer) sourceColumnSQLJDBCTypes.get( j-1 )).intValue() );
                                                        }
                                                        else {
                                                            final int bufSize = 2048;
                                                                         
                                                            // A BigInteger value is wrapped in an Oracle NUMBER
                                                            // and bound with setNUMBER.
                                                            if( columnObject instanceof BigInteger ) {
                                                                NUMBER number = new NUMBER( (BigInteger) columnObject );
                                                            ((OraclePreparedStatement) ps).setNUMBER( j, number );
                                                            }
                                                            else if ( columnObject instanceof Blob ) {
                                                                java.sql.Blob tempBlob;
                                                                BufferedInputStream bis = null;
                                                                BufferedOutputStream bos = null;
                                                                InputStream is = null;
                                                                OutputStream os = null;

                                                                try {
                                                                    
                                                                    // A temporary BLOB is created on the target
                                                                    // connection for the session, and the source bytes
                                                                    // are copied into it in chunks of 2048.
                                                                    tempBlob = BLOB.createTemporary( toDB, false, BLOB.DURATION_SESSION );
                                                                    // The LOB is recorded before any bytes are written,
                                                                    // so it is freed even when the copy fails partway.
                                                                    arrBlobs.add( tempBlob );
                                                                    
                                                                    ((BLOB)tempBlob).open( BLOB.MODE_READWRITE );
                                                                    is = ((java.sql.Blob)columnObject).getBinaryStream();
                                                                    bis = new BufferedInputStream( is );
                                    
                                                                    byte[] bytes = new byte[bufSize];
                                                                    int length = 0;
                                                        
                                                                    os = tempBlob.setBinaryStream( 1L );
                                                                    bos = new BufferedOutputStream( os );
                                                                    
                                                                    // read returns -1 at the end of the stream. Each
                                                                    // chunk of up to 2048 bytes is written as soon as it
                                                                    // is read.
                                                                    while ((length = bis.read( bytes, 0, bytes.length )) != -1) {
                                                                        bos.write( bytes, 0, length );
                                                                    }
                                                                    bos.flush();
                                                                    
                                                                } catch (IOException ie) {
                                                                    // The IOException is wrapped as a SQLException, so
                                                                    // the outer catch turns it into the reported error.
                                                                    throw new java.sql.SQLException( ie );
                                                                }
                                                                finally {
                                                                    // Each close has its own guard, so a failure to
                                                                    // close one stream does not skip the closes that
                                                                    // follow.
                                                                    if (is != null) {
                                                                        try {
                                                                            is.close();
                                                                        } catch (IOException e) {
                                                                            // nothing.
                                                                        }
                                                                    }
                                                                    if (os != null) {
                                                                        try {
                                                                            os.close();
                                                                        } catch (IOException e) {
                                                                            // nothing.
                                                                        }
                                                                    }
                                                                    if (bis != null) {
                                                                        try {
                                                                            bis.close();
                                                                        } catch (IOException e) {
                                                                            // nothing.
                                                                        }
                                                                    }
                                                                    if (bos != null) {
                                                                        try {
                                                                            bos.close();
                                                                        } catch (IOException e) {
                                                                            // nothing.
                                                                        }
                                                                    }
                                                                }     

                                                                ps.setObject( j, tempBlob );                                                                       
                                                            }
                                                            else if ( columnObject instanceof Clob ) {
                                                                java.sql.Clob      tempClob;
                                                                BufferedReader bufReader = null;
                                                                BufferedWriter bufWriter = null;
                                                                Reader rClob = null;
                                                                Writer wClob = null;

                                                                try {
                                                                    // create temporary clob using the temporary tablespace.
                                                                    if( ((String) sourceColumnsSQLTypeNames.get(j-1)).toUpperCase().equals( "NCLOB")) {
                                                                        // An NCLOB source column gets a temporary CLOB in
                                                                        // the national character form. Every other character
                                                                        // LOB gets a plain temporary CLOB.
                                                                        tempClob = CLOB.createTemporary( toDB, false, CLOB.DURATION_SESSION, OraclePreparedStatement.FORM_NCHAR );
                                                                    }
                                                                    else {
                                                                        tempClob = CLOB.createTemporary( toDB, false, CLOB.DURATION_SESSION );
                                                                    }
                                                                    arrClobs.add( tempClob );
                                                                    
                                                                    ((CLOB)tempClob).open( CLOB.MODE_READWRITE );                      

                                                                    rClob = ((Clob)columnObject).getCharacterStream();
                                                                    bufReader = new BufferedReader( rClob );
                                                              
                                                                    char[] chars = new char[ bufSize ];
                                                                    int length = 0;               
                    
                                                                    wClob = tempClob.setCharacterStream( 1L );
                                                                    bufWriter = new BufferedWriter( wClob );
                                                                              
                                                                    while (( length = bufReader.read( chars, 0, chars.length )) != -1 ) {
                                                                        bufWriter.write( chars, 0, length );
                                                                    }
                                                                    bufWriter.flush();
                                                                                         
                                                                } catch (IOException ie) {
                                                                    throw new java.sql.SQLException(ie);
                                                                }
                                                                finally {
                                                                    if (rClob != null) {
                                                                        try {
                                                                            rClob.close();
                                                                        } catch (IOException e) {
                                                                            // nothing.
                                                                        }
                                                                    }
                                                                    if (wClob != null) {
                                                                        try {
                                                                            wClob.close();
                                                                        } catch (IOException e) {
                                                                            // nothing.
                                                                        }
                                                                    }
                                                                    if (bufReader != null) {
                                                                        try {
                                                                            bufReader.close();
                                                                        } catch (IOException e) {
                                                                            // nothing.
                                                                        }
                                                                    }      
                                                                    if (bufWriter != null) {
                                                                        try {
                                                                            bufWriter.close();
                                                                        } catch (IOException e) {
                                                                            // nothing.
                                                                        }
                                                                    }
                                                                } // end finally
                                                                ps.setObject( j, tempClob );
                                                            }
                                                            else {
                                                                // Every other value is bound as the object read from
                                                                // the source.
                                                                ps.setObject(j, columnObject);
                                                            }
                                                        } // end else
                                                    }

                                                    rowCnt++;
                                                    nbrRowsToCommit ++;
                                                    
                                                    // The row joins the batch, which is sent whenever
                                                    // rowCnt reaches a multiple of the batch size.
                                                    // Example: with a batch size of 50, sends happen at
                                                    // rows 50, 100 and so on. A batch size of 0 skips
                                                    // this branch.
                                                    ps.addBatch();
                                                    
                                                    if ( numberToInsertLocal > 0 && ((rowCnt) % numberToInsertLocal == 0 )) {
                                                        ps.executeBatch();
                                                        
                                                        timesToInsertLocal++;

                                                        // The LOBs bound into the batch just sent are freed,
                                                        // and the lists are replaced with new empty ones.
                                                        for( Blob one : (ArrayList<Blob>) arrBlobs ) {
                                                            try {
                                                                ((BLOB) one).freeTemporary();
                                                            }
                                                            catch( SQLException e ) {
                                                                // nothing
                                                            }
                                                        }
                                                        arrBlobs = new ArrayList();

                                                        for( Clob one : (ArrayList<Clob>) arrClobs ) {
                                                            try {
                                                                ((CLOB) one).freeTemporary();
                                                            }
                                                            catch( SQLException e ) {
                                                                // nothing
                                                            }
                                                        }
                                                        arrClobs = new ArrayList();
                                                    
                                                        // Commit if necessary
                                                        if( numberToCommit != 0 && (timesToInsertLocal % numberToCommit == 0 )) {
                                                            // Commits after every numberToCommit-th batch.
                                                            // Example: batch size 200 with COPYCOMMIT 2 commits
                                                            // after rows 400 and 800, and rowsCommitted grows by
                                                            // 400 each time.
                                                            toDB.commit();
                                                            
                                                            rowsCommitted += nbrRowsToCommit;
                                                            nbrRowsToCommit = 0;
                                                        }
                                                    }
                                                }

                                                // Sends the rest of the last batch. Example: 450
                                                // rows with a batch size of 200 send their last 50
                                                // rows here, and then the final commit follows.
                                                ps.executeBatch();

                                                // Every row read is batched, so the same count is
                                                // reported as selected and as inserted.
                                                numRowsInserted += rowCnt;                              
                                                
                                                toDB.commit();
                                                
                                                rowsCommitted += nbrRowsToCommit;
                                                nbrRowsToCommit = 0;
                                                // copySuccessful is what stops the checks at the end
                                                // of the method from reporting a syntax error.
                                                rollbackTarget = true;
                                                copySuccessful = true;
                                                freelobs( arrBlobs, arrClobs );

                                                String toHost = "";
                                                
                                                // Builds the label for each side of the summary. An
                                                // omitted side gets the default label, and a given
                                                // one shows name@db from parsing the connect token
                                                // again, for example "a/b@db1" gives a@db1. Values
                                                // typed into a login prompt are not reflected,
                                                // because the original text is parsed again.
                                                if( toUser == null ) {
                                                    toHost = ScriptRunnerDbArb.getString( "COPY_DEFAULT_HOST" );
                                                }
                                                else {
                                                    ConnectionDetails connDetails = getConnectionDetails( "connect " + toUser);
                                                    String connectUnknown = ScriptRunnerDbArb.get("COPY_UNKNOWN");
                                                    String connectName = connDetails.getConnectName();
                                                    String connectDB = connDetails.getConnectDB();                          
                           
                                                    if( connectName == null || connectName.equals( "" )) {
                                                        connectName = connectUnknown;
                                                    }
                                                    
                                                    toHost = connectName;
                                                    
                                                    if( connectDB != null && ! connectDB.equals( "" )) {
                                                        toHost = toHost + "@" + connectDB;
                                                    }
                                                 }
                     
                                                String fromHost = "";       
                                                           
                                                if( fromUser == null ) {
                                                    fromHost = ScriptRunnerDbArb.getString( "COPY_DEFAULT_HOST" );
                                                }
                                                else {      
                                                    ConnectionDetails connDetails = getConnectionDetails( "connect " + fromUser);
                                                    String connectUnknown = ScriptRunnerDbArb.get( "COPY_UNKNOWN" );
                                                    String connectName = connDetails.getConnectName();
                                                    String connectDB = connDetails.getConnectDB();       
                                 
                                                    if( connectName == null || connectName.equals( "" )) {
                                                        connectName = connectUnknown;
                                     
                                                    }
                                                    fromHost = connectName;
                                    
                                                    if( connectDB != null && ! connectDB.equals( "" )) {
                                                        fromHost = fromHost + "@" + connectDB;
                                                    }
                                                }
                                                
                                                // Prints three summary lines, each indented by four
                                                // spaces.
                                                String indent = "    ";
                                                report( indent + ScriptRunnerDbArb.format( "COPY_ROWS_SELECTED", (new Integer(rowCnt)).toString(), fromHost));
                                                report( indent + ScriptRunnerDbArb.format( "COPY_ROWS_INSERTED", (new Integer(numRowsInserted)).toString(), toHost ));
                                                report( indent + ScriptRunnerDbArb.format( "COPY_ROWS_COMMITED", (new Integer(rowsCommitted)).toString(), toHost ));
                                            }
                                        }
                                    }
                                    
                                } catch( SQLException e ) {
                                    // A failure during the row copy becomes the reported error.
                                    // Batches already committed through COPYCOMMIT stay committed,
                                    // and only work since the last commit is rolled back in the
                                    // cleanup.
                                    errorStr = e.getLocalizedMessage();
                                }                
                            } // end no error
                        }
                        finally {
                            try {
                                // Frees any LOBs still held from a partial batch.
                                freelobs( arrBlobs, arrClobs );
                                
                                if( ps != null ) {
                                    try {
                                        ps.close();
                                    } catch( SQLException e ) {
                                        Logger.getLogger( getClass().getName()).log( Level.WARNING, e.getStackTrace()[ 0 ].toString(), e );
                                    }
                                
                                }
                                
                                try {
                                    // Rolls back only when an error occurred after the initial
                                    // commit of the target.
                                    if( errorStr != null && rollbackTarget ) {
                                        toDB.rollback();
                                    }
                                } catch( SQLException e ) {
                                    Logger.getLogger( getClass().getName()).log( Level.WARNING, e.getStackTrace()[ 0 ].toString(), e );
                                
                                }
                                // Closes only connections this command opened itself. The script's
                                // current connection is left open.
                                if( conns[ 0 ] != null ) {
                                    try {
                                        conns[ 0 ].close();
                                    } catch( SQLException e ) {
                                        Logger.getLogger( getClass().getName()).log( Level.WARNING, e.getStackTrace()[ 0 ].toString(), e );
                                    
                                    }
                                }
                                if( conns[ 1 ] != null ) {
                                    try {
                                        conns[ 1 ].close();
                                    } catch( SQLException e ) {
                                        Logger.getLogger( getClass().getName()).log( Level.WARNING, e.getStackTrace()[ 0 ].toString(), e );
                                    
                                    }
                                }
                            }
                            finally {
                                // The unlock sits in its own finally, so it runs even when the
                                // cleanup above throws.
                                if( lockedDB ) {
                                    try {
                                        DBUtil.getConnectionResolver().unlock( getScriptRunnerContext().getBaseConnection() );
                                    }
                                    catch( Exception e ) {
                                        Logger.getLogger( getClass().getName()).log( Level.WARNING, e.getStackTrace()[ 0 ].toString(), e );
                                    }
                                }
                            }
                        }
                    }
                }
            }
		}
		
		// A null words means the text ran out partway through the clauses.
		if( errorStr == null && words == null ) {
			errorStr = ScriptRunnerDbArb.getString( "COPY_SYNTAX_ERROR" );
		}
		
		// Covers any path that ends with neither success nor a message, for example a first word
		// other than COPY.
		if( errorStr == null && copySuccessful == false ) {
		    errorStr = ScriptRunnerDbArb.getString( "COPY_SYNTAX_ERROR" );
		}
		
		if( errorStr != null ) {
		    report( errorStr );
		    // The error is printed first, and then the WHENEVER setting is applied through the
		    // inherited doWhenever.
		    doWhenever(true);
		}
	}
	
	/**
	 * Frees every temporary LOB, ignoring failures, and then clears both lists. Since runCopy
	 * calls this after the final commit and again in its cleanup, the second call finds the lists
	 * empty.
	 */
	private void freelobs( ArrayList<Blob> arrBlobs, ArrayList<Clob> arrClobs ) {
        for( Blob one : arrBlobs ) {
            try {
                ((BLOB) one).freeTemporary();
            }
            catch( SQLException e ) {
                // nothing
            }
        }
        arrBlobs.clear();

        for( Clob one : arrClobs ) {
            try {
                ((CLOB) one).freeTemporary();
            }
            catch( SQLException e ) {
                // nothing
            }
        }
        arrClobs.clear();
	    
	}

	/**
	 * Handles only SET DEFINE (written def, defi, defin or define), SET VERIFY (or ver) and SET
	 * SCAN. Every other SET is reported as skipped. The whole text is lowercased because the
	 * keyword checks below compare against lowercase words, and this also lowercases the value
	 * given.
	 */
	private void runSetPlus() {
	    // lowercase all the bits as any case can be used in SET.
	    cmd.setSql( cmd.getSql().toLowerCase() );
	    
	    // The first word is SET itself, and words[1] holds the option and its value.
	    String words[] = nextWordAndRest( cmd.getSql() );
	    
	    // A SET the parser did not recognise goes straight to the skipped report.
	    if( words != null && !cmd.getStmtSubType().equals( SQLCommand.StmtSubType.G_S_SET_UNKNOWN )) {
	        // this deals with set define and set scan
	        String setWords[] = nextWordAndRest( words[1] );
	        
	        if( setWords != null ) {
	            String first = setWords[0];
	            // VERIFY does not start with "def", so SET VERIFY ON or OFF takes the same
	            // branches as SCAN and sets the scan flag.
	            if( setWords[0].equals( "def" )   || setWords[0].equals( "defi" ) ||
	                setWords[0].equals( "defin" ) || setWords[0].equals( "define" ) || 
	                setWords[0].equals( "verify" ) || setWords[0].equals( "ver" ) ||
	                setWords[0].equals( "scan" )) {
	                
	                setWords = nextWordAndRest( setWords[ 1 ] );
	                if( setWords != null ) {
	                    String value = setWords[ 0 ];
	                    boolean escapedCharKept = false;
	                    String savedValue = value;
	                    // strip the quotes around a single quoted character
	                    if( value.startsWith("'") && value.endsWith("'") && value.length() == 3 ) {
	                        // A single quoted character loses its quotes and is marked as escaped,
	                        // so a quote character can itself be chosen. Example: "'^'" becomes ^,
	                        // and "'\"'" becomes a double quote.
	                        value = value.substring(1, 2);
	                        escapedCharKept = true;
	                    }
	                    if( value.startsWith("\"") && value.endsWith("\"") && value.length() == 3 ) {
	                        value = value.substring(1, 2);
	                        escapedCharKept = true;
	                    }
	                    
	                    // ON for DEFINE turns substitution on and resets the substitution
	                    // character to '&'.
	                    if( value.equals( "on" )) {
	                        if( first.startsWith( "def" )) {
	                            getScriptRunnerContext().setSubstitutionOn( true );
	                            getScriptRunnerContext().setSubstitutionChar( '&' );
	                        }
	                        else {
	                            getScriptRunnerContext().setScanOn( true ); 
	                        }
	                    }
	                    else if( value.equals( "off" )) {
	                        if( first.startsWith( "def" )) {
	                            getScriptRunnerContext().setSubstitutionOn( false );
	                        }
	                        else {
	                            getScriptRunnerContext().setScanOn( false ); 
	                        }
	                    }
	                    else if( value.length() != 1 || 
	                             ( '"' == value.charAt( 0 ) && escapedCharKept == false ) ||
                                 ( '\'' == value.charAt( 0 ) && escapedCharKept == false ) ||
                                 Character.isWhitespace( value.charAt( 0 ) ) || 
	                             Character.isLetterOrDigit( value.charAt( 0 )) ||
	                             first.equals( "scan" ) || savedValue.equals( "\"\"\"" ) || savedValue.equals( "'''" )
	                            ) {
	                        
	                        // The value was rejected when it is not one character, is an unescaped
	                        // quote, whitespace, a letter or a digit, is the triple-quote form, or
	                        // belongs to SCAN, which takes only on or off. Example: "set define
	                        // ab" is rejected and "set define *" is accepted.
	                        String badName = ScriptRunnerDbArb.format( "INVALID_NAME_COMMAND", "set " + first );
	                        report( ScriptRunnerDbArb.format( "LINE_COMMAND_ERR",
	                                new Integer( cmd.getStartLine() + 1 ), cmd.getSQLOrig(), badName));
	                    }
	                    else {
	                        // Choosing a character also turns substitution on. VERIFY with a valid
	                        // single character also reaches here, because only SCAN is excluded
	                        // above.
	                        getScriptRunnerContext().setSubstitutionOn( true );
	                        getScriptRunnerContext().setSubstitutionChar( value.charAt( 0 ));
	                    }
	                
	                    // Returning skips the skipped report. SET DEFINE without any value falls
	                    // through to that report.
	                    return;
	            
	                }
	            }
	        }
	    }
	     
	    // The skipped report echoes the original command text with its line number plus one.
	    report( ScriptRunnerDbArb.format( "SQLPLUS_COMMAND_SKIPPED",
                                           new Integer(cmd.getStartLine() + 1 ),
                                           cmd.getSQLOrig() ));
	}
	
	private void runColumn() {    
	}
	
	/**
	 * Removes each listed name, uppercased, from the substitution map. Example: "undefine a b"
	 * removes A and B. Names that are not defined are ignored, and "undefine" alone does nothing.
	 */
	private void runUndefine() 
	{
		// provides multiline -
		cmd.setSql( SQLPLUS.removeDashNewline( cmd.getSql() ) );
        // Split on the first word only to drop the UNDEFINE keyword itself.
        String words[] = nextWordAndRest( cmd.getSql() );
        if ( ! words[1].trim().equals( "" )) {
            
            String remainder = words[1].trim();
            Map map = getScriptRunnerContext().getMap();
            
            // Each pass consumes one word. nextWordAndRest trims the rest, so the loop ends once
            // nothing but whitespace remains. A double-quoted name containing spaces is treated as
            // one word.
            while( ! remainder.trim().equals( "" )) {
                words = nextWordAndRest( remainder );
                String varname = words[0].toUpperCase();
                remainder = words[1];
                map.remove( varname );
            }
        } 
	}
	
	/**
	 * Handles three forms: "define" lists every variable, "define X" shows one variable, and
	 * "define X = v" sets one.
	 */
	private void runDefine() 
	{
		// words[1] is everything after DEFINE, and it decides which of the three forms applies.
		String words[] = nextWordAndRest( cmd.getSql() );
		if ( words[1].trim().equals( "" ))  {   
            Map map = (Map) getScriptRunnerContext().getMap();
            Set set = map.keySet();
            // Iterates the key set while holding the map's monitor.
            synchronized( map ) {
                for( String varname : (Set<String>) set ) {
                    String value = (String) map.get( varname );
                    // The NUMBER label is used only for a non-empty value made of digits. Example:
                    // "42" is NUMBER, while "" and "4.2" are CHAR.
                    if( ( value.equals( "" ) ? false : ( Pattern.matches( "^\\d*$", value )))) {
                        report( "DEFINE " + varname + " =  " + value + " (NUMBER)" );
                    }
                    else {
                        report( "DEFINE " + varname  + " =  " + "\"" + value + "\"" + " (CHAR)" );
                    }
                }
            }
        }
        else {
            // Without "=", the name is looked up uppercased, so lookups ignore case.
            if( words[1].indexOf( "=" ) == -1 ) {
                Map map = (Map) getScriptRunnerContext().getMap();
                String variable = words[1].trim().toUpperCase();
                String define_value = (String) map.get( variable );
                if( define_value == null ) {
                    report( ScriptRunnerDbArb.format( "UNDEFINED_SYMBOL", variable) );
                }
                else if( define_value.equals( "" ) ?
                         false : ( Pattern.matches( "^\\d*$", define_value ))) {
                    report( "DEFINE " + variable + " =  " + define_value + " (NUMBER)" );
                }
                else {
                    report( "DEFINE " + variable + " =  " + "\"" + define_value + "\"" +
                            " (CHAR)" );
                }
            }
            else {
                // The name is the text before the first "=". The value after it is trimmed, and
                // one pair of matching double or single quotes is removed. Example: "define x = 'a
                // b'" stores X as a b.
                String variable = (words[1].substring( 0, words[1].indexOf( "=" ))).trim().toUpperCase();
                String value = "";
                
                // words[1] comes trimmed from nextWordAndRest, so "define x = " ends in "=" and
                // gets the error that a value is required.
                if( words[1].indexOf( "=" ) != (words[1].length() - 1)) {
                    value = (words[1].substring(words[1].indexOf( "=" ) + 1)).trim();
                    if( value.startsWith( "\"" ) && value.endsWith( "\"" ) && value.length() > 1 ) {
                        value = value.substring(1, value.length() - 1 );
                    }
                    else if( value.startsWith( "\'" ) && value.endsWith( "\'" ) && value.length() > 1 ) {
                        value = value.substring(1, value.length() - 1 );
                    }
                    Map map = (Map) getScriptRunnerContext().getMap();
                    map.put( variable, value );
                }
                else {
                    report( ScriptRunnerDbArb.format( "LINE_COMMAND_ERR",
                                                      new Integer( cmd.getStartLine() + 1 ),
                                                      cmd.getSQLOrig(),
                                                      ScriptRunnerDbArb.getString( "DEFINE_REQUIRES_VALUE" )));
                }
            }
        }
	}

	/**
	 * Encodes the action in one int: 4 means EXIT, 1 means commit and 2 means rollback. Examples:
	 * "WHENEVER SQLERROR EXIT 5 ROLLBACK" gives 6, "CONTINUE COMMIT" gives 1, a bare "EXIT" gives
	 * 5 and "CONTINUE NONE" gives 0. An exit code such as 5 is not stored.
	 */
	private void runWhenever() 
	{
		boolean valid = true;
		boolean isSQLError = true;
		int errorType = 0;   // no commit no exit

		//  usage: 
		//   whenever oserror exit 5 rollback
		//   whenever sqlerror exit 5 rollback
		//   whenever sqlerror continue none
		//
		String args = cmd.getSql().toUpperCase();
        // Removes one trailing ";" or "/" from the uppercased text.
        if (args.length() > 1) {
            if (args.endsWith( ";" ) || args.endsWith( "/" ))
                args = args.substring( 0, args.length() - 1 );
        }
		// The first word is WHENEVER itself. A command with nothing after it is invalid.
		String words[] = nextWordAndRest( args );
		if ( words == null || words[1].equals( "" )) {
			valid = false;
		}
		else {
			words = nextWordAndRest( words[1] );
			// A condition with nothing after it, such as "whenever sqlerror", is invalid.
			if ( words == null || words[1].equals( "" )) {
				valid = false;
			}
			else {				
				String condition = words[0];
				args = words[1];
				// Only SQLERROR and OSERROR are accepted, and they choose which context setting
				// receives the code.
				if( condition.equals( "SQLERROR" ) || condition.equals( "OSERROR" )) {
					if ( condition.equals( "SQLERROR" ) ) {
					    isSQLError = true;
					}
				    else {
				        isSQLError = false;
				    }
				    words = nextWordAndRest( args );
					if ( words == null) {
						valid = false;
					}
					else {
						// The action word is followed by the rest of the text, for example "5
						// ROLLBACK".
						String action = words[0];
						args = words[1];
						if( action.equals( "CONTINUE" ) || action.equals( "EXIT" )) {
							// 4 marks EXIT, the low bits pick the transaction action
							if ( action.equals( "EXIT" ) ) {
							    errorType = 4;
							}
							else {
							    errorType = 0;
							}
                            // COMMIT or ROLLBACK counts only as the last word, either the whole
                            // rest or after whitespace or "/". NONE, or no keyword after CONTINUE,
                            // leaves the low bits at 0.
                            if ( args.endsWith( " COMMIT" ) || args.endsWith( "\tCOMMIT" ) ||
                                 args.endsWith( "\nCOMMIT" ) || args.endsWith( "\rCOMMIT" ) ||
                                 args.endsWith( "/COMMIT" ) || args.equals( "COMMIT" )) {
                                errorType |= 1;
                              }
                            else if( args.endsWith( " ROLLBACK" ) || args.endsWith( "\tROLLBACK" ) ||
                                     args.endsWith( "\nROLLBACK" ) || args.endsWith( "\rROLLBACK" ) ||
                                     args.endsWith( "/ROLLBACK" ) || args.equals( "ROLLBACK" )) {
                                errorType |= 2;
                            }
                            else if ( action.equals( "EXIT" ) ) {
                                // With neither COMMIT nor ROLLBACK given, EXIT sets the commit bit.
                                errorType |= 1;
                            }
						}
						else {
							valid = false;
						}
					}
				}
				else {
					valid = false;
				}
			}
		}
		// The code is stored in the context, where later WHENEVER handling reads it. An invalid
		// command changes nothing and prints the usage text.
		if ( valid ) {
			if ( isSQLError ) {
				getScriptRunnerContext().setSqlError( errorType );
			}
			else {
				getScriptRunnerContext().setOsError( errorType );
			}
		}
		else {
			String arb = ScriptRunnerDbArb.format( "LINE_COMMAND_ERR",
					new Integer( cmd.getStartLine() + 1 ),
					cmd.getSQLOrig(),
					"Usage: WHENEVER OSERROR\n    { EXIT\n      [SUCCESS | FAILURE | n | variable | :BindVariable]\n      [COMMIT | ROLLBACK]\n    | CONTINUE [COMMIT | ROLLBACK | NONE] }\n" +
						"Usage: WHENEVER SQLERROR\n"+			
						"    { CONTINUE  [ COMMIT | ROLLBACK | NONE ]\n"+
						"     | EXIT  [ SUCCESS | FAILURE | WARNING | n | <variable> | :<bindvariable> ] \n"+
						"       [ COMMIT | ROLLBACK ] }"
					);
			report( arb );
		}
	}
	
	/**
	 * A mutable holder for a parsed connect string. connectCallDialog overwrites the name,
	 * password and database with the values typed in a prompt, and the role stays as parsed.
	 */
	private class ConnectionDetails {
		boolean m_callDialog = false;
		String m_connectName;
		String m_connectPassword;
		String m_connectDB;
		String m_role;
		public ConnectionDetails(boolean callDialog, String connectName, String connectPassword, String connectDB, String role) {
			m_callDialog = callDialog;
			m_connectName = connectName;
			m_connectPassword = connectPassword;
			m_connectDB = connectDB;
			m_role = role;	
		}
		public void setCallDialog(boolean callDialog) {
			m_callDialog = callDialog;
		}
		public void setConnectName(String connectName) {
			m_connectName = connectName;
		}
		public void setConnectPassword(String connectPassword) {
			m_connectPassword = connectPassword;
		}
		public void setConnectDB(String connectDB) {
			m_connectDB = connectDB;
		}
		public boolean isCallDialog() {
			return m_callDialog;
		}
		public String getConnectName() {
			return m_connectName;
		}
		public String getConnectPassword() {
			return m_connectPassword;
		}
		public String getConnectDB() {
			return m_connectDB;
		}
		public String getRole() {
			return m_role;
		}
	}
	
	/**
	 * Locks the base connection, reads the session user, takes the target user from the argument,
	 * prompts for the passwords, and runs ALTER USER ... IDENTIFIED BY. When the lock cannot be
	 * taken, nothing happens and nothing is reported.
	 */
	private void runPassword()
	{
        boolean hold_inDoubt = false;
        ResultSet rs = null;
        Statement statement = null;
        String alterUser = null;
        
		try {
			// The lock is released in the finally block only when it was actually taken.
			hold_inDoubt = DBUtil.getConnectionResolver().lock( getScriptRunnerContext().getBaseConnection() );
			if ( hold_inDoubt ) {
				String extStr = null;
				// Examples: "password \"Bob\"" targets Bob with its case kept, "password bob"
				// targets BOB, and "password" alone targets the current user.
				String compareUser = cmd.getSql().replaceAll( "^\\s+","" ); // ltrim
				if ( compareUser.split("\\s+").length > 1 ) {  // name provided
					extStr = compareUser.replaceFirst( "^[^\\s]+\\s*","" ).trim();
				}
                statement = conn.createStatement();
                rs = statement.executeQuery( "Select user from dual" );
                rs.next();
                String user = rs.getString( 1 );
	            rs.close();
                statement.close();

				if ( extStr != null && ! extStr.equals( "" ) ) {
                    if( extStr.startsWith( "\"") && extStr.endsWith( "\"" ) && extStr.length() > 2 ) {
                        alterUser = extStr.substring( 1, extStr.length() - 1 );
                    }
                    else {
                        alterUser = extStr.toUpperCase();
                    }
				}
				
				if ( alterUser == null ) {
					alterUser = user;
				}
				// The prompt also asks for the current password only when users change their own
				// password; see passwordGetPassword.
				String pass = passwordGetPassword( user, alterUser );
				if ( pass != null ) {
					ArrayList in = new ArrayList();
					in.add( pass );
					
                    statement = conn.createStatement();
                    statement.execute( "alter user \"" + alterUser + "\" identified by \"" + pass + "\"" );
                    report( ScriptRunnerDbArb.getString( "PASSWORD_CHANGED" ));
				}
				else {
					report( ScriptRunnerDbArb.getString( "FAILED_TO_ALTER_USER") );
					doWhenever( true );
				}
			}
		}
        catch( SQLException e )
        {
            report( ScriptRunnerDbArb.getString( "FAILED_TO_ALTER_USER" ));
            doWhenever( true );
        }
        finally {
            if( rs != null ) {
                try {
                   rs.close();
                }
                catch( SQLException e ) {
                }
            }
			if( statement != null ) {
                try {
                    statement.close();
                }
                catch( SQLException e ) {
                }
            }

			// The unlock runs even when the ALTER USER statement failed.
			if ( hold_inDoubt ) {
                DBUtil.getConnectionResolver().unlock( getScriptRunnerContext().getBaseConnection() );
			}
		}
	}
	
	/**
	 * A Swing closure with a dialog that asks for an optional current password and the new
	 * password twice. The caller reads the values through getResult after run. m_errorOut acts as
	 * a status: "NO CLICK" until the action listener fires, then "OK", or "CONNECT EXCEPTION" when
	 * the current password fails to connect.
	 */
	private static class ThreePasswords extends SwingClosure {

        private String m_localPassword;
        private String m_newPass1;
        private String m_newPass2;
        
		private String m_user;
        private String m_alterUser;
		
		private Connection m_lconn=null;

        /**
         * Initialised to null, and runImpl sets it to "NO CLICK" before the dialog is shown.
         */
        private String m_errorOut = null;
		        
        boolean m_showUsers;  // ask for the current password too

        ThreePasswords(boolean showUsers, String user, String alterUser, Connection lconn ) {
            m_user = user;
            m_lconn = lconn;
            m_showUsers = showUsers;
            m_alterUser = alterUser;
        }		
        
        /**
         * Order of the result: current password, first new password, second new password, status.
         */
        String[] getResult()
		{
        	return new String[]{m_localPassword, m_newPass1, m_newPass2, m_errorOut};
		}

        public void runImpl()
        {
            JPanel pane = new JPanel();
            pane.setLayout( new GridBagLayout());
            int y=0;
            
            JPasswordField pw=null;

            // With the current-password row shown, y becomes 1, which moves both new-password rows
            // down by one grid row.
            if (m_showUsers) {
                y=1;
                pw = new JPasswordField();
                pane.add(new JLabel(ScriptRunnerDbArb.format("PASSWORD_FOR", m_user)),
                         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0,0,0,0), 0, 0));
                pane.add(pw,
                         new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0,0,0,0), 0, 0));
            }
            pane.add(new JLabel(ScriptRunnerDbArb.format("NEW_PASSWORD_FOR", m_alterUser)),
                     new GridBagConstraints(0, y + 1, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0,0,0,0), 0, 0));


            JPasswordField pw1 = new JPasswordField();
            pane.add(pw1,
                     new GridBagConstraints(1, y + 1, 1, 1, 1.0, 0.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0,0,0,0), 0, 0));

            pane.add(new JLabel(ScriptRunnerDbArb.getString("NEW_PASSWORD_AGAIN")),
                     new GridBagConstraints(0, y + 2, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0,0,0,0), 0, 0));


            JPasswordField pw2 = new JPasswordField();
            pane.add(pw2,
                     new GridBagConstraints(1, y + 2, 1, 1, 1.0, 0.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0,0,0,0), 0, 0));
            
            pane.add(Box.createVerticalGlue(),
                     new GridBagConstraints(0, y + 3, 1, 0, 0.0, 1.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0,0,0,0), 0, 0));

            final JEWTDialog dlg = OnePageWizardDialogFactory.createJEWTDialog(pane, null, ScriptRunnerDbArb.getString("NEW_PASSWORD"), 10);
            
            dlg.setDefaultButton( 8 );

            // Set in advance so that closing the dialog without firing the action reads as
            // cancelled.
            m_errorOut = "NO CLICK";
            final JPasswordField apw = pw;
			dlg.addActionListener( new ActionListener() {
			    public void actionPerformed(ActionEvent e)
				{
					// when the current password is asked for, check it by connecting
                	if (apw !=null) {
						m_localPassword = new String(apw.getPassword());
					}
					m_newPass1 = new String(pw1.getPassword());
					m_newPass2 = new String(pw2.getPassword());
					// The current password is checked by opening a throwaway connection to the
					// same URL. SYS logs in with the SYSDBA internal logon, and the connection is
					// closed right away.
					if (m_showUsers) {
						Properties lproperties = new Properties();
						lproperties.setProperty( "user", m_user );
						char[] pchar = apw.getPassword();
						String p = new String( pchar );
						lproperties.setProperty( "password", p );
						if ( m_user.equalsIgnoreCase( "SYS" )) {
							lproperties.setProperty("internal_logon", "SYSDBA" );
						}
						
						Connection tempConn = null;
						try
						{
						    tempConn = DriverManager.getConnection( m_lconn.getMetaData().getURL(), lproperties );
						    m_errorOut = "OK";
						}
						catch( Exception e1 )
						{
						    tempConn = null;
						    m_errorOut = "CONNECT EXCEPTION";
						}
						finally
						{
							if(tempConn!=null) {
								try {
									tempConn.close();
								} catch (SQLException e1) {
									// nothing
							    }
							}
						}
					}
                	else {
                		m_errorOut = "OK";                		
                	}
                	dlg.setVisible( false );
					dlg.dispose();
				}
			});
            // The width is 2.5 times the panel's preferred width, and the height is 120 plus 20
            // when the current-password row is shown.
            dlg.setSize(pane.getPreferredSize().width * 250/100, 120+(20*y));
            IdeUtil.centerWindow( Ide.getMainWindow(), dlg );
            dlg.setVisible( true );
		}
	}
	
	/**
	 * Returns the new password, or null on cancel, on a failed check of the current password, or
	 * when the two entries differ. The return value is the second entry, which equals the first at
	 * that point.
	 */
	private String passwordGetPassword( String user, String alterUserName )
	{
		// The current password is asked for only when the target is the session user.
		ThreePasswords tp = new ThreePasswords( user.equals( alterUserName ) || alterUserName==null, user, alterUserName, (Connection) getScriptRunnerContext().getCurrentConnection() );
		try {
			tp.run();
		}
        catch( ClosureException e ) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            return null;
        }
		String out[] = tp.getResult();
		// The status is checked first, so a failed check or a cancel returns before the entries
		// are compared.
		if (out[3].equals("CONNECT EXCEPTION")) {
			report( ScriptRunnerDbArb.getString( "FAILED_TO_VALIDATE_USER" )); 
			return( null );
		}
		if (out[3].equals("NO CLICK")) {
			return( null );
		}
		if (out[1]!=null) {
			if (!out[1].equals(out[2])) {
				report( ScriptRunnerDbArb.getString( "PASSWORDS_DO_NOT_MATCH" )); 
				return( null );
			}
		}
        return out[2];
	}

  	/**
  	 * Parses the connect string, prompts when details are missing, and opens the new connection.
  	 * On success it commits the old connection, may close it, swaps in the new one, sets
  	 * autocommit and may run the login script. On failure it reports, applies WHENEVER, commits
  	 * the old connection and marks the script as exited.
  	 */
  	private void runConnect()
	{
		boolean callDialog = false;
		
		// Parses the whole command text, and getConnectionDetails skips the CONNECT keyword
		// itself.
		ConnectionDetails connectionDetails = getConnectionDetails( cmd.getSql().trim() );
		if( connectionDetails != null ) {
			callDialog = connectionDetails.isCallDialog();
		}
		boolean cancelled = false;
		if( callDialog ) {
			cancelled = ! connectCallDialog( connectionDetails );
		}
		if( !getScriptRunnerContext().getExited() ) {
			Connection conn = null;
			if( connectionDetails != null && ! cancelled ) {
				conn = getConnection( connectionDetails.getConnectName(), connectionDetails.getConnectPassword(), connectionDetails.getConnectDB(), connectionDetails.getRole() );
			}				
			if( conn != null ) {
				// The old connection is committed before it is replaced. closeOldConnection closes
				// it only when the context's close flag is already set. The flag is set just
				// below, so the connection opened here will be closed by the next CONNECT.
				commitConnection( this.conn );
				closeOldConnection( this.conn );
	
				this.conn = conn;
				
				// Marks the connection now held as one this runner opened, so it may be closed
				// later.
				getScriptRunnerContext().setCloseConnection( true );
				
				report( "Connected" );
				Boolean setAutoCommit = (Boolean) getScriptRunnerContext().getProperty( "script.runner.autocommit.checkbox" );
				try {
					// Autocommit is turned on only when the checkbox property is present and not
					// FALSE. Otherwise it is turned off.
					if( setAutoCommit != null && ! setAutoCommit.equals(Boolean.FALSE)) {
						this.conn.setAutoCommit( true );
					}
					else {
						this.conn.setAutoCommit( false );
					}
				}
                catch( SQLException e ) {
                    Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
                }
				
				Object useGlogin = getScriptRunnerContext().getProperty( "DBConfig.GLOGIN" );
				Object gloginName = getScriptRunnerContext().getProperty( "DBConfig.GLOGIN_FILE" );
				
				// The login script runs only when it is enabled and a file name is set.
				if( useGlogin != null && ((Boolean)useGlogin).equals(  new Boolean( "true" ) ) && 
										 gloginName != null && ! ((String)gloginName).equals( "" ) ) {
					runLoginSQL();
				}
			}
			else {
				try {
					report( ScriptRunnerDbArb.format( "LINE_COMMAND_ERR", new Integer( cmd.getStartLine() + 1 ), cmd.getSQLOrig(), ScriptRunnerDbArb.getString("CONNECTION_FAILED") ) );
					doWhenever( true );
					
					// The old connection is committed and kept after a failed connect.
					this.conn.commit();
                    report( "Commit" );                   
				}
                catch( SQLException e ) {
                    report( ScriptRunnerDbArb.format( "ERROR_ON", "Commit" ) );
                }
				// If the connection failed sqlplus exits, so this set will cause us to do the same.
				getScriptRunnerContext().setExited( true );
			}
		}
	}
  	
  	/**
  	 * A failed commit is only logged, so the switch to the new connection still goes ahead.
  	 */
  	private void commitConnection( Connection oldConn )
  	{
  		try {
  			oldConn.commit();
		} catch (SQLException e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
 		}
  	}
  	
  	/**
  	 * Closes only when the context says the current connection was opened by a CONNECT. Any
  	 * failure is logged.
  	 */
  	private void closeOldConnection( Connection oldConn )
  	{
  		if( getScriptRunnerContext().getCloseConnection() ) {
  			try {
				oldConn.close();
			} catch (Exception e) {
	            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			}
  		}
  	}
  	
  	/**
  	 * Skips the first word and parses "name/password@db role". Examples: "connect a/b@db1 as
  	 * sysdba" gives name a, password b, database db1 and role "as sysdba" with no prompt. "connect
  	 * a/b" leaves the database empty, so the base URL is used. "connect a@db1" and a bare
  	 * "connect" prompt for the missing details.
  	 */
  	private ConnectionDetails getConnectionDetails( String connectString )
  	{
  		ConnectionDetails retVal = null;
  		int j=0;
  		boolean callDialog = false;  // when there is a problem resort to call dialog.
  		String connectName = "";
  		String connectPassword = "";
  		String role = "";
  		String connectDB = "";
		String temp = null;
  		String temp1[] = null;
  		boolean whiteSpacePresent = false;
  		
		// Finds the end of the first word. Without any whitespace the string has no details, and
		// the prompt is used.
		for (; j < connectString.length(); j++) {
			if ( Character.isWhitespace( connectString.charAt( j ) )){
				whiteSpacePresent = true;
				break;
			}
		}
					
		if( whiteSpacePresent ) {
			temp = connectString.substring(j).trim();
			String temp2 = "";
			if(temp.indexOf( "/" ) != -1 ) {
				temp1 = nextToChar( temp, '/' );
				connectName = temp1[0].trim();
                temp2 = temp1[1].trim();
                
				if ( connectName.equals( "" )) {
					callDialog = true;
				}
								
				if ( temp2.indexOf("@") != -1 ) {
				    temp1 = nextToChar( temp2, '@' );
				    connectPassword = temp1[0].trim();
					temp = temp1[1].trim();
	                temp1 = nextWordAndRest( temp );
	                // In "connect a/b@" nothing follows "@", so the method returns null.
	                // runConnect then takes its failure path.
	                if( temp1 == null ) {
	                	return null;
	                }
	                if ( temp1.length > 1 ) {
	                	role = temp1[1].trim();
	                }
					connectDB = temp1[0].trim();
				}
				else {
	                temp1 = nextWordAndRest( temp2.trim() );
	                // In "connect a/" the password is missing, so it is set to empty and the
	                // prompt is shown.
	                if ( temp1 == null ) {
	                	callDialog = true;
	                	temp1 = new String[]{ "", "" };
	                }
					if ( temp1.length > 1 ) {
						role = temp1[1].trim();
					}
					connectPassword = temp1[0].trim();
				}
			}
			else {
				// Without a "/" the user is always prompted, with the name and database filled in
				// when they were given.
				callDialog = true;
			    if ( temp.indexOf( "@" ) != -1 ) {
			    	temp1 = nextToChar( temp, '@' );
			    	connectName = temp1[0].trim();
			    	temp = temp1[1].trim();
                    temp1 = nextWordAndRest( temp );
					if ( temp1.length > 1 ) {
						role = temp1[1].trim();
					}
					connectDB = temp1[0].trim();
			    }
			    else {
					connectName = temp.trim();
			    }
			}
		}
		else {
			callDialog = true;
		}
		
		retVal = new ConnectionDetails( callDialog, connectName, connectPassword, connectDB, role );

  		return retVal;
  	}

	/**
	 * Runs the login script through a nested ScriptExecutor on this connection and output, with
	 * the top-level flag cleared during the run and restored afterwards. The script's own
	 * directory is set so its @@ calls resolve next to it. A missing file is skipped without any
	 * report.
	 */
	private void runLoginSQL()
	{
		Object oVal = getScriptRunnerContext().getProperty( "DBConfig.GLOGIN_FILE" );		
		if ( oVal != null ) {
			File glf = new File( (String) oVal);
			if( glf.exists() ) {
				try {
					_runner = new ScriptExecutor( new FileInputStream(glf), conn );
					_runner.setOut(this.out);
					// The flag is saved before the nested run so that the caller's value can be
					// restored afterwards.
					boolean topLevel = getScriptRunnerContext().getTopLevel();
					getScriptRunnerContext().setTopLevel( false );
					_runner.setScriptRunnerContext( getScriptRunnerContext() );
					
                    String currentDirectory = glf.getCanonicalPath();
                    String directory       = currentDirectory.substring( 0, currentDirectory.lastIndexOf( File.separator ));
			
                    _runner.setDirectory( directory );
					_runner.run();
					
					// The executor's context and connection are taken back, so SET and CONNECT
					// commands inside the login script take effect here.
					setScriptRunnerContext( _runner.getScriptRunnerContext() );
					getScriptRunnerContext().setTopLevel( topLevel );
					setConn( _runner.getConn() );
				} catch (FileNotFoundException e) {
					report( "No " + (String) oVal + " found" );
				} catch (IOException e) {
					report( "No " + (String) oVal + " found" );
				}
			}	
		}
	}
  	
  	/**
  	 * Runs up to three prompt rounds, with a retry label from the second round on. It returns
  	 * false only when a prompt is cancelled. After three failed attempts it returns true, and the
  	 * caller tries once more with the last values entered.
  	 */
  	private boolean connectCallDialog( ConnectionDetails connectionDetails )
  	{
  		Connection conn;
  		String[] nameArray;
  		boolean cancelled = false;
		for ( int i = 0; i < 3; i++ ) {// up to 3 tries unless cancelled
				// The fields are filled with the current details, so a retry shows what was typed
				// before.
				nameArray = get3Fields( connectionDetails.getConnectName(), connectionDetails.getConnectPassword(), connectionDetails.getConnectDB(), (i > 0)?true:false );
					
				if ( nameArray == null ) { // cancel pressed on dialog
					cancelled = true;
					break;
				}
				connectionDetails.setConnectName( nameArray[0] );
				connectionDetails.setConnectPassword( nameArray[1] );
				connectionDetails.setConnectDB( nameArray[2] );

				conn = getConnection( connectionDetails.getConnectName(), connectionDetails.getConnectPassword(), connectionDetails.getConnectDB(), connectionDetails.getRole() );
		   
				// A failed test connection applies WHENEVER, and the loop stops if that sets the
				// exited flag.
				if ( conn == null ) {
					doWhenever( true );
					if (  getScriptRunnerContext().getExited() ) {
						break;
					}
					else {
						report( ScriptRunnerDbArb.format( "LINE_COMMAND_ERR", new Integer( cmd.getStartLine() + 1 ), cmd.getSQLOrig(), ScriptRunnerDbArb.getString("CONNECTION_FAILED_RETRY")));
					}
				}
				else {
					// the details work; the real connection is made by the caller
					try {
						// The test connection has only proved that the details work, so it is
						// closed here.
						conn.close();
					} catch (SQLException e) {
						// nothing
					}
					break;
				}
	   	}
  		// A true result does not mean the connection succeeded: it only means the user did not
  		// cancel.
  		return !cancelled;
  	}
  	
	/**
	 * Rolls back when the text ends in ROLLBACK and commits in every other case, including EXIT,
	 * QUIT and EXIT n. It then sets the exited flag, which stops the script. Example: "exit 3
	 * rollback;" rolls back.
	 */
	private void runQuit()
	{
		String args = cmd.getSql().toUpperCase();
		if (args.endsWith(";"))
			args = args.substring(0, args.length() - 1).trim();
		// Only the last word counts, after one trailing semicolon is removed.
		if (args.endsWith("ROLLBACK")) {
			try {
				conn.rollback();
                report( "Rollback" );
            } catch( SQLException e ) {
                report( ScriptRunnerDbArb.format( "LINE_COMMAND_ERR",
                                                  new Integer( cmd.getStartLine() + 1 ),
                                                  cmd.getSQLOrig(),
                                                  ScriptRunnerDbArb.format( "ERROR_ON", "Rollback" ) ));
			}
		} else {
			try {
			    conn.commit();
			    report( "Commit" );
			} catch (SQLException e) {
                report( ScriptRunnerDbArb.format( "LINE_COMMAND_ERR",
                                                  new Integer( cmd.getStartLine() + 1 ),
                                                  cmd.getSQLOrig(),
                                                  ScriptRunnerDbArb.format( "ERROR_ON", "Commit" ) ));
			}
		}
		getScriptRunnerContext().setExited( true );
	}

    /**
     * Works out a file name and arguments from START, @ or @@, adds ".sql" when there is no
     * extension, and resolves a relative name. It opens the name as a URL or file, then falls back
     * to DEFAULT_PATH and then to SQLPATH. Arguments become substitution variables 1 to n, and the
     * script runs in a nested ScriptExecutor that shares the context, with the script name pushed
     * as the application info while it runs.
     */
    private void runExecuteFile()
	{
		URL fromURL = (URL) getScriptRunnerContext().getProperty( "script.runner.base.url" );
		boolean argsPresent = false; 
		String fname = "";
		int j=0;
		// For START, the name begins at the first whitespace or quote after the keyword. Example:
		// "start foo.sql a b" leaves "foo.sql a b", and "start'x y.sql'" leaves "'x y.sql'".
		if ( cmd.getStmtId() == SQLCommand.StmtSubType.G_S_START ) {
			fname = cmd.getSql().trim();
			boolean whiteSpacePresent = false;
			for (; j < fname.length(); j++) {
				char nextChar = fname.charAt( j );
				if ( Character.isWhitespace( nextChar ) || nextChar == '\'' || nextChar == '"' ){
					whiteSpacePresent = true;
					break;
				}
			}
							
			if( whiteSpacePresent ) {
				fname = fname.substring(j).trim();
				argsPresent = true;
			}
		}
		else if ( cmd.getStmtId() == SQLCommand.StmtSubType.G_S_AT ) {
            // A command parsed as @ but written "@@" is turned into @@ on the command itself and
            // handled by the next block.
            if ( cmd.getSql().trim().startsWith( "@@" ) ) {
                cmd.setStmtId( SQLCommand.StmtSubType.G_S_ATNESTED );
            }
            else {
                fname = cmd.getSql().trim();
                // A bare "@" leaves argsPresent false, so nothing runs and nothing is reported.
                if ( fname.length() != 1 ) {
                    fname = fname.substring( 1 ).trim();
                    argsPresent = true;
                }
            }
		}
		// The two "@" characters are dropped. A bare "@@" does nothing.
		if ( cmd.getStmtId() == SQLCommand.StmtSubType.G_S_ATNESTED ) {
			fname = cmd.getSql().trim();
			if ( fname.length() != 2 ) {
				fname = fname.substring( 2 ).trim();
				argsPresent = true;
			}
		}
		if ( argsPresent ) {
        	int i = 0;
			boolean whiteSpacePresent = false;
			String startsWithQuoteStr = null;
			// If it starts with ' or " the file name runs to the matching quote.
			if( fname.length() > 1 && (fname.startsWith( "\"" )||fname.startsWith( "'" ))) {
				String temp = new Character( fname.charAt( 0 )).toString();
				// Example: "'my file.sql' 1 2" gives the name my file.sql and sets i to 13, so the
				// arguments are "1 2". Without a closing quote the whole text, quote included, is
				// used as the name.
				int lastQuote = fname.substring(1).indexOf( temp );
				if( lastQuote != -1 ) {
			       startsWithQuoteStr = fname.substring(1, lastQuote + 1 );
			       i = lastQuote + 2;
				}
			}
			else {
				for (; i < fname.length(); i++) {
					if ( Character.isWhitespace( fname.charAt( i ) ) ){
						whiteSpacePresent = true;
						break;
					}
				}
			}
            				
			// From here on, fname holds only the file name and otherArgs the text after it.
			if( whiteSpacePresent  || fname.length() != 0 ) {
				String otherArgs = "";
				String argLine = fname;
				if ( startsWithQuoteStr != null ) {
					fname = startsWithQuoteStr;	
					// if there are any other args ...
					if ( argLine.length() > i ) {
						otherArgs = argLine.substring(i).trim();
					}
				}
				else if ( whiteSpacePresent ) {
					fname = argLine.substring( 0, i );
					// Example: "foo.sql a b" has its first whitespace at 7, which gives fname
					// foo.sql and otherArgs "a b".
					if ( argLine.length() > i+1 ) {
						otherArgs = argLine.substring(i).trim();
					}
				}
				// A leading "?" stands for the ORACLE_HOME environment variable, with any trailing
				// separator removed. Example: "?/rdbms/x.sql" becomes ORACLE_HOME followed by
				// /rdbms/x.sql. When the variable is not set, the "?" stays.
				if ( fname.startsWith( "?" ) && fname.length() > 1 ) {
				    String oracleHome = System.getenv( "ORACLE_HOME" );
                    if( oracleHome == null ) {
                        oracleHome = "?";
                    }
                    if( oracleHome.endsWith( File.separator )) {
                        oracleHome = oracleHome.substring( 0, oracleHome.length() - 1 );
                    }
                    fname = oracleHome + fname.substring( 1 );
				}
								
				// add .sql when the file name has no extension

				int lastSlashPos = fname.lastIndexOf( "/" );
				int lastbackSlashPos = fname.lastIndexOf( "\\" );
				// The extension check compares the last dot with the last slash of either kind.
				int lastDotPos = fname.lastIndexOf( '.' );
				
				if( lastbackSlashPos > lastSlashPos ) {
					lastSlashPos = lastbackSlashPos;
				}		
						
				// Examples: "dir.v1/run" has its dot before the slash, so it becomes
				// "dir.v1/run.sql". "a.b" is kept, and so is "x.", because its dot comes after any
				// slash.
				if( lastDotPos <= lastSlashPos ) {
					fname = fname + ".sql";
				}
                String originalFileName = fname;

				// @@ names are resolved against this runner's directory only when they are
				// relative and contain no slash. A name such as "sub/x.sql" is left for the later
				// lookup. On Windows, names like "C:\x", "C:/x" and "/C:/x" count as rooted.
				if( cmd.getStmtId() == SQLCommand.StmtSubType.G_S_ATNESTED ) {	                
		            boolean useBaseDirectory = false;
		            
		            if( !startsWithHttpOrFtp( fname )) {
			            if( System.getProperty( "os.name" ).startsWith("Windows")) {
		                    if( fname.length() <= 3 || // i.e. X:\ or /X:/ are considered rooted, anything shorter is relative
		                        (! (( fname.charAt( 1 ) == ':' ) && ( fname.charAt( 2 ) == '/' || fname.charAt(2 ) == '\\' )) &&
		                        ! ((fname.charAt( 0 ) == '/' ) && ( fname.charAt( 2 ) == ':' ) && ( fname.charAt(3) == '/' )) )) {
		                        useBaseDirectory = true;
		                    }
			            }
			            else {
			            	if( ! fname.startsWith( "/" ) && ! fname.startsWith( "\\" ) ) {
			            		useBaseDirectory = true;
			            	}
			            }
			            
			            if( useBaseDirectory == true ) {
	                         int a = fname.indexOf( "/" );	
	                         int b = fname.indexOf( "\\" );
			            	
	                         if( a != -1 || b != -1 ) {
	                             useBaseDirectory = false;
	                         }
		                 }
		            
	                            
	                    // Joins the directory with one separator, without doubling one the
	                    // directory already ends with.
	                    if( useBaseDirectory && this.getDirectory() != null ) {
	                         if( this.getDirectory().endsWith( "/" ) || this.getDirectory().endsWith( "\\" )) {
	                             fname = this.getDirectory() + fname;
	                         }
	                         else {
	                             fname = this.getDirectory() + File.separator + fname;
	                         }
	                    }
	                }
				}
													  				
                Reader reader = null;
                
                // One trailing "/" or "\" is removed from DEFAULT_PATH before it is split into
                // entries.
                String setSqlPathObj = (String) getScriptRunnerContext().getProperty( "DBConfig.DEFAULT_PATH" );
                if( setSqlPathObj != null && setSqlPathObj.endsWith( "/" )) {
                     setSqlPathObj = setSqlPathObj.substring( 0, setSqlPathObj.lastIndexOf( "/" ));
                }
                 if( setSqlPathObj != null && setSqlPathObj.endsWith( "\\" )) {
                     setSqlPathObj = setSqlPathObj.substring( 0, setSqlPathObj.lastIndexOf( "\\" ));
                 }
                try {
                    URL url = null;
                    // a relative path is resolved against the base url when there is one,
                    // otherwise against the last directories used

                    boolean useBaseDirectory = false;
                    
                    if( !startsWithHttpOrFtp( fname )) {
                        if( System.getProperty( "os.name" ).startsWith("Windows")) {
                        	// not a rooted windows path like c:... or /c:/...
                        	if ( fname.length() <= 3 || fname.charAt( 1 ) != ':' &&
                        	     ( fname.charAt( 0 ) != '/' || fname.charAt( 2 ) != ':' || fname.charAt(3) != '/' )) {
                            	// Backslashes in the name become slashes in the URL.
                            	if (fromURL !=null) {
                                    url = new URL(fromURL.toString().substring(0, fromURL.toString().lastIndexOf("/")) + "/" + fname.replace("\\", "/"));
                            		useBaseDirectory = false;
                            	} else {
                            		useBaseDirectory = true;
                                }                        		
                            }
                        }
                        else {   
                        	// On systems other than Windows, a base URL takes priority over the
                        	// rooted check.
                        	if(fromURL !=null) {
                      			url = new URL(fromURL.toString().substring(0, fromURL.toString().lastIndexOf("/")) + "/" + fname.replace("\\", "/"));
                           		useBaseDirectory = false;
                    		} else if (!fname.startsWith("/") && !fname.startsWith("\\")) {
                        		useBaseDirectory = true;
                        	}
                        }
                    }
                        
                    // Tries the directory of the last node first. When the file then cannot be
                    // seen with either slash style, the name is instead joined to the last
                    // directory. When the first directory is null, the name is left unchanged for
                    // the second check.
                    if( useBaseDirectory == true ) {
                        try {
                        	String dirPath;

                        	dirPath = getScriptRunnerContext().getLastNodeDirName();
                            if ( dirPath != null ) {
                                if ( dirPath.endsWith( "/" ) || dirPath.endsWith( "\\" )) {
                                    fname = dirPath + fname;
                                }
                                else {
                                    fname = dirPath + File.separator + fname;
                                }
                            }
                            // if the file can't be seen with either kind of slash, try the last directory
                        	if ( !(new File(fname.replace("\\", "/")).exists()) &&
                        		 !(new File(fname.replace("/", "\\")).exists())) {
                        		// The last-directory fallback is joined to the name as it stands
                        		// after the first step.
                        		dirPath = 
                        		  getScriptRunnerContext().getLastDirName();
                        		if (dirPath.endsWith("\\") || dirPath.endsWith("/")) {
                        			fname = dirPath + fname;
                        		} else {
                        			fname = dirPath + File.separator + fname;
                        		}
                            }
                        } catch( IOException e ) {
                            // keep the file name as it is
                        }
                    }

                    // Cleared so that the branches below decide which executor runs, and a URL
                    // that cannot be opened leaves it null for the file path.
                    _runner = null;
                    if ( url != null ) {
                    	InputStream is = null;
                    	try {
                    	    // check that the url can be opened
                    	    is = url.openConnection().getInputStream();
                            // Opening the stream proves the URL can be reached. The probe stream
                            // is closed, and ScriptExecutor opens the URL again itself. On failure
                            // url becomes null and the name is tried as a file or stream.
                            fname = url.toString();
                        } catch (IOException e) {
                            // ignore and try flat file
                            url = null;
                        } finally {
                        	if(is!=null) {
                             	try {
									is.close();
								} catch (IOException e) {
									// nothing
								}                            		
                        	}
                        }
                        // The URL path has no reader and passes no script arguments.
                        if ( url != null) {
                            _runner = new ScriptExecutor( url, conn );
                        } 
                    }
                      
                    // An encoding override applies to every reader opened below. Without one, the
                    // first attempts use the IDE encoding and the fallbacks use the platform
                    // default encoding.
                    String encodingOfStarted = ( String ) getScriptRunnerContext().getEncodingOverride();
                    
                    if ( url == null )
                    {                        	
                        try {
                            try
                            {
                                // The name is tried with forward slashes first. Any exception
                                // leads to a second try with backslashes. If that also fails with
                                // an IOException, the search of the configured paths begins.
                                fname = fname.replace("\\", "/");
                                // http and ftp names are opened only when they return at least one
                                // byte.
                                if ((startsWithHttpOrFtp(fname)) && haveIBytes(fname)){
                                	InputStream is = getInputStream(fname);
                                	if( is != null) {
										if( encodingOfStarted == null ) { 
											reader = new BufferedReader( new InputStreamReader(is, IdeUtil.getIdeEncoding()));
										}
										else {
											reader = new BufferedReader( new InputStreamReader(is, encodingOfStarted));
										}
                                	}
                                } else {
    								if( encodingOfStarted == null ) {
    									reader = new BufferedReader( new InputStreamReader(new FileInputStream(fname.replace("\\", "/")), IdeUtil.getIdeEncoding()));
    								}
    								else {
    									reader = new BufferedReader( new InputStreamReader(new FileInputStream(fname.replace("\\", "/")), encodingOfStarted));
    								}
                                }
                            }
                            catch ( Exception e )
                            {
                                // try again with backslashes
                            	fname = fname.replace('/', '\\');
                                // The backslash retry converts every "/" in the name, so mixed
                                // separators become uniform.
                                if( encodingOfStarted == null ) {
                                    reader = new BufferedReader( new InputStreamReader(new FileInputStream( new File(fname.replace('/', '\\')))));
                                }
                                else {
									reader = new BufferedReader( new InputStreamReader(new FileInputStream( fname.replace('/', '\\')), encodingOfStarted));
                                }
                        	}
                        }
                    	catch (IOException e) {
							// if it's not a stream and not a file, try searching the paths below	                        		
                            fname = originalFileName;
                            boolean continueLookForFile = true;                        

                            if( setSqlPathObj != null ) {
                                // look for the file name in the directories of the DEFAULT_PATH property.
                                boolean haveStreamAlready = false;
                                boolean isHttp = false;
                                boolean isFtp = false;
                            
                                // Splits DEFAULT_PATH on the platform path separator. The
                                // directories are tried in order and the first match wins.
                                for( String path : setSqlPathObj.split( File.pathSeparator )) {
                                    if( File.pathSeparator.equals( ":" )) {
                                        // an http: or ftp: prefix was split off as a token of its own
                                        if( isHttp ) {
                                            path = "http:" + path;
                                        }
                                        else if( isFtp ) {
                                            path = "ftp:" + path;
                                        }
                                        isHttp = false;
                                        isFtp = false;
                                        
                                        if( path.toLowerCase().equals( "http" )) {
                                            isHttp = true;
                                            continue;
                                        }
    
                                        if( path.toLowerCase().equals( "ftp" )) {
                                            isFtp = true;
                                            continue;
                                        }
                                    }
                                    // One trailing separator is removed, unless the entry is only
                                    // that separator.
                                    if( path.endsWith( "/" ) && path.length() > 1 ) {
                                        path = path.substring( 0, path.lastIndexOf( "/" ));
                                    }
                                    if( path.endsWith( "\\" ) && path.length() > 1 ) {
                                        path = path.substring( 0, path.lastIndexOf( "\\" ));
                                    }
                                    if( path != null && ! path.equals( "" )) {
                                        // A URL entry is used only when the joined URL returns at
                                        // least one byte.
                                        if( startsWithHttpOrFtp(path) ) {
                                        	if(haveIBytes(path + "/" + fname)) {
    											InputStream is = getInputStream(path + "/" + fname);
    											if ( is != null) {
    												fname = path + "/" + fname;
    												haveStreamAlready = true;
    	                                            if( encodingOfStarted == null ) {
    	                                                reader = new BufferedReader( new InputStreamReader(is));
    	                                            }
    	                                            else {
    	                                                reader = new BufferedReader( new InputStreamReader(is, encodingOfStarted));
    	                                            }
    											}
                                        	}
                                        } 
                                        else if( (fname.indexOf("/") != -1 && fname.indexOf("\\") != -1)                             	  
                                        		 || !(new File((path + "/" + fname).replace("\\", "/")).exists())) {
                                        	// Tries the backslash form when the name mixes both
                                        	// slash kinds or the forward-slash form does not
                                        	// exist. A name that mixes both kinds is never
                                        	// accepted here.
                                        	if (!(fname.indexOf("/") != -1 && fname.indexOf("\\") != -1)                             	   
                                        		&& (new File((path + "/" + fname).replace("/", "\\")).exists())) {                                    	
                                                // found with backslashes
                                                fname = (path + File.separator + fname).replace("/","\\");
                                                haveStreamAlready = true;
                                                if( encodingOfStarted == null ) {
                                                    reader = new BufferedReader( new InputStreamReader(new FileInputStream(new File( fname )) ));
                                                }
                                                else {
                                                    reader = new BufferedReader( new InputStreamReader(new FileInputStream(fname), encodingOfStarted));
                                                }
                                    		}	                                    	
                                        } else {
                                            // found with forward slashes
                                            fname = (path + File.separator + fname).replace( "\\", "/" );
                                            haveStreamAlready = true;
                                            if( encodingOfStarted == null ) {
                                                reader = new BufferedReader( new InputStreamReader(new FileInputStream( new File( fname )) ));
                                            }
                                            else {
                                                reader = new BufferedReader( new InputStreamReader(new FileInputStream(fname), encodingOfStarted));
                                            }
                                        }
                                    }
                                    if( haveStreamAlready ) {
                                        break;
                                    }
                                }
                                // If a reader wasn't created then we did NOT find the file anywhere in the default path
                                continueLookForFile = ! haveStreamAlready;
                            }
                          
                            if( continueLookForFile == true ) {
                            	String sqlPath = null;
                                // The SQLPATH setting is searched only when nothing was found in
                                // DEFAULT_PATH, using the same splitting of http and ftp tokens.
                                if (getSqlpathProvider() != null&& ((sqlPath=getSqlpathProvider().getSQLPATHsetting())!=null) && !sqlPath.equals("") ) {
                                    // The first SQLPATH entry whose candidate exists wins: for a
                                    // URL it must return a byte, and for a file the backslash form
                                    // is checked before the forward-slash form.
                                    String[] tokens = sqlPath.split( File.pathSeparator );
                                    
                                    try {
                                        String path = null;
                                        boolean isHttp = false;
                                        boolean isFtp = false;
                                        // find the first SQLPATH entry that holds the file
                                        for( String tok : tokens ) {
                                            if( File.pathSeparator.equals( ":" )) {
                                                if( isHttp ) {
                                                    tok = "http:" + tok;
                                                }
                                                if( isFtp ) {
                                                    tok = "ftp:" + tok;
                                                }
                                                isHttp = false;
                                                isFtp = false;
                                                
                                                if( tok.toLowerCase().equals( "http" )) {
                                                    isHttp = true;
                                                    continue;
                                                }
            
                                                if( tok.toLowerCase().equals( "ftp" )) {
                                                    isFtp = true;
                                                    continue;
                                                }
                                            }
                                            
                                            // A URL entry ending in a separator is joined to the
                                            // name without adding another slash.
                                            if( startsWithHttpOrFtp( tok )) {
                                            	String candidate = (tok.endsWith( "\\" ) || tok.endsWith( "/" ) ? tok+fname : tok +  "/" + fname);
                                            	if (!haveIBytes(candidate)){
                                            		continue;
                                            	}
                                            	path = candidate;
                                            } else if(new File((tok + "/" + fname).replace("/", "\\")).exists()) {
                                        		path = (tok + "/" + fname).replace("/", "\\");
                                        	} else if (new File((tok + "/" + fname).replace("\\", "/")).exists()) {
                                        		path = (tok + "/" + fname).replace("\\", "/");
                                        	} else {
                                        		continue;
                                        	}
                                            break;
                                        }
                                        
                                        // not found anywhere in the SQLPATH
                                        if( path == null ) {
                                            // Rethrows the IOException from the first open, so the
                                            // report below names the file and applies WHENEVER.
                                            throw e;
                                        }
                                        
                                        boolean haveStreamAlready = false;
                                        // A URL candidate gets a stream reader. A file candidate,
                                        // or a URL whose stream fails to open, falls through to a
                                        // file reader on the same path.
                                        if (startsWithHttpOrFtp( path ) && haveIBytes( path )){
                                        	InputStream is = getInputStream(path);
                                        	if(is !=null) {
                                                fname = path;
                                                haveStreamAlready = true;
                                                if( encodingOfStarted == null ) {
                                                    reader = new BufferedReader( new InputStreamReader(is));
                                                }
                                                else {
                                                    reader = new BufferedReader( new InputStreamReader(is, encodingOfStarted));
                                                }
                                        	}
                                        }
                                        
                                        if( ! haveStreamAlready ) {
                                            fname = path;
                                            if( encodingOfStarted == null ) {
                                                reader = new BufferedReader( new InputStreamReader(new FileInputStream(new File( fname )) ));
                                            }
                                            else {
                                                reader = new BufferedReader( new InputStreamReader(new FileInputStream(fname), encodingOfStarted));
                                            }
                                        }
                                    } catch( FileNotFoundException ee ) {
                                        throw ee; 
                                    }
                                } else {
                                    throw e;
                                }
                            }
                        }
                        // Arguments are stored as substitution variables "1", "2" and so on in the
                        // shared map. Example: "@x a 'b c'" sets 1 to a and 2 to b c. Values under
                        // higher numbers from an earlier call are not cleared.
                        String[] processed = executeArgs(otherArgs);
                        if (processed != null) {
                            for (int a = 0; a < processed.length; a++) {
                                getScriptRunnerContext().getMap().put(Integer.toString(a + 1), processed[a]);
                            }
                        }
                        // The reader is owned by this method and closed in the finally block after
                        // the nested run.
                        _runner = new ScriptExecutor(reader, conn );
                    }
        		       
    		        _runner.setOut(this.out);
    			    // The caller's top-level flag is saved, cleared for the nested run, and
    			    // restored afterwards.
    			    boolean topLevel = getScriptRunnerContext().getTopLevel();
    			    getScriptRunnerContext().setTopLevel( false );
    			    _runner.setScriptRunnerContext( getScriptRunnerContext() );
    			    
    			    String currentDirectory = null;
    			    String directory = null;
    			    // The nested runner's directory is the parent of the file's canonical path, so
    			    // its own @@ calls resolve next to it. A URL gets everything up to its last
    			    // slash, and a source that cannot be found gets "".
    			    if( (new File(fname)).exists() ) {
    			    	currentDirectory = (new File(fname)).getCanonicalPath();
    			    	int index1 = currentDirectory.lastIndexOf( "/" );
    			    	int index2 = currentDirectory.lastIndexOf( "\\" );
    			    	if( index2 > index1 ) {
    			    		index1 = index2;
    			    	}
    			    	directory  = currentDirectory.substring( 0, index1 );    			    	
    			    	_runner.setDirectory( directory );
    			    } else if (startsWithHttpOrFtp(fname) && haveIBytes(fname)){
    			    	// Backslashes are changed first, so the last "/" marks the parent of the
    			    	// URL.
    			    	String urlName = fname.replace("\\", "/");
    			    	int index1 = urlName.lastIndexOf( "/" );
    			    	directory  = urlName.substring( 0, index1 );    			    	
    			    	_runner.setDirectory( directory );
    			    } else {
    			    	_runner.setDirectory( "" ); // we couldn't find it...
    			    }						
    			    
                	// the running script's name is pushed as the application info
    			    ArrayList appInfoList;
					// The name as typed, before any directory resolution, is pushed onto the
					// application-info stack, and the top of the stack is sent with the stack
					// depth as its level.
					appInfoList = (ArrayList) getScriptRunnerContext().getProperty("script.runner.appinfo.arraylist");
					appInfoList.add(originalFileName);
					getScriptRunnerContext().putProperty("script.runner.appinfo.arraylist", appInfoList);

                    if( appInfoList.size() != 0 ) {         		
                        // This runs after the push, so the stack always has at least one entry
                        // here.
                        SetAppinfo.setAppinfo(getScriptRunnerContext(), getScriptRunnerContext().getCurrentConnection(), (String) appInfoList.get(appInfoList.size() - 1), appInfoList.size());
                    }

                    _runner.run();
                    
					// After the run the top entry is popped, and the previous script name or
					// PRODUCT_NAME at depth 0 is set again.
					appInfoList = (ArrayList) getScriptRunnerContext().getProperty("script.runner.appinfo.arraylist");
                    if( appInfoList.size() != 0 ) {
                        appInfoList.remove(appInfoList.size() - 1);
                    }
                    
					getScriptRunnerContext().putProperty("script.runner.appinfo.arraylist", appInfoList);
													 
                    if( appInfoList.size() != 0 ) {         		
                    	SetAppinfo.setAppinfo(getScriptRunnerContext(), getScriptRunnerContext().getCurrentConnection(), (String) appInfoList.get(appInfoList.size() - 1), appInfoList.size());
                    }
                    else {
                        SetAppinfo.setAppinfo(getScriptRunnerContext(), getScriptRunnerContext().getCurrentConnection(), PRODUCT_NAME, 0);
                    }
                    
				    // The nested run's context and connection are taken back, so SET, DEFINE and
				    // CONNECT inside the script persist in the caller.
				    setScriptRunnerContext( _runner.getScriptRunnerContext() );
				    getScriptRunnerContext().setTopLevel( topLevel );
				    setConn( _runner.getScriptRunnerContext().getCurrentConnection() );
                } catch( FileNotFoundException e ) {
                    report( ScriptRunnerDbArb.format( "LINE_COMMAND_ERR",
                                                      new Integer( cmd.getStartLine() + 1 ),
                                                      cmd.getSQLOrig(),
                                                      ScriptRunnerDbArb.format( "UNABLE_TO_OPEN_FILE", fname )));
                    doWhenever( false ); 
                }
                catch( IOException e ) {
                    report( ScriptRunnerDbArb.format( "LINE_COMMAND_ERR",
                                                     new Integer( cmd.getStartLine() + 1 ),
                                                     cmd.getSQLOrig(),
                                                     ScriptRunnerDbArb.format( "UNABLE_TO_OPEN_FILE", fname )));
                    doWhenever( false ); 
                }
                catch( ArgumentQuoteException e ) {
                    // must be an error with the quotes of the supplied arguments.
                    report( ScriptRunnerDbArb.format( "LINE_COMMAND_ERR",
                                                      new Integer( cmd.getStartLine() + 1 ),
                                                      cmd.getSQLOrig(),
                                                      ScriptRunnerDbArb.format( "QUOTEMISMATCH", e.getMessage())));
                    doWhenever( false ); 
                }
                finally {
                    // Closes the reader once the nested run is over or the lookup has failed.
                    if( reader != null ) {
                        try {
                            reader.close();
                        } catch( IOException e ) {
                            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
                        }
                    }
                }
            }
		}
	}

	/**
	 * Returns true only for an http or ftp URL that opens and yields at least one byte.
	 * Backslashes are turned into slashes first, and the probe stream is always closed.
	 */
	private boolean haveIBytes(String s)
	{
		if(!startsWithHttpOrFtp(s)){
			return false;
		} else {
			InputStream is = null;
		    try {
				is = new URL(s.replaceAll("\\\\", "/")).openConnection().getInputStream();
				// An empty stream counts as not found, so the other paths are tried.
				if ( is.read() == -1 ) {
					// an empty stream counts as not found so the other paths are tried
					return false; 
				}
		    	return true;
		    }
		    catch ( MalformedURLException e ) {
		    	return false;
		    }
		    catch ( IOException e ) {
		    	return false;
		    } finally {
		    	if(is!=null) {
	               	try {				   		   
					    is.close();
					} catch (Exception e) {
						// nothing
					}
		    	}
		    }
		}			
	}

	
	/**
	 * Returns an open stream that the caller must close, or null for a name that is not a URL and
	 * for any open failure.
	 */
	private InputStream  getInputStream(String s)
	{
		if (!startsWithHttpOrFtp(s)){
			return null;
		} else {
		    try {
				return new URL(s.replaceAll("\\\\", "/")).openConnection().getInputStream();
		    } catch ( MalformedURLException e ) {
		    	// fail and try other methods
		    	return null;
		    } catch ( IOException e ) {
		    	// fail and try other methods
		    	return null;
		    }
		}			
	}

	private boolean startsWithHttpOrFtp( String s )
	{
		if(s==null){
			return false;
		}
		s=s.toLowerCase();
		if ( s.startsWith( "http://" ) 
			|| s.startsWith( "http:\\\\" ) 
			|| s.startsWith( "ftp:\\\\" ) 
			|| s.startsWith( "ftp://" ) ) {
			return true;
		} else {
			return false;
		}			
	}

	/**
	 * Splits the text into arguments. A single- or double-quoted argument may contain spaces, and
	 * a doubled quote inside it stands for one quote. Example: "a 'it''s' \"x y\"" gives [a, it's,
	 * x y]. An unclosed quote throws ArgumentQuoteException with that quote character, and blank
	 * text returns null.
	 */
	private String[] executeArgs(String allArgs) throws ArgumentQuoteException  {
        // quoted arguments may contain doubled quotes
		String[] result = null;
        if (allArgs == null) return null;
        if (allArgs.replaceAll("^\\s+$","").equals("")) return null;
        ArrayList in = new ArrayList();
        // The leading space makes the first whitespace match land at index 0, so the loop starts
        // cleanly on the first argument.
        allArgs = " " + allArgs;

        Pattern pattern = Pattern.compile("\\s");
        Matcher matcher;
    	boolean found = true;
    	while (found) {
    		matcher = pattern.matcher(allArgs);
    		if (matcher.find()) {
                allArgs = allArgs.substring(matcher.start()).trim();
    			// Scans for the closing quote and skips every doubled quote by moving two places
    			// forward.
    			if( allArgs.startsWith( "'" )) {
    				int startingPos = 1;
    				while (true) {
    					int j1 = allArgs.indexOf( "'", startingPos );
    					// A quote found where a doubled quote is not present ends the argument.
    					if (j1 == -1 || !allArgs.substring(j1).startsWith("''")) {
    						if (j1==-1){
    							throw new ArgumentQuoteException("'");
    						}
    						// The argument is the text between the quotes, with each doubled quote
    						// reduced to one.
    						in.add(allArgs.substring(1, j1).replaceAll("''", "'"));
    						if (allArgs.length()>j1+1){
    							allArgs = " " +  allArgs.substring(j1+1);
    						} else {
								found = false;
								break;
    						}
    						break;
    					}
    					else {
    						startingPos = j1 + 2;
    					}
    				}
    			} else if (allArgs.startsWith("\"")) {
    				int startingPos = 1;
    				while (true) {
    					int j1 = allArgs.indexOf( "\"", startingPos );
    					if (j1 == -1 || !allArgs.substring(j1).startsWith("\"\"")) {
    						if (j1==-1){
    							throw new ArgumentQuoteException("\"");
    						}
    						in.add(allArgs.substring(1, j1).replaceAll("\"\"", "\""));
    						if (allArgs.length()>j1+1){
    							allArgs = " " +  allArgs.substring(j1+1);
    						} else {
								found = false;
								break;
    						}
    						break;
    					}
    					else {
    						startingPos = j1 + 2;
    					}
    				}
    			} else {
                    // An unquoted argument ends at the next whitespace. The last argument is taken
                    // whole.
                    matcher = pattern.matcher(allArgs);
                    if (matcher.find()) {
                        int ix = matcher.start();
                        in.add(allArgs.substring(0, ix));
                        allArgs = allArgs.substring(ix);
                    } else {
                    	found = false;
                    	if (!allArgs.equals("")) {
    						in.add(allArgs);
                    	}
                    	break;
                    }
    			}
    		}
    		else {
            	found = false;
            	break;
    		}
    	}
	    if (in.size()==0){
	    	return null;
	    }
		result = (String[]) in.toArray( new String[ in.size()]);
        return result;
	}
  	
	/**
	 * Prints the text after the first whitespace, trimmed. Example: "prompt   hi  there" prints
	 * "hi  there", and "prompt" alone prints an empty line.
	 */
	private void runPrompt()
	{
		String args = cmd.getSql().trim();
		
		int j=0;
		boolean whiteSpacePresent = false;
		for (; j < args.length(); j++) {
			if ( Character.isWhitespace( args.charAt( j ) ) ){
				whiteSpacePresent = true;
				break;
			}
		}
							
		// Inner spacing is kept: only the ends are trimmed.
		if( whiteSpacePresent ) {
			String substituted = args.substring(j);
			report( substituted.trim() );
		}
		else {
			report( "" );
		}
	}

	/**
	 * PRINT with no names lists every bind variable, and PRINT A B prints the named ones,
	 * uppercased. Each value is printed under its name with an underline of dashes as long as the
	 * value. Example: "abc" gets "---".
	 */
	private void runPrint()
	{
	    // bind names may be written with a leading colon
	    cmd.setSql( cmd.getSql().replaceAll( ":", "" ));
	    
		// Every colon in the command has already been removed, so the split sees bare names.
		String words[] = nextWordAndRest( cmd.getSql() );
	    // No names means every bind variable in the context is printed, under the map's monitor.
	    if ( words[1].trim().equals( "" ) ) {
			Map h = getScriptRunnerContext().getVarMap();
	        Set keys = h.keySet();
	        synchronized(h) {
		        for( String key : (Set<String>) keys ) {
		            Bind bind = (Bind) h.get( key );
		            if( bind != null ) {
		                // In the list-all form a null value is shown by a fixed line of six
		                // dashes. The SET NULL text is used only when names are given.
		                String printValue = bind.getValue();
		                if( printValue == null ) {
		                    report( key );
		                    report( "------\n" );
		                }
		                else {          
		                    report( key );
		                    
		                    StringBuffer tempStr = new StringBuffer();
		                    for( int i = 0; i < printValue.length(); i++ ) {
		                        tempStr.append( "-" );
		                    }
		                    
		                    report( tempStr.toString());
		                    report( printValue + "\n" );
		                }
		            }
		            else {
		                report( ScriptRunnerDbArb.format("UNDECLARED_VARIABLE", key) );
		            }
				}
	        }
		}
	    else {
			Map h = getScriptRunnerContext().getVarMap();
			// Names are split on single whitespace characters and uppercased before the lookup.
			String arr[] = words[1].split( "\\s" );
	
			for (int i = 0; i <  arr.length; i++) {
				String key = arr[ i ].trim().toUpperCase();
				Bind bind = (Bind) h.get( key );
				if( bind != null ) {
				    String printValue = bind.getValue();
				    if( printValue == null ) {
			        	report( key );
			            // For a null value, a non-empty SET NULL text is printed with an underline
			            // matching its length. Otherwise the fixed line of dashes is used.
			            String setNullString = (String) getScriptRunnerContext().getProperty( "script.runner.setnull");
			            if( setNullString != null && ! setNullString.equals( "" )) {	
				            StringBuffer tempStr = new StringBuffer();
				            for( int j = 0; j < setNullString.length(); j++ ) {
				                tempStr.append( "-" );
				            }
				            
				            report( tempStr.toString());
			                report( setNullString + "\n" );
			            }
			            else {
			                report( "------\n" );
			            }
				    }
				    else {          
				        report( key );
				        
				        StringBuffer tempStr = new StringBuffer();
				        for( int k = 0; k < printValue.length(); k++ ) {
				            tempStr.append( "-" );
				        }
				        
				        report( tempStr.toString());
				        
				        report( printValue + "\n" );
				    }
				}
				else {
				    report( ScriptRunnerDbArb.format("UNDECLARED_VARIABLE", key) );
				}
			}
		}
	}
	
    /**
     * Returns the index of the first whitespace character, or -1 when there is none.
     */
    private int indexOfFirstWhitespace( String temp )
    {
        for( int i = 0; i < temp.length(); i++ ) {
           if( Character.isWhitespace( temp.charAt( i ))) {
               return i;
           }
        }
        return -1;
    }

	/**
	 * "variable" alone lists every bind with its type, and "variable x type" declares one. The
	 * name must start with a letter, and the bind is stored under the uppercase name with no
	 * value, replacing any bind of the same name. "variable x" without a type is reported as
	 * undeclared.
	 */
	private void runVariable()
	{
        String words[] = nextWordAndRest( cmd.getSql() );

        if ( words[1].trim().equals( "" ) ) {
			Map h = (Map) getScriptRunnerContext().getVarMap();
	        Set keys = h.keySet();
	        synchronized(h) {
		        for( String key : (Set<String>) keys ) {
                    String datatype = ((Bind) h.get( key )).getType();
	                report( new StringBuilder ("VARIABLE ").append(key).append(" ") .append( " DATATYPE ").append(datatype).append( "\n").toString() );                        
		        }
	        }
        }
        else {
            String name = "";                        
            // A name without a type has no whitespace after it, and so gets the undeclared
            // message.
            if (indexOfFirstWhitespace( words[1] ) == -1 ) {
                report(ScriptRunnerDbArb.format("UNDECLARED_VARIABLE", words[1]));
            }
            else {
                name = words[1].substring(0,indexOfFirstWhitespace( words[1] )).trim();
                String datatype = "";
                // The datatype is reduced to its base name. Example: "varchar2(30 char)" is stored
                // as VARCHAR2, without its length.
                String validDT = validVariableDatatype( words[1].substring(indexOfFirstWhitespace( words[1]) + 1).trim());

                if( validDT != null ) {
                    datatype = validDT; 
                }
                else {     
                    report(ScriptRunnerDbArb.format("ILLEGAL_USAGE", name));
                }
            
                boolean okvar = validDT != null;
                String bindVarName = null;
          
                if ( okvar ) {   
                    // Nothing is stored when the type was invalid. The name is checked only after
                    // the type has passed.
                    char nameChar = name.charAt( 0 );
                    if (Character.isLetter( nameChar )) {
                        bindVarName = name;
                        // The value starts as null, so PRINT shows it as empty until something
                        // assigns it.
                        Bind bind = new Bind( bindVarName.toUpperCase(), datatype.toUpperCase(), bindVarName, null, bindVarName );
                        getScriptRunnerContext().getVarMap().put( bindVarName.toUpperCase(), bind );
                    }
                    else {
                        report( ScriptRunnerDbArb.format("ILLEGAL_VARIABLE", name));
                    }
                }
            }
        }
	}
	
	/**
	 * Wraps the text after EXECUTE in an anonymous block and runs it as PL/SQL. Example: "exec
	 * p(1)" becomes "BEGIN p(1); END;". "exec" alone is reported as malformed.
	 */
	private void runExecute()
	{	
		String s = cmd.getSql().trim();
		boolean whiteSpacePresent = false;
		int j=0;
		for (; j < s.length(); j++) {
			if ( Character.isWhitespace( s.charAt( j ) ) ){
				whiteSpacePresent = true;
				break;
			}
		}

   		if ( whiteSpacePresent ) {
			String substituted = s.substring(j);
			// run() has already removed one trailing semicolon, so this branch sees only text that
			// ended in two, such as "exec x;;", which becomes "BEGIN x; END;".
			if( s.endsWith( ";" )) {
				cmd.setSql( "BEGIN" + substituted + " END;" );
			}
			else {
				cmd.setSql( new StringBuilder ("BEGIN").append(substituted).append(";").append( " END;").toString() );
			}
			// run the wrapped statement as PL/SQL
			PLSQL plsql = new PLSQL( cmd, out );
			// The PLSQL runner gets this command object, whose text was just replaced, together
			// with this context and connection.
			plsql.setScriptRunnerContext( getScriptRunnerContext());
			plsql.setConn( conn );
            plsql.run();
            plsql = null;
		}
		else {
			report( ScriptRunnerDbArb.format( "LINE_COMMAND_ERR",
											  new Integer( cmd.getStartLine() + 1 ),
											  cmd.getSQLOrig(),
											  ScriptRunnerDbArb.format( "MALFORMED_EXECUTE_CONTENT", cmd.getSql() ) ));
		}
	}
	
  /**
   * Matches the whole text, uppercased, against the allowed datatypes and returns the base name
   * without its length, or null. Examples: "number" gives NUMBER, "varchar2 (5)" gives VARCHAR2,
   * and "integer" gives null.
   */
  protected String validVariableDatatype(String str) {
        String smartDT = null;
        Pattern pVar;
        Matcher mVar;
        StringBuilder mapRegExp = new StringBuilder();

        mapRegExp.append("NUMBER");
        mapRegExp.append("|CHAR([\\s]*\\([\\s]*\\d+[\\s]*[CHAR|BYTE]*[\\s]*\\))*");
        mapRegExp.append("|NCHAR([\\s]*\\([\\s]*\\d+[\\s]*\\))*");
        mapRegExp.append("|VARCHAR2([\\s]*\\([\\s]*\\d+[\\s]*[CHAR|BYTE]*[\\s]*\\))*");
        mapRegExp.append("|NVARCHAR2([\\s]*\\([\\s]*\\d+[\\s]*\\))*"); 
        mapRegExp.append("|CLOB");
        mapRegExp.append("|NCLOB");
        mapRegExp.append("|REFCURSOR");    
        mapRegExp.append("|BINARY_FLOAT");   
        mapRegExp.append("|BINARY_DOUBLE");               
        
        pVar = Pattern.compile(mapRegExp.toString());            
        // matches() needs the whole string to fit one alternative, so trailing text makes the type
        // invalid.
        mVar = pVar.matcher(str.toUpperCase());

        if (mVar.matches()){
			String valid = mVar.group();
			// When there is a length, the name before "(" is trimmed, so "VARCHAR2 (5)" gives
			// VARCHAR2.
			if (valid.indexOf("(") > 0)
				smartDT = valid.substring(0, valid.indexOf("(")).trim().toUpperCase();
	        else
	        	smartDT = valid.trim().toUpperCase();
    	}
        else 
        	return null;
        return smartDT;     
    } 
	
	/**
	 * A Swing closure that asks for the name, the password and the database in turn, each filled
	 * in with the value it was given. Cancelling the name or the database dialog makes getResult
	 * return null.
	 */
	private static class R extends SwingClosure {
        private String m_name;
        private String m_pwd;
        private String m_conn;
        private String retryText;
        
        R(String nm, String pd, String co, boolean b)
		{
		    m_name = nm;
		    m_pwd = pd;
		    m_conn = co;
		    // From the second attempt on, a retry prefix is put in front of the title of the name
		    // dialog.
		    retryText = b? ScriptRunnerDbArb.getString("FAILURE_RETRY"):"";
		}
		
        String[] getResult()
		{
        	// Null when any field is null, which the caller treats as a cancel.
        	return (m_name == null || m_pwd== null || m_conn == null ) ? null : new String[]{m_name, m_pwd, m_conn};
		}
		
		public void runImpl()
		{

			 // Returns null on cancel, and runImpl then stops without asking for the rest.
			 m_name = (String) JOptionPane.showInputDialog( null,
			              ScriptRunnerDbArb.getString("ENTER_NAME"),
			              retryText +  ScriptRunnerDbArb.getString("NAME_ENTRY"),
					      JOptionPane.PLAIN_MESSAGE, null, null, m_name );
			 
			 if (m_name==null) {
				 return;
			 }
			JLabel label = new JLabel( ScriptRunnerDbArb.getString("ENTER_PASSWORD") );
			final JPasswordField jpf= new JPasswordField();
			JOptionPane pane = new JOptionPane( new Object[]{label, jpf},
			        JOptionPane.PLAIN_MESSAGE,
			        JOptionPane.OK_CANCEL_OPTION);
			JDialog dlg = pane.createDialog( null, ScriptRunnerDbArb.getString("PASSWORD_ENTRY") );
			dlg.addComponentListener( new ComponentAdapter(){
			    public void componentShown(ComponentEvent e){
			        jpf.requestFocusInWindow();
			    }
			});
			dlg.setVisible( true );
			Object selectedValue = pane.getValue();
			dlg.dispose();

			// only OK takes the typed password
			if( selectedValue instanceof Integer && ((Integer) selectedValue).intValue() == 0 ) {
			   	// Only OK (option 0) takes the typed password. Otherwise the password passed in is
			   	// kept, so a non-null value given in still leads on to the database dialog.
			   	char[] pArr = jpf.getPassword();
			   	m_pwd = new String(pArr);
			}

			// The database is asked for only when a password is known.
			if (m_pwd!=null) {
				 m_conn = (String) JOptionPane.showInputDialog( null,
				              ScriptRunnerDbArb.getString("TNS_ADMIN_ENTRY"),
				              ScriptRunnerDbArb.getString("DATABASE_ENTRY"),
						      JOptionPane.PLAIN_MESSAGE, null, null, m_conn );
			}
		}
	}
	
	/**
	 * Returns the values entered, or null on cancel. If the closure throws, the values given in
	 * are returned unchanged and are then tried as they are.
	 */
	private String[] get3Fields(String name, String pwd, String conn, boolean retry)
	{ 
		String[] result = {name, pwd, conn};
		R r = new R(name, pwd,  conn, retry);
		try {
			r.run();
		} catch (ClosureException e) {
			return( result );
		}
		return( r.getResult() );
	}
	 
	// an empty host string connects to the base connection's URL

	private Connection getConnection( String lName, String lPassword, String hostString, String role ) 
	{
		// Opens a connection with the given user and password. An empty host uses the base
		// connection's JDBC URL, and any other host is looked up in the tnsnames entries and
		// opened with OCI, then with thin. The result is null on failure, and the NLS settings are
		// applied to a new connection.
		Properties lproperties = new Properties();
        lproperties.setProperty( "user", lName );
        lproperties.setProperty( "password", lPassword );
        // Only a role of "as sysdba", in any case, changes the login by setting the SYSDBA
        // internal logon. Any other role text is ignored.
        if(role!=null && role.length()>1) {
        	String[] roleAssoc = nextWordAndRest(role);
        	if(	roleAssoc[0].trim().equalsIgnoreCase("as") 
        		&& roleAssoc[1].trim().equalsIgnoreCase("sysdba")) {
        		lproperties.setProperty("internal_logon","SYSDBA");
            }
        }
 
        Connection connection;
        
		// With an empty host the base connection's URL is used. A SQLException message is stored
		// in the context property for SQLCODE reporting, and any other exception only gives null.
		if ( hostString==null || hostString.equals("") ) {
		    try
		    {
	             connection = DriverManager.getConnection( getScriptRunnerContext().getBaseConnection().getMetaData().getURL(), lproperties );
		    }
		    catch( SQLException e )
		    {
		    	getScriptRunnerContext().putProperty("sqldev.last.err.message.forsqlcode", e.getMessage());
		    	connection = null;
		    }
		    catch( Exception e2 ) 
		    {   
		    	connection = null;
		    }
		} else {
			// search for host in tnsnames.ora
			int index = -1;
			// The entry name is matched exactly first, ignoring case.
			ArrayList TNSEntry = TNSHelper.getTNSEntries();
		    if(TNSEntry != null)
		    {
		        for(int i = 0; i < TNSEntry.size(); i++)
		        {
		            if(((TCPTNSEntry)TNSEntry.get(i)).getName().toUpperCase().equals(hostString.toUpperCase()))
		            {
		                index = i;
		                break;
		            }
		        }        
		    }
		    // The second pass compares names without their domain part. Example: "db1.a" matches
		    // an entry named "DB1.b".
		    if(index == -1)
		    {
		    	// try again without the domain part
		    	String db = hostString;
		    	
				if (db.indexOf( "." )!=-1) {
					db = db.substring(0, db.indexOf( "." ) );
				}
		    	if(TNSEntry != null)
		    	{
			    	for(int i = 0; i < TNSEntry.size(); i++)
			        {
			    		String entry = ((TCPTNSEntry)TNSEntry.get(i)).getName();			    		
						if (entry.indexOf( "." )!=-1) {
							entry = entry.substring(0, entry.indexOf( "." ) );
						}
			            if(entry.toUpperCase().equals(db.toUpperCase()))
			            {
			                index = i;
			                break;
			            }
			        }
		    	}
		        // entry not found: no connection, but not because an exception was thrown.
				if (index==-1) {
			    	// An unknown alias returns null before any driver call, so no error message is
			    	// stored.
			    	return( null );
		        }
			}

			try {
				// OCI is tried first with the entry's connect spec. Any Throwable, not only a
				// SQLException, leads on to the thin attempt.
				connection = DriverManager.getConnection( "jdbc:oracle:oci8:@" + (((TCPTNSEntry)TNSEntry.get(index)).getSpecUrl()), lproperties );
			} 
			catch (Throwable e) {
				Logger.getLogger(getClass().getName()).log(Level.WARNING, ScriptRunnerDbArb.getString("OCI_FAILED_TRYING_THIN"));
		            try {
					   	// use the SID when there is no service name
			            String serviceName=((TCPTNSEntry)TNSEntry.get(index)).getServicename();
						// The thin URL uses the service name, or the SID when there is no service
						// name.
						if( serviceName == null || serviceName.equals("") ) {
							serviceName =  ((TCPTNSEntry)TNSEntry.get(index)).getSid();
						}
			            if (((TCPTNSEntry)TNSEntry.get( index )).getHostname() != null && !((TCPTNSEntry)TNSEntry.get( index )).getHostname().equals( "" )) {
			                if (((TCPTNSEntry)TNSEntry.get( index )).getPortno() != null && !((TCPTNSEntry)TNSEntry.get( index )).getPortno().equals( "" )) {
			                		if ( serviceName != null && !serviceName.equals( "" )){
				                		// The URL takes the form jdbc:oracle:thin:@host:port:name.
				                		// A missing host, port or name gives null without any
				                		// attempt.
				                		connection = DriverManager.getConnection( "jdbc:oracle:thin:@" + ((TCPTNSEntry)TNSEntry.get( index )).getHostname() + ":" + 
				                		( ((TCPTNSEntry)TNSEntry.get( index )).getPortno()) + ":" + serviceName         // host, port, SID
				                		, lproperties );
				                	} else {
				                		connection = null;
				                	}
			                } else {
			                	connection = null;
			                }
			            } else {
			            	connection = null;
			            }
		            }
		            catch ( SQLException e1 )

		            {
		            	getScriptRunnerContext().putProperty("sqldev.last.err.message.forsqlcode", e1.getMessage());
		            	connection = null;
		            }
		            catch (Throwable e1) {
		            	connection = null;
		            }
			}
		}
		// Receives null too: setupNLS checks for it.
		setupNLS( connection );
		
		// Success clears the stored error message, so an older failure is not reported for this
		// connection.
		if (connection!=null) {
	    	getScriptRunnerContext().putProperty("sqldev.last.err.message.forsqlcode", null);			
		}
		return connection;
	}
	
	/**
	 * Acts only on a non-null connection and a non-empty NLS map from the context.
	 */
	private void setupNLS( Connection connection ) 
	{
		Map nlsMap = getScriptRunnerContext().getNLSMap();
		
		if( connection != null && nlsMap != null && ! nlsMap.isEmpty()) {            
			DefaultNLSProvider nlsProvider = new OracleNLSProvider(connection);
  
			// this reads and assigns defaults to the map
			nlsProvider.initConnection();
			nlsProvider.updateDefaults(nlsMap);
		}
	}

	/**
	 * Trims the input and returns null for blank text. Otherwise it splits at the first whitespace
	 * outside double quotes and returns the word and the trimmed rest, always as two elements.
	 * Example: "\"my tab\" x" gives ["\"my tab\"", "x"], and "copy" gives ["copy", ""].
	 */
	private String[] nextWordAndRest(String in)
	{
		String word,rem;
		String s = in.trim();
		if( s.length() == 0 ) {
			return null;
		}
		boolean whiteSpacePresent = false;
		
		boolean waitForQuote = false;
		int i=0;
		rem = "";
		word = "";
		for (; i < s.length(); i++) { // whitespace inside double quotes does not split
			// Every double quote toggles the state, so an unclosed quote makes all the remaining
			// text one word.
			if( s.charAt(i) == '"' ) {
				if( waitForQuote ) {
					waitForQuote = false;
				}
				else {
					waitForQuote = true;
				}
			}
			if ( Character.isWhitespace( s.charAt( i ) ) && waitForQuote == false ) {
				whiteSpacePresent = true;
				break;
			}
		}
		// Without whitespace outside quotes the rest stays "".
		if ( whiteSpacePresent ){
			
			rem = s.substring(i).trim();
			word = s.substring( 0, i );
		}
		else {
			word = s;
		}

		String retVal[] = new String[]{word,rem};
        return retVal;
	}
	
	/**
	 * Splits at the first occurrence of c and drops c itself. Example: "a/b/c" with '/' gives
	 * ["a", "b/c"]. Without c, or with c last, the rest is "".
	 */
	private String[] nextToChar( String s, char c )
	{
		String retVal[] = null;
		String word;
		String rem;
		int ix =s.indexOf( c );
		if (ix == -1) {
			word = s;
			rem = "";
		}
		else {
			// Guards against a substring starting past the end of the string when c is the last
			// character.
			if ( ix == s.length() - 1 ) {
				rem = "";
			}
			else {
				rem = s.substring(ix+1);
			}
		    word = s.substring( 0, ix );
		}
		retVal = new String[]{word,rem};
		
		return retVal;
	}
	
	/**
	 * Joins continuation lines. Example: "a -  " followed by a line break and "b" becomes "a b":
	 * the dash, the blanks after it and one line break are dropped. A dash that is not at the end
	 * of a line stays, so "x-1" is unchanged.
	 */
	public static String removeDashNewline( String str )
	{
	    // a dash followed only by blanks before the line end joins the next line
	    StringBuffer out = new StringBuffer();
	    int lastNotProcessed = 0;
	    
	    while( true ) {
	        // Each pass starts searching after the text already handled, so every dash is looked
	        // at once.
	        int dashID = str.indexOf( "-", lastNotProcessed );
	        if( dashID == -1 ) {
	            out.append( str.substring( lastNotProcessed ));
	            break;
	        }
	        
            int start = dashID + 1;
            
            for( ; start < str.length(); start++ ) {
                // Blanks and tabs after the dash are skipped, and anything else ends the scan.
                if( str.substring(start, start + 1 ).equals( " " ) || str.substring(start, start + 1 ).equals( "\t" )) {
                }
                else {
                    break;
                }
            }
        
            // A CR or LF after the blanks marks a continuation. One more CR or LF right after it
            // is also consumed, so a CRLF pair is removed whole.
            if( start < str.length() && ( str.substring(start, start + 1 ).equals( "\r" ) || str.substring(start, start + 1 ).equals( "\n" ))) {
                out.append( str.substring( lastNotProcessed, dashID ));
                start += 1;
                if( start < str.length()) {
                    if( str.substring(start, start + 1 ).equals( "\r" ) || str.substring(start, start + 1 ).equals( "\n" )) {
                        start += 1;
                    }
                }
            }
            else {
                // simple case
                out.append( str.substring( lastNotProcessed, start ));
            }
            // The text up to start is now copied or dropped, so the next search begins there.
            lastNotProcessed = start;
            
            // Stops when the scan reached the end of the string, since the last piece was already
            // appended.
            if( start == str.length()) {
                break;
            }
	    }
	    return out.toString();  
	}
    
    /**
     * Its message is the unmatched quote character, which runExecuteFile reports as a quote
     * mismatch.
     */
    public class ArgumentQuoteException extends Exception {

        ArgumentQuoteException( String msg ) {
            super( msg );
        }

    }

	public String getDirectory() {
		return directory;
	}


	/**
	 * runExecuteFile reads this value to resolve @@ names.
	 */
	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public static ProviderForSQLPATH getSqlpathProvider() {
		return sqlpathProvider;
	}


	/**
	 * Static, so the provider set here applies to every instance.
	 */
	public static void setSqlpathProvider(ProviderForSQLPATH sqlpathProvider) {
		SQLPLUS.sqlpathProvider = sqlpathProvider;
	}
	
}
