/*
 * Swing panel that asks for each bind variable of a statement and returns the values by name.
 * getBindValues finds the bind names, builds the panel on the event thread, runs it as a one-page
 * dialog and reads each row as text or the NULL marker. After OK the values are stored in a static
 * map, which every later dialog reads to fill in its fields. Cancel and interruption both return
 * null, and a statement with no binds returns an empty map without showing anything.
 */
package oracle.dbtools.raptor.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.ide.dialogs.OnePageWizardDialogFactory;

/**
 * Asks the values of a statement's bind variables: a field per name, and a box that binds NULL
 * instead. The values entered last are offered again.
 */
public class BindDialog extends JPanel {
    /**
     * Shared across all dialogs, on any thread, so each read and write holds its lock. Entries are
     * overwritten after each OK and never removed.
     */
    private static final Map<String, Object> s_lastValues = new HashMap<String, Object>();

    /**
     * Insertion order matches the bind order, so the first value is the first name's field, which
     * receives focus.
     */
    private final Map<String, JTextField> m_fields = new LinkedHashMap<String, JTextField>();
    private final Map<String, JCheckBox> m_nulls = new HashMap<String, JCheckBox>();

    private BindDialog(List<String> names) {
        super(new GridBagLayout());
        Insets insets = new Insets(4, 4, 4, 4);
        int row = 0;
        for (String name : names) {
            Object last;
            synchronized (s_lastValues) {
                last = s_lastValues.get(name);
            }
            // Only a stored String pre-fills the field. The NULL marker or no entry leaves it
            // empty.
            final JTextField field = new JTextField(last instanceof String ? (String)last : "", 24);
            // The box starts ticked when the last value stored for this name was the NULL marker.
            final JCheckBox isNull = new JCheckBox(CreateDialogArb.getString("BindDialog.NULL"), last == DBUtil.NULL_VALUE);
            // The field's enabled state is set once here and again on each tick change, so a field
            // is editable only while its NULL box is clear.
            field.setEnabled(!isNull.isSelected());
            isNull.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    field.setEnabled(!isNull.isSelected());
                }
            });
            m_fields.put(name, field);
            m_nulls.put(name, isNull);
            // Each bind takes one row: the label in column 0, the field in column 1 and the NULL
            // box in column 2. Only the field has weightx 1.0, so it alone widens with the dialog.
            add(new JLabel(name), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
            add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
            add(isNull, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
            row++;
        }
    }

    /**
     * The values of the statement's binds by name, each a String or DBUtil.NULL_VALUE; empty when
     * it has none, null when the user cancelled.
     */
    public static Map getBindValues(String sql) {
        final List<String> names = DBUtil.getBinds(sql);
        final Map<String, Object> values = new LinkedHashMap<String, Object>();
        // With no binds the dialog is never shown, so the empty map means nothing to bind.
        if (names.isEmpty()) {
            return values;
        }
        // A one-element array lets the runnable report OK or cancel back to this method.
        final boolean[] ok = new boolean[1];
        Runnable run = new Runnable() {
            public void run() {
                BindDialog panel = new BindDialog(names);
                // The first field is given initial focus. This is safe because the empty case
                // returned above.
                ok[0] = OnePageWizardDialogFactory.runDialog(panel, panel.m_fields.values().iterator().next(),
                                                             CreateDialogArb.getString("BindDialog.TITLE"));
                if (ok[0]) {
                    for (String name : names) {
                        // A ticked NULL box wins over any text in the field.
                        values.put(name, panel.m_nulls.get(name).isSelected() ? DBUtil.NULL_VALUE
                                                                              : panel.m_fields.get(name).getText());
                    }
                }
            }
        };
        // invokeAndWait throws an Error when called on the event thread, so in that case the
        // runnable is called directly.
        if (SwingUtilities.isEventDispatchThread()) {
            run.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(run);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and null is returned as if the user had
                // cancelled.
                Thread.currentThread().interrupt();
                return null;
            } catch (InvocationTargetException e) {
                // A failure inside the dialog is rethrown with its own cause.
                throw new IllegalStateException(e.getCause());
            }
        }
        if (!ok[0]) {
            return null;
        }
        // Only values confirmed with OK are remembered for the next dialog.
        synchronized (s_lastValues) {
            s_lastValues.putAll(values);
        }
        return values;
    }
}
