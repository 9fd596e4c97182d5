package oracle.dmt.dataminer.mviewer.dtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.diagram.sdm.undo.SDMUndoFilter;
import oracle.dmt.dataminer.mviewer.dt.schema.PMML;
import oracle.dmt.dataminer.mviewer.dtree.model.DecisionTreeSDMModel;
import oracle.dmt.dataminer.mviewer.dtree.model.TreeLink;
import oracle.dmt.dataminer.mviewer.dtree.model.TreeNode;
import oracle.dmt.dataminer.mviewer.dtree.structure.DTExplorerNode;
import oracle.dmt.dataminer.navigator.modelnodes.DTModelNode;
import oracle.dmt.dataminer.server.model.DecisionTree;
import oracle.ide.Context;

import org.junit.Test;

/**
 * The decision-tree viewer's model builds from a PMML tree-model document (as the server's
 * model details give it): its nodes, the links from parent to child and a leaf's rule.
 */
public class DecisionTreeViewerJobTest
{
  private static final String PMML = "<PMML xmlns=\"http://www.dmg.org/PMML-3_1\"><TreeModel>"
    + "<Node id=\"0\" score=\"YES\" recordCount=\"10\">"
    + "<ScoreDistribution value=\"YES\" recordCount=\"6\"/><ScoreDistribution value=\"NO\" recordCount=\"4\"/>"
    + "<Node id=\"1\" score=\"YES\" recordCount=\"6\"><SimplePredicate field=\"SAL\" operator=\"greaterThan\" value=\"1000\"/>"
    + "<ScoreDistribution value=\"YES\" recordCount=\"6\"/></Node>"
    + "<Node id=\"2\" score=\"NO\" recordCount=\"4\"><SimplePredicate field=\"SAL\" operator=\"lessOrEqual\" value=\"1000\"/>"
    + "<ScoreDistribution value=\"NO\" recordCount=\"4\"/></Node>"
    + "</Node></TreeModel></PMML>";

  @Test
  public void buildsTreeFromPmml() throws Exception
  {
    PMML pmml = (PMML) DecisionTree.createUnmarshaller().unmarshal(new StringReader(PMML));
    // as the editor opens it: the model node's engine, the model behind its undo filter
    DTModelNode modelNode = new DTModelNode();
    SDMUndoFilter filter = (SDMUndoFilter) modelNode.getEngine().getModel();
    DecisionTreeSDMModel model = (DecisionTreeSDMModel) modelNode.getFilteredModel(filter);
    model.load(pmml, new Context(modelNode));

    List<Object> objects = Collections.list(model.getObjects());
    List<TreeNode> nodes = new ArrayList<TreeNode>();
    for (Object o : objects)
      if (o instanceof TreeNode)
        nodes.add((TreeNode) o);
    assertEquals(3, nodes.size());
    assertEquals(5, objects.size());
    assertEquals(2, model.getRootTargetValueCount());
    assertEquals(2, model.findLinksFromNode(nodes.get(0)).size());
    TreeLink toLeaf = model.findLinksToNode(nodes.get(1)).get(0);
    assertEquals(nodes.get(0), toLeaf.getFrom());
    assertTrue(TreeRule.getRulesHtml(nodes.get(1), false).contains("SAL"));
  }

  /** A leaf with no score distribution for its score still builds; the explorer names links parent to child. */
  @Test
  public void buildsLeafWithoutScoreDistribution() throws Exception
  {
    String pmml = PMML.replace("<ScoreDistribution value=\"NO\" recordCount=\"4\"/></Node>", "</Node>");
    DTModelNode modelNode = new DTModelNode();
    DecisionTreeSDMModel model = (DecisionTreeSDMModel) modelNode.getFilteredModel(
      (SDMUndoFilter) modelNode.getEngine().getModel());
    model.load((PMML) DecisionTree.createUnmarshaller().unmarshal(new StringReader(pmml)),
      new Context(modelNode));

    List<TreeNode> nodes = new ArrayList<TreeNode>();
    for (Object o : Collections.list(model.getObjects()))
      if (o instanceof TreeNode)
        nodes.add((TreeNode) o);
    assertEquals(3, nodes.size());
    TreeLink toLeaf = model.findLinksToNode(nodes.get(2)).get(0);
    assertEquals("Link from: " + nodes.get(0).getNodeTitle() + " to: " + nodes.get(2).getNodeTitle(),
      new DTExplorerNode(toLeaf).getShortLabel());
  }

  /** A new node graphic takes its parameters: each setter reaches its part and tells the listeners. */
  @Test
  public void newNodeGraphicTakesParameters()
  {
    RoundedTreeNode node = new RoundedTreeNode();
    List<String> changed = new ArrayList<String>();
    node.addParameterChangeListener(e -> changed.add(e.getPropertyName()));
    node.setColorParameter(Color.yellow);
    node.setTitleParameter("Node 1");
    node.setNumberOfItemsParameter(2);
    assertEquals(Arrays.asList("color", "title", "numberOfItems"), changed);
  }

  /** A two-bound range in plain text writes the lower bound's symbol flipped: 10 < AGE <= 40. */
  @Test
  public void formatsPlainTextRange()
  {
    TreeRule.RuleElement upper = new TreeRule.RuleElement();
    upper.setField("AGE");
    upper.setOperator("lessOrEqual");
    upper.setExpression("40");
    TreeRule.RuleElement lower = new TreeRule.RuleElement();
    lower.setField("AGE");
    lower.setOperator("greaterThan");
    lower.setExpression("10");
    upper.setSecondaryRule(lower);
    assertEquals("10 < AGE <= 40", TreeRule.getFormattedPredicateString(upper, false, 0));
  }
}
