/*
 * Makes a classification build node and a regression build node whose models element is set but
 * whose results element is not. replaceModel must swap the decision tree DT_1 for DT_2 at the same
 * place in the list and return true. setModelsStatus must mark the regression node's GLM as
 * COMPLETE. Both helpers work on the nodes' data objects only; no database or UI is involved.
 */
package oracle.dmt.dataminer.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DecisionTreeModelType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.RGeneralizedLinearModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionBuildNodeType;

import org.junit.Test;

/**
 * Supervised build nodes whose results element is not set yet: replacing a model and setting the
 * models' status work on the models and find no results.
 */
public class MetaDataHelperResultsTest
{
  @Test
  public void replaceAndStatusWithoutResults()
  {
    ClassificationBuildNodeType classNode = new ClassificationBuildNodeType();
    classNode.setModels(new ClassificationBuildNodeType.Models());
    DecisionTreeModelType oldTree = new DecisionTreeModelType();
    oldTree.setId("1");
    oldTree.setName("DT_1");
    classNode.getModels().getDecisionTreeModel().add(oldTree);
    DecisionTreeModelType newTree = new DecisionTreeModelType();
    newTree.setId("2");
    newTree.setName("DT_2");

    // The model to replace is found by its old name, DT_1, while the new one carries a different
    // id and name.
    assertTrue(MetaDataHelper.replaceModel(classNode, newTree, "DT_1"));
    assertSame(newTree, classNode.getModels().getDecisionTreeModel().get(0));
    // A size of 1 shows that the new model replaced the old one rather than being added beside it.
    assertEquals(1, classNode.getModels().getDecisionTreeModel().size());

    RegressionBuildNodeType regNode = new RegressionBuildNodeType();
    regNode.setModels(new RegressionBuildNodeType.Models());
    RGeneralizedLinearModelType glm = new RGeneralizedLinearModelType();
    glm.setId("3");
    glm.setName("GLM_1");
    regNode.getModels().getRGeneralizedLinearModel().add(glm);

    // The status is set through the node, and the GLM object held here must see it.
    MetaDataHelper.setModelsStatus(regNode, ModelStatusType.COMPLETE);
    assertEquals(ModelStatusType.COMPLETE, glm.getStatus());
  }
}
