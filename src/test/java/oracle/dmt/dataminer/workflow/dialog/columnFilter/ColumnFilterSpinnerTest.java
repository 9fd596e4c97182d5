/*
 * Builds a workflow with one filter columns node whose saved settings hold a Top N of 7 and a row
 * count of 3000, and loads it into a workflow model under a started IDE. Then, on the Swing event
 * thread, it opens the node's settings panel and asks the spinners showing those two values for
 * their next values. The expected 8 and 4000 mean the Top N spinner steps by 1 and the sample size
 * spinner steps by 1000.
 */
package oracle.dmt.dataminer.workflow.dialog.columnFilter;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.dba.navigator.actions.securitydialog.SecurityDialogTest;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.workflow.model.ColumnFilterNode;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.AttrImportantSettingsType;
import oracle.dmt.dataminer.workflow.xmlschema.ColumnFilterNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ColumnFilterSettingsType;
import oracle.dmt.dataminer.workflow.xmlschema.DataQualitySettingsType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.WorkflowProcess;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;

import org.junit.Test;

/**
 * A filter columns node with a saved Top N and sample size; its settings panel's spinner
 * arrows step those values.
 */
public class ColumnFilterSpinnerTest
{
  @Test
  public void savedTopNAndSampleSizeStep() throws Exception
  {
    WorkflowProcess wfp = new WorkflowProcess();
    wfp.setNodes(new WorkflowProcess.Nodes());
    wfp.setLinks(new WorkflowProcess.Links());
    ColumnFilterNodeType filter = new ColumnFilterNodeType();
    filter.setId("2");
    filter.setName("Filter Columns");
    filter.setStatus(NodeStatusType.READY);
    ColumnFilterSettingsType settings = new ColumnFilterSettingsType();
    settings.setDataQualitySettings(new DataQualitySettingsType());
    settings.setAttrImportantSettings(new AttrImportantSettingsType());
    settings.getAttrImportantSettings().setTopN(BigInteger.valueOf(7));
    settings.setNumberOfRows(BigInteger.valueOf(3000));
    filter.setColumnFilterSettings(settings);
    wfp.getNodes().getColumnFilter().add(filter);
    // The IDE is started only when no main window exists yet, so tests that share a JVM start it
    // once and reuse it afterwards.
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
    WorkflowNode workflow = new WorkflowNode();
    workflow.setRepositoryData(new Workflow("WF", BigDecimal.ONE, BigDecimal.ONE));
    WorkflowModel model = new WorkflowModel();
    workflow.setWorkflowModel(model);
    Context context = new Context(workflow);
    model.load(wfp, context);
    ColumnFilterNode node = (ColumnFilterNode) model.findNodeByName("Filter Columns");

    // The panel is built and read on the event thread. An assertion failing inside the runnable
    // comes out of invokeAndWait as an InvocationTargetException, which still fails the test.
    SwingUtilities.invokeAndWait(() -> {
      SettingsPanel panel = new SettingsPanel(context, node, null);
      List<Object> next = new ArrayList<Object>();
      for (JSpinner spinner : SecurityDialogTest.find(panel, JSpinner.class))
      {
        // Spinner values may be of any Number type, so they are compared as doubles, and spinners
        // holding other values are ignored. The list is compared in order, so the Top N spinner
        // must come before the sample size spinner in find's search order.
        double value = ((Number) spinner.getValue()).doubleValue();
        if (value == 7 || value == 3000)
          next.add(spinner.getNextValue());
      }
      assertEquals(List.of(8, 4000), next);
    });
  }
}
