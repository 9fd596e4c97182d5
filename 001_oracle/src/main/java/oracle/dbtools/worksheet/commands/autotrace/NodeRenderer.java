package oracle.dbtools.worksheet.commands.autotrace;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import oracle.ide.controls.JTreeTable;

/**
 * Draws a plan line in the tree column: its text in the line's color, its icon when it has one,
 * and its tooltip.
 */
class NodeRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;

	private JTreeTable m_table;

	NodeRenderer(JTreeTable table) {
		m_table = table;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// The default renderer sets text, icon and colors first; the overrides below go on top.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof RowSrcNode) {
			RowSrcNode node = (RowSrcNode) value;
			// Selected rows keep the selection color so their text stays readable.
			if (!sel) {
				setForeground(node.getColor());
			}
			// A line with no icon keeps the default icon set by super.
			if (node.getIcon() != null) {
				setIcon(node.getIcon());
			}
			setToolTipText(node.tooltip());
		}
		// Always the table's background, also for selected rows, so the tree column matches the
		// other columns.
		setBackground(m_table.getBackground());
		return this;
	}
}
