package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

public class IndexProxySetUDB extends IndexProxySet implements ObjectListener {

    //---------------------------------------------------------------------------------------

    public IndexProxySetUDB(StorageDesign storageDesign) {
        super(storageDesign);
    }

    //---------------------------------------------------------------------------------------

    protected void add(Index[] elements) {
        Index index;

        for (int i = 0; i < elements.length; i++) {
            index = (Index)elements[i];

            /* Only add Indexes that are not PK or UNIQUE */
            if (!index.isPK() && !index.isUnique()) add(index);
        }
    }

    public void changed(ModelObjectSet set, ModelObjectSetEvent event) {
        if (event.isAdded()) {
            Index index = (Index)event.getAffected();
            // Listens to every added index, even excluded ones, so a later change out of PK or
            // unique can bring it in.
            index.addObjectListener(this);

            /* Only add Indexes that are not PK or UNIQUE */
            if (!index.isPK() && !index.isUnique()) {
                add(index);
                fireUpdate();
            }
        } else if (event.isRemoved()) {
            Index index = (Index)event.getAffected();
            // Stop listening before removal so a removed index cannot re-add itself.
            index.removeObjectListener(this);

            if (containsId(index.getObjectID())) {
                remove((Index)event.getAffected());
                fireUpdate();
            }
        }
    }

    public void changed(DesignObject obj, ObjectChangeEvent evt) {
        if (obj instanceof Index) {
            Index index = (Index)obj;

            /* Index changed into PK or Unique */
            if (evt == ObjectChangeEvent.KEY_CHANGED_TO_UNIQUE ||
                evt == ObjectChangeEvent.KEY_CHANGED_TO_PK) {
                /* Remove the Index if it is a PK or Unique */
                if (index.isPK() || index.isUnique()) remove(index);
            /* Index changed out of PK or Unique */
            } else if ((evt == ObjectChangeEvent.KEY_CHANGED_NO_UNIQUE ||
                        evt == ObjectChangeEvent.KEY_CHANGED_NO_PK)) {
                /* Add the Index if it is NOT a PK or Unique */
                if (!index.isPK() && !index.isUnique()) add(index);
            }
        }
    }
}
