package oracle.dmt.dataminer.workflow.dialog.text;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableRowSorter;

import org.junit.Test;

/**
 * The node table of the select build text node dialog.
 */
public class SelectNodeTableModelTest
{
  /** A search in a table with no build text nodes sorts it as the panel does, without an exception. */
  @Test
  public void emptyTableSortedForSearch()
  {
    SelectNodeTableModel model = new SelectNodeTableModel(null, null);
    TableRowSorter<SelectNodeTableModel> sorter = new TableRowSorter<SelectNodeTableModel>(model);
    sorter.setSortKeys(Arrays.asList(new RowSorter.SortKey(1, SortOrder.ASCENDING),
                                     new RowSorter.SortKey(2, SortOrder.ASCENDING),
                                     new RowSorter.SortKey(0, SortOrder.ASCENDING)));
    assertEquals(0, sorter.getViewRowCount());
  }
}
