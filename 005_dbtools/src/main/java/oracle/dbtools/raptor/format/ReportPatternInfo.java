/*
 * Value object tying a pattern string and its text to an int position; the constructor sets all
 * three fields, and each has an unchecked setter and getter.
 */
package oracle.dbtools.raptor.format;

public class ReportPatternInfo {
    private int _position = 0;
    private String _pattern = null;
    private String _text = null;

    public ReportPatternInfo(int position, String pattern, String text) {
        _position = position;
        _pattern = pattern;
        _text = text;
    }

    public void setPosition(int value) { _position = value ; }
    public int getPosition() { return _position ; }

    public void setPattern(String value) { _pattern = value ; }
    public String getPattern() { return _pattern ; }

    public void setText(String value) { _text = value ; }
    public String getText() { return _text ; }
}
