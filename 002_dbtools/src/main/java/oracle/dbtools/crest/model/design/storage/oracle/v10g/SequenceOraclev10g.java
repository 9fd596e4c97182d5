package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SequenceOraclev9i;

/**
 * <p>Title: SequenceOraclev10g</p>
 * <p>Description: a storage sequence</p> 
 */
public class SequenceOraclev10g extends SequenceOraclev9i {
    /**
     * Creation method
     * @param storageDesign StorageDesign
     */
    public SequenceOraclev10g(final StorageDesign storageDesign) {
        // Adds no behaviour of its own beyond the 9i sequence.
        super(storageDesign);
    }
}
