/*
 * Shows a mining model's settings in a tabbed Swing panel: a settings tree table, the signature
 * attributes with their transformation expressions, weights, a cost matrix and target values. The
 * constructor checks that the model exists; if it does, it builds the components, sets the
 * localized texts, and then initUI hides the optional tabs, shows a placeholder tree and starts a
 * LoadUI worker. The worker fills the shared SettingsViewerState, and its finished step appends a
 * tab for each part the state holds. On failure it fills placeholder models with failure text and
 * opens an error dialog. Selecting a single signature row stores its model index in the state, and
 * setXfrom writes that attribute's expressions into the text area.
 */
package oracle.dmt.dataminer.mviewer.settings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeCellRenderer;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.controls.BaseCostMatrixTable;
import oracle.dmt.dataminer.controls.BaseTreeTable;
import oracle.dmt.dataminer.controls.GenericTableSimpleTransferHandler;
import oracle.dmt.dataminer.controls.ReadOnlyCostMatrixModel;
import oracle.dmt.dataminer.mviewer.ModelMessagePanel;
import oracle.dmt.dataminer.mviewer.ModelViewerLrb;
import oracle.dmt.dataminer.navigator.modelnodes.ANModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.ARModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.DTModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMRModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.KMModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.NBModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.NMFModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.OCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.SVMCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.SVMRModelNode;
import oracle.dmt.dataminer.server.model.MiningAttributeInfo;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.dialog.model.TargetValuesPanel;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controls.JTabbedPane2;
import oracle.ide.editor.Editor;
import oracle.ide.help.HelpInfo;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

public class SettingsViewerTabPanel extends DataMinerViewGUI implements ActionListener {

    /**
     * Identifier returned by getID for this viewer.
     */
    static final String SETTINGS_VIEWER_ID = "SETTINGS_VIEWER_ID";
    /**
     * Holds the loaded model data. The LoadUI worker fills it, and the setup methods and the
     * selection listener read it. It stays null when the model does not exist.
     */
    SettingsViewerState _state;
    private GenericTable _genericTableModelSignature;
    private GenericTable genericTableCostMatrix;
    private GenericTable genericTableWeights;
    private JCheckBox jCheckBox1;
    private JPanel jCostMatrix;
    private JLabel jLabel2;
    private JLabel jLabelCostMatrix;
    private JLabel jLabelWeifgts;
    private JPanel jModelSettings;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPaneCostMatrix;
    private JScrollPane jScrollPaneSettings;
    private JScrollPane jScrollPaneSignature;
    private JScrollPane jScrollPaneWeights;
    private JScrollPane jScrollPaneXform;
    private JPanel jSignature;
    private JSplitPane jSplitPane1;
    private JTabbedPane jTabbedPane;
    private JTextArea jTextArea1;
    private JPanel jWeights;

    /**
     * The node in the context is cast to ModelNode, so any other node type fails here with a
     * ClassCastException. When the model does not exist, only the message panel is added and none
     * of the init methods run.
     */
    public SettingsViewerTabPanel(Editor editor, Context context) throws Exception {
        super(editor, context);
        ModelNode node = (ModelNode) context.getNode();
        if (!node.isModelExists()) {
            this.add(new ModelMessagePanel(ModelViewerLrb.get("MODEL_DOES_NOT_EXIST")));
        } else {
            // The order matters: initRes needs the components from initComponents, and initUI
            // needs _state to build the tree table model and to start loading.
            _state = new SettingsViewerState(_context);
            initComponents();
            initRes();
            initUI();
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // The four tabs added below run Settings, Signature, Weights, Cost Matrix.
        // initializeControls removes the last three, and they come back only through the setup
        // methods after loading.
        jTabbedPane = new JTabbedPane2();
        jModelSettings = new JPanel();
        jScrollPaneSettings = new JScrollPane();
        jSignature = new JPanel();
        jSplitPane1 = new JSplitPane();
        jPanel1 = new JPanel();
        jScrollPaneSignature = new JScrollPane();
        jTextArea1 = new JTextArea();
        jLabel2 = new JLabel();
        jCheckBox1 = new JCheckBox();
        jPanel2 = new JPanel();
        jScrollPaneXform = new JScrollPane();
        _genericTableModelSignature = new GenericTable();
        jWeights = new JPanel();
        jLabelWeifgts = new JLabel();
        jScrollPaneWeights = new JScrollPane();
        genericTableWeights = new GenericTable();
        jCostMatrix = new JPanel();
        jScrollPaneCostMatrix = new JScrollPane();
        genericTableCostMatrix = new BaseCostMatrixTable();
        jLabelCostMatrix = new JLabel();

        GroupLayout jModelSettingsLayout = new GroupLayout(jModelSettings);
        jModelSettings.setLayout(jModelSettingsLayout);
        jModelSettingsLayout.setHorizontalGroup(
            jModelSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jModelSettingsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneSettings, GroupLayout.DEFAULT_SIZE, 504, Short.MAX_VALUE)
                .addContainerGap())
        );
        jModelSettingsLayout.setVerticalGroup(
            jModelSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jModelSettingsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneSettings, GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE)
                .addContainerGap())
        );

        // This title is a placeholder; initializeControls replaces it with the localized
        // MODEL_SETTINGS text.
        jTabbedPane.addTab("Settings", jModelSettings);

        // This location is overwritten with 700 in initUI. A resize weight of 1.0 gives all extra
        // height to the top component, which holds the attribute table.
        jSplitPane1.setDividerLocation(600);
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setResizeWeight(1.0);
        jSplitPane1.setContinuousLayout(true);
        jSplitPane1.setOneTouchExpandable(true);

        // Read-only text area that setXfrom fills with the selected attribute's transformation
        // text.
        jTextArea1.setColumns(20);
        jTextArea1.setEditable(false);
        jTextArea1.setRows(5);
        jScrollPaneSignature.setViewportView(jTextArea1);

        // The placeholder texts of this label and the checkbox are replaced by initRes.
        jLabel2.setText("jLabel2");

        jCheckBox1.setText("jCheckBox1");
        // With the empty border and zero margin, the checkbox lines up on the baseline row with
        // jLabel2 without extra padding.
        jCheckBox1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBox1.setMargin(new Insets(0, 0, 0, 0));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 166, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 119, Short.MAX_VALUE)
                        .addComponent(jCheckBox1, GroupLayout.PREFERRED_SIZE, 217, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPaneSignature, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 502, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jCheckBox1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneSignature, GroupLayout.PREFERRED_SIZE, 23, Short.MAX_VALUE)
                .addContainerGap())
        );

        // The bottom half of the vertical split holds the transformation label, the
        // reverse-expression checkbox and the text area.
        jSplitPane1.setBottomComponent(jPanel1);

        // The 4x4 placeholder model is replaced by the state's signature model in
        // setupSignatureTable. That method reads column index 3, so the real model needs at least
        // four columns.
        _genericTableModelSignature.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }));
        jScrollPaneXform.setViewportView(_genericTableModelSignature);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneXform, GroupLayout.DEFAULT_SIZE, 502, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneXform, GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE)
                .addContainerGap())
        );

        // In a vertical split the left component is placed on top, so the signature table sits
        // above the expression text.
        jSplitPane1.setLeftComponent(jPanel2);

        GroupLayout jSignatureLayout = new GroupLayout(jSignature);
        jSignature.setLayout(jSignatureLayout);
        jSignatureLayout.setHorizontalGroup(
            jSignatureLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 528, Short.MAX_VALUE)
        );
        jSignatureLayout.setVerticalGroup(
            jSignatureLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
        );

        jTabbedPane.addTab("Signature", jSignature);

        jLabelWeifgts.setText("jLabel3");

        // Placeholder model, replaced in setupWeightTable by either the real weights model or a
        // dummy one.
        genericTableWeights.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }));
        jScrollPaneWeights.setViewportView(genericTableWeights);

        GroupLayout jWeightsLayout = new GroupLayout(jWeights);
        jWeights.setLayout(jWeightsLayout);
        jWeightsLayout.setHorizontalGroup(
            jWeightsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jWeightsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jWeightsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPaneWeights, GroupLayout.DEFAULT_SIZE, 504, Short.MAX_VALUE)
                    .addComponent(jLabelWeifgts, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        jWeightsLayout.setVerticalGroup(
            jWeightsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jWeightsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelWeifgts)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneWeights, GroupLayout.DEFAULT_SIZE, 343, Short.MAX_VALUE)
                .addContainerGap())
        );

        jTabbedPane.addTab("Weights", jWeights);

        // The field is constructed as a BaseCostMatrixTable, which is what makes the casts in
        // setupDummyCostMatrix and setupCostMatrixTable hold.
        genericTableCostMatrix.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }));
        jScrollPaneCostMatrix.setViewportView(genericTableCostMatrix);

        jLabelCostMatrix.setText("jLabel3");

        GroupLayout jCostMatrixLayout = new GroupLayout(jCostMatrix);
        jCostMatrix.setLayout(jCostMatrixLayout);
        jCostMatrixLayout.setHorizontalGroup(
            jCostMatrixLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jCostMatrixLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jCostMatrixLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPaneCostMatrix, GroupLayout.DEFAULT_SIZE, 504, Short.MAX_VALUE)
                    .addComponent(jLabelCostMatrix, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        jCostMatrixLayout.setVerticalGroup(
            jCostMatrixLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jCostMatrixLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelCostMatrix)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneCostMatrix, GroupLayout.DEFAULT_SIZE, 343, Short.MAX_VALUE)
                .addContainerGap())
        );

        jTabbedPane.addTab("Cost Matrix", jCostMatrix);

        // The panel itself lays out the tabbed pane, which stretches in both directions.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jTabbedPane, GroupLayout.DEFAULT_SIZE, 533, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPane, GroupLayout.DEFAULT_SIZE, 422, Short.MAX_VALUE)
        );

    }// </editor-fold>//GEN-END:initComponents
    /**
     * states that are maintained by the viewer.
     */
    private int _lastSelectedIindex = -1;
    private SettingsTreeTable _jSettingsTreeTable;

    /**
     * Swaps the placeholder texts set in initComponents for localized strings. It must run after
     * initComponents.
     */
    public void initRes() {
        jCheckBox1.setText(SettingsLrb.get("SHOW_REVERSEOEXPR"));
        jLabel2.setText(SettingsLrb.get("MODEL_XFORM"));
        jLabelCostMatrix.setText(SettingsLrb.get("COST_MATRIX_TABLE_TITLE"));
        jLabelWeifgts.setText(SettingsLrb.get("MODEL_WEIGHTS"));
    }

    /**
     * Wires the checkbox to actionPerformed and puts the settings tree table into its scroll pane.
     * It shows the loading placeholder and then starts the background load as its last step.
     * setLoading(true) is cleared again in the finally block of LoadUI.finished.
     */
    public void initUI() {
        jCheckBox1.addActionListener(this);
        // The tree table is bound to the state's general model before loading, so
        // setupDummyTreeTable and loadTree can change the rows later without replacing the table.
        _jSettingsTreeTable = new SettingsTreeTable(_state.getGeneralTreeTableModel());
        _jSettingsTreeTable.setRootInvisible();
        _jSettingsTreeTable.hideHandles();
        _jSettingsTreeTable.setShowGrid(true);
        _jSettingsTreeTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        jScrollPaneSettings.setLayout(new CustomScrollPaneLayout());
        jScrollPaneSettings.setViewportView(_jSettingsTreeTable);
        setLoading(true);
        initializeControls();
        // Zero minimum sizes for both halves let the split divider move all the way to either
        // edge.
        Dimension d = new Dimension(0, 0);
        jPanel2.setMinimumSize(d);
        jPanel1.setMinimumSize(d);
        jSplitPane1.setDividerLocation(700);
        (new LoadUI()).start();
    }

    public String getID() {
        return SETTINGS_VIEWER_ID;
    }

    /**
     * Scroll pane layout for the settings tree table.
     */
    private class CustomScrollPaneLayout extends ScrollPaneLayout {

        /**
         * Registers a new JScrollBar under the horizontal-scrollbar key when the layout is
         * constructed.
         */
        CustomScrollPaneLayout() {
            this.addLayoutComponent("HORIZONTAL_SCROLLBAR", new JScrollBar());
        }
    }

    /**
     * Background loader. construct fills the state away from the event thread, and finished then
     * builds the UI from the result.
     */
    private class LoadUI extends SwingWorker {

        /**
         * construct writes these fields and finished reads them to pick the success or failure
         * path.
         */
        Exception _ex = null;
        boolean _success = false;
        boolean _reload = false;

        /**
         * With reload true, construct calls reloadAttributes instead of load. initUI uses the
         * no-argument constructor, so that always means a full load there.
         */
        public LoadUI(boolean reload) {
            super();
            _reload = reload;
        }

        public LoadUI() {
            super();
            _reload = false;
        }

        /**
         * Any exception is caught and stored instead of thrown, so finished can report it. The
         * state is returned in both cases.
         */
        public Object construct() {
            try {
                if (_reload) {
                    _state.reloadAttributes();
                } else {
                    _state.load();
                }
                _success = true;
            } catch (Exception ex) {
                _ex = ex;
                _success = false;
            }
            return _state;
        }

        /**
         * Tabs are appended in call order, so after a full success they read Settings, Signature,
         * Cost Matrix, Weights, Target Values. Each optional tab appears only when the state holds
         * its data. setLoaded(true) is reached only on this path.
         */
        public void finished() {
            try {
                if (_success && _ex == null) {
                    setupTreeTable();
                    setupSignatureTable(_state.getSignatureTableModel());
                    setupCostMatrixTable();
                    setupWeights();
                    setupTargetValues();
                    setLoaded(true);
                } else {
                    // Failure path: the tree, cost matrix and weights get one-cell placeholder
                    // models carrying failure text. setupDummyWeights also adds the Weights tab.
                    setupDummyTreeTable(SettingsLrb.get("SETTINGS_LOADING_ERROR"));
                    setupDummyCostMatrix(SettingsLrb.get("COST_MATRIX_FAILURE"));
                    setupDummyWeights(SettingsLrb.get("WEIGHTS_FAILURE"));
                    // If a signature model exists, its rows are replaced by a single attribute
                    // whose name is the failure message, and the Signature tab is shown.
                    if (_state.getSignatureTableModel() != null) {
                        _state.getSignatureTableModel().clearRows();
                        MiningAttributeInfo mai = new MiningAttributeInfo();
                        mai.setAttributeName(SettingsLrb.get("ATTRIBUTE_FAILURE"));
                        _state.getSignatureTableModel().addRow(mai);
                        setupSignatureTable(_state.getSignatureTableModel());
                    }
                    // Opens an exception dialog when an exception was caught. If the load only
                    // reported no success, a plain error message is shown instead.
                    if (_ex != null) {
                        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex,
                                SettingsLrb.get("MODEL_SETTINGS_VIEWER_FAILURE_TITLE"),
                                SettingsLrb.get("MODEL_SETTINGS_VIEWER_FAILURE_MESG"), null);
                    } else {
                        MessageDialog.error(Ide.getMainWindow(), null,
                                SettingsLrb.get("MODEL_SETTINGS_VIEWER_FAILURE_TITLE"),
                                SettingsLrb.get("MODEL_SETTINGS_VIEWER_FAILURE_MESG"));
                    }
                }
            } catch (Exception ex) {
                // Exceptions thrown while building the tabs are reported the same way. The finally
                // block clears the loading state on every path.
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
                        SettingsLrb.get("MODEL_SETTINGS_VIEWER_FAILURE_TITLE"),
                        SettingsLrb.get("MODEL_SETTINGS_VIEWER_FAILURE_MESG"), null);
            } finally {
                setLoading(false);
            }
        }
    }

    /**
     * Sets the initial state before loading: the tree shows a "loading" placeholder, the first tab
     * gets its localized title, and the three optional tabs are removed, leaving only the settings
     * tab.
     */
    private void initializeControls() {
        setupDummyTreeTable(SettingsLrb.get("SETTINGS_LOADING"));
        int index = jTabbedPane.indexOfComponent(jModelSettings);
        jTabbedPane.setTitleAt(index, SettingsLrb.get("MODEL_SETTINGS"));
        hideCostMatrixTab();
        hideWeightsTab();
        hideSignatureTab();
    }

    /**
     * No Weights tab is added when the state has no weights model.
     */
    private void setupWeights() {
        if (_state.getWeightsModel() == null) {
            return;
        }
        setupWeightTable(_state.getWeightsModel());
    }

    private void hideWeightsTab() {
        jTabbedPane.remove(jWeights);
    }

    private void hideSignatureTab() {
        jTabbedPane.remove(jSignature);
    }

    /**
     * Builds a placeholder weights model carrying the given message and shows it through
     * setupWeightTable, which also adds the tab.
     */
    private void setupDummyWeights(String dummy) {
        GenericBaseTableModel model = _state.createDummyWeightModel(dummy);
        setupWeightTable(model);
    }

    /**
     * Adds the Target Values tab only when the state has target values. The target attribute comes
     * from the signature model. If that model has no target attribute, the name and data type
     * passed to the panel are empty strings.
     */
    private void setupTargetValues() {
        if (_state.getTargetValues() == null) {
            return;
        }
        MiningAttributeInfo ta = _state.getSignatureTableModel().getTargetAttributeInfo();
        String tname = "";
        String tdt = "";
        if (ta != null) {
            tname = ta.getAttributeName();
            tdt = ta.getDataType();
        }
        TargetValuesPanel p = new TargetValuesPanel(tname, tdt, _state.getTargetValues());
        jTabbedPane.addTab(SettingsLrb.get("MODEL_TARGET_VALUES"), p);
    }

    /**
     * Sorting is turned off and columns cannot be reordered, so rows keep the order in which the
     * model supplies them. The tab is appended at the end of the tabbed pane.
     */
    private void setupWeightTable(GenericBaseTableModel weightModel) {
        genericTableWeights.setModel(weightModel);
        genericTableWeights.setSorted(false);
        genericTableWeights.getTableHeader().setReorderingAllowed(false);
        jTabbedPane.addTab(SettingsLrb.get("MODEL_WEIGHTS"), jWeights);
    }

    /**
     * Fills the shared tree model with a single status row carrying the given text.
     */
    private void setupDummyTreeTable(String dummy) {
        _state.loadTempStatusTreeTable(dummy);
    }

    /**
     * Loads the real tree and sizes the table to its longest text. The preferred width is the
     * maximum string length times the pixel width of "W" in the table font. For example, 40
     * characters at 11 px give 440 px. When the panel has no Graphics yet, as before it is
     * displayed, the width is left unchanged.
     */
    private void setupTreeTable() {
        _state.loadTree();
        //calculate
        int l = _state.getMaxStringLength();
        Dimension d = _jSettingsTreeTable.getPreferredSize();
        Graphics g = this.getGraphics();
        if (g != null) {
            FontMetrics fm = g.getFontMetrics(_jSettingsTreeTable.getFont());
            int w = fm.stringWidth("W");
            d.width = (l * w);
            _jSettingsTreeTable.setPreferredSize(d);
        }
        // Expands every node so all settings are visible without clicking; the expand handles are
        // hidden by hideHandles.
        _jSettingsTreeTable.expandAll(true);
    }

    /**
     * Shows a read-only placeholder cost matrix carrying the message. Unlike the weights path, no
     * tab is added here.
     */
    private void setupDummyCostMatrix(String dummy) {
        ReadOnlyCostMatrixModel blankModel = _state.createDummyCostMatrix(dummy);
        ((BaseCostMatrixTable) genericTableCostMatrix).setModel(blankModel);
    }

    private void hideCostMatrixTab() {
        jTabbedPane.remove(jCostMatrix);
    }

    /**
     * The Cost Matrix tab is added only when the state has a cost matrix.
     */
    private void setupCostMatrixTable() {
        if (_state.getCostMatrix() == null) {
            return;
        }
        ((BaseCostMatrixTable) genericTableCostMatrix).setModel(_state.getCostMatrix());
        jTabbedPane.addTab(SettingsLrb.get("MODEL_COST_MATRIX"), jCostMatrix);
    }

    /**
     * Installs the signature model and its viewing behaviour. The table is sortable, allows
     * multi-row selection, and keeps columns in place. It is then added as a tab. A null model
     * leaves the tab hidden.
     */
    private void setupSignatureTable(final SettingsViewerSignatureTableModel _model) {
        if (_model == null) {
            return;
        }
        _genericTableModelSignature.setModel(_model);
        _genericTableModelSignature.setShowGrid(true);
        _genericTableModelSignature.setSorted(true);
        _genericTableModelSignature.setUpdateSelectionOnSort(true);
        _genericTableModelSignature.getTableHeader().setReorderingAllowed(false);
        _genericTableModelSignature.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The column is taken before any removal, so index 3 is the fourth column of the model as
        // supplied.
        TableColumn converColumn = _genericTableModelSignature.getColumnModel().getColumn(3);
        //customize the model based on whether it is a supervised model.
        ModelNode node = (ModelNode) _context.getNode();
        // For these six model node types, the fourth column shows a target icon. For every other
        // type the column is removed from the view only; the model still holds its data.
        if (node instanceof DTModelNode || node instanceof GLMCModelNode || node instanceof GLMRModelNode || node instanceof SVMCModelNode || node instanceof SVMRModelNode || node instanceof NBModelNode) {
            converColumn.setCellRenderer(new CustomTargetCellRenderer());
        } else {
            _genericTableModelSignature.removeColumn(converColumn);
        }
        // Keeps the expression text in step with the selection. No selection resets the index to
        // -1, passes it to the state and redraws. Several rows show a fixed message and leave the
        // stored index unchanged. One row is stored and redrawn, unless it is the same row as
        // before. For example, selecting model row 4 stores 4 and shows its expression; a repeated
        // event for row 4 returns early.
        _genericTableModelSignature.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int[] selectedRows = _genericTableModelSignature.getSelectedRowsInModel();
                if (0 == selectedRows.length) {
                    _lastSelectedIindex = -1;
                    //THE SELECTION HAS BEEN REMOVED.
                    _state.setLastSelectedAttribute(_lastSelectedIindex);
                    setXfrom();
                    return;
                }
                if (selectedRows.length > 1) {
                    jTextArea1.setText(SettingsLrb.get("MULTIPLE_ATTRIBUTE_SELECTION"));
                    return;
                }
                int sc = selectedRows[0];
                if (sc >= 0) {
                    if (_lastSelectedIindex == sc) {
                        return;
                    }
                    _lastSelectedIindex = sc;
                    _state.setLastSelectedAttribute(_lastSelectedIindex);
                    setXfrom();
                }
            }
        });
        // Sets the initial sort on the first column.
        _genericTableModelSignature.setSortColumn(0, true);
        _genericTableModelSignature.setFillsViewportHeight(true);
        // Dragging selected rows hands them to GenericTableSimpleTransferHandler to export.
        _genericTableModelSignature.setDragEnabled(true);
        _genericTableModelSignature.setTransferHandler(new GenericTableSimpleTransferHandler());
        jTabbedPane.addTab(SettingsLrb.get("MODEL_SIGNATURE_ATTRIBUTES"), jSignature);
    }

    /**
     * Toggling the reverse-expression checkbox redraws the text for the attribute that is already
     * selected.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(jCheckBox1)) {
            setXfrom();
        }
    }

    /**
     * Rebuilds the text area from the state's last selected attribute. It is cleared first, so it
     * stays empty when no attribute is selected or the attribute has no forward expression. The
     * reverse expression is appended only when the checkbox is ticked and that expression is
     * non-empty. The result reads: a title line, the tab-indented expression, then optionally a
     * second title and the tab-indented reverse expression.
     */
    private void setXfrom() {
        jTextArea1.setText("");
        final MiningAttributeInfo mai = _state.getLastSelectedAttribute();
        if (mai == null) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        StringBuffer sbxe = mai.getExpression();
        if (sbxe != null && 0 != sbxe.length()) {
            sb.append(SettingsLrb.get("MODEL_XFORM_TITLE"));
            sb.append("\n\t");
            sb.append(sbxe);
            if (jCheckBox1.isSelected()) {
                sbxe = mai.getRevExpression();
                if (sbxe != null && 0 != sbxe.length()) {
                    sb.append("\n");
                    sb.append(SettingsLrb.get("MODEL_REV_XFORM_TITLE"));
                    sb.append("\n\t");
                    sb.append(sbxe);
                }
            }
        }
        jTextArea1.setText(sb.toString());
    }

    /**
     * Maps the model node type to a help topic. The first matching instanceof wins, and a node of
     * none of these types gets the fixed fallback text as its topic name.
     */
    public HelpInfo getHelpInfo() {
        ModelNode node = (ModelNode) _context.getNode();
        String topicName = "Help Topic Not Specified";
        if (node instanceof ARModelNode) {
            topicName = "ar_view_settings";
        } else if (node instanceof DTModelNode) {
            topicName = "tree_diagram_settings";
        } else if (node instanceof GLMCModelNode) {
            topicName = "glmc_settings";
        } else if (node instanceof GLMRModelNode) {
            topicName = "glmr_settings_help";
        } else if (node instanceof SVMCModelNode) {
            topicName = "svmc_settings";
        } else if (node instanceof ANModelNode) {
            topicName = "ad_viewer_settings";
        } else if (node instanceof SVMRModelNode) {
            topicName = "svmr_settings";
        } else if (node instanceof NMFModelNode) {
            topicName = "nmf_viewer_settings";
        } else if (node instanceof NBModelNode) {
            topicName = "nb_viewer_settings";
        } else if (node instanceof OCModelNode) {
            topicName = "oc_viewer_settings";
        } else if (node instanceof KMModelNode) {
            topicName = "km_viewer_settings";
        }
        return new HelpInfo(topicName);
    }

    /**
     * Tree table for the settings view. Its tree uses CustomCellRenderer, and it only stretches to
     * the viewport width when it fits.
     */
    class SettingsTreeTable extends BaseTreeTable {

        /**
         * Both fonts stay null until the renderer draws its first folder row; it then stores the
         * plain font and a bold version of it.
         */
        private Font _leaffont;
        private Font _folderfont;

        SettingsTreeTable(SettingsViewerGeneralTreeTableModel model) {
            super(model);
            setIconRenderer();
        }

        private void setIconRenderer() {
            getTree().setCellRenderer(new CustomCellRenderer(this));
        }

        /**
         * Replacing the tree UI with CustomBasicUI stops the connecting lines between rows from
         * being painted.
         */
        public void hideHandles() {
            CustomBasicUI treeUI = new CustomBasicUI();
            _jSettingsTreeTable.getTree().setUI(treeUI);
        }

        /**
         * Returns true only when auto-resize is on and the viewport is wider than the preferred
         * width set in setupTreeTable. In every other case the table keeps its own width and
         * scrolls horizontally. For example, a 500 px viewport and a 440 px preferred width
         * stretch the table; a 600 px preferred width makes it scroll.
         */
        public boolean getScrollableTracksViewportWidth() {
            if (autoResizeMode != JTable.AUTO_RESIZE_OFF) {
                if (getParent() instanceof JViewport) {
                    return (((JViewport) getParent()).getWidth() > getPreferredSize().width);
                }
            }
            return false;
        }
    }

    /**
     * Tree UI whose line-painting hooks do nothing, so no connecting lines are drawn between
     * nodes.
     */
    class CustomBasicUI extends BasicTreeUI {

        @Override
        protected void paintVerticalLine(Graphics g, JComponent c, int x, int top, int bottom) {
            //ignore
        }

        @Override
        protected void paintHorizontalLine(Graphics g, JComponent c, int y, int left, int right) {
            //ignore
        }
    }

    /**
     * Draws each node as its label with no icon, using bold text for folder nodes and the plain
     * font for leaf nodes. The fonts are cached on the owning SettingsTreeTable.
     */
    private class CustomCellRenderer extends DefaultTreeCellRenderer {

        private SettingsTreeTable _parent;

        CustomCellRenderer(SettingsTreeTable parent) {
            super();
            _parent = parent;
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // Call super to get things like background color, etc.
            Component cmp = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            // Every value this renderer receives must be a ModelSettingsNode; any other type fails
            // the cast.
            SettingsViewerGeneralTreeTableModel.ModelSettingsNode node = (SettingsViewerGeneralTreeTableModel.ModelSettingsNode) value;
            setText(node.getLabel());
            setIcon(null);
            if (node.isFolderNode()) {
                // The fonts are derived once from the first folder row's rendered font, then
                // reused for all later rows. A leaf drawn before any folder gets the still-null
                // leaf font.
                if (_parent._leaffont == null) {
                    _parent._leaffont = cmp.getFont();
                    _parent._folderfont = cmp.getFont().deriveFont(Font.BOLD);
                }
                setFont(_parent._folderfont);
            } else if (node.isLeafNode()) {
                setFont(_parent._leaffont);
            }
            return cmp;
        }
    }
    /**
     * The target label text and icon are looked up once for the class and shared by every
     * CustomTargetCellRenderer.
     */
    private static String _target = SettingsLrb.get("ATTRIBUTE_TARGET_YES");
    private static Icon _target_icon = UIResourceHelper.getImageIcon(SettingsViewerTabPanel.class, SettingsLrb.get("TARGET_ATTRIBUTE_ICON"));

    /**
     * Renders the target column as an icon only. A cell whose text equals the localized "yes"
     * value gets the target icon, and any other value gets none. The text is always cleared.
     */
    private class CustomTargetCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean sel, boolean hasFocus, int row, int column) {
            Component cmp = super.getTableCellRendererComponent(table, value, sel, hasFocus, row, column);
            // The cell value is compared by its string form, so the model may supply any object
            // whose toString matches the localized text.
            if (value.toString().equals(_target)) {
                setIcon(_target_icon);
            } else {
                setIcon(null);
            }
            setText("");
            return cmp;
        }
    }
}
