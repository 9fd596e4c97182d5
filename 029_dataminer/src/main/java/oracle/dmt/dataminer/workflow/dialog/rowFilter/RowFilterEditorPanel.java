/*
 * Edits a row filter node in a two-tab panel, one tab for the filter condition and one for the
 * output columns. The constructor snapshots the node's data by copying the output columns and
 * keeping the filter text. It then builds the tabbed layout and passes itself to both child
 * panels, which can read that snapshot through the getters. On confirmation, doWork asks each
 * panel whether it is dirty. Only if one is does it open a transaction, send new and old values to
 * the node's undo filter, and revalidate the node.
 */
package oracle.dmt.dataminer.workflow.dialog.rowFilter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.model.RowFilterNode;
import oracle.dmt.dataminer.workflow.xmlschema.RowFilterNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RowFilterOutputColumnsType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.javatools.dialogs.ExceptionDialog;

public class RowFilterEditorPanel extends AbstractDialogPanel
{     
  /**
   * When null, doWork records the dirty panels' data on the node. When set, doWork still begins
   * and ends the transaction but records nothing.
   */
  private PropertyModel _model;    
  private RowFilterNode _node;
  
  /* dialog objects */
  private OutputColumnPanel _dataPanel;
  private FilterPanel _filterPanel; 
  
  /* current node data */
  private RowFilterOutputColumnsType _outputColumns;
  private String _filter ;
  /**
   * Built from the node's own output columns, not from the copy held in _outputColumns.
   */
  private RowFilterNode.RowFilterOutputColumnNameGenerator _outputColumnNameGenerator;
  
  /**
   * Fields are set before initUI because it passes _context and _node to the child panels.
   * initComponents runs before initUI because it creates the tabbed pane that initUI fills. The
   * assertions check the arguments only when assertions are enabled.
   */
  public RowFilterEditorPanel(JEWTDialog dlg, Context context, RowFilterNode joinNode, PropertyModel model) {
    super(context, joinNode);
    assert context != null : "Context must not be null.";
    assert joinNode != null : "Join node must not be null.";
    assert joinNode instanceof RowFilterNode : "Must be an instance of join node."; 
    
    _context = context;
    _model = model;
    _node = joinNode;    
    RowFilterNodeType nodeType = (RowFilterNodeType)_node.getData();   
    
    /* clone the output columns */
    _outputColumns = (RowFilterOutputColumnsType) MetaDataHelper.copyMetadataObject(nodeType.getOutputColumns());
    
    _filter = nodeType.getFilter();
    
    _outputColumnNameGenerator = new RowFilterNode.RowFilterOutputColumnNameGenerator(nodeType.getOutputColumns()); 
    
    initComponents();
    initRes();
    initUI();
  }

  @Override
  public void initRes() {
  }

  @Override
  public void initUI() {    
    
    HelpUtils.setHelpID(this, "rowfilter_editor");
    
    // The filter tab is added first, so it sits at index 0 and the output-column tab at index 1.
    _filterPanel = new FilterPanel(_context, _node, this);
    
    jTabbedPane.add(ROWFILTER_FILTER_TAB, _filterPanel);
    
    _dataPanel = new OutputColumnPanel(_context, _node, this);
    jTabbedPane.add(ROWFILTER_DATA_TAB, _dataPanel);
    
    jTabbedPane.addChangeListener(new ChangeListener(){
      public void stateChanged(ChangeEvent ce) {
        JTabbedPane p = (JTabbedPane)ce.getSource();
        int idx = p.getSelectedIndex();
      }
    });
  }
  
  @SuppressWarnings("unchecked")
  private void initComponents() {
    jTabbedPane = new JTabbedPane();
    jTabbedPane.setName("jTabbedPane"); 

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // Both axes pad the tabbed pane with container gaps. The pane prefers 785 by 499 pixels and
    // may grow without limit as the dialog is resized.
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jTabbedPane, GroupLayout.DEFAULT_SIZE, 785, Short.MAX_VALUE)
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jTabbedPane, GroupLayout.DEFAULT_SIZE, 499, Short.MAX_VALUE)
        .addContainerGap())
    );
  }
  
  private javax.swing.JTabbedPane jTabbedPane;
  
  /**
   * Tab labels are looked up once, when the class is initialized, and are not re-read afterward.
   */
  private static String ROWFILTER_DATA_TAB = DialogsLrb.get("ROWFILTER_DATA_TAB");    
  private static String ROWFILTER_FILTER_TAB = DialogsLrb.get("ROWFILTER_FILTER_TAB");  
      
  /**
   * Returns true on every path, including after a failure, which is reported in an error dialog
   * instead.
   */
  public boolean doWork() {    
    boolean success = true;    

    // If neither panel reports a change, no transaction is opened and the node is left untouched.
    boolean transactionOKFlag =  _dataPanel.isDirty() || _filterPanel.isDirty();
        
    if (!transactionOKFlag) 
      return success;
        
    // we only do commit when some changes in the dialog was made
    // this is called when user clicks 'Ok' button.
    CommandProcessor.getInstance().beginTrans(DialogsLrb.get("ROWFILTER_NODE_EDIT_TRANSACTION_NAME"));
    try {
      boolean update = false;
      RowFilterNodeType nodeType = (RowFilterNodeType)_node.getData();  
      List<ComplexProperty> complexPropertyList = new ArrayList<ComplexProperty>(); 
      
      if(_dataPanel.isDirty() && _model == null){
        update = true;        
        // Each ComplexProperty pairs a panel's new value with the node's current value under a
        // fixed key, and both go to the undo filter together.
        ComplexProperty complexProperty = new ComplexProperty("RowFilterAttributes", _dataPanel.getOutputColumns());        
        complexProperty.setOldData(nodeType.getOutputColumns());
        complexPropertyList.add(complexProperty); 
      }
      
      if(_filterPanel.isDirty() && _model == null){
        update = true;
        
        if(update){
          ComplexProperty complexProperty = new ComplexProperty("rowFilter",  _filterPanel.getFilter());
          complexProperty.setOldData(nodeType.getFilter());                 
          complexPropertyList.add(complexProperty);
        }  
      }

      /*
       * Persist the updated data when something has been changed.
       */
      if (update) {
        // The whole list goes to the undo filter in one call, then the node is revalidated, all
        // inside the transaction begun above.
        OdmrSDMUndoFilter filter = (OdmrSDMUndoFilter)getData().getUndoFilter();
        filter.prepareUndoComplexPropertyList(_node, getContext(), complexPropertyList);
        _node.validate(true);
      }
    } catch (Exception ex){
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, DialogsLrb.get("ERROR_TITLE"), DialogsLrb.get("ROWFILTER_NODE_EDIT_ERROR_MESG"), null);     
      // After the abort, the finally block still calls endTrans, so endTrans runs on both the
      // success and failure paths.
      CommandProcessor.getInstance().abortTrans();
    } finally {
      // end this transaction
      CommandProcessor.getInstance().endTrans();
    }    
    return success;
  }
      
  /**
   * Returns the working copy made in the constructor, not the node's own output columns.
   */
  public RowFilterOutputColumnsType getOutputColumns() {
    return _outputColumns;
  }

  public String getFilter() {
    return _filter;
  }

  public PropertyModel getModel() {
    return _model;
  }

  public RowFilterNode.RowFilterOutputColumnNameGenerator getOutputColumnNameGenerator() {
    return _outputColumnNameGenerator;
  }

  public OutputColumnPanel getDataPanel() {
    return _dataPanel;
  }

  public FilterPanel getFilterPanel() {
    return _filterPanel;
  }
}
