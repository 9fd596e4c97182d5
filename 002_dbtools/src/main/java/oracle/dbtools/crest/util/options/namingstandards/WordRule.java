package oracle.dbtools.crest.util.options.namingstandards;

/**
 * <p/>
 * Holds Word Rule record
 */
public class WordRule {
    /**
     * Package-private, so code in this package can change it without going through the setter.
     */
    String wordType;
    boolean mandatory;

    /**
     * Constructs Word Rule instance
     * @param wordType Word Type
     * @param mandatory mandatory or not
     */
    public WordRule(final String wordType, final boolean mandatory) {
        this.wordType = wordType;
        this.mandatory = mandatory;
    }

    /**
     * Returns word Type
     * @return word Type
     */
    public String getWordType() {
        return wordType;
    }

    /**
     * Sets word type
     * @param wordType word type
     */
    public void setWordType(final String wordType) {
        this.wordType = wordType;
    }

    /**
     * Returns mandatory value
     * @return mandatory value
     */
    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * Sets mandatory value
     * @param mandatory mandatory value
     */
    public void setMandatory(final boolean mandatory) {
        this.mandatory = mandatory;
    }

    /**
     * Returns copy of the the Word Rule
     * @return copy of the the Word Rule
     */
    public WordRule copy() {
        // A shallow copy, but both fields are immutable values, so the copy is fully separate.
        return new WordRule(wordType, mandatory);
    }
}
