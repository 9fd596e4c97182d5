/*
 * Builds version 8.1 LUW table view proxies, either from a relational table view or from only a
 * design, object ID and name. Both factory methods then apply the same default-owner rule. The
 * default LUW owner from the application settings is looked up by name in the storage design's
 * owner set, created there when absent, and attached to the new proxy.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxySetUDB;

/**
 * Version 8.1 implementation of <code>TableViewProxySetUDB</code>.
 */
public class TableViewProxySetUDBv81 extends TableViewProxySetUDB
{

	public TableViewProxySetUDBv81(StorageDesign storageDesign)
	{
		super(storageDesign);
	}

	/**
	 * Creates a LUW table view of the given design object.
	 */
	protected RelationalObjectProxy createProxy(DesignObject designObject)
	{
		TableViewProxyUDBv81 newProxy = new TableViewProxyUDBv81
												( (TableView)designObject
												, getStorageDesign()
												);

		// Set the default owner of the new table view
		String defOwnerS = getDesign().getAppView().getSettings().getDefaultUDBOwner();
		// A null setting, a setting that is blank after trimming, or the marker [Implicit] in any
		// letter case leaves the proxy without an owner; for example " [implicit] " is skipped.
		if (defOwnerS != null && !"".equalsIgnoreCase(defOwnerS.trim()) &&
		    !"[Implicit]".equalsIgnoreCase(defOwnerS.trim()))
		{
			OwnerUDB defOwner;
			if (((StorageDesignUDBv81)getStorageDesign()).
				getOwnerSet()
				 .getByName(defOwnerS) == null)
			{
				// No owner of that name exists yet, so one is created with a null object ID and
				// given the setting's name.
				defOwner = (OwnerUDB)((StorageDesignUDBv81)getStorageDesign()).
														  getOwnerSet()
																   .createElement(null);
				defOwner.setName(defOwnerS);
			}
			else
			{
				defOwner = (OwnerUDB)((StorageDesignUDBv81)getStorageDesign()).
				  									 		    getOwnerSet()
			 								 					   .getByName(defOwnerS);
			}
			newProxy.setOwner(defOwner);
		}
			
		return newProxy;
	}

	/**
	 * Creates a LUW table view which just has a name.
	 */
	protected RelationalObjectProxy createProxy(Design design, String objectID, String name)
	{
		// Same owner rule as the other factory; only the proxy constructor differs.
		TableViewProxyUDBv81 newProxy = new TableViewProxyUDBv81
												( design
												, objectID
												, name
												, getStorageDesign()
												);
		
		// Set the default owner of the new table view
		String defOwnerS = getDesign().getAppView().getSettings().getDefaultUDBOwner();
		if (defOwnerS != null && !"".equalsIgnoreCase(defOwnerS.trim()) &&
		    !"[Implicit]".equalsIgnoreCase(defOwnerS.trim()))
		{
			OwnerUDB defOwner;
			if (((StorageDesignUDBv81)getStorageDesign()).
				getOwnerSet()
				 .getByName(defOwnerS) == null)
			{
				defOwner = (OwnerUDB)((StorageDesignUDBv81)getStorageDesign()).
														  getOwnerSet()
																   .createElement(null);
				defOwner.setName(defOwnerS);
			}
			else
			{
				defOwner = (OwnerUDB)((StorageDesignUDBv81)getStorageDesign()).
				  									 		    getOwnerSet()
			 								 					   .getByName(defOwnerS);
			}
			newProxy.setOwner(defOwner);
		}
			
		return newProxy;
	}	
}
