package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * StorageObjectCollection implementation of NotNullConstraint objects for Oracle Storage
 * Design elements.
 *
 */
public abstract class NotNullConstraintSetOracle extends StorageObjectSet implements StorageObjectSetOracle {

  private static final Object[] PROTO_ARRAY = new NotNullConstraintOracle[0];

  /**
   * Constructor.
   */
  public NotNullConstraintSetOracle() {
    super();
  }

  /**
   * Creates a new NotNullConstraintOracle and registers it with this collection.
   * A call to this method is equivalent to calling
   * <code>createNotNullConstraint(null)</code>
   *
   * @return  the newly created NotNullConstraintOracle object.
   */
  public NotNullConstraintOracle createNotNullConstraint() {
    return createNotNullConstraint(null);
  }

  /**
   * Creates a new NotNullConstraintOracle and registers it with this collection.
   *
   * @param  objectID
   *             the initial value for the object's ID.
   *
   * @return  the newly created NotNullConstraintOracle object.
   */
  public NotNullConstraintOracle createNotNullConstraint(String objectID) {
    return (NotNullConstraintOracle) createElement(objectID);
  }

  public abstract NotNullConstraintOracle createNotNullConstraint(String oid, ColumnProxyOracle col);

 public void removeNotNullConstraint(ColumnProxyOracle column) {
   // The column's own reference is tried first. If it has none, the whole set is scanned.
   NotNullConstraintOracle notNullConstraint = column.getNotNullConstraintOracle();
   if (notNullConstraint != null) {
	   remove(notNullConstraint);
	   column.setNotNullConstraintOracle(null);
	   if (column.getTableProxyR() != null) {
	     column.getTableProxyR().removeObject(notNullConstraint);
	   }
   } else {
     // Iterates backwards so removing an element does not skip the next one. Every match is
     // removed, not just the first.
     for (int i = size() - 1; i >= 0; --i) {
       NotNullConstraintOracle nnc = (NotNullConstraintOracle)getElement(i);
       if (nnc.getColumn() != null && nnc.getColumn().equals(column)) {
         remove(nnc);
         column.setNotNullConstraintOracle(null);
         if (column.getTableProxyR() != null) {
           column.getTableProxyR().removeObject(nnc);
         }
       }
     }
   }
 }

  public boolean hasDublicateNames() {
	  for (int i = 0; i < getElementsList().size(); i++) {
		  NotNullConstraintOracle c1 = (NotNullConstraintOracle)getElementsList().get(i);
		  for (int j = i+1; j < getElementsList().size(); j++) {
			  NotNullConstraintOracle c2 = (NotNullConstraintOracle)getElementsList().get(j);
			  // Names are compared case-insensitively. Users are compared by identity. Any
			  // constraint without a column makes getTable() null and throws here. The check is
			  // O(n^2).
			  if (c1.getName().equalsIgnoreCase(c2.getName()) && c1.getTable().getUser() == c2.getTable().getUser()) {
				return true;
			  }
		  }
	  }
	  return false;
  }

  /**
   * This method adds a Not Null constraint for the specified column only if a Not Null
   * constraint does not already exist for that column.
   *
   * @param  column
   */
  public void addNotNullConstraint(ColumnProxyOracle column) {
    NotNullConstraintOracle notNullConstraint = column.getNotNullConstraintOracle();
    // Only the column's own reference is checked, not a scan of the set, before the abstract
    // factory creates a new constraint.
    if (notNullConstraint == null) {
      createNotNullConstraint(null, column);
    }
  }

  /**
   * Reports whether this collection contains a Not Null constraint for the specified column.
   *
   * @param  column
   *             the column for which to test.
   *
   * @return  true if a Not Null constraint for the specifed column exists.
   */
  public boolean hasNotNullConstraint(ColumnProxyOracle column) {
    for (Iterator i = iterator(); i.hasNext(); ) {
      NotNullConstraintOracle nnc = (NotNullConstraintOracle) i.next();
      // Compares by identity, unlike removeNotNullConstraint, which uses equals.
      if (nnc.getColumn() == column) {
        return true;
      }
    }

    return false;
  }

  /**
   * Gets the corresponding Not Null constraint for the specified Column or null if one does
   * not exist.
   *
   * @param  column
   *             corresponding column
   *
   * @return  corresponding Not Null constraint for the specified column
   */
  public NotNullConstraintOracle getNotNullConstraint(ColumnProxyOracle column) {
    for (Iterator i = iterator(); i.hasNext(); ) {
      NotNullConstraintOracle nnc = (NotNullConstraintOracle) i.next();
      if (nnc.getColumn() == column) {
        return nnc;
      }
    }

    return null;
  }

  public String getDefaultNamePrefix() {
    return "NNC";
  }

  public Object[] getProtoTypeArray() {
    return PROTO_ARRAY;
  }

}
