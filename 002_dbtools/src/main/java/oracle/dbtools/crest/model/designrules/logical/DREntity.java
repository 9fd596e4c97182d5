/*
 * Abstract base for entity rules that climb the entity hierarchy, keeping the entity a check
 * started from.
 */
package oracle.dbtools.crest.model.designrules.logical;

import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.designrules.DesignRule;

public abstract class DREntity extends DesignRule {
	private final String RULE_ID = "D672C892-B00D-5645-E5E6-EF63379D1797";
	private Entity entityToCheck = null;

	public DREntity() {

	}

	public void setEntityToCheck(Entity entityToCheck) {
		// Only the first call takes effect, so calls made for parent entities leave the original
		// in place until clearEntityToCheck runs.
		if (this.entityToCheck == null) {
			this.entityToCheck = entityToCheck;
		}
	}

	public Entity getEntityToCheck() {
		return entityToCheck;
	}

	public void clearEntityToCheck() {
		entityToCheck = null;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
