/*
 * Scheduling rule that conflicts only with the same rule instance.
 */
package oracle.dbtools.raptor.backgroundTask.internal;

import oracle.dbtools.raptor.backgroundTask.ISchedulingRule;

class ConnectionMutexRule implements ISchedulingRule{

	@Override
	public boolean isConflicting(ISchedulingRule rule) {
		return this == rule;
	}
	
}
