package oracle.dbtools.raptor.newscriptrunner;

import java.io.Reader;
import java.util.Iterator;

/**
 * Splits a script into the commands the script runner runs one after another.
 */
public interface IGetScriptParser {
    Iterator<ISQLCommand> getScriptParserIterator(ScriptRunnerContext ctx, Reader in);
}
