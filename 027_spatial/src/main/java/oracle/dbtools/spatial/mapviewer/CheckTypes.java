package oracle.dbtools.spatial.mapviewer;

/**
 * Checks of the values typed for a database connection.
 */
public class CheckTypes {
    /**
     * True for a string with some text other than blanks.
     */
    public static boolean isValidString(String s) {
        // False for null, "" and "   "; true for " a ".
        return s != null && s.trim().length() > 0;
    }
}
