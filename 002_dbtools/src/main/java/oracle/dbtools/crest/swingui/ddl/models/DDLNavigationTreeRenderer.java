/*
 * Draws each ModelIdObjectSelection tree node as a check box beside an icon label. The label text
 * gets a "(PK) " prefix for primary-key objects. The icon comes from a shared map, looked up by
 * the object's class, by an element descriptor, or by a string key for foreign-key columns. When
 * no icon is found, it falls back to a storage icon, an open-folder icon or a closed-folder icon.
 * One panel, one check box and one label are reused for every cell. The node field keeps the value
 * rendered last, and subclasses read it.
 */
package oracle.dbtools.crest.swingui.ddl.models;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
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
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.browser.NavigationTreeRenderer;
import oracle.dbtools.crest.util.gui.swing.JSelectableLabel;

public class DDLNavigationTreeRenderer implements TreeCellRenderer {

    private JSelectableLabel component = new JSelectableLabel();
    private JPanel panel = new JPanel(new BorderLayout());
    protected JCheckBox cbox = new JCheckBox();

    /**
     * The same map instance as NavigationTreeRenderer.icons. Its keys are Class objects, element
     * descriptors and the COLUMNFK string.
     */
    private static Map icons = NavigationTreeRenderer.icons;
    private static Icon defaultIcon;
    private static Icon openIcon;

    static GUIConfiguration conf = GUIConfiguration.getInstance();

    static int iconSize = 16;

    /**
     * A string key, not a Class, used only to look up the foreign-key column icon.
     */
    private static final String COLUMNFK = "ColumnFK.class";

    /**
     * Overwritten on every render call, so it always holds the node drawn last.
     */
    protected ModelIdObjectSelection node;

    static {
        // Both folder icons are loaded once, when the class is loaded, at the 16-pixel size.
        defaultIcon = conf.getIcon("BROWSER_CLOSED_ICON", iconSize);
        openIcon = conf.getIcon("BROWSER_OPEN_ICON", iconSize);
    }

    public DDLNavigationTreeRenderer() {
        panel.setLayout(new BorderLayout());
        cbox.setMargin(new Insets(0, 0, 0, 0));
        cbox.setBorderPaintedFlat(true);
        cbox.setOpaque(false);
        // The check box sits at WEST. The label is added at CENTER on each render.
        panel.add(cbox, BorderLayout.WEST);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {

        String stringValue = "";
        // Every tree value must be a ModelIdObjectSelection; any other type throws
        // ClassCastException here.
        node = (ModelIdObjectSelection) value;

        Object userObject = node.getObject();
        if (userObject instanceof KeyObject) {
            // For example, a primary key named EMP_PK is shown as "(PK) EMP_PK". This test runs on
            // the object before any proxy is unwrapped.
            if (((KeyObject) userObject).isPK()) {
                stringValue = "(PK) " + node.getName();
            } else {
                stringValue = node.getName();
            }
        } else {
            stringValue = node.getName();
        }
        panel.setOpaque(false);
        cbox.setOpaque(false);
        if (userObject instanceof RelationalObjectProxy) {
            // Unwraps the proxy so that the icon lookups below use the class of the wrapped
            // relational object.
            userObject = ((RelationalObjectProxy) userObject).getObject();
        }
        ImageIcon i = null;
        component.setText(stringValue);
        component.setSelected(isSelected);
        component.setHasFocus(hasFocus);
        if (userObject instanceof Index) {
            i = (ImageIcon) icons.get(userObject.getClass());
            // For a foreign-key index, the FKIndexAssociation icon replaces the icon found by the
            // index's class.
            if (((Index) userObject).isFK()) {
                i = (ImageIcon) icons.get(FKIndexAssociation.class);
            }

        } else if (userObject instanceof Column) {
            // Foreign-key columns use the COLUMNFK string key; other columns use their class.
            if (((Column) userObject).isFKColumn()) {
                i = (ImageIcon) icons.get(COLUMNFK);
            } else if (userObject != null) {
                i = (ImageIcon) icons.get(userObject.getClass());
            }
        } else if (userObject instanceof TopView) {
            // Views are keyed by the class of their model, not by the view class.
            i = (ImageIcon) icons.get(((TopView) userObject).getModel().getClass());
        } else if (userObject instanceof SubViewObjectSet) {
            i = (ImageIcon) icons.get(((SubViewObjectSet) userObject).getElementDescriptor());
        } else if (userObject instanceof DesignObjectCollection) {
            i = (ImageIcon) icons.get(((DesignObjectCollection) userObject).getElementDescriptor());
        } else if (userObject != null) {
            i = (ImageIcon) icons.get(userObject.getClass());
        }
        if (i == null) {
            // Final lookup by the node's own element descriptor, used when the object-based
            // lookups found nothing.
            i = (ImageIcon) icons.get(node.getElementDescriptor());
        }
        if (i != null) {
            component.setIcon(i);
        } else if (userObject instanceof StorageObject) {
            // The storage icon is fetched from the configuration on each render rather than
            // cached.
            component.setIcon(conf.getIcon("STORAGE_OBJECT_ICON", iconSize));
        } else if (expanded) {
            component.setIcon(openIcon);
        } else {
            component.setIcon(defaultIcon);
        }
        if (value instanceof ModelIdObjectSelection) {
            ModelIdObjectSelection modelIdObjectSelection = (ModelIdObjectSelection) value;
            // The label is removed before it is re-added, so the panel never holds it twice across
            // repeated renders.
            panel.remove(component);
            cbox.setSelected(modelIdObjectSelection.isSelected());
            panel.add(component, BorderLayout.CENTER);
            return panel;
        } else {
            panel.remove(component);
            return component;
        }

    }

}
