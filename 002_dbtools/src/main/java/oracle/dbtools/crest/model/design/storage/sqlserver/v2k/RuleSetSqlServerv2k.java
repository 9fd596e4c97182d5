/*
 * Creates RuleSqlServerv2k elements for the rule set. Each one gets the storage design, the
 * requested id, a generated name and the set's design, and is added to the set before it is
 * returned.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.RuleSetSqlServer;

/**
 * A set of Rules for storage design v2k.
 */
public class RuleSetSqlServerv2k extends RuleSetSqlServer {

    public RuleSetSqlServerv2k() {
        super();
    }

    @Override
    public ModelIDObject createElement(String id) {
        RuleSqlServerv2k r = new RuleSqlServerv2k();
        r.setStorageDesign(this.getStorageDesign());
        r.setObjectID(id);
        String name = createName();
        r.setName(name);
        r.setDesign(getDesign());
        add(r);
        return r;
    }

}
