/*
 * Handles the delete-persisted-settings menu command for the owner's results table. It deletes the
 * table's saved grid settings, refreshes the table if it is visible, and reports the outcome in an
 * information dialog.
 */
package oracle.dbtools.worksheet;

import oracle.dbtools.raptor.controls.grid.RaptorGridPersistedSettings;
import oracle.dbtools.raptor.controls.grid.contextmenu.DeleteSettings;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.javatools.dialogs.MessageDialog;

// the controller for handling menu events
class StatementRunnerResultsPanel3Closure2 implements Controller {

	
	StatementRunnerResultsPanel3Closure2(StatementRunnerResultsPanel3 m_this)
	{
		 owner = m_this;
	}

	@Override
	  public boolean handleEvent(final IdeAction action, final Context context)
	  {
	    // The event counts as handled only for the delete command with a non-null table; any other
	    // case returns false.
	    if (action.getCommandId() == DeleteSettings._cmdIdDeleteSettings)
	    {
	      StringBuilder info = new StringBuilder();
	      info.append("Delete Persisted Settings ");
	      if (this.owner._table != null)
	      {
	        // On success a visible table is refreshed so it redraws without the deleted settings;
	        // a failure only changes the message text.
	        if (RaptorGridPersistedSettings.deletePersistentSettings(this.owner._table)) {
	          info.append("successful");
	          if (this.owner._table.isVisible()) {
	            this.owner._table.refresh();
	          }
	        } else {
	          info.append("unsuccessful");
	        }
	        // Uses the table as the dialog's parent, so it must be non-null, which the check above
	        // guarantees.
	        MessageDialog.information(this.owner._table, info, "Delete Peristed Settings", null);
	        
	        return true;
	      }
	    }
	    return false;
	  }
	
	/**
	 * Returns true for every action and context.
	 */
	public boolean update(final IdeAction action, final Context context)
	{
	  return true;
	}

	private StatementRunnerResultsPanel3 owner;
}
