package oracle.dbtools.rt.json;

import java.io.IOException;
import java.io.Reader;

import oracle.dbtools.raptor.utils.StreamCopy;

abstract class JSONEncoder {

    private JSONEncoder() {
    }
    
    /**
     * The whole reader is read into one string before escaping, and an IOException is rethrown
     * unchecked.
     */
    public static CharSequence encode(Reader reader) {
        try {
            final String string = StreamCopy.string(reader);
            return encode(string);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }   
    }

    private static CharSequence encode(CharSequence charSequence) {
        final StringBuilder stringBuilder = new StringBuilder();

        // start marks the first character not yet copied. For the input a"b, the run "a" is
        // appended and the quote becomes backslash-quote. start then moves past the quote to 2,
        // and the closing append adds "b".
        int start = 0;
        final int length = charSequence.length();
        for (int i = 0; i < length;) {
            // A surrogate pair is read as one code point with charCount 2, so the index never
            // lands between its halves.
            final int cp = Character.codePointAt(charSequence, i);
            final int charCount = Character.charCount(cp);
            if (isControlCharacter(cp) || mustEscape(cp)) {
                stringBuilder.append(charSequence, start, i);
                start = i + charCount;
                switch (cp) {
                case '\\':
                    stringBuilder.append("\\\\");
                    break;
                case '\"':
                    stringBuilder.append("\\\"");
                    break;
                case '\b':
                    stringBuilder.append("\\b");
                    break;
                case '\f':
                    stringBuilder.append("\\f");
                    break;
                case '\n':
                    stringBuilder.append("\\n");
                    break;
                case '\r':
                    stringBuilder.append("\\r");
                    break;
                case '\t':
                    stringBuilder.append("\\t");
                    break;
                default:
                    toHex(stringBuilder, cp);
                }
            }
            i += charCount;
        }
        stringBuilder.append(charSequence, start, length);
        return stringBuilder;
    }

    private static boolean isControlCharacter(int cp) {
        return (cp < 32) || (cp == 8232) || (cp == 8233) || ((cp >= 127) && (cp <= 159));
    }

    private static boolean mustEscape(int cp) {
        // Supplementary code points are ruled out first because the char cast keeps only the low
        // 16 bits. For example, 0x10022 would become 0x22, a quote, and would be escaped wrongly.
        if (Character.isSupplementaryCodePoint(cp)) {
            return false;
        } else {
            final char c = (char) cp;
            return ('"' == c) || ('\\' == c);
        }
    }

    /**
     * Writes four lowercase hex digits, highest nibble first; a supplementary code point is
     * written as its two surrogate halves.
     */
    private static void toHex(StringBuilder stringBuilder, int cp) {
        if (Character.isSupplementaryCodePoint(cp)) {
            final char[] chars = Character.toChars(cp);
            toHex(stringBuilder, chars[0]);
            toHex(stringBuilder, chars[1]);
        } else {
            stringBuilder.append("\\u").append(HEX_CHARS[cp >>> 12 & 0xf]).append(HEX_CHARS[cp >>> 8 & 0xf])
                    .append(HEX_CHARS[cp >>> 4 & 0xf]).append(HEX_CHARS[cp & 0xf]);
        }
    }

    private static final char[] HEX_CHARS = new char[] { 
            '0', '1', '2', '3',
            '4', '5', '6', '7',
            '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'
    };
}
