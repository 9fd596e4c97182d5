/*
 * Each map entry becomes one card, named by the String.valueOf of its key, and the same key
 * becomes one combo item, both in the map's iteration order. The combo's item listener shows the
 * card named by the newly selected item. Since the first key added is selected by the combo's
 * model and the first card is shown by the layout, both start on the first entry.
 */
package oracle.dbtools.raptor.ui.panels;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * A combo box of selections above a card layout; picking a selection shows the UI mapped to it.
 * Type.TITLE_BORDER draws a titled border around both, Type.PLAIN none.
 */
public class CardLayoutPanel<T> extends JPanel {

    public enum Type { PLAIN, TITLE_BORDER }

    private final JComboBox<Object> _selector = new JComboBox<Object>();
    private final CardLayout _cards = new CardLayout();
    private final JPanel _cardPanel = new JPanel(_cards);
    private boolean _validateOnChange = false;

    public CardLayoutPanel(Map<?, T> selectionToUI, String title, Type type) {
        super(new BorderLayout(0, 5));
        for (Map.Entry<?, T> entry : selectionToUI.entrySet()) {
            _selector.addItem(entry.getKey());
            // The value must be a Component or the cast throws; this card name must match the
            // String.valueOf the listener passes to show.
            _cardPanel.add((Component)entry.getValue(), String.valueOf(entry.getKey()));
        }
        if (type == Type.TITLE_BORDER) {
            setBorder(BorderFactory.createTitledBorder(title));
        }
        _selector.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // A change fires DESELECTED for the old item and SELECTED for the new one, so
                // acting only on SELECTED switches the card once per change.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    _cards.show(_cardPanel, String.valueOf(e.getItem()));
                    if (_validateOnChange) {
                        // The new card may differ in size: lay the panel out again.
                        revalidate();
                        repaint();
                    }
                }
            }
        });
        add(_selector, BorderLayout.NORTH);
        add(_cardPanel, BorderLayout.CENTER);
    }

    public void setValidateOnChange(boolean validateOnChange) {
        _validateOnChange = validateOnChange;
    }

    /**
     * Listeners added here get the same combo events as the card switcher, DESELECTED ones
     * included.
     */
    public void addItemListener(ItemListener listener) {
        _selector.addItemListener(listener);
    }

    public Object getSelectedItem() {
        return _selector.getSelectedItem();
    }

    /**
     * Fires the item listener, so the shown card follows the selection.
     */
    public void setSelectedItem(Object selection) {
        _selector.setSelectedItem(selection);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        _selector.setEnabled(enabled);
    }
}
