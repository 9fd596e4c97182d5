/*
 * Creates v9i undo tablespaces with the given id, a generated name and the design, adding each to
 * the set before returning it. Construction also subscribes the tablespace to the design's data
 * file set.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.UndoTablespaceSetOracle;

/**
 * UndoTablespaceSetOraclev9i
 */
public class UndoTablespaceSetOraclev9i extends UndoTablespaceSetOracle
{

    public ModelIDObject createElement(String id)
    {
        UndoTablespaceOraclev9i UndoTablespaceOracle = new UndoTablespaceOraclev9i(getStorageDesign());
        UndoTablespaceOracle.setObjectID(id);
        UndoTablespaceOracle.setName(createName());
        UndoTablespaceOracle.setDesign(getDesign());
        add(UndoTablespaceOracle);
        return UndoTablespaceOracle;
    }
}
