/*
 * Shows a two-by-two performance matrix and five read-only rate fields for one point of a ROC
 * curve, and can write a cost matrix derived from that point back to the server. All data comes
 * from the shared ROCTabPanelState: the combo box picks which statistic's index (best overall
 * accuracy, best average accuracy, custom or current model) selects an ROCData row of the selected
 * test result. The constructor creates the widgets, labels them, sets up the numeric fields and
 * then loads state, each step working on what the earlier one built. Combo changes and
 * property-selection events rebuild the table model through loadConfusionMatrix.
 */
package oracle.dmt.dataminer.tviewer.roc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.Connection;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.DataMinerViewEvent;
import oracle.dmt.dataminer.DataMinerViewListener;
import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.controls.BaseCostMatrixDataProvider;
import oracle.dmt.dataminer.controls.BaseCostMatrixTable;
import oracle.dmt.dataminer.controls.BaseCostMatrixTableModel;
import oracle.dmt.dataminer.controls.CostMatrixInfo;
import oracle.dmt.dataminer.controls.RowColumnValue;
import oracle.dmt.dataminer.generated.server.ODMRPkg_Activity;
import oracle.dmt.dataminer.generated.server.OdmrCostMatrix;
import oracle.dmt.dataminer.generated.server.OdmrCostMatrixDetail;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.Model;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Testing View, Cost Matrix panel. Displays a table that lists actual values on the rows and predicted values on the columns.
 * The cells of the matrix are read-only.
 * Bound to ROCTabPanelState
 *
 */
public class CostMatrixPanel extends JPanel implements DataminerGUIPanel,
                                                       DataMinerViewListener {

  /* flag if the panel's contents are filled, or empty (by default) */
  private boolean _loaded;
  
  /**
   * Shared ROC tab state, cast from the constructor argument; test results, ROC rows, statistics
   * and target values are all read from it, and the apply action writes the custom threshold back
   * into it.
   */
  private ROCTabPanelState _state;

  /* formatting percentages used in the JTables */
  private static Preferences _p = Preferences.getPreferences();
  /**
   * Model viewer settings read from the IDE preferences; only the percentage precision level is
   * used here, for both the table cell format and the decimals of the numeric fields.
   */
  private ModelViewerPreferenceSettings _modelViewerPrefenceSettings = 
    ModelViewerPreferenceSettings.getInstance(_p);
  /**
   * Formatter for the four matrix cells in PerformanceMatrixDataProvider, created when the panel
   * is constructed, using the percentage precision preference.
   */
  private NumberFormat _percentageFormat = NumericFormat.getInstance(true, _modelViewerPrefenceSettings.getPercentagePrecisionLevel(), 0, 0);
  
  /**
   * Key that identifies the apply confirmation to MessageDialog.optionalConfirm.
   */
  private static final String _confirmMsg = "ROC-ApplyCostMatrixToModel";
  /* Graphical interface */
  private JButton jApplyCostMatrixBtn;
  private JLabel jAvgAccuracyLabel;
  /**
   * The five rate fields are created as NumberTextField; the setNumber, setDecimal, setDataType
   * and setLocale helpers cast back to that type, so creating one as a plain JTextField would make
   * those helpers throw ClassCastException.
   */
  private JTextField jAvgAccuracyText;
  /**
   * Its selected text is compared against the TestViewerLrb accuracy strings to choose the ROC row
   * index, so its items must be exactly those strings.
   */
  private JComboBox jComboAccurayTypes;
  private JLabel jConfusionMatrixLabel;
  private JLabel jFalsePosRateLabel;
  private JTextField jFalsePosRateText;
  private JLabel jLabel1;
  private JLabel jOverallAccuracyLabel;
  private JTextField jOverallAccuracyText;
  private JScrollPane jScrollPane2;
  private JLabel jThresholdLabel;
  private JTextField jThresholdText;
  private JLabel jTruePosRateLabel;
  private JTextField jTruePosRateText;
  /**
   * Created as a BaseCostMatrixTable so loadConfusionMatrix can cast it back and install a
   * PerformanceMatrixModel.
   */
  private GenericTable niceTable2;


  /**
   * The argument must be a ROCTabPanelState or the cast throws ClassCastException. initUI disables
   * all controls and setupUIDetail, run last, loads the data and enables them again, so swapping
   * those two calls would leave the panel disabled.
   */
  public CostMatrixPanel(Object obj) {
    super();
    _state = (ROCTabPanelState)obj;
    initComponents();
    initRes();
    initUI();
    setupUIDetail();
  }

  /**
   * Creates every widget, wires the two action listeners and builds the GroupLayout; the
   * placeholder combo and table models set here are replaced by loadState and loadConfusionMatrix
   * before the panel is used.
   */
  private void initComponents() {
    jConfusionMatrixLabel = new JLabel();
    jComboAccurayTypes = new JComboBox();
    jScrollPane2 = new JScrollPane();
    niceTable2 = new BaseCostMatrixTable();
    jTruePosRateLabel = new JLabel();
    jTruePosRateText = new NumberTextField();
    jFalsePosRateLabel = new JLabel();
    jFalsePosRateText = new NumberTextField();
    jAvgAccuracyLabel = new JLabel();
    jAvgAccuracyText = new NumberTextField();
    jOverallAccuracyLabel = new JLabel();
    jOverallAccuracyText = new NumberTextField();
    jThresholdLabel = new JLabel();
    jThresholdText = new NumberTextField();
    jApplyCostMatrixBtn = new JButton();
    jLabel1 = new JLabel();

    jConfusionMatrixLabel.setText("Performance Matrix ");

    // Placeholder items only; loadState installs the four localized accuracy choices.
    jComboAccurayTypes.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
    // A selection change recomputes the matrix and rate fields for the newly chosen statistic.
    jComboAccurayTypes.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jComboAccurayTypesActionPerformed(evt);
      }
    });

    // Four-by-four placeholder; loadConfusionMatrix replaces it with a two-by-two
    // PerformanceMatrixModel.
    niceTable2.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null }, { null, null, null, null }, { null, null, null, null }, { null, null, null, null } }, new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
    // Row selection is off because the matrix is display-only.
    niceTable2.setRowSelectionAllowed(false);
    niceTable2.setShowHorizontalLines(true);
    niceTable2.setShowVerticalLines(true);
    jScrollPane2.setViewportView(niceTable2);

    jTruePosRateLabel.setText("True Positive Rate:");

    jFalsePosRateLabel.setText("False Positive Rate:");

    jAvgAccuracyLabel.setText("Average Accuracy:");

    jOverallAccuracyLabel.setText("Overall Accuracy:");

    jThresholdLabel.setText("Probability Threshold:");

    jApplyCostMatrixBtn.setText("Apply Derived Cost Matrix to Model");
    jApplyCostMatrixBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jApplyCostMatrixBtnActionPerformed(evt);
      }
    });

    jLabel1.setText("Rows: Actual; Columns: Predicted");

    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    // The title, combo, table, legend and button share one column, with the five labels in one
    // sub-column and their text fields beside them in another.
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 201, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(jConfusionMatrixLabel, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE).addGap(91, 91, 91)).addComponent(jComboAccurayTypes, 0, 201, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jFalsePosRateLabel).addComponent(jAvgAccuracyLabel).addComponent(jOverallAccuracyLabel).addComponent(jThresholdLabel).addComponent(jTruePosRateLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jThresholdText, GroupLayout.Alignment.LEADING, -1, 93, Short.MAX_VALUE).addComponent(jOverallAccuracyText, GroupLayout.Alignment.LEADING, -1, 93, Short.MAX_VALUE).addComponent(jAvgAccuracyText, GroupLayout.Alignment.LEADING, -1, 93, Short.MAX_VALUE).addComponent(jFalsePosRateText, GroupLayout.Alignment.LEADING, -1, 93, Short.MAX_VALUE).addComponent(jTruePosRateText, GroupLayout.DEFAULT_SIZE, 93, Short.MAX_VALUE))).addComponent(jApplyCostMatrixBtn, GroupLayout.Alignment.TRAILING).addComponent(jLabel1)).addContainerGap()));
    // Components stack top to bottom, each label on the baseline of its field; the table's scroll
    // pane is held at a fixed height of 54 because its minimum and maximum are its preferred size.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jConfusionMatrixLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jComboAccurayTypes,  -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane2,  -2, 54,  -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabel1).addGap(14, 14, 14).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jTruePosRateLabel).addComponent(jTruePosRateText,  -2, -1,  -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jFalsePosRateLabel).addComponent(jFalsePosRateText,  -2, -1,  -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jAvgAccuracyLabel).addComponent(jAvgAccuracyText,  -2, -1,  -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jOverallAccuracyLabel).addComponent(jOverallAccuracyText,  -2, -1,  -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jThresholdLabel).addComponent(jThresholdText,  -2, -1,  -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jApplyCostMatrixBtn).addContainerGap( -1, Short.MAX_VALUE)));
  }

  /**
   * Converts the probability of the currently chosen ROC row into a two-class cost matrix and
   * stores it on the model that owns the selected test result; nothing happens if the user
   * declines the confirmation.
   */
  private void jApplyCostMatrixBtnActionPerformed(ActionEvent evt) {
   
    if (!MessageDialog.optionalConfirm(_confirmMsg,
        Ide.getMainWindow(), 
        TestViewerLrb.get("APPLY_COST_MATRIX_CONFIRMATION"),
        TestViewerLrb.get("APPLY_COST_MATRIX_BTN"),""))
      return;

    // If the selected text matches none of the four accuracy strings, idx stays 0 and the first
    // ROC row is used.
    String acuracyTypeStr = (String) jComboAccurayTypes.getSelectedItem();
    String testResultId = _state.getSelectedTestResult();

    // get the index for the data to use - based on which accuracy type is to be used
    int idx = 0;
    // Mirrors the index choice in loadConfusionMatrix, so the threshold applied is the one whose
    // rates the panel shows.
    if( acuracyTypeStr.equals( TestViewerLrb.get("OVERALL_ACCURACY") ) ) {
      idx = _state.getStatisticsData().get(testResultId).getMaxOverallAccuracyIdx();
    } else if( acuracyTypeStr.equals( TestViewerLrb.get("AVG_ACCURACY") ) ) {
      idx = _state.getStatisticsData().get(testResultId).getMaxAvgAccuracyIdx();
    } else if( acuracyTypeStr.equals( TestViewerLrb.get("CUSTOM_ACCURACY") ) ) {
      idx = _state.getStatisticsData().get(testResultId).getCustomAccuracyIdx();
    } else if( acuracyTypeStr.equals( TestViewerLrb.get("CURRENT_ACCURACY") ) ) {
      idx = _state.getStatisticsData().get(testResultId).getModelAccuracyIdx();
    }   
    
    // get the probability
    double newProbability =  _state.getROCData().get(testResultId).get(idx).getProb();
    
    // store the probability as the custom threshold in the state
    _state.setCustomThresholdValue( newProbability );
    
    // small adjustment subtracted from the probability unless it would go negative
    double adj = 1.0E-6f;
    // The offset puts the threshold just below the row's probability; it is dropped only when
    // subtracting it would make the divisor negative.
    if( newProbability - adj < 0.0d )
      adj = 0;
    // Cost is (1 - p) / p for the adjusted probability p: a row probability of 0.25 gives p of
    // about 0.249999 and a cost of about 3.000016, and a probability of 0.5 gives about 1.000004.
    double newCost = ( 1.0 - ( newProbability - adj )) / ( newProbability - adj );

    String actualStr = null;
    String predictedStr = null;

    // need to set the cost matrix to the corresponding values
    String positiveTarget = _state.getSelectedTargetValue();
    // Assumes a binary target: the negative value is whichever end of the list is not the positive
    // one, so values [N, Y] with positive Y give negative N, and with positive N give Y.
    Vector targetValues = _state.getTargetValues();
    String negativeTarget;
    if( ((String) targetValues.firstElement()).equals( positiveTarget ) ) {
      negativeTarget = (String) targetValues.lastElement();
    } else {
      negativeTarget = (String) targetValues.firstElement();
    }

    // build the new cost matrix to store in the server
    Vector newCostMatrix = new Vector();
    // Matching actual and predicted values cost 0; the negative/positive pair costs 1 and the
    // positive/negative pair carries the cost derived from the threshold.
    newCostMatrix.add( new RowColumnValue( positiveTarget, positiveTarget, new BigDecimal( 0.0d )) );
    newCostMatrix.add( new RowColumnValue( negativeTarget, positiveTarget, new BigDecimal( 1.0d )) );
    newCostMatrix.add( new RowColumnValue( positiveTarget, negativeTarget, new BigDecimal( newCost )) );
    newCostMatrix.add( new RowColumnValue( negativeTarget, negativeTarget, new BigDecimal( 0.0d )) );
    // Model.getROCCostBenefit turns the four entries into the CostMatrixInfo that the loop below
    // walks cell by cell.
    CostMatrixInfo newCostMatrixInfo = Model.getROCCostBenefit( newCostMatrix );    
    
    
  
    // Declared outside the try so the finally block can close the connection.
    Connection conn = null;
    OdmrCostMatrix matrix = null;

    try {
      // The connection is taken from the panel state's context and closed in the finally block
      // whatever happens.
      conn = Connections.getUniqueConnection( _state.getContext() );

      // wrap the connection for the server package calls
      ODMRPkg_Activity conn1 = new ODMRPkg_Activity( conn );

      // Create the call to package
      OdmrCostMatrixDetail temp[] = new OdmrCostMatrixDetail[newCostMatrixInfo.getRowCount() * newCostMatrixInfo.geColumnCount()];
      // Fills the detail array row by row; string targets go into the string slots and numeric
      // targets into the BigDecimal slots, and a cell whose row is neither type leaves an array
      // entry null because temIndex is not advanced.
      int temIndex = 0;
      for( int i = 0; i < newCostMatrixInfo.getRowCount(); i++ ) {
        for( int j = 0; j < newCostMatrixInfo.geColumnCount(); j++ ) {
          RowColumnValue nextVal = newCostMatrixInfo.getRowColumnValue( i, j );

          if( nextVal._row instanceof String ) {
            temp[temIndex++] = new OdmrCostMatrixDetail( (String) nextVal._row, null, (String) nextVal._col, null, nextVal._value );
          } else if( nextVal._row instanceof BigDecimal ) {
            temp[temIndex++] = new OdmrCostMatrixDetail( null, (BigDecimal) nextVal._row, null, (BigDecimal) nextVal._col, nextVal._value );
          }
        }
      }
      // The detail array becomes the server cost matrix, which is then passed with the parent id
      // of the selected test result to setModelCostBenefit2.
      matrix = new OdmrCostMatrix( temp );

      // update the value by calling the sproc
      conn1.setModelCostBenefit2( _state.getSelectedTestResultObj().getParentId(), matrix );

    } catch( Exception e ) {
      // Failures are only printed to standard error; the custom threshold already stored in the
      // state is kept.
      e.printStackTrace();
    } finally {
      // Closes the connection on every path; an exception while closing is ignored.
      try {
        if( conn != null )
          conn.close();
      } catch( Exception e ) {
        // do nothing
      }
    }
    
  }

  /**
   * Any combo selection change redraws the matrix and the rate fields.
   */
  private void jComboAccurayTypesActionPerformed(ActionEvent evt) {
    // recompute the confusion matrix below
    loadConfusionMatrix();
  }

  /**
   * Enables or disables the combo and the five rate fields together; on every call the apply
   * button is hidden and disabled, whatever the flag.
   */
  private void enableAllControls( boolean state ) {    
    
    jApplyCostMatrixBtn.setVisible(false);
    jApplyCostMatrixBtn.setEnabled(false);
    
    jComboAccurayTypes.setEnabled( state );
    jTruePosRateText.setEnabled( state );
    jFalsePosRateText.setEnabled( state );
    jAvgAccuracyText.setEnabled( state );
    jOverallAccuracyText.setEnabled( state );
    jThresholdText.setEnabled( state );    
  }

  public void viewPropertySelectionChange(DataMinerViewEvent e) {
    // Reloads the matrix only for property selection events; other actions are ignored.
    if(e.getAction()=="PROPERTY_SELECTION_EVENT") {
      loadConfusionMatrix();
    }
  }


  /*
   * 
   * Loads the confusion matrix for the selected target value and test result id index.
   * 
   */
  private void loadConfusionMatrix() {

    // With no selected test result, roc and negativeTarget stay null, the rate fields keep their
    // old values and the table is rebuilt with empty cells and an empty negative header; otherwise
    // the chosen row fills both the fields and the table.
    String testResultId = _state.getSelectedTestResult();

    // parameters for the confusion matrix display
    ROCTabPanelState.ROCData roc = null;
    String positiveTarget = null;
    String negativeTarget = null;

    // only when a test result is selected
    if( testResultId != null ) {

      String acuracyTypeStr = (String) jComboAccurayTypes.getSelectedItem();
      
      // get the index for the data to use - based on which accuracy type
      // is to be used
      int idx = 0;
      if( acuracyTypeStr.equals( TestViewerLrb.get("OVERALL_ACCURACY") ) ) {
        idx = _state.getStatisticsData().get(testResultId).getMaxOverallAccuracyIdx();
      } else if( acuracyTypeStr.equals( TestViewerLrb.get("AVG_ACCURACY") ) ) {
        idx = _state.getStatisticsData().get(testResultId).getMaxAvgAccuracyIdx();
      } else if( acuracyTypeStr.equals( TestViewerLrb.get("CUSTOM_ACCURACY") ) ) {
        idx = _state.getStatisticsData().get(testResultId).getCustomAccuracyIdx();
      } else if( acuracyTypeStr.equals( TestViewerLrb.get("CURRENT_ACCURACY") ) ) {
        idx = _state.getStatisticsData().get(testResultId).getModelAccuracyIdx();
      }   
      
      // A negative index means no usable ROC row, so the fields are cleared and roc is null, which
      // makes every table cell null.
      if( idx >= 0 ) {
        roc = _state.getROCData().get(testResultId).get(idx);

        // Each field shows one measure of the chosen row, and the threshold field shows its
        // probability.
        setNumber( jTruePosRateText, new Double( roc.getTruePositivesFraction() ));
        setNumber( jFalsePosRateText, new Double( roc.getFalsePositivesFraction() ));
        setNumber( jAvgAccuracyText, new Double( roc.getAvgAccuracy() ));
        setNumber( jOverallAccuracyText, new Double( roc.getAccuracy() ));
        setNumber( jThresholdText, new Double( roc.getProb() ));

      } else {
        roc = null;        
        setNumber( jTruePosRateText, null);
        setNumber( jFalsePosRateText, null );
        setNumber( jAvgAccuracyText, null );
        setNumber( jOverallAccuracyText, null );
        setNumber( jThresholdText, null );
      }

      // setup the positive and negative targets for the confusion matrix
      positiveTarget = _state.getSelectedTargetValue();
      Vector targetValues = _state.getTargetValues();

      // Same two-value rule as the apply action: the negative value is the end of the list that is
      // not the positive one.
      if( targetValues.firstElement().equals( positiveTarget ) ) {
        negativeTarget = (String) targetValues.lastElement();
      } else {
        negativeTarget = (String) targetValues.firstElement();
      }
    }

    ((BaseCostMatrixTable) niceTable2).setModel( new PerformanceMatrixModel( new PerformanceMatrixDataProvider( _state.getSelectedTargetValue(), negativeTarget, roc )) );

  }

  /* Load the state: fill the accuracy type choices and the table. */
  private void loadState() {

    // Replacing the model drops the placeholder items; this order makes index 0 the overall
    // accuracy choice.
    jComboAccurayTypes.setModel( new DefaultComboBoxModel( new String[] {TestViewerLrb.get("OVERALL_ACCURACY"),
        TestViewerLrb.get("AVG_ACCURACY"),  
        TestViewerLrb.get("CUSTOM_ACCURACY"), 
        TestViewerLrb.get("CURRENT_ACCURACY") }));
        
    // Starts on best overall accuracy before the first matrix load.
    jComboAccurayTypes.setSelectedIndex(0);

    // populate the table with valid data
    loadConfusionMatrix();            
  }
   
  
  /**
   * Runs last in the constructor: fills choices and data, re-enables the controls initUI disabled,
   * and marks the panel loaded.
   */
  private void setupUIDetail() {
    loadState();
    enableAllControls(true);
    setLoaded(true);
  }


  // accessors for the loaded flag
  public boolean isLoaded() {
    // True once setupUIDetail has finished; nothing in this class sets it back to false.
    return _loaded;
  }


  private void setLoaded(boolean b) {
    _loaded = b;
  }



  /**
   * Makes each rate field a read-only Double display with the preference's percentage decimals and
   * the default locale, then disables all controls until setupUIDetail enables them.
   */
  public void initUI() {

    // initialize the numeric fields
    setEditable( jTruePosRateText, false );
    setDataType( jTruePosRateText, Double.class );
    setDecimal( jTruePosRateText, _modelViewerPrefenceSettings.getPercentagePrecisionLevel());
    setLocale( jTruePosRateText, Locale.getDefault() );
    
    setEditable( jFalsePosRateText, false );
    setDataType( jFalsePosRateText, Double.class );
    setDecimal( jFalsePosRateText, _modelViewerPrefenceSettings.getPercentagePrecisionLevel());
    setLocale( jFalsePosRateText, Locale.getDefault() );
    
    setEditable( jAvgAccuracyText, false );
    setDataType( jAvgAccuracyText, Double.class );
    setDecimal( jAvgAccuracyText, _modelViewerPrefenceSettings.getPercentagePrecisionLevel());
    setLocale( jAvgAccuracyText, Locale.getDefault() );
    
    setEditable( jOverallAccuracyText, false );
    setDataType( jOverallAccuracyText, Double.class );
    setDecimal( jOverallAccuracyText, _modelViewerPrefenceSettings.getPercentagePrecisionLevel());
    setLocale( jOverallAccuracyText, Locale.getDefault() );
    
    setEditable( jThresholdText, false );
    setDataType( jThresholdText, Double.class );
    setDecimal( jThresholdText, _modelViewerPrefenceSettings.getPercentagePrecisionLevel());
    setLocale( jThresholdText, Locale.getDefault() );
    
    enableAllControls(false);
    
  }

  // helper methods for type casting
  private void setNumber(JTextField pText, Number pValue) {
    ((NumberTextField) pText).setNumber(pValue);
  }
  /**
   * These helpers cast to NumberTextField, so they work only on the fields created as that type in
   * initComponents.
   */
  private void setDecimal(JTextField pText, int maxDecimals) {
    ((NumberTextField) pText).setDecimal(true, maxDecimals);
  }
  private void setEditable(JTextField pText, boolean pEditFlag) {
    pText.setEditable(pEditFlag);
  }
  private void setDataType(JTextField pText, Class pClass) {
    ((NumberTextField) pText).setDataType(pClass);
  }
  /**
   * This two-argument method is an overload, distinct from the panel's own setLocale(Locale); it
   * sets the locale of the given field, not of the panel.
   */
  private void setLocale(JTextField pText, Locale pLocale) {
    ((NumberTextField) pText).setLocale(pLocale);
  }
  
  /**
   * Applies the localized TestViewerLrb texts, passing each label with the control it describes to
   * ResourceUtils.resLabel and the button to resButton, and sets accessible names and descriptions
   * for each of them.
   */
  public void initRes() {
    // labels := make references to them
    ResourceUtils.resLabel(jConfusionMatrixLabel, jComboAccurayTypes, TestViewerLrb.get("PERFORMANCE_MATRIX_VALUE"));
    jConfusionMatrixLabel.getAccessibleContext().setAccessibleName(TestViewerLrb.get("PERFORMANCE_MATRIX_VALUE"));
    jConfusionMatrixLabel.getAccessibleContext().setAccessibleDescription(TestViewerLrb.get("PERFORMANCE_MATRIX_VALUE_ADA"));

    ResourceUtils.resLabel(jTruePosRateLabel, jTruePosRateText, TestViewerLrb.get("TRUE_POSITIVE_RATE_VALUE"));
    jTruePosRateLabel.getAccessibleContext().setAccessibleName(TestViewerLrb.get("TRUE_POSITIVE_RATE_VALUE"));
    jTruePosRateLabel.getAccessibleContext().setAccessibleDescription(TestViewerLrb.get("TRUE_POSITIVE_RATE_VALUE_ADA"));

    ResourceUtils.resLabel(jFalsePosRateLabel, jFalsePosRateText, TestViewerLrb.get("FALSE_POSITIVE_RATE_VALUE"));
    jFalsePosRateLabel.getAccessibleContext().setAccessibleName(TestViewerLrb.get("FALSE_POSITIVE_RATE_VALUE"));
    jFalsePosRateLabel.getAccessibleContext().setAccessibleDescription(TestViewerLrb.get("FALSE_POSITIVE_RATE_VALUE_ADA"));

    ResourceUtils.resLabel(jAvgAccuracyLabel, jAvgAccuracyText, TestViewerLrb.get("AVG_ACCURACY_VALUE"));
    jAvgAccuracyLabel.getAccessibleContext().setAccessibleName(TestViewerLrb.get("AVG_ACCURACY_VALUE"));
    jAvgAccuracyLabel.getAccessibleContext().setAccessibleDescription(TestViewerLrb.get("AVG_ACCURACY_VALUE_ADA"));

    ResourceUtils.resLabel(jOverallAccuracyLabel, jOverallAccuracyText, TestViewerLrb.get("OVERALL_ACCURACY_VALUE"));
    jOverallAccuracyLabel.getAccessibleContext().setAccessibleName(TestViewerLrb.get("OVERALL_ACCURACY_VALUE"));
    jOverallAccuracyLabel.getAccessibleContext().setAccessibleDescription(TestViewerLrb.get("OVERALL_ACCURACY_VALUE_ADA"));

    ResourceUtils.resLabel(jThresholdLabel, jThresholdText, TestViewerLrb.get("PROB_THRESHOLD_VALUE"));
    jThresholdLabel.getAccessibleContext().setAccessibleName(TestViewerLrb.get("PROB_THRESHOLD_VALUE"));
    jThresholdLabel.getAccessibleContext().setAccessibleDescription(TestViewerLrb.get("PROB_THRESHOLD_VALUE_ADA"));
    
    ResourceUtils.resButton(jApplyCostMatrixBtn, TestViewerLrb.get("APPLY_COST_MATRIX_BTN"));
    jApplyCostMatrixBtn.getAccessibleContext().setAccessibleName(TestViewerLrb.get("APPLY_COST_MATRIX_BTN"));
    jApplyCostMatrixBtn.getAccessibleContext().setAccessibleDescription(TestViewerLrb.get("APPLY_COST_MATRIX_BTN_ADA"));   
            
  }
  
  /**
   * Busy and ready notifications need no handling here.
   */
  public void viewReady(DataMinerViewEvent e) {
  }
  public void viewBusy(DataMinerViewEvent e) {
  }
  
  /** Data provider for the Confusion Matrix.
  *  @see PerformanceMatrixModel
  */
  private class PerformanceMatrixDataProvider
  implements BaseCostMatrixDataProvider {
    /**
     * Row and column headers, in this order, and the ROC row whose values fill the cells; a null
     * row means every cell is empty.
     */
    private String _positiveTarget;
    private String _otherTarget;
    private ROCTabPanelState.ROCData _data;
    PerformanceMatrixDataProvider( String positiveTarget, String otherTarget, ROCTabPanelState.ROCData data ) {
      
      // Null targets become empty strings so getTargetValues always returns two non-null headers.
      if( positiveTarget == null ) {
        positiveTarget = "";
      }
      if( otherTarget == null ) {
        otherTarget = "";
      }

      _positiveTarget = positiveTarget;
      _otherTarget = otherTarget;
      _data = data;
    }
    
    public Object[] getTargetValues() {
      return new Object[]{ _positiveTarget, _otherTarget };
    }
    /**
     * Row 0 is the actual positive value and row 1 the actual negative, with prediction columns in
     * the same order, so (0,1) holds false negatives and (1,0) false positives; each value goes
     * through the percentage formatter, and indexes outside 0 and 1 return Undefined.
     */
    public Object getValueAt( int i, int j ) {
      if( _data == null ) {
        return null;
      }
      
      if( i==0 && j==0 ) {
        return _percentageFormat.format( _data.getTruePositives() );
      } else if( i==0 && j==1 ) {        
        return _percentageFormat.format( _data.getFalseNegatives() );
      } else if( i==1 && j==0 ) {        
        return _percentageFormat.format( _data.getFalsePositives() );
      } else if( i==1 && j==1 ) {           
        return _percentageFormat.format( _data.getTrueNegatives() );
      } else {
        return "Undefined";
      }
      
    }
    /**
     * Ignores edits, matching the read-only model below.
     */
    public void setValueAt( Object value, int i, int j ) {
      // Not editable for TestViewer
    }
  }
  
  /** Data model for the Confusion Matrix.
  *  @see PerformanceMatrixDataProvider
  */
  class PerformanceMatrixModel extends BaseCostMatrixTableModel {
    public PerformanceMatrixModel( PerformanceMatrixDataProvider dataProvider ) {
      super( dataProvider );
    }
    
    /**
     * Every cell is read-only, so the table never starts a cell editor.
     */
    @Override
	public boolean isCellEditable( int row, int column ) {
      // Not editable for TestVIewer
      return false;
    }
    
    /**
     * Passes the call unchanged to BaseCostMatrixTableModel.
     */
    @Override
	public Object getValueAt( int row, int col ) {
      return super.getValueAt( row, col );
    }
    
    /**
     * Drops writes so no edit reaches the data provider.
     */
    @Override
	public void setValueAt( Object value, int row, int col ) {

    }
  }
}
