/*
 * Splits a dotted name of up to three parts, user, object and sub-object, into IdentifierImpl
 * parts, treating a full stop inside a quoted part as text. Parsing finds the first separating
 * full stop with getFullStopIndex and takes what is before it as the user name. It then repeats on
 * the rest to get the object and sub-object. Equality, hashing and ordering use only the user and
 * object parts. getId rebuilds the dotted text, with each part quoted as IdentifierImpl decides.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QualifiedIdentifier implements Comparable<QualifiedIdentifier>, Identifier {
    
    protected final String orig;
    
    protected final IdentifierImpl userName;
    protected final IdentifierImpl objectName;
    protected final IdentifierImpl subObjectName;
    
    public QualifiedIdentifier(final String userName, final String identifier) {
        this(userName, identifier, null);
    }
    
    /**
     * orig is rebuilt from the parts, so ("scott", "job", null) gives the toString "scott"."job",
     * because lower-case names get quoted.
     */
    public QualifiedIdentifier(final String userName, final String objectName, final String subObjectName) {
        this.userName = new IdentifierImpl(userName);
        this.objectName = new IdentifierImpl(objectName);
        this.subObjectName = new IdentifierImpl(subObjectName);
    
        orig = getId();
    }
    
    /**
     * For SCOTT.MYJOB the user is SCOTT and the object MYJOB, while MYJOB alone leaves the user
     * part holding null. For A.B.C, everything after the second stop, here C, becomes the
     * sub-object.
     */
    public QualifiedIdentifier(final String qualifiedId) {
        orig = qualifiedId;
        
        if (qualifiedId == null) {
            this.userName = new IdentifierImpl(null);
            this.objectName = new IdentifierImpl(null);
            this.subObjectName = new IdentifierImpl(null);
        } else {
            //Work out component identifiers.
            int first = getFullStopIndex(qualifiedId);
            userName = new IdentifierImpl(first != -1 ? qualifiedId.substring(0, first) : null);
            
            //Remove the userName and full-stop and get the objectName
            String id = qualifiedId;
            
            if (first != -1) {
                if (id.length() > first + 1) {
                    id = id.substring(first + 1);
                } else {
                    // A trailing full stop leaves an empty object name, which IdentifierImpl
                    // treats as invalid.
                    id = "";
                }
            }
            
            int second = getFullStopIndex(id);
            objectName = new IdentifierImpl(second == -1 ? id : id.substring(0, second));
            
            //Remove the objectName and full-stop; the rest is the sub-object name
            String s = null;
            if (second != -1) {
                if (id.length() > second + 1) {
                    id = id.substring(second + 1);
                } else {
                    id = "";
                }
                
                s = id;
            }
            
            subObjectName = new IdentifierImpl(s);
        }
    }
    
    protected int getFullStopIndex(final String qualifiedId) {
        // Returns the index of the full stop ending the first part, or -1. For "a.b".X the quoted
        // part matches at position 0, so index 5 is returned and the stop inside the quotes is
        // skipped.
        int index;
        
        if (qualifiedId == null) {
            index = -1;
        } else if (qualifiedId.startsWith("\"")) {
            //Start of a delimited identifier.
            Pattern pattern = Pattern.compile("([\"]([^\"]|([\"][\"]))+[\"])[.]");
            Matcher matcher = pattern.matcher(qualifiedId);
            
            if (matcher.find()) {
                // A match later in the string means the first part is not a quoted name the
                // pattern accepts, so the first full stop anywhere is used instead.
                if (matcher.start() == 0) {
                    index = matcher.end()-1;
                } else {
                    index = qualifiedId.indexOf(".");
                }
            } else {
                //It's possible there is no '.' at the end, i.e. the id is just one single delimited identifier.
                pattern = Pattern.compile("([\"]([^\"]|([\"][\"]))+[\"])");
                matcher = pattern.matcher(qualifiedId);
                
                if (matcher.find() && matcher.start() == 0) {
                    // A single quoted part with no following full stop has no stop, so -1 is
                    // returned and the whole string is taken as the object name.
                    index = -1;
                } else {
                    index = qualifiedId.indexOf(".");
                }
            }
        } else {
            index = qualifiedId.indexOf(".");
        }
        
        return index;
    }
    
    @Override
    public String toString() {
        return orig;
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        
        QualifiedIdentifier id = (QualifiedIdentifier) obj;
        // The sub-object part is ignored here, in hashCode and in compareTo, so A.B.C equals A.B.
        return areEqual(userName, id.userName) && areEqual(objectName, id.objectName);
    }
    
    public int compareTo(final QualifiedIdentifier id) {
        int compare = 0;
        if (this != id) {
            
            // Null parts sort first, and the object names are compared only when the user names
            // tie.
            if (userName != id.userName) {
                if (userName == null && id.userName != null) {
                    compare = -1;
                } else if (userName != null && id.userName == null) {
                    compare = 1;
                } else {
                    compare = userName.compareTo(id.userName);
                }
            }
            
            if (compare == 0 && objectName != id.objectName) {
                if (objectName == null && id.objectName != null) {
                    compare = -1;
                } else if (objectName != null && id.objectName == null) {
                    compare = 1;
                } else {
                    compare = objectName.compareTo(id.objectName);
                }
            }
        }
        
        return compare;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 7;
        result = prime * result + (userName == null ? 0 : userName.hashCode());
        result = prime * result + (objectName == null ? 0 : objectName.hashCode());
        return result;
    }
    
    /**
     * Returns the user part as written, quotes included, or null when there was none.
     */
    public String getUserName() {
        return userName.toString();
    }
    
    public String getObjectName() {
        return objectName.toString();
    }
    
    public String getSubObjectName() {
        return subObjectName.toString();
    }
    
    public Identifier getUserNameId() {
        return userName;
    }
    
    public Identifier getObjectNameId() {
        return objectName;
    }
    
    public Identifier getSubObjectNameId() {
        return subObjectName;
    }
    
    @Override
    public String getId(final Boolean delimit) {
        String user = userName.getId(delimit);
        String obj = objectName.getId(delimit);
        String subObjName = subObjectName == null ? null : subObjectName.getId(delimit);
        
        return "" + (user != null ? user + "." : "") + (obj != null ? obj : "") + (subObjName == null || subObjName.length() <= 0 || subObjName.equals("\"\"") ? "" : "." + subObjName);
    }
    
    @Override
    public String getId() {
        return getId(null);
    }
    
    protected static boolean areEqual(Object obj1, Object obj2) {
        return (obj1 == obj2) || (obj1 != null && obj2 != null && obj1.equals(obj2));
    }
}
