/*
 * Imports snapshot definitions from an Oracle Designer repository into the design model in two
 * passes. extract lists the snapshots in each selected folder as SNAPSHOT entries, taking either
 * the workarea-visible version or the latest version on the folder's branch. generate takes those
 * entries and, for each one, reads its definition row and creates a relational table classified as
 * summary plus a storage-level snapshot, then links the two through the table proxy and adds
 * columns, synonyms, subquery text and a cluster. The column, select-text and where-text
 * statements live in fields so that the helpers reuse them across all snapshots of one generate
 * run, which resets them first and closes them last.
 */
package oracle.dbtools.crest.imports.oracledesigner.physical;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.oracledesigner.AbstractObjectHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODExtractionHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODObject;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handles objects of type SNAPSHOT; the repository queries run on the connection passed to each
 * call.
 */
public class ODOSnapshot extends AbstractObjectHandler {
  public static final String OBJECT_TYPE = "SNAPSHOT";
  private static final Logger LOGGER = new Logger(ODOSnapshot.class);

  /**
   * Prepared lazily by initColumns, getSelectStatement and getWhereStatement, then reused for
   * every snapshot in the same generate call.
   */
  PreparedStatement col_statement;
  PreparedStatement sel_statement;
  PreparedStatement wh_statement;

  public ODOSnapshot(ODExtractionHandler extractHandler, ApplicationView rootView) {
    super(extractHandler, rootView);
  }

  /* (non-Javadoc)
   * @see oracle.dbtools.crest.imports.oracledesigner.AbstractObjectHandler#getType() */
  @Override
  public String getType() {
    return OBJECT_TYPE;
  }

  /* (non-Javadoc)
   * @see oracle.dbtools.crest.imports.oracledesigner.AbstractObjectHandler#extract(java.sql.Connection,
   * java.util.List ) */
  @Override
  public List extract(Connection connection, List selectedObjects) throws Exception {
    PreparedStatement referenceStatement = null;
    PreparedStatement branchStatement = null;
    ODObject oDObject;
    ODObject folder;
    List importObjects = new ArrayList();

    Iterator it = selectedObjects.iterator();
    while (it.hasNext()) {
      folder = (ODObject) it.next();
      if (folder.isSelected()) {
        // Without branches, a snapshot is visible when its ivid is an object version in the
        // folder's workarea context and is not in the wastebasket.
        if (folder.branches.size() == 0) {
          ResultSet resultSet = null;
          // Prepared once per call and reused for every later folder without branches.
          if (referenceStatement == null) {
            StringBuffer select = new StringBuffer();
            select.append("select  ");
            select.append("a.NAME,");
            select.append("a.ID,");
            select.append("a.ivid    ");
            select.append("from CI_SNAPSHOT_DEFINITIONS a,");
            select.append("sdd_folder_members b , i$sdd_wa_context cc ");
            select.append("where ");
            select.append(" a.ID = b.member_object and b.folder_reference = ? ");
            select.append(" and b.PARENT_IVID = ? ");
            select.append("and cc.workarea_irid = ?  and a.ivid = cc.object_ivid ");
            select.append("and cc.wastebasket ='N' ");
            select.append(" order by name ");

            referenceStatement = connection.prepareStatement(select.toString());
          }
          try {
            referenceStatement.setString(1, folder.getIrid());
            referenceStatement.setString(2, folder.ivid);
            referenceStatement.setString(3, folder.wa_irid);
            resultSet = referenceStatement.executeQuery();
          } catch (SQLException ex) {
            LOGGER.error("ODOTable.extract(): " + ex.getMessage());
          }
          if (resultSet != null) {
            while (resultSet.next()) {
              String name = resultSet.getString(1);
              String irid = resultSet.getString(2);
              String ivid = resultSet.getString(3);
              // Each row becomes a SNAPSHOT entry that carries its version ivid and takes the
              // folder's name and irid as its parent; generate later reads the ivid.
              oDObject = new ODObject(false, name, "SNAPSHOT", irid);
              oDObject.ivid = ivid;
              oDObject.setParentName(folder.getName());
              oDObject.setParentID(folder.getIrid());
              importObjects.add(oDObject);
            }
            resultSet.close();
          }
          continue;
        }

        // With a branch, a snapshot qualifies when any of its versions lies in the workarea and
        // its ivid is the non-wastebasket version with the highest sequence_in_branch on that
        // branch. For example, versions with sequences 1, 2 and 3 on the branch resolve to the
        // ivid of sequence 3.
        if (folder.branch != null) {
          ResultSet resultSet = null;
          // The statement is prepared once and reused for every later folder with a branch.
          if (branchStatement == null) {
            StringBuffer select = new StringBuffer();
            select.append("select  ");
            select.append("a.NAME,");
            select.append("a.ID,");
            select.append("a.ivid    ");
            select.append("from CI_SNAPSHOT_DEFINITIONS a,");
            select.append("sdd_folder_members b ");
            select.append("where ");
            select.append(" a.ID = b.member_object and b.folder_reference = ? ");
            select.append(" and b.PARENT_IVID = ? ");
            select.append("AND EXISTS \n");
            select.append("(SELECT 1 \n");
            select.append("FROM CI_SNAPSHOT_DEFINITIONS F, \n");
            select.append("  I$sdd_Wa_Context C \n");
            select.append("WHERE a.Irid        = F.Irid \n");
            select.append("AND F.Ivid          = C.Object_Ivid \n");
            select.append("AND C.Workarea_Irid = ? \n");
            select.append(")");

            select.append(" and a.ivid = ");
            select.append(" (select ivid from i$sdd_object_versions v ");
            select.append("  where ");
            select.append("  a.id = v.irid and ");
            select.append("  branch_id = ? ");
            select.append("  and sequence_in_branch  is not null");
            select.append("  and wastebasket='N' ");
            select.append("  and sequence_in_branch = ");
            select.append("   ( ");
            select.append("   select max(sequence_in_branch) from i$sdd_object_versions v2 ");
            select.append("     where ");
            select.append("     v2.irid = a.id");
            select.append("     and branch_id = ? ");
            select.append("     and sequence_in_branch  is not null ");
            select.append("     and wastebasket='N' ");
            select.append("   ) ");
            select.append("  )");
            select.append(" order by name ");

            branchStatement = connection.prepareStatement(select.toString());
          }
          try {
            branchStatement.setString(1, folder.getIrid());
            branchStatement.setString(2, folder.ivid);
            branchStatement.setString(3, folder.wa_irid);
            // The branch id is bound twice: parameter 4 feeds the outer version lookup and
            // parameter 5 feeds the max(sequence_in_branch) subquery.
            branchStatement.setString(4, folder.branch.getId());
            branchStatement.setString(5, folder.branch.getId());

            resultSet = branchStatement.executeQuery();

          } catch (SQLException ex) {
            LOGGER.error("ODOTable.extract(): " + ex.getMessage());
          }
          if (resultSet != null) {
            while (resultSet.next()) {
              String name = resultSet.getString(1);
              String irid = resultSet.getString(2);
              String ivid = resultSet.getString(3);

              // Entries from a branch folder also carry that branch, unlike entries from the
              // workarea query.
              oDObject = new ODObject(false, name, "SNAPSHOT", irid);
              oDObject.ivid = ivid;
              oDObject.branch = folder.branch;
              oDObject.setParentName(folder.getName());
              oDObject.setParentID(folder.getIrid());
              oDObject.branch = folder.branch;
              importObjects.add(oDObject);
            }
            resultSet.close();
          }
          continue;
        }
      } // Folder is selected
    }

    // Closed only after all folders, because each prepared statement is shared across them.
    if (referenceStatement != null) {
      referenceStatement.close();
    }
    if (branchStatement != null) {
      branchStatement.close();
    }

    return importObjects;
  }

  /* (non-Javadoc)
   * @see oracle.dbtools.crest.imports.oracledesigner.AbstractObjectHandler#generate(java.sql.Connection,
   * java.util.List ) */
  @Override
  public void generate(Connection connection, List selectedObjects, ImportLogger logger) throws Exception {
    ODObject oDObject;
    PreparedStatement referenceStatement = null;

    // Reset so that the helpers prepare fresh statements on this connection, since the statements
    // from an earlier run were closed at its end.
    col_statement = null;
    sel_statement = null;
    wh_statement = null;

    Iterator it = selectedObjects.iterator();
    while (it.hasNext()) {
      oDObject = (ODObject) it.next();
      if (OBJECT_TYPE.equalsIgnoreCase(oDObject.getType())) {
        // The irid is the key under which the snapshot and its notes are registered, while the
        // ivid selects the specific version row.
        String contextId = oDObject.getIrid();
        if (referenceStatement == null) {
          StringBuffer select = new StringBuffer();
          select.append("SELECT ");
          select.append("CLUSTER_REFERENCE,");
          select.append("OVERRIDE_SELECT_TEXT_FLAG,");
          select.append("UPDATABLE_FLAG, ");
          select.append("REMARK ");
          select.append("FROM ");
          select.append("CI_SNAPSHOT_DEFINITIONS ");
          select.append("WHERE ");
          select.append("ivid = ? ");
          referenceStatement = connection.prepareStatement(select.toString());
        }
        ResultSet resultSet = null;
        try {
          referenceStatement.setString(1, oDObject.ivid);
          resultSet = referenceStatement.executeQuery();
        } catch (SQLException ex) {
          LOGGER.error("ODOSnapshot.generate():", ex);
        }
        if (resultSet != null) {
          // Only the first matching row is used. If there is none, no table or snapshot is
          // created, but the entry is still counted below.
          if (resultSet.next()) {
            String clusterReference = resultSet.getString("CLUSTER_REFERENCE");
            String overrideSelectText = resultSet.getString("OVERRIDE_SELECT_TEXT_FLAG");
            String updatableFlag = resultSet.getString("UPDATABLE_FLAG");
            String remarks = resultSet.getString("REMARK");

            Table table = this.getDesign().getRelationalDesign().createTable();
            table.setName(oDObject.getName());
            // The table gets the type ID of the design's summary classification, which marks it as
            // coming from a snapshot.
            String typeID = getView().getCurrentDesign().getDLSettings().getClassificationTypeByName(ContainerObject.TYPE_SUMMARY).getTypeID();
            table.setTypeID(typeID);

            // -- Snapshot
            SnapshotOracle oRSnapShot = ((StorageDesignOracle) getStorageDesign()).getSnapshotSet().createSnapshot();
            oRSnapShot.setName(oDObject.getName());
            // Registered under the snapshot's irid so that later lookups in the extraction handler
            // can resolve it.
            getExtractionHandler().addToImportedObjects(contextId, oRSnapShot);
            setNotesAndComments(connection, oRSnapShot, contextId);
            oRSnapShot.setCommentInRDBMS(remarks);
            // Only a flag of "Y", in any case, gives YES; any other value, including null, gives
            // NO.
            if ("Y".equalsIgnoreCase(updatableFlag)) {
              oRSnapShot.setForUpdate("YES");
            } else {
              oRSnapShot.setForUpdate("NO");
            }

            // Proxy
            TableProxyOracle proxy = (TableProxyOracle) getStorageDesign().getTableProxySet().getProxy(table.getObjectID());
            if (proxy != null) {
              proxy.setSnapshot(oRSnapShot);
            }

            // Columns
            initColumns(connection, table, contextId, proxy, oDObject.ivid, oRSnapShot);

            // DBMS Synonym
            createDBSynonyms(connection, oDObject.getName(), oDObject.ivid);

            // The subquery is built only when the override flag is "Y": the select text, a
            // newline, then the where text. For example, "SELECT a FROM t" and "WHERE x = 1" give
            // "SELECT a FROM t\nWHERE x = 1".
            if ("Y".equalsIgnoreCase(overrideSelectText)) {
              String selStmt = getSelectStatement(connection, contextId, oDObject.ivid);
              String whStmt = getWhereStatement(connection, contextId, oDObject.ivid);
              oRSnapShot.setSubquery(selStmt + "\n" + whStmt);
            }

            // The cluster is linked only if the object with this reference was already imported as
            // a ClusterOracle; otherwise the snapshot stays unclustered.
            if (clusterReference != null) {
              ClusterOracle cluster = (ClusterOracle) getExtractionHandler().getImportedObject(clusterReference);
              if (cluster != null) {
                oRSnapShot.setCluster(cluster);
                if (proxy != null) {
                  proxy.setCluster(cluster);
                }
              }
            }
          }
          resultSet.close();
        }

        // Counted once per SNAPSHOT entry, whether or not its definition row was found.
        logger.incrementImportedStatements();
      }
    }

    // Closed after the loop because each statement is shared by all snapshots in this call.
    if (referenceStatement != null) {
      referenceStatement.close();
    }

    if (col_statement != null) {
      col_statement.close();
    }
    if (sel_statement != null) {
      sel_statement.close();
    }
    if (wh_statement != null) {
      wh_statement.close();
    }

  }

  /**
   * Creates one table column for each ci_columns row whose parent_ivid is the snapshot version, in
   * SEQUENCE_NUMBER order, and registers each column under its irid. It also collects the cluster
   * column names onto the snapshot.
   */
  private void initColumns(Connection connection, Table table, String contextId, TableProxyOracle proxy, String ivid, SnapshotOracle oTable)
      throws Exception {

    if (col_statement == null) {
      StringBuffer select = new StringBuffer();
      select.append("SELECT ");
      select.append("c.name,");
      select.append("c.id,");
      select.append("  c.DATATYPE, ");
      select.append("DECIMAL_PLACES,");
      select.append("CLUSTER_COLUMN_REFERENCE,");
      select.append("c.DOMAIN_REFERENCE,");
      select.append("NULL_INDICATOR,");
      select.append("c.DEFAULT_VALUE,");
      select.append("c.MAXIMUM_LENGTH, ");
      select.append("OBJECT_TYPE_INCLUSION,");
      select.append("ORACLE_TYPE_REFERENCE");
      select.append(" from ci_columns c ");
      select.append("where parent_ivid = ? ");
      select.append("order by c.SEQUENCE_NUMBER");

      col_statement = connection.prepareStatement(select.toString());
    }

    ResultSet resultSet = null;
    try {
      col_statement.setString(1, ivid);
      resultSet = col_statement.executeQuery();
    } catch (SQLException ex) {
      LOGGER.error("ODOSnapshot.initColumns():", ex);
    }

    if (resultSet != null) {
      boolean first = true;
      String clusterColumnList = null;
      while (resultSet.next()) {
        String name = resultSet.getString("NAME");
        String irid = resultSet.getString("ID");
        String datatypeFromStmt = resultSet.getString("DATATYPE");
        // getInt returns 0 for SQL NULL, so a missing DECIMAL_PLACES leads to the size branch
        // below and a missing MAXIMUM_LENGTH becomes "0".
        int decimalPlaces = resultSet.getInt("DECIMAL_PLACES");
        String clusterColumnReference = resultSet.getString("CLUSTER_COLUMN_REFERENCE");
        String domainReference = resultSet.getString("domain_reference");
        String nullsAllowedStmt = resultSet.getString("NULL_INDICATOR");
        String defaultValue = resultSet.getString("DEFAULT_VALUE");
        int maxLength = resultSet.getInt("MAXIMUM_LENGTH");
        String objectTypeInclusion = resultSet.getString("OBJECT_TYPE_INCLUSION");
        String oracleTypeReference = resultSet.getString("ORACLE_TYPE_REFERENCE");

        Column column = table.createColumn();
        column.setDefaultValue(defaultValue);
        column.setName(name);
        getExtractionHandler().addToImportedObjects(irid, column);
        // Only "NOT NULL", in any case, makes the column mandatory; any other indicator, including
        // null, allows nulls.
        if ("NOT NULL".equalsIgnoreCase(nullsAllowedStmt)) {
          column.setNullsAllowed(false);
        } else {
          column.setNullsAllowed(true);
        }
        // Cluster columns
        if (proxy != null && clusterColumnReference != null) {
          if (first) {
            clusterColumnList = column.getName();
            first = false;
          } else {
            clusterColumnList = clusterColumnList + " , " + column.getName();
          }
          ColumnProxy oColumnProxy = (ColumnProxy) getStorageDesign().getColumnProxySet().getProxy(column.getObjectID());
          if (oColumnProxy != null) {
            proxy.setClusterColumns(oColumnProxy.getObjectID());
          }
        }

        // Domain
        if (domainReference != null) {
          Object domain = getExtractionHandler().getImportedObject(domainReference);
          if (domain != null && domain instanceof Domain) {
            // In this method use 0 goes with a domain, 1 with a logical datatype, 3 with a
            // structured type and 4 with a collection type.
            column.setUse((short) 0);
            column.setDomain((Domain) domain);
          }
        } else {
          if (oracleTypeReference != null) {
            // A resolved type that is neither structured nor collection leaves use unset, but the
            // REF flag below still applies to it.
            DesignObject oracleType = (DesignObject) getExtractionHandler().getImportedObject(oracleTypeReference);
            if (oracleType != null) {
              if (oracleType instanceof StructuredType) {
                column.setUse((short) 3);
                column.setStructuredType((StructuredType) oracleType);
              } else {
                if (oracleType instanceof CollectionType) {
                  column.setUse((short) 4);
                  column.setCollectionType((CollectionType) oracleType);
                }
              }

              // OBJECT_TYPE_INCLUSION "REF", in any case, marks the column as holding a reference
              // to the type rather than the type itself.
              if ("REF".equalsIgnoreCase(objectTypeInclusion)) {
                column.setReference(true);
              }
            }
          } else {
            //  Datatype
            String dataType = StandardDatatypeNames.getUsedDatatypeName(datatypeFromStmt);
            // The repository datatype name is normalised first and then mapped through the storage
            // design's RDBMS type; if there is no mapping, the column is logged and left without a
            // type.
            LogicalDatatype oLogicalDatatype = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(), dataType);
            if (oLogicalDatatype != null) {
              column.setUse((short) 1);
              column.setLogicalDatatype(oLogicalDatatype); //set the default value
              if (decimalPlaces > 0) { // update default values
                // With MAXIMUM_LENGTH 10 and DECIMAL_PLACES 2 the column gets precision 10 and
                // scale 2; with DECIMAL_PLACES 0 it gets size 10 instead.
                column.setDataTypeParameter("precision", String.valueOf(maxLength));
                column.setDataTypeParameter("scale", String.valueOf(decimalPlaces));
              } else {
                column.setDataTypeParameter("size", String.valueOf(maxLength));
              }
            } else {
              LOGGER.warn("ODOSnapshot.initColumns() - Unable to find Logical DataType for: " + datatypeFromStmt);
            }
          }

        }

        // Notes are read per column, using the column irid together with the snapshot ivid.
        setNotesAndComments(connection, column, irid, ivid);
      }
      resultSet.close();
      // Set only when at least one cluster column was found, which also requires a non-null table
      // proxy.
      if (clusterColumnList != null) {
        oTable.setClusterColumns(clusterColumnList);
      }
    }
  }

  /**
   * Joins the snapshot's LGEXPR text lines, in TXT_SEQ order, with newlines, and makes sure the
   * result begins with SELECT. It returns an empty string when there are no lines or the query
   * fails.
   */
  private String getSelectStatement(Connection connection, String contextId, String ivid) throws Exception {
    ResultSet resultSet;
    String txtText;
    String stmt = "";
    if (sel_statement == null) {
      StringBuffer select = new StringBuffer();
      select.append("SELECT").append(' ');
      select.append("txt_text").append(' ');
      select.append("FROM").append(' ');
      select.append("rm_text_lines").append(' ');
      select.append("WHERE").append(' ');
      select.append("parent_ivid = ? ");
      select.append("AND").append(' ');
      select.append("txt_type").append('=').append("'LGEXPR'").append(' ');
      select.append("ORDER BY").append(' ');
      select.append("TXT_SEQ");
      sel_statement = connection.prepareStatement(select.toString());
    }
    resultSet = null;
    try {
      sel_statement.setString(1, ivid);
      resultSet = sel_statement.executeQuery();
    } catch (SQLException ex) {
      LOGGER.error("ODOSnapshot.getSelectStatement(): " + ex.getMessage());
    }
    if (resultSet != null) {
      while (resultSet.next()) {
        txtText = resultSet.getString("txt_text");
        // While the accumulated text is still empty, the next line replaces it instead of being
        // appended, so a leading empty line adds no blank line.
        if ("".equalsIgnoreCase(stmt)) {
          stmt = txtText;
        } else {
          stmt = stmt + "\n" + txtText;
        }
      }
      resultSet.close();
    }

    // The check ignores case and surrounding whitespace. When the prefix is added, the text is
    // trimmed first: lines "a.x, a.y" and "FROM t" become "SELECT a.x, a.y\nFROM t".
    if (!"".equalsIgnoreCase(stmt)) {
      if (!stmt.trim().toUpperCase().startsWith("SELECT")) {
        stmt = "SELECT " + stmt.trim();
      }
    }

    return stmt;
  }

  /**
   * Works like getSelectStatement but reads the CDWHCL text lines and makes sure the result begins
   * with WHERE.
   */
  private String getWhereStatement(Connection connection, String contextId, String ivid) throws Exception {

    ResultSet resultSet;
    String txtText;
    String stmt = "";

    if (wh_statement == null) {
      StringBuffer select = new StringBuffer();
      select.append("SELECT").append(' ');
      select.append("txt_text").append(' ');
      select.append("FROM").append(' ');
      select.append("rm_text_lines").append(' ');
      select.append("WHERE").append(' ');
      select.append("parent_ivid = ? ");
      select.append("AND").append(' ');
      select.append("txt_type").append('=').append("'CDWHCL'").append(' ');
      select.append("ORDER BY").append(' ');
      select.append("TXT_SEQ");

      wh_statement = connection.prepareStatement(select.toString());
    }

    resultSet = null;
    try {
      wh_statement.setString(1, ivid);
      resultSet = wh_statement.executeQuery();
    } catch (SQLException ex) {
      LOGGER.error("ODOSnapshot.getWhereStatement(): " + ex.getMessage());
    }
    if (resultSet != null) {
      while (resultSet.next()) {
        txtText = resultSet.getString("txt_text");
        if ("".equalsIgnoreCase(stmt)) {
          stmt = txtText;
        } else {
          stmt = stmt + "\n" + txtText;
        }
      }
      resultSet.close();
    }

    if (!"".equalsIgnoreCase(stmt)) {
      // For example, stored text " x = 1" becomes "WHERE x = 1", while text that already starts
      // with "where" in any case is returned unchanged.
      if (!stmt.trim().toUpperCase().startsWith("WHERE")) {
        stmt = "WHERE " + stmt.trim();
      }
    }

    return stmt;
  }

}
