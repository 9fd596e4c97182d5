/*
 * Rewrites a command's text before it runs, replacing each substitution variable with its value
 * from the context's define map. replaceSubstitution decides whether to act and writes the old and
 * new text when verify is on. replace walks the text once, left to right, using the context's
 * substitution, escape and terminate characters, which are read again on each call.
 */
package oracle.dbtools.raptor.newscriptrunner;

import java.util.Locale;
import java.util.Map;

/**
 * Replaces substitution variables (&name, &&name, ended by a blank, a non word character or the
 * terminate character '.') with their DEFINE values before a command runs.
 */
public class Substitution {

    /**
     * Thrown for a variable with no value; the command's text stays unchanged, because setSql runs
     * only after replace returns.
     */
    public static class SubstitutionException extends Exception {
        public SubstitutionException(String message) {
            super(message);
        }
    }

    private ScriptRunnerContext m_ctx;

    public Substitution(ScriptRunnerContext ctx) {
        m_ctx = ctx;
    }

    /**
     * Sets the replaced text on the command. With SET VERIFY ON the old and new text are written
     * when anything was replaced.
     * 
     * @throws SubstitutionException
     *             for a variable that is not defined
     */
    public void replaceSubstitution(ISQLCommand cmd) throws SubstitutionException {
        // Nothing happens when there is no text or when either the substitution switch or the scan
        // switch of the context is off.
        if (cmd.getSql() == null || !m_ctx.getSubstitutionOn() || !m_ctx.getScanOn()) {
            return;
        }
        switch (cmd.getStmtType()) {
            case G_C_COMMENT:
            case G_C_OLDCOMMENT:
            case G_C_MULTILINECOMMENT:
            case G_C_EMPTYLINE:
                return;
            default:
        }
        String sql = cmd.getSql();
        String replaced = replace(sql);
        // The command is changed only when some text was replaced, so a text without variables
        // prints no verify lines.
        if (!replaced.equals(sql)) {
            if (m_ctx.isVerifyOn()) {
                m_ctx.write("old:" + sql + "\n");
                m_ctx.write("new:" + replaced + "\n");
            }
            cmd.setSql(replaced);
        }
    }

    private String replace(String sql) throws SubstitutionException {
        char sub = m_ctx.getSubstitutionChar();
        char esc = m_ctx.getEscapeChar();
        Map<String, String> map = m_ctx.getMap();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while (i < sql.length()) {
            char c = sql.charAt(i);
            // With escape on, the escape character before the substitution character gives a
            // literal one, e.g. with escape \ and substitution &, \&x becomes &x and x is not
            // looked up.
            if (m_ctx.getEscape() && c == esc && i + 1 < sql.length() && sql.charAt(i + 1) == sub) {
                buf.append(sub);
                i += 2;
                continue;
            }
            if (c != sub) {
                buf.append(c);
                i++;
                continue;
            }
            int start = i + 1;
            // A doubled substitution character is skipped, so &&x and &x look up the same name;
            // nothing is stored here.
            if (start < sql.length() && sql.charAt(start) == sub) {
                start++;
            }
            int end = start;
            while (end < sql.length() && (Character.isLetterOrDigit(sql.charAt(end)) || sql.charAt(end) == '_'
                    || sql.charAt(end) == '$' || sql.charAt(end) == '#')) {
                end++;
            }
            // A substitution character not followed by a name character is kept as it is, e.g. 'a
            // & b' is unchanged.
            if (end == start) {
                buf.append(c);
                i++;
                continue;
            }
            // Names are upper-cased with the US locale before lookup, so &col and &COL both find
            // the key COL only.
            String name = sql.substring(start, end).toUpperCase(Locale.US);
            String value = map.get(name);
            if (value == null) {
                throw new SubstitutionException(ScriptRunnerDbArb.format("UNDEFINED_SUBSTITUTION", name));
            }
            buf.append(value);
            i = end;
            // One terminate character right after the name is dropped, e.g. with '.' and TAB=emp,
            // '&tab..x' becomes 'emp.x'.
            if (i < sql.length() && sql.charAt(i) == m_ctx.getTerminateChar()) {
                i++;
            }
        }
        return buf.toString();
    }
}
