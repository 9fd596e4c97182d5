/*
 * Shows a query's bind variables in a list and lets the user edit the value of the selected one.
 * Selecting an entry copies that bind's prompt, tooltip and value into the label, value area and
 * NULL check box. Typing in the value area or toggling NULL writes back to the same Bind object
 * and then hands the whole list to the query again with setBinds. The shared index sel links the
 * selection listener to the editing listeners, so edits apply to the bind last selected.
 */
package oracle.dbtools.raptor.controls;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.raptor.Messages;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Query;

public class BindInfo extends JPanel {

    private static final long serialVersionUID = 1L;

    JList list;
    DefaultListModel model;
    List<Bind> binds;
    /**
     * Index into binds of the selected entry; it starts at 0, is set only by the selection
     * listener, and tells the key and NULL listeners which bind to update.
     */
    int sel;
    JLabel fName = new JLabel();
    JTextArea fDesc = new JTextArea();
    JTextField fType = new JTextField();
    JTextArea fValue = new JTextArea();
    /**
     * When checked, the selected bind holds the marker string NULL_VALUE instead of typed text.
     */
    JCheckBox fNull = new JCheckBox("NULL");
    Query query;

    public BindInfo(Query query) {
        this.query = query;
        // The Bind objects in this list are changed in place, and the list is passed back to the
        // query after each change.
        binds = this.query.getBinds();
        setLayout(new GridBagLayout());
        model = new DefaultListModel();
        list = new JList(model);
        JScrollPane listPane = new JScrollPane(list);

        // With no binds the constructor stops here: the panel gets its layout but no components,
        // listeners or initial selection.
        if (binds.isEmpty())
            return;

        // Entries show the prompt, falling back to the name; a bind with a null or empty prompt
        // gets its name copied in as its prompt, e.g. a bind named DEPT with prompt "" is listed
        // as DEPT and its prompt becomes DEPT.
        for (int i = 0; i < binds.size(); i++) {
            if (binds.get(i).getPrompt() == null || binds.get(i).getPrompt().equals("")) {
                model.addElement(binds.get(i).getName());
                binds.get(i).setPrompt(binds.get(i).getName());
                query.setBinds(binds);
            } else {
                model.addElement(binds.get(i).getPrompt());
            }
        }

        fName.setBorder(BorderFactory.createLoweredBevelBorder());
        fDesc.setLineWrap(true);
        fDesc.setWrapStyleWord(true);
        fDesc.setBackground(this.getBackground());

        fValue.setToolTipText(Messages.getString("BindInfo.2")); //$NON-NLS-1$
        fValue.setColumns(20);
        fValue.setRows(1);
        fValue.setBorder(BorderFactory.createEtchedBorder());
        fValue.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
                // Tab would otherwise go into the text area as a character; consuming it and
                // moving focus lets Tab leave the value field.
                if (e.getKeyChar() == KeyEvent.VK_TAB) {
                    e.consume();
                    fValue.transferFocus();
                }
            }

            public void keyReleased(KeyEvent e) {
                // Typing clears NULL first: doClick unchecks the box and fires its action
                // listener, which sets the value to an empty string, and the next line then
                // overwrites that with the typed text.
                if (fNull.isSelected()) {
                    fNull.doClick();
                }

                binds.get(sel).setValue(fValue.getText());
                query.setBinds(binds);
            }
        });

        fNull.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Checking NULL stores the marker and empties the text; unchecking stores an empty
                // string, so the marker is not kept once the box is clear.
                if (fNull.isSelected()) {
                    binds.get(sel).setValue("NULL_VALUE");
                    fValue.setText("");
                    query.setBinds(binds);
                } else {
                    binds.get(sel).setValue("");
                    query.setBinds(binds);
                }
            }
        });

        DefaultListSelectionModel lm = new DefaultListSelectionModel();
        lm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lm.setLeadAnchorNotificationEnabled(false);
        list.setSelectionModel(lm);

        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                JList l = (JList)evt.getSource();
                int idx = l.getSelectedIndex();
                // A cleared selection reports -1; returning keeps sel on the last selected bind.
                if (idx < 0) {
                    return;
                }
                sel = idx;

                if (binds.get(sel) != null && binds.get(sel).getPrompt() != null) {
                    fName.setText(binds.get(sel).getPrompt());
                } else {
                    fName.setText(binds.get(sel).getName());
                }

                if (binds.get(sel) != null && binds.get(sel).getTooltip() != null) {
                    fName.setToolTipText(binds.get(sel).getTooltip().trim());
                    fValue.setToolTipText(binds.get(sel).getTooltip().trim());
                }

                // A null value or the NULL_VALUE marker shows as an empty field with NULL checked.
                // setSelected fires no action event, so merely selecting an entry leaves the bind
                // unchanged.
                if (binds.get(sel).getValue() != null &&
                            !binds.get(sel).getValue().equals("NULL_VALUE")) {
                    fValue.setText(binds.get(sel).getValue());
                    fNull.setSelected(false);
                } else {
                    fValue.setText("");
                    fNull.setSelected(true);
                }
            }
        });

        // Grid: the list fills column 0 over rows 0-4; column 1 holds the two captions; column 2
        // holds the name label, then NULL, then the value area over rows 2-4.
        this.add(listPane,
                 new GridBagConstraints(0, 0, 1, 5, 2.0, 2.0, GridBagConstraints.WEST,
                                        GridBagConstraints.BOTH, new Insets(10, 5, 0, 0), 0, 0));

        this.add(new JLabel(Messages.getString("BindInfo.8")),
                 new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0)); //$NON-NLS-1$
        this.add(fName, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                                               GridBagConstraints.BOTH, new Insets(10, 5, 0, 0),
                                               0, 0));
        this.add(fNull, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                                               GridBagConstraints.NONE, new Insets(10, 5, 0, 0),
                                               0, 0));

        this.add(new JLabel(Messages.getString("BindInfo.VALUE")),
                 new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0)); //$NON-NLS-1$
        this.add(fValue, new GridBagConstraints(2, 2, 1, 3, 1.0, 1.0, GridBagConstraints.WEST,
                                                GridBagConstraints.BOTH, new Insets(10, 5, 0, 0), 0,
                                                0));

        // Fires the selection listener for the first bind, filling the fields; it must follow the
        // listener's registration.
        list.setSelectedIndex(0);
    }

    /**
     * A null or blank value removes the description area; otherwise the area is added across
     * columns 1-2 of row 2.
     */
    public void setDescr(String value) {
        if (value == null || value.trim().length() == 0) {
            this.remove(fDesc);
        } else {
            this.add(fDesc,
                     new GridBagConstraints(1, 2, 2, 1, 1.0, 0, GridBagConstraints.WEST,
                                            GridBagConstraints.BOTH, new Insets(10, 5, 0, 0), 0,
                                            0));
        }
    }
}
