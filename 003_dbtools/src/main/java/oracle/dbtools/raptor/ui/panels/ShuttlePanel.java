package oracle.dbtools.raptor.ui.panels;

import java.util.List;

import javax.swing.JComponent;

/**
 * A shuttle of names between the available ones and the selected ones; the caller puts its own
 * headings above it.
 */
public class ShuttlePanel extends oracle.dbtools.raptor.controls.ShuttlePanel<String> {

    private static final long serialVersionUID = 1L;

    public ShuttlePanel(List<String> available, List<String> selected) {
        // The lists get no headings, as the caller supplies its own.
        super(null, null, null);
        setFromList(available);
        setToList(selected);
    }

    public JComponent getPanel() {
        return this;
    }

    /**
     * @return the selected names, in their order
     */
    public List<String> getSelected() {
        return getToList();
    }
}
