/*
 * Presents the wizard model's available model nodes as a single-selection table and records the
 * chosen node back into the shared ApplyWizardModel. The constructor only lays out an empty titled
 * panel. initUI needs the traversable context, so it is the step that builds a NodesTableModel
 * over the wizard model and wires a selection listener. Each settled selection change stores the
 * node at that row and marks the page dirty. On forward traversal, doValidation refuses to
 * continue without a selected node, then runs a ValidateWriteThread through
 * validateAndWriteToState and returns its flag.
 */
package oracle.dmt.dataminer.workflow.dialog.apply;

import java.text.MessageFormat;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.controls.NiceTableWithToolbar;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.wizard.group.GroupLrb;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.ModelProvider;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.TransparentPanel;

public class ApplyNodePage extends ApplyWizardPage implements DataminerGUIPanel
{
  /**
   * Row source for the nodes table; null until initUI runs, and its row indexes follow the order
   * of getAvailModelNodes.
   */
  private NodesTableModel _models;
  private NiceTableWithToolbar _tableWithToolbar;

  /**
   * Builds only the layout; the table model and selection listener are added later in initUI
   * because they read the wizard model through the traversable context.
   */
  public ApplyNodePage()
  {
    initComponents();
    initRes();
  }

  public void initUI()
  {
    // The wizard model comes from the traversable context, so initUI must run once the page has
    // that context; the same model later receives the selected node.
    ApplyWizardModel wizardModel = getModel(getTraversableContext());
    _models = new NodesTableModel(wizardModel);
    ControlBar toolBar = new ControlBar();
    _tableWithToolbar =
        new NiceTableWithToolbar(modelNodesTable, toolBar,
                                 NodesTableModel._columnNames, _models);
    _tableWithToolbar.getCompToolbar().setLabel(new JLabel(DialogsLrb.get("PAGE_NODE_TITLE")));
    // Single selection means getSelectedRowsInModel yields at most one row, which
    // handleModelSelectionChanged relies on by reading only index 0.
    _tableWithToolbar.getNiceTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    _tableWithToolbar.getNiceTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent listSelectionEvent)
      {
        // Skips the intermediate events fired while the user is still dragging or extending the
        // selection, so the wizard model is updated once per settled selection.
        if (listSelectionEvent.getValueIsAdjusting())
           return;
          handleModelSelectionChanged();
        }
      });   
  }

  public void initRes()
  {
  }
  


  /** This method is called from within the constructor to
    * initialize the form.
    */
  private void initComponents() {

    transparentPanel = new TransparentPanel();
    modelNodesTable = new ComponentWithTitlebar();

    transparentPanel.setName("transparentPanel");

    modelNodesTable.setName("modelNodesTable");

    GroupLayout transparentPanelLayout = new GroupLayout(transparentPanel);
    transparentPanel.setLayout(transparentPanelLayout);
    // The titled table fills the inner panel: default minimum, preferred 504 wide and 366 high,
    // growing without bound in both directions.
    transparentPanelLayout.setHorizontalGroup(
      transparentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(modelNodesTable, GroupLayout.DEFAULT_SIZE, 504, Short.MAX_VALUE)
    );

    transparentPanelLayout.setVerticalGroup(
      transparentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(modelNodesTable, GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE)
    );

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(transparentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(transparentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addContainerGap())
    );
  }



  private ComponentWithTitlebar<JComponent> modelNodesTable;
  private TransparentPanel transparentPanel;

  /**
   * Copies the selected table row into the wizard model; a cleared selection returns early and
   * leaves the previously stored node in place.
   */
  private void handleModelSelectionChanged()
  {
    int[] sRows = _tableWithToolbar.getSelectedRowsInModel();
    
    if (sRows.length == 0)
       return;
    
    // getSelectedRowsInModel already returns model indexes, which match the order of
    // getAvailModelNodes, so the row is used as is.
    int selectedModelRow = sRows[0];
    ApplyWizardModel wizardModel = getModel(getTraversableContext());
    // Each entry of getAvailModelNodes is cast to AbstractNode; for example, selecting the third
    // row stores the element at index 2.
    wizardModel.setSelectedModelNode((AbstractNode)wizardModel.getAvailModelNodes().get(selectedModelRow));
    setDirty(true, "modelDirty");    
  } 

  public String getPageDirtyKey() 
  {
    return "nodeDirty";
   } 
  
  /**
   * Returns whether traversal may proceed: backward moves pass at once, while forward moves need a
   * selected node and then the result of validateAndWriteToState.
   */
  protected boolean doValidation(TraversableContext tc)
  {
    ApplyWizardModel wizardModel = getModel(tc);
    // direction 2: moving back, nothing to validate
    if (tc.getDirection() == 2)
        return true;
    // With no node chosen, an error dialog is shown and false is returned, so no
    // ValidateWriteThread is started.
    if (wizardModel.getSelectedModelNode() == null)
        {
        MessageDialog.error(Ide.getMainWindow(),
                            DialogsLrb.get("PAGE_NODE_NO_SELECTION"),
                            DialogsLrb.get("ERROR_TITLE"),
                            null);
                    
        return false;
        }
    return validateAndWriteToState(wizardModel);                  
  }

  /**
   * Progress task whose outcome is read through getValidation after start returns; _validated
   * starts as true and doWork assigns it, while isCanceled reports whether doCancel ran.
   */
  class ValidateWriteThread extends ProgressRunnable
  {
    boolean _validated = true;
    private boolean _canceled = false;
    private boolean _forceUpdate = false;
    
    public boolean getForceUpdate()
    {
      return _forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate)
    {
      this._forceUpdate = forceUpdate;
    }
    
    public boolean getValidation()
    {
      return _validated;
    }
    
    protected Object doWork() throws Exception
    {
      try
      {
        _validated = true;
      }
      catch (Exception e)
      {
        _validated = false;
      }

      return null;
    }

    protected void finish(Object result)
    {
    }

    protected void doCancel()
    {
      super.doCancel();
      _canceled = true;
    }

    public boolean isCanceled()
    {
      return _canceled;
    }
  }

  /**
   * Runs a ValidateWriteThread with a progress message and no cancel option, then returns the
   * task's validation flag; if start throws, the exception is shown in a dialog and the local flag
   * keeps its initial value of true.
   */
  public boolean validateAndWriteToState(ApplyWizardModel wizardModel)
  {    
    boolean doValidateAndWrite = true;
    ValidateWriteThread p = new ValidateWriteThread();
    p.setMessage(MessageFormat.format(GroupLrb.get("VALIDATING_GROUP_TABLES_DETAILS"),
                                      (Object)null));
    p.setCancelable(false);

    try
    {
        p.start(true);
        doValidateAndWrite = p.getValidation();           
      }
      catch (Exception e)
      {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                            e,
                                            GroupLrb.get("CREATE_GROUP_FAILURE_TITLE"),
                                            GroupLrb.get("CREATE_GROUP_FAILURE_MESG"),
                                            null);
      }
     
    return doValidateAndWrite;
  }
  
  /**
   * Table view of the wizard model's available nodes: row i is element i of getAvailModelNodes,
   * and the three columns show its name, mining function and target attribute name.
   */
  private static class NodesTableModel extends GenericBaseTableModel
  {

    /**
     * Header order must match NAME_COLUMN, FUNCTION_COLUMN and TARGET_COLUMN, since getValueAt
     * switches on those indexes.
     */
    public static String[] _columnNames =
    { DialogsLrb.get("PAGE_NODE_NAME_COL"), DialogsLrb.get("PAGE_NODE_FUNCTION_COL"), DialogsLrb.get("PAGE_NODE_TARGET_COL") };
    public static final int NAME_COLUMN = 0;
    public static final int FUNCTION_COLUMN = 1;
    public static final int TARGET_COLUMN = 2;
    public static final int COLUMN_COUNT = 3;
    private ApplyWizardModel _wizModel;

    public NodesTableModel(ApplyWizardModel model)
    {
      _wizModel = model;
      setColumnIdentifiers(_columnNames); // headers
      // _wizModel is assigned before this call because the overridden getRowCount reads it; here
      // the row count is the node count at construction.
      setRowCount(getRowCount());
      setColumnCount(COLUMN_COUNT);
    }

    /**
      * @return the table's row count. This is equal to the number of
      * model nodes available in the wizard model
      */
    public int getRowCount()
    {
      // The count is recomputed from the wizard model on every call, and a null wizard model gives
      // an empty table.
      return _wizModel != null ? _wizModel.getAvailModelNodes().size() : 0;
    }

    /**
      * All columns hold strings.
      */
    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
      return String.class;
    }

    /** 
     * This method holds the algorithm to return values to jtable from the model.
     * @param rowIndex the row of the model node
     * @param columnIndex the column to show
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      assert rowIndex >= 0 && rowIndex < getRowCount() : "row out of bounds!";
      assert columnIndex >= 0 && columnIndex < getColumnCount() :
      "column out of bounds";
      List models = _wizModel.getAvailModelNodes();

      Object retObj = null;
      String retStr = null;
      
      switch (columnIndex)
      {
      case NAME_COLUMN:
        retStr = ((AbstractNode)models.get(rowIndex)).getData().getName();
        break;
      case FUNCTION_COLUMN:
        // Every row element must also be a ModelProvider; the value of its supported mining
        // function type is mapped to a display name.
        retStr = ServerConstants.MiningFunction.getUIFunctionName(((ModelProvider)models.get(rowIndex)).getMiningFunctionTypeSupported().value());
        break;
      case TARGET_COLUMN:
        ModelProvider mp = (ModelProvider)models.get(rowIndex);
        // A node without a target attribute gets null, which leaves its cell empty.
        retStr = (mp.getTargetAttribute() == null) ? null : mp.getTargetAttribute().getName();
        break;
      default:
        assert false : "Out of bounds column";
      }
      retObj = retStr;
      return retObj;
    }
  }
}
