package oracle.dbtools.crest.model.design.relational;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.AbstractApplyNamingStandards;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;
import oracle.dbtools.crest.util.string.StringUtilities;

public class ApplyNamingStandards extends AbstractApplyNamingStandards<Table> {
	/**
	 * Placeholder text without braces; processSequenceNumberClause wraps it as {seq nr} and
	 * replaces it with a one-based number.
	 */
	private static final String SEQ_NR = "seq nr";
	/**
	 * Each applyTo flag gates one step of apply; all default to true and are public, so callers
	 * can switch steps off after construction.
	 */
	public boolean applyToPK = true;
	public boolean applyToFK = true;
	public boolean applyToTableCHC = true;
	public boolean applyToUC = true;
	public boolean applyToIndex = true;
	public boolean applyToColumnCHC = true;
	public boolean applyToFKColumn = true;
	/**
	 * Source of every template read by the instance methods; it is dereferenced without a null
	 * check, so apply and the applyTo methods need it non-null.
	 */
	private NamingStandardRule nsr;
	
	public ApplyNamingStandards(NamingStandardRule nsr) {
		super();
		this.nsr = nsr;
	}
	
	/**
	 * The parameters come in a different order from the field declarations: column check, FK,
	 * index, PK, table check, unique, FK column. Callers must follow this order, because all seven
	 * are booleans and a swapped pair still compiles.
	 */
	public ApplyNamingStandards(NamingStandardRule nsr, boolean applyToColumnCHC, boolean applyToFK, boolean applyToIndex, boolean applyToPK, boolean applyToTableCHC, boolean applyToUC, boolean applyToFKColumn){
		this(nsr);
		this.applyToColumnCHC = applyToColumnCHC;
		this.applyToFK = applyToFK;
		this.applyToIndex = applyToIndex;
		this.applyToPK = applyToPK;
		this.applyToTableCHC = applyToTableCHC;
		this.applyToUC = applyToUC;
		this.applyToFKColumn = applyToFKColumn;
	}

	
	/**
	 * Collects every key whose isUnique() is true, in the key set's iteration order; that order
	 * fixes the sequence numbers apply gives to unique keys.
	 */
	private Object[] getUniqueKeys(Table table) {
		List list = new ArrayList();
		for (Iterator iterator = table.getKeySet().iterator(); iterator.hasNext();) {
			KeyObject keyObject = (KeyObject) iterator.next();
			if (keyObject.isUnique()) {
				list.add(keyObject);
			}
		}
		return list.toArray();
	}
	
	/**
	 * Keeps only keys that are neither primary, unique nor foreign, so these plain indexes get
	 * their own numbering in apply, starting again at zero.
	 */
	private Object[] getIndexes(Table table) {
		List list = new ArrayList();
		for (Iterator iterator = table.getKeySet().iterator(); iterator.hasNext();) {
			KeyObject keyObject = (KeyObject) iterator.next();
			if (!keyObject.isPK() && !keyObject.isUnique() && !keyObject.isFK()) {
				list.add(keyObject);
			}
		}
		return list.toArray();
	}
	
	/**
	 * Each key kind gets its own zero-based sequence, so the first FK, the first check constraint,
	 * the first unique key and the first index each see {seq nr} as 1.
	 */
	@Override
	public void apply(Table obj) {
		
		if (applyToPK) {
			if (obj.hasPK()) {
				applyToPK(obj);
			}
		}
		
		if (applyToFK) {
			// FK names are numbered by position in getFKAssociations; passing null as the child
			// table makes applyToFK take the name from the association's target table.
			FKIndexAssociation [] fks = obj.getFKAssociations();
			for (int i = 0; i < fks.length; i++) {
				applyToFK(fks[i],i,null);
			}
		}
		// This counter numbers only the check constraints; it is reset after that block and reused
		// as the loop index for FK columns.
		int i = 0;
		if (applyToTableCHC) {
			List checkConstraints = obj.getCheckConstraints();
			for (Iterator iterator = checkConstraints.iterator(); iterator.hasNext();) {
				TableLevelConstraint tableLevelConstraint = (TableLevelConstraint) iterator.next();
				// Passing the table name and abbreviation here means applyToTableCheckConstraint
				// does not need to look the table up from the constraint.
				applyToTableCheckConstraint(tableLevelConstraint, i, obj.getName(), obj.getAbbreviation());
				i++;
			}
		}
		i = 0;
		if (applyToUC) {
			Object [] uniqueKeys = getUniqueKeys(obj);
			for (int j = 0; j < uniqueKeys.length; j++) {
				// Unique keys get the table name explicitly.
				applyToUK((Index)uniqueKeys[j], j, obj.getName(), obj.getAbbreviation());
			}
		}
		
		if (applyToIndex) {
			Object [] indices = getIndexes(obj);
			for (int j = 0; j < indices.length; j++) {
				// Null table: applyToIndex reads the name through
				// index.getContainerWithKeyObject().
				applyToIndex((Index)indices[j], j, null, obj.getAbbreviation());
			}
		}

		
		if (applyToColumnCHC) {
			// Every column is visited, but applyToColumnCheckConstraint names only those whose
			// hasConstraintsDefined() is true.
			Collection elements = obj.getElementsCollection();
			for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
				Column column = (Column) iterator.next();					
				applyToColumnCheckConstraint(column,null, obj.getAbbreviation());	
			}
		}
		
		// FK columns are renamed last, so names built earlier in this pass from column names use
		// the names as they were before this step.
		if (applyToFKColumn){
			FKIndexAssociation [] fkia = obj.getFKAssociations();
			for (i = 0; i < fkia.length; i++){
				applyToFKColumn(fkia[i]);
			}
		}
		
		
	}
	
	/**
	 * Builds the name from the index template and writes it to both the index and its memento; an
	 * empty template leaves the index unchanged. Example: template "{table abbr}_{column
	 * abbr}_IX{seq nr}", table abbreviation EMP, columns DEPT_ID (abbreviation DID) and NAME (no
	 * abbreviation), sequence 0 give "EMP_DID_NAME_IX1" before the SUBSTR step.
	 */
	public void applyToIndex(Index index, int sequence, String table, String abbr) {
		String namingRule = nsr.getIdxConstr();
		if (namingRule.length() > 0) {
			if (table == null) {
				// When no table name is passed or found, {table} stays in the template unreplaced.
				if (index.getContainerWithKeyObject() != null) {
					table = index.getContainerWithKeyObject().getName();
				}
			}
			
			// Turning each $ into \$ makes it come out literally: a model named A$1 would
			// otherwise be read as a reference to group 1, which the pattern does not have, and
			// replaceAll would throw.
			String model = index.getDesignPart().getName().replaceAll("\\$","\\\\\\$");
			if (table != null){
				table = table.replaceAll("\\$","\\\\\\$");
				// The closing brace in each pattern keeps {table} from matching inside {table
				// abbr}, so the two can be replaced in either order.
				namingRule = namingRule.replaceAll("\\{table\\}", table);
			}
			namingRule = namingRule.replaceAll("\\{model\\}", model);
			// This abbreviation is escaped the same way before replaceAll.
			namingRule = namingRule.replaceAll("\\{table abbr\\}", (abbr != null && abbr.length()>0?abbr.replaceAll("\\$","\\\\\\$"):table));
			String columns = "";
			String columnabbrs = "";
			// Names and abbreviations are each joined with a leading underscore that substring(1)
			// strips afterwards, and an abbreviation falls back to the column name when null or
			// empty. Example: ID and CODE (abbreviation CD) give ID_CODE and ID_CD.
			if (index.getElements().length > 0) {
				Column column = null;
				List list = Arrays.asList(index.getElements());
				Iterator it = list.iterator();
				while (it.hasNext()) {
					column = (Column)it.next();
					String name = column.getName();
					columns = columns + "_" + name;
					// abbr is reused here, so after the loop it holds the last column's
					// abbreviation; the table abbreviation was already substituted above, which is
					// why this reuse comes after that step.
					abbr = column.getAbbreviation();
					if (abbr != null && abbr.length()>0){
						columnabbrs = columnabbrs + "_" + abbr;
					} else if (abbr == null || abbr.length()==0){
						columnabbrs = columnabbrs + "_" + name;
					}
				}
				// The joined abbreviations are escaped when they are substituted below.
				columns = columns.substring(1, columns.length());
				columns = columns.replaceAll("\\$","\\\\\\$");
				
				columnabbrs = columnabbrs.substring(1, columnabbrs.length());
			}
			else {
				columns = "";
				columnabbrs = "";
			}
			namingRule = namingRule.replaceAll("\\{column\\}", columns);
			namingRule = namingRule.replaceAll("\\{column abbr\\}", columnabbrs.replaceAll("\\$","\\\\\\$"));
			// All placeholders are replaced before process_SUBSTR_Clause runs, so it receives the
			// fully substituted name.
			namingRule = processSequenceNumberClause(namingRule, sequence);
			namingRule = process_SUBSTR_Clause(namingRule);
			index.setName(namingRule);
			index.getIndexMemento().name = namingRule;
		}
	}
	
	/**
	 * Turns the zero-based sequence into a one-based number: sequence 2 replaces every {seq nr}
	 * with 3. The indexOf check returns the rule unchanged when the placeholder is absent.
	 */
	private static String processSequenceNumberClause(String namingRule, int sequence){
		int nr = namingRule.indexOf("{"+SEQ_NR+"}");
		if (nr == -1){
			return namingRule;
		}
		return namingRule.replaceAll("\\{"+SEQ_NR+"\\}", String.valueOf(sequence + 1));
	}	
	
	/**
	 * Builds an index name without an index object, so {column} and {column abbr} become empty
	 * strings. With an empty template it returns "default index name_" plus the one-based
	 * sequence; sequence 0 gives "default index name_1".
	 */
	public static String createIndexName(String table, int sequence, NamingStandardRule nsr, String model, String tableAbbrevation) {
		String namingRule = nsr.getIdxConstr();
		if (namingRule.length() > 0) {
			namingRule = namingRule.replaceAll("\\{model\\}", model.replaceAll("\\$","\\\\\\$"));
			table = table.replaceAll("\\$","\\\\\\$");
			namingRule = namingRule.replaceAll("\\{table\\}", table);
			namingRule = namingRule.replaceAll("\\{table abbr\\}", (tableAbbrevation != null && tableAbbrevation.length()>0?tableAbbrevation.replaceAll("\\$","\\\\\\$"):table));
			namingRule = namingRule.replaceAll("\\{column\\}", "");
            namingRule = namingRule.replaceAll("\\{column abbr\\}", "");
            namingRule = processSequenceNumberClause(namingRule, sequence);
			namingRule = process_SUBSTR_Clause(namingRule);
			return namingRule;
		} else {
			return "default index name"+"_"+(sequence+1);
		}
	}
	
	/**
	 * Replaces only {model}, {table} and {table abbr}; {column}, {column abbr} and {seq nr} are
	 * not replaced here. An empty template yields PK_<table>, such as PK_EMP, using the table name
	 * without $ escaping.
	 */
	public static String createPK_Name(String table, NamingStandardRule nsr, String model, String tableAbbrevation) {
		String namingRule = nsr.getPkConstr();
		if (namingRule.length() > 0) {
			namingRule = namingRule.replaceAll("\\{model\\}", model.replaceAll("\\$","\\\\\\$"));
			table = table.replaceAll("\\$","\\\\\\$");
			namingRule = namingRule.replaceAll("\\{table\\}", table);
			namingRule = namingRule.replaceAll("\\{table abbr\\}", (tableAbbrevation != null && tableAbbrevation.length()>0?tableAbbrevation.replaceAll("\\$","\\\\\\$"):table));
			namingRule = process_SUBSTR_Clause(namingRule);
			return namingRule;
		} else { 
			return "PK" + "_" + table;
		}
	}
	
	/**
	 * Renames the table's primary key from the PK template using the table's name, its
	 * abbreviation and the key's columns; nothing changes when the template is empty or there is
	 * no key. Unlike applyToIndex and applyToUK, it sets only the key's name, not a memento, and
	 * has no {seq nr} step.
	 */
	public void applyToPK(Table table) {
		
		String namingRule = nsr.getPkConstr();
		if (namingRule.length() > 0) {
			KeyObject pk = table.getPK();
			if (pk != null) {
				String model = pk.getDesignPart().getName();
				
				model = model.replaceAll("\\$","\\\\\\$");
				namingRule = namingRule.replaceAll("\\{model\\}", model);
				String tableName = table.getName();
				tableName = tableName.replaceAll("\\$","\\\\\\$");
				namingRule = namingRule.replaceAll("\\{table\\}", tableName);
				String abbr = table.getAbbreviation();
				abbr = abbr.replaceAll("\\$","\\\\\\$");
				namingRule = namingRule.replaceAll("\\{table abbr\\}", (abbr != null && abbr.length()>0?abbr:tableName));
				String columns = "";
				String columnabbrs = "";
				if (pk.getElements().length > 0) {
					Column column = null;
					List list = Arrays.asList(pk.getElements());
					Iterator it = list.iterator();
					while (it.hasNext()) {
						column = (Column)it.next();
						String name = column.getName();
						columns = columns + "_" + name;
						abbr = column.getAbbreviation();
						if (abbr != null && abbr.length()>0){
							columnabbrs = columnabbrs + "_" + abbr;
						} else if (abbr == null || abbr.length()==0){
							columnabbrs = columnabbrs + "_" + name;
						}
					}
					columns = columns.substring(1, columns.length());
					columns = columns.replaceAll("\\$","\\\\\\$");
					columnabbrs = columnabbrs.substring(1, columnabbrs.length());
				}
				else {
					columns = "";
					columnabbrs = "";
				}
				namingRule = namingRule.replaceAll("\\{column\\}", columns);
				namingRule = namingRule.replaceAll("\\{column abbr\\}", columnabbrs.replaceAll("\\$","\\\\\\$"));
				namingRule = process_SUBSTR_Clause(namingRule);
				pk.setName(namingRule);
			}
		}
	}
	
	/**
	 * Does the same substitution as applyToPK(Table), but takes the table name and abbreviation
	 * from the caller instead of from a Table. table and abbrevation must be non-null because
	 * replaceAll is called on each; a null pk leaves nothing changed.
	 */
	public void applyToPK(KeyObject pk, String table, String abbrevation) {
		
		String namingRule = nsr.getPkConstr();
		if (namingRule.length() > 0) {
			if (pk != null) {
				String model = pk.getDesignPart().getName();
				
				model = model.replaceAll("\\$","\\\\\\$");
				namingRule = namingRule.replaceAll("\\{model\\}", model);
				String tableName = table;
				tableName = tableName.replaceAll("\\$","\\\\\\$");
				namingRule = namingRule.replaceAll("\\{table\\}", tableName);
				String abbr = abbrevation;
				abbr = abbr.replaceAll("\\$","\\\\\\$");
				namingRule = namingRule.replaceAll("\\{table abbr\\}", (abbr != null && abbr.length()>0?abbr:tableName));
				String columns = "";
				String columnabbrs = "";
				if (pk.getElements().length > 0) {
					Column column = null;
					List list = Arrays.asList(pk.getElements());
					Iterator it = list.iterator();
					while (it.hasNext()) {
						column = (Column)it.next();
						String name = column.getName();
						columns = columns + "_" + name;
						abbr = column.getAbbreviation();
						if (abbr != null && abbr.length()>0){
							columnabbrs = columnabbrs + "_" + abbr;
						} else if (abbr == null || abbr.length()==0){
							columnabbrs = columnabbrs + "_" + name;
						}
					}
					columns = columns.substring(1, columns.length());
					columns = columns.replaceAll("\\$","\\\\\\$");
					columnabbrs = columnabbrs.substring(1, columnabbrs.length());
				}
				else {
					columns = "";
					columnabbrs = "";
				}
				namingRule = namingRule.replaceAll("\\{column\\}", columns);
				namingRule = namingRule.replaceAll("\\{column abbr\\}", columnabbrs.replaceAll("\\$","\\\\\\$"));
				namingRule = process_SUBSTR_Clause(namingRule);
				pk.setName(namingRule);
			}
		}
	}
	/**
	 * Delegates to createUK_Name with the unique-constraint template, using the index container's
	 * name when table is null, and writes the result to both the index and its memento.
	 */
	public void applyToUK(Index index, int sequence, String table, String abbrevation) {
		
		String namingRule = nsr.getUnConstr();
		if (namingRule.length() > 0) {
			namingRule = createUK_Name(index,sequence,nsr,index.getDesignPart().getName(),(table!=null?table:index.getContainerWithKeyObject().getName()),abbrevation);
			index.setName(namingRule);
			index.getIndexMemento().name = namingRule;
		}
	}
	
	/**
	 * With an empty template, the empty template itself is returned. A null uk or a key without
	 * elements makes {column} and {column abbr} empty. Example: template "{table}_UK{seq nr}",
	 * table EMP and sequence 1 give "EMP_UK2".
	 */
	public static String createUK_Name(KeyObject uk, int sequence, NamingStandardRule nsr, String model, String tableName, String abbr) {
		String namingRule = nsr.getUnConstr();
		if (namingRule.length() > 0) {
			model = model.replaceAll("\\$","\\\\\\$");
			namingRule = namingRule.replaceAll("\\{model\\}", model);
			tableName = tableName.replaceAll("\\$","\\\\\\$");
			namingRule = namingRule.replaceAll("\\{table\\}", tableName);
			namingRule = namingRule.replaceAll("\\{table abbr\\}", (abbr != null && abbr.length()>0?abbr.replaceAll("\\$","\\\\\\$"):tableName));
			String columns = "";
			String columnabbrs = "";
			if (uk != null && uk.getElements().length > 0) {
				Column column = null;
				List list = Arrays.asList(uk.getElements());
				Iterator it = list.iterator();
				while (it.hasNext()) {
					column = (Column)it.next();
					String name = column.getName();
					columns = columns + "_" + name;
					// The abbr parameter is reused for column abbreviations only after {table
					// abbr} has been substituted, so its original value is no longer needed.
					abbr = column.getAbbreviation();
					if (abbr != null && abbr.length()>0){
						columnabbrs = columnabbrs + "_" + abbr;
					} else if (abbr == null || abbr.length()==0){
						columnabbrs = columnabbrs + "_" + name;
					}
				}
				columns = columns.substring(1, columns.length());
				columns = columns.replaceAll("\\$","\\\\\\$");
				columnabbrs = columnabbrs.substring(1, columnabbrs.length());
			}
			else {
				columns = "";
				columnabbrs = "";
			}
			namingRule = namingRule.replaceAll("\\{column\\}", columns);
			namingRule = namingRule.replaceAll("\\{column abbr\\}", columnabbrs.replaceAll("\\$","\\\\\\$"));
			namingRule = processSequenceNumberClause(namingRule,sequence);
			namingRule = process_SUBSTR_Clause(namingRule);
		}
		return namingRule;
	}
	
	/**
	 * Same as the full overload with no parent key, so {ref column} and {ref column abbr} become
	 * empty strings.
	 */
	public static String createFK_Name(String childTable, Table parentTable, int sequence, NamingStandardRule nsr, String model, String childTableAbbr) {
		
		return createFK_Name(childTable, parentTable, null, sequence, nsr, model, childTableAbbr);
	}
	
	/**
	 * Builds a foreign-key name from the parent table, the child table name and the columns of the
	 * referenced parent key. A null parentTable makes {parent} and {parent abbr} empty. A given
	 * parentUK needs at least one element, since deleteCharAt(0) on an empty builder throws, and
	 * its elements array must be a Column[] for the cast below.
	 */
	public static String createFK_Name(String childTable, Table parentTable, KeyObject parentUK, int sequence, NamingStandardRule nsr, String model, String childTableAbbr) {
		String namingRule;
		String parentTableAbbr = "";
		String parentTableName = "";

		if (parentTable != null){
			parentTableName = parentTable.getName();
			parentTableAbbr = parentTable.getAbbreviation();
		}
		StringBuilder sb = new StringBuilder();
		ContainedObject[] elements = null;
		if (parentUK != null){
			elements = parentUK.getElements();
			for (ContainedObject column : elements) {
				sb.append('_').append(column.getName());
			}
			// Drops the leading underscore, so columns ID and CODE give ID_CODE.
			sb.deleteCharAt(0);
		}
		String columns = sb.toString();
		sb = new StringBuilder();
		if (parentUK != null){
			for (Column column : (Column[])elements) {
				String abbr = column.getAbbreviation();
				// An empty or null abbreviation falls back to the column name, so every column
				// adds one part.
				if (!StringUtilities.isNotEmpty(abbr)){
					abbr = column.getName();
				}
				sb.append('_').append(abbr);
			}
			sb.deleteCharAt(0);
		}
		String columnabbrs = sb.toString();
		namingRule = nsr.getFkConstr();
		
		if (namingRule.length() > 0) {
			namingRule = namingRule.replaceAll("\\{model\\}", model.replaceAll("\\$","\\\\\\$"));
			parentTableName = parentTableName.replaceAll("\\$", "\\\\\\$");
			namingRule = namingRule.replaceAll("\\{parent\\}", parentTableName);
			namingRule = namingRule.replaceAll("\\{parent abbr\\}", (StringUtilities.isNotEmpty(parentTableAbbr)?parentTableAbbr.replaceAll("\\$","\\\\\\$"):parentTableName));
			childTable = childTable.replaceAll("\\$", "\\\\\\$");
			namingRule = namingRule.replaceAll("\\{child\\}", childTable);
			namingRule = namingRule.replaceAll("\\{child abbr\\}", (StringUtilities.isNotEmpty(childTableAbbr)?childTableAbbr.replaceAll("\\$","\\\\\\$"):childTable));
			namingRule = namingRule.replaceAll("\\{ref column\\}", columns);
			// The fallback to the joined column names applies when no abbreviations were
			// collected, which here means no parent key was given.
			namingRule = namingRule.replaceAll("\\{ref column abbr\\}", (StringUtilities.isNotEmpty(columnabbrs)?columnabbrs.replaceAll("\\$","\\\\\\$"):columns));
			namingRule=processSequenceNumberClause(namingRule,sequence);
			namingRule = process_SUBSTR_Clause(namingRule);
		}
		else { 
			// With an empty template, sequence 0 and child ORDERS give FK1_ORDERS.
			namingRule = "FK" + String.valueOf((sequence + 1)) + "_" + childTable;
		}
		return namingRule;
	}
	
	/**
	 * Takes the parent from the association's source object and the child from its target, both
	 * cast to Table; the referenced columns come from getRemoteIndex(). A non-null childTable
	 * overrides the child's name, but the abbreviation always comes from the child table.
	 */
	public void applyToFK(FKIndexAssociation fk, int sequence, String childTable) {
		String namingRule = nsr.getFkConstr();
		if (namingRule.length() > 0) {
			String childTableAbbrevation = null;
			String model = fk.getDesignPart().getName();
			Table parent = (Table)fk.getSourceObject();
			Table child = (Table)fk.getTargetObject();
			if (childTable ==null ){
				childTable = child.getName();
			}
			childTableAbbrevation = child.getAbbreviation();
			
			fk.setName(createFK_Name(childTable, parent,fk.getRemoteIndex(), sequence,nsr,model, childTableAbbrevation));
		}
	}
	
	/**
	 * Takes the name from the constraint's table when none is passed. When the constraint has no
	 * table, {model} stays unreplaced, and so does {table} if no name was passed.
	 */
	public void applyToTableCheckConstraint(TableLevelConstraint constraint, int sequence, String table, String tableabbrevation) {
		String namingRule = nsr.getCkConstr();
		if (namingRule.length() > 0) {
			if (table == null){
				if (constraint.getTable() != null){
					table = constraint.getTable().getName();
				}
			}
			if (constraint.getTable() != null){
				String model = constraint.getTable().getDesignPart().getName();
				namingRule = namingRule.replaceAll("\\{model\\}", model.replaceAll("\\$","\\\\\\$"));
			}
			if (table != null){
				table = table.replaceAll("\\$", "\\\\\\$");
				namingRule = namingRule.replaceAll("\\{table\\}", table);
			}
			namingRule = namingRule.replaceAll("\\{table abbr\\}", (tableabbrevation != null && tableabbrevation.length()>0?tableabbrevation.replaceAll("\\$","\\\\\\$"):table));
			namingRule = processSequenceNumberClause(namingRule,sequence);
			namingRule = process_SUBSTR_Clause(namingRule);
			constraint.setName(namingRule);
		}
	}

	/**
	 * An empty template gives CK_<table>, which leaves out the sequence.
	 */
	public static String createTableCheckName(String table, int sequence, NamingStandardRule nsr, String model, String tableabbrevation) {
		String namingRule = nsr.getCkConstr();
		if (namingRule.length() > 0) {
			namingRule = namingRule.replaceAll("\\{model\\}", model.replaceAll("\\$","\\\\\\$"));
			table = table.replaceAll("\\$", "\\\\\\$");
			namingRule = namingRule.replaceAll("\\{table\\}", table);
			namingRule = namingRule.replaceAll("\\{table abbr\\}", (tableabbrevation != null && tableabbrevation.length()>0?tableabbrevation.replaceAll("\\$","\\\\\\$"):table));
			namingRule = processSequenceNumberClause(namingRule,sequence);
			namingRule = process_SUBSTR_Clause(namingRule);
		}
		else { 
			namingRule = "CK" + "_" + table;
		}
		return namingRule;
	}
	
	/**
	 * Column abbreviation falls back to the column name when null or empty. With an empty
	 * template, table EMP and column SAL give CK_EMP_SAL.
	 */
	public static String createColumnCheckName(String table, String column, NamingStandardRule nsr, String model, String tableabbrevation, String columnabbrevation) {
		String namingRule = nsr.getColckConstr();
		if (namingRule.length() > 0) {
			namingRule = namingRule.replaceAll("\\{model\\}", model.replaceAll("\\$","\\\\\\$"));
			table = table.replaceAll("\\$", "\\\\\\$");
			namingRule = namingRule.replaceAll("\\{table\\}", table);
			namingRule = namingRule.replaceAll("\\{table abbr\\}", (tableabbrevation != null && tableabbrevation.length()>0?tableabbrevation.replaceAll("\\$","\\\\\\$"):table));
			column = column.replaceAll("\\$", "\\\\\\$");
			namingRule = namingRule.replaceAll("\\{column\\}", column);
			namingRule = namingRule.replaceAll("\\{column abbr\\}", (columnabbrevation != null && columnabbrevation.length()>0?columnabbrevation.replaceAll("\\$","\\\\\\$"):column));
			namingRule = process_SUBSTR_Clause(namingRule);
		}
		else { 
			namingRule = "CK" + "_" + table + "_" + column;
		}
		return namingRule;
	}
	
	/**
	 * Names only columns with hasConstraintsDefined() and stores the result through
	 * setConstraintName on the column itself. The table name comes from the column's container
	 * when not passed, and {seq nr} is not processed here.
	 */
	public void applyToColumnCheckConstraint(Column column, String table, String tableabbrevation) {
		String namingRule = nsr.getColckConstr();
		if (namingRule.length() > 0) {
			if (column.hasConstraintsDefined()) {
				if (table == null){
					if (column.getContainerWithKeyObject() != null){
						table = column.getContainerWithKeyObject().getName();
					}
				}
				String model = column.getDesignPart().getName();
				model = model.replaceAll("\\$","\\\\\\$");
				namingRule = namingRule.replaceAll("\\{model\\}", model);
				if (table != null){
					table = table.replaceAll("\\$","\\\\\\$");
					namingRule = namingRule.replaceAll("\\{table\\}", table);
				}
				namingRule = namingRule.replaceAll("\\{table abbr\\}", (tableabbrevation != null && tableabbrevation.length()>0?tableabbrevation.replaceAll("\\$","\\\\\\$"):table));
				if (namingRule.length()>0){
					String columns = column.getName();
					columns = columns.replaceAll("\\$","\\\\\\$");
					namingRule = namingRule.replaceAll("\\{column\\}", columns);
					String abbr = column.getAbbreviation();
					namingRule = namingRule.replaceAll("\\{column abbr\\}", (abbr != null && abbr.length()>0?abbr.replaceAll("\\$","\\\\\\$"):columns));
				} else {
					namingRule = namingRule.replaceAll("\\{column\\}", "");
					namingRule = namingRule.replaceAll("\\{column abbr\\}", "");
				}
				namingRule = process_SUBSTR_Clause(namingRule);
				column.setConstraintName(namingRule);
			}
		}
	}
	
	/**
	 * Builds a name from the given column and its parent, which is cast to Table; applyToFKColumn
	 * passes the referenced parent column here. An empty template is returned as is. Example:
	 * template "{ref table abbr}_{ref column}", table DEPT with abbreviation DPT and column ID
	 * give DPT_ID.
	 */
	public static String createFKColumnName(Column fkColumn,NamingStandardRule nsr){
		String namingRule = nsr.getFkColumn();
		if (namingRule.length() > 0) {
			// get referencing table and column abbr/name
			String referencingTableName, referencingTableAbbr;
			Table referencingTable = (Table) fkColumn.getParent();
			referencingTableName = referencingTable.getName();
			referencingTableName = referencingTableName.replaceAll("\\$","\\\\\\$");
			referencingTableAbbr = referencingTable.getAbbreviation();
			String referencingColumnName = fkColumn.getName();
			referencingColumnName = referencingColumnName.replaceAll("\\$","\\\\\\$");
			String referencingColumnAbbr = fkColumn.getAbbreviation();
			// substitute fkColumn string
			namingRule = namingRule.replaceAll("\\{ref table\\}", referencingTableName);
			namingRule = namingRule.replaceAll("\\{ref table abbr\\}", referencingTableAbbr!= null && referencingTableAbbr.length()> 0?referencingTableAbbr.replaceAll("\\$","\\\\\\$"):referencingTableName);
			namingRule = namingRule.replaceAll("\\{ref column\\}", referencingColumnName);
			namingRule = namingRule.replaceAll("\\{ref column abbr\\}", referencingColumnAbbr!= null && referencingColumnAbbr.length()> 0?referencingColumnAbbr.replaceAll("\\$","\\\\\\$"):referencingColumnName);
			namingRule = process_SUBSTR_Clause(namingRule);
		}
		return namingRule;
	}
	
	/**
	 * Pairs the i-th FK column with the i-th element of the remote index by position, so the
	 * remote index needs at least as many elements as getColumns() returns. Each child column is
	 * named from the parent column it lines up with.
	 */
	public void applyToFKColumn(FKIndexAssociation fk){
		Column [] fks = fk.getColumns();
		ContainedObject [] ucs = fk.getRemoteIndex().getElements();
		for (int i = 0; i < fks.length; i++){
			fks[i].setName(createFKColumnName((Column)ucs[i],nsr));
		}
	}
	
	/**
	 * The template is passed in rather than read from nsr; an empty one gives TS_<table>.
	 */
	public static String createTableSpaceDB2_Name(String table, String namingRule, String model) {
		
		if (namingRule.length() > 0) {
			namingRule = namingRule.replaceAll("\\{model\\}", model.replaceAll("\\$","\\\\\\$"));
			table = table.replaceAll("\\$", "\\\\\\$");
			namingRule = namingRule.replaceAll("\\{table\\}", table);
			namingRule = process_SUBSTR_Clause(namingRule);
		}
		else { 
			namingRule = "TS" + "_" + table;
		}
		return namingRule;
	}

	/**
	 * The index argument fills {index}; an empty template gives ST_IX_<index>.
	 */
	public static String createIndexStorageTemplateDB2_Name(String index, String namingRule, String model) {
		
		if (namingRule.length() > 0) {
			namingRule = namingRule.replaceAll("\\{model\\}", model.replaceAll("\\$","\\\\\\$"));
			index = index.replaceAll("\\$", "\\\\\\$");
			namingRule = namingRule.replaceAll("\\{index\\}", index);
			namingRule = process_SUBSTR_Clause(namingRule);
		}
		else { 
			namingRule = "ST" + "_" + "IX" +"_" + index;
		}
		return namingRule;
	}

	/**
	 * The table argument fills {tablespace}; an empty template gives ST_TS_<table>.
	 */
	public static String createTableSpaceStorageTemplateDB2_Name(String table, String namingRule, String model) {
		
		if (namingRule.length() > 0) {
			namingRule = namingRule.replaceAll("\\{model\\}", model.replaceAll("\\$","\\\\\\$"));
			table = table.replaceAll("\\$", "\\\\\\$");
			namingRule = namingRule.replaceAll("\\{tablespace\\}", table);
			namingRule = process_SUBSTR_Clause(namingRule);
		}
		else { 
			namingRule = "ST" + "_" + "TS" + "_" +table;
		}
		return namingRule;
	}
	
	/**
	 * {table abbr} falls back to the table name; an empty template gives V_<table>.
	 */
	public static String createView_Name(String table, String namingRule, String model, String abbr) {
		
		if (namingRule.length() > 0) {
			namingRule = namingRule.replaceAll("\\{model\\}", model.replaceAll("\\$","\\\\\\$"));
			table = table.replaceAll("\\$", "\\\\\\$");
			namingRule = namingRule.replaceAll("\\{table\\}", table);
			namingRule = namingRule.replaceAll("\\{table abbr\\}", (abbr != null && abbr.length()>0?abbr.replaceAll("\\$","\\\\\\$"):table));
			namingRule = process_SUBSTR_Clause(namingRule);
		}
		else { 
			namingRule = "V" + "_" + table;
		}
		return namingRule;
	}
	
	/**
	 * The table argument fills {view}; an empty template gives T_<table>.
	 */
	public static String createTableName(String table, String namingRule, String model) {
		
		if (namingRule.length() > 0) {
			namingRule = namingRule.replaceAll("\\{model\\}", model.replaceAll("\\$","\\\\\\$"));
			table = table.replaceAll("\\$", "\\\\\\$");
			namingRule = namingRule.replaceAll("\\{view\\}", table);
			namingRule = process_SUBSTR_Clause(namingRule);
		}
		else { 
			namingRule = "T" + "_" + table;
		}
		return namingRule;
	}

	public NamingStandardRule getNamingStandardRule() {
		return nsr;
	}
	
}
