/*
 * Groups eight table rules into one handler: no columns, no primary key, spatial table, naming
 * standard, max name length, case type, valid characters and undefined column security. Each rule
 * is stamped with the "Relational" context by the overridden addRule before the base class stores
 * it.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.model.designrules.RuleHandler;

/**
 * Rule handler for Table
 */
public class RHTable extends RuleHandler {
    
    /**
     * Constructor 
     */
    public RHTable(){
        super();
        initDesignRules();
    }
    
    /**
     * Init rules for this RH
     */
    protected void initDesignRules() {
        addRule(new DRTableNoColumns());
        addRule(new DRTableNoPK());
        addRule(new DRSpatialTable());
        addRule(new DRTableNamingStandard());
        addRule(new DRTableMaxNameLength());
        addRule(new DRTableCaseType());
        addRule(new DRTableValidCharacters());        
        addRule(new DRTableUndefinedColumnSecurity());
    }
    
    public void addRule(DesignRule rule) {
        rule.setContextString(getContextString());
        super.addRule(rule);
    }
    
    public String getContextString() {
        return "Relational";
    }
    
    public String getLabel(){
        return Messages.getString("RHTable.Table");
    }
    
    protected boolean canHandle(Object object){
        // Accepts a relational Table or its TableProxy, so the same eight rules run on either
        // form.
        return object instanceof Table || object instanceof TableProxy;
    }
}
