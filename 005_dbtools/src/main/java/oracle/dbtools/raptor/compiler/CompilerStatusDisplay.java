package oracle.dbtools.raptor.compiler;

import oracle.ide.model.Node;

/**
 * Receives compiler output: free log text, errors and warnings with their positions, and the start
 * and end of an asynchronous log page.
 */
public interface CompilerStatusDisplay
{
    /**
     * Plain text output, kept apart from the positioned error and warning reports.
     */
    void outputLog(String message);

    /**
     * Reports an compiler error
     * @param line line number
     * @param column column number
     * @param vcid error number
     * @param msg error message
     */
    void error(int line, int column, int vcid, String msg);

    /**
     * Reports a compiler warning
     * @param line line number
     * @param column column number
     * @param vcid error number
     * @param msg error message
     */
    void warning(int line, int column, int vcid, String msg);

    /**
     * This is called when an asynchronous job is started.
     * @param pageNode The node that will contain child nodes indicating the status.
     */
    void registerAsynchronousLogPage(Node pageNode);

    /**
     * This is called when an asynchronous job is complete.
     */
    void unRegisterAsynchronousLogPage();

}
