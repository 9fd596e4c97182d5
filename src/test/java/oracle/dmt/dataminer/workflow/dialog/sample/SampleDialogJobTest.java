package oracle.dmt.dataminer.workflow.dialog.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.math.BigDecimal;
import java.math.BigInteger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.workflow.model.SampleNode;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.GeneralLinkType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.SampleNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.SamplingSettingsType;
import oracle.dmt.dataminer.workflow.xmlschema.WorkflowProcess;
import oracle.ide.Context;

import org.junit.Test;

/**
 * J89: a sample node's settings dialog (the node's primary edit) opens on a node of a workflow,
 * and the number of rows entered is kept in the node's sampling settings when it closes with OK.
 */
public class SampleDialogJobTest
{
  @Test
  public void keepsEnteredSampleSize() throws Exception
  {
    WorkflowProcess wfp = new WorkflowProcess();
    wfp.setNodes(new WorkflowProcess.Nodes());
    wfp.setLinks(new WorkflowProcess.Links());
    DataSourceNodeType source = new DataSourceNodeType();
    source.setId("1");
    source.setName("EMP");
    source.setStatus(NodeStatusType.READY);
    source.setAttributes(new Attributes());
    for (String name : new String[] { "EMPNO", "ENAME" })
    {
      AttributeType attribute = new AttributeType();
      attribute.setName(name);
      attribute.setDataType(name.equals("EMPNO") ? "NUMBER" : "VARCHAR2");
      source.getAttributes().getAttribute().add(attribute);
    }
    SampleNodeType sample = new SampleNodeType();
    sample.setId("2");
    sample.setName("Sample");
    sample.setStatus(NodeStatusType.READY);
    SamplingSettingsType settings = new SamplingSettingsType();
    settings.setNumberOfRows(2000L);
    settings.setMethod(new SamplingSettingsType.Method());
    settings.getMethod().setRandom(new SamplingSettingsType.Method.Random());
    settings.getMethod().getRandom().setSeed(BigInteger.valueOf(12345));
    sample.setSamplingSettings(settings);
    wfp.getNodes().getDataSource().add(source);
    wfp.getNodes().getSample().add(sample);
    GeneralLinkType link = new GeneralLinkType();
    link.setId("3");
    link.setFrom("1");
    link.setTo("2");
    wfp.getLinks().getLink().add(link);
    WorkflowNode workflow = new WorkflowNode();
    workflow.setRepositoryData(new Workflow("WF", BigDecimal.ONE, BigDecimal.ONE));
    WorkflowModel model = new WorkflowModel();
    workflow.setWorkflowModel(model);
    Context context = new Context(workflow);
    model.load(wfp, context);
    SampleNode node = (SampleNode) model.findNodeByName("Sample");

    SwingUtilities.invokeLater(() -> new SettingsDialog().invoke(context, node));
    JDialog dialog = null;
    for (long end = System.currentTimeMillis() + 10000; dialog == null && System.currentTimeMillis() < end; Thread.sleep(50))
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing())
          dialog = (JDialog) w;
    JDialog shown = dialog;
    assertTrue(shown != null);
    SwingUtilities.invokeAndWait(() -> {
      find(shown, JSpinner.class).setValue(5000);
      click(shown, "OK");
    });
    for (long end = System.currentTimeMillis() + 10000; shown.isShowing() && System.currentTimeMillis() < end; )
      Thread.sleep(50);
    assertEquals(Long.valueOf(5000), ((SampleNodeType) node.getData()).getSamplingSettings().getNumberOfRows());
    assertEquals(BigInteger.valueOf(12345), ((SampleNodeType) node.getData()).getSamplingSettings().getMethod().getRandom().getSeed());
  }

  private static <T> T find(Container c, Class<T> type)
  {
    for (Component k : c.getComponents())
    {
      if (type.isInstance(k))
        return type.cast(k);
      if (k instanceof Container && find((Container) k, type) != null)
        return find((Container) k, type);
    }
    return null;
  }

  private static boolean click(Container c, String text)
  {
    for (Component k : c.getComponents())
    {
      if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
      {
        ((AbstractButton) k).doClick();
        return true;
      }
      if (k instanceof Container && click((Container) k, text))
        return true;
    }
    return false;
  }
}
