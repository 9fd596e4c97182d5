/*
 * Builds the Swing panel for GLM model build settings and moves those settings between the
 * controls and the shared CommonSettingDataObject returned by getState. The constructor lays the
 * components out first. initUI then reads each stored setting, passes it to the state's backup
 * methods, sets the controls to match and adds the listeners that keep dependent controls enabled
 * together. processInput later reads the controls back, validates them and writes each setting to
 * the state, stopping at the first invalid value. Two inner classes support it: a dialog that
 * picks the reference class, and a progress task that generates a name for the row diagnostics
 * table.
 */
package oracle.dmt.dataminer.workflow.dialog.build.algorithm;

import java.awt.Component;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.dialog.build.AdvancedSettingsPanel;
import oracle.dmt.dataminer.workflow.dialog.model.DialogsLrb;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RGeneralizedLinearModelType;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Extends AbstractPropertiesPanel, whose getState, getModelType, loadDescription and number
 * helpers (setDataType, setSigned, setLocale, setNumber, getNumber) are used throughout. No field
 * besides the held diagnostics table name keeps a copy of a setting, so the controls are the only
 * place edits live until processInput runs.
 */
public class ModelGLMBuildSettingsPanel extends AbstractPropertiesPanel
{
    /**
     * initComponents must run before initUI, because initUI sets text, models, selection and
     * listeners on the fields that initComponents creates; in the other order those fields would
     * still be null.
     */
    public ModelGLMBuildSettingsPanel(AdvancedSettingsPanel gsp,
      ModelType modelType)
    {
        super(gsp, modelType);
        initComponents();
        initUI();
    }


    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        // Every component is created before the layout code below refers to it. The English texts
        // and placeholder combo items set in this method are replaced in initUI with text looked
        // up by key, so only the layout from here lasts.
        buttonGroup1 = new ButtonGroup();
        jLblConfLevel = new JLabel();
        jTxtConfidenceLevel = new NumberTextField();
        jLblRefClassName = new JLabel();
        jChkEnableRidgeRegr = new JCheckBox();
        jLabelRidgeValue = new JLabel();
        jTxtRidgeValue = new NumberTextField();
        jChkProduceVIF = new JCheckBox();
        jScrollPaneTitle = new JScrollPane();
        jBtnEdit = new JButton();
        jLabel1 = new JLabel();
        jLblMissigValueTreat = new JLabel();
        jCmbMissValueTreatment = new JComboBox<>();
        jCmbRowWeights = new JComboBox<>();
        jChkRowWeights = new JCheckBox();
        jChkDiagnosticTable = new JCheckBox();
        jRadioButtonSystem = new JRadioButton();
        jRadioButtonUser = new JRadioButton();

        jLblConfLevel.setText("Confidence Level:");

        jLblRefClassName.setText("Reference Class name:");

        jChkEnableRidgeRegr.setText("Enable Ridge Regression");
        jChkEnableRidgeRegr.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jChkEnableRidgeRegr.setMargin(new Insets(0, 0, 0, 0));

        jLabelRidgeValue.setText("Ridge Value:");

        jChkProduceVIF.setText("Produce Variance Inflation Factor");
        jChkProduceVIF.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jChkProduceVIF.setMargin(new Insets(0, 0, 0, 0));

        jScrollPaneTitle.setBorder(null);
        jScrollPaneTitle.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPaneTitle.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

        jBtnEdit.setText("Edit");

        jLabel1.setText("<System defined>");

        jLblMissigValueTreat.setText("Missing Value Treatment:");

        // Placeholder model; initUI replaces it with the two missing value choices held in
        // _meanMode and _deleteRow.
        jCmbMissValueTreatment.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

        // Placeholder model; initUI replaces it either with the names of the numeric attributes or
        // with the single _empty entry.
        jCmbRowWeights.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

        jChkRowWeights.setText("Specify Row Weight");
        jChkRowWeights.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        jChkDiagnosticTable.setText("Row Diagnostics Table");

        jRadioButtonSystem.setText("Systen Determined");

        jRadioButtonUser.setText("User Specified");

        // The horizontal axis is one leading column holding the title pane, the ridge radio
        // buttons and value label (indented by 21, the label by another 21), the confidence and
        // reference class rows, the check boxes, and the missing value and row weight rows. A
        // maximum of 32767 lets those components stretch with the panel.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout
          .setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                            .addContainerGap()
                                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jScrollPaneTitle, GroupLayout.DEFAULT_SIZE, 489, 32767)
                                                        .addGroup(layout.createSequentialGroup()
                                                                    .addGap(21, 21, 21)
                                                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                .addComponent(jRadioButtonUser)
                                                                                .addComponent(jRadioButtonSystem)
                                                                                .addGroup(layout.createSequentialGroup()
                                                                                            .addGap(21, 21, 21)
                                                                                            .addComponent(jLabelRidgeValue,
                                                                                                          GroupLayout.PREFERRED_SIZE,
                                                                                                          163,
                                                                                                          GroupLayout.PREFERRED_SIZE)))
                                                                    .addGap(282, 282, 282))
                                                        .addGroup(layout.createSequentialGroup()
                                                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                                                .addComponent(jLblConfLevel,
                                                                                              GroupLayout.Alignment.LEADING,
                                                                                              GroupLayout.DEFAULT_SIZE,
                                                                                              141,
                                                                                              32767)
                                                                                .addComponent(jLblRefClassName,
                                                                                              GroupLayout.Alignment.LEADING,
                                                                                              GroupLayout.DEFAULT_SIZE,
                                                                                              GroupLayout.DEFAULT_SIZE,
                                                                                              32767))
                                                                    .addGap(39, 39, 39)
                                                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                .addComponent(jTxtConfidenceLevel,
                                                                                              GroupLayout.PREFERRED_SIZE,
                                                                                              129,
                                                                                              GroupLayout.PREFERRED_SIZE)
                                                                                .addGroup(layout.createSequentialGroup()
                                                                                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                                        .addGroup(layout.createSequentialGroup()
                                                                                                                    .addGap(33,
                                                                                                                            33,
                                                                                                                            33)
                                                                                                                    .addComponent(jTxtRidgeValue,
                                                                                                                                  GroupLayout.PREFERRED_SIZE,
                                                                                                                                  149,
                                                                                                                                  GroupLayout.PREFERRED_SIZE))
                                                                                                        .addComponent(jLabel1,
                                                                                                                      GroupLayout.PREFERRED_SIZE,
                                                                                                                      198,
                                                                                                                      GroupLayout.PREFERRED_SIZE))
                                                                                            .addGap(18, 18, 18)
                                                                                            .addComponent(jBtnEdit)))
                                                                    .addGap(40, 40, 40))
                                                        .addComponent(jChkDiagnosticTable,
                                                                      GroupLayout.PREFERRED_SIZE,
                                                                      272,
                                                                      GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jChkProduceVIF,
                                                                      GroupLayout.PREFERRED_SIZE,
                                                                      273,
                                                                      GroupLayout.PREFERRED_SIZE)
                                                        .addGroup(layout.createSequentialGroup()
                                                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                                                .addComponent(jChkEnableRidgeRegr,
                                                                                              GroupLayout.Alignment.LEADING,
                                                                                              GroupLayout.DEFAULT_SIZE,
                                                                                              GroupLayout.DEFAULT_SIZE,
                                                                                              32767)
                                                                                .addComponent(jLblMissigValueTreat,
                                                                                              GroupLayout.DEFAULT_SIZE,
                                                                                              GroupLayout.DEFAULT_SIZE,
                                                                                              32767)
                                                                                .addComponent(jChkRowWeights,
                                                                                              GroupLayout.Alignment.LEADING,
                                                                                              GroupLayout.DEFAULT_SIZE,
                                                                                              GroupLayout.DEFAULT_SIZE,
                                                                                              32767)
                                                                                .addGroup(GroupLayout.Alignment.LEADING,
                                                                                          layout.createSequentialGroup()
                                                                                            .addGap(14, 14, 14)
                                                                                            .addComponent(jCmbRowWeights,
                                                                                                          GroupLayout.PREFERRED_SIZE,
                                                                                                          209,
                                                                                                          GroupLayout.PREFERRED_SIZE)))
                                                                    .addGap(16, 16, 16)
                                                                    .addComponent(jCmbMissValueTreatment,
                                                                                  GroupLayout.PREFERRED_SIZE,
                                                                                  GroupLayout.DEFAULT_SIZE,
                                                                                  GroupLayout.PREFERRED_SIZE)))
                                            .addContainerGap()));
        // Giving the confidence and reference class labels one width keeps the confidence field
        // and the reference class value in the same column.
        layout.linkSize(SwingConstants.HORIZONTAL,
                        new Component[]{jLblConfLevel, jLblRefClassName});
        // The vertical order from top to bottom is: title, diagnostics box, confidence row,
        // reference class row, missing value row, row weight box and combo, ridge box, System and
        // User radio buttons, ridge value row, VIF box.
        layout
          .setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                              .addGroup(layout.createSequentialGroup()
                                          .addContainerGap()
                                          .addComponent(jScrollPaneTitle,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        44,
                                                        GroupLayout.PREFERRED_SIZE)
                                          .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                          .addComponent(jChkDiagnosticTable)
                                          .addGap(9, 9, 9)
                                          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                      .addComponent(jLblConfLevel)
                                                      .addComponent(jTxtConfidenceLevel,
                                                                    GroupLayout.PREFERRED_SIZE,
                                                                    GroupLayout.DEFAULT_SIZE,
                                                                    GroupLayout.PREFERRED_SIZE))
                                          .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                      .addComponent(jLblRefClassName)
                                                      .addComponent(jLabel1)
                                                      .addComponent(jBtnEdit))
                                          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                      .addComponent(jLblMissigValueTreat)
                                                      .addComponent(jCmbMissValueTreatment,
                                                                    GroupLayout.PREFERRED_SIZE,
                                                                    GroupLayout.DEFAULT_SIZE,
                                                                    GroupLayout.PREFERRED_SIZE))
                                          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                          .addComponent(jChkRowWeights)
                                          .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                          .addComponent(jCmbRowWeights,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                          .addGap(16, 16, 16)
                                          .addComponent(jChkEnableRidgeRegr)
                                          .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                          .addComponent(jRadioButtonSystem)
                                          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                          .addComponent(jRadioButtonUser)
                                          .addGap(5, 5, 5)
                                          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                      .addComponent(jLabelRidgeValue)
                                                      .addComponent(jTxtRidgeValue,
                                                                    GroupLayout.PREFERRED_SIZE,
                                                                    GroupLayout.DEFAULT_SIZE,
                                                                    GroupLayout.PREFERRED_SIZE))
                                          .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                          .addComponent(jChkProduceVIF)
                                          .addContainerGap(14, 32767)));
        // Linking these heights makes the box and label rows equally tall, so the rows keep an
        // even rhythm whatever font each component uses.
        layout.linkSize(SwingConstants.VERTICAL,
                        new Component[]{jChkDiagnosticTable, jChkRowWeights,
                                        jLblConfLevel, jLblMissigValueTreat,
                                        jLblRefClassName});
    }
    
    /**
     * Holds the description text that loadDescription puts into jScrollPaneTitle in initUI.
     * Because it is set in a field initializer, it already exists when the constructor body calls
     * initComponents and initUI.
     */
    private JMultiLineLabel _jDescription = new JMultiLineLabel();
    /**
     * Makes the System and User ridge radio buttons mutually exclusive once initUI adds both to
     * it.
     */
    private ButtonGroup buttonGroup1;
    private JButton jBtnEdit;
    private JCheckBox jChkDiagnosticTable;
    private JCheckBox jChkEnableRidgeRegr;
    private JCheckBox jChkProduceVIF;
    private JCheckBox jChkRowWeights;
    private JComboBox jCmbMissValueTreatment;
    private JComboBox jCmbRowWeights;
    /**
     * Shows either the current reference class name or CommonSettingDataObject.SYSTEM_DETERMINED.
     * processInput reads this text back as the setting value, so the label holds the value as well
     * as displaying it.
     */
    private JLabel jLabel1;
    private JLabel jLabelRidgeValue;
    private JLabel jLblConfLevel;
    private JLabel jLblMissigValueTreat;
    private JLabel jLblRefClassName;
    private JRadioButton jRadioButtonSystem;
    private JRadioButton jRadioButtonUser;
    private JScrollPane jScrollPaneTitle;
    private JTextField jTxtConfidenceLevel;
    private JTextField jTxtRidgeValue;
    /**
     * The only combo entry offered when the state has no attributes. Like the other statics here,
     * it is looked up once, when the class loads.
     */
    private static String _empty = AlgSettingsLrb.get("GLM_ROW_WEIGHT_COLUMN_NAME_EMPTY");
    /**
     * The text of the two missing value choices is shown in the combo and is also used as the key
     * into both maps below, so combo items and map keys must match by equals.
     */
    private static String _meanMode = DialogsLrb.get("GLM_MISSING_VALUES_COLUMN_MEAN_MODE");
    private static String _deleteRow = DialogsLrb.get("GLM_MISSING_VALUES_COLUMN_DELETE_ROW");
    /**
     * Maps displayed text to setting value; processInput uses it to turn the combo selection back
     * into the setting.
     */
    private static HashMap<String, String> _missingValTreatmentDef =
        new HashMap<String, String>();
    /**
     * Maps setting value to displayed text; initUI uses it to select the combo item for the stored
     * setting. A null or unknown setting looks up null.
     */
    private static HashMap<String, String> _missingValTreatmentHumanReadeable =
        new HashMap<String, String>();
    /**
     * Row diagnostics table name kept between initUI and processInput. initUI loads it from the
     * saved setting. A completed generator run replaces it when the box is checked, and unchecking
     * sets it to null. processInput stores it only while the box is checked.
     */
    private String _generatedRowDiagnosticTableName = null;
    
    /**
     * Fills the two maps as exact inverses, so a value written by processInput reselects the same
     * item in initUI. This block runs after the static field initializers above it, so _meanMode
     * and _deleteRow are already set when used as keys.
     */
    static 
    {
        _missingValTreatmentDef.put(_meanMode, "ODMS_MISSING_VALUE_MEAN_MODE");
        _missingValTreatmentDef.put(_deleteRow,
                                    "ODMS_MISSING_VALUE_DELETE_ROW");

        // reverse map
        _missingValTreatmentHumanReadeable.put("ODMS_MISSING_VALUE_MEAN_MODE",
                                               _meanMode);
        _missingValTreatmentHumanReadeable.put("ODMS_MISSING_VALUE_DELETE_ROW",
                                               _deleteRow);
    }
    
    /**
     * For each setting the steps are: read it from the state, pass it to setBackupValue or
     * setBackupNullValue, set the controls, then add any listener. Listeners are added after the
     * initial selections, so loading values does not trigger them. Several enable states set here
     * must agree with what the listeners later set, so a change to one should be mirrored in the
     * other.
     */
    private void initUI()
    {
        // Held in a final local so the anonymous listener classes below can use it.
        final CommonSettingDataObject state = getState();
        
        loadDescription(_jDescription, jScrollPaneTitle);
        
        jChkDiagnosticTable.setText(AlgSettingsLrb.get("GLM_DIAGNOSTIC_TABLE_NAME"));
        jLblConfLevel.setText(AlgSettingsLrb.get("GLM_CONFIDENCE_LEVEL"));
        jLabelRidgeValue.setText(AlgSettingsLrb.get("GLM_RIDGE_VALUE"));
        jChkEnableRidgeRegr.setText(AlgSettingsLrb.get("GLM_ENABLE_RIDGE_REGRESSION"));
        // An RGeneralizedLinearModelType shows the VIF box and hides the whole reference class
        // row. Every other model type hides VIF and shows the reference class label, its current
        // value and the Edit button, which is the only branch that gets an Edit listener.
        if (getModelType() instanceof RGeneralizedLinearModelType)
        {
            jChkProduceVIF.setText(AlgSettingsLrb.get("GLM_PRODUCE_VIF"));
            jLabel1.setVisible(false);
            jBtnEdit.setVisible(false);
            jLblRefClassName.setVisible(false);
        }
        else
        {
            jChkProduceVIF.setVisible(false);
            jLblRefClassName.setText(AlgSettingsLrb.get("GLM_REFERENCE_CLASS_NAME"));
            jBtnEdit.setText(AlgSettingsLrb.get("GLM_REFERENCE_CLASS_NAME_EDIT"));
            // Edit opens ReferenceClassDialog, whose panel is built from the same state object.
            // When invoke returns true, the label takes state.getCurClassRefValue(), so the
            // dialog's choice reaches processInput through this label text.
            jBtnEdit.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {

                    ReferenceClassDialog wizard = new ReferenceClassDialog();
                    if(wizard.invoke())
                        jLabel1.setText(state.getCurClassRefValue());

                }
            });
        }
        
        // miss value treatment
        jLblMissigValueTreat
            .setText(AlgSettingsLrb.get("GLM_MISSING_VALUES_COLUMN_LABEL"));
    
        // Exactly two choices, in this order; the first is selected unless the stored setting
        // names another.
        jCmbMissValueTreatment.setModel(new DefaultComboBoxModel(new String[] 
        { _meanMode,
          _deleteRow
      }));
    
    
    // Reverse lookup of the stored value; for example ODMS_MISSING_VALUE_DELETE_ROW selects the
    // _deleteRow item. A null or unknown value passes null to setSelectedItem, which clears the
    // selection, and processInput then maps that null back to a null setting.
    String miss_val_trt = state.getModelSettingStringValue("ODMS_MISSING_VALUE_TREATMENT");
    jCmbMissValueTreatment.setSelectedItem(_missingValTreatmentHumanReadeable.get(miss_val_trt));
    // The raw setting value, not the display text, is what gets backed up.
    state.setBackupValue("ODMS_MISSING_VALUE_TREATMENT", miss_val_trt);
    jLblMissigValueTreat.setLabelFor(jCmbMissValueTreatment);
    // This listener takes no action; the selection is only read in processInput.
    jCmbMissValueTreatment.addActionListener(new java.awt.event.ActionListener() 
    {
      public void actionPerformed(java.awt.event.ActionEvent evt) 
      {
      }
    });

    // row weight designation
        jChkRowWeights.setText(AlgSettingsLrb.get("GLM_ROW_WIGHTS_COLUMN_LABEL"));
    // gather candidate column weights (only numerical ones make sense)
    List<AttributeType> ats = state.getAttributes();

    // Row weights are offered only when the state has at least one attribute. With a null or empty
    // list, the else branch disables both controls and backs up a null setting.
    if (ats != null && ats.size() > 0)
    {
      Vector<String> numericcolumns = new Vector<String>();
      // Each attribute whose data type DatabaseMetadataUtils reports as a supported numeric type
      // is offered by name. If the check throws for one attribute, the stack trace is printed,
      // that attribute is skipped and the loop goes on with the rest.
      for (int i = 0; i < ats.size(); i++)
      {

        AttributeType at = ats.get(i);

        try
        {
          if (true ==
              DatabaseMetadataUtils.isNumericTypeSupported(getState().getContext(),
                                                           at.getDataType())
             )
          {
            numericcolumns.add(at.getName());
          }
            
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        
      }
      // If no attribute passes the numeric check, this model is empty while the box below can
      // still be checked; processInput would then store a null selected item as the column name.
      jCmbRowWeights
        .setModel(new DefaultComboBoxModel(numericcolumns));
      String rwc =
          state.getModelSettingStringValue("ODMS_ROW_WEIGHT_COLUMN_NAME");
      // A null string, an empty string, or a value that CommonSettingDataObject.isValueNull
      // reports all count as no row weight column.
      boolean zero_length_rwc = (rwc == null) || rwc.isEmpty() || CommonSettingDataObject.isValueNull(rwc);

      if (zero_length_rwc)
        state.setBackupNullValue("ODMS_ROW_WEIGHT_COLUMN_NAME");
      else
      {
        // backup current values:
        state.setBackupValue("ODMS_ROW_WEIGHT_COLUMN_NAME", rwc);
        // A name that is not among the numeric columns leaves the selection unchanged, since a
        // non-editable JComboBox ignores items it does not contain.
        jCmbRowWeights.setSelectedItem(rwc);
      }
      // The box and combo start in agreement: both on when a column is stored, both off otherwise.
      jCmbRowWeights.setEnabled(!zero_length_rwc);
      jChkRowWeights.setSelected(!zero_length_rwc);

      // Keeps the combo enabled exactly while the box is checked. It is added only in this branch,
      // because the other branch disables the box.
      jChkRowWeights.addActionListener(new java.awt.event.ActionListener()
      {
          public void actionPerformed(java.awt.event.ActionEvent evt)
          {
              jCmbRowWeights.setEnabled(jChkRowWeights.isSelected());
          }
      }
                                      );
    }
    else
    {
            // With no attributes, the box and combo are both disabled, the combo shows only
            // _empty, and the setting is backed up as null.
            jChkRowWeights.setEnabled(false);
            jCmbRowWeights.setModel(new DefaultComboBoxModel(new String[] { _empty}));
            jCmbRowWeights.setEnabled(false);
            state.setBackupNullValue("ODMS_ROW_WEIGHT_COLUMN_NAME");
      }

        // confidence level

        jLblConfLevel.setLabelFor(jTxtConfidenceLevel);
        // The field is set up through the base class helpers as a signed Double in the default
        // locale. Its 0 to 1 range is only checked in processInput.
        jTxtConfidenceLevel.setToolTipText(AlgSettingsLrb.get("GLM_CONFIDENCE_LEVEL_TOOLTIP"));
        setDataType(jTxtConfidenceLevel, Double.class);
        setSigned(jTxtConfidenceLevel, true);
        setLocale(jTxtConfidenceLevel, Locale.getDefault());

    // Falls back to 0.95 when no value is stored. It is held as a Double, so the same number goes
    // to the backup and to the field.
    BigDecimal conflevel = state.getModelSettingNumValue("GLMS_CONF_LEVEL");
    if (conflevel == null)
      conflevel = new BigDecimal(0.95);
    Double v =new Double(conflevel.doubleValue());
    state.setBackupValue("GLMS_CONF_LEVEL", v);
    setNumber(jTxtConfidenceLevel, v);


    // The diagnostics box starts checked only for a name that is neither isValueNull nor empty.
    // That name is kept in _generatedRowDiagnosticTableName so processInput can store it unchanged
    // if the box stays checked.
    String diagtablename =
        state.getModelSettingStringValue("GLMS_DIAGNOSTICS_TABLE_NAME");
    if (!CommonSettingDataObject.isValueNull(diagtablename) && !(diagtablename.length() == 0))
    {
        jChkDiagnosticTable.setSelected(true);
        state.setBackupValue("GLMS_DIAGNOSTICS_TABLE_NAME", diagtablename);
        _generatedRowDiagnosticTableName = diagtablename;
    }
    else
    {
        state.setBackupNullValue("GLMS_DIAGNOSTICS_TABLE_NAME");
        jChkDiagnosticTable.setSelected(false);
        _generatedRowDiagnosticTableName = null;
    }
    // is CaseID selected for the panel?
    boolean isCaseIdSelected = state.isCaseIdSelected();
    // The diagnostics box can be changed only when the state reports a case ID selected. Otherwise
    // it is disabled in whatever checked state was loaded above, and processInput still honours
    // that state.
    if (isCaseIdSelected)
    {
      jChkDiagnosticTable.setEnabled(true);

    }
    else
    {
      jChkDiagnosticTable.setEnabled(false);
    }

        // Checking the box runs a cancelable progress task that generates a fresh table name. Only
        // a completed, non-canceled run replaces the held name. A ProgressException is shown in an
        // exception dialog over the IDE main window, and the box stays checked. Unchecking always
        // sets the name to null.
        jChkDiagnosticTable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                if (jChkDiagnosticTable.isSelected())
                {
                    RowDiagnosticTableNameGen rowTblGen = new RowDiagnosticTableNameGen();
                    rowTblGen.setTitle(AlgSettingsLrb.get("GLMS_ROW_DIAGNOSTIC_TABLE_GEN_TITLE"));
                    rowTblGen.setMessage(AlgSettingsLrb.get("GLMS_ROW_DIAGNOSTIC_TABLE_GEN_DESC"));
                    rowTblGen.setCancelable(true);
                    
                    try {
                        // The result is read as soon as start returns: a canceled run keeps the
                        // previous name, and a completed one supplies getTableName.
                        rowTblGen.start(true);
                        
                        if (!rowTblGen.isCanceled())
                            _generatedRowDiagnosticTableName = rowTblGen.getTableName();
                        
                    } 
                    catch (ProgressException e) {
                        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), 
                                                            e, 
                                                            AlgSettingsLrb.get("GLMS_ROW_DIAGNOSTIC_TABLE_UNEXPECTED_ERROR_TITLE"), 
                                                            AlgSettingsLrb.get("GLMS_ROW_DIAGNOSTIC_TABLE_UNEXPECTED_ERROR_MSG"), 
                                                            null);
                    }
                }
                else
                    _generatedRowDiagnosticTableName = null;
            }
        });
    // A null or empty name shows SYSTEM_DETERMINED in the label. processInput turns that text back
    // into a null setting, so the round trip keeps an unset reference class unset.
    String ref_class_name =
          state.getModelSettingStringValue("GLMS_REFERENCE_CLASS_NAME");

    if (!(ref_class_name == null || ref_class_name.isEmpty()))
    {
        state.setBackupValue("GLMS_REFERENCE_CLASS_NAME", ref_class_name);
        jLabel1.setText(ref_class_name);
    }
    else
    {
        state.setBackupNullValue("GLMS_REFERENCE_CLASS_NAME");
        jLabel1.setText(CommonSettingDataObject.SYSTEM_DETERMINED);
    }
    // The equals call below needs this setting to be non-null. Any value other than
    // GLMS_RIDGE_REG_ENABLE counts as ridge regression off.
    String ridge_reg =
      state.getModelSettingStringValue("GLMS_RIDGE_REGRESSION");
        state.setBackupValue("GLMS_RIDGE_REGRESSION", ridge_reg);

        jTxtRidgeValue.setToolTipText(AlgSettingsLrb.get("GLM_RIDGE_VALUE_TOOLTIP"));
        jLabelRidgeValue.setLabelFor(jTxtRidgeValue);
        setDataType(jTxtRidgeValue, Double.class);
        setSigned(jTxtRidgeValue, true);
        setLocale(jTxtRidgeValue, Locale.getDefault());

        // This flag drives the initial enable state of the VIF box here and of the radio buttons
        // and value field further down.
        boolean enable_ridge_reg = ridge_reg.equals("GLMS_RIDGE_REG_ENABLE");

        jChkEnableRidgeRegr.setSelected(enable_ridge_reg);
        jChkProduceVIF.setEnabled(enable_ridge_reg);

        // Turning ridge on enables both radio buttons and VIF, and enables the value field and
        // label only if User is selected. Turning it off disables all of them and also unchecks
        // VIF, so a VIF choice made while ridge was on is cleared.
        jChkEnableRidgeRegr.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {

                if (jChkEnableRidgeRegr.isSelected())
                {

                    
                    jRadioButtonUser.setEnabled(true);
                    jRadioButtonSystem.setEnabled(true);
                    //act like its a "pre-selected" click event
                    if (jRadioButtonUser.isSelected())
                    {
                    jTxtRidgeValue.setEnabled(true);
                    jLabelRidgeValue.setEnabled(true);
                    }
                else
                {
                jTxtRidgeValue.setEnabled(false);
                jLabelRidgeValue.setEnabled(false);
                }
                jChkProduceVIF.setEnabled(true);
                }
                else
                {
                
                jRadioButtonUser.setEnabled(false);
                jRadioButtonSystem.setEnabled(false);
                    jTxtRidgeValue.setEnabled(false);
                    jLabelRidgeValue.setEnabled(false);
                jChkProduceVIF.setEnabled(false);
                jChkProduceVIF.setSelected(false);
                }
            }
        });

        jRadioButtonSystem.setText(AlgSettingsLrb.get("GLM_RIDGE_VALUE_SYSTEM"));
        jRadioButtonUser.setText(AlgSettingsLrb.get("GLM_RIDGE_VALUE_USER"));
        
    // Grouping makes selecting one radio button deselect the other. Both start enabled only when
    // ridge is on, matching the listener above.
    buttonGroup1.add(jRadioButtonSystem);
    buttonGroup1.add(jRadioButtonUser);

    jRadioButtonSystem.setEnabled(enable_ridge_reg);
    jRadioButtonUser.setEnabled(enable_ridge_reg);


        // Clicking an already selected button in a group keeps it selected, so this handler
        // normally takes the first branch and disables the value field and label.
        jRadioButtonSystem.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                if (jRadioButtonSystem.isSelected())
                {
                    jTxtRidgeValue.setEnabled(false);
                    jLabelRidgeValue.setEnabled(false);
            }
                else
                {
                    jTxtRidgeValue.setEnabled(true);
                    jLabelRidgeValue.setEnabled(true);
            }
            }
        }
                                              );

        // Mirror of the System handler: selecting User enables the value field and its label so a
        // ridge value can be typed.
        jRadioButtonUser.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
            if (jRadioButtonUser.isSelected())
                {
                    jTxtRidgeValue.setEnabled(true);
                    jLabelRidgeValue.setEnabled(true);
            }
                else
                {
                    jTxtRidgeValue.setEnabled(false);
                    jLabelRidgeValue.setEnabled(false);
            }
            }
        }
                                             );

    // A stored ridge value fills the field, is backed up and selects User. With no value, the
    // setting is backed up as null and System is selected.
    BigDecimal rv = null ;
    rv = state.getModelSettingNumValue("GLMS_RIDGE_VALUE");
    boolean selectUserRidgeRadio = false;
    if (rv != null)
    {
      setNumber(jTxtRidgeValue, rv);
      state.setBackupValue("GLMS_RIDGE_VALUE", rv);
      selectUserRidgeRadio = true;
    }
    else
      state.setBackupNullValue("GLMS_RIDGE_VALUE");


    if (selectUserRidgeRadio)
        jRadioButtonUser.setSelected(true);
    else
          jRadioButtonSystem.setSelected(true);

        // The field and label start enabled only when ridge is on and a value was stored, the same
        // condition that selects User. For example, ridge on with no stored value selects System
        // and leaves both disabled.
        boolean enable_ridge = rv!= null;
        jTxtRidgeValue.setEnabled(enable_ridge_reg && enable_ridge);
        jLabelRidgeValue.setEnabled(enable_ridge_reg && enable_ridge);

    // Like the ridge flag, this setting is compared with equals and so must be non-null. Anything
    // other than GLMS_VIF_RIDGE_ENABLE leaves the box unchecked, even when the box itself is
    // disabled.
    String b_vif =
      state.getModelSettingStringValue("GLMS_VIF_FOR_RIDGE");
        state.setBackupValue("GLMS_VIF_FOR_RIDGE", b_vif);
        boolean enable_vif = b_vif.equals("GLMS_VIF_RIDGE_ENABLE");
        jChkProduceVIF.setSelected(enable_vif);
    }
    

    /**
     * Writes the controls back to the state in a fixed order. On invalid input it sets a
     * validation error and returns at once, so settings before the failure are already written and
     * those after it keep their previous values. For example, a confidence of 1.5 stops before the
     * reference class, ridge, VIF, missing value and row weight settings are written.
     */
    @Override
    public void processInput() 
    {
        final CommonSettingDataObject state = getState();

    // set performance parameters (those are common for all)
    state.setCommonPerformanceOption();
        // While the box is checked, the held name is stored as is, including null if no run has
        // completed.
        if (jChkDiagnosticTable.isSelected())
        {
            state.setValue("GLMS_DIAGNOSTICS_TABLE_NAME",
                           _generatedRowDiagnosticTableName);
        }
        else
        state.setNullValue("GLMS_DIAGNOSTICS_TABLE_NAME");

        // check confidence between 0..1
    Number conf = getNumber(jTxtConfidenceLevel);
    // Accepts 0 < conf <= 1: 0.95 and 1 pass, while 0, -0.5 and 1.5 fail. A null result from
    // getNumber fails as well.
    if (null == conf || conf.doubleValue() <= 0 || conf.doubleValue() > 1)
    {
      state.setValidationError(AlgSettingsLrb.get("GLM_CONFIDENCE_LEVEL_INVALID"));
            return;
    }
    state.setValue("GLMS_CONF_LEVEL", conf);

        // The label text decides the setting: the SYSTEM_DETERMINED text becomes a null setting,
        // and any other text is stored as the reference class name.
        String ref_class_value = jLabel1.getText();
    
        if (ref_class_value.equals(CommonSettingDataObject.SYSTEM_DETERMINED))
            state.setNullValue("GLMS_REFERENCE_CLASS_NAME");
        else
            state.setValue("GLMS_REFERENCE_CLASS_NAME", 
                       jLabel1.getText());
        
    boolean b_reg_ridge = jChkEnableRidgeRegr.isSelected();
    // Three outcomes: ridge on with a user value stores the value and the enable flag; ridge on
    // with the system choice stores the enable flag and clears the value; ridge off stores the
    // disable flag and clears the value.
    if (b_reg_ridge && jRadioButtonUser.isSelected())
    {
      // The ridge value must be non-null and at least 0; for example 0 and 0.25 pass, while -0.1
      // fails and stops processInput before the ridge flag is written.
      Number rd = getNumber(jTxtRidgeValue);
      if (rd == null || rd.doubleValue() < 0)
      {
        state.setValidationError(AlgSettingsLrb
                                   .get("GLM_RIDGE_VALUE_INVALID"));
        return;
      }

      state.setValue("GLMS_RIDGE_VALUE", rd);
      state.setValue("GLMS_RIDGE_REGRESSION", 
                       "GLMS_RIDGE_REG_ENABLE");
    }
    else if (b_reg_ridge && !jRadioButtonUser.isSelected())
    {
      // With the system choice, the ridge flag is set to enable and no ridge value is stored.
      state.setValue("GLMS_RIDGE_REGRESSION", 
                       "GLMS_RIDGE_REG_ENABLE");
      state.setNullValue("GLMS_RIDGE_VALUE");
    }
    else
    {
      state.setValue("GLMS_RIDGE_REGRESSION", 
                       "GLMS_RIDGE_REG_DISABLE");
      // With ridge off, any value still in the field is discarded rather than stored.
      state.setNullValue("GLMS_RIDGE_VALUE");
    }

    //VIF:
    state.setValue("GLMS_VIF_FOR_RIDGE",
                     jChkProduceVIF.isSelected() ? 
                     "GLMS_VIF_RIDGE_ENABLE" : 
                     "GLMS_VIF_RIDGE_DISABLE");

    // map the human readable selection back to its setting value
    String miss_val_trt = (String)jCmbMissValueTreatment.getSelectedItem();
    // Turns the displayed text back into its setting value. A null or unmatched selection stores
    // null, because HashMap.get returns null for it.
    state.setValue("ODMS_MISSING_VALUE_TREATMENT", _missingValTreatmentDef.get(miss_val_trt));
    
    // The combo's selected item is stored as is; with an empty model, that item is null.
    if (jChkRowWeights.isSelected())
      state.setValue("ODMS_ROW_WEIGHT_COLUMN_NAME", 
                     (String)jCmbRowWeights.getSelectedItem());
    else
      state.setNullValue("ODMS_ROW_WEIGHT_COLUMN_NAME");

  }
    
    /**
     * Wraps a GLMTargetValuesPanel, built from this panel's state, in a JEWTDialog. invoke shows
     * it and reports whether it was accepted; the Edit handler then reads the chosen value back
     * from the state.
     */
    class ReferenceClassDialog {

        /**
         * Passed to the JEWTDialog constructor; buildDialog then sets the visible title from
         * getDialogTitle.
         */
        protected String wizName = "Reference value in a logistic regression model";

        
        public ReferenceClassDialog(){}
        
        protected JEWTDialog buildDialog()
        {
            final GLMTargetValuesPanel panel =
                new GLMTargetValuesPanel(getState());
            final IdeMainWindow mainWindow = Ide.getMainWindow();

            // The IDE main window is the owner; invoke later gets the panel back through
            // getContent, so the content set here must stay a GLMTargetValuesPanel.
            JEWTDialog jewtDialog =
                new JEWTDialog(mainWindow, this.wizName, 7);
            jewtDialog.setContent(panel);
            jewtDialog.setTitle(getDialogTitle());
            
            return jewtDialog;
        }

            private String getDialogTitle() {
                return AlgSettingsLrb.get("GLMS_REFERENCE_CLASS_NAME_DIALOG_TITLE");
            }

            /**
             * Returns true only when WizardLauncher.runDialog returns true. Any exception while
             * building or running the dialog is shown in an exception dialog and leaves the result
             * false. Every false result then calls cancel from the finally block, and cancel does
             * nothing here.
             */
            public boolean invoke()
            {

                boolean passedDDLDeployment = false;

                JEWTDialog jewtDialog = null;

                try
                {
                    jewtDialog = buildDialog();
                    
                    jewtDialog.setResizable(true);

                    final GLMTargetValuesPanel panel =
                        (GLMTargetValuesPanel)jewtDialog.getContent();
                    // When the dialog's closed property changes to TRUE, the panel's doWork runs;
                    // if it returns false, throwing PropertyVetoException rejects the close. Any
                    // other property change, or a successful doWork, lets it through.
                    jewtDialog
                    .addVetoableChangeListener(new VetoableChangeListener() {
                            public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {

                                String name = evt.getPropertyName();
                            
                                Object newValue = evt.getNewValue(); 
                                                    
                                if (name.equals("closed") &&
                                    Boolean.TRUE.equals(newValue) &&
                                    !panel.doWork())
                                {
                                throw new PropertyVetoException("panel", evt);
                                }
                }
                });

                // buildDialog returns a new dialog or throws, so this check only guards the
                // runDialog call.
                if (null != jewtDialog)
                {
                    passedDDLDeployment = WizardLauncher.runDialog(jewtDialog);
                }
            } catch (Exception e) {
                ExceptionDialog
                .showExceptionDialog(Ide.getMainWindow(), e, 
                                     AlgSettingsLrb
                                     .get("GLMS_REFERENCE_CLASS_NAME_DIALOG_FAIL_TITLE"), 
                                     AlgSettingsLrb
                                     .get("GLMS_REFERENCE_CLASS_NAME_DIALOG_FAIL_MSG"),
                                     null);
            } finally {
                if (!passedDDLDeployment) {
                    cancel();
                }
            }

            return passedDDLDeployment;
        }

        protected void cancel() {}
        
    }
    
    /**
     * Progress task that asks WorkflowUtils for a new table name built from the model name.
     * doCancel records cancellation so the diagnostics box handler can ignore the result.
     */
    class RowDiagnosticTableNameGen extends ProgressRunnable 
    {
        private String _tableName;
        /**
         * Set only by doCancel and never reset, so each run needs a new instance, as the
         * diagnostics box handler creates.
         */
        private boolean _canceled;
        private String ROW_DIAG_SUFFIX = "_RD";
        
        public RowDiagnosticTableNameGen() 
        {
            super();
        }
        
        public String getTableName()
        {
            return _tableName;
        }
        
        @Override
        protected Object doWork() throws Exception 
        {
            try
            {
                // The base name is ODMR$, the model name and ROW_DIAG_SUFFIX; for a model named M1
                // that is ODMR$M1_RD, passed with the state's context to getNewTableName.
                _tableName =
                        WorkflowUtils.getNewTableName(getState().getContext(), "ODMR$" + getModelType().getName() + ROW_DIAG_SUFFIX);
            }
            
            catch (Exception e)
            {
                // Rethrown unchanged; doWork declares Exception, so the failure goes on to the
                // progress machinery.
                throw e;
            }
            return _tableName;
        }

        /**
         * Nothing to do on completion; the caller reads getTableName itself after start returns.
         */
        protected void finish(Object o) 
        { }
        
        @Override
        protected void doCancel()
        {
            super.doCancel();
            // Set after the base cancel runs, so isCanceled reports true from then on.
            _canceled = true;
        }
        
        public boolean isCanceled()
        {
            return _canceled;
        }
    }
    
}
