/*
 * Holds one find-and-replace rule: the text to find, its replacement, whether the rule is selected
 * and whether matching is case-sensitive, plus free-text comments; it only stores these values and
 * applies none of them.
 */
package oracle.dbtools.crest.util;

public class SubstitutionPattern {
    private boolean isSelected = false;
    private boolean isCaseSensitive = false;
    /**
     * Strings default to empty and flags to false, which is what the no-argument constructor
     * leaves in place.
     */
    private String sourceString = "";
    private String replacementString = "";
    private String comments = "";

    /**
     * Takes every value as given, so a null argument replaces the empty default.
     */
    public SubstitutionPattern(String sourceString, String replacementString, boolean isSelected, boolean isCaseSensitive, String comments) {
      this.isCaseSensitive = isCaseSensitive;
      this.isSelected = isSelected;
      this.replacementString = replacementString;
      this.sourceString = sourceString;
      this.comments = comments;
    }
    public SubstitutionPattern() {
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getSourceString() {
        return sourceString;
    }

    public void setSourceString(String sourceString) {
        this.sourceString = sourceString;
    }

    public String getReplacementString() {
        return replacementString;
    }

    public void setReplacementString(String replacementString) {
        this.replacementString = replacementString;
    }

    public boolean isCaseSensitive() {
        return isCaseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        isCaseSensitive = caseSensitive;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
