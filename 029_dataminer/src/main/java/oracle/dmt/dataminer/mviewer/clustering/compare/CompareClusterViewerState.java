/*
 * Holds the state behind a view that compares two clusters of a K-means or O-Cluster clustering
 * model: the two chosen cluster labels, the sorted label list, the per-attribute statistics table
 * and one histogram graph model per attribute. load() reads the model description to pick the
 * matching clustering helper, then calls loadDataNew on a fresh connection with defaults; reload()
 * repeats the data step but keeps the filter setting and the chosen labels. loadDataNew fills the
 * label-to-row map from the context node's cache, or from the server if the cache has none,
 * fetches divergence rows with centroids and histograms, and builds the table model and the small
 * graphs. renameClusterLabelNew rewrites the model's reverse expression in the database and then
 * updates the map, the sorted labels and the selected labels. load() must succeed before reload(),
 * rename or the label setters are useful, since the helpers, map and filter setting are only set
 * there.
 */
package oracle.dmt.dataminer.mviewer.clustering.compare;

import java.awt.Color;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dataminer.controls.DefaultGraphDataModel;
import oracle.dmt.dataminer.controls.GraphDataModel;
import oracle.dmt.dataminer.controls.GraphModelProvider;
import oracle.dmt.dataminer.generated.server.DmHistogramBin;
import oracle.dmt.dataminer.generated.server.DmHistograms;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.mviewer.ModelViewerState1;
import oracle.dmt.dataminer.mviewer.clustering.ClusterDetails;
import oracle.dmt.dataminer.mviewer.clustering.ClusterLrb;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.modelnodes.ClusteringModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.KMModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.OCModelNode;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.server.model.ClusteringDetailRowShort;
import oracle.dmt.dataminer.server.model.ClusteringFilterSetting;
import oracle.dmt.dataminer.server.model.ClusteringKM;
import oracle.dmt.dataminer.server.model.ClusteringOC;
import oracle.dmt.dataminer.server.model.Model;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.config.Preferences;
import oracle.jdbc.OraclePreparedStatement;

public class CompareClusterViewerState implements GraphModelProvider  {

  /**
   * Series colours: red for the first cluster's histogram and blue for the second; the one-entry
   * array is used when only one histogram has bins.
   */
  static final Color[] colors = new Color[] {Color.RED, Color.BLUE};
  static final Color[] color = new Color[] {Color.RED};
  private static int _DEPTH_RADIUS = 0;


  //default no 3D
  private int _depthRadius = _DEPTH_RADIUS;
  /**
   * False while data is loading and after a failed load; set to true only once loadDataNew
   * returns, and setLeafsOnlyNew ignores calls until then.
   */
  private boolean _loaded;
  private Context _context;
  private ModelViewerState1 _modelViewerState1;
  private String _modelName;
  private String _userName;
  /**
   * Keys of _clusterCountsMap for the two compared clusters; clusterLabel2 can stay null when only
   * one cluster qualifies as a default.
   */
  private String clusterLabel1;
  private String clusterLabel2;
  /**
   * load() sets only the one of these two helpers that matches the model's algorithm; the other
   * stays null.
   */
  private ClusteringOC _modelOCClustering;
  private ClusteringKM _modelKMClustering;
  /**
   * When true, clusters whose row reports children are left out of both the label list and the
   * default choice.
   */
  private boolean _leafsOnly = true;
  /**
   * When true, histogram axis labels use the bin's own label instead of a range built from its
   * bounds.
   */
  private boolean _maxPrecision = false;
  /**
   * Digit count passed to NumericFormat.format when building range labels from bin bounds.
   */
  private int _precisionLevelOfHistogramLabels = 5;
  /**
   * Maps each cluster label to its row (id, attribute count, whether it has children); null until
   * loadDataNew fills it, and then reused by later reloads.
   */
  private Map<String,ClusteringDetailRowShort> _clusterCountsMap;
  /**
   * Sorted labels offered for selection, rebuilt by loadClusterLabelsNew from the map.
   */
  private List<String> _clusterLabels;
  /**
   * User settings panel content
   */
  private ClusteringFilterSetting _filterSetting;

  /*
   * ODM Home Page preferences
   */
  private static Preferences _p = Preferences.getPreferences();
  private static ModelViewerPreferenceSettings _modelViewerPrefenceSettings =
    ModelViewerPreferenceSettings.getInstance(_p);

  /**
   * Read once when the class is initialised from the model viewer preferences; it becomes the
   * fetch size of each default filter setting.
   */
  final static int _initial_fetchsize = _modelViewerPrefenceSettings.getFetchSizeClusteringModel();

  
  /*
   * table Model
   */
  private GenericBaseTableModel _tableModel;
  
  /**
   * The no-argument table model gives getTableModel a non-null value before load() runs.
   */
  public CompareClusterViewerState(Context context) {
    super();
    assert context != null : "Context cannot be passed into constructor as a null.";
    this._loaded = false;
    this._context = context;
    this._tableModel = new ClusterCompareTableModel();
  }
  
  /**
   * Decides by the type of the context's node rather than the model description; loadDataNew and
   * the percentage maths in the histogram code both rely on it.
   */
  public boolean isKmeans(){
    ModelNode node = (ModelNode)_context.getNode();
    if(node instanceof KMModelNode){
      return true;
    }
    return false;
  }
  
  public boolean isOC(){
    ModelNode node = (ModelNode)_context.getNode();
    if(node instanceof OCModelNode){
      return true;
    }
    return false;
  }
    
  /**
   * Load cluster labels from specific node cache.
   */
  public void loadClusterLabelsNew(){
    // Requires _clusterCountsMap to be set; picks either a leaf-only copy or the full map as the
    // source of labels.
    Map<String, ClusteringDetailRowShort> labelMap = null;
    if(_leafsOnly){
      labelMap = getLeafsOnlyMap(_clusterCountsMap);
    }else{
      labelMap = _clusterCountsMap;
    }
    //sort
    _clusterLabels = new ArrayList<String>(labelMap.keySet());
    // The comparator orders numeric labels by value, so "2" comes before "10" instead of after it.
    Collections.sort(_clusterLabels, new ClusterComparator());
  }
  
  /**
   * Gets map of those which don't have children (leafs only)
   * @return
   */
  private Map<String,ClusteringDetailRowShort> getLeafsOnlyMap(Map<String,ClusteringDetailRowShort> originalClusterCountsMap){
    // A new map is built so the full map stays intact; a row is kept only when hasChildren() is
    // false, and an empty input gives an empty map.
    Map<String,ClusteringDetailRowShort> clusterCountsMap = new HashMap<String,ClusteringDetailRowShort>();
    Iterator<String> itr = originalClusterCountsMap.keySet().iterator();
    while(itr.hasNext()){
      String label = itr.next();
      ClusteringDetailRowShort clusterCountData = originalClusterCountsMap.get(label);
      if(!clusterCountData.hasChildren()){
        clusterCountsMap.put(label,clusterCountData);
      }
    }
    return clusterCountsMap;
  }
  
  public void reloadClusterLabelsNew(String newClusterLabel, String oldClusterLabel){
    // Builds a new row from the old label's row, so the old label must be a key of the map.
    ClusteringDetailRowShort clusterCountData = new ClusteringDetailRowShort(_clusterCountsMap.get(oldClusterLabel));
    //replace with new one
    _clusterCountsMap.remove(oldClusterLabel);
    // The old key is removed before the new one is put, so the row ends up under the new label
    // only; the sorted list is then rebuilt from the updated map.
    _clusterCountsMap.put(newClusterLabel, clusterCountData);
    //reload labels
    loadClusterLabelsNew();
    //change labels in drop downs as well
    if(this.clusterLabel1.equals(oldClusterLabel)){
      this.clusterLabel1 = newClusterLabel;
    }
    if(clusterLabel2 != null && clusterLabel2.equals(oldClusterLabel)){
      clusterLabel2 = newClusterLabel;
    }
  }
  
  /**
   * Only rebuilds the sorted label list from the map already held; nothing is read from the
   * server.
   */
  public void reloadClusterCacheNew(){
    loadClusterLabelsNew();
  }
  
  private Map<String,ClusteringDetailRowShort> getMap(){
    // The node keeps the map per user and model name, so other viewers of the same model on this
    // node can get it without a server call.
    ClusteringModelNode clusteringModelNode = (ClusteringModelNode)_context.getNode();
    Map<String,ClusteringDetailRowShort> map = clusteringModelNode.getClusterCountsMap(this._userName, this._modelName);
    return map;
  }
  
  private void setMap(Map<String,ClusteringDetailRowShort> _clusterCountsMap){
    ClusteringModelNode clusteringModelNode = (ClusteringModelNode)_context.getNode();
    clusteringModelNode.setClusterCountsMap(this._userName, this._modelName,_clusterCountsMap);
  }
  
  
  /**
   * Loads cluster table
   * 
   * @param con
   * @throws Exception 
   */
  private void loadDataNew(Connection con, boolean loadDefaults) throws Exception{
    // The map is fetched only while null: the node's cache is tried first, and a server result is
    // stored back into the node.
    if(isKmeans()){
      if(_clusterCountsMap == null){
        _clusterCountsMap = getMap();
        if(_clusterCountsMap == null) {
          _clusterCountsMap = _modelKMClustering.getTotalNumberOfModelAttributesPerCluster2(con, this._userName, this._modelName);
          setMap(_clusterCountsMap);
        }
      }

      
    }else if(isOC()){
      if(_clusterCountsMap == null){
        _clusterCountsMap = getMap();
        if(_clusterCountsMap == null) {
          _clusterCountsMap = _modelOCClustering.getTotalNumberOfModelAttributesPerCluster2(con, this._userName, this._modelName);
          setMap(_clusterCountsMap);
        }
      }

      
    }else{
      // Only K-means and O-Cluster node types are handled here.
      assert false : this.getClass().getName()+" not loaded.";
    }
    /**
     * Load settings and user def panel just with defaults
     */
    if(loadDefaults){
      //setup filter set to defaults
      _filterSetting = new ClusteringFilterSetting();
      // Defaults start from a new filter setting carrying the preference fetch size; the default
      // labels are then chosen from the map.
      _filterSetting.setFetchSize(_initial_fetchsize);

      //set up default cluster lables to filter
      loadDefaultClustersNew();
    }
    //set up cluster labels
    loadClusterLabelsNew();
    //execute statistics
    List<CompareClustersModelRow> attributesDetails = null;
    // For K-means the divergence rows are capped at the filter's fetch size, and the centroid and
    // histogram call then fills those same row objects.
    if(this.isKmeans()){
      attributesDetails = _modelKMClustering.getDivergenceKM(con, _userName, _modelName,
                                   getClusterIdNew(clusterLabel1), this.clusterLabel1, getClusterIdNew(clusterLabel2), this.clusterLabel2,
                                   this._filterSetting.getFetchSize());
      //load clusters details
      _modelKMClustering.getCenteroidAndHistogramKM(con, _userName, _modelName,
                                                    getClusterIdNew(clusterLabel1), getClusterIdNew(clusterLabel2), attributesDetails);
    }else{
      //oc
      attributesDetails = _modelOCClustering.getDivergenceOC(con, _userName, _modelName,
                                  getClusterIdNew(clusterLabel1),this.clusterLabel1, getClusterIdNew(clusterLabel2),this.clusterLabel2,
                                  this._filterSetting.getFetchSize());
      // The O-Cluster ids are read after the divergence call and passed to the histogram call
      // separately.
      Integer cluster1Id = getClusterIdNew(clusterLabel1);
      Integer cluster2Id = getClusterIdNew(clusterLabel2);
      //Root or buggy OC returns null
      if(cluster2Id == null){
        // With no second cluster the first id is passed twice, so the histogram call still
        // receives two ids.
        cluster2Id = cluster1Id;
      }
      //load cluster details
      _modelOCClustering.getCenteroidAndHistogramOC(con, _userName, _modelName,
                                                      cluster1Id, cluster2Id, attributesDetails);
      
    }
    //always reloading when user change refresh maybe less clever
    if(_tableModel instanceof ClusterCompareTableModel){
      ((ClusterCompareTableModel)_tableModel).clear();
    }
    // A null result selects the message-only model; getFilteredStatistics and the graph methods
    // check for that type and skip their work.
    if(attributesDetails != null){
      _tableModel = new ClusterCompareTableModel(attributesDetails,getClusterIdNew(clusterLabel1),getClusterIdNew(clusterLabel2));
    }else{
      _tableModel = new EmptyClusterCompareTableModel();
    }
    //create all graph models for total population (all attributes)
    createAllGraphDataModelsTotalPopulation();
  }
  
  /**
   * Default clusters that are selected 1st.
   * @throws Exception 
   */
  private void loadDefaultClustersNew() throws Exception{
    // Both labels are reset, then the first one or two qualifying labels are taken in the map's
    // iteration order, which need not match the sorted list. For example, with leafs only and rows
    // A (has children), B and C, label1 becomes B and label2 becomes C; with a single leaf,
    // clusterLabel2 stays null.
    this.clusterLabel1 = null;
    this.clusterLabel2 = null;
    Iterator<String> itr = _clusterCountsMap.keySet().iterator();
    while(itr.hasNext() && (this.clusterLabel1 == null || this.clusterLabel2 == null)){
      String label = itr.next();
      ClusteringDetailRowShort clusterCountData = _clusterCountsMap.get(label);
      //check if node is not leaf, we can tolerate several ranks
      if(_leafsOnly){
        if(!clusterCountData.hasChildren()){
          if(this.clusterLabel1 == null){
            this.clusterLabel1 = label;
          }else if(this.clusterLabel2 == null){
            this.clusterLabel2 = label;
          }
        }
      }else{
        if(this.clusterLabel1 == null){
          this.clusterLabel1 = label;
        }else if(this.clusterLabel2 == null){
          this.clusterLabel2 = label;
        }
      }
    }
  }
  
  /**
   * Loads the model and its compare clusters data.
   * 
   * @return this
   */
  public CompareClusterViewerState load()  throws Exception
    {

    // The general viewer state supplies the model description and the user and model names used by
    // every later query.
    _modelViewerState1 = new ModelViewerState1(_context);
    _modelViewerState1.load(null);

    //for pro it can be OC models as well
    String modelType = null;
      // A clustering model that is neither K-means nor O-Cluster, or a non-clustering model,
      // raises a localised error before any connection is opened.
      if(_modelViewerState1.getOdmModel().getModelGeneralDescription().isClusteringModel() &&
         _modelViewerState1.getOdmModel().getModelGeneralDescription().isKmeansAlgorithm()){
        _modelKMClustering = 
          new ClusteringKM(_modelViewerState1.getUserName(), _modelViewerState1.getModelName()); ;
      }else if(_modelViewerState1.getOdmModel().getModelGeneralDescription().isClusteringModel() &&
         _modelViewerState1.getOdmModel().getModelGeneralDescription().isOClusterAlgorithm()){
        _modelOCClustering = 
          new ClusteringOC(_modelViewerState1.getUserName(), _modelViewerState1.getModelName());
      }else{
        throw new Exception(ClusterLrb.get("DETAIL_CLUSTER_UNRECOGNIZED_MODEL_TYPE"));
      }
    //set names
    this._modelName = _modelViewerState1.getModelName();
    this._userName = _modelViewerState1.getUserName();
      //let's get user defined list
    Connection con = null;
    try {
        this._loaded = false;
        // A dedicated connection is used for the whole load and closed in the finally block;
        // errors on close are ignored so they do not hide the load's own exception.
        con = Connections.getUniqueConnection(_context);
        //always load defaults at load, so we can always reload the panel
        loadDataNew(con,true);
        // Reached only if loadDataNew returns, so a failed load leaves the state marked as not
        // loaded.
        this._loaded = true;
    }
    catch (Exception e) {
        throw e;
    } catch (OutOfMemoryError e) {
        throw e;
    } finally {
        try {
            if (con != null)
                con.close();
        } catch (Exception ignore) {
        }
    }
    return this;
  }
  
  /**
   * Passes false so the current filter setting and chosen labels are kept and the cached map is
   * reused; it needs load() to have run first, because the helpers and the filter setting are set
   * there.
   */
  public void reload()throws Exception{
    Connection con = null;
    try {
        this._loaded = false;
        con = Connections.getUniqueConnection(_context);
        loadDataNew(con, false);
        this._loaded = true;
    }
    catch (Exception e) {
        throw e;
    } finally {
        try {
            if (con != null)
                con.close();
        } catch (Exception ignore) {
        }
    }
  }
  
  /**
   * @see oracle.dmt.dataminer.controls.GraphModelProvider
   */
  @Override
  public GraphDataModel getGraphDataModel(int counter) {
    // Graphs are built through createGraphDataModelForAttribute or attached to table rows, not
    // fetched through this provider method.
    return null;
  }

  @Override
  public String getStyleSelection() {
    return null;
  }

  /**
   * Returns details provider class of this state instance.
   * 
   * @return
   */
  private ClusterDetails getClusterDetails(){
    // The node may have no details provider; renameClusterLabelNew checks for null before using
    // it.
    ClusteringModelNode clusteringModelNode = (ClusteringModelNode)_context.getNode();
    return clusteringModelNode.getClusterDetails();
  }

  /**
   * 
   * @return
   */
  private boolean isClusterDetailsLoaded(){
    ClusteringModelNode clusteringModelNode = (ClusteringModelNode)_context.getNode();
    return clusteringModelNode.isClusterDetailsLoaded();
  }
  
  /**
   * @return boolean
   */   
  public boolean isLoaded() {
    return _loaded;
  }
  
  /**
   * Returns filtered attributes for Compare Clusters
   * @return
   * @throws Exception 
   */
  public GenericBaseTableModel getFilteredStatistics(String type, int newFetchSize) throws Exception {
    //if not enough clusters return standard table model
    if(_tableModel instanceof EmptyClusterCompareTableModel){
      // The message-only model has no statistics to filter, so it is returned unchanged.
      return _tableModel;
    }
    // Otherwise the statistics model applies the filter type and the new fetch size itself.
    return ((ClusterCompareTableModel)_tableModel).getFilteredStatistics(type, newFetchSize);
  }
  
  /**
   * 
   * Returns compare clusters states table model. 
   * @return
   */
  public GenericBaseTableModel getTableModel() {
    return _tableModel;
  }
  
  /**
   * Set up filter setting (form "user defined" panel in "Filter" dialog
   * 
   * @param filterSetting 
   */
  public void setFilterSetting(ClusteringFilterSetting filterSetting){
    this._filterSetting = filterSetting;
  }
  
  /**
   * Get filter setting (form "user defined" panel in "Filter" dialog)
   * 
   * @return 
   */
  public ClusteringFilterSetting getFilterSetting(){
    return this._filterSetting;
  }
  
  /**
   * Creates all graph data models for population view.
   * @throws Exception 
   */
  private void createAllGraphDataModelsTotalPopulation() throws Exception{
    //if not enough clusters return standard table model
    if(_tableModel instanceof EmptyClusterCompareTableModel){
      return;
    }
    // The raw data vector is walked on the assumption that each element is a
    // CompareClustersModelRow.
    Vector clustersDetailsRows = ((ClusterCompareTableModel)_tableModel).getDataVector();
    Iterator<CompareClustersModelRow> itr = clustersDetailsRows.iterator();
    while(itr.hasNext()){
      CompareClustersModelRow row = itr.next();
      // In-table graphs are built without bin labels and then stripped of title, legend, depth and
      // data line so they fit in a table cell.
      GraphDataModel gdm = createGraphDataModelClusterPopulationGeneric(row.getFullAttributeName(),false); 
      gdm.setTitle(null);
      gdm.setLegendVisible(false);
      gdm.setDepthRadius(0);
      gdm.setLineDataLineDisplayed(false);
      row.setGraphDataModel(gdm);
    }
      
  }
  
  /**
   * Returns histograms for attribute
   * @param attributeName
   * @return GraphDataModel
   * @throws Exception 
   */
  public GraphDataModel createGraphDataModelForAttribute(String attributeName) throws Exception{
    // Full-size variant: bin labels are included and the depth radius is applied.
    return createGraphDataModelClusterPopulationGeneric(attributeName, true);
  }
    
  /**
   * Returns histogram graph model of the attribute for both compared clusters.
   * @param attributeName
   * @param includeLabels
   * @return
   * @throws Exception 
   */
  private GraphDataModel createGraphDataModelClusterPopulationGeneric(
    String attributeName, boolean includeLabels) 
                        throws Exception
  {
    // Returns null for the message-only model; otherwise a graph model is always returned, holding
    // data only when at least one histogram has bins.
    GraphDataModel zds = null;
    //if not enough clusters return standard table model
    if(_tableModel instanceof EmptyClusterCompareTableModel){
      return null;
    }
    zds =
        new DefaultGraphDataModel(null, Integer.valueOf(20), null, null,
                                  (Object[][]) null);
    // The attribute's row is looked up by its full attribute name and supplies both clusters'
    // histograms.
    CompareClustersModelRow ccmr = 
      ((ClusterCompareTableModel)_tableModel).getClusterDetailRow(attributeName);
    DmHistograms histoDataCluster1 = ccmr.getFirstClusterHistogram();
    DmHistograms histoDataCluster2 = ccmr.getSecondClusterHistogram();

    // Entered only when at least one histogram is non-empty; otherwise the model goes back with no
    // data and no title.
    if(!((histoDataCluster1 == null || histoDataCluster1.length() == 0) &&
        (histoDataCluster2 == null || histoDataCluster2.length() == 0)))
    {
    
      // Holds only non-empty histograms, first cluster before second, so the list index is the
      // series index.
      List<DmHistograms> histoList = new ArrayList<DmHistograms>();
      if(histoDataCluster1 != null && histoDataCluster1.length() > 0){
        histoList.add(histoDataCluster1);
      }
      if(histoDataCluster2 != null && histoDataCluster2.length() > 0){
        histoList.add(histoDataCluster2);
      }
    
      int totalHisto= histoList.size();
      int lengthHisto = 0;
      // The bin count is taken from the first histogram when it exists, otherwise from the second.
      lengthHisto = (histoDataCluster1 != null ? histoDataCluster1.length() : histoDataCluster2.length());
      // Data is laid out as [bin][series], with one column label per bin and one row label per
      // series.
      Object[][] myDataA = new Object[lengthHisto][totalHisto];
      Object[] myColumnLabels = new Object[lengthHisto];
      String[] myRowLabels = new String[totalHisto];

      myRowLabels[0] = (String)CompareClustersLrb.get("COMPARE_CLUSTERS_DETAIL_SERIES") + this.clusterLabel1;
      if(totalHisto > 1){
        myRowLabels[1] = (String)CompareClustersLrb.get("COMPARE_CLUSTERS_DETAIL_SERIES") + this.clusterLabel2;
      }
      
      //to calculate percentages from histograms just add them
      int totalCount = 0;
      // Each series is handled in two passes: the bin counts are summed first, then each bin is
      // written. For example, K-means counts 5 and 15 give a total of 20 and values 25.0 and 75.0.
      for (int clusterIter = 0; clusterIter < totalHisto; clusterIter++) {
        DmHistograms hist = histoList.get(clusterIter);
        totalCount = 0;
        for(int binIter = 0; binIter < lengthHisto; binIter++){
          DmHistogramBin bin = hist.getElement(binIter);
          totalCount = totalCount + bin.getCount().intValue();
        }
        for (int binIter = 0; binIter < lengthHisto; binIter++) {
          DmHistogramBin bin = hist.getElement(binIter);
          BigDecimal bd = bin.getCount();
          BigDecimal bdUpperBound = bin.getUpperBound();
          BigDecimal bdLowerBound = bin.getLowerBound();
          // Bins are placed by binId - 1, so bin ids are taken as 1-based: bin 1 goes to row 0.
          int binIndex = bin.getBinId().intValue();
          //if bin has lower and upper bounds - we will assembly name for histogram
          String labelNumber = null;
          // When both bounds exist the label is "lower : upper" built from them, unless maximum
          // precision asks for the bin's own label; bins without both bounds always use their own
          // label.
          if(bdUpperBound != null && bdLowerBound != null){
            if(isMaxPrecision()){
              labelNumber = bin.getLabel();
            }else{              
              labelNumber = formatLabelFromBoundaries(bdLowerBound, bdUpperBound);
            } 
          }else{
            labelNumber = bin.getLabel();
          }
          if(isKmeans()){
            //if total = 0 - overall division by 0 - set adjusted display to cluster counts (don't devide)
            if(totalCount == 0){
              // With a zero total the division is skipped and the raw count times 100 is shown.
              myDataA[binIndex - 1][clusterIter] = new Double(bd.doubleValue() * 100);
            }else{
              myDataA[binIndex - 1][clusterIter] = new Double((bd.doubleValue()/totalCount) * 100);
            }
          }else{
            // For O-Cluster the bin count is multiplied by 100 as it stands, with no division by
            // the summed total.
            myDataA[binIndex - 1][clusterIter] = new Double(bd.doubleValue() * 100);
          }
          // Empty strings keep one entry per bin when labels are left out.
          myColumnLabels[binIndex - 1] = includeLabels? labelNumber: "";
        }
      }
    

      zds.addColumnLabels(myColumnLabels);
      zds.addRowLabels(myRowLabels);
      zds.addGraphData(myDataA);
      // Depth is applied only to the full-size graph; in-table graphs get 0 from their caller.
      if(includeLabels)
        zds.setDepthRadius(_depthRadius);
      zds.setLineDataLineDisplayed(false);
      // The colour array must match the series count: two colours for two histograms, one
      // otherwise.
      if(totalHisto > 1){
        zds.addRowColors(colors);
      }else{
        zds.addRowColors(color);
      }
      zds.setTitle(attributeName);
    }
    return zds;
  }
  
  /**
   * Sets up option leafs only, and loads clusters labels on change
   * @param leafsOnly
   */
  public void setLeafsOnlyNew(boolean leafsOnly){
    // Changes are ignored until a load has completed.
    if(!isLoaded()){
      return;
    }
    // Only a real change rebuilds the label list; the chosen labels and the table are left as they
    // are.
    if(_leafsOnly != leafsOnly){
      this._leafsOnly = leafsOnly;
      //reload compare clusters
      loadClusterLabelsNew();
    }
  }
  
  /**
   * leafs only cluster filter setup
   * @return
   */
  public boolean isLeafsOnly(){
    return _leafsOnly;
  }
  
  public void setMaxPrecision(boolean maxPrecision) {
    this._maxPrecision = maxPrecision;
  }

  public boolean isMaxPrecision() {
    return _maxPrecision;
  }
  
  /**
   * Formats label from Histograms bin boundaries
   * @param lowerBound
   * @param upperBound
   * @return
   */
  private String formatLabelFromBoundaries(BigDecimal lowerBound, BigDecimal upperBound){
    // Each bound is formatted by NumericFormat at the current precision, and the two results are
    // joined with " : ".
    double lowerBoundDouble = lowerBound.doubleValue();
    double upperBoundDouble = upperBound.doubleValue();
    String lowerBStr = NumericFormat.format(lowerBoundDouble, true, _precisionLevelOfHistogramLabels) + "";
    String upperBStr = NumericFormat.format(upperBoundDouble, true, _precisionLevelOfHistogramLabels) + "";
    return lowerBStr + " : " + upperBStr;
  }
  
  public void setPrecisionLevelOfHistogramLabels(int _precisionLevelOfHistogramLabels) {
    this._precisionLevelOfHistogramLabels = _precisionLevelOfHistogramLabels;
  }

  public int getPrecisionLevelOfHistogramLabels() {
    return _precisionLevelOfHistogramLabels;
  }
      
  /**
   * Get total number of attributes in described model. Since Kmeans is 
   * assumed we can use it count for whole model.
   * @return
   */
  public int getTotalNumberOfModelAttributesNew() {
    // The count is read from the first selected cluster's row, so clusterLabel1 must be set and
    // present in the map.
    return _clusterCountsMap.get(getClusterLabel1()).getAttributeCount();   
  }

  /**
   * Returns cluster labels, all clusters for given model
   * @return
   */
  public List<String> getClusterLabels() {
    return this._clusterLabels;
  }

  /**
   * Get depth rendering radius for BI beans
   * @return
   */
  public int getDepthRadius() {
    return _depthRadius;
  }

  /**
   * @param clusterLabel the clusterLabel1 to set
   */
  public void setClusterLabel1(String clusterLabel) {
    this.clusterLabel1 = clusterLabel;
  }

  /**
   * @return the clusterLabel1
   */
  public String getClusterLabel1() {
    return clusterLabel1;
  }

  /**
   * @param clusterLabel the clusterLabel2 to set
   */
  public void setClusterLabel2(String clusterLabel) {
    this.clusterLabel2 = clusterLabel;
  }

  /**
   * @return the clusterLabel2
   */
  public String getClusterLabel2() {
    return clusterLabel2;
  }
  
  /**
   * Returns cluster id from given label.
   * @param clusterLabel
   * @return
   */
  public Integer getClusterIdNew(String clusterLabel){
    // A null label (no second cluster, for example) gives a null id; a label that is not a key
    // makes get return null and the call throw a NullPointerException.
    if(clusterLabel == null){
      return null;
    }
    return _clusterCountsMap.get(clusterLabel).getId();
  }
    
  /**
   * Method check, if given cluster lable is unique in cluster labels array
   * @param clusterLabel
   * @return
   */
  public boolean isClusterLabelUniquieNew(String clusterLabel){
    // Returns true when the label is already a key of the map.
    return (null != _clusterCountsMap.get(clusterLabel));
  }
  
  /**
   * Templates for the reverse expression; each placeholder is filled in by
   * StringUtils.getReplacedString inside renameClusterLabelNew.
   */
  public static String alter_reverse_expression_cluster_id = "when value = [CLUSTER_ID] then ";
  
  public static String alter_reverse_expression_case_rename = "'[NEW_NAME]'\n";
  
  public static String alter_reverse_expression_case_keep_old = "'[OLD_NAME]'\n";
  
  public static String alter_reverse_expression_case_end = "                else TO_CHAR(value) end";
  
  /**
   * A PL/SQL block with named binds :MODEL_NAME and :CASE_STATEMENT, filled in through
   * OraclePreparedStatement.setStringAtName.
   */
  public static String alter_reverse_expression_final = 
    "BEGIN\n"+
    "  dbms_data_mining.alter_reverse_expression(\n :MODEL_NAME, :CASE_STATEMENT);\n"+
    "END;\n";
  
  /**
   * Renames cluster label in model
   * @param newName
   * @param oldName
   */
  public String renameClusterLabelNew(String newName, String oldName) throws Exception{
    Connection con = null;
    // The renamed cluster's row is found by its old label, which must exist in the map.
    ClusteringDetailRowShort clusterCountData = _clusterCountsMap.get(oldName);
    StringBuilder caseStatement = new StringBuilder("case ");
    // The whole CASE expression is rebuilt with one WHEN branch for each cluster in the map, not
    // only for the renamed one. For example, with ids 1 and 2 labelled "1" and "2", renaming "2"
    // to "B" gives "case when value = 1 then '1'" and "when value = 2 then 'B'", then the else
    // branch.
    Iterator<String> itr = _clusterCountsMap.keySet().iterator();
    while(itr.hasNext()){
      String label = itr.next();
      ClusteringDetailRowShort clusterCountData2 = _clusterCountsMap.get(label);
      StringBuilder linesAttr = new StringBuilder();
      linesAttr.append(StringUtils.getReplacedString(alter_reverse_expression_cluster_id, "[CLUSTER_ID]", clusterCountData2.getId().toString()));
      String caseLine; 
      // Rows are matched by id, not by label. The matching row's label is set to the new name in
      // memory before the database call runs.
      if(clusterCountData.getId().equals(clusterCountData2.getId())){
        //replace name
        clusterCountData2.setClusterId(newName);
        //names go into SQL string literals, so quotes are doubled
        caseLine = StringUtils.getReplacedString(alter_reverse_expression_case_rename, "[NEW_NAME]", newName.replace("'", "''"));
      }else{
        // Other clusters keep their current label, with single quotes doubled so that a label such
        // as it's becomes it''s inside the literal.
        String oldLabel = clusterCountData2.getClusterId();
        caseLine = StringUtils.getReplacedString(alter_reverse_expression_case_keep_old, "[OLD_NAME]",
                                                 oldLabel != null ? oldLabel.replace("'", "''") : oldLabel);
      }
      linesAttr.append(caseLine);
      
      caseStatement.append(linesAttr.toString());
    }
    caseStatement.append(alter_reverse_expression_case_end);
    SQLHelper sqlHelper = new SQLHelper();
    try {
      con = Connections.getUniqueConnection(_context);

      // The combined user and model name is bound as the model name; the CASE text is bound whole
      // as the second argument.
      sqlHelper.opstmt =
          (OraclePreparedStatement)con.prepareStatement(alter_reverse_expression_final);
      sqlHelper.opstmt.setStringAtName("MODEL_NAME",
                                       Model.getCombinedUserNameModelName(_userName,
                                                                          _modelName,
                                                                          true));
      sqlHelper.opstmt.setStringAtName("CASE_STATEMENT", caseStatement.toString());
      // The result set is kept in the helper so that sqlHelper.close() in the finally block
      // releases it together with the statement.
      sqlHelper.rs = sqlHelper.opstmt.executeQuery();
      //reload data
      reloadClusterLabelsNew(newName, oldName);
      if(getClusterDetails() != null){
        getClusterDetails().triggerUpdate();
      }
    } catch (Exception e) {
      // ORA-01031 is the database's insufficient-privileges error; it is turned into a localised
      // message, and any other error is rethrown unchanged.
      if(e.getMessage() != null && e.getMessage().startsWith("ORA-01031")){
        throw new Exception(CompareClustersLrb.get("COMPARE_CLUSTERS_RENAME_NO_PRIVILEGE_MESG"));
      }else{
        throw e;
      }
    }finally{
      // The statement helper is closed before the connection; a failure while closing the
      // connection is printed and not thrown.
      sqlHelper.close();
      try {
        if (con != null)
          con.close();
      } catch (Exception ignore) {
        ignore.printStackTrace();
      }
    }
    return newName; 
  }
  
  /**
   * Returns reference to clusters map.
   * @return
   */
  public Map<String,ClusteringDetailRowShort> getClusterCountsMap(){
    // Returns the field itself, so changes made by the caller change this state's map.
    return this._clusterCountsMap;
  }
  
  /**
   * Sorts cluster labels numerically when possible, otherwise alphabetically.
   */
  private class ClusterComparator implements Comparator<String> {

    /**
     * Both labels are compared as integers when both parse; if either fails, the pair is compared
     * as strings. For example, "2" vs "10" gives a negative result, while "C2" vs "C10" falls back
     * to string order and puts "C10" first.
     */
    @Override
    public int compare(String object1, String object2) {
      int compareResult = 0;
      try{
        Integer int1 = Integer.valueOf(Integer.parseInt(object1.toString()));
        Integer int2 = Integer.valueOf(Integer.parseInt(object2.toString()));
        compareResult = int1.compareTo(int2);
      }catch(NumberFormatException ex){
        compareResult = object1.toString().compareTo(object2.toString());
      }
    return compareResult;
    }
  }
  
  /**
   * Empty table model with message that cluster compare is not possible. For cases when only 1 cluster 
   * exists in the model. Since we need to have >1 clusters for comparision, not possible to compare
   * church with church. 
   */
  class EmptyClusterCompareTableModel 
                                                           extends GenericBaseTableModel {
  /**
   * Index of the single column holding the message.
   */
  public static final int _COLUMN_NAME = 0;

  private Vector<String> _data = new Vector<String>();
 
  /**
   * One column headed by the not-enough-clusters title and one row holding the explanation text.
   */
  public EmptyClusterCompareTableModel() {
    String[] columnIdentifiers =
      new String[] { (String)CompareClustersLrb.get("COMPARE_CLUSTERS_NOT_ENOUGH_ERROR")};
    
    String notEnoughClusters = (String)CompareClustersLrb.get("COMPARE_CLUSTERS_NOT_ENOUGH_CLUSTERS");
             
    setColumnIdentifiers(columnIdentifiers);
    _data.add(notEnoughClusters);
    setRowCount(_data.size());
  }

  /**
   * Column 0 returns the message; any other column index falls through to an empty string.
   */
  public Object getValueAt(int iRow, int iColumn) {
    assert iColumn >= 0 &&
            iColumn < getColumnCount() : "column out of bounds!";
    assert iRow >= 0 && iRow < getRowCount() : "row out of bounds!";
    String rawData = _data.get(iRow);
    String nucleusData = null;
    switch (iColumn - 0) {
      case _COLUMN_NAME:
        nucleusData = rawData;
        break;
      default:
        break;
    }
    return (nucleusData != null) ? nucleusData : "";
  }
  }
  
}
