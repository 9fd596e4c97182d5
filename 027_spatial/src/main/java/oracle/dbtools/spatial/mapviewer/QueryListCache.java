package oracle.dbtools.spatial.mapviewer;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * In-memory cache of the queries created within a map session, keyed by query title.
 */       
public class QueryListCache{

    /**
     * Static, but filled by the private constructor, so it is null until getInstance runs for the
     * first time.
     */
    private static Hashtable<String, QueryObject> cache = null;
    private static QueryListCache qlc;
        
    private QueryListCache() {
        cache = new Hashtable<String, QueryObject>();
    }
    
    /**
     * Gets an instance of the QueryListCache object, a singleton collection
     * of all the queries
     */
    public static QueryListCache getInstance() {
        // Lazy creation with no synchronization; two threads calling this at once could each build
        // an instance and replace the table.
        if (null == qlc) {
            qlc = new QueryListCache();
        }
        return qlc;
    }//getInstance
        
    /**
     * Adds a query to the cache with the default colors
     * @param queryTitle that will serve as the key
     * @param queryText provides the SQL query text that was executed
     */
    public void addQuery(String queryTitle, String queryText){
            
        // A null or empty title is refused with a warning and nothing is stored; a title already
        // present is silently replaced by the new QueryObject.
        if (null != queryTitle && queryTitle.length()> 0) {
            // This overload leaves the QueryObject defaults: light gray line, dark gray fill,
            // empty annotated column, layer -1.
            QueryObject queryObject = new QueryObject(queryText);
            cache.put(queryTitle, queryObject);
        } else {
            System.out.println("QueryListCache.addQueryToCache. WARNING: Unable to add a queryTitle; it is not valid.");
        }//if OK
    }//addQuery
    
    /**
     * Adds a query to the cache
     * @param queryTitle that will serve as the key
     * @param queryText provides the SQL query text that was executed
     * @param lineColor to use in the map view
     * @param fillColor to use in the map view
     */
    public void addQuery(String queryTitle, String queryText, Color lineColor, Color fillColor){
            
        if (null != queryTitle && queryTitle.length()> 0) {
            // Null colors are accepted here, but QueryObject.toString would then throw, and so
            // would showCache.
            QueryObject queryObject = new QueryObject(queryText, lineColor, fillColor);
            cache.put(queryTitle, queryObject);
        } else {
            System.out.println("QueryListCache.addQueryToCache. WARNING: Unable to add a queryTitle; it is not valid.");
        }//if OK
    }//addQuery
    
    /**
     * Adds a query to the cache
     * @param queryTitle that will serve as the key
     * @param queryText provides the SQL query text that was executed
     * @param lineColor to use in the map view
     * @param fillColor to use in the map view
     * @param annotatedColumn in the query result table to keep track of when aggregates are present
     */
    public void addQuery(String queryTitle, String queryText, Color lineColor, Color fillColor, String annotatedColumn){
            
        if (null != queryTitle && queryTitle.length()> 0) {
            QueryObject queryObject = new QueryObject(queryText, lineColor, fillColor, annotatedColumn);
            cache.put(queryTitle, queryObject);
        } else {
            System.out.println("QueryListCache.addQueryToCache. WARNING: Unable to add a queryTitle; it is not valid.");
        }//if OK
    }//addQuery
    
    /**
     * Adds a query to the cache
     * @param queryTitle that will serve as the key
     * @param queryText provides the SQL query text that was executed
     * @param lineColor to use in the map view
     * @param fillColor to use in the map view
     * @param annotatedColumn in the query result table to keep track of when aggregates are present
     * @param layerNumber to manage the attribute view of geometry nesting
     */
    public void addQuery(String queryTitle, String queryText, Color lineColor, Color fillColor, String annotatedColumn, int layerNumber){
            
        if (null != queryTitle && queryTitle.length()> 0) {
            // The layer number is stored as given, with no range check; the drop handler later
            // renumbers layers from 0.
            QueryObject queryObject = new QueryObject(queryText, lineColor, fillColor, annotatedColumn, layerNumber);
            cache.put(queryTitle, queryObject);
        } else {
            System.out.println("QueryListCache.addQueryToCache. WARNING: Unable to add a queryTitle; it is not valid.");
        }//if OK
    }//addQuery
    
    /**
     * Removes a Query from the cache that has the specified queryTitle
     * @param queryTitle that will serve as the key
     */
    public void removeQuery(String queryTitle){
            
        // Removing a title that is not present does nothing; the warning is printed only for a
        // null or empty title.
        if (null != queryTitle && queryTitle.length()> 0) {
            cache.remove(queryTitle);
        } else {
            System.out.println("QueryListCache.addQueryToCache. WARNING: Unable to remove a queryTitle; it is not valid.");
        }//if OK
    }//removeQuery
    
    /**
     * @param key
     * @return a query from the cache that has the matching key, or null
     */
    public QueryObject getQuery(String key){
        // Hashtable does not allow null keys, so a null key throws NullPointerException here and
        // in containsKey.
        return cache.get(key);
    }//getQuery
    
    /**
     * @param key the key to match against
     * @return true if the cache holds a query for the key
     */
    public boolean containsKey(String key){
        return cache.containsKey(key);
    }//containsKey
            
    /**
     * Prints the contents of the query cache to stdout
     */
    public void showCache(){
        System.out.println("** Query Cache (Begin)====================================");
        // Create a set containing all the keys
        Set hashSet = cache.keySet();
        
        // Use an array to keep track of the index; the vector is used to get the objects
        Object[] keys = hashSet.toArray();
        // The values are gathered from the same key set in the same iteration order as the keys
        // array, so index i pairs each key with its own query.
        Vector queryObjectVector = new Vector();
        for (Iterator it = hashSet.iterator(); it.hasNext();) {
            queryObjectVector.add(getQuery((String) it.next()));
        }//for iterator
        
        QueryObject[] queryObjectArray = new QueryObject[queryObjectVector.size()];
        queryObjectVector.copyInto(queryObjectArray);
        for (int i = 0; i < keys.length; i++) {
            QueryObject qo = queryObjectArray[i];
            // Prints one line per entry, for example "(0) <TITLE> <(queryText = ..., ...)>".
            System.out.println("("+i+") <"+(String)keys[i]+"> <"+qo.toString()+">");
        }//for loop
       System.out.println("** Query Cache (End)====================================");
        
    }//showCache
        
}//class
