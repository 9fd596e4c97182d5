/*
 * Implements Swing's key selection for the connection combo box, matching typed keys against
 * display names rather than the qualified names the model holds.
 */
package oracle.dbtools.raptor.controls;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

import oracle.dbtools.raptor.utils.Connections;

/**
 * Selects the next connection whose shown name starts with the typed key, after the current one.
 */
public class DBConnectionKeySelectionManager implements JComboBox.KeySelectionManager {

    public int selectionForKey(char key, ComboBoxModel model) {
        int size = model.getSize();
        int start = -1;
        Object selected = model.getSelectedItem();
        // start stays -1 when nothing is selected or the selection is not in the model, so the
        // search then begins at index 0.
        for (int i = 0; i < size && selected != null; i++) {
            if (selected.equals(model.getElementAt(i))) {
                start = i;
                break;
            }
        }
        char k = Character.toLowerCase(key);
        for (int n = 1; n <= size; n++) {
            // The search wraps past the end: with 4 items and index 2 selected, it tries 3, 0, 1
            // and then 2. With 0 items the loop never runs, and -1 means no match.
            int i = (start + n) % size;
            Object item = model.getElementAt(i);
            if (item == null)
                continue;
            String display = Connections.getDisplayName(item.toString());
            if (display == null)
                display = item.toString();
            if (display.length() > 0 && Character.toLowerCase(display.charAt(0)) == k)
                return i;
        }
        return -1;
    }
}
