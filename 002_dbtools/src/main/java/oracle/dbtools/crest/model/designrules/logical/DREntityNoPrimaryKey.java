/*
 * Design rule that warns when an entity has no primary key. It checks the entity's own keys first
 * and then, by recursing, each hierarchical ancestor in turn. The first primary key found along
 * that chain ends the search with an OK result; only a chain with no primary key anywhere produces
 * the warning.
 */
package oracle.dbtools.crest.model.designrules.logical;

import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.designrules.CheckResult;

public class DREntityNoPrimaryKey extends DREntity {
	
	private final String RULE_ID = "81CC8D14-EBB2-E0A6-50C4-C5252CAE6962";
	
    public DREntityNoPrimaryKey() {
        setName(Messages.getString("DREntityNoPrimaryKey.IdentifyEntitiesWithoutPrimaryKey")); //$NON-NLS-1$
        setDescription(Messages.getString("DREntityNoPrimaryKey.EntitiesWithoutPKNotRecommended")); //$NON-NLS-1$
    }

    @Override
    public CheckResult doCheck(Object obj) {
        Entity e = (Entity) obj;
        setEntityToCheck(e);
        Entity entityToCheck = getEntityToCheck();
        // Any key flagged as primary ends the search at once; an entity with an empty key set
        // falls straight through to the parent check.
        Iterator ite = e.getKeySet().iterator();
        while (ite.hasNext()) {
            KeyObject key = (KeyObject) ite.next();
            if (key.isPK()) {
                clearEntityToCheck();
                return CheckResult.createOk(entityToCheck, this, Messages
                        .getString("DREntityNoPrimaryKey.EntityHasPrimaryKey")); //$NON-NLS-1$
            }
        }
        // check parent - need to be recursive
        Entity parent = e.getHierarchicalParent();
        if (parent != null) {
            // The parent's result is returned as is, so an entity with no keys under a parent that
            // has a primary key gets the parent's OK result.
            return doCheck(parent);
        }
        clearEntityToCheck();
        // Reached only at the top of the hierarchy after no primary key was found; the warning
        // text is the rule's own description.
        return CheckResult.createWarning(entityToCheck, this, getDescription());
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
