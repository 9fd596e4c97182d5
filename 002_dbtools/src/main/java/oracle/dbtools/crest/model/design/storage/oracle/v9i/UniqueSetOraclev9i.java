package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.UniqueSetOracle;

/**
 * The unique constraint set of a 9i storage design; both proxy factories create UniqueOraclev9i
 * bound to this set's storage design.
 */
public class UniqueSetOraclev9i extends UniqueSetOracle {

	/**
	 * Build a unique constraint set.
	 * 
	 * @param storageDesign
	 *            parent.
	 */
	public UniqueSetOraclev9i(StorageDesign storageDesign) {
		super(storageDesign);
	}

	/**
	 * Proxy for an index of the design.
	 */
	@Override
	protected RelationalObjectProxy createProxy(DesignObject object) {
		// The design object must be an Index; any other type fails the cast.
		return new UniqueOraclev9i((Index) object, getStorageDesign());
	}

	/**
	 * Proxy built from a design, a name and a comment.
	 */
	@Override
	protected RelationalObjectProxy createProxy(Design design, String name, String comment) {
		// Used for a constraint without an underlying index, identified only by name and comment.
		return new UniqueOraclev9i(design, name, comment, getStorageDesign());
	}
}
