/*
 * Warns when an entity's primary identifier name differs, ignoring case, from the name the
 * design's naming standard would generate for that entity. Entities without a primary key pass.
 */
package oracle.dbtools.crest.model.designrules.logical;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.logical.ApplyAttributesNamingStandards;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

public class DRPrimaryIdentifierNamingStandard extends DesignRule {
	
	private final String RULE_ID = "C297669B-E4DA-989B-1CF8-E083B05EBC8B";
	
    public DRPrimaryIdentifierNamingStandard() {
        setName(Messages.getString("DRPrimaryIdentifierNamingStandard.IdentifyPIWrongNS")); //$NON-NLS-1$
        setDescription(Messages.getString("DRPrimaryIdentifierNamingStandard.PIWrongNSNotRecommended")); //$NON-NLS-1$
    }

    @Override
    public CheckResult doCheck(Object obj) {
        Entity entity = (Entity) obj;
        // The standard is read from the design's logical settings on each call, so results follow
        // whatever rule the design holds at check time.
        NamingStandardRule nsr = entity.getDesign().getDLSettings().getNamingStandardRule();
        // Results are reported against the entity's name string rather than the entity object,
        // unlike the other entity rules here.
        String entityToCheck = entity.getName();
        if(entity.hasPK()) {
            // The expected name is built from the entity name and the standard and then compared
            // ignoring case, so a name differing only in letter case passes.
            if (entity.getPK().getName().equalsIgnoreCase(ApplyAttributesNamingStandards.createPrimaryIdentifierName(entityToCheck, nsr))){
                return CheckResult.createOk(entityToCheck, this, Messages
                        .getString("DRPrimaryIdentifierNamingStandard.PINameInValidformat")); //$NON-NLS-1$
            } else {
                return CheckResult.createWarning(entityToCheck, this, getDescription());
            }            
        }
        // A missing primary key is not this rule's concern; DREntityNoPrimaryKey, which RHEntity
        // also registers, reports that case.
        return CheckResult.createOk(entityToCheck, this, Messages
                .getString("DRPrimaryIdentifierNamingStandard.PINameInValidformat")); //$NON-NLS-1$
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
