/*
 * Stores an object node's properties keyed by qualified name in insertion order, and renders the
 * node through JSONBuilder.
 */
package oracle.dbtools.rt.json;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

public class JSONObject extends JSONNode implements Iterable<JSONProperty> {

    public JSONObject() {
        super(JSONNode.Type.OBJECT);
    }

    @Override
    public Iterator<JSONProperty> iterator() {
        return properties().iterator();
    }

    public Collection<JSONProperty> properties() {
        // Returns a live view of the map's values.
        return properties.values();
    }

    public JSONProperty property(final QName qname) {
        return properties.get(qname);
    }

    @Override
    public String toString() {
        return JSONBuilder.render(this);
    }

    void add(final QName qname, final JSONValue<?> value) {
        // LinkedHashMap.put keeps the original position of an existing key, so re-adding a name
        // replaces only its value.
        properties.put(qname, new JSONProperty(qname, value));
    }

    private final Map<QName, JSONProperty> properties = new LinkedHashMap<QName, JSONProperty>();
}
