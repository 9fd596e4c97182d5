package oracle.dbtools.crest.model.designrules.storage.db2;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.ReservedWordsDB2v70;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

 /**
 * DR_ReservedWordName
 * <P>
   <B>Purpose:</B>Checks if name contains reserved words<P>
 */
public class DRReservedWordName extends AbstractDRStorageDesign{
	
	private final String RULE_ID = "6A6DD330-3C41-7BA8-03C8-669B821AA909";
	private ReservedWordsDB2v70 reserved;
	private AbstractStorageDesignDB2 stoDesign=null;
	
	/**
     * Public constructor to create a new object. Not much work, just set the
     * name and description.
     */
	public DRReservedWordName(StorageDesign model) {
		super(model);
		// Names are always checked against this one reserved word list, whatever design the rule
		// is given.
		reserved = new ReservedWordsDB2v70();
        setName(Messages.getString("DRReservedWordName.IdentifyObjectsUseReservedWordsInTheirName")); //$NON-NLS-1$
        setDescription(Messages.getString("DRReservedWordName.ObjectMayNotHaveAnIdentifierThatIsReservedWord")); //$NON-NLS-1$
        // The cast makes construction throw ClassCastException for any design that is not an
        // AbstractStorageDesignDB2.
        stoDesign=(AbstractStorageDesignDB2) model;
	}


	@Override
	public CheckResult doCheck(Object object) {
		// The design is refreshed on every check, before the name is looked up.
		stoDesign.updateGeneralRule();
		ModelIDObject sto = (ModelIDObject) object;
		String name = sto.getName();
		if (reserved.isReservedWord(name)) {
			// A reserved name gives only a warning, which fits type 1.
			return CheckResult.createWarning(sto, this, MessageFormat.format(Messages.getString("DRReservedWordName.TheNameIsAReservedWord"), name)); //$NON-NLS-1$
		}
		return CheckResult.createOk(sto, this, Messages.getString("DRReservedWordName.TheNameIsNotReservedWord")); //$NON-NLS-1$
	}

	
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
