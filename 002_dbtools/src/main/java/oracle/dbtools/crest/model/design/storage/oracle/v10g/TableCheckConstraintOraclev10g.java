package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;

public class TableCheckConstraintOraclev10g 
    extends TableCheckConstraintOracle 
{
    
    /**
     * Copies this check constraint into another storage design, matched by name. When the target
     * has none, a new one is created; when it exists, it is overwritten only if this object is not
     * raw, otherwise nothing is copied.
     */
    @Override
    public void copy(StorageDesign sdgn)
    {
        TableCheckConstraintOraclev10g myTableCheckConstraint = null;
        
        StorageDesignOraclev10g sdesign = (StorageDesignOraclev10g) sdgn;
        StorageObject sobject = (StorageObject) sdesign.getTableCheckConstraintSet().getByName(getName());

        if (sobject == null) {
            
            myTableCheckConstraint = (TableCheckConstraintOraclev10g) sdesign.getTableCheckConstraintSet().createTableCheckConstraint();
        }
        else {
            
            if (!isRawObject()) {
                
                myTableCheckConstraint = (TableCheckConstraintOraclev10g) sobject;
            }
        }
        if (myTableCheckConstraint != null) {
            
            myTableCheckConstraint.setName(getName());
            
            // With a table-level constraint attached and none on the target yet, a fresh check
            // constraint is created on the target table and the storage object is swapped for the
            // one bound to it, so the settings below land on that instance.
            if (getTableConstraint() != null && myTableCheckConstraint.getTableConstraint() == null) {
                 Table table = (Table) myTableCheckConstraint.getTable().getObject();
                 TableLevelConstraint cconstr = table.createCheckConstraint(getTableConstraint().getName(), getTableConstraint().getRule());
                 table.addCheckConstraint(cconstr);
                 myTableCheckConstraint = (TableCheckConstraintOraclev10g) myTableCheckConstraint.getTable().getTableConstraint(cconstr);
            }
            // Applied only when the source holds a table constraint; the target then holds one too.
            if (getTableConstraint() != null) {
                myTableCheckConstraint.getTableConstraint().setRule(getTableConstraint().getRule());
            }
            
            myTableCheckConstraint.setInitially(getInitially());
            myTableCheckConstraint.setDeferrable(getDeferrable());
            myTableCheckConstraint.setEnable(getEnable());
            myTableCheckConstraint.setValidate(getValidate());

            if (getExceptionsTable() != null) {

                // The exceptions table is looked up by name in the target physical design; a
                // missing table leaves the exceptions table unset.
                Table table = (Table) sdesign.getPhysicalDesign().getTableSet().getByName(getExceptionsTable().getObject().getName());
                if (table != null) {
                    TableProxyOraclev10g tproxy = (TableProxyOraclev10g) sdesign.getTableProxySet().getProxy(table.getObjectID());
                    // With no proxy yet, a raw placeholder proxy is created so the reference can
                    // still be set; a later copy of that table fills it in.
                    if (tproxy == null) {

                        TableProxySetOraclev10g tpset = (TableProxySetOraclev10g) sdesign.getTableProxySet();
                        tproxy = (TableProxyOraclev10g) tpset.createProxy(table);
                        tproxy.setName(getExceptionsTable().getName());
                        tproxy.setRawObject(true);
                    }
                    myTableCheckConstraint.setExceptionsTable(tproxy);
                }
            }

            myTableCheckConstraint.setComment(getComment());
            // Marks the target as a completed copy, so a later copy into it is no longer skipped
            // as raw.
            myTableCheckConstraint.setRawObject(false);
        }
    }

}// TableCheckConstraintOraclev10g
