/*
 * Persists a two-level map of strings in IDE property storage and restores it into Settings.
 * setCustomPreferences turns each outer entry into a nested HashStructure and replaces the whole
 * stored tree under the custom settings key. loadToSettings walks that tree back into plain
 * HashMaps inside Settings.getCustomSettings().
 */
package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public class CustomSettingsPreferences extends HashStructureAdapter {
    private static final String KEY = "OSDDM_CustomSettings";
    private static final String CUSTOM_SETTINGS = "custom_settings";
    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    protected CustomSettingsPreferences(HashStructure hash) {
        super(hash);
    }
    /**
     * Each call wraps a new adapter around the structure that findOrCreate yields for KEY, so
     * instances share stored data but each has its own listener support.
     */
    public static CustomSettingsPreferences getInstance(PropertyStorage context) {
        return new CustomSettingsPreferences(findOrCreate(context, KEY));
    }

    /**
     * The outer map must have String keys and Map values whose keys and values are Strings; any
     * other type fails with ClassCastException. Entries stored earlier are discarded, not merged.
     */
    public void setCustomPreferences(Map map){
        HashStructure ret = HashStructure.newInstance();
        Object[] keys = map.keySet().toArray();
        for(int i = 0; i < keys.length; i++){
            String key = (String) keys[i];
            HashStructure hash = HashStructure.newInstance();
            Map m = (Map) map.get(key);
            Iterator<String> it = m.keySet().iterator();
            while(it.hasNext()){
                String k = it.next();
                hash.putString(k, (String) m.get(k));
            }
            ret.putHashStructure(key, hash);
        }
        _hash.putHashStructure(CUSTOM_SETTINGS, ret);
    }

    public void loadToSettings(Settings settings) {
        HashStructure ret = _hash.getHashStructure(CUSTOM_SETTINGS);
        if(ret != null){
            Set<String> keys = (Set<String>) (Set) ret.keySet();
            Iterator<String> it = keys.iterator();
            while(it.hasNext()){
                String key = it.next();
                HashStructure hash = ret.getHashStructure(key);
                // Each stored group becomes a fresh HashMap that replaces any same-named entry in
                // Settings; groups present only in Settings are kept.
                Map m = new HashMap();
                Set<String> set = (Set<String>) (Set) hash.keySet();
                Iterator<String> it1 = set.iterator();
                while(it1.hasNext()){
                    String k = it1.next();
                    m.put(k, hash.getString(k));
                }
                settings.getCustomSettings().put(key, m);
            }
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
}
