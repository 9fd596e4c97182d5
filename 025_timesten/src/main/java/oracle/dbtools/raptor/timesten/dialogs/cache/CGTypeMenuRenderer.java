/*
 * Draws combo box entries in normal, selected or disabled colors, and keeps an enabled flag for
 * each entry so callers can grey out choices that do not apply. The constructor sets every flag to
 * true and maps each name to its position. Callers then change flags by name or by index, and the
 * renderer reads them using the row index Swing passes in.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * This menu renderer is used to enable/disable certain combo box items depending
 * on context.
 */
public class CGTypeMenuRenderer extends DefaultListCellRenderer
    implements ListCellRenderer<Object> 
{    
    /**
     * Maps each name to its position; if a name appears twice, the later position wins.
     */
    HashMap _map = new HashMap();
    boolean[] _enabled;

    public CGTypeMenuRenderer(String[] names) {
        int len = names.length;
        _enabled = new boolean[len];
        for (int i = 0; i < len; i++) {    // given index, what is enabled?
            _enabled[i] = true;
            _map.put(names[i], Integer.valueOf(i));  // given name, what is index?
        }
    }

    void setEnabled(int index, boolean e) {
        _enabled[index] = e;
    }

    /**
     * An unknown name gives a null lookup, and unboxing it throws; the exception is swallowed, so
     * no flag changes.
     */
    void setEnabled(String name, boolean e) {
        try {
            setEnabled(((Integer)_map.get(name)).intValue(), e);
        } catch (Exception ignore) {}
    }

    /**
     * Unlike the setter, an unknown name here throws a NullPointerException instead of being
     * ignored.
     */
    public boolean isEnabled(String name) {
        return isEnabled(((Integer)_map.get(name)).intValue());
    }

    /**
     * A negative index reads as disabled, but an index past the array length throws.
     */
    public boolean isEnabled(int index) {
        return index >= 0 ? _enabled[index] : false;
    }

    public Component getListCellRendererComponent(
        JList list,
        Object value, 
        int index, 
        boolean isSelected, 
        boolean cellHasFocus) {

        setText(value.toString());

        // Swing passes -1 for the combo box's own display area, so the colors stay as the last
        // rendered row left them.
        if (index >= 0) {
            if (isEnabled(index)) {
                if (isSelected) {
                    setForeground(UIManager.getColor("ComboBox.selectionForeground"));
                    setBackground(UIManager.getColor("ComboBox.selectionBackground"));        
                } 
                else {
                    setForeground(UIManager.getColor("ComboBox.foreground"));
                    setBackground(UIManager.getColor("ComboBox.background"));
                }
            } 
            else {
                setForeground(UIManager.getColor("ComboBox.disabledForeground"));
                setBackground(UIManager.getColor("ComboBox.disabledBackground"));
            }
        }
        return this;
    }
}
