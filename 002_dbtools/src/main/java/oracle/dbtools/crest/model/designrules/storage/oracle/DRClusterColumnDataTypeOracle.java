/*
 * Design rule for Oracle hash clusters, meaning clusters whose indexed flag is "No" and which have
 * at least 2 hash keys. Each column of such a cluster must be INTEGER or NUMBER, and a NUMBER
 * column must have no length or precision. doCheck tests the hash-cluster condition and then calls
 * checkClusterColumns. That method walks every cluster column in the storage design, keeps those
 * of this cluster, and appends each bad column to a shared buffer. The buffer becomes part of the
 * failure message. The static type set is built lazily from DATA_TYPE and shared by all instances.
 */
package oracle.dbtools.crest.model.designrules.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterColumnOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRClusterColumnDataTypeOracle extends AbstractDRStorageDesign
{
    private final String RULE_ID = "CEF078FC-87DB-5EB3-D91D-09542D2B16F2";

    /**
     * The allowed data type names. Matching against them is exact and case-sensitive, because
     * HashSet.contains is used.
     */
    private static final String[] DATA_TYPE = { "INTEGER", "NUMBER" };

    /**
     * Returns the shared array itself, not a copy. Once dataTypeSet has been built, later changes
     * to the array do not reach the set.
     */
    public static String[] getDataTypes()
    {
        return DATA_TYPE;
    }

    public DRClusterColumnDataTypeOracle(StorageDesign storageDesign)
    {
        super(storageDesign);
        setName(Messages.getString("DRClusterColumnDataTypeOracle.SetHashClusterColumnsDataType")); //$NON-NLS-1$
        setDescription(Messages.getString("DRClusterColumnDataTypeOracle.HashClusterCannotBeDefined")); //$NON-NLS-1$
    }

    /**
     * Shared by all instances and filled on the first checkDataType call. The check and the fill
     * are not synchronized.
     */
    private static Set dataTypeSet = null;

    /**
     * Example: "NUMBER" is accepted, while "number" and "VARCHAR2" are rejected.
     */
    private boolean checkDataType(String dataType)
    {
        if (dataTypeSet == null)
        {
            dataTypeSet = new HashSet();
            dataTypeSet.addAll(Arrays.asList(getDataTypes()));
        }

        return dataTypeSet.contains(dataType);
    }

    /**
     * Appends one "name:detail " entry for each bad column of the given cluster and returns true
     * only when none was found. An empty column set gives true.
     */
    private boolean checkClusterColumns(StringBuffer columns, ClusterOracle cluster)
    {
        int count = 0;
        for (Iterator i = ((StorageDesignOracle)cluster.getStorageDesign()).getClusterColumnSet().iterator(); i
            .hasNext();)
        {
            ClusterColumnOracle cc = (ClusterColumnOracle)i.next();

            // The storage design's column set holds columns of all clusters, so columns with no
            // cluster or another cluster are skipped here.
            if (cc.getCluster() == null || !cc.getCluster().equals(cluster))
            {
                continue;
            }

            // A type not in the set is reported with its type, for example "ID:VARCHAR2 ".
            if (!checkDataType(cc.getDataType()))
            {
                count++;
                columns.append(cc.getName());
                columns.append(':');
                columns.append(cc.getDataType());
                columns.append(' ');
            }
            else if ("NUMBER".equalsIgnoreCase(cc.getDataType())
                     && !"".equalsIgnoreCase(cc.getLengthPrecision())
                     && !"0".equalsIgnoreCase(cc.getLengthPrecision()))
            {
                // A NUMBER column whose precision is neither "" nor "0" is reported with that
                // precision. For example, "AMT" with "10" appends "AMT:10 ". A null precision is
                // also reported, because the negated literal comparisons are both true for null.
                count++;
                columns.append(cc.getName());
                columns.append(':');
                columns.append(cc.getLengthPrecision());
                columns.append(' ');
            }
        }

        // The count only records whether anything was appended; any bad column makes the result
        // false.
        return count <= 0;
    }

    /**
     * The object must be a ClusterOracle, or the cast throws ClassCastException.
     */
    public CheckResult doCheck(Object dmObj)
    {
        ClusterOracle cl = (ClusterOracle)dmObj;
        StringBuffer columns = new StringBuffer();

        // Indexed clusters, and clusters with fewer than 2 hash keys, skip the column check and
        // pass as non-hash clusters.
        if ("No".equalsIgnoreCase(cl.getIndexed()) && (cl.getHashKeys() >= 2))
        {
            if (!checkClusterColumns(columns, cl))
            {
                // The message is the localized text followed by the column list in brackets, for
                // example "...(ID:VARCHAR2 AMT:10 ).". The list keeps the trailing space of its
                // last entry.
                return CheckResult
                    .createFailed(dmObj, this, new StringBuffer(Messages
                        .getString("DRClusterColumnDataTypeOracle.ClusterHasColumnsWithWrongDatatype")) //$NON-NLS-1$
                        .append('(')
                        .append(columns)
                        .append(").") //$NON-NLS-1$
                        .toString());
            }
            else
            {
                // When all columns are valid, the rule description is used as the ok message.
                return CheckResult.createOk(dmObj, this, getDescription());
            }
        }
        else
        {
            return CheckResult
                .createOk(dmObj, this, Messages.getString("DRClusterColumnDataTypeOracle.ClusterNotHashCluster")); //$NON-NLS-1$
        }
    }

    public int getType()
    {
        return 0;
    }

    public String getRuleId()
    {
        return RULE_ID;
    }
}
