/*
 * Rule handler that accepts objects whose runtime class is the given type or a subtype.
 */
package oracle.dbtools.crest.model.designrules;

public class AbstractRHClass extends RuleHandler {

	 private Class acceptableType = Object.class;
	
	public AbstractRHClass(Class cls) {
		acceptableType = cls;
	}

	protected boolean canHandle(Object objToCheck) {
		return acceptableType.isAssignableFrom(objToCheck.getClass());
	}
	
}
