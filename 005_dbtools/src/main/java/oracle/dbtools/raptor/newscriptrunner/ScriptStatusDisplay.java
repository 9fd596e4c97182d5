package oracle.dbtools.raptor.newscriptrunner;

/**
 * A status line the script runner writes its progress to.
 */
public interface ScriptStatusDisplay {
    String getText();

    void setText(String text);
}
