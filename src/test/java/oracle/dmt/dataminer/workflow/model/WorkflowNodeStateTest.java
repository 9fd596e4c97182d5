/*
 * Tests nodes loaded into a WorkflowModel, and provides the public load() and workflow() helpers
 * that WorkflowModelJobTest also calls. change() follows the undo filter's order: it reads the
 * current value with getProperty(ComplexProperty) before setProperty writes the new one. The old
 * value it returns is later given back to setProperty, and the schema objects the node was loaded
 * from must show both the change and the undo. The other tests replace a test node's results and
 * check that a lookup sees the new, empty results, and validate a create table node that has no
 * table name.
 */
package oracle.dmt.dataminer.workflow.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationResultType;
import oracle.dmt.dataminer.workflow.xmlschema.CreateTableNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DBAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.DecisionTreeAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.DecisionTreeModelType;
import oracle.dmt.dataminer.workflow.xmlschema.Messages;
import oracle.dmt.dataminer.workflow.xmlschema.NaiveBayesAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.NaiveBayesModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.TestNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.WorkflowProcess;
import oracle.ide.Context;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Nodes loaded into a workflow model: model settings of a classification build node and the
 * results of a test node are changed and put back the way the undo filter does it (the old value
 * is read through getProperty(ComplexProperty) and handed back to setProperty), and a create table
 * node whose output table name could not be looked up is validated.
 */
public class WorkflowNodeStateTest {

  public static WorkflowModel load(WorkflowProcess wfp) throws Exception {
    // Every call makes its own WorkflowNode, model and Context, so models from different calls
    // share nothing.
    WorkflowNode workflow = new WorkflowNode();
    WorkflowModel model = new WorkflowModel();
    workflow.setWorkflowModel(model);
    model.load(wfp, new Context(workflow));
    return model;
  }

  public static WorkflowProcess workflow() {
    // Nodes and Links are set empty so that callers can add to them through the getters at once.
    WorkflowProcess wfp = new WorkflowProcess();
    wfp.setNodes(new WorkflowProcess.Nodes());
    wfp.setLinks(new WorkflowProcess.Links());
    return wfp;
  }

  /**
   * Builds one Property with the model id, setting name and new value. Its own value is passed
   * both to getProperty, to read the old state, and to setProperty, to write the new one.
   */
  private static Object change(AbstractNode node, String property, String modelId, String setting,
                               Object value) {
    List<Property> settings =
      Collections.singletonList(new Property(modelId, null, value, setting, null));
    // The old value must be read before setProperty runs; read afterwards, it would already hold
    // the new value and the undo would change nothing.
    Object old = node.getProperty(new ComplexProperty(property, settings));
    // setProperty gets a mutable ArrayList copy of the one-element list, not the singletonList
    // itself.
    node.setProperty(property, new ArrayList<Property>(settings));
    return old;
  }

  @Test
  public void buildSettingsChangeIsUndone() throws Exception {
    ClassificationBuildNodeType build = new ClassificationBuildNodeType();
    build.setId("1");
    build.setName("Class Build");
    build.setModels(new ClassificationBuildNodeType.Models());
    DecisionTreeModelType dt = new DecisionTreeModelType();
    dt.setId("11");
    dt.setName("DT_1");
    dt.setDecisionTreeAlgo(new DecisionTreeAlgoType());
    dt.getDecisionTreeAlgo().setTREETERMMINPCTSPLIT(0.1);
    build.getModels().getDecisionTreeModel().add(dt);
    NaiveBayesModelType nb = new NaiveBayesModelType();
    nb.setId("12");
    nb.setName("NB_1");
    nb.setNaiveBayesAlgo(new NaiveBayesAlgoType());
    nb.getNaiveBayesAlgo().setNABSPAIRWISETHRESHOLD(0.01);
    build.getModels().getNaiveBayesModel().add(nb);
    WorkflowProcess wfp = workflow();
    wfp.getNodes().getClassificationBuild().add(build);
    // load() returns the model, and the build node is found by its id "1".
    AbstractNode node = (AbstractNode)load(wfp).findNodeByMetadataId("1");

    // Worked example: the split is 0.1, the change sets it to 0.5, and giving back oldSplit must
    // bring it to 0.1 again.
    Object oldSplit = change(node, ClassificationBuildNode.DTSETTINGS, "11",
                             ClassificationBuildNode.TREE_TERM_MINPCT_SPLIT, 0.5);
    // A delta of 0 means the doubles must be exactly equal.
    assertEquals(0.5, dt.getDecisionTreeAlgo().getTREETERMMINPCTSPLIT(), 0);
    node.setProperty(ClassificationBuildNode.DTSETTINGS, oldSplit);
    assertEquals(0.1, dt.getDecisionTreeAlgo().getTREETERMMINPCTSPLIT(), 0);

    // The same steps on the Naive Bayes model "12": 0.01 becomes 0.2 and then 0.01 again.
    Object oldPairwise = change(node, ClassificationBuildNode.NBSETTINGS, "12",
                                ClassificationBuildNode.PAIRWISETHRESHOLD, 0.2);
    assertEquals(0.2, nb.getNaiveBayesAlgo().getNABSPAIRWISETHRESHOLD(), 0);
    node.setProperty(ClassificationBuildNode.NBSETTINGS, oldPairwise);
    assertEquals(0.01, nb.getNaiveBayesAlgo().getNABSPAIRWISETHRESHOLD(), 0);
  }

  @Test
  public void replacedTestResultsAreNotServedFromCache() throws Exception {
    TestNodeType test = new TestNodeType();
    test.setId("2");
    test.setName("Test");
    test.setResults(new TestNodeType.Results());
    ClassificationResultType result = new ClassificationResultType();
    result.setModelId("21");
    test.getResults().getClassificationResult().add(result);
    WorkflowProcess wfp = workflow();
    wfp.getNodes().getTest().add(test);
    TestNode node = (TestNode)load(wfp).findNodeByMetadataId("2");

    // The result for model "21" is found while the original results are in place.
    assertNotNull(node.getModelResult("21"));
    // Replaces the results with an empty Results object. The lookup after this must read the new
    // results, not an answer held from before.
    node.setProperty("testResults", new TestNodeType.Results());
    assertNull(node.getModelResult("21"));
  }

  @Test
  public void createTableWithoutTableNameIsIncomplete() throws Exception {
    CreateTableNodeType create = new CreateTableNodeType();
    create.setId("3");
    create.setName("Create Table");
    create.setDBAttributes(new DBAttributes());
    create.setMessages(new Messages());
    // The node starts INVALID with empty DB attributes and no output table name set.
    create.setStatus(NodeStatusType.INVALID);
    WorkflowProcess wfp = workflow();
    wfp.getNodes().getCreateTable().add(create);
    AbstractNode node = (AbstractNode)load(wfp).findNodeByMetadataId("3");

    assertFalse(node.validate(false));
  }
}
