/*
 * Edits the three association-rules build settings: maximum rule length, minimum confidence and
 * minimum support. initUI loads each value from the shared state, records it as a backup under the
 * same key, and shows it in an unsigned, locale-aware number field. processInput reads the fields
 * in a fixed order. It stops at the first invalid field after setting a validation error, and
 * writes each accepted value back to the state.
 */
package oracle.dmt.dataminer.workflow.dialog.build.algorithm;

import java.math.BigDecimal;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.workflow.dialog.build.AdvancedSettingsPanel;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.ide.controls.JMultiLineLabel;

/**
 * Model settings panel for Association Rules.
 *
 */
public class ModelARBuildSettingsPanel extends AbstractPropertiesPanel {

    /**
     * Constructor
     * 
     * @param parentPanel Parent AdvancedSettingsPanel
     */
    public ModelARBuildSettingsPanel(AdvancedSettingsPanel parentPanel, ModelType modelType) {
        super(parentPanel, modelType);
        // initComponents must run before initUI, which writes into the fields and loads the
        // description into the scroll pane that initComponents creates.
        initComponents();
        initUI();
    }

    /**
     * Initialize UI components
     */
    private void initComponents() {
        GroupLayout layout;
        jScrollPaneTitle = new JScrollPane();
        jMaxRuleLengthLabel = new JLabel();
        jMaxRuleLengthTextField = new NumberTextField();
        jMinConfidenceLabel = new JLabel();
        jMinConfidenceTextField = new NumberTextField();
        jMinSupportLabel = new JLabel();
        jMinSupportTextField = new NumberTextField();


        // Without a border or scroll bars, the pane serves only as a frame for the description
        // text loaded in initUI.
        jScrollPaneTitle.setBorder(null);
        jScrollPaneTitle.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPaneTitle.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        jScrollPaneTitle.setName("jScrollPaneTitle"); // NOI18N

        jMaxRuleLengthLabel.setLabelFor(jMaxRuleLengthTextField);
        // The English label texts here are overwritten with localized ones in initUI.
        jMaxRuleLengthLabel.setText("Maximum rule length:");
        jMaxRuleLengthLabel.setName("jMaxRuleLengthLabel"); // NOI18N

        jMaxRuleLengthTextField.setName("jMaxRuleLengthTextField"); // NOI18N

        jMinConfidenceLabel.setLabelFor(jMinConfidenceTextField);
        jMinConfidenceLabel.setText("Minimum confidence:");
        jMinConfidenceLabel.setName("jMinConfidenceLabel"); // NOI18N

        jMinConfidenceTextField.setName("jMinConfidenceTextField"); // NOI18N

        jMinSupportLabel.setLabelFor(jMinSupportTextField);
        jMinSupportLabel.setText("Minimum support:");
        jMinSupportLabel.setName("jMinSupportLabel"); // NOI18N

        jMinSupportTextField.setName("jMinSupportTextField"); // NOI18N

        layout = new GroupLayout(this);
        this.setLayout(layout);
        // Labels share one column and fields another, each group kept at its needed width; the
        // description pane spans the panel width with a 10 pixel left inset.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jMaxRuleLengthLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jMinConfidenceLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jMinSupportLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jMaxRuleLengthTextField, GroupLayout.DEFAULT_SIZE, 105, Short.MAX_VALUE)
                    .addComponent(jMinConfidenceTextField)
                    .addComponent(jMinSupportTextField))
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(jScrollPaneTitle, javax.swing.GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE)
                .addContainerGap(10, Short.MAX_VALUE))
        );
        // Top to bottom: the 43 pixel description, then one baseline-aligned row per setting, then
        // a flexible bottom gap of at least 165 pixels.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneTitle, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jMaxRuleLengthLabel)
                    .addComponent(jMaxRuleLengthTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jMinConfidenceLabel)
                    .addComponent(jMinConfidenceTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jMinSupportLabel)
                    .addComponent(jMinSupportTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(165, Short.MAX_VALUE))
        );
    }

    /**
     * Created with the panel and handed to loadDescription in initUI.
     */
    private JMultiLineLabel _jDescription = new JMultiLineLabel();

    /**
     * Initialize all UI components
     */
    private void initUI() {
        final CommonSettingDataObject state = getState();
        //Add description text
        loadDescription(_jDescription, jScrollPaneTitle);

        jMaxRuleLengthLabel.setText(AlgSettingsLrb.get("ASSO_MAX_RULE_LENGTH"));
        jMinConfidenceLabel.setText(AlgSettingsLrb.get("ASSO_MIN_CONFIDENCE"));
        jMinSupportLabel.setText(AlgSettingsLrb.get("ASSO_MIN_SUPPORT"));

        jMaxRuleLengthTextField.setToolTipText(AlgSettingsLrb.get("ASSO_MAX_RULE_LENGTH_TOOLTIP"));
        // Max rule length is set up as an unsigned Integer field, while confidence and support
        // below use Double.
        setDataType(jMaxRuleLengthTextField, Integer.class);
        setSigned(jMaxRuleLengthTextField, false);
        setLocale(jMaxRuleLengthTextField, state.getLocale());
        BigDecimal val = state.getModelSettingNumValue("ASSO_MAX_RULE_LENGTH");
        // The value is saved as a backup before it is shown, so the value as loaded stays in the
        // state under the same key.
        state.setBackupValue("ASSO_MAX_RULE_LENGTH", val);
        setNumber(jMaxRuleLengthTextField, val);

        jMinConfidenceTextField.setToolTipText(AlgSettingsLrb.get("ASSO_MIN_CONFIDENCE_TOOLTIP"));
        setDataType(jMinConfidenceTextField, Double.class);
        setSigned(jMinConfidenceTextField, false);
        setLocale(jMinConfidenceTextField, state.getLocale());
        val = state.getModelSettingNumValue("ASSO_MIN_CONFIDENCE");
        state.setBackupValue("ASSO_MIN_CONFIDENCE", val);
        setNumber(jMinConfidenceTextField, val);

        jMinSupportTextField.setToolTipText(AlgSettingsLrb.get("ASSO_MIN_SUPPORT_TOOLTIP"));
        setDataType(jMinSupportTextField, Double.class);
        setSigned(jMinSupportTextField, false);
        setLocale(jMinSupportTextField, state.getLocale());
        val = state.getModelSettingNumValue("ASSO_MIN_SUPPORT");
        state.setBackupValue("ASSO_MIN_SUPPORT", val);
        setNumber(jMinSupportTextField, val);

    }

    /* (non-Javadoc)
     * @see oracle.dmt.dataminer.workflow.dialog.build.algorithm.AbstractPropertiesPanel#processInput()
     */
    public void processInput() {
        // Validation runs rule length, then confidence, then support. On the first failure it sets
        // the error and returns, leaving earlier accepted values already written to the state and
        // later ones untouched.
        final CommonSettingDataObject state = getState();
        Number val = getNumber(jMaxRuleLengthTextField);
        // Get the post value of MAX_RULE_LENGTH
        if(null == val) {
            // A null number from getNumber gets the same error message as an out-of-range value.
            state.setValidationError(AlgSettingsLrb.get("ASSO_MAX_RULE_LENGTH_INVALID"));
            return;
        }
        // Validation for MAX_RULE_LENGTH
        else if((val.intValue() < 2) || (val.intValue() > 20)) {
            state.setValidationError(AlgSettingsLrb.get("ASSO_MAX_RULE_LENGTH_INVALID"));
            return;
        }
        // Reached only for lengths 2 through 20: 1 or 21 fail above, while 2 and 20 pass.
        state.setValue("ASSO_MAX_RULE_LENGTH", val);

        // Get the post value of MIN_CONFIDENCE
        val = getNumber(jMinConfidenceTextField);

        // Validation for MIN_CONFIDENCE
        if(null == val) {
            state.setValidationError(AlgSettingsLrb.get("ASSO_MIN_CONFIDENCE_INVALID"));
            return;
        }
        double val_double = val.doubleValue()/100; // Query the post value (double) and convert it from percentage to decimal for comparisons with boundaries
        // Entered values are percentages from 0 to 100: 75 becomes 0.75 and passes, 150 becomes
        // 1.5 and fails.
        if((val_double < 0 || val_double > 1)) {
            state.setValidationError(AlgSettingsLrb.get("ASSO_MIN_CONFIDENCE_INVALID"));
            return;
        }
        // The raw percentage, e.g. 75, is stored, not the divided value used for the check.
        state.setValue("ASSO_MIN_CONFIDENCE", val);

        // Get the post value of MIN_SUPPORT
        val = getNumber(jMinSupportTextField);

        // Validation for MIN_SUPPORT
        if(null == val) {
            state.setValidationError(AlgSettingsLrb.get("ASSO_MIN_SUPPORT_INVALID"));
            return;
        }
        val_double = val.doubleValue()/100; // Query the post value (double) and convert it from percentage to decimal for comparisons with boundaries
        // Same 0 to 100 percent rule as confidence: 0 and 100 pass, 100.5 fails.
        if((val_double < 0) || (val_double > 1)) {
            state.setValidationError(AlgSettingsLrb.get("ASSO_MIN_SUPPORT_INVALID"));
            return;
        }
        // Stored as entered, as with confidence.
        state.setValue("ASSO_MIN_SUPPORT", val);
    }

    // Variables declaration - do not modify 
    private javax.swing.JLabel jMaxRuleLengthLabel;
    /**
     * Declared as JTextField, but initComponents creates a NumberTextField, and the setDataType,
     * setNumber and getNumber helpers are called on it.
     */
    private javax.swing.JTextField jMaxRuleLengthTextField;
    private javax.swing.JLabel jMinConfidenceLabel;
    private javax.swing.JTextField jMinConfidenceTextField;
    private javax.swing.JLabel jMinSupportLabel;
    private javax.swing.JTextField jMinSupportTextField;
    private javax.swing.JScrollPane jScrollPaneTitle;
}
