/*
 * Holds the loaded data behind the single-cluster details view of a k-means or O-Cluster model.
 * load opens a connection, reads the model description through ModelViewerState1 and builds the
 * matching ClusteringKM or ClusteringOC. It then runs loadClusterNew, which gets per-cluster
 * attribute counts (reusing a map cached on the ClusteringModelNode), sorts the cluster labels,
 * puts the first cluster into the filter setting and fetches attribute rows into a
 * ClusterDetailsModel, each with a histogram graph model. load must run before most other methods,
 * because _filterSetting, _clusterCountsMap and _clusterLabels stay null until then.
 */
package oracle.dmt.dataminer.mviewer.clustering;

import java.awt.Color;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dataminer.controls.DefaultGraphDataModel;
import oracle.dmt.dataminer.controls.GraphDataModel;
import oracle.dmt.dataminer.controls.GraphModelProvider;
import oracle.dmt.dataminer.generated.server.DmHistogramBin;
import oracle.dmt.dataminer.generated.server.DmHistograms;
import oracle.dmt.dataminer.mviewer.ModelViewerState1;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.modelnodes.ClusteringModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.KMModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.OCModelNode;
import oracle.dmt.dataminer.server.model.ClusteringDetailRowShort;
import oracle.dmt.dataminer.server.model.ClusteringFilterSetting;
import oracle.dmt.dataminer.server.model.ClusteringKM;
import oracle.dmt.dataminer.server.model.ClusteringOC;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.ide.Context;

public class SingleClusterViewerState  implements GraphModelProvider, ClusterDetails {
   /**
    * Its node must be a ClusteringModelNode, because load, reload and the map cache accessors cast
    * it. Its KM or OC subtype decides which branch loadClusterNew takes.
    */
   private Context _context;
   private String _modelName;
   private String _userName;
   private ModelViewerState1 _modelViewerState1;

   /**
    * When true, only clusters without children appear in _clusterLabels and are valid selections.
    */
   private boolean _leafsOnly = true;
   private ClusterDetailsModel _tableModel;
   /**
    * Maps each cluster label to its count row. It stays null until the first loadClusterNew; after
    * that, reloads reuse it rather than querying again.
    */
   private  Map<String,ClusteringDetailRowShort> _clusterCountsMap;
    
   /**
    * Set to false while reload is fetching, and stays false if the fetch throws.
    */
   private boolean _loaded;
   
    
    private ClusteringOC _modelOCClustering = null;
    private ClusteringKM _modelKMClustering = null;
    private ClusteringFilterSetting _filterSetting;
    /**
     * The selected cluster label; it should be a key of _clusterCountsMap and one of
     * _clusterLabels.
     */
    private String _clusterLabel = null;    
    /**
     * The visible labels in ClusterComparator order, rebuilt whenever the leaf filter or the
     * cached map is reapplied.
     */
    private List<String> _clusterLabels = null;
    
    private static int _DEPTH_RADIUS = 0;
    public static final Color _BASE_CHART_COLOR = new Color(255, 255, 153);
    private String _styleSelection = DefaultGraphDataModel.DEFAULT_GRAPH_STYLE;
    /**
     * Applied only to labeled graph models; the per-row models always use 0.
     */
    private int _depthRadius = _DEPTH_RADIUS;   
    /**
     * Number of digits passed to NumericFormat when a bin label is built from its bounds.
     */
    int _precisionLevelOfHistogramLabels = 5;
    /**
     * When true, bin labels use the stored bin label rather than the formatted bounds.
     */
    boolean _maxPrecision = false;
    
    
    /**
     * Does no database work; load must be called before the state can be used.
     */
    public SingleClusterViewerState(Context context) {
        super();
        assert context != null : "Context cannot be passed into constructor as a null.";
        
        _tableModel = new ClusterDetailsModel();
        _loaded = false;        
        _context = context;   
    }

    /**
     * Decides by the type of the context node, not by the model's algorithm description.
     */
    public boolean isKmeans() {
        return (_context.getNode() instanceof KMModelNode) ? true : false;
    }
    
    public boolean isOC() {
        return (_context.getNode() instanceof OCModelNode) ? true : false;
    }
    
    public SingleClusterViewerState load() throws Exception {

        Connection connection = null;
        try {
            connection = Connections.getUniqueConnection(_context);  

            _modelViewerState1 = new ModelViewerState1(_context);
            _modelViewerState1.load(connection);          
            
            // Picks the algorithm helper from the model description. A non-clustering model, or
            // any other algorithm, throws with a localized message, and the finally block still
            // closes the connection.
            if (_modelViewerState1.getOdmModel().getModelGeneralDescription().isClusteringModel() && _modelViewerState1.getOdmModel().getModelGeneralDescription().isKmeansAlgorithm()) {
                _modelKMClustering = new ClusteringKM(_modelViewerState1.getUserName(), 
                                                       _modelViewerState1.getModelName()); 
            } else if (_modelViewerState1.getOdmModel().getModelGeneralDescription().isClusteringModel() && _modelViewerState1.getOdmModel().getModelGeneralDescription().isOClusterAlgorithm()) {
                _modelOCClustering = new ClusteringOC(_modelViewerState1.getUserName(), 
                                                       _modelViewerState1.getModelName()); 
            } else {
                throw new Exception(ClusterLrb.get("DETAIL_CLUSTER_UNRECOGNIZED_MODEL_TYPE"));
            }
                                     
            // These names must be set before loadClusterNew, because getMap and setMap key the
            // node cache by user and model name.
            _modelName = _modelViewerState1.getModelName();
            _userName = _modelViewerState1.getUserName();                                 
                
            // A fresh filter must exist first, because selecting the initial cluster writes its
            // cluster id into it.
            _filterSetting = new ClusteringFilterSetting();                     
                         
            // reloadFromCache only matters once _clusterCountsMap is already set, so false is
            // enough on the first load.
            loadClusterNew(connection, false);          
                     
            _loaded = true;            


            // Publishes this state on the node and marks it loaded, so other code that holds the
            // node can reach the details.
            ClusteringModelNode cmn = (ClusteringModelNode) _context.getNode();
            cmn.setClusterDetails(this);
            cmn.setClusterDetailsLoaded();  
            
        } catch(Exception e) {
            // Exceptions pass to the caller unchanged. An error while closing the connection is
            // only printed, so it never hides the original failure.
            throw e; 
        } finally {
            try {
                if (connection != null) { 
                    connection.close();
                }
            } catch (Exception e) { e.printStackTrace(); }
        }
        
        return this;                                   
    }
    
    /**
     * Needs a prior load, because it relies on the algorithm helper, the names and the existing
     * count map. With reloadCache true, the label list is rebuilt from the cached map; with false,
     * only the attribute rows are fetched again for the current filter.
     */
    public void reload(boolean reloadCache) throws Exception {

        Connection connection = null;
        try {
            connection = Connections.getUniqueConnection(_context);  
            
            _loaded = false;   
            loadClusterNew(connection, reloadCache);   
                        
            _loaded = true;

            ClusteringModelNode cmn = (ClusteringModelNode) _context.getNode();
            cmn.setClusterDetails(this);
            cmn.setClusterDetailsLoaded();                                                                                    
        } catch(Exception e) {
            throw e; 
        } finally {
            try {
                if (connection != null) { 
                    connection.close();
                }
            } catch (Exception e) { e.printStackTrace(); }
        }                  
    }
    
    /**
     * Gives every table row an unlabeled histogram model with the title, legend, depth and data
     * line turned off, replacing any model the row had before.
     */
    private void createAllGraphDataModelsTotalPopulation() throws Exception {                
        for (ClusterDetailsModelRow cdmr : _tableModel.getDataVector()) {            
            GraphDataModel bogmdm = createGraphDataModelClusterPopulationGeneric(cdmr.getFullAttributeName(), false);
            bogmdm.setTitle(null);  
            bogmdm.setLegendVisible(false);  
            bogmdm.setDepthRadius(0);                                             
            bogmdm.setLineDataLineDisplayed(false);  
            cdmr.setGraphDataModel(bogmdm);
        }        
    }

    /**
     * Public entry that returns the labeled version, using the current depth radius.
     */
    public GraphDataModel createGraphDataModelForAttribute(String attributeName) throws Exception {
        return createGraphDataModelClusterPopulationGeneric(attributeName);        
    }
    
    private GraphDataModel createGraphDataModelClusterPopulationGeneric(String attributeName) 
        throws Exception {
        return createGraphDataModelClusterPopulationGeneric(attributeName, true);        
    }

    /**
     * Builds one data series with one column per histogram bin. Each bin's value is a percentage
     * for k-means and the raw count times 100 for O-Cluster.
     */
    private GraphDataModel createGraphDataModelClusterPopulationGeneric(String attributeName, boolean labeled) 
        throws Exception {
            
        boolean concatArray = false;
        int numClusters = 0;
        // Returned as it is when the attribute has no histogram bins.
        GraphDataModel graphDataModel = new DefaultGraphDataModel(null, new Integer (18/*graphTypeSelection*/), null, null, (Object [][])null);                                        
        ClusterDetailsModelRow cdmr = _tableModel.getClusterDetailRow(attributeName);
        
        DmHistograms histogram = cdmr.getHistogram();
        
        // A support of zero switches to summing the bin counts as the k-means denominator.
        int totalDataPoints = cdmr.getSupport().intValue();
        if (totalDataPoints == 0){
            concatArray = true;
        }
        
        // A null or zero-length histogram gives the empty model built above.
        if (histogram != null && histogram.length() != 0) {
            numClusters = histogram.length();
        }            
        else {
            return graphDataModel;
        }                        
                
        // A single row, so the loop below runs once and each bin fills dataObjects[bin][0].
        int rowLength = 1;       
        Object[][] dataObjects = new Object[numClusters][rowLength];
        
        Object columnLabels[] = new Object[numClusters];
        String rowLabels[] = new String[rowLength];
            
        for (int i = 0; i < rowLength; ++i) {
            //add legendary rows
            rowLabels[i] = (labeled ? ClusterLrb.get("HISTOGRAM_Y_AXIS"): "");
            // if concatArray, pass through once to get totalDataPoints
            if (concatArray == true){
                // For example, support 0 with bin counts 3 and 1 gives a total of 4, so the bins
                // later get 75.0 and 25.0.
                for (int j = 0; j < numClusters; ++j) { 
                    DmHistogramBin inchBin = histogram.getElement(j);                         
                    BigDecimal dataPointCount = inchBin.getCount();  
                    totalDataPoints += dataPointCount.intValue();
                }
            }
            
            for (int j = 0; j < numClusters; ++j) {                
                DmHistogramBin inchBin = histogram.getElement(j);      
                String lbl;
                BigDecimal dataPointCount = inchBin.getCount();       
                
                BigDecimal upperBound = inchBin.getUpperBound();
                BigDecimal lowerBound = inchBin.getLowerBound();                                             
                // Bin ids are 1-based and place the value at position binIndex - 1, so bins may
                // arrive in any order. Ids must run from 1 to the number of bins, or the array
                // index is out of range.
                int binIndex = inchBin.getBinId().intValue();
                
                // Formatted bounds are used only when both bounds exist and _maxPrecision is off;
                // otherwise the bin's own label is used.
                if (upperBound != null && lowerBound != null) {
                    
                    if (_maxPrecision) {
                        lbl = inchBin.getLabel();
                    }
                    else {
                        lbl = formatLabelFromBoundaries(lowerBound, upperBound);
                    }
                    
                } else {
                    lbl = inchBin.getLabel(); 
                }
                    
                if (this.isKmeans())  {
                        // Reached only when the bin counts also sum to zero, which avoids dividing
                        // by zero; each value is then the count times 100.
                        if (totalDataPoints == 0){
                            dataObjects[binIndex - 1][i]= new Double (dataPointCount.doubleValue() * 100);
                        }
                        else 
                            dataObjects[binIndex - 1][i]= new Double (dataPointCount.doubleValue()/totalDataPoints * 100);
                } else {
                    dataObjects[binIndex - 1][i]= new Double (dataPointCount.doubleValue() * 100);                    
                } 

                // Unlabeled models still need one label per column, so empty strings are used.
                columnLabels[binIndex - 1] = (labeled ? lbl : "");                
            }

        }                        
        graphDataModel.addColumnLabels(columnLabels);
        graphDataModel.addRowLabels(rowLabels);  
        // One color, because there is only one row.
        graphDataModel.addRowColors(new Color[]{_BASE_CHART_COLOR});
        graphDataModel.addGraphData(dataObjects);   
        
        if (labeled)
            graphDataModel.setDepthRadius(_depthRadius);
        graphDataModel.setLegendVisible(false);  //Not applicable                
        graphDataModel.setLineDataLineDisplayed(false);//Not applicable
              
        return graphDataModel; 
    }

    
    /**
     * Produces "low : high" with each bound formatted to _precisionLevelOfHistogramLabels digits.
     */
    private String formatLabelFromBoundaries(BigDecimal lowerBound, 
                                             BigDecimal upperBound) {
        String retLabel;
        double boundLow = lowerBound.doubleValue();
        double boundHigh = upperBound.doubleValue();
        
        String outLow = NumericFormat.format(boundLow, true, _precisionLevelOfHistogramLabels) + "";
        String outHigh = NumericFormat.format(boundHigh, true, _precisionLevelOfHistogramLabels) + "";  
        
        retLabel = outLow + " : " + outHigh;
        return retLabel;
    }
    
    /**
     * Returns the model attached by createAllGraphDataModelsTotalPopulation; an index outside the
     * current rows throws.
     */
    public GraphDataModel getGraphDataModel(int row) {        
        if (_tableModel == null) {
            return null;
        } else {
            return _tableModel.getDataVector().get(row).getGraphDataModel();
        }
    }   
            
    public String getStyleSelection() {
        return _styleSelection;
    }    

    /**
     * Reads the map cached on the node for this user and model; loadClusterNew treats null as no
     * cache yet.
     */
    private Map<String, ClusteringDetailRowShort> getMap() {
        return ((ClusteringModelNode)_context.getNode()).getClusterCountsMap(_userName, _modelName);
    }
    
    private void setMap(Map<String,ClusteringDetailRowShort> map) {
        ((ClusteringModelNode)_context.getNode()).setClusterCountsMap(_userName, _modelName, map);
    }

    /**
     * Both branches follow the same steps. On the first call the count map is taken from the node
     * cache or the database, then the labels are sorted and the first cluster is chosen. After
     * that the attribute rows for the selected cluster are fetched and wrapped in a new table
     * model.
     */
    private void loadClusterNew(Connection con, boolean reloadFromCache) throws Exception {       
        Vector<ClusterDetailsModelRow> vClusterDetails = new  Vector<ClusterDetailsModelRow>();
                
        if (isKmeans()) {
                       
            if (_clusterCountsMap == null) {  
                _clusterCountsMap = getMap(); // Read from node's clusterMap cache (if exists)
        
                if (_clusterCountsMap == null) {   
                    // A database fetch happens only when the node has no cached map; the result is
                    // stored on the node so that later states for the same model reuse it.
                    _clusterCountsMap = (Map<String,ClusteringDetailRowShort>)_modelKMClustering.getTotalNumberOfModelAttributesPerCluster2(con, _userName, _modelName);
                    setMap(_clusterCountsMap);
                }
                // The labels must be sorted before the first one is chosen, and the cluster id
                // must be set before the detail query, which filters by it.
                loadClusterMapFromCacheNew();             
                selectInitialClusterToLoadFirstInList();             
            } else {
                if (reloadFromCache) {
                    reloadClusterMapFromCacheNew();
                }
            }
            // The query is restricted by _filterSetting, which holds the cluster id and optional
            // fetch size.
            vClusterDetails = _modelKMClustering.getModelAttributeDetails(con, _userName, _modelName, _filterSetting);
        } else if (isOC()) {
            if (_clusterCountsMap == null) {  
                _clusterCountsMap = getMap(); // Read from node's clusterMap cache (if exists)
        
                if (_clusterCountsMap == null) {   
                    _clusterCountsMap = (Map<String,ClusteringDetailRowShort>)_modelOCClustering.getTotalNumberOfModelAttributesPerCluster2(con, _userName, _modelName);
                    setMap(_clusterCountsMap);
                }
                loadClusterMapFromCacheNew();             
                selectInitialClusterToLoadFirstInList();             
            } else {
                if (reloadFromCache) {
                    reloadClusterMapFromCacheNew();
                }
            }              
            vClusterDetails = _modelOCClustering.getModelAttributeDetails(con, _userName, _modelName, _filterSetting);
        } else {
            assert false : this.getClass().getName() + " not loaded.";
        }            
        // Replaces the previous table model and its rows, so every row gets a new graph model
        // next.
        _tableModel = new ClusterDetailsModel(vClusterDetails); 
        
        createAllGraphDataModelsTotalPopulation();                                 
    }
    
    /**
     * Selects the cluster with the smallest attribute count.
     */
    public void selectInitialClusterToLoadByCountNew() {
        // Scans in map iteration order and keeps the first cluster with the lowest count. For
        // counts 7, 3, 3 the first 3 wins. An empty map sets id 0 and label "".
        Collection<ClusteringDetailRowShort> clusters = _clusterCountsMap.values();
        int first = 1;
        int targetCount = 0;
        String targetclusterLabel = "";
        int targetID = 0;

        for (ClusteringDetailRowShort cdrs: clusters) {
            if (first == 1) {
                targetCount = cdrs.getAttributeCount();
                targetclusterLabel = cdrs.getClusterId();
                targetID = cdrs.getId();
                first = 0;
            } else {
                if (cdrs.getAttributeCount() < targetCount) {
                    targetCount = cdrs.getAttributeCount();
                    targetclusterLabel = cdrs.getClusterId();
                    targetID = cdrs.getId();                    
                }                    
            }                        
        }
        _filterSetting.setClusterId(new Integer(targetID));
        _clusterLabel = targetclusterLabel;     
    }

    public void selectInitialClusterToLoadFirstInList() {
        // Needs a non-empty label list. It takes the lowest label in comparator order and looks up
        // its id in the full map.
        _clusterLabel = _clusterLabels.get(0);
        ClusteringDetailRowShort targetCluster = (ClusteringDetailRowShort)_clusterCountsMap.get(_clusterLabel);
        _filterSetting.setClusterId(targetCluster.getId());                        
    }  

    public ClusterDetailsModel getFilteredStatistics(String attributeName, int precision) throws Exception {

        return _tableModel.getFilteredStatistics(attributeName, precision);
    }

    public void clearRows() {
        _tableModel.clearRows();
    }

    public boolean isLoaded() {
        return _loaded;
    }

    public void setCluster_id(Integer cluster_name_id) {
        _filterSetting.setClusterId(cluster_name_id);
    }

    public Integer getCluster_id() {
        return _filterSetting.getClusterId();
    }

    public ClusterDetailsModel getTableModel() {
        return _tableModel;
    }

    public int getDepthRadius() {        
        return _depthRadius;
    }



    public void setFetchSize(Integer fetchSize) {
        _filterSetting.setFetchSize(fetchSize);     
    }


    public Map<String, ClusteringDetailRowShort> getClusterLabelToIDMap() {
        return _clusterCountsMap;
    }


    /**
     * Ignored before load and when the value does not change. Otherwise the labels are re-filtered
     * and the selection moves if it is no longer visible.
     */
    public void setLeafsOnly(boolean leafsOnly) {
        if (isLoaded()) {
            if (_leafsOnly != leafsOnly) { 
                _leafsOnly = leafsOnly;
                reloadClusterMapFromCacheNew(); 
                resetClusterIDIfNotInMapping();        
            }
        }        
    }
    
    private void resetClusterIDIfNotInMapping() {
            
        // Uses the leaf-only view when the filter is on, so a selected parent cluster is replaced
        // by the first visible label.
        Map<String, ClusteringDetailRowShort> map = (_leafsOnly)? getLeafsOnlyMap(_clusterCountsMap):_clusterCountsMap;
                
        ClusteringDetailRowShort cdrs = (ClusteringDetailRowShort) map.get(_clusterLabel);
        if (cdrs == null) {           
            selectInitialClusterToLoadFirstInList();
        }
                            
    }

    private void loadClusterMapFromCacheNew() {
        // Makes the visible label list from the full or leaf-only map and sorts it numerically
        // where possible.
        Map<String, ClusteringDetailRowShort> map = (_leafsOnly)? getLeafsOnlyMap(_clusterCountsMap):_clusterCountsMap;
        _clusterLabels = new ArrayList<String>(map.keySet());
        Collections.sort(_clusterLabels, new ClusterComparator());            
    }

    private void reloadClusterMapFromCacheNew() {
        // Want to either load the clusterLabel from the new mapping 
        // or just take first in list if new mapping doesn't contain
        // original cluster ID
        ClusteringDetailRowShort cdrs = (ClusteringDetailRowShort) _clusterCountsMap.get(_clusterLabel);
        // Keeps the label if the full map still contains it; otherwise it takes the first entry of
        // the old label list, before re-filtering.
        _clusterLabel = (cdrs != null)? cdrs.getClusterId(): _clusterLabels.get(0);
            
        Map<String, ClusteringDetailRowShort> map = (_leafsOnly)? getLeafsOnlyMap(_clusterCountsMap):_clusterCountsMap;
        _clusterLabels = new ArrayList<String>(map.keySet());
        Collections.sort(_clusterLabels, new ClusterComparator());
        // Falls back to the first label of the new list if the row returned a null cluster id.
        if (_clusterLabel == null) {
            _clusterLabel = _clusterLabels.get(0);
        }                    
    }

    public boolean isLeafsOnly() {
        return _leafsOnly;
    }


    public void setClusterLabel(String clusterLabel) {
        _clusterLabel = clusterLabel;
    }

    public String getClusterLabel() {
        return _clusterLabel;
    }

    /**
     * Returns a new array in sorted label order each time.
     */
    public Object[] getClusterLabels() {
        return _clusterLabels.toArray(new Object[_clusterLabels.size()]);
    }

    public void setFilterSetting(ClusteringFilterSetting clusteringFilterSetting) {
        _filterSetting = clusteringFilterSetting;
    }

    public ClusteringFilterSetting getFilterSetting() {
        return _filterSetting;
    }

    /**
     * Matches the filter's cluster id, as a string, against each row's cluster id; for example, id
     * 5 matches a row whose id is "5". Returns null when no row matches.
     */
    public Integer getTotalNumberOfModelAttributes() {
        Integer clusterId = getCluster_id();
        Integer attributeCount = null;

        Collection<ClusteringDetailRowShort> values = _clusterCountsMap.values();

        for (ClusteringDetailRowShort cdrs: values) {
            if (cdrs.getClusterId().equals(clusterId.toString())) {
                attributeCount = cdrs.getAttributeCount();
                break;                
            }                
        }

        return attributeCount;
    }


    /**
     * Allows UI to register listener wanting to have 'triggerUpdate()'
     * called on them.
     * @param listener
     */
    public void addStateChangeListener(StateChangeListener listener) {
        // Holds one listener only; a later call replaces the earlier one.
        stateChangeListener = listener;
    }

    /**
     * Used by the UI classes to update UI when little changes made to the model eg. selections.
     */
    public void triggerUpdate() {
        if (stateChangeListener != null) {
            stateChangeListener.stateChanged();
        }
    }

    private StateChangeListener stateChangeListener;


    /**
     * Compares numerically when both labels parse as integers, so "2" comes before "10". If either
     * label fails to parse, both are compared as text, so "10" comes before "a".
     */
    private class ClusterComparator implements Comparator <String> {
        public int compare(String arg1, String arg2) {
            int result = 0;
            try {                 
                result = new Integer(Integer.parseInt(arg1.toString())).compareTo(new Integer(Integer.parseInt(arg2.toString())));
             } catch (NumberFormatException nfe) {
                result = ((String)arg1.toString()).compareTo((String)arg2.toString());
             }    
            return result;
        }
    }    
    

    /**
     * Returns a new map of the rows without children and leaves the given map unchanged.
     */
    private Map<String, ClusteringDetailRowShort> getLeafsOnlyMap(Map<String, ClusteringDetailRowShort> map) {
        HashMap<String, ClusteringDetailRowShort> leafsMap = new HashMap<String, ClusteringDetailRowShort>();
        for (String key : map.keySet()) {
            ClusteringDetailRowShort cdrs = (ClusteringDetailRowShort)map.get(key);
            if (!cdrs.hasChildren()) {
                leafsMap.put(key, cdrs);
            }
        } 
        return leafsMap;
    }

}
