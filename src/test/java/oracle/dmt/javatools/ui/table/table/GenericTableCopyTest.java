/*
 * Builds a one-row table with a custom renderer on RATE, selects the row and copies it through the
 * table's transfer handler. The copy goes to a local Clipboard, not the system clipboard. The text
 * must be the cells as shown, separated by a tab, with a newline after the row.
 */
package oracle.dmt.javatools.ui.table.table;

import static org.junit.Assert.assertEquals;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;

import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableCellRenderer;

import org.junit.Test;

/**
 * Copying rows of a generic table as text.
 */
public class GenericTableCopyTest
{
  /** A column with its own renderer is copied as the cell shows it. */
  @Test
  public void copiedTextIsTheColumnRenderersText() throws Exception
  {
    GenericTable table =
      new GenericTable(new GenericBaseTableModel(new Object[][] { { "A", 0.25 } }, new Object[] { "CLASS", "RATE" }));
    table.addCellRenderer("RATE", new DefaultTableCellRenderer()
    {
      protected void setValue(Object value)
      {
        // Worked example: 0.25 * 100 = 25, and Math.round gives 25, so the cell shows "25%".
        setText(Math.round(((Number)value).doubleValue() * 100) + "%");
      }
    });
    // The renderer is added first and then applied by setCellRenderers.
    table.setCellRenderers();
    table.setUseTransferHandler(true);
    table.setRowSelectionInterval(0, 0);

    Clipboard clipboard = new Clipboard("copy");
    table.getTransferHandler().exportToClipboard(table, clipboard, TransferHandler.COPY);
    assertEquals("A\t25%\n", clipboard.getData(DataFlavor.stringFlavor));
  }
}
