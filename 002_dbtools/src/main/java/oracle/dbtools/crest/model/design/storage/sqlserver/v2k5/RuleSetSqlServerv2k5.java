/*
 * Set of SQL Server v2k5 rules. Its createElement creates a rule for the id, attaches the storage
 * design and design, gives it a generated name, adds it to the set and returns it.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.RuleSetSqlServer;

public class RuleSetSqlServerv2k5 extends RuleSetSqlServer 
{
	public ModelIDObject createElement(String id) 
	{		
		RuleSqlServerv2k5 rule = new RuleSqlServerv2k5();
		rule.setStorageDesign(getStorageDesign());
		rule.setObjectID(id);
		rule.setName(createName());
		rule.setDesign(getDesign());
		add(rule);
		return rule;
	}
}
