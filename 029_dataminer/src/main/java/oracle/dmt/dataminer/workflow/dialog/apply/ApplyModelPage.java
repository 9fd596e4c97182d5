package oracle.dmt.dataminer.workflow.dialog.apply;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.controls.NiceTableWithToolbar;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.wizard.group.GroupLrb;
import oracle.dmt.dataminer.workflow.model.ModelProvider;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.TransparentPanel;

/**
 * Wizard where you can select models
 */
public class ApplyModelPage extends ApplyWizardPage implements DataminerGUIPanel {

    private boolean _showSchema;
    private ModelsTableModel _models;
    private NiceTableWithToolbar _tableWithToolbar;

    /**
     * Creates new form ApplyModelPage
     */
    public ApplyModelPage() {
        initComponents();
        initRes();
    }

    /**
     * This method can be used to notify when the page is first initialized
     */
    @Override
    public void initUI() {
        // grab model and our context
        ApplyWizardModel model = getModel(getTraversableContext());

        // Get whether or not we have to show the schema
        // 1. get our current schema
		String currentSchema = null;
		try{
			// Normalises the user name so it can be compared with stored schema names: quoted
			// names lose their quotes and unquoted names are upper-cased. If the lookup throws,
			// currentSchema stays null.
			currentSchema = Connections.getSharedConnection(model.getContext()).getMetaData().getUserName();
			currentSchema = StringUtils.isDoubleQuotedString(currentSchema) ? StringUtils.trimDoubleQuotes(currentSchema) : currentSchema.toUpperCase();
		}catch(Exception e){
			e.printStackTrace();
		}

        _showSchema = false;
        // The schema prefix is shown as soon as any available model has a non-null schema that
        // differs from the current user's. Models with a null schema never turn it on.
        for (RefModelType myType : model.getAvailModels()) {
            String modelExists = myType.getSchema();
            if( modelExists != null && modelExists.compareTo(currentSchema) != 0){
                _showSchema = true;
                break;
            }
        }

        // This must be built after _showSchema is set, because the name column reads that flag
        // when rendering.
        _models = new ModelsTableModel(this, model);

        /**
         * Creation of the table with its toolbar
         */
        ControlBar toolBar = new ControlBar();
        _tableWithToolbar = new NiceTableWithToolbar(modelsTable, toolBar, ModelsTableModel._columnNames, _models);
        _tableWithToolbar.getCompToolbar().setLabel(new JLabel(DialogsLrb.get("PAGE_MODEL_TITLE")));

        // size the select column
        TableColumn col = _tableWithToolbar.getNiceTable().getColumnModel().getColumn(ModelsTableModel.SELECT_COLUMN);
        // The checkbox column is fixed at 15 pixels and cannot be resized.
        col.setMaxWidth(15);
        col.setResizable(false);

        col = _tableWithToolbar.getNiceTable().getColumnModel().getColumn(ModelsTableModel.NAME_COLUMN);
        col.setPreferredWidth(100);

        col = _tableWithToolbar.getNiceTable().getColumnModel().getColumn(ModelsTableModel.ALGO_COLUMN);
        col.setPreferredWidth(100);

        _tableWithToolbar.getNiceTable().setSortColumn(ModelsTableModel.NAME_COLUMN, true);

        // Adjusting events are ignored so the handler runs once per completed selection change
        // rather than on every intermediate step.
        _tableWithToolbar.getNiceTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if(e.getValueIsAdjusting()){
                    return;
                }
                handleModelSelectionChanged();
            }
        });

        ModelProvider node = (ModelProvider) model.getSelectedModelNode();

        //Check if this model is supervised, and if so set the targetlabels and values
        AttributeType targetAtt = node.getTargetAttribute();
        jTargetLabel.setVisible(targetAtt != null);
        jTargetValueLabel.setVisible(targetAtt != null);
        if(targetAtt != null){
            jTargetValueLabel.setText(targetAtt.getName());
        }
    }

    /**
     * Initializes the resource bundle strings
     */
    @Override
    public void initRes() {
        HashMap objMap = new HashMap<>();
        objMap.put(DialogsLrb.get("PAGE_MODEL_TARGET"), jTargetLabel);
        UIResourceHelper.setComponentText(objMap);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */

    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents
        jTargetLabel = new JLabel();
        jTargetValueLabel = new JLabel();
        transparentPanel = new TransparentPanel();
        modelsTable = new ComponentWithTitlebar();

        jTargetLabel.setLabelFor(jTargetValueLabel);
        jTargetLabel.setText("Target:"); // NOI18N
        jTargetLabel.setName("jTargetLabel"); // NOI18N

        jTargetValueLabel.setName("jTargetValueLabel"); // NOI18N

        transparentPanel.setName("transparentPanel"); // NOI18N

        modelsTable.setName("modelsTable"); // NOI18N

        GroupLayout transparentPanelLayout = new GroupLayout(transparentPanel);
        transparentPanel.setLayout(transparentPanelLayout);
        transparentPanelLayout.setHorizontalGroup(
            transparentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(modelsTable, GroupLayout.DEFAULT_SIZE, 497, Short.MAX_VALUE)
        );
        transparentPanelLayout.setVerticalGroup(
            transparentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(modelsTable, GroupLayout.DEFAULT_SIZE, 363, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(transparentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jTargetLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTargetValueLabel, GroupLayout.DEFAULT_SIZE, 455, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jTargetLabel)
                    .addComponent(jTargetValueLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(transparentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }//GEN-END:initComponents

    private void handleModelSelectionChanged(){
    }


    // Variables declaration//GEN-BEGIN:variables
    private JLabel jTargetLabel;
    private JLabel jTargetValueLabel;
    private ComponentWithTitlebar<JComponent> modelsTable;
    private TransparentPanel transparentPanel;
    // End of variables declaration//GEN-END:variables

    /**
     * Gets the unique key of this page.
     *
     * @return The unique key of this page.
     */
    @Override
    public String getPageDirtyKey() {
        // the key of the dirty entry set by this page in the wizard model
        return "modelDirty";
    }

    /**
     * Defines the business validation logic. Invoked when a user hits the "Next" or "Finish"
     * buttons.
     *
     * @param traversableContext the traversable context associated with the button press.
     *
     * @return true if the validation is successful, false otherwise.
     */
    @Override
    protected boolean doValidation(TraversableContext traversableContext) {

        // grab model and our context
        ApplyWizardModel inner = this.getModel(traversableContext);

        // if our goal is to go to the previous page, just proceed
        if (traversableContext.getDirection() == 2) {
            return true;
        }

        // Do we have any selected models
        List <Integer> selModels = _models.getSelecteds();
        // At least one model must be checked before the user can go forward or finish.
        if( selModels.size() == 0 ){
            MessageDialog.error(Ide.getMainWindow(), DialogsLrb.get("PAGE_MODEL_NO_SELECTION"),
                                DialogsLrb.get("ERROR_TITLE"), null);
            return false;
        }


        //check if the selecteds have changed
        if(_models.isDirty()){
            List <RefModelType> models = inner.getAvailModels();
            List <RefModelType> selectedModels = new ArrayList<>();

            // The indices are rows of the table model, which follow the order of getAvailModels,
            // so each one maps directly to a list position.
            for(int i=0; i < selModels.size(); i++){
                int index = selModels.get(i);
                selectedModels.add((RefModelType)models.get(index));
            }
            inner.setSelectedModels(selectedModels);

            this.setDirty(true, "outputDirty");
        }

        //=== Passed all initial validation, proceed with data validation/transfer


        boolean ok = this.validateAndWriteToState(inner);

        return ok;
    }

    /**
     * This method validates the user input and once success, transfer the data to the model
     * @param dataPeekModel
     * @return true if successfully validated and transfered the input to the model. false otherwise
     */

    public boolean validateAndWriteToState(ApplyWizardModel dataPeekModel) {
        boolean ok = true;

        /* Validate and write to state is a potentially time consuming process so use a ProgressRunnable
         * to perform this on a background thread.
         */
        ValidateWriteThread progressThread = new ValidateWriteThread();

        String message = GroupLrb.get("VALIDATING_GROUP_TABLES_DETAILS");
        message = MessageFormat.format(message, (Object) null);
        progressThread.setMessage(message);

        // The progress task cannot be cancelled. getValidation is read only after start returns.
        progressThread.setCancelable(false);

        try {
            // start the wizard step validation thread
            progressThread.start(true);
            ok = progressThread.getValidation();
        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, GroupLrb.get("CREATE_GROUP_FAILURE_TITLE"),
                                                GroupLrb.get("CREATE_GROUP_FAILURE_MESG"), null);


        }

        return ok;
    }


    class ValidateWriteThread extends ProgressRunnable {
        boolean _validated = true;
        private boolean _canceled = false;
        private boolean _forceUpdate = false;

        public boolean getForceUpdate(){
            return _forceUpdate;
        }

        public void setForceUpdate(boolean value){
            _forceUpdate = value;
        }


        public boolean getValidation() {
            return _validated;
        }


        /**
         * Called in non-dispatch thread.
         */
        @Override
        protected Object doWork() throws Exception {
            try{
                _validated = true;

            } catch (Exception e){
                _validated = false;
            }

            return null;
        }

        protected void finish(Object obj) {
        }


        @Override
        protected void doCancel() {
            super.doCancel();
            _canceled = true;
        }

        public boolean isCanceled() {
            return _canceled;
        }
    }



    /**
     * This is our model that holds the data for our model table.
     *
     */
    static class ModelsTableModel extends GenericBaseTableModel {


        /*
        ------------------------------------------------------------------
            Module Globals (Declarations)
        ------------------------------------------------------------------
        */
        static String[] _columnNames = {
            "",
            DialogsLrb.get("PAGE_MODEL_NAME_COL"),
            DialogsLrb.get("PAGE_MODEL_ALGO_COL")
        };

        // An enumerated type would be nice here.
        final static int SELECT_COLUMN = 0;
        final static int NAME_COLUMN = 1;
        final static int ALGO_COLUMN = 2;
        final static int COLUMN_COUNT = 3;


        /*
        ------------------------------------------------------------------
            Instance Globals (Declarations)
        ------------------------------------------------------------------
        */

        private ApplyModelPage  _parent;
        // Holds the selection state of each model
        private List<Boolean> _selecteds = new ArrayList();
        // Holds the data we are rendering
        private ApplyWizardModel _wizModel;
        private boolean dirty = false;


        /**
         * Builds one selection flag per available model. A model starts checked when its name
         * matches a model already selected in the wizard model. With no available models,
         * _selecteds stays empty.
         */
        public ModelsTableModel(ApplyModelPage parent, ApplyWizardModel wizModel ) {
            // Save our wizard model
            _parent = parent;
            _wizModel = wizModel;

            // Set the column identifiers
            setColumnIdentifiers(_columnNames);

            // Set our column and row count on the table model.
            setRowCount(getRowCount());
            // setRowCount uses the overridden getRowCount, so the row count is the size of the
            // available-model list.
            setColumnCount(3);

            // setup selecteds
            if (this.getRowCount() > 0) {
                List <RefModelType> selModels = _wizModel.getSelectedModels();

                for (int i = 0; i < this.getRowCount(); i++ ) {
                    Boolean bIsSelected = Boolean.FALSE;

                    RefModelType myType = _wizModel.getAvailModels().get(i);
                    //check if models are already selected in the wizzard model
                    for(int j = 0; selModels != null && j < selModels.size(); j++ ) {
                        if(myType.getName().compareTo(selModels.get(j).getName()) == 0){
                            bIsSelected = Boolean.TRUE;
                            break;
                        }
                    }
                    _selecteds.add(bIsSelected);
                }
            }
        }

        @Override
        public int getRowCount() {
            // The row count always follows the available-model list, and a null wizard model gives
            // 0 rows.
            return (_wizModel != null ? _wizModel.getAvailModels().size() : 0);
        }

        @Override
        public boolean isCellEditable( int row, int col ) {
            // only select column
            if (col == SELECT_COLUMN ) {
                // Only the checkbox column is editable. The name and algorithm columns are derived
                // from the wizard model.
                return Boolean.TRUE;
            }
            else {
                return Boolean.FALSE;
            }
        }

        @Override
        public Class<?> getColumnClass( int col ) {
            if (col == SELECT_COLUMN ){
                return Boolean.class;
            }
            return String.class;
        }

        @Override
        public void setValueAt(Object value, int row, int col)  {
            switch (col)
            {
            case SELECT_COLUMN:
                // dirty latches: once any checkbox flips, unchecking it again does not clear the
                // flag.
                if(!dirty && _selecteds.get(row) != (Boolean)value)
                {
                    dirty = true;
                }
                _selecteds.set(row, (Boolean) value);
                break;
            }
        }

        @Override
        public Object getValueAt(int row, int col) {
            assert(row >= 0 && row < this.getRowCount()) : "row out of bounds!";
            assert(col >= 0 && col < this.getColumnCount()) : "column out of bounds";

            List<RefModelType> modelList = _wizModel.getAvailModels();
            Object outValue = null;

            switch(col) {
            case SELECT_COLUMN:
                outValue = _selecteds.get(row);
                break;
            case NAME_COLUMN:
                RefModelType myType = modelList.get(row);
                if(_parent._showSchema){
                    // With schemas shown, the name is qualified as schema and model name joined by
                    // a dot, for example schema S and model M give "S.M".
                    outValue = myType.getSchema() + "." + myType.getName();
                } else {
                    outValue = myType.getName();
                }
            break;

            case ALGO_COLUMN:
                myType = modelList.get(row);
                // Shows the display name for the model's algorithm rather than the raw value.
                outValue = ServerConstants.Algorithm.getUIAlgorithmName((myType.getMiningAlgorithm()).toString());
                break;

            default:
                assert(false) : "Out of bounds column";
            }

            return outValue;

        }


        /**
         * Returns the table-model row indices of checked rows in ascending order, or an empty list
         * when nothing is checked.
         */
        public List <Integer> getSelecteds() {
            List <Integer> selectedIndices = new ArrayList<>();
            for(int i=0; i < _selecteds.size(); i++) {
                if( (Boolean)(_selecteds.get(i)) == Boolean.TRUE ) {
                    selectedIndices.add(i);
                }
            }
            return selectedIndices;
        }
        public boolean isDirty()
        {
            return dirty;
        }


    }

}
