/*
 * Provides the preferences page for the maximum distinct count of item values used in association
 * model builds. The constructor builds one label and one numeric field, fills in resource text,
 * then limits the field to unsigned integers. When the page is entered, onEntry copies the stored
 * value from the settings adapter into the field. When it is left, onExit writes the field back to
 * the same settings.
 */
package oracle.dmt.dataminer.workflow.preferences;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.text.NumberTextField;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

public class AssociationModelBuildPreferencesPanel extends DefaultTraversablePanel implements ChangeListener{
    
    /**
     * The order matters: initRes and initUI both use the widgets that initComponents creates, so
     * calling them earlier would fail on null fields.
     */
    public AssociationModelBuildPreferencesPanel() {
        super();
        initComponents();
        initRes();
        initUI();
    }

    //Note: Update the preferences value in method onExit()
    private JLabel jMaxDistinctItemValueLabel;
    /**
     * Declared as a JTextField but always built as a NumberTextField; initUI, onEntry and onExit
     * all cast it, so changing its type breaks those casts.
     */
    private JTextField jMaxDistinctItemValueTextField;

    private void initComponents() {
        jMaxDistinctItemValueLabel = new JLabel();
        jMaxDistinctItemValueTextField = new NumberTextField();

        // Placeholder text; initRes replaces it with the resource string straight after this
        // method.
        jMaxDistinctItemValueLabel.setText("Max Distinct Count for Item Value:");
        jMaxDistinctItemValueLabel.setName("jMaxDistinctItemValueLabel"); // NOI18N
        jMaxDistinctItemValueTextField.setName("jMaxDistinctItemValueTextField");

        // Label and field sit in one row with the field fixed at 120 pixels wide; the large
        // trailing vertical gap keeps the row at the top of the page.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jMaxDistinctItemValueLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jMaxDistinctItemValueTextField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(101, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jMaxDistinctItemValueLabel)
                    .addComponent(jMaxDistinctItemValueTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(269, Short.MAX_VALUE))
        );
    } 
    
    public void initUI(){
        jMaxDistinctItemValueLabel.setOpaque(true);
        
        // Only Integer values are accepted and setSigned(false) rules out negative numbers, so
        // what onExit reads back fits the int setting.
        NumberTextField field = ((NumberTextField)jMaxDistinctItemValueTextField);
        field.setDataType(java.lang.Integer.class);
        field.setSigned(false);
        field.setLocale(getLocale());
        
        jMaxDistinctItemValueTextField.setToolTipText(PreferencesLrb.get("MAX_ITEM_VALUE_COUNT_TOOLTIP"));
    }
    
    public void initRes(){
        jMaxDistinctItemValueLabel.setText(PreferencesLrb.get("MAX_COUNT_ITEM_VALUE"));

        setHelpID("data_miner_prefs");
    }


    public void stateChanged(ChangeEvent ev) {
        
    }

    public void onEntry(TraversableContext ctx) {
        // A new settings adapter is made over the context's property storage; reading through it
        // shows the stored value, or 10 when none is stored.
        AssociationModelBuildPreferencesPanelSettings s = getCoolFeaturePrefs(ctx);
        ((NumberTextField)jMaxDistinctItemValueTextField).setNumber(s.getMaxDistinctItemValue());
    }

    public void onExit(TraversableContext ctx) {
        Number value = ( (NumberTextField)jMaxDistinctItemValueTextField).getNumber();
        // An empty field holds no number; the stored value is then kept.
        if (value != null)
            getCoolFeaturePrefs(ctx).setMaxDistinctItemValue(value.intValue());
    }

    private static AssociationModelBuildPreferencesPanelSettings getCoolFeaturePrefs(TraversableContext ctx) {
        return AssociationModelBuildPreferencesPanelSettings.getInstance(ctx.getPropertyStorage());
    }
    
}
