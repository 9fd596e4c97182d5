/*
 * Collects the options for fetching association rules: lift, confidence and support floors, rule
 * length bounds, fetch size, sort specifications and item filters. The two preference-based
 * constructors read their defaults from the IDE preferences and sort by RULE_LIFT descending,
 * while the third constructor takes its values from the caller. The setters check ranges only when
 * a viewer state is attached, so an instance built without one accepts any value. Callers then
 * turn the settings into query inputs through getSortString, getSortCollection and the condition
 * and association item filter methods.
 */
package oracle.dmt.dataminer.server.model;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import oracle.dmt.dataminer.generated.server.DmItem;
import oracle.dmt.dataminer.generated.server.DmItems;
import oracle.dmt.dataminer.generated.server.OraMiningVarchar2Nt;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.mviewer.arrules.ARRulesFilterSettings;
import oracle.dmt.dataminer.mviewer.arrules.ARRulesViewerState;
import oracle.ide.config.Preferences;

public class ARRulesFilterSetting {
  private Double _minLift;
  private Double _minConfidence;
  private Double _minSupport;
  private int _minRuleLength;
  private int _maxRuleLength;
  private int _fetchSize;
  private Vector<SortSpec> _sortSpecs;
  private Vector<FilterItemSet>  _filterItems;
  /**
   * Only stored and returned in this class; it stays false until setUseFilterSpecification changes
   * it.
   */
  private boolean bUseFilterSpec = false;
  /**
   * Set only by the viewer-state constructor; when it is non-null, the setters check their ranges.
   */
  private ARRulesViewerState _viewerState;
  
  /**
   * Shared by all instances and read once, when the class is initialised; the two settings fields
   * below are resolved from it for each instance.
   */
  private static Preferences _p = Preferences.getPreferences();
  
  private ModelViewerPreferenceSettings _modelViewerPrefenceSettings = 
    ModelViewerPreferenceSettings.getInstance(_p);
  private ARRulesFilterSettings _arRulesFilterSettings = 
    ARRulesFilterSettings.getInstance(_p);
 
  /**
   * Loads the fetch size and rule thresholds from the stored preferences, adds one used sort spec
   * on RULE_LIFT descending, and starts with no item filters; with no viewer state, the setters
   * skip validation.
   */
  public ARRulesFilterSetting() throws Exception {
    this._fetchSize = this._modelViewerPrefenceSettings.getFetchSizeARModel();
    this._minLift = new Double(_arRulesFilterSettings.getMinimumLift());
    this._minConfidence = new Double(_arRulesFilterSettings.getMinimumConfidence());
    this._minSupport = new Double(_arRulesFilterSettings.getMinimumSupport());
    this._minRuleLength = this._arRulesFilterSettings.getMinimumItems();
    this._maxRuleLength = this._arRulesFilterSettings.getMaximumItems();
    this._sortSpecs = new Vector<SortSpec>();
    this._sortSpecs.add(new SortSpec("RULE_LIFT", SortSpec.SORT_DECENDING, true));
    this._filterItems = new Vector<FilterItemSet>();
  }
  /**
   * Same defaults as the no-argument constructor, but keeps the viewer state, so later setters
   * reject out-of-range values.
   */
  public  ARRulesFilterSetting(ARRulesViewerState p_viewerState) throws Exception {
    this._viewerState = p_viewerState;
    this._fetchSize = this._modelViewerPrefenceSettings.getFetchSizeARModel();
    this._minLift = new Double(_arRulesFilterSettings.getMinimumLift());
    this._minConfidence = new Double(_arRulesFilterSettings.getMinimumConfidence());
    this._minSupport = new Double(_arRulesFilterSettings.getMinimumSupport());
    this._minRuleLength = this._arRulesFilterSettings.getMinimumItems();
    this._maxRuleLength = this._arRulesFilterSettings.getMaximumItems();
    this._sortSpecs = new Vector<SortSpec>();
    this._sortSpecs.add(new SortSpec("RULE_LIFT", SortSpec.SORT_DECENDING, true));
    this._filterItems = new Vector<FilterItemSet>();
  }
  
  /**
   * Takes the fetch size, thresholds, lengths and sort vector from the caller and keeps that same
   * vector rather than a copy; the filter list starts as a new empty vector and no viewer state is
   * set.
   */
  public ARRulesFilterSetting(int p_fetchSize,
                        Double p_minLift, 
                        Double p_minConf, 
                        Double p_minSupport, 
                        int p_minRuleLength,
                        int p_maxRuleLength,
                        Vector<SortSpec> p_sortSpecs, 
                        Vector<FilterItemSet>  p_filterItems ) throws Exception {
    this._fetchSize = p_fetchSize;
    this._minLift = p_minLift;
    this._minConfidence = p_minConf;
    this._minSupport = p_minSupport;
    this._minRuleLength = p_minRuleLength;
    this._maxRuleLength = p_maxRuleLength;
    this._sortSpecs = p_sortSpecs;
    this._filterItems = new Vector<FilterItemSet>();
  }
  

  /**
   * With a viewer state, a negative lift is rejected with a localized message; zero and above are
   * accepted.
   */
  public void setMinLift(Double p_minLift) throws Exception {
    if (this._viewerState != null) {
      if ((double)p_minLift < 0) {
        throw new Exception(ModelLrb.get("MINIMUM_LIFT_RANGE_ERROR"));
      }
    }
    this._minLift = p_minLift;
  }
  
  public Double getMinLift(){
    return this._minLift;
  }

  /**
   * With a viewer state, confidence must lie between 0 and 1 inclusive, so 1.0 passes and 1.01
   * throws.
   */
  public void setMinConfidence(Double p_minConfidence) throws Exception {
    if (this._viewerState != null) {
      if ((double)p_minConfidence < 0 || (double)p_minConfidence > 1) {
        throw new Exception(ModelLrb.get("MINIMUM_CONFIDENCE_RANGE_ERROR"));
      }
    }
    this._minConfidence = p_minConfidence;
  }
  
  public Double getMinConfidence(){
    return this._minConfidence;
  }

  /**
   * Uses the same inclusive 0 to 1 range as confidence, checked only when a viewer state is
   * present.
   */
  public void setMinSupport(Double p_minSupport) throws Exception {
    if (this._viewerState != null) {
      if ((double)p_minSupport < 0 || (double)p_minSupport > 1) {
        throw new Exception(ModelLrb.get("MINIMUM_SUPPORT_RANGE_ERROR"));
      }
    }
    this._minSupport = p_minSupport;
  }
  public Double getMinSupport(){
    return this._minSupport;
  }

  /**
   * A length below 1 is rejected only when a viewer state is present; nothing here compares it
   * with the maximum.
   */
  public void setMinRuleLength(int p_minItems) throws Exception{
    if (this._viewerState != null){
      if ((int)p_minItems < 1) {
        throw new Exception (ModelLrb.get("MINIMUM_ITEMS_RANGE_ERROR"));
      }
    }
    this._minRuleLength = p_minItems;
  }
  public int getMinRuleLength(){
    return this._minRuleLength;
  }

  /**
   * Has the same lower bound of 1 as the minimum, and a maximum smaller than the minimum is
   * accepted.
   */
  public void setMaxRuleLength(int p_maxItems) throws Exception {
    if (this._viewerState != null) {
      if ((int)p_maxItems < 1) {
        throw new Exception (ModelLrb.get("MAXIMUM_ITEMS_RANGE_ERROR"));
      }
    }
    this._maxRuleLength = p_maxItems;
  }
  
  public int getMaxRuleLength(){
    return this._maxRuleLength;
  }
  
  public int getFetchSize(){
    return this._fetchSize;
  }
  /**
   * Stores the value without any range check, unlike the threshold setters.
   */
  public void setFetchSize(int p_fetchSize) {
    this._fetchSize = p_fetchSize;
  }

  
  public Vector<SortSpec> getSortSpecification(){
    return this._sortSpecs;
  }
  public void setSortSpecification(Vector<SortSpec> p_vctSortSpec){
    this._sortSpecs = p_vctSortSpec;
  }
  
  public ARRulesViewerState getViewerState() {
    return this._viewerState;
  }
  
  /**
   * Joins the SQL text of every sort spec in vector order, whether used or not, with one space
   * after each.
   */
  public String getSortString(){
    Iterator iterator = _sortSpecs.iterator();
    SortSpec spec = null;
    StringBuffer sbuf = new StringBuffer();
    
    while (iterator.hasNext()){
      spec = (SortSpec)iterator.next();
      sbuf.append(spec.getSortSQLString() + " ");
    }
    return sbuf.toString();
  }
  
  /**
   * Selects the filter sets whose action is 1 or 0.
   */
  public DmItems getConditionItemFilters() throws Exception{
    return getDMItemsFilters(1);
  }
  /**
   * Selects the filter sets whose action is 2 or 0.
   */
  public DmItems getAssociationItemFilters() throws Exception{
    return getDMItemsFilters(2);
  }
    
  /**
   * Keeps, in order, only the specs whose isUseIt is true; getSortCollection relies on this, while
   * getSortString does not.
   */
  private Vector<SortSpec> getIsUsedSortSpecItems(){
    Iterator iterator = _sortSpecs.iterator();
    Vector<SortSpec> vctUsed = new Vector<SortSpec>();
    SortSpec spec = null;
    
    while (iterator.hasNext()){
      spec = (SortSpec)iterator.next();
      if (spec.isUseIt()){
        vctUsed.add(spec);
      }
    }
    return vctUsed;
  }
  // filter action 0 applies to both condition and association items
  private DmItems getDMItemsFilters(int filter_action) throws Exception{
    DmItems retVal = new DmItems();
    Vector <DmItem> vctItems = new Vector<DmItem>();
    
    for (FilterItemSet filter_it: _filterItems){
      if ((filter_it.getFilterAction().intValue() == 0)  ||
          (filter_it.getFilterAction().intValue() == filter_action)) {
         // Only the first item of each matching set becomes a filter, so each set must hold at
         // least one item; a numeric value passes through double into a BigDecimal, and a null one
         // stays null.
         Item tmpItem = (Item)filter_it.getItems().get(0);
         vctItems.add(
           new DmItem(
                      tmpItem.getAttribute_name(), 
                      tmpItem.getAttribute_subname(), 
                      (tmpItem.getAttribute_num_value() != null ? new BigDecimal(tmpItem.getAttribute_num_value().doubleValue()) : null),
                      tmpItem.getAttribute_str_value()
                     ));
      }
    }
    // When no filter set matches, an empty array is set.
    retVal.setArray(((DmItem[]) vctItems.toArray(new DmItem[vctItems.size()])));

    
    return retVal;
  }

  /**
   * Builds one array entry per used sort spec, each holding the spec's SQL text plus a trailing
   * space; with the default settings that is a single entry for RULE_LIFT descending.
   */
  public OraMiningVarchar2Nt getSortCollection() throws Exception{
   Vector vctItems = getIsUsedSortSpecItems();
   OraMiningVarchar2Nt retVal = new OraMiningVarchar2Nt();  
   StringBuffer sbuf;
   String [] vals = new String[vctItems.size()];

   for(int i=0; i < vctItems.size(); i++) {
     SortSpec spec = (SortSpec)vctItems.get(i);
     sbuf = new StringBuffer();
     sbuf.append( spec.getSortSQLString() + " ");    
     vals[i] = sbuf.toString();
   }
   retVal.setArray(vals);

   return retVal;
  }
  
   public void setFilterItems (Vector<FilterItemSet> p_filterItems) {
        this._filterItems = p_filterItems;
    }

    public Vector<FilterItemSet> getFilterItems() {
        return _filterItems;
    }
    
    public void setUseFilterSpecification (boolean bUseSpec) {
        bUseFilterSpec = bUseSpec;
    }
    
    public boolean isUseFilterSpecification () {
        return bUseFilterSpec;
    }
}
