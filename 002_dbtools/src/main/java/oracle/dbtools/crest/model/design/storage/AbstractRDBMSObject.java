package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.LongNameObject;

/**
 * Equality, hash code and ordering all rest on getLongName, which must not return null.
 */
public abstract class AbstractRDBMSObject implements LongNameObject, Comparable
{

    // =========================================================================
    //
    // attributes
    //
    // =========================================================================
    private boolean readOnly;

    public abstract String getName();

    public abstract String getLongName();

    public boolean equals(Object o)
    {
        // Long names are compared case-sensitively.
        if (isSameClass(o))
            return getLongName().equals(((AbstractRDBMSObject) o).getLongName());
        else
            return false;
    }

    public int hashCode()
    {
        // Matches equals: equal long names give equal hash codes.
        return getLongName().hashCode();
    }

    /**
     * @param object - the object to be checked
     * @return true, if the given object is delivered by the same class
     */
    public boolean isSameClass(Object object)
    {
        // True when object's class is this class or one of its superclasses.
        return object != null && object.getClass().isAssignableFrom(this.getClass());
    }

    public int compareTo(Object o)
    {
        // An argument that is not an AbstractRDBMSObject fails at this cast. A null argument ends
        // in a NullPointerException when the exception message is built.
        AbstractRDBMSObject compareTo = (AbstractRDBMSObject)o;
        if (isSameClass(o))
            return getLongName().compareTo(compareTo.getLongName());
        else
        {
            throw new ClassCastException("".concat(o.getClass().toString())
                .concat(" is not comparable to ").concat(this.getClass().toString()));
        }
    }

    // =========================================================================
    //
    // convenience methods
    //
    // =========================================================================
    /**
     * Sets the RDBMS proxy object to readonly mode
     * 
     * @param readonly when true no changes will be possible.
     */
    public void setReadOnly(boolean readonly)
    {
        this.readOnly = readonly;
    }

    public void setWritable(boolean writable)
    {
        setReadOnly(!writable);
    }

    /**
     * indicates whether this object is read-only.
     * 
     * @return true, if this object is read-only
     */
    public boolean isReadOnly()
    {
        return readOnly;
    }

    public boolean isWriteable()
    {
        return !isReadOnly();
    }
}
