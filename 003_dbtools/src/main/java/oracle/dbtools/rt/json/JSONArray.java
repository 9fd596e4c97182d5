/*
 * Holds a JSON array node as an ordered list of values filled from the given iterable.
 */
package oracle.dbtools.rt.json;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.rt.util.Iterables;

public class JSONArray extends JSONNode {

    public JSONArray(final Iterable<JSONValue<?>> iterable) {
        super(JSONNode.Type.ARRAY);
        // Field initializers run before this body, so the list declared further down already
        // exists here.
        Iterables.add(values, iterable);
    }

    public Iterable<JSONValue<?>> values() {
        return values;
    }

    private final List<JSONValue<?>> values = new ArrayList<JSONValue<?>>();
}
