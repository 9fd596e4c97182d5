package oracle.dbtools.crest.swingui.diagram.graph;

import java.util.Hashtable;
import java.util.Map;

/**
 * An attribute map, read and written through DiagramConstants.
 */
public class AttributeMap extends Hashtable {

    public AttributeMap() {
        super();
    }

    /**
     * Copies the entries of map; as a Hashtable it takes no null keys or values.
     */
    public AttributeMap(Map map) {
        super(map);
    }
}
