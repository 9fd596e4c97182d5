/*
 * Creates DB2 v8.0 triggers for a trigger set, giving each a generated name and the design. Each
 * new trigger also gets the application's default DB2 owner, which is reused or created in the
 * design's owner set, and is added to the set before it is returned.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TriggerSetDB2;

public class TriggerSetDB2v80 extends TriggerSetDB2{
  @Override
  public ModelIDObject createElement(String objectID)
  {
    TriggerDB2v80 element = new TriggerDB2v80(getStorageDesign());
    element.setObjectID(objectID);
    element.setName(createName());
    element.setDesign(getDesign());
    String defaultOwner = getDesign().getAppView().getSettings().getDefaultDB2Owner();
    // The default owner is skipped when it is null or when its trimmed text is empty, "[Implicit]"
    // or "PUBLIC", ignoring case.
    if (defaultOwner != null
        && !"".equalsIgnoreCase(defaultOwner.trim())
        && !"[Implicit]".equalsIgnoreCase(defaultOwner.trim())
        && !"PUBLIC".equalsIgnoreCase(defaultOwner.trim())){
      Owner owner = null;
      // The lookup and the new owner's name use the untrimmed setting. Unlike in a trigger copy,
      // an owner created here is not flagged raw.
      if (((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(defaultOwner) == null){
        owner = (Owner)((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().createElement(null);
        owner.setName(defaultOwner);
      }else
        owner = (Owner)((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getByName(defaultOwner);
      element.setOwner(owner);
    }
    add(element);
    return element;
  }
}
