package oracle.dbtools.raptor.newscriptrunner;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;

/**
 * The settings a script run keeps between its commands, held as named properties.
 */
public interface IScriptRunnerContext {
    void putProperty(String name, Object value);

    Object getProperty(String name);

    /**
     * @return what reports the progress of the task running the script, or null
     */
    IRaptorTaskProgressUpdater getTaskProgressUpdater();
}
