/*
 * Supplies default behaviour for the MDDataType contract, so a concrete data type overrides only
 * what applies to it. The four size classification flags all default to false, and getType,
 * isFlyweight and deepCopy derive their answers from those flags. A subclass that turns on
 * isImplicitSized therefore becomes a shared flyweight whose deepCopy returns itself. The
 * precision, scale and size accessors throw RuntimeException until overridden. toString delegates
 * to appendTo, and both it and getSQL default to getName, while parseSize turns size text with k,
 * m or g suffixes into an int.
 */
package oracle.dbtools.crest.model.datatype;

import java.util.Arrays;
import java.util.List;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.util.logging.Logger;

public abstract class AbstractDataType implements MDDataType {
    private static final Logger LOGGER = new Logger(Token.class);
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.datatype.MDDataType#getName()
	 */
	public String getName() {
		// Every concrete type must override this, because getSQL, appendTo and hence toString all
		// call it and would otherwise throw.
		throw new RuntimeException("Should be overriden, getName() should return the name constant in MDDataTypeNames");
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.datatype.MDDataType#isFixedLength()
	 */
    public boolean isFixedLength() {
        return false;
    }

    /* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.datatype.MDDataType#isFlyweight()
	 */
	public boolean isFlyweight() {
        // Implicitly sized types carry no per-instance parameters, so by default they count as
        // shared flyweights; deepCopy relies on this answer.
        return isImplicitSized();
    }

    /* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.datatype.MDDataType#isImplicitSized()
	 */
	public boolean isImplicitSized() {
        return false;
    }

    /* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.datatype.MDDataType#isVarSized()
	 */
	public boolean isVarSized() {
        return false;
    }

    /* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.datatype.MDDataType#isPacked()
	 */
	public boolean isPacked() {
        return false;
    }

    /* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.datatype.MDDataType#getType()
	 */
	public String getType() {
        // The checks run in a fixed order, so a type reporting several flags gets the first match:
        // implicit sized and fixed both true yields "builtin". With no flag set the result is the
        // empty string.
        if (isImplicitSized())
            return "builtin";
        if (isFixedLength())
            return "fixed";
        if (isVarSized())
            return "var";
        if (isPacked())
            return "packed";

        return "";
    }

    /* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.datatype.MDDataType#getPrecision()
	 */
	public int getPrecision() {
        // Only packed types carry precision and scale; this getter and the three accessors below
        // it throw unless a subclass overrides them.
        throw new RuntimeException("Class that is not packed type, getPrecision() invalid.");
    }
    
    /* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.datatype.MDDataType#setPrecision(int)
	 */
	public void setPrecision (int precision) {
        throw new RuntimeException("Class that is not packed type, setPrecision() invalid.");
    }

    /* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.datatype.MDDataType#getScale()
	 */
	public int getScale() {
        throw new RuntimeException("Class that is not packed type, getScale() invalid.");
    }

    /* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.datatype.MDDataType#setScale(int)
	 */
	public void setScale (int scale) {
        throw new RuntimeException("Class that is not packed type, setScale() invalid.");
    }

    /* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.datatype.MDDataType#getSize()
	 */
	public String getSize() {
        throw new RuntimeException("Should be overriden, getSize() invalid.");
    }

    /* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.datatype.MDDataType#setSize(java.lang.String)
	 */
	public void setSize (String size) {
        throw new RuntimeException("Should be overriden, setSize() invalid.");
    }

    /**
     * Equality and hashing stay identity-based from Object, so two separately built types with the
     * same name and size are not equal; flyweights from MDDataTypeFactory.createType compare equal
     * only because the same stored object is handed out.
     */
    public boolean equals(Object other) {
        return super.equals(other);
    }

    public int hashCode() {
        return super.hashCode();
    }

    /* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.datatype.MDDataType#deepCopy()
	 */
	public MDDataType deepCopy() {
    	// A flyweight is shared, so the same object serves as its copy; non-flyweights must
    	// override this or it throws.
    	if (isFlyweight())
            return this;
        throw new RuntimeException("Should be overriden for non-flyweights, deepCopy() invalid.");
    }

    /* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.datatype.MDDataType#getSQL()
	 */
	public String getSQL() {
    	return getName();
    }

    /* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.datatype.MDDataType#appendTo(java.lang.StringBuffer)
	 */
    public void appendTo(StringBuffer buffer) {
        buffer.append(getName());
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        appendTo(buffer);
        return buffer.toString();
    }

    /* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.datatype.MDDataType#addDataTypeListener(oracle.dbtools.crest.model.datatype.DataTypeListener)
	 */
	public void addDataTypeListener(DataTypeListener listener) {
    }

    /* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.datatype.MDDataType#removeDataTypeListener(oracle.dbtools.crest.model.datatype.DataTypeListener)
	 */
	public void removeDataTypeListener(DataTypeListener listener) {
    }

	public int getByteSize() {
		// getSize must be overridden, or its RuntimeException escapes here, because it is thrown
		// before parseSize's catch is entered.
		return parseSize(getSize());
	}
    /**
     * Picks a multiplier from the last character and multiplies in long for m and g before
     * clamping: "4k" gives 4096, "2M" gives 2097152, "3G" would be 3221225472 and is clamped to
     * 2147483647, "12" gives 12. Any other last character gives -1, and any exception (null, "k"
     * with no digits, "1.5M") is logged and also gives -1, so -1 means both unparsable input and a
     * literal "-1".
     */
    public static int parseSize(String str) {
        try {
            int size = -1;
            List kSuffix = Arrays.asList(new String[]{"k", "K"});
            List mSuffix = Arrays.asList(new String[]{"m", "M"});
            List gSuffix = Arrays.asList(new String[]{"g", "G"});
            // Only the final character is matched against these lists; the remaining characters
            // are checked later by Integer.parseInt.
            List numbers = Arrays.asList(new String[]{"0","1", "2", "3", "4", "5", "6", "7", "8", "9"});
            
            // Tested before the suffix checks, whose substring(-1) would throw and end in the
            // catch with -1; an empty size gives 0 instead.
            if (str.equalsIgnoreCase("")) {
                return 0;
            }
            else if (kSuffix.contains(str.substring(str.length()-1))) {
            	// 1024*n
            	size = Integer.parseInt(str.substring(0, str.length()-1))*1024;
            }
            else if (mSuffix.contains(str.substring(str.length()-1))) {
            	// 1024*1024*n, at most Integer.MAX_VALUE
            	size = (int)Math.min(Integer.MAX_VALUE, Integer.parseInt(str.substring(0, str.length()-1))*1024L*1024);
            }
            else if (gSuffix.contains(str.substring(str.length()-1))) {
            	// 1024*1024*1024*n, at most Integer.MAX_VALUE (so "2G" is 2G-1)
            	size = (int)Math.min(Integer.MAX_VALUE, Integer.parseInt(str.substring(0, str.length()-1))*1024L*1024*1024);
            }
            else if (numbers.contains(str.substring(str.length()-1))) {
                // captured integer
                size = Integer.parseInt(str);
            }
            else {
                size = -1;
            }

            return size;
        } catch (Exception e) {
        	LOGGER.error("Error in parsing datatype size", e);
           return -1;
        }
    }
    
    /**
     * These queries are independent of the throwing accessors, so overriding getPrecision alone
     * leaves hasPrecision false and getPrecisionText still returning the localized not-applicable
     * label.
     */
    public boolean hasPrecision() {
    	return false;
    }
    
    public boolean hasScale() {
    	return false;
    }
    
    public boolean hasSize() {
    	return false;
    }
    
    public String getPrecisionText() {
    	return Messages.getString("AbstractDataType.NotApplicable");
    }
    
    public String getScaleText() {
    	return Messages.getString("AbstractDataType.NotApplicable");    	
    }
    
    public String getSizeText() {
    	return Messages.getString("AbstractDataType.NotApplicable");    	    	
    }
}
