/*
 * Builds and drives the Swing panel that edits support vector machine build settings held in the
 * shared state returned by getState(). The constructor creates the widgets and applies localized
 * labels. initUI then loads each stored setting into its control, records it as a backup, and
 * attaches listeners that enable a text field with its check box or show the Gaussian-only rows
 * when the kernel changes. processInput validates the controls in a fixed order and writes them
 * back as server setting values, stopping at the first invalid one. isNewDataInput repeats the
 * presence checks and compares the controls against the backups recorded by initUI.
 */
package oracle.dmt.dataminer.workflow.dialog.build.algorithm;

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

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.ValidationException;
import oracle.dmt.dataminer.controls.NameValuePair;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.workflow.dialog.build.AdvancedSettingsPanel;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.ide.controls.JMultiLineLabel;

/**
 *  This is the settings panel of the Support Vector Machine model build.
 * <p>
 *  <b>Descriptions and name-value pairs:</b>
 * </p><p>
 *  Model Settings:<br>
 * </p><p>
 *  Kernel Function. {@code SVMS_KERNEL_FUNCTION}<br>
 *  1 SVMS_LINEAR: SVM Linear Kernel function.<br>
 *  2 SVMS_GAUSSIAN: SVM Gaussian Kernel function.<br>
 *  3 SVMS_SYSTEM_DETERMINED: Algorithm determined SVM Kernel function (default).<br>
 * </p><p>
 *  ToleranceValue. {@code SVMS_CONV_TOLERANCE}<br>
 *  Range: 0 &lt; SVMS_CONV_TOLERANCE &le; 0.01<br> 
 * </p><p>
 *  ComplexityFactors{@code SVMS_COMPLEXITY_FACTOR}<br>
 *  Default: null; Range &gt; 0<br> 
 * </p><p>
 *  OutliersRate. {@code SVMS_OUTLIER_RATE}<br>
 *  Default: null. Range: 0 &lt; OutliersRate &lt; 1<br>
 * </p><p>
 *  ActiveLearning. {@code SVMS_ACTIVE_LEARNING}<br>
 *  Default: disabled<br>
 * </p><p>
 *   Standard Deviation, Gaussian kernel only. {@code SVMS_STD_DEV}<br>
 *   Default: null; Range &gt; 0.<br>
 * </p><p>
 *   Cache Size, Gaussian kernel only. {@code SVMS_KERNEL_CACHE_SIZE}<br> 
 *   Range &gt; 0.<br>
 *
 * </p> */ 
public class ModelSVOBuildSettingsPanel extends AbstractPropertiesPanel 


{  
  /**
   * The three init steps must run in this order. initComponents creates every widget the later
   * steps use, initRes replaces the literal texts with bundle strings, and initUI reads the state,
   * records backups and attaches listeners. isNewDataInput later reads the kernel backup, which
   * only initUI stores.
   */
  public ModelSVOBuildSettingsPanel(final AdvancedSettingsPanel parent, 
                                    final ModelType model) 
  { 
    super(parent, model);
    initComponents();
    initRes();
    initUI();
  
  } 

/*
 *  Initializes the UIs In the panel. 
 */
  private void initComponents(){
    // Creates every widget and lays them out in one column with GroupLayout. Data types, locales
    // and most tooltips are added or replaced later in initUI, and stored values overwrite some of
    // the texts set here.
    jScrollPaneTitle = new JScrollPane();
    jLabelKernelFunction = new JLabel();
    jComboBoxKernerFunction = new JComboBox<String>();
    jLabelToleranceValue = new JLabel();
    jTextFieldToleranceValue = new NumberTextField();
    jCheckBoxComplexityFactors = new JCheckBox();
    jTextFieldComplexityFactors = new NumberTextField();
    jCheckBoxOutlierRate = new JCheckBox();
    jTextFieldOutlierRate = new NumberTextField();
    jCheckBoxActiveLearning = new JCheckBox();
    jCheckBoxStdDev = new JCheckBox();
    jTextFieldStdDev = new NumberTextField();
    jLabelCacheSize = new JLabel();
    jTextFieldCacheSize = new NumberTextField();

    
    // The scroll pane holds the description that initUI loads into it. With no border and both
    // scroll bars turned off, it acts as a fixed header 43 pixels high in the vertical layout.
    jScrollPaneTitle.setBorder(null);
    jScrollPaneTitle.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jScrollPaneTitle.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    jLabelKernelFunction.setText("Kernel Function");

        // initUI installs the same three display names, in the same order, through
        // _kernelFunctionsModel, which replaces this model. The CLIENT_ constants are static
        // finals, so they are resolved from the bundle before any constructor runs.
        jComboBoxKernerFunction.setModel(new DefaultComboBoxModel<String>(new String[] {CLIENT_SVMS_SYSTEM_DEFAULT,CLIENT_SVM_GAUSSIAN,CLIENT_SVM_LINEAR}));
        jComboBoxKernerFunction.setInheritsPopupMenu(true);
        jComboBoxKernerFunction.setMinimumSize(new Dimension(58, 18));
        jComboBoxKernerFunction.setOpaque(false);
        jComboBoxKernerFunction.setPreferredSize(new Dimension(62, 22));

        jLabelToleranceValue.setText("Tolerance Value:");
        jTextFieldToleranceValue.setToolTipText("Range: > 0 and <= 0.01");

        jCheckBoxComplexityFactors.setText("Specify the complexity factors");
        jCheckBoxComplexityFactors.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBoxComplexityFactors.setMargin(new Insets(0, 0, 0, 0));

        // This default text stays visible but disabled while the check box is off, because initUI
        // overwrites it only when a nonzero value is stored. The standard deviation field below
        // follows the same rule, while the cache size text is always overwritten.
        jTextFieldComplexityFactors.setText("1");
        jTextFieldComplexityFactors.setToolTipText("Range: > 0");

        jCheckBoxOutlierRate.setText("Specify the rate of outliers");
        jCheckBoxOutlierRate.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBoxOutlierRate.setMargin(new Insets(0, 0, 0, 0));

        jTextFieldOutlierRate.setToolTipText("Range: > 0");
        jTextFieldOutlierRate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextFieldOutlierRateActionPerformed(evt);
            }
        });

        jCheckBoxActiveLearning.setText("Active Learning");
        jCheckBoxActiveLearning.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBoxActiveLearning.setMargin(new Insets(0, 0, 0, 0));

        jCheckBoxStdDev.setText("Specify the standard deviation for gaussian kernel");
        jCheckBoxStdDev.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBoxStdDev.setMargin(new Insets(0, 0, 0, 0));

        jTextFieldStdDev.setText("1");
        jTextFieldStdDev.setToolTipText("Range: > 0");

        jLabelCacheSize.setText("Cache Size:");

        jTextFieldCacheSize.setText("1");
        jTextFieldCacheSize.setToolTipText("Range: > 0");

        // Horizontally, the kernel label sits at the left edge and the other rows start 10 pixels
        // in. Each text field under a check box is indented a further 17 pixels, and the trailing
        // 190-pixel gap keeps the column narrow beside the 505-pixel header.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPaneTitle, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 505, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelKernelFunction)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jCheckBoxComplexityFactors)
                                    .addGroup(layout.createSequentialGroup()
                                        .addGap(17, 17, 17)
                                        .addComponent(jTextFieldComplexityFactors, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLabelToleranceValue)
                                        .addGap(18, 18, 18)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(jComboBoxKernerFunction, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(jTextFieldToleranceValue, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)))
                                    .addComponent(jCheckBoxOutlierRate)
                                    .addGroup(layout.createSequentialGroup()
                                        .addGap(17, 17, 17)
                                        .addComponent(jTextFieldOutlierRate, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                                    .addComponent(jCheckBoxActiveLearning)
                                    .addComponent(jCheckBoxStdDev)
                                    .addComponent(jLabelCacheSize)
                                    .addGroup(layout.createSequentialGroup()
                                        .addGap(17, 17, 17)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                            .addComponent(jTextFieldCacheSize, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(jTextFieldStdDev, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE))))))
                        .addGap(190, 190, 190)))
                .addContainerGap())
        );
        // Rows stack top to bottom in the same order processInput handles the settings. The two
        // label-and-field rows are baseline aligned, and the final container gap absorbs any extra
        // height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneTitle, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelKernelFunction)
                    .addComponent(jComboBoxKernerFunction, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelToleranceValue)
                    .addComponent(jTextFieldToleranceValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBoxComplexityFactors)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldComplexityFactors, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBoxOutlierRate)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldOutlierRate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBoxActiveLearning)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBoxStdDev)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldStdDev, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelCacheSize)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldCacheSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Screen readers get the full open range for the outlier rate, between 0 and 1 exclusive.
        jTextFieldOutlierRate.getAccessibleContext().setAccessibleDescription("Range: > 0 and < 1");
    }

    private void jTextFieldOutlierRateActionPerformed(ActionEvent evt) {

    }
  
  // Variables declaration - do not modify
  private JCheckBox jCheckBoxActiveLearning;
  /**
   * These check boxes gate optional settings. When one is off, its text field is disabled, and
   * processInput writes a null value for that setting instead of reading the field.
   */
  private JCheckBox jCheckBoxComplexityFactors;
  /**
   * The outlier rate check box and field are protected, unlike the other widgets, so subclasses
   * can reach them.
   */
  protected JCheckBox jCheckBoxOutlierRate;
  private JCheckBox jCheckBoxStdDev;
  /**
   * Holds localized kernel display names. The selection is mapped to a server name only when
   * processInput or isNewDataInput runs.
   */
  private JComboBox jComboBoxKernerFunction;
  private JLabel jLabelCacheSize;
  private JLabel jLabelKernelFunction;
  private JLabel jLabelToleranceValue;
  private JScrollPane jScrollPaneTitle;
  /**
   * initUI makes the cache size field parse whole numbers as Long, while the other four number
   * fields parse Double.
   */
  private JTextField jTextFieldCacheSize;
  private JTextField jTextFieldComplexityFactors;
  protected JTextField jTextFieldOutlierRate;
  private JTextField jTextFieldStdDev;
  private JTextField jTextFieldToleranceValue;

  /**
   * loadDescription fills this label and places it in jScrollPaneTitle during initUI.
   */
  private JMultiLineLabel _jDescription = new JMultiLineLabel(); 
  private javax.swing.DefaultComboBoxModel _kernelFunctionsModel;
  /**
   * Holds the display name of the chosen kernel, not the server name. The combo listener keeps it
   * in sync, and isGaussian, processInput and isNewDataInput read it.
   */
  private String _currentKernelFunctionName;
  /**
   * Display names come from the resource bundle. Both conversion methods match against these exact
   * strings, so the three must be distinct for the mapping to work both ways.
   */
  private static final String CLIENT_SVM_LINEAR        = AlgSettingsLrb.get("SVMS_LINEAR");
  private static final String CLIENT_SVM_GAUSSIAN      = AlgSettingsLrb.get("SVMS_GAUSSIAN");
  private static final String CLIENT_SVMS_SYSTEM_DEFAULT = AlgSettingsLrb.get("SVMS_SYSTEM_DEFAULT");


  /**
   * Overwrites the texts set in initComponents with bundle strings. The kernel combo items and the
   * tooltips are set elsewhere.
   */
  private void initRes()
  {
    jLabelKernelFunction.setText(AlgSettingsLrb.get("MODEL_SETTINGS_KERNEL_FUNCTION"));    
    jLabelToleranceValue.setText(AlgSettingsLrb.get("MODEL_SETTINGS_TOLERANCE_VALUE"));
    jCheckBoxComplexityFactors.setText(AlgSettingsLrb.get("MODEL_SETTINGS_COMPLEXITY_FACTOR"));
    jCheckBoxActiveLearning.setText(AlgSettingsLrb.get("MODEL_SETTINGS_ACTIVE_LEARNING"));
    jCheckBoxStdDev.setText(AlgSettingsLrb.get("MODEL_SETTINGS_CHK_BOX_STDEV"));
    jLabelCacheSize.setText(AlgSettingsLrb.get("MODEL_SETTINGS_CACHE_SIZE"));
    jCheckBoxOutlierRate.setText(AlgSettingsLrb.get("MODEL_SETTINGS_OUTLIERS_RATE"));

  }

 
    /**
     * Maps a display name back to its server value by exact string comparison. Any name other than
     * the Gaussian or linear display name, including the system-default one, yields
     * SVMS_SYSTEM_DETERMINED. The argument must not be null, because compareTo is called on it.
     */
    private static String convertToServerKernelFunctionName (final String kernelFunctionName)
    {
      assert kernelFunctionName != null;
      if (0 == kernelFunctionName.compareTo(CLIENT_SVM_GAUSSIAN))
      {
        return "SVMS_GAUSSIAN";
      }
      else if (0 == kernelFunctionName.compareTo(CLIENT_SVM_LINEAR))
      {
        return "SVMS_LINEAR";
      }
      return "SVMS_SYSTEM_DETERMINED";
    }

  

  /**
   * Loads each stored setting into its control and records the starting value as a backup, which
   * isNewDataInput later compares against. A numeric setting stored as null or zero counts as
   * unset: its check box is cleared, its field disabled and a null backup recorded.
   */
  private void initUI()
  {

    CommonSettingDataObject state = getState();
    loadDescription(_jDescription, this.jScrollPaneTitle)  ;

    // Tolerance, complexity, outlier rate and standard deviation take decimals, while cache size
    // takes whole numbers. All five fields are unsigned and use the state's locale for parsing and
    // display.
    setDataType(this.jTextFieldToleranceValue, Double.class);
    setDataType(this.jTextFieldComplexityFactors, Double.class);
    setDataType(this.jTextFieldOutlierRate, Double.class);
    setDataType(this.jTextFieldStdDev, Double.class);
    setDataType(this.jTextFieldCacheSize, Long.class);
    setSigned(this.jTextFieldToleranceValue, false);
    setSigned(this.jTextFieldComplexityFactors, false);
    setSigned(this.jTextFieldOutlierRate, false);
    setSigned(this.jTextFieldStdDev, false);
    setSigned(this.jTextFieldCacheSize, false);
    setLocale(this.jTextFieldToleranceValue, state.getLocale());
    setLocale(this.jTextFieldComplexityFactors, state.getLocale());
    setLocale(this.jTextFieldOutlierRate, state.getLocale());
    setLocale(this.jTextFieldStdDev, state.getLocale());
    setLocale(this.jTextFieldCacheSize, state.getLocale());
    // Initialize the kernel function combo box, system determined by default
    _kernelFunctionsModel = new DefaultComboBoxModel(new String[] {CLIENT_SVMS_SYSTEM_DEFAULT,CLIENT_SVM_GAUSSIAN,CLIENT_SVM_LINEAR});  
    jComboBoxKernerFunction.setModel(_kernelFunctionsModel);
    String kernelFunction = state.getModelSettingStringValue("SVMS_KERNEL_FUNCTION");
    if (kernelFunction == null)
    {
      kernelFunction = "SVMS_SYSTEM_DETERMINED";
    }
    // Converting to a display name and back normalizes the backup. A stored SVMS_GAUSSIAN backs up
    // as SVMS_GAUSSIAN, while null or any unrecognized server value becomes the system-default
    // entry and backs up as SVMS_SYSTEM_DETERMINED, so later comparisons use the same vocabulary.
    _currentKernelFunctionName = convertToClientKernelFunctionName(kernelFunction);
    //  save the backup
    String kernelFunctionBackup = convertToServerKernelFunctionName(_currentKernelFunctionName);
    state.setBackupValue("SVMS_KERNEL_FUNCTION", 
                         kernelFunctionBackup);
    // The selection is made before the listener below is attached, so it does not trigger
    // updatePanel. The updatePanel call at the end of initUI sets the initial row visibility
    // instead.
    jComboBoxKernerFunction.setSelectedItem(_currentKernelFunctionName);
  
    jComboBoxKernerFunction.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) 
    {
      String kernelFunctionName = (String)jComboBoxKernerFunction.getSelectedItem();
      // Reselecting the current kernel does nothing. A real change updates the tracked display
      // name and shows or hides the Gaussian-only rows.
      if (kernelFunctionName.equals(_currentKernelFunctionName))
      {
        return;
      }
      _currentKernelFunctionName = kernelFunctionName;
      updatePanel();
    }
      });
  // Initialize and set the tolerance value text field


    BigDecimal toleranceValue = state.getModelSettingNumValue("SVMS_CONV_TOLERANCE");
    // Tolerance has no check box, so a missing value still reaches setNumber as null. If the field
    // then yields no number, both processInput and isNewDataInput reject it.
    if(toleranceValue != null)
    {
      // The backup is stored as a Double here, whereas the other numeric settings back up the
      // BigDecimal itself. isNewDataInput casts this backup to Double.
      state.setBackupValue("SVMS_CONV_TOLERANCE", toleranceValue.doubleValue());
      
    }
    else
    {
      state.setBackupNullValue("SVMS_CONV_TOLERANCE");
    }
          
    setNumber(jTextFieldToleranceValue, toleranceValue);

    jTextFieldToleranceValue.setToolTipText(AlgSettingsLrb.get("SVMS_CONV_TOLERANCE_TOOLTIP"));

  //  Initialize and set the complexity factor check box and text field
    BigDecimal complexityFactor = state.getModelSettingNumValue("SVMS_COMPLEXITY_FACTOR");
    // Zero counts as unset, the same as null. A stored 0 leaves the box cleared and the field
    // disabled with its default 1, while a stored 2.5 checks the box and shows 2.5.
    if((complexityFactor != null) && (0 != complexityFactor.compareTo(BigDecimal.ZERO)))
    {
      state.setBackupValue("SVMS_COMPLEXITY_FACTOR", complexityFactor );

      jCheckBoxComplexityFactors.setSelected(true);
      setNumber(jTextFieldComplexityFactors, complexityFactor);
     
       
        jTextFieldComplexityFactors.setToolTipText(AlgSettingsLrb.get("SVMS_CONV_POSITIVE_VALUE_TOOLTIP"));
     
    }
    else
    {
      jCheckBoxComplexityFactors.setSelected(false);
      jTextFieldComplexityFactors.setEnabled(false);
      state.setBackupNullValue("SVMS_COMPLEXITY_FACTOR");
    }
    // Only the enabled state changes and the text is kept, so unchecking and rechecking the box
    // restores the last entry.
    jCheckBoxComplexityFactors.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if(source instanceof JCheckBox)
        {
          JCheckBox chbox = (JCheckBox) source ;
          //Enables only when check box selected true
          jTextFieldComplexityFactors.setEnabled(chbox.isSelected());
        }
      }
    });
   
    // Initializes the SVMS_OUTLIER_RATE check box and text field from the current settings
    BigDecimal outlierRate = state.getModelSettingNumValue("SVMS_OUTLIER_RATE");
    // Same null-or-zero rule as the complexity factor. The stricter range check, strictly between
    // 0 and 1, happens only in processInput.
    if((outlierRate != null) && (0 != outlierRate.compareTo(BigDecimal.ZERO)))
    {
      state.setBackupValue("SVMS_OUTLIER_RATE", outlierRate);
      jCheckBoxOutlierRate.setSelected(true);
      setNumber(jTextFieldOutlierRate, outlierRate);
      
      jTextFieldOutlierRate.setToolTipText(AlgSettingsLrb.get("SVMS_SVMS_OUTLIER_RATE_TOOLTIP"));
     
    }
    else
    {
      jCheckBoxOutlierRate.setSelected(false);

      jTextFieldOutlierRate.setEnabled(false);
      state.setBackupNullValue("SVMS_OUTLIER_RATE");
    }
    
    jCheckBoxOutlierRate.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if(source instanceof JCheckBox)
        {
          JCheckBox chbox = (JCheckBox) source ;
        //Enables only when check box selected true
        jTextFieldOutlierRate.setEnabled(chbox.isSelected());
        }
      }
    });
    
    // A missing value means disabled. The box is checked only for the exact string SVMS_AL_ENABLE,
    // so any other stored value shows as unchecked but is still kept as the backup.
    String activeLearning = state.getModelSettingStringValue("SVMS_ACTIVE_LEARNING");
    if(activeLearning == null)
    {
      activeLearning = "SVMS_AL_DISABLE";
    }
    state.setBackupValue("SVMS_ACTIVE_LEARNING", activeLearning);
    jCheckBoxActiveLearning.setSelected(activeLearning.equals("SVMS_AL_ENABLE"));

    BigDecimal stdDev = state.getModelSettingNumValue("SVMS_STD_DEV");
    // Same null-or-zero rule as the other optional numbers. The controls are loaded even for
    // non-Gaussian kernels and are only hidden by updatePanel.
    if((stdDev != null) && (0 != stdDev.compareTo(BigDecimal.ZERO)))
    {
      state.setBackupValue("SVMS_STD_DEV",stdDev);
      jCheckBoxStdDev.setSelected(true);
      setNumber(jTextFieldStdDev, stdDev);
     
        jTextFieldStdDev.setToolTipText(AlgSettingsLrb.get("SVMS_CONV_POSITIVE_VALUE_TOOLTIP"));

    }
    else
    {
      state.setBackupNullValue("SVMS_STD_DEV");
      jCheckBoxStdDev.setSelected(false);
      jTextFieldStdDev.setEnabled(false); 
    }
    jCheckBoxStdDev.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if(source instanceof JCheckBox)
        {
            JCheckBox chbox = (JCheckBox) source ;
            //Enables only when check box selected true
            jTextFieldStdDev.setEnabled(chbox.isSelected());
        }
      }
    });
    
    
    // Cache size has no check box, so null or zero is replaced by the server default before
    // display and backup. The test uses longValue, which truncates: a stored 0.5 counts as zero
    // and is replaced, while 1 is kept.
    Number cacheSize = state.getModelSettingNumValue("SVMS_KERNEL_CACHE_SIZE");
    if((null == cacheSize) || (cacheSize.longValue() == 0))
    {
      cacheSize = ServerConstants.SVMSettings.SVMS_KERNEL_CACHE_SIZE_DEFAULT;
    }  
    // Unlike the other numeric settings, this backup is never null because of the fallback above.
    state.setBackupValue("SVMS_KERNEL_CACHE_SIZE", cacheSize);
    setNumber(jTextFieldCacheSize, cacheSize);
        jTextFieldCacheSize.setToolTipText(AlgSettingsLrb.get("SVMS_CONV_POSITIVE_VALUE_TOOLTIP"));

    // Sets the initial visibility of the Gaussian-only rows from the loaded kernel.
    updatePanel();
  }
  /*
   *  Maps a server kernel function name to its display name.
   */

  private String convertToClientKernelFunctionName (final String kernelFunction)
  {
    // Starts from the system-default display name. Null and every server value other than
    // SVMS_GAUSSIAN or SVMS_LINEAR, including SVMS_SYSTEM_DETERMINED, map to it.
    String retValue = CLIENT_SVMS_SYSTEM_DEFAULT;
    if (kernelFunction != null)
    {
      if(0 == kernelFunction.compareTo("SVMS_GAUSSIAN"))
      {
        retValue =  CLIENT_SVM_GAUSSIAN ;
      }
      else if( 0 == kernelFunction.compareTo("SVMS_LINEAR"))
      {
        retValue = CLIENT_SVM_LINEAR ;
      }
    }
    return retValue;
  }
  /*
   *  Update the panel if user change the kernel function
   */
  private void updatePanel()
  {
    // The standard deviation and cache size rows are shown only for the Gaussian kernel. Hiding
    // them does not clear their values, so switching back restores what was entered.
    boolean isGaussian    = isGaussian();
    jCheckBoxStdDev.setVisible(isGaussian);
    jTextFieldStdDev.setVisible(isGaussian);
    jLabelCacheSize.setVisible(isGaussian);
    jTextFieldCacheSize.setVisible(isGaussian); 
    repaint();
  }
  /**
   *@return true if the Gaussian kernel is selected
   */
  private boolean isGaussian()
  {
    // Returns false while no kernel name is set. Otherwise it compares against the Gaussian
    // display name, not the server value.
    boolean retValue = false;
      if(_currentKernelFunctionName !=null)
    {
      retValue = _currentKernelFunctionName.equals(CLIENT_SVM_GAUSSIAN);
    }
    return retValue;
  } 
    
  /**
   * Writes the panel's values into the state in a fixed order. On the first invalid field it calls
   * setValidationError and returns, so settings before that field are already written and later
   * ones are left as they were.
   */
  @Override
  public void processInput()
  {
    CommonSettingDataObject state = getState();
    // Client sets the default common performance option.
    state.setCommonPerformanceOption();
 

    //  Set the kernel function
    // handle the server setting

    state.setValue("SVMS_KERNEL_FUNCTION", convertToServerKernelFunctionName(_currentKernelFunctionName));
    //  Set the tolerance overwrite
    Number toleranceValue = getNumber(jTextFieldToleranceValue);
    // Tolerance must lie in (0, 0.01]: 0.01 passes, while 0 and 0.011 both set the out-of-range
    // error.
    if( null == toleranceValue || 
       ( toleranceValue.doubleValue() <= 0 ) ||
       ( toleranceValue.doubleValue() > 0.01))
    {
      state.setValidationError(AlgSettingsLrb.get("SVMS_CONV_TOLERANCE_OUT_OF_RANGE"));
      return ;
    }

    // Stored as a Double parsed from the number's text, matching the Double type that initUI used
    // for the backup.
    state.setValue("SVMS_CONV_TOLERANCE", new Double(toleranceValue.toString()));

    // complexity factor

    if (jCheckBoxComplexityFactors.isSelected())
    {
    // The value is checked only when the box is ticked. It must be strictly positive, so 0 or an
    // empty field sets the error.
    Number complexityFactor = getNumber(jTextFieldComplexityFactors);
    if(null == complexityFactor || (complexityFactor.doubleValue() <= 0))
    {
        state.setValidationError(AlgSettingsLrb.get("SVMS_COMPLEXITY_FACTOR_NULL"));
        return ;
      } 
       state.setValue("SVMS_COMPLEXITY_FACTOR", complexityFactor);  
    } 
    else
    {
      // An unchecked box writes a null value, even if the disabled field still holds text.
      state.setNullValue("SVMS_COMPLEXITY_FACTOR");
    }

    if (jCheckBoxOutlierRate.isSelected())
    {
      Number outlierRate = getNumber(jTextFieldOutlierRate);
      // Outlier rate must be strictly between 0 and 1: 0.05 passes, while 0 and 1 fail. The
      // negated comparisons also reject NaN, because any comparison with NaN is false.
      if((null == outlierRate) ||
         !(outlierRate.doubleValue() > 0) ||
         !(outlierRate.doubleValue() < 1))
      {
        state.setValidationError(AlgSettingsLrb.get("SVMS_SVMS_OUTLIER_RATE_OUT_OF_RANGE"));
        return ;
      }
      else
      {
        state.setValue("SVMS_OUTLIER_RATE", outlierRate);
      }
      
    }
    else
    {
        state.setNullValue("SVMS_OUTLIER_RATE");
    } 

    // Always writes one of the two explicit strings, never null.
    state.setValue("SVMS_ACTIVE_LEARNING",
                   jCheckBoxActiveLearning.isSelected() ? "SVMS_AL_ENABLE" : "SVMS_AL_DISABLE");     
    // Standard deviation and cache size apply only to the Gaussian kernel. For other kernels both
    // settings are removed rather than nulled, and processing ends, so the hidden fields are never
    // validated.
    if(!isGaussian())
    {
        state.removeValue("SVMS_STD_DEV");
        state.removeValue("SVMS_KERNEL_CACHE_SIZE");
        return;
    }

    if (jCheckBoxStdDev.isSelected())
    {
      Number stdDev = getNumber(jTextFieldStdDev);
      // When ticked, the standard deviation must be strictly positive, and an empty field fails
      // the same way.
      if(null == stdDev || (stdDev.doubleValue() <= 0))
      {
        state.setValidationError(AlgSettingsLrb.get("SVMS_COMPLEXITY_STD_DEV_NULL"));
        return ;
      } 
      state.setValue("SVMS_STD_DEV", stdDev);
    } 
    else
    {
      state.setNullValue("SVMS_STD_DEV");
    } 
    Number cacheSize = getNumber(jTextFieldCacheSize);
    // Cache size is required whenever the kernel is Gaussian. Any value at or below zero, or an
    // empty field, sets the error.
    if((null == cacheSize) || (cacheSize.doubleValue() <= 0))
    {
        state.setValidationError(AlgSettingsLrb.get("SVMS_COMPLEXITY_CACHE_SIZE_NULL"));
        return ;
    } 
    state.setValue("SVMS_KERNEL_CACHE_SIZE", cacheSize);    
  }
   public void getIgnoredSettingsList()
   {
   }
  /**
   * Checks whether the settings on the panel differ from the backup values
   * and returns true if so, otherwise false.
   * @throws ValidationException if user entered invalid value
   */
  public boolean isNewDataInput (boolean checkPrevious)
    throws ValidationException
  {  

    // Validation runs first whether or not checkPrevious is set. This tolerance test rejects only
    // a missing value, a negative one or one above 0.01, so 0 passes here. The other fields are
    // checked only for presence, and their ranges are enforced in processInput.
    Number toleranceValue = getNumber(jTextFieldToleranceValue);
    if((null == toleranceValue ) || ( toleranceValue.doubleValue()  < 0 ) ||
      ( toleranceValue.doubleValue() > 0.01))
    {
      throw new ValidationException(AlgSettingsLrb.get("SVMS_CONV_TOLERANCE_OUT_OF_RANGE"));
    }

    Number complexityFactor = null;
    if (jCheckBoxComplexityFactors.isSelected())
    {
       complexityFactor = getNumber(jTextFieldComplexityFactors);
      if(null == complexityFactor)
      {
        throw new ValidationException(AlgSettingsLrb.get("SVMS_COMPLEXITY_FACTOR_NULL"));
      }  
    } 

    Number outlierRate = null;
    if (jCheckBoxOutlierRate.isSelected())
    {
      outlierRate = getNumber(jTextFieldOutlierRate);
      if(null == outlierRate )
      {
        throw new ValidationException(AlgSettingsLrb.get("SVMS_OUTLIER_RATE_NULL"));
      }
    } 

    Number stdDev = null; 
    Number  cacheSize = null;
    String activeLearningEnabledValue = null;
    // Builds the same string processInput would write, so it can be compared directly with the
    // active learning backup.
    activeLearningEnabledValue = jCheckBoxActiveLearning.isSelected() ? "SVMS_AL_ENABLE" : "SVMS_AL_DISABLE";   
    // Standard deviation and cache size are read only when the Gaussian kernel is selected.
    // Otherwise both stay null and are never compared below.
    if (isGaussian())
    {
      if (jCheckBoxStdDev.isSelected())
      {
        stdDev = getNumber(jTextFieldStdDev);
        if(null == stdDev)
        {
          throw new ValidationException(AlgSettingsLrb.get("SVMS_COMPLEXITY_STD_DEV_NULL"));
        } 
      } 
      cacheSize = getNumber(jTextFieldCacheSize);
      if(null == cacheSize)
      {
        throw new ValidationException(AlgSettingsLrb.get("SVMS_COMPLEXITY_CACHE_SIZE_NULL"));
      }
    }

    // With checkPrevious false, the method acts only as validation and returns false once the
    // checks pass.
    if(!checkPrevious)
    {
      return checkPrevious;
    }
    
    CommonSettingDataObject state = getState();
    // initUI stores this backup, so it is present whenever the constructor has completed. The
    // comparison uses server names, so display text does not affect it.
    String kernelFunction =(String) state.getBackupValue("SVMS_KERNEL_FUNCTION"); 


    if( 0 != kernelFunction.compareTo(convertToServerKernelFunctionName(_currentKernelFunctionName))) 
    { 
      return true;
    }

    // initUI stored this backup as a Double or as a null value, so the cast matches what was
    // recorded.
    Double toleranceBackup  = (Double) state.getBackupValue("SVMS_CONV_TOLERANCE"); 

    if( !NameValuePair.areEqual(toleranceValue.doubleValue(), toleranceBackup))
    {
        return true;
    }

    // Unchecked optional settings reach areEqual with a null new value. areEqual decides how each
    // kind of backup is matched.
    if(!areEqual(state.getBackupValue("SVMS_COMPLEXITY_FACTOR"), complexityFactor))
    {
      return true;
    }

    if(!areEqual(state.getBackupValue("SVMS_OUTLIER_RATE"), outlierRate))
    {
      return true;
    }

    String activeLearning = (String) state.getBackupValue("SVMS_ACTIVE_LEARNING");
    // Any difference between the stored string and the current enable or disable string counts as
    // new input.
    if(0 != activeLearningEnabledValue.compareTo(activeLearning))
    {
      return true;
    }

    // The branch depends on the current kernel. When the user has just changed it, the kernel
    // check above has already returned true, so the kernel matches the backup here.
    if (isGaussian())
    {
    // These two comparisons run only for the Gaussian kernel, because stdDev and cacheSize were
    // read from the fields only in that case.
    if(!areEqual(state.getBackupValue("SVMS_STD_DEV"), stdDev))
    {
      return true;
    }

    if(!areEqual(state.getBackupValue("SVMS_KERNEL_CACHE_SIZE"), cacheSize))
    {
      return true;
    }
    }
    return false;
  }

  /**
   * A BigDecimal backup matches only a non-null new value whose double equals it under
   * NameValuePair.areEqual: a backup of 2.5 matches 2.5 but differs from 3 or from null. A String
   * backup differs from any non-null new value. Every other combination counts as equal.
   */
  private boolean areEqual(Object backup, Number newValue)
  {
     if (backup instanceof  BigDecimal)
    {
      if (newValue == null ||
          !NameValuePair.areEqual(newValue.doubleValue(), 
                                ((BigDecimal)backup).doubleValue()))
      {
        return false;
      }
    }
    else if ((backup instanceof  String) && ((newValue != null)))
    {
      return false;
    }
    return true;     
  }
}
