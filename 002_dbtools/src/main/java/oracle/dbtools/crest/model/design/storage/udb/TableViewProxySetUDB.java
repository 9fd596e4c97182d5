/*
 * Holds the table and view proxies of a storage design. It overrides the set's two proxy factories
 * so that every proxy they build is a TableViewProxyUDB tied to this set's storage design, and it
 * adds a lookup by plain name.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableViewProxySet;

public class TableViewProxySetUDB extends TableViewProxySet  {

    public TableViewProxySetUDB(StorageDesign storageDesign) {
        super(storageDesign);
    }

    protected RelationalObjectProxy createProxy(DesignObject designObject) {
        return new TableViewProxyUDB((TableView) designObject, (StorageDesign)getStorageDesign());
    }
    
    protected RelationalObjectProxy createProxy(Design design, String name, String fullyQualifiedRefName) {
        return new TableViewProxyUDB(design, name, fullyQualifiedRefName,  (StorageDesign)getStorageDesign());
    }

    /**
     * Scans the set in order and returns the first proxy whose name equals the argument exactly,
     * with case counting, or null when none matches; every element is cast to TableViewProxyUDB,
     * so the set must hold only that type.
     */
    public TableViewProxyUDB getByName(String string){
        // search names
        for (Iterator iter = iterator(); iter.hasNext();) {
            TableViewProxyUDB tableViewProxy = (TableViewProxyUDB) iter.next();
            if(string.equals(tableViewProxy.getName())){
                return tableViewProxy;
            }
        }
        return null;
    }
}
