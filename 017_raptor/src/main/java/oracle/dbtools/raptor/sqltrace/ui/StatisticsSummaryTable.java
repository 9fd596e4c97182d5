/*
 * Shows one cursor's parse, execute, fetch and total statistics as a four-row, eight-column table
 * for a hover popup. The constructor fills the model from a SqlCursor and then assigns a renderer
 * to each column. setCursor refills the same model in place for a different cursor. setTimeFactor
 * passes a time factor to the one time renderer that the elapsed and CPU columns share.
 */
package oracle.dbtools.raptor.sqltrace.ui;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.raptor.Messages_Tuning;
import oracle.dbtools.raptor.sqltrace.parser.SqlCursor;
import oracle.dbtools.raptor.sqltrace.ui.renderer.SqlCursorBorderRenderer;
import oracle.dbtools.raptor.sqltrace.ui.renderer.SqlTraceNumberRenderer;
import oracle.dbtools.raptor.sqltrace.ui.renderer.SqlTraceTimeRenderer;

/**
 * Summary of cpu parse/elapsed figures for hovering over event bars.
 */
public class StatisticsSummaryTable extends JTable {
	/**
	 * Last factor given to setTimeFactor; it starts at 0 and is only stored here, while the
	 * renderer does the scaling.
	 */
	private long _factor = 0;
	/**
	 * One instance serves both column 2 (elapsed) and column 3 (CPU), so one setTimeFactor call
	 * rescales both columns.
	 */
	private SqlTraceTimeRenderer _timeRenderer;
	/**
	 * Cursor whose figures the model now holds; newModel compares against it by identity to skip a
	 * rebuild.
	 */
	private SqlCursor _cursor;

	public SqlCursor getSqlCursor() {
		return _cursor;
	}

	/**
	 * Refills the table's own DefaultTableModel rather than replacing it, so the renderers set in
	 * the constructor stay attached to their columns.
	 */
	private void newModel(SqlCursor cp) {
	  //just reset the model if you hover over a new cursor. If it's in the same position, leave the existing one.
      if (_cursor==cp){
          return;
      }
	  _cursor=cp;
	  
		DefaultTableModel newModel = ((DefaultTableModel)getModel());
		// Headers are added only on the first fill, when the model has no columns yet; later fills
		// reuse them.
		if (newModel.getColumnCount() == 0) {
			newModel.addColumn(""); //$NON-NLS-1$
			newModel.addColumn(Messages_Tuning.getString("StatisticsSummaryTable.1")); //$NON-NLS-1$
			newModel.addColumn(Messages_Tuning.getString("StatisticsSummaryTable.2")); //$NON-NLS-1$
			newModel.addColumn(Messages_Tuning.getString("StatisticsSummaryTable.3")); //$NON-NLS-1$
			newModel.addColumn(Messages_Tuning.getString("StatisticsSummaryTable.4")); //$NON-NLS-1$
			newModel.addColumn(Messages_Tuning.getString("StatisticsSummaryTable.5")); //$NON-NLS-1$
			newModel.addColumn(Messages_Tuning.getString("StatisticsSummaryTable.6")); //$NON-NLS-1$
			newModel.addColumn(Messages_Tuning.getString("StatisticsSummaryTable.7")); //$NON-NLS-1$
		}
		// Clearing the old rows keeps the table at four rows per cursor instead of appending below
		// the previous cursor's figures.
		newModel.setRowCount(0);
		Vector v = new Vector();
		v.add(Messages_Tuning.getString("StatisticsSummaryTable.8")); //$NON-NLS-1$
		// Each row follows the header order: label, count, elapsed, CPU, disk, current, query,
		// rows.
		v.add(Float.valueOf(cp.getParseCount()));
		v.add(Float.valueOf(cp.getParseElapsed(false)));
		v.add(Float.valueOf(cp.getParseCPU()));
		v.add(Float.valueOf(cp.getParseDisk()));
		v.add(Float.valueOf(cp.getParseCurrent()));
		v.add(Float.valueOf(cp.getParseQuery()));
		v.add(Float.valueOf(cp.getParseRows()));
		newModel.addRow(v);

		v = new Vector();
		v.add(Messages_Tuning.getString("StatisticsSummaryTable.9")); //$NON-NLS-1$
		v.add(Long.valueOf(cp.getExecuteCount()));
		v.add(Float.valueOf(cp.getExecuteElapsed(false)));
		v.add(Float.valueOf(cp.getExecuteCPU()));
		v.add(Float.valueOf(cp.getExecuteDisk()));
		v.add(Float.valueOf(cp.getExecuteCurrent()));
		v.add(Float.valueOf(cp.getExecuteQuery()));
		v.add(Float.valueOf(cp.getExecuteRows()));
		newModel.addRow(v);

		v = new Vector();
		v.add(Messages_Tuning.getString("StatisticsSummaryTable.10")); //$NON-NLS-1$
		v.add(Float.valueOf(cp.getFetchCount()));
		v.add(Float.valueOf(cp.getFetchElapsed(false)));
		v.add(Float.valueOf(cp.getFetchCPU()));
		v.add(Float.valueOf(cp.getFetchDisk()));
		v.add(Float.valueOf(cp.getFetchCurrent()));
		v.add(Float.valueOf(cp.getFetchQuery()));
		v.add(Float.valueOf(cp.getFetchRows()));
		newModel.addRow(v);

		// The last row holds the cursor's totals from its getTotal* getters.
		v = new Vector();
		v.add(Messages_Tuning.getString("StatisticsSummaryTable.11")); //$NON-NLS-1$
		v.add(Float.valueOf(cp.getTotalCount()));
		v.add(Float.valueOf(cp.getTotalElapsed(false)));
		v.add(Float.valueOf(cp.getTotalCPU()));
		v.add(Float.valueOf(cp.getTotalDisk()));
		v.add(Float.valueOf(cp.getTotalCurrent()));
		v.add(Float.valueOf(cp.getTotalQuery()));
		v.add(Float.valueOf(cp.getTotalRows()));
		newModel.addRow(v);
	}

	public StatisticsSummaryTable(SqlCursor cp) {
		// Must run before the renderer setup below, because newModel is what creates the eight
		// columns that getColumn(0..7) looks up.
		newModel(cp);
		setRowHeight(16);
		setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		getTableHeader().setDefaultRenderer(new SqlCursorBorderRenderer());
		_timeRenderer = new SqlTraceTimeRenderer();
		SqlTraceNumberRenderer n = new SqlTraceNumberRenderer();
		// Column 0 uses the border renderer that also draws the header, columns 2 and 3 use the
		// time renderer, and the remaining columns use one number renderer.
		getColumnModel().getColumn(0).setCellRenderer(new SqlCursorBorderRenderer());
		getColumnModel().getColumn(1).setCellRenderer(n);
		getColumnModel().getColumn(2).setCellRenderer(_timeRenderer);
		getColumnModel().getColumn(3).setCellRenderer(_timeRenderer);
		getColumnModel().getColumn(4).setCellRenderer(n);
		getColumnModel().getColumn(5).setCellRenderer(n);
		getColumnModel().getColumn(6).setCellRenderer(n);
		getColumnModel().getColumn(7).setCellRenderer(n);

		// Fixes the size at 150 by 100 by making the minimum and maximum equal to it.
		setSize(150, 100);
		setMinimumSize(getSize());
		setMaximumSize(getSize());
	}

	public void setTimeFactor(long factor) {
		_factor = factor;
		_timeRenderer.setTimeFactor(_factor);
	}

	/**
	 * Takes a SqlCursor, so it overloads the component's setCursor rather than changing the mouse
	 * pointer.
	 */
	public void setCursor(SqlCursor cursor) {
		newModel(cursor);
	}
}
