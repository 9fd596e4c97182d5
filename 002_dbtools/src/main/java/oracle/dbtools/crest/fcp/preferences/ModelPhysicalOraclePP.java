/*
 * Provides the options page for Oracle physical-model defaults: default owner and tablespace, use
 * of table and index templates, and name templates for the trigger and sequence of auto-increment
 * columns. The constructor lays out two titled panels and wires their listeners. onEntry fills the
 * controls from the inherited settings. onExit writes the control values back to settings and to
 * the ModelPhysicalOraclePreferences kept in the context's property storage. The table and index
 * templates are held in fields, passed to their View/Edit dialogs, and copied into settings only
 * when their checkbox is ticked on exit.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.crest.util.Messages;
import oracle.dbtools.crest.util.options.oracle.OracleIndexTemplate;
import oracle.dbtools.crest.util.options.oracle.OracleIndexTemplateDialog;
import oracle.dbtools.crest.util.options.oracle.OracleTableTemplate;
import oracle.dbtools.crest.util.options.oracle.OracleTableTemplateDialog;
import oracle.ide.panels.TraversableContext;

final class ModelPhysicalOraclePP extends AbstractPP{
	
	private static final long serialVersionUID = -3185294406341791172L;

	private static final String DIALOG_NAME = Messages.getString("OptionsDialog.NameElementProvider");	

    private JTextField defaultOracleOwner;
    private JTextField defaultOracleTablespace;
    private JCheckBox chbOracleTableTemplate;
    private JCheckBox chbOracleIndexTemplate;
    private JButton bnOracleTableTemplate;
    private JButton bnOracleIndexTemplate;
    private JTextField defaultOracleTriggerName;
    private JTextField defaultOracleSequenceName;

    /**
     * Taken from settings when the page is built, so these initializers need the inherited
     * settings field to hold a value once the superclass constructor returns; the same objects go
     * to the dialogs and to the preferences in onExit.
     */
    private final OracleTableTemplate oracleTableTemplate = settings.getOracleTableTemplate();
    private final OracleIndexTemplate oracleIndexTemplate = settings.getOracleIndexTemplate();
    
	public ModelPhysicalOraclePP() {
		setHelpID("MODEL_PHYSICAL_ORACLE_PREFS_PANEL");
        JPanel defaultsPanel = new JPanel(new GridBagLayout());
        defaultsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.Defaults")));
        // y counts grid rows in the defaults panel: owner on row 0, tablespace on 1, table
        // template on 2 and index template on 3.
        int y = 0;
        addItem(defaultsPanel, new JLabel(Messages.getString("OptionsDialog.DefaultUser")), 0, y, 1, 1, 17, 0, 100);
        defaultOracleOwner = new JTextField();
        addItem(defaultsPanel, defaultOracleOwner, 1, y, 2, 1, 17, 100, 100);

        y++;
        addItem(defaultsPanel, new JLabel(Messages.getString("OptionsDialog.DefaultTablespace")), 0, y, 1, 1, 17, 0, 100);
        defaultOracleTablespace = new JTextField();
        addItem(defaultsPanel, defaultOracleTablespace, 1, y, 2, 1, 17, 100, 100);

        y++;
        chbOracleTableTemplate = new JCheckBox(Messages.getString("OptionsDialog.UseTableTemplate"));
        addItem(defaultsPanel, chbOracleTableTemplate, 0, y, 1, 1, 17, 0, 100);
        bnOracleTableTemplate = new JButton(Messages.getString("OptionsDialog.ViewEdit"));
        addItem(defaultsPanel, bnOracleTableTemplate, 1, y, 1, 1, 17, 0, 100);
        // Keeps the View/Edit button enabled only while its checkbox is ticked; this listener
        // reacts to user clicks.
        chbOracleTableTemplate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bnOracleTableTemplate.setEnabled(chbOracleTableTemplate.isSelected());
            }
        });
        bnOracleTableTemplate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // The dialog gets the page's template object, so its edits reach settings only
                // through the copy made in onExit.
                new OracleTableTemplateDialog(getApplicationView(), oracleTableTemplate).showDialog();
            }
        });
        y++;
        chbOracleIndexTemplate = new JCheckBox(Messages.getString("OptionsDialog.UseIndexTemplate"));
        addItem(defaultsPanel, chbOracleIndexTemplate, 0, y, 1, 1, 17, 0, 100);
        bnOracleIndexTemplate = new JButton(Messages.getString("OptionsDialog.ViewEdit"));
        addItem(defaultsPanel, bnOracleIndexTemplate, 1, y, 1, 1, 17, 0, 100);
        chbOracleIndexTemplate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bnOracleIndexTemplate.setEnabled(chbOracleIndexTemplate.isSelected());
            }
        });
        bnOracleIndexTemplate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                new OracleIndexTemplateDialog(getApplicationView(), oracleIndexTemplate).showDialog();
            }
        });
        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.AutoIncrementColumnTemplates")));
        // Rows restart at 0 because the auto-increment panel has its own grid: trigger name on row
        // 0 and sequence name on row 1, each with an Add Variable button in column 2.
        y = 0;
        addItem(mainPanel, new JLabel(Messages.getString("OptionsDialog.TriggerName")), 0, y, 1, 1, 17, 0, 100);
        defaultOracleTriggerName = new JTextField();
        addItem(mainPanel, defaultOracleTriggerName, 1, y, 1, 1, 17, 100, 100);
        JButton bnAddVariable = new JButton(Messages.getString("OptionsDialog.AddVariable"));
        addItem(mainPanel, bnAddVariable, 2, y, 1, 1, 17, 0, 100);
        bnAddVariable.addActionListener(new AddVariableActionListener(defaultOracleTriggerName));
        y++;
        addItem(mainPanel, new JLabel(Messages.getString("OptionsDialog.SequenceName")), 0, y, 1, 1, 17, 0, 100);
        defaultOracleSequenceName = new JTextField();
        addItem(mainPanel, defaultOracleSequenceName, 1, y, 1, 1, 17, 100, 100);
        // The local is reused for the second button; the first button is already in the panel and
        // keeps its listener bound to the trigger field.
        bnAddVariable = new JButton(Messages.getString("OptionsDialog.AddVariable"));
        addItem(mainPanel, bnAddVariable, 2, y, 1, 1, 17, 0, 100);
        bnAddVariable.addActionListener(new AddVariableActionListener(defaultOracleSequenceName));

        // Both panels fill horizontally and sit at the top of their cells (fill 2 and anchor 11
        // are GridBagConstraints.HORIZONTAL and NORTH). Only the second has weighty 1.0, so it
        // takes any extra height.
        add(defaultsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(5, 5, 5, 5), 0, -1));        
        add(mainPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 11, 2, new Insets(5, 5, 5, 5), 0, -1));
	}

    /**
     * Each instance is bound to one text field, so the trigger and sequence buttons each target
     * their own field.
     */
    private class AddVariableActionListener implements ActionListener {

        private JTextField textField;

        private AddVariableActionListener(JTextField textField) {
            this.textField = textField;
        }

        public void actionPerformed(ActionEvent e) {
            // Each row pairs a placeholder token with its localized description for the dialog
            // built by createDialog.
            String[][] variables = new String[][]{{"{table}", Messages.getString("ModelPhysicalOraclePP.TableName")},
                                     {"{table abbr}", Messages.getString("ModelPhysicalOraclePP.TableAbbreviation")},
                                     {"{column}", Messages.getString("ModelPhysicalOraclePP.ColumnName")},
                                     {"{column abbr}", Messages.getString("ModelPhysicalOraclePP.ColumnAbbreviation")}};
            createDialog(variables, textField);
        }
    }
	
	@Override
	public void onEntry(TraversableContext ctx) {
		defaultOracleOwner.setText(settings.getDefaultOracleUser());
        defaultOracleTablespace.setText(settings.getDefaultOracleTablespace());
        chbOracleTableTemplate.setSelected(settings.useOracleTableTemplate());
        chbOracleIndexTemplate.setSelected(settings.useOracleIndexTemplate());
        // setSelected in code fires no action event, so the button states are synced here instead
        // of by the checkbox listeners.
        bnOracleTableTemplate.setEnabled(chbOracleTableTemplate.isSelected());
        bnOracleIndexTemplate.setEnabled(chbOracleIndexTemplate.isSelected());
        defaultOracleTriggerName.setText(settings.getDefaultOracleTriggerName());
        defaultOracleSequenceName.setText(settings.getDefaultOracleSequenceName());
	}

	@Override
	public void onExit(TraversableContext ctx) {
		settings.setDefaultOracleUser(defaultOracleOwner.getText());
		settings.setDefaultOracleTablespace(defaultOracleTablespace.getText());
        boolean useOracleTableTemplate = chbOracleTableTemplate.isSelected();
        boolean useOracleIndexTemplate = chbOracleIndexTemplate.isSelected();
        settings.setUseOracleTableTemplate(useOracleTableTemplate);
        settings.setUseOracleIndexTemplate(useOracleIndexTemplate);
        // When a checkbox is off, its template is not copied into settings, so dialog edits are
        // not written there; the preferences below receive both templates regardless.
        if (useOracleTableTemplate) {
            oracleTableTemplate.copyTo(settings.getOracleTableTemplate());
         }
        if (useOracleIndexTemplate) {
            oracleIndexTemplate.copyTo(settings.getOracleIndexTemplate());
        }
		settings.setDefaultOracleTriggerName(defaultOracleTriggerName.getText());
	     settings.setDefaultOracleSequenceName(defaultOracleSequenceName.getText());

	     // The same values are also stored in the persistent preferences, through a new adapter
	     // that getInstance creates on each exit.
	     ModelPhysicalOraclePreferences pref =  getModelPhysicalOraclePreferences(ctx);
	     pref.setDefaultOracleUser(defaultOracleOwner.getText());
	     pref.setDefaultOracleTablespace(defaultOracleTablespace.getText());
	     pref.setUseOracleTableTemplate(useOracleTableTemplate);
	     pref.setUseOracleIndexTemplate(useOracleIndexTemplate);
	     pref.setDefaultOracleTriggerName(defaultOracleTriggerName.getText());
	     pref.setDefaultOracleSequenceName(defaultOracleSequenceName.getText());
	     pref.setTableTemplate(oracleTableTemplate);
	     pref.setIndexTemplate(oracleIndexTemplate);
	}

	@Override
	protected String getDialogName() {
		return DIALOG_NAME;
	}
	  private ModelPhysicalOraclePreferences getModelPhysicalOraclePreferences(TraversableContext ctx) {
		    return ModelPhysicalOraclePreferences.getInstance(ctx.getPropertyStorage());
		  }

}
