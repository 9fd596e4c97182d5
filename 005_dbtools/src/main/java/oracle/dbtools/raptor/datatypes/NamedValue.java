/*
 * Pairs a value with an optional name and gives value-based equality and hashing over both, so
 * instances can serve as map keys or set members.
 */
package oracle.dbtools.raptor.datatypes;

/**
 * A value paired with an optional name.
 *
 */
public class NamedValue<V>
{
    protected String  name;
    protected V       value;
    
    /**
     * Null until hashCode first runs, then holds the computed result.
     */
    private Integer   hashCode;
    
    public NamedValue(V value) {
        this(null, value);
    }
    
    public NamedValue(String name, V value) {
        this.name = name;
        this.value = value;
        this.hashCode = null;
    }
    
    public String getName() {
        return name;
    }
    
    public V getValue() {
        return value;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object rhs) {
        boolean rc = this == rhs;
        if (!rc && rhs instanceof NamedValue<?>) {
            NamedValue<?> nRhs = (NamedValue<?>) rhs;
            rc = areEquals(name, nRhs.name) &&
                 areEquals(value, nRhs.value);
        }
        return rc;
    }
    
    private static boolean areEquals(Object obj1, Object obj2) {
        // Two nulls count as equal; a single null counts as unequal.
        return (obj1 == obj2 ||
                (obj1 != null && obj2 != null && obj1.equals(obj2)));
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Starting from 23 and multiplying by 31 per field, a null name and a null value give
        // 31*(31*23) = 22103.
        if (hashCode == null) {
            final int prime = 31;
            int temp = 23;
            temp = (prime * temp) + ((null == name) ? 0 : name.hashCode());
            temp = (prime * temp) + ((null == value) ? 0 : value.hashCode());
            hashCode = temp;
        }
        return hashCode;
    }
}
