package oracle.dmt.dataminer.workflow.inspect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.math.BigDecimal;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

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
    off.setNone(new TestDataSource.None());
    build.setTestDataSource(off);
    wfp.getNodes().getDataSource().add(source);
    wfp.getNodes().getClassificationBuild().add(build);
    GeneralLinkType link = new GeneralLinkType();
    link.setId("3");
    link.setFrom("1");
    link.setTo("2");
    wfp.getLinks().getLink().add(link);
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
    WorkflowNode workflow = new WorkflowNode();
    workflow.setRepositoryData(new Workflow("WF", BigDecimal.ONE, BigDecimal.ONE));
    WorkflowModel model = new WorkflowModel();
    workflow.setWorkflowModel(model);
    model.load(wfp, new Context(workflow));
    Context selection = new Context(workflow);
    selection.setSelection(new Element[] {
      new WorkflowModelBuildNodeInspectorElement(null, workflow.getEngine().getModel(),
                                                 model.findNodeByName("Class Build")) });
    WorkflowModelBuildNodePropertyProxyModel proxy = new WorkflowModelBuildNodePropertyProxyModel();
    proxy.setSelectionContext(selection);
    return proxy;
  }

  /** The split spinner is left enabled with testing off; changing it wrote nothing but threw. */
  @Test
  public void splitChangedWithTestingOff() throws Exception
  {
    WorkflowModelBuildNodePropertyProxyModel proxy = inspector();
    SwingUtilities.invokeAndWait(() -> {
      ClassificationBuildPIComponentTestPanel panel = new ClassificationBuildPIComponentTestPanel(proxy);
      JSpinner spinner = find(panel, JSpinner.class);
      assertNotNull(spinner);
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
      find(panel, AbstractButton.class, PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_PERFORM_TEST")).doClick();
      AbstractButton test = find(panel, AbstractButton.class, PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_TEST_DATA"));
      test.doClick();
      assertFalse(test.isEnabled());
      assertNull(build.getTestDataSource().getTestData());
    });
  }

  private static <T extends Component> T find(Container c, Class<T> type)
  {
    return find(c, type, null);
  }

  private static <T extends Component> T find(Container c, Class<T> type, String text)
  {
    for (Component k : c.getComponents())
    {
      if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
        return type.cast(k);
      T found = k instanceof Container ? find((Container) k, type, text) : null;
      if (found != null)
        return found;
    }
    return null;
  }
}
