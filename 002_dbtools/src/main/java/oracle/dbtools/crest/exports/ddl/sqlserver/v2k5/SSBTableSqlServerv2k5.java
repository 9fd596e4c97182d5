/*
 * Builds the SQL Server 2005 DDL script for one table as text in a StringBuffer: a CREATE TABLE
 * with columns, inline keys and checks and storage clauses, followed by GO-separated batches for
 * check constraints, arc constraints, descriptions, bound defaults, extended properties and
 * indexes. doAppend accepts either the logical Table or its TableProxySqlServerv2k5 and looks up
 * the other from the storage design. It stores that design in the storageDesign field, which every
 * helper then reads to format names, so doAppend must run before any helper. Problems such as
 * over-long names or XML key columns are written as "--" lines and counted through
 * DDLFileMaker.incrementErrors.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.SSBArcFK_CheckConstr;
import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.InstanceDescriptorColumnSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.ColumnProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PKProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UniqueProxySqlServerv2k5;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Script Builder for SQL Server 2005 Table/Constraints/Column/AutoIncrement
 * column.
 */
public class SSBTableSqlServerv2k5 extends AbstractSSBSqlServer {
	/**
	 * Storage design of the table currently being generated; overwritten on each doAppend call and
	 * used by all name formatting below.
	 */
	private StorageDesignSqlServerv2k5 storageDesign;
	/**
	 * Builds regular indexes and the indexes that back key constraints lacking an index of their
	 * own.
	 */
	private SSBIndexSqlServerv2k5 ssbIndex = new SSBIndexSqlServerv2k5();
	/**
	 * Handles XML indexes; appendIndexes asks it first and falls back to ssbIndex.
	 */
	private SSBXMLIndexSqlServerv2k5 ssbXMLIndex=new SSBXMLIndexSqlServerv2k5(); 
	/**
	 * Starts true and is set to false whenever a primary or unique key is left out for containing
	 * an XML column.
	 */
	boolean canWriteComma = true;
	/**
	 * Created on first use by getArcConstrHandler from the storageDesign current at that moment,
	 * then reused for later tables.
	 */
	private SSBArcFK_CheckConstr arcConstrHandler;

	/**
	 * Entry point: resolves the design/proxy pair, then emits either only indexes or the whole
	 * table script. If obj is neither a Table nor a TableProxySqlServerv2k5, both references stay
	 * null and nothing is written.
	 */
	protected void doAppend(StringBuffer str, Object obj, boolean newLines) {
		Table d_obj = null;
		TableProxySqlServerv2k5 o_obj = null;

		// A null object produces no output.
		if (obj == null) {
			return;
		}
		// From a Table the proxy is found by object ID in the design's table proxy set; from a
		// proxy the Table is its wrapped object.
		if (obj instanceof Table) {
			d_obj = (Table) obj;
			// storageDesign has to be set here, before any helper that formats names or builds the
			// arc handler.
			storageDesign = (StorageDesignSqlServerv2k5) getStorageDesign(obj);
			o_obj = (TableProxySqlServerv2k5) storageDesign.getTableProxySet()
					.getProxy(d_obj.getObjectID());
		} else if (obj instanceof TableProxySqlServerv2k5) {
			o_obj = (TableProxySqlServerv2k5) obj;
			d_obj = (Table) o_obj.getObject();
			storageDesign = (StorageDesignSqlServerv2k5) getStorageDesign(obj);
		}

		// in case if only indexes need to be updated
		if (o_obj != null && !o_obj.isMarkedGenerate()) {
			// A proxy not marked for generation still gets its indexes, so those can be created on
			// a table that is not itself being generated.
			appendIndexes(str, o_obj, newLines);
			return;
		}

		if (d_obj != null) {
			// add newline
			appendNewLine(str, newLines, 0);
			// add beforeCreate Script
			appendBeforeCreateScript(str, newLines, d_obj);
			// The proxy's comment is used only when it was changed on the proxy; otherwise the
			// logical table's comment is written.
			if (o_obj != null && o_obj.isCommentChanged())
				appendComment(str, o_obj);
			else
				appendComment(str, d_obj);
			if (o_obj != null) {
				appendNewLine(str, newLines, 0);
				// The database statement comes before CREATE TABLE, so the table is created in the
				// proxy's database.
				appendDataBase(str, o_obj.getDatabase(), newLines);
				appendNewLine(str, newLines, 0);
				// These four calls must stay in order: they build "CREATE TABLE name ( columns,
				// constraints ) ON storage TEXTIMAGE_ON fg" as one statement.
				appendCreateTable(str, o_obj);
				appendColumns(str, d_obj, o_obj, newLines);
				appendFilegroup(str, o_obj, newLines);
				appendTextImage(str, o_obj, newLines);
				appendNewLine(str, newLines, 0);
				// GO ends the CREATE TABLE batch; the counter records one more generated table.
				appendStringWithSpace(str, "GO");
				DDLFileMaker.incrementCreateTable();
				appendNewLine(str, newLines, 0);
				// add afterCreate Script
				appendAfterCreateScript(str, newLines, d_obj);
				// append Column Check Constraints
				appendColumnCheckConstraints(str, o_obj, newLines);
				//append ARC FK CHECK Constraints
				if(getArcConstrHandler()!=null){
					// The arc handler is never null here, because storageDesign was already set
					// above.
					getArcConstrHandler().appendArcConstraints(str,o_obj,newLines);
				}
				// Table and column descriptions are written only when the design settings ask for
				// comments in the RDBMS.
				if (d_obj.getDesign().getAppView().getSettings()
						.isGenerateCommentsInRDBMS())
					// append comment on table Script
					appendTableCommentOn(str, d_obj, o_obj, newLines);
				// Everything from here on refers to the table by name, so it follows the GO after
				// CREATE TABLE.
				appendBindDefault(str, d_obj, o_obj, newLines);
				appendExtProperties(str, o_obj, newLines);
				appendColumnExtProperties(str, d_obj, o_obj, newLines);
				// append Indexes
				appendIndexes(str, o_obj, newLines);

			} else
				appendTableCommentOn(str, d_obj, o_obj, newLines);

		}
	}

	/**
	 * Writes each index of the proxy through the XML or the regular index builder, then adds
	 * indexes for key constraints whose columns have no matching index.
	 */
	private void appendIndexes(StringBuffer str, TableProxySqlServerv2k5 o_obj,
			boolean newLines) {
		for (Iterator it = o_obj.getIndexes().iterator(); it.hasNext();) {
			Object obj = it.next();
			if(ssbXMLIndex.canHandle(obj))
				ssbXMLIndex.doAppend(str, obj, newLines);
			else
			ssbIndex.doAppend(str, obj, newLines);
		} 
		// indexes for constraint columns that have no index of their own
		appendIndexesForConstraints(str, (Table)o_obj.getObject(),o_obj);
	}

	/**
	 * Writes "CREATE TABLE name". The length check uses the formatted short name, but the
	 * statement uses the formatted long name. An over-long name adds an error line and bumps the
	 * error count, but the statement is still written.
	 */
	private void appendCreateTable(StringBuffer str,
			TableProxySqlServerv2k5 o_obj) {
		if (storageDesign.getFormatedName(o_obj.getName()).length() > o_obj
				.getMaxNameLength()) {
			appendNewLine(str, true, 0);
			appendStringWithSpace(str, "--  ERROR: Table name length exceeds maximum allowed length("
					+ o_obj.getMaxNameLength() + ")");
			appendNewLine(str, true, 0);
			DDLFileMaker.incrementErrors();
		}
		appendStringWithSpace(str, "CREATE");
		appendStringWithSpace(str, "TABLE");
		appendStringWithSpace(str, storageDesign.getFormatedName(o_obj
				.getLongName()));
	}

	/**
	 * Writes "EXEC sp_bindefault 'defaultName', 'table.column'" plus GO for each column whose
	 * proxy defines a bound default object. appendDefault and appendIdentity skip those columns,
	 * so a column gets either a bound default or an inline DEFAULT/IDENTITY, not both. Each
	 * logical column is expected to have a proxy in o_obj.
	 */
	private void appendBindDefault(StringBuffer str, Table d_obj,
			TableProxySqlServerv2k5 o_obj, boolean newLines) {
		Column[] d_columns = (Column[]) d_obj.getElements();
		ColumnProxySqlServerv2k5 o_col_pr = null;

		appendNewLine(str, newLines, 1);
		if (d_columns.length > 0) {
			for (int i = 0; i < d_columns.length; i++) {
				if (o_obj != null) {
					o_col_pr = (ColumnProxySqlServerv2k5) o_obj
							.getColumnProxy(d_columns[i].getObjectID());
					if (o_col_pr.getDefineDefault()
							&& o_col_pr.getDefaultObject() != null) {
						appendStringWithSpace(str, "EXEC");
						appendStringWithSpace(str, "sp_bindefault");
						appendString(str, '\'');
						appendString(str, o_col_pr.getDefaultObject().getName());
						appendStringWithSpace(str, '\'');
						appendComma(str);
						appendString(str, '\'');
						appendString(str, o_col_pr.getTableProxy().getName());
						appendString(str, '.');
						appendString(str, o_col_pr.getName());
						appendStringWithSpace(str, '\'');
						appendNewLine(str, newLines, 0);
						appendStringWithSpace(str, "GO");
						appendNewLine(str, newLines, 0);
					}
				}
			}
		}
	}

	/**
	 * Writes the parenthesised body of CREATE TABLE. Each item after the first gets a ", " prefix,
	 * and the key and check constraints that follow add their own leading comma. For example,
	 * columns A and B plus one instance descriptor column D give "( A ..., B ..., D type". With no
	 * columns of either kind, only "-- No columns" is written and no parentheses open.
	 */
	protected void appendColumns(StringBuffer str, Table d_obj,
			TableProxySqlServerv2k5 o_obj, boolean newLines) {
		Column[] d_columns = (Column[]) d_obj.getElements();
		ColumnProxySqlServerv2k5 o_col_pr = null;
		Object idColumns[] = null;

		if (o_obj != null) {
			// Instance descriptor columns come only from the proxy and are written after the
			// logical columns.
			idColumns = o_obj.getInstanceDescriptorCols().toArray();
		}

		appendNewLine(str, newLines, 1);
		if (d_columns.length == 0 && (idColumns == null || idColumns.length == 0)) {
			appendNewLine(str, newLines, 1);
			str.append("-- No columns");
			appendNewLine(str, newLines, 1);
		} else {

			Column d_column = null;
			for (int i = 0; i < d_columns.length; i++) {
				if (i == 0) {
					appendString(str, '(');
				} else {
					str.append(", ");
				}
				appendNewLine(str, newLines, 1);

				if (o_obj != null) {
					d_column = d_columns[i];
					o_col_pr = (ColumnProxySqlServerv2k5) o_obj
							.getColumnProxy(d_column.getObjectID());
					// A computed column is written as "name AS formula", with PERSISTED when that
					// property is YES. It gets no datatype, nullability, default or inline check.
					if (o_col_pr.getComputed()) {
						appendSpace(str);
						appendStringWithSpace(str, storageDesign.getFormatedName(o_col_pr
								.getName()));
						appendStringWithSpace(str, "AS");
						appendStringWithSpace(str, o_col_pr.getFormula());
						if (o_col_pr.getPersistedProp().equalsIgnoreCase("YES"))
							appendStringWithSpace(str, "PERSISTED");
					} else {
						// Order of the column clauses: name and type, NOT NULL, COLLATE, DEFAULT,
						// IDENTITY, ROWGUIDCOL, then the inline CHECK.
						appendColumnNameAndDataType(str, o_col_pr, newLines);
						appendColumnNullsAllowed(str, o_col_pr);
						appendColate(str, o_col_pr);
						appendDefault(str, o_col_pr);
						appendIdentity(str, o_col_pr);
						appendRowGuidCow(str, o_col_pr);

						appendColumnConstraints(str, d_column, o_col_pr);
					}
				}
			}

			InstanceDescriptorColumnSqlServer idcol = null;
			for (int i = 0; i < idColumns.length; i++) {
				idcol = (InstanceDescriptorColumnSqlServer) idColumns[i];
				// open the column list here if there were no table columns
				if (d_columns.length == 0 && i == 0) {
					appendString(str, '(');
				} else {
					str.append(", ");
				}
				appendNewLine(str, newLines, 1);
				appendStringWithSpace(str, storageDesign.getFormatedName(idcol.getName()));
				appendStringWithSpace(str, idcol.getDataType());
			}
			// Primary and unique keys, then table-level checks, go inside the parentheses before
			// the closing ")".
			appendConstrants(str, o_obj, newLines);
			appendTableConstraintsDefinition(str, d_obj, newLines);
			appendNewLine(str, newLines, 1);
			appendString(str, ')');
		}
	}

	/**
	 * Writes the table's ON clause. A partition scheme is used first (with the partitioning column
	 * in parentheses if one is set), then a filegroup, and otherwise the quoted identifier
	 * "default".
	 */
	private void appendFilegroup(StringBuffer str, TableProxySqlServerv2k5 o_obj,
			boolean newLines) {
		appendNewLine(str, newLines, 1);
		appendStringWithSpace(str, "ON");

		if (o_obj.getPartitionScheme() != null) {
			appendStringWithSpace(str, storageDesign.getFormatedName(o_obj.getPartitionScheme().getName()));
			if (o_obj.getPartitioningColumn() != null) {

				appendStringWithSpace(str, '(');
				appendStringWithSpace(str, storageDesign.getFormatedName(o_obj
						.getPartitioningColumn().getName()));
				appendStringWithSpace(str, ')');

			}
		} else if (o_obj.getFilegroup() != null) {
			appendString(str, storageDesign.getFormatedName(o_obj.getFilegroup().getName()));
		} else {
			appendString(str, "\"default\"");
		}
	}

	/**
	 * Adds TEXTIMAGE_ON with the filegroup name in single quotes, only when a text/image filegroup
	 * is set on the proxy.
	 */
	private void appendTextImage(StringBuffer str, TableProxySqlServerv2k5 o_obj,
			boolean newLines) {
		if (o_obj.getTextImageFG() != null) {
			appendNewLine(str, newLines, 1);
			appendStringWithSpace(str, "TEXTIMAGE_ON");
			appendString(str, '\'');
			appendString(str, o_obj.getTextImageFG().getName());
			appendStringWithSpace(str, '\'');
		}
	}

	/**
	 * Writes the formatted column name and its datatype string. A name longer than the proxy's
	 * maximum, or the datatype "unknown" in any case, adds an error comment line and increments
	 * the error count, but the column is still written.
	 */
	private void appendColumnNameAndDataType(StringBuffer str,
			ColumnProxySqlServerv2k5 o_col_pr, boolean newLines) {

		if (storageDesign.getFormatedName(o_col_pr.getName()).length() > o_col_pr
				.getMaxNameLength()) {
			appendNewLine(str, true, 0);
			appendStringWithSpace(str, "--  ERROR: Column name length exceeds maximum allowed length("
					+ o_col_pr.getMaxNameLength() + ")");
			appendNewLine(str, true, 0);
			DDLFileMaker.incrementErrors();
		}
		appendString(str, ' ');
		appendStringWithSpace(str, storageDesign.getFormatedName(o_col_pr.getName()));

		String datatype_str = o_col_pr.getDatatypeString();
		appendStringWithSpace(str, datatype_str);
		if (datatype_str.equalsIgnoreCase("unknown")) {
			appendNewLine(str, newLines, 0);
			appendStringWithSpace(str, "--  ERROR: Datatype UNKNOWN is not allowed");
			appendNewLine(str, newLines, 5);
			DDLFileMaker.incrementErrors();
		}
	}

	/**
	 * Only NOT NULL is ever written; nullable columns get no nullability keyword.
	 */
	private void appendColumnNullsAllowed(StringBuffer str,
			ColumnProxySqlServerv2k5 o_col_pr) {
		if (!o_col_pr.getNullsAllowed()) {
			appendStringWithSpace(str, "NOT NULL");
		}
	}

	/**
	 * A blank or whitespace-only collation writes nothing; otherwise COLLATE is followed by the
	 * value as stored.
	 */
	private void appendColate(StringBuffer str, ColumnProxySqlServerv2k5 o_col_pr) {
		if (!o_col_pr.getCollation().trim().equalsIgnoreCase("")) {
			appendStringWithSpace(str, "COLLATE");
			appendStringWithSpace(str, o_col_pr.getCollation());
		}
	}

	/**
	 * Writes an inline DEFAULT only when no bound default object is defined and the trimmed
	 * default value is not blank. addQuotesToDefault decides quoting from the column's SQL Server
	 * 2005 type string. If that throws, the value is simply wrapped in single quotes, so abc
	 * becomes 'abc'.
	 */
	private void appendDefault(StringBuffer str, ColumnProxySqlServer o_col_pr) {
		if (!o_col_pr.getDefineDefault()) {
			if (!o_col_pr.getDefaultValue().trim().equalsIgnoreCase("")) {
				appendStringWithSpace(str, "DEFAULT");
				String default_val = "";
				try {
					default_val = o_col_pr.getDefaultValue().trim();

					appendStringWithSpace(
							str,
							addQuotesToDefault(o_col_pr.getColumn()
									.getDatatypeString("SQL Server 2005"),
									default_val));
				} catch (Exception e) {
					appendString(str, '\'');
					appendString(str, o_col_pr.getDefaultValue().trim());
					appendStringWithSpace(str, '\'');
				}
			}
		}
	}

	/**
	 * IDENTITY is skipped for columns with a bound default. The "(seed, increment)" part is left
	 * out only for the case seed "1" with increment 1. For example, seed "100" with increment 5
	 * gives IDENTITY(100, 5).
	 */
	private void appendIdentity(StringBuffer str, ColumnProxySqlServerv2k5 o_col_pr) {
		if (!o_col_pr.getDefineDefault()) {
			if (o_col_pr.getAsIdentity()) {
				appendStringWithSpace(str, "IDENTITY");
				if (!"1".equals(o_col_pr.getIdentitySeed())
						|| o_col_pr.getIdentityIncrement() != 1) {
					appendString(str, '(');
					appendStringWithSpace(str, o_col_pr.getIdentitySeed());
					appendComma(str);
					appendString(str, o_col_pr.getIdentityIncrement());
					appendStringWithSpace(str, ')');
				}
				// NOT FOR REPLICATION is written when the replication property equals "NO",
				// ignoring case.
				if (o_col_pr.getIdentityForReplication().equalsIgnoreCase("NO"))
					appendStringWithSpace(str, "NOT FOR REPLICATION");
			}
		}
	}

	private void appendRowGuidCow(StringBuffer str,
			ColumnProxySqlServerv2k5 o_col_pr) {
		// ROWGUIDCOL is written when the trimmed property equals YES, ignoring case.
		if (o_col_pr.getRowGuidCol().trim().equalsIgnoreCase("YES")) {
			appendStringWithSpace(str, "ROWGUIDCOL");
		}
	}

	/**
	 * Writes each table-level check as ", CONSTRAINT name CHECK(rule)". The comma comes first
	 * because these always follow columns or keys inside the column list.
	 */
	private void appendTableConstraintsDefinition(StringBuffer str,
			Table d_obj, boolean newLines) {
		TableLevelConstraint check = null;
		List l = d_obj.getCheckConstraints();
		Iterator iter = l.iterator();
		while (iter.hasNext()) {
			check = (TableLevelConstraint) iter.next();
			appendComma(str);
			appendNewLine(str, newLines, 1);
			appendString(str, ' ');
			appendStringWithSpace(str, "CONSTRAINT");
			appendStringWithSpace(str, storageDesign.getFormatedName(check.getName()));
			appendStringWithSpace(str, "CHECK");
			appendString(str, '(');
			appendString(str, check.getRule());
			appendString(str, ')');
		}
	}

	/**
	 * Primary keys are written before unique keys. Both put their comma before each constraint, so
	 * a skipped key leaves no stray comma.
	 */
	private void appendConstrants(StringBuffer str, TableProxySqlServerv2k5 o_obj,
			boolean newLines) {
		// append PKeys
		appendPKey(str, o_obj, newLines);
		// append Ukeys
		appendUniqueKeys(str, o_obj, newLines);

	}

	/**
	 * Writes each primary key proxy that has columns and is marked for generation as an inline
	 * CONSTRAINT ... PRIMARY KEY. A key containing an XML column is replaced by an error comment.
	 * The column sort order comes from the key's logical Index, and only DESC is written, so an
	 * ascending column is just its name.
	 */
	private void appendPKey(StringBuffer str, TableProxySqlServerv2k5 o_obj,
			boolean newLines) {
		ColumnProxy[] o_columnList = null;

		PKProxySqlServerv2k5 o_pkey = null;
		ColumnProxy o_column = null;
		boolean is_first_misc = false;

		for (Iterator it = o_obj.getPkeys().iterator(); it.hasNext();) {
			is_first_misc = false;
			o_pkey = (PKProxySqlServerv2k5) it.next();
			o_columnList = o_pkey.getColumnProxies();
			if (o_columnList.length > 0 && o_pkey.isMarkedGenerate()) {

				// XML columns can't be key columns, so such a key is left out of the CREATE TABLE.
				if (!isContainXMLColumn(o_columnList)) {
				appendComma(str);appendNewLine(str, newLines, 1);
				appendString(str, ' ');
				appendStringWithSpace(str, "CONSTRAINT");
				appendStringWithSpace(str,
						storageDesign.getFormatedName(o_pkey.getName()));
				appendStringWithSpace(str, "PRIMARY KEY");
				if (o_pkey.isClustered())
					appendStringWithSpace(str, "CLUSTERED");
				else
					appendStringWithSpace(str, "NONCLUSTERED");
				// constraint column list
				for (int j = 0; j < o_columnList.length; j++) {

					if (j == 0) {
						appendString(str, '(');
					} else {
						str.append(", ");
					}
					o_column = o_columnList[j];
					String sortOrder = "";
					if (o_column.getObject() != null)
						sortOrder = ((Index) (o_pkey.getObject()))
								.getColumnSortOrder(o_column
										.getObject());
					if ("DESC".equalsIgnoreCase(sortOrder))
						appendString(
								str,
								storageDesign.getFormatedName(o_column.getName())
										+ " " + sortOrder);
					else
						appendString(str, storageDesign
								.getFormatedName(o_column.getName()));
				}

				appendString(str, ')');

				/*
				 * PAD_INDEX = { ON | OFF } FILLFACTOR = fillfactor | IGNORE_DUP_KEY =
				 * { ON | OFF } | STATISTICS_NORECOMPUTE = { ON | OFF }
				 */
				appendNewLine(str, newLines, 1);
				appendString(str, ' ');
				is_first_misc = false;
				appendStringWithSpace(str, "WITH");
				appendString(str, '(');
				// is_first_misc records whether any option has been written, so the next option
				// knows to add a comma. For example, PAD_INDEX YES and fill factor 80 with the
				// rest off gives "WITH( PAD_INDEX = ON , FILLFACTOR = 80 , ALLOW_PAGE_LOCKS = ...,
				// ALLOW_ROW_LOCKS = ...)".
				if (o_pkey.getPadIndex().equalsIgnoreCase("YES")) {
					appendNewLine(str, newLines, 1);
					appendStringWithSpace(str, "PAD_INDEX");
					appendStringWithSpace(str, '=');
					appendStringWithSpace(str, "ON");
					is_first_misc = true;
				}
				// FILLFACTOR is written only for values from 1 to 99; 0 and 100 leave it out.
				if (o_pkey.getFillFactor() > 0
						&& o_pkey.getFillFactor() < 100) {
					if (is_first_misc)
						appendComma(str);
					appendNewLine(str, newLines, 1);
					appendStringWithSpace(str, "FILLFACTOR");
					appendStringWithSpace(str, '=');
					appendStringWithSpace(str, o_pkey
							.getFillFactor());
					is_first_misc = true;
				}

				if (o_pkey.getIgnoreDupKey().equalsIgnoreCase("YES")) {
					if (is_first_misc)
						appendComma(str);
					appendStringWithSpace(str, "IGNORE_DUP_KEY");
					appendStringWithSpace(str, '=');
					appendStringWithSpace(str, "ON");
					is_first_misc = true;
				}
				// STATISTICS_NORECOMPUTE = ON is written when the key's recompute-statistics
				// setting is NO.
				if (o_pkey.getRecomputeStatistics().equalsIgnoreCase("NO")) {
					if (is_first_misc)
						appendComma(str);
					appendStringWithSpace(str, "STATISTICS_NORECOMPUTE");
					appendStringWithSpace(str, '=');
					appendStringWithSpace(str, "ON");
					is_first_misc = true;
				}
				// The lock options are always written, so they need a comma only when an earlier
				// option was written.
				if (is_first_misc)
					appendComma(str);
				appendNewLine(str, newLines, 1);
				appendString(str, ' ');
				appendStringWithSpace(str, "ALLOW_PAGE_LOCKS");
				appendStringWithSpace(str, '=');
				appendStringWithSpace(str, o_pkey.getAllowPageLocks());
				appendComma(str);
				appendNewLine(str, newLines, 1);
				appendString(str, ' ');
				appendStringWithSpace(str, "ALLOW_ROW_LOCKS");
				appendStringWithSpace(str, '=');
				appendStringWithSpace(str, o_pkey.getAllowRowLocks());

				appendString(str, ')');

				// target partition scheme or filegroup
				appendNewLine(str, newLines, 1);
				appendString(str, ' ');
				appendStringWithSpace(str, "ON");
				// The key's own placement: partition scheme (with optional partitioning column),
				// then filegroup, otherwise "default".
				if (o_pkey.getPartitionScheme() != null) {
					appendStringWithSpace(str, o_pkey.getPartitionScheme());
					if (o_pkey.getPartitioningColumn() != null) {
						appendStringWithSpace(str, '(');
						appendStringWithSpace(str, o_pkey
								.getPartitioningColumn());
						appendStringWithSpace(str, ')');
					}
				} else if (o_pkey.getFilegroup() != null) {
					appendString(str, storageDesign.getFormatedName(o_pkey.getFilegroup()
									.getName()));

				} else {
					appendStringWithSpace(str, "\"default\"");
				}
				
				}else{
					
						// The error text lands inside the CREATE TABLE column list as a line
						// comment. The constraint itself is not written.
						appendNewLine(str, newLines, 0);
						str.append("-- Error - Constraint ");
						str.append(o_pkey.getName());
						str.append(" contains a column of XML type.");
						appendNewLine(str, newLines, 0);
						canWriteComma = false;
						DDLFileMaker.incrementErrors();
					
				}
			}
		}
	}
	
	/**
	 * True when any column's datatype name equals XML, ignoring case; false for an empty array.
	 */
	private boolean isContainXMLColumn(ColumnProxy[] o_columnList) {
		
		for (int i=0;i<o_columnList.length;i++){
			if(o_columnList[i].getDataType().getName().equalsIgnoreCase("XML"))
				return true;
		}
		return false;
	}

	/**
	 * Writes unique key proxies the same way as appendPKey: same filtering, XML check and
	 * DESC-only sort suffix. The only WITH option is FILLFACTOR (for values 1 to 99), and there
	 * are no lock options. The ON clause passes the filegroup directly instead of a formatted
	 * name.
	 */
	private void appendUniqueKeys(StringBuffer str, TableProxySqlServerv2k5 o_obj,
			boolean newLines) {
		ColumnProxy[] o_columnList = null;

		UniqueProxySqlServerv2k5 o_ukey = null;
		ColumnProxy o_column = null;
		boolean is_first_misc = false;

		for (Iterator it = o_obj.getUkeys().iterator(); it.hasNext();) {
			is_first_misc = false;
			o_ukey = (UniqueProxySqlServerv2k5) it.next();
			o_columnList = o_ukey.getColumnProxies();
			if (o_columnList.length > 0 && o_ukey.isMarkedGenerate()) {
				
				if (!isContainXMLColumn(o_columnList)) {
				appendComma(str);appendNewLine(str, newLines, 1);
				appendString(str, ' ');
				appendStringWithSpace(str, "CONSTRAINT");
				appendStringWithSpace(str,
						storageDesign.getFormatedName(o_ukey.getName()));
				appendStringWithSpace(str, "UNIQUE");
				if (o_ukey.isClustered())
					appendStringWithSpace(str, "CLUSTERED");
				else
					appendStringWithSpace(str, "NONCLUSTERED");
				// constraint column list
				for (int j = 0; j < o_columnList.length; j++) {

					if (j == 0) {
						appendString(str, '(');
					} else {
						str.append(", ");
					}
					o_column = o_columnList[j];
					String sortOrder = "";
					if (o_column.getObject() != null)
						sortOrder = ((Index) (o_ukey.getObject()))
								.getColumnSortOrder(o_column
										.getObject());
					if ("DESC".equalsIgnoreCase(sortOrder))
						appendString(
								str,
								storageDesign.getFormatedName(o_column.getName())
										+ " " + sortOrder);
					else
						appendString(str, storageDesign
								.getFormatedName(o_column.getName()));
				}

				appendString(str, ')');
				
				if (o_ukey.getFillFactor() > 0
						&& o_ukey.getFillFactor() < 100) {
				appendNewLine(str, newLines, 1);
				appendString(str, ' ');
				appendStringWithSpace(str, "WITH");
				appendStringWithSpace(str, "FILLFACTOR");
				appendStringWithSpace(str, '=');
				appendStringWithSpace(str, o_ukey
						.getFillFactor());
				}
				appendNewLine(str, newLines, 1);
				appendString(str, ' ');

				appendStringWithSpace(str, "ON");
				if (o_ukey.getPartitionScheme() != null) {
					appendStringWithSpace(str, o_ukey.getPartitionScheme());
					if (o_ukey.getPartitioningColumn() != null) {
						appendStringWithSpace(str, '(');
						appendStringWithSpace(str, o_ukey
								.getPartitioningColumn());
						appendStringWithSpace(str, ')');

					}
				} else if (o_ukey.getFilegroup() != null) {
					appendStringWithSpace(str, o_ukey.getFilegroup());
				} else {
					appendStringWithSpace(str, "\"default\"");
				}
				}else{
					
					// As with primary keys, only an error comment is written and the error count
					// goes up.
					appendNewLine(str, newLines, 0);
					str.append("-- Error - Constraint ");
					str.append(o_ukey.getName());
					str.append(" contains column of XML type.");
					appendNewLine(str, newLines, 0);
					canWriteComma = false;
					DDLFileMaker.incrementErrors();
				
			}

		}
	}
	}

	/**
	 * Writes a column's check inline after its other clauses. If the constraint name is 1 to 128
	 * characters and inline column checks are enabled, a named CONSTRAINT ... CHECK is written. If
	 * the name is blank or longer than 128, an unnamed CHECK is written whatever the setting. A
	 * valid name with the setting off writes nothing here, and appendColumnCheckConstraints adds
	 * it later through ALTER TABLE.
	 */
	private void appendColumnConstraints(StringBuffer str, Column d_col,
			ColumnProxySqlServer o_col_pr) {

		// if column has constraiants defined
		if (d_col.hasConstraintsDefined()) {

			// The check text is built with the formatted column name, so the rule refers to the
			// name as it appears in the DDL.
			String check_value = d_col.getConstraintsText(storageDesign
					.getFormatedName(o_col_pr.getName()));
			// if check_value is not blank
			if (!"".equals(check_value)) {

				String check_name = d_col.getConstraintName();
				// if ConstraintName is not blank
				if ((!check_name.equals("") && check_name.length() <= 128)
						&& d_col.getDesign().getAppView().getSettings()
								.isGenerateInlineColumnCC()) {
					appendStringWithSpace(str, "CONSTRAINT");
					appendStringWithSpace(str, check_name);
					appendStringWithSpace(str, "CHECK");
					appendStringWithSpace(str, '(');
					appendStringWithSpace(str, check_value);
					appendStringWithSpace(str, ')');
				}
				// if constraint name is blank or too long
				else if ("".equals(check_name)
						|| (!"".equals(check_name) && check_name.length() > 128)
						|| d_col.getDesign().getAppView().getSettings()
								.isGenerateInlineColumnCC()) {
					appendStringWithSpace(str, "CHECK");
					appendStringWithSpace(str, '(');
					appendStringWithSpace(str, check_value);
					appendStringWithSpace(str, ')');
				}
			}
		}

	}

	/**
	 * Writes sp_addextendedproperty 'MS_Description' for the table, with USER-level arguments when
	 * the proxy has a user. It then writes descriptions for columns, primary keys and unique keys.
	 * Each of those uses the proxy's comment only when it is non-null and was changed on the
	 * proxy; otherwise the logical object's comment is used. Without a proxy, only logical columns
	 * and primary keys are covered.
	 */
	protected void appendTableCommentOn(StringBuffer str, Table d_obj,
			TableProxySqlServerv2k5 o_obj, boolean newLines) {
		String comment_val = null;
		String obj_type_name = null;

		if (o_obj != null && o_obj.isCommentInRDBMSChanged()) {
			comment_val = o_obj.getCommentInRDBMS();
			obj_type_name = o_obj.getName();
		} else if (d_obj != null) {
			comment_val = d_obj.getCommentInRDBMS();
			obj_type_name = d_obj.getName();
		}

		// Null or whitespace-only table comments write no table statement, but the column and key
		// loops below still run.
		if (comment_val != null && !comment_val.trim().equalsIgnoreCase("")) {
			appendNewLine(str, newLines, 0);
			appendNewLine(str, newLines, 0);
			appendNewLine(str, newLines, 0);
			appendStringWithSpace(str, "EXEC");
			appendStringWithSpace(str, "sp_addextendedproperty");
			appendStringWithSpace(str, "'MS_Description'");
			appendStringWithSpace(str, ',');
			appendString(str, '\'');
			appendString(str, comment_val);
			appendStringWithSpace(str, '\'');
			appendStringWithSpace(str, ',');
			if (o_obj != null && o_obj.getUser() != null) {

				appendString(str, '\'');
				appendString(str, "USER");
				appendStringWithSpace(str, '\'');
				appendStringWithSpace(str, ',');
				appendString(str, '\'');
				appendString(str, o_obj.getUser());
				appendStringWithSpace(str, '\'');
				appendStringWithSpace(str, ',');
			}

			appendString(str, '\'');
			appendString(str, "TABLE");
			appendStringWithSpace(str, '\'');
			appendStringWithSpace(str, ',');
			appendString(str, '\'');
			appendString(str, obj_type_name);
			appendStringWithSpace(str, '\'');
			appendNewLine(str, newLines, 0);
			appendString(str, "GO");
			appendNewLine(str, newLines, 0);
		}
		if (o_obj != null) {

			ColumnProxy[] o_columns = o_obj.getColumnProxies();

			for (int i = 0; i < o_columns.length; i++) {
				ColumnProxy o_column = o_columns[i];
				if (o_column.getCommentInRDBMS() != null
						&& o_column.isCommentInRDBMSChanged())
					appendColumnComment(str, o_column, o_obj, newLines);
				else
					appendColumnComment(str, (Column) o_column.getObject(),
							d_obj, newLines);

			}
			PKProxySqlServerv2k5 o_pkey = null;
			for (Iterator it = o_obj.getPkeys().iterator(); it.hasNext();) {
				o_pkey = (PKProxySqlServerv2k5) it.next();
				if (o_pkey.getCommentInRDBMS() != null
						&& o_pkey.isCommentInRDBMSChanged())
					appendPKeyComment(str, o_pkey, o_obj, newLines);
				else
					appendIndexComment(str, (Index) o_pkey.getObject(), d_obj,
							newLines);

			}
			UniqueProxySqlServerv2k5 o_ukey = null;
			for (Iterator it = o_obj.getUkeys().iterator(); it.hasNext();) {
				o_ukey = (UniqueProxySqlServerv2k5) it.next();
				if (o_ukey.getCommentInRDBMS() != null
						&& o_ukey.isCommentInRDBMSChanged())
					appendUKeyComment(str, o_ukey, o_obj, newLines);
				else
					appendIndexComment(str, (Index) o_ukey.getObject(), d_obj,
							newLines);

			}
		} else if (d_obj != null) {
			Column o_col = null;
			ContainedObject[] containedObjs = d_obj.getElements();
			for (int i = 0; i < containedObjs.length; i++) {
				o_col = (Column) containedObjs[i];
				if (o_col.getCommentInRDBMS() != null)
					appendColumnComment(str, o_col, d_obj, newLines);
			}
			Index o_idx = null;
			for (Iterator it = d_obj.getPKeys().iterator(); it.hasNext();) {
				o_idx = (Index) it.next();
				if (o_idx.getCommentInRDBMS() != null)
					appendIndexComment(str, o_idx, d_obj, newLines);
			}
		}
	}

	/**
	 * Description for a column taken from its proxy: level 0 USER (when the table proxy has a
	 * user), level 1 TABLE, level 2 COLUMN. The emptiness check matches only the exact empty
	 * string, so a whitespace-only comment is still written.
	 */
	protected void appendColumnComment(StringBuffer str,
			ColumnProxy o_col_pr, TableProxySqlServerv2k5 o_table_pr,
			boolean newLines) {
		if (o_table_pr == null)
			return;
		if (o_col_pr.getCommentInRDBMS().equalsIgnoreCase("")) // empty
															// comment
			// nothing to output
			return;
		appendNewLine(str, newLines, 0);
		appendNewLine(str, newLines, 0);
		appendNewLine(str, newLines, 0);
		appendStringWithSpace(str, "EXEC");
		appendStringWithSpace(str, "sp_addextendedproperty");
		appendStringWithSpace(str, "'MS_Description'");
		appendStringWithSpace(str, ',');
		appendString(str, '\'');
		appendString(str, o_col_pr.getCommentInRDBMS());
		appendStringWithSpace(str, '\'');
		appendStringWithSpace(str, ',');
		if (o_table_pr.getUser() != null) {

			appendString(str, '\'');
			appendString(str, "USER");
			appendStringWithSpace(str, '\'');
			appendStringWithSpace(str, ',');
			appendString(str, '\'');
			appendString(str, o_table_pr.getUser());
			appendStringWithSpace(str, '\'');
			appendStringWithSpace(str, ',');
		}
		appendString(str, '\'');
		appendString(str, "TABLE");
		appendStringWithSpace(str, '\'');
		appendStringWithSpace(str, ',');
		appendString(str, '\'');
		appendString(str, o_table_pr.getName());
		appendStringWithSpace(str, '\'');
		appendStringWithSpace(str, ',');
		appendString(str, '\'');
		appendString(str, "COLUMN");
		appendStringWithSpace(str, '\'');
		appendStringWithSpace(str, ',');
		appendString(str, '\'');
		appendString(str, o_col_pr.getName());
		appendStringWithSpace(str, '\'');

		appendNewLine(str, newLines, 0);
		appendString(str, "GO");
		appendNewLine(str, newLines, 0);
	}

	/**
	 * Description for a logical column. It has no USER level because a logical Table carries no
	 * user, and the argument list starts at TABLE.
	 */
	protected void appendColumnComment(StringBuffer str, Column d_col,
			Table d_table, boolean newLines) {
		if (d_col.getCommentInRDBMS().equalsIgnoreCase("")) // empty comment
			// nothing to
			// output
			return;
		appendNewLine(str, newLines, 0);
		appendNewLine(str, newLines, 0);
		appendNewLine(str, newLines, 0);
		appendStringWithSpace(str, "EXEC");
		appendStringWithSpace(str, "sp_addextendedproperty");
		appendStringWithSpace(str, "'MS_Description'");
		appendStringWithSpace(str, ',');
		appendString(str, '\'');
		appendString(str, d_col.getCommentInRDBMS());
		appendStringWithSpace(str, '\'');
		appendStringWithSpace(str, ',');
		appendString(str, '\'');
		appendString(str, "TABLE");
		appendStringWithSpace(str, '\'');
		appendStringWithSpace(str, ',');
		appendString(str, '\'');
		appendString(str, d_table.getName());
		appendStringWithSpace(str, '\'');
		appendStringWithSpace(str, ',');
		appendString(str, '\'');
		appendString(str, "COLUMN");
		appendStringWithSpace(str, '\'');
		appendStringWithSpace(str, ',');
		appendString(str, '\'');
		appendString(str, d_col.getName());
		appendStringWithSpace(str, '\'');

		appendNewLine(str, newLines, 0);
		appendString(str, "GO");
		appendNewLine(str, newLines, 0);
	}

	/**
	 * Description for a primary key taken from its proxy, addressed at level 2 as CONSTRAINT under
	 * the table (and its user, when set).
	 */
	protected void appendPKeyComment(StringBuffer str, PKProxySqlServerv2k5 o_pkey,
			TableProxySqlServerv2k5 o_table_pr, boolean newLines) {
		if (o_table_pr == null)
			return;
		if (o_pkey.getCommentInRDBMS().equalsIgnoreCase("")) // empty comment
			// nothing to
			// output
			return;
		appendNewLine(str, newLines, 0);
		appendNewLine(str, newLines, 0);
		appendNewLine(str, newLines, 0);
		appendStringWithSpace(str, "EXEC");
		appendStringWithSpace(str, "sp_addextendedproperty");
		appendStringWithSpace(str, "'MS_Description'");
		appendStringWithSpace(str, ',');
		appendString(str, '\'');
		appendString(str, o_pkey.getCommentInRDBMS());
		appendStringWithSpace(str, '\'');
		appendStringWithSpace(str, ',');
		if (o_table_pr.getUser() != null) {

			appendString(str, '\'');
			appendString(str, "USER");
			appendStringWithSpace(str, '\'');
			appendStringWithSpace(str, ',');
			appendString(str, '\'');
			appendString(str, o_table_pr.getUser());
			appendStringWithSpace(str, '\'');
			appendStringWithSpace(str, ',');
		}
		appendString(str, '\'');
		appendString(str, "TABLE");
		appendStringWithSpace(str, '\'');
		appendStringWithSpace(str, ',');
		appendString(str, '\'');
		appendString(str, o_table_pr.getName());
		appendStringWithSpace(str, '\'');
		appendStringWithSpace(str, ',');
		appendString(str, '\'');
		appendString(str, "CONSTRAINT");
		appendStringWithSpace(str, '\'');
		appendStringWithSpace(str, ',');
		appendString(str, '\'');
		appendString(str, o_pkey.getName());
		appendStringWithSpace(str, '\'');
		appendNewLine(str, newLines, 0);
		appendString(str, "GO");
		appendNewLine(str, newLines, 0);
	}

	/**
	 * Same layout as appendPKeyComment, for a unique key proxy.
	 */
	protected void appendUKeyComment(StringBuffer str,
			UniqueProxySqlServerv2k5 o_ukey, TableProxySqlServerv2k5 o_table_pr,
			boolean newLines) {
		if (o_table_pr == null)
			return;
		if (o_ukey.getCommentInRDBMS().equalsIgnoreCase("")) // empty comment
			// nothing to
			// output
			return;
		appendNewLine(str, newLines, 0);
		appendNewLine(str, newLines, 0);
		appendNewLine(str, newLines, 0);
		appendStringWithSpace(str, "EXEC");
		appendStringWithSpace(str, "sp_addextendedproperty");
		appendStringWithSpace(str, "'MS_Description'");
		appendStringWithSpace(str, ',');
		appendString(str, '\'');
		appendString(str, o_ukey.getCommentInRDBMS());
		appendStringWithSpace(str, '\'');
		appendStringWithSpace(str, ',');
		if (o_table_pr.getUser() != null) {

			appendString(str, '\'');
			appendString(str, "USER");
			appendStringWithSpace(str, '\'');
			appendStringWithSpace(str, ',');
			appendString(str, '\'');
			appendString(str, o_table_pr.getUser());
			appendStringWithSpace(str, '\'');
			appendStringWithSpace(str, ',');
		}
		appendString(str, '\'');
		appendString(str, "TABLE");
		appendStringWithSpace(str, '\'');
		appendStringWithSpace(str, ',');
		appendString(str, '\'');
		appendString(str, o_table_pr.getName());
		appendStringWithSpace(str, '\'');
		appendStringWithSpace(str, ',');
		appendString(str, '\'');
		appendString(str, "CONSTRAINT");
		appendStringWithSpace(str, '\'');
		appendStringWithSpace(str, ',');
		appendString(str, '\'');
		appendString(str, o_ukey.getName());
		appendStringWithSpace(str, '\'');
		appendNewLine(str, newLines, 0);
		appendString(str, "GO");
		appendNewLine(str, newLines, 0);
	}

	/**
	 * Description for a logical key index at level 2 CONSTRAINT under the logical table, with no
	 * USER level.
	 */
	protected void appendIndexComment(StringBuffer str, Index o_index, Table o_table,
			boolean newLines) {
		if (o_index.getCommentInRDBMS().equalsIgnoreCase("")) // empty comment
			// nothing to
			// output
			return;
		appendNewLine(str, newLines, 0);
		appendNewLine(str, newLines, 0);
		appendNewLine(str, newLines, 0);
		appendStringWithSpace(str, "EXEC");
		appendStringWithSpace(str, "sp_addextendedproperty");
		appendStringWithSpace(str, "'MS_Description'");
		appendStringWithSpace(str, ',');
		appendString(str, '\'');
		appendString(str, o_index.getCommentInRDBMS());
		appendStringWithSpace(str, '\'');
		appendStringWithSpace(str, ',');
		appendString(str, '\'');
		appendString(str, "TABLE");
		appendStringWithSpace(str, '\'');
		appendStringWithSpace(str, ',');
		appendString(str, '\'');
		appendString(str, o_table.getName());
		appendStringWithSpace(str, '\'');
		appendStringWithSpace(str, ',');
		appendString(str, '\'');
		appendString(str, "CONSTRAINT");
		appendStringWithSpace(str, '\'');
		appendStringWithSpace(str, ',');
		appendString(str, '\'');
		appendString(str, o_index.getName());
		appendStringWithSpace(str, '\'');
		appendNewLine(str, newLines, 0);
		appendString(str, "GO");
		appendNewLine(str, newLines, 0);
	}

	/**
	 * Writes ALTER TABLE ... ADD CONSTRAINT name CHECK(...) plus GO for the checks that were not
	 * written inline. The check text and the formatted name must both be non-empty and the name at
	 * most 128 characters. For example, a 129-character name fails here and was instead written as
	 * an unnamed inline check.
	 */
	private void appendColumnCheckConstraints(StringBuffer str,
			TableProxy o_obj, boolean newLines) {
		ColumnProxy[] o_columns = o_obj.getColumnProxies();

		for (int i = 0; i < o_columns.length; i++) {
			ColumnProxy o_column = o_columns[i];
			Column d_column = o_column.getColumn();
			// if column has constraiants defined
			if (d_column.hasConstraintsDefined()) {

				String check_value = d_column
						.getConstraintsText(storageDesign.getFormatedName(o_column
								.getName()));
				String check_name = storageDesign
						.getFormatedName(d_column.getConstraintName());
				// Computed columns count as not inline even when the setting is on, because
				// appendColumns never writes inline checks for them; their named checks always
				// come through here.
				boolean inline = d_column.getDesign().getAppView().getSettings()
						.isGenerateInlineColumnCC()
						&& !((ColumnProxySqlServerv2k5) o_column).getComputed();

				// if check_value and check_name are not blank

				if (!"".equals(check_value) && !"".equals(check_name)
						&& check_name.length() < 129 && !inline) {
					appendNewLine(str, newLines, 0);
					appendNewLine(str, newLines, 0);

					appendStringWithSpace(str, "ALTER");
					appendStringWithSpace(str, "TABLE");
					appendStringWithSpace(str, storageDesign.getFormatedName(o_obj.getLongName()));
					appendNewLine(str, newLines, 1);
					appendStringWithSpace(str, "ADD");
					appendStringWithSpace(str, "CONSTRAINT");
					appendStringWithSpace(str, check_name);
					appendNewLine(str, newLines, 1);
					appendStringWithSpace(str, "CHECK");
					appendStringWithSpace(str, '(');
					appendStringWithSpace(str, check_value);
					appendStringWithSpace(str, ')');
					appendNewLine(str, newLines, 0);
					appendString(str, "GO");
					appendNewLine(str, newLines, 0);

				}

			}

		}
	}

	/**
	 * Accepts a Table marked for generation, or a proxy whose database is set and is not a null
	 * instance. A proxy not marked for generation can still pass, and doAppend then writes only
	 * its indexes.
	 */
	public boolean canHandle(Object obj) {
		if (obj instanceof Table && ((Table) obj).isMarkedGenerate())
			return true;
		else if (obj instanceof TableProxySqlServerv2k5
				&& ((TableProxySqlServerv2k5) obj).getDatabase() != null
				&& ((TableProxySqlServerv2k5) obj).getDatabase()
						.isNullInstance() == false)
			return true;
		else
			return false;
	}

	/**
	 * Writes table extended properties only when the props text is not empty and the table proxy
	 * has a user. The property list is read as alternating name/value entries. The loop runs while
	 * i is less than size - 1, so a trailing unpaired entry is ignored: a 5-entry list gives pairs
	 * (0,1) and (2,3) and skips entry 4.
	 */
	private void appendExtProperties(StringBuffer str, Object obj, boolean newLines) {
		TableProxySqlServerv2k5 o_table = (TableProxySqlServerv2k5) obj;
		if ("".equalsIgnoreCase(o_table.getProps()))
			return;
		int i = 0;
		if (o_table.getUser() != null) {
			while (i < o_table.getExtPropsSet().size() - 1) {
				String propertyName = '\'' + (String) o_table.getExtPropsSet().get(
						i) + '\'';
				i += 1;
				String propertyValue = '\'' + (String) o_table.getExtPropsSet().get(
						i) + '\'';
				i += 1;
				appendNewLine(str, newLines, 1);
				appendStringWithSpace(str, "EXEC");
				appendStringWithSpace(str, "sp_addextendedproperty");
				appendStringWithSpace(str, propertyName + ", " + propertyValue);
				appendStringWithSpace(str, ',');
				appendNewLine(str, newLines, 1);
				appendString(str, '\'');
				appendString(str, "USER");
				appendStringWithSpace(str, '\'');
				appendStringWithSpace(str, ',');
				// The user and table names are written as formatted names, not inside single
				// quotes like the property name and value.
				appendString(str, storageDesign.getFormatedName(o_table.getUser()
						.getName()));
				appendStringWithSpace(str, ',');
				appendString(str, '\'');
				appendString(str, "TABLE");
				appendStringWithSpace(str, '\'');
				appendStringWithSpace(str, ',');
				appendString(str, storageDesign.getFormatedName(o_table.getName()));
				appendNewLine(str, newLines, 0);
				appendString(str, "GO");
				appendNewLine(str, newLines, 0);

			}
		}

	}

	/**
	 * Writes column extended properties per logical column, reading name/value pairs like
	 * appendExtProperties and addressing each at the USER, TABLE and COLUMN levels. Columns with
	 * empty props text are skipped, and the loop stops at once when the table proxy has no user.
	 */
	private void appendColumnExtProperties(StringBuffer str, Table d_obj,
			TableProxySqlServerv2k5 o_obj, boolean newLines) {
		Column[] d_columns = (Column[]) d_obj.getElements();
		ColumnProxySqlServerv2k5 o_col_pr = null;

		appendNewLine(str, newLines, 0);
		if (d_columns.length > 0) {
			for (int i = 0; i < d_columns.length; i++) {
				if (o_obj != null) {
					o_col_pr = (ColumnProxySqlServerv2k5) o_obj
							.getColumnProxy(d_columns[i].getObjectID());
					if ("".equalsIgnoreCase(o_col_pr.getProps()))
						continue;
					int j = 0;
					while (j < o_col_pr.getExtPropsSet().size() - 1) {
						if (o_obj.getUser() == null)
							break;
						String propertyName = '\'' + (String) o_col_pr
								.getExtPropsSet().get(j) + '\'';
						j += 1;
						String propertyValue = '\'' + (String) o_col_pr
								.getExtPropsSet().get(j) + '\'';
						j += 1;
						appendNewLine(str, newLines, 0);
						appendStringWithSpace(str, "EXEC");
						appendStringWithSpace(str, "sp_addextendedproperty");
						appendStringWithSpace(str, propertyName + ", "
								+ propertyValue);
						appendStringWithSpace(str, ',');
						appendNewLine(str, newLines, 1);
						appendString(str, '\'');
						appendString(str, "USER");
						appendStringWithSpace(str, '\'');
						appendStringWithSpace(str, ',');
						if (o_obj.getUser() != null) {
							appendString(str, storageDesign
									.getFormatedName(o_obj.getUser().getName()));
						}
						appendStringWithSpace(str, ',');
						appendString(str, '\'');
						appendString(str, "TABLE");
						appendStringWithSpace(str, '\'');
						appendStringWithSpace(str, ',');
						appendString(str, storageDesign.getFormatedName(o_obj.getName()));
						appendStringWithSpace(str, ',');
						appendString(str, '\'');
						appendString(str, "COLUMN");
						appendStringWithSpace(str, '\'');
						appendStringWithSpace(str, ',');
						appendString(
								str,
								storageDesign.getFormatedName(o_col_pr.getName()));
						appendNewLine(str, newLines, 0);
						appendString(str, "GO");
						appendNewLine(str, newLines, 0);
					}
				}
			}
		}

	}
	
	/**
	 * For each key of the logical table, checks whether automatic generation is enabled for its
	 * kind: primary for the "Primary Constraint" state, unique for "Unique Constraint", and
	 * foreign keys. It then emits an index through ssbIndex unless another index already covers
	 * exactly the same columns. Keys with no columns are ignored.
	 */
	private void appendIndexesForConstraints(StringBuffer o_buf, Table d_table, TableProxy o_table){
		KeyObject[] idxs = d_table.getKeys();
		Index d_index = null;
		boolean isPKChanged=d_table.getDesign().getDLSettings().isAutomaticPKGeneration();
		boolean isUKChanged=d_table.getDesign().getDLSettings().isAutomaticUKGeneration();
		boolean isFKChanged=d_table.getDesign().getDLSettings().isAutomaticFKGeneration();
		
		for (int i = 0; i < idxs.length; i++) {
			d_index=(Index) idxs[i]; 
			if((isPKChanged && "Primary Constraint".equals(d_index.getIndexState())) 
					|| (isUKChanged && "Unique Constraint".equals(d_index.getIndexState()))
					|| (d_index.isFK() && isFKChanged)
					)
			{
				ContainedObject[] cols=d_index.getElements();
				if(cols.length>0){
						// Sort order is not compared here, so an existing index on the same
						// columns in the same order is enough to skip. An index on (B, A) does not
						// count for a key on (A, B).
						boolean isIndex=(getIndexForColumns(d_table,d_index,cols,false)!=null);
					if(!isIndex)//If Pk-Column/Columns Of this table is not having an Index 
						ssbIndex.appendIndexForConstraint(o_buf, d_index, true);	
				}
			}
		}
		
	}
	// returns another index of the table on the same columns, or null
	private Index getIndexForColumns(Table d_table, Index d_idx, ContainedObject[] columns, boolean isCheckSortOrder) {
		// Compares columns by reference and by position, and only indexes with the same column
		// count are checked. The key index itself is excluded. With isCheckSortOrder, each
		// matching column must also be ASC or blank in the existing index.
		Object[] indexes = d_table.getIndexes().toArray();
		Index existingIdx = null;
		ContainedObject[] existingColumns = null;
		for (int i = 0; i < indexes.length; i++) {
			existingIdx = (Index)((DesignObjectPlaceHolder)indexes[i]).getDesignObject();
			existingColumns = existingIdx.getElements();
			if (columns.length != existingColumns.length) continue;
			
			boolean differ=false;
			for (int j = 0; j < columns.length; j++) {
				if (columns[j] != existingColumns[j]) {
					differ=true;
					break;//next index
				}else if(isCheckSortOrder){
					String sortOrder=existingIdx.getColumnSortOrder(existingColumns[j]).trim();
					if (!"ASC".equalsIgnoreCase(sortOrder) && !"".equalsIgnoreCase(sortOrder)) {
						differ=true;
						break;//next index
					}
				}
			}
			if(differ==false && existingIdx !=d_idx)
				return existingIdx;
		}
		return null;
	}
	/**
	 * Returns null while no storageDesign has been set, which means before the first doAppend.
	 * After that it returns the same handler every time.
	 */
	public SSBArcFK_CheckConstr getArcConstrHandler() {
		if(arcConstrHandler==null && storageDesign!=null)
			arcConstrHandler=new SSBArcFK_CheckConstr(storageDesign);
		return arcConstrHandler;
	}

}
