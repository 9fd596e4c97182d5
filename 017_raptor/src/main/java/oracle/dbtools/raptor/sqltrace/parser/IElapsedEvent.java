/*
 * Lets parse, execute, fetch and wait events be read alike by elapsed time.
 */
package oracle.dbtools.raptor.sqltrace.parser;

public interface IElapsedEvent
{

    public long getElapsed();

}
