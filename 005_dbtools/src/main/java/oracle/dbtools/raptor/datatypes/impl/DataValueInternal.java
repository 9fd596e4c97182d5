package oracle.dbtools.raptor.datatypes.impl;

/**
 * Read access to the internal state of a value, for the {@code DataTypeImpl} strategies only.
 */
public interface DataValueInternal
{
    /**
     * The value as held, before any conversion to a requested form.
     */
    public Object getInternalValue();

    /**
     * Tells a null value apart from a held null-like object.
     */
    public boolean isNull();
}
