/*
 * Builds a Swing view of model profit: a graph with a quantile slider in the top half of a
 * vertical split pane, a table of per-result profit figures in the bottom half, and a target-value
 * combo box and settings button above both. All data and selections live in a ProfitTabState built
 * from the editor's shared legend state. Every refresh (initial load, settings change, target
 * change, slider move, compare dialog) runs through the LoadUI worker, which calls into the state
 * in construct and then rebuilds the widgets in finished. The _loading flag is set before each
 * worker starts and cleared only in finished, so combo and slider events raised while the models
 * are being replaced do not start further loads.
 */
package oracle.dmt.dataminer.tviewer.profit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.aeditor.dialog.CompareTestResultsFlatDialog;
import oracle.dmt.dataminer.aeditor.dialog.DialogsLrb;
import oracle.dmt.dataminer.controls.DateCellRenderer2;
import oracle.dmt.dataminer.controls.DefaultGraphDataModel;
import oracle.dmt.dataminer.controls.GenericTableFixedColumns;
import oracle.dmt.dataminer.controls.GraphPanel;
import oracle.dmt.dataminer.controls.NumberCellRenderer;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.tviewer.AbstractTestEditor;
import oracle.dmt.dataminer.tviewer.SharedTestEditorState;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.controls.ColorIcon;
import oracle.ide.util.ResourceUtils;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.TransparentPanel;

/**
 * Panel containing a graph representing the profit for a specific model 
 * as its quantile is varied
 */
public class ProfitPanel extends DataMinerViewGUI 
{
  /**
   * Starts with an empty model and a loading text area in its place; it is put into jGraphPanel
   * and bound to the state's graph model only after a load succeeds.
   */
  private GraphPanel _graphPanel;
  /**
   * Holds the profit data, table and graph models, selected test result, target value and
   * quantile; the same object is passed to the settings and detail dialogs.
   */
  private ProfitTabState _state;
  /**
   * True from construction until the first LoadUI finishes, and again during each later reload;
   * the combo and slider handlers return early while it is set.
   */
  private boolean _loading = true;
  /**
   * Full reload: _state.load(), then graph, table, combo items and slider range are all rebuilt.
   */
  private static final String UPDATE_ALL = "UPDATE_ALL";
  /**
   * Recomputes profit data with refreshProfitData and re-binds the graph, but keeps the current
   * combo items and slider range.
   */
  private static final String UPDATE_GRAPH = "UPDATE_GRAPH";
  /**
   * Recomputes threshold data only and refreshes the already-bound graph; the LoadUI constructor
   * leaves graph and table visible in this mode instead of showing placeholders.
   */
  private static final String UPDATE_THRESHOLD = "UPDATE_THRESHOLD";   

  /**
   * The call order is required: initComponents creates the widgets that initGraph, initRes and
   * initUI use, and initUI comes last because it starts the first background load.
   */
  public ProfitPanel(ProfitEditor editor, Context context) 
  {
    super(editor, context);

    SharedTestEditorState sharedState = 
      (SharedTestEditorState) editor.getCachedLegendState();
    _state = 
       new ProfitTabState(sharedState, context);


    initComponents();

    initGraph();

    initRes();
  
    initUI();
  }


  /**
   * Puts a loading text in the graph area until LoadUI.finished swaps in the real graph; updateUI
   * refreshes the container's look and feel.
   */
  private void initGraph()
  {
    _graphPanel = new GraphPanel(new DefaultGraphDataModel(null, null, null, null, (Object[][])null));
    jGraphPanel.add(new JTextArea(TestViewerLrb.get("LOADING_SHORTENED")), BorderLayout.CENTER);
    jGraphPanel.updateUI();   
  }
  
  
  /**
   * Replaces the placeholder texts set in initComponents with localized strings and sets
   * accessible names and descriptions for the target label and settings button.
   */
  @Override
  public void initRes() 
  {
    ResourceUtils.resLabel(jTargetLbl, jTargetComb,
                           TestViewerLrb.get("TARGET_VALUE"));
    jTargetLbl.getAccessibleContext().setAccessibleName(TestViewerLrb.get("TARGET_VALUE"));      
    jTargetLbl.getAccessibleContext().setAccessibleDescription(TestViewerLrb.get("TARGET_VALUE_ADA"));
    // Tying the label to the combo lets assistive technology and the label's mnemonic reach the
    // combo box.
    jTargetLbl.setLabelFor(jTargetComb);
    
    ResourceUtils.resButton(jSettingsBtn, TestViewerLrb.get("PROFIT_SETTINGS_BTN"));            
    jSettingsBtn.getAccessibleContext().setAccessibleName(TestViewerLrb.get("PROFIT_SETTINGS_BTN"));      
    jSettingsBtn.getAccessibleContext().setAccessibleDescription(TestViewerLrb.get("PROFIT_SETTINGS_BTN_ADA"));
  }
  
  /**
   * Creates the results table, wires double-click and the control bar, shows loading placeholders
   * and starts the first UPDATE_ALL load.
   */
  @Override
  public void initUI()
  {     
    _loading = true;
    
    // The table is created here rather than in initComponents; it must exist before
    // initializeControls and enableControls run, since they read its selection.
    jResultTable = new CustomGenericTable();  
    tscroller = new JScrollPane(jResultTable);
    
    jResultTable.addMouseListener(
          new MouseAdapter() 
          {
            public void mouseClicked(MouseEvent e) 
            {
              // Double-click opens the detail dialog for the selected row; rows are read in model
              // coordinates so sorting the table does not pick a different result, and column 0
              // holds the test result name used as the key into getProfitData.
              if (e.getClickCount() == 2) 
              {
                int [] selectedRows = jResultTable.getSelectedRowsInModel();
                String testName = (String)_state.getProfitTableModel().getValueAt(selectedRows[0], 0);

                            // The dialog receives the whole per-quantile list for that result, not
                            // only the currently selected quantile.
                            ProfitDetailDialog myDialog = new ProfitDetailDialog(testName, _state, (java.util.List)_state.getProfitData().get(testName));

                if(true == myDialog.invoke()) {}
              }
            }
          }
        );
  
    
    jProfitToolbar.setComponent(tscroller);

    jProfitToolbar.setLabel(new JLabel( TestViewerLrb.get("MODELS")));    
    
    // The control bar above the table carries the detail button and, when more than one test
    // result exists, the compare button.
    ControlBar controlBar = new ControlBar();
    installProfitResultsActions(controlBar);
    jProfitToolbar.setControlBar(controlBar);              
            
    initializeControls();

    // Configuring the split pane dimensions to take the available space.        
    jSplitPane.setDividerLocation(.75);
    jSplitPane.setResizeWeight(.75);
    
    // Controls stay disabled and _loading stays true until this worker's finished runs.
    LoadUI load_ui = new LoadUI(UPDATE_ALL);
    load_ui.start();
  }
  
  /**
   * The detail button also needs a selected row, since its handler reads selectedRows[0].
   */
  private void enableControls(boolean en) 
  {
    jTargetComb.setEnabled(en);
    jSettingsBtn.setEnabled(en);
    jDetailBtn.setEnabled(en && jResultTable.getSelectedRowCount() > 0);
  }
  
  
  /**
   * Shows the state's loading table model and a single loading entry in the combo until the worker
   * supplies real values, then disables all controls.
   */
  private void initializeControls() 
  {  
    jResultTable.setModel(_state.getLoadingProfitTableModel());
    jResultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTargetComb.setModel(new DefaultComboBoxModel(new String[] { 
                                                   TestViewerLrb.get("LOADING_SHORTENED") } ));
    // Row selection drives the selected test result; selecting a row from LoadUI.finished also
    // arrives here.
    jResultTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() 
    {
          public void valueChanged(ListSelectionEvent e) 
          {
                  jResultTableValueChanged(e);
          }
    } 
    );
    
    enableControls(false);  
  }
  
  
  /**
   * Skips intermediate events and empty selections; a settled selection stores the result name in
   * the state, enables the controls and notifies listeners of the view's selection.
   */
  public void jResultTableValueChanged(ListSelectionEvent e) 
  {
     if (e.getValueIsAdjusting())
     {
         return;
     }
   // Ignore event if selection is empty
     ListSelectionModel lsm = (ListSelectionModel) e.getSource();
     if (!lsm.isSelectionEmpty())
     {
       int [] selectedRows = jResultTable.getSelectedRowsInModel();
       String testName = (String)_state.getProfitTableModel().getValueAt(selectedRows[0], 0);
       
       _state.setSelectedTestResult(testName);
       
       enableControls(true);
       
       fireViewPropertySelectionChange(this, testName);
     }       
  }
  
  /**
   * Resolves the selected test result from the state, falling back to the table's first selected
   * row and storing that name; returns null when neither yields a name.
   */
  public ProfitTabState.ProfitData getProfitData()
  {
    String testName = _state.getSelectedTestResult();
  
    if(testName == null) 
    {
        int [] selectedRows = jResultTable.getSelectedRowsInModel();
        
          if(selectedRows.length > 0 && -1 != selectedRows[0]) 
          {
            testName = (String)_state.getProfitTableModel().getValueAt(selectedRows[0], 0);
            _state.setSelectedTestResult(testName);
          }
          
        if(testName == null) 
        {
          return null;
        }
    }
  
    // The quantile value is used directly as a list index: a selected quantile of 25 returns
    // element 25 of that result's list.
    int quantileValue = _state.getSelectedQuantileValue();
   
    // Model profit data as a function of threshold value
    ProfitTabState.ProfitData modelProfitData = 
      (ProfitTabState.ProfitData)((java.util.List)_state.getProfitData().get(testName)).get(quantileValue);
    
    // setLabel is called on the object held in the state's list, so the label also changes for any
    // other holder of that object.
    modelProfitData.setLabel(testName);
  
    return modelProfitData;
  }

  /**
   * Builds the widget tree and layouts; the English texts and combo items set here are
   * placeholders replaced by initRes and the worker.
   */
  private void initComponents() 
  {
    jTargetLbl = new JLabel();
    jTargetComb = new JComboBox();
    jSettingsBtn = new JButton();
    jSplitPane = new JSplitPane();
    jPanel = new JPanel();
    jGraphPanel = new JPanel();
    jGraphControl = new JPanel();
    jQuantileSlider = new JSlider();
    jPanel1 = new JPanel();
    jProfitPanel = new TransparentPanel();
    jProfitToolbar = new ComponentWithTitlebar();

    jTargetLbl.setText("Target Value:");    
    jTargetComb.setModel( new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
    // Setting the combo model or selected item in LoadUI.finished also fires this listener, which
    // is why jTargetCombActionPerformed checks _loading.
    jTargetComb.addActionListener(new ActionListener() 
        {
          public void actionPerformed(ActionEvent e) 
          {
            jTargetCombActionPerformed(e);
          }
        }
    );

    jSettingsBtn.setText("Settings...");
    jSettingsBtn.addActionListener(new ActionListener() 
      {
        public void actionPerformed(ActionEvent e) 
        {
          jSettingsBtnActionPerformed(e);
        }
      }
    );
    
    jSplitPane.setDividerLocation(400);
    jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    jSplitPane.setOneTouchExpandable(true);
    jGraphPanel.setLayout(new BorderLayout());

    jGraphControl.setLayout(new GridBagLayout());

    jQuantileSlider.setName("jQuantileSlider");
    // Fires while dragging and on model replacement; jQuantileSliderStateChanged filters both
    // cases out.
    jQuantileSlider.addChangeListener(new ChangeListener() 
    {
      public void stateChanged(ChangeEvent e) 
      {
        jQuantileSliderStateChanged(e);
      }
    }
    );
    // The slider stretches horizontally with a 50-pixel inset on its left.
    GridBagConstraints quantileSlider = new GridBagConstraints();
    quantileSlider.fill = GridBagConstraints.HORIZONTAL;
    quantileSlider.weightx = 0.5;
    quantileSlider.insets = new Insets(0, 50, 0, 0);
    jGraphControl.add(jQuantileSlider, quantileSlider);

    // Graph above slider; the graph takes the extra height, while the slider stays at its
    // preferred height (-2 is GroupLayout.PREFERRED_SIZE).
    GroupLayout jPanelLayout = new GroupLayout(jPanel);
    jPanel.setLayout(jPanelLayout);
    jPanelLayout.setHorizontalGroup(
      jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jGraphControl, GroupLayout.DEFAULT_SIZE, 652, Short.MAX_VALUE)
      .addComponent(jGraphPanel, GroupLayout.DEFAULT_SIZE, 652, Short.MAX_VALUE)
    );
    jPanelLayout.setVerticalGroup(
      jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(GroupLayout.Alignment.TRAILING, jPanelLayout.createSequentialGroup()
        .addComponent(jGraphPanel, GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jGraphControl, -2, GroupLayout.DEFAULT_SIZE, -2)
      )
    );    

    // The top half is the graph and slider; the bottom half nests jPanel1, jProfitPanel and the
    // titled jProfitToolbar that holds the table.
    jSplitPane.setTopComponent(jPanel);

    GroupLayout jProfitPanelLayout = new GroupLayout(jProfitPanel);
    jProfitPanel.setLayout(jProfitPanelLayout);
    jProfitPanelLayout.setHorizontalGroup(
      jProfitPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jProfitToolbar, GroupLayout.DEFAULT_SIZE, 652, Short.MAX_VALUE)
    );
    jProfitPanelLayout.setVerticalGroup(
      jProfitPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jProfitToolbar, GroupLayout.DEFAULT_SIZE, 89, Short.MAX_VALUE)
    );

    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jProfitPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jProfitPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );

    jSplitPane.setBottomComponent(jPanel1);

    // One baseline-aligned row of label, combo box, a fixed 192-pixel gap and the settings button
    // sits above the split pane, which takes the remaining height.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jSplitPane, GroupLayout.DEFAULT_SIZE, 654, Short.MAX_VALUE)
          .addGroup(layout.createSequentialGroup()
            .addComponent(jTargetLbl)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jTargetComb, 0, 310, Short.MAX_VALUE)
            .addGap(192, 192, 192)
            .addComponent(jSettingsBtn, GroupLayout.DEFAULT_SIZE, 83, Short.MAX_VALUE)
          )
        )
        .addContainerGap()
      )
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jTargetLbl)
          .addComponent(jSettingsBtn)
          .addComponent(jTargetComb, -2, GroupLayout.DEFAULT_SIZE, -2)
        )
        .addGap(14, 14, 14)
        .addComponent(jSplitPane, GroupLayout.DEFAULT_SIZE, 495, Short.MAX_VALUE)
        .addContainerGap()
      )
    );
  }   

  /**
   * When the settings dialog returns true, profit data is recomputed with UPDATE_GRAPH, so the
   * combo items and slider range are kept.
   */
  private void jSettingsBtnActionPerformed(ActionEvent e) 
  {
    ProfitInputDialog myDialog = new ProfitInputDialog(_state);

    if(true == myDialog.invoke()) 
    {
      _loading = true;

      enableControls(false);

      LoadUI load_ui = new LoadUI(UPDATE_GRAPH);
      load_ui.start();     
    }
  }

  /**
   * Ignored while loading, so selecting items programmatically during a refresh does not start a
   * second load; otherwise stores the chosen target value and recomputes.
   */
  private void jTargetCombActionPerformed(ActionEvent e) 
  {
    if (_loading)
    {
      return;
    }
    
    _state.setSelectedTargetValue((String)jTargetComb.getSelectedItem());
   
    _loading = true;
    
    enableControls(false);
   
    LoadUI load_ui = new LoadUI(UPDATE_GRAPH);
    load_ui.start();     
  }
  
  /**
   * Only the final value of a drag triggers work, and nothing happens while a load is running,
   * including the slider model replacement in LoadUI.finished.
   */
  private void jQuantileSliderStateChanged(ChangeEvent e) 
  {
    if (_loading)
    {
      return;
    }
    else
    {
      if(((JSlider)(e.getSource())).getValueIsAdjusting()) 
      {
        return;
      }
      
      // The value is raised to at least 1: a slider at 0 stores 1, while 40 stays 40.
      Integer nVal = new Integer(Math.max(1,Integer.valueOf(jQuantileSlider.getModel().getValue())));
      _state.setSelectedQuantileValue(nVal);
      _loading = true;
      
      enableControls(false);

      LoadUI load_ui = new LoadUI(UPDATE_THRESHOLD);
      load_ui.start();
    }
  }

  
  /**
   * construct calls into the state and records success or the exception; finished then applies the
   * result to the widgets and always clears _loading.
   */
  private class LoadUI extends SwingWorker 
  {
     Exception _ex = null;
     boolean _success = false;
     String _updatemode;
     
     /**
      * The constructor runs on the caller's thread before start, so the loading placeholders show
      * at once; threshold updates keep the current graph and table on screen.
      */
     public LoadUI(String updatemode) 
      {
        super();
        _updatemode = updatemode;
        if (!_updatemode.equals(UPDATE_THRESHOLD))
        {
          jGraphPanel.removeAll();
          jGraphPanel.add(new JTextArea(
                   TestViewerLrb.get("LOADING_SHORTENED")), BorderLayout.CENTER);
          jResultTable.setModel(_state.getLoadingProfitTableModel());
        }
      }
      
      public LoadUI() 
      {
         super();
         _updatemode = UPDATE_ALL;
      }
      
      /**
       * Chooses the state refresh by mode; any exception is kept in _ex for finished to report.
       * The returned state is not read by finished, which uses the fields.
       */
      public Object construct() 
      {
        try 
        {
         // The table and graph panel are changed in the constructor, before the data work starts,
         // so the loading placeholders show during the refresh.
         if(_updatemode.equals(UPDATE_THRESHOLD))
         {
          _state.refreshCustomThresholdData();
         }
         else if (_updatemode.equals(UPDATE_GRAPH))
         {
          _state.refreshProfitData();
         }
         else
         {       
          _state.load();
         }
         
         _success = true;
        }
        catch (Exception ex) 
        {
          _ex = ex;
          _success = false;
        }
        return _state;
      }
  
      /**
       * On success, updates the graph, rebuilds and configures the table, selects a row and, for
       * UPDATE_ALL, rebuilds combo and slider; on failure, shows an error. Controls are re-enabled
       * and the editor's selection updated in both cases.
       */
      public void finished() 
      {       
         try {
           if (_success && _ex== null)
            {   
                     // Threshold mode reuses the graph's existing model binding; the other modes
                     // bind the graph to the state's graph model again.
                     if(_updatemode.equals(UPDATE_THRESHOLD))
                       _graphPanel.refreshGraph();
                     else
                       _graphPanel.initGraph(_state.getProfitGraphModel());
                     jGraphPanel.removeAll();
                     jGraphPanel.add(_graphPanel, BorderLayout.CENTER);

                     jGraphPanel.updateUI();
                     
                    String selectedItem = _state.getSelectedTestResult();
                    
                    // One fixed column pinned in the row header: the test result name in model
                    // column 0, so scrolling column index 0 is model column 1.
                    int iFixedColumnCnt = 1;

                    jResultTable.setFixedColumnCount(iFixedColumnCnt);
                    jResultTable.setModel(_state.getProfitTableModel());                   
                    
                    String  longestColumnName = _state.getProfitTableModel().getColumnName(0);                      
                    // The fixed column's preferred width is set to 165 pixels, keyed by column 0's
                    // name.
                    jResultTable.setFixedColumnPreferredWidth(longestColumnName, 165);                             
                    
                    jResultTable.findOrCreateTableRowHeader(tscroller);

                    jResultTable.setSorted(true);              
              
                     jResultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                     jResultTable.addDynamicCellRenderers();
                     
                     TableColumnModel tcm = jResultTable.getColumnModel();                             
                     
                     // Widths for the eight scrolling columns; subtracting the fixed count maps
                     // model column 1 to column-model index 0.
                     tcm.getColumn(1 - iFixedColumnCnt).setPreferredWidth(60);
                     tcm.getColumn(2 - iFixedColumnCnt).setPreferredWidth(60);
                     tcm.getColumn(3 - iFixedColumnCnt).setPreferredWidth(140);
                     tcm.getColumn(4 - iFixedColumnCnt).setPreferredWidth(160);
                     tcm.getColumn(5 - iFixedColumnCnt).setPreferredWidth(80);
                     tcm.getColumn(6 - iFixedColumnCnt).setPreferredWidth(150);
                     tcm.getColumn(7 - iFixedColumnCnt).setPreferredWidth(135);
                     tcm.getColumn(8 - iFixedColumnCnt).setPreferredWidth(135);
                     
                     jResultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                     jResultTable.setColumnSelectorAvailable(true);
                     jResultTable.setShowToolTips(true);
                     jResultTable.setSortRetainsSelection(true);
                     jResultTable.setRowSelectionAllowed(true); 
                     jResultTable.setCellRenderers();                   
                     jResultTable.setRowHeaderCellRenderers();
                    
                    int rowCnt = 0;
                    
                // With no stored selection, picks the row whose column 5 value is largest; for
                // profits 5, 12 and 8 it picks row 1. Because the search starts at 0.0 with a
                // strict comparison, if every profit is at most zero row 0 is chosen, and ties
                // keep the earlier row.
                if(selectedItem == null) 
                {       
                  // Select the row with the highest profit
                  double profit = 0.0, testProfit = 0.0;
                 
                  for(int i=0; i < jResultTable.getRowCount(); i++) 
                  {                         
                    testProfit = ((Double)_state.getProfitTableModel().getValueAt(i, 5)).doubleValue();
                     
                    if (profit < testProfit) 
                    {                             
                        profit = testProfit;
                        rowCnt = i;    
                    }
                  }  
                }
                 else 
                 {
                    // Otherwise finds the row whose name equals the stored one; the last match
                    // wins, and row 0 is used if none matches.
                    for(int i=0; i < jResultTable.getRowCount(); i++) 
                    {
                        if(selectedItem.equals(_state.getProfitTableModel().getValueAt(i, 0)))
                        { 
                          rowCnt = i;    
                        }  
                    }
                 }          
                    
                    // Selecting the row fires jResultTableValueChanged, which stores the name in
                    // the state and notifies listeners.
                    jResultTable.setRowSelectionInterval(rowCnt, rowCnt);
                    
                    // Only a full load resets the target values, the selected target and the
                    // slider range.
                    if(_updatemode.equals(UPDATE_ALL))
                    {
                    jTargetComb.setModel( new DefaultComboBoxModel(_state.getTargetValues()));
                    
                    jTargetComb.setSelectedItem(_state.getSelectedTargetValue());
                    
                    Integer nInitialValue = new Integer(_state.getSelectedQuantileValue());
                    Integer nLowerBound = new Integer(0);
                    // Example: 100 quantiles give a slider range of 0 to 99 with labels every 10
                    // and snapping to single steps. The model is set while _loading is still true,
                    // so its change event is ignored.
                    Integer nUpperBound = new Integer(_state.getMaxQuantileCnt() - 1);
                    
                     jQuantileSlider.setMajorTickSpacing(10);
                     jQuantileSlider.setMinorTickSpacing(1);
                     jQuantileSlider.setPaintTicks(true);
                     jQuantileSlider.setPaintLabels(true);
                     jQuantileSlider.setSnapToTicks(true);
                                          
                     jQuantileSlider.setModel(new DefaultBoundedRangeModel(nInitialValue.intValue(), 0, 
                                                                            nLowerBound.intValue(), nUpperBound.intValue()));
                    }
            }
            else if(_ex != null) 
            {              
              // An exception from construct is shown with its details; without one a generic error
              // message is shown.
              ExceptionDialog.showExceptionDialog(
              Ide.getMainWindow(), _ex,
              TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
              TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"),
              null);
            } 
            else 
            {
              MessageDialog.error( Ide.getMainWindow(), null,
              TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
              TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"));
            }
            
            // Controls are re-enabled even after a failure, so the user can retry.
            enableControls(true);  
            
            getEditor().updateSelection();
          }
          catch (Exception ex2) 
          {
                      ExceptionDialog.showExceptionDialog(
                      Ide.getMainWindow(), ex2,
                      TestViewerLrb.get("TEST_VIEWER_FAILURE_TITLE"),
                      TestViewerLrb.get("TEST_VIEWER_FAILURE_MESG"),
                      null);
          }
          finally 
          {
            // Runs even if updating the widgets threw, so later combo, slider and button events
            // are not blocked.
            _loading = false;
          }
      }
  }

  /**
   * Renders the name column with a colour swatch matching that test result's graph colour from the
   * parent test viewer state. The icon is set after the super call because
   * DefaultTableCellRenderer configures and returns itself.
   */
  private class CustomCellRenderer extends DefaultTableCellRenderer
  {
    @Override
    public Component getTableCellRendererComponent(JTable table, 
           Object obj, boolean selected, boolean focused, int row, int column) 
    {
      Component component
        = super.getTableCellRendererComponent(
              table, obj, selected, focused, row, column);

      assert obj instanceof String;
      String testResultName = (String) obj;

      Color color =
        _state.getParentTestViewerState().getTestResultGraphColor(testResultName);

      setIcon(new ColorIcon(color));

      return component;
    }
    
  }


  /**
   * Adds the detail button to the bar, and the compare button only when the parent state reports
   * more than one test result. The icons are static fields, so building another panel replaces
   * them.
   */
  private void installProfitResultsActions(ControlBar controlBar) 
  {
    // Class used as the base for loading the compare button's icon resources.
    Class ktridClass = AbstractTestEditor.class;

    _detailBtnIconEna = OracleIcons.getIcon("lov.png");
    _detailBtnIconDis = OracleIcons.getIcon("lov.png");

    jDetailBtn = new JButton(_detailBtnIconEna);
    jDetailBtn.setDisabledIcon(_detailBtnIconDis);
    jDetailBtn.setToolTipText(TestViewerLrb.get("PROFIT_DETAIL_DIALOG"));
    jDetailBtn.addActionListener(new ActionListener() 
    {
      @Override
      public void actionPerformed(ActionEvent e) 
      {
        jDetailBtnActionPerformed(e);
      }
    });
    controlBar.add(jDetailBtn);
      

    boolean useCompareDialog = 
      _state.getParentTestViewerState().getAllTestResults().size() > 1;
    if (useCompareDialog) 
    {
      _jIC_UpdateENA = UIResourceHelper.getImageIcon(
                ktridClass, TestViewerLrb.get("ADD_REMOVE_BTN_ICON_ENA"));
      _jIC_UpdateDIS = UIResourceHelper.getImageIcon(
                ktridClass, TestViewerLrb.get("ADD_REMOVE_BTN_ICON_DIS"));

      _jBT_AddOrRemove = new JButton(_jIC_UpdateENA);
      _jBT_AddOrRemove.setDisabledIcon(_jIC_UpdateDIS);
      _jBT_AddOrRemove.setToolTipText(
          DialogsLrb.get("COMPARE_TEST_RESULTS_DLG_TITLE"));
      _jBT_AddOrRemove.addActionListener(new ActionListener() 
          {
            @Override
            public void actionPerformed(ActionEvent event) 
            {
              _jBT_Compare_AddOrRemove_actionPerformed(event);
            }
          });
      controlBar.add(_jBT_AddOrRemove);
    }
  }

  /**
   * When the compare dialog returns true, the chosen result names go into the parent state and a
   * full reload rebuilds graph, table, combo box and slider.
   */
  private void _jBT_Compare_AddOrRemove_actionPerformed(ActionEvent ae) 
  {
    CompareTestResultsFlatDialog dlg = new CompareTestResultsFlatDialog();
    if (true == dlg.invoke(
                    _state.getParentTestViewerState(),
                    _state.getParentTestViewerState().getContext(),
                    _state.getParentTestViewerState().getParentActivity(),
                    _state.getParentTestViewerState().getAllTestResults(),
                    _state.getParentTestViewerState().getTestResults())) 
    {
      List resultNames = (List)dlg.getUserObject();
      _state.getParentTestViewerState().setTestResults(resultNames);

      _loading = true;
      enableControls(false);    
      LoadUI load_ui = new LoadUI(UPDATE_ALL);
      load_ui.start();     
    }
  }


  /**
   * enableControls enables this button only when a row is selected, which keeps selectedRows[0]
   * available.
   */
  private void jDetailBtnActionPerformed(ActionEvent ae) 
  {
    int [] selectedRows = jResultTable.getSelectedRowsInModel();
    String testName = (String)_state.getProfitTableModel().getValueAt(selectedRows[0], 0);


    ProfitDetailDialog myDialog = new ProfitDetailDialog(testName, _state, (java.util.List)_state.getProfitData().get(testName));

    if(true == myDialog.invoke()) 
    {}
  }



  /**
   * Results table with a fixed name column. Numbers follow the model viewer's precision
   * preferences, and dates use short date and time in the default locale.
   */
  class CustomGenericTable extends GenericTableFixedColumns
  {
    private DateFormat _df 
          = DateFormat.getDateTimeInstance(
              DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
    private Preferences _p 
          = Preferences.getPreferences();
    private ModelViewerPreferenceSettings _prefenceSettings 
          = ModelViewerPreferenceSettings.getInstance(_p);
    private NumberFormat _percentageFormat 
          = NumericFormat.getInstance(
              true, _prefenceSettings.getPercentagePrecisionLevel(), 0, 0);
    private NumberFormat _numericalFormat 
          = NumericFormat.getInstance(
              true, _prefenceSettings.getNumericalPrecisionLevel(), 0, 0);

    /**
     * Both number formats cap fraction digits at the percentage precision level and keep at least
     * one integer digit, so 0.25 shows as 0.25 rather than .25.
     */
    CustomGenericTable() 
    {
      super();
      _percentageFormat.setMaximumFractionDigits(
        _prefenceSettings.getPercentagePrecisionLevel());
      _percentageFormat.setMinimumIntegerDigits(1);

      _numericalFormat.setMaximumFractionDigits(
        _prefenceSettings.getPercentagePrecisionLevel());
      _numericalFormat.setMinimumIntegerDigits(1);
    }

    /**
     * Renderers are keyed by column name: column 0 gets the colour swatch, columns 1 to 6 numbers,
     * column 8 dates; column 7 keeps the default renderer.
     */
    @Override
    public void addDynamicCellRenderers() 
    {
      NumberCellRenderer nRenderer = new NumberCellRenderer();

      addCellRenderer(
        _state.getProfitTableModel().getColumnName(0),
        new CustomCellRenderer());

      addCellRenderer(
        _state.getProfitTableModel().getColumnName(1),
        nRenderer);

      addCellRenderer(
        _state.getProfitTableModel().getColumnName(2),
        nRenderer);

      addCellRenderer(
        _state.getProfitTableModel().getColumnName(3),
        nRenderer);

      addCellRenderer(
        _state.getProfitTableModel().getColumnName(4),
        nRenderer);

      addCellRenderer(
        _state.getProfitTableModel().getColumnName(5),
        nRenderer);

      addCellRenderer(
        _state.getProfitTableModel().getColumnName(6),
        nRenderer);

      addCellRenderer(
        _state.getProfitTableModel().getColumnName(8),
        new DateCellRenderer2());
    }

    /**
     * Double uses the percentage format; Integer and BigDecimal use the numerical format,
     * BigDecimal through its double value; Date uses the date format; other values use toString,
     * and null stays null.
     */
    private String formatCellValue(Object val)
    {
      String formatted;

      if (val != null) 
      {
        if (val instanceof Double) 
        {
          formatted = _percentageFormat.format(((Double)val).doubleValue());
        }
        else if (val instanceof Integer) 
        {
          formatted = _numericalFormat.format(((Integer)val).intValue());
        }
        else if (val instanceof BigDecimal) 
        {
          formatted = _numericalFormat.format(((BigDecimal)val).doubleValue());
        }
        else if (val instanceof Date) 
        {          
          formatted = _df.format(val);
        }
        else 
        {
          formatted = val.toString();
        }
      }
      else 
      {
        formatted = null;
      }
      return formatted;
    }

    @Override
    public String convertValueToText(Object val, boolean s, boolean f, int row, int col) {
        String converted= "";
        converted = formatCellValue(val);  
        return converted;
    }

    @Override
    public String getToolTipText(MouseEvent event) 
    {
      String toolTipText = "";
      Object val = null;
      String attrString;
      int row = this.rowAtPoint(event.getPoint());
      int col = this.columnAtPoint(event.getPoint());

      if(row == -1 || col == -1)
        return null;

      val = getValueAt(row, col);
      attrString = formatCellValue(val);
      return attrString;
    }
    
  }


  /**
   * Ignores its argument; the panel's state is always the one created in the constructor.
   */
  public void setCachedPropertyState(Object param) 
  {
  }

  /**
   * Exposes the ProfitTabState as this view's cached property state.
   */
  public Object getCachedPropertyState() 
  {
    return _state;
  }

  private JPanel jGraphControl;
  private JPanel jGraphPanel;
  private JPanel jPanel;
  private JPanel jPanel1;
  private TransparentPanel jProfitPanel;
  private ComponentWithTitlebar<JComponent> jProfitToolbar;
  private JSlider jQuantileSlider;
  private JButton jSettingsBtn;
  private JSplitPane jSplitPane;
  private JComboBox jTargetComb;
  private JLabel jTargetLbl;
  private JButton jDetailBtn;
  private CustomGenericTable jResultTable;
  private JButton _jBT_AddOrRemove;
  /**
   * Static, so the icons are shared by every ProfitPanel and reassigned whenever a panel installs
   * its actions.
   */
  private static Icon _detailBtnIconEna;
  private static Icon _detailBtnIconDis;
  private static Icon _jIC_UpdateENA;
  private static Icon _jIC_UpdateDIS;
  private JScrollPane tscroller;
}
