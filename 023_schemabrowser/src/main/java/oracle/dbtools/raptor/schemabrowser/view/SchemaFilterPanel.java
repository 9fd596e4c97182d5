/*
 * Lets the user choose a search category in a combo box and type a filter value. onEntry loads
 * both from the traversable context under CATEGORY_KEY and VALUE_KEY, falling back to the first
 * category, and onExit writes them back. Every combo selection change and every text edit calls
 * updateOK. updateOK enables the dialog's OK button only when validateState passes. It does
 * nothing until onEntry has stored the dialog callbacks.
 */
package oracle.dbtools.raptor.schemabrowser.view;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.dbtools.raptor.schemabrowser.SchemaBrowserResources;
import oracle.dbtools.raptor.schemabrowser.model.SBSearchCategory;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.DialogCallbacks;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.util.ModelUtil;

public class SchemaFilterPanel extends DefaultTraversablePanel implements ItemListener, DocumentListener {

    //
    // Constants
    //
    public static final String CATEGORY_KEY = "SchemaFilterPanel.CATEGORY";
    /**
     * Keys into the context shared with the dialog's caller: onEntry reads these entries and
     * onExit stores the current selection and text under them.
     */
    public static final String VALUE_KEY = "SchemaFilterPanel.VALUE";

    //
    // Fields
    //
    private DefaultComboBoxModel m_typeModel =
        new DefaultComboBoxModel(SBSearchCategory.getCategories());
    private JComboBox m_typeCombo = new JComboBox(m_typeModel);
    private JTextField m_value = new JTextField();
    /**
     * Null until onEntry runs, so edits made before that leave the OK button untouched.
     */
    private DialogCallbacks m_callbacks;

    //
    // Constructors
    //
    public SchemaFilterPanel() {
        super();
        this.setLayout(new GridBagLayout());

        JLabel label = new JLabel();
        ResourceUtils.resLabel(label, m_typeCombo,
                   SchemaBrowserResources.getString("SCHEMA_FILTER_PANEL_LABEL"));

        // Add a listener to the type combo to update enabled on selection changes
        m_typeCombo.addItemListener(this);
        // The combo holds SBSearchCategory objects, so this shows each one's label instead of its
        // toString; any other value is rendered as given.
        m_typeCombo.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                if (value instanceof SBSearchCategory) {
                    value = ((SBSearchCategory) value).getLabel();
                }
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });

        // Add a listener to the name field to update enabled on keystrokes
        m_value.getDocument().addDocumentListener(this);

        // Now add the label, combo and text to the panel
        GridBagConstraints gbc = gbc(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                     new Insets(0, 0, 0, 5));
        // The label and combo keep their natural size, with a 5-pixel gap after each. The text
        // field in the third column takes all spare width.
        this.add(label, gbc);

        gbc.gridx++;
        this.add(m_typeCombo, gbc);

        gbc.gridx++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The same constraints object is reused, so the inset must be reset or the field would
        // inherit the 5-pixel gap.
        gbc.insets = new Insets(0, 0, 0, 0);
        this.add(m_value, gbc);
    }

    //
    // Methods
    //
    @Override
    public void onEntry(TraversableContext context) {
        SBSearchCategory cat = (SBSearchCategory) context.get(CATEGORY_KEY);
        if (cat != null) {
            m_typeModel.setSelectedItem(cat);
        }
        else {
            // No saved category, so preselect the first one.
            m_typeModel.setSelectedItem(m_typeModel.getElementAt(0));
        }

        String val = (String) context.get(VALUE_KEY);
        // These setters fire the listeners at once, but m_callbacks may still be null on first
        // entry, so the OK state is set explicitly below.
        m_value.setText(val);

        // Save the callbacks
        m_callbacks = context.getDialogCallbacks();
        // Deferred to the event thread so it runs after the current entry handling, once the
        // callbacks are stored.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                updateOK();
            }
        });
    }

    @Override
    public void onExit(TraversableContext context) throws TraversalException {
        // Same test that drives the OK button; throwing keeps the user on this page with the
        // validation message.
        if (!validateState()) {
            throw new TraversalException(SchemaBrowserResources.getString("SCHEMA_FILTER_PANEL_VALIDATION"));
        }

        // Set the category and value in the map
        context.put(CATEGORY_KEY, m_typeModel.getSelectedItem());
        context.put(VALUE_KEY, m_value.getText());
    }

    @Override
    public Component getInitialFocusComponent() {
        return m_value;
    }

    public void insertUpdate(DocumentEvent event) {
        updateOK();
    }

    public void removeUpdate(DocumentEvent event) {
        updateOK();
    }

    public void changedUpdate(DocumentEvent event) {
        updateOK();
    }

    public void itemStateChanged(ItemEvent event) {
        updateOK();
    }

    //
    // Local methods
    //
    private boolean validateState() {
        boolean retval = false;

        if (m_typeModel.getSelectedItem() != null) {
            // Valid only with a selected category and a value that ModelUtil.hasLength accepts.
            retval = ModelUtil.hasLength(m_value.getText());
        }

        return retval;
    }

    private void updateOK() {
        if (m_callbacks != null) {
            // For example, typing "EMP" enables OK, and deleting every character disables it
            // again.
            m_callbacks.enableOKButton(validateState());
        }
    }
}
