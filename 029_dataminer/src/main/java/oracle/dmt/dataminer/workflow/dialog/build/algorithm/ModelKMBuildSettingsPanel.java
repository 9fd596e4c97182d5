/*
 * Builds and validates a settings panel for a k-means style clustering build, with six numeric
 * fields and two choice lists backed by the shared setting state from getState(). The constructor
 * first creates and lays out the widgets. Then initUI replaces the placeholder texts and combo
 * models with localized strings, reads each current setting from the state, records it as a backup
 * value and shows it. The two combo boxes keep their current choice in fields, converted between
 * display text and algorithm names through ClusteringSetings. processInput writes the combo values
 * and the checked numbers back to the same state, stopping at the first invalid field.
 */
package oracle.dmt.dataminer.workflow.dialog.build.algorithm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.server.ServerConstants.ClusteringSetings;
import oracle.dmt.dataminer.workflow.dialog.build.AdvancedSettingsPanel;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.ide.controls.JMultiLineLabel;

/**
 * Each setting key plays several roles. The same key is the label text key, the setting read in
 * initUI and the setting written in processInput. The tooltip key adds a _TIP or _TOOLTIP suffix,
 * and the error key adds _INVALID. Adding a setting means touching all of these places.
 */
public class ModelKMBuildSettingsPanel extends AbstractPropertiesPanel {

  /**
   * The order of calls matters: initUI configures the components that initComponents creates, so
   * swapping the two calls would fail with a NullPointerException on the first widget access.
   */
  public ModelKMBuildSettingsPanel(final AdvancedSettingsPanel panel,
                                   final ModelType type) {
    super(panel, type);
    initComponents();
    initUI();
  }

  /**
   * Creates every widget, names it and places it with GroupLayout: a title area above a two-column
   * grid of labels and inputs. The label texts and combo entries set here are placeholders,
   * because initUI overwrites both.
   */
  private void initComponents() {

    jScrollPaneTitle = new JScrollPane();
    jNumClustersLabel = new JLabel();
    jNumClustersTextField = new NumberTextField();
    jGrowthFactorLabel = new JLabel();
    jGrowthFactorTextField = new NumberTextField();
    jConvergenceLabel = new JLabel();
    jConvergenceTextField = new NumberTextField();
    jDistanceLabel = new JLabel();
    jDistanceComboBox = new JComboBox<String>();
    jIterationsLabel = new JLabel();
    jIterationsTextField = new NumberTextField();
    jAttributeSupportLabel = new JLabel();
    jAttributeSupportTextField = new NumberTextField();
    jHistogramBinsLabel = new JLabel();
    jHistogramBinsTextField = new NumberTextField();
    jSplitCriterionLabel = new JLabel();
    jSplitCriterionComboBox = new JComboBox<String>();

    // With no border and no scrollbars, the pane acts as a plain container for the description
    // text that initUI loads into it. The vertical layout fixes its height at 43.
    jScrollPaneTitle.setBorder(null);
    jScrollPaneTitle.setHorizontalScrollBarPolicy(
      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
    );
    jScrollPaneTitle.setVerticalScrollBarPolicy(
      ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER
    );
    jScrollPaneTitle.setName("jScrollPaneTitle");

    // setLabelFor ties each label to its input, so accessibility tools announce the label for that
    // field and a label mnemonic would move focus to it.
    jNumClustersLabel.setLabelFor(jNumClustersTextField);
    jNumClustersLabel.setText("Number of Clusters:");
    jNumClustersLabel.setName("jNumClustersLabel");

    jNumClustersTextField.setName("jNumClustersTextField");

    jGrowthFactorLabel.setLabelFor(jGrowthFactorTextField);
    jGrowthFactorLabel.setText("Growth Factor:");
    jGrowthFactorLabel.setName("jGrowthFactorLabel");

    jGrowthFactorTextField.setName("jGrowthFactorTextField");

    jConvergenceLabel.setLabelFor(jConvergenceTextField);
    jConvergenceLabel.setText("Convergence Tolerance:");
    jConvergenceLabel.setName("jConvergenceLabel");

    jConvergenceTextField.setName("jConvergenceTextField");

    jDistanceLabel.setLabelFor(jDistanceComboBox);
    jDistanceLabel.setText("Distance Function:");
    jDistanceLabel.setName("jDistanceLabel");

    // These entries are placeholders only; initUI replaces this model with _distanceModel, whose
    // entries and order are what the user sees.
    jDistanceComboBox.setModel(new DefaultComboBoxModel<String>(new String[] {
      "FAST COSINE",
      "EUCLIDEAN",
      "COSINE"
    }));
    jDistanceComboBox.setName("jDistanceComboBox");

    jIterationsLabel.setLabelFor(jIterationsTextField);
    jIterationsLabel.setText("Number of Iterations:");
    jIterationsLabel.setName("jIterationsLabel");

    jIterationsTextField.setName("jIterationsTextField");

    jAttributeSupportLabel.setLabelFor(jAttributeSupportTextField);
    jAttributeSupportLabel.setText("Min Percent Attribute Support:");
    jAttributeSupportLabel.setName("jAttributeSupportLabel");

    jAttributeSupportTextField.setName("jAttributeSupportTextField");

    jHistogramBinsLabel.setLabelFor(jHistogramBinsTextField);
    jHistogramBinsLabel.setText("Number of Histogram Bins:");
    jHistogramBinsLabel.setName("jHistogramBinsLabel");

    jHistogramBinsTextField.setName("jHistogramBinsTextField");

    jSplitCriterionLabel.setLabelFor(jSplitCriterionComboBox);
    jSplitCriterionLabel.setText("Split Criterion:");
    jSplitCriterionLabel.setName("jSplitCriterionLabel");

    // These are also placeholders; initUI swaps in _criterionModel.
    jSplitCriterionComboBox.setModel(new DefaultComboBoxModel<String>(new String[] {
      "VARIANCE",
      "SIZE"
    }));
    jSplitCriterionComboBox.setName("jSplitCriterionComboBox");

    // The title spans the full width with a preferred width of 446. Under it, the label column and
    // the input column are parallel groups created with resizable false, so every member takes the
    // group's width: the widest label, or the widest input, where the clusters label prefers 147
    // and the clusters field 129. The final gap prefers 166 and can grow, so it absorbs extra
    // width and the two columns stay at that size.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING).
        addGroup(layout.createSequentialGroup().
        addContainerGap().
        addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
          addComponent(jScrollPaneTitle,
                       GroupLayout.DEFAULT_SIZE,
                       446,
                       Short.MAX_VALUE).
          addGroup(layout.createSequentialGroup().
            addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING,
                                                false).
              addComponent(jAttributeSupportLabel,
                           GroupLayout.Alignment.LEADING,
                           GroupLayout.DEFAULT_SIZE,
                           GroupLayout.DEFAULT_SIZE,
                           Short.MAX_VALUE).
              addComponent(jGrowthFactorLabel,
                           GroupLayout.Alignment.LEADING,
                           GroupLayout.DEFAULT_SIZE,
                           GroupLayout.DEFAULT_SIZE,
                           Short.MAX_VALUE).
              addComponent(jNumClustersLabel,
                           GroupLayout.Alignment.LEADING,
                           GroupLayout.DEFAULT_SIZE,
                           147,
                           Short.MAX_VALUE).
              addComponent(jConvergenceLabel,
                           GroupLayout.Alignment.LEADING,
                           GroupLayout.DEFAULT_SIZE,
                           GroupLayout.DEFAULT_SIZE,
                           Short.MAX_VALUE).
              addComponent(jDistanceLabel,
                           GroupLayout.Alignment.LEADING,
                           GroupLayout.DEFAULT_SIZE,
                           GroupLayout.DEFAULT_SIZE,
                           Short.MAX_VALUE).
              addComponent(jIterationsLabel,
                           GroupLayout.Alignment.LEADING,
                           GroupLayout.DEFAULT_SIZE,
                           GroupLayout.DEFAULT_SIZE,
                           Short.MAX_VALUE).
              addComponent(jHistogramBinsLabel,
                           GroupLayout.Alignment.LEADING,
                           GroupLayout.DEFAULT_SIZE,
                           GroupLayout.DEFAULT_SIZE,
                           Short.MAX_VALUE).
              addComponent(jSplitCriterionLabel,
                           GroupLayout.Alignment.LEADING,
                           GroupLayout.DEFAULT_SIZE,
                           GroupLayout.DEFAULT_SIZE,
                           Short.MAX_VALUE)).
            addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
            addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING,
                                                false).
              addComponent(jAttributeSupportTextField).
              addComponent(jIterationsTextField).
              addComponent(jDistanceComboBox,
                           0,
                           GroupLayout.DEFAULT_SIZE,
                           Short.MAX_VALUE).
              addComponent(jConvergenceTextField).
              addComponent(jGrowthFactorTextField).
              addComponent(jNumClustersTextField,
                           GroupLayout.DEFAULT_SIZE,
                           129,
                           Short.MAX_VALUE).
              addComponent(jHistogramBinsTextField).
              addComponent(jSplitCriterionComboBox,
                           0,
                           GroupLayout.DEFAULT_SIZE,
                           Short.MAX_VALUE)).
            addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,
                            166,
                            Short.MAX_VALUE))).
        addContainerGap()));
    // The title keeps a fixed height of 43, and each label and its input share one
    // baseline-aligned row. The bottom gap is at least 86 and takes up any extra height, so the
    // rows stay packed at the top.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING).
        addGroup(layout.createSequentialGroup().
        addContainerGap().
        addComponent(jScrollPaneTitle,
                     GroupLayout.PREFERRED_SIZE,
                     43,
                     GroupLayout.PREFERRED_SIZE).
        addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
        addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
          addComponent(jNumClustersLabel).
          addComponent(jNumClustersTextField,
                       GroupLayout.PREFERRED_SIZE,
                       GroupLayout.DEFAULT_SIZE,
                       GroupLayout.PREFERRED_SIZE)).
        addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
        addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
          addComponent(jGrowthFactorLabel).
          addComponent(jGrowthFactorTextField,
                       GroupLayout.PREFERRED_SIZE,
                       GroupLayout.DEFAULT_SIZE,
                       GroupLayout.PREFERRED_SIZE)).
        addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
        addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
          addComponent(jConvergenceLabel).
          addComponent(jConvergenceTextField,
                       GroupLayout.PREFERRED_SIZE,
                       GroupLayout.DEFAULT_SIZE,
                       GroupLayout.PREFERRED_SIZE)).
        addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
        addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
          addComponent(jDistanceLabel).
          addComponent(jDistanceComboBox,
                       GroupLayout.PREFERRED_SIZE,
                       GroupLayout.DEFAULT_SIZE,
                       GroupLayout.PREFERRED_SIZE)).
        addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
        addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
          addComponent(jIterationsLabel).
          addComponent(jIterationsTextField,
                       GroupLayout.PREFERRED_SIZE,
                       GroupLayout.DEFAULT_SIZE,
                       GroupLayout.PREFERRED_SIZE)).
        addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
        addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
          addComponent(jAttributeSupportLabel).
          addComponent(jAttributeSupportTextField,
                       GroupLayout.PREFERRED_SIZE,
                       GroupLayout.DEFAULT_SIZE,
                       GroupLayout.PREFERRED_SIZE)).
        addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
        addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
          addComponent(jHistogramBinsLabel).
          addComponent(jHistogramBinsTextField,
                       GroupLayout.PREFERRED_SIZE,
                       GroupLayout.DEFAULT_SIZE,
                       GroupLayout.PREFERRED_SIZE)).
        addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
        addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
          addComponent(jSplitCriterionLabel).
          addComponent(jSplitCriterionComboBox,
                       GroupLayout.PREFERRED_SIZE,
                       GroupLayout.DEFAULT_SIZE,
                       GroupLayout.PREFERRED_SIZE)).
        addContainerGap(86, Short.MAX_VALUE)));
  }

  /**
   * The text fields are typed as JTextField, but each holds the NumberTextField built in
   * initComponents.
   */
  private JScrollPane jScrollPaneTitle;
  private JLabel jNumClustersLabel;
  private JTextField jNumClustersTextField;
  private JLabel jGrowthFactorLabel;
  private JTextField jGrowthFactorTextField;
  private JLabel jConvergenceLabel;
  private JTextField jConvergenceTextField;
  private JLabel jDistanceLabel;
  private JComboBox jDistanceComboBox;
  private JLabel jIterationsLabel;
  private JTextField jIterationsTextField;
  private JLabel jAttributeSupportLabel;
  private JTextField jAttributeSupportTextField;
  private JLabel jHistogramBinsLabel;
  private JTextField jHistogramBinsTextField;
  private JLabel jSplitCriterionLabel;
  private JComboBox jSplitCriterionComboBox;

  /**
   * Every numeric field gets the same steps: tooltip, number type (Integer for counts and growth,
   * Double for tolerance and support), setSigned(false), the state's locale, then the stored
   * value. Each value is passed to setBackupValue before it is shown, so the state keeps the
   * setting as it was when the panel opened, even after processInput writes a new value.
   */
  private void initUI() {
    final CommonSettingDataObject state = getState();
    // _jDescription is non-null here because field initializers run before the constructor body.
    loadDescription(_jDescription, jScrollPaneTitle);
    jNumClustersLabel.setText(
      AlgSettingsLrb.get("CLUS_NUM_CLUSTERS")
    );
    jGrowthFactorLabel.setText(
      AlgSettingsLrb.get("KMNS_BLOCK_GROWTH")
    );
    jConvergenceLabel.setText(
      AlgSettingsLrb.get("KMNS_CONV_TOLERANCE")
    );
    jDistanceLabel.setText(
      AlgSettingsLrb.get("KMNS_DISTANCE")
    );
    jAttributeSupportLabel.setText(
      AlgSettingsLrb.get("KMNS_MIN_PCT_ATTR_SUPPORT")
    );
    jIterationsLabel.setText(
      AlgSettingsLrb.get("KMNS_ITERATIONS")
    );
    jHistogramBinsLabel.setText(
      AlgSettingsLrb.get("KMNS_NUM_BINS")
    );
    jSplitCriterionLabel.setText(
      AlgSettingsLrb.get("KMNS_SPLIT_CRITERION")
    );
    
    jNumClustersTextField.setToolTipText(
      AlgSettingsLrb.get("CLUS_NUM_CLUSTERS_TOOLTIP")
    );
    setDataType(jNumClustersTextField , Integer.class);
    setSigned(jNumClustersTextField, false);
    setLocale(jNumClustersTextField,state.getLocale());
    // Despite the variable name, this is the stored CLUS_NUM_CLUSTERS setting, not a lower bound.
    final BigDecimal minClusters =
      state.getModelSettingNumValue("CLUS_NUM_CLUSTERS");
    state.setBackupValue("CLUS_NUM_CLUSTERS", minClusters);
    setNumber(jNumClustersTextField, minClusters);
    
    jGrowthFactorTextField.setToolTipText(
      AlgSettingsLrb.get("KMNS_BLOCK_GROWTH_TIP")
    );
    setDataType(jGrowthFactorTextField, Integer.class);
    setSigned(jGrowthFactorTextField, false);
    setLocale(jGrowthFactorTextField,state.getLocale());
    final BigDecimal growthFactor =
      state.getModelSettingNumValue("KMNS_BLOCK_GROWTH");
    state.setBackupValue("KMNS_BLOCK_GROWTH", growthFactor);
    setNumber(jGrowthFactorTextField, growthFactor);
    
    jConvergenceTextField.setToolTipText(
      AlgSettingsLrb.get("KMNS_CONV_TOLERANCE_TIP")
    );
    setDataType(jConvergenceTextField, Double.class);
    setSigned(jConvergenceTextField, false);
    setLocale(jConvergenceTextField,state.getLocale());
    final BigDecimal convTolerance =
      state.getModelSettingNumValue("KMNS_CONV_TOLERANCE");
    state.setBackupValue("KMNS_CONV_TOLERANCE", convTolerance);
    setNumber(jConvergenceTextField, convTolerance);
    
    // The model holds display strings made from algorithm constants. Selection and the listener
    // below translate between the two forms, so entries must stay in display form.
    _distanceModel = new DefaultComboBoxModel<String>(new String[]{
      ClusteringSetings.toHuman("KMNS_EUCLIDEAN"),
      ClusteringSetings.toHuman("KMNS_COSINE"),
      ClusteringSetings.toHuman("KMNS_FAST_COSINE")});
    jDistanceComboBox.setModel(_distanceModel);
    // _currentDistanceValue stays in algorithm form. It is converted to display form only to pick
    // the matching entry.
    _currentDistanceValue =
      state.getModelSettingStringValue("KMNS_DISTANCE");
    jDistanceComboBox.setSelectedItem(
      ClusteringSetings.toHuman(_currentDistanceValue));
    state.setBackupValue("KMNS_DISTANCE",_currentDistanceValue);
    // The listener is added after setSelectedItem, so the initial selection does not trigger it.
    // Only later selections replace _currentDistanceValue, via toAlgorithm. If the user never
    // touches the box, processInput writes back exactly the string loaded from state.
    jDistanceComboBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        _currentDistanceValue =  ClusteringSetings.toAlgorithm(
          (String) jDistanceComboBox.getSelectedItem());
      }
    });
    
    jAttributeSupportTextField.setToolTipText(
      AlgSettingsLrb.get("KMNS_MIN_PCT_ATTR_SUPPORT_TIP")
    );
    setDataType(jAttributeSupportTextField,Double.class);
    setSigned(jAttributeSupportTextField, false);
    setLocale(jAttributeSupportTextField,state.getLocale());
    final BigDecimal minAttrSupport =
      state.getModelSettingNumValue("KMNS_MIN_PCT_ATTR_SUPPORT");
    state.setBackupValue("KMNS_MIN_PCT_ATTR_SUPPORT",
                         minAttrSupport);
    setNumber(jAttributeSupportTextField, minAttrSupport);

    jIterationsTextField.setToolTipText(
      AlgSettingsLrb.get("KMNS_ITERATIONS_TIP")
    );
    setDataType(jIterationsTextField, Integer.class);
    setSigned(jIterationsTextField, false);
    setLocale(jIterationsTextField,state.getLocale());
    final BigDecimal iterations =
      state.getModelSettingNumValue("KMNS_ITERATIONS");
    state.setBackupValue("KMNS_ITERATIONS", iterations);
    setNumber(jIterationsTextField, iterations);
    
    jHistogramBinsTextField.setToolTipText(
      AlgSettingsLrb.get("KMNS_NUM_BINS_TIP")
    );
    setDataType(jHistogramBinsTextField,Integer.class);
    setSigned(jHistogramBinsTextField, false);
    setLocale(jHistogramBinsTextField,state.getLocale());
    final BigDecimal bins =
      state.getModelSettingNumValue("KMNS_NUM_BINS");
    state.setBackupValue("KMNS_NUM_BINS", bins);
    setNumber(jHistogramBinsTextField, bins);

    // Split criterion follows the same pattern as distance: display strings in the model,
    // algorithm form in _currentCriterionValue, and the listener added only after the initial
    // selection.
    _criterionModel = new DefaultComboBoxModel<String>(new String[] {
      ClusteringSetings.toHuman("KMNS_SIZE"),
      ClusteringSetings.toHuman("KMNS_VARIANCE")
    });
    jSplitCriterionComboBox.setModel(_criterionModel);
    _currentCriterionValue =
      state.getModelSettingStringValue("KMNS_SPLIT_CRITERION");
    jSplitCriterionComboBox.setSelectedItem(
      ClusteringSetings.toHuman(_currentCriterionValue));
    state.setBackupValue("KMNS_SPLIT_CRITERION",
                         _currentCriterionValue);
    jSplitCriterionComboBox.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent actionEvent) {
        _currentCriterionValue =  ClusteringSetings.toAlgorithm(
          (String) jSplitCriterionComboBox.getSelectedItem());
      }
    });

  }

  /**
   * Built at construction time, before initUI hands it to loadDescription together with the title
   * pane.
   */
  private JMultiLineLabel _jDescription = new JMultiLineLabel();
  /**
   * The distance choices in display form. It replaces the placeholder model from initComponents.
   */
  private DefaultComboBoxModel _distanceModel;
  /**
   * The distance setting in algorithm form. It starts as the stored value and is updated by the
   * combo listener.
   */
  private String _currentDistanceValue;
  /**
   * The split criterion choices in display form.
   */
  private DefaultComboBoxModel _criterionModel;
  /**
   * The split criterion in algorithm form. processInput writes this field, not the combo's display
   * text.
   */
  private String _currentCriterionValue;

  /**
   * Both combo values are written first and without checks, so they are saved even when a numeric
   * field fails. The numbers are then checked in a fixed order. The first failure sets a
   * validation error and returns, leaving earlier numbers already stored and later ones unwritten.
   * Example: clusters 4, growth 2, tolerance 0.01, support 0.1, iterations 30 stores the first
   * four, then raises KMNS_ITERATIONS_INVALID, and KMNS_NUM_BINS is never written.
   */
  @Override
  public void processInput() {
    final CommonSettingDataObject state = getState();
    state.setValue("KMNS_DISTANCE", _currentDistanceValue);
    state.setValue("KMNS_SPLIT_CRITERION", _currentCriterionValue);
    
    Number n = getNumber(jNumClustersTextField);
    // A null from getNumber is rejected like an out-of-range value. The cluster count must be at
    // least 1, so 0 fails and 1 passes.
    if( null == n || n.intValue() < 1 ){
      state.setValidationError(
        AlgSettingsLrb.get("CLUS_NUM_CLUSTERS_INVALID")
      );
      return;
    }
    state.setValue("CLUS_NUM_CLUSTERS",n);
    
    n = getNumber(jGrowthFactorTextField);
    // Growth must be 2 to 5 as an int: 1 fails the first bound, 5 passes and 6 fails.
    if( null == n || n.intValue() <= 1 || n.intValue() > 5){
      state.setValidationError(
        AlgSettingsLrb.get("KMNS_BLOCK_GROWTH_INVALID")
      );
      return;
    }
    state.setValue("KMNS_BLOCK_GROWTH",n);
    
    n = getNumber( jConvergenceTextField);
    // Tolerance must lie in (0, 0.5], compared as a double: 0 fails, 0.5 passes and 0.51 fails.
    if( null == n || n.doubleValue() <= 0 || n.doubleValue() > 0.5){
      state.setValidationError(
        AlgSettingsLrb.get("KMNS_CONV_TOLERANCE_INVALID")
      );
      return;
    }
    state.setValue("KMNS_CONV_TOLERANCE",n);
    
    n = getNumber( jAttributeSupportTextField);
    // Support must lie in [0, 1] with both ends allowed, so 0 and 1 pass while 1.5 fails.
    if( null == n || n.doubleValue() < 0 || n.doubleValue() > 1){
      state.setValidationError(
        AlgSettingsLrb.get("KMNS_MIN_PCT_ATTR_SUPPORT_INVALID")
      );
      return;
    }
    state.setValue("KMNS_MIN_PCT_ATTR_SUPPORT",n);

    n = getNumber(jIterationsTextField);
    // Iterations must be 1 to 20: 0 and 21 fail.
    if( null == n || n.intValue() <= 0 || n.intValue() > 20){
      state.setValidationError(
        AlgSettingsLrb.get("KMNS_ITERATIONS_INVALID")
      );
      return;
    }
    state.setValue("KMNS_ITERATIONS",n);
    
    n = getNumber( jHistogramBinsTextField);
    // Bins need only be positive; there is no upper bound, so any int of 1 or more is stored.
    if( null == n || n.intValue() <= 0){
      state.setValidationError(
        AlgSettingsLrb.get("KMNS_NUM_BINS_INVALID")
      );
      return;
    }
    state.setValue("KMNS_NUM_BINS",n);
  }
}
