/*
 * Builds a sortable table of a tree node's score distributions. Each row holds a target value, its
 * record count, and that count as a share of the node's record count.
 */
package oracle.dmt.dataminer.mviewer.dtree;

import java.awt.BorderLayout;

import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.dmt.dataminer.mviewer.dt.schema.ScoreDistribution;
import oracle.dmt.dataminer.mviewer.dtree.model.TreeNode;

/**
 * Lists a tree node's target values with the records of each and their share of the node's
 * records.
 */
public class TargetValuesPane extends JPanel
{
  public TargetValuesPane(TreeNode node)
  {
    super(new BorderLayout());
    final List<ScoreDistribution> values = node.getScoreDistributions();
    // Record counts arrive as strings and are parsed; a count that is not a number makes
    // parseDouble throw.
    final double total = Double.parseDouble(node.getData().getRecordCount());
    JTable table = new JTable(new AbstractTableModel()
      {
        public int getRowCount()
        {
          return values.size();
        }

        public int getColumnCount()
        {
          return 3;
        }

        @Override
        public String getColumnName(int column)
        {
          return DecisionTreeEditorLrb.get(column == 0 ? DecisionTreeEditorLrb.TARGET_VALUE :
            column == 1 ? DecisionTreeEditorLrb.TARGET_VALUE_RECORD_COUNT :
            DecisionTreeEditorLrb.TARGET_VALUE_PERCENTAGE);
        }

        public Object getValueAt(int row, int column)
        {
          ScoreDistribution value = values.get(row);
          if (column == 0)
            return value.getValue();
          double count = Double.parseDouble(value.getRecordCount());
          // The share is the count times 100 over the node's total, shown with two decimals: 30 of
          // 120 gives 25.00%. A total of zero gives 0.00% instead of an infinite or NaN share.
          return column == 1 ? (Object) count : String.format("%.2f%%", total == 0 ? 0 : count * 100 / total);
        }
      });
    table.setAutoCreateRowSorter(true);
    add(new JScrollPane(table), BorderLayout.CENTER);
  }
}
