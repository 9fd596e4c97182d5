/*
 * Loads a workflow in which an EMP data source feeds a join node. The join's saved source list
 * still names a node DEPT with id 9, which is not in the workflow and is marked invalid, so the
 * resolve dialog has a row to remap. On the event thread the panel's private node table is reached
 * by reflection. The new-node cell of that row is opened for editing and closed without a choice,
 * and the value read back must carry no node.
 */
package oracle.dmt.dataminer.workflow.dialog.join;

import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.model.JoinNode;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.GeneralLinkType;
import oracle.dmt.dataminer.workflow.xmlschema.Icon;
import oracle.dmt.dataminer.workflow.xmlschema.JoinNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.JoinSourceNodesType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.WorkflowProcess;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;

import org.junit.Test;

/**
 * The join's resolve dialog: a row whose new-node cell is edited and left without a choice stays
 * unmapped.
 */
public class ResolverPanelTest
{
  @Test
  public void editLeftWithoutChoiceKeepsRowUnmapped() throws Exception
  {
    WorkflowProcess wfp = new WorkflowProcess();
    wfp.setNodes(new WorkflowProcess.Nodes());
    wfp.setLinks(new WorkflowProcess.Links());
    DataSourceNodeType source = new DataSourceNodeType();
    source.setId("1");
    source.setName("EMP");
    source.setStatus(NodeStatusType.READY);
    source.setAttributes(new Attributes());
    AttributeType empno = new AttributeType();
    empno.setName("EMPNO");
    empno.setDataType("NUMBER");
    empno.setStatus(AttributeStatus.VALID);
    source.getAttributes().getAttribute().add(empno);
    source.setIcon(icon(100, 100));
    JoinNodeType join = new JoinNodeType();
    join.setId("2");
    join.setName("Join");
    join.setStatus(NodeStatusType.READY);
    join.setUseCartesian(true);
    join.setSourceNodes(new JoinSourceNodesType());
    JoinSourceNodesType.SourceNode old = new JoinSourceNodesType.SourceNode();
    old.setNodeId("9");
    old.setNodeName("DEPT");
    // This stale source entry is the join's only source entry, which is why the test edits row 0
    // of the table.
    old.setStatus(AttributeStatus.INVALID);
    join.getSourceNodes().getSourceNode().add(old);
    join.setIcon(icon(300, 100));
    wfp.getNodes().getDataSource().add(source);
    wfp.getNodes().getJoin().add(join);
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
    Context context = new Context(workflow);
    model.load(wfp, context);
    JoinNode node = (JoinNode) model.findNodeByName("Join");

    // A one-element array carries the cell value out of the lambda, since the lambda can only
    // capture effectively final locals. The value is read after invokeAndWait has returned.
    Object[] value = new Object[1];
    SwingUtilities.invokeAndWait(() -> {
      ResolverPanel panel =
        new ResolverPanel(context, node, (JoinNodeType) MetaDataHelper.copyMetadataObject(node.getData()));
      JTable table = table(panel);
      table.editCellAt(0, ResolverPanel.NEW_NODE_COLUMN);
      // Stopping the edit with nothing chosen commits whatever the editor holds. The test expects
      // that to leave the row's NewNode without a node rather than pick one for it.
      table.getCellEditor().stopCellEditing();
      value[0] = table.getModel().getValueAt(0, ResolverPanel.NEW_NODE_COLUMN);
    });
    // The cast expects the column's model value to be a ResolverPanel.NewNode; any other type
    // fails with a ClassCastException.
    assertNull(((ResolverPanel.NewNode) value[0]).getAbstractNode());
  }

  /**
   * Reads the panel's private _nodeTable field by reflection. A missing or inaccessible field
   * becomes an AssertionError, so the test fails with the cause attached.
   */
  private static JTable table(ResolverPanel panel)
  {
    try
    {
      Field field = ResolverPanel.class.getDeclaredField("_nodeTable");
      field.setAccessible(true);
      return (JTable) field.get(panel);
    }
    catch (ReflectiveOperationException e)
    {
      throw new AssertionError(e);
    }
  }

  /**
   * Gives a node its diagram position; here the source at (100, 100) and the join at (300, 100)
   * sit 200 apart on one row.
   */
  private static Icon icon(int x, int y)
  {
    Icon icon = new Icon();
    icon.setXCOORD(BigInteger.valueOf(x));
    icon.setYCOORD(BigInteger.valueOf(y));
    return icon;
  }
}
