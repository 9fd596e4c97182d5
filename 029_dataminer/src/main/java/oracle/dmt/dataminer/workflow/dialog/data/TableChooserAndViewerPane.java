package oracle.dmt.dataminer.workflow.dialog.data;

import java.awt.BorderLayout;

import java.util.ArrayList;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dmt.dataminer.controls.TableChooserModel;
import oracle.dmt.dataminer.controls.TableChooserPane;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.teditor.data.DataViewerPanel;
import oracle.dmt.dataminer.teditor.structure.ColumnDataRow;
import oracle.dmt.dataminer.teditor.structure.StructureViewPanel;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.ide.Ide;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

/**
 * The table step of the data source wizard: the tables and views to choose from above, and the
 * chosen one's columns and data below. Leaving the step forward hands the chosen table and its
 * columns to the wizard model.
 */
public class TableChooserAndViewerPane extends DataSourceWizardPage
{
  private TableChooserPane _chooser;
  private JTabbedPane _viewerTabs = new JTabbedPane();
  private StructureViewPanel _structurePanel;
  private DataViewerPanel _dataPanel;

  @Override
  public void initUI()
  {
    if (_chooser != null)
      return;
    DataSourceWizardModel model = getModel(getTraversableContext());
    model.setTableSelectionStep(this);
    _chooser = new TableChooserPane(model.getContext(), model.getNode(), model);
    _chooser.initUI();
    _chooser.getTableComponent().getSelectionModel().addListSelectionListener(new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent e)
        {
          if (!e.getValueIsAdjusting())
            showSelectedTable();
        }
      });
    setLayout(new BorderLayout());
    add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, _chooser, _viewerTabs), BorderLayout.CENTER);
  }

  /**
   * Replaces the columns and data tabs with those of the table now selected.
   */
  private void showSelectedTable()
  {
    _chooser.updateTableSelection();
    TableChooserModel.TableRow table = _chooser.getSelectedTable();
    close();
    _viewerTabs.removeAll();
    if (table == null)
      return;
    try
    {
      oracle.ide.Context context = getModel(getTraversableContext()).getContext();
      _structurePanel = new StructureViewPanel(Connections.getConnectionName(context), table.getSchema(), table.getTableName());
      _dataPanel = new DataViewerPanel(context, false);
      _dataPanel.loadTable(table);
      _viewerTabs.addTab(DataDialogsLrb.get("TABLE_CHOOSER_COLUMNS_TAB"), _structurePanel);
      _viewerTabs.addTab(DataDialogsLrb.get("TABLE_CHOOSER_DATA_TAB"), _dataPanel);
    }
    catch (Exception e)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, DataDialogsLrb.get("TABLE_CHOOSER_FAILURE_TITLE"),
                                          DataDialogsLrb.get("TABLE_CHOOSER_FAILURE_MESSAGE"), null);
    }
  }

  @Override
  public String getPageDirtyKey()
  {
    return "tableDirty";
  }

  /**
   * Going forward needs a table whose columns have loaded; a table other than the one chosen
   * before makes the columns step start again, its columns of supported types selected.
   */
  @Override
  protected boolean doValidation(TraversableContext tcx)
  {
    if (tcx.getDirection() == TraversableContext.BACKWARD_TRAVERSAL)
      return true;
    _chooser.updateTableSelection();
    TableChooserModel.TableRow table = _chooser.getSelectedTable();
    if (table == null)
      return error("TABLE_CHOOSER_ERROR_MESG_NO_TABLE");
    if (_structurePanel == null || _structurePanel.getState().getTableModel() == null)
      return error("TABLE_CHOOSER_ERROR_MESG_COLUMNS_LOADING");
    ArrayList<AttributeType> columns =
      ColumnDataRow.generateAttributeTypes(_structurePanel.getState().getTableModel().getDataVector());
    if (columns.isEmpty())
      return error("TABLE_CHOOSER_ERROR_MESG_NO_COLUMNS");
    DataSourceWizardModel model = getModel(tcx);
    if (!table.equals(model.getSelectedTable()))
    {
      model.setSelectedTable(table);
      model.setAvailableColumns(columns);
      model.loadDefaultSelectedColumns();
      setDirty(true, "columnsDirty");
    }
    return true;
  }

  private static boolean error(String key)
  {
    MessageDialog.error(Ide.getMainWindow(), DataDialogsLrb.get(key), DataDialogsLrb.get("TABLE_CHOOSER_ERROR_TITLE"), null);
    return false;
  }

  /**
   * Releases the viewers of the table shown.
   */
  public void close()
  {
    if (_structurePanel != null)
      _structurePanel.close();
    if (_dataPanel != null)
      _dataPanel.close();
    _structurePanel = null;
    _dataPanel = null;
  }
}
