/*
 * Holds the filter and sort settings for querying clustering model attribute details: fetch size,
 * confidence range, sort specifications, an optional cluster id, item filters and a flag for using
 * a filter specification. The default constructor reads the fetch size from the model viewer
 * preferences and presets the full 0 to 100 confidence range with a three-level sort. The
 * parameterized constructor takes all four from the caller instead.
 */
package oracle.dmt.dataminer.server.model;

import java.util.Vector;

import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.ide.config.Preferences;

/**
 * The filter and sort settings used to query clustering model attribute details.
 */
public class ClusteringFilterSetting {
  
  private Double _minConfidence;
  private Double _maxConfidence;
  private int    _fetchSize;
  private Vector<SortSpec> _sortSpecs;
  /**
   * Neither constructor sets this, so it stays null until setClusterId is called.
   */
  private Integer _clusterId;
  /**
   * Changed only through setUseFilterSpecification, so it is false unless a caller turns it on.
   */
  private boolean bUseFilterSpec = false;  
  private Vector<CoefficientBaseData> _itemFilters;

  public static final double MAX_CONFIDENCE     = 100.0;
  public static final double MIN_CONFIDENCE     = 0.0;
  public static final double CONFIDENCE_STEP    = 1.0;
  
  // the preference settings
  private static Preferences _p = Preferences.getPreferences();
  /**
   * Resolved per instance from the shared static preferences; the default constructor needs it to
   * read the clustering fetch size.
   */
  private ModelViewerPreferenceSettings _modelViewerPrefenceSettings = ModelViewerPreferenceSettings.getInstance(_p);

  /**
   * Default constructor.
   * 
   * @throws Exception
   */
  public ClusteringFilterSetting() throws Exception {    
    
    // get the default fetch size
    _fetchSize = _modelViewerPrefenceSettings.getFetchSizeClusteringModel();

    _minConfidence = new Double(MIN_CONFIDENCE);
    _maxConfidence = new Double(MAX_CONFIDENCE);
        
    _sortSpecs     = new Vector<SortSpec>();    
    
    // Sort order: highest confidence first, ties broken by higher support, then by attribute name
    // and subname ascending.
    _sortSpecs.add(new SortSpec("attribute_confidence", SortSpec.SORT_DECENDING, true));   
    _sortSpecs.add(new SortSpec("attribute_support", SortSpec.SORT_DECENDING, true));      
    _sortSpecs.add(new SortSpec("attribute_name_subname", SortSpec.SORT_ASCENDING, true));
  }
  
  /**
   * Parameterized constructor.
   * 
   * @param fetchSize                   the fetch size
   * @param minConfidence               the low confidence value
   * @param maxConfidence               the high confidence value
   * @param sortSpecs                   the cluster attribute table sorting  specifications
   */  
  public ClusteringFilterSetting(int fetchSize,
                              Double minConfidence, Double maxConfidence,
                              Vector<SortSpec> sortSpecs) throws Exception
  {
    _fetchSize = fetchSize;
    _minConfidence = minConfidence;
    _maxConfidence = maxConfidence;
    // The caller's vector is stored by reference, so later changes to it show through
    // getSortSpecification.
    _sortSpecs     = sortSpecs;
  }
  
  public int getFetchSize() {
    return(_fetchSize);
  }

  public void setFetchSize(int fetchSize) {
     _fetchSize = fetchSize;
  }
  
  public Vector<SortSpec> getSortSpecification() { 
    return(_sortSpecs);
  }

  public void setSortSpecification(Vector<SortSpec> sortSpecs) {
     _sortSpecs = sortSpecs;
  }
  
  public void setUseFilterSpecification(boolean bUseFilterSpec) {
    this.bUseFilterSpec = bUseFilterSpec;
  }

  public boolean isUseFilterSpecification() {
    return(bUseFilterSpec);
  }  
  
  public void setItemFilters(Vector<CoefficientBaseData> itemFilters) {
    _itemFilters = itemFilters;
  }
  
  public Vector<CoefficientBaseData> getItemFilters() {
    return(_itemFilters);
  }
  
  public void setMinConfidence(Double minConfidence) {
    _minConfidence = minConfidence;
  }
  
  public Double getMinConfidence() {
    return(_minConfidence);
  }
  
  public void setMaxConfidence(Double maxConfidence) {
    _maxConfidence = maxConfidence;
  }

  public Double getMaxConfidence() {
    return(_maxConfidence);
  }
  
  public void setClusterId(Integer cluster) {
    _clusterId = cluster;
  }
  public Integer getClusterId() {
    return(_clusterId);
  }
}
