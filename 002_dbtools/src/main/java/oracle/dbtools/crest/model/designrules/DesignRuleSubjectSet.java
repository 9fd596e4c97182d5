package oracle.dbtools.crest.model.designrules;

import java.util.Iterator;

/**
 * Interface that pool of subjects has to implement to be used by RuleHandler to apply rules to all subjects. 
 */
public interface DesignRuleSubjectSet {

	/**
	 * Gets iterator over all subjects. 
	 */
	Iterator getDesignRuleSubjects();
}
