/*
 * Provides the preferences page where the user picks which classification algorithms are generated
 * automatically, using four check boxes under a heading label. The constructor builds and lays out
 * the widgets, then replaces the placeholder texts with resource strings. onEntry copies the four
 * stored booleans into the check boxes, and onExit writes the check box states back through a
 * settings adapter built from the context's property storage. Both methods use the same
 * check-box-to-setting pairing, so the two must be changed together.
 */
package oracle.dmt.dataminer.workflow.preferences;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

public class ClassificationModelBuildPreferencesPanel extends DefaultTraversablePanel
  implements ChangeListener {

    /**
     * initRes and initUI need the widgets created in initComponents, so this order is required.
     */
    public ClassificationModelBuildPreferencesPanel() {
        super();
        initComponents();
        initRes();
        initUI();
    }

    private JCheckBox jChkDT;
    private JCheckBox jChkGLM;
    private JCheckBox jChkNB;
    private JCheckBox jChkSVM;   
    private JLabel jLabel;

    
    private void initComponents() {

        jLabel = new JLabel();
        jChkDT = new JCheckBox();
        jChkGLM = new JCheckBox();
        jChkNB = new JCheckBox();
        jChkSVM = new JCheckBox();


        jLabel.setText("Automatic Model Generation");

        // Placeholder labels, overwritten with resource text by initRes.
        jChkDT.setText("jCheckBox1");
        jChkGLM.setText("jCheckBox1");
        jChkNB.setText("jCheckBox1");
        jChkSVM.setText("jCheckBox1");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The check boxes are indented 10 pixels past the heading, each with a preferred width of
        // 205.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jChkDT, GroupLayout.PREFERRED_SIZE, 205, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jChkGLM, GroupLayout.PREFERRED_SIZE, 205, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jChkNB, GroupLayout.PREFERRED_SIZE, 205, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jChkSVM, GroupLayout.PREFERRED_SIZE, 205, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(jLabel, GroupLayout.DEFAULT_SIZE, 372, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Gives the four check boxes a common width so they line up as a column.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jChkDT, jChkGLM, jChkNB, jChkSVM});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jChkDT)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jChkGLM)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jChkNB)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jChkSVM)
                .addContainerGap(181, Short.MAX_VALUE))
        );
        // Gives the four check boxes a common height so their vertical spacing stays even.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jChkDT, jChkGLM, jChkNB, jChkSVM});

    }

    public void initRes() {
        jChkDT.setText(PreferencesLrb.get("DECISION_TREE_CHECK"));
        jChkNB.setText(PreferencesLrb.get("NAIVE_BAYES_CHECK"));
        jChkGLM.setText(PreferencesLrb.get("GENERAL_LINEAR_CHECK"));
        jChkSVM.setText(PreferencesLrb.get("SUPPORT_VECTOR_CHECK"));
        jLabel.setText(PreferencesLrb.get("AUTO_MODEL_GENERATION"));
        // Sets the help topic for the page; AssociationModelBuildPreferencesPanel uses the same
        // ID.
        setHelpID("data_miner_prefs");
    }

    public void initUI() {
        jLabel.setOpaque(true);
    }

    public void stateChanged(ChangeEvent ev) {

    }


    public void onEntry(TraversableContext ctx) {
        // Each check box is set from its own stored flag: DT, GLM, NB and SVM in turn.
        ClassificationModelBuildPreferencesPanelSettings s = getCoolFeaturePrefs(ctx);
        jChkDT.setSelected(s.isDt());
        jChkGLM.setSelected(s.isGlm());
        jChkNB.setSelected(s.isNb());
        jChkSVM.setSelected(s.isSvm());
        
    }

    public void onExit(TraversableContext ctx) {
        // All four flags are written on every exit, whether or not the user changed them.
        ClassificationModelBuildPreferencesPanelSettings s = getCoolFeaturePrefs(ctx);
        s.setDt(jChkDT.isSelected());
        s.setGlm(jChkGLM.isSelected());
        s.setNb(jChkNB.isSelected());
        s.setSvm(jChkSVM.isSelected());
        
    }

    private static ClassificationModelBuildPreferencesPanelSettings
        getCoolFeaturePrefs(TraversableContext ctx) {
        // A new adapter is made per call; onEntry and onExit reach the same stored values only
        // when given the same context storage.
        return ClassificationModelBuildPreferencesPanelSettings.
        getInstance(ctx.getPropertyStorage());
    }



}
