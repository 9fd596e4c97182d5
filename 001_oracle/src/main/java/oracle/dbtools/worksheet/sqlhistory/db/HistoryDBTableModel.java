/*
 * Shows the HistoryDB list as a read-only six-column Swing table with one row per list entry in
 * list order. Values are read from the HistoryDB singleton on every call instead of from a copy.
 * setFilter stores a non-empty string and fires a data-changed event so views refresh.
 */
package oracle.dbtools.worksheet.sqlhistory.db;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.worksheet.Messages;

public class HistoryDBTableModel extends AbstractTableModel {
	/**
	 * The header at index i labels the value returned for column i in getValueAt.
	 */
	private static String[] colNames = {
		Messages.getString("SqlEditorHistory.4"),
		Messages.getString("SqlEditorHistory.3"),
		Messages.getString("SqlEditorHistory.2"),
		Messages.getString("SqlEditorHistory.0"),
		Messages.getString("SqlEditorHistory.1"),
		Messages.getString("SqlEditorHistory.5")
	};
	private static HistoryDBTableModel _INSTANCE;

	/**
	 * The method is synchronized, so concurrent first calls cannot create two models.
	 */
	public static synchronized HistoryDBTableModel getInstance() {
		if (_INSTANCE == null) {
			_INSTANCE = new HistoryDBTableModel();
		}
		return _INSTANCE;
	}

	private HistoryDBTableModel() {
	}

	@Override
	public String getColumnName(int column) {
		return colNames[column];
	}

	@Override
	public int getColumnCount() {
		return colNames.length;
	}

	@Override
	public int getRowCount() {
	    // Nothing is cached, so changes to the list appear only when a table event makes the view
	    // ask again.
	    return HistoryDB.getInstance().historySize();
	}

    @Override
    public Object getValueAt(int row, int col) {

    	// A row outside the list makes the ArrayList get call throw; a column outside 0 to 5
    	// yields null.
    	HistoryItem item = HistoryDB.getInstance().getRowAt(row);
        Object obj = null;
        if (item != null) {
	        switch (col) {
	        	case 0: {
	               obj = item.getSql();
	               break;
	            }
	        	case 1: {
		            obj = item.getConn();
		            break;
	            }
	            case 2: {
	                obj = item.getTime();
	                break;
	            }
	            case 3: {
	                obj = item.getType();
	                break;
	            }
	            case 4: {
	                obj = item.getExeCount();
		        break;
	            }
	            case 5: {
	            	obj = item.getExecTime();
	            	break;
	            }
	        }
        }
        return obj;
    }

  
    private String filter = "";
    public boolean isCellEditable(int row, int column) {
    	return false;
    }
	
    /**
     * An empty string is ignored: the previous filter stays and no event is fired.
     */
    public synchronized void setFilter(String filter){
    	if (!filter.equals("")){
    		this.filter = filter;
    		this.fireTableDataChanged();
    	}
    }
    
    public String getFilter(){
    	return filter;
    }
    
}
