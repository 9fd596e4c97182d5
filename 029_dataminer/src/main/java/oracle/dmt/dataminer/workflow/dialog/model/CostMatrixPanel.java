/*
 * A Swing panel in a model properties dialog that edits a cost matrix. The user picks a target
 * value, chooses False Positive or False Negative, enters a weight and presses Apply. Apply writes
 * that weight into a column or a row of the result CostMatrixInfo held by ModelPropertiesState,
 * and the table is then rebuilt from that result. The constructor builds the widgets, localizes
 * them and registers listeners, and leaves everything disabled. initializeFromState then fills the
 * target list and the table, and enables the controls when the cost matrix is switched on.
 * processInput checks the result and copies its option value into the state setting.
 */
package oracle.dmt.dataminer.workflow.dialog.model;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.controls.BaseCostMatrixTable;
import oracle.dmt.dataminer.controls.CostMatrixDataProvider;
import oracle.dmt.dataminer.controls.CostMatrixInfo;
import oracle.dmt.dataminer.controls.CostMatrixModel;
import oracle.dmt.dataminer.mviewer.settings.SettingsLrb;
import oracle.dmt.dataminer.workflow.dialog.AbstractPropertiesDialogPanel;
import oracle.dmt.dataminer.workflow.dialog.AbstractPropertiesDialogState;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.controls.DefaultListComboBoxModel;
import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.panels.TraversableContext;

/**
 * One instance is the single ActionListener for the Apply button, both radio buttons and the
 * target combo box, so actionPerformed tells them apart by the event source.
 */
public class CostMatrixPanel extends AbstractPropertiesDialogPanel implements ActionListener {

    /**
     * Creates new form CostMatrix
     */
    public CostMatrixPanel(TraversableContext traversableContext) {
        super(traversableContext);
        // Must come before initUI, which relabels, wires and reads components that only exist once
        // this method has run.
        initComponents();
        initUI();
    }

    /**
     * This method is called from within the constructor to initialize the
     * form.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        jLblTarget = new JLabel();
        jCmbBoxTarget = new JComboBox();
        jScrollPaneDescription = new JScrollPane();
        jRdBtnFalsPositive = new JRadioButton();
        jRdBtnFalseNegative = new JRadioButton();
        jLblWeight = new JLabel();
        jTxtFldWeight = new NumberTextField();
        jLblTable = new JLabel();
        jScrollPaneTable = new JScrollPane();
        // Created as a BaseCostMatrixTable but held in a GenericTable field, so later code casts
        // it back before installing a CostMatrixModel.
        niceTableCosts = new BaseCostMatrixTable();
        jLabelFootNote = new JLabel();
        jLabelTitle = new JLabel();
        jBtnApply = new JButton();

        buttonGroup.add(jRdBtnFalsPositive);
        buttonGroup.add(jRdBtnFalseNegative);

        jLblTarget.setText("Target:");

        // With no border and both scroll bars turned off, the pane shows the description text like
        // a plain label, at the fixed 39 px height the vertical layout gives it.
        jScrollPaneDescription.setBorder(null);
        jScrollPaneDescription.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPaneDescription.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

        jRdBtnFalsPositive.setText("False Positive");
        jRdBtnFalsPositive.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRdBtnFalsPositive.setMargin(new Insets(0, 0, 0, 0));

        jRdBtnFalseNegative.setText("False Negative");
        jRdBtnFalseNegative.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRdBtnFalseNegative.setMargin(new Insets(0, 0, 0, 0));

        jLblWeight.setText("Weight:");

        jTxtFldWeight.setToolTipText("Range > 0");

        jLblTable.setText("Cost matrix Weights:");

        // An empty placeholder model that initializeFromState replaces, and that each Apply
        // replaces again.
        niceTableCosts.setModel(new DefaultTableModel(
                new Object[][]{},
                new String[]{}
        ));
        jScrollPaneTable.setViewportView(niceTableCosts);

        jLabelFootNote.setText("Cost Matrix: Rows = Actual; Columns = Predicted");

        jLabelTitle.setText("Use this screen to define costs for your target values for scoring purposes.");

        jBtnApply.setText("Apply");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Keeps an 18 px margin on both sides, and lets the table, description and combo box
        // stretch to Short.MAX_VALUE while the other widgets keep fixed preferred widths.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jScrollPaneTable, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 442, Short.MAX_VALUE)
                .addComponent(jLabelFootNote, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 336, GroupLayout.PREFERRED_SIZE)
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jRdBtnFalseNegative, GroupLayout.PREFERRED_SIZE, 324, GroupLayout.PREFERRED_SIZE)
                .addComponent(jRdBtnFalsPositive, GroupLayout.PREFERRED_SIZE, 332, GroupLayout.PREFERRED_SIZE)))
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addComponent(jScrollPaneDescription, GroupLayout.DEFAULT_SIZE, 423, Short.MAX_VALUE)
                .addGap(19, 19, 19))
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addComponent(jLblWeight, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTxtFldWeight, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                .addGap(60, 60, 60)
                .addComponent(jBtnApply)
                .addGap(148, 148, 148))
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addComponent(jLblTarget, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                .addGap(19, 19, 19)
                .addComponent(jCmbBoxTarget, 0, 358, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addComponent(jLabelTitle, GroupLayout.PREFERRED_SIZE, 397, GroupLayout.PREFERRED_SIZE)
                .addGap(40, 40, 40))
                .addComponent(jLblTable, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18))
        );

        // Gives both radio buttons the width of the wider one, so they line up under each other.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jRdBtnFalsPositive, jRdBtnFalseNegative});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelTitle)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jCmbBoxTarget, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLblTarget))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneDescription, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRdBtnFalsPositive)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRdBtnFalseNegative)
                .addGap(15, 15, 15)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLblWeight)
                .addComponent(jTxtFldWeight, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jBtnApply))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLblTable)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneTable, GroupLayout.DEFAULT_SIZE, 307, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelFootNote)
                .addContainerGap())
        );
    }

    private ButtonGroup buttonGroup;
    private JButton jBtnApply;
    private JComboBox jCmbBoxTarget;
    private JLabel jLabelFootNote;
    private JLabel jLabelTitle;
    private JLabel jLblTable;
    private JLabel jLblTarget;
    private JLabel jLblWeight;
    private JRadioButton jRdBtnFalsPositive;
    private JRadioButton jRdBtnFalseNegative;
    private JScrollPane jScrollPaneDescription;
    private JScrollPane jScrollPaneTable;
    private JTextField jTxtFldWeight;
    private GenericTable niceTableCosts;
    /**
     * Built by the field initializer, which runs before the constructor body, so it already exists
     * when initUI calls loadDescription and setComponentsEnabled.
     */
    private JMultiLineLabel _jDescription = new JMultiLineLabel();

    private void loadDescription(){
        _jDescription.setText(DialogsLrb.get("COST_MATRIX_WEIGHTING_DESCRIPTION"));
        // Puts the label into the viewport of the description pane, whose scroll bars are turned
        // off.
        jScrollPaneDescription.getViewport().add(_jDescription);
    }

   @Override
   public void actionPerformed(final ActionEvent actionEvent) {
     final Object source = actionEvent.getSource();
     if (source instanceof JButton) {
       // Apply does nothing while there is no result cost matrix. Otherwise it updates the result
       // and then installs a new CostMatrixModel over it, because the table keeps no link to the
       // changed data. The following cast to DefaultTableModel requires CostMatrixModel to be one.
       if (((JButton)source).equals(jBtnApply) && null != getState().getResultCostMatrixInfo()) {
           final Object selectedTargetValue = getState().getSelectedTargetValue();
           // The footnote puts predicted values in columns and actual values in rows. A False
           // Positive weight therefore goes into the column of the selected target, and a False
           // Negative weight into its row.
           if (getState().isFalsePositive()) {
               // The weight goes through toString before becoming a BigDecimal, so a Double 0.1
               // becomes exactly 0.1 and not the long binary expansion that new BigDecimal(double)
               // would give.
               getState().getResultCostMatrixInfo().updateColumn(selectedTargetValue, new BigDecimal(getNumber(jTxtFldWeight).toString()));
           } else {
               getState().getResultCostMatrixInfo().updateRow(selectedTargetValue, new BigDecimal(getNumber(jTxtFldWeight).toString()));

           }

           ((BaseCostMatrixTable)this.niceTableCosts).setModel(new CostMatrixModel(
               new CostMatrixDataProvider(getState().getResultCostMatrixInfo())));
           ((DefaultTableModel)this.niceTableCosts.getModel()).fireTableDataChanged();

       }
     } else if (source instanceof JRadioButton) {
         // Both radio buttons share one ButtonGroup, so reading the False Positive button is
         // enough to know which of the two is selected.
         getState().setFalsePositive(jRdBtnFalsPositive.isSelected());
     } else if (source instanceof JComboBox) {
         final Object selectedItem = jCmbBoxTarget.getSelectedItem();
         // Only the state is updated here. The selected value is used the next time Apply is
         // pressed.
         getState().setSelectedTargetValue(selectedItem);
     }
   }


   @Override
   public void processInput() {
     final CostMatrixInfo resultCostMatrixInfo = getState().getResultCostMatrixInfo();
     // An enabled cost matrix with no entries is a validation error, and the return keeps the
     // option setting from being written.
     if (resultCostMatrixInfo != null && resultCostMatrixInfo.isCostMatrixTrue() && resultCostMatrixInfo.isEmpty()) {
        getState().setValidationError(DialogsLrb.get("COST_MATRIX_SETTINGS_EMPTY"));
        return;
     }

     // When there is no result cost matrix, no setting is written at all.
     if (resultCostMatrixInfo != null) {
       getState().setValue("BUILD_SETTING_COST_MATRIX_OPTION",
                           resultCostMatrixInfo.getOptionValue());
     }
   }

   @Override
   protected final ModelPropertiesState getState() {
     // The panel is only used with a ModelPropertiesState, and every state access in this class
     // goes through this cast.
     return (ModelPropertiesState)super.getState();
   }


    private void initUI() {
        jLabelTitle.setText(DialogsLrb.get("COST_MATRIX_SETTINGS_DIALOG_DETAILED_DESCRIPTION"));

        // Sets the localized description text and puts it in place before the enablement pass
        // below.
        loadDescription();
      // Set radio buttons
      jRdBtnFalsPositive.setText(DialogsLrb.get("COST_MATRIX_FP_DEFINITION"));
      jRdBtnFalsPositive.addActionListener(this);

      jRdBtnFalseNegative.setText(DialogsLrb.get("COST_MATRIX_FN_DEFINITION"));
      jRdBtnFalseNegative.addActionListener(this);

        jLblTarget.setText(DialogsLrb.get("COST_MATRIX_MATRIX_TARGET"));
        jLblTable.setText(DialogsLrb.get("COST_MATRIX_MATRIX_TARGET_TABLE_TITLE"));
        jLabelFootNote.setText(DialogsLrb.get("COST_MATRIX_MATRIX_NOTE"));

        jCmbBoxTarget.addActionListener(this);

        // The radio buttons start from the stored flag, so reopening the dialog shows the type
        // that was chosen last.
        jRdBtnFalsPositive.setSelected(getState().isFalsePositive());
        jRdBtnFalseNegative.setSelected(!getState().isFalsePositive());

        // The weight field accepts only unsigned doubles formatted in the state's locale, and it
        // starts at the default weight.
        setDataType(jTxtFldWeight, Double.class);
        setSigned(jTxtFldWeight, false);
        setLocale(jTxtFldWeight, getState().getLocale());
        setNumber(jTxtFldWeight, ModelPropertiesState.DEFAULT_WEIGHT);

        jTxtFldWeight.setToolTipText(DialogsLrb.get("COST_MATRIX_MATRIX_TARGET_TOOLTIP"));
        jBtnApply.setText(DialogsLrb.get("COST_MATRIX_WEIGHT_APPLY"));
        jBtnApply.addActionListener(this);
      // All controls stay disabled until initializeFromState finds an enabled cost matrix.
      setComponentsEnabled(false); // to start with

      // Starts a LoadUI given the failure title and message strings from SettingsLrb.
      new LoadUI(SettingsLrb.get("MODEL_SETTINGS_VIEWER_FAILURE_TITLE"),
                 SettingsLrb.get("MODEL_SETTINGS_VIEWER_FAILURE_MESG")).start();
    }



    @Override
   public void initializeFromState(AbstractPropertiesDialogState abstractPropertiesDialogState) {
     // The parameter is ignored. The cast state from getState() is used instead.
     final CostMatrixInfo resultCostMatrixInfo = getState().getResultCostMatrixInfo();
     if (resultCostMatrixInfo == null) {
       // With no result cost matrix the controls stay disabled, as initUI left them, and no backup
       // value is recorded.
       return;
     }

     final boolean costMatrixEnabled = resultCostMatrixInfo != null && resultCostMatrixInfo.isCostMatrixTrue();

     final Object[] targetValues = getState().getTargetValues();
     // Without target values the combo box gets a single "" entry. For example, targets {"A","B"}
     // give a list A, B with "A" selected.
     final Object defaultTargetValue = targetValues != null && targetValues.length > 0 ? targetValues[0] : "";
     jCmbBoxTarget.setModel(new DefaultListComboBoxModel((targetValues != null && targetValues.length > 0? targetValues: new Object[]{defaultTargetValue})));
       jCmbBoxTarget.setSelectedItem(defaultTargetValue);
       // Writing the state here makes it hold the default target even if setSelectedItem fires no
       // action event.
       getState().setSelectedTargetValue(defaultTargetValue);

     ((BaseCostMatrixTable)this.niceTableCosts).setModel(new CostMatrixModel(
       new CostMatrixDataProvider(resultCostMatrixInfo)));
     // Enabled only when the result's isCostMatrixTrue is set. Otherwise the table is filled but
     // read-only.
     setComponentsEnabled(costMatrixEnabled);
       // Records the original matrix's option value under the same key that processInput writes
       // the result's value to. This line expects getOriginalCostMatrixInfo to be non-null.
       getState().setBackupValue("BUILD_SETTING_COST_MATRIX_OPTION",
                                 getState().getOriginalCostMatrixInfo().getOptionValue());
   }

  private void setComponentsEnabled(final boolean enabled) {
    // getComponents returns only the direct children of the panel.
    final Component[] components = getComponents();
    for (int i = 0; i < components.length; i++) {
      components[i].setEnabled(enabled);
    }
    // The table and the description label are nested inside scroll panes, so the loop above does
    // not reach them and they are switched here.
    this.niceTableCosts.setEnabled(enabled);
    this._jDescription.setEnabled(enabled);
  }
}
