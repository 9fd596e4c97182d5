package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SynonymOraclev9i;

public class SynonymOraclev10g extends SynonymOraclev9i
{
  public SynonymOraclev10g()
  {
  }

  /**
   * Copies by name. An existing synonym is overwritten only when this one is not raw; with no match, a
   * new synonym is created.
   */
  public void copy(StorageDesign storageDesign)
  {
    // copy the synonym
    SynonymOraclev10g syn = null;
    StorageObject existing = (StorageObject)((StorageDesignOraclev10g)storageDesign).
        getSynonymSet().getByName(this.getName());
    if (existing != null)
    {
      if (!this.isRawObject()) syn = (SynonymOraclev10g) existing;
    } else {
      syn = (SynonymOraclev10g)((StorageDesignOraclev10g)storageDesign).getSynonymSet().
              createSynonym();
    }

    if (syn != null)
    {
      // copy the name
      syn.setName(this.getName());
      // set the synonym owner
      if (this.getUser() != null)
      {
        // Both the synonym owner and the target object's owner are resolved by name in the same
        // user set. A missing user becomes a raw placeholder.
        UserOraclev10g usr = (UserOraclev10g)((StorageDesignOraclev10g)storageDesign).
            getUserSet().getByName(this.getUser().getName());
        if (usr == null)
        {
          usr = (UserOraclev10g)((StorageDesignOraclev10g)storageDesign).
                getUserSet().createUser();
          usr.setName(this.getUser().getName());
          usr.setRawObject(true);
          // set the new user to the synonym
          syn.setUser(usr);
        } else {
          syn.setUser(usr);
        }
      }
      // set public
      syn.setPublic(this.getPublic());
      // set the object owner
      if (this.getObjectUser() != null)
      {
        UserOraclev10g usr = (UserOraclev10g)((StorageDesignOraclev10g)storageDesign).
            getUserSet().getByName(this.getObjectUser().getName());
        if (usr == null)
        {
          usr = (UserOraclev10g)((StorageDesignOraclev10g)storageDesign).
                getUserSet().createUser();
          usr.setName(this.getObjectUser().getName());
          usr.setRawObject(true);
          // set the new user to the synonym
          syn.setObjectUser(usr);
        } else {
          syn.setObjectUser(usr);
        }
      }
      // set the object to synonym
      syn.setObject(this.getObject());
      // set db link
      syn.setDBLink(this.getDBLink());
      // set the comment
      syn.setComment(this.getComment());
      syn.setRawObject(false);
    }
  }
}
