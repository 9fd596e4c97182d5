/*
 * Builds the DDL options page of a preferences dialog and moves values between its widgets, the
 * shared settings object inherited from the base panel, and the stored DDL preferences. The
 * constructor lays out a DB2 termination-character field and a column of check boxes in one titled
 * panel, and puts three automatic index boxes in a second titled panel that is disabled in viewer
 * mode. onEntry copies every value from settings into the widgets. onExit copies them back into
 * settings and then into the DDLPreferences held in the context's property storage, so what it
 * writes depends on onEntry having filled the widgets first. The automatic index flags and the DB2
 * character reach the stored preferences only when the current design is named Untitled_1 and is
 * the only open design.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.Messages;
import oracle.ide.panels.TraversableContext;

/**
 * DDL Preferences panel.
 */
final class DDLPP extends AbstractPP {
    private static final long serialVersionUID = 6172138404481530709L;

    /** DB2 statement termination character text box object. */
    private JTextField db2TermChar;

    /** Type substitution trigger check box object. */
    private JCheckBox cbSubstTrigger;

    /** FK Arc trigger check box object. */
    private JCheckBox cbFKArcTriggers;

    /** FK None-Transferable trigger check box object. */
    private JCheckBox cbFKNoneTransferableTriggers;

    /** Showing BYTE\CHAR in DDL check box object. */
    private JCheckBox cbShowByteCharInDDL;

    /**
     * These check boxes have no doc comment of their own. Each is filled in onEntry from the
     * settings getter for the same option, and onExit writes it back both to settings and to
     * DDLPreferences.
     */
    private JCheckBox cbUseDataTypeKind;
    private JCheckBox cbCaseSensitiveNames;
    private JCheckBox cbNotNullShortForm;
    private JCheckBox cbUseQuotedIdentifiers;
    private JCheckBox cbCreateDomainsDuringImport;
    private JCheckBox cbGenerateCommentsInRDBMS;
    /**
     * These three boxes sit in their own sub-panel. In viewer mode they are disabled, and onExit
     * leaves their settings untouched. They go to DDLPreferences only under the Untitled_1
     * single-design condition.
     */
    private JCheckBox chAutomaticPKGeneration, chAutomaticUKGeneration,
            chAutomaticFKGeneration;
    private JCheckBox cbUseSchemaProperty;
    private JCheckBox cbUseColumnsOrderProperty;
    private JCheckBox cbGenerateInlineColumnCC;

    public DDLPP() {
        super();
        setHelpID("DDL_PREFS_PANEL"); //$NON-NLS-1$

        // Create main panel and set layout
        JPanel mainPanel = new JPanel(new GridBagLayout());
        // The titled border wraps both the option list and the automatic index sub-panel, because
        // both are added to mainPanel below.
        mainPanel.setBorder(BorderFactory.createTitledBorder(Messages
                .getString("OptionsDialog.DDLOptions"))); //$NON-NLS-1$

        // Create DDL panel
        int row = 0;
        // column stays 0 and is passed only for the substitution-trigger box; every other row
        // passes the literal 0.
        int column = 0;
        JPanel ddlPanel = new JPanel(new GridBagLayout());

        // The label and the text field share a left-aligned sub-panel, so together they take up a
        // single row of ddlPanel.
        JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addItem(panel2, new JLabel(Messages
                .getString("OptionsDialog.StatementTerminationCharDB2UDB")), 0, 0, 1, 1, GridBagConstraints.WEST, 100, 100); //$NON-NLS-1$$
        // The field is two columns wide because onExit keeps only the first non-blank character
        // typed.
        db2TermChar = new JTextField(2);
        addItem(panel2, db2TermChar, 0, 1, 1, 1, GridBagConstraints.WEST, 100,
                100);
        addItem(ddlPanel, panel2, 0, row++, 1, 1, GridBagConstraints.WEST, 1,
                100);

        cbSubstTrigger = new JCheckBox(
                Messages.getString("OptionsDialog.CreateTypeSubstitutionTriggersOracle")); //$NON-NLS-1$$
        addItem(ddlPanel, cbSubstTrigger, column, row++, 1, 1,
                GridBagConstraints.WEST, 1, 100);

        cbFKArcTriggers = new JCheckBox(
                Messages.getString("OptionsDialog.CreateTriggersForFKArcConstraint")); //$NON-NLS-1$$
        addItem(ddlPanel, cbFKArcTriggers, 0, row++, 1, 1,
                GridBagConstraints.WEST, 1, 100);

        cbFKNoneTransferableTriggers = new JCheckBox(
                Messages.getString("OptionsDialog.CreateTriggersForNoneTransferableFK")); //$NON-NLS-1$$
        addItem(ddlPanel, cbFKNoneTransferableTriggers, 0, row++, 1, 1,
                GridBagConstraints.WEST, 1, 100);

        cbShowByteCharInDDL = new JCheckBox(
                Messages.getString("OptionsDialog.ShowCHARBYTEUnitforOracle")); //$NON-NLS-1$$
        addItem(ddlPanel, cbShowByteCharInDDL, 0, row++, 1, 1,
                GridBagConstraints.WEST, 1, 100);

        cbUseDataTypeKind = new JCheckBox(
                Messages.getString("OptionsDialog.UseDataTypeKindProperty")); //$NON-NLS-1$$
        addItem(ddlPanel, cbUseDataTypeKind, 0, row++, 1, 1,
                GridBagConstraints.WEST, 1, 100);
        cbUseSchemaProperty = new JCheckBox(
                Messages.getString("OptionsDialog.UseSchemaProperty")); //$NON-NLS-1$$
        addItem(ddlPanel, cbUseSchemaProperty, 0, row++, 1, 1,
                GridBagConstraints.WEST, 1, 100);
        cbUseColumnsOrderProperty = new JCheckBox(
                Messages.getString("OptionsDialog.UseColumnsOrderProperty")); //$NON-NLS-1$$
        addItem(ddlPanel, cbUseColumnsOrderProperty, 0, row++, 1, 1,
                GridBagConstraints.WEST, 1, 100);

        cbCaseSensitiveNames = new JCheckBox(
                Messages.getString("OptionsDialog.CaseSensitiveNames")); //$NON-NLS-1$$
        addItem(ddlPanel, cbCaseSensitiveNames, 0, row++, 1, 1,
                GridBagConstraints.WEST, 1, 100);

        cbNotNullShortForm = new JCheckBox(
                Messages.getString("OptionsDialog.NotNullShortForm")); //$NON-NLS-1$$
        // Checked by default in a freshly built panel. onEntry overwrites this with the value held
        // in settings.
        cbNotNullShortForm.setSelected(true);
        addItem(ddlPanel, cbNotNullShortForm, 0, row++, 1, 1,
                GridBagConstraints.WEST, 1, 100);

        cbUseQuotedIdentifiers = new JCheckBox(
                Messages.getString("OptionsDialog.UseQuotedIdentifiers")); //$NON-NLS-1$$
        addItem(ddlPanel, cbUseQuotedIdentifiers, 0, row++, 1, 1,
                GridBagConstraints.WEST, 1, 100);
        
        cbCreateDomainsDuringImport = new JCheckBox(
                Messages.getString("OptionsDialog.CreateDomainsDuringImport")); //$NON-NLS-1$$
        addItem(ddlPanel, cbCreateDomainsDuringImport, 0, row++, 1, 1,
                GridBagConstraints.WEST, 1, 100);
        
        cbGenerateCommentsInRDBMS = new JCheckBox(
                Messages.getString("DDLPP.GenerateCommentsInRDBMS")); //$NON-NLS-1$
        addItem(ddlPanel, cbGenerateCommentsInRDBMS, 0, row++, 1, 1,
                GridBagConstraints.WEST, 1, 100);

        cbGenerateInlineColumnCC = new JCheckBox(
                Messages.getString("DDLPP.GenerateInlineColumnCC")); //$NON-NLS-1$
        addItem(ddlPanel, cbGenerateInlineColumnCC, 0, row++, 1, 1,
                GridBagConstraints.WEST, 1, 100);
        /*
         * Automatic index generation options in a separate panel
         */
        JPanel automaticIndexPanel = new JPanel(new GridBagLayout());
        // The index options get their own titled border so they read as a separate group under the
        // DDL list.
        automaticIndexPanel.setBorder(BorderFactory
                .createTitledBorder(Messages
                        .getString("OptionsDialog.AutomaticIndexGeneration"))); //$NON-NLS-1$

        chAutomaticPKGeneration = new JCheckBox(
                Messages.getString("OptionsDialog.AutomaticPKGeneration")); //$NON-NLS-1$
        addItem(automaticIndexPanel, chAutomaticPKGeneration, 0, 0, 1, 1,
                GridBagConstraints.WEST, 1, 100);

        chAutomaticUKGeneration = new JCheckBox(
                Messages.getString("OptionsDialog.AutomaticUKGeneration")); //$NON-NLS-1$
        addItem(automaticIndexPanel, chAutomaticUKGeneration, 0, 1, 1, 1,
                GridBagConstraints.WEST, 1, 100);

        chAutomaticFKGeneration = new JCheckBox(
                Messages.getString("OptionsDialog.AutomaticFKGeneration")); //$NON-NLS-1$
        addItem(automaticIndexPanel, chAutomaticFKGeneration, 0, 2, 1, 1,
                GridBagConstraints.WEST, 1, 100);

        // In viewer mode the index boxes cannot be changed, and onExit skips them, so their
        // settings keep the values they had before.
        if (getApplicationView().IS_VIEWER) {
            chAutomaticPKGeneration.setEnabled(false);
            chAutomaticUKGeneration.setEnabled(false);
            chAutomaticFKGeneration.setEnabled(false);
        } else {
            chAutomaticPKGeneration.setEnabled(true);
            chAutomaticUKGeneration.setEnabled(true);
            chAutomaticFKGeneration.setEnabled(true);
        }

        // Add panels to main panel
        mainPanel.add(ddlPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, -1));
        mainPanel.add(automaticIndexPanel, new GridBagConstraints(0, 1, 1, 1,
                1.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));

        // Add to this panel
        add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, -1));

    }

    /**
     * Overwrites every widget, including the NOT NULL default set in the constructor, with the
     * current settings each time the page is shown. The index boxes are loaded even in viewer
     * mode, where they stay disabled. The DB2 character is shown as a one-character string; for
     * example, ';' becomes ";".
     */
    @Override
    public void onEntry(TraversableContext traversableContext) {
        cbSubstTrigger.setSelected(settings.isGenerateTypeSubstTriggers());
        cbFKArcTriggers.setSelected(settings.isGenerateFKArcTriggers());
        cbFKNoneTransferableTriggers.setSelected(settings
                .isGenerateFKNoneTransferableTriggers());
        cbShowByteCharInDDL.setSelected(settings.isShowByteCharInDDL());
        cbUseDataTypeKind.setSelected(settings.isUseDataTypeKindInCompare());
        cbUseSchemaProperty.setSelected(settings.isUseSchemaPropertyInCompare());
        cbUseColumnsOrderProperty.setSelected(settings.isUseColumnsOrderPropertyInCompare());
        cbCaseSensitiveNames.setSelected(settings.isCaseSensitiveNamesInCompare());
        cbNotNullShortForm.setSelected(settings.notNullShortFormGeneration());
        cbUseQuotedIdentifiers.setSelected(settings.isUseQuotedIdentifiers());
        cbCreateDomainsDuringImport.setSelected(settings.isCreateDomainsDuringImport());
        cbGenerateCommentsInRDBMS.setSelected(settings.isGenerateCommentsInRDBMS());
        cbGenerateInlineColumnCC.setSelected(settings.isGenerateInlineColumnCC());
        chAutomaticPKGeneration.setSelected(settings.isAutomaticPKGeneration());
        chAutomaticUKGeneration.setSelected(settings.isAutomaticUKGeneration());
        chAutomaticFKGeneration.setSelected(settings.isAutomaticFKGeneration());
        db2TermChar.setText(String.valueOf(settings
                .getDB2TerminationCharacter()));

    }

    @Override
    public void onExit(TraversableContext traversableContext) {
        // Settings are written first. The DB2 value sent to DDLPreferences further down is read
        // back from settings, so that write must come before it.
        settings.setGenerateTypeSubstTriggers(cbSubstTrigger.isSelected());
        settings.setGenerateFKArcTriggers(cbFKArcTriggers.isSelected());
        settings.setGenerateFKNoneTransferableTriggers(cbFKNoneTransferableTriggers.isSelected());
        settings.setShowByteCharInDDL(cbShowByteCharInDDL.isSelected());
        settings.setUseDataTypeKindInCompare(cbUseDataTypeKind.isSelected());
        settings.setUseSchemaPropertyInCompare(cbUseSchemaProperty.isSelected());
        settings.setUseColumnsOrderPropertyInCompare(cbUseColumnsOrderProperty.isSelected());
        settings.setCaseSensitiveNamesInCompare(cbCaseSensitiveNames.isSelected());
        settings.setNotNullShortFormGeneration(cbNotNullShortForm.isSelected());
        settings.setUseQuotedIdentifiers(cbUseQuotedIdentifiers.isSelected());
        settings.setCreateDomainsDuringImport(cbCreateDomainsDuringImport.isSelected());
        settings.setGenerateCommentsInRDBMS(cbGenerateCommentsInRDBMS.isSelected());
        settings.setGenerateInlineColumnCC(cbGenerateInlineColumnCC.isSelected());
        // Only outside viewer mode are the index flags copied, which matches the disabled boxes
        // set up in the constructor.
        if (!getApplicationView().IS_VIEWER) {
            settings.setAutomaticPKGeneration(chAutomaticPKGeneration
                    .isSelected());
            settings.setAutomaticUKGeneration(chAutomaticUKGeneration
                    .isSelected());
            settings.setAutomaticFKGeneration(chAutomaticFKGeneration
                    .isSelected());

        }
        // The text is trimmed first. Blank text stores a space; otherwise only the first character
        // is kept. For example, "  $$ " trims to "$$" and stores '$'.
        if ("".equalsIgnoreCase(db2TermChar.getText().trim())) {
            settings.setDB2TerminationCharacter(' ');
        } else {
            settings.setDB2TerminationCharacter(db2TermChar.getText().trim()
                    .charAt(0));
        }

        // Each call wraps the structure in the context's property storage in a new object, so
        // these setters write straight into that stored data.
        DDLPreferences preferences = getDDLPreferences(traversableContext);
        preferences.setSubstTrigger(cbSubstTrigger.isSelected());
        preferences.setfKArcTriggers(cbFKArcTriggers.isSelected());
        preferences.setfKNoneTransferableTriggers(cbFKNoneTransferableTriggers.isSelected());
        preferences.setShowByteCharInDDL(cbShowByteCharInDDL.isSelected());
        preferences.setUseDataTypeKind(cbUseDataTypeKind.isSelected());
        preferences.setUseSchemaProperty(cbUseSchemaProperty.isSelected());
        preferences.setUseColumnsOrderProperty(cbUseColumnsOrderProperty.isSelected());
        preferences.setCaseSensitiveNames(cbCaseSensitiveNames.isSelected());
        preferences.setNotNullShortForm(cbNotNullShortForm.isSelected());
        preferences.setUseQuotedIdentifiers(cbUseQuotedIdentifiers.isSelected());
        preferences.setCreateDomainsDuringImport(cbCreateDomainsDuringImport.isSelected());
        preferences.setGenerateCommentsInRDBMS(cbGenerateCommentsInRDBMS.isSelected());
        preferences.setGenerateInlineColumnCC(cbGenerateInlineColumnCC.isSelected());
        // The index flags and the DB2 character are persisted only when the sole open design is
        // named Untitled_1. If a second design is open, or the design has another name, those
        // values change settings but not the stored preferences.
        if (getCurrentDesign().getName().equals("Untitled_1") //$NON-NLS-1$
                && getApplicationView().getDesigns().size() == 1) {
            if (!getApplicationView().IS_VIEWER) {
                preferences.setAutomaticPKGeneration(chAutomaticPKGeneration
                        .isSelected());
                preferences.setAutomaticUKGeneration(chAutomaticUKGeneration
                        .isSelected());
                preferences.setAutomaticFKGeneration(chAutomaticFKGeneration
                        .isSelected());
            }
            // The value is taken from settings rather than from the text field, so the
            // blank-to-space rule above applies and blank input is stored as " ".
            preferences.setDb2TermChar(String.valueOf(settings
                    .getDB2TerminationCharacter()));
        }
    }

    /**
     * A new wrapper is returned on every call, over the structure found or created in the
     * context's property storage.
     */
    private DDLPreferences getDDLPreferences(TraversableContext traversableContext) {
        return DDLPreferences.getInstance(traversableContext
                .getPropertyStorage());
    }

}
