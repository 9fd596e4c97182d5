/*
 * Builds and drives the attribute grid of the transformation settings dialog: one table row per
 * input column and per transformed output column, optionally with statistics and mini histograms.
 * The constructor stores the node and a working node type; initUI then creates the statistics
 * state, installs the first table model, builds the toolbar buttons and wires a double-click
 * handler, and it must run before any other method. Buttons and double-click open add, edit or
 * wizard dialogs that change the working node type. After each change, prepareCreateModel rebuilds
 * the combined row list and a new model is installed. In statistics mode a placeholder "loading"
 * model is shown while LoadUI loads the real model on a worker thread and installs it when done.
 * Statistics refreshes run in progress dialogs and report back through sentinel strings,
 * RefreshResult or WizardGenerateStatsResults.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dmt.dataminer.PreferencesLrb;
import oracle.dmt.dataminer.controls.GraphDataModel;
import oracle.dmt.dataminer.controls.GraphicalPreferencesSettings;
import oracle.dmt.dataminer.controls.MiniHistogramCellRenderer;
import oracle.dmt.dataminer.controls.OutputCellEditor;
import oracle.dmt.dataminer.controls.OutputCellRenderer;
import oracle.dmt.dataminer.dprofiler.DataProfilePanelSettings;
import oracle.dmt.dataminer.dprofiler.DataProfileStatisticsData;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.workflow.inspect.transformations.TransformationPIPropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.transformations.TransformationSettingsTableModel;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.TransformationNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.MapTransformedSource;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationOutputAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributes;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.dmt.javatools.ui.table.table.RolloverTableRenderer;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.util.SwingWorker;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

/**
 * Listens to its own table models so every data change updates the parent's refresh button, and
 * serves as the FilterProcessor that SearchHelper calls to rebuild the grid with a filter.
 */
public class TransformationNodeAttributesGrid 
  implements TableModelListener, FilterProcessor {
  /**
   * Owning dialog; it supplies button and status icons, the refresh button state and the graph
   * updates that follow a statistics refresh.
   */
  private TransformSettingsEditorDialog parentDlg;
 
  private JButton removeBtn;
  private JButton editBtn;
  private JButton addBtn;
  private JButton addCustomBtn;
  private JButton _outputTrueBtn;
  private JButton _outputFalseBtn;
  



  /**
   * True while LoadUI is loading a model; construct sets it and finished always clears it in its
   * finally block.
   */
  private boolean loading;
  /**
   * Whether statistics columns are wanted; statistics are shown only when this is true and the
   * input statistics table name is non-null.
   */
  private boolean _showStats;
  private SearchHelper _searchHelper;
  
  /**
   * Every add, edit, wizard and remove action in this class writes to this object's transformed
   * attributes and source attributes, and every table model is built from it.
   */
  private TransformationNode _node;
  private TransformationNodeType _cachedTransformationNodeType;
  /**
   * Created in initUI, and shared by all models, renderers, dialogs and loaders; it holds loaded
   * statistics, the current table model and the set of modified output columns.
   */
  private TransformationStatisticsState _state;

    
  public GraphicalPreferencesSettings getGraphPanelSettings() {
    return  graphPanelSettings;
    }


  public TransformationStatisticsState getState() {
    return _state;
  }
  
  public void setLoading(boolean loading) {
    this.loading = loading;
  }

  public boolean isLoading() {
    return loading;
  }
   
  public TransformationNode getNode() {
    return _node;
  }
  
  /**
   * Chooses which precision preference CustomRenderer applies to a Double value.
   */
  private enum FormatType {PERCENTAGE, NUMERICAL};
  
  /**
   * Input attributes followed by the key attribute of each transformed column, rebuilt by
   * prepareCreateModel; table models are built from a vector of it and CustomCellRenderer scans it
   * to choose the status icon.
   */
  private List<TransformationSourceAttribute> _combinedAttrList = 
                                         new ArrayList<TransformationSourceAttribute>();
  
  /**
   * Shared by all instances; the graph and data profile settings below are read from these
   * preferences.
   */
  private static Preferences _p = Preferences.getPreferences();
  private GraphicalPreferencesSettings graphPanelSettings = 
    GraphicalPreferencesSettings.getInstance(_p);
  private DataProfilePanelSettings dataProfilePanelSettings = 
    DataProfilePanelSettings.getInstance(_p);
  /**
   * Set by initUI and showStats; setOutputState and processFilter work on this table, so they need
   * one of those calls first.
   */
  private GenericTable _jAttributesTable;
  /**
   * Created once on the first setupItemsTable call and then removed and added again on each
   * install, so the table never holds two copies of it.
   */
  private SelectedItemSelectionHandler _selectionHandler;
  
  /**
   * The node is cast to TransformationNode, so any other AbstractNode subtype throws
   * ClassCastException here.
   */
  public TransformationNodeAttributesGrid(AbstractNode node, 
                                          TransformSettingsEditorDialog parentDlg,
                                          TransformationNodeType type) {
    this._node = (TransformationNode)node;
    this._cachedTransformationNodeType = AttributeTypeHelper.cloneTransformationNodeType(type);
    this.parentDlg = parentDlg;
  }

  /**
   * Turn on/ off showStats and update the table model
   * @param showStatistics
   */
  void showStats(final GenericTable table, final boolean showStatistics) {
    TransformationSettingsTableModel model = null;

    // Storing the flag first matters: setPreferredWidth, createTableModel and processFilter all
    // read _showStats to decide between the statistics layout and the base layout.
    _showStats = showStatistics;
    _jAttributesTable = table;

    // Captured before the model is swapped, because installing a new model can reset the table's
    // selection; LoadUI uses these rows to restore it.
    final int[] selectedRowsInModel = table.getSelectedRowsInModel();
    TransformationSettingsTableModel oldModel =
      (TransformationSettingsTableModel)table.getModel();

    // Both branches may return the one-row loading placeholder, since initialCreateTableModel also
    // loads asynchronously whenever a statistics table name exists; the real model is installed
    // later by LoadUI.finished.
    if (showStatistics && 
        null != this._cachedTransformationNodeType.getInputStatisticTable().getName()) {
      model = initialCreateExtendedTableModel(table, selectedRowsInModel, true);
    } else {
      model = initialCreateTableModel(table, selectedRowsInModel);
    }

    // Neither creation method in this class returns null, but the guard keeps setupItemsTable from
    // being handed one.
    if (null == model) {
      return;
    }
    setupItemsTable(model, table);
  }

  /**
   * Refresh the statistics and table model
   * @param table
   * @param extended
   */
  void refreshStats(final GenericTable table, boolean extended) throws Exception {
    TransformationSettingsTableModel model = null;

    // Callers must only refresh when a statistics table is named; the assert checks this only when
    // assertions are enabled.
    assert (null != this._cachedTransformationNodeType.getInputStatisticTable().getName());
    
    final int[] selectedRowsInModel = table.getSelectedRowsInModel();
    TransformationSettingsTableModel oldModel =
      (TransformationSettingsTableModel)table.getModel();


    // Blocks behind a progress dialog and yields an Exception, or one of the three sentinel
    // strings defined below, never a mixture.
    Object result = refreshStatistics();

    if (result instanceof Exception) {
      throw (Exception)result;
    }

    // On "up to date" or "cancelled" the user is told and the current model stays; only a real
    // refresh goes on to rebuild the model.
    if (result.equals(_DATA_UP_TODATE)) {
        MessageDialog.information(Ide.getMainWindow(),
                                  XformDialogsLrb.
                                  get("REFRESH_TRANSFORMATION_DIALOG_INFO"),
                                  XformDialogsLrb.
                                  get("REFRESH_TRANSFORMATION_DIALOG_INFO_TITLE"),
                                  null);

        return;
    } else if (result.equals(_CANCELLED)) {
        MessageDialog.information(Ide.getMainWindow(),
                                  XformDialogsLrb.
                                  get("REFRESHING_STATISTICS_ABORTED"),
                                  XformDialogsLrb.
                                  get("REFRESH_TRANSFORMATION_DIALOG_ERROR_TITLE"),
                                  null);

        return;
    }


    // Both refresh paths return the loading placeholder at once; the extended path keeps the
    // captured rows for LoadUI to restore, while the base path passes null, so LoadUI selects the
    // first row instead.
    if (extended) {
      model = 
          refreshExtendedTableModel(table, selectedRowsInModel, true);
    } else {
      model = refreshTableModel(table);
    }

    if (null == model) {
      return;
    }
    setupItemsTable(model, table);

    // Skipped for the placeholder, which has one row; when the real model arrives, selection is
    // handled by LoadUI.finished.
    if (null != selectedRowsInModel && selectedRowsInModel.length > 0 &&
        false == (model instanceof LoadingTransformationSettingsTableModel)) {
      table.setRowSelectionInterval(selectedRowsInModel[0], selectedRowsInModel[0]);
    }
  }
  
  /**
   * Sentinel results of refreshStatistics; callers compare them with equals, so their text only
   * needs to differ from each other.
   */
  private static String _CANCELLED = "_canceled";
  private static String _DATA_UP_TODATE = "_data_up_todate";
  private static String _SUCCESS = "_success";
    
  /**
   * Runs refreshAllStatistics inside a progress dialog and returns _CANCELLED if the user
   * cancelled, the caught Exception if the refresh failed, _SUCCESS if it reported true, or
   * _DATA_UP_TODATE if it reported false.
   */
  public Object refreshStatistics() throws Exception {

    // Local ProgressRunnable whose fields carry the outcome back to the enclosing method once
    // start returns.
    class Loader extends ProgressRunnable {

      private boolean _canceled = false;
      private boolean _success = false;
      private Exception _exception;
      
      protected Object doWork() throws Exception {
        
        try {
          // Exceptions are stored instead of thrown so that the enclosing method can return them
          // as a value.
          _success = _state.refreshAllStatistics();
        } catch (Exception e) {
          _exception = e;
        }
        return _state;
     }
      
      protected void finish(Object result) {
      }
      
      /**
       * Setting the flag after the base cancel lets the enclosing method report cancellation
       * first, ahead of any stored exception or success flag.
       */
      protected void doCancel() {
        super.doCancel();
        _canceled = true;
      }
      
    }

    Loader loader = new Loader();
    loader.setTitle(XformDialogsLrb.get("REFRESHING_STATISTICS"));
    
    String  message = XformDialogsLrb.get("REFRESHING_STATISTICS_DETAILS");
    loader.setMessage(message);
    
    try {
      // Runs doWork under the progress dialog; a ProgressException from the dialog itself
      // propagates to the caller.
      loader.start(true);
    } catch (ProgressException e) {
      throw e;
    }
    
    // Checked in this order: cancellation wins over a stored exception, and an exception wins over
    // the success flag.
    if (loader._canceled) 
      return _CANCELLED;
      
    if (null != loader._exception) 
      return loader._exception;
      
    return loader._success ? _SUCCESS : _DATA_UP_TODATE;      
  }



  /**
   * Entry point: must be called once before any other method, because it creates _state, stores
   * the table and builds the toolbar buttons that the selection handler enables and disables.
   */
  public void initUI(final Context context, 
                     final ComponentWithTitlebar<JComponent> titlebar,
                     final GenericTable jAttributesTable) {
    // Statistics display starts from the saved graph preference, not from the argument given to
    // any later showStats call.
    _showStats = graphPanelSettings.isShowStatistics();
    _jAttributesTable = jAttributesTable;
    // The combined list must be filled before the statistics state is built, because the state
    // receives a vector copy of it below.
    prepareCreateModel();

    TransformationSettingsTableModel model = null;
    this._state = new TransformationStatisticsState(context,
                                                    graphPanelSettings,
                                                    this._node,
                                                    this._cachedTransformationNodeType.getTransformedAttributes(),
                                                    AttributeTypeHelper.toVector(_combinedAttrList));
    // Must follow the creation of _state, since addToModifiedList writes into it; this marks
    // columns that were already modified when the dialog opened so the refresh button starts
    // enabled.
    identifyModifiedColumn();
    
    boolean usingBaseModel = false;
    
    String statisticsTable = this._cachedTransformationNodeType.getInputStatisticTable().getName();    

    // The statistics model is used only if the named statistics table actually exists for the
    // connection's user; otherwise the grid falls back to the base model.
    if (_showStats && null !=  statisticsTable) {
      boolean isExist = false;
      Connection conn = null;
      
      // Any failure while connecting or querying metadata counts as "table missing", so a broken
      // connection degrades to the base model instead of aborting the dialog.
      try {
        conn = Connections.getUniqueConnection(context);
        ConnectionFolder.setConnectionAlterSessionFixes(conn);
        isExist = DatabaseMetadataUtils.datasourceExists(conn,
                                                         conn.getMetaData().getUserName(),
                                                         statisticsTable);
      } catch (Exception e) {
        isExist = false;
      } finally {
        // The connection is closed whether the existence check succeeded or not; a failing close
        // is only printed.
        if (null != conn) {
          try { 
            conn.close();
          } catch (Exception d) {   
            d.printStackTrace();
          }
        }
      }
      
      if (isExist) {
        model = initialCreateExtendedTableModel(jAttributesTable, null, true);
      }
    }
    // Reached when statistics are off, no statistics table is named, the table does not exist, or
    // the extended model was not created.
    if (null == model) {
      // fall back to loading the base table model
      usingBaseModel = true;
      model = initialCreateTableModel(jAttributesTable, null);
    }
    
    
     if (null == model) {
      return;
    }

    // May install only the loading placeholder; in that case the real model, its renderers and its
    // listeners arrive later through LoadUI.finished.
    setupItemsTable(model, jAttributesTable); 
    
 
    // The table goes inside a scroll pane so the many statistics columns can scroll horizontally
    // when auto-resize is turned off.
    JScrollPane scrollPane = new JScrollPane(jAttributesTable);
    titlebar.setComponent(scrollPane);
    titlebar.setLabel(new JLabel(PreferencesLrb.get("PI_ATTRUBUTES_GROUP_TITLE")));
    ControlBar bar = new ControlBar();

    // Buttons are created here; they all start disabled and only the selection handler turns them
    // on once rows are selected.
    installItemFilterActions(context, bar, jAttributesTable);
    editBtn.setEnabled(false);
    removeBtn.setEnabled(false);    
    addBtn.setEnabled(false);
    addCustomBtn.setEnabled(false);
    _outputTrueBtn.setEnabled(false);
    _outputFalseBtn.setEnabled(false);
    
    titlebar.setControlBar(bar);
    
    jAttributesTable.setFillsViewportHeight(true);
    // Double-click is a shortcut: on an output row it edits that transformation, and on an input
    // row it adds one, both only for a single valid row of a supported, non-custom data type.
    jAttributesTable.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                // select only one row
                ListSelectionModel lsm =
                    jAttributesTable.getSelectionModel();
                // A contiguous check on the view selection: true only when exactly one row is
                // selected, for example min 3 and max 3; a selection from row 3 to row 4 is
                // ignored.
                boolean singleRowSelected =
                    !lsm.isSelectionEmpty() && lsm.getMinSelectionIndex() ==
                    lsm.getMaxSelectionIndex();
                if (singleRowSelected) {
                    int[] selectedRowsInModel =
                        jAttributesTable.getSelectedRowsInModel();
                    TransformationSourceAttribute attr =
                        ((TransformationSettingsTableModel)jAttributesTable.getModel()).getDataVector().get(selectedRowsInModel[0]);
                    try {
                            // Unsupported and custom data types cannot be transformed, so the
                            // click does nothing; a failing type lookup is shown to the user and
                            // also ends the handler.
                            if (!DatabaseMetadataUtils.isDataTypeSupported(attr.getDataType()))
                                return;
                            if (DatabaseMetadataUtils.isACustomDataType(_node.getContext(),
                                                                        attr.getDataType()))
                                return;
                        } catch (Exception ex) {
                            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                                ex,
                                                                "Unexpected Exception");
                            return;
                        }

                        // Rows whose status is not VALID, such as source columns no longer present
                        // upstream, cannot be edited or used for a new transformation.
                        if (!attr.getStatus().equals(AttributeStatus.VALID))
                            return;
          
                        // Output rows open the custom-transform editor when their element type is
                        // custom, and the standard editor otherwise; both get the shared state and
                        // the working node type.
                        if (attr instanceof TransformationOutputAttribute) {
                            TransformationOutputAttribute outputAttr =
                                (TransformationOutputAttribute)attr;
                            List<TransformationSourceAttribute> srcAttrs =
                                new ArrayList<TransformationSourceAttribute>();
                            srcAttrs.add(attr);
                            EditTransformationsAbtractDialog dlg =
                                TransformationTypes.isCustomXform(outputAttr.getTransformationElementType()) ?
                                new EditCustomTransformsDialog(_cachedTransformationNodeType,
                                                               _state, outputAttr,
                                                               false) : new EditTransformsDialog(_cachedTransformationNodeType,
                                                                                                 _state,
                                                                                                 srcAttrs,
                                                                                                 false);
                            AbstractDataNode inputNode =
                                (AbstractDataNode)_node.findParentNode();
                            // Returns true only when the user confirms the dialog; on cancel
                            // nothing in the grid changes.
                            boolean commit =
                                dlg.invoke(context, _node, inputNode);
                            if (commit) {
                                MapTransformedSource transSrc =
                                    dlg.getTransformedAttribute();
                                String outputCol =
                                    transSrc.getKey().getName();
                                // Only a changed definition invalidates the column: its cached
                                // statistics are dropped, it is recorded as modified, and the
                                // table is rebuilt.
                                if (transSrc.getKey().isModified()) {
                                    _state.removeAllData(outputCol);
                                    addToModifiedList(transSrc);
                                    // createTableModel returns null in statistics mode, because
                                    // that model is loaded asynchronously; then this loop is
                                    // skipped, and LoadUI restores the rows that were selected
                                    // before the rebuild.
                                    TransformationSettingsTableModel model =
                                        createTableModel(jAttributesTable);
                                    // re-select (the same column) in table panel
                                    if (model != null) {
                                        for (int i = 0;
                                             i < model.getDataVector().size();
                                             i++) {
                                            TransformationSourceAttribute attrib =
                                                model.getDataVector().get(i);
                                            if (attrib.getName().equals(outputCol)) {
                                                jAttributesTable.setSelectedRowInModel(i);
                                                break;
                                            }
                                        }
                                    }
                                    jAttributesTable.scrollToSelection();
                                }

                                // if user chose to update histogram, then using the following code
                                if (dlg.isUpdateWhenFinished()) {
                                    // first check if there's anything to update
                                    if (!_state.isModified(outputCol)) {
                                        MessageDialog.information(Ide.getMainWindow(),
                                                                  XformDialogsLrb.get("REFRESH_TRANSFORMATION_DIALOG_INFO"),
                                                                  XformDialogsLrb.get("REFRESH_TRANSFORMATION_DIALOG_INFO_TITLE"),
                                                                  null);
                                        return;
                                    }
                                    // Refreshes statistics for just this output column, pushes the
                                    // new statistics into the state and the detailed histogram
                                    // into the parent's graph; a null result means the user
                                    // cancelled the progress dialog.
                                    try {
                                        RefreshResult results =
                                            updateWhenFinished(outputCol);
                                        // Throwing the stored exception routes it to the catch
                                        // below, so failures during the refresh and failures
                                        // reported by it share one error dialog.
                                        if (null != results && results.isException())
                                            throw results.getException();
                                        else if (results != null) {
                                            _state.setDataProfileStatisticsData(results.getStatsData());
                                            parentDlg.updateGraph(results.getGrafDataModel());
                                        } else
                                            MessageDialog.information(Ide.getMainWindow(),
                                                                      XformDialogsLrb.get("REFRESHING_STATISTICS_ABORTED"),
                                                                      XformDialogsLrb.get("REFRESH_TRANSFORMATION_DIALOG_ERROR_TITLE"),
                                                                      null);
                                    } catch (Exception ex) {
                                        String msg =
                                            ex.getLocalizedMessage();
                                        MessageDialog.error(Ide.getMainWindow(),
                                                            msg,
                                                            XformDialogsLrb.get("REFRESH_TRANSFORMATION_DIALOG_ERROR_TITLE"),
                                                            null);
                                    }
                                }
                            }

                            return;
                        }
                        // Input row: the add dialog receives a one-element list holding this
                        // source attribute.
                        List<TransformationSourceAttribute> srcAttrs = new ArrayList<TransformationSourceAttribute>();
                        srcAttrs.add(attr);
                        AddTransformsDialog dlg =
                            new AddTransformsDialog(_cachedTransformationNodeType,
                                                    _state, srcAttrs);
                        AbstractDataNode inputNode =
                            (AbstractDataNode)_node.findParentNode();
                        boolean commit =
                            dlg.invoke(context, _node, inputNode);
                        if (commit) {
                            TransformationSourceAttribute srcAttr =
                                srcAttrs.get(0);
                            // The source column is excluded from the node output once a
                            // transformation of it exists; the new transformation row is then
                            // added to the working type and marked modified.
                            srcAttr.setIsOutput(false);

                            // add newly added output column definition into dataModel
                            MapTransformedSource newTransAttr =
                                dlg.getTransformedAttribute();
                            // The new transformation is added to the working node type before the
                            // model rebuild, so it appears as a row; its name is then used to
                            // select it.
                            _cachedTransformationNodeType.getTransformedAttributes().getMapTransformedSourceType().add(newTransAttr);
                            addToModifiedList(newTransAttr);
                            // put the newly added row into model view
                            TransformationSettingsTableModel model =
                                createTableModel(jAttributesTable);
                            if (model != null) {
                                for (int i = 0;
                                     i < model.getDataVector().size();
                                     i++) {
                                    TransformationSourceAttribute attrib =
                                        model.getDataVector().get(i);
                                    if (attrib.getName().equals(newTransAttr.getKey().getName())) {
                                        jAttributesTable.setSelectedRowInModel(i);
                                        break;
                                    }
                                }
                            }
                            jAttributesTable.scrollToSelection();
                        }
                    }
                }
        }
            });
    

    /*
     * Select the first row when the base model was loaded
     */
    if (usingBaseModel && jAttributesTable.getModel().getRowCount() > 0) {      
      // Also runs when the base model is the loading placeholder, whose single row is then the one
      // selected.
      jAttributesTable.setRowSelectionInterval(0, 0);
    }    
  }

  /**
   * Only valid for models built as ExtendedTransformationSettingsTableModel, whose column indexes
   * are used here; the base model does not have these columns.
   */
  private void addCellRenderes(GenericTable table) {
    // Rows are made as tall as the mini histogram's preferred size so the histogram cell is not
    // clipped.
    table.setRowHeight((int)MiniHistogramCellRenderer._DEFAULT_PREFFERRED_WIDTH.getHeight());

    table.getColumnModel().getColumn(ExtendedTransformationSettingsTableModel.HISTOGRAM).setCellRenderer(
        new MiniHistogramCellRenderer(_state));
    table.getColumnModel().getColumn(ExtendedTransformationSettingsTableModel.PERCENT_NULL).setCellRenderer(
        new CustomRenderer(FormatType.PERCENTAGE));
    table.getColumnModel().getColumn(ExtendedTransformationSettingsTableModel.DISTINCT).setCellRenderer(
        new CustomRenderer());        
    table.getColumnModel().getColumn(ExtendedTransformationSettingsTableModel.MODE).setCellRenderer(
        new CustomRenderer());
    table.getColumnModel().getColumn(ExtendedTransformationSettingsTableModel.AVG).setCellRenderer(
        new CustomRenderer());
    table.getColumnModel().getColumn(ExtendedTransformationSettingsTableModel.MEDIAN).setCellRenderer(
        new CustomRenderer());
    table.getColumnModel().getColumn(ExtendedTransformationSettingsTableModel.MIN).setCellRenderer(
        new CustomRenderer());
    table.getColumnModel().getColumn(ExtendedTransformationSettingsTableModel.MAX).setCellRenderer(
        new CustomRenderer());
    table.getColumnModel().getColumn(ExtendedTransformationSettingsTableModel.STD).setCellRenderer(
        new CustomRenderer());
    table.getColumnModel().getColumn(ExtendedTransformationSettingsTableModel.VAR).setCellRenderer(
        new CustomRenderer());
    table.getColumnModel().getColumn(ExtendedTransformationSettingsTableModel.SKEWNESS).setCellRenderer(
        new CustomRenderer());
    table.getColumnModel().getColumn(ExtendedTransformationSettingsTableModel.KURTOSIS).setCellRenderer(
        new CustomRenderer());
  }

  /**
   * Refreshes one output column's statistics behind a progress dialog and returns its statistics
   * data plus the detailed graph model, a result carrying the caught exception, or null if the
   * user cancelled.
   */
  public RefreshResult updateWhenFinished(final String columnName) throws Exception {
    class Loader extends ProgressRunnable {
      /**
       * Replaced by null on cancel, which is how the caller detects cancellation.
       */
      private RefreshResult results = new RefreshResult();
       
      protected Object doWork() throws Exception {
        try {
            // refresh only single col statistics in database
            _state.refreshSingleColumnStatistics(columnName);
            // load refreshed data from database, and update graph data model
            HashMap<String, DataProfileStatisticsData> statsMap =
                new HashMap<String, DataProfileStatisticsData>();
            HashMap<String, TransformationStatisticsState.AttributeHistogramArray> histogramsMap =
                new HashMap<String, TransformationStatisticsState.AttributeHistogramArray>();
            List<String> singleColList = new ArrayList<String>();

            singleColList.add(columnName);
            List<DataProfileStatisticsData> statsDatas =
                _state.loadColumnRefreshedStatistics(statsMap,
                                                     histogramsMap,
                                                     singleColList);
            // Only one column name was requested, so the first returned statistics entry is that
            // column's.
            results.statsData = statsDatas.get(0);
            // Histograms are keyed by the quoted column name; the brief model is attached to the
            // statistics data for the mini histogram cell, and the detailed model is returned for
            // the parent dialog's graph.
            GraphDataModel gModel =
                _state.createBriefRefreshedGraphModel(columnName,
                                                      histogramsMap.get(TransformationStatisticsState.getQuotedName(columnName)));
            results.statsData.setGraphDataModel(gModel);
            gModel =
                    _state.createDetailedRefreshedGraphModel(columnName,
                                                             histogramsMap.get(TransformationStatisticsState.getQuotedName(columnName)));
            results.grafDataModel = gModel;
            // update the in-memory model with the refreshed data
            List<TransformationStatisticsState.AttributeHistogramArray> histArray =
                new ArrayList<TransformationStatisticsState.AttributeHistogramArray>(histogramsMap.values());

            // histogramsMap was filled for the single requested column, so its first value is that
            // column's histogram array; this writes the refreshed data back into the shared state.
            _state.updateRefreshedData(columnName, histArray.get(0),
                                       results.statsData);
        } catch (Exception ex) {
          results.exception = ex;
        }
        return results;
     }

      protected void finish(Object result) {
      }
      
      protected void doCancel() {
        super.doCancel();
        // Setting results to null after cancel makes the enclosing method return null instead of a
        // partial result.
        results = null;
      }
      
    }

    Loader loader = new Loader();
    loader.setTitle(XformDialogsLrb.get("REFRESHING_STATISTICS"));
    
    String  message = XformDialogsLrb.get("REFRESHING_STATISTICS_DETAILS");
    loader.setMessage(message);
    
    try {
      loader.start(true);
    } catch (ProgressException e) {
      throw e;
    }
    
    // Read after start returns, so it reflects either the finished work, the stored exception or
    // the null left by cancel.
    return loader.results;      
  }
  
  /**
   * Collects one RefreshResult per column refreshed by a wizard, plus any exception raised while
   * refreshing them.
   */
  class WizardGenerateStatsResults {
      
      List<RefreshResult> results = new ArrayList<RefreshResult>();
      Exception exception;
      
      void add(final RefreshResult result) {
         results.add(result);    
      }
      
      boolean isException() {
         return null != exception;
      }

       Exception getException() {
          return exception;
      }

       /**
        * Returns the statistics data in the same order as the results were added.
        */
       List<DataProfileStatisticsData> getStatsData() {
        List<DataProfileStatisticsData> results
                     = new ArrayList<DataProfileStatisticsData>();
        for (RefreshResult res: this.results) {
          results.add(res.getStatsData());
        }
        return results;
      }
      
       /**
        * Keyed by each result's statistics name; returns null, not an empty map, when no results
        * were added, and a later result with the same name overwrites an earlier one.
        */
       Map<String, GraphDataModel> getGraphDataModelMap() {
          Map<String, GraphDataModel> results
                     = null;

          if (this.results.isEmpty()) {
            return results;
          }
          
          results = new HashMap<String, GraphDataModel>();
        
          for (RefreshResult res: this.results) {           
             results.put(res.getStatsData().getName(), res.getGrafDataModel());
          }
          
          return results;
      }
      
  }


  /**
   * Refreshes statistics for the given output columns behind one progress dialog after a wizard
   * finishes; it returns all per-column results, a result object carrying the exception, or null
   * on cancel.
   */
  public WizardGenerateStatsResults generateStatsOnExit(final List<String> columnNames) throws Exception {

    class Loader extends ProgressRunnable {

      private WizardGenerateStatsResults wizResults = new WizardGenerateStatsResults();  

      protected Object doWork() throws Exception {
      
      try {
          // generate stats for passed column names
          _state.refreshSelectedColumnsStatistics(columnNames);
          // load refreshed data from database, and update graph data model
          HashMap<String, DataProfileStatisticsData> statsMap =
            new HashMap<String, DataProfileStatisticsData>();
          HashMap<String, TransformationStatisticsState.AttributeHistogramArray> histogramsMap =
            new HashMap<String, TransformationStatisticsState.AttributeHistogramArray>();
          
          // Loads statistics and histograms for all requested columns in one pass; histograms are
          // looked up below by quoted column name.
          List<DataProfileStatisticsData> statsDatas =
            _state.loadColumnRefreshedStatistics(statsMap, histogramsMap,
                                                 columnNames);

          Map<String, DataProfileStatisticsData> refreshedStatsMap =
            new HashMap<String, DataProfileStatisticsData>();

          // update graph models in wizResults
          for (final DataProfileStatisticsData stats: statsDatas) {
             // Each column gets a brief graph model attached to its statistics for the grid cell,
             // and a detailed graph model for the parent dialog, keyed by its statistics name.
             RefreshResult refResult = new RefreshResult();
             refResult.statsData = stats;
             GraphDataModel gModel =
              _state.createBriefRefreshedGraphModel(stats.getName(),
                                              histogramsMap.get(TransformationStatisticsState.getQuotedName(stats.getName())));
               refResult.statsData.setGraphDataModel(gModel);
               gModel = _state.createDetailedRefreshedGraphModel(stats.getName(),
                                                        histogramsMap.get(TransformationStatisticsState.getQuotedName(stats.getName())));
               refResult.grafDataModel = gModel;
             refreshedStatsMap.put(stats.getName(), refResult.statsData);                                         
             wizResults.add(refResult);
          }

        // update the in-memory model with the refreshed data
          _state.updateRefreshedDataWiz(columnNames, histogramsMap, refreshedStatsMap);   
        } catch (Exception ex) {
          wizResults.exception = ex;
        }
        return wizResults;
     }
      
      protected void finish(Object result) {
      }
      
      protected void doCancel() {
        super.doCancel();
        // Null signals cancellation to the callers, which then show the "refresh aborted" message.
        wizResults = null;
      }
      
    }

    Loader loader = new Loader();
    loader.setTitle(XformDialogsLrb.get("REFRESHING_STATISTICS"));
    
    String  message = XformDialogsLrb.get("REFRESHING_STATISTICS_DETAILS");
    loader.setMessage(message);
    
    try {
      loader.start(true);
    } catch (ProgressException e) {
      throw e;
    }
    
    return loader.wizResults;      
  }
  
  /**
   * Installs a model on the table. For the loading placeholder it stops right after setModel,
   * because that model has only one column and the column indexes used below would not exist.
   * Every call on a real model adds a new model listener. The one selection listener is removed
   * and added again on the table's selection model, which is not replaced here.
   */
  private void setupItemsTable(TransformationSettingsTableModel model, 
                               GenericTable table) {
    table.setModel(model);
    if (model instanceof LoadingTransformationSettingsTableModel)
      return;
    table.setShowGrid(true);
    table.setSorted(true);
    // Rows are sorted on the column-name column each time a model is installed, so row indexes in
    // the model and in the view can differ; callers therefore use the InModel selection methods.
    table.setSortColumn(TransformationSettingsTableModel.COLUMN, true);
    if (_selectionHandler == null)
      _selectionHandler = new SelectedItemSelectionHandler(table);
    table.getSelectionModel().removeListSelectionListener(_selectionHandler);
    table.getSelectionModel().addListSelectionListener(_selectionHandler);
  
    // New renderer and editor objects are created on every install, because replacing the model
    // can rebuild the table's columns.
    table.getColumnModel().getColumn(TransformationSettingsTableModel.COLUMN).setCellRenderer(new CustomCellRenderer());
    table.getColumnModel().getColumn(TransformationSettingsTableModel.OUTPUT).setCellEditor(new OutputCellEditor());
    table.getColumnModel().getColumn(TransformationSettingsTableModel.OUTPUT).setCellRenderer(new OutputCellRenderer());
    if (model instanceof ExtendedTransformationSettingsTableModel)
      addCellRenderes(table);
    // Runs after the renderers are set, because setPreferredWidth reads the font from the
    // column-name renderer.
    setPreferredWidth(table, model);
    model.addTableModelListener(this);
  }
  
  /**
   * Creates the edit, remove, add, custom-add and two output-toggle buttons in that order, each
   * with its own action, then a separator and the search pane.
   */
  private void installItemFilterActions(final Context context, ControlBar bar, final GenericTable jAttributesTable) {
    
    editBtn = new JButton(parentDlg.getEditIcon());
    editBtn.setToolTipText(XformDialogsLrb.get("TOOLTIP_EDIT_BIN_DEFINITION"));
    editBtn.getAccessibleContext().setAccessibleName(InspectorArb.getString(23));
    editBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        
          // The edit button is enabled only when every selected row is an output row, which is why
          // each row below is cast to TransformationOutputAttribute.
          final int[] selectedRowsInModel = jAttributesTable.getSelectedRowsInModel();

          List<TransformationOutputAttribute> selectedOutXformedColumns = new ArrayList<TransformationOutputAttribute>();
          TransformationSettingsTableModel model = 
            (TransformationSettingsTableModel)jAttributesTable.getModel();

          String firstDataType = null;
          String errMsg = null;
          
          // Every selected column must have a data type comparable with the first one; for example
          // a NUMBER row followed by a VARCHAR2 row stops here with the incompatible-columns
          // error, if those two types are not comparable.
          for (int i=0; i < selectedRowsInModel.length; i++) {
            
             TransformationOutputAttribute attr = (TransformationOutputAttribute)
                model.getDataVector().get(selectedRowsInModel[i]);
             if (null == firstDataType) {
               firstDataType = attr.getDataType();
             } else if (false == TransformationTypes.
                                 isComparabelDataTypes(firstDataType, attr.getDataType())) {
               errMsg = XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_INCOMPATIBLE_COLUMNS");
               break;
              }
            selectedOutXformedColumns.add(attr);
          }
          
          if (null != errMsg) {
              MessageDialog.error(Ide.getMainWindow(), errMsg,
                              XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"),
                              null);
              return;
            
          }

          AbstractDataNode inputNode =
                (AbstractDataNode)_node.findParentNode();

          // Any count other than one goes to the wizard, which edits several transformations at
          // once; exactly one row opens the single edit dialog.
          if (selectedOutXformedColumns.size() != 1) {
             try {
                  ApplyTransformWizard wizard = new ApplyTransformWizard();
                  boolean status = wizard.runWizard(Ide.getMainWindow(), context, _node, inputNode,
                                   _cachedTransformationNodeType, 
                                   (List)selectedOutXformedColumns);
                  if (status) {

                        // apply the wizard's changes to the internal model
                        List<MapTransformedSource> newWizard_XformedColumns =  wizard.getAllXformedColumns();
                        // The wizard returns the complete set of transformed columns, so the
                        // working list is cleared and refilled in place instead of being merged.
                        List<MapTransformedSource> cachedCachedTransformedColumns = 
                        _cachedTransformationNodeType.getTransformedAttributes().getMapTransformedSourceType();
                        cachedCachedTransformedColumns.clear();
                        cachedCachedTransformedColumns.addAll(newWizard_XformedColumns);                                       

                        //  Column names to generate stats for
                        List<String> genStatsColNames = new ArrayList<String>();

                        Map<String, String> editedXFormedColMap = new HashMap<String, String>();

                        // Only definitions the wizard actually changed lose their cached
                        // statistics and are queued for statistics generation.
                        for (MapTransformedSource mapXForm : wizard.getEditedXformedColumns()) {

                          String outputColumnName = mapXForm.getKey().getName();
                                if (mapXForm.getKey().isModified()) {
                                   _state.removeAllData(outputColumnName);
                                   addToModifiedList(mapXForm);
                                   editedXFormedColMap.put(outputColumnName, outputColumnName);
                                   genStatsColNames.add(mapXForm.getKey().getName());
                                }
                        }

                        // The result is ignored here; in statistics mode the new model arrives
                        // later through LoadUI, in base mode it is installed at once.
                        createTableModel(jAttributesTable);
                        /**
                         *  Did we generate stats,  User selected stats Generation on exit
                         */
                        if (wizard.isGeneratStats()) {
                            try {
                                  // Generates statistics only for the edited columns; the parent
                                  // graph receives a map of detailed models keyed by column name.
                                  WizardGenerateStatsResults results = generateStatsOnExit(genStatsColNames);
                                  if (null != results && results.isException())
                                      throw results.getException();
                                  else if (null != results) {
                                      _state.setDataProfileStatisticsData(results.getStatsData());
                                      parentDlg.updateGraph(results.getGraphDataModelMap());
                                  } else {
                                       MessageDialog.information(Ide.getMainWindow(),
                                                                  XformDialogsLrb.
                                                                  get("REFRESHING_STATISTICS_ABORTED"),
                                                                  XformDialogsLrb.
                                                                  get("REFRESH_TRANSFORMATION_DIALOG_ERROR_TITLE"),
                                                                  null);
                                  }
                                } catch (Exception ex) {
                                     String msg = ex.getLocalizedMessage();
                                     MessageDialog.error(Ide.getMainWindow(), 
                                                     msg,
                                                     XformDialogsLrb.
                                                     get("REFRESH_TRANSFORMATION_DIALOG_ERROR_TITLE"), 
                                                     null);
                                }                                      
                         }
                 }
            } catch (Exception ex) {
                 ex.printStackTrace();
            }
          } else {
                   // selected single column to edit its transformation
                  TransformationOutputAttribute attr = (TransformationOutputAttribute)
                    selectedOutXformedColumns.get(0);
                 
                  // We are only editing 1 XFORM
                  List<TransformationSourceAttribute> srcAttrs = 
                    new ArrayList<TransformationSourceAttribute>();
                  srcAttrs.add(selectedOutXformedColumns.get(0));
                  // Chooses the custom-transform editor or the standard editor from the
                  // transformation element type, as the double-click handler does.
                  EditTransformationsAbtractDialog dlg = TransformationTypes.isCustomXform(attr.getTransformationElementType())?
                    new EditCustomTransformsDialog(_cachedTransformationNodeType, _state, attr, false):
                    new EditTransformsDialog(_cachedTransformationNodeType, _state, srcAttrs, false);                    

            // On commit the flow matches the double-click edit path: a changed definition drops
            // its statistics, is marked modified and is re-selected after the rebuild.
            boolean commit = dlg.invoke(context, _node, inputNode);
            if (commit) {
              MapTransformedSource transSrc = dlg.getTransformedAttribute();
              String outputCol = transSrc.getKey().getName();
              // An unchanged definition skips the rebuild, but the optional statistics update
              // below still runs and reports "nothing to update" when the column is not modified.
              if (transSrc.getKey().isModified()) {
                _state.removeAllData(outputCol);
                addToModifiedList(transSrc);
                model = createTableModel(jAttributesTable);
                // re-select (the same column) in table panel
                if (model != null) {
                  for (int i = 0; i < model.getDataVector().size(); i++) {
                    TransformationSourceAttribute attrib = model.getDataVector().get(i);
                    if (attrib.getName().equals(outputCol)) {
                      jAttributesTable.setSelectedRowInModel(i);
                      break;
                    }
                  }
                  jAttributesTable.scrollToSelection();
                }
              }
              
              // if user chose to update histogram, then using the following code
              if (dlg.isUpdateWhenFinished()) {  
                // first check if there's anything to update
                if (!_state.isModified(outputCol)) {
                  MessageDialog.information(Ide.getMainWindow(),
                                            XformDialogsLrb.
                                            get("REFRESH_TRANSFORMATION_DIALOG_INFO"),
                                            XformDialogsLrb.
                                            get("REFRESH_TRANSFORMATION_DIALOG_INFO_TITLE"),
                                            null);

                  return;
                }
                try {
                  RefreshResult results = updateWhenFinished(transSrc.getKey().getName());
                  if (null != results && results.isException())
                    throw results.getException();
                  else if (null != results) {
                      _state.setDataProfileStatisticsData(results.getStatsData());
                      parentDlg.updateGraph(results.getGrafDataModel());
                  } else {
                       MessageDialog.information(Ide.getMainWindow(),
                                                 XformDialogsLrb.
                                                 get("REFRESHING_STATISTICS_ABORTED"),
                                                 XformDialogsLrb.
                                                 get("REFRESH_TRANSFORMATION_DIALOG_ERROR_TITLE"),
                                                 null);
                  }
                } catch (Exception ex) {
                  String msg = ex.getLocalizedMessage();
                  MessageDialog.error(Ide.getMainWindow(), 
                                      msg,
                                      XformDialogsLrb.
                                      get("REFRESH_TRANSFORMATION_DIALOG_ERROR_TITLE"), 
                                      null);
                }                
              }
            }
          }
      }
    });
    bar.add(editBtn);
 
    // Remove works only on output rows; it deletes their transformations and also drops invalid
    // source columns that no remaining transformation uses.
    removeBtn = new JButton(parentDlg.getRemoveIcon());
    removeBtn.setToolTipText(XformDialogsLrb.get("TOOLTIP_REMOVE_BIN_DEFINITION"));
    removeBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {

        final int[] selectedRowsInModel = jAttributesTable.getSelectedRowsInModel();
        
        List<TransformationOutputAttribute> selectedOutXformedColumns = new ArrayList<TransformationOutputAttribute>();
        TransformationSettingsTableModel model = 
          (TransformationSettingsTableModel)jAttributesTable.getModel();

        // Each selected row is cast to an output attribute; the selection handler enables this
        // button only when all selected rows are output rows.
        for (int i=0; i < selectedRowsInModel.length; i++) {         
          TransformationOutputAttribute attr = (TransformationOutputAttribute)
             model.getDataVector().get(selectedRowsInModel[i]);
          selectedOutXformedColumns.add(attr);
        }

        List<MapTransformedSource> transAttrList = 
          _cachedTransformationNodeType.getTransformedAttributes().getMapTransformedSourceType();
        // Create a Map of the transAttrList names to easily do a look up
        Map<String, MapTransformedSource> transMapAttrListNames =
          new HashMap<String, MapTransformedSource>();
        
        // Computed before any transformation is removed, because it looks up each selected
        // column's transformation in the working list and checks which other transformations still
        // use its sources.
        Map<String, String> invalidTransSrcAttributes =  getDecoupledInvalidSrcColumns(selectedOutXformedColumns);

        for (MapTransformedSource mapSrcAttr : transAttrList) {
          transMapAttrListNames.put(mapSrcAttr.getKey().getName(), mapSrcAttr);  
        }

        // Transformations are found by output column name through the map built above; a name with
        // no entry is skipped.
        for (TransformationOutputAttribute attr : selectedOutXformedColumns) {
          // remove out Transformed Column from internal model
          MapTransformedSource transName = transMapAttrListNames.get(attr.getName());
          if (null != transName) {
            transAttrList.remove(transName);
          }            
        }

        // remove the invalid source attributes no longer used by any transformation
        if (null != invalidTransSrcAttributes && 
             null != _cachedTransformationNodeType.getTransformationSourceAttributes()) {

            // Source attributes are removed by name match with the decoupled invalid set; valid
            // source columns are never in that set, so they always stay.
            List<TransformationSourceAttribute> srcAttrsList =  
                       _cachedTransformationNodeType.
                       getTransformationSourceAttributes().getTransformationSourceAttributeType();
    
  
            List<TransformationSourceAttribute> removeAttrList 
                                       = new ArrayList<TransformationSourceAttribute>();
                
            for (TransformationSourceAttribute inVAlidAttr: srcAttrsList) {
    
              if (null != invalidTransSrcAttributes.get(inVAlidAttr.getName())) {
                   removeAttrList.add(inVAlidAttr);
              }
            }    
            
            if (false == removeAttrList.isEmpty()) {
              srcAttrsList.removeAll(removeAttrList);
            }
        }
            
        
        /*
         * Check to see if we are in stats-mode. Perform the appropriate table model refresh 
         */
        if (_showStats && 
            null != _cachedTransformationNodeType.getInputStatisticTable().getName()) {
                // In statistics mode the state first receives the rebuilt attribute vector, then
                // the model reloads asynchronously with no rows to restore, so LoadUI selects the
                // first row.
                prepareCreateModel();
                _state.setTransformationSourceAttributes(AttributeTypeHelper.toVector(_combinedAttrList));
                new LoadUI(jAttributesTable, null, true).start();

        } else {
             // Base mode rebuilds the combined list and installs a base model without statistics
             // or filter synchronously.
             prepareCreateModel(); 
             TransformationSettingsTableModel baseModel =
               new TransformationSettingsTableModel(_cachedTransformationNodeType.getTransformedAttributes(), 
                                                   AttributeTypeHelper.toVector(_combinedAttrList),
                                                   null, null, 0);

            setupItemsTable(baseModel, jAttributesTable);
        }
      }
    });
    bar.add(removeBtn);
 
    // Add works only on input rows; more than one row runs the wizard, and otherwise the single
    // add dialog opens.
    addBtn = new JButton(parentDlg.getAddIcon());
    addBtn.setToolTipText(XformDialogsLrb.get("TOOLTIP_ADD_BIN_DEFINITION"));
    addBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {

        final int[] selectedRowsInModel = jAttributesTable.getSelectedRowsInModel();

        List<TransformationSourceAttribute> selectedInputColumns = new ArrayList<TransformationSourceAttribute>();
        String errMsg = null;

        // With no selection the list stays empty and the single-add dialog opens with no source
        // column.
        if (selectedRowsInModel != null && selectedRowsInModel.length > 0) {


          TransformationSettingsTableModel model = (TransformationSettingsTableModel)jAttributesTable.getModel();

          String firstDataType = null;

          for (int i=0; i < selectedRowsInModel.length; i++) {

            TransformationSourceAttribute attr = (TransformationSourceAttribute)
              model.getDataVector().get(selectedRowsInModel[i]);

            // Any output row in the selection rejects the whole add; transformations can only be
            // built on original input columns.
            if (attr instanceof TransformationOutputAttribute) {
               errMsg = XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ORIGINAL_SELECTED_COLUMNS");       
               break;         
            }
            if (null == firstDataType) {
              firstDataType = attr.getDataType();
            } else if (false == TransformationTypes.isComparabelDataTypes(firstDataType, attr.getDataType())) {
              errMsg = XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_INCOMPATIBLE_COLUMNS");
              break;
            } 
             selectedInputColumns.add(attr);
          }
        }
        
        if (null != errMsg) {
            MessageDialog.error(Ide.getMainWindow(), errMsg,
                                XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"),
                                null);
              return;
        }
        
        // Only a selection of at least two compatible input columns goes to the wizard.
        if (selectedInputColumns.size() > 1) {          
          try {
            ApplyTransformWizard wizard = new ApplyTransformWizard();
                  
             AbstractDataNode inputNode =
                (AbstractDataNode)_node.findParentNode();
            boolean status = wizard.runWizard(Ide.getMainWindow(), context, 
                                              _node, inputNode,
                                              _cachedTransformationNodeType, selectedInputColumns);
            if (status) {

                    // Every selected input column is excluded from the node output once the wizard
                    // commits.
                    for (TransformationSourceAttribute srcColumn :  selectedInputColumns) {
                          TransformationSourceAttribute srcAttr = srcColumn;
                          srcAttr.setIsOutput(false);
                        }                  

                    // apply the wizard's changes to the internal model
                    List<MapTransformedSource> newWizard_XformedColumns =  wizard.getAllXformedColumns();
                     // Unlike the edit wizard, which replaces the list, new wizard columns are
                     // appended to the existing transformed columns.
                     _cachedTransformationNodeType.getTransformedAttributes().getMapTransformedSourceType().addAll(newWizard_XformedColumns);

                    //  Column names to generate stats for
                    List<String> genStatsColNames = new ArrayList<String>();

                    Map<String, String> editedXFormedColMap = new HashMap<String, String>();

                    // Every column the wizard reports as edited is marked modified and queued for
                    // statistics generation.
                    for (MapTransformedSource mapXForm : wizard.getEditedXformedColumns()) {

                        addToModifiedList(mapXForm);
                        editedXFormedColMap.put(mapXForm.getKey().getName(), mapXForm.getKey().getName());
                        genStatsColNames.add(mapXForm.getKey().getName());
                    }
                            

                    createTableModel(jAttributesTable);
                    /**
                     *  Did we generate stats,  User selected stats Generation on exit
                     */
                    if (wizard.isGeneratStats()) {
                        try {
                              
                              // On success only the state's statistics data is updated; this path
                              // does not push graph models to the parent dialog.
                              WizardGenerateStatsResults results = generateStatsOnExit(genStatsColNames);
                              if (null != results && results.isException())
                                  throw results.getException();
                              else if (null != results) {
                                  _state.setDataProfileStatisticsData(results.getStatsData());
                              } else {
                                   MessageDialog.information(Ide.getMainWindow(),
                                                              XformDialogsLrb.
                                                              get("REFRESHING_STATISTICS_ABORTED"),
                                                              XformDialogsLrb.
                                                              get("REFRESH_TRANSFORMATION_DIALOG_ERROR_TITLE"),
                                                              null);
                              }
                            } catch (Exception ex) {
                                 String msg = ex.getLocalizedMessage();
                                 MessageDialog.error(Ide.getMainWindow(), 
                                                 msg,
                                                 XformDialogsLrb.
                                                 get("REFRESH_TRANSFORMATION_DIALOG_ERROR_TITLE"), 
                                                 null);
                            }                        
                     }
             }
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        } else {
          AddTransformsDialog dlg = new AddTransformsDialog(_cachedTransformationNodeType,
                                                            _state, selectedInputColumns);

          AbstractDataNode inputNode =
            (AbstractDataNode)_node.findParentNode();
          boolean commit = dlg.invoke(context, _node, inputNode);
          if (commit) {
           
           // exclude the source column of the new transformation from the output
           MapTransformedSource transSrc = dlg.getTransformedAttribute();
           // The first source name recorded in the new transformation identifies the input column
           // to exclude from the output.
           String inputColumnName = (String) transSrc.getStringCollectionNames().getValue().get(0);
           
            // Scans the rows of the model currently installed and flips only the first row whose
            // name matches.
            for (TransformationSourceAttribute srcColumn :  ((TransformationSettingsTableModel)jAttributesTable.getModel()).getDataVector()) {
              if (srcColumn.getName().equals(inputColumnName)) {
                TransformationSourceAttribute srcAttr = srcColumn;
                srcAttr.setIsOutput(false);
                break;
              }
            }
            
            // add newly added output column definition into dataModel
            _cachedTransformationNodeType.getTransformedAttributes().getMapTransformedSourceType().add(transSrc);
            // Marking the new column as modified enables the refresh button, since it has no
            // statistics yet.
            addToModifiedList(transSrc);
            // put the newly added row into model view
            TransformationSettingsTableModel model = createTableModel(jAttributesTable);
            if (model != null) {
              for (int i = 0; i < model.getDataVector().size(); i++) {
                TransformationSourceAttribute attrib = model.getDataVector().get(i);
                if (attrib.getName().equals(transSrc.getKey().getName())) {
                  jAttributesTable.setSelectedRowInModel(i);
                  break;
                }
              }
              
              jAttributesTable.scrollToSelection();
            }
          }
        }
      }
    });
    bar.add(addBtn);
 
    // Custom transformations need no selection; the dialog starts with no source attribute, and
    // the new column is appended and selected like a normal add.
    addCustomBtn = new JButton(parentDlg.getCustomTransformIcon());
    addCustomBtn.setToolTipText(XformDialogsLrb.get("TOOLTIP_ADD_CUSTOM_XFORM"));
    addCustomBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        AddCustomTransformsDialog dlg = 
              new AddCustomTransformsDialog(_cachedTransformationNodeType, null, _state);
        AbstractDataNode inputNode =
          (AbstractDataNode)_node.findParentNode();
        boolean commit = dlg.invoke(context, _node, inputNode);
        if (commit) {
          // add newly added output column definition into dataModel
          MapTransformedSource newTransAttr = dlg.getTransformedAttribute();
          _cachedTransformationNodeType.getTransformedAttributes().getMapTransformedSourceType().add(newTransAttr);
          addToModifiedList(newTransAttr);
          // put the newly added row into model view
          TransformationSettingsTableModel model = createTableModel(jAttributesTable);
          if (model != null) {
            for (int i = 0; i < model.getDataVector().size(); i++) {
              TransformationSourceAttribute attrib = model.getDataVector().get(i);
              if (attrib.getName().equals(newTransAttr.getKey().getName())) {
                jAttributesTable.setSelectedRowInModel(i);
                break;
              }
            }
            jAttributesTable.scrollToSelection();
          }
        }
      }
    });
    bar.add(addCustomBtn);
    
     // The two toggle buttons mark every selected row, input or output, as included in or excluded
     // from the node output.
     _outputTrueBtn = new JButton(parentDlg.getOutputTrueIcon());
     _outputTrueBtn.setToolTipText(XformDialogsLrb.get("TOOLTIP_INCLUDE_BIN_DEFINITION"));
     _outputTrueBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        setOutputState(true);
      }
    });

    bar.add(_outputTrueBtn);
 
   _outputFalseBtn = new JButton(parentDlg.getOutputFalseIcon());
    _outputFalseBtn.setToolTipText(XformDialogsLrb.get("TOOLTIP_EXCLUDE_BIN_DEFINITION"));
    _outputFalseBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {

        setOutputState(false);        
      }
    });
    bar.add(_outputFalseBtn);
    
    // One SearchHelper is kept for the life of the grid, so a second call reuses it and its search
    // state; it calls back into processFilter.
    if (null == _searchHelper) {
      _searchHelper =  new SearchHelper(this);
    }
    bar.addSeparator();
    bar.add(_searchHelper.createFindPane());
  }



	
  /**
   * Changes only the output flag on the attribute objects held by the current model, then redraws
   * and restores the selection.
   */
  private void setOutputState(boolean isOutputState) {
      final int[] selectedRowsInModel = _jAttributesTable.getSelectedRowsInModel();
      if (null != selectedRowsInModel && selectedRowsInModel.length > 0) {
        TransformationSettingsTableModel model = 
            (TransformationSettingsTableModel)_jAttributesTable.getModel();

        for (int i = 0; i < selectedRowsInModel.length; i++) {
        TransformationSourceAttribute attrib =
            model.getDataVector().get(selectedRowsInModel[i]);
               attrib.setIsOutput(isOutputState);
        }
      
        // A full data-changed event makes JTable clear its selection, so the selected rows are set
        // again straight after it.
        model.fireTableDataChanged();
        _jAttributesTable.setSelectedRowsInModel(selectedRowsInModel);
  }

  

}
  


  /**
   * Sizes the name, type, source column and transform columns from the widest text in each,
   * measured with the font of the column-name renderer.
   */
  private void setPreferredWidth(GenericTable table, TransformationSettingsTableModel model) {

    TableColumnModel colModel = table.getColumnModel();
    TableColumn col = colModel.getColumn(TransformationSettingsTableModel.COLUMN);
    // Expects the column-name renderer to be a RolloverTableRenderer wrapping a
    // DefaultTableCellRenderer; any other renderer makes these casts throw ClassCastException.
    RolloverTableRenderer rollOverRenderer = (RolloverTableRenderer)col.getCellRenderer();
    DefaultTableCellRenderer baseRend = (DefaultTableCellRenderer)rollOverRenderer.getBaseRenderer();
    Font f = baseRend.getFont();
 
    FontMetrics fm = baseRend.getFontMetrics(f);
    // Each width is the pixel width of the longest text plus 5; for an 80-pixel name and a
    // 16-pixel status icon the column-name column gets 80 + 5 + 16 = 101.
    int width = fm.stringWidth(model.getMaxString(TransformationSettingsTableModel.COLUMN).toString());
    width += 5;           

    col.setPreferredWidth(width +
        parentDlg.getValid_attribue_icon().getIconWidth());
        
    col = colModel.getColumn(TransformationSettingsTableModel.TYPE);
    width = fm.stringWidth(model.getMaxString(TransformationSettingsTableModel.TYPE).toString());
    width += 5;
    col.setPreferredWidth(width);
    col = colModel.getColumn(TransformationSettingsTableModel.SOURCE_COLUMN);
    
    String maxString = model.getMaxString(TransformationSettingsTableModel.SOURCE_COLUMN);
    // With no values in the column, its header text followed by the characters 10 is measured
    // instead, which keeps the column slightly wider than the header.
    if ( maxString.isEmpty() ) {
        maxString = model.getColumnName(TransformationSettingsTableModel.SOURCE_COLUMN) + 10;
    }
    width = fm.stringWidth(maxString.toString());
    width += 5;
    col.setPreferredWidth(width);
    
    col = colModel.getColumn(TransformationSettingsTableModel.TRANSFORM);
    
    maxString = model.getMaxString(TransformationSettingsTableModel.TRANSFORM);
    if ( maxString.isEmpty() ) {
        maxString = model.getColumnName(TransformationSettingsTableModel.TRANSFORM) + 10;
    }    
    
    width = fm.stringWidth(maxString.toString());
    width += 5;
    col.setPreferredWidth(width);
    
    // In statistics mode auto-resize is turned off so every column keeps its preferred width and
    // the scroll pane scrolls horizontally; otherwise only the last column absorbs extra width.
    if (null !=  this._cachedTransformationNodeType.getInputStatisticTable().getName() &&
        _showStats) { 
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    } else {
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    } 
  }
  
  public TransformationNodeType getCachedTransformationNodeType() {
    return _cachedTransformationNodeType;
  }

  /**
   * Scans the transformed columns of the working type and records those already flagged as
   * modified; the null and empty checks allow a node with no transformations.
   */
  private void identifyModifiedColumn() {
    TransformedAttributes transAttrs  = _cachedTransformationNodeType.getTransformedAttributes();
    if (transAttrs != null) {
      List<MapTransformedSource> mapTransAttrs = transAttrs.getMapTransformedSourceType();
      if (mapTransAttrs != null && !mapTransAttrs.isEmpty()) { 
        for (MapTransformedSource mta : mapTransAttrs) {
          if (mta.getKey().isModified()) {
            addToModifiedList(mta);
          }
        }
      }
    }
  }
  
  /**
   * Every place that marks a column modified goes through here, so the refresh button state
   * follows each change.
   */
  private void addToModifiedList(MapTransformedSource newTransAttr) {
    _state.addToModifiedList(newTransAttr);        
    parentDlg.updateResfresButtonState();
  }
  
  /**
   * Registered by setupItemsTable on every real model, so any data change, including the output
   * toggles, updates the refresh button.
   */
  @Override
  public void tableChanged(TableModelEvent e) {
    parentDlg.updateResfresButtonState();
  }

  /**
   * Refresh is enabled whenever the statistics state reports it is not up to date.
   */
  boolean isRefresheEnabled() {
    return !_state.isUpToDate();
  }
  
  /**
   * Enables the toolbar buttons from the kinds of selected rows: output-only selections allow edit
   * and remove, input-only selections allow add, and mixed selections allow neither edit nor add.
   */
  class SelectedItemSelectionHandler implements ListSelectionListener {
    GenericTable jAttributesTable;
    
    SelectedItemSelectionHandler(GenericTable jAttributesTable) {
      this.jAttributesTable = jAttributesTable;
    }
    
    @Override
    public void valueChanged(ListSelectionEvent e) {
  
      ListSelectionModel lsm = (ListSelectionModel) e.getSource();
      
      boolean removeAttribEnable       = false;
      boolean editBtnEnable      = false;
      boolean addBtnEnable       = false;  
      boolean setOuputBtnEnable       = false; 
      boolean isValidStatus      = true;    
      
      // An empty selection leaves every flag false, so all buttons except custom-add are disabled.
      if (lsm.isSelectionEmpty()) {
        removeAttribEnable = false;
      } else {
        int[] selectedRowsInModel = jAttributesTable.getSelectedRowsInModel();
        if (null != selectedRowsInModel && selectedRowsInModel.length > 0) {
          setOuputBtnEnable       = true;
          TransformationSettingsTableModel model = 
            (TransformationSettingsTableModel)jAttributesTable.getModel();
          TransformationSourceAttribute attr = (TransformationSourceAttribute)
            model.getDataVector().get(selectedRowsInModel[0]);
            // Validity is taken from the first selected row only; a non-VALID first row disables
            // edit and add even when later rows are valid.
            isValidStatus = attr.getStatus().equals(AttributeStatus.VALID);
          boolean isFirstOutput = attr instanceof TransformationOutputAttribute;
          
          String firstDataType = attr.getDataType(); 
          boolean isComparable = false;
          // A type is usable only if it is supported, not custom, and not CLOB, NCLOB or XMLTYPE;
          // a failing lookup shows an error and leaves it unusable.
          try {
            isComparable =  DatabaseMetadataUtils.isDataTypeSupported(firstDataType) && 
                                      ! DatabaseMetadataUtils.isACustomDataType(_node.getContext(), firstDataType) && 
                                        ! firstDataType.equals("CLOB") &&
                                        ! firstDataType.equals("NCLOB") &&
                                        ! firstDataType.equals("XMLTYPE"); 
          } catch (Exception ex) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, "Unexpected Exception");
          }
    
          // The first row decides the starting state: an output row allows remove and edit, and an
          // input row allows add, each only for a usable type.
          if (isFirstOutput) {
            removeAttribEnable = isComparable;
            editBtnEnable       = isComparable;
            addBtnEnable   = false;          
          } else {
            editBtnEnable       = false;
            addBtnEnable        = isComparable;
          }
    
          // Any later input row disables remove, and a row whose kind differs from the first
          // disables edit and add; for example output, output, input ends with remove, edit and
          // add all off.
          for (int i=1; i < selectedRowsInModel.length; i++) {     
            if (selectedRowsInModel[0] < model.getDataVector().size()) {
              boolean nextIsOutput = (TransformationSourceAttribute)
                model.getDataVector().get(selectedRowsInModel[i]) instanceof TransformationOutputAttribute;
              if (false == nextIsOutput) {
                  removeAttribEnable = false;
              }
              if (nextIsOutput != isFirstOutput) {
                editBtnEnable      = false;
                addBtnEnable       = false;
                break;
              }
            } 
          }
        }
      }
      // Output toggles need only a non-empty selection, while edit and add also need a VALID first
      // row.
      removeBtn.setEnabled(removeAttribEnable);
      editBtn.setEnabled(editBtnEnable && isValidStatus);
      addBtn.setEnabled(addBtnEnable && isValidStatus);
      // Custom-add is enabled after any selection change, even an empty one, because it needs no
      // selected row.
      addCustomBtn.setEnabled(true);
      _outputTrueBtn.setEnabled(setOuputBtnEnable);
      _outputFalseBtn.setEnabled(setOuputBtnEnable);
    }
  }
  
  /**
   * Decorates the column-name cell with a valid or invalid icon looked up by the cell text.
   */
  private class CustomCellRenderer extends DefaultTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
         boolean isSelected, boolean hasFocus, int row, int column) {
 
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      boolean isValid = false;
      
      // Linear scan of the combined list; the icon is valid only if an attribute with exactly this
      // name has VALID status, so an unmatched name gets the invalid icon and a null cell value
      // would throw.
      for (AttributeType attr : _combinedAttrList) {
        if (attr.getName().equals(value.toString())) {
          if (0 == attr.getStatus().compareTo(AttributeStatus.VALID)) {
            isValid = true;
            break;
          }
        }
      }
      
      Icon icon = isValid ?  parentDlg.getValid_attribue_icon() :  
                             parentDlg.getInvalid_attribue_icon();
      this.setIcon(icon);
    
      return this;
    }
  }

  
  /*
   *  returns a Map of the invalid source column names used by the selected
   *  transformed columns and by no other transformed column
   */
  private Map<String, String> getDecoupledInvalidSrcColumns(List<TransformationOutputAttribute> selectedOutXformedColumns) {
    
    Map<String, String> inputColAttributes = null;
        
    // If there is no Transformed Column list then we should return None
    TransformedAttributes xformAttrs = _cachedTransformationNodeType.getTransformedAttributes();

    // Without a transformed-attributes container there is nothing to check, and null is returned,
    // as it is for every "nothing found" case below.
    if (null == xformAttrs)
      return inputColAttributes;

    // Create a Map to hold all xXForm.name --> OutputTransformedXform.name  
    Map<String, String> inputNamesMap =  new HashMap<String, String>(); 
    // Names of the selected output columns, used later to skip their own transformations when
    // checking whether a source is still in use.
    for (TransformationOutputAttribute xXForm: selectedOutXformedColumns) {
      inputNamesMap.put(xXForm.getName(), xXForm.getName());
    }    

    // Map of the source columns by name for lookup
    Map<String, TransformationSourceAttribute> sourceAttribsMap =  
          new HashMap<String, TransformationSourceAttribute>();

    List<TransformationSourceAttribute> srcAttrsList =  
               _cachedTransformationNodeType.
               getTransformationSourceAttributes().getTransformationSourceAttributeType();

    // Source attributes of the working type, keyed by name, so each transformation's source names
    // can be checked for validity.
    for (TransformationSourceAttribute srcAttr: srcAttrsList) {
      sourceAttribsMap.put(srcAttr.getName(), srcAttr);
    }

    // Find what input columns map through the TransformedSources and create a list 
    List<String> selectedSrcColumns = new ArrayList<String>();


    TransformationSourceAttribute selectedSAtt;

    // Collects only the invalid sources of the selected transformations; a source name that is
    // missing from the map or VALID is ignored.
    for (TransformationOutputAttribute selectedXform: selectedOutXformedColumns) {

      // Lookup what src columns are used for a give OutXForm column
      List<String> inputColumnName = 
                 (List<String>) (List) AttributeTypeHelper.findMapTransformedSource(xformAttrs, selectedXform).getStringCollectionNames().getValue();

      for (String colName: inputColumnName) {
         selectedSAtt = sourceAttribsMap.get(colName);
         if (null != selectedSAtt && false == 
             selectedSAtt.getStatus().equals(AttributeStatus.VALID)) {
             selectedSrcColumns.add(colName);
         }
      }
    }

    // No Source columns selected that are invalid
    if (selectedSrcColumns.isEmpty()) {
      return inputColAttributes;
    }  

    List<MapTransformedSource> transSrcsList = xformAttrs.getMapTransformedSourceType();

    // The list is empty, no one is using any source columns
    if (null == transSrcsList || transSrcsList.isEmpty() ) {
      return inputColAttributes;
    }

    boolean containsColVal = false;

    // report each selected source column that no other transformed column uses

    for (String selected : selectedSrcColumns) {
    
      // Example: if selected output X uses invalid source A and an unselected output Y also uses
      // A, A is kept; if only X and other selected outputs use A, A is returned.
      containsColVal = false;

      for (MapTransformedSource transMapSrc : transSrcsList) {
         
         // Transformations being removed do not count as users of a source.
         if ( null != inputNamesMap.get(transMapSrc.getKey().getName())) {
           continue;
         }

        for (String srcAttr : (List<String>) (List) transMapSrc.getStringCollectionNames().getValue()) {  
           if (srcAttr.equals(selected)) {
             // We found what we were looking for
             containsColVal = true;
             break;
           }
         } 
         if (containsColVal)
           break;
      }

      // The map is created lazily, so the method returns null rather than an empty map when every
      // invalid source is still in use.
      if (!containsColVal) {
        if (null == inputColAttributes) {
          inputColAttributes = new HashMap<String, String>();
        }  
        inputColAttributes.put(selected,selected);
      }

    }
    return inputColAttributes;
  }

  /**
   * Rebuilds the combined row list from the working node type: all input attributes first, then
   * each transformed column's key attribute; this must run after any change and before a model is
   * built from the list.
   */
  private void prepareCreateModel() {
    _combinedAttrList.clear();

    TransformationSourceAttributes inputs = _cachedTransformationNodeType.getTransformationSourceAttributes();
    TransformedAttributes outputs = _cachedTransformationNodeType.getTransformedAttributes();
    
    if (inputs != null) {
      List<TransformationSourceAttribute> inlist = inputs.getTransformationSourceAttributeType();
      if (inlist != null && !inlist.isEmpty())  {
        _combinedAttrList.addAll(inlist);
      }
    }
    /*
     *  Add the keys of all transformed columns
     */
    if (outputs != null) {
      List<MapTransformedSource> outlist = outputs.getMapTransformedSourceType();
      if (outlist != null && !outlist.isEmpty()) {
          for (MapTransformedSource outAttr : outlist) {
          _combinedAttrList.add(outAttr.getKey());
        }
      }        
    }
  }
  
  
  /**
   * Rebuilds and installs the grid model synchronously with the filter text and the current search
   * category; unlike LoadUI it loads statistics here on the calling thread.
   */
  @Override
  public void processFilter(String filterValue) {
    TransformationSettingsTableModel model;
    
    try {
  
      
      model = null;
      String statisticsTable = this._cachedTransformationNodeType.getInputStatisticTable().getName();

      // The base model is also given loaded statistics whenever a statistics table is named, so
      // only the extended model adds the statistics columns.
      if (statisticsTable != null) {
          if (_showStats && 
                        null != this._cachedTransformationNodeType.getInputStatisticTable().getName()) {
              /*
               * Create model using Table Statistics Data
               */
             
              model = new ExtendedTransformationSettingsTableModel(_cachedTransformationNodeType.getTransformedAttributes(),
                                                                    AttributeTypeHelper.toVector(_combinedAttrList), 
                                                                    _state.loadAllStatistics(statisticsTable), 
                                                                    filterValue,
                                                                    _searchHelper.getCurrentSearchCategory());
          } else {
            
              /*
               * Create the base model from the loaded statistics
               */
              model =
                  new TransformationSettingsTableModel(this._cachedTransformationNodeType.getTransformedAttributes(),
                                                       AttributeTypeHelper.toVector(_combinedAttrList),
                                                       this._state.loadAllStatistics(statisticsTable),
                                                       filterValue,
                                                       _searchHelper.getCurrentSearchCategory()); 
          }  
      } else {

        /*
         *  There is no statisticsTable to load, create the base model
         */
        model = new TransformationSettingsTableModel(this._cachedTransformationNodeType.getTransformedAttributes(),
                                                     AttributeTypeHelper.toVector(_combinedAttrList),
                                                     null,
                                                     filterValue,
                                                     _searchHelper.getCurrentSearchCategory());
      }

      // Any failure while loading statistics or building the model is shown in a dialog, and the
      // previously installed model stays.
      setupItemsTable(model, _jAttributesTable);
      
    } catch (Exception ex) {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                          ex,
                                          XformDialogsLrb.
                                          get("APPLY_TRANSFORMATION_WIZARD_FILTER_ERROR_TITLE"),
                                          XformDialogsLrb.
                                          get("APPLY_TRANSFORMATION_WIZARD_FILTER_ERROR_MESSAGE"),
                                          null);
                  
    }
  }
  
  /**
   * Rebuilds the combined list first and then returns the loading placeholder while LoadUI reloads
   * the model from _state in the background.
   */
  private TransformationSettingsTableModel refreshExtendedTableModel(GenericTable table, 
                                                          int selectedRows[],
                                                          boolean extended) throws Exception {
                                                                
    prepareCreateModel();
    TransformationSettingsTableModel model = new LoadingTransformationSettingsTableModel();
    new LoadUI(table, selectedRows, extended).start();
    return model;
  }
  
  /**
   * Same as refreshExtendedTableModel but without rebuilding the combined list; callers rely on
   * the list already filled by initUI or a later action.
   */
  private TransformationSettingsTableModel initialCreateExtendedTableModel(GenericTable table, 
                                                                           int selectedRows[],
                                                                           boolean extended) {
    TransformationSettingsTableModel model = new LoadingTransformationSettingsTableModel();
    new LoadUI(table, selectedRows, extended).start();
    return model;
  }
  
  /**
   * Base refresh: loads the non-extended model asynchronously without restoring a selection.
   */
  private TransformationSettingsTableModel refreshTableModel(GenericTable table) throws Exception {
    assert (null != this._cachedTransformationNodeType.getInputStatisticTable().getName());
    return refreshExtendedTableModel(table, null, false);
  }
  
  /**
   * When a statistics table is named, even the base model is loaded asynchronously through LoadUI;
   * otherwise a base model is built at once and registered with the state so the state and the
   * table share it.
   */
  private TransformationSettingsTableModel initialCreateTableModel(GenericTable table, 
                                                                   int selectedRows[]) {

    if (null != this._cachedTransformationNodeType.getInputStatisticTable().getName()) {
      return initialCreateExtendedTableModel(table, selectedRows, false);
    }        
    
    TransformationSettingsTableModel baseModel = 
       new TransformationSettingsTableModel(_cachedTransformationNodeType.getTransformedAttributes(), 
                                            AttributeTypeHelper.toVector(_combinedAttrList),
                                            null, null, 0);
    _state.setTableModel(baseModel);
    return baseModel;       
 }
  
  /**
   * Releases whatever the statistics state holds; called by the owning dialog, after which the
   * grid should not be used again.
   */
  void cleanUp() {
     this._state.cleanUp();
  }
  
  /**
   * Returns the installed model in base mode, but null in statistics mode, where LoadUI installs
   * the model later and restores the rows that were selected before this call.
   */
  private TransformationSettingsTableModel createTableModel(GenericTable table) {
    TransformationSettingsTableModel model = null;
    if (_showStats && null != this._cachedTransformationNodeType.getInputStatisticTable().getName()) {
      /*
       * Create model using Table Statistics Data
       */
      final int[] selectedRowsInModel = table.getSelectedRowsInModel();  
      prepareCreateModel();
      _state.setTransformationSourceAttributes(AttributeTypeHelper.toVector(_combinedAttrList));
      new LoadUI(table, selectedRowsInModel, true).start();

    } else {  
      prepareCreateModel();
      model = new TransformationSettingsTableModel(_cachedTransformationNodeType.getTransformedAttributes(), 
                                                   AttributeTypeHelper.toVector(_combinedAttrList), 
                                                                            null, null, 0);
      setupItemsTable(model, table);
    }
    return model;
  }


  
  /**
   * Formats statistics cells. A Double uses the percentage or numerical precision from the data
   * profile preferences, depending on formatType. An Integer always uses precision 8. A String is
   * shown as it is. A null value, or a value of any other type, is shown as blank.
   */
  private class CustomRenderer extends DefaultTableCellRenderer {
    
    FormatType formatType;
     
    public CustomRenderer(FormatType formatType) {
      this.formatType = formatType;
    }
    
    public CustomRenderer() {
      formatType = FormatType.NUMERICAL;
    }
  
    /**
     * Values are converted to text here, so the table's sorting and the model keep the raw
     * numbers; a value of any other type reaches super.setValue as null and shows blank.
     */
    @Override
    public void setValue(Object value)  {
      if (value != null){
        String str1 = null;
        if (value instanceof Double) {
          if (formatType == FormatType.PERCENTAGE) {
            str1 = NumericFormat.format(((Double)value).doubleValue(),
                                        true,
                                        dataProfilePanelSettings.getPercentagePrecisionLevel()) + "";
          } else {
            str1 = NumericFormat.format(((Double)value).doubleValue(),
                                        true,
                                        dataProfilePanelSettings.getNumericalPrecisionLevel()) + "";
          }
        } else if (value instanceof Integer) {
          str1 = NumericFormat.format(((Integer)value).intValue(), true, 8) + "";
        } else if (value instanceof String) {
          str1 = (String)value;
        }
        
        super.setValue(str1);
      } else {
        super.setValue(null);
      }
    }
  }
  
  /**
   * Placeholder shown while LoadUI works: one row whose name is the localized loading text and a
   * single status column, which is why setupItemsTable stops right after installing it.
   */
  private class LoadingTransformationSettingsTableModel 
    extends TransformationSettingsTableModel {
    
    private String[] _columns;
    
    LoadingTransformationSettingsTableModel() {
      _srcData = new Vector<TransformationSourceAttribute>();
      TransformationSourceAttribute loadingAttr = new TransformationSourceAttribute();
      loadingAttr.setName(TransformationPIPropertyLrb.get("TRANSFORMATION_LOADING"));
      _srcData.add(loadingAttr);
      // getColumnNames fills _columns as a side effect, and setColumnCount(1) keeps the table to
      // its single status column.
      setRowCount(_srcData.size());
      setColumnIdentifiers(getColumnNames());
      setColumnCount(1);
    }
    
    /**
     * Depends on getColumnNames having filled _columns, which the constructor ensures before the
     * table asks for a header.
     */
    public String getColumnName(int col){
      return _columns[col];
    }         
    
    protected String[] getColumnNames() {
      _columns = new String[]{TransformationPIPropertyLrb.get("TRANSFORMATION_LOADING_STATUS")};
      return _columns;
    }
  }
  
  /**
   * Loads the base or extended model into _state on a worker thread, then installs it on the table
   * from finished, which SwingWorker runs on the event dispatch thread.
   */
  private class LoadUI extends SwingWorker {
    Exception _ex = null; 
    boolean _success = false;
    GenericTable jAttributesTable;
    int[] selectedRowsInModel;
    boolean extended = false;
    
    public LoadUI(GenericTable jAttributesTable, int[] selectedRowsInModel, boolean extended) {
      this.jAttributesTable = jAttributesTable;
      this.selectedRowsInModel = selectedRowsInModel;
      this.extended  = extended;
    }
    
    /**
     * Runs off the event dispatch thread; the current search text and category are passed on so
     * the loaded model keeps any active filter.
     */
    public Object construct() {
      try {
        setLoading(true);
        String searchKey = null;
        int    category  = 0;
        
        // Search state is optional; if it cannot be read, loading continues unfiltered with
        // category 0.
        try {
            searchKey = null != _searchHelper ? _searchHelper.getSearchText(): null;
            category = null != _searchHelper ? _searchHelper.getCurrentSearchCategory(): 0;
          } catch (Exception ex){          
        }
        
        if (extended) {
          _state.loadExtendedModel(searchKey, category);
        } else {
          _state.loadBaseModel(searchKey, category);
        }
    
        // Success is what the state reports after loading; an exception forces failure and is kept
        // for the error dialog in finished.
        _success = _state.isLoaded();
      } catch (Exception e) {
        _ex = e;
        _success = false;
        e.printStackTrace();
      }

    return _state;
    }
    
    /**
     * On success installs the state's model and restores the saved rows, selects the first row
     * when no rows were saved, or tells the parent there is no data when the model is empty.
     */
    public void finished() {
      try {
        if (_success && null == _ex) {
          setupItemsTable(_state.getTableModel(), jAttributesTable);
          setLoading(false);
          if (   null != selectedRowsInModel 
              && selectedRowsInModel.length > 0) {
            jAttributesTable.setSelectedRowsInModel(selectedRowsInModel); 
          } else {             
              if ( !_state.getTableModel().getDataVector().isEmpty()) {
                  jAttributesTable.setRowSelectionInterval(0, 0);
              } else {
            	  parentDlg.updateGraphNoData();
              }
          }
        } else {
            // On failure any model the state has is marked failed and still installed, so the
            // table does not keep showing the loading placeholder.
            if (null != _state.getTableModel()) {
                  _state.getTableModel().setFailedStatus();
                  setupItemsTable(_state.getTableModel(), jAttributesTable);
              } 
            
          if (null != _ex) {
              ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex, 
                            XformDialogsLrb.get("TABLE_SUMMARY_EDITOR_FAILURE_TITLE"),
                            XformDialogsLrb.get("TABLE_SUMMARY_EDITOR_FAILURE_MESG"), null); 

          } else {
            MessageDialog.error(Ide.getMainWindow(), null,
                                XformDialogsLrb.get("TABLE_SUMMARY_EDITOR_FAILURE_TITLE"),
                                XformDialogsLrb.get("TABLE_SUMMARY_EDITOR_FAILURE_MESG"));
          } 
        } 
      } catch (Exception ex) {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, 
                      XformDialogsLrb.get("TABLE_SUMMARY_EDITOR_FAILURE_TITLE"),
                      XformDialogsLrb.get("TABLE_SUMMARY_EDITOR_FAILURE_MESG"), null);
      } finally {
        // Clears the loading flag even if installing the model or showing a dialog throws.
        if (isLoading())
          setLoading(false);
      }
        
    }
  }
}
