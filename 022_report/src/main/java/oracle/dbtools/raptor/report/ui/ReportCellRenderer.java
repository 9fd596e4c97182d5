/*
 * Renders each tree node as plain text taken from the node's toString, with no icon, black on
 * white or white on the system highlight colour when selected. The same label is reused for every
 * cell, so paint reads the selection state saved by the most recent configuration call.
 */
package oracle.dbtools.raptor.report.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class ReportCellRenderer extends JLabel implements TreeCellRenderer {
	private boolean bSelected;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// The cast assumes every tree value is a DefaultMutableTreeNode; any other value throws
		// ClassCastException.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
		String text = node.toString();
		bSelected = selected;
		
		if(!selected) {
			setForeground(Color.black);
		} else {
			setForeground(Color.white);
		}
		
		setIcon(null);
		setText(text);
		
		return this;
	}
	
	@Override
	public void paint(Graphics g) {
		Color	bColor = bSelected ? SystemColor.textHighlight : Color.white;

		g.setColor(bColor);
		g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
		
		super.paint(g);
	}
}
