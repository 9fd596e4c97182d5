package oracle.dbtools.crest.model.designrules.storage.db2;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

 /**
 * DR_StoGroupWithoutVolumes
 * <P>
   <B>Purpose:</B>Implementes rule which checks if storage group has assigned one or more volumes. Ignores default storage group SYSDEFLT<P>
 */
public class DRStoGroupWithoutVolumes extends AbstractDRStorageDesign{
	
	private final String RULE_ID = "F46DE5DF-7D90-679A-5EB4-32A453F54AF3";
	
	public DRStoGroupWithoutVolumes(StorageDesign model) {
		super(model);
		setName(Messages.getString("DRStoGroupWithoutVolumes.IdentifyStoGroupWithoutVolumes")); //$NON-NLS-1$
        setDescription(Messages.getString("DRStoGroupWithoutVolumes.StorageGroupsWithoutVolumnesNotValid")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object object) {
		StorageGroupDB2 stoGroup=(StorageGroupDB2)object;
		// SYSDEFLT is exempt, compared ignoring case.
		if(!("SYSDEFLT".equalsIgnoreCase(stoGroup.getName()))) {
			// Null, blank or "???" volumes, after trimming, all count as no volumes. For example,
			// "  ???  " counts as missing.
			if(stoGroup.getVolumes()==null || "".equalsIgnoreCase(stoGroup.getVolumes().trim()) || "???".equalsIgnoreCase(stoGroup.getVolumes().trim())){
				return CheckResult.createWarning(object, this, Messages.getString("DRStoGroupWithoutVolumes.InvalidStorageGroupWithoutVolumes")); //$NON-NLS-1$
			}
			return CheckResult.createOk(object, this,Messages.getString("DRStoGroupWithoutVolumes.StorageGroupHasVolumes")); //$NON-NLS-1$
		}
		return CheckResult.createOk(object, this,Messages.getString("DRStoGroupWithoutVolumes.DefaultStorageGroup")); //$NON-NLS-1$
	}

	/**
	 * @see oracle.dbtools.crest.model.designrules.CheckRule#getType()
	 */
	@Override
	public int getType() {
		return 0;
	}
	
	/**
	 * Get the most specific rule id of this check rule.
	 * @return The id of the rule.
	 */
	public String getRuleId() {
		return RULE_ID;
	}

}
