/*
 * Builds DB2 v8 DDL text for one relational table into a StringBuffer: a CREATE TABLE statement,
 * then LABEL ON, extra check-constraint, arc-constraint, COMMENT ON and index statements. doAppend
 * is the entry point. It resolves the logical Table and its TableProxyDB2v80 from whichever of the
 * two it is given. It stores the storage design in a field that the helpers later use to format
 * names, and then calls the helpers in statement order. Storage clauses such as IN, PARTITION BY,
 * EDITPROC, AUDIT and VOLATILE are written only when a proxy exists. Problems such as a table with
 * no columns or an over-long name are written into the script as SQL comment lines and counted
 * with DDLFileMaker.incrementErrors, not thrown.
 */
package oracle.dbtools.crest.exports.ddl.db2.v80;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.exports.ddl.oracle.SSBArcFK_CheckConstr;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.DistinctTypeDB2;
import oracle.dbtools.crest.model.design.storage.db2.InstanceDescriptorColumnDB2;
import oracle.dbtools.crest.model.design.storage.db2.TablePartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.v80.ColumnIdentityDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.ColumnProxyDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.TableProxyDB2v80;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBTableDB2v80 extends AbstractSSBDB2
{
	/**
	 * Reassigned on each doAppend call that has a Table or DB2 v8 proxy; every helper that formats
	 * a name reads it, so the helpers only work after doAppend has set it.
	 */
	private StorageDesignDB2v80 storageDesign;
	/**
	 * Writes the DDL both for index proxies and for the indexes created to back PK, UK and FK
	 * constraints.
	 */
	private SSBIndexDB2v80      ssbIndex = new SSBIndexDB2v80();


	/**
	 * Created lazily by getArcConstrHandler once storageDesign is known, then reused by later
	 * calls.
	 */
	private SSBArcFK_CheckConstr arcConstrHandler;

	/**
	 * Accepts a Table only when it is marked for generation, but accepts any TableProxy whatever
	 * its own flag; doAppend checks the proxy flag later so that unmarked proxies still emit their
	 * indexes.
	 */
	@Override
	public boolean canHandle(Object object)
	{
		if ((object instanceof Table && ((Table) object).isMarkedGenerate()) || (object instanceof TableProxy))
		{ 
			return true;
		}
		return false;
	}

	@Override
	protected void doAppend(StringBuffer body, Object design, boolean formated)
	{
		// May be Table or TableProxy
		Table table = null;
		TableProxyDB2v80 tableProxy = null;

		// A null design writes nothing.
		if (design == null)
		{
			return;
		}

		if (design instanceof Table)
		{
			// From a Table, the DB2 v8 proxy is looked up by object ID in the storage design's
			// proxy set; every later step checks the proxy for null before using it.
			table = (Table) design;
			storageDesign = (StorageDesignDB2v80) getStorageDesign(design);
			tableProxy = (TableProxyDB2v80) storageDesign.getTableProxySet().getProxy(table.getObjectID());
		}
		else if (design instanceof TableProxyDB2v80)
		{
			// From a proxy, the logical table is the proxy's underlying object. Any other kind of
			// design leaves both locals null, and the method returns silently at the column check
			// below.
			tableProxy = (TableProxyDB2v80) design;
			table = (Table) tableProxy.getObject();
			storageDesign = (StorageDesignDB2v80) getStorageDesign(design);
		}

		// Proxy not marked for generation: skip the table, but still generate its indexes
		if (tableProxy != null && !tableProxy.isMarkedGenerate())
		{
			appendIndexes(body, tableProxy, formated);
			return;
		}

		// A table with no elements gets an error comment, and the error counter is raised; a null
		// table writes nothing at all.
		if (table == null || table.getElementsCollection().size() <= 0)
		{
			if( table != null )
			{
				appendNewLine(body, formated, 0);
				body.append("-- Error - Table ");
				body.append(storageDesign.getFormatedName(table.getName()));
				body.append(" has no columns");
				appendNewLine(body, formated, 0);
				DDLFileMaker.incrementErrors();
			}
			return;
		}

		if (tableProxy != null)
		{
			// SET CURRENT RULES is emitted before the CREATE so that it governs that statement.
			appendSetCurrentRules(body, tableProxy, formated);
		}

		// Consider TableProxy comments
		if (tableProxy != null && tableProxy.isCommentChanged())
		{
			appendComment(body, tableProxy);
		}
		else
		{
			appendComment(body, table);
		}

		// This length check uses the raw proxy name. The error comment is only informational,
		// because the CREATE that follows is still written.
		if (tableProxy != null && tableProxy.getName().length() > tableProxy.getMaxNameLength())
		{
			appendNewLine(body, formated, 0);
			appendStringWithSpace(body, "--  ERROR: Table name length exceeds maximum allowed length(" + tableProxy.getMaxNameLength() + ")");
			appendNewLine(body, formated, 0);
			DDLFileMaker.incrementErrors();
		}
		// Fixed order: user script before, CREATE keyword, TABLE and name, the parenthesised
		// element list, then the storage clauses, the terminator and the user script after.
		appendBeforeCreateScript(body, formated, table);
		appendCreate(body);

		// append "TABLE"
		if (tableProxy == null)
		{
			// Without a proxy the logical long name is used, and appendElementList is given a null
			// proxy, so it takes its no-proxy branches.
			appendStringWithSpace(body, "TABLE");
			appendStringWithSpace(body, storageDesign.getFormatedName(table.getLongName()));
			appendElementList(body, table, null, formated);
		}
		else
		{
			appendStringWithSpace(body, "TABLE");
			appendStringWithSpace(body, storageDesign.getFormatedName(tableProxy.getLongName()));
			appendElementList(body, table, tableProxy, formated);
			// These storage clauses follow the closing parenthesis of the element list in this
			// order; each writes nothing when its proxy setting is blank or at its default, except
			// appendVolatile, which always writes a clause.
			appendInDb(body, tableProxy, formated);

			appendPartitioningClause(body, tableProxy, formated);

			appendEditProc(body, tableProxy, formated);
			appendValidProc(body, tableProxy, formated);
			appendAudit(body, tableProxy, formated);
			appendObid(body, tableProxy, formated);
			appendDataCapture(body, tableProxy, formated);
			appendWithRestrict(body, tableProxy, formated);
			appendCcid(body, tableProxy, formated);
			appendVolatile(body, tableProxy, formated);
		}
		// The table counter is raised only once the CREATE statement has been terminated.
		appendNewLine(body, formated, 0);
		appendLineFinisher(body, formated);
		DDLFileMaker.incrementCreateTable();
		appendAfterCreateScript(body, formated, table);

		if (tableProxy != null)
		{
			// LABEL ON statements for the table and then for each column proxy are separate
			// statements after the CREATE.
			appendLabelOn(body, tableProxy, formated);
			ColumnProxy[] columnProxies = tableProxy.getColumnProxies();
			for (int cIx = 0; cIx < columnProxies.length; cIx++)
			{
				appendLabelOnColumn(body, (ColumnProxyDB2v80) columnProxies[cIx], formated);
			}
		}

		// appendColumnCheckConstraints dereferences tableProxy, so it is called only when a proxy
		// exists.
		if (tableProxy != null)
		{
			appendColumnCheckConstraints(body, tableProxy, formated);
		}

		// The arc handler is created from storageDesign on first use and gets the proxy, which may
		// be null here.
		if (getArcConstrHandler() != null)
			getArcConstrHandler().appendArcConstraints(body, tableProxy, formated);

		// COMMENT ON statements are written only when the design's settings ask for comments in
		// the RDBMS.
		if (table.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS())
		{
			appendTableCommentOn(body, table, tableProxy, formated);
		}
		if (tableProxy != null)
		{
			// Indexes come last so that they follow the CREATE TABLE that they depend on.
			appendIndexes(body, tableProxy, formated);
		}

	}

	/**
	 * Used both after a full CREATE and, on its own, for proxies that are not marked for
	 * generation. Each index object that ssbIndex accepts is written, and then any indexes needed
	 * to back constraints.
	 */
	private void appendIndexes(StringBuffer body, TableProxyDB2 table, boolean formated)
	{
		for (Iterator it = table.getIndexes().iterator(); it.hasNext();)
		{
			Object indexProxy = it.next();
			if (ssbIndex.canHandle(indexProxy))
			{
				ssbIndex.doAppend(body, indexProxy, formated);
			}
		}

		// The proxy's underlying object must be a Table for this cast to succeed.
		appendIndexesForConstraints(body, (Table) table.getObject(), table);
	}

	/**
	 * With a proxy, a proxy-level RDBMS comment wins only when it is non-null and marked changed.
	 * Otherwise the column's own comment is used. Columns with an empty comment are skipped.
	 * Comment text is inserted between single quotes, with embedded single quotes doubled.
	 */
	protected void appendTableCommentOn(StringBuffer body, Table table, TableProxyDB2v80 tableProxy, boolean formated)
	{
		// With a proxy, the table comment goes through appendCommentOn, and then each column proxy
		// gets its own COMMENT ON COLUMN; without a proxy, the logical table and columns are used
		// directly.
		if (tableProxy != null)
		{
			appendCommentOn(body, tableProxy, formated);
			ColumnProxy[] columnProxies = tableProxy.getColumnProxies();
			ColumnProxy columnPrx = null;
			for (int i = 0; i < columnProxies.length; i++)
			{
				columnPrx = columnProxies[i];
				String comments = "";
				String colLongNme = "";
				if (columnPrx.getCommentInRDBMS() != null && columnPrx.isCommentInRDBMSChanged())
				{
					comments = columnPrx.getCommentInRDBMS();
					colLongNme = columnPrx.getLongName();
				}
				else
				{
					// The fallback reads the logical column's comment and long name; the later
					// check uses equalsIgnoreCase against "", so an empty comment produces no
					// statement.
					comments = columnPrx.getObject().getCommentInRDBMS();
					colLongNme = ((Column) columnPrx.getObject()).getLongName();
				}
				if (!comments.equalsIgnoreCase(""))
				{
					appendNewLine(body, formated, 0);
					appendStringWithSpace(body, "COMMENT ON");
					appendStringWithSpace(body, "COLUMN");
					appendStringWithSpace(body, storageDesign.getFormatedName(colLongNme));
					appendStringWithSpace(body, "IS");
					appendString(body, '\'');
					appendString(body, replaceSingleQuote(comments));
					appendStringWithSpace(body, '\'');
					appendNewLine(body, formated, 0);
					appendLineFinisher(body, formated);
				}
			}
		}
		else if (table != null)
		{
			// A null or empty table comment is skipped, but the column loop still runs.
			if (table.getCommentInRDBMS() != null && !"".equalsIgnoreCase(table.getCommentInRDBMS()))
			{
				appendNewLine(body, formated, 0);
				appendStringWithSpace(body, "COMMENT ON");
				appendStringWithSpace(body, "TABLE");
				appendStringWithSpace(body, storageDesign.getFormatedName(table.getLongName()));
				appendStringWithSpace(body, "IS");
				appendString(body, '\'');
				appendString(body, replaceSingleQuote(table.getCommentInRDBMS()));
				appendStringWithSpace(body, '\'');
				appendNewLine(body, formated, 0);
				appendLineFinisher(body, formated);
			}
			ContainedObject[] elements = table.getElements();
			for (int iy = 0; iy < elements.length; iy++)
			{
				// Every element of the table is cast to Column, so the elements must all be
				// columns.
				Column col = (Column) elements[iy];
				if (col.getCommentInRDBMS() != null && !"".equalsIgnoreCase(col.getCommentInRDBMS()))
				{
					appendNewLine(body, formated, 0);
					appendStringWithSpace(body, "COMMENT ON");
					appendStringWithSpace(body, "COLUMN");
					appendStringWithSpace(body, storageDesign.getFormatedName(col.getLongName()));
					appendStringWithSpace(body, "IS");
					appendString(body, '\'');
					appendString(body, replaceSingleQuote(col.getCommentInRDBMS()));
					appendStringWithSpace(body, '\'');
					appendNewLine(body, formated, 0);
					appendLineFinisher(body, formated);
				}
			}
		}
	}

	/**
	 * Writes SET CURRENT RULES = 'DB2' when an auxiliary table in the storage design refers to
	 * this table by name, otherwise SET CURRENT RULES = 'STD', followed by the line finisher.
	 */
	private void appendSetCurrentRules(StringBuffer body, TableProxyDB2 tableProxy, boolean formated)
	{
		boolean hasAUX = hasAUXTables(tableProxy);
		appendStringWithSpace(body, "SET CURRENT RULES");
		appendStringWithSpace(body, '=');
		appendString(body, '\'');
		appendString(body, hasAUX ? "DB2" : "STD");
		appendStringWithSpace(body, '\'');
		appendLineFinisher(body, formated);
	}

	/**
	 * Writes either the column list with its inline constraints or, for a materialized query
	 * table, the column names and the AS query clause; it starts with a newline so that the list
	 * begins below the CREATE TABLE line.
	 */
	private void appendElementList(StringBuffer  body, Table table, TableProxyDB2v80 tableProxy, boolean formated)
	{
		List allNestedElements = table.getAllNestedElements();
		ColumnProxyDB2v80 colProxy = null;

		Object[] indescolumns = null;
		// Instance descriptor columns exist only on a proxy; without one the array stays null.
		if (tableProxy != null)
		{
			indescolumns = tableProxy.getInstDescriptorCols().toArray(); 
		}

		appendNewLine(body, formated, 1);

		// Process Materialized Query
		if (tableProxy != null && !(tableProxy.getMaterializedQuery()).equalsIgnoreCase("NO"))
		{
			appendMaterializedQuery(body, table, tableProxy, formated);
		}
		else
		{
			// The placeholder comment is written only when there are neither nested elements nor
			// descriptor columns, and then no parentheses are written.
			if(allNestedElements.size() == 0 && (indescolumns == null || indescolumns.length == 0) )
			{
				appendNewLine(body, formated, 1);
				appendStringWithSpace(body, "-- No columns");
				appendNewLine(body, formated, 1);
			}
			else
			{
				int tableElementsSize = allNestedElements.size();
				// The first column opens the parenthesis and each later one is preceded by a
				// comma; the column definitions themselves are written only when a proxy exists.
				for (int elemIx = 0; elemIx < tableElementsSize; elemIx++)
				{
					if (elemIx == 0)
					{
						appendStringWithSpace(body, '(');
					}
					else
					{
						appendComma(body);
					}
					appendNewLine(body, formated, 1);
					Column column = (Column) allNestedElements.get(elemIx);
					if (tableProxy != null)
					{
						// Each column's proxy is found by the column's object ID. This length
						// check uses the formatted name, while the table check in doAppend uses
						// the raw name.
						colProxy = (ColumnProxyDB2v80) tableProxy.getColumnProxy(column.getObjectID());
						if (storageDesign.getFormatedName(colProxy.getName()).length() > colProxy.getMaxNameLength())
						{
							appendNewLine(body, formated, 0);
							appendStringWithSpace(body, "--  ERROR: Column name length exceeds maximum allowed length(" + colProxy.getMaxNameLength() + ")");
							appendNewLine(body, formated, 0);
							DDLFileMaker.incrementErrors();
						}
						// Consider ColumnProxy comments																		
						if (colProxy.isCommentChanged() && !"".equalsIgnoreCase(colProxy.getComment()))
						{
							appendComment(body, colProxy);
						}
						else if (!"".equalsIgnoreCase(colProxy.getObject().getComment()))
						{
							appendComment(body, colProxy.getObject());
						}
						appendColumnDefinition(body, colProxy, formated);
					}
				}

				InstanceDescriptorColumnDB2 instDescCol = null;
				// indescolumns is null when there is no proxy. In that case there are no
				// descriptor columns to write.
				for (int i = 0; indescolumns != null && i < indescolumns.length; i++)
				{
					instDescCol = (InstanceDescriptorColumnDB2) indescolumns[i];
					// When there are no nested columns, the first descriptor column opens the
					// parenthesis; every other descriptor is preceded by ", ". For example, zero
					// columns and two descriptors give "(" D1 type, ", " D2 type.
					if (allNestedElements.size() == 0 && i == 0)
					{
						appendString(body, '(');
					}
					else
					{
						body.append(", ");
					}

					appendNewLine(body, formated, 1);
					appendStringWithSpace(body, storageDesign.getFormatedName(instDescCol.getName()));
					appendStringWithSpace(body, instDescCol.getDataType());
				}

				// Primary key, unique and table check constraints come after all columns inside
				// the same parenthesis, each beginning with its own comma.
				appendPKDefinition(body, table, tableProxy, formated);

				appendTableConstraintsDefinition(body, table, formated);

				appendNewLine(body, formated, 1);
				appendStringWithSpace(body, ')');
			}
		}
	}

	/**
	 * Writes one column as name, then the distinct type or data type, FOR ... DATA, NOT NULL, WITH
	 * DEFAULT, the identity clause, the inline CHECK and FIELDPROC, in that order.
	 */
	protected void appendColumnDefinition(StringBuffer body, ColumnProxyDB2v80 colProxy, boolean formated)
	{
		String dataType = null;

		appendString(body, ' ');
		appendStringWithSpace(body, storageDesign.getFormatedName(colProxy.getName()));

		// Check if Distinct Type is selected
		DistinctTypeDB2 distinctType = colProxy.getDistinctType();
		if (distinctType != null)
		{
			appendStringWithSpace(body, distinctType);
		}
		else
		{
			// If Distinct Type was not selected - continue with datatype
			dataType = colProxy.getDatatypeString();
			appendStringWithSpace(body, dataType);

			// A datatype of unknown is still written and is then followed by an error comment line
			// and an error count.
			if (dataType.equalsIgnoreCase("unknown"))
			{
				appendNewLine(body, formated, 0);
				appendStringWithSpace(body, "--  ERROR: Datatype UNKNOWN is not allowed");
				appendNewLine(body, formated, 5);
				DDLFileMaker.incrementErrors();
			}
		}
		appendBitDataDefinition(body, colProxy);
		appendNotNullDefinition(body, colProxy);
		appendWithDefaultDefinition(body, colProxy);

		appendIdentityDefinition(body, colProxy, formated);
		appendColumnConstraints(body, colProxy.getColumn(), colProxy);

		appendFieldProcDefinition(body, colProxy);
	}

	/**
	 * Writes LABEL ON COLUMN only for a non-empty label; the label text is placed between single
	 * quotes as it is.
	 */
	protected void appendLabelOnColumn(StringBuffer body, ColumnProxyDB2v80 colProxy, boolean formated)
	{
		if (!(colProxy.getLabel()).equalsIgnoreCase(""))
		{
			appendStringWithSpace(body, "LABEL");
			appendStringWithSpace(body, "ON");
			appendStringWithSpace(body, "COLUMN");
			appendStringWithSpace(body, storageDesign.getFormatedName(colProxy.getLongName()));
			appendStringWithSpace(body, "IS");
			appendStringWithSpace(body, "'" + colProxy.getLabel() + "'");
			appendLineFinisher(body, formated);
		}
	}

	/**
	 * The proxy's bit-data value is placed between FOR and DATA, so a value such as BIT yields FOR
	 * BIT DATA; an empty value writes nothing.
	 */
	protected void appendBitDataDefinition(StringBuffer body, ColumnProxyDB2v80 colProxy)
	{
		String forBitData = colProxy.getBitData();

		if (!"".equalsIgnoreCase(forBitData))
		{
			appendStringWithSpace(body, "FOR");
			appendStringWithSpace(body, forBitData);
			appendStringWithSpace(body, "DATA");
		}
	}

	/**
	 * Nullability is read from the logical column, not from the proxy.
	 */
	protected void appendNotNullDefinition(StringBuffer body, ColumnProxyDB2v80 colProxy)
	{
		ColumnProxyDB2       colProxyDB2 = colProxy;
		if (!colProxyDB2.getColumn().getNullsAllowed())
		{
			appendStringWithSpace(body, "NOT NULL");
		}
	}

	/**
	 * Writes WITH DEFAULT and, where one applies, the default value. While the storage design is
	 * open, the proxy's default flag and choice are used; otherwise both come from the logical
	 * column, but the constant is always read from the proxy.
	 */
	private void appendWithDefaultDefinition(StringBuffer body, ColumnProxyDB2v80 colProxy)
	{
		String defaultVal_Const = "";
		defaultVal_Const = colProxy.getDefaultValueConstant();
		String defaultValueString = "";
		boolean usesDefaultValue = colProxy.getDefault();
		String defaultValue;
		boolean handlerOpen = colProxy.getStorageDesign().isOpen();
		Column column = colProxy.getColumn();
		if (!handlerOpen)
		{
			defaultValue = column.getDefaultValue();
			usesDefaultValue = column.getUsesDefaultValue();
		}
		else
		{
			defaultValue = colProxy.getDefaultValue();
		}
		if (usesDefaultValue)
		{
			appendStringWithSpace(body, "WITH");
			appendStringWithSpace(body, "DEFAULT");

			// An empty default choice leaves a bare WITH DEFAULT.
			if (!"".equalsIgnoreCase(defaultValue))
			{
				// Choice 1 writes the constant quoted according to the column's datatype string
				// for "DB2/390 8", and writes nothing after DEFAULT when the constant is empty.
				// Choice 4 writes the constant verbatim. Any other choice is itself quoted and
				// written.
				if (defaultValue.equalsIgnoreCase(ColumnProxyDB2.getDefaultValueChoices()[1]))// Def.Val. Constant
				{
					if (!"".equalsIgnoreCase(defaultVal_Const))
					{
						defaultValueString = addQuotesToDefault(colProxy.getColumn().getDatatypeString("DB2/390 8"), defaultVal_Const);
						appendStringWithSpace(body, defaultValueString);
					}
				}
				else if (defaultValue.equalsIgnoreCase(ColumnProxyDB2.getDefaultValueChoices()[4]))// Def.Val. Choices[4] (Arbitrary Expression)
				{
					defaultValueString = defaultVal_Const;
					appendStringWithSpace(body, defaultValueString);
				}
				else
				{
					defaultValueString = addQuotesToDefault(colProxy.getColumn().getDatatypeString("DB2/390 8"), defaultValue);
					appendStringWithSpace(body, defaultValueString);
				}
			}
		}
	}

	/**
	 * Writes GENERATED ... AS IDENTITY with a parenthesised option list. START WITH, INCREMENT BY
	 * and a cache clause are always present; MINVALUE, MAXVALUE, CYCLE and ORDER are optional. For
	 * example, start 1, increment 1, blank min and max, no cycle, cache 0 and order NO give (
	 * START WITH 1, INCREMENT BY 1, NO CACHE ).
	 */
	protected void appendIdentityDefinition(StringBuffer body, ColumnProxyDB2v80 colProxy, boolean formated)
	{
		ColumnIdentityDB2v80  identity = (ColumnIdentityDB2v80) colProxy.getColumnIdentity();

		if (identity != null)
		{
			appendNewLine(body, formated, 1);
			appendStringWithSpace(body, "GENERATED");
			appendStringWithSpace(body, identity.getGenerate());
			appendStringWithSpace(body, "AS");
			appendStringWithSpace(body, "IDENTITY");
			appendNewLine(body, formated, 2);

			appendStringWithSpace(body, '(');
			appendNewLine(body, formated, 2);
			appendStringWithSpace(body, "START");
			appendStringWithSpace(body, "WITH");
			appendStringWithSpace(body, identity.getStartWith());
			appendComma(body);
			appendNewLine(body, formated, 2);
			appendStringWithSpace(body, "INCREMENT");
			appendStringWithSpace(body, "BY");
			appendStringWithSpace(body, identity.getIncrementBy());
			// MINVALUE and MAXVALUE are left out when blank after trimming; each optional item
			// brings its own leading comma.
			if (!"".equalsIgnoreCase(identity.getMinValue().trim()))
			{
				appendComma(body);
				appendNewLine(body, formated, 2);
				appendStringWithSpace(body, "MINVALUE");
				appendStringWithSpace(body, identity.getMinValue());
			}
			if (!"".equalsIgnoreCase(identity.getMaxValue().trim()))
			{
				appendComma(body);
				appendNewLine(body, formated, 2);
				appendStringWithSpace(body, "MAXVALUE");
				appendStringWithSpace(body, identity.getMaxValue());
			}
			if (identity.isCycle())
			{
				appendComma(body);
				appendNewLine(body, formated, 2);
				appendStringWithSpace(body, "CYCLE");
			}
			appendComma(body);
			appendNewLine(body, formated, 2);
			// A cache of zero becomes NO CACHE; any other value is written after CACHE.
			if (identity.getCache() == 0)
			{
				appendStringWithSpace(body, "NO");
				appendStringWithSpace(body, "CACHE");
			}
			else
			{
				appendStringWithSpace(body, "CACHE");
				appendStringWithSpace(body, identity.getCache());
			}
			if (identity.getOrder().equalsIgnoreCase("YES"))
			{
				appendComma(body);
				appendNewLine(body, formated, 2);
				appendStringWithSpace(body, "ORDER");
			}
			appendNewLine(body, formated, 2);
			appendStringWithSpace(body, ')');
		}
	}

	/**
	 * FIELDPROC is considered only when the proxy's default flag is off, the same flag that WITH
	 * DEFAULT reads while the storage design is open.
	 */
	protected void appendFieldProcDefinition(StringBuffer body, ColumnProxyDB2v80 colProxy)
	{
		if (!colProxy.getDefault())
		{
			String fieldProcFunc = colProxy.getProgram();
			// A program that is null, blank or the word NULL in any case writes nothing; the
			// constant follows the same rule and, when present, is wrapped in parentheses.
			if (fieldProcFunc != null && !fieldProcFunc.trim().equals("") && !fieldProcFunc.trim().equalsIgnoreCase("NULL"))
			{
				appendStringWithSpace(body, "FIELDPROC");
				appendStringWithSpace(body, fieldProcFunc);

				String fieldProcFuncConst = colProxy.getConstant();
				if (fieldProcFuncConst != null && !fieldProcFuncConst.trim().equals("") && !fieldProcFuncConst.trim().equalsIgnoreCase("NULL"))
				{
					appendStringWithSpace(body, '(');
					appendStringWithSpace(body, fieldProcFuncConst);
					appendStringWithSpace(body, ')');
				}
			}
		}
	}

	/**
	 * Writes the inline CHECK for a column whose logical model defines constraints, with the text
	 * built around the formatted proxy name.
	 */
	private void appendColumnConstraints(StringBuffer body, Column column, ColumnProxyDB2 colProxy)
	{
		if (column.hasConstraintsDefined())
		{
			String constr = column.getConstraintsText(storageDesign.getFormatedName(colProxy.getName()));
			// Empty constraint text writes nothing, even when a constraint name is set.
			if (!"".equals(constr))
			{

				String constrName = column.getConstraintName();
				// The two conditions are exclusive. Names of 1 to 18 characters get a named
				// CHECK, as does any non-empty name when the inline setting is on. An empty name
				// gets an unnamed CHECK, as does a name longer than 128 characters when the inline
				// setting is off. Otherwise names of 19 to 128 characters get no inline CHECK here.
				if (!(constrName.equals("")) && ((constrName.length() <= 18) || column.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()))
				{

					appendStringWithSpace(body, "CONSTRAINT");
					appendStringWithSpace(body, constrName);
					appendStringWithSpace(body, "CHECK");
					appendStringWithSpace(body, '(');
					appendStringWithSpace(body, constr);
					appendStringWithSpace(body, ')');

				}
				else if (((constrName.equals("")) || (!("".equals(constrName)) && (constrName.length() > 128))) || column.getDesign().getAppView().getSettings().isGenerateInlineColumnCC())
				{
					appendStringWithSpace(body, "CHECK");
					appendStringWithSpace(body, '(');
					appendStringWithSpace(body, constr);
					appendStringWithSpace(body, ')');
				}
			}
		}
	}

	/**
	 * Adds the PRIMARY KEY constraint and then the UNIQUE constraints inside the element list,
	 * each starting with a comma.
	 */
	private void appendPKDefinition(StringBuffer body, Table table, TableProxyDB2 tableProxy, boolean formated)
	{
		KeyObject key = table.getPK();
		if (key != null && key.isMarkedGenerate())
		{
			Column[] cols = (Column[]) key.getElements();
			if (cols.length > 0)
			{
				appendComma(body);
				appendNewLine(body, formated, 1);

				// The named PRIMARY KEY clause, one formatted column name per line, is written
				// only when a proxy exists.
				if (tableProxy != null)
				{
					appendString(body, ' ');
					appendStringWithSpace(body, "CONSTRAINT");
					appendStringWithSpace(body, storageDesign.getFormatedName(key.getName()));
					appendStringWithSpace(body, "PRIMARY KEY");
					appendNewLine(body, formated, 1);
					appendString(body, '(');
					for (int i = 0; i < cols.length; i++)
					{
						if (i != 0)
						{
							appendComma(body);
						}
						appendNewLine(body, formated, 1);
						appendString(body, " " + storageDesign.getFormatedName(cols[i].getName()));
					}
					appendNewLine(body, formated, 1);
					appendString(body, ')');
				}
			}

		}
		// Only keys whose index state is Unique Constraint and that are marked for generation
		// become UNIQUE clauses; for columns A and B this writes , CONSTRAINT name UNIQUE(A,B).
		final Index keys[] = (Index[]) table.getKeys();
		if (keys.length > 0)
		{
			Index idx = null;
			for (int i = 0; i < keys.length; i++)
			{
				idx = (Index) keys[i];
				if (!idx.getIndexState().equalsIgnoreCase("Unique Constraint") || !idx.isMarkedGenerate())
					continue;
				Column cols[] = (Column[]) idx.getElements();
				if (cols.length > 0)
				{
					appendComma(body);
					appendNewLine(body, formated, 1);
					appendStringWithSpace(body, "CONSTRAINT");
					appendStringWithSpace(body, storageDesign.getFormatedName(idx.getName()));
					appendStringWithSpace(body, "UNIQUE");
					appendString(body, '(');
					for (int j = 0; j < cols.length; j++)
					{
						if (j != 0)
						{
							appendComma(body);
						}
						body.append(storageDesign.getFormatedName(cols[j].getName()));
					}
					appendString(body, ')');
				}
			}
		}
	}

	/**
	 * Each table-level check constraint is written as , CONSTRAINT name CHECK(rule), with the rule
	 * text copied as it is.
	 */
	private void appendTableConstraintsDefinition(StringBuffer body, Table table, boolean formated)
	{
		List<TableLevelConstraint> constraints = table.getCheckConstraints();
		for (TableLevelConstraint constr : constraints)
		{
			appendComma(body);
			appendNewLine(body, formated, 1);
			appendString(body, ' ');
			appendStringWithSpace(body, "CONSTRAINT");
			appendStringWithSpace(body, storageDesign.getFormatedName(constr.getName()));
			appendStringWithSpace(body, "CHECK");
			appendString(body, '(');
			appendString(body, constr.getRule());
			appendString(body, ')');
		}
	}

	/**
	 * Writes the proxy names of the table's direct elements, then AS ( query ). The status at
	 * MQ_STATUS_STATES index 1 selects WITH NO DATA plus copy options; any other status selects
	 * the refreshable options.
	 */
	private void appendMaterializedQuery(StringBuffer body, Table table, TableProxyDB2v80 tableProxy, boolean formated)
	{
		if (tableProxy != null)
		{
			ColumnProxyDB2v80 colProxy = null;
			// This list uses getElements, while the normal column list uses getAllNestedElements.
			Column[] columns = (Column[]) table.getElements();
			for (int i = 0; i < columns.length; i++)
			{
				if (i == 0)
				{
					appendStringWithSpace(body, '(');
				}
				else
				{
					appendComma(body);
				}

				appendNewLine(body, formated, 1);

				colProxy = (ColumnProxyDB2v80) tableProxy.getColumnProxy(columns[i].getObjectID());
				appendStringWithSpace(body, storageDesign.getFormatedName(colProxy.getName()));
			}
			// The closing parenthesis is written only when at least one column opened the list.
			if (columns.length > 0)
			{
				appendStringWithSpace(body, ')');
			}
			appendNewLine(body, formated, 1);
			appendStringWithSpace(body, "AS");
			appendStringWithSpace(body, '(');
			appendStringWithSpace(body, tableProxy.getMqQueryDefinition());
			appendStringWithSpace(body, ')');
			if (tableProxy.getMqStatus().equalsIgnoreCase(TableProxyDB2v80.MQ_STATUS_STATES[1]))
			{
				appendNewLine(body, formated, 1);
				appendStringWithSpace(body, "WITH");
				appendStringWithSpace(body, "NO");
				appendStringWithSpace(body, "DATA");
				appendCopyOptions(body, tableProxy, formated);
			}
			else
			{
				// Refreshable (Deferred):
				// DATA INITIALLY DEFERRED
				// DATA REFRESH DEFERRED
				appendRefreshableTableOptions(body, tableProxy, formated);
			}
		}
	}

	/**
	 * Writes the fixed DATA INITIALLY DEFERRED DATA REFRESH DEFERRED text, then MAINTAINED with
	 * the proxy's maintenance value, then the optimization value before QUERY OPTIMIZATION.
	 */
	private void appendRefreshableTableOptions(StringBuffer body, TableProxyDB2v80 tableProxy, boolean formated)
	{
		appendNewLine(body, formated, 1);
		appendStringWithSpace(body, "DATA");
		appendStringWithSpace(body, "INITIALLY");
		appendStringWithSpace(body, "DEFERRED");
		appendStringWithSpace(body, "DATA");
		appendStringWithSpace(body, "REFRESH");
		appendStringWithSpace(body, "DEFERRED");
		appendNewLine(body, formated, 1);
		appendStringWithSpace(body, "MAINTAINED");
		appendStringWithSpace(body, tableProxy.getMqMaintenance());
		appendNewLine(body, formated, 1);
		appendStringWithSpace(body, tableProxy.getMqQueryOptimization());
		appendStringWithSpace(body, "QUERY");
		appendStringWithSpace(body, "OPTIMIZATION");
	}

	private void appendCopyOptions(StringBuffer body, TableProxyDB2v80 tableProxy, boolean formated)
	{
		// The identity attribute at MQ_IDENTITY_COLUMN_ATTR_STATES index 0 gives EXCLUDING
		// IDENTITY; any other value gives INCLUDING IDENTITY.
		if (tableProxy.getMqIdentityColumnAttr().equalsIgnoreCase(TableProxyDB2v80.MQ_IDENTITY_COLUMN_ATTR_STATES[0]))
		{
			appendNewLine(body, formated, 1);
			appendStringWithSpace(body, "EXCLUDING");
		}
		else
		{
			appendNewLine(body, formated, 1);
			appendStringWithSpace(body, "INCLUDING");
		}
		appendStringWithSpace(body, "IDENTITY");
	}

	/**
	 * Writes IN db.tablespace when both are set, IN tablespace or IN db when only one is set, and
	 * nothing when neither is set.
	 */
	private void appendInDb(StringBuffer body, TableProxyDB2 tableProxy, boolean formated)
	{
		DataBaseDB2 database = tableProxy.getDataBase();
		TableSpaceDB2 tableSpace = tableProxy.getTableSpace();
		if (tableSpace != null)
		{
			appendNewLine(body, formated, 1);
			appendStringWithSpace(body, "IN");
			if (database != null)
			{
				appendString(body, storageDesign.getFormatedName(database.getLongName()));
				appendString(body, '.');
			}
			appendString(body, storageDesign.getFormatedName(tableSpace.getLongName()));
		}
		else if (database != null)
		{
			appendNewLine(body, formated, 1);
			appendStringWithSpace(body, "IN");
			appendString(body, storageDesign.getFormatedName(database.getLongName()));
		}
	}

	/**
	 * For a partitioned proxy, the partitioning key is split on commas and read in pairs of column
	 * name and optional sort order. For example, COL_A,ASC,COL_B,DESC gives COL_A ASC, COL_B DESC.
	 */
	private void appendPartitioningClause(StringBuffer body, TableProxyDB2v80 tableProxy, boolean formated)
	{
		if (tableProxy.getPartitioned().equalsIgnoreCase("YES"))
		{
			appendNewLine(body, formated, 1);
			appendStringWithSpace(body, "PARTITION");
			appendStringWithSpace(body, "BY");
			appendStringWithSpace(body, '(');

			String partitionKeyCols = tableProxy.getPartitioningKey().trim();

			StringTokenizer st = new StringTokenizer(partitionKeyCols, ",");
			while (st.hasMoreTokens())
			{
				String colName = st.nextToken();
				String sortOrder = null;
				if (st.hasMoreTokens())
				{
					sortOrder = st.nextToken();
				}
				// The column is looked up by its name token; a name with no matching proxy is
				// skipped along with its sort order.
				ColumnProxy colProxy = tableProxy.getColumnProxy(colName);
				if (colProxy != null)
				{
					appendStringWithSpace(body, storageDesign.getFormatedName(colProxy.getName()));
					if (sortOrder != null)
					{
						appendStringWithSpace(body, sortOrder);
					}
					// A comma is written only while tokens remain, so the last pair has none.
					if (st.hasMoreTokens())
					{
						appendComma(body);
					}
				}
			}

			appendStringWithSpace(body, ')');
			appendPartitions(body, tableProxy, formated);
		}
	}

	/**
	 * Writes each partition as PARTITION n ENDING ( constants ), separated by commas, inside one
	 * pair of parentheses; an empty partition array still writes the parentheses.
	 */
	protected void appendPartitions(StringBuffer body, TableProxyDB2v80 tableProxy, boolean formated)
	{
		appendNewLine(body, formated, 1);
		appendStringWithSpace(body, '(');
		TablePartitionDB2[] tablePartitions = tableProxy.getPartitions();
		for (int i = 0; i < tablePartitions.length; i++)
		{
			TablePartitionDB2 tablePartition = tablePartitions[i];
			appendNewLine(body, formated, 1);
			appendStringWithSpace(body, "PARTITION");
			appendStringWithSpace(body, tablePartition.getPartNumber());
			appendStringWithSpace(body, "ENDING");
			appendStringWithSpace(body, '(');
			appendStringWithSpace(body, tablePartition.getPartConstants());
			appendStringWithSpace(body, ')');
			if (i < tablePartitions.length - 1)
			{
				appendComma(body);
			}
		}
		appendNewLine(body, formated, 1);
		appendStringWithSpace(body, ')');
	}

	private void appendEditProc(StringBuffer body, TableProxyDB2 tableProxy, boolean formated)
	{
		// An empty EDITPROC name writes nothing; VALIDPROC, CCSID and LABEL below follow the same
		// empty-string rule.
		if (!(tableProxy.getEditProc()).equalsIgnoreCase(""))
		{
			appendNewLine(body, formated, 1);
			appendStringWithSpace(body, "EDITPROC");
			appendStringWithSpace(body, tableProxy.getEditProc());
		}
	}

	private void appendValidProc(StringBuffer body, TableProxyDB2 tableProxy, boolean formated)
	{
		if (!(tableProxy.getValidProc()).equalsIgnoreCase(""))
		{
			appendNewLine(body, formated, 1);
			appendStringWithSpace(body, "VALIDPROC");
			appendStringWithSpace(body, tableProxy.getValidProc());
		}
	}

	private void appendAudit(StringBuffer body, TableProxyDB2 tableProxy, boolean formated)
	{
		// An audit value of NONE, in any case, writes nothing; any other value is written after
		// AUDIT.
		if (!(tableProxy.getAudit()).equalsIgnoreCase("NONE"))
		{
			appendNewLine(body, formated, 1);
			appendStringWithSpace(body, "AUDIT");
			appendStringWithSpace(body, tableProxy.getAudit());
		}
	}

	private void appendObid(StringBuffer body, TableProxyDB2 tableProxy, boolean formated)
	{
		// OBID is written only for a positive value, so zero and negative values leave it out.
		if (tableProxy.getObid() > 0)
		{
			appendNewLine(body, formated, 1);
			appendStringWithSpace(body, "OBID");
			appendStringWithSpace(body, tableProxy.getObid());
		}
	}

	private void appendDataCapture(StringBuffer body, TableProxyDB2 tableProxy, boolean formated)
	{
		// A true data-capture flag writes DATA CAPTURE CHANGES; false writes nothing.
		if (tableProxy.getDataCapture())
		{
			appendNewLine(body, formated, 1);
			appendStringWithSpace(body, "DATA CAPTURE");
			if (tableProxy.getDataCapture())
			{
				appendStringWithSpace(body, "CHANGES");
			}
		}
	}

	private void appendWithRestrict(StringBuffer body, TableProxyDB2 tableProxy, boolean formated)
	{
		if (tableProxy.getDropRestrict())
		{
			appendNewLine(body, formated, 1);
			appendStringWithSpace(body, "WITH RESTRICT ON DROP");
		}
	}

	private void appendCcid(StringBuffer body, TableProxyDB2 tableProxy, boolean formated)
	{
		if (!(tableProxy.getCcsid()).equalsIgnoreCase(""))
		{
			appendNewLine(body, formated, 1);
			appendStringWithSpace(body, "CCSID");
			appendStringWithSpace(body, tableProxy.getCcsid());
		}
	}

	private void appendVolatile(StringBuffer body, TableProxyDB2v80 tableProxy, boolean formated)
	{
		// YES, in any case, writes VOLATILE, and any other value writes NOT VOLATILE.
		if (tableProxy.getTableAccess().equalsIgnoreCase("YES"))
		{
			appendNewLine(body, formated, 1);
			appendStringWithSpace(body, "VOLATILE");
		}
		else
		{
			appendNewLine(body, formated, 1);
			appendStringWithSpace(body, "NOT");
			appendStringWithSpace(body, "VOLATILE");
		}
	}

	private void appendLabelOn(StringBuffer body, TableProxyDB2 tableProxy, boolean formated)
	{
		if (!(tableProxy.getLabel()).equalsIgnoreCase(""))
		{
			appendStringWithSpace(body, "LABEL");
			appendStringWithSpace(body, "ON");
			appendStringWithSpace(body, "TABLE");
			appendStringWithSpace(body, storageDesign.getFormatedName(tableProxy.getLongName()));
			appendStringWithSpace(body, "IS");
			appendStringWithSpace(body, "'" + tableProxy.getLabel() + "'");
			appendLineFinisher(body, formated);
		}
	}

	/**
	 * After the CREATE, adds ALTER TABLE ... ADD CONSTRAINT ... CHECK statements for the named
	 * column checks that appendColumnConstraints leaves out.
	 */
	private void appendColumnCheckConstraints(StringBuffer body, TableProxy tableProxy, boolean formated)
	{
		ColumnProxy[] columns = tableProxy.getColumnProxies();

		for (int j = 0; j < columns.length; j++)
		{

			ColumnProxy pcolumn = columns[j];
			Column column = pcolumn.getColumn();

			if (column.hasConstraintsDefined())
			{
				// The constraint text is built with the formatted proxy column name, the same way
				// as the inline form.
				String constr = column.getConstraintsText(storageDesign.getFormatedName(pcolumn.getName()));
				String cnstrName = column.getConstraintName();
				// Named column checks with names of 19 to 128 characters are added as separate
				// ALTER TABLE statements after the CREATE when the inline setting is off, because
				// those are not emitted inline.
				if ((!"".equals(constr)) && !"".equals(cnstrName) && (cnstrName.length() > 18) && (cnstrName.length() < 129) && !column.getDesign().getAppView().getSettings().isGenerateInlineColumnCC())
				{
					appendNewLine(body, formated, 0);
					appendNewLine(body, formated, 0);
					appendStringWithSpace(body, "ALTER");
					appendStringWithSpace(body, "TABLE");
					appendStringWithSpace(body, storageDesign.getFormatedName(tableProxy.getLongName()));
					appendNewLine(body, formated, 1);
					appendStringWithSpace(body, "ADD");
					appendStringWithSpace(body, "CONSTRAINT");
					appendStringWithSpace(body, storageDesign.getFormatedName(cnstrName));
					appendNewLine(body, formated, 1);
					appendStringWithSpace(body, "CHECK");
					appendStringWithSpace(body, '(');
					appendStringWithSpace(body, constr);
					appendStringWithSpace(body, ')');
					appendNewLine(body, formated, 0);
					appendLineFinisher(body, formated);
					appendNewLine(body, formated, 0);

				}
			}
		}
	}

	/**
	 * Proxy-only form that writes a single COMMENT ON table ( col IS 'text', ... ) statement
	 * covering all commented columns, after the table comment written by appendCommentOn.
	 */
	protected void appendTableCommentOn(StringBuffer body, TableProxyDB2 tableProxy, boolean formated)
	{
		appendCommentOn(body, tableProxy, formated);
		ColumnProxy[] columnProxies = tableProxy.getColumnProxies();
		List list = new ArrayList();
		for (int i = 0; i < columnProxies.length; i++)
		{
			// A column proxy is listed when either its logical object or the proxy itself has a
			// non-empty RDBMS comment, and is never added twice.
			if (isNotEmpty(columnProxies[i].getObject().getCommentInRDBMS()))
			{
				list.add(columnProxies[i]);
			}
			else if (isNotEmpty(columnProxies[i].getCommentInRDBMS()))
			{
				list.add(columnProxies[i]);
			}
		}
		int size = list.size();
		for (int i = 0; i < size; i++)
		{
			ColumnProxy commentedProxy = (ColumnProxy) list.get(i);
			// The first listed column opens the statement and the parenthesis, and the last one
			// closes it and adds the finisher. For example, columns C1 and C2 give COMMENT ON T (
			// C1 IS 'a', C2 IS 'b' ); no listed column means no statement.
			if (i == 0)
			{
				body.append("COMMENT ON ");
				body.append(storageDesign.getFormatedName(tableProxy.getLongName()));
				appendNewLine(body, formated, 1);
				body.append('(');
			}
			else
			{
				body.append(", ");
			}
			appendNewLine(body, formated, 1);
			String commentInRDBMS = "";
			// The proxy comment is used when it is marked changed; otherwise the logical column's
			// comment is used.
			if (commentedProxy.isCommentInRDBMSChanged())
			{
				commentInRDBMS = commentedProxy.getCommentInRDBMS();
			}
			else
			{
				commentInRDBMS = commentedProxy.getObject().getCommentInRDBMS();
			}
			body.append(storageDesign.getFormatedName(commentedProxy.getName())).append(" IS ").append('\'').append(commentInRDBMS).append('\'');

			if (i == size - 1)
			{
				appendNewLine(body, formated, 1);
				body.append(")");
				appendNewLine(body, formated, 0);
				appendLineFinisher(body, formated);
			}
		}

	}

	/**
	 * Reports whether any auxiliary table in the storage design belongs to this table. It compares
	 * the trimmed proxy name with the auxiliary table's table name, ignoring case.
	 */
	private boolean hasAUXTables(TableProxyDB2 tableProxy)
	{
		try
		{
			AUXTableDB2 auxTable;
			AbstractStorageDesignDB2 ddb2 = (AbstractStorageDesignDB2) tableProxy.getStorageDesign();
			Iterator it = ddb2.getAUXTableSet().iterator();
			boolean hasAux = false;

			while (it.hasNext())
			{
				auxTable = (AUXTableDB2) it.next();
				if (tableProxy.getName().trim().equalsIgnoreCase(auxTable.getTable().getName()))
				{
					hasAux = true;
					break;
				}
			}
			return hasAux;
		}
		catch (Exception e)
		{
			// Any exception while reading the auxiliary tables counts as no auxiliary table, which
			// leads to STD rules.
			return false;
		}

	}

	/**
	 * For each key, generates an index when automatic generation is on for its kind, PK, UK or FK,
	 * when the key has columns, and when no other index on the table already covers the same
	 * columns.
	 */
	private void appendIndexesForConstraints(StringBuffer buffer, Table table, TableProxy tableProxy)
	{
		KeyObject[] keys = table.getKeys();
		boolean isPkAutoGen = table.getDesign().getDLSettings().isAutomaticPKGeneration();
		boolean isUkAutoGen = table.getDesign().getDLSettings().isAutomaticUKGeneration();
		boolean isFkAutoGen = table.getDesign().getDLSettings().isAutomaticFKGeneration();
		for (int i = 0; i < keys.length; i++)
		{
			Index idx = (Index) keys[i];
			if ((isPkAutoGen && "Primary Constraint".equals(idx.getIndexState())) || (isUkAutoGen && "Unique Constraint".equals(idx.getIndexState())) || (idx.isFK() && isFkAutoGen))
			{
				ContainedObject cols[] = idx.getElements();
				if (cols.length > 0)
				{
					Index realIndex = getIndexForColumns(table, idx, cols, false);
					if (realIndex == null)
					{
						ssbIndex.appendIndexForConstraint(buffer, idx, tableProxy, true);
					}
				}
			}
		}

	}

	/**
	 * Returns the first index other than idx whose elements are the same objects in the same
	 * positions as cols, or null. For key (A,B), index (A,B) matches, while (B,A) and (A) do not.
	 * Here found means a mismatch was seen.
	 */
	private Index getIndexForColumns(Table table, Index idx, ContainedObject[] cols, boolean checkOrder)
	{
		Object indexes[] = table.getIndexes().toArray();
		for (int i = 0; i < indexes.length; i++)
		{
			Index index = (Index) ((DesignObjectPlaceHolder) indexes[i]).getDesignObject();
			ContainedObject[] indexCols = index.getElements();
			if (cols.length == indexCols.length)
			{
				boolean found = false;
				for (int j = 0; j < cols.length; j++)
				{
					if (cols[j] != indexCols[j])
					{
						found = true;
						break;
					}
					if (checkOrder)
					{
						// When checkOrder is set, a column sorted other than ASC or blank also
						// counts as a mismatch; this class passes false.
						String sortOrder = index.getColumnSortOrder(indexCols[j]).trim();
						if (!"ASC".equalsIgnoreCase(sortOrder) && !"".equalsIgnoreCase(sortOrder))
						{
							found = true;
							break;
						}
					}
				}
				if (!found && index != idx)
				{
					return index;
				}
			}
		}
		return null;
	}

	/**
	 * Returns null until doAppend has set storageDesign; after that, the handler is created once
	 * and the same one is returned on every later call.
	 */
	public SSBArcFK_CheckConstr getArcConstrHandler()
	{
		if ((arcConstrHandler == null) && (storageDesign != null))
			arcConstrHandler = new SSBArcFK_CheckConstr(storageDesign);
		return arcConstrHandler;
	}
}
