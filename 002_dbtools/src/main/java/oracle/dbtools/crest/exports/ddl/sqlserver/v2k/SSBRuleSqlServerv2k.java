/*
 * Writes a rule as CREATE RULE, followed by an optional extended-property description and then one
 * sp_bindrule call per bound column. A blank expression writes an error comment line and
 * increments the shared error count in DDLFileMaker instead of the CREATE, but the binding calls
 * are still written afterwards. canHandle requires the rule to be marked for generation and to sit
 * in a non-null, non-null-instance database.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.RuleSqlServerv2k;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBRuleSqlServerv2k extends AbstractSSBSqlServer {

	/**
	 * Refreshed in doAppend for each rule before appendRule and appendBindRule use it.
	 */
	private StorageDesign storageDesign;
	
	@Override
	protected void doAppend(StringBuffer sb, Object obj, boolean small) {
		RuleSqlServerv2k rule = (RuleSqlServerv2k)obj;
		storageDesign = rule.getStorageDesign();
		appendComment(sb, rule);
		appendRule(sb, rule, small);
		appendBindRule(sb, rule, small);
	}
	
	private void appendRule(StringBuffer sb, RuleSqlServerv2k rule, boolean small){
		// The expression is trimmed only for this emptiness test; when written, it is appended
		// untrimmed after AS.
		if (!(rule.getExpression().trim().equalsIgnoreCase(""))) {
			appendDataBase(sb, rule.getDatabase(),small);
			appendStringWithSpace(sb, "CREATE");
			appendStringWithSpace(sb, "RULE");
			// With an owner, the formatted owner name and a dot prefix the rule name, giving
			// CREATE RULE owner.name.
			if (rule.getOwner() != null) {
				appendString(sb, storageDesign.getFormatedName(rule.getOwner().getName()));
				appendString(sb, '.');
			}
			appendStringWithSpace(sb, storageDesign.getFormatedName(rule.getName()));
			appendNewLine(sb, small, 1);
			appendStringWithSpace(sb, "AS");
			appendNewLine(sb, small, 1);
			appendStringWithSpace(sb, rule.getExpression());
			appendNewLine(sb, small, 0);
			appendStringWithSpace(sb, "GO");
			appendNewLine(sb, small, 0);
			// The shared rule counter is incremented only on this branch, so rules with empty
			// expressions are not counted as created.
			DDLFileMaker.incrementCreateRule();
			//Generate Comment for RDBMS 
			if(rule.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
				appendRuleComment(sb, rule, small);
			}
		}else{
			appendNewLine(sb, small, 0);
			sb.append("-- Error - Empty expression in rule ");
			sb.append(storageDesign.getFormatedName(rule.getName()));
			appendNewLine(sb, small, 0);
			DDLFileMaker.incrementErrors();
		}
		
	}
	
	/**
	 * Generates the comment for a rule
	 * @param sb
	 * @param rule
	 * @param small
	 */
	private void appendRuleComment(StringBuffer sb, RuleSqlServerv2k rule,  boolean small) {
		// A null or whitespace-only description writes nothing, not even the leading blank lines.
		String description = rule.getCommentInRDBMS();
		if(description == null ||  description.trim().equalsIgnoreCase("")){
			return;
		}
		appendNewLine(sb, small, 0);
		appendNewLine(sb, small, 0);
		appendNewLine(sb, small, 0);
		appendStringWithSpace(sb, "EXEC");
		appendStringWithSpace(sb, "sp_addextendedproperty");
		// Builds EXEC sp_addextendedproperty 'MS_Description', then the quoted description after
		// replaceSingleQuote, then an optional 'USER', 'owner' pair, then 'RULE' and the formatted
		// long name.
		appendStringWithSpace(sb, "'MS_Description'");
		appendStringWithSpace(sb,',');
		appendString(sb,'\'');
		appendString(sb, replaceSingleQuote(description));
		appendStringWithSpace(sb, '\'');
		appendStringWithSpace(sb,',');

		// The USER level pair appears only when the rule has an owner; otherwise the call goes
		// straight to the RULE level.
		if (rule != null && rule.getOwner() != null) {
			appendString(sb,'\'');
			appendString(sb, "USER");
			appendStringWithSpace(sb, '\'');
			appendStringWithSpace(sb, ',');
			appendString(sb,'\'');
			appendString(sb, rule.getOwner());
			appendStringWithSpace(sb, '\'');
			appendStringWithSpace(sb, ',');
		}
		
		appendString(sb,'\'');
		appendString(sb, "RULE");
		appendStringWithSpace(sb, '\'');
		appendStringWithSpace(sb, ',');
		appendString(sb,'\'');
		appendString(sb, storageDesign.getFormatedName(rule.getLongName()));
		appendStringWithSpace(sb, '\'');
		appendNewLine(sb, small, 0);
		appendString(sb, "GO");
		appendNewLine(sb, small, 0);
	}
	
	private void appendBindRule(StringBuffer sb, RuleSqlServerv2k rule, boolean small){
		
		// Each entry in the column set is a column name. It is looked up in the design's column
		// proxy set to find its table, so the name must match a proxy there.
		Iterator<String> iter =rule.getColumnSet().iterator();
		ColumnProxySetSqlServer columnProxySet = (ColumnProxySetSqlServer) rule.getStorageDesign().getColumnProxySet();
		String columnNames = null;
		while(iter.hasNext()){
			columnNames = iter.next();
			appendNewLine(sb, small, 0);
			appendStringWithSpace(sb, "EXEC");
			appendStringWithSpace(sb, "sp_bindrule");
			appendString(sb, '\'');
			// The object argument is the rule name with an optional owner prefix. Neither part
			// goes through getFormatedName, unlike the name in CREATE RULE.
			if (rule.getOwner() != null) {
				appendString(sb, rule.getOwner().getName());
				appendString(sb, '.');
			}
			appendString(sb, rule.getName());
			appendStringWithSpace(sb, '\'');
			appendComma(sb);
			appendString(sb, '\'');
			ColumnProxySqlServer tmpColumn = columnProxySet.getByName(columnNames);
			// The second argument is table.column, where only the table name is formatted. A
			// column C of table T gives 'T.C'.
			appendString(sb, storageDesign.getFormatedName(tmpColumn.getTableProxy().getName()));
			appendString(sb, '.');
			appendString(sb, columnNames);
			appendString(sb, '\'');
			appendNewLine(sb, small, 0);
			appendStringWithSpace(sb, "GO");
			appendNewLine(sb, small, 0);
		}
	}

	@Override
	public boolean canHandle(Object obj) {
		// All three conditions must hold; a rule without a database, or with a null-instance
		// database, is never passed to doAppend.
		return obj instanceof RuleSqlServerv2k && ((RuleSqlServerv2k)obj).getDatabase() != null && !((RuleSqlServerv2k)obj).getDatabase().isNullInstance()&& ((RuleSqlServerv2k)obj).isMarkedGenerate();
	}

}
