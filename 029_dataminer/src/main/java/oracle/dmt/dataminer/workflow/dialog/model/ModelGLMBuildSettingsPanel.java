/*
 * Shows and edits the advanced build settings of a GLM model in a properties dialog. The settings
 * are confidence level, reference class, missing-value treatment, row-weight column, diagnostics
 * table, ridge regression and its value, and variance inflation factors. The constructor runs
 * initComponents to create and lay out the Swing widgets with placeholder text. It then runs
 * initUI, which relabels them with localized strings, loads each setting from the shared
 * ModelPropertiesState, records a backup copy of each loaded value and wires listeners.
 * processInput later reads the widgets back into the same state, rejecting a confidence level
 * outside 0 to 1 or a negative ridge value through setValidationError. A nested dialog lets the
 * user pick the reference class; it works through the same state object.
 */
package oracle.dmt.dataminer.workflow.dialog.model;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.workflow.dialog.AbstractPropertiesDialogPanel;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * GLM advanced BuildSettings panel.
 */
public class ModelGLMBuildSettingsPanel extends AbstractPropertiesDialogPanel {
    /**
     * Widgets are created and laid out in initComponents; initUI then replaces their placeholder
     * texts and combo models and loads their values, and processInput reads them back.
     */
    private JButton jBtnEdit;
    private JCheckBox jChkDiagnosticTable;
    private JCheckBox jChkEnableRidgeRegr;
    private JCheckBox jChkProduceVIF;
    private JCheckBox jChkRowWeights;
    private JComboBox jCmbMissValueTreatment;
    private JComboBox jCmbRowWeights;
    /**
     * Shows the chosen reference class name; processInput reads its text as the setting value, so
     * its text is data rather than just a caption.
     */
    private JLabel jLabel1;
    private JLabel jLabelRidgeValue;
    private JLabel jLblConfLevel;
    private JLabel jLblMissigValueTreat;
    private JLabel jLblRefClassName;
    private JScrollPane jScrollPaneTitle;
    private JTextField jTxtConfidenceLevel;
    private JTextField jTxtRidgeValue;

    /**
     * Construct the panel.
     */
    public ModelGLMBuildSettingsPanel(TraversableContext tc) {
        // The order matters: initComponents must create every widget before initUI configures them
        // and fills them from the state.
        super(tc);
        initComponents();
        initUI();
    }

    /**
     * This method is initializing the UI components.
     */
    private void initComponents() {
      {
        // Both numeric fields are NumberTextField instances, so the base class helpers
        // setDataType, setNumber and getNumber can work on them.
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
        jCmbMissValueTreatment = new JComboBox();
        jCmbRowWeights = new JComboBox();
        jChkRowWeights = new JCheckBox();
        jChkDiagnosticTable = new JCheckBox();

        //---- jLblConfLevel ----
        jLblConfLevel.setText("Confidence Level:");

        //---- jTxtConfidenceLevel ----
        jTxtConfidenceLevel.setText("0.95");

        //---- jLblRefClassName ----
        jLblRefClassName.setText("Reference Class name:");

        //---- jChkEnableRidgeRegr ----
        jChkEnableRidgeRegr.setText("Enable Ridge Regression");
        // Zero border and margin let these check boxes line up with the labels in the layout.
        jChkEnableRidgeRegr.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jChkEnableRidgeRegr.setMargin(new Insets(0, 0, 0, 0));

        //---- jLabelRidgeValue ----
        jLabelRidgeValue.setText("Ridge Value:");

        //---- jChkProduceVIF ----
        jChkProduceVIF.setText("Produce Variance Inflation Factor");
        jChkProduceVIF.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jChkProduceVIF.setMargin(new Insets(0, 0, 0, 0));

        //======== jScrollPaneTitle ========
        {
          // The scroll pane holds the description label that initUI installs; scroll bars are
          // turned off and the vertical layout fixes its height at 55 pixels.
          jScrollPaneTitle.setBorder(null);
          jScrollPaneTitle.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
          jScrollPaneTitle.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

        }

        //---- jBtnEdit ----
        jBtnEdit.setText("Edit");

        //---- jLabel1 ----
        jLabel1.setText("<System defined>");

        //---- jLblMissigValueTreat ----
        jLblMissigValueTreat.setText("Missing Value Treatment:");

        //---- jCmbMissValueTreatment ----
        jCmbMissValueTreatment.setModel(new DefaultComboBoxModel(new String[] {
                "Item 1",
                "Item 2",
                "Item 3",
                "Item 4"
        }));

        //---- jCmbRowWeights ----
        jCmbRowWeights.setModel(new DefaultComboBoxModel(new String[] {
                "Item 1",
                "Item 2",
                "Item 3",
                "Item 4"
        }));

        //---- jChkRowWeights ----
        jChkRowWeights.setText("Specify Row Weight");
        jChkRowWeights.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        //---- jChkDiagnosticTable ----
        jChkDiagnosticTable.setText("Diagnostic Table Name");

        // GroupLayout places every widget in one column of rows; the label and field pairs share a
        // nested parallel group, so the field edges line up.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup()
                        .addGroup(layout.createSequentialGroup()
                            .addGap(20, 20, 20)
                            .addComponent(jCmbRowWeights, GroupLayout.PREFERRED_SIZE, 209, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createSequentialGroup()
                            .addGap(27, 27, 27)
                            .addComponent(jLabelRidgeValue, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jTxtRidgeValue, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createSequentialGroup()
                            .addGap(10, 10, 10)
                            .addComponent(jChkEnableRidgeRegr, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createSequentialGroup()
                            .addGap(6, 6, 6)
                            .addComponent(jChkRowWeights, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createSequentialGroup()
                            .addGap(6, 6, 6)
                            .addComponent(jChkDiagnosticTable, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(jChkProduceVIF, GroupLayout.PREFERRED_SIZE, 215, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createSequentialGroup()
                            .addGap(6, 6, 6)
                            .addGroup(layout.createParallelGroup()
                                .addComponent(jLblConfLevel, GroupLayout.PREFERRED_SIZE, 141, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLblRefClassName)
                                .addComponent(jLblMissigValueTreat, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(jBtnEdit))
                                .addComponent(jTxtConfidenceLevel, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jCmbMissValueTreatment, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addGap(34, 34, 34))
                        .addGroup(layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(jScrollPaneTitle, GroupLayout.DEFAULT_SIZE, 351, Short.MAX_VALUE)))
                    .addContainerGap())
        );
        // Linking sizes gives the two check boxes, and the two labels, equal widths, so the rows
        // below them stay aligned.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jChkDiagnosticTable, jChkRowWeights});
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLblConfLevel, jLblRefClassName});
        // Top to bottom the rows are: description, diagnostics table, confidence level, reference
        // class with its Edit button, missing-value treatment, row weight check box and combo,
        // ridge check box, ridge value, VIF check box.
        layout.setVerticalGroup(
            layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPaneTitle, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(jChkDiagnosticTable)
                    .addGap(9, 9, 9)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLblConfLevel)
                        .addComponent(jTxtConfidenceLevel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLblRefClassName)
                        .addComponent(jLabel1)
                        .addComponent(jBtnEdit))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jLblMissigValueTreat)
                        .addComponent(jCmbMissValueTreatment, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jChkRowWeights)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(jCmbRowWeights, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(16, 16, 16)
                    .addComponent(jChkEnableRidgeRegr)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabelRidgeValue)
                        .addComponent(jTxtRidgeValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(jChkProduceVIF)
                    .addContainerGap(20, Short.MAX_VALUE))
        );
        // Gives these check boxes and labels equal heights, which keeps the row spacing even.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jChkDiagnosticTable, jChkRowWeights, jLblConfLevel, jLblMissigValueTreat, jLblRefClassName});
      }
    }

    /**
     * Instance initializers run after super(tc) returns and before initComponents, so this label
     * exists by the time initUI passes it to loadDescription.
     */
    private JMultiLineLabel _jDescription =
        new JMultiLineLabel();
    /**
     * Localized strings are fetched once, when the class is initialized, and shared by all panels.
     */
    private static String _empty =
        DialogsLrb.get("GLM_ROW_WEIGHT_COLUMN_NAME_EMPTY");
    private static String _meanMode =
        DialogsLrb.get("GLM_MISSING_VALUES_COLUMN_MEAN_MODE");
    private static String _deleteRow =
        DialogsLrb.get("GLM_MISSING_VALUES_COLUMN_DELETE_ROW");
    /**
     * Maps each localized missing-value label to the setting constant that is stored; processInput
     * uses it to turn the selected combo item back into that constant.
     */
    private static HashMap<String, String> _missingValTreatmentDef =
        new HashMap<String, String>();

    // setting hashtable
    static {
        // Static initializers run in text order, so the two labels and the map already exist when
        // these entries are added.
        _missingValTreatmentDef.put(_meanMode, "ODMS_MISSING_VALUE_MEAN_MODE");
        _missingValTreatmentDef.put(_deleteRow, "ODMS_MISSING_VALUE_DELETE_ROW");
    }

    @Override
    protected final ModelPropertiesState getState() {
        // Narrows the base class state to ModelPropertiesState; the code assumes the dialog was
        // built with that type.
        return (ModelPropertiesState)super.getState();
    }


    /**
     * Initializes the component - this method should be called from the construction.
     */
    private void initUI() {
        // One state object serves every load, backup and listener below, and the anonymous
        // listeners capture it.
        ModelPropertiesState state = getState();
        loadDescription(_jDescription, jScrollPaneTitle);
        jChkDiagnosticTable.setText(DialogsLrb.get("GLM_DIAGNOSTIC_TABLE_NAME"));
        jLblConfLevel.setText(DialogsLrb.get("GLM_CONFIDENCE_LEVEL"));
        jLblRefClassName.setText(DialogsLrb.get("GLM_REFERENCE_CLASS_NAME"));
        jLabelRidgeValue.setText(DialogsLrb.get("GLM_RIDGE_VALUE"));
        jChkEnableRidgeRegr.setText(DialogsLrb.get("GLM_ENABLE_RIDGE_REGRESSION"));
        jChkProduceVIF.setText(DialogsLrb.get("GLM_PRODUCE_VIF"));
        jLblMissigValueTreat.setText(DialogsLrb.get("GLM_MISSING_VALUES_COLUMN_LABEL"));
        // The combo's items are exactly the keys of _missingValTreatmentDef, so any selection can
        // be mapped back to a setting constant.
        jCmbMissValueTreatment.setModel(new DefaultComboBoxModel(new String[] { _meanMode, _deleteRow }));
        String miscVal =
            state.getModelSettingStringValue("ODMS_MISSING_VALUE_TREATMENT");
        // The stored setting constant selects its localized item; any other value selects mean
        // mode, the first item.
        jCmbMissValueTreatment.setSelectedItem("ODMS_MISSING_VALUE_DELETE_ROW".equals(miscVal) ? _deleteRow : _meanMode);
        // The value read from state is backed up under the same key before the user can change
        // anything; null is passed through as read.
        state.setBackupValue("ODMS_MISSING_VALUE_TREATMENT", miscVal);
        jLblMissigValueTreat.setLabelFor(jCmbMissValueTreatment);
        jCmbMissValueTreatment.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
            }
        });
        jChkRowWeights.setText(DialogsLrb.get("GLM_ROW_WIGHTS_COLUMN_LABEL"));

        // The row weight combo lists the attribute names in list order; without attributes the row
        // weight controls are disabled.
        List<AttributeType> attributes = state.getAttributes();
        if (attributes != null && attributes.size() > 0) {
            // add Weights column combo box
            HashMap<String, AttributeType> attributesMap = new HashMap<String, AttributeType>();
            String[] arr = new String[attributes.size()];
            for (int i = 0; i < attributes.size(); i++) {
                AttributeType attr = (AttributeType)attributes.get(i);
                attributesMap.put(attr.getName(), attr);
                arr[i] = attr.getName();
            }
            jCmbRowWeights.setModel(new DefaultComboBoxModel(arr));
            boolean bNullVal = true;
            String rowWeightsCol =
                state.getModelSettingStringValue("ODMS_ROW_WEIGHT_COLUMN_NAME");
            // A null or empty stored column name both mean no row weight; for example "" gives
            // bNullVal true, a null backup, and an unchecked check box with a disabled combo.
            if (null == rowWeightsCol || rowWeightsCol.isEmpty()) {
                bNullVal = true;
            } else {
                bNullVal = false;
            }
            if (bNullVal) {
                state.setBackupNullValue("ODMS_ROW_WEIGHT_COLUMN_NAME");
            } else {
                // current value exist, sets it
                state.setBackupValue("ODMS_ROW_WEIGHT_COLUMN_NAME", rowWeightsCol);
                // A non-editable JComboBox ignores an item that is not in its model, so a stored
                // column absent from the attributes leaves the first name selected.
                jCmbRowWeights.setSelectedItem(rowWeightsCol);
            }

            // set check box and combo according to the current value
            jChkRowWeights.setSelected(!(bNullVal));
            jCmbRowWeights.setEnabled(!(bNullVal));
            // Ticking the check box only enables the combo; the choice reaches the state in
            // processInput.
            jChkRowWeights.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    jCmbRowWeights.setEnabled(jChkRowWeights.isSelected());
                }
            });
        } else {
            // weight not available
            jChkRowWeights.setEnabled(false);
            // The placeholder item is shown disabled; because the check box stays unchecked,
            // processInput stores a null row weight column.
            jCmbRowWeights.setModel(new DefaultComboBoxModel(new String[] { _empty }));
            jCmbRowWeights.setEnabled(false);
        }


        jLblConfLevel.setLabelFor(jTxtConfidenceLevel);
        jTxtConfidenceLevel.setToolTipText(DialogsLrb.get("GLM_CONFIDENCE_LEVEL_TOOLTIP"));
        // The confidence field takes signed doubles in the default locale's format; the 0 to 1
        // range is checked only in processInput.
        setDataType(jTxtConfidenceLevel, Double.class);
        setSigned(jTxtConfidenceLevel, true);
        setLocale(jTxtConfidenceLevel, Locale.getDefault());

        BigDecimal confLevel =
            state.getModelSettingNumValue("GLMS_CONF_LEVEL");
        // The stored BigDecimal is turned into a Double, which is both backed up and shown in the
        // field.
        Double dVal2 = new Double(confLevel.doubleValue());
        state.setBackupValue("GLMS_CONF_LEVEL", dVal2);
        setNumber(jTxtConfidenceLevel, dVal2);

        // Diagnostic table (only available when a case id column is selected)
        boolean bVal = false;
        String val = state.getModelSettingStringValue("GLMS_DIAGNOSTICS_TABLE_NAME");
        try {
            // Boolean.valueOf yields true only for "true" in any letter case; null or any other
            // text gives false.
            bVal = Boolean.valueOf(val);
        } catch (Exception e) {
            bVal = false;
        }
        // put backup value
        state.setBackupValue("GLMS_DIAGNOSTICS_TABLE_NAME", bVal);
        // if not caseId available, diagnostic disabled
        if (state.isCaseIdSelected()) {
            jChkDiagnosticTable.setSelected(bVal);
        } else {
            jChkDiagnosticTable.setEnabled(false);
        }

        // class Reference Name field
        String refClassName =
            state.getModelSettingStringValue("GLMS_REFERENCE_CLASS_NAME");
        // A null reference class is shown as DEFAULT_CLASS_REF_NAME; processInput turns that text
        // back into a null setting.
        if (null != refClassName) {
            state.setBackupValue("GLMS_REFERENCE_CLASS_NAME", refClassName);
            jLabel1.setText(refClassName);
        } else {
            state.setBackupNullValue("GLMS_REFERENCE_CLASS_NAME");
            jLabel1.setText(ModelPropertiesState.DEFAULT_CLASS_REF_NAME);
        }

        jBtnEdit.setText(DialogsLrb.get("GLM_REFERENCE_CLASS_NAME_EDIT"));
        // The dialog's panel works on the same state; only when the dialog returns true is the
        // label refreshed from state.getCurClassRefValue(), and on cancel the old text stays.
        jBtnEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                ReferenceClassDialog rcd = new ReferenceClassDialog();
                if (rcd.invoke()) {
                    jLabel1.setText(state.getCurClassRefValue());
                }
            }
        });


        // Enable Ridge Regression [GLMS_RIDGE_REGRESSION]
        String ridgeVal =
            state.getModelSettingStringValue("GLMS_RIDGE_REGRESSION");
        // The raw ridge regression setting is backed up before the check box is set up.
        state.setBackupValue("GLMS_RIDGE_REGRESSION", ridgeVal);

        // Ridge value [GLMS_RIDGE_VALUE]
        setDataType(jTxtRidgeValue, Double.class);
        setSigned(jTxtRidgeValue, true);
        setLocale(jTxtRidgeValue, Locale.getDefault());
        // Ridge regression counts as on only when the stored value equals the constant
        // GLMS_RIDGE_REG_ENABLE.
        boolean bRidgeRegEnable = ridgeVal.equals("GLMS_RIDGE_REG_ENABLE");
        jChkEnableRidgeRegr.setEnabled(true);

        // When ticked, the field keeps any typed number or falls back to the stored
        // GLMS_RIDGE_VALUE, and that number is also written as the new backup; unticking only
        // disables the field and its label, and the backup stays as it was.
        jChkEnableRidgeRegr.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Number curVal = null;
                if (jChkEnableRidgeRegr.isSelected()) {
                    curVal = getNumber(jTxtRidgeValue);
                    if (null == curVal) {
                        curVal = state.getModelSettingNumValue("GLMS_RIDGE_VALUE");
                    }
                    setNumber(jTxtRidgeValue, curVal);
                    jTxtRidgeValue.setEnabled(true);
                    jLabelRidgeValue.setEnabled(true);
                } else {
                    jTxtRidgeValue.setEnabled(false);
                    jLabelRidgeValue.setEnabled(false);
                }
                // curVal is still null after unticking, so only a tick updates the backup value.
                if(null != curVal) {
                state.setBackupValue("GLMS_RIDGE_VALUE", curVal);
                }
            }
        });

        // The stored ridge value is read only when ridge regression is on; when it is off the
        // check box stays unchecked.
        BigDecimal ridgeValue = null;
        if (bRidgeRegEnable) {
            ridgeValue = state.getModelSettingNumValue("GLMS_RIDGE_VALUE");
            if (null != ridgeValue) {
                setNumber(jTxtRidgeValue, ridgeValue);
                state.setBackupValue("GLMS_RIDGE_VALUE", ridgeValue);
            } else {
                // null value, backup a null value
                state.setBackupNullValue("GLMS_RIDGE_VALUE");
            }

            // The check box, field and label start on only when a ridge value exists; with
            // regression on but a null value, all three start unchecked or disabled and a null
            // backup is recorded.
            boolean bVal2 = (null != ridgeValue);
            jChkEnableRidgeRegr.setSelected(bRidgeRegEnable && bVal2);
            jTxtRidgeValue.setEnabled(bRidgeRegEnable && bVal2);
            jLabelRidgeValue.setEnabled(bRidgeRegEnable && bVal2);
        }


        // Produce Variance Inflation Factor [GLMS_VIF_FOR_RIDGE]
        String temp = state.getModelSettingStringValue("GLMS_VIF_FOR_RIDGE");
        state.setBackupValue("GLMS_VIF_FOR_RIDGE", temp);
        // The VIF box is ticked only when the stored value equals GLMS_VIF_RIDGE_ENABLE; the raw
        // value was backed up first.
        boolean bVIFFlag = temp.equals("GLMS_VIF_RIDGE_ENABLE");
        jChkProduceVIF.setSelected(bVIFFlag);
    }


    /**
     * Processes the data entered in the user interface.
     */
    @Override
    public void processInput() {
        ModelPropertiesState state = getState();
        // The diagnostics flag is stored before any validation, so it is saved even when a later
        // check fails.
        state.setValue("GLMS_DIAGNOSTICS_TABLE_NAME",
                       jChkDiagnosticTable.isSelected());
        Number num = getNumber(jTxtConfidenceLevel);
        // The confidence level must be present and in the range 0 to 1 inclusive; for example 0.95
        // passes, while 1.2 or an empty field skips every setting below and sets the confidence
        // error instead.
        boolean bError = null == num || num.doubleValue() < 0 || num.doubleValue() > 1;
        if (!bError) {
            state.setValue("GLMS_CONF_LEVEL", num);
            // Class Reference name
            String className = jLabel1.getText();
            // The label text equal to DEFAULT_CLASS_REF_NAME means no class was chosen, and that
            // is stored as a null setting.
            if (className.equals(ModelPropertiesState.DEFAULT_CLASS_REF_NAME)) {
                state.setNullValue("GLMS_REFERENCE_CLASS_NAME");
            } else {
                state.setValue("GLMS_REFERENCE_CLASS_NAME", className);
            }

            // Ridge regression and VIF
            boolean bEnableRidge = jChkEnableRidgeRegr.isSelected();
            // The ridge regression flag is stored before the ridge value is checked, so it is kept
            // even if the value is rejected.
            state.setValue("GLMS_RIDGE_REGRESSION",
                           bEnableRidge ? "GLMS_RIDGE_REG_ENABLE" :
                           "GLMS_RIDGE_REG_DISABLE");
            if (bEnableRidge) {
                // Ridge value [GLMS_RIDGE_VALUE]
                Number ridgeVal = getNumber(jTxtRidgeValue);
                // A missing or negative ridge value, for example -0.5, sets the error and returns
                // at once; the VIF, missing-value and row weight settings are then not written.
                if (null == ridgeVal || ridgeVal.doubleValue() < 0) {
                    state.setValidationError(DialogsLrb.get("GLM_RIDGE_VALUE_INVALID"));
                    return;
                } else {
                    if (null != ridgeVal) {
                        state.setValue("GLMS_RIDGE_VALUE", ridgeVal);
                    } else {
                        state.setNullValue("GLMS_RIDGE_VALUE");
                    }
                }
            } else {
                // ridge disabled, null value
                state.setNullValue("GLMS_RIDGE_VALUE");
            }
            // VIF for ridge
            state.setValue("GLMS_VIF_FOR_RIDGE",
                           jChkProduceVIF.isSelected() ? "GLMS_VIF_RIDGE_ENABLE" :
                           "GLMS_VIF_RIDGE_DISABLE");

            // missing value treatment
            String miscVal = (String)jCmbMissValueTreatment.getSelectedItem();
            // The selected localized label is mapped back to its setting constant through
            // _missingValTreatmentDef.
            state.setValue("ODMS_MISSING_VALUE_TREATMENT",
                           _missingValTreatmentDef.get(miscVal));
            // row weight
            if (!jChkRowWeights.isSelected()) {
                // An unchecked box, including the disabled case with no attributes, clears the row
                // weight column to null.
                state.setNullValue("ODMS_ROW_WEIGHT_COLUMN_NAME");
            } else {
                // enable rowWeight
                String rowWeight = (String)jCmbRowWeights.getSelectedItem();
                state.setValue("ODMS_ROW_WEIGHT_COLUMN_NAME", rowWeight);
            }
        } else {
            // Only the diagnostics flag was written before this error is set.
            state.setValidationError(DialogsLrb.get("GLM_CONFIDENCE_LEVEL_INVALID"));
        }
    }

    /**
     * Dialog for selection the refValue
     */
    class ReferenceClassDialog {
        /**
         * This text goes to the JEWTDialog constructor; buildDialog then replaces the title with
         * the localized one.
         */
        protected String wizName = "Reference value in a logistic regression model";

        public ReferenceClassDialog() {
        }


        //  Builds a dialog's content of a JEWTDialog object.
        protected JEWTDialog buildDialog() {

            // The target values panel gets this panel's state, so its choice can later be read
            // through getCurClassRefValue.
            GLMTargetValuesPanel panelContent = new GLMTargetValuesPanel(getState());
            IdeMainWindow mainWnd = Ide.getMainWindow();
            JEWTDialog dlg =
                new JEWTDialog(mainWnd, wizName, 7);
            dlg.setContent(panelContent);
            dlg.setTitle(getDialogTitle());
            return dlg;
        }

        private String getDialogTitle() {
            return DialogsLrb.get("GLMS_REFERENCE_CLASS_NAME_DIALOG_TITLE");
        }
        //  Displays the modal dialog on the screen.

        public boolean invoke() {
            boolean bOk = false;
            try {
                final JEWTDialog dlg = buildDialog();
                dlg.setResizable(true);
                final GLMTargetValuesPanel panel = (GLMTargetValuesPanel)dlg.getContent();
                // When the dialog's closed property is about to become TRUE, the panel's doWork is
                // run; a false result throws PropertyVetoException, which vetoes the close so the
                // dialog stays open.
                dlg.addVetoableChangeListener(new VetoableChangeListener() {
                    public void vetoableChange(PropertyChangeEvent pve) throws PropertyVetoException {
                        final String propName = pve.getPropertyName();
                        Object newValue = pve.getNewValue();
                        if (propName.equals("closed") &&
                            Boolean.TRUE.equals(newValue)) {
                            if (!panel.doWork()) {
                                throw new PropertyVetoException("panel", pve);
                            }
                        }
                    }
                });
                if (dlg != null) {
                    // The result of WizardLauncher.runDialog becomes the method's result, and the
                    // Edit button listener updates the label only when it is true.
                    bOk = WizardLauncher.runDialog(dlg);
                }

            } catch (Exception e) {
                // Any exception while building or running the dialog is reported in an exception
                // dialog, and bOk stays false.
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                    DialogsLrb.get("GLMS_REFERENCE_CLASS_NAME_DIALOG_FAIL_TITLE"),
                                                    DialogsLrb.get("GLMS_REFERENCE_CLASS_NAME_DIALOG_FAIL_MSG"),
                                                    null);
            } finally {
                // cancel runs whenever the result is not true, including after an exception.
                if (!bOk)
                    cancel();
            }
            return bOk;
        }

        ///  Cancels the action.

        protected void cancel() {
        }
    }
}
