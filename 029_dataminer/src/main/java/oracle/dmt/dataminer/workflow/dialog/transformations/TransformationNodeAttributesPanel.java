/*
 * Edits a transformation node's attribute settings: an attribute grid in the top pane of a
 * vertical split, with Histogram and Statistics tabs below that show detail for the one selected
 * row. TransformationNodeAttributesGrid fills the table and holds the statistics state. Selecting
 * a single row starts a LoadGraphPanel that fills the shared graph and stats panels. The
 * loadingDetailedGraph flag makes the selection listener ignore new selections until that loader
 * reports it is finished. The show-statistics checkbox and refresh button forward to the grid.
 * doWork records column and SQL expression properties for undo and validates the node inside one
 * command transaction.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.help.HelpUtils;
import oracle.dmt.dataminer.controls.GenericTableTooltip;
import oracle.dmt.dataminer.controls.GraphDataModel;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.dialog.data.DataConsumerPanel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.transformations.TransformationSettingsTableModel;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.TransformationNode;
import oracle.dmt.dataminer.workflow.xmlschema.MapTransformedSource;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationOutputAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ComponentWithTitlebar;

public class TransformationNodeAttributesPanel extends AbstractDialogPanel implements DataConsumerPanel
{
	/**
	 * Handed to the grid in initUI, so the constructor assigns it before calling initUI.
	 */
	private TransformSettingsEditorDialog parentDlg;
	private TransformationNodeAttributesGrid grid;
	/**
	 * True from the moment a detail load starts until LoadGraphPanel.setLoadingFinished clears it;
	 * while true, the selection listener returns without starting another load.
	 */
	private boolean loadingDetailedGraph = false;

	public void setLoadingDetailedGraph(boolean loadingDetailedGraph) {
		this.loadingDetailedGraph = loadingDetailedGraph;
	}

	public boolean isLoadingDetailedGraph() {
		return loadingDetailedGraph;
	}

	public TransformationNodeAttributesPanel(TransformSettingsEditorDialog parentDlg, Context context, AbstractNode data) {
		super(context, data);
        this.parentDlg = parentDlg;
		// Order matters: initRes and initUI use the components that initComponents creates, and
		// initUI needs the grid's parent dialog already assigned.
		initComponents();
		initRes();
		initUI();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {//GEN-BEGIN:initComponents
		jSplitPane1 = new javax.swing.JSplitPane();
		jTopPanel = new javax.swing.JPanel();
		jAttributesComponent = new oracle.javatools.ui.ComponentWithTitlebar();
		jBottomPanel = new javax.swing.JPanel();
		jTabbedBottomPane = new javax.swing.JTabbedPane();
		jChkBoxShowStats = new javax.swing.JCheckBox();
		jBtnRefresh = new javax.swing.JButton();

		// Temporary value; initRes moves the divider to 280.
		jSplitPane1.setDividerLocation(150);
		jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

		GroupLayout jTopPanelLayout = new GroupLayout(jTopPanel);
		jTopPanel.setLayout(jTopPanelLayout);
		jTopPanelLayout.setHorizontalGroup(
			jTopPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGap(0, 623, Short.MAX_VALUE)
			.addGroup(jTopPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jTopPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(jAttributesComponent, GroupLayout.DEFAULT_SIZE, 599, Short.MAX_VALUE)
					.addContainerGap()))
		);
		jTopPanelLayout.setVerticalGroup(
			jTopPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGap(0, 149, Short.MAX_VALUE)
			.addGroup(jTopPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jTopPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(jAttributesComponent, GroupLayout.DEFAULT_SIZE, 123, Short.MAX_VALUE)
					.addContainerGap()))
		);
		jSplitPane1.setTopComponent(jTopPanel);

		GroupLayout jBottomPanelLayout = new GroupLayout(jBottomPanel);
		jBottomPanel.setLayout(jBottomPanelLayout);
		jBottomPanelLayout.setHorizontalGroup(
			jBottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jTabbedBottomPane, GroupLayout.DEFAULT_SIZE, 623, Short.MAX_VALUE)
		);
		jBottomPanelLayout.setVerticalGroup(
			jBottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jTabbedBottomPane, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE)
		);
		// In a vertical split the right component is the lower pane, so the tabs sit below the
		// attribute grid.
		jSplitPane1.setRightComponent(jBottomPanel);

		// Placeholder texts; initRes replaces them with localized strings.
		jChkBoxShowStats.setText("Show Statistics");

		jBtnRefresh.setText("Refresh Statistics");

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addGap(6, 6, 6)
				.addComponent(jChkBoxShowStats, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 291, Short.MAX_VALUE)
				.addComponent(jBtnRefresh)
				.addContainerGap())
			.addComponent(jSplitPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 625, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jChkBoxShowStats)
					.addComponent(jBtnRefresh))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 352, Short.MAX_VALUE))
		);
	}// </editor-fold>//GEN-END:initComponents

	// Variables declaration//GEN-BEGIN:variables
	private ComponentWithTitlebar<JComponent> jAttributesComponent;
	private javax.swing.JPanel jBottomPanel;
	private javax.swing.JButton jBtnRefresh;
	private javax.swing.JCheckBox jChkBoxShowStats;
	private javax.swing.JSplitPane jSplitPane1;
	private javax.swing.JTabbedPane jTabbedBottomPane;
	private javax.swing.JPanel jTopPanel;
	// End of variables declaration//GEN-END:variables

	@Override
	public void initRes() {
		// Overrides the generated divider position of 150, giving the attribute grid a 280-pixel
		// top pane.
		jSplitPane1.setDividerLocation(280);
        jChkBoxShowStats.setText(XformDialogsLrb.get("MAIN_TRANSFORMATION_DIALOG_SHOW_STATS"));
        jBtnRefresh.setText(XformDialogsLrb.get("MAIN_TRANSFORMATION_DIALOG_REFRESH_STATS"));
		HelpUtils.setHelpID(this, "edit_transform_settings");
	}

    /**
     * Field initializers run after the superclass constructor and before the constructor body, so
     * these panels exist when the constructor calls initUI.
     */
    private GenericTable _jAttributesTable = new GenericTableTooltip();
    private JPanel _jGraphPanel = new JPanel();
    private JPanel _jStatsPanel = new JPanel();
    /**
     * Loader for the most recent single-row selection; the updateGraph methods forward to it, so
     * they must only run after a selection has started one.
     */
    private LoadGraphPanel _currentGraphPanel;
    
	@Override
	public void initUI() {
		AbstractNode data = getData();
		TransformationNodeType nodeType = (TransformationNodeType) data.getData();
        
        grid = new TransformationNodeAttributesGrid(data, parentDlg, nodeType);
        // set the attributes above 
		grid.initUI(getContext(), jAttributesComponent, _jAttributesTable);

        // The checkbox starts from the stored graph settings, and doWork writes its final state
        // back to the same settings.
        boolean booleanValue = grid.getGraphPanelSettings().isShowStatistics();
        jChkBoxShowStats.setSelected(booleanValue);

        jChkBoxShowStats.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent actionEvent)
                {
                    // The histogram tab shows a loading placeholder while the grid recomputes
                    // statistics for the new setting.
                    TransformationLoadGraphPanel.addLoadingPanel(_jGraphPanel); 
                    grid.showStats(_jAttributesTable, jChkBoxShowStats.isSelected());
                }
            });

        jTabbedBottomPane.addTab(XformDialogsLrb.get("ADD_TRANSFORMATION_TAB_HISTOGRAM"), _jGraphPanel);
        // The histogram tab starts with the loading placeholder until a row selection starts a
        // detail load.
        TransformationLoadGraphPanel.addLoadingPanel(_jGraphPanel); 

        jTabbedBottomPane.addTab(XformDialogsLrb.get("ADD_TRANSFORMATION_TAB_STATISTICS"), _jStatsPanel);

        _jAttributesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {
                @Override
                public void valueChanged(ListSelectionEvent event)
                {
                    // Selection events fired while the grid is still loading the table are
                    // ignored, so no detail load starts against a partly filled model.
                    if (grid.isLoading()){
                        return;
                    }
                    
                    if (isLoadingDetailedGraph()){
                        return;
                    }
                    
                    // Model indices are used because they index model.getDataVector() below.
                    int[] selectedRows = _jAttributesTable.getSelectedRowsInModel();
                    if(selectedRows != null &&  selectedRows.length != 0){
                        // no multiple selections
                        if (selectedRows.length > 1) {
                            // With more than one row selected, the histogram tab shows a
                            // placeholder instead of a graph, and no load is started.
                            TransformationLoadGraphPanel.addNoShowPanel(_jGraphPanel); 
                           return;
                        }
                        TransformationSettingsTableModel model = (TransformationSettingsTableModel)_jAttributesTable.getModel();
                        // ignore rows beyond the model data
                        if (selectedRows[0] >= model.getDataVector().size()) {
                            return;
                        }
                        TransformationSourceAttribute item = (TransformationSourceAttribute)model.getDataVector().get(selectedRows[0]);
                        
                        String attributeName = null;
                        String outputName = null;
                        // For an output attribute, the graph uses the first source column of the
                        // MapTransformedSource that produces it. For example, sources [A, B] give
                        // attributeName A; an empty source list gives null. outputName keeps the
                        // output attribute's own name.
                        if (item instanceof TransformationOutputAttribute){
                            MapTransformedSource mts = AttributeTypeHelper.findMapTransformedSource(grid.getCachedTransformationNodeType().getTransformedAttributes(), item);
                            outputName = item.getName();
                            attributeName = (mts.getStringCollectionNames().getValue().isEmpty()?null:mts.getStringCollectionNames().getValue().get(0));
                        } else {
                            // A plain source attribute is graphed under its own name, and
                            // outputName stays null.
                            attributeName = item.getName();
                        }                          
                        // Set before the loader starts so that selection events arriving during
                        // the load are dropped until setLoadingFinished runs.
                        setLoadingDetailedGraph(true);
                        _currentGraphPanel = new LoadGraphPanel(
                            grid.getState(), TransformationNodeAttributesPanel.this, _jGraphPanel, _jStatsPanel, attributeName, outputName);
                        _currentGraphPanel.start();
                    }
                }
            });

        // The button state is taken from the grid once at open time, and again after each
        // successful refresh.
        updateResfresButtonState();

        jBtnRefresh.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // If the refresh throws, the exception's localized message is shown in an
                        // error dialog, and the button state is left unchanged.
                        grid.refreshStats(_jAttributesTable, jChkBoxShowStats.isSelected());
                        updateResfresButtonState();
                    }
                    catch (Exception ex) {
                        String message = ex.getLocalizedMessage();
                        MessageDialog.error(
                            Ide.getMainWindow(), message,XformDialogsLrb.get("REFRESH_TRANSFORMATION_DIALOG_ERROR_TITLE"),null
                            );
        
                    }
                }
            });
	}
    
    /**
     * The enabled state comes entirely from grid.isRefresheEnabled.
     */
    void updateResfresButtonState(){
        boolean refresheEnabled = grid.isRefresheEnabled();
        jBtnRefresh.setEnabled(refresheEnabled);
    }

    /**
     * Hands a single graph model to the loader of the latest selection.
     */
    void updateGraph(final GraphDataModel graphModel){
        
        _currentGraphPanel.updateGraphModel(graphModel);
    }

    /**
     * Hands per-name statistics models to the same current loader.
     */
    void updateGraph(final Map<String, GraphDataModel> statsMap){
        _currentGraphPanel.updateGraphModel(statsMap);
    }

    /**
     * Replaces the histogram tab's contents with the no-data placeholder without going through the
     * loader.
     */
    void updateGraphNoData(){
        TransformationLoadGraphPanel.addNoDataPanel(_jGraphPanel); 
    }

    @Override
    public boolean doWork() {
        TransformationNode data = (TransformationNode) getData();
        // The undo property list, the statistics setting and validation are grouped into one
        // command transaction; endTrans sits in finally so the transaction closes even when a step
        // throws.
        CommandProcessor.getInstance().beginTrans(
            XformDialogsLrb.get("XFROM_NODE_PROPERTIES_TRANSACTION_NAME")
            );
        try {
            TransformationNodeType node = grid.getCachedTransformationNodeType();
            List<Property> properties = new ArrayList<Property>();
    
            // Both properties come from the grid's cached node type and are handed to the undo
            // filter before validation.
            properties.add(new Property("allXfomNodeColumns", null, AttributeTypeHelper.getAllColumns(node), null,
                                        null));
            properties.add(new Property("SQL_EXPRESSION", null, "SQL_EXPRESSION_GENERATE", null, null));

            ((OdmrSDMUndoFilter) data.getUndoFilter()).prepareUndoPropertyList(data, _context, properties);
        
            //set show stats
            grid.getGraphPanelSettings().setShowStatistics(jChkBoxShowStats.isSelected());
            // Validation runs after the show-statistics choice is stored, so it sees the final
            // settings.
            data.validate(true);
        } catch (Exception exc) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), exc, 
                                            XformDialogsLrb.get("XFROM_NODE_PROPERTIES_DIALOG_FAILURE_TITLE"),
                                            XformDialogsLrb.get("XFROM_NODE_PROPERTIES_DIALOG_FAILURE_MSG"), null);
            // After the failure dialog is shown, true is still returned, the same as on success.
            return true;
        } finally {
            CommandProcessor.getInstance().endTrans();      }
        return true;
        
    }
    
    @Override
    public void cleanUp() {
        // All cleanup is delegated to the grid; this panel holds no other resources to release.
        grid.cleanUp();
    }
    
    /**
     * Loader bound to this panel: this panel is the container, and finishing a load clears
     * loadingDetailedGraph.
     */
    private class LoadGraphPanel extends TransformationLoadGraphPanel
    {
        public LoadGraphPanel(TransformationStatisticsState state,
                              JPanel container, 
                              JPanel jGraphPanel, JPanel jStatsPanel, final String attributeName, final String outputName)
        {
            super(state, container, jGraphPanel, jStatsPanel, attributeName, outputName);
        }
    
        @Override
        public void setLoadingFinished(boolean loadStatus){
            // loadStatus is not checked, so the flag clears whether or not the load succeeded.
            setLoadingDetailedGraph(false);
        }
    }    
}
