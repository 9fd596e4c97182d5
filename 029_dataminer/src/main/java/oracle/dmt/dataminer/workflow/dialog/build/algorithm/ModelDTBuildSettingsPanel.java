/*
 * Swing panel that edits decision tree build settings: the impurity metric and five tree
 * termination thresholds. The constructor builds the widgets and layout with placeholder texts.
 * initUI then loads each current value from the settings object returned by getState, records it
 * as a backup and shows it. A combo box listener keeps the chosen metric's algorithm value in a
 * field. processInput writes that field and the numeric fields back to the same settings object in
 * a fixed order, and it stops at the first number out of range with a validation error.
 */
package oracle.dmt.dataminer.workflow.dialog.build.algorithm;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.workflow.dialog.build.AdvancedSettingsPanel;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.ide.controls.JMultiLineLabel;

/**
 * Every getState, loadDescription, setDataType, setSigned, setLocale, setNumber and getNumber call
 * here goes to helpers this class inherits. They supply the shared settings object and the number
 * field handling.
 */
public class ModelDTBuildSettingsPanel extends AbstractPropertiesPanel {
    private JComboBox jComboBoxHomogenity;
    private JLabel jLabelHomogenity;
    private JLabel jLabelMaxDepth;
    private JLabel jLabelMinPcntRecsNode;
    private JLabel jLabelMinPcntRecsSplit;
    private JLabel jLabelMinRecsNode;
    private JLabel jLabelMinRecsSplit;
    private JScrollPane jScrollPaneTitle;
    private JTextField jTxtMaxDepth;
    private JTextField jTxtMinPercentRecordsInNode;
    private JTextField jTxtMinPercentRecordsSplit;
    private JTextField jTxtMinRecordsInNode;
    private JTextField jTxtMinRecordsSplit;

    /**
     * initComponents must run before initUI, because initUI sets texts, models and number options
     * on the components that initComponents creates; in the other order those fields would still
     * be null.
     */
    public ModelDTBuildSettingsPanel(AdvancedSettingsPanel advancedSettingsPanel, ModelType modelType) {
        super(advancedSettingsPanel, modelType);
        this.initComponents();
        this.initUI();
    }

    /**
     * The English label texts, the two item combo model and the numeric defaults set here are
     * placeholders. initUI replaces every label text and the combo model, and it passes each
     * number field to setNumber with the stored setting. The five input fields are NumberTextField
     * instances held as JTextField.
     */
    private void initComponents() {
        this.jLabelHomogenity = new JLabel();
        this.jLabelMaxDepth = new JLabel();
        this.jComboBoxHomogenity = new JComboBox();
        this.jLabelMinRecsNode = new JLabel();
        this.jLabelMinPcntRecsNode = new JLabel();
        this.jLabelMinRecsSplit = new JLabel();
        this.jLabelMinPcntRecsSplit = new JLabel();
        this.jTxtMaxDepth = new NumberTextField();
        this.jTxtMinRecordsInNode = new NumberTextField();
        this.jTxtMinPercentRecordsInNode = new NumberTextField();
        this.jTxtMinRecordsSplit = new NumberTextField();
        this.jTxtMinPercentRecordsSplit = new NumberTextField();
        this.jScrollPaneTitle = new JScrollPane();
        this.jLabelHomogenity.setText("Homogenity Metric:");
        this.jLabelMaxDepth.setText("Maximum Depth:");
        this.jComboBoxHomogenity.setModel(new DefaultComboBoxModel(new String[]{"Gini", "Entropy"}));
        this.jLabelMinRecsNode.setText("Minimum Records in a Node:");
        this.jLabelMinPcntRecsNode.setText("Minimum Percent of Records in a Node:");
        this.jLabelMinRecsSplit.setText("Minimum Records for a Split:");
        this.jLabelMinPcntRecsSplit.setText("Minimum Percent of Records for a Split:");
        this.jTxtMaxDepth.setText("7");
        this.jTxtMinRecordsInNode.setText("10");
        this.jTxtMinRecordsSplit.setText("20");
        this.jScrollPaneTitle.setBorder(null);
        // 31 and 21 are the Swing "never" policies for the horizontal and vertical scroll bars, so
        // the description area shows no scroll bars and keeps the fixed 43 pixel height given in
        // the vertical layout.
        this.jScrollPaneTitle.setHorizontalScrollBarPolicy(31);
        this.jScrollPaneTitle.setVerticalScrollBarPolicy(21);
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // In GroupLayout sizes, -1 means default size, -2 means preferred size and 32767 means the
        // component may grow without limit. The title spans the full width. The labels form one
        // column indented 20 pixels, with the combo box and the text fields in a second column
        // beside it.
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addComponent(this.jScrollPaneTitle, -1, 403, 32767)).addGroup(layout.createSequentialGroup().addGap(20, 20, 20).addGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(this.jLabelMinPcntRecsNode, -1, 250, 32767).addComponent(this.jLabelMinRecsSplit, -1, 250, 32767).addComponent(this.jLabelMinPcntRecsSplit, -1, 250, 32767).addComponent(this.jLabelMaxDepth, -1, 250, 32767).addComponent(this.jLabelMinRecsNode, -1, 250, 32767).addComponent(this.jLabelHomogenity, -2, 250, -2)).addPreferredGap(ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(this.jComboBoxHomogenity, -2, 136, -2).addGroup(layout.createParallelGroup(Alignment.TRAILING, false).addComponent(this.jTxtMinPercentRecordsSplit, Alignment.LEADING).addComponent(this.jTxtMinRecordsSplit, Alignment.LEADING).addComponent(this.jTxtMinPercentRecordsInNode, Alignment.LEADING).addComponent(this.jTxtMinRecordsInNode, Alignment.LEADING).addComponent(this.jTxtMaxDepth, Alignment.LEADING, -2, 106, -2))).addGap(3, 3, 3))).addContainerGap()));
        // Each label and its input share a row aligned on text baseline. The closing gap is at
        // least 108 pixels and can grow, so extra height collects below the last row.
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(this.jScrollPaneTitle, -2, 43, -2).addGap(18, 18, 18).addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(this.jComboBoxHomogenity, -2, -1, -2).addComponent(this.jLabelHomogenity)).addPreferredGap(ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(this.jLabelMaxDepth).addComponent(this.jTxtMaxDepth, -2, -1, -2)).addPreferredGap(ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(this.jLabelMinRecsNode).addComponent(this.jTxtMinRecordsInNode, -2, -1, -2)).addGap(6, 6, 6).addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(this.jLabelMinPcntRecsNode).addComponent(this.jTxtMinPercentRecordsInNode, -2, -1, -2)).addPreferredGap(ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(this.jLabelMinRecsSplit).addComponent(this.jTxtMinRecordsSplit, -2, -1, -2)).addPreferredGap(ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(this.jLabelMinPcntRecsSplit).addComponent(this.jTxtMinPercentRecordsSplit, -2, -1, -2)).addContainerGap(108, 32767)));
        // Axis 1 is vertical, so all six labels get the same height, and the next call does the
        // same for the five text fields.
        layout.linkSize(1, new Component[]{this.jLabelHomogenity, this.jLabelMaxDepth, this.jLabelMinPcntRecsNode, this.jLabelMinPcntRecsSplit, this.jLabelMinRecsNode, this.jLabelMinRecsSplit});
        layout.linkSize(1, new Component[]{this.jTxtMaxDepth, this.jTxtMinPercentRecordsInNode, this.jTxtMinPercentRecordsSplit, this.jTxtMinRecordsInNode, this.jTxtMinRecordsSplit});
    }

    /**
     * Created by the field initializer, which runs before the constructor body, so it already
     * exists when initUI passes it with the title scroll pane to loadDescription.
     */
    private JMultiLineLabel _jDescription = new JMultiLineLabel();
    private DefaultComboBoxModel _hommogenityMetrix;
    /**
     * Holds the algorithm-side metric value, not the displayed name. processInput writes this
     * field, so it must follow the combo selection.
     */
    private String _currentHommogenityMetrixValue;

    private void initUI() {
        CommonSettingDataObject settings = this.getState();
        this.loadDescription(this._jDescription, this.jScrollPaneTitle);
        this.jLabelHomogenity.setText(AlgSettingsLrb.get("DT_HOMOGENITY_METRIC"));
        this.jLabelHomogenity.setLabelFor(this.jComboBoxHomogenity);
        this._hommogenityMetrix = new DefaultComboBoxModel(new String[]{ServerConstants.DTSettings.toHuman("TREE_IMPURITY_GINI"), ServerConstants.DTSettings.toHuman("TREE_IMPURITY_ENTROPY")});
        this.jComboBoxHomogenity.setModel(this._hommogenityMetrix);
        this._currentHommogenityMetrixValue = settings.getModelSettingStringValue("TREE_IMPURITY_METRIC");
        // The stored value is converted to its display name before selection. If that name is not
        // one of the two items, an uneditable JComboBox keeps its current selection, but this
        // field still holds the loaded value.
        this.jComboBoxHomogenity.setSelectedItem(ServerConstants.DTSettings.toHuman(this._currentHommogenityMetrixValue));
        settings.setBackupValue("TREE_IMPURITY_METRIC", this._currentHommogenityMetrixValue);
        // The listener is attached only after the initial selection. Because of this, loading the
        // panel does not pass the value through a display name to algorithm value round trip.
        this.jComboBoxHomogenity.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _currentHommogenityMetrixValue = ServerConstants.DTSettings.toAlgorithm((String)jComboBoxHomogenity.getSelectedItem());
            }
        });
        this.jLabelMaxDepth.setText(AlgSettingsLrb.get("DT_TREE_TERM_MAX_DEPTH"));
        this.jTxtMaxDepth.setToolTipText(AlgSettingsLrb.get("DT_TREE_TERM_MAX_DEPTH_TOOLTIP"));
        this.jLabelMaxDepth.setLabelFor(this.jTxtMaxDepth);
        // Each numeric field follows the same steps: set the number type, allow no sign, apply the
        // settings locale, then read the stored value, save it as a backup and show it. Max depth
        // and the two record counts use Integer.
        this.setDataType(this.jTxtMaxDepth, Integer.class);
        this.setSigned(this.jTxtMaxDepth, false);
        this.setLocale(this.jTxtMaxDepth, settings.getLocale());
        BigDecimal bdMaxDepth = settings.getModelSettingNumValue("TREE_TERM_MAX_DEPTH");
        settings.setBackupValue("TREE_TERM_MAX_DEPTH", bdMaxDepth);
        this.setNumber(this.jTxtMaxDepth, bdMaxDepth);
        this.jLabelMinRecsNode.setText(AlgSettingsLrb.get("DT_TREE_TERM_MINREC_NODE"));
        this.jTxtMinRecordsInNode.setToolTipText(AlgSettingsLrb.get("DT_TREE_TERM_MINREC_NODE_TOOLTIP"));
        this.jLabelMinRecsNode.setLabelFor(this.jTxtMinRecordsInNode);
        this.setDataType(this.jTxtMinRecordsInNode, Integer.class);
        this.setSigned(this.jTxtMinRecordsInNode, false);
        this.setLocale(this.jTxtMinRecordsInNode, settings.getLocale());
        BigDecimal bdMinRecsNode = settings.getModelSettingNumValue("TREE_TERM_MINREC_NODE");
        settings.setBackupValue("TREE_TERM_MINREC_NODE", bdMinRecsNode);
        this.setNumber(this.jTxtMinRecordsInNode, bdMinRecsNode);
        this.jLabelMinPcntRecsNode.setText(AlgSettingsLrb.get("DT_TREE_TERM_MINPCT_NODE"));
        this.jTxtMinPercentRecordsInNode.setToolTipText(AlgSettingsLrb.get("DT_TREE_TERM_MINPCT_NODE_TOOLTIP"));
        this.jLabelMinPcntRecsNode.setLabelFor(this.jTxtMinPercentRecordsInNode);
        // The two percentage fields use Double, so they accept fractional values. The checks in
        // processInput compare only their integer part.
        this.setDataType(this.jTxtMinPercentRecordsInNode, Double.class);
        this.setSigned(this.jTxtMinPercentRecordsInNode, false);
        this.setLocale(this.jTxtMinPercentRecordsInNode, settings.getLocale());
        BigDecimal bdMinPcntNode = settings.getModelSettingNumValue("TREE_TERM_MINPCT_NODE");
        settings.setBackupValue("TREE_TERM_MINPCT_NODE", bdMinPcntNode);
        this.setNumber(this.jTxtMinPercentRecordsInNode, bdMinPcntNode);
        this.jLabelMinRecsSplit.setText(AlgSettingsLrb.get("DT_TREE_TERM_MINREC_SPLIT"));
        this.jTxtMinRecordsSplit.setToolTipText(AlgSettingsLrb.get("DT_TREE_TERM_MINREC_SPLIT_TOOLTIP"));
        this.jLabelMinRecsSplit.setLabelFor(this.jTxtMinRecordsSplit);
        this.setDataType(this.jTxtMinRecordsSplit, Integer.class);
        this.setSigned(this.jTxtMinRecordsSplit, false);
        this.setLocale(this.jTxtMinRecordsSplit, settings.getLocale());
        BigDecimal bdMinRecsSplit = settings.getModelSettingNumValue("TREE_TERM_MINREC_SPLIT");
        settings.setBackupValue("TREE_TERM_MINREC_SPLIT", bdMinRecsSplit);
        this.setNumber(this.jTxtMinRecordsSplit, bdMinRecsSplit);
        this.jLabelMinPcntRecsSplit.setText(AlgSettingsLrb.get("DT_TREE_TERM_MINPCT_SPLIT"));
        this.jTxtMinPercentRecordsSplit.setToolTipText(AlgSettingsLrb.get("DT_TREE_TERM_MINPCT_SPLIT_TOOLTIP"));
        this.jLabelMinPcntRecsSplit.setLabelFor(this.jTxtMinPercentRecordsSplit);
        this.setDataType(this.jTxtMinPercentRecordsSplit, Double.class);
        this.setSigned(this.jTxtMinPercentRecordsSplit, false);
        this.setLocale(this.jTxtMinPercentRecordsSplit, settings.getLocale());
        BigDecimal bdMinPcntSplit = settings.getModelSettingNumValue("TREE_TERM_MINPCT_SPLIT");
        settings.setBackupValue("TREE_TERM_MINPCT_SPLIT", bdMinPcntSplit);
        this.setNumber(this.jTxtMinPercentRecordsSplit, bdMinPcntSplit);
    }

    @Override
    public void processInput() {
        CommonSettingDataObject settings = this.getState();
        settings.setCommonPerformanceOption();
        // The metric is written before any number is checked, so a later validation failure still
        // leaves it stored.
        settings.setValue("TREE_IMPURITY_METRIC", this._currentHommogenityMetrixValue);
        Number num = this.getNumber(this.jTxtMaxDepth);
        // An empty field gives null and fails. Depth must be from 2 through 20 inclusive, so 21
        // fails and 20 passes.
        if (null == num || num.intValue() < 2 || num.intValue() > 20) {
            settings.setValidationError(AlgSettingsLrb.get("DT_TREE_TERM_MAX_DEPTH_INVALID"));
            return;
        }
        settings.setValue("TREE_TERM_MAX_DEPTH", num);
        num = this.getNumber(this.jTxtMinRecordsInNode);
        // Min records in node has only a lower bound of 0, so any large non-negative count passes.
        if (null == num || num.intValue() < 0) {
            settings.setValidationError(AlgSettingsLrb.get("DT_TREE_TERM_MINREC_NODE_INVALID"));
            return;
        }
        settings.setValue("TREE_TERM_MINREC_NODE", num);
        num = this.getNumber(this.jTxtMinPercentRecordsInNode);
        // intValue truncates toward zero, so 10.9 becomes 10 and passes the 0 to 10 range, and
        // -0.5 becomes 0 and also passes.
        if (null == num || num.intValue() < 0 || num.intValue() > 10) {
            settings.setValidationError(AlgSettingsLrb.get("DT_TREE_TERM_MINPCT_NODE_INVALID"));
            return;
        }
        settings.setValue("TREE_TERM_MINPCT_NODE", num);
        num = this.getNumber(this.jTxtMinRecordsSplit);
        // Min records for a split, like min records in a node, is checked only against 0. Nothing
        // compares the two counts with each other.
        if (null == num || num.intValue() < 0) {
            settings.setValidationError(AlgSettingsLrb.get("DT_TREE_TERM_MINREC_SPLIT_INVALID"));
            return;
        }
        settings.setValue("TREE_TERM_MINREC_SPLIT", num);
        num = this.getNumber(this.jTxtMinPercentRecordsSplit);
        // The split percentage allows 0 to 20 after truncation, so 20.9 passes as 20 but 21 fails.
        // When this passes, all six settings have been written.
        if (null == num || num.intValue() < 0 || num.intValue() > 20) {
            settings.setValidationError(AlgSettingsLrb.get("DT_TREE_TERM_MINPCT_SPLIT_INVALID"));
            return;
        }
        settings.setValue("TREE_TERM_MINPCT_SPLIT", num);
    }
}
