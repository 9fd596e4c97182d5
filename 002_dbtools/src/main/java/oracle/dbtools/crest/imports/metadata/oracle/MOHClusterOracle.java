/*
 * Imports Oracle clusters from the data dictionary into a storage design model. extract is the
 * listing step: it runs one name query per selected schema object and returns a DBObject for each
 * cluster found. generate is the import step: for each CLUSTER-typed object it reads the cluster's
 * properties and creates a ClusterOracle in the design, then adds the cluster's columns and
 * indexes through helper methods that find that cluster again by name. The dbaUser flag makes
 * every query read dba_* views instead of all_* views, and it also picks which index helper runs.
 * Each query is prepared lazily on first use. The column and index statements are instance fields
 * shared by the helpers for one generate call: generate resets them at its start and closes them
 * at its end.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterColumnOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterIndexOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHClusterOracle extends AbstractMOHandler
{
  /**
   * Type string that getType returns and that extract stamps on every DBObject it builds; generate
   * handles only objects whose type equals it, ignoring case.
   */
  public static final String OBJECT_TYPE = "CLUSTER";
  private static final Logger LOGGER = new Logger(MOHClusterOracle.class);
  /**
   * When true, every dictionary query reads the dba_* view instead of the all_* view, and generate
   * uses the full index query in setClusterIndexes instead of setClusterIndexesBasic.
   */
  protected boolean dbaUser;

  /**
   * Prepared by setClusterColumns the first time it runs in a generate call, then reused with new
   * bind values for each later cluster; generate sets it to null before the loop and closes it
   * after.
   */
  PreparedStatement col_statement = null;
  /**
   * Whichever index helper first finds this null prepares its own query into it, and later calls
   * reuse it as is; generate chooses the helper by dbaUser, so within one call the statement
   * matches the helper as long as the flag does not change.
   */
  PreparedStatement ind_statement = null;

  /**
   * Defaults to the all_* dictionary views.
   */
  public MOHClusterOracle(AbstractDBMExtractionHandler extractionHandler,
                          ApplicationView _view)
  {
    super(extractionHandler, _view);
    dbaUser = false;
  }

  /**
   * Passing true for dba switches all queries to the dba_* views.
   */
  public MOHClusterOracle(AbstractDBMExtractionHandler extractionHandler,
                          ApplicationView _view, boolean dba)
  {
    super(extractionHandler, _view);
    dbaUser = dba;
  }

  /**
   * Get Oracle object type.
   *
   * @return Oracle object type.
   */

  @Override
  public String getType() {
    return OBJECT_TYPE;
  }


  /**
   * Extract Oracle clusters
   * from corresponding dictionary view of Oracle database.
   *
   * @param connection DB connection
   * @param objects    schema objects whose clusters are looked up
   * @return list of clusters found in the selected schemas
   * @throws java.lang.Exception
   */
  public List extract(Connection connection, List objects) throws Exception
  {
    // Prepared only when the first selected object is reached and then reused with a new owner
    // bind for each schema; if nothing is selected it stays null, nothing is prepared and an empty
    // list is returned.
    PreparedStatement ps = null;
    // Collects one entry per cluster, grouped by schema in input order and sorted by cluster name
    // within each schema.
    List oldObjects = new ArrayList();

    Iterator objectsIterator = objects.iterator();
    while (objectsIterator.hasNext()) {
      // Each input object is treated as a schema here: its name is bound as OWNER.
      DBObject object = (DBObject) objectsIterator.next();

      if (object.isSelected()) {
        if (ps == null) {
          /**
            SELECT
              CLUSTER_NAME
            FROM
              ALL_CLUSTERS
            WHERE
              OWNER = ?
            ORDER BY
              CLUSTER_NAME
           */
          StringBuffer query = new StringBuffer();
          query.append("SELECT").append(' ');
          query.append("CLUSTER_NAME").append(' ');
          query.append("FROM").append(' ');
          // The view is chosen by dbaUser, so the table named in the query sketch above is only
          // the non-DBA case.
          query.append(dbaUser ? "dba_clusters" : "all_clusters").append(' ');
          query.append("WHERE").append(' ');
          query.append("OWNER").append('=').append(' ').append('?').append(' ');
          query.append("ORDER BY").append(' ');
          query.append("CLUSTER_NAME");
          ps = connection.prepareStatement(query.toString());
        }

        ResultSet rs = null;
        // A failing bind or query is printed and logged and leaves rs null, so that schema adds
        // nothing and the loop goes on with the next object.
        try {
          ps.setString(1, object.getName());
          rs = ps.executeQuery();
        } catch (Exception ex) {
          System.out.println("MOHClusterOracle.extract(): " + ex.getMessage());
          LOGGER.error("MOHClusterOracle.extract():", ex);
        }

        if (rs != null) {
          while (rs.next()) {
            String name = rs.getString(1);
            // Each found cluster becomes an object of type CLUSTER whose schema is the owner just
            // queried; for example, schema HR with clusters C1 and C2 yields two entries, both
            // with schema HR and the selected flag taken from isAllSelected.
            oldObjects.add(
              new DBObject(AbstractDBMExtractionHandler.isAllSelected(), name, OBJECT_TYPE, object.getName()));
          }
          rs.close();
        }
      }
    }

    // Closed once after the loop, because the same statement served every schema.
    if (ps != null) {
      ps.close();
    }

    return oldObjects;
  }

  /**
   * Generate Oracle clusters.
   *
   * @param connection DB connection
   * @param objects    objects to import
   * @param logger extraction logger
   * @throws java.lang.Exception
   */
  public void generate(Connection connection, List objects, ImportLogger logger)
    throws Exception
  {

    // Clusters can only be placed in a StorageDesignOracle; for a null design or any other kind,
    // only the error below is logged and no object is imported or marked handled.
    StorageDesign storageDesign = getStorageDesign();
    if (storageDesign != null && storageDesign instanceof StorageDesignOracle)
    {
      PreparedStatement ps = null;
      // Cleared so that the helpers prepare new statements on this connection instead of reusing
      // ones that the previous call closed.
      col_statement = null;
      ind_statement = null;

      for (int i = 0; i < objects.size(); i++)
      {
        DBObject object = (DBObject) objects.get(i);
        // Objects of other types are skipped completely: they are neither counted nor added to the
        // handled objects.
        if (OBJECT_TYPE.equalsIgnoreCase(object.getType()))
        {
          if (ps == null) {
            /**
               SELECT
                 a.CLUSTER_NAME,
                 TABLESPACE_NAME,
                 PCT_FREE,
                 PCT_USED,
                 KEY_SIZE,
                 INI_TRANS,
                 MAX_TRANS,
                 INITIAL_EXTENT,
                 NEXT_EXTENT,
                 MIN_EXTENTS,
                 MAX_EXTENTS,
                 PCT_INCREASE,
                 FREELISTS,
                 FREELIST_GROUPS,
                 CLUSTER_TYPE,
                 FUNCTION,
                 HASHKEYS,
                 DEGREE,
                 CACHE,
                 BUFFER_POOL,
                 SINGLE_TABLE,
                 DEPENDENCIES,
                 b.HASH_EXPRESSION
               FROM
                 ALL_CLUSTERS a,
                 ALL_CLUSTER_HASH_EXPRESSIONS b
               WHERE
                 a.CLUSTER_NAME = ?
               AND
                 a.OWNER = ?
               AND
                 a.OWNER = b.OWNER (+)      for outer join
               AND
                 a.CLUSTER_NAME = b.CLUSTER_NAME (+) for outer join
               ORDER BY
                 a.OWNER,
                 a.CLUSTER_NAME
             */
            StringBuffer query = new StringBuffer();
            query.append("SELECT").append(' ');
            query.append("a.").append("CLUSTER_NAME").append(',');
            query.append("TABLESPACE_NAME").append(',');
            query.append("PCT_FREE").append(',');
            query.append("PCT_USED").append(',');
            query.append("KEY_SIZE").append(',');
            query.append("INI_TRANS").append(',');
            query.append("MAX_TRANS").append(',');
            query.append("INITIAL_EXTENT").append(',');
            query.append("NEXT_EXTENT").append(',');
            query.append("MIN_EXTENTS").append(',');
            query.append("MAX_EXTENTS").append(',');
            query.append("PCT_INCREASE").append(',');
            query.append("FREELISTS").append(',');
            query.append("FREELIST_GROUPS").append(',');
            query.append("CLUSTER_TYPE").append(',');
            query.append("FUNCTION").append(',');
            query.append("HASHKEYS").append(',');
            query.append("DEGREE").append(',');
            query.append("CACHE").append(',');
            query.append("BUFFER_POOL").append(',');
            query.append("SINGLE_TABLE").append(',');
            // For a StorageDesignOraclev9i design, DEPENDENCIES is replaced by a NULL literal with
            // the same alias, so setProperties can still read the column by name; the
            // row-dependency flag then stays unset.
            if (storageDesign instanceof StorageDesignOraclev9i)
              query.append("NULL").append(' ').append("AS").append(' ').append("DEPENDENCIES").append(',');
            else
              query.append("DEPENDENCIES").append(',');
            query.append("b.").append("HASH_EXPRESSION").append(' ');
            query.append("FROM").append(' ');
            // The (+) conditions make b the outer side, so a cluster with no hash expression still
            // returns a row and HASH_EXPRESSION is null.
            query.append(dbaUser ? "dba_clusters" : "all_clusters").append(' ')
                 .append("a").append(',');
            query.append(dbaUser ? "dba_cluster_hash_expressions" : "all_cluster_hash_expressions").append(
                ' ').append("b").append(' ');
            query.append("WHERE").append(' ');
            query.append("a.").append("CLUSTER_NAME").append('=').append(' ').append('?').append(' ');
            query.append("AND").append(' ');
            query.append("a.").append("OWNER").append('=').append(' ').append('?').append(' ');
            query.append("AND").append(' ');
            query.append("a.").append("OWNER").append('=').append("b.").append("OWNER").append(' ').append("(+)").append(' ');
            query.append("AND").append(' ');
            query.append("a.").append("CLUSTER_NAME").append('=').append("b.").append("CLUSTER_NAME").append("(+)").append(' ');
            query.append("ORDER BY").append(' ');
            query.append("a.").append("OWNER").append(',');
            query.append("a.").append("CLUSTER_NAME");
            ps = connection.prepareStatement(query.toString());
          }

          ResultSet rs = null;
          try {
            // Bind order follows the placeholders: 1 is the cluster name and 2 is the owner.
            ps.setString(1, object.getName());
            ps.setString(2, object.getSchema());

            rs = ps.executeQuery();
            if (rs != null) {
              // Only the first returned row is used. If no row comes back, no cluster is created,
              // and the column and index helpers then find no cluster by this name and add nothing
              // for it.
              if (rs.next()) {
                ClusterOracle cluster = ((StorageDesignOracle) storageDesign).
                  getClusterSet().createCluster();
                cluster.setName(object.getName());

                // These three calls read from rs while it is still on the current row, so they
                // must come before rs.close.
                setUser(cluster, (StorageDesignOracle) storageDesign, object.getSchema());
                setTableSpace(cluster, (StorageDesignOracle) storageDesign, rs, object.getSchema());
                setProperties(cluster, (StorageDesignOracle) storageDesign, rs);
                stampModelObject(cluster, object);
              }
              rs.close();
            }

            // The cluster name is bound as the table name in the column view.
            setClusterColumns(connection, object.getName(),
                              object.getSchema(),
                              (StorageDesignOracle) storageDesign);

            // The DBA path reads full index storage from the indexes view; the basic path records
            // only index names and owners.
            if (dbaUser) {
              setClusterIndexes(connection, object.getName(),
                                object.getSchema(),
                                ps,
                                (StorageDesignOracle) storageDesign);
            }
            else {
              setClusterIndexesBasic(connection, object.getName(),
                                     object.getSchema(),
                                     ps,
                                     (StorageDesignOracle) storageDesign);

            }
          } catch (Exception ex) {
            System.out.println("MOHClusterOracle.generate(): " + ex.getMessage());
            LOGGER.error("MOHClusterOracle.generate():", ex);
          }

          logger.incrementImportedStatements();
          addToHandledObjects(object);
        }
      }

      // All three statements are closed once, after every object has been processed.
      if (ps != null) {
        ps.close();
      }
      if (col_statement != null) {
        col_statement.close();
      }
      if (ind_statement != null) {
        ind_statement.close();
      }
    }
    else {
      LOGGER.error("Unable to find Storage Design!");
    }
  }

  private void setUser(ClusterOracle cluster, StorageDesignOracle design, String schema)
  {
    // The owner is the model user whose name equals the schema; no user is created here if none
    // exists.
    UserOracle user_so = (UserOracle) design.getUserSet().
      getByName(schema);
    cluster.setUser(user_so);
  }

  private void setTableSpace(ClusterOracle cluster, StorageDesignOracle design,
                             ResultSet rs, String schema) throws Exception
  {
    // A null or empty tablespace name returns early and leaves the cluster without a tablespace.
    String tbsName = rs.getString("TABLESPACE_NAME");
    if (tbsName == null || "".equalsIgnoreCase(tbsName))
    {
      return;
    }

    // An existing tablespace of that name is reused. Otherwise a new one is created and stamped,
    // so clusters in the same tablespace share one model object.
    TableSpaceOracle tableSpace =
      (TableSpaceOracle) design.getTableSpaceSet().getByName(tbsName);
    if (tableSpace == null) {
      tableSpace = (TableSpaceOracle) design.getTableSpaceSet().
        createTableSpace();

      tableSpace.setName(tbsName);
      stampModelObject(tableSpace, schema, tbsName);
    }

    cluster.setTableSpace(tableSpace);
  }

  private void setProperties(ClusterOracle cluster, StorageDesignOracle design,
                             ResultSet rs) throws Exception
  {
    int pctFree = rs.getInt("PCT_FREE");
    String str_pctUsed = rs.getString("PCT_USED");
    // 40 is kept when PCT_USED is null or is not an integer; for example, "60" gives 60 and null
    // gives 40.
    int pctUsed = 40;
    if (str_pctUsed != null) {
      try {
        pctUsed = Integer.parseInt(str_pctUsed);
      } catch (Exception _ex) {}
    }
    int keySize = rs.getInt("KEY_SIZE");
    int iniTrans = rs.getInt("INI_TRANS");
    int maxTrans = rs.getInt("MAX_TRANS");
    long initExtent = rs.getLong("INITIAL_EXTENT");
    long nextExtent = rs.getLong("NEXT_EXTENT");
    int minExtents = rs.getInt("MIN_EXTENTS");
    // MAX_EXTENTS stays text and is passed on as text below; String.valueOf turns a null value
    // into the text "null".
    String str_maxExtent = rs.getString("MAX_EXTENTS");
    int pctIncrease = rs.getInt("PCT_INCREASE");
    int freeLists = rs.getInt("FREELISTS");
    int freeListGroups = rs.getInt("FREELIST_GROUPS");
    // JDBC getInt returns 0 for SQL NULL, so a cluster with no HASHKEYS value gets 0 hash keys.
    int hashKeys = rs.getInt("HASHKEYS");
    String bufferPool = rs.getString("BUFFER_POOL");
    String degree = rs.getString("DEGREE");
    String cache = rs.getString("CACHE");
    String singleTable = rs.getString("SINGLE_TABLE");
    String dependencies = rs.getString("DEPENDENCIES");
    String hashExpr = rs.getString("HASH_EXPRESSION");
    String clusterType = rs.getString("CLUSTER_TYPE");

    cluster.setSize(keySize);
    // Only CLUSTER_TYPE INDEX gives indexed YES; any other value, including HASH or null, gives
    // NO.
    if ("INDEX".equalsIgnoreCase(clusterType)) {
      cluster.setIndexed("YES");
    } else {
      cluster.setIndexed("NO");
    }
    // A null SINGLE_TABLE leaves the flag unset; otherwise a trimmed Y, in any case, gives YES and
    // anything else gives NO.
    if (singleTable != null) {
      if ("Y".equalsIgnoreCase(singleTable.trim())) {
        cluster.setSingleTable("YES");
      } else {
        cluster.setSingleTable("NO");
      }
    }
    cluster.setHashKeys(hashKeys);
    cluster.setHashExpression(hashExpr);

    // DEGREE must be non-null here. DEFAULT sets parallel YES and leaves the degree unset.
    // Otherwise the untrimmed text is parsed: 1 sets parallel NO and degree 1, 4 sets degree 4 and
    // leaves parallel unset, and text that fails to parse leaves both unset.
    if ("DEFAULT".equalsIgnoreCase(degree.trim())) {
      cluster.setParallel("YES");
    } else {
      try {
        int dd = Integer.parseInt(degree);
        if (dd == 1) {
          cluster.setParallel("NO");
        }
        cluster.setDegree(dd);
      } catch (NumberFormatException nfe) {}
    }

    // The value is compared without trimming: only Y, in either case, gives YES, and null or
    // anything else gives NO.
    if ("Y".equalsIgnoreCase(cache)) {
      cluster.setCache("YES");
    } else {
      cluster.setCache("NO");
    }

    // Only ENABLED sets row dependency; any other value, including the NULL used for 9i, leaves it
    // untouched.
    if ("ENABLED".equalsIgnoreCase(dependencies)) {
      cluster.setRowDependency("YES");
    }

    // A new candidate segment is filled with the storage values. The cluster is then given
    // whatever the segment set's findEqual returns for that candidate, not the candidate object
    // itself.
    SegmentOracle segment = (SegmentOracle) design.getSegmentSet().
      createSegment();
    segment.setPCTFree(pctFree);
    segment.setPCTUsed(pctUsed);
    segment.setInitrans(iniTrans);
    segment.setMaxTrans(maxTrans);
    segment.setSCInitialExtent(initExtent);
    segment.setSCNextExtent(nextExtent);
    segment.setSCMinExtents(minExtents);
    segment.setSCMaxExtents(String.valueOf(str_maxExtent));
    segment.setSCPctIncrease(pctIncrease);
    segment.setSCFreeLists(freeLists);
    segment.setSCFreelistGroups(freeListGroups);
    segment.setSCBufferPool(bufferPool);
    cluster.setSegment((SegmentOracle) design.getSegmentSet().
                       findEqual(segment));
  }

  private void setClusterColumns(Connection connection, String clusterName,
                                 String schema, StorageDesignOracle storageDesign) throws Exception
  {
    // Binds the owner first and the cluster name second, because the column view stores the
    // cluster under TABLE_NAME.
    if (col_statement == null) {
      /**
       SELECT
         a.OWNER,
         a.TABLE_NAME,
         a.COLUMN_NAME,
         DATA_TYPE,
         DATA_TYPE_MOD,
         DATA_TYPE_OWNER,
         DATA_LENGTH,
         DATA_PRECISION,
         DATA_SCALE,
         CHAR_USED,
         CHAR_LENGTH,
         NULLABLE,
         COLUMN_ID
       FROM
         ALL_TAB_COLUMNS a
       WHERE
         a.OWNER = ?
       AND
         a.TABLE_NAME = ?
       ORDER BY
         COLUMN_ID
      */
      StringBuffer query = new StringBuffer();
      query.append("SELECT").append(' ');
      query.append("a.").append("OWNER").append(',');
      query.append("a.").append("TABLE_NAME").append(',');
      query.append("a.").append("COLUMN_NAME").append(',');
      query.append("DATA_TYPE").append(',');
      query.append("DATA_TYPE_MOD").append(',');
      query.append("DATA_TYPE_OWNER").append(',');
      query.append("DATA_LENGTH").append(',');
      query.append("DATA_PRECISION").append(',');
      query.append("DATA_SCALE").append(',');
      query.append("CHAR_USED").append(',');
      query.append("CHAR_LENGTH").append(',');
      query.append("NULLABLE").append(',');
      query.append("COLUMN_ID").append(' ');
      query.append("FROM").append(' ');
      query.append(dbaUser ? "dba_tab_columns" : "all_tab_columns").append(' ')
           .append("a").append(' ');
      query.append("WHERE").append(' ');
      query.append("a.").append("OWNER").append('=').append(' ').append('?').append(' ');
      query.append("AND").append(' ');
      query.append("a.").append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
      query.append("ORDER BY").append(' ');
      query.append("COLUMN_ID");

      col_statement = connection.prepareStatement(query.toString());
    }

    ResultSet col_rs = null;
    try {
      col_statement.setString(1, schema);
      col_statement.setString(2, clusterName);

      col_rs = col_statement.executeQuery();
      if (col_rs != null)
      {
        while (col_rs.next())
        {
          // The cluster is looked up by name only, not by schema, for each column row; if generate
          // created no cluster, every row is skipped.
          ClusterOracle cluster = (ClusterOracle) storageDesign.
            getClusterSet().getByName(clusterName);
          if (cluster != null)
          {
            String name = col_rs.getString("COLUMN_NAME");
            String type = col_rs.getString("DATA_TYPE");
            int data_length = col_rs.getInt("DATA_LENGTH");
            int data_precision = col_rs.getInt("DATA_PRECISION");
            int data_scale = col_rs.getInt("DATA_SCALE");
            String char_used = col_rs.getString("CHAR_USED");
            int char_length = col_rs.getInt("CHAR_LENGTH");
            int position = col_rs.getInt("COLUMN_ID");

            ClusterColumnOracle clusterColumn = (ClusterColumnOracle)storageDesign.getClusterColumnSet().createClusterColumn();
            clusterColumn.setName(name);
            // The column is stamped with the cluster name and the column name.
            stampModelObject(clusterColumn, clusterName, name);

            // Parenthesised parts are stripped before the type is stored and compared; for
            // example, TIMESTAMP(6) WITH TIME ZONE becomes TIMESTAMP WITH TIME ZONE.
            String dataType = removeBrackets(type);
            clusterColumn.setDataType(dataType);
            clusterColumn.setPosition(position);
            clusterColumn.setCluster(cluster);

            // Any type containing CHAR gets a length. CHAR and VARCHAR2 also get a unit, and
            // CHAR_USED must be non-null for them: B uses DATA_LENGTH with " BYTE", so VARCHAR2
            // with DATA_LENGTH 20 gives "20 BYTE", while any other value uses CHAR_LENGTH with "
            // CHAR", such as "10 CHAR". Other CHAR types get the bare CHAR_LENGTH.
            if (dataType.indexOf("CHAR") >= 0) {
              int length = char_length;
              String unit = "";
              if (dataType.equals("CHAR") ||
                  dataType.equals("VARCHAR2")) {
                if (char_used.equalsIgnoreCase("B")) {
                  length = data_length;
                  unit = " BYTE";
                } else {
                  unit = " CHAR";
                }
              }
              clusterColumn.setLengthPrecision(length + unit);
            }
            else if (dataType.equals("RAW") || dataType.equals("UROWID")) {
              clusterColumn.setLengthPrecision(Integer.toString(data_length));
            }
            else if (dataType.startsWith("TIMESTAMP")) {
              if (data_scale != 0) {
                clusterColumn.setLengthPrecision(Integer.toString(data_scale));
              }
            }
            else {
              // For all other types, precision is set only when it is nonzero, but scale is always
              // set. NUMBER(10,2) gives "10" with scale 2, while a NUMBER with null precision
              // reads as 0 and gets no length, only scale 0.
              if (data_precision != 0) {
                clusterColumn.setLengthPrecision(Integer.toString(data_precision));
              }
              clusterColumn.setScale(data_scale);
            }
          }
        }
        col_rs.close();
      }
    } catch (Exception ex) {
      System.out.println("MOHClusterOracle.setClusterColumns(): " +  ex.getMessage());
      LOGGER.error("MOHClusterOracle.setClusterColumns():", ex);
    }
  }

  private String removeBrackets(String type)
  {
    // Removes the first parenthesised span, up to and including the next ')', and then recurses to
    // remove later spans; for example, INTERVAL DAY(2) TO SECOND(6) becomes INTERVAL DAY TO SECOND
    // after two passes. A '(' with no ')' after it is left in place.
    int index1 = type.indexOf('(');
    if (index1 >= 0) {
      int index2 = type.indexOf(')', index1);
      if (index2 >= 0) {
        type = type.substring(0, index1) + type.substring(index2 + 1);
        type = removeBrackets(type);
      }
    }
    return type;
  }

  private void setClusterIndexes(Connection connection, String clusterName,
                                 String schema, Statement statement, StorageDesignOracle storageDesign) throws Exception
  {
    // Selects rows with INDEX_TYPE 'CLUSTER' whose TABLE_OWNER and TABLE_NAME equal the schema and
    // the cluster name, because the index row names the cluster as its table.
    if (ind_statement == null) {
      /**
       SELECT
         OWNER,
         INDEX_NAME,
         INDEX_TYPE,
         TABLE_OWNER,
         TABLE_NAME,
         TABLE_TYPE,
         TABLESPACE_NAME,
         INI_TRANS,
         MAX_TRANS,
         INITIAL_EXTENT,
         NEXT_EXTENT,
         MIN_EXTENTS,
         MAX_EXTENTS,
         PCT_INCREASE,
         FREELISTS,
         FREELIST_GROUPS,
         PCT_FREE,
         LOGGING,
         DEGREE,
         BUFFER_POOL
       FROM
         ALL_INDEXES
       WHERE
         INDEX_TYPE = 'CLUSTER'
       AND
         TABLE_OWNER = ?
       AND
         TABLE_NAME = ?
       ORDER BY
         INDEX_NAME
      */
      StringBuffer query = new StringBuffer();
      query.append("SELECT").append(' ');
      query.append("OWNER").append(',');
      query.append("INDEX_NAME").append(',');
      query.append("INDEX_TYPE").append(',');
      query.append("TABLE_OWNER").append(',');
      query.append("TABLE_NAME").append(',');
      query.append("TABLE_TYPE").append(',');
      query.append("TABLESPACE_NAME").append(',');
      query.append("INI_TRANS").append(',');
      query.append("MAX_TRANS").append(',');
      query.append("INITIAL_EXTENT").append(',');
      query.append("NEXT_EXTENT").append(',');
      query.append("MIN_EXTENTS").append(',');
      query.append("MAX_EXTENTS").append(',');
      query.append("PCT_INCREASE").append(',');
      query.append("FREELISTS").append(',');
      query.append("FREELIST_GROUPS").append(',');
      query.append("PCT_FREE").append(',');
      query.append("LOGGING").append(',');
      query.append("DEGREE").append(',');
      query.append("BUFFER_POOL").append(' ');
      query.append("FROM").append(' ');
      // The view is chosen by dbaUser, so the table named in the query sketch above is only the
      // non-DBA case.
      query.append(dbaUser ? "dba_indexes" : "all_indexes").append(' ');
      query.append("WHERE").append(' ');
      query.append("INDEX_TYPE").append('=').append('\'');
      query.append("CLUSTER").append('\'').append(' ');
      query.append("AND").append(' ');
      query.append("TABLE_OWNER").append('=').append(' ').append('?').append(' ');
      query.append("AND").append(' ');
      query.append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
      query.append("ORDER BY").append(' ');
      query.append("INDEX_NAME");

      ind_statement = connection.prepareStatement(query.toString());
    }

    ResultSet ind_rs = null;
    try {
      ind_statement.setString(1, schema);
      ind_statement.setString(2, clusterName);

      ind_rs = ind_statement.executeQuery();
      if (ind_rs != null) {
        while (ind_rs.next())
        {
          ClusterOracle cluster = (ClusterOracle) storageDesign.
            getClusterSet().getByName(clusterName);
          if (cluster != null)
          {
            String index = ind_rs.getString("INDEX_NAME");
            String tableSpace = ind_rs.getString("TABLESPACE_NAME");
            int pctFree = ind_rs.getInt("PCT_FREE");
            int iniTrans = ind_rs.getInt("INI_TRANS");
            int maxTrans = ind_rs.getInt("MAX_TRANS");
            // The local names do not match their columns: avgRowLen holds INITIAL_EXTENT,
            // minExtlen holds NEXT_EXTENT, maxExtlen holds MIN_EXTENTS and initSize holds
            // MAX_EXTENTS. Each is passed to the segment setter that matches its column.
            long avgRowLen = ind_rs.getLong("INITIAL_EXTENT");
            long minExtlen = ind_rs.getLong("NEXT_EXTENT");
            // Integer.MAX_VALUE remains only if reading the column as an int throws; the error is
            // logged and the row is still imported.
            int maxExtlen = Integer.MAX_VALUE;
            int initSize = Integer.MAX_VALUE;
            try {
              maxExtlen = ind_rs.getInt("MIN_EXTENTS");
            } catch (Exception ex) {
              LOGGER.error("error in min_extent", ex);
            }
            
            try { 
              initSize = ind_rs.getInt("MAX_EXTENTS");
            }catch (Exception ex) {
              LOGGER.error("error in max_extent", ex);
            }
            int pctIncr = ind_rs.getInt("PCT_INCREASE");
            int freeLists = ind_rs.getInt("FREELISTS");
            int freeListGroups = ind_rs.getInt("FREELIST_GROUPS");
            String bufferPool = ind_rs.getString("BUFFER_POOL");
            String logging = ind_rs.getString("LOGGING");
            String degree = ind_rs.getString("DEGREE");

            ClusterIndexOracle clusteri = (ClusterIndexOracle)storageDesign.getClusterIndexSet().createClusterIndex();
            clusteri.setCluster(cluster);
            clusteri.setName(index);
            // Index stamps use the schema and the index name, unlike column stamps, which use the
            // cluster name.
            stampModelObject(clusteri, schema, index);

            // Uses the same reuse-or-create tablespace handling as setTableSpace: a null or empty
            // name leaves the index without a tablespace.
            if (tableSpace != null && !"".equalsIgnoreCase(tableSpace)) {
              TableSpaceOracle tableSpace_so = (TableSpaceOracle)
                storageDesign.getTableSpaceSet().getByName(tableSpace);
              if (tableSpace_so == null) {
                tableSpace_so = (TableSpaceOracle) storageDesign.
                  getTableSpaceSet().createTableSpace();

                tableSpace_so.setName(tableSpace);
                stampModelObject(tableSpace_so, schema, tableSpace);
              }
              clusteri.setTableSpace(tableSpace_so);
            }

            UserOracle user_so = (UserOracle) storageDesign.getUserSet().
              getByName(schema);
            clusteri.setUser(user_so);

            // Only the value YES gives logging YES; null or anything else gives NO.
            if ("YES".equalsIgnoreCase(logging)) {
              clusteri.setLogging("YES");
            } else {
              clusteri.setLogging("NO");
            }

            // DEGREE must be non-null here. DEFAULT sets parallel on the owning cluster, not on
            // the index, and numeric degrees are not recorded for the index.
            if ("DEFAULT".equalsIgnoreCase(degree.trim())) {
              cluster.setParallel("YES");
            }

            // Built like the cluster segment in setProperties but without PCT_USED, and likewise
            // replaced by the segment that findEqual returns.
            SegmentOracle segment = (SegmentOracle) storageDesign.getSegmentSet().
              createSegment();
            segment.setPCTFree(pctFree);
            segment.setInitrans(iniTrans);
            segment.setMaxTrans(maxTrans);
            segment.setSCInitialExtent(avgRowLen);
            segment.setSCNextExtent(minExtlen);
            segment.setSCMinExtents(maxExtlen);
            segment.setSCMaxExtents(String.valueOf(initSize));
            segment.setSCPctIncrease(pctIncr);
            segment.setSCFreeLists(freeLists);
            segment.setSCFreelistGroups(freeListGroups);
            segment.setSCBufferPool(bufferPool);
            clusteri.setSegment((SegmentOracle) storageDesign.getSegmentSet().
                                findEqual(segment));
          }
        }

        ind_rs.close();
      }
    } catch (SQLException sqle) {
      // ORA-00942 is Oracle's "table or view does not exist" error; it is logged as a missing
      // privilege on the index view without the stack trace. Other SQL errors are logged with the
      // full exception.
      if (sqle.getMessage().startsWith("ORA-00942")) {
        System.out.println("MOHClusterOracle.setClusterIndexes(): " + sqle.getMessage());
        LOGGER.error(
          "MOHClusterOracle.setClusterIndexes(): current connection user has no SELECT privilege on " +
          (dbaUser ? "dba_indexes" : "all_indexes"));
      }
      else {
        System.out.println("MOHClusterOracle.setClusterIndexes(): " + sqle.getMessage());
        LOGGER.error("MOHClusterOracle.setClusterIndexes():", sqle);
      }
    }
    catch (Exception ex) {
      System.out.println("MOHClusterOracle.setClusterIndexes(): " + ex.getMessage());
      LOGGER.error("MOHClusterOracle.setClusterIndexes():", ex);
    }
  }

  private void setClusterIndexesBasic(Connection connection, String clusterName,
                                      String schema, Statement statement, StorageDesignOracle storageDesign) throws Exception
  {
    // Used when the connection is not a DBA connection. It joins the index-column view to the
    // cluster view on owner and name. DISTINCT is needed because the index-column view has one row
    // per indexed column, so a multi-column index would otherwise appear once per column.
    if (ind_statement == null) {
      /**
       SELECT
         DISTINCT
         a.INDEX_OWNER,
         a.INDEX_NAME,
         'CLUSTER' INDEX_TYPE,
         b.OWNER,
         b.CLUSTER_NAME,
         b.CLUSTER_TYPE
       FROM
         ALL_IND_COLUMNS a,
         ALL_CLUSTERS b
       WHERE
         a.TABLE_OWNER = ?
       AND
         a.TABLE_NAME = ?
       AND
         b.OWNER = a.TABLE_OWNER
       AND
         b.CLUSTER_NAME = a.TABLE_NAME
       ORDER BY
         INDEX_NAME
      */
      StringBuffer query = new StringBuffer();
      query.append("SELECT").append(' ');
      query.append("DISTINCT").append(' ');
      query.append("a.").append("INDEX_OWNER").append(',');
      query.append("a.").append("INDEX_NAME").append(',');
      query.append( '\'').append("CLUSTER").append('\'').append(' ').append("INDEX_TYPE").append(',');
      query.append("b.").append("OWNER").append(',');
      query.append("b.").append("CLUSTER_NAME").append(',');
      query.append("b.").append("CLUSTER_TYPE").append(' ');
      query.append("FROM").append(' ');
      // Both views are chosen by dbaUser, so the tables named in the query sketch above are only
      // the non-DBA case.
      query.append(dbaUser ? "dba_ind_columns" : "all_ind_columns").append(' ')
           .append("a").append(',');
      query.append(dbaUser ? "dba_clusters" : "all_clusters").append(' ').append(
        "b").append(' ');
      query.append("WHERE").append(' ');
      query.append("a.").append("TABLE_OWNER").append('=').append(' ').append('?').append(' ');
      query.append("AND").append(' ');
      query.append("a.").append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
      query.append("AND").append(' ');
      query.append("b.").append("OWNER").append('=').append("a.").append("TABLE_OWNER").append(' ');
      query.append("AND").append(' ');
      query.append("b.").append("CLUSTER_NAME").append('=').append("a.").append("TABLE_NAME").append(' ');
      query.append("ORDER BY").append(' ');
      query.append("INDEX_NAME");

      ind_statement = connection.prepareStatement(query.toString());
    }

    ResultSet ind_rs = null;
    try {
      ind_statement.setString(1, schema);
      ind_statement.setString(2, clusterName);

      ind_rs = ind_statement.executeQuery();
      if (ind_rs != null) {
        while (ind_rs.next())
        {
          ClusterOracle cluster = (ClusterOracle) storageDesign.
            getClusterSet().getByName(clusterName);
          if (cluster != null)
          {
            String index_owner = ind_rs.getString("INDEX_OWNER");
            String index = ind_rs.getString("INDEX_NAME");
            String index_type = ind_rs.getString("INDEX_TYPE");
            String clusterOwner = ind_rs.getString("OWNER");
            String clusterName_i = ind_rs.getString("CLUSTER_NAME");
            String clusterType_i = ind_rs.getString("CLUSTER_TYPE");

            // Only the name, the owning cluster and the owner are set on this path; no tablespace,
            // logging or segment is recorded.
            ClusterIndexOracle clusteri = (ClusterIndexOracle)storageDesign.getClusterIndexSet().createClusterIndex();
            clusteri.setCluster(cluster);
            clusteri.setName(index);
            // Stamped with the schema, as in setClusterIndexes.
            stampModelObject(clusteri, schema, index);

            // The owner is looked up by INDEX_OWNER, whereas the DBA path uses the cluster's
            // schema.
            UserOracle user_so = (UserOracle) storageDesign.getUserSet().
              getByName(index_owner);
            clusteri.setUser(user_so);
          }
        }
        ind_rs.close();
      }
    } catch (Exception ex) {
      // Every failure, including a missing privilege, is printed and logged the same way and not
      // rethrown, so generate continues with the next cluster.
      System.out.println("MOHClusterOracle.setClusterIndexesBasic(): " + ex.getMessage());
      LOGGER.error("MOHClusterOracle.setClusterIndexesBasic():", ex);
    }
  }

}
