/*
 * Clustering model node drawn as a cluster tree with the clust.css stylesheet. loadImpl picks a
 * ClusteringOC or ClusteringKM loader by subclass type and loads the model. When the model exists,
 * it also fetches cluster detail rows limited to the top N attributes. N comes from preferences at
 * construction and on close, or from setTopNAttributes in between. A per-node map keyed by strings
 * holds viewer state: free-form properties, the cluster-details flag and object, and cluster-count
 * maps keyed by schema and model name. closeImpl empties that map and the detail rows and resets
 * N, so each open starts fresh.
 */
package oracle.dmt.dataminer.navigator.modelnodes;

import ilog.views.sdm.IlvSDMModel;

import java.io.IOException;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dataminer.mviewer.clustering.ClusterDetails;
import oracle.dmt.dataminer.mviewer.clustering.tree.ClusteringTreePreferencesSettings;
import oracle.dmt.dataminer.mviewer.clustering.tree.model.ClusterTreeSDMModel;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.server.model.Clustering;
import oracle.dmt.dataminer.server.model.ClusteringDetailRow;
import oracle.dmt.dataminer.server.model.ClusteringDetailRowShort;
import oracle.dmt.dataminer.server.model.ClusteringKM;
import oracle.dmt.dataminer.server.model.ClusteringOC;
import oracle.dmt.dataminer.server.model.ModelGeneralDescription;
import oracle.dmt.dataminer.workflow.xmlschema.ModelNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.TestModelType;

public class ClusteringModelNode
  extends AbstractDiagramModelNode
  implements ModelNode {

  /**
   * Both keys live in _hash next to setProperty keys and "schema.model" count keys, so callers
   * must not reuse these strings for other values.
   */
  private static final String CLUSTER_DETAILS_LOADED = "oracle.dmt.dataminer.navigator.modelnodes.ClusteringNodelNode.clusterdetails";
  private static final String CLUSTER_DETAILS = "oracle.dmt.dataminer.navigator.modelnodes.ClusteringNodelNode.clusterdetailsloaded";

  /**
   * All viewer state for this node; every entry is discarded on close.
   */
  private HashMap<String, Object> _hash = new HashMap<String, Object>();

  private Vector<ClusteringDetailRow> clusterRowDetails = null;

  /**
   * Read by loadImpl, so a new value from setTopNAttributes takes effect on the next load, not on
   * rows already fetched.
   */
  private int topNAttributes;

  public Object getProperty(String key) {
    return _hash.get(key);
  }

  public void setProperty(String key, Object val) {
    _hash.put(key, val);
  }

  public void setClusterDetailsLoaded() {
    _hash.put(CLUSTER_DETAILS_LOADED, Boolean.TRUE);
  }

  /**
   * A missing key, as after close, reads as not loaded.
   */
  public boolean isClusterDetailsLoaded() {
    Boolean isLoaded = (Boolean) _hash.get(CLUSTER_DETAILS_LOADED);
    if (isLoaded == null)
      return false;
    else
      return isLoaded;
  }

  public void setClusterDetails(ClusterDetails dt) {
    _hash.put(CLUSTER_DETAILS, dt);
  }

  public ClusterDetails getClusterDetails() {
    return (ClusterDetails) _hash.get(CLUSTER_DETAILS);
  }
  
  /**
   * The key joins schema and model with a dot; for example, schema "DM" and model "KM1" give
   * "DM.KM1".
   */
  public void setClusterCountsMap(String schemaName, String modelName, Map<String, ClusteringDetailRowShort> clusterCounts) {
    _hash.put(schemaName+"."+modelName, clusterCounts);
  }

  public Map<String, ClusteringDetailRowShort> getClusterCountsMap(String schemaName, String modelName) {
    // Returns null when no map was stored under that schema and model pair.
    return (Map<String, ClusteringDetailRowShort>) _hash.get(schemaName+"."+modelName);
  }
  
  /**
   * Null before loadImpl has set the model and again after close.
   */
  public Clustering getModelLoader() {
    return (Clustering) this._odmModel;
  }
  
  public void setTopNAttributes(int topN) {
    topNAttributes = topN;
  }

  /**
   * Constructor.
   */
  @SuppressWarnings("oracle.jdeveloper.java.no-nullable-modifier")
  public ClusteringModelNode() {
    topNAttributes = ClusteringTreePreferencesSettings.getInstance().getTopNCentroidAttributes();
  }

  /**
   * Closes the node.
   * @throws java.io.IOException
   */
  @Override
  protected void closeImpl() throws IOException {
    super.closeImpl();
    // Resetting from preferences stops a value set during this session from carrying over to the
    // next open.
    topNAttributes = ClusteringTreePreferencesSettings.getInstance().getTopNCentroidAttributes();
    _hash.clear();
    if (clusterRowDetails != null) {
      clusterRowDetails.clear();
    }
    clusterRowDetails = null;
  }

  /**
   * Loads the model.
   * @see oracle.dmt.dataminer.server.model.Model#load(Connection)
   */
  @SuppressWarnings("oracle.jdeveloper.java.exception-stack-trace")
  @Override
  protected void loadImpl() {
    Connection con = null;
    try {
      ConnectionFolder cf = (ConnectionFolder)getParent().getAncestor(ConnectionFolder.class, true);
      String cn = cf.getShortLabel();
      con = Connections.getUniqueConnection(cn);
      String schname = this.getSchema();
      Object repdata = getRepositoryData();
      String tnm = null;

      if (repdata instanceof ModelType) {
        tnm = ((ModelType) repdata).getName();
      } else if (repdata instanceof TestModelType.Model) {
        tnm = ((TestModelType.Model) repdata).getName();
      } else if (repdata instanceof ModelNodeType.Models.Model) {
        tnm = ((ModelNodeType.Models.Model) repdata).getName();
      } else {
        throw new RuntimeException("Invalid state detected");
      }

      // The subclass type decides which loader class reads the model.
      if (this instanceof OCModelNode) {
        _odmModel = new ClusteringOC(schname, tnm);        
      } else if (this instanceof KMModelNode) {
        _odmModel = new ClusteringKM(schname, tnm);
      }
      _odmModel.load(con);
      _exists = _odmModel.getModelGeneralDescription().equals(ModelGeneralDescription._NONE) ? false : true;

      // Detail rows are fetched only for an existing model; otherwise clusterRowDetails stays
      // null.
      if (_exists) {
        if (this instanceof OCModelNode) {
          clusterRowDetails = ((ClusteringOC)_odmModel).getClusterAllDetailsTopN(con, schname, tnm, false, Clustering.RuleResultType.RULE_DETAILS, topNAttributes);
        } else if (this instanceof KMModelNode) {
          clusterRowDetails = ((ClusteringKM)_odmModel).getClusterAllDetailsTopN(con, schname, tnm, false, Clustering.RuleResultType.RULE_DETAILS, topNAttributes);
        }
      }
    } catch (Exception e) {
      // Load errors are only printed here, so callers see a null or stale _exists and null detail
      // rows instead of a dialog.
      e.printStackTrace();
    } finally {
      if (null != con) {
        try {
          con.close();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Null until an existing model has been loaded, and again after close.
   */
  public Vector<ClusteringDetailRow> getClusterRowDetails() {
    return this.clusterRowDetails;
  }


  /**
   * Initialize SDM model.
   * @see ClusterTreeSDMModel
   * @return The model
   */
  @Override
  protected IlvSDMModel createModel() {
    // Created once and reused on later calls until closeImpl clears _model.
    if (_model == null) {
      _model = new ClusterTreeSDMModel();
    }
    return _model;
  }

  /**
   * Applies the clustering stylesheet to the engine.
   * @throws IOException
   */
  @Override
  protected void loadEngine() throws IOException {
    try {
      // If the stylesheet resource is missing, getResource returns null, and the resulting
      // exception is printed while the engine keeps its current stylesheets.
      String[] tmp = new String[]{this.getClass().getResource("/oracle/dmt/dataminer/navigator/css/clust.css").toString()};
      getEngine().setStyleSheets(tmp);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
