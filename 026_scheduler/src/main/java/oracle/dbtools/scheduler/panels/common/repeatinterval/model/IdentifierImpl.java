/*
 * Holds one database-style name as written and, when it passes the quoting rules, the bare name
 * with its surrounding double quotes removed. If escaping is on, each doubled quote inside is also
 * turned back into one. Equality, ordering and hashing use only the bare name, so "AB" and AB are
 * equal, while toString gives back the text as written. getId re-quotes the bare name on demand.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

public class IdentifierImpl implements Comparable<IdentifierImpl>, Identifier {
    
    protected final String orig;
    protected final String identifier;
    protected final boolean valid;
    protected final boolean escapeAllowed;
    
    public IdentifierImpl(String orig) {
        this(orig, null, false);
    }
    
    /**
     * delimited true requires surrounding quotes, false accepts only a plain name with no quote in
     * it, and null accepts either form.
     */
    public IdentifierImpl(String input, Boolean delimited, boolean allowEscape) {
        escapeAllowed = allowEscape;
        orig = input;
    
        valid = isValidIdentifier(input, delimited, allowEscape);
        
        String i = input;
        //Delimiters are only stripped from valid identifiers or from the empty delimited identifier
        if (input != null && (delimited == null || delimited) && input.contains("\"") && (valid || input.equals("\"\""))) {
            i = stripDelimiters(input, allowEscape);
        }
        identifier = i;
    }
    
    @Override
    public String toString() {
        return orig;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        
        IdentifierImpl id = (IdentifierImpl) obj;
        return areEqual(identifier, id.identifier);
    }
    
    public int compareTo(final IdentifierImpl id) {
        int compare = 0;
        // Null names sort before non-null ones; identical references, including two nulls, compare
        // as 0.
        if (this != id && identifier != id.identifier) {
            
            if (identifier == null && id.identifier != null) {
                compare = -1;
            } else if (identifier != null && id.identifier == null) {
                compare = 1;
            } else {
                compare = identifier.compareTo(id.identifier);
            }
        }
        
        return compare;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 7;
        result = prime * result + (identifier == null ? 0 : identifier.hashCode());
        return result;
    }
    
    /**
     * For "a""b" with escaping on, both end quotes go and the doubled pair is removed to leave ab,
     * so the name is valid; with escaping off the pair stays and the check fails. Null or an empty
     * result is never valid.
     */
    protected static boolean isValidIdentifier(final String input, final Boolean delimited, boolean escapeAllowed) {
        String id = input;
        
        if (id != null) {
            if (delimited == null || delimited) {
                boolean delimStart = id.startsWith("\"");
                if (delimStart) {
                    id = id.substring(1, id.length());
                } else if (delimited != null && delimited) {
                    return false;
                }
                
                if (id.endsWith("\"")) {
                    id = id.substring(0, id.length()-1);
                } else if (delimStart || (delimited != null && delimited)) {
                    return false;
                }
                
                if (delimStart && escapeAllowed) {
                    id = id.replaceAll("([\"][\"])", "");
                }
            }
            
            if (id.contains("\"")) {
                return false;
            }
        }
        
        return id != null && id.length() > 0;
    }
    
    /**
     * Strips each end quote on its own without checking they pair up; the constructor calls it
     * only for valid input or "". With escaping on, "a""b" becomes a"b.
     */
    protected static String stripDelimiters(final String input, final boolean escapeAllowed) {
        String id = input;
        
        if (id != null) {
            if (id.startsWith("\"")) {
                id = id.substring(1, id.length());
            }
            
            if (id.endsWith("\"")) {
                id = id.substring(0, id.length()-1);
            }
            
            if (escapeAllowed) {
                id = id.replaceAll("([\"][\"])", "\"");
            }
        }
        
        return id;
    }
    
    public static String delimit(final String str) {
        return delimit(str, false);
    }
    
    /**
     * With escaping on, every quote is doubled and the whole is wrapped, so a"b becomes "a""b";
     * with escaping off, text already holding a quote comes back unchanged. Null stays null.
     */
    public static String delimit(final String str, final boolean escapeAllowed) {
        String delim = str;
        
        if (delim != null) {
            if (escapeAllowed) {
                delim = "\"" + delim.replaceAll("[\"]", "\"\"") + "\"";
            } else if (!delim.contains("\"")) {
                delim = "\"" + delim + "\"";
            }
        }
        
        return delim;
    }
    
    private static boolean areEqual(Object obj1, Object obj2) {
        return (obj1 == obj2) || (obj1 != null && obj2 != null && obj1.equals(obj2));
    }
    
    /**
     * True only for a non-empty name made wholly of upper-case letters, digits and underscores,
     * such as JOB_1; job_1 or an empty name gives false.
     */
    public boolean isCleanIdentifier() {
        boolean result = false;
        
        if (identifier != null && identifier.length() > 0) {
            result = true;
            
            for (int i=0; i<identifier.length(); i++) {
                char c = identifier.charAt(i);
                
                if (!Character.isUpperCase(c) && !Character.isDigit(c) && c != '_') {
                    result = false;
                    break;
                }
            }
        }
        
        return result;
    }
    
    public boolean isValid() {
        return valid;
    }
    
    @Override
    public String getId(Boolean delimited) {
        if (delimited != null) {
            if (delimited) {
                return delimit(identifier, escapeAllowed);
            }
        } else {
            if (valid && !isCleanIdentifier()) {
                return delimit(identifier, escapeAllowed);
            }
        }
        
        return identifier;
    }
    
    @Override
    public String getId() {
        return getId(null);
    }
}
