/*
 * Builds a Swing panel where the user picks one of three performance options for a model build
 * (balanced, natural or custom) and, for some cases, edits a two-column table of target values and
 * numbers. initUI reads the originally stored option from the shared state and sets the radio
 * buttons, generate buttons, priors checkbox and table to match. actionPerformed reconfigures
 * those widgets as the user clicks. Both table models read cells live from the state's result
 * priors or performance info and write edits straight back into it. isNewDataInput validates the
 * table and compares it with the original values, and processInput commits the chosen option to
 * the state.
 */
package oracle.dmt.dataminer.workflow.dialog.build.algorithm;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dmt.dataminer.ValidationException;
import oracle.dmt.dataminer.controls.MatrixInfo;
import oracle.dmt.dataminer.controls.NameValuePair;
import oracle.dmt.dataminer.controls.NumberCellEditor;
import oracle.dmt.dataminer.controls.PerformanceInfo;
import oracle.dmt.dataminer.controls.PriorsInfo;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.workflow.dialog.build.AdvancedSettingsPanel;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.javatools.dialogs.MessageDialog;

/**
 * The panel is its own ActionListener, so the radio buttons, the priors checkbox and both generate
 * buttons all go through actionPerformed, which dispatches on the event source's type and then its
 * identity.
 */
public class PerformancePriorsPanel extends AbstractPropertiesPanel implements ActionListener
{

    /**
     * Creates new form PerformancePriorsPanel
     */
    public PerformancePriorsPanel(AdvancedSettingsPanel parent, ModelType modelType)
    {
        super(parent, modelType);
        // initComponents must run before initUI: it creates every widget and layout that initUI
        // then labels, wires and configures.
        initComponents();
        initUI();
    }

    private void initUI()
    {
        // Cached once here; naturalOptionSelected and isNewDataInput both branch on it later.
        _displayAlgorithm = getState().getAlgorithm();
        // The option the settings were opened with decides the initial configuration below and is
        // stored as a backup value at the end of this method.
        String performanceOption = getState().getOriginalPerformanceOption();

        jRadioBtnBalanced.setText(AlgSettingsLrb.get("MODEL_PROPERTY_DLG_PERFORMANCE_BALANCED"));
        jRadioBtnMaxOverall.setText(AlgSettingsLrb.get("MODEL_PROPERTY_DLG_PERFORMANCE_NATURAL"));
        jRadioBtnCustom.setText(AlgSettingsLrb.get("MODEL_PROPERTY_DLG_PERFORMANCE_CUSTOM"));

        // The balanced and natural radio buttons always get this listener; the custom one is only
        // wired when the condition below holds.
        jRadioBtnBalanced.addActionListener(this);

        // if data source for supervised algorithm is not specified, and/or target is not selected,
        // disable the custom option from choosing.
        if (getState().isDataSourcePresent() && getState().isTargetSelected())
        {
            jRadioBtnCustom.addActionListener(this);
        }
        else
        {
            // When disabled, the custom radio button is also never registered as a listener, so it
            // cannot trigger customOptionSelected.
            jRadioBtnCustom.setEnabled(false);
        }

        jRadioBtnMaxOverall.addActionListener(this);

        jLblGenerate.setText(AlgSettingsLrb.get("PERFORMANCE_WEIGHTS_GENERATE_BUTTON"));

        jBtnBalanced.setText(AlgSettingsLrb.get("MODEL_PROPERTY_DLG_PERFORMANCE_BALANCED"));
        jBtnBalanced.addActionListener(this);

        jBtnNatural.setText(AlgSettingsLrb.get("MODEL_PROPERTY_DLG_PERFORMANCE_NATURAL"));
        jBtnNatural.addActionListener(this);

        jChkBoxUsePriors.setText(AlgSettingsLrb.get("PRIORS_PANEL_USE_PRIORS_FOR_MODEL_BUILD"));
        jChkBoxUsePriors.addActionListener(this);

        // Only these three branches configure the view; an option string matching none of them
        // leaves no radio button selected and the widgets in their initComponents state.
        if (ServerConstants.BuildSettingPerformanceOption.isBalanced(performanceOption))
        {
            jRadioBtnBalanced.setSelected(true);
            balancedOptionSelected();
        }
        else if (ServerConstants.BuildSettingPerformanceOption.isNatural(performanceOption))
        {
            jRadioBtnMaxOverall.setSelected(true);
            // Natural gets its own priors view only when isNB holds for the displayed algorithm;
            // otherwise the natural radio button stays selected but the balanced layout is shown.
            if (ServerConstants.Algorithm.isNB(_displayAlgorithm))
            {
                jLblGenerate.setVisible(false);
                jBtnBalanced.setVisible(false);
                jBtnNatural.setVisible(false);
                jContent.setBorder(BorderFactory.createTitledBorder(AlgSettingsLrb.get("PERFORMANCE_PRIORS_BORDER_TITLE")));

                // The table is loaded in both branches so its rows are shown; whether priors exist
                // only decides the checkbox state and whether the table can be edited.
                if (getState().hasPriors())
                {
                    jChkBoxUsePriors.setSelected(true);
                    loadPriorsTable();
                    coefficienstTable.setEnabled(true);
                }
                else
                {
                    jChkBoxUsePriors.setSelected(false);
                    loadPriorsTable();
                    coefficienstTable.setEnabled(false);
                }
            }
            else
                balancedOptionSelected(); // treat it as balanced option
        }
        else if (ServerConstants.BuildSettingPerformanceOption.isCustom(performanceOption))
        {
            jRadioBtnCustom.setSelected(true);
            // Unlike customOptionSelected, which shows the generate label and buttons, opening
            // directly in custom mode hides them; their enabled state is still set from data
            // source presence.
            jLblGenerate.setVisible(false);
            jBtnBalanced.setVisible(false);
            jBtnNatural.setVisible(false);
            jBtnBalanced.setEnabled(getState().isDataSourcePresent());
            jBtnNatural.setEnabled(getState().isDataSourcePresent());
            loadWeightTable();
            jChkBoxUsePriors.setVisible(false);
            jContent.setBorder(BorderFactory.createTitledBorder(AlgSettingsLrb.get("PERFORMANCE_WEIGHTS_BORDER_TITLE")));
        }

        // Records the option as it was when the panel opened, before the user changes anything.
        getState().setBackupValue("BUILD_SETTING_PERFORM_OPTION", performanceOption);
    }

    /**
     * Swaps in a new PriorsStatisticsModel whose row count is taken from the result priors info
     * now; since the model fixes its row count at construction, this must be called again whenever
     * the priors change.
     */
    private void loadPriorsTable()
    {
        coefficienstTable.setModel(new PriorsStatisticsModel(getState().getResultPriorsInfo()));
        coefficienstTable.setSorted(false);
        coefficienstTable.getTableHeader().setReorderingAllowed(false);
        TableColumnModel columnModel = coefficienstTable.getColumnModel();
        // Column 1 holds the numeric values and is the only editable column, so only it gets a
        // NumberCellEditor; the editor is attached after setModel, on the column model as it
        // stands then.
        TableColumn prioritiesColumn = columnModel.getColumn(1);
        prioritiesColumn.setCellEditor(new NumberCellEditor());
    }

    private void loadWeightTable()
    {
        // Same as loadPriorsTable but over the result performance info, giving one row per weight
        // entry.
        coefficienstTable.setModel(new WeightSettingsModel(getState().getResultPerformanceInfo()));
        coefficienstTable.setSorted(false);
        coefficienstTable.getTableHeader().setReorderingAllowed(false);
        TableColumnModel columnModel = coefficienstTable.getColumnModel();
        TableColumn weightsColumn = columnModel.getColumn(1);
        weightsColumn.setCellEditor(new NumberCellEditor());
    }

    private void loadEmptyWeightTable()
    {
        // A null info yields a zero-row model, which the balanced view shows as an empty table
        // with the same headers and editor.
        coefficienstTable.setModel(new WeightSettingsModel(null));
        coefficienstTable.setSorted(false);
        coefficienstTable.getTableHeader().setReorderingAllowed(false);
        TableColumnModel columnModel = coefficienstTable.getColumnModel();
        TableColumn weightsColumn = columnModel.getColumn(1);
        weightsColumn.setCellEditor(new NumberCellEditor());
    }

    @Override
    public void processInput()
    {
        if (jRadioBtnBalanced.isSelected())
        {
            getState().setBalancedPerformanceInfo();
        }
        else if (jRadioBtnMaxOverall.isSelected())
        {
            getState().setNaturalPerformanceInfo();
        }
        else
        { // custom option
            // Custom needs at least one weight; with a null or empty list a validation error is
            // recorded and the method returns before BUILD_SETTING_PERFORM_OPTION is set.
            PerformanceInfo info = getState().getResultPerformanceInfo();
            if (null == info.getValues() || info.getValues().isEmpty())
            {
                getState().setValidationError(AlgSettingsLrb.get("MODEL_PROPERTY_DLG_PERFORMANCE_EMPTY"));
                return;
            }
            getState().setCustomPerformanceInfo();
        }
        // The option value is taken from the result info after the set call, not from which radio
        // button is selected.
        PerformanceInfo finalInfo = getState().getResultPerformanceInfo();
        getState().setValue("BUILD_SETTING_PERFORM_OPTION", finalInfo.getPerformanceOption());
    }

    /**
     * Validates the current input and reports whether it differs from the original. A zero-row
     * table throws ValidationException for custom, and for natural when isNB holds. With
     * compareToExisting false only validation runs and false is returned.
     */
    public boolean isNewDataInput(boolean compareToExisting) throws ValidationException
    {
        // validate 
        String orignCate = getState().getOriginalPerformanceOption();
        String category = null;
        // Stays null for balanced and for natural when isNB is false; those cases never reach the
        // row loop because matrixInfo is also null for them.
        AbstractTableModel coefficients = null;

        if (jRadioBtnBalanced.isSelected())
        {
            category = "BUILD_SETTING_PERFORM_OP_AVG";
        }
        else if (jRadioBtnMaxOverall.isSelected())
        {
            category = "BUILD_SETTING_PERFORM_OP_OVRL";
            if (ServerConstants.Algorithm.isNB(_displayAlgorithm))
            {
                coefficients = (AbstractTableModel) coefficienstTable.getModel();
                if (coefficients.getRowCount() < 1)
                {
                    throw new ValidationException(AlgSettingsLrb.get("MODEL_PROPERTY_DLG_PERFORMANCE_EMPTY"));
                }
            }
        }
        else
        { // custom option
            category = "BUILD_SETTING_PERFORM_OP_CUST";
            coefficients = (AbstractTableModel) coefficienstTable.getModel();
            if (coefficients.getRowCount() < 1)
            {
                throw new ValidationException(AlgSettingsLrb.get("MODEL_PROPERTY_DLG_PERFORMANCE_EMPTY"));
            }
        }

        // Validation above has already run; returning compareToExisting here simply returns false.
        if (!compareToExisting)
        {
            return compareToExisting;
        }
        // A different option category always counts as new input, without looking at any table
        // values.
        if (0 != orignCate.compareTo(category))
        {
            return true;
        }
        else
        {
            // Only natural with isNB true, or custom, get original values to compare; every other
            // case with an unchanged category returns false.
            MatrixInfo matrixInfo = null;
            if (ServerConstants.BuildSettingPerformanceOption.isNatural(orignCate))
            {
                if (ServerConstants.Algorithm.isNB(_displayAlgorithm))
                {
                    matrixInfo = getState().getOriginalPriorsInfo();
                }
            }
            else if (ServerConstants.BuildSettingPerformanceOption.isCustom(orignCate))
            {
                matrixInfo = getState().getOriginalPerformanceInfo();
            }

            if (matrixInfo == null)
            {
                return false;
            }

            ArrayList<NameValuePair> values = matrixInfo.getValues();
            if (values == null)
            {
                return false;
            }

            // Rows are matched by position against the original list. Column 0 is compared with
            // the original name, and the original value is formatted with the same NumericFormat
            // call the models use, so string equality means equal display. For example, an
            // original weight shown as 0.5 and an unedited cell shown as 0.5 match, and the loop
            // moves on.
            int rows = coefficients.getRowCount();
            for (int i = 0; i < rows; i++)
            {
                NameValuePair nv = values.get(i);
                String key = (String) coefficients.getValueAt(i, 0);
                if (0 != key.compareTo(nv.getName()))
                {
                    return true;
                }
                String newValue = (String) coefficients.getValueAt(i, 1);
                // get the exact presentation & compare it
                String newValStr = NumericFormat.format(((BigDecimal) (nv.getValue())).doubleValue(), true, 8);
                if (0 != newValue.compareTo(newValStr))
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // Dispatches by source type first, then by identity among the panel's own widgets.
        Object source = event.getSource();
        if (source instanceof JRadioButton)
        {
            JRadioButton radioBtn = (JRadioButton) source;
            
            // Any validation error recorded under the previous option is cleared on every option
            // switch.
            getState().clearValidationError();
            
            if (radioBtn.equals(jRadioBtnBalanced))
            {
                balancedOptionSelected();
            }
            else if (radioBtn.equals(jRadioBtnMaxOverall))
            {
                naturalOptionSelected();
            }
            else if (radioBtn.equals(jRadioBtnCustom))
            {
                customOptionSelected();
            }
        }
        else if (source instanceof JCheckBox)
        {
            if (source.equals(jChkBoxUsePriors))
            {
                // Checking the box has the state build fresh priors, then reloads the table so its
                // row count matches them, and enables editing.
                if (jChkBoxUsePriors.isSelected())
                { // if user select it, recompute the priors
                    getState().createCustomPriorsInfo();
                    loadPriorsTable();
                    coefficienstTable.setEnabled(true);
                }
                else
                {
                    // Unchecking only does something when priors exist; after confirmation they
                    // are cleared and the table reloaded and disabled, otherwise the box is
                    // checked again and the table stays editable.
                    if (getState().hasPriors())
                    { // prompt warning message
                        boolean yesOption = MessageDialog.confirm(this, AlgSettingsLrb.get("PRIORS_PANEL_VALUE_REGENERATE"), AlgSettingsLrb.get("PRIORS_PANEL_VALUE_REGENERATE_CONFIRM"), null);
                        if (yesOption)
                        { // Yes
                            getState().clearPriors();
                            loadPriorsTable();
                            coefficienstTable.setEnabled(false);
                        }
                        else // No
                        { // if not clear, keep checked option
                            jChkBoxUsePriors.setSelected(true);
                            coefficienstTable.setEnabled(true);
                        }
                    }
                }
            }
        }
        else if (source instanceof JButton)
        { // it's generate button
            // jBtnBalanced maps to TRUE and jBtnNatural to FALSE; any other JButton leaves
            // isBalanced null and is ignored.
            JButton btn = (JButton) source;

            // TRUE generates balanced weights, FALSE natural ones
            Boolean isBalanced = null;
            if (btn.equals(jBtnBalanced))
            {
                isBalanced = Boolean.TRUE;
            }
            else if (btn.equals(jBtnNatural))
            {
                isBalanced = Boolean.FALSE;
            }

            if (isBalanced != null)
            {
                // Defaults to true so that, with no existing weights, generation proceeds without
                // a prompt; declining the prompt skips generation and shows no error.
                boolean yesOption = true;
                if (getState().hasWeights())
                { // prompt warning message
                    yesOption = MessageDialog.confirm(this, AlgSettingsLrb.get("PERFORMANCE_WEIGHTS_TARGET_VALUE_REGENERATE"), AlgSettingsLrb.get("PERFORMANCE_WEIGHTS_TARGET_VALUE_REGENERATE_CONFIRM"), null);
                }

                String failureMsg = null;
                if (yesOption)
                {
                    // The wait cursor covers only the generation call and reload, and is restored
                    // whether or not generation failed.
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    failureMsg = getState().createCustomPerformanceInfo(isBalanced);
                    // The table is reloaded only on success; on failure the old table stays and
                    // the error dialog below shows a fixed resource message, not failureMsg
                    // itself.
                    if (failureMsg == null)
                    {
                        loadWeightTable();
                        coefficienstTable.setEnabled(true);
                    }
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }

                if (failureMsg != null)
                {
                    MessageDialog.error(this, AlgSettingsLrb.get("PERFORMANCE_WEIGHTS_TARGET_VALUE_GENERATE_FAILURE"), AlgSettingsLrb.get("PERFORMANCE_WEIGHTS_FAILURE_TITLE"), null);
                }
            }
        }
    }

    private void balancedOptionSelected()
    {
        loadEmptyWeightTable();
        coefficienstTable.setEnabled(false);
        jLblGenerate.setVisible(true);
        jBtnBalanced.setVisible(true);
        jBtnNatural.setVisible(true);
        jBtnBalanced.setEnabled(false);
        jBtnNatural.setEnabled(false);
        jChkBoxUsePriors.setVisible(false);
        jContent.setBorder(BorderFactory.createTitledBorder(AlgSettingsLrb.get("PERFORMANCE_WEIGHTS_BORDER_TITLE")));
    }

    private void naturalOptionSelected()
    {
        if (ServerConstants.Algorithm.isNB(_displayAlgorithm))
        {
            jLblGenerate.setVisible(false);
            jBtnBalanced.setVisible(false);
            jBtnNatural.setVisible(false);
            jChkBoxUsePriors.setVisible(true);
            jContent.setBorder(BorderFactory.createTitledBorder(AlgSettingsLrb.get("PERFORMANCE_PRIORS_BORDER_TITLE")));

            if (getState().hasPriors())
            { // priors already exists
                jChkBoxUsePriors.setSelected(true);
                loadPriorsTable();
                coefficienstTable.setEnabled(true);
            }
            else
            {
                jChkBoxUsePriors.setSelected(false);
                loadPriorsTable();
                coefficienstTable.setEnabled(false);
            }
        }
        else
            balancedOptionSelected(); // treat it as balanced option
    }

    private void customOptionSelected()
    {
        coefficienstTable.setEnabled(true);
        jLblGenerate.setVisible(true);
        jBtnBalanced.setVisible(true);
        jBtnNatural.setVisible(true);
        jBtnBalanced.setEnabled(getState().isDataSourcePresent());
        jBtnNatural.setEnabled(getState().isDataSourcePresent());
        loadWeightTable();
        jChkBoxUsePriors.setVisible(false);
        jContent.setBorder(BorderFactory.createTitledBorder(AlgSettingsLrb.get("PERFORMANCE_WEIGHTS_BORDER_TITLE")));

    }

    /**
     * ************************************************************************* Priors table model
     **************************************************************************
     */
    static private String[] _performance_columnNames = new String[]
    {
        AlgSettingsLrb.get("PERFORMANCE_WEIGHTS_TARGET_VALUE"),
        AlgSettingsLrb.get("PERFORMANCE_WEIGHTS_WEIGHT_VALUE")
    };

    /**
     * Column layout for PriorsStatisticsModel: the target value is read-only,
     * PERFORMANCE_DISTRIBUTION is the editable value column, and both header names are resolved
     * once when the class loads.
     */
    private static final int PERFORMANCE_COLUMN_COUNT = 2;
    private static final int PERFORMANCE_TARGET_VALUE = 0;
    private static final int PERFORMANCE_DISTRIBUTION = 1;

    /**
     * Inner, non-static class so it can reach getState(); only the row count is fixed at
     * construction, while every cell is read from the state's current result priors info on each
     * call.
     */
    class PriorsStatisticsModel extends GenericBaseTableModel
    {

        public PriorsStatisticsModel(PriorsInfo priorsInfo)
        {
            setColumnIdentifiers(_performance_columnNames);
            // A null priors info gives zero rows.
            int rows = priorsInfo != null ? priorsInfo.getRowCount() : 0;
            setRowCount(rows);
            setColumnCount(PERFORMANCE_COLUMN_COUNT);
        }

        @Override
        public Object getValueAt(int row, int column)
        {
            assert (row >= 0 && row < this.getRowCount()) : "row out of bounds!";

            // Read again on every call rather than cached, so edits written back through
            // setValueAt show on the next repaint.
            PriorsInfo priorsInfo = getState().getResultPriorsInfo();
            if (priorsInfo == null)
            {
                return null;
            }
            String cellValue = null;
            ArrayList values = priorsInfo.getValues();
            if (values == null)
            {
                return cellValue;
            }
            switch (column)
            {
                case PERFORMANCE_TARGET_VALUE:
                    NameValuePair data = (NameValuePair) values.get(row);
                    // A numeric key is shown through the same NumericFormat call as the values;
                    // otherwise the pair's name is shown.
                    if (null != data.getKey())
                    {
                        cellValue = (NumericFormat.format(data.getKey().doubleValue(), true, 8)) + "";
                    }
                    else
                    {
                        cellValue = ((NameValuePair) values.get(row)).getName();
                    }
                    break;

                case PERFORMANCE_DISTRIBUTION:
                    // Assumes the stored value is a BigDecimal, then formats it the same way
                    // isNewDataInput does, so the two compare as equal strings.
                    cellValue = (NumericFormat.format(((BigDecimal) ((NameValuePair) values.get(row)).getValue()).doubleValue(), true, 8)) + "";

                    break;
                default:
                    assert false : "Out of bounds column";
            }
            return cellValue;
        }

        /**
         * JTable uses this method to determine the default renderer/ editor for each cell.
         */
        @Override
        public Class<?> getColumnClass(int c)
        {
            // Every cell reports String, matching the formatted strings getValueAt returns.
            return String.class;
        }

        /**
         * Only the distribution column is editable.
         */
        @Override
        public boolean isCellEditable(int row, int col)
        {
            //Note that the data/cell address is constant,
            //no matter where the cell appears onscreen.
            if (col == PERFORMANCE_DISTRIBUTION)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        /**
         * set new distribution onto priors information.
         */
        @Override
        public void setValueAt(Object value, int row, int col)
        {
            // Edits to any column other than the value column are silently dropped.
            if (col != PERFORMANCE_DISTRIBUTION)
            {
                return;
            }

            // The edited object is stored straight into the pair in the state's list, so there is
            // no separate commit step for table edits.
            ArrayList outData = getState().getResultPriorsInfo().getValues();
            if (outData == null)
            {
                return;
            }
            ((NameValuePair) outData.get(row)).setValue(value);
        }
    } // end of PriorsStatisticsModel class

    /**
     * ************************************************************************* Weight table model
     **************************************************************************
     */
    static private String[] _weight_columnNames = new String[]
    {
        AlgSettingsLrb.get("PERFORMANCE_WEIGHTS_TARGET_VALUE"),
        AlgSettingsLrb.get("PERFORMANCE_WEIGHTS_WEIGHT_VALUE")
    };

    /**
     * Same column layout as the priors constants, with WEIGHT_VALUE as the only editable column.
     */
    private static final int WEIGHT_COLUMN_COUNT = 2;
    private static final int WEIGHT_TARGET_VALUE = 0;
    private static final int WEIGHT_VALUE = 1;

    /**
     * Weight counterpart of PriorsStatisticsModel, backed by the state's result performance info
     * instead of its priors info.
     */
    class WeightSettingsModel extends GenericBaseTableModel
    {

        public WeightSettingsModel(PerformanceInfo performInfo)
        {
            setColumnIdentifiers(_weight_columnNames);
            // A null info gives zero rows, which is how loadEmptyWeightTable gets its empty table.
            int rows = performInfo != null ? performInfo.getRowCount() : 0;
            setRowCount(rows);
            setColumnCount(WEIGHT_COLUMN_COUNT);
        }

        @Override
        public Object getValueAt(int row, int column)
        {
            assert (row >= 0 && row < this.getRowCount()) : "row out of bounds!";

            // Read live on every call, so weights regenerated in the state appear after
            // loadWeightTable rebuilds the row count.
            PerformanceInfo performInfo = getState().getResultPerformanceInfo();
            if (performInfo == null)
            {
                return null;
            }
            String cellValue = null;
            ArrayList values = performInfo.getValues();
            if (values == null)
            {
                return cellValue;
            }
            switch (column)
            {
                case WEIGHT_TARGET_VALUE:
                    NameValuePair data = (NameValuePair) values.get(row);
                    if (null != data.getKey())
                    {
                        cellValue = (NumericFormat.format(data.getKey().doubleValue(), true, 8)) + "";
                    }
                    else
                    {
                        cellValue = ((NameValuePair) values.get(row)).getName();
                    }
                    break;
                case WEIGHT_VALUE:
                    // Assumes the stored weight is a BigDecimal and formats it the same way
                    // isNewDataInput formats the original weight.
                    cellValue = (NumericFormat.format(((BigDecimal) ((NameValuePair) values.get(row)).getValue()).doubleValue(), true, 8)) + "";
                    break;
                default:
                    assert false : "Out of bounds column";
            }
            return cellValue;
        }

        /**
         * JTable uses this method to determine the default renderer/ editor for each cell.
         */
        @Override
        public Class<?> getColumnClass(int c)
        {
            // Every cell reports String, matching the formatted strings getValueAt returns.
            return String.class;
        }

        /**
         * Only the weight column is editable.
         */
        @Override
        public boolean isCellEditable(int row, int col)
        {
            //Note that the data/cell address is constant,
            //no matter where the cell appears onscreen.
            if (col == WEIGHT_VALUE)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        /**
         * set new weight onto performance information.
         */
        @Override
        public void setValueAt(Object value, int row, int col)
        {
            if (col != WEIGHT_VALUE)
            {
                return;
            }

            // Writes into the result performance info that processInput and isNewDataInput read
            // later.
            ArrayList outData = getState().getResultPerformanceInfo().getValues();
            if (outData == null)
            {
                return;
            }
            ((NameValuePair) outData.get(row)).setValue(value);
        }
    } // end of WeightSettingsModel class

    /**
     * ************************************************************************* Variables
     **************************************************************************
     */
    private String _displayAlgorithm;
    /**
     * One table serves both views; its model is swapped between PriorsStatisticsModel and
     * WeightSettingsModel as the option changes.
     */
    private GenericTable coefficienstTable;
    private JButton jBtnBalanced;
    private JButton jBtnNatural;
    private JCheckBox jChkBoxUsePriors;
    private JPanel jContent;
    private JLabel jLblGenerate;
    private JRadioButton jRadioBtnBalanced;
    private JRadioButton jRadioBtnCustom;
    private JRadioButton jRadioBtnMaxOverall;
    private JScrollPane jScrollPaneCoeffis;

    // private functions
    private void initComponents()
    {//GEN-BEGIN:initComponents
        // The group makes the three radio buttons mutually exclusive, so exactly one branch of the
        // option checks applies once one is selected.
        ButtonGroup buttonGroup1 = new ButtonGroup();
        jRadioBtnBalanced = new JRadioButton();
        jRadioBtnMaxOverall = new JRadioButton();
        jRadioBtnCustom = new JRadioButton();
        jContent = new JPanel();
        jChkBoxUsePriors = new JCheckBox();
        jScrollPaneCoeffis = new JScrollPane();
        coefficienstTable = new GenericTable();
        jLblGenerate = new JLabel();
        jBtnBalanced = new JButton();
        jBtnNatural = new JButton();

        //======== this ========

        //---- jRadioBtnBalanced ----
        buttonGroup1.add(jRadioBtnBalanced);
        // The texts set here are placeholders that initUI replaces with resource strings.
        jRadioBtnBalanced.setText("Balanced");
        jRadioBtnBalanced.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioBtnBalanced.setMargin(new Insets(0, 0, 0, 0));

        //---- jRadioBtnMaxOverall ----
        buttonGroup1.add(jRadioBtnMaxOverall);
        jRadioBtnMaxOverall.setText("Natural");
        jRadioBtnMaxOverall.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioBtnMaxOverall.setMargin(new Insets(0, 0, 0, 0));

        //---- jRadioBtnCustom ----
        buttonGroup1.add(jRadioBtnCustom);
        jRadioBtnCustom.setText("Custom");
        jRadioBtnCustom.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioBtnCustom.setMargin(new Insets(0, 0, 0, 0));

        //======== jContent ========
        {
            // The option handlers replace this title to match the view being shown.
            jContent.setBorder(BorderFactory.createTitledBorder("Weights"));

            //---- jChkBoxUsePriors ----
            jChkBoxUsePriors.setText("Use Priors");
            jChkBoxUsePriors.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            jChkBoxUsePriors.setMargin(new Insets(0, 0, 0, 0));

            //======== jScrollPaneCoeffis ========
            {

                //---- coefficienstTable ----
                coefficienstTable.setModel(new DefaultTableModel(
                    new Object[][] { { null, null, null, null }, { null, null, null, null }, {
                            null, null, null, null }, { null, null, null, null } }, new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
                // The four-column placeholder model stays only until one of initUI's branches
                // loads a two-column model.
                jScrollPaneCoeffis.setViewportView(coefficienstTable);
            }

            //---- jLblGenerate ----
            jLblGenerate.setText("Generate");

            //---- jBtnBalanced ----
            jBtnBalanced.setText("jButton1");
            // actionPerformed identifies this button by object identity, not by this action
            // command.
            jBtnBalanced.setActionCommand("Balanced");

            //---- jBtnNatural ----
            jBtnNatural.setText("Natural");

            // Content layout: the checkbox and the generate label and buttons share the top row,
            // and the table's scroll pane fills the space below.
            GroupLayout jContentLayout = new GroupLayout(jContent);
            jContent.setLayout(jContentLayout);
            jContentLayout.setHorizontalGroup(
                jContentLayout.createParallelGroup()
                    .addGroup(jContentLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jContentLayout.createParallelGroup()
                            .addGroup(jContentLayout.createSequentialGroup()
                                .addGap(17, 17, 17)
                                .addComponent(jScrollPaneCoeffis, GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE))
                            .addGroup(jContentLayout.createSequentialGroup()
                                .addComponent(jChkBoxUsePriors)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 57, Short.MAX_VALUE)
                                .addComponent(jLblGenerate, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                                .addGap(19, 19, 19)
                                .addComponent(jBtnBalanced)
                                .addGap(17, 17, 17)
                                .addComponent(jBtnNatural)))
                        .addContainerGap())
            );
            jContentLayout.setVerticalGroup(
                jContentLayout.createParallelGroup()
                    .addGroup(jContentLayout.createSequentialGroup()
                        .addGroup(jContentLayout.createParallelGroup()
                            .addGroup(jContentLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jChkBoxUsePriors))
                            .addGroup(jContentLayout.createSequentialGroup()
                                .addGap(21, 21, 21)
                                .addGroup(jContentLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(jBtnNatural)
                                    .addComponent(jBtnBalanced)
                                    .addComponent(jLblGenerate))))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPaneCoeffis, GroupLayout.DEFAULT_SIZE, 216, Short.MAX_VALUE)
                        .addContainerGap())
            );
        }

        // Outer layout stacks the three radio buttons above the content panel, which takes the
        // remaining width and height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup()
                        .addComponent(jRadioBtnBalanced, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jRadioBtnMaxOverall, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jRadioBtnCustom, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jContent, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );
        // The three radio buttons are linked to equal widths here and equal heights below.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { jRadioBtnBalanced, jRadioBtnCustom, jRadioBtnMaxOverall });
        layout.setVerticalGroup(
            layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jRadioBtnBalanced)
                    .addGap(16, 16, 16)
                    .addComponent(jRadioBtnMaxOverall)
                    .addGap(14, 14, 14)
                    .addComponent(jRadioBtnCustom)
                    .addGap(14, 14, 14)
                    .addComponent(jContent, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
        );
        layout.linkSize(SwingConstants.VERTICAL, new Component[] { jRadioBtnBalanced, jRadioBtnCustom, jRadioBtnMaxOverall });
    }//GEN-END:initComponents

}
