/*
 * Tests two association-rules table models on one-row data. The item table built without support
 * still lets a label edit its filter action. The rules table reports a rule's support values as
 * percentages.
 */
package oracle.dmt.dataminer.mviewer.arrules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.swing.JLabel;

import oracle.dmt.dataminer.server.model.FilterItemSet;
import oracle.dmt.dataminer.server.model.Item;
import oracle.dmt.dataminer.server.model.PredicateRowData;
import oracle.dmt.dataminer.server.model.RuleRowData;

import org.junit.Test;

/**
 * The association rules viewer's table models: the rules filter's item table (built without the
 * support column) and the rules table's support columns.
 */
public class ARRulesTableModelsTest
{
  @Test
  public void filterActionEditableInItemTableWithoutSupport()
  {
    Item item = new Item();
    FilterItemSet set = new FilterItemSet(1, item, null, 1);
    set.setFilterAction(0);
    Vector<FilterItemSet> items = new Vector<FilterItemSet>();
    items.add(set);
    // With false, the table has no support column, which puts the filter action at column 2.
    ARItemTableModel model = new ARItemTableModel(items, false);

    assertTrue(model.isCellEditable(0, 2));
    // Setting a label whose text is the FILTER_CONDITION string changes the item's filter action
    // from 0 to 1.
    model.setValueAt(new JLabel(ARRulesLrb.get("FILTER_CONDITION")), 0, 2);
    assertEquals(Integer.valueOf(1), set.getFilterAction());
  }

  @Test
  public void conditionSupportIsAntecedentSupport()
  {
    RuleRowData rule = new RuleRowData(1, 0.125, 0.5, 2.0, 0.25, 0.75, 2,
                                       new Vector<PredicateRowData>(), new Vector<PredicateRowData>());
    Vector<RuleRowData> rules = new Vector<RuleRowData>();
    rules.add(rule);
    ARRulesViewerTableModel model = new ARRulesViewerTableModel(rules);

    // The rule's 0.25 and 0.75 come back multiplied by 100, as 25.0 and 75.0.
    assertEquals(25.0, ((Number) model.getValueAt(0, ARRulesViewerTableModel.CONDITION_SUPPORT)).doubleValue(), 1e-9);
    assertEquals(75.0, ((Number) model.getValueAt(0, ARRulesViewerTableModel.ASSOCIATION_SUPPPORT)).doubleValue(), 1e-9);
  }
}
