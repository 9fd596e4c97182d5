package oracle.dbtools.crest.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 *         This class keeps track of segment names. Its job is to make
 *         sure object ids are spread over segments holding at most 70
 *         ids each.
 */
public class SegmentNameManager {

    // the maximum number of item we want in one segment
    private static int seg_size = 70;
    // a list of hashmaps, each with max seg_size of entries
    private List maps = new ArrayList();
    // the segment name: e.g. seg_1
    public static String NAME_PREFIX = "seg_"; 

    public SegmentNameManager() {
        super();
    }

    // given the id, return the segment name (seg_n)
    public String getSegmentName(ModelIDObject v) {
        return getSegmentName(v.getObjectID());
    }

    public String getSegmentName(String id) {
        return NAME_PREFIX + getMapIndex(id);
    }

    // given the id, find in which map it is, and return the map index;
    // an id not yet known is added to the first map with room
    private int getMapIndex(String id) {
        // Scans segments in order; an id already present in a segment keeps that segment, so
        // repeated lookups return the same name.
        for (int i = 0; i < this.maps.size(); i++) {
            Map map = (Map)this.maps.get(i);
            if (map != null && map.get(id) != null)
                return i;
        }
        // An unknown id is registered as a side effect, so asking for a name also assigns one.
        return addToMaps(id);
    }

    // see if we have a map with room for this new id, and if not,
    // create a new map (segment). return the index of this map.
    private int addToMaps(String id) {
        // Fills the earliest segment with fewer than seg_size ids, so segments removed from by
        // removeID get reused before a new one is made.
        for (int i = 0; i < this.maps.size(); i++) {
            Map map = (Map)this.maps.get(i);
            // With seg_size 70, a segment holding 69 ids takes one more; at 70 the next id goes
            // further along.
            if (map != null && map.keySet().size() < seg_size) {
                map.put(id, id);
                return i;
            }
        }

        // none found, so create a new map and add it
        // leaving room for the pre-set seg_x names
        Map map = new HashMap(seg_size + 30);
        // Initial capacity seg_size + 30 gives 100 slots, so a segment of 70 ids stays below the
        // default load-factor resize point.
        map.put(id, id);
        this.maps.add(map);
        // The map was just appended, so this equals maps.size() - 1.
        return this.maps.indexOf(map);
    }

    // add an entry to segment name
    public void add(String segmentId, String objectId) {
        // find the index of the map that is addressed
        int mapindex = getSegmentIndex(segmentId);
        // if the maps list does not contain such a map, create one
        if (mapindex >= this.maps.size())
            for (int i = this.maps.size(); i <= mapindex; i++)
                this.maps.add(new HashMap());
        // add this id to the required map
        ((Map)this.maps.get(mapindex)).put(objectId, objectId);
    }

    /**
     * Parses the number after the prefix; "seg_3" yields 3. A name without the prefix at the
     * start, or with a negative or non-numeric suffix, throws a RuntimeException.
     */
    private int getSegmentIndex(String segmentId) {
        if (segmentId.indexOf(NAME_PREFIX) == 0) {
            String indexstr = segmentId.substring(NAME_PREFIX.length());
            int index = -1;
            try {
                index = Integer.valueOf(indexstr);
            } catch (NumberFormatException nfe) {
            }
            if (index > -1)
                return index;
        }
        throw new RuntimeException("Error in segment name");
    }

    /**
     * Empties every segment but keeps the segment list, so indexes and names stay stable for later
     * add calls.
     */
    public void removeAll() {
        for (int i = 0; i < this.maps.size(); i++)
            ((Map)this.maps.get(i)).clear();
    }

    /**
     * Checks every segment, so an id added to more than one segment through add is removed from
     * all of them.
     */
    public void removeID(String _id) {
        // remove this id from all maps it is found in
        for (int i = 0; i < this.maps.size(); i++) {
            Map map = (Map)this.maps.get(i);
            if (map != null && map.get(_id) != null)
                map.remove(_id);
        }
    }
}
