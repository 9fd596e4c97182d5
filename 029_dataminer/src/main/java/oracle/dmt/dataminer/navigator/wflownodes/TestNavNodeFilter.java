/*
 * Builds the children of a test node when the navigator expands it. loadChildrenImpl opens the
 * parent TestNavNode, walks the tested models in its repository data, and asks getChildNode for a
 * node at the parent path plus the model name. Nameless models are skipped. The other children are
 * attached to this filter's owner and to the parent's connection folder. getChildNode picks the
 * model node class from the algorithm and function, then gets the node from NodeFactory loaded
 * with the model's schema and data.
 */
package oracle.dmt.dataminer.navigator.wflownodes;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import oracle.dmt.dataminer.navigator.BaseDeferredFilter;
import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.modelnodes.ANModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.DTModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMRModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.NBModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.SVMCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.SVMRModelNode;
import oracle.dmt.dataminer.navigator.net.DMURLFileSystemHelper;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.TestModelType;
import oracle.dmt.dataminer.workflow.xmlschema.TestNodeType;
import oracle.ide.explorer.TNode;
import oracle.ide.model.Element;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFactory;

public class TestNavNodeFilter extends BaseDeferredFilter {
  public TestNavNodeFilter() {
  }
  
  protected List<Element> loadChildrenImpl(TNode parent) throws Exception {
    TestNavNode tNode = (TestNavNode)parent.getData();
    ConnectionFolder cFolder = (ConnectionFolder)tNode.getConnectionFolder();

    List<Element> buildList =
      new ArrayList<Element>();

    tNode.open();
    TestNodeType testNode = (TestNodeType) tNode.getRepositoryData();
    for (
      TestModelType.Model model :
        (List<TestModelType.Model>) testNode.getTestModels().getModel()) {

      // No schema qualifier is added here, unlike in the model reference filter. A model M1 under
      // /ws/test becomes /ws/test/M1 whatever its schema.
      BaseTreeNode child = 
       getChildNode(
                    tNode.getURL().getPath() + "/" + model.getName(), model, cFolder.getUserAccountName());
      // A model with no name gives no child, and is skipped.
      if (child == null) continue;
      child.setParent(getOwner());
      child.setConnectionFolder(cFolder);
      
      
      buildList.add(child);

    }
    return buildList;
  }

  /**
   * Returns null when the test model has no name. Otherwise it returns a model node whose
   * repository data is the test model entry.
   */
  public static BaseTreeNode 
              getChildNode(
                           String folderPath, 
                           TestModelType.Model tModel,
                           String schema) throws Exception {
    BaseTreeNode testNode = null;
    MiningAlgorithmType algo = tModel.getMiningAlgorithm();
    Class testNodeClazz = null;
    // Only naive Bayes, decision tree, GLM and SVM are mapped. GLM splits on classification or
    // regression, and SVM also on anomaly detection. Any other algorithm or function leaves the
    // class null.
    if (algo.equals(MiningAlgorithmType.NAIVE_BAYES)) {
      testNodeClazz = NBModelNode.class;
    } else if (algo.equals(MiningAlgorithmType.DECISION_TREE)) {
      testNodeClazz = DTModelNode.class;
    } else if (algo.equals(MiningAlgorithmType.GENERALIZED_LINEAR_MODEL)) {
      if (tModel.getMiningFunction().equals(MiningFunctionType.CLASSIFICATION)) {
        testNodeClazz = GLMCModelNode.class;
      } else if (tModel.getMiningFunction().equals(MiningFunctionType.REGRESSION)) {
        testNodeClazz = GLMRModelNode.class;
      }
    } else if (algo.equals(MiningAlgorithmType.SUPPORT_VECTOR_MACHINES)) {
      if (tModel.getMiningFunction().equals(MiningFunctionType.CLASSIFICATION)) {
        testNodeClazz = SVMCModelNode.class;
      }
      else if (tModel.getMiningFunction().equals(MiningFunctionType.REGRESSION)) {
        testNodeClazz = SVMRModelNode.class;
      }
      else if (tModel.getMiningFunction().equals(MiningFunctionType.ANOMALY_DETECTION)) {
        testNodeClazz = ANModelNode.class;
      }
    }
      
       String modelName = tModel.getName();
       String schemaName = tModel.getSchema();
       
       if (modelName != null) {
        URL url =
          URLFactory.newURL(DMURLFileSystemHelper.getProtocol(), folderPath);
        
           ModelNode fNode =
             (ModelNode)NodeFactory.findOrCreate(testNodeClazz, url);
              // These setters run on each call, so the node returned for this class and URL holds
              // the current test model entry.
              fNode.setURL(url);
              fNode.setSchema(schemaName);
              fNode.setRepositoryData(tModel);
              testNode = (BaseTreeNode)fNode;
          }
          return testNode;
  }
}
