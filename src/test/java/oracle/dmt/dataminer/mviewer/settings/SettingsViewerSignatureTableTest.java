/*
 * Checks that a row added to the signature table's model after sorting is turned on shows in the
 * sorted view, in its sorted place.
 */
package oracle.dmt.dataminer.mviewer.settings;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.swing.SwingUtilities;

import oracle.dmt.dataminer.server.model.MiningAttributeInfo;
import oracle.dmt.javatools.ui.table.table.GenericTable;

import org.junit.Test;

/**
 * The settings viewer's signature table is sorted: an attribute row added to its model shows in
 * the sorted view too.
 */
public class SettingsViewerSignatureTableTest
{
  @Test
  public void addedAttributeShowsInSortedTable() throws Exception
  {
    Vector<MiningAttributeInfo> rows = new Vector<MiningAttributeInfo>();
    rows.add(attribute("INCOME"));
    SettingsViewerSignatureTableModel model = new SettingsViewerSignatureTableModel(rows);
    GenericTable table = new GenericTable();
    // Setup and the added row run on the event thread, and invokeAndWait returns only after they
    // finish, so the checks see the result.
    SwingUtilities.invokeAndWait(() -> {
      table.setModel(model);
      table.setSorted(true);
      table.setSortColumn(SettingsViewerSignatureTableModel.ATTRIBUTE_NAME, true);
      model.addRow(attribute("AGE"));
    });
    assertEquals(2, table.getRowCount());
    // AGE sorts before INCOME, so finding it at view row 0 shows the sort placed the new row.
    assertEquals("AGE", table.getValueAt(0, SettingsViewerSignatureTableModel.ATTRIBUTE_NAME));
  }

  private static MiningAttributeInfo attribute(String name)
  {
    return new MiningAttributeInfo(name, null, "NUMERICAL", "NUMBER", null, null, null, "ACTIVE", "NO",
                                   new StringBuffer(name), new StringBuffer(name));
  }
}
