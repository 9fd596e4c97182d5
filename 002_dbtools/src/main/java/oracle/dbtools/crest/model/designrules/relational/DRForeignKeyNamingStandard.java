/*
 * Checks that a foreign key's name matches the name FKUtilities generates from the FK association
 * and its position among the table's foreign keys. A match, compared without regard to case, is
 * OK, and any other name gets a warning carrying the rule's description. Indexes that are not
 * foreign keys are always OK.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.swingui.editor.relational.FKUtilities;

public class DRForeignKeyNamingStandard extends DesignRule {
	private final String RULE_ID = "040912D7-30F2-90FE-BDF0-B82D20A0240B"; //$NON-NLS-1$
	/**
	 * Source object name of the last checked foreign key, with each "$" escaped; overwritten on
	 * every check.
	 */
	private String parentName = ""; //$NON-NLS-1$
	/**
	 * Target object name of the last checked foreign key, escaped the same way.
	 */
	private String childName = ""; //$NON-NLS-1$

	public DRForeignKeyNamingStandard() {
		super();

		this
				.setName(Messages
						.getString("DRForeignKeyNamingStandard.IdentifyFKWithWrongNamingStandards")); //$NON-NLS-1$
		this
				.setDescription(Messages
						.getString("DRForeignKeyNamingStandard.FKWithWrongNamingStandardsAreNotRecommended")); //$NON-NLS-1$
	}

	// 1-based position of the index's FK among the table's FK associations, 0 if absent
	private int getPosition(Index indx) {
		FKIndexAssociation[] fks = indx.getTable().getFKAssociations();
		for (int i = 0; i < fks.length; i++) {
			FKIndexAssociation obj = fks[i];
			// Matching uses equals on FKIndexAssociation, so the first association equal to this
			// index's association sets the position.
			if (indx.getFKAssociation().equals(obj)) {
				return i + 1;
			}
		}
		return 0;
	}

	@Override
	public CheckResult doCheck(Object designObject) {
		Index indx = (Index) designObject;
		if (indx.isFK()) {
			FKIndexAssociation fk = indx.getFKAssociation();
			DesignObject source = fk.getSourceObject();
			// A foreign key with no source object gets an empty parent name instead of a
			// dereference of null.
			parentName = source==null?"":source.getName(); //$NON-NLS-1$
			// The regex replacement turns each "$" into "\$", so "A$B" becomes "A\$B".
			parentName = parentName.replaceAll("\\$", "\\\\\\$"); //$NON-NLS-1$ //$NON-NLS-2$
			childName = fk.getTargetObject().getName();
			childName = childName.replaceAll("\\$", "\\\\\\$"); //$NON-NLS-1$ //$NON-NLS-2$
			int position = getPosition(indx);
			// For the table's second FK association the position is 2, and an association that is
			// not found gives 0.
			String generatedName = FKUtilities.generateFKName(fk, position);

			// "FK_A" and "fk_a" count as a match.
			if (fk.getName().equalsIgnoreCase(generatedName)) {
				return CheckResult
						.createOk(
								indx,
								this,
								Messages
										.getString("DRForeignKeyNamingStandard.FKNameIsInValidFormat")); //$NON-NLS-1$
			} else {

				return CheckResult.createWarning(indx, this, this
						.getDescription());
			}
		} else {
			return CheckResult
					.createOk(
							indx,
							this,
							Messages
									.getString("DRForeignKeyNamingStandard.FKNameIsInValidFormat")); //$NON-NLS-1$
		}
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

}
