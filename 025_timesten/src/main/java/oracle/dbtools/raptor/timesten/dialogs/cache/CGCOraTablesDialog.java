package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * The dialog in which the user picks Oracle tables to add to a cache group.
 * Tables that have already been added or that already belong to a cache
 * group are left out of the list. A check box switches between the tables
 * of the schema owner and all tables, and a double-click in single
 * selection mode confirms the dialog.
 * 
 * @see CGCTableTreePanel
 * @see JEWTDialog
 */
public class CGCOraTablesDialog extends JEWTDialog 
	implements ListSelectionListener, MouseListener, ItemListener {
	Object[] 			_tables;
	DBObject			_dbObject;
	JList 				_dataList;
	DefaultListModel 	_model;
	HashSet 			_tablesAdded = new HashSet();
	boolean 			_showAlltables = false;	
	
	String				_rootTable;
	String[]			_childTables;
	
	/**
	 * Main constructor that instantiates a dialog with the corresponding
	 * specified title, and sets the internal reference to the database 
	 * object
	 * 
	 * @param owner
	 *            input reference to the owner of this dialog
	 * @param title
	 *            input dialog title string value
	 * @param dbObject
	 *            input reference to the database object being managed
	 */
	CGCOraTablesDialog(Dialog owner, String title, DBObject dbObject) {
		// The third argument is a JEWTDialog button mask passed as it stands.
		super(owner, title, 3);
		
    	_dbObject = dbObject;
    	
    	_rootTable = null;
    	_childTables = null;
		
		initTableList();
		
		// Used as the owner of any leading entries whose owner field is empty.
		String currentOwner = CGCPanel.theDialog.getDefaultOwner();

		JPanel pContent = new JPanel(new BorderLayout());
		// _tables is expected to hold two parallel arrays, owners at index 0 and table names at
		// index 1, of the same length.
		if (_tables != null && _tables.length > 0) {
			String[] owners  = (String[])_tables[0];
			String[] tables  = (String[])_tables[1];
			
			_model = new DefaultListModel();
    		/*
    		 * Convert to string representation owner.table across the entire list of table names. 
    		 */
	        
	        for (int i = 0; i < tables.length; i++) {
	        	String tableOwner = owners[i];
	        	if(tableOwner.length() > 0) { // an empty owner keeps the previous one
	        		currentOwner = tableOwner;
	        	}
	        	_model.add(i,currentOwner + "." + tables[i]);
	        }
    		_dataList = new JList(_model);
			_dataList.getSelectionModel().addListSelectionListener(this);
			_dataList.setVisibleRowCount(28);
			_dataList.addMouseListener(this);
			JScrollPane scrollPane = new JScrollPane(_dataList);
			pContent.add(scrollPane, BorderLayout.CENTER);
			
	    	JCheckBox _showAllTablesButton = 
	    		new JCheckBox(Messages.getString("CGCOraTablesDialog.showOnlyMyTables"), true); 
			_showAllTablesButton.addItemListener(this);
			pContent.add(_showAllTablesButton, BorderLayout.PAGE_END);
	
			// The OK button is enabled here even though initTableList disabled it; valueChanged
			// sets it again on every selection.
			setOKButtonEnabled(true);
		} else {
		    String message = "<html><body>" +
		    				 "<b><br>" +
		    				 Messages.getString("CGCOraTablesDialog.failedToRetriveAnyTablesFromOracle") +
		    				 "</b>" +
		    				 "<br><br>" +
		    				 "</body></html>";
			JLabel label = new JLabel(message);
			pContent.add(label);
			setOKButtonEnabled(false);
		}
		setContent(pContent);
		setSize(600, 300);			
		pack();
		// pack() sizes the dialog to its content, which overrides the 600 by 300 size set just
		// before.
		setPreferredSize(pContent.getPreferredSize());
	}

	/**
	 * Obtains a list of table names, using the method specifically 
	 * tailored for that purpose from the CGCPanel class, and disables
	 * the OK button.
	 */
	void initTableList() {
		_tables = CGCPanel.theDialog.getTableList();
		setOKButtonEnabled(false);
	}
	
	void reInitTableList() { reInitTableList(true); }

	/**
	 * Reloads the table list and fills the list model with the tables that
	 * are not system or cache tables, have not been added yet and don't
	 * belong to a cache group.
	 * 
	 * @param clearAdded
	 *            if true, clear out the added set
	 */
	void reInitTableList(boolean clearAdded) {
		
		if(clearAdded)
			_tablesAdded.clear();
				
		initTableList();
		
     	if (_tables != null && _tables.length > 0) {

     		_model.removeAllElements();	// reset model's list contents

  			String[] owners  = (String[])_tables[0];
			String[] tables  = (String[])_tables[1];
			
			/*
    		 * Convert to string representation owner.table across the entire list of table names. 
			 */
        
			StringBuffer sb = new StringBuffer(128);
			// Excludes Oracle materialized view logs, updatable snapshot logs, recycle-bin objects
			// and cache bookkeeping tables, for example TT_05_AGENT_STATUS or TT_05_12_L.
			sb.append("^MLOG\\$.+");
			sb.append("|^RUPD\\$_.+");
			sb.append("|^BIN\\$_.+==\\$\\d+$");
			sb.append("|^[FT]T_\\d\\d_(");
			sb.append("\\d*_[LT]");
			sb.append("|AGENT_STATUS");
			sb.append("|AR_PARAMS");
			sb.append("|CACHE_STATS");
			sb.append("|DATABASES");
			sb.append("|DB_PARAMS");
			sb.append("|DDL_L");
			sb.append("|DDL_TRACKING");
			sb.append("|SYNC_OBJS");
			sb.append("|USER_COUNT");
			sb.append("|REPPEERS");
			sb.append("|REPACTIVESTANDBY");
			String schemaOwner = _dbObject.getDictionary().get("OBJECT_OWNER").toString(); 
			// The schema owner goes into the pattern without quoting, so regex metacharacters in
			// the owner name would change what matches.
			sb.append("|" + schemaOwner + "__\\d*CG(");
			sb.append("GROUPDEFS");
			sb.append("|NODEID");
			sb.append("|NODEINFO");
			sb.append(")");
			String grid = CGCPanel.getGridName(_dbObject);
			if (grid != null) {
				sb.append("|" + grid + "_\\d*CG(");
				sb.append("GROUPDEFS");
				sb.append("|NODEID");
				sb.append("|NODEINFO");
				sb.append(")");
			}
			// Closes the group opened by ^[FT]T_\d\d_( so every alternative inside it must match
			// through to the end of the name.
			sb.append(")$");
			
			Pattern p = Pattern.compile(sb.toString());
			
			for (int i = 0; i < (owners.length); i++) {
				// An exact, case-sensitive owner comparison; unlike the constructor, empty owner
				// fields are not carried forward here.
				if (_showAlltables || (schemaOwner.compareTo(owners[i])==0)) {
					// Unless all tables are shown, only offer tables of the schema owner
					
					// match against the filtering regexp for the table list
					String table = tables[i];
					Matcher m = p.matcher(table);
					
					// Ensure that we don't have a duplicate table name being offered.
					String fullTableName = owners[i] + "." + table;
					// The whole table name must match for it to be hidden; tables already picked
					// or already in a cache group are also left out.
					if (!m.matches()
						&& !_tablesAdded.contains(fullTableName)
						&& (CGCPanel.theDialog.getTablesCacheGroup(fullTableName) == null)) {
							_model.addElement(fullTableName);
					}
				}
			}
			
    		 // The new JList is not added to the dialog, so the list on screen keeps showing
    		 // _model.
    		 _dataList = new JList(_model);
     	}
		_rootTable = null;
	}
	
	String[] getTables() {
		if (isCancelled())
			return (null);
		if (_itemsSelected == null)
			return (null);
		if (_itemsSelected.empty())
			return (null);

		// Indexes were pushed in ascending order, so popping removes the highest index first and
		// the lower indexes stay valid after each removal.
		int N = _itemsSelected.size();

		String[] retval = new String[N];

		for (int i = 0; i < N; i++) {
			int  n = ((Integer)_itemsSelected.pop()).intValue();
			String elem = _model.elementAt(n).toString();
			_model.removeElementAt(n);
			retval[i] = elem;
			_tablesAdded.add(elem);
		}

		return(retval);
	}
	
	void putTable(String table) {
		if(table == null)
			return;
		// A set keeps the returned table from appearing twice; the list is rebuilt in sorted
		// order.
		HashSet tempSet = new HashSet();
		tempSet.add(table);
		final String owner = _dbObject.getDictionary().get("OBJECT_OWNER").toString() + ".";
		for (Enumeration e = _model.elements(); e.hasMoreElements();) {
			String tbl = (String)e.nextElement();
			// When only the owner's tables are shown, entries of other owners are dropped from the
			// model, but the returned table is always kept.
			if (_showAlltables || tbl.startsWith(owner)) {
				tempSet.add(tbl);
			}
		}
		
		Object[] sortedArr = tempSet.toArray(new Object[tempSet.size()]);
		Arrays.sort(sortedArr);

		_model.removeAllElements();

		for (int i=0; i < sortedArr.length; i++) {
			_model.addElement(sortedArr[i]);
			_tablesAdded.remove(sortedArr[i]);
		}
		
	}
	
	Stack<Integer> _itemsSelected = null;
	/**
	 * Responds to the value changed event and repsonds accordinly, so that
	 * if nothing is selected, the OK button does not get enabled, and
	 * otherwise if allowing multiple selection, manages an internal 
	 * sub-array for those purposes.
	 * 
	 */
	public void valueChanged(ListSelectionEvent e) { 

		ListSelectionModel lsm = (ListSelectionModel)e.getSource();
	
		int firstIndex = e.getFirstIndex();
		int lastIndex = e.getLastIndex();
		boolean isAdjusting = e.getValueIsAdjusting();
	
		// whether to keep the OK button set to false or true 
		if (isAdjusting) return;
		
		setOKButtonEnabled(!lsm.isSelectionEmpty());
				
		if (!lsm.isSelectionEmpty()) {
			// With no root table only one table can be chosen; once a root table exists, multiple
			// selection is allowed for child tables.
			lsm.setSelectionMode(_rootTable == null
						? ListSelectionModel.SINGLE_SELECTION 
						: ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

			// Find out which indexes are selected.
			int minIndex = lsm.getMinSelectionIndex();
			int maxIndex = lsm.getMaxSelectionIndex();
			// The stack is rebuilt only when something is selected, so an emptied selection leaves
			// the previous indexes in place.
			_itemsSelected = new Stack<>();
			for (int i = minIndex; i <= maxIndex; i++) {
				if (lsm.isSelectedIndex(i)) {
					_itemsSelected.push(i); 
				}
			}
		}
	}

	
	
	/**
	 * Unused, but part of the <code>MouseListener<code/> interface
	 *  
	 *  @see MouseListener
	 */
	public void mousePressed(MouseEvent evt) {}

	/**
	 * Unused, but part of the <code>MouseListener<code/> interface
	 * 
	 *  @see MouseListener
	 */
	public void mouseReleased(MouseEvent evt) {}
	
	/**
	 * Unused, but part of the <code>MouseListener<code/> interface
	 * 
	 *  @see MouseListener
	 */
	public void mouseEntered(MouseEvent evt) {}
	
	/**
	 * Unused, but part of the <code>MouseListener<code/> interface
	 * 
	 *  @see MouseListener
	 */
	public void mouseExited(MouseEvent evt) {}

	/**
	 * Handles the mouse click event thrown by the main JList.
	 * 
	 *  @see MouseListener
	 */	
	public void mouseClicked(MouseEvent evt) {
		// A double-click confirms the dialog only in single selection mode, which is when the root
		// table is picked.
		if(evt.getClickCount() == 2 
				&& (_dataList.getSelectionMode()==ListSelectionModel.SINGLE_SELECTION)) {
			// a double-click in single selection mode
			evt.consume(); // no further processing of this click
			closeDialog(false); // simulate a press of the OK button of the dialog
		}
	}
	
	/**
	 * Responds to state changes in the "show only my tables" checkbox by
	 * updating the table list accordingly.
	 * 
	 *  @see ItemListener
	 */
	public void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();
		// The check box reads "show only my tables", so a checked box means not showing all
		// tables; hence the inversion.
		_showAlltables = e.getStateChange() == ItemEvent.SELECTED
			? true : false;
		_showAlltables = !_showAlltables;
		// Tables already added stay excluded when the list is rebuilt.
		reInitTableList(false);
	}
 
}
