/*
 * Shows a list of per-threshold ROC rows in a sortable table inside a scroll pane. The constructor
 * stores the list and builds a placeholder four-column table. It then sets the help ID and starts
 * a LoadUI worker. When the worker finishes, it swaps in a ROCDetailModel over the same list and
 * attaches a number renderer to each of the nine columns. The model reads every cell straight from
 * the list, with one getter of a ROCData row per column index.
 */
package oracle.dmt.dataminer.tviewer.roc;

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

/**
 * This class creates a dialog in which a detail of thresholded ROC graph data is
 * displayed in a table layout.
 */
public class ROCDetailPanel extends JPanel {

	private GenericTable ROCDetailTable;
	private JScrollPane jScrollPane1;
	/**
	 * Rows to display, one per threshold; the same list reference is handed to ROCDetailModel once
	 * loading finishes.
	 */
	private List<ROCTabPanelState.ROCData> _data = null;

	public ROCDetailPanel(List<ROCTabPanelState.ROCData> data) {
		_data = data;

		this.initComponents();

		HelpUtils.setHelpID(this, "roc_detail_dialog");

		// The real model is installed only in the worker's finished step, so until then the
		// placeholder table from initComponents is what shows.
		new LoadUI().start();
	}

	/**
	 * Background step for the panel: construct only records success, and finished picks one of
	 * three outcomes from _success and _ex.
	 */
	private class LoadUI extends SwingWorker {

		Exception _ex = null;
		boolean _success = false;

		public LoadUI() {
		}

		/**
		 * Sets the flag and returns it boxed as a Boolean; nothing in the try block reads the
		 * data.
		 */
		public Object construct() {
			try {
				_success = true;
			} catch (Exception ex) {
				_ex = ex;
				_success = false;
			}
			return _success;
		}

		public void finished() {
			try {
				// Success needs both a set flag and no stored exception; a stored exception goes
				// to the detailed dialog, and any other failure goes to a plain error message.
				if (_success && _ex == null) {
					ROCDetailTable.setModel(new ROCDetailModel(_data));

					ROCDetailTable.setShowToolTips(true);
					ROCDetailTable.setSorted(true);
					ROCDetailTable.setUpdateSelectionOnSort(true);
					ROCDetailTable.setRowSelectionAllowed(true);
					ROCDetailTable.setColumnSelectionAllowed(false);

					// With automatic resizing off, column widths come from autoSizeColumnsToFit,
					// and the table may become wider than the viewport and scroll sideways instead
					// of being squeezed.
					ROCDetailTable
							.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
					ROCDetailTable.autoSizeColumnsToFit();

					// One renderer instance is shared by all nine columns, using the model's
					// column constants as view indexes right after the model is set.
					NumberCellRenderer cr = new NumberCellRenderer();
					ROCDetailTable.getColumnModel().getColumn(
							ROCDetailModel.THRESHOLD).setCellRenderer(cr);
					ROCDetailTable.getColumnModel().getColumn(
							ROCDetailModel.TRUE_POSITIVES).setCellRenderer(cr);
					ROCDetailTable.getColumnModel().getColumn(
							ROCDetailModel.FALSE_NEGATIVES).setCellRenderer(cr);
					ROCDetailTable.getColumnModel().getColumn(
							ROCDetailModel.FALSE_POSITIVES).setCellRenderer(cr);
					ROCDetailTable.getColumnModel().getColumn(
							ROCDetailModel.TRUE_NEGATIVES).setCellRenderer(cr);
					ROCDetailTable.getColumnModel().getColumn(
							ROCDetailModel.TRUE_POSITIVES_FRACTION).setCellRenderer(cr);
					ROCDetailTable.getColumnModel().getColumn(
							ROCDetailModel.FALSE_POSITIVES_FRACTION).setCellRenderer(cr);
					ROCDetailTable.getColumnModel().getColumn(
							ROCDetailModel.OVERALL_ACCURACY).setCellRenderer(cr);
					ROCDetailTable.getColumnModel().getColumn(
							ROCDetailModel.AVERAGE_ACCURACY).setCellRenderer(cr);
				} else if (_ex != null) {
					ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
							_ex, TestViewerLrb
									.get("TEST_VIEWER_FAILURE_TITLE"),
							TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"),
							null);
				} else {
					MessageDialog.error(Ide.getMainWindow(), null, TestViewerLrb
							.get("TEST_VIEWER_FAILURE_TITLE"), TestViewerLrb
							.get("TEST_VIEWER_FAILURE_MESG"));
				}
			} catch (Exception ee) {
				// Any exception while configuring the table ends in the same failure dialog, using
				// the worker's stored exception field.
				ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex,
						TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
						TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"), null);
			}
		}
	}


	/**
	 * Builds a 4-by-4 table of nulls with placeholder titles, which LoadUI later replaces, and
	 * lays out the scroll pane to fill the panel.
	 */
	private void initComponents() {
		jScrollPane1 = new JScrollPane();
		ROCDetailTable = new GenericTable();

		// 600 by 400 is the size the hosting dialog is asked for; the layout below lets the scroll
		// pane grow past its own preferred size.
		setPreferredSize(new Dimension(600, 400));
		ROCDetailTable
				.setModel(new javax.swing.table.DefaultTableModel(
						new Object[][] { { null, null, null, null }, { null, null, null, null },
								{ null, null, null, null }, { null, null, null, null } },
						new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
		jScrollPane1.setViewportView(ROCDetailTable);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Horizontally, the scroll pane sits between default container gaps and can stretch up to
		// Short.MAX_VALUE; the vertical group mirrors this.
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout
						.createSequentialGroup()
						.addContainerGap()
						.addComponent(jScrollPane1,
								GroupLayout.DEFAULT_SIZE, 556,
								Short.MAX_VALUE).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout
						.createSequentialGroup()
						.addContainerGap()
						.addComponent(jScrollPane1,
								GroupLayout.DEFAULT_SIZE, 537,
								Short.MAX_VALUE).addContainerGap()));
	}

	/**
	 * Data model for ROC Threshold Graph dialog.
	 */
	public class ROCDetailModel extends GenericBaseTableModel {
		/**
		 * Must equal the length of _columnNames and the nine index constants, THRESHOLD (0)
		 * through AVERAGE_ACCURACY (8).
		 */
		private static final int COLUMN_COUNT = 9;

		public static final int THRESHOLD	= 0;
		public static final int TRUE_POSITIVES	= THRESHOLD + 1;
		public static final int FALSE_NEGATIVES	= THRESHOLD + 2;
		public static final int FALSE_POSITIVES	= THRESHOLD + 3;
		public static final int TRUE_NEGATIVES	= THRESHOLD + 4;
		public static final int TRUE_POSITIVES_FRACTION = THRESHOLD + 5;
		public static final int FALSE_POSITIVES_FRACTION = THRESHOLD + 6;
		public static final int OVERALL_ACCURACY = THRESHOLD + 7;
		public static final int AVERAGE_ACCURACY = THRESHOLD + 8;

		private List<ROCTabPanelState.ROCData> _rocdata = null;
		// array of column names
		private String[] _columnNames = {
				TestViewerLrb.get("PROB_THRESHOLD"),
				TestViewerLrb.get("TRUE_POSITIVE"),
				TestViewerLrb.get("FALSE_NEGATIVE"),
				TestViewerLrb.get("FALSE_POSITIVE"),
				TestViewerLrb.get("TRUE_NEGATIVE"),
				TestViewerLrb.get("TRUE_POSITIVE_FRACTION"),
				TestViewerLrb.get("FALSE_POSITIVE_FRACTION"),
				TestViewerLrb.get("OVERALL_ACCURACY"),
				TestViewerLrb.get("AVG_ACCURACY")
		};

		public ROCDetailModel() {
			this(null);
		}

		public ROCDetailModel(List<ROCTabPanelState.ROCData> data) {
			// Headers are set first; the row count then follows the list size, so a null list
			// gives zero rows instead of failing.
			setColumnIdentifiers(_columnNames);

			_rocdata = data;
			if (_rocdata != null) {
				this.setRowCount(_rocdata.size());
			} else {
				this.setRowCount(0);
			}
			// Forces exactly nine columns, matching the header array and the branches in
			// getValueAt.
			this.setColumnCount(COLUMN_COUNT);
		}

		/**
		 * The class is taken from the value in row 0, for example Double if getProb returns a
		 * double; a null value falls back to String.
		 */
		public Class getColumnClass(int columnIndex) {
			if (getValueAt(0, columnIndex) != null) {
				return getValueAt(0, columnIndex).getClass();
			} else {
				return String.class;
			}
		}

		/**
		 * Cells come from the list, not from the base model's storage: row r reads _rocdata.get(r)
		 * and the column index picks the getter.
		 */
		public Object getValueAt(int row, int column) {
			// With no list, every cell shows the loading text, which getColumnClass then reports
			// as String.
			if (_rocdata == null) {
				// Not yet loaded
				return TestViewerLrb.get("LOADING_SHORTENED");
			}

			ROCTabPanelState.ROCData data = _rocdata.get(row);

			if (column == THRESHOLD) {
				return data.getProb();
			} else if (column == TRUE_POSITIVES) {
				return data.getTruePositives();
			} else if (column == FALSE_NEGATIVES) {
				return data.getFalseNegatives();
			} else if (column == FALSE_POSITIVES) {
				return data.getFalsePositives();
			} else if (column == TRUE_NEGATIVES) {
				return data.getTrueNegatives();
			} else if (column == TRUE_POSITIVES_FRACTION) {
				return data.getTruePositivesFraction();
			} else if (column == FALSE_POSITIVES_FRACTION) {
				return data.getFalsePositivesFraction();
			} else if (column == OVERALL_ACCURACY) {
				return data.getAccuracy();
			} else if (column == AVERAGE_ACCURACY) {
				return data.getAvgAccuracy();
			} else {
				// Reached only for column indexes outside 0 to 8.
				return "Undefined";
			}
		}
	}

}
