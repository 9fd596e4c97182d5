package oracle.dbtools.crest.model.designrules.storage.udb;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.AliasUDB;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
 * Checks that an alias referencing another alias does not have the same name.
 */
public class DRAliasAnotherAlias extends AbstractDRStorageDesign{
    private final String RULE_ID="21E5DBA5-FDCC-DC65-FE01-FBE275200E97";
    
    /**
     * The constructor
     * @param design the StorageDesign in which the alias exists.
     */
    public DRAliasAnotherAlias(StorageDesign design) {
       super(design);
       setName(Messages.getString("DRAliasAnotherAlias.CheckTheReferencedObject")); //$NON-NLS-1$
       setDescription(Messages.getString("DRAliasAnotherAlias.NameShouldBeDifferentFromTheNameOfAlias")); //$NON-NLS-1$
    }
    
    /**
     * {@inheritDoc}
     * @param object the target of the check call, an AliasUDB.
     */
    @Override
    public CheckResult doCheck(Object object) {
        AliasUDB alias = (AliasUDB)object;
        // A null or non-alias target is not an instance of AliasUDB and passes with the "not
        // another alias" message.
        if(alias.getReferencedObject() instanceof AliasUDB) {
            // The name match is exact and case-sensitive, so "A" referring to "a" passes; a null
            // name on the referenced alias throws here.
            if(((AliasUDB)alias.getReferencedObject()).getName().equals(alias.getName())) {
                return CheckResult.createFailed(object, this, Messages.getString("DRAliasAnotherAlias.AliasAndAnotherAliasHaveSameName")); //$NON-NLS-1$
            }
            else {
                return CheckResult.createOk(object, this, Messages.getString("DRAliasAnotherAlias.AliasAndAnotherAliasHaveDifferentNames")); //$NON-NLS-1$
            }
        }
        else {
            return CheckResult.createOk(object, this, Messages.getString("DRAliasAnotherAlias.ReferencedObjectIsNotAnotherAlias")); //$NON-NLS-1$
        }        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getType() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getRuleId() {
        return RULE_ID;
    }
}
