/*
 * Builds a classification build node whose three attributes are added out of name order, shows it
 * in a case attributes panel with an empty case edit record, and checks that the first column of
 * the panel's first table reads in name order. All Swing work runs inside invokeAndWait, so the
 * panel is built and read on the event thread; a failed assertion there is rethrown by
 * invokeAndWait and fails the test.
 */
package oracle.dmt.dataminer.workflow.dialog.build;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.dba.navigator.actions.securitydialog.SecurityDialogTest;
import oracle.dmt.dataminer.workflow.model.ClassificationBuildNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.CaseAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAttributes;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The case id tab of a build node's advanced settings lists the node's attributes sorted by name.
 */
public class CaseAttributesSortTest
{
  @Test
  public void sortedTableListsAttributesByName() throws Exception
  {
    SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          ClassificationBuildNodeType data = new ClassificationBuildNodeType();
          data.setId("3");
          data.setName("Class Build");
          data.setMiningAttributes(new MiningAttributes());
          // Given out of order, so a table that kept insertion order would read "CITY AGE BONUS "
          // and fail.
          for (String name : new String[] { "CITY", "AGE", "BONUS" })
          {
            MiningAttributeType attr = new MiningAttributeType();
            attr.setName(name);
            attr.setDataType("VARCHAR2");
            attr.setStatus(AttributeStatus.VALID);
            data.getMiningAttributes().getMiningAttribute().add(attr);
          }
          CaseAttributesPanel panel =
            new CaseAttributesPanel(new ClassificationBuildNode("3", data, null),
                                    new CaseEditRecord(new CaseAttributes()));
          // The first JTable found in the panel is taken as the attribute list.
          JTable table = SecurityDialogTest.find(panel, JTable.class).get(0);
          StringBuilder shown = new StringBuilder();
          for (int row = 0; row < table.getRowCount(); row++)
            shown.append(table.getValueAt(row, 0)).append(' ');
          // Each value is followed by a space, so three rows end with a trailing space.
          assertEquals("AGE BONUS CITY ", shown.toString());
        }
      });
  }
}
