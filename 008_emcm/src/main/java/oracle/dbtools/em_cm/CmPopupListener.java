/*
 * Shows a context menu for a row of the change-item table when the platform's popup trigger fires.
 * On each trigger it reloads the selected change plan, selects the clicked row and looks up that
 * row's change item. It then rebuilds one shared popup menu from the item's allowed actions,
 * followed by fixed sync, delete and details entries. Each entry is a CmPopupAction tagged with a
 * numeric code and carrying the row info, item and plan as values.
 */
package oracle.dbtools.em_cm;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangeItem;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangeItemInfo;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangePlan;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangePlanInfo;

class CmPopupListener extends MouseAdapter {

	/**
	 * Single menu instance reused for every popup; showPopup empties it before refilling.
	 */
	private JPopupMenu popupMenu = new JPopupMenu();

	/**
	 * Override of mousePressed in the MouseAdapter
	 * 
	 * @param event
	 */
	@Override
	public void mousePressed(MouseEvent event) {
		// Both press and release call showPopup because platforms differ on which of the two
		// events reports isPopupTrigger; the check inside ignores the other one.
		showPopup(event);
	}

	/**
	 * Override of mouseReleased in the MouseAdapter
	 * 
	 * @param event
	 */
	@Override
	public void mouseReleased(MouseEvent event) {
		showPopup(event);
	}

	/**
	 * Turns an action code into its localized menu label. Codes 1 to 4 and the negative codes -90,
	 * -99 and -95 each have a resource key, and any other value, 0 included, falls back to the
	 * no-action label; for example code 3 yields the POPUP_DROP string.
	 */
	private String mapAction(int i_action) {
		String retVal;

		switch (i_action) {
		case 1:
			retVal = CmAddinArb.getString("POPUP_ADD");
			break;
		case 2:
			retVal =  CmAddinArb.getString("POPUP_MODIFY");
			break;
		case 3:
			retVal = CmAddinArb.getString("POPUP_DROP");
			break;
		case 4:
			retVal = CmAddinArb.getString("POPUP_MONITOR");
			break;
		case -90:
			retVal = CmAddinArb.getString("POPUP_DETAILS");
			break;
		case -99:
			retVal = CmAddinArb.getString("POPUP_SYNC");
			break;
		case -95:
			retVal = CmAddinArb.getString("POPUP_DELETE");
			break;
		default:
			retVal = CmAddinArb.getString("POPUP_NO_ACTION");
			break;
		}

		return retVal;
	}

	private void showPopup(MouseEvent event) {
		if (event.isPopupTrigger()) {
			try {
				// The plan is fetched again from the change-plan access on every popup, by the
				// name and owner of the entry selected in the plan box.
				ChangePlanInfo info = ((ChangePlansModel) CmUtil.getPanel().getPlanBox().getModel())
				        .getSelectedInfo();
				ChangePlan plan = CmAddin.getCpAccess().getOneChangePlan(info.getPlanName(),
				        info.getPlanOwner());
				// The row under the mouse is selected first so the table highlights the row the
				// menu acts on. A point outside every row gives -1, the selection call then
				// throws, and the catch below ends handling without a menu.
				int rowNum = ((JTable) event.getSource()).rowAtPoint(event.getPoint());
				CmUtil.getPanel().getTable().setRowSelectionInterval(rowNum, rowNum);
				ChangeItemInfo cii = CmUtil.getTableModel().getRow(rowNum);
				ChangeItem citem = plan.getOneChangeItem(cii);

				// Clears entries left from the previous popup.
				popupMenu.removeAll();

				Vector all = citem.getAllowedNewActions(); // All possible
				                                           // actions!
				for (Object next : all) {
					// Each allowed code is read through Number, so any numeric element works; its
					// label comes from mapAction.
					CmPopupAction action = new CmPopupAction(mapAction(((Number) next).intValue()),
					        ((Number) next).intValue());
					action.putValue("ChangeInfo", cii);
					action.putValue("ChangeItem", citem);
					action.putValue("ChangePlan", plan);
					JMenuItem menuItem = new JMenuItem(action);
					popupMenu.add(menuItem);
				}

				if (all.size() > 0) {
					popupMenu.addSeparator();
				}

				// Sync is offered only for items whose current action is 2 or 1, the codes
				// mapAction labels modify and add.
				if(	(	(citem.getItemAction() == 2) || 
						(citem.getItemAction() == 1)
					)
					) {
					CmPopupAction action = new CmPopupAction(CmAddinArb.getString("POPUP_SYNC"), -99);
					action.putValue("ChangeInfo", cii);
					action.putValue("ChangeItem", citem);
					action.putValue("ChangePlan", plan);
					JMenuItem menuItem = new JMenuItem(action);
					popupMenu.add(menuItem);
				}

				// Delete and, after a separator, details are added for every item regardless of
				// its allowed actions.
				CmPopupAction action = new CmPopupAction(CmAddinArb.getString("POPUP_DELETE"), -95);
				action.putValue("ChangeInfo", cii);
				action.putValue("ChangeItem", citem);
				action.putValue("ChangePlan", plan);
				JMenuItem menuItem = new JMenuItem(action);
				popupMenu.add(menuItem);

				popupMenu.addSeparator();

				CmPopupAction detailAction = new CmPopupAction(CmAddinArb.getString("POPUP_DETAILS"), -90);
				detailAction.putValue("ChangeInfo", cii);
				detailAction.putValue("ChangeItem", citem);
				detailAction.putValue("ChangePlan", plan);
				menuItem = new JMenuItem(detailAction);
				popupMenu.add(menuItem);

				popupMenu.show(event.getComponent(), event.getX(), event.getY());
			} catch (Exception ex) {
				// Any failure is logged as a warning with the first stack frame as the message,
				// and no menu is shown.
				Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), event);
			}
		}
	}
}
