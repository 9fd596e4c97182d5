package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StoredProcedureOraclev9i;

public class StoredProcedureOraclev10g extends StoredProcedureOraclev9i
{
  public StoredProcedureOraclev10g(StorageDesign storageDesign, String objId, String defaultName)
  {
    super(storageDesign, objId, defaultName);
  }

  /**
   * Copies this procedure into the given design by name. As in the snapshot copy, an existing
   * match is overwritten only when this procedure is not raw; a raw source that finds a match is
   * skipped. With no match, a new procedure is created.
   */
  @Override
  public void copy(StorageDesign storageDesign) {
    StoredProcedureOraclev10g stProc = null;
    StorageObject existing = (StorageObject)
      ((StorageDesignOraclev10g)storageDesign).
      getStoredProcedureSet().getByName(this.getName());
    if (existing != null)
    {
      if (!this.isRawObject()) stProc = (StoredProcedureOraclev10g) existing;
    } else {
      stProc = (StoredProcedureOraclev10g)((StorageDesignOraclev10g)storageDesign).
                  getStoredProcedureSet().createStoredProcedure();
    }

    if (stProc != null)
    {
      // copy the name
      stProc.setName(this.getName());
      // set the owner
      if (this.getOwner() != null)
      {
        UserOraclev10g usr = (UserOraclev10g)((StorageDesignOraclev10g)storageDesign).
            getUserSet().getByName(this.getOwner().getName());
        // A missing owner becomes a raw user carrying only the name.
        if (usr == null)
        {
          usr = (UserOraclev10g)((StorageDesignOraclev10g)storageDesign).
                getUserSet().createUser();
          usr.setName(this.getOwner().getName());
          // mark as a raw object
          usr.setRawObject(true);
          // set the proc owner to stored procedure
          stProc.setOwner(usr);
        } else {
          stProc.setOwner(usr);
        }
      }
      // set the procedure body
      stProc.setBody(this.getBody());
      // set the comment
      stProc.setComment(this.getComment());
      // Marked as a full object after the name, owner, body and comment are set.
      stProc.setRawObject(false);
    }
  }
}
