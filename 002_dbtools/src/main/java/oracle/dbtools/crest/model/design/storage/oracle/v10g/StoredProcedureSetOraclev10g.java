/*
 * Creates v10g stored procedures for this set: the ID and a generated name go to the constructor,
 * the procedure joins the set, and it then gets the default user as owner when the design is not
 * loading, before initSource runs.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StoredProcedureSetOracle;

/**
 * injecting the new StoredProcedureOraclev10g
 */
public class StoredProcedureSetOraclev10g extends StoredProcedureSetOracle
{
  public StoredProcedureSetOraclev10g()
  {
  }

  public ModelIDObject createElement(String id)
  {
    // The name is generated before construction because the constructor takes it, whereas the
    // sequence and snapshot sets set the name afterwards.
    String defaultName = createName();
    StoredProcedureOraclev10g storedProcedure =
        new StoredProcedureOraclev10g(getStorageDesign(), id, defaultName);
    storedProcedure.setDesign(this.getDesign());
    this.add(storedProcedure);

    if (!getStorageDesign().isLoading()) {
      storedProcedure.setOwner(
        ((StorageDesignOracle)getStorageDesign()).getDefaultUser());
    }

    // initialize the source
    storedProcedure.initSource();

    return storedProcedure;
  }
}
