package oracle.dbtools.crest.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Class: DecisionTable
 *
 */
public abstract class DecisionTable {
    /** The map. */
    private List map = new ArrayList();
    
    private Object[] arrayCache ;

    /**
     * Add.
     * 
     * @param command the command
     */
    public void add(Object command) {
        map.add(command);
        // Drops the cached array so getKeys rebuilds it with the new key.
        arrayCache = null;
    }

    /**
     * Invoke on key
     * 
     * Invoke the command and pass a receiving object.
     * 
     * fetch the index to invoke
     * invoke(index, object)
     * 
     * @param key the key
     * @param object the object
     * 
     * @return the object
     */
    public Object invoke(Object key, Object object) {
    	// An unknown key gives index -1, which is passed to the subclass unchanged.
    	return invoke(map(key), object);
    }

    
    public Object[] getKeys() {
    	if (arrayCache == null){
        	arrayCache = map.toArray();
    	    }
        // Returns the cached array itself, so a caller that changes it changes what later callers
        // see.
        return arrayCache;
    }
    
    
    /**
     * Invoke on index
     * 
     * Invoke the command and pass a receiving object.
     * 
     * @param index the index
     * @param object the object
     * 
     * @return the object
     */
    public abstract Object invoke(int index, Object object);

    /**
     * Invoke. - null object.
     * 
     * Invoke by using an index
     * invoke(index, null)
     * 
     * @param index the index
     * 
     * @return the object
     */
    public Object invoke(int index) {
    	return invoke(index, null);
    }

    /**
     * Invoke. - null object.
     * 
     * Invoke by using a key
     * invoke(key, null)
     *  
     * @param key the key
     * 
     * @return the object
     */
    public Object invoke(Object key) {
    	return invoke(key, null);
    }
    
    /**
     * Map - returns the key at a given index, or null if out of range. 
     * 
     * @param index the index
     * 
     * @return the key
     */
    public Object map(int index) {
    	if (index >= map.size() || index <= -1) {
    		return null;
		}
        // Throws ClassCastException if the stored key is not a String.
        return (String) map.get(index);
    }
 
    /**
     * Map - returns index from a given key. 
     * 
     * @param command the command
     * 
     * @return the int
     */
    public int map(Object command) {
    	return map.indexOf(command);
    }

    /**
     * Gets the map.
     * 
     * @return the map
     */
    protected List getMap() {
        return map;
    }
}
