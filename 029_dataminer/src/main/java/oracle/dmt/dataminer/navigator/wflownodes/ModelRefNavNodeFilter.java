/*
 * Builds the children of a model reference node when the navigator expands it. loadChildrenImpl
 * opens the parent ModelRefNavNode and walks the models listed in its repository data. For each
 * model it builds a child path under the parent's URL, adding a schema qualifier when the model
 * belongs to another schema. getChildNode picks a model node class from the mining algorithm and,
 * for GLM and SVM, from the mining function too. It then gets a node for that URL from NodeFactory
 * and loads it with the model's schema and data. Each child is attached to this filter's owner and
 * to the parent's connection folder.
 */
package oracle.dmt.dataminer.navigator.wflownodes;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import oracle.dmt.dataminer.navigator.BaseDeferredFilter;
import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.modelnodes.ANModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.ARModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.DTModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMRModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.KMModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.NBModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.NMFModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.OCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.SVMCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.SVMRModelNode;
import oracle.dmt.dataminer.navigator.net.DMURLFileSystemHelper;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelNodeType;
import oracle.ide.explorer.TNode;
import oracle.ide.model.Element;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFactory;

public class ModelRefNavNodeFilter extends BaseDeferredFilter {
  public ModelRefNavNodeFilter() {
  }
  
  protected List<Element> loadChildrenImpl(TNode parent) throws Exception {
    // The tree node's data must be a ModelRefNavNode. Its connection folder gives the current
    // user's schema, which decides the path prefix below.
    ModelRefNavNode mrNode = (ModelRefNavNode)parent.getData();
    ConnectionFolder cFolder = (ConnectionFolder)mrNode.getConnectionFolder();

    String currentSchema = cFolder.getUserAccountName();

    List<Element> buildList =
      new ArrayList<Element>();

    mrNode.open();
    ModelNodeType modelNode = (ModelNodeType) mrNode.getRepositoryData();
    for (
      ModelNodeType.Models.Model model :
        (List<ModelNodeType.Models.Model>) modelNode.getModels().getModel()) {
      // prepend the schema name only if it's not the current user's schema.
      String schemaPrefix =
        currentSchema.equals(model.getSchema()) ? "" : model.getSchema() + ".";

      // Example: with current schema S1 and parent path /ws/ref, a model M1 in S1 gets /ws/ref/M1,
      // while a model M1 in schema S2 gets /ws/ref/S2.M1.
      BaseTreeNode child = 
       getChildNode(
                    mrNode.getURL().getPath() + "/" +
                    schemaPrefix + model.getName(), model, cFolder.getUserAccountName());
      // Each child is parented to this filter's owner, not to mrNode, and shares mrNode's
      // connection folder.
      child.setParent(getOwner());
      child.setConnectionFolder(cFolder);
      
      
      buildList.add(child);

    }
    return buildList;
  }

  /**
   * Maps one model entry to a navigator node of the class that matches its algorithm. Returns null
   * when the model has no name. The node's schema comes from the model entry itself.
   */
  public static BaseTreeNode 
              getChildNode(
                           String folderPath, 
                           ModelNodeType.Models.Model model,
                           String schema) throws Exception {
    BaseTreeNode modelNode = null;
    MiningAlgorithmType algo = model.getMiningAlgorithm();
    Class modelNodeClazz = null;
    // Naive Bayes, decision tree, k-means, O-Cluster, NMF and Apriori map by algorithm alone,
    // while GLM and SVM also check the mining function. Example: GENERALIZED_LINEAR_MODEL with
    // REGRESSION gives GLMRModelNode. SUPPORT_VECTOR_MACHINES with ANOMALY_DETECTION gives
    // ANModelNode. Any other pairing leaves the class null.
    if (algo.equals(MiningAlgorithmType.NAIVE_BAYES)) {
      modelNodeClazz = NBModelNode.class;
    } else if (algo.equals(MiningAlgorithmType.DECISION_TREE)) {
      modelNodeClazz = DTModelNode.class;
    } else if (algo.equals(MiningAlgorithmType.GENERALIZED_LINEAR_MODEL)) {
      if (model.getMiningFunction().equals(MiningFunctionType.CLASSIFICATION)) {
        modelNodeClazz = GLMCModelNode.class;
      } else if (model.getMiningFunction().equals(MiningFunctionType.REGRESSION)) {
        modelNodeClazz = GLMRModelNode.class;
      }
    } else if (algo.equals(MiningAlgorithmType.SUPPORT_VECTOR_MACHINES)) {
      if (model.getMiningFunction().equals(MiningFunctionType.CLASSIFICATION)) {
        modelNodeClazz = SVMCModelNode.class;
      }
      else if (model.getMiningFunction().equals(MiningFunctionType.REGRESSION)) {
        modelNodeClazz = SVMRModelNode.class;
      }
      else if (model.getMiningFunction().equals(MiningFunctionType.ANOMALY_DETECTION)) {
        modelNodeClazz = ANModelNode.class;
      }
    }
       else if (algo.equals(MiningAlgorithmType.KMEANS)){
           modelNodeClazz = KMModelNode.class;
       }  
       else if (algo.equals(MiningAlgorithmType.O_CLUSTER)){
           modelNodeClazz = OCModelNode.class;
       }
       else if (algo.equals(MiningAlgorithmType.NONNEGATIVE_MATRIX_FACTOR)){
           modelNodeClazz = NMFModelNode.class;
       }
       else if(algo.equals(MiningAlgorithmType.APRIORI_ASSOCIATION_RULES)){
           modelNodeClazz = ARModelNode.class;
       }
       String modelName = model.getName();
       String schemaName = model.getSchema();
       // A nameless model gives null, and no URL or node is created.
       if (modelName != null) {
         URL url =
           URLFactory.newURL(DMURLFileSystemHelper.getProtocol(), folderPath);
            // URL, schema and model data are set on every call, so the node NodeFactory returns
            // for this class and URL holds the current model entry.
            ModelNode fNode =
             (ModelNode)NodeFactory.findOrCreate(modelNodeClazz, url);
           
              fNode.setURL(url);
              fNode.setSchema(schemaName);
              fNode.setRepositoryData(model);
              modelNode = (BaseTreeNode)fNode;
          }
          return modelNode;
  }
}
