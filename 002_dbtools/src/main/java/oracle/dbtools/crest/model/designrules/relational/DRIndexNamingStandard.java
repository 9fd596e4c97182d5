/*
 * Checks that a plain index's name equals the naming-standard template for indexes with its
 * placeholders filled in, and gives a warning result when it does not. doCheck reads the template
 * from the design's naming settings and returns ok at once for primary-key, unique and foreign-key
 * indexes. For other indexes it substitutes the table name, the index's 1-based position among the
 * table's plain indexes, the table abbreviation, the model name and the first column's name and
 * abbreviation, then compares case-insensitively. getIndexes and getPosition supply the sequence
 * number.
 */
package oracle.dbtools.crest.model.designrules.relational;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

/**
 * This rule identifies indexes with incorrect naming standards
 * 
 */
public class DRIndexNamingStandard extends DesignRule {
	private final String RULE_ID = "C28EC3DA-186B-DA2D-2995-8EA2E1A04954";
	private NamingStandardRule namingRule;
	/**
	 * These name fields are overwritten on every doCheck call and carry nothing from one check to
	 * the next.
	 */
	private String tableName = "";
	private String tableAbbr = "";
	private String modelName = "";

	public DRIndexNamingStandard() {
		setName(Messages.getString("DRIndexNamingStandard.IdentifyIndexesWithWrongNamingStandards"));
		setDescription(Messages.getString("DRIndexNamingStandard.IndexesWithWrongNamingStandardsNotRecommended"));
	}

	/**
	 * Keeps the table's keys that are neither primary, unique nor foreign, in key-set iteration
	 * order; for keys [PK, IDX_A, FK1, IDX_B] it returns [IDX_A, IDX_B].
	 */
	private Object[] getIndexes(Table table) {
		List ret = new ArrayList();
		for (Iterator i = table.getKeySet().iterator(); i.hasNext();) {
			KeyObject k = (KeyObject) i.next();
			if (k.isPK() || k.isUnique() || k.isFK()) {
				continue;
			}
			ret.add(k);
		}
		return ret.toArray();
	}

	/**
	 * Returns the 1-based position of the index in that list, so IDX_B above yields 2; an index
	 * not in the list yields 0.
	 */
	private int getPosition(Index index) {
		Object[] indexes = getIndexes(index.getTable());
		for (int i = 0; i < indexes.length; i++) {
			if (index.equals(indexes[i])) {
				return i + 1;
			}
		}
		return 0;
	}

	@Override
	public CheckResult doCheck(Object obj) {
		Index index = (Index) obj;
		namingRule = index.getDesign().getDLSettings().getNamingStandardRule();
		String idxFormat = namingRule.getIdxConstr();
		if (index.isPK() || index.isUnique() || index.isFK()) {
			return CheckResult.createOk(index, this, Messages.getString("DRIndexNamingStandard.IndexNameIsInValidFormat"));
		}
		int counter = getPosition(index);
		tableName = index.getTable().getName();
		// Each $ becomes \$ so that the later replaceAll inserts it literally instead of reading
		// it as a group reference: table ORD$H in template {table}_I{seq nr} gives ORD$H_I2.
		tableName = tableName.replaceAll("\\$", "\\\\\\$");
		idxFormat = idxFormat.replaceAll("\\{table\\}", tableName).replaceAll("\\{seq nr\\}", String.valueOf(counter));
		tableAbbr = index.getTable().getAbbreviation();
		tableAbbr = tableAbbr.replaceAll("\\$", "\\\\\\$");
		idxFormat = idxFormat.replaceAll("\\{table abbr\\}", tableAbbr);
		modelName = index.getDesignPart().getName();
		modelName = modelName.replaceAll("\\$", "\\\\\\$");
		idxFormat = idxFormat.replaceAll("\\{model\\}", modelName);
		// With no elements, {column} and {column abbr} remain in the template as literal text, so
		// a normal index name will not match it.
		Object[] cols = index.getElements();
		if (0 < cols.length) {
			String colName = index.getElement(0).getName();
			colName = colName.replaceAll("\\$", "\\\\\\$");
			idxFormat = idxFormat.replaceAll("\\{column\\}", colName);

			colName = ((Column) index.getElement(0)).getAbbreviation();
			colName = colName.replaceAll("\\$", "\\\\\\$");
			idxFormat = idxFormat.replaceAll("\\{column abbr\\}", colName);
		}

		String indexName = index.getName();
		// The whole name must equal the expanded template, with only letter case ignored.
		boolean ok = indexName.equalsIgnoreCase(idxFormat);
		return ok ? CheckResult.createOk(index, this, Messages.getString("DRIndexNamingStandard.IndexNameIsInValidFormat"))
				: CheckResult.createWarning(index, this, getDescription());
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
