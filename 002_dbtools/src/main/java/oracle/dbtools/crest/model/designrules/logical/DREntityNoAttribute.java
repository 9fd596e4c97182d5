/*
 * Fails an entity that has no attributes, unless some entity above it in the hierarchy has at
 * least one.
 */
package oracle.dbtools.crest.model.designrules.logical;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.designrules.CheckResult;

public class DREntityNoAttribute extends DREntity {
	private final String RULE_ID = "ACB60AC9-1649-4021-009C-AA019E6E3228";

	public DREntityNoAttribute() {
		setName(Messages
				.getString("DREntityNoAttribute.IdentifyEntitiesWithoutAttributes"));
		setDescription(Messages
				.getString("DREntityNoAttribute.EntitiesWithoutAttributesAreNotAllowed"));
	}

	public CheckResult doCheck(Object object) {
		Entity e = (Entity) object;

		// This call is ignored during recursion, so the result is reported against the entity the
		// check started from.
		setEntityToCheck(e);

		Entity entityToCheck = getEntityToCheck();

		if (e.size() > 0) {
			clearEntityToCheck();
			return CheckResult.createOk(entityToCheck, this, Messages
					.getString("DREntityNoAttribute.EntityHasAtLeastOneAttribute"));
		} else {
			Entity parentEntity = e.getHierarchicalParent();
			if (parentEntity != null) {
				// Recursion stops at the first ancestor with attributes or at the top of the
				// hierarchy. For example, a child with no attributes whose parent has two passes,
				// and the pass is reported on the child.
				return doCheck(parentEntity);
			} else {
				// Clearing the stored entity lets the next doCheck store a new one.
				clearEntityToCheck();
				return CheckResult.createFailed(entityToCheck, this,
						getDescription());
			}
		}
	}

	public int getType() {
		return 0;
	}

	public String getRuleId() {

		return RULE_ID;
	}
}
