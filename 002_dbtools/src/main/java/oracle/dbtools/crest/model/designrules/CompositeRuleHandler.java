/*
 * Groups rule handlers and acts as one handler. It accepts an object if any member accepts it,
 * passes the object to each member that accepts it, and applies the members' rules in insertion
 * order. Duplicate members, by equals, are ignored. It holds no rules of its own, so addRule
 * throws.
 */
package oracle.dbtools.crest.model.designrules;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/** 
 * this handler is just a bunch of rule handlers. 
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class CompositeRuleHandler extends RuleHandler {

	private static final RuleHandler[] RULEHANDLER_PROTO = new RuleHandler[0];
	private List composedList = new ArrayList();
	
	public void addRule(DesignRule dr) {
		throw new IllegalArgumentException("CompositeRuleHandler just groups RuleHandlers, does not accept Rules");//$NON-NLS-1$
	}
	
	public void add(RuleHandler handler) {
		if (!composedList.contains(handler)) {
			composedList.add(handler);
		}
	}

	public void remove(RuleHandler handler) {
		composedList.remove(handler);
	}
	
	public void clear() {
		composedList.clear();
	}
	
	
	
	protected boolean canHandle(Object clazz) {
		RuleHandler[] tgs = (RuleHandler[]) composedList.toArray(RULEHANDLER_PROTO);
		for (int i = 0; i < tgs.length; i++) {
			if (tgs[i].canHandle(clazz)) {
				return true;
			}
		}
		return false;
	}
	
	protected void doHandle(Object subjectObject, Collection ruledResults) {
		// Iterating an array copy lets a member handler change this list during the loop without a
		// ConcurrentModificationException.
		RuleHandler[] tgs = (RuleHandler[]) composedList.toArray(RULEHANDLER_PROTO);
		for (int i = 0; i < tgs.length; i++) {
			if (tgs[i].canHandle(subjectObject)) {
				tgs[i].doHandle(subjectObject,ruledResults);
			}
		}
	}

	public int size() {
		return composedList.size();
	}

	public int getIndexFor(Object selected) {
		return composedList.indexOf(selected);
	}

	public Object getElement(int i) {
		return composedList.get(i);
	}

	
	/*
	 * apply the rules of every grouped handler to the given collection,
	 * stopping at the first handler that reports an evaluation error
	 */
	public Collection applyRulesToSubject(Collection ruledResults) {
		super.applyRulesToSubject(ruledResults);
		Iterator it = composedList.iterator();
		while (it.hasNext()) {
			RuleHandler handler = (RuleHandler) it.next();
			
			// ugly hack
			handler.hasEvalErr = false;
			handler.applyRulesToSubject(ruledResults);
			// The composite's flag takes the value from the handler just run, so after a full pass
			// it holds the last handler's flag; on an error the loop stops, later handlers are not
			// applied, and the flag stays true.
			hasEvalErr = handler.hasEvalErr;
			if (handler.hasEvalErr) {	// force break if Rule Handler fail
				break;
			}
		}
		return ruledResults;
	}
}
