/*
 * Keeps the partitioning columns of a global partitioned index, stored as entries in an InlineList
 * and mirrored as the comma-joined string globalPartColumns. While the design is loading,
 * setGlobalPartColumns rebuilds the list by splitting its comma-separated argument. At other times
 * it adds the whole argument as one entry if absent. Either way the string is then regenerated
 * from the list and a change is fired. getAllGlobalPartColumns turns the stored entries into
 * display names through the design's column proxy set, and columnNamesToColumnIDs turns column
 * names into object IDs through the index's table.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.storage.IndexProxy;

public abstract class IndexGlobalPartitionsListOracle extends AbstractStorageObjectOracle {

    protected IndexProxy index = null;
    private String globalPartColumns = "";
    private InlineList columnsSet = null;

    @Override
    public String getIDPrefix() {
        return "IGPL";
    }

    @Override
    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public static final String TYPE_NAME = "IndexGlobalPartitionsList";

    public String getGlobalPartColumns() {
        return globalPartColumns;
    }
    
    public String getAllGlobalPartColumns()
    {
        StringBuffer names = new StringBuffer();
        // Each trimmed entry is looked up as a proxy, and entries that do not resolve are skipped,
        // so "A, B" with only B found yields just B's name.
        StringTokenizer st = new StringTokenizer(globalPartColumns, ",");
        
        while(st.hasMoreTokens())
        {
            String columnToken = st.nextToken().trim();
            ColumnProxyOracle col = (ColumnProxyOracle) getStorageDesignOracle().getColumnProxySet().getProxy(columnToken);
            if(null != col)
            {
                if(names.length() > 0)
                {
                    names.append(", ");
                }
                
                names.append(col.getName());
            }
        }
        return names.toString();
    }
    
    public String columnNamesToColumnIDs(String columnNames)
    {
        StringBuffer ids = new StringBuffer();
        StringTokenizer st = new StringTokenizer(columnNames, ",");
        while(st.hasMoreTokens())
        {
            String columnToken = st.nextToken();
            columnToken = Token.getName(columnToken);
            // Needs setIndex to have been called, since a null index makes this call throw a
            // NullPointerException; names not found on the table are left out of the result.
            ColumnProxyOracle col = (ColumnProxyOracle) getIndex().getTableProxy().getColumnProxyByName(columnToken);
            
            if(null != col)
            {
                if(ids.length() > 0)
                {
                    ids.append(", ");
                }
                ids.append(col.getObjectID());
            }
        }
        
        return ids.toString();
    }

    public void setGlobalPartColumns(String columnNames) {
        if (getStorageDesign().isLoading()) {
            recreateColumnsSet(columnNames);
        }
        else
        {
            // Outside loading the argument is not split: "C1, C2" becomes a single entry, added
            // only if not already present.
            addColumn(columnNames);
        }
        // Rebuilding the string from the list keeps both in the same order and joined with ", ".
        globalPartColumns = getColumnSet().toString();
          
        fireDataFieldChange();
    }

    private void addColumn(String objectID) {
        if (false == getColumnSet().contains(objectID))
        {
            getColumnSet().add(objectID);
        }
    }
    
    protected void recreateColumnsSet(String clumnNames) {
        getColumnSet().clear();
        StringTokenizer st = new StringTokenizer(clumnNames, ",");
        // Tokens are trimmed and added without a duplicate check, so "A, A" yields two entries.
        while (st.hasMoreTokens()) {
            getColumnSet().add(st.nextToken().trim());
        }
    }

    public void showPropertyDialog() {
    }


    public InlineList getColumnSet() {
        // The list is created lazily on first access, so callers use this getter rather than the
        // field.
        if (null == columnsSet) {
            columnsSet = new InlineList();
        }
        return columnsSet;
    }
    
    /**
     * Resets both the list and its string form without firing a change event.
     */
    public void clear()
    {
        getColumnSet().clear();
        globalPartColumns = "";
    }

    public oracle.dbtools.crest.model.design.storage.IndexProxy getIndex() {
        return index;
    }

    public void setIndex(oracle.dbtools.crest.model.design.storage.IndexProxy index) {
        if (this.index != index) {
            this.index = index;
            // As in the partition classes, a null index keeps the PAC element copied earlier.
            if (null != index)
            {
                setPAC_Element(index.getPAC_Element());
            }
            fireDataFieldChange();
        }
    }
    
    public boolean isTopLevelObject() {
        return false;
    }    

    /**
     * Vector whose toString joins its elements with ", " and no brackets, e.g. [a, b] gives "a, b"
     * and an empty list gives ""; every element must be a String or the cast throws.
     */
    public class InlineList extends Vector {

        public String toString() {
            StringBuffer sb = new StringBuffer();
            boolean added = false;
            Iterator i = iterator();
            while (i.hasNext()) {
                if (added) {
                    sb.append(", ");
                } else {
                    added = true;
                }
                sb.append((String) i.next());
            }
            return sb.toString();
        }
    }
}
