/*
 * Swing panel that edits two numeric build settings for a naive Bayes model: a singleton threshold
 * and a pairwise threshold. The constructor builds the widgets and layout. It then fills labels,
 * tooltips and starting values from the resource bundle and from the state returned by getState().
 * processInput later reads both fields back, checks that each lies in [0, 1], and writes them into
 * that same state, or records a validation error instead.
 */
package oracle.dmt.dataminer.workflow.dialog.build.algorithm;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.workflow.dialog.build.AdvancedSettingsPanel;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.ide.controls.JMultiLineLabel;

/**
 * Naive Bayes specific advanced settings panel
 */
public class ModelNBBuildSettingsPanel extends AbstractPropertiesPanel {
  /**
   * Create a new NB build settings panel
   *
   * @param buildPanel Parent AdvancedSettingsPanel
   * @param modelType model type
   */
  public ModelNBBuildSettingsPanel(AdvancedSettingsPanel buildPanel, ModelType modelType) {
    // Order matters: initComponents creates the fields that initUI then configures, and initUI
    // replaces the placeholder labels, tooltips and 0.01 values set there.
    super(buildPanel, modelType);
    initComponents();
    initUI();
  }

  @Override
  public void processInput() {
    // Both thresholds must lie in the closed range 0 to 1: 0 and 1 pass, while 1.2 or an empty
    // field (null) fail. Validation stops at the first failure. So when the singleton value passes
    // but the pairwise one fails, the singleton is already written to the state, but the pairwise
    // value and the performance option are not.
    Number numberSg = getNumber(jTextSingleton);

    if ((null == numberSg) || (numberSg.doubleValue() < 0.0) || (numberSg.doubleValue() > 1.0)) {
      getState().setValidationError(AlgSettingsLrb.get("NABS_SINGLETON_THRESHOLD_OUT_OF_RANGE"));
      return;
    }
    
    getState().setValue("NABS_SINGLETON_THRESHOLD", numberSg);
    
    Number numberPr = getNumber(jTextPair);

    if ((null == numberPr) || (numberPr.doubleValue() < 0.0) || (numberPr.doubleValue() > 1.0)) {
      getState().setValidationError(AlgSettingsLrb.get("NABS_PAIRWISE_THRESHOLD_OUT_OF_RANGE"));
      return;
    }
    
    getState().setValue("NABS_PAIRWISE_THRESHOLD", numberPr);
    // Reached only after both thresholds have been stored.
    getState().setCommonPerformanceOption();
  }
  
  /**
   * Field initializers run before the constructor body, so this label exists by the time initUI
   * passes it to loadDescription.
   */
  private JMultiLineLabel _jDescription = new JMultiLineLabel();

  private void initUI() {
    loadDescription(_jDescription, jScrollPane1);
    
    jLabelSingleton.setText(AlgSettingsLrb.get("SINGLTETON_THRESHOLD"));
    jTextSingleton.setToolTipText(AlgSettingsLrb.get("SINGLTETON_THRESHOLD_TIP"));
    // The stored setting arrives as a string; null or empty falls back to 0.01. Any other text
    // must parse as a double, since Double.valueOf throws NumberFormatException otherwise.
    String modelSettingStringValueSingleton = getState().getModelSettingStringValue("NABS_SINGLETON_THRESHOLD");
    // Restricting the field to unsigned doubles keeps negative input out before processInput's
    // range check.
    setDataType(jTextSingleton, Double.class);
    setSigned(jTextSingleton, false);
    setLocale(jTextSingleton, getState().getLocale());
    setNumber(jTextSingleton, (modelSettingStringValueSingleton!=null && !modelSettingStringValueSingleton.isEmpty()) ? Double.valueOf(modelSettingStringValueSingleton).doubleValue() : 0.01);
      
    jLabelPair.setText(AlgSettingsLrb.get("PAIRWISE_THRESHOLD"));
    jTextPair.setToolTipText(AlgSettingsLrb.get("PAIRWISE_THRESHOLD_TIP"));
    String modelSettingStringValuePair = getState().getModelSettingStringValue("NABS_PAIRWISE_THRESHOLD");
    setDataType(jTextPair, Double.class);
    setSigned(jTextPair, false);
    setLocale(jTextPair, getState().getLocale());
    setNumber(jTextPair, (modelSettingStringValuePair!=null && !modelSettingStringValuePair.isEmpty()) ? Double.valueOf(modelSettingStringValuePair).doubleValue() : 0.01);
  }
  
  private JLabel jLabelPair;
  private JLabel jLabelSingleton;
  private JScrollPane jScrollPane1;
  private JTextField jTextPair;
  private JTextField jTextSingleton;

  private void initComponents() {
    jScrollPane1 = new JScrollPane();
    jLabelSingleton = new JLabel();
    // Declared as JTextField but created as NumberTextField, which the casts below rely on.
    jTextSingleton = new NumberTextField();
    jLabelPair = new JLabel();
    jTextPair = new NumberTextField();

    jScrollPane1.setBorder(null);

    jLabelSingleton.setText("Singleton Threshold:");

    NumberTextField tf = (NumberTextField)jTextSingleton;
    tf.setNumber(0.01);
    tf.setToolTipText("Range: >= 0 and <= 0.01");
    
    jLabelPair.setText("Pairwise Threshold:");

    tf = (NumberTextField)jTextPair;
    tf.setNumber(0.01);
    tf.setToolTipText("Range: >= 0 and <= 0.01");
    
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // The labels sit in a column sized to the wider of the two, with the fields 12 pixels to their
    // right; the description scroll pane spans the full width above them.
    layout.setHorizontalGroup(
        layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jScrollPane1, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
                    .addComponent(jLabelPair, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabelSingleton, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE))
                    .addGap(12, 12, 12)
                    .addGroup(
                    layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jTextPair)
                    .addComponent(jTextSingleton, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE))))
                    .addContainerGap()));
    // The description pane is fixed at 52 pixels high, then each label and field pair is aligned
    // on the text baseline; the closing gap absorbs any extra height.
    layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                    .addGap(22, 22, 22)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabelSingleton).addComponent(jTextSingleton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(
                    21, 21, 21).addGroup(
                    layout.createParallelGroup(Alignment.BASELINE).addComponent(jLabelPair).addComponent(jTextPair, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(156, Short.MAX_VALUE)));
        }
        }
