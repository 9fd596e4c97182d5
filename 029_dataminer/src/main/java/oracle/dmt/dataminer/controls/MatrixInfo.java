package oracle.dmt.dataminer.controls;

import java.util.ArrayList;

/**
 * An option (e.g. whether priors, weights or costs are used) and the values that go with it: one
 * name value pair per target value, kept in the order they were put.
 */
public class MatrixInfo {
    protected String _optionValue;
    protected ArrayList<NameValuePair> _matrixValues = new ArrayList<NameValuePair>();

    public MatrixInfo(String optionValue) {
        _optionValue = optionValue;
    }

    public String getOptionValue() {
        return _optionValue;
    }

    public void setOptionValue(String optionValue) {
        _optionValue = optionValue;
    }

    /**
     * This is the live list, so changes made through it change this info.
     */
    public ArrayList<NameValuePair> getValues() {
        return _matrixValues;
    }

    /**
     * Sets the value of the named entry; a name not yet held is added at the end.
     */
    public void put(String name, Object value) {
        // Lookup is linear by name. A pair with a null name never matches, so put with a null name
        // always adds an entry.
        for (NameValuePair pair : _matrixValues) {
            if (pair.getName() != null && pair.getName().equals(name)) {
                pair.setValue(value);
                return;
            }
        }
        _matrixValues.add(new NameValuePair(name, value));
    }

    /**
     * Puts a copy of each pair, so the two infos do not share their pairs.
     */
    public void putAll(ArrayList<NameValuePair> values) {
        // A null list adds nothing.
        if (values == null) {
            return;
        }
        for (NameValuePair pair : values) {
            put(pair.getName(), pair.getValue());
        }
    }

    public void clear() {
        _matrixValues.clear();
    }

    public boolean isEmpty() {
        return _matrixValues.isEmpty();
    }

    public int getRowCount() {
        return _matrixValues.size();
    }
}
