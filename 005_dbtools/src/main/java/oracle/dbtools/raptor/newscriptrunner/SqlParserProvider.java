package oracle.dbtools.raptor.newscriptrunner;

import java.io.Reader;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Hands out the parser that splits a script into commands. An addin may register its own; without
 * one the ScriptParser is used.
 */
public class SqlParserProvider {
    /**
     * Only one provider is held. A later call replaces it, and null brings back the ScriptParser.
     */
    private static IGetScriptParser s_provider = null;

    public static void addGetScriptProvider(IGetScriptParser provider) {
        s_provider = provider;
    }

    public static Iterator<ISQLCommand> getScriptParserIterator(ScriptRunnerContext ctx, Reader in) {
        if (s_provider != null) {
            return s_provider.getScriptParserIterator(ctx, in);
        }
        // The default parses the whole script before the first command is returned, and it does
        // not use ctx.
        ScriptParser parser = new ScriptParser(in);
        parser.parse();
        return Arrays.asList(parser.getSqlStatements()).iterator();
    }
}
