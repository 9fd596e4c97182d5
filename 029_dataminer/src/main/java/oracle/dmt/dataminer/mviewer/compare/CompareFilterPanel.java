/*
 * Builds and drives the filter strip of a coefficient comparison view: two target-value combo
 * boxes, a fetch-size spinner, an absolute-value sort checkbox and a Query button. Target choices
 * are written into the shared CompareState, and each change asks the main panel to prepare a
 * reload. The Query button checks the fetch size in a ProgressRunnable and then hands the
 * CompareFilterSetting to the main panel. A filter consumer view supplies a cached setting when
 * the panel is set up and gets the edited setting back when the panel is unloaded, and the _loaded
 * flag records which of these phases the panel is in. Controls start disabled and follow the
 * view's ready and busy events; target controls are hidden for ANModelNode nodes with a linear
 * kernel, and the checkbox is hidden for NBModelNode nodes.
 */
package oracle.dmt.dataminer.mviewer.compare;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import oracle.dmt.dataminer.DataMinerViewEvent;
import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.controls.ComboBoxListRenderer;
import oracle.dmt.dataminer.filter.FilterConsumer;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.navigator.modelnodes.ANModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.NBModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.SVMCModelNode;
import oracle.dmt.dataminer.server.model.CompareFilterSetting;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.DataMinerViewListenerAdapter;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.util.ResourceUtils;
import oracle.ide.view.View;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

/**
 * This panel is used by filter tab of coefficients viewer. 
 */
public class CompareFilterPanel extends JPanel implements DataminerGUIPanel {

	/**
	 * Selection state shared with the main panel; the combo handlers write the first and second
	 * target class into it and updateTargetCombos reads them back.
	 */
	private CompareState _state;
	
	/** Main panel of Compare Coefficient Viewer*/
	private CoefCompareMainPanel _mainPanel;
	
	/** Other cached properties*/
	private CompareFilterSetting  _coefFilterSetting;
	
    /**
     * IDE context whose node decides the model kind; isAnomaly, isNB and the other checks cast its
     * node to ModelNode, so it must be set before initRes and initUI run.
     */
    private Context _context;
    
    /** Property for Filter State changes*/
    public static final String FILTER_SETTING_PROPERTY = "FILTER_SETTING_PROPERTY";

    /**
     * Static, so every panel instance shares one preferences object; it feeds the settings
     * instance below.
     */
    private static Preferences _p = Preferences.getPreferences();
    /**
     * Source of the default fetch size that loadStateAttributes and resetUIAttributes put in the
     * spinner.
     */
    private ModelViewerPreferenceSettings _modelViewerPrefenceSettings = ModelViewerPreferenceSettings.getInstance(_p);
    
	private JCheckBox _jAbsoluteValueFilter;
	private JButton _jApplyFilterButton;
	/**
	 * Holds the number of rows to fetch; initRes gives it an integer model starting at 1.
	 */
	private JSpinner _jFetchSize;
	private JLabel _jFetchSizeLabel;
	private JComboBox _jTargetValueComboOne;
	private JComboBox _jTargetValueComboTwo;
	private JLabel _jTargetValueLabelOne;
	private JLabel _jTargetValueLabelTwo;

    //Check whether initial filter setup has been done
	private boolean _loaded;
    /**
     * Static and filled lazily by getIcon, so all panels share one Query icon.
     */
    private static Icon _icon;   
    /**
     * Filter consumer currently attached; it is null before setupUI(View) and after clearState,
     * and while it is set, viewReady can finish a deferred setup.
     */
    private View _consumerView;

	public CompareFilterPanel() {
    	initComponents();
        initRes();
        initUI();
	}
	
	/**
	 * Stores the collaborators first because initRes, initUI and initializeUIState all read them;
	 * any exception during the build is printed and the panel is left as far as it got.
	 */
	public CompareFilterPanel(CoefCompareMainPanel mainPanel, Context ctx, final CompareState state) {
		super();

		try {
	    	_mainPanel = mainPanel;
	    	_context = ctx;
	    	_state = state;
			initComponents();
		    initRes();
		    initUI();
		    initializeUIState();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    /**
     * Returns the panel itself as its DataminerGUIPanel component.
     */
    public JPanel getUIComponent() {
        return this;
    } 
    /**
     * Creates the widgets with placeholder texts and lays them out in two rows: target labels and
     * combos beside the Query button, then the checkbox beside the fetch-size label and spinner.
     * initRes replaces the texts with localized ones.
     */
    private void initComponents() {

		  _jTargetValueLabelOne = new JLabel();
		  _jTargetValueComboOne = new JComboBox();
		  _jApplyFilterButton = new JButton();
		  _jTargetValueLabelTwo = new JLabel();
		  _jTargetValueComboTwo = new JComboBox();
		  _jFetchSize = new JSpinner();
		  _jFetchSizeLabel = new JLabel();
		  _jAbsoluteValueFilter = new JCheckBox();

		        _jTargetValueLabelOne.setText("Target Value 1:");

		        // Placeholder model of two empty strings; updateTargetCombos swaps in the real
		        // target values.
		        _jTargetValueComboOne.setModel(new DefaultComboBoxModel(new String[] { "", "" }));

		        _jApplyFilterButton.setText("Query");
		        _jApplyFilterButton.setMaximumSize(new Dimension(87, 23));
		        _jApplyFilterButton.setMinimumSize(new Dimension(87, 23));
		        _jApplyFilterButton.setPreferredSize(new Dimension(87, 23));

		        _jTargetValueLabelTwo.setText("Target Value 2:");

		        _jTargetValueComboTwo.setModel(new DefaultComboBoxModel(new String[] { "", "" }));

		        _jFetchSize.setMaximumSize(new Dimension(87, 20));
		        _jFetchSize.setMinimumSize(new Dimension(87, 20));
		        _jFetchSize.setPreferredSize(new Dimension(87, 20));

		        _jFetchSizeLabel.setText("Fetch Size:");
		        _jFetchSizeLabel.setMaximumSize(new Dimension(64, 14));
		        _jFetchSizeLabel.setMinimumSize(new Dimension(64, 14));
		        _jFetchSizeLabel.setPreferredSize(new Dimension(64, 14));

		        _jAbsoluteValueFilter.setText("Sort By Absolute Value");

		        GroupLayout layout = new GroupLayout(this);
		        this.setLayout(layout);
		        layout.setHorizontalGroup(
		            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		                .addGroup(layout.createSequentialGroup()
		                    .addContainerGap()
		                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		                        .addGroup(layout.createSequentialGroup()
		                            .addComponent(_jTargetValueLabelOne, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE)
		                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                            .addComponent(_jTargetValueComboOne, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE)
		                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
		                            .addComponent(_jTargetValueLabelTwo, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
		                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                            .addComponent(_jTargetValueComboTwo, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)
		                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 91, Short.MAX_VALUE))
		                        .addGroup(layout.createSequentialGroup()
		                            .addComponent(_jAbsoluteValueFilter, GroupLayout.PREFERRED_SIZE, 224, GroupLayout.PREFERRED_SIZE)
		                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
		                    .addComponent(_jFetchSizeLabel, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
		                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
		                        .addComponent(_jFetchSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                        .addComponent(_jApplyFilterButton, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE))
		                    .addContainerGap())
		        );
		        // Each linkSize call gives the paired components one shared width, so both target
		        // labels, both combos, and the Query button and spinner line up.
		        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {_jTargetValueLabelOne, _jTargetValueLabelTwo});
		        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {_jTargetValueComboOne, _jTargetValueComboTwo});
		        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {_jApplyFilterButton, _jFetchSize});
		        layout.setVerticalGroup(
		            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		                .addGroup(layout.createSequentialGroup()
		                    .addContainerGap()
		                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		                            .addComponent(_jTargetValueLabelOne)
		                            .addComponent(_jTargetValueComboOne, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                            .addComponent(_jTargetValueLabelTwo)
		                            .addComponent(_jTargetValueComboTwo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
		                        .addComponent(_jApplyFilterButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		                        .addComponent(_jFetchSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                        .addComponent(_jFetchSizeLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                        .addComponent(_jAbsoluteValueFilter))
		                    .addContainerGap())
		        );
		
	}
	
    /**
     * Applies localized texts, mnemonics and accessibility strings; ResourceUtils.resLabel also
     * ties each label to the field it names. For anomaly nodes the target labels are hidden and
     * get no texts.
     */
    public void initRes() {
        //labels and buttons;
    	if(isAnomaly()){
    		_jTargetValueLabelOne.setVisible(false);
    		_jTargetValueLabelTwo.setVisible(false);
    	}else {
    		ResourceUtils.resLabel(_jTargetValueLabelOne, _jTargetValueComboOne, CompareLrb.get("TARGET_VALUE_1"));
            _jTargetValueLabelOne.getAccessibleContext().setAccessibleName(CompareLrb.get("TARGET_VALUE_1"));
            _jTargetValueLabelOne.getAccessibleContext().setAccessibleDescription(CompareLrb.get("TARGET_VALUE_ADA"));
            
            ResourceUtils.resLabel(_jTargetValueLabelTwo, _jTargetValueComboTwo, CompareLrb.get("TARGET_VALUE_2"));
            _jTargetValueLabelTwo.getAccessibleContext().setAccessibleName(CompareLrb.get("TARGET_VALUE_2"));
            _jTargetValueLabelTwo.getAccessibleContext().setAccessibleDescription(CompareLrb.get("TARGET_VALUE_ADA"));
    	}
        
        ResourceUtils.resButton(_jApplyFilterButton, CompareLrb.get("QUERY"));
        _jApplyFilterButton.getAccessibleContext().setAccessibleName(CompareLrb.get("QUERY"));
        _jApplyFilterButton.getAccessibleContext().setAccessibleDescription(CompareLrb.get("QUERY_ADA"));
        _jApplyFilterButton.setIcon(getIcon());
 
        ResourceUtils.resLabel(_jFetchSizeLabel, _jFetchSize, CompareLrb.get("FETCH_SIZE"));
        _jFetchSizeLabel.getAccessibleContext().setAccessibleName(CompareLrb.get("FETCH_SIZE"));
        _jFetchSizeLabel.getAccessibleContext().setAccessibleDescription(CompareLrb.get("FETCH_SIZE_ADA"));
        // The tooltip joins the description and the range hint with a newline.
        _jFetchSize.setToolTipText(CompareLrb.get("FETCH_SIZE_ADA") + "\n" + CompareLrb.get("FETCH_SIZE_RANGE"));
        // Starts at 1000, minimum 1, upper bound Integer.MAX_VALUE, and each arrow click moves by
        // 1000, so one step up from 1000 gives 2000.
        _jFetchSize.setModel(new SpinnerNumberModel(1000, 1, Integer.MAX_VALUE, 1000));
        
        ResourceUtils.resButton(_jAbsoluteValueFilter, CompareLrb.get("ABSOLUTE_VALUE"));
        _jAbsoluteValueFilter.getAccessibleContext().setAccessibleName(CompareLrb.get("ABSOLUTE_VALUE"));
        _jAbsoluteValueFilter.getAccessibleContext().setAccessibleDescription(CompareLrb.get("ABSOLUTE_VALUE_ADA"));
        _jAbsoluteValueFilter.setToolTipText(CompareLrb.get("ABSOLUTE_VALUE_ADA"));
    }
    
    /**
     * Loads the icon once into the static field and returns the cached one on later calls.
     */
    public Icon getIcon() {
        if(_icon == null) {
            _icon = UIResourceHelper.getImageIcon(this.getClass(), CompareLrb.get("QUERY_ICON"));
        }
        return _icon;
    }
    
    /**
     * Reads the main panel's loading flag, which the combo and checkbox handlers use to ignore
     * events while a load is under way.
     */
    public boolean isLoading(){
    	return _mainPanel.isLoading();
    }
    
    /**
     * Ignored while loading; otherwise the checkbox state goes both into the shared CompareState
     * and into the current filter setting, so _coefFilterSetting must already be set up.
     */
    private void _jAbsoluteValueFilter_actionPerformed(ActionEvent e) {
    	if(isLoading()){
    		return;
    	}
    	
    	_state.setSortByAbsoluteValue(_jAbsoluteValueFilter.isSelected());
    	_coefFilterSetting.setFilterByAbsolute(_jAbsoluteValueFilter.isSelected());
    }
    
    /**
     * Sets the main panel's loading flag that isLoading reads.
     */
    private void setLoading(boolean b){
    	_mainPanel.updateLoading(b);
    }

    /**
     * Sets the spinner locale, starts with the controls disabled until the view reports ready,
     * wires the listeners and rebuilds the layout; the checkbox is hidden for NBModelNode nodes.
     */
    public void initUI() {
        this.setLocale(_jFetchSize, Locale.getDefault());
        
        //Initially all the controls are not active, until the view is in ready state.
        enableAllControls(false);
        
        addListeners();
        ((GroupLayout)this.getLayout()).invalidateLayout(this);
        //Hide for N/B models
        if(isNB()){
        	_jAbsoluteValueFilter.setVisible(false);
        }
    }
    
    /**
     * True only for an SVMCModelNode whose kernel is linear; any other node gives false.
     */
    private boolean isSVM(){
    	ModelNode node = (ModelNode) _context.getNode();
    	if(node instanceof SVMCModelNode){
    		SVMCModelNode svm = (SVMCModelNode) node;
    		if(svm.isLinearKernel()){
    			return true;
    		}
    		return false;
    	}
    	return false;
    }
    
    /**
     * True only for an ANModelNode with a linear kernel; an ANModelNode with another kernel gives
     * false and keeps its target controls.
     */
    private boolean isAnomaly(){
    	ModelNode node = (ModelNode) _context.getNode();
    	if(node instanceof ANModelNode){
    		ANModelNode svm = (ANModelNode) node;
    		if(svm.isLinearKernel()){
    			return true;
    		}
    		return false;
    	}
    	return false;
    }
    
    /**
     * True when the context node is an NBModelNode.
     */
    private boolean isNB(){
    	ModelNode node = (ModelNode) _context.getNode();
    	if(node instanceof NBModelNode){
    		return true;
    	}
    	return false;
    }
    
    /**
     * True when the context node is a GLMCModelNode.
     */
    private boolean isGLM(){
    	ModelNode node = (ModelNode) _context.getNode();
    	if(node instanceof GLMCModelNode){
    		return true;
    	}
    	return false;
    }
    
    /**
     * Setup from a given setting: loads its attributes into the controls, enables them, requests
     * focus and marks the panel loaded.
     */
    public void setupUI(CompareFilterSetting coefFilterSetting){
    	_coefFilterSetting = coefFilterSetting;
    	loadStateAttributes();
    	enableAllControls(true);
    	requestFocus();
    	//Set loaded to true
    	setLoaded(true);
    }

    /**
     * Attaches a filter consumer view, which must implement FilterConsumer or the cast fails.
     * Calls with null or with the view already attached are ignored. If the consumer has not
     * loaded yet, the view is only recorded, and viewReady runs setupUIDetail later while the
     * panel is still unloaded; otherwise setup runs now.
     */
    public void setupUI(View view) {
        if(_consumerView == view) return;
        if (null == view) return;    
        
        FilterConsumer consumer = (FilterConsumer)view;        
        _consumerView = view;
        
        if(!consumer.isLoaded()){
        	_consumerView = view;
        	return;
        }
        
        setupUIDetail();
    }
    
    /**
     * Gives the panel a fresh setting at construction, so _coefFilterSetting holds an object
     * before any consumer is attached.
     */
    private void initializeUIState() throws Exception {
        _coefFilterSetting = new CompareFilterSetting();
        loadStateAttributes();
    }
    
    private void setupUIDetail() {
	 // The consumer's cached state must be a CompareFilterSetting; the assert only fires when
	 // assertions are enabled.
	 _coefFilterSetting = (CompareFilterSetting)((FilterConsumer)_consumerView).getCachedFilterState();
	 assert _coefFilterSetting != null : "Coefficient Filter Setting state is null.";
		     
	 loadStateAttributes();
	 enableAllControls(true);
	 setLoaded(true);
	 
    }

    /**
     * Reverses setupUIDetail. Controls are disabled first, even when no consumer is attached.
     * updateInput then copies the spinner into the setting, and the setting goes back to the
     * consumer before clearState drops it. This order must hold, because clearing first would
     * reset the spinner and hand back null instead of the user's fetch size.
     */
    public void unloadUI() throws Exception{
    	enableAllControls(false);
        if (_consumerView == null )return;
       
        //Update the cached information stored in _coefFilterSetting from UI elements
        updateInput();   
        //Cache it.
        ((FilterConsumer)_consumerView).setCachedFilterState(_coefFilterSetting);
        clearState();
        setLoaded(false);
    }

   /*
    * Update the parameters saved in _coefFilterSetting from UI elements.
    */
    public void updateInput() throws Exception{
    	//get new fetch size
    	Number fetchSize = getNumber(_jFetchSize);
    	// Spinner values are Integers from the model set in initRes, so intValue keeps them
    	// unchanged.
    	_coefFilterSetting.setFetchSize(fetchSize.intValue());
    	_coefFilterSetting.setUseFilterSpecification(false);
    }
    
    /**
     * Detaches the consumer, puts the spinner back to the preference default, disables Query and
     * drops the setting; _coefFilterSetting stays null until the next setup.
     */
    private void clearState(){
    	_consumerView = null;
    	resetUIAttributes();
    	_jApplyFilterButton.setEnabled(false);
    	//Clean up coefFilterSetting
    	_coefFilterSetting = null;
    }
    
    /*
     * Reset all UI elements to their default values.
     */
    private void resetUIAttributes(){
    	// The default comes from preferences, not from the setting being dropped.
    	setNumber(_jFetchSize, _modelViewerPrefenceSettings.getFetchSizeOtherModels());
    }
    
    /**
     * Enables or disables the Query button, the fetch-size label and spinner, and, for non-anomaly
     * nodes, the target labels and combos. For anomaly nodes each call hides the target controls
     * instead, whatever the state. The checkbox is left as it is.
     */
    private void enableAllControls(boolean state){
        _jApplyFilterButton.setEnabled(state);
        if(!isAnomaly()){
        	_jTargetValueComboOne.setEnabled(state);
        	_jTargetValueComboTwo.setEnabled(state);
        	_jTargetValueLabelOne.setEnabled(state);
        	_jTargetValueLabelTwo.setEnabled(state);
        }else{
        	_jTargetValueComboOne.setVisible(false);
        	_jTargetValueComboTwo.setVisible(false);
        	_jTargetValueLabelOne.setVisible(false);
        	_jTargetValueLabelTwo.setVisible(false);
        }
        
        _jFetchSize.setEnabled(state);
        _jFetchSizeLabel.setEnabled(state);
        
    }
    
    /**
     * Re-enables Query and, if setupUI(View) recorded a consumer before it had loaded, completes
     * that deferred setup now.
     */
    public void viewReady(DataMinerViewEvent subjectEvent) {
    	_jApplyFilterButton.setEnabled(true);
    	if (!isLoaded() && _consumerView != null) {
    		setupUIDetail();
    	}
    }
    
    /**
     * Disables only Query while the view is busy.
     */
    public void viewBusy(DataMinerViewEvent subjectEvent) {
    	_jApplyFilterButton.setEnabled(false);
    }

    /**
     * Acts only when the setting carries a viewer state. The spinner then gets the preference
     * default rather than the setting's own fetch size, and the checkbox takes the setting's
     * absolute-value flag; _coefFilterSetting must be non-null here.
     */
    private void loadStateAttributes() {
    	if(_coefFilterSetting.getViewerState() != null){
    		setNumber(_jFetchSize, _modelViewerPrefenceSettings.getFetchSizeOtherModels());
    		_jAbsoluteValueFilter.setSelected(_coefFilterSetting.getFilterAndSortByAbsolute());
    	}
    }

    /**
     * Wires the Query button, both combos and the checkbox to their handlers. It also registers a
     * view listener on the main panel that enables the controls when the view is ready and
     * disables them when it is busy.
     */
    private void addListeners() {
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                _jApplyFilterButton_actionPerformed(actionEvent);
            }
        };  
        _jApplyFilterButton.addActionListener(actionListener);
       
        _jTargetValueComboOne.setRenderer(new ComboBoxListRenderer());
        actionListener = new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                _jTargetValueComboOne_actionPerformed(actionEvent);
            }
        };          
        _jTargetValueComboOne.addActionListener(actionListener);
        
        _jTargetValueComboTwo.setRenderer(new ComboBoxListRenderer());
        actionListener = new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                _jTargetValueComboTwo_actionPerformed(actionEvent);
            }
        };          
        _jTargetValueComboTwo.addActionListener(actionListener);

        actionListener = new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                _jAbsoluteValueFilter_actionPerformed(actionEvent);
            }
        };          
        _jAbsoluteValueFilter.addActionListener(actionListener);
    
        _mainPanel.addDataMinerViewListener(new DataMinerViewListenerAdapter(){//Add the listener.
            @Override
            public void viewReady(DataMinerViewEvent subjectEvent) {
                enableAllControls(true); 
            }
            @Override
            public void viewBusy(DataMinerViewEvent subjectEvent) {
                enableAllControls(false); 
            }
        });
    }
    
    
    /**
     * Handles a new first target. The loading flag is set before combo two's model is replaced,
     * because setSelectedItem on combo two fires combo two's action handler, which then stops at
     * its isLoading check instead of starting a second reload.
     */
    private void _jTargetValueComboOne_actionPerformed(ActionEvent e) {
  
    	if(isLoading()){
    		return;
    	}

    	setLoading(true);

    	Object target1 = _jTargetValueComboOne.getSelectedItem();
    	
    	_state.setSelectedTargetClass(target1);
    	
    	//If necessary, update target-2 values
		ComboBoxModel targetOneModel = _jTargetValueComboOne.getModel();
		Object oldTargetTwoObj = _jTargetValueComboTwo.getModel().getSelectedItem();
		
		// Set to 1 when the old second target equals the new first one, meaning the second
		// selection has to move.
		int selectForAny = 0;
		
		Vector v2 = new Vector();
		
		// Copies every first-combo value except the new first target into the list for combo two;
		// for values A, B, C with B chosen, the list is A, C.
		for(int i=0; i < targetOneModel.getSize();i++){
			Object obj = targetOneModel.getElementAt(i);
			if(obj.equals(target1)){
				if(oldTargetTwoObj.equals(target1)){
					selectForAny = 1;
				}
			}else{
				v2.add(obj);
			}
		}
		
		DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel(v2);
		_jTargetValueComboTwo.setModel(comboBoxModel);
		
		// On a clash the first remaining value becomes the second target: with A, B, C, new first
		// B and old second B, combo two shows A, C, and A is selected and stored. Without a clash,
		// the old second target, say C, is selected again.
		if(selectForAny != 0){
			_state.setSecondSelectedTargetClass(_jTargetValueComboTwo.getItemAt(0));
			_jTargetValueComboTwo.setSelectedItem(_state.getSecondSelectedTargetClass());
		}else{
			_jTargetValueComboTwo.setSelectedItem(oldTargetTwoObj);
		}
		
		// Asks the main panel to prepare a reload for the new pair.
		prepareReload();
  
    }
    void prepareReload(){
    	_mainPanel.prepareReload();
    }
    
    /**
     * Refills both target combos from the state's target predictions, and does nothing for anomaly
     * nodes. Combo one gets every value and selects the stored first target; combo two gets every
     * value except that one.
     */
    void updateTargetCombos(){
    	//check model is anomaly detection model 
    	if(isAnomaly()){
    		return;
    	}
    	
    	Vector rawList = _state.getTargetPredictions();
    	
    	Object obj = _state.getSelectedTargetClass();
    	
    	DefaultComboBoxModel model = new DefaultComboBoxModel(rawList);
    	_jTargetValueComboOne.setModel(model);
    	// A Number is selected as it is; any other stored value is matched through its string form
    	// against the list entries.
    	if(obj instanceof Number){
    		_jTargetValueComboOne.setSelectedItem(obj);
    	}else{
    		_jTargetValueComboOne.setSelectedItem(obj.toString());
    	}
    	
    	//pick from vector one to get 2nd
    	Vector v2 = new Vector();
    	// Drops the stored first target from the list for combo two; values "0", "1", "2" with "1"
    	// stored leave "0" and "2".
    	for(Object o: rawList){
    		if(o instanceof Number){
    			if(o.equals(obj)){
    				continue;
    			}
    		}else{
    			if(o.equals(obj.toString())){
    				continue;
    			}
    		}
    		v2.add(o);
    	}
    	
    	DefaultComboBoxModel model2 = new DefaultComboBoxModel(v2);
    	_jTargetValueComboTwo.setModel(model2);
    	
    	// Selects the stored second target the same way: a Number as it is, any other value by its
    	// string.
    	Object secondObj = _state.getSecondSelectedTargetClass();
		if(secondObj instanceof Number){
			_jTargetValueComboTwo.setSelectedItem(_state.getSecondSelectedTargetClass());
		}else{
			_jTargetValueComboTwo.setSelectedItem(_state.getSecondSelectedTargetClass().toString());
		}
    }
    
    /**
     * Stores the new second target and asks for a reload; it is ignored while loading, which also
     * covers the selections that the combo-one handler makes in code.
     */
    private void _jTargetValueComboTwo_actionPerformed(ActionEvent e) {
    	if(isLoading()){
    		return;
    	}
    	
    	setLoading(true);
    	Object target2 = _jTargetValueComboTwo.getSelectedItem();
    	_state.setSecondSelectedTargetClass(target2);    	
    	prepareReload();
    }
    
    /**
     * Disables Query, runs ValidateUpdateState through the IDE progress runner and reads its
     * outcome once start returns. A captured exception is shown in a dialog. On success the
     * setting, now holding the checked fetch size, goes to the main panel and Query stays
     * disabled; otherwise the controls are enabled again so the user can change the value.
     */
    protected void _jApplyFilterButton_actionPerformed(ActionEvent actionEvent){
		try {		
			// Disable the button while the query is being validated.
			_jApplyFilterButton.setEnabled(false);
			
			// Create the ProgressRunnable that performs the validation work.
	        ValidateUpdateState ds = new ValidateUpdateState();
	        ds.setTitle(CompareLrb.get("FILTER_PROCESS_TITLE"));
	        ds.setMessage(CompareLrb.get("FILTER_PROCESS_MESG"));
	        ds.setCancelable(false);
	        ds.start(true);
	        
        	//If there are failures, display modal dialog to indicate failure to caller.
	        if(ds.getException() != null){
	            // doWork also sets validation to false when it catches an exception, so the
	            // re-enabling else branch below runs on this path too.
	            ExceptionDialog.showExceptionDialog(
	                    Ide.getMainWindow(), ds.getException(),
	                    CompareLrb.get("FILTER_PROCESS_FAILURE_TITLE"), 
	                    CompareLrb.get("FILTER_PROCESS_FAILURE_MESG"),
	                    null);
	            //re-enable controls
	            enableAllControls(true);       	
	        }	        	        
	        
	        //apply the filter only if validation succeeded
	        if(ds.getValidation()==true){	
			//setup filters	
				_mainPanel.setFilterState(_coefFilterSetting);
			}else {
				//re-enable controls
			enableAllControls(true);
    		}
		}catch(Exception ex){
    	    // Anything thrown outside the task, including from the dialogs or the main panel, ends
    	    // up here and re-enables the controls.
    	    ExceptionDialog.showExceptionDialog(
                    Ide.getMainWindow(), ex,
                    CompareLrb.get("FILTER_PROCESS_FAILURE_TITLE"), 
                    CompareLrb.get("FILTER_PROCESS_FAILURE_MESG"),
                    null);
            //		re-enable controls, if something goes wrong
            enableAllControls(true);      		}   		
	
	}	


    /*
     * Set the new fetch size
     */
    private void setNumber(JSpinner jFetchSize_, Number n) {
    	jFetchSize_.setValue(n);
    }
    
    /*
     * Set the new locale.
     */
    private void setLocale(JSpinner jFetchSize_, Locale l) {
    	jFetchSize_.setLocale(l);
    }

    
    /*
     * Get the number from the JSpinner.
     */
    private Number getNumber(JSpinner jFetchSize_) {
       // Spinner values come from the number model built in initRes, so the cast holds.
       return (Number) (jFetchSize_.getValue());
    }
    

	/**
	 * True between a setup and unloadUI; viewReady uses it to decide whether a deferred setup is
	 * still due.
	 */
	public boolean isLoaded() {
		return _loaded;
	}

	private void setLoaded(boolean loaded) {
		this._loaded = loaded;
	}
	
    /*
     * Background task to validate and update the filter settings
     */
    class ValidateUpdateState extends ProgressRunnable {
    	/**
    	 * Exception caught inside doWork; it stays null when the work completes normally.
    	 */
    	private Exception _exception;
    	/**
    	 * Boxed result that getValidation unboxes, so it must be read only after doWork has run.
    	 */
    	private Boolean _validated;
    	/**
    	 * Set by doCancel; the Query handler makes the task non-cancelable.
    	 */
    	private boolean _canceled = false;

    	public ValidateUpdateState() {
            super();
        }
        public boolean getValidation(){
            return _validated;
        }
        public Exception getException(){
            return _exception;
        }
        /**
         * Reads the spinner value. A null value, or one of zero or less, shows an error dialog and
         * returns false, leaving the setting unchanged. Any other value is written into the shared
         * setting, so a spinner at 2000 gives a fetch size of 2000.
         */
        protected Object doWork() throws Exception {
        	_validated = false;
            try {       
            	Number fetchSize = getNumber(_jFetchSize);
              	if((null == fetchSize) ||(fetchSize.longValue() <= 0)){
            		_validated = false;
            		MessageDialog.error(Ide.getMainWindow(),CompareLrb.get("FETCH_SIZE_RANGE_ERROR"),CompareLrb.get("COEFFICIENT_ERROR_TITLE"),null);
            		return _validated;
            	}
              	    // If setFetchSize then throws, the catch turns this back to false.
              	    _validated = true;
              	    _coefFilterSetting.setFetchSize(((Number)fetchSize).intValue());
            } catch (Exception ex) {
                _exception = ex;  
                _validated = false;
            }
            return _validated;
        }
        
        /**
         * Nothing is left to do here; the caller reads the result fields directly.
         */
        protected void finish(Object obj){
            //nothing to do
        }
        /**
         * Records the cancel after the base class has handled it.
         */
        protected void doCancel() {
        	super.doCancel();
        	_canceled = true;
        }
    	public boolean isCanceled() {
    		return _canceled;
    	}
    }
}
