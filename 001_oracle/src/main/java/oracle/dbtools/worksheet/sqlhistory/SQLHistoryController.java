/*
 * Routes SQL history commands into the current worksheet editor and into the history store. Three
 * IdeActions are created lazily, and each carries a fresh controller. The IDE then calls update to
 * enable or disable an action based on the history table's selection, and calls handleEvent to run
 * it. handleEvent refreshes the shared static editor reference and reads the selected rows from
 * the panel's table. It then either copies stored SQL into the editor (all selected rows, or the
 * neighbour of the last one) or, after a confirmation dialog, deletes rows from HistoryDB. A
 * double-click listener uses the same editor field.
 */
package oracle.dbtools.worksheet.sqlhistory;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.Action;
import javax.swing.JTable;

import oracle.dbtools.raptor.editors.DbEditor;
import oracle.dbtools.raptor.utils.TableSorter;
import oracle.dbtools.util.Resource;
import oracle.dbtools.util.Util;
import oracle.dbtools.worksheet.Messages;
import oracle.dbtools.worksheet.editor.Worksheet;
import oracle.dbtools.worksheet.sqlhistory.db.HistoryDB;
import oracle.dbtools.worksheet.sqlhistory.db.HistoryDBTableModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.view.View;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;

/******************************************************************************
 * 
 * Controller for sql history clear, replace and append actions
 *
 *******************************************************************************/
public class SQLHistoryController implements Controller 
{
    /**
     * Command ids are found or registered with the IDE by name; handleEvent and update compare
     * getCommandId() against these ids to pick a branch.
     */
    public static int APPEND_SQL_FROM_HISTORY_CMD = Ide.findOrCreateCmdID("worksheet.append_sql_from_history"); 
    public static int REPLACE_SQL_FROM_HISTORY_CMD = Ide.findOrCreateCmdID("worksheet.replace_sql_from_history"); 
    public static int CLEAR_SQL_FROM_HISTORY_CMD = Ide.findOrCreateCmdID("Worksheet.History.Clear");

    /**
     * Each action is built once by its getter while holding LOCK, and is then reused for every
     * later call.
     */
    private static IdeAction s_appendAction;
    private static IdeAction s_replaceAction;
    private static IdeAction s_clearAction;

    /**
     * Refreshed by setCurrentEditor before each command and double click; null means the current
     * editor is not a DbEditor, and no text is copied.
     */
    private static Worksheet s_editor; // the editor on which actions are performed
    private static HistoryMouseListener _mouseListener;
    
    public SQLHistoryController()
    {
    }
    
    /**
     * Returns an instance of a ide actions used for appending the sql text to the editor.
     * @return the ide action to append SQL/PQ to the editor
     */
    
    public static IdeAction getAppendAction()
    {
        // Holding LOCK means concurrent first calls create and register only one action and one
        // controller.
        synchronized (LOCK) 
        {
	        if (s_appendAction == null) 
	        {
	        	// The label comes from the message bundle; the controller added below receives
	        	// update and handleEvent calls for this command id.
	        	s_appendAction =  IdeAction.get(APPEND_SQL_FROM_HISTORY_CMD, null, Messages.getString("SqlHistoryPanel.3"), null, null, null, null, true);
	        	s_appendAction.putValue(Action.SMALL_ICON, OracleIcons.getIcon("update2.png"));
	        	// Each action gets its own controller instance, but all of them share the static
	        	// editor, actions and listener.
	        	s_appendAction.addController(new SQLHistoryController());
	        }
        }
        return s_appendAction;
    }
    
    
    /**
     * Returns an instance of a ide actions used for replacing the sql text to the editor.
     * @return the ide action to replace SQL/PQ text to the editor
     */    
    public static IdeAction getReplaceAction()
    {
        synchronized (LOCK) 
        {
	        if (s_replaceAction == null) 
	        {
	        	// Built the same way as the append action, with a different command id, label and
	        	// icon.
	        	s_replaceAction =  IdeAction.get(REPLACE_SQL_FROM_HISTORY_CMD, null, Messages.getString("SqlHistoryPanel.4"), null, null, null, null, true);
	        	s_replaceAction.putValue(Action.SMALL_ICON, OracleIcons.getIcon("update.png"));
	        	s_replaceAction.addController(new SQLHistoryController());
	        }
        }
        return s_replaceAction;
    }      
    
    /**
     * Returns an instance of a ide actions used for clearing the sql history.
     * @return the ide action to clear the sql history
     */    
    public static IdeAction getClearAction()
    {
        synchronized (LOCK) 
        {
	        if (s_clearAction == null) 
	        {
	        	// The clear action's controller runs the confirmation-and-delete branch of
	        	// handleEvent.
	        	s_clearAction =  IdeAction.get(CLEAR_SQL_FROM_HISTORY_CMD, null, Messages.getString("SqlHistoryPanel.5"), null, null, null, null, true);
	        	s_clearAction.putValue(Action.SMALL_ICON, OracleIcons.getIcon("clear.png"));
	        	s_clearAction.addController(new SQLHistoryController());
	        }
        }
        return s_clearAction;
    }    

    
    /***********************************************************
     * Set the current worksheet editor
     */
    
    protected static void setCurrentEditor()
    {
        // Reads whichever editor the IDE reports as current at the moment of the call.
        Editor editor = EditorManager.getEditorManager().getCurrentEditor();        
        // A missing editor or a non-DbEditor clears the target, so later commands copy nothing.
        if ((editor == null) || (!(editor instanceof DbEditor)))
        {
            s_editor = null;
            return;
        }

        // A DbEditor that is not a Worksheet leaves s_editor as it was, so the previous worksheet
        // stays the target.
        if (editor instanceof Worksheet)
        {
            s_editor = (Worksheet) editor;
        }
    }
    
    /**
     * Shared monitor for lazily creating the three actions and the mouse listener.
     */
    private static Object LOCK = new Object();

    
    /**
      * Handles command execution ide actions for append, replace, clear
      * 
      */
    public boolean handleEvent(IdeAction ideAction, Context ideContext)
    {
        // Refreshed on every command so text goes to the editor that is current now, not the one
        // from an earlier call.
        setCurrentEditor();
        int cmd = ideAction.getCommandId();
        HistoryDBTableModel model = HistoryDBTableModel.getInstance();

        // When no panel is returned, table and rownums stay null and rownum keeps the value
        // recorded by SqlEditorHistory.
        SqlHistoryPanel panel = (SqlHistoryPanel.getInstance(false) != null) ?
        		SqlHistoryPanel.getInstance(false) : null;
        // Default starting row: the last row that getSqlAt read or that setSelectedRow recorded.
        int rownum = SqlEditorHistory.getInstance().getSelectedRow();
        int[] rownums = null;
        JTable table = (panel != null) ? panel.getTable() : null;
        if (table != null) {
        	// With a multi-row selection the step commands start from the last selected row; for
        	// example, a selection of {2, 5, 7} gives rownum 7, so "next" moves to row 8.
        	rownums = table.getSelectedRows();
        	// use prev behaviour if no rows have been selected
        	if (rownums == null || rownums.length == 0) {
        		rownum = table.getSelectedRow();
        	} else {
        		rownum = rownums[rownums.length - 1];
        	}
        }

        if (cmd == APPEND_SQL_FROM_HISTORY_CMD)
        {
        	if (s_editor != null)
        	{
        		// Appends each selected row's text in selection order; getSqlAt already ends each
        		// piece with a newline and records the row as the current selection.
        		for (int i :rownums) {
        		s_editor.appendText(
                    	SqlEditorHistory.getInstance().getSqlAt(i));
        		}
                s_editor.getDefaultFocusComponent().requestFocus();
                // Resets the history model's filter to an empty string after copying text into the
                // editor.
                model.setFilter("");
        	}
            return true;
        }
        else if (cmd == REPLACE_SQL_FROM_HISTORY_CMD)
        {
        	if (s_editor != null)
        	{
        		// Builds one buffer so the editor text is replaced only once; each entry gets an
        		// IDE newline on top of the one that getSqlAt adds.
        		StringBuffer sb = new StringBuffer();
        		for (int i :rownums) {
            		sb.append(SqlEditorHistory.getInstance().getSqlAt(i)+Util.getIdeNewLineChar());
              	}
               	s_editor.replaceText(sb.toString());
                s_editor.getDefaultFocusComponent().requestFocus();     
                model.setFilter("");
        	}
            return true;
        }        
        else if (cmd == APPEND_PREVIOUS_FROM_HISTORY_ACTION_CMD_ID)
        {
        	if (s_editor != null)
        	{
        		// Steps only when a row above exists, moving the table selection first so the next
        		// step continues from there; for example, rownum 3 selects row 2 and appends its
        		// text.
        		if ((rownum - 1) >= 0)
        		{
        			if (table != null) table.changeSelection(rownum -1, rownum -1, false, false);
        			String previous = SqlEditorHistory.getInstance().getSqlAt(rownum - 1);
        			s_editor.appendText(previous);
        		}
            	else if (SqlEditorHistory.getHistorySize() == 1)
            	{
                    String currentSqlLine = SqlEditorHistory.getInstance().getSqlAt(rownum);
                    s_editor.appendText(currentSqlLine);            		
            	}
        	}
            return true;
        }                
        else if (cmd == APPEND_NEXT_FROM_HISTORY_ACTION_CMD_ID)
        {
        	if (s_editor != null)
        	{
        		// Steps down only while a row exists below; for example, with 5 rows, rownum 3
        		// appends row 4, while rownum 4 appends nothing unless the history size is 1.
        		if ((rownum + 1) < SqlEditorHistory.getHistorySize())
        		{
        			if (table != null) table.changeSelection(rownum + 1, 0, false, false); 
        			String next = SqlEditorHistory.getInstance().getSqlAt(rownum + 1);
        			s_editor.appendText(next);
        		}
            	else if (SqlEditorHistory.getHistorySize() == 1)
            	{
                    String currentSqlLine = SqlEditorHistory.getInstance().getSqlAt(rownum);
                    s_editor.appendText(currentSqlLine);            		
            	}
        	}
            return true;
        }
        else if (cmd == REPLACE_PREVIOUS_FROM_HISTORY_ACTION_CMD_ID)
        {
        	if (s_editor != null)
        	{
        		if ((rownum - 1) >= 0)
        		{
        			if (table != null) table.changeSelection(rownum -1, 0, false, false); 
        			String previous = SqlEditorHistory.getInstance().getSqlAt(rownum - 1);
        			s_editor.replaceText(previous);
        		} 
        		else if (SqlEditorHistory.getHistorySize() == 1)
            	{
                    String currentSqlLine = SqlEditorHistory.getInstance().getSqlAt(rownum);
                    s_editor.replaceText(currentSqlLine);            		
            	}       		
        	}            
            return true;
        }
        else if (cmd == REPLACE_NEXT_FROM_HISTORY_ACTION_CMD_ID)
        {
        	if (s_editor != null)
        	{
        		// Same bound as the append-next branch: for rownum n, the branch runs only when n
        		// + 1 is below the history size.
        		if ((rownum + 1) < SqlEditorHistory.getHistorySize())
        		{
        			if (table != null) table.changeSelection(rownum + 1, rownum + 1, false, false);
        			String next = SqlEditorHistory.getInstance().getSqlAt(rownum + 1);
        			s_editor.replaceText(next);
        		}
            	else if (SqlEditorHistory.getHistorySize() == 1)
            	{
                    String currentSqlLine = SqlEditorHistory.getInstance().getSqlAt(rownum);
                    s_editor.replaceText(currentSqlLine);            		
            	}            	
        	}        	
            return true;
        }        
        else if (cmd == CLEAR_SQL_FROM_HISTORY_CMD)
        {
    		// Clearing runs only while the SQL history view is the context's view; otherwise the
    		// event is reported as not handled.
    		if(!isHistoryInFocus(ideContext))
    			return false;
    		
    		int confirmation;
    		boolean clearFull = false;
    		// Selecting every row takes the full-clear path, which uses its own confirmation text.
    		if (table.getSelectedRows().length == table.getRowCount())
    			clearFull = true;
    		// Ask for confirmation.
    		if (clearFull)
    			confirmation = MessageDialog.confirmOrCancel(Ide.getMainWindow(), Messages.getString("SqlHistoryPanel.41"), Messages.getString("SqlHistoryPanel.42"));
    		else
    			confirmation = MessageDialog.confirmOrCancel(Ide.getMainWindow(), Messages.getString("SqlHistoryPanel.43"), Messages.getString("SqlHistoryPanel.44"));

    		// Delete only if the user confirmed.
    		if (confirmation == 1)
    		{
	        	// Rows are deleted only when the dialog returns 1; any other result skips straight
	        	// to the table refresh.
	        	if (clearFull)
	        	{			    		
	    	    		// Selects every row so rownums covers the whole view. It also deletes the
	    	    		// old XML history file; otherwise, on a later start with an empty
	    	    		// database, migrateOldHistory would import that file again.
	    	    		table.selectAll();
	    	    		rownums = table.getSelectedRows();
	    	    		File histFile = new File(Resource.raptorUser.getAbsolutePath() + File.separator + "SqlHistory.xml");
	    	    		if (histFile.exists()) {
	    	    			histFile.delete();
	    	    		}
	        	}
	    		
	    		int[] selRows = rownums;
	    		// Selected rows are view positions of the sorter; modelIndex maps each one to the
	    		// sorter's underlying row. For example, with the table sorted, view row 0 may map
	    		// to underlying row 7.
	    		TableSorter sorter = (TableSorter)table.getModel();
	    		SqlHistoryFilterModel filterModel = (SqlHistoryFilterModel)sorter.getTableModel();
	    		int[] allRows = new int[selRows.length];
	            for (int i = 0; i < selRows.length; i++)
	            {
	            	allRows[i] = sorter.modelIndex(selRows[i]);
	            }
	            
	        	// HistoryDB receives the mapped indices, not the view positions.
	        	HistoryDB.getInstance().deleteItems(allRows);    
    		}
        	
        	// Fired even when the dialog was cancelled, so the table always redraws from the
        	// model.
        	model.fireTableDataChanged();
        	return true;
        } 
        // Command ids not listed above are not handled by this controller.
        return false;
    }

    /**
     * Enable/ disable based on the selction
     */

    public boolean update(IdeAction ideAction, Context ideContext)
    {
        int cmd = ideAction.getCommandId();
        HistoryDBTableModel.getInstance();
        

        SqlHistoryPanel panel = (SqlHistoryPanel.getInstance(false) != null) ?
        		SqlHistoryPanel.getInstance(false) : null;
        
        // Without a history panel, every command is disabled and reported as handled.
        if(panel == null) {
        	ideAction.setEnabled(false);
        	return true;
        }
        
        JTable table = (panel != null) ? panel.getTable() : null;
        int[] rownums = null;
        if (table != null) {
        	rownums = table.getSelectedRows();
        }
        
        if ((null == table)) {
        	ideAction.setEnabled(false);
        }
        else if (cmd == APPEND_SQL_FROM_HISTORY_CMD ||
                 cmd == REPLACE_SQL_FROM_HISTORY_CMD)
        {
        	// Append and replace are enabled when any row is selected.
        	ideAction.setEnabled((table.getSelectedRows().length != 0) || (table.getSelectedRow() != -1));
        }
        else if (cmd == CLEAR_SQL_FROM_HISTORY_CMD)
        {
    		// Outside the history view, returns false without changing the clear action's enabled
    		// state.
    		if(!isHistoryInFocus(ideContext))
    			return false;
    		ideAction.setEnabled(rownums.length > 0);
        }        
        else if (cmd == APPEND_NEXT_FROM_HISTORY_ACTION_CMD_ID ||
        		 cmd == REPLACE_NEXT_FROM_HISTORY_ACTION_CMD_ID)
        {
        	boolean enabled = false;
        	if (rownums != null && rownums.length > 0) {
        		// "Next" is enabled when the last selected row is not the final row, or when the
        		// table has exactly one row; for example, with 5 rows, last row 3 is enabled (3 <
        		// 4) and last row 4 is disabled.
        		enabled = (rownums[rownums.length -1] < table.getRowCount() - 1)
        			|| table.getRowCount() == 1;
        	}
        	ideAction.setEnabled(enabled);
        }
        else if (cmd == APPEND_PREVIOUS_FROM_HISTORY_ACTION_CMD_ID ||
        		 cmd == REPLACE_PREVIOUS_FROM_HISTORY_ACTION_CMD_ID) 
        {
        	boolean enabled = false;
        	// "Previous" is enabled when the first selected row is above row 0.
        	if (rownums.length > 0) {
        		enabled = rownums[0] > 0;
        	}
        	ideAction.setEnabled(enabled);
        }
        else
        {
        	// Unknown commands are left to other controllers by returning false.
        	return false;
        }
    	return true;
    }
    
    /**
     * Registered by name like the ids above; final, unlike the three action ids.
     */
    public static final int APPEND_PREVIOUS_FROM_HISTORY_ACTION_CMD_ID = Ide.findOrCreateCmdID("worksheet.append_previous_from_history");
    public static final int APPEND_NEXT_FROM_HISTORY_ACTION_CMD_ID = Ide.findOrCreateCmdID("worksheet.append_next_from_history");    
    public static final int REPLACE_PREVIOUS_FROM_HISTORY_ACTION_CMD_ID = Ide.findOrCreateCmdID("worksheet.replace_previous_from_history");
    public static final int REPLACE_NEXT_FROM_HISTORY_ACTION_CMD_ID = Ide.findOrCreateCmdID("worksheet.replace_next_from_history");    


    /**
     * One listener instance is created under LOCK and shared by every caller.
     */
    public static MouseListener getMouseListener() {
    	synchronized (LOCK) {
          if (_mouseListener == null)
        	  _mouseListener = new HistoryMouseListener();
          
          return _mouseListener;
    	}
    }
    
    /**
     * Mouse listener for sql history; a double click appends the selected sql to the editor
     */
    static class HistoryMouseListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent event) {
			JTable table = (JTable) event.getSource();
			if (table != null) {
				// Only double clicks act; the editor is refreshed first so the text goes to the
				// editor that is current now.
				if (event.getClickCount() == 2) {
		            setCurrentEditor();
					int row = table.getSelectedRow();
					// -1 means no selected row; with no worksheet target, nothing is appended.
					if ((row > -1)&& (s_editor != null)) {
					    s_editor.appendText(SqlEditorHistory.getInstance().getSqlAt(row));
					    s_editor.getDefaultFocusComponent().requestFocus();					    
					}
				}
			}
		}    	
    }

    /**
     * If the history has focus, the clear is enabled
     * @param context
     * @return true if the sql history view has focus
     */
	private boolean isHistoryInFocus(Context context) {
		// A view counts as the history view when its toString() equals
		// SqlHistoryDockable.getViewId().
		View view = context.getView();
		return (view != null && SqlHistoryDockable.getViewId().equals(view.toString()));
	}    
}
