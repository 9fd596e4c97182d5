/*
 * Wraps the given cost matrix info in a data provider, hands that to a read-only cost matrix table
 * model, and shows the resulting table in a scroll pane at the panel's center.
 */
package oracle.dmt.dataminer.workflow.dialog.test;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import oracle.dmt.dataminer.controls.CostMatrixDataProvider;
import oracle.dmt.dataminer.controls.CostMatrixInfo;
import oracle.dmt.dataminer.controls.ReadOnlyCostMatrixModel;

/**
 * Shows a tuned cost matrix, actual against predicted target values, read only.
 */
public class CostMatrixDetailPanel extends JPanel {
  public CostMatrixDetailPanel(CostMatrixInfo cInfo) {
    super(new BorderLayout());
    add(new JScrollPane(new JTable(new ReadOnlyCostMatrixModel(new CostMatrixDataProvider(cInfo)))),
        BorderLayout.CENTER);
  }
}
