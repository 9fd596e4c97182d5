/*
 * Checks an index name's length by choosing a more specific rule from the kind of index and
 * returning that rule's result. A primary key goes to the primary key rule, otherwise a unique
 * index goes to the unique key rule, otherwise a foreign key goes to the foreign key rule, and any
 * other index goes to the plain index rule. A new rule object is built on each call.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRObjectMaxNameLength;

public class DRIndexMaxNameLength extends DRObjectMaxNameLength {
	private final String RULE_ID = "380368AD-4DFA-5018-09F7-759B491724AE"; //$NON-NLS-1$

	public DRIndexMaxNameLength() {
		this("DRIndexMaxNameLength.CheckForIndexMaximumNameLength", //$NON-NLS-1$
				"DRIndexMaxNameLength.IndexNameHasTooManyCharacters", //$NON-NLS-1$
				"DRIndexMaxNameLength.TheLengthOfTheNameIsOK", //$NON-NLS-1$
				"DRIndexMaxNameLength.NoNameSpecified", //$NON-NLS-1$
				"DRIndexMaxNameLength.NameHasMoreThan");//$NON-NLS-1$
	}
	
	/**
	 * Uses the caller's name and description keys together with the index rule's default OK,
	 * not-specified and more-than keys.
	 */
	public DRIndexMaxNameLength(String nameKey, String descriptionKey){
		
		this(nameKey, descriptionKey, 
				"DRIndexMaxNameLength.TheLengthOfTheNameIsOK", //$NON-NLS-1$
				"DRIndexMaxNameLength.NoNameSpecified", //$NON-NLS-1$
				"DRIndexMaxNameLength.NameHasMoreThan");
	}
	
	public DRIndexMaxNameLength(String nameKey, String descriptionKey,
			String messageOkKey, String messageNotSpecifiedKey,
			String messageMoreThanKey) {
		super(nameKey,descriptionKey,messageOkKey,messageNotSpecifiedKey,messageMoreThanKey);
	}
	
	@Override
	public CheckResult doCheck(Object designObject) {
		Index index = (Index)designObject;
		// The tests run in this order, so an index that is both a primary key and unique is
		// handled as a primary key.
		if(index.isPK())
		{
			return new DRPrimaryKeyMaxNameLength().doCheck(designObject);
		}
		else if(index.isUnique())
		{
			return new DRUniqueKeyMaxNameLength().doCheck(designObject);
		}
		else if(index.isFK())
		{
			// This branch is reached only for foreign keys, so the foreign key rule never takes
			// its null return from here.
			return new DRForeignKeyMaxNameLength().doCheck(designObject);
		}
		else return new DRPlainIndexMaxNameLength().doCheck(designObject);		
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

}
