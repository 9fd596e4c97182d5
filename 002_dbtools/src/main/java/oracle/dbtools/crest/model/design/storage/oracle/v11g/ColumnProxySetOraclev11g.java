package oracle.dbtools.crest.model.design.storage.oracle.v11g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxySetOracle;

/**
 * Oracle11g column proxy set
 *
 */
public class ColumnProxySetOraclev11g extends ColumnProxySetOracle {

	/**
	 * Constructor
	 */
	public ColumnProxySetOraclev11g(StorageDesign design) {
		super(design);
	}

	/**
	 * create a column proxy object
	 * @param obj column
	 * @return ColumnProxy new ColumnProxy
	 */
	protected RelationalObjectProxy createProxy(DesignObject obj) {
		// Every proxy in this set is the 11g type, which the copy in the column proxy depends on
		// when it casts what the set returns.
		return new ColumnProxyOraclev11g((Column) obj, getStorageDesign());
	}
	
	
	/**
	 * create a derived column proxy object
	 * @param design the Design
	 * @param seqId column id
	 * @param tableId table id
	 * @return ColumnProxy new ColumnProxy
	 */
	protected RelationalObjectProxy createProxy(Design design, String seqId, String tableId) {
		// Derived columns get the same 11g proxy type, built from ids rather than a column object.
		return new ColumnProxyOraclev11g(design, seqId, tableId, getStorageDesign());
	}
}
