/*
 * Builds the single-cluster viewer tab, with the filter panel on top and the viewer below, both
 * sharing one SingleClusterViewerState. It routes calls between them: the filter panel sends
 * filter settings and reload requests down to the viewer, and loading updates and cluster-list
 * refreshes go back to the filter panel. It listens on the state, so every state change reruns the
 * filter's apply with refresh.
 */
package oracle.dmt.dataminer.mviewer.clustering;

import java.awt.BorderLayout;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.mviewer.ModelMessagePanel;
import oracle.dmt.dataminer.mviewer.ModelViewerLrb;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNode;
import oracle.dmt.dataminer.server.model.ClusteringFilterSetting;
import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.help.HelpInfo;

public class SingleClusterMainPanel extends DataMinerViewGUI implements StateChangeListener
{

    SingleClusterViewer _clusterViewerPanel;
    ClusterFilterPanel _singleClusterViewerFilterPanel;
    SingleClusterViewerState _state;

    public SingleClusterMainPanel(Editor editor, Context context) throws Exception
    {
        super(editor, context);
        // For a missing model only a message is shown. _state and the child panels stay null, so
        // the other methods, but for getHelpInfo, must not be called.
        if (!((ModelNode)context.getNode()).isModelExists())
        {
            add(new ModelMessagePanel(ModelViewerLrb.get("MODEL_DOES_NOT_EXIST")));
            return;
        }
        _state = new SingleClusterViewerState(_context);

        initComponents();
        initRes();
        initUI();
    }

    public void initComponents() throws Exception
    {
        setLayout(new BorderLayout());
        // Both children receive this panel so they can call back into it.
        _singleClusterViewerFilterPanel = new ClusterFilterPanel(this,
                                                                 getContext(),
                                                                 _state);
        _clusterViewerPanel = new SingleClusterViewer(getEditor(), this,
                                                      getContext(), _state);
        add(_singleClusterViewerFilterPanel, BorderLayout.NORTH);
        add(_clusterViewerPanel, BorderLayout.CENTER);


        // Registered after both children exist, because stateChanged uses the filter panel.
        _state.addStateChangeListener(this);
    }

    @Override public void stateChanged()
    {
        _singleClusterViewerFilterPanel.executeAppy();
    }

    protected void updateLoaded(boolean b)
    {
        setLoaded(b);
    }

    /**
     * The filter controls are disabled while b is true and enabled again when it is false, before
     * the base class records the loading state.
     */
    protected void updateLoading(boolean b)
    {
        _singleClusterViewerFilterPanel.setLoading(b);
        setLoading(b);
    }

    public void initRes()
    {
    }

    public void initUI()
    {
    }

    /**
     * refresh is true when the call comes from executeAppy and false when it comes from the Query
     * button.
     */
    public void setFilterState(ClusteringFilterSetting filterState,
                               boolean refresh)

    {
        _clusterViewerPanel.setFilterState(filterState, refresh);
    }

    public void setFilterPanelInitialState(ClusteringFilterSetting setting)
    {
        _singleClusterViewerFilterPanel.setupUI(setting);
    }


    /**
     * Returns null when the model is missing, because the viewer was never built.
     */
    public HelpInfo getHelpInfo()
    {
        if (_clusterViewerPanel == null)
        {
            return null;
        }
        return _clusterViewerPanel.getHelpInfo();
    }


    /**
     * The filter panel's combo handler calls this with false.
     */
    void prepareReload(boolean refresh)
    {
        _clusterViewerPanel.prepareReload(refresh);
    }

    /**
     * Reloads the combo labels and resets the leaves-only box from the current state.
     */
    void updateClusterIDs()
    {
        _singleClusterViewerFilterPanel.setupClusterCombo();
    }
}
