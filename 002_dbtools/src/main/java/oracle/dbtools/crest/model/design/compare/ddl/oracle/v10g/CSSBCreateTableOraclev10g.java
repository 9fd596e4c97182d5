/*
 * Generates Oracle DDL for a table picked in a model comparison. The output is a CREATE TABLE
 * statement (regular, global temporary, or object/XMLType table) followed by separate statements
 * for named check constraints, comments, indexes, primary and unique keys, bitmap join indexes,
 * auto-increment sequences and triggers, triggers, grants and spatial registration. doAppend is
 * the entry point: it stores the selection in tableObj and the storage design in the inherited
 * storageDesign field, and most helpers read both, so doAppend must run first. Each statement is
 * built in a scratch buffer and passed to appendToBuffer with a short label. When isRenamed is
 * false, columns not marked for merge are skipped; when it is true, every column is emitted.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.DDLAdvancedGenerator;
import oracle.dbtools.crest.exports.ddl.oracle.SSBAutoIncrementColumnOracle;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBCreateBitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBTriggerOraclev10g;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableComparator;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.BitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionLobItemSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxySetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PermissionsOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.LobStorageOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.TableProxyOraclev11g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Builds on the Oracle 10g base generator. The helper generators for indexes, bitmap join indexes,
 * auto-increment columns and triggers are created on first use and then kept for later calls on
 * the same instance.
 */
public class CSSBCreateTableOraclev10g extends AbstractCSSBOraclev10g {

	/**
	 * Created lazily by getCSSBIndex, bound to the current storage design. Two paths share it:
	 * secondary index statements and the LOCAL partition list of a USING INDEX clause.
	 */
	private CSSBIndexOraclev10g cssbIndex = null;
	/**
	 * Holds the primary-key proxy most recently found by getPKProxy. appendPKDefinitionConstraint
	 * and appendPKDefinition both overwrite it before use.
	 */
	private PKProxyOraclev10g pk = null;
	/**
	 * When true, the merge filters in this class let every column through, and hasNoMergeColumns
	 * always answers false. The flag is also passed on to the index generator in appendIndexes.
	 */
	private boolean isRenamed = false;

	/**
	 * The comparison node of the table being generated, set at the start of doAppend.
	 * getTableName, appendObject, appendCluster and appendPartitions read it, so it must be
	 * current before any of them runs.
	 */
	private CompareObjectSelection tableObj;

	/**
	 * Created on the first bitmap join index that needs output and reused afterwards.
	 */
	private SSBCreateBitmapJoinIndexOraclev10g ssbBJIndex = null;
	/**
	 * Created on the first auto-increment column, with the storage design current at that moment,
	 * and reused afterwards.
	 */
	private SSBAutoIncrementColumnOracle ssbAutoIncCol = null;
	/**
	 * Created on the first trigger of any table handled by this instance.
	 */
	private SSBTriggerOraclev10g ssbTriggers = null;

	/**
	 * Accepts only comparison nodes that can be created and wrap a Table. Any argument that is not
	 * a CompareObjectSelection makes the cast throw ClassCastException.
	 */
	public boolean canHandle(Object sel) {
		if (((CompareObjectSelection) sel).canBeCreate()
				&& ((CompareObjectSelection) sel).getObject() instanceof Table) {
			return true;
		}
		return false;
	}

	protected void doAppend(StringBuffer sb, Object sel, boolean format) {
		// Scratch buffer for the CREATE statement. It is handed to appendToBuffer in two pieces:
		// the statement body first, then a newline and the line finisher, both under the same
		// label.
		StringBuffer tmpsb = new StringBuffer();
		Table t = null;
		String tableName;
		TableProxyOraclev10g tp;

		// Stored before the null check so helpers can reach the selection. A null sel simply makes
		// the method return on the next test.
		tableObj = (CompareObjectSelection) sel;

		if (sel == null) {
			return;
		}
		if (!(tableObj.getObject() instanceof Table)) {
			return;
		}

		t = (Table) tableObj.getObject();
		// The design is resolved for the table's selected RDBMS site and written to the inherited
		// field that every name-formatting call uses. The proxy is found by the table's object ID
		// and may be null, which later steps check for.
		storageDesign = (StorageDesignOracle) t.getDesign().getStorageDesign(t.getSelectedRDBMSSite(), t);
		tp = (TableProxyOraclev10g) storageDesign.getTableProxySet().getProxy(t.getObjectID());

		// A table that takes part in type substitution gets only a one-line SQL comment (see the
		// else branch), with no CREATE or dependent statements.
		if (t.getTypeSubstitution() == null) {
			if (t != null) {

				// A comment edited on the proxy takes precedence. Otherwise the model table's own
				// comment is written.
				if (tp != null && tp.isCommentChanged()) {
					appendComment(sb, tp);
				} else {
					appendComment(sb, t);
				}

				// An over-long name only produces an error comment and bumps the error counter.
				// Generation still continues, so the emitted script contains both the error note
				// and the statement.
				if (tp != null && tp.getName().length() > tp.getMaxNameLength()) {
					appendNewLine(sb, format, 0);
					appendStringWithSpace(sb,
							"--  ERROR: Table name length exceeds maximum allowed length(" + tp.getMaxNameLength() + ")");
					appendNewLine(sb, format, 0);
					CDDLFileMaker.incrementErrors();
				}

				// CREATE is emitted only for a proxy that is not bound to a snapshot. The
				// constraint, comment, index and grant steps below still run for a snapshot-bound
				// proxy.
				if (tp != null && tp.getSnapshot() == null) {
					appendBeforeCreateScript(sb, format, t);
					appendStringWithSpace(tmpsb, "CREATE");

					if (tp == null) {
						appendStringWithSpace(tmpsb, "TABLE");
						appendStringWithSpace(tmpsb, getTableName(tableObj));
						// The label is captured right after the name, so it reads like "CREATE
						// TABLE OWNER.NAME" without the column list. The same label is used for
						// both flushes of the statement.
						tableName = tmpsb.toString();
						appendElementList(tmpsb, t, null, format);
						appendOid(tmpsb, t, null, format);
					} else if ("YES".equalsIgnoreCase(tp.getTemporary())) {
						appendStringWithSpace(tmpsb, "GLOBAL");
						appendStringWithSpace(tmpsb, "TEMPORARY");
						appendStringWithSpace(tmpsb, "TABLE");
						appendStringWithSpace(tmpsb, getTableName(tableObj));
						// Label for the temporary table statement, e.g. "CREATE GLOBAL TEMPORARY
						// TABLE OWNER.NAME".
						tableName = tmpsb.toString();
						appendElementList(tmpsb, t, tp, format);
						appendNewLine(tmpsb, format, 1);
						appendStringWithSpace(tmpsb, "ON");
						appendStringWithSpace(tmpsb, "COMMIT");

						// Only a case-insensitive "YES" keeps rows on commit. Any other value,
						// including an empty string, yields DELETE ROWS.
						if ("YES".equalsIgnoreCase(tp.getTempPreserveRows())) {
							appendStringWithSpace(tmpsb, "PRESERVE ROWS");
						} else {
							appendStringWithSpace(tmpsb, "DELETE ROWS");
						}
						appendOid(tmpsb, t, null, format);
						if ("YES".equalsIgnoreCase(tp.getCache())) {
							appendNewLine(tmpsb, format, 1);
							appendStringWithSpace(tmpsb, "CACHE");
						}
					} else {
						// Heap, index-organized or clustered table. The clause order is fixed:
						// column list, OID clause, cluster or organization plus LOB storage,
						// type-dependent column properties, partitioning, then CACHE/PARALLEL and
						// ROWDEPENDENCIES.
						appendStringWithSpace(tmpsb, "TABLE");
						appendStringWithSpace(tmpsb, getTableName(tableObj));
						tableName = tmpsb.toString();
						appendElementList(tmpsb, t, tp, format);

						appendOid(tmpsb, t, tp, format);

						appendCluster(tmpsb, tp, format);

						appendColumnProperties(tmpsb, t, tp, format);

						appendPartitionList(tmpsb, tp, format);

						// CACHE and PARALLEL are written only for tables outside a cluster.
						if (tp.getCluster() == null) {
							if ("YES".equalsIgnoreCase(tp.getCache())) {
								appendNewLine(tmpsb, format, 1);
								appendStringWithSpace(tmpsb, "CACHE");
							}

							if ("YES".equalsIgnoreCase(tp.getParallel())) {
								appendNewLine(tmpsb, format, 1);
								appendStringWithSpace(tmpsb, "PARALLEL");
								// An empty degree leaves a bare PARALLEL. A degree of "4" yields
								// PARALLEL followed by 4.
								if (!"".equals(tp.getDegree())) {
									appendStringWithSpace(tmpsb, tp.getDegree());
								}
							}
						}

						if ("YES".equalsIgnoreCase(tp.getRowDependency())) {
							appendNewLine(tmpsb, format, 1);
							appendStringWithSpace(tmpsb, "ROWDEPENDENCIES");
						}
					}

					// Flushes the statement body. The newline and line finisher are then added to
					// the same scratch buffer and flushed with the same label.
					appendToBuffer(sb, tmpsb, tableName);
					appendNewLine(tmpsb, format, 0);

					appendLineFinisher(tmpsb, format);
					appendNewLine(tmpsb, format, 0);
					appendToBuffer(sb, tmpsb, tableName);

					// Counts generated CREATE TABLE statements for the file maker's totals.
					CDDLFileMaker.incrementCreateTable();

					// The after-create script follows the finished CREATE, matching the
					// before-create script written just before it.
					appendAfterCreateScript(sb, format, t);
				}

				// Named column-level and table-level check constraints are emitted as separate
				// ALTER TABLE statements after the CREATE. The inline column definitions skip
				// named checks for this reason.
				if (tp != null) {
					appendColumnCheckConstraints(sb, tp, format);

					appendTableLevelCheckConstraints(sb, tp, format);
				}

				// COMMENT ON statements depend on the application setting, not on the compared
				// objects.
				if (t.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
					appendTableCommentOn(sb, t, tp, format);
				}

				// Flushes whatever is still in the scratch buffer, using its own content as the
				// label.
				appendToBuffer(sb, tmpsb, tmpsb.toString());

				if (tp != null) {
					// Secondary indexes come first, then the primary and unique keys, so a key can
					// refer to an index created just before it.
					appendIndexes(sb, tp, tableObj, format);


					// The bitmap join index, auto-increment and trigger generators read the static
					// advanced generator from DDLFileMaker. It is swapped for the compare-mode one
					// here and restored in the finally block even if generation throws.
					DDLAdvancedGenerator oldGenerator = DDLFileMaker.getddlAdvancedGenenerator();

					try {

						DDLFileMaker.setddlAdvancedGenenerator(CDDLFileMaker.getddlAdvancedGenenerator());

						appendBitmapJoinIndexes(sb, tp, format);

						appendAutoIncTriggers(sb, tp, format);

						appendTriggers(sb, tp, format);


					} finally {

						DDLFileMaker.setddlAdvancedGenenerator(oldGenerator);

					}

					// Grants are written after all structural statements for the table.
					appendPermissions(sb, tp, format);
				}
				appendNewLine(sb, format, 0);
				appendNewLine(sb, format, 0);

				// Each spatial definition is registered only when it names a spatial column or is
				// function-based. Other definitions produce nothing.
				if (t.isSpatialTable()) {
					for (SpatialColumnDefObject sdoc : (List<SpatialColumnDefObject>) t.getSpatialDefinitions()) {

						if (sdoc.getSpatialColumn() != null || sdoc.isFunction()) {
							appendRegisterSpatialTable(sb, t, sdoc, format);
						}
					}
				}

			}
		} else {
			// The name comes from the model table, because this branch writes no DDL for the
			// table.
			appendStringWithSpace(sb, "-- table " + t.getName() + ": is a part of type substitution hierarchy");
			appendNewLine(sb, format, 0);
		}
	}

	/**
	 * Add column props that depend on column data type
	 */
	private void appendColumnProperties(StringBuffer sb, Table t, TableProxyOraclev10g tp, boolean format) {
		// Walks the model columns in order and uses the same merge filter as the column list. The
		// clause depends on the proxy's datatype: XMLTYPE (matched by its string form) gets
		// XMLType properties, an array collection gets VARRAY properties, any other collection
		// gets nested-table storage, and a structured type gets a substitutable clause. All other
		// types add nothing.
		Column[] elements;
		elements = (Column[]) t.getElements();
		for (int i = 0; i < elements.length; i++) {
			Column cp = (Column) elements[i];
			if (!cp.shouldBeMerge() && !isRenamed()) {
				continue;
			}

			// The proxy is looked up by the column's object ID, so the datatype tested here is the
			// proxy's, not the model column's.
			ColumnProxyOraclev10g colproxy = (ColumnProxyOraclev10g) tp.getColumnProxy(cp.getObjectID());
			Datatype dt = colproxy.getDataType();
			if (dt.toString().equals("XMLTYPE")) {
				appendXMLTypeColumnProps(sb, colproxy, format);
			} else if (dt instanceof CollectionType) {
				if (((CollectionType) dt).isArrayType()) {
					appendVarrayColumnProp(sb, colproxy, format);
				} else {
					appendNestedTableColumnProp(sb, colproxy, format);
				}
			} else if (dt instanceof StructuredType) {
				appendSubstitutableColumnClause(sb, colproxy, format, true);
			}
		}

	}

	/**
	 * Only root tables get an OID clause. OBJECT IDENTIFIER IS PRIMARY KEY needs both the
	 * oid-is-PK flag and at least one OID PK column. OIDINDEX is written when the proxy has a
	 * segment or a non-empty index name, and the name itself is optional.
	 */
	private void appendOid(StringBuffer sb, Table t, TableProxyOracle tp, boolean format) {
		if (t.isRoot()) {
			if (t.isOidIsPK() && t.getOidPKColumns().size() > 0) {
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, "OBJECT");
				appendStringWithSpace(sb, "IDENTIFIER");
				appendStringWithSpace(sb, "IS");
				appendStringWithSpace(sb, "PRIMARY KEY");
			}
			if (tp != null && (tp.getOidIndexSegment() != null || !"".equalsIgnoreCase(tp.getOidIndexName()))) {
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, "OIDINDEX");
				if (!"".equalsIgnoreCase(tp.getOidIndexName())) {
					appendStringWithSpace(sb, storageDesign.getFormatedName(tp.getOidIndexName()));
				}
				if (tp.getOidIndexSegment() != null) {
					appendNewLine(sb, format, 1);
					appendStringWithSpace(sb, '(');
					// The OID index segment is written without PCTUSED, as index segments have
					// none. The empty logging string suppresses any LOGGING keyword, and a null
					// tablespace lets the segment's own tablespace apply.
					appendSegment(sb, (SegmentOraclev10g) tp.getOidIndexSegment(), false, format, null, "");
					appendStringWithSpace(sb, ')');
				}
			}
		}
	}

	/**
	 * Writes either the "OF type" clause of an object table or the parenthesised column list of a
	 * relational table, including inline constraints, supplemental logging and the closing
	 * parenthesis.
	 */
	private void appendElementList(StringBuffer sb, Table table, TableProxyOraclev10g tableProxy, boolean format) {
		Column[] columns = (Column[]) table.getElements();
		ColumnProxyOraclev10g proxyColumn = null;
		String typeName;
		boolean isFirst;
		StructuredType strType;

		appendNewLine(sb, format, 1);
		if (table.getBasedOnStructuredType() != null) {
			// is object table
			strType = table.getBasedOnStructuredType();
			appendStringWithSpace(sb, "OF");
			typeName = strType.getName();
			// When the storage design has a proxy for the type, the proxy's name replaces the
			// model name and the proxy owner is prefixed, e.g. owner S and type T give S.T.
			if (tableProxy != null) {
				StructuredTypeProxyOracle strTypeProxy = (StructuredTypeProxyOracle) tableProxy.getStorageDesign()
						.getProxy(strType);
				if (strTypeProxy != null) {
					if (strTypeProxy.getOwner() != null) {
						appendString(sb, storageDesign.getFormatedName(strTypeProxy.getOwner().getName()));
						appendString(sb, '.');
					}
					typeName = strTypeProxy.getName();
				}
			}
			appendStringWithSpace(sb, storageDesign.getFormatedName(typeName));
			// A table of XMLTYPE gets the XMLType storage clause. Other object types get the
			// substitutability clause and the object column properties instead.
			if (typeName.equalsIgnoreCase("XMLTYPE")) {
				appendObjectTypeColProperties(sb, table, tableProxy, format);
				// XMLTYPE [XMLTYPE column properties] ( { ( { out_of_line_constraint }... ) ( out_of_line_ref_constraint }...
				// ) ) | ( { inline_constraint | inline_ref_constraint }...
				if (tableProxy != null) {
					boolean isBinaryXml = false;
					String allowAnySchema = "";
					String allowNonSchema = "";
					appendNewLine(sb, format, 1);
					appendStringWithSpace(sb, "XMLTYPE");
					appendStringWithSpace(sb, "STORE AS");
					// OBJECT RELATIONAL storage needs no LOB parameters. Every other store-as
					// value builds a LOB-style clause with a parenthesised parameter block.
					if (tableProxy.getStoreAs().equalsIgnoreCase("OBJECT RELATIONAL")) {
						appendStringWithSpace(sb, "OBJECT RELATIONAL");
					} else {
						// Only 11g proxies can choose SECUREFILE or BASICFILE, carry schema
						// permissions and select BINARY XML. For a 10g proxy isBinaryXml stays
						// false, so the storage is always CLOB.
						if (tableProxy instanceof TableProxyOraclev11g) {
							if (((TableProxyOraclev11g) tableProxy).getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
								appendStringWithSpace(sb, "SECUREFILE");
							} else if (((TableProxyOraclev11g) tableProxy).getLobStorageType()
									.equalsIgnoreCase("BASICFILE")) {
								appendStringWithSpace(sb, "BASICFILE");
							}
							allowAnySchema = ((TableProxyOraclev11g) tableProxy).getAllowAnySchema();
							allowNonSchema = ((TableProxyOraclev11g) tableProxy).getAllowNonSchema();
							isBinaryXml = tableProxy.getStoreAs().equalsIgnoreCase("BINARY XML");
						}
						if (isBinaryXml) {
							appendStringWithSpace(sb, "BINARY XML");
						} else {
							appendStringWithSpace(sb, "CLOB");
						}
						// The LOB segment name is optional; a null or empty name is left out.
						String lobSegmentName = tableProxy.getLobSegmentName();
						if (lobSegmentName != null && lobSegmentName.length() > 0) {
							appendStringWithSpace(sb, storageDesign.getFormatedName(lobSegmentName));
						}
						appendNewLine(sb, format, 1);
						appendStringWithSpace(sb, '(');
						appendNewLine(sb, format, 2);
						if (tableProxy.getXmlTypeTableSpace() != null) {
							appendStringWithSpace(sb, "TABLESPACE");
							appendStringWithSpace(sb,
									storageDesign.getFormatedName(tableProxy.getXmlTypeTableSpace().getName()));
							appendNewLine(sb, format, 2);
						}
						// CHUNK appears only for a positive value; zero leaves the database
						// default.
						if (tableProxy.getChunk() > 0) {
							appendStringWithSpace(sb, "CHUNK");
							appendStringWithSpace(sb, tableProxy.getChunk());
							appendNewLine(sb, format, 2);
						}
						// RETENTION replaces PCTVERSION. Any other old-versions setting writes
						// PCTVERSION with the stored percentage.
						if (tableProxy.getOldVersions().equalsIgnoreCase("RETENTION")) {
							appendStringWithSpace(sb, "RETENTION");
						} else {
							appendStringWithSpace(sb, "PCTVERSION");
							appendStringWithSpace(sb, tableProxy.getPCTVersion());
						}
						if (tableProxy.getFreepools() > 0) {
							appendNewLine(sb, format, 2);
							appendStringWithSpace(sb, "FREEPOOLS");
							appendStringWithSpace(sb, tableProxy.getFreepools());
						}
						appendNewLine(sb, format, 2);
						// Only "ENABLE" enables in-row storage. Anything else, including an empty
						// value, writes DISABLE.
						if ("ENABLE".equalsIgnoreCase(tableProxy.getStorageInRow())) {
							appendStringWithSpace(sb, "ENABLE");
						} else {
							appendStringWithSpace(sb, "DISABLE");
						}
						sb.append("STORAGE IN ROW");
						appendNewLine(sb, format, 2);
						appendStringWithSpace(sb, tableProxy.getXmlTypeCache());
						// FILESYSTEM_LIKE_LOGGING is written only when the LOB type is SECUREFILE.
						// Otherwise LOGGING or NOLOGGING follows only when the cache setting is
						// not CACHE. For example, NOCACHE with logging "NO" gives NOCACHE
						// NOLOGGING, while CACHE writes no logging keyword at all.
						if ("FILESYSTEM_LIKE_LOGGING".equalsIgnoreCase(tableProxy.getXmlTypeLogging())
								&& ((TableProxyOraclev11g) tableProxy).getLobStorageType()
								.equalsIgnoreCase("SECUREFILE")) {
							appendStringWithSpace(sb, "FILESYSTEM_LIKE_LOGGING");
						} else if (!"CACHE".equalsIgnoreCase(tableProxy.getXmlTypeCache())) {
							if ("YES".equalsIgnoreCase(tableProxy.getXmlTypeLogging())) {
								appendStringWithSpace(sb, "LOGGING");
							} else if ("NO".equalsIgnoreCase(tableProxy.getXmlTypeLogging())) {
								appendStringWithSpace(sb, "NOLOGGING");
							}
						}
						appendNewLine(sb, format, 1);
						appendStringWithSpace(sb, ')');
					}
					// The XML schema clause is written for both OBJECT RELATIONAL and LOB-based
					// storage. The binary flag and the any/non-schema options are empty or false
					// for 10g proxies.
					appendXMLSchemaSpec(sb, tableProxy.getXmlSchemaUrl(), tableProxy.getXmlSchemaElement(), isBinaryXml,
							allowAnySchema, allowNonSchema, format);
				}
			} else {
				// NOT SUBSTITUTABLE AT ALL LEVELS restricts rows to the declared type only;
				// substitutable tables omit the clause.
				if (!table.isSubstitutable()) {
					appendNewLine(sb, format, 1);
					appendStringWithSpace(sb, "NOT");
					appendStringWithSpace(sb, "SUBSTITUTABLE");
					appendStringWithSpace(sb, "AT");
					appendStringWithSpace(sb, "ALL");
					appendStringWithSpace(sb, "LEVELS");
				}
				appendObjectTypeColProperties(sb, table, tableProxy, format);
			}

		} else {
			// With no columns, or only unmerged ones while not renamed, a placeholder comment is
			// written instead of a parenthesised list.
			if (columns.length < 1 || hasNoMergeColumns(table.getElements())) {
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, "-- No Columns");
				appendNewLine(sb, format, 1);
			} else {
				isFirst = true;
				for (int i = 0; i < columns.length; i++) {
					Column cp = (Column) columns[i];
					// Skips columns that are neither merged nor covered by the renamed flag, and
					// every OID column, which is generated implicitly for object tables.
					if (!(cp.shouldBeMerge() || isRenamed()) || cp.isOid()) {
						continue;
					}

					// The first emitted column opens the parenthesis and every later one is
					// preceded by a comma. Skipped columns therefore never leave a stray
					// separator.
					if (isFirst) {
						appendStringWithSpace(sb, '(');
						isFirst = false;
					} else {
						appendStringWithSpace(sb, ',');
					}
					appendNewLine(sb, format, 1);

					if (tableProxy != null) {
						proxyColumn = (ColumnProxyOraclev10g) tableProxy.getColumnProxy(cp.getObjectID());
					}

					// As with the table name, an over-long column name only adds an error comment
					// and bumps the counter; the column is still written.
					if (proxyColumn.getName().length() > proxyColumn.getMaxNameLength()) {
						appendNewLine(sb, format, 0);
						appendStringWithSpace(sb, "--  ERROR: Column name length exceeds maximum allowed length("
								+ proxyColumn.getMaxNameLength() + ")");
						appendNewLine(sb, format, 0);
						CDDLFileMaker.incrementErrors();
					}

					// A changed, non-empty proxy comment wins. Otherwise the model column's
					// comment is used when non-empty.
					if (proxyColumn.isCommentChanged() && !"".equalsIgnoreCase(proxyColumn.getComment())) {
						appendComment(sb, proxyColumn);
					} else if (!"".equalsIgnoreCase(proxyColumn.getObject().getComment())) {
						appendComment(sb, proxyColumn.getObject());
					}

					appendString(sb, ' ');
					appendStringWithSpace(sb, storageDesign.getFormatedName(proxyColumn.getName()));

					typeName = "";

					Datatype dt = cp.getDataType();
					// Structured and collection types are named through their storage proxy's long
					// name. A reference column to a structured type gets a REF prefix, so type T
					// becomes "REF T".
					if (dt instanceof StructuredType || dt instanceof CollectionType) {
						RelationalObjectProxy rop = storageDesign.getProxy(dt);
						if (rop != null) {
							typeName = storageDesign.getFormatedName(rop.getLongName());
							// Adding the ref potential before the datatype name:
							if (cp.isReference() && dt instanceof StructuredType) {
								typeName = "REF " + typeName;
							}
						}
					}
					// When no proxy supplied a name, the column's datatype string for the design's
					// RDBMS type is used, which covers all scalar types.
					if (typeName.equals("")) {
						typeName = cp.getDatatypeString(storageDesign.getRDBMSType().getName());
					}

					appendDatatype(sb, typeName, proxyColumn, format);

					// Default, options, inline REF constraints and unnamed column checks need the
					// table proxy, so they are skipped without one.
					if (tableProxy != null) {
						appendColumnOptions(sb, tableProxy, cp, proxyColumn, format);
						appendInlineRefConstraint(sb, cp, proxyColumn, format);
						appendColumnConstraints(sb, cp, proxyColumn, format);
					}
				}

				// An index-organized table must declare its primary key inside CREATE TABLE. Heap
				// tables get it later as an ALTER TABLE from appendPKAndUK.
				if ("INDEX".equalsIgnoreCase(tableProxy.getOrganization())) {
					appendPKDefinitionConstraint(sb, tableProxy, format);
				}
				// Table constraints come first, then the ref-partition hook (empty here, for
				// subclasses), then the supplemental log group, and finally the closing
				// parenthesis.
				appendTableConstraintsDefinition(sb, tableProxy, format, false);
				appendRefPartitionFK(sb, tableProxy, format);
				appendSupplementalLoggings(sb, tableProxy, format);
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, ')');
			}
		}
	}

	/**
	 * Hook for ref partitioned table to generate FK in DD, right after column list and table constraints definition.
	 */
	protected void appendRefPartitionFK(StringBuffer sb, TableProxyOracle tableProxy, boolean format) {
	}

	/**
	 * Answers true only when every element is unmerged. An empty array also gives true, since zero
	 * equals zero. The renamed flag forces false because then all columns are emitted.
	 */
	private boolean hasNoMergeColumns(ContainedObject[] elements) {
		if (isRenamed()) {
			return false;
		}
		int count = 0;
		for (int i = 0; i < elements.length; i++) {
			if (!((Column) elements[i]).shouldBeMerge()) {
				count++;
			}
		}
		return elements.length == count;
	}

	/**
	 * Inline form used inside CREATE TABLE; it delegates with asAlter set to false.
	 */
	public static void appendColumnConstraints(StringBuffer sb, Column column, ColumnProxyOracle columnProxy,
			boolean format) {
		appendColumnConstraints(sb, column, columnProxy, false, format);
	}

	/**
	 * Writes "[CONSTRAINT name] CHECK (rule)" and the constraint state when the column has a
	 * non-empty rule. The rule text is built with the proxy's formatted column name.
	 */
	public static void appendColumnConstraints(StringBuffer sb, Column column, ColumnProxyOracle columnProxy,
			boolean asAlter, boolean format) {
		if (column.hasConstraintsDefined()) {
			String columnName = columnProxy.getStorageDesign().getFormatedName(columnProxy.getName());
			String rule = column.getConstraintsText(columnName);
			if (!"".equals(rule)) {
				String name = column.getConstraintName();
				// Names longer than 30 characters and names starting with SYS_ are dropped, so the
				// check is written unnamed. For example, "SYS_C001" yields a bare CHECK clause.
				if (name.length() > 30 || name.toUpperCase().startsWith("SYS_")) {
					name = "";
				}
				if (!"".equals(name)) {
					// In inline mode a named check is left out here. The named constraint is
					// emitted later as a separate ALTER TABLE by appendColumnCheckConstraints.
					if (!asAlter) {
						return;
					}
					appendNewLine(sb, format, 2);
					appendStringWithSpace(sb, "CONSTRAINT");
					appendStringWithSpace(sb, columnProxy.getStorageDesign().getFormatedName(name));
				}
				appendStringWithSpace(sb, "CHECK");
				appendStringWithSpace(sb, '(');
				appendString(sb, rule);
				appendStringWithSpace(sb, ')');
				appendConstraintState(sb, (ColumnProxyOracle) columnProxy, format);
			}
		}
	}

	/**
	 * Writes the state of a column check. DEFERRABLE is written for any value other than "NO",
	 * including an empty one. DISABLE [VALIDATE] is written when enable is "NO". NOVALIDATE is
	 * written when validate is "NO". For example, enable "NO" with validate "NO" gives DISABLE
	 * followed by NOVALIDATE.
	 */
	private static void appendConstraintState(StringBuffer sb, ColumnProxyOracle cc, boolean format) {

		if (!"NO".equalsIgnoreCase(cc.getDeferrable())) {
			appendNewLine(sb, format, 2);
			appendStringWithSpace(sb, "DEFERRABLE");
			if ("DEFERRED".equalsIgnoreCase(cc.getInitially())) {
				appendStringWithSpace(sb, "INITIALLY");
				appendStringWithSpace(sb, "DEFERRED");
			}
		}

		if ("NO".equalsIgnoreCase(cc.getEnable())) {
			appendNewLine(sb, format, 2);
			appendStringWithSpace(sb, "DISABLE");
			if ("YES".equalsIgnoreCase(cc.getValidate())) {
				appendStringWithSpace(sb, "VALIDATE");
			}
		}

		if ("NO".equalsIgnoreCase(cc.getValidate())) {
			appendNewLine(sb, format, 2);
			appendStringWithSpace(sb, "NOVALIDATE");
		}

		// An exceptions table adds EXCEPTIONS INTO with that table's formatted name.
		if (cc.getExceptionsTable() != null) {
			appendNewLine(sb, format, 2);
			appendStringWithSpace(sb, "EXCEPTIONS");
			appendStringWithSpace(sb, "INTO");
			appendStringWithSpace(sb, cc.getStorageDesign().getFormatedName(cc.getExceptionsTable().getName()));
		}
	}// appendConstraintState

	/**
	 * Scans the design's primary-key proxy set linearly and returns the first entry whose table
	 * equals the proxy's model table. Returns null when the set is absent or nothing matches.
	 */
	private PKProxyOraclev10g getPKProxy(TableProxyOraclev10g tableProxy) {
		StorageDesignOraclev10g storageDesign = (StorageDesignOraclev10g) tableProxy.getStorageDesign();
		PKProxySetOraclev10g pkSet = (PKProxySetOraclev10g) storageDesign.getPKProxySet();

		if (pkSet != null) {
			for (Iterator it = pkSet.iterator(); it.hasNext();) {
				PKProxyOraclev10g tpk = (PKProxyOraclev10g) it.next();
				if (tpk.getTable().equals(tableProxy.getObject())) {
					return tpk;
				}
			}
		}

		return null;
	}

	/**
	 * Writes the inline PRIMARY KEY of an index-organized table. Columns come from
	 * getColumnsForRestore without sort order. DISABLE and NOVALIDATE are written whenever enable
	 * or validate is anything but "YES", so an empty value counts as off.
	 */
	private void appendPKDefinitionConstraint(StringBuffer sb, TableProxyOraclev10g tp, boolean format) {
		if (tp != null) {
			pk = getPKProxy(tp);
			if (pk != null) {
				appendStringWithSpace(sb, ',');
				appendNewLine(sb, format, 1);
				appendString(sb, ' ');

				appendStringWithSpace(sb, "CONSTRAINT");
				appendStringWithSpace(sb, storageDesign.getFormatedName(pk.getName()));
				appendStringWithSpace(sb, "PRIMARY KEY");
				appendStringWithSpace(sb, '(');

				appendStringWithSpace(sb, getColumnsForRestore(tableObj, (Index) pk.getObject(), format, false));

				appendStringWithSpace(sb, ')');

				if (!"YES".equalsIgnoreCase(pk.getEnable())) {
					appendStringWithSpace(sb, "DISABLE");
				}

				if (!"YES".equalsIgnoreCase(pk.getValidate())) {
					appendStringWithSpace(sb, "NOVALIDATE");
				}

				// USING INDEX is skipped only when the setting is exactly "NO", ignoring case.
				if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
					appendUsingIndex(sb, pk, tp, format);
				}

			}
		}
	}

	/**
	 * The supplemental log group follows the other definitions inside the column list, so it is
	 * preceded by a comma. ALWAYS is added only for that exact condition.
	 */
	private void appendSupplementalLoggings(StringBuffer sb, TableProxyOraclev10g tpx, boolean format) {
		if (null != tpx && !"".equalsIgnoreCase(tpx.getSuplementalLogGroupName())) {
			appendComma(sb);
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, "SUPPLEMENTAL");
			appendStringWithSpace(sb, "LOG");
			appendStringWithSpace(sb, "GROUP");
			appendStringWithSpace(sb, storageDesign.getFormatedName(tpx.getSuplementalLogGroupName()));
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb, storageDesign.getFormattedNameList(tpx.getAllSuplementalLogColumns()));
			appendStringWithSpace(sb, ')');
			if (tpx.getSuplementalLogConditions().equalsIgnoreCase("ALWAYS")) {
				appendStringWithSpace(sb, "ALWAYS");
			}
		}
	}

	/**
	 * Writes the USING INDEX clause of a primary key. With "BY INDEX NAME" and an existing index,
	 * only that index's name is written and no storage follows. Every other mode writes its
	 * partitioning clause, if any, then segment or tablespace/logging, then sort and statistics
	 * options.
	 */
	private void appendUsingIndex(StringBuffer sb, PKProxyOraclev10g pk, TableProxyOracle tp, boolean format) {
		appendNewLine(sb, format, 1);
		appendStringWithSpace(sb, "USING INDEX");
		if ("BY INDEX NAME".equalsIgnoreCase(pk.getUsingIndex()) && pk.getExistingIndex() != null) {
			appendStringWithSpace(sb, storageDesign.getFormatedName(pk.getExistingIndex().getUserNameAndName()));
		} else {
			// A LOCAL index reuses the shared index generator to list one index partition per
			// table partition.
			if ("LOCAL".equalsIgnoreCase(pk.getUsingIndex())) {
				appendStringWithSpace(sb, "LOCAL");
				getCSSBIndex().appendPartitionList(sb, pk, tp, format);
			} else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(pk.getUsingIndex())) {
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, pk.getCreateIndexStatement());
				appendStringWithSpace(sb, ')');
			}
			/**
			 * This is the syntax of the GLOBAL BY RANGE build in Oracle 10g:
			 * CREATE UNIQUE INDEX TEST5_PK ON TEST5 (NUM) GLOBAL PARTITION BY RANGE
			 * (NUM) ( PARTITION P1 VALUES LESS THAN (20) );
			 * 
			 */
			else if (pk.getUsingIndex().equalsIgnoreCase("GLOBAL BY RANGE")) {
				appendGlobalIndex(sb, pk, format);
			}
			/**
			 * This is the syntax of the GLOBAL HASH PARTITIONED BY QUANTITY build in
			 * Oracle 11g: CREATE INDEX
			 * TEST6_FP ON TEST6 ( ID1) GLOBAL PARTITION BY HASH ( ID2) PARTITIONS 7
			 * STORE IN (P1,P2,P3,P4,P5,P6,P7)
			 * 
			 */
			else if (pk.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY QUANTITY")) {
				appendGlobalIndexByHashQuantity(sb, pk, format);
			}
			/**
			 * This is the syntax of the GLOBAL HASH PARTITIONED BY LIST build in Oracle
			 * 11g: CREATE INDEX
			 * TEST6_FP ON TEST6 ( ID1) GLOBAL PARTITION BY HASH ( ID2) ( PARTITION TESTIP1
			 * TABLESPACE TABS ,PARTITION TESTIP2 TABLESPACE TABS)
			 * 
			 */
			else if (pk.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY LIST")) {
				appendGlobalIndexByHashList(sb, pk, format);
			}
			// A segment takes the key's own tablespace and logging as overrides. Without a
			// segment, tablespace and logging are written on their own, and logging only while the
			// storage design is open.
			if (pk.getIndexSegment() != null) {
				appendSegment(sb, (SegmentOraclev10g) pk.getIndexSegment(), false, format, pk.getTableSpace(),
						pk.getLogging());
			} else {
				if (pk.getTableSpace() != null) {
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb, storageDesign.getFormatedName(pk.getTableSpace().getName()));
					appendNewLine(sb, format, 1);
				}
				if (storageDesign.isOpen()) {
					if ("YES".equalsIgnoreCase(pk.getLogging())) {
						appendStringWithSpace(sb, "LOGGING");
						appendNewLine(sb, format, 1);
					} else if ("NO".equalsIgnoreCase(pk.getLogging())) {
						appendStringWithSpace(sb, "NOLOGGING");
						appendNewLine(sb, format, 1);
					}
				}
			}
			// NOSORT, REVERSE and COMPUTE STATISTICS are written only while the storage design is
			// open. Any other sort value writes nothing.
			if (storageDesign.isOpen()) {
				if (pk.getIndexSort().equalsIgnoreCase("NO")) {
					appendStringWithSpace(sb, "NOSORT");
					appendNewLine(sb, format, 1);
				} else if (pk.getIndexSort().equalsIgnoreCase("REVERSE")) {
					appendStringWithSpace(sb, "REVERSE");
					appendNewLine(sb, format, 1);
				}
				if (pk.getComputeStatistics().equalsIgnoreCase("YES")) {
					appendStringWithSpace(sb, "COMPUTE STATISTICS");
				}
			}
		}
	}

	/**
	 * Same structure as appendUsingIndex, for a unique constraint. Global partition details come
	 * from the constraint's using-index partition list.
	 */
	private void appendUniqueUsingIndex(StringBuffer sb, UniqueOraclev10g un, TableProxyOracle tp, boolean format) {
		appendNewLine(sb, format, 1);
		appendStringWithSpace(sb, "USING INDEX");
		if ("BY INDEX NAME".equalsIgnoreCase(un.getUsingIndex()) && un.getExistingIndex() != null) {
			appendStringWithSpace(sb, storageDesign.getFormatedName(un.getExistingIndex().getUserNameAndName()));
		} else {
			if ("LOCAL".equalsIgnoreCase(un.getUsingIndex())) {
				appendStringWithSpace(sb, "LOCAL");
				getCSSBIndex().appendPartitionList(sb, un, tp, format);
			} else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(un.getUsingIndex())) {
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, un.getCreateIndexStatement());
				appendStringWithSpace(sb, ')');
			}
			/**
			 * This is the syntax of the GLOBAL BY RANGE build in Oracle 10g:
			 * ALTER TABLE TEST5 ADD CONSTRAINT TEST5_UK UNIQUE (COL1) USING INDEX GLOBAL
			 * PARTITION BY RANGE (COL1)
			 * (PARTITION P1 VALUES LESS THAN (20));
			 * 
			 */
			else if (un.getUsingIndex().equalsIgnoreCase("GLOBAL BY RANGE")) {
				appendUniqueGlobalIndex(sb, un, format);
			}
			/**
			 * This is the syntax of the GLOBAL HASH PARTITIONED BY QUANTITY build in
			 * Oracle 10g:
			 * ALTER TABLE TEST5 ADD CONSTRAINT TEST5_UK2 UNIQUE (COL3) USING INDEX GLOBAL
			 * PARTITION BY HASH (COL3)
			 * PARTITIONS 2 STORE IN (TESTT1,TESTT2);
			 * 
			 */
			else if (un.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY QUANTITY")) {
				appendGlobalIndexByHashQuantity(sb, un, format);
			}
			/**
			 * This is the syntax of the GLOBAL HASH PARTITIONED BY LIST build in Oracle
			 * 10g:
			 * ALTER TABLE TEST5 ADD CONSTRAINT TEST5_UK2 UNIQUE (COL3) USING INDEX GLOBAL
			 * PARTITION BY HASH (COL3)
			 * (PARTITION TESTP1 TABLESPACE TEST11,PARTITION TESTP2 TABLESPACE TEST12);
			 * 
			 */
			else if (un.getUsingIndex().equalsIgnoreCase("GLOBAL HASH PARTITIONED BY LIST")) {
				appendGlobalIndexByHashList(sb, un, format);
			}
			// Storage handling matches the primary-key case: a segment takes precedence, otherwise
			// tablespace then logging.
			if (un.getIndexSegment() != null) {
				appendSegment(sb, (SegmentOraclev10g) un.getIndexSegment(), false, format, un.getTableSpace(),
						un.getLogging());
			} else {
				if (un.getTableSpace() != null) {
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb, storageDesign.getFormatedName(un.getTableSpace().getName()));
					appendNewLine(sb, format, 1);
				}
				if (storageDesign.isOpen()) {
					if ("YES".equalsIgnoreCase(un.getLogging())) {
						appendStringWithSpace(sb, "LOGGING");
						appendNewLine(sb, format, 1);
					} else if ("NO".equalsIgnoreCase(un.getLogging())) {
						appendStringWithSpace(sb, "NOLOGGING");
						appendNewLine(sb, format, 1);
					}
				}
			}
			if (storageDesign.isOpen()) {
				if (un.getIndexSort().equalsIgnoreCase("NO")) {
					appendStringWithSpace(sb, "NOSORT");
					appendNewLine(sb, format, 1);
				} else if (un.getIndexSort().equalsIgnoreCase("REVERSE")) {
					appendStringWithSpace(sb, "REVERSE");
					appendNewLine(sb, format, 1);
				}
				if (un.getComputeStatistics().equalsIgnoreCase("YES")) {
					appendStringWithSpace(sb, "COMPUTE STATISTICS");
				}
			}
		}
	}

	/**
	 * Writes GLOBAL PARTITION BY RANGE over the list's partition columns, followed by the matching
	 * range partitions. Nothing is written when the constraint has no global partition list.
	 */
	private void appendUniqueGlobalIndex(StringBuffer sb, UniqueOraclev10g un, boolean format) {
		if (un.getUsingIndexGlobalPL() != null) {
			// ALTER TABLE TEST5 ADD CONSTRAINT TEST5_UK UNIQUE (COL1) USING INDEX GLOBAL
			// PARTITION BY RANGE (COL1)
			// (PARTITION P1 VALUES LESS THAN (20));
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, "GLOBAL");
			appendStringWithSpace(sb, "PARTITION");
			appendStringWithSpace(sb, "BY");
			appendStringWithSpace(sb, "RANGE");
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb,
					storageDesign.getFormattedNameList(un.getUsingIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(sb, ')');
			appendGlobalPartitions(sb, (IndexGlobalPartitionsListOraclev10g) un.getUsingIndexGlobalPL(), format);
		}
	}

	/**
	 * This is the syntax of the GLOBAL HASH PARTITIONED BY QUANTITY build in Oracle
	 * 11g: CREATE INDEX TEST6_FP ON TEST6 ( ID1) GLOBAL PARTITION BY HASH (
	 * ID2) PARTITIONS 7 STORE IN (P1,P2,P3,P4,P5,P6,P7)
	 * 
	 */
	private void appendGlobalIndexByHashQuantity(StringBuffer sb, UniqueOraclev10g un, boolean format) {
		// Writes a hash partitioning clause by count, e.g. PARTITIONS 4. STORE IN appears only
		// when the tablespace string is non-empty, and OVERFLOW STORE IN only when the
		// index-organized overflow tablespace string is non-empty. Both lists are rebuilt from
		// their "All" getters and formatted.
		if (un.getUsingIndexGlobalPL() != null) {
			IndexGlobalPartitionsListOraclev10g t = (IndexGlobalPartitionsListOraclev10g) un.getUsingIndexGlobalPL();
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, "GLOBAL");
			appendStringWithSpace(sb, "PARTITION");
			appendStringWithSpace(sb, "BY");
			appendStringWithSpace(sb, "HASH");
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb, storageDesign.getFormattedNameList(t.getAllGlobalPartColumns()));
			appendStringWithSpace(sb, ')');
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, "PARTITIONS");
			appendStringWithSpace(sb, t.getHashPQuantity());
			if (!"".equals(t.getHashPTableSpaces())) {
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, "STORE IN");
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, storageDesign.getFormattedNameList(t.getAllHashPTS()));
				appendStringWithSpace(sb, ')');
			}
			if (!"".equals(t.getIOTOverflowHashPTS())) {
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, "OVERFLOW");
				appendStringWithSpace(sb, "STORE IN");
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, storageDesign.getFormattedNameList(t.getAllIOTOverflowHashPTS()));
				appendStringWithSpace(sb, ')');
			}
		}
	}

	/**
	 * This is the syntax of the GLOBAL HASH PARTITIONED BY LIST build in Oracle 11g:
	 * CREATE INDEX TEST6_FP ON TEST6 ( ID1) GLOBAL PARTITION BY HASH ( ID2) ( PARTITION TESTIP1
	 * TABLESPACE TABS ,PARTITION TESTIP2 TABLESPACE TABS)
	 * 
	 */
	private void appendGlobalIndexByHashList(StringBuffer sb, UniqueOraclev10g un, boolean format) {
		// The hash-by-list variant names each partition explicitly through appendHashPartitions.
		if (un.getUsingIndexGlobalPL() != null) {
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, "GLOBAL");
			appendStringWithSpace(sb, "PARTITION");
			appendStringWithSpace(sb, "BY");
			appendStringWithSpace(sb, "HASH");
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb,
					storageDesign.getFormattedNameList(un.getUsingIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(sb, ')');
			appendHashPartitions(sb, (IndexGlobalPartitionsListOraclev10g) un.getUsingIndexGlobalPL(), format);
		}
	}

	/**
	 * This is the syntax of the GLOBAL BY RANGE build in Oracle 10g:
	 * CREATE UNIQUE INDEX TEST5_PK ON TEST5 (NUM) GLOBAL
	 * PARTITION BY RANGE (NUM) ( PARTITION P1 VALUES LESS THAN (20) );
	 * 
	 */
	private void appendGlobalIndex(StringBuffer sb, PKProxyOraclev10g pk, boolean format) {
		// The primary-key variant reads getIndexGlobalPL, while the unique-key variant reads
		// getUsingIndexGlobalPL. The output shape is otherwise identical.
		if (pk.getIndexGlobalPL() != null) {
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, "GLOBAL");
			appendStringWithSpace(sb, "PARTITION");
			appendStringWithSpace(sb, "BY");
			appendStringWithSpace(sb, "RANGE");
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb, storageDesign.getFormattedNameList(pk.getIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(sb, ')');
			appendGlobalPartitions(sb, (IndexGlobalPartitionsListOraclev10g) pk.getIndexGlobalPL(), format);
		}
	}

	/**
	 * This is the syntax of the GLOBAL HASH PARTITIONED BY QUANTITY build in Oracle
	 * 11g: CREATE INDEX TEST6_FP ON TEST6 ( ID1) GLOBAL PARTITION BY HASH (
	 * ID2) PARTITIONS 7 STORE IN (P1,P2,P3,P4,P5,P6,P7)
	 * 
	 */
	private void appendGlobalIndexByHashQuantity(StringBuffer sb, PKProxyOraclev10g pk, boolean format) {
		if (pk.getIndexGlobalPL() != null) {
			// The primary-key counterpart of the unique-key quantity clause, with the same
			// conditions for STORE IN and OVERFLOW STORE IN.
			IndexGlobalPartitionsListOraclev10g t = (IndexGlobalPartitionsListOraclev10g) pk.getIndexGlobalPL();
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, "GLOBAL");
			appendStringWithSpace(sb, "PARTITION");
			appendStringWithSpace(sb, "BY");
			appendStringWithSpace(sb, "HASH");
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb, storageDesign.getFormattedNameList(t.getAllGlobalPartColumns()));
			appendStringWithSpace(sb, ')');
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, "PARTITIONS");
			appendStringWithSpace(sb, t.getHashPQuantity());
			if (!"".equals(t.getHashPTableSpaces())) {
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, "STORE IN");
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, storageDesign.getFormattedNameList(t.getAllHashPTS()));
				appendStringWithSpace(sb, ')');
			}
			if (!"".equals(t.getIOTOverflowHashPTS())) {
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, "OVERFLOW");
				appendStringWithSpace(sb, "STORE IN");
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, storageDesign.getFormattedNameList(t.getAllIOTOverflowHashPTS()));
				appendStringWithSpace(sb, ')');
			}
		}
	}

	/**
	 * This is the syntax of the GLOBAL HASH PARTITIONED BY LIST build in Oracle 11g:
	 * CREATE INDEX TEST6_FP ON TEST6 ( ID1) GLOBAL PARTITION BY HASH ( ID2) ( PARTITION TESTIP1
	 * TABLESPACE TABS ,PARTITION TESTIP2 TABLESPACE TABS)
	 * 
	 */
	private void appendGlobalIndexByHashList(StringBuffer sb, PKProxyOraclev10g pk, boolean format) {
		if (pk.getIndexGlobalPL() != null) {
			// Explicitly named hash partitions for a primary key's global index.
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, "GLOBAL");
			appendStringWithSpace(sb, "PARTITION");
			appendStringWithSpace(sb, "BY");
			appendStringWithSpace(sb, "HASH");
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb, storageDesign.getFormattedNameList(pk.getIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(sb, ')');
			appendHashPartitions(sb, (IndexGlobalPartitionsListOraclev10g) pk.getIndexGlobalPL(), format);
		}
	}

	/**
	 * Scans every index hash partition in the design and keeps those whose global partition list
	 * prints the same text as dctp, ignoring case. Matching is by string form, not identity.
	 * Returns true when at least one partition was written; the parentheses appear only then.
	 */
	private boolean appendHashPartitions(StringBuffer sb, IndexGlobalPartitionsListOraclev10g dctp, boolean format) {
		Iterator iter;
		boolean isFirst;
		boolean rez;

		iter = ((IndexHashPartitionSetOraclev10g) ((StorageDesignOraclev10g) dctp.getStorageDesign())
				.getIndexHashPartitionSet()).iterator();
		isFirst = true;

		rez = false;

		while (iter.hasNext()) {
			IndexHashPartitionOraclev10g hp = (IndexHashPartitionOraclev10g) iter.next();
			if (hp.getIndexGlobalPartList() == null
					|| !hp.getIndexGlobalPartList().toString().equalsIgnoreCase(dctp.toString())) {
				continue;
			}
			if (isFirst) {
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, '(');
				appendNewLine(sb, format, 1);
				isFirst = false;

				rez = true;
			} else {
				appendStringWithSpace(sb, ',');
				appendNewLine(sb, format, 1);
			}
			appendStringWithSpace(sb, "PARTITION");
			appendStringWithSpace(sb, storageDesign.getFormatedName(hp.getName()));
			if (hp.getTableSpace() != null) {
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(hp.getTableSpace().getName()));
			}
			// An OVERFLOW TABLESPACE is added per partition when the partition has one.
			if (hp.getOverflowTableSpace() != null) {
				appendStringWithSpace(sb, "OVERFLOW");
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(hp.getOverflowTableSpace().getName()));
			}
			// The LOB storage items of each partition follow its tablespace clauses.
			appendHashPLobItems(sb, hp, format);
		}

		if (!isFirst) {
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, ')');
		}

		return rez;
	}

	/**
	 * Scans the design's whole index LOB item set and writes, each on its own line, the items
	 * whose partition prints the same text as hp. An empty string is passed as the LOB object, so
	 * no segment name is taken from it.
	 */
	private void appendHashPLobItems(StringBuffer sb, IndexHashPartitionOraclev10g hp, boolean format) {
		Iterator iter;

		iter = ((IndexHashPartitionLobItemSetOraclev10g) ((StorageDesignOraclev10g) hp.getStorageDesign())
				.getIndexHashPartitionLobItemSet()).iterator();

		while (iter.hasNext()) {
			IndexHashPartitionLobItemOraclev10g iil = (IndexHashPartitionLobItemOraclev10g) iter.next();
			if (iil.getIndexHashPartition() == null || !iil.getIndexHashPartition().toString().equalsIgnoreCase(hp.toString())) {
				continue;
			}

			appendNewLine(sb, format, 2);
			appendLobPartitioningStorage(sb, iil.getName(), iil.getLobColumn(), "", iil.getTableSpace(), format);
		}

	}

	/**
	 * Writes the range partitions of a global index in ascending position order. All global
	 * partitions in the design are sorted, then filtered to those whose list prints the same text
	 * as dctp. Arrays.sort on objects is stable, so equal positions keep their set order; for
	 * example, positions 3, 1, 2 are written as 1, 2, 3.
	 */
	private void appendGlobalPartitions(StringBuffer sb, IndexGlobalPartitionsListOraclev10g dctp, boolean format) {
		IndexGlobalPartitionOraclev10g gp;
		Iterator<IndexGlobalPartitionOraclev10g> iter;
		Object[] objs;
		List<IndexGlobalPartitionOraclev10g> sorted;
		StorageDesignOraclev10g sd;
		boolean isFirst;

		sd = ((StorageDesignOraclev10g) dctp.getStorageDesign());
		objs = ((IndexGlobalPartitionSetOraclev10g) sd
				.getIndexGlobalPartitionSet()).toArray();
		Arrays.sort(objs, new GlobalPossitionComparator());
		sorted = new ArrayList<IndexGlobalPartitionOraclev10g>();
		for (int i = 0; i < objs.length; i++) {
			sorted.add((IndexGlobalPartitionOraclev10g) objs[i]);
		}

		isFirst = true;
		iter = sorted.iterator();
		while (iter.hasNext()) {
			gp = iter.next();

			if ((gp.getIndexGlobalPartList() == null)
					|| !(gp.getIndexGlobalPartList().toString().equalsIgnoreCase(dctp.toString()))) {
				continue;
			}

			if (isFirst) {
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, '(');
				appendNewLine(sb, format, 1);
				isFirst = false;
			} else {
				appendStringWithSpace(sb, ',');
				appendNewLine(sb, format, 1);
			}

			appendStringWithSpace(sb, "PARTITION");
			appendStringWithSpace(sb, storageDesign.getFormatedName(gp.getName()));
			appendStringWithSpace(sb, "VALUES LESS THAN");
			appendStringWithSpace(sb, '(');

			// The value list is copied verbatim between the parentheses of VALUES LESS THAN.
			appendStringWithSpace(sb, gp.getValueList());

			appendStringWithSpace(sb, ')');

			// A segment carries the partition's tablespace and logging as overrides. Without one,
			// tablespace and logging (the latter only while the design is open) are written
			// directly.
			if (gp.getSegment() != null) {
				appendSegment(sb, (SegmentOraclev10g) gp.getSegment(), false, format, gp.getTableSpace(), gp.getLogging());
			} else {
				if (gp.getTableSpace() != null) {
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb, storageDesign.getFormatedName(gp.getTableSpace().getName()));
				}
				if (storageDesign.isOpen()) {
					if ("YES".equalsIgnoreCase(gp.getLogging())) {
						appendStringWithSpace(sb, "LOGGING");
					} else if ("NO".equalsIgnoreCase(gp.getLogging())) {
						appendStringWithSpace(sb, "NOLOGGING");
					}
				}
			}
		}
		if (!isFirst) {
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, ')');
		}
	}

	/**
	 * Builds COMMENT ON statements. With a proxy, the table comment comes from appendCommentOn and
	 * column comments from the column proxies. Without one, both come from the model table. Each
	 * statement is flushed twice under one label: the text first, then a newline and the line
	 * finisher.
	 */
	protected void appendTableCommentOn(StringBuffer sb, Table t, TableProxyOraclev10g tp, boolean format) {
		StringBuffer tmpSB = new StringBuffer();
		if (tp != null) {
			appendCommentOn(tmpSB, tp, format);
			appendToBuffer(sb, tmpSB, tmpSB.toString());

			ColumnProxy[] cps = tp.getColumnProxies();
			ColumnProxy cp;
			String commentInRDBMS;
			for (int i = 0; i < cps.length; i++) {
				cp = cps[i];

				commentInRDBMS = "";
				// A proxy-level RDBMS comment is used only when it is non-null and marked changed.
				// Otherwise the model column's RDBMS comment applies.
				if (cp.getCommentInRDBMS() != null && cp.isCommentInRDBMSChanged()) {
					commentInRDBMS = cp.getCommentInRDBMS();
				} else {
					commentInRDBMS = cp.getColumn().getCommentInRDBMS();
				}

				// Columns with an empty comment are skipped, as are unmerged columns unless the
				// table is renamed. The column is qualified as table.column using the proxy's long
				// name.
				if (!commentInRDBMS.equals("") && (cp.getColumn().shouldBeMerge() || isRenamed())) {
					appendNewLine(tmpSB, format, 0);
					appendStringWithSpace(tmpSB, "COMMENT ON");
					appendStringWithSpace(tmpSB, "COLUMN");
					appendStringWithSpace(tmpSB, storageDesign.getFormatedName(tp.getLongName()) + '.'
							+ storageDesign.getFormatedName(cp.getName()));
					appendStringWithSpace(tmpSB, "IS");
					appendString(tmpSB, '\'');
					// The comment is passed through replaceSingleQuote before it is placed between
					// single quotes.
					appendString(tmpSB, replaceSingleQuote(commentInRDBMS));
					appendStringWithSpace(tmpSB, '\'');
					appendToBuffer(sb, tmpSB, tmpSB.toString());

					appendNewLine(tmpSB, format, 0);

					appendLineFinisher(tmpSB, format);
					appendToBuffer(sb, tmpSB, tmpSB.toString());
				}
			}
		} else {
			if (t != null) {
				// Without a proxy, the table comment is written only when non-null and non-empty.
				if (t.getCommentInRDBMS() != null && !"".equals(t.getCommentInRDBMS())) {
					appendNewLine(tmpSB, format, 0);
					appendStringWithSpace(tmpSB, "COMMENT ON");
					appendStringWithSpace(tmpSB, "TABLE");
					appendStringWithSpace(tmpSB, storageDesign.getFormatedName(t.getLongName()));
					appendStringWithSpace(tmpSB, "IS");
					appendString(tmpSB, '\'');
					appendString(tmpSB, replaceSingleQuote(t.getCommentInRDBMS()));
					appendStringWithSpace(tmpSB, '\'');
					appendToBuffer(sb, tmpSB, tmpSB.toString());

					appendNewLine(tmpSB, format, 0);

					appendLineFinisher(tmpSB, format);
					appendToBuffer(sb, tmpSB, tmpSB.toString());
				}
				ContainedObject[] cos = t.getElements();
				Column column;
				for (int i = 0; i < cos.length; i++) {
					column = (Column) cos[i];
					// Columns use their own long name here, so the qualification comes from the
					// model rather than from a proxy.
					if (column.getCommentInRDBMS() != null && !"".equals(column.getCommentInRDBMS())
							&& (column.shouldBeMerge() || isRenamed())) {
						appendNewLine(tmpSB, format, 0);
						appendStringWithSpace(tmpSB, "COMMENT ON");
						appendStringWithSpace(tmpSB, "COLUMN");
						appendStringWithSpace(tmpSB, storageDesign.getFormatedName(column.getLongName()));
						appendStringWithSpace(tmpSB, "IS");
						appendString(tmpSB, '\'');
						appendString(tmpSB, replaceSingleQuote(column.getCommentInRDBMS()));
						appendStringWithSpace(tmpSB, '\'');
						appendToBuffer(sb, tmpSB, tmpSB.toString());

						appendNewLine(tmpSB, format, 0);

						appendLineFinisher(tmpSB, format);
						appendToBuffer(sb, tmpSB, tmpSB.toString());
					}
				}
			}
		}
	}

	/**
	 * Writes the PARTITION BY clause chosen by the list's partition type. RANGE and both composite
	 * types share the range form and differ only in the subpartition clause. HASH BY QUANTITY
	 * writes a count, HASH BY LIST OF PARTITIONS names each partition, and LIST writes value
	 * lists. Any other type writes only a newline.
	 */
	protected void appendPartitionList(StringBuffer sb, TableProxyOraclev10g tp, boolean format) {
		PartitionListOraclev10g pt = (PartitionListOraclev10g) tp.getPartitionList();

		if (pt != null) {
			// When called before doAppend has set a design, the proxy's own design is used so
			// names can still be formatted.
			if (storageDesign == null) {
				storageDesign = (StorageDesignOracle) tp.getStorageDesign();
			}

			String ptt = pt.getPartitionType();
			String subptt = pt.getSubpartitionType();

			appendNewLine(sb, format, 1);

			if ("RANGE".equalsIgnoreCase(ptt) || "COMPOSITE BY HASH".equalsIgnoreCase(ptt)
					|| "COMPOSITE BY LIST".equalsIgnoreCase(ptt)) {
				appendStringWithSpace(sb, "PARTITION");
				appendStringWithSpace(sb, "BY");
				appendStringWithSpace(sb, "RANGE");
				appendStringWithSpace(sb, '(');

				appendStringWithSpace(sb, storageDesign.getFormattedNameList(pt.getColumnList()));

				appendStringWithSpace(sb, ')');

				// Hash subpartitions without a template write SUBPARTITIONS n [STORE IN (...)]
				// only when the quantity exceeds 1 or tablespaces are given. A quantity of 1 with
				// no tablespaces writes nothing. The template test is case-sensitive: only "NO"
				// takes this branch.
				if (subptt.equalsIgnoreCase("HASH")) {
					appendNewLine(sb, format, 1);
					appendStringWithSpace(sb, "SUBPARTITION");
					appendStringWithSpace(sb, "BY");
					appendStringWithSpace(sb, "HASH");
					appendStringWithSpace(sb, '(');

					appendStringWithSpace(sb, storageDesign.getFormattedNameList(pt.getSubPartitionsColumnList()));

					appendStringWithSpace(sb, ')');

					if ("NO".equals(pt.getUseSubpartStorageTemplate())) {
						if (pt.getSubPartitionsQuantity() > 1 || !"".equals(pt.getSubPartitionsTableSpaces())) {
							appendNewLine(sb, format, 1);
							appendStringWithSpace(sb, "SUBPARTITIONS");
							appendStringWithSpace(sb, pt.getSubPartitionsQuantity());
							if (!"".equals(pt.getSubPartitionsTableSpaces())) {
								appendNewLine(sb, format, 1);
								appendStringWithSpace(sb, "STORE IN");
								appendStringWithSpace(sb, '(');
								appendStringWithSpace(sb, storageDesign.getFormattedNameList(pt.getAllSubPartitionsTableSpaces()));
								appendStringWithSpace(sb, ')');
							}
						}
					} else {
						appendHashSubPartitionTemplates(sb, tp, format);
					}
				} else if (subptt.equalsIgnoreCase("LIST")) {
					appendNewLine(sb, format, 1);
					appendStringWithSpace(sb, "SUBPARTITION");
					appendStringWithSpace(sb, "BY");
					appendStringWithSpace(sb, "LIST");
					appendStringWithSpace(sb, '(');

					appendStringWithSpace(sb, storageDesign.getFormattedNameList(pt.getSubPartitionsColumnList()));

					appendStringWithSpace(sb, ')');

					appendListSubPartitionTemplates(sb, tp, format);
				}

				// Range partitions always carry VALUES LESS THAN. Subpartitions are written per
				// partition only when a subpartition type is set.
				appendPartitions(sb, pt, true, !subptt.equalsIgnoreCase(""), format);

			} else if ("HASH BY QUANTITY".equalsIgnoreCase(ptt)) {
				appendStringWithSpace(sb, "PARTITION");
				appendStringWithSpace(sb, "BY");
				appendStringWithSpace(sb, "HASH");
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, storageDesign.getFormattedNameList(pt.getColumnList()));
				appendStringWithSpace(sb, ')');
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, "PARTITIONS");
				appendStringWithSpace(sb, pt.getHashPQuantity());
				if (!"".equals(pt.getHashPTableSpaces())) {
					appendNewLine(sb, format, 1);
					appendStringWithSpace(sb, "STORE IN");
					appendStringWithSpace(sb, '(');
					appendStringWithSpace(sb, storageDesign.getFormattedNameList(pt.getAllHashPTableSpaces()));
					appendStringWithSpace(sb, ')');
				}
				// The overflow tablespaces for an index-organized table follow the partition
				// tablespaces.
				if (!"".equals(pt.getIOTOverflowHashPTS())) {
					appendNewLine(sb, format, 1);
					appendStringWithSpace(sb, "OVERFLOW");
					appendStringWithSpace(sb, "STORE IN");
					appendStringWithSpace(sb, '(');
					appendStringWithSpace(sb, storageDesign.getFormattedNameList(pt.getAllIOTOverflowHashPTS()));
					appendStringWithSpace(sb, ')');
				}
			} else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(ptt)) {
				appendStringWithSpace(sb, "PARTITION");
				appendStringWithSpace(sb, "BY");
				appendStringWithSpace(sb, "HASH");
				appendStringWithSpace(sb, '(');

				appendStringWithSpace(sb, storageDesign.getFormattedNameList(pt.getColumnList()));

				appendStringWithSpace(sb, ')');
				// Named hash partitions come from the proxy's own partition collection.
				appendHashPartitions(sb, tp, format);
			} else if ("LIST".equalsIgnoreCase(ptt)) {
				appendStringWithSpace(sb, "PARTITION");
				appendStringWithSpace(sb, "BY");
				appendStringWithSpace(sb, "LIST");
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, storageDesign.getFormattedNameList(pt.getColumnList()));
				appendStringWithSpace(sb, ')');
				appendListPartitions(sb, tp, pt, format);
			}
		}
	}

	/**
	 * Always writes SUBPARTITION TEMPLATE with parentheses, even when the template list is empty.
	 * Each entry has VALUES with its list, or DEFAULT when the list is empty, followed by its
	 * storage.
	 */
	protected void appendListSubPartitionTemplates(StringBuffer sb, TableProxyOraclev10g tp, boolean format) {
		appendNewLine(sb, format, 1);
		appendStringWithSpace(sb, "SUBPARTITION");
		appendStringWithSpace(sb, "TEMPLATE");
		appendNewLine(sb, format, 1);
		appendStringWithSpace(sb, '(');
		ListStorageTemplatePartitionOraclev10g sp;
		StorageObjectCollection sc = tp.getListStorageTemplates();
		for (int i = 0; i < sc.size(); i++) {
			sp = (ListStorageTemplatePartitionOraclev10g) sc.getElement(i);
			// A comma precedes every template except the one at index 0.
			if (i > 0) {
				appendStringWithSpace(sb, ',');
			}
			appendNewLine(sb, format, 2);
			appendStringWithSpace(sb, "SUBPARTITION");
			appendStringWithSpace(sb, storageDesign.getFormatedName(sp.getName()));
			appendStringWithSpace(sb, "VALUES");
			appendStringWithSpace(sb, '(');

			if (!"".equalsIgnoreCase(sp.getValueList())) {
				appendStringWithSpace(sb, sp.getValueList());
			} else {
				appendStringWithSpace(sb, "DEFAULT");
			}

			appendStringWithSpace(sb, ')');
			appendPartStorage(sb, sp, format);
		}
		appendNewLine(sb, format, 1);
		appendStringWithSpace(sb, ')');
	}

	/**
	 * Returns without output when there are no templates. An item whose partition list has a
	 * positive hash quantity appends that number raw and is otherwise skipped. Every other item
	 * becomes a named SUBPARTITION with an optional tablespace, and the parentheses appear only
	 * when at least one named item was written.
	 */
	protected void appendHashSubPartitionTemplates(StringBuffer sb, TableProxyOraclev10g tp, boolean format) {
		HashPartitionOraclev10g p;
		boolean first;

		if (tp.getListStorageTemplates().size() <= 0) {
			return;
		}

		appendNewLine(sb, format, 1);
		appendStringWithSpace(sb, "SUBPARTITION");
		appendStringWithSpace(sb, "TEMPLATE");
		first = true;
		Iterator<?> iter = tp.getListStorageTemplates().iterator();
		while (iter.hasNext()) {
			p = (HashPartitionOraclev10g) iter.next();
			if (p.getPartitionList() != null && p.getPartitionList().getHashPQuantity() > 0) {
				sb.append(p.getPartitionList().getHashPQuantity());
				continue;
			}

			if (first) {
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, '(');
				appendNewLine(sb, format, 1);
				first = false;
			} else {
				appendStringWithSpace(sb, ',');
				appendNewLine(sb, format, 1);
			}

			appendStringWithSpace(sb, "SUBPARTITION");
			appendStringWithSpace(sb, storageDesign.getFormatedName(p.getName()));
			if (p.getTableSpace() != null) {
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(p.getTableSpace().getName()));
			}
		}
		if (!first) {
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, ')');
		}
	}

	/**
	 * Collects tablespace, compression setting and LOB items according to the concrete storage
	 * type, then writes them. Hash partitions provide no compression setting, so they never get
	 * COMPRESS or NOCOMPRESS. Unknown types leave every value empty and write nothing.
	 */
	protected void appendPartStorage(StringBuffer sb, AbstractStorageObjectOracle sud, boolean format) {
		TableSpaceOracle ts;
		TableSpaceOracle ots;
		String storageSelection;
		StorageObjectCollection los;

		ts = null;
		ots = null;
		storageSelection = "";
		los = null;

		if (sud instanceof PartitionOraclev10g) {
			ts = ((PartitionOraclev10g) sud).getTableSpace();
			storageSelection = ((PartitionOraclev10g) sud).getDataSegmentCompression();
			los = ((PartitionOraclev10g) sud).getLobs();
		} else if (sud instanceof HashPartitionOraclev10g) {
			ts = ((HashPartitionOraclev10g) sud).getTableSpace();
			los = ((HashPartitionOraclev10g) sud).getLobs();
		} else if (sud instanceof ListStorageTemplatePartitionOraclev10g) {
			ts = ((ListStorageTemplatePartitionOraclev10g) sud).getTablespace();
			storageSelection = ((ListStorageTemplatePartitionOraclev10g) sud).getDataSegmentCompression();
			los = ((ListStorageTemplatePartitionOraclev10g) sud).getLobs();
		}

		if (ts != null) {
			appendNewLine(sb, format, 2);
			appendStringWithSpace(sb, "TABLESPACE");
			appendStringWithSpace(sb, storageDesign.getFormatedName(ts.getName()));
		}

		if (ots != null) {
			appendNewLine(sb, format, 2);
			appendStringWithSpace(sb, "OVERFLOW");
			appendStringWithSpace(sb, "TABLESPACE");
			appendStringWithSpace(sb, storageDesign.getFormatedName(ots.getName()));
		}
		// COMPRESS [ FOR { DIRECT_LOAD | ALL} OPERATIONS ]
		if (storageDesign instanceof StorageDesignOraclev11g) {
			if (storageSelection.equalsIgnoreCase("NO")) {
				appendNewLine(sb, format, 2);
				appendStringWithSpace(sb, "NOCOMPRESS");
			} else if (storageSelection.equalsIgnoreCase("YES")) {
				appendNewLine(sb, format, 2);
				appendStringWithSpace(sb, "COMPRESS");
			}
		}

		if (los != null) {
			Iterator iter = los.iterator();
			while (iter.hasNext()) {
				Object o = iter.next();
				if (o instanceof LobStorageOraclev10g) {
					LobStorageOraclev10g lo = (LobStorageOraclev10g) o;
					// A 10g LOB with neither a tablespace nor a non-blank segment name is skipped,
					// since it would add nothing. A hash LOB item is skipped when it has no
					// tablespace.
					if (lo.getTableSpace() == null && lo.getLobSegmentName().trim().equals("")) {
						continue;
					}
					appendNewLine(sb, format, 2);
					// The full 10g LOB object is passed so its segment name and, for 11g, its
					// SECUREFILE/BASICFILE type can be written.
					appendLobPartitioningStorage(sb, lo.getName(), lo.getColumn(), (LobStorageOraclev10g) lo, lo.getTableSpace(), format);
				} else if (o instanceof HashPartitionLobItemOraclev10g) {
					HashPartitionLobItemOraclev10g lo = (HashPartitionLobItemOraclev10g) o;
					if (lo.getTableSpace() == null) {
						continue;
					}
					appendNewLine(sb, format, 2);
					appendLobPartitioningStorage(sb, lo.getName(), lo.getLobColumn(), "", lo.getTableSpace(), format);
				}
			}
		}

	}

	/**
	 * Writes the list partitions in the proxy's collection order, without sorting. Each entry has
	 * VALUES with its value text or DEFAULT. The segment is written before the compression
	 * keyword, while a plain tablespace and logging come after it.
	 */
	protected void appendListPartitions(StringBuffer sb, TableProxyOraclev10g tp, PartitionListOraclev10g pt, boolean format) {
		boolean isFirst;
		Iterator<?> piter;
		ListPartitionOraclev10g listPart;

		isFirst = true;
		piter = tp.getPartitions().iterator();
		while (piter.hasNext()) {
			listPart = (ListPartitionOraclev10g) piter.next();

			if (isFirst) {
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, '(');
				appendNewLine(sb, format, 1);
				isFirst = false;
			} else {
				appendStringWithSpace(sb, ',');
				appendNewLine(sb, format, 1);
			}

			appendStringWithSpace(sb, "PARTITION");
			appendStringWithSpace(sb, storageDesign.getFormatedName(listPart.getName()));
			appendStringWithSpace(sb, "VALUES");
			appendStringWithSpace(sb, '(');

			if (!"".equalsIgnoreCase(listPart.getColumns())) {
				appendStringWithSpace(sb, listPart.getColumns());
			} else {
				appendStringWithSpace(sb, "DEFAULT");
			}

			appendStringWithSpace(sb, ')');

			// The segment is written with PCTUSED and takes the partition's tablespace and
			// logging, so the separate tablespace/logging block below runs only when there is no
			// segment.
			if (listPart.getSegment() != null) {
				appendSegment(sb, (SegmentOraclev10g) listPart.getSegment(), true, format, listPart.getTablespace(),
						listPart.getLogging());
			}
			if (listPart.getDataSegmentCompression().equalsIgnoreCase("NO")) {
				// COMPRESS [ FOR { DIRECT_LOAD | ALL} OPERATIONS ]
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, "NOCOMPRESS");
			} else if (listPart.getDataSegmentCompression().equalsIgnoreCase("YES")) {
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, "COMPRESS");
			}
			if (listPart.getSegment() == null) {
				if (listPart.getTablespace() != null) {
					appendNewLine(sb, format, 1);
					appendStringWithSpace(sb, "TABLESPACE");
					appendStringWithSpace(sb, storageDesign.getFormatedName(listPart.getTablespace().getName()));
				}
				if (storageDesign.isOpen()) {
					if (listPart.getLogging().equalsIgnoreCase("YES")) {
						appendNewLine(sb, format, 1);
						appendStringWithSpace(sb, "LOGGING");
					} else if (listPart.getLogging().equalsIgnoreCase("NO")) {
						appendNewLine(sb, format, 1);
						appendStringWithSpace(sb, "NOLOGGING");
					}
				}
			}
			// LOB storage clauses are left out for spatial tables.
			if (!((Table) tp.getObject()).isSpatialTable()) {
				Iterator iterLobStorages = listPart.getLobStorages().iterator();
				while (iterLobStorages.hasNext()) {
					LobStorageOracle lo = (LobStorageOracle) iterLobStorages.next();
					appendLobStorage(sb, (LobStorageOraclev10g) lo, format);
				}
			}
			// Subpartitions follow each list partition whenever any subpartition type is set.
			if (pt.getSubpartitionType().length() > 0) {
				appendSubPartitions(sb, listPart, pt, format);
			}
		}
		if (!isFirst) {
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, ')');
		}

	}

	/**
	 * Writes the partitions of the list's table sorted by position. Entries that are not
	 * PartitionOracle are skipped. doInclValues adds the VALUES LESS THAN bound, and
	 * checkSubPartitions adds the subpartition clauses.
	 */
	protected void appendPartitions(StringBuffer sb, PartitionListOraclev10g pt, boolean doInclValues, boolean checkSubPartitions, boolean format) {
		TableProxyOraclev10g tp = ((TableProxyOraclev10g) pt.getTable());
		StorageObjectCollection c = tp.getPartitions();

		PartitionOracle part;
		boolean isFirst;
		Iterator<?> piter;

		if (c.size() > 0) {
			Object[] objs = c.toArray();
			// The comparator casts every entry to PartitionOraclev10g, so the collection must hold
			// only that type.
			Arrays.sort(objs, new PossitionComparator());
			List<Object> sorted = new ArrayList<Object>();
			for (int i = 0; i < objs.length; i++) {
				sorted.add(objs[i]);
			}

			isFirst = true;
			piter = sorted.iterator();
			while (piter.hasNext()) {
				Object o = piter.next();
				if (o instanceof PartitionOracle) {
					part = (PartitionOracle) o;

					if (isFirst) {
						appendNewLine(sb, format, 1);
						appendStringWithSpace(sb, '(');
						isFirst = false;
					} else {
						appendStringWithSpace(sb, ',');
					}
					appendNewLine(sb, format, 1);
					appendStringWithSpace(sb, "PARTITION");
					appendStringWithSpace(sb, storageDesign.getFormatedName(part.getName()));
					if (doInclValues) {
						appendStringWithSpace(sb, "VALUES LESS THAN");
						appendStringWithSpace(sb, '(');
						appendStringWithSpace(sb, part.getValueList());
						appendStringWithSpace(sb, ')');
					}
					if (part.getSegment() != null) {
						appendSegment(sb, (SegmentOraclev10g) part.getSegment(), true, format, part.getTableSpace(), part.getLogging());
					} else {
						if (part.getTableSpace() != null) {
							appendNewLine(sb, format, 2);
							appendStringWithSpace(sb, "TABLESPACE");
							appendStringWithSpace(sb, storageDesign.getFormatedName(part.getTableSpace().getName()));
						}
						if (storageDesign.isOpen()) {
							if (part.getLogging().equalsIgnoreCase("NO")) {
								appendNewLine(sb, format, 2);
								appendStringWithSpace(sb, "NOLOGGING");
							} else if (part.getLogging().equalsIgnoreCase("YES")) {
								appendNewLine(sb, format, 2);
								appendStringWithSpace(sb, "LOGGING");
							}
						}
					}
					// COMPRESS [ FOR { DIRECT_LOAD | ALL} OPERATIONS ]
					if (part.getDataSegmentCompression().equalsIgnoreCase("NO")) {
						appendNewLine(sb, format, 1);
						appendStringWithSpace(sb, "NOCOMPRESS");
					} else if (part.getDataSegmentCompression().equalsIgnoreCase("YES")) {
						appendNewLine(sb, format, 1);
						appendStringWithSpace(sb, "COMPRESS");
					}
					// An index-organized overflow segment with no tablespace of its own inherits
					// the partition's tablespace.
					SegmentOracle iotOS = part.getIOTOverflowSegment();
					if (iotOS != null) {
						TableSpaceOracle ts = iotOS.getTableSpace();
						if (ts == null) {
							ts = part.getTableSpace();
						}
						appendStringWithSpace(sb, "OVERFLOW");
						appendSegment(sb, (SegmentOraclev10g) iotOS, true, format, ts, part.getLogging());
					}
					// The spatial check reads the compared table through tableObj rather than
					// through the proxy.
					if (!((Table) tableObj.getObject()).isSpatialTable()) {
						Iterator iterLobStorages = part.getLobs().iterator();
						while (iterLobStorages.hasNext()) {
							LobStorageOracle lo = (LobStorageOracle) iterLobStorages.next();
							appendLobStorage(sb, (LobStorageOraclev10g) lo, format);
						}
					}
					if (checkSubPartitions) {
						appendSubPartitions(sb, part, pt, format);
					}
				}
			}
			if (!isFirst) {
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, ')');
			}
		}
	}

	/**
	 * For HASH, explicit subpartitions are written first. When none were written (a template is in
	 * use or the list is empty), a positive per-partition quantity falls back to SUBPARTITIONS n
	 * [STORE IN (...)]. For LIST, the partition's list subpartitions are written. Other part types
	 * write nothing.
	 */
	protected void appendSubPartitions(StringBuffer sb, AbstractStorageObjectOracle part, PartitionListOraclev10g ptl, boolean format) {
		if (ptl.getSubpartitionType().equalsIgnoreCase("HASH")) {
			if (part instanceof PartitionOraclev10g) {
				PartitionOraclev10g p = (PartitionOraclev10g) part;
				if (!appendHashSubPartitions(sb, p.getPartitions(), ptl, format)) {
					if (p.getSubPartitionsQuantity() > 0) {
						appendNewLine(sb, format, 1);
						appendStringWithSpace(sb, "SUBPARTITIONS");
						appendStringWithSpace(sb, p.getSubPartitionsQuantity());
						if (!"".equalsIgnoreCase(p.getSubPartitionsTableSpaces())) {
							appendNewLine(sb, format, 1);
							appendStringWithSpace(sb, "STORE IN");
							appendStringWithSpace(sb, '(');
							appendStringWithSpace(sb, storageDesign.getFormattedNameList(p.getAllSubPartitionsTableSpaces()));
							appendStringWithSpace(sb, ')');
						}
					}
				}
			}
		} else if (ptl.getSubpartitionType().equalsIgnoreCase("LIST")) {
			if (part instanceof PartitionOraclev10g) {
				appendListSubPartitions(sb, ((PartitionOraclev10g) part).getListPartitions(), format);
			}
		}
	}

	/**
	 * Writes nothing for an empty collection. Each subpartition writes VALUES with its list
	 * verbatim; unlike the templates, an empty list is not replaced by DEFAULT.
	 */
	protected void appendListSubPartitions(StringBuffer sb, StorageObjectCollection subParts, boolean format) {
		boolean first;
		Iterator iter;
		ListStorageTemplatePartitionOraclev10g subPart;

		if (subParts.size() <= 0) {
			return;
		}
		first = true;
		iter = subParts.iterator();
		appendNewLine(sb, format, 1);
		appendStringWithSpace(sb, '(');
		while (iter.hasNext()) {
			subPart = (ListStorageTemplatePartitionOraclev10g) iter.next();
			if (first) {
				first = false;
			} else {
				appendStringWithSpace(sb, ',');
			}

			appendNewLine(sb, format, 2);
			appendStringWithSpace(sb, "SUBPARTITION");
			appendStringWithSpace(sb, storageDesign.getFormatedName(subPart.getName()));
			appendStringWithSpace(sb, "VALUES");
			appendStringWithSpace(sb, '(');

			appendStringWithSpace(sb, subPart.getValueList());

			appendStringWithSpace(sb, ')');

			appendPartStorage(sb, subPart, format);
		}
		appendNewLine(sb, format, 1);
		appendStringWithSpace(sb, ')');
	}

	/**
	 * Returns false without output when the subpartition template setting is "YES", because the
	 * template then defines the subpartitions. Otherwise returns true once at least one
	 * subpartition has been written.
	 */
	protected boolean appendHashSubPartitions(StringBuffer sb, StorageObjectCollection subParts, PartitionListOraclev10g ptl, boolean format) {
		boolean first;
		Iterator iter;
		HashPartitionOraclev10g subPart;
		boolean rez;

		rez = false;
		if (ptl.getUseSubpartStorageTemplate().equalsIgnoreCase("YES")) {
			return rez;
		}

		first = true;
		iter = subParts.iterator();
		while (iter.hasNext()) {
			subPart = (HashPartitionOraclev10g) iter.next();
			if (first) {
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, '(');
				first = false;

				rez = true;
			} else {
				appendStringWithSpace(sb, ',');
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, ' ');
			}

			appendStringWithSpace(sb, "SUBPARTITION");
			appendStringWithSpace(sb, storageDesign.getFormatedName(subPart.getName()));

			appendPartStorage(sb, subPart, format);
		}
		// Unlike the other lists, the closing parenthesis is written without a preceding newline.
		if (!first) {
			appendStringWithSpace(sb, ')');
		}

		return rez;
	}

	/**
	 * Writes every hash partition of the table proxy in collection order, each with an optional
	 * tablespace and its LOB items. Returns true when at least one partition was written.
	 */
	protected boolean appendHashPartitions(StringBuffer sb, TableProxyOraclev10g tp, boolean format) {
		HashPartitionOraclev10g hp;
		boolean isFirst;
		Iterator<?> hpIter;
		boolean rez;

		hpIter = tp.getPartitions().iterator();
		isFirst = true;

		rez = false;

		while (hpIter.hasNext()) {
			hp = (HashPartitionOraclev10g) hpIter.next();
			if (isFirst) {
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, '(');
				appendNewLine(sb, format, 1);
				isFirst = false;

				rez = true;
			} else {
				appendStringWithSpace(sb, ',');
				appendNewLine(sb, format, 1);
			}
			appendStringWithSpace(sb, "PARTITION");
			appendStringWithSpace(sb, storageDesign.getFormatedName(hp.getName()));
			if (hp.getTableSpace() != null) {
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(hp.getTableSpace().getName()));
			}
			appendHashPLobItems(sb, hp, format);
		}

		if (!isFirst) {
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, ')');
		}

		return rez;
	}

	/**
	 * Scans the design's whole hash-partition LOB item set and writes the items whose partition
	 * prints the same text as hp.
	 */
	private void appendHashPLobItems(StringBuffer sb, HashPartitionOraclev10g hp, boolean format) {
		Iterator iter;

		iter = ((HashPartitionLobItemSetOraclev10g) ((StorageDesignOraclev10g) hp.getStorageDesign())
				.getHashPartitionLobItemSet()).iterator();

		while (iter.hasNext()) {
			HashPartitionLobItemOraclev10g iil = (HashPartitionLobItemOraclev10g) iter.next();
			if (iil.getHashPartition() == null || !iil.getHashPartition().toString().equalsIgnoreCase(hp.toString())) {
				continue;
			}

			appendNewLine(sb, format, 2);
			appendLobPartitioningStorage(sb, iil.getName(), iil.getLobColumn(), "", iil.getTableSpace(), format);
		}

	}

	/**
	 * Writes LOB (column) STORE AS [SECUREFILE|BASICFILE] [segment] [(TABLESPACE ts)]. A missing
	 * or empty column name adds an error comment and bumps the error counter instead, and the
	 * parentheses are still written.
	 */
	private void appendLobPartitioningStorage(StringBuffer sb, String lobName, Object columnName, Object lobObject,
			TableSpaceOracle tableSpace, boolean format) {
		appendStringWithSpace(sb, "LOB");
		appendStringWithSpace(sb, '(');
		String c = "";
		if (columnName != null) {
			c = columnName.toString();
		}
		if (c.length() > 0) {
			appendStringWithSpace(sb, storageDesign.getFormatedName(c));
		} else {
			appendNewLine(sb, format, 0);
			sb.append("--  ERROR: Lob ");
			sb.append(lobName);
			sb.append(" has no Column specified");
			CDDLFileMaker.incrementErrors();

		}
		appendStringWithSpace(sb, ')');
		appendStringWithSpace(sb, "STORE AS");
		// A LOB type is available only from an 11g LOB object. Strings and 10g objects add no type
		// keyword.
		if (lobObject instanceof LobStorageOraclev11g) {
			if (((LobStorageOraclev11g) lobObject).getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
				appendStringWithSpace(sb, "SECUREFILE");
			} else if (((LobStorageOraclev11g) lobObject).getLobStorageType().equalsIgnoreCase("BASICFILE")) {
				appendStringWithSpace(sb, "BASICFILE");
			}
		}
		// (LOB) STORE AS [securefile|basicfile]
		String secondLobName = "";
		if (lobObject instanceof LobStorageOraclev10g) {
			secondLobName = ((LobStorageOraclev10g) lobObject).getLobSegmentName();
		}
		// The segment name comes from a 10g LOB object. Without one, the LOB's own name is used as
		// the segment name, but only when no tablespace follows. For example, lob name L with
		// tablespace TS gives STORE AS (TABLESPACE TS).
		if (!secondLobName.equalsIgnoreCase("")) {
			// TODO: SECUREFILE.
			appendStringWithSpace(sb, storageDesign.getFormatedName(secondLobName));
		} else {
			if (tableSpace == null) {
				appendStringWithSpace(sb, storageDesign.getFormatedName(lobName));
			}
		}
		if (tableSpace != null) {
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb, "TABLESPACE");
			appendStringWithSpace(sb, storageDesign.getFormatedName(tableSpace.getName()));
			appendStringWithSpace(sb, ')');
		}
	}

	/**
	 * Writes the full LOB storage clause for one LOB: column, STORE AS with type and segment name,
	 * then a parenthesised block with tablespace, STORAGE parameters, CHUNK, RETENTION or
	 * PCTVERSION, FREEPOOLS, in-row storage, cache and logging. Nothing is written for a null LOB.
	 */
	private void appendLobStorage(StringBuffer sb, LobStorageOraclev10g lo, boolean format) {
		if (lo != null) {
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, "LOB");
			appendStringWithSpace(sb, '(');
			appendStringWithSpace(sb, storageDesign.getFormatedName(lo.getColumn()));
			appendStringWithSpace(sb, ')');
			appendStringWithSpace(sb, "STORE AS");
			if (lo instanceof LobStorageOraclev11g) {
				if (((LobStorageOraclev11g) lo).getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
					appendStringWithSpace(sb, "SECUREFILE");
				} else if (((LobStorageOraclev11g) lo).getLobStorageType().equalsIgnoreCase("BASICFILE")) {
					appendStringWithSpace(sb, "BASICFILE");
				}
			}
			if (!lo.getLobSegmentName().equalsIgnoreCase("")) {
				appendStringWithSpace(sb, storageDesign.getFormatedName(lo.getLobSegmentName()));
			}
			appendNewLine(sb, format, 2);
			appendStringWithSpace(sb, '(');
			appendNewLine(sb, format, 2);

			if (lo.getTableSpace() != null) {
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(lo.getTableSpace().getName()));
				appendNewLine(sb, format, 2);
			}

			appendStringWithSpace(sb, "STORAGE");
			appendStringWithSpace(sb, '(');
			appendNewLine(sb, format, 3);
			// INITIAL and NEXT are written only for positive sizes. The remaining storage
			// parameters are always written.
			if (lo.getSCInitialExtent() > 0) {
				appendStringWithSpace(sb, "INITIAL");
				appendStringWithSpace(sb, lo.getSCInitialExtent());
				appendNewLine(sb, format, 3);
			}
			if (lo.getSCNextExtent() > 0) {
				appendStringWithSpace(sb, "NEXT");
				appendStringWithSpace(sb, lo.getSCNextExtent());
				appendNewLine(sb, format, 3);
			}
			appendStringWithSpace(sb, "PCTINCREASE");
			appendStringWithSpace(sb, lo.getSCPctIncrease());
			appendNewLine(sb, format, 3);
			appendStringWithSpace(sb, "MINEXTENTS");
			appendStringWithSpace(sb, lo.getSCMinExtents());
			appendNewLine(sb, format, 3);
			appendStringWithSpace(sb, "MAXEXTENTS");
			appendStringWithSpace(sb, lo.getSCMaxExtents());
			appendNewLine(sb, format, 3);
			appendStringWithSpace(sb, "FREELISTS");
			appendStringWithSpace(sb, lo.getSCFreeLists());
			// FREELIST GROUPS appears only above 1, and FREEPOOLS only when the groups are at most
			// 1. A single LOB therefore never carries both.
			if (lo.getSCFreelistGroups() > 1) {
				appendNewLine(sb, format, 3);
				appendStringWithSpace(sb, "FREELIST");
				appendStringWithSpace(sb, "GROUPS");
				appendStringWithSpace(sb, lo.getSCFreelistGroups());
			}
			appendNewLine(sb, format, 3);
			appendStringWithSpace(sb, "BUFFER_POOL");
			appendStringWithSpace(sb, lo.getSCBufferPool());
			appendNewLine(sb, format, 2);
			appendStringWithSpace(sb, ')');
			appendNewLine(sb, format, 2);
			if (lo.getChunk() > 0) {
				appendStringWithSpace(sb, "CHUNK");
				appendStringWithSpace(sb, lo.getChunk());
				appendNewLine(sb, format, 2);
			}
			if (lo.getOldVersions().equalsIgnoreCase("RETENTION")) {
				appendStringWithSpace(sb, "RETENTION");
			} else {
				appendStringWithSpace(sb, "PCTVERSION");
				appendStringWithSpace(sb, lo.getPCTVersion());
			}

			if (lo.getSCFreelistGroups() <= 1) {
				if (lo.getFreepools() > 0) {
					appendNewLine(sb, format, 2);
					appendStringWithSpace(sb, "FREEPOOLS");
					appendStringWithSpace(sb, lo.getFreepools());
				}
			}

			appendNewLine(sb, format, 2);
			if ("ENABLE".equalsIgnoreCase(lo.getStorageInRow())) {
				appendStringWithSpace(sb, "ENABLE");
			} else {
				appendStringWithSpace(sb, "DISABLE");
			}
			sb.append("STORAGE IN ROW");
			appendNewLine(sb, format, 2);
			appendStringWithSpace(sb, lo.getCache());
			// The logging rule matches the XMLType clause: FILESYSTEM_LIKE_LOGGING only with
			// SECUREFILE, and otherwise LOGGING or NOLOGGING only when the cache value is not
			// CACHE.
			if ("FILESYSTEM_LIKE_LOGGING".equalsIgnoreCase(lo.getLogging())
					&& lo.getLobStorageType().equalsIgnoreCase("SECUREFILE")) {
				appendStringWithSpace(sb, "FILESYSTEM_LIKE_LOGGING");
			} else if (!"CACHE".equalsIgnoreCase(lo.getCache())) {
				if ("YES".equalsIgnoreCase(lo.getLogging())) {
					appendStringWithSpace(sb, "LOGGING");
				} else if ("NO".equalsIgnoreCase(lo.getLogging())) {
					appendStringWithSpace(sb, "NOLOGGING");
				}
			}
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, ')');
		}
	}

	/**
	 * Writes segment attributes. PCTUSED is added only when usePCTUSED is set (tables and
	 * partitions, not index segments). INITRANS and MAXTRANS appear only above 1. A STORAGE block
	 * always follows, and in it INITIAL and NEXT are written only when positive.
	 */
	private void appendSegment(StringBuffer sb, SegmentOraclev10g seg, boolean usePCTUSED, boolean format,
			TableSpaceOracle tableSpace, String logging) {
		if (seg != null) {
			appendNewLine(sb, format, 2);
			appendStringWithSpace(sb, "PCTFREE");
			appendStringWithSpace(sb, seg.getPCTFree());
			if (usePCTUSED) {
				appendNewLine(sb, format, 2);
				appendStringWithSpace(sb, "PCTUSED");
				appendStringWithSpace(sb, seg.getPCTUsed());
			}

			if (seg.getInitrans() > 1) {
				appendNewLine(sb, format, 2);
				appendStringWithSpace(sb, "INITRANS");
				appendStringWithSpace(sb, seg.getInitrans());
			}
			if (seg.getMaxTrans() > 1) {
				appendNewLine(sb, format, 2);
				appendStringWithSpace(sb, "MAXTRANS");
				appendStringWithSpace(sb, seg.getMaxTrans());
			}

			// The tablespace argument overrides the segment's own tablespace. With both null, no
			// TABLESPACE is written.
			if (tableSpace != null) {
				appendNewLine(sb, format, 2);
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(tableSpace.getName()));
			} else if (seg.getTableSpace() != null) {
				appendNewLine(sb, format, 2);
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(seg.getTableSpace().getName()));
			}

			// An empty logging string writes nothing, "NO" writes NOLOGGING, and any other
			// non-empty value, such as "YES", writes LOGGING.
			if (!"".equals(logging)) {
				appendNewLine(sb, format, 2);
				if (logging.equalsIgnoreCase("NO")) {
					appendStringWithSpace(sb, "NOLOGGING");
				} else {
					appendStringWithSpace(sb, "LOGGING");
				}
			}

			appendNewLine(sb, format, 2);
			appendStringWithSpace(sb, "STORAGE");
			appendStringWithSpace(sb, '(');
			appendNewLine(sb, format, 2);

			if (seg.getSCInitialExtent() > 0) {
				appendStringWithSpace(sb, "INITIAL");
				appendStringWithSpace(sb, seg.getSCInitialExtent());
				appendNewLine(sb, format, 2);
			}

			if (seg.getSCNextExtent() > 0) {
				appendStringWithSpace(sb, "NEXT");
				appendStringWithSpace(sb, seg.getSCNextExtent());
				appendNewLine(sb, format, 2);
			}

			appendStringWithSpace(sb, "PCTINCREASE");
			appendStringWithSpace(sb, seg.getSCPctIncrease());
			appendNewLine(sb, format, 2);
			appendStringWithSpace(sb, "MINEXTENTS");
			appendStringWithSpace(sb, seg.getSCMinExtents());
			appendNewLine(sb, format, 2);
			appendStringWithSpace(sb, "MAXEXTENTS");
			appendStringWithSpace(sb, seg.getSCMaxExtents());
			appendNewLine(sb, format, 2);

			appendStringWithSpace(sb, "FREELISTS");
			appendStringWithSpace(sb, seg.getSCFreeLists());
			appendNewLine(sb, format, 2);
			// FREELIST GROUPS is always written here, unlike in the LOB storage clause.
			appendStringWithSpace(sb, "FREELIST");
			appendStringWithSpace(sb, "GROUPS");
			appendStringWithSpace(sb, seg.getSCFreelistGroups());
			appendNewLine(sb, format, 2);

			appendStringWithSpace(sb, "BUFFER_POOL");
			appendStringWithSpace(sb, seg.getSCBufferPool());
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, ')');
		}
	}

	/**
	 * Writes the physical organization of an unclustered table: ORGANIZATION INDEX when
	 * index-organized, then segment or tablespace/logging, then index-organized options or heap
	 * compression, and ROW MOVEMENT for partitioned tables.
	 */
	private void appendOrganization(StringBuffer sb, TableProxyOraclev10g tp, boolean format) {
		if ("INDEX".equalsIgnoreCase(tp.getOrganization())) {
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, "ORGANIZATION");
			appendStringWithSpace(sb, "INDEX");
		}

		if (tp.getSegment() != null) {
			appendSegment(sb, (SegmentOraclev10g) tp.getSegment(), true, format, tp.getTableSpace(), tp.getLogging());
		} else {
			TableSpaceOracle tableSpace = tp.getTableSpace();
			// A tablespace named "[NONE]" is treated as no tablespace.
			if (tableSpace != null && !"[NONE]".equalsIgnoreCase(tableSpace.getName())) {
				appendStringWithSpace(sb, "TABLESPACE");
				appendStringWithSpace(sb, storageDesign.getFormatedName(tableSpace.getName()));
				appendNewLine(sb, format, 1);
			}
			if (storageDesign.isOpen()) {
				if ("YES".equalsIgnoreCase(tp.getLogging())) {
					appendStringWithSpace(sb, "LOGGING");
				} else if ("NO".equalsIgnoreCase(tp.getLogging())) {
					appendStringWithSpace(sb, "NOLOGGING");
				}
			}
		}

		if ("INDEX".equalsIgnoreCase(tp.getOrganization())) {
			// Index-organized options: MAPPING TABLE for "YES", and PCTTHRESHOLD and COMPRESS only
			// for positive values.
			if (tp.getIOTMappingTable().equalsIgnoreCase("YES")) {
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, "MAPPING TABLE");
			}
			if (tp.getIotPctThreshold() > 0) {
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, "PCTTHRESHOLD");
				appendStringWithSpace(sb, tp.getIotPctThreshold());
			}
			if (tp.getIotCompress() > 0) {
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, "COMPRESS");
				appendStringWithSpace(sb, tp.getIotCompress());
			}
			SegmentOraclev10g computeIotOverflowSegment = (SegmentOraclev10g) tp.getIotOverflowSegment();
			// OVERFLOW is written when there is an overflow segment or an INCLUDING column. The
			// overflow segment falls back to the table's tablespace when it has none of its own.
			if (computeIotOverflowSegment != null || tp.getIotIncluding() != null) {
				appendNewLine(sb, format, 1);
				if (tp.getIotIncluding() != null) {
					appendStringWithSpace(sb, "INCLUDING");
					appendStringWithSpace(sb, storageDesign.getFormatedName(tp.getIotIncluding().getName()));
					appendNewLine(sb, format, 1);
				}
				appendStringWithSpace(sb, "OVERFLOW");
				if (computeIotOverflowSegment != null) {
					TableSpaceOracle ts = computeIotOverflowSegment.getTableSpace();
					if (ts == null) {
						ts = tp.getTableSpace();
					}
					appendSegment(sb, computeIotOverflowSegment, true, format, ts, tp.getLogging());
				}
			}
		} else {
			if (tp.getDataSegmentCompression().equalsIgnoreCase("YES")) {
				appendNewLine(sb, format, 1);
				appendStringWithSpace(sb, "COMPRESS");
			}
		}

		// Partitioned tables always get ENABLE or DISABLE ROW MOVEMENT. Only "ENABLE" enables it;
		// any other value disables it.
		if ("YES".equalsIgnoreCase(tp.getPartitioned())) {
			appendNewLine(sb, format, 1);
			if ("ENABLE".equalsIgnoreCase(tp.getParttitionedRowMovement())) {
				appendStringWithSpace(sb, "ENABLE");
			} else {
				appendStringWithSpace(sb, "DISABLE");
			}
			appendStringWithSpace(sb, "ROW MOVEMENT");
		}
	}

	/**
	 * A clustered table gets only CLUSTER name with optional key columns, because organization and
	 * LOB storage are defined by the cluster. An unclustered table gets organization and its LOB
	 * storages, except for spatial tables.
	 */
	private void appendCluster(StringBuffer sb, TableProxyOraclev10g tableProxy, boolean format) {
		ClusterOraclev10g cluster = (ClusterOraclev10g) tableProxy.getCluster();
		if (cluster != null) {
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, "CLUSTER");
			appendStringWithSpace(sb, storageDesign.getFormatedName(cluster.getLongName()));
			if (!"".equalsIgnoreCase(tableProxy.getClusterColumns())) {
				appendStringWithSpace(sb, '(');
				appendStringWithSpace(sb, storageDesign.getFormattedNameList(tableProxy.getAllClusterColumns()));
				appendStringWithSpace(sb, ')');
			}
		} else {
			appendOrganization(sb, tableProxy, format);
			if (!((Table) tableObj.getObject()).isSpatialTable()) {
				for (int i = 0; i < tableProxy.getLobStorages().size(); i++) {
					LobStorageOraclev10g lo = (LobStorageOraclev10g) tableProxy.getLobStorages().getElement(i);
					appendLobStorage(sb, (LobStorageOraclev10g) lo, format);
				}
			}
		}
	}

	/**
	 * Scans every permission in the design and emits GRANT statements for this table: plain
	 * privileges, privileges with grant option, and one grant per column for column-level
	 * privileges. Each statement is preceded by two blank lines and the permission's comment, and
	 * is flushed under the label "GRANT ON object TO grantee".
	 */
	private void appendPermissions(StringBuffer sb, TableProxyOracle tableProxy, boolean format) {
		PermissionsOraclev10g perms;
		Iterator iter;
		StringBuffer tmpSb = new StringBuffer();
		String prepSql;
		ArrayList<Object> cols;

		boolean isFirst = true;

		iter = ((StorageDesignOracle) tableProxy.getStorageDesign()).getPermissionsSet().iterator();
		while (iter.hasNext()) {
			perms = (PermissionsOraclev10g) iter.next();
			prepSql = "";
			// Table-level grants match when the permission's table equals this proxy. Column
			// grants instead match through getColumnsTable.
			if ((perms.getTable() != null) && perms.getTable().equals(tableProxy)) {
				if (!perms.getPrivileges().equalsIgnoreCase("")) {
					appendNewLine(sb, format, 0);
					appendNewLine(sb, format, 0);
					appendComment(sb, perms);
					appendStringWithSpace(tmpSb, "GRANT");

					appendPrivileges(tmpSb, perms);
					appendObject(tmpSb, perms, format);
					appendTo(tmpSb, perms);
					appendHierrarchyOption(tmpSb, perms, format);

					prepSql = "GRANT ON " + getPermissionsON(perms) + " TO " + getPermissionsTO(perms);
					appendToBuffer(sb, tmpSb, prepSql);

					appendNewLine(tmpSb, format, 0);

					tmpSb.append(';');
					appendNewLine(tmpSb, format, 0);
					appendToBuffer(sb, tmpSb, prepSql);
				}
			}

			if ((perms.getTable() != null) && perms.getTable().equals(tableProxy)) {
				if (!perms.getPrivilegesWithGrantOption().equalsIgnoreCase("")) {
					appendNewLine(sb, format, 0);
					appendNewLine(sb, format, 0);
					appendComment(sb, perms);
					appendStringWithSpace(tmpSb, "GRANT");

					appendPrivilegesWithGrantOption(tmpSb, perms);
					appendObject(tmpSb, perms, format);
					appendTo(tmpSb, perms);
					appendGrantOption(tmpSb, perms);
					appendHierrarchyOption(tmpSb, perms, format);

					prepSql = "GRANT ON " + getPermissionsON(perms) + " TO " + getPermissionsTO(perms);
					appendToBuffer(sb, tmpSb, prepSql);
					appendNewLine(tmpSb, format, 0);

					tmpSb.append(';');
					appendNewLine(tmpSb, format, 0);
					appendToBuffer(sb, tmpSb, prepSql);
				}
			}

			if ((perms.getColumnsTable() != null) && perms.getColumnsTable().equals(tableProxy)) {
				if (!perms.getColumns().isEmpty()) {
					cols = perms.getColumns();
					// One GRANT is written per listed column, with that column's own privilege
					// text. For example, columns A and B give two statements, each naming its
					// single column in parentheses.
					for (int i = 0; i < cols.size(); i++) {
						appendNewLine(sb, format, 0);
						appendNewLine(sb, format, 0);

						appendComment(sb, perms);
						appendStringWithSpace(tmpSb, "GRANT");

						appendStringWithSpace(tmpSb, perms.getPrivs((String) cols.get(i)).trim());
						appendStringWithSpace(tmpSb, '(');
						appendStringWithSpace(tmpSb, storageDesign.getFormatedName(cols.get(i).toString()));
						appendStringWithSpace(tmpSb, ')');

						appendObject(tmpSb, perms, format);
						appendTo(tmpSb, perms);
						appendGrantOption(tmpSb, perms);
						appendHierrarchyOption(tmpSb, perms, format);

						prepSql = "GRANT ON " + getPermissionsON(perms) + " TO " + getPermissionsTO(perms);
						appendToBuffer(sb, tmpSb, prepSql);
						appendNewLine(tmpSb, format, 0);

						tmpSb.append(';');
						appendNewLine(tmpSb, format, 0);
						appendToBuffer(sb, tmpSb, prepSql);
					}
				}
			}
		}

		if (!isFirst) {
			appendDropPackage(sb, storageDesign.getFormatedName(tableProxy.getUser().getName()), format);
		}
	}// appendPermissions

	/**
	 * The label's grantee is the user when set, otherwise the role, or empty when neither is set.
	 */
	private String getPermissionsTO(PermissionsOraclev10g perms) {
		if (perms.getUser() != null) {
			return perms.getUser().getLongName();
		}
		if (perms.getRole() != null) {
			return perms.getRole().getLongName();
		}
		return "";
	}// getPermissionsTO

	/**
	 * Returns the long name of the first non-null target, checked in a fixed order starting with
	 * table, view and sequence. Returns an empty string when no target is set.
	 */
	private String getPermissionsON(PermissionsOraclev10g perms) {
		if (perms.getTable() != null) {
			return perms.getTable().getLongName();
		}
		if (perms.getView() != null) {
			return perms.getView().getLongName();
		}
		if (perms.getSequence() != null) {
			return perms.getSequence().getLongName();
		}
		if (perms.getSnapshot() != null) {
			return perms.getSnapshot().getLongName();
		}
		if (perms.getProc() != null) {
			return perms.getProc().getLongName();
		}
		if (perms.getDirectoryOracle() != null) {
			return perms.getDirectoryOracle().getLongName();
		}
		if (perms.getStructuredTypeOracle() != null) {
			return perms.getStructuredTypeOracle().getLongName();
		}
		if (perms.getCollectionTypeOracle() != null) {
			return perms.getCollectionTypeOracle().getLongName();
		}
		if (perms.getExternalTableOracle() != null) {
			return perms.getExternalTableOracle().getLongName();
		}

		return "";
	}// getPermissionsON

	private void appendPrivileges(StringBuffer sb, PermissionsOraclev10g perms) {
		sb.append(perms.getPrivileges());
	}

	private void appendPrivilegesWithGrantOption(StringBuffer sb, PermissionsOraclev10g perms) {
		sb.append(perms.getPrivilegesWithGrantOption());
	}

	/**
	 * The ON target is the compared table's merged name from tableObj, not the permission's proxy
	 * name. Permissions without a table write no ON clause.
	 */
	private void appendObject(StringBuffer sb, PermissionsOraclev10g perms, boolean format) {
		if (perms.getTable() != null) {
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, "ON");
			appendStringWithSpace(sb, getTableName(tableObj));
		}
	}// appendObject

	/**
	 * PUBLIC replaces any user or role. Otherwise the user name and then the role name are
	 * written, each only when set.
	 */
	private void appendTo(StringBuffer sb, PermissionsOraclev10g perms) {
		appendStringWithSpace(sb, "TO");
		if ("YES".equalsIgnoreCase(perms.getPublic())) {
			appendStringWithSpace(sb, "PUBLIC");
		} else {
			if (perms.getUser() != null) {
				appendStringWithSpace(sb, storageDesign.getFormatedName(perms.getUser().getName()));
			}
			if (perms.getRole() != null) {
				appendStringWithSpace(sb, storageDesign.getFormatedName(perms.getRole().getName()));
			}
		}
	}// appendTo

	/**
	 * WITH GRANT OPTION is written only for permissions without a role, including column grants.
	 */
	private void appendGrantOption(StringBuffer sb, PermissionsOraclev10g perms) {
		if (perms.getRole() == null) {
			appendStringWithSpace(sb, "WITH GRANT OPTION");
		}
	}// appendGrantOption

	private void appendHierrarchyOption(StringBuffer sb, PermissionsOraclev10g perms, boolean format) {
		if ("YES".equalsIgnoreCase(perms.getHierarchyOption())) {
			appendNewLine(sb, format, 1);
			appendStringWithSpace(sb, "WITH HIERARCHY OPTION");
		}
	}// appendHierrarchyOption

	/**
	 * Writes DROP PACKAGE for the perm_manager package in the given schema as one flushed
	 * statement.
	 */
	private void appendDropPackage(StringBuffer sb, String tableProxyName, boolean format) {
		StringBuffer tmpsb = new StringBuffer();

		appendNewLine(sb, format, 1);
		appendNewLine(sb, format, 1);
		tmpsb.append("DROP PACKAGE ").append(tableProxyName).append(".perm_manager;");
		appendToBuffer(sb, tmpsb, tmpsb.toString());
	}// appendDropPackage

	/**
	 * Secondary indexes from child group 1 come first, then primary and unique keys from group 2.
	 */
	private void appendIndexes(StringBuffer sb, TableProxyOracle tp, CompareObjectSelection tableObj, boolean format) {
		appendIndexes(sb, tableObj, format);
		appendPKAndUK(sb, tableObj, format);
	}

	/**
	 * The shared index generator is reconfigured before each index, with renamed flag, restored
	 * columns with sort order, expression and table name, because it keeps that state between
	 * calls. New indexes that were not selected are skipped.
	 */
	private void appendIndexes(StringBuffer sb, CompareObjectSelection tableObj, boolean format) {
		List indexObjs;
		Iterator indexIter;
		CompareObjectSelection indexObj;
		Index index;
		CSSBIndexOraclev10g cssbIndex;

		indexObjs = tableObj.getChildObjects(1);

		indexIter = indexObjs.iterator();

		while (indexIter.hasNext()) {

			indexObj = (CompareObjectSelection) indexIter.next();

			if (indexObj.canBeCreate() && !indexObj.isSelected()) {
				continue;
			}

			index = (Index) indexObj.getObject();
			if (index != null) {
				StringBuffer cols = getColumnsForRestore(tableObj, index, format, true);

				cssbIndex = getCSSBIndex();
				cssbIndex.setRenamed(isRenamed());
				cssbIndex.setRestoredColumns(cols);
				cssbIndex.setRestoredExpression(index.getIndexExpression());
				cssbIndex.setTableName(getTableName(tableObj));
				cssbIndex.doAppend(sb, index, format);
			}
		}
	}

	/**
	 * Keys come from the source table proxy of the comparison. New keys that were not selected are
	 * skipped, and so are OID-key indexes. A selected primary key becomes ALTER TABLE only for
	 * heap tables, because an index-organized table declares it inline. Selected unique indexes
	 * become unique constraints. An empty column list produces an error comment.
	 */
	private void appendPKAndUK(StringBuffer sb, CompareObjectSelection tableObj, boolean format) {
		List ind;
		CompareObjectSelection io;
		Iterator indIter;
		StringBuffer cols;

		TableProxyOraclev10g sourceTableProxy = (TableProxyOraclev10g) ((TableComparator) tableObj.getPropertiesComparator())
				.getSourceTableProxy();

		ind = tableObj.getChildObjects(2);

		indIter = ind.iterator();
		while (indIter.hasNext()) {
			io = (CompareObjectSelection) indIter.next();

			if ((io.canBeCreate() && !io.isSelected())
					|| ((Index) io.getObject()).isOidKey()) {
				continue;
			}

			if (((Index) io.getObject()).isPK() && io.isSelected()
					&& !"INDEX".equalsIgnoreCase(sourceTableProxy.getOrganization())) {
				cols = getColumnsForRestore(tableObj, (Index) io.getObject(), format, false);
				if (isNotEmpty(cols.toString())) {
					appendPKDefinition(sb, sourceTableProxy, (Index) io.getObject(), cols, format);
				} else {
					appendError(sb, format, "Index " + io.getObject().toString() + " without columns");
				}
			}

			if (((Index) io.getObject()).isUnique() && io.isSelected()) {
				cols = getColumnsForRestore(tableObj, (Index) io.getObject(), format, false);
				if (isNotEmpty(cols.toString())) {
					// The unique-key proxy is looked up by the index's object ID in the source
					// proxy's unique keys.
					UniqueOraclev10g uk = (UniqueOraclev10g) sourceTableProxy.getUniqueKeys().getObjectByID(io.getObject().getObjectID());
					appendUniqueDefinition(sb, sourceTableProxy, uk, format, cols);
				} else {
					appendError(sb, format, "Index " + io.getObject().toString() + " without columns");
				}
			}
		}
	}

	/**
	 * Writes "--  ERROR: " plus the message on its own line and bumps the error counter.
	 */
	private void appendError(StringBuffer sb, boolean format, String errorMsg) {
		appendNewLine(sb, format, 0);
		appendStringWithSpace(sb, "--  ERROR: ");
		appendString(sb, errorMsg);
		appendNewLine(sb, format, 0);
		CDDLFileMaker.incrementErrors();
	}

	/**
	 * Writes one ALTER TABLE ADD CONSTRAINT CHECK per merged column that has a named check. System
	 * names starting with SYS_ are cleared, and a check with an empty name or rule is skipped. An
	 * over-long name still gets an error comment, even when the check itself is then skipped.
	 */
	private void appendColumnCheckConstraints(StringBuffer sb, TableProxyOracle tp, boolean format) {
		String rule;
		String name;
		String tableName;
		StringBuffer stmt;

		ColumnProxy[] cps;
		ColumnProxy cp;
		Column column;
		String columnName;

		stmt = new StringBuffer();
		cps = tp.getColumnProxies();
		for (int i = 0; i < cps.length; i++) {
			cp = cps[i];

			column = (Column) cp.getColumn();
			if (!((column.shouldBeMerge() || isRenamed()) && column.hasConstraintsDefined())) {
				continue;
			}

			columnName = storageDesign.getFormatedName(cp.getName());
			rule = column.getConstraintsText(columnName);
			name = column.getConstraintName();
			if (name.toUpperCase().startsWith("SYS_")) {
				name = "";
			}

			if (name.length() > tp.getMaxNameLength()) {
				appendNewLine(sb, format, 0);
				appendStringWithSpace(sb, "--  ERROR: Column constraint name length exceeds maximum allowed length("
						+ tp.getMaxNameLength() + ")");
				appendNewLine(sb, format, 0);
				CDDLFileMaker.incrementErrors();
			}

			if (!"".equals(rule) && !"".equals(name)) {
				name = storageDesign.getFormatedName(name);
				tableName = storageDesign.getFormatedName(tp.getLongName());

				appendNewLine(stmt, format, 0);

				appendNewLine(stmt, format, 0);
				appendStringWithSpace(stmt, "ALTER");
				appendStringWithSpace(stmt, "TABLE");
				appendStringWithSpace(stmt, tableName);
				appendNewLine(stmt, format, 1);
				appendStringWithSpace(stmt, "ADD");
				appendStringWithSpace(stmt, "CONSTRAINT");
				appendStringWithSpace(stmt, name);
				appendNewLine(stmt, format, 1);
				appendStringWithSpace(stmt, "CHECK");
				appendStringWithSpace(stmt, '(');
				appendString(stmt, rule);
				appendStringWithSpace(stmt, ')');

				appendConstraintState(stmt, (ColumnProxyOracle) cp, format);

				// Flushed under the label "Alter Table T Add Constraint N", then again with the
				// terminating semicolon under an empty label.
				appendToBuffer(sb, stmt, "Alter Table " + tableName + " Add Constraint " + name);
				appendNewLine(stmt, format, 0);
				stmt.append(';');
				appendNewLine(stmt, format, 0);
				appendToBuffer(sb, stmt, "");

				CDDLFileMaker.incrementAlterTable();
			}
		}
	}

	/**
	 * Writes one ALTER TABLE ADD CONSTRAINT CHECK per merged table-level check. SYS_ names and
	 * empty names or conditions are skipped. The length error comment goes straight to the output,
	 * so it appears before the statement it refers to.
	 */
	private void appendTableLevelCheckConstraints(StringBuffer sb, TableProxyOraclev10g tp, boolean format) {
		String condition;
		String name;
		String tableName;
		TableCheckConstraintOracle tcc;
		StringBuffer stmt;

		stmt = new StringBuffer();
		Iterator cci = tp.getTableCheckConstraints().iterator();
		while (cci.hasNext()) {
			tcc = (TableCheckConstraintOracle) cci.next();
			if (!tcc.getTableConstraint().shouldBeMerge()) {
				continue;
			}

			condition = tcc.getTableConstraint().getRule();
			name = tcc.getName();
			if (name.toUpperCase().startsWith("SYS_")) {
				name = "";
			}

			if ("".equals(name) || "".equals(condition)) {
				continue;
			}

			appendNewLine(stmt, format, 0);
			appendNewLine(stmt, format, 0);

			if (name.length() > tp.getMaxNameLength()) {
				appendNewLine(sb, format, 0);
				appendStringWithSpace(sb, "--  ERROR: Table constraint name length exceeds maximum allowed length("
						+ tp.getMaxNameLength() + ")");
				appendNewLine(sb, format, 0);
				CDDLFileMaker.incrementErrors();
			}
			name = storageDesign.getFormatedName(name);
			tableName = storageDesign.getFormatedName(tp.getLongName());

			appendStringWithSpace(stmt, "ALTER");
			appendStringWithSpace(stmt, "TABLE");
			appendStringWithSpace(stmt, tableName);
			appendNewLine(stmt, format, 1);
			appendStringWithSpace(stmt, "ADD");
			appendStringWithSpace(stmt, "CONSTRAINT");
			appendStringWithSpace(stmt, name);
			appendNewLine(stmt, format, 1);
			appendStringWithSpace(stmt, "CHECK");
			appendString(stmt, '(');
			appendString(stmt, tcc.getTableConstraint().getRule());
			appendString(stmt, ')');
			appendTableConstraintState(stmt, tcc, format);

			appendToBuffer(sb, stmt, "Alter Table " + tableName + " Add Constraint " + name);
			appendNewLine(stmt, format, 0);
			stmt.append(';');
			appendNewLine(stmt, format, 0);
			appendToBuffer(sb, stmt, "");

			CDDLFileMaker.incrementAlterTable();
		}
	}

	/**
	 * Builds the comma separated list of the merged names of the index columns.
	 */
	private StringBuffer getColumnsForRestore(CompareObjectSelection indexObj, Index index, boolean format,
			boolean expression) {
		// Walks the index columns in index order and, for each one, finds its node among the table
		// node's group-0 children. Columns without a matching node are left out. Names are joined
		// with a comma, a newline and a space. isFirst becomes true once a column has been
		// written, and from then on it triggers the separator.
		boolean isFirst;
		Column column;
		List children;
		Iterator cols;
		CompareObjectSelection colObj;
		ModelIDObject colPar;
		StringBuffer columnsForRestore;
		String columnName;

		columnsForRestore = new StringBuffer();
		isFirst = false;
		children = indexObj.getChildObjects(0);
		cols = index.getElementsCollection().iterator();
		while (cols.hasNext()) {
			column = (Column) cols.next();

			Iterator children2Iter = children.iterator();
			while (children2Iter.hasNext()) {
				colObj = (CompareObjectSelection) children2Iter.next();
				colPar = colObj.getObject();
				if (colPar == null || !colPar.equals(column)) {
					continue;
				}

				// A column is left out when it is new but not selected, or when it is being
				// dropped and its counterpart is selected. For such a column the key would refer
				// to a column that does not exist after the change.
				if ((colObj.canBeCreate() && !colObj.isSelected())
						|| (colObj.canBeDrop() && colObj.getCorrespondentNode().isSelected())) {
					break;
				}

				if (isFirst) {
					columnsForRestore.append(',');
					appendNewLine(columnsForRestore, format, 1);
					columnsForRestore.append(' ');
				}

				// A selected column uses its chosen NAME value from the comparison. Otherwise the
				// counterpart's current name is used.
				if (colObj.isSelected()) {
					columnName = (String) colObj.getChoosedPropertyValue(PropertiesComparator.NAME);
				} else {
					columnName = colObj.getCorrespondentNode().getObject().getName();
				}

				appendStringWithSpace(columnsForRestore, storageDesign.getFormatedName(columnName));

				// With expression set, each column is followed by its sort order in the index, as
				// index definitions need. Constraint definitions pass false.
				if (expression) {
					appendStringWithSpace(columnsForRestore, index.getColumnSortOrder(colObj.getObject()));
				}

				isFirst = true;

				break;
			}
		}

		return columnsForRestore;
	}

	/**
	 * Emits ALTER TABLE ADD CONSTRAINT PRIMARY KEY only when the design's PK proxy wraps this very
	 * Index instance, compared by reference. The index must also be merged or renamed, have at
	 * least one merged column, and have proxy columns or an expression. Otherwise nothing is
	 * written.
	 */
	private void appendPKDefinition(StringBuffer sb, TableProxyOraclev10g tp, Index ind, StringBuffer cols,
			boolean format) {
		StringBuffer tmpSB = new StringBuffer();
		String name;
		if (tp != null) {
			pk = getPKProxy(tp);
			if (pk != null && pk.getObject() == ind) {
				Index index = (Index) pk.getIndex();
				if (!((index.shouldBeMerge() || isRenamed())
						&& !hasNoMergeColumns(index.getElements())
						&& (!"".equalsIgnoreCase(pk.getColumns()) || !"".equals(index.getIndexExpression())))) {
					return;
				}

				appendNewLine(sb, format, 0);

				if (pk.isCommentChanged() && !"".equalsIgnoreCase(pk.getComment())) {
					appendComment(sb, pk);
				} else if (!"".equalsIgnoreCase(pk.getObject().getComment())) {
					appendComment(sb, pk.getObject());
				}
				name = pk.getName();
				if (name.length() > tp.getMaxNameLength()) {
					appendNewLine(sb, format, 0);
					appendStringWithSpace(sb,
							"--  ERROR: PK name length exceeds maximum allowed length(" + tp.getMaxNameLength() + ")");
					appendNewLine(sb, format, 0);
					CDDLFileMaker.incrementErrors();
				}
				appendStringWithSpace(tmpSB, "ALTER");
				appendStringWithSpace(tmpSB, "TABLE");
				appendStringWithSpace(tmpSB, getTableName(tableObj));
				appendNewLine(tmpSB, format, 1);
				appendStringWithSpace(tmpSB, "ADD");
				appendStringWithSpace(tmpSB, "CONSTRAINT");
				appendStringWithSpace(tmpSB, storageDesign.getFormatedName(name));

				// The label stops after the constraint name, e.g. "ALTER TABLE OWNER.T ADD
				// CONSTRAINT T_PK". It is used for both flushes.
				String prepSQL = tmpSB.toString();
				appendStringWithSpace(tmpSB, "PRIMARY KEY");
				appendStringWithSpace(tmpSB, '(');

				// A non-empty index expression replaces the restored column list inside PRIMARY
				// KEY.
				if (!"".equals(index.getIndexExpression())) {
					appendStringWithSpace(tmpSB, index.getIndexExpression());
				} else {
					appendStringWithSpace(tmpSB, cols);
				}

				appendStringWithSpace(tmpSB, ')');

				if (!"NO".equalsIgnoreCase(pk.getDeferrable())) {
					appendStringWithSpace(tmpSB, "DEFERRABLE");
					if ("DEFERRED".equalsIgnoreCase(pk.getInitially())) {
						appendStringWithSpace(tmpSB, "INITIALLY");
						appendStringWithSpace(tmpSB, "DEFERRED");
					}
				}

				// Unlike the inline form, the state includes DEFERRABLE. DISABLE VALIDATE is
				// written when enable is not "YES" but validate is. NOVALIDATE is written for any
				// validate value other than "YES".
				if (!"YES".equalsIgnoreCase(pk.getEnable())) {
					appendStringWithSpace(tmpSB, "DISABLE");
					if ("YES".equalsIgnoreCase(pk.getValidate())) {
						appendStringWithSpace(tmpSB, "VALIDATE");
					}
				}

				if (!"YES".equalsIgnoreCase(pk.getValidate())) {
					appendStringWithSpace(tmpSB, "NOVALIDATE");
				}

				if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
					appendUsingIndex(tmpSB, pk, tp, format);
				}

				appendToBuffer(sb, tmpSB, prepSQL);
				appendLineFinisher(tmpSB, format);
				appendToBuffer(sb, tmpSB, prepSQL);

				CDDLFileMaker.incrementAlterTable();
			}
		}
	}

	/**
	 * Emits ALTER TABLE ADD CONSTRAINT UNIQUE for a unique key, with comment, name-length check,
	 * deferrable and enable/validate state, and USING INDEX unless that setting is "NO". The
	 * restored column list is written as given, without an expression override.
	 */
	private void appendUniqueDefinition(StringBuffer sb, TableProxyOracle tp, UniqueOraclev10g uk, boolean format,
			StringBuffer cols) {
		StringBuffer tmpSB = new StringBuffer();
		String name;

		appendNewLine(sb, format, 0);

		if (uk.isCommentChanged() && !"".equalsIgnoreCase(uk.getComment())) {
			appendComment(sb, uk);
		} else if (!"".equalsIgnoreCase(uk.getObject().getComment())) {
			appendComment(sb, uk.getObject());
		}

		name = uk.getName();
		if (name.length() > tp.getMaxNameLength()) {
			appendNewLine(sb, format, 0);
			appendStringWithSpace(sb,
					"--  ERROR: UK name length exceeds maximum allowed length(" + tp.getMaxNameLength() + ")");
			appendNewLine(sb, format, 0);
			CDDLFileMaker.incrementErrors();
		}

		appendStringWithSpace(tmpSB, "ALTER");
		appendStringWithSpace(tmpSB, "TABLE");
		appendStringWithSpace(tmpSB, getTableName(tableObj));
		appendNewLine(tmpSB, format, 1);
		appendStringWithSpace(tmpSB, "ADD");
		appendStringWithSpace(tmpSB, "CONSTRAINT");
		appendStringWithSpace(tmpSB, storageDesign.getFormatedName(name));

		String prepSQL = tmpSB.toString();
		appendStringWithSpace(tmpSB, "UNIQUE");
		appendStringWithSpace(tmpSB, '(');
		appendString(tmpSB, cols);
		appendStringWithSpace(tmpSB, ')');

		if (!"NO".equalsIgnoreCase(uk.getDeferrable())) {
			appendStringWithSpace(tmpSB, "DEFERRABLE");
			if ("DEFERRED".equalsIgnoreCase(uk.getInitially())) {
				appendStringWithSpace(tmpSB, "INITIALLY");
				appendStringWithSpace(tmpSB, "DEFERRED");
			}
		}

		if (!"YES".equalsIgnoreCase(uk.getEnable())) {
			appendStringWithSpace(tmpSB, "DISABLE");
			if ("YES".equalsIgnoreCase(uk.getValidate())) {
				appendStringWithSpace(tmpSB, "VALIDATE");
			}
		}

		if (!"YES".equalsIgnoreCase(uk.getValidate())) {
			appendStringWithSpace(tmpSB, "NOVALIDATE");
		}

		if (!"NO".equalsIgnoreCase(uk.getUsingIndex())) {
			appendUniqueUsingIndex(tmpSB, uk, tp, format);
		}

		appendToBuffer(sb, tmpSB, prepSQL);
		appendLineFinisher(tmpSB, format);
		// An extra newline follows the line finisher, which the primary-key statement does not
		// add.
		appendNewLine(tmpSB, format, 0);
		appendToBuffer(sb, tmpSB, prepSQL);

		CDDLFileMaker.incrementAlterTable();
	}

	/**
	 * Builds the qualified table name from the merged SCHEMA and NAME values, each formatted
	 * separately. An empty schema gives the bare name, e.g. schema S and name T give S.T.
	 */
	public String getTableName(CompareObjectSelection tableObj) {
		String owner;
		String tableName;

		owner = tableObj.getMergedProperty(PropertiesComparator.SCHEMA);
		tableName = tableObj.getMergedProperty(PropertiesComparator.NAME);

		tableName = storageDesign.getFormatedName(tableName);
		if (!"".equals(owner)) {
			tableName = storageDesign.getFormatedName(owner) + '.' + tableName;
		}

		return tableName;
	}

	public boolean isRenamed() {
		return isRenamed;
	}

	public void setRenamed(boolean isRenamed) {
		this.isRenamed = isRenamed;
	}

	/**
	 * Writes a bitmap join index only when it has at least one index column and the shared
	 * generator accepts it.
	 */
	private void appendBitmapJoinIndexes(StringBuffer sb, TableProxyOraclev10g tableProxy, boolean format) {
		Iterator iterator = tableProxy.getBjIndexes().iterator();
		Object current;
		for (; iterator.hasNext();) {
			current = iterator.next();
			if (ssbBJIndex == null) {
				ssbBJIndex = new SSBCreateBitmapJoinIndexOraclev10g();
			}
			if (((BitmapJoinIndexOraclev10g) current).getIndexColumnSet().size() > 0) {
				if (ssbBJIndex.canHandle(current)) {
					ssbBJIndex.doAppendBJIndex(sb, current, format);
				}
			}
		}

	}

	/**
	 * Walks the model table's columns and writes a sequence and trigger for each auto-increment
	 * column.
	 */
	private void appendAutoIncTriggers(StringBuffer sb, TableProxyOraclev10g tp, boolean format) {
		Column col;
		Iterator iterator = ((Table) tp.getObject()).getElementsCollection()
				.iterator();
		for (; iterator.hasNext();) {
			col = (Column) iterator.next();
			if (col.isAutoIncrementColumn()) {
				if (ssbAutoIncCol == null) {
					ssbAutoIncCol = new SSBAutoIncrementColumnOracle(storageDesign);
				}
				ssbAutoIncCol.appendAutoIncrementSequenceAndTrigger(sb, col, format);
			}
		}

	}

	/**
	 * Writes every trigger of the proxy that the shared trigger generator accepts, in collection
	 * order.
	 */
	private void appendTriggers(StringBuffer sb, TableProxyOraclev10g tableProxy, boolean format) {
		Iterator iterator = tableProxy.getTriggers().iterator();
		Object current;
		for (; iterator.hasNext();) {
			current = iterator.next();
			if (ssbTriggers == null) {
				ssbTriggers = new SSBTriggerOraclev10g();
			}
			if (ssbTriggers.canHandle(current)) {
				ssbTriggers.doAppendTrigger(sb, current, format);
			}
		}

	}

	/**
	 * Creates the index generator on first use, bound to the current storage design cast to the
	 * 10g type, and returns the same instance on later calls.
	 */
	protected CSSBIndexOraclev10g getCSSBIndex() {
		if (cssbIndex == null) {
			cssbIndex = new CSSBIndexOraclev10g();
			cssbIndex.setStorageDesign((StorageDesignOraclev10g) storageDesign);
		}
		return cssbIndex;
	}

	/**
	 * Orders table partitions by ascending position; equal positions compare as 0.
	 */
	static class PossitionComparator implements Comparator {
		public int compare(Object o1, Object o2) {

			if (((PartitionOraclev10g) o1).getPosition() > ((PartitionOraclev10g) o2).getPosition()) {
				return 1;
			} else if (((PartitionOraclev10g) o1).getPosition() < ((PartitionOraclev10g) o2).getPosition()) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Orders global index partitions by ascending position; equal positions compare as 0.
	 */
	static class GlobalPossitionComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			if (((IndexGlobalPartitionOraclev10g) o1).getPosition() > ((IndexGlobalPartitionOraclev10g) o2).getPosition()) {
				return 1;
			} else if (((IndexGlobalPartitionOraclev10g) o1).getPosition() < ((IndexGlobalPartitionOraclev10g) o2).getPosition()) {
				return -1;
			} else {
				return 0;
			}
		}
	}
}
