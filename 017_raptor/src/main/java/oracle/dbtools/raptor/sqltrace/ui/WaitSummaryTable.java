/*
 * Lists wait events in a table with one row per WaitSummary and four columns: name, count, max and
 * elapsed. Both constructors fill the table's own DefaultTableModel through newModel and then set
 * the column widths and renderers. setWaits refills that same model so the table can be reused,
 * and setTimeFactor passes a factor to the time renderer shared by the last two columns.
 */
package oracle.dbtools.raptor.sqltrace.ui;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.raptor.Messages_Tuning;
import oracle.dbtools.raptor.sqltrace.parser.SqlCursor;
import oracle.dbtools.raptor.sqltrace.parser.WaitSummary;
import oracle.dbtools.raptor.sqltrace.ui.renderer.SqlCursorBorderRenderer;
import oracle.dbtools.raptor.sqltrace.ui.renderer.SqlTraceNumberRenderer;
import oracle.dbtools.raptor.sqltrace.ui.renderer.SqlTraceTimeRenderer;

public class WaitSummaryTable extends JTable {
	private long _factor;
	private SqlTraceTimeRenderer _timeRenderer;
	/**
	 * Wait list that newModel compares incoming lists against by identity; getWaits returns it.
	 */
	private ArrayList<WaitSummary> _waits;


	/**
	 * Reloads the rows and sets the component name to the current time in milliseconds as a
	 * string.
	 */
	public void setWaits(ArrayList<WaitSummary> waits) {
		newModel (waits);
		setName(System.currentTimeMillis()+"");
	}

	private void newModel(ArrayList<WaitSummary> waits) {
		// An identical list object is skipped; a different list with the same contents is still
		// reloaded.
		if (_waits==waits){
			return;
		}
	    DefaultTableModel newModel = ((DefaultTableModel)getModel());
	    // Headers are added only when the model has no columns yet, so refills keep the existing
	    // columns and renderers.
	    if (newModel.getColumnCount() == 0) {
	        newModel.addColumn(Messages_Tuning.getString("WaitSummaryTable.1")); //$NON-NLS-1$
	        newModel.addColumn(Messages_Tuning.getString("WaitSummaryTable.2")); //$NON-NLS-1$
	        newModel.addColumn(Messages_Tuning.getString("WaitSummaryTable.3")); //$NON-NLS-1$
	        newModel.addColumn(Messages_Tuning.getString("WaitSummaryTable.4")); //$NON-NLS-1$
		  }
	    newModel.setRowCount(0);
	    // An empty list leaves only the header; each wait adds its name, its count and max boxed
	    // as Long, and its elapsed value.
	    for (WaitSummary event : waits) {
	        Vector v = new Vector();
	        v.add(event.getName());
	        v.add(Long.valueOf(event.getCount()));
	        v.add(Long.valueOf(event.getMax()));
	        v.add(event.getElapsed());
	        newModel.addRow(v);
	    }
		setIgnoreRepaint(true);
	}
	

	public WaitSummaryTable(SqlCursor cursor) {
	    // Shows the wait summary held by the given cursor.
	    this(cursor.getWaitSummary());
	}
	
    /**
     * Fill with data from list of WaitSummary events.
     */
    public WaitSummaryTable(ArrayList<WaitSummary> waits) {
    	// Must run first so that columns 0 to 3 exist for the width and renderer setup below.
    	newModel(waits);
        setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        // Equal minimum and maximum pin the name column at 180 pixels while the other columns
        // share the remaining width.
        getColumnModel().getColumn(0).setMinWidth(180);  
        getColumnModel().getColumn(0).setMaxWidth(180);  
        setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    	getColumnModel().getColumn(0).setCellRenderer(new SqlCursorBorderRenderer());
		getTableHeader().setDefaultRenderer(new SqlCursorBorderRenderer());
		// Kept in a field so setTimeFactor can reach the renderer used by both the max and elapsed
		// columns.
		_timeRenderer = new SqlTraceTimeRenderer();
        getColumnModel().getColumn(1).setCellRenderer(new SqlTraceNumberRenderer());
        getColumnModel().getColumn(2).setCellRenderer(_timeRenderer);
        getColumnModel().getColumn(3).setCellRenderer(_timeRenderer);
    }

    /**
     * Update time factor
     *
     * @param factor
     */
    public void setTimeFactor(long factor) {
        // Stores the factor and passes it to the shared renderer, which covers both time columns.
        _factor = factor;
        _timeRenderer.setTimeFactor(_factor);
    }

	public ArrayList<WaitSummary> getWaits() {
		return _waits;
	}
}
