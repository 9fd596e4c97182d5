/*
 * Oracle cluster version of the inherited maximum-name-length rule. It only supplies its own rule
 * identifier, and doCheck passes straight through to DRDesignObjectMaxNameLength.
 */
package oracle.dbtools.crest.model.designrules.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRDesignObjectMaxNameLength;

public class DRClusterMaxNameLengthOracle extends DRDesignObjectMaxNameLength
{
    private final String RULE_ID = "67A45470-6459-16A3-9C89-808FE38A88E4";

    public DRClusterMaxNameLengthOracle(StorageDesign storageDesign)
    {
        super(storageDesign);
    }

    /**
     * Adds nothing to the parent check; the result comes entirely from the parent's doCheck.
     */
    public CheckResult doCheck(Object dmObj)
    {
        return super.doCheck(dmObj);
    }

    public String getRuleId()
    {
        return RULE_ID;
    }
}
