/*
 * Keeps the head of a chain of row handlers and a map from each handled type key to the handler in
 * that chain. buildChain sets the head, and buildMap walks the chain through next() to fill the
 * map, so the map is only meaningful after a subclass has linked its handlers and called buildMap.
 */
package oracle.dbtools.crest.imports.var;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

public abstract class ChainBuilder {
	protected RowHandler chain;
	/**
	 * Filled only by buildMap and never cleared, so entries from an earlier chain stay unless a
	 * later build puts the same key; getObjectMap returns this same instance.
	 */
	private Map map = new HashMap();

	public static final String TYPE_BACHM_DB2_V6 = "BACHMAN DB2 V6.1";
	public static final String TYPE_BACHM_DB2_V7 = "BACHMAN DB2 V7.1";
	public static final String TYPE_CAY_DB2_V7 = "CAYENNE DB2 V7.1";
	public static final String TYPE_COOL_DBA = "STERLING COOL:DBA v2.1";

	public void buildChain(Design design, Fields fields, List layouts, Map formatAreas, List fieldAlias,
			List lobs, Map referenceClazzMap, List eep, List eepr) {
		this.chain = new RowHandler(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
	}
	
	public RowHandler getChain(){
		return this.chain;
	}

	/**
	 * Delegates to the head handler, so this fails with a null chain if buildChain has not run
	 * yet.
	 */
	public RowHandler getSpecificRowHandler(Class hint) {
		return this.chain.getSpecificRowHandler(hint);
	}
	
	public Map getObjectMap(){
		return this.map;
	}
	
	// Maps every type handled in the chain to the handler responsible for it.
	protected void buildMap(){
		RowHandler iterator = chain;
		while (iterator != null){
			for (Object key:iterator.getAllTypes()){
				// A key returned by more than one handler ends up mapped to the handler furthest
				// down the chain, because each later put overwrites the earlier entry.
				this.map.put(key, iterator);
			}
			iterator = iterator.next();
		}
	}
}
