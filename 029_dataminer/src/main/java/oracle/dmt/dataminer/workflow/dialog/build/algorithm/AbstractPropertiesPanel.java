/*
 * Base for the algorithm settings panels. It keeps the parent AdvancedSettingsPanel and a model
 * type, and stores each model's CommonSettingDataObject in the parent's auxiliary metadata under
 * the model id, so every panel for the same model and parent shares one state. It also gives
 * casting helpers for NumberTextField inputs and builds ServicePanel placeholders that show one
 * centred message for loading, multiple selection or unimplemented settings.
 */
package oracle.dmt.dataminer.workflow.dialog.build.algorithm;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.workflow.dialog.build.AdvancedSettingsPanel;
import oracle.dmt.dataminer.workflow.dialog.build.BuildEditorLrb;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.ide.controls.JMultiLineLabel;

public abstract class AbstractPropertiesPanel extends JPanel {
  /**
   * Settings panel that holds the auxiliary metadata.
   */
  protected AdvancedSettingsPanel parentPanel;

  /**
   * Source of the key for getState and setState. With the one-argument constructor it is null
   * until setModelType is called.
   */
  private ModelType modelType;

  protected static String _LOADING =
    AlgSettingsLrb.get("LOADING_SETTINGS_STATUS");

  protected static String _UNDER_CONSTRUCTION = "Not implemented yet";

  protected static String _MULTIPLE_SELECTION =
    BuildEditorLrb.get("MULTIPLE_SELECTION");

  public abstract void processInput();

  public AbstractPropertiesPanel(AdvancedSettingsPanel panel, ModelType modelType) {
    this.modelType = modelType;
    parentPanel = panel;
  }

  public AbstractPropertiesPanel(AdvancedSettingsPanel panel) {
    parentPanel = panel;
  }

  private Object getAuxMetadata(String key) {
    // Requires a parent panel; with assertions enabled, a null parent fails here.
    assert (parentPanel != null);

    return parentPanel.getAuxMetadata(key);
  }

  private void putAuxMetadata(String key, Object value) {
    assert (parentPanel != null);

    parentPanel.putAuxMetadata(key, value);
  }

  protected CommonSettingDataObject getState() {
    // Returns null when nothing has been stored for this model yet, which loadAlgorithm uses as
    // its signal to create the state.
    return (CommonSettingDataObject)getAuxMetadata(modelType.getId());
  }

  protected void setState(CommonSettingDataObject cs) {
    putAuxMetadata(modelType.getId(), cs);
  }

  /**
   * Sets number for NumberTextField instance
   *
   * @param number
   */
  protected void setNumber(JTextField jTextField, Number number) {
    ((NumberTextField)jTextField).setNumber(number);
  }

  /**
   * Sets data type for NumberTextField instance
   *
   * @param dataType
   */
  protected void setDataType(JTextField jTextField, Class dataType) {
    ((NumberTextField)jTextField).setDataType(dataType);
  }

  /**
   * Sets signed for NumberTextField instance
   *
   * @param signed
   */
  protected void setSigned(JTextField jTextField, boolean signed) {
    ((NumberTextField)jTextField).setSigned(signed);
  }

  /**
   * Sets locale for NumberTextField
   *
   * @param locale
   */
  protected void setLocale(JTextField jTextField, Locale locale) {
    ((NumberTextField)jTextField).setLocale(locale);
  }

  /**
   * Like the setters above, this needs the field to be a NumberTextField; any other JTextField
   * causes a ClassCastException.
   */
  protected Number getNumber(JTextField jTextField) {
    return ((NumberTextField)jTextField).getNumber();
  }

  protected void loadDescription(JMultiLineLabel descriptionPanel,
                                 JScrollPane contentPanel) {
    descriptionPanel.setText(AlgSettingsLrb.get("ALGORITHM_SETTINGS_TITLE"));
    // Adding the label to the viewport makes it the scroll pane's view.
    contentPanel.getViewport().add(descriptionPanel);
  }

  /*************************************************************************
   * Methods that create placeholder panels
   *************************************************************************/
  protected AbstractPropertiesPanel createModelUnderConstructionPanel() {
    return new ServicePanel( parentPanel, _UNDER_CONSTRUCTION );
  }

  protected AbstractPropertiesPanel createMultipleSelection() {
    return new ServicePanel( parentPanel, _MULTIPLE_SELECTION );
  }

  protected AbstractPropertiesPanel createLoadingStatusPanel(AdvancedSettingsPanel panel) {
    return new ServicePanel( panel, _LOADING );
  }

  public void setModelType(ModelType modelType) {
    this.modelType = modelType;
  }

  public ModelType getModelType() {
    return modelType;
  }

  /**
   * Placeholder content that shows one centred message and takes no input;
   * AbstractAlgorithmSettingsPanel treats any ServicePanel as having no usable content.
   */
  class ServicePanel extends AbstractPropertiesPanel {
    JLabel jLblText = new JLabel();

    ServicePanel(AdvancedSettingsPanel panel, String text) {
      super(panel);
      jLblText.setHorizontalAlignment(SwingConstants.CENTER);
      jLblText.setText(text);
      setLayout(new BorderLayout());
      add(jLblText, BorderLayout.CENTER);
    }

    public void processInput() {
    }

    public boolean isMultipleSelectionPanel() {
      // Identifies the multiple-selection placeholder by comparing its label with
      // _MULTIPLE_SELECTION, so that text must differ from the loading and under-construction
      // messages.
      return jLblText.getText().
        equals( _MULTIPLE_SELECTION );
    }

    protected final CommonSettingDataObject getState() {
      // Looks up the state with the enclosing panel's model id, because the placeholder itself is
      // built without a model type.
      return (CommonSettingDataObject)AbstractPropertiesPanel.this.getAuxMetadata(AbstractPropertiesPanel.this.modelType.getId());
    }

  }

  public AdvancedSettingsPanel getParentPanel() {
    return parentPanel;
  }
}
