/*
 * Builds the coefficient viewer for the model node in the context. When the node reports that its
 * model no longer exists, the panel shows only a message panel and creates no state or sub-panels.
 * Otherwise it creates a CoefViewerState and picks a viewer and filter panel pair by model kind,
 * with the filter panel at the top and the viewer in the center. The remaining methods pass
 * filter-state, help, target and reload calls on to that pair. Only the cached filter state and
 * help methods allow for the pair being null.
 */
package oracle.dmt.dataminer.mviewer.coefficients;

import java.awt.BorderLayout;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.mviewer.ModelMessagePanel;
import oracle.dmt.dataminer.mviewer.ModelViewerLrb;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNode;
import oracle.dmt.dataminer.server.model.CoefficientFilterSetting;
import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.help.HelpInfo;

public class CoefViewerMainPanel extends DataMinerViewGUI {

	public CoefViewerMainPanel(Editor paramEditor, Context paramContext)
			throws Exception {
		super(paramEditor, paramContext);

		// if model node no longer valid, show message instead of filter and
		// viewer panels
		ModelNode mn = (ModelNode) paramContext.getNode();
		if (mn == null) {
			System.out.println("null node");
		}
		// Returning here leaves _state, _coefViewerPanel and _coefViewerFilterPanel null.
		if (!mn.isModelExists()) {
			this.add(new ModelMessagePanel((ModelViewerLrb.get("MODEL_DOES_NOT_EXIST"))),BorderLayout.CENTER);
			return;
		}

		// The state must exist before initComponents, which reads its model kind to choose the
		// panels.
		_state = new CoefViewerState(_context);
		initComponents();
		initRes();
		initUI();

	}

	public void initComponents() throws Exception {
		this.setLayout(new BorderLayout());
		// Classification and feature extraction models share the CoefViewer and
		// CoefficientFilterPanel pair. Every other kind gets the regression pair.
		if (_state.isClassification() ) {
			_coefViewerPanel = new CoefViewer(this, getContext(), _state);
			_coefViewerFilterPanel = new CoefficientFilterPanel(this,
					getContext(), _state);			
		} 
		else if (_state.isFeatureExtraction()) {
			_coefViewerPanel = new CoefViewer(this, getContext(), _state);
			_coefViewerFilterPanel = new CoefficientFilterPanel(this,
					getContext(), _state);	
		} 
		else  {
			_coefViewerPanel = new RegrCoefViewer(this, getContext(), _state);
			_coefViewerFilterPanel = new RegrCoefficientFilterPanel(this,
					getContext(), _state);
		}

		this.add(_coefViewerFilterPanel.getUIComponent(), BorderLayout.NORTH);
		this.add(_coefViewerPanel.getUIComponent(), BorderLayout.CENTER);

	}

	/**
	 * Passes the flag to the base class's setLoaded; updateLoading below does the same with
	 * setLoading.
	 */
	protected void updateLoaded(boolean paramBoolean) {
		setLoaded(paramBoolean);
	}

	protected void updateLoading(boolean paramBoolean) {
		setLoading(paramBoolean);
	}

	
	public void initRes() {
	}

	public void initUI() {
	}

	/**
	 * These delegates assume initComponents has run. The cached filter state and help methods
	 * below also allow for a model that was gone at construction.
	 */
	public void setFilterState(CoefficientFilterSetting paramObject) {
		_coefViewerPanel.setFilterState((CoefficientFilterSetting) paramObject);
	}

	public void setFilterPanelInitialState(CoefficientFilterSetting paramObject) {
		_coefViewerFilterPanel.setupUI(paramObject);
	}

	public Object getCachedFilterState() {
		if (_coefViewerPanel == null) {
			return null;
		}
		return _coefViewerPanel.getCachedFilterState();
	}

	public void setCachedFilterState(CoefficientFilterSetting paramObject) {
		if (_coefViewerPanel == null) {
			return;
		}
		_coefViewerPanel.setCachedFilterState((CoefficientFilterSetting) paramObject);
	}

	public HelpInfo getHelpInfo() {
		if (_coefViewerPanel == null) {
			return null;
		}
		return _coefViewerPanel.getHelpInfo();
	}

	/**
	 * Uses the filter panel without a null check, so it relies on initComponents having run.
	 */
	void updateTarget(){
		_coefViewerFilterPanel.updateTarget();
	}

	void prepareReload(){
		_coefViewerPanel.prepareReload();
	}

	
	GeneralCoeffViewer _coefViewerPanel;
	GeneralCoefficientFilterPanel _coefViewerFilterPanel;
	CoefViewerState _state;
}
