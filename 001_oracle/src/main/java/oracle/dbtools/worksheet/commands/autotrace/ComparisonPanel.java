/*
 * Builds a comparison tab from two autotrace panels: each side's tree-table model is made from one
 * panel's plan plus the other panel's model, so each side can be checked against the other. Both
 * tables share one popup listener, and each model is reloaded into its table's tree only after the
 * split pane and toolbar exist.
 */
package oracle.dbtools.worksheet.commands.autotrace;

import java.awt.BorderLayout;

import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

import oracle.dbtools.worksheet.Messages;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.ide.controls.JTreeTable;

/**
 * Two plans side by side, each line that the other plan lacks drawn in red.
 */
public class ComparisonPanel extends AbstractPanel {
	private static final long serialVersionUID = 1L;

	public ComparisonPanel(AutotracePanel first, AutotracePanel second) {
		super("Worksheet.Compare", Messages.getString("Compare_with") + " " + second.getTabLabel());
		setContext(first.getContext());
		// Each model gets its own panel and the opposite panel's model; the second is built the
		// mirror way.
		AutotraceTreeModel mdl = new AutotraceTreeModel(first, second.getATMdl());
		AutotraceTreeModel md2 = new AutotraceTreeModel(second, first.getATMdl());
		JTreeTable tbl = table(mdl);
		JTreeTable tbl2 = table(md2);
		PopupAction popup = new PopupAction(tbl, mdl, tbl2, md2);
		tbl.addMouseListener(popup);
		tbl2.addMouseListener(popup);
		setLayout(new BorderLayout());
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tbl), new JScrollPane(tbl2));
		split.setResizeWeight(0.5);
		add(split, BorderLayout.CENTER);
		initToolbar();
		mdl.reload(tbl.getTree());
		md2.reload(tbl2.getTree());
	}

	private static JTreeTable table(AutotraceTreeModel model) {
		JTreeTable tbl = new JTreeTable(model);
		tbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tbl.setRowSelectionAllowed(false);
		tbl.getTree().setCellRenderer(new NodeRenderer(tbl));
		tbl.getTree().setShowsRootHandles(true);
		// Column 0 is the tree column, drawn by NodeRenderer; every other column gets the shared
		// cell renderer.
		for (int i = 1; i < tbl.getColumnModel().getColumnCount(); ++i) {
			tbl.getColumnModel().getColumn(i).setCellRenderer(AutotracePanel.cellRenderer);
		}
		SerializedData.initColumnWidths(tbl);
		return tbl;
	}

	@Override
	public JMenuItem[] getTabDynamicCtxMenu(WorksheetResultPanel[] panels) {
		return new JMenuItem[0];
	}
}
