/*
 * Connects an editable result-set grid to the IDE's command framework. It lazily builds view-local
 * actions for insert, delete, refresh, commit, rollback, sort and filter; each action gets a
 * controller that enables it from the grid's state and forwards the command to the grid. The same
 * cached actions fill the toolbar and the grid's context menu. Cut, copy and paste are handled
 * here against the grid's copy adapter, and any other command goes to an optional super
 * controller. Call setGrid and setView before asking for actions, because building an action binds
 * it to the view and registers it with the grid, and both setters drop the cached actions.
 */
package oracle.dbtools.raptor.controls.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.CompletionTextFieldWithDrop;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.controls.grid.contextmenu.GridContextMenuItem;
import oracle.dbtools.raptor.controls.grid.contextmenu.GridSorter;
import oracle.dbtools.raptor.dialogs.CreateDialogArb;
import oracle.dbtools.util.Logger;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToggleAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.view.View;

public class EditableGridController implements Controller
{
  //******************************************************************************************************************************
  // Constants.
  //******************************************************************************************************************************
	public static final String NO_REFRESH_CMD = "EditableGridControl.NO_REFRESH_CMD";
	private static final String FILTER_DATA_CMD  = "raptor.dataeditor.filter.data";
	private static final String REFRESH_CMD  = "raptor.dataeditor.refresh";
	private static final String SORT_CMD  = "raptor.dataeditor.sort";
	private static final String ROLLBACK_CHANGES_CMD  = "raptor.dataeditor.rollback";
	private static final String COMMIT_CHANGES_CMD  = "raptor.dataeditor.commit";
	private static final String DELETE_ROW_CMD  = "raptor.dataeditor.delete";
	private static final String INSERT_ROW_CMD  = "raptor.dataeditor.insert";
	/**
	 * Command ids are resolved once, when the class loads, from the command names above. Each
	 * getter later looks up the global action by id and derives a local action from it for the
	 * current view.
	 */
	private static final int     INSERT_ROW_CMD_ID     = Ide.findOrCreateCmdID(INSERT_ROW_CMD);
	private static final int     DELETE_ROW_CMD_ID     = Ide.findOrCreateCmdID(DELETE_ROW_CMD);
	private static final int     COMMIT_CHANGES_CMD_ID = Ide.findOrCreateCmdID(COMMIT_CHANGES_CMD);
	private static final int     ROLLBACK_CHANGES_CMD_ID   = Ide.findOrCreateCmdID(ROLLBACK_CHANGES_CMD);
	private static final int     SORT_CMD_ID = Ide.findOrCreateCmdID(SORT_CMD);;
	private static final int     REFRESH_CMD_ID        = Ide.findOrCreateCmdID(REFRESH_CMD);
	private static final int     FILTER_DATA_CMD_ID    = Ide.findOrCreateCmdID(FILTER_DATA_CMD);

  //******************************************************************************************************************************
  // Actions.
  //******************************************************************************************************************************
	private IdeAction m_INSERT_ACTION                        = null;
	/**
	 * Each action field is null until its getter first builds the action, and it goes back to null
	 * whenever clearLocalActions runs, so the next request builds a new action for the current
	 * grid and view.
	 */
	private IdeAction m_DELETE_ACTION                        = null;
	private IdeAction m_REFRESH_ACTION                       = null;
	private IdeAction m_COMMIT_ACTION                        = null;
	private IdeAction m_ROLLBACK_ACTION                      = null;
	private IdeAction m_SORT_ACTION                          = null;
	private IdeAction m_FILTER_ACTION                        = null;

	/**
	 * Builds the action on the first call: it binds the action to _view, sets up its accelerator,
	 * registers it with the grid and attaches a controller. Later calls return the same instance
	 * until the cache is cleared.
	 */
	private IdeAction getInsertAction()
	{
	  if (null == m_INSERT_ACTION)
	  {
	    m_INSERT_ACTION = IdeAction.find(INSERT_ROW_CMD_ID).newLocalAction(_view);
	    setupAccelaratorToolTip(m_INSERT_ACTION);
	    m_INSERT_ACTION.addController(new Controller()
	    {
	      @Override
        public boolean handleEvent(IdeAction ideAction, Context context)
	      {
	        _grid.addRow();
	        return true;
	      }

	      @Override
        public boolean update(IdeAction ideAction, Context context)
	      {
	        // The IDE calls update to refresh enablement, so the insert action follows grid
	        // readiness and the grid's insert permission without any explicit notification.
	        ideAction.setEnabled(isGridReady() && _grid.isInsertAllowed());
	        return true;
	      }
	    });
	  }
	  return m_INSERT_ACTION;
	}

	private IdeAction getDeleteAction()
	{
	  if (null == m_DELETE_ACTION)
	  {
	    m_DELETE_ACTION = IdeAction.find(DELETE_ROW_CMD_ID).newLocalAction(_view);
	    setupAccelaratorToolTip(m_DELETE_ACTION);
	    m_DELETE_ACTION.addController(new Controller()
	    {
	      @Override
        public boolean handleEvent(IdeAction ideAction, Context context)
	      {
	        _grid.deleteRow();
	        return true;
	      }

	      @Override
        public boolean update(IdeAction ideAction, Context context)
	      {
	        // Delete also needs a current row; a selected row of -1 means nothing is selected, so
	        // the action stays disabled.
	        ideAction.setEnabled(isGridReady() && _grid.isDeleteAllowed() && _grid.getSelectedRow() != -1);
	        return true;
	      }
	    });
	  }
	  return m_DELETE_ACTION;
	}
	public IdeAction getRefreshAction()
	{
	  if (null == m_REFRESH_ACTION)
	  {
	    m_REFRESH_ACTION = IdeAction.find(REFRESH_CMD_ID).newLocalAction(_view);
	    setupAccelaratorToolTip(m_REFRESH_ACTION);
	    m_REFRESH_ACTION.addController(new Controller()
	    {
	      @Override
        public boolean handleEvent(IdeAction ideAction, Context context)
	      {
	        _grid.refresh();
	        return true;
	      }

	      @Override
        public boolean update(IdeAction ideAction, Context context)
	      {
	        // Refresh depends only on grid readiness, with no permission check; whether it is
	        // offered at all is decided where the toolbar and the menu are built.
	        ideAction.setEnabled(isGridReady());
	        return true;
	      }
	    });
	  }
	  return m_REFRESH_ACTION;
	}
	public IdeAction getCommitAction()
	{
	  if (null == m_COMMIT_ACTION)
	  {
	    m_COMMIT_ACTION = IdeAction.find(COMMIT_CHANGES_CMD_ID).newLocalAction(_view);
	    setupAccelaratorToolTip(m_COMMIT_ACTION);
	    m_COMMIT_ACTION.addController(new Controller()
	    {
	      @Override
        public boolean handleEvent(IdeAction ideAction, Context context)
	      {
	        _grid.save();
	        return true;
	      }

	      @Override
        public boolean update(IdeAction ideAction, Context context)
	      {
	        // Commit and rollback use the same rule: they are enabled only while the grid reports
	        // pending changes.
	        ideAction.setEnabled(isGridReady() && _grid.isChanged());
	        return true;
	      }
	    });
	  }
	  return m_COMMIT_ACTION;
	}
	public IdeAction getRollbackAction()
	{
	  if (null == m_ROLLBACK_ACTION)
	  {
	    m_ROLLBACK_ACTION = IdeAction.find(ROLLBACK_CHANGES_CMD_ID).newLocalAction(_view);
	    setupAccelaratorToolTip(m_ROLLBACK_ACTION);
	    m_ROLLBACK_ACTION.addController(new Controller()
	    {
	      @Override
        public boolean handleEvent(IdeAction ideAction, Context context)
	      {
	        _grid.rollback();
	        return true;
	      }

	      @Override
        public boolean update(IdeAction ideAction, Context context)
	      {
	        ideAction.setEnabled(isGridReady() && _grid.isChanged());
	        return true;
	      }
	    });
	  }
	  return m_ROLLBACK_ACTION;
	}
	private IdeAction getSortAction()
	{
	  if (null == m_SORT_ACTION)
	  {
	    m_SORT_ACTION = IdeAction.find(SORT_CMD_ID).newLocalAction(_view);
	    setupAccelaratorToolTip(m_SORT_ACTION);
	    m_SORT_ACTION.addController(new Controller()
	    {
	      @Override
        public boolean handleEvent(IdeAction ideAction, Context context)
	      {
	        // The sorter comes from GridSorter.getInstance, so this grid is assigned to it just
	        // before each sort instead of once in advance.
	        sorter.setGrid(_grid);
	        sorter.sort();
	        return true;
	      }

	      @Override
        public boolean update(IdeAction ideAction, Context context)
	      {
	        ideAction.setEnabled(isGridReady());
	        return true;
	      }
	    });
	  }
	  return m_SORT_ACTION;
	}
	private IdeAction getFilterAction()
	{
	  if (null == m_FILTER_ACTION)
	  {
	    m_FILTER_ACTION = IdeAction.find(FILTER_DATA_CMD_ID).newLocalAction(_view);
	    setupAccelaratorToolTip(m_FILTER_ACTION);
	    m_FILTER_ACTION.addController(new Controller()
	    {
	      @Override
        public boolean handleEvent(IdeAction ideAction, Context context)
	      {
	        // The filter command only moves keyboard focus into the filter field; it does not
	        // change the data itself.
	        filterField.requestFocusInWindow();
	        return true;
	      }

	      @Override
        public boolean update(IdeAction ideAction, Context context)
	      {
	        ideAction.setEnabled(isGridReady() && _grid.isFilterFieldAllowed());
	        return true;
	      }
	    });
	  }
	  return m_FILTER_ACTION;
	}
  //******************************************************************************************************************************
  // Helpers.
  //******************************************************************************************************************************
  /**
   * Sets up accelerators and tooltips for an {@link IdeAction}.
   *
   * @param action
   */
  private void setupAccelaratorToolTip(IdeAction action)
  {
    // The accelerator is always set up. The grid action-map entry, keyed by command id, is added
    // only when a grid exists; otherwise a severe error is logged and the action is not
    // registered.
    UIUtils.setupAccelerator(action);
    if (null == _grid)
    {
      Logger.severe(getClass(), "Internal Error: Attempt to set up accelerators before _grid initialized.");
    }
    else
    {
      _grid.getActionMap().put(action.getCommandId(), action);
    }
  }


  //******************************************************************************************************************************
  // Wiring up.
  //******************************************************************************************************************************
  private EditableResultSetTable _grid = null;
  private View _view = null;
  private Controller _superController = null;
  private JButton _sortButton = null;
	/**
	 * The sorter instance is fetched once per controller and then shared by every sort this
	 * controller runs.
	 */
	private GridSorter sorter = (GridSorter)GridSorter.getInstance();
	private JLabel filterLabel;
	private GridFilterField filterField;
	private CompletionTextFieldWithDrop filterPanel;
	/**
	 * The context-menu item is created once here and reused across setGrid calls; its checks
	 * always compare against whatever _grid currently holds.
	 */
	private EditableGridContextMenu _cm = null;

  public EditableGridController()
  {
    super();
    _cm = new EditableGridContextMenu();
  }

  /**
   * The checks run in this order so that each dereference is guarded by the check before it. The
   * grid counts as not ready while its model is busy or before its column list exists.
   */
  public boolean isGridReady()
  {
    if (_grid == null)
      return false;
    if (_grid.getGridModel() == null)
      return false;
    if (_grid.getGridModel().isBusy())
      return false;
    if (_grid.getGridModel().getGridColumns() == null)
      return false;
    return true;
  }
  //******************************************************************************************************************************
  // Handle events.
  //******************************************************************************************************************************
  private static final List<Integer> _handledCommandIds = new ArrayList<Integer>();
	/**
	 * Only the command ids 17, 18 and 19 are handled directly; the handlers below treat them as
	 * cut, copy and paste. Every other id is forwarded.
	 */
	static
	{
	   // cut, copy and paste command ids
	   addHandledCommandId(17);
	   addHandledCommandId(18);
	   addHandledCommandId(19);
	}

  private static void addHandledCommandId(Integer commandId)
  {
    _handledCommandIds.add(commandId);
  }

  private static boolean isHandledCommandId(Integer commandId)
  {
    return _handledCommandIds.contains(commandId);
  }

  @Override
  public boolean handleEvent(IdeAction action, Context context)
  {
    int cmd = action.getCommandId();

    // Commands not in the list are handed to the super controller if one is set; with no super
    // controller, false is returned.
    if (!isHandledCommandId(cmd))
    {
      if (_superController != null)
        return _superController.handleEvent(action, context);
      else
        return false;
    }

    if (null == _grid)
    {
      Logger.warn(getClass(), "Internal Error: Null grid when trying to handle " + action);
    }

    try
    {
      if (cmd == 17)
      {
        // Cut copies with the flag set to true, while copy calls the same method without it; each
        // runs only if the adapter allows it.
        if (_grid.getGridCopyAdapter().canCut())
          _grid.getGridCopyAdapter().copyToClipboard(true);
      }
      else if (cmd == 18)
      {
        if (_grid.getGridCopyAdapter().canCopy())
          _grid.getGridCopyAdapter().copyToClipboard();
      }
      else if (cmd == 19)
      {
    	// Paste goes to the filter field when it has focus, so pasting while typing a filter does
    	// not change grid cells.
    	if (filterField.hasFocus())
    	{
    	  filterField.paste();
    	}
    	else
    	  _grid.getGridCopyAdapter().pasteToJTable();
      }
      else
      {
         // Shouldn't happen unless list of commands above have been modified without corresponding modifications to following if/else/if/else...
        Logger.severe(getClass(), "Internal Error: No handler implementation for " + action);
      }
    }
    catch (Exception e)
    {
      // Any failure inside a handler is logged, and the method still returns true, so a handled
      // command never falls through to another controller.
      Logger.warn(getClass(), e);
    }

    return true; // Control goes no further.
  }

  @Override
  public boolean update(IdeAction action, Context context)
  {
    int cmd = action.getCommandId();

    if (!isHandledCommandId(cmd))
    {
      if (_superController != null)
        return _superController.update(action, context);
      else
        return false;
    }
    
    // When the grid is not ready, all three clipboard commands are disabled and true is returned,
    // so the super controller is not consulted.
    if (!isGridReady())
    {
      action.setEnabled(false);
      return true;
    }
    
    try
    {
      if (cmd == 17)
      {
        action.setEnabled(_grid.getGridCopyAdapter().canCut());
      }
      else if (cmd == 18)
      {
        action.setEnabled(_grid.getGridCopyAdapter().canCopy());
      }
      else if (cmd == 19)
      {
        action.setEnabled(_grid.getGridCopyAdapter().canPaste());
      }
      else
      {
        Logger.severe(getClass(), "Internal Error: No update implementation for " + action);
      }
    }
    catch (Exception e)
    {
      Logger.warn(getClass(), e);
    }

    return true; // Control goes no further.
  }


  /**
   * Replaces the controlled grid. A null grid also detaches the super controller and clears the
   * view, which leaves the controller inert. A non-null grid registers the shared context menu and
   * builds a new filter field and completion panel for that grid.
   */
  void setGrid(EditableResultSetTable grid)
  {
    // Cached actions are cleared before the grid is replaced, because each one was registered in
    // the old grid's action map.
    clearLocalActions();

    _grid = grid;

    if (grid == null)
    {
      _superController = null;
      setView(null);
      return;
    }
    //add a default context menu handler
    EditableResultSetTable.addGridContextMenu(_cm);
    // The filter field's column-name list is rewritten so that any name for which caseMatters is
    // true is wrapped in the connection's database quotes. For example, "Ename" becomes a quoted
    // name, while "ENAME" is offered as is.
    filterField = new GridFilterField(_grid) {
		@Override
		List<String> getColumnNames() {
			List<String> ret = super.getColumnNames();
			List<String> ret2 = new ArrayList<String>();
			for (String colname:ret) {
				if (caseMatters(colname)) {
					colname = DBUtil.getInstance(_grid.getGridModel().getConnectionName()).addDbQuotes(colname);
				}
				ret2.add(colname);
			}
			return ret2;
		}
	};
	filterPanel = new CompletionTextFieldWithDrop(filterField);
	}

	/**
	 * Returns true when the name does not fit the plain uppercase form. Uppercase letters and
	 * digits are allowed anywhere; '_', '$' and '#' are allowed only after the first character.
	 * For example, "EMP_NO#1" gives false, while "_X" gives true because its first character is
	 * neither uppercase nor a digit, and "Emp" gives true at index 1.
	 */
	private boolean caseMatters(String value) {
		char[] arr = value.toCharArray();
		for (int i=0;i<arr.length;i++) {
			Character chr = arr[i];
			if (Character.isUpperCase(chr) || Character.isDigit(chr))continue;   
			if (i==0){
				//first character is neither upper case nor a digit
				return true;
			}
			if (chr =='_' || chr == '$'|| chr == '#') {
				continue;
			}
			return true;
		}
		return false;
	}

	/**
	 * Drops all seven cached actions so the getters rebuild them against the current grid and
	 * view. Buttons already placed on a toolbar are not removed here.
	 */
	private void clearLocalActions()
  {
    m_INSERT_ACTION = null;
    m_DELETE_ACTION = null;
    m_REFRESH_ACTION = null;
    m_COMMIT_ACTION = null;
    m_ROLLBACK_ACTION = null;
    m_SORT_ACTION = null;
    m_FILTER_ACTION = null;
  }


  /**
   * Changing the view clears the cached actions because each local action was created for the
   * previous view.
   */
  public void setView(View view)
  {
    clearLocalActions();

    _view = view;
  }


  public void setSuperController(Controller superController)
  {
    _superController = superController;
  }
  
  //******************************************************************************************************************************
  // Toolbar support.
  //******************************************************************************************************************************
  private final static String BUTTON = "BUTTON";

  /**
   * Adds the button only when it is not already on the toolbar and returns whether it was added.
   * The caller uses that result to decide whether to add a separator.
   */
  private boolean addToToolbar(JButton button, Toolbar toolbar)
  {
    boolean added=false;
    if (button == null || toolbar.getComponentIndex(button) == -1)
    {
      toolbar.add(button);
      added=true;
    }
    return added;
  }

  /**
   * @param action
   * @param toolbar
   * @return true iff added to toolbar
   */
  public boolean addToToolbar(IdeAction action, Toolbar toolbar)
  {
    boolean added=false;
    // Check if button already exists on the toolbar

    JComponent button = (JComponent) action.getValue(BUTTON);
    // The toolbar button is remembered in the action under the BUTTON key. A later call finds it
    // there and skips adding a duplicate, and removeFromToolbar uses the same key.
    if (button == null || toolbar.getComponentIndex(button) == -1)
    {
      button = toolbar.add((ToggleAction)action);
      // The button is named after the action's NAME value, so the action must have a name set.
      button.setName(action.getValue(IdeAction.NAME).toString());
      action.putValue(BUTTON,button);
      added = true;
    }
    return added;
  }


  /**
   * @param action
   * @param toolbar
   */
  private void removeFromToolbar(IdeAction action, Toolbar toolbar)
  {
    // Does nothing when the action was never built or has no stored button, or when that button is
    // not on this toolbar.
    if (null == action)
      return;

    JComponent button = (JComponent) action.getValue(BUTTON);
    if (button != null)
    {
      if (toolbar.getComponentIndex(button) != -1)
      {
        toolbar.remove(button);
      }
    }
  }


  public void addToolBarActions(Toolbar toolbar)
  {
    // Does nothing until a grid is set and a toolbar is given. The refresh, insert, delete, commit
    // and rollback actions are built on demand here.
    if (_grid == null || toolbar == null)
      return;

    if (_grid.isRefreshAllowed())
    {
      // Refresh is left out only when the toolbar's NO_REFRESH_CMD client property is the string
      // "true". When the property is missing, parsing null gives false, so refresh is added.
      if (!Boolean.parseBoolean((String) toolbar.getClientProperty(NO_REFRESH_CMD)))
        addToToolbar(getRefreshAction(), toolbar);
    }
    boolean addedAction = false;
    if (addToToolbar(getInsertAction(), toolbar))
    	addedAction = true;
    if (addToToolbar(getDeleteAction(), toolbar))
    	addedAction = true;
    if (addToToolbar(getCommitAction(), toolbar))
    	addedAction = true;
    if (addToToolbar(getRollbackAction(), toolbar))
    	addedAction = true;
    // A separator follows the edit group only when at least one of the four edit actions was newly
    // added, so calling this again does not stack separators.
    if (addedAction)
    	toolbar.addSeparator();

    if (_grid.isMultiColSort())
    {
      // The sort button is built once, with text and a tooltip from the message bundle and no
      // icon. It is stored under BUTTON on the sort action so that
      // removeFromToolbar(m_SORT_ACTION) can find it later.
      if (_sortButton == null)
      {
        IdeAction a = getSortAction();
        _sortButton = new JButton(a);
        _sortButton.setText(RSTableMessages.getString("EditableGridController.0"));
        _sortButton.setIcon(null);
        _sortButton.setToolTipText(RSTableMessages.getString("EditableGridController.1"));
        a.putValue(BUTTON,_sortButton);
      }
      if (addToToolbar(_sortButton, toolbar))
        toolbar.addSeparator();
    }
    else
    {
      // When multi-column sort is off, the sort button is taken off this toolbar if the sort
      // action has one recorded.
      removeFromToolbar(m_SORT_ACTION, toolbar);
    }
    if (_grid.isFilterFieldAllowed())
    {

      if (filterLabel == null) {
        filterLabel = new JLabel(CreateDialogArb.getString("DATAED_FILTER")); //$NON-NLS-1$
        
      }
    
      // This works as a toggle. If the label is absent, the filter field is configured and the
      // label and panel are added; if the label is already present, both are removed. The insight
      // provider is registered again each time they are added.
      if (toolbar.getComponentIndex(filterLabel) == -1)
      {
          //insight provider for a filter insight
          filterField.getPopupHandler().registerInsightProvider(new GridFilterInsightProvider(filterField));
          filterField.getAccessibleContext().setAccessibleName(filterLabel.getText());
          filterField.getAccessibleContext().setAccessibleName("Filter"); //$NON-NLS-1$
          filterField.setEditable(true);
          filterPanel.setSize(200, 0);
          toolbar.add(filterLabel);
          toolbar.add(filterPanel);

      }
      else
      {
        toolbar.remove(filterLabel);
        toolbar.remove(filterPanel);
      }
    }
    else
    {
        // When filtering is not allowed, the panel and, if it exists, the label are removed.
        toolbar.remove(filterPanel);
    	if(filterLabel!= null)
    	{
    		toolbar.remove(filterLabel);
    	}

    }

  }

  //******************************************************************************************************************************
  // Context menu support.
  //******************************************************************************************************************************
	/**
	 * Add the Data Editor context menu entries.
	 */
	public void addContextMenuActions(ContextMenu result)
	{
		if (_grid == null || result == null)
			return;

		// The menu's context gets this controller's view, matching the view the local actions were
		// created for.
		result.getContext().setView(_view); 


		if (_grid.isRefreshAllowed())
			result.add(result.createMenuItem(getRefreshAction()));


		// Insert, delete, commit and rollback are offered only for an editable grid, each gated by
		// its own permission. Refresh needs only refresh permission.
		if (_grid.isEditable())
		{
			if (_grid.isInsertAllowed())
				result.add(result.createMenuItem(getInsertAction()));
			if (_grid.isDeleteAllowed())
				result.add(result.createMenuItem(getDeleteAction()));

			if (_grid.isCommitActionAllowed())
			{
				result.add(result.createMenuItem(getCommitAction()));
			}
			if (_grid.isRollbackActionAllowed())
			{
				result.add(result.createMenuItem(getRollbackAction()));
			}
		}
	}

  public GridFilterField getGridFilterField() {
	return filterField;
}

  EditableGridContextMenu getEditableGridContextMenu() {
	return _cm;
}

public EditableResultSetTable getGrid()
  {
    return _grid;
  }

	/**
	 * Sets enablement only on the four edit actions that are already built; setEnabled skips the
	 * null ones. The filter panel and the sort button, when present, follow the same flag, and the
	 * refresh and filter actions are not touched.
	 */
	public void updateControllerActions(boolean enabled)
	{
		setEnabled(m_INSERT_ACTION, enabled);
		setEnabled(m_DELETE_ACTION, enabled);
		setEnabled(m_COMMIT_ACTION, enabled);
		setEnabled(m_ROLLBACK_ACTION, enabled);
		filterPanel.setEnabled(enabled);
		if (_sortButton != null)
			_sortButton.setEnabled(enabled);

	}

	private void setEnabled(IdeAction action, boolean enabled)
	{
	  if (null == action)
	    return;

	  action.setEnabled(enabled);
	}
  /**
   * Context-menu item registered with the grid class. It shows this controller's menu entries and
   * sends command handling and updates back to the outer controller.
   */
  private class EditableGridContextMenu extends GridContextMenuItem
  {
    @Override
    protected boolean canShow(ContextMenu result)
    {
      // The menu is shown only for an editable table that is this controller's own grid instance,
      // so other grids sharing the registration are ignored.
      if (_table == null || !_table.isEditable())
        return false;

      if (!(_table instanceof EditableResultSetTable))
        return false;

      if (((EditableResultSetTable)_table) != _grid)
        return false;

      return true;
    }

    @Override
    protected void createAndShowMenu(ContextMenu result)
    {
      addContextMenuActions(result);
    }

    @Override
    public boolean handleEvent(IdeAction ideAction, Context context)
    {
      // Delegating to the outer controller gives the menu the same clipboard handling and
      // super-controller forwarding.
      return EditableGridController.this.handleEvent(ideAction, context);
    }

    @Override
    public boolean update(IdeAction ideAction, Context context)
    {
      return EditableGridController.this.update(ideAction, context);
    }
  }
}
