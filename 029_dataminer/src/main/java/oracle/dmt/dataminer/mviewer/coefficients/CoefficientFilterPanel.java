/*
 * Builds and drives the filter bar of a coefficient model viewer. The bar has a combo box for a
 * target, feature or predictive class, a fetch size spinner, a sort-by-absolute-value check box
 * and a Query button. The three-argument constructor lays out the controls, applies localized
 * text, wires listeners and adapts the controls to the model kind found in the context node. A
 * CoefficientFilterSetting is loaded into the controls by setupUI, filled from them by a progress
 * task when Query is pressed, and cached on a FilterConsumer view by unloadUI. Combo and check box
 * changes are also pushed into the shared CoefViewerState, and the main panel's ready and busy
 * events enable and disable the controls.
 */
package oracle.dmt.dataminer.mviewer.coefficients;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;

import oracle.dmt.dataminer.DataMinerViewEvent;
import oracle.dmt.dataminer.controls.ComboBoxListRenderer;
import oracle.dmt.dataminer.controls.GenericTableTooltip;
import oracle.dmt.dataminer.filter.FilterConsumer;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.navigator.modelnodes.ANModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.NBModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.NMFModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.SVMCModelNode;
import oracle.dmt.dataminer.server.model.CoefficientFilterSetting;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.DataMinerViewListenerAdapter;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.util.ResourceUtils;
import oracle.ide.view.View;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Filter panel for the coefficient model viewer.
 */

public class CoefficientFilterPanel extends JPanel implements
    GeneralCoefficientFilterPanel {

  /**
   * Constructor for CoefficientFilterPanel.
   */
  public CoefficientFilterPanel() {
    super();

    initComponents();
    initRes();
    initUI();
  }

  /**
   * Returns the panel itself, so callers going through GeneralCoefficientFilterPanel embed this
   * same instance.
   */
  public JPanel getUIComponent() {
    return this;
  }

  // -----------------------------------------------------------------
  // -- State attributes
  // -----------------------------------------------------------------

  private CoefViewerState _state;

  // UI attributes
  private static Icon _icon;
  /**
   * View last passed to setupUI(View); it is kept even when the consumer is not loaded yet so
   * viewReady can finish the setup later, and clearState sets it to null.
   */
  private View _consumerView;

  /**
   * True once a filter setting has been loaded into the controls; viewReady treats false plus a
   * remembered consumer view as a setup still waiting to run.
   */
  private boolean _loaded;

  /**
   * Owner panel that supplies the loading flag, reload requests and ready and busy events, and
   * receives the validated filter setting.
   */
  private CoefViewerMainPanel _mainPanel;

  /**
   * Setting currently shown and edited; loadStateAttributes and the event handlers use it without
   * a null check, so it must be set before they run, and clearState drops it after it is cached on
   * the consumer.
   */
  private CoefficientFilterSetting _coefFilterSetting;

  /**
   * IDE context whose node decides the model kind, and so which label, combo values and controls
   * the panel shows.
   */
  private Context _context;

  public static final String FILTER_SETTING_PROPERTY = "FILTER_SETTING_PROPERTY"; //$NON-NLS-1$

  /**
   * Table whose model is created in initUI and also registered with the shared viewer state.
   */
  private GenericTable _jItemFilterTable = new GenericTableTooltip();

  private static Preferences _preferences = Preferences.getPreferences();
  /**
   * Fetch size loaded into the spinner comes from these model viewer preferences rather than from
   * the filter setting.
   */
  private ModelViewerPreferenceSettings _modelViewerPrefenceSettings = ModelViewerPreferenceSettings.getInstance(_preferences);

  // -----------------------------------------------------------------
  // -- Constructor method
  // -----------------------------------------------------------------

  public CoefficientFilterPanel(CoefViewerMainPanel mainPanel, Context context,
                                CoefViewerState state) {
    // Any exception thrown during setup, including from initializeUIState, is printed and
    // swallowed, so the panel may be left partly built.
    try {

      // The fields are assigned before the init steps because initRes and initUI query the context
      // node, the state and the main panel.
      this._mainPanel = mainPanel;
      this._context = context;
      this._state = state;

      initComponents();
      initRes();
      initUI();
      // Starts from a new filter setting so the handlers have one before setupUI supplies the real
      // setting.
      initializeUIState();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Creates the controls with fixed English text and sizes; initRes replaces the text with
   * localized resources afterwards.
   */
  private void initComponents() {
    _jTargetValueLabel = new JLabel();
    _jTargetValueCombo = new JComboBox();
    jBtnTargetEdit = new JButton();

    _jAbsoluteValueFilter = new JCheckBox();

    _jFetchSizeLabel = new JLabel();
    _jFetchSize = new JSpinner();
    _jApplyFilterButton = new JButton();

    _jTargetValueLabel.setText("Target Value:"); // NOI18N
    // Placeholder model; initUI swaps in either the two anomaly values or an empty model that
    // updateTarget fills later.
    _jTargetValueCombo.setModel(new DefaultComboBoxModel(new String[] { "", "" })); // NOI18N

    jBtnTargetEdit.setText("Edit"); // NOI18N
    // The Edit button opens the feature rename dialog for the selected combo entry; initUI shows
    // it only for NMF models.
    jBtnTargetEdit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jBtnTargetEditActionPerformed(evt);
      }
    });

    _jAbsoluteValueFilter.setText("Sort by absolute value"); // NOI18N
    _jAbsoluteValueFilter.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    _jAbsoluteValueFilter.setMargin(new Insets(0, 0, 0, 0));

    _jFetchSizeLabel.setText("Fetch Size:"); // NOI18N
    _jFetchSizeLabel.setMaximumSize(new Dimension(64, 14));
    _jFetchSizeLabel.setMinimumSize(new Dimension(64, 14));
    _jFetchSizeLabel.setPreferredSize(new Dimension(64, 14));

    _jFetchSize.setMaximumSize(new Dimension(87, 20));
    _jFetchSize.setMinimumSize(new Dimension(87, 20));
    _jFetchSize.setPreferredSize(new Dimension(87, 20));

    _jApplyFilterButton.setText("Query"); // NOI18N
    _jApplyFilterButton.setMaximumSize(new Dimension(87, 23));
    _jApplyFilterButton.setMinimumSize(new Dimension(87, 23));
    _jApplyFilterButton.setPreferredSize(new Dimension(87, 23));

    // Two rows: target label, combo, Edit and Query on top, then the absolute value check box,
    // fetch size label and spinner below.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(
            layout.createParallelGroup(Alignment.LEADING, false).addGroup(layout.createSequentialGroup().addComponent(_jTargetValueLabel,
                GroupLayout.PREFERRED_SIZE, 87,
                GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(_jTargetValueCombo,
                GroupLayout.PREFERRED_SIZE, 173, GroupLayout.PREFERRED_SIZE)).addGroup(layout.createSequentialGroup().addComponent(_jAbsoluteValueFilter,
                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE).addGap(37, 37, 37))).addGroup(layout.createParallelGroup(Alignment.TRAILING).addGroup(layout.createSequentialGroup().addPreferredGap(ComponentPlacement.RELATED).addComponent(jBtnTargetEdit).addGap(280, 384,
                Short.MAX_VALUE)).addGroup(layout.createSequentialGroup().addComponent(_jFetchSizeLabel,
                GroupLayout.PREFERRED_SIZE, 96,
                GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED))).addGroup(layout.createParallelGroup(Alignment.TRAILING, false).addComponent(_jFetchSize,
        GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(_jApplyFilterButton,
        GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 110,
        Short.MAX_VALUE)).addContainerGap()));
    layout.setVerticalGroup(
        layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(
            layout.createParallelGroup(Alignment.BASELINE).addComponent(_jApplyFilterButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE).addComponent(_jTargetValueLabel).addComponent(_jTargetValueCombo,
                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jBtnTargetEdit)).addPreferredGap(ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(_jFetchSize,
                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE).addComponent(_jAbsoluteValueFilter).addComponent(_jFetchSizeLabel,
                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)).addContainerGap()));
  }

  private void jBtnTargetEditActionPerformed(java.awt.event.ActionEvent evt) {
    renameFeature(_jTargetValueCombo);
  }

  // -----------------------------------------------------------------
  // -- initRes() method
  // -----------------------------------------------------------------

  public void initRes() {
	// Label text depends on the model kind: NMF models pick a feature and also get the Edit button
	// text, anomaly models pick a predictive class, and every other model picks a target value.
	if(isNMF()){
	// Set NMF Feature Value
	  ResourceUtils.resLabel(_jTargetValueLabel, _jTargetValueCombo, CoefficientsLrb.get("FEATURE_VALUE")); //$NON-NLS-1$
	  _jTargetValueLabel.getAccessibleContext().setAccessibleName(CoefficientsLrb.get("FEATURE_VALUE")); //$NON-NLS-1$
	  _jTargetValueLabel.getAccessibleContext().setAccessibleDescription(CoefficientsLrb.get("FEATURE_VALUE_ADA")); //$NON-NLS-1$
	  ResourceUtils.resButton(jBtnTargetEdit, CoefficientsLrb.get("FEATURE_EDIT")); //$NON-NLS-1$
	  jBtnTargetEdit.getAccessibleContext().setAccessibleName(CoefficientsLrb.get("FEATURE_EDIT")); //$NON-NLS-1$
	  jBtnTargetEdit.getAccessibleContext().setAccessibleDescription(CoefficientsLrb.get("FEATURE_EDIT_ADA")); //$NON-NLS-1$

	}else if(!isAnomaly()){
	// Set Target Value
	  ResourceUtils.resLabel(_jTargetValueLabel, _jTargetValueCombo, CoefficientsLrb.get("TARGET_VALUE")); //$NON-NLS-1$
	  _jTargetValueLabel.getAccessibleContext().setAccessibleName(CoefficientsLrb.get("TARGET_VALUE")); //$NON-NLS-1$
	  _jTargetValueLabel.getAccessibleContext().setAccessibleDescription(CoefficientsLrb.get("TARGET_VALUE_ADA")); //$NON-NLS-1$
	}else{
	// Set PredictiveClass for anomaly detection
	  ResourceUtils.resLabel(_jTargetValueLabel, _jTargetValueCombo, CoefficientsLrb.get("PREDICTIVE_CLASS")); //$NON-NLS-1$
	  _jTargetValueLabel.getAccessibleContext().setAccessibleName(CoefficientsLrb.get("PREDICTIVE_CLASS")); //$NON-NLS-1$
	  _jTargetValueLabel.getAccessibleContext().setAccessibleDescription(CoefficientsLrb.get("PREDICTIVE_CLASS_ADA")); //$NON-NLS-1$
	}

    // 'Query' button
    ResourceUtils.resButton(_jApplyFilterButton, CoefficientsLrb.get("QUERY")); //$NON-NLS-1$
    _jApplyFilterButton.getAccessibleContext().setAccessibleName(CoefficientsLrb.get("QUERY")); //$NON-NLS-1$
    _jApplyFilterButton.getAccessibleContext().setAccessibleDescription(CoefficientsLrb.get("QUERY_ADA")); //$NON-NLS-1$
    _jApplyFilterButton.setIcon(getIcon());

    // Fetch size label
    ResourceUtils.resLabel(_jFetchSizeLabel, _jFetchSize, CoefficientsLrb.get("FETCH_SIZE")); //$NON-NLS-1$
    _jFetchSizeLabel.getAccessibleContext().setAccessibleName(CoefficientsLrb.get("FETCH_SIZE")); //$NON-NLS-1$
    _jFetchSizeLabel.getAccessibleContext().setAccessibleDescription(CoefficientsLrb.get("FETCH_SIZE_ADA")); //$NON-NLS-1$
    _jFetchSize.setToolTipText(CoefficientsLrb.get("FETCH_SIZE_ADA") + "\n" + CoefficientsLrb.get("FETCH_SIZE_RANGE")); //$NON-NLS-1$
    // Spinner starts at 1000 rows, accepts 1 up to Integer.MAX_VALUE and steps by 1000, so its
    // value always fits the int later passed to setFetchSize.
    _jFetchSize.setModel(new SpinnerNumberModel(1000, 1, Integer.MAX_VALUE, 1000));
    
    // Absolute value filter
    ResourceUtils.resButton(_jAbsoluteValueFilter, CoefficientsLrb.get("ABSOLUTE_VALUE")); //$NON-NLS-1$
    _jAbsoluteValueFilter.getAccessibleContext().setAccessibleName(CoefficientsLrb.get("ABSOLUTE_VALUE")); //$NON-NLS-1$
    _jAbsoluteValueFilter.getAccessibleContext().setAccessibleDescription(CoefficientsLrb.get("ABSOLUTE_VALUE_ADA")); //$NON-NLS-1$
    _jAbsoluteValueFilter.setToolTipText(CoefficientsLrb.get("ABSOLUTE_VALUE_ADA")); //$NON-NLS-1$
  }

  // -----------------------------------------------------------------
  // -- initUI() method
  // -----------------------------------------------------------------

  public void initUI() {
    // Spinner number formatting follows the default locale.
    setLocale(_jFetchSize, Locale.getDefault());

    // Listeners
    _jApplyFilterButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          _jApplyFilterButton_actionPerformed(e);
        }
      });
      
    _jAbsoluteValueFilter.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          _jAbsoluteValueFilter_actionPerformed(e);
        }
      });

    // Item filter Table model
    CoefficientItemTableModel itemTableModel =
      new CoefficientItemTableModel();
    _state.setFilterItemTableModel(itemTableModel);
    _jItemFilterTable.setModel(itemTableModel);

    // always start with the controls disabled
    enableControls(false);

    // register a listener to update controls accordingly
    _mainPanel.addDataMinerViewListener(new DataMinerViewListenerAdapter() {
      // Ready and busy events from the main panel toggle every filter control, unlike viewReady
      // and viewBusy below, which touch only the Query button.
      public void viewReady(DataMinerViewEvent event) {
        enableControls(true);
      }

      public void viewBusy(DataMinerViewEvent event) {
        enableControls(false);
      }
    });


    _jTargetValueCombo.setRenderer(new ComboBoxListRenderer());
    _jTargetValueCombo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          _jTargetValueCombo_actionPerformed(e);
        }
      });
	// Anomaly models get a fixed two-value combo with the typical value selected and stored in the
	// state; other models start empty until updateTarget fills them.
	if (isAnomaly()) {
		// anomaly detection models choose between typical and outlier values
    	_jTargetValueCombo.setModel(new DefaultComboBoxModel(new String[] { CoefViewerState.TYPICAL, CoefViewerState.OUTLIER }));
    	// JComboBox.setSelectedItem fires the action listener added above, which stores the same
    	// value and asks for a reload unless the main panel reports loading.
    	_jTargetValueCombo.setSelectedItem(CoefViewerState.TYPICAL);
    	_state.setPredictiveValue(CoefViewerState.TYPICAL);
    }
	else {
		_jTargetValueCombo.setModel(new DefaultComboBoxModel());
	}
	// Hide the sort by absolute value checkbox for NB and NMF models.
    if(isNB() || isNMF())
      _jAbsoluteValueFilter.setVisible(false);
    
    // The Edit button appears only for NMF models, matching the feature text initRes gives it.
    jBtnTargetEdit.setVisible(isNMF());

    ((GroupLayout)getLayout()).invalidateLayout(this);
  }

  /**
   * Each model-kind check casts the context node and tests its class; a null node gives false,
   * while a node that is not a ModelNode makes the cast throw ClassCastException.
   */
  private boolean isSVM() {

    if ((ModelNode)_context.getNode() instanceof SVMCModelNode) {
      return true;
    } else
      return false;
  }
  
  private boolean isAnomaly(){
	  if ((ModelNode)_context.getNode() instanceof ANModelNode) {
	      return true;
	    } else
	      return false;  
  }

  private boolean isNB() {

    if ((ModelNode)_context.getNode() instanceof NBModelNode) {
      return true;
    } else
      return false;
  }

  private boolean isGLM() {

    if ((ModelNode)_context.getNode() instanceof GLMCModelNode) {
      return true;
    } else
      return false;
  }
  
  private boolean isNMF(){
	  if ((ModelNode)_context.getNode() instanceof NMFModelNode) {
	      return true;
	    } else
	      return false;  
   }

  /**
   * The icon is held in a static field, so it is loaded once and shared by every panel instance.
   */
  public Icon getIcon() {
    if (_icon == null) {
      _icon =
        UIResourceHelper.getImageIcon(this.getClass(),
                                      CoefficientsLrb.get("QUERY_ICON")); //$NON-NLS-1$
    }
    return _icon;
  }

  /**
   * Set model attributes
   * @param filterSetting
   */
  public void setupUI(CoefficientFilterSetting filterSetting) {
    // Anomaly models always sort by absolute value, so the incoming setting is overridden in place
    // before it is loaded.
    _coefFilterSetting = filterSetting;
	if(isAnomaly())
		_coefFilterSetting.setFilterByAbsolute(true);
    loadStateAttributes();

    enableControls(true);
    setLoaded(true);
  }

  public void setupUI(View view) {
    // Repeated calls with the current view, or with null, change nothing.
    if (_consumerView == view) {
      return;
    }

    if (view == null) {
      return;
    }

    // The view must implement FilterConsumer, or this cast throws ClassCastException.
    FilterConsumer consumer = (FilterConsumer)view;
    _consumerView = view;

    // If the consumer has not loaded yet, setup waits; viewReady runs setupUIDetail once a view is
    // remembered and the panel is not loaded.
    if (!consumer.isLoaded()) {
      _consumerView = view;
      return;
    }

    setupUIDetail();
  }

  private void initializeUIState() throws Exception {
    _coefFilterSetting = new CoefficientFilterSetting();
    loadStateAttributes();
  }

  private void setupUIDetail() {
    // The setting shown is whatever the consumer cached, such as the one stored by unloadUI; the
    // assert below checks it only when assertions are enabled.
    _coefFilterSetting =
        (CoefficientFilterSetting)((FilterConsumer)_consumerView).getCachedFilterState();
    assert _coefFilterSetting != null : "Coefficient Filter Setting state is null."; //$NON-NLS-1$
    loadStateAttributes();

    enableControls(true);
    setLoaded(true);
  }

  /**
   * Reverse of setupUIDetail: the spinner value is copied into the setting before the setting is
   * cached on the consumer, and the panel state is cleared only after that hand-off. With no
   * consumer view, only the controls are disabled.
   */
  public void unloadUI() throws Exception {
    enableControls(false);

    if (_consumerView == null)
      return;

    updateInput();

    ((FilterConsumer)_consumerView).setCachedFilterState(_coefFilterSetting);
    clearState();
    setLoaded(false);
  }

  /**
   * The spinner number is narrowed to int, which the model's Integer.MAX_VALUE maximum keeps in
   * range, and the setting is marked as not using a filter specification.
   */
  public void updateInput() throws Exception {
    Number number = getNumber(_jFetchSize);
    _coefFilterSetting.setFetchSize(number.intValue());
    _coefFilterSetting.setUseFilterSpecification(false);
  }

  /**
   * Resets the spinner to 1000 and drops the consumer view and setting, leaving the Query button
   * disabled until controls are enabled again.
   */
  private void clearState() {
    _consumerView = null;

    resetUIAttributes();

    _jApplyFilterButton.setEnabled(false);
    _coefFilterSetting = null;
  }

  private void resetUIAttributes() {
    setNumber(_jFetchSize, 1000);
  }

  private void enableControls(boolean isReady) {
      _jApplyFilterButton.setEnabled(isReady);
      _jFetchSize.setEnabled(isReady);
      _jFetchSizeLabel.setEnabled(isReady);
      _jAbsoluteValueFilter.setEnabled(isReady);
      _jTargetValueCombo.setEnabled(isReady);
  }
    
  /**
   * Unlike the listener added in initUI, only the Query button is enabled here; it also completes
   * a setup deferred by setupUI(View).
   */
  public void viewReady(final DataMinerViewEvent dataMinerViewEvent) {
      _jApplyFilterButton.setEnabled(true);
    // update consumer view if this is queued up!

    if (!isLoaded() && _consumerView != null) {
      setupUIDetail();
    }
  }

  public void viewBusy(final DataMinerViewEvent dataMinerViewEvent) {
        _jApplyFilterButton.setEnabled(false);
  }

  /**
   * Navigate through the state attributes
   */
  private void loadStateAttributes() {
    // Nothing is loaded when the setting has no viewer state. Otherwise the fetch size comes from
    // preferences, so a stored 500 replaces the default 1000, while the check box follows the
    // setting.
    if (_coefFilterSetting.getViewerState() != null) {
      setNumber(_jFetchSize, _modelViewerPrefenceSettings.getFetchSizeOtherModels());
      _jAbsoluteValueFilter.setSelected(_coefFilterSetting.getFilterAndSortByAbsolute());
    }
  }

  // -----------------------------------------------------------------
  // -- Event Callback Methods
  // -----------------------------------------------------------------

  private void _jTargetValueCombo_actionPerformed(ActionEvent event) {
    // Selection events while the main panel is loading are ignored, so combo changes made during a
    // load do not trigger another reload.
    if (isLoading())
      return;
    
    // Anomaly models store the selection as a string predictive value; other models store the
    // selected object as the target class. Either way the main panel is then asked to reload.
    if (isAnomaly() ) {
      _state.setPredictiveValue(_jTargetValueCombo.getSelectedItem().toString());
    } else {
      _state.setSelectedTargetClass(_jTargetValueCombo.getSelectedItem());
    }
    prepareReload();
  }
  
  private void _jAbsoluteValueFilter_actionPerformed(ActionEvent event) {
    if (isLoading())
      return;

    // Updates both the shared state and the setting but requests no reload; Query copies the check
    // box into the setting again before passing the setting on.
    _state.setSortByAbsoluteValue(_jAbsoluteValueFilter.isSelected());
    _coefFilterSetting.setFilterByAbsolute(_jAbsoluteValueFilter.isSelected());
  }

  public boolean isLoading() {
    return _mainPanel.isLoading();
  }

  private void prepareReload() {
    _mainPanel.prepareReload();
  }

  // -----------------------------------------------------------------
  // -- Button Callback Methods
  // -----------------------------------------------------------------

  protected void _jApplyFilterButton_actionPerformed(ActionEvent event) {
    // The Query button is disabled first and re-enabled only on failure; on success it stays off
    // until a ready event enables the controls.
    try {

      // reset buttons
      _jApplyFilterButton.setEnabled(false);
      
      final ValidateUpdateState state = new ValidateUpdateState();
      state.setTitle(CoefficientsLrb.get("FILTER_PROCESS_TITLE")); //$NON-NLS-1$
      state.setMessage(CoefficientsLrb.get("FILTER_PROCESS_MESG")); //$NON-NLS-1$
      state.setCancelable(false);
      // Runs ValidateUpdateState under the IDE progress handling, not cancelable, and reads its
      // outcome afterwards.
      state.start(true);

      // When doWork caught an exception its validation result is also false, so the branch below
      // calls enableControls a second time.
      if (state.getException() != null) {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                            state.getException(),
                                            CoefficientsLrb.get("FILTER_PROCESS_FAILURE_TITLE"), //$NON-NLS-1$
                                            CoefficientsLrb.get("FILTER_PROCESS_FAILURE_MESG"), //$NON-NLS-1$
                                            null);
        enableControls(true);
      }

      // Only a validated setting, with the spinner and check box values already copied in, is
      // passed to the main panel.
      if (state.getValidation()) {
        _mainPanel.setFilterState(_coefFilterSetting);
      } else {
        enableControls(true);
      }
    } catch (Exception ex) {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                          ex,
                                          CoefficientsLrb.get("FILTER_PROCESS_FAILURE_TITLE"), //$NON-NLS-1$
                                          CoefficientsLrb.get("FILTER_PROCESS_FAILURE_MESG"), //$NON-NLS-1$
                                          null);
      enableControls(true);
    }
  }

  // -----------------------------------------------------------------
  // -- Utility methods
  // -----------------------------------------------------------------

  private void setNumber(final JSpinner spinnerField, final Number number) {
    spinnerField.setValue(number);
  }

  private void setLocale(final JSpinner spinnerField, final Locale locale) {
    spinnerField.setLocale(locale);
  }

  private Number getNumber(final JSpinner spinnerField) {
    return (Number)spinnerField.getValue();
  }

  public boolean isLoaded() {
    return _loaded;
  }

  private void setLoaded(boolean loaded) {
    _loaded = loaded;
  }

  /**
   * Progress task that validates the fetch size and, if it is valid, writes the spinner and check
   * box values into the panel's current setting. Its outcome is read through getValidation and
   * getException after it runs.
   */
  class ValidateUpdateState extends ProgressRunnable {

    private Exception _exception;
    private Boolean _validated;
    private boolean _canceled = false;

    public ValidateUpdateState() {
      super();
    }

    /**
     * Unboxes the Boolean that doWork assigns first thing, so after a run it is never null.
     */
    public boolean getValidation() {
      return _validated;
    }

    public Exception getException() {
      return _exception;
    }

    protected Object doWork() throws Exception {
      _validated = Boolean.FALSE;

      try {
        // Set Fetch size
        final Number number = getNumber(_jFetchSize);

        // A missing or non-positive value is rejected with an error dialog, although the spinner
        // minimum of 1 normally prevents it. A value of 2000 passes and is stored as fetch size
        // 2000.
        if (null == number || number.longValue() <= 0) {
          _validated = Boolean.FALSE;
          MessageDialog.error(Ide.getMainWindow(),
                              CoefficientsLrb.get("FETCH_SIZE_RANGE_ERROR"), //$NON-NLS-1$
                              CoefficientsLrb.get("COEFFICIENT_ERROR_TITLE"), //$NON-NLS-1$
                              null);
          return _validated;
        }

        _validated = Boolean.TRUE;
        _coefFilterSetting.setFetchSize(number.intValue());
        _coefFilterSetting.setUseFilterSpecification(false);
        _coefFilterSetting.setFilterByAbsolute(_jAbsoluteValueFilter.isSelected());
      }catch (Exception ex) {
        _exception = ex;
        _validated = Boolean.FALSE;

      }
      return _validated;
    }

    protected void finish(Object result) {
    }

    /**
     * Records cancellation after the base class handles it, though Query starts this task as not
     * cancelable.
     */
    protected void doCancel() {
      super.doCancel();
      _canceled = true;
    }

    public boolean isCanceled() {
      return _canceled;
    }
  }

  // -------------------------------------------

  public void updateTarget() {	  
	  // Anomaly values are fixed, so only the stored selection is restored; for other models the
	  // combo is rebuilt from the state's target predictions and the stored target class is
	  // selected again.
	  if (isAnomaly()) {
		  // anomaly detection models keep their fixed values; only restore the selection
		  _jTargetValueCombo.setSelectedItem(_state.getPredictiveValue());
		  return;
	  } else {
        _jTargetValueCombo.setModel(new DefaultComboBoxModel(_state.getTargetPredictions()));
        _jTargetValueCombo.setSelectedItem(_state.getSelectedTargetClass());	    
	  }
  }
  
  /**
   * Renames the selected feature through a dialog, and nothing changes unless the dialog is
   * confirmed. After a rename the feature values are reloaded and the combo rebuilt, selecting the
   * name returned by the state.
   */
  private void renameFeature(JComboBox comboBox){
	  
	  final String currentFeatureValue = comboBox.getSelectedItem().toString();
	  final RenameFeatureDialog _renameFeatureDialog = new RenameFeatureDialog();
	   
	  if(_renameFeatureDialog.invoke(_context, _state, currentFeatureValue)){
		  try {
			String newName = _state.renameFeatureLabel(_renameFeatureDialog.getCurrentName(), 
					                                   currentFeatureValue);  
			// reset UI attributes
			_state.reloadFeatureValues();
			comboBox.setModel(new DefaultComboBoxModel(_state.getTargetPredictions()));
			comboBox.getModel().setSelectedItem(newName);
		} catch (Exception e) {
			String mesg = e.getMessage();
			// A failure whose message equals the localized no-privilege text gets a plain error
			// dialog; any other failure shows the full exception.
			if(CoefficientsLrb.get("FEATURE_RENAME_NO_PRIVILEGE_MESG").equals(mesg)){ //$NON-NLS-1$
				MessageDialog.error(Ide.getMainWindow(),
						            CoefficientsLrb.get("FEATURE_RENAME_NO_PRIVILEGE_MESG"), //$NON-NLS-1$
						            CoefficientsLrb.get("FEATURE_RENAME_FAILURE_TITLE"), //$NON-NLS-1$
						            null);
			}
			else{
				ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, CoefficientsLrb.get("FEATURE_RENAME_FAILURE_TITLE"), CoefficientsLrb.get("FEATURE_RENAME_FAILURE_MESG"), null); //$NON-NLS-1$ //$NON-NLS-2$			
			}
		}
	  }	  
  }

    
  /**
   * These controls are created in initComponents, so every init step that touches them must run
   * after it.
   */
  private JLabel _jTargetValueLabel;
  private JComboBox _jTargetValueCombo;
  
  private JButton jBtnTargetEdit;
  private JCheckBox _jAbsoluteValueFilter;
  
  private JLabel _jFetchSizeLabel;
  private JSpinner _jFetchSize;
  private JButton _jApplyFilterButton;
    
}
