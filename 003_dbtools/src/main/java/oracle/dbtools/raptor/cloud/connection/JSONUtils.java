/*
 * Looks up a JSON property by its local name and returns the unwrapped value, cast to whatever
 * type the caller expects.
 */
package oracle.dbtools.raptor.cloud.connection;

import oracle.dbtools.rt.json.JSONObject;
import oracle.dbtools.rt.json.JSONProperty;

public final class JSONUtils {
    @SuppressWarnings("unchecked")
    public static <V> V getValue(JSONObject obj, String propName) {
        V v = null;
        // Scans every property without stopping, so duplicate names return the last match and no
        // match returns null. The cast is unchecked, so a wrong type fails at the caller.
        for (JSONProperty jp : obj.properties()) {
            if (propName.equals(jp.name().getLocalPart())) {
                v = (V)jp.value().value();
            }
        }
        return v;
    }
        
}
