/*
 * Edits one multidimensional Measure through a multi-page Swing properties dialog. It loads the
 * dialog's controls from the measure in initProperties and writes them back in setProperties.
 * initTree creates the working lists functions and cubeDimensions and builds the pages, and those
 * pages create the controls, so it must run before initProperties. The aggregate functions are
 * edited in a working list shown by one table. Selecting a row copies that function's dimensions
 * into sList, which a second table shows, and adding or removing dimensions copies sList back into
 * the selected function. The chosen OLAP operator name is turned into an upper-case identifier,
 * and substrings of it decide which OLAP controls are enabled and which values are saved.
 */
package oracle.dbtools.crest.swingui.editor.multidimensional;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.swingui.editor.StringEditor;
import oracle.dbtools.crest.util.gui.swing.JLNComboBox;

/**
 * Properties dialog for a Measure, adding a General page, an aggregation-functions page and an
 * OLAP-measure page to the pages of its superclass.
 */
public class MeasurePropertiesDialogEx extends MultidimensionalObjectPropertiesDialog {
    /**
     * The measure being edited, set only by initProperties when it is given a Measure; most
     * handlers read it, so they depend on initProperties having run.
     */
    private Measure measure;

    private javax.swing.JCheckBox chFormula;
    private javax.swing.JCheckBox chFactDimension;
    private javax.swing.JCheckBox chCustFormula;
    private javax.swing.JComboBox cbAggregations;
    private javax.swing.JButton btnWhere;
    private javax.swing.JComboBox cbAdditivity;
    private javax.swing.JComboBox cbFormulaType;
    private JLNComboBox cbFact;
    /**
     * Working list of the measure's aggregate functions: the target table and the aggregation
     * combo both read it, and setProperties copies it into the measure.
     */
    private List functions;
    /**
     * Dimensions of the measure's cube, handed to the element selection dialog as the choices for
     * a function's dimensions.
     */
    private List cubeDimensions;

    private javax.swing.JButton btnFormula;

    private javax.swing.JPanel pnAggrFunctions;

    private javax.swing.JTable tbTarget;
    private javax.swing.JButton btnProperties, btnAdd, btnRemove;
    private javax.swing.JButton btnAddF, btnRemoveF, btnSummaryLevels;
    /**
     * Table over sList, listing the dimensions of the aggregate function that is currently
     * selected.
     */
    private javax.swing.JTable sTable;

    /**
     * Dimensions of the selected aggregate function, filled by updateSourceElements and by the
     * remove handler; after each edit it is copied back into that function's dimensions list.
     */
    private List sList;
    private javax.swing.JPanel pnOlap;
    private javax.swing.JPanel pnOlapMeasure;
    private javax.swing.JComboBox cbOperator;
    private javax.swing.JComboBox cbOlapDimension;
    private javax.swing.JComboBox cbOlapHierarchy;
    private javax.swing.JComboBox cbOlapLevel;
    private javax.swing.JComboBox cbMeasure;
    private javax.swing.JComboBox cbPD_Operation;
    private javax.swing.JComboBox cbRankDirection;
    private oracle.dbtools.crest.util.gui.swing.JIntegerField ifOffset;
    private oracle.dbtools.crest.util.gui.swing.JIntegerField ifStart;
    private oracle.dbtools.crest.util.gui.swing.JIntegerField ifStop;
    private oracle.dbtools.crest.util.gui.swing.JIntegerField ifStep;
    /**
     * Dimension whose hierarchies were last loaded into cbOlapHierarchy. The dimension listener
     * and presetControls compare against it so the hierarchy and level models are rebuilt only
     * when the dimension really changes.
     */
    private oracle.dbtools.crest.model.design.multidimensional.Dimension curDimension;
    /**
     * Hierarchy whose levels were last loaded into cbOlapLevel; the hierarchy listener compares
     * against it to skip rebuilding the level model.
     */
    private Hierarchy curHierarchy;

    /**
     * Preferred size shared by every label and control that this class places in a row.
     */
    private static final Dimension defaultSize = new Dimension(210, 20);

    /**
     * Builds the dialog through the superclass constructor, then adds the General rows with
     * initGeneral.
     */
    public MeasurePropertiesDialogEx(ApplicationView applicationView, DesignObject designObject) {
        super(applicationView, designObject);
        initGeneral();
    }

    /**
     * Same as the other constructor, but with a parent Dialog passed to the superclass.
     */
    public MeasurePropertiesDialogEx(Dialog dialog, ApplicationView applicationView, DesignObject designObject) {
        super(dialog, applicationView, designObject);
        initGeneral();
    }

    /**
     * Returns the shared 210 x 20 size used for labels and controls in rows.
     */
    @Override
    protected Dimension getDefaultSize(){
        return defaultSize;
    }

    /**
     * Minimum dialog width, in pixels, returned to the superclass.
     */
    @Override
    protected int getMinimumWidth() {
        return 630;
    }

    /**
     * Minimum dialog height, in pixels, returned to the superclass.
     */
    @Override
    protected int getMinimumHeight() {
        return 480;
    }

    /**
     * Adds nine label/control rows to the General page in this order: formula flag, custom-formula
     * flag, formula text, formula type, fact, additivity, fact-dimension flag, aggregation
     * function and where clause. The formula and where-clause texts are stored as the text of
     * buttons that open an editor.
     */
    private void initGeneral() {
        JLabel label = new JLabel(LB_IS_FORMULA);
        label.setPreferredSize(getDefaultSize());
        chFormula = new javax.swing.JCheckBox();
        chFormula.setPreferredSize(getDefaultSize());
        // Ticking the formula box enables the formula button, the formula type and the
        // custom-formula flag, and disables the fact combo, so those controls and the fact choice
        // are never usable together. enableOLAPMeasureTab switches between the OLAP page and the
        // aggregation page.
        chFormula.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                enableOLAPMeasureTab();
                btnFormula.setEnabled(chFormula.isSelected());
                cbFact.setEnabled(!chFormula.isSelected());
                cbFormulaType.setEnabled(chFormula.isSelected());
                chCustFormula.setEnabled(chFormula.isSelected());
            }
        });
        addRowToGeneralPanel(createRow(label, chFormula));

        JLabel lbCustForm = new JLabel(Messages.getString("MeasurePropertiesDialogEx.CustomFormula")); //$NON-NLS-1$
        lbCustForm.setToolTipText(Messages.getString("MeasurePropertiesDialogEx.CustomOLAPFormulasNotParsed")); //$NON-NLS-1$
        lbCustForm.setPreferredSize(getDefaultSize());
        chCustFormula = new javax.swing.JCheckBox();
        chCustFormula.setToolTipText(lbCustForm.getToolTipText());
        chCustFormula.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbCustForm, chCustFormula));

        label = new JLabel(LB_FORMULA);
        label.setPreferredSize(getDefaultSize());
        // The button's own text holds the formula; setProperties reads it back with getText.
        btnFormula = new javax.swing.JButton();
        btnFormula.setPreferredSize(getDefaultSize());
        btnFormula.setHorizontalAlignment(SwingConstants.CENTER);
        btnFormula.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Opens a modal editor that starts with the current formula text.
                StringEditor stringEditor = new StringEditor(getAppView(), btnFormula.getText(), Messages.getString("MeasurePropertiesDialogEx.FormulaEditor")); //$NON-NLS-1$
                stringEditor.setModal(true);
                stringEditor.show();
                // The editor's text is kept only when the editor was not cancelled; otherwise the
                // button keeps its earlier text.
                if (!stringEditor.cancel)
                    btnFormula.setText(stringEditor.getText());
            }
        });
        addRowToGeneralPanel(createRow(label, btnFormula));

        JLabel lbFormType = new JLabel(Messages.getString("MeasurePropertiesDialogEx.FormulaType")); //$NON-NLS-1$
        lbFormType.setToolTipText(Messages.getString("MeasurePropertiesDialogEx.CustomOLAPFormulasNotParsed")); //$NON-NLS-1$
        lbFormType.setPreferredSize(getDefaultSize());
        // Choices come from Measure.AW_FORMULA_TYPES; selecting AW_OLAP_FORMULA while the formula
        // box is ticked makes the OLAP page usable.
        cbFormulaType = new javax.swing.JComboBox(Measure.AW_FORMULA_TYPES);
        cbFormulaType.setToolTipText(lbFormType.getToolTipText());
        cbFormulaType.setPreferredSize(getDefaultSize());
        // Changing the type reruns enableOLAPMeasureTab so that the OLAP and aggregation pages
        // follow the new type at once.
        cbFormulaType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                enableOLAPMeasureTab();
            }
        });
        addRowToGeneralPanel(createRow(lbFormType, cbFormulaType));

        JLabel lbFact = new JLabel(Messages.getString("MeasurePropertiesDialogEx.BasedOnFact")); //$NON-NLS-1$
        lbFact.setPreferredSize(getDefaultSize());
        // Fact combo, filled in initProperties, where it is switched to standard type when the
        // cube has at most one fact entity.
        cbFact = new JLNComboBox();
        cbFact.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbFact, cbFact));

        label = new JLabel(LB_ADDITIVITY);
        label.setPreferredSize(getDefaultSize());
        // Additivity values come from Measure.ADDITIVITY_TYPES. initProperties uses the loaded
        // value to decide whether the fact-dimension flag is enabled, and resetDimButtons uses the
        // current selection.
        cbAdditivity = new javax.swing.JComboBox(Measure.ADDITIVITY_TYPES);
        cbAdditivity.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(label, cbAdditivity));

        JLabel lbFactDim = new JLabel(Messages.getString("MeasurePropertiesDialogEx.FactDimension")); //$NON-NLS-1$
        lbFactDim.setPreferredSize(getDefaultSize());
        chFactDimension = new javax.swing.JCheckBox();
        chFactDimension.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbFactDim, chFactDimension));

        JLabel aggrFLabel = new JLabel(Messages.getString("MeasurePropertiesDialogEx.AggregationFunctionL")); //$NON-NLS-1$
        aggrFLabel.setPreferredSize(getDefaultSize());
        // Starts empty; initProperties fills it from functions, and updateAggrFunctionCBModel
        // rebuilds it after functions are added or removed.
        cbAggregations = new javax.swing.JComboBox();
        cbAggregations.setPreferredSize(getDefaultSize());
        cbAggregations.setToolTipText(Messages.getString("MeasurePropertiesDialogEx.FunctionUsedToAggregateOnCube")); //$NON-NLS-1$
        addRowToGeneralPanel(createRow(aggrFLabel, cbAggregations));

        label = new JLabel(Messages.getString("MeasurePropertiesDialogEx.WhereClause")); //$NON-NLS-1$
        label.setPreferredSize(getDefaultSize());
        // Where-clause text kept as the button text; setProperties trims it before storing.
        btnWhere = new javax.swing.JButton();
        btnWhere.setPreferredSize(getDefaultSize());
        btnWhere.setHorizontalAlignment(SwingConstants.CENTER);
        btnWhere.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Opens the where-clause editor with the current text and passes !isEditable() as
                // its final argument.
                StringEditor stringEditor = new StringEditor(getAppView(), btnWhere.getText(), Messages.getString("MeasurePropertiesDialogEx.WhereClauseRestriction"), !isEditable()); //$NON-NLS-1$
                stringEditor.setModal(true);
                stringEditor.show();
                // Keeps the edited text only when the editor was not cancelled.
                if (!stringEditor.cancel)
                    btnWhere.setText(stringEditor.getText());
            }
        });
        addRowToGeneralPanel(createRow(label, btnWhere));
    }

    /**
     * Decides which page is live. When the formula box is ticked and the type equals
     * AW_OLAP_FORMULA, ignoring case, the OLAP controls are enabled and the aggregation controls
     * are disabled; in every other case it is the other way round. Because && short-circuits, the
     * selected type is dereferenced only when the box is ticked.
     */
    private void enableOLAPMeasureTab() {
        String oldFormulaType = (String) cbFormulaType.getSelectedItem();
        if (chFormula.isSelected() && oldFormulaType.equalsIgnoreCase(Measure.AW_OLAP_FORMULA)) {
            enableOLAPMeasure(true);
            enableAggregationFunctions(false);
        } else {
            enableOLAPMeasure(false);
            enableAggregationFunctions(true);
        }
    }

    /**
     * Dialog title read from the message bundle.
     */
    public String getCaption() {
        return Messages.getString("MeasurePropertiesDialogEx.MeasureProperties"); //$NON-NLS-1$
    }

    /**
     * Help key for this dialog.
     */
    protected String getHelpIndex() {
        return "MEASURE_PROPERTIES_DIALOG"; //$NON-NLS-1$
    }

    /**
     * Loads every control from a Measure and does nothing for other design objects. The order
     * matters: the formula box is set before the formula type, functions is filled before the
     * aggregation combo, and the dimension, hierarchy and level are restored before presetControls
     * sets the enabled states for the saved operator.
     */
    public void initProperties(DesignObject designObject) {
        if (designObject instanceof Measure) {
            measure = (Measure) designObject;
            initDefaults(false);
            taDescription.setText(measure.getDescription());
            // The working list is new, but its AggregateFunction elements are the same objects the
            // measure holds, so table edits to name, alias or dimensions change those objects
            // directly.
            functions.addAll(measure.getAggregateFunctions());
            cubeDimensions.addAll(measure.getCube().getDimensions());
            chCustFormula.setSelected(measure.isCustomFormula());
            // The formula box is set before the dependent enablement below and before the formula
            // type, so the type combo's listener sees the restored flag.
            chFormula.setSelected(measure.isFormula());
            btnFormula.setEnabled(chFormula.isSelected());
            cbFact.setEnabled(!chFormula.isSelected());
            cbFormulaType.setEnabled(chFormula.isSelected());
            chCustFormula.setEnabled(chFormula.isSelected());
            btnFormula.setText(measure.getFormula());
            // For a type found in the combo, selecting it fires cbFormulaType's action listener,
            // which runs enableOLAPMeasureTab with the formula box already restored.
            cbFormulaType.setSelectedItem(measure.getOracleAWFormulaType());
            // With zero or one fact entity in the cube, the fact combo is put in standard type
            // before it is filled.
            if (measure.getCube().getFactEntities().size() <= 1) {
                cbFact.setStandardType(true);
            }
            fillComboItems(measure.getCandidateFactsAndNull().toArray(), cbFact, true);
            cbFact.setSelectedItem(measure.getMeasureFact());
            // The tooltip shows the fact's long name only when the measure has a fact.
            if (measure.getMeasureFact() != null) {
                cbFact.setToolTipText(measure.getMeasureFact().getLongName());
            }
            cbAdditivity.setSelectedItem(measure.getAdditivity());
            // The fact-dimension flag is loaded only for NON_ADDITIVE measures. For any other
            // additivity it is disabled and left unticked on a fresh dialog, so setProperties then
            // saves false.
            if (measure.getAdditivity().equalsIgnoreCase(Measure.NON_ADDITIVE)) {
                chFactDimension.setSelected(measure.isActAsFactDimension());
            } else {
                chFactDimension.setEnabled(false);

            }
            // The aggregation combo is filled only after functions holds the measure's functions,
            // so the default function can be found and selected.
            fillComboItems(functions.toArray(), cbAggregations, false);
            cbAggregations.setSelectedItem(measure.getDefaultAggregationFunction());
            btnWhere.setText(measure.getWhereClause());
            // Offers the cube's other measures, excluding this one and fact-dimension measures, as
            // the measure used by the OLAP operator.
            fillComboItems(getMeasures(), cbMeasure, false);
            cbMeasure.setSelectedItem(measure.getUsedOLAPMeasure());
            cbOperator.setSelectedItem(measure.getOLAPOperator());
            // curDimension is set first so that the dimension listener fired by the selection
            // below sees no change and keeps the restored hierarchy and level instead of jumping
            // to the first hierarchy.
            curDimension = measure.getOLAPDimension();
            cbOlapDimension.setSelectedItem(curDimension);
            if (measure.getOLAPDimension() != null)
                fillComboItems(measure.getOLAPDimension().getHierarchies().toArray(), cbOlapHierarchy, true);
            cbOlapHierarchy.setSelectedItem(measure.getOLAPHierarchy());
            if (measure.getOLAPHierarchy() != null)
                fillComboItems(measure.getOLAPHierarchy().getLevels().toArray(), cbOlapLevel, true);
            cbOlapLevel.setSelectedItem(measure.getOLAPLevel());
            // Rebuilds the dimension list for the saved operator and enables only the OLAP
            // controls that operator uses.
            presetControls();
            // The integer fields are filled after presetControls so they always show the saved
            // values, whether or not they end up enabled.
            ifOffset.setValue(measure.getOLAPOffset());
            ifStart.setValue(measure.getOLAPStart());
            ifStop.setValue(measure.getOLAPStop());
            ifStep.setValue(measure.getOLAPStep());
            cbPD_Operation.setSelectedItem(measure.getOLAPPeriodToDateOperation());
            cbRankDirection.setSelectedItem(measure.getRankDirectionName());
            // presetControls replaces the dimension combo's model, so the measure's dimension is
            // selected again against the new model.
            cbOlapDimension.setSelectedItem(curDimension);
            initOracleNames();
            initResponsibleParties();
            initDocuments();
            // Dynamic Properties
            dynamicPropertiesList.clear();
            Iterator it = measure.getPropertyNames();
            while (it.hasNext()) {
                String prop = (String) it.next();
                String val = measure.getProperty(prop);
                DynamicProperty d = new DynamicProperty(prop, val);
                dynamicPropertiesList.add(d);
            }
            dynamicPropertiesTable.updateUI();
        }
    }

    /**
     * Lists the cube's measures that an OLAP operator may use. The current measure is excluded by
     * identity and fact-dimension measures are skipped, so a cube holding only this measure gives
     * an empty array.
     */
    private Object[] getMeasures() {
        List list = new ArrayList();
        List measures = measure.getCube().getMeasures();
        for (Iterator i = measures.iterator(); i.hasNext();) {
            Measure m = (Measure) i.next();
            if (m != measure && !m.isFactDimension())
                list.add(m);
        }
        return list.toArray();
    }

    /**
     * Creates functions and cubeDimensions before any page is built, because the table models read
     * functions as soon as their tables exist. Pages are added to the tree in the order listed.
     */
    protected void initTree(DefaultMutableTreeNode rootNode) {
        functions = new ArrayList();
        cubeDimensions = new ArrayList();
        addToTree(rootNode, getGeneralPanel());
        addToTree(rootNode, getAggregationFunctionsPanel());
        addToTree(rootNode, getOlapPanel());
        addToTree(rootNode, getOracleNamesPanel());
        addToTree(rootNode, getCommentsPanel());
        addToTree(rootNode, getNotesPanel());
        addToTree(rootNode, getDescriptionPanel());
        addToTree(rootNode, getResPartiesPanel());
        addToTree(rootNode, getDocumentsPanel());
        addToTree(rootNode, getDynamicPropertiesPanel());
        addToTree(rootNode, getSummaryPanel());
    }

    /**
     * Writes every page back to the measure. Pending cell edits in the aggregation table and the
     * dynamic-properties table are committed first so that typed values reach their data.
     */
    protected void setProperties() {
        // General
        // stop editing cell
        int columnEditigg = tbTarget.getEditingColumn();
        int rowEditigg = tbTarget.getEditingRow();
        // A row or column of -1 means no cell is being edited; stopCellEditing commits the
        // editor's value through setValueAt.
        if (rowEditigg >= 0 && columnEditigg >= 0) {
            ((TableCellEditor) tbTarget.getCellEditor(rowEditigg, columnEditigg)).stopCellEditing();
        }
        measure.setName(tfName.getText());
        measure.setComment(taComments.getText());
        measure.setNotes(taNotes.getText());
        measure.setDescription(taDescription.getText());
        // The formula flag and the formula text are stored through two separate setFormula
        // overloads, a boolean and a String.
        measure.setFormula(chFormula.isSelected());
        measure.setFormula(btnFormula.getText());
        // The custom-formula flag is kept only for formula measures and forced to false otherwise,
        // even if the box was ticked earlier.
        if (measure.isFormula()) {
            measure.setCustomFormula(chCustFormula.isSelected());
        } else {
            measure.setCustomFormula(false);
        }
        measure.setMeasureFact((ContainedObject) cbFact.getSelectedItem());
        // The combo holds AggregateFunction objects from functions, so the default is one of the
        // functions written just below, or null when the list is empty.
        measure.setDefaultAggregationFunction(((Measure.AggregateFunction) cbAggregations.getSelectedItem()));
        // Clears the list returned by getAggregateFunctions and refills it from functions, so any
        // function removed in the dialog is dropped and the rows keep their table order.
        List aggregateFunctions = measure.getAggregateFunctions();
        aggregateFunctions.clear();
        aggregateFunctions.addAll(functions);

        measure.setAdditivity((String) cbAdditivity.getSelectedItem());
        measure.setOracleAWFormulaType((String) cbFormulaType.getSelectedItem());
        // Saves the flag as it stands; for measures that are not NON_ADDITIVE the disabled box is
        // normally unticked, giving false.
        measure.setActAsFactDimension(chFactDimension.isSelected());

        // OLAP settings are written only for OLAP-type formula measures; for any other measure the
        // OLAP values already on the measure are left unchanged.
        if (chFormula.isSelected() && ((String) cbFormulaType.getSelectedItem()).equalsIgnoreCase(Measure.AW_OLAP_FORMULA)) {
            setOLAPProperties();
        }

        measure.setWhereClause(btnWhere.getText().trim());

        // Oracle Names
        setOracleNames();

        // Resposible parties
        setResponsibleParties();

        // Documents
        setDocuments();

        // Dynamic Properties Panel
        stopCellEditing(dynamicPropertiesTable);
        measure.clearProperties();
        for (DynamicProperty p : dynamicPropertiesList) {
            measure.setProperty(p.getName(), p.getValue());
        }
    }

    /**
     * Saves the OLAP page. Values the chosen operator does not use are reset: hierarchy and level
     * to null, offset to 0, and start, stop and step to 0, 1 and 1. For example, an operator named
     * "Moving Max" gives MOVING_MAX, so start, stop and step are saved while hierarchy, level and
     * offset are reset.
     */
    private void setOLAPProperties() {
        String operatorName = (String) cbOperator.getSelectedItem();
        measure.setOLAPOperator(operatorName);
        measure.setUsedOLAPMeasure((Measure) cbMeasure.getSelectedItem());
        // The identifier derived from the operator name is tested by substring below, and the same
        // tests decide enablement in presetControls; both lists must stay in step so that the
        // values saved match the controls the user could edit.
        String objectID = getObjectID(operatorName);
        measure.setOLAPDimension((oracle.dbtools.crest.model.design.multidimensional.Dimension) cbOlapDimension.getSelectedItem());
        if (objectID.indexOf("PRIOR_PERIOD") > -1 || objectID.indexOf("FUTURE_PERIOD") > -1 || objectID.indexOf("PERIOD_TO_DATE") > -1 || objectID.indexOf("SAME_PERIOD_ANCESTORS") > -1 || objectID.indexOf("SHARE_TO") > -1 || objectID.indexOf("RANK_") > -1 || objectID.indexOf("CUMULATIVE_TOTAL") > -1) {
            measure.setOLAPHierarchy((Hierarchy) cbOlapHierarchy.getSelectedItem());
        } else {
            measure.setOLAPHierarchy(null);
        }
        if (objectID.indexOf("PERIOD_TO_DATE") > -1 || objectID.indexOf("SHARE_TO_LEVEL") > -1) {
            measure.setOLAPLevel((Level) cbOlapLevel.getSelectedItem());
        } else {
            measure.setOLAPLevel(null);
        }
        if (objectID.indexOf("LEAD") > -1 || objectID.indexOf("LAG") > -1 || objectID.indexOf("PRIOR_PERIOD") > -1 || objectID.indexOf("FUTURE_PERIOD") > -1 || objectID.indexOf("SAME_PERIOD_ANCESTORS") > -1) {
            measure.setOLAPOffset(ifOffset.getIntValue());
        } else {
            measure.setOLAPOffset(0);
        }
        if (objectID.indexOf("MOVING") > -1) {
            measure.setOLAPStart(ifStart.getIntValue());
            measure.setOLAPStop(ifStop.getIntValue());
            measure.setOLAPStep(ifStep.getIntValue());
        } else {
            measure.setOLAPStart(0);
            measure.setOLAPStop(1);
            measure.setOLAPStep(1);
        }
        // The period-to-date operation is written only for PERIOD_TO_DATE operators; for other
        // operators the measure's earlier value stays.
        if (objectID.indexOf("PERIOD_TO_DATE") > -1) {
            measure.setOLAPPeriodToDateOperation((String) cbPD_Operation.getSelectedItem());
        }
        // The rank direction is written only for RANK_ operators; for other operators the earlier
        // value stays.
        if (objectID.indexOf("RANK_") > -1) {
            measure.setRankDirectionName((String) cbRankDirection.getSelectedItem());
        }
    }

    /**
     * Rebuilds the aggregation combo from functions, keeping the previous choice when it is still
     * in the list. A DefaultComboBoxModel built from a non-empty array preselects its first item,
     * so after the selected function is removed the first remaining one becomes the default; an
     * empty list leaves no selection.
     */
    private void updateAggrFunctionCBModel() {
        Object selItem = cbAggregations.getSelectedItem();
        cbAggregations.setModel(new javax.swing.DefaultComboBoxModel(functions.toArray()));
        if (functions.contains(selItem))
            cbAggregations.setSelectedItem(selItem);
    }

    /**
     * Returns a new list holding the cube's dimensions, handed to the presummarized-levels dialog.
     */
    private List makeSelecteDimensions() {
        List selDim = new ArrayList();
        selDim.addAll(measure.getCube().getDimensions());
        return selDim;
    }

    /**
     * Copies the function's dimensions into sList, so the dimension table shows them without
     * sharing that list, then repaints the table.
     */
    private void updateSourceElements(Measure.AggregateFunction selectedAggrFunction) {
        sList.clear();
        for(Iterator it = selectedAggrFunction.dimensions.iterator(); it.hasNext();){
            sList.add(it.next()); 
        }
        sTable.updateUI();
    }

    /**
     * Only SEMI_ADDITIVE enables the dimension buttons; FULLY_ADDITIVE and NON_ADDITIVE disable
     * them, and any other value leaves them as they are. btnAdd and btnRemove exist only when the
     * dialog is editable, which is why everything is inside the isEditable check.
     */
    private void resetDimButtons() {
        if (isEditable()) {
            String addTivit = (String) cbAdditivity.getSelectedItem();
            if (Measure.FULLY_ADDITIVE.equalsIgnoreCase(addTivit)) {
                btnAdd.setEnabled(false);
                btnRemove.setEnabled(false);
                btnProperties.setEnabled(false);
            } else if (Measure.SEMI_ADDITIVE.equalsIgnoreCase(addTivit)) {
                btnAdd.setEnabled(true);
                btnRemove.setEnabled(true);
                btnProperties.setEnabled(true);
            } else if (Measure.NON_ADDITIVE.equalsIgnoreCase(addTivit)) {
                btnAdd.setEnabled(false);
                btnRemove.setEnabled(false);
                btnProperties.setEnabled(false);
            }
        }
    }

    /**
     * Sets the three dimension buttons together, and only in an editable dialog, where btnAdd and
     * btnRemove exist.
     */
    private void enableButtons(boolean enable) {
        if (isEditable()) {
            btnProperties.setEnabled(enable);
            btnAdd.setEnabled(enable);
            btnRemove.setEnabled(enable);
        }
    }

    /**
     * Builds the aggregation page once and caches it. The top table lists the functions, with an
     * add/remove/summary-levels toolbar that is present only when the dialog is editable; the
     * bottom table lists the selected function's dimensions. sList is created here, so
     * updateSourceElements and the dimension handlers depend on this page having been built.
     */
    protected javax.swing.JPanel getAggregationFunctionsPanel() {
        if (pnAggrFunctions == null) {
            pnAggrFunctions = createPage(Messages.getString("MeasurePropertiesDialogEx.AggregationFunctions")); //$NON-NLS-1$
            sList = new ArrayList();

            javax.swing.JPanel pnMain = new javax.swing.JPanel(new java.awt.BorderLayout());
            javax.swing.JPanel pnFuncts = new javax.swing.JPanel(new java.awt.BorderLayout());
            javax.swing.border.TitledBorder b = javax.swing.BorderFactory.createTitledBorder(Messages.getString("MeasurePropertiesDialogEx.Functions")); //$NON-NLS-1$
            pnFuncts.setBorder(b);

            javax.swing.JPanel p = new javax.swing.JPanel(new java.awt.GridLayout(1, 2));
            GUIConfiguration conf = GUIConfiguration.getInstance();
            if (isEditable()) {
                btnAddF = new javax.swing.JButton(conf.getIcon("ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
                btnAddF.setToolTipText(BTN_ADD);
                btnAddF.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        // Appends a new function made by the measure to the working list, then
                        // refreshes the table and rebuilds the aggregation combo so the function
                        // can be chosen as the default.
                        Measure.AggregateFunction f = measure.createAggregateFunction();
                        functions.add(f);
                        tbTarget.updateUI();
                        updateAggrFunctionCBModel();
                    }
                });
                btnRemoveF = new javax.swing.JButton(conf.getIcon("REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
                btnRemoveF.setToolTipText(BTN_REMOVE);
                btnRemoveF.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        int selRow = tbTarget.getSelectedRow();
                        // Returns without doing anything when no row is selected or the selection
                        // is outside the list.
                        if (selRow == -1 || functions.size() <= 0 || selRow >= functions.size())
                            return;
                        // stop editing cell
                        int columnEditigg = tbTarget.getEditingColumn();
                        int rowEditigg = tbTarget.getEditingRow();
                        if (rowEditigg >= 0 && columnEditigg >= 0) {
                            ((TableCellEditor) tbTarget.getCellEditor(rowEditigg, columnEditigg)).stopCellEditing();
                        }
                        // When the last row is removed, the selection is cleared first so that no
                        // selection points past the end of the shortened list.
                        if (selRow == (functions.size() - 1)) {
                            tbTarget.clearSelection();
                        }
                        functions.remove(selRow);
                        ((TargetTableModel) tbTarget.getModel()).dataChanged();

                        // After the model change, the table's current selection decides which
                        // function's dimensions sList shows; with nothing selected sList stays
                        // empty.
                        selRow = tbTarget.getSelectedRow();
                        sList.clear();
                        if (selRow != -1) {
                            Measure.AggregateFunction selFunction = (Measure.AggregateFunction) functions.get(selRow);
                            sList.addAll(selFunction.dimensions);
                        }
                        sTable.updateUI();
                        updateAggrFunctionCBModel();
                    }
                });
                btnSummaryLevels = new javax.swing.JButton(conf.getIcon("LEVEL_ICON", getPreferredIconSize())); //$NON-NLS-1$
                btnSummaryLevels.setToolTipText(Messages.getString("MeasurePropertiesDialogEx.SetOracleAWPresummarizedLevels")); //$NON-NLS-1$
                btnSummaryLevels.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        // Opens the presummarized-levels dialog for the selected function, passing
                        // a copy of the cube's dimensions and the function's levels list, with a
                        // title that includes the function's alias.
                        int selRow = tbTarget.getSelectedRow();
                        if (selRow == -1 || functions.size() <= 0 || selRow >= functions.size())
                            return;
                        Measure.AggregateFunction f = (Measure.AggregateFunction) functions.get(selRow);
                        String title = MessageFormat.format(Messages.getString("MeasurePropertiesDialogEx.SummaryLevelsFor"), f.measureAlias); //$NON-NLS-1$
                        PresummarizedLevelsDialog dlg = new PresummarizedLevelsDialog(getAppView(), makeSelecteDimensions(), f.levels, title);
                        dlg.setVisible(true);
                    }
                });
                javax.swing.JToolBar toolBar = new javax.swing.JToolBar(SwingConstants.HORIZONTAL);
                toolBar.setFloatable(false);
                toolBar.add(btnAddF);
                toolBar.add(btnRemoveF);
                toolBar.addSeparator();
                toolBar.add(btnSummaryLevels);
                p.add(toolBar);
            }
            // Single selection, so the selection listener's anchor index is the one selected
            // function.
            tbTarget = new javax.swing.JTable(new TargetTableModel());
            tbTarget.setPreferredScrollableViewportSize(new Dimension(325, 120));

            tbTarget.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
            SelectionListener listener = new SelectionListener(tbTarget);

            tbTarget.getSelectionModel().addListSelectionListener(listener);
            javax.swing.JScrollPane jp = new javax.swing.JScrollPane(tbTarget);
            pnFuncts.add(p, BorderLayout.NORTH);
            jp.setPreferredSize(new Dimension(325, 160));
            pnFuncts.add(jp, BorderLayout.CENTER);

            pnMain.add(pnFuncts, BorderLayout.NORTH);
            // ----------------------------------------
            sTable = new javax.swing.JTable(new SourceElementsModel());
            sTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
            // A double click opens the property dialog of the clicked dimension, with the same
            // bounds check as the properties button.
            sTable.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        int index = sTable.getSelectedRow();
                        if (index == -1 || sList.size() <= 0 || index >= sList.size()) {
                            return;
                        }
                        DesignObject selectedObject = (DesignObject) sList.get(index);
                        selectedObject.showPropertyDialog();
                    }
                }
            });

            javax.swing.JScrollPane p1 = new javax.swing.JScrollPane(sTable);

            p = new javax.swing.JPanel(new java.awt.GridLayout(1, 2));
            // The properties button is created even in a read-only dialog, so dimensions can still
            // be inspected there.
            btnProperties = new javax.swing.JButton(conf.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
            btnProperties.setToolTipText(BTN_PROPERTIES);
            btnProperties.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    int index = sTable.getSelectedRow();
                    if (index == -1 || sList.size() <= 0 || index >= sList.size())
                        return;
                    DesignObject o = (DesignObject) sList.get(index);
                    o.showPropertyDialog();
                }
            });
            javax.swing.JToolBar toolBar = new javax.swing.JToolBar(SwingConstants.HORIZONTAL);
            toolBar.setFloatable(false);
            toolBar.add(btnProperties);
            if (isEditable()) {
                btnAdd = new javax.swing.JButton(conf.getIcon("ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
                btnAdd.setToolTipText(BTN_ADD);
                btnAdd.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        // The dialog receives the cube's dimensions and sList. Afterwards sList
                        // replaces the selected function's dimensions, unless the dialog was
                        // cancelled or no function is selected.
                        SelectElementsDialog dlg = new SelectElementsDialog(getAppView(), cubeDimensions, sList);
                        dlg.setVisible(true);
                        sTable.updateUI();
                        int selRow = tbTarget.getSelectedRow();
                        if (selRow != -1 && !dlg.cancel && selRow != -1) {
                            Measure.AggregateFunction f = (Measure.AggregateFunction) functions.get(selRow);
                            f.dimensions.clear();
                            for (Iterator it = sList.iterator(); it.hasNext();) {
                                DesignObject o = (DesignObject) it.next();
                                f.dimensions.add(o);
                            }
                        }
                    }
                });
                btnRemove = new javax.swing.JButton(conf.getIcon("REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
                btnRemove.setToolTipText(BTN_REMOVE);
                btnRemove.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        int index = sTable.getSelectedRow();
                        if (index == -1 || sList.size() <= 0 || index >= sList.size())
                            return;
                        // Removes the dimension from sList, then copies the shortened list into
                        // the selected function so both stay equal.
                        sList.remove(index);
                        sTable.updateUI();
                        int selRowR = tbTarget.getSelectedRow();
                        if (selRowR != -1) {
                            Measure.AggregateFunction f = (Measure.AggregateFunction) functions.get(selRowR);
                            f.dimensions.clear();
                            for (Iterator it = sList.iterator(); it.hasNext();) {
                                DesignObject o = (DesignObject) it.next();
                                f.dimensions.add(o);
                            }
                        }
                    }
                });
                toolBar.addSeparator();
                toolBar.add(btnAdd);
                toolBar.add(btnRemove);
                // The dimension buttons start disabled until the selection listener enables them
                // for a selected function.
                enableButtons(false);
            }
            p.add(toolBar);
            javax.swing.JPanel pnDims = new javax.swing.JPanel(new BorderLayout());
            javax.swing.border.TitledBorder bt = javax.swing.BorderFactory.createTitledBorder(Messages.getString("MeasurePropertiesDialogEx.Dimensions")); //$NON-NLS-1$
            pnDims.setBorder(bt);

            pnDims.add(p, java.awt.BorderLayout.NORTH);
            pnDims.add(p1, java.awt.BorderLayout.CENTER);
            pnMain.add(pnDims);
            pnAggrFunctions.add(pnMain);
        }
        return pnAggrFunctions;
    }

    /**
     * Turns an operator name into an identifier by upper-casing it and replacing each character
     * outside A-Z, 0-9 and underscore with an underscore. For example, "Prior Period" gives
     * PRIOR_PERIOD and "Moving Max" gives MOVING_MAX.
     */
    private String getObjectID(String operName) {
        operName = operName.toUpperCase();
        operName = operName.replaceAll("[^A-Z0-9_]", "_");
        return operName;
    }

    /**
     * Returns the cube's dimensions that report isTimeDimension, in cube order.
     */
    private Object[] getTimeDimensions() {
        List l = new ArrayList();
        List cubeDim = measure.getCube().getDimensions();
        for (Iterator it = cubeDim.iterator(); it.hasNext();) {
            oracle.dbtools.crest.model.design.multidimensional.Dimension d = (oracle.dbtools.crest.model.design.multidimensional.Dimension) it.next();
            if (d.isTimeDimension()) {
                l.add(d);
            }
        }
        return l.toArray();
    }

    /**
     * Sets up the OLAP page for the selected operator. SHARE_TO and RANK_ operators may use any
     * cube dimension, while the rest are offered only time dimensions. The earlier dimension is
     * reselected when the new model contains it; otherwise the model's first item stays selected.
     * Example: moving from a rank operator on a non-time dimension to PRIOR_PERIOD selects the
     * first time dimension and reloads its hierarchies.
     */
    private void presetControls() {
        String operName = (String) cbOperator.getSelectedItem();
        String objectID = getObjectID(operName);
        if (objectID.indexOf("SHARE_TO") > -1 || objectID.indexOf("RANK_") > -1) {
            oracle.dbtools.crest.model.design.multidimensional.Dimension selectedItem = (oracle.dbtools.crest.model.design.multidimensional.Dimension) cbOlapDimension.getSelectedItem();
            cbOlapDimension.setModel(new DefaultComboBoxModel(measure.getCube().getDimensions().toArray()));
            cbOlapDimension.setSelectedItem(selectedItem);
        } else {
            oracle.dbtools.crest.model.design.multidimensional.Dimension selectedItem = (oracle.dbtools.crest.model.design.multidimensional.Dimension) cbOlapDimension.getSelectedItem();
            cbOlapDimension.setModel(new DefaultComboBoxModel(getTimeDimensions()));
            cbOlapDimension.setSelectedItem(selectedItem);
        }
        // When the selected dimension differs from curDimension, the hierarchy combo is rebuilt
        // with the first hierarchy selected and the level combo gets that hierarchy's levels. The
        // dimension listener may already have done this; the comparison avoids doing it twice.
        oracle.dbtools.crest.model.design.multidimensional.Dimension curDim = (oracle.dbtools.crest.model.design.multidimensional.Dimension) cbOlapDimension.getSelectedItem();
        if (curDim != null && curDim != curDimension) {
            curDimension = curDim;
            cbOlapHierarchy.setModel(new DefaultComboBoxModel(curDim.getHierarchies().toArray()));
            if (curDim.getHierarchies().size() > 0) {
                Hierarchy h = (Hierarchy) curDim.getHierarchies().getElement(0);
                cbOlapHierarchy.setSelectedItem(h);
                cbOlapLevel.setModel(new DefaultComboBoxModel(h.getLevels().toArray()));
                if (h.getLevels().size() > 0) {
                    cbOlapHierarchy.setSelectedItem(h.getLevels().get(0));
                }
            }
        }
        // The hierarchy is used by period, share, rank and cumulative-total operators; these tests
        // match those in setOLAPProperties.
        if (objectID.indexOf("PRIOR_PERIOD") > -1 || objectID.indexOf("FUTURE_PERIOD") > -1 || objectID.indexOf("PERIOD_TO_DATE") > -1 || objectID.indexOf("SAME_PERIOD_ANCESTORS") > -1 || objectID.indexOf("SHARE_TO") > -1 || objectID.indexOf("RANK_") > -1 || objectID.indexOf("CUMULATIVE_TOTAL") > -1) {
            cbOlapHierarchy.setEnabled(true);
        } else {
            cbOlapHierarchy.setEnabled(false);
        }
        // The level is used only by period-to-date and share-to-level operators.
        if (objectID.indexOf("PERIOD_TO_DATE") > -1 || objectID.indexOf("SHARE_TO_LEVEL") > -1) {
            cbOlapLevel.setEnabled(true);
        } else {
            cbOlapLevel.setEnabled(false);
        }
        // The offset is used by lead, lag, prior-period, future-period and same-period-ancestors
        // operators.
        if (objectID.indexOf("LEAD") > -1 || objectID.indexOf("LAG") > -1 || objectID.indexOf("PRIOR_PERIOD") > -1 || objectID.indexOf("FUTURE_PERIOD") > -1 || objectID.indexOf("SAME_PERIOD_ANCESTORS") > -1) {
            ifOffset.setEnabled(true);
        } else {
            ifOffset.setEnabled(false);
        }
        // Start, stop and step are used only by operators whose identifier contains MOVING.
        if (objectID.indexOf("MOVING") > -1) {
            ifStart.setEnabled(true);
            ifStop.setEnabled(true);
            ifStep.setEnabled(true);
        } else {
            ifStart.setEnabled(false);
            ifStop.setEnabled(false);
            ifStep.setEnabled(false);
        }
        if (objectID.indexOf("PERIOD_TO_DATE") > -1) {
            cbPD_Operation.setEnabled(true);
        } else {
            cbPD_Operation.setEnabled(false);
        }
        if (objectID.indexOf("RANK_") > -1) {
            cbRankDirection.setEnabled(true);
        } else {
            cbRankDirection.setEnabled(false);
        }
    }

    /**
     * Builds the OLAP page once and caches it. Every control is created here, so initProperties
     * and presetControls depend on this page having been built. Rows are added top to bottom into
     * a one-column grid, and the dimension and hierarchy listeners are attached only after all
     * controls exist.
     */
    protected javax.swing.JPanel getOlapPanel() {
        if (pnOlap == null) {
            pnOlap = createPage(Messages.getString("MeasurePropertiesDialogEx.OracleOLAPMeasure")); //$NON-NLS-1$
            pnOlapMeasure = new JPanel(new BorderLayout());
            JPanel p = new JPanel(new java.awt.GridLayout(0, 1, 10, 10));

            JLabel label = new JLabel(Messages.getString("MeasurePropertiesDialogEx.OLAPOperator")); //$NON-NLS-1$
            label.setPreferredSize(getDefaultSize());
            // Operators come from Measure.OLAP_OPERATORS; up to 20 rows show before the list
            // scrolls.
            cbOperator = new javax.swing.JComboBox(Measure.OLAP_OPERATORS);
            cbOperator.setMaximumRowCount(20);
            cbOperator.setPreferredSize(getDefaultSize());
            // Each change of operator reruns presetControls, rebuilding the dimension list and the
            // enabled states.
            cbOperator.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    presetControls();
                }
            });
            p.add(createRow(label, cbOperator));

            JLabel lbMeas = new JLabel(Messages.getString("MeasurePropertiesDialogEx.Measure")); //$NON-NLS-1$
            lbMeas.setPreferredSize(getDefaultSize());
            cbMeasure = new javax.swing.JComboBox();
            cbMeasure.setPreferredSize(getDefaultSize());
            p.add(createRow(lbMeas, cbMeasure));

            JLabel lbDim = new JLabel(Messages.getString("MeasurePropertiesDialogEx.Dimension")); //$NON-NLS-1$
            lbDim.setPreferredSize(getDefaultSize());
            cbOlapDimension = new javax.swing.JComboBox();
            cbOlapDimension.setPreferredSize(getDefaultSize());
            p.add(createRow(lbDim, cbOlapDimension));

            JLabel lbHierarchy = new JLabel(Messages.getString("MeasurePropertiesDialogEx.Hierarchy")); //$NON-NLS-1$
            lbHierarchy.setPreferredSize(getDefaultSize());
            cbOlapHierarchy = new javax.swing.JComboBox();
            cbOlapHierarchy.setPreferredSize(getDefaultSize());
            p.add(createRow(lbHierarchy, cbOlapHierarchy));

            JLabel lbLevel = new JLabel(Messages.getString("MeasurePropertiesDialogEx.Level")); //$NON-NLS-1$
            lbLevel.setPreferredSize(getDefaultSize());
            cbOlapLevel = new javax.swing.JComboBox();
            cbOlapLevel.setPreferredSize(getDefaultSize());
            p.add(createRow(lbLevel, cbOlapLevel));

            addIntParams(p);
            addOtherParamsCB(p);
            pnOlapMeasure.add(p, BorderLayout.NORTH);
            // Fires on each dimension selection, including programmatic ones. The hierarchies are
            // reloaded only when the dimension really changes, so restoring the saved dimension in
            // initProperties keeps the saved hierarchy.
            cbOlapDimension.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    oracle.dbtools.crest.model.design.multidimensional.Dimension curDim = (oracle.dbtools.crest.model.design.multidimensional.Dimension) cbOlapDimension.getSelectedItem();
                    if (curDim != null && curDim != curDimension) {
                        curDimension = curDim;
                        cbOlapHierarchy.setModel(new DefaultComboBoxModel(curDim.getHierarchies().toArray()));
                        if (curDim.getHierarchies().size() > 0) {
                            Hierarchy h = (Hierarchy) curDim.getHierarchies().getElement(0);
                            cbOlapHierarchy.setSelectedItem(h);
                            cbOlapLevel.setModel(new DefaultComboBoxModel(h.getLevels().toArray()));
                            if (h.getLevels().size() > 0) {
                                cbOlapHierarchy.setSelectedItem(h.getLevels().get(0));
                            }
                        }
                    }
                }
            });
            // When the selected hierarchy changes, the level combo is rebuilt from that
            // hierarchy's levels.
            cbOlapHierarchy.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    Hierarchy curHierarch = (Hierarchy) cbOlapHierarchy.getSelectedItem();
                    if (curHierarch != curHierarchy) {
                        curHierarchy = curHierarch;
                        cbOlapLevel.setModel(new DefaultComboBoxModel(curHierarch.getLevels().toArray()));
                        if (curHierarch.getLevels().size() > 0) {
                            cbOlapHierarchy.setSelectedItem(curHierarch.getLevels().get(0));
                        }
                    }
                }
            });
            pnOlap.add(pnOlapMeasure);
        }
        return pnOlap;
    }

    /**
     * Adds the offset row and the start, stop and step rows; the last three share the tooltip that
     * ties them to moving operators.
     */
    private void addIntParams(JPanel p) {
        JLabel offsetLabel = new JLabel(Messages.getString("MeasurePropertiesDialogEx.Offset")); //$NON-NLS-1$
        offsetLabel.setPreferredSize(getDefaultSize());
        ifOffset = new oracle.dbtools.crest.util.gui.swing.JIntegerField();
        ifOffset.setPreferredSize(getDefaultSize());
        p.add(createRow(offsetLabel, ifOffset));

        JLabel label = new JLabel(Messages.getString("MeasurePropertiesDialogEx.Start")); //$NON-NLS-1$
        label.setPreferredSize(getDefaultSize());
        ifStart = new oracle.dbtools.crest.util.gui.swing.JIntegerField();
        ifStart.setPreferredSize(getDefaultSize());
        ifStart.setToolTipText(Messages.getString("MeasurePropertiesDialogEx.UsedInMovingAverageMovingMaxMovingMin")); //$NON-NLS-1$
        label.setToolTipText(ifStart.getToolTipText());
        p.add(createRow(label, ifStart));

        label = new JLabel(Messages.getString("MeasurePropertiesDialogEx.Stop")); //$NON-NLS-1$
        label.setPreferredSize(getDefaultSize());
        ifStop = new oracle.dbtools.crest.util.gui.swing.JIntegerField();
        ifStop.setPreferredSize(getDefaultSize());
        ifStop.setToolTipText(Messages.getString("MeasurePropertiesDialogEx.UsedInMovingAverageMovingMaxMovingMin")); //$NON-NLS-1$
        label.setToolTipText(ifStop.getToolTipText());
        p.add(createRow(label, ifStop));

        label = new JLabel(Messages.getString("MeasurePropertiesDialogEx.Step")); //$NON-NLS-1$
        label.setPreferredSize(getDefaultSize());
        ifStep = new oracle.dbtools.crest.util.gui.swing.JIntegerField();
        ifStep.setPreferredSize(getDefaultSize());
        ifStep.setToolTipText(Messages.getString("MeasurePropertiesDialogEx.UsedInMovingAverageMovingMaxMovingMin")); //$NON-NLS-1$
        label.setToolTipText(ifStep.getToolTipText());
        p.add(createRow(label, ifStep));
    }

    /**
     * Adds the period-to-date operation row and the rank direction row, whose choices come from
     * Measure constants.
     */
    private void addOtherParamsCB(JPanel p) {
        JLabel label = new JLabel(Messages.getString("MeasurePropertiesDialogEx.PeriodToDateOperation")); //$NON-NLS-1$
        label.setPreferredSize(getDefaultSize());
        cbPD_Operation = new javax.swing.JComboBox(Measure.PERIOD_TO_DATE_OPERATIONS);
        cbPD_Operation.setPreferredSize(getDefaultSize());
        cbPD_Operation.setToolTipText(Messages.getString("MeasurePropertiesDialogEx.UsedInPeriodToDate")); //$NON-NLS-1$
        label.setToolTipText(cbPD_Operation.getToolTipText());
        p.add(createRow(label, cbPD_Operation));

        label = new JLabel(Messages.getString("MeasurePropertiesDialogEx.RankDirection")); //$NON-NLS-1$
        label.setPreferredSize(getDefaultSize());
        cbRankDirection = new javax.swing.JComboBox(Measure.rankDirectionNames);
        cbRankDirection.setPreferredSize(getDefaultSize());
        cbRankDirection.setToolTipText(Messages.getString("MeasurePropertiesDialogEx.UsedInRankOperator")); //$NON-NLS-1$
        label.setToolTipText(cbRankDirection.getToolTipText());
        p.add(createRow(label, cbRankDirection));
    }

    /**
     * Enables or disables the aggregation page, and only in an editable dialog, where the toolbar
     * buttons exist. The dimension buttons are always disabled here; the selection listener turns
     * them back on through resetDimButtons.
     */
    private void enableAggregationFunctions(boolean enable) {
        if (isEditable()) {
            btnAddF.setEnabled(enable);
            btnRemoveF.setEnabled(enable);
            btnSummaryLevels.setEnabled(enable);
            tbTarget.setEnabled(enable);
            sTable.setEnabled(enable);
            enableButtons(false);
        }
    }

    /**
     * Sets every OLAP control together. When enabling, presetControls then disables again the
     * controls the current operator does not use, so the page matches the operator.
     */
    private void enableOLAPMeasure(boolean enable) {
        cbOperator.setEnabled(enable);
        cbOlapDimension.setEnabled(enable);
        cbOlapHierarchy.setEnabled(enable);
        cbOlapLevel.setEnabled(enable);
        cbMeasure.setEnabled(enable);
        cbPD_Operation.setEnabled(enable);
        cbRankDirection.setEnabled(enable);
        ifOffset.setEnabled(enable);
        ifStart.setEnabled(enable);
        ifStop.setEnabled(enable);
        ifStep.setEnabled(enable);
        if (enable) {
            presetControls();
        }
    }

    /**
     * Commits the cell being edited, if any, so that its value reaches the table's model before
     * the model is read.
     */
    private static void stopCellEditing(JTable jTable) {
        int columnEditigg = jTable.getEditingColumn();
        int rowEditigg = jTable.getEditingRow();
        if (columnEditigg > -1 && rowEditigg > -1) {
            TableCellEditor cellEditor = jTable.getCellEditor(rowEditigg, columnEditigg);
            cellEditor.stopCellEditing();
        }
    }


    /**
     * Table model over functions: one row per aggregate function, with columns for the function
     * name and the measure alias. Cells are editable only in an editable dialog, and edits are
     * written straight into the AggregateFunction objects.
     */
    class TargetTableModel extends AbstractTableModel {
        String[] cNames;
        
        TargetTableModel() {            
            cNames = new String[] { Messages.getString("MeasurePropertiesDialogEx.AggregationFunction"), //$NON-NLS-1$
                   Messages.getString("MeasurePropertiesDialogEx.MeasureAlias") }; //$NON-NLS-1$
        }
        
        public String getColumnName(int col) {
            return cNames[col];
        }

        public int getColumnCount() {
            return cNames.length;
        }

        public int getRowCount() {
            return functions.size();
        }

        /**
         * Gives the remove handler access to fireTableDataChanged after it shrinks functions.
         */
        public void dataChanged() {
            fireTableDataChanged();
        }

        public boolean isCellEditable(int row, int col) {
            if (!isEditable()) {
                return false;
            }
            return true;
        }

        public Object getValueAt(int row, int col) {
            Measure.AggregateFunction f = (Measure.AggregateFunction) functions.get(row);
            if (col == 0) {
                return f.name;
            } else {
                return f.measureAlias;
            }
        }

        /**
         * Column 0 sets the function name and any other column sets the alias, both on the shared
         * AggregateFunction.
         */
        public void setValueAt(Object value, int row, int col) {
            Measure.AggregateFunction f = (Measure.AggregateFunction) functions.get(row);
            if (col == 0) {
                f.name = (String) value;
            } else {
                f.measureAlias = (String) value;
            }
        }

    }

    /**
     * Read-only, one-column model showing the name of each dimension in sList.
     */
    private class SourceElementsModel extends AbstractTableModel {
        public SourceElementsModel() {
        }

        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return sList.size();
        }

        public String getColumnName(int columnIndex) {
            if (columnIndex == 0) {
                return Messages.getString("MeasurePropertiesDialogEx.Dimensions"); //$NON-NLS-1$
            } else {
                return ""; //$NON-NLS-1$
            }
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            DesignObject f = (DesignObject) sList.get(rowIndex);
            if (columnIndex == 0) {
                return f.getName();
            } else {
                return ""; //$NON-NLS-1$
            }
        }
    }

    /**
     * Keeps the dimension table and buttons in step with the selected function. Adjusting events
     * are skipped so that only the final selection is handled. The anchor index is used as the row
     * into functions; with no anchor the dimension buttons are disabled.
     */
    public class SelectionListener implements ListSelectionListener {
        JTable table;

        SelectionListener(JTable table) {
            this.table = table;
        }

        public void valueChanged(ListSelectionEvent e) {
            if (e.getValueIsAdjusting()) {
                return;
            }
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            int firstIndex = lsm.getAnchorSelectionIndex();
            if (firstIndex != -1) {
                // Loads that function's dimensions into sList, then sets the dimension buttons
                // from the current additivity.
                Measure.AggregateFunction selectedAggrFunction = (Measure.AggregateFunction) functions.get(firstIndex);
                updateSourceElements(selectedAggrFunction);
                resetDimButtons();
            } else {
                enableButtons(false);
            }
        }
    }
}
