/*
 * Checks a column proxy's name in three steps. The name must be non-empty, must be no longer than
 * the object's own maximum when that maximum is positive, and must start with a letter. Each step
 * returns a failed or ok CheckResult with a localized message, and the first failing step decides
 * the result.
 */
package oracle.dbtools.crest.model.designrules.storage;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRDesignObjectMaxNameLength;

public class DRColumnProxyMaxNameLength extends DRDesignObjectMaxNameLength {
    private final String RULE_ID = "C79639F5-8DAE-B7B5-4271-71E52A8173FC";
    public DRColumnProxyMaxNameLength(StorageDesign storageDesign){
    	super(storageDesign);
        setName(Messages.getString("DRColumnProxyMaxNameLength.CheckForColumnMaximumNameLength"));
        setDescription(Messages.getString("DRColumnProxyMaxNameLength.ColumnNameHasTooManyCharacters"));
    }

    public CheckResult doCheck(Object object) {
        ModelIDObject modelObject = (ModelIDObject)object;
        String objNameValue = modelObject.getName();
        // for nested columns only the part after the last dot is checked
        if (modelObject instanceof ColumnProxy && ((ColumnProxy)modelObject).getColumn().isNested()){
            // Example: the nested name "ADDR.CITY" has its last dot at 4, so substring(5) gives
            // "CITY" and only 4 characters are measured. A nested name with no dot is left whole.
            int pos = objNameValue.lastIndexOf('.');
            if (pos > -1){
                objNameValue = objNameValue.substring(pos+1);
            }
        }
        // An empty name fails at once, before the length or first-character tests; charAt(0) below
        // depends on this guard.
        if (objNameValue.length() > 0){
            // A maximum of zero or less switches the length limit off. Example: with a maximum of
            // 30, a 31-character name fails with a message formatted with 30.
            if (modelObject.getMaxNameLength() > 0 && objNameValue.length() > modelObject.getMaxNameLength()){
                return CheckResult.createFailed(object, this, new StringBuffer(MessageFormat.format(Messages.getString("DRColumnProxyMaxNameLength.NameHasMoreThan"), modelObject.getMaxNameLength())).toString()); 
            }else{
                // The first character is tested only after the length passes, so a name that is
                // too long and starts with a digit reports only the length failure.
                // Character.isLetter accepts any Unicode letter, while a leading digit or
                // underscore fails.
                if (Character.isLetter(objNameValue.charAt(0))){
                    return CheckResult.createOk(object, this, Messages.getString("DRColumnProxyMaxNameLength.TheLengthFirstCharacterOfNameIsOk")); //$NON-NLS-1$
                }else{
                    return CheckResult.createFailed(object, this, Messages.getString("DRColumnProxyMaxNameLength.FirstCharacterMustBeLetter")); //$NON-NLS-1$
                }
            }
        }else{
            return CheckResult.createFailed(object, this, Messages.getString("DRColumnProxyMaxNameLength.ThereIsNoNameSpecified"));
        }
    }

	public String getRuleId() {
		return RULE_ID;
	}
}
