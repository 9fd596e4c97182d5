/*
 * Models an Oracle bitmap join index. Three of its column lists, the index columns, join columns
 * and dimension keys, are each kept as an InlineList plus a string mirror. Each setter rebuilds
 * the list from comma-separated text while the design is loading, otherwise appends one value, and
 * then refreshes the mirror. These lists are read as consecutive pairs: column then sort order,
 * foreign column ID then joined column ID, and table ID then key ID. Hash-subpartition tablespaces
 * are kept the same way, as IDs. Option setters silently ignore invalid values.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class BitmapJoinIndexOracle extends AbstractStorageObjectOracle
{
    protected UserOracle user = null;
    protected TableProxyOracle table = null;
    /**
     * String mirror of indexColumnSet, rewritten after every setIndexColumns call; the same
     * pattern holds for dimensionKeys and joinColumns.
     */
    protected String indexColumns = "";
    protected InlineList indexColumnSet = null;
    protected String dimensionKeys = "";
    protected InlineList dimensionKeySet = null;
    protected String joinColumns = "";
    protected InlineList joinColumnSet = null;
    protected String localPartitioning = "NO";
    protected String tablespace = "Default";
    protected String logging = "";
    protected SegmentOracle segment = null;
    protected int compress = 0;
    protected String parallel = "NO";

    protected String degree = "";

    protected String sortedRows = "NO";
    public static final String SORTED = "SORTED";
    public static final String REVERSE = "REVERSE";
    private static String sortedRowsChoices[] =
    {
            "NO", SORTED, REVERSE
    };

    /**
     * Built lazily from sortedRowsChoices on the first checkSortedRows call and shared by all
     * instances.
     */
    private static Set sortedRowsSet = null;
    protected String computeStatistics = "NO";
    protected String online = "NO";

    /**
     * The comma-separated list of the Hash Partitions Table Spaces that belong
     * to the Table
     * which is indexed by this Index.
     */
    private String hashSubPartitionsTableSpaces = "";

    /**
     * The InlineList that contains the Hash Partitions Table Spaces that belong
     * to the Table
     * which is indexed by this Index.
     */
    private InlineList hashPartitionsTableSpacesSet = null;

    /**
     * the object dependent type names
     */
    public static final String TYPE_NAME = "BJIndex";

    public static final String OLD_TYPE_NAME = "BitmapJoinIndex";

    @Override
    public String getObjectTypeName()
    {
        return TYPE_NAME;
    }

    @Override
    public String getOldObjectTypeName()
    {
        return OLD_TYPE_NAME;
    }

    @Override
    public String getIDPrefix()
    {
        return "BJI";
    }

    /**
     * The index-column list and the two similar lists are created lazily, so callers never see
     * null from these getters.
     */
    public InlineList getIndexColumnSet()
    {
        if (indexColumnSet == null)
        {
            indexColumnSet = new InlineList();
        }
        return indexColumnSet;
    }

    public void clearIndexColumns()
    {
        getIndexColumnSet().removeAllElements();
        indexColumns = "";
    }

    public String getIndexColumns()
    {
        return indexColumns;
    }

    /**
     * While loading, value is a whole comma-separated list. Otherwise it is one entry appended
     * without a duplicate check, and callers add pairs one entry per call.
     */
    public void setIndexColumns(String value)
    {
        if (getStorageDesign().isLoading())
        {
            recreateIndexColumnSet(value);
        }
        else
        {
            addIndexColumn(value);
        }
        indexColumns = getIndexColumnSet().toString();
        fireDataFieldChange();
    }

    private void addIndexColumn(String value)
    {
        getIndexColumnSet().add(value);
    }

    /**
     * Tokens are trimmed and empty tokens are skipped, so " A , B,,C" yields [A, B, C]. The
     * cleared old list is then replaced by a fresh InlineList.
     */
    public void recreateIndexColumnSet(String commaSeperated)
    {
        getIndexColumnSet().clear();
        StringTokenizer parser = new StringTokenizer(commaSeperated, ",");
        indexColumnSet = new InlineList();
        while (parser.hasMoreTokens())
        {
            getIndexColumnSet().add(parser.nextToken().trim());
        }
    }

    public InlineList getJoinColumnSet()
    {
        if (joinColumnSet == null)
        {
            joinColumnSet = new InlineList();
        }
        return joinColumnSet;
    }

    public void clearJoinColumns()
    {
        getJoinColumnSet().removeAllElements();
        joinColumns = "";
    }

    public String getJoinColumns()
    {
        return joinColumns;
    }

    public void setJoinColumns(String value)
    {
        if (getStorageDesign().isLoading())
        {
            recreateJoinColumnSet(value);
        }
        else
        {
            addJoinColumn(value);
        }
        joinColumns = getJoinColumnSet().toString();
        fireDataFieldChange();
    }

    private void addJoinColumn(String value)
    {
        getJoinColumnSet().add(value);
    }

    public void recreateJoinColumnSet(String commaSeperated)
    {
        getJoinColumnSet().clear();
        StringTokenizer parser = new StringTokenizer(commaSeperated, ",");
        joinColumnSet = new InlineList();
        while (parser.hasMoreTokens())
        {
            getJoinColumnSet().add(parser.nextToken().trim());
        }
    }

    public InlineList getDimensionKeySet()
    {
        if (dimensionKeySet == null)
        {
            dimensionKeySet = new InlineList();
        }
        return dimensionKeySet;
    }

    public void clearDimensionKeys()
    {
        getDimensionKeySet().removeAllElements();
        dimensionKeys = "";
    }

    public String getDimensionKeys()
    {
        return dimensionKeys;
    }

    public void setDimensionKeys(String value)
    {
        if (getStorageDesign().isLoading())
        {
            recreateDimensionKeySet(value);
        }
        else
        {
            addDimensionKey(value);
        }
        dimensionKeys = getDimensionKeySet().toString();
        fireDataFieldChange();
    }

    private void addDimensionKey(String value)
    {
        getDimensionKeySet().add(value);
    }

    public void recreateDimensionKeySet(String commaSeperated)
    {
        getDimensionKeySet().clear();
        StringTokenizer parser = new StringTokenizer(commaSeperated, ",");
        dimensionKeySet = new InlineList();
        while (parser.hasMoreTokens())
        {
            getDimensionKeySet().add(parser.nextToken().trim());
        }
    }

    /**
     * The check is case-sensitive, so "sorted" is rejected while "SORTED" is accepted.
     */
    protected boolean checkSortedRows(String s)
    {
        if (sortedRowsSet == null)
        {
            sortedRowsSet = new HashSet();
            sortedRowsSet.addAll(Arrays.asList(sortedRowsChoices));
        }
        return sortedRowsSet.contains(s);
    }

    public int getCompress()
    {
        return compress;
    }

    public void setCompress(int compress)
    {
        this.compress = compress;
        fireDataFieldChange();
    }

    public String getComputeStatistics()
    {
        return computeStatistics;
    }

    /**
     * Values failing ConstantsOracle.checkYesNo are ignored and fire no change; the other yes/no
     * setters below behave the same.
     */
    public void setComputeStatistics(String s)
    {
        if (ConstantsOracle.checkYesNo(s))
        {
            computeStatistics = s;
            fireDataFieldChange();
        }
    }

    public String getLocalPartitioning()
    {
        return localPartitioning;
    }

    public void setLocalPartitioning(String s)
    {
        if (ConstantsOracle.checkYesNo(s))
        {
            localPartitioning = s;
            fireDataFieldChange();
        }
    }

    public String getLogging()
    {
        return logging;
    }

    public void setLogging(String s)
    {
        // Logging also accepts "" and fires only when the value actually changes.
        if (logging.equals(s) == false && (ConstantsOracle.checkYesNo(s) || "".equals(s)))
        {
            logging = s;
            fireDataFieldChange();
        }
    }

    public String getOnline()
    {
        return online;
    }

    public void setOnline(String s)
    {
        if (ConstantsOracle.checkYesNo(s))
        {
            online = s;
            fireDataFieldChange();
        }
    }

    public String getParallel()
    {
        return parallel;
    }

    public void setParallel(String s)
    {
        if (ConstantsOracle.checkYesNo(s))
        {
            parallel = s;
            fireDataFieldChange();
        }
    }

    public SegmentOracle getSegment()
    {
        return segment;
    }

    public void setSegment(SegmentOracle segment)
    {
        this.segment = segment;
        fireDataFieldChange();
    }

    public String getSortedRows()
    {
        return sortedRows;
    }

    public void setSortedRows(String s)
    {
        if (checkSortedRows(s))
        {
            sortedRows = s;
            fireDataFieldChange();
        }
    }

    public TableProxyOracle getTable()
    {
        return table;
    }

    public void setTable(TableProxyOracle table)
    {
        this.table = table;
        setPAC_Element(table);
        fireDataFieldChange();
    }

    public String getTablespace()
    {
        return tablespace;
    }

    public void setTablespace(String tablespace)
    {
        this.tablespace = tablespace;
        fireDataFieldChange();
    }

    public UserOracle getUser()
    {
        return user;
    }

    public void setUser(UserOracle user)
    {
        // A NAME_CHANGED event is fired because getLongName is prefixed with the user's long name.
        this.user = user;
        fireChange(ObjectChangeEvent.NAME_CHANGED);
    }

    /**
     * Finds the column and returns the entry after it as its sort order. If the list was never
     * created or the column is absent, "ASC" is returned.
     */
    public String getColumnSortOrder(String column)
    {
        if (indexColumnSet != null)
        {
            int i = getIndexColumnSet().indexOf(column);
            if (i > -1)
            {
                return (String) getIndexColumnSet().elementAt(i + 1);
            }
        }
        return "ASC";
    }

    /**
     * Reads the key ID paired after the table's object ID. It resolves that ID among the table's
     * primary keys first, then its unique keys, and returns null when the table is not listed or
     * neither holds the ID.
     */
    public IndexProxy getDimensionKey(TableProxyOracle table)
    {
        if (dimensionKeySet != null)
        {
            int i = getDimensionKeySet().indexOf(table.getObjectID());
            if (i > -1)
            {
                String andxID = (String) getDimensionKeySet().elementAt(i + 1);
                ModelIDObject andx = table.getPrimaryKeys().getById(andxID);
                if (andx == null)
                {
                    andx = table.getUniqueKeys().getById(andxID);
                }
                return (IndexProxy) andx;
            }
        }
        return null;
    }

    /**
     * Maps a foreign column to the joined column whose ID follows its ID in the join list. Null
     * means no pairing was recorded.
     */
    public ColumnProxyOracle getJoinColumn(ColumnProxyOracle fColumn)
    {
        if (joinColumnSet != null)
        {
            int i = getJoinColumnSet().indexOf(fColumn.getObjectID());
            if (i > -1)
            {
                String id = (String) getJoinColumnSet().elementAt(i + 1);
                return (ColumnProxyOracle) getStorageDesign().getColumnProxySet().getProxy(id);
            }
        }
        return null;
    }

    /**
     * With [T1, K1, T2, K2] this returns [T1, T2].
     */
    public Object[] getDimensionTables()
    {
        ArrayList t = new ArrayList();
        Object array[] = getDimensionKeySet().toArray();
        // entries alternate table ID and key ID; keep only the table IDs
        for (int idx = 0; idx < array.length; idx++)
        {
            String dimensionKey = (String) array[idx];
            t.add(dimensionKey);
            idx++;
        }
        return t.toArray();
    }

    public void setHashSubPartitionsTableSpaces(String commaSeperatedTableSpaces)
    {
        if (getStorageDesign().isLoading())
        {
            recreateHashSubPartitionsTSSet(commaSeperatedTableSpaces);
        }
        else
        {
            addHashSubPartitionsTS(commaSeperatedTableSpaces);
        }
        // Both branches feed hashPartitionsTableSpacesSet, and the mirror string is regenerated
        // from it.
        hashSubPartitionsTableSpaces = getHashPartitionsTableSpacesSet().toString();
        fireDataFieldChange();
    }

    /**
     * Gets the comma-separated list of the Hash Partitions Table Spaces that
     * belong to the Table
     * which is indexed by this Index.
     */
    public String getHashSubPartitionsTableSpaces()
    {
        return hashSubPartitionsTableSpaces;
    }

    /**
     * Returns all Hash Subpartition Tablespaces of the Index as a comma
     * separated string. <br>
     * Remark: hashSubPartitionsTableSpaces is used to keep the IDs of
     * the tablespaces. If
     * the ID is valid (the tablespace exists in the design), then the name of
     * the tablespace is
     * considered.
     */
    public String getAllHashSubPartitionsTableSpaces()
    {
        StringBuffer buffer = new StringBuffer();
        StringTokenizer st = new StringTokenizer(hashSubPartitionsTableSpaces, ",");
        while (st.hasMoreTokens()) {
            String id = st.nextToken().trim();
            // Entries whose ID no longer resolves to a tablespace in the design are skipped, so
            // IDs A, B with only A known give just A's name.
            TableSpaceOracle ts = (TableSpaceOracle) getStorageDesignOracle().getTableSpaceSet().getById(id);
            if(ts != null) {
                if(buffer.length() > 0) {
                    buffer.append(", ");
                }
                buffer.append(ts.getName());
            }
        }
        return buffer.toString();
    }

    /**
     * Add a Tablespace that is used for Hash Subpartitions. But only add a
     * subpartition tablespace
     * if it is not already an element of subpartitions set.
     */
    private void addHashSubPartitionsTS(String value)
    {
        // Unlike the column lists, this list never stores the same value twice.
        if (!getHashPartitionsTableSpacesSet().contains(value))
        {
            getHashPartitionsTableSpacesSet().add(value);
        }
    }

    /**
     * Recreates the Hash Subpartition Tablespace list from the serialized form
     * during loading.
     */
    public void recreateHashSubPartitionsTSSet(String commaSeperatedTS)
    {
        getHashPartitionsTableSpacesSet().clear();
        StringTokenizer parser = new StringTokenizer(commaSeperatedTS, ",");
        while (parser.hasMoreTokens())
        {
            getHashPartitionsTableSpacesSet().add(parser.nextToken().trim());
        }
    }

    /**
     * Gets the InlineList with Table Spaces that belong to the Table which is
     * indexed.
     */
    public InlineList getHashPartitionsTableSpacesSet()
    {
        if (hashPartitionsTableSpacesSet == null)
        {
            hashPartitionsTableSpacesSet = new InlineList();
        }
        return hashPartitionsTableSpacesSet;
    }

    /**
     * Only the hash-subpartition tablespaces are reset; the column lists are left as they are.
     */
    public void clear()
    {
        getHashPartitionsTableSpacesSet().clear();
        hashSubPartitionsTableSpaces = "";
    }

    public String getDegree()
    {
        return degree;
    }

    /**
     * Text that parses as an int, for example "4", is kept as given; anything else, for example
     * "four", or empty text stores "". A change event fires in every case.
     */
    public void setDegree(String s)
    {
        if ("".equalsIgnoreCase(s) == false)
        {
            try
            {
                Integer.parseInt(s);
                degree = s;
            }
            catch (NumberFormatException nfe)
            {
                degree = "";
            }
        }
        else
            degree = "";
        fireDataFieldChange();
    }

    @Override
    public String getLongName()
    {
        // With a user whose long name is "HR" and an index named "BJI_1", this gives "HR.BJI_1".
        if (getUser() != null && "".equals(getUser().getLongName()) == false)
        {
            return (new StringBuffer(getUser().getLongName()).append('.').append(getName())).toString();
        }
        return super.getLongName();
    }

    @Override
    public boolean allowName(String name, boolean longName)
    {
        // Names are not checked while loading or when the index is not yet in a set.
        if (getStorageDesign() != null && getStorageDesign().isLoading())
        {
            return true;
        }
        ModelObjectSet set = getObjectSet();
        if (set == null)
        {
            return true;
        }
        if (!longName && getUser() != null)
        {
            // A short name is qualified with the user's long name so that the uniqueness check
            // compares long names.
            name = getUser().getLongName() + '.' + name;
        }
        return !set.containsLongName(this, name);
    }

    @Override
    public Icon getIcon()
    {
        return GUIConfiguration.getInstance().getIcon("INDEX_ICON", 16);
    }

    /**
     * Vector of strings whose toString joins its elements with ", ". That text is the form kept in
     * the string mirrors and fed back through the recreate methods.
     */
    public class InlineList extends Vector
    {

        @Override
        public String toString()
        {
            StringBuffer result = new StringBuffer();
            Iterator i = iterator();
            // The flag turns true after the first element, so the separator is written before
            // every later element only.
            boolean _first = false;
            while (i.hasNext())
            {
                if (_first)
                {
                    result.append(", ");
                }
                else
                {
                    _first = true;
                }
                result.append((String) i.next());
            }

            return result.toString();
        }

    }

}
