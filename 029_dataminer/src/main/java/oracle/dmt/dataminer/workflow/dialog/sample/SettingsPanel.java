/*
 * Swing panel that edits a sample node's sampling settings. The sample size is a row count or a
 * percent, and the method is random, stratified or top-N. The panel also holds a seed, a case ID
 * column and, for stratified sampling, a target column and a distribution. In dialog mode (built
 * with a parent JEWTDialog) edits stay in a working copy until doWork writes them back; in
 * inspector mode (built from a PropertyModel) each control event commits at once through
 * copySettings then updateNode. refreshUI loads the copy into the controls under the _isAdjusting
 * guard, then redraws the source and output graphs and runs enableControls. Construction runs
 * initComponents, initRes and initUI in that order, because each step needs the components made by
 * the one before.
 */
package oracle.dmt.dataminer.workflow.dialog.sample;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.DefaultGraphDataModel;
import oracle.dmt.dataminer.controls.GraphDataModel;
import oracle.dmt.dataminer.controls.GraphPanel;
import oracle.dmt.dataminer.controls.GraphicalPreferencesSettings;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.sample.WorkflowSampleNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.model.SampleNode;
import oracle.dmt.dataminer.workflow.preferences.CacheSettingsPanelSettings;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.SampleNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.SamplingSettingsType;
import oracle.dmt.dataminer.workflow.xmlschema.StratifiedType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.controller.CommandProcessor;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

public class SettingsPanel extends AbstractDialogPanel {

    /**
     * Combo box entry that wraps an AttributeType and shows its alias when one is set, otherwise
     * its name. The two placeholder entries SELECT_A_CASEID and SELECT_A_COLUMN are also
     * instances, built in initUI from synthetic attributes whose data type is "String".
     */
    private class AttributeItem {
        AttributeType _attribute;

        public AttributeItem(AttributeType attribute) {
            super();
            _attribute = attribute;
        }

        public String toString() {
            return _attribute.getAlias() == null ? _attribute.getName() : _attribute.getAlias();
        }

        public AttributeType getAttribute() {
            return _attribute;
        }

        /**
         * Matches on attribute name and data type only; alias and status are ignored. Because the
         * parameter is AttributeItem, this overloads Object.equals rather than overriding it. The
         * placeholder checks in copySettings and enableControls call this version directly on the
         * cast selected item.
         */
        public boolean equals(AttributeItem obj) {
            return _attribute.getName().equals(obj.getAttribute().getName()) &&
                   _attribute.getDataType().equals(obj.getAttribute().getDataType());
        }
    }

    /**
     * Orders attributes by name with String.compareTo, so the order is case-sensitive. A null or
     * non-AttributeType argument on either side compares as 0, which leaves such elements
     * unordered relative to the others.
     */
    private class AttributeTypeComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            if (o1 == null || !(o1 instanceof AttributeType) || o2 == null || !(o2 instanceof AttributeType)) {
                return 0;
            }

            return ((AttributeType)o1).getName().compareTo(((AttributeType)o2).getName());
        }

        /**
         * Every instance of this stateless comparator counts as equal to every other instance; a
         * null or any other type does not.
         */
        public boolean equals(Object obj) {
            if ((obj == null) || !(obj instanceof AttributeTypeComparator)) {
                return false;
            }

            return true;
        }
    }

    /**
     * Set only by the dialog constructor. enableControls resizes this dialog for each sample type,
     * and it shows the graph half of the split pane only when this field is non-null.
     */
    private JEWTDialog _parentDlg = null;
    /**
     * Non-null only in inspector mode. isPIMode tests this field, and both graph refresh methods
     * skip their stratified branch when it is set, so the inspector never builds graphs.
     */
    private WorkflowSampleNodePropertyProxyModel _propertyModel = null;
    /**
     * Working copy of the node's settings, made with MetaDataHelper.copyMetadataObject in init and
     * updatePI. The controls are loaded from it and written back into it, and updateNode hands it
     * to the undo filter as the new value.
     */
    private SamplingSettingsType _samplingSettings;
    /**
     * True while refreshUI fills the controls. Every event handler except the View button returns
     * at once while it is set, so values that are only half loaded are never copied back into the
     * node.
     */
    private boolean _isAdjusting;
    /**
     * Cleared in init and updatePI. Otherwise it changes only through setDirty.
     */
    private boolean _dirty;

    private GraphPanel _graphPanel;
    private GraphPanel _graphPanel2;
    
    /**
     * Sum of the source counts, computed by refreshGraphs. refreshOutputGraph divides the sampled
     * count by it, so the percent it shows depends on refreshGraphs having run for the same column
     * first.
     */
    private int _totalRows;

    /**
     * Localized labels of the sample size combo. The selected item is compared with these strings
     * to choose between a row count and a percent.
     */
    private static String _num_rows = PropertyLrb.get("PI_ATTRIBUTES_CACHE_GROUP_SAMPLE_SIZE_NUMROWS");
    private static String _percent = PropertyLrb.get("PI_ATTRIBUTES_CACHE_GROUP_SAMPLE_SIZE_PERCENT");
    private static String[] _sampling_size = { _num_rows, _percent };

    /**
     * Localized labels of the sample type combo. Every branch on the sampling method compares the
     * selected item against one of these three.
     */
    private static String _random = PropertyLrb.get("PI_ATTRIBUTES_CACHE_GROUP_SAMPLING_TYPE_RANDOM");
    private static String _stratified =  PropertyLrb.get("PI_ATTRIBUTES_CACHE_GROUP_SAMPLING_TYPE_STRATIFIED");
    private static String _topN =  PropertyLrb.get("PI_ATTRIBUTES_CACHE_GROUP_SAMPLING_TYPE_TOPN");
    private static String[] _sampling_type = { _random, _stratified, _topN};

    /**
     * Display labels for the three stratified types, made with StratifiedTypeOption.toHuman. The
     * code converts a selected label back with toSchema followed by StratifiedType.fromValue.
     */
    private static String[] _stratified_type = { ServerConstants.StratifiedTypeOption.toHuman(StratifiedType.ORIGINAL.value()), 
                                                 ServerConstants.StratifiedTypeOption.toHuman(StratifiedType.BALANCED.value()),
                                                 ServerConstants.StratifiedTypeOption.toHuman(StratifiedType.CUSTOM.value())};

    /**
     * Placeholder entries put first in the case ID and column combos, created in initUI before
     * refreshUI runs.
     */
    private AttributeItem SELECT_A_CASEID;
    private AttributeItem SELECT_A_COLUMN;

    private static Preferences _preferences = Preferences.getPreferences();
    /**
     * The cache preferences supply the starting row count, and the fallback row count, percent and
     * seed used when the working settings hold none.
     */
    private CacheSettingsPanelSettings _cachePreffrences = CacheSettingsPanelSettings.getInstance(_preferences);
    private GraphicalPreferencesSettings graphPanelSettings = GraphicalPreferencesSettings.getInstance(_preferences);
    /**
     * Graph style and depth radius used for both graphs. Both start at these defaults and init
     * replaces them with the graphical preferences.
     */
    private String styleSelection = DefaultGraphDataModel.DEFAULT_GRAPH_STYLE;
    private int depthRadius = _DEPTH_RADIUS;
    private static int _DEPTH_RADIUS = 50;
    /**
     * Static, so every panel shares it, and each initRes call loads it again. It marks the case ID
     * or column label when the chosen attribute is not VALID.
     */
    private static Icon _invalid_icon;

    /**
     * Dialog mode: init receives a null model, so _propertyModel stays null and edits are
     * committed only when doWork runs.
     */
    public SettingsPanel(JEWTDialog parentDlg, Context context, SampleNode data) {
        super(context, data);
        _parentDlg = parentDlg;
        init((SampleNode)_data, null);
    }

    /**
     * Inspector mode: the context and the node come from the model's selection context. init needs
     * a sample node here, so the first selected element must wrap one; the assert is checked only
     * when assertions are enabled.
     */
    public SettingsPanel(PropertyModel model) {
        super(null, null);

        assert (model != null) : "PropertyModel for ColumnFilter node is null.";
        _context = getContext(model);
        _data = getTargetNode(model);

        setMinimumSize(new Dimension(200, 400));
        init((SampleNode)_data, model);
    }

    /**
     * Pairs each localized resource string with its component in a map and passes the map to
     * UIResourceHelper.setComponentText. It also loads the icon for invalid attributes.
     */
    public void initRes() {
        Map map = new HashMap();
        map.put(DialogsLrb.get("SAMPLE_SETTING_SAMPLE_SIZE"), jSampleSizeLabel);
        map.put(DialogsLrb.get("SAMPLE_SETTING_PERCENT"), jPercentLabel);
        map.put(DialogsLrb.get("SAMPLE_SETTING_ROWS"), jRowLabel);
        map.put(DialogsLrb.get("SAMPLE_SETTING_SAMPLE_TYPE"), jSampleTypeLabel);
        map.put(DialogsLrb.get("SAMPLE_SETTING_SEED"), jSeedLabel);
        map.put(DialogsLrb.get("SAMPLE_SETTING_COLUMN"), jColumnLabel);
        map.put(DialogsLrb.get("SAMPLE_SETTING_CASEID"), jCaseIDLabel);
        map.put(DialogsLrb.get("SAMPLE_SETTING_DISTRIBUTION"), jDistributionLabel);
        map.put(DialogsLrb.get("SAMPLE_SETTING_REPRODUCIBILITY_HINT"), jHintLabel);
        map.put(DialogsLrb.get("SAMPLE_SETTING_VIEW_BTN"), jViewButton);
        map.put(DialogsLrb.get("SAMPLE_SETTING_VIEW_STATS_HINT"), jRunNodeViewStatsLabel);
        UIResourceHelper.setComponentText(map);

        _invalid_icon = UIResourceHelper.getImageIcon(WorkflowEditor.class, WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID"));
    }

    /**
     * Configures the controls after initComponents, swaps the combo models for the localized
     * labels, builds the two placeholders and ends with refreshUI. The placeholders must exist
     * before refreshUI, because it adds them to the combos first.
     */
    public void initUI() {
        HelpUtils.setHelpID(this, "sample_settings");
        
        // The slider covers 0 to 100 with a major tick every 10, so it always holds a whole
        // percent; for example, 25 is stored later as 25.0.
        jPercentSlider.setPaintTicks(true);
        jPercentSlider.setPaintLabels(true);
        jPercentSlider.setMajorTickSpacing(10);
        jPercentSlider.setMinorTickSpacing(1);
        jPercentSlider.setMinimum(0);
        jPercentSlider.setMaximum(100);
        jPercentSlider.setOpaque(false);
        // The spinner starts at the cached preference row count, with minimum 1, no upper bound
        // (null) and a step of 1000. Its values are Integers, which getNumberOfRows, copySettings
        // and refreshOutputGraph rely on when they cast getValue().
        jRowSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(_cachePreffrences.getNumberOfRows()), Integer.valueOf(1), null, Integer.valueOf(1000)));

        // The field is declared as JTextField but initComponents builds it as a NumberTextField,
        // so this cast and the later ones hold. It accepts unsigned integers only.
        NumberTextField textField = (NumberTextField)jSeedTextField;
        textField.setDataType(Integer.class);
        textField.setSigned(false);
        textField.setLocale(getLocale());

        jSampleSizeComboBox.setModel(new DefaultComboBoxModel<String>(_sampling_size));
        jSampleTypeComboBox.setModel(new DefaultComboBoxModel<String>(_sampling_type));
        jDistributionComboBox.setModel(new DefaultComboBoxModel<String>(_stratified_type));

        // A placeholder is an item named with the localized prompt and typed "String". Since
        // AttributeItem.equals compares name and data type, this item matches any item with the
        // same pair.
        AttributeType attribute = new AttributeType();
        attribute.setName(DialogsLrb.get("SAMPLE_SETTING_SELECT_A_CASEID"));
        attribute.setDataType("String");
        SELECT_A_CASEID = new AttributeItem(attribute);

        attribute = new AttributeType();
        attribute.setName(DialogsLrb.get("SAMPLE_SETTING_SELECT_A_COLUMN"));
        attribute.setDataType("String");
        SELECT_A_COLUMN = new AttributeItem(attribute);

        refreshUI();
    }

    private boolean isPIMode() {
        return _propertyModel != null;
    }

    /**
     * The settings copy and the graph preferences are read before the components are built,
     * because initUI ends in refreshUI, and refreshUI reads _samplingSettings and draws graphs
     * with these preferences.
     */
    private void init(SampleNode data, PropertyModel propertyModel) {
        _propertyModel = (WorkflowSampleNodePropertyProxyModel)propertyModel;
        _dirty = false;
        // The panel edits a copy so that the node stays unchanged until updateNode records the
        // edit; the old value given to the undo filter is the node's own object.
        _samplingSettings = (SamplingSettingsType)MetaDataHelper.copyMetadataObject(((SampleNodeType)data.getData()).getSamplingSettings());
        
        styleSelection = graphPanelSettings.getGraphStyle();
        depthRadius = graphPanelSettings.getRadiusDepthValue();

        initComponents();
        initRes();
        initUI();
    }

    /**
     * Points an existing inspector panel at the node now selected, without rebuilding the
     * components. It reloads the context, the node and a fresh copy of the settings, then runs
     * refreshUI. If the selected element has no node it returns and keeps the previous state.
     */
    public void updatePI(PropertyModel propertyModel) {
        Context context = ((WorkflowSampleNodePropertyProxyModel)propertyModel).getSelectionContext();
        SampleNode data =
            (SampleNode)((WorkflowNodeInspectorElement)context.getSelection()[0].getData()).getNode();
        if (data == null) return;

        _propertyModel = (WorkflowSampleNodePropertyProxyModel)propertyModel;
        _context = context;
        _data = data;
        _dirty = false;
        _samplingSettings = (SamplingSettingsType)MetaDataHelper.copyMetadataObject(((SampleNodeType)data.getData()).getSamplingSettings());

        refreshUI();
    }

    /**
     * Returns null for a null model or one of another type; otherwise it returns the model's
     * selection context.
     */
    private Context getContext(PropertyModel model) {
        if (model == null) return null;
        if (!(model instanceof WorkflowSampleNodePropertyProxyModel)) return null;

        return ((WorkflowSampleNodePropertyProxyModel)model).getSelectionContext();
    }

    /**
     * Looks only at the first selected element. It returns that element's node when the node's
     * data is a SampleNodeType, and null otherwise.
     */
    private SampleNode getTargetNode(PropertyModel model) {
        if (model == null) return null;
        if (!(model instanceof WorkflowSampleNodePropertyProxyModel)) return null;

        WorkflowNodeInspectorElement workflowNodeInspectorElement =
            (WorkflowNodeInspectorElement)((WorkflowSampleNodePropertyProxyModel)model).getSelectionContext().getSelection()[0].getData();
        if (workflowNodeInspectorElement.getNode().getData() instanceof SampleNodeType)
            return (SampleNode)workflowNodeInspectorElement.getNode();
        return null;
    }

    /**
     * Returns the spinner value widened to Long only when the row-count option is selected, and
     * null otherwise. getPercentOfTotal is its mirror, so with the two-entry size combo one of
     * them is non-null.
     */
    public Long getNumberOfRows() {
        Long rows = null;
        if (jSampleSizeComboBox.getSelectedItem().equals(_num_rows)) {
            rows = Long.valueOf(((Integer)jRowSpinner.getValue()).intValue());
        }
        return rows;
    }

    /**
     * The slider's int is boxed as a Double; for example, 40 becomes 40.0.
     */
    public Double getPercentOfTotal() {
        Double percent = null;
        if (jSampleSizeComboBox.getSelectedItem().equals(_percent)) {
            percent =  Double.valueOf(jPercentSlider.getValue());
        }
        return percent;
    }

    /**
     * Maps the selected distribution label back to a StratifiedType. When the sample type is not
     * stratified, type stays null and that null is what goes through toSchema and fromValue.
     */
    public StratifiedType getStratifiedType() {
        String type = null;
        if (jSampleTypeComboBox.getSelectedItem().equals(_stratified)) {
            type = (String)jDistributionComboBox.getSelectedItem();
        }
        return StratifiedType.fromValue(ServerConstants.StratifiedTypeOption.toSchema(type));
    }

    /**
     * Rebuilds the working settings from the controls: the sample size, a new Method holding the
     * chosen random, stratified or top-N entry, and the case attribute. Every updateNode call in
     * this class comes right after it, so the node receives what the controls show.
     */
    private void copySettings() {
        // sample size
        _samplingSettings.setNumberOfRows(null);
        _samplingSettings.setPercentOfTotal(null);

        if (jSampleSizeComboBox.getSelectedItem().equals(_num_rows)) {
            // The spinner's Integer is widened to Long; for example, 1000 becomes 1000L.
            Long rows = Long.valueOf(((Integer)jRowSpinner.getValue()).intValue());
            _samplingSettings.setNumberOfRows(rows);
        } else {
            Double percent = Double.valueOf(jPercentSlider.getValue());
            _samplingSettings.setPercentOfTotal(percent);
        }
        
        // sampling method
        SamplingSettingsType.Method method = new SamplingSettingsType.Method();
        if (jSampleTypeComboBox.getSelectedItem().equals(_random)) {
            SamplingSettingsType.Method.Random random = new SamplingSettingsType.Method.Random();
            // The seed is read from the number field as a long and stored as a BigInteger.
            random.setSeed(BigInteger.valueOf(((NumberTextField)jSeedTextField).getNumber().longValue()));
            method.setRandom(random);
        } else if (jSampleTypeComboBox.getSelectedItem().equals(_stratified)) {
            // The stored stratified settings are read before they are replaced so that the custom
            // distributions can be kept when the target column is unchanged. getMethod must be
            // non-null here.
            SamplingSettingsType.Method.Stratified stratified = _samplingSettings.getMethod().getStratified();
            String originalTargetAttr = null;
            String originalType = null;
            String targetAttr = null;
            String type = null;
            // When the placeholder is selected, the target and type stay null and the status stays
            // INVALID, so an unset column is stored as an empty, invalid target.
            AttributeStatus status = AttributeStatus.INVALID;
            SamplingSettingsType.Method.Stratified.Distributions distributions = null;
            if (stratified != null) 
            {
                originalTargetAttr = stratified.getTargetAttr();
                originalType = stratified.getDataType();
                distributions = stratified.getDistributions();
            }
            stratified = new SamplingSettingsType.Method.Stratified();
            stratified.setSeed(BigInteger.valueOf(((NumberTextField)jSeedTextField).getNumber().longValue()));
            
            AttributeItem column = (AttributeItem)jColumnComboBox.getSelectedItem();
            // The placeholder comparison uses AttributeItem.equals, which checks name and data
            // type.
            if (!column.equals(SELECT_A_COLUMN)) {
                targetAttr = column.getAttribute().getName();
                type = column.getAttribute().getDataType();
                status = column.getAttribute().getStatus();
            }
            stratified.setTargetAttr(targetAttr);
            stratified.setDataType(type);
            stratified.setStatus(status);
            
            String strat_type = (String)jDistributionComboBox.getSelectedItem();
            stratified.setType(StratifiedType.fromValue(ServerConstants.StratifiedTypeOption.toSchema(strat_type)));

            // custom distributions are kept only while the target column is unchanged
            if (ServerConstants.StratifiedTypeOption.isCustom(ServerConstants.StratifiedTypeOption.toSchema(strat_type)) &&
                originalTargetAttr != null && 
                targetAttr != null && 
                originalTargetAttr.equals(targetAttr) && 
                originalType != null && 
                type != null && 
                originalType.equals(type)) 
            {
                stratified.setDistributions(distributions);
            }
            // Every other case gets an empty Distributions object, so stored stratified settings
            // never have a null distributions element. For example, moving the target from AGE to
            // INCOME with Custom selected drops AGE's distributions and stores an empty set.
            if (stratified.getDistributions() == null) 
            {
                stratified.setDistributions(new SamplingSettingsType.Method.Stratified.Distributions());
            }
            method.setStratified(stratified);
        } else {
            // Top-N needs no parameters, so an empty TopN marks the method.
            method.setTopN(new SamplingSettingsType.Method.TopN());
        }
        _samplingSettings.setMethod(method);

        // reproducibility
        AttributeItem caseID = (AttributeItem)jCaseIDComboBox.getSelectedItem();
        // The placeholder means no case attribute, so the field is set to null.
        if (caseID.equals(SELECT_A_CASEID)) {
            _samplingSettings.setCaseAttribute(null);
        } else {
            _samplingSettings.setCaseAttribute(caseID.getAttribute());
        }
    }

    /**
     * Records the working settings as one undoable edit. Inside a named CommandProcessor
     * transaction it wraps them in a ComplexProperty named SamplingSettings, with the node's
     * current settings as the old data. It gives that list to the node's undo filter and then
     * revalidates the node. On any exception it shows an error dialog and aborts the transaction;
     * endTrans runs in finally on both paths.
     */
    private void updateNode() {
        try {
            CommandProcessor.getInstance().beginTrans(DialogsLrb.get("SAMPLE_NODE_EDIT_TRANSACTION_NAME"));

            SampleNode data = (SampleNode)getData();
            SampleNodeType customType = (SampleNodeType)data.getData();

            List properties = new ArrayList();
            ComplexProperty property = 
                new ComplexProperty("SamplingSettings", 
                                    _samplingSettings);
            // The old data is the node's current settings object, which the undo filter receives
            // alongside the new one.
            property.setOldData(customType.getSamplingSettings());
            properties.add(property);

            ((OdmrSDMUndoFilter)((SampleNode)getData()).getUndoFilter()).prepareUndoComplexPropertyList(data, getContext(), properties);
            // Revalidates the node after the change is handed over. An exception thrown here is
            // handled like one thrown by the update.
            data.validate(true);

        } catch (Exception exception) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), exception,
                                                DialogsLrb.get("ERROR_TITLE"), DialogsLrb.get("SAMPLE_NODE_EDIT_ERROR_MESG"), (String)null);
            CommandProcessor.getInstance().abortTrans();
        } finally {
            CommandProcessor.getInstance().endTrans();
        }
    }

    /**
     * Makes the controls match the current selections. The size combo picks between the row and
     * percent controls, the sample type picks which of the seed, case ID, column, distribution and
     * View/Edit controls show, and invalid attributes get the warning icon. In dialog mode it
     * shows or hides the graph half and resizes the dialog to 475 wide by 300, 500 or 250 for
     * random, stratified and top-N. Last, it disables the inputs when the node is not writable.
     */
    private void enableControls() {
        boolean viewBtnEnable = false;

        // sample size
        if (jSampleSizeComboBox.getSelectedItem().equals(_num_rows)) {
            jRowLabel.setVisible(true);
            jRowSpinner.setVisible(true);
            jPercentLabel.setVisible(false);
            jPercentSlider.setVisible(false);
        } else {
            jRowLabel.setVisible(false);
            jRowSpinner.setVisible(false);
            jPercentLabel.setVisible(true);
            jPercentSlider.setVisible(true);
        }

        // sampling method
        if (jSampleTypeComboBox.getSelectedItem().equals(_random) ||
            jSampleTypeComboBox.getSelectedItem().equals(_stratified))
        {
            // check caseID
            AttributeItem caseID = (AttributeItem)jCaseIDComboBox.getSelectedItem();
            // The case ID is optional, so neither the placeholder nor a VALID attribute is
            // flagged. Only a chosen attribute whose status is not VALID gets the icon.
            if (caseID.equals(SELECT_A_CASEID) || 
                caseID.getAttribute().getStatus().equals(AttributeStatus.VALID)) {
                jCaseIDLabel.setIcon(null);
            } else {
                jCaseIDLabel.setIcon(_invalid_icon);
            }

            // check column
            if (jSampleTypeComboBox.getSelectedItem().equals(_stratified)) 
            {
                // For stratified sampling a column is required, so the placeholder is flagged as
                // well as any attribute that is not VALID.
                AttributeItem column = (AttributeItem)jColumnComboBox.getSelectedItem();
                if (column.equals(SELECT_A_COLUMN) || 
                    !column.getAttribute().getStatus().equals(AttributeStatus.VALID)) 
                {
                    jColumnLabel.setIcon(_invalid_icon);
                } else {
                    jColumnLabel.setIcon(null);
                }
            }
        }

        // random
        if (jSampleTypeComboBox.getSelectedItem().equals(_random)) {
            jSeedLabel.setVisible(true);
            jSeedTextField.setVisible(true);

            jCaseIDLabel.setVisible(true);
            jCaseIDComboBox.setVisible(true);

            jColumnLabel.setVisible(false);
            jColumnComboBox.setVisible(false);
            jDistributionLabel.setVisible(false);
            jDistributionComboBox.setVisible(false);

            jHintLabel.setVisible(true);
            jViewButton.setVisible(false);

            // The graph pane is removed for random sampling whether or not there is a parent
            // dialog.
            jSplitPane.setRightComponent(null);
            if (_parentDlg != null) _parentDlg.setSize(475, 300); 

        // stratified
        } else if (jSampleTypeComboBox.getSelectedItem().equals(_stratified)) {
            jSeedLabel.setVisible(true);
            jSeedTextField.setVisible(true);

            jCaseIDLabel.setVisible(true);
            jCaseIDComboBox.setVisible(true);

            jColumnLabel.setVisible(true);
            jColumnComboBox.setVisible(true); 
            jDistributionLabel.setVisible(true);
            jDistributionComboBox.setVisible(true);

            jHintLabel.setVisible(true);
            jViewButton.setVisible(true);

            // View/Edit is enabled only when the node's statistic table was built for the column
            // now selected, compared by display text (alias if set). For example, with statistics
            // on AGE, selecting AGE enables it and selecting INCOME disables it.
            SampleNodeType nodeType = (SampleNodeType)((SampleNode)getData()).getData();
            String statisticsTarget = null;
            if (nodeType.getStatisticTable() != null) statisticsTarget = nodeType.getStatisticTable().getColumn();
            String selectedColumn = ((AttributeItem)jColumnComboBox.getSelectedItem()).toString();
            viewBtnEnable = (statisticsTarget != null && statisticsTarget.equals(selectedColumn));
            jViewButton.setEnabled(viewBtnEnable);

            // With Custom selected the button opens the distribution editor, so its label changes
            // to Edit; for any other type it reads View.
            if (StratifiedType.fromValue(ServerConstants.StratifiedTypeOption.toSchema((String)jDistributionComboBox.getSelectedItem()))
                == StratifiedType.CUSTOM) {
                jViewButton.setText(DialogsLrb.get("SAMPLE_SETTING_EDIT_BTN"));
            } else {
                jViewButton.setText(DialogsLrb.get("SAMPLE_SETTING_VIEW_BTN"));
            }

            // The right component is removed first and put back only in dialog mode, with the
            // divider at 250, so in inspector mode the settings show alone.
            jSplitPane.setRightComponent(null);                
            if (_parentDlg != null) {
                jSplitPane.setDividerLocation(250);
                jSplitPane.setRightComponent(jPanel2);
                _parentDlg.setSize(475, 500);
            }

        // topN
        } else if (jSampleTypeComboBox.getSelectedItem().equals(_topN)) {
            jSeedLabel.setVisible(false);
            jSeedTextField.setVisible(false);

            jCaseIDLabel.setVisible(false);
            jCaseIDComboBox.setVisible(false);

            jColumnLabel.setVisible(false);
            jColumnComboBox.setVisible(false); 
            jDistributionLabel.setVisible(false);
            jDistributionComboBox.setVisible(false);

            jHintLabel.setVisible(false);
            jViewButton.setVisible(false);

            jSplitPane.setRightComponent(null);                
            if (_parentDlg != null) _parentDlg.setSize(475, 250);
        }

        // isWritable comes from the base class. viewBtnEnable can only be true on the stratified
        // path, so the button is enabled only for stratified sampling with matching statistics on
        // a writable node.
        boolean editable = isWritable();
        jCaseIDComboBox.setEnabled(editable);
        jColumnComboBox.setEnabled(editable);      
        jDistributionComboBox.setEnabled(editable);
        jPercentSlider.setEnabled(editable);
        jRowSpinner.setEnabled(editable);
        jSampleSizeComboBox.setEnabled(editable);
        jSampleTypeComboBox.setEnabled(editable);
        jSeedTextField.setEnabled(editable);
        jViewButton.setEnabled(viewBtnEnable && editable);
    }

    /**
     * Commits only in dialog mode; in inspector mode each control event has already committed. It
     * always returns true, and a failed update is reported by updateNode's error dialog rather
     * than by the return value.
     */
    public boolean doWork() {
        boolean status = true;
        if (null == _propertyModel) {
            copySettings();
            updateNode();
        }
        return status;
    }

    /**
     * Loads the working settings into the controls with _isAdjusting set, so the combo, slider and
     * spinner handlers ignore the events this causes. The flag is cleared before the graphs and
     * enableControls run, because both read the final state of the controls.
     */
    public void refreshUI() {
        _isAdjusting = true;

        // refresh cases id list and column list
        List caseAttributes = ((SampleNode)getData()).getCaseAttributes();

        Comparator comparator = new AttributeTypeComparator();
        Collections.sort(caseAttributes, comparator);

        jCaseIDComboBox.removeAllItems();
        jCaseIDComboBox.addItem(SELECT_A_CASEID);
        jColumnComboBox.removeAllItems();
        jColumnComboBox.addItem(SELECT_A_COLUMN);
        for (Iterator iterator = caseAttributes.iterator(); iterator.hasNext(); ) {
            AttributeType attribute = (AttributeType)iterator.next();
            jCaseIDComboBox.addItem(new AttributeItem(attribute));
            jColumnComboBox.addItem(new AttributeItem(attribute));
        }

        // update sample size panel
        Long sampleSize = _samplingSettings.getNumberOfRows();
        Double percent = _samplingSettings.getPercentOfTotal();
        // A null row count means percent mode, and the percent must then be non-null. intValue
        // truncates, so a stored 12.7 shows as 12 on the slider and in the label.
        if (sampleSize == null) {
            jSampleSizeComboBox.setSelectedItem(_percent);
            jPercentSlider.setValue(percent.intValue());

            String percentText = MessageFormat.format(DialogsLrb.get("SAMPLE_SETTING_PERCENT"), percent.intValue());
            jPercentLabel.setText(percentText);
        } else {
            jSampleSizeComboBox.setSelectedItem(_num_rows);
            jRowSpinner.setValue(sampleSize.intValue());
        }

        // update sampling method panel
        SamplingSettingsType.Method method = _samplingSettings.getMethod();
        // The method is found by which child is non-null: random first, then stratified, otherwise
        // top-N. The seed is narrowed with intValue before it goes into the field.
        if (null != method.getRandom()) {
            jSampleTypeComboBox.setSelectedItem(_random);
            BigInteger seed = method.getRandom().getSeed();
            ((NumberTextField)jSeedTextField).setNumber(seed.intValue());
        } else if (null != method.getStratified()) {
            jSampleTypeComboBox.setSelectedItem(_stratified);
            BigInteger seed = method.getStratified().getSeed();
            ((NumberTextField)jSeedTextField).setNumber(seed.intValue());
        } else {
            jSampleTypeComboBox.setSelectedItem(_topN);
        }

        // update the case id and column and stratified panel
        if (null != method.getRandom() || null != method.getStratified()) {
            AttributeType caseAttribute = _samplingSettings.getCaseAttribute();
            // A saved case attribute is matched by name only. If no entry in the current list has
            // that name, the saved attribute is appended as a new item and selected, so the stored
            // choice still shows.
            if (caseAttribute != null) {
                boolean attributeExist = false;
                for (int i = 0; i < jCaseIDComboBox.getItemCount(); i++) {
                    AttributeItem item = (AttributeItem)jCaseIDComboBox.getItemAt(i);
                    if (caseAttribute.getName().equals(item.getAttribute().getName())) {
                        jCaseIDComboBox.setSelectedItem(item);
                        attributeExist = true;
                        break;
                    }
                }
                if (!attributeExist) {
                    AttributeItem item = new AttributeItem(caseAttribute);
                    jCaseIDComboBox.addItem(item);
                    jCaseIDComboBox.setSelectedItem(item);
                }
            }
            if (null != method.getStratified()) {
                String targetAttr = _samplingSettings.getMethod().getStratified().getTargetAttr();
                String type = _samplingSettings.getMethod().getStratified().getDataType();
                AttributeStatus status = _samplingSettings.getMethod().getStratified().getStatus();
                // The stratification target is found the same way. When it is missing from the
                // list, an item is rebuilt from the stored name, data type and status, so
                // enableControls can flag it when the status is not VALID.
                if (targetAttr != null) {
                    boolean attributeExist = false;
                    for (int i = 0; i < jColumnComboBox.getItemCount(); i++) {
                        AttributeItem item = (AttributeItem)jColumnComboBox.getItemAt(i);
                        if (targetAttr.equals(item.getAttribute().getName())) {
                            jColumnComboBox.setSelectedItem(item);
                            attributeExist = true;
                            break;
                        }
                    }
                    if (!attributeExist) {
                        AttributeType attribute = new AttributeType();
                        attribute.setName(targetAttr);
                        attribute.setDataType(type);
                        attribute.setStatus(status);
                        AttributeItem item = new AttributeItem(attribute);
                        jColumnComboBox.addItem(item);
                        jColumnComboBox.setSelectedItem(item);
                    }
                }
                // Shows the stored stratified type as its display label.
                jDistributionComboBox.setSelectedItem(
                    ServerConstants.StratifiedTypeOption.toHuman(_samplingSettings.getMethod().getStratified().getType().value()));
            }
        }

        _isAdjusting = false;

        refreshGraphs();

        enableControls();
    }

    void refreshGraphs() {
        
        // A panel with the statistics hint is added to the source panel first. In the stratified
        // dialog case the source panel is cleared straight after and refilled.
        JPanel noGraphPanel = new JPanel();
        noGraphPanel.add(new JLabel(DialogsLrb.get("SAMPLE_SETTING_VIEW_STATS_HINT")));
        jSourcePanel.add(noGraphPanel, BorderLayout.CENTER);
        
        if (jSampleTypeComboBox.getSelectedItem().equals(_stratified) && null == _propertyModel) {
            // the case when we need to show the graph panels for the source and output attributes
            jSourcePanel.removeAll();
            jSourcePanel.setLayout(new BorderLayout(0,0));
            
            SampleNode node = (SampleNode)getData();
            SampleNodeType nodeType = (SampleNodeType)node.getData();
            String statisticsTarget = null;
            if (nodeType.getStatisticTable() != null) statisticsTarget = nodeType.getStatisticTable().getColumn();
            String selectedColumn = ((AttributeItem)jColumnComboBox.getSelectedItem()).toString();
            boolean hasStatisticsTarget = (statisticsTarget != null && statisticsTarget.equals(selectedColumn));
            // Each statistic entry becomes one column of a single-row series, and ymax tracks the
            // largest count for the Y axis. For example, the counts {A=30, B=70} give columns A
            // and B, ymax 70 and _totalRows 100.
            if (hasStatisticsTarget) {
                Map map = node.getStatisticLookupMap();
                GraphDataModel graphModel = new DefaultGraphDataModel(null, 17, null, null, (Object[][])null);
                graphModel.setDepthRadius(depthRadius);
                graphModel.setStyleSelection(styleSelection);
                
                Iterator iterator = map.keySet().iterator();
                Object[] columns = new Object[map.size()];
                Object title3d = null;
                Object[][] graphData = {null};
                graphModel.clear();
                graphModel.setGraphType(17);
                graphData = new Object[map.size()][1];
                Object[] rows = new Object[1];
                // _totalRows is reset only on this path, so when no matching statistics exist it
                // keeps the value from the last graph that was built.
                _totalRows = 0;
                int i = 0;
                double ymax = 0.0;
                while (iterator.hasNext()) {
                    String key = (String)iterator.next();
                    columns[i] = key;
                    Integer l = (Integer)map.get(key);
                    if (l.doubleValue() > ymax) ymax = l.doubleValue();
                    rows[0] = DialogsLrb.get("SAMPLE_SETTING_GRAPH_COLUMN_VALUES");
                    graphData[i][0] = l;
                    graphModel.setTitle(DialogsLrb.get("SAMPLE_SETTING_GRAPH_SOURCE"));
                    i++;
                    _totalRows += l.intValue();
                }
                graphModel.addRowLabels(rows);
                graphModel.addColumnLabels(columns);
                graphModel.addGraphData(graphData);
                graphModel.setY1(DialogsLrb.get("SAMPLE_SETTING_GRAPH_COUNT"), ymax);
                
                _graphPanel = new GraphPanel(graphModel);
                _graphPanel.initGraph();
                jSourcePanel.add(_graphPanel, BorderLayout.CENTER);
                JPanel totalPanel = new JPanel();
                totalPanel.add(new JLabel(DialogsLrb.get("SAMPLE_TOTAL_ROWS") + _totalRows));
                jSourcePanel.add(totalPanel, BorderLayout.SOUTH);
                // updateUI runs after the children are replaced so the panel shows the new graph
                // and total.
                jSourcePanel.updateUI();
            } else {
                jSourcePanel.add(noGraphPanel, BorderLayout.CENTER);
            }
        }
        refreshOutputGraph();
    }
        
    /**
     * Charts the expected stratified sample in dialog mode. It reads the size from the controls as
     * a row count or a percent, sets the biased flag for BALANCED, passes the stored distributions
     * for CUSTOM, and asks the node's getStratifiedSampledDistribution for the count of each
     * value. It then shows the sampled total and its share of _totalRows.
     */
    void refreshOutputGraph() {
        JPanel noGraphPanel = new JPanel();
        jOutputPanel.add(noGraphPanel, BorderLayout.CENTER);
        
        if (jSampleTypeComboBox.getSelectedItem().equals(_stratified) && null == _propertyModel) {
        
            // the case when we need to show the graph panels for the source and output attributes
            jOutputPanel.removeAll();
            jOutputPanel.setLayout(new BorderLayout(0,0));
            
            SampleNode node = (SampleNode)getData();
            SampleNodeType nodeType = (SampleNodeType)node.getData();
            String statisticsTarget = null;
            if (nodeType.getStatisticTable() != null) statisticsTarget = nodeType.getStatisticTable().getColumn();
            String selectedColumn = ((AttributeItem)jColumnComboBox.getSelectedItem()).toString();
            boolean hasStatisticsTarget = (statisticsTarget != null && statisticsTarget.equals(selectedColumn));
            if (hasStatisticsTarget) {
                
                Long sampleSize = null;
                Double samplePercentage = null;
                
                // The size comes from the live controls rather than the working settings, so in
                // dialog mode the preview follows edits that are not yet committed.
                if (jSampleSizeComboBox.getSelectedItem().equals(_num_rows)) {
                    sampleSize = Long.valueOf(((Integer)jRowSpinner.getValue()).intValue());
                }
                else {
                    samplePercentage = Double.valueOf(jPercentSlider.getValue());
                }
                
                boolean biased = StratifiedType.fromValue(ServerConstants.StratifiedTypeOption.toSchema((String)jDistributionComboBox.getSelectedItem()))
                == StratifiedType.BALANCED;
                
                SamplingSettingsType.Method.Stratified.Distributions distributions = null;
                
                if (StratifiedType.fromValue(ServerConstants.StratifiedTypeOption.toSchema((String)jDistributionComboBox.getSelectedItem()))
                == StratifiedType.CUSTOM) {
                    // For Custom, the distributions come from the working settings, not the node,
                    // and the working settings must then hold a stratified method.
                    distributions = _samplingSettings.getMethod().getStratified().getDistributions();
                }
                
                Map map = node.getStratifiedSampledDistribution(sampleSize, samplePercentage, biased, distributions);
                
                // The panel is cleared again just before it is refilled, so only the new graph and
                // total remain.
                jOutputPanel.removeAll();
                jOutputPanel.setLayout(new BorderLayout());
                GraphDataModel graphModel = new DefaultGraphDataModel(null, 17, null, null, (Object[][])null);
                graphModel.setDepthRadius(depthRadius);
                graphModel.setStyleSelection(styleSelection);
                Iterator iterator = map.keySet().iterator();
                Object[] columns = new Object[map.size()];
                Object title3d = null;
                Object[][] graphData = {
                    null};
                graphModel.clear();
                graphModel.setGraphType(17);
                graphData = new Object[map.size()][1];
                Object[] rows = new Object[1];
                int i = 0;
                int sampledRows = 0;
                double ymax = 0;
                // The same column-per-value build as the source graph; sampledRows totals the
                // sampled counts for the label below.
                while (iterator.hasNext()) {
                    String key = (String)iterator.next();
                    columns[i] = key;
                    Integer l = (Integer)map.get(key);
                    if (l.doubleValue() > ymax) ymax = l.doubleValue();
                    rows[0] = DialogsLrb.get("SAMPLE_SETTING_GRAPH_COLUMN_VALUES");
                    graphData[i][0] = l;
                    graphModel.setTitle(DialogsLrb.get("SAMPLE_SETTING_GRAPH_OUTPUT"));
                    i++;
                    sampledRows += l.intValue();
                }
                graphModel.addRowLabels(rows);
                graphModel.addColumnLabels(columns);
                graphModel.addGraphData(graphData);
                graphModel.setY1(DialogsLrb.get("SAMPLE_SETTING_GRAPH_COUNT"), ymax);
                
                _graphPanel2 = new GraphPanel(graphModel);
                _graphPanel2.initGraph();
                jOutputPanel.add(_graphPanel2, BorderLayout.CENTER);
                
                JPanel totalPanel = new JPanel();
                double ratio = 0;
                // Guarded so that a zero source total gives 0. For example, 250 sampled rows out
                // of 1000 source rows give a ratio of 0.25, passed to NumericFormat.format as 25.0
                // with 2 as the last argument.
                if (_totalRows > 0) {
                    ratio = (double)sampledRows / (double)_totalRows;
                }
                totalPanel.add(new JLabel(DialogsLrb.get("SAMPLE_TOTAL_SAMPLE") + sampledRows + " (" + 
                                          NumericFormat.format(ratio * 100, true, 2) + DialogsLrb.get("SAMPLE_PERCENT_OF_ORIGINAL") + ")"));
                jOutputPanel.add(totalPanel, BorderLayout.SOUTH);
                jOutputPanel.updateUI();
            }
        }
    }


    /** This method is called during construction to
     * initialize the form.
     */
    private void initComponents() { // GEN-BEGIN:initComponents
        // Builds the component tree: a vertical split pane whose top is jPanel1, the settings rows
        // in a GroupLayout, and whose bottom is jPanel2, a horizontal split holding the source and
        // output graph panels. Each interactive control forwards its events to a handler method.
        // The texts and combo models set here are replaced later by initRes and initUI.
        jSplitPane = new JSplitPane();
        jPanel1 = new JPanel();
        jSampleSizeLabel = new JLabel();
        jPercentLabel = new JLabel();
        jRowLabel = new JLabel();
        jSampleTypeLabel = new JLabel();
        jSeedLabel = new JLabel();
        jColumnLabel = new JLabel();
        jCaseIDLabel = new JLabel();
        jDistributionLabel = new JLabel();
        jDistributionComboBox = new JComboBox<Object>();
        jHintLabel = new JLabel();
        jColumnComboBox = new JComboBox<Object>();
        jSampleTypeComboBox = new JComboBox<Object>();
        jSampleSizeComboBox = new JComboBox<Object>();
        jPercentSlider = new JSlider();
        jRowSpinner = new JSpinner();
        jSeedTextField = new NumberTextField();
        jCaseIDComboBox = new JComboBox<Object>();
        jViewButton = new JButton();
        jPanel2 = new JPanel();
        jChartSplitPane = new JSplitPane();
        jSourcePanel = new JPanel();
        jRunNodeViewStatsLabel = new JLabel();
        jOutputPanel = new JPanel();

        setOpaque(false);
        setPreferredSize(new Dimension(450, 250));
        jSplitPane.setBorder(null);
        jSplitPane.setDividerLocation(250);
        jSplitPane.setDividerSize(0);
        jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane.setName("jSplitPane"); // NOI18N
        jSplitPane.setOpaque(false);
        jSplitPane.setPreferredSize(new Dimension(450, 375));
        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setOpaque(false);
        jPanel1.setPreferredSize(new Dimension(450, 275));
        jSampleSizeLabel.setText("Sample Size:"); // NOI18N
        jSampleSizeLabel.setName("jSampleSizeLabel"); // NOI18N

        jPercentLabel.setText("Percent (100%):"); // NOI18N
        jPercentLabel.setName("jPercentLabel"); // NOI18N

        jRowLabel.setText("Rows:"); // NOI18N
        jRowLabel.setMaximumSize(new Dimension(82, 14));
        jRowLabel.setMinimumSize(new Dimension(82, 14));
        jRowLabel.setName("jRowLabel"); // NOI18N
        jRowLabel.setPreferredSize(new Dimension(82, 14));
        jSampleTypeLabel.setText("Sample Type:"); // NOI18N
        jSampleTypeLabel.setMaximumSize(new Dimension(82, 14));
        jSampleTypeLabel.setMinimumSize(new Dimension(82, 14));
        jSampleTypeLabel.setName("jSampleTypeLabel"); // NOI18N
        jSampleTypeLabel.setPreferredSize(new Dimension(82, 14));
        jSeedLabel.setText("Seed:"); // NOI18N
        jSeedLabel.setMaximumSize(new Dimension(82, 14));
        jSeedLabel.setMinimumSize(new Dimension(82, 14));
        jSeedLabel.setName("jSeedLabel"); // NOI18N
        jSeedLabel.setPreferredSize(new Dimension(82, 14));
        jColumnLabel.setText("Column:"); // NOI18N
        jColumnLabel.setMaximumSize(new Dimension(82, 14));
        jColumnLabel.setMinimumSize(new Dimension(82, 14));
        jColumnLabel.setName("jColumnLabel"); // NOI18N
        jColumnLabel.setPreferredSize(new Dimension(82, 14));
        jCaseIDLabel.setText("Case ID:"); // NOI18N
        jCaseIDLabel.setMaximumSize(new Dimension(82, 14));
        jCaseIDLabel.setMinimumSize(new Dimension(82, 14));
        jCaseIDLabel.setName("jCaseIDLabel"); // NOI18N
        jCaseIDLabel.setPreferredSize(new Dimension(82, 14));
        jDistributionLabel.setText("Distribution:"); // NOI18N
        jDistributionLabel.setMaximumSize(new Dimension(82, 14));
        jDistributionLabel.setMinimumSize(new Dimension(82, 14));
        jDistributionLabel.setName("jDistributionLabel"); // NOI18N
        jDistributionLabel.setPreferredSize(new Dimension(82, 14));
        // This model is replaced in initUI by the labels made with StratifiedTypeOption.toHuman.
        jDistributionComboBox.setModel(new DefaultComboBoxModel<String>(new String[] {
                                                                                    "Original",
                                                                                    "Equal",
                                                                                    "Custom"
        }));
        jDistributionComboBox.setName("jDistributionComboBox"); // NOI18N
        jDistributionComboBox.setPreferredSize(new Dimension(215, 20));
        jDistributionComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jDistributionComboBoxActionPerformed(evt);
                }
            });

        jHintLabel.setText("(Supply Seed and Case ID for Reproducibility)"); // NOI18N
        jHintLabel.setName("jHintLabel"); // NOI18N

        jColumnComboBox.setModel(new DefaultComboBoxModel<String>(new String[] { "01234567890123456789012345678901" }));
        jColumnComboBox.setName("jColumnComboBox"); // NOI18N
        jColumnComboBox.setPreferredSize(new Dimension(215, 20));
        jColumnComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jColumnComboBoxActionPerformed(evt);
                }
            });

        jSampleTypeComboBox.setModel(new DefaultComboBoxModel<String>(new String[] {
                                                                                  "Random",
                                                                                  "Top N",
                                                                                  "Stratified"
        }));
        jSampleTypeComboBox.setName("jSampleTypeComboBox"); // NOI18N
        jSampleTypeComboBox.setPreferredSize(new Dimension(215, 20));
        jSampleTypeComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jSampleTypeComboBoxActionPerformed(evt);
                }
            });

        jSampleSizeComboBox.setModel(new DefaultComboBoxModel<String>(new String[] {
                                                                                  "Number of Rows",
                                                                                  "Percent"
        }));
        jSampleSizeComboBox.setName("jSampleSizeComboBox"); // NOI18N
        jSampleSizeComboBox.setPreferredSize(new Dimension(215, 20));
        jSampleSizeComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jSampleSizeComboBoxActionPerformed(evt);
                }
            });

        jPercentSlider.setPaintTicks(true);
        jPercentSlider.setName("jPercentSlider"); // NOI18N
        jPercentSlider.setOpaque(false);
        jPercentSlider.setPreferredSize(new Dimension(215, 31));
        // Fires on every value change, including setValue calls made outside refreshUI such as the
        // one in jSampleSizeComboBoxActionPerformed, so such calls also commit in inspector mode.
        jPercentSlider.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent evt) {
                    jPercentSliderStateChanged(evt);
                }
            });
        // Losing focus commits as well, so a value is committed even when no change event has
        // fired for it.
        jPercentSlider.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent evt) {
                    jPercentSliderFocusLost(evt);
                }
            });

        jRowSpinner.setName("jRowSpinner"); // NOI18N
        jRowSpinner.setPreferredSize(new Dimension(100, 20));
        jRowSpinner.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent evt) {
                    jRowSpinnerStateChanged(evt);
                }
            });
        jRowSpinner.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent evt) {
                    jRowSpinnerFocusLost(evt);
                }
            });

        jSeedTextField.setName("jSeedTextField"); // NOI18N
        jSeedTextField.setPreferredSize(new Dimension(100, 20));
        // The seed has no change listener; it is committed only when focus leaves the field.
        jSeedTextField.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent evt) {
                    jSeedTextFieldFocusLost(evt);
                }
            });

        jCaseIDComboBox.setModel(new DefaultComboBoxModel<String>(new String[] {
                                                                                "Item 1",
                                                                                "Item 2",
                                                                                "Item 3",
                                                                                "Item 4"
        }));
        jCaseIDComboBox.setName("jCaseIDComboBox"); // NOI18N
        jCaseIDComboBox.setPreferredSize(new Dimension(215, 20));
        jCaseIDComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jCaseIDComboBoxActionPerformed(evt);
                }
            });

        jViewButton.setText("View"); // NOI18N
        jViewButton.setHorizontalAlignment(SwingConstants.LEFT);
        jViewButton.setName("jViewButton"); // NOI18N
        jViewButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jViewButtonActionPerformed(evt);
                }
            });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup().addGap(10, 10, 10).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(jSeedLabel,
                                                      GroupLayout.PREFERRED_SIZE,
                                                      GroupLayout.DEFAULT_SIZE,
                                                      GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jDistributionLabel,
                                                      GroupLayout.DEFAULT_SIZE,
                                                      GroupLayout.DEFAULT_SIZE,
                                                      Short.MAX_VALUE)
                                        .addComponent(jCaseIDLabel,
                                                      GroupLayout.DEFAULT_SIZE,
                                                      GroupLayout.DEFAULT_SIZE,
                                                      Short.MAX_VALUE)
                                        .addComponent(jColumnLabel,
                                                      GroupLayout.PREFERRED_SIZE,
                                                      GroupLayout.DEFAULT_SIZE,
                                                      GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                        .addComponent(jPercentLabel,
                                                      GroupLayout.Alignment.LEADING,
                                                      GroupLayout.DEFAULT_SIZE,
                                                      GroupLayout.DEFAULT_SIZE,
                                                      Short.MAX_VALUE)
                                        .addComponent(jSampleTypeLabel,
                                                      GroupLayout.Alignment.LEADING,
                                                      GroupLayout.PREFERRED_SIZE,
                                                      GroupLayout.DEFAULT_SIZE,
                                                      GroupLayout.PREFERRED_SIZE))
                                .addComponent(jRowLabel,
                                              GroupLayout.PREFERRED_SIZE,
                                              GroupLayout.DEFAULT_SIZE,
                                              GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jPercentSlider,
                                              GroupLayout.PREFERRED_SIZE,
                                              GroupLayout.DEFAULT_SIZE,
                                              GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
                        .addGroup(jPanel1Layout.createSequentialGroup().addComponent(jSampleSizeLabel,
                                                                                     GroupLayout.PREFERRED_SIZE,
                                                                                     105, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jSampleSizeComboBox,
                                                      GroupLayout.PREFERRED_SIZE,
                                                      GroupLayout.DEFAULT_SIZE,
                                                      GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jRowSpinner,
                                                      GroupLayout.PREFERRED_SIZE, 115,
                                                      GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jSampleTypeComboBox,
                                                      GroupLayout.PREFERRED_SIZE,
                                                      GroupLayout.DEFAULT_SIZE,
                                                      GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jColumnComboBox,
                                                      GroupLayout.PREFERRED_SIZE,
                                                      GroupLayout.DEFAULT_SIZE,
                                                      GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jSeedTextField,
                                                      GroupLayout.PREFERRED_SIZE,
                                                      GroupLayout.DEFAULT_SIZE,
                                                      GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jCaseIDComboBox,
                                                      GroupLayout.PREFERRED_SIZE,
                                                      GroupLayout.DEFAULT_SIZE,
                                                      GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jHintLabel, GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE)
                                        .addGroup(jPanel1Layout.createSequentialGroup().addComponent(jDistributionComboBox,
                                                                                                     GroupLayout.PREFERRED_SIZE,
                                                                                                     200,
                                                                                                     GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jViewButton)))
                                .addGap(52, 52, 52)))));
        // The five combos are linked to one width so that their columns line up.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL,
                               new Component[] {
                                               jCaseIDComboBox, jColumnComboBox, jDistributionComboBox,
                                               jSampleSizeComboBox, jSampleTypeComboBox
        });

        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jSampleSizeLabel)
                        .addComponent(jSampleSizeComboBox,
                                      GroupLayout.PREFERRED_SIZE,
                                      GroupLayout.DEFAULT_SIZE,
                                      GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jRowLabel,
                                      GroupLayout.PREFERRED_SIZE,
                                      GroupLayout.DEFAULT_SIZE,
                                      GroupLayout.PREFERRED_SIZE)
                        .addComponent(jRowSpinner,
                                      GroupLayout.PREFERRED_SIZE,
                                      GroupLayout.DEFAULT_SIZE,
                                      GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jPercentSlider,
                                      GroupLayout.PREFERRED_SIZE, 43,
                                      GroupLayout.PREFERRED_SIZE)
                        .addComponent(jPercentLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jSampleTypeLabel,
                                      GroupLayout.PREFERRED_SIZE,
                                      GroupLayout.DEFAULT_SIZE,
                                      GroupLayout.PREFERRED_SIZE)
                        .addComponent(jSampleTypeComboBox,
                                      GroupLayout.PREFERRED_SIZE,
                                      GroupLayout.DEFAULT_SIZE,
                                      GroupLayout.PREFERRED_SIZE))
                                      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                      .addComponent(jColumnLabel,
                                                    GroupLayout.PREFERRED_SIZE,
                                                    GroupLayout.DEFAULT_SIZE,
                                                    GroupLayout.PREFERRED_SIZE)
                                      .addComponent(jColumnComboBox,
                                                    GroupLayout.PREFERRED_SIZE,
                                                    GroupLayout.DEFAULT_SIZE,
                                                    GroupLayout.PREFERRED_SIZE))
                                      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                      .addComponent(jSeedLabel,
                                                    GroupLayout.PREFERRED_SIZE,
                                                    GroupLayout.DEFAULT_SIZE,
                                                    GroupLayout.PREFERRED_SIZE)
                                      .addComponent(jSeedTextField,
                                                    GroupLayout.PREFERRED_SIZE,
                                                    GroupLayout.DEFAULT_SIZE,
                                                    GroupLayout.PREFERRED_SIZE))
                                      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                      .addComponent(jCaseIDLabel,
                                                    GroupLayout.PREFERRED_SIZE,
                                                    GroupLayout.DEFAULT_SIZE,
                                                    GroupLayout.PREFERRED_SIZE)
                                      .addComponent(jCaseIDComboBox,
                                                    GroupLayout.PREFERRED_SIZE,
                                                    GroupLayout.DEFAULT_SIZE,
                                                    GroupLayout.PREFERRED_SIZE))
                                      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                      .addComponent(jHintLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                      .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                              .addComponent(jDistributionLabel,
                                                            GroupLayout.PREFERRED_SIZE,
                                                            GroupLayout.DEFAULT_SIZE,
                                                            GroupLayout.PREFERRED_SIZE)
                                              .addComponent(jDistributionComboBox,
                                                            GroupLayout.PREFERRED_SIZE,
                                                            GroupLayout.DEFAULT_SIZE,
                                                            GroupLayout.PREFERRED_SIZE)
                                              .addComponent(jViewButton))
                                              .addGap(41, 41, 41)));
        jSplitPane.setTopComponent(jPanel1);
        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setOpaque(false);
        jPanel2.setPreferredSize(new Dimension(450, 97));
        jChartSplitPane.setBorder(null);
        // The charts split evenly: the divider starts at 225 of 450 and extra space is shared by
        // weight 0.5.
        jChartSplitPane.setDividerLocation(225);
        jChartSplitPane.setDividerSize(0);
        jChartSplitPane.setResizeWeight(0.5);
        jChartSplitPane.setLastDividerLocation(225);
        jChartSplitPane.setName("jChartSplitPane"); // NOI18N
        jChartSplitPane.setOpaque(false);
        jChartSplitPane.setPreferredSize(new Dimension(450, 36));
        jSourcePanel.setName("jSourcePanel"); // NOI18N
        jSourcePanel.setOpaque(false);
        jSourcePanel.setPreferredSize(new Dimension(225, 36));
        jRunNodeViewStatsLabel.setText("Run Node to View Statistics"); // NOI18N
        jRunNodeViewStatsLabel.setName("jRunNodeViewStatsLabel"); // NOI18N

        GroupLayout jSourcePanelLayout = new GroupLayout(jSourcePanel);
        jSourcePanel.setLayout(jSourcePanelLayout);
        jSourcePanelLayout.setHorizontalGroup(jSourcePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jSourcePanelLayout.createSequentialGroup().addContainerGap().addComponent(jRunNodeViewStatsLabel)
                .addContainerGap(84, Short.MAX_VALUE)));
        jSourcePanelLayout.setVerticalGroup(jSourcePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jSourcePanelLayout.createSequentialGroup().addContainerGap().addComponent(jRunNodeViewStatsLabel)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        jChartSplitPane.setLeftComponent(jSourcePanel);
        jOutputPanel.setName("jOutputPanel"); // NOI18N
        jOutputPanel.setOpaque(false);
        jOutputPanel.setPreferredSize(new Dimension(225, 36));
        GroupLayout jOutputPanelLayout = new GroupLayout(jOutputPanel);
        jOutputPanel.setLayout(jOutputPanelLayout);
        jOutputPanelLayout.setHorizontalGroup(jOutputPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                      .addGap(0, 224, Short.MAX_VALUE));
        jOutputPanelLayout.setVerticalGroup(jOutputPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                    .addGap(0, 36, Short.MAX_VALUE));
        jChartSplitPane.setRightComponent(jOutputPanel);
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jChartSplitPane, GroupLayout.DEFAULT_SIZE, 449, Short.MAX_VALUE));
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(jChartSplitPane, GroupLayout.DEFAULT_SIZE, 36, Short.MAX_VALUE));
        // jPanel2 starts as the bottom component. enableControls removes it for random and top-N
        // sampling and in inspector mode.
        jSplitPane.setRightComponent(jPanel2);
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jSplitPane, GroupLayout.DEFAULT_SIZE, 449, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jSplitPane, GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE));
    } // GEN-END:initComponents

    /**
     * A column change redraws both graphs, because the source counts depend on which column is
     * stratified.
     */
    private void jColumnComboBoxActionPerformed(ActionEvent evt) {
        if (_isAdjusting) return;

        if (isPIMode()) {
            copySettings();
            updateNode();
        }
        refreshGraphs();
        enableControls();
    }

    /**
     * Before committing, the control now shown is loaded from the working settings or, if they
     * hold the other kind of size, from the cache preferences. For example, switching from 1000
     * rows to percent with no stored percent loads the preference percent. Only the output graph
     * is redrawn, since the source counts do not depend on the size.
     */
    private void jSampleSizeComboBoxActionPerformed(ActionEvent evt) {
        if (_isAdjusting) return;

        if (jSampleSizeComboBox.getSelectedItem().equals(_num_rows)) {
            Long sampleSize = _samplingSettings.getNumberOfRows();
            if (sampleSize == null) sampleSize = Long.valueOf(_cachePreffrences.getNumberOfRows());
            jRowSpinner.setValue(sampleSize.intValue());
        } else {
            Double percent = _samplingSettings.getPercentOfTotal();
            if (percent == null) percent = _cachePreffrences.getPercentValue();
            jPercentSlider.setValue(percent.intValue());
        }

        if (isPIMode()) {
            copySettings();
            updateNode();
        }
        refreshOutputGraph();
        enableControls();
    }

    private void jSampleTypeComboBoxActionPerformed(ActionEvent evt) {
        if (_isAdjusting) return;

        SamplingSettingsType.Method method = _samplingSettings.getMethod();
        BigInteger seed = null;
        // Fills the seed from the stored method of the chosen type, or else from the preference
        // seed. Any choice other than Random takes the stored stratified seed when one exists, so
        // choosing Stratified when only random settings are stored falls back to the preference
        // seed.
        if (jSampleTypeComboBox.getSelectedItem().equals(_random)) {
            if (method.getRandom() != null) seed = method.getRandom().getSeed();
        } else if (null != method.getStratified()) {
            if (method.getStratified() != null) seed = method.getStratified().getSeed();
        }
        int seedResult = (seed == null) ? _cachePreffrences.getSeed() : seed.intValue();
        ((NumberTextField)jSeedTextField).setNumber(seedResult);

        // Sets the distribution combo to Original when the stored stratified type's value is null.
        if (null != method.getStratified() && _samplingSettings.getMethod().getStratified().getType().value() == null) {
            jDistributionComboBox.setSelectedItem(ServerConstants.StratifiedTypeOption.toHuman(StratifiedType.ORIGINAL.value()));
        }

        if (isPIMode()) {
            copySettings();
            updateNode();
        }
        refreshGraphs();
        enableControls();
    }

    /**
     * The case ID does not affect either graph, so this handler only commits and updates the icons
     * and visibility.
     */
    private void jCaseIDComboBoxActionPerformed(ActionEvent evt) {
        if (_isAdjusting) return;

        if (isPIMode()) {
            copySettings();
            updateNode();
        }
        enableControls();
    }

    /**
     * Custom needs source statistics. With an empty statistic map it shows an error and resets the
     * combo to Original. With statistics present but no stored custom distributions, it opens
     * CustomDialog, and a false result restores the stored method and the previous label. With
     * distributions already stored it opens nothing and does not commit. Any other choice commits
     * in inspector mode.
     */
    private void jDistributionComboBoxActionPerformed(ActionEvent evt) {
        if (_isAdjusting) return;
        
        if (StratifiedType.fromValue(ServerConstants.StratifiedTypeOption.toSchema((String)jDistributionComboBox.getSelectedItem()))
        == StratifiedType.CUSTOM) {
            Map map = ((SampleNode)getData()).getStatisticLookupMap();
            if(!map.isEmpty()) {
                // The stored method is captured before copySettings may replace it, so a cancelled
                // dialog can put it back.
                SamplingSettingsType.Method storedMethod = _samplingSettings.getMethod();
                SamplingSettingsType.Method.Stratified storedStratified = storedMethod.getStratified();
                // In dialog mode, after a switch from another sample type, the working settings
                // hold no stratified method yet; they take the one the controls show until the
                // custom dialog is cancelled.
                if (storedStratified == null) copySettings();
                // From here the working settings must hold a stratified method, either the stored
                // one or the one copySettings just made.
                SamplingSettingsType.Method.Stratified.Distributions distributions = _samplingSettings.getMethod().getStratified().getDistributions();
                if(distributions == null || distributions.getDistribution().size() == 0) 
                {                
                    SampleNode data = (SampleNode)getData();
                    CustomDialog dialog = new CustomDialog();
                    boolean status = false;
                    if (isPIMode()) {
                        status = dialog.invoke(_propertyModel, this);
                    } else {
                        status = dialog.invoke(getContext(), data, this);
                    }
                    if (!status) {
                        _samplingSettings.setMethod(storedMethod);
                        // With no stratified settings stored before, the combo goes back to
                        // Original; otherwise it goes back to the stored type.
                        jDistributionComboBox.setSelectedItem(
                            ServerConstants.StratifiedTypeOption.toHuman(storedStratified == null ?
                                StratifiedType.ORIGINAL.value() : storedStratified.getType().value()));
                    }
                }
            } else {
                MessageDialog.error(Ide.getMainWindow(), DialogsLrb.get("SAMPLE_SETTING_CUSTOM_ERR_MSG"), DialogsLrb.get("ERROR_TITLE"), null);
                
            jDistributionComboBox.setSelectedItem(
                ServerConstants.StratifiedTypeOption.toHuman(StratifiedType.ORIGINAL.value()));
            
            }
        } else if (isPIMode()) {
            copySettings();
            updateNode();
        }
        refreshOutputGraph();
        enableControls();
    }
    
    /**
     * The seed does not change the preview, so losing focus only commits.
     */
    private void jSeedTextFieldFocusLost(FocusEvent evt) {
        if (_isAdjusting) return;

        if (isPIMode()) {
            copySettings();
            updateNode();
        }
    }

    /**
     * Losing focus commits the slider value in inspector mode and redraws the output graph.
     */
    private void jPercentSliderFocusLost(FocusEvent evt) {
        if (_isAdjusting) return;

        if (isPIMode()) {
            copySettings();
            updateNode();
        }
        refreshOutputGraph();
    }

    private void jRowSpinnerFocusLost(FocusEvent evt) {
        if (_isAdjusting) return;

        if (isPIMode()) {
            copySettings();
            updateNode();
        }
        refreshOutputGraph();
    }

    /**
     * Opens CustomDialog in either mode and ignores its result; the output graph is redrawn
     * afterwards in case the distributions were changed.
     */
    private void jViewButtonActionPerformed(ActionEvent evt) {
        SampleNode data = (SampleNode)getData();
        CustomDialog dialog = new CustomDialog();
        if (isPIMode()) {
            dialog.invoke(_propertyModel, this);
        } else {
            dialog.invoke(getContext(), data, this);
        }
        refreshOutputGraph();
    }

    /**
     * In inspector mode each spinner step commits on its own, as a separate transaction.
     */
    private void jRowSpinnerStateChanged(ChangeEvent evt) {
        if (_isAdjusting) return;

        if (isPIMode()) {
            copySettings();
            updateNode();
        }
        refreshOutputGraph();
    }

    /**
     * After the commit and redraw, the label is formatted with the whole percent; for example, 40
     * fills SAMPLE_SETTING_PERCENT with 40.
     */
    private void jPercentSliderStateChanged(ChangeEvent evt) {
        if (_isAdjusting) return;

        if (isPIMode()) {
            copySettings();
            updateNode();
        }
        refreshOutputGraph();

        Double percent = Double.valueOf(jPercentSlider.getValue());
        String percentText = MessageFormat.format(DialogsLrb.get("SAMPLE_SETTING_PERCENT"), percent.intValue());
        jPercentLabel.setText(percentText);
    }

    public boolean isDirty() {
        return _dirty;
    }

    public void setDirty(boolean dirty) {
        _dirty = dirty;
    }

    /**
     * Returns the working copy itself, so changes made by a caller are what the next copySettings
     * and updateNode act on.
     */
    public SamplingSettingsType getSamplingSettings() {
        return _samplingSettings;
    }

    /**
     * Replaces the working copy without touching the controls; refreshUI must run for them to show
     * it.
     */
    public void setSamplingSettings(SamplingSettingsType samplingSettings) {
        _samplingSettings = samplingSettings;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JComboBox jCaseIDComboBox;
    private JLabel jCaseIDLabel;
    private JSplitPane jChartSplitPane;
    private JComboBox jColumnComboBox;
    private JLabel jColumnLabel;
    private JComboBox jDistributionComboBox;
    private JLabel jDistributionLabel;
    private JLabel jHintLabel;
    private JPanel jOutputPanel;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JLabel jPercentLabel;
    private JSlider jPercentSlider;
    private JLabel jRowLabel;
    private JSpinner jRowSpinner;
    private JLabel jRunNodeViewStatsLabel;
    private JComboBox jSampleSizeComboBox;
    private JLabel jSampleSizeLabel;
    private JComboBox jSampleTypeComboBox;
    private JLabel jSampleTypeLabel;
    private JLabel jSeedLabel;
    /**
     * Declared as JTextField but built as a NumberTextField; every read of the seed casts it back.
     */
    private JTextField jSeedTextField;
    private JPanel jSourcePanel;
    /**
     * Top-level split: settings on top and the graph panel below, with the divider fixed at 250
     * and a size of 0 so it cannot be dragged.
     */
    private JSplitPane jSplitPane;
    private JButton jViewButton;

    // End of variables declaration//GEN-END:variables

}
