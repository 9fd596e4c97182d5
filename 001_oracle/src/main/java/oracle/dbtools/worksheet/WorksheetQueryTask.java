/*
 * Base for background database query tasks in the worksheet, which subclasses complete by
 * supplying the SQL command to run. The query text is always read from that command, and the class
 * also produces status messages.
 */
package oracle.dbtools.worksheet;

import oracle.dbtools.logging.IStatusMessageProducer;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;

public abstract class WorksheetQueryTask<V> extends DatabaseQueryTask<V> implements IStatusMessageProducer
{
  public WorksheetQueryTask(String title, IRaptorTaskRunMode taskRunType)
  {
    // The two flags are fixed for every worksheet query task; only the title and run mode vary.
    super(title, taskRunType, false, true);
  }
  
  /**
   * Reads the SQL from getSqlCommand on each call, so a subclass returning null makes this throw a
   * NullPointerException.
   */
  public String getQuery() {
    ISQLCommand runCommand = getSqlCommand();
    return runCommand.getSql();
  }
  
  public abstract ISQLCommand getSqlCommand();
}
