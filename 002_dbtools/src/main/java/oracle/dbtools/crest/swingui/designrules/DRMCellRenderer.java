/*
 * Draws the nodes of the design rules tree. The DesignRuleManager root shows a fixed localized
 * label, each DesignRule shows its name, its description as the tooltip and a severity icon, and
 * each RuleHandler shows its label with an open or closed folder icon. Any other value shows its
 * toString text. Icons and borders are loaded once in the static block. One JSelectableLabel is
 * reused for every cell, so it keeps whatever properties the previous configure call set.
 */
package oracle.dbtools.crest.swingui.designrules;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;

import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.model.designrules.DesignRuleManager;
import oracle.dbtools.crest.model.designrules.RuleHandler;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.gui.swing.JSelectableLabel;

public class DRMCellRenderer extends DefaultTreeCellRenderer {

	private static final String ICON_WARNING = "ICON_WARNING";
	private static final String ICON_ERROR = "ICON_ERROR";
	private static final String ICON_INFO = "ICON_INFO";

	/**
	 * Severity icons at 16 pixels, keyed by the ICON_* constants and filled in the static block.
	 */
	private static Map icons;
	private static Icon defaultIcon;
	private static Icon openIcon;
	private JSelectableLabel component = new JSelectableLabel();
	static Border selectedBorder;
	static Border emptyBorder;

	static final String PROTOTYPE_TEXT = "XXXXXXXXXX";
	static{
		GUIConfiguration gcon = GUIConfiguration.getInstance();
		int size=16;
        icons = new HashMap();
		icons.put(ICON_ERROR, gcon.getIcon("ERROR_ICON",size));
		icons.put(ICON_WARNING, gcon.getIcon("WARNING_ICON",size));
		icons.put(ICON_INFO, gcon.getIcon("INFO_ICON",size));
		defaultIcon = gcon.getIcon("BROWSER_CLOSED_ICON",size);
		openIcon = gcon.getIcon("BROWSER_OPEN_ICON",size);
		
		selectedBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1,1,1,1), BorderFactory.createLineBorder(Color.lightGray,1));
		emptyBorder = BorderFactory.createEmptyBorder(2,2,2,2);
	}

	/**
	 * Configures this <code>DRMCellRenderer</code> to display the value given.
	 * 
	 * @param tree
	 *            the <code>JTree</code>
	 * @param value
	 *            object to display
	 * @param sel
	 *            whether the cell is selected
	 * @param expanded
	 *            whether the node is expanded
	 * @param leaf
	 *            whether the node is a leaf
	 * @param row
	 *            the row index of the node being displayed
	 * @return <code>Component</code> with the appropriately formated text and
	 *         icon
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// Selection and focus are applied to the shared label before any type-specific setup.
		component.setSelected(sel);
		component.setHasFocus(hasFocus);
		// The value's runtime type decides which configure method runs, and the manager root is
		// tested first.
		if (value instanceof DesignRuleManager) {
			configureDesignRuleManager(component, tree, value, sel, expanded, leaf,
					row, hasFocus);
		}else
		// DesignRule - display the name and icon carried by
		// the Design Rule
		if (value instanceof DesignRule) {
			configureDesignRule(component, tree, value, sel, expanded, leaf, row,
					hasFocus);
		} else
		// RuleHandler - display a folder icon
		if (value instanceof RuleHandler ) {
		    configureRuleHandler(component, tree, value, sel, expanded, leaf, row,
					hasFocus);
		} else {
			component.setText(value.toString());
		}
		return component;
	}

	protected void configureDesignRuleManager(JLabel component,
			JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {
	    // The root shows the "DRMCellRenderer.Rules" message with no icon and no tooltip.
	    component.setText(Messages.getString("DRMCellRenderer.Rules"));
	    component.setIcon(null);
	    component.setToolTipText(null);
	}

	protected void configureDesignRule(JLabel component,
			JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {
		DesignRule rule = (DesignRule) value;
		component.setText(rule.getName());
		component.setToolTipText(rule.getDescription());
		ImageIcon icon = null;
		if (rule != null) {
			// Type 2 maps to the info icon, type 1 to the warning icon, and any other value to the
			// error icon; for example, type 0 shows the error icon.
			if (rule.getType() == 2) {
				icon = (ImageIcon) icons.get(ICON_INFO);
			} else if (rule.getType() == 1) {
				icon = (ImageIcon) icons.get(ICON_WARNING);
			} else {
				icon = (ImageIcon) icons.get(ICON_ERROR);
			}
		}
		if (icon != null) {
			component.setIcon(icon);
		}
	}

	protected void configureRuleHandler(JLabel component,
			JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {
		String label = ((RuleHandler)value).getLabel();
		component.setText(label);
		component.setToolTipText(null);
		// An expanded handler gets openIcon and a collapsed one gets defaultIcon.
		if (expanded) {
			component.setIcon(openIcon);
		} else {
			component.setIcon(defaultIcon);
		}
	}
}
