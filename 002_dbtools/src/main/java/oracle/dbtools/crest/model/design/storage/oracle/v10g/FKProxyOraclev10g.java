/*
 * Foreign key proxy for Oracle 10g. Its copy moves constraint state, exceptions table and comment
 * onto the matching proxy in another storage design. Unlike the other copies in these classes, it
 * creates no proxy: if none matches, or this proxy is raw, nothing is copied.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;

public class FKProxyOraclev10g extends FKProxyOracle
{
	public FKProxyOraclev10g(Index fki, StorageDesign design)
	{
		super(fki, design);
	}

	public FKProxyOraclev10g(Design design, String id, String oldId, StorageDesign storage)
	{
		super(design, id, oldId, storage);
	}

	/**
	 * @see oracle.dbtools.crest.model.design.storage.StorageObject#copy(oracle.dbtools.crest.model.design.storage.StorageDesign)
	 */
	public void copy(StorageDesign design)
	{
		// Requires an association under this object's name in the target physical design. The
		// result is dereferenced on the next step without a null check.
		FKIndexAssociation fkiAsso = (FKIndexAssociation)design.getPhysicalDesign().getFKIndexAssociationSet().getByName(this.getObject().getName());

		// Search for the name in the same set in the destination design
		FKProxyOraclev10g targetObj = null;
		// The target proxy is found by the name of the association's local FK index, not by this
		// proxy's name.
		IndexProxy foundObj = ((StorageDesignOraclev10g)design).getFKProxySet().getByName(fkiAsso.getLocalFKIndex().getName());
		// If the object exists, reuse it when this object is not a RAW object
		if (foundObj != null && !isRawObject())
		{
			// A missing match, or a raw source, leaves targetObj null, so the block below is
			// skipped.
			targetObj = (FKProxyOraclev10g) foundObj;
		}
		// If we found the object something exist to copy
		if (targetObj != null)
		{			
			targetObj.setName(this.getName());
			targetObj.setInitially(this.getInitially());
			targetObj.setDeferrable(this.getDeferrable());
			targetObj.setEnable(this.getEnable());
			targetObj.setValidate(this.getValidate());
			targetObj.setRely(this.getRely());
			
			if (this.getExceptionsTable() != null)
			{
				// The exceptions table proxy is found by the relational table's object ID rather
				// than by name.
				TableProxyOraclev10g targetTableProxy = (TableProxyOraclev10g)((StorageDesignOraclev10g)design).getTableProxySet().getProxy(this.getExceptionsTable().getObject().getObjectID());

				if (targetTableProxy == null)
				{
					// If the proxy is missing, it is created from the same relational table, named
					// after the source proxy and flagged raw. The set must be a
					// TableProxySetOraclev10g for the cast to succeed.
					targetTableProxy = (TableProxyOraclev10g)((TableProxySetOraclev10g)((StorageDesignOraclev10g)design).getTableProxySet()).createProxy(this.getExceptionsTable().getObject());
					targetTableProxy.setName(this.getExceptionsTable().getName());
					targetTableProxy.setRawObject(true);
					targetObj.setExceptionsTable(targetTableProxy);
				}
				else
				{
					targetObj.setExceptionsTable(targetTableProxy);
				}
			}

			targetObj.setComment(this.getComment());
			targetObj.setRawObject(false);

		}
	}	
}
