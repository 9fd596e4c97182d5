/*
 * Grades a key by the nullability of its attributes. Keys that are not primary always pass. A
 * primary key passes only when every attribute disallows nulls, draws a warning when it mixes
 * nullable and not-null attributes, and fails when none of its attributes disallows nulls.
 */
package oracle.dbtools.crest.model.designrules.logical;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

public class DRKeyNullsAllowed extends DesignRule {

	private final String RULE_ID = "F925ECDE-98B3-786C-ED03-C2D3C7C364F9";

	public DRKeyNullsAllowed() {
		setName(Messages.getString("DRKeyNullsAllowed.IdentifyNotNullsAllowedForPK")); //$NON-NLS-1$
		setDescription(Messages.getString("DRKeyNullsAllowed.PKMustContainNotNullsAllowedAttributes")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object obj) {
		KeyObject key = (KeyObject) obj;

		boolean hasNullsAllowed = false;
		boolean hasNotNullsAllowed = false;
		if (key.isPK()) {
			// Elements are cast to logical attributes; the two flags record which nullability
			// kinds have been seen so far.
			Attribute[] elemnets = (Attribute[]) key.getElements();
			for (int i = 0; i < elemnets.length; i++) {
				if (elemnets[i].getNullsAllowed()) {
					hasNullsAllowed = true;
				} else {
					hasNotNullsAllowed = true;
				}
				// Warning (primary key mixes Nulls-Allowed and
				// Not-Nulls-Allowed attributes)
				if (hasNotNullsAllowed && hasNullsAllowed) {
					// Returns at the first element that completes the mix, so a key of [not null,
					// nullable, ...] warns after the second attribute without inspecting the rest.
					return CheckResult.createWarning(
							obj,
							this,
							Messages.getString("DRKeyNullsAllowed.NotAllRDBMSAllowNullsAllowedClumnsInPK")); //$NON-NLS-1$
				}
			}
			// Failed (Primary key does not contain Not-Allowed-Null columns)
			if (!hasNotNullsAllowed) {
				// Covers both an all-nullable key and a key with zero elements, because in either
				// case the loop never sets the not-null flag.
				return CheckResult.createFailed(
						obj,
						this,
						Messages.getString("DRKeyNullsAllowed.PKDoesNotContainNotNullsAllowedAttributes")); //$NON-NLS-1$
			} else {
				// Success (Primary key contains Not-Allowed-Null columns)
				if (!hasNullsAllowed) {
					// Here every attribute disallows nulls; a mixed key never gets this far
					// because the loop has already returned a warning.
					return CheckResult.createOk(
							obj,
							this,
							Messages.getString("DRKeyNullsAllowed.PKContainsNotNullsAllowedAttributes")); //$NON-NLS-1$
				}
			}
		}
		// Success (Key is not primary key)
		return CheckResult.createOk(
				obj,
				this,
				Messages.getString("DRKeyNullsAllowed.KeyNotPKMustNotContainNotNullsAllowedAttributes")); //$NON-NLS-1$
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
