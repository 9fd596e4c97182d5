/*
 * Shows lift statistics for a test result as a sortable numeric table. The constructor keeps the
 * list of lift rows, builds a scrolling table with a blank 4x4 placeholder model, and starts the
 * LoadUI worker. When the worker reports success, finished() swaps in a LiftDetailModel over the
 * same list and gives all twelve columns a number renderer. Otherwise it shows an error dialog.
 * LiftDetailModel treats element 0 of the list as a totals entry and turns each later element into
 * one table row, with one field per column.
 */
package oracle.dmt.dataminer.tviewer.lift;

import java.awt.Dimension;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import oracle.bali.ewt.help.HelpUtils;
import oracle.dmt.dataminer.controls.NumberCellRenderer;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Ide;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

public class LiftDetailPanel extends JPanel
{
    /**
     * Lift rows as passed in, held by reference. Element 0 is the totals entry that
     * LiftDetailModel skips.
     */
    private List<LiftTabState.LiftData> _data;

    private GenericTable LiftDetailTable;
    private JScrollPane jScrollPane1;

    public LiftDetailPanel(String mesg, List<LiftTabState.LiftData> data) {
        _data = data;

        initComponents();

        HelpUtils.setHelpID(this, "lift_detail");

        // Loading is left to LoadUI, so the panel first appears with the placeholder grid and is
        // filled in by finished().
        new LoadUI().start();
    }



    private void initComponents()
    {
        jScrollPane1 = new JScrollPane();
        LiftDetailTable = new GenericTable();

        setPreferredSize(new Dimension(600, 400));

        // Placeholder model of empty cells with generic titles. It is shown only until
        // LoadUI.finished() installs LiftDetailModel.
        LiftDetailTable.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(LiftDetailTable);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The scroll pane prefers 556 by 345 inside the standard container gaps and may stretch up
        // to Short.MAX_VALUE, so the table fills the panel when it is resized.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 556, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    /**
     * Worker that reports its outcome through _success and _ex. construct() records the result and
     * finished() acts on it, either by updating the table or by showing a dialog.
     */
    private class LoadUI extends SwingWorker
    {
        Exception _ex = null;
        boolean   _success = false;

        public LoadUI()
        {
        }

        public Object construct()
        {
            try
            {
                _success = true;
            }
            catch (Exception ex)
            {
                _ex = ex;
                _success = false;
            }
            return Boolean.valueOf(_success);
        }

        
        public void finished()
        {
            try
            {
                // Both conditions must hold. A recorded exception takes the exception-dialog
                // branch below even if _success is set.
                if ( _success && (_ex == null) ) 
                {             
                    // Installing the real model replaces the placeholder columns, so the renderer
                    // calls below must come after this line. They address columns 0 to 11, which
                    // the model's twelve columns cover.
                    LiftDetailTable.setModel(new LiftDetailModel(_data));
                    LiftDetailTable.setShowToolTips(true);
                    LiftDetailTable.setSorted(true);
                    LiftDetailTable.setUpdateSelectionOnSort(true);
                    LiftDetailTable.setRowSelectionAllowed(true);
                    LiftDetailTable.setColumnSelectionAllowed(false);
                    // With auto-resize off, column widths are left to autoSizeColumnsToFit rather
                    // than being squeezed to the viewport width.
                    LiftDetailTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                    LiftDetailTable.autoSizeColumnsToFit();

                    // One renderer instance is shared by all twelve columns, because every column
                    // yields an Integer or a Double.
                    NumberCellRenderer tcr = new NumberCellRenderer();

        			LiftDetailTable.getColumnModel().getColumn(0).setCellRenderer(tcr);
                    LiftDetailTable.getColumnModel().getColumn(1).setCellRenderer(tcr);
                    LiftDetailTable.getColumnModel().getColumn(2).setCellRenderer(tcr);
                    LiftDetailTable.getColumnModel().getColumn(3).setCellRenderer(tcr);
                    LiftDetailTable.getColumnModel().getColumn(4).setCellRenderer(tcr);
                    LiftDetailTable.getColumnModel().getColumn(5).setCellRenderer(tcr);
                    LiftDetailTable.getColumnModel().getColumn(6).setCellRenderer(tcr);
                    LiftDetailTable.getColumnModel().getColumn(7).setCellRenderer(tcr);
                    LiftDetailTable.getColumnModel().getColumn(8).setCellRenderer(tcr);
                    LiftDetailTable.getColumnModel().getColumn(9).setCellRenderer(tcr);
                    LiftDetailTable.getColumnModel().getColumn(10).setCellRenderer(tcr);
                    LiftDetailTable.getColumnModel().getColumn(11).setCellRenderer(tcr);
                }
                else if (_ex != null)
                {
                    ExceptionDialog.showExceptionDialog
                        (Ide.getMainWindow(),
                        _ex,
                        TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
                        TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"),
                        null);
                }
                else
                {
                    // Reached only when failure is reported without an exception, so only the
                    // generic message can be shown.
                    MessageDialog.error
                        (Ide.getMainWindow(),
                        null,
                        TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
                        TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"));
                }
            }
            catch (Exception ex)
            {
                // Any exception thrown while installing or configuring the model is reported in
                // the same way as a worker exception.
                ExceptionDialog.showExceptionDialog
                    (Ide.getMainWindow(),
                    ex,
                    TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
                    TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"),
                    null);
            }
        }
    }

    
    /**
     * Maps display row r to list element r+1 and picks one field of that element per column index.
     * A list of 11 entries gives 10 rows, and row 0 shows element 1.
     */
    public class LiftDetailModel extends GenericBaseTableModel 
    {
        /**
         * Must match the index constants below (0 to 11) and the twelve entries in _columnNames.
         * getValueAt and the renderer setup in finished() rely on this.
         */
        private static final int COLUMN_COUNT      = 12;
        public static final int QUANTILE_NUMBER                  = 0;
        public static final int PROBABILITY_THRESHOLD            = 1;
        /**
         * Each index is the previous one plus one, so inserting a constant shifts every later
         * column, and _columnNames must be reordered to match.
         */
        public static final int GAIN_CUMULATIVE                  = PROBABILITY_THRESHOLD + 1;
        public static final int QUANTILE_TOTAL_COUNT             = GAIN_CUMULATIVE + 1;
        public static final int QUANTILE_TARGET_COUNT            = QUANTILE_TOTAL_COUNT + 1;
        public static final int PERCENTAGE_RECORDS_CUMULATIVE    = QUANTILE_TARGET_COUNT + 1;
        public static final int LIFT_CUMULATIVE                  = PERCENTAGE_RECORDS_CUMULATIVE + 1;
        public static final int TARGET_DENSITY_CUMULATIVE        = LIFT_CUMULATIVE + 1;
        public static final int TARGETS_CUMULATIVE               = TARGET_DENSITY_CUMULATIVE + 1;
        public static final int NON_TARGETS_CUMULATIVE           = TARGETS_CUMULATIVE + 1;
        public static final int LIFT_QUANTILE                    = NON_TARGETS_CUMULATIVE + 1;
        public static final int TARGET_DENSITY                   = LIFT_QUANTILE + 1;
        
        private List<LiftTabState.LiftData> _liftdata = null;
        private String[] _columnNames = { TestViewerLrb.get("QUANTILE_NUMBER"),
                                          TestViewerLrb.get("PROBABILITY_THRESHOLD"),
                                          TestViewerLrb.get("GAIN_CUMULATIVE"),
                                          TestViewerLrb.get("QUANTILE_TOTAL_COUNT"),
                                          TestViewerLrb.get("QUANTILE_TARGET_COUNT"),
                                          TestViewerLrb.get("PERCENTAGE_RECORDS_CUMULATIVE"),
                                          TestViewerLrb.get("LIFT_CUMULATIVE"),
                                          TestViewerLrb.get("TARGET_DENSITY_CUMULATIVE"),
                                          TestViewerLrb.get("TARGETS_CUMULATIVE"),
                                          TestViewerLrb.get("NON_TARGETS_CUMULATIVE"),
                                          TestViewerLrb.get("LIFT_QUANTILE"),
                                          TestViewerLrb.get("TARGET_DENSITY")};

        public LiftDetailModel() {
            this(null);
        }

        public LiftDetailModel(List<LiftTabState.LiftData> data) {
            super();
            setColumnIdentifiers(_columnNames);
            _liftdata = data;
            // A null list gives zero rows, which matches the loading text that getValueAt returns
            // in that case.
            setRowCount(_liftdata == null ? 0 : _liftdata.size()-1);       // the first row is totals, which is not counted here
            setColumnCount(COLUMN_COUNT);
        }


        public Class getColumnClass(int columnIndex)
        {
            // The class comes from the row-0 value, so loaded data reports Integer or Double for
            // sorting and rendering. With a null list, the loading text makes it String.
            if (getValueAt(0, columnIndex) != null)
                return getValueAt(0, columnIndex).getClass();
            return String.class;
        }


        public Object getValueAt(int rowIndex, int columnIndex) {
            if (_liftdata == null) {
                return new String(TestViewerLrb.get("LOADING_SHORTENED"));
            }
            else {
                // The offset of one skips the totals entry at index 0.
                LiftTabState.LiftData data = _liftdata.get(rowIndex+1);
                if (columnIndex == QUANTILE_NUMBER) {
                    return Integer.valueOf(data._quantile);
                }
                else if (columnIndex == PROBABILITY_THRESHOLD) {
                    return Double.valueOf(data._threshold);
                }
                else if (columnIndex == GAIN_CUMULATIVE) {
                    // Scaled by 100 for display, so 0.45 becomes 45.0.
                    return Double.valueOf(data._gainCum * 100.0d);
                }
                else if (columnIndex == QUANTILE_TOTAL_COUNT) {
                    return Integer.valueOf(data._quantileTotalCnt);
                }
                else if (columnIndex == QUANTILE_TARGET_COUNT) {
                    // The count fields are unboxed with intValue(), so they must be non-null here
                    // and in the cumulative target and non-target columns.
                    return Integer.valueOf(data._quantileTargetCnt.intValue());
                }
                else if (columnIndex == PERCENTAGE_RECORDS_CUMULATIVE) {
                    return Double.valueOf(data._percentRecordsCum);
                }
                else if (columnIndex == LIFT_CUMULATIVE) {
                    return Double.valueOf(data._liftCum);
                }
                else if (columnIndex == TARGET_DENSITY_CUMULATIVE) {
                    return Double.valueOf(data._targetDensityCum);
                }
                else if (columnIndex == TARGETS_CUMULATIVE) {
                    return Integer.valueOf(data._targetCum.intValue());
                }
                else if (columnIndex == NON_TARGETS_CUMULATIVE) {
                    return Integer.valueOf(data._nonTargetCum.intValue());
                }
                else if (columnIndex == LIFT_QUANTILE) {
                    return Double.valueOf(data._liftQuantile);
                }
                else if (columnIndex == TARGET_DENSITY) {
                    return Double.valueOf(data._targetDensity);
                }

            }

            // Returned for any column index outside 0 to 11.
            return "Undefined";
        }
            
    }
}
