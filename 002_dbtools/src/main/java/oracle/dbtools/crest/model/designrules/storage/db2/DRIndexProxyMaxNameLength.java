package oracle.dbtools.crest.model.designrules.storage.db2;

import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRDesignObjectMaxNameLength;

 /**
 * DR_IndexProxyMaxNameLength
 * <P>
   <B>Purpose:</B> This class implements the rule which checks whether an 
   * index has a too long name.<P>
 */
public class DRIndexProxyMaxNameLength extends DRDesignObjectMaxNameLength {
	
	private final String RULE_ID = "D9AD868D-BF49-BC4E-5B6F-4149A680F633";

    /**
     * Creates a new rule, which checks the length of the names of indexes.
     */
	public DRIndexProxyMaxNameLength(StorageDesign model) {
		// The length limit and its checks come from the shared design-object rule.
		super(model);
	}

	@Override
	public CheckResult doCheck(Object object) {
        // The name checked is the wrapped relational index's, not the proxy's.
        return super.doCheck(((IndexProxy)object).getObject());
    }
	
	@Override
	public String getRuleId() {
		return RULE_ID;
	}
  
}
