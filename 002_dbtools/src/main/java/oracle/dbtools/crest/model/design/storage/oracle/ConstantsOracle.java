/*
 * Shared string constants and choice lists for Oracle storage properties, plus static validators
 * used by setters elsewhere. Each checkX method lazily builds a HashSet from its choice list on
 * its first call, then reuses it. Every test is an exact, case-sensitive membership check, so null
 * and differently cased values are rejected.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ConstantsOracle {
    public static final String YES     = "YES";
    public static final String NO      = "NO";
    public static final String DEFAULT = "Default";
    /**
     * Compared against elsewhere to mean "no value set", as in ColumnProxyOracle.getDefaultValue.
     */
    public static final String EMPTY_STRING = "";	
    public static final String[] YES_NO = { YES, NO};
    public static final String CLEAR   = "[ -- CLEAR -- ]";
    public static final String NONE    = "NONE";
    public static final String COMMA   = ",";
    public static final String UNLIMITED = "UNLIMITED";
    public static final String PARALLEL = "PARALLEL";
    public static final String NOPARALLEL = "NOPARALLEL";
    public static final String[] PARALLEL_CHOICES =
        new String[] { NOPARALLEL, PARALLEL };
    /**
     * Includes "" so that a missing unit passes checkUnit.
     */
    protected static final String[] UNITS_CHOICES =
        new String[] { "", "K", "M", "G", "T", "P", "E"};
    /**
     * Each set stays null until its check method first runs.
     */
    private static Set yesNoSet = null;
    private static Set noneYesNoSet = null;
    private static Set parallelSet = null;
    private static Set unitsSet = null;
    
    public static final String MDSYS_OWNER = "MDSYS";
    public static final String SYS_OWNER = "SYS";
    public static final String ORDSYS_OWNER = "ORDSYS";
    
    public ConstantsOracle() {
    }

    /**
     * Example: "YES" and "NO" pass, while "yes", "Y" and null fail.
     */
    public static boolean checkYesNo(String s) {
        if (yesNoSet == null) {
            yesNoSet = new HashSet();
            yesNoSet.addAll(Arrays.asList(YES_NO));
        }
        return yesNoSet.contains(s);
    }
    
    /**
     * Same as checkYesNo but also accepts NONE.
     */
    public static boolean checkNoneYesNo(String s) {
        if (noneYesNoSet == null) {
            noneYesNoSet = new HashSet();
            noneYesNoSet.addAll(Arrays.asList(new String[] {NONE, YES, NO }));
        }
        return noneYesNoSet.contains(s);
    }
    
    public static boolean checkParallel(String s) {
        if (parallelSet == null) {
            parallelSet = new HashSet();
            parallelSet.addAll(Arrays.asList(PARALLEL_CHOICES));
        }
        return parallelSet.contains(s);
    }
    
    /**
     * Protected, so only this package and subclasses can call it; "" is accepted.
     */
    protected static boolean checkUnit(String s) {
        if (unitsSet == null) {
            unitsSet = new HashSet();
            unitsSet.addAll(Arrays.asList(UNITS_CHOICES));
        }
        return unitsSet.contains(s);
    }
    
}
