/*
 * Builds and maintains the DB2 v80 storage proxies for relational indexes. Both createProxy
 * overloads wrap an index, or a design, id and name, in an IndexProxyDB2v80. Unless the storage
 * design is loading, they attach a storage template chosen by the application settings: either a
 * new template per index or one shared template found or created by its default name. Both then
 * attach the default DB2 owner from the settings, creating it in the owner set when absent. add
 * and changed feed non-foreign-key indexes into the set, reuse a proxy already held for the same
 * object id, and fire an update after changes.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import oracle.dbtools.crest.model.Constants;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxySet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;

public class IndexProxySetDB2v80 extends IndexProxySet implements Constants {
    public IndexProxySetDB2v80(StorageDesign parent) {
        super(parent);
    }
    
    /**
     * Builds a proxy for an existing index object; the cast means designobject must be an Index.
     * Template selection is skipped while the storage design is loading or the application is
     * importing, so no template is created or assigned in those phases.
     */
    protected RelationalObjectProxy createProxy(DesignObject designobject) {
            IndexProxyDB2v80 i = new IndexProxyDB2v80((Index)designobject, getStorageDesign());
        if(!getStorageDesign().isLoading()) {
            if(!getStorageDesign().getDesign().getAppView().isImporting()) {
                // The per-index setting is checked first: it makes a new template and then syncs
                // its name to the proxy. The shared-template setting is consulted only when the
                // per-index one is off.
                if(getDesign().getAppView().getSettings().newDB2StorageTemplatePerIndex()) {
                    i.setStorageTemplate(((AbstractStorageDesignDB2)this.getStorageDesign()).getStorageTemplateSet().createStorageTemplate());
                    i.synchronizeStorageTemplateName();
                } else {
                    if(getDesign().getAppView().getSettings().oneDB2StorageTemplatePerIndex()) {
                        String name = getDesign().getAppView().getSettings().getDefaultIndexStorageTemplateName();
                        // A null or empty default name leaves the proxy without a template. The
                        // lookup is by name, so every index created under this setting gets the
                        // same template object, which is created only on first use and named from
                        // the settings.
                        if(name!=null && !"".equalsIgnoreCase(name)) {
                            StorageTemplateDB2 t = (StorageTemplateDB2) ((AbstractStorageDesignDB2)this.getStorageDesign()).getStorageTemplateSet().getByName(name);
                            if(t==null) {
                                t = (StorageTemplateDB2) ((AbstractStorageDesignDB2)this.getStorageDesign()).getStorageTemplateSet().createStorageTemplate();
                                t.setName(name);
                            }
                            if(t!=null) {
                            i.setStorageTemplate(t);
                        }
                    }
                }
            }
        }
        }
        // Owner handling runs even while loading or importing. A null owner, or one that after
        // trimming is empty, "[Implicit]" or "PUBLIC" (ignoring case), leaves the proxy with no
        // owner.
        String owner = getDesign().getAppView().getSettings().getDefaultDB2Owner();
        if(owner!=null && !"".equalsIgnoreCase(owner.trim()) && !"[Implicit]".equalsIgnoreCase(owner.trim()) && !"PUBLIC".equalsIgnoreCase(owner.trim())) {
            Owner o = null;
            // A name miss creates a new owner through createElement(null) and names it; a hit
            // reuses the existing one, so repeated proxies share one Owner per name.
            if( ((AbstractStorageDesignDB2)this.getStorageDesign()).getOwnerSet().getByName(owner)==null) {
                o = (Owner) ((AbstractStorageDesignDB2)this.getStorageDesign()).getOwnerSet().createElement(null);
                o.setName(owner);
            } else {
                o = (Owner) ((AbstractStorageDesignDB2)this.getStorageDesign()).getOwnerSet().getByName(owner);
            }
            i.setOwner(o);
        }
        
        return i;
    }

    /**
     * Builds a proxy from a design, object id and name rather than from an index object. Unlike
     * the other overload, it checks only the loading flag and not the importing flag before
     * choosing a template.
     */
    protected RelationalObjectProxy createProxy(Design design,
                                          String objectid,
                                          String name) {
        IndexProxyDB2v80 i = new IndexProxyDB2v80(design, objectid, name, getStorageDesign());
        if(!getStorageDesign().isLoading()) {
            if(getDesign().getAppView().getSettings().newDB2StorageTemplatePerIndex()) {
                i.setStorageTemplate(((AbstractStorageDesignDB2)this.getStorageDesign()).getStorageTemplateSet().createStorageTemplate());
                i.synchronizeStorageTemplateName();
            } else {
                if(getDesign().getAppView().getSettings().oneDB2StorageTemplatePerIndex()) {
                    String name1 = getDesign().getAppView().getSettings().getDefaultIndexStorageTemplateName();
                    if(name1!=null && !"".equalsIgnoreCase(name1)) {
                        StorageTemplateDB2 t = (StorageTemplateDB2) ((AbstractStorageDesignDB2)this.getStorageDesign()).getStorageTemplateSet().getByName(name1);
                        if(t==null) {
                            t = (StorageTemplateDB2) ((AbstractStorageDesignDB2)this.getStorageDesign()).getStorageTemplateSet().createStorageTemplate();
                            t.setName(name1);
                        }
                        if(t!=null) {
                            i.setStorageTemplate(t);
                        }
                    }
                }
            }
        }
        String owner = getDesign().getAppView().getSettings().getDefaultDB2Owner();
        if(owner!=null && !"".equalsIgnoreCase(owner.trim()) && !"[Implicit]".equalsIgnoreCase(owner.trim()) && !"PUBLIC".equalsIgnoreCase(owner.trim())) {
            Owner o = null;
            if( ((AbstractStorageDesignDB2)this.getStorageDesign()).getOwnerSet().getByName(owner)==null) {
                o = (Owner) ((AbstractStorageDesignDB2)this.getStorageDesign()).getOwnerSet().createElement(null);
                o.setName(owner);
            } else {
                o = (Owner) ((AbstractStorageDesignDB2)this.getStorageDesign()).getOwnerSet().getByName(owner);
            }
            i.setOwner(o);
        }

        return i;
    }

    /**
     * Adds a design object by id. If a proxy for that id is already held, its design object is
     * loaded when needed; nothing is added and no update fires. Otherwise only KeyObjects that are
     * not foreign keys get a new proxy.
     */
    public void add(DesignObject designobject) {
        String objectid = designobject.getObjectID();
        if(containsId(objectid)) {
            RelationalObjectProxy index = getProxy(objectid);
            if(!index.isLoaded())
                index.loadDesignObject();
        } else {
            if(designobject instanceof KeyObject && !((KeyObject)designobject).isFK()) {
                RelationalObjectProxy designobjectproxy = createProxy(designobject);
                // An IllegalStateException from adding the proxy is caught and printed, and
                // fireUpdate still runs afterwards.
                try {
                    add(designobjectproxy);
                } catch(IllegalStateException e) { 
                    System.out.println("Error in IndexProxySetDB2v80.add");
                }
                fireUpdate();
            }
        }
    }
    
    /**
     * Bulk add that skips foreign-key indexes. Each remaining index goes through
     * add(DesignObject), so an id already held is reloaded rather than added twice.
     */
    protected void add(Index index[]) {
        for(int i = 0; i < index.length; i++) {
            if(!index[i].isFK())
                add(index[i]);
        }

    }    
       
    /**
     * Listens to the relational index set, and every affected object is cast to Index. An added
     * non-FK index is passed to add and an update is fired, so a new proxy can produce two
     * updates. A removed index is removed only if its id is held here; other removals are ignored.
     */
    public void changed(ModelObjectSet modelobjectset,
                        ModelObjectSetEvent modelobjectsetevent) {
        if(modelobjectsetevent.isAdded()) {
            Index index = (Index)modelobjectsetevent.getAffected();
            if(!index.isFK()) {
                add(index);
                fireUpdate();
            }
        } else
        if(modelobjectsetevent.isRemoved() &&
           containsId(((Index)modelobjectsetevent.getAffected()).getObjectID())) {
            remove((Index)modelobjectsetevent.getAffected());
            fireUpdate();
        }
    }
}
