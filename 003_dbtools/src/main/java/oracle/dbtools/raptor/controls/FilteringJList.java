package oracle.dbtools.raptor.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A list narrowed by the text typed into a text field: only the items whose text contains it, in any
 * case, stay shown. Enter or a double click chooses an item; Enter in the field chooses the item
 * selected, or else the text typed.
 */
public class FilteringJList extends JList<Object> {

    private static final long serialVersionUID = 1L;

    /**
     * _items keeps every item in the order added, while _shown holds only the matching ones and is
     * rebuilt from _items on each filter.
     */
    private final List<Object> _items = new ArrayList<Object>();
    private final DefaultListModel<Object> _shown = new DefaultListModel<Object>();
    private JTextField _field;

    public FilteringJList() {
        setModel(_shown);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click with nothing selected does nothing.
                if (e.getClickCount() == 2 && getSelectedValue() != null) {
                    itemSelected(getSelectedValue());
                }
            }
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER && getSelectedValue() != null) {
                    itemSelected(getSelectedValue());
                }
            }
        });
    }

    /**
     * Called with the item chosen, or the text typed when none is selected.
     */
    public void itemSelected(Object o) {
    }

    public void addElement(Object item) {
        _items.add(item);
        // Refiltering here means a new item is shown only if it matches the current text.
        filter();
    }

    public void installJTextField(JTextField field) {
        _field = field;
        field.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                filter();
            }

            public void removeUpdate(DocumentEvent e) {
                filter();
            }

            public void changedUpdate(DocumentEvent e) {
                filter();
            }
        });
        field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With nothing selected, the typed text is passed on as a String.
                itemSelected(getSelectedValue() != null ? getSelectedValue() : _field.getText());
            }
        });
    }

    private void filter() {
        // Without a field, or with one that cannot be edited, every item is shown.
        String text = _field != null && _field.isEditable() ? _field.getText().toLowerCase() : ""; //$NON-NLS-1$
        // Rebuilding the model drops the current selection.
        _shown.clear();
        for (Object item : _items) {
            // Matching ignores case and looks anywhere in the item's text, so "Sel" matches
            // "myselection"; a null item is matched as "null".
            if (text.length() == 0 || String.valueOf(item).toLowerCase().contains(text)) {
                _shown.addElement(item);
            }
        }
    }
}
