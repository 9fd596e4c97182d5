/*
 * Rule of the SQL Server 2005 storage design: it opens its own property dialog and copies itself
 * into another design, finding the target rule and its schema by name. copy casts the target to
 * the SQL Server 2005 storage design, so it needs that type.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.RuleSqlServer;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.RulePropertyDialogSqlServerv2k5;

/**
 * The SQLServer table rule implementation
 *
 */

public class RuleSqlServerv2k5 extends RuleSqlServer {

    @Override
    public void showPropertyDialog() {
        // Only one dialog opens at a time; while one is visible the call does nothing.
        if (!isDialogVisible()) {
            RulePropertyDialogSqlServerv2k5 dialog = new RulePropertyDialogSqlServerv2k5(this.getDesign().getAppView(), getStorageDesign(), this);
            dialog.show();
        }
    }

    @Override
    public void copy(StorageDesign design) {
        RuleSqlServerv2k5 r = null;
        StorageObject ro = (StorageObject)((StorageDesignSqlServerv2k5)design).getRuleSet().getByName(getName());
        if(ro != null){
            // A same-named rule in the target is reused only when this rule is not raw; for a raw
            // rule r stays null and nothing is copied.
            if(!isRawObject()){
                r = (RuleSqlServerv2k5)ro;
            }
        }else{ 
            r = (RuleSqlServerv2k5)((StorageDesignSqlServerv2k5)design).getRuleSet().createRule();
        }
        if(r != null){
            r.setName(getName());
            if(getSchema() != null) {
                SchemaSqlServerv2k5 s = (SchemaSqlServerv2k5)((StorageDesignSqlServerv2k5)design).getSchemaSet().getByName(getSchema().getName());
                if (s == null) {
                    // A schema not found in the target is created under the same name and marked
                    // raw, while the copied rule itself ends up not raw.
                    s = (SchemaSqlServerv2k5) ((StorageDesignSqlServerv2k5)design).getSchemaSet().createSchema();
                    s.setName(getSchema().getName());
                    s.setRawObject(true);
                    r.setSchema(s);
                } else {
                    r.setSchema(s);
                }
            }
            r.setExpression(getExpression());
            r.recreateColumnSet(getColumnSet().toString());
            r.setComment(getComment());
            r.setRawObject(false);
        }
    }

}
