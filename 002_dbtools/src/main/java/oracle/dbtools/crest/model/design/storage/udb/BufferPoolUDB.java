/*
 * Holds one buffer pool's settings: size, page size, extended-storage flag, a free-text list of
 * nodes with a different size, and a scope. The scope is kept twice: as an ordered list of node
 * names and as a comma-joined string built from that list. The string is rebuilt each time
 * setScope runs, so the list is the source it is derived from. setScope needs a storage design,
 * because it reads the loading state to choose between parsing a whole list and adding one name.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageObjectDB2;
import oracle.dbtools.crest.swingui.editor.storage.udb.BufferPoolPropertyDialogUDB;

public class BufferPoolUDB extends AbstractStorageObjectDB2
{
    /**
     * Callers get this array itself, not a copy, so any change to an element is seen by every
     * buffer pool.
     */
    private static Object availablePageSizes[] = { new Integer(4), new Integer(8),
                                                   new Integer(16), new Integer(32) };
    private String scope = "";
    private InlineScopeList scopeSet = null;
    private int size = 1024;
    private String nodesWithDiffSize = "";
    private int pageSize = 4;
    private boolean useExtendedStorage = false;
            
    public BufferPoolUDB() {}
    
    public String getIDPrefix()
    {
        return "BP";
    }
    
    public String getObjectTypeName()
    {
        return TYPE_NAME;
    }
    
    /**
     * Gets the scope
     * 
     * @return
     */
    public String getScope()
    {
        return scope;
    }
    
    /**
     * Sets the scope
     * 
     * @param scope
     */
    public void setScope(String scope)
    {
        // While loading, the value is a saved list such as "N1, N2" and replaces the whole list;
        // otherwise it is one name added to the current list.
        if (getStorageDesign().isLoading())
        {
            recreateScopeSet(scope);
        }
        else
        {
            addScope(scope);
        }
        
        // Rebuilding from the list keeps both forms in step: after adding "db.N3" to [N1, N2],
        // scope becomes "N1, N2, N3".
        this.scope = getScopeSet().toString(); 
        fireDataFieldChange();
    }
    
    private void addScope(String scope)
    {
        // only the part after the last '.' is kept
        String nodeName = scope.substring(scope.lastIndexOf('.')+1, scope.length());
        // Names already present are skipped; with no '.' in the value, lastIndexOf gives -1, so
        // the whole string is kept.
        if (!getScopeSet().contains(nodeName))
        {
            getScopeSet().add(nodeName);
        }
    }
    
    public void recreateScopeSet(String scope)
    {
        getScopeSet().clear();

        // Splits on commas and trims each token, so toString's ", " output round-trips: "N1, N2"
        // gives [N1, N2]. Unlike addScope, duplicates are kept here.
        StringTokenizer tokenizer = new StringTokenizer(scope, ",");
        
        while (tokenizer.hasMoreTokens())
        {
            getScopeSet().add(tokenizer.nextToken().trim());  
        }        
    }
    
    public void setSize(int size)
    {
        this.size = size;
    }
    
    public int getSize()
    {
        return this.size;
    }
    
    /**
     * Sets the nodes with a different size
     * 
     * @param nodesWithDiffSize
     */
    public void setNodesWithDiffSize(String nodesWithDiffSize)
    {
        this.nodesWithDiffSize = nodesWithDiffSize; 
    }
    
    /**
     * Gets the nodes with a different size
     * 
     * @return
     */
    public String getNodesWithDiffSize()
    {
        return nodesWithDiffSize;
    }
    
    public static Object[] getAvailablePageSizes()
    {
        return availablePageSizes;
    }
    
    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }
    
    public int getPageSize()
    {
        return pageSize;
    }
    
    public void setExtendedStorage(boolean useExtendedStorage)
    {
        this.useExtendedStorage = useExtendedStorage;
    }
    
    public boolean getExtendedStorage()
    {
        return useExtendedStorage;
    }
    
    /**
     * Indicates if this is a system bufferpool
     * 
     * @return
     */
    public boolean isSystemBufferPool()
    {
        // Always false here; a subclass may override it.
        return false;
    }
    
    @Override
    public void showPropertyDialog()
    {
        // Opens the dialog only when no dialog for this object is showing.
        if (!isDialogVisible()) 
        {
            new BufferPoolPropertyDialogUDB(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }
    
    public InlineScopeList getScopeSet()
    {
        // Created on first use, so callers never get null.
        if (scopeSet == null)
        {
            scopeSet = new InlineScopeList();
        }
        
        return this.scopeSet;
    }
    
    public class InlineScopeList extends Vector
    {
        public InlineScopeList()
        {
            super();
        }
        
        public String toString()
        {
            StringBuffer sb = new StringBuffer();
            boolean sep=false;
            for (Iterator itr = iterator(); itr.hasNext();)
            {
                if (sep)
                {
                    sb.append(", ");
                }
                else
                {
                    sep=true;
                }
                // Every element must be a String, or this cast throws ClassCastException.
                String object = (String) itr.next();
                sb.append(object);
            }
            return sb.toString();
        }
    }


    public void clear()
    {
        // Empties the list and its string form together; no change event is fired here.
        this.getScopeSet().removeAllElements();
        this.scope = ""; 
    }
    
    public static final String TYPE_NAME = "Bufferpool";

}
