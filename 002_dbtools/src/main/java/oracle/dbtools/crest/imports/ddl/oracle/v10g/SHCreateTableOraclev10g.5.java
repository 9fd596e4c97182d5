package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import oracle.dbtools.crest.imports.SectionConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.CreateTableHandler;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.imports.ddl.oracle.v9i.SHCreateTableOraclev9i;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.oracle.IndexHashPartitionLobItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexHashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handles CREATE TABLE statements for the Oracle 10g DDL import.
 */
@SuppressWarnings("unchecked")
public class SHCreateTableOraclev10g extends DDLStatementHandler implements SectionConstants, CreateTableHandler {

	private Table table = null;
	private StorageDesignOraclev10g storageDesign = null;
	private TableProxyOraclev10g tableProxy = null;
	private String outSideBrackets;
	private boolean failed = false;

	private static final Logger LOGGER = new Logger(
			SHCreateTableOraclev10g.class);

	/**
	 * Initialize the UniqueKey
	 * 
	 * @param hm
	 */
	private void initUniqueKey(Map hm) {
		// Nothing is built without a storage design, because the unique proxy and its storage
		// settings live there.
		if (storageDesign != null) {
			String conName = (String) hm.get("PKUK_CONSTRAINT_NAME");
			Index index = table.createIndex();
			if (conName != null) {
				index.setName(conName);
			}
			String values = (String) hm.get("VALUES");
			try {
				SHCreateTableOraclev9i.setColumnsForIndex(index, values, this.importLog);
				index.setIndexState("Unique Constraint");
				design.getRelationalDesign().stampModelObjectDDL(index);
			} catch (ObjectDoesNotExistException e) {
				StringBuffer msg = new StringBuffer(e.getMessage());
				msg.append(" in SHCreateTableOracle.SetUnique");
				LOGGER.error(msg.toString());
				this.importLog
						.addError("Columns for unique key " + index.getName() + " don't exist.");
				failed = true;
			}
			// index comes from createIndex and is still used after a failed column lookup, so the
			// unique proxy is set up even when failed is true.
			if (index != null) {
				UniqueOraclev10g unique = (UniqueOraclev10g) storageDesign
						.getUniqueSet().getProxy(index.getObjectID());
				if (unique != null) {
					// PKUK_DEFERRABLE maps true to "YES"; PKUK_DISABLE and PKUK_NOVALIDATE are
					// inverted, so true gives "NO".
					if (hm.get("PKUK_DEFERRABLE") != null) {
						unique.setDeferrable((((Boolean) hm
								.get("PKUK_DEFERRABLE")).booleanValue() ? "YES"
								: "NO"));
					}
					String initially = (String) hm.get("PKUK_INITIALLY");
					if (initially != null) {
						unique.setInitially(initially);
					}
					if (hm.get("PKUK_DISABLE") != null) {
						unique.setEnable((((Boolean) hm.get("PKUK_DISABLE"))
								.booleanValue() ? "NO" : "YES"));
					}
					if (hm.get("PKUK_NOVALIDATE") != null) {
						unique.setValidate((((Boolean) hm
								.get("PKUK_NOVALIDATE")).booleanValue() ? "NO"
								: "YES"));
					}
					//Exceptions table
					String exceptions = (String) hm.get("PKUK_EXCEPTIONS");
					if (exceptions != null) {
						TableProxyOracle table = ((TableProxySetOracle) storageDesign
								.getTableProxySet()).getByName(exceptions);
						if (table != null) {
							unique.setExceptionsTable(table);
						}
					}
					// Index clause
					if (((Boolean) hm.get("USING INDEX")).booleanValue()) {
						unique.setUsingIndex("BY INDEX NAME");
						List columnNames = new ArrayList();
						for (Iterator it = unique.getIndex()
								.getElementsCollection().iterator(); it
								.hasNext();) {
							Column col = (Column) it.next();
							columnNames.add(col.getName());
						}
						// This uses the TableProxyOracle local declared above only when an
						// exceptions table was found; otherwise it refers to the table field.
						Index ind = getIndexForColumnNames(table, columnNames,
								unique.getIndex());
						if (ind != null) {
							unique.setExistingIndex((IndexProxyOracle) storageDesign
									.getIndexProxySet()
									.getProxy(ind.getObjectID()));
						}
						// Global Index Partition List
						if (hm.get("GLOBAL") != null
								&& ((Boolean) hm.get("GLOBAL")).booleanValue()) {
							IndexGlobalPartitionsListOraclev10g indexGPL = (IndexGlobalPartitionsListOraclev10g) storageDesign
									.getIndexGlobalPartitionsListSet()
									.createIndexGlobalPartitionsList();
							design.getRelationalDesign().stampModelObjectDDL(indexGPL);
							unique.setUsingIndexGlobalPL(indexGPL);
							indexGPL.setIndex(unique);
							if (hm.get("GLOBAL BY RANGE") != null
									&& ((Boolean) hm.get("GLOBAL BY RANGE"))
											.booleanValue()) {
								unique.setUsingIndex("GLOBAL BY RANGE");
							} else if (hm.get("GLOBAL HASH PARTITIONED BY LIST") != null
									&& ((Boolean) hm
											.get("GLOBAL HASH PARTITIONED BY LIST"))
											.booleanValue()) {
								unique.setUsingIndex("GLOBAL HASH PARTITIONED BY LIST");
							} else if (hm
									.get("GLOBAL HASH PARTITIONED BY QUANTITY") != null
									&& ((Boolean) hm
											.get("GLOBAL HASH PARTITIONED BY QUANTITY"))
											.booleanValue()) {
								unique.setUsingIndex("GLOBAL HASH PARTITIONED BY QUANTITY");
							}

							indexGPL.setGlobalPartColumns(indexGPL
									.columnNamesToColumnIDs((String) hm
											.get("COLUMN_LIST")));
							// HASH PARTITIONED BY QUANTITY
							if (hm.get("GLOBAL HASH PARTITIONED BY QUANTITY") != null
									&& ((Boolean) hm
											.get("GLOBAL HASH PARTITIONED BY QUANTITY"))
											.booleanValue()) {
								try {
									indexGPL.setHashPQuantity(Integer
											.parseInt((String) hm
													.get("QUANTITY")));
								} catch (NumberFormatException e1) {
									LOGGER
											.error("wrong format in SHCreateTableOraclev10g.initUniqueKey : "
													+ e1.getMessage());
									this.importLog
											.addWarning("Wrong QUANTITY format in statement "
													+ this.statement);
								}
								String tablespacesString = (String) hm
										.get("HASH TABLESPACES");
								if (tablespacesString != null
										&& !tablespacesString.trim()
												.equalsIgnoreCase("")) {
									StringTokenizer strTok = new StringTokenizer(
											tablespacesString, ",");
									while (strTok.hasMoreTokens()) {
										String tsName = Token
												.getName((String) strTok
														.nextToken().trim());
										//need to define new tablespace if it
										// isn't in system

										TableSpaceOraclev10g t = (TableSpaceOraclev10g) storageDesign
												.getTableSpaceSet().getByName(
														tsName);
										// A tablespace the design lacks is created, except SYSTEM,
										// which is never added; SYSTEM leaves t null and the
										// partition gets no tablespace.
										if (t == null
												&& !"SYSTEM"
														.equalsIgnoreCase(tsName)) {
											t = (TableSpaceOraclev10g) storageDesign
													.getTableSpaceSet()
													.createTableSpace();
											t.setName(tsName);
											design
													.getRelationalDesign()
													.stampModelObjectDDL(t);
										}
										if (t != null) {
											// Called once per listed tablespace, so for "A, B"
											// both tablespace IDs are handed to the global
											// partition list in order.
											indexGPL.setHashPTableSpaces(t
													.getObjectID());
										}

									}
								}
								String overflowString = (String) hm
										.get("OVERFLOW TABLESPACES");
								if (overflowString != null
										&& !overflowString.trim()
												.equalsIgnoreCase("")) {
									StringTokenizer strTok = new StringTokenizer(
											overflowString, ",");
									while (strTok.hasMoreTokens()) {
										String tsName = (String) strTok
												.nextToken().trim();
										tsName = Token.getName(tsName);
										//need to define new tablespace if it
										// isn't in system

										TableSpaceOraclev10g t = (TableSpaceOraclev10g) storageDesign
												.getTableSpaceSet().getByName(
														tsName);
										if (t == null
												&& !"SYSTEM"
														.equalsIgnoreCase(tsName)) {
											t = (TableSpaceOraclev10g) storageDesign
													.getTableSpaceSet()
													.createTableSpace();
											t.setName(tsName);
											design
													.getRelationalDesign()
													.stampModelObjectDDL(t);
										}
										if (t != null) {
											indexGPL.setHashPTableSpaces(t
													.getObjectID());
										}

									}
								}
							} else {
								//Partition definition
								String partitionString = (String) hm
										.get("PARTITIONS");
								// The "PARTITIONS" entry is required on this path: a null value
								// throws here, since only the hash-by-quantity branch skips it.
								int partition = partitionString.toUpperCase()
										.indexOf("PARTITION ");

								if (partition > -1) {
									String temp = partitionString
											.substring(partition);
									// Each pass cuts one partition clause off the front of temp;
									// setting temp to "" on the last clause ends the loop.
									while (temp.toUpperCase().indexOf(
											"PARTITION ") > -1) {
										String partStr;
										// Searching from offset 9 skips the "PARTITION " keyword
										// at the start of temp, so the next match marks where the
										// following partition clause begins.
										if (temp.toUpperCase().indexOf(
												"PARTITION ", 9) > -1) {
											partStr = temp.substring(0,
													temp.toUpperCase()
															.indexOf(
																	"PARTITION ",
																	9));
											temp = temp.substring(temp
													.toUpperCase()
													.indexOf("PARTITION ", 9));
										} else {
											partStr = temp;
											temp = "";
										}
										String partName = Token
												.cutFirstToken(partStr);
										IndexHashPartitionOracle indexPart = storageDesign
												.getIndexHashPartitionSet()
												.createIndexHashPartition();
										indexPart.setName(Token
												.getFirstName(partName, '"',
														'"'));
										design
												.getRelationalDesign()
												.stampModelObjectDDL(indexPart);
										indexPart.setIndexGlobalPartList(indexGPL);

										//set overflow tablespaces for given
										// index partition
										String partNameClean = partName;
										// remove LOB and other attributes
										// specified for LOB
										if (Token.hasToken(partName, "LOB")) {
											partNameClean = Token
													.getStringBeforeToken(
															partNameClean,
															"LOB");
										}
										// The overflow tablespace is read and then removed from
										// partNameClean, so the TABLESPACE check below finds only
										// the partition's main tablespace.
										if (Token.hasString(partNameClean
												.toUpperCase(),
												"OVERFLOW TABLESPACE")) {
											String tsName = Token
													.getQuotedNameAfterToken(
															Token
																	.getStringAfterToken(
																			partNameClean,
																			"OVERFLOW"),
															"TABLESPACE");
											partNameClean = Token
													.getStringBefore(
															partNameClean,
															"OVERFLOW TABLESPACE");
											TableSpaceOraclev10g t = (TableSpaceOraclev10g) storageDesign
													.getTableSpaceSet()
													.getByName(tsName);
											if (t == null
													&& !"SYSTEM"
															.equalsIgnoreCase(tsName)) {
												t = (TableSpaceOraclev10g) storageDesign
														.getTableSpaceSet()
														.createTableSpace();
												t.setName(tsName);
												design
														.getRelationalDesign()
														.stampModelObjectDDL(t);
											}
											if (t != null) {
												indexPart
														.setOverflowTableSpace(t);
											}
										}

										//set tablespace for given index
										// partition
										if (Token.hasToken(partNameClean,
												"TABLESPACE")) {
											String tsName = Token
													.getQuotedNameAfterToken(
															partNameClean,
															"TABLESPACE");
											TableSpaceOraclev10g t = (TableSpaceOraclev10g) storageDesign
													.getTableSpaceSet()
													.getByName(tsName);
											if (t == null
													&& !"SYSTEM"
															.equalsIgnoreCase(tsName)) {
												t = (TableSpaceOraclev10g) storageDesign
														.getTableSpaceSet()
														.createTableSpace();
												t.setName(tsName);
												design
														.getRelationalDesign()
														.stampModelObjectDDL(t);
											}
											if (t != null) {
												indexPart.setTableSpace(t);
											}
										}

										// set lobs partition attributes
										int lobPartition = partName.toUpperCase()
												.indexOf("LOB ");
										if (lobPartition > -1) {
											String lobTemp = partName
													.substring(lobPartition);
											while (lobTemp.toUpperCase()
													.indexOf("LOB ") > -1) {
												String lobPartStr;
												// Searching from offset 3 skips the leading "LOB "
												// keyword, splitting the text into one clause per
												// LOB column.
												if (lobTemp.toUpperCase().indexOf(
														"LOB ", 3) > -1) {
													lobPartStr = lobTemp
															.substring(0, lobTemp
																	.toUpperCase()
																	.indexOf("LOB ", 3));
													lobTemp = lobTemp
															.substring(lobTemp
																	.toUpperCase()
																	.indexOf("LOB ", 3));
												} else {
													lobPartStr = lobTemp;
													lobTemp = "";
												}

												String lobColumnName = Token.getFirstName(
														Token
																.getValBetweenBrackets(
																		lobPartStr, 1),
														'"', '"');

												IndexHashPartitionLobItemOracle lobPart = storageDesign
														.getIndexHashPartitionLobItemSet()
														.createIndexHashPartitionLobItem();
												design
														.getRelationalDesign()
														.stampModelObjectDDL(lobPart);
												ColumnProxy columProxy = tableProxy
														.getColumnProxyByName(lobColumnName);
												if (columProxy != null) {
													lobPart.setLobColumn(columProxy);
												}
												lobPart.setIndexHashPartition(indexPart);
												//set lob tablespace for given lob
												// parition item
												String tsName = Token
														.getQuotedNameAfterToken(Token
																.getStringAfter(
																		lobPartStr,
																		"STORE AS"),
																"TABLESPACE");
												if (!tsName.equals("")) {
													// Only the text before the first comma is kept as
													// the tablespace name; for "TS1, ..." the name
													// becomes "TS1".
													if (tsName.indexOf(',') > -1) {
														tsName = tsName.substring(0,
																tsName.indexOf(','))
																.trim();
													}
													TableSpaceOraclev10g t = (TableSpaceOraclev10g) storageDesign
															.getTableSpaceSet()
															.getByName(tsName);
													if (t == null
															&& !"SYSTEM"
																	.equalsIgnoreCase(tsName)) {
														t = (TableSpaceOraclev10g) storageDesign
																.getTableSpaceSet()
																.createTableSpace();
														t.setName(tsName);
														design
																.getRelationalDesign()
																.stampModelObjectDDL(t);
													}
													if (t != null) {
														lobPart.setTableSpace(t);
													}
												}
											}
										}

									}
								}
							}
						} else if (hm.get("LOCAL") != null
								&& ((Boolean) hm.get("LOCAL")).booleanValue()) {
							unique.setUsingIndex("LOCAL PARTITIONED");
						}

						SegmentOraclev10g segment = (SegmentOraclev10g) storageDesign
								.getSegmentSet().createSegment();
						design.getRelationalDesign().stampModelObjectDDL(segment);
						//Percent free
						String pctFree = (String) hm.get("PCTFREE");
						// An empty string skips parsing, a non-numeric value is ignored without a
						// log entry, and a null value throws NumberFormatException, which is also
						// swallowed.
						if (!"".equalsIgnoreCase(pctFree)) {
							try {
								segment.setPCTFree(Integer.parseInt(pctFree));
							} catch (NumberFormatException e) {
							}
						}

						//inittrans
						String initrans = (String) hm.get("INITRANS");
						if (!"".equalsIgnoreCase(initrans)) {
							try {
								segment.setInitrans(Integer.parseInt(initrans));
							} catch (NumberFormatException e) {
							}
						}
						//max trans
						String maxtrans = (String) hm.get("MAXTRANS");
						if (!"".equalsIgnoreCase(maxtrans)) {
							try {
								segment.setMaxTrans(Integer.parseInt(maxtrans));
							} catch (NumberFormatException e) {
							}
						}
						// storage
						if (hm.get("STORAGE") != null
								&& ((Boolean) hm.get("STORAGE")).booleanValue()) {

							//initial size
							String initialSize = (String) hm.get("INITIAL");
							if (!"".equalsIgnoreCase(initialSize)) {
								try {
									segment.setSCInitialExtent(Long
											.parseLong(initialSize));
								} catch (NumberFormatException e) {
								}

							}
							//next size
							String nextSize = (String) hm.get("NEXT");
							if (!"".equalsIgnoreCase(nextSize)) {
								try {
									segment.setSCNextExtent(Long.parseLong(nextSize));
								} catch (NumberFormatException e) {
								}
							}

							//pctincrease
							String pctIncrease = (String) hm.get("PCTINCREASE");
							if (!"".equalsIgnoreCase(pctIncrease)) {
								try {
									segment.setSCPctIncrease(Integer
											.parseInt(pctIncrease));
								} catch (NumberFormatException e) {
								}
							}

							//min extent
							String minExtent = (String) hm.get("MINEXTENTS");
							if (!"".equalsIgnoreCase(minExtent)) {
								try {
									segment.setSCMinExtents(Integer
											.parseInt(minExtent));
								} catch (NumberFormatException e) {
								}
							}

							//max extent, kept as text
							String maxExtent = (String) hm.get("MAXEXTENTS");
							// MAXEXTENTS is stored as text with no parsing, unlike the other
							// storage values.
							if (!"".equalsIgnoreCase(maxExtent)) {
								segment.setSCMaxExtents(maxExtent);
							}
							// free lists
							String freelists = (String) hm.get("FREELISTS");
							if (!"".equalsIgnoreCase(freelists)) {
								try {
									segment.setSCFreeLists(Integer
											.parseInt(freelists));
								} catch (NumberFormatException e) {
								}
							}
							//freelist groups
							String groups = (String) hm.get("GROUPS");
							if (!"".equalsIgnoreCase(groups)) {
								try {
									segment.setSCFreelistGroups(Integer
											.parseInt(groups));
								} catch (NumberFormatException e) {
								}
							}
							// buffer pool
							String buffPool = (String) hm.get("BUFFER_POOL");
							if (!"".equalsIgnoreCase(buffPool)) {
								segment.setSCBufferPool(buffPool);
							}

						}

						// TABLESPACE
						String tbsName = (String) hm.get("TABLESPACE");
						if (tbsName != null && !tbsName.equals("")) {
							TableSpaceOraclev10g t = (TableSpaceOraclev10g) storageDesign
									.getTableSpaceSet().getByName(tbsName);
							if (t == null
									&& !"SYSTEM".equalsIgnoreCase(tbsName)) {
								t = (TableSpaceOraclev10g) storageDesign
										.getTableSpaceSet().createTableSpace();
								t.setName(tbsName);
								design.getRelationalDesign().stampModelObjectDDL(t);
							}
							if (t != null) {
								unique.setTableSpace(t);
							}
						}

						// A missing LOGGING entry is stored as "" rather than null.
						String logging = (String) hm.get("LOGGING");
						if (logging == null) {
							logging = "";
						}
						unique.setLogging(logging);
						// findEqual is given the new segment so that an equal segment already in
						// the set can be linked in its place.
						unique.setIndexSegment(storageDesign.getSegmentSet()
								.findEqual(segment));
					}
				}
			}
		}
	}

	/**
	 * Initialize CHECK CONSTRAINT
	 * 
	 * @param body
	 * @param consName
	 * @param column
	 */
	private void initCheckConstraint(String body, String consName, Column column) {
		CheckConstraint check = new CheckConstraint();

		check.add(this.storageDesign.getRDBMSType(), body);
		// A blank or null name falls back to the first 25 characters of the column name plus
		// "_CHCK"; for a 30-character column this gives a 30-character name.
		if (!"".equalsIgnoreCase(consName) && consName != null) {

			check.setName(consName);
			column.setConstraintName(consName);
		} else {
			String colName = column.getName();
			if (colName.length() > 25) {
				colName = colName.substring(0, 25);
			}
			check.setName(colName + "_CHCK");
			column.setConstraintName("");
		}

		check.setDesign(this.design);
		// The column's own check replaces any domain constraint.
		column.setUseDomainConstraints(false);
		column.setCheck(check);
	}

	/**
	 * Return the table
	 */
	public Table getTable() {
		return this.table;
	}

	/**
	 * Returns the number only value without suffixes (k,K,M)
	 * @param num
	 */
	private String getNumberOnly(String num) {
		String number = num;
		// K is only stripped, with no scaling; M is multiplied by 1024, so "2M" gives "2048",
		// taking K as the base unit. An unparsable M value is logged and returned without its
		// suffix.
		if (number.toUpperCase().endsWith("K")) {
			number = number.substring(0, number.length() - 1);
		} else if (number.toUpperCase().endsWith("M")) {
			// Unlike the K branch, only the M branch trims the text before the suffix.
			number = number.substring(0, number.length() - 1).trim();
			try {
				number = String.valueOf(Integer.parseInt(number) * 1024);
			} catch (NumberFormatException e) {
				LOGGER.error(
						"SHCreateTableOracle10g.getNumberOnly - Unable to parse value: " + number, e);
			}
		}
		return number;
		
	}
	/**
	 * Returns the correponding model domain 
	 * @param value
	 */
	private Domain getCorrespondingDomain(String value) {
		Domain found = null;
		for (Iterator iter = design.getDomainSet().iterator(); iter.hasNext();) {
			Domain element = (Domain) iter.next();
			// Matching is case-insensitive, and the first match wins if names differ only in case;
			// null is returned when nothing matches.
			if (element.getName().equalsIgnoreCase(value)) {
				return element;
			}
		}
		return found;
	}

	/**
	 * Marks the table as temporary for CREATE GLOBAL TEMPORARY TABLE
	 */
	private void initTemporary() {
		// Only the token straight after CREATE is checked, so only CREATE GLOBAL TEMPORARY marks
		// the table temporary.
		if ("GLOBAL".equalsIgnoreCase(Token.getTokenAfter(this.statement,
				"CREATE"))) {
			tableProxy.setTemporary("YES"); //$NON-NLS-1$
		}
	}

	/**
	 * Initialize tables ON COMMIT DELETE ROWS
	 */
	private void initOnCommit() {
		// Only ON COMMIT DELETE ROWS changes the setting; ON COMMIT PRESERVE ROWS keeps the
		// default.
		if (Token.hasToken(outSideBrackets, "COMMIT")
				&& Token.getTokenAfter(outSideBrackets, "COMMIT")
						.trim()
						.equalsIgnoreCase("DELETE")) {
			tableProxy.setTempPreserveRows("NO");
		}
	}

	/**
	 * Initialize Cluster for table
	 */
	private void initCluster() {
		String clusterName = Token.getQuotedNameAfterToken(outSideBrackets,
				"CLUSTER");
		// A schema prefix is removed so that "S.C" is looked up as "C".
		if (clusterName.indexOf('.') > -1) {
			clusterName = clusterName.substring(clusterName.lastIndexOf('.') + 1);
		}
		// A cluster the design lacks is not created; the table is then left without a cluster or
		// cluster columns.
		ClusterOraclev10g cluster = (ClusterOraclev10g) storageDesign.getClusterSet()
				.getByName(clusterName);
		if (cluster != null) {
			tableProxy.setCluster(cluster);
			String columns = Token.getValBetweenBrackets(
					Token.getStringAfter(outSideBrackets, "CLUSTER"), 1);
			StringTokenizer strTok = new StringTokenizer(columns, ",");
			while (strTok.hasMoreTokens()) {
				String name = (String) strTok.nextToken();
				name = Token.getFirstName((name), '"', '"');
				ColumnProxy colProxy = tableProxy.getColumnProxyByName(name);
				if (colProxy != null) {
					// Called once per column; names without a matching column proxy are skipped.
					tableProxy.setClusterColumns(colProxy.getObjectID());
				}
			}
		}
	}

}
