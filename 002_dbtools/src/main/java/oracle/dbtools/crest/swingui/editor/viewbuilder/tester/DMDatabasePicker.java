/*
 * Adapts a global connection panel to the DatabasePicker API. Database reads and writes, the
 * context and item listeners all go to one wrapped panel, and that same panel is the component put
 * on screen.
 */
package oracle.dbtools.crest.swingui.editor.viewbuilder.tester;

import java.awt.Component;
import java.awt.event.ItemListener;

import oracle.ide.Context;
import oracle.ide.db.dialogs.DBExceptionDialog;
import oracle.ideimpl.db.controls.DatabasePicker;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.jdeveloper.db.ConnectionInfo;
import oracle.jdeveloper.db.panels.GlobalConnectionPanelUI;

public class DMDatabasePicker  extends DatabasePicker
{
	private GlobalConnectionPanelUI m_picker =
	new GlobalConnectionPanelUI(null, false);

	public DMDatabasePicker()
	{
		m_picker.setConnectionPrompt(null);
	}

	public Database getDatabase()
	{
		Database db = null;
		try
		{
			db = m_picker.getConnectionInfo().getDatabase();
		}
		catch (DBException dbe)
		{
			// A connection failure is shown in an error dialog anchored on the wrapped panel, and
			// the method then returns null.
			DBExceptionDialog.showErrorDialog(getComponent(), null, dbe);
		}
		return db;
	}

	public void setContext(Context context)
	{
		super.setContext(context);
		m_picker.setContext(context);
	}

	public void setDatabase(Database database)
	{
		ConnectionInfo info = m_picker.getConnectionInfo();
		// The panel's connection info is read, changed and written back, so a null database clears
		// both the store and the connection name.
		info.setStoreName(database == null ?
		null : database.getConnectionStore());
		info.setConnectionName(database == null ?
		null : database.getConnectionName());
		m_picker.setConnectionInfo(info);
	}

	public Component getComponent()
	{
		return m_picker;
	}

	public void addListener(ItemListener listener)
	{
		m_picker.addComboListener(listener);
	}
}
