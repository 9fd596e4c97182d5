/*
 * Copies a DB2 view proxy's storage settings onto the proxy of the same-named view in another
 * storage design. The target view is found by name in the target's physical design, and its proxy
 * by object ID. Nothing happens when the view is absent, the proxy is absent or this source is
 * raw. Synonyms are matched by object ID and the owner by name, with missing ones created and
 * flagged raw. The view's scalar settings are then copied and the target is marked non-raw.
 */
package oracle.dbtools.crest.model.design.storage.db2.v70;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.SynonymDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;

public class TableViewProxyDB2v70 extends TableViewProxyDB2 {

    public TableViewProxyDB2v70(TableView view, StorageDesign storageDesign) {
        super(view, storageDesign);
    }

    public TableViewProxyDB2v70(Design design, String objectId, String objectRef, StorageDesign storageDesign) {
        super(design, objectId, objectRef, storageDesign);

    }

    /**
     * The argument must be a StorageDesignDB2v70, or the casts throw.
     */
    public void copy(StorageDesign storageDesign) {
        // Nothing is copied if the target physical design has no view with this name.
        TableView relationalView = (TableView)((StorageDesignDB2v70)storageDesign).getPhysicalDesign().getTableViewSet().getByName(getObject().getName());
        if (relationalView == null) {
            return;
        }
        TableViewProxyDB2v70 tableViewDB2v70 = null;
        RelationalObjectProxy tableViewProxy = ((StorageDesignDB2v70)storageDesign).getTableViewProxySet().getProxy(relationalView.getObjectID());
        // A raw source leaves tableViewDB2v70 null, so nothing is copied.
        if (tableViewProxy != null && !isRawObject()) {
            tableViewDB2v70 = (TableViewProxyDB2v70)tableViewProxy;
        }
        if (tableViewDB2v70 != null) {
            tableViewDB2v70.setName(getName());
            for (Iterator iterator = getSynonyms().iterator(); iterator.hasNext();) {
                SynonymDB2 synonymDB2 = (SynonymDB2)iterator.next();
                // Synonyms are matched by object ID, not by name, so a target synonym with the
                // same name but another ID is not reused; a new raw synonym with that name is
                // created instead.
                SynonymDB2 synonym = (SynonymDB2)((StorageDesignDB2v70)storageDesign).getSynonymSet().getById(synonymDB2.getObjectID());
                if (synonym == null) {
                    synonym = ((StorageDesignDB2v70)storageDesign).getSynonymSet().createSynonym();
                    synonym.setName(synonymDB2.getName());
                    synonym.setRawObject(true);
                    synonym.setView(tableViewDB2v70);
                    // After each synonym is linked, the target view proxy is handed the whole
                    // target synonym set.
                    tableViewDB2v70.addSynonymsFromDesign(((StorageDesignDB2v70)storageDesign).getSynonymSet());
                } else {
                    synonym.setView(tableViewDB2v70);
                    tableViewDB2v70.addSynonymsFromDesign(((StorageDesignDB2v70)storageDesign).getSynonymSet());
                }
            }
            // With no source owner the target keeps its current owner; a missing owner is created
            // by name with a null id and flagged raw.
            if (getOwner() != null) {
                Owner owner = (Owner)((StorageDesignDB2v70)storageDesign).getOwnerSet().getByName(getOwner().getName());
                if (owner == null) {
                    owner = ((Owner) (((StorageDesignDB2v70)storageDesign).getOwnerSet()).createElement(null));
                    owner.setName(getOwner().getName());
                    owner.setRawObject(true);
                    tableViewDB2v70.setOwner(owner);
                } else {
                    tableViewDB2v70.setOwner(owner);
                }
            }
            // These values are copied as they are, including nulls, and the raw flag is cleared
            // only after all of them are set.
            tableViewDB2v70.setCheckOption(getCheckOption());
            tableViewDB2v70.setCheckOptionScope(getCheckOptionScope());
            tableViewDB2v70.setDefinition(getDefinition());
            tableViewDB2v70.setLabelOn(getLabelOn());
            tableViewDB2v70.setComment(getComment());
            tableViewDB2v70.setCommentInRDBMS(getCommentInRDBMS());
            tableViewDB2v70.setRawObject(false);
        }
    }
}
