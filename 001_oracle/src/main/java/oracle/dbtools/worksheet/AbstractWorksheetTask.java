package oracle.dbtools.worksheet;

import oracle.dbtools.logging.IStatusMessageConsumer;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;

/**
 * Worksheet task that keeps the last status message and forwards messages to one registered
 * consumer.
 */
public abstract class AbstractWorksheetTask<V> extends WorksheetQueryTask<V> {
	
	/*
	 * Takes care of status message handling
	 */
	
	protected IStatusMessageConsumer _statusMessageConsumer =  null;
	protected String _lastStatusMessage = "";
	
	/**
	 * Constructor
	 * 
	 * @param name task name
	 * @param taskRunMode IRaptorTaskRunMode
	 */
	public AbstractWorksheetTask(String name, IRaptorTaskRunMode taskRunMode) {
		super(name, taskRunMode);
	}
	
  /**
   * Checks stmtSubType to determine if query is PL/SQL or not
   * @param stmtSubType - SQLCommand.getStmtSubtype
   * @return true/false - is-not-PLSQL
   */
  public final boolean isNotPLSQL(String stmtSubType)
  {
    // stmtSubType must be non-null. Only these six subtypes count as not PL/SQL. Every other
    // subtype returns false.
    return  stmtSubType.equals(SQLCommand.StmtSubType.G_S_INSERT) ||
            stmtSubType.equals(SQLCommand.StmtSubType.G_S_UPDATE) ||
            stmtSubType.equals(SQLCommand.StmtSubType.G_S_DELETE) ||
            stmtSubType.equals(SQLCommand.StmtSubType.G_S_SELECT) ||
            stmtSubType.equals(SQLCommand.StmtSubType.G_S_MERGE)  ||
            stmtSubType.equals(SQLCommand.StmtSubType.G_S_WITH);
  }

    /**
     * 
     * @return the last Status message
     */
    public String getLastStatusMessage() {
    	// Unlike the result panel, this does not clear the message after reading.
    	return _lastStatusMessage;
   }
    
    /**
     * Register a consumer for the status messages
     * 
     * @param consumer Status Message consumer
     */
    public void registerConsumer(IStatusMessageConsumer consumer) {
    	// Replaces any previously registered consumer. Passing null stops forwarding.
    	_statusMessageConsumer = consumer;
    }
    
    /**
     * Send message (and/or Exception/Error) to linked consumers
     * 
     * @param message Message String to send
     * @param ex Optional Exception to send
     */
    public void publishStatusMessage(final String message, final Exception ex) {
		_lastStatusMessage = message;
		
    	if(_statusMessageConsumer != null) {
    		_statusMessageConsumer.setStatusMessage(message, ex);
    	}
    }
	
	
}
