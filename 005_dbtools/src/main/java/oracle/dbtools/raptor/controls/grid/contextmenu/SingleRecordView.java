/*
 * Adds a single-record view command to the grid's context menu and shows one row in a dialog with
 * first, previous, next and last toolbar buttons. createAndShowMenu records the row under the
 * mouse or the selected row, and the main command later opens a SingleRecordViewPanel on that row.
 * The four navigation commands act on that panel, so they depend on it having been created first.
 * All five actions are created once, in the constructor of the lazily created shared instance.
 */
package oracle.dbtools.raptor.controls.grid.contextmenu;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.images.RaptorImage;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;

public class SingleRecordView  extends GridContextMenuItem{

    private static String _nextCmdName = "GRID_SINGLE_VIEW_NEXT";
    private static int _nextCmdId = Ide.findOrCreateCmdID(_nextCmdName);
    private IdeAction _nextCmdAction = null;

    private static String _prevCmdName = "GRID_SINGLE_VIEW_PREV";
    private static int _prevCmdId = Ide.findOrCreateCmdID(_prevCmdName);
    private IdeAction _prevCmdAction = null;

    private static String _startCmdName = "GRID_SINGLE_VIEW_START";
    private static int _startCmdId = Ide.findOrCreateCmdID(_startCmdName);
    private IdeAction _startCmdAction = null;

    private static String _lastCmdName = "GRID_SINGLE_VIEW_LAST";
    private static int _lastCmdId = Ide.findOrCreateCmdID(_lastCmdName);
    private IdeAction _lastCmdAction = null;

    private static String _cmdName = "GRID_SINGLE_RECORD_VIEW";
    private static int _SRVcmdId = Ide.findOrCreateCmdID(_cmdName); 
    private IdeAction _SRVaction = null;
    
    private JMenuItem _menuItem  = null;
    
    /**
     * Row the menu was opened on; set by createAndShowMenu and read when the view command runs.
     */
    private int _currRow;
    
    /**
     * Panel of the last opened view; the navigation commands call into it.
     */
    private SingleRecordViewPanel _panel;
    
    protected int h = 200;
    protected int w = 200;
    
    private static SingleRecordView _instance = null;

    private SingleRecordView() {
    	initActions();
    }
    
	public static SingleRecordView getInstance() {
		if (_instance == null) {
			_instance = new SingleRecordView();
		}
		return _instance;
	}

    @Override
    protected boolean canShow(ContextMenu menu) {

        return true;
    }
 
    @Override
    protected void createAndShowMenu(ContextMenu menu) {

        //note: this will point to the row selected when the contextmenu is invoked
        Object event = menu.getContext().getEvent();
        // Prefers the row under the mouse for mouse-triggered menus and otherwise falls back to
        // the selected row; when that is -1, no item is added.
        int row = (event instanceof MouseEvent) ? _table.rowAtPoint(((MouseEvent) event).getPoint()) : -1;
         _currRow = (row >= 0) ? row : _table.getSelectedRow();
        if (_currRow >= 0) {
            menu.add(menu.createMenuItem(_SRVaction));
        }
    }

    public boolean handleEvent(IdeAction ideAction, Context context) {
    	int cmdID = ideAction.getCommandId();
    	if (_SRVcmdId == cmdID) {

    		//execute the SRV command...

    		_panel = new SingleRecordViewPanel(_table, _currRow);
    		_panel.getToolBar().add(_startCmdAction);
    		_panel.getToolBar().add(_prevCmdAction);
    		_panel.getToolBar().add(_nextCmdAction);
    		_panel.getToolBar().add(_lastCmdAction);

    		_panel.print(_panel.getGraphics());

    		int scrHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
    		int scrWidth = Toolkit.getDefaultToolkit().getScreenSize().width;

    		Dimension preferredSize = _panel.getPreferredSize();
    		int computedHeight = (int) preferredSize.getHeight();
    		int computedWidth = (int) preferredSize.getWidth();

    		// If the panel plus a 150-pixel margin is larger than the screen in either direction,
    		// the height becomes screen height minus 500 and the width changes only if it is the
    		// side that overflows; e.g. on a 1920x1080 screen a panel 600 wide and 1000 high
    		// becomes 600 by 580.
    		if (computedHeight + 150 > scrHeight || computedWidth + 150 > scrWidth) {
    			computedHeight = scrHeight - 500;
    			if (computedWidth + 150 > scrWidth) {
    				computedWidth = scrWidth - 500;
    			}
    			preferredSize.setSize(computedWidth, computedHeight);
    			_panel.setSize(preferredSize);
    			_panel.setPreferredSize(preferredSize);
    		}
    		// Saves the panel's edits only for the apply command; every action closes the dialog.
    		ActionListener gl = new ActionListener(){
    			@Override
    			public void actionPerformed(ActionEvent event) {
    				if ("apply".equals(event.getActionCommand())) {
    					_panel.save();
    				}
    				JEWTDialog jewtDialog = (JEWTDialog) event.getSource();
    				jewtDialog.closeDialog(true);
    			}};
    		// The dialog's button options differ for editable tables; the value is passed straight
    		// to UIUtils.
    		int options = (_table.isEditable()?14:6);
    		UIUtils.showPanelAsDialog(_panel, Messages.getString("SingleRecordView.0"), gl, options, true); //$NON-NLS-1$
    		// Runs once showPanelAsDialog returns, detaching the panel's task listener.
    		_panel.removeTaskListener();
    		return true;
    	}
    	else if(_startCmdId == cmdID) {
    		_panel.first();

    	}
    	else if(_prevCmdId == cmdID) {
    		_panel.prev();

    	}
    	else if(_nextCmdId == cmdID) {
    		_panel.next();

    	}
    	else if(_lastCmdId == cmdID) {
    		_panel.last();

    	}
    	return false;
    }
    

    public boolean update(IdeAction ideAction, Context context) {
        return true;
    }
    
	  private void initActions() {
	        if (null == _SRVaction)
	      		_SRVaction = createAction(_SRVcmdId, Messages.getString("SingleRecordView.0"), null); //$NON-NLS-1$
	        if (null == _startCmdAction)
	          	_startCmdAction = createAction(_startCmdId, Messages.getString("SingleRecordView.1"), RaptorImage.getIcon("first_ena.png")); //$NON-NLS-1$ //$NON-NLS-2$
	        if (null == _prevCmdAction)
	          	_prevCmdAction = createAction(_prevCmdId, Messages.getString("SingleRecordView.3"), RaptorImage.getIcon("prev_ena.png")); //$NON-NLS-1$ //$NON-NLS-2$
	        if (null == _nextCmdAction)
	          	_nextCmdAction = createAction(_nextCmdId, Messages.getString("SingleRecordView.5"), RaptorImage.getIcon("next_ena.png")); //$NON-NLS-1$ //$NON-NLS-2$
	        if (null == _lastCmdAction)
	          	_lastCmdAction = createAction(_lastCmdId, Messages.getString("SingleRecordView.7"), RaptorImage.getIcon("last_ena.png")); //$NON-NLS-1$ //$NON-NLS-2$

		  }
	  
	
}
