/*
 * Dockable window that hosts the SQL history panel and its toolbar. Its id joins VIEW_TYPE and
 * VIEW_ID, and the controller compares the focused view against this id before clearing history.
 */
package oracle.dbtools.worksheet.sqlhistory;

import java.awt.Component;

import javax.swing.Icon;

import oracle.dbtools.worksheet.Messages;
import oracle.ide.controls.Toolbar;
import oracle.ide.docking.DockableWindow;
import oracle.ide.help.HelpInfo;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.icons.OracleIcons;

public class SqlHistoryDockable extends DockableWindow {
    public static final String VIEW_TYPE = "SQLHISTORY_VIEW_TYPE";
    public static final String VIEW_ID = "SQLHISTORY_VIEW_ID";
    
    SqlHistoryDockable() {
        super(getViewId());
    }
    
    public String getTabName() {
        return Messages.getString("SqlHistoryDockable.2");
    }
    
    public String getTitleName() {
		final String SQL_HISTORY_TITLE = Messages.getString("SqlHistoryDockable.3");
        return SQL_HISTORY_TITLE;
    }

    public static String getViewId() {
        // Yields "SQLHISTORY_VIEW_TYPE.SQLHISTORY_VIEW_ID", which the constructor passes to
        // DockableWindow.
        return VIEW_TYPE + '.' + VIEW_ID;
    }

    public Component getGUI() {
        // Goes through SqlEditorHistory.getInstance, so showing the window also triggers the
        // one-time migration check.
        return SqlEditorHistory.getInstance().getHistoryPanel();
    }
    
    @Override
    public Icon getTabIcon() {
        return OracleIcons.getIcon("history.png");
    }
    
	public Toolbar getToolbar() {
		// The toolbar comes from the same panel instance that getGUI returns.
		return SqlHistoryPanel.getInstance().getToolbar();
	}    
    
    public HelpInfo getHelpInfo()
    {
    	return new HelpInfo("f1_dbsqlhistory_html");  // NOI18N
    }
    
	@Override
	public void updateVisibleActions(UpdateMessage um) {
		super.updateVisibleActions(um);
		
	}
}
