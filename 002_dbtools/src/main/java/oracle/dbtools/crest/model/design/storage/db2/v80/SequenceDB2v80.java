/*
 * Copies a DB2 v80 sequence into another storage design and opens its property dialog. copy finds
 * the target by name in that design's sequence set, or creates one there. It then transfers the
 * owner, datatype, numeric settings, cycle, cache and order flags and the comments.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.SequenceDB2;
import oracle.dbtools.crest.swingui.editor.storage.db2.v80.SequencePropertyDialogDB2v80;

public class SequenceDB2v80 extends SequenceDB2 {

    /**
     * A dialog opens only when none is already visible for this sequence, so repeated calls do not
     * stack dialogs.
     */
    public void showPropertyDialog() {
        if(!this.isDialogVisible()) 
            new SequencePropertyDialogDB2v80(getDesign().getAppView(), getStorageDesign(), this).show();
    }
    
    /**
     * Copies this sequence by name into the target design. A name match is overwritten only when
     * this sequence is not raw. Otherwise the copy does nothing.
     */
    public void copy(StorageDesign fromTo) {
        SequenceDB2v80 object = null;
        // fromTo must be a StorageDesignDB2v80, and a sequence found by name must be a
        // SequenceDB2v80, or the casts fail.
        StorageObject element = (StorageObject) ((StorageDesignDB2v80)fromTo).getSequenceSet().getByName(this.getName());
            if(element!=null) {
                //update
                if(!this.isRawObject()) {
                    object = (SequenceDB2v80)element;
                }
            } else {
                //add
                object = (SequenceDB2v80) ((StorageDesignDB2v80)fromTo).getSequenceSet().createSequence();
            }
            if(object!=null) {
                object.setName(this.getName());
                // The owner is matched in the target by name. If it is missing there, it is
                // created and marked raw; for example, source owner "APP" absent in the target
                // yields a new raw owner "APP" on the copy. A null owner on this sequence leaves
                // the target's owner unchanged.
                if(this.getOwner()!=null) {
                    Owner owner = (Owner) ((AbstractStorageDesignDB2)fromTo).getOwnerSet().getByName(this.getOwner().getName());
                    if(owner==null) {
                        owner = (Owner) ((AbstractStorageDesignDB2)fromTo).getOwnerSet().createElement(null);
                        owner.setName(this.getOwner().getName());
                        owner.setRawObject(true);
                        object.setOwner(owner);
                    } else {
                        object.setOwner(owner);
                    }
                }
                object.setDatatype(getDatatype());
                object.setStartWith(this.getStartWith());
                object.setIncrementBy(this.getIncrementBy());
                object.setMinValue(this.getMinValue());
                object.setMaxValue(this.getMaxValue());
                object.setCycle(this.getCycle());
                object.setCache(this.getCache());
                object.setOrder(this.getOrder());
                object.setComment(getComment());
                object.setCommentInRDBMS(getCommentInRDBMS());
                // The copy is marked not raw, as a full object rather than a placeholder.
                object.setRawObject(false);
            }
    }

}
