/*
 * Draws each MetaMapSelection tree row as an icon label, with a check box on the left for editable
 * ModelIdObjectSelection rows when the check box is enabled. The label text is the node name,
 * prefixed with its position when that position matters, and it turns red when that position has
 * changed. The icon is looked up first by object class, then by element descriptor in the
 * navigation tree's icon map, and otherwise falls back to an open or closed folder icon; it is
 * then decorated according to the node's status. One panel, label and check box are reused for
 * every row, and node keeps the value rendered last, which the editor subclass reads.
 */
package oracle.dbtools.crest.swingui.compare.xmlmeta;

import java.awt.BorderLayout;
import java.awt.Color;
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

import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.metadata.compare.MetaMapSelection;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.browser.NavigationTreeRenderer;
import oracle.dbtools.crest.util.gui.swing.JSelectableLabel;

public class MetaMapRenderer implements TreeCellRenderer
{
  private JSelectableLabel component = new JSelectableLabel();
  private JPanel panel = new JPanel(new BorderLayout());
  protected JCheckBox cbox = new JCheckBox();
    
    /**
     * Shared with the navigation tree renderer, so both trees show the same icon for each type.
     */
    private static Map icons = NavigationTreeRenderer.icons;
  private static Icon defaultIcon;
  private static Icon openIcon;
  static GUIConfiguration conf = GUIConfiguration.getInstance();
  static int iconSize = 16;
    /**
     * The value rendered or hit-tested last; MetaMapCheckEditor reads it and writes to it.
     */
    protected MetaMapSelection node;
    private boolean showCheckbox = true;

    static {
        defaultIcon = conf.getIcon("BROWSER_CLOSED_ICON", iconSize);
        openIcon = conf.getIcon("BROWSER_OPEN_ICON", iconSize);
    }
    
    public MetaMapRenderer(boolean showCheckbox) 
    {
        this.showCheckbox = showCheckbox;
        panel.setLayout(new BorderLayout());
        cbox.setMargin(new Insets(0, 0, 0, 0));
        cbox.setBorderPaintedFlat(true);
    cbox.setOpaque(false);
        if (showCheckbox) {
          panel.add(cbox, BorderLayout.WEST);
        }
    panel.add(component, BorderLayout.CENTER);
    }
    
  /**
   * Unchanged gives back the plain icon, while modified, deleted and new give decorated versions.
   * Any other state gives null, which leaves the row with no icon.
   */
  private Icon getIconForstate(int state, Icon icon)
  {
    if (state == ModelIdObjectSelection.STATE_UNCHANGED) {
      return icon;
    } else if (state == ModelIdObjectSelection.STATE_MODIFIED) {
      return conf.getObjectModifiedIcon(icon);
    } else if (state == ModelIdObjectSelection.STATE_DELETED) {
      return conf.getObjectDeletedIcon(icon);
    } else if (state == ModelIdObjectSelection.STATE_NEW) {
      return conf.getObjectAddedIcon(icon);
    }

    return null;
    }
  
  public Component getTreeCellRendererComponent(JTree tree,
                                                Object value,
                                                boolean selected,
                                                boolean expanded,
                                                boolean leaf,
                                                int row,
                                                boolean hasFocus)
  {
    String text = "";

        if (value instanceof MetaMapSelection) {
            node = (MetaMapSelection)value;

            if (node.hasItemPosition() && node.isItemPositionImportant()) {
                // For example, position 3 on "COL_A" gives "(3) COL_A".
                text = "(" + node.getItemPosition() + ") " + node.getName();
            } else {
                text = node.getName();
            }

            panel.setOpaque(false);
      cbox.setOpaque(false);

      component.setSelected(selected);
      component.setHasFocus(hasFocus);
            // Red marks a changed position where order matters; other rows use the tree's colour.
            if (node.isItemPositionImportant() &&
                node.isItemPositionModified()) {
        component.setForeground(Color.RED);
      } else {
        component.setForeground(tree.getForeground());
      }
      
            ImageIcon icon = null;

            Class objectClass = node.getObjectClass();
            if (objectClass != null) {
                icon = (ImageIcon)icons.get(objectClass);
            }
    
            if (icon == null) {
                icon = (ImageIcon)icons.get(node.getElementDescriptor());
            }


            // Without a typed icon, expanded rows get the open folder icon and collapsed rows the
            // closed one.
            if (icon == null) {
                if (expanded) {
                    icon = (ImageIcon)openIcon;
                    component.setIcon(openIcon);
                } else {
                    icon = (ImageIcon)defaultIcon;
                    component.setIcon(defaultIcon);
                }

            }

            if (icon != null) {
                icon =
(ImageIcon)getIconForstate((((MetaMapSelection)node).getStatus()), icon);
                component.setIcon(icon);
            }

      component.setText(text);
      // The preferred width is the measured text width plus 30 pixels, so text 120 px wide gives a
      // 150 px label, with the height unchanged.
      FontRenderContext frc = new FontRenderContext(component.getFont().getTransform(), false, false);
      int stringLength = component.getFont().getStringBounds(text, frc).getBounds().width;
      component.setPreferredSize(new Dimension(stringLength + 30, component.getPreferredSize().height));

            // Both children are removed and added again so that only editable nodes get the check
            // box; the label always goes back in the centre. A MetaMapSelection that is not a
            // ModelIdObjectSelection is returned as the bare label, taken out of the panel.
            if (value instanceof ModelIdObjectSelection) {
                if (showCheckbox) {
        MetaMapSelection selNode = (MetaMapSelection)value;
        panel.remove(component);
        panel.remove(cbox);
                    if (node.isEditable()) {
                        cbox.setSelected(selNode.isSelected());
          panel.add(cbox, BorderLayout.WEST);
        }
        panel.add(component, BorderLayout.CENTER);
        return panel;
      } else {
        return panel;
      }
    } else {
      panel.remove(component);
      return component;
    }
    }

    // A value that is not a MetaMapSelection returns the panel, showing the name of the node
    // rendered last, if there is one.
    if (node != null) {
        component.setText(node.getName());
    }
  return panel;
}

  public boolean isShowCheckbox() {
    return showCheckbox;
  }

  /**
   * The constructor's choice to add the check box is not redone here, but the rendering path reads
   * this flag on each call.
   */
  public void setShowCheckbox(boolean showCheckbox) {
    this.showCheckbox = showCheckbox;
  }
}
