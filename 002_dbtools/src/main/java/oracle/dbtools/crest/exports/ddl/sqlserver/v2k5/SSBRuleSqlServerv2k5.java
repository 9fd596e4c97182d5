/*
 * Writes the SQL Server 2005 script for one rule: a CREATE RULE ... AS expression batch, an
 * optional MS_Description extended property, and then sp_bindrule calls. Those calls bind the rule
 * to each listed column and to every used user-defined type that points at this rule. doAppend
 * runs creation before binding, and binding still runs when creation was replaced by an error
 * comment. The storage design is read from the rule at the start of doAppend and kept in a field
 * for name formatting.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import java.util.Iterator;
import java.util.Set;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.ColumnProxySetSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.ColumnProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.RuleSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UsedUserDefinedDatav2k5;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBRuleSqlServerv2k5 extends AbstractSSBSqlServer {
    /**
     * Set from the rule on each doAppend call; appendRule uses it, so it must be assigned before
     * appendRule runs.
     */
    private StorageDesign storageDesign;

    protected void doAppend(StringBuffer buffer, Object object, boolean formatted) {
        RuleSqlServerv2k5 rule = (RuleSqlServerv2k5)object;
        this.storageDesign = rule.getStorageDesign();
        this.appendNewLine(buffer, formatted, 0);
        this.appendComment(buffer, rule);
        this.appendNewLine(buffer, formatted, 0);
        this.appendRule(buffer, rule, formatted);
        this.appendBindRule(buffer, rule, formatted);
    }

    /**
     * A blank or whitespace-only expression skips the CREATE batch. Instead it writes a "-- Error"
     * line naming the rule and increments the error counter.
     */
    private void appendRule(StringBuffer buffer, RuleSqlServerv2k5 rule, boolean formatted) {
        if (!rule.getExpression().trim().equalsIgnoreCase("")) {
            this.appendDataBase(buffer, rule.getDatabase(), formatted);
            this.appendStringWithSpace(buffer, "CREATE");
            this.appendStringWithSpace(buffer, "RULE");
            // The schema prefix is optional. With schema dbo and rule R the result is the
            // formatted dbo.R; without a schema it is just the formatted R.
            if (rule.getSchema() != null) {
                this.appendString(buffer, this.storageDesign.getFormatedName(rule.getSchema().getName()));
                this.appendString(buffer, '.');
            }

            this.appendStringWithSpace(buffer, this.storageDesign.getFormatedName(rule.getName()));
            this.appendNewLine(buffer, formatted, 1);
            this.appendStringWithSpace(buffer, "AS");
            this.appendNewLine(buffer, formatted, 1);
            this.appendStringWithSpace(buffer, rule.getExpression());
            this.appendNewLine(buffer, formatted, 0);
            this.appendStringWithSpace(buffer, "GO");
            this.appendNewLine(buffer, formatted, 0);
            DDLFileMaker.incrementCreateRule();
            // Extended-property output needs two things: the design setting for comments in the
            // RDBMS, and a non-blank comment, which appendRuleComment checks.
            if (rule.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
                this.appendRuleComment(buffer, rule, formatted);
            }
        } else {
            this.appendNewLine(buffer, formatted, 0);
            buffer.append("-- Error - Empty expression in rule ");
            buffer.append(rule.getName());
            this.appendNewLine(buffer, formatted, 0);
            DDLFileMaker.incrementErrors();
        }

    }

    /**
     * Builds EXEC sp_addextendedproperty 'MS_Description', 'text', 'SCHEMA', 'schema', 'RULE',
     * 'long name'. The SCHEMA pair is left out when the rule has no schema. The comment passes
     * through replaceSingleQuote before it is placed inside the quoted literal.
     */
    private void appendRuleComment(StringBuffer buffer, RuleSqlServerv2k5 rule, boolean formatted) {
        String comment = rule.getCommentInRDBMS();
        if (comment != null && !comment.trim().equalsIgnoreCase("")) {
            this.appendNewLine(buffer, formatted, 0);
            this.appendNewLine(buffer, formatted, 0);
            this.appendNewLine(buffer, formatted, 0);
            this.appendStringWithSpace(buffer, "EXEC");
            this.appendStringWithSpace(buffer, "sp_addextendedproperty");
            this.appendStringWithSpace(buffer, "'MS_Description'");
            this.appendStringWithSpace(buffer, ',');
            this.appendString(buffer, '\'');
            this.appendString(buffer, replaceSingleQuote(comment));
            this.appendStringWithSpace(buffer, '\'');
            this.appendStringWithSpace(buffer, ',');
            if (rule != null && rule.getSchema() != null) {
                this.appendString(buffer, '\'');
                this.appendString(buffer, "SCHEMA");
                this.appendStringWithSpace(buffer, '\'');
                this.appendStringWithSpace(buffer, ',');
                this.appendString(buffer, '\'');
                this.appendString(buffer, rule.getSchema());
                this.appendStringWithSpace(buffer, '\'');
                this.appendStringWithSpace(buffer, ',');
            }

            this.appendString(buffer, '\'');
            this.appendString(buffer, "RULE");
            this.appendStringWithSpace(buffer, '\'');
            this.appendStringWithSpace(buffer, ',');
            this.appendString(buffer, '\'');
            this.appendString(buffer, rule.getLongName());
            this.appendStringWithSpace(buffer, '\'');
            this.appendNewLine(buffer, formatted, 0);
            this.appendString(buffer, "GO");
            this.appendNewLine(buffer, formatted, 0);
        }

    }

    /**
     * Binds the rule in two passes: first to every entry of its column set, then to each
     * user-defined type whose rule is this same instance. The rule is named here by its raw schema
     * and rule names, not the formatted ones.
     */
    private void appendBindRule(StringBuffer buffer, RuleSqlServerv2k5 rule, boolean formatted) {
        Iterator iterator = rule.getColumnSet().iterator();
        ColumnProxySetSqlServerv2k5 columnProxySet = (ColumnProxySetSqlServerv2k5)rule.getStorageDesign().getColumnProxySet();

        String column;
        while(iterator.hasNext()) {
            column = (String)iterator.next();
            this.appendNewLine(buffer, formatted, 0);
            this.appendStringWithSpace(buffer, "EXEC");
            this.appendStringWithSpace(buffer, "sp_bindrule");
            this.appendString(buffer, '\'');
            if (rule.getSchema() != null) {
                this.appendString(buffer, rule.getSchema().getName());
                this.appendString(buffer, '.');
            }

            this.appendString(buffer, rule.getName());
            this.appendStringWithSpace(buffer, '\'');
            this.appendComma(buffer);
            this.appendString(buffer, '\'');
            // keep only the part after the last '.'
            int index = column.lastIndexOf(46);
            // The table is the segment just before the last dot. For "dbo.EMP.SAL" the index is 7
            // and the previous dot is at 3, so table is "EMP" and column is "SAL". For "SAL" or
            // ".SAL" the index is -1 or 0, so table stays null and column becomes "SAL".
            String table = index <= 0 ? null : column.substring(column.lastIndexOf(46, index - 1) + 1, index);
            column = column.substring(index + 1, column.length());
            // The table comes from the column's own prefix; without one, the lookup is by bare
            // column name, so the first proxy found with that name supplies the table.
            this.appendString(buffer, table != null ? table : ((ColumnProxySqlServerv2k5)columnProxySet.getByName(column)).getTableProxy().getName());
            this.appendString(buffer, '.');
            this.appendString(buffer, column);
            this.appendString(buffer, '\'');
            this.appendNewLine(buffer, formatted, 0);
            this.appendStringWithSpace(buffer, "GO");
            this.appendNewLine(buffer, formatted, 0);
        }

        // Second pass, over the database's used distinct types. The == test means only types
        // holding this exact rule object get a bind.
        Set types = ((DataBaseSqlServerv2k5)rule.getDatabase()).getUsedDistinctTypes();
        iterator = types.iterator();

        while(iterator.hasNext()) {
            UsedUserDefinedDatav2k5 udd = (UsedUserDefinedDatav2k5)iterator.next();
            if (udd.getRuleObject() != null && udd.getRuleObject() == rule) {
                this.appendNewLine(buffer, formatted, 0);
                this.appendStringWithSpace(buffer, "EXEC");
                this.appendStringWithSpace(buffer, "sp_bindrule");
                this.appendString(buffer, '\'');
                if (rule.getSchema() != null) {
                    this.appendString(buffer, rule.getSchema().getName());
                    this.appendString(buffer, '.');
                }

                this.appendString(buffer, rule.getName());
                this.appendStringWithSpace(buffer, '\'');
                this.appendComma(buffer);
                this.appendString(buffer, '\'');
                // The type is named schema.longName when it has a schema, and by its long name
                // alone otherwise.
                if (udd.getSchema() != null) {
                    this.appendString(buffer, udd.getSchema().getName());
                    this.appendString(buffer, '.');
                }

                this.appendString(buffer, udd.getLongName());
                this.appendString(buffer, '\'');
                this.appendNewLine(buffer, formatted, 0);
                this.appendStringWithSpace(buffer, "GO");
                this.appendNewLine(buffer, formatted, 0);
            }
        }

    }

    /**
     * Needs the right type, a database that is present and not the null instance, and the generate
     * mark.
     */
    public boolean canHandle(Object object) {
        return object instanceof RuleSqlServerv2k5 && ((RuleSqlServerv2k5)object).getDatabase() != null && !((RuleSqlServerv2k5)object).getDatabase().isNullInstance() && ((RuleSqlServerv2k5)object).isMarkedGenerate();
    }
}
