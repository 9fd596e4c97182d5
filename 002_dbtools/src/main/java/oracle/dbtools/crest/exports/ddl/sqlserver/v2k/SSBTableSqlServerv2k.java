/*
 * Writes SQL Server 2000 DDL script text for one table into a StringBuffer, starting from doAppend
 * with either a design Table or its SQL Server table proxy. doAppend pairs the model table with
 * its storage proxy and then writes each part in a fixed order. First comes CREATE TABLE with
 * columns, inline primary, unique and check constraints, the filegroup clauses and a GO line. Then
 * come follow-up batches for named column checks, arc constraints, MS_Description comments, bound
 * defaults, extended properties and indexes. The storageDesign field is reset by each doAppend and
 * read by the helpers for name formatting, so the helpers depend on that assignment having
 * happened first. Problems such as over-long names or an unknown datatype are written as "--
 * ERROR" comment lines and counted through DDLFileMaker, and generation carries on.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k;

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
import oracle.dbtools.crest.model.design.storage.sqlserver.PKProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UniqueProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.ColumnProxySqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.TableProxySqlServerv2k;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBTableSqlServerv2k extends AbstractSSBSqlServer {
	/**
	 * Assigned from the incoming object at the start of each doAppend and used by nearly every
	 * helper through getFormatedName; between calls it keeps the design of the last object
	 * processed.
	 */
	private StorageDesignSqlServerv2k storageDesign;
	/**
	 * Shared index generator, used both for the proxy's own indexes and for the indexes created
	 * for keys in appendIndexesForConstraints.
	 */
	private SSBIndexSqlServerv2k ssbIndex = new SSBIndexSqlServerv2k();
	/**
	 * Stays null until getArcConstrHandler is called while a storage design is set; after that the
	 * same handler is reused.
	 */
	private SSBArcFK_CheckConstr arcConstrHandler;

	/**
	 * Only a Table or a TableProxySqlServer is handled; any other non-null object leaves both
	 * locals null, so nothing is written. A proxy that is not marked for generation gets only its
	 * index statements. A table with no matching proxy gets only its comment statements. With a
	 * proxy, the full CREATE TABLE plus every follow-up batch is written.
	 */
	protected void doAppend(StringBuffer strBuffer, Object obj, boolean breakFlag) {
		Table table = null;
		TableProxySqlServerv2k proxy = null;
		if (obj == null) {
			return;
		}
		if (obj instanceof Table) {
			table = (Table) obj;
			storageDesign = (StorageDesignSqlServerv2k) getStorageDesign(obj);
			// The proxy is found by the table's object ID in the storage design's table proxy set
			// and is cast to the 2000-specific proxy type.
			proxy = (TableProxySqlServerv2k) storageDesign.getTableProxySet().getProxy(table.getObjectID());
		} else if (obj instanceof TableProxySqlServer) {
			proxy = (TableProxySqlServerv2k) obj;
			table = (Table) proxy.getObject();
			storageDesign = (StorageDesignSqlServerv2k) getStorageDesign(obj);
		}
		// The table itself is skipped here, but its indexes and constraint indexes are still
		// emitted, so an existing table can still receive them.
		if (proxy != null && !proxy.isMarkedGenerate()) {
			appendIndexes(strBuffer, proxy, breakFlag);
			return;
		}
		if (table != null) {
			appendNewLine(strBuffer, breakFlag, 0);
			appendBeforeCreateScript(strBuffer, breakFlag, table);
			// A comment edited on the proxy takes precedence over the model table's comment.
			if (proxy != null && proxy.isCommentChanged()) {
				appendComment(strBuffer, proxy);
			} else {
				appendComment(strBuffer, table);
			}
			if (proxy != null) {
				appendCreateTable(strBuffer, proxy);
				appendColumns(strBuffer, table, proxy, breakFlag);
				appendFilegroup(strBuffer, proxy, breakFlag);
				appendTextImage(strBuffer, proxy, breakFlag);
				appendNewLine(strBuffer, breakFlag, 0);
				appendStringWithSpace(strBuffer, "GO");
				// The table is counted only once its CREATE statement has been closed with GO.
				DDLFileMaker.incrementCreateTable();
				appendNewLine(strBuffer, breakFlag, 0);
				appendNewLine(strBuffer, breakFlag, 0);
				appendAfterCreateScript(strBuffer, breakFlag, table);
				// Named column check constraints are added by ALTER TABLE after the table exists,
				// unless the inline setting is on; unnamed ones stay inline in appendColumnConstraints.
				appendColumnCheckConstraints(strBuffer, proxy, breakFlag);
				if (getArcConstrHandler() != null)
					getArcConstrHandler().appendArcConstraints(strBuffer, proxy, breakFlag);
				// The MS_Description statements depend on this setting when a proxy exists; in the
				// proxy-less branch below they are written regardless of it.
				if (table.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS())
					appendTableCommentOn(strBuffer, table, proxy, breakFlag);
				// Bound defaults are emitted here, after the table exists; appendDefault and
				// appendIdentity leave out such columns inline.
				appendBindDefault(strBuffer, table, proxy, breakFlag);
				appendExtProperties(strBuffer, proxy, breakFlag);
				appendColumnExtProperties(strBuffer, table, proxy, breakFlag);
				// Indexes come last, after all table-level batches.
				appendIndexes(strBuffer, proxy, breakFlag);
			} else {
				appendTableCommentOn(strBuffer, table, proxy, breakFlag);
			}
		}
	}

	/**
	 * Delegates each index of the proxy to ssbIndex in collection order. It then adds indexes for
	 * primary, unique and foreign keys that have no matching index yet.
	 */
	private void appendIndexes(StringBuffer strBuffer, TableProxySqlServer proxy, boolean breakFlag) {
		for (Iterator iterator = proxy.getIndexes().iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			ssbIndex.doAppend(strBuffer, obj, breakFlag);
		}
		appendIndexesForConstraints(strBuffer, (Table) proxy.getObject(), proxy);
	}

	/**
	 * Writes the CREATE TABLE head up to the table name; the column list is added by
	 * appendColumns. An over-long name is reported as an error comment and counted, but the
	 * statement is still written.
	 */
	private void appendCreateTable(StringBuffer strBuffer, TableProxySqlServerv2k proxy) {
		if (proxy.getName().length() > proxy.getMaxNameLength()) {
			appendNewLine(strBuffer, true, 0);
			appendStringWithSpace(strBuffer,
					"--  ERROR: Table name length exceeds maximum allowed length(" + proxy.getMaxNameLength() + ")");
			appendNewLine(strBuffer, true, 0);
			DDLFileMaker.incrementErrors();
		}
		appendStringWithSpace(strBuffer, "CREATE");
		appendStringWithSpace(strBuffer, "TABLE");
		// append DB name
		if (proxy.getUser() != null && proxy.getDatabase() != null && !proxy.getDatabase().isNullInstance()) {
			// The database prefix is written only when the proxy has a user and a database that is
			// not the null instance; it is the formatted database name followed by a dot.
			appendString(strBuffer, storageDesign.getFormatedName(proxy.getDatabase().getName()));
			appendString(strBuffer, '.');
		}
		// The proxy's long name is used here, while the length check above tests the plain name.
		appendStringWithSpace(strBuffer, storageDesign.getFormatedName(proxy.getLongName()));
	}

	/**
	 * For each column whose proxy defines a default and refers to a default object, writes EXEC
	 * sp_bindefault with the default's name and 'table.column', then a GO line. Columns are
	 * visited in the model table's element order.
	 */
	private void appendBindDefault(StringBuffer strBuffer, Table table, TableProxySqlServerv2k proxy,
			boolean breakFlag) {
		Column[] cols = (Column[]) table.getElements();
		ColumnProxy columnProxy = null;
		ColumnProxySqlServerv2k proxySqlServer = null;

		appendNewLine(strBuffer, breakFlag, 1);
		if (cols.length > 0) {
			for (int i = 0; i < cols.length; i++) {
				if (proxy != null) {
					columnProxy = proxy.getColumnProxy(cols[i].getObjectID());
					proxySqlServer = (ColumnProxySqlServerv2k) columnProxy;
					// getDefineDefault is the same flag that makes appendDefault and
					// appendIdentity skip the column, so the bound default replaces any inline
					// DEFAULT or IDENTITY.
					if (proxySqlServer.getDefineDefault() && proxySqlServer.getDefaultObject() != null) {
						appendStringWithSpace(strBuffer, "EXEC");
						appendStringWithSpace(strBuffer, "sp_bindefault");
						appendString(strBuffer, '\'');
						appendString(strBuffer, proxySqlServer.getDefaultObject().getName());
						appendStringWithSpace(strBuffer, '\'');
						appendComma(strBuffer);
						appendString(strBuffer, '\'');
						appendString(strBuffer, proxySqlServer.getTableProxy().getName());
						appendString(strBuffer, '.');
						appendString(strBuffer, proxySqlServer.getName());
						appendStringWithSpace(strBuffer, '\'');

						appendNewLine(strBuffer, breakFlag, 0);
						appendStringWithSpace(strBuffer, "GO");
						appendNewLine(strBuffer, breakFlag, 0);

					}
				}
			}
		}
	}

	/**
	 * Builds the parenthesised body of CREATE TABLE from the design columns, then the instance
	 * descriptor columns, then the primary and unique keys, then the table check constraints. Each
	 * item after the first is preceded by a comma. With no columns of either kind, only a "-- No
	 * columns" line is written and no parentheses at all.
	 */
	protected void appendColumns(StringBuffer strBuffer, Table table, TableProxySqlServerv2k proxy, boolean breakFlag) {
		Column[] cols = (Column[]) table.getElements();
		ColumnProxy columnProxy = null;
		ColumnProxySqlServerv2k proxySqlServer = null;
		ContainedObject es = null;
		Object[] descriptorColumns = null;
		InstanceDescriptorColumnSqlServer colDescriptor = null;
		if (proxy != null) {
			// Descriptor columns come only from the proxy and are written after the design
			// columns.
			descriptorColumns = proxy.getInstanceDescriptorCols().toArray();
		}

		appendNewLine(strBuffer, breakFlag, 1);
		if (cols.length == 0 && (descriptorColumns == null || descriptorColumns.length == 0)) {
			appendNewLine(strBuffer, breakFlag, 1);
			strBuffer.append("-- No columns");
			appendNewLine(strBuffer, breakFlag, 1);
		} else {
			for (int i = 0; i < cols.length; i++) {
				// The opening parenthesis goes before the first design column, and ", " before
				// each later one; for example three columns give "(a, b, c".
				if (i == 0) {
					appendString(strBuffer, '(');
				} else {
					strBuffer.append(", ");
				}
				appendNewLine(strBuffer, breakFlag, 1);
				if (proxy != null) {
					es = cols[i];
					columnProxy = proxy.getColumnProxy(es.getObjectID());
					proxySqlServer = (ColumnProxySqlServerv2k) columnProxy;
					// A computed column is written as name AS formula, with no datatype,
					// nullability, default, identity, ROWGUIDCOL or inline check.
					if (proxySqlServer.getComputed()) {
						appendStringWithSpace(strBuffer, storageDesign.getFormatedName(proxySqlServer.getName()));
						appendStringWithSpace(strBuffer, "AS");
						appendStringWithSpace(strBuffer, proxySqlServer.getFormula());
					} else {
						appendColumnNameAndDataType(strBuffer, proxySqlServer, breakFlag);
						appendColumnNullsAllowed(strBuffer, proxySqlServer);
						appendColate(strBuffer, proxySqlServer);
						appendDefault(strBuffer, proxySqlServer);
						appendIdentity(strBuffer, proxySqlServer);
						appendRowGuidCow(strBuffer, proxySqlServer);
						appendColumnConstraints(strBuffer, (Column) es, proxySqlServer);
					}
				}
			}
			colDescriptor = null;
			// Descriptor columns carry only a formatted name and a datatype string.
			for (int i = 0; i < descriptorColumns.length; i++) {
				colDescriptor = (InstanceDescriptorColumnSqlServer) descriptorColumns[i];
				// The parenthesis is opened here only when there are no design columns; otherwise
				// the first descriptor simply continues the list after a comma.
				if (cols.length == 0 && i == 0) {
					appendString(strBuffer, '(');
				} else {
					strBuffer.append(", ");
				}
				appendNewLine(strBuffer, breakFlag, 1);
				appendStringWithSpace(strBuffer, storageDesign.getFormatedName(colDescriptor.getName()));
				appendStringWithSpace(strBuffer, colDescriptor.getDataType());
			}
			// Key and check clauses each start with their own comma, so they attach to the column
			// list before the closing parenthesis.
			appendConstrants(strBuffer, proxy, breakFlag);
			appendTableConstraintsDefinition(strBuffer, table, breakFlag);
			appendNewLine(strBuffer, breakFlag, 1);
			appendString(strBuffer, ')');
		}
	}

	/**
	 * Adds an ON clause with the table's filegroup name in single quotes when the proxy has a
	 * filegroup; otherwise nothing is written.
	 */
	private void appendFilegroup(StringBuffer strBuffer, TableProxySqlServerv2k proxy, boolean breakFlag) {
		if (proxy.getFilegroup() != null) {
			appendNewLine(strBuffer, breakFlag, 1);
			appendStringWithSpace(strBuffer, "ON");
			appendString(strBuffer, '\'');
			appendString(strBuffer, proxy.getFilegroup().getName());
			appendStringWithSpace(strBuffer, '\'');
		}
	}

	/**
	 * Adds a TEXTIMAGE_ON clause with the text/image filegroup name in quotes, only when one is
	 * set on the proxy.
	 */
	private void appendTextImage(StringBuffer strBuffer, TableProxySqlServerv2k proxy, boolean breakFlag) {
		if (proxy.getTextImageFG() != null) {
			appendNewLine(strBuffer, breakFlag, 1);
			appendStringWithSpace(strBuffer, "TEXTIMAGE_ON");
			appendString(strBuffer, '\'');
			appendString(strBuffer, proxy.getTextImageFG().getName());
			appendStringWithSpace(strBuffer, '\'');
		}
	}

	/**
	 * Writes the formatted column name and the proxy's datatype string. An over-long name or a
	 * datatype of "unknown" (any case) is reported as an error comment and counted by
	 * DDLFileMaker, and the column is still written.
	 */
	private void appendColumnNameAndDataType(StringBuffer strBuffer, ColumnProxySqlServerv2k proxySqlServer,
			boolean breakFlag) {
		if (proxySqlServer.getName().length() > proxySqlServer.getMaxNameLength()) {
			appendNewLine(strBuffer, true, 0);
			appendStringWithSpace(strBuffer, "--  ERROR: Column name length exceeds maximum allowed length("
					+ proxySqlServer.getMaxNameLength() + ")");
			appendNewLine(strBuffer, true, 0);
			DDLFileMaker.incrementErrors();
		}
		appendString(strBuffer, ' ');
		appendStringWithSpace(strBuffer, storageDesign.getFormatedName(proxySqlServer.getName())); 
		String datatype = proxySqlServer.getDatatypeString(); 
		appendStringWithSpace(strBuffer, datatype);
		// The error line is placed after the datatype, with a newline indented to level 5 so the
		// column definition can continue below it.
		if (datatype.equalsIgnoreCase("unknown")) {
			appendNewLine(strBuffer, breakFlag, 0);
			appendStringWithSpace(strBuffer, "--  ERROR: Datatype UNKNOWN is not allowed");
			appendNewLine(strBuffer, breakFlag, 5);
			DDLFileMaker.incrementErrors();
		}
	}

	private void appendColumnNullsAllowed(StringBuffer strBuffer, ColumnProxySqlServerv2k proxySqlServer) {
		// Nothing is written for a nullable column; only a disallowed null produces NOT NULL.
		if (!proxySqlServer.getNullsAllowed()) {
			appendStringWithSpace(strBuffer, "NOT NULL");
		}
	}

	private void appendColate(StringBuffer strBuffer, ColumnProxySqlServerv2k proxySqlServer) {
		// A collation that is empty or only whitespace adds nothing; otherwise the untrimmed
		// collation follows COLLATE.
		if (!proxySqlServer.getCollation().trim().equalsIgnoreCase("")) {
			appendStringWithSpace(strBuffer, "COLLATE");
			appendStringWithSpace(strBuffer, proxySqlServer.getCollation());
		}
	}

	/**
	 * Writes DEFAULT followed by the trimmed default value when the column has no bound default
	 * and the value is not blank. The value goes through addQuotesToDefault with the column's "SQL
	 * Server 2000" datatype string. If any exception is thrown there, the trimmed value is simply
	 * wrapped in single quotes.
	 */
	private void appendDefault(StringBuffer strBuffer, ColumnProxySqlServer proxySqlServer) {
		if (!proxySqlServer.getDefineDefault()) { 
			if (!proxySqlServer.getDefaultValue().trim().equalsIgnoreCase("")) {
				appendStringWithSpace(strBuffer, "DEFAULT");
				try {
					String str = proxySqlServer.getDefaultValue().trim();
					String dataType = proxySqlServer.getColumn().getDatatypeString("SQL Server 2000");
					str = addQuotesToDefault(dataType, str);

					appendStringWithSpace(strBuffer, str);
				} catch (Exception ex) {
					appendString(strBuffer, '\'');
					appendString(strBuffer, proxySqlServer.getDefaultValue().trim()); 
					appendStringWithSpace(strBuffer, '\'');
				}
			}
		}
	}

	/**
	 * Writes IDENTITY only for identity columns without a bound default. Seed and increment are
	 * added in parentheses unless they are the defaults: seed "1" with increment 1 gives plain
	 * IDENTITY, while seed "100" with increment 1 gives the parenthesised form because the seed
	 * differs.
	 */
	private void appendIdentity(StringBuffer strBuffer, ColumnProxySqlServerv2k proxySqlServer) {
		if (!proxySqlServer.getDefineDefault()) {
			if (proxySqlServer.getAsIdentity()) {
				appendStringWithSpace(strBuffer, "IDENTITY");
				if (!"1".equals(proxySqlServer.getIdentitySeed())
						|| proxySqlServer.getIdentityIncrement() != 1) {
					appendString(strBuffer, '(');
					appendStringWithSpace(strBuffer, proxySqlServer.getIdentitySeed());
					appendComma(strBuffer);
					appendString(strBuffer, proxySqlServer.getIdentityIncrement());
					appendStringWithSpace(strBuffer, ')');
				}
				// NOT FOR REPLICATION is written when the replication setting is "NO", in any
				// case.
				if (proxySqlServer.getIdentityForReplication().equalsIgnoreCase("NO")) {
					appendStringWithSpace(strBuffer, "NOT FOR REPLICATION");
				}
			}
		}
	}

	private void appendRowGuidCow(StringBuffer strBuffer, ColumnProxySqlServerv2k proxySqlServer) {
		// ROWGUIDCOL is written only when the trimmed setting equals "YES", ignoring case.
		if (proxySqlServer.getRowGuidCol().trim().equalsIgnoreCase("YES")) {
			appendStringWithSpace(strBuffer, "ROWGUIDCOL");
		}
	}

	/**
	 * Adds each table-level check constraint as CONSTRAINT name CHECK(rule), each preceded by a
	 * comma. The rule text is copied exactly as stored.
	 */
	private void appendTableConstraintsDefinition(StringBuffer strBuffer, Table table, boolean breakFlag) {
		List constrs = table.getCheckConstraints();
		for (Iterator iterator = constrs.iterator(); iterator.hasNext();) {
			TableLevelConstraint constraint = (TableLevelConstraint) iterator.next();
			appendComma(strBuffer);
			appendNewLine(strBuffer, breakFlag, 1);
			appendString(strBuffer, ' ');
			appendStringWithSpace(strBuffer, "CONSTRAINT");
			appendStringWithSpace(strBuffer, storageDesign.getFormatedName(constraint.getName()));
			appendStringWithSpace(strBuffer, "CHECK");
			appendString(strBuffer, '(');
			String strRule = constraint.getRule();
			appendString(strBuffer, strRule);
			appendString(strBuffer, ')');
		}
	}

	/**
	 * The primary key clauses are written before the unique key clauses.
	 */
	private void appendConstrants(StringBuffer strBuffer, TableProxySqlServerv2k proxy, boolean breakFlag) {
		appendPKey(strBuffer, proxy, breakFlag);
		appendUniqueKeys(strBuffer, proxy, breakFlag);
	}

	/**
	 * Writes each primary key proxy that is marked for generation and has at least one column as a
	 * CONSTRAINT ... PRIMARY KEY clause. The clause states CLUSTERED or NONCLUSTERED, lists its
	 * columns, and may add a fill factor and a filegroup.
	 */
	private void appendPKey(StringBuffer strBuffer, TableProxySqlServerv2k proxy, boolean breakFlag) {
		ColumnProxy columnProxy = null;
		PKProxySqlServer pkPsqlServer = null;
		for (Iterator iterator = proxy.getPkeys().iterator(); iterator.hasNext();) {
			pkPsqlServer = (PKProxySqlServer) iterator.next();
			ColumnProxy[] columnProxies = pkPsqlServer.getColumnProxies();
			// A key with no columns, or one not marked for generation, is skipped completely,
			// including its leading comma.
			if (columnProxies.length > 0 && pkPsqlServer.isMarkedGenerate()) {
				appendComma(strBuffer);
				appendNewLine(strBuffer, breakFlag, 1);
				appendString(strBuffer, ' ');
				appendStringWithSpace(strBuffer, "CONSTRAINT");
				appendStringWithSpace(strBuffer, storageDesign.getFormatedName(pkPsqlServer.getName()));
				appendStringWithSpace(strBuffer, "PRIMARY KEY");
				if (pkPsqlServer.isClustered())
					appendStringWithSpace(strBuffer, "CLUSTERED");
				else
					appendStringWithSpace(strBuffer, "NONCLUSTERED");
				for (int i = 0; i < columnProxies.length; i++) {

					if (i == 0) {
						appendString(strBuffer, '(');
					} else {
						strBuffer.append(", ");
					}
					columnProxy = columnProxies[i];
					String strSortOrder = "";
					// The sort order is looked up on the key's Index only when the column proxy
					// refers to a model column; otherwise it stays empty.
					if (columnProxy.getObject() != null) {
						strSortOrder = ((Index) pkPsqlServer.getObject()).getColumnSortOrder(columnProxy.getObject());
					}
					// Only DESC is written after a column name; ASC or an empty order leaves the
					// name alone, since ascending is the default.
					if ("DESC".equalsIgnoreCase(strSortOrder)) {
						appendString(strBuffer,
								storageDesign.getFormatedName(columnProxy.getName()) + " " + strSortOrder);
					} else {
						appendString(strBuffer, storageDesign.getFormatedName(columnProxy.getName()));
					}
				}
				appendString(strBuffer, ')');
				// A fill factor is written only in the range 1 to 99; 0 or 100 write no WITH
				// clause.
				if (pkPsqlServer.getFillFactor() > 0 && pkPsqlServer.getFillFactor() < 100) {
					appendNewLine(strBuffer, breakFlag, 1);
					appendStringWithSpace(strBuffer, "WITH");
					appendStringWithSpace(strBuffer, "FILLFACTOR");
					appendStringWithSpace(strBuffer, '=');
					appendStringWithSpace(strBuffer, pkPsqlServer.getFillFactor());
				}
				if (pkPsqlServer.getFilegroup() != null) {
					appendNewLine(strBuffer, breakFlag, 1);
					appendStringWithSpace(strBuffer, "ON");
					appendString(strBuffer, '\'');
					appendString(strBuffer, pkPsqlServer.getFilegroup().getName());
					appendStringWithSpace(strBuffer, '\'');
				}

			}
		}
	}

	/**
	 * Mirrors appendPKey for unique key proxies: the same generation and column checks, clustering
	 * keyword, DESC handling, fill factor range and filegroup clause, with UNIQUE in place of
	 * PRIMARY KEY.
	 */
	private void appendUniqueKeys(StringBuffer strBuffer, TableProxySqlServerv2k proxy, boolean breakFlag) {

		ColumnProxy columnProxy = null;
		UniqueProxySqlServer ukPsqlServer = null;
		for (Iterator iterator = proxy.getUkeys().iterator(); iterator.hasNext();) {
			ukPsqlServer = (UniqueProxySqlServer) iterator.next();
			ColumnProxy[] columnProxies = ukPsqlServer.getColumnProxies();
			if (columnProxies.length > 0 && ukPsqlServer.isMarkedGenerate()) {
				appendComma(strBuffer);
				appendNewLine(strBuffer, breakFlag, 1);
				appendString(strBuffer, ' ');
				appendStringWithSpace(strBuffer, "CONSTRAINT");
				appendStringWithSpace(strBuffer, storageDesign.getFormatedName(ukPsqlServer.getName()));
				appendStringWithSpace(strBuffer, "UNIQUE");
				if (ukPsqlServer.isClustered())
					appendStringWithSpace(strBuffer, "CLUSTERED");
				else
					appendStringWithSpace(strBuffer, "NONCLUSTERED");
				for (int i = 0; i < columnProxies.length; i++) {
					if (i == 0) {
						appendString(strBuffer, '(');
					} else {
						strBuffer.append(", ");
					}
					columnProxy = columnProxies[i];
					String strSortOrder = "";
					if (columnProxy.getObject() != null) {
						strSortOrder = ((Index) ukPsqlServer.getObject()).getColumnSortOrder(columnProxy.getObject());
					}
					if ("DESC".equalsIgnoreCase(strSortOrder)) {
						appendString(strBuffer,
								storageDesign.getFormatedName(columnProxy.getName()) + " " + strSortOrder);
					} else {
						appendString(strBuffer, storageDesign.getFormatedName(columnProxy.getName()));
					}

				}
				appendString(strBuffer, ')');
				if (ukPsqlServer.getFillFactor() > 0 && ukPsqlServer.getFillFactor() < 100) {
					appendNewLine(strBuffer, breakFlag, 1);
					appendStringWithSpace(strBuffer, "WITH");
					appendStringWithSpace(strBuffer, "FILLFACTOR");
					appendStringWithSpace(strBuffer, '=');
					appendStringWithSpace(strBuffer, ukPsqlServer.getFillFactor());
				}
				if (ukPsqlServer.getFilegroup() != null) {
					appendNewLine(strBuffer, breakFlag, 1);
					appendStringWithSpace(strBuffer, "ON");
					appendString(strBuffer, '\'');
					appendString(strBuffer, ukPsqlServer.getFilegroup().getName());
					appendStringWithSpace(strBuffer, '\'');
				}
			}
		}
	}

	/**
	 * An inline column check is written named when the name is non-empty and at most 128
	 * characters and the inline setting is on, and unnamed when the name is empty or too long.
	 * Otherwise named checks are added by ALTER TABLE in appendColumnCheckConstraints.
	 */
	private void appendColumnConstraints(StringBuffer strBuffer, Column column, ColumnProxySqlServer proxySqlServer) {
		if (column.hasConstraintsDefined()) {
			// The check text is built by the column itself, using the formatted column name.
			String chkConstr = column.getConstraintsText(storageDesign.getFormatedName(proxySqlServer.getName()));
			// An empty check text writes nothing, whatever the constraint name.
			if (!"".equals(chkConstr)) {
				String strConstraintName = column.getConstraintName();
				// With a valid name and the inline setting off, neither branch writes anything
				// here, and the check is produced later by appendColumnCheckConstraints. That
				// method tests the formatted name, whereas this one tests the raw name.
				if (!strConstraintName.equals("") && strConstraintName.length() <= 128
						&& column.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()) {
					appendStringWithSpace(strBuffer, "CONSTRAINT");
					appendStringWithSpace(strBuffer, strConstraintName);
					appendStringWithSpace(strBuffer, "CHECK");
					appendStringWithSpace(strBuffer, '(');
					appendStringWithSpace(strBuffer, chkConstr);
					appendStringWithSpace(strBuffer, ')');
				}
				// An empty or over-long name always gives an unnamed inline CHECK, whatever the
				// inline setting.
				if ("".equals(strConstraintName)
						|| !"".equals(strConstraintName) && strConstraintName.length() > 128) {
					appendStringWithSpace(strBuffer, "CHECK");
					appendStringWithSpace(strBuffer, '(');
					appendStringWithSpace(strBuffer, chkConstr);
					appendStringWithSpace(strBuffer, ')');
				}
			}
		}
	}

	/**
	 * Writes an sp_addextendedproperty MS_Description batch for the table, then for its columns
	 * and keys. With a proxy, each item uses its proxy comment when that comment is non-null and
	 * changed, and otherwise the model object's comment. Without a proxy, model columns and
	 * primary keys with a non-null comment are used.
	 */
	protected void appendTableCommentOn(StringBuffer strBuffer, Table table, TableProxySqlServer proxySqlServer,
			boolean breakFlag) {
		String strComments = null;
		String strName = null;
		// The proxy's comment and name are used only when its RDBMS comment was changed; otherwise
		// the model table's are used.
		if (proxySqlServer != null && proxySqlServer.isCommentInRDBMSChanged()) {
			strComments = proxySqlServer.getCommentInRDBMS();
			strName = proxySqlServer.getName();
		} else if (table != null) {
			strComments = table.getCommentInRDBMS();
			strName = table.getName();
		}
		// A missing or blank table comment skips only the table statement; the column and key
		// comments below are still processed.
		if (strComments != null && !strComments.trim().equalsIgnoreCase("")) {

			appendNewLine(strBuffer, breakFlag, 0);
			appendNewLine(strBuffer, breakFlag, 0);
			appendNewLine(strBuffer, breakFlag, 0);
			appendStringWithSpace(strBuffer, "EXEC");
			appendStringWithSpace(strBuffer, "sp_addextendedproperty");
			appendStringWithSpace(strBuffer, "'MS_Description'");
			appendStringWithSpace(strBuffer, ',');

			appendString(strBuffer, '\'');
			appendString(strBuffer, strComments);
			appendStringWithSpace(strBuffer, '\'');
			appendStringWithSpace(strBuffer, ',');
			// The USER level arguments are written only when there is a proxy with a user;
			// otherwise the property is addressed at TABLE level alone.
			if (proxySqlServer != null && proxySqlServer.getUser() != null) {
				appendString(strBuffer, '\'');
				appendString(strBuffer, "USER");
				appendStringWithSpace(strBuffer, '\'');
				appendStringWithSpace(strBuffer, ',');
				appendString(strBuffer, '\'');
				appendString(strBuffer, proxySqlServer.getUser().getName());
				appendStringWithSpace(strBuffer, '\'');
				appendStringWithSpace(strBuffer, ',');
			}
			appendString(strBuffer, '\'');
			appendString(strBuffer, "TABLE");
			appendStringWithSpace(strBuffer, '\'');
			appendStringWithSpace(strBuffer, ',');
			appendString(strBuffer, '\'');
			appendString(strBuffer, strName);
			appendStringWithSpace(strBuffer, '\'');
			appendNewLine(strBuffer, breakFlag, 0);
			appendString(strBuffer, "GO");
			appendNewLine(strBuffer, breakFlag, 0);

		}
		if (proxySqlServer != null) {
			PKProxySqlServer pkPsqlServer = null;
			UniqueProxySqlServer ukPsqlServer = null;
			ColumnProxy colProxy[] = proxySqlServer.getColumnProxies();

			for (int i = 0; i < colProxy.length; ++i) {
				ColumnProxy col = ((ColumnProxy) colProxy[i]);
				// A changed proxy comment uses the overload with the owner level; otherwise the
				// model column is used, addressed by the model table's name.
				if (col.getCommentInRDBMS() != null && col.isCommentInRDBMSChanged())
					appendColumnComment(strBuffer, col, proxySqlServer, breakFlag);
				else
					appendColumnComment(strBuffer, (Column) col.getObject(), table, breakFlag);

			}
			pkPsqlServer = null;
			for (Iterator iterator = proxySqlServer.getPkeys().iterator(); iterator.hasNext();) {
				pkPsqlServer = (PKProxySqlServer) iterator.next();
				// Keys follow the same rule: a changed proxy comment goes through
				// appendPKeyComment or appendUKeyComment, and otherwise through the key's Index
				// model object.
				if (pkPsqlServer.getCommentInRDBMS() != null && pkPsqlServer.isCommentInRDBMSChanged())
					appendPKeyComment(strBuffer, pkPsqlServer, proxySqlServer, breakFlag);
				else
					appendIndexComment(strBuffer, (Index) pkPsqlServer.getObject(), table, breakFlag);
			}
			ukPsqlServer = null;
			for (Iterator iterator = proxySqlServer.getUkeys().iterator(); iterator.hasNext();) {
				ukPsqlServer = (UniqueProxySqlServer) iterator.next();
				if (ukPsqlServer.getCommentInRDBMS() != null && ukPsqlServer.isCommentInRDBMSChanged())
					appendUKeyComment(strBuffer, ukPsqlServer, proxySqlServer, breakFlag);
				else
					appendIndexComment(strBuffer, (Index) ukPsqlServer.getObject(), table, breakFlag);
			}

		} else {
			// Without a proxy only columns and primary keys are covered; unique keys get no
			// comment here.
			if (table != null) {
				ContainedObject[] cols = table.getElements();
				Column col = null;
				Index pkey = null;
				for (int i = 0; i < cols.length; ++i) {
					col = (Column) cols[i];
					if (col.getCommentInRDBMS() != null) {
						appendColumnComment(strBuffer, col, table, breakFlag);
					}
				}
				pkey = null;
				for (Iterator iterator = table.getPKeys().iterator(); iterator.hasNext();) {
					pkey = (Index) iterator.next();
					if (pkey.getCommentInRDBMS() != null) {
						appendIndexComment(strBuffer, pkey, table, breakFlag);
					}
				}
			}
		}
	}

	/**
	 * Writes one MS_Description batch for a column proxy: the comment, then optional 'USER' and
	 * owner, then 'TABLE' and the proxy's table name, then 'COLUMN' and the column name, then GO.
	 * Nothing is written without a table proxy or when the comment is empty.
	 */
	protected void appendColumnComment(StringBuffer strBuffer, ColumnProxy col, TableProxySqlServer proxySqlServer,
			boolean breakFlag) {
		if (proxySqlServer != null && !col.getCommentInRDBMS().equalsIgnoreCase("")) {

			appendNewLine(strBuffer, breakFlag, 0);
			appendNewLine(strBuffer, breakFlag, 0);
			appendNewLine(strBuffer, breakFlag, 0);
			appendStringWithSpace(strBuffer, "EXEC");
			appendStringWithSpace(strBuffer, "sp_addextendedproperty");
			appendStringWithSpace(strBuffer, "'MS_Description'");
			appendStringWithSpace(strBuffer, ',');

			appendString(strBuffer, '\'');
			appendString(strBuffer, col.getCommentInRDBMS());
			appendStringWithSpace(strBuffer, '\'');
			appendStringWithSpace(strBuffer, ',');
			if (proxySqlServer.getUser() != null) {
				appendString(strBuffer, '\'');
				appendString(strBuffer, "USER");
				appendStringWithSpace(strBuffer, '\'');
				appendStringWithSpace(strBuffer, ',');
				appendString(strBuffer, '\'');
				appendString(strBuffer, proxySqlServer.getUser().getName());
				appendStringWithSpace(strBuffer, '\'');
				appendStringWithSpace(strBuffer, ',');
			}
			appendString(strBuffer, '\'');
			appendString(strBuffer, "TABLE");
			appendStringWithSpace(strBuffer, '\'');
			appendStringWithSpace(strBuffer, ',');
			appendString(strBuffer, '\'');
			appendString(strBuffer, proxySqlServer.getName());
			appendStringWithSpace(strBuffer, '\'');
			appendStringWithSpace(strBuffer, ',');

			appendString(strBuffer, '\'');
			appendString(strBuffer, "COLUMN");
			appendStringWithSpace(strBuffer, '\'');
			appendStringWithSpace(strBuffer, ',');
			appendString(strBuffer, '\'');
			appendString(strBuffer, col.getName());
			appendStringWithSpace(strBuffer, '\'');
			appendNewLine(strBuffer, breakFlag, 0);
			appendString(strBuffer, "GO");
			appendNewLine(strBuffer, breakFlag, 0);

		}
	}

	/**
	 * Model-column variant: the same argument sequence but without the USER level, using the model
	 * table's name. Only an empty comment suppresses the batch.
	 */
	protected void appendColumnComment(StringBuffer strBuffer, Column col, Table table, boolean breakFlag) {
		if (!col.getCommentInRDBMS().equalsIgnoreCase("")) {

			appendNewLine(strBuffer, breakFlag, 0);
			appendNewLine(strBuffer, breakFlag, 0);
			appendNewLine(strBuffer, breakFlag, 0);
			appendStringWithSpace(strBuffer, "EXEC");
			appendStringWithSpace(strBuffer, "sp_addextendedproperty");
			appendStringWithSpace(strBuffer, "'MS_Description'");
			appendStringWithSpace(strBuffer, ',');

			appendString(strBuffer, '\'');
			appendString(strBuffer, col.getCommentInRDBMS());
			appendStringWithSpace(strBuffer, '\'');
			appendStringWithSpace(strBuffer, ',');
			appendString(strBuffer, '\'');
			appendString(strBuffer, "TABLE");
			appendStringWithSpace(strBuffer, '\'');
			appendStringWithSpace(strBuffer, ',');
			appendString(strBuffer, '\'');
			appendString(strBuffer, table.getName());
			appendStringWithSpace(strBuffer, '\'');
			appendStringWithSpace(strBuffer, ',');

			appendString(strBuffer, '\'');
			appendString(strBuffer, "COLUMN");
			appendStringWithSpace(strBuffer, '\'');
			appendStringWithSpace(strBuffer, ',');
			appendString(strBuffer, '\'');
			appendString(strBuffer, col.getName());
			appendStringWithSpace(strBuffer, '\'');
			appendNewLine(strBuffer, breakFlag, 0);
			appendString(strBuffer, "GO");
			appendNewLine(strBuffer, breakFlag, 0);

		}
	}

	/**
	 * Writes a constraint-level MS_Description for a primary key proxy, with optional owner, the
	 * proxy's table name and the key's name. It is skipped when the table proxy is null or the
	 * comment is empty.
	 */
	protected void appendPKeyComment(StringBuffer strBuffer, PKProxySqlServer pkey, TableProxySqlServer proxySqlServer,
			boolean breakFlag) {
		if (proxySqlServer != null && !pkey.getCommentInRDBMS().equalsIgnoreCase("")) {

			appendNewLine(strBuffer, breakFlag, 0);
			appendNewLine(strBuffer, breakFlag, 0);
			appendNewLine(strBuffer, breakFlag, 0);
			appendStringWithSpace(strBuffer, "EXEC");
			appendStringWithSpace(strBuffer, "sp_addextendedproperty");
			appendStringWithSpace(strBuffer, "'MS_Description'");
			appendStringWithSpace(strBuffer, ',');

			appendString(strBuffer, '\'');
			appendString(strBuffer, pkey.getCommentInRDBMS());
			appendStringWithSpace(strBuffer, '\'');
			appendStringWithSpace(strBuffer, ',');
			if (proxySqlServer.getUser() != null) {
				appendString(strBuffer, '\'');
				appendString(strBuffer, "USER");
				appendStringWithSpace(strBuffer, '\'');
				appendStringWithSpace(strBuffer, ',');
				appendString(strBuffer, '\'');
				appendString(strBuffer, proxySqlServer.getUser().getName());
				appendStringWithSpace(strBuffer, '\'');
				appendStringWithSpace(strBuffer, ',');
			}
			appendString(strBuffer, '\'');
			appendString(strBuffer, "TABLE");
			appendStringWithSpace(strBuffer, '\'');
			appendStringWithSpace(strBuffer, ',');
			appendString(strBuffer, '\'');
			appendString(strBuffer, proxySqlServer.getName());
			appendStringWithSpace(strBuffer, '\'');
			appendStringWithSpace(strBuffer, ',');

			appendString(strBuffer, '\'');
			appendString(strBuffer, "CONSTRAINT");
			appendStringWithSpace(strBuffer, '\'');
			appendStringWithSpace(strBuffer, ',');
			appendString(strBuffer, '\'');
			appendString(strBuffer, pkey.getName());
			appendStringWithSpace(strBuffer, '\'');
			appendNewLine(strBuffer, breakFlag, 0);
			appendString(strBuffer, "GO");
			appendNewLine(strBuffer, breakFlag, 0);

		}
	}

	/**
	 * Same argument layout as appendPKeyComment, applied to a unique key proxy.
	 */
	protected void appendUKeyComment(StringBuffer strBuffer, UniqueProxySqlServer ukey,
			TableProxySqlServer proxySqlServer, boolean breakFlag) {
		if (proxySqlServer != null && !ukey.getCommentInRDBMS().equalsIgnoreCase("")) {

			appendNewLine(strBuffer, breakFlag, 0);
			appendNewLine(strBuffer, breakFlag, 0);
			appendNewLine(strBuffer, breakFlag, 0);
			appendStringWithSpace(strBuffer, "EXEC");
			appendStringWithSpace(strBuffer, "sp_addextendedproperty");
			appendStringWithSpace(strBuffer, "'MS_Description'");
			appendStringWithSpace(strBuffer, ',');

			appendString(strBuffer, '\'');
			appendString(strBuffer, ukey.getCommentInRDBMS());
			appendStringWithSpace(strBuffer, '\'');
			appendStringWithSpace(strBuffer, ',');
			if (proxySqlServer.getUser() != null) {
				appendString(strBuffer, '\'');
				appendString(strBuffer, "USER");
				appendStringWithSpace(strBuffer, '\'');
				appendStringWithSpace(strBuffer, ',');
				appendString(strBuffer, '\'');
				appendString(strBuffer, proxySqlServer.getUser().getName());
				appendStringWithSpace(strBuffer, '\'');
				appendStringWithSpace(strBuffer, ',');
			}
			appendString(strBuffer, '\'');
			appendString(strBuffer, "TABLE");
			appendStringWithSpace(strBuffer, '\'');
			appendStringWithSpace(strBuffer, ',');
			appendString(strBuffer, '\'');
			appendString(strBuffer, proxySqlServer.getName());
			appendStringWithSpace(strBuffer, '\'');
			appendStringWithSpace(strBuffer, ',');

			appendString(strBuffer, '\'');
			appendString(strBuffer, "CONSTRAINT");
			appendStringWithSpace(strBuffer, '\'');
			appendStringWithSpace(strBuffer, ',');
			appendString(strBuffer, '\'');
			appendString(strBuffer, ukey.getName());
			appendStringWithSpace(strBuffer, '\'');
			appendNewLine(strBuffer, breakFlag, 0);
			appendString(strBuffer, "GO");
			appendNewLine(strBuffer, breakFlag, 0);

		}
	}

	/**
	 * Writes a constraint-level MS_Description for a model Index under the model table's name,
	 * without a USER level. An empty comment writes nothing.
	 */
	protected void appendIndexComment(StringBuffer strBuffer, Index index, Table table, boolean breakFlag) {
		if (!index.getCommentInRDBMS().equalsIgnoreCase("")) {

			appendNewLine(strBuffer, breakFlag, 0);
			appendNewLine(strBuffer, breakFlag, 0);
			appendNewLine(strBuffer, breakFlag, 0);
			appendStringWithSpace(strBuffer, "EXEC");
			appendStringWithSpace(strBuffer, "sp_addextendedproperty");
			appendStringWithSpace(strBuffer, "'MS_Description'");
			appendStringWithSpace(strBuffer, ',');

			appendString(strBuffer, '\'');
			appendString(strBuffer, index.getCommentInRDBMS());
			appendStringWithSpace(strBuffer, '\'');
			appendStringWithSpace(strBuffer, ',');

			appendString(strBuffer, '\'');
			appendString(strBuffer, "TABLE");
			appendStringWithSpace(strBuffer, '\'');
			appendStringWithSpace(strBuffer, ',');
			appendString(strBuffer, '\'');
			appendString(strBuffer, table.getName());
			appendStringWithSpace(strBuffer, '\'');
			appendStringWithSpace(strBuffer, ',');

			appendString(strBuffer, '\'');
			appendString(strBuffer, "CONSTRAINT");
			appendStringWithSpace(strBuffer, '\'');
			appendStringWithSpace(strBuffer, ',');
			appendString(strBuffer, '\'');
			appendString(strBuffer, index.getName());
			appendStringWithSpace(strBuffer, '\'');
			appendNewLine(strBuffer, breakFlag, 0);
			appendString(strBuffer, "GO");
			appendNewLine(strBuffer, breakFlag, 0);
		}
	}

	/**
	 * Named column checks become separate ALTER TABLE ... ADD CONSTRAINT batches. The formatted
	 * name must be non-empty and under 129 characters, the same 128 limit used inline. With the
	 * inline setting on, only computed columns (which get no inline check) are written here.
	 */
	private void appendColumnCheckConstraints(StringBuffer strBuffer, TableProxy proxy, boolean breakFlag) {
		// Walks the column proxies in proxy order; each column is reached through its proxy's
		// model column.
		ColumnProxy[] cols = proxy.getColumnProxies();
		for (int i = 0; i < cols.length; i++) {
			ColumnProxy columnProxy = cols[i];
			Column column = columnProxy.getColumn();
			if (column.hasConstraintsDefined()) {
				String chkConstr = column.getConstraintsText(storageDesign.getFormatedName(columnProxy.getName()));
				String strConstraintName = storageDesign.getFormatedName(column.getConstraintName());
				// For example, with the inline setting on, a named check on an ordinary column is
				// skipped here because appendColumnConstraints already wrote it. The same check on
				// a computed column is written here, since computed columns get no inline
				// constraints.
				if (!"".equals(chkConstr) && !"".equals(strConstraintName) && strConstraintName.length() < 129
						&& (!column.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()
								|| ((ColumnProxySqlServerv2k) columnProxy).getComputed())) {
					appendNewLine(strBuffer, breakFlag, 0);
					appendNewLine(strBuffer, breakFlag, 0);
					appendStringWithSpace(strBuffer, "ALTER");
					appendStringWithSpace(strBuffer, "TABLE");
					// The table is named by its formatted long name, without the database prefix
					// used in CREATE TABLE.
					appendStringWithSpace(strBuffer, storageDesign.getFormatedName(proxy.getLongName()));
					appendNewLine(strBuffer, breakFlag, 1);
					appendStringWithSpace(strBuffer, "ADD");
					appendStringWithSpace(strBuffer, "CONSTRAINT");
					appendStringWithSpace(strBuffer, strConstraintName);
					appendNewLine(strBuffer, breakFlag, 1);
					appendStringWithSpace(strBuffer, "CHECK");
					appendStringWithSpace(strBuffer, '(');
					appendStringWithSpace(strBuffer, chkConstr);
					appendStringWithSpace(strBuffer, ')');
					appendNewLine(strBuffer, breakFlag, 0);
					appendString(strBuffer, "GO");
					appendNewLine(strBuffer, breakFlag, 0);
				}
			}
		}
	}

	/**
	 * Accepts a design Table marked for generation, or any SQL Server table proxy whose database
	 * is set and is not the null instance.
	 */
	public boolean canHandle(Object obj) {
		if (obj instanceof Table && ((Table) obj).isMarkedGenerate()) {
			return true;
		} else if (obj instanceof TableProxySqlServer) {
			TableProxySqlServer proxy = (TableProxySqlServer) obj;
			if (proxy.getDatabase() != null && !proxy.getDatabase().isNullInstance()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes one sp_addextendedproperty batch per name/value pair of the table proxy, addressed at
	 * USER and TABLE level. Nothing is written when the props string is empty or the proxy has no
	 * user.
	 */
	private void appendExtProperties(StringBuffer sb, Object obj, boolean breakFlag) {
		TableProxySqlServerv2k proxySqlServer = (TableProxySqlServerv2k) obj;
		if (!"".equalsIgnoreCase(proxySqlServer.getProps())) {
			String name;
			String value;
			int i = 0;
			if (proxySqlServer.getUser() != null)
				while (i < proxySqlServer.getExtPropsSet().size() - 1) {
					// Name and value are wrapped in single quotes here, while the owner and table
					// names below are written only through getFormatedName.
					name = "'" + (String) proxySqlServer.getExtPropsSet().get(i) + "'";
					++i;
					value = "'" + (String) proxySqlServer.getExtPropsSet().get(i) + "'";
					/* Name and value come in pairs */
					++i;
					/* format: @name = Name, @value = Value */
					appendNewLine(sb, breakFlag, 1);
					appendStringWithSpace(sb, "EXEC");
					appendStringWithSpace(sb, "sp_addextendedproperty");
					appendStringWithSpace(sb, name + ", " + value);
					appendStringWithSpace(sb, ',');
					appendNewLine(sb, breakFlag, 1);

					appendString(sb, '\'');
					appendString(sb, "USER");
					appendStringWithSpace(sb, '\'');
					appendStringWithSpace(sb, ',');
					appendString(sb, this.storageDesign.getFormatedName(proxySqlServer.getUser().getName()));
					appendStringWithSpace(sb, ',');
					appendString(sb, '\'');
					appendString(sb, "TABLE");
					appendStringWithSpace(sb, '\'');
					appendStringWithSpace(sb, ',');
					appendString(sb, this.storageDesign.getFormatedName(proxySqlServer.getName()));
					appendNewLine(sb, breakFlag, 0);
					appendString(sb, "GO");
					appendNewLine(sb, breakFlag, 0);
				}

		}
	}

	/**
	 * Applies the name/value pairing of appendExtProperties to each column proxy with non-empty
	 * props. It writes USER, TABLE and COLUMN level arguments, so a table proxy user is required
	 * for any output.
	 */
	private void appendColumnExtProperties(StringBuffer sb, Table table, TableProxySqlServerv2k tableProxySqlServer,
			boolean breakFlag) {
		Column[] cols = (Column[]) table.getElements();
		ColumnProxy colProxy = null;
		ColumnProxySqlServerv2k colProxyServer = null;

		appendNewLine(sb, breakFlag, 0);
		for (int i = 0; i < cols.length; i++) {
			if (tableProxySqlServer != null) {
				colProxy = tableProxySqlServer.getColumnProxy(cols[i].getObjectID());
				colProxyServer = (ColumnProxySqlServerv2k) colProxy;
				if (!"".equalsIgnoreCase(colProxyServer.getProps())) {
					int j = 0;
					// As in the table variant, an odd trailing entry in the set is ignored, and
					// nothing is written when the table proxy has no user.
					while (tableProxySqlServer.getUser() != null && j < colProxyServer.getExtPropsSet().size() - 1) {
						if (tableProxySqlServer.getUser() != null) {
							String name = "'" + (String) colProxyServer.getExtPropsSet().get(j) + "'";
							++j;
							String value = "'" + (String) colProxyServer.getExtPropsSet().get(j) + "'"; 
							++j;
							appendNewLine(sb, breakFlag, 0);
							appendStringWithSpace(sb, "EXEC");
							appendStringWithSpace(sb, "sp_addextendedproperty");
							appendStringWithSpace(sb, name + ", " + value );
							appendStringWithSpace(sb, ',');
							appendNewLine(sb, breakFlag, 1);

							// USER, user name, TABLE, table name, COLUMN,
							// column name

							appendString(sb, '\'');
							appendString(sb, "USER");
							appendStringWithSpace(sb, '\'');
							appendStringWithSpace(sb, ',');
							if (tableProxySqlServer.getUser() != null) {
								appendString(sb, this.storageDesign.getFormatedName(tableProxySqlServer.getUser().getName()));
								appendStringWithSpace(sb, ',');
							}
							appendString(sb, '\'');
							appendString(sb, "TABLE");
							appendStringWithSpace(sb, '\'');
							appendStringWithSpace(sb, ',');
							appendString(sb, this.storageDesign.getFormatedName(tableProxySqlServer.getName()));
							appendStringWithSpace(sb, ',');
							appendString(sb, '\'');
							appendString(sb, "COLUMN");
							appendStringWithSpace(sb, '\'');
							appendStringWithSpace(sb, ',');
							appendString(sb, this.storageDesign.getFormatedName(colProxyServer.getName()));
							appendNewLine(sb, breakFlag, 0); 
							appendString(sb, "GO"); 
							appendNewLine(sb, breakFlag, 0); 
						} 
					} 
				}
			}
		}

	}

	/**
	 * Adds an index for each key of the model table whose automatic index generation is enabled in
	 * the design settings, unless another index of the table already covers the same columns.
	 */
	private void appendIndexesForConstraints(StringBuffer strBuffer, Table tableD, TableProxy proxy) {
		KeyObject[] keyObject = tableD.getKeys();
		Index index = null;
		boolean bGeneratePKIndexes = tableD.getDesign().getDLSettings().isAutomaticPKGeneration();
		boolean bGenerateUQIndexes = tableD.getDesign().getDLSettings().isAutomaticUKGeneration();
		boolean bGenerateFKIndexes = tableD.getDesign().getDLSettings().isAutomaticFKGeneration();
		ContainedObject[] cols = null;
		for (int i = 0; i < keyObject.length; i++) {
			index = (Index) keyObject[i];
			// A primary key is recognised by index state "Primary Constraint", a unique key by
			// "Unique Constraint" and a foreign key by isFK. && binds tighter than ||, so each
			// kind is gated only by its own setting.
			if (bGeneratePKIndexes && "Primary Constraint".equals(index.getIndexState())
					|| bGenerateUQIndexes && "Unique Constraint".equals(index.getIndexState())
					|| (index.isFK() && bGenerateFKIndexes)) {
				cols = index.getElements();
				// Keys without columns are skipped; with sort order not compared, an existing
				// index on the same columns in the same order suppresses generation.
				if (cols.length > 0 && getIndexForColumns(tableD, index, cols, false) == null) {
					ssbIndex.appendIndexForConstraint(strBuffer, index, true);
				}
			}

		}

	}

	/**
	 * Returns the first index of the table, other than the given one, whose columns are the same
	 * objects in the same order; it returns null when there is none. For example, a key on (A, B)
	 * matches an index on (A, B) but not one on (B, A) or on (A).
	 */
	private Index getIndexForColumns(Table proxy, Index index, ContainedObject[] cols, boolean compareSortOrder) {
		Object[] indexes = proxy.getIndexes().toArray();
		Index exts = null;
		for (int i = 0; i < indexes.length; i++) {
			// The table holds its indexes as placeholders, and each is resolved to its design
			// object.
			exts = (Index) ((DesignObjectPlaceHolder) indexes[i]).getDesignObject();
			ContainedObject[] extCols = exts.getElements();
			if (cols.length == extCols.length) {
				boolean found = false;
				for (int j = 0; j < cols.length; j++) {
					// found is set when a position differs, so found == false means every position
					// matched.
					if (cols[j] != extCols[j]) {
						found = true;
						break;
					}
					// When sort order is compared, an existing column sorted anything other than
					// ASC or blank counts as a mismatch.
					if (compareSortOrder) {
						String sortOrder = exts.getColumnSortOrder(extCols[j]).trim();
						if ("ASC".equalsIgnoreCase(sortOrder) || "".equalsIgnoreCase(sortOrder)) {
							// ok
						} else {
							// not the same
							found = true;
							break;
						}
					}
				}
				// The given index is excluded so that a key is not matched against itself.
				if (found == false) {
					// ignore if the provided is the one
					if (exts != index) {
						return exts;
					}
				}
			}
		}
		return null;
	}

	/**
	 * @return the arcConstrHandler
	 */
	public SSBArcFK_CheckConstr getArcConstrHandler() {
		// Created on the first call made while storageDesign is non-null, then returned unchanged
		// on later calls; before that it returns null, and doAppend then skips arc constraints.
		if (arcConstrHandler == null) {
			if (storageDesign != null)
				arcConstrHandler = new SSBArcFK_CheckConstr(storageDesign);
		}
		return arcConstrHandler;
	}

}
