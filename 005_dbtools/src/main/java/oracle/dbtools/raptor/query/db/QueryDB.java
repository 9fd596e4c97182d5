package oracle.dbtools.raptor.query.db;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/*****************************
 * Single instance cache of Query items
 */
public class QueryDB {

	/**
	 * Created lazily by getDatabase, so there is one instance per class loader.
	 */
	private static QueryDB INSTANCE;
	private Object LOCK = new Object();
	private long SEQ=0l;
	/**
	 * Index from a SQL checksum to the primary key of the item carrying it; entries are added in
	 * put but never removed.
	 */
	private HashMap<String, Long> QI_CHECKSUM_CACHE = new HashMap<String, Long>();
	private HashMap<Long, QueryItem> QI_CACHE = new HashMap<Long, QueryItem>();
	

	/**
	 * Only way to get an instance
	 * 
	 * @return
	 */
	public synchronized static QueryDB getDatabase() {
		if (INSTANCE == null) {
			INSTANCE = new QueryDB();
		}
		return INSTANCE;
	}
	
	private QueryDB() {
		
	}
	
	/**
	 * create a new {@link QueryItem} which is associated with this {@link QueryDB}
	 * 
	 * @return
	 */
	public QueryItem getNewQueryItem() {
		QueryItem qi = new QueryItem();
		put(qi);
		return qi;
	}
	
	/**
	 * find
	 * @param pk
	 * @return
	 */
	public QueryItem get(long pk) {
		return QI_CACHE.get(pk);
	}

	/**
	 * Put to database
	 * @param qi
	 */
	public void put(QueryItem qi) {
		// Key assignment and both map writes happen under one lock so two items cannot receive the
		// same key from SEQ.
		synchronized (LOCK) {
			// An item keeps any key it already has, so putting it again replaces the row rather
			// than adding a new one.
			if (qi.getPk() == null) {
				//assign a primary key
				qi.setPk(SEQ++);
			}		
			QI_CACHE.put(qi.getPk(), qi);
			
			if (qi.getChecksum() != null) {
				//we need to add to an index
				QI_CHECKSUM_CACHE.put(qi.getChecksum(), qi.getPk());
			}
		}
	}

	/**
	 * Delete all rows
	 * @return size
	 */
	public long truncate() {
		// Only the item map is cleared; checksum entries stay, so containsChecksum can still
		// answer true after a truncate.
		int count=QI_CACHE.size();
		QI_CACHE.clear();
		return count;
	}

	/**
	 * @return the row count
	 */
	public long getRowCount() {
		return QI_CACHE.size();
	}

	/**
	 * get the entries for all the items
	 * @return
	 */
	private Set<java.util.Map.Entry<Long, QueryItem>> getAllRows() {
		return QI_CACHE.entrySet();
	}

	/**
	 * find a QueryItem with a specific ID
	 * @param id
	 * @return {@link QueryItem}
	 */
	public QueryItem findSharedQuery(String id) {
		// Linear scan over all rows, returning the first match in the map's iteration order; null
		// when no item has that id.
		QueryItem qi=null;
		Iterator<java.util.Map.Entry<Long, QueryItem>> it = getAllRows().iterator();
		while (it.hasNext()) {
			QueryItem item = it.next().getValue();
			if (item.getId() != null && item.getId().equals(id)) {
				qi=item;
				break;
			}
		}
		return qi;
	}
	
	/**
	 * check the SQL checksum
	 * @param checksum
	 * @return
	 */
	public boolean containsChecksum(String checksum) {
		return QI_CHECKSUM_CACHE.containsKey(checksum);
	}

	/**
	 * get the next sequence value
	 * @return
	 */
	public synchronized long getNextSeq() {
		return SEQ++;
	}

	
}
