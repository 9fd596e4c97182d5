/*
 * Writes Oracle 10g DDL for one table into a StringBuffer, from a logical Table or its 10g table
 * proxy. doAppend stores the table, proxy and storage design in fields, builds CREATE TABLE in a
 * scratch buffer (columns, object identifier, cluster or organization with LOB storage, column
 * properties, partitioning, table options) and flushes it, then adds ALTER TABLE checks, COMMENT
 * ON statements, indexes, primary and unique keys, grants and substitution triggers. The helpers
 * read those fields; appendPartitionList and appendIndexes can fill them when called alone.
 * Problems become "-- ERROR" or "-- WARNING" lines in the script, counted through DDLFileMaker,
 * and generation goes on.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.exports.ddl.oracle.SSBArcFK_CheckConstr;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListStorageTemplatePartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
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
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueSetOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Emits Oracle 10g CREATE TABLE DDL with its constraints, comments, indexes, grants and
 * substitution triggers. Instance fields hold the table being generated, so one instance must not
 * generate two tables at once.
 */
public class SSBTableOraclev10g extends AbstractSSBOracle {
	/**
	 * Made on first use by getSSBIndex with the storage design current at that time; later changes
	 * of storageDesign are not passed on to it.
	 */
	private SSBIndexOraclev10g ssbIndex = null;
	/**
	 * Holds the primary-key proxy found by the last appendPKDefinition or
	 * appendPKDefinitionConstraint call, null when the table has none.
	 */
	private PKProxyOraclev10g pk = null;
	/**
	 * Set by doAppend for each table, or by appendPartitionList and appendIndexes when still null;
	 * most helpers format names through it.
	 */
	protected StorageDesignOraclev10g storageDesign;
	protected Table table;
	/**
	 * Null when a Table has no proxy in the storage design; then doAppend writes a bare CREATE
	 * TABLE with no storage clauses, checks, indexes or grants.
	 */
	protected TableProxyOraclev10g tableProxy = null;
	/**
	 * Created by getArcConstrHandler only once storageDesign is set, so it can be null and
	 * doAppend checks for that.
	 */
	private SSBArcFK_CheckConstr arcConstrHandler;
	
	/**
	 * A Table qualifies only when marked for generation, and a 10g table proxy only when no
	 * snapshot is attached to it; every other object, null included, is refused.
	 */
	public boolean canHandle(Object obj) {
		if (obj instanceof Table) {
			if (((Table) obj).isMarkedGenerate()) return true; 
		} else if (obj instanceof TableProxyOraclev10g) {
			if (((TableProxyOracle) obj).getSnapshot() == null) return true;
		}
		return false;
	}
	
	/**
	 * Writes the DDL for a Table or a TableProxyOraclev10g into dftBuff; any other object, or null,
	 * writes nothing. The table fields are reset and refilled on each call, and the helpers below
	 * read them.
	 */
	protected void doAppend(StringBuffer dftBuff, Object obj, boolean formated) {
		// The CREATE statement is built here and handed to appendToBuffer in two pieces, the body
		// and then the line finisher, each together with beginStmt, the statement's opening words
		// up to the table name.
		StringBuffer temp = new StringBuffer();
		String beginStmt = "";
		// Cleared first so that a call with null or an unsupported object does not keep the
		// previous table; tableProxy and storageDesign keep their old values until reassigned
		// below.
		table = null;
		if (obj == null) {
			return;
		}
		if (obj instanceof Table) {
			table = (Table) obj;
			// The storage design comes from the table's design for its selected RDBMS site; the
			// cast takes it to be a 10g design.
			storageDesign = (StorageDesignOraclev10g) table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(),table);
			// The proxy is found by the table's object id and can be null.
			tableProxy = (TableProxyOraclev10g) storageDesign.getTableProxySet().getProxy(table.getObjectID());
		} else if (obj instanceof TableProxyOraclev10g) {
			tableProxy = (TableProxyOraclev10g)obj;
			// For proxy input the table is the proxy's own object.
			table = (Table) tableProxy.getObject();
			storageDesign = (StorageDesignOraclev10g) table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(),table);
		} else {
			return;
		}
		// A proxy not marked for generation yields no CREATE TABLE and no table comment, only what
		// appendIndexes writes: indexes and the primary and unique key statements.
		if ((tableProxy != null) && (!tableProxy.isMarkedGenerate())) {
			appendIndexes(dftBuff, tableProxy, formated);
			return;
		}
		// Tables in a type substitution hierarchy get one explanatory comment line instead of DDL.
		if (table.getTypeSubstitution() == null) {
			if (table != null) {
			// The proxy's comment is used only when it was changed on the proxy; otherwise the
			// logical table's comment.
			if (tableProxy != null && tableProxy.isCommentChanged()) {
				appendComment(dftBuff, tableProxy);
			} else {
				appendComment(dftBuff, table);
			}
			
			// A name over the allowed length is reported as an error comment and counted, but the
			// CREATE statement is still written with that name.
			if (tableProxy != null && tableProxy.getName().length() > tableProxy.getMaxNameLength()) {
				appendNewLine(dftBuff, formated, 0);
				appendStringWithSpace(dftBuff, "--  ERROR: Table name length exceeds maximum allowed length(" + tableProxy.getMaxNameLength() + ")");				
				appendNewLine(dftBuff, formated, 0);
				DDLFileMaker.incrementErrors();			
			}	
			
			// The before-create and after-create scripts bracket the table's whole output,
			// indexes, grants and triggers included.
			appendBeforeCreateScript(dftBuff, formated, table);
						
			appendStringWithSpace(temp, "CREATE");
			
			// Without a proxy: the logical long name, the element list with no proxy (so no column
			// options or inline constraints) and the OID clause.
			if (tableProxy == null) {
				appendStringWithSpace(temp, "TABLE");
				appendStringWithSpace(temp,	storageDesign.getFormatedName(table.getLongName()));
				beginStmt = temp.toString();
				appendElementList(temp, table, null, formated);
				appendOid(temp, table, null, formated);	
			} else {
				// Temporary tables get only the element list, ON COMMIT, the OID clause and CACHE:
				// no cluster, organization, column properties or partitioning. Any
				// TempPreserveRows value other than YES (case ignored) gives DELETE ROWS.
				if ("YES".equalsIgnoreCase(tableProxy.getTemporary())) {
					appendStringWithSpace(temp, "GLOBAL");
					appendStringWithSpace(temp, "TEMPORARY");
					appendStringWithSpace(temp, "TABLE");
					appendStringWithSpace(temp,	storageDesign.getFormatedName(tableProxy.getLongName()));
					beginStmt = temp.toString();
					appendElementList(temp, table, tableProxy, formated);
					appendNewLine(temp, formated, 1);
					appendStringWithSpace(temp, "ON"); 
					appendStringWithSpace(temp, "COMMIT");
					if ("YES".equalsIgnoreCase(tableProxy.getTempPreserveRows())) {
						appendStringWithSpace(temp, "PRESERVE ROWS");
					} else {
						appendStringWithSpace(temp, "DELETE ROWS");
					}
					// The proxy is not passed here, so a temporary table can get OBJECT IDENTIFIER
					// IS PRIMARY KEY but never the OIDINDEX clause.
					appendOid(temp, table, null, formated);	
					if ("YES".equalsIgnoreCase(tableProxy.getCache())) {
						appendNewLine(temp, formated, 1);
						appendStringWithSpace(temp,	"CACHE");
					}
				} else {
					// Permanent table clause order: element list, OID, cluster or organization
					// with LOB storage, column properties, partitioning, then CACHE,
					// ROWDEPENDENCIES, MONITORING and PARALLEL, each on its own line. For example
					// cache YES and parallel YES with degree 4 end the statement with CACHE and
					// then PARALLEL 4.
					appendStringWithSpace(temp, "TABLE");
					appendStringWithSpace(temp,	storageDesign.getFormatedName(tableProxy.getLongName()));
					beginStmt = temp.toString();
					appendElementList(temp, table, tableProxy, formated);
					appendOid(temp, table, tableProxy, formated);	
					appendCluster(temp, tableProxy, formated);
					
					appendColumnProperties(temp, table, tableProxy, formated);
					
					appendPartitionList(temp, tableProxy, formated);
					if ("YES".equalsIgnoreCase(tableProxy.getCache())) {
						appendNewLine(temp, formated, 1);
						appendStringWithSpace(temp,	"CACHE");
					}
					
					if ("YES".equalsIgnoreCase(tableProxy.getRowDependency())) {
						appendNewLine(temp, formated, 1);
						appendStringWithSpace(temp,	"ROWDEPENDENCIES");
						ClusterOracle cluster = tableProxy.getCluster();
						// ROWDEPENDENCIES must agree with the cluster's setting; a mismatch puts
						// an error comment inside the CREATE text itself and counts it.
						if (cluster != null && !cluster.getRowDependency().equalsIgnoreCase("YES")) {
							appendNewLine(temp, formated, 0);
							appendStringWithSpace(temp,	"--  ERROR: Cluster has different ROWDEPENDENCIES setting");				
							DDLFileMaker.incrementErrors();			
						}
					}

					if ("YES".equalsIgnoreCase(tableProxy.getMonitoring())) {
						appendNewLine(temp, formated, 1);
						appendStringWithSpace(temp,	"MONITORING");
					}

					if ("YES".equalsIgnoreCase(tableProxy.getParallel())) {
						appendNewLine(temp, formated, 1);
						appendStringWithSpace(temp,	"PARALLEL");
						// An empty degree leaves a bare PARALLEL.
						if (!"".equalsIgnoreCase(tableProxy.getDegree())) {
							appendStringWithSpace(temp,	tableProxy.getDegree());
						}
					}
				}
				
				
			}
			
			// Flushes the body, then the finisher on a line of its own, each with the same
			// statement head.
			appendToBuffer(dftBuff,temp,beginStmt);
			appendNewLine(temp, formated, 0);
			appendLineFinisher(temp,formated);
			appendNewLine(temp, formated, 0);
			appendToBuffer(dftBuff,temp,beginStmt);
			// Counts one CREATE TABLE for this table.
			DDLFileMaker.incrementCreateTable();		
			// Checks, arc constraints, indexes, grants and triggers all need the proxy, so a Table
			// without one gets none of them.
			if (tableProxy != null) {
				// Column checks not placed inline and named table checks follow as separate ALTER
				// TABLE statements; inline ones were already written inside the element list.
				appendColumnCheckConstraints(dftBuff, tableProxy, formated);
				appendTableLevelCheckConstraints(dftBuff, tableProxy, formated);
				// The handler exists only once a storage design is known, hence the null check.
				if (getArcConstrHandler() != null) {
					getArcConstrHandler().appendArcConstraints(dftBuff, tableProxy, formated);
				}
			}
			// COMMENT ON statements are written only when the design's settings ask for comments
			// in the database.
			if (table.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
				appendTableCommentOn(dftBuff,table, tableProxy, formated);
			}
			if (tableProxy != null) {
				appendIndexes(dftBuff, tableProxy, formated);
				appendPermissions(dftBuff, tableProxy, formated);
				// Substitution triggers only when their setting is on; each method also decides on
				// its own whether the table needs one.
				if (table.getDesign().getAppView().getSettings().isGenerateTypeSubstTriggers()) {
					appendSubstitutionTrigger(dftBuff, table, tableProxy, formated);			
					appendColumnSubstitutionTrigger(dftBuff, table, tableProxy, formated);			
				}
			}
			
			appendAfterCreateScript(dftBuff, formated, table);
			appendNewLine(dftBuff, formated, 0);
			}
		} else {
		    // Uses the logical table name.
		    appendStringWithSpace(dftBuff, "-- Table " + table.getName() + ": is a part of type substitution hierarchy");
		}
		
		// Both branches end with a blank line.
		appendNewLine(dftBuff, formated, 0);
	
	}
	
	

	private void appendSubstitutionTrigger(StringBuffer dftBuff,
			Table table, TableProxyOracle tableProxy, boolean formated) {
		// Only object tables with sub-type substitutions get this row-level trigger.
		if (table.isBST() && table.getSubTypeSubstitutions().size() > 0) {
			String constrTypes = "";
			boolean firstPassed = true;
			// Each allowed type that has a generated type proxy and is instantiable joins the
			// list; a type with subtypes gets ONLY so its subtypes are not admitted through it.
			// For allowed types A, with subtypes, and B, without, the list reads ONLY A, B.
			List allPermitedTypes =  table.getAllowedStrTypeInstances();
			for (int i = 0; i < allPermitedTypes.size(); i++) {
				StructuredType type = (StructuredType) allPermitedTypes.get(i);
				StructuredTypeProxyOracle stp = (StructuredTypeProxyOracle) storageDesign.getStructuredTypeProxySet().getObjectGeneratedBy(type);
				if (stp != null && stp.getStructuredType().isInstantiable() ) {
			    String strName = storageDesign.getFormatedName(stp.getLongName());
			    if (firstPassed) {
			    	constrTypes = (type.getAllSubTypes().size() > 0 ) ? "ONLY "+ strName : strName; 
			    	firstPassed = false;
			    } else {
			    	constrTypes += ", "+ ((type.getAllSubTypes().size() > 0 ) ? "ONLY "+ strName : strName);
			    }
				}
			}
			// When no allowed type qualifies, no trigger is written.
			if (!"".equals(constrTypes)) {
				// The prefix is 12 characters and 18 is passed as the limit for the proxy name, 30
				// together.
				String triggerName = storageDesign.getFormatedName("OBJ_SUBS_TR_"+getStringWithMaxLength(tableProxy.getName(), 18));
	            // Qualified by the owner when the proxy has one.
	            if (tableProxy.getUser() != null) {
	            	triggerName = storageDesign.getFormatedName(tableProxy.getUser().getName())+"."+triggerName;
	            }
				appendNewLine(dftBuff, formated, 0);
				appendNewLine(dftBuff, formated, 0);
			    appendStringWithSpace(dftBuff, "CREATE OR REPLACE TRIGGER " + triggerName);
			    appendNewLine(dftBuff, formated, 0);
			    appendStringWithSpace(dftBuff, "BEFORE INSERT ON " + storageDesign.getFormatedName(tableProxy.getLongName()));
			    appendNewLine(dftBuff, formated, 0);
			    appendStringWithSpace(dftBuff, "FOR EACH ROW");
			    appendNewLine(dftBuff, formated, 0);
			    appendStringWithSpace(dftBuff, "BEGIN");
				// Marker comments describing the substitution tables go right after BEGIN.
				appendCWDTableMeta(dftBuff, table, tableProxy, formated);
			    appendNewLine(dftBuff, formated, 0);
			    // :new.sys_nc_rowinfo$ is the row object of the object table being inserted, so
			    // the whole row's type is tested.
			    appendStringWithSpace(dftBuff, " IF :new.sys_nc_rowinfo$ IS NOT OF ( " + constrTypes + " ) THEN");
			    appendNewLine(dftBuff, formated, 0);
			    // The error message lists the same types with every ONLY removed, under
			    // application error number -20222.
			    appendStringWithSpace(dftBuff, "  raise_application_error(-20222," + "' Only instances of " + constrTypes.replaceAll("ONLY ", "") + " are permited');");
			    appendNewLine(dftBuff, formated, 0);
			    appendStringWithSpace(dftBuff,  " END IF;");
			    appendNewLine(dftBuff, formated, 0);
			    appendStringWithSpace(dftBuff, "END;");
			    appendNewLine(dftBuff, formated, 0);
			    appendStringWithSpace(dftBuff, "/");
				appendNewLine(dftBuff, formated, 0);
				appendNewLine(dftBuff, formated, 0);
			}
		}
	}

	private void appendColumnSubstitutionTrigger(StringBuffer dftBuff,
			Table table, TableProxyOracle tableProxy, boolean formated) {
		String mainConstr = "";
		// The columns come from getColumnsWithManyRestrictedSubType; with none, no trigger is
		// written.
		List columnsFKs = getColumnsWithManyRestrictedSubType(table);
		if (columnsFKs.size() > 0) {
		    boolean firstPassed = true;
		    boolean isReference = false;
			List<String> columnsName = new ArrayList();
			for (int i = 0; i < columnsFKs.size(); i++) {
				Column column = (Column) columnsFKs.get(i);
				ColumnProxy columnProxy = tableProxy.getColumnProxy(column.getObjectID());
				// The proxy name wins over the logical name. columnsName is filled in the same
				// order as columnsFKs, so the later loops read it by the same index.
				String columnName = (columnProxy == null) ? column.getName() : columnProxy.getName();
				columnsName.add(columnName);
				if (firstPassed) {
				 mainConstr = storageDesign.getFormatedName(columnName);
				 firstPassed = false;
			    } else {
				 mainConstr += ", "+storageDesign.getFormatedName(columnName);	
			    }
				// Any REF column means a DECLARE section is needed for the dereferenced values.
				if (column.isReference()) isReference = true;
			}
			if (!"".equals(mainConstr)) {
				// The limit passed for the table name is 30 minus the prefix length, so prefix and
				// name together stay within 30 characters.
				String triggerName = storageDesign.getFormatedName(COLUMN_SUBST_TR_PREFIX+getStringWithMaxLength(tableProxy.getName(), 30-COLUMN_SUBST_TR_PREFIX.length()));
	            if (tableProxy.getUser() != null) {
	            	triggerName = storageDesign.getFormatedName(tableProxy.getUser().getName())+"."+triggerName;
	            }
				appendNewLine(dftBuff, formated, 0);
				appendNewLine(dftBuff, formated, 0);
			    appendStringWithSpace(dftBuff, "CREATE OR REPLACE TRIGGER " + triggerName);
			    appendNewLine(dftBuff, formated, 0);
			    // The trigger fires on insert and on update of the listed columns only.
			    appendStringWithSpace(dftBuff, "BEFORE INSERT OR UPDATE OF " + mainConstr + " ON " + storageDesign.getFormatedName(tableProxy.getLongName()));
			    appendNewLine(dftBuff, formated, 0);
			    appendStringWithSpace(dftBuff, "FOR EACH ROW");
			    if (isReference) {
				    appendNewLine(dftBuff, formated, 0);
				    appendStringWithSpace(dftBuff, "DECLARE ");
			       // Each REF column gets a local variable named after the column with $inst
			       // added, typed as the referenced type's proxy long name or, without a proxy,
			       // its logical name.
			       for (int i = 0; i < columnsFKs.size(); i++) {
				     Column column = (Column) columnsFKs.get(i);
				     if (column.isReference()) {
					   String columnName = columnsName.get(i);
					   StructuredType crtReferencedType = (StructuredType) column.getDataType();
					   String constrType = "";
					   StructuredTypeProxyOracle stp = (StructuredTypeProxyOracle) storageDesign.getStructuredTypeProxySet().getObjectGeneratedBy(crtReferencedType);
					   if (stp !=null) {
						   constrType = stp.getLongName();
					   } else {
						   constrType = crtReferencedType.getName();
					   }
	                   appendNewLine(dftBuff, formated, 0);
	                   appendStringWithSpace(dftBuff, " "+storageDesign.getFormatedName(columnName + "$inst"));
	                   appendStringWithSpace(dftBuff, storageDesign.getFormatedName(constrType) + ";");
				     }
			       }
				}
			    appendNewLine(dftBuff, formated, 0);
			    appendStringWithSpace(dftBuff, "BEGIN");
				appendCWDColumnMeta(dftBuff, columnsFKs, formated);
			    // One IF block per column. For column C with permitted type T1 that has subtypes,
			    // the test reads IF :new.C IS NOT OF ( ONLY T1 ) THEN.
			    for (int i = 0; i < columnsFKs.size(); i++) {
			    	Column column = (Column) columnsFKs.get(i);
			    	String fullCheck = "";
			  	    String columnName = columnsName.get(i);
			  	    boolean firstType = true;
			  	    List allPermitedTypes =  column.getPermittedSubTypes();
					for (int j = 0; j < allPermitedTypes.size(); j++) {
						StructuredType type = (StructuredType) allPermitedTypes.get(j);
						StructuredTypeProxyOracle stp = (StructuredTypeProxyOracle) storageDesign.getStructuredTypeProxySet().getObjectGeneratedBy(type);
						// Same rule as the table trigger: only instantiable types with a generated
						// proxy are listed.
						if (stp != null && stp.getStructuredType().isInstantiable() ) {
					        String strName = storageDesign.getFormatedName(stp.getLongName());
							if (firstType) {
						       fullCheck = (type.getAllSubTypes().size() > 0 ) ? "ONLY "+ strName : strName; 
						       firstType = false;
					        } else {
					    	   fullCheck += ", "+ ((type.getAllSubTypes().size() > 0 ) ? "ONLY "+ strName : strName);			    	
					        }
						}

					}
					if (column.isReference()) {
	                    appendNewLine(dftBuff, formated, 0);
	                    // A REF column is first dereferenced into its $inst variable so the
	                    // referenced object's type can be tested; other columns are tested through
	                    // :new directly.
	                    appendStringWithSpace(dftBuff, " SELECT deref(:new." + columnName + ") INTO " + columnName + "$inst FROM DUAL;");					
						appendNewLine(dftBuff, formated, 0);
				    	appendStringWithSpace(dftBuff, " IF " + columnName + "$inst IS NOT OF ( " + fullCheck + " ) THEN");
				    } else {
						appendNewLine(dftBuff, formated, 0);
				    	appendStringWithSpace(dftBuff, " IF :new." + columnName + " IS NOT OF ( " + fullCheck + " ) THEN");			    
				    }
				    appendNewLine(dftBuff, formated, 0);
				    // Like the table trigger, the message names the column and drops every ONLY.
				    appendStringWithSpace(dftBuff,"  raise_application_error(-20222," + "'Column " + columnName + " - Only instances of " + fullCheck.replaceAll("ONLY ", "") + " are permited');");
				    appendNewLine(dftBuff, formated, 0);
				    appendStringWithSpace(dftBuff,  " END IF;");			    	
			    }
			    appendNewLine(dftBuff, formated, 0);
			    appendStringWithSpace(dftBuff, "END;");
			    appendNewLine(dftBuff, formated, 0);
			    appendStringWithSpace(dftBuff, "/");
				appendNewLine(dftBuff, formated, 0);
			}
		}
	}
	
	/**
	 * Appends per-column property clauses for XMLTYPE, VARRAY, nested table and object columns.
	 * Each column must have a v10g proxy in tableProxy.
	 */
	private void appendColumnProperties(StringBuffer dftBuff, Table table,
			TableProxyOraclev10g tableProxy, boolean formated) {
		// The proxy's datatype, not the column's, picks the clause: a type printing as XMLTYPE, an
		// array collection (VARRAY), another collection (nested table) or a structured type; other
		// types add nothing.
		Column[] columns = (Column[]) table.getElements();
		for(int i = 0; i < columns.length; i++) {
			ColumnProxyOraclev10g columnProxy = (ColumnProxyOraclev10g)tableProxy.getColumnProxy(columns[i].getObjectID());
			Datatype dbType = columnProxy.getDataType();
			if (dbType.toString().equals("XMLTYPE")) {
				appendXMLTypeColumnProps(dftBuff, columnProxy, formated);
			} else if (dbType instanceof CollectionType) {
				if (((CollectionType) dbType).isArrayType()) {
					appendVarrayColumnProp(dftBuff, columnProxy, formated);
				} else {
					appendNestedTableColumnProp(dftBuff, columnProxy, formated);
				}
			} else if (dbType instanceof StructuredType){
				appendSubstitutableColumnClause(dftBuff, columnProxy, formated, true);
			}
		}
	}

	private void appendXMLTypeColumnProps(StringBuffer dftBuff,
			ColumnProxyOraclev10g columnProxy, boolean formated) {
		appendNewLine(dftBuff, formated, 1);
		appendStringWithSpace(dftBuff, "XMLTYPE");
		appendStringWithSpace(dftBuff, "COLUMN");
		appendStringWithSpace(dftBuff, storageDesign.getFormatedName(columnProxy.getName()));
		appendStringWithSpace(dftBuff, "STORE AS");
		// OBJECT RELATIONAL (case ignored) is written alone; any other setting gives CLOB storage
		// with the full LOB parameter block below.
		if (columnProxy.getStoreAs().equalsIgnoreCase("OBJECT RELATIONAL")) {
			appendStringWithSpace(dftBuff, "OBJECT RELATIONAL");
		} else {
			appendStringWithSpace(dftBuff, "CLOB");
			String lobSegmentName = columnProxy.getLobSegmentName();
			// The LOB segment name is optional.
			if ((lobSegmentName != null) && (lobSegmentName.length() > 0)) {
				appendStringWithSpace(dftBuff, storageDesign.getFormatedName(lobSegmentName));
			}
			appendNewLine(dftBuff, formated, 1);
			appendStringWithSpace(dftBuff, '(');
			
			appendNewLine(dftBuff, formated, 2);			
			
			if (columnProxy.getTablespace() != null) {
				appendStringWithSpace(dftBuff, "TABLESPACE");
				appendStringWithSpace(dftBuff, storageDesign.getFormatedName(((TableSpaceOracle) columnProxy.getTablespace()).getName()));
				appendNewLine(dftBuff, formated, 2);			
			}
			
			appendStringWithSpace(dftBuff, "STORAGE");

			appendStringWithSpace(dftBuff, '(');
			
			appendNewLine(dftBuff, formated, 3);			
			// INITIAL and NEXT appear only when positive; PCTINCREASE, MINEXTENTS, MAXEXTENTS and
			// FREELISTS are written whatever their value.
			if (columnProxy.getSCInitialExtent() > 0) {
				appendStringWithSpace(dftBuff, "INITIAL");
				appendStringWithSpace(dftBuff, columnProxy.getSCInitialExtent());
				appendNewLine(dftBuff, formated, 3);			
			}
			if (columnProxy.getSCNextExtent() > 0) {
				appendStringWithSpace(dftBuff, "NEXT");
				appendStringWithSpace(dftBuff, columnProxy.getSCNextExtent());
				appendNewLine(dftBuff, formated, 3);			
			}
			
			appendStringWithSpace(dftBuff, "PCTINCREASE");
			appendStringWithSpace(dftBuff, columnProxy.getSCPctIncrease());
			appendNewLine(dftBuff, formated, 3);			

			appendStringWithSpace(dftBuff, "MINEXTENTS");
			appendStringWithSpace(dftBuff, columnProxy.getSCMinExtents());
			appendNewLine(dftBuff, formated, 3);			

			appendStringWithSpace(dftBuff, "MAXEXTENTS");
			appendStringWithSpace(dftBuff, columnProxy.getSCMaxExtents());
			appendNewLine(dftBuff, formated, 3);			

			appendStringWithSpace(dftBuff, "FREELISTS");
			appendStringWithSpace(dftBuff, columnProxy.getSCFreeLists());
			// FREELIST GROUPS appears only above 1, and FREEPOOLS further down only when groups
			// are 1 or less, so the two never appear together.
			if (columnProxy.getSCFreelistGroups() > 1) {
				appendNewLine(dftBuff, formated, 3);			
				appendStringWithSpace(dftBuff, "FREELIST");
				appendStringWithSpace(dftBuff, "GROUPS");
				appendStringWithSpace(dftBuff, columnProxy.getSCFreelistGroups());
			}
			appendNewLine(dftBuff, formated, 3);			

			appendStringWithSpace(dftBuff, "BUFFER_POOL");
			appendStringWithSpace(dftBuff, columnProxy.getSCBufferPool());
			
			
			appendNewLine(dftBuff, formated, 2);			
			appendStringWithSpace(dftBuff, ')');
			
			appendNewLine(dftBuff, formated, 2);			



			// CHUNK only when positive; then RETENTION when the old-versions setting says so (case
			// ignored), else PCTVERSION with its value.
			if (columnProxy.getChunk() > 0) {
				appendStringWithSpace(dftBuff, "CHUNK");
				appendStringWithSpace(dftBuff, columnProxy.getChunk());
				appendNewLine(dftBuff, formated, 2);			
			}
			
			if (columnProxy.getOldVersions().equalsIgnoreCase("RETENTION")) {
				appendStringWithSpace(dftBuff, "RETENTION");
			} else {
				appendStringWithSpace(dftBuff, "PCTVERSION");
				appendStringWithSpace(dftBuff, columnProxy.getPCTVersion());
			}
			if (columnProxy.getSCFreelistGroups() <= 1) {
				if (columnProxy.getFreepools() > 0) {
					appendNewLine(dftBuff, formated, 2);			
					appendStringWithSpace(dftBuff, "FREEPOOLS");
					appendStringWithSpace(dftBuff, columnProxy.getFreepools());
				}
			}
			appendNewLine(dftBuff, formated, 2);			
			if ("ENABLE".equalsIgnoreCase(columnProxy.getStorageInRow())) {
				appendStringWithSpace(dftBuff, "ENABLE");
			} else {
				appendStringWithSpace(dftBuff, "DISABLE");
			}

			// Appended straight after the ENABLE or DISABLE word to make the STORAGE IN ROW
			// clause.
			dftBuff.append("STORAGE IN ROW");					
			appendNewLine(dftBuff, formated, 2);			
			// The cache value is written as stored; LOGGING or NOLOGGING follow only when it is
			// not CACHE, and only for a logging value of YES or NO.
			appendStringWithSpace(dftBuff, columnProxy.getCache());
			if (!"CACHE".equalsIgnoreCase(columnProxy.getCache())) { 
				if ("YES".equalsIgnoreCase(columnProxy.getLogging())) {
					appendStringWithSpace(dftBuff, "LOGGING");
				} else if ("NO".equalsIgnoreCase(columnProxy.getLogging())) {
					appendStringWithSpace(dftBuff, "NOLOGGING");
				}
			}		
			appendNewLine(dftBuff, formated, 1);			
			appendStringWithSpace(dftBuff, ')');

		}
		// The schema spec follows whichever storage was chosen.
		appendXMLSchemaSpec(dftBuff, columnProxy.getXmlSchemaUrl(), columnProxy.getXmlSchemaElement(), formated);
	}

	private void appendXMLSchemaSpec(StringBuffer dftBuff,
			String xmlSchemaUrl, String xmlSchemaElement, boolean formated) {
		// Nothing is written without an element name; the schema URL is optional. Both go in
		// double quotes, so an element po gives ELEMENT "po".
		if (xmlSchemaElement != null && xmlSchemaElement.length() > 0 ) {
			appendNewLine(dftBuff, formated, 2);
			if (xmlSchemaUrl != null && xmlSchemaUrl.length() > 0) {
				dftBuff.append("XMLSCHEMA").append(' ').append('"').append(xmlSchemaUrl).append('"');
				appendNewLine(dftBuff, formated, 2);
			}
			dftBuff.append("ELEMENT").append(' ').append('"').append(xmlSchemaElement).append('"').append(' ');
		}
	}
	
	private void appendVarrayColumnProp(StringBuffer dftBuff,
			ColumnProxyOraclev10g columnProxy, boolean formated) {
		// A VARRAY clause is written only when hasVarrayClause finds a substitutable setting or a
		// LOB segment name.
		if (hasVarrayClause(columnProxy)) {
			appendNewLine(dftBuff, formated, 1);
			appendStringWithSpace(dftBuff, "VARRAY");
			appendStringWithSpace(dftBuff, storageDesign.getFormatedName(columnProxy.getName()));
			// Called with appendColumn false: the substitutable wording follows the VARRAY column
			// name without a COLUMN keyword, and the IS OF TYPE form is not taken.
			appendSubstitutableColumnClause(dftBuff, columnProxy, formated, false);
			
			// A LOB segment name, when set, gives STORE AS LOB with that name.
			if (!columnProxy.getLobSegname().equals("")) {
				appendStringWithSpace(dftBuff, "STORE AS");
				appendStringWithSpace(dftBuff, "LOB");
				appendStringWithSpace(dftBuff, storageDesign.getFormatedName(columnProxy.getLobSegname()));
			}
		}
	}
	
	private void appendOid(StringBuffer temp, Table t, TableProxyOracle proxy, boolean formated) {
		// Only root tables get OID clauses.
		if (t.isRoot()) {
			// OBJECT IDENTIFIER IS PRIMARY KEY needs both the OID-is-PK flag and at least one OID
			// primary-key column.
			if (t.isOidIsPK() && t.getOidPKColumns().size() > 0) {
				appendNewLine(temp, formated, 1);
				appendStringWithSpace(temp, "OBJECT");
				appendStringWithSpace(temp, "IDENTIFIER");
				appendStringWithSpace(temp, "IS");
				appendStringWithSpace(temp, "PRIMARY KEY");				
			} 
			// OIDINDEX is written when the proxy has an OID index name or segment; the name is
			// optional, and the segment parameters go in parentheses without PCTUSED, tablespace
			// override or logging line.
			if (proxy != null && (proxy.getOidIndexSegment() != null || !"".equalsIgnoreCase(proxy.getOidIndexName()))) {
				appendNewLine(temp, formated, 1);
				appendStringWithSpace(temp, "OIDINDEX");
				if (!"".equalsIgnoreCase(proxy.getOidIndexName())) {
					appendStringWithSpace(temp, storageDesign.getFormatedName(proxy.getOidIndexName()));					
				}
				if (proxy.getOidIndexSegment() != null) {
					appendNewLine(temp, formated, 1);					
					appendStringWithSpace(temp, '(');
					appendSegment(temp, (SegmentOraclev10g) proxy.getOidIndexSegment(), false, formated, null,"");	
					appendStringWithSpace(temp, ')');
				}
			}
		}
	}
	
	private void appendObjectTypeColProperties(StringBuffer temp, Table t,
			TableProxyOraclev10g pr, boolean formated) {
		// Only for object tables with a proxy. The parenthesized property list is written only
		// when something needs it: OID primary-key columns, table checks, or a column that
		// shouldGenerateObjectPropDefinition accepts.
		if (t.isBST() && pr != null) {
			Column[] columns = (Column[]) t.getElements();
			boolean shouldGenerate = false;
			if (t.getOidPKColumns().size() > 0 || pr.getTableCheckConstraints().size() > 0) {
				shouldGenerate = true;
			}
			if (!shouldGenerate) {
				for(int i = 0; i < columns.length; i++) {
					Column c = columns[i];
					ColumnProxyOracle p = (ColumnProxyOracle)pr.getColumnProxy(c.getObjectID());
					if (shouldGenerateObjectPropDefinition(c, p)) {
						shouldGenerate = true;
						break;
					}
				}
			}
			
			if (shouldGenerate) {
				boolean first = true;
				appendNewLine(temp, formated, 1);			
				appendStringWithSpace(temp, '(');
				
				// Only accepted columns are listed, with their options, WITH ROWID and inline
				// checks; first keeps the commas between entries.
				for(int i = 0; i < columns.length; i++) {
					Column c = columns[i];
					ColumnProxyOracle p = (ColumnProxyOracle)pr.getColumnProxy(c.getObjectID());
					
					if (shouldGenerateObjectPropDefinition(c, p)) {
						if (!first) {
							appendComma(temp);
						} else {
							first = false;
						}
						appendNewLine(temp, formated, 1);
						appendStringWithSpace(temp, p.getStorageDesign().getFormatedName(p.getName()));
						appendColumnOptions(temp, pr, c, (ColumnProxyOraclev10g) p, formated);
						appendColumnRefConstraint(temp, c, p, formated);
						appendColumnConstraints(temp, c, p, formated);
					}
				
				}
				// Unnamed table checks continue the list and return the updated flag, so the
				// primary key gets a comma only when something precedes it. With no column listed,
				// one unnamed check and OID key columns, the check is written without a comma and
				// the key after one.
				boolean firstOut = appendTableConstraintsDefinition(temp, pr, formated, first);
				if (t.getOidPKColumns().size() > 0) {
					if (!firstOut) {
						appendComma(temp);
					} else {
						firstOut = false;
					}
					appendPK_ObjectType(temp, t, pr, formated);				
				}			
				appendNewLine(temp, formated, 1);
				appendStringWithSpace(temp, ')');
			}
		}
	}
	
	private boolean shouldGenerateObjectPropDefinition(Column column, ColumnProxyOracle proxy) {
		// Tested in this order: an OID column is never listed; otherwise a column is listed when
		// it is NOT NULL, has a non-empty default on the proxy, is a REF with WITH ROWID set to
		// YES, or has a check that goes inline.
		if (column.isOid()) return false;
		if (!column.getNullsAllowed()) return true;
		String dftValue = proxy.getDefaultValue();
		if (dftValue != null && !"".equalsIgnoreCase(dftValue)) return true;
		if (column.isReference() && "YES".equalsIgnoreCase(proxy.getWithRowId()) ) return true;
		if (willGenerateInlineColumnConstrOra(column, proxy)) return true;
		return false;
	}
	
	private void appendPK_ObjectType(StringBuffer temp, Table t,
			TableProxyOracle tableProxy, boolean formated) {
		// Nothing is written when the formatted name is empty. The key lists the proxy names of
		// the OID primary-key columns, separated by commas.
		String pkName = storageDesign.getFormatedName(tableProxy.getPKName());
		if (!"".equals(pkName)) {
			appendNewLine(temp, formated, 1);	
			appendStringWithSpace(temp, "CONSTRAINT");
			appendStringWithSpace(temp, pkName);
			appendStringWithSpace(temp, "PRIMARY KEY");
			appendStringWithSpace(temp, '(');
			boolean first = true;
			for (Iterator iterator = t.getOidPKColumns().iterator(); iterator.hasNext();) {
				Column column = (Column) iterator.next();
				ColumnProxyOracle columnProxy = (ColumnProxyOracle) tableProxy.getColumnProxy(column.getObjectID());
				if (first) { 
					 first = false; 
				} else {
					appendStringWithSpace(temp,',');
				}
				appendStringWithSpace(temp, columnProxy.getStorageDesign().getFormatedName(columnProxy.getName()));
			}
			appendStringWithSpace(temp, ')');

		}
	}

	private void appendElementList(StringBuffer temp, Table t,
			TableProxyOraclev10g pr, boolean formated) {
		Column[] columns = (Column[]) t.getElements();
		ColumnProxyOraclev10g cp = null;
		// Three shapes follow: OF type for object tables, a -- No Columns comment for a table
		// without columns, or the parenthesized column list.
		appendNewLine(temp, formated, 1);			
		if (t.getBasedOnStructuredType() != null) {
			StructuredType type = t.getBasedOnStructuredType();
			appendStringWithSpace(temp, "OF"); //one space
			String typeName = type.getName();
			// With a proxy, the type's proxy in the storage design supplies the name and, when it
			// has one, an owner prefix; otherwise the logical type name is used.
			if (pr != null) {
				StructuredTypeProxyOracle prom = (StructuredTypeProxyOracle) pr.getStorageDesign().getProxy(type);
				if (prom != null) {
					if (prom.getOwner() != null) {
						appendString(temp, storageDesign.getFormatedName(prom.getOwner().getName()));
						appendString(temp, '.');
					}
					typeName = prom.getName();
				}
			}
			appendStringWithSpace(temp, storageDesign.getFormatedName(typeName));
			// An XMLTYPE object table gets its property list and then, with a proxy only, XMLTYPE
			// STORE AS, built like the clause for XMLTYPE columns but from the table proxy's
			// settings and without the STORAGE block.
			if (typeName.equalsIgnoreCase("XMLTYPE")) {
				appendObjectTypeColProperties(temp, t, pr, formated);
				if (pr != null) {
					appendNewLine(temp, formated, 1);			
					appendStringWithSpace(temp, "XMLTYPE");
					appendStringWithSpace(temp, "STORE AS");
					if (pr.getStoreAs().equalsIgnoreCase("OBJECT RELATIONAL")) {
						appendStringWithSpace(temp, "OBJECT RELATIONAL");
					} else {
						appendStringWithSpace(temp, "CLOB");
						String lobSegmentName = pr.getLobSegmentName();
						if ((lobSegmentName != null) && (lobSegmentName.length() > 0)) {
							appendStringWithSpace(temp, storageDesign.getFormatedName(lobSegmentName));
						}
						appendNewLine(temp, formated, 1);
						appendStringWithSpace(temp, '(');
						
						appendNewLine(temp, formated, 2);			
						
						if (pr.getXmlTypeTableSpace() != null) {
							appendStringWithSpace(temp, "TABLESPACE");
							appendStringWithSpace(temp, storageDesign.getFormatedName(pr.getXmlTypeTableSpace().getName()));
							appendNewLine(temp, formated, 2);			
			}
						
						if (pr.getChunk() > 0) {
							appendStringWithSpace(temp, "CHUNK");
							appendStringWithSpace(temp, pr.getChunk());
							appendNewLine(temp, formated, 2);			
					}
						
						if (pr.getOldVersions().equalsIgnoreCase("RETENTION")) {
							appendStringWithSpace(temp, "RETENTION");
						} else {
							appendStringWithSpace(temp, "PCTVERSION");
							appendStringWithSpace(temp, pr.getPCTVersion());
						}
						if (pr.getFreepools() > 0) {
							appendNewLine(temp, formated, 2);			
							appendStringWithSpace(temp, "FREEPOOLS");
							appendStringWithSpace(temp, pr.getFreepools());
					}
						appendNewLine(temp, formated, 2);			
						if ("ENABLE".equalsIgnoreCase(pr.getStorageInRow())) {
							appendStringWithSpace(temp, "ENABLE");
						} else {
							appendStringWithSpace(temp, "DISABLE");
						}
	
						temp.append("STORAGE IN ROW");					
						appendNewLine(temp, formated, 2);			
						appendStringWithSpace(temp, pr.getXmlTypeCache());
						if (!"CACHE".equalsIgnoreCase(pr.getXmlTypeCache())) { 
							if ("YES".equalsIgnoreCase(pr.getXmlTypeLogging())) {
								appendStringWithSpace(temp, "LOGGING");
							} else if ("NO".equalsIgnoreCase(pr.getXmlTypeLogging())) {
								appendStringWithSpace(temp, "NOLOGGING");
						}
					}
						appendNewLine(temp, formated, 1);			
						appendStringWithSpace(temp, ')');
					}
					appendXMLSchemaSpec(temp, pr.getXmlSchemaUrl(), pr.getXmlSchemaElement(), formated);
				}
			} else {
					
				// Other object tables get NOT SUBSTITUTABLE AT ALL LEVELS when substitution is
				// off.
				if (!t.isSubstitutable()) {
					appendNewLine(temp, formated, 1);
					appendStringWithSpace(temp, "NOT");
					appendStringWithSpace(temp, "SUBSTITUTABLE");
					appendStringWithSpace(temp, "AT");
					appendStringWithSpace(temp, "ALL");
					appendStringWithSpace(temp, "LEVELS");
				}
				appendObjectTypeColProperties(temp, t, pr, formated);
			}
		} else if (columns.length < 1 ) {
			appendNewLine(temp, formated, 1);
			appendStringWithSpace(temp, "-- No Columns");
			appendNewLine(temp, formated, 1);
		} else {
			
			boolean first = true;
			for(int i = 0; i < columns.length; i++) {
				Column c = columns[i];
				// OID columns are left out; the first written column opens the list and each later
				// one is preceded by a comma.
				if (!c.isOid()) {
					if (first) { 
						 appendStringWithSpace(temp, '('); 
						 first = false; 
					} else {
						appendStringWithSpace(temp,',');
					}
					if (pr != null) {
						cp = (ColumnProxyOraclev10g)pr.getColumnProxy(c.getObjectID());
					}
					// cp is set only when pr is not null; without a proxy the logical column name
					// is used.
					if (cp != null && cp.getName().length() > cp.getMaxNameLength()) {
						appendNewLine(temp, formated, 0);
						appendStringWithSpace(temp, "--  ERROR: Column name length exceeds maximum allowed length(" + cp.getMaxNameLength() + ")");				
						appendNewLine(temp, formated, 0);
						DDLFileMaker.incrementErrors();			
					}
					// A column comment goes before its definition: the proxy's when changed and
					// non-empty, else the column's when non-empty.
					if (cp != null && cp.isCommentChanged() && !"".equalsIgnoreCase(cp.getComment())) {
						appendComment(temp, cp);
					} else if (!"".equalsIgnoreCase(c.getComment())){
						appendComment(temp, c);
					}
						
					// If the comment left the buffer at a line start, only an indent is added;
					// otherwise a new line starts.
					if (endsWithNewline(temp)) {
						appendTab(temp, formated, 1);
					} else {
						appendNewLine(temp, formated, 1);
					}
					appendString(temp,' ');
					appendStringWithSpace(temp,storageDesign.getFormatedName(cp == null ? c.getName() : cp.getName()));
					String datatypeStr = "";
					Datatype type = c.getDataType();
					// Structured and collection types are named after their generated proxy, with
					// REF in front for reference columns of a structured type; with no proxy, or
					// for any other type, the column's type string for the design's database type
					// is used.
					if (type instanceof StructuredType || type instanceof CollectionType) {
						RelationalObjectProxy proxy = storageDesign.getProxy(type);
						if (proxy != null) {
							datatypeStr = storageDesign.getFormatedName(proxy.getLongName());
							if (c.isReference() && type instanceof StructuredType) {
								datatypeStr = "REF "+datatypeStr; 
							}
						}
						
					}
					if (datatypeStr.equals("")) {
						datatypeStr = c.getDatatypeString(storageDesign.getRDBMSType().toString());
					}
					appendDatatype(temp, datatypeStr, cp, formated);
					
					// An unknown type is reported and counted, and the column is still written.
					if (datatypeStr.equalsIgnoreCase("unknown")) {
						appendNewLine(temp, formated, 0);
						appendStringWithSpace(temp,	"--  ERROR: Datatype UNKNOWN is not allowed");
						appendNewLine(temp, formated, 5);
						DDLFileMaker.incrementErrors();
					}
					
					// Column options, WITH ROWID and inline checks need the proxy.
					if (pr != null) {
						appendColumnOptions(temp, pr, c, cp, formated);
						appendInlineRefConstraint(temp, c, cp, formated);
						appendColumnConstraints(temp, c, cp, formated);
					}
				}
			}
			// An index-organized table declares its primary key here, inside CREATE TABLE;
			// appendIndexes skips the separate ALTER TABLE for that organization.
			if (pr != null && "INDEX".equalsIgnoreCase(pr.getOrganization())) {
				appendPKDefinitionConstraint(temp, pr, formated);
			}
			if (pr != null) {
				// first is passed as false, so every unnamed table check after the columns is
				// preceded by a comma.
				appendTableConstraintsDefinition(temp, pr, formated, false);
				appendRefPartitionFK(temp, pr, formated);
				appendSupplementalLoggings(temp, pr, formated);
			}
			appendNewLine(temp, formated, 1);
			appendStringWithSpace(temp,	')');
		} 
	}

	private void appendInlineRefConstraint(StringBuffer temp, Column c,
			ColumnProxyOraclev10g pr, boolean formated) {
		appendWithRowid(temp, c, pr, formated);
	}

	private void appendColumnRefConstraint(StringBuffer temp, Column c,
			ColumnProxyOracle pr, boolean formated) {
		appendWithRowid(temp, c, pr, formated);
	}

	private void appendWithRowid(StringBuffer temp, Column c,
			ColumnProxyOracle pr, boolean formated) {
		// Only REF columns whose proxy has WithRowId YES get WITH ROWID.
		if (c.isReference() && "YES".equalsIgnoreCase(pr.getWithRowId())) {
			appendNewLine(temp, formated, 2);			
			appendStringWithSpace(temp, "WITH");
			appendStringWithSpace(temp, "ROWID");						
		}
	}
	
	/**
	 * The column's type as written after its name.
	 */
	protected void appendDatatype(StringBuffer temp, String datatypeName, ColumnProxyOraclev10g columnProxy, boolean formated) {
		// The name is written unchanged; the method is protected so a subclass can write it
		// differently.
		appendStringWithSpace(temp, datatypeName);
	}

	/**
	 * The foreign key a table partitioned by reference declares in its body; 10g has no such
	 * partitioning.
	 */
	protected void appendRefPartitionFK(StringBuffer temp, TableProxyOraclev10g tableProxy, boolean formated) {
	}

	protected void appendColumnOptions(StringBuffer temp, TableProxyOraclev10g tableProxy, Column c,
			ColumnProxyOraclev10g pr, boolean formated) {
		// DEFAULT comes before NOT NULL, and NOT NULL only for columns that disallow nulls.
		appendWithDefaultDefinition(temp, pr);
		if (!c.getNullsAllowed()) {
			appendNotNullDefinition(temp, pr, formated);
		}
	}
		
	protected void appendWithDefaultDefinition(StringBuffer temp,
			ColumnProxyOracle tableProxy) {
		boolean openMode = tableProxy.getStorageDesign().isOpen();
		String dftValue = "";
		Column c = tableProxy.getColumn();

		// In open mode the proxy's default is used, otherwise the logical column's; a null or
		// empty default writes nothing. addQuotesToDefault is given the column's type string for
		// the database type.
		if (openMode == false) {
			dftValue = c.getDefaultValue();
		} else {
			dftValue = tableProxy.getDefaultValue();	
		}
		
		if ((dftValue != null) && (!"".equalsIgnoreCase(dftValue))) { 
			appendStringWithSpace(temp, "DEFAULT");
			appendStringWithSpace(temp, addQuotesToDefault(c.getDatatypeString(storageDesign.getRDBMSType().toString()), dftValue));
		}
	}

	private void appendColumnConstraints(StringBuffer buff, Column c,
			ColumnProxyOracle pr, boolean formated) {		
		// Only checks that willGenerateInlineColumnConstrOra places inline are written here; the
		// check text is built around the column's formatted proxy name.
		if (willGenerateInlineColumnConstrOra(c, pr)) {			
			String constraintsTxt = c.getConstraintsText(storageDesign.getFormatedName(pr.getName()));
			String constrName = c.getConstraintName();
			// The name is kept only when non-empty, not starting with SYS_ (case ignored) and at
			// most 30 characters; otherwise the check goes in unnamed. With the inline setting on,
			// CK_A is written with CONSTRAINT, while a 31-character name leaves the check unnamed.
			if (!constrName.equals("") && !constrName.toUpperCase().startsWith("SYS_") && constrName.length() <= 30) {
				appendStringWithSpace(buff, "CONSTRAINT");
				appendStringWithSpace(buff, constrName);
			}			
			appendStringWithSpace(buff, "CHECK");			
			appendStringWithSpace(buff, '(');
			appendString(buff, constraintsTxt);
			appendStringWithSpace(buff, ')');
			// true marks the inline position, so the state words indent one level deeper.
			appendConstraintState(buff, pr, true, formated);
		}
	}
	
	private PKProxyOraclev10g getPKProxy(TableProxyOracle p) {
		StorageDesignOraclev10g sd = (StorageDesignOraclev10g) p.getStorageDesign();
		PKProxySetOraclev10g pkses = (PKProxySetOraclev10g) sd.getPKProxySet();
		if (pkses != null) {
			 // Scans the whole design's primary-key proxy set and returns the first whose table is
			 // the very object behind this table proxy, compared by identity; null when none
			 // matches or the set is null.
			 for (Iterator iterator = pkses.iterator(); iterator.hasNext();) {
				PKProxyOraclev10g pkProxy = (PKProxyOraclev10g) iterator.next();
				if (pkProxy.getTable() != null && pkProxy.getTable()  == p.getObject()) {
					return pkProxy;
				}
			}
		}
		return null;
	}
	
	private void appendPKDefinition(StringBuffer dftBuff,
			TableProxyOracle tableProxy, boolean formated) {
		StringBuffer temp = new StringBuffer();
		String beginStmt = "";
		if (tableProxy != null) {
			pk = getPKProxy(tableProxy);
			// Nothing is written for a primary key not marked for generation, nor for one with
			// neither columns nor an index expression.
			if (pk != null && !pk.isMarkedGenerate()) return;
			if (pk != null) {
				Index indx = (Index) pk.getObject();
				if ("".equalsIgnoreCase(pk.getColumns()) && "".equals(indx.getIndexExpression())) return;
				
				appendNewLine(dftBuff, formated, 0);
				
				// The comment before the statement: the proxy's when changed and non-empty, else
				// the index's when non-empty.
				if (pk.isCommentChanged() && !"".equalsIgnoreCase(pk.getComment())) {
					appendComment(dftBuff, pk);
				} else if (!"".equalsIgnoreCase(pk.getObject().getComment())){
					appendComment(dftBuff, pk.getObject());
				}

				String pkName = pk.getName();
				// An overlong name is reported and counted; the statement is still written.
				if (pkName.length() > tableProxy.getMaxNameLength()) {
					appendNewLine(dftBuff, formated, 0);
					appendStringWithSpace(dftBuff, "--  ERROR: PK name length exceeds maximum allowed length(" + tableProxy.getMaxNameLength() + ")");
					appendNewLine(dftBuff, formated, 0);
					DDLFileMaker.incrementErrors();
				}
				
				appendStringWithSpace(temp, "ALTER");
				appendStringWithSpace(temp, "TABLE");
				appendStringWithSpace(temp, storageDesign.getFormatedName(tableProxy.getLongName()));

				beginStmt = temp.toString();
				
				appendNewLine(temp, formated, 1);
				appendStringWithSpace(temp, "ADD");
				appendStringWithSpace(temp, "CONSTRAINT");
				appendStringWithSpace(temp, storageDesign.getFormatedName(pkName));
				appendStringWithSpace(temp, "PRIMARY KEY");
				appendStringWithSpace(temp, '(');
				
				// An index expression, when present, replaces the column list.
				if (!"".equals(indx.getIndexExpression())) { 
					appendStringWithSpace(temp,indx.getIndexExpression());
				} else {
					appendStringWithSpace(temp, pk.getColumns(storageDesign));
				}
				appendStringWithSpace(temp, ')');
				// State wording: DEFERRABLE unless deferrable is NO; DISABLE unless enable is YES,
				// with VALIDATE after it when validate is YES; NOVALIDATE unless validate is YES.
				// Enable NO with validate NO gives DISABLE NOVALIDATE; enable NO with validate YES
				// gives DISABLE VALIDATE.
				if (!"NO".equalsIgnoreCase(pk.getDeferrable())) {
					appendStringWithSpace(temp, "DEFERRABLE");
					if ("DEFERRED".equalsIgnoreCase(pk.getInitially())) {
						appendStringWithSpace(temp, "INITIALLY");
						appendStringWithSpace(temp, "DEFERRED");
					}
				}
				if (!"YES".equalsIgnoreCase(pk.getEnable())) {
					appendStringWithSpace(temp, "DISABLE");
					if ("YES".equalsIgnoreCase(pk.getValidate())) {
						appendStringWithSpace(temp, "VALIDATE");
					}
				}
				if (!"YES".equalsIgnoreCase(pk.getValidate())) {
					appendStringWithSpace(temp, "NOVALIDATE");					
				}
				// USING INDEX is added unless the using-index setting is NO.
				if ( !"NO".equalsIgnoreCase(pk.getUsingIndex())) {
					appendUsingIndex(temp, pk, formated);
				}
				appendToBuffer(dftBuff,temp,beginStmt);
				appendLineFinisher(temp,formated);
				appendNewLine(temp, formated, 0);
				appendToBuffer(dftBuff,temp,beginStmt);
				// Counts one ALTER TABLE.
				DDLFileMaker.incrementAlterTable();				
			}
		}
	}

	private void appendPKDefinitionConstraint(StringBuffer dftBuff, 
			TableProxyOracle tableProxy, boolean formated) {
		if (tableProxy != null) {
			// Written inside CREATE TABLE after the columns, so it starts with a comma. Unlike
			// appendPKDefinition it does not check the generate mark, writes no DEFERRABLE or
			// comment, and takes the column list rather than an index expression.
			pk = getPKProxy(tableProxy);
			if (pk != null) {
				
				appendStringWithSpace(dftBuff, ',');
				appendNewLine(dftBuff, formated, 1);	
				appendString(dftBuff,' ');
				appendStringWithSpace(dftBuff, "CONSTRAINT");
				appendStringWithSpace(dftBuff, storageDesign.getFormatedName(pk.getName()));
				appendStringWithSpace(dftBuff, "PRIMARY KEY");
				appendStringWithSpace(dftBuff, '(');
				appendStringWithSpace(dftBuff,pk.getColumns(storageDesign));			
				appendStringWithSpace(dftBuff, ')');
				
				if (!"YES".equalsIgnoreCase(pk.getEnable())) {
					appendStringWithSpace(dftBuff, "DISABLE");
					if ("YES".equalsIgnoreCase(pk.getValidate())) {
						appendStringWithSpace(dftBuff, "VALIDATE");
					}
				}
				
				if (!"YES".equalsIgnoreCase(pk.getValidate())) {
					appendStringWithSpace(dftBuff, "NOVALIDATE");					
				}
				
				if (!"NO".equalsIgnoreCase(pk.getUsingIndex())) {
					appendUsingIndex(dftBuff, pk, formated);
				}			
			}
		}
	}

	private void appendSupplementalLoggings(StringBuffer dftBuff,
			TableProxyOraclev10g tableProxy, boolean formated) {
		// Only when a group name is set; the group lists all its columns, and ALWAYS is added when
		// the conditions setting is ALWAYS.
		if (!"".equalsIgnoreCase(tableProxy.getSuplementalLogGroupName())) {
			appendComma(dftBuff);
			appendNewLine(dftBuff, formated, 1);	
			appendStringWithSpace(dftBuff, "SUPPLEMENTAL");
			appendStringWithSpace(dftBuff, "LOG");
			appendStringWithSpace(dftBuff, "GROUP");
			appendStringWithSpace(dftBuff, storageDesign.getFormatedName(tableProxy.getSuplementalLogGroupName()));
			appendStringWithSpace(dftBuff, '(');
			appendStringWithSpace(dftBuff,storageDesign.getFormattedNameList(tableProxy.getAllSuplementalLogColumns()));
			appendStringWithSpace(dftBuff, ')');
			if (tableProxy.getSuplementalLogConditions().equalsIgnoreCase("ALWAYS")) {
				appendStringWithSpace(dftBuff, "ALWAYS");
			}
		}
	}


	private boolean appendTableConstraintsDefinition(StringBuffer dftBuff, 
				TableProxyOraclev10g tableProxy, boolean formated, boolean first) {
		for (Iterator iterator = tableProxy.getTableCheckConstraints().iterator(); iterator
				.hasNext();) {
			TableCheckConstraintOracle tcc = (TableCheckConstraintOracle) iterator.next();
			String str = tcc.getTableConstraint().getRule();
			String ccName = tcc.getName();
			// A SYS_ name counts as no name. Only unnamed checks with a rule go inline here; named
			// ones are written by appendTableLevelCheckConstraints with the opposite test, so each
			// check appears once.
			if (ccName.toUpperCase().startsWith("SYS_")) {
				ccName = "";
			}
			if("".equals(ccName) && !"".equals(str)) {
				if (first) {
					first = false; 
				} else {
					appendComma(dftBuff);
				}
				appendNewLine(dftBuff, formated, 1);	
				
				appendStringWithSpace(dftBuff, "CHECK");
				appendString(dftBuff, '(');
				appendString(dftBuff, str);
				appendString(dftBuff, ')');
				appendTableConstraintState(dftBuff, tcc, formated);
			}	
		}
		// Returned so the caller knows whether anything was written before its next entry.
		return first;
	}
	
	private void appendTableConstraintState(StringBuffer temp,
			TableCheckConstraintOracle pr, boolean formated) {
		// Stricter than the primary-key wording: DISABLE and NOVALIDATE appear only for an
		// explicit NO, so an empty enable or validate value writes nothing.
		if (!"NO".equalsIgnoreCase(pr.getDeferrable())) {
			appendNewLine(temp, formated, 2);
			appendStringWithSpace(temp, "DEFERRABLE");
			if ("DEFERRED".equalsIgnoreCase(pr.getInitially())) {
				appendStringWithSpace(temp, "INITIALLY");
				appendStringWithSpace(temp, "DEFERRED");
			}
		}
	
		if ("NO".equalsIgnoreCase(pr.getEnable())) {
			appendNewLine(temp, formated, 2);
			appendStringWithSpace(temp, "DISABLE");
			if ("YES".equalsIgnoreCase(pr.getValidate())) {
				appendStringWithSpace(temp, "VALIDATE");
			}
		}
		if ("NO".equalsIgnoreCase(pr.getValidate())) {
			appendNewLine(temp, formated, 2);
			appendStringWithSpace(temp, "NOVALIDATE");
		}
		// EXCEPTIONS INTO names the exceptions table when one is set.
		if (pr.getExceptionsTable() != null) {
			appendNewLine(temp, formated, 2);	
			appendStringWithSpace(temp, "EXCEPTIONS");
			appendStringWithSpace(temp, "INTO");
			appendStringWithSpace(temp, storageDesign.getFormatedName(pr.getExceptionsTable().getName()));	
		}
	}
	
	private void appendUsingIndex(StringBuffer temp, PKProxyOraclev10g pr, boolean formated) {
		appendNewLine(temp, formated, 1);
		appendStringWithSpace(temp, "USING INDEX");
		// BY INDEX NAME reuses an existing index only when one is set; otherwise, or for other
		// settings, the clause is built: LOCAL, the user's CREATE INDEX statement in parentheses,
		// or a global range partitioning.
		if ("BY INDEX NAME".equalsIgnoreCase(pr.getUsingIndex()) && pr.getExistingIndex() != null) {
			appendStringWithSpace(temp, storageDesign.getFormatedName(pr.getExistingIndex().getUserNameAndName()));
		} else {	
			if ("LOCAL PARTITIONED".equalsIgnoreCase(pr.getUsingIndex())) {
				appendStringWithSpace(temp, "LOCAL");
			} else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(pr.getUsingIndex())) {
				appendStringWithSpace(temp,'(');
				appendStringWithSpace(temp, pr.getCreateIndexStatement());
				appendStringWithSpace(temp,')');
			} else if ("GLOBAL PARTITIONED".equalsIgnoreCase(pr.getUsingIndex())) {
				appendGlobalIndex(temp, pr, formated);
			}
				
			// A segment supplies the physical attributes, without PCTUSED, using the index's
			// tablespace and logging; without one only TABLESPACE is written, plus LOGGING or
			// NOLOGGING in open mode.
			if (pr.getIndexSegment() != null) {
				appendSegment(temp, (SegmentOraclev10g) pr.getIndexSegment(), false, formated, pr.getTableSpace(), pr.getLogging());
			} else {
				if (pr.getTableSpace() != null) {
					appendStringWithSpace(temp, "TABLESPACE");
					appendStringWithSpace(temp, storageDesign.getFormatedName(pr.getTableSpace().getName()));
					appendNewLine(temp, formated, 1);			
				}
	            if (storageDesign.isOpen()) {
				if ("YES".equalsIgnoreCase(pr.getLogging())) {
					appendStringWithSpace(temp, "LOGGING");
					appendNewLine(temp, formated, 1);			
				} else if ("NO".equalsIgnoreCase(pr.getLogging())){
					appendStringWithSpace(temp, "NOLOGGING");
					appendNewLine(temp, formated, 1);		
					}
				}
			}
			// Sort and statistics options are written whatever the mode here, while
			// appendUniqueUsingIndex writes them only in open mode.
			if (pr.getIndexSort().equalsIgnoreCase("NO")) {
				appendStringWithSpace(temp, "NOSORT");
	            appendNewLine(temp, formated, 1);			
			} else if (pr.getIndexSort().equalsIgnoreCase("REVERSE")) {
				appendStringWithSpace(temp, "REVERSE");
	            appendNewLine(temp, formated, 1);			
			}
			if (pr.getComputeStatistics().equalsIgnoreCase("YES")) {
				appendStringWithSpace(temp, "COMPUTE STATISTICS");
			}
		}
	}
	
	private void appendUniqueUsingIndex(StringBuffer temp,
			UniqueOraclev10g pr, boolean formated) {
		appendNewLine(temp, formated, 1);
		appendStringWithSpace(temp, "USING INDEX");
		// Same choices as the primary-key USING INDEX, read from the unique constraint's proxy.
		if ("BY INDEX NAME".equalsIgnoreCase(pr.getUsingIndex()) && pr.getExistingIndex() != null) {
		    appendStringWithSpace(temp, storageDesign.getFormatedName(pr.getExistingIndex().getUserNameAndName()));
		} else {
			if ("LOCAL PARTITIONED".equalsIgnoreCase(pr.getUsingIndex())) {
				appendStringWithSpace(temp, "LOCAL");
			} else if ("BY CREATE INDEX STATEMENT".equalsIgnoreCase(pr.getUsingIndex())) {
				appendStringWithSpace(temp,'(');
				appendStringWithSpace(temp, pr.getCreateIndexStatement());
				appendStringWithSpace(temp,')');
			} else if (pr.getUsingIndex().equalsIgnoreCase("GLOBAL PARTITIONED")) {
				appendUniqueGlobalIndex(temp, pr, formated);
			}
			
			if (pr.getIndexSegment() != null) {
				appendSegment(temp, (SegmentOraclev10g) pr.getIndexSegment(), false, formated, pr.getTableSpace(), pr.getLogging());
			} else {
				if (pr.getTableSpace() != null) {
					appendStringWithSpace(temp, "TABLESPACE");
					appendStringWithSpace(temp, storageDesign.getFormatedName(pr.getTableSpace().getName()));
		            appendNewLine(temp, formated, 1);			
				}
				if (storageDesign.isOpen()) {
					if ("YES".equalsIgnoreCase(pr.getLogging())) {
						appendStringWithSpace(temp, "LOGGING");
						appendNewLine(temp, formated, 1);			
					} else if ("NO".equalsIgnoreCase(pr.getLogging())){
						appendStringWithSpace(temp, "NOLOGGING");
			            appendNewLine(temp, formated, 1);			
					}
				}
			}
			// Sort and statistics options only in open mode.
			if (storageDesign.isOpen()) {
				if (pr.getIndexSort().equalsIgnoreCase("NO")) {
					appendStringWithSpace(temp, "NOSORT");
		            appendNewLine(temp, formated, 1);			
				} else if (pr.getIndexSort().equalsIgnoreCase("REVERSE")) {
					appendStringWithSpace(temp, "REVERSE");
		            appendNewLine(temp, formated, 1);			
				}
				if (pr.getComputeStatistics().equalsIgnoreCase("YES")) {
					appendStringWithSpace(temp, "COMPUTE STATISTICS");
				}
			}
		}
	}
	
	private void appendUniqueGlobalIndex(StringBuffer temp,
			UniqueOraclev10g pr, boolean formated) {
		// Nothing is written when the unique constraint has no global partition list.
		if (pr.getUsingIndexGlobalPL() != null) {
			appendNewLine(temp, formated, 1);
			appendStringWithSpace(temp, "GLOBAL");
			appendStringWithSpace(temp, "PARTITION");
			appendStringWithSpace(temp, "BY");
			appendStringWithSpace(temp, "RANGE");
				
			appendStringWithSpace(temp, '(');
			appendStringWithSpace(temp, storageDesign.getFormattedNameList(pr.getUsingIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(temp, ')');
			appendGlobalPartitions(temp, (IndexGlobalPartitionsListOraclev10g) pr.getUsingIndexGlobalPL(), formated);
		}
	
	}

	private void appendGlobalIndex(StringBuffer temp, PKProxyOraclev10g pr, boolean formated) {
		// The primary key's global partition list gives the range columns; its partitions come
		// from appendGlobalPartitions.
		if (pr.getIndexGlobalPL() != null) {
			appendNewLine(temp, formated, 1);
			appendStringWithSpace(temp, "GLOBAL");
			appendStringWithSpace(temp, "PARTITION");
			appendStringWithSpace(temp, "BY");
			appendStringWithSpace(temp, "RANGE");
			
			appendStringWithSpace(temp, '(');
			appendStringWithSpace(temp, storageDesign.getFormattedNameList(pr.getIndexGlobalPL().getAllGlobalPartColumns()));
			appendStringWithSpace(temp, ')');
			appendGlobalPartitions(temp, (IndexGlobalPartitionsListOraclev10g) pr.getIndexGlobalPL(), formated);
		}
	}

	private void appendGlobalPartitions(StringBuffer temp, IndexGlobalPartitionsListOraclev10g indexGlobalPL, boolean formated) {
		// All global index partitions of the storage design are sorted by position, and only those
		// whose partition list prints the same as this list (case ignored) are written.
		IndexGlobalPartitionSetOraclev10g indexOraclev10g = ((IndexGlobalPartitionSetOraclev10g)
			    ((StorageDesignOraclev10g) indexGlobalPL.getStorageDesign()).getIndexGlobalPartitionSet());
		Object []obj =  indexOraclev10g.toArray();
		Arrays.sort(obj, new GlobalPossitionComparator());
		List partitions = new ArrayList();
		for (int i = 0; i < obj.length; i++) {
			partitions.add(obj[i]);
		}
		
		boolean first = true;
		for (Iterator iter = partitions.iterator(); iter.hasNext();) {
			IndexGlobalPartitionOraclev10g globalPartition = (IndexGlobalPartitionOraclev10g) iter.next();
			if (globalPartition.getIndexGlobalPartList() != null &&
					globalPartition.getIndexGlobalPartList().toString().equalsIgnoreCase(indexGlobalPL.toString())) {
				// The opening parenthesis comes with the first match, so no match writes nothing
				// at all.
				if (first) {
					appendNewLine(temp,formated,1);
					appendStringWithSpace(temp, '(');
					appendNewLine(temp,formated,1);
					first = false;
				} else {
					appendStringWithSpace(temp, ',');
					appendNewLine(temp,formated,1);
				}
				
				appendStringWithSpace(temp, "PARTITION");
				appendStringWithSpace(temp, storageDesign.getFormatedName(globalPartition.getName()));
				appendStringWithSpace(temp, "VALUES LESS THAN");
				appendStringWithSpace(temp, '(');
				appendStringWithSpace(temp, globalPartition.getValueList());
				appendStringWithSpace(temp, ')');
				
				if (globalPartition.getSegment() != null) {
					appendSegment(temp, (SegmentOraclev10g) globalPartition.getSegment(), false, formated, globalPartition.getTableSpace(), 
							globalPartition.getLogging());
				} else {
					// Without a segment, logging is written only in open mode.
					if (globalPartition.getTableSpace() != null) {
						appendStringWithSpace(temp, "TABLESPACE");
						appendStringWithSpace(temp, storageDesign.getFormatedName(globalPartition.getTableSpace().getName()));
					}
		            if (storageDesign.isOpen()) {
						if ("YES".equalsIgnoreCase(globalPartition.getLogging())) {
							appendNewLine(temp, formated, 2);
							appendStringWithSpace(temp, "LOGGING");
						} else if ("NO".equalsIgnoreCase(globalPartition.getLogging())){
							appendNewLine(temp, formated, 2);
							appendStringWithSpace(temp, "NOLOGGING");
		                }				
	                }
				}
			}
		}
		
		if (!first) {
			appendNewLine(temp, formated, 1);
			appendStringWithSpace(temp, ')');
		}
		
	}
	
	protected void appendTableCommentOn(StringBuffer dftBuff, Table t, TableProxyOraclev10g p, boolean formated) {
		// With a proxy the table comment comes from appendCommentOn and each column proxy gets
		// COMMENT ON COLUMN table.column; without one, the logical table and its columns are used.
		if (p != null) {
			appendCommentOn(dftBuff, p, formated);
			ColumnProxy[] proxies = p.getColumnProxies();
			ColumnProxy proxy = null;
			for (int i = 0; i < proxies.length; i++) {
				proxy = proxies[i];
				String tmp = storageDesign.getFormatedName(p.getLongName())+'.'+storageDesign.getFormatedName(proxy.getName());
				String comment = "";
				// The proxy's database comment is used only when set and changed; otherwise the
				// logical column's.
				if (proxy.getCommentInRDBMS() != null && proxy.isCommentInRDBMSChanged()) {
					comment = proxy.getCommentInRDBMS();
				} else {
					comment = proxy.getColumn().getCommentInRDBMS();
				}
				if (!comment.equalsIgnoreCase("")) {
					appendNewLine(dftBuff, formated, 0);
					
					StringBuffer temp = new StringBuffer();
					
					appendStringWithSpace(temp,"COMMENT ON");					
					appendStringWithSpace(temp,"COLUMN");
					appendStringWithSpace(temp,tmp);
					String beginStmt = temp.toString();
					
					appendStringWithSpace(temp,"IS");
					appendString(temp,'\'');					
					// The text goes through replaceSingleQuote before being placed between the
					// quotes.
					appendString(temp,replaceSingleQuote(comment));
					appendStringWithSpace(temp,'\'');
					
					appendToBuffer(dftBuff,temp,beginStmt,true);
					appendNewLine(temp, formated, 0);
					appendLineFinisher(temp,formated);
					appendToBuffer(dftBuff,temp,beginStmt);
				}
			}
		} else if (t != null) {
			// The logical path names each column by its own long name.
			String comment = t.getCommentInRDBMS();
			if (comment != null && !"".equalsIgnoreCase(comment)){
				appendNewLine(dftBuff, formated, 0);
				
				StringBuffer temp = new StringBuffer();
				appendStringWithSpace(temp,"COMMENT ON");					
				appendStringWithSpace(temp,"TABLE");
				appendStringWithSpace(temp,storageDesign.getFormatedName(t.getLongName()));
				String beginStmt = temp.toString();
				
				appendStringWithSpace(temp,"IS");
				appendString(temp,'\'');					
				appendString(temp,replaceSingleQuote(comment));
				appendStringWithSpace(temp,'\'');
				
				appendToBuffer(dftBuff,temp,beginStmt,true);
				appendNewLine(temp, formated, 0);
				appendLineFinisher(temp,formated);
				appendToBuffer(dftBuff,temp,beginStmt);
			}
			ContainedObject[] columns = t.getElements();
			Column crtTmp = null;
			for (int i = 0; i < columns.length; i++) {
				crtTmp = (Column) columns[i];
				comment = crtTmp.getCommentInRDBMS();
				if(comment != null && !"".equalsIgnoreCase(comment)) {
					appendNewLine(dftBuff, formated, 0);
					
					StringBuffer temp = new StringBuffer();
					appendStringWithSpace(temp,"COMMENT ON");					
					appendStringWithSpace(temp,"COLUMN");
					appendStringWithSpace(temp,storageDesign.getFormatedName(crtTmp.getLongName()));
					String beginStmt = temp.toString();
					
					appendStringWithSpace(temp,"IS");
					appendString(temp,'\'');					
					appendString(temp,replaceSingleQuote(comment));
					appendStringWithSpace(temp,'\'');
					
					appendToBuffer(dftBuff,temp,beginStmt,true);
					appendNewLine(temp, formated, 0);
					appendLineFinisher(temp,formated);
					appendToBuffer(dftBuff,temp,beginStmt);
				}
			}
		}
	}

	public void appendPartitionList(StringBuffer temp,
			TableProxyOraclev10g tableProxy, boolean formated) {
		PartitionListOraclev10g list = (PartitionListOraclev10g) tableProxy.getPartitionList();
		// Tables without a partition list write nothing.
		if (list == null) return;
		// Sets the shared fields so this public method also works when called outside doAppend;
		// the storage design is taken from the proxy only when none is set yet.
		this.tableProxy = tableProxy;
		this.table = (Table) tableProxy.getObject();
		if (this.storageDesign == null) {
			this.storageDesign = (StorageDesignOraclev10g) tableProxy.getStorageDesign();
		}
		String partitionType = list.getPartitionType();
		appendNewLine(temp, formated, 1);
		// Partition types, compared ignoring case: RANGE, the two composites (written as range
		// partitioning with hash or list subpartitions), HASH BY QUANTITY, HASH BY LIST OF
		// PARTITIONS and LIST. Any other type leaves only the new line.
		if ("RANGE".equalsIgnoreCase(partitionType)) {
			appendStringWithSpace(temp, "PARTITION");
			appendStringWithSpace(temp, "BY");
			appendStringWithSpace(temp, "RANGE");
			appendStringWithSpace(temp, '(');
			appendStringWithSpace(temp, storageDesign.getFormattedNameList(list.getColumnList()));
			appendStringWithSpace(temp, ')');
			appendPartitions(temp, list, true, false, formated);
		} else if ("COMPOSITE BY HASH".equalsIgnoreCase(partitionType)) {
			appendStringWithSpace(temp, "PARTITION");
			appendStringWithSpace(temp, "BY");
			appendStringWithSpace(temp, "RANGE");
			appendStringWithSpace(temp, '(');
			appendStringWithSpace(temp, storageDesign.getFormattedNameList(list.getColumnList()));
			appendStringWithSpace(temp, ')');
			appendNewLine(temp, formated, 1);	
			appendStringWithSpace(temp, "SUBPARTITION");
			appendStringWithSpace(temp, "BY");
			appendStringWithSpace(temp, "HASH");
			appendStringWithSpace(temp, '(');
			appendStringWithSpace(temp, storageDesign.getFormattedNameList(list.getSubPartitionsColumnList()));
			appendStringWithSpace(temp, ')');
			// When the template setting is NO, SUBPARTITIONS n (with STORE IN when tablespaces are
			// given) is written only when n is over 1 or tablespaces are set; otherwise the
			// template is written instead.
			if ("NO".equals(list.getUseSubpartStorageTemplate())) {
				if (list.getSubPartitionsQuantity() > 1 || !"".equals(list.getSubPartitionsTableSpaces())) {
					appendNewLine(temp, formated, 1);
					appendStringWithSpace(temp, "SUBPARTITIONS");
					appendStringWithSpace(temp, list.getSubPartitionsQuantity());
					if (!"".equals(list.getSubPartitionsTableSpaces())) {
						appendNewLine(temp, formated, 1);
						appendStringWithSpace(temp, "STORE IN");
						appendStringWithSpace(temp, '(');
						appendStringWithSpace(temp, storageDesign.getFormattedNameList(list.getAllSubPartitionsTableSpaces()));
						appendStringWithSpace(temp, ')');
					}
				}
			} else {
				appendHashSubPartitionTemplates(temp, tableProxy, formated);
			}
			// Range partitions follow with their bounds and their subpartitions.
			appendPartitions(temp, list, true, true, formated);
		} else if ("COMPOSITE BY LIST".equalsIgnoreCase(partitionType)) {
			appendStringWithSpace(temp, "PARTITION");
			appendStringWithSpace(temp, "BY");
			appendStringWithSpace(temp, "RANGE");
			appendStringWithSpace(temp, '(');
			appendStringWithSpace(temp, storageDesign.getFormattedNameList(list.getColumnList()));
			appendStringWithSpace(temp, ')');
			appendNewLine(temp, formated, 1);	
			appendStringWithSpace(temp, "SUBPARTITION");
			appendStringWithSpace(temp, "BY");
			appendStringWithSpace(temp, "LIST");
			appendStringWithSpace(temp, '(');
			appendStringWithSpace(temp, storageDesign.getFormattedNameList(list.getSubPartitionsColumnList()));
			appendStringWithSpace(temp, ')');
			appendListSubPartitionTemplates(temp, tableProxy, formated);
			appendPartitions(temp, list, true, true, formated);
		} else if ("HASH BY QUANTITY".equalsIgnoreCase(partitionType)) {
			appendStringWithSpace(temp, "PARTITION");
			appendStringWithSpace(temp, "BY");
			appendStringWithSpace(temp, "HASH");
			appendStringWithSpace(temp, '(');
			appendStringWithSpace(temp, storageDesign.getFormattedNameList(list.getColumnList()));
			appendStringWithSpace(temp, ')');
			appendNewLine(temp, formated, 1);
			appendStringWithSpace(temp, "PARTITIONS");
			// HASH BY QUANTITY gives a partition count with optional tablespace and overflow
			// tablespace lists.
			appendStringWithSpace(temp, list.getHashPQuantity());
			if (!"".equals(list.getHashPTableSpaces())) {
				appendNewLine(temp, formated, 1);
				appendStringWithSpace(temp, "STORE IN");
				appendStringWithSpace(temp, '(');
				appendStringWithSpace(temp, storageDesign.getFormattedNameList(list.getAllHashPTableSpaces()));
				appendStringWithSpace(temp, ')');
			}
			if (!"".equals(list.getIOTOverflowHashPTS())) {
				appendNewLine(temp, formated, 1);
				appendStringWithSpace(temp, "OVERFLOW");
				appendStringWithSpace(temp, "STORE IN");
				appendStringWithSpace(temp, '(');
				appendStringWithSpace(temp, storageDesign.getFormattedNameList(list.getAllIOTOverflowHashPTS()));
				appendStringWithSpace(temp, ')');
			}
		} else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partitionType)) {
			appendStringWithSpace(temp, "PARTITION");
			appendStringWithSpace(temp, "BY");
			appendStringWithSpace(temp, "HASH");
			appendStringWithSpace(temp, '(');
			appendStringWithSpace(temp, storageDesign.getFormattedNameList(list.getColumnList()));
			appendStringWithSpace(temp, ')');
			appendHashPartitions(temp, list, formated);
		} else if ("LIST".equalsIgnoreCase(partitionType)) {
			appendStringWithSpace(temp, "PARTITION");
			appendStringWithSpace(temp, "BY");
			appendStringWithSpace(temp, "LIST");
			appendStringWithSpace(temp, '(');
			appendStringWithSpace(temp, storageDesign.getFormattedNameList(list.getColumnList()));
			appendStringWithSpace(temp, ')');
			appendListPartitions(temp, list, formated);
		}		
		
	}
	
	protected void appendListSubPartitionTemplates(StringBuffer temp,
			TableProxyOraclev10g tableProxy, boolean formated) {
		StorageObjectCollection templates = tableProxy.getListStorageTemplates();
		// Nothing without templates. An empty value list gives VALUES ( DEFAULT ).
		if (templates.size() > 0) {
			appendNewLine(temp, formated, 1);
			appendStringWithSpace(temp, "SUBPARTITION");
			appendStringWithSpace(temp, "TEMPLATE");
			appendNewLine(temp, formated, 1);
			appendStringWithSpace(temp, '(');

			for (int i = 0; i < templates.size(); i++) {
				ListStorageTemplatePartitionOraclev10g template = 
					(ListStorageTemplatePartitionOraclev10g) templates.getElement(i);

				if (i > 0) {
					appendStringWithSpace(temp, ',');
				} 
				appendNewLine(temp, formated, 2);
				appendStringWithSpace(temp, "SUBPARTITION");
				appendStringWithSpace(temp, storageDesign.getFormatedName(template.getName()));

				appendStringWithSpace(temp, "VALUES");
				appendStringWithSpace(temp, '(');
				if (!"".equalsIgnoreCase(template.getValueList())) {
					appendStringWithSpace(temp, template.getValueList());
				} else {
					appendStringWithSpace(temp, "DEFAULT");
				}
				appendStringWithSpace(temp, ')');
				// Tablespace and LOB storage of each template come from appendPartStorage.
				appendPartStorage(temp, template, formated);
			}
			appendNewLine(temp, formated, 1);
			appendStringWithSpace(temp, ')');
		}
	}

	protected void appendHashSubPartitionTemplates(StringBuffer temp,
			TableProxyOraclev10g tableProxy, boolean formated) {
		// hash subpartition templates are kept in the list storage templates
		if (tableProxy.getListStorageTemplates().size() > 0) {
			appendNewLine(temp, formated, 1);
			appendStringWithSpace(temp, "SUBPARTITION");
			appendStringWithSpace(temp, "TEMPLATE");

			boolean first = true;
			for (Iterator iterator = tableProxy.getListStorageTemplates().iterator(); iterator.hasNext();) {
				// Each template entry is read as a hash partition; the parenthesis opens with the
				// first entry.
				HashPartitionOraclev10g partition = (HashPartitionOraclev10g) iterator.next();
				if (first) {
					appendNewLine(temp, formated, 1);
					appendStringWithSpace(temp, '(');
					first = false;
				} else {
					appendStringWithSpace(temp, ',');
				}
				appendNewLine(temp, formated, 1);
				appendStringWithSpace(temp, "SUBPARTITION");
				appendStringWithSpace(temp, storageDesign.getFormatedName(partition.getName()));

				appendPartStorage(temp, partition, formated);
			}
			if (!first) {
				appendNewLine(temp, formated, 1);
				appendStringWithSpace(temp, ')');
			}
		}
	}

	protected void appendPartStorage(StringBuffer temp, 
			AbstractStorageObjectOracle partition, boolean formated) {
		Object tableSpace = null;
		Object iotOverflow = null;
		StorageObjectCollection lobPartStorage = null;

		// Tablespace, overflow tablespace and LOB storage are read per type: a hash partition has
		// all three, a list template no overflow; other objects write nothing.
		if (partition instanceof HashPartitionOraclev10g) {
			tableSpace = ((HashPartitionOraclev10g) partition).getTableSpace();
			iotOverflow = ((HashPartitionOraclev10g) partition).getIotOverflowTablespace();
			lobPartStorage = ((HashPartitionOraclev10g) partition).getLobs();
		} else if (partition instanceof ListStorageTemplatePartitionOraclev10g) {
			tableSpace = ((ListStorageTemplatePartitionOraclev10g) partition).getTablespace();
			lobPartStorage = ((ListStorageTemplatePartitionOraclev10g) partition).getLobs();
		}

		if (tableSpace != null) {
			appendNewLine(temp, formated, 2);
			appendStringWithSpace(temp, "TABLESPACE");
			appendStringWithSpace(temp, storageDesign
					.getFormatedName(((TableSpaceOracle) tableSpace).getName()));
		}
		if (iotOverflow != null) {
			appendNewLine(temp, formated, 2);	
			appendStringWithSpace(temp, "OVERFLOW");
			appendStringWithSpace(temp, "TABLESPACE");
			appendStringWithSpace(temp, storageDesign
					.getFormatedName(((TableSpaceOracle) iotOverflow).getName()));
		}
		// LOB entries of other types are passed over.
		if (lobPartStorage != null) {
			for (Iterator iter = lobPartStorage.iterator(); iter.hasNext();) {
				Object lobPartition = iter.next();
				if (lobPartition instanceof LobStorageOraclev10g) {
					LobStorageOraclev10g lobStorage = (LobStorageOraclev10g)lobPartition;

					// skip LOBs with neither a tablespace nor a segment name
					if (lobStorage.getTableSpace() == null &&
							lobStorage.getLobSegmentName().trim().equals("")) {
						continue;
					}

					appendNewLine(temp, formated, 2);
					appendLobPartitioningStorage(
							temp, lobStorage.getName(), lobStorage.getColumn(),
							lobStorage.getLobSegmentName(), lobStorage.getTableSpace(), formated);

				} else if (lobPartition instanceof HashPartitionLobItemOraclev10g) {
					// LOB partition items in hash partition declaration
					HashPartitionLobItemOraclev10g hplobi = 
						((HashPartitionLobItemOraclev10g) lobPartition);
					// A hash partition LOB item is written only with a tablespace, and with no
					// segment name.
					if (hplobi.getTableSpace() != null) {
						appendNewLine(temp, formated, 2);
						appendLobPartitioningStorage(
								temp, hplobi.getName(), hplobi.getLobColumn(), "", hplobi.getTableSpace(), formated);
					}
				}
			}
		}
	}
	
	protected void appendListPartitions(StringBuffer temp,
			PartitionListOraclev10g list, boolean formated) {
		boolean first = true;
		// Reads the partitions from the tableProxy field, in collection order, not sorted by
		// position as range partitions are.
		for (Iterator iterator = tableProxy.getPartitions().iterator(); iterator.hasNext();) {
			ListPartitionOraclev10g partition = (ListPartitionOraclev10g) iterator.next();
			if (first) {
				appendNewLine(temp, formated, 1);
				appendStringWithSpace(temp, '(');
				appendNewLine(temp, formated, 1);
				first = false;
			} else {
				appendStringWithSpace(temp, ',');
				appendNewLine(temp, formated, 1);
			}
			appendStringWithSpace(temp, "PARTITION");
			appendStringWithSpace(temp, storageDesign.getFormatedName(partition.getName()));
			
			appendStringWithSpace(temp, "VALUES");
			appendStringWithSpace(temp, '(');
			// An empty value list gives VALUES ( DEFAULT ).
			if (!"".equalsIgnoreCase(partition.getColumns())) {
				appendStringWithSpace(temp, partition.getColumns());
			} else {
				appendStringWithSpace(temp, "DEFAULT");
			}
			appendStringWithSpace(temp, ')');
			
			if (partition.getSegment() != null) {
				// A segment supplies full physical attributes, PCTUSED included, with the
				// partition's tablespace and logging.
				appendSegment(temp, (SegmentOraclev10g) partition.getSegment(), true, formated, partition.getTablespace(), partition.getLogging());
			} else {
				if (partition.getTablespace() != null) {
					appendNewLine(temp, formated, 1);
					appendStringWithSpace(temp,	"TABLESPACE");
					appendStringWithSpace(temp, storageDesign.getFormatedName(partition.getTablespace().getName()));
				}
				// Logging is written only in open mode and only for a non-empty value.
				if (storageDesign.isOpen()) {
					String logging = partition.getLogging();
					if (logging.length() > 0) {
						appendNewLine(temp, formated, 1);
						if (logging.equalsIgnoreCase("YES"))  {
							appendStringWithSpace(temp, "LOGGING");
						} else if (logging.equalsIgnoreCase("NO")) {
							appendStringWithSpace(temp, "NOLOGGING");
						}
					}
				}
			}
			//  BEGIN insert compression
			if (partition.getDataSegmentCompression().equalsIgnoreCase("NO")) {
				appendNewLine(temp, formated, 1);
				appendStringWithSpace(temp, "NOCOMPRESS");
			} else if (partition.getDataSegmentCompression().equalsIgnoreCase("YES")) {
				appendNewLine(temp, formated, 1);
				appendStringWithSpace(temp, "COMPRESS");
			}
			//  END insert compression			
			
			if (!table.isSpatialTable()) {
				// Reads the table field; LOB storage is left out for spatial tables.
				for (Iterator iterator2 = partition.getLobStorages().iterator(); iterator2.hasNext();) {
					LobStorageOracle lobStorage = (LobStorageOracle) iterator2.next();
					appendLobStorage(temp, (LobStorageOraclev10g) lobStorage, formated);
				}
			}
			// For the LIST type appendSubPartitions writes nothing, since it handles only the
			// composite types.
			appendSubPartitions(temp, partition, list, formated);
		}
		if (!first) {
			appendNewLine(temp, formated, 1);
			appendStringWithSpace(temp,	')');
		}
	}
	
	/**
	 * Writes the partitions sorted by position, with their VALUES LESS THAN bounds when withValues
	 * is set and with the subpartitions of composite types when appendSubPartition is set.
	 */
	protected void appendPartitions(StringBuffer temp,
			PartitionListOraclev10g list, boolean withValues, boolean appendSubPartition, boolean formated) {
		// Uses the tableProxy field. The partitions are sorted by position; entries that are not
		// PartitionOracle are skipped.
		StorageObjectCollection collection = tableProxy.getPartitions();
		if (collection.size() > 0) {
			Object []obj =  collection.toArray();
			Arrays.sort(obj, new PossitionComparator());
			ArrayList partitions = new ArrayList();
			for (int i = 0; i < obj.length; i++) {
				partitions.add(obj[i]);
			}
			boolean first = true;
			for (Iterator iterator = partitions.iterator(); iterator.hasNext();) {
					Object object = iterator.next();
				if (object instanceof PartitionOracle) {
					PartitionOracle partition = (PartitionOracle) object;
					if (first) {
						appendNewLine(temp, formated, 1);
						appendStringWithSpace(temp, '(');
						first = false;
					} else {
						appendStringWithSpace(temp, ',');
					}
							
					appendNewLine(temp, formated, 1);
					appendStringWithSpace(temp, "PARTITION");
					
					appendStringWithSpace(temp,	storageDesign.getFormatedName(partition.getName()));
					if (withValues) {
						appendStringWithSpace(temp, "VALUES LESS THAN");
						appendStringWithSpace(temp,	'(');
						appendStringWithSpace(temp,	partition.getValueList());
						appendStringWithSpace(temp,	')');
					}
					
					if (partition.getSegment() != null) {
						// A segment supplies full physical attributes with the partition's
						// tablespace and logging.
						appendSegment(temp, (SegmentOraclev10g) partition.getSegment(), true, formated, partition.getTableSpace(), partition.getLogging());
					} else {
					
						if (partition.getTableSpace() != null) {				
							appendNewLine(temp, formated, 2);
							appendStringWithSpace(temp,	"TABLESPACE");				
							appendStringWithSpace(temp,	storageDesign.getFormatedName(partition.getTableSpace().getName()));
						}
					
						// Unlike list partitions, logging here is written whatever the mode.
						if (partition.getLogging().equalsIgnoreCase("NO")) {
							appendNewLine(temp, formated, 2);
							appendStringWithSpace(temp,	"NOLOGGING");										
						} else if (partition.getLogging().equalsIgnoreCase("YES")) {
							appendNewLine(temp, formated, 2);
							appendStringWithSpace(temp,	"LOGGING");										
						}
					}
					//  BEGIN insert compression
					if (partition.getDataSegmentCompression().equalsIgnoreCase("NO")) {
						appendNewLine(temp, formated, 1);
						appendStringWithSpace(temp, "NOCOMPRESS");
					} else if (partition.getDataSegmentCompression().equalsIgnoreCase("YES")) {
						appendNewLine(temp, formated, 1);
						appendStringWithSpace(temp, "COMPRESS");
					}
					//  END insert compression								
					// BEGIN insert OVERFLOW
					SegmentOracle iotOverflowSegment = partition.getIOTOverflowSegment();
					// An IOT overflow segment without its own tablespace falls back to the
					// partition's.
					if (iotOverflowSegment != null) {
						TableSpaceOracle tableSpace = iotOverflowSegment.getTableSpace();
						if (tableSpace == null) {
							tableSpace = partition.getTableSpace();
						}
						appendStringWithSpace(temp, "OVERFLOW");
						appendSegment(temp, (SegmentOraclev10g) iotOverflowSegment, true, formated, tableSpace, partition.getLogging());
					}
					// END insert OVERFLOW
					
					if (!table.isSpatialTable()) {
						for (Iterator iterator2 = partition.getLobs().iterator(); iterator2.hasNext();) {
								LobStorageOracle lobStorage = (LobStorageOracle) iterator2.next();
							appendLobStorage(temp, (LobStorageOraclev10g) lobStorage, formated);
						}
					}
					// Subpartitions only when the caller asks, that is for the composite types.
					if (appendSubPartition) {
						appendSubPartitions(temp, partition, list, formated);
					}
				}
			}
			if (!first) {
				appendNewLine(temp, formated, 1);
				appendStringWithSpace(temp,	')');
			}
		}
	}

	/**
	 * Writes the subpartitions of one range partition of a composite type: the explicit hash
	 * subpartitions, or else their count, or the list subpartitions.
	 */
	protected void appendSubPartitions(StringBuffer temp, AbstractStorageObjectOracle storageObject,
			PartitionListOraclev10g list, boolean formated) {
		if (!(storageObject instanceof PartitionOracle)) {
			return;
		}
		PartitionOracle partition = (PartitionOracle) storageObject;
		// For composite by hash, explicit subpartitions come first; only when none were written
		// does the count follow, and only when positive. No explicit subpartitions, a quantity of
		// 4 and tablespaces set give SUBPARTITIONS 4 and STORE IN with the formatted tablespace
		// list.
		if (list.getPartitionType().equalsIgnoreCase("COMPOSITE BY HASH")) {
			if (appendHashSubPartitions(temp, partition.getPartitions(), list, formated) == false) {
				if (partition.getSubPartitionsQuantity() > 0) {
					appendNewLine(temp, formated, 1);
					appendStringWithSpace(temp, "SUBPARTITIONS");
					appendStringWithSpace(temp, partition.getSubPartitionsQuantity());
					if (!"".equalsIgnoreCase(partition.getSubPartitionsTableSpaces())) {
						appendNewLine(temp, formated, 1);
						appendStringWithSpace(temp, "STORE IN");
						appendStringWithSpace(temp, '(');
						appendStringWithSpace(temp, storageDesign.getFormattedNameList(partition.getAllSubPartitionsTableSpaces()));
						appendStringWithSpace(temp, ')');
					}
				}
			}
		} else if (list.getPartitionType().equalsIgnoreCase("COMPOSITE BY LIST")) {
			// For composite by list, the partition's own list subpartitions.
			appendListSubPartitions(temp, partition.getListPartitions(), formated);
		}
	}

	/**
	 * Writes the given list subpartitions in parentheses; nothing when there are none.
	 */
	protected void appendListSubPartitions(StringBuffer temp, StorageObjectCollection collection, boolean formated) {
		if (collection.size() > 0) {
			boolean firstPass = true;
			appendNewLine(temp, formated, 1);
			appendStringWithSpace(temp, '(');
			for (Iterator iter = collection.iterator(); iter.hasNext();) {
				ListStorageTemplatePartitionOracle lp = (ListStorageTemplatePartitionOracle) iter.next();
				if (firstPass == false) {
					appendStringWithSpace(temp, ',');
				} else {
					firstPass = false;
				}
				appendNewLine(temp, formated, 2);
				appendStringWithSpace(temp,	"SUBPARTITION");
				appendStringWithSpace(temp, storageDesign.getFormatedName(lp.getName()));
				appendStringWithSpace(temp, "VALUES");
				appendStringWithSpace(temp, '(');
				// The value list is written as stored; unlike templates, an empty one does not
				// become DEFAULT.
				appendStringWithSpace(temp, lp.getValueList());
				appendStringWithSpace(temp, ')');
				appendPartStorage(temp, lp, formated);
			}
			appendNewLine(temp, formated, 1);
			appendStringWithSpace(temp,	')');
		}
	}

	/**
	 * Writes the given explicit hash subpartitions, and only when no template is used.
	 * Returns true if any were written.
	 */
	protected boolean appendHashSubPartitions(StringBuffer temp,
			StorageObjectCollection collection, PartitionListOraclev10g list,
			boolean formated) {
		boolean appendedSubpartVariableSize = false;
		// Nothing when the collection is null or the template setting is not NO (case ignored);
		// the result turns true with the first subpartition written, and the caller then skips the
		// count.
		if (collection != null && list.getUseSubpartStorageTemplate().equalsIgnoreCase("NO")) {
			boolean first = true;
			for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
				AbstractStorageObjectOracle subpartition = (AbstractStorageObjectOracle) iterator.next();
				{
					if (first) {
						appendNewLine(temp, formated, 1);
						appendStringWithSpace(temp,	'(');
						first = false;
						appendedSubpartVariableSize = true;
					} else {
						appendStringWithSpace(temp, ',');
								appendNewLine(temp, formated, 1);
					}
					appendStringWithSpace(temp,	"SUBPARTITION");
					appendStringWithSpace(temp,	storageDesign.getFormatedName(subpartition.getName()));

					appendPartStorage(temp, subpartition, formated);
				}
			}
			if (!first) {
				// The closing parenthesis follows the last subpartition on the same line.
				appendStringWithSpace(temp,	')');
			}
		}
		
		return appendedSubpartVariableSize;
	}

	protected boolean appendHashPartitions(StringBuffer temp,
			PartitionListOraclev10g list, boolean formated) {
		boolean done = false;
		boolean first = true;
		// Explicit hash partitions in collection order, each with an optional tablespace and its
		// LOB items; the result tells whether any was written.
		for (Iterator iterator = tableProxy.getPartitions().iterator(); iterator.hasNext();) {
			HashPartitionOraclev10g partition = (HashPartitionOraclev10g) iterator.next();
			if (first) {
				appendNewLine(temp, formated, 1);
				appendStringWithSpace(temp, '(');
				appendNewLine(temp, formated, 1);
				first = false;
				done = true;
			} else {
				appendStringWithSpace(temp, ',');
				appendNewLine(temp, formated, 1);
			}
			appendStringWithSpace(temp, "PARTITION");
			appendStringWithSpace(temp, storageDesign.getFormatedName(partition.getName()));
			if (partition.getTableSpace() != null) {
				appendStringWithSpace(temp, "TABLESPACE");
				appendStringWithSpace(temp, storageDesign.getFormatedName(partition.getTableSpace().getName()));
			}
			
			appendHashPLobItems(temp, partition, formated);
		}
		if (!first) {
			appendNewLine(temp, formated, 1);
			appendStringWithSpace(temp,	')');
		}
		return done;
	}

	private void appendHashPLobItems(StringBuffer temp,
			HashPartitionOraclev10g partition, boolean formated) {
		HashPartitionLobItemSetOraclev10g lobItems = (HashPartitionLobItemSetOraclev10g) 
    	((StorageDesignOraclev10g)partition.getStorageDesign()).getHashPartitionLobItemSet();
		// Scans every hash-partition LOB item in the design and keeps those whose partition prints
		// the same as this one, case ignored.
		for (Iterator iterator = lobItems.iterator(); iterator.hasNext();) {
			HashPartitionLobItemOraclev10g lobItem = (HashPartitionLobItemOraclev10g) iterator.next();
			if (lobItem.getHashPartition() != null && lobItem.getHashPartition().toString().
					equalsIgnoreCase(partition.toString())) {
				appendNewLine(temp, formated, 2);
				appendLobPartitioningStorage(
						temp, lobItem.getName(), lobItem.getLobColumn(), "", lobItem.getTableSpace(), formated);
			}
		}
	}
	
	private void appendLobPartitioningStorage(StringBuffer temp, 
			String lobName, Object lobColumn, String lobSegment, 
			TableSpaceOracle tbs, boolean formated) {
		appendStringWithSpace(temp, "LOB");
		appendStringWithSpace(temp, '(');
		String colName = "";
		if (lobColumn != null) {
			colName = lobColumn.toString();
		}
		// A LOB without a column is reported and counted where the column name would go.
		if (colName.length() > 0)  {
			appendStringWithSpace(temp, storageDesign.getFormatedName(colName));
		} else {
			appendNewLine(temp, formated, 0);
			temp.append("--  ERROR: Lob ").append(lobName).append(" has no Column specified");
			DDLFileMaker.incrementErrors();
		}
		appendStringWithSpace(temp, ')');
		appendStringWithSpace(temp, "STORE AS");
		// The segment name comes first; without one, and only when no tablespace is given, the
		// LOB's own name serves as segment name. LOB L1 with neither gives STORE AS and the
		// formatted L1; with tablespace TS it gives STORE AS ( TABLESPACE and the formatted TS ).
		if (!lobSegment.equalsIgnoreCase("")) {
			appendStringWithSpace(temp, storageDesign.getFormatedName(lobSegment));
		} else if (tbs == null) {
			appendStringWithSpace(temp, storageDesign.getFormatedName(lobName));
		}
		
		if (tbs != null) {
			appendStringWithSpace(temp, '(');
			appendStringWithSpace(temp, "TABLESPACE");
			appendStringWithSpace(temp, storageDesign.getFormatedName(tbs.getName()));
			appendStringWithSpace(temp, ')');
		}
	}
	
	private void appendLobStorage(StringBuffer temp, LobStorageOraclev10g pr, boolean formated) {
		// A null LOB storage writes nothing. The clause mirrors the XMLTYPE CLOB parameters:
		// optional segment name and tablespace, STORAGE block, CHUNK, RETENTION or PCTVERSION,
		// FREEPOOLS only with at most one freelist group, STORAGE IN ROW, then the cache value and
		// logging.
		if (pr != null) {
			appendNewLine(temp, formated, 1);
			appendStringWithSpace(temp, "LOB");
			appendStringWithSpace(temp, '(');
			appendStringWithSpace(temp, storageDesign.getFormatedName(pr.getColumn()));
			appendStringWithSpace(temp, ')');
			appendStringWithSpace(temp, "STORE AS");
			if (!pr.getLobSegmentName().equalsIgnoreCase("")) {
				appendStringWithSpace(temp, storageDesign.getFormatedName(pr.getLobSegmentName()));
			}
			
			appendNewLine(temp, formated, 2);			
			appendStringWithSpace(temp, '(');
			appendNewLine(temp, formated, 2);			
			if (pr.getTableSpace() != null) {
				appendStringWithSpace(temp, "TABLESPACE");
				appendStringWithSpace(temp, storageDesign.getFormatedName(pr.getTableSpace().getName()));
				appendNewLine(temp, formated, 2);			
			}
			appendStringWithSpace(temp, "STORAGE");
			appendStringWithSpace(temp, '(');
			appendNewLine(temp, formated, 3);	
			if (pr.getSCInitialExtent() > 0) {
				appendStringWithSpace(temp, "INITIAL");
				appendStringWithSpace(temp, pr.getSCInitialExtent());
				appendNewLine(temp, formated, 3);	
			}
			if (pr.getSCNextExtent() > 0) {
				appendStringWithSpace(temp, "NEXT");
				appendStringWithSpace(temp, pr.getSCNextExtent());
				appendNewLine(temp, formated, 3);	
			}
			appendStringWithSpace(temp, "PCTINCREASE");
			appendStringWithSpace(temp, pr.getSCPctIncrease());
			appendNewLine(temp, formated, 3);	

			appendStringWithSpace(temp, "MINEXTENTS");
			appendStringWithSpace(temp, pr.getSCMinExtents());
			appendNewLine(temp, formated, 3);	

			appendStringWithSpace(temp, "MAXEXTENTS");
			appendStringWithSpace(temp, pr.getSCMaxExtents());
			appendNewLine(temp, formated, 3);
			
			appendStringWithSpace(temp, "FREELISTS");
			appendStringWithSpace(temp, pr.getSCFreeLists());

			if (pr.getSCFreelistGroups() > 1) {
				appendNewLine(temp, formated, 3);	

				appendStringWithSpace(temp, "FREELIST");
				appendStringWithSpace(temp, "GROUPS");
				appendStringWithSpace(temp, pr.getSCFreelistGroups());
			}
			appendNewLine(temp, formated, 3);	

			appendStringWithSpace(temp, "BUFFER_POOL");
			appendStringWithSpace(temp, pr.getSCBufferPool());
			
			
			appendNewLine(temp, formated, 2);			
			appendStringWithSpace(temp, ')');
			
			appendNewLine(temp, formated, 2);			
			if (pr.getChunk() > 0) {
				appendStringWithSpace(temp, "CHUNK");
				appendStringWithSpace(temp, pr.getChunk());
				appendNewLine(temp, formated, 2);			
			}
			
			// RETENTION when old versions says so (case ignored), else PCTVERSION with its value.
			if (pr.getOldVersions().equalsIgnoreCase("RETENTION")) {
				appendStringWithSpace(temp, "RETENTION");
			} else {
				appendStringWithSpace(temp, "PCTVERSION");
				appendStringWithSpace(temp, pr.getPCTVersion());
			}
			if (pr.getSCFreelistGroups() <= 1) {
				if (pr.getFreepools() > 0) {
					appendNewLine(temp, formated, 2);
					appendStringWithSpace(temp, "FREEPOOLS");
					appendStringWithSpace(temp, pr.getFreepools());
				}
			}
			
			appendNewLine(temp, formated, 2);			
			if ("ENABLE".equalsIgnoreCase(pr.getStorageInRow())) {
				appendStringWithSpace(temp, "ENABLE");
			} else {
				appendStringWithSpace(temp, "DISABLE");
			}
			temp.append("STORAGE IN ROW");					
			
			appendNewLine(temp, formated, 2);			
			appendStringWithSpace(temp, pr.getCache());
			if (!"CACHE".equalsIgnoreCase(pr.getCache())) { 
				if ("YES".equalsIgnoreCase(pr.getLogging())) {
					appendStringWithSpace(temp, "LOGGING");
				} else if ("NO".equalsIgnoreCase(pr.getLogging())) {
					appendStringWithSpace(temp, "NOLOGGING");
				}	
			}
			
			appendNewLine(temp, formated, 1);					
			appendStringWithSpace(temp, ')');
			
		}
	}
	
	private void appendSegment(StringBuffer temp, SegmentOraclev10g pr, boolean pctUsed, boolean formated, 
			TableSpaceOracle ts, String logging) {
		// A null segment writes nothing.
		if (pr != null) {
			appendNewLine(temp, formated, 2);			
			appendStringWithSpace(temp, "PCTFREE");
			appendStringWithSpace(temp, pr.getPCTFree());
			// pctUsed is false for index segments, which get no PCTUSED.
			if (pctUsed) {
				appendNewLine(temp, formated, 2);			
				appendStringWithSpace(temp, "PCTUSED");
				appendStringWithSpace(temp, pr.getPCTUsed());
			}
			// INITRANS and MAXTRANS appear only above 1.
			if (pr.getInitrans() > 1) {
				appendNewLine(temp, formated, 2);			
				appendStringWithSpace(temp, "INITRANS");
				appendStringWithSpace(temp, pr.getInitrans());
			}
			if (pr.getMaxTrans() > 1) {
				appendNewLine(temp, formated, 2);			
				appendStringWithSpace(temp, "MAXTRANS");
				appendStringWithSpace(temp, pr.getMaxTrans());
			}	
			// A tablespace passed by the caller takes precedence over the segment's own.
			if (ts != null) {
				appendNewLine(temp, formated, 2);
				appendStringWithSpace(temp,	"TABLESPACE");
				appendStringWithSpace(temp, storageDesign.getFormatedName(ts.getName()));
			} else if (pr.getTableSpace() != null) { 
				appendNewLine(temp, formated, 2);			
				appendStringWithSpace(temp, "TABLESPACE");
				appendStringWithSpace(temp, storageDesign.getFormatedName(pr.getTableSpace().getName()));
			}
			String lo = logging;
			// An empty logging value writes nothing; NO (case ignored) gives NOLOGGING and any
			// other value LOGGING, so YES and an unexpected value alike give LOGGING.
			if (!"".equals(lo)) {
				appendNewLine(temp, formated, 2);	
				if (lo.equalsIgnoreCase("NO")) {
					appendStringWithSpace(temp, "NOLOGGING");
				} else {
					appendStringWithSpace(temp, "LOGGING");
				}	
			}
			appendNewLine(temp, formated, 2);			
			appendStringWithSpace(temp, "STORAGE");
			appendStringWithSpace(temp, '(');
			appendNewLine(temp, formated, 2);			
			if (pr.getSCInitialExtent() > 0) {
				appendStringWithSpace(temp, "INITIAL");
				appendStringWithSpace(temp, pr.getSCInitialExtent());
				appendNewLine(temp, formated, 2);			
			}
			if (pr.getSCNextExtent() > 0) {
				appendStringWithSpace(temp, "NEXT");
				appendStringWithSpace(temp, pr.getSCNextExtent());
				appendNewLine(temp, formated, 2);			
			}
			appendStringWithSpace(temp, "PCTINCREASE");
			appendStringWithSpace(temp, pr.getSCPctIncrease());
			appendNewLine(temp, formated, 2);			

			appendStringWithSpace(temp, "MINEXTENTS");
			appendStringWithSpace(temp, pr.getSCMinExtents());
			appendNewLine(temp, formated, 2);			

			appendStringWithSpace(temp, "MAXEXTENTS");
			appendStringWithSpace(temp, pr.getSCMaxExtents());
			appendNewLine(temp, formated, 2);			

			appendStringWithSpace(temp, "FREELISTS");
			appendStringWithSpace(temp, pr.getSCFreeLists());			
			appendNewLine(temp, formated, 2);			

			// Here FREELIST GROUPS is written whatever its value, unlike the LOB clauses.
			appendStringWithSpace(temp, "FREELIST");
			appendStringWithSpace(temp, "GROUPS");
			appendStringWithSpace(temp, pr.getSCFreelistGroups());			
			appendNewLine(temp, formated, 2);			

			appendStringWithSpace(temp, "BUFFER_POOL");
			appendStringWithSpace(temp, pr.getSCBufferPool());			

			appendNewLine(temp, formated, 1);					
			appendStringWithSpace(temp, ')');
		}
	}

	private void appendTableSpace(StringBuffer temp,
			TableProxyOraclev10g tableProxy, boolean formated) {
		TableSpaceOracle ts = tableProxy.getTableSpace();
		// A tablespace named [NONE] (case ignored) counts as none.
		if (ts != null && !"[NONE]".equalsIgnoreCase(ts.getName())) {			
			appendNewLine(temp, formated, 1);	
			appendStringWithSpace(temp,	"TABLESPACE");
			appendStringWithSpace(temp, storageDesign.getFormatedName(ts.getName()));
		}
	}
	
	private void appendOrganization(StringBuffer temp,
			TableProxyOraclev10g tableProxy, boolean formated) {
		// Reached from appendCluster only for tables outside a cluster.
		if ("INDEX".equalsIgnoreCase(tableProxy.getOrganization()) ) {
			appendNewLine(temp, formated, 1);
			appendStringWithSpace(temp, "ORGANIZATION");
			appendStringWithSpace(temp, "INDEX");
		}
		// Without a segment only the tablespace and a logging word for YES or NO are written; with
		// one, appendSegment writes full attributes, PCTUSED included, with the proxy's tablespace
		// and logging.
		if (tableProxy.getSegment() == null) {
			appendTableSpace(temp, tableProxy, formated);
			if ("YES".equalsIgnoreCase(tableProxy.getLogging())) {
				appendStringWithSpace(temp, "LOGGING");
			} else if ("NO".equalsIgnoreCase(tableProxy.getLogging())) {
				appendStringWithSpace(temp, "NOLOGGING");
			}
		} else {
			appendSegment(temp, (SegmentOraclev10g) tableProxy.getSegment(), true, formated, tableProxy.getTableSpace(), tableProxy.getLogging());
		}
		if ("INDEX".equalsIgnoreCase(tableProxy.getOrganization()) ) {
			// Index-organized options: MAPPING TABLE, PCTTHRESHOLD and COMPRESS n when positive,
			// then INCLUDING and OVERFLOW when an overflow segment or including column is set; the
			// overflow segment falls back to the table's tablespace.
			if (tableProxy.getIOTMappingTable().equalsIgnoreCase("YES")) {
				appendNewLine(temp, formated, 1);
				appendStringWithSpace(temp, "MAPPING TABLE");
			}
			if (tableProxy.getIotPctThreshold() > 0) {
				appendNewLine(temp, formated, 1);
				appendStringWithSpace(temp, "PCTTHRESHOLD");
				appendStringWithSpace(temp, tableProxy.getIotPctThreshold());
			}
			if (tableProxy.getIotCompress() > 0) {
				appendNewLine(temp, formated, 1);
				appendStringWithSpace(temp, "COMPRESS");
				appendStringWithSpace(temp, tableProxy.getIotCompress());
			}
			SegmentOraclev10g segment = (SegmentOraclev10g) tableProxy.getIotOverflowSegment();
			if (segment != null || tableProxy.getIotIncluding() != null) {
				appendNewLine(temp, formated, 1);
				if (tableProxy.getIotIncluding() != null) {
					appendStringWithSpace(temp, "INCLUDING");
					appendStringWithSpace(temp, storageDesign.getFormatedName(tableProxy.getIotIncluding().getName()));
					appendNewLine(temp, formated, 1);
				}
				appendStringWithSpace(temp, "OVERFLOW");
				if (segment != null) {
					TableSpaceOracle tablespace = segment.getTableSpace();
					if (tablespace == null) {
						tablespace = tableProxy.getTableSpace();
					}
					appendSegment(temp, segment, true, formated, tablespace, tableProxy.getLogging());
				}
			}
		} else {
			//  BEGIN insert compression
			if (tableProxy.getDataSegmentCompression().equalsIgnoreCase("YES")) {
				// Heap tables get COMPRESS only for YES; this method writes no NOCOMPRESS.
				appendNewLine(temp, formated, 1);
				appendStringWithSpace(temp, "COMPRESS");
			}
			//  END insert compression
		}
		
		if ("YES".equalsIgnoreCase(tableProxy.getPartitioned())) {
			appendNewLine(temp, formated, 1);
			// Row movement only for partitioned tables: ENABLE for an ENABLE setting, anything
			// else DISABLE.
			if ("ENABLE".equalsIgnoreCase(tableProxy.getParttitionedRowMovement())) {
				appendStringWithSpace(temp, "ENABLE");
			} else {
				appendStringWithSpace(temp, "DISABLE");
			}
			appendStringWithSpace(temp, "ROW MOVEMENT");
			
		}
		
	}
	
	private void appendCluster(StringBuffer temp,
			TableProxyOraclev10g tableProxy, boolean formated) {
		ClusterOraclev10g cluster = (ClusterOraclev10g)tableProxy.getCluster();
		// A clustered table gets only the CLUSTER clause, with its columns when set; organization,
		// tablespace, segment and LOB storage are written only for tables outside a cluster, and
		// LOB storage not for spatial tables.
		if (cluster != null) {
			appendNewLine(temp, formated, 1);
			appendStringWithSpace(temp, "CLUSTER");
			appendStringWithSpace(temp, storageDesign.getFormatedName(cluster.getLongName()));
			if (!"".equalsIgnoreCase(tableProxy.getClusterColumns())) {
				appendStringWithSpace(temp,'(');
				appendStringWithSpace(temp,storageDesign.getFormattedNameList(tableProxy.getAllClusterColumns()));
				appendStringWithSpace(temp, ')');
			}
		} else {
			appendOrganization(temp, tableProxy, formated);
			if (!table.isSpatialTable()) {
				for (int i=0; i < tableProxy.getLobStorages().size(); i++){
					LobStorageOraclev10g lobStorage = (LobStorageOraclev10g) tableProxy.getLobStorages().getElement(i);
					appendLobStorage(temp, lobStorage, formated);
				}
			}
		}
	}
	
	private void appendUniqueDefinition(StringBuffer dftBuff,
			TableProxyOracle tableProxy, boolean formated) {
		StringBuffer temp = new StringBuffer();
		String beginStmt = "";
		if (tableProxy != null) {
			StorageDesignOraclev10g sd = 
				(StorageDesignOraclev10g) tableProxy.getStorageDesign();
			UniqueSetOraclev10g uniqueSet = 
				(UniqueSetOraclev10g)sd.getUniqueSet();
			
			// Scans every unique proxy in the design, keeping those whose table equals this
			// proxy's object and that are marked for generation.
			for (Iterator iterator = uniqueSet.iterator(); iterator.hasNext();) {
				UniqueOraclev10g up = (UniqueOraclev10g) iterator.next();
				Index indx = (Index) up.getObject();
				if (up.getTable() != null && up.getTable().equals(tableProxy.getObject())) {
					if (up.isMarkedGenerate()) {
						// A constraint with neither columns nor an index expression is reported,
						// counted and skipped.
						if (up.getColumnProxies().length == 0 && "".equals(indx.getIndexExpression())) {
							appendStringWithSpace(dftBuff, "-- Error - Unique Constraint " + up.getTable() + "." +
									up.getName() + " doesn't have columns");
							DDLFileMaker.incrementErrors();
							continue;
						}
						
						appendNewLine(dftBuff, formated, 0);
						
						// The comment before the statement: the proxy's when changed and
						// non-empty, else the index's when non-empty.
						if (up.isCommentChanged() && !"".equalsIgnoreCase(up.getComment())) {
							appendComment(dftBuff, up);
						} else if (!"".equalsIgnoreCase(up.getObject().getComment())){
							appendComment(dftBuff, up.getObject());
						}
						
						String upName = up.getName();
						// An overlong name is reported and counted; the statement is still
						// written.
						if (upName.length() > tableProxy.getMaxNameLength()) {
							appendNewLine(dftBuff, formated, 0);
							appendStringWithSpace(dftBuff, "--  ERROR: UK name length exceeds maximum allowed length(" + tableProxy.getMaxNameLength() + ")");
							appendNewLine(dftBuff, formated, 0);
							DDLFileMaker.incrementErrors();
						}
						
						ColumnProxy[] colProxies = up.getColumnProxies();
							
						appendStringWithSpace(temp, "ALTER");
						appendStringWithSpace(temp, "TABLE");
						appendStringWithSpace(temp, storageDesign.getFormatedName(tableProxy.getLongName()));
						
						beginStmt = temp.toString();
						
						appendNewLine(temp, formated, 1);
						appendStringWithSpace(temp, "ADD");
						appendStringWithSpace(temp, "CONSTRAINT");
						appendStringWithSpace(temp, storageDesign.getFormatedName(upName));
						appendStringWithSpace(temp, "UNIQUE");
						appendStringWithSpace(temp, '(');
						// An index expression replaces the column list; otherwise the proxy column
						// names are joined with commas.
						if (!"".equals(indx.getIndexExpression())) { 
							appendStringWithSpace(temp,indx.getIndexExpression());
						} else {
							for (int i = 0; i < colProxies.length; i++) {
								ColumnProxy cp = colProxies[i];
								appendStringWithSpace(temp, storageDesign.getFormatedName(cp.getName()));
								if (i < (colProxies.length - 1)) {
									appendStringWithSpace(temp,',');
								}
							}
						}
						appendStringWithSpace(temp, ')');
						// State wording follows the same rules as the primary key.
						if (!"NO".equalsIgnoreCase(up.getDeferrable())) {
							appendStringWithSpace(temp, "DEFERRABLE");
							if ("DEFERRED".equalsIgnoreCase(up.getInitially())) {
								appendStringWithSpace(temp, "INITIALLY");
								appendStringWithSpace(temp, "DEFERRED");
							}
						}
						if (!"YES".equalsIgnoreCase(up.getEnable())) {
							appendStringWithSpace(temp, "DISABLE");
							if ("YES".equalsIgnoreCase(up.getValidate())) {
								appendStringWithSpace(temp, "VALIDATE");
							}
						}
						if (!"YES".equalsIgnoreCase(up.getValidate())) {
							appendStringWithSpace(temp, "NOVALIDATE");					
						}
						if (!"NO".equalsIgnoreCase(up.getUsingIndex())) {
							appendUniqueUsingIndex(temp, up, formated);
						}
						appendToBuffer(dftBuff,temp,beginStmt);
						appendLineFinisher(temp,formated);
						appendNewLine(temp, formated, 0);
						appendToBuffer(dftBuff,temp,beginStmt);
						// Counts one ALTER TABLE per unique constraint written.
						DDLFileMaker.incrementAlterTable();				

						
					}
				}
			}			
		}
	}


	protected void appendNotNullDefinition(StringBuffer temp, ColumnProxyOracle pr, boolean formated) {
		// The proxy's constraint name is used when it was renamed there, else the column's.
		String ncName = "";
		if (pr.isNotNullConstraintNameChanged()) {
			ncName = pr.getNncName();
		} else {
			ncName = pr.getColumn().getNotNullConstraintName();
		}
		// The short form NOT NULL, on the same line, is used only for the default state (not
		// deferrable, enabled, validated) with no name. Otherwise: deferrable YES, initially
		// DEFERRED, enable and validate YES and name NN_A give CONSTRAINT, the formatted NN_A, NOT
		// NULL DEFERRABLE INITIALLY DEFERRED.
		if ("NO".equalsIgnoreCase(pr.getNncDeferrable()) && "YES".equalsIgnoreCase(pr.getNncEnable()) &&
				"YES".equalsIgnoreCase(pr.getNncValidate()) && (ncName == null || "".equals(ncName))) {
			appendString(temp,' ');
			appendStringWithSpace(temp, "NOT");
			appendStringWithSpace(temp, "NULL");
		} else {
			appendNewLine(temp, formated, 1);
			appendString(temp,' ');
			// Reads the table field for the settings, so it must be set; the short-form setting
			// drops the CONSTRAINT name.
			if (!table.getDesign().getAppView().getSettings().notNullShortFormGeneration() && ncName != null && !"".equals(ncName)) {
				String ncNameStr = storageDesign.getFormatedName(ncName);
				appendStringWithSpace(temp, "CONSTRAINT");
				appendStringWithSpace(temp, ncNameStr);
			}
			appendStringWithSpace(temp, "NOT");
			appendStringWithSpace(temp, "NULL");
			if (!"NO".equalsIgnoreCase(pr.getNncDeferrable())) {
				appendStringWithSpace(temp, "DEFERRABLE");
				if ("DEFERRED".equalsIgnoreCase(pr.getNncInitially())) {
					appendStringWithSpace(temp, "INITIALLY");
					appendStringWithSpace(temp, "DEFERRED");
				}
			}
			if (!"YES".equalsIgnoreCase(pr.getNncEnable())) {
				appendStringWithSpace(temp, "DISABLE");
				if ("YES".equalsIgnoreCase(pr.getNncValidate())) {
					appendStringWithSpace(temp, "VALIDATE");
				}
			}
			if (!"YES".equalsIgnoreCase(pr.getNncValidate())) {
				appendStringWithSpace(temp, "NOVALIDATE");					
			}
		}
	}
	
	private String getPermissionsON(PermissionsOracle pr) {
		// The first object kind set, in this fixed order, names the object; it only feeds the
		// statement head passed to appendToBuffer.
		if (pr.getTable() != null) {
			return storageDesign.getFormatedName(pr.getTable().getLongName());
		}else if (pr.getView() != null) {
			return storageDesign.getFormatedName(pr.getView().getLongName());
		}else if (pr.getSequence() != null) {
			return storageDesign.getFormatedName(pr.getSequence().getLongName());
		}else if (pr.getSnapshot() != null) {
			return storageDesign.getFormatedName(pr.getSnapshot().getLongName());
		}else if (pr.getProc() != null) {
			return storageDesign.getFormatedName(pr.getProc().getLongName());
		}else if (pr.getDirectoryOracle() != null) {
			return storageDesign.getFormatedName(pr.getDirectoryOracle().getLongName());
		}else if (pr.getStructuredTypeOracle() != null) {
			return storageDesign.getFormatedName(pr.getStructuredTypeOracle().getLongName());
		}else if (pr.getCollectionTypeOracle() != null) {
			return storageDesign.getFormatedName(pr.getCollectionTypeOracle().getLongName());
		}else if (pr.getExternalTableOracle() != null) {
			return storageDesign.getFormatedName(pr.getExternalTableOracle().getLongName());
		}
		return "";
	}
	
	private String getPermissionsTO(PermissionsOracle pr) {
		if (pr.getUser() != null) {
			return pr.getUser().getLongName();
		}else if (pr.getRole() != null) {
			return pr.getRole().getLongName();
		} 
		return "";
	}
		
	private void appendPrivileges(StringBuffer temp, PermissionsOracle pr) {
		temp.append(pr.getPrivileges());
	}

	private void appendPrivilegesWithGrantOption(StringBuffer temp, PermissionsOracle pr) {
		temp.append(pr.getPrivilegesWithGrantOption());
	}

	
	private void appendPermissions(StringBuffer dftBuff,
			TableProxyOraclev10g tableProxy, boolean formated) {
		StringBuffer temp = new StringBuffer();
		String beginStmt = "";
		// Scans the design's whole permission set. A permission on this table can yield an object
		// grant, a grant WITH GRANT OPTION and grants per listed column, each ended by a semicolon
		// on its own line.
		for (Iterator iterator = ((StorageDesignOracle) tableProxy.getStorageDesign()).getPermissionsSet().iterator(); iterator.hasNext();) {
			PermissionsOraclev10g pr = (PermissionsOraclev10g) iterator.next();
			// Object privileges held without grant option.
			if (pr.getTable() != null && pr.getTable().equals(tableProxy) && !pr.getPrivileges().equalsIgnoreCase("")) {
				appendNewLine(temp, formated, 0);
				appendNewLine(temp, formated, 0);
				appendComment(temp, pr);
				appendStringWithSpace(temp, "GRANT");
				appendPrivileges(temp, pr);
				appendObject(temp, pr, formated);
				appendTo(temp, pr);
				appendHierrarchyOption(temp, pr, formated);
				// The head passed to appendToBuffer names the object and grantee.
				beginStmt = "GRANT ON "+getPermissionsON(pr)+" TO "+getPermissionsTO(pr);
				appendToBuffer(dftBuff,temp,beginStmt);
				appendNewLine(temp, formated, 0);
				temp.append(';');
				appendNewLine(temp, formated, 0);
				appendToBuffer(dftBuff,temp,beginStmt);
			}
			// Privileges held with grant option get their own statement.
			if (pr.getTable() != null && pr.getTable().equals(tableProxy) && !pr.getPrivilegesWithGrantOption().equalsIgnoreCase("")) {
				appendNewLine(dftBuff, formated, 0);
				appendNewLine(dftBuff, formated, 0);
				appendComment(dftBuff, pr);
				appendStringWithSpace(temp, "GRANT");
				appendPrivilegesWithGrantOption(temp, pr);
				appendObject(temp, pr, formated);
				appendTo(temp, pr);
				appendGrantOption(temp, pr);
				appendHierrarchyOption(temp, pr, formated);
				beginStmt = "GRANT ON "+getPermissionsON(pr)+" TO "+getPermissionsTO(pr);
				appendToBuffer(dftBuff,temp,beginStmt);
				appendNewLine(temp, formated, 0);
				temp.append(';');
				appendNewLine(temp, formated, 0);
				appendToBuffer(dftBuff,temp,beginStmt);	
			}
			// Column grants: one statement per column; when a grant-option column list is set,
			// another statement per column uses the privileges held with grant option for that
			// column.
			if (pr.getColumnsTable() != null && pr.getColumnsTable().equals(tableProxy) && !pr.getColumns().isEmpty()) {
				ArrayList cols = pr.getColumns();
				for (int i = 0; i < cols.size(); i++) {
					appendNewLine(dftBuff, formated, 0);
					appendNewLine(dftBuff, formated, 0);
					appendComment(dftBuff, pr);
					appendStringWithSpace(temp, "GRANT");
					appendStringWithSpace(temp, pr.getPrivileges());
					appendStringWithSpace(temp, '(');
					appendStringWithSpace(temp, storageDesign.getFormatedName(cols.get(i).toString()));
					appendStringWithSpace(temp, ')');
					appendObject(temp, pr, formated);
					appendTo(temp, pr);
					appendHierrarchyOption(temp, pr, formated);
					beginStmt = "GRANT ON "+getPermissionsON(pr)+" TO "+getPermissionsTO(pr);
					appendToBuffer(dftBuff,temp,beginStmt);
					appendNewLine(temp, formated, 0);
					temp.append(';');
					appendNewLine(temp, formated, 0);
					appendToBuffer(dftBuff,temp,beginStmt);
				}
				if (pr.getColumnWithGrantOptionList() != null && !pr.getColumnWithGrantOptionList().equals("")) {
					ArrayList cols1 = pr.getColumns();
					for (int j = 0; j < cols1.size(); j++) {
						appendNewLine(dftBuff, formated, 0);
						appendNewLine(dftBuff, formated, 0);
						appendComment(dftBuff, pr);
						appendStringWithSpace(temp, "GRANT");
						appendStringWithSpace(temp, pr.getPrivsWithGrantOption(cols1.get(j).toString()));
						appendStringWithSpace(temp, '(');
						appendStringWithSpace(temp, storageDesign.getFormatedName(cols1.get(j).toString()));
						appendStringWithSpace(temp, ')');
						appendObject(temp, pr, formated);
						appendTo(temp, pr);
						appendGrantOption(temp, pr);
						appendHierrarchyOption(temp, pr, formated);
						beginStmt = "GRANT ON "+getPermissionsON(pr)+" TO "+getPermissionsTO(pr);
						appendToBuffer(dftBuff,temp,beginStmt);
						appendNewLine(temp, formated, 0);
						temp.append(';');
						appendNewLine(temp, formated, 0);
						appendToBuffer(dftBuff,temp,beginStmt);
					}			
				}
			}
		}

	}
	
	private void appendObject(StringBuffer temp,PermissionsOracle pr,
			boolean formated) {
		if (pr.getTable() != null) {
			appendNewLine(temp, formated, 1);
			appendStringWithSpace(temp, "ON");
			appendStringWithSpace(temp, storageDesign.getFormatedName(pr.getTable().getLongName()));
		} 
	}
	
	private void appendTo(StringBuffer temp,PermissionsOracle pr) {
		appendStringWithSpace(temp, "TO");
		// PUBLIC when the public flag is YES, else the user, else the role.
		if ("YES".equalsIgnoreCase(pr.getPublic())) {
			appendStringWithSpace(temp, "PUBLIC");
		} else {
			if (pr.getUser() != null) {
				appendStringWithSpace(temp, storageDesign.getFormatedName(pr.getUser().getName()));
			} else if (pr.getRole() != null) {
				appendStringWithSpace(temp, storageDesign.getFormatedName(pr.getRole().getName()));				
			}
		}
	}
	
	private void appendGrantOption(StringBuffer temp, PermissionsOracle pr) {
		// WITH GRANT OPTION only when the grantee is not a role; Oracle does not allow that option
		// on grants to roles.
		if (pr.getRole() == null) {
			appendStringWithSpace(temp, "WITH GRANT OPTION");
		}
	}

	private void appendHierrarchyOption(StringBuffer temp, PermissionsOraclev10g pr, boolean formated) {
		if ("YES".equalsIgnoreCase(pr.getHierarchyOption())) {
			appendNewLine(temp, formated, 1);
			appendStringWithSpace(temp, "WITH HIERARCHY OPTION");
		}
	}
	
	public void appendIndexes(StringBuffer temp, TableProxyOracle proxy, boolean formated) {
		// Public entry that can run outside doAppend; the storage design comes from the proxy only
		// when none is set.
		if (this.storageDesign == null) {
			this.storageDesign = (StorageDesignOraclev10g) proxy.getStorageDesign();
		}
		for (Iterator iterator = proxy.getIndexes().iterator(); iterator.hasNext();) {
			Object indexProxy = iterator.next();
			// spatial indexes are skipped
			if(indexProxy instanceof IndexProxyOracle){
				boolean isSpatialIndex = ((IndexProxyOracle)indexProxy).getIndex().isSpatialIndex();
				if(isSpatialIndex){
					continue;
				}
			}
			// The local variable shares the field's name and holds the same lazily made generator.
			SSBIndexOraclev10g ssbIndex = getSSBIndex();
			if (ssbIndex.canHandle(indexProxy)) {
				ssbIndex.doAppend(temp, indexProxy, formated);
			}
		}
		// Indexes for key constraints only for non-object tables.
		Table table = (Table) proxy.getObject();
		if (!table.isBST()) {
			appendIndexesForConstraints(temp, table, proxy);	
		}
		if (proxy != null && !((Table) proxy.getObject()).isBST()) {
			// The separate primary-key ALTER TABLE is skipped for index-organized tables, whose
			// key is declared inside CREATE TABLE, and for a proxy whose snapshot has refresh YES
			// and is not WITH ROWID.
			if (!"INDEX".equalsIgnoreCase(proxy.getOrganization())) {
				SnapshotOracle snapshot = proxy.getSnapshot();
				if (snapshot == null || ((snapshot.getWith().equalsIgnoreCase("ROWID") || !snapshot.getRefresh().equals("YES"))))
					appendPKDefinition(temp, proxy, formated);
			}
		}
		// Unique constraints are written in every case.
		appendUniqueDefinition(temp, proxy, formated);			
		
		
	}

	private void appendNestedTableColumnProp(StringBuffer dftBuff,
			ColumnProxyOraclev10g columnProxy, boolean formated) {		 
		// Written only when a storage table name is set; that name, the extra storage text and the
		// RETURN AS value are written as entered, not formatted.
		if (!columnProxy.getNtStorageTable().equals("")){
			appendNewLine(dftBuff, formated, 1);
			appendStringWithSpace(dftBuff, "NESTED");
			appendStringWithSpace(dftBuff, "TABLE");
			appendStringWithSpace(dftBuff, storageDesign.getFormatedName(columnProxy.getName())); 
			appendSubstitutableColumnClause(dftBuff, columnProxy, formated, false);
			appendStringWithSpace(dftBuff, "STORE AS");
			appendStringWithSpace(dftBuff, columnProxy.getNtStorageTable());
		
			if (!columnProxy.getAdditionalNTS().equals("")){
				appendNewLine(dftBuff, formated, 1);
				appendStringWithSpace(dftBuff, '(');
				appendStringWithSpace(dftBuff, columnProxy.getAdditionalNTS());
				appendStringWithSpace(dftBuff, ')');
			}
		
			if(!columnProxy.getNtReturn().equals("")) {
				appendNewLine(dftBuff, formated, 1);
				appendStringWithSpace(dftBuff, "RETURN");
				appendStringWithSpace(dftBuff, "AS");
				appendStringWithSpace(dftBuff, columnProxy.getNtReturn());
			}
			
		}
		
	}

	private void appendSubstitutableColumnClause(StringBuffer dftBuff,
			ColumnProxyOraclev10g columnProxy, boolean formated, boolean appendColumn) {
		Column column = columnProxy.getColumn();
		Table parentTable = (Table) column.getContainerWithKeyObject();
		// Nothing for columns of an object table that is not substitutable, nor for REF columns.
		if (parentTable.isBST() && !parentTable.isSubstitutable()) return;
		if (!column.isReference()) {
			if (column.isAllowSubtypeSubstitution()) {
				// IS OF TYPE ( ONLY type ) needs the COLUMN form and either a single restricted
				// permitted type or the proxy setting ONLY FOR TYPE.
				if (appendColumn && (((column.isRestrictedTypeSubstitution()) &&
					column.getPermittedSubTypes().size() == 1) ||
					columnProxy.getSubtitutable().equals("ONLY FOR TYPE"))) {
					appendNewLine(dftBuff, formated, 1);
					appendStringWithSpace(dftBuff, "COLUMN");
					appendStringWithSpace(dftBuff, storageDesign.getFormatedName(columnProxy.getName()));
					appendStringWithSpace(dftBuff, "IS");
					appendStringWithSpace(dftBuff, "OF");
					appendStringWithSpace(dftBuff, "TYPE");
					appendStringWithSpace(dftBuff, '(');
					appendStringWithSpace(dftBuff, "ONLY");
					if ((column.isRestrictedTypeSubstitution()) &&
							(column.getPermittedSubTypes().size() == 1)) {
					    // The single permitted type is named by its proxy's long name, or its
					    // logical name without a proxy; otherwise the proxy's element type is
					    // written.
					    StructuredType type = (StructuredType) column.getPermittedSubTypes().get(0);
					    StructuredTypeProxyOracle prom = (StructuredTypeProxyOracle) storageDesign.
					        getStructuredTypeProxySet().getObjectGeneratedBy(type);
					    if (prom != null) {
					        appendStringWithSpace(dftBuff, storageDesign.getFormatedName(prom.getLongName()));
					    } else {
					        appendStringWithSpace(dftBuff, storageDesign.getFormatedName(type.getName()));
					    }
					} else {
						appendStringWithSpace(dftBuff, columnProxy.getElementType());
					}
					appendStringWithSpace(dftBuff, ')');
				} else 	if (columnProxy.getSubtitutable().equals("YES") || columnProxy.getSubtitutable().equals("NO")) {				
					if (appendColumn) {
						appendNewLine(dftBuff, formated, 1);
						appendStringWithSpace(dftBuff, "COLUMN");
						appendStringWithSpace(dftBuff,storageDesign.getFormatedName(columnProxy.getName()));
					}
					if (columnProxy.getSubtitutable().equals("NO")) {
						appendStringWithSpace(dftBuff,"NOT");
					}
					appendStringWithSpace(dftBuff,"SUBSTITUTABLE");
					appendStringWithSpace(dftBuff,"AT");
					appendStringWithSpace(dftBuff,"ALL");
					appendStringWithSpace(dftBuff,"LEVELS");				
				}
			} else {
				// A column that does not allow substitution gets NOT SUBSTITUTABLE AT ALL LEVELS.
				if (appendColumn) {
					appendNewLine(dftBuff, formated, 1);
					appendStringWithSpace(dftBuff, "COLUMN");
					appendStringWithSpace(dftBuff,storageDesign.getFormatedName(columnProxy.getName()));						
				}
				appendStringWithSpace(dftBuff,"NOT");
				appendStringWithSpace(dftBuff,"SUBSTITUTABLE");
				appendStringWithSpace(dftBuff,"AT");
				appendStringWithSpace(dftBuff,"ALL");
				appendStringWithSpace(dftBuff,"LEVELS");
			}
		}
	}

	private boolean hasVarrayClause(ColumnProxyOraclev10g columnProxy) {
		// False only when both the substitutable setting and the LOB segment name are empty.
		if (columnProxy.getSubtitutable().equals("") && columnProxy.getLobSegname().equals("")) {
			return false;
		}
		return true;
	}
	
	private void appendCWDTableMeta(StringBuffer dftBuff, Table table, TableProxyOracle tableProxy, boolean formated) {
		List tables = table.getAllSubstitutionTables();
		// The header warning comes only when there are substitution tables; each table then gets
		// one marker line with its name, its type and its parent type.
		if (tables.size() > 0 ) {
            appendNewLine(dftBuff, formated, 0);
            appendStringWithSpace(dftBuff, "-- DO NOT DELETE OR MODIFY THE FOLLOWING COMMENTS");
		}
		for (int i = 0; i < tables.size(); i++) {
			Table t = (Table) tables.get(i);
			StructuredType constraintType = t.getBasedOnStructuredType();
            StructuredTypeProxyOracle constraintProxy = (StructuredTypeProxyOracle)
                storageDesign.getStructuredTypeProxySet().getObjectGeneratedBy(constraintType);
            String constraintLongName = constraintType.getName();
            if (constraintProxy != null) {
            	constraintLongName = storageDesign.getFormatedName(constraintProxy.getLongName());
            }
			// Both types are named by their proxy's formatted long name where a proxy exists, else
			// by logical name.
			StructuredType parentType = t.getBasedOnStructuredType().getParentType();
            StructuredTypeProxyOracle parentProxy = (StructuredTypeProxyOracle)
            	storageDesign.getStructuredTypeProxySet().getObjectGeneratedBy(parentType);
            String parentLongName = parentType.getName();
            if (parentProxy != null) {
            	parentLongName = storageDesign.getFormatedName(parentProxy.getLongName());
            }
            appendNewLine(dftBuff, formated, 0);
            appendStringWithSpace(dftBuff, "-- <cwd_ts_tab table=\"" + t.getName() + "\" type=\""+ constraintLongName + 
            		"\" parent_type=\"" + parentLongName + "\" />");
		}		
	}	

	private void appendCWDColumnMeta(StringBuffer dftBuff, List columns, boolean formated) {
		if (columns.size() > 0 ) {
            appendNewLine(dftBuff, formated, 0);
            appendStringWithSpace(dftBuff, "-- DO NOT DELETE OR MODIFY THE FOLLOWING COMMENTS");
		}
		for (int i = 0; i < columns.size(); i++) {
			Column column = (Column) columns.get(i);
			List allPermittedTypes =  column.getPermittedSubTypes();
			// One marker line per permitted subtype of each column; here the proxy long name is
			// written unformatted.
			for (int j = 0; j < allPermittedTypes.size(); j++) {
				StructuredType allowedType = (StructuredType) allPermittedTypes.get(j);
			StructuredTypeProxyOracle stp = (StructuredTypeProxyOracle) storageDesign.getStructuredTypeProxySet().getObjectGeneratedBy(allowedType);
			String constraintLongName = allowedType.getName();
            if (stp != null) {
            	constraintLongName = stp.getLongName();
            }
            appendNewLine(dftBuff, formated, 0);
            appendStringWithSpace(dftBuff, "-- <cwd_ts_column column=\"" + column.getName() + "\" type=\""+ constraintLongName + "\" />");
		}		
	  }
	}	
		
	/**
	 * A column's check goes inline into CREATE TABLE when it has text for this database and either
	 * the inline setting is on or its name is empty, system made (SYS_) or too long to keep; any
	 * other named check is added by ALTER TABLE.
	 */
	public static boolean willGenerateInlineColumnConstrOra(Column column, ColumnProxy proxy) {
		// Also decides which checks appendColumnCheckConstraints writes as ALTER TABLE and whether
		// shouldGenerateObjectPropDefinition lists a column. With the inline setting off, CK_A
		// goes by ALTER TABLE, while SYS_C1 or an empty name go inline unnamed.
		if (!column.hasConstraintsDefined() || "".equals(column.getConstraintsText(proxy.getName()))) {
			return false;
		}
		if (column.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()) {
			return true;
		}
		String name = column.getConstraintName();
		return "".equals(name) || name.length() > 30 || name.toUpperCase().startsWith("SYS_");
	}

	/**
	 * The state of a column check: DEFERRABLE, DISABLE, NOVALIDATE and the exceptions table, each
	 * on its own line (indented deeper inline in CREATE TABLE).
	 */
	public static void appendConstraintState(StringBuffer temp, ColumnProxyOracle pr, boolean inline, boolean formated) {
		// inline selects indent level 2, otherwise 1. An empty deferrable value counts like NO.
		int level = inline ? 2 : 1;
		if (!"NO".equalsIgnoreCase(pr.getDeferrable()) && !"".equals(pr.getDeferrable())) {
			appendNewLine(temp, formated, level);
			appendStringWithSpace(temp, "DEFERRABLE");
			if ("DEFERRED".equalsIgnoreCase(pr.getInitially())) {
				appendStringWithSpace(temp, "INITIALLY");
				appendStringWithSpace(temp, "DEFERRED");
			}
		}
		if ("NO".equalsIgnoreCase(pr.getEnable())) {
			appendNewLine(temp, formated, level);
			appendStringWithSpace(temp, "DISABLE");
			if ("YES".equalsIgnoreCase(pr.getValidate())) {
				appendStringWithSpace(temp, "VALIDATE");
			}
		}
		if ("NO".equalsIgnoreCase(pr.getValidate())) {
			appendNewLine(temp, formated, level);
			appendStringWithSpace(temp, "NOVALIDATE");
		}
		// Static, so the exceptions table is formatted through the proxy's own storage design, by
		// long name.
		if (pr.getExceptionsTable() != null) {
			appendNewLine(temp, formated, level);
			appendStringWithSpace(temp, "EXCEPTIONS");
			appendStringWithSpace(temp, "INTO");
			appendStringWithSpace(temp, pr.getStorageDesign().getFormatedName(pr.getExceptionsTable().getLongName()));
		}
	}

	private void appendColumnCheckConstraints(StringBuffer buff, TableProxy p, boolean formated) {
		StringBuffer temp = new StringBuffer();
		ColumnProxy[] proxies = p.getColumnProxies();
		for (int i = 0; i < proxies.length; i++) {
			ColumnProxy cp = proxies[i];
			Column c = cp.getColumn();
			// Columns without checks are skipped.
			if (!c.hasConstraintsDefined()) continue;
			String constraintsTxt = c.getConstraintsText(storageDesign.getFormatedName(cp.getName()));
			// A check with no text for this database type is a counted warning and nothing else.
			if (constraintsTxt.equals("")) {
				appendNewLine(buff, formated, 0);
				appendStringWithSpace(buff, "--  WARNING: Column " + p.getName() + "." + cp.getName() + " has no check constraint defined for this database type");
				appendNewLine(buff, formated, 0);
				DDLFileMaker.incrementWarnings();
			} else {
			   String constrName = c.getConstraintName();
				// An overlong name is reported against the table's limit; the statement is still
				// written.
				if (constrName.length() > p.getMaxNameLength()) {
					appendNewLine(buff, formated, 0);
					appendStringWithSpace(buff, "--  ERROR: Column " + p.getName() + "." + cp.getName() + " check constraint name length exceeds maximum allowed length(" + p.getMaxNameLength() + ")");
					appendNewLine(buff, formated, 0);
					DDLFileMaker.incrementErrors();			
				}
				
		   
				// Only checks not placed inline are added here, as ALTER TABLE ADD with an
				// optional CONSTRAINT name, the CHECK and its state indented one level.
				if (!willGenerateInlineColumnConstrOra(c, cp)) {
					appendNewLine(temp, formated, 0);
					appendNewLine(temp, formated, 0);

					appendStringWithSpace(temp, "ALTER");
					appendStringWithSpace(temp, "TABLE");
					String tableName =  storageDesign.getFormatedName(p.getLongName());
					appendStringWithSpace(temp, tableName);
					appendNewLine(temp, formated, 1);
					appendStringWithSpace(temp, "ADD");
					if (!"".equals(constrName)) {
						constrName = storageDesign.getFormatedName(constrName);
						appendStringWithSpace(temp, "CONSTRAINT");
						appendStringWithSpace(temp, constrName);
					}
					appendNewLine(temp, formated, 1);
					appendStringWithSpace(temp, "CHECK");
					appendStringWithSpace(temp, '(');
					appendString(temp, constraintsTxt);
			
					appendStringWithSpace(temp, ')');
					appendConstraintState(temp, (ColumnProxyOracle) cp, false, formated);
					// The head passed to appendToBuffer names the table and constraint.
					appendToBuffer(buff,temp,"Alter Table " + tableName + " Add Constraint " + constrName);
					appendNewLine(temp, formated, 0);
					temp.append(';');
					appendNewLine(temp, formated, 0);
					appendToBuffer(buff,temp,"");
					DDLFileMaker.incrementAlterTable();
				}
			}
		}
	}
	
	private void appendTableLevelCheckConstraints(StringBuffer buff, 
			TableProxyOraclev10g tableProxy, boolean formated) {
		StringBuffer temp = new StringBuffer();
		for (Iterator iterator = tableProxy.getTableCheckConstraints().iterator(); iterator.hasNext();) {
			TableCheckConstraintOracle tcc = (TableCheckConstraintOracle) iterator.next();
			String str = tcc.getTableConstraint().getRule();
			String ccName = tcc.getName();
			if (ccName.toUpperCase().startsWith("SYS_")) {
				ccName = "";
			}
			// Only named checks with a rule; SYS_ names were cleared above, so those go inline
			// instead.
			if (!"".equals(ccName) && !"".equals(str)) {
				appendNewLine(temp, formated, 0);
				appendNewLine(temp, formated, 0);
				// The name-length error goes straight to buff, ahead of the statement still held
				// in temp.
				if (ccName.length() > tableProxy.getMaxNameLength()) {
					appendNewLine(buff, formated, 0);
					appendStringWithSpace(buff, "--  ERROR: Table constraint name length exceeds maximum allowed length(" + tableProxy.getMaxNameLength() + ")");
					appendNewLine(buff, formated, 0);
					DDLFileMaker.incrementErrors();
				}
				ccName = storageDesign.getFormatedName(ccName);
				String tableName = storageDesign.getFormatedName(tableProxy.getLongName());
				appendStringWithSpace(temp, "ALTER");
				appendStringWithSpace(temp, "TABLE");
				appendStringWithSpace(temp, tableName);
				appendNewLine(temp, formated, 1);
				appendStringWithSpace(temp, "ADD");
				appendStringWithSpace(temp, "CONSTRAINT");
				appendStringWithSpace(temp, ccName);
				appendNewLine(temp, formated, 1);
				appendStringWithSpace(temp, "CHECK");
				appendString(temp, '(');
				appendString(temp, str);
				appendString(temp, ')');
				appendTableConstraintState(temp, tcc, formated);		
				appendToBuffer(buff,temp,"Alter Table " + tableName + " Add Constraint " + ccName);
				appendNewLine(temp, formated, 0);
				temp.append(';');
				appendNewLine(temp, formated, 0);
				appendToBuffer(buff,temp,"");
				DDLFileMaker.incrementAlterTable();				
			} 
		}		
	}
	
	
	private void appendIndexesForConstraints(StringBuffer dftBuff, Table table, TableProxyOracle tableProxy) {
		KeyObject[] keys = table.getKeys();
		// The design's automatic generation settings decide which keys get an index.
		boolean pkAutomatic = table.getDesign().getDLSettings().isAutomaticPKGeneration();
		boolean ukAutomatic = table.getDesign().getDLSettings().isAutomaticUKGeneration();
		boolean fkAutomatic = table.getDesign().getDLSettings().isAutomaticFKGeneration();
		
		for (int i = 0; i < keys.length; i++) {
			
			Index index = (Index) keys[i];
			// Unique constraints (with automatic UK generation) and foreign keys (with automatic
			// FK generation) get an index.
			if (ukAutomatic && "Unique Constraint".equals(index.getIndexState()) ||
				index.isFK()   && fkAutomatic ) {
				ContainedObject[] keysElements = index.getElements();
				// Keys without columns are skipped, and so are keys another index already covers.
				if (!(keysElements.length > 0)) continue;
				
				// look for existing index for this list in storage						
				if (getIndexUsableForColumns(table, index, keysElements, true) 
					!= null) {
					continue;
				}
	
				// The index generator writes the index for this key constraint.
				getSSBIndex().appendIndexForConstraint(dftBuff, index, true);
				
			} else if (pkAutomatic && "Primary Constraint".equals(index.getIndexState())&& !"INDEX".equalsIgnoreCase(tableProxy.getOrganization())) {
				// A primary key gets one only with automatic PK generation, outside
				// index-organized tables and under the same snapshot rule as appendIndexes.
				SnapshotOracle snapshot = tableProxy.getSnapshot();
				if ((snapshot == null || (snapshot.getWith().equalsIgnoreCase("ROWID") || !snapshot.getRefresh().equals("YES")))){
					ContainedObject[] keysElements = index.getElements();
					if (!(keysElements.length > 0)) continue;
					// look for existing index for this list in storage		
					if (getIndexUsableForColumns(table, index, keysElements, true) != null) {
						continue;
					}
					getSSBIndex().appendIndexForConstraint(dftBuff, index, true);					
				}
			}
		}
	}


	public static Index getIndexUsableForColumns(Table t, Index index, ContainedObject[] keysElements, boolean checkOrder) {
		// Returns the first other index of the table whose columns are the same objects in the
		// same order and, with checkOrder, each sorted ASC or unspecified; null otherwise. For key
		// (A, B): an index on (B, A) fails, (A, B DESC) fails with checkOrder, (A, B) passes.
		Object[] indices = t.getIndexes().toArray();
		// look for existing index for this list in storage		
		boolean failed = false;
		for (int i = 0; i < indices.length; i++) {
			DesignObjectPlaceHolder placeHolder = (DesignObjectPlaceHolder) indices[i];
			Index crtIndex = (Index) placeHolder.getDesignObject();
			ContainedObject[] indxCols = crtIndex.getElements();
			// Only candidates with the same column count are compared, and failed is reset for
			// each of them.
			if (keysElements.length == indxCols.length) {					
				failed = false;
				for (int ii = 0; ii < keysElements.length; ii++) {
					if (keysElements[ii] != indxCols[ii]) {
						failed = true;
						break;
					} else if (checkOrder) {
						String sortOrder = crtIndex.getColumnSortOrder(indxCols[ii]).trim();
						if (!"ASC".equalsIgnoreCase(sortOrder) && !"".equalsIgnoreCase(sortOrder)) {
							failed = true;
							break;
						}
					}
				}
				// The key's own index does not count.
				if (!failed && crtIndex != index) {
					return crtIndex;
				}
			}
		}
		return null;
	}

	protected SSBIndexOraclev10g getSSBIndex() {
		// Made once; later calls return the same generator.
		if (ssbIndex == null) {
			ssbIndex = new SSBIndexOraclev10g(); 
			ssbIndex.setStorageDesign(storageDesign);
		}
		return ssbIndex;
	}
	
	public SSBArcFK_CheckConstr getArcConstrHandler() {
		// Stays null until a storage design is known.
		if (arcConstrHandler == null && storageDesign != null) {
			arcConstrHandler = new SSBArcFK_CheckConstr(storageDesign); 
		}
		return arcConstrHandler;
	}

	static class PossitionComparator implements Comparator {

		/**
		 * Ascending by position; both elements are cast to PartitionOraclev10g.
		 */
		public int compare(Object arg0, Object arg1) {
			if (((PartitionOraclev10g) arg0).getPosition() > ((PartitionOraclev10g) arg1).getPosition()) {
				return 1;
			} else if (((PartitionOraclev10g) arg0).getPosition() < ((PartitionOraclev10g) arg1).getPosition()) {
				return -1;
			}
			return 0;
		}
		
	}

	static class GlobalPossitionComparator implements Comparator {

		/**
		 * Ascending by position of global index partitions.
		 */
		public int compare(Object arg0, Object arg1) {
			if (((IndexGlobalPartitionOraclev10g) arg0).getPosition() > ((IndexGlobalPartitionOraclev10g) arg1).getPosition()) {
				return 1;
			} else if (((IndexGlobalPartitionOraclev10g) arg0).getPosition() < ((IndexGlobalPartitionOraclev10g) arg1).getPosition()) {
				return -1;
			}
			return 0;
		}
		
	}

}
