/*
 * Shows a resizable OK/Cancel dialog that lists a build node's models, each with a check box, and
 * reports which models the user checked. invoke calls buildDialog, which creates the DialogPanel.
 * The panel fills a one-column table from the node's model collection. It counts check and uncheck
 * events and enables OK only while at least two models are checked. After the dialog closes,
 * getSelectedModels reads the check states back from the table model. The panel's counter updates
 * go through _dlg, so that field must hold the dialog before any box can be toggled.
 */
package oracle.dmt.dataminer.workflow.dialog.build;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.controls.CheckBoxTableListener;
import oracle.dmt.dataminer.controls.CheckedItemData;
import oracle.dmt.dataminer.controls.LabeledCheckBoxRenderer;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.dialogs.ExceptionDialog;

public final class SelectCompareUsageDialog
{
  /**
   * Returns the models whose check box is selected, each mapped to itself.
   *
   * @return the selected models
   */
  public Map<ModelType, ModelType> getSelectedModels() {
    // Delegates to the panel that buildDialog creates, so invoke or buildDialog must run first;
    // until then _panel is null.
    return _panel.getSelectedModels();
  }


  protected JEWTDialog buildDialog(AbstractBuildNode activity)
  {
    // The panel is kept in _panel so that getSelectedModels can still reach it after the dialog
    // closes.
    _panel = new DialogPanel(activity);

    final IdeMainWindow ideMainWindow = Ide.getMainWindow();
    // OK and Cancel buttons
    final JEWTDialog dialog =
      new JEWTDialog(ideMainWindow, dlgName, 3);
    dialog.setContent(_panel);
    // set dialog title
    dialog.setTitle(getDialogTitle());
    // done
    return dialog;
  }

  /**
   * Determines the dialog title.
   *
   * @return The dialog title.
   */
  protected String getDialogTitle()
  {
    return BuildEditorLrb.get("BUILD_COMPARE_USAGE_TITLE");
  }
  

  public boolean invoke(AbstractBuildNode node)
  {
    boolean success = false;
    try
    {
      JEWTDialog dialog = buildDialog(node);
      dialog.setResizable(true);
      // OK starts disabled, and the panel's selection counter turns it on once two models are
      // checked.
      dialog.setOKButtonEnabled(false);
      final DialogPanel panel = (DialogPanel)dialog.getContent();
      // When the dialog is about to close, the panel's doWork decides whether closing goes ahead.
      // A false result becomes a PropertyVetoException, which keeps the dialog open. doWork
      // returns true, so closing is not vetoed.
      dialog.addVetoableChangeListener(new VetoableChangeListener() {
        public void vetoableChange(PropertyChangeEvent ev) throws PropertyVetoException {
          String name = ev.getPropertyName();
          Object value = ev.getNewValue();
          if (name.equals("closed") && Boolean.TRUE.equals(value))
          {
            boolean canClose = panel.doWork();
            if (!canClose)
              throw new PropertyVetoException("panel", ev);
          }
        }
      });

      // _dlg must be set before the dialog is shown, because incrementSelectionCount and
      // decrementSelectionCount call setOKButtonEnabled on it whenever the user toggles a box.
      _dlg = dialog;
      if (_dlg != null)
      {
        success = WizardLauncher.runDialog(_dlg);
      }
    }
    catch( Exception ex )
    {
      // Any exception thrown while building or running the dialog is reported in an error dialog
      // instead of propagating, and success stays false.
      ExceptionDialog.showExceptionDialog( Ide.getMainWindow(),
                                           ex,
                                           BuildEditorLrb.get("BUILD_COMPARE_FAILED_TITLE"),
                                           BuildEditorLrb.get("BUILD_COMPARE_FAILED_MSG"),
                                           null);
    }
    finally
    {
      // Runs on every path that does not end in success, including a failure; cancel has an empty
      // body here, so it only serves as a hook.
      if( !success )
        cancel();
    }
    return success;
  }

  /**
   * Content panel: an instruction label above a scrolled, sortable table whose single column shows
   * the node's models with check boxes.
   */
  class DialogPanel extends JPanel
  {
    private JLabel _jInstructions;
    private GenericTable _jModelsTable;
    private JScrollPane jInputTableScrollPane;
    private AbstractBuildNode _activity;

    /**
     * The order matters: initComponents creates the table and label that initRes and initUI then
     * fill. The renderer and listener fields are initialized before this constructor body runs, so
     * initUI can register them.
     */
    public DialogPanel(AbstractBuildNode activity)
    {
      _activity = activity;
      initComponents();
      initRes();
      initUI();
    }

    public boolean doWork()
    {
      return true;
    }

    private void initComponents()
    {
      jInputTableScrollPane = new JScrollPane();
      _jModelsTable = new GenericTable();
      _jInstructions = new JLabel();

      // Placeholder model with four empty rows and no columns; loadModelsTable replaces it during
      // initUI.
      _jModelsTable.setModel(new DefaultTableModel(
        new Object [][] {
          new Object [] { },
          new Object [] { },
          new Object [] { },
          new Object [] { }
        },
        new String [] { }
      ));
      jInputTableScrollPane.setViewportView(_jModelsTable);

      _jInstructions.setText("Instructions");

      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
            .addComponent(_jInstructions, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
            .addContainerGap()
        )
        .addComponent(jInputTableScrollPane, GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE)
      );
      layout.setVerticalGroup(
          layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
              .addComponent(_jInstructions)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(jInputTableScrollPane, GroupLayout.DEFAULT_SIZE, 149, Short.MAX_VALUE)
            )
          );
    }

    /**
     * The same renderer instance is set on the name column and also handed to the listener.
     */
    private LabeledCheckBoxRenderer _tableCellRenderer = new LabeledCheckBoxRenderer();
    private CheckListener _tableListener = new CheckListener(_tableCellRenderer);

    /**
     * Lets the base CheckBoxTableListener handle the toggle, then keeps the panel's selection
     * count in step with it.
     */
    private class CheckListener extends CheckBoxTableListener
    {

      public CheckListener(LabeledCheckBoxRenderer r)
      {
        super(r);
      }

      public void itemChecked(int row)
      {
        super.itemChecked(row);
        incrementSelectionCount();
      }

      public void itemUnchecked(int row)
      {
        super.itemUnchecked(row);
        decrementSelectionCount();
      }

    }


    public void initRes()
    {
      // Maps the localized instruction text to its label; UIResourceHelper applies it, replacing
      // the placeholder text set in initComponents.
      HashMap map = new HashMap();
      map.put(BuildEditorLrb.get("BUILD_COMPARE_USAGE_MSG"), _jInstructions);
      UIResourceHelper.setComponentText(map);
    }

    public Component getInitialFocus()
    {
      return _jModelsTable;
    }

    public void initUI()
    {
      loadModelsTable(_activity);
      // Check boxes toggle by mouse and keyboard
      _jModelsTable.addMouseListener(_tableListener);
      _jModelsTable.addKeyListener(_tableListener);
    }

    protected boolean doValidation(TraversableContext traversableContext)
    {
      return true;
    }

    /**
     * Wraps one ModelType together with its check state; toString supplies the model name.
     */
    class ModelData extends CheckedItemData
    {
      public ModelData(Object data) { super(data); }
      public String toString()
      {
        return ((ModelType)getData()).getName();
      }
    }

    private void loadModelsTable(AbstractBuildNode activity)
    {
      // The node's data is cast to BuildNodeType, so the node must hold that type.
      List data = MetaDataHelper.getModelsCollection((BuildNodeType)activity.getData());
      ModelsModel model = new ModelsModel(data);
      _jModelsTable.setModel(model);
      _jModelsTable.getColumnModel().getColumn(ModelsModel.NAME).setCellRenderer(_tableCellRenderer);
      // The sorter orders only the view. getSelectedModels reads the model's own list, so sorting
      // does not change its result.
      TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(_jModelsTable.getModel());
      _jModelsTable.setRowSorter(sorter);
    }


    public Map<ModelType, ModelType> getSelectedModels()
    {
      // Walks every row in model order and keeps those whose check box is true. Each model is both
      // key and value, so the map works as a set; with no boxes checked it is empty.
      List<ModelData> selModels =
        ((ModelsModel)_jModelsTable.getModel()).getDataList();

      Map<ModelType, ModelType> m = new HashMap<ModelType, ModelType>();
      for(ModelData selModel : selModels){
        if (selModel.getCheckBoxState().isTrue()){
          m.put((ModelType)selModel.getData(), (ModelType)selModel.getData());
        }
      }
      return m;
    }

    /**
     * Number of checked boxes, starting at zero and changed only through CheckListener.
     */
    private int _selectionCounter = 0;

    private void incrementSelectionCount()
    {
      _selectionCounter++;
      // OK is enabled only when the count is above one. Checking two models gives 2 > 1 and
      // enables it; unchecking one of them gives 1 and disables it again.
      boolean results = _selectionCounter > 1;
      _dlg.setOKButtonEnabled(results);
    }

    private void decrementSelectionCount()
    {
      _selectionCounter--;
      boolean results = _selectionCounter > 1;
      _dlg.setOKButtonEnabled(results);
    }

    /**
     * One column and one row per model; each row is a ModelData wrapper held in _data.
     */
    class ModelsModel extends GenericBaseTableModel
    {
      private ArrayList<ModelData> _data = new ArrayList();

      public static final int NAME                     = 0;
      private final int COLUMN_COUNT                 = 1;

      public ModelsModel(List<ModelType> data)
      {
        Iterator<ModelType> it = data.iterator();
        while(it.hasNext())
        {
          ModelType model = it.next();
          this._data.add(new ModelData(model));
        }

        setColumnIdentifiers(new String[]
                             { BuildEditorLrb.get("BUILD_COMPARE_COLUMN_MODEL") });

        // The row count is set from the list so the base model reports the right size, while
        // getValueAt serves the cells from _data.
        this.setRowCount(_data.size());
        this.setColumnCount(COLUMN_COUNT);
      }

      public Object getValueAt(int row, int column)
      {
        assert ( row >= 0 && row < this.getRowCount() ) : "row out of bounds!";
        assert ( column >= 0 && column < this.getColumnCount() ) : "column out of bounds";
        ModelData model = _data.get(row);
        Object retValue = null;
        switch(column)
        {
          // The cell value is the ModelData wrapper itself rather than a string, so readers get
          // the check state along with the name.
          case NAME: retValue = model; break;
          default: assert false : "Out of bounds column";
        }
        return retValue;
      }

      public ArrayList<ModelData> getDataList() { return _data; }

    }

  }

  protected JEWTDialog _dlg;

  private DialogPanel _panel;

  /**
   * Passed as the dialog name in buildDialog; the visible title comes from getDialogTitle instead.
   */
  protected String dlgName = "Compare Usages!";

  protected void cancel()
  {
  }
}
