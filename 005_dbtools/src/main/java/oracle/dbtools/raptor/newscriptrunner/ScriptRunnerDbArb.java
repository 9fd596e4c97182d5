/*
 * Gives script runner messages by key, plain or formatted with arguments, from one instance
 * created when the class loads.
 */
package oracle.dbtools.raptor.newscriptrunner;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Messages of the script runner, from the bundle named by BUNDLE_NAME.
 */
public class ScriptRunnerDbArb extends MessagesBase
{
    private static final String BUNDLE_NAME = "oracle.dbtools.raptor.newscriptrunner.ScriptRunnerDbArb";

    private static final ScriptRunnerDbArb INSTANCE = new ScriptRunnerDbArb();

    private ScriptRunnerDbArb()
    {
        super(BUNDLE_NAME, ScriptRunnerDbArb.class.getClassLoader());
    }

    public static String getString(String key)
    {
        return INSTANCE.getStringImpl(key);
    }

    /**
     * Does the same lookup as getString under a shorter name.
     */
    public static String get(String key)
    {
        return INSTANCE.getStringImpl(key);
    }

    /**
     * Passes the key and args to formatImpl; SQLCommandRunner and Substitution pass the offending
     * variable name as the only argument.
     */
    public static String format(String key, Object... args)
    {
        return INSTANCE.formatImpl(key, args);
    }
}
