/*
 * Holds the v10g not-null constraints of a storage design. Elements come either from
 * createElement, given only an object ID, or from createNotNullConstraint, which also ties the new
 * constraint to a column proxy.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.NotNullConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.NotNullConstraintSetOracle;

public class NotNullConstraintSetOraclev10g extends NotNullConstraintSetOracle {
	@Override
	public ModelIDObject createElement(String objectId) {
		NotNullConstraintOraclev10g notNullConstraint = new NotNullConstraintOraclev10g();
		notNullConstraint.setStorageDesign(getStorageDesign());
		notNullConstraint.setObjectID(objectId);
		notNullConstraint.setName(createName());
		notNullConstraint.setDesign(getDesign());
		// The constraint is added to this set only after all its fields are set.
		add(notNullConstraint);
		return notNullConstraint;
	}

	@Override
	public NotNullConstraintOracle createNotNullConstraint(String objectId, ColumnProxyOracle columnProxy){
		NotNullConstraintOraclev10g notNullConstraint = new NotNullConstraintOraclev10g();
		notNullConstraint.setObjectID(objectId);
		notNullConstraint.setName(createName());
		notNullConstraint.setStorageDesign(getStorageDesign());		
		notNullConstraint.setDesign(getDesign());		
		// Both sides of the link are set, constraint to column and column to constraint;
		// columnProxy must not be null, or the back-link call throws.
		notNullConstraint.setColumn(columnProxy);
		columnProxy.setNotNullConstraintOracle(notNullConstraint);
		add(notNullConstraint);
		return notNullConstraint;
	}
}
