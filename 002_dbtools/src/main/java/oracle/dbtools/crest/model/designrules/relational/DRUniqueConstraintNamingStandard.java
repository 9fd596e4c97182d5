/*
 * Builds the expected name of a unique index from the design's unique-constraint template by
 * replacing the {table}, {seq nr}, {table abbr}, {model}, {column} and {column abbr} placeholders,
 * then compares it with the actual name ignoring case. A mismatch gives a warning that carries the
 * rule description, and a non-unique index always gets OK. The naming rule and the substituted
 * values are stored in fields that each call overwrites.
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

public class DRUniqueConstraintNamingStandard extends DesignRule {

	private final String RULE_ID = "F63CE5A0-B871-1F00-5BC3-E55586F4467D";
	
	private NamingStandardRule namingRule;

	/**
	 * Scratch values for the current doCheck call; they keep the escaped text from the last check
	 * and are overwritten on the next.
	 */
	private String tableName = ""; //$NON-NLS-1$
	private String tableAbbr = ""; //$NON-NLS-1$
	private String modelName = ""; //$NON-NLS-1$

	public DRUniqueConstraintNamingStandard() {
		setName(Messages
				.getString("DRUniqueConstraintNamingStandard.IdentifyUCWithWrongNamingStandards")); //$NON-NLS-1$
		setDescription(Messages
				.getString("DRUniqueConstraintNamingStandard.UniqueConstraintsWithWrongNamingStandardsAreNotRecommended")); //$NON-NLS-1$
	}

	/**
	 * Collects, in key-set iteration order, every key whose isUnique() is true; that order decides
	 * each unique key's sequence number.
	 */
	private Object[] getUniqueKeys(Table activeTable) {
		List uniqueKeys = new ArrayList();
		Iterator i = activeTable.getKeySet().iterator();
		KeyObject actIndex = null;
		while (i.hasNext()) {
			actIndex = (KeyObject) i.next();
			if (actIndex.isUnique()) {
				uniqueKeys.add(actIndex);
			}
		}
		return uniqueKeys.toArray();
	}

	/**
	 * Returns the index's 1-based place among its table's unique keys, or 0 when it is not found;
	 * for example, the second unique key gives 2, which becomes the {seq nr} value.
	 */
	private int getPosition(Index actIndex) {
		Object[] unKeys = getUniqueKeys(actIndex.getTable());
		for (int i = 0; i < unKeys.length; i++) {
			// The match uses equals, so whether a distinct but equal key object matches depends on
			// Index.equals.
			if (actIndex.equals(unKeys[i])) {
				return i + 1;
			}
		}
		return 0;
	}

	@Override
	public CheckResult doCheck(Object object) {
		Index unique = (Index) object;
		namingRule = unique.getDesign().getDLSettings().getNamingStandardRule();
		String name = namingRule.getUnConstr();
		if (unique.isUnique()) {
			int pos = getPosition(unique);

			tableName = unique.getTable().getName();
			// In String.replaceAll a $ in the replacement text refers to a regex group, so each $
			// is first turned into backslash-dollar; a table named A$B is then inserted literally
			// as A$B instead of making replaceAll throw or substitute a group.
			tableName = tableName.replaceAll("\\$", "\\\\\\$"); // escape $ for use as a replacement //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// The {table} pattern needs the closing brace right after "table", so it does not
			// touch "{table abbr}", which is replaced separately below.
			name = name.replaceAll("\\{table\\}", tableName) //$NON-NLS-1$
					.replaceAll("\\{seq nr\\}", String.valueOf(pos)); //$NON-NLS-1$

			tableAbbr = unique.getTable().getAbbreviation();
			tableAbbr = tableAbbr.replaceAll("\\$", "\\\\\\$"); // escape $ for use as a replacement //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			name = name.replaceAll("\\{table abbr\\}", tableAbbr); //$NON-NLS-1$

			modelName = unique.getDesignPart().getName();
			modelName = modelName.replaceAll("\\$", "\\\\\\$"); // escape $ for use as a replacement //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			name = name.replaceAll("\\{model\\}", modelName); //$NON-NLS-1$

			// Column placeholders are replaced only when the index has at least one column; with
			// no columns, {column} and {column abbr} remain as literal text in the expected name.
			if(unique.getElements().length > 0) {
				String colName = unique.getElement(0).getName();
				colName = colName.replaceAll("\\$", "\\\\\\$"); // escape $ for use as a replacement //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				name = name.replaceAll("\\{column\\}", colName); //$NON-NLS-1$

				// Only the first column is used, and it must be a Column for its abbreviation to
				// be read.
				String colAbbr = ((Column) unique.getElement(0)).getAbbreviation();
				colAbbr = colAbbr.replaceAll("\\$", "\\\\\\$"); // escape $ for use as a replacement //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				name = name.replaceAll("\\{column abbr\\}", colAbbr); //$NON-NLS-1$	
			}

			
			
			// Case is ignored: for a template "{table}_UK{seq nr}" on table EMP whose first unique
			// key is being checked, the expected name is "EMP_UK1", and an index named "emp_uk1"
			// passes.
			if (unique.getName().equalsIgnoreCase(name)) {
				return CheckResult.createOk(
						unique,
						this,
						Messages.getString("DRUniqueConstraintNamingStandard.UKNameIsInValidformat")); //$NON-NLS-1$
			}
			return CheckResult.createWarning(unique, this, getDescription());
		}
		// Non-unique indexes are not checked against the template and always get OK.
		return CheckResult.createOk(unique, this, Messages
				.getString("DRUniqueConstraintNamingStandard.UKNameIsInValidformat")); //$NON-NLS-1$

	}
	
	@Override
	public int getType() {
		return 1;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
