/*
 * Builds a Swing panel for editing the SVMS_* model build settings: kernel function, convergence
 * tolerance, complexity factor, active learning, Gaussian standard deviation and kernel cache
 * size. The constructor builds the widgets, replaces their texts from the resource bundle, and
 * then runs initUI. initUI reads each setting from the ModelPropertiesState, fills the widgets and
 * stores a backup copy of each value. processInput validates the widgets and writes the values
 * back into that state. isNewDataInput runs similar checks, throwing on bad input, and then
 * compares the widgets against the backups. The selected kernel name in _currentKernelFunctionName
 * decides whether the standard deviation and cache size are shown, saved and compared.
 */
package oracle.dmt.dataminer.workflow.dialog.model;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.ValidationException;
import oracle.dmt.dataminer.controls.NameValuePair;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.workflow.dialog.AbstractPropertiesDialogPanel;
import oracle.dmt.dataminer.workflow.dialog.build.algorithm.AlgSettingsLrb;
import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.panels.TraversableContext;

/**
 * The panel's own state is the widgets plus _currentKernelFunctionName; the live settings and
 * their backup copies sit in the ModelPropertiesState returned by getState.
 */
public class ModelSVCBuildSettingsPanel extends AbstractPropertiesDialogPanel {
    /**
     * The order matters: initRes and initUI use widgets that initComponents creates, and initUI
     * needs the state the superclass receives from the TraversableContext.
     */
    public ModelSVCBuildSettingsPanel(TraversableContext tc) {
        super(tc);
        initComponents();
        initRes();
        initUI();
    }

    /**
     * Creates every widget and the GroupLayout; the literal texts set here are later replaced by
     * initRes, and the four placeholder combo items are replaced by the model built in initUI.
     */
    private void initComponents() {
                  jLabelKernelFunction = new JLabel();
                  jComboBoxKernerFunction = new JComboBox<>();
                  jLabelToleranceValue = new JLabel();
                  jTextFieldToleranceValue = new NumberTextField();
                  jCheckBoxComplexityFactors = new JCheckBox();
                  jTextFieldComplexityFactors = new NumberTextField();
                  jCheckBoxActiveLearning = new JCheckBox();
                  jCheckBoxStdDev = new JCheckBox();
                  jTextFieldStdDev = new NumberTextField();
                  jLabelCacheSize = new JLabel();
                  jTextFieldCacheSize = new NumberTextField();
                  jScrollPaneTitle = new JScrollPane();

                  //---- jLabelKernelFunction ----
                  jLabelKernelFunction.setText("Kernel Function");

                  //---- jComboBoxKernerFunction ----
                  jComboBoxKernerFunction.setModel(new DefaultComboBoxModel<>(new String[] {
                        "Item 1",
                        "Item 2",
                        "Item 3",
                        "Item 4"
                  }));
                  jComboBoxKernerFunction.setInheritsPopupMenu(true);
                  jComboBoxKernerFunction.setMinimumSize(new Dimension(58, 18));
                  jComboBoxKernerFunction.setOpaque(false);
                  jComboBoxKernerFunction.setPreferredSize(new Dimension(62, 22));

                  //---- jLabelToleranceValue ----
                  jLabelToleranceValue.setText("Tolerance Value:");

                  //---- jTextFieldToleranceValue ----
                  jTextFieldToleranceValue.setToolTipText("Range: > 0 and <= 0.01");

                  //---- jCheckBoxComplexityFactors ----
                  jCheckBoxComplexityFactors.setText("Specify the complexity factors");
                  // The empty border and zero margin remove the check box's padding, so it lines
                  // up in the layout like the plain labels.
                  jCheckBoxComplexityFactors.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                  jCheckBoxComplexityFactors.setMargin(new Insets(0, 0, 0, 0));

                  //---- jTextFieldComplexityFactors ----
                  jTextFieldComplexityFactors.setToolTipText("Range: > 0");

                  //---- jCheckBoxActiveLearning ----
                  jCheckBoxActiveLearning.setText("Active Learning");
                  jCheckBoxActiveLearning.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                  jCheckBoxActiveLearning.setMargin(new Insets(0, 0, 0, 0));

                  //---- jCheckBoxStdDev ----
                  jCheckBoxStdDev.setText("Specify the standard deviation for gaussian kernel");
                  jCheckBoxStdDev.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                  jCheckBoxStdDev.setMargin(new Insets(0, 0, 0, 0));

                  //---- jTextFieldStdDev ----
                  jTextFieldStdDev.setToolTipText("Range: > 0");

                  //---- jLabelCacheSize ----
                  jLabelCacheSize.setText("Cache Size:");

                  //---- jTextFieldCacheSize ----
                  jTextFieldCacheSize.setToolTipText("Range: > 0");

                  //======== jScrollPaneTitle ========
                  {
                        // The scroll pane has no border and never shows scroll bars; initUI passes
                        // it to loadDescription together with _jDescription.
                        jScrollPaneTitle.setBorder(null);
                        jScrollPaneTitle.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                        jScrollPaneTitle.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
                  }

                  // The nested horizontal groups set the indentation: the kernel label starts 19
                  // px in, the other rows a further 12 px, and the complexity and std dev fields a
                  // further 17 px, under their check boxes.
                  GroupLayout layout = new GroupLayout(this);
                  setLayout(layout);
                  layout.setHorizontalGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                              .addGroup(layout.createSequentialGroup()
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                          .addGroup(layout.createSequentialGroup()
                                                .addGap(19, 19, 19)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                      .addComponent(jLabelKernelFunction, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                                                      .addGroup(layout.createSequentialGroup()
                                                            .addGap(12, 12, 12)
                                                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                  .addComponent(jCheckBoxComplexityFactors, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE)
                                                                  .addComponent(jCheckBoxActiveLearning)
                                                                  .addGroup(layout.createSequentialGroup()
                                                                        .addGap(17, 17, 17)
                                                                        .addComponent(jTextFieldComplexityFactors, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE))
                                                                  .addComponent(jLabelCacheSize, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                                                                  .addGroup(layout.createSequentialGroup()
                                                                        .addComponent(jLabelToleranceValue, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                              .addComponent(jTextFieldToleranceValue, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                                                              .addComponent(jComboBoxKernerFunction, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)))
                                                                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                        .addComponent(jTextFieldCacheSize, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                                                        .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                                              .addGap(17, 17, 17)
                                                                              .addComponent(jTextFieldStdDev, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)))
                                                                  .addComponent(jCheckBoxStdDev)))))
                                          .addGroup(layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(jScrollPaneTitle, GroupLayout.DEFAULT_SIZE, 403, Short.MAX_VALUE)))
                                    .addContainerGap())
                  );
                  // Linking gives the four number fields one common width, the largest of their
                  // preferred widths; with the 80, 83, 74 and 80 px set above, all four become 83
                  // px wide.
                  layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jTextFieldCacheSize, jTextFieldComplexityFactors, jTextFieldStdDev, jTextFieldToleranceValue});
                  // The vertical order, top to bottom, is the description (43 px high), the kernel
                  // row, the tolerance row, the complexity box and field, active learning, the std
                  // dev box and field, and the cache size label and field; the last gap is at
                  // least 40 px and can grow.
                  layout.setVerticalGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                              .addGroup(layout.createSequentialGroup()
                                    .addContainerGap()
                                    .addComponent(jScrollPaneTitle, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                          .addComponent(jLabelKernelFunction)
                                          .addComponent(jComboBoxKernerFunction, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    .addGap(13, 13, 13)
                                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                          .addComponent(jLabelToleranceValue)
                                          .addComponent(jTextFieldToleranceValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(jCheckBoxComplexityFactors)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(jTextFieldComplexityFactors, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addGap(15, 15, 15)
                                    .addComponent(jCheckBoxActiveLearning)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(jCheckBoxStdDev)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(jTextFieldStdDev, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(jLabelCacheSize)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(jTextFieldCacheSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addContainerGap(40, Short.MAX_VALUE))
                  );
                  // The same four fields also share one height.
                  layout.linkSize(SwingConstants.VERTICAL, new Component[] {jTextFieldCacheSize, jTextFieldComplexityFactors, jTextFieldStdDev, jTextFieldToleranceValue});
    }

    /**
     * The layout fields below are created in initComponents and are never null after the
     * constructor.
     */
    private JLabel jLabelKernelFunction;
    private JComboBox<String> jComboBoxKernerFunction;
    private JLabel jLabelToleranceValue;
    private JTextField jTextFieldToleranceValue;
    private JCheckBox jCheckBoxComplexityFactors;
    private JTextField jTextFieldComplexityFactors;
    private JCheckBox jCheckBoxActiveLearning;
    private JCheckBox jCheckBoxStdDev;
    private JTextField jTextFieldStdDev;
    private JLabel jLabelCacheSize;
    private JTextField jTextFieldCacheSize;
    private JScrollPane jScrollPaneTitle;

    /**
     * The description label is created with the panel and handed to loadDescription in initUI.
     */
    private JMultiLineLabel _jDescription = new JMultiLineLabel();
    /**
     * This model holds the three client kernel names and replaces the combo's placeholder model.
     */
    private DefaultComboBoxModel _kernelFunctionsModel;
    /**
     * Holds the client-side name of the selected kernel; it stays null until initUI sets it, and
     * while it is null isGaussian returns false.
     */
    private String _currentKernelFunctionName;

    /**
     * Maps a client kernel name to its server value; for example CLIENT_SVM_LINEAR gives
     * "SVMS_LINEAR", while the system default name, or any name that is not recognized, gives
     * "SVMS_SYSTEM_DETERMINED".
     */
    private static String convertToServerKernelFunctionName(String clientName) {
        // The assert runs only when assertions are enabled; otherwise a null name throws a
        // NullPointerException at the first compareTo.
        assert clientName != null;
        if (0 == clientName.compareTo(ModelPropertiesState.CLIENT_SVM_GAUSSIAN)) {
            return "SVMS_GAUSSIAN";
        }
        if (0 == clientName.compareTo(ModelPropertiesState.CLIENT_SVM_LINEAR)) {
            return "SVMS_LINEAR";
        }
        // This is the fallback for every other name, so a name not covered above is never rejected
        // and is saved as system determined.
        return "SVMS_SYSTEM_DETERMINED";
    }

    //initialize the labels using the resource bundle
    private void initRes() {
        // Runs after initComponents, so the bundle texts overwrite the literal texts set there.
        jLabelKernelFunction.setText(AlgSettingsLrb.get("MODEL_SETTINGS_KERNEL_FUNCTION"));
        jLabelToleranceValue.setText(AlgSettingsLrb.get("MODEL_SETTINGS_TOLERANCE_VALUE"));
        jCheckBoxComplexityFactors.setText(AlgSettingsLrb.get("MODEL_SETTINGS_COMPLEXITY_FACTOR"));
        jCheckBoxActiveLearning.setText(AlgSettingsLrb.get("MODEL_SETTINGS_ACTIVE_LEARNING"));
        jCheckBoxStdDev.setText(AlgSettingsLrb.get("MODEL_SETTINGS_CHK_BOX_STDEV"));
        jLabelCacheSize.setText(AlgSettingsLrb.get("MODEL_SETTINGS_CACHE_SIZE"));
    }

    /**
     * For each setting, this reads the stored value, substitutes a default or treats it as
     * undefined, stores a backup and fills the widget; the listeners are attached after the widget
     * is filled.
     */
    private void initUI() {
        ModelPropertiesState state = getState();
        loadDescription(_jDescription, jScrollPaneTitle);
        //set the data type
        setDataType(jTextFieldToleranceValue, Double.class);
        setDataType(jTextFieldComplexityFactors, Double.class);
        setDataType(jTextFieldStdDev, Double.class);
        setDataType(jTextFieldCacheSize, Long.class);

        // All four fields are set to unsigned, since none of the settings accepts a negative
        // value.
        setSigned(jTextFieldToleranceValue, false);
        setSigned(jTextFieldComplexityFactors, false);
        setSigned(jTextFieldStdDev, false);
        setSigned(jTextFieldCacheSize, false);

        // Every field uses the state's locale for parsing and showing numbers.
        setLocale(jTextFieldToleranceValue, state.getLocale());
        setLocale(jTextFieldComplexityFactors, state.getLocale());
        setLocale(jTextFieldStdDev, state.getLocale());
        setLocale(jTextFieldCacheSize, state.getLocale());

        //--- kernel function ---
        _kernelFunctionsModel = new DefaultComboBoxModel(new String[]{ModelPropertiesState.CLIENT_SVMS_SYSTEM_DEFAULT,
                                                                      ModelPropertiesState.CLIENT_SVM_GAUSSIAN,
                                                                      ModelPropertiesState.CLIENT_SVM_LINEAR
        });
        // The real kernel list replaces the placeholder items before any selection is made.
        jComboBoxKernerFunction.setModel(_kernelFunctionsModel);
        String kernelFuncValue;
        kernelFuncValue =
                state.getModelSettingStringValue("SVMS_KERNEL_FUNCTION");

        // A missing kernel setting is treated as system determined, so both the backup and the
        // selection fall back to the system default.
        kernelFuncValue =
                (kernelFuncValue == null) ?
                "SVMS_SYSTEM_DETERMINED" :
                kernelFuncValue;
        //store a backup copy
        state.setBackupValue("SVMS_KERNEL_FUNCTION", kernelFuncValue);

        // The stored server value is mapped back to a client name, so "SVMS_GAUSSIAN" selects
        // CLIENT_SVM_GAUSSIAN.
        _currentKernelFunctionName = convertToClientKernelFunctionName(kernelFuncValue);

        // The selection is set before the listener below is added, so it fires no event; the end
        // of initUI calls updatePanel itself to set visibility.
        jComboBoxKernerFunction.setSelectedItem(_currentKernelFunctionName);

        // When the user picks another kernel, the current name is updated and the Gaussian-only
        // fields are shown or hidden.
        jComboBoxKernerFunction.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                final String curName = (String)jComboBoxKernerFunction.getSelectedItem();
                // Picking the item that is already selected changes nothing, so the panel is not
                // updated again.
                if (curName.equals(_currentKernelFunctionName)) {
                    return;
                }
                _currentKernelFunctionName = curName;
                updatePanel();
            }
        });

        //--- convergence tolerance ---
        BigDecimal convTol =
            state.getModelSettingNumValue("SVMS_CONV_TOLERANCE");
        //store a backup copy of convergence tolerance
        state.setBackupValue("SVMS_CONV_TOLERANCE",
                             convTol.doubleValue());
        // The backup was stored from doubleValue(), and isNewDataInput reads it back as a Double.
        setNumber(jTextFieldToleranceValue, convTol);
        jTextFieldToleranceValue.setToolTipText(DialogsLrb.get("SVMS_CONV_TOLERANCE_TOOLTIP"));

        //--- complexity factor ---
        BigDecimal complexFactor =
            state.getModelSettingNumValue("SVMS_COMPLEXITY_FACTOR");
        // A complexity factor that is missing or equal to zero counts as undefined; for example, a
        // stored 0.00 leaves the box unchecked and the field disabled.
        if (null == complexFactor ||
            0 == complexFactor.compareTo(BigDecimal.ZERO)) {
            //complexity is not defined
            jCheckBoxComplexityFactors.setSelected(false);
            jTextFieldComplexityFactors.setEnabled(false);
            // The backup records that there is no value, and isNewDataInput compares against that
            // when the box is later checked.
            state.setBackupNullValue("SVMS_COMPLEXITY_FACTOR");
        } else {
            //store a backup copy of complexity factor
            state.setBackupValue("SVMS_COMPLEXITY_FACTOR", complexFactor);
            jCheckBoxComplexityFactors.setSelected(true);
            setNumber(jTextFieldComplexityFactors, complexFactor);
            jTextFieldComplexityFactors.setToolTipText(DialogsLrb.get("SVMS_CONV_POSITIVE_VALUE_TOOLTIP"));
        }
        // Checking or unchecking the box enables or disables its field; the field keeps whatever
        // text it has.
        jCheckBoxComplexityFactors.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                //check which checkbox this is
                Object source = e.getSource();
                boolean value = false;
                if (source instanceof JCheckBox) {
                    JCheckBox cb = (JCheckBox)source;
                    value = cb.isSelected();
                    jTextFieldComplexityFactors.setEnabled(value);
                }
            }
        });

        //--- Enable active learning ---
        String activeLearning =
            state.getModelSettingStringValue("SVMS_ACTIVE_LEARNING");

        // A missing active-learning setting is treated as "SVMS_AL_DISABLE".
        activeLearning =
                (activeLearning != null) ?
                activeLearning :
                "SVMS_AL_DISABLE";
        //store a backup copy of active learning
        state.setBackupValue("SVMS_ACTIVE_LEARNING", activeLearning);
        // The box is checked only for the exact value "SVMS_AL_ENABLE"; any other string leaves it
        // unchecked.
        jCheckBoxActiveLearning.setSelected(activeLearning.equals("SVMS_AL_ENABLE"));

        //--- Std dev ---
        BigDecimal stdDev =
            state.getModelSettingNumValue("SVMS_STD_DEV");
        // The standard deviation follows the same rule as the complexity factor: missing or zero
        // means undefined, with the box unchecked and the field disabled.
        if (null == stdDev ||
            0 == stdDev.compareTo(BigDecimal.ZERO)) {
            //std dev is not defined
            state.setBackupNullValue("SVMS_STD_DEV");
            jCheckBoxStdDev.setSelected(false);
            jTextFieldStdDev.setEnabled(false);
        } else {
            //store a backup copy of std dev
            state.setBackupValue("SVMS_STD_DEV", stdDev);
            jCheckBoxStdDev.setSelected(true);
            setNumber(jTextFieldStdDev, stdDev);
            jTextFieldStdDev.setToolTipText(DialogsLrb.get("SVMS_CONV_POSITIVE_VALUE_TOOLTIP"));
        }
        // This ties the std dev field's enabled state to its check box, in the same way as the
        // complexity factor.
        jCheckBoxStdDev.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                //check which checkbox this is
                Object source = e.getSource();
                boolean value = false;
                if (source instanceof JCheckBox) {
                    JCheckBox cb = (JCheckBox)source;
                    value = cb.isSelected();
                    jTextFieldStdDev.setEnabled(value);
                }
            }
        });
        //--- Cache size ---
        Number cacheSize =
            state.getModelSettingNumValue("SVMS_KERNEL_CACHE_SIZE");
        // A missing cache size takes the server default from ServerConstants, and that default is
        // also what gets stored as the backup.
        cacheSize =
                null == cacheSize ?
                ServerConstants.SVMSettings.SVMS_KERNEL_CACHE_SIZE_DEFAULT :
                cacheSize;
        //store a backup copy of cache size
        state.setBackupValue("SVMS_KERNEL_CACHE_SIZE", cacheSize);
        setNumber(jTextFieldCacheSize, cacheSize);
        jTextFieldCacheSize.setToolTipText(DialogsLrb.get("SVMS_CONV_POSITIVE_VALUE_TOOLTIP"));

        //set fields visibility
        updatePanel();
    }

    /**
     * Reverses convertToServerKernelFunctionName; null or any unknown value gives the system
     * default, so "SVMS_LINEAR" round-trips to itself while "OTHER" comes back as
     * "SVMS_SYSTEM_DETERMINED".
     */
    private String convertToClientKernelFunctionName(String kernelFuncValue) {
        if (kernelFuncValue != null) {
            if (0 ==
                kernelFuncValue.compareTo("SVMS_GAUSSIAN")) {
                return ModelPropertiesState.CLIENT_SVM_GAUSSIAN;
            }
            if (0 ==
                kernelFuncValue.compareTo("SVMS_LINEAR")) {
                return ModelPropertiesState.CLIENT_SVM_LINEAR;
            }
        }
        return ModelPropertiesState.CLIENT_SVMS_SYSTEM_DEFAULT;
        
    }

    /**
     * Update the visibility of the field and the enabling state
     */
    private void updatePanel() {
        //--- update visibility ---
        boolean val = isGaussian();
        //Std Dev
        jCheckBoxStdDev.setVisible(val);
        // The std dev check box and field are shown only for the Gaussian kernel.
        jTextFieldStdDev.setVisible(val);
        //Cache Size
        jLabelCacheSize.setVisible(val);
        // The cache size label and field are also shown only for the Gaussian kernel.
        jTextFieldCacheSize.setVisible(val);
        
        // Repaints the panel after the visibility changes.
        repaint();
    }

    /**
     * Checks the stored client name rather than the combo, so the result matches what processInput
     * and isNewDataInput use.
     */
    private boolean isGaussian() {
        boolean val = false;
        if (_currentKernelFunctionName != null) {
            val = _currentKernelFunctionName.equals(ModelPropertiesState.CLIENT_SVM_GAUSSIAN);
        }
        return val;
    }

    /**
     * Writes the settings in a fixed order and stops at the first invalid one after calling
     * setValidationError, so settings written before it stay written and those after it are left
     * unchanged.
     */
    public void processInput() {
        ModelPropertiesState state = getState();
        //--- kernel function ---
        state.setValue("SVMS_KERNEL_FUNCTION",
                       convertToServerKernelFunctionName(_currentKernelFunctionName));        
        
        //--- convergence tolerance ---
        Number convTol = getNumber(jTextFieldToleranceValue);
        boolean doNotSetValue;
        // The tolerance must satisfy 0 < t <= 0.01: 0.005 passes, while 0, 0.02 or an empty field
        // set a validation error.
        if (null == convTol ||
            convTol.doubleValue() <= 0.0 ||
            convTol.doubleValue() > 0.01) {
            state.setValidationError(DialogsLrb.get("SVMS_CONV_TOLERANCE_OUT_OF_RANGE"));
            return;
        }
        // The value is saved as a Double built from the number's text form.
        state.setValue("SVMS_CONV_TOLERANCE", new Double(convTol.toString()));

        //--- complexity factor ---
        Number complexFactorsValue = null;
        // A checked complexity box needs a value above zero in its field, while an unchecked box
        // clears the setting whatever the field holds.
        if (jCheckBoxComplexityFactors.isSelected()) {
            complexFactorsValue = getNumber(jTextFieldComplexityFactors);
            doNotSetValue = null == complexFactorsValue ||
                            complexFactorsValue.doubleValue() <= 0.0;
            if (doNotSetValue) {
                state.setValidationError(DialogsLrb.get("SVMS_COMPLEXITY_FACTOR_NULL"));
                return;
            } else {
                state.setValue("SVMS_COMPLEXITY_FACTOR", complexFactorsValue);
            }
        } else {
            // Unchecking the box stores a null value instead of leaving the old factor in place.
            state.setNullValue("SVMS_COMPLEXITY_FACTOR");
        }

        //--- Enable active learning ---
        String actLearn = jCheckBoxActiveLearning.isSelected() ?
                          "SVMS_AL_ENABLE" :
                          "SVMS_AL_DISABLE";
         // Active learning is always written, as one of two strings taken from the check box.
         state.setValue("SVMS_ACTIVE_LEARNING", actLearn);

        //--- Std Dev ---
        if (!isGaussian()) {
            //--- Std Dev ---
            state.setNullValue("SVMS_STD_DEV");
            //--- Cache size ---
            state.setNullValue("SVMS_KERNEL_CACHE_SIZE");
        } else {
            //--- Std Dev ---
            Number stdDevValue = null;
            // For the Gaussian kernel, a checked std dev box needs a value above zero; an
            // unchecked box clears the setting.
            if (jCheckBoxStdDev.isSelected()) {
                stdDevValue = getNumber(jTextFieldStdDev);
                doNotSetValue = null == stdDevValue ||
                                stdDevValue.doubleValue() <= 0.0;
                if (doNotSetValue) {
                    state.setValidationError(DialogsLrb.get("SVMS_COMPLEXITY_STD_DEV_NULL"));
                    return;
                } else {
                    state.setValue("SVMS_STD_DEV", stdDevValue);
                }
            } else {
                // An unchecked std dev box stores a null value.
                state.setNullValue("SVMS_STD_DEV");
            }

            //--- Cache size ---
            Number cacheSize = getNumber(jTextFieldCacheSize);
            // Cache size has no check box, so for the Gaussian kernel it must hold a value above
            // zero; for example, an empty field or 0 sets a validation error.
            doNotSetValue = null == cacheSize ||
                            cacheSize.doubleValue() <= 0.0;
            if (doNotSetValue) {
                state.setValidationError(DialogsLrb.get("SVMS_COMPLEXITY_CACHE_SIZE_NULL"));
                return;
            } else {
                state.setValue("SVMS_KERNEL_CACHE_SIZE", cacheSize);
            }
        }
    }

    public void getIgnoredSettingsList() {

    }

    /**
     * Narrows the superclass state to ModelPropertiesState; the cast throws a ClassCastException
     * if the context holds a state of any other type.
     */
    protected final ModelPropertiesState getState() {
        return (ModelPropertiesState)super.getState();
    }

    /**
     * Checks whether values have been changed by the user.
     * If checkBackup is false it will not compare against
     * the backup copy and will return false if values are valid.
     * @throws ValidationException if a value is missing or out of range
     */    
    public boolean isNewDataInput(boolean checkBackup) throws
                                                       ValidationException {        
        //--- convergence tolerance ---
        Number convTol = getNumber(jTextFieldToleranceValue);
        // The lower bound here rejects only negative values, so 0 passes this check, while 0.011
        // or an empty field throws.
        if (null == convTol ||
            convTol.doubleValue() < 0.0 ||
            convTol.doubleValue() > 0.01) {
            throw new ValidationException(DialogsLrb.get("SVMS_CONV_TOLERANCE_OUT_OF_RANGE"));
        }

        //--- complexity factor ---
        Number complexFactorsValue = null;
        // When the box is checked, only an empty field is rejected here; its sign is not checked.
        if (jCheckBoxComplexityFactors.isSelected()) {
            complexFactorsValue = getNumber(jTextFieldComplexityFactors);
            if (null == complexFactorsValue) {
                throw new ValidationException(DialogsLrb.get("SVMS_COMPLEXITY_FACTOR_NULL"));
            }
        }

        //--- Std Dev ---
        Number stdDevValue = null;
        //--- Cache size ---
        Number cacheSize = null;
        //--- Enable active learning ---
        String actLearn = jCheckBoxActiveLearning.isSelected() ?
                          "SVMS_AL_ENABLE" :
                          "SVMS_AL_DISABLE";
        //--- Std Dev and Cache size, Gaussian kernel only ---
        if (isGaussian()) {
            // Std dev and cache size are read only for the Gaussian kernel; otherwise both stay
            // null and are skipped in the comparison below.
            if (jCheckBoxStdDev.isSelected()) {
                stdDevValue = getNumber(jTextFieldStdDev);
                if (null == stdDevValue) {
                    throw new ValidationException(DialogsLrb.get("SVMS_COMPLEXITY_STD_DEV_NULL"));
                }
            }
            cacheSize = getNumber(jTextFieldCacheSize);
            if (null == cacheSize) {
                throw new ValidationException(DialogsLrb.get("SVMS_COMPLEXITY_CACHE_SIZE_NULL"));
            }
        }
        // skip the backup validation as it was requested to skip it
        if (!checkBackup) {
            // Here checkBackup is false, so the method returns false once the values pass
            // validation.
            return checkBackup;
        }
        ModelPropertiesState state = getState();
        //--- kernel function ---
        String kernelFnValueB =
            (String)state.getBackupValue("SVMS_KERNEL_FUNCTION");
        // The comparisons return true at the first difference; for example, a backup of
        // "SVMS_SYSTEM_DETERMINED" with Gaussian now selected gives "SVMS_GAUSSIAN", which
        // differs.
        if (0 !=
            kernelFnValueB.compareTo(convertToServerKernelFunctionName(_currentKernelFunctionName))) {
            return true;
        }
        //--- convergence tolerance ---
        Double convTolB = (Double)state.getBackupValue("SVMS_CONV_TOLERANCE");
        // The field value is compared with the Double backup stored by initUI.
        if (!NameValuePair.areEqual(convTol.doubleValue(),convTolB)) {
            return true;
        }
        //--- complexity factor ---
        Object complexFactorsValueB =
            state.getBackupValue("SVMS_COMPLEXITY_FACTOR");
        // The backup may hold a BigDecimal or a no-value marker, so the comparison goes through
        // areEqual rather than a direct equals.
        if (!areEqual(complexFactorsValueB, complexFactorsValue)) {
            return true;
        }

        //--- Enable active learning ---
        String actLearnB =
                (String)state.getBackupValue("SVMS_ACTIVE_LEARNING");
        // The current active-learning string is compared with the backup string.
        if (0 !=
            actLearn.compareTo(actLearnB)) {
            return true;
        }

        // These stay null unless the Gaussian kernel is selected.
        Object stdDevValueB = null;
        Object cacheSizeB = null;

        //--- Std Dev ---
        if (isGaussian()) {
            // Only the Gaussian kernel compares std dev and cache size, so edits to those hidden
            // fields do not count as changes under the other kernels.
            stdDevValueB = state.getBackupValue("SVMS_STD_DEV");            
            if (!areEqual(stdDevValueB, stdDevValue)) {
                return true;
            }

            //--- Cache size ---
            cacheSizeB = state.getBackupValue("SVMS_KERNEL_CACHE_SIZE");
            // The cache size backup is either the stored number or the ServerConstants default,
            // and areEqual compares it only when it is a BigDecimal.
            if (!areEqual(cacheSizeB, cacheSize)) {
                return true;
            }
        } 
        // No setting differed from its backup.
        return false;
    }

    /**
     * Returns true if oldValue and newValue are equal
     * @param oldValue the backup value
     * @param newValue the value entered by the user
     * @return value
     */
    private boolean areEqual(Object oldValue, Number newValue) {
        // Starts as equal and only turns false in the cases below, so a null backup, or one of any
        // type other than BigDecimal or String, always counts as equal.
        boolean val = true;
        // A BigDecimal backup equals the new value only if that value is present and its double
        // matches; for example, a backup of 2.5 with an unchecked box (null) counts as changed.
        if (oldValue instanceof BigDecimal) {
            double dValue = ((BigDecimal)oldValue).doubleValue();
            if (newValue == null || !NameValuePair.areEqual(newValue.doubleValue(),dValue)) {
                val = false;
            }
        } else if (oldValue instanceof String)  {
            if (newValue != null) {
                val = false;
            }
        }
        return val;        
    }

}
