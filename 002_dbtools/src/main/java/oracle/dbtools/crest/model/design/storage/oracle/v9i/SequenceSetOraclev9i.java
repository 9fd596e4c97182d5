/*
 * Creates 9i sequences for the set: each gets the passed ID, a generated name and the design, and
 * is added before its user is set.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;

public class SequenceSetOraclev9i extends SequenceSetOracle
{
public SequenceSetOraclev9i() {
  }

  @Override
  public ModelIDObject createElement(String id)
  {
    SequenceOraclev9i sequence = new SequenceOraclev9i(getStorageDesign());
    sequence.setObjectID(id);
    sequence.setName(createName());
    sequence.setDesign(this.getDesign());

    this.add(sequence);

    // Skipped while the design is loading, so sequences restored then are not given the default
    // user; the cast requires an Oracle storage design.
    if (!getStorageDesign().isLoading()) {
      sequence.setUser(((StorageDesignOracle) getStorageDesign()).getDefaultUser());
    }

    return sequence;
  }
  
}
