/*
 * Builds the hover popup for a trace event, choosing the component from the runtime type of the
 * data. A SqlCursor gives a statistics table, a non-empty list starting with WaitSummary gives a
 * wait table, a non-empty list starting with Stat gives an HTML label of plan rows, and a String
 * gives a wrapping multi-line label. Any other data, including an empty list, returns null. The
 * two tables and the scroll pane are created once and then reused, so later calls return those
 * same instances holding the new data.
 */
package oracle.dbtools.raptor.sqltrace.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.dbtools.raptor.controls.IPopupSupplier;
import oracle.dbtools.raptor.sqltrace.parser.SqlCursor;
import oracle.dbtools.raptor.sqltrace.parser.Stat;
import oracle.dbtools.raptor.sqltrace.parser.WaitSummary;

/**
 * Popup supplier for tooltips across the tracefile events.
 */
public abstract class TracePopupProvider implements IPopupSupplier {
	/**
	 * Source of indentation for nested plan rows; indentation is capped at its length.
	 */
	private static final String PADDING = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"; //$NON-NLS-1$
	/**
	 * Created on first use and then refilled in place on later calls.
	 */
	private StatisticsSummaryTable _cp = null;
	private WaitSummaryTable _ws = null;
	/**
	 * Shared viewport for whichever table is returned; the vertical scroll bar is turned off when
	 * it is created.
	 */
	private JScrollPane _sp = null;

	/* (non-Javadoc)
	 * @see oracle.dbtools.raptor.controls.IPopupSupplier#getPopup(java.lang.Object)
	 */
	public Component getPopup(Object data) {
		Component ret = null;
		if (data instanceof SqlCursor) {
			if (_cp==null){
				_cp = new StatisticsSummaryTable((SqlCursor) data);
				// The statistics table gets a fixed 450 by 95 size on both paths, before and after
				// it is refilled.
				_cp.setPreferredSize(new Dimension(450, 95));
				_cp.setMinimumSize(_cp.getPreferredSize());
				_cp.setMaximumSize(_cp.getPreferredSize());
			}
			else {
				_cp.setPreferredSize(new Dimension(450, 95));
				_cp.setMinimumSize(_cp.getPreferredSize());
				_cp.setMaximumSize(_cp.getPreferredSize());
				_cp.setCursor((SqlCursor) data);
			}
			ret = _cp;
		} else if (data instanceof ArrayList && ((ArrayList) data).size() > 0 && ((ArrayList) data).get(0) instanceof WaitSummary) {
			if (_ws==null){
				_ws=new WaitSummaryTable((ArrayList<WaitSummary>)data);
				// Height is one row per wait plus five spare rows; with 16-pixel rows and 3 waits
				// that is 16*8 = 128 pixels, at a fixed width of 300.
				_ws.setMinimumSize(new Dimension(300,_ws.getRowHeight()*(_ws.getRowCount()+5)));
				_ws.setPreferredSize(_ws.getMinimumSize());
			}
			else {
				// The size is refreshed from the rows of the list being shown.
				_ws.setWaits((ArrayList<WaitSummary>)data);
				_ws.setMinimumSize(new Dimension(300,_ws.getRowHeight()*(_ws.getRowCount()+5)));
				_ws.setPreferredSize(_ws.getMinimumSize());
			}
			ret = _ws;
		} else if (data instanceof ArrayList && ((ArrayList) data).size() > 0 && ((ArrayList) data).get(0) instanceof Stat) {
			// A new label is built on every call; only the tables are reused.
			StringBuilder sb = new StringBuilder("<html>"); //$NON-NLS-1$
			// Each plan row prints as its row count padded to 8 places, a dash, then the indented
			// operation name.
			String format = "%8d-%s<br>"; //$NON-NLS-1$
			JLabel label = new JLabel();
			printCursorStats(sb, format, (ArrayList<Stat>) data, 0);
			ret = label;
			label.setBackground(Color.WHITE);
			label.setText(sb.toString());
			label.getPreferredSize();
			label.setMinimumSize(new Dimension(250, 100));
		} else if (data instanceof String){
			MultiLineLabel sb = new MultiLineLabel();
			sb.setText(data.toString());
			sb.setBackground(Color.WHITE);
			sb.setForceWrapping(true);
			String[] lines=data.toString().split("\n");
			// size the label to the text, capped at 20 lines
			if (lines.length<20) {
				// For example, 5 lines give 7 rows, while 20 or more lines give 21 rows.
				sb.setMinimumRows(lines.length+2);
			} else {
				sb.setMinimumRows(21);
			}
			sb.setOpaque(true);
			// Looks at no more than the first 20 lines. When a line is longer than the current
			// minimum, the minimum becomes that length plus 10. So lines of 50 and then 55
			// characters leave it at 60.
			for (int i=0;i<20;i++){
				if (lines.length>i && sb.getMinimumColumns()<lines[i].length()){
					sb.setMinimumColumns(lines[i].length()+10);
				}
			}
			ret = sb;
	} 

		// A table result is placed in the shared scroll pane, and the pane is returned in place of
		// the table.
		if (ret!=null&&ret instanceof JTable) {
			if(_sp==null){
				_sp = new JScrollPane(ret);
				_sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			}
			_sp.setViewportView(ret);
			// The pane takes the table's preferred size as its preferred and minimum size, so it
			// is laid out to fit the whole table.
			if (_sp.getPreferredSize()!=ret.getPreferredSize()){
				_sp.setPreferredSize(((JTable)ret).getPreferredSize());
				_sp.setMinimumSize(((JTable)ret).getPreferredSize());
			}
			ret = _sp;
		}
		
		return ret;
	}

	/**
	 * Walks the Stat tree depth-first and appends one HTML line to sb for each stat that
	 * qualifies; depth sets the indentation.
	 */
	public void printCursorStats(StringBuilder sb, String format, ArrayList<Stat> stats, int depth) {
		for (Stat stat : stats) {
			// Only operations that contain "(cr" after their first character are printed, cut off
			// just before it; any other stat prints nothing but its children are still visited.
			if (stat.getOperation().indexOf("(cr") > 0) { //$NON-NLS-1$
				// Indentation is depth*12 characters of PADDING, which is two &nbsp; entities per
				// level; depth 2 gives 24 characters. A multiple of the entity's 6 characters
				// never splits an entity.
				sb.append(String.format(format, stat.getRows(), PADDING.substring(0, Math.min(depth * 6 * 2, PADDING.length()))
						+ stat.getOperation().substring(0, stat.getOperation().indexOf("(cr")))); //$NON-NLS-1$
			}
			printCursorStats(sb, format, stat.getStats(), depth + 1);
		}
	}
}
