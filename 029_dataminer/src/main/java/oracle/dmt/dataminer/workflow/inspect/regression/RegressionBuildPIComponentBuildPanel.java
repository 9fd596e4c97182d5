/*
 * Shows the models of a regression build node in a sortable, filterable table inside a titled
 * panel, with a control bar to add, remove, duplicate, view and compare models. The constructor
 * snapshots the node's models and regression results into _models and _regResults, and the table
 * model, cell renderers and filter all read from these snapshots. Table edits (comment, output
 * flag, name) and add or remove actions are wrapped as Property or ComplexProperty values, passed
 * to _model.setValueAt, and followed by a workflow update. After an add or remove,
 * resetModelSettingsTable re-reads both lists from the node on the event thread, and reloadUI
 * rebuilds the table while keeping the selection. Viewing a support vector machine model first
 * reads its kernel setting on a background worker over a database connection before opening the
 * model node's editor.
 */
package oracle.dmt.dataminer.workflow.inspect.regression;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.xml.datatype.XMLGregorianCalendar;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.CommentTextFieldEditor;
import oracle.dmt.dataminer.controls.OutputCellEditor;
import oracle.dmt.dataminer.controls.OutputCellRenderer;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMRModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNodeUtils;
import oracle.dmt.dataminer.server.model.MiningModelSettings;
import oracle.dmt.dataminer.server.model.Model;
import oracle.dmt.dataminer.tviewer.TestCompareNode;
import oracle.dmt.dataminer.utils.TimeUtils;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.dialog.build.BuildEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.build.BuildNodeTableModel;
import oracle.dmt.dataminer.workflow.dialog.build.ModelNameCellEditor;
import oracle.dmt.dataminer.workflow.dialog.build.NewModelPanel;
import oracle.dmt.dataminer.workflow.inspect.GeneralBuildPIPanel;
import oracle.dmt.dataminer.workflow.inspect.PIComponent;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.RegressionBuildNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RGeneralizedLinearModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RSupportVectorMachineModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionResultType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.editor.EditorUtil;
import oracle.ide.util.SwingWorker;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.search.SearchCategory;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;
import oracle.javatools.ui.search.SearchMatcher;
import oracle.javatools.util.Pair;
import oracle.jdeveloper.db.ConnectionException;

/**
 * View for the multi-model build node
 *
 */
public class RegressionBuildPIComponentBuildPanel
        extends GeneralBuildPIPanel
        implements RegressionBuildPIComponentGUI {

   /**
    * Column indexes shared by the table model, the renderers and _columnNames. Their order must
    * match the order of the labels in _columnNames, and COLUMN_COUNT must equal the number of
    * labels, because ModelsTableModel sets its column count from it.
    */
   private final int MODEL_NAME = 0;
   private final int OUTPUT = 1;
   private final int BUILD = 2;
   private final int TEST = 3;
   private final int ALGORITHM = 4;
   private final int COMMENT = 5;
   private final int COLUMN_COUNT = 6;

   /**
    * Header labels shared by all instances. They also serve as search category labels, so
    * translateSearchCategoryToConstant identifies a category by comparing its label with these
    * exact strings.
    */
   private static String[] _columnNames =
   {
      PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_NAME"),
      PropertyLrb.get("PI_ATTRIBUTES_MODEL_USE_FOR_OUTPUT"),
      PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_BUILD"),
      PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TEST"),
      PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_ALGORITHM"),
      PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_COMMENT")
   };

   /**
    * Snapshots taken from the node in the constructor and again in resetModelSettingsTable. Every
    * table model built here copies _models. _regResults is searched by model id to fill the Test
    * column, pick its icon and filter on test dates.
    */
   private List<ModelType> _models;
   private List<RegressionResultType> _regResults;

   /**
    * Filter categories understood by getFilteredAttributesTableModel. They are separate from the
    * column indexes: for example FILTER_MODEL_ALGORITHM is 1 while the Algorithm column is 4, and
    * translateSearchCategoryToConstant maps between the two.
    */
   public static final int FILTER_MODEL_NAME = 0;
   public static final int FILTER_MODEL_ALGORITHM = 1;
   public static final int FILTER_MODEL_BUILD = 2;
   public static final int FILTER_MODEL_TEST = 3;
   /**
    * Category used by the next filter run. It is updated from the search field's selected category
    * just before each call to processFilter.
    */
   private int _currentSearchCategory = FILTER_MODEL_NAME;
   private SearchCategory _defaultSearchCategory =
           new SearchCategory(_columnNames[FILTER_MODEL_NAME]);
   /**
    * Placeholder texts shown in the Build and Test columns. The filter matches against the same
    * texts, so typing part of the not-built text under the Build category keeps exactly the
    * unbuilt models.
    */
   private static String _NOT_BUILT = BuildEditorLrb.get("BUILD_MODEL_NOT_BUILT");
   private static String _NOT_TESTED = BuildEditorLrb.get("BUILD_MODEL_NOT_TESTED");
   /**
    * Read and written only through getClearState and setClearState in this class.
    */
   private boolean _clearSearchState = true;
   private SearchField _searchField;
   private Component _findPane;

   /**
    * Status and toolbar icons shared by all instances. initRes loads all of them together the
    * first time it runs.
    */
   private static Icon _ready_icon;
   private static Icon _built_icon;
   private static Icon _error_icon;
   private static Icon _invalid_icon;
   private static Icon _viewIconEna;
   private static Icon _viewIconDis;

   private JButton _viewModelBtn;
   private JButton _viewCompareBtn;
   private static Icon _compareTests;

   private JButton _removeBtn;
   private JButton _addBtn;
   private ComponentWithTitlebar<JComponent> _jComponentModelSettings;

   /**
    * Returns early without building any components when the property model has no target node. The
    * order of steps matters: the snapshots must exist before initUI builds the table from _models,
    * initComponents must create _jComponentModelSettings before initUI fills it, and initRes must
    * load the icons before initUI creates the buttons.
    */
   public RegressionBuildPIComponentBuildPanel(PropertyModel model) {
      final AbstractBuildNode node = getTargetNode(model);
      if (node == null) {
         return;
      }

      final BuildNodeType buildNodeData = (BuildNodeType)node.getData();
      _models = MetaDataHelper.getModelsCollection(buildNodeData);
      _regResults = MetaDataHelper.getRegressResultsCollection(node);
      initComponents();
      initRes();
      initUI(model);
   }

   public Context getContext(PropertyModel model) {
      return RegressionBuildPIComponentHelper.getContext(model);
   }

   public AbstractBuildNode getTargetNode(PropertyModel model) {
      return RegressionBuildPIComponentHelper.getTargetNode(model);
   }

   /**
    * Repaints a single cell. The cast is to the base table class because the table may currently
    * hold either the full model or a filtered ModelsTableModel installed by setupModelsTable.
    */
   public void updateCell(int rowIndex, int columnIndex) {
      ((GenericBaseTableModel)_jModelsTable.getModel())
              .fireTableCellUpdated(rowIndex, columnIndex);
   }

   /**
    * These three hooks give the superclass the row indexes that RegressionBuildNodePropertyModel
    * uses for the model name and rerun properties.
    */
   protected int getModelNameIdFromPropertyModel() {
      return RegressionBuildNodePropertyModel.RowIndex.MODEL_NAME;
   }

   protected int getModelsRerunIdFromPropertyModel() {
      return RegressionBuildNodePropertyModel.RowIndex.MODELS_RERUN;
   }

   protected int getTestsRerunIdFromPropertyModel() {
      return RegressionBuildNodePropertyModel.RowIndex.TESTS_RERUN;
   }

   public boolean getClearState() { return _clearSearchState; }

   public void setClearState(boolean state) { _clearSearchState = state; }

   public JPanel getGUIComponent() {
      return this;
   }

   /**
    * Lays out the titled component so it fills the panel, with a container gap on each side, a
    * preferred size of 500 and unbounded growth in both directions. The 500 by 500 minimum size
    * keeps the table usable when the inspector is small.
    */
   private void initComponents() {
      _jComponentModelSettings = new ComponentWithTitlebar<JComponent>();
      _jComponentModelSettings.setMinimumSize(new Dimension(500, 500));

      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
            layout.createSequentialGroup().addContainerGap().addComponent(
               _jComponentModelSettings, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE).addContainerGap()));

      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING,
                                                                            layout.createSequentialGroup().addContainerGap().addComponent(
                                                                                     _jComponentModelSettings, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE).addContainerGap()));
   }

   /**
    * Loads the icons from resources named by PropertyLrb keys. The status icons are loaded
    * relative to PIComponent and the toolbar icons relative to WorkflowUtils. Because all seven
    * icons are assigned together, checking only _ready_icon for null is enough to make the loading
    * happen once.
    */
   public void initRes() {
      Class ownerClass = PIComponent.class;
      if (_ready_icon == null) {
         _ready_icon =
                 UIResourceHelper.getImageIcon(ownerClass, PropertyLrb.get("PI_BUILD_GROUP_MODEL_READY_ICON"));
         _built_icon =
                 UIResourceHelper.getImageIcon(ownerClass, PropertyLrb.get("PI_BUILD_GROUP_MODEL_BUILT_ICON"));
         _error_icon =
                 UIResourceHelper.getImageIcon(ownerClass, PropertyLrb.get("PI_BUILD_GROUP_MODEL_ERROR_ICON"));
         _invalid_icon =
                 UIResourceHelper.getImageIcon(ownerClass, PropertyLrb.get("PI_BUILD_GROUP_MODEL_INVALID_ICON"));

         Class cls = WorkflowUtils.class;
         _viewIconEna = UIResourceHelper.getImageIcon(cls,
                                                      PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_VIEW_MODEL_ENA"));
         _viewIconDis = UIResourceHelper.getImageIcon(cls,
                                                      PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_VIEW_MODEL_DIS"));
         _compareTests = UIResourceHelper.getImageIcon(cls,
                                                       PropertyLrb.get("PI_ATTRIBUTES_GROUP_PROP_COMPARE_TESTS"));
      }
   }

   /**
    * Runs the superclass initUI first and stops after it when there is no target node. Otherwise
    * it installs the full models table, creates the control bar buttons with their listeners, and
    * wires selection changes to handleModelSelectionChanged.
    */
   public void initUI(PropertyModel model) {
      super.initUI(model);

      final AbstractBuildNode node = getTargetNode(model);
      if (node == null) {
         return;
      }

      final ModelsTableModel oModelModel = new ModelsTableModel(_models);
      setupModelsTable(oModelModel);
      // Writability is applied after the model is installed. It only changes what isCellEditable
      // reports, so no re-setup is needed.
      oModelModel.setWritable(isWritable());
      JScrollPane sp = new JScrollPane(_jModelsTable);

      _jComponentModelSettings.setComponent(sp);
      _jComponentModelSettings.setLabel(new JLabel(BuildEditorLrb.get("BUILD_MODEL_SETTINGS_LBL")));

      ControlBar oControlBar = new ControlBar();

      _findPane = createFindPane();
      // A double click opens the viewer only when the first selected model is COMPLETE, or READY
      // with a creation date. This is the same rule handleModelSelectionChanged uses to enable the
      // View button.
      _jModelsTable.addMouseListener(new MouseAdapter() {
         @Override
         public void mouseClicked(MouseEvent mouseEvent) {
            if (mouseEvent.getClickCount() == 2) {
               boolean viewable = false;
               ModelsTableModel tm =
                       (ModelsTableModel)_jModelsTable.getModel();
               if (tm.getDataVector().isEmpty()) {
                  return;
               }
               // Selected rows are returned in model coordinates, so they index getDataVector
               // directly even when the table is sorted.
               int[] rows = _jModelsTable.getSelectedRowsInModel();
               if (rows == null || rows.length == 0) {
                  return;
               }
               ModelType model = tm.getDataVector().get(rows[0]);
               if (model.getStatus() == ModelStatusType.COMPLETE) {
                  viewable = true;
               } else if (model.getStatus() == ModelStatusType.READY &&
                          model.getCreationDate() != null) {
                  viewable = true;
               }

               if (viewable) {
                  viewModel();
               }
            }
         }
      });

      _viewModelBtn = new JButton(_viewIconEna);
      _viewModelBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_VIEW"));
      _viewModelBtn.setDisabledIcon(_viewIconDis);
      // Starts disabled. handleModelSelectionChanged enables it once exactly one viewable model is
      // selected.
      _viewModelBtn.setEnabled(false);
      _viewModelBtn.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent actionEvent) {
            viewModel();
         }
      });

      _viewCompareBtn = new JButton(_compareTests);
      _viewCompareBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_RESULTS_COMPARE"));
      // Enabled only when at least one regression result has a creation date, as computed by
      // compareEnabled.
      _viewCompareBtn.setEnabled(compareEnabled());
      _viewCompareBtn.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent actionEvent) {

            // Passes only results that have a creation date. For example, with three results of
            // which one has no date, viewCompare receives two. When none qualify, nothing opens.
            List<RegressionResultType> built = new ArrayList<RegressionResultType>();
            for (RegressionResultType reg : _regResults) {
               if (reg.getCreationDate() != null) {
                  built.add(reg);
               }
            }
            if (built.isEmpty()) {
               return;
            }
            viewCompare(built);
         }
      });

      _removeBtn = new JButton(OracleIcons.getIcon("delete.png"));
      _removeBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_REMOVE"));
      _removeBtn.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // The user must confirm before models are removed. Cancelling leaves the node
            // untouched.
            if (!MessageDialog.confirm(Ide.getMainWindow(), "Delete selected models and associated results?",
                                       "Delete Models", null, true)) {
               return;
            }

            int[] rows = _jModelsTable.getSelectedRowsInModel();
            ModelsTableModel tm =
                    (ModelsTableModel)_jModelsTable.getModel();
            List<ModelType> models = new ArrayList<ModelType>();
            // Collects the ModelType objects themselves rather than row indexes, because setValue
            // later schedules a rebuild of the table that replaces its rows.
            for (int i = 0; i < rows.length; i++) {
               models.add(tm.getDataVector().get(rows[i]));
            }
            // The removal is sent with "modelRemoved" as its type and "modelAdded" as its
            // secondary type. The add action sends the same pair in the reverse order.
            setValue(models, "modelRemoved", "modelAdded");
         }
      });
      _removeBtn.setEnabled(false);

      _addBtn = new JButton(OracleIcons.getIcon("add.png"));
      _addBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ADD"));
      _addBtn.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Adding is only offered for a RegressionBuildNode. invoke returns true only after the
            // dialog closes with the panel's doWork succeeding, so getNewModel is set at that
            // point.
            AbstractBuildNode node = getTargetNode(_model);
            if (!(node instanceof RegressionBuildNode)) {
               return;
            }

            NewModelDialog nmd = new NewModelDialog();
            if (nmd.invoke(getContext(_model), node)) {
               List<ModelType> models = new ArrayList<ModelType>();
               models.add(nmd.getNewModel());
               setValue(models, "modelAdded", "modelRemoved");
            }
         }
      });
      // Add depends only on writability here. Remove stays disabled until
      // handleModelSelectionChanged sees at least one selected row.
      _addBtn.setEnabled(isWritable());

      oControlBar.add(_addBtn);
      oControlBar.add(_removeBtn);
      // _duplicateBtn comes from the superclass and is placed between Remove and View.
      oControlBar.add(_duplicateBtn);

      oControlBar.add(_viewModelBtn);
      oControlBar.add(_viewCompareBtn);
      oControlBar.addSeparator();
      oControlBar.add(_findPane);
      _jComponentModelSettings.setControlBar(oControlBar);
      // Every change of selection recomputes the enabled state of the view, compare, remove, add
      // and duplicate buttons.
      _jModelsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
         @Override
         public void valueChanged(ListSelectionEvent event) {
            handleModelSelectionChanged();
         }
      });
      // Makes the table stretch to the full height of the scroll pane, even when there are only a
      // few rows.
      _jModelsTable.setFillsViewportHeight(true);
   }

   //called after model settings added, removed...
   public void reloadUI(PropertyModel model) {
      // Stores the new proxy model, so the caller must pass a
      // WorkflowRegressionBuildNodePropertyProxyModel. Stops there if the node is gone.
      _model = (WorkflowRegressionBuildNodePropertyProxyModel)model;
      if (getTargetNode(model) == null) {
         return;
      }

      // The current selection is saved as ModelType objects before the table model is replaced,
      // because installing a new model loses the row selection. The rows are then found again
      // using List.contains, which relies on ModelType equality.
      int[] rows = _jModelsTable.getSelectedRowsInModel();
      List<ModelType> selectedModels = null;
      if (rows != null && rows.length > 0) {
         ModelsTableModel tm = (ModelsTableModel)_jModelsTable.getModel();
         selectedModels = new ArrayList<ModelType>(rows.length);
         for (int i = 0; i < rows.length; i++) {
            selectedModels.add(tm.getDataVector().get(rows[i]));
         }
      }

      final ModelsTableModel oModelModel = new ModelsTableModel(_models);
      setupModelsTable(oModelModel);
      oModelModel.setWritable(isWritable());

      // Maps the saved models to their new positions. For example, if the models selected at rows
      // 0 and 2 now sit at indexes 1 and 2 of the new data vector, rows 1 and 2 are selected in
      // model coordinates.
      if (selectedModels != null) {
         Vector<Integer> indices = new Vector<Integer>();
         Vector<ModelType> v = oModelModel.getDataVector();
         for (int i = 0; i < v.size(); i++) {
            if (selectedModels.contains(v.get(i))) {
               indices.add(i);
            }
         }

         if (!indices.isEmpty()) {
            Integer[] selectedIndices =
               indices.toArray(new Integer[indices.size()]);
            rows = new int[selectedIndices.length];
            for (int i = 0; i < selectedIndices.length; i++) {
               rows[i] = selectedIndices[i].intValue();
            }
            _jModelsTable.setSelectedRowsInModel(rows);
         }
      }
      // _regResults may have changed during a reset, so the Compare state is recomputed.
      _viewCompareBtn.setEnabled(compareEnabled());
   }

   /**
    * Takes a view row index and converts it to a model index, so callers may pass the row as seen
    * on screen after sorting.
    */
   protected ModelType getModelType(int selRow) {
      Vector<ModelType> v =
              ((ModelsTableModel)_jModelsTable.getModel()).getDataVector();
      return v.get(_jModelsTable.convertRowIndexToModel(selRow));
   }

   /**
    * Installs a table model and turns on sorting that keeps the selection after a sort. It is
    * called for the full model and for every filter result, so the renderers and editors are set
    * up again each time. For an empty model it returns before any per-column setup is done.
    */
   private void setupModelsTable(final ModelsTableModel oModelModel) {
      _jModelsTable.setModel(oModelModel);

      _jModelsTable.setSorted(true);
      _jModelsTable.setUpdateSelectionOnSort(true);

      _jModelsTable.getTableHeader().setReorderingAllowed(false);
      _jModelsTable.sizeTableToContents();
      _jModelsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      if (oModelModel.getRowCount() == 0) {
         return;
      }

      // The Build and Test columns keep their date or placeholder text and add a status icon
      // chosen per row by the custom renderers.
      _jModelsTable.getColumnModel().getColumn(BUILD).setCellRenderer(new CustomCellRendererModel());
      _jModelsTable.getColumnModel().getColumn(TEST).setCellRenderer(new CustomCellRendererTest());

      TableColumn oColumn = _jModelsTable.getColumnModel().getColumn(OUTPUT);
      oColumn.setCellEditor(new OutputCellEditor());
      oColumn.setCellRenderer(new OutputCellRenderer());

      TableColumn oColumn2 = _jModelsTable.getColumnModel().getColumn(COMMENT);
      // The comment editor needs the IDE context, and the column is capped at 200 pixels.
      oColumn2.setCellEditor(new CommentTextFieldEditor(getContext(_model)));
      oColumn2.setMaxWidth(200);

      TableColumn oColumn3 = _jModelsTable.getColumnModel().getColumn(MODEL_NAME);
      oColumn3.setMinWidth(100);
      // The name editor receives the workflow model and the build node data, which lets it judge a
      // new name against the node's other models.
      oColumn3.setCellEditor(new ModelNameCellEditor(getContext(_model),
                                                     getWorkflowModel(),
                                                     (BuildNodeType)getTargetNode(_model).getData()));
   }

   /**
    * Writability is taken from the current proxy model each time, so it follows changes after
    * reloadUI stores a new model.
    */
   public boolean isWritable() {
      return RegressionBuildPIComponentHelper.isWritable(_model);
   }


   /**
    * Each button ends up enabled only when the panel is writable and its own entry in bstates is
    * true. For example, when the panel is read-only, every listed button is disabled whatever its
    * state.
    */
   private void setEnabled(AbstractButton[] btns, boolean[] bstates) { 
         final boolean isEnabled = isWritable(); 
         AbstractButtonState bs = new AbstractButtonState(btns, bstates); 
         bs.setState(isEnabled); 
   }

   /**
    * Stores a comment edit. Nothing happens when there is no node or the value is null. The value
    * is cast to String and sent as a map from model id to text under the MODEL_ANNOTATION row,
    * then the workflow is updated.
    */
   private void setValue(ModelType model, Object param) {
      AbstractBuildNode node = getTargetNode(_model);
      if (node == null) {
         return;
      }

      if (param == null) {
         return;
      }

      List<Property> list = null;
      {
         Map<String, String> annotations = new HashMap<String, String>();
         annotations.put(model.getId(), (String)param);
         list = new ArrayList<Property>();
         Property property =
            new Property(String.valueOf(RegressionBuildNodePropertyModel.RowIndex.MODEL_ANNOTATION),
                         null, new ComplexProperty(
                            "modelAnnotation", annotations),
                         null, null);
         list.add(property);
      }

      _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ANNOTATION"),
                        node, list);
      updateWorkFlow();
   }

   /**
    * Stores an output flag change. The list of (model id, flag) pairs is sent as a
    * "modelUseForOutput" ComplexProperty under the MODEL_USEFOROUTPUT row, then the workflow is
    * updated.
    */
   private void setValue(List<Pair> param) {
      AbstractBuildNode node = getTargetNode(_model);
      if (node == null) {
         return;
      }

      List<Property> list = new ArrayList<Property>();
      Property property =
         new Property(String.valueOf(RegressionBuildNodePropertyModel.RowIndex.MODEL_USEFOROUTPUT),
                      null, new ComplexProperty(
                         "modelUseForOutput", param),
                      null, null);
      list.add(property);

      _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_USEFOR_OUTPUT"),
                        node, list);
      updateWorkFlow();
   }

   /**
    * Sends an add or remove for the given models under the MODEL_ADDED_REMOVED row. A null or
    * empty list does nothing.
    */
   protected void setValue(final List<ModelType> modelNames,
                           String type, String secondaryType) {
      AbstractBuildNode node = getTargetNode(_model);
      if (node == null) {
         return;
      }

      if (modelNames != null && !modelNames.isEmpty()) {
         _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ADDED_REMOVED"),
                           getTargetNode(_model), new ComplexProperty(type,
                                                                      secondaryType, modelNames),
                           RegressionBuildNodePropertyModel.RowIndex.MODEL_ADDED_REMOVED);
         updateWorkFlow();

         // The table reset is deferred with invokeLater, so it runs after the current event
         // finishes and reads the node's lists as they are after the change.
         SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
               resetModelSettingsTable(_model);
            }
         });
      }
   }

   protected void updateWorkFlow() {
      updateWorkFlowInternal();
   }

   /**
    * View requires exactly one selected row whose model is viewable. Remove requires at least one
    * selected row. For example, with two rows selected Remove is enabled but View is not. If the
    * selected-rows array comes back empty while the count is positive, the method returns and
    * leaves every button as it was.
    */
   private void handleModelSelectionChanged() {
      boolean viewModelEnabled = false;
      boolean viewModelEnabled1 = false;

      boolean removeEnabled = false;
      boolean addEnabled = false;

      int selectionCount = _jModelsTable.getSelectedRowCount();
      if (selectionCount == 1) {
         viewModelEnabled = true;
      }

      if (selectionCount > 0) {
         removeEnabled = true;

         ModelsTableModel tm = (ModelsTableModel)_jModelsTable.getModel();
         int[] rows = _jModelsTable.getSelectedRowsInModel();
         if (rows.length == 0) {
            return;
         }
         ModelType model = tm.getDataVector().get(rows[0]);
         if (model.getStatus() == ModelStatusType.COMPLETE) {
            viewModelEnabled1 = true;
         } else if (model.getStatus() == ModelStatusType.READY &&
                    model.getCreationDate() != null) {
            viewModelEnabled1 = true;
         }
      } else {
         removeEnabled = false;
      }
      if (selectionCount != -1) {
         addEnabled = true;
      }

      // The final setEnabled call runs after this and sets the compare button again: it ends up
      // enabled only when the panel is writable and the first selected model is viewable. Add and
      // duplicate end up following writability.
      _viewModelBtn.setEnabled(viewModelEnabled && viewModelEnabled1);
      _viewCompareBtn.setEnabled(compareEnabled());

      setEnabled(new AbstractButton[] { _viewCompareBtn, _removeBtn, _addBtn, _duplicateBtn }, 
                new boolean[] { viewModelEnabled1, removeEnabled, addEnabled, true }); 
   }

   /**
    * Returns true as soon as any result has a creation date. An empty result list gives false.
    */
   private boolean compareEnabled() {
      boolean ret = false;
      for (RegressionResultType res : _regResults) {
         if (res.getCreationDate() != null) {
            ret = true;
            break;
         }
      }
      return ret;
   }

   /**
    * Reads the build node data from the first selected inspector element and returns quietly when
    * it is not a regression build node. If no compare node can be created, an error dialog is
    * shown. Exceptions are printed to the console only.
    */
   private void viewCompare(List<RegressionResultType> results) {
      Context ctx = getContext(_model);
      WorkflowNode nd = (WorkflowNode)ctx.getNode();
      try {
         WorkflowNodeInspectorElement wnie = (WorkflowNodeInspectorElement)ctx.getSelection()[0].getData();

         NodeType node = wnie.getNode().getData();
         if (!(node instanceof RegressionBuildNodeType)) {
            return;
         }
         TestCompareNode n = WorkflowEditor.createRegressTestCompareNode(ctx, nd,
                                                                         (RegressionBuildNodeType)node, results);
         if (n != null) {
            EditorUtil.openDefaultEditorInFrame(n);
         } else {
            MessageDialog.error(this,
                                WorkflowEditorLrb.get("MODEL_DISPLAY_UNABLE_TO_GENERATE_NODE"),
                                WorkflowEditorLrb.get("MODEL_DISPLAY_ERROR_TITLE"),
                                null);
         }
      } catch (ConnectionException e) {
         e.printStackTrace();
      } catch (DBException e) {
         e.printStackTrace();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Uses the first selected model row, so callers must make sure a row is selected. Support
    * vector machine models go through LoadSVMModelViewer, which reads the kernel setting in the
    * background. Other models open the node found by the workflow node, the build node's name and
    * the model name.
    */
   private void viewModel() {
      int[] rows = _jModelsTable.getSelectedRowsInModel();
      ModelType model =
         ((ModelsTableModel)_jModelsTable.getModel())
                                   .getDataVector().get(rows[0]);

      if (model instanceof RSupportVectorMachineModelType) {
         LoadSVMModelViewer lsvm = new LoadSVMModelViewer(model);
         lsvm.start();
      } else {
         Class clazz = null;
         if (model instanceof RGeneralizedLinearModelType) {
            clazz = GLMRModelNode.class;
         }
         Context ctx = getContext(_model);
         String modelName = model.getName();
         String createdBy = getTargetNode(_model).getData().getName();
         EditorUtil.openDefaultEditorInFrame(ModelNodeUtils.findModelNode((WorkflowNode)ctx.getNode(),
                                                                          createdBy,
                                                                          modelName));
      }
   }

   /**
    * Builds a new table model holding the models that match the predicate under the given
    * category; an empty predicate keeps every model. For example, a name filter of "GLM" keeps a
    * model named "MY_GLM_1" and drops one named "SVM_2". Exceptions from the loop are passed on to
    * the caller.
    */
   public ModelsTableModel getFilteredAttributesTableModel(List<ModelType> items,
                                                           String filterPredicate,
                                                           int itemFilterCategory) throws Exception {
      Vector<ModelType> vData = new Vector<ModelType>();
      SearchMatcher matcher =
         SearchMatcher.getSubstringMatcher(filterPredicate, true);
      try {
         String searchString = null;
         boolean bMatchAll = false;

         if (filterPredicate.length() == 0) {
            bMatchAll = true;
         }

         for (Iterator<ModelType> iItems = items.iterator(); iItems.hasNext(); ) {
            ModelType oModelAttrs = iItems.next();

            boolean bMatches;
            if (bMatchAll) {
               bMatches = true;
            } else {
               // The search text starts as an empty string for each model. Under the Test
               // category, a model with no matching result is therefore checked against an empty
               // string.
               searchString = "";
               switch (itemFilterCategory) {
               case FILTER_MODEL_NAME:
                  searchString = oModelAttrs.getName();
                  break;
               case FILTER_MODEL_ALGORITHM:
                  searchString =
                           MetaDataHelper.getAlgorithmName((ModelType)oModelAttrs);
                  break;
               case FILTER_MODEL_BUILD:
                  // Built models are checked against their build date, unbuilt ones against the
                  // _NOT_BUILT text.
                  if (oModelAttrs.getCreationDate() == null) {
                     searchString = _NOT_BUILT;
                  } else {
                     searchString = TimeUtils.formatDate(oModelAttrs.getCreationDate());
                  }
                  break;
               case FILTER_MODEL_TEST:
                  // Uses only the first result whose model id matches. A result without a creation
                  // date is matched as not tested.
                  for (RegressionResultType rr : _regResults) {
                     if (oModelAttrs.getId().equals(rr.getModelId())) {
                        XMLGregorianCalendar testDate = rr.getCreationDate();
                        if (testDate != null) {
                           searchString = TimeUtils.formatDate(testDate);
                        } else {
                           searchString = _NOT_TESTED;
                        }
                        break;
                     }
                  }
                  break;
               default:
                  assert false : "Invalid item filter category.";
                  searchString = null;
                  break;
               }

               // A null search text comes only from the default branch and never matches.
               if (searchString == null) {
                  bMatches = false;
               } else {
                  bMatches = matcher.matches(searchString);
               }
            }
            if (bMatches) {
               vData.add(oModelAttrs);
            }
         }
      } catch (Exception e) {
         throw e;
      }

      // The filtered model copies the matching models and takes the panel's current writability.
      // processFilter installs it.
      final ModelsTableModel moModel = new ModelsTableModel(vData);
      moModel.setWritable(isWritable());

      return moModel;
   }

   /**
    * Keeps its own copy of the models in a vector, plus a map keyed by model name in which the
    * last model with a given name wins. Cell values are computed on demand from each ModelType and
    * _regResults, and edits are forwarded to the node instead of being stored in the table.
    */
   class ModelsTableModel extends GenericBaseTableModel
           implements BuildNodeTableModel {
      private Vector<ModelType> _srcData;
      private Map<String, ModelType> _srcMap;
      private boolean _writable = true;

      public ModelsTableModel(List<ModelType> vData) {
         _srcData = new Vector<ModelType>(vData.size());
         _srcData.addAll(vData);
         _srcMap = new HashMap<String, ModelType>();
         for (ModelType model : vData) {
            _srcMap.put(model.getName(), model);
         }

         this.setColumnIdentifiers(_columnNames);
         this.setRowCount(_srcData.size());
         this.setColumnCount(COLUMN_COUNT);
      }

      /**
       * The Build and Test columns hold formatted dates or placeholder text, so their comparator
       * usually falls back to comparing the text. Every other column uses the base comparator.
       */
      public Comparator getColumnSortComparator(int columnIndex) {
         Comparator retVal = null;
         if (columnIndex == BUILD || columnIndex == TEST) {
            retVal = new ModelsTableDateComparator();
         } else {
            retVal = super.getColumnSortComparator(columnIndex);
         }
         return retVal;
      }

      /**
       * Row count comes from the copied vector. Returning zero while the vector is still null
       * covers calls made by the superclass constructor before _srcData is assigned.
       */
      public int getRowCount() {
         return _srcData != null ? _srcData.size() : 0;
      }

      public void setWritable(boolean writable) {
         _writable = writable;
      }

      public Vector<ModelType> getDataVector() {
         return _srcData;
      }

      /**
       * The column class is taken from row 0's value. For example, the Output column reports
       * Boolean, which lets the table show check boxes. An empty model reports String.
       */
      public Class<?> getColumnClass(int index) {
         Object val = getValueAt(0, index);
         if (val != null) {
            return val.getClass();
         }
         return String.class;
      }

      public String getOriginalModelName(int rowIndex) {
         String ret = null;
         ModelType modelAttrs = _srcData.get(rowIndex);
         ret = modelAttrs.getName();
         return ret;
      }

      /**
       * Returns the model name together with its output flag for the given row. The row index must
       * lie within the row count.
       */
      public Pair<String, Boolean> getValueAtCheckBoxColumn(int rowIndex) { 
          assert rowIndex >= 0 && rowIndex < getRowCount() : "row out of bounds!"; 
          ModelType model = _srcData.get(rowIndex); 

          return new Pair<String, Boolean>(model.getName(), 
                                           model.isUseForOutput()); 
      } 

      /**
       * Returns null for every cell while the model has no rows, which also makes getColumnClass
       * fall back to String.
       */
      public Object getValueAt(int rowIndex, int columnIndex) {
         if (_srcData.isEmpty()) {
            return null;
         }

         assert columnIndex >= 0 &&
                columnIndex <
                getColumnCount() : "column out of bounds";

         ModelType model = _srcData.get(rowIndex);

         Object ret = null;
         switch (columnIndex) {
         case MODEL_NAME:
            ret = model.getName();
            break;
         case OUTPUT:
            if (model.isUseForOutput()) {
               ret = Boolean.TRUE;
            } else {
               ret = Boolean.FALSE;
            }
            break;
         case BUILD:
            // Shows the formatted creation date for a built model, or the not-built placeholder
            // otherwise.
            XMLGregorianCalendar date = model.getCreationDate();
            if (date != null) {
               ret = TimeUtils.formatDate(date);
            } else {
               ret = _NOT_BUILT;
            }
            break;
         case TEST:
            // The placeholder stays when no result matches the model id, or when the first
            // matching result has no creation date.
            ret = _NOT_TESTED;
            for (RegressionResultType rr : _regResults) {
               if (model.getId().equals(rr.getModelId())) {
                  date = rr.getCreationDate();
                  if (date != null) {
                     ret = TimeUtils.formatDate(date);
                  }
                  break;
               }
            }
            break;
         case ALGORITHM:
            ret = MetaDataHelper.getAlgorithmName((ModelType)model);
            break;
         case COMMENT:
            String annotation = model.getAnnotation();
            // A missing annotation is shown as an empty string rather than null.
            ret = annotation != null ? annotation : "";
            break;
         default:
            assert false : "Out of bounds column";
            break;
         }
         return ret;
      }

      /**
       * Only Comment, Model Name and Output are editable, and only while the panel is writable.
       */
      public boolean isCellEditable(int rowIndex, int columnIndex) {
         if (columnIndex == COMMENT ||
             columnIndex == MODEL_NAME ||
             columnIndex == OUTPUT) {
            return _writable;
         }

         return false;
      }

      /**
       * Writes do not change the row directly. A comment becomes an annotation property, after
       * which the cell is repainted. A name change goes to the superclass renameModel only when
       * the value is a String. An output value is cast to Boolean and sent as a single (model id,
       * flag) pair.
       */
      public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
         if (columnIndex == COMMENT) {
            ModelType model = _srcData.get(rowIndex);
            setValue(model, aValue);
            fireTableCellUpdated(rowIndex, columnIndex);
         } else if (columnIndex == MODEL_NAME) {
            if (aValue instanceof String) {
               renameModel(_srcData, aValue, rowIndex, columnIndex);
            }
         } else if (columnIndex == OUTPUT) {
            ModelType model = _srcData.get(rowIndex);
            Boolean useForOutput = (Boolean)aValue;
            List<Pair> pairs = new ArrayList<Pair>();
            pairs.add(new Pair<String, Boolean>(model.getId(), useForOutput));
            setValue(pairs);
         }
      }
   }

   /**
    * Empties both snapshots, fetches them again from the node, and rebuilds the table through
    * reloadUI. It returns early when the node is gone.
    */
   public void resetModelSettingsTable(PropertyModel model) {
      AbstractBuildNode node = getTargetNode(model);
      if (node == null) {
         return;
      }

      this._models.clear();
      this._regResults.clear();
      final BuildNodeType buildNodeData = (BuildNodeType)node.getData();
      this._models = MetaDataHelper.getModelsCollection(buildNodeData);
      this._regResults = MetaDataHelper.getRegressResultsCollection(node);
      reloadUI(model);
   }


   /**
    * Copies alias, data type, name and status from either attribute type into a new AttributeType.
    * The source status must be non-null, because value() is called on it.
    */
   class TargetItem {
      AttributeType item = new AttributeType();

      TargetItem(MiningAttributeType itemType) {
         item.setAlias(itemType.getAlias());
         item.setDataType(itemType.getDataType());
         item.setName(itemType.getName());
         item.setStatus(AttributeStatus.fromValue(itemType.getStatus().value()));
      }

      TargetItem(AttributeType itemType) {
         item.setAlias(itemType.getAlias());
         item.setDataType(itemType.getDataType());
         item.setName(itemType.getName());
         item.setStatus(AttributeStatus.fromValue(itemType.getStatus().value()));
      }

      /**
       * Two items are equal when alias, name, data type and status value all match, with nulls
       * handled by isEqual.
       */
      @Override
      public boolean equals(Object o) {
         if (false == o instanceof TargetItem) {
            return false;
         }
         TargetItem other = (TargetItem)o;

         if (!isEqual(other.item.getAlias(), this.item.getAlias())) {
            return false;
         }
         if (!isEqual(other.item.getName(), this.item.getName())) {
            return false;
         }
         if (!isEqual(other.item.getDataType(), this.item.getDataType())) {
            return false;
         }
         if (!isEqual(other.item.getStatus().value(), this.item.getStatus().value())) {
            return false;
         }
         return true;
      }

      /**
       * Two nulls count as equal, and a null is never equal to a non-null string.
       */
      private boolean isEqual(String item1, String item2) {
         if (item1 == null && item2 == null) {
            return true;
         } else if (item1 != null && item2 != null) {
            return item1.equals(item2);
         }
         return false;
      }

      public String toString() {
         return item.getName();
      }
   }

   /**
    * Wraps the search field in a horizontal box whose height follows the field's preferred height.
    * Its width is fixed at 250 pixels preferred and maximum, with a 120-pixel minimum.
    */
   protected Component createFindPane() {
      Box findPane = new Box(BoxLayout.LINE_AXIS);
      _searchField = searchField();
      setupFilterCtl();
      findPane.setName("Find");
      findPane.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
      findPane.add(_searchField);
      Dimension ps = findPane.getPreferredSize();
      Dimension maxd = derive(ps, 250);
      Dimension mind = derive(ps, 120);
      findPane.setPreferredSize(maxd);
      findPane.setMaximumSize(maxd);
      findPane.setMinimumSize(mind);
      return findPane;
   }

   private Dimension derive(Dimension ps, int maxw) {
      return new Dimension(maxw, ps.height);
   }

   /**
    * A filter-style field that searches as the user types. Because it also notifies on empty text,
    * clearing the field runs the filter with an empty string, which brings back every model.
    */
   private SearchField searchField() {
      final SearchField sf = new SearchField();
      sf.setStyle(SearchField.Style.FILTER);
      sf.setAutoFind(true);
      sf.setPrompt(InspectorArb.getString(34));
      sf.setNotifyOnEmptySearch(true);
      sf.addSearchListener(new SearchListener() {
         public void searchPerformed(SearchEvent e) {
            String text = e.getSearchText();
            // The category is translated before filtering, so a search uses the category currently
            // selected in the field.
            translateSearchCategoryToConstant(sf.getSelectedCategory());
            processFilter(text);
         }

         public void searchCategoryChanged(SearchEvent e) {
            translateSearchCategoryToConstant(e.getSearchCategory());
            String text = e.getSearchText();
            processFilter(text);
         }
      });
      return sf;
   }

   /**
    * Registers the name, algorithm and build categories and selects the name category, matching
    * the initial _currentSearchCategory.
    */
   private void setupFilterCtl() {
      _currentSearchCategory = FILTER_MODEL_NAME;
      _searchField.addCategory(_defaultSearchCategory);
      _searchField.addCategory(new SearchCategory(_columnNames[ALGORITHM]));
      _searchField.addCategory(new SearchCategory(_columnNames[BUILD]));

      _searchField.setSelectedCategory(_defaultSearchCategory);
   }

   /**
    * Main filtering method that uses the LRB string and the search field category
    * to perform the filtering.
    *
    * @param searchText
    */
   private void processFilter(String searchText) {
      // Always filters the full _models snapshot rather than the rows currently shown, so
      // successive searches replace each other instead of narrowing. Any failure is reported in an
      // exception dialog.
      try {
         final ModelsTableModel tm = (ModelsTableModel)_jModelsTable.getModel();
         if (tm != null) {
            setupModelsTable(getFilteredAttributesTableModel(_models,
                                                             searchText,
                                                             _currentSearchCategory));
         }
      } catch (final Exception e) {
         ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                             e,
                                             PropertyLrb.get("PI_ATTRIBUTES_GROUP_FAILURE_TITLE"),
                                             PropertyLrb.get("PI_ATTRIBUTES_GROUP_FAILURE_MESSAGE"),
                                             null);
      }
   }

   /**
    * Function to translate the Search category (PropertyLRB key) to internally used Key.
    *
    * @param category Search category String
    */
   private synchronized void translateSearchCategoryToConstant(SearchCategory category) {
      // The category is identified by comparing its label with the column headers. An unknown
      // label trips the assertion, and when assertions are off the previous category stays in
      // effect.
      if (category.getLabel().equals(_columnNames[MODEL_NAME])) {
         _currentSearchCategory = FILTER_MODEL_NAME;
      }
      else if (category.getLabel().equals(_columnNames[ALGORITHM])) {
         _currentSearchCategory = FILTER_MODEL_ALGORITHM;
      } else if (category.getLabel().equals(_columnNames[BUILD])) {
         _currentSearchCategory = FILTER_MODEL_BUILD;
      } else if (category.getLabel().equals(_columnNames[TEST])) {
         _currentSearchCategory = FILTER_MODEL_TEST;
      } else {
         assert false : "Invalid Search Category Code";
      }
   }

   /**
    * Chooses the Build column icon from the model status: COMPLETE shows built, READY shows ready,
    * FAILURE shows error, and any other status shows invalid. The view row is converted to a model
    * row because the table may be sorted.
    */
   private class CustomCellRendererModel extends DefaultTableCellRenderer {

      public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
                                                    final boolean hasFocus, final int row, final int column) {
         Component c =
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

         ModelsTableModel tm = (ModelsTableModel)_jModelsTable.getModel();
         int modelRow = _jModelsTable.convertRowIndexToModel(row);
         ModelType model = tm.getDataVector().get(modelRow);
         if (model.getStatus() == ModelStatusType.COMPLETE) {
            setIcon(_built_icon);
         } else if (model.getStatus() == ModelStatusType.READY) {
            setIcon(_ready_icon);
         } else if (model.getStatus() == ModelStatusType.FAILURE) {
            setIcon(_error_icon);
         } else {
            setIcon(_invalid_icon);
         }
         return c;
      }
   }

   /**
    * Chooses the Test column icon from the status of the first result whose model id matches the
    * row's model. A model without a result shows the invalid icon.
    */
   private class CustomCellRendererTest extends DefaultTableCellRenderer {

      public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
                                                     final boolean hasFocus, final int row, final int column) {
         Component c =
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

         ModelsTableModel tm = (ModelsTableModel)_jModelsTable.getModel();
         int modelRow = _jModelsTable.convertRowIndexToModel(row);
         ModelType model = tm.getDataVector().get(modelRow);

         RegressionResultType result = null;
         for (RegressionResultType r : _regResults) {
            if (r.getModelId().equals(model.getId())) {
               result = r;
               break;
            }
         }

         if (result != null) {
            if (result.getStatus() == ModelStatusType.COMPLETE) {
               setIcon(_built_icon);
            } else if (result.getStatus() == ModelStatusType.READY) {
               setIcon(_ready_icon);
            } else if (result.getStatus() == ModelStatusType.FAILURE) {
               setIcon(_error_icon);
            } else {
               setIcon(_invalid_icon);
            }
         } else {
            setIcon(_invalid_icon);
         }

         return c;
      }
   }

   /**
    * Shows a dialog around a NewModelPanel that is given the names of the models already in
    * memory. The model it creates is read through getNewModel after invoke returns true.
    */
   class NewModelDialog {
      protected JEWTDialog _dlg;
      protected String wizName;
      private ModelType newModel;

      public ModelType getNewModel() {
         return newModel;
      }

      public NewModelDialog() {
         wizName  = "addModel";
      }


      /**
       * Builds the dialog on the IDE main window, named by wizName, with the new-model title.
       */
      protected JEWTDialog buildDialog(Context ctx, AbstractBuildNode node) {

         NewModelPanel panel = new NewModelPanel(ctx, node, getInMemoryModelNames(node));

         IdeMainWindow frame = Ide.getMainWindow();
         final JEWTDialog dialog = new JEWTDialog(frame, wizName,
                                                  7);
         dialog.setContent(panel);
         dialog.setTitle(BuildEditorLrb.get("NEW_MODEL_DIALOG_TITLE"));

         return dialog;
      }

      /**
       * Returns what WizardLauncher.runDialog reports. If building or running the dialog throws,
       * the error is shown in a dialog and false is returned. Whenever the result is false, the
       * cancel hook runs.
       */
      public boolean invoke(Context ctx, AbstractBuildNode node) {

         boolean creating_project = false;
         try {
            JEWTDialog dlg;
            dlg = buildDialog(ctx, node);
            dlg.setResizable(true);
            final NewModelPanel panel = (NewModelPanel)dlg.getContent();
            dlg.addVetoableChangeListener(new VetoableChangeListener() {
                                             public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
                                                String pname = event.getPropertyName();
                                                Object newValue = event.getNewValue();
                                                // Reacts only when the dialog is closing. If the
                                                // panel's doWork fails, the close is vetoed so the
                                                // dialog stays open. Otherwise the panel's new model
                                                // is kept.
                                                if (pname.equals("closed") && Boolean.TRUE.equals(newValue)) {
                                                   if (!panel.doWork()) {
                                                      throw new PropertyVetoException("panel",
                                                                                      event);
                                                   }
                                                   newModel = panel.getNewModel();
                                                }
                                             }
                                          });
            _dlg = dlg;
            if (_dlg != null) {
               creating_project = WizardLauncher.runDialog(_dlg);
            }
         } catch (Exception ex) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                ex, BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_TITLE"),
                                                BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_MSG"),
                                                null);
         } finally {
            if (!creating_project) {
               cancel();
            }
         }
         return creating_project;
      }

      /**
       * Protected callback, called when the dialog is aborted.
       */
      protected void cancel() {
      }

   }

   /**
    * construct does the database work and finished opens the editor or reports the error. The two
    * steps share their outcome through _success and _ex.
    */
   private class LoadSVMModelViewer extends SwingWorker {

      Exception _ex = null;
      boolean _success = false;
      ModelType _modelType;
      boolean _isLinear = false;

      public LoadSVMModelViewer(ModelType modelType) {
         _modelType = modelType;
      }

      public Object construct() {
         Connection con = null;
         try {
            // Opens a dedicated connection for the context and reads the model's settings under
            // the connection folder's user account. The connection is closed in the finally block
            // whatever happens.
            con = Connections.getUniqueConnection(getContext(_model));
            Model model1 = new Model();
            String acctName =
               ConnectionFolder.getConnectionFolder(getContext(_model)).getUserAccountName();
            String dmModelName = _modelType.getName();
            // _isLinear is true when the kernel function setting equals "SVMS_LINEAR". Any
            // exception thrown during the lookup is kept in _ex and printed.
            _isLinear =
               MiningModelSettings.findSetting("SVMS_KERNEL_FUNCTION",
                                               model1.getModelSetting(con, acctName, dmModelName))
                                  .getSettingValue().equals("SVMS_LINEAR");
            _success = true;
         } catch (Exception ex) {
            _ex = ex;
            ex.printStackTrace();
         } finally {
            try {
               if (con != null) {
                  con.close();
               }
            } catch (Exception ex1) {
               ex1.printStackTrace();
            }
         }
         return _isLinear;
      }

      /**
       * On success it opens the model node's editor, as viewModel does for other models, but skips
       * this when the model name is null. A stored exception is shown in an exception dialog, and
       * any other failure gets a plain error dialog.
       */
      public void finished() {
         if (_success && _ex == null) {
            final Context ctx = getContext(_model);
            final Class clazz = null;
            String modelName = _modelType.getName();
            if (modelName != null) {
               String createdBy = getTargetNode(_model).getData().getName();
               EditorUtil.openDefaultEditorInFrame(ModelNodeUtils.findModelNode((WorkflowNode)ctx.getNode(),
                                                                                createdBy,
                                                                                modelName));
            }
         } else if (_ex != null) {
            //show the error message
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                _ex,
                                                PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_VIEWER_ERROR_TITLE"),
                                                PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_VIEWER_ERROR_MESG"),
                                                null);
         } else {
            MessageDialog.error(Ide.getMainWindow(), null,
                                PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_VIEWER_ERROR_TITLE"),
                                PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_VIEWER_ERROR_MESG"));
         }
      }
   }
   
   /**
    * Holds two parallel arrays: bstates must have at least as many entries as btns, because entry
    * i decides the state of button i.
    */
   private class AbstractButtonState { 
        AbstractButtonState(AbstractButton[] btns, boolean[] bstates) { 
            this.btns = btns; 
            this.bstates = bstates; 
        } 

        void setState(boolean isEnabled) {
            for (int i= 0; i < btns.length; i++ ) {
                btns[i].setEnabled(isEnabled && bstates[i]); 
            }
        }

        AbstractButton[] btns; 
        boolean[] bstates; 
    } 

   /**
    * Nulls sort before non-null values. Two Dates are compared chronologically, and anything else
    * is compared by its toString text. For example, null against the not-built text gives -1.
    */
   private class ModelsTableDateComparator implements Comparator<Object> {
      public int compare(Object o1, Object o2) {
         int c;
         if (o1 == null && o2 == null) {
            c = 0;
         } else if (o1 == null) {
            c = -1;
         } else if (o2 == null) {
            c = 1;
         } else if (o1 instanceof Date &&
                    o2 instanceof Date &&
                    o1 instanceof Comparable &&
                    o2 instanceof Comparable) {
            c = ((Date)o1).compareTo((Date)o2);
         } else {
            c = o1.toString().compareTo(o2.toString());
         }
         return c;
      }

      /**
       * Any two instances count as equal, since the comparator keeps no state.
       */
      @Override
      public boolean equals(Object o) {
         return o instanceof ModelsTableDateComparator;
      }
   }
}
