/*
 * Gives each connection name one shared rule, created on first request and kept in a static map,
 * so tasks on the same connection conflict with each other.
 */
package oracle.dbtools.raptor.backgroundTask.internal;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.raptor.backgroundTask.ISchedulingRule;

public class ConnectionMutexFactory {
	private static Map<String, ISchedulingRule> _rules = new HashMap<String, ISchedulingRule>();

	/**
	 * Synchronized so that concurrent first calls for a name cannot create two rules.
	 */
	public static synchronized ISchedulingRule getRule(String connectionName) {
		ISchedulingRule rule = _rules.get(connectionName);
		if (rule == null) {
			rule = new ConnectionMutexRule();
			_rules.put(connectionName, rule);
		}
		return rule;
	}
}
