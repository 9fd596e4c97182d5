/*
 * Renders each node of the impact tree as a label with text and an icon, wrapped in a panel. The
 * node must be a ModelIdObjectSelection, and its wrapped model object decides the text, with a
 * "(PK) " prefix for primary keys. After any relational proxy is unwrapped, the same object
 * decides the icon. The icon comes first from the class-keyed map shared with the navigation tree
 * renderer, then from the node's element descriptor, and finally from fixed storage or open and
 * closed folder icons. The same label and panel are reused for every cell, so each call must set
 * every property it relies on.
 */
package oracle.dbtools.crest.swingui.impact;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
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

public class ImpactTreeRenderer implements TreeCellRenderer {

  /**
   * One label and one panel serve every row; Swing paints the returned component and then reuses
   * it, so each call overwrites whatever the previous cell left in them.
   */
  private JSelectableLabel component = new JSelectableLabel();
  private JPanel panel = new JPanel(new BorderLayout());
  /**
   * Shared icon map with mixed keys: model classes, element descriptors, and the COLUMNFK string
   * for foreign key columns.
   */
  private static Map icons = NavigationTreeRenderer.icons;
  private static Icon defaultIcon;
  private static Icon openIcon;

  static GUIConfiguration conf = GUIConfiguration.getInstance();
  static int iconSize = 16;

  static {
    // Loaded once per class at 16 pixels and used only when no other icon is found for a node.
    defaultIcon = conf.getIcon("BROWSER_CLOSED_ICON", iconSize); //$NON-NLS-1$
    openIcon = conf.getIcon("BROWSER_OPEN_ICON", iconSize); //$NON-NLS-1$
  }

  private static final String COLUMNFK = "ColumnFK.class";
  /**
   * Holds the node rendered last; every call overwrites it.
   */
  protected ModelIdObjectSelection node;

  public ImpactTreeRenderer() {
    panel.setLayout(new BorderLayout());
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object object, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    String text = "";
    // The cast throws ClassCastException for any tree value of another type.
    node = (ModelIdObjectSelection) object;
    
    ModelIDObject value = node.getObject();
    if (value instanceof KeyObject && ((KeyObject) value).isPK()) {
      text = "(PK) " + node.getLongName();
    } else {
      text = node.toString();
    }
    // Not opaque, so the panel paints no background of its own behind the label.
    panel.setOpaque(false);
    // Unwrapped only after the text is built, so the text describes the proxy node while the icon
    // reflects the object behind it.
    if (value instanceof RelationalObjectProxy) {
      value = ((RelationalObjectProxy) value).getObject();
    }
    component.setText(text);
    component.setSelected(selected);
    component.setHasFocus(hasFocus);
    ImageIcon icon = null;
    if (value instanceof Index) {
      // Index
      icon = (ImageIcon) icons.get(value.getClass());
      // An index that is a foreign key index swaps its class icon for the FK index association
      // icon.
      if (((Index) value).isFK()) {
        icon = (ImageIcon) icons.get(FKIndexAssociation.class);
      }
    } else if (value instanceof Column) {
      if (((Column) value).isFKColumn()) {
        icon = (ImageIcon) icons.get(COLUMNFK);
      } else {
        if (value != null) {
          icon = (ImageIcon) icons.get(value.getClass());
        }
      }
    } else if ((Object) value instanceof TopView) {
      icon = (ImageIcon) icons.get(((TopView) (Object) value).getModel().getClass());
    } else if ((Object) value instanceof SubViewObjectSet) {
      icon = (ImageIcon) icons.get(((SubViewObjectSet) (Object) value).getElementDescriptor());
    } else if ((Object) value instanceof DesignObjectCollection) {
      icon = (ImageIcon) icons.get(((DesignObjectCollection) (Object) value).getElementDescriptor());
    }

    else if (object instanceof ModelIdObjectSelection) {
      icon = (ImageIcon) ((ModelIdObjectSelection) object).getIcon();
    } else {
      if (value != null) {
        icon = (ImageIcon) icons.get(value.getClass());
      }
    }

    // Fallback keyed by the node's element descriptor when the branches above found nothing.
    if (icon == null) {
      icon = (ImageIcon) icons.get(node.getElementDescriptor());
    }
    if (icon != null) {
      component.setIcon(icon);
    } else if (value instanceof StorageObject) {
        component.setIcon(conf.getIcon("STORAGE_OBJECT_ICON", iconSize)); //$NON-NLS-1$
    } else if (expanded) {
      // node is open
      component.setIcon(openIcon);
    } else {
      // node is closed
      component.setIcon(defaultIcon);
    }
    // The label is removed and re-added in the centre so it sits in the panel exactly once.
    if (object instanceof ModelIdObjectSelection) {
      panel.remove(component);
      panel.add(component, BorderLayout.CENTER);
      return panel;
    }
    panel.remove(component);
    return component;
  }

}
