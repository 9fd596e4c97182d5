package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;

/**
 * An FKProxyOraclev9i represents an Oracle 9i foreign key constraint. It may
 * specify validity states and exceptions tables along with constraint column information.
 *
 */
public class FKProxyOraclev9i extends FKProxyOracle {

	/**
	 * Creates an FKProxy with the given design object and storage design object
	 * as interface and parent, respectively.
	 * 
	 * @param fk
	 *            The relational design interface level object.
	 * @param design
	 *            The parent storage design object.
	 */
	public FKProxyOraclev9i(Index fk, StorageDesign design) {
		super(fk, design);
	}

	public FKProxyOraclev9i(Design design, String owner, String name, StorageDesign storageDesign) {
		super(design, owner, name, storageDesign);
	}

	/**
	 * Copies constraint state onto the matching FK proxy in the target; no new proxy is created
	 * when none is found.
	 */
	@Override
	public void copy(StorageDesign storageDesign) {
		FKProxyOraclev9i fk = null;
		StorageDesignOraclev9i design = (StorageDesignOraclev9i) storageDesign;

		// Fails with NullPointerException if the target physical design has no association with
		// this index's name.
		FKIndexAssociation assoc = (FKIndexAssociation) design.getPhysicalDesign().getFKIndexAssociationSet().getByName(this.getObject().getName());
		IndexProxy idx = design.getFKProxySet().getByName(assoc.getLocalFKIndex().getName());

		if (idx != null) {
			// Only non-raw source constraints are copied onto an existing proxy.
			if (!this.isRawObject()) {
				fk = (FKProxyOraclev9i) idx;
			}
		}

		if (fk != null) {
			fk.setName(this.getName());
			fk.setInitially(this.getInitially());
			fk.setDeferrable(this.getDeferrable());
			fk.setEnable(this.getEnable());
			fk.setValidate(this.getValidate());
			fk.setRely(this.getRely());

			if (this.getExceptionsTable() != null) {
				// The exceptions table is matched by the relational object's ID, not by name; if
				// missing, a raw proxy is created for it.
				TableProxyOraclev9i proxy = (TableProxyOraclev9i) design.getTableProxySet().getProxy(this.getExceptionsTable().getObject().getObjectID());
				if (proxy == null) {
					TableProxyOraclev9i exceptionsTable = (TableProxyOraclev9i) ((TableProxySetOraclev9i) design.getTableProxySet()).createProxy(this.getExceptionsTable().getObject());
					exceptionsTable.setName(this.getExceptionsTable().getName());
					exceptionsTable.setRawObject(true);
					fk.setExceptionsTable(exceptionsTable);
				} else {
					fk.setExceptionsTable(proxy);
				}
			}

			fk.setComment(this.getComment());
			fk.setRawObject(false);
		}
	}

}
