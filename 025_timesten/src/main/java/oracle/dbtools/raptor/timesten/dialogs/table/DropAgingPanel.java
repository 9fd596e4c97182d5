/*
 * Confirmation panel that builds an ALTER TABLE ... DROP AGING statement for the selected table,
 * and turns the request down when the loaded model has no aging type.
 */
package oracle.dbtools.raptor.timesten.dialogs.table;

import java.text.MessageFormat;

import javax.swing.UIManager;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.DialogBase;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * SQL panel for Drop Aging for TimesTen
 */
public final class DropAgingPanel extends DialogBase {

 	@Override
	public boolean applicable(final DBObject dbt) {
 		// A loaded model with no TYPE entry means there is no aging to drop, so an error is shown
 		// and false is returned; when there is no model at all the panel is allowed.
 		if ((_model != null) && (_model.get("TYPE") == null)) {
	    	TTDialog.showError(MessageFormat.format(Messages.getString("DropAgingPanel.thisDoesNotHaveAnyAging"), new Object[]{THING})); //$NON-NLS-1$
	    	return false;
 		}
 		return true;
 	}
	
	public DropAgingPanel(DBObject dbo, String object) {
		super(dbo, object, "DropAgingPanel", "aging");
	}

	@Override
	protected final void initGUI() {
		setLayout(gridbag);
		addOwnerAndName(_dict);
		// Shows the owner and name rows, then the confirmation question with THING filled in.
		addRow(MessageFormat.format(Messages.getString("DropAgingPanel.areYouSureYouWantToDrop"), new Object[]{THING})); //$NON-NLS-1$
		setSize(getPreferredSize());
		setBackground(UIManager.getColor("EWTDialog.background")); //$NON-NLS-1$
	}

	@Override
	public String getSql() {
		// Builds "alter table " plus _rootTableFullname, a line break and "  drop aging"; no
		// statement terminator is added.
		return ("alter table " + _rootTableFullname + "\n" + "  drop aging");		 //$NON-NLS-1$ //$NON-NLS-2$
	}
}
