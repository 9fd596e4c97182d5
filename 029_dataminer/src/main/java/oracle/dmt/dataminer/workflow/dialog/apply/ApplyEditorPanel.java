/*
 * Edits an apply node through a dialog panel with two tabs, one for models and one for data, plus
 * a combo box that picks the column output order. The constructor builds the widgets, sets their
 * resource text, then adds the tabs and preselects the combo from the order stored on the node.
 * doWork needs initUI to have run first, since it reads the sub-panels and that stored order. It
 * compares the panels' dirty flags and the combo choice with that stored order. On any change it
 * gathers property edits in one command transaction, passes them to the node's undo filter and
 * revalidates the node.
 */
package oracle.dmt.dataminer.workflow.dialog.apply;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.inspector.PropertyModel;
import oracle.bali.share.nls.StringUtils;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.model.ApplyNode;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyNodeType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * A panel that allows users to edit apply node's properties.
 *
 */
public class ApplyEditorPanel extends AbstractDialogPanel {

    /**
     * Passed to both sub-panels; doWork adds their column lists only while this is null.
     */
    private PropertyModel   _model;
    private ApplyNode       _node;
    private ApplyModelsPanel   _modelPanel;
    private ApplyDataPanel  _dataPanel;

    /**
     * Output order read from the node in initUI and used by doWork as the baseline for detecting a
     * change; a null value would throw at the first equals call.
     */
    private String  _outputOrder;


    /**
     * Constructs a new apply editor panel.
     *
     * @param   dlg The dialog object this class will be a part of.
     * @param   ctx The Ide Context where the dialog was launched from.
     * @param   node The associated apply node to be edited.
     * @param   model    The underlying property model.
     */

    public ApplyEditorPanel(JEWTDialog dlg, Context ctx, ApplyNode node, PropertyModel model)  {
        super(ctx, node);

        assert (ctx != null) : "Context must not be null.";
        assert (node != null) : "Apply node must not be null.";
        assert (node instanceof ApplyNode) : "Must be an instance of apply node.";

        // Must be set before initUI, because both sub-panels are built from it.
        _context = ctx;
        _model = model;
        _node = node;

        // initComponents creates the label, combo and tabbed pane that initRes and initUI then
        // fill, so this order cannot be swapped.
        initComponents();
        initRes();
        initUI();
    }

    /**
     * Initializes the GUI
     */
    @Override
    public void initUI() {
        HelpUtils.setHelpID(this, "apply_editor");

        _modelPanel = new ApplyModelsPanel(_context, _node, _model);
        jTabbedPane.add(APPLY_MODEL_TAB, _modelPanel);

        _dataPanel = new ApplyDataPanel(_context, _node, _model);
        jTabbedPane.add(APPLY_DATA_TAB, _dataPanel);

        //set up outputOrderComboBox
        String outputOrderSettingData = DialogsLrb.get("PREF_OUTPUT_ORDER_SETTING_DATA");
        String outputOrderSettingApply = DialogsLrb.get("PREF_OUTPUT_ORDER_SETTING_APPLY");
        // Replaces the placeholder items from initComponents with the two localized choices: data
        // columns first, then apply columns first.
        jOutputOrderComboBox.setModel(new DefaultComboBoxModel<>(new String[]{outputOrderSettingData, outputOrderSettingApply}));

        _outputOrder  = ((ApplyNodeType)_node.getData()).getColumnOutputOrder();
        // Only "SupplementalColumns" selects data-first; any other stored value, such as
        // "OutputColumns", selects apply-first.
        if(_outputOrder.equals("SupplementalColumns")){
            //data columns first
            jOutputOrderComboBox.setSelectedItem(outputOrderSettingData);
        } else {
            //apply columns first
            jOutputOrderComboBox.setSelectedItem(outputOrderSettingApply);
        }

    }

    /**
     * Initializes the resource bundle strings
     */
    @Override
    public void initRes()
    {
        // The same resource string supplies both the visible text, with its mnemonic marker
        // stripped, and the mnemonic key code.
        jOutputOrderLabel.setText(StringUtils.stripMnemonic(DialogsLrb.get("PREF_OUTPUT_ORDER_SETTING")));
        jOutputOrderLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(DialogsLrb.get("PREF_OUTPUT_ORDER_SETTING")));
        jOutputOrderLabel.getAccessibleContext().setAccessibleName("PREF_OUTPUT_ORDER_SETTING");
        jOutputOrderLabel.getAccessibleContext().setAccessibleDescription("PREF_OUTPUT_ORDER_SETTING_ADA");

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */

    private void initComponents() {//GEN-BEGIN:initComponents
        jTabbedPane = new JTabbedPane();
        jOutputOrderLabel = new JLabel();
        jOutputOrderComboBox = new JComboBox<>();

        // Requests 950 by 400 pixels; the tab pane absorbs any resizing.
        setPreferredSize(new Dimension(950, 400));

        jTabbedPane.setName("jTabbedPane"); // NOI18N

        jOutputOrderLabel.setLabelFor(jOutputOrderComboBox);
        jOutputOrderLabel.setText("Column Output Order:"); // NOI18N
        jOutputOrderLabel.setName("jOutputOrderLabel"); // NOI18N

        // Placeholder items that initUI overwrites.
        jOutputOrderComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jOutputOrderComboBox.setName("jOutputOrderComboBox"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The tab pane spans the full width at a preferred 930 pixels; the label and a fixed
        // 173-pixel combo share a row beneath it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTabbedPane, GroupLayout.DEFAULT_SIZE, 930, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jOutputOrderLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jOutputOrderComboBox, GroupLayout.PREFERRED_SIZE, 173, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // The tab pane takes the spare height, and the label and combo line up on a common text
        // baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPane, GroupLayout.DEFAULT_SIZE, 352, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jOutputOrderLabel)
                    .addComponent(jOutputOrderComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
    }//GEN-END:initComponents


    // Variables declaration//GEN-BEGIN:variables
    private JComboBox jOutputOrderComboBox;
    private JLabel jOutputOrderLabel;
    private JTabbedPane jTabbedPane;
    // End of variables declaration//GEN-END:variables

    private static String APPLY_MODEL_TAB = DialogsLrb.get("APPLY_MODEL_TAB");
     /**
      * Tab titles are looked up once, when the class loads.
      */
     private static String APPLY_DATA_TAB = DialogsLrb.get("APPLY_DATA_TAB");


    /**
     * Performs the action for saving data to the undo manager.
     *
     * @return Always true.
     */
    public boolean doWork() {

        boolean result = true;
        // The selection is mapped back by comparing it to the localized data label; anything else
        // becomes "OutputColumns".
        String outputOrderSelection = (String)jOutputOrderComboBox.getSelectedItem();
        String outputOrderVal =  outputOrderSelection.equals(DialogsLrb.get("PREF_OUTPUT_ORDER_SETTING_DATA"))? "SupplementalColumns":"OutputColumns";

        // Example: stored "SupplementalColumns", user picks the apply option, outputOrderVal
        // becomes "OutputColumns", the orders differ, and the edit proceeds even if neither panel
        // is dirty.
        if(_modelPanel.isDirty() || _dataPanel.isDirty() || !_outputOrder.equals(outputOrderVal)){

            // Groups every property change below into one named undo step; the finally block
            // always closes it.
            CommandProcessor.getInstance().beginTrans(DialogsLrb.get("APPLY_NODE_EDIT_TRANSACTION_NAME"));

            try {

                // Set whenever at least one property is collected, and gates the undo filter call.
                boolean addModels = false;
                List<Property> properties = new ArrayList<>();

                if(!_outputOrder.equals(outputOrderVal)) {
                    properties.add(new Property("applyColumnOutputOrder", null, outputOrderVal, null, null));
                    addModels = true;
                }

                // With a non-null _model, a dirty models panel adds nothing here.
                if(_modelPanel.isDirty() && _model == null){
                    properties.add(new Property("applyScoreOutputColumns",
                                                null, _modelPanel.getApplyOutputColumns(), null, null));
                    addModels = true;
                }
                if(_dataPanel.isDirty() && _model == null){
                    properties.add(new Property("applySupplementalColumns",
                                                null, _dataPanel.getSupplementalAttributes(), null, null));
                    addModels = true;
                }


                // If only the panels are dirty and _model is non-null, no properties are collected
                // and the node is left untouched.
                if(addModels){
                    ((OdmrSDMUndoFilter)getData().getUndoFilter()).prepareUndoPropertyList(_node, getContext(), properties);
                    _node.validate(true);
                }

            }

            catch(Exception e) {
                // Any failure shows an error dialog and aborts the transaction; endTrans still
                // runs afterwards in the finally block.
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, DialogsLrb.get("ERROR_TITLE"), DialogsLrb.get("APPLY_NODE_EDIT_ERROR_MESG"), null);
                CommandProcessor.getInstance().abortTrans();
            } finally {
                CommandProcessor.getInstance().endTrans();
            }
        }

        // Never reassigned, so the method returns true even after a failure.
        return result;
    }
}
