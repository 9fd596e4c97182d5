/*
 * Combo box offering six line icons, loaded from the classpath when the class is initialised. The
 * icons are also kept in the same order in a static list, so each icon maps to its position.
 */
package oracle.dbtools.crest.util.gui.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;

public class JLWComboBox extends JComboBox {
  public static final Icon ICON_1 = new ImageIcon(JLWComboBox.class.getResource("/oracle/javatools/images/Line_1.png"));
  public static final Icon ICON_2 = new ImageIcon(JLWComboBox.class.getResource("/oracle/javatools/images/Line_2.png"));
  public static final Icon ICON_3 = new ImageIcon(JLWComboBox.class.getResource("/oracle/javatools/images/Line_3.png"));
  public static final Icon ICON_4 = new ImageIcon(JLWComboBox.class.getResource("/oracle/javatools/images/Line_4.png"));
  public static final Icon ICON_5 = new ImageIcon(JLWComboBox.class.getResource("/oracle/javatools/images/Line_5.png"));
  public static final Icon ICON_6 = new ImageIcon(JLWComboBox.class.getResource("/oracle/javatools/images/Line_6.png"));
  /**
   * Same order as the items added in the constructor, so IndexOf gives the combo index: ICON_1 is
   * 0 and ICON_6 is 5.
   */
  private static final java.util.List list = new ArrayList();
  static {
      list.add(ICON_1);
      list.add(ICON_2);
      list.add(ICON_3);
      list.add(ICON_4);
      list.add(ICON_5);
      list.add(ICON_6);
  }
    public JLWComboBox() {
		super();

        this.addItem(ICON_1);
        this.addItem(ICON_2);
        this.addItem(ICON_3);
        this.addItem(ICON_4);
        this.addItem(ICON_5);
        this.addItem(ICON_6);
	}
    
    /**
     * Returns -1 for anything not in the list. ImageIcon does not override equals, so only these
     * same instances match.
     */
    public static int IndexOf(Object object) {
        return list.indexOf(object);
    }

  /**
   * Returns the shared static list itself, so changes made through it affect IndexOf for every
   * caller.
   */
  public static List getItems() {
    return list;
  }

 

    
}
