/*
 * Persists cloud connection definitions in IDE preferences, under a "CLOUD_CONNECTIONS" node that
 * holds a list mapping each connection name to its root URL and user name. getInstance wraps that
 * same node in a new adapter each time, so all instances see the same data. The node also holds a
 * GUID string outside the list.
 */
package oracle.dbtools.raptor.cloud.connection;

import java.net.URL;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;

class Storage extends HashStructureAdapter {
    private static final String KEY = "CLOUD_CONNECTIONS";
    private static final String CONNECTIONS = "ConnectionsList";
    private static final String ROOT = "RootURL";
    private static final String USERNAME = "User";
    private static final String GUID = "GUID";
    
    static Storage getInstance() {
        return new Storage(findOrCreate(Preferences.getPreferences(), KEY));         
    }
    
    private Storage(HashStructure hash) {
        super(hash);
    }
        
    String[] listConnections() {
        HashStructure conns = _hash.getHashStructure(CONNECTIONS);
        // Returns an empty array when no connection list has been stored yet.
        String[] names = conns != null ? (String[])conns.keySet().toArray(new String[0]) : new String[0];
        return names;        
    }

    CConnectionInfo getCloudConnection(String name) {
        HashStructure conns = _hash.getHashStructure(CONNECTIONS);
        if (conns != null) {
            // Returns null for a name with no stored structure, which the CConnections constructor
            // skips.
            HashStructure conn = conns.getHashStructure(name);
            if (conn != null) {
                URL r = conn.getURL(ROOT);
                String u = conn.getString(USERNAME);
                return new CConnectionInfo(name, r, u);
            }
        }
        return null;
    }
    
    void putCloudConnection(CConnectionInfo info) {
        HashStructure conns = _hash.getOrCreateHashStructure(CONNECTIONS);
        // A fresh structure replaces any existing entry of that name, so a put overwrites the root
        // and user rather than merging them.
        HashStructure conn = HashStructure.newInstance();
        conn.putURL(ROOT, info.getRoot());
        conn.putString(USERNAME, info.getUsername());
        conns.putHashStructure(info.getName(), conn);
    }
    
    void removeCloudConnection(String name) {
        HashStructure conns = _hash.getHashStructure(CONNECTIONS);
        if (conns != null) {
            // Removing an unknown name, or one from a list never created, changes nothing.
            conns.remove(name);
        }
    }
    
    /**
     * Stored directly under the top-level node, apart from the connection list.
     */
    public String getAgentGUID() {
        return _hash.getString(GUID);
    }
    
    public void setAgentGUID(String guid) {
        _hash.putString(GUID, guid);
    }
}
