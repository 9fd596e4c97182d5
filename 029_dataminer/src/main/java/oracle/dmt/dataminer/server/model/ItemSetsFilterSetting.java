/*
 * Holds the paging, threshold and ordering options for an item-sets query and renders the ordering
 * as an SQL sort fragment. The two preference-backed constructors take the fetch size from the
 * model viewer preferences and the minimum support and maximum item count from the item-set
 * preferences, then set a three-key default ordering. The explicit constructor takes all four
 * values from the caller instead. getSortString uses only the sort specs whose isUseIt() is true,
 * so changing a spec's flag changes the clause without removing the spec from the list.
 */
package oracle.dmt.dataminer.server.model;

import java.util.Iterator;
import java.util.Vector;

import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.mviewer.arrules.ARItemSetsSettings;
import oracle.dmt.dataminer.mviewer.arrules.ARItemSetsViewerState;
import oracle.ide.config.Preferences;

public class ItemSetsFilterSetting{
    
    /**
     * Number of rows per fetch; it comes from getFetchSizeARModel() unless the explicit
     * constructor supplies it.
     */
    private int _fetchSize;
    private Double _minSupport;
    private int _maxItemSetLength;
    /**
     * Ordered list whose index 0 is the key checked by isFirstSortColumnSupport; the explicit
     * constructor and setSortSpecification store the caller's Vector itself, so later edits to
     * that Vector show here.
     */
    private Vector<SortSpec> _sortSpecs;
    /**
     * False after every constructor; only setUseFilterSpecification changes it.
     */
    private boolean bUseFilterSpec = false;
    /**
     * Set only by the viewer-state constructor and null after the other two.
     */
    private ARItemSetsViewerState _viewerState;
    /**
     * One Preferences object shared by all instances, set when the class loads and so ready before
     * the instance fields below read it.
     */
    private static Preferences _p = Preferences.getPreferences();
    private ModelViewerPreferenceSettings _modelViewerPrefenceSettings = ModelViewerPreferenceSettings.getInstance(_p);
    
    private ARItemSetsSettings _arItemSetsFilterSettings = ARItemSetsSettings.getInstance(_p);
    
    public ItemSetsFilterSetting() throws Exception{
        super();
        
        // Instance field initializers have already run, so both preference-settings objects are
        // available here.
        _fetchSize = _modelViewerPrefenceSettings.getFetchSizeARModel();
        _minSupport = new Double(_arItemSetsFilterSettings.getMinimumSupport());
        _maxItemSetLength = _arItemSetsFilterSettings.getMaximumItems();
        _sortSpecs = new Vector<SortSpec>();
        // Default ordering is SUPPORT descending, then NUMBER_OF_ITEMS descending, then ITEMSET_ID
        // ascending as the last tie-breaker; each spec is created with true as its third argument.
        _sortSpecs.add(new SortSpec("SUPPORT",SortSpec.SORT_DECENDING,true));
        _sortSpecs.add(new SortSpec("NUMBER_OF_ITEMS",SortSpec.SORT_DECENDING,true));
        _sortSpecs.add(new SortSpec("ITEMSET_ID",SortSpec.SORT_ASCENDING,true));
    }
    
    public ItemSetsFilterSetting(ARItemSetsViewerState viewerState) throws Exception{
        super();
        
        _viewerState = viewerState;
        _fetchSize = _modelViewerPrefenceSettings.getFetchSizeARModel();
        _minSupport = new Double(_arItemSetsFilterSettings.getMinimumSupport());
        _maxItemSetLength = _arItemSetsFilterSettings.getMaximumItems();
        _sortSpecs = new Vector<SortSpec>();
        _sortSpecs.add(new SortSpec("SUPPORT",SortSpec.SORT_DECENDING,true));
        _sortSpecs.add(new SortSpec("NUMBER_OF_ITEMS",SortSpec.SORT_DECENDING,true));
        _sortSpecs.add(new SortSpec("ITEMSET_ID",SortSpec.SORT_ASCENDING,true));
    }
    
    
    public ItemSetsFilterSetting(int fetchSize, Double minSupport, int maxItemSetLength, 
                                Vector<SortSpec>  sortSpecs) throws Exception{
        super();
        
        _fetchSize        = fetchSize;
        _minSupport       = minSupport;
        _maxItemSetLength = maxItemSetLength;
        _sortSpecs        = sortSpecs;
    }

    
    /**
     * Compares the name of the spec at index 0 without regard to case, so "support" also matches;
     * an empty list makes get(0) throw ArrayIndexOutOfBoundsException.
     */
    public boolean isFirstSortColumnSupport(){
        if(_sortSpecs.get(0).getAttributeName().equalsIgnoreCase("SUPPORT")){
            return true;
        } 
        
        return false;
    }

    public void setFetchSize(int fetchSize)
    {
        _fetchSize = fetchSize;
    }

    public int getFetchSize()
    {
        return _fetchSize;
    }

    public void setSortSpecification(Vector<SortSpec> sortSpecification)
    {
        _sortSpecs = sortSpecification;
    }

    public Vector<SortSpec> getSortSpecification()
    {
        return _sortSpecs;
    }
    
    
    public ARItemSetsViewerState getViewerState(){
        return _viewerState;
    }
    
    /**
     * Returns a new Vector holding the specs whose isUseIt() is true, in their list order; the
     * stored list is not changed.
     */
    private Vector<SortSpec> getIsUsedSortSpecItems(){
        Vector<SortSpec> usedSortSpecs = new Vector();
        SortSpec tmpSortSepc = null;
        Iterator i = _sortSpecs.iterator();
        while(i.hasNext()){
            tmpSortSepc = (SortSpec)i.next();
            if(tmpSortSepc.isUseIt()){
                usedSortSpecs.add(tmpSortSepc);                      
            }
        }
        return usedSortSpecs;
    }

    public String getSortString(){
        Iterator i = getIsUsedSortSpecItems().iterator();
        SortSpec tmpSortSepc = null;
        StringBuffer sb = new StringBuffer();
        
        while(i.hasNext()){
            tmpSortSepc = (SortSpec)i.next();
            // A comma follows every fragment but the last, which is followed by one space; three
            // used specs giving A, B and C produce "A,B,C ", and no used specs produce the empty
            // string.
            if(i.hasNext()){
                sb.append(tmpSortSepc.getSortSQLString()+",");
            }
            else{
                sb.append(tmpSortSepc.getSortSQLString()+" ");
            }
        }
        
        return sb.toString();
    }

    public void setMaxItemSetLength(int maxItemSetsLength)
    {
        _maxItemSetLength = maxItemSetsLength;
    }

    public int getMaxItemSetLength()
    {
        return _maxItemSetLength;
    }

    public void setMinSupport(Double minSupport)
    {
        _minSupport = minSupport;
    }

    public Double getMinSupport()
    {
        return _minSupport;
    }
    
    
    public void setUseFilterSpecification(boolean bUseFilterSpec){
        this.bUseFilterSpec  = bUseFilterSpec;
    }
    
    
    public boolean isUseFilterSpecification(){
        return bUseFilterSpec;
    }
    
}
