package oracle.dbtools.proformatter;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;

/**
 * The formatter's settings, kept in the preferences. Listeners added with
 * addStructureChangeListener hear of each change.
 */
public class ConfigProFormat extends HashStructureAdapter {
    private static final String DATA_KEY = "ProFormat"; //$NON-NLS-1$
    private static final String INDENT = "indent"; //$NON-NLS-1$
    private static final int DEFAULT_INDENT = 4;

    private ConfigProFormat(HashStructure hash) {
        super(hash);
    }

    /**
     * A new adapter each call, over the same preferences hash.
     */
    public static ConfigProFormat getInstance() {
        // findOrCreate makes the ProFormat entry on first use; every adapter wraps that one entry.
        return new ConfigProFormat(findOrCreate(Preferences.getPreferences(), DATA_KEY));
    }

    /**
     * @return the number of blanks of one level of indentation
     */
    public int getIndent() {
        // 4 blanks while no indent is stored.
        return _hash.getInt(INDENT, DEFAULT_INDENT);
    }
}
