/*
 * Saves the substitution pattern list to IDE property storage and loads it back into Settings.
 * setSubstList rebuilds the stored tree from a list, writing each pattern's five fields into its
 * own child structure. loadToSettings reads the children in numeric key order and replaces the
 * Settings list with new SubstitutionPattern objects, while loadFromSettings stores the current
 * Settings list.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.crest.util.SubstitutionPattern;
import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public final class DDLMigrationPreferences extends HashStructureAdapter {

    private static final String KEY = "OSDDM_DDLMigrationPP";
    private static final String SUBST_LIST = "substitution_patterns";

    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    protected DDLMigrationPreferences(HashStructure hash) {
        super(hash);
    }

    public static DDLMigrationPreferences getInstance(PropertyStorage context) {
        return new DDLMigrationPreferences(findOrCreate(context, KEY));
    }


    /**
     * Returns null while no list has been stored under the substitution key.
     */
    public HashStructure getSubstList() {
        return _hash.getHashStructure(SUBST_LIST);
    }

    // Patterns are stored under 1-based numeric keys to keep their order
    public void setSubstList(List substitutionList) {
        // Each element of the raw list must be a SubstitutionPattern or the cast throws. The new
        // tree replaces the old one as a whole, so removed patterns do not linger.
        Iterator itSubsPatterns = substitutionList.iterator();
        HashStructure newlist = HashStructure.newInstance();
        int i = 0;
        while(itSubsPatterns.hasNext()) {
            i++;
            SubstitutionPattern pattern = (SubstitutionPattern)itSubsPatterns.next();
            HashStructure hs = HashStructure.newInstance();
            hs.putString("oldstring", pattern.getSourceString());
            hs.putString("newstring", pattern.getReplacementString());
            hs.putString("comments", pattern.getComments());
            hs.putBoolean("selected", pattern.isSelected());
            hs.putBoolean("casesensitive", pattern.isCaseSensitive());
            newlist.putHashStructure(Integer.toString(i), hs);
        }
        _hash.putHashStructure(SUBST_LIST, newlist);
    }

    private boolean contains(String key) {
        return _hash.containsKey(key);
    }

    public void loadToSettings(Settings settings) {
        List substitutionList = settings.getSubstitutionList();
        // The Settings list is cleared even when nothing is stored, leaving it empty in that case.
        substitutionList.clear();
        HashStructure hs = getSubstList();
        if(hs != null) {
            Set<String> keys = (Set<String>) (Set) hs.keySet();
            Set<Integer> set = new TreeSet<Integer>();
            Iterator<String> it = keys.iterator();
            while(it.hasNext()) {
                // Parsing to Integer and sorting in a TreeSet restores list order: keys "1" to
                // "12" would sort as 1, 10, 11, 12, 2 as strings, but come out as 1 through 12
                // numerically.
                set.add(new Integer(it.next()));
            }
            Iterator<Integer> numIt = set.iterator();
            while(numIt.hasNext()) {
                int n = numIt.next();
                HashStructure ret = hs.getHashStructure(Integer.toString(n));
                substitutionList.add(new SubstitutionPattern(ret.getString("oldstring"), ret.getString("newstring"), ret.getBoolean("selected"), ret.getBoolean("casesensitive"), ret.getString("comments")));
            }
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public void loadFromSettings(Settings settings) {
        HashStructure hs = getSubstList();
        if(hs != null) {
            // Empties the previously stored structure in place before setSubstList puts a new one
            // under the same key.
            hs.clear();
        }
        setSubstList(settings.getSubstitutionList());
    }
}
