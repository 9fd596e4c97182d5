/*
 * Keeps the storage proxies for relational primary-key indexes in a SQL Server storage design. It
 * reacts to index add and remove events from the relational model, adds only PK indexes, and holds
 * at most one PK proxy per table by replacing an existing one. hasDublicateNames checks for PK
 * names that clash within one database.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.Iterator;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxySet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

public class PKProxySetSqlServer extends IndexProxySet {
    public PKProxySetSqlServer( StorageDesign sd) {
        super(sd);
    }

    /**
     * Both factory methods create PKProxySqlServer instances, so every element can be cast to that
     * type.
     */
    protected RelationalObjectProxy createProxy( DesignObject object ){
        return new PKProxySqlServer((Index)object, getStorageDesign());
    }

    protected RelationalObjectProxy createProxy(Design design, String objectID, String type) {
         return new PKProxySqlServer(design, objectID, type, getStorageDesign());
     }
    
    public void changed(ModelObjectSet source, ModelObjectSetEvent anEvent) {
        // Of all added indexes, only PK indexes are taken; a removal is applied only when a proxy
        // with that object ID is in the set.
        if (anEvent.isAdded()) {
            Index Index2Add = (Index) anEvent.getAffected();

            if (Index2Add.isPK()) {
                add(Index2Add);
                fireUpdate();
            }
        } else if (anEvent.isRemoved()) { //Index is deleted.
            Index Index2Remove = (Index) anEvent.getAffected();

            //If there is a corresponding proxy in storage design, remove it.
            if (containsId(Index2Remove.getObjectID())) {
                remove((Index) anEvent.getAffected());
                fireUpdate();
            }

        }

    }    
    
    protected void add(Index[] allIndexes) {
        for (int i = 0; i < allIndexes.length; i++) {
            Index index = allIndexes[i];
            if (index.isPK()) {
                add(index);
            }
        }
    }
    
    /**
     * For a known ID, only a proxy that is not yet loaded gets its design object loaded; for a new
     * ID, the element must be a KeyObject that reports isPK, and anything else is silently
     * ignored.
     */
    public void add(DesignObject anElement) {
        String id = anElement.getObjectID();
        if (containsId(id)) {
            if(!getProxy(id).isLoaded()) {
                getProxy(id).loadDesignObject();
            }
        } else {
            if (anElement instanceof KeyObject) {
                if (((KeyObject)anElement).isPK()) {
                    RelationalObjectProxy r = createProxy( anElement );
                    Iterator i = iterator();
                    IndexProxy temp = null;
                    // Find another PK proxy on the same table; it gets replaced
                    while (i.hasNext()) {
                        temp  = (IndexProxy)i.next();
                        // temp is set back to null at the end of each pass, so after the loop it
                        // holds only a proxy on the same table that broke the loop, or null.
                        if(!temp.equals(r)) {
                            if(temp.getTable().equals(((IndexProxy)r).getTable())) {
                                break;
                            } 
                        }
                        temp = null;
                    }
                    // The old PK proxy of that table is removed before the new one is added; an
                    // IllegalStateException is only printed.
                    try {
                        if (temp != null) {
                            remove(temp);
                        }
                        add(r);
                    } catch (IllegalStateException se) {
                        System.out.println("Error in PKProxySetSqlServer.add");
                    }
                }
            }
        }
    }
    
    /**
     * Compares every pair once; a true result needs the names to match ignoring case and both
     * table proxies to point to the same database object.
     */
    public boolean hasDublicateNames() {
        for (int i = 0; i < elements.size() ; i++) {
            PKProxySqlServer elem_i = (PKProxySqlServer)elements.get(i);
            for (int ii = i+1; ii < elements.size(); ii++) {
                PKProxySqlServer elem_ii = (PKProxySqlServer)elements.get(ii);
                if(elem_i.getName().equalsIgnoreCase(elem_ii.getName())) {
                    if(( (TableProxySqlServer) elem_i.getTableProxy()).getDatabase() == ( (TableProxySqlServer) elem_ii.getTableProxy()).getDatabase()) {
                        return true;   
                    }
                }
            }
        }
        return false;
    }
}
