package oracle.dbtools.raptor.controls;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.ReorderableListPicker;
import oracle.bali.ewt.shuttle.Shuttle;

/**
 * A titled shuttle between two lists of items: the available ones ("from") and the chosen ones ("to"),
 * which can be reordered. The panel lays out on a GridBagLayout: the title in row 0, the shuttle in
 * row 1 column 0, so that subclasses can add beside and below it in createGUI.
 *
 * @param <T> the item type
 */
public class ShuttlePanel<T> extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * These three are set before createGUI runs. Fields a subclass initializes in its declarations
     * are not yet set at that point.
     */
    protected String fromTitle;
    protected String toTitle;
    protected String title;
    protected Shuttle shuttle;
    protected JList lstFrom;
    protected JList lstTo;
    protected DefaultListModel mdlFrom;
    protected DefaultListModel mdlTo;

    /**
     * Builds the panel through createGUI, so a subclass's createGUI runs before its own constructor body.
     */
    public ShuttlePanel(String fromTitle, String toTitle, String title) {
        super(new GridBagLayout());
        this.fromTitle = fromTitle;
        this.toTitle = toTitle;
        this.title = title;
        try {
            createGUI();
        } catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getLocalizedMessage(), e);
        }
    }

    protected void createGUI() throws Exception {
        mdlFrom = new DefaultListModel();
        mdlTo = new DefaultListModel();
        lstFrom = new JList(mdlFrom);
        lstTo = new JList(mdlTo);
        shuttle = new Shuttle();
        shuttle.setFromPicker(new ListPicker(lstFrom));
        // Only the chosen list can be reordered.
        shuttle.setToPicker(new ReorderableListPicker(lstTo));
        shuttle.add(new JLabel(fromTitle), "FromHeader"); //$NON-NLS-1$
        shuttle.add(new JLabel(toTitle), "ToHeader"); //$NON-NLS-1$
        // With no title, row 0 stays empty and the shuttle still sits in row 1.
        if (title != null) {
            // Spans two columns, so it also covers a column a subclass adds beside the shuttle.
            add(new JLabel(title), new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        }
        // Takes all spare space in both directions.
        add(shuttle, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Starts over with all items available and none chosen.
     */
    public void init(List<T> items) {
        setFromList(items);
        // Items chosen before are discarded, not moved back to the available list.
        mdlTo.removeAllElements();
    }

    public Shuttle getShuttle() {
        return shuttle;
    }

    public void setFromList(List<T> items) {
        fill(mdlFrom, items);
    }

    public void setToList(List<T> items) {
        fill(mdlTo, items);
    }

    @SuppressWarnings("unchecked")
    private void fill(DefaultListModel model, List<T> items) {
        // The model is emptied first, so a null list throws NullPointerException with the model
        // already empty. The list object itself is not kept.
        model.removeAllElements();
        for (T item : items) {
            model.addElement(item);
        }
    }

    public List<T> getFromList() {
        return items(lstFrom);
    }

    /**
     * @return the chosen items, in their order
     */
    public List<T> getToList() {
        return items(lstTo);
    }

    @SuppressWarnings("unchecked")
    private List<T> items(JList list) {
        // A new list in display order. Changing it leaves the shown items as they are.
        List<T> items = new ArrayList<T>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            // The unchecked cast holds for items put in through the typed setters.
            items.add((T)list.getModel().getElementAt(i));
        }
        return items;
    }

    public void setFromListRenderer(ListCellRenderer renderer) {
        lstFrom.setCellRenderer(renderer);
    }

    public void setToListRenderer(ListCellRenderer renderer) {
        lstTo.setCellRenderer(renderer);
    }
}
