package oracle.dbtools.crest.util.string;

/**
 * String Utilities.
 */

public class StringUtilities {

    public static final String EMPTY_STRING = "";
    /**
     * Platform-dependent, for example "\n" or "\r\n".
     */
    public static final String NEWLINE = System.getProperty("line.separator");

    private StringUtilities() {
    }

    /**
     * Replace every occurrence of String replacement with Strings replacements.
     *
     * @param value        source
     * @param replacement  match Strings
     * @param replacements Strings replacement
     * @return new String.
     */
    public static String replace(String value, String replacement, String replacements) {
        StringBuffer sb = new StringBuffer();
        replace(value, replacement, replacements, sb);
        return sb.toString();
    }

    /**
     * Replace every occurrence of String replacement with Strings replacements.
     *
     * @param value        source
     * @param replacement  match Strings
     * @param replacements Strings replacement
     * @param sb           destination
     */
    public static void replace(String value, String replacement, String replacements, StringBuffer sb) {
        // An empty replacement would match at the same index forever, so callers must pass a
        // non-empty match string.
        int index = 0; // index of the matching substring
        int index2 = 0; // index to start searching supplied String
        // Ends after the first failed search, when the remaining tail has been appended.
        while (index >= 0) {
            index = value.indexOf(replacement, index2);
            if (index == -1) {
                sb.append(value.substring(index2));
            } else {
                sb.append(value.substring(index2, index));
                sb.append(replacements);
                // Matches never overlap: "aaa" with "aa" replaced by "b" gives "ba".
                index2 = index + replacement.length(); // next string to
                // search from
            }
        }
    }

    /**
     * Format text that represents information that is an actual comment.
     * "[label: comment]"
     *
     * @param label marks comment
     * @param comment comment text
     * @return "[label: comment]"
     */
    public static String labeledComment(String label, String comment) {
        return new StringBuffer().append(labeledStart(label)).append(comment).append(labeledEnd()).toString();
    }

    /**
     * @see #labeledComment
     * Format text that represents information that is an actual comment.
     *
     * @param label marks comment
     * @return "[label: "
     */
    public static String labeledStart(String label) {
        return new StringBuffer().append('[').append(label).append(": ").toString();
    }

    /**
     * Format text that represents information that is an actual comment.
     *
     * @return "]"
     */
    public static String labeledEnd() {
        return new StringBuffer().append(']').toString();
    }

    /**
     * Remove every instance of text enclosed by a marked range, eg [.*?]
     *
     * @param value       Source String for operation.
     * @param startHidden start marker of the range
     * @param endHidden   end marker of the range
     * @return value with the marked ranges removed
     */
    public static String removeAllBetween(String value, String startHidden, String endHidden) {
        // A start marker with no end marker after it, such as "a[b", is kept as is.
        StringBuffer sb = new StringBuffer();
        int index = 0;
        int index2 = 0; // index to start searching supplied String
        int copyFrom = 0; // start of the text not yet copied
        int endLen = endHidden.length();
        do {
            index = value.indexOf(startHidden, index2);
            // When index is -1, indexOf treats the start as 0, so the search still runs but the
            // condition below then fails.
            index2 = value.indexOf(endHidden, index);
            // An end marker found before the start marker fails this test and stops removal there,
            // keeping the rest of the text.
            if (index >= 0 && index < index2) {
                sb.append(value.substring(copyFrom, index));
                // Example: "a[x]b[y]c" with "[" and "]" gives "abc".
                copyFrom = index2 + endLen;
            } else {
                sb.append(value.substring(copyFrom, value.length()));
                break;
            }
        } while (index >= 0);

        return sb.toString();
    }

    /**
     * Check if String has a value (value provided exists).
     *
     * @param value String to check.
     * @return false if String is null or empty of blanks, true otherwise
     */
    public static boolean isNotEmpty(String value) {
        // Whitespace-only strings count as empty.
        if ((value == null) || (value.trim().equals(EMPTY_STRING))) {
            return false;
        }
        return true;
    }

    public static String decodeAttributeValue(String sourceValue) {
        // Null and empty strings are returned unchanged.
        if ((sourceValue == null) || ("".equalsIgnoreCase(sourceValue))) {
            return sourceValue;
        }
        String value = sourceValue;
        if (value.indexOf('&') >= 0) { // special case
            value = StringUtilities.replace(value, "&apos;", "'");
            value = StringUtilities.replace(value, "&quot;", "\"");
            value = StringUtilities.replace(value, "&lt;", "<");
            value = StringUtilities.replace(value, "&gt;", ">");
            // "&amp;" is decoded last so that "&amp;lt;" yields "&lt;" rather than "<".
            value = StringUtilities.replace(value, "&amp;", "&");
        }
        if (value.indexOf("<br>") >= 0) {
            // These mappings reverse the line-break encoding in encodeAttributeValue.
            value = StringUtilities.replace(value, "<br>", "\r\n");
        }
        if (value.indexOf("<br/>") >= 0) {
            value = StringUtilities.replace(value, "<br/>", "\n");
        }
        if (value.indexOf("</br>") >= 0) {
            value = StringUtilities.replace(value, "</br>", "\r");
        }
        return value;
    }

    public static String encodeAttributeValue(String sourceValue) {
        if ((sourceValue == null) || ("".equalsIgnoreCase(sourceValue))) {
            return sourceValue;
        }
        String value = sourceValue;
        // Text passes through clearInvalidXMLCharacters first, so it is never null below this
        // point.
        value = clearInvalidXMLCharacters(value);
        if (value.indexOf('&') >= 0) {
            // "&" must be escaped first, or the entities added below would be escaped twice.
            value = StringUtilities.replace(value, "&", "&amp;");
        }
        if (value.indexOf('"') >= 0) {
            value = StringUtilities.replace(value, "\"", "&quot;");
        }
        if (value.indexOf('\'') >= 0) {
            value = StringUtilities.replace(value, "'", "&apos;");
        }
        if (value.indexOf('<') >= 0) {
            value = StringUtilities.replace(value, "<", "&lt;");
        }
        if (value.indexOf('>') >= 0) {
            value = StringUtilities.replace(value, ">", "&gt;");
        }
        if (value.indexOf("\r\n") >= 0) {
            // "\r\n" is handled before the single "\n" and "\r" so a Windows line break becomes
            // one marker rather than two.
            value = StringUtilities.replace(value, "\r\n", "&lt;br&gt;");
        }
        if (value.indexOf('\n') >= 0) {
            value = StringUtilities.replace(value, "\n", "&lt;br/&gt;");
        }
        if (value.indexOf('\r') >= 0) {
            value = StringUtilities.replace(value, "\r", "&lt;/br&gt;");
        }
        return value;
    }

    /**
     * Take raw string that may have characters not allowed in XML and remove them.
     *
     * @param xmlAttributeValue raw string
     * @return string without invalid XML characters, "" for null or empty input
     */
    public static String clearInvalidXMLCharacters(String xmlAttributeValue) {
        StringBuffer value = new StringBuffer();
        // Unlike the encode and decode methods, null here becomes "".
        if ((xmlAttributeValue == null) || ("".equals(xmlAttributeValue))) {
            return ("");
        }
        for (int i = 0; i < xmlAttributeValue.length(); ) {
            int c = xmlAttributeValue.codePointAt(i);
            i += Character.charCount(c);
            // Supplementary characters are read as whole code points; unpaired surrogate code
            // units are dropped.
            if (c == 0x9 || c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) ||
                    (c >= 0xE000 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0x10FFFF)) {
                value.appendCodePoint(c);
            }
        }

        return (value.toString());
    }
}
