/*
 * Copies this DB2 v8.0 trigger's definition into another DB2 v8.0 storage design. It looks for a
 * trigger of the same name in the target's trigger set and creates one if there is none. It then
 * transfers the owner, timing, scope, referencing names, condition, order, columns, body and
 * comments onto that trigger.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TriggerDB2;

public class TriggerDB2v80 extends TriggerDB2{

  public TriggerDB2v80(StorageDesign par) {
    super(par);
  }
  
  @Override
  public void copy(StorageDesign target)
  {
    TriggerDB2v80 object = null;
    // The target must be a StorageDesignDB2v80; any other design type fails on this cast.
    StorageObject other = (StorageObject)((StorageDesignDB2v80)target).getTriggerSet().getByName(getName());
    if (other != null)
    {
      // An existing target trigger is overwritten only when this trigger is not raw. A raw source
      // leaves it untouched.
      if (!isRawObject())
        object = (TriggerDB2v80)other;
    }
    else
      object = (TriggerDB2v80)((StorageDesignDB2v80)target).getTriggerSet().createTrigger();
    if (object != null)
    {
      object.setName(getName());
      if (getOwner() != null){
        Owner existtingOwner = (Owner)((StorageDesignDB2v80)target).getOwnerSet().getByName(getOwner().getName());
        if (existtingOwner == null){
          // An owner missing from the target is created there and flagged raw.
          existtingOwner = (Owner)((StorageDesignDB2v80)target).getOwnerSet().createElement(null);
          existtingOwner.setName(getOwner().getName());
          existtingOwner.setRawObject(true);
          object.setOwner(existtingOwner);
        }else
          object.setOwner(existtingOwner);
      }
      object.setActions(getActions());
      object.setTriggerTime(getTriggerTime());
      object.setScope(getScope());
      object.setRef_OLD_AS(getRef_OLD_AS());
      object.setRef_NEW_AS(getRef_NEW_AS());
      object.setOLD_TABLE_AS(getOLD_TABLE_AS());
      object.setNEW_TABLE_AS(getNEW_TABLE_AS());
      object.setCondition(getCondition());
      object.setOrder(getOrder());
      // The column set is rebuilt from its string form rather than shared.
      object.recreateColumnSet(getColumnSet().toString());
      object.setBody(getBody());
      object.setComment(getComment());
      object.setCommentInRDBMS(getCommentInRDBMS());
      object.setRawObject(false);
    }
  }
}
