/*
 * Builds the coefficient comparison view for a model node. If the model still exists, one
 * CompareState is created and handed to both a filter panel, placed at the top of a BorderLayout,
 * and a viewer panel, placed in the center. Callers reach the viewer through this panel to read or
 * write filter state, fetch help and prepare reloads, and reach the filter panel to refresh its
 * target combos.
 */
package oracle.dmt.dataminer.mviewer.compare;

import java.awt.BorderLayout;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.mviewer.ModelMessagePanel;
import oracle.dmt.dataminer.mviewer.ModelViewerLrb;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNode;
import oracle.dmt.dataminer.server.model.CompareFilterSetting;
import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.help.HelpInfo;

public class CoefCompareMainPanel extends DataMinerViewGUI {

    CompareViewer _coefComparePanel;

    CompareFilterPanel _coefCompareFilterPanel;

    CompareState _state;

    public CoefCompareMainPanel(Editor editor, Context context) throws Exception {
        super(editor, context);

        ModelNode node = (ModelNode) context.getNode();
        boolean modelExists = node.isModelExists();
        // When the model is gone, only a message panel is added and the method returns early, so
        // _state and both child panels stay null; the cached filter state and help methods below
        // allow for that.
        if (!modelExists) {
            add(new ModelMessagePanel(ModelViewerLrb.get("MODEL_DOES_NOT_EXIST")));
            return;
        }

        // The shared state must exist before initUI runs, because both child panels are built from
        // it there.
        _state = new CompareState(_context);
        initComponents();
        initRes();
        initUI();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
    }

    @Override
    public void initRes() {
    }

    @Override
    public void initUI() {
        // Both panels receive this panel and the same _state object, so filter choices and the
        // view work from one shared state.
        _coefComparePanel = new CompareViewer(this, this.getContext(), _state);
        _coefCompareFilterPanel = new CompareFilterPanel(this, this.getContext(), _state);

        this.add(_coefCompareFilterPanel, BorderLayout.NORTH);
        this.add(_coefComparePanel, BorderLayout.CENTER);
    }

    /**
     * Forwards to the inherited loaded flag so that code outside the class hierarchy can switch
     * it.
     */
    protected void updateLoaded(boolean flag) {
        setLoaded(flag);
    }

    protected void updateLoading(boolean flag) {
        setLoading(flag);
    }

    /**
     * Unlike the cached-state methods, this has no null check, so it may only be called when the
     * model existed at construction.
     */
    public void setFilterState(CompareFilterSetting state) {
        this._coefComparePanel.setFilterState(state);
    }

    /**
     * Passes the initial filter settings to the filter panel's setupUI, which needs that panel to
     * have been built.
     */
    public void setFilterPanelInitialState(CompareFilterSetting filterState) {
        this._coefCompareFilterPanel.setupUI(filterState);
    }

    public Object getCachedFilterState() {
        if (this._coefComparePanel == null) {
            return null;
        }
        return this._coefComparePanel.getCachedFilterState();
    }

    public void setCachedFilterState(CompareFilterSetting filterState) {
        if (this._coefComparePanel == null) {
            return;
        }
        this._coefComparePanel.setCachedFilterState(filterState);
    }

  	public HelpInfo getHelpInfo() {
  		if (_coefComparePanel == null) {
  			return null;
  		}
  		return _coefComparePanel.getHelpInfo();
  	}

    /**
     * Delegates to the filter panel, so the same precondition as setFilterState applies.
     */
    void updateTargetCombos() {
        this._coefCompareFilterPanel.updateTargetCombos();
    }

    void prepareReload() {
        this._coefComparePanel.prepareReload();
    }
}
