/*
 * Yes/no and logging option strings for UDB storage objects, with a yes/no check. The lookup set
 * is built on first use.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Constants of UDB storage objects.
 */
public class StorageObjectConstantsUDB {

    public static final String EMPTY_STRING = "";
    public static final String YES = "YES";
    public static final String NO = "NO";

    public static final String NOT_LOGGED = "NOT LOGGED";
    public static final String LOGGED = "LOGGED";

    public static final String[] LOGGING = {NOT_LOGGED, LOGGED};
    public static final String[] YES_NO = {YES, NO};

    private static Set yesNoSet = null;

    /**
     * The check is exact and case-sensitive: "YES" passes, but "yes", "" and null return false.
     */
    public static boolean checkYesNo(String value) {
        if (yesNoSet == null) {
            yesNoSet = new HashSet();
            yesNoSet.addAll(Arrays.asList(YES_NO));
        }
        return yesNoSet.contains(value);
    }
}
