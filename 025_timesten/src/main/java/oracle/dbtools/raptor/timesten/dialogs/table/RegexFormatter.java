package oracle.dbtools.raptor.timesten.dialogs.table;

import java.text.ParseException;
import java.util.regex.Pattern;

import javax.swing.text.DefaultFormatter;

/**
 * A formatter for a JFormattedTextField that takes only text matching the whole of a regular
 * expression (a name's allowed characters and length); other text is refused.
 */
@SuppressWarnings("serial")
class RegexFormatter extends DefaultFormatter {

    private Pattern _pattern;

    public RegexFormatter(String pattern) {
        _pattern = Pattern.compile(pattern);
        // Insert mode: typing adds characters instead of replacing them.
        setOverwriteMode(false);
    }

    @Override
    public Object stringToValue(String text) throws ParseException {
        // Null or empty text passes unchecked, so a field can be cleared; any other text must
        // match the whole pattern.
        if (text != null && text.length() > 0 && !_pattern.matcher(text).matches()) {
            throw new ParseException(text, 0);
        }
        return super.stringToValue(text);
    }
}
