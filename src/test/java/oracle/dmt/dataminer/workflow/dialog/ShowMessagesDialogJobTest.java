package oracle.dmt.dataminer.workflow.dialog;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.IlvSDMModel;

import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.MessageType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.WorkflowProcess;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;

import org.junit.Test;

/**
 * A join made from the palette has no inputs; the messages dialog shows its JOIN_NO_DATA
 * message as a text from the node messages' bundle, not as "!JOIN_NO_DATA!".
 */
public class ShowMessagesDialogJobTest
{
  @Test
  public void incompleteNodeMessageIsText() throws Exception
  {
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
    WorkflowProcess wfp = new WorkflowProcess();
    wfp.setNodes(new WorkflowProcess.Nodes());
    wfp.setLinks(new WorkflowProcess.Links());
    WorkflowNode workflow = new WorkflowNode();
    WorkflowModel model = new WorkflowModel();
    workflow.setWorkflowModel(model);
    IlvSDMEngine engine = workflow.getEngine();
    // the node symbols' style sheet, as the workflow node loads it when opened from its repository
    engine.setStyleSheets(new String[] { WorkflowNode.class.getResource("css/default-odmr.css").toString() });
    model.load(wfp, new Context(workflow));
    engine.setModel(engine.getModel());
    // a join dropped from the palette: made and validated by the diagram's model, no inputs
    IlvSDMModel diagram = engine.getModel();
    AbstractNode node = (AbstractNode) diagram.createNode("JoinNode");
    SwingUtilities.invokeAndWait(() -> diagram.addObject(node, null, null));

    assertEquals(NodeStatusType.INVALID, node.getData().getStatus());
    String text = null;
    JTable table = find((Container) new ShowMessagesDialog(node).buildDialog().getContent(), JTable.class);
    for (int row = 0; row < table.getRowCount(); row++)
      if ("JOIN_NO_DATA".equals(((MessageType) table.getValueAt(row, 0)).getResource().getId()))
        text = ((JLabel) table.prepareRenderer(table.getCellRenderer(row, 0), row, 0)).getText();
    assertEquals("The node needs input data. Connect data nodes to it.", text);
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
}
