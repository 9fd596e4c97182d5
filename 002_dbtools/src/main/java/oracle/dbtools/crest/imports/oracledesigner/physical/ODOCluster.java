/*
 * Imports Oracle Designer clusters into the Oracle storage design in two passes. extract lists the
 * clusters filed under each selected folder, either as seen through the folder's workarea context
 * or, for branched folders, as the latest non-deleted version in the folder's current branch.
 * generate then reads each listed cluster's row by ivid and builds a ClusterOracle from it. It
 * then calls initIndexes and initColumns to attach that cluster's indexes and columns. generate
 * resets the two shared statement fields, the init methods prepare them lazily, and generate
 * closes them once every cluster is done.
 */
package oracle.dbtools.crest.imports.oracledesigner.physical;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.oracledesigner.AbstractObjectHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODExtractionHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODObject;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterColumnOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterIndexOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class ODOCluster extends AbstractObjectHandler {
    private static final Logger LOGGER = new Logger(ODOCluster.class);
    /**
     * Column query, prepared on first use by initColumns and reused for every cluster in one
     * generate call; generate sets it to null at the start and closes it at the end.
     */
    PreparedStatement col_statement;
    /**
     * Index query with the same lifecycle as col_statement, owned by initIndexes while generate is
     * running.
     */
    PreparedStatement ind_statement;

    public ODOCluster(ODExtractionHandler eh, ApplicationView rep_eh)
    {
        super(eh,rep_eh);
    }
//------------------------------------------------------------------
	public static final String OBJECT_TYPE = "CLUSTER";
	public String getType(){
		return OBJECT_TYPE;
	}
//------------------------------------------------------------------
    public List extract(Connection connection, List objects) throws Exception {
        // Each folder object is read with one of two statements, each prepared at most once per
        // call, and every matching cluster row becomes an ODObject carrying name, ID as irid, ivid
        // and the folder's name and irid as parent.
        PreparedStatement ps = null;
        PreparedStatement psNoBranch = null;
        List<ODObject> tEmpExtracted = new ArrayList();
        ODObject tEmpObject;

        for (Object o : objects) {
            ODObject tObj = (ODObject)o;
            ResultSet rs = null;
            // Folders the user did not select contribute nothing.
            if (!tObj.isSelected()) continue;
            // A folder with an empty branch list is read through the workarea context alone, with
            // no branch version lookup.
            if (tObj.branches.size() == 0) {
                // psNoBranch is prepared once and reused for every later unbranched folder. The
                // branched query below has its own statement in ps.
                if (psNoBranch == null) {
                    StringBuffer sSql = new StringBuffer();
                    sSql.append("select  a.NAME,a.ID,a.ivid    ");
                    sSql.append("from CI_CLUSTERS a,sdd_folder_members b , i$sdd_wa_context cc ");
                    sSql.append("where ");
                    sSql.append(" a.ID = b.member_object and b.folder_reference = ? ");
                    sSql.append(" and b.PARENT_IVID = ? ");
                    // Joining on cc.object_ivid keeps only the cluster version the workarea
                    // exposes, and wastebasket 'N' drops versions that were deleted in that
                    // workarea.
                    sSql.append("and cc.workarea_irid = ?  and a.ivid = cc.object_ivid and cc.wastebasket ='N' ");
                    sSql.append(" order by name ");
                    psNoBranch = connection.prepareStatement(sSql.toString());
                }

                // A failed query is only logged; rs stays null, so this folder adds no clusters
                // and the loop goes on to the next folder.
                try {
                    psNoBranch.setString(1, tObj.getIrid());
                    psNoBranch.setString(2, tObj.ivid);
                    psNoBranch.setString(3, tObj.wa_irid);
                    rs = psNoBranch.executeQuery();
                } catch (SQLException se) {
                    LOGGER.error("ODOCluster.extract(): " + se.getMessage());
                }

                if (rs != null) {
                    while (rs.next()) {
                        String name = rs.getString(1);
                        String irid = rs.getString(2);
                        String ivid = rs.getString(3);

                        // The extracted cluster is linked back to its folder through the parent
                        // name and ID set below.
                        tEmpObject = new ODObject(false, name, OBJECT_TYPE, irid);
                        tEmpObject.ivid = ivid;
                        tEmpObject.setParentName(tObj.getName());
                        tEmpObject.setParentID(tObj.getIrid());
                        tEmpExtracted.add(tEmpObject);
                    }
                    rs.close();
                }
                continue;
            }

            // A folder that has branches but no current branch chosen is skipped entirely.
            if (tObj.branch == null) continue;
            if (ps == null) {
                StringBuffer sSql = new StringBuffer();
                sSql.append("select  a.NAME,a.ID,a.ivid ");
                sSql.append("from CI_CLUSTERS a,sdd_folder_members b ");
                sSql.append("where ");
                sSql.append(" a.ID = b.member_object and b.folder_reference = ? ");
                sSql.append(" and b.PARENT_IVID = ? ");

                // The EXISTS clause only requires that some version of the cluster, found by irid,
                // is in the workarea; which version is returned is decided by the ivid subquery
                // below.
                sSql.append("AND EXISTS \n");
                sSql.append("(SELECT 1 \n");
                sSql.append("FROM CI_CLUSTERS F, \n");
                sSql.append("  I$sdd_Wa_Context C \n");
                sSql.append("WHERE a.Irid        = F.Irid \n");
                sSql.append("AND F.Ivid          = C.Object_Ivid \n");
                sSql.append("AND C.Workarea_Irid = ? \n");
                sSql.append(")");

                // Picks the version with the highest sequence_in_branch on the branch that is not
                // in the wastebasket; e.g. versions at sequences 1, 2 and 3 with 3 deleted yields
                // the version at 2.
                sSql.append(" and a.ivid = ");
                sSql.append(" (select ivid from i$sdd_object_versions v ");
                sSql.append("  where ");
                sSql.append("  a.id = v.irid and ");
                sSql.append("  branch_id = ? ");
                sSql.append("  and sequence_in_branch  is not null");
                sSql.append("  and wastebasket='N' ");
                sSql.append("  and sequence_in_branch = ");
                sSql.append("   ( ");
                sSql.append("   select max(sequence_in_branch) from i$sdd_object_versions v2 ");
                sSql.append("     where ");
                sSql.append("     v2.irid = a.id");
                sSql.append("     and branch_id = ? ");
                sSql.append("     and sequence_in_branch  is not null ");
                sSql.append("     and wastebasket='N' ");
                sSql.append("   ) ");
                sSql.append("  )");

                sSql.append(" order by name ");
                ps = connection.prepareStatement(sSql.toString());
            }
            try {
                ps.setString(1, tObj.getIrid());
                ps.setString(2, tObj.ivid);
                ps.setString(3, tObj.wa_irid);
                // Parameters 4 and 5 take the same branch ID, once for the version lookup and once
                // for its max(sequence_in_branch) subquery.
                ps.setString(4, tObj.branch.getId());
                ps.setString(5, tObj.branch.getId());
                rs = ps.executeQuery();
            } catch (SQLException ex) {
                LOGGER.error("ODOCluster.extract(): " + ex.getMessage());
            }
            if (rs != null) {
                while (rs.next()) {
                    String name = rs.getString(1);
                    String irid = rs.getString(2);
                    String ivid = rs.getString(3);
                    tEmpObject = new ODObject(false, name, OBJECT_TYPE, irid);
                    tEmpObject.ivid = ivid;
                    tEmpObject.branch = tObj.branch;
                    tEmpObject.setParentName(tObj.getName());
                    tEmpObject.setParentID(tObj.getIrid());
                    tEmpObject.branch = tObj.branch;
                    tEmpExtracted.add(tEmpObject);
                }
                rs.close();
            }
        }
        // Only statements actually prepared during the loop are closed.
        if (ps != null)
            ps.close();
        if (psNoBranch != null)
            psNoBranch.close();
        return tEmpExtracted;
    }
//------------------------------------------------------------------
    public void generate(Connection connection, List objects, ImportLogger logger) throws Exception {
        // For each CLUSTER object produced by extract, reads its CI_CLUSTERS row by ivid and
        // creates the cluster with its indexes and columns; objects of any other type are ignored.
        PreparedStatement ps = null;
        // Clearing these fields makes initIndexes and initColumns prepare fresh statements on this
        // connection; the previous call closed the old ones.
        col_statement = null;
        ind_statement = null;

        for (Object o : objects) {
            ODObject tObj = (ODObject)o;
            if (!OBJECT_TYPE.equalsIgnoreCase(tObj.getType())) continue;

            String ID_WA = tObj.getIrid();

//----- Prepare query -----------------------------------------------
            if (ps == null) {
                StringBuffer sSql = new StringBuffer();
                sSql.append("SELECT").append(' ');

                sSql.append("CLUSTER_SIZE").append(',');
                sSql.append("CLUSTER_TYPE").append(',');
                sSql.append("HASH_IS").append(',');
                sSql.append("HASHKEYS").append(',');
                sSql.append("REMARK").append(' ');
                sSql.append("FROM").append(' ');
                sSql.append("CI_CLUSTERS").append(' ');
                sSql.append("WHERE").append(' ');
                // Only the first matching row is used, so a duplicate ivid would not create a
                // second cluster.
                sSql.append("ivid").append('=').append(" ? ");

                ps = connection.prepareStatement(sSql.toString());
            }
//----- Query result ------------------------------------------------
            ResultSet rs = null;
            try {
                ps.setString(1, tObj.ivid);
                rs = ps.executeQuery();
            } catch (SQLException se) {
                LOGGER.error("ODOCluster.generate():", se);
            }
            String clu_name, remark;
            String hash_is = null;
            String cluister_type;
            // getInt yields 0 for SQL NULL, so a missing size or hash key count is stored as 0.
            int
                    cluster_size,
                    hashkeys;
            if (rs != null) {
//----- Retrieve result ---------------------------------------------
                if (rs.next()) {
                    clu_name = tObj.getName();

                    cluster_size = rs.getInt("CLUSTER_SIZE");
                    cluister_type = rs.getString("CLUSTER_TYPE");
                    hash_is = rs.getString("HASH_IS");
                    remark = rs.getString("REMARK");
                    hashkeys = rs.getInt("HASHKEYS");

//----- Create cluster ----------------------------------------------
                    String ivid = tObj.ivid;
                    StorageDesignOracle storage = (StorageDesignOracle)getStorageDesign();
                    ClusterOracle clu = storage.getClusterSet().createCluster();

                    clu.setName(clu_name);
                    // The cluster is registered under the object's irid, which is also the key for
                    // the notes lookup that follows.
                    getExtractionHandler().addToImportedObjects(ID_WA, clu);
                    setNotesAndComments(connection, clu, ID_WA, ivid);
                    clu.setCommentInRDBMS(remark);
                    clu.setSize(cluster_size);
                    // "ICL" marks an index cluster; anything else is a hash cluster
                    if ("ICL".equalsIgnoreCase(cluister_type)) {
                        clu.setIndexed("YES");
                    } else {
                        clu.setIndexed("NO");
                        // Hash expression and key count are only copied for non-ICL clusters; an
                        // index cluster keeps whatever defaults createCluster gives.
                        clu.setHashExpression(hash_is);
                        clu.setHashKeys(hashkeys);
                    }
//----- Init dependand element --------------------------------------
                    initIndexes(connection, clu, ID_WA, ivid);
                    initColumns(connection, clu, ID_WA, ivid);
                }
//----- Close result set --------------------------------------------
                rs.close();
            }
            // Counts every CLUSTER object, including ones whose query failed or returned no row.
            logger.incrementImportedStatements();
        }

//----- Close statement ---------------------------------------------
        if (ps != null) ps.close();
        // The shared statements are closed here because initIndexes and initColumns leave them
        // open for reuse across clusters.
        if (col_statement != null) col_statement.close();
        if (ind_statement != null) ind_statement.close();
    }
//------------------------------------------------------------------
    public void initIndexes(Connection connection, ClusterOracle clu, String ID_WA, String ivid) throws Exception {


        // Every index whose parent_ivid equals the cluster's ivid becomes a ClusterIndexOracle
        // tied to clu.
        if (ind_statement == null) {
            StringBuffer sSql = new StringBuffer();
            sSql.append("SELECT").append(' ');
            sSql.append("NAME").append(',');
            sSql.append("COMPUTE_STATISTICS_FLAG").append(',');
            sSql.append("REMARK").append(' ');
            sSql.append("FROM").append(' ');
            sSql.append("ci_indexes").append(' ');
            sSql.append("WHERE").append(' ');
            sSql.append(" parent_ivid = ? ");

            ind_statement = connection.prepareStatement(sSql.toString());
        }
        ResultSet rs = null;
        try {
            ind_statement.setString(1, ivid);
            rs = ind_statement.executeQuery();
        } catch (SQLException se) {
            LOGGER.error("ODOCluster.initIndexes(): " + se.getMessage());
        }
        // If the query failed, the cluster simply gets no indexes.
        if (rs == null) return;

        String ind_name;
        String compute_statistics_flag;
        String remark;

        while (rs.next()) {
            ind_name = rs.getString("NAME");
            compute_statistics_flag = rs.getString("COMPUTE_STATISTICS_FLAG");
            remark = rs.getString("REMARK");

            StorageDesignOracle storage = (StorageDesignOracle)getStorageDesign();
            ClusterIndexOracle cli = storage.getClusterIndexSet().createClusterIndex();

            cli.setName(ind_name);
            cli.setCluster(clu);
            cli.setComment(remark);

            // Only "Y" in any case means YES; any other value, including null, is stored as NO.
            if ("Y".equalsIgnoreCase(compute_statistics_flag)) {
                cli.setComputeStatistics("YES");
            } else {
                cli.setComputeStatistics("NO");
            }
        }
        rs.close();
    }
//------------------------------------------------------------------
    public void initColumns(Connection connection, ClusterOracle clu, String ID_WA, String ivid) throws Exception {
        // Builds the cluster's columns in SEQUENCE_NUMBER order, each tied to clu with a 1-based
        // position.
        if (col_statement == null) {
            StringBuffer sSql = new StringBuffer();
            sSql.append("SELECT").append(' ');

            sSql.append("NAME").append(',');
            sSql.append("ID").append(',');
            sSql.append("DATATYPE").append(',');
            sSql.append("LENGTH").append(',');
            sSql.append("SCALE").append(' ');
            // With a space instead of a comma before it, DECIMAL_PLACES becomes the alias of
            // SCALE, so the select list has four columns and getInt("DECIMAL_PLACES") reads SCALE.
            sSql.append("DECIMAL_PLACES").append(' ');
            sSql.append("FROM").append(' ');
            sSql.append("CI_CLUSTER_COLUMNS").append(' ');
            sSql.append("WHERE").append(' ');
            sSql.append(" parent_ivid = ? ");
            sSql.append("ORDER BY").append(' ').append("SEQUENCE_NUMBER");

            col_statement = connection.prepareStatement(sSql.toString());
        }
        ResultSet rs = null;
        try {
            col_statement.setString(1, ivid);
            rs = col_statement.executeQuery();
        } catch (SQLException se) {
            LOGGER.error("ODOCluster.initColumns(): " + se.getMessage());
        }
        if (rs == null) return;

        // Position follows row order, so the first column in SEQUENCE_NUMBER order gets 1, the
        // next 2, and so on, whatever the stored sequence numbers are.
        int counter = 0;

        String column_name, datatype;
        int length, decimal_places;
    	String tmp_irid = null;
        while (rs.next()) {
            counter++;
            column_name = rs.getString("NAME");
            tmp_irid     = rs.getString("ID");
            datatype = rs.getString("DATATYPE");
            length = rs.getInt("LENGTH");
            decimal_places = rs.getInt("DECIMAL_PLACES");

            StorageDesignOracle storage = (StorageDesignOracle)getStorageDesign();
            ClusterColumnOracle clc = storage.getClusterColumnSet().createClusterColumn();

            clc.setName(column_name);
            clc.setCluster(clu);
            clc.setPosition(counter);
            clc.setDataType(datatype);

            // A length of 0, or NULL read as 0, sets no length; length 10 with scale 2 gives "10,
            // 2".
            if (length > 0) {
                if (decimal_places > 0) {
                    clc.setLengthPrecision(String.valueOf(length) + ", " + String.valueOf(decimal_places));
                } else {
                    // Without a scale, a plain length such as "30" is set for every type except
                    // NUMBER, which gets no length at all.
                    if (!"NUMBER".equals(datatype.trim()))
                        clc.setLengthPrecision(String.valueOf(length));
                }
            }
            // Column notes are looked up by the column's own ID, not by the cluster's.
            setNotesAndComments(connection, clc, tmp_irid);
        }
        rs.close();
    }
}
