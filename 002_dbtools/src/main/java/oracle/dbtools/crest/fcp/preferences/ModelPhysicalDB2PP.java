/*
 * Builds the DB2 physical-model preferences page. It covers the default owner and database,
 * tablespace and storage template naming rules, and check boxes that choose between a storage
 * template per tablespace or index and one shared template. The constructor lays out a single
 * titled panel and wires item listeners that keep each per-item box and its shared-template box
 * mutually exclusive. The same listeners enable the shared template name field only while the
 * shared box is checked. onEntry fills the controls from the shared settings, and onExit writes
 * every control to both the settings and the DB2 preferences in the context's property storage.
 * Three Add Variable buttons pass placeholder tokens to createDialog for their own naming rule
 * field.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import oracle.dbtools.crest.util.Messages;
import oracle.ide.panels.TraversableContext;

/**
 *         ModelPhysicalDB2PP
 */
final class ModelPhysicalDB2PP extends AbstractPP {
    private static final long serialVersionUID = -5060903693190187620L;

    private JTextField defaultDB2Owner;
    private JTextField defaultDB2Database;
    private JCheckBox chbNewStorageTemplatePerTS;
    private JCheckBox chbNewStorageTemplatePerIndex;
    private JCheckBox chbOneStorageTemplateForTS;
    private JCheckBox chbOneStorageTemplateForIndex;
    private JCheckBox chbNewTSPerTable;
    private JTextField namingRuleTablespaceDB2;
    private JTextField namingRuleStTablespaceDB2;
    /**
     * Reused for three buttons, so the field ends up referring to the last one. Each action
     * listener was attached to its own button instance when that button was created.
     */
    private JButton btnAddVariable;
    /**
     * Editable only while the one-template-for-tablespaces box is checked; the item listeners
     * toggle its enabled state.
     */
    private JTextField defaultTSStorageTemplateName;
    private JTextField defaultIndexStorageTemplateName;
    private JTextField namingRuleStIndexDB2;

    public ModelPhysicalDB2PP() {
        this.setHelpID("MODEL_PHYSICAL_DB2_PREFS_PANEL");

        JPanel panelDB2 = new JPanel(new GridBagLayout());
        panelDB2.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.General")));

        JLabel label = new JLabel(Messages.getString("OptionsDialog.DefaultOwner"));
        // Sets the first label's preferred width to 200, which gives the label column a preferred
        // width so the text fields to its right line up.
        label.setPreferredSize(new Dimension(200, 20));
        addItem(panelDB2, label, 0, 0, 1, 1, GridBagConstraints.WEST, 0, 100);

        defaultDB2Owner = new JTextField();
        addItem(panelDB2, defaultDB2Owner, 1, 0, 1, 1, GridBagConstraints.WEST, 100, 100);

        addItem(panelDB2, new JLabel(Messages.getString("OptionsDialog.DefaultDatabaseL")), 0, 1, 1, 1, GridBagConstraints.WEST,
                0, 100);
        defaultDB2Database = new JTextField();
        addItem(panelDB2, defaultDB2Database, 1, 1, 1, 1, GridBagConstraints.WEST, 100, 100);

        // New Tablespace per Table
        chbNewTSPerTable = new JCheckBox(Messages.getString("OptionsDialog.CreateTableSpaceForEachTable"));
        addItem(panelDB2, chbNewTSPerTable, 0, 2, 1, 1, GridBagConstraints.WEST, 0, 100);
        addItem(panelDB2, new JLabel(Messages.getString("OptionsDialog.NamingRule"), SwingConstants.CENTER), 0, 3, 1, 1,
                GridBagConstraints.WEST, 0, 100);

        namingRuleTablespaceDB2 = new JTextField();
        addItem(panelDB2, namingRuleTablespaceDB2, 1, 3, 1, 1, GridBagConstraints.WEST, 100, 100);

        btnAddVariable = new JButton(Messages.getString("OptionsDialog.AddVariable"));
        addItem(panelDB2, btnAddVariable, 2, 3, 1, 1, GridBagConstraints.WEST, 0, 100);

        // The listener is attached to the button just created, before the field is reassigned
        // below, so each button keeps its own token list and target field.
        btnAddVariable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each row pairs a placeholder token with its localized description; createDialog
                // receives the rows together with the naming rule field they apply to.
                final String[][] items = { { "{model}", Messages.getString("ModelPhysicaDB2PP.ModelName") },
                        { "{table}", Messages.getString("ModelPhysicaDB2PP.TableName") }, };
                createDialog(items, namingRuleTablespaceDB2);
            }
        });

        // New Storage Template per Tablespace
        chbNewStorageTemplatePerTS = new JCheckBox(Messages.getString("OptionsDialog.CreateStorageTemplateForEachTableSpace"));
        addItem(panelDB2, chbNewStorageTemplatePerTS, 0, 4, 1, 1, GridBagConstraints.WEST, 0, 100);

        // Runs only when the box changes state. Selecting it unchecks the shared template box and
        // disables the shared name field; unchecking it changes nothing else.
        // chbOneStorageTemplateForTS is still null at this point, but the listener reads it only
        // when an event fires, which happens after construction.
        chbNewStorageTemplatePerTS.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    chbOneStorageTemplateForTS.setSelected(false);
                    defaultTSStorageTemplateName.setEnabled(false);
                }
            }
        });

        addItem(panelDB2, new JLabel(Messages.getString("OptionsDialog.NamingRule"), SwingConstants.CENTER), 0, 5, 1, 1,
                GridBagConstraints.WEST, 0, 100);

        namingRuleStTablespaceDB2 = new JTextField();
        addItem(panelDB2, namingRuleStTablespaceDB2, 1, 5, 1, 1, GridBagConstraints.WEST, 100, 100);

        btnAddVariable = new JButton(Messages.getString("OptionsDialog.AddVariable"));
        addItem(panelDB2, btnAddVariable, 2, 5, 1, 1, GridBagConstraints.WEST, 0, 100);

        btnAddVariable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final String[][] items = { { "{model}", Messages.getString("ModelPhysicaDB2PP.ModelName") },
                        { "{tablespace}", Messages.getString("ModelPhysicaDB2PP.TablespaceName") }, };
                createDialog(items, namingRuleStTablespaceDB2);
            }
        });

        // One Storage Template for Tablespaces
        chbOneStorageTemplateForTS = new JCheckBox(Messages.getString("OptionsDialog.UseOneStorageTemplateForTableSpaces"));
        addItem(panelDB2, chbOneStorageTemplateForTS, 0, 6, 1, 1, GridBagConstraints.WEST, 0, 100);

        // Counterpart of the per-tablespace listener. Checking this box unchecks the
        // per-tablespace box, whose listener ignores the resulting deselection, and enables the
        // name field. Unchecking it disables the field again.
        chbOneStorageTemplateForTS.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    chbNewStorageTemplatePerTS.setSelected(false);
                    defaultTSStorageTemplateName.setEnabled(true);
                } else {
                    defaultTSStorageTemplateName.setEnabled(false);
                }
            }
        });

        addItem(panelDB2, new JLabel(Messages.getString("OptionsDialog.StorageTemplateName"), SwingConstants.CENTER), 0, 7, 1, 1,
                GridBagConstraints.WEST, 0, 100);

        defaultTSStorageTemplateName = new JTextField();
        // Starts disabled to match the initially unchecked shared box; only the item listener
        // enables it later.
        defaultTSStorageTemplateName.setEnabled(false);
        addItem(panelDB2, defaultTSStorageTemplateName, 1, 7, 1, 1, GridBagConstraints.WEST, 100, 100);

        // New Storage Template per Index
        chbNewStorageTemplatePerIndex = new JCheckBox(Messages.getString("OptionsDialog.CreateStorageTemplateForEachIndex"));
        addItem(panelDB2, chbNewStorageTemplatePerIndex, 0, 8, 1, 1, GridBagConstraints.WEST, 0, 100);

        // Applies the same exclusion rule to indexes that the tablespace listeners apply to
        // tablespaces.
        chbNewStorageTemplatePerIndex.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    chbOneStorageTemplateForIndex.setSelected(false);
                    defaultIndexStorageTemplateName.setEnabled(false);
                }
            }
        });

        addItem(panelDB2, new JLabel(Messages.getString("OptionsDialog.NamingRule"), SwingConstants.CENTER), 0, 9, 1, 1,
                GridBagConstraints.WEST, 0, 100);

        namingRuleStIndexDB2 = new JTextField();
        addItem(panelDB2, namingRuleStIndexDB2, 1, 9, 1, 1, GridBagConstraints.WEST, 100, 100);

        btnAddVariable = new JButton(Messages.getString("OptionsDialog.AddVariable"));
        addItem(panelDB2, btnAddVariable, 2, 9, 1, 1, GridBagConstraints.WEST, 0, 100);

        btnAddVariable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final String[][] items = { { "{model}", Messages.getString("ModelPhysicaDB2PP.ModelName") },
                        { "{index}", Messages.getString("ModelPhysicaDB2PP.IndexName") }, };
                createDialog(items, namingRuleStIndexDB2);
            }
        });

        // One Storage Template for Indexes
        chbOneStorageTemplateForIndex = new JCheckBox(Messages.getString("OptionsDialog.UseOneStorageTemplateForIndexes"));
        addItem(panelDB2, chbOneStorageTemplateForIndex, 0, 10, 1, 1, GridBagConstraints.WEST, 0, 100);

        // Checking this box unchecks the per-index box and enables the index template name field;
        // unchecking it disables the field.
        chbOneStorageTemplateForIndex.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    chbNewStorageTemplatePerIndex.setSelected(false);
                    defaultIndexStorageTemplateName.setEnabled(true);
                } else {
                    defaultIndexStorageTemplateName.setEnabled(false);
                }
            }
        });

        addItem(panelDB2, new JLabel(Messages.getString("OptionsDialog.StorageTemplateName"), SwingConstants.CENTER), 0, 11, 1, 1,
                GridBagConstraints.WEST, 0, 100);

        defaultIndexStorageTemplateName = new JTextField();
        addItem(panelDB2, defaultIndexStorageTemplateName, 1, 11, 1, 1, GridBagConstraints.WEST, 100, 100);
        defaultIndexStorageTemplateName.setEnabled(false);

        // With a weighty of 1.0, this single panel takes the spare height while staying anchored
        // to the top.
        this.add(panelDB2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5,
                5, 5, 5), 0, -1));
    }

    /**
     * setSelected fires the item listeners whenever a box changes state, so the per-item boxes are
     * set before the shared ones. If the settings hold both flags true for tablespaces, the
     * per-tablespace box is checked first. Checking the shared box then unchecks it and enables
     * the name field, so the shared choice wins.
     */
    public void onEntry(TraversableContext traversableContext) {
        defaultDB2Owner.setText(settings.getDefaultDB2Owner());
        defaultDB2Database.setText(settings.getDefaultDB2Database());
        namingRuleTablespaceDB2.setText(settings.getNamingRuleTablespaceDB2());
        namingRuleStTablespaceDB2.setText(settings.getNamingRuleStTablespaceDB2());
        namingRuleStIndexDB2.setText(settings.getNamingRuleStIndexDB2());

        chbNewTSPerTable.setSelected(settings.newDB2TableSpacePerTable());
        chbNewStorageTemplatePerTS.setSelected(settings.newDB2StorageTemplatePerTableSpace());
        chbNewStorageTemplatePerIndex.setSelected(settings.newDB2StorageTemplatePerIndex());

        chbOneStorageTemplateForTS.setSelected(settings.oneDB2StorageTemplatePerTS());
        chbOneStorageTemplateForIndex.setSelected(settings.oneDB2StorageTemplatePerIndex());

        // Template names are loaded only when the shared box is checked. Otherwise the field keeps
        // the text it already had, and onExit saves that text back.
        if (chbOneStorageTemplateForTS.isSelected())
            defaultTSStorageTemplateName.setText(settings.getDefaultTSStorageTemplateName());

        if (chbOneStorageTemplateForIndex.isSelected())
            defaultIndexStorageTemplateName.setText(settings.getDefaultIndexStorageTemplateName());
    }

    public void onExit(TraversableContext traversableContext) {
        // Every control is written first to the shared settings and then, with the same values, to
        // the stored DB2 preferences.
        settings.setDefaultDB2Owner(defaultDB2Owner.getText());
        settings.setDefaultDB2Database(defaultDB2Database.getText());
        settings.setNamingRuleTablespaceDB2(namingRuleTablespaceDB2.getText());
        settings.setNamingRuleStTablespaceDB2(namingRuleStTablespaceDB2.getText());
        settings.setNamingRuleStIndexDB2(namingRuleStIndexDB2.getText());
        // The template name fields are saved whether or not they are enabled.
        settings.setDefaultTSStorageTemplateName(defaultTSStorageTemplateName.getText());
        settings.setDefaultIndexStorageTemplateName(defaultIndexStorageTemplateName.getText());

        settings.setNewDB2TableSpacePerTable(chbNewTSPerTable.isSelected());
        settings.setNewDB2StorageTemplatePerTableSpace(chbNewStorageTemplatePerTS.isSelected());
        settings.setNewDB2StorageTemplatePerIndex(chbNewStorageTemplatePerIndex.isSelected());

        settings.setOneDB2StorageTemplatePerTS(chbOneStorageTemplateForTS.isSelected());
        settings.setOneDB2StorageTemplatePerIndex(chbOneStorageTemplateForIndex.isSelected());

        // A fresh adapter over the property storage of this traversable context.
        ModelPhysicalDB2Preferences sp = getModelPhysicalDB2Preferences(traversableContext);
        sp.setDefaultDB2Owner(defaultDB2Owner.getText());
        sp.setDefaultDB2Database(defaultDB2Database.getText());
        sp.setNamingRuleTablespaceDB2(namingRuleTablespaceDB2.getText());
        sp.setNamingRuleStTablespaceDB2(namingRuleStTablespaceDB2.getText());
        sp.setNamingRuleStIndexDB2(namingRuleStIndexDB2.getText());
        sp.setDefaultTSStorageTemplateName(defaultTSStorageTemplateName.getText());
        sp.setDefaultIndexStorageTemplateName(defaultIndexStorageTemplateName.getText());

        sp.setNewTSPerTable(chbNewTSPerTable.isSelected());
        sp.setNewStorageTemplatePerTS(chbNewStorageTemplatePerTS.isSelected());
        sp.setNewStorageTemplatePerIndex(chbNewStorageTemplatePerIndex.isSelected());

        sp.setOneStorageTemplateForTS(chbOneStorageTemplateForTS.isSelected());
        sp.setOneStorageTemplateForIndex(chbOneStorageTemplateForIndex.isSelected());
    }

    private ModelPhysicalDB2Preferences getModelPhysicalDB2Preferences(TraversableContext traversableContext){
        return ModelPhysicalDB2Preferences.getInstance(traversableContext.getPropertyStorage());
    }
    
    /**
     * Overrides the inherited hook with a message text that is looked up once, not on every call.
     */
    @Override
    protected String getDialogName(){
        return dialogName;
    }
    
    /**
     * Static, so Messages.getString runs when the class initializes, before any page is built.
     */
    private static final String dialogName = Messages.getString("OptionsDialog.NameElementProvider");
}
