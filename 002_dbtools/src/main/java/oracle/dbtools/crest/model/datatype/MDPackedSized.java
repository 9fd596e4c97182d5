package oracle.dbtools.crest.model.datatype;

import oracle.dbtools.crest.model.Messages;

/**
 * The subtypes created by this abstraction store the precision and scale of its
 * decimal values in non-unicode countable via exploding its value over a
 * variable number of bytes. All types that have precision and scale counts are
 * derived from this type.
 */
abstract public class MDPackedSized extends MDExplicitSized {

    /**
     * Every change to scale or precision notifies the size listeners, because the derived size
     * depends on them.
     */
    public void setScale(int scale) {
        this.scale = scale;
        fireSizeChange();
    }

    public int getScale() {
        return scale;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
        fireSizeChange();
    }

    public int getPrecision() {
        return precision;
    }

    /**
     * Returns the size of this datatype as a string, computed from the
     * precision as precision / 2 + 1 bytes.
     * 
     * @return the size of this datatype as a string.
     */
    public String getSize() {
        // The size is the number of packed bytes, for example precision 7 gives 7/2+1 = 4. The
        // stored size string is ignored.
        return Integer.toString((getPrecision() / 2) + 1);
    }

    public boolean isPacked() {
        return true;
    }

    public String getSQL() {
		StringBuffer buf = new StringBuffer();
		appendTo(buf);
		return buf.toString();
	}

	/**
	 * Appends SQL for this type to sb.
	 * 
	 * @param out
	 */
	public void appendTo(StringBuffer out) {
		out.append(getName());
		boolean started = false;
        // With precision 0 only the name is emitted, even when a scale is set. Precision 10 and
        // scale 2 give "NAME (10,2)", and a scale of 0 is left out.
        if (getPrecision() > 0) {
    		out.append(" (");
            if (getPrecision() > 0) {
            	out.append(getPrecision());
                started = true;
            }
            if (getScale() > 0) {
            	if (started) {
            		out.append(',');
            	}
            	out.append(getScale());
            }
            out.append(')');
        }
	}
	
    public boolean hasPrecision() {
        return true;
    }

    public boolean hasScale() {
        return true;
    }

    public String getPrecisionText() {
        return Messages.getString("MDPackedSized.Precision");
    }

    public String getScaleText() {
        return Messages.getString("MDPackedSized.Scale");
    }

    protected int scale;

    protected int precision;

    /**
     * The upper limit for precision, matching "31" in the DB2 decimal maximum size.
     */
    final public static int MAX_PRECISION = 31;
}
