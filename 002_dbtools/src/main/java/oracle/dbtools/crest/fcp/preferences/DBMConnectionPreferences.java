/*
 * Restores saved database connections from IDE property storage into the shared list returned by
 * OldConnection.getDBMConnections(). Stored connections sit under numeric string keys; each
 * connection holds one child structure per property, and each child pairs a class name with the
 * string form of its value. loadToSettings orders the keys numerically, rebuilds every property
 * value by reflection through getObjectFromElement and adds the filled OldConnection to the list;
 * removeOldConnections empties the stored tree.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public class DBMConnectionPreferences extends HashStructureAdapter {
    private static final String KEY = "OSDDM_DBMConnections";
    private static final String DBM_CONNECTIONS = "dbmconnections";
    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    protected DBMConnectionPreferences(HashStructure hash) {
        super(hash);
    }

    public static DBMConnectionPreferences getInstance(PropertyStorage context) {
        return new DBMConnectionPreferences(findOrCreate(context, KEY));
    }


    /**
     * Replaces the stored connections with an empty structure, so a later loadToSettings clears
     * the shared list and adds nothing.
     */
    public void removeOldConnections() {
        HashStructure hs = HashStructure.newInstance();
        _hash.putHashStructure(DBM_CONNECTIONS, hs);
    }

    public void loadToSettings(Settings settings) {
        HashStructure hs = _hash.getHashStructure(DBM_CONNECTIONS);
        if(hs != null) {
            // The shared list is cleared only when a stored tree exists; with none, connections
            // already in the list stay.
            OldConnection.getDBMConnections().clear();
            Set<String> keys = (Set<String>) (Set) hs.keySet();
            Set<Integer> set = new TreeSet<Integer>();
            Iterator<String> it = keys.iterator();
            while(it.hasNext()) {
                // Keys must parse as integers, else NumberFormatException propagates. The TreeSet
                // sorts numerically, so keys "1", "10", "2" load as 1, 2, 10 rather than in string
                // order.
                set.add(new Integer(it.next()));
            }
            // connections are restored in ascending numeric key order
            Iterator<Integer> numIt = set.iterator();
            while(numIt.hasNext()) {
                int n = numIt.next().intValue();
                HashStructure ret = hs.getHashStructure(Integer.toString(n));
                OldConnection con = new OldConnection();
                Set<String> propertyNames = (Set<String>) (Set) ret.keySet();
                Iterator<String> pit = propertyNames.iterator();
                while(pit.hasNext()) {
                    String property = pit.next();
                    if(property != null) {
                        HashStructure value = ret.getHashStructure(property);
                        Object propertyObject = getObjectFromElement(value);
                        // Properties whose value could not be rebuilt are dropped instead of being
                        // stored as null.
                        if(property != null && propertyObject != null)
                            con.put(property, propertyObject);
                    }
                }
                OldConnection.getDBMConnections().add(con);
            }
        }
    }

    // The element maps a class name to its string form; the value is rebuilt via valueOf(String) or a String constructor.
    private Object getObjectFromElement(HashStructure hs) {
        String clss = "";
        String cnst = "";
        Iterator<String> it = ((Set<String>) (Set) hs.keySet()).iterator();
        String key;
        // If the element holds several entries, the last one the iterator returns wins.
        while(it.hasNext()) {
            key = it.next();
            clss = key;
            cnst = hs.getString(key);
        }
        Method methodValueOf = null;
        Constructor constructor = null;
        Object ob = null;
        try {
            Class clas = Class.forName(clss);
            try {
                // A public valueOf(String) is preferred: "java.lang.Integer" with "5" gives
                // Integer.valueOf("5"). java.lang.String has no valueOf taking exactly a String,
                // so getMethod throws and its String(String) constructor is used instead.
                methodValueOf = clas.getMethod("valueOf", new Class[]{String.class});
            } catch (Exception e) {
                constructor = clas.getConstructor(new Class[]{String.class});
            }
            if(methodValueOf != null)
                ob = methodValueOf.invoke(null, new Object[]{cnst});
            else if(constructor != null)
                ob = constructor.newInstance(new Object[]{cnst});
        } catch (Exception ex) {
        }
        // Null when any step failed, such as an unknown class name, no usable factory or a value
        // that does not parse, since the exception is discarded.
        return ob;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
}
