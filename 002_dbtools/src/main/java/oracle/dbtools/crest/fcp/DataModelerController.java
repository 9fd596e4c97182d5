/*
 * Answers the IDE's controller queries for modeling commands: update and handleEvent both fall
 * back to isKnownCommand, which claims the three numbered built-in commands (enabling them) and
 * the add-in's menu IDs. handleEvent itself carries out commands 22, 9, 23 and 48 against the
 * singleton ApplicationView, either acting on its current design part view or firing the
 * application controller's open and search actions. Every other claimed ID is reported as handled
 * with no further work done here.
 */
package oracle.dbtools.crest.fcp;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

/**
 * <p>
 * Data Modeler controller for updating and handling data modeler specific actions.
 * </p>
 * 
 */
public class DataModelerController implements Controller {

	/**
	 * Update or handle data modeler control IDs.
	 * 
	 * @param action
	 * @return Identified (updated or handled) control Id.
	 */
	private boolean isKnownCommand(IdeAction action) {
		// Returns true for IDs this controller claims. Only 22, 23 and 48 are force-enabled here;
		// the add-in menu IDs keep whatever enabled state the action already has. Any other ID
		// yields false, so the command is not claimed.
		int controlID = action.getCommandId();
		// 22: select all, 23: find, 48: close
		if (controlID == 22) {
			action.setEnabled(true);
			return true;
		} else if (controlID == 23) {
			action.setEnabled(true);
			return true;
		} else if (controlID == 48) {
			action.setEnabled(true);
			return true;
		} else if (controlID == DataModelerAddin.DM_MENU_OPEN_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_CLOSE_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_CLOSE_ALL_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_SAVE_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_SAVE_AS_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_IMPORT_DDL_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_IMPORT_CUBE_VIEW_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_IMPORT_VAR_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_IMPORT_XMLA_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_IMPORT_MD_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_IMPORT_ORACLE_DESIGNER_ID
				|| controlID == DataModelerAddin.DM_MENU_IMPORT_ERWIN4_ID
				|| controlID == DataModelerAddin.DM_MENU_IMPORT_ERWIN7_ID
				|| controlID == DataModelerAddin.DM_MENU_IMPORT_DOMAINS_ID
				|| controlID == DataModelerAddin.DM_MENU_IMPORT_DM_ID
				|| controlID == DataModelerAddin.DM_MENU_EXPORT_ORACLE_AW_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_EXPORT_DDL_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_EXPORT_CUBE_VIEWS_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_EXPORT_TO_DM_DESIGN_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_EXPORT_CSV_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_EXPORT_XMLA_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_PRINT_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_PRINT_TO_IMAGE_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_PRINT_TO_PDF_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_PRINT_TO_SVG_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_EXPORT_TO_REPORTS_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_RULES_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_CUSTOM_RULES_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_LIBRARIES_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_TRANSFORMATIONS_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_COMPARE_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_DOMAINS_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_TYPES_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_RDBMS_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_NS_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_GLOSSARY_EDITOR_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_TV_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_TYPES_TO_DOMAINS_WIZARD_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_DDL_FILE_EDITOR_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_SHOW_BROWSER_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_SHOW_LOG_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_SHOW_NAVIGATOR_CMD_ID
				|| controlID == DataModelerAddin.DM_MENU_REPORTS_CMD_ID
				|| controlID == DataModelerAddin.FILE_NAV_CMD_ID) {
			return true;
		}
		return false;
	}

	/**
	 * @see Controller#handleEvent(IdeAction, Context)
	 */
	public boolean handleEvent(IdeAction event, Context context) {
		int controlID = event.getCommandId();
		// 22: select all, 9: open, 23: find, 48: close
		if (controlID == 22) {
			// True is returned even when no design part view is current, so the command counts as
			// handled with nothing selected.
			DesignPartView dpv = ApplicationView.getInstance()
					.getCurrentDPV();
			if (dpv != null) {
				dpv.getWorkSpace().selectAll();
			}
			return true;
		} else if (controlID == 9) {
			// The open and search actions are fired directly with a null ActionEvent argument.
			ApplicationView.getInstance().getController()
					.getOpenDesignAction()
					.actionPerformed(null);
			return true;
		} else if (controlID == 23) {
			ApplicationView.getInstance().getController()
					.getSearchAction().actionPerformed(null);
			return true;
		} else if (controlID == 48) {
			DesignPartView dpv = ApplicationView.getInstance()
					.getCurrentDPV();
			// Closes only when the current view's context is the very same Context instance as the
			// event's, compared by reference. Otherwise false is returned so the close is not
			// claimed for another editor. The view is hidden before its editor is closed.
			if (dpv != null && dpv.getContext() == context) {
				dpv.setVisible(false);
				dpv.closeEditor();
			} else {
				return false;
			}
			return true;			
		}
		// IDs not handled above get the membership answer only; no action is performed for them.
		return isKnownCommand(event);
	}

	/**
	 * Delegates entirely to isKnownCommand, so enabling happens here only for 22, 23 and 48.
	 */
	public boolean update(IdeAction event, Context context) {
		return isKnownCommand(event);
	}

}
