/*
 * Handles IDE actions aimed at a worksheet result pane. update enables an action when a pane is
 * found for the context, and handleEvent dispatches clear, save, print and pin commands to that
 * pane. Both methods resolve the pane through getPane, so its return value decides whether any
 * command takes effect.
 */
package oracle.dbtools.worksheet;

import java.net.URL;

import javax.swing.JFileChooser;

import oracle.dbtools.raptor.ui.URLFileChooser;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.view.View;

public class WorksheetResultPaneController implements Controller {
	
  public WorksheetResultPaneController() {
  }

  /**
   * Save the pane's output to a location chosen by the user
   */
  protected boolean saveOutput(Context context) {
	  // Starts false, so any dialog result other than approve, including an error return, reports
	  // failure.
	  boolean success = false;
      
		AbstractWorksheetResultPanel pane = getPane(context);
		if (pane != null) {
			URLFileChooser fileSaveDialog = null;
			URL lastSavedURL = pane.getLastSaveURL();
			// When there is a last saved location, the chooser reopens there so repeated saves
			// start where the previous one ended.
			if (lastSavedURL != null) {
				fileSaveDialog = new URLFileChooser(lastSavedURL);
			} else {
				fileSaveDialog = new URLFileChooser();
			}
			int returnValue = fileSaveDialog.showSaveDialog(pane.getGUI());
			if (returnValue == JFileChooser.APPROVE_OPTION) {
				URL saveToURL = fileSaveDialog.getSelectedURL();
				success = pane.saveFile(saveToURL);
			} else if (returnValue == JFileChooser.CANCEL_OPTION) {
				success = false;
			}
	  	}
    return success;
  }

  protected boolean printOutput(Context context) {
	  boolean success = false;
    
    AbstractWorksheetResultPanel pane = getPane(context);
	if (pane != null) {
		success = pane.printOutput();
	}
    return success;
  }
 

  public void createActions() {
  }

    
  /**
   * Return the result pane for the given context
   */
  protected AbstractWorksheetResultPanel getPane(Context context) {
    View view = context.getView();
    if (view instanceof TextView) {
    }
    return null;
  }


  /**
   * Only ever enables the action. When no pane is found it returns false without disabling the
   * action.
   */
  public boolean update(IdeAction action, Context context) {
    boolean result = false;
    if (getPane(context) != null) {
      action.setEnabled(true);
      result = true;
    }
    return result;
  }

  public boolean handleEvent(IdeAction action, Context context) {
    boolean result = false;
    AbstractWorksheetResultPanel pane = getPane(context);
    if (pane != null) {
      // The clear and save ids come from the pane's constants, while print and pin are matched
      // against fixed command ids. The pin command uses the action's current state as the new
      // pinned flag.
      if (action.getCommandId() == pane.CLEAR_CMD_ID) {
    	pane.clear();
    	result = true;
      } else if (action.getCommandId() == pane.SAVE_CMD_ID) {
        // The save result is discarded, so the event counts as handled even if the user cancels
        // the dialog.
        saveOutput(context);
        result = true;
      } else if (action.getCommandId() == 16) { // print
        printOutput(context);
        result = true;
      } else if (action.getCommandId() == 68) { // toggle pinned
    	  pane.setPinned(action.getState());
    	  result = true;
      }
    }
    return result;
  }
}
