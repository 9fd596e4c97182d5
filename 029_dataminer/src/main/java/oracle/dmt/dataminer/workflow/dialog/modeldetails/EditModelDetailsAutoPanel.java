/*
 * Swing panel that edits how a model details node extracts its output: mining function, algorithm,
 * output type, output columns and the list of referenced models, with an optional automatic
 * specification mode. The constructor builds the layout, then applies resource texts, then initUI
 * reads the database user name, copies the node's stored ModelDetailsOutputType into the _current*
 * fields, fills the models table and the combos, and attaches listeners last. Listeners mark the
 * panel dirty and, when the algorithm or output type changes, recompute the output columns and
 * either ask the node for compatible models (automatic mode) or revalidate the listed ones.
 * generateModelOutputType rebuilds a spec from the _current* fields and table rows; doWork hands
 * that spec to the node's undo filter inside a command transaction. reloadUI sets the ignore flags
 * while it replaces the state, so combo events it raises skip their processing.
 */
package oracle.dmt.dataminer.workflow.dialog.modeldetails;

import java.awt.Component;
import java.sql.Connection;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.table.DefaultTableCellRenderer;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpUtils;
import oracle.dmt.dataminer.controls.OutputAttributeType;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.server.model.MiningAlgorithmOptions;
import oracle.dmt.dataminer.server.model.MiningDetailsOutputType;
import oracle.dmt.dataminer.server.model.MiningFunctions;
import oracle.dmt.dataminer.server.model.ModelDetailsExtract;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.dialog.model.DialogsLrb;
import oracle.dmt.dataminer.workflow.inspect.ModelDetailsPIComponentModelsPanel;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.AbstractModelNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.ModelDetailsDataNode;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.AutoSpecType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailsDataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailsOutputType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.nulls.NullIcon;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

/**
 * The _current* fields hold the edit state; the combos, labels and table only mirror them, and
 * generateModelOutputType reads them, not the widgets, when a spec is built.
 */
public class EditModelDetailsAutoPanel extends AbstractDialogPanel
{

  /**
   * The order of the three init calls matters: initRes sets texts on widgets that initComponents
   * creates, and initUI needs _context and _node, which are assigned just before.
   */
  public EditModelDetailsAutoPanel(JEWTDialog jewtdialog, Context context, ModelDetailsDataNode node)
  {
    super(context, node);
    // These checks run only when the JVM has assertions enabled.
    assert context != null : "Context must not be null.";
    assert node != null : "Model details data node must not be null.";
    assert node instanceof ModelDetailsDataNode : "Must be an instance of model details data node.";
    _context = context;
    _node = (ModelDetailsDataNode)node;
    initComponents();
    initRes();
    initUI();
  }

  /**
   * Creates the widgets and lays them out; the label texts set here are replaced by initRes, and
   * both combo models are replaced by initComboBoxes whenever initUI runs to the end.
   */
  private void initComponents()
  {
    _jMiningFunctionLabel = new JLabel();
    _jMiningFunctionValue = new JLabel();
    _jModelAlgorithmLabel = new JLabel();
    _jModelAlgorithmCombo = new JComboBox();
    _jOutputTypeLabel = new JLabel();
    _jOutputTypeCombo = new JComboBox();
    _jDisplayColumnsButton = new JButton();
    _jAutoSpecificationCheckBox = new JCheckBox();
    _modelComponent = new ComponentWithTitlebar();
    _jMiningFunctionLabel.setText("Model Function:");
    _jMiningFunctionValue.setText("Classification");
    _jModelAlgorithmLabel.setText("Model Type:");
    _jModelAlgorithmCombo.setModel(new DefaultComboBoxModel(new String[] {
      "Decision Tree", "Clustering", "Scoring Model", "Associatin Rules"
    }));
    _jOutputTypeLabel.setText("Output Type:");
    _jOutputTypeCombo.setModel(new DefaultComboBoxModel(new String[] {
      "Full Tree", "Item 2", "Item 3", "Item 4"
    }));
    _jDisplayColumnsButton.setText("Columns...");
    _jAutoSpecificationCheckBox.setText("Automatic Specification");
    // Horizontally, a label column and a value column sit side by side with the Columns button to
    // their right, above the titled models list; 32767 is Short.MAX_VALUE, which lets a component
    // stretch without limit.
    final GroupLayout layout2 = new GroupLayout(this);
    setLayout(layout2);
    layout2.setHorizontalGroup(layout2.createParallelGroup(Alignment.LEADING).addGroup(
        layout2.createSequentialGroup().addContainerGap().addGroup(
            layout2.createParallelGroup(Alignment.LEADING).addComponent(_modelComponent, GroupLayout.DEFAULT_SIZE, 495, 32767).addGroup(
                layout2.createSequentialGroup().addGroup(
                    layout2.createParallelGroup(Alignment.TRAILING, false).addComponent(
                        _jAutoSpecificationCheckBox, Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.DEFAULT_SIZE, 32767).addGroup(
                        Alignment.LEADING,
                        layout2.createSequentialGroup().addGroup(
                            layout2.createParallelGroup(Alignment.TRAILING, false).addComponent(
                                _jMiningFunctionLabel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.DEFAULT_SIZE, 32767).addComponent(
                                _jOutputTypeLabel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.DEFAULT_SIZE, 32767).addComponent(
                                _jModelAlgorithmLabel, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 81,
                                GroupLayout.PREFERRED_SIZE)).addPreferredGap(
                            ComponentPlacement.RELATED).addGroup(
                            layout2.createParallelGroup(Alignment.LEADING, false).addComponent(
                                _jMiningFunctionValue, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767).addComponent(
                                _jModelAlgorithmCombo, 0, 164, 32767).addComponent(
                                _jOutputTypeCombo, GroupLayout.PREFERRED_SIZE, 279, GroupLayout.PREFERRED_SIZE)))).addPreferredGap(
                    ComponentPlacement.RELATED).addComponent(
                    _jDisplayColumnsButton, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
    // Vertically: checkbox, function row, algorithm row, output type row sharing a baseline with
    // the Columns button, then an unrelated gap and the models list, which takes all extra height.
    layout2.setVerticalGroup(layout2.createParallelGroup(Alignment.LEADING).addGroup(
        layout2.createSequentialGroup().addContainerGap().addComponent(
            _jAutoSpecificationCheckBox).addPreferredGap(ComponentPlacement.RELATED).addGroup(
            layout2.createParallelGroup(Alignment.BASELINE).addComponent(_jMiningFunctionLabel).addComponent(
                _jMiningFunctionValue)).addPreferredGap(ComponentPlacement.RELATED).addGroup(
            layout2.createParallelGroup(Alignment.BASELINE).addComponent(_jModelAlgorithmLabel).addComponent(
                _jModelAlgorithmCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)).addPreferredGap(
            ComponentPlacement.RELATED).addGroup(
            layout2.createParallelGroup(Alignment.LEADING).addGroup(
                layout2.createParallelGroup(Alignment.BASELINE).addComponent(
                    _jOutputTypeCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(
                    _jDisplayColumnsButton)).addComponent(
                _jOutputTypeLabel)).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(
            _modelComponent, GroupLayout.DEFAULT_SIZE, 259, 32767).addContainerGap()));
  }

  /**
   * Steps run in dependency order: the owner name and loadData must come before loadTables, which
   * passes _ownerName and _models to the table model; initComboBoxes sets the _current* values
   * that initOutputColumns needs. Listeners are attached last, so the setSelectedItem calls made
   * while filling the combos fire no handler and leave _dirty false.
   */
  @Override
  public void initUI()
  {
    ModelDetailsDataNode node = _node;
    if (node == null)
    {
      return;
    }

    HelpUtils.setHelpID(this, "edit_model_details_auto");

    ResourceUtils.resButton(_jAutoSpecificationCheckBox, PropertyLrb.get("PI_MODEL_DETAILS_AUTO_SETTING"));

    try
    {
      // The user name is normalised for matching model owners: a double-quoted name loses its
      // quotes and keeps its case, any other is upper-cased, e.g. dmuser becomes DMUSER.
      _dbConn = Connections.getSharedConnection(_context);
      _ownerName = _dbConn.getMetaData().getUserName();
      if (StringUtils.isDoubleQuotedString(_ownerName))
      {
        _ownerName = StringUtils.trimDoubleQuotes(_ownerName);
      }
      else
      {
        _ownerName = _ownerName.toUpperCase();
      }
    }

    catch (Exception e)
    {
      // After a connection failure the rest of setup is skipped, so no listeners are attached and
      // the controls stay as initComponents and initRes left them.
      ExceptionDialog.showExceptionDialog(oracle.ide.Ide.getMainWindow(), e,
          PropertyLrb.get("PI_MODEL_DETAILS_MODEL_PI_ERROR_TITLE"),
          PropertyLrb.get("PI_MODEL_DETAILS_MODEL_PI_CONNECTION_ERROR_MESG"), null);

      return;
    }

    // The cast requires the node's data to be a ModelDetailsDataNodeType; a null output spec is
    // handled by loadData, which then clears the state.
    _modelOutputType = ((ModelDetailsDataNodeType)node.getData()).getModelDetailsOutput();

    // Load information which exists in repository
    loadData();

    // Load tables
    loadTables();

    // Create Component
    javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane(_selectedModelsGenericTable);
    // The models table is shown in a scroll pane inside the titled component, whose control bar
    // gets the add and remove buttons below.
    _modelComponent.setComponent(scrollPane);
    _modelComponent.setLabel(new javax.swing.JLabel(ModelDetailsLrb.get("SELECTED_MODELS")));

    // Delete button
    _removeBtn = new javax.swing.JButton(OracleIcons.getIcon("delete.png"));
    // Delete button is disabled at start since user doesn't select any rows from the list
    _removeBtn.setEnabled(false);
    _removeBtn.setToolTipText(ModelDetailsLrb.get("REMOVE_MODELS"));

    // Add button
    _addBtn = new javax.swing.JButton(OracleIcons.getIcon("add.png"));
    _addBtn.setToolTipText(ModelDetailsLrb.get("ADD_MODELS"));

    // Buttons appear in the order added: add, then remove.
    ControlBar controlBar = new ControlBar();
    controlBar.add(_addBtn);
    controlBar.add(_removeBtn);
    _modelComponent.setControlBar(controlBar);

    // Initiate combo boxes
    initComboBoxes();

    // Init Output columns
    initOutputColumns();

    // Add Listeners
    addListeners();

  }

  /**
   * Every listener except those of the checkbox and the Columns button sets _dirty, and the combo
   * listeners set it before checking their ignore flag, so a selection made in code during
   * reloadUI still marks the panel changed while its processing is skipped.
   */
  private void addListeners()
  {
    // Remove button action handler
    _removeBtn.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        // Set flag to true since models are removed.
        _dirty = true;
        removeButtonProcessing();
      }
    });

    // The dialog is seeded with the spec built from the panel's current, unsaved state rather than
    // the stored one; the panel reloads only when invoke returns true and an updated spec is
    // available.
    _addBtn.addActionListener(new java.awt.event.ActionListener()
    {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        // Get current output type
        ModelDetailsOutputType currentOutputType = generateModelOutputType();

        // Invoke Edit Dialog
        EditModelDetailsDialog editModelDetailsDialog = new EditModelDetailsDialog();
        if (editModelDetailsDialog.invoke(_context, _node, currentOutputType))
        {
          if (editModelDetailsDialog.getUpdatedModelOutputType() != null)
          {
            reloadUI(editModelDetailsDialog.getUpdatedModelOutputType());
          }
        }
      }
    });

    _jDisplayColumnsButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        // Opens the column list built by initOutputColumns for the current detail type; the button
        // is disabled while that list cannot be computed.
        new ModelOutputColumnsListPanel(getContext(), _currentOutputColumns,
            (ModelDetailsDataNode)getData()).invokeDialog(null);
      }
    });

    _jModelAlgorithmCombo.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        // Set flag to true since model algorithm is changed.
        _dirty = true;
        if (!_ignoreAlgoComboEvent)
        {
          processAlgorithmComboAction();
        }
      }
    });

    _jOutputTypeCombo.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        // Set flag to true since output type is changed.
        _dirty = true;
        if (!_ignoreOutputTypeComboEvent)
        {
          processOutputTypeComboAction();
        }
      }
    });

    _jAutoSpecificationCheckBox.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        handleAutomaticSettingChange();
      }
    });

    // Intermediate events of a drag are skipped, so each finished selection change is handled
    // once; a pure selection change also counts as an edit.
    _selectedModelsGenericTable.getSelectionModel().addListSelectionListener(
        new javax.swing.event.ListSelectionListener()
        {
          public void valueChanged(javax.swing.event.ListSelectionEvent e)
          {
            if (e.getValueIsAdjusting())
            {
              return;
            }
            // Set flag to true since model selection is changed.
            _dirty = true;
            // Remove button is enabled based on selected rows count in the list
            handleModelSelectionChanged();
          }
        });
  }

  /**
   * Both flags always change together, so reloadUI silences both combos at once.
   */
  private void ignoreComboEvents(boolean ignore)
  {
    _ignoreAlgoComboEvent = ignore;
    _ignoreOutputTypeComboEvent = ignore;
  }

  // Reloads the UI with new Model details output
  private void reloadUI(ModelDetailsOutputType modelOutputType)
  {
    try
    {
      // Ignore Combo events when reloading UI so we don't get strange messages.
      ignoreComboEvents(true);

      // Set the new output type
      _modelOutputType = modelOutputType;

      // Reload data
      loadData();

      // Update combo boxes
      updateComboBoxes();

      // Init Output columns
      initOutputColumns();

      // Reset the parsed models table
      _selectedModelsTableModel.reload(modelOutputType.getModels().getModel());

      // Validate the reloaded models - should always be compatible.
      validateModelsAreCompatible();
    }
    catch (Exception e)
    {
      ExceptionDialog.showExceptionDialog(oracle.ide.Ide.getMainWindow(), e,
          ModelDetailsLrb.get("MODEL_DETAILS_ERROR_TITLE"),
          ModelDetailsLrb.get("MODEL_DETAILS_ERROR_MODEL_COMPATIBILITY_CHECK_FAILED"), null);
    }
    finally
    {
      ignoreComboEvents(false);
    }
  }

  /**
   * Requires _current* fields set by loadData; both combos are enabled here whatever the automatic
   * setting is. A selected item absent from the new list is not selected.
   */
  private void updateComboBoxes()
  {
    // Set Mining Function
    _jMiningFunctionValue.setText(_currentMiningFunction.toString());

    // Update lists. Ensure that the algorithm options list is the first list updated, since both combos use
    // this. Certain "events" should be ignored depending on which list is updated.

    _jModelAlgorithmCombo.setModel(new DefaultComboBoxModel(MiningAlgorithmOptions.getMiningAlgorithmOptions(_currentMiningFunction)));
    _jModelAlgorithmCombo.setEnabled(true);
    _jModelAlgorithmCombo.setSelectedItem(_currentAlgorithmOption);

    _jOutputTypeCombo.setModel(new DefaultComboBoxModel(MiningDetailsOutputType.getMiningDetailsOutputType(
        _currentMiningFunction, _currentAlgorithmOption)));
    _jOutputTypeCombo.setEnabled(true);
    _jOutputTypeCombo.setSelectedItem(_currentMiningDetailOutputType);
  }

  /**
   * Turning the setting on asks for confirmation; declining unticks the box and returns without
   * touching _dirty or the controls. Accepting loads the compatible models, and the setting stays
   * on even if that load fails. Turning it off just clears the flag. In every case that does not
   * return early, enableControls then locks or unlocks add, remove and both combos.
   */
  private void handleAutomaticSettingChange()
  {
    if (_jAutoSpecificationCheckBox.isSelected())
    {
      // Ask user if they are sure they want to do this
      boolean answer = MessageDialog.confirm(oracle.ide.Ide.getMainWindow(),
          ModelDetailsLrb.get("MODEL_DETAILS_AUTO_SETTING_ON"), ModelDetailsLrb.get("WARNING_TITLE"), null, true);

      if (answer == false)
      {
        _jAutoSpecificationCheckBox.setSelected(false);
        return;
      }
      else
      {
        _dirty = true;
        // Fire off the processing to load compatible models and determine compatibility

        try
        {
          loadCompatibleModels();
        }
        catch (Exception e)
        {
          ExceptionDialog.showExceptionDialog(oracle.ide.Ide.getMainWindow(), e,
              ModelDetailsLrb.get("MODEL_DETAILS_ERROR_TITLE"),
              ModelDetailsLrb.get("MODEL_DETAILS_ERROR_MODEL_COMPATIBILITY"), null);
        }
        _automaticSetting = true;
      }
    }
    else
    {
      // Just turn off the setting
      _dirty = true;
      _automaticSetting = false;
    }
    enableControls(!_automaticSetting);
  }

  /**
   * Builds a spec from the current state and lets the node adjust its model list; only that list
   * is taken back into the table, the function, algorithm, type and columns on the panel stay
   * unchanged. Exceptions reach the caller, which shows them.
   */
  private void loadCompatibleModels() throws Exception
  {
    // Generate a model output type object
    ModelDetailsOutputType outputType = generateModelOutputType();

    // Let the model details node update the model list to reflect compatibles
    ModelDetailsOutputType updatedOutputType = _node.addCompatibleModels(outputType);

    // Reset the parsed models table
    _selectedModelsTableModel.reload(updatedOutputType.getModels().getModel());
  }

  // Set the list of models that are listed in the dialog
  private ModelDetailsOutputType generateModelOutputType()
  {
    // Create a model output
    ModelDetailsOutputType modelDetailsOutput = new ModelDetailsOutputType();

    ModelDetailsOutputType.Models models;
    Attributes attributes = new Attributes();

    if (_selectedModelsTableModel.getRowCount() == 0)
    {
      models = new ModelDetailsOutputType.Models(); // Create an empty models object
    }
    else
    {
      models = _selectedModelsTableModel.generateModelsCollection();
    }

    // Set models and attributes
    modelDetailsOutput.setModels(models);
    // This empty Attributes object is replaced further down by the attributes converted from
    // _currentOutputColumns.
    modelDetailsOutput.setAttributes(attributes);

    // Mining Detail Output Type
    MiningDetailsOutputType outputType = MiningDetailsOutputType.fromString(_currentMiningDetailOutputType.toString());

    // Algorithm Type
    MiningAlgorithmOptions algorithmOption = MiningAlgorithmOptions.fromString(_currentAlgorithmOption.toString());

    // Mining Function Type
    MiningFunctions miningFunction = MiningFunctions.fromString(_currentMiningFunction.toString());

    modelDetailsOutput.setMiningAlgorithm(MiningAlgorithmOptions.getMiningAlgorithmType(algorithmOption));
    modelDetailsOutput.setMiningFunction(MiningFunctions.getMiningFunctionType(miningFunction));
    modelDetailsOutput.setMiningFunction(MiningFunctions.getMiningFunctionType(miningFunction));
    modelDetailsOutput.setMiningAlgorithm(MiningAlgorithmOptions.getMiningAlgorithmType(algorithmOption));

    // Set Type of nested output to be used for model details to be generated
    modelDetailsOutput.setType(MiningDetailsOutputType.getMiningDetailType(outputType, algorithmOption,
        miningFunction));

    // loadData reads this flag back by comparing its value with "Yes", so both places must use the
    // same strings.
    modelDetailsOutput.setAutoSpec(_automaticSetting ? AutoSpecType.fromValue("Yes")
        : AutoSpecType.fromValue("No"));

    modelDetailsOutput.setAttributes(OutputAttributeType.convertAttributes(_currentOutputColumns));

    return modelDetailsOutput;
  }

  /**
   * With automatic specification on, the remove button stays disabled whatever is selected,
   * matching enableControls.
   */
  private void handleModelSelectionChanged()
  {
    // Remove button is enabled based on selected rows count in the list
    int selectedRowsCount = _selectedModelsGenericTable.getSelectedRowCount();

    if (selectedRowsCount == 1)
    {
      ModelsTableModel modelsTableModel = (ModelsTableModel)_selectedModelsGenericTable.getModel();
    }

    // Enable remove button only when there is at least one row selected
    _removeBtn.setEnabled(!(selectedRowsCount == 0 || _automaticSetting));
  }

  /**
   * Passing false locks add, remove and both combos; remove also needs at least one selected row
   * to be enabled. The checkbox is never touched here, so automatic mode can always be switched
   * off.
   */
  private void enableControls(boolean b)
  {
    _addBtn.setEnabled(b);

    int selectedRowsCount = _selectedModelsGenericTable.getSelectedRowCount();
    _removeBtn.setEnabled(b && selectedRowsCount > 0);

    _jModelAlgorithmCombo.setEnabled(b);
    _jOutputTypeCombo.setEnabled(b);
  }

  /**
   * Nothing selected is a no-op; otherwise the indices from getSelectedRowsInModel are passed
   * unchanged to the table model for removal.
   */
  private void removeButtonProcessing()
  {
    int[] selectedRows = _selectedModelsGenericTable.getSelectedRowsInModel();
    if (selectedRows.length == 0)
    {
      return;
    }
    ModelsTableModel tableModel = (ModelsTableModel)_selectedModelsGenericTable.getModel();
    tableModel.removeSelectedRows(selectedRows);
  }

  /**
   * Acts only when the selection differs by identity from _currentMiningDetailOutputType: it
   * stores the new type, recomputes the output columns, then reloads compatible models in
   * automatic mode or revalidates the listed models otherwise. A failure is shown but the new type
   * stays selected.
   */
  private void processOutputTypeComboAction()
  {
    MiningDetailsOutputType miningDetailsOutputType = (MiningDetailsOutputType)_jOutputTypeCombo.getSelectedItem();
    if (_currentMiningDetailOutputType != miningDetailsOutputType)
    {
      _currentMiningDetailOutputType = miningDetailsOutputType;
      // Re-selecting raises another action event, but _currentMiningDetailOutputType already
      // equals the selection, so the nested call returns without work.
      _jOutputTypeCombo.setSelectedItem(_currentMiningDetailOutputType);
      // Change output columns
      initOutputColumns();

      // If auto specification is selected we have to load compatible models
      if (_automaticSetting)
      {
        try
        {
          loadCompatibleModels();
        }
        catch (Exception e)
        {
          ExceptionDialog.showExceptionDialog(oracle.ide.Ide.getMainWindow(), e,
              ModelDetailsLrb.get("MODEL_DETAILS_ERROR_TITLE"),
              ModelDetailsLrb.get("MODEL_DETAILS_ERROR_MODEL_COMPATIBILITY"), null);
        }

      }
      else
      {
        // Validate models are compatible with the new output type
        try
        {
          validateModelsAreCompatible();
        }
        catch (Exception e)
        {
          ExceptionDialog.showExceptionDialog(oracle.ide.Ide.getMainWindow(), e,
              ModelDetailsLrb.get("MODEL_DETAILS_ERROR_TITLE"),
              ModelDetailsLrb.get("MODEL_DETAILS_ERROR_MODEL_COMPATIBILITY_CHECK_FAILED"), null);
        }
      }
    }
  }

  /**
   * An algorithm change rebuilds the output type list and picks its preferred type (which also
   * recomputes columns) before the models are reloaded or revalidated. A failure is shown but the
   * new algorithm stays selected.
   */
  private void processAlgorithmComboAction()
  {
    MiningAlgorithmOptions miningAlgorithmOption = (MiningAlgorithmOptions)_jModelAlgorithmCombo.getSelectedItem();
    if (_currentAlgorithmOption != miningAlgorithmOption)
    {
      _currentAlgorithmOption = miningAlgorithmOption;
      setupOutputTypeCombo(_currentMiningFunction, _currentAlgorithmOption);

      // If auto specification is selected we have to load compatible models
      if (_automaticSetting)
      {
        try
        {
          loadCompatibleModels();
        }
        catch (Exception e)
        {
          ExceptionDialog.showExceptionDialog(oracle.ide.Ide.getMainWindow(), e,
              ModelDetailsLrb.get("MODEL_DETAILS_ERROR_TITLE"),
              ModelDetailsLrb.get("MODEL_DETAILS_ERROR_MODEL_COMPATIBILITY"), null);
        }

      }
      else
      {
        // Validate models are compatible with the new algorithm
        try
        {
          validateModelsAreCompatible();
        }
        catch (Exception e)
        {
          ExceptionDialog.showExceptionDialog(oracle.ide.Ide.getMainWindow(), e,
              ModelDetailsLrb.get("MODEL_DETAILS_ERROR_TITLE"),
              ModelDetailsLrb.get("MODEL_DETAILS_ERROR_MODEL_COMPATIBILITY_CHECK_FAILED"), null);
        }
      }
    }
  }

  /**
   * Asks the node to check the listed models against a spec built from the current state, in
   * non-automatic mode, and replaces the table rows with the models it returns. Exceptions reach
   * the caller.
   */
  private void validateModelsAreCompatible() throws Exception
  {
    // Generate a model output type
    ModelDetailsOutputType outputType = generateModelOutputType();
    // Determine which models are compatible with the new outputs.
    ModelDetailsOutputType updatedOutputType = _node.validateModelCompatibilityNotAuto(outputType);
    // Reset the parsed models table
    _selectedModelsTableModel.reload(updatedOutputType.getModels().getModel());
  }

  /**
   * _currentMiningDetailOutputType is set before setSelectedItem, so the action event that
   * selection raises finds no change and does not re-run processOutputTypeComboAction. Example:
   * switching algorithm lists only the output types valid for it and selects the preferred one.
   */
  private void setupOutputTypeCombo(MiningFunctions miningFunction, MiningAlgorithmOptions algorithmOption)
  {
    _jOutputTypeCombo.setModel(new DefaultComboBoxModel(MiningDetailsOutputType.getMiningDetailsOutputType(
        miningFunction, algorithmOption)));
    _currentMiningDetailOutputType = MiningDetailsOutputType.getPreferredOutputTypeForModelDetailsNode(
        miningFunction, algorithmOption);
    _jOutputTypeCombo.setSelectedItem(_currentMiningDetailOutputType);
    initOutputColumns();
  }

  /**
   * Runs before initUI; loads the shared status icons first, then sets label, accessible
   * description and tooltip texts. Each combo and the Columns button use one key for both their
   * accessible description and tooltip.
   */
  @Override
  public void initRes()
  {

    initIcons();

    // Mining function label
    _jMiningFunctionLabel.setText(PropertyLrb.get("PI_MODEL_DETAILS_GROUP_FUNCTION"));

    _jMiningFunctionLabel.setText(PropertyLrb.get("PI_MODEL_DETAILS_MODEL_FUNCTION"));

    // Links the value label to its caption for assistive technologies.
    _jMiningFunctionLabel.setLabelFor(_jMiningFunctionValue);

    // Mining algorithm label
    ResourceUtils.resLabel(_jModelAlgorithmLabel, _jModelAlgorithmCombo,
        PropertyLrb.get("PI_MODEL_DETAILS_GROUP_MODEL_TYPE"));

    _jModelAlgorithmCombo.getAccessibleContext().setAccessibleDescription(
        PropertyLrb.get("PI_MODEL_DETAILS_GROUP_MODEL_TYPE_ADA"));

    _jModelAlgorithmCombo.setToolTipText(PropertyLrb.get("PI_MODEL_DETAILS_GROUP_MODEL_TYPE_ADA"));

    // Mining output type label
    ResourceUtils.resLabel(_jOutputTypeLabel, _jOutputTypeCombo,
        PropertyLrb.get("PI_MODEL_DETAILS_GROUP_OUTPUT_TYPE"));

    _jOutputTypeCombo.getAccessibleContext().setAccessibleDescription(
        PropertyLrb.get("PI_MODEL_DETAILS_GROUP_OUTPUT_TYPE_ADA"));

    _jOutputTypeCombo.setToolTipText(PropertyLrb.get("PI_MODEL_DETAILS_GROUP_OUTPUT_TYPE_ADA"));

    ResourceUtils.resButton(_jDisplayColumnsButton, ModelDetailsLrb.get("COLUMNS_DISPLAY_BUTTON"));

    _jDisplayColumnsButton.getAccessibleContext().setAccessibleDescription(
        ModelDetailsLrb.get("COLUMNS_DISPLAY_BUTTON_ADA"));

    _jDisplayColumnsButton.setToolTipText(ModelDetailsLrb.get("COLUMNS_DISPLAY_BUTTON_ADA"));

  }

  /**
   * The icons are static, so they are loaded once and shared by every panel instance; image paths
   * are resolved relative to ModelDetailsPIComponentModelsPanel. The blank icon takes the built
   * icon's size, so rows without a status icon keep their text aligned; it therefore needs
   * _built_icon loaded first.
   */
  private void initIcons()
  {
    Class reference = ModelDetailsPIComponentModelsPanel.class;
    if (_invalid_icon == null)
    {
      _invalid_icon = UIResourceHelper.getImageIcon(reference,
          PropertyLrb.get("PI_BUILD_GROUP_MODEL_INVALID_ICON"));
    }
    if (_built_icon == null)
    {
      _built_icon = UIResourceHelper.getImageIcon(reference,
          PropertyLrb.get("PI_BUILD_GROUP_MODEL_BUILT_ICON"));
    }
    if (_nullIcon == null)
    {
      _nullIcon = new NullIcon(_built_icon.getIconWidth(), _built_icon.getIconHeight());
    }
  }

  /**
   * Copies the stored spec into the _current* fields. A null spec clears them and turns automatic
   * mode off; a spec without an AutoSpec value leaves _automaticSetting as it was.
   */
  private void loadData()
  {
    if (_modelOutputType != null)
    {
      _models = _modelOutputType.getModels().getModel();
      _modelDetailType = _modelOutputType.getType();
      _currentMiningDetailOutputType = MiningDetailsOutputType.getMiningDetailsOutputType(_modelDetailType);
      _currentMiningFunction = MiningFunctions.getMiningFunctionsFromType(_modelOutputType.getMiningFunction());
      _currentAlgorithmOption = MiningAlgorithmOptions.getMiningAlgorithmType(_modelOutputType.getMiningAlgorithm());
      _currentOutputColumns = OutputAttributeType.convertAttributes(_modelOutputType.getAttributes());
      if (_modelOutputType.getAutoSpec() != null)
      {
        // The comparison is case-sensitive: "Yes" gives true, while "No" or "yes" give false.
        _automaticSetting = _modelOutputType.getAutoSpec().value().compareTo("Yes") == 0;
      }

    }
    else
    {
      _models = null;
      _currentMiningDetailOutputType = null;
      _currentMiningFunction = null;
      _currentAlgorithmOption = null;
      _currentOutputColumns = null;
      _automaticSetting = false;
    }
  }

  /**
   * Called once from initUI; later changes to the rows go through reload on this same table model.
   * A failure is shown and its stack trace printed.
   */
  private void loadTables()
  {
    try
    {
      _selectedModelsTableModel = new ModelsTableModel(_models, _ownerName, _node);

      setupModelsTable(_selectedModelsGenericTable, _selectedModelsTableModel);

      setupModelsTable(_selectedModelsGenericTable, _selectedModelsTableModel);
    }
    catch (Exception e)
    {
      ExceptionDialog.showExceptionDialog(oracle.ide.Ide.getMainWindow(), e,
          ModelDetailsLrb.get("ERROR_TITLE"), ModelDetailsLrb.get("ERROR_MODEL_LOADING_UNEXPECTED"), null);
      e.printStackTrace();
    }
  }

  /**
   * Sorts on the first column and keeps the selection on the same rows when the sort changes; the
   * status renderer goes on that first column.
   */
  private void setupModelsTable(GenericTable selectedModelsGenericTable, ModelsTableModel selectedModelsTableModel)
  {
    selectedModelsGenericTable.setModel(selectedModelsTableModel);
    selectedModelsGenericTable.setSorted(true);
    selectedModelsGenericTable.setSortColumn(0, true);
    selectedModelsGenericTable.setUpdateSelectionOnSort(true);
    // Disallow reordering, in order to guarantee that column indexes embedded in other places are accurate
    selectedModelsGenericTable.getTableHeader().setReorderingAllowed(false);
    selectedModelsGenericTable.getColumnModel().getColumn(0).setCellRenderer(new CustomCellRenderer());
  }

  // Fill the function label and the algorithm and output type combo boxes from the current state.
  private void initComboBoxes()
  {
    // Check if automatic model organization has been checked
    _jAutoSpecificationCheckBox.setSelected(_automaticSetting);

    // Find Build node parent
    List<AbstractNode> parents = _node.findParentNodes();

    // No parent available -- disable combo boxes
    if (parents.size() == 0 && _modelDetailType == null)
    {
      // _currentMiningFunction is kept non-null while the label shows UNDEFINED;
      // _currentAlgorithmOption stays unset, so initOutputColumns then disables the Columns
      // button.
      _currentMiningFunction = MiningFunctions.CLASSIFICATION;
      _jMiningFunctionValue.setText(UNDEFINED);

      _jModelAlgorithmCombo.setModel(new DefaultComboBoxModel());
      _jModelAlgorithmCombo.setEnabled(false);

      _jOutputTypeCombo.setModel(new DefaultComboBoxModel());
      _jOutputTypeCombo.setEnabled(false);

      // If nothing is known about this node, the auto spec should not be enabled
      _jAutoSpecificationCheckBox.setEnabled(false);
    }
    // Parent available and Model Details type not available
    else if (parents.size() > 0 && _modelDetailType == null)
    {
      // Only the first parent is consulted; a null result means its function could not be
      // determined.
      _currentMiningFunction = getParentNodeMiningFunction(parents);

      // Function is still a question mark
      if (_currentMiningFunction == null)
      {
        _currentMiningFunction = MiningFunctions.CLASSIFICATION;
        _jMiningFunctionValue.setText(UNDEFINED);
      }
      else
      {
        _jMiningFunctionValue.setText(_currentMiningFunction.toString());

      }
      _jModelAlgorithmCombo.setModel(new DefaultComboBoxModel(
          MiningAlgorithmOptions.getMiningAlgorithmOptions(_currentMiningFunction)));
      _jModelAlgorithmCombo.setEnabled(true);
      // The preferred algorithm and output type become the starting selection; they are chosen
      // before listeners exist, so these selections fire no handler and do not mark the panel
      // dirty.
      _currentAlgorithmOption = MiningAlgorithmOptions.getPreferredAlgorithmOptionForModelDetailsNode(_currentMiningFunction);
      _jModelAlgorithmCombo.setSelectedItem(_currentAlgorithmOption);

      _jOutputTypeCombo.setModel(new DefaultComboBoxModel(MiningDetailsOutputType.getMiningDetailsOutputType(
          _currentMiningFunction, _currentAlgorithmOption)));
      _jOutputTypeCombo.setEnabled(true);
      _currentMiningDetailOutputType = MiningDetailsOutputType.getPreferredOutputTypeForModelDetailsNode(
          _currentMiningFunction, _currentAlgorithmOption);
      _jOutputTypeCombo.setSelectedItem(_currentMiningDetailOutputType);
    }
    // Model details type is already available
    else if (_modelDetailType != null)
    {
      // The stored spec decides everything here, parents or not; loadData already set the
      // function, algorithm and output type that are selected.
      _jMiningFunctionValue.setText(_currentMiningFunction.toString());

      _jModelAlgorithmCombo.setModel(new DefaultComboBoxModel(
          MiningAlgorithmOptions.getMiningAlgorithmOptions(_currentMiningFunction)));
      _jModelAlgorithmCombo.setEnabled(true);
      _jModelAlgorithmCombo.setSelectedItem(_currentAlgorithmOption);

      _jOutputTypeCombo.setModel(new DefaultComboBoxModel(MiningDetailsOutputType.getMiningDetailsOutputType(
          _currentMiningFunction, _currentAlgorithmOption)));
      _jOutputTypeCombo.setEnabled(true);
      _jOutputTypeCombo.setSelectedItem(_currentMiningDetailOutputType);

    }

    // Controls are locked while automatic specification is on, since the model list is then driven
    // by the node, and while neither a parent nor a details type tells the function.
    enableControls(!_jAutoSpecificationCheckBox.isSelected() && (parents.size() > 0 || _modelDetailType != null));

  }

  /**
   * Needs a non-empty list, which the caller ensures. A build parent reports its function, a model
   * parent its supported function; any other kind of node passes a null type, and a null result
   * tells the caller the function is undefined.
   */
  private MiningFunctions getParentNodeMiningFunction(List<AbstractNode> parents)
  {
    MiningFunctionType type = null;

    AbstractNode parentNode = parents.get(0);

    if (parentNode instanceof AbstractBuildNode)
    {
      type = ((AbstractBuildNode)parentNode).getMiningFunctionType();
    }
    else if (parentNode instanceof AbstractModelNode)
    {
      type = ((AbstractModelNode)parentNode).getMiningFunctionTypeSupported();

    }

    return MiningFunctions.getMiningFunctionsFromType(type);

  }

  /**
   * All three selections are needed to name a detail type; if one is missing, the Columns button
   * is disabled and _currentOutputColumns keeps its previous value. Otherwise the column list is
   * the full list for that detail type.
   */
  private void initOutputColumns()
  {

    if (_currentMiningDetailOutputType == null || _currentAlgorithmOption == null || _currentMiningFunction == null)
    {
      _jDisplayColumnsButton.setEnabled(false);
      return;
    }

    _currentOutputColumns = ModelDetailsExtract.getOutputColumnList(MiningDetailsOutputType.getMiningDetailType(
        _currentMiningDetailOutputType, _currentAlgorithmOption, _currentMiningFunction));
    _jDisplayColumnsButton.setEnabled(true);
  }

  // Save changes made on this panel to the data node.
  public boolean doWork()
  {
    // A panel that was never changed returns true at once, so nothing is written and no undo step
    // is recorded.
    boolean success = true;

    // Don't bother doing work if no modification was made within the panel
    if (!_dirty)
    {
      return true;
    }

    try
    {
      // The spec is rebuilt from the panel's current state, not taken from _modelOutputType.
      ModelDetailsOutputType newModelDetailsOutputType = generateModelOutputType();

      if (success)
      {
        // Wraps the update in one named command transaction; endTrans sits in finally so the
        // transaction is closed even when prepareUndo or validate throws.
        CommandProcessor.getInstance().beginTrans(ModelDetailsLrb.get("MODEL_NODE_EDIT_TRANSACTION_NAME"));
        try
        {
          // set undo -- the undo should include any state associated with the data node
          OdmrSDMUndoFilter filter = (OdmrSDMUndoFilter)getData().getUndoFilter();
          // The new spec is handed to the node's undo filter under the "modelDetailsModels" key,
          // then the node is validated; errors are shown and not rethrown.
          filter.prepareUndo(getData(), getContext(), "modelDetailsModels", newModelDetailsOutputType);
          getData().validate(true);
        }

        catch (Exception ex)
        {
          ExceptionDialog.showExceptionDialog(oracle.ide.Ide.getMainWindow(), ex,
              DialogsLrb.get("MODEL_NODE_EDIT_ERROR_TITLE"), DialogsLrb.get("MODEL_NODE_EDIT_ERROR_MESG"), null);
        }
        finally
        {
          CommandProcessor.getInstance().endTrans();
        }
      }
    }
    catch (Exception e)
    {
      ExceptionDialog.showExceptionDialog(oracle.ide.Ide.getMainWindow(), e,
          DialogsLrb.get("MODEL_NODE_EDIT_ERROR_TITLE"), DialogsLrb.get("MODEL_NODE_EDIT_ERROR_MESG"), null);

    }
    return success;
  }

  // Shows the status icon of each referenced model in the models table.
  private class CustomCellRenderer extends DefaultTableCellRenderer
  {

    /**
     * Status icons: a VALID model that is built gets the built icon, a VALID model not reported as
     * built gets the blank icon, and any other status gets the invalid icon. The casts require a
     * GenericTable with a ModelsTableModel whose data rows are AvailableRefModelType.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column)
    {
      Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      GenericTable genericTable = (GenericTable)table;

      // Convert the view row to the model row because the table is sorted
      final int j = genericTable.convertRowIndexToModel(row);

      ModelsTableModel tableModel = (ModelsTableModel)genericTable.getModel();

      // The model-row index j must be used for both the data row and isModelBuilt, or icons would
      // follow the wrong rows after sorting.
      AvailableRefModelType referencedModel = (AvailableRefModelType)tableModel.getDataVector().get(j);

      // Model Exists and Built
      if (referencedModel.getStatus() == RefModelStatusType.VALID && tableModel.isModelBuilt(j))
      {
        setIcon(_built_icon);
      }
      // Built Status Not Known, Model Exists
      else if (referencedModel.getStatus() == RefModelStatusType.VALID && !tableModel.isModelBuilt(j))
      {
        setIcon(_nullIcon);
      }
      // Model does not exist or invalid
      else
      {
        setIcon(_invalid_icon);
      }

      return comp;
    }
  }

  private ModelDetailsDataNode _node;
  private Connection _dbConn;
  private String _ownerName;
  /**
   * Set by user actions through the listeners; doWork skips saving while it stays false.
   */
  private boolean _dirty = false;

  /**
   * Follows the checkbox only after the user confirms; loaded from and saved to the spec's
   * AutoSpec value.
   */
  private boolean _automaticSetting = false;
  /**
   * Resolved once per instance when the panel is created.
   */
  private final String UNDEFINED = ModelDetailsLrb.get("UNDEFINED_SELECTION");

  // Information belonging to the current selections

  private ModelDetailsOutputType _modelOutputType;
  private List<RefModelType> _models;
  private ModelsTableModel _selectedModelsTableModel;
  /**
   * Created at field initialisation, so it already exists when initUI wraps it in a scroll pane.
   */
  private GenericTable _selectedModelsGenericTable = new GenericTable();
  private MiningFunctions _currentMiningFunction;
  private MiningAlgorithmOptions _currentAlgorithmOption;
  private MiningDetailsOutputType _currentMiningDetailOutputType;
  private List<OutputAttributeType> _currentOutputColumns;
  private ModelDetailType _modelDetailType;

  // Panel Resources
  private static Icon _invalid_icon;
  private static Icon _built_icon;
  private static NullIcon _nullIcon;

  private javax.swing.JButton _removeBtn;
  private javax.swing.JButton _addBtn;
  /**
   * Raised only by reloadUI through ignoreComboEvents, so combo events raised by loading a new
   * spec skip their processing.
   */
  private boolean _ignoreAlgoComboEvent = false;
  private boolean _ignoreOutputTypeComboEvent = false;
  private JCheckBox _jAutoSpecificationCheckBox;
  private JButton _jDisplayColumnsButton;
  private JLabel _jMiningFunctionLabel;
  private JLabel _jMiningFunctionValue;
  private JComboBox _jModelAlgorithmCombo;
  private JLabel _jModelAlgorithmLabel;
  private JComboBox _jOutputTypeCombo;
  private JLabel _jOutputTypeLabel;
  private ComponentWithTitlebar<JComponent> _modelComponent;

}
