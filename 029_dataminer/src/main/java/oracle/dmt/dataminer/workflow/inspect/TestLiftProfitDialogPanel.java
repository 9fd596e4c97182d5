/*
 * Lets the user edit the lift/profit test settings of a classification build node, as either an
 * automatic top-N or bottom-N count or a manual list of specific target values. The constructor
 * builds the widgets, and initUI reads the saved ClassificationTestSettingsType from the node
 * selected in the IDE context to pick the mode. In manual mode a LoadTargets worker queries the
 * distinct target-column values and fills the available table. The shuttle buttons then move
 * strings between the available and selected table models by mutating their live data lists.
 * doWork rejects a manual selection that is empty, and collectData turns the widget state into a
 * new settings object, returning null when it matches the stored one.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.ClassificationBuildNode;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationTestSettingsType;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.SuperviseBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TableType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

public class TestLiftProfitDialogPanel extends JPanel implements DataminerGUIPanel {

    /**
     * Every lookup of the IDE context, the build node and the stored settings goes through this
     * model, so it is assigned before anything else in the constructor.
     */
    private PropertyModel _model;

    /**
     * Distinct target values written by LoadTargets.construct. It stays null until a load has run,
     * which is how the Manual listener decides whether to query; a failed query leaves it as an
     * empty list rather than null.
     */
    List<String> _targetValues;

    /**
     * Creates new form TestLiftProfitDialogPanel
     */
    public TestLiftProfitDialogPanel(PropertyModel model) {
        _model = model;
        // initComponents must come first because initUI and initRes dereference the widget fields.
        // initRes runs last, so the radios already selected by initUI are added to their button
        // groups afterwards.
        initComponents();
        initUI();
        initRes();
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        // Every widget is created here with placeholder text and models; initRes replaces the
        // texts with resource strings, and initUI or the worker replaces the table models.
        buttonGroupAutoManual = new javax.swing.ButtonGroup();
        buttonGroupHighLow = new javax.swing.ButtonGroup();
        jRadioAuto = new javax.swing.JRadioButton();
        jLabelTitle = new JLabel();
        jLabelTargetValueCount = new JLabel();
        jRadioLowest = new JRadioButton();
        jRadioHighest = new JRadioButton();
        jRadioManual = new JRadioButton();
        jAvailableAttrsScrollPane = new JScrollPane();
        jAvailableAttrs = new GenericTable();
        jMaxCount = new JSlider();
        jSelectedAttrsScrollPane = new JScrollPane();
        jSelectedlAttrs = new GenericTable();
        jAvailableLabel = new JLabel();
        jSelectedLabel = new JLabel();
        jSelectBtn = new JButton();
        jSelectAllBtn = new JButton();
        jRemoveBtn = new JButton();
        jRemoveAllBtn = new JButton();

        // Placeholder text that initRes overwrites through UIResourceHelper.
        jRadioAuto.setText("Auto");
        jRadioAuto.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioAuto.setMargin(new Insets(0, 0, 0, 0));

        jLabelTitle.setText("Lift / Profit Settings");

        jLabelTargetValueCount.setText("Target Values maximum count");

        jRadioLowest.setText("Use Lowest occuring");
        jRadioLowest.setActionCommand("Use Lowest Occuring");
        jRadioLowest.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioLowest.setMargin(new Insets(0, 0, 0, 0));

        jRadioHighest.setText("Use Highest Occuring");
        jRadioHighest.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioHighest.setMargin(new Insets(0, 0, 0, 0));

        jRadioManual.setText("Manual");
        jRadioManual.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioManual.setMargin(new Insets(0, 0, 0, 0));

        // Placeholder 4x4 model. moveItems, collectData and doWork cast table models to
        // TableAttributesModel, so initUI or the worker must swap in one of those before they run.
        jAvailableAttrs.setModel(new javax.swing.table.DefaultTableModel(new Object[][] { { null, null, null, null },
            { null, null, null, null }, { null, null, null, null },
            { null, null, null, null } }, new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
        jAvailableAttrsScrollPane.setViewportView(jAvailableAttrs);

        // Placeholder with two read-only String columns; initUI always replaces it with a
        // single-column TableAttributesModel.
        jSelectedlAttrs.setModel(new javax.swing.table.DefaultTableModel(new Object[][] { { null, null } },
            new String[] { "Name", "Data Type" }) {
            Class[] types = new Class[] { java.lang.String.class, java.lang.String.class };
            boolean[] canEdit = new boolean[] { false, false };

            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        jSelectedAttrsScrollPane.setViewportView(jSelectedlAttrs);

        jAvailableLabel.setText("Available Attributes");

        jSelectedLabel.setText("Selected Attributes");

        // Arrow texts are cleared again in initUI, and initIcons puts icons on these four buttons.
        jSelectBtn.setText(">");

        jSelectAllBtn.setText(">>");

        jRemoveBtn.setText("<");

        jRemoveAllBtn.setText("<<");

        // Horizontally, the Auto and Manual radios and the title sit at the left edge. An indented
        // block holds the count label beside the slider, the two tables with the shuttle buttons
        // between them, and the Lowest/Highest radios. Vertically, the slider lines up with the
        // bottom of the title/Auto/label stack, and the shuttle buttons start 32 pixels below the
        // table labels.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup()
            .addGap(10, 10, 10)
            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addComponent(jRadioManual, GroupLayout.PREFERRED_SIZE,
                    194, GroupLayout.PREFERRED_SIZE).addContainerGap())
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabelTitle, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE)
                        .addComponent(jRadioAuto, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE))
                    .addGap(144, 144, 144))
                .addGroup(layout.createSequentialGroup().addGap(14, 14, 14)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jLabelTargetValueCount, GroupLayout.PREFERRED_SIZE, 159,
                                GroupLayout.PREFERRED_SIZE)
                            .addGap(13, 13, 13).addComponent(jMaxCount, GroupLayout.DEFAULT_SIZE, 231,
                                Short.MAX_VALUE))
                        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jAvailableLabel, GroupLayout.PREFERRED_SIZE, 102,
                                    GroupLayout.PREFERRED_SIZE)
                                .addComponent(jAvailableAttrsScrollPane, GroupLayout.DEFAULT_SIZE, 169,
                                    Short.MAX_VALUE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jRemoveAllBtn, GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE)
                                .addComponent(jRemoveBtn, GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE)
                                .addComponent(jSelectAllBtn, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 53,
                                    Short.MAX_VALUE)
                                .addComponent(jSelectBtn, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 53,
                                    Short.MAX_VALUE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(jSelectedLabel, GroupLayout.PREFERRED_SIZE, 121,
                                        GroupLayout.PREFERRED_SIZE)
                                    .addGap(44, 44, 44))
                                .addComponent(jSelectedAttrsScrollPane, Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
                                    169, Short.MAX_VALUE)))
                        .addGroup(layout.createSequentialGroup().addGap(10, 10, 10)
                            .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
                                .addComponent(jRadioHighest, Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
                                    GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jRadioLowest, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 190,
                                    GroupLayout.PREFERRED_SIZE))))
                    .addGap(24, 24, 24)))));
        // Gives the two mode radios one common width and the four shuttle buttons one common
        // width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { jRadioAuto, jRadioManual });
        layout.linkSize(SwingConstants.HORIZONTAL,
            new Component[] { jRemoveAllBtn, jRemoveBtn, jSelectAllBtn, jSelectBtn });
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                .addComponent(jMaxCount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                    GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createSequentialGroup().addComponent(jLabelTitle).addGap(17, 17, 17)
                    .addComponent(jRadioAuto)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jLabelTargetValueCount)))
            .addGap(9, 9, 9).addComponent(jRadioLowest).addGap(14, 14, 14).addComponent(jRadioHighest)
            .addPreferredGap(ComponentPlacement.UNRELATED).addComponent(jRadioManual)
            .addPreferredGap(ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jAvailableLabel).addComponent(jSelectedLabel))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jAvailableAttrsScrollPane, GroupLayout.DEFAULT_SIZE, 137, Short.MAX_VALUE)
                        .addComponent(jSelectedAttrsScrollPane, GroupLayout.DEFAULT_SIZE, 137, Short.MAX_VALUE))
                    .addContainerGap())
                .addGroup(layout.createSequentialGroup().addGap(32, 32, 32).addComponent(jSelectBtn)
                    .addPreferredGap(ComponentPlacement.RELATED).addComponent(jSelectAllBtn).addGap(4, 4, 4)
                    .addComponent(jRemoveBtn)
                    .addPreferredGap(ComponentPlacement.RELATED).addComponent(jRemoveAllBtn).addGap(28, 28, 28)))));
    }

    @Override
    public void initRes() {
        HashMap res = new HashMap();
        res.put(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_AUTO"), jRadioAuto);
        res.put(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_CUSTOM"), jRadioManual);
        buttonGroupAutoManual.add(jRadioAuto);
        buttonGroupAutoManual.add(jRadioManual);
        res.put(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_LIFT_PROFIT_LABEL"), jLabelTitle);
        res.put(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_TARGET_COUNT"), jLabelTargetValueCount);
        res.put(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_LOWEST"), jRadioLowest);
        res.put(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_HIGHEST"), jRadioHighest);
        buttonGroupHighLow.add(jRadioLowest);
        buttonGroupHighLow.add(jRadioHighest);
        res.put(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_AVAILABLE_TARGET_VALUES"), jAvailableLabel);
        res.put(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_SELECTED_TARGET_VALUES"), jSelectedLabel);
        UIResourceHelper.setComponentText(res);
        this.initIcons();
    }

    /**
     * Static, so the four icons are loaded once and shared by every panel instance.
     */
    private static Icon _select,_selectAll, _remove, _removeAll;
    private void initIcons() {
        // Only _select is tested because all four icons are assigned together inside this block.
        if (_select == null) {
            Class c = WorkflowEditor.class;      
            _select = UIResourceHelper.getImageIcon(c, WorkflowEditorLrb.get("SHUTTLE_RIGHT"));
            _selectAll = UIResourceHelper.getImageIcon(c, WorkflowEditorLrb.get("SHUTTLE_RIGHTALL"));
            _remove = UIResourceHelper.getImageIcon(c, WorkflowEditorLrb.get("SHUTTLE_LEFT"));
            _removeAll = UIResourceHelper.getImageIcon(c, WorkflowEditorLrb.get("SHUTTLE_LEFTALL"));
        }
        jSelectBtn.setIcon(_select);
        jSelectAllBtn.setIcon(_selectAll);
        jRemoveBtn.setIcon(_remove);
        jRemoveAllBtn.setIcon(_removeAll);        
    }

    public Context getContext(PropertyModel model) {

        // Resolution of the context is left entirely to ClassificationBuildPIComponentHelper.
        return ClassificationBuildPIComponentHelper.getContext(model);
    }

    /**
     * Takes the first element of the context selection, unwraps its workflow node, and returns
     * that node's test settings only when the node data is a ClassificationBuildNodeType; any
     * other data yields null. initUI, collectData and the worker each call it, so each call
     * re-reads the current selection.
     */
    private ClassificationTestSettingsType getTestSettingsType() {
        ClassificationTestSettingsType testSettingsType = null;
        Context ctx = this.getContext(this._model);
        WorkflowNodeInspectorElement node =
            (WorkflowNodeInspectorElement) ctx.getSelection()[0].getData();
        Object obj = node.getNode().getData();

        if (obj instanceof ClassificationBuildNodeType) {
            ClassificationBuildNodeType buildNode = (ClassificationBuildNodeType) obj;
            testSettingsType = buildNode.getTestSettings();
        }
        return testSettingsType;
    }


    @Override
    public void initUI() {
        // The shuttle buttons show only the icons set in initIcons.
        jSelectBtn.setText("");
        jSelectAllBtn.setText("");
        jRemoveBtn.setText("");
        jRemoveAllBtn.setText("");

        ClassificationTestSettingsType type = this.getTestSettingsType();
        // The saved settings are checked in a fixed order: bottom-N, then top-N, then specific
        // targets. The first one present decides the mode. If none is set, no radio is selected
        // and both tables get empty TableAttributesModels.
        if (null != type.getBottomNTargets()) {
            jRadioAuto.setSelected(true);
            jRadioLowest.setSelected(true);
            enableAuto(true);
            // The slider range is 0 to 100, so a saved count above 100 is clamped to 100 by the
            // slider model; for example, a saved 150 would be collected back as 100.
            initSlider(type.getBottomNTargets().getValue());
            jAvailableAttrs.setModel(new EmptyTableAttributesModel());
            jSelectedlAttrs.setModel(new EmptyTableAttributesModel());
        } else if (null != type.getTopNTargets()) {
            jRadioAuto.setSelected(true);
            jRadioHighest.setSelected(true);
            enableAuto(true);
            initSlider(type.getTopNTargets().getValue());
            jAvailableAttrs.setModel(new EmptyTableAttributesModel());
            jSelectedlAttrs.setModel(new EmptyTableAttributesModel());
        } else if (null != type.getSpecificTargets()) {
            // The selected table is filled right away from the saved targets, while the available
            // table is filled later by the worker, which leaves out values already saved.
            loadTargetValues();
            jRadioManual.setSelected(true);
            enableAuto(false);
            ClassificationTestSettingsType.SpecificTargets targets = type.getSpecificTargets();
            TableAttributesModel model = new TableAttributesModel(targets);
            jSelectedlAttrs.setModel(model);
            jSelectedlAttrs.setSorted(true);
        } else {
            // enableAuto is not called in this case, so the tables, radios and slider all keep
            // their default enabled state until a mode radio is clicked.
            jAvailableAttrs.setModel(new EmptyTableAttributesModel());
            jSelectedlAttrs.setModel(new EmptyTableAttributesModel());
        }
        // Lets an empty or one-row table still paint over the whole scroll pane.
        jAvailableAttrs.setFillsViewportHeight(true);
        jSelectedlAttrs.setFillsViewportHeight(true);

        // Switching to Auto only changes which controls are enabled; both table lists keep their
        // contents, so switching back to Manual restores them.
        jRadioAuto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                enableAuto(true);
            }
        });

        jRadioManual.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The database is queried only the first time Manual is chosen. Once construct has
                // assigned _targetValues, later clicks reuse the tables as they stand.
                if (_targetValues == null) {
                    loadTargetValues();
                }
                enableAuto(false);
            }
        });

        // ">" moves the selected rows from available to selected, ">>" moves all rows, and "<" and
        // "<<" do the same in the other direction.
        jSelectBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveItems(jAvailableAttrs, jSelectedlAttrs, false);
            }
        });

        jSelectAllBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveItems(jAvailableAttrs, jSelectedlAttrs, true);
            }
        });

        jRemoveBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveItems(jSelectedlAttrs, jAvailableAttrs, false);
            }
        });

        jRemoveAllBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveItems(jSelectedlAttrs, jAvailableAttrs, true);
            }
        });
    }

    private void loadTargetValues() {
        // Each call creates a new worker. getTargetNode must return a ClassificationBuildNode, or
        // the LoadTargets constructor fails on its cast before start is reached.
        LoadTargets lt = new LoadTargets(getTargetNode(_model));
        lt.start();
    }

    /**
     * Collects the strings to move, removes them from the source list, appends them to the end of
     * the target list, resizes and refreshes both models, then selects the moved rows in the
     * target. Example: source [A,B,C] with rows 0 and 2 selected, and target [D], gives source
     * [B], target [D,A,C], and selection {1,2}.
     */
    private void moveItems(GenericTable from, GenericTable to,
                           boolean all) {
        // These indexes are applied straight to the model's data list, so they must be model rows
        // rather than rows of the sorted view.
        int[] indexes = from.getSelectedRowsInModel();
        // getDataList returns the model's own list, so the removals and additions below change the
        // table data directly.
        List<String> fromLst = ((TableAttributesModel) from.getModel()).getDataList();
        List<String> tmp = new ArrayList<String>();
        if (!all) {
            for (int i = 0; i < indexes.length; i++) {
                tmp.add(fromLst.get(indexes[i]));
            }
        } else {
            for (int i = 0; i < fromLst.size(); i++) {
                tmp.add(fromLst.get(i));
            }
        }

        // Removing by value instead of by index keeps later removals correct after earlier ones
        // shift the list. With duplicate strings, indexOf removes the first copy.
        for (String obj : tmp) {
            int pos = fromLst.indexOf(obj);
            if (pos != -1) {
                fromLst.remove(pos);
            }
        }
        List<String> toLst = ((TableAttributesModel) to.getModel()).getDataList();
        
        // The row count is stored separately from _data, so both setRowCount calls are needed
        // before firing; otherwise the table would ask getValueAt for rows that no longer exist or
        // would miss new ones.
        toLst.addAll(tmp);
        ((TableAttributesModel) to.getModel()).setRowCount(toLst.size());
        ((TableAttributesModel) from.getModel()).setRowCount(fromLst.size());
        ((AbstractTableModel) from.getModel()).fireTableDataChanged();
        ((AbstractTableModel) to.getModel()).fireTableDataChanged();
      
        // Select the items just added.
        int[] mySelection = new int[tmp.size()];
        for (int i = 0; i < tmp.size(); i++) {
            // With duplicate strings in the target list, indexOf returns the first copy, so the
            // selection may point at an older row instead of the one just added.
            int pos = toLst.indexOf(tmp.get(i));
            assert (pos != -1) :
                    "Unexpected state - added item should be present and must have an index";
            mySelection[i] = pos;
          
        }
        to.setSelectedRowsInModel(mySelection);
    }

    /**
     * Returns null when the widgets describe the same settings as those stored on the node, so
     * callers can treat null as "nothing changed".
     */
    public ClassificationTestSettingsType collectData() {
        ClassificationTestSettingsType oldType = this.getTestSettingsType();
        ClassificationTestSettingsType newType =
            new ClassificationTestSettingsType();
        // Any state other than Auto, including no mode radio selected at all, takes the
        // specific-targets branch.
        if (jRadioAuto.isSelected()) {

            // When neither Lowest nor Highest is selected, the else branch writes TopNTargets.
            if (jRadioLowest.isSelected()) {
                ClassificationTestSettingsType.BottomNTargets bottom =
                    new ClassificationTestSettingsType.BottomNTargets();
                // The slider's int goes through its decimal string into a BigInteger; a slider at
                // 25 gives BigInteger 25. If the slider was never initialized, the JSlider default
                // value of 50 is written.
                bottom.setValue(new BigInteger(String.valueOf(jMaxCount.getValue())));
                newType.setBottomNTargets(bottom);
            } else {
                ClassificationTestSettingsType.TopNTargets top =
                    new ClassificationTestSettingsType.TopNTargets();
                top.setValue(new BigInteger(String.valueOf(jMaxCount.getValue())));
                newType.setTopNTargets(top);
            }
        } else {
            // Targets are saved in the order of the model's data list (load order plus moves
            // appended at the end), not in the sorted display order.
            List<String> targets = ((TableAttributesModel) (jSelectedlAttrs.getModel())).getDataList();
            ClassificationTestSettingsType.SpecificTargets st =
                new ClassificationTestSettingsType.SpecificTargets();
            List<ClassificationTestSettingsType.SpecificTargets.TargetValue> lst =
                st.getTargetValue();
            for (String name : targets) {
                ClassificationTestSettingsType.SpecificTargets.TargetValue value =
                    new ClassificationTestSettingsType.SpecificTargets.TargetValue();
                value.setValue(name);
                lst.add(value);
            }
            newType.setSpecificTargets(st);
        }

        return (areEqual(oldType, newType)) ? null : newType;
    }

    /**
     * Returns true as soon as one of the three kinds (bottom-N, top-N, specific) is present in
     * both objects and matches; otherwise it falls through to false. Both null gives true, and
     * exactly one null gives false. Example: bottom 10 against bottom 10 is equal, but bottom 10
     * against top 10 is not.
     */
    private static boolean areEqual(ClassificationTestSettingsType type,
                                    ClassificationTestSettingsType newType) {
        if (type == null && newType == null) {
            return true;
        } else if (type != null && newType != null) {
            if (null != type.getBottomNTargets() &&
                null != newType.getBottomNTargets()) {
                if (null != type.getBottomNTargets().getValue() &&
                    null != newType.getBottomNTargets().getValue()) {
                    if (type.getBottomNTargets().getValue().equals(newType.getBottomNTargets().getValue())) {
                        return true;
                    }
                } else if (null == type.getBottomNTargets().getValue() &&
                           null == newType.getBottomNTargets().getValue()) {
                    return true;
                }
            }
            // Reached when the bottom-N values were absent or different, so a mismatch there does
            // not end the comparison early.
            if (null != type.getTopNTargets() &&
                null != newType.getTopNTargets()) {
                if (null != type.getTopNTargets().getValue() &&
                    null != newType.getTopNTargets().getValue()) {
                    if (type.getTopNTargets().getValue().equals(newType.getTopNTargets().getValue())) {
                        return true;
                    }
                } else if (null == type.getTopNTargets().getValue() &&
                           null == newType.getTopNTargets().getValue()) {
                    return true;
                }
            }
            if (null != type.getSpecificTargets() && null !=
                newType.getSpecificTargets()) {
                List<ClassificationTestSettingsType.SpecificTargets.TargetValue> oldList =
                    type.getSpecificTargets().getTargetValue();
                List<ClassificationTestSettingsType.SpecificTargets.TargetValue> newList =
                    newType.getSpecificTargets().getTargetValue();

                // Specific targets are compared position by position, so [A,B] against [B,A] is
                // unequal. A pair in which either entry or either value is null is skipped rather
                // than counted as a difference.
                if (null != oldList && null != newList) {
                    if (oldList.size() != newList.size()) {
                        return false;
                    } else {
                      boolean yes = true;
                      ClassificationTestSettingsType.SpecificTargets.TargetValue oldValue,newValue;
                      for(int i = 0;i < oldList.size();i++) {
                        oldValue = oldList.get(i);
                        newValue = newList.get(i);
                        if(null != oldValue &&
                                       null != newValue) {
                          
                          if(null != oldValue.getValue() && null != newValue.getValue()) {
                            if(!oldValue.getValue().equals(newValue.getValue())) {
                              yes = false;
                              break;
                            }
                          }
                        }
                      }
                      return yes;
                    }
                } else if (null == oldList && null == newList) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * true enables the Lowest/Highest radios and the slider and disables both tables; false does
     * the reverse. The data-changed events and updateUI make the tables repaint in their new
     * enabled state.
     */
    private void enableAuto(boolean enable) {
        jAvailableAttrs.setEnabled(!enable);
        ((AbstractTableModel) jAvailableAttrs.getModel()).fireTableDataChanged();
        ((AbstractTableModel) jSelectedlAttrs.getModel()).fireTableDataChanged();
        jSelectedlAttrs.setEnabled(!enable);
        jSelectedlAttrs.updateUI();
        jRadioLowest.setEnabled(enable);
        jRadioHighest.setEnabled(enable);
        jMaxCount.setEnabled(enable);
    }

    /**
     * Only called when saved settings hold a top-N or bottom-N count. Otherwise the slider keeps
     * the JSlider defaults (0 to 100, value 50) with no ticks or labels.
     */
    private void initSlider(BigInteger value) {
        jMaxCount.setMaximum(100);
        jMaxCount.setMinimum(0);
        jMaxCount.setPaintTicks(true);
        jMaxCount.setPaintLabels(true);
        jMaxCount.setMajorTickSpacing(10);
        jMaxCount.setMinorTickSpacing(1);
        // BigInteger.intValue keeps only the low 32 bits, so a count larger than an int would wrap
        // before the slider clamps it.
        jMaxCount.setValue(value.intValue());
    }

    public boolean doWork() {
        // Manual mode requires at least one selected target value
        if (jRadioManual.isSelected() &&
            ((TableAttributesModel) jSelectedlAttrs.getModel()).getDataList().isEmpty()) {
            // Returning false here keeps the dialog open; Auto mode and the state with no mode
            // selected always pass.
            MessageDialog.error(Ide.getMainWindow(),
                                PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_LIFT_PROFIT_DLG_TITLE_MSG"),
                                PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_LIFT_PROFIT_DLG_TITLE"),
                                PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_LIFT_PROFIT_DLG_TITLE"));
            return false;
        }
        return true;
    }

    /**
     * Get the build Node
     *
     */
    public AbstractBuildNode getTargetNode(PropertyModel model) {
        // Resolution of the build node is left entirely to ClassificationBuildPIComponentHelper,
        // using the same property model as getContext.
        return ClassificationBuildPIComponentHelper.getTargetNode(model);
    }

    /**
     * Fetches the distinct non-null values of the build's target attribute from the build's input
     * table. construct does the query work, and finished either fills the available table or shows
     * an error.
     */
    private class LoadTargets extends SwingWorker {
      
        /**
         * _success becomes true only when at least one value is found, so an empty result is
         * reported the same way as a failure; _ex holds only exceptions that reach construct's own
         * catch.
         */
        Exception _ex = null;
        boolean _success = false;
        
        ClassificationBuildNode _buildNode;
        SuperviseBuildNodeType _nodeType;
        
        public LoadTargets(AbstractBuildNode buildNode) {
            
            assert (_buildNode == null || !(_buildNode instanceof ClassificationBuildNode));
            
            // The build node must be a ClassificationBuildNode whose data is a
            // SuperviseBuildNodeType; otherwise the casts throw here, on the caller's thread.
            this._buildNode = (ClassificationBuildNode) buildNode;
            _nodeType = (SuperviseBuildNodeType) this._buildNode.getData();
        }

        

        /**
         * Builds a query with quoted identifiers. For schema S, table T and target attribute Y, it
         * reads: select distinct "Y" from "S"."T" where "Y" is not null. The first column of each
         * row is read as a string.
         */
        private List<String> getDistinctTargetValues(TableType table) {
            StringBuffer sb = null;
              String t = table.getName();
              String s = table.getSchema();
              String schemaTable = "\"" + s + "\"" + "." + "\"" + t + "\"";
              String name = this._nodeType.getTargetAttribute().getName();
              StringBuffer sb2 = new StringBuffer();
              if (sb != null) {
                sb2.append(sb.substring(0, sb.lastIndexOf("SELECT * FROM " + t)));
                sb2.append("select distinct \"" + name + "\" from " + schemaTable + " where \"" +
                         name + "\" is not null");
              } else {
                sb2.append("select distinct \"" + name + "\" from " + schemaTable + " where \"" +
                        name + "\" is not null");
              }
              List<String> values = new ArrayList<String>();
              StringBuffer newSB = new StringBuffer();
              newSB.append(sb2);

              Connection conn = null;
              SQLHelper sqlHelper = new SQLHelper();
              try {
                  conn =
                      Connections.getUniqueConnection(getContext(_model));
                  sqlHelper.stmt = conn.createStatement();
                  sqlHelper.rs = sqlHelper.stmt.executeQuery(newSB.toString());
                  while (sqlHelper.rs.next()) {
                      values.add(sqlHelper.rs.getString(1));
                  }
              } catch (Exception ex) {
                  // A failed query is not rethrown: the list is emptied, so construct sees no
                  // values, leaves _ex unset, and finished shows the plain message dialog rather
                  // than the exception dialog.
                  ex.printStackTrace();

                      values.clear();
              } finally {
                  // Closes the statement and result set through sqlHelper, then the connection;
                  // errors while closing are ignored so they cannot replace the returned list.
                  try {
                      sqlHelper.close();
                      if (conn != null) {
                          conn.close();
                      }
                  } catch (Exception ex) {

                  }
              }

              return values;

          }

        public Object construct() {
            // Puts a one-row "loading" message into the available table until finished replaces
            // the model.
            jAvailableAttrs.setModel(new LoadingTableAttributesModel());

            try {
                WorkflowModel workflowModel =
                    WorkflowUtils.getWorkflowModel((WorkflowNode) getContext(_model).getNode());
                // With no data node feeding the build, nothing is queried, _success stays false,
                // and finished reports an error.
                AbstractDataNode out = _buildNode.findBuildDataNode(workflowModel);
                if (out != null) {
                    DataSourceNodeType dataSource =
                        (DataSourceNodeType) out.getData();
                    TableType table = dataSource.getSourceTable();
                    // The field the Manual listener checks is set here, so later clicks on Manual
                    // do not start another load.
                    _targetValues = this.getDistinctTargetValues(table);
                    if ((_targetValues != null) && (!_targetValues.isEmpty())) {
                        _success = true;
                    }
                }
            } catch (Exception ex) {
                _ex = ex;
                ex.printStackTrace();
            }
            return _buildNode;
        }

        private void loadTargetValuesExcludingExisting() {
            // The filter uses the settings stored on the node, not the current selected table.
            // After a switch from Auto, nothing is stored, so every queried value appears as
            // available. Example: queried [A,B,C] and stored [B] give available [A,C].
            ClassificationTestSettingsType.SpecificTargets existingTargetValues = getTestSettingsType().getSpecificTargets();

            Map<String, ClassificationTestSettingsType.SpecificTargets.TargetValue> existingValues = new HashMap();
            if (existingTargetValues != null) {
                for (ClassificationTestSettingsType.SpecificTargets.TargetValue existingValue :
                     existingTargetValues.getTargetValue()) {
                    existingValues.put(existingValue.getValue(), existingValue);

                }
            }

            List<String> filteredTargetValues = new ArrayList<String>();
            if (existingValues.isEmpty()) {
                filteredTargetValues.addAll(_targetValues);
            } else {
                for (String targetValue : _targetValues) {
                    if (null == existingValues.get(targetValue)) {
                        filteredTargetValues.add(targetValue);
                    }
                }
            }
            TableAttributesModel model =
                new TableAttributesModel(filteredTargetValues);
            jAvailableAttrs.setModel(model);
            jAvailableAttrs.setSorted(true);
        }


        /**
         * On success the available table gets the filtered values. Otherwise it shows a one-row
         * error message, with an exception dialog when construct threw and a message dialog with
         * no detail text for every other failure.
         */
        public void finished() {
            if (_success && _ex == null) {
                loadTargetValuesExcludingExisting();
            } else {
                jAvailableAttrs.setModel(new ErrorTableAttributesModel());
                if (_ex != null) {
                    ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                        _ex,
                                                        PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_ERROR_TITLE"),
                                                        PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_ERROR_TITLE_MESG"),
                                                        null);
                } else {
                    MessageDialog.error(Ide.getMainWindow(), null,
                                        PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_ERROR_TITLE"),
                                        PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_ERROR_TITLE_MESG"));

                }
            }
        }
    }

    /**
     * A single column header taken from resources, shared through _columnNames by every
     * TableAttributesModel.
     */
    private static String _TARGET_VALUE = PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_LIFT_PROFIT_SPECIFIC_TARGETS_COLUMN_NAME");
    static String[] _columnNames = { _TARGET_VALUE };

    /**
     * Zero rows; used wherever the tables should start empty.
     */
    class EmptyTableAttributesModel extends TableAttributesModel {
        public EmptyTableAttributesModel() {
            super();
        }
    }

    /**
     * Its message is stored as an ordinary data row, so the table shows the text as its only
     * value.
     */
    class LoadingTableAttributesModel extends TableAttributesModel {
        public LoadingTableAttributesModel() {
            super(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_LOADING_TARGET_VALUES"));
        }
    }

    class ErrorTableAttributesModel extends TableAttributesModel {
        public ErrorTableAttributesModel() {
            super(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_FAILED_LOADING_TARGET_VALUES"));
        }
    }

    /**
     * A single-column model over a list of strings. Its row count is set explicitly, so anything
     * that changes _data must call setRowCount to match, as moveItems does.
     */
    class TableAttributesModel extends GenericBaseTableModel {

        protected List<String> _data;
        protected final int COLUMN_COUNT = 1;
        public final static int VALUE = 0;

        /**
         * A null message gives zero rows; any other message gives exactly one row holding that
         * text.
         */
        protected TableAttributesModel(String message) {
            super();
            this.setColumnIdentifiers(_columnNames);
            this._data = new ArrayList<String>();
            if (message != null) {
                this._data.add(message);
            }
            setRowCount(this._data.size());
            setColumnCount(COLUMN_COUNT);

        }

        protected TableAttributesModel() {
            super();
            this.setColumnIdentifiers(_columnNames);
            this._data = new ArrayList<String>();
            setRowCount(0);
            setColumnCount(COLUMN_COUNT);

        }

        /**
         * Copies the given list, so later moves through getDataList do not change the caller's
         * list.
         */
        protected TableAttributesModel(List<String> data) {
            super();
            this.setColumnIdentifiers(_columnNames);
            this._data = new ArrayList<String>(data.size());

            this._data.addAll(data);
            setRowCount(this._data.size());
            setColumnCount(COLUMN_COUNT);

        }

        /**
         * One row per saved TargetValue, in saved order, including rows whose value is null.
         */
        protected TableAttributesModel(ClassificationTestSettingsType.SpecificTargets targets) {
            super();
            this.setColumnIdentifiers(_columnNames);
            List<ClassificationTestSettingsType.SpecificTargets.TargetValue> specificTargets =
                targets.getTargetValue();
            this._data = new ArrayList<String>(specificTargets.size());

            for (ClassificationTestSettingsType.SpecificTargets.TargetValue value :
                 specificTargets) {
                _data.add(value.getValue());
            }
            setRowCount(this._data.size());
            setColumnCount(COLUMN_COUNT);

        }


        /**
         * Only column 0 (VALUE) has data. The asserts check bounds only when assertions are
         * enabled; without them, a bad column returns null and a bad row throws from List.get.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            assert ((rowIndex >= 0) && (rowIndex < getRowCount())) :
                "row out of bounds!";
            assert ((columnIndex >= 0) && (columnIndex < getColumnCount())) :
                "column out of bounds";

            Object retValue = null;
            switch (columnIndex) {
            case VALUE:
                retValue = _data.get(rowIndex);
                break;
            default:
                assert false : "Out of bounds column";
            }
            return retValue;
        }
        
        /**
         * Returns the live backing list, not a copy; callers that change it must update the row
         * count and fire events themselves.
         */
        public List<String> getDataList() {
            return this._data;
        }

    }

    /**
     * Both button groups stay empty until initRes adds the radios, so the radios are not mutually
     * exclusive before then.
     */
    private ButtonGroup buttonGroupAutoManual;
    private ButtonGroup buttonGroupHighLow;
    private GenericTable jAvailableAttrs;
    private JScrollPane jAvailableAttrsScrollPane;
    private JLabel jAvailableLabel;
    private JLabel jLabelTargetValueCount;
    private JLabel jLabelTitle;
    private JSlider jMaxCount;
    private JRadioButton jRadioAuto;
    private JRadioButton jRadioHighest;
    private JRadioButton jRadioLowest;
    private JRadioButton jRadioManual;
    private JButton jRemoveAllBtn;
    private JButton jRemoveBtn;
    private JButton jSelectAllBtn;
    private JButton jSelectBtn;
    private JScrollPane jSelectedAttrsScrollPane;
    private JLabel jSelectedLabel;
    private GenericTable jSelectedlAttrs;
}
