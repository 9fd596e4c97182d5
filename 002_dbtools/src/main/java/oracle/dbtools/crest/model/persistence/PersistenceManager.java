/*
 * Base class for the storage back ends that write, read and delete designs. Subclasses supply the
 * actual I/O through the abstract methods, and this class holds the state they share. That state
 * is a synchronized list of error messages, filled by addError and read back by getErrors and
 * errorsToString, and a list of deferred tasks, queued by addTask and drained by runTasks. It also
 * holds the status bar owner used for temporary messages, and flags for reading, dirty checking,
 * save failure and read mode.
 */
package oracle.dbtools.crest.model.persistence;

import java.io.InputStream;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.StatusBarOwner;
import oracle.dbtools.crest.model.Task;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.logging.Logger;

public abstract class PersistenceManager {

	/**
	 * Empty array passed to toArray only to fix the result type as String[]; toArray returns a new
	 * array sized to the list.
	 */
	public static final String[] PROTO = new String[0];
  /**
   * Both lists are wrapped as synchronized, so single calls such as add, size and clear can come
   * from different threads.
   */
  private List errors = Collections.synchronizedList(new ArrayList());
  private List tasks  = Collections.synchronizedList(new ArrayList());
  /**
   * Starts at NULL_INSTANCE and falls back to it, so showStatusMessage can call status without a
   * null check.
   */
  private StatusBarOwner status = StatusBarOwner.NULL_INSTANCE;
  private boolean isReading = false;
  private boolean checkDirty = true;
  private boolean saveFailed = false;
  
  public static int READ_MODE_DATABASE = 1;
  public static int READ_MODE_FILESYTEM = 2;
  /**
   * Filesystem is the default mode; isXML_FromDataBase reports true only after
   * setReadMode(READ_MODE_DATABASE).
   */
  private int readMode = READ_MODE_FILESYTEM;
  
  
private static final Logger LOGGER = new Logger(PersistenceManager.class);
  
  public abstract boolean write(Object obj);
  
  abstract public boolean writeAll(Object obj);
  
  public abstract boolean writeDomains(Object obj);

  public abstract boolean writeTypes(Object obj);
  
  public abstract boolean writeRDBMSSites(Object obj); 
  
  public abstract Object read(Object name, Design design, boolean aSync);
  
  public abstract Object read(Object name, DesignPart designPart, boolean aSync);
  
  /**
   * Returns null by default; only subclasses that override this method support reading with a
   * progress dialog.
   */
  public Object read(Object name, Design design, ProgressDialog p) {
  	return null;
  }
  
  
  public abstract boolean isWriteFinished();
  
  public abstract boolean deleteDesign(String location, String designName, String ext);

  public abstract boolean deleteFiles(List fileSuffixes);

  public abstract boolean unlockDesign(String location, String designName, String ext);

  public abstract String getDataPath();
  
  public abstract String getDesignLocation();

  public abstract ApplicationView getAppView();

  public abstract void setAppView(ApplicationView appView);
  
  public abstract Object readSystemInit(Design design);
  
  public abstract AbstractFileManager getFileManager();
  
  /**
   * Logs the read and delegates to the synchronous read.
   */
  public Object read(Object persistenceAware, Design design) {
  	ApplicationView.log(Messages.getString("PersistenceManager.Reading")+persistenceAware);
  	// Passing false selects the synchronous variant of the abstract read.
  	return read(persistenceAware, design, false);
  }

  public void setStatusBarOwner(Object owner) {
  	// Any other object, null included, is ignored and the current owner is kept. The typed
  	// overload, by contrast, resets to NULL_INSTANCE on null.
  	if (owner instanceof StatusBarOwner)
  		setStatusBarOwner((StatusBarOwner) owner);
  }

  public void setStatusBarOwner(StatusBarOwner statusBarOwner) {
  	if (statusBarOwner != null)
  		status = statusBarOwner; 
  	else
  		status = StatusBarOwner.NULL_INSTANCE; 
  }

  /**
   * 
   * @param msg the message to be displayed
   */
  public synchronized void showStatusMessage(String msg) {
    status.setTempStatusMessage(msg, 5000);
  }
  
  public String[] getErrors() {
    // The cast holds because addError only ever adds Strings to this private list.
    return (String[])errors.toArray(PROTO);
  }
  
  /**
   * For errors "a" and "b", the result is a line separator, the Errors header followed by ten
   * dashes, "a" and "b" each on its own line, then a line of 18 dashes and a final separator.
   */
  public String errorsToString() {
		String ls = System.getProperty("line.separator");
  	String[] errors = getErrors();
  	StringBuffer sb = new StringBuffer(ls);
  	sb.append(Messages.getString("PersistenceManager.Errors")+" ----------");
  	for (int i=0; i<errors.length; i++) {
  		sb.append(ls);
  		sb.append(errors[i]);
  	}
  	sb.append(ls);
  	sb.append("------------------");
  	sb.append(ls);
  	
  	return sb.toString();
  }
  
  /**
   * Adds the supplied message, followed by a line break, to the errors.
   */
  protected void addError(Throwable ex, String msg) {
    // The StringWriter's buffer serves as a string builder. The line break is '\n' whatever the
    // platform line separator is.
    StringWriter spw = new StringWriter();
    StringBuffer buffer = spw.getBuffer();
    buffer.append(msg);
    buffer.append('\n');
    errors.add(buffer.toString());
  }
  
  /**
   * Adds the supplied message to the errors.
   */
  protected void addError(String msg) {
    errors.add(msg);
  }
  
  public boolean hasErrors() {
    return errors.size() > 0;
  }
  
  public void clearErrors() {
  	errors.clear();
  }
  
  public abstract InputStream getInputStreamFor(String name, String fileSuffix);
  
  public abstract boolean exists(String name, String fileSuffix);
  
  public abstract Object[] getAvailableDesigns();
  
	public abstract Object[] getAvailableNames(String suffix);
  
  public void addTask(Task t) {
    tasks.add(t);
  }
  
  /**
   * Makes up to 20 passes over the queued tasks and stops early once all have succeeded. A task
   * that returns false or throws stays queued and is retried on the next pass, so a task that
   * depends on another can succeed once that one has run. For example, if A needs B and A comes
   * first, pass 1 runs A (fails) and B (succeeds), and pass 2 runs A again.
   */
  public void runTasks() {
    ApplicationView.log(Messages.getString("PersistenceManager.RunningTasks"));
    
    for (int i = 0; (!tasks.isEmpty()) && (i<20); i++) {
      for (Iterator iter = tasks.iterator(); iter.hasNext(); ) {
        boolean execSuccess = false;
        Task task = (Task)iter.next();
        
        try {
          execSuccess = task.execute();
        } catch (Exception e) {
          LOGGER.error("can not execute task: ", e);
        }
        
        if(execSuccess) { // once the task successfuly executed, remove it from the list
          // Removing through the iterator avoids the ConcurrentModificationException that removing
          // from the list during iteration would raise.
          iter.remove();
        }
      }
    }
    // The logged count is the number of tasks still failing after the last pass. Clearing the list
    // then drops them, so a later call does not retry them.
    ApplicationView.log(MessageFormat.format(Messages.getString("PersistenceManager.PersistenceManagerRunTasksFinished"),tasks.size()));
    
    tasks.clear();
  }
  
  public final void setIsReadingx(boolean isReading) {
    this.isReading = isReading;
  }
  
  public final boolean getIsReading() {
    return isReading;
  }
  
  /**
   * Returns an empty array by default; subclasses that know file locations override it.
   */
  public String[] getLocationAndNameFor(Object obj) {
    return new String[0];
  }
  
	public boolean isCheckDirty() {
		return checkDirty;
	}
	public void setCheckDirty(boolean checkDirty) {
		this.checkDirty = checkDirty;
	}
	public boolean isSaveFailed() {
		return saveFailed;
	}
	public void setSaveFailed(boolean saveFailed) {
		this.saveFailed = saveFailed;
	}
	public int getReadMode() {
		return readMode;
	}
	public void setReadMode(int readMode) {
		this.readMode = readMode;
	}
	
	public boolean isXML_FromDataBase() {
		return getReadMode() == READ_MODE_DATABASE;
	}
}
