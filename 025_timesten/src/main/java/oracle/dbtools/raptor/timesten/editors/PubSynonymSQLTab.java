/*
 * Produces the DDL text for a synonym: a quoted CREATE PUBLIC SYNONYM statement built from
 * looked-up synonym parts, or the inherited schema DDL when the object supports schema synonyms.
 */
package oracle.dbtools.raptor.timesten.editors;

import oracle.dbtools.raptor.timesten.DataSheet;
import oracle.dbtools.raptor.timesten.SimpleQuery;
import oracle.dbtools.raptor.utils.DBObject;

public class PubSynonymSQLTab extends TTSchemaSQLTab {
	protected String getSchema1(ResultCallBack callback, DBObject obj) {
		String sql = getSchema(callback, _dbObject);
		return sql;
	}
	public static String getSchema(ResultCallBack callback, DBObject obj) {
		// True when DataSheet reports the object lacks the TTSchemaSynonym feature, which selects
		// the public-synonym path.
		boolean pubSyn = !DataSheet.getInstance().isCapable(obj, DataSheet.FeatureType.TTSchemaSynonym);
		if(pubSyn) {
			String[] comps = SimpleQuery.getSynonymInfo(obj);
			// No synonym info gives an empty string, and the callback is never called.
			if(comps == null) return "";
			// Only elements 1 to 3 are used: for parts {x, "S", "O", "T"} the result is create
			// public synonym "S" for "O"."T";
			String sql = "create public synonym \"" + comps[1] + "\" for\n" + 
				"    \"" + comps[2] + "\".\"" + comps[3] + "\";";
		    if(callback != null) {
		        callback.setResult(sql);
		    }
			return sql;
		} else {
			return TTSchemaSQLTab.getSchema(callback, obj);
		}
	}

}
