/*
 * Draws each node of a comparison tree as a label whose icon comes from the node's model object
 * and is decorated by its change status, optionally with a checkbox to its left. One label,
 * checkbox and panel are reused for every cell, and the last CompareObjectSelection drawn is kept
 * in node, which the editor subclass reads and writes. Icon choice runs in stages: type-specific
 * rules, then the node's element descriptor, then a storage or open/closed folder icon, and
 * finally getIconForstate adds the status overlay.
 */
package oracle.dbtools.crest.swingui.compare;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.SubViewObjectSet;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.browser.NavigationTreeRenderer;
import oracle.dbtools.crest.util.gui.swing.JSelectableLabel;

public class CompareTreeRenderer implements TreeCellRenderer {
	private JSelectableLabel component = new JSelectableLabel();
	private JPanel panel = new JPanel(new BorderLayout());;
	
	/**
	 * Checkbox to enable user interaction/selection.
	 */
	protected JCheckBox cbox = new JCheckBox();
	
    /**
     * Shared with the navigation tree; keys are a mix of classes, element descriptors and strings
     * such as "PK_INDEX.class".
     */
    private static Map icons = NavigationTreeRenderer.icons;

    private static Icon defaultIcon;
    private static Icon openIcon;
    static GUIConfiguration conf = GUIConfiguration.getInstance();
    static int iconSize = 16;
	static {
		defaultIcon = conf.getIcon("BROWSER_CLOSED_ICON", iconSize);
		openIcon = conf.getIcon("BROWSER_OPEN_ICON", iconSize);
	}
	
	private static final String COLUMNFK = "ColumnFK.class";


	protected CompareObjectSelection node;
	private boolean showCheckbox = true;
	public CompareTreeRenderer(boolean showCheckbox) {
		this.showCheckbox = showCheckbox;
		panel.setLayout(new BorderLayout());
		// Get rid of cbox borders
		cbox.setMargin( new Insets( 0, 0, 0, 0 ));
		cbox.setBorderPaintedFlat( true ); 
		cbox.setOpaque(false); 
		// Initial layout only; each ModelIdObjectSelection render rebuilds it.
		if (showCheckbox) panel.add(cbox, BorderLayout.WEST);
		panel.add(component, BorderLayout.CENTER);
		
	}
	/**
	 * Maps a status to the plain or decorated icon; any other status yields null, which then
	 * clears the label's icon.
	 */
	private Icon getIconForstate(int state,Icon iconForstate){
		Icon icon = null;
		if(state == ModelIdObjectSelection.STATE_UNCHANGED){
			icon = iconForstate;
		}
		else if(state == ModelIdObjectSelection.STATE_MODIFIED){
			icon = conf.getObjectModifiedIcon(iconForstate);
		}
		else if(state == ModelIdObjectSelection.STATE_DELETED){
			icon = conf.getObjectDeletedIcon(iconForstate);
		}
		else if(state == ModelIdObjectSelection.STATE_NEW){
			icon = conf.getObjectAddedIcon(iconForstate);
		}
		return icon;
	}
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		String stringValue = "";
		ImageIcon icon=null;
		if(value instanceof CompareObjectSelection){
			node = (CompareObjectSelection) value;
			// Assumes every selection wraps a ModelIDObject.
			ModelIDObject obj = (ModelIDObject) node.getObject();
			stringValue = node.getName();
			panel.setOpaque(false);
			cbox.setOpaque(false);
			if (obj instanceof RelationalObjectProxy) {
				RelationalObjectProxy ob = (RelationalObjectProxy) obj;
				// Proxies are unwrapped so the icon reflects the real relational object.
				obj = ob.getObject();
			}
			
			component.setSelected(selected);
			component.setHasFocus(hasFocus);
			
			if(obj instanceof CandidateKey){
				CandidateKey ci = (CandidateKey) obj;
				if (ci.isPK()) {
					icon = (ImageIcon) icons.get("PK_INDEX.class");
				}else{
					icon = (ImageIcon) icons.get(obj.getClass());
				}
			}else if(obj instanceof Index){
				Index idx = (Index) obj;
				icon = (ImageIcon) icons.get(obj.getClass());
				// A primary key wins over a foreign key; other indexes keep their class icon.
				if (((Index)idx).isPK()) {
					icon = (ImageIcon) icons.get("PK_INDEX.class");
				}else if(((Index)idx).isFK()) {
					icon = (ImageIcon) icons.get(FKIndexAssociation.class);
				}else{
					icon = (ImageIcon) icons.get(obj.getClass());
				}
			}else if(obj instanceof Column){
				Column column = (Column) obj;
				if(column.isFKColumn()){
					// Foreign-key columns are looked up by a string key, not a class.
					icon = (ImageIcon)icons.get(COLUMNFK);
				}else{
					if(obj!=null){
						icon = (ImageIcon) icons.get(obj.getClass());		
					}
				}
			}else if((Object) obj instanceof TopView){
				icon = (ImageIcon) icons.get(((TopView) (Object) obj).getModel().getClass());
			}
			else if((Object) obj instanceof SubViewObjectSet){
				icon = (ImageIcon) icons.get(((SubViewObjectSet) (Object) obj).getElementDescriptor());
			}
			else if((Object) obj instanceof DesignObjectCollection) {
				icon = (ImageIcon) icons.get(((DesignObjectCollection) (Object) obj).getElementDescriptor());
			}else if (value instanceof CompareObjectSelection){
				CompareObjectSelection _node = (CompareObjectSelection) value;
				icon = (ImageIcon) _node.getIcon();
			}
			else{
				if(obj!=null){
					icon = (ImageIcon) icons.get(obj.getClass());		
				
				}
			} 
			
			// Second stage: look up by the node's element descriptor.
			if (icon == null) {
				icon = (ImageIcon)icons.get(node.getElementDescriptor());
			}
			
			
			
			// Last stage: storage objects get the storage icon, others an open or closed folder
			// depending on expansion.
			if (icon == null) {
				if (obj instanceof StorageObject) {
					icon = (ImageIcon) conf.getIcon("STORAGE_OBJECT_ICON", iconSize);
					component.setIcon(conf
							.getIcon("STORAGE_OBJECT_ICON",
									iconSize));
				} else if (expanded) {
					icon = (ImageIcon) openIcon;
					component.setIcon(openIcon);
				} else {
					icon = (ImageIcon) defaultIcon;
					component.setIcon(defaultIcon);
				}
			}
			
			if(icon!=null){
				ImageIcon image = (ImageIcon) getIconForstate(node.getStatus(), icon);
				component.setIcon(image);
			}
			
			
			component.setText(stringValue);
			// Measures the text with the font's transform and no antialiasing; 30 pixels are added
			// for the icon and gap, so 100-pixel text gives a preferred width of 130.
			FontRenderContext frc = new FontRenderContext(component.getFont().getTransform(), false, false);
			int w = (int)component.getFont().getStringBounds(stringValue, frc).getBounds().width;
			component.setPreferredSize(new Dimension(w+30,component.getPreferredSize().height));
			
			if(value instanceof ModelIdObjectSelection){
					if (showCheckbox) {
						CompareObjectSelection sel = (CompareObjectSelection) value;
						// Both parts are removed and re-added so the checkbox appears only for
						// editable nodes and is never added twice.
						panel.remove(component);
						panel.remove(cbox);
						if (node.isEditable()) {
							cbox.setSelected(sel.isSelected());
							panel.add(cbox, BorderLayout.WEST);
						}
						panel.add(component, BorderLayout.CENTER);
						return panel;
					}
					// With checkboxes off, the panel holds only the label.
					return panel;
			}
			// Other selection types get the bare label, detached from the panel first so it has no
			// parent container.
			panel.remove(component);
			return component;
		}
		// Values that are not comparison selections show the name of the last rendered node.
		if(node!=null){
			component.setText(node.getName());
		}
		return panel;
	}
	public boolean isShowCheckbox() {
		return showCheckbox;
	}
	/**
	 * Read on every render, so a change affects later ModelIdObjectSelection cells.
	 */
	public void setShowCheckbox(boolean showCheckbox) {
		this.showCheckbox = showCheckbox;
	}


	
	
}
