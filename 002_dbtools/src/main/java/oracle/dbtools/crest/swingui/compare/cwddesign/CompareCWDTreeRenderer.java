/*
 * Draws each CompareCWDDesigns node of a compare tree as a label with an icon, preceded by a
 * checkbox when checkboxes are enabled and the node is editable. The icon is looked up in the
 * navigation tree's shared map, first by the wrapped object's element descriptor or class, then by
 * the node's own descriptor, then falls back to an open or closed folder. That icon is then marked
 * for the node's compare status. One label, panel and checkbox are reused for every cell, and the
 * last rendered node is kept in node for the editor subclass to read and change.
 */
package oracle.dbtools.crest.swingui.compare.cwddesign;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.compare.cwddesign.CompareCWDDesigns;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.browser.NavigationTreeRenderer;
import oracle.dbtools.crest.util.gui.swing.JSelectableLabel;

public class CompareCWDTreeRenderer implements TreeCellRenderer {

	private JSelectableLabel component = new JSelectableLabel();

	private JPanel panel = new JPanel(new BorderLayout());
	protected JCheckBox cbox = new JCheckBox();
	
	/**
	 * Shared with NavigationTreeRenderer; keys are element descriptors for collections and classes
	 * for model objects.
	 */
	private static Map icons = NavigationTreeRenderer.icons;

	private static Icon defaultIcon;

	private static Icon openIcon;
	
	static GUIConfiguration conf = GUIConfiguration.getInstance();

    static int iconSize = 16;


	/**
	 * Node passed to the most recent getTreeCellRendererComponent call; CompareCWDCheckEditor
	 * reads it and also overwrites it from isCellEditable.
	 */
	protected CompareCWDDesigns node;
	private boolean showCheckbox = true;

	static {
		// Folder fallbacks are loaded once, when the class loads, at the 16-pixel size.
		defaultIcon = conf.getIcon("BROWSER_CLOSED_ICON", iconSize);
		openIcon = conf.getIcon("BROWSER_OPEN_ICON", iconSize);
	}

	public CompareCWDTreeRenderer(boolean showcheckbox) {
		showCheckbox = showcheckbox;
		panel.setLayout(new BorderLayout());
		cbox.setMargin(new Insets(0,0,0,0));
		cbox.setBorderPaintedFlat(true);
		cbox.setOpaque(false);
		// This initial layout is rearranged on each render of a ModelIdObjectSelection value,
		// which reads showCheckbox again.
		if(showCheckbox)
			panel.add(cbox,BorderLayout.WEST);
		panel.add(component, BorderLayout.CENTER);
	}

	
	private Icon getIconForstate(int state, Icon icon)
	{
		// Unchanged keeps the icon as is; modified, deleted and new get a decorated copy from
		// GUIConfiguration; any other state yields null, which clears the label's icon.
		if(state == ModelIdObjectSelection.STATE_UNCHANGED)
			{
			return icon;
			}
		else if (state == ModelIdObjectSelection.STATE_MODIFIED)
			{
			return conf.getObjectModifiedIcon(icon);
			}
		else if (state == ModelIdObjectSelection.STATE_DELETED)
			{
			return conf.getObjectDeletedIcon(icon);
			}	
	       else if (state == ModelIdObjectSelection.STATE_NEW)
			{
			return conf.getObjectAddedIcon(icon);
			}	
	    else
	    	return null;
	}
	
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean isSelected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {


		ImageIcon icon = null;
		String txt = "";

		 // Every value is assumed to be a CompareCWDDesigns; the cast throws otherwise.
		 node = (CompareCWDDesigns) value;
		Object mio = node.getObject();
		String nodeName = node.getName();
		panel.setOpaque(false);
		cbox.setOpaque(false);
		component.setSelected(isSelected);
		component.setHasFocus(hasFocus);

			// pick the icon for the object, then fall back to the element descriptor
			if (mio instanceof DesignObjectCollection) {
				icon = (ImageIcon) icons.get(((DesignObjectCollection) mio).getElementDescriptor());

			} else if (mio != null && mio instanceof ModelIDObject) {
					icon = (ImageIcon) icons.get(mio.getClass());
			}
			if(icon ==null)
			{

				icon = (ImageIcon)icons.get(node.getElementDescriptor());

			}
			// No mapped icon: the folder icon follows the expanded flag, and is still decorated
			// for status below.
			if(icon == null)    
			{ 
				if (expanded) {
					icon = (ImageIcon)openIcon;
					component.setIcon(openIcon);
				}
				else  {
					icon = (ImageIcon)defaultIcon;
					component.setIcon(defaultIcon);
				}

			}
			if (icon != null){
				icon = (ImageIcon) getIconForstate(node.getStatus(), icon);
				component.setIcon(icon);

			}
		
	
		component.setText(nodeName);

		// calculate preferred size
		FontRenderContext renderContext = new FontRenderContext(component.getFont().getTransform(), false, false);
		// Width comes from the text's bounds in the label font plus 30 pixels for icon and gap;
		// height keeps the label's current preferred height. A name 70 pixels wide gets a
		// preferred width of 100.
		Rectangle2D rect = component.getFont().getStringBounds(nodeName, renderContext);
		int labelwidth = rect.getBounds().width; 
		component.setPreferredSize(new Dimension(labelwidth  + 30 , component.getPreferredSize().height));

		// Selection nodes get the panel, while other values get the bare label, which is first
		// taken out of the panel because a component can have only one parent.
		if(value instanceof ModelIdObjectSelection)
		{
		
			if(showCheckbox)
			{
				CompareCWDDesigns ms = (CompareCWDDesigns)value;
				// Both children are removed and re-added so the checkbox appears only for editable
				// nodes and the order stays checkbox west, label centre.
				panel.remove(component);
				panel.remove(cbox);
				if(node.isEditable())
					{
					cbox.setSelected(ms.isSelected());
					panel.add(cbox,BorderLayout.WEST);
					}
				
				panel.add(component, BorderLayout.CENTER);
				return panel;
			}
			
			else
			{
				// Returns the panel as it was last arranged; its children are not rebuilt on this
				// path.
				return panel;
			}
		}
		else
		{
			panel.remove(component);
			return component;
			}		
	}

	public boolean isShowCheckbox() {
		return showCheckbox;
	}

	/**
	 * Affects only later render calls, which read the flag each time; the constructor's layout is
	 * not redone.
	 */
	public void setShowCheckbox(boolean showCheckbox) {
		this.showCheckbox = showCheckbox;
	}

}
