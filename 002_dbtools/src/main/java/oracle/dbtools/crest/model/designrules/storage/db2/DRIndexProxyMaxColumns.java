package oracle.dbtools.crest.model.designrules.storage.db2;

import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.relational.DRIndexMaxColumns;

 /**
 * DR_IndexProxyMaxColumns
 * <P>
   <B>Purpose:</B>This class implements the rule which checks whether an index
   * has too many columns.<P>
 */
public class DRIndexProxyMaxColumns extends DRIndexMaxColumns{ 

	private final String RULE_ID = "AA1DEB33-A331-89C7-4945-9E5B35D1C14C";
	
	/**
     * Creates a new rule, which check for the maximum number of columns in an
     * index.
     * 
     * @param maxNo
     *            The maximum number of columns.
     */
    public DRIndexProxyMaxColumns(int maxNo, String contextString) {
        // The limit and the context string are handed to the relational rule. The model is not
        // taken here.
        super(maxNo);
        setContextString(contextString);
    }
    
	@Override
	public CheckResult doCheck(Object object) {
        // The check runs on the wrapped relational index rather than the proxy, so the column
        // count comes from the relational model.
        return super.doCheck(((IndexProxy)object).getObject());
    }
	
	@Override
	public String getRuleId() {
		return RULE_ID;
	}  
}
