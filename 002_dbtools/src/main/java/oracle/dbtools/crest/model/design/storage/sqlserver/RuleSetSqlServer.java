package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * Set of SqlServer rules, created with generated or given names.
 */
public abstract class RuleSetSqlServer extends StorageObjectSet {

  private static final Object[] PROTO_ARRAY  = new RuleSqlServer[0];
  
  public Object[] getProtoTypeArray() {
    return PROTO_ARRAY;
  }

  /**
   * Create a new rule using a unique generated name. The user is
   * NOT prompted for a name.
   */
  public RuleSqlServer createRule() {
    return createRule(null);
  }


  public RuleSqlServer createRule(String ruleName) {
    return (RuleSqlServer) createElement(ruleName);
  }

  public String getDefaultNamePrefix() {
    return "Rule";
  }

}
