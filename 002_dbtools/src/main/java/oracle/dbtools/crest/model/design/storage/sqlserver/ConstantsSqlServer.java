package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Shared SQL Server choice strings and validators. The check methods fill their sets on first
 * use, with no locking.
 */
public class ConstantsSqlServer {
    public static final String YES  = "YES";
    public static final String NO   = "NO";
    public static final String AUTO = "AUTO";
    public static final String[] YES_NO = { YES, NO };
    public static final String[] AUTO_NO_CHOICES = { AUTO, NO };
    private static Set yesNoSet = null;
    private static Set autoNoSet = null;

    /**
     * The match is exact and case-sensitive, so "yes" fails.
     */
    public static boolean checkYesNo(String s) {
        if (yesNoSet == null) {
            yesNoSet = new HashSet();
            yesNoSet.addAll(Arrays.asList(YES_NO));
        }
        return yesNoSet.contains(s);
    }

    /**
     * Same exact, case-sensitive match as checkYesNo, but against AUTO and NO. A null argument
     * returns false, because a HashSet holds no null here.
     */
    public static boolean checkAutoNo(String s) {
        if (autoNoSet == null) {
            autoNoSet = new HashSet();
            autoNoSet.addAll(Arrays.asList(AUTO_NO_CHOICES));
        }
        return autoNoSet.contains(s);
    }
}
