/*
 * Splits a COLUMN command into words, quoted text kept whole, and updates the context's map from
 * lower case column name to a list of "option value" strings. Option words are brought to full
 * names, ON or OFF stays single at the front, a valued option replaces its earlier value, and
 * CLEAR removes the entry; with only a name the stored list is printed.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * COLUMN name [option [value]]...: keeps the options of a column (FORMAT a20, HEADING text,
 * NOPRINT, OFF...) keyed by the lower case column name, as "option value" strings, for the
 * SQL*Plus style formatter. COLUMN name alone shows them, COLUMN name CLEAR drops them.
 */
public class Column extends CommandListener {
    /** Options that take a value. */
    private static final List<String> s_withValue = Arrays.asList("format", "heading", "justify", "null", "alias", "like", "new_value", "old_value");

    @Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        List<String> words = tokens(cmd.getSql().trim().replaceAll(";$", ""));
        // A bare COLUMN does nothing.
        if (words.size() < 2) {
            return true;
        }
        String column = words.get(1).toLowerCase(Locale.US);
        if (words.size() == 2) {
            ArrayList<String> options = ctx.getStoredFormatCmds().get(column);
            if (options == null) {
                ctx.write(Messages.getString("Column.undefined").replace("{0}", column) + "\n");
            } else {
                // The first option follows the name on the COLUMN line and each further one gets a
                // line of its own.
                ctx.write("COLUMN " + column + " " + String.join("\n", options) + "\n");
            }
            return true;
        }
        // New options merge into the stored list, so COLUMN a FORMAT a10 and then COLUMN a HEADING
        // x keep both.
        ArrayList<String> options = ctx.getStoredFormatCmds().get(column);
        if (options == null) {
            options = new ArrayList<String>();
        }
        for (int i = 2; i < words.size(); i++) {
            String option = full(words.get(i).toLowerCase(Locale.US));
            // CLEAR ends the command at once: the whole entry goes and any later words are
            // ignored.
            if (option.equals("clear")) {
                ctx.getStoredFormatCmds().remove(column);
                return true;
            }
            if (option.equals("on") || option.equals("off")) {
                options.remove("on");
                options.remove("off");
                options.add(0, option);
                continue;
            }
            // A valued option given as the last word has no value to take and is stored alone by
            // the else branch.
            if (s_withValue.contains(option) && i + 1 < words.size()) {
                String value = words.get(++i);
                // Walking backwards keeps indexes valid while removing; the blank in the prefix
                // spares a bare option of the same name.
                for (int k = options.size() - 1; k >= 0; k--) {
                    if (options.get(k).startsWith(option + " ")) {
                        options.remove(k);
                    }
                }
                options.add(option + " " + value);
            } else {
                options.add(option);
            }
        }
        ctx.getStoredFormatCmds().put(column, options);
        return true;
    }

    /** The short forms SQL*Plus accepts for the options the formatter reads. */
    private static String full(String option) {
        // Options not listed here, valued ones such as null or alias among them, must be written
        // in full to be recognised.
        if (option.startsWith("form") || option.equals("for")) return "format";
        if (option.startsWith("hea")) return "heading";
        if (option.startsWith("jus")) return "justify";
        if (option.startsWith("nopri")) return "noprint";
        if (option.startsWith("pri")) return "print";
        if (option.startsWith("cle")) return "clear";
        return option;
    }

    /** Words split at blanks, a quoted text kept as one word without its quotes. */
    private static List<String> tokens(String text) {
        List<String> words = new ArrayList<String>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'' || c == '"') {
                int end = text.indexOf(c, i + 1);
                end = end < 0 ? text.length() : end;
                words.add(text.substring(i + 1, end));
                // Skips the closing quote; for an unclosed quote this lands past the end and stops
                // the loop.
                i = end + 1;
            } else {
                int end = i;
                while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
                    end++;
                }
                words.add(text.substring(i, end));
                i = end;
            }
        }
        return words;
    }

    @Override
    public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    }

    @Override
    public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    }
}
