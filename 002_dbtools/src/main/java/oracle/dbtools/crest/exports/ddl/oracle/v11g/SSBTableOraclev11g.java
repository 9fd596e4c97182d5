/*
 * Builds the Oracle 11g parts of CREATE TABLE DDL on top of the 10g generator. It covers virtual
 * columns, the foreign key behind reference partitioning, and the interval, reference, system,
 * hash and list partition clauses with range, list or hash subpartitions. Every method appends to
 * the caller's StringBuffer. When a model rule is broken, appendError writes the message as a SQL
 * comment line and bumps the DDLFileMaker error count; nothing is thrown. appendPartitionList sets
 * the inherited tableProxy, table and storageDesign before any partition helper runs, and those
 * helpers read storageDesign from that shared state.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v11g;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.Messages;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBIndexOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBTableOraclev10g;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ColumnProxyOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ListPartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionListOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBTableOraclev11g extends SSBTableOraclev10g {
	/**
	 * Index DDL generator, created by getSSBIndex on its first call and reused for every later
	 * call on this instance.
	 */
	private SSBIndexOraclev11g ssbIndex = null;

	public SSBTableOraclev11g() {
	}

	/**
	 * Writes nothing only when the type is "unknown" (any case) and the proxy marks the column
	 * virtual. The column then carries just the AS expression added by appendColumnOptions. Every
	 * other case, including a null proxy, falls back to the 10g datatype output.
	 */
	protected void appendDatatype(StringBuffer ddl, String datatypeName, ColumnProxyOraclev10g columnProxy, boolean pretty) {
		if (datatypeName.equalsIgnoreCase("unknown") && columnProxy != null && columnProxy.isVirtual()) {
			return; // for virtual columns, need just the AS part
		} else {
			super.appendDatatype(ddl, datatypeName, columnProxy, pretty);
		}
	}

	/**
	 * A virtual column gets AS (...) VIRTUAL instead of a DEFAULT clause. The NOT NULL check runs
	 * afterwards in both branches. The virtual branch casts the proxy to the 11g type, so a
	 * virtual 10g-only proxy fails with ClassCastException.
	 */
	protected void appendColumnOptions(StringBuffer ddl, TableProxyOraclev10g tableProxy, Column column,
		ColumnProxyOraclev10g columnProxy, boolean pretty) {
		if (columnProxy.isVirtual()) {
			appendVirtualColumnDefinition(ddl, tableProxy, (ColumnProxyOraclev11g) columnProxy, pretty);
		} else {
			appendWithDefaultDefinition(ddl, columnProxy);
		}

		if (!column.getNullsAllowed())
			appendNotNullDefinition(ddl, columnProxy, pretty);
	}
	
	/**
	 * The three table checks are independent. A virtual column in an index-organized, clustered,
	 * temporary table gets three separate error comments, each counted once.
	 */
	private void appendVirtualColumnDefinition(StringBuffer ddl, TableProxyOraclev10g tableProxy,
			ColumnProxyOraclev11g columnProxy, boolean pretty) {

		appendStringWithSpace(ddl, "AS");
		appendStringWithSpace(ddl, '(');
		appendStringWithSpace(ddl, columnProxy.getColumnExpression());
		appendStringWithSpace(ddl, ')');
		appendStringWithSpace(ddl, "VIRTUAL");
		if (tableProxy.getOrganization().equalsIgnoreCase("INDEX")) {
			appendError(ddl, Messages.getString("SSBTableOraclev11g.ErrorVirtualColumnOrgIndex"), pretty);
		}
		if (tableProxy.getCluster() != null) {
			appendError(ddl, Messages.getString("SSBTableOraclev11g.ErrorVirtualColumnCluster"), pretty);
		}
		if ("YES".equalsIgnoreCase(tableProxy.getTemporary())) {
			appendError(ddl, Messages.getString("SSBTableOraclev11g.ErrorVirtualColumnTempTable"), pretty);
		}
	}

	/**
	 * Writes the reference-partitioning foreign key as one more constraint inside the table's
	 * element list, which is why it opens with a comma. It writes nothing when there is no
	 * partition list, when the type is not exactly "REFERENCE" (compared case-sensitively here),
	 * or when the list has no ref constraint. The list is cast to the 11g type once the type
	 * matches.
	 */
	protected void appendRefPartitionFK(StringBuffer ddl, TableProxyOraclev10g tableProxy, boolean pretty) {
		FKProxyOracle refConstraint;
		PartitionListOracle listPartition = tableProxy.getPartitionList();
		if (listPartition == null || !listPartition.getPartitionType().equals("REFERENCE"))
			return;

		refConstraint = ((PartitionListOraclev11g) listPartition).getRefConstraint();
		if (refConstraint == null)
			return;

		appendComma(ddl);
		appendNewLine(ddl, pretty, 1);
		appendStringWithSpace(ddl, "CONSTRAINT");
		String refFKName = refConstraint.getName();
		appendStringWithSpace(ddl, storageDesign.getFormatedName(refFKName));
		// The length limit is checked against the raw constraint name, not the formatted name
		// written just before.
		if (refFKName.length() > tableProxy.getMaxNameLength())
			appendError(ddl, Messages.getString("SSBTableOraclev11g.ErrorNameTooLong"), pretty);
		appendStringWithSpace(ddl, "FOREIGN KEY");
		appendNewLine(ddl, pretty, 1);
		appendStringWithSpace(ddl, '(');
		appendNewLine(ddl, pretty, 0);
		String columnNames = refConstraint.getColumns(storageDesign);
		// An empty column list still produces the parentheses, with an error comment between them
		// in place of the names.
		if (columnNames.length() > 0)
			appendString(ddl, columnNames);
		else
			appendError(ddl, Messages.getString("SSBTableOraclev11g.ErrorFKNoCols"), pretty);
		appendNewLine(ddl, pretty, 1);
		appendStringWithSpace(ddl, ')');

		// Clause order is fixed: REFERENCES, then ON DELETE, then the constraint state, matching
		// the order of an Oracle constraint clause.
		appendReferences(ddl, refConstraint);

		appendOnDelete(ddl, refConstraint, pretty);

		appendConstraintState(ddl, refConstraint);

	}

	/**
	 * Passes true to appendNewLine, so these line breaks do not depend on the caller's pretty
	 * flag. The referenced column list is added only when the FK table's isBST() is false;
	 * otherwise only the table name follows REFERENCES.
	 */
	private void appendReferences(StringBuffer ddl, FKProxyOracle refConstraint) {
		appendNewLine(ddl, true, 1);
		appendStringWithSpace(ddl, "REFERENCES");
		appendStringWithSpace(ddl, storageDesign.getFormatedName(refConstraint.getReferenceTable()));
		if (!refConstraint.getFKTable().isBST()) {
			appendNewLine(ddl, true, 1);
			appendStringWithSpace(ddl, '(');
			appendNewLine(ddl, true, 0);
			appendString(ddl, refConstraint.getReferenceColumns(storageDesign));
			appendNewLine(ddl, true, 1);
			appendStringWithSpace(ddl, ')');
		}
	}

	private void appendOnDelete(StringBuffer ddl, FKProxyOracle refConstraint, boolean pretty) {
		// Assumes the constraint's model object is an Index; its FK association supplies the
		// delete rule and the mandatory flag.
		FKIndexAssociation fkAssociation = ((Index) refConstraint.getObject()).getFKAssociation();
		String onDelete = fkAssociation.getDeleteRule();
		// SET DEFAULT is rewritten: a mandatory association becomes RESTRICT, an optional one
		// becomes SET NULL. For example, SET DEFAULT on an optional association yields "ON DELETE
		// SET NULL" plus the set-null error below.
		if (onDelete.equalsIgnoreCase("SET DEFAULT")) {
			if (fkAssociation.isMandatory()) {
				onDelete = "RESTRICT";
			} else {
				onDelete = "SET NULL";
			}
		}
		// RESTRICT and NO ACTION emit no clause at all. CASCADE or SET NULL is written as given.
		if (!onDelete.equalsIgnoreCase("RESTRICT") && !onDelete.equalsIgnoreCase("NO ACTION")) {
			appendNewLine(ddl, true, 1);
			appendStringWithSpace(ddl, "ON");
			appendStringWithSpace(ddl, "DELETE");
			appendStringWithSpace(ddl, onDelete);
			if (onDelete.equalsIgnoreCase("SET NULL")) {
				appendError(ddl, Messages.getString("SSBTableOraclev11g.ErrorRefFKOnDeleteSetNull"), pretty);
			}
		}
	}

	/**
	 * Emits the state only when storageDesign.isOpen() is true. Any deferrable value other than
	 * "NO", including null, yields DEFERRABLE.
	 */
	private void appendConstraintState(StringBuffer ddl, FKProxyOracle refConstraint) {

		if (storageDesign.isOpen()) {

			appendNewLine(ddl, true, 1);

			if ("NO".equalsIgnoreCase(refConstraint.getDeferrable())) {
				appendStringWithSpace(ddl, "NOT");
				appendStringWithSpace(ddl, "DEFERRABLE");
			} else {
				appendStringWithSpace(ddl, "DEFERRABLE");

				if ("DEFERRED".equalsIgnoreCase(refConstraint.getInitially())) {
					appendStringWithSpace(ddl, "INITIALLY");
					appendStringWithSpace(ddl, "DEFERRED");
				}
			}

			// Traced outcomes: enable NO with validate YES gives "DISABLE VALIDATE"; enable NO
			// with validate NO gives "DISABLE NOVALIDATE"; enable YES with validate NO gives just
			// "NOVALIDATE". Enabled and validated writes nothing here.
			if (!"YES".equalsIgnoreCase(refConstraint.getEnable())) {
				appendStringWithSpace(ddl, "DISABLE");
				if ("YES".equalsIgnoreCase(refConstraint.getValidate()))
					appendStringWithSpace(ddl, "VALIDATE");
			}

			if (!"YES".equalsIgnoreCase(refConstraint.getValidate()))
				appendStringWithSpace(ddl, "NOVALIDATE");
		
			// Appended straight to the buffer rather than through appendStringWithSpace; the
			// exceptions table's long name is formatted like other identifiers.
			if (refConstraint.getExceptionsTable() != null) {
				appendNewLine(ddl, true, 1);
				ddl.append("EXCEPTIONS INTO ");
				ddl.append(storageDesign.getFormatedName(refConstraint.getExceptionsTable().getLongName()));
			} 
		}
	}

	/**
	 * Does nothing when the table has no partition list. Otherwise it records the proxy, its Table
	 * and, if still unset, the storage design, then dispatches on the partition type
	 * case-insensitively. An unrecognised type leaves only the leading newline in the buffer. An
	 * already-set storageDesign is kept even if this proxy belongs to another design.
	 */
	public void appendPartitionList(StringBuffer ddl, TableProxyOraclev10g tableProxy, boolean pretty) {
		PartitionListOraclev11g partitionList = (PartitionListOraclev11g) tableProxy.getPartitionList();

		if (partitionList == null) {
			return;
		}

		this.tableProxy = tableProxy;
		table = (Table) tableProxy.getObject();

		if (storageDesign == null)
			storageDesign = (StorageDesignOraclev11g) tableProxy.getStorageDesign();

		String partitionType = partitionList.getPartitionType();
		String subPartitionsType = partitionList.getSubpartitionType();

		appendNewLine(ddl, pretty, 1);
		if ("RANGE".equalsIgnoreCase(partitionType)) {
			appendStringWithSpace(ddl, "PARTITION");
			appendStringWithSpace(ddl, "BY");
			appendStringWithSpace(ddl, "RANGE");
			appendStringWithSpace(ddl, '(');
			appendStringWithSpace(ddl, storageDesign.getFormattedNameList(partitionList.getColumnList()));
			appendStringWithSpace(ddl, ')');

			// The interval expression is trimmed, so a blank one means plain range partitioning.
			// STORE IN for interval tablespaces is written only under an INTERVAL clause.
			String intervalExpr = partitionList.getIntervalExpression().trim();
			if (intervalExpr.length() > 0) {
				appendNewLine(ddl, pretty, 2);
				appendStringWithSpace(ddl, "INTERVAL");
				appendStringWithSpace(ddl, '(');
				appendStringWithSpace(ddl, intervalExpr);
				appendStringWithSpace(ddl, ')');

				if (partitionList.getIntervalTablespaces().length() > 0) {
					appendNewLine(ddl, pretty, 2);
					appendStringWithSpace(ddl, "STORE IN");
					appendStringWithSpace(ddl, '(');
					appendStringWithSpace(ddl, storageDesign.getFormattedNameList(partitionList.getAllIntervalTablespaces()));
					appendStringWithSpace(ddl, ')');
				}
			}
			appendSubPartitionDefinition(ddl, tableProxy, partitionList, pretty);
			// The fourth argument is true whenever any subpartition type is set. The subpartition
			// clause is written before the partitions so it precedes the partition list in the
			// statement.
			appendPartitions(ddl, partitionList, true, !subPartitionsType.equalsIgnoreCase(""), pretty);
		} else if ("HASH BY QUANTITY".equalsIgnoreCase(partitionType)) {
			appendStringWithSpace(ddl, "PARTITION");
			appendStringWithSpace(ddl, "BY");
			appendStringWithSpace(ddl, "HASH");
			appendStringWithSpace(ddl, '(');
			appendStringWithSpace(ddl, storageDesign.getFormattedNameList(partitionList.getColumnList()));
			appendStringWithSpace(ddl, ')');

			appendNewLine(ddl, pretty, 1);
			appendStringWithSpace(ddl, "PARTITIONS");
			appendStringWithSpace(ddl, partitionList.getHashPQuantity());

			if (!"".equals(partitionList.getHashPTableSpaces())) {
				appendNewLine(ddl, pretty, 1);
				appendStringWithSpace(ddl, "STORE IN");
				appendStringWithSpace(ddl, '(');
				appendStringWithSpace(ddl, storageDesign.getFormattedNameList(partitionList.getAllHashPTableSpaces()));
				appendStringWithSpace(ddl, ')');
			}
			if (!"".equals(partitionList.getIOTOverflowHashPTS())) {
				appendNewLine(ddl, pretty, 1);
				appendStringWithSpace(ddl, "OVERFLOW");
				appendStringWithSpace(ddl, "STORE IN");
				appendStringWithSpace(ddl, '(');
				appendStringWithSpace(ddl, storageDesign.getFormattedNameList(partitionList.getAllIOTOverflowHashPTS()));
				appendStringWithSpace(ddl, ')');
			}
		} else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partitionType)) {
			appendStringWithSpace(ddl, "PARTITION");
			appendStringWithSpace(ddl, "BY");
			appendStringWithSpace(ddl, "HASH");
			appendStringWithSpace(ddl, '(');
			appendStringWithSpace(ddl, storageDesign.getFormattedNameList(partitionList.getColumnList()));
			appendStringWithSpace(ddl, ')');

			appendHashPartitions(ddl, partitionList, pretty);
		} else if ("LIST".equalsIgnoreCase(partitionType)) {
			appendStringWithSpace(ddl, "PARTITION");
			appendStringWithSpace(ddl, "BY");
			appendStringWithSpace(ddl, "LIST");
			appendStringWithSpace(ddl, '(');
			appendStringWithSpace(ddl, storageDesign.getFormattedNameList(partitionList.getColumnList()));
			appendStringWithSpace(ddl, ')');

			appendSubPartitionDefinition(ddl, tableProxy, partitionList, pretty);

			appendListPartitions(ddl, partitionList, pretty);
		} else if ("REFERENCE".equalsIgnoreCase(partitionType)) {
			FKProxyOracle refConstraint = partitionList.getRefConstraint();

			appendStringWithSpace(ddl, "PARTITION");
			appendStringWithSpace(ddl, "BY");
			appendStringWithSpace(ddl, "REFERENCE");

			// Index-organized tables are flagged before the opening parenthesis, so the error
			// comment sits between REFERENCE and the constraint name.
			if (tableProxy.getOrganization().equalsIgnoreCase("INDEX")) {
				appendError(ddl, Messages.getString("SSBTableOraclev11g.ErrorRefPartOrgIndex"), pretty);
			}

			appendStringWithSpace(ddl, '(');

			if (refConstraint != null) {
				appendStringWithSpace(ddl, storageDesign.getFormatedName(refConstraint.getName()));
				// An identity comparison: the error fires when the constraint's FK table is the
				// very object behind this table proxy.
				if (refConstraint.getFKTable() == tableProxy.getObject()) {
					appendError(ddl, Messages.getString("SSBTableOraclev11g.ErrorSelfRefFK"), pretty);
				}

				// The constraint must be enabled, validated and not deferrable; any one failing
				// condition produces a single error.
				if (refConstraint.getEnable().equalsIgnoreCase("NO") || refConstraint.getValidate().equalsIgnoreCase("NO")
						|| refConstraint.getDeferrable().equalsIgnoreCase("YES")) {
					appendError(ddl, Messages.getString("SSBTableOraclev11g.ErrorRefFKStateInvalid"), pretty);
				}

				ColumnProxy[] colProxies = refConstraint.getColumnProxies();
				// Stops at the first nullable column, so at most one null-column error is written
				// however many columns allow nulls.
				for (int i = 0; i < colProxies.length; i++) {
					Column column = colProxies[i].getColumn();
					if (column != null && column.getNullsAllowed()) {
						appendError(ddl, Messages.getString("SSBTableOraclev11g.ErrorRefFKColsNull"), pretty);
						break;
					}
				}
			} else {
				// With no constraint the clause becomes "( )" with an error comment inside, and
				// the partitions are still listed.
				appendError(ddl, Messages.getString("SSBTableOraclev11g.ErrorRefConstraintMissing"), pretty);
			}
			appendStringWithSpace(ddl, ')');

			appendPartitions(ddl, partitionList, false, false, pretty);
		} else if ("SYSTEM".equalsIgnoreCase(partitionType)) {
			appendStringWithSpace(ddl, "PARTITION");
			appendStringWithSpace(ddl, "BY");
			appendStringWithSpace(ddl, "SYSTEM");
			if (tableProxy.getOrganization().equalsIgnoreCase("INDEX")) {
				appendError(ddl, Messages.getString("SSBTableOraclev11g.ErrorSysPartIndexOrg"), pretty);
			}
			// More than one partition is written as a count, e.g. 4 gives "PARTITIONS 4". A value
			// of 0 or 1 falls back to listing the modelled partitions instead.
			int numberOfPartitions = partitionList.getSystemPartitions();
			if (numberOfPartitions > 1) {
				appendNewLine(ddl, pretty, 2);
				appendStringWithSpace(ddl, "PARTITIONS");
				appendStringWithSpace(ddl, numberOfPartitions);
			} else {
				appendPartitions(ddl, partitionList, false, false, pretty);
			}
		}
	}

	/**
	 * Writes the SUBPARTITION BY clause from the list's subpartition type; an empty or unknown
	 * type writes nothing.
	 */
	private void appendSubPartitionDefinition(StringBuffer ddl, TableProxyOraclev10g tableProxy,
			PartitionListOraclev11g partitionList, boolean pretty) {

		String subPartitionsType = partitionList.getSubpartitionType();

		if (subPartitionsType.equalsIgnoreCase("HASH")) {
			appendNewLine(ddl, pretty, 1);
			appendStringWithSpace(ddl, "SUBPARTITION");
			appendStringWithSpace(ddl, "BY");
			appendStringWithSpace(ddl, "HASH");
			appendStringWithSpace(ddl, '(');
			appendStringWithSpace(ddl, storageDesign.getFormattedNameList(partitionList.getSubPartitionsColumnList()));
			appendStringWithSpace(ddl, ')');

			// Without a storage template ("NO"), a count clause is written only when the quantity
			// exceeds 1 or tablespaces are named. For example, quantity 1 with no tablespaces
			// writes nothing more. Any value other than "NO" goes to the hash templates.
			if (partitionList.getUseSubpartStorageTemplate().equalsIgnoreCase("NO")) {
				if (partitionList.getSubPartitionsQuantity() > 1 || !"".equals(partitionList.getSubPartitionsTableSpaces())) {
					appendNewLine(ddl, pretty, 1);
					appendStringWithSpace(ddl, "SUBPARTITIONS");
					appendStringWithSpace(ddl, partitionList.getSubPartitionsQuantity());

					if (!"".equals(partitionList.getSubPartitionsTableSpaces())) {
						appendNewLine(ddl, pretty, 1);
						appendStringWithSpace(ddl, "STORE IN");
						appendStringWithSpace(ddl, '(');
						appendStringWithSpace(ddl,
								storageDesign.getFormattedNameList(partitionList.getAllSubPartitionsTableSpaces()));
						appendStringWithSpace(ddl, ')');
					}
				}
			} else {
				appendHashSubPartitionTemplates(ddl, tableProxy, pretty);
			}
		} else if (subPartitionsType.equalsIgnoreCase("LIST")) {

			appendNewLine(ddl, pretty, 1);
			appendStringWithSpace(ddl, "SUBPARTITION");
			appendStringWithSpace(ddl, "BY");
			appendStringWithSpace(ddl, "LIST");
			appendStringWithSpace(ddl, '(');
			appendStringWithSpace(ddl, storageDesign.getFormattedNameList(partitionList.getSubPartitionsColumnList()));
			appendStringWithSpace(ddl, ')');
			appendListSubPartitionTemplates(ddl, tableProxy, pretty);

		} else if (subPartitionsType.equalsIgnoreCase("RANGE")) {

			appendNewLine(ddl, pretty, 1);
			appendStringWithSpace(ddl, "SUBPARTITION");
			appendStringWithSpace(ddl, "BY");
			appendStringWithSpace(ddl, "RANGE");
			appendStringWithSpace(ddl, '(');
			appendStringWithSpace(ddl, storageDesign.getFormattedNameList(partitionList.getSubPartitionsColumnList()));
			appendStringWithSpace(ddl, ')');
			appendRangeSubPartitionTemplates(ddl, tableProxy, pretty);
		}
	}

	/**
	 * Reads the templates from the proxy's getListStorageTemplates collection. An empty collection
	 * writes no TEMPLATE clause. Entries keep collection order; they are not sorted by position as
	 * in appendRangeSubPartitions.
	 */
	private void appendRangeSubPartitionTemplates(StringBuffer ddl, TableProxyOraclev10g tableProxy, boolean pretty) {
		StorageObjectCollection subPartitionTemplate = tableProxy.getListStorageTemplates();
		if (subPartitionTemplate.size() > 0) {
			appendNewLine(ddl, pretty, 1);
			appendStringWithSpace(ddl, "SUBPARTITION");
			appendStringWithSpace(ddl, "TEMPLATE");
			appendNewLine(ddl, pretty, 1);
			appendStringWithSpace(ddl, '(');
			for (int count = 0; count < subPartitionTemplate.size(); count++) {
				PartitionOraclev11g partition = (PartitionOraclev11g) subPartitionTemplate.getElement(count);
				// A comma precedes every entry after the first, so the list never ends with a
				// trailing comma.
				if (count > 0) {
					appendStringWithSpace(ddl, ',');
				}
				appendNewLine(ddl, pretty, 2);
				appendStringWithSpace(ddl, "SUBPARTITION");
				appendStringWithSpace(ddl, storageDesign.getFormatedName(partition.getName()));
				appendStringWithSpace(ddl, "VALUES LESS THAN");
				appendStringWithSpace(ddl, '(');
				appendStringWithSpace(ddl, partition.getValueList());
				appendStringWithSpace(ddl, ')');
				appendPartStorage(ddl, partition, pretty);
			}
			appendNewLine(ddl, pretty, 1);
			appendStringWithSpace(ddl, ')');

		}
	}

	/**
	 * Writes one partition's own subpartitions. The partition may be a range partition
	 * (PartitionOraclev11g) or a list partition (ListPartitionOraclev11g). For any other type the
	 * list and range branches write nothing. The hash branch then passes a null collection and
	 * zero quantity.
	 */
	protected void appendSubPartitions(StringBuffer ddl, AbstractStorageObjectOracle storageObject,
			PartitionListOraclev10g partitionList, boolean pretty) {
		if (partitionList.getSubpartitionType().equalsIgnoreCase("HASH")) {
			StorageObjectCollection collection = null;
			int quantity = 0;
			String tableSpaces = "";
			if (storageObject instanceof PartitionOraclev11g) {
				PartitionOraclev11g partition = (PartitionOraclev11g) storageObject;
				collection = partition.getPartitions();
				quantity = partition.getSubPartitionsQuantity();
				tableSpaces = partition.getAllSubPartitionsTableSpaces();
			} else if (storageObject instanceof ListPartitionOraclev11g) {
				ListPartitionOraclev11g listPartition = (ListPartitionOraclev11g) storageObject;
				collection = listPartition.getHashSubpartitions();
				quantity = listPartition.getSubPartitionsQuantity();
				tableSpaces = listPartition.getAllSubPartitionsTableSpaces();
			}
			// The SUBPARTITIONS count is the fallback used only when appendHashSubPartitions
			// returns false. It also needs a positive quantity, so a quantity of 0 writes nothing
			// here.
			if (!appendHashSubPartitions(ddl, collection, partitionList, pretty) && quantity > 0) {
				appendNewLine(ddl, pretty, 1);
				appendStringWithSpace(ddl, "SUBPARTITIONS");
				appendStringWithSpace(ddl, quantity);

				if (!"".equalsIgnoreCase(tableSpaces)) {
					appendNewLine(ddl, pretty, 1);
					appendStringWithSpace(ddl, "STORE IN");
					appendStringWithSpace(ddl, '(');
					appendStringWithSpace(ddl, storageDesign.getFormattedNameList(tableSpaces));
					appendStringWithSpace(ddl, ')');
				}
			}
		} else if (partitionList.getSubpartitionType().equalsIgnoreCase("LIST")) {
			if (storageObject instanceof PartitionOraclev11g) {
				PartitionOraclev11g partition = (PartitionOraclev11g) storageObject;
				appendListSubPartitions(ddl, partition.getListPartitions(), pretty);
			} else if (storageObject instanceof ListPartitionOraclev11g) {
				ListPartitionOraclev11g listPartition = (ListPartitionOraclev11g) storageObject;
				appendListSubPartitions(ddl, listPartition.getListSubpartitions(), pretty);
			}
		} else if (partitionList.getSubpartitionType().equalsIgnoreCase("RANGE")) {
			if (storageObject instanceof PartitionOraclev11g) {
				PartitionOraclev11g partition = (PartitionOraclev11g) storageObject;
				appendRangeSubPartitions(ddl, partition.getRangeSubpartitions(), pretty);
			} else if (storageObject instanceof ListPartitionOraclev11g) {
				ListPartitionOraclev11g listPartition = (ListPartitionOraclev11g) storageObject;
				appendRangeSubPartitions(ddl, listPartition.getRangeSubpartitions(), pretty);
			}
		}
	}

	/**
	 * Sorts an array taken from the collection by position, so output follows position values
	 * rather than stored order. Arrays.sort on objects is stable, so equal positions keep their
	 * collection order. An empty collection writes nothing, not even parentheses.
	 */
	private void appendRangeSubPartitions(StringBuffer ddl, StorageObjectCollection collection, boolean pretty) {
		Iterator subpartitions;
		boolean first = true;

		if (collection.size() > 0) {
			// sort the collection
			Object[] a = collection.toArray();
			java.util.Arrays.sort(a, new PositionComparator());
			List l = new ArrayList();
			for (int i = 0; i < a.length; i++)
				l.add(a[i]);
			subpartitions = l.iterator();

			appendNewLine(ddl, pretty, 1);
			appendStringWithSpace(ddl, '(');
			while (subpartitions.hasNext()) {
				PartitionOraclev11g partition = (PartitionOraclev11g) subpartitions.next();
				if (first) {
					first = false;
				} else {
					appendStringWithSpace(ddl, ',');
				}
				appendNewLine(ddl, pretty, 2);
				appendStringWithSpace(ddl, "SUBPARTITION");
				appendStringWithSpace(ddl, storageDesign.getFormatedName(partition.getName()));
				appendStringWithSpace(ddl, "VALUES LESS THAN");
				appendStringWithSpace(ddl, '(');
				appendStringWithSpace(ddl, partition.getValueList());
				appendStringWithSpace(ddl, ')');
				appendPartStorage(ddl, partition, pretty);
			}
			appendNewLine(ddl, pretty, 1);
			appendStringWithSpace(ddl, ')');
		}
	}

	/**
	 * Declared to return the 10g type so it overrides the parent accessor, but hands back the 11g
	 * generator. It captures storageDesign at first use; a design assigned later is not passed on.
	 */
	protected SSBIndexOraclev10g getSSBIndex() {
		if (ssbIndex == null) {
			ssbIndex = new SSBIndexOraclev11g();
			ssbIndex.setStorageDesign(storageDesign);
		}
		return ssbIndex;
	}

	/**
	 * Each error becomes a "--  message" SQL comment on its own line, so the generated script
	 * keeps the statement text around it. The static DDLFileMaker counter is incremented once per
	 * call.
	 */
	private void appendError(StringBuffer ddl, String errorMsg, boolean pretty) {
		appendNewLine(ddl, pretty, 0);
		appendStringWithSpace(ddl, "--  " + errorMsg);
		appendNewLine(ddl, pretty, 5);
		DDLFileMaker.incrementErrors();
	}

	// Orders partitions by their position attribute.
	static class PositionComparator implements Comparator {
		/**
		 * Both arguments are cast to PartitionOracle, so the collection must hold only partitions
		 * or a ClassCastException ends the sort. Example: positions 3 and 1 return 1, placing the
		 * position-1 partition first.
		 */
		public int compare(Object left, Object right) {
			if (((PartitionOracle) left).getPosition() > ((PartitionOracle) right).getPosition())
				return 1; // greater than
			else if (((PartitionOracle) left).getPosition() < ((PartitionOracle) right).getPosition())
				return -1; // less than
			else
				return 0; // equals
		}
	}

}
