/*
 * Shows a read-only table of profile statistics (percent null, distinct count, mode, averages,
 * spread and shape) for a transformation's source column, its output column, or both side by side,
 * with a button that recomputes stale statistics. The constructor lays out the panel, then initUI
 * picks one of three table models from the shared TransformationStatisticsState. Each model fills
 * its rows once through buildData, keyed by the static row indexes. Pressing the button runs the
 * refresh under a progress dialog and hands the new data to the parent panel's graph. It then
 * re-evaluates the button, which also passes this panel to the parent's peerRefresButtonState.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.Component;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import oracle.dmt.dataminer.dprofiler.DataProfilePanelSettings;
import oracle.dmt.dataminer.dprofiler.DataProfileStatisticsData;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.workflow.inspect.transformations.TransformationPIPropertyLrb;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.dialogs.ProgressException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ComponentWithTitlebar;

public class TransformationStatisticPanel extends javax.swing.JPanel {

	/**
	 * Shared statistics state that supplies column lookups, profile data per column name and
	 * whether a column's statistics need a refresh.
	 */
	private TransformationStatisticsState _state;
	private TransformationLoadGraphPanel _parent;

	private String srcColumnName;
	private String outColumnName;
	/**
	 * True for a custom column with no source; the table then shows customOutputName as its only
	 * value column, with blank cells.
	 */
	private boolean noSource = false;
	private String customOutputName;
	
	public enum FormatType {
		PERCENTAGE,
		NUMERICAL
	};

	//Users Preferences
	private static Preferences _p = Preferences.getPreferences();
	/**
	 * Supplies the percentage and numerical precision levels used when formatting Double
	 * statistics, both in buildData and in CustomRenderer.
	 */
	private DataProfilePanelSettings dataProfilePanelSettings = DataProfilePanelSettings.getInstance(_p);
	
	public TransformationStatisticPanel(TransformationLoadGraphPanel parent, TransformationStatisticsState state, String sourceColumnName, String targetColumnName, boolean isCustomColumn, String customOutputName) {
		_state = state;
		noSource = isCustomColumn;
		_parent = parent;
		srcColumnName = sourceColumnName;
		outColumnName = targetColumnName;
		this.customOutputName = customOutputName;
		// The components must exist before initUI, which fills jAttributesComponent and wires
		// jBtnRefresh.
		initComponents();

		//init statistics
		initUI();
	}

	private void initComponents() {

		jAttributesComponent = new ComponentWithTitlebar<JComponent>();
		jBtnRefresh = new javax.swing.JButton();

		jBtnRefresh.setText("Refresh Statistics");

		// Horizontally the titled table fills the width and a flexible gap pushes the button to
		// the right. Vertically the button sits on top and the table below takes the spare height.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(jAttributesComponent, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addContainerGap(237, Short.MAX_VALUE)
						.addComponent(jBtnRefresh)
						.addContainerGap())
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jBtnRefresh)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jAttributesComponent, javax.swing.GroupLayout.DEFAULT_SIZE, 239, Short.MAX_VALUE))
				);
	}

	/**
	 * Created with the panel, before the constructor body runs, so initUI and later model swaps
	 * all reuse this same table.
	 */
	private GenericTable _jStatsTable = new GenericTable();

	public void initUI() {
		StatisticsTableModel model = null;
		// A found source column with no output column gets a single column of statistics. Every
		// other case treats outColumnName as a transformed column that the state must be able to
		// find.
		if (_state.findTransformationSourceColumn(srcColumnName) != null && outColumnName == null) {
			//original column
			if (noSource)
				model = new OriginalStatisticsTableModel(customOutputName);
			else
				model = new OriginalStatisticsTableModel(_state.getDataProfileStatisticsData(srcColumnName));
		} else {
			// Custom transformations get only the output column's statistics; all others compare
			// source and output side by side in three columns.
			if (null != _state.findTransformedColumn(outColumnName).getTransformationElementType().getCustomTransformation()) {
				model = new CustomStatisticsTableModel(_state.getDataProfileStatisticsData(outColumnName));
			} else
				model = new StatisticsTableModel(_state.getDataProfileStatisticsData(srcColumnName), _state.getDataProfileStatisticsData(outColumnName));
		}
		setupTableModel(model);

		JScrollPane scrollPane = new JScrollPane(_jStatsTable);
		jAttributesComponent.setComponent(scrollPane);
		jAttributesComponent.setLabel(new JLabel(XformDialogsLrb.get("STATISTIC_TAB_COLUMN_STATISTICS_TITLE")));

		updateRefresButtonState();

		// The listener is attached only when the button can be shown, that is outside the add/edit
		// dialog.
		if (isRefresheVisible()) {
			jBtnRefresh.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					try {
						RefreshResult result = refreshStatistics();
						// A null result counts as an aborted refresh and gets an information
						// message rather than an error.
						if (result == null) {
							MessageDialog.information(Ide.getMainWindow(), XformDialogsLrb.get("REFRESHING_STATISTICS_ABORTED"), XformDialogsLrb.get("REFRESH_TRANSFORMATION_DIALOG_ERROR_TITLE"), null);
						} else if (result.isException())
							throw result.getException();
						else {
							// On success the parent redraws from the new statistics and graph
							// model. The button is then enabled only if the state still needs a
							// refresh.
							_parent.updateGraph(result.getStatsData(), result.getGrafDataModel());
							updateRefresButtonState();
						}
					} catch (Exception e) {
						// An exception carried in the result is rethrown above, so it lands here
						// with every other failure and is shown as an error dialog.
						final String message = e.getLocalizedMessage();
						MessageDialog.error(Ide.getMainWindow(), message, XformDialogsLrb.get("REFRESH_TRANSFORMATION_DIALOG_ERROR_TITLE"), null);
					}
				}
			});
		}
	}

	public RefreshResult refreshStatistics() throws Exception {

		// The runnable works on the shared state and parent for the output column. Its results are
		// read after start returns, and a ProgressException from start propagates to the caller.
		final RefreshStatsProgressRunnable runnable = new RefreshStatsProgressRunnable(_state, _parent, outColumnName);
		runnable.setTitle(XformDialogsLrb.get("REFRESHING_STATISTICS"));
		runnable.setMessage(XformDialogsLrb.get("REFRESHING_STATISTICS_DETAILS"));
		try {
			runnable.start(true);
		} catch (ProgressException exception) {
			throw exception;
		}

		return runnable.getResults();
	}

	boolean isRefresheVisible() {
		return !_parent.isAddEditDialog();
	}

	/**
	 * Shows the button only outside the add/edit dialog and enables it when the output column's
	 * statistics need a refresh. It then passes this panel to the parent's peerRefresButtonState.
	 */
	void updateRefresButtonState() {
		boolean visible = isRefresheVisible();
		jBtnRefresh.setVisible(visible);
		if (visible) {
			jBtnRefresh.setEnabled(_state.needsRefresh(outColumnName));
		}
		_parent.peerRefresButtonState(this);
	}

	/**
	 * Same visibility and enablement as updateRefresButtonState, but without calling back into the
	 * parent; used when the update comes from the peer side.
	 */
	void updateRefresButtonStateFromPeer() {
		boolean visible = isRefresheVisible();
		jBtnRefresh.setVisible(visible);
		if (visible) {
			jBtnRefresh.setEnabled(_state.needsRefresh(outColumnName));
		}
	}

	public void setupTableModel(StatisticsTableModel model) {
		assert (model != null);

		_jStatsTable.setModel(model);
		_jStatsTable.setSorted(true);

		// Two columns means a label plus one value column; three means label, source and output.
		// Only the value columns get the numeric renderer.
		int numOfColumns = _jStatsTable.getColumnModel().getColumnCount();
		if (numOfColumns == 2) {
			_jStatsTable.getColumnModel().getColumn(1).setCellRenderer(new CustomRenderer());
		} else if (numOfColumns == 3) {
			_jStatsTable.getColumnModel().getColumn(1).setCellRenderer(new CustomRenderer());
			_jStatsTable.getColumnModel().getColumn(2).setCellRenderer(new CustomRenderer());
		}
		// Set row sorter to sort values in cell in proper manner
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(_jStatsTable.getModel());
		_jStatsTable.setRowSorter(sorter);
		// Only the last value column gets StringComparator, so in the three-column table the
		// source column keeps the sorter's default ordering.
		if (numOfColumns == 2)
			sorter.setComparator(1, new StringComparator());
		if (numOfColumns == 3)
			sorter.setComparator(2, new StringComparator());
	}

	/**
	 * Rebuilds the three-column comparison from the state's source statistics and the given output
	 * statistics. setupTableModel then replaces the renderers and the sorter as well.
	 */
	public void updateTableModel(DataProfileStatisticsData newStats) {
		StatisticsTableModel model = new StatisticsTableModel(_state.getDataProfileStatisticsData(srcColumnName), newStats);
		setupTableModel(model);
	}

	/**
	 * Orders by toString text, so "10" sorts before "9". A null sorts before any non-null value,
	 * and two nulls compare as equal.
	 */
	private class StringComparator implements Comparator<Object> {
		public int compare(Object one, Object two) {
			if (one != null && two != null) {
				return one.toString().compareTo(two.toString());
			} else if (one == two) {
				return 0;
			} else if (one != null) {
				return 1;
			}
			return -1;
		}
	}
	
    /**
     * Formats cell values for display; the no-argument form that this panel uses formats Doubles
     * with the numerical precision.
     */
    public class CustomRenderer extends DefaultTableCellRenderer {
    	FormatType formatType;
    	
    	public CustomRenderer(FormatType formatType) {
    		this.formatType = formatType;
    	}
    	
    	public CustomRenderer() {
    		this.formatType = FormatType.NUMERICAL;
    	}
    	
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            return c;
        }

        @Override
        public void setValue(Object value) { 
        	// A null value, or a value of any other type, is shown as blank.
        	String v = null;
        	// Cells built by buildData are already Strings, so in this panel they take the String
        	// branch unchanged. Integers use a fixed level of 8 rather than a preference.
        	if (value != null ) {
				if(value instanceof Double) {
					if(formatType == FormatType.PERCENTAGE) 
						v = NumericFormat.format((Double)value, true, dataProfilePanelSettings.getPercentagePrecisionLevel())+""; 
					else //FormatType.NUMERICAL
						v = NumericFormat.format((Double)value, true, dataProfilePanelSettings.getNumericalPrecisionLevel())+""; 
				}else if (value instanceof Integer) {
					v = NumericFormat.format((Integer)value, true, 8)+""; 
				} else if (value instanceof String) {
					v = (String)value;
				}
        	}
        	super.setValue(v); 
        }
      }

	private javax.swing.JButton jBtnRefresh;

	private ComponentWithTitlebar<JComponent> jAttributesComponent;

	private static String _statsistics_column_name = XformDialogsLrb.get("STATISTIC_TAB_COLUMN_STATISTICS");

	/**
	 * Each post-increment hands out the next index, so PERCENT_NULL is 0, KURTOSIS is 10 and
	 * ROW_INDEX ends at 11. This order is the row order of every table.
	 */
	protected static int ROW_INDEX = 0;
	protected static int PERCENT_NULL = ROW_INDEX++;
	protected static int DISTINCT = ROW_INDEX++;
	protected static int MODE = ROW_INDEX++;
	protected static int AVG = ROW_INDEX++;
	protected static int MEDIAN = ROW_INDEX++;
	protected static int MIN = ROW_INDEX++;
	protected static int MAX = ROW_INDEX++;
	protected static int STD = ROW_INDEX++;
	protected static int VAR = ROW_INDEX++;
	protected static int SKEWNESS = ROW_INDEX++;
	protected static int KURTOSIS = ROW_INDEX++;

	/**
	 * buildData looks labels up by index 0..size-1, so the keys must stay contiguous from 0 and
	 * every index needs a label.
	 */
	protected static Map<Integer, String> _rowLabels = new HashMap<Integer, String>();
	static {
		_rowLabels.put(PERCENT_NULL, TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_PERCENT_NULL"));
		_rowLabels.put(DISTINCT, TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_DISTINCT"));
		_rowLabels.put(MODE, TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_MODE"));
		_rowLabels.put(AVG, TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_AVG"));
		_rowLabels.put(MEDIAN, TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_MEDIAN"));
		_rowLabels.put(MIN, TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_MIN"));
		_rowLabels.put(MAX, TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_MAX"));
		_rowLabels.put(STD, TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_STD"));
		_rowLabels.put(VAR, TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_VAR"));
		_rowLabels.put(SKEWNESS, TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_SKEWNESS"));
		_rowLabels.put(KURTOSIS, TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_KURTOSIS"));
	}

	/**
	 * Three-column model of label, source value and output value. Subclasses use the empty
	 * constructor, set _columnNames and whichever statistics they have, then call buildData
	 * themselves.
	 */
	private class StatisticsTableModel extends GenericBaseTableModel {

		protected Vector<Vector<Object>> data = new Vector<Vector<Object>>();

		protected DataProfileStatisticsData srcColumnStats;
		protected DataProfileStatisticsData newColumnStats;

		protected String[] _columnNames;

		StatisticsTableModel() {
		}

		StatisticsTableModel(DataProfileStatisticsData srcColumnStats, DataProfileStatisticsData newColumnStats) {
			_columnNames = new String[] { _statsistics_column_name, srcColumnName, outColumnName };
			this.srcColumnStats = srcColumnStats;
			this.newColumnStats = newColumnStats;
			setColumnIdentifiers(_columnNames);
			buildData();
		}

		/**
		 * Each row gets its label, then a source cell only if srcColumnStats is set and an output
		 * cell only if newColumnStats is set. A missing side therefore drops its cell instead of
		 * leaving a gap.
		 */
		protected void buildData() {
			for (int i = 0; i < _rowLabels.size(); i++) {
				Vector<Object> row = new Vector<Object>();
				row.add(_rowLabels.get(i));
				String v;
				if (srcColumnStats != null) {
					v = null;
					Object value = getValue(i, srcColumnStats);
					if (value != null && value instanceof Double) {
						// The PERCENT_NULL row uses the percentage precision and other Doubles use
						// the numerical one. Non-Double values use toString, and null becomes an
						// empty string.
						if(i == PERCENT_NULL) //percentage
							v = NumericFormat.format((Double)value, true, dataProfilePanelSettings.getPercentagePrecisionLevel())+"";
						else
							v = NumericFormat.format((Double)value, true, dataProfilePanelSettings.getNumericalPrecisionLevel())+""; 
					} else 
						v = value != null ? value.toString() : "";
					row.add(v);
				}
				if (newColumnStats != null) {
					v = null;
					Object value = getValue(i, newColumnStats);
					if (value != null && value instanceof Double) {
						if(i == PERCENT_NULL) //percentage
							v = NumericFormat.format((Double)value, true, dataProfilePanelSettings.getPercentagePrecisionLevel())+"";
						else
							v = NumericFormat.format((Double)value, true, dataProfilePanelSettings.getNumericalPrecisionLevel())+""; 
					} else
						v = value != null ? value.toString() : "";
					row.add(v);
				}
				data.add(row);
			}
		}

		public Object getValueAt(int row, int column) {
			Object res = null;
			// Columns that a row never received, such as the value column in the no-source table,
			// read as empty strings, as do null cells.
			if (column < this.getColumnCount()) {
				Vector<Object> rowData = (Vector<Object>) data.get(row);
				if (column >= rowData.size())
					return "";
				res = rowData.get(column);
			}

			return res != null ? res : "";
		}

		/**
		 * Cells aren't editable
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		/**
		 * Row 0 holds only Strings here, so every column reports String.class.
		 */
		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		/**
		 * Returns the number of statistic rows
		 */
		public int getRowCount() {
			return _rowLabels.size();
		}

		public TableModel getModel() {
			return this;
		}

		/**
		 * Maps a row index to its statistic getter; an index outside the known rows yields an
		 * empty string.
		 */
		protected Object getValue(int row, DataProfileStatisticsData columnStats) {
			if (row == PERCENT_NULL)
				return columnStats.getPercentNulls();
			else if (row == DISTINCT)
				return columnStats.getNumOfDistincts();
			else if (row == MODE)
				return columnStats.getMode();
			else if (row == AVG)
				return columnStats.getAvg();
			else if (row == MEDIAN)
				return columnStats.getMedian();
			else if (row == MIN)
				return columnStats.getMin();
			else if (row == MAX)
				return columnStats.getMax();
			else if (row == STD)
				return columnStats.getStd();
			else if (row == VAR)
				return columnStats.getVar();
			else if (row == SKEWNESS)
				return columnStats.getSkewness();
			else if (row == KURTOSIS)
				return columnStats.getKurtosis();
			return "";
		}
	}

	private class OriginalStatisticsTableModel extends StatisticsTableModel {

		/**
		 * Constructor used when there is no source column; shows only the given column name
		 */
		OriginalStatisticsTableModel(String columnName) {
			// Neither statistics field is set, so buildData puts only labels in the rows and the
			// named column shows blanks.
			_columnNames = new String[] { _statsistics_column_name, columnName };

			setColumnIdentifiers(_columnNames);

			srcColumnStats = srcColumnStats;
			buildData();
		}

		/**
		 * Headers come directly from _columnNames.
		 */
		public String getColumnName(int column) {
			return _columnNames[column];
		}

		OriginalStatisticsTableModel(DataProfileStatisticsData columnStats) {
			_columnNames = new String[] { _statsistics_column_name, srcColumnName };
			setColumnIdentifiers(_columnNames);
			this.srcColumnStats = columnStats;
			buildData();
		}
	}

	private class CustomStatisticsTableModel extends StatisticsTableModel {
		/**
		 * With only newColumnStats set, buildData places the output statistics in column 1, under
		 * the output column's name.
		 */
		CustomStatisticsTableModel(DataProfileStatisticsData newColumnStats) {
			super();
			_columnNames = new String[] { _statsistics_column_name, outColumnName };
			setColumnIdentifiers(_columnNames);
			this.newColumnStats = newColumnStats;
			buildData();
		}
	}
}
