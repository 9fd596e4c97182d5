/*
 * Snapshots an index at construction so its deletion can be undone. The constructor builds a
 * detached copy with the same table and object ID and saves the extended mappings. For PK or
 * unique indexes it also saves the FK associations linked to the index. restoreObject finds the
 * index by ID or re-adds the original instance, copies the backup onto it and points the saved
 * mappings at the live index before restoring them. It rebuilds the saved FKs last, once the index
 * exists again.
 */
package oracle.dbtools.crest.model.design.undo.relational;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.undo.DesignObjectEdit;
import oracle.dbtools.crest.model.design.undo.RemoveDO_Edit;

/**
 * Undoable removal of an Index
 */
public class IndexRemoveEdit extends RemoveDO_Edit {
	private Index index;
	private Index backup;
	private List savedItems = new ArrayList();
	private Table table;
	private List mappings = new ArrayList();

	public IndexRemoveEdit(Index index) {
		super(index);
		this.index = index;
		table = (Table) this.index.getContainerWithKeyObject();
		this.backup = new Index(index.getDesignPart());
		// Container and ID are set so that the backup matches the original's table and identity.
		this.backup.setContainerObject(table);
		this.backup.setObjectID(index.getObjectID());
		this.index.copy(backup);
		
		saveMappings(index, mappings);
		
		if (index.isPK() || index.isUnique()) {
			Collection fKeysToListOfKeys = (Collection) ((RelationalDesign) index.getDesignPart()).getFKIndexAssociationSet().getAssociationsWith(index);
			// One FKProperties entry per association. Non-unique indexes save none, so undo
			// rebuilds no FKs for them.
			backupFKeys(fKeysToListOfKeys, savedItems);
		}
	}

	@Override
	protected void removeObject() {
		index.remove();		
	}

	@Override
	protected void restoreObject() {	    
	    Index localIndex = (Index) table.getKeySet().getObjectByID(backup.getObjectID());
        // Index has been deleted in the mean time. We are restoring it
        if (localIndex == null) {
            localIndex = index;
            table.add(localIndex);
        } else {
	        // Keeps index pointing at the live instance, so a later redo removes that one.
	        index = localIndex;	    
	    }
		// Runs in both branches, so an index that still exists is also reset to its saved state.
		backup.copy(localIndex);

        // Update mapping objects with restored items
		for (DesignObjectEdit.MappingWr wr : (List<DesignObjectEdit.MappingWr>) mappings) {
            Index l_obj = (Index) table.getLocalObject(wr.object.getObjectID());
            // There is a local Index matching the mapped object OID
            if (l_obj != null) {
                wr.object = l_obj;
            }
        }
        restoreMappings(mappings);
		
		restoreFKeys(savedItems);
	}

	private void backupFKeys(Collection fkCollection, List dest) {
		Iterator iterator = fkCollection.iterator();
		while (iterator.hasNext()) {
			FKIndexAssociation fk = (FKIndexAssociation) iterator.next();
			dest.add(backupFK(fk, true));
		}
	}

	/**
	 * FKs are rebuilt in the order they were saved.
	 */
	private void restoreFKeys( List saved) {
		Iterator iterator = saved.iterator();
		while (iterator.hasNext()){ 
			DesignObjectEdit.FKProperties props = (DesignObjectEdit.FKProperties) iterator.next();
			restoreFK(props);
		}
	}

}
