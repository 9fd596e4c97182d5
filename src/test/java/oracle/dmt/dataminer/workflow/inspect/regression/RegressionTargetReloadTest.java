/*
 * Builds a regression build node directly from its data, with three mining columns: AGE and INCOME
 * are NUMBER and CITY is VARCHAR2. INCOME is set as the target. No workflow model is loaded; the
 * node is wrapped in an inspector element, put in a context's selection and handed to the property
 * proxy model. On the event thread, the target panel is built, checked, reloaded with reloadUI and
 * checked again. Each check requires that the combo showing INCOME lists only AGE and INCOME, in
 * that order.
 */
package oracle.dmt.dataminer.workflow.inspect.regression;

import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.dba.navigator.actions.securitydialog.SecurityDialogTest;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.workflow.model.RegressionBuildNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.CaseAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionBuildNodeType;
import oracle.ide.Context;
import oracle.ide.model.Element;
import oracle.javatools.util.Version;

import org.junit.Test;

/**
 * The target panel of a regression build node's property inspector offers numeric columns only,
 * on the first load and on a reload alike.
 */
public class RegressionTargetReloadTest
{
  @Test
  public void reloadOffersNumericTargetsOnly() throws Exception
  {
    RegressionBuildNodeType data = new RegressionBuildNodeType();
    data.setId("2");
    data.setName("Reg Build");
    data.setMiningAttributes(new MiningAttributes());
    data.setCaseAttributes(new CaseAttributes());
    // Each string is a column name and a data type split by one space; "CITY VARCHAR2" gives the
    // name CITY and the type VARCHAR2.
    for (String column : new String[] { "AGE NUMBER", "CITY VARCHAR2", "INCOME NUMBER" })
    {
      MiningAttributeType attr = new MiningAttributeType();
      attr.setName(column.split(" ")[0]);
      attr.setDataType(column.split(" ")[1]);
      attr.setStatus(AttributeStatus.VALID);
      data.getMiningAttributes().getMiningAttribute().add(attr);
    }
    // The target is a separate AttributeType whose name and type match the INCOME mining
    // attribute.
    AttributeType target = new AttributeType();
    target.setName("INCOME");
    target.setDataType("NUMBER");
    target.setStatus(AttributeStatus.VALID);
    data.setTargetAttribute(target);

    WorkflowNode workflow = new WorkflowNode();
    workflow.setRepositoryData(new Workflow("WF", BigDecimal.ONE, BigDecimal.ONE));
    workflow.setConnectionFolder(new ConnectionFolder()
      {
        public Version getDbVersion()
        {
          return new Version("12.1.0.2");
        }
      });
    Context context = new Context(workflow);
    // The element gets null for its first two arguments, and the node is made from the data and
    // the context alone.
    context.setSelection(new Element[] {
      new WorkflowRegressionBuildNodeInspectorElement(null, null, new RegressionBuildNode("2", data, context)) });
    WorkflowRegressionBuildNodePropertyProxyModel pm = new WorkflowRegressionBuildNodePropertyProxyModel();
    pm.setSelectionContext(context);

    SwingUtilities.invokeAndWait(() -> {
      RegressionBuildPIComponentTargetPanel panel = new RegressionBuildPIComponentTargetPanel(pm);
      // targets() adds one space after each item, so the two expected items give "AGE INCOME ".
      assertEquals("AGE INCOME ", targets(panel));
      // The reload uses the same panel and proxy model; if it added items again or let CITY in,
      // the second string would differ.
      panel.reloadUI(pm);
      assertEquals("AGE INCOME ", targets(panel));
    });
  }

  /** The items of the combo that shows the selected target. */
  private static String targets(Container c)
  {
    // The target combo is picked by its selection; String.valueOf turns a null selection into
    // "null", so a combo with nothing selected is skipped.
    for (JComboBox combo : SecurityDialogTest.find(c, JComboBox.class))
    {
      if ("INCOME".equals(String.valueOf(combo.getSelectedItem())))
      {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < combo.getItemCount(); i++)
          items.append(combo.getItemAt(i)).append(' ');
        return items.toString();
      }
    }
    // When no combo shows INCOME the result is null, and the assertEquals in the test fails.
    return null;
  }
}
