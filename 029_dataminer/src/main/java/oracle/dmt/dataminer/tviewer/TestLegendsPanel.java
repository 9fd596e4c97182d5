/*
 * Builds and maintains the legend table for a test viewer, in one of two modes: trend mode when no
 * measure type is given, and comparison mode when one is. setupUI attaches the panel to a view
 * that is a LegendConsumer, registers it as that view's listener and fills a table inside the
 * titled legend component from the view's cached legend state. In comparison mode the add/remove
 * button opens a dialog, writes the chosen test results back into the shared editor state, swaps
 * the editor's GUI in its parent container and rebuilds the legend. Each rebuild sets the loaded
 * flag, and unloadUI detaches the listener and clears it.
 */
package oracle.dmt.dataminer.tviewer;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

import oracle.dmt.dataminer.DataMinerViewEvent;
import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.aeditor.dialog.CompareTestResultsFlatDialog;
import oracle.dmt.dataminer.controls.LegendsNiceTable;
import oracle.dmt.dataminer.legend.LegendConsumer;
import oracle.dmt.dataminer.legend.LegendWindowGUI;
import oracle.dmt.dataminer.repository.Test;
import oracle.dmt.dataminer.repository.TestResult;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.view.View;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

public class TestLegendsPanel extends LegendWindowGUI {

    /**
     * View the panel currently serves; setupUI compares it by identity to skip re-attaching, and
     * the setup paths cast it to AbstractTestEditor (comparison) or LegendConsumer (trend).
     */
    private View _consumerView;
    private boolean _loaded;

    /**
     * Null until setupCompareUIDetail reads it from the editor's cached legend state; the
     * comparison button handler dereferences it, so that setup must run first.
     */
    private SharedTestEditorState _sharedTestEdiorState = null;

    /**
     * Null selects trend mode throughout; LIFT and PROFIT add extra reference-line rows to the
     * comparison table.
     */
    private AbstractTestEditorAddin.MeasureType _measureType;

    /**
     * The init order matters: initRes sets text on the target label created by initComponents, and
     * initUI wires the button that initRes creates.
     */
    public TestLegendsPanel(AbstractTestEditorAddin.MeasureType measureType) {
        _measureType = measureType;

        initComponents();
        initRes();
        initUI();
    }

    public TestLegendsPanel() {
        _measureType = null;

        initComponents();
        initRes();
        initUI();
    }

    /**
     * GroupLayout places the target label pair on one baseline row above the legend component,
     * which grows both ways (preferred 188 wide, 141 tall, unbounded maximum).
     */
    private void initComponents() {

        _jLB_Target = new JLabel();
        _jLB_TargetValue = new JLabel();

        _jLegendsPanel = new ComponentWithTitlebar();

        // Placeholder text; initRes replaces it with the localized label.
        _jLB_Target.setText("Target:");

        // Placeholder until a setup writes the first row's target column into it.
        _jLB_TargetValue.setText("targetValue");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(_jLegendsPanel, GroupLayout.DEFAULT_SIZE, 188, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(_jLB_Target)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(_jLB_TargetValue)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(_jLB_Target)
                    .addComponent(_jLB_TargetValue))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(_jLegendsPanel, GroupLayout.DEFAULT_SIZE, 141, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    @Override
    public void initRes() {

        // The disabled icon is attached to the button, so Swing shows it whenever
        // enableAllControls(false) runs.
        _jIC_UpdateENA =
                UIResourceHelper.getImageIcon(this.getClass(), TestViewerLrb.get("ADD_REMOVE_BTN_ICON_ENA"));
        _jIC_UpdateDIS =
                UIResourceHelper.getImageIcon(this.getClass(), TestViewerLrb.get("ADD_REMOVE_BTN_ICON_DIS"));

        _jBT_AddOrRemove =
                new JButton(TestViewerLrb.get("ADD_REMOVE_BTN"), _jIC_UpdateENA);
        _jBT_AddOrRemove.setDisabledIcon(_jIC_UpdateDIS);

        _jLB_Target.setText(TestViewerLrb.get("TARGET_ATTRIBUTE"));

    }

    @Override
    public void initUI() {
        // The listener picks the handler by mode, so a panel built without a measure type always
        // takes the trend handler.
        _jBT_AddOrRemove.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    if (_measureType == null) {
                        _jBT_Trend_AddOrRemove_actionPerformed(e);
                    } else {
                        _jBT_Compare_AddOrRemove_actionPerformed(e);
                    }
                }
            });

        // The button starts disabled; only a setup method can enable it.
        enableAllControls(false);
    }

    /**
     * The dialog receives the shared state's context, parent activity and current results, and the
     * shared results are replaced only when invoke returns true. The user object is cast unchecked
     * to a list of TestResult.
     */
    protected void _jBT_Compare_AddOrRemove_actionPerformed(ActionEvent e) {

        CompareTestResultsFlatDialog dialog = new CompareTestResultsFlatDialog();
        if (true ==
            dialog.invoke(_sharedTestEdiorState, _sharedTestEdiorState.getContext(),
                          _sharedTestEdiorState.getParentActivity(),
                          _sharedTestEdiorState.getTestResults())) {
            List<TestResult> myTestResults = (List<TestResult>)dialog.getUserObject();

            // Modify global context: testResults

            _sharedTestEdiorState.setTestResults(myTestResults);

            // re-paint
            Container c = ((AbstractTestEditor)_consumerView).getParent();
            // The current GUI is removed before getGUI is added, so the parent ends up holding
            // only the freshly obtained GUI.
            c.remove(((AbstractTestEditor)_consumerView).getCurrentGUI());
            c.add(((AbstractTestEditor)_consumerView).getGUI());

            // Update legends
            if (_measureType == null) {
                // When reached from the button listener, _measureType is non-null, so the
                // comparison rebuild runs.
                setupTrendUIDetail();
            } else {
                setupCompareUIDetail();
            }
        }

    }

    protected void _jBT_Trend_AddOrRemove_actionPerformed(ActionEvent e) {
    }

    @Override
    public void setupUI(View view) {

        // Returning for the same view avoids registering this panel as its listener a second time.
        if (_consumerView == view) {
            return;
        }

        if (view == null) {
            return;
        }

        // The cast comes before the assignment, so a view that is not a LegendConsumer throws and
        // leaves _consumerView unchanged.
        LegendConsumer decription = (LegendConsumer)view;
        _consumerView = view;

        ((DataMinerViewGUI)_consumerView.getGUI()).addDataMinerViewListener(this);

        // Both branches rebuild the same way, so the consumer's loaded state does not change the
        // result.
        if (!decription.isLoaded()) {
            _consumerView = view;
            if (_measureType == null) {
                setupTrendUIDetail();
            } else {
                setupCompareUIDetail();
            }
        } else {
            if (_measureType == null) {
                setupTrendUIDetail();
            } else {
                setupCompareUIDetail();
            }
        }

    }


    /**
     * Each rebuild makes a new model, table, scroll pane and control bar from the shared state.
     * Rows hold the colored name, creation timestamp, model name and algorithm, and the last two
     * columns are hidden.
     */
    private void setupCompareUIDetail() {
        _sharedTestEdiorState = (SharedTestEditorState) ((AbstractTestEditor)_consumerView).getCachedLegendState();
        List<TestResult> myTestResults = _sharedTestEdiorState.getTestResults();
        List<Color> myColors = _sharedTestEdiorState.getTestResultGraphColors();

        boolean targetSet = false;

        // With null results the table is built with zero rows.
        Object[][] dataV = new Object[0][2];

        if (myTestResults != null) {
            if (AbstractTestEditorAddin.MeasureType.LIFT.equals(_measureType)) {
                int lineRowIdx = 0;
                if (myTestResults.size() == 1) {
                    dataV = new Object[myTestResults.size() + 2][4];
                    lineRowIdx = myTestResults.size() + 1;
                    dataV[myTestResults.size()][0] = new LegendsNiceTable.LegendColumn(SharedTestEditorState.LIFT_IDEAL_LINE, 
                                                                      TestViewerLrb.get("IDEAL_LINE"));
                    dataV[myTestResults.size()][1] = null;
                    dataV[myTestResults.size()][2] = null;
                    dataV[myTestResults.size()][3] = null;
                } else {
                    dataV = new Object[myTestResults.size() + 1][4];
                    lineRowIdx = myTestResults.size();
                }
                dataV[lineRowIdx][0] = new LegendsNiceTable.LegendColumn(SharedTestEditorState.LIFT_RANDOM_LINE,
                                                        TestViewerLrb.get("RANDOM_LINE"));
                dataV[lineRowIdx][1] = null;
                dataV[lineRowIdx][2] = null;
                dataV[lineRowIdx][3] = null;
            } else if (AbstractTestEditorAddin.MeasureType.PROFIT.equals(_measureType)) {
                // For PROFIT a budget line follows the results; with 2 results it lands in row 2.
                dataV = new Object[myTestResults.size() + 1][4];
                dataV[myTestResults.size()][0] =
                        new LegendsNiceTable.LegendColumn(SharedTestEditorState.PROFIT_BUDGET_LINE, TestViewerLrb.get("BUDGET_LINE"));
                dataV[myTestResults.size()][1] = null;
                dataV[myTestResults.size()][2] = null;
                dataV[myTestResults.size()][3] = null;
            } else {
                dataV = new Object[myTestResults.size()][4];
            }

            // i indexes both the color list and the rows, so the color list needs at least as many
            // entries as there are results or get throws.
            int i = 0; // for color
            for (TestResult one: myTestResults) {

                // The target label is taken from the first result only.
                if (!targetSet) {
                    _jLB_TargetValue.setText(one.getColumnName());
                    targetSet = true;
                }

                // Name
                LegendsNiceTable.LegendColumn lc = new LegendsNiceTable.LegendColumn(myColors.get(i), one.getName());
                dataV[i][0] = lc;
                dataV[i][1] = one.getCreationTimestamp();
                // Model Name
                dataV[i][2] = one.getModelName();
                // Algorithm
                dataV[i][3] = ServerConstants.Algorithm.getUIAlgorithmName(one.getMiningAlgorithm());
                i++;
            }

        }

        String[] titleV = 
        { TestViewerLrb.get("NAME"), TestViewerLrb.get("CREATION_DATE"), TestViewerLrb.get("MODEL_NAME"),
          TestViewerLrb.get("ALGORITHM") };
        LegendsTableModel model = new LegendsTableModel(dataV, titleV);

        LegendsNiceTable niceTable = new LegendsNiceTable(model);
        // Indexes 2 and 3 hide the model name and algorithm columns; the data stays in the model.
        niceTable.setHiddenColumns(new int[] { 2, 3 });

        JScrollPane jsp = new JScrollPane(niceTable);
        _jLegendsPanel.setComponent(jsp);

        // A new control bar is built on every rebuild, but it holds the same button instance each
        // time.
        ControlBar bar = new ControlBar();
        bar.add(_jBT_AddOrRemove);
        _jLegendsPanel.setControlBar(bar);

        // States
        if (myTestResults == null || myTestResults.size() <= 1) {
            enableAllControls(false);
        } else {
            enableAllControls(true);
        }

        setLoaded(true);
        updateUI();
    }

    /**
     * Trend rows come from the consumer's cached TestTrendNode: colored name, algorithm, and the
     * count of results within the timeframe, with that count column hidden. The button is enabled
     * unconditionally.
     */
    private void setupTrendUIDetail() {
        TestTrendNode mySavedTestTrendContext = 
            (TestTrendNode) ((LegendConsumer)_consumerView).getCachedLegendState();
        List<Test> myTests = mySavedTestTrendContext.getTests();
        List<Color> myColors = mySavedTestTrendContext.getTestGraphColors();

        boolean targetSet = false;

        Object[][] dataV = new Object[0][2];

        if (myTests != null) {
            // Colors are matched to tests by position, as TestTrendNode assigns them in list
            // order.
            dataV = new Object[myTests.size()][3];
            int i = 0; // for color
            for (Test one: myTests) {

                if (!targetSet) {
                    _jLB_TargetValue.setText(one.getTarget());
                    targetSet = true;
                }

                // Name
                LegendsNiceTable.LegendColumn lc = new LegendsNiceTable.LegendColumn(myColors.get(i), one.getName());
                dataV[i][0] = lc;
                // Algorithm
                dataV[i][1] = ServerConstants.Algorithm.getUIAlgorithmName(one.getAlgorithm());
                // Number of results
                dataV[i][2] = one.getTestResultsWithinTimeframe().size();
                i++;
            }

        }

        String[] titleV = 
        { TestViewerLrb.get("NAME"), TestViewerLrb.get("ALGORITHM"), TestViewerLrb.get("NUMBER_OF_RESULTS") };
        LegendsTableModel model = new LegendsTableModel(dataV, titleV);

        LegendsNiceTable niceTable = new LegendsNiceTable(model);
        niceTable.setHiddenColumns(new int[] { 2 });

        JScrollPane jsp = new JScrollPane(niceTable);
        _jLegendsPanel.setComponent(jsp);

        ControlBar bar = new ControlBar();
        bar.add(_jBT_AddOrRemove);
        _jLegendsPanel.setControlBar(bar);

        // States
        enableAllControls(true);

        setLoaded(true);
        updateUI();
    }

    @Override
    public void unloadUI() {

        // A panel that was never set up has no listener to remove. _consumerView is kept, so a
        // later setupUI with the same view returns at its identity check.
        if (_consumerView == null) {
            return;
        }

        ((DataMinerViewGUI)_consumerView.getGUI()).removeDataMinerViewListener(this);
        setLoaded(false);
    }

    /**
     * Only the add/remove button is toggled.
     */
    private void enableAllControls(boolean enable) {
        _jBT_AddOrRemove.setEnabled(enable);
    }


    @Override
    public boolean isLoaded() {
        return _loaded;
    }

    private void setLoaded(boolean loaded) {
        _loaded = loaded;
    }

    @Override
    public void viewReady(DataMinerViewEvent event) {
    }

    @Override
    public void viewBusy(DataMinerViewEvent event) {
    }

    /**
     * Read-only model, so legend cells can't be edited in place.
     */
    private class LegendsTableModel extends GenericBaseTableModel {

        public LegendsTableModel(Object[][] data, Object[] columnNames) {
            super(data, columnNames);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return false; // Disallow the editing of any cell
        }
    }

    /**
     * Reaches the model through the scroll pane's viewport, so a setup must have run first. The
     * appended row has four cells, matching the comparison table's width.
     */
    public void addLegend(String name, Color color) {
        GenericBaseTableModel model =
            (GenericBaseTableModel)((LegendsNiceTable)((JScrollPane)_jLegendsPanel.getComponent()).getViewport().getView()).getModel(); 
        model.addRow(new Object[] {new LegendsNiceTable.LegendColumn(color, name), null, null, null});
    }

    /**
     * The row index is a model index, as passed straight to removeRow.
     */
    public void removeLegend(int row) {
        GenericBaseTableModel model =
            (GenericBaseTableModel)((LegendsNiceTable)((JScrollPane)_jLegendsPanel.getComponent()).getViewport().getView()).getModel(); 
        model.removeRow(row);
    }


    /**
     * Created in initComponents and initRes and reused across every rebuild.
     */
    private JButton _jBT_AddOrRemove;
    private Icon _jIC_UpdateENA;
    private Icon _jIC_UpdateDIS;
    private JLabel _jLB_Target;
    private JLabel _jLB_TargetValue;
    private ComponentWithTitlebar _jLegendsPanel;
}
