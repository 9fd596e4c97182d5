/*
 * Lets the user choose the GLM reference class: either the system-determined value or one of the
 * target values loaded through the shared CommonSettingDataObject. The constructor builds the
 * widgets, applies localized text, then reads the state to pick the initial radio button and table
 * model. Each radio button swaps the model of the single-column table. Auto shows one row holding
 * SYSTEM_DETERMINED. Custom loads the value list on first use behind a progress dialog and shows
 * it, or shows a one-row failure message if loading did not succeed. The selected row's text is
 * written back to the state by doWork and valueChanged.
 */
package oracle.dmt.dataminer.workflow.dialog.build.algorithm;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableModel;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

/**
 * List of class names returned from the database 
 */
public class GLMTargetValuesPanel 
    extends JPanel
    implements DataminerGUIPanel, ActionListener {
    
    /**
     * The order matters: initRes and initUI both use the components that initComponents creates,
     * and initUI also reads the state stored just before.
     */
    public GLMTargetValuesPanel(CommonSettingDataObject state) {
        _state = state;
        initComponents();
        initRes();
        initUI();
    }
    
    private void initComponents() {
        ButtonGroup buttonGroup1 = new javax.swing.ButtonGroup();
        jRadioAuto = new javax.swing.JRadioButton();
        jRadioCustom = new javax.swing.JRadioButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        genericTableTargets = new GenericTable();
        jLabelTarget = new javax.swing.JLabel();
        
        // Putting both buttons in one group makes selecting one deselect the other.
        buttonGroup1.add(jRadioAuto);
        buttonGroup1.add(jRadioCustom);
        
        // These texts are overwritten with localized strings by initRes.
        jRadioAuto.setText("Auto");
        jRadioAuto.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioAuto.setMargin(new java.awt.Insets(0, 0, 0, 0));
        
        jRadioCustom.setText("Custom");
        jRadioCustom.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioCustom.setMargin(new java.awt.Insets(0, 0, 0, 0));
        
        // The model set here is replaced by initUI, which installs a TableAttributesModel through
        // setupTable during construction.
        genericTableTargets.setModel(new DefaultTableModel(new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(genericTableTargets);
        
        jLabelTarget.setText("Target");
        
        // Horizontally the buttons and label sit 24 pixels in, the label another 17, and the
        // scroll pane starts at 41 pixels and stretches with the panel width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(24, 24, 24)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jRadioAuto, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jRadioCustom)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(17, 17, 17)
                                .addComponent(jLabelTarget, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE))))
                        .addGroup(layout.createSequentialGroup()
                            .addGap(41, 41, 41)
                            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 308, Short.MAX_VALUE)))
                        .addGap(30, 30, 30))
        );
        // Vertically the widgets stack with fixed gaps; the gap above the table may grow, while
        // the table keeps its 182 pixel height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(25, 25, 25)
                .addComponent(jRadioAuto)
                .addGap(18, 18, 18)
                .addComponent(jRadioCustom)
                .addGap(15, 15, 15)
                .addComponent(jLabelTarget)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 16, Short.MAX_VALUE)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 182, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }
    
    private GenericTable genericTableTargets;

    /**
     * Static, so it is looked up once when the class initializes; _columnNames reads it, which
     * works only because this initializer is declared earlier in the class.
     */
    private static String _TARGET_VALUE = AlgSettingsLrb.get("GLMS_REFERENCE_CLASS_DLG_TARGET_VALUE");

    /* (non-Javadoc)
     * @see oracle.dmt.dataminer.DataminerGUIPanel#initRes()
     */
    public void initRes() {
        // Replaces the hard-coded texts from initComponents with localized ones.
        jRadioAuto.setText(AlgSettingsLrb.get("GLMS_REFERENCE_CLASS_DLG_AUTO"));
        jRadioCustom.setText(AlgSettingsLrb.get("GLMS_REFERENCE_CLASS_DLG_CUSTOM"));
        jLabelTarget.setText(AlgSettingsLrb.get("GLMS_REFERENCE_CLASS_DLG_TARGET"));
    }

    /* (non-Javadoc)
     * @see oracle.dmt.dataminer.DataminerGUIPanel#initUI()
     */
    public void initUI() {
        // A stored value equal to SYSTEM_DETERMINED means Auto; any other value means a specific
        // class was chosen earlier.
        boolean sysDetermined = _state.getCurClassRefValue().equals(CommonSettingDataObject.SYSTEM_DETERMINED);
        jRadioAuto.setSelected(sysDetermined);
        jRadioCustom.setSelected(!sysDetermined);
        
        // Index 0 selects the single SYSTEM_DETERMINED row of the auto model.
        int selectedIndex = 0;
        TableAttributesModel model = null;
        // The custom list is shown at start only when values are already loaded; otherwise the
        // auto model is shown even though Custom is selected, because loading is only started from
        // a Custom click.
        if(!sysDetermined && _state.isGlmClassRefValuesLoaded()) {
            model = new TableAttributesModel(_state.getGlmClassRefValues());                
            // indexOf gives -1 when the stored value is not in the loaded list, e.g. list [A, B]
            // with stored C, and setupTable then selects nothing.
            selectedIndex = model.getDataList().indexOf(_state.getCurClassRefValue());
        } else {
            // _sysDefault is static, so this replaces the model shared by every instance of the
            // panel.
            _sysDefault = new SystemDefaultTableAttributesModel();
            model = _sysDefault;
        }
        
        setupTable(model, selectedIndex);
        // Auto reacts to clicks in every case; Custom gets a listener only when a data source and
        // a target are present, and is disabled otherwise.
        jRadioAuto.addActionListener(this);
        
        if(!_state.isDataSourcePresent() || !_state.isTargetSelected()) {
            jRadioCustom.setEnabled(false);
        } else {
            jRadioCustom.addActionListener(this);        
        }
    }
    
    /**
     * Installs the model with single-row selection; selectedIndex -1 leaves the table unselected,
     * and any other value selects that model row.
     */
    private void setupTable(TableAttributesModel model, int selectedIndex) {
        genericTableTargets.setModel(model);        
        genericTableTargets.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if(-1 != selectedIndex) {
            genericTableTargets.setSelectedRowsInModel(new int[] {selectedIndex});
        }
    }
    
    /**
     * Copies the selected row's text into the state once a selection settles; adjusting events and
     * an empty selection are ignored.
     */
    public void valueChanged(ListSelectionEvent e) {
        if(e.getValueIsAdjusting()) return;
        int selectedRow = genericTableTargets.getSelectedRow();
        if(-1 == selectedRow) return;
                
        // The cast holds because every model installed after initUI is a TableAttributesModel or
        // one of its subclasses.
        String value = ((TableAttributesModel)genericTableTargets.getModel()).getDataList().get(selectedRow);
        _state.setCurClassRefValue(value);
    }

    /**
     * Reacts only to the two radio buttons; any other event source is ignored.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if(source instanceof JRadioButton) {
            JRadioButton sb = (JRadioButton)source;                                      
            
            if(sb.equals(this.jRadioCustom)) {
                // Loading is attempted only while the state reports no values loaded, so later
                // Custom clicks reuse the earlier list.
                if(!_state.isGlmClassRefValuesLoaded()) {
                    launch();
                }
                
                // Checked again after launch because loading may have failed or been cancelled; no
                // row is preselected, so doWork rejects the panel until the user picks one.
                if(_state.isGlmClassRefValuesLoaded()) {
                    setupTable(new TableAttributesModel(_state.getGlmClassRefValues()), -1);
                } else {
                    // The failure model shows its message as the table's only row.
                    genericTableTargets.setModel(new FailedLoadingTableAttributesModel());
                }
            } else if(sb.equals(this.jRadioAuto)) {
                // The default model is only created in initUI when the panel starts in auto mode
                if(null == _sysDefault) {
                    _sysDefault = new SystemDefaultTableAttributesModel();
                }
                genericTableTargets.setModel(_sysDefault);
            }
        }
    }
    
    /**
     * Loads the available reference class values behind a progress dialog.
     */
    private boolean launch() {
        // The loader's doWork swaps in the loading model and fetches the values from the state;
        // its finish installs them in the table.
        GLMClassRefLoader runnable = new GLMClassRefLoader();
        runnable.setTitle(AlgSettingsLrb.get("GLMS_RETRIEVING_AVAILABLE_REFERENCE_CLASS_VALUES"));
        runnable.setMessage(AlgSettingsLrb.get("GLMS_RETRIEVING_AVAILABLE_REFERENCE_CLASS_VALUES_DETAILS"));
        
        boolean success = true;
        try {
            // A ProgressException is shown in an exception dialog owned by the IDE main window and
            // turns the result to false.
            runnable.start(true);
        } catch(ProgressException pe) {
            success = false;
            
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), pe,
                    AlgSettingsLrb.get("GLMS_ERROR_RETRIEVING_AVAILABLE_REFERENCE_APP_ERROR"),
                    AlgSettingsLrb.get("GLMS_ERROR_RETRIEVING_AVAILABLE_REFERENCE_CLASS_VALUES"),
                    null);
        }
        return success;
    }
    
    /**
     * With no row selected it shows an error and returns false; otherwise it stores the row's text
     * in the state and returns true. In auto mode the only row holds SYSTEM_DETERMINED, so
     * selecting it stores the automatic choice.
     */
    public boolean doWork() {
        int selectedRow = genericTableTargets.getSelectedRow();
        if(-1 == selectedRow) {
            MessageDialog.error(Ide.getMainWindow(), AlgSettingsLrb.get("GLM_REFERENCE_SELECT_TARGET"),            				
                    AlgSettingsLrb.get("GLMS_REFERENCE_CLASS_NAME_DIALOG_FAIL_MSG"),
                    null);
        } else {
            String value = ((TableAttributesModel)genericTableTargets.getModel()).getDataList().get(selectedRow);
            _state.setCurClassRefValue(value);
        }
        return -1 != selectedRow;
    }
    
    ////////////////////////////////////////////////////////////////////////////////
    // TABLE MODEL /////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////
    class TableAttributesModel extends GenericBaseTableModel {                        
        /**
         * Both constructors replace this with a copy of the supplied data, so later changes to the
         * caller's list do not reach the table.
         */
        protected List<String> _data = new ArrayList<String>();
        protected final int COLUMN_COUNT = 1;
        public static final int VALUE = 0;
        
        /**
         * Builds a one-row table whose single cell shows dataText; the auto, failure and loading
         * models use this constructor.
         */
        protected TableAttributesModel(String dataText) {
            setColumnIdentifiers(_columnNames);
            _data = new ArrayList<String>();
            _data.add(dataText);
            setRowCount(_data.size());
            setColumnCount(COLUMN_COUNT);
        }
        
        protected TableAttributesModel(List<String> data) {
            setColumnIdentifiers(_columnNames);
            _data = new ArrayList<String>(data.size());
            _data.addAll(data);
            // Row count equals the list size, so an empty list gives an empty table.
            setRowCount(_data.size());
            setColumnCount(COLUMN_COUNT);            
        }
        
        /**
         * Only column VALUE (0) exists; the assertions check bounds only when assertions are
         * enabled, and any other column yields null.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            assert(rowIndex >= 0 && rowIndex < getRowCount()) : "row out of bounds!";
            assert(columnIndex >= 0 && columnIndex < getColumnCount()) : "column out of bounds";
            Object value = null;            
            switch(columnIndex) {
                case VALUE:
                    value = _data.get(rowIndex);
                    break;
                default:
                    assert(false) : "Out of bounds column";
            }     

            return value;
        }
        
        /**
         * Returns the internal list itself, not a copy; the panel maps a selected row index
         * straight into it.
         */
        public List<String> getDataList() {
            return _data;
        }
    }
    
    class SystemDefaultTableAttributesModel extends TableAttributesModel {
                        
        public SystemDefaultTableAttributesModel() {
            super(CommonSettingDataObject.SYSTEM_DETERMINED);
        }
    }
    
    class FailedLoadingTableAttributesModel extends TableAttributesModel {
                        
        public FailedLoadingTableAttributesModel() {
            super(AlgSettingsLrb.get("GLMS_REFERENCE_CLASS_NAME_DIALOG_FAILED"));
        }
    }
    
    class LoadingTableAttributesModel extends TableAttributesModel {
                        
        public LoadingTableAttributesModel() {
            super(AlgSettingsLrb.get("GLMS_REFERENCE_CLASS_LOADING"));
        }
    }
    
    /**
     * Started by launch under a progress dialog; doWork fetches the values and finish builds the
     * table from them.
     */
    class GLMClassRefLoader extends ProgressRunnable {    
        
        private boolean _canceled;
        List<String> _values;
        
        @Override
        protected Object doWork() throws Exception {
            // Shows a one-row loading message while the values are fetched.
            LoadingTableAttributesModel model = new LoadingTableAttributesModel();
            genericTableTargets.setModel(model);
            
            // Kept in _values so finish can build the table from the same list.
            _values = _state.getGlmClassRefValues();
            return _values;
        }
        
        @SuppressWarnings("unused")
        protected void finish(Object value) {
            TableAttributesModel model = new TableAttributesModel(_values);
            setupTable(model, -1);
        }    
        
        @Override
        protected void doCancel() {
            // Records the cancellation after the base class handles it, so isCanceled reports it
            // afterwards.
            super.doCancel();
            _canceled = true;
        }
        
        public boolean isCanceled() {
            return _canceled;
        }
    }
    
    /**
     * Header of the single column, shared by every TableAttributesModel.
     */
    static String[] _columnNames = {
        _TARGET_VALUE,
    };
    
    // static
    private static SystemDefaultTableAttributesModel _sysDefault;
    
    // instance
    private CommonSettingDataObject _state;
    
    private JLabel jLabelTarget;
    
    private JRadioButton jRadioAuto;
    
    private JRadioButton jRadioCustom;
    
    private JScrollPane jScrollPane1;
}
