/*
 * Builds the rule handler for relational indexes. The constructor loads seventeen design rules:
 * four each for max name length, naming standard, case type and valid characters (covering primary
 * key, foreign key, unique key or constraint, and plain index), plus one no-columns check. Every
 * rule passes through the overridden addRule, which tags it with the "Relational" context before
 * the base class receives it. canHandle limits the handler to Index objects and their storage-side
 * IndexProxy counterparts.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.model.designrules.RuleHandler;

/**
 * Rule handler for Index
 */
public class RHIndex extends RuleHandler {
    
    /**
     * Constructor 
     */
    public RHIndex(){
        super();
        // Rules are registered during construction, so the handler is populated as soon as it
        // exists; super() has already run, so any base-class setup is complete before the first
        // addRule call.
        initDesignRules();
    }
    
    /**
     * Init rules for this RH
     */
    protected void initDesignRules() {
        addRule(new DRPrimaryKeyMaxNameLength());
        addRule(new DRForeignKeyMaxNameLength());
        addRule(new DRUniqueKeyMaxNameLength());
        addRule(new DRPlainIndexMaxNameLength());        
        
        addRule(new DRIndexNoColumns());        
        
        addRule(new DRPrimaryKeyNamingStandard());
        addRule(new DRForeignKeyNamingStandard());
        addRule(new DRUniqueConstraintNamingStandard());
        addRule(new DRIndexNamingStandard());
                
        addRule(new DRPrimaryKeyCaseType());
        addRule(new DRForeignKeyCaseType());
        addRule(new DRUniqueKeyCaseType());
        addRule(new DRPlainIndexCaseType());
        
        addRule(new DRPrimaryKeyValidCharacters());
        addRule(new DRForeignKeyValidCharacters());
        addRule(new DRUniqueKeyValidCharacters());
        addRule(new DRPlainIndexValidCharacters());
    }
    
    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.RuleHandler#addRule(oracle.dbtools.crest.model.designrules.DesignRule)
     */
    public void addRule(DesignRule rule) {
        // The context is set before the rule is handed to the base class, so the rule already
        // carries "Relational" when the base class receives it.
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
        return Messages.getString("RHIndex.Index");
    }
    
    protected boolean canHandle(Object object){
        // Both the relational Index and its IndexProxy match, so one rule set serves both the
        // logical and the storage view of an index.
        return object instanceof Index || object instanceof IndexProxy;
    }

}
