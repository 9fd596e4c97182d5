/*
 * Static helpers that combine PropertyMaps using only each map's name iterator and lookups, so
 * they work with any implementation. difference and intersection walk the names of lhs and test
 * each against rhs, either by name alone or by name and value. They write the matches into a map
 * the caller supplies and also return it. filterChangedProperties splits two snapshots into
 * changed and original maps, while copy and toString each walk a single map.
 */
package oracle.dbtools.crest.util.propertymap;

import java.util.Iterator;

public class PropertyMapComparer {
    public static PropertyMap difference(boolean compareValues, PropertyMap diff, PropertyMap lhs, PropertyMap rhs) {
        // iterate over the first table
        for (Iterator it = lhs.getPropertyNames() ; it.hasNext() ; ){
            String nam = (String)it.next();
            String val = lhs.getProperty(nam);
            if (compareValues){
                // Example with values compared: lhs {a=1,b=2} and rhs {a=1,b=3} give diff {b=2};
                // compared by name alone, diff stays empty. Whether a pair counts as a match is
                // decided by the hasProperty of rhs.
                if (!rhs.hasProperty(nam, val)){
                    diff.setProperty(nam, val);
                }
            }else{
                if (!rhs.hasProperty(nam)){
                    diff.setProperty(nam, val);
                }
            }
        }
        return diff;
    }
    public static PropertyMap intersection(boolean compareValues, PropertyMap intersection, PropertyMap lhs, PropertyMap rhs){
        // iterate over the first table
        for (Iterator it = lhs.getPropertyNames() ; it.hasNext() ; ){
            String nam = (String)it.next();
            String val = lhs.getProperty(nam);
            if (compareValues){
                if (rhs.hasProperty(nam, val)){
                    intersection.setProperty(nam, val);
                }
            }else{
                if (rhs.hasProperty(nam)){
                    intersection.setProperty(nam, val);
                }
            }
        }
        return intersection;
    }

    // Puts into changed the properties of current that are new or differ from oldValues,
    // and into original the old values of the changed or removed properties.
    public static void filterChangedProperties(PropertyMap changed, PropertyMap original, PropertyMap current, PropertyMap oldValues) {
        String value;
        String key;

        for (Iterator it = current.getPropertyNames(); it.hasNext();) {
            key = (String) it.next();
            value = current.getProperty(key);
            if (!oldValues.hasProperty(key)) {
                changed.setProperty(key, value);
            } else if (!oldValues.hasProperty(key, value)) {
                changed.setProperty(key, value);
                original.setProperty(key, oldValues.getProperty(key));
            }
        }

        // This second pass picks up keys that exist only in oldValues, that is, removed ones.
        // Example: current {a=1,b=2} and oldValues {b=3,c=4} give changed {a=1,b=2} and original
        // {b=3,c=4}.
        for (Iterator it = oldValues.getPropertyNames(); it.hasNext();) {
            key = (String) it.next();
            if (!current.hasProperty(key)) {
                original.setProperty(key, oldValues.getProperty(key));
            }
        }
    }

    public static void copy(PropertyMap origin, PropertyMap copy){
        for (Iterator it = origin.getPropertyNames() ; it.hasNext() ; ){
            String nam = (String)it.next();
            copy.setProperty(nam, origin.getProperty(nam));
        }
    }

    public static String toString(PropertyMap transformProperties) {
    	StringBuffer sb;
		Iterator it = transformProperties.getPropertyNames();
    	{
    		// Produces a header line, then one key=value line per property, then a closing
    		// bracket; a null value prints as null.
    		sb = new StringBuffer("PropertyMap[").append("\n");
    		while (it.hasNext()) {
				String key = (String) it.next();
				String value = transformProperties.getProperty(key);
				sb.append(key).append('=').append(value).append('\n');
			}
    		sb.append(']');
    	}
		return sb.toString();
	}

}
