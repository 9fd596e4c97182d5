/*
 * Shows a sortable table of profit figures per population quantile, built from a list of
 * ProfitData entries and the cost and revenue settings held by a ProfitTabState. The constructor
 * lays out a scroll pane holding a placeholder table. It then starts LoadUI, whose finished step
 * swaps in a ProfitDetailModel, turns on sorting and row selection, and attaches a number renderer
 * to the four numeric columns. The model reads the list and the state's getters on every
 * getValueAt call, so profit and ROI cells reflect whatever settings the state holds when they are
 * drawn.
 */
package oracle.dmt.dataminer.tviewer.profit;

import java.awt.Dimension;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.share.nls.StringUtils;
import oracle.dmt.dataminer.controls.NumberCellRenderer;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Ide;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Detail panel for the Profit tab of the Test Viewer.
 */
public class ProfitDetailPanel extends JPanel {
   /**
    * Cumulative entries, one per quantile; the last entry's cumulative counts serve as the totals
    * for every row.
    */
   private List<ProfitTabState.ProfitData> _data;
   /**
    * Supplies the revenue, cost, startup cost and population used in the profit and ROI columns.
    */
   private ProfitTabState _state;

   public ProfitDetailPanel(ProfitTabState state, List<ProfitTabState.ProfitData> data) {

      _state = state;
      _data = data;
      // The table must exist before LoadUI runs, because finished replaces its model.
      initComponents();

      HelpUtils.setHelpID(this, "profit_detail");
      LoadUI loadUI = new LoadUI();
      loadUI.start();
   }

   private void initComponents() {
      jScrollPane1 = new JScrollPane();
      ProfitDetailTable = new GenericTable();

      setPreferredSize(new Dimension(475, 400));

      // Empty four-by-four placeholder, shown until LoadUI's finished step installs the real
      // model.
      ProfitDetailTable.setModel(new DefaultTableModel(
         new Object [][] {
            {null, null, null, null},
            { null, null, null, null},
            { null, null, null, null},
            { null, null, null, null}
         },
         new String [] {
            "Title 1", "Title 2", "Title 3", "Title 4"
         }
      ));
      jScrollPane1.setViewportView(ProfitDetailTable);

      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE)
            .addContainerGap())
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE)
            .addContainerGap())
      );
   }

   private class LoadUI extends SwingWorker {

      /**
       * Set in construct and read in finished to choose between building the table and showing an
       * error dialog.
       */
      Exception _ex = null;
      boolean _success = false;

      /**
       * Construct the LoadUI SwingWorker.
       * 
       */
      public LoadUI() { }

      /**
       * Construction phase for the LoadUI SwingWorker.
       * 
       * @return Object
       */
      public Object construct() {

         try {

            _success = true;

         } catch (Exception e) {
            _ex = e;
            _success = false;
         }

         return _success;
      }

      /**
       * Finished phase for the LoadUI SwingWorker.
       */
      public void finished() {
         try {

            if (_success && _ex == null) {

               // Replacing the model discards the placeholder columns, so the options and
               // renderers below must be applied after this call.
               ProfitDetailTable.setModel(new ProfitDetailModel(_data));

               ProfitDetailTable.setShowToolTips(true);
               ProfitDetailTable.setSorted(true);
               ProfitDetailTable.setUpdateSelectionOnSort(true);
               ProfitDetailTable.setRowSelectionAllowed(true);
               ProfitDetailTable.setColumnSelectionAllowed(false);
               // With auto-resize off, the fitted widths are kept and the scroll pane scrolls
               // horizontally instead of squeezing the columns to the viewport.
               ProfitDetailTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
               ProfitDetailTable.autoSizeColumnsToFit();


               // One renderer instance is shared by all four numeric columns; POPULATION keeps the
               // default renderer for its value's class.
               NumberCellRenderer numberCellRenderer = new NumberCellRenderer();
               ProfitDetailTable.getColumnModel().getColumn(
                  ProfitDetailModel.PROFIT).setCellRenderer(numberCellRenderer);
               ProfitDetailTable.getColumnModel().getColumn(
                  ProfitDetailModel.ROI).setCellRenderer(numberCellRenderer);
               ProfitDetailTable.getColumnModel().getColumn(
                  ProfitDetailModel.PERCENTAGE_RECORDS_CUMULATIVE).setCellRenderer(numberCellRenderer);
               ProfitDetailTable.getColumnModel().getColumn(
                  ProfitDetailModel.TARGET_DENSITY_CUMULATIVE).setCellRenderer(numberCellRenderer);

            } else {
               // An exception from construct gets the exception dialog; a plain failure gets only
               // the message dialog.
               if (_ex != null) {

                  ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), 
                      _ex, TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"), 
                      TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"), 
                      null);

               } else {

                  MessageDialog.error(Ide.getMainWindow(), 
                              null, 
                              TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"), 
                              TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"));
               }
            }
         } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), 
                                                e, 
                                                TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"), 
                                                TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"), 
                                                null);
         }
      }
   }

   public class ProfitDetailModel extends GenericBaseTableModel {
      /**
       * Must match the length of _columnNames and cover the five index constants below.
       */
      private static final int COLUMN_COUNT = 5;

      public static final int POPULATION = 0;
      public static final int PROFIT = 1;
      public static final int ROI = 2;
      public static final int PERCENTAGE_RECORDS_CUMULATIVE = 3;
      public static final int TARGET_DENSITY_CUMULATIVE = 4;

      private List<ProfitTabState.ProfitData> _profitData = null;
      
      private String[] _columnNames =
          { StringUtils.stripMnemonic(TestViewerLrb.get("POPULATION")),
            StringUtils.stripMnemonic(TestViewerLrb.get("PROFIT")),
            StringUtils.stripMnemonic(TestViewerLrb.get("ROI")),
            StringUtils.stripMnemonic(TestViewerLrb.get("PERCENTAGE_RECORDS_CUMULATIVE")),
            StringUtils.stripMnemonic(TestViewerLrb.get("TARGET_DENSITY_CUMULATIVE")) };          

      public ProfitDetailModel() {

         this(null);
      }

      /**
       * Construct with profit details list of ProfitData objects.
       *
       * @param data
       */
      public ProfitDetailModel(List<ProfitTabState.ProfitData> data) {

         setColumnIdentifiers(_columnNames);

         _profitData = data;
         // Rows are one fewer than entries because row r reads entry r + 1, so entry 0 is never
         // shown. For example, 11 entries give 10 rows.
         setRowCount(_profitData.size()-1);
         setColumnCount(COLUMN_COUNT);
      }

      /**
       * Obtain the java class for the column given the column index.
       *
       * @return Class
       */
      public Class getColumnClass(int column) {

         // The class is taken from row 0, so sorting and rendering see, for example, Double for
         // PROFIT. String is used when that cell is null.
         if (getValueAt(0, column) != null) {
            return getValueAt(0, column).getClass();
         } else {
            return String.class;
         }
      }

      public Object getValueAt(int row, int column) {

         // With no data, only the first column shows a short loading text; every other cell is
         // null.
         if (_profitData == null) {
            if (column == POPULATION) {

               return new String(TestViewerLrb.get("LOADING_SHORTENED"));

            } else {
               return null;
            }

         } else {
            // Shifts past entry 0, which pairs with the row count set in the constructor.
            int i = row + 1;
            double totalCount = _profitData.get(_profitData.size() - 1)._targetCum +
               _profitData.get(_profitData.size() - 1)._nonTargetCum;
            double targetCount = _profitData.get(i)._targetCum;
            double nonTargetCount = _profitData.get(i)._nonTargetCum;
            double value;

            if (column == POPULATION) {
               return _profitData.get(i)._quantile;
            } else if (column == PROFIT) {

               double revenue = _state.getInc_revenue() * targetCount;
               double costs = _state.getInc_cost() * (targetCount + nonTargetCount);
               // Net gain is scaled from the counted records up to the full population, then the
               // startup cost is subtracted. Example: revenue 10, cost 2, target 30, non-target
               // 70, totals 200, population 1000, startup 100 gives 10*30 - 2*100 = 100, then
               // 100*1000/200 - 100 = 400.
               double profit = (-1.0 * _state.getStartup_cost()) + (revenue - costs) *
                  _state.getPopulation() / totalCount;

               return new Double(profit);

            } else if (column == ROI) {

               double revenue = _state.getInc_revenue() * targetCount;
               double costs = _state.getInc_cost() * (targetCount + nonTargetCount);
               // ROI as a percent of costs. With the example numbers, (300 - 200) / 200 * 100 =
               // 50. Zero costs give Infinity or NaN rather than an exception, since this is
               // double division.
               value = (revenue - costs) / costs * 100.0;

               return new Double(value);

            } else if (column == PERCENTAGE_RECORDS_CUMULATIVE) {

               return _profitData.get(i)._percentRecordsCum;

            } else if (column == TARGET_DENSITY_CUMULATIVE) {

               return _profitData.get(i)._targetDensityCum;

            } else {
               // Reached only for indexes outside the five column constants.
               return "Undefined";
            }
         }
      }
   }
   /**
    * Created in initComponents with a placeholder model and given its real model in
    * LoadUI.finished.
    */
   private GenericTable ProfitDetailTable;
   private JScrollPane jScrollPane1;
}
