/*
 * Loads a workflow in which an EMP data source feeds a classification build node whose test data
 * source is set to None. It wraps that node in an inspector element selected in a context, which
 * gives the property proxy model that the Test tab panel reads. Each test calls inspector()
 * afresh, so each works on a new build object. It builds the panel on the event thread, works its
 * controls and then checks what was written to that object's test data source.
 */
package oracle.dmt.dataminer.workflow.inspect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Container;
import java.math.BigDecimal;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.dba.navigator.actions.securitydialog.SecurityDialogTest;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.BuildDataSource;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.GeneralLinkType;
import oracle.dmt.dataminer.workflow.xmlschema.TestDataSource;
import oracle.dmt.dataminer.workflow.xmlschema.WorkflowProcess;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.ide.model.Element;

import org.junit.Test;

/**
 * The Test tab of a classification build node's inspector, on a node fed by one data source and
 * saved with testing off.
 */
public class ClassificationBuildTestPanelTest
{
  /**
   * The build node's schema object, set by inspector(). The tests read its test data source after
   * the panel acts, expecting the loaded node to use this same object.
   */
  private ClassificationBuildNodeType build;

  private WorkflowModelBuildNodePropertyProxyModel inspector() throws Exception
  {
    WorkflowProcess wfp = new WorkflowProcess();
    wfp.setNodes(new WorkflowProcess.Nodes());
    wfp.setLinks(new WorkflowProcess.Links());
    DataSourceNodeType source = new DataSourceNodeType();
    source.setId("1");
    source.setName("EMP");
    build = new ClassificationBuildNodeType();
    build.setId("2");
    build.setName("Class Build");
    BuildDataSource data = new BuildDataSource();
    data.setSourceId("1");
    build.setBuildDataSource(data);
    TestDataSource off = new TestDataSource();
    // A test data source holding only None is the saved form of testing switched off.
    off.setNone(new TestDataSource.None());
    build.setTestDataSource(off);
    wfp.getNodes().getDataSource().add(source);
    wfp.getNodes().getClassificationBuild().add(build);
    GeneralLinkType link = new GeneralLinkType();
    link.setId("3");
    link.setFrom("1");
    link.setTo("2");
    wfp.getLinks().getLink().add(link);
    // The IDE is started only when no main window exists yet, so tests that share a JVM start it
    // once.
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
    WorkflowNode workflow = new WorkflowNode();
    workflow.setRepositoryData(new Workflow("WF", BigDecimal.ONE, BigDecimal.ONE));
    WorkflowModel model = new WorkflowModel();
    workflow.setWorkflowModel(model);
    model.load(wfp, new Context(workflow));
    Context selection = new Context(workflow);
    // The proxy's selection holds one inspector element for the build node, made with the engine's
    // model of this workflow.
    selection.setSelection(new Element[] {
      new WorkflowModelBuildNodeInspectorElement(null, workflow.getEngine().getModel(),
                                                 model.findNodeByName("Class Build")) });
    WorkflowModelBuildNodePropertyProxyModel proxy = new WorkflowModelBuildNodePropertyProxyModel();
    proxy.setSelectionContext(selection);
    return proxy;
  }

  /** The split spinner is left enabled with testing off; changing it writes nothing and does not throw. */
  @Test
  public void splitChangedWithTestingOff() throws Exception
  {
    WorkflowModelBuildNodePropertyProxyModel proxy = inspector();
    SwingUtilities.invokeAndWait(() -> {
      ClassificationBuildPIComponentTestPanel panel = new ClassificationBuildPIComponentTestPanel(proxy);
      // The first spinner in find's search order is taken as the split spinner.
      JSpinner spinner = SecurityDialogTest.find(panel, JSpinner.class).get(0);
      assertNotNull(spinner);
      // A Double of 50 is set; afterwards None must still be present and no split data written.
      spinner.setValue(50d);
      assertNotNull(build.getTestDataSource().getNone());
      assertNull(build.getTestDataSource().getSplitData());
    });
  }

  /** With one data parent there is no separate test source to pick once testing is turned on. */
  @Test
  public void noTestSourceWithOneParent() throws Exception
  {
    WorkflowModelBuildNodePropertyProxyModel proxy = inspector();
    SwingUtilities.invokeAndWait(() -> {
      ClassificationBuildPIComponentTestPanel panel = new ClassificationBuildPIComponentTestPanel(proxy);
      // Testing is turned on first, and only then is the separate test data choice pressed.
      button(panel, PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_PERFORM_TEST")).doClick();
      AbstractButton test = button(panel, PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_TEST_DATA"));
      test.doClick();
      // With only one data parent, the choice must end up disabled and no test data must be
      // stored.
      assertFalse(test.isEnabled());
      assertNull(build.getTestDataSource().getTestData());
    });
  }

  /** The first button under the container with that text, null if none. */
  private static AbstractButton button(Container c, String text)
  {
    // Matching is exact and case-sensitive. When several buttons share the text, find's search
    // order decides which one is returned.
    for (AbstractButton b : SecurityDialogTest.find(c, AbstractButton.class))
      if (text.equals(b.getText()))
        return b;
    return null;
  }
}
