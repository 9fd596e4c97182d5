/*
 * Scheduling rule that locks one object: any two of these rules that wrap the same object
 * conflict.
 */
package oracle.dbtools.raptor.backgroundTask.internal;

import oracle.dbtools.raptor.backgroundTask.ISchedulingRule;

public class ObjectMutexRule implements ISchedulingRule {

	private Object _objectToLock;
	
	public ObjectMutexRule(Object objectToLock) {
		_objectToLock = objectToLock;
	}
	
	@Override
	public boolean isConflicting(ISchedulingRule rule) {
		if (rule instanceof ObjectMutexRule) {
			// Compared by reference, not equals: two distinct but equal strings do not conflict.
			return ((ObjectMutexRule)rule)._objectToLock == _objectToLock;
		}
		
		return this == rule;
	}

}
