package oracle.dbtools.worksheet.commands.sqltuningadvisor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.raptor.phighlight.HighlightEditorPlugin;
import oracle.dbtools.worksheet.editor.OpenWorksheetWizard;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.javatools.controls.HyperlinkButton;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.gutter.LineGutterPlugin;

/**
 * Overview tab of the Tuning Advisor: the findings, recommendations and rationale of the selected
 * node in a table, and the tuned SQL statement below it.
 */
public class OverviewPanel extends JPanel {
	/**
	 * Supplies the script and the connection used by the open-worksheet link.
	 */
	private SqlTuningAdvisorPanel m_advisorPanel;
	private DefaultTableModel m_model;
	private JTable m_table;
	private JPanel m_sqlPanel;
	private BasicEditorPane m_sqlScriptCodeArea;
	private HyperlinkButton m_openWorksheet;

	public OverviewPanel(SqlTuningAdvisorPanel advisorPanel)
	{
		super(new BorderLayout());
		m_advisorPanel = advisorPanel;
		m_model = new DefaultTableModel(new Object[] { SqlTuningCommon.FINDINGS,
				SqlTuningCommon.RECOMMENDATIONS, SqlTuningCommon.RATIONALE }, 0) {
			// The findings table is read-only.
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		m_table = new JTable(m_model);
		// One renderer for every column, since every column is of class Object.
		m_table.setDefaultRenderer(Object.class, SqlTuningAdvisorPanel.cellRenderer);

		m_sqlScriptCodeArea = EditorFactory.createIdeEditorPane();
		m_sqlScriptCodeArea.setDocument(new BasicDocument("foo2.plsql"));
		m_sqlScriptCodeArea.installPlugin(new LineGutterPlugin());
		m_sqlScriptCodeArea.installPlugin(new HighlightEditorPlugin());
		// Starts empty until a node is shown.
		m_sqlScriptCodeArea.setText("");

		// The script of the selected node opens in a new worksheet on the advisor's connection
		m_openWorksheet = new HyperlinkButton(SqlTuningAdvisorArb.getString("LABEL_OPEN_WORKSHEET"));
		m_openWorksheet.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String script = m_advisorPanel.getCurrentNodeSqlScript();
				// With no script or no context the click does nothing.
				if (script != null && m_advisorPanel.getContext() != null) {
					OpenWorksheetWizard.openNewTempWorksheet(m_advisorPanel.getContext().getConnectionName(), script);
				}
			}
		});
		// Hidden until setIconsVisible(true) is called.
		m_openWorksheet.setVisible(false);

		m_sqlPanel = new JPanel(new BorderLayout());
		JPanel header = new JPanel(new BorderLayout());
		header.add(new JLabel(SqlTuningAdvisorArb.getString("LABEL_SQL_STATEMENT")), BorderLayout.WEST);
		header.add(m_openWorksheet, BorderLayout.EAST);
		m_sqlPanel.add(header, BorderLayout.NORTH);
		m_sqlPanel.add(new JScrollPane(m_sqlScriptCodeArea), BorderLayout.CENTER);

		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(m_table), m_sqlPanel);
		// The table gets 60 percent of any extra height.
		split.setResizeWeight(0.6);
		add(split, BorderLayout.CENTER);
	}

	/**
	 * Replaces the table rows; each row holds a finding, its recommendation and its rationale. A
	 * null array empties the table.
	 */
	public void setOverviewRowData(String[][] rows)
	{
		// Cleared first, so rows never build up across calls.
		m_model.setRowCount(0);
		if (rows != null) {
			for (String[] row : rows) {
				// DefaultTableModel pads a short row with nulls and drops entries past the third
				// column.
				m_model.addRow(row);
			}
		}
	}

	public BasicEditorPane getSqlScriptCodeArea()
	{
		return m_sqlScriptCodeArea;
	}

	public JPanel getOverviewSQLPanel()
	{
		return m_sqlPanel;
	}

	/**
	 * Shows or hides the controls that act on the selected node's script.
	 */
	public void setIconsVisible(boolean visible)
	{
		m_openWorksheet.setVisible(visible);
	}

	/**
	 * Makes the statement read-only and lays the tab out again.
	 */
	public void refresh()
	{
		// Set on every refresh, so the statement is read-only again whatever was set before.
		m_sqlScriptCodeArea.setEditable(false);
		m_table.revalidate();
		revalidate();
		repaint();
	}
}
