/*
 * Swing panel that edits four build settings for an NMF model: an optional number of features, the
 * convergence tolerance, the number of iterations and the random seed. The constructor creates the
 * widgets and layout and swaps in localized texts. initUI then loads each stored value from the
 * state returned by getState(), recording either the value or its absence there as a backup. A
 * check box governs whether the feature count is used at all. processInput validates the fields in
 * a fixed order and writes them back into the same state, stopping at the first invalid value with
 * a validation error.
 */
package oracle.dmt.dataminer.workflow.dialog.build.algorithm;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.workflow.dialog.build.AdvancedSettingsPanel;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.ide.controls.JMultiLineLabel;

/**
 * Advanced settings panel for NMF.
 */
public class ModelNMFBuildSettingsPanel extends AbstractPropertiesPanel {
  /**
   * Create a new NMF build settings panel
   *
   * @param buildPanel Parent AdvancedSettingsPanel
   * @param modelType model type
   */
  public ModelNMFBuildSettingsPanel(AdvancedSettingsPanel buildPanel, ModelType modelType) {
    // initComponents must run first because intRes and initUI use the components it creates;
    // intRes then replaces the placeholder English texts with bundle strings.
    super(buildPanel, modelType);
    initComponents();
    intRes();
    initUI();
  }
  
  /**
   * Only label texts come from AlgSettingsLrb here; field tooltips are set later in initUI, and
   * only when a stored value exists.
   */
  private void intRes() {
    jCheckBoxNumOfFeatures.setText(AlgSettingsLrb.get("NMFS_SPECIFY_NUM_FEATURES"));
    jLabelConvTolerance.setText(AlgSettingsLrb.get("NMFS_CONV_TOLERANCE"));
    jLabelNumIterations.setText(AlgSettingsLrb.get("NMFS_NUM_ITERATIONS"));
    jLabelRandomSeed.setText(AlgSettingsLrb.get("NMFS_RANDOM_SEED"));
  }

  private void initUI() {
    CommonSettingDataObject settings = getState();

    loadDescription(_jDescription, jScrollPane1);
    // The feature count, iterations and seed take integers and the tolerance takes a double; only
    // the seed accepts negative values.
    setDataType(jTextFieldNumOfFeatures, Integer.class);
    setDataType(jTextConvTolerance, Double.class);
    setDataType(jTextNumIterations, Integer.class);
    setDataType(jTextRandomSeed, Integer.class);
    setSigned(jTextFieldNumOfFeatures, false);
    setSigned(jTextConvTolerance, false);
    setSigned(jTextNumIterations, false);
    setSigned(jTextRandomSeed, true);
    setLocale(jTextFieldNumOfFeatures, settings.getLocale());
    setLocale(jTextConvTolerance, settings.getLocale());
    setLocale(jTextNumIterations, settings.getLocale());
    setLocale(jTextRandomSeed, settings.getLocale());
    
    // compareTo is used rather than equals, so a stored 0 and a stored 0.00 both count as zero.
    BigDecimal value = settings.getModelSettingNumValue("FEAT_NUM_FEATURES");

    // A missing or zero setting leaves the number of features unspecified
    if ((value == null) || (0 == value.compareTo(BigDecimal.ZERO))) {
      jCheckBoxNumOfFeatures.setSelected(false);
      jTextFieldNumOfFeatures.setEnabled(false);
      // With the box cleared, the field stays disabled and keeps the initial text "1" from
      // initComponents.
      settings.setBackupNullValue("FEAT_NUM_FEATURES");
    }
    else {
      settings.setBackupValue("FEAT_NUM_FEATURES", value);
      jCheckBoxNumOfFeatures.setSelected(true);
      setNumber(jTextFieldNumOfFeatures, value);
      jTextFieldNumOfFeatures.setToolTipText(AlgSettingsLrb.get("FEAT_NUM_FEATURES_TOOLTIP"));
      
    }
    // Keeps the field enabled only while the box is ticked. processInput reads the box, not the
    // field's enabled state, so text left in a disabled field is ignored.
    jCheckBoxNumOfFeatures.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt) {
        Object src = evt.getSource();
        if (src instanceof JCheckBox) {
          JCheckBox cb = (JCheckBox)src; 
          jTextFieldNumOfFeatures.setEnabled(cb.isSelected());
        }
      }
    });

    // Tolerance, iterations and seed follow the same rule as the feature count. A missing or zero
    // stored value records a null backup and leaves the field as initComponents left it, which is
    // empty. Any other value is backed up and shown.
    value = settings.getModelSettingNumValue("NMFS_CONV_TOLERANCE");
    
    if ((value == null) || (0 == value.compareTo(BigDecimal.ZERO))) {
      settings.setBackupNullValue("NMFS_CONV_TOLERANCE");
    }
    else {
      settings.setBackupValue("NMFS_CONV_TOLERANCE", value);
      setNumber(jTextConvTolerance, value);
      jTextConvTolerance.setToolTipText(AlgSettingsLrb.get("NMFS_CONV_TOLERANCE_TOOLTIP"));
    }

    value = settings.getModelSettingNumValue("NMFS_NUM_ITERATIONS");

    if ((value == null) || (0 == value.compareTo(BigDecimal.ZERO))) {
      settings.setBackupNullValue("NMFS_NUM_ITERATIONS");
    }
    else {
      settings.setBackupValue("NMFS_NUM_ITERATIONS", value);
      setNumber(jTextNumIterations, value);
      jTextNumIterations.setToolTipText(AlgSettingsLrb.get("NMFS_NUM_ITERATIONS_TOOLTIP"));
    }

    value = settings.getModelSettingNumValue("NMFS_RANDOM_SEED");

    // Because zero counts as missing, a stored seed of 0 is not shown and is backed up as null.
    if ((value == null) || (0 == value.compareTo(BigDecimal.ZERO))) {
      settings.setBackupNullValue("NMFS_RANDOM_SEED");
    }
    else {
      settings.setBackupValue("NMFS_RANDOM_SEED", value);
      setNumber(jTextRandomSeed, value);
    }
}

  @Override
  public void processInput() {
    CommonSettingDataObject settings = getState();
    
    Number numberOfFeatures = null;

    // A specified number of features must be a positive integer
    if (jCheckBoxNumOfFeatures.isSelected()) {
      // intValue truncates, so only whole counts of 1 or more are accepted; a value of 0 or a
      // blank field (null) sets the error.
      numberOfFeatures = getNumber(jTextFieldNumOfFeatures);

      if ((null == numberOfFeatures) || (numberOfFeatures.intValue() <= 0)) {
        settings.setValidationError(AlgSettingsLrb.get("FEAT_NUM_FEATURES_INVALID"));
        return;
      }
      
      settings.setValue("FEAT_NUM_FEATURES", numberOfFeatures);
    }
    else {
      // An unticked box writes a null value for the setting, whatever the field holds.
      settings.setNullValue("FEAT_NUM_FEATURES");
    }
    
    // The tolerance must be above 0 and at most 0.5: 0.5 passes, while 0 and 0.6 fail. Settings
    // written before a failure, such as the feature count, stay in the state.
    Number threshold = getNumber(jTextConvTolerance);

    if ((null == threshold) || (threshold.doubleValue() <= 0.0) || (threshold.doubleValue() > .5)) {
      settings.setValidationError(AlgSettingsLrb.get("NMFS_CONV_TOLERANCE_INVALID"));
      return;  
    }
    
    settings.setValue("NMFS_CONV_TOLERANCE", threshold);
    
    Number nIterations = getNumber(jTextNumIterations);

    // Iterations must be between 1 and 500 inclusive; 500 passes and 501 fails.
    if ((null == nIterations) || (nIterations.intValue() <= 0) || (nIterations.intValue() > 500)) {
      settings.setValidationError(AlgSettingsLrb.get("NMFS_NUM_ITERATIONS_INVALID"));
      return;
    }

    settings.setValue("NMFS_NUM_ITERATIONS", nIterations);
    
    // The seed is written as read, with no range check; initUI made this field signed.
    settings.setValue("NMFS_RANDOM_SEED", getNumber(jTextRandomSeed));
  }

  private void jCheckBoxNumOfFeaturesActionPerformed(ActionEvent evt) {
  }
  
  /**
   * Field initializers run before the constructor body, so loadDescription in initUI receives an
   * existing label.
   */
  private JMultiLineLabel _jDescription = new JMultiLineLabel();
  private JCheckBox jCheckBoxNumOfFeatures;
  private JScrollPane jScrollPane1;
  private JLabel jLabelConvTolerance;
  private JTextField jTextConvTolerance;
  private JTextField jTextFieldNumOfFeatures;

  private JLabel jLabelNumIterations;
  private JTextField jTextNumIterations;

  private JLabel jLabelRandomSeed;
  private JTextField jTextRandomSeed;

  private void initComponents() {
    jScrollPane1 = new JScrollPane();
    jCheckBoxNumOfFeatures = new JCheckBox();
    jTextFieldNumOfFeatures = new NumberTextField();
    jLabelConvTolerance = new JLabel();
    jTextConvTolerance = new NumberTextField();
    jLabelNumIterations = new JLabel();
    jTextNumIterations = new NumberTextField();
    jLabelRandomSeed = new JLabel();
    jTextRandomSeed = new NumberTextField();

    jScrollPane1.setBorder(null);

    jCheckBoxNumOfFeatures.setText("Specify the number of features");
    jCheckBoxNumOfFeatures.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    jCheckBoxNumOfFeatures.setMargin(new Insets(0, 0, 0, 0));
    jCheckBoxNumOfFeatures.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jCheckBoxNumOfFeaturesActionPerformed(evt);
      }
    });
    
    // This default count is shown until initUI loads a stored nonzero value.
    jTextFieldNumOfFeatures.setText("1");

    jLabelConvTolerance.setText("Convergence tolerance:");
    jLabelNumIterations.setText("Number of iterations:");
    jLabelRandomSeed.setText("Random seed:");
    
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // Four horizontal rows share the left edge: the indented feature field, the check box, the
    // description pane, and a block of label and field pairs whose fields are fixed at 110 pixels.
    layout.setHorizontalGroup(
      layout.createParallelGroup(Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
              .addGap(27, 27, 27)
              .addComponent(jTextFieldNumOfFeatures, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
              .addContainerGap(317, Short.MAX_VALUE))
          .addGroup(layout.createSequentialGroup()
              .addGap(10, 10, 10)
              .addComponent(jCheckBoxNumOfFeatures)
              .addContainerGap(223, Short.MAX_VALUE))
          .addGroup(layout.createSequentialGroup()
              .addGap(10, 10, 10)
              .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
              .addContainerGap(26, Short.MAX_VALUE))
          .addGroup(layout.createSequentialGroup()
              .addContainerGap()
              .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
                  .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                    .addComponent(jLabelRandomSeed, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jTextRandomSeed, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE))
                  .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                    .addComponent(jLabelNumIterations, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jTextNumIterations, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE))
                    .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                    .addComponent(jLabelConvTolerance, GroupLayout.PREFERRED_SIZE, 182, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(jTextConvTolerance, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE))     
                  )
                .addGap(114, 114, 114)));
    // Gives the three labels one common width so their fields line up in a column.
    layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLabelConvTolerance, jLabelNumIterations, jLabelRandomSeed});  
    
    // Vertical order is: description, check box, feature field, then the tolerance, iterations and
    // seed rows, each with its label and field aligned on the baseline. The final gap takes any
    // extra height.
    layout.setVerticalGroup(
    layout.createParallelGroup(Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addContainerGap()
          .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(jCheckBoxNumOfFeatures)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)                  
          .addComponent(jTextFieldNumOfFeatures, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)                  
          .addGroup(
            layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(jLabelConvTolerance)
                .addComponent(jTextConvTolerance, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(8, 8, 8)
                      .addGroup(
                        layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jLabelNumIterations)
                            .addComponent(jTextNumIterations, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))  
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(
                          layout.createParallelGroup(Alignment.BASELINE)
                              .addComponent(jLabelRandomSeed)
                              .addComponent(jTextRandomSeed, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                  .addContainerGap(112, Short.MAX_VALUE)));
        }
         }
