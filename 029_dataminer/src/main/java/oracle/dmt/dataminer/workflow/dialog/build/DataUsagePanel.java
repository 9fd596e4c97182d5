/*
 * Shows and edits how each mining attribute of a build node is used by one or more selected
 * models: as an input, with a mining type, and with automatic preparation (ADP). The table's
 * UsageTableModel takes each row's attribute from the build node's data. It reads per-model values
 * from the edited copy that findEditedModel returns, or from the model itself when there is no
 * copy. Edits from cells or from the Input/Ignore buttons go into edited copies registered through
 * addEditedModelRecord. A UsageTableModel exists only after handleModelSelectionChanged has built
 * it; before that, loadEmptySelectionUI shows a one-cell placeholder. Button enablement is
 * recomputed whenever the usage table's selection or the model metadata changes.
 */
package oracle.dmt.dataminer.workflow.dialog.build;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.repository.RepositoryLrb;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.AttributeNameCellRenderer;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.InputMiningData;
import oracle.dmt.dataminer.workflow.xmlschema.InputMiningDataType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.SuperviseBuildNodeType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.TriStateCellEditor;
import oracle.javatools.ui.TriStateCheckBox;
import oracle.javatools.ui.TriStateTableRenderer;
import oracle.javatools.util.Version;

/**
 * Class used in the Advanced Settings dialog for the Build Node.
 */
public class DataUsagePanel extends AbstractSettingsPanel
{

  /**
   * Shown in the Input and Mining Type cells in place of a value when the first selected model
   * sets that usage automatically. It is also the header of the empty-selection placeholder table.
   */
  private static final String AUTOMATIC_USAGE     = "...";
  /**
   * Mining Type cell value when the selected models disagree. The combo offers it only when the
   * cell already shows it, and setValueAt ignores it, so each model keeps its own type.
   */
  private static final String MULTI_SELECT_MTYPE  = "?";

  private GenericTable              _jDataUsageTable    = new GenericTable();
  /**
   * Rebuilt by handleModelSelectionChanged for each new model selection;
   * handleModelMetadataChanged refreshes the table through it.
   */
  private UsageTableModel           _usagesTblModel;

  private ComponentWithTitlebar<JComponent> _jDataUsageToolbar;

  private JButton                   _inputBtn;
  private JButton                   _ignoreBtn;
  /**
   * Static, so initIconResources loads these once and every panel instance shares them.
   */
  private static Icon               _inputIcon;
  private static Icon               _ignoreIcon;
  /**
   * Passed to AbstractBuildNode.isInputAllowed when deciding whether cells are editable; stays
   * null if the connection lookup in the constructor fails.
   */
  private Version dbVersion = null;

  public DataUsagePanel(AdvancedSettingsPanel advancedSettings, Context context, AbstractBuildNode workflowNode,
      BuildNodeType buildNode, HashMap<String, ModelEditRecord> aEditedModels)
  {
    super(advancedSettings, context, workflowNode, buildNode, aEditedModels);
    try
    {
      // A failed lookup is only printed, so the panel is still built and dbVersion stays null.
      dbVersion = ConnectionFolder.getConnectionFolder(context).getDbVersion();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    // Resources are set before initUI builds the table, toolbar and buttons.
    initRes();
    initUI();
  }




  protected void initRes()
  {
    /**
     * Build Data Usage.
     */
    HashMap<String, String> resCompText = new HashMap<String, String>();

    UIResourceHelper.setComponentText(resCompText);
  }

  protected void initIconResources()
  {
    // Only _inputIcon is tested because both icons are assigned together in this block.
    if (_inputIcon == null)
    {
      Class classObject = WorkflowEditor.class;

      _inputIcon = UIResourceHelper.getImageIcon(classObject,
          WorkflowEditorLrb.get("INPUT_USAGE_ICON"));
      _ignoreIcon = UIResourceHelper.getImageIcon(classObject,
          WorkflowEditorLrb.get("IGNORE_USAGE_ICON"));
    }
  }

  protected void initUI()
  {
    initIconResources();

    // The table scrolls inside the titlebar component, which also hosts the button bar.
    JScrollPane jScrollPane = new JScrollPane(_jDataUsageTable);

    _jDataUsageToolbar = new ComponentWithTitlebar();
    _jDataUsageToolbar.setComponent(jScrollPane);
    _jDataUsageToolbar.setLabel(new JLabel(
        BuildEditorLrb.get("BUILD_DATA_USAGE_LBL")));

    // Must follow the creation of _jDataUsageToolbar, because installDataUsageActions attaches its
    // control bar to it.
    installDataUsageActions();

    // Each selection change in the usage table re-evaluates whether the Input and Ignore buttons
    // are enabled.
    _jDataUsageTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent aEvent)
      {
        ListSelectionModel selModel = (ListSelectionModel) aEvent.getSource();
        handleUsageSelectionChanged(selModel);
      }
    });

    setLayout(new BorderLayout());
    add(_jDataUsageToolbar);
  }

  /**
   * Builds the Input and Ignore buttons, both routed to setInputs with true or false, and places
   * them in the titlebar's control bar.
   */
  private void installDataUsageActions()
  {
    ControlBar jbarDU = new ControlBar();

    _inputBtn = new JButton(BuildEditorLrb.get("BUILD_DATA_USAGE_INPUT"), _inputIcon);
    _inputBtn.setToolTipText(BuildEditorLrb.get("BUILD_DATA_USAGE_SET_TO_INPUT"));
    _inputBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent aEvent)
      {
        setInputs(true);
      }
    });
    jbarDU.add(_inputBtn);

    _ignoreBtn = new JButton(BuildEditorLrb.get("BUILD_DATA_USAGE_IGNORE"), _ignoreIcon);
    _ignoreBtn.setToolTipText(BuildEditorLrb.get("BUILD_DATA_USAGE_SET_TO_IGNORE"));
    _ignoreBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent aEvent)
      {
        setInputs(false);
      }
    });
    jbarDU.add(_ignoreBtn);

    ListSelectionModel selModel = _jDataUsageTable.getSelectionModel();

    // The buttons take the current selection state here; afterwards handleUsageSelectionChanged
    // keeps them in step with the selection.
    _inputBtn.setEnabled(!selModel.isSelectionEmpty());
    _ignoreBtn.setEnabled(!selModel.isSelectionEmpty());

    _jDataUsageToolbar.setControlBar(jbarDU);
  }

  /**
   * Sets the Input usage of every selected attribute row to Yes (true) or No (false) in all models
   * of the current table model. Each row's attribute is matched by name in the metadata copy's
   * attribute list. updateAttributesInModel then changes it in each model's edited copy, first
   * creating a CHANGE record for a model not yet edited. No automatic-mode check is made here,
   * unlike setValueAt. Callers reach this only through the buttons, which are disabled when
   * nothing is selected.
   */
  @SuppressWarnings("unchecked")
  private void setInputs(boolean aIsInput)
  {
    String newVal = "No";
    if (aIsInput)
    {
      newVal = "Yes";
    }

    UsageTableModel tblModel = (UsageTableModel)_jDataUsageTable.getModel();

    int[] rowIdxs = _jDataUsageTable.getSelectedRowsInModel();

    // get all affected models
    List dataRows = tblModel.getDataList();

    BuildNodeType buildNodeData = this.getMetadataCopy();
    List<MiningAttributeType> miningAttributeList = buildNodeData.getMiningAttributes().getMiningAttribute();

    List<MiningAttributeType> chosenMAttrList = new ArrayList<MiningAttributeType>();

    // get all selected attributes
    for (int i = 0; i < rowIdxs.length; i++)
    {
      // The attribute-name column holds the MiningAttributeType itself, so its name finds the
      // matching entry in the metadata copy.
      MiningAttributeType chosenMAttr = (MiningAttributeType)_jDataUsageTable.getValueAt
          (rowIdxs[i], USAGE_ATTRIBUTE_NAME);
      MiningAttributeType attr = findAttribute(miningAttributeList, chosenMAttr.getName());

      chosenMAttrList.add(attr);
    }

    // for each model ...
    for (Iterator it = dataRows.iterator(); it.hasNext();)
    {
      ModelType model = (ModelType) it.next();

      // An existing edited copy is reused so that earlier edits to this model are kept.
      ModelType cachedModel = findEditedModel(model);

      if (cachedModel == null)
      {
        // This is the first edit of this model: a CHANGE record is registered, and its model
        // receives this and later edits.
        ModelEditRecord record = addEditedModelRecord(model, ModelEditRecord.CHANGE);
        cachedModel = record.getModel();
      }

      // set attribute Input in current data usage
      tblModel.updateAttributesInModel(chosenMAttrList, cachedModel, USAGE_INPUT, newVal);
    }

    // Repaints the block from the first to the last selected row, including any unselected rows
    // between them.
    tblModel.fireTableRowsUpdated(rowIdxs[0], rowIdxs[rowIdxs.length-1]);
  }

  /**
   * Linear search by exact name. Returns the first match, or null when no attribute has that name.
   */
  private MiningAttributeType findAttribute(List<MiningAttributeType> aAttributeList,
      String aAttributeName)
  {
    MiningAttributeType attr = null;

    for (MiningAttributeType mat : aAttributeList)
    {
      if (mat.getName().equals(aAttributeName))
      {
        attr = mat;
        break;
      }
    }

    return attr;
  }

  /**
   * Every cell is re-read, then the button state is recomputed, since a selected model's data
   * usage may now be automatic.
   */
  protected void handleModelMetadataChanged()
  {
    _usagesTblModel.fireTableDataChanged();

    ListSelectionModel selModel = _jDataUsageTable.getSelectionModel();

    handleUsageSelectionChanged(selModel);
  }

  /**
   * Returns false when the superclass declines the new selection. Otherwise a fresh
   * UsageTableModel for the selected models is installed, and editors and renderers are set on the
   * columns fetched after setModel. Input and ADP share one tri-state checkbox editor, and Mining
   * Type gets the combo editor and a left-aligned renderer. The name column gets an
   * AttributeNameCellRenderer that is told the target and case attribute names.
   */
  @SuppressWarnings("unchecked")
  protected boolean handleModelSelectionChanged(ListSelectionModel aUsageTblSelModel)
  {
    boolean toContinue = super.handleModelSelectionChanged(aUsageTblSelModel);

    if (!toContinue)
    {
      return false;
    }

    // replace the table model for the newly selected models
    _usagesTblModel = new UsageTableModel(this.getContext(), this.getWorkflowNode(),
        this.getSelectedModels());
    _jDataUsageTable.setModel(_usagesTblModel);

    TableColumn colInput = _jDataUsageTable.getColumnModel().getColumn(USAGE_INPUT);
    TableColumn colADP = _jDataUsageTable.getColumnModel().getColumn(USAGE_ADP);
    TableColumn colMining = _jDataUsageTable.getColumnModel().getColumn(USAGE_MINING_TYPE);

    // One checkbox serves as the editor component for both the Input and ADP columns; a JTable
    // edits only one cell at a time.
    TriStateCheckBox aCheckBox = new TriStateCheckBox();
    colInput.setCellEditor(new TriStateCheckCellEditor(aCheckBox));
    // Input uses the custom renderer because its cells may hold the AUTOMATIC_USAGE string instead
    // of a checkbox state, while ADP cells always hold a state.
    colInput.setCellRenderer(new TriStateCheckCellRenderer());

    colADP.setCellEditor(new TriStateCheckCellEditor(aCheckBox));
    colADP.setCellRenderer(new TriStateTableRenderer());

    colMining.setCellEditor(new MiningTypeEditor());
    DefaultTableCellRenderer rend = new DefaultTableCellRenderer();
    rend.setHorizontalAlignment(SwingConstants.LEFT);
    colMining.setCellRenderer(rend);


    TableColumn colName =
        _jDataUsageTable.getColumnModel().getColumn(0);

    Icon defIcon = OracleIcons.getIcon("attribute.png"); //$NON-NLS-1$
    Icon warnIcon = OracleIcons.getIcon("warning.png");  //$NON-NLS-1$

    AttributeNameCellRenderer renderer = new AttributeNameCellRenderer(
        defIcon, warnIcon);

    colName.setCellRenderer(renderer);

    // Only supervised build nodes have a target attribute; other node types leave the renderer
    // without a target name.
    BuildNodeType buildNode = (BuildNodeType) this.getMetadataCopy();

    if (buildNode instanceof SuperviseBuildNodeType)
    {
      SuperviseBuildNodeType superviseNode = (SuperviseBuildNodeType) buildNode;

      AttributeType targetAttr = superviseNode.getTargetAttribute();

      if (targetAttr != null)
      {
        String targetName = targetAttr.getName();

        renderer.setTargetName(targetName);
      }
    }

    List<AttributeType> attributes = buildNode.getCaseAttributes().getAttribute();

    // All case attribute names go to the renderer, whereas isCellEditable checks only the first
    // one.
    if (attributes.size() > 0)
    {
      List<String> aKeyNames = new ArrayList<String>();

      for (AttributeType attr : attributes)
      {
        aKeyNames.add(attr.getName());
      }

      renderer.setKeyNames(aKeyNames);
    }

    return true;
  }

  /**
   * Combo-box editor for the Mining Type column. It rebuilds its choices for every edit from the
   * attribute's data type and commits as soon as the user picks an item.
   */
  class MiningTypeEditor extends AbstractCellEditor
    implements TableCellEditor, ActionListener
  {
    String              currentValue;
    JComboBox           comboComponent;
    protected static final String EDIT = "edit";

    public MiningTypeEditor()
    {
      comboComponent = new JComboBox();
      comboComponent.setActionCommand(EDIT);
      comboComponent.addActionListener(this);
    }

    //Implement the one CellEditor method that AbstractCellEditor doesn't.
    public Object getCellEditorValue()
    {
      return currentValue;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      // Picking an item commits it at once: fireEditingStopped makes the table read
      // getCellEditorValue and pass that string to setValueAt.
      if (EDIT.equals(e.getActionCommand()))
      {
        //The user has picked a value in the combo box, so
        //stop editing with it.

        currentValue = (String)comboComponent.getSelectedItem();
        fireEditingStopped();
      }
    }

    //Implement the one method defined by TableCellEditor.
    public Component getTableCellEditorComponent(JTable table,
        Object value,
        boolean isSelected,
        int row,
        int column)
    {
      // A cell showing "?" gets "?" as the last item, so the current value can stay selected.
      // Picking it again changes nothing, because setValueAt ignores "?".
      currentValue = (String)value;

      boolean allowsSelectAll = currentValue.equals(MULTI_SELECT_MTYPE);

      MiningAttributeType miningAttr = (MiningAttributeType)table.getModel().getValueAt(row, USAGE_ATTRIBUTE_NAME);
      // The listener is detached while the list is rebuilt and preselected, because JComboBox
      // fires action events when its selection changes. Those events would end the edit before the
      // user chooses.
      comboComponent.removeActionListener(this);
      comboComponent.removeAllItems();
      // An attribute whose data type defaults to Numerical may switch between Numerical and
      // Categorical. Any other data type is offered Categorical alone, so the list has one entry,
      // or two when "?" is added.
      if (DatabaseMetadataUtils.getDefaultMiningType(miningAttr.getDataType()).equals("Numerical"))
      {
        comboComponent.addItem( "Numerical");
        comboComponent.addItem( "Categorical");
      }else
      {
        comboComponent.addItem("Categorical");
      }
      if (allowsSelectAll)
        comboComponent.addItem(MULTI_SELECT_MTYPE);
      comboComponent.setSelectedItem(currentValue);
      comboComponent.addActionListener(this);

      return comboComponent;
    }
  }

  //Custom cell editor for a Tri-state checkbox
  class TriStateCheckCellEditor extends TriStateCellEditor
  {
    public TriStateCheckCellEditor()
    {
      this(new TriStateCheckBox());
    }

    /**
     * Made opaque so that the selection background set in getTableCellEditorComponent is actually
     * painted.
     */
    public TriStateCheckCellEditor(TriStateCheckBox aCheckBox)
    {
      super(aCheckBox);
      aCheckBox.setOpaque(true);
    }

    /**
     * Prepares the checkbox through the superclass. It then lets the box take the PARTIAL state
     * only if the attribute's value differed among the selected models when the table model was
     * built. The attribute comes from the metadata copy's list at the row converted to model
     * order.
     */
    public Component getTableCellEditorComponent(JTable aTableComp, Object aObj,
                                                 boolean isSelected, int aRow,
                                                 int aColumn)
    {
      super.getTableCellEditorComponent(aTableComp, aObj, isSelected, aRow,
      aColumn);

      // Need to figure out if the attribute can be edited or not. And if it is
      // multi model selected, then you have to know what disables the data usage
      // editing for ALL of the models, and not just one of them
      BuildNodeType buildNode = getMetadataCopy();

      MiningAttributeType attr = (MiningAttributeType)buildNode.getMiningAttributes().
                                           getMiningAttribute().get(_jDataUsageTable.convertRowIndexToModel(aRow));

      UsageTableModel tbModel = (UsageTableModel)aTableComp.getModel();

      // With a single selected model both partial maps are empty, so the box never offers PARTIAL.
      if (aColumn == USAGE_ADP)
      {
        if (tbModel.isAllowedAdpPartial(attr.getName()))
        {
          ((TriStateCheckBox)editorComponent).setCanUserSetPartial(true);
        }
        else
        {
          ((TriStateCheckBox)editorComponent).setCanUserSetPartial(false);
        }
      }

      else if (aColumn == USAGE_INPUT)
      {
        if (tbModel.isAllowedInputPartial(attr.getName()))
        {
          ((TriStateCheckBox)editorComponent).setCanUserSetPartial(true);
        }
        else
        {
          ((TriStateCheckBox)editorComponent).setCanUserSetPartial(false);
        }

      }

      // The editor always paints with the table's selection colors, whatever isSelected says.
      editorComponent.setBackground(aTableComp.getSelectionBackground());
      editorComponent.setForeground(aTableComp.getSelectionForeground());

      return editorComponent;


    }
  }

  /**
   * Custom cell renderer for the TriState Check Box and the String(AUTO) value
   *
   */
  class TriStateCheckCellRenderer extends TriStateTableRenderer
  {
    public TriStateCheckCellRenderer()
    {
      super();
    }

    /**
     * The superclass draws checkbox states. Any other value, which for Input is the
     * AUTOMATIC_USAGE string from getValueAt, is drawn as a centered label colored to match the
     * row's selection.
     */
    public Component getTableCellRendererComponent(JTable aTableComp,
                                                   Object aObj,
                                                   boolean isSelected,
                                                   boolean aHasFocus,
                                                   int aRow,
                                                   int aColumn)
    {

      if (aObj instanceof TriStateCheckBox.State)
      {
        Component comp = super.getTableCellRendererComponent(aTableComp, aObj, isSelected,
          aHasFocus, aRow, aColumn);

        return comp;
      }

      // A new label is built on every call, so no label is shared between cells.
      JLabel jLabel = new JLabel((String)aObj);
      jLabel.setOpaque(true);
      jLabel.setHorizontalAlignment(SwingConstants.CENTER);

      if (isSelected)
      {
        jLabel.setBackground(aTableComp.getSelectionBackground());
        jLabel.setForeground(aTableComp.getSelectionForeground());
      }
      else
      {
        jLabel.setBackground(aTableComp.getBackground());
        jLabel.setForeground(aTableComp.getForeground());
      }

      return jLabel;
    }

  }

  /**
   * Enables Input and Ignore when the given selection is not empty. The one exception is a
   * selection of exactly one index whose first selected model row has AUTO data usage. That row
   * comes from getSelectedModelRowsInModel and getModelsDataList and is read from its edited copy
   * if one exists. A selection spanning several indexes always enables both buttons.
   */
  private void handleUsageSelectionChanged(ListSelectionModel aModelSel)
  {
    boolean enable = true;

    if (aModelSel.isSelectionEmpty())
    {
      enable = false;
    }
    else
    {
      // if only one model is selected and its usage is auto: disable set input/ignore
      if (aModelSel.getMinSelectionIndex() == aModelSel.getMaxSelectionIndex())
      {
        int[] selRows = getSelectedModelRowsInModel();

        ModelType selectedModel = (ModelType) getModelsDataList().get
                     (selRows[0]);

        // An edited copy, when present, carries unsaved changes to the model's data usage, so it
        // takes priority over the original.
        ModelType cachedModel = findEditedModel(selectedModel);

        if (cachedModel == null)
        {
          cachedModel = selectedModel;
        }

        InputMiningData imdt = cachedModel.getInputMiningData();

        // Compared by reference against the InputMiningDataType.AUTO constant.
        if (imdt.getDataUsage() == InputMiningDataType.AUTO)
        {
          enable = false;
        }
      }
    }

    _inputBtn.setEnabled(enable);
    _ignoreBtn.setEnabled(enable);
  }

  /**
   * Loads UI for no models selected
   */
  protected void loadEmptySelectionUI()
  {
    // Replaces the table model with a one-row, one-column placeholder holding the default text.
    // None of the Usage editors or renderers are installed on it.
    String text = BuildEditorLrb.get("BUILD_USAGE_DEF_TABLE_TXT");

    _jDataUsageTable.setModel(new DefaultTableModel(
                                new Object[][]{{text}},
                                new String[]{AUTOMATIC_USAGE}));
  }

  /**
   * Column indices of UsageTableModel, in the order its constructor adds the headers;
   * USAGE_COLUMN_COUNT equals the number of headers.
   */
  static int USAGE_ATTRIBUTE_NAME = 0;
  static int USAGE_DATA_TYPE= 1;
  static int USAGE_INPUT = 2;
  static int USAGE_MINING_TYPE = 3;
  static int USAGE_ADP = 4;
  static int USAGE_COLUMN_COUNT = 5;

  /**
   * Table model with one row per mining attribute of the build node and one column per usage.
   * _models holds the selected models, and values are read from the first of them but written to
   * all. _cachedModels maps each model id to a copy taken at construction; PARTIAL restores values
   * from it and getCommonAttrValue scans it.
   */
  class UsageTableModel extends GenericBaseTableModel
  {
    private List<ModelType> _models;
    /**
     * Copies taken when this table model was built. setValueAt only reads them, writing its
     * changes to the edited records instead.
     */
    private Map<String, ModelType> _cachedModels; // model id - model

    AbstractBuildNode _buildNode;

    /**
     * Names of attributes whose ADP or Input value differed among the selected models at
     * construction. Only membership matters, since every stored value is TRUE.
     */
    Map<String, Boolean> _allowedAdpPartial = new HashMap<String, Boolean>();
    Map<String, Boolean> _allowedInputPartial = new HashMap<String, Boolean>();

    private Context _context = null;

    @SuppressWarnings("unchecked")
    public UsageTableModel(Context anIdeConn, AbstractBuildNode aBuildNode,
                           List<ModelType> aModels)
    {
      _models = aModels;
      _cachedModels = new HashMap<String, ModelType>();

      _buildNode = aBuildNode;
      _context = anIdeConn;

      Vector<String> vector = new Vector<String>();

      vector.add(BuildEditorLrb.get("BUILD_DATA_USAGE_ATTRS"));
      vector.add(BuildEditorLrb.get("BUILD_DATA_USAGE_DATA_TYPE"));
      vector.add(BuildEditorLrb.get("BUILD_DATA_USAGE_INPUT"));
      vector.add(BuildEditorLrb.get("BUILD_DATA_USAGE_MINING_TYPE"));
      vector.add(BuildEditorLrb.get("BUILD_DATA_USAGE_ADP"));

      setColumnIdentifiers(vector);

      BuildNodeType buildNodeData = (BuildNodeType) aBuildNode.getData();

      List<MiningAttributeType> miningAttributeList =
        buildNodeData.getMiningAttributes().getMiningAttribute();

      for (ModelType model : _models)
      {
        // Each copy starts from the already edited version when one exists, so earlier edits
        // become the baseline that PARTIAL restores.
        ModelType cmodel = findEditedModel(model);

        if (cmodel == null)// model not cached yet
        {
          cmodel = model;// select view model
        }

        ModelType cachedModel = (ModelType) MetaDataHelper.copyMetadataObject(cmodel);
        _cachedModels.put(model.getId(), cachedModel);// cached model saved
      }


      /** **************************************************************************
       * Determine which attribute ADP and Input values are allowed to be partially
       * toggled. A value is allowed to be partially toggled if the selected
       * models do not share a common value for the specified attribute.
       */
      if ((_models.size() > 1))
      {
        // For example, with two models where an attribute has Input Yes in one and No in the
        // other, getCommonAttrValue returns null and the attribute's name enters
        // _allowedInputPartial.
        for (MiningAttributeType m : miningAttributeList)
        {
          if (this.getCommonAttrValue(USAGE_ADP, m, _cachedModels.values()) == null)
          {
            _allowedAdpPartial.put(m.getName(), Boolean.TRUE);
          }
          if (this.getCommonAttrValue(USAGE_INPUT, m, _cachedModels.values()) == null)
          {
            _allowedInputPartial.put(m.getName(), Boolean.TRUE);
          }
        }
      }

      // Only the row count is set here; getValueAt computes every cell instead of reading stored
      // data.
      if (miningAttributeList == null)
      {
        setRowCount(0);
      }
      else
      {
        setRowCount(miningAttributeList.size());
      }

      setColumnCount(vector.size());
    }

    public boolean isAllowedAdpPartial(String aAttrName)
    {
      return _allowedAdpPartial.containsKey(aAttrName);
    }

    public boolean isAllowedInputPartial(String aAttrName)
    {
      return _allowedInputPartial.containsKey(aAttrName);
    }

    /**
     * ADP is editable for every attribute except the first case attribute. Input and Mining Type
     * are closed for the target and that case attribute. Otherwise they open when at least one
     * selected model has MANUAL usage for that column and AbstractBuildNode.isInputAllowed accepts
     * the attribute. Mining Type also needs a non-custom data type and is closed for nested types
     * and NOT_APPLICABLE cells. The name and data type columns fall through to false.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      MiningAttributeType attr = (MiningAttributeType)getValueAt(rowIndex, USAGE_ATTRIBUTE_NAME);

      BuildNodeType buildNode = getMetadataCopy();

      boolean isTargetAttr = false;
      boolean isCaseAttr = false;

      if (buildNode instanceof SuperviseBuildNodeType)
      {
        SuperviseBuildNodeType superviseNode = (SuperviseBuildNodeType) buildNode;

        AttributeType targetAttr = superviseNode.getTargetAttribute();

        if (targetAttr != null)
        {
          if (targetAttr.getName().equals(attr.getName()))
          {
            isTargetAttr = true;
          }
        }
      }

      AttributeType caseAttr = null;

      // Only the first case attribute is treated as the case key when deciding editability.
      if (buildNode.getCaseAttributes().getAttribute().size() > 0)
      {
        caseAttr = buildNode.getCaseAttributes().getAttribute().get(0);
      }

      if (caseAttr != null)
      {
        if (caseAttr.getName().equals(attr.getName()))
        {
          isCaseAttr = true;
        }
      }

      if (columnIndex == USAGE_ADP)
      {
        //Case attribute cannot be adaptively prepared
        if (isCaseAttr == true)
        {
          return false;
        }
        else
        {
          return true;
        }
      }
      //cell editable depending on model state
      else if ((columnIndex == USAGE_INPUT) || (columnIndex == USAGE_MINING_TYPE))
      {
        if (columnIndex == USAGE_MINING_TYPE)
        {
          // The value may also be AUTOMATIC_USAGE or "?" here; only NOT_APPLICABLE blocks editing
          // at this step.
          String value = (String)getValueAt(rowIndex, columnIndex);
          if (value.equals(RepositoryLrb.get("NOT_APPLICABLE")))
            return false;
          if (AttributeTypeHelper.isNestedType(attr))
            return false;
        }
        //disabled for target attribute
        if (isTargetAttr == true)
        {
          return false;
        }
        //disabled for Case attribute
        else if (isCaseAttr == true)
        {
          return false;
        }
        //for other attributes
        else
        {
          //Iterate over all edited models that are used for editing
          for (ModelType model : _models)
          {
            ModelType cachedModel = findEditedModel(model);

            if (cachedModel == null)
            {
              cachedModel = model;
            }

            if(columnIndex == USAGE_INPUT)
            {
              //Column is Input
              if (cachedModel.getInputMiningData().getDataUsage().equals(InputMiningDataType.MANUAL) &&
                  AbstractBuildNode.isInputAllowed(attr, cachedModel, dbVersion))
              {
              //editable if at least for one model of the selected models conditions are true
              return true;
              }
            }
            else if(columnIndex == USAGE_MINING_TYPE)
            {
            //Column is Mining Type

              try
              {
                // Mining Type depends on the model's mining usage setting, which is separate from
                // the data usage checked for Input.
                if (cachedModel.getInputMiningData().getMiningUsage().equals(InputMiningDataType.MANUAL) &&
                    !DatabaseMetadataUtils.isACustomDataType(_context, attr.getDataType()) &&
                    AbstractBuildNode.isInputAllowed(attr, cachedModel, dbVersion))
                {
                  //editable if at least for one model of the selected models conditions are true
                  return true;
                }
              }
              catch (Exception ex)
              {
                // Any failure while checking the data type shows an error dialog and leaves the
                // cell read-only.
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, "Unexpected Exception");
                return false;
              }
            }
          }
        }
      }
      return false;
    }

    /**
     * Applies one edited cell to every selected model. The row's attribute is found in each
     * model's edited copy, which is created as a CHANGE record when missing, and updated there.
     * TRUE and FALSE write Yes and No; PARTIAL gives each model back the value from its copy in
     * _cachedModels, so the models differ again as they did at construction. Input changes skip
     * models in automatic mode, and a Mining Type of "?" changes nothing, though an edit record is
     * still created in both cases. Edits to the other columns are ignored.
     */
    public void setValueAt(Object aVal, int aRow, int aCol)
    {
      //This method is used to set value for Input, ADP or Mining Type for one, several or all models
      if ((aCol == USAGE_INPUT) ||
          (aCol == USAGE_ADP) ||
          (aCol == USAGE_MINING_TYPE))
      {
        BuildNodeType buildNodeData = (BuildNodeType) _buildNode.getData();
        List<MiningAttributeType> miningAttrList = buildNodeData.getMiningAttributes().getMiningAttribute();

        int rowIdx = _jDataUsageTable.convertRowIndexToModel(aRow);

        MiningAttributeType miningAttr = miningAttrList.get(rowIdx);

        //Perform action for all selected models
        for (ModelType model : _models)
        {
          ModelType cachedModel = findEditedModel(model);

          if (cachedModel == null)
          {
            ModelEditRecord cachedRec = addEditedModelRecord(model, ModelEditRecord.CHANGE);

            cachedModel = cachedRec.getModel();
          }

          MiningAttributeType attrInModel =
              MetaDataHelper.findModelAttribute(miningAttr, cachedModel);

          if (aCol == USAGE_ADP)
          {
            TriStateCheckBox.State state = (TriStateCheckBox.State)aVal;
            //If value set to true
            if (state == TriStateCheckBox.State.TRUE)
            {
              //set value in cached model to Yes
              attrInModel.setAutoPrep("Yes");
            }
            //If value set to false
            else if (state == TriStateCheckBox.State.FALSE)
            {
              //set value in cached model to No
              attrInModel.setAutoPrep("No");
            }
            else if(state == TriStateCheckBox.State.PARTIAL)
            {
                // get the value from the pristine copy
                ModelType originalModel = _cachedModels.get(model.getId());
                MiningAttributeType origAttr = MetaDataHelper.findModelAttribute
                                                (miningAttr, originalModel);
                attrInModel.setAutoPrep(origAttr.getAutoPrep());
            }
          }
          else if (aCol == USAGE_INPUT)
          {
            //If this model is not in automatic mode
            if (!MetaDataHelper.isAutomatic(cachedModel))
            {
              TriStateCheckBox.State state = (TriStateCheckBox.State)aVal;
              //If value set to true
              if (state == TriStateCheckBox.State.TRUE)
              {
                //set value in cached model to Yes
                attrInModel.setInput("Yes");
              }
              //If value set to false
              else if (state == TriStateCheckBox.State.FALSE)
              {
                //set value in cached model to No
                attrInModel.setInput("No");
              }
              else if (state == TriStateCheckBox.State.PARTIAL)
              {
                // get the value from the pristine copy
                ModelType originalModel = _cachedModels.get(model.getId());
                MiningAttributeType origAttr = MetaDataHelper.findModelAttribute
                                                (miningAttr, originalModel);
                attrInModel.setInput(origAttr.getInput());
              }
            }
            else //If this model is in automatic mode -> do nothing
            {
              continue;
            }
          }
          else if (aCol == USAGE_MINING_TYPE)
          {
            String value = (String)aVal;
            if(!value.equals(MULTI_SELECT_MTYPE))
            {
              attrInModel.setMiningType(value);
            }
          }
        }

        // Only the edited cell is repainted, although every selected model may have changed.
        fireTableCellUpdated(aRow, aCol);
      }

    }

    /**
     * Values come from the first selected model, through its edited copy when one exists. The name
     * column returns the MiningAttributeType and the data type column its type string. Input and
     * Mining Type return AUTOMATIC_USAGE when the first model sets that usage automatically,
     * whether one model is selected or several. With several models, a null common value yields
     * PARTIAL for Input and ADP and "?" for Mining Type. Otherwise a value of Yes maps to TRUE and
     * any other value to FALSE.
     */
    public Object getValueAt(int aRow, int aCol)
    {
      Object val = null;

      BuildNodeType buildNodeData = (BuildNodeType) _buildNode.getData();
      List<MiningAttributeType> miningAttributeList = buildNodeData.getMiningAttributes().getMiningAttribute();

      int rowIdx = _jDataUsageTable.convertRowIndexToModel(aRow);

      MiningAttributeType miningAttr = miningAttributeList.get(rowIdx);

      ModelType activeModel = _models.get(0);// model to work with
      ModelType activeCachedModel = findEditedModel(activeModel);// find in cache

      if (activeCachedModel == null)
      {
        activeCachedModel = activeModel;// no modification done yet
      }

      if (USAGE_ATTRIBUTE_NAME == aCol)
      {
        val = miningAttr;
      }
      else if (USAGE_INPUT == aCol)
      {
        if ((_models.size() == 1) && (MetaDataHelper.isAutomatic(activeCachedModel)))
        {
          return AUTOMATIC_USAGE;
        }
        else
        {
          // if the first model is in automatic mode then automatic label shows.
          Iterator it = _models.iterator();

          if (it.hasNext())
          {
            ModelType mtype = (ModelType) it.next();
            ModelType amtype = findEditedModel(mtype);

            if (amtype == null)
            {
              amtype = mtype;
            }

            if (MetaDataHelper.isAutomatic(amtype))
            {
              return AUTOMATIC_USAGE;
            }
          }
        }

        // For example, with two manual models having Input Yes and No, the common value is null
        // and the cell shows PARTIAL; if both have Yes, the first model's Yes shows TRUE.
        String val2 = (String)getCommonAttrValue(USAGE_INPUT, miningAttr, _cachedModels.values());
        if ((_models.size() > 1) && (val2 == null))
        {
          val = TriStateCheckBox.State.PARTIAL;// value for several models is not equal.
        }
        else
        {
          MiningAttributeType cachedModelAttr =
            MetaDataHelper.findModelAttribute(miningAttr, activeCachedModel);

          val = (cachedModelAttr.getInput().equals("Yes")) ? TriStateCheckBox.State.TRUE : TriStateCheckBox.State.FALSE;
        }
      }
      else if (USAGE_ADP == aCol)
      {
        String val2 = (String)getCommonAttrValue(USAGE_ADP, miningAttr, _cachedModels.values());
        if ((_models.size() > 1) && (val2 == null))
        {
          val = TriStateCheckBox.State.PARTIAL;// value for several models is not equal.
        }
        else
        {
          MiningAttributeType attrInModel = MetaDataHelper.findModelAttribute(miningAttr, activeCachedModel);

          val = (attrInModel.getAutoPrep().equals("Yes")) ? TriStateCheckBox.State.TRUE : TriStateCheckBox.State.FALSE;
        }
      }
      else if (USAGE_DATA_TYPE == aCol)
      {
        val = miningAttr.getDataType();
      }
      else if (USAGE_MINING_TYPE == aCol)
      {
        if ((_models.size() == 1) && (MetaDataHelper.isAutomaticMiningType(activeCachedModel)))
        {
          return AUTOMATIC_USAGE;
        }
        else
        {
          // if the first model is in automatic mode then automatic label shows.
          Iterator it = _models.iterator();

          if (it.hasNext())
          {
            ModelType mtype = (ModelType) it.next();
            ModelType amtype = findEditedModel(mtype);

            if (amtype == null)
            {
              amtype = mtype;
            }

            if (MetaDataHelper.isAutomaticMiningType(amtype))
            {
              return AUTOMATIC_USAGE;
            }
          }
        }

        String val2 = (String)getCommonAttrValue(USAGE_MINING_TYPE, miningAttr, _cachedModels.values());
        if ((_models.size() > 1) && (val2 == null))
        {
          val = MULTI_SELECT_MTYPE;// value for several models is not equal.
        }
        else
        {
          MiningAttributeType cachedModelAttr =
            MetaDataHelper.findModelAttribute(miningAttr, activeCachedModel);

          val = cachedModelAttr.getMiningType();
        }
      }

      return val;
    }

    /**
     * Writes aNewValue into the Input or ADP field of each listed attribute as found in aModel;
     * any other column index changes nothing. setInputs calls it with Yes or No for Input.
     */
    public void updateAttributesInModel(List<MiningAttributeType> aAttributeList,
        ModelType aModel, int usageColumn, String aNewValue)
    {
      for (MiningAttributeType attr : aAttributeList)
      {
        MiningAttributeType attrInModel = MetaDataHelper.findModelAttribute(attr, aModel);

        if(usageColumn == USAGE_INPUT)
          attrInModel.setInput(aNewValue);

        if(usageColumn == USAGE_ADP)
          attrInModel.setAutoPrep(aNewValue);
      }
    }

    /**
     * Returns the same list that was given to the constructor.
     */
    public List<ModelType> getDataList()
    {
      return _models;
    }

    /**
     * Returns the value of the column's field that all given models share for this attribute. It
     * returns null when values differ, when any model lacks the attribute, or when no model
     * contributes a value. Each model is read through its edited copy when findEditedModel finds
     * one. For Input and Mining Type, automatic models are skipped: two manual models with Yes
     * plus one automatic model with No still give Yes. An unknown column index also yields null.
     */
    private String getCommonAttrValue(int column, MiningAttributeType attr, Collection<ModelType> models)
    {
      String val = null;
      boolean equal = true;

      Iterator<ModelType> it = models.iterator();

      while (it.hasNext())
      {
        ModelType mtype = it.next();
        ModelType amtype = findEditedModel(mtype);
        MiningAttributeType attrInModel = null;

        if (amtype == null)
        {
          amtype = mtype;
        }

        attrInModel = MetaDataHelper.findModelAttribute(attr, amtype);

        // A model without this attribute makes the whole result null, which a multi-model table
        // shows as mixed.
        if (attrInModel == null)
        {
          return null;
        }

        if(column == USAGE_INPUT)
        {
          if (MetaDataHelper.isAutomatic(amtype))
          {
            continue;
          }

          if (null == val)
          {
            val = attrInModel.getInput();
          }

          if (!attrInModel.getInput().equals(val))
          {
            equal = false;
            break;
          }
        }
        else if(column == USAGE_ADP)
        {
          if (null == val)
          {
            val = attrInModel.getAutoPrep();
          }

          if (!attrInModel.getAutoPrep().equals(val))
          {
            equal = false;
            break;
          }
        }

        // Tested with a separate if, but the three column indices are distinct, so at most one
        // branch acts per model.
        if(column == USAGE_MINING_TYPE)
        {
          if (MetaDataHelper.isAutomaticMiningType(amtype))
          {
            continue;
          }

          if (null == val)
          {
            val = attrInModel.getMiningType();
          }

          if (!attrInModel.getMiningType().equals(val))
          {
            equal = false;
            break;
          }
        }
      }

      if (equal)
      {
        return val;
      }
      else
      {
        return null;
      }
    }
  }
}
