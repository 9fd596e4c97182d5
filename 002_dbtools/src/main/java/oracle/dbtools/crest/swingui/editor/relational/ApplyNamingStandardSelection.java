/*
 * Naming standards dialog variant whose apply only sets applyNamingRules to true, leaving any
 * renaming to code that reads the flag afterward.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;

public class ApplyNamingStandardSelection extends KeysNamingStandards{
    
    public boolean applyNamingRules = false; 
    
    public ApplyNamingStandardSelection(ApplicationView applicationView, final RelationalDesign parentDesign) {
        super(applicationView, parentDesign);
    }

    @Override
    public void apply(){
        applyNamingRules=true;
    }
    
}
