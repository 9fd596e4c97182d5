package oracle.dbtools.raptor.query;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.query.db.QueryDB;
import oracle.dbtools.raptor.query.db.QueryItem;

/**
 * getQuery reads QueryDB by checksum; putQuery and getQueries use only the in-memory map.
 */
public class QueryCache {
	private static Map<String,List<Query>> _queries = new HashMap<String,List<Query>>();

	public static Query getQuery(String checkSum){
		Query retval = null;
        //look up in the db and return a new instance
        QueryItem item = QueryDB.getDatabase().findSharedQuery(checkSum);
        if (item != null){
        	//if we found one instantiate a query
        	retval = new Query(item.getPk());
        }
		return retval;
	}
	
	/**
	 * A later list for the same checksum replaces the earlier one.
	 */
	public static synchronized void putQuery(String checkSum, List<Query> queries){
		_queries.put(checkSum, queries);
	}
	
	public static List<Query> getQueries(String checkSum){
		return _queries.get(checkSum);
	}
}
