/*
 * Holds a possibly null string with a separate maximum length, and reports the value as truncated
 * when its length falls short of that maximum.
 */
package oracle.dbtools.raptor.datatypes.util;

public class StringValue implements CharSequence {
    protected String value;
    protected long maxLength;
    public StringValue(CharSequence value, long maxLength) {
        this.value = value == null?null:value.toString();
        this.maxLength = maxLength;
    }

    public StringValue(CharSequence value) {
        // The maximum defaults to the value's own length, so the result is not truncated; a null
        // value gets -1 for both, which also gives false.
        this(value,value==null?-1:value.length());
    }

    public StringValue() {
        this(null,-1);
    }

    public String toString() {
        return value;
    }

    public int getLength() {
        return value == null ? -1 : value.length();
    }

    public long getMaxLength() {
        return maxLength;
    }

    public boolean isTruncated() {
        return getLength() < getMaxLength();
    }

    public boolean isNull() {
        return value == null;
    }
    
    /**
     * Unlike getLength, which returns -1 for null, length and charAt call straight into the string
     * and need a non-null value.
     */
    public int length() {
        return value.length();
    }

    public char charAt(int index) {
        return value.charAt(index);
    }

    public CharSequence subSequence(int start, int end) {
        // The slice keeps the original maximum, so a 2-character slice of a 5-character value with
        // maximum 5 reports itself truncated.
        return new StringValue(value.subSequence(start, end), maxLength);
    }
}
