package oracle.dbtools.crest.model.designrules.storage.db2;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

 /**
 * DR_IndexProxy
 * <P>
   <B>Purpose:</B>Implements rule which chectks whether PKs are marked to generate DDL<P>
 */
public class DRIndexProxyNoGenerate extends AbstractDRStorageDesign{
	
	private final String RULE_ID = "BC535ACE-3767-F987-2F9B-B1D6199ED6BC";
	
	public DRIndexProxyNoGenerate(StorageDesign model) {
		super(model);
		setName(Messages.getString("DRIndexProxyNoGenerate.IdentifyPKMarkedGenerate"));  //$NON-NLS-1$
        setDescription(Messages.getString("DRIndexProxyNoGenerate.GenerateDDLForThisPK")); //$NON-NLS-1$
	}
	/**
     * @param object
     *            The given object to check.
     * @return The result of the check.
     * @see oracle.dbtools.crest.model.designrules.CheckRule#doCheck(Object)
     */
	@Override
	public CheckResult doCheck(Object object) {
		IndexProxy index=(IndexProxy)object;
		// Only primary keys are judged; any other index passes straight away.
		if (((Index)index.getObject()).isPK()) {
			// A PK that is not marked for generation gives only a warning, which fits type 1
			// below.
			if(!index.isMarkedGenerate()) {
				return CheckResult.createWarning(object, this, Messages.getString("DRIndexProxyNoGenerate.PKNotMarkedGenerate")); //$NON-NLS-1$
	        }
			return CheckResult.createOk(object, this, Messages.getString("DRIndexProxyNoGenerate.PKMarkedGenerate")); //$NON-NLS-1$
		}
        return CheckResult.createOk(object, this, Messages.getString("DRIndexProxyNoGenerate.IndexNotPK")); //$NON-NLS-1$
	}
	/**
     * @see oracle.dbtools.crest.model.designrules.CheckRule#getType()
     */
    @Override
	public int getType() {
        return 1;
    }
    /**
	 * Get the most specific rule id of this check rule.
	 * @return The id of the rule.
	 */
	public String getRuleId() {
		return RULE_ID;
	}
}
