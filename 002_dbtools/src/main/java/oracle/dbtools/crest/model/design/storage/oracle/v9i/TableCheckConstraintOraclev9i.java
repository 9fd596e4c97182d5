/*
 * Oracle 9i check constraint storage object that copies itself into another 9i storage design,
 * matching the target by name. When the source wraps a table-level check constraint, a new check
 * constraint with the same name and rule is added to the target's table. The storage object tied
 * to that constraint then replaces the working target before the remaining settings are applied.
 * An exceptions table is resolved through the target's table proxy set, and a raw proxy is created
 * when none exists.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;

public class TableCheckConstraintOraclev9i extends TableCheckConstraintOracle
{
  public void copy(StorageDesign storageDesign)
  {
    TableCheckConstraintOraclev9i newTableCheckConstraint=null;
    StorageObject oldTableCheckConstraint=(StorageObject)((StorageDesignOraclev9i)storageDesign).getTableCheckConstraintSet().getByName(this.getName());
    // An existing same-named target is reused only when this object is not raw. With a raw source
    // and an existing target, nothing is copied.
    if(oldTableCheckConstraint!=null){
    	if(!isRawObject()){
    		newTableCheckConstraint=(TableCheckConstraintOraclev9i)oldTableCheckConstraint;
    	}
    }else{
    	newTableCheckConstraint=(TableCheckConstraintOraclev9i)((StorageDesignOraclev9i)storageDesign).getTableCheckConstraintSet().createTableCheckConstraint();
    }
    if(newTableCheckConstraint!=null){
    	newTableCheckConstraint.setName(this.getName());
        if (this.getTableConstraint() != null) {
          Table t=(Table)newTableCheckConstraint.getTable().getObject();
          TableLevelConstraint tlc=t.createCheckConstraint(this.getTableConstraint().getName(), this.getTableConstraint().getRule());
          t.addCheckConstraint(tlc);
          // From here on, newTableCheckConstraint is the storage object the proxy maps to the new
          // constraint. The settings below go to it, not to the object found or created above.
          newTableCheckConstraint=(TableCheckConstraintOraclev9i)newTableCheckConstraint.getTable().getTableConstraint(tlc);
        }
        newTableCheckConstraint.setInitially(this.getInitially());
        newTableCheckConstraint.setDeferrable(this.getDeferrable());
        newTableCheckConstraint.setEnable(this.getEnable());
        newTableCheckConstraint.setValidate(this.getValidate());
        if (this.getExceptionsTable() != null) {
        	// The logical table is found by the name of the source exceptions table's underlying
        	// object, and its proxy by that table's object ID.
        	Table logicalT=(Table)storageDesign.getPhysicalDesign().getTableSet().getByName(this.getExceptionsTable().getObject().getName());
        	TableProxyOraclev9i element=(TableProxyOraclev9i)((StorageDesignOraclev9i)storageDesign).getTableProxySet().getProxy(logicalT.getObjectID());
        	if(element==null){
        		element=(TableProxyOraclev9i)((TableProxySetOraclev9i)((StorageDesignOraclev9i)storageDesign).getTableProxySet()).createProxy(logicalT);
        		element.setName(this.getExceptionsTable().getName());
        		element.setRawObject(true);
        		newTableCheckConstraint.setExceptionsTable(element);
        	}else{
        		newTableCheckConstraint.setExceptionsTable(element);
        	}
        }
        newTableCheckConstraint.setComment(this.getComment());
        newTableCheckConstraint.setRawObject(false);
    }
  }
}
