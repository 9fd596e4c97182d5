/*
 * Keeps a collection of table proxies from a storage design in step with that design. It holds
 * only proxies whose table has no type substitution. The constructor adds the qualifying proxies
 * from the design's table proxy set and then subscribes to that set. After that, set events, proxy
 * changes and table root changes add or drop proxies. Every table gets this object as a listener
 * even when its proxy is left out, so a later root change can re-evaluate that table.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import java.util.Iterator;

import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.RelationalObjectProxySetListener;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/**
 * Describes the collection of visible tables
 */
public class VisibleTablesCollection extends StorageObjectCollection
    implements RelationalObjectProxySetListener, StorageObjectListener, ObjectListener {
    /**
     * The design whose table proxies are mirrored. changed(DesignObject, ...) also uses it to map
     * a table back to its proxy.
     */
    StorageDesignSqlServerv2k storageDesign = null;
    
    
    public VisibleTablesCollection(StorageDesignSqlServerv2k storageDesign) {
        this.storageDesign = storageDesign;
        
        registerToTableProxyFromDesign(storageDesign.getTableProxySet());
        storageDesign.getTableProxySet().addSetListener(this);
        // The collection shows a 16-pixel table folder icon.
        this.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON", 16));
    }
    
    /**
     * toArray returns Object[], so each entry is cast separately into a StorageObject array of the
     * same length.
     */
    public StorageObject[] getElements() {
        Object[] tmp = getElementsList().toArray();
        StorageObject[] elements = new StorageObject[tmp.length];
        for (int i = 0; i < tmp.length; i++) {
            elements[i] = (StorageObject)tmp[i];
        }
        return elements;
    }
    
    private void registerToTableProxyFromDesign(RelationalObjectProxySet tableProxySet) {
        Iterator iterator = tableProxySet.iterator();
        while (iterator.hasNext()) {
            // Every entry in the proxy set is cast to TableProxySqlServer, and its object is cast
            // to Table.
            TableProxySqlServer objProxy = (TableProxySqlServer)iterator.next();
            // During construction, listeners are attached to every proxy and every table,
            // including those whose proxy is not added.
            objProxy.addObjectListener(this);
            Table table = (Table)objProxy.getObject();
            table.addObjectListener(this);
            // Only tables with no type substitution have their proxy shown, and such proxies are
            // parented to this collection.
            if ( table.getTypeSubstitution() == null ) {
                objProxy.setParent(this);
                this.add(objProxy);
            }
        }
    }
    
    
    
    // RelationalObjectProxySetListener
    public void changed(RelationalObjectProxySet set, ModelObjectSetEvent event) {
        if (event.isType(1)) { // element added
            if (event.getAffected() instanceof TableProxy) {
                TableProxySqlServer tableProxy = (TableProxySqlServer)event.getAffected();
                ((Table)tableProxy.getObject()).addObjectListener(this);
                if ((((Table)tableProxy.getObject()).getTypeSubstitution()) == null)   {  
                    // Here, unlike during construction, only qualifying proxies get the proxy
                    // listener.
                    tableProxy.addObjectListener(this);
                    tableProxy.setParent(this);
                    this.add(tableProxy);
                }
            }

        } else if (event.isType(0)) { // element removed
            if (event.getAffected() instanceof TableProxy) {
                TableProxySqlServer tableProxy = (TableProxySqlServer)event.getAffected();
                // Removal applies the same test, so a proxy that was never added is left alone.
                // The table listener is not detached.
                if ((((Table)tableProxy.getObject()).getTypeSubstitution()) == null)   {
                    tableProxy.removeObjectListener(this);
                    this.remove(tableProxy);
                }
            }
        }
    }
    
    
    /**
     * A change reported by a proxy re-adds it when its table qualifies. This handler never removes
     * a proxy.
     */
    public void changed(StorageObject storageObject, ObjectChangeEvent event) {
        if (event.getAffected() instanceof TableProxy) {
            TableProxySqlServer tableProxy = (TableProxySqlServer)event.getAffected();
            if ((((Table)tableProxy.getObject()).getTypeSubstitution()) == null) { 
                tableProxy.setParent(this);
                this.add(tableProxy);
            }
        }
    }
                                         
    public void changed(DesignObject designObject, ObjectChangeEvent event) {
        if (event.isType(ObjectChangeEvent.ROOT_CHANGED)) {
            if ((designObject instanceof Table)) {
                // The table is mapped back to its proxy. Tables without a proxy are ignored.
                TableProxySqlServer tableProxy = (TableProxySqlServer)this.storageDesign.getProxy(designObject);
                if (tableProxy != null) {
                    // A root change re-evaluates membership. A table without substitution gets its
                    // proxy added and listened to. Otherwise the proxy is removed and this object
                    // stops listening to it.
                    if ((((Table)designObject).getTypeSubstitution()) == null) { 
                        tableProxy.addObjectListener(this);
                        tableProxy.setParent(this);                 
                        this.add(tableProxy);
                    } else {
                        tableProxy.removeObjectListener(this);
                        this.remove(tableProxy);                        
                    }
                }
            }
        }
    }
    
    
}
