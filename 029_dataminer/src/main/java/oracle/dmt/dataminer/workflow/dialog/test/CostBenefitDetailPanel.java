/*
 * Lays out one table row per item of the tuning weights, with the target value in the first column
 * and its weight in the second, inside a scroll pane that fills the panel.
 */
package oracle.dmt.dataminer.workflow.dialog.test;

import java.awt.BorderLayout;

import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.dmt.dataminer.workflow.xmlschema.WeightsType;

/**
 * Shows the benefit tuning gave each target value, read only.
 */
public class CostBenefitDetailPanel extends JPanel {
  public CostBenefitDetailPanel(WeightsType weights) {
    super(new BorderLayout());
    final List<WeightsType.Item> items = weights.getItem();
    // The model reads the item list on every call, and isCellEditable keeps AbstractTableModel's
    // default of false, so nothing can be edited. Column 0 picks the target header and value; any
    // other column picks the benefit header and weight.
    add(new JScrollPane(new JTable(new AbstractTableModel() {
        public int getRowCount() {
          return items.size();
        }

        public int getColumnCount() {
          return 2;
        }

        @Override
        public String getColumnName(int column) {
          return DialogsLrb.get(column == 0 ? DialogsLrb.TUNE_COMMON_TARGET : DialogsLrb.TUNE_TAB_BENEFIT);
        }

        public Object getValueAt(int row, int column) {
          WeightsType.Item item = items.get(row);
          return column == 0 ? item.getTargetValue() : (Object)item.getWeight();
        }
      })), BorderLayout.CENTER);
  }
}
