/*
 * Stored procedure of the SQL Server 2005 storage design that shows its synonyms as a single child
 * folder in the model tree. The constructor builds the folder over the design's synonym set,
 * listens to that set, and fills the folder from the synonyms already there. After that, both
 * changed callbacks keep the folder current: a synonym stays in it while its procedure is this
 * object. copy recreates the procedure, its synonyms and its schema in another design by name.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.sqlserver.StoredProcedureSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SynonymSqlServer;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.StoredProcedurePropertyDialogSqlServerv2k5;

/**
 * The SQLServer stored procedure implementation
 *
 */
public class StoredProcedureSqlServerv2k5 extends StoredProcedureSqlServer implements ModelObjectSetListener, StorageObjectListener {
    /**
     * The storage design must be a SQL Server 2005 storage design, because its synonym set is read
     * through a cast.
     */
    public StoredProcedureSqlServerv2k5(StorageDesign storageDesign) {
        super(storageDesign);
        // The folder is built before the set listener is added and before the first scan, because
        // both of them fill it.
        synonyms = new StorageObjectCollection(((StorageDesignSqlServerv2k5)storageDesign).getSynonymSet());
        synonyms.setParent(this);
        synonyms.setName(Messages.getString("StorageDesignOracle.Synonyms"));
        synonyms.setClassForParent(StoredProcedureSqlServer.class);
        synonyms.setSetMethod("setProcedure");
        synonyms.setIcon(GUIConfiguration.getInstance().getIcon("PROCEDURE_FOLDER_ICON", 16));
        
        ((StorageDesignSqlServerv2k5)storageDesign).getSynonymSet().addSetListener(this);

        // Synonyms that exist before this procedure are picked up here, and later ones arrive
        // through the set listener.
        addSynonymsFromDesign(((StorageDesignSqlServerv2k5)storageDesign).getSynonymSet());
    }
    
    /**
     * Membership is by reference. A synonym belongs here only if its procedure is this exact
     * object, and every other synonym is removed from the folder. Every synonym is listened to,
     * so a later change of its procedure moves it.
     */
    private void addSynonymsFromDesign(StorageObjectSet synonymSet) {
        Iterator iterator = synonymSet.iterator();
        while (iterator.hasNext()) {
            SynonymSqlServer synonym = (SynonymSqlServer)iterator.next();
            synonym.addObjectListener(this);
            if (synonym.getProcedure() != null && synonym.getProcedure() == this) {
                synonym.setParent(synonyms);
                synonyms.add(synonym);
            } else {
                synonyms.remove(synonym);
            }
        }
    }
    
    @Override
    public void changed(ModelObjectSet set, ModelObjectSetEvent event) {
        // On a type 1 set event, the affected synonym is listened to and then added to or removed
        // from the folder by the same procedure test as the first scan.
        if (event.isType(1)) {
            if (event.getAffected() instanceof SynonymSqlServer) {
                SynonymSqlServer synonym = (SynonymSqlServer)event.getAffected();
                synonym.addObjectListener(this);
                if (synonym.getProcedure() != null && synonym.getProcedure() == this) {
                    synonym.setParent(synonyms);
                    synonyms.add(synonym);
                } else {
                    synonyms.remove(synonym);
                }
            }
        } else if (event.isType(0)) {
            if (event.getAffected() instanceof SynonymSqlServer) {
                SynonymSqlServer synonym = (SynonymSqlServer)event.getAffected();
                // On a type 0 event, the synonym leaves the folder and this procedure stops
                // listening to it.
                synonyms.remove(synonym);
                synonym.removeObjectListener(this);
            }
        }
    }

    @Override
    public void changed(StorageObject object, ObjectChangeEvent event) {
        // Runs when a synonym this procedure listens to changes. The procedure test is run again,
        // so a synonym that now points at this object moves into the folder and one that points
        // elsewhere leaves it.
        if (event.getAffected() instanceof SynonymSqlServer) {
            SynonymSqlServer synonym = (SynonymSqlServer)event.getAffected();
            if (synonym.getProcedure() != null && synonym.getProcedure() == this) {
                synonym.setParent(synonyms);
                synonyms.add(synonym);
            } else {
                synonyms.remove(synonym);
            }
        }
    }

    @Override
    public int getNumberOfChildren() {
        // The tree sees exactly one child, the synonym folder, at index 0; getChild returns null
        // and getIndexForChild returns -1 for anything else.
        return 1;
    }

    @Override
    public ModelObject getChild(int i) {
        switch (i) {
            case 0:
                return synonyms;
            default:
                return null;
        }
    }

    @Override
    public Object getChildPlain(int i) {
        return getChild(i);
    }

    @Override
    public int getIndexForChild(ModelObject object) {
        if (object == synonyms) {
            return 0;
        }
        return -1;
    }
    
    @Override
    public int getIndexForChild(Object object) {
        if (object == synonyms) {
            return 0;
        }
        return -1;
    }

    @Override
    public boolean isLeaf() {
        // Never a leaf, even with no synonyms, because the folder child is always present.
        return false;
    }

    @Override
    public void clearChildren() {
        // Only empties the folder; this method does not remove the listener registrations on the
        // synonyms.
        synonyms.removeAll();
    }
    
    @Override
    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            StoredProcedurePropertyDialogSqlServerv2k5 dialog = new StoredProcedurePropertyDialogSqlServerv2k5(this.getDesign().getAppView(), getStorageDesign(), this);
            dialog.show();
        }
    }
    
    public List getSynonyms() {
        // Returns a new list, so copy can loop over it while it relinks synonyms in another
        // design.
        List l = new ArrayList();
        synonyms.addAllElementsTo(l);
        return l;
    }
    
    public SynonymSqlServer createSynonym() {
        // Returns null when the folder has no backing synonym set; otherwise the folder creates
        // the synonym with a null ID.
        if (synonyms.getStorageObjectSet() != null) {
            return (SynonymSqlServer)synonyms.createElement(null);
        }
        return null;
    }
    
    @Override
    public void copy(StorageDesign design) {
        StoredProcedureSqlServerv2k5 pr = null;
        StorageObject pro = (StorageObject)((StorageDesignSqlServerv2k5)design).getStoredProcedureSet().getByName(getName());
        if(pro != null){
            // As in the other copies, a raw procedure does not overwrite a same-named target
            // procedure, so pr stays null.
            if(!isRawObject()){
                pr = (StoredProcedureSqlServerv2k5)pro;
            }
        }else{  
            pr = (StoredProcedureSqlServerv2k5)((StorageDesignSqlServerv2k5)design).getStoredProcedureSet().createStoredProcedure();
        }
        if(pr != null){
            pr.setName(getName());
            //synonyms
            for (SynonymSqlServer s : (List<SynonymSqlServer>)getSynonyms()) {
                // Each synonym is found by name in the target, and a missing one is created and
                // marked raw. Either way it is pointed at pr, and pr scans the whole target
                // synonym set again so its folder picks the synonym up; two source synonyms mean
                // two full scans.
                SynonymSqlServer syn = (SynonymSqlServer)((StorageDesignSqlServerv2k5)design).getSynonymSet().getByName(s.getName());
                if (syn == null) {
                    syn = (SynonymSqlServer)((StorageDesignSqlServerv2k5)design).getSynonymSet().createSynonym();
                    syn.setName(s.getName());
                    syn.setProcedure(pr);
                    syn.setRawObject(true);
                    pr.addSynonymsFromDesign(((StorageDesignSqlServerv2k5)design).getSynonymSet());
                } else {
                    syn.setProcedure(pr);
                    pr.addSynonymsFromDesign(((StorageDesignSqlServerv2k5)design).getSynonymSet());
                }
            }
            // A schema not found in the target is created under the same name and marked raw, as
            // in the rule copy.
            if(getSchema() != null) {
                SchemaSqlServerv2k5 s = (SchemaSqlServerv2k5)((StorageDesignSqlServerv2k5)design).getSchemaSet().getByName(getSchema().getName());
                if (s == null) {
                    s = (SchemaSqlServerv2k5) ((StorageDesignSqlServerv2k5)design).getSchemaSet().createSchema();
                    s.setName(getSchema().getName());
                    s.setRawObject(true);
                    pr.setSchema(s);
                } else {
                    pr.setSchema(s);
                }
            }
            pr.setBody(getBody());
            pr.setComment(getComment());
            pr.setRawObject(false);
        }
    }
}
