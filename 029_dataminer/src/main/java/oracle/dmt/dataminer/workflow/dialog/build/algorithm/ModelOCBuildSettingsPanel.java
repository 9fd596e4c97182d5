/*
 * Builds three numeric fields for O-Cluster settings, each starting from the stored model setting
 * or else a default. processInput checks the fields in order and writes each accepted number to
 * the shared state under its setting name. A failing field leaves its validation error in the
 * state. setCommonPerformanceOption is reached only when all three pass. Field setup goes through
 * addField, which takes the label and tooltip from the resource bundle and uses the inherited
 * helpers to set the type, sign and locale.
 */
package oracle.dmt.dataminer.workflow.dialog.build.algorithm;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.server.ServerConstants.ClusteringSetings;
import oracle.dmt.dataminer.workflow.dialog.build.AdvancedSettingsPanel;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.ide.controls.JMultiLineLabel;

/**
 * O-Cluster specific advanced settings panel: the number of clusters, the buffer size and the
 * sensitivity.
 */
public class ModelOCBuildSettingsPanel extends AbstractPropertiesPanel {
  private JMultiLineLabel _jDescription = new JMultiLineLabel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTextField jNumClustersTextField = new NumberTextField();
  private JTextField jMaxBufferTextField = new NumberTextField();
  private JTextField jSensitivityTextField = new NumberTextField();

  /**
   * Create a new O-Cluster build settings panel
   *
   * @param buildPanel Parent AdvancedSettingsPanel
   * @param modelType model type
   */
  public ModelOCBuildSettingsPanel(AdvancedSettingsPanel buildPanel, ModelType modelType) {
    super(buildPanel, modelType);
    initUI();
  }

  @Override
  public void processInput() {
    // Validation stops at the first bad field, as in the other settings panels.
    Number n = getNumber(jNumClustersTextField);
    // A null number or a count below 1 is rejected. The check uses intValue, so a value is judged
    // by its whole part; for example 0.9 gives 0 and fails.
    if (null == n || n.intValue() < 1) {
      getState().setValidationError(AlgSettingsLrb.get("CLUS_NUM_CLUSTERS_INVALID"));
      return;
    }
    // Stored only after its check passes, so a rejected value never reaches the state.
    getState().setValue("CLUS_NUM_CLUSTERS", n);

    n = getNumber(jMaxBufferTextField);
    if (null == n || n.intValue() < 1) {
      getState().setValidationError(AlgSettingsLrb.get("OCLT_MAX_BUFFER_INVALID"));
      return;
    }
    getState().setValue("OCLT_MAX_BUFFER", n);

    n = getNumber(jSensitivityTextField);
    // Sensitivity must lie in the closed range 0 to 1. Both ends pass, while -0.1 or 1.01 is
    // rejected.
    if (null == n || n.doubleValue() < 0.0 || n.doubleValue() > 1.0) {
      getState().setValidationError(AlgSettingsLrb.get("OCLT_SENSITIVITY_INVALID"));
      return;
    }
    getState().setValue("OCLT_SENSITIVITY", n);
    // Reached only when all three values were accepted.
    getState().setCommonPerformanceOption();
  }

  private void initUI() {
    jScrollPane1.setBorder(null);
    loadDescription(_jDescription, jScrollPane1);
    // Three rows of label and field with 12-pixel gaps. addField adds the label before the field
    // so that each label sits left of its field.
    JPanel fields = new JPanel(new GridLayout(3, 2, 12, 12));
    addField(fields, "CLUS_NUM_CLUSTERS", "CLUS_NUM_CLUSTERS_TOOLTIP", jNumClustersTextField, Integer.class,
             ClusteringSetings.DEFAULTS.CLUS_NUM_CLUSTERS);
    addField(fields, "OCLT_MAX_BUFFER", "OCLT_MAX_BUFFER_TIP", jMaxBufferTextField, Integer.class,
             ClusteringSetings.DEFAULTS.OCLT_MAX_BUFFER);
    addField(fields, "OCLT_SENSITIVITY", "OCLT_SENSITIVITY_TIP", jSensitivityTextField, Double.class,
             ClusteringSetings.DEFAULTS.OCLT_SENSITIVITY);
    // The description sits above the fields with a 22-pixel gap.
    setLayout(new BorderLayout(0, 22));
    add(jScrollPane1, BorderLayout.NORTH);
    add(fields, BorderLayout.CENTER);
  }

  /**
   * A stored setting replaces the default shown.
   */
  private void addField(JPanel fields, String setting, String tip, JTextField field, Class type, Number defaultValue) {
    fields.add(new JLabel(AlgSettingsLrb.get(setting)));
    field.setToolTipText(AlgSettingsLrb.get(tip));
    setDataType(field, type);
    setSigned(field, false);
    setLocale(field, getState().getLocale());
    String value = getState().getModelSettingStringValue(setting);
    // The stored text is parsed as a Double even for the two integer settings, so a stored "10"
    // becomes 10.0 and the field's data type governs its display. A missing or empty value falls
    // back to the ClusteringSetings default. Non-numeric stored text throws NumberFormatException
    // here.
    setNumber(field, value != null && !value.isEmpty() ? (Number)Double.valueOf(value) : defaultValue);
    fields.add(field);
  }
}
