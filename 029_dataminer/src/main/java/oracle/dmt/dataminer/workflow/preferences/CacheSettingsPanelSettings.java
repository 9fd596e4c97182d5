/*
 * Stores cache sampling settings in a hash structure kept in property storage under DATA_KEY. The
 * settings are whether sampling is random and its seed, and whether the sample is sized by percent
 * or by row count, with both the percent and the row count kept. The getters supply defaults when
 * keys are absent: random and percent both true, seed 12345, 2000 rows, 60.0 percent. The remove
 * methods restore those defaults for the seed, the row count and the percent value.
 */
package oracle.dmt.dataminer.workflow.preferences;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;
import oracle.javatools.data.StructureChangeListener;

public class CacheSettingsPanelSettings extends HashStructureAdapter {
    private static final String DATA_KEY = "oracle.dmt.dataminer.workflow.preferences.CacheSettingsPanelSettings";
    private static final String RANDOM = "random"; // NOI18N
    private static final String SEED = "seed"; // NOI18N
    private static final String PERCENT = "sampling_percent"; // NOI18N
    private static final String NUMBER_OF_ROWS = "sampling_number_of_rows"; // NOI18N
    private static final String PERCENT_VALUE = "percent_value"; // NOI18N
    /**
     * Defaults assigned in the static block below and returned when the matching key is absent.
     */
    private static int _NUMBER_OF_ROWS;
    private static int _SEED;
    private static double _PERCENT;
    static {
        _NUMBER_OF_ROWS = 2000;
        _SEED = 12345;
        _PERCENT = 60.0;
    }

    static CacheSettingsPanelSettings getInstance() {
        return getInstance(Preferences.getPreferences());
    }

    private CacheSettingsPanelSettings(HashStructure delegate) {
        super(delegate);
    }

    public static CacheSettingsPanelSettings getInstance(PropertyStorage storage) {
        // Returns a new adapter over the structure held under DATA_KEY; values persist in that
        // structure, not in the adapter.
        return new CacheSettingsPanelSettings(findOrCreate(storage, DATA_KEY));
    }

    public void addStructureChangeListener(StructureChangeListener l) {
        _hash.addStructureChangeListener(l);
    }

    public void removeStructureChangeListener(StructureChangeListener l) {
        _hash.removeStructureChangeListener(l);
    }

    public boolean isRandom() {
        return _hash.getBoolean(RANDOM, true);
    }

    public void setRandom(boolean random) {
        _hash.putBoolean(RANDOM, random);
    }

    public int getSeed() {
        return _hash.getInt(SEED, _SEED);
    }

    public void setSeed(int seed) {
        _hash.putLong(SEED, seed);
    }
    
    public void removeSeed() {
        _hash.remove(SEED);
    }

    public boolean isPercent() {
        // True means the sample is sized by percent. When the key is unset it defaults to true,
        // like isRandom.
        return _hash.getBoolean(PERCENT, true);
    }

    public void setPercent(boolean percent) {
        _hash.putBoolean(PERCENT,percent);
    }

    public int getNumberOfRows() {
        return _hash.getInt(NUMBER_OF_ROWS, _NUMBER_OF_ROWS);
    }

    public void setNumberOfRows(int numberOfRows) {
        _hash.putInt(NUMBER_OF_ROWS, numberOfRows);
    }

    public void removeNumberOfRows() {
        _hash.remove(NUMBER_OF_ROWS);
    }

    public double getPercentValue() {
        // Stored as a double, so fractional percents such as 12.5 survive; the default is 60.0.
        return _hash.getDouble(PERCENT_VALUE, _PERCENT);
    }

    public void setPercentValue(double percentValue) {
        _hash.putDouble(PERCENT_VALUE, percentValue);
    }

    public void removePercentValue() {
        _hash.remove(PERCENT_VALUE);
    }
}
