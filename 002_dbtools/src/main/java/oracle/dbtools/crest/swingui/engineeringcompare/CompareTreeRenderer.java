/*
 * Draws each EngineeringObjectSelection in the compare tree as a label whose icon comes from the
 * object it wraps and is then overlaid to show whether that object is unchanged, modified, deleted
 * or new. One label, panel and check box are reused for every cell, and the last node drawn is
 * kept in node, which the check editor subclass reads and writes. ModelIdObjectSelection nodes
 * come back as the panel, with the check box on the west side when showCheckbox is set and the
 * node is editable; other selection nodes come back as the bare label. Icons are looked up in the
 * navigation tree's shared map, with folder icons as the last resort.
 */
package oracle.dbtools.crest.swingui.engineeringcompare;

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
import oracle.dbtools.crest.model.SubViewObjectSet;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.engineering.EngineeringObjectSelection;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.browser.NavigationTreeRenderer;
import oracle.dbtools.crest.util.gui.swing.JSelectableLabel;

/**
 * Renders the nodes of the engineering compare tree with status icons and optional check boxes.
 */
public class CompareTreeRenderer implements TreeCellRenderer {
    /**
     * One label serves every cell, so each render must reset its text and icon.
     */
    private JSelectableLabel component = new JSelectableLabel();
    protected JPanel panel = new JPanel( new BorderLayout());
    protected JCheckBox cbox = new JCheckBox();
    /**
     * Shared with the navigation tree renderer; its keys mix Class objects, string names and
     * element descriptors.
     */
    private static Map icons = NavigationTreeRenderer.icons;
    private static Icon defaultIcon;
    private static Icon openIcon;
    static GUIConfiguration conf = GUIConfiguration.getInstance();
    static int iconSize = 16;
    private static final String COLUMNFK = "ColumnFK.class";
    /**
     * Overwritten on each render of a selection node; the editor subclass reads and writes it.
     */
    protected EngineeringObjectSelection node;
    private boolean showCheckbox = true;

    static {
        // Loaded once per class, not per renderer.
        defaultIcon = conf.getIcon("BROWSER_CLOSED_ICON", iconSize);
        openIcon = conf.getIcon("BROWSER_OPEN_ICON", iconSize);
    }

    public CompareTreeRenderer(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
        panel.setLayout( new BorderLayout());
        // A flat, marginless, transparent check box fits the row height and lets the row
        // background show through.
        cbox.setMargin( new Insets( 0, 0, 0, 0));
        cbox.setBorderPaintedFlat( true);
        cbox.setOpaque( false);
        if(showCheckbox) {
            panel.add( cbox, BorderLayout.WEST);
        }
        panel.add( component, BorderLayout.CENTER);
    }

    /**
     * The icon is decorated on the basis of the status of the object
     *
     * @param state    The comparison status of the object
     * @param icon    The icon to be decorated
     * @return Return the requested image icon
     */
    private Icon getIconForstate(int state, Icon icon) {
        // Each of the four known states returns either the icon itself or a decorated copy from
        // the configuration.
        if(state == ModelIdObjectSelection.STATE_UNCHANGED) {
            return icon;
        }
        if(state == ModelIdObjectSelection.STATE_MODIFIED) {
            return conf.getObjectModifiedIcon(icon);
        }
        if(state == ModelIdObjectSelection.STATE_DELETED) {
            return conf.getObjectDeletedIcon(icon);
        }
        if(state == ModelIdObjectSelection.STATE_NEW) {
            return conf.getObjectAddedIcon(icon);
        }
        // Any other state yields null, which the caller then sets as the label icon, leaving the
        // row without one.
        return null;
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
     */

    public Component getTreeCellRendererComponent(JTree tree, Object obj, boolean sel, boolean expanded, boolean leaf,
        int row, boolean hasFocus) {
        String name = "";
        final Object object;
        if(obj instanceof EngineeringObjectSelection) {
            node = (EngineeringObjectSelection)obj;
            object = node.getObject();
            name = node.getName();
            panel.setOpaque(false);
            cbox.setOpaque(false);
            Object modelobj = object;
            // Proxies are unwrapped so the icon reflects the underlying model object, while the
            // name and status still come from the selection node.
            if(modelobj instanceof RelationalObjectProxy) {
                modelobj = ((RelationalObjectProxy)modelobj).getObject();
            }
            component.setSelected(sel);
            component.setHasFocus(hasFocus);
            // To display primary keys with a different icon.
            ImageIcon imageIcon = null;
            if(modelobj instanceof CandidateKey) {
                if(((CandidateKey)modelobj).isPK()) {
                    // Primary keys use the string key instead of the class, so they show the same
                    // icon as primary key indexes.
                    imageIcon = (ImageIcon)icons.get("PK_INDEX.class");
                } else {
                    imageIcon = (ImageIcon)icons.get(modelobj.getClass());
                }
            } else if(modelobj instanceof Index) {
                imageIcon = (ImageIcon)icons.get(modelobj.getClass());
                // The primary key check runs before the foreign key check, so an index that is
                // both shows the primary key icon.
                if(((Index)modelobj).isPK()) {
                    imageIcon = (ImageIcon)icons.get("PK_INDEX.class");
                } else if(((Index)modelobj).isFK()) {
                    imageIcon = (ImageIcon)icons.get(FKIndexAssociation.class);
                } else {
                    imageIcon = (ImageIcon)icons.get(modelobj.getClass());
                }
            } else if(obj instanceof RelationalDesign.ColumnPlaceHolder) {
                // This branch tests the tree node itself, not the wrapped object, and labels the
                // row with its toString().
                name = obj.toString();
                component.setText(name);
                imageIcon = (ImageIcon)icons.get(modelobj.getClass());
            } else if(modelobj instanceof Column) {
                if(((Column)modelobj).isFKColumn()) {
                    // Foreign key columns are looked up under a string key rather than their
                    // class.
                    imageIcon = (ImageIcon)icons.get(COLUMNFK);
                } else if(modelobj != null) {
                    imageIcon = (ImageIcon)icons.get(modelobj.getClass());
                }
            } else if(modelobj instanceof Attribute && ((Attribute)modelobj).isFKAttribute()) {
                imageIcon = (ImageIcon)icons.get("AttributeFK.class");
            } else if(modelobj instanceof TopView) {
                // A view is shown with the icon of its model's class.
                imageIcon = (ImageIcon)icons.get(((TopView)modelobj).getModel().getClass());
            } else if(modelobj instanceof SubViewObjectSet) {
                // Collections take the icon of the kind of element they hold, looked up by element
                // descriptor.
                imageIcon = (ImageIcon)icons.get( ((SubViewObjectSet)modelobj).getElementDescriptor());
            } else if(modelobj instanceof DesignObjectCollection) {
                imageIcon = (ImageIcon)icons.get( ((DesignObjectCollection)modelobj).getElementDescriptor());
            } else if (obj instanceof EngineeringObjectSelection) {
                // Otherwise the selection node supplies its own icon.
                imageIcon = (ImageIcon) ((EngineeringObjectSelection) obj).getIcon();
            } else if(modelobj != null) {
                imageIcon = (ImageIcon)icons.get(modelobj.getClass());
            }
            if(imageIcon == null) {
                // Falls back to the node's own element descriptor when the wrapped object gave no
                // icon.
                imageIcon = (ImageIcon)icons.get(node.getElementDescriptor());
            }

            if(imageIcon == null) {
                // use generic folder icon
                if(modelobj instanceof StorageObject) {
                    // Storage objects get their own icon; other unknown objects get the open or
                    // closed folder, depending on whether the row is expanded.
                    imageIcon = (ImageIcon)conf.getIcon("STORAGE_OBJECT_ICON", iconSize);
                    component.setIcon(conf.getIcon("STORAGE_OBJECT_ICON", iconSize));
                } else if(expanded) {
                    imageIcon = (ImageIcon)openIcon;
                    component.setIcon(openIcon);
                } else {
                    imageIcon = (ImageIcon)defaultIcon;
                    component.setIcon(defaultIcon);
                }
            }
            // add overlays.
            if(imageIcon != null) {
                // The status overlay is applied last, on whichever icon was chosen, for example a
                // column marked modified shows the column icon with the modified decoration.
                imageIcon = (ImageIcon)getIconForstate(node.getStatus(), imageIcon);
                component.setIcon(imageIcon);
            }
            // The text width is measured with the font's transform, without anti-aliasing or
            // fractional metrics.
            FontRenderContext frc = new FontRenderContext(component.getFont().getTransform(), false, false);
            component.setText(name);
            Rectangle2D bounds = component.getFont().getStringBounds(name, frc);
            int width = bounds.getBounds().width + 32; // 32 a guess for icon, checkbox.
            // The preferred width is set from the text so the tree sizes the row to fit, for
            // example text 100 pixels wide gives 132.
            component.setPreferredSize(new Dimension(width, component.getPreferredSize().height)); ;
            if(obj instanceof ModelIdObjectSelection) {
                if(showCheckbox) {
                    EngineeringObjectSelection eo = (EngineeringObjectSelection)obj;
                    // The shared panel keeps its children from the previous row, so both are
                    // removed and re-added to match this node.
                    panel.remove(component);
                    panel.remove(cbox);
                    // Only editable nodes show a check box, and its state is synced from the node
                    // before display.
                    if(node.isEditable()) {
                        cbox.setSelected(eo.isSelected());
                        panel.add(cbox, BorderLayout.WEST);
                    }
                    panel.add(component, BorderLayout.CENTER);
                    return panel;
                }
                panel.add(component, BorderLayout.CENTER);
                return panel;
            } else {
                // Non-ModelIdObjectSelection nodes get the label detached from the panel and
                // returned alone, without a check box.
                panel.remove(component);
                return component;
            }
        } else {
            // Values that are not selection nodes reuse the last rendered node's name and return
            // the panel as it stands.
            if(node != null) {
                component.setText(node.getName());
            }
        }
        return panel;
    }

    public boolean isShowCheckbox() {
        return showCheckbox;
    }

    /**
     * Takes effect on later renders only, since the constructor's layout is not redone.
     */
    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
    }
}
