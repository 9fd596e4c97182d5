/*
 * A DB2 v8 view proxy with a maximum name length of 128 that can copy its storage settings into
 * another storage design. The copy never creates a view proxy; it only updates one that already
 * exists in the target. Synonyms and the owner are re-linked by name, and then the check option,
 * definition, label and comments are copied.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.SynonymDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;

public class TableViewProxyDB2v80 extends TableViewProxyDB2 {
	public TableViewProxyDB2v80(TableView view, StorageDesign parent) {
		super(view ,parent);
	}
	
	public TableViewProxyDB2v80(Design design, String ownerName, String name, StorageDesign container) {
		super(design, ownerName, name, container);
	}	
	
    public int getMaxNameLength() {
        return 128;
    }
    
	/**
	 * Finds the target proxy through the view with the same name. A missing view, a raw
	 * source or absent proxy copies nothing. Synonyms and owners that are missing are created as
	 * raw placeholders.
	 */
	public void copy(StorageDesign sd) {
		TableView view = (TableView)((StorageDesignDB2v80)sd).getPhysicalDesign().getTableViewSet().getByName(getObject().getName());
		TableViewProxyDB2v80 proxy = null;
		
		// The target proxy is fetched by the matched view's object ID; with no matching view, pobj
		// stays null.
		RelationalObjectProxy pobj = view == null ? null : ((StorageDesignDB2v80)sd).getTableViewProxySet().getProxy(view.getObjectID());
		
		if (pobj != null) {
			// Unlike the tablespace copy, this step creates no proxy; a raw source leaves proxy
			// null, so nothing is copied.
			if (!isRawObject()) {
				proxy = (TableViewProxyDB2v80)pobj;				
			}
		} 
		
		if (proxy != null) {
			proxy.setName(getName());
			
			// copy synonyms
			for (Iterator i=getSynonyms().iterator(); i.hasNext(); ) {
				// Each synonym is matched by name in the target and pointed at the target proxy,
				// and new ones are flagged raw. Target synonyms that this proxy lacks are left as
				// they are.
				SynonymDB2 syn = (SynonymDB2)i.next();
				SynonymDB2 tmpSyn = (SynonymDB2)((StorageDesignDB2v80)sd).getSynonymSet().getByName(syn.getName());
				if (tmpSyn == null) {
					SynonymDB2 newSyn = (SynonymDB2)((StorageDesignDB2v80)sd).getSynonymSet().createSynonym();
					newSyn.setName(syn.getName());
					newSyn.setRawObject(true);					
					newSyn.setView(proxy);
				} else {
					tmpSyn.setView(proxy);
				}
			}
						
			// A source without an owner leaves the target's owner unchanged.
			if (getOwner() != null) {
				Owner tmpOwn = (Owner)((StorageDesignDB2v80)sd).getOwnerSet().getByName(getOwner().getName());
				if (tmpOwn == null) {
					Owner own = (Owner)((StorageDesignDB2v80)sd).getOwnerSet().createElement(null);
					own.setName(getOwner().getName());
					own.setRawObject(true);	
					
					proxy.setOwner(own);
				} else {
					proxy.setOwner(tmpOwn);
				}
			}
			
			proxy.setCheckOption(getCheckOption());
			proxy.setCheckOptionScope(getCheckOptionScope());
			
			proxy.setDefinition(getDefinition());
			proxy.setLabelOn(getLabelOn());
			
			proxy.setComment(getComment());
			proxy.setCommentInRDBMS(getCommentInRDBMS());
			
			// The raw flag is cleared only after every field has been copied.
			proxy.setRawObject(false);
		}
	}	
}
