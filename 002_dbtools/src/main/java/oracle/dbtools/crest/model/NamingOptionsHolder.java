/*
 * Holds the naming limits for one class: a maximum name length, a case type, a string of valid
 * characters and a validity flag, each of which can be changed through setters. The constructors
 * chain, so any value not passed keeps its default: length 18, case type 2, an empty
 * valid-character string, and valid set to true.
 */
package oracle.dbtools.crest.model;

/*
 Used to store the naming options relevant to each type
 */
public class NamingOptionsHolder {
    private Class className;
    private int maxNameLength = 18;
    private int caseType = 2;
    private String validChars = "";
    private boolean isValid = true;

    public NamingOptionsHolder(Class theClassName) {
        className = theClassName;
    }

    public NamingOptionsHolder(Class theClassName, int theMaxNameLength) {
        this(theClassName);
        maxNameLength = theMaxNameLength;
    }

    public NamingOptionsHolder(Class theClassName, int theMaxNameLength, int theCaseType, String theValidChars, boolean isValid) {
        this(theClassName, theMaxNameLength);
        caseType = theCaseType;
        validChars = theValidChars;
        this.isValid = isValid;
    }

    public Class getClassName() {
        return className;
    }

    public int getMaxNameLength() {
        return maxNameLength;
    }

    public void setMaxNameLength(int max) {
        maxNameLength = max;
    }

    public int getCaseType() {
        return caseType;
    }

    public void setCaseType(int aCasetype) {
        caseType = aCasetype;
    }

    public String getValidChars() {
        return validChars;
    }

    public void setValidChars(String theValidChars) {
        validChars = theValidChars;
    }

    public boolean getIsValid() {
        return isValid;
    }

    public void setIsValid(boolean theIsValid) {
        isValid = theIsValid;
    }

    /**
     * Builds an independent holder with the same values. The Class and String references are
     * shared, but later setter calls on either holder do not affect the other.
     */
    public NamingOptionsHolder copy() {
        return new NamingOptionsHolder(getClassName(), getMaxNameLength(), getCaseType(), getValidChars(), getIsValid());
    }
}
