/*
 * Warns about an entity that has no keys, unless some entity above it in the hierarchy has at
 * least one key.
 */
package oracle.dbtools.crest.model.designrules.logical;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.designrules.CheckResult;

public class DREntityNoKey extends DREntity {
	private final String RULE_ID = "B13D2D93-7513-27D9-42F5-1D3B347463C1";

	public DREntityNoKey() {
		setName(Messages
				.getString("DREntityNoKey.IdentifyEntitiesWithoutKeys"));
		setDescription(Messages
				.getString("DREntityNoKey.EntitiesWithoutKeysNotRecommended"));
	}

	public CheckResult doCheck(Object object) {
		Entity e = (Entity) object;

		// Ignored on recursive calls, so the result names the entity first passed in rather than
		// the ancestor examined.
		setEntityToCheck(e);

		Entity entityToCheck = getEntityToCheck();

		if (e.getKeySet().size() > 0) {
			clearEntityToCheck();
			return CheckResult.createOk(entityToCheck, this,
					Messages.getString("DREntityNoKey.EntityHasAtLeastOneKey"));
		} else {
			Entity parentEntity = e.getHierarchicalParent();
			if (parentEntity != null) {
				// Climbs parent by parent. A key-less child whose parent has one key passes, and
				// the pass is reported on the child.
				return doCheck(parentEntity);
			} else {
				// The stored entity is cleared on both outcomes so the next check can record its
				// own entity.
				clearEntityToCheck();

				return CheckResult.createWarning(entityToCheck, this,
						getDescription());
			}
		}
	}

	public int getType() {
		return 1;
	}

	public String getRuleId() {
		return RULE_ID;
	}
}
