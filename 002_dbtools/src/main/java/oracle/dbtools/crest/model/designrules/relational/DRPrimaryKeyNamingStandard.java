/*
 * Checks that a primary key's name equals the primary-key naming template once its placeholders
 * are filled from the owning table, its model and the key's first column, and warns when it
 * differs. Unlike the index rule there is no sequence number, and any index that is not a primary
 * key is reported ok rather than skipped.
 */
package oracle.dbtools.crest.model.designrules.relational;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

/**
 * This rule identifies primary keys with incorrect naming standards
 * 
 */
public class DRPrimaryKeyNamingStandard extends DesignRule {
	private final String RULE_ID = "579BA374-4A07-4FC1-DDE9-F01D46886788";
	private NamingStandardRule namingRule;
	private String tableName = "";
	private String tableAbbr = "";
	private String modelName = "";

	public DRPrimaryKeyNamingStandard() {
		setName(Messages.getString("DRPrimaryKeyNamingStandard.IdentifyPKWithWrongNamingStandards"));
		setDescription(Messages.getString("DRPrimaryKeyNamingStandard.PKWithWrongNamingStandardsNotRecommended"));
	}

	@Override
	public CheckResult doCheck(Object obj) {
		Index index = (Index) obj;
		// Other indexes get an ok result, not null, so they count as passing this rule.
		if (!index.isPK()) {
			return CheckResult.createOk(index, this, Messages.getString("DRPrimaryKeyNamingStandard.PKNameIsInValidFormat"));
		}
		Table table = index.getTable();
		namingRule = table.getDesign().getDLSettings().getNamingStandardRule();
		String pkFormat = namingRule.getPkConstr();
		tableName = table.getName();
		// Each $ is escaped to \$ so the later replaceAll inserts it literally rather than as a
		// group reference.
		tableName = tableName.replaceAll("\\$", "\\\\\\$");
		pkFormat = pkFormat.replaceAll("\\{table\\}", tableName);
		tableAbbr = table.getAbbreviation();
		tableAbbr = tableAbbr.replaceAll("\\$", "\\\\\\$");
		pkFormat = pkFormat.replaceAll("\\{table abbr\\}", tableAbbr);
		modelName = table.getDesignPart().getName();
		modelName = modelName.replaceAll("\\$", "\\\\\\$");
		pkFormat = pkFormat.replaceAll("\\{model\\}", modelName);
		Object[] cols = index.getElements();
		// The test is on the checked index's elements, but the column values are taken from
		// element 0 of the table's primary key, cast to Column; with no elements the column
		// placeholders stay literal and a normal name will not match.
		if (0 < cols.length) {
			String colName = table.getPK().getElement(0).getName();
			colName = colName.replaceAll("\\$", "\\\\\\$");
			pkFormat = pkFormat.replaceAll("\\{column\\}", colName);

			colName = ((Column) table.getPK().getElement(0)).getAbbreviation();
			colName = colName.replaceAll("\\$", "\\\\\\$");
			pkFormat = pkFormat.replaceAll("\\{column abbr\\}", colName);
		}

		String pKName = index.getName();
		// Only case is ignored: template {table}_PK for table DEPT accepts dept_pk but not
		// DEPT_PK1.
		boolean ok = pKName.equalsIgnoreCase(pkFormat);
		return ok ? CheckResult.createOk(index, this, Messages.getString("DRPrimaryKeyNamingStandard.PKNameIsInValidFormat")) : CheckResult.createWarning(index,
				this, getDescription());
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

	@Override
	public int getType() {
		return 1;
	}
}
