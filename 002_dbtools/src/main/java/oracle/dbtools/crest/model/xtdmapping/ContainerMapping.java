/*
 * Groups RelMapping entries under one container mapping, keyed by mapping ID. Mappings are stamped
 * with this container's IDs when added or created, and addRelMapping also registers the underlying
 * XtdMapping with xmap.
 */
package oracle.dbtools.crest.model.xtdmapping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ContainerMapping extends RelMapping {
    /**
     * Sorted by mapping ID; adding a mapping whose ID already exists replaces the earlier one.
     */
    private Map map;

    public ContainerMapping(XtdMapping xtdmapping, RMExtendedMap xmap) {
        super(xtdmapping, xmap);
        map = new TreeMap();
    }

    /**
     * Unlike addRelMapping, this does not register the mapping with xmap.
     */
    public void addXtdMapping(XtdMapping xtdmapping) {
        RelMapping relMapping = new RelMapping(xtdmapping, xmap);
        relMapping.setContainerMapping(this);
        map.put(relMapping.getID(), relMapping);

    }

    public void addRelMapping(RelMapping mapping) {
        // A logical container ID that is already set is kept, but the relational container ID is
        // always overwritten.
        if (mapping.getLogContainerID() == null || "".equals(mapping.getLogContainerID())) {
            mapping.setLogContainerID(this.getLogID());
        }
        mapping.setRelContainerID(this.getRelID());
        map.put(mapping.getID(), mapping);
        xmap.addMapping(mapping.getXtdMapping());
    }

    /**
     * The new mapping is not added to this container; pass it to addRelMapping to store it.
     */
    public RelMapping createRelMapping() {
        RelMapping mapping = xmap.createRelMapping();
        mapping.setRelContainerID(getRelID());
        mapping.setLogContainerID(getLogID());

        return mapping;
    }

    public List getContainedMappings() {
        // A non-empty map yields a fresh list in ID order; an empty one yields the shared
        // immutable empty list.
        if (map.size() > 0) {
            List l = new ArrayList();
            l.addAll(map.values());
            return l;
        } else {
            return Collections.EMPTY_LIST;
        }
    }

    public RelMapping getRelMappingByID(String id) {
        return (RelMapping) map.get(id);
    }
}
