/*
 * A PropertyMap backed by a TreeMap, so names come back in sorted order and a null key throws, as
 * TreeMap's natural ordering requires. Besides the interface methods, it offers a read-only view
 * of the names and a padded text dump.
 */
package oracle.dbtools.crest.util.propertymap;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PropertyMapImplementation implements PropertyMap {
    private Map properties = new TreeMap();

    public void setProperty(String key, String value) {
		properties.put(key, value);
    }

    public String getProperty(String key) {
        return (String) properties.get(key);
    }

    public boolean hasProperty(String key) {
        return properties.containsKey(key);
    }

    public boolean hasProperty(String key, String value) {
        // A stored null value matches only a null argument, and a missing key never matches, not
        // even for null.
        return properties.containsKey(key) && 
        	( ( getProperty(key) == null && value == null ) || (  value != null && value.equals(getProperty(key)) ) );
		
    }

    public void removeProperty(String key) {
        properties.remove(key);
    }

    public void clearProperties() {
        properties.clear();
    }

    public Iterator getPropertyNames() {
        return properties.keySet().iterator();
    }

    public Collection getPropertyNamesCollection(){
        // The returned set is a live view: it shows later additions and removals but cannot itself
        // be modified.
        return Collections.unmodifiableSet(properties.keySet());
    }

    // Append nicely formated property keys and values to the passed in string buffer.
    public void appendStringProps(String pad, StringBuffer toAppendTo){
        for (Iterator it = getPropertyNames() ; it.hasNext() ; ){
            String key = String.valueOf(it.next());
            toAppendTo.append(pad);
            toAppendTo.append(key).append(": ").append( getProperty(key));
        }
    }

}
