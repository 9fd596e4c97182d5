/*
 * Holds the Oracle table check constraints of a storage design. It creates them with the default
 * prefix "TCC", can detect name clashes, and removes the storage object tied to a given table and
 * logical constraint.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class TableCheckConstraintSetOracle extends StorageObjectSet
{
  private static final Object[] PROTO_ARRAY = new TableCheckConstraintOracle[0];

  public TableCheckConstraintOracle createTableCheckConstraint()
  {
    return createTableCheckConstraint(null);
  }

  public TableCheckConstraintOracle createTableCheckConstraint(String prefix) {
    return (TableCheckConstraintOracle)createElement(prefix);
  }

  public String getDefaultNamePrefix()
  {
    return "TCC";
  }

  public Object[] getProtoTypeArray() {
    return PROTO_ARRAY;
  }

  /**
   * Compares every pair once, so n elements need n(n-1)/2 checks. A clash means equal names
   * ignoring case on tables whose users are the same instance. Example: ck_a on HR.T1 and CK_A on
   * HR.T2 clash. Every element must have a table, or getTable().getUser() throws.
   */
  public boolean hasDublicateNames() {
    int i = 0;
    while (i < getElementsList().size()) {
      TableCheckConstraintOracle ob1 = (TableCheckConstraintOracle)getElementsList().get(i);
      int j = i + 1;
      while (j < getElementsList().size()) {
        TableCheckConstraintOracle ob2 = (TableCheckConstraintOracle)getElementsList().get(j);
        if ((ob1.getName().equalsIgnoreCase(ob2.getName())) && (ob1.getTable().getUser() == ob2.getTable().getUser()))
        {
          return true;
        }
        j++;
      }
      i++;
    }
    return false;
  }

  /**
   * Walks from the end so that remove does not shift elements still to be visited. A match needs
   * the same table by equals and the same object ID as the logical constraint. Each match leaves
   * both this set and its table.
   */
  public void removeTableCheckConstraint(TableProxyOracle tab, TableLevelConstraint tlc) {
    for (int i = size() - 1; i >= 0; i--) {
      TableCheckConstraintOracle tcc = (TableCheckConstraintOracle)getElement(i);
      if ((tcc.getTable() != null) && (tcc.getTable().equals(tab)) && 
        (tlc.getObjectID().equals(tcc.getObjectID()))) {
        remove(tcc);
        tcc.getTable().removeObject(tcc);
      }
    }
  }

}
