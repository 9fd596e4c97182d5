/*
 * Keeps a DB2 v7 storage design's index proxies in step with the relational index set and gives
 * each new proxy defaults from the application settings. Both createProxy paths first build the
 * proxy. Unless the storage design is loading, they attach a storage template under one of two
 * settings, and then they attach a default owner. Both the array add and the changed listener skip
 * indexes for which isFK is true, so neither path gives such an index a proxy.
 */
package oracle.dbtools.crest.model.design.storage.db2.v70;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxySet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;

public class IndexProxySetDB2v70 extends IndexProxySet {

	public IndexProxySetDB2v70(StorageDesign storageDesign) {
		super(storageDesign);
	}
	
	@Override
	public RelationalObjectProxy createProxy(DesignObject relObj) {
		IndexProxyDB2v70 idx = new IndexProxyDB2v70((Index) relObj, getStorageDesign());
		// No default template is attached while the storage design is loading, but the owner step
		// below still runs in that case.
		if (!getStorageDesign().isLoading()) {
			// With a new template per index, a fresh template is created and
			// synchronizeStorageTemplateName is called on the proxy. With one shared template, the
			// configured name is looked up and the template is created only on first use, so later
			// indexes reuse the same template object.
			if (getDesign().getAppView().getSettings().newDB2StorageTemplatePerIndex()) {
					idx.setStorageTemplate(((AbstractStorageDesignDB2) getStorageDesign()).getStorageTemplateSet().createStorageTemplate());
					idx.synchronizeStorageTemplateName();
			} else if (getDesign().getAppView().getSettings().oneDB2StorageTemplatePerIndex()) {
				String tempName = getDesign().getAppView().getSettings().getDefaultIndexStorageTemplateName();
				// A null or empty template name attaches no template. This test does not trim the
				// name, unlike the owner test below.
				if (tempName != null && !("".equalsIgnoreCase(tempName))) {
					StorageTemplateDB2 template = (StorageTemplateDB2) ((AbstractStorageDesignDB2)getStorageDesign()).getStorageTemplateSet().getByName(tempName);
					
					if (template == null) {
						template = ((AbstractStorageDesignDB2) getStorageDesign()).getStorageTemplateSet().createStorageTemplate();						
						template.setName(tempName);
					}
					
					if (template != null) {
						idx.setStorageTemplate(template);	
					}
				}			
			}
		}
		
		//set Default DB2 Owner
		String tempName = getDesign().getAppView().getSettings().getDefaultDB2Owner();
		// The owner setting is trimmed only for these tests. Empty, "[Implicit]" and "PUBLIC", in
		// any letter case, mean no owner, so "  public " is rejected. Any other value is used
		// untrimmed, both as the lookup name and as the name of an owner created when none
		// matches.
		if (tempName != null && !("".equalsIgnoreCase(tempName.trim())) && !("[Implicit]".equalsIgnoreCase(tempName.trim())) && !("PUBLIC".equalsIgnoreCase(tempName.trim()))) {
			Owner owner = null;
			if (((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet().getByName(tempName) == null) {
				owner = (Owner) ((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet().createElement(null);
				owner.setName(tempName);
			} else {
				owner = (Owner) ((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet().getByName(tempName);
			}
			idx.setOwner(owner);
		}
		
		return idx;
	}
	
	@Override
	protected RelationalObjectProxy createProxy(Design aDesign, String aID, String aName) {
		// This path applies the same defaulting as the other createProxy, here to a proxy rebuilt
		// from a stored ID and name.
		IndexProxyDB2v70 idx = new IndexProxyDB2v70(aDesign, aID, aName, getStorageDesign());
		if (!getStorageDesign().isLoading()) {			
			if (getDesign().getAppView().getSettings().newDB2StorageTemplatePerIndex()) {
					idx.setStorageTemplate(((AbstractStorageDesignDB2) getStorageDesign()).getStorageTemplateSet().createStorageTemplate());
					idx.synchronizeStorageTemplateName();
			} else if (getDesign().getAppView().getSettings().oneDB2StorageTemplatePerIndex()) {
				String tempName = getDesign().getAppView().getSettings().getDefaultIndexStorageTemplateName();
				if (tempName != null && !("".equalsIgnoreCase(tempName))) {
					StorageTemplateDB2 template = (StorageTemplateDB2) ((AbstractStorageDesignDB2)getStorageDesign()).getStorageTemplateSet().getByName(tempName);
					
					if (template == null) {
						template = ((AbstractStorageDesignDB2) getStorageDesign()).getStorageTemplateSet().createStorageTemplate();						
						template.setName(tempName);
					}
					
					if (template != null) {
						idx.setStorageTemplate(template);	
					}
				}			
			}
		}
		
		//set Default DB2 Owner
		String tempName = getDesign().getAppView().getSettings().getDefaultDB2Owner();
		if (tempName != null && !("".equalsIgnoreCase(tempName.trim())) && !("[Implicit]".equalsIgnoreCase(tempName.trim())) && !("PUBLIC".equalsIgnoreCase(tempName.trim()))) {
			Owner owner = null;
			if (((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet().getByName(tempName) == null) {
				owner = (Owner) ((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet().createElement(null);
				owner.setName(tempName);
			} else {
				owner = (Owner) ((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet().getByName(tempName);
			}
			idx.setOwner(owner);
		}
		
		return idx;
	}
	
	@Override
	protected void add(Index index[]) {
		for (int i=0;i<index.length;i++) {
			Index idx = index[i];			
			if (idx.isFK()) {
				continue;
			}
			add(idx);
		}	
	}
	
	
	@Override
	public void changed(ModelObjectSet set, ModelObjectSetEvent e) {		
		// An added index gets a proxy and an update is fired, unless isFK is true. A removed index
		// is dropped only if a proxy with its object ID is held, so removing a skipped or unknown
		// index fires no update.
		if (e.isAdded()) {
			Index newIndex = (Index) e.getAffected();
			if (newIndex.isFK()) {
				return;
			}
			add(newIndex);
			fireUpdate();
		}
		else if (e.isRemoved() && containsId(((Index)e.getAffected()).getObjectID())) {	
			remove((Index) e.getAffected());
			fireUpdate();
		}		
	}
}
