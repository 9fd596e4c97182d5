/*
 * Builds a workflow in memory and inspects its association build node. The workflow has a data
 * source with three text columns, linked to an association build node that holds one completed
 * Apriori model. inspected() loads it into a workflow model, starting the IDE first if it is not
 * running, and returns a property proxy model whose selection is that build node. Each test calls
 * inspected() to get a fresh workflow. It then builds a panel from the proxy model on the Swing
 * event thread and checks either the rows the build panel's filter keeps or the item value the
 * item panel writes back to the node's data.
 */
package oracle.dmt.dataminer.workflow.inspect.association;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.xml.datatype.DatatypeFactory;

import oracle.dbtools.raptor.dba.navigator.actions.securitydialog.SecurityDialogTest;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.utils.TimeUtils;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.AprioriModelType;
import oracle.dmt.dataminer.workflow.xmlschema.AssociationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildDataSource;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.CaseAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.GeneralLinkType;
import oracle.dmt.dataminer.workflow.xmlschema.Icon;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.WorkflowProcess;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.ide.model.Element;
import oracle.javatools.util.Version;

import org.junit.Test;

/**
 * The property inspector's panels of an association build node fed by a data source.
 */
public class AssociationBuildPanelsTest
{
  /** Under the build category, a built model is found by (part of) the build date it shows. */
  @Test
  public void buildFilterFindsBuiltModelByDate() throws Exception
  {
    // inspected() runs on the test thread; only the panel work is moved onto the event thread
    // below.
    WorkflowAssociationBuildNodePropertyProxyModel pm = inspected();
    // invokeAndWait blocks until the lambda ends and rethrows anything it threw, AssertionError
    // included, wrapped in an InvocationTargetException, so a failed check still fails the test.
    SwingUtilities.invokeAndWait(() -> {
      // Runnable.run cannot throw checked exceptions, so the lambda catches them and rethrows them
      // unchecked.
      try
      {
        AssociationBuildPIComponentBuildPanel panel = new AssociationBuildPIComponentBuildPanel(pm);
        AssociationBuildNodeType data = (AssociationBuildNodeType)node(pm).getData();
        // The copy turns the List<AprioriModelType> into a List<ModelType>, the type the filter
        // method takes; the two list types are not assignable to each other.
        List<ModelType> models = new ArrayList<ModelType>(data.getModels().getAprioriModel());
        // The filter text is the whole creation date of the only model, formatted by
        // TimeUtils.formatDate.
        String date = TimeUtils.formatDate(models.get(0).getCreationDate());
        // One model goes in, and with FILTER_MODEL_BUILD as the filter category the date text must
        // keep exactly that one row.
        assertEquals(1, panel.getFilteredAttributesTableModel(models, date,
                                                              AssociationBuildPIComponentBuildPanel.FILTER_MODEL_BUILD).getRowCount());
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
    });
  }

  /** An item value picked after the existence entry was chosen is stored on the node. */
  @Test
  public void itemValuePickedAfterExistenceIsStored() throws Exception
  {
    WorkflowAssociationBuildNodePropertyProxyModel pm = inspected();
    // The data object is read before the panel exists so that the assertion after invokeAndWait
    // can check what the panel wrote into it.
    AssociationBuildNodeType data = (AssociationBuildNodeType)node(pm).getData();
    SwingUtilities.invokeAndWait(() -> {
      AssociationBuildPIComponentItemPanel panel = new AssociationBuildPIComponentItemPanel(pm);
      // Takes the second JComboBox that SecurityDialogTest.find returns from the panel, so the
      // test relies on the order of the panel's combos.
      JComboBox values = SecurityDialogTest.find(panel, JComboBox.class).get(1);
      // The first entry is kept before any pick, so it can be chosen again after another item was
      // picked.
      Object existence = values.getItemAt(0);
      // The picks go in this order: item 1, then the existence entry, then item 2. The last pick
      // must be the one that ends up stored on the node.
      pick(values, values.getItemAt(1));
      pick(values, existence);
      pick(values, values.getItemAt(2));
    });
    // invokeAndWait has returned, so all three picks are done; item 2 is expected to be the
    // PRODUCT column.
    assertEquals("PRODUCT", data.getItemValue().getName());
  }

  /**
   * Selects an item between the popup's will-become-visible and will-become-invisible events, as a
   * user opening the list, choosing and closing it would, so listeners on popup events run as
   * well.
   */
  private static void pick(JComboBox combo, Object item)
  {
    combo.firePopupMenuWillBecomeVisible();
    combo.setSelectedItem(item);
    combo.firePopupMenuWillBecomeInvisible();
  }

  private static AbstractBuildNode node(WorkflowAssociationBuildNodePropertyProxyModel pm)
  {
    // The node being inspected is reached through the helper from the proxy model, not kept from
    // inspected().
    return AssociationBuildPIComponentHelper.getTargetNode(pm);
  }

  /** A workflow of a data source (CUST_ID, PRODUCT, QUANTITY) linked to an association build node (transactions by CUST_ID) with one built model, the node selected in the inspector. */
  private static WorkflowAssociationBuildNodePropertyProxyModel inspected() throws Exception
  {
    WorkflowProcess wfp = new WorkflowProcess();
    wfp.setNodes(new WorkflowProcess.Nodes());
    wfp.setLinks(new WorkflowProcess.Links());
    DataSourceNodeType source = new DataSourceNodeType();
    // Node ids are strings; the build data source and the link below refer to this node by the id
    // "1".
    source.setId("1");
    source.setName("SALES");
    source.setStatus(NodeStatusType.READY);
    source.setAttributes(new Attributes());
    // The icons only place the two nodes apart on the canvas, at x 100 and x 300 with the same y.
    source.setIcon(icon(100));
    for (String name : new String[] { "CUST_ID", "PRODUCT", "QUANTITY" })
    {
      AttributeType attribute = new AttributeType();
      attribute.setName(name);
      attribute.setDataType("VARCHAR2");
      attribute.setStatus(AttributeStatus.VALID);
      source.getAttributes().getAttribute().add(attribute);
    }
    AssociationBuildNodeType build = new AssociationBuildNodeType();
    build.setId("2");
    build.setName("Assoc Build");
    build.setStatus(NodeStatusType.READY);
    build.setIcon(icon(300));
    build.setBuildDataSource(new BuildDataSource());
    build.getBuildDataSource().setSourceId("1");
    build.setCaseAttributes(new CaseAttributes());
    // The case attribute is the source's own CUST_ID object, the first one added in the loop
    // above.
    build.getCaseAttributes().getAttribute().add(source.getAttributes().getAttribute().get(0));
    build.setModels(new AssociationBuildNodeType.Models());
    AprioriModelType model = new AprioriModelType();
    model.setId("3");
    model.setName("ASSOC_AR_1");
    model.setStatus(ModelStatusType.COMPLETE);
    // A creation date is set so that the build panel has a date for the filter test to search on.
    model.setCreationDate(DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar(2024, 4, 17, 10, 30)));
    build.getModels().getAprioriModel().add(model);
    wfp.getNodes().getDataSource().add(source);
    wfp.getNodes().getAssociationBuild().add(build);
    GeneralLinkType link = new GeneralLinkType();
    link.setId("4");
    link.setFrom("1");
    link.setTo("2");
    wfp.getLinks().getLink().add(link);
    // The IDE is started only when there is no main window, so a second test in the same JVM uses
    // the running one.
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
    WorkflowNode workflow = new WorkflowNode();
    workflow.setRepositoryData(new Workflow("WF", BigDecimal.ONE, BigDecimal.ONE));
    // The anonymous folder returns a fixed database version, so code that asks for the
    // connection's version gets one without a database.
    workflow.setConnectionFolder(new ConnectionFolder()
      {
        public Version getDbVersion()
        {
          return new Version("12.1.0.2");
        }
      });
    WorkflowModel wfModel = new WorkflowModel();
    workflow.setWorkflowModel(wfModel);
    Context context = new Context(workflow);
    // The engine is fetched before load and the value is dropped; its model is fetched again for
    // the inspector element below.
    workflow.getEngine();
    wfModel.load(wfp, context);
    Element element = new WorkflowAssociationBuildNodeInspectorElement(null, workflow.getEngine().getModel(),
                                                                       wfModel.findNodeByName("Assoc Build"));
    // The selection must be in the context before the proxy model receives it, because
    // setSelectionContext is given the finished context.
    context.setSelection(new Element[] { element });
    WorkflowAssociationBuildNodePropertyProxyModel pm = new WorkflowAssociationBuildNodePropertyProxyModel();
    pm.setSelectionContext(context);
    return pm;
  }

  private static Icon icon(int x)
  {
    Icon icon = new Icon();
    // Only x varies between icons; y is always 100.
    icon.setXCOORD(BigInteger.valueOf(x));
    icon.setYCOORD(BigInteger.valueOf(100));
    return icon;
  }
}
