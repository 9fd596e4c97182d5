package oracle.dbtools.crest.swingui.editor.viewbuilder.tester;

import java.awt.Component;

import oracle.ide.db.panels.sql.tester.TesterComponent;
import oracle.javatools.db.Database;
import oracle.javatools.dialogs.MessageDialog;

public class ExplainPlanSQLTesterComponent implements TesterComponent {
	private ExplainPlanSQLPanel m_panel;

	public ExplainPlanSQLTesterComponent() {
		super();
		m_panel = new ExplainPlanSQLPanel();
	}

	/**
	 * Show the explain plan for the sql. Only Oracle databases are supported;
	 * for other databases an error message is shown.
	 */
	public void testSQL(Database db, String sql) {
		// A null database is ignored without any message.
		if (db != null) {
			// Only the exact type string "Oracle Database" is accepted.
			if (!"Oracle Database".equals(db.getDatabaseType())) {
				MessageDialog.error(
						m_panel,
						"Explain plan is only available for Oracle databases.",
						getName(), null);

			} else {
				m_panel.showExplainPlan(db.getConnection(), sql);
			}
		}
	}

	/**
	 * Get the panel that shows the explain plan.
	 */
	public Component getComponent() {
		return m_panel;
	}

	/**
	 * Get the name of the tab for this panel.
	 */
	public String getName() {
		return "Explain Plan";
	}

}
