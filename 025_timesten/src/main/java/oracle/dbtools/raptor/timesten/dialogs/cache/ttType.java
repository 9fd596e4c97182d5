package oracle.dbtools.raptor.timesten.dialogs.cache;

// holds a type name that is displayed through toString()
class ttType {
    /**
     * The stored string is returned as is, so a null value shows as null.
     */
    String _value;

    ttType(String s) {
        _value = s;
    }

    public String toString() {
        return _value;
    }
}
