/*
 * Base class for exporters that turn a query result into text or file output. A
 * ResultsFormatterWrapper supplies the column names, sizes, JDBC types and values, and
 * setDataProvider links the two objects in both directions. The print methods hand control to the
 * wrapper's print, and subclasses supply per-row hooks such as start, printColumn and endRow. Each
 * piece of output goes through write, which sends it either to a zip handler or to a Writer;
 * setZipper and setOutWriter each clear the other target. Progress text goes to a task updater if
 * one is set, and otherwise to a feedback callback.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.dbtools.raptor.controls.IProgressFeedback;
import oracle.dbtools.raptor.utils.Log;
import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.dbtools.util.ZipOutputHandler;
import oracle.ide.Ide;
import oracle.ide.config.EnvironOptions;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;

public abstract class ResultsFormatter implements IResultFormatter {
private final static Logger LOGGER = Logger.getLogger(ResultsFormatter.class.getName());
    //perf flushing
protected final int FLUSH_EVERY_N_WRITE=20;
    /**
     * Return codes from validateOptions and print. print only ever returns CONTINUE or CANCEL.
     */
    public static final int CONTINUE = 0;

    public static final int CANCEL_WITH_MSG = 1;

    public static final int CANCEL = 2;
    
    /**
     * Count of write and checkAndFlush calls since the last flush; it is reset to 0 each time the
     * writer is flushed.
     */
    protected int _writeTracker=0;
  
  
  /**
   * Data source for every column lookup and for the row loop. Most helpers below dereference it,
   * so setDataProvider must be called before printing.
   */
  private ResultsFormatterWrapper m_wrapper;
	protected int _format;
	protected Writer _out;
	/**
	 * When this is set, write sends text here and ignores _out.
	 */
	protected ZipOutputHandler _zipper;
	protected IProgressFeedback _feedback;
	protected String _type;
	protected String _filter;
	protected String _ext;
	protected Boolean _prompt = false;
	protected Object _dbObject;
	protected String _EOLChars;
	protected String _EOLCharsString;
	protected String _delimiter;
	protected boolean _isEnclosed = true;
	protected String _enclosureLeft = "\"";
	protected String _enclosureRight = "\"";
	/**
	 * Regex-escaped form of the right enclosure, used by enclosureRightDouble. Only setEnclosures
	 * recomputes it; setEnclosureRight leaves it as it was.
	 */
	protected String _replacableEnclosureRight = _enclosureRight;
	protected boolean _isEnclosureRightDoubled = true;
	protected String _nullValue = "";
	protected String _validationMessage;
	
	private OutputStream _outStream;
	/**
	 * Charset name that setOutputStream uses to build _out.
	 */
	private String _enc;
	private String _fileName;
	private IRaptorTaskProgressUpdater _updater;

	public Object getDbObject() {
		return _dbObject;
	}
	public void setDbObject(Object o) {
		_dbObject = o;
	}

	public ResultsFormatter(String type, String filter, String ext) {
		_type = type;
		_ext = ext;
		_filter = filter;
	}
	@Override
	public boolean isColumnListFilterable()	{ return true; }
	@Override
	public boolean isTextEditorReadable() { return true; }
	@Override
	public boolean isStandardEncodings() { return true; }
	@Override
	public String[] getEncodings() { return null; }
  public String getFileName() { return _fileName; }
  public void setFileName(String name) { _fileName = name; }
	@Override
	public String getEncode() { return _enc; }
	@Override
	public void setEncode(String enc) { _enc = enc; }


    @Override
    public Boolean getPromptForTable() {
        return _prompt;
    }

    @Override
    public void setPromptForTable(Boolean prompt) {
        _prompt = prompt;
    }

    @Override
    public String getType() {
        return _type;
    }

    @Override
    public String getExt() {
        return _ext;
    }

    @Override
    public String getFilter() {
        return _filter;
    }
    
    @Override
    public void setDataProvider(ResultsFormatterWrapper wrapper) {
    	this.m_wrapper = wrapper;
    	wrapper.setParent(this);
    }
    
    protected ResultsFormatterWrapper getWrapper() {
        return m_wrapper;
    }

    protected String getColumnName(int index) {
        return m_wrapper.getColumnName(index);
    }

    protected int getColumnSize(int index) {
        return m_wrapper.getColumnSize(index);
    }

    protected int getColumnCount() {
        return m_wrapper.getColumnCount();
    }

    public void print(Writer out) {
        print(out, null);
    }
    
	/**
	 * Stores the writer and updater before print runs, so print picks the wrapper's updater-aware
	 * print path.
	 */
	public void print(Writer out, IRaptorTaskProgressUpdater updater) {
        _out = out;
        _updater = updater;
        print();
    }

    public boolean isStreamHandler() { return false; }
    public void flushStream() {}
    public void closeStream() {}

    public int validateOptions() { return CONTINUE; }
    public String getValidationMessage() { return _validationMessage; }
    public void setValidationMessage(String msg) { _validationMessage = msg; }

    public boolean allowsLobs() { return false; }
    public boolean isHeaderOptionSupported() { return false; }
    public void isHeader(boolean flag) {}
    public boolean isHeader() { return false; }
    public String getHeaderConfigKey() { return ""; }
    public boolean isLineTerminatorSupported() { return false; }
    public void setLineTerminator(String lineTerm) { _EOLChars = lineTerm; }
    public void setLineTerminatorString(String lineTerm) { _EOLCharsString = lineTerm; }
    public String getLineTerminatorString() { return _EOLCharsString; }
    public String getLineTerminatorConfigKey() { return ""; }
    public boolean isDelimiterSupported() { return false; }
    public boolean isDelimiterConfigurable() { return false; }
    public String getDefaultDelimiter() { return ""; }
    public String getDelimiter() { return _delimiter; }
    public void setDelimiter(String delim) { _delimiter = delim; }
    public String getDelimiterConfigKey() { return ""; }
    public boolean isEnclosuresSupported() { return false; }
    /**
     * Works out the escaped right enclosure once here, so enclosureRightDouble can use it as a
     * pattern without escaping it again.
     */
    public void setEnclosures(boolean flag, String left, String right, boolean isDblRight) {
    	_isEnclosed = flag;
    	_enclosureLeft = left;
    	_enclosureRight = right;
      _replacableEnclosureRight = handleSpecialEnclosure(right);
    	_isEnclosureRightDoubled = isDblRight;
    }
    public void isEnclosed(boolean flag) { _isEnclosed = flag; }
    public boolean isEnclosed() { return _isEnclosed; }
    public String getEnclosureLeft() { return _enclosureLeft; }
    public void setEnclosureLeft(String left) { _enclosureLeft = left; }
    public String getEnclosureRight() { return _enclosureRight; }
    public void setEnclosureRight(String right) { _enclosureRight = right; }
    public String getEnclosuresConfigKey() { return ""; }
    public String getEnclosureLeftConfigKey() { return ""; }
    public String getEnclosureRightConfigKey() { return ""; }
    public String getEnclosureRightDoubleConfigKey() { return ""; }
    public boolean isEnclosureRightDoubleConfigurable() { return true; }
    public boolean isTableNameSupported() {	return false; }
    public boolean isDataNameSupported() { return false; }
    public String getDataName() { return ""; }
    public void setDataName(String dataName) {}
    public String getDataNameConfigKey() { return ""; }
    public boolean isQuerySupported() { return false; }
    public boolean isQuerySaved() { return false; }
    public void isQuerySaved(boolean flag) {}
    public String getQueryName() { return ""; }
    public void setQueryName(String name) {}
    public String getQueryConfigKey() { return ""; }
    public String getQueryNameConfigKey() { return ""; }

    /**
     * TRUNCATE TABLE statement support
     * 
     * @return true if/when the TRUNCATE statement is supported
     */
    public boolean isTruncateSupported() { return false; }

  /**
   * Does this formatter contain a truncate statement?
   * 
   * @return true if the TRUNCATE statement is to be added
   */
  public boolean isTruncate() { return false; }

  /**
   * Include TRUNCATE statement.
   * 
   * @param flag whether the TRUNCATE statement is to be added
   */
  public void isTruncate( boolean flag ) {}

    @Override
	public void printWithDialog() {
        final ResultsFormatter finalFormatter = this;
        ProgressRunnable runnable = new ProgressRunnable() {
            protected void doCancel()  {
               super.doCancel();
               finalFormatter.interrupt();
            }

            @Override
            protected Object doWork() throws Exception {
                finalFormatter.print();
                if ( _out != null) {
                    _out.close();
                }
                return null;
            }
        };
        finalFormatter.setFeedback(new IProgressFeedback() {
          @Override
	      public void feedback(String message) {
        	  Log.status(message);
          }
        });
        runnable.setTitle( Messages.getString("ResultsFormatter.14") ); //$NON-NLS-1$
        runnable.setCancelable( true );
        try {
            runnable.start( true );
        } catch (ProgressException e) {
            LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }

    }

    @Override
	public int print() {
        int rc=CONTINUE;
        try {

            if ( _updater != null) {
                m_wrapper.print(_updater );
            } else {
                m_wrapper.print();
            }

        } catch (ExecutionException e) {
            if (e.getCause() instanceof CancellationException) {
                Log.status(Messages.getString("ResultsFormatter.15")); //$NON-NLS-1$
            } else {
                LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
        }
        catch ( Exception e ) {
            LOGGER.log(Level.WARNING, e.getMessage(), e);
            rc = CANCEL;
        }
        finally {
            try {
                if ( _out != null ) {
                    _out.flush();
                }
            } catch (IOException e) { }
        }
        return rc;
    }

    /**
     * Null text is skipped and does not count toward flushing. Text that has no zip handler and no
     * writer to go to is dropped, but it still counts.
     */
    protected void write(String txt) throws IOException {
        if (txt != null) {
            if ( _zipper != null ) {
                _zipper.writeEntryText(txt);
            } else if(_out != null) {
                _out.write(txt);
            }
            checkAndFlush();
        }
    }

    /**
     * This method is flushing the _out stream every FLUSH_EVERY_N_WRITE calls to this method.
     * this method is also used inside various printColumn implementations in the class derived.
     * if you are updating a derived printColumn impl then you likely need to call checkAndFlush;
     * @throws IOException
     */
    protected void checkAndFlush () throws IOException {
        // Worked trace: the tracker starts at 0, and calls 1 to 20 raise it to 20. Call 21 fails
        // the test, flushes _out (if set) and resets the tracker to 0. While a zip handler is in
        // use, _out is null and nothing is flushed here.
        if ( _writeTracker<FLUSH_EVERY_N_WRITE) {
            _writeTracker++;
        } else {
            if(_out != null) {
                _out.flush();
            }
            _writeTracker=0;
        }
    }

@Override
public void log(String message) {
    if(_updater != null) {
        _updater.getDescriptor().setMessage(message);
    } else if ( _feedback != null) {
        _feedback.feedback(message);
    }        
}

public Writer getOutWriter() { return _out; }

@Override
public void setOutWriter(Writer out) {
	_zipper = null;
	_out = out;
}

public OutputStream getOutputStream() { return _outStream; }

/**
 * A writer is only wrapped around the stream when no writer exists yet and an encoding has been
 * set. If the encoding is not supported, the writer falls back to the platform default charset.
 * With no encoding set, only the stream is stored.
 */
public void setOutputStream(OutputStream out) {
	_outStream = out;
	if ( _out == null && _enc != null ) {
		try {
			_out = new OutputStreamWriter(out, _enc);
		} catch (UnsupportedEncodingException e) {
			_out = new OutputStreamWriter(out);
		}
	}
}

/**
 * Clears _out so that write goes only to the zip handler.
 */
public void setZipper(ZipOutputHandler zipper) {
	_zipper = zipper;
	_out = null;
}

public ZipOutputHandler getZipper() {
	return _zipper;
}

public IProgressFeedback getFeedback() {
    return _feedback;
}
public void setFeedback( IProgressFeedback progressFeedback ) {
    this._feedback = progressFeedback;
}

public void setUpdater(IRaptorTaskProgressUpdater updater) {
    this._updater = updater;
}

public void interrupt() {
    // subclasses can override this to follow up with
    // any extra cancel logic that is relevant to the
    // specific formatter
}

public ResultsFormatterWrapper getResultsFormatterWrapper() {
	return m_wrapper;
}

protected Object getValue( Object value) {
	return m_wrapper.getValue(value);
}

/**
 * Gives -1 if the wrapper throws SQLException. -1 is the value of Types.LONGVARCHAR, so
 * TxtFormatter encloses such a column as character data.
 */
public int getDataType(int column) {
    int dataType = -1;
    try {
        dataType = m_wrapper.getDataType(column);
    } catch (SQLException e) {
    }
    return dataType;
}

/**
 * Whether values of the JDBC type are numbers, written as they are.
 */
protected static boolean isNumeric(int type) {
    switch (type) {
    case Types.NUMERIC:
    case Types.DECIMAL:
    case Types.INTEGER:
    case Types.SMALLINT:
    case Types.TINYINT:
    case Types.BIGINT:
    case Types.FLOAT:
    case Types.REAL:
    case Types.DOUBLE:
        return true;
    default:
        return false;
    }
}

public String getTimeStampFormat() {
	// These format helpers all use the wrapper's connection for its NLS settings.
	return NLSUtils.getTimeStampFormat( m_wrapper.getConnection() );
}
public String getTimeStampTZFormat() {
	return NLSUtils.getTimeStampWithTimeZoneFormat( m_wrapper.getConnection() );
}
public String getDateFormat() {
	return NLSUtils.getDateFormat( m_wrapper.getConnection() );
}
public String getFormattedDATE(Object value){
	return NLSUtils.format( m_wrapper.getConnection(), value );
}

public String enclosureRightDouble(String value) {
  // The first argument of replaceAll is a regex, hence the escaped form. In the replacement
  // string, a backslash makes the next character literal. Example: with right enclosure ")", the
  // escaped form is "\)", and "a)b" becomes "a))b". With the default quote, a"b becomes a""b.
  return value.replaceAll(_replacableEnclosureRight, _replacableEnclosureRight+_replacableEnclosureRight);
}
  
  /**
   * Puts a backslash before each ')' so it is read literally in a regex; other characters are
   * copied unchanged. Example: "x)" gives "x\)".
   */
  public String handleSpecialEnclosure(String value) {
    StringBuffer sb = new StringBuffer();
    for(int i=0; i<value.length();i++){
      char c = value.charAt(i);
      switch(c){
        case ')':
          sb.append('\\');
          sb.append(c);
          break;
        default:
          sb.append(c);
          break;
      }
    }
    return sb.toString();
  }
  
  public Connection getConnection(){
    return m_wrapper.getConnection();
  }

    public String getLineTerminator() {
        // Computed on first use and cached in _EOLChars. A value set through setLineTerminator
        // skips this lookup. Outside the IDE, or for an unrecognised setting code, the system line
        // separator is used.
        if (_EOLChars == null) {
            if ( Ide.isRunning() ) {
                int term = ((EnvironOptions) Ide.getSettings().getData("environment-options")).getLineTerminator(); //$NON-NLS-1$
                // 1 = CR/LF, 3 = CR, 2 = LF
                if (term == 1) {
                    _EOLChars = "\r\n"; //$NON-NLS-1$
                } else if (term == 3) {
                    _EOLChars = "\r"; //$NON-NLS-1$
                } else if (term == 2) {
                    _EOLChars = "\n"; //$NON-NLS-1$
                } else {
                    _EOLChars = System.getProperty("line.separator"); //$NON-NLS-1$
                }
            } else {
                _EOLChars = System.getProperty("line.separator"); //$NON-NLS-1$
            }
        }
        return _EOLChars;
    }

/**
 * Setting the updater first makes print use the wrapper's print(updater). checkCanProceed can
 * throw ExecutionException before any output is written; that exception is handled as in print.
 * The result is the initial false on every path.
 */
public boolean doPrint (final IRaptorTaskProgressUpdater updater) {
  final ResultsFormatter finalFormatter = this;
  boolean ret = false;
  try {
      finalFormatter.setUpdater( updater );
      updater.checkCanProceed();
      finalFormatter.print();
  } catch (ExecutionException e) {
      if (e.getCause() instanceof CancellationException) {
          Log.status(Messages.getString("ResultsFormatter.15")); //$NON-NLS-1$
      } else {
          LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
      }
  }
  return ret;
}

  /**
   * Doubles every double-quote character, whatever enclosure is configured. Example: a"b becomes
   * a""b.
   */
  public String cleanString(String in) {
    StringBuilder sb = new StringBuilder("");
    Character c = '"';
    for (int i=0; i<in.length(); i++) {
      Character cc = in.charAt(i);
      if (cc.equals(c)) {
        sb = sb.append("\"\"");
      } else {
        sb = sb.append(cc);
      }
    }
    return sb.toString();
  }

    /**
     * Releases whatever the wrapper holds, such as its result set. Safe to call when no wrapper
     * was set.
     */
    public void close() {
        if (m_wrapper != null) {
            m_wrapper.close();
        }        
    }
    
}
