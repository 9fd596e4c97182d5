/*
 * Lets the user set a weight for each target value in the cost-benefit settings of a model
 * properties dialog. A combo box picks the target and a numeric field holds the weight. Apply
 * writes that weight into the matching name/value pairs of the state's result CostBenefitsInfo and
 * then rebuilds the table from the same object. The table's weight column can also be edited in
 * place. The selected target is kept in the shared ModelPropertiesState, not in the panel. The
 * constructor builds components before initUI configures them, initializeFromState fills the combo
 * and table, and processInput validates and stores the option value.
 */
package oracle.dmt.dataminer.workflow.dialog.model;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.controls.CostBenefitsInfo;
import oracle.dmt.dataminer.controls.NameValuePair;
import oracle.dmt.dataminer.mviewer.settings.SettingsLrb;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.workflow.dialog.AbstractPropertiesDialogPanel;
import oracle.dmt.dataminer.workflow.dialog.AbstractPropertiesDialogState;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.controls.DefaultListComboBoxModel;
import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.panels.TraversableContext;

/**
 * Panel to Create Cost Matric options
 */
public class CostBenefitsPanel extends AbstractPropertiesDialogPanel implements ActionListener {

  private JButton jBtnApply;
  private JComboBox jCmbBoxTarget;
  private JLabel jLabelTitle;
  private JLabel jLblTable;
  private JLabel jLblTarget;
  private JLabel jLblWeight;
  private JScrollPane jScrollPaneDescription;
  private JScrollPane jScrollPaneTable;
  private JTextField jTxtFldWeight;
  /**
   * Shows one row per target value; its model is replaced with a new WeightSettingsModel whenever
   * the data is reloaded or a weight is applied.
   */
  private GenericTable niceTableCosts;
  
/**
  * Creates the panel
  */
  public CostBenefitsPanel(TraversableContext tc){
    super(tc);
  
    // Components must exist before initUI sets their texts, listeners and enabled state, so these
    // two calls cannot be swapped.
    initComponents();
    
    initUI();
    }
    
    @SuppressWarnings("unchecked")
    private void initComponents() {
        jLabelTitle = new JLabel();
        jLblTarget = new JLabel();
        jCmbBoxTarget = new JComboBox();
        jScrollPaneDescription = new JScrollPane();
        jLblTable = new JLabel();
        jScrollPaneTable = new JScrollPane();
        niceTableCosts = new GenericTable();
        jLblWeight = new JLabel();
        // Created as a NumberTextField, which initUI sets up as a signed Double field and
        // actionPerformed reads through getNumber.
        jTxtFldWeight = new NumberTextField();
        jBtnApply = new JButton();

        // These English texts are placeholders that initUI replaces with DialogsLrb strings; only
        // the weight tooltip and the layout sizes stay as set here.
        jLabelTitle.setText("Use this screen to define costs for your target values for scoring purposes.");

        jLblTarget.setText("Target:");

        // With no border and no scroll bars, the description label added in loadDescription is
        // clipped to the fixed 39-pixel height from the vertical layout instead of scrolling.
        jScrollPaneDescription.setBorder(null);
        jScrollPaneDescription.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPaneDescription.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

        jLblTable.setText("Cost Benefit  Weights:");

        // Starts with an empty model until initializeFromState installs a WeightSettingsModel.
        niceTableCosts.setModel(new DefaultTableModel(new Object[][] {

        }, new String[] {

        }));

        jScrollPaneTable.setViewportView(niceTableCosts);

        jLblWeight.setText("Weight:");

        jTxtFldWeight.setToolTipText("Range > 0");

        jBtnApply.setText("Apply");

        // The panel is stacked top to bottom as title, target row, description, weight row with
        // Apply, table label, then table. Only the table grows vertically (preferred 346,
        // unbounded maximum).
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGap(24, 24, 24)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPaneTable, GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLblTable, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 312, Short.MAX_VALUE))))
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelTitle, GroupLayout.DEFAULT_SIZE, 441, Short.MAX_VALUE)
                            .addComponent(jScrollPaneDescription, GroupLayout.DEFAULT_SIZE, 441, Short.MAX_VALUE)
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(jLblTarget, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jCmbBoxTarget, 0, 358, Short.MAX_VALUE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLblWeight, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                                .addGap(13, 13, 13)
                                .addComponent(jTxtFldWeight, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                                .addGap(58, 58, 58)
                                .addComponent(jBtnApply)))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelTitle)
                .addGap(9, 9, 9)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jCmbBoxTarget, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLblTarget))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneDescription, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                .addGap(14, 14, 14)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLblWeight)
                    .addComponent(jTxtFldWeight, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtnApply))
                .addGap(20, 20, 20)
                .addComponent(jLblTable)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneTable, GroupLayout.DEFAULT_SIZE, 346, Short.MAX_VALUE)
                .addGap(24, 24, 24))
        );
    }

 
 
    /**
     * Sits inside the description scroll pane's viewport rather than directly in the panel, so
     * setComponentsEnabled has to switch it separately.
     */
    private JMultiLineLabel _jDescription = new JMultiLineLabel();
    /**
     * Column count for WeightSettingsModel: target name and weight.
     */
    private static final int COLUMN_COUNT = 2;
  
  /**
   * Column indices used by WeightSettingsModel; only BENEFIT_VALUE is editable.
   */
  private static final int TARGET_VALUE = 0;
  private static final int BENEFIT_VALUE = 1;
  
    private void loadDescription() {
        _jDescription.setText(DialogsLrb.get("COST_BENEFIT_WEIGHTING_DESCRIPTION"));
        jScrollPaneDescription.getViewport().add(_jDescription);
    }
  
  /**
   * @return state
   */
  @Override
protected final ModelPropertiesState getState() {
    // The dialog's state must be a ModelPropertiesState or this cast throws ClassCastException;
    // every cost-benefit read and write in this panel goes through it.
    return (ModelPropertiesState) super.getState();
    }
  
  /** {@inheritDoc} */
  @Override
public void actionPerformed(ActionEvent ae) {
  // A combo change only records the selection in the state; the weight field is not updated to
  // that target's current weight.
  if(ae.getSource() instanceof JComboBox){//change selection
    final Object selectedTarget = jCmbBoxTarget.getSelectedItem();
    getState().setSelectedTargetValue(selectedTarget);
  
  }else if((ae.getSource() instanceof JButton) && (((JButton)ae.getSource()).equals(jBtnApply))){
    // Apply does nothing when the state has no result cost-benefit info.
    if(null != getState().getResultCostBenefitInfo()){
      final  Object selectedTarget = getState().getSelectedTargetValue();
      
      // Every pair whose name equals the selected target's string form receives the weight, so
      // duplicate names all change. For example, target "1" with 2.5 in the field sets that pair
      // to BigDecimal("2.5").
      for(NameValuePair pair:getState().getResultCostBenefitInfo().getValues()){
        if(pair.getName().equals(selectedTarget.toString())) {
          // The number is converted through its string form, so a Double such as 1.0E10 becomes
          // BigDecimal 1.0E10, which the constructor accepts.
          pair.setValue(new BigDecimal(getNumber(jTxtFldWeight).toString()));
        }
      }
      // A new model over the same CostBenefitsInfo makes the table re-read every row, including
      // the one just changed.
      niceTableCosts.setModel(new WeightSettingsModel(getState().getResultCostBenefitInfo()));
      ((DefaultTableModel)niceTableCosts.getModel()).fireTableDataChanged();
      
    }
  }
}

  /** {@inheritDoc} */
  @Override
public void processInput() {
  
  final CostBenefitsInfo cbInfo = getState().getResultCostBenefitInfo();
  
  // Cost benefits switched on with no entries is a validation error; returning here leaves the
  // option value unsaved.
  if((null != cbInfo) && (cbInfo.isCostBenefitTrue() && cbInfo.isEmpty())){
    getState().setValidationError(DialogsLrb.get("COST_MATRIX_SETTINGS_EMPTY"));
    return;
  }

  if(null != cbInfo){
    // Stores the option under the same key that initializeFromState backs up for restoring on
    // cancel.
    getState().setValue("BUILD_SETTING_COST_BENEFITS_OPTION",cbInfo.getOptionValue());
  }
}
  
  private void initUI() {
    
    // Replaces the placeholder texts from initComponents with localized strings.
    jLabelTitle.setText(  DialogsLrb.get("COST_BENEFIT_DIALOG_DETAILED_DESCRIPTION"));
    
    loadDescription();
    
    jLblTable.setText( DialogsLrb.get("COST_BENEFIT_MATRIX_TARGET_TABLE_TITLE"));
    
    jLblTarget.setText(  DialogsLrb.get("COST_MATRIX_MATRIX_TARGET"));
    
    jCmbBoxTarget.addActionListener(this);
    jLblTarget.setLabelFor(jCmbBoxTarget);
    // Everything starts disabled; initializeFromState enables it only when the info reports cost
    // benefits as on.
    setComponentsEnabled(false);
    
    //benefit label
    jLblWeight.setText(  DialogsLrb.get("COST_BENEFIT_DIALOG_BENEFIT_LBL"));
    jLblWeight.setLabelFor(jTxtFldWeight);
    
    
    // Sets the weight field up as a signed Double in the state's locale, starting at
    // ModelPropertiesState.DEFAULT_BENEFIT.
    setDataType(jTxtFldWeight, Double.class);
    setSigned(jTxtFldWeight, true);
  
    setLocale(jTxtFldWeight, getState().getLocale());
  
    setNumber(jTxtFldWeight, ModelPropertiesState.DEFAULT_BENEFIT);
    //Start apply button
    jBtnApply.setText( DialogsLrb.get("COST_MATRIX_WEIGHT_APPLY"));
    // The button and the combo box share actionPerformed, which tells them apart by event source.
    jBtnApply.addActionListener(this);
    //End apply button
  
    new LoadUI(SettingsLrb.get("MODEL_SETTINGS_VIEWER_FAILURE_TITLE"),SettingsLrb.get("MODEL_SETTINGS_VIEWER_FAILURE_MESG")).start();
  }
  
  /**
   * @param state
   */
  @Override
public void initializeFromState(final AbstractPropertiesDialogState state) {

    // Reads through getState() rather than the state argument.
    final CostBenefitsInfo cbInfo = getState().getResultCostBenefitInfo();    
    
    // With no result info the panel stays disabled as initUI left it, and no backup value is
    // saved.
    if(null == cbInfo)return;
    
    final boolean isEnabled = (null != cbInfo) && cbInfo.isCostBenefitTrue() ;
    
    //populate the table
    final  Object[] targetValues = getState().getTargetValues();
    // The first target is the default selection; with no targets an empty string stands in.
    final Object selectedValue = (targetValues != null && targetValues.length >0)?targetValues[0]:"";
    
    
    
    // Without targets the combo gets a single empty-string entry, so it always has one item to
    // select.
    jCmbBoxTarget.setModel(new DefaultListComboBoxModel((null != targetValues && targetValues.length >0)?targetValues:new Object[]{selectedValue}));
    
    jCmbBoxTarget.setSelectedItem(selectedValue);
    
    // Stores the selection directly so the state matches the combo even if setSelectedItem fired
    // no action event.
    getState().setSelectedTargetValue(selectedValue);
    
    niceTableCosts.setModel(new WeightSettingsModel(cbInfo));


    setComponentsEnabled(isEnabled);
    
    //save the backupValue for restoring if the user cancels out of the dialog
    getState().setBackupValue("BUILD_SETTING_COST_BENEFITS_OPTION",getState().getOriginalCostBenefitInfo().getOptionValue());
  }
  
    /**
     *
     * @param isEnabled
     */
    private void setComponentsEnabled(boolean isEnabled) {
      // getComponents returns only direct children, so the table and description label inside
      // scroll panes are switched separately below.
      final Component[] comps = this.getComponents();

      for(int idx=0; idx<comps.length; idx++){
        comps[idx].setEnabled(isEnabled);
      }
        
        niceTableCosts.setEnabled(isEnabled) ;
        
        _jDescription.setEnabled(isEnabled);  

    }

  /**
   * Header names are looked up once, when the class loads, and shared by every
   * WeightSettingsModel.
   */
  private static String[] _benefits_columnNames =
    { DialogsLrb.get("COST_BENEFIT_TARGET_TABLE_FIRST_COLUMN"),  DialogsLrb.get("COST_BENEFIT_TARGET_TABLE_SECOND_COLUMN")
    };

  /**
   * Table model with one row per pair of a CostBenefitsInfo; cells are read from and written to
   * the pairs returned by getValues().
   */
  class WeightSettingsModel extends GenericBaseTableModel
    {
      CostBenefitsInfo _cbInfo;
      
      public WeightSettingsModel(CostBenefitsInfo pCbInfo)
    {
      super();
      this.setColumnIdentifiers(_benefits_columnNames);
        // The row count is fixed at construction from getRowCount, or 0 for null info, so a change
        // in the number of pairs needs a new model.
        this.setRowCount(pCbInfo != null ?pCbInfo.getRowCount():0);
        this.setColumnCount(COLUMN_COUNT);
        _cbInfo = pCbInfo;

    }

      @Override
      public Object getValueAt(int iRow, int iColumn) {
          assert((iRow >= 0) && (iRow < this.getRowCount())) : "row out of bounds!";
          Object oValue = null;

        // A null value list yields null for every cell.
        ArrayList al = _cbInfo.getValues();

        if(al == null)return oValue;

          switch (iColumn) {
              case  TARGET_VALUE:
                  oValue = ((NameValuePair)al.get(iRow)).getName();
                  break;
              case BENEFIT_VALUE:
                  // The weight is formatted by NumericFormat, and appending "" makes it a String,
                  // matching getColumnClass.
                  oValue = (NumericFormat.format(((java.math.BigDecimal)(((NameValuePair)al.get(iRow)).getValue())).doubleValue(), true, 8))+"";
                  break;
              default:
                  assert(false) : "Out of bounds column";
                  break;
            }
          return oValue;
        }

      @Override
      public Class<?> getColumnClass(int iColumn) { return String.class; }

      @Override
      public boolean isCellEditable(int iRow, int iColumn) {
          // Only the weight column can be edited; target names are read-only.
          return (iColumn == BENEFIT_VALUE) ;
        }

      /**
       * Edited text is parsed straight into a BigDecimal; text that is not a decimal number makes
       * the constructor throw NumberFormatException and leaves the pair unchanged.
       */
      @Override
      public void setValueAt(Object o, int iRow, int iCol){
        ((NameValuePair)_cbInfo.getValues().get(iRow)).setValue(new BigDecimal(o.toString()));
      }
      
    }
  
}
