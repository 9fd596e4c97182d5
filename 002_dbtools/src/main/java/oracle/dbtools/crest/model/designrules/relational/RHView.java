/*
 * Handler for relational views with four rules: no columns, max name length, case type and valid
 * characters. As the imports show, the last three come from the parent designrules package, not
 * this one. Each added rule gets the "Relational" context through addRule, and canHandle accepts
 * TableView objects and their TableViewProxy forms.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.designrules.DRViewCaseType;
import oracle.dbtools.crest.model.designrules.DRViewMaxNameLength;
import oracle.dbtools.crest.model.designrules.DRViewValidCharacters;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.model.designrules.RuleHandler;

/**
 * Rule handler for View
 */
public class RHView extends RuleHandler {
    
    public RHView(){
        super();
        initDesignRules();
    }
    
    /**
     * Init rules for this RH
     */
    protected void initDesignRules() {
        addRule(new DRViewNoColumns());        
        addRule(new DRViewMaxNameLength());        
        addRule(new DRViewCaseType());
        addRule(new DRViewValidCharacters());
    }
    
    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.RuleHandler#addRule(oracle.dbtools.crest.model.designrules.DesignRule)
     */
    public void addRule(DesignRule rule) {
        // The rules imported from the parent package receive the "Relational" context here just
        // like the local one, since every registration goes through this override.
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
        return Messages.getString("RHView.View");
    }
    
    protected boolean canHandle(Object object){
        // Views and their storage proxies are both accepted, mirroring the index and table
        // handlers.
        return object instanceof TableView || object instanceof TableViewProxy;
    }
    
}
