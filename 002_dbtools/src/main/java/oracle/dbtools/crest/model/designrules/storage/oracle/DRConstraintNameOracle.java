/*
 * Design rule that checks a whole Oracle storage design for repeated constraint names. doCheck
 * tests five constraint sets in a fixed order: table check constraints, primary keys, unique keys,
 * foreign keys and not-null constraints. It returns a failure naming the first set whose
 * hasDublicateNames reports true. An ok result is returned only when none of the five do.
 */
package oracle.dbtools.crest.model.designrules.storage.oracle;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRConstraintNameOracle extends AbstractDRStorageDesign
{
    /**
     * Fixed identifier returned by getRuleId.
     */
    private final String RULE_ID = "1136807F-D7B9-780C-87C4-FAFCDA457A1F";

    public DRConstraintNameOracle(StorageDesign storageDesign)
    {
        super(storageDesign);
        setName(Messages.getString("DRConstraintNameOracle.CheckConstraintNames")); //$NON-NLS-1$
        setDescription(Messages.getString("DRConstraintNameOracle.ConstraintsShouldHaveUniqueNames")); //$NON-NLS-1$
    }

    /**
     * Unlike the other rules here, the checked object is the design itself and must be a
     * StorageDesignOracle. Otherwise the cast throws ClassCastException.
     */
    public CheckResult doCheck(Object dmObj)
    {
        StorageDesignOracle design = (StorageDesignOracle)dmObj;

        // Each set is asked on its own, so this code does not compare names across sets, such as a
        // primary key against a unique key.
        if (design.getTableCheckConstraintSet().hasDublicateNames())
        {
            return CheckResult
                .createFailed(dmObj, this, Messages
                    .getString("DRConstraintNameOracle.DublicateTableCheckConstraintNames")); //$NON-NLS-1$
        }

        // The order of these tests decides which message is shown. If both primary keys and
        // foreign keys repeat names, only the primary key failure is reported, and the later sets
        // are not examined.
        if (design.getPKProxySet().hasDublicateNames())
        {
            return CheckResult
                .createFailed(dmObj, this, Messages
                    .getString("DRConstraintNameOracle.DublicatePrimaryKeyNames")); //$NON-NLS-1$
        }

        if (design.getUniqueSet().hasDublicateNames())
        {
            return CheckResult
                .createFailed(dmObj, this, Messages.getString("DRConstraintNameOracle.DublicateUniqueKeyNames")); //$NON-NLS-1$
        }

        if (design.getFKProxySet().hasDublicateNames())
        {
            return CheckResult
                .createFailed(dmObj, this, Messages.getString("DRConstraintNameOracle.DublicateFKNames")); //$NON-NLS-1$
        }

        if (design.getNotNullConstraintSet().hasDublicateNames())
        {
            return CheckResult
                .createFailed(dmObj, this, Messages
                    .getString("DRConstraintNameOracle.DublicateNotNullConstraintNames")); //$NON-NLS-1$
        }

        // This is reached only after all five sets report no repeated names.
        return CheckResult
            .createOk(dmObj, this, Messages
                .getString("DRConstraintNameOracle.ConstraintsForEverySchemaHaveUniqueNames")); //$NON-NLS-1$
    }

    /**
     * Returns 0, as the other rules here that report failed results do.
     */
    public int getType()
    {
        return 0;
    }

    public String getRuleId()
    {
        return RULE_ID;
    }
}
