/*
 * Handler for table-level constraints with four rules: naming standard, max name length, case type
 * and valid characters. Each rule is tagged with the "Relational" context as it is added. Unlike
 * the index, table and view handlers, canHandle accepts only TableLevelConstraint and has no proxy
 * type.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.model.designrules.RuleHandler;

public class RHTableLevelConstraint extends RuleHandler {
    
    public RHTableLevelConstraint(){
        super();
        // initDesignRules runs inside the constructor, so the four rules are present before the
        // handler is first used.
        initDesignRules();
    }
    
    /**
     * Init rules for this RH
     */
    protected void initDesignRules() {
        addRule(new DRTLCNamingStandard());
        addRule(new DRTLCMaxNameLength());
        addRule(new DRTLCCaseType());
        addRule(new DRTLCValidCharacters());
    }
    
    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.RuleHandler#addRule(oracle.dbtools.crest.model.designrules.DesignRule)
     */
    public void addRule(DesignRule rule) {
        rule.setContextString(getContextString());
        super.addRule(rule);
    }
    
    /**
     * @return the context String to be used
     */
    public String getContextString() {
        return "Relational";
    }
    
    public String getLabel(){
        return Messages.getString("RHTableLevelConstraint.TableLevelConstraint");
    }
    
    protected boolean canHandle(Object object){
        // A constraint is matched only through instanceof, so subclasses of TableLevelConstraint
        // are handled too.
        return object instanceof TableLevelConstraint;
    }
}
