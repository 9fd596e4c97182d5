/*
 * Undo record for a new FK. The constructor backs up the association and removeObject deletes the
 * current instance. restoreObject rebuilds the FK from the backup and keeps the returned object,
 * so a later remove targets the rebuilt FK and not the deleted one.
 */
package oracle.dbtools.crest.model.design.undo.relational;

import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.undo.CreateDO_Edit;
import oracle.dbtools.crest.model.design.undo.DesignObjectEdit;

/**
 * This is a class which represents a save point for undo/redo for an FK
 */
public class FKCreateEdit extends CreateDO_Edit {
    private DesignObjectEdit.FKProperties fk_backup;
    private FKIndexAssociation created;
    
    public FKCreateEdit(FKIndexAssociation fk) {
        super(fk);
        created = fk;
        fk_backup = backupFK(fk, true);
    }
    
    @Override
    protected void removeObject() {
        created.remove();
    }
 
    @Override
    protected void restoreObject() {
        created = restoreFK(fk_backup);
    }
}
