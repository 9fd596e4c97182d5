/*
 * Creates DB2 view proxies and gives each the default DB2 owner from the application settings.
 * Both factories reuse an existing owner with that name or create one. The object-based factory
 * skips blank, [Implicit] and PUBLIC values, while the id-based factory skips only blank and
 * [Implicit]. No tablespace or database is assigned to views here.
 */
package oracle.dbtools.crest.model.design.storage.db2.v70;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxySetDB2;

public class TableViewProxySetDB2v70 extends TableViewProxySetDB2 {

    public TableViewProxySetDB2v70(StorageDesign storageDesign) {
        super(storageDesign);
    }

    /**
     * The design object must be a TableView, or the cast throws.
     */
    protected RelationalObjectProxy createProxy(DesignObject designObject) {
        TableViewProxyDB2v70 tableView = new TableViewProxyDB2v70((TableView)designObject, getStorageDesign());
        String ref = getDesign().getAppView().getSettings().getDefaultDB2Owner();
        // Values are compared trimmed and ignoring case; for example "[implicit] " or "Public"
        // leaves the view without an owner.
        if (ref != null && !ref.trim().equalsIgnoreCase("") && !ref.trim().equalsIgnoreCase("[Implicit]") && !ref.trim().equalsIgnoreCase("PUBLIC")) {
            Owner owner = null;
            if (((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(ref) == null) {
                // A new owner gets a null id and takes the untrimmed setting value as its name.
                owner = ((Owner) (((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet()).createElement(null));
                owner.setName(ref);
            } else {
                owner = (Owner)((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(ref);
            }
            tableView.setOwner(owner);
        }
        return tableView;
    }
    
    protected RelationalObjectProxy createProxy(Design design, String objectId, String objectRef) {
        TableViewProxyDB2v70 tableView = new TableViewProxyDB2v70(design, objectId, objectRef, getStorageDesign());
        String ref = getDesign().getAppView().getSettings().getDefaultDB2Owner();
        // PUBLIC passes this filter, so a PUBLIC default becomes an owner named PUBLIC on views
        // rebuilt from an id.
        if (ref != null && !ref.trim().equalsIgnoreCase("") && !ref.trim().equalsIgnoreCase("[Implicit]")) {
            Owner owner = null;
            if (((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(ref) == null) {
                owner = ((Owner) (((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet()).createElement(null));
                owner.setName(ref);
            } else {
                owner = (Owner)((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(ref);
            }
            tableView.setOwner(owner);
        }
        return tableView;
    }
}
