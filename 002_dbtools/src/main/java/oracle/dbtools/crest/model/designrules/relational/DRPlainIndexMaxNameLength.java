/*
 * Applies the name-length check inherited from DRIndexMaxNameLength to plain indexes only, giving
 * the parent constructor message keys under this rule's own prefix.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.designrules.CheckResult;

/**
 * A design rule to identify plain index names with invalid length.
 * 
 */
public class DRPlainIndexMaxNameLength extends DRIndexMaxNameLength {
	private final String RULE_ID = "6243004D-C43F-412A-F66A-E8698473DA10";

	public DRPlainIndexMaxNameLength() {
		super("DRPlainIndexMaxNameLength.IdentifyInvalidNameLength", "DRPlainIndexMaxNameLength.NameLengthOutOfBounds", "DRPlainIndexMaxNameLength.NameLengthOK", "DRPlainIndexMaxNameLength.NameNotSpecified", "DRPlainIndexMaxNameLength.NameHasMoreThan");
	}

	@Override
	public CheckResult doCheck(Object obj) {
		Index idx = (Index) obj;
		// Primary-key, unique and foreign-key indexes return null, so no result; plain ones are
		// checked with Index.class as the object type and null for the name argument.
		if (!idx.isPK() && !idx.isUnique() && !idx.isFK()) {
			return super.doCheck(obj, Index.class, null);
		}
		return null;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
