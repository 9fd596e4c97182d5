/*
 * Shows the performance settings page of a model properties dialog: the user picks Balanced,
 * Natural or Custom, edits per-target weights, or, for the NB algorithm under Natural, edits
 * priors. Every choice is kept in the ModelPropertiesState returned by getState(). The constructor
 * builds the widgets, then initUI selects a radio button from the original option and loads the
 * matching table. actionPerformed swaps the shared table's model as the user changes options, and
 * the two inner table models read and write the state's result info on every cell access.
 * processInput writes the chosen option back to the state, and isNewDataInput compares the current
 * choice with the original one.
 */
package oracle.dmt.dataminer.workflow.dialog.model;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import oracle.dmt.dataminer.ValidationException;
import oracle.dmt.dataminer.aeditor.dialog.DialogsLrb;
import oracle.dmt.dataminer.controls.MatrixInfo;
import oracle.dmt.dataminer.controls.NameValuePair;
import oracle.dmt.dataminer.controls.NumberCellEditor;
import oracle.dmt.dataminer.controls.PerformanceInfo;
import oracle.dmt.dataminer.controls.PriorsInfo;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.workflow.dialog.AbstractPropertiesDialogPanel;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.dmt.javatools.ui.table.table.GenericTableHeaderRenderer;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.dialogs.MessageDialog;

/**
 * One instance listens to all three radio buttons, the priors check box and both generate buttons;
 * actionPerformed tells them apart by source type and then by identity.
 */
public class PerformancePriorsPanel extends AbstractPropertiesDialogPanel implements ActionListener {    
    /**
     * Creates new form PerformancePriorsPanel
     */    
    public PerformancePriorsPanel(final TraversableContext context) {
        // initUI reads getState(), so the context must reach the superclass first, and
        // initComponents must create every widget before initUI configures it.
        super(context);
        initComponents();
        initUI();
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        // The group makes the three radio buttons mutually exclusive; it is kept local because
        // later code only asks each button whether it is selected.
        ButtonGroup buttonGroup = new ButtonGroup();
        radioBtnBalanced = new JRadioButton();
        maxOverallRadioBtn = new JRadioButton();
        customRadioBtn = new JRadioButton();
        contentPanel = new JPanel();
        chkBoxUsePriors = new JCheckBox();
        coefficienstScrollPane = new JScrollPane();
        coefficienstTable = new GenericTable();
        jLblGenerate = new JLabel();
        jBtnBalanced = new JButton();
        jBtnNatural = new JButton();

        buttonGroup.add(radioBtnBalanced);
        buttonGroup.add(maxOverallRadioBtn);
        buttonGroup.add(customRadioBtn);

        // These literal labels are placeholders; initUI replaces each of them with a DialogsLrb
        // string.
        radioBtnBalanced.setText("Balanced");
        radioBtnBalanced.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioBtnBalanced.setMargin(new Insets(0, 0, 0, 0));

        maxOverallRadioBtn.setText("Natural");
        maxOverallRadioBtn.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        maxOverallRadioBtn.setMargin(new Insets(0, 0, 0, 0));

        customRadioBtn.setText("Custom");
        customRadioBtn.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        customRadioBtn.setMargin(new Insets(0, 0, 0, 0));

        // The title changes later between the weights and priors titles, depending on which table
        // the panel shows.
        contentPanel.setBorder(BorderFactory.createTitledBorder("Weights"));

        chkBoxUsePriors.setText("Use Priors");
        chkBoxUsePriors.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkBoxUsePriors.setMargin(new Insets(0, 0, 0, 0));

        // This 4x4 placeholder model stays only if the original option passes none of the three
        // option tests in initUI; every other path installs a priors or weight model.
        coefficienstTable.setModel(new DefaultTableModel(new Object [][] {
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null}
            }, new String [] {
            "Title 1", "Title 2", "Title 3", "Title 4"
            }));
        coefficienstScrollPane.setViewportView(coefficienstTable);

        jLblGenerate.setText("Generate");

        // The action command is not read anywhere: actionPerformed compares the event source
        // against the button field instead.
        jBtnBalanced.setText("jButton1");
        jBtnBalanced.setActionCommand("Balanced");

        jBtnNatural.setText("Natural");

        // Inner layout: the top row holds the check box on the left and the Generate label with
        // both buttons on the right, and the table's scroll pane sits below, indented by 17
        // pixels, taking the remaining height.
        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(contentPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(contentPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(contentPanelLayout.createSequentialGroup()
                            .addGap(17, 17, 17)
                            .addComponent(coefficienstScrollPane, GroupLayout.DEFAULT_SIZE, 373, Short.MAX_VALUE))
                        .addGroup(contentPanelLayout.createSequentialGroup()
                            .addComponent(chkBoxUsePriors)
                            .addPreferredGap(ComponentPlacement.RELATED, 92, Short.MAX_VALUE)
                            .addComponent(jLblGenerate, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
                            .addGap(19, 19, 19)
                            .addComponent(jBtnBalanced)
                            .addGap(17, 17, 17)
                            .addComponent(jBtnNatural)))
                    .addContainerGap())
        );
        contentPanelLayout.setVerticalGroup(
            contentPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(contentPanelLayout.createSequentialGroup()
                    .addGroup(contentPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(contentPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(chkBoxUsePriors))
                        .addGroup(contentPanelLayout.createSequentialGroup()
                            .addGap(21, 21, 21)
                            .addGroup(contentPanelLayout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(jBtnNatural)
                                .addComponent(jBtnBalanced)
                                .addComponent(jLblGenerate))))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(coefficienstScrollPane, GroupLayout.DEFAULT_SIZE, 216, Short.MAX_VALUE)
                    .addContainerGap())
        );

        // Outer layout stacks the three radio buttons above contentPanel, which stretches in both
        // directions.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(radioBtnBalanced, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE)
                        .addComponent(maxOverallRadioBtn, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE)
                        .addComponent(customRadioBtn, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE)
                        .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );

        // Gives the three radio buttons one common width, based on their 171-pixel preferred size.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {radioBtnBalanced, customRadioBtn, maxOverallRadioBtn});

        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(radioBtnBalanced)
                    .addGap(16, 16, 16)
                    .addComponent(maxOverallRadioBtn)
                    .addGap(14, 14, 14)
                    .addComponent(customRadioBtn)
                    .addGap(14, 14, 14)
                    .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
        );

        // Gives the three radio buttons one common height as well.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {radioBtnBalanced, customRadioBtn, maxOverallRadioBtn});

    }

    @Override
    protected final ModelPropertiesState getState()
    {
        // The cast means the dialog must supply a ModelPropertiesState; any other state type makes
        // this throw ClassCastException.
        return (ModelPropertiesState) super.getState();
    }
    
    /**
     * initial user interface.
     */
    private void initUI()
    {
        // The algorithm is read once and cached; each later NB check uses this field, not the
        // state.
        String algorithmType = getState().getAlgorithm();
        _displayAlgorithm = algorithmType;
        // The original option decides which radio button starts selected and is also the baseline
        // that isNewDataInput compares against.
        String buildPerformanceOption = getState().getOriginalPerformanceOption();
        
        // Initial UI
        radioBtnBalanced.setText(
                DialogsLrb.get("MODEL_PROPERTY_DLG_PERFORMANCE_BALANCED")); // NOI18N
        maxOverallRadioBtn.setText(
                DialogsLrb.get("MODEL_PROPERTY_DLG_PERFORMANCE_NATURAL")); // NOI18N
        customRadioBtn.setText(
                DialogsLrb.get("MODEL_PROPERTY_DLG_PERFORMANCE_CUSTOM")); // NOI18N
        // Radio listeners are added after the labels are set, and selection below is done with
        // setSelected, which fires no action event, so initUI calls the matching handler logic
        // itself.
        radioBtnBalanced.addActionListener(this);
        customRadioBtn.addActionListener(this);
        maxOverallRadioBtn.addActionListener(this);
                
        jLblGenerate.setText(
                DialogsLrb.get("PERFORMANCE_WEIGHTS_GENERATE_BUTTON")); // NOI18N
        jBtnBalanced.setText(
                DialogsLrb.get("MODEL_PROPERTY_DLG_PERFORMANCE_BALANCED")); // NOI18N
        jBtnBalanced.addActionListener(this);
        jBtnNatural.setText(
                DialogsLrb.get("MODEL_PROPERTY_DLG_PERFORMANCE_NATURAL")); // NOI18N
        jBtnNatural.addActionListener(this);
                
        chkBoxUsePriors.setText(
                DialogsLrb.get("PRIORS_PANEL_USE_PRIORS_FOR_MODEL_BUILD")); // NOI18N
        chkBoxUsePriors.addActionListener(this);
        
        // Load exists data
        if (ServerConstants.BuildSettingPerformanceOption.isBalanced(buildPerformanceOption))
        {
            radioBtnBalanced.setSelected(true);
            balancedOptionSelected();
        } 
        else if (ServerConstants.BuildSettingPerformanceOption.isNatural(buildPerformanceOption))
        {
            maxOverallRadioBtn.setSelected(true);
            // Only NB shows priors under Natural; any other algorithm gets the same empty,
            // disabled weight table as Balanced, while the Natural radio stays selected.
            if (ServerConstants.Algorithm.isNB(_displayAlgorithm)) 
            {
                // Priors for NB Algorithm
                jLblGenerate.setVisible(false);
                jBtnBalanced.setVisible(false);
                jBtnNatural.setVisible(false);
                
                contentPanel.setBorder(BorderFactory.createTitledBorder(DialogsLrb.get("PERFORMANCE_PRIORS_BORDER_TITLE")));
                // The priors table is loaded in both branches; only the check box state and table
                // enablement follow hasPriors.
                if (getState().hasPriors())
                {
                    chkBoxUsePriors.setSelected(true);
                    loadPriorsTable();
                    coefficienstTable.setEnabled(true);
                }
                else 
                {
                    chkBoxUsePriors.setSelected(false);
                    loadPriorsTable();
                    coefficienstTable.setEnabled(false);
                }
            } 
            else 
            {
                // Balanced
                balancedOptionSelected();
            }
        } 
        else if (ServerConstants.BuildSettingPerformanceOption.isCustom(buildPerformanceOption))
        {
            // For a Custom original option the generate controls start hidden, even though their
            // enabled state is prepared; they appear only when customOptionSelected runs on a
            // later radio click.
            customRadioBtn.setSelected(true);
            
            jLblGenerate.setVisible(false);
            jBtnBalanced.setVisible(false);
            jBtnNatural.setVisible(false);
            jBtnBalanced.setEnabled(getState().isDataSourcePresent());
            jBtnNatural.setEnabled(getState().isDataSourcePresent());
            loadWeightTable();

            chkBoxUsePriors.setVisible(false);
            contentPanel.setBorder(BorderFactory.createTitledBorder(DialogsLrb.get("PERFORMANCE_WEIGHTS_BORDER_TITLE")));
        }
        
        // Records the original option under the same key that processInput later sets with the new
        // option.
        getState().setBackupValue(
                "BUILD_SETTING_PERFORM_OPTION", buildPerformanceOption);
    }

    /**
     * Load priors table
     */
    private void loadPriorsTable() 
    {
        // The new model sizes itself from the priors info now in the state, so every state change
        // that alters the number of priors must be followed by a call here.
        coefficienstTable.setModel(new PriorsStatisticsModel(getState().getResultPriorsInfo()));
        // The cast requires GenericTable's header to use a GenericTableHeaderRenderer as its
        // default renderer.
        GenericTableHeaderRenderer renderer = (GenericTableHeaderRenderer) coefficienstTable.getTableHeader().getDefaultRenderer();
        renderer.setHorizontalAlignment( SwingConstants.CENTER );        
        // Sorting and column dragging are turned off, so table rows and columns stay in the order
        // of the state's values list.
        coefficienstTable.setSorted(false);
        coefficienstTable.getTableHeader().setReorderingAllowed(false);
        // The number editor is installed again after each model swap, on the editable column
        // (index 1).
        coefficienstTable.getColumnModel().getColumn(PERFORMANCE_DISTRIBUTION).setCellEditor(new NumberCellEditor());
        
    }

    /**
     * Load weight table
     */
    private void loadWeightTable()
    {
        // Same steps as loadPriorsTable, but sized from the result performance info, with the
        // editor on the weight column.
        coefficienstTable.setModel(new WeightSettingsModel(getState().getResultPerformanceInfo()));
        GenericTableHeaderRenderer renderer = (GenericTableHeaderRenderer) coefficienstTable.getTableHeader().getDefaultRenderer();
        renderer.setHorizontalAlignment( SwingConstants.CENTER );        
        coefficienstTable.setSorted(false);
        coefficienstTable.getTableHeader().setReorderingAllowed(false);
        coefficienstTable.getColumnModel().getColumn(WEIGHT_VALUE).setCellEditor(new NumberCellEditor());
        
    }

    /**
     * Load empty weight table.
     */
    private void loadEmptyWeightTable()
    { 
        // A null info gives a zero-row model, so the table shows only its headers.
        coefficienstTable.setModel(new WeightSettingsModel(null));
        GenericTableHeaderRenderer renderer = (GenericTableHeaderRenderer) coefficienstTable.getTableHeader().getDefaultRenderer();
        renderer.setHorizontalAlignment( SwingConstants.CENTER );        
        coefficienstTable.setSorted(false);
        coefficienstTable.getTableHeader().setReorderingAllowed(false);
        coefficienstTable.getColumnModel().getColumn(WEIGHT_VALUE).setCellEditor(new NumberCellEditor());
    }

    /**
     * Radio selection is turned into state first, and only then is the resulting performance info
     * checked. Example: Custom with no values sets the EMPTY validation error and returns early,
     * so the option value is left unchanged.
     */
    @Override
    public void processInput() 
    {        
        // Set performance option in state.
        if (radioBtnBalanced.isSelected())
        {
            // Balanced option
            getState().setBalancedPerformanceInfo();
        } 
        else if (maxOverallRadioBtn.isSelected())
        {
            // Natural option
            getState().setNaturalPerformanceInfo();
        }
        else 
        {
            // Custom
            getState().setCustomPerformanceInfo();            
        }
        
        // Check result data.
        PerformanceInfo resultPerfomanceInfo = getState().getResultPerformanceInfo();
        // Only the Custom result needs values; Balanced and Natural are accepted as they are.
        if (resultPerfomanceInfo.isCustom())
        {
            if (null == resultPerfomanceInfo.getValues() || resultPerfomanceInfo.getValues().isEmpty())
            {
                getState().setValidationError(
                        DialogsLrb.get("MODEL_PROPERTY_DLG_PERFORMANCE_EMPTY")); // NOI18N
                return;
            }
        }
        
        // The option string comes from the result info, not from the radio button, so it matches
        // whatever the setter above produced.
        getState().setValue("BUILD_SETTING_PERFORM_OPTION", resultPerfomanceInfo.getPerformanceOption());
    }

    @Override
    public boolean isNewDataInput(boolean isFirstSaved) throws ValidationException
    {
        // compareTo further down needs this original option to be non-null.
        String oldBuildPerformanceOption = getState().getOriginalPerformanceOption();
        String buildPerformanceOption    = null;
        AbstractTableModel tableModel    = null;
        
        // Each radio button maps to a fixed option string; only Natural with NB and Custom also
        // keep the table model for the row comparison.
        if (radioBtnBalanced.isSelected()) // Balanced
        {
            buildPerformanceOption = "BUILD_SETTING_PERFORM_OP_AVG";
        } 
        else if (maxOverallRadioBtn.isSelected()) // Natural
        {            
            buildPerformanceOption = "BUILD_SETTING_PERFORM_OP_OVRL";            
            if (ServerConstants.Algorithm.isNB(_displayAlgorithm)) 
            {
                tableModel = (AbstractTableModel) coefficienstTable.getModel();
                // An empty table under NB Natural or Custom throws, so the caller gets the EMPTY
                // message instead of a change result.
                if (tableModel.getRowCount() < 1) 
                {
                    throw new ValidationException(DialogsLrb.get("MODEL_PROPERTY_DLG_PERFORMANCE_EMPTY"));
                }
            }
        }
        else // Custom
        {
            buildPerformanceOption = "BUILD_SETTING_PERFORM_OP_CUST";
            tableModel = (AbstractTableModel) coefficienstTable.getModel();
            if (tableModel.getRowCount() < 1)
            {
                throw new ValidationException(DialogsLrb.get("MODEL_PROPERTY_DLG_PERFORMANCE_EMPTY"));
            }
        }
        // When isFirstSaved is false the method returns false at once, after the empty-table
        // checks but before any comparison.
        if (!isFirstSaved)
        {
            return isFirstSaved;
        }
        // Any change of option counts as new input, without looking at table rows.
        if (0 != oldBuildPerformanceOption.compareTo(buildPerformanceOption))
        {
            return true;
        }
        
        // Check table data is not changed.
        MatrixInfo matrixInfo = null;
        // Only NB under Natural, and Custom, have an original table to compare; Balanced and
        // non-NB Natural leave matrixInfo null, so an unchanged option returns false.
        if (ServerConstants.BuildSettingPerformanceOption.isNatural(oldBuildPerformanceOption))
        {
            if (ServerConstants.Algorithm.isNB(_displayAlgorithm))
            {
                matrixInfo = getState().getOriginalPriorsInfo();
            }
        }
        else if (ServerConstants.BuildSettingPerformanceOption.isCustom(oldBuildPerformanceOption))
        {
            matrixInfo = getState().getOriginalPerformanceInfo();            
        }
        if (null == matrixInfo)
        {
            return false;
        }
        
        // matrixInfo is null-checked above, but an original info without a values list also counts
        // as unchanged.
        NameValuePair item = null;
        ArrayList<NameValuePair> values = matrixInfo.getValues();
        if (null == values) return false;
        // Rows are compared by position against the original values. The PERFORMANCE_* indices
        // equal the WEIGHT_* ones (0 and 1), so this loop serves both table models.
        for (int row = 0; row < tableModel.getRowCount(); row++)
        {
            item = (NameValuePair) values.get(row);
            if (0 != ((String) tableModel.getValueAt(row, PERFORMANCE_TARGET_VALUE)).compareTo(item.getName()))
            {
                return true;
            }
            // The original value is formatted exactly as getValueAt formats cells (same
            // NumericFormat arguments), so an untouched row yields equal strings and only a real
            // edit differs.
            if (0 != ((String) tableModel.getValueAt(row, PERFORMANCE_DISTRIBUTION)).compareTo(
                                                                NumericFormat.format(
                                                                                ((BigDecimal) item.getValue()).doubleValue(),
                                                                                true,
                                                                                8)))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent e) 
    {
        // Dispatch is by source class first, then by comparison with the specific field, so an
        // unmatched component of a known class does nothing.
        Object source = e.getSource();        
        if (source instanceof JRadioButton) 
        {
            JRadioButton radioBtnSource = (JRadioButton) source;
            if (radioBtnSource.equals(radioBtnBalanced)) 
            {
                // Balanced option selected
                balancedOptionSelected();
            } 
            else if (radioBtnSource.equals(maxOverallRadioBtn))
            {
                // Natural option selected
                naturalOptionSelected();
            } 
            else if (radioBtnSource.equals(customRadioBtn))
            {
                // Custom option selected
                customOptionSelected();
            }
        } 
        else if (source instanceof JCheckBox)
        {
            JCheckBox checkBoxSource = (JCheckBox) source;
            if (checkBoxSource.equals(chkBoxUsePriors))
            {
                // Checking the box makes the state create custom priors before the table is
                // reloaded, so the new model's row count matches them.
                if (chkBoxUsePriors.isSelected()) 
                {
                    getState().createCustomPriorsInfo();
                    loadPriorsTable();
                    coefficienstTable.setEnabled(true);
                } 
                else 
                {
                    // Unchecking asks for confirmation only when priors exist. Confirming clears
                    // them and shows the disabled table; cancelling re-checks the box and keeps
                    // the table editable. With no priors, the box just stays unchecked.
                    if (getState().hasPriors())
                    {
                        if (MessageDialog.confirm(this, 
                                                  DialogsLrb.get("PRIORS_PANEL_VALUE_REGENERATE"), // dialog title
                                                  DialogsLrb.get("PRIORS_PANEL_VALUE_REGENERATE_CONFIRM"), null)) // confirm message
                        {
                            getState().clearPriors();
                            loadPriorsTable();
                            coefficienstTable.setEnabled(false);
                        } 
                        else 
                        {
                            chkBoxUsePriors.setSelected(true);
                            coefficienstTable.setEnabled(true);
                        }
                    }
                }
            }
        } 
        else if (source instanceof JButton) 
        {
            JButton button = (JButton) source;
            // Three-way flag: TRUE for the Balanced generate button, FALSE for Natural, and null
            // for any other button, which skips generation.
            Boolean isBalance = null;
            if (button.equals(jBtnBalanced)) 
            {
                // Balanced option
                isBalance = Boolean.TRUE;
            } 
            else if (button.equals(jBtnNatural)) 
            {
                // Natural option
                isBalance = Boolean.FALSE;
            }
            if (null != isBalance)
            {
                boolean generateWeight = true;
                // The confirmation appears only when weights already exist; with none, generation
                // runs straight away.
                if (getState().hasWeights()) 
                {
                    generateWeight = MessageDialog.confirm(this, 
                                                           DialogsLrb.get("PERFORMANCE_WEIGHTS_TARGET_VALUE_REGENERATE"), // dialog title
                                                           DialogsLrb.get("PERFORMANCE_WEIGHTS_TARGET_VALUE_REGENERATE_CONFIRM"), null); // confirm message
                }
                if (generateWeight) 
                {
                    // The state builds the weights first, then the table is reloaded so its row
                    // count matches them, and it is enabled for editing.
                    getState().createCustomPerformanceInfo(isBalance);
                    loadWeightTable();
                    coefficienstTable.setEnabled(true);
                }
            }
        }
    }    
    
    /**
     * Balanced has no editable weights: the empty table is disabled, and the generate controls are
     * visible but disabled. Non-NB Natural reaches this method too.
     */
    private void balancedOptionSelected()
    {
        // Loading the empty model first discards any priors or weight rows left from the previous
        // option.
        loadEmptyWeightTable();
        
        coefficienstTable.setEnabled(false);
        jLblGenerate.setVisible(true);
        jBtnBalanced.setVisible(true);
        jBtnNatural.setVisible(true);
        jBtnBalanced.setEnabled(false);
        jBtnNatural.setEnabled(false);

        chkBoxUsePriors.setVisible(false);
        contentPanel.setBorder(BorderFactory.createTitledBorder(DialogsLrb.get("PERFORMANCE_WEIGHTS_BORDER_TITLE")));
    }

    /**
     * Natural option selected.
     */
    private void naturalOptionSelected() 
    {
        // NB under Natural replaces the generate controls with the Use Priors check box, whose
        // state and table enablement follow hasPriors.
        if (ServerConstants.Algorithm.isNB(_displayAlgorithm)) 
        {
            // Priors for NB Algorithm
            jLblGenerate.setVisible(false);
            jBtnBalanced.setVisible(false);
            jBtnNatural.setVisible(false);

            // Show the use priors checkbox and set its checked status.
            chkBoxUsePriors.setVisible(true);
            contentPanel.setBorder(BorderFactory.createTitledBorder(DialogsLrb.get("PERFORMANCE_PRIORS_BORDER_TITLE")));
            if (getState().hasPriors()) 
            {
                chkBoxUsePriors.setSelected(true);
                loadPriorsTable();
                coefficienstTable.setEnabled(true);
            }
            else
            {
                chkBoxUsePriors.setSelected(false);
                loadPriorsTable();
                coefficienstTable.setEnabled(false);
            }
        } 
        else 
        {
            // Balanced
            balancedOptionSelected();
        }
    }

    /**
     * Custom option selected
     */
    private void customOptionSelected()
    {
        // Custom enables the table and shows the generate controls, but the generate buttons work
        // only when a data source is present in the state.
        coefficienstTable.setEnabled(true);
        jLblGenerate.setVisible(true);
        jBtnBalanced.setVisible(true);
        jBtnNatural.setVisible(true);
        jBtnBalanced.setEnabled(getState().isDataSourcePresent());
        jBtnNatural.setEnabled(getState().isDataSourcePresent());
        // The table is filled from the current result performance info, which may hold weights
        // generated or edited earlier in the dialog.
        loadWeightTable();
        
        chkBoxUsePriors.setVisible(false);
        contentPanel.setBorder(
                BorderFactory.createTitledBorder(DialogsLrb.get("PERFORMANCE_WEIGHTS_BORDER_TITLE")));
    }
    
    /** Field indicates the current algorithm type. */
    private String _displayAlgorithm;

    /**
     * Column names for priors table.
     */
    private static String[] _performance_columnNames 
        = new String[] { 
                DialogsLrb.get("PERFORMANCE_WEIGHTS_TARGET_VALUE")//Column Names
                , DialogsLrb.get("PERFORMANCE_WEIGHTS_WEIGHT_VALUE")};
    
    /** Column count */
    private static final int PERFORMANCE_COLUMN_COUNT = 2;  

    /**
     * Column indices for the priors table; isNewDataInput also uses them to read cells of either
     * model.
     */
    private static final int PERFORMANCE_TARGET_VALUE = 0;
    private static final int PERFORMANCE_DISTRIBUTION = 1;
    
    /**
     * The constructor argument only sets the row count; every cell read and write goes to the
     * state's current priors info.
     */
    class PriorsStatisticsModel extends GenericBaseTableModel 
    {        
        // Constuctor
        public PriorsStatisticsModel(PriorsInfo statisticsInfo) 
        {
            super(); // empty data            
            setColumnIdentifiers( _performance_columnNames );
            // A null priors info gives zero rows, so the table is empty but still has headers.
            setRowCount(null==statisticsInfo ? 0:statisticsInfo.getRowCount());
            setColumnCount(PERFORMANCE_COLUMN_COUNT);
        }

        @Override
        public Object getValueAt(int row, int col)
        {
            // This check runs only when assertions are enabled; otherwise an out-of-range row
            // fails on the list lookup.
            assert (row >= 0 && row < this.getRowCount()) : "row out of bounds!";
            // Reading the state on each call means an edit saved by setValueAt shows at once,
            // without rebuilding the model.
            PriorsInfo priorsInfo = getState().getResultPriorsInfo();
            if (null == priorsInfo) return null;
            Object objReturn = null;
            ArrayList<NameValuePair> values = priorsInfo.getValues();
            if (null == values) return objReturn;
            
            switch (col)
            {
                case PERFORMANCE_TARGET_VALUE:
                {
                    objReturn = ((NameValuePair) values.get(row)).getName();
                    break;
                }
                case PERFORMANCE_DISTRIBUTION:
                {
                    // The stored value must be a BigDecimal; it is shown as the formatted string
                    // of its double value, the same form isNewDataInput compares.
                    objReturn = NumericFormat.format(((BigDecimal) ((NameValuePair) values.get(row)).getValue()).doubleValue(), 
                                                                   true, 
                                                                   8) + "";
                    break;
                }
                default:
                    // An unknown column trips the assertion when enabled, and returns null
                    // otherwise.
                    assert (false) : "Out of bounds column";
            }
            return objReturn;
        }
       
        @Override
        public Class getColumnClass(int column) {
            // Every cell is presented as a String, matching the formatted values getValueAt
            // returns.
            return String.class;
        }  
        
        @Override
        public boolean isCellEditable(int row, int column) 
        {
            // Only the value column is editable; target names are fixed.
            return column == PERFORMANCE_DISTRIBUTION;
        }
        
        @Override
        public void setValueAt(Object value, int row, int col ) 
        {
            // Edits to any column but the value column are dropped.
            if (col != PERFORMANCE_DISTRIBUTION)
            {
                return;
            }
            // The edited object is stored straight into the state's NameValuePair, so the state
            // holds the edit with no further copy step.
            ArrayList<NameValuePair> values = getState().getResultPriorsInfo().getValues();
            if (null == values) return;
            ( (NameValuePair) values.get(row)).setValue(value );                   
        }    
    }
    
    /**
     * The weight table uses the same header keys as the priors table.
     */
    private static String[] _weight_columnNames 
    = new String[] { 
            DialogsLrb.get("PERFORMANCE_WEIGHTS_TARGET_VALUE")//Column Names
            , DialogsLrb.get("PERFORMANCE_WEIGHTS_WEIGHT_VALUE")};
    
    /**
     * Column count and indices for the weight table; they equal the PERFORMANCE_* values.
     */
    private static final int WEIGHT_COLUMN_COUNT = 2;  
    private static final int WEIGHT_TARGET_VALUE = 0;
    private static final int WEIGHT_VALUE = 1;

    /**
     * Same pattern as PriorsStatisticsModel, but over the state's result performance info.
     */
    class WeightSettingsModel extends GenericBaseTableModel 
    {        
        // Constuctor
        public WeightSettingsModel(PerformanceInfo performanceInfo) 
        {
            super(); // empty data            
            setColumnIdentifiers( _weight_columnNames );
            // A null info, as passed by loadEmptyWeightTable, gives zero rows.
            setRowCount(null==performanceInfo ? 0:performanceInfo.getRowCount());
            setColumnCount(WEIGHT_COLUMN_COUNT);
        }

        @Override
        public Object getValueAt(int row, int col)
        {
            assert (row >= 0 && row < this.getRowCount()) : "row out of bounds!";
            // Each read takes the current performance info from the state, so weights regenerated
            // later appear once the model is rebuilt to the new size.
            PerformanceInfo performanceInfo = getState().getResultPerformanceInfo();
            if (null == performanceInfo) return null;
            Object objReturn = null;
            ArrayList<NameValuePair> values = performanceInfo.getValues();
            if (null == values) return objReturn;
            
            switch (col)
            {
                case WEIGHT_TARGET_VALUE:
                {
                    objReturn = ((NameValuePair) values.get(row)).getName();
                    break;
                }
                case WEIGHT_VALUE:
                {
                    // Formatted with the same NumericFormat arguments as the priors column, which
                    // isNewDataInput relies on when comparing rows.
                    objReturn = NumericFormat.format(((BigDecimal) ((NameValuePair) values.get(row)).getValue()).doubleValue(), 
                                                                   true, 
                                                                   8) + "";
                    break;
                }
                default:
                    assert (false) : "Out of bounds column";
            }
            return objReturn;
        }
       
        @Override
        public Class getColumnClass(int column) {
            return String.class;
        }  
        
        @Override
        public boolean isCellEditable(int row, int column) 
        {
            // Only the weight column can be edited.
            return column == WEIGHT_VALUE;
        }
        
        @Override
        public void setValueAt(Object value, int row, int col ) 
        {
            // Writes to the target column are ignored.
            if (col != WEIGHT_VALUE)
            {
                return;
            }
            // The edit goes directly into the state's weight list.
            ArrayList<NameValuePair> values = getState().getResultPerformanceInfo().getValues();
            if (null == values) return;
            ( (NameValuePair) values.get(row)).setValue(value );                   
        }    
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JCheckBox chkBoxUsePriors;
    /**
     * This one table is shared by the priors and weight views; only its model is swapped.
     */
    private GenericTable coefficienstTable;
    private JScrollPane coefficienstScrollPane;
    /**
     * Holds the table and the generate row; its title switches between weights and priors.
     */
    private JPanel contentPanel;
    /**
     * Generates balanced weights for the Custom option when clicked.
     */
    private JButton jBtnBalanced;
    /**
     * Generates natural weights for the Custom option when clicked.
     */
    private JButton jBtnNatural;
    private JLabel jLblGenerate;
    private JRadioButton customRadioBtn;
    /**
     * processInput and isNewDataInput check the three radio buttons in the order Balanced, then
     * Natural, and treat any other case as Custom.
     */
    private JRadioButton radioBtnBalanced;
    private JRadioButton maxOverallRadioBtn;
    // End of variables declaration//GEN-END:variables

}
