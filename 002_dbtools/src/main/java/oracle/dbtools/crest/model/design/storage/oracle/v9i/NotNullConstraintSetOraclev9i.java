/*
 * Creates v9i not-null constraints and adds them to this set. Both factories set the storage
 * design, ID, generated name and design in the same order before adding the constraint.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.NotNullConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.NotNullConstraintSetOracle;

public class NotNullConstraintSetOraclev9i extends NotNullConstraintSetOracle {

    public NotNullConstraintSetOraclev9i() {
	super();
    }

    public ModelIDObject createElement(String objectID) {
	NotNullConstraintOraclev9i nnc = new NotNullConstraintOraclev9i();
	nnc.setStorageDesign(getStorageDesign());	
	nnc.setObjectID(objectID);
	nnc.setName(createName());
	nnc.setDesign(getDesign());
	add(nnc);
	return nnc;
    }

    /**
     * Unlike createElement, this method also links the constraint and the column in both
     * directions: the constraint records cpCons as its column, and the column records the
     * constraint.
     */
    public NotNullConstraintOracle createNotNullConstraint(String objectID,
							   ColumnProxyOracle cpCons) {
	NotNullConstraintOraclev9i nnc = new NotNullConstraintOraclev9i();
	nnc.setStorageDesign(getStorageDesign());	
	nnc.setObjectID(objectID);
	nnc.setName(createName());
	nnc.setDesign(getDesign());
	nnc.setColumn(cpCons);
	// cpCons must not be null; a null column makes this call throw a NullPointerException before
	// the constraint is added to the set.
	cpCons.setNotNullConstraintOracle(nnc);
	add(nnc);	
	return nnc;
    }
}
