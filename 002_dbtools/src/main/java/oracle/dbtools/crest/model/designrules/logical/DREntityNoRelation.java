/*
 * Design rule that warns when an entity takes part in no relationships, walking up the
 * hierarchical parents until one of them has a relation connection. An entity passes if it or any
 * ancestor has at least one normal relation connection.
 */
package oracle.dbtools.crest.model.designrules.logical;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.designrules.CheckResult;

public class DREntityNoRelation extends DREntity {
	
	private final String RULE_ID = "DF577A80-6905-2C49-B330-25F59377A00B";
	
    public DREntityNoRelation() {
        setName(Messages.getString("DREntityNoRelation.IdentifyEntitiesWithoutRelationships")); //$NON-NLS-1$
        setDescription(Messages.getString("DREntityNoRelation.EntitiesWithoutRelationshipsNotRecommended")); //$NON-NLS-1$
    }

    @Override
    public CheckResult doCheck(Object obj) {
        Entity e = (Entity) obj;
        setEntityToCheck(e);
        Entity entityToCheck = getEntityToCheck();

        // Only normal relation connections are counted; a count of zero sends the check on to the
        // parent.
        if (e.getNumberOfNormalRelationConnections() > 0) {
            clearEntityToCheck();
            return CheckResult.createOk(entityToCheck, this, Messages
                    .getString("DREntityNoRelation.EntityHasAtLeastOneRelationship")); //$NON-NLS-1$
        }
        // check parent - need to be recursive
        Entity parent = e.getHierarchicalParent();
        if (parent != null) {
            // The recursion repeats the whole check on the parent, so the first ancestor with a
            // connection decides the result.
            return doCheck(parent);
        }
        clearEntityToCheck();
        // Only an entity at the top of its hierarchy with no connection anywhere along the chain
        // gets this warning.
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
