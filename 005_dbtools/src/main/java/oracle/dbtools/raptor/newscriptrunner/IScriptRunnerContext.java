package oracle.dbtools.raptor.newscriptrunner;

/**
 * The settings a script run keeps between its commands, held as named properties.
 */
public interface IScriptRunnerContext {
    void putProperty(String name, Object value);

    Object getProperty(String name);
}
