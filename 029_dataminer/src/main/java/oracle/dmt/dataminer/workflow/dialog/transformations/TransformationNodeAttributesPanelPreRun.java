/*
 * Shows a transformation node's attribute settings in the same grid, with the lower split pane
 * holding only a two-line message panel instead of histogram and statistics tabs. The constructor
 * builds the generated layout, then initRes sets the divider and help ID, and initUI has
 * TransformationNodeAttributesGrid fill the table and adds the message. doWork records the node's
 * full column list and the SQL expression property for undo, and validates the node inside one
 * command transaction. cleanUp hands disposal to the grid.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import oracle.bali.ewt.help.HelpUtils;
import oracle.dmt.dataminer.controls.GenericTableTooltip;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.dialog.data.DataConsumerPanel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.TransformationNode;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.ui.ComponentWithTitlebar;

/**
 * Pre-run transformation panel
 * Shows transformation parameters without the statistics graph
 */
public class TransformationNodeAttributesPanelPreRun extends AbstractDialogPanel implements DataConsumerPanel
{
	/**
	 * Passed to the grid in initUI, so it is assigned before the constructor calls initUI.
	 */
	private TransformSettingsEditorDialog parentDlg;
	/**
	 * Created in initUI; doWork and cleanUp both depend on it.
	 */
	private TransformationNodeAttributesGrid grid;

	public TransformationNodeAttributesPanelPreRun(TransformSettingsEditorDialog parentDlg, Context context, AbstractNode data) {
		super(context, data);
        this.parentDlg = parentDlg;
		// initRes and initUI use the fields that initComponents creates, so it runs first.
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

		// Temporary value; initRes moves the divider to 280.
		jSplitPane1.setDividerLocation(150);
		jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

		GroupLayout jTopPanelLayout = new GroupLayout(jTopPanel);
		jTopPanel.setLayout(jTopPanelLayout);
		jTopPanelLayout.setHorizontalGroup(
			jTopPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGap(0, 607, Short.MAX_VALUE)
			.addGroup(jTopPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jTopPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(jAttributesComponent, GroupLayout.DEFAULT_SIZE, 587, Short.MAX_VALUE)
					.addContainerGap()))
		);
		jTopPanelLayout.setVerticalGroup(
			jTopPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGap(0, 149, Short.MAX_VALUE)
			.addGroup(jTopPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jTopPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(jAttributesComponent, GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE)
					.addContainerGap()))
		);
		jSplitPane1.setTopComponent(jTopPanel);

		GroupLayout jBottomPanelLayout = new GroupLayout(jBottomPanel);
		jBottomPanel.setLayout(jBottomPanelLayout);
		// The generated layout holds no components; initUI swaps it for a FlowLayout before adding
		// the message.
		jBottomPanelLayout.setHorizontalGroup(
			jBottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGap(0, 607, Short.MAX_VALUE)
		);
		jBottomPanelLayout.setVerticalGroup(
			jBottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGap(0, 196, Short.MAX_VALUE)
		);
		jSplitPane1.setRightComponent(jBottomPanel);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jSplitPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 609, Short.MAX_VALUE)
		);
		// The 29-pixel gap leaves the same space above the split pane that the other panel uses
		// for its checkbox and button row.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(29, 29, 29)
				.addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 352, Short.MAX_VALUE))
		);
	}// </editor-fold>//GEN-END:initComponents

	// Variables declaration//GEN-BEGIN:variables
	private ComponentWithTitlebar<JComponent> jAttributesComponent;
	private javax.swing.JPanel jBottomPanel;
	private javax.swing.JSplitPane jSplitPane1;
	private javax.swing.JPanel jTopPanel;
	// End of variables declaration//GEN-END:variables

	@Override
	public void initRes() {
		jSplitPane1.setDividerLocation(280);
		HelpUtils.setHelpID(this, "edit_transform_settings");
	}

    /**
     * Initialized before the constructor body runs, so it exists when initUI passes it to the
     * grid.
     */
    private GenericTable _jAttributesTable = new GenericTableTooltip();
    
	@Override
	public void initUI() {
		AbstractNode data = getData();
		TransformationNodeType nodeType = (TransformationNodeType) data.getData();
        
        grid = new TransformationNodeAttributesGrid(data, parentDlg, nodeType);
        // set the attributes above 
		grid.initUI(getContext(), jAttributesComponent, _jAttributesTable);
        
        // A FlowLayout is needed because the empty GroupLayout from initComponents has no group
        // for the message panel added next.
        jBottomPanel.setLayout(new FlowLayout());
        createNoDataPanel(jBottomPanel);
	}
    private void createNoDataPanel(JPanel jGraphPanel)
    {
        // Both lines are localized and passed to a single MessagePanel.
        String messageOne = XformDialogsLrb.get("ADD_TRANSFORMATION_PRE_RUN_1");
        String messageTwo = XformDialogsLrb.get("ADD_TRANSFORMATION_PRE_RUN_2");

        jGraphPanel.add(new MessagePanel(messageOne, messageTwo));
    }    

    @Override
    public boolean doWork() {
        TransformationNode data = (TransformationNode) getData();
        // The undo property list and validation share one command transaction; endTrans in finally
        // closes it even on failure.
        CommandProcessor.getInstance().beginTrans(
            XformDialogsLrb.get("XFROM_NODE_PROPERTIES_TRANSACTION_NAME")
            );
        try {
            TransformationNodeType node = grid.getCachedTransformationNodeType();
            List<Property> properties = new ArrayList<Property>();
    
            // These are the same two properties the statistics panel records, built from the
            // grid's cached node type.
            properties.add(new Property("allXfomNodeColumns", null, AttributeTypeHelper.getAllColumns(node), null,
                                        null));
            properties.add(new Property("SQL_EXPRESSION", null, "SQL_EXPRESSION_GENERATE", null, null));

            ((OdmrSDMUndoFilter) data.getUndoFilter()).prepareUndoPropertyList(data, _context, properties);
        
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
        // All cleanup is delegated to the grid created in initUI.
        grid.cleanUp();
    }
}
