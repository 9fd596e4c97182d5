/*
 * Holds the mutable state of one script run: display and substitution settings, the variable,
 * column and bind maps, base and current connections, the wrapped output stream, a dbms output
 * buffer, savepoints and title settings. Commands read and change this state through accessors and
 * through the string-keyed property map, using the constants below as keys. The constructor calls
 * reInitClear to set defaults, and reInitOnExit later chooses between that full reset and the
 * narrower reInitNoExit based on the REINIT_ON_EXIT property. Output goes through write, which
 * checks the consumer flag and then encodes text with the static output encoding into the stream
 * stored under OUT_STREAM_WRAPPER. clone builds a child context that shares, rather than copies,
 * this context's maps, properties and connections.
 */
package oracle.dbtools.raptor.newscriptrunner;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.dbtools.raptor.newscriptrunner.commands.BottomTitle;
import oracle.dbtools.raptor.newscriptrunner.commands.SetSpool;
import oracle.dbtools.raptor.newscriptrunner.commands.TopTitle;
import oracle.dbtools.raptor.query.Bind;
import oracle.ide.model.Node;
import oracle.javatools.buffer.ExpiredTextBufferException;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;

public class ScriptRunnerContext implements IScriptRunnerContext, Cloneable
{

    public static final String TOTAL_CMD_COUNT="total_cmd_count";
    public static final String CURRENT_CMD_COUNT="current_cmd_count";
    /**
     * Key for the WrapListenBufferOutputStream in the property map; getOutputStream casts whatever
     * is stored there, so only that type may be put under this key.
     */
    public static final String OUT_STREAM_WRAPPER="output_stream_wrapper";
    
	/**
	 * Negative sentinels, so they cannot be confused with positive feedback values such as the 6
	 * that reInitClear sets on every new context.
	 */
	public static final int FEEDBACK_ON = -1;
	public static final int FEEDBACK_OFF = -2;

	public static final String LAST_ERR_TYPE ="sqldev.last.err.type";
	public static final String LAST_ERR_NAME ="sqldev.last.err.name";
	public static final String ERR_ENCOUNTERED ="sqldev.error";
	public static final String ERR_MESSAGE ="sqldev.last.err.message";
	public static final String ERR_MESSAGE_SQLCODE ="sqldev.last.err.message.forsqlcode";
	public static final String BASE_URL = "script.runner.base.url";
	public static final String NODE_URL = "script.runner.node.url";
	public static final String SYSTEM_OUT = "script.runner.using.systemout";
    public static final String DBCONFIG_GLOGIN= "DBConfig.GLOGIN";
    public static final String DBCONFIG_GLOGIN_FILE= "DBConfig.GLOGIN_FILE";
    public static final String DBCONFIG_DEFAULT_PATH= "DBConfig.DEFAULT_PATH";
    public static final String SPOOLOUTBUFFER= "Spool.out.buffer";
    
    public static final String POPUPBINDS = "f9.popup.binds";

    public static final String APPINFO = "script.runner.appinfo";
    public static final String APPINFOARRAYLIST = "script.runner.appinfo.arraylist";
    
    public static final String ARRAYSIZE = "script.runner.arraysize";
    
    public static final String AUTOCOMMITCOUNTER = "script.runner.autocommit.counter";
    public static final String AUTOCOMMITSETTING = "script.runner.autocommit.setting";
    public static final String ERR_FOR_AUTOCOMMIT = "script.runner.autocommit.errorFlag";
    public static final String COPYCOMMIT = "script.runner.copycommit";
    
    public static final String CHECKBOXAUTOCOMMIT = "script.runner.autocommit.checkbox";
    public static final String LASTSETSERVEROUTPUT = "script.runner.lastsetserveroutput";
    public static final String REINIT_ON_EXIT = "script.runner.reinitOnExit";
    
    /**
     * Boxed values stored under AUTOCOMMITSETTING; reInitClear puts AUTOCOMMITOFF there and resets
     * AUTOCOMMITCOUNTER to a Long of 0.
     */
    public static final Long AUTOCOMMITON = new Long(-1);
    public static final Long AUTOCOMMITOFF = new Long(-2);
    
    public static final int VERIFY_OFF = -3;
    public static final int VERIFY_ON = -4;
    
    public static final int AUTOPRINT_OFF = -5;
    public static final int AUTOPRINT_ON = -6;
    
    public static final String DBPROPS="sqldev.script.runner.connection.properties";
    
    public static final String AUTOTRACE_CTXTRACESTATE = "AUTOTRACE_STATE";
    public static final String AUTOTRACE_CTXTRACETYPE = "AUTOTRACE_TYPE";//"ALL" "EXPLAIN" or "STATISTICS" 
    public static final String AUTOTRACE_AUTO_EXPLAIN = "EXPLAIN";
    public static final String AUTOTRACE_AUTO_STAT = "STATISTICS";
    public static final String AUTOTRACE_AUTO_ALL = "ALL";
    public static final String AUTOTRACE_AUTO_NONE = "NONE";
    
    public static final String SHOWSERVEROUTPUT = "script.runner.context.serveroutput";
    public static final String SHOWTIMING = "script.runner.context.timing";
    public static final String SHOWAUTOPRINT = "script.runner.context.autoprint";
    
    public static final String SETNULL = "script.runner.setnull"; 
    public static final String SETPAGESIZE = "script.runner.setpagesize"; 
    public static final String SETLINESIZE = "script.runner.setlinesize"; 
    public static final String SETLONG = "script.runner.setlong";
    public static final String SETCOLSEP = "script.runner.setcolsep";
    public static final String SETHEADING = "script.runner.setheading";
    public static final String SETHEADSEP = "script.runner.setheadsep";
    public static final String SETHEADSEPCHAR = "script.runner.setheadsepchar";
    public static final String SETWRAP = "script.runner.setwrap";

    public static final String TTITLE_ON = "ON";
    public static final String TTITLE_OFF = "OFF";
    public static final String BTITLE_ON = "ON";
    public static final String BTITLE_OFF = "OFF";
    
    public static final String RESTRICTION_LEVEL_INTEGER = "script.runner.restrictionlevel"; 
    
	/**
	 * Returns the live list, not a copy, so a caller's additions and removals change this
	 * context's record directly.
	 */
	public ArrayList<ISQLCommand> getExecutedCommandList() {
		return m_executedCommandList;
	}

	/**
	 * Created once per instance and replaced by neither reset method nor clone, so a clone starts
	 * with its own empty list.
	 */
	ArrayList<ISQLCommand> m_executedCommandList = new ArrayList<ISQLCommand>();

	/**
	 * With a start index other than -1, this selects the stored range in the editor and returns
	 * the selected text, so the editor's selection moves as a side effect and line endings are
	 * left as they are. With -1 it returns the whole editor text with CRLF turned into LF, or null
	 * when the text buffer length is 5000000 or more. An expired text buffer also yields null, so
	 * callers must handle null on both paths.
	 */
	public String getScriptText() {
			try {
				if (m_scriptStartIndex != -1) {
					_editor.setSelectionStart(m_scriptStartIndex);
					_editor.setSelectionEnd(m_scriptEndIndex);
					return _editor.getSelectedText();
				}
				else 
				{
					if ((((BasicDocument)_editor.getDocument()).getTextBuffer().getLength()) >= 5000000) {
						return null;
					}
				    return _editor.getText().replaceAll("\r\n", "\n");
				}
			} catch (ExpiredTextBufferException e) {
				return null;
			}	    
	}
	
	/**
	 * Passing -1 as start makes getScriptText read the whole editor text instead of a range; end
	 * is then ignored.
	 */
	public void setScriptText(int start, int end) {
		m_scriptStartIndex = start;
		m_scriptEndIndex = end;
	}
	
	/**
	 * Both default to 0, so until setScriptText is called, getScriptText takes the range branch
	 * with an empty range rather than the whole-text branch.
	 */
	private int m_scriptStartIndex = 0;
	private int m_scriptEndIndex = 0;
	private boolean m_isRunScript = true;
	public boolean isRunScript() {
		return m_isRunScript;
	}

	public void setIsRunScript(boolean i) {
		this.m_isRunScript = i;
	}
    /**
     * Named after the runtime class, so a subclass logs under its own name.
     */
    private Logger logger = Logger.getLogger(this.getClass().getName());
    
      /**
       * Field initializers, including _props and the logger, run before this body, so reInitClear
       * can already store properties.
       */
      public ScriptRunnerContext()
    {
        super();
        reInitClear();
    }

    /**
     * Only an explicit Boolean.FALSE under REINIT_ON_EXIT keeps variables and settings; a missing
     * value or TRUE leads to the full reset. If set, the property must be a Boolean or the cast
     * fails.
     */
    public void reInitOnExit() {
    	Boolean reinit = (Boolean) getProperty(REINIT_ON_EXIT);
    	if (reinit != null && reinit.equals(Boolean.FALSE)) {
    		reInitNoExit();
    	} else { //null or true
    		reInitClear();
    	}
    }

    /**
     * Replaces the variable, bind and column maps with new synchronized maps instead of clearing
     * them, so a clone still holding the old maps keeps its values. It also resets the error
     * codes, the escape, substitution and scan flags, feedback and the display settings in the
     * property map, and stops spooling. It leaves escapeChar, terminateChar, verify, echo,
     * autoprint, the connections and the output stream as they are.
     */
    public void reInitClear()
    {
        closeConnection = false;
        topLevel=false;
        map = Collections.synchronizedMap(new HashMap<String, String>());
        varMap= Collections.synchronizedMap(new HashMap<String, Bind>());
        columnMap= Collections.synchronizedMap(new HashMap<String, String>());
        // Saves the exit flag of the run that just ended before clearing it, so getReturnExited
        // can still report that flag after the reset.
        returnExited = exited;
        exited=false;
        osError=0;
        sqlError=0;
        escape=false;
        substitutionChar='&';
        substitutionOn=true;
        scanOn=true;
        _errWriter=null;
        stopSpool();
        setFeedback(6); 
        
        this.putProperty(POPUPBINDS, new HashMap<String, String>()); // reset this on clean
        
        this.putProperty(APPINFO, new Boolean(false)); // turn off setting of appinfo and client info

        this.putProperty(APPINFOARRAYLIST, new ArrayList<Object>());

        this.putProperty(AUTOCOMMITSETTING, AUTOCOMMITOFF); // turn autocommit off

        this.putProperty(AUTOCOMMITCOUNTER, new Long(0)); // reset autocommit counter to zero

        this.putProperty(COPYCOMMIT, "0"); // copy commit settings
        
        this.putProperty(SETPAGESIZE, new Integer(-1));
        this.putProperty(SETLINESIZE, new Integer(-1));
        this.putProperty(SETLONG, new Integer(80));
        this.putProperty(SETHEADING, "ON");
        this.putProperty(SETHEADSEP, "ON");
        this.putProperty(SETHEADSEPCHAR, "|");
        this.putProperty(SETWRAP,"ON");
        this.putProperty(SETCOLSEP," ");
    }
    
    /**
     * Partial reset used when REINIT_ON_EXIT is FALSE. It clears only the exit, top-level and
     * close-connection flags, the error writer and the app-info list, and it stops spooling.
     * Variables, maps, error codes and display settings carry over from the previous run.
     */
    public void reInitNoExit()
    {
        closeConnection = false;
        topLevel=false;
        exited=false;
        _errWriter=null;
        this.putProperty(APPINFOARRAYLIST, new ArrayList<Object>());
        stopSpool();
    }
    
	/**
	 * Builds a fresh SetSpool on each call and passes it this context; reInitClear calls this
	 * during construction and on every full reset.
	 */
	public void stopSpool() {
    	(new SetSpool()).stopSpool(this);		
	}
    
    private PrintWriter _errWriter;
    public PrintWriter getErrWriter()
    {
        return _errWriter;
    }
    public void setErrWriter(PrintWriter writer)
    {
        _errWriter=writer;
    }
    /**
     * Static, so setOutputEncoding changes the encoding for every context in the JVM, not just
     * this one.
     */
    private static String s_outputEncoding = "UTF-8";
    public static String getOutputEncoding(){
    	return s_outputEncoding;
    }

    private Map<String, String> m_nlsMap ;
    public void setNLSMap(Map<String, String> m_nlsMap) {
    	this.m_nlsMap = m_nlsMap;
    }
    public Map<String, String> getNLSMap() {

    	return m_nlsMap;
    }
    public static void setOutputEncoding(String encoding){
    	s_outputEncoding = encoding;
    }
    
    /**
     * Encodes with the shared output encoding and falls back to the platform default charset
     * instead of failing when that name is not supported.
     */
    public static byte[] stringToByteArrayForScriptRunner(String string) {
        try {
            return string.getBytes( getOutputEncoding() );
        } 
        catch( UnsupportedEncodingException e ) {
            return string.getBytes();
        }
    }
    
    private Connection baseConnection = null;
    public Connection getBaseConnection()
    {
        return baseConnection;
    }

    public void setBaseConnection( Connection baseConnection )
    {
        this.baseConnection = baseConnection;
    }

    private boolean exited = false;
    public boolean getExited()
    {
        return exited;
    }

    public void setExited( boolean exited )
    {
        this.exited = exited;
    }
    
    private boolean returnExited = false;
    public boolean getReturnExited()
    {
        return returnExited;
    }

    public void setReturnExited( boolean returnExited )
    {
        this.returnExited = returnExited;
    }

    private boolean escape = false;
    public boolean getEscape()
    {
        return escape;
    }

    public void setEscape( boolean escape )
    {
        this.escape = escape;
    }
    
    private boolean closeConnection = false;
    public boolean getCloseConnection()
    {
        return closeConnection;
    }

    public void setCloseConnection( boolean closeConnection )
    {
        this.closeConnection = closeConnection;
    }

    private boolean topLevel = false;
    public boolean getTopLevel()
    {
        return topLevel;
    }

    public void setTopLevel(boolean topLevel)
    {
        this.topLevel = topLevel;
    }
    
    private int osError = 0;
    public int getOsError()
    {
        return osError;
    }

    public void setOsError( int error )
    {
        this.osError = error;
    }

    private int sqlError = 0;
    public int getSqlError()
    {
        return sqlError;
    }

    public void setSqlError( int error )
    {
        this.sqlError = error;
    }
    
    /**
     * Name-to-value map that updateColumn fills with upper-cased alias keys; reInitClear swaps in
     * a new synchronized map and clone shares the same instance.
     */
    private Map<String, String> map = null;
    
    public Map<String, String> getMap()
    {
        return map;
    }

    public void setMap( Map<String, String> map )
    {
        this.map = map;
    }
    
    /**
     * Maps upper-cased column names to alias names; updateColumn reads it to decide which cells
     * are copied into the value map.
     */
    private Map<String, String> columnMap = null;
    
    public Map<String, String> getColumnMap()
    {
        return columnMap;
    }

    public void setColumnMap( Map<String, String> columnMap )
    {
        this.columnMap = columnMap;
    }

    private char substitutionChar = '&';
    public char getSubstitutionChar()
    {
        return substitutionChar;
    }

    public void setSubstitutionChar( char substitutionChar )
    {
        this.substitutionChar = substitutionChar;
    }

    private boolean substitutionOn = true;
    public boolean getSubstitutionOn()
    {
        return substitutionOn;
    }

    public void setSubstitutionOn( boolean substitutionOn )
    {
        this.substitutionOn = substitutionOn;
    }
    private boolean scanOn = true;
    public boolean getScanOn()
    {
        return scanOn;
    }

    public void setScanOn( boolean scanOn )
    {
        this.scanOn = scanOn;
    }

    /**
     * Neither escapeChar nor terminateChar is touched by reInitClear, so values set during a run
     * survive a full reset.
     */
    private char escapeChar = '\\';
    public char getEscapeChar()
    {
        return escapeChar;
    }

    public void setEscapeChar( char escapeChar )
    {
        this.escapeChar = escapeChar;
    }

    private char terminateChar = '.';
    public char getTerminateChar()
    {
        return terminateChar;
    }

    public void setTerminateChar( char terminateChar )
    {
        this.terminateChar = terminateChar;
    }
  
    private URL _lastUrl=null;
    
    /**
     * Resolves the URL's file part to a canonical path and returns it unchanged if it is a
     * directory. For an existing file it trims the last separator-delimited segment, so
     * file:/tmp/run/a.sql gives /tmp/run. A missing path, or one without a separator, throws
     * IOException with the localized message plus the path, and a null URL returns null.
     */
    private String getDirFromFileURL(URL url) throws IOException
    {
        if (url==null) return null;
        File f=new File(url.getFile());
        String path=f.getCanonicalPath();
        // Any exception in this block, including the IOException thrown above, is rethrown as a
        // new IOException carrying only the message; errors from getCanonicalPath occur before the
        // try and propagate unchanged.
        try
        {
            if (!f.isDirectory())
            {
                if (f.exists() && path.indexOf(File.separator)!=-1)
                {
                    path=path.substring(0,path.lastIndexOf(File.separator));
                }
                else
                {
                    throw new IOException(Messages.getString("ScriptRunnerContext.14")+path);
                }
            }
            return path;
        }
        catch (Exception e)
        {
            throw new IOException(e.getMessage());
        }
    }
    
    /**
     * Unlike getLastNodeDirName, this throws when no URL has been set and lets getDirFromFileURL's
     * IOException through.
     */
    public String getLastDirName() throws IOException
    {
        if (_lastUrl==null) throw new IOException("_lastUrl==null");
        return getDirFromFileURL(_lastUrl);
    }
    
    /**
     * Returns null rather than throwing when NODE_URL is unset, is not a file URL, or resolves to
     * no usable directory. The property must hold a URL or the cast fails.
     */
    public String getLastNodeDirName() throws IOException
    {
        try
        {
            URL nodeURL=(URL)getProperty(NODE_URL);
            if (nodeURL==null || !nodeURL.getProtocol().equals("file")) return null;
            return getDirFromFileURL(nodeURL);
        }
        catch (IOException e)
        {
            return null;
        }
    }
    
    public URL getLastUrl()
    {
        return _lastUrl;
    }
    
    public void setLastUrl(URL url)
    {
        _lastUrl=url;
    }
    
    /**
     * A single HashMap holds the settings keyed by the constants above. setProperties replaces the
     * reference, and clone uses it so that parent and child share one map, including the output
     * stream wrapper.
     */
    private Map<String, Object> _props=new HashMap<String, Object>();
    
    public void putProperty(String name, Object value)
    {
        _props.put(name, value);
    }
    
    public Object getProperty(String name)
    {
        return _props.get(name);
    }
    
    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Object> getProperties()
    {
        return _props;
    }
    
    public void setProperties(Map<String, Object>props)
    {
        _props=props;
    }
    
    public WrapListenBufferOutputStream getOutputStream() {
        return (WrapListenBufferOutputStream)_props.get(OUT_STREAM_WRAPPER);
    }
    
    /**
     * On the first call this stores the stream, wrapping it in a WrapListenBufferOutputStream
     * unless it already is one. Later calls keep the existing wrapper object and swap only its
     * main stream, so anything that already references the wrapper keeps working with the new
     * target.
     */
    public void setOutputStreamWrapper(BufferedOutputStream outputStreamWrapper)
    {
        if (getOutputStream()==null)
        {
            if (outputStreamWrapper instanceof WrapListenBufferOutputStream)
            {
                _props.put(OUT_STREAM_WRAPPER,outputStreamWrapper);
            }
            else
            {
                _props.put(OUT_STREAM_WRAPPER,new WrapListenBufferOutputStream(outputStreamWrapper, this));
            }
        }
        else try //Transfere state from previous
         {
            // Unwraps nested wrappers down to the innermost plain stream so the existing wrapper
            // never wraps another wrapper; for example, passing a wrapper around a wrapper around
            // S installs S.
            BufferedOutputStream bos=outputStreamWrapper;
            while (bos instanceof WrapListenBufferOutputStream)
                bos=((WrapListenBufferOutputStream)bos).getMainStream();
            getOutputStream().replaceMainStream(bos);
        }
        catch (IOException e)
        {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
        }
    }

    private boolean supressOutput=false;
    
    public boolean isOutputSupressed()
    {
        return supressOutput;
    }
    
    public void setSupressOutput(boolean suppress)
    {
        supressOutput=suppress;
    }
    
    /**
     * Starts at FEEDBACK_ON, but the constructor's reInitClear sets it to 6 before the object is
     * usable.
     */
    private int feedback=FEEDBACK_ON;
    
    public void setFeedback(int n)
    {
        feedback=n;
    }
    
    public int getFeedback()
    {
        return feedback;
    }

  
    private Object _outputComp;
    
    public void setOutputComponenet(Object outputComp)
    {
        _outputComp=outputComp;
    }
    
    public Object getOutputComponent()
    {
        return _outputComp;
    }

    private BasicEditorPane _editor;
    
    public void setEditorComponenet(BasicEditorPane editor)
    {
        _editor=editor;
    }
    
    public BasicEditorPane getEditorComponenet()
    {
        return _editor;
    }
  
    
    
    /**
     * Drops the text and logs it at INFO when no consumer is running, and that check can block the
     * caller for 250 ms. Otherwise the text is encoded with the shared output encoding and written
     * to the wrapper from the property map; an IOException is logged, not thrown.
     */
    public void write(String s)
    {
    	if (isConsumerRunning()) {      		        			
	        try 
	        {
	            getOutputStream().write( stringToByteArrayForScriptRunner( s ) );
	        }
	        catch (IOException e)
	        {
	            logger.log(Level.SEVERE, Messages.getString("ScriptRunnerContext.15"), e);
	        }	
	    } else {
	    	Logger.getLogger(this.getClass().getName()).log(Level.INFO, "The following was not written to the Script Runner Result Window as the outputStream was closed:" + s);
	    }
    }
    
    public void setVerify(boolean bool)
    {
        _verify=bool;
    }
    
    public boolean isVerifyOn()
    {
        return _verify;
    }
    
    private boolean _verify=true;

    
    public void setEcho(boolean bool)
    {
        _echo=bool;
    }
    
    public boolean isEchoOn()
    {
        return _echo;
    }
    
    private boolean _echo=false;
    
  
    /**
     * Bind values keyed by name; reInitClear replaces it with a new synchronized map, and clones
     * share the same instance.
     */
    private Map<String,	Bind> varMap = null;
	public Map<String, Bind> getVarMap() {
		return varMap;
	}
	public void setVarMap(Map<String, Bind> varMap) {
		this.varMap = varMap;
	}
  
    /**
     * Defaults to AUTOPRINT_OFF and is reset by neither reInitClear nor reInitNoExit.
     */
    private int _autoprint=AUTOPRINT_OFF;
    
    public int get_autoprint()
    {
        return _autoprint;
    }
    
    public void set_autoprint(int autoprint)
    {
        _autoprint=autoprint;
    }

    private IRaptorTaskProgressUpdater m_taskProgressUpdater = null;
	
	/**
	 * @return the m_taskProgressUpdater
	 */
	@Override
	public IRaptorTaskProgressUpdater getTaskProgressUpdater() {
		return m_taskProgressUpdater;
	}

	/**
	 * @param taskProgressUpdater the taskProgressUpdater to set
	 */
	public void setTaskProgressUpdater(
			IRaptorTaskProgressUpdater taskProgressUpdater) {
		m_taskProgressUpdater = taskProgressUpdater;
	}
	
	/**
	 * Compared by reference with baseConnection in closeCurrentConnection to decide whether this
	 * connection may be closed.
	 */
	private Connection m_currentConnection=null;
	public void setCurrentConnection(Connection currentConnection) {
        this.m_currentConnection = currentConnection;
	}

	public Connection getCurrentConnection() {
		return m_currentConnection;
	}
	private String m_encodingOverride = null;
	public String getEncodingOverride(){
		return m_encodingOverride;
	}
	public void setEncodingOverride( String encodingOverride){
		m_encodingOverride = encodingOverride;
	}

	/**
	 * For each column after index 0, looks up the upper-cased column name in the column map and,
	 * when an alias exists, stores the cell under the upper-cased alias in the value map, with
	 * null cells stored as empty strings. For example, a column map entry ENAME to emp, with
	 * columnNames {x, "ename"} and row {y, "KING"}, stores EMP = KING. It returns at once when no
	 * aliases are defined or the row is null; otherwise row must be at least as long as
	 * columnNames.
	 */
	public void updateColumn( String[] columnNames, String[] row ) throws SQLException {
		Map<String, String> columnMap = getColumnMap();
		if (columnMap.size() == 0 || row == null) return ;
        
	    for( int x = 1; x < columnNames.length; x++ ) {
	            String colName = columnNames[x];
	            String oraData = row[x];
	            if( oraData == null ) {
	                oraData = "";
	            }
	            String colAlias = columnMap.get( colName.toUpperCase()); // potential alias for colName

	            if (colAlias != null) {
	            	getMap().put( colAlias.toUpperCase(), oraData );
	            }
	    }		
	}
	
	/**
	 * enableDbmsOutput and setdbmsEnable(true) set the same flag, and clearDbmsFlags has the same
	 * effect as setdbmsEnable(false).
	 */
	private boolean dbmsOutputEnable = false;
	public void enableDbmsOutput() {
		dbmsOutputEnable = true;
	}
	
	public void setdbmsEnable(boolean enable) {
		dbmsOutputEnable = enable;
	}

	public boolean isDbmsEnabled() {
		return dbmsOutputEnable;
	}

	public void clearDbmsFlags() {
		dbmsOutputEnable = false;
	}
	
	/**
	 * Null means nothing is buffered.
	 */
	private StringBuffer m_dbmsOutput = null;
	public void pushDbmsOutput(String out) {
		if (m_dbmsOutput == null) {
			m_dbmsOutput = new StringBuffer();
		}
		m_dbmsOutput.append(out);
	}
	/**
	 * Returns everything pushed since the last pop and then resets the buffer. For example,
	 * pushing "a" and then "b" and popping gives "ab", and a second pop gives null, not an empty
	 * string.
	 */
	public String popDbmsOutput() {
		if (m_dbmsOutput == null) {
			return null;
		}
		String out = m_dbmsOutput.toString();
		m_dbmsOutput = null;
		return out;
	}

	/**
	 * Flushes right after writing so the warning appears at once. The flush runs even when write
	 * dropped the text because no consumer was running.
	 */
	public void writeDisconnectWarning() {
		
		write(Messages.getString("WRITEDISCONNECTWARNING")  + "\n");
		
		try {
			getOutputStream().flush();
		} catch (IOException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
		}
		
	}

	/**
	 * Closes the current connection only when it is a different object from the base connection
	 * and still open, committing first so its pending work is kept; the base connection is never
	 * closed here. SQL errors are logged as warnings.
	 */
	public void closeCurrentConnection() {
		try {
			if (getCurrentConnection() != getBaseConnection() && !getCurrentConnection().isClosed()) {
				getCurrentConnection().commit();
				getCurrentConnection().close();
			}
		} catch (SQLException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
	}
	
	/**
	 * Stays false in a new or cloned context until consumerRuning(true) is called, so any output
	 * written before then is dropped.
	 */
	private boolean m_isConsumerRunning=false;
    public void consumerRuning(boolean b) {
	    this.m_isConsumerRunning=b;
    }

    /**
     * When the flag is false, this waits 250 ms once and reads the flag again, giving another
     * thread time to start the consumer; every call made while the flag stays false costs that
     * wait. An interrupt ends the wait early and the flag is read anyway.
     */
    public boolean isConsumerRunning() {
    	if (!m_isConsumerRunning) {
    		try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
			}
    	}
	    return m_isConsumerRunning;
    }
    /**
     * Created lazily by addSavepoint, so getSavePoints returns null until the first savepoint is
     * added.
     */
    private HashMap<String, Savepoint> savepoints=null;
	public Node node=null;
	private HashMap<String, ArrayList<String>> m_formatCmdList=new HashMap<String, ArrayList<String>>();
	/**
	 * Top and bottom title objects, their command text and on flags; clone passes all of them to
	 * the child by reference.
	 */
	private TopTitle m_tTitle = null;
	private BottomTitle m_bTitle = null;
	private String m_tTitleCmd = "";
	private String m_bTitleCmd = "";
	private boolean m_tTitleFlag = false;
	private boolean m_bTitleFlag = false;
	 
	/**
	 * Keys savepoints by name, so a later savepoint with the same name replaces the earlier one.
	 * Under JDBC an unnamed savepoint makes getSavepointName throw SQLException; that is logged
	 * and the savepoint is not stored.
	 */
	public void addSavepoint(java.sql.Savepoint savepoint) {
        if (savepoints == null) {
            savepoints = new HashMap<String, Savepoint>();
		}
		try {
			savepoints.put(savepoint.getSavepointName(), savepoint);			
		} catch (SQLException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
	}

	public HashMap<String, Savepoint> getSavePoints() {
		return savepoints;
	}
	public void setSavepoints(HashMap<String, Savepoint> s){
		this.savepoints = s;
	}

	/**
	 * Returns null both when no savepoint has been added yet and when the name is unknown.
	 */
	public Savepoint getSavepoint(String savepoint) {
		if (savepoints!=null){
			return savepoints.get(savepoint);
		}
		return null;
	}

	public HashMap<String, ArrayList<String>> getStoredFormatCmds() {
		return m_formatCmdList;
	}

	public void setStoredFormatCmds(HashMap<String, ArrayList<String>> formatCmdList) {
		m_formatCmdList=formatCmdList;
	}

	public String getTTitleCmd() {
		return m_tTitleCmd;
	}

	public void setTTitleCmd(String tTitleCmd) {
		m_tTitleCmd=tTitleCmd;
	}

	public String getBTitleCmd() {
		return m_bTitleCmd;
	}

	public void setBTitleCmd(String bTitleCmd) {
		m_bTitleCmd=bTitleCmd;
	}

	public boolean getBTitleFlag() {
		return m_bTitleFlag;
	}

	public void setBTitleFlag(boolean bTitleFlag) {
		m_bTitleFlag=bTitleFlag;
	}

	public void setTTitle(TopTitle topTitle) {
		m_tTitle=topTitle;
	}
	
	public TopTitle getTTitle() {
		return m_tTitle;
	}

	public void setBTitle(BottomTitle bottomTitle) {
		m_bTitle=bottomTitle;
	}
	
	public BottomTitle getBTitle() {
		return m_bTitle;
	}

	public void setTTitleFlag(boolean topTitleFlag) {
		m_tTitleFlag = topTitleFlag;
	}
	
	public boolean getTTitleFlag() {
		return m_tTitleFlag;
	}

	/**
	 * Starts from a fresh context, whose constructor runs reInitClear, then copies the settings
	 * and hands over this context's maps, properties, savepoints, format commands, titles and
	 * connections by reference, so changes made through either context show in the other. Because
	 * setProperties replaces the property map that reInitClear filled, the child uses the parent's
	 * settings and output wrapper. Fields that are not copied, such as the editor, output
	 * component, error writer, exit and top-level flags and script range, keep their constructor
	 * values.
	 */
	@Override
	public ScriptRunnerContext clone() {
		ScriptRunnerContext clone= new ScriptRunnerContext();
		clone.set_autoprint(get_autoprint());
		clone.setTTitleFlag(getTTitleFlag());
		clone.setBTitleFlag(getBTitleFlag());
		clone.setBTitle(getBTitle());
		clone.setTTitle(getTTitle());
		clone.setBTitleCmd(getBTitleCmd());
		clone.setTTitleCmd(getTTitleCmd());
		clone.setStoredFormatCmds(getStoredFormatCmds());
		clone.setSavepoints(getSavePoints());
		// The child starts with its consumer flag off, so its writes wait and are dropped until
		// consumerRuning(true) is called on it.
		clone.consumerRuning(false);
		clone.setdbmsEnable(isDbmsEnabled());
		clone.setEncodingOverride(getEncodingOverride());
		clone.setCurrentConnection(getCurrentConnection());
		clone.set_autoprint(get_autoprint());
		clone.setVarMap(getVarMap());
		clone.setVerify(isVerifyOn());
		clone.setEcho(isEchoOn());
		clone.setFeedback(getFeedback());
		clone.setSupressOutput(isOutputSupressed());
		clone.setProperties(getProperties());
		clone.setLastUrl(getLastUrl());
		clone.setTerminateChar(getTerminateChar());
		clone.setEscapeChar(getEscapeChar());
		clone.setScanOn(getScanOn());
		clone.setSubstitutionChar(getSubstitutionChar());
		clone.setSubstitutionOn(getSubstitutionOn());
		clone.setMap(getMap());
		clone.setColumnMap(getColumnMap());
		clone.setSqlError(getSqlError());
		clone.setOsError(getOsError());
		clone.setCloseConnection(getCloseConnection());
		clone.setEscape(getEscape());
		clone.setReturnExited(getReturnExited());
		clone.setBaseConnection(getBaseConnection());
		clone.setNLSMap(getNLSMap());
		
		
		return clone;
	}
	
}
