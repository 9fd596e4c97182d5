/*
 * Builds view proxies for a storage design through two createProxy paths: one from an existing
 * view object, and one from a design, id and name. Both read the default owner setting. Unless
 * that setting is null, blank or "[Implicit]" (tested ignoring case after trimming), both attach
 * an owner of that name to the new proxy. The owner is reused from the owner set or created there.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxySetUDB;

public class TableViewProxySetUDBv71 extends TableViewProxySetUDB{

	public TableViewProxySetUDBv71(StorageDesign designV71) {
		super(designV71);

	}

	@Override
	protected RelationalObjectProxy createProxy(DesignObject dp) {
		TableViewProxyUDBv71 tableViewProxyUDBv71 = new TableViewProxyUDBv71((TableView)dp,  getStorageDesign());
		String id = getDesign().getAppView().getSettings().getDefaultUDBOwner();
		// The emptiness and "[Implicit]" tests trim the setting, but the owner lookup and the new
		// owner's name use it exactly as read. A new owner is created with a null id and named
		// afterwards.
		if(id != null && !"".equalsIgnoreCase(id.trim()) && !"[Implicit]".equalsIgnoreCase(id.trim())){
			OwnerUDB target = null;
			if(((StorageDesignUDBv71)getStorageDesign()).getOwnerSet().getByName(id) == null){
				target = (OwnerUDB) ((StorageDesignUDBv71)getStorageDesign()).getOwnerSet().createElement(null);
				target.setName(id);
			}else{
				target = (OwnerUDB) ((StorageDesignUDBv71)getStorageDesign()).getOwnerSet().getByName(id);
			}
			tableViewProxyUDBv71.setOwner(target);
		}		
		return tableViewProxyUDBv71;
	}
	
	@Override
	protected RelationalObjectProxy createProxy(Design design, String id, String name) {
		// Same owner handling as the other createProxy, here for proxies built from a design, id
		// and name.
		TableViewProxyUDBv71 tableViewProxyUDBv71 = new TableViewProxyUDBv71(design, id, name,  getStorageDesign());
		String idOwner = getDesign().getAppView().getSettings().getDefaultUDBOwner();
		if(idOwner != null && !"".equalsIgnoreCase(idOwner.trim()) && !"[Implicit]".equalsIgnoreCase(idOwner.trim())){
			OwnerUDB target = null;
			if(((StorageDesignUDBv71)getStorageDesign()).getOwnerSet().getByName(idOwner) == null){
				target = (OwnerUDB) ((StorageDesignUDBv71)getStorageDesign()).getOwnerSet().createElement(null);
				target.setName(idOwner);
			}else{
				target = (OwnerUDB) ((StorageDesignUDBv71)getStorageDesign()).getOwnerSet().getByName(idOwner);
			}
			tableViewProxyUDBv71.setOwner(target);
		}		
		return tableViewProxyUDBv71;
	}	
	
	
}
