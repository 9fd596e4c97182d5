/*
 * Typed view over a HashStructure stored under DATA_KEY in a PropertyStorage. It holds the
 * runner's three log-filter flags, the maximum job age, the auto-select flag and an initial
 * connection name. getInstance finds or creates that structure and wraps it in a new adapter on
 * every call. Different instances therefore share state only through the underlying hash. The
 * boolean and int getters fall back to the DEFAULT constants when a key is absent.
 */
package oracle.dmt.dataminer.runner;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public class RunnerPreferencesSettings extends HashStructureAdapter {
    private static final String DATA_KEY = 
        "oracle.dmt.dataminer.runner.RunnerPreferencesSettings";

    protected static String SHOW_ERRORS = "showErrors" ;
    protected static String SHOW_WARNINGS = "showWarnings" ;
    protected static String SHOW_INFO = "showInfo" ;
    protected static String MAX_JOB_AGE = "maxJobAge";
    protected static String AUTO_SELECT_CONNECTION = "autoSelectConnection" ;
    protected static String INITIAL_CONNECTION_NAME = "initialConnectionName" ;
    
    protected static boolean SHOW_ERRORS_DEFAULT = true ;
    protected static boolean SHOW_WARNINGS_DEFAULT = false ;
    protected static boolean SHOW_INFO_DEFAULT = false ;
    protected static int DEFAULT_MAX_JOB_AGE = 24 ;
    protected static boolean DEFAULT_AUTO_SELECT_CONNECTION = true ;
    
    /**
     * Uses the IDE's global preferences, whereas RunnerPreferencesPanel passes the traversal
     * context's property storage.
     */
    public static RunnerPreferencesSettings getInstance() {
        return getInstance(Preferences.getPreferences());
    }

    private RunnerPreferencesSettings(HashStructure hash) {
        super(hash);
    }

    public static RunnerPreferencesSettings
        getInstance(PropertyStorage ps) {
        // findOrCreate returns the existing structure under DATA_KEY or creates one, so repeated
        // calls read and write the same entries.
        return new RunnerPreferencesSettings(findOrCreate(ps, DATA_KEY));
    }

    public void setShowErrors(boolean b) {
        _hash.putBoolean(SHOW_ERRORS, b);
    }

    public boolean isShowErrors() {
        // With nothing stored, errors are shown, while warnings and info both default to hidden.
        return _hash.getBoolean(SHOW_ERRORS, SHOW_ERRORS_DEFAULT );
    }
    
    public void setShowWarnings(boolean b) {
        _hash.putBoolean(SHOW_WARNINGS, b);
    }

    public boolean isShowWarnings() {
        return _hash.getBoolean(SHOW_WARNINGS, SHOW_WARNINGS_DEFAULT );
    }
    
    public void setShowInfo(boolean b) {
        _hash.putBoolean(SHOW_INFO, b);
    }

    public boolean isShowInfo() {
        return _hash.getBoolean(SHOW_INFO, SHOW_INFO_DEFAULT );
    }
    
    public void setMaxJobAgeName(int i) {
        _hash.putInt(MAX_JOB_AGE, i);
    }

    public int getMaxJobAge() {
        // Returns 24 until a value has been written through setMaxJobAgeName.
        return _hash.getInt(MAX_JOB_AGE, DEFAULT_MAX_JOB_AGE);
    }

    public void setDefaultConnectionName( String name ) {
        _hash.putString(INITIAL_CONNECTION_NAME, name);
    }

    public String getDefaultConnectionName() {
        // Unlike the other getters, this one passes no fallback value to getString.
        return _hash.getString(INITIAL_CONNECTION_NAME);
    }
    
    public void setAutoSelectConnection( boolean autoSelect ) {
        _hash.putBoolean( AUTO_SELECT_CONNECTION, autoSelect);
    }
    
    public boolean getAutoSelectConnection() {
        return _hash.getBoolean( AUTO_SELECT_CONNECTION, DEFAULT_AUTO_SELECT_CONNECTION );
    }
}
