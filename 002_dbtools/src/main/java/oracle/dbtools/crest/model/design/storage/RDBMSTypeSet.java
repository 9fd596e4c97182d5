/*
 * Holds the available RDBMS types, with integer codes 0 to 9 for the known products, a cached
 * array view and lookup by code.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.Iterator;

public class RDBMSTypeSet extends AbstractRDBMSSet {
	
	public static final int TYPE_DB2_7 = 0;
	public static final int TYPE_DB2_8 = 1;
	public static final int TYPE_UDB_7 = 2;
	public static final int TYPE_UDB_8 = 3;
	public static final int TYPE_SQL_SERVER_2000 = 4;
	public static final int TYPE_SQL_SERVER_2005 = 5;
	public static final int TYPE_ORACLE_8 = 6;
	public static final int TYPE_ORACLE_9 = 7;
	public static final int TYPE_ORACLE_10 = 8;
	public static final int TYPE_ORACLE_11 = 9;
	
	private static final Object[] PROTO_ARRAY = new RDBMSType[0];
	
	private RDBMSType[] array = null;
	
	public RDBMSTypeSet(){
		
	}
	
	public void add(RDBMSType type) {
		basicAdd(type);
		// Clears the cached array so the next toTypeArray call includes the new type.
		array = null;
	}
	
	public RDBMSType[] toTypeArray() {
		if (array == null) {
			array = (RDBMSType[]) getValueSet().toArray(PROTO_ARRAY);
		}
		return array;
	}
	
	public Object[] toArray() {
        return toTypeArray();
    }
	
	public RDBMSType get(int type) {
		// Linear scan returning the first type with the given code, or null; RDBMSSite.setTypeID
		// relies on the null to fall back.
		for (Iterator it = iterator();it.hasNext();) {
			RDBMSType rdbmsType = (RDBMSType)it.next();
			if (type == rdbmsType.getType()) {
				return rdbmsType;
			}
		}
		return null;
	}
	
}
