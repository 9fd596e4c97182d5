package oracle.dbtools.raptor.controls.grid;

/**
 * An entry of a column's filter list: the displayed value, the cell data it stands for and the row it
 * was taken from. Entries with the same displayed value are equal, so a list holds each value once;
 * they sort by that value.
 */
public class FilteringJListItem implements Comparable<FilteringJListItem> {

    private final String _value;
    private final Object _object;
    private final int _row;

    public FilteringJListItem(String value) {
        // An entry taken from no row: the value is its own data and the row is -1.
        this(value, value, -1);
    }

    public FilteringJListItem(String value, Object object, int row) {
        _value = value;
        _object = object;
        _row = row;
    }

    public String getValue() {
        return _value;
    }

    public Object getObject() {
        return _object;
    }

    public int getRow() {
        return _row;
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf turns a null value into "null", so a null entry equals one whose text is
        // "null".
        return o instanceof FilteringJListItem && String.valueOf(_value).equals(String.valueOf(((FilteringJListItem)o)._value));
    }

    @Override
    public int hashCode() {
        return String.valueOf(_value).hashCode();
    }

    /**
     * Uses the same text as equals, so entries that compare as 0 are also equal.
     */
    public int compareTo(FilteringJListItem o) {
        return String.valueOf(_value).compareTo(String.valueOf(o._value));
    }

    @Override
    public String toString() {
        return _value;
    }
}
