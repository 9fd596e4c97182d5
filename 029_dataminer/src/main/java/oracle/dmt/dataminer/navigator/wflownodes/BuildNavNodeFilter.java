/*
 * Lists the model children of a build navigator node. loadChildrenImpl opens the parent and reads
 * its repository data, and for build data walks its models. For each model, getChildNode maps the
 * schema type to a navigator model class and gets that node for a dm URL made of the parent path
 * plus the model name. Each child gets the filter's owner as its parent, the build node's
 * connection folder, and the connection's user account name as its schema.
 */
package oracle.dmt.dataminer.navigator.wflownodes;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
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
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.xmlschema.AnomalyDetectionModelType;
import oracle.dmt.dataminer.workflow.xmlschema.AprioriModelType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.CGeneralizedLinearModelType;
import oracle.dmt.dataminer.workflow.xmlschema.CSupportVectorMachineModelType;
import oracle.dmt.dataminer.workflow.xmlschema.DecisionTreeModelType;
import oracle.dmt.dataminer.workflow.xmlschema.KMeansModelType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NaiveBayesModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.NonNegativeMatrixFactorModelType;
import oracle.dmt.dataminer.workflow.xmlschema.OClusterModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RGeneralizedLinearModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RSupportVectorMachineModelType;
import oracle.ide.explorer.TNode;
import oracle.ide.model.Element;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFactory;

public class BuildNavNodeFilter extends BaseDeferredFilter {
  public BuildNavNodeFilter(){
    super();
  }

  protected List<Element> loadChildrenImpl(TNode father) throws Exception {
    // The tree node's data must be a BuildNavNode, or this cast throws.
    BuildNavNode parent = (BuildNavNode)father.getData();
    ConnectionFolder cf = parent.getConnectionFolder();
    List<Element> children = new ArrayList<Element>();
    parent.open();
    NodeType pData = (NodeType)parent.getRepositoryData();
    // Any other data, such as test node data, leaves the list empty.
    if (pData instanceof BuildNodeType) {
      BuildNodeType bNode = (BuildNodeType)pData;
      Collection<ModelType> models = MetaDataHelper.getModelsCollection(bNode);
      Iterator<ModelType> iterator = models.iterator();
      while (iterator.hasNext()) {
        ModelType model = iterator.next();
        // The child path is the parent's URL path, a '/', and the model name: "c/p/w/b" and "M1"
        // give "c/p/w/b/M1".
        String path = parent.getURL().getPath()+ "/" + model.getName();
        // A null child is possible when the model has no name, and such a model is skipped.
        BaseTreeNode node = getChildNode(path, model, cf.getUserAccountName());
        if (node == null) continue;
        // Each child shares the build node's connection folder, so all models under one build node
        // point to the same connection.
        node.setParent(getOwner());
        node.setConnectionFolder(cf);
        children.add(node);
      }
    }
    
    return children;
  }

  /**
   * columnType is typed Object, and any value that is not a ModelType returns null without
   * creating a node.
   */
  static public BaseTreeNode getChildNode(String path, Object columnType, String userName) throws Exception {
    BaseTreeNode child = null;
    if (columnType instanceof ModelType){
      ModelType bNodeType = (ModelType)columnType;
      Class nodeClass = null;
      // The first matching instanceof wins: a NaiveBayesModelType gives NBModelNode, a
      // KMeansModelType gives KMModelNode, and a type outside the chain leaves nodeClass null.
      if (bNodeType instanceof NaiveBayesModelType) nodeClass = NBModelNode.class;
      else if (bNodeType instanceof DecisionTreeModelType) nodeClass = DTModelNode.class;
      else if (bNodeType instanceof CGeneralizedLinearModelType) nodeClass = GLMCModelNode.class;
      else if (bNodeType instanceof CSupportVectorMachineModelType) nodeClass = SVMCModelNode.class;
      else if ((Object)bNodeType instanceof AnomalyDetectionModelType) nodeClass = ANModelNode.class;
      else if ((Object)bNodeType instanceof RGeneralizedLinearModelType) nodeClass = GLMRModelNode.class;
      else if ((Object)bNodeType instanceof RSupportVectorMachineModelType) nodeClass = SVMRModelNode.class;
      else if ((Object)bNodeType instanceof KMeansModelType) nodeClass = KMModelNode.class;
      else if ((Object)bNodeType instanceof OClusterModelType) nodeClass = OCModelNode.class;
      else if (bNodeType instanceof AprioriModelType) nodeClass = ARModelNode.class;
      else if ((Object)bNodeType instanceof NonNegativeMatrixFactorModelType) nodeClass = NMFModelNode.class;
      if (bNodeType.getName() != null) {
        URL uri = URLFactory.newURL(DMURLFileSystemHelper.getProtocol(), path);
        // The result must be a ModelNode for the cast. URL, schema and repository data are set
        // after the lookup, so they are written again on every load.
        ModelNode modelNode = (ModelNode)NodeFactory.findOrCreate(nodeClass, uri);
        modelNode.setURL(uri);
        modelNode.setSchema(userName);
        modelNode.setRepositoryData(bNodeType);
        child = (BaseTreeNode)modelNode;
      }
    }
    return child;
  }
}
