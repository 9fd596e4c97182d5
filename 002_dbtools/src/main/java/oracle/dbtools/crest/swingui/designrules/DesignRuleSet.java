/*
 * Holds a named set of design rules with an objectID, together with DRTemporary entries that name
 * rules by their id. initDesignRules rebuilds the live rule list from those entries, using the
 * rule manager of the first open relational design. It searches the general, relational, logical
 * and process model handlers in that order. copy returns a new set that shares the same lists as
 * the original.
 */
package oracle.dbtools.crest.swingui.designrules;

import java.util.ArrayList;
import java.util.Iterator;

import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.model.designrules.DesignRuleManager;
import oracle.dbtools.crest.model.designrules.RuleHandler;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.GUID;

/**
 * The User Defined Design Rule is a set of rules that was tailored to the needs of an individual, in such a way that the user is only aware of the rules that apply to the current situation, this can be saved, edited, re-opened for use in other design sessions.
 *
 */
public class DesignRuleSet {
	
	private String objectID;
	private String name;
	private ArrayList<DesignRule> designRules = new ArrayList<DesignRule>();
	// ArrayList<DRTemporary> helps in generate copy of designRules
	private ArrayList<DRTemporary> designRulesTemporary = new ArrayList<DRTemporary>();
	/**
	 * Filled by initDesignRules when an entry is found in none of the four handlers.
	 */
	private ArrayList designRulesMissing = new ArrayList();
	
	public DesignRuleSet(String name, String objectID) {
		this.name = name;
		// A null objectID is replaced by a newly generated GUID string.
		if (objectID==null) {
			this.objectID = new GUID().toString();
		} else {
			this.objectID = objectID;
		}
	}

	/**
	 * The given lists are stored by reference, not copied.
	 */
	public DesignRuleSet(String name, String objectID, ArrayList<DesignRule> designRules, ArrayList<DRTemporary> designRulesTemporary) {
		this(name, objectID);
		this.designRules = designRules;
		this.designRulesTemporary = designRulesTemporary;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void addRule(DesignRule drRuleSet){
		getDesignRules().add(drRuleSet);
	}
	
	/**
	 * Removes the first element equal to the argument, if there is one.
	 */
	public void removeRuleSet(DesignRule drRuleSet){
		this.designRules.remove(drRuleSet);
	}
	
	public String getName() {
		return name;
	}
	
	public ArrayList<DesignRule> getDesignRules() {
		return designRules;
	}
	
	public void setDesignRules(ArrayList<DesignRule> designRules) {
		this.designRules = designRules;
	}
	
	public String getObjectID() {
		return objectID;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	/**
	 * contains uses equals, so an entry equal to one already present is not added again.
	 */
	public void addDesignRuleTemporary(DRTemporary designRuleTemporary) {
		if (!getDesignRulesTemporary().contains(designRuleTemporary)) {
			this.getDesignRulesTemporary().add(designRuleTemporary);
		}
	}
	
	public ArrayList<DRTemporary> getDesignRulesTemporary() {
		return designRulesTemporary;
	}

	public void setDesignRulesTemporary(
			ArrayList<DRTemporary> designRulesTemporary) {
		this.designRulesTemporary = designRulesTemporary;
	}

	/**
	 * The copy keeps the same name and objectID and shares both list objects, so a change made
	 * through either set shows in the other.
	 */
	public DesignRuleSet copy() {
		DesignRuleSet drSetCopy = new DesignRuleSet(name, objectID, designRules, designRulesTemporary);
		return drSetCopy;
	}

	public void initDesignRules(ApplicationView appView) {

		// The live list is cleared and then rebuilt only from the temporary entries.
		getDesignRules().clear();

		DesignRuleManager drManager = appView.getDesignRuleManager(appView
				.getCurrentDesign().getFirstOpenRelationalDesign());
		RuleHandler generalRuleHandler = drManager.getGeneralRuleHandler();
		RuleHandler relationalRuleHandler = drManager.getRelationalRuleHandler();
		RuleHandler logicalRuleHandler = drManager.getLogicalRuleHandler();
		RuleHandler processModelRuleHandler = drManager.getProcessModelRuleHandler();
		
		Iterator it = getDesignRulesTemporary().iterator();
		DesignRule rule = null;
		int cnt=0;
		while (it.hasNext()) {
			boolean bFound = false;
			DRTemporary designRuleTemporary = (DRTemporary) it.next();

			// Each top-level handler's children are treated as RuleHandlers and their children as
			// DesignRules. The first rule whose id matches is added, and bFound ends both loops.
			// For example, an id found among the general rules skips the relational, logical and
			// process model searches.
			for (int i = 0; i <= generalRuleHandler.size() - 1; i++) {
				RuleHandler handler = (RuleHandler) generalRuleHandler.getElement(i);
				for (int j = 0; j <= handler.size() - 1; j++) {
					rule = (DesignRule) handler.getElement(j);
					if (designRuleTemporary.getRuleId().equals(rule.getRuleId())) {
						addRule(rule);
						bFound = true;
						break;
					}
				}
				if (bFound) {
					break;
				}
			}
			if (!bFound) {
				for (int i = 0; i <= relationalRuleHandler.size() - 1; i++) {
					RuleHandler handler = (RuleHandler) relationalRuleHandler.getElement(i);
					for (int j = 0; j <= handler.size() - 1; j++) {
						rule = (DesignRule) handler.getElement(j);
						if (designRuleTemporary.getRuleId().equals(rule.getRuleId())) {
							addRule(rule);
							bFound = true;
							break;
						}
					}
					if (bFound) {
						break;
					}
				}
				// Search in logical rules
				if(!bFound){
					for (int i = 0; i <= logicalRuleHandler.size() - 1; i++) {
						RuleHandler handler = (RuleHandler) logicalRuleHandler.getElement(i);
						for (int j = 0; j <= handler.size() - 1; j++) {
							rule = (DesignRule) handler.getElement(j);
							if (designRuleTemporary.getRuleId().equals(rule.getRuleId())) {
								addRule(rule);
								bFound = true;
								break;
							}
						}
						if (bFound) {
							break;
						}
					}			
				}
				// Search in Process Model rules
				if(!bFound){
					for (int i = 0; i <= processModelRuleHandler.size() - 1; i++) {
						RuleHandler handler = (RuleHandler) processModelRuleHandler.getElement(i);
						for (int j = 0; j <= handler.size() - 1; j++) {
							rule = (DesignRule) handler.getElement(j);
							if (designRuleTemporary.getRuleId().equals(rule.getRuleId())) {
								addRule(rule);
								bFound = true;
								break;
							}
						}
						if (bFound) {
							break;
						}
					}			
				}
				if (!bFound) {
					designRulesMissing.add(rule);
					// TODO: Handle the cases when the Design Rule do not comes from DRManager (eg. Custom DR)
				}
			}
		}
		
	}

	public ArrayList getDesignRulesMissing() {
		return designRulesMissing;
	}
	
}
