/*
 * Builds the apply-node dialog panel that defines one output column: the user picks a model node,
 * one of that node's models flagged for output, a prediction function, a column name and settings
 * specific to that function. The constructor creates the controls, sets their localized text, then
 * fills them, either locked to the output selected in the parent's table (edit mode) or with
 * prompt entries for a new output. Node, model and function choices pass through three combo
 * handlers that share the _select* fields and rebuild the parameters panel through
 * populateParamUI. doWork reads the controls back, checks the column name and writes the result
 * into the output that getOutput returns.
 */
package oracle.dmt.dataminer.workflow.dialog.apply;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.ValidationException;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.ApplyNode;
import oracle.dmt.dataminer.workflow.model.ModelProvider;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyOutputColumnsType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.MessageDialog;

/**
 * This class implements the JPanel for defining an output for the
 * apply node.
 *
 */
public class ApplyOutputPanel extends AbstractDialogPanel
{
  //
  // CONSTRUCTORS
  //

  /**
   * The constructor.
   *
   * @param context The IDE context.
   * @param parent The UI
   * @param outputCols The output.
   * @param editMode True if the dialog is in edit mode,
   */
  public ApplyOutputPanel(final Context context,
                          final ApplyModelsPanel parent,
                          final ApplyOutputColumnsType outputCols,
                          final boolean editMode)
  {
    // The parent supplies the data object handed to the base panel, and below the same object is
    // cast to ApplyNode, so the parent must be non-null and its data must be an apply node; a null
    // parent fails here before the context assertion is reached.
    super(context, parent.getData());

    // Store input and initialize fields
    assert context != null : "Context must not be null.";
    _applyOutputColumns = outputCols;
    _parent = parent;
    _editMode = editMode;

    // Use the selected output definition when editing
    if (_editMode)
    {
      // Find the output
      final int[] selRows = parent.getTableWithToolbar().getSelectedRowsInModel();
      // Edit mode needs at least one selected row: the first selected row, taken in model order,
      // is used as the index into the output column list, so an empty selection throws on
      // selRows[0].
      final int modelIndex = selRows[0];

      // In edit mode the panel works on the list element itself, so the parameters doWork writes
      // land in the output already held by outputCols.
      _output = outputCols.getOutputColumn().get(modelIndex);
    }
    else
    {
      // A new output starts empty; doWork sets its model and function parameters only after every
      // check passes, and the caller fetches it through getOutput.
      _output = new ApplyOutputColumnsType.OutputColumn();
    }

    // Get the list of model nodes available to this node
    ApplyNode node = (ApplyNode)parent.getData();
    // The nodes offering models are gathered once; initUI matches the edited output against them
    // by id, and the node handler later searches them by display name.
    _modelNodes = node.findApplyModelNodes();

    // Initialize fields
    _selectModelNode = null;
    // All four selections start null; initUI sets them in edit mode or for a single choice, the
    // combo handlers set them otherwise, and doWork treats a null model or null parameters as an
    // incomplete selection.
    _selectModel = null;
    _selectPredictionFunc = null;
    _selectFuncParameters = null;

    // initComponents must run first because initRes and initUI both use the controls it creates;
    // initUI also depends on _output, _modelNodes and _editMode being set above.
    initComponents();
    initRes();
    initUI();
  }

  //
  // METHODS TO IMPLEMENT INTERFACE
  //

  /**
   * Populates the localized text of the various UI controls.
   */
  @Override
  public void initRes()
  {
    // Set up the component to label mapping
    final Map<String, Object> map = new HashMap<String, Object>();
    // Each entry pairs a localized string from DialogsLrb with the control that shows it, and the
    // whole map is handed to UIResourceHelper in one call after the entries are added.
    map.put(DialogsLrb.get("APPLY_OUTPUT_AUTO"), jAutoGenCheckBox);
    map.put(DialogsLrb.get("APPLY_OUTPUT_COLUMN"), jColumnLabel);
    map.put(DialogsLrb.get("APPLY_OUTPUT_NODE"), jNodeLabel);
    map.put(DialogsLrb.get("APPLY_OUTPUT_MODEL"), jModelLabel);
    map.put(DialogsLrb.get("APPLY_OUTPUT_FUNCTION"), jFunctionLabel);

    // Set up the UI
    UIResourceHelper.setComponentText(map);
  }

  /**
   * Populates the UI.
   */
  @Override
  public void initUI()
  {
    // Set topic for help to produce
    HelpUtils.setHelpID(this, "apply_output");

    // Prevent events from firing
    _loading = true;

    // Set up the auto generation checkbox
    jAutoGenCheckBox.setSelected(true);
    // Auto generation always starts on, so the column field starts disabled; setSelected does not
    // fire an ActionEvent, so jAutoGenCheckBoxActionPerformed does not run here and the name is
    // filled in by the code below instead.
    jColumnTextField.setEnabled(!jAutoGenCheckBox.isSelected());

    // If we are in edit mode, then disable the node
    // and model controls
    jNodeComboBox.setEnabled(!_editMode);
    // An existing output stays bound to its node and model; when editing, only the function, the
    // column and the parameters can change.
    jModelComboBox.setEnabled(!_editMode);

    // Edit mode fills each combo box with just the stored choice and then restores the saved
    // function and parameters, rather than offering the defaults from getFunctionParameters.
    if (_editMode)
    {
      // Init the node combo box
      DefaultComboBoxModel model = new DefaultComboBoxModel();
      _selectModelNode = null;

      // The node is found by comparing the output model's node id with each node's id; the
      // output's node must be present in _modelNodes, since _selectModelNode is dereferenced right
      // after this loop.
      for (AbstractNode tmpNode : _modelNodes)
      {
        // Check if the node has a model that we are interested in
        if (_output.getModel().getNodeId().compareTo(tmpNode.getData().getId()) == 0)
        {
          // Only the matching node is listed, so the disabled node combo box shows exactly one
          // entry.
          model.addElement(tmpNode.getData().getName());
          _selectModelNode = tmpNode;
          break;
        }
      }

      // Update the node combo box and selected node
      jNodeComboBox.setModel(model);
      jNodeComboBox.setSelectedItem(_selectModelNode.getData().getName());

      // Init the model combo box
      List<RefModelType> nodeModels = getRefModels(_selectModelNode);
      // Models are matched by name only, not schema, among the node's models flagged for output;
      // the stored model must be one of them, because _selectModel is dereferenced after the loop.
      Iterator<RefModelType> iter = nodeModels.iterator();
      _selectModel = null;
      model = new DefaultComboBoxModel();

      while (iter.hasNext())
      {
        RefModelType refModel = iter.next();

        // Check if the model is the one that is in edit mode
        if (_output.getModel().getName().compareTo(refModel.getName()) == 0)
        {
          // The display text follows the parent's schema setting, schema plus dot plus name or the
          // bare name; the selection below and jModelComboBoxActionPerformed rebuild the same text
          // so they match this entry.
          if (_parent.isShowSchema())
          {
            model.addElement(refModel.getSchema() + "." + refModel.getName());
          }
          else
          {
            model.addElement(refModel.getName());
          }

          _selectModel = refModel;
          break;
        }
      }

      // Update the model combo box and selected model
      jModelComboBox.setModel(model);

      String modelName = null;

      if (_parent.isShowSchema())
      {
        // The selected text is built with the same schema rule as the entry added in the loop;
        // otherwise setSelectedItem would find no matching entry.
        modelName = _selectModel.getSchema() + "." + _selectModel.getName();
      }
      else
      {
        modelName = _selectModel.getName();
      }

      jModelComboBox.setSelectedItem(modelName);

      // Init the function combo box
      String[] functions = getPredictionFunctions(_selectModel);
      // No prompt entry is inserted when editing, because the stored function is selected
      // directly.
      model = new DefaultComboBoxModel(functions);
      jFunctionComboBox.setModel(model);

      // Get the current function
      _selectPredictionFunc = ApplyNode.getPredictionFunction(_output);
      jFunctionComboBox.setSelectedItem(_selectPredictionFunc);

      // Get the current output column and function parameters
      _selectFuncParameters = ApplyNode.getPredictionFunctionParameters(
        getContext(), _output);
      // The stored column is shown even though Auto is checked; it is replaced only when a later
      // event, such as a target change or a new function, regenerates the name.
      jColumnTextField.setText(_selectFuncParameters.getColumn());

      // Populate the parameters panel
      populateParamUI(_selectFuncParameters);
    }
    else
    {
      // Init the node combo box depending on how many
      // nodes provide a model
      DefaultComboBoxModel model = new DefaultComboBoxModel();

      // With two or more nodes the user must choose first, so a prompt heads the node list; a list
      // of zero or one node takes the else branch below, whose get(0) needs at least one node.
      if (_modelNodes.size() > 1)
      {
        model.addElement(SELECT_A_NODE);
      }

      for (AbstractNode tmpNode : _modelNodes)
      {
        model.addElement(tmpNode.getData().getName());
      }

      // Update the node combo box
      jNodeComboBox.setModel(model);

      // If there is more than one node, then prompt to
      // select a node
      if (_modelNodes.size() > 1)
      {
        // While the prompts are selected, the model, function and parameters stay null, so doWork
        // rejects the panel until jNodeComboBoxActionPerformed and the later handlers fill them
        // in.
        jNodeComboBox.setSelectedItem(SELECT_A_NODE);

        // Init the model combo box with the option to prompt
        // the user to select a model name
        model = new DefaultComboBoxModel();
        // The model and function combos hold only their prompts until a node is picked, which
        // keeps the placeholder items from initComponents out of view.
        model.addElement(SELECT_A_MODEL);

        // Update the model combo box
        jModelComboBox.setModel(model);
        jModelComboBox.setSelectedItem(SELECT_A_MODEL);

        // Init the function combo box with the option to prompt
        // the user to select a function
        model = new DefaultComboBoxModel();
        model.addElement(SELECT_A_FUNCTION);

        // Update the function combo box and selected function
        jFunctionComboBox.setModel(model);
        jFunctionComboBox.setSelectedItem(SELECT_A_FUNCTION);
      }
      // Only one node to pick from
      else
      {
        // Get the node
        _selectModelNode = _modelNodes.get(0);
 
        // Init the model combo box
        List<RefModelType> nodeModels = getRefModels(_selectModelNode);
        // Only one node exists, so its output models are listed at once; a prompt is added only
        // when there are two or more of them.
        Iterator<RefModelType> iter = nodeModels.iterator();
        model = new DefaultComboBoxModel();

        // If there is more than one model
        // then prompt for it
        if (nodeModels.size() > 1)
        {
          // A single model is listed alone and selected outright further down, so no prompt is
          // needed for it.
          model.addElement(SELECT_A_MODEL);
        }

        // Add the reference models to the
        // combo box
        while (iter.hasNext())
        {
          RefModelType refModel = iter.next();

          // Same schema display rule as in edit mode, so jModelComboBoxActionPerformed can map a
          // picked entry back to its RefModelType.
          if (_parent.isShowSchema())
          {
            model.addElement(refModel.getSchema() + "." + refModel.getName());
          }
          else
          {
            model.addElement(refModel.getName());
          }
        }

        // Update the combo box
        jModelComboBox.setModel(model);

        // If there is more than one model
        // prompt for it; otherwise select it and populate
        // the function combo box
        if (nodeModels.size() > 1)
        {
          // Several models: the function combo box holds only its prompt until
          // jModelComboBoxActionPerformed lists the functions of the chosen model.
          jModelComboBox.setSelectedItem(SELECT_A_MODEL);

          // Init the function combo box with the option
          // to prompt
          model = new DefaultComboBoxModel();
          model.addElement(SELECT_A_FUNCTION);

          // Update the function combo box
          jFunctionComboBox.setModel(model);
          jFunctionComboBox.setSelectedItem(SELECT_A_FUNCTION);
        }
        else
        {
          // Select the model
          _selectModel = nodeModels.get(0);

          // Init the function combo box with the functions
          // for the selected model
          String[] functions = this.getPredictionFunctions(_selectModel);
          // Worked example: a single regression model that is not GLM yields only PREDICTION, so
          // no prompt is inserted and that function is chosen with its default parameters; a
          // classification model yields at least four functions, so the prompt is shown.
          model = new DefaultComboBoxModel(functions);

          // If more than one function prompt for it
          if (functions.length > 1)
          {
            // The prompt goes at index 0 so it sits above the function names; the function handler
            // removes it once a real function is picked.
            model.insertElementAt(SELECT_A_FUNCTION, 0);
          }

          // Update the function combo box
          jFunctionComboBox.setModel(model);

          // If more than one function prompt
          if (functions.length > 1)
          {
            jFunctionComboBox.setSelectedItem(SELECT_A_FUNCTION);
          }
          // Only one function
          else
          {
            // Select the function
            _selectPredictionFunc = functions[0];

            // Generate the default parameters
            _selectFuncParameters = this.getFunctionParameters(_selectModel,
              _selectPredictionFunc);

            // Generate the column name
            if (jAutoGenCheckBox.isSelected())
            {
              // No target is passed yet; the target, cluster and feature combo listeners
              // regenerate the name with the chosen value when the user changes it.
              String cName = this.generateUniqueColumnName(_selectPredictionFunc,
                _selectModel.getName(), null);
              jColumnTextField.setText(cName);
            }

            // Populate the parameters panel
            populateParamUI(_selectFuncParameters);
          }
        }
      }

      // Hide the parameters panel
      jParamsPanel.setVisible(false);
      // In new mode the parameters panel starts hidden even if populateParamUI has just filled it;
      // it shows again when a handler calls populateParamUI with parameters that have controls,
      // and revalidate relays the panel after the visibility change.
      revalidate();
    }

    // Allow events to be fired
    _loading = false;
  }

  /**
   * Returns the list of reference models associated to the specified node.
   * 
   * @param node The source or apply node.
   * @return The list of reference models.
   */
  private List<RefModelType> getRefModels(final AbstractNode node)
  {
    // Keeps, in the provider's order, only the models flagged for output; a node with none gives
    // an empty list. The node must implement ModelProvider, or the cast throws ClassCastException.
    final List<RefModelType> refModels = new ArrayList<RefModelType>();
    final List<RefModelType> nodeModels =
      ((ModelProvider)node).getOutputModels();
    final Iterator<RefModelType> iter = nodeModels.iterator();

    while (iter.hasNext())
    {
      final RefModelType refModel = iter.next();

      if (refModel.isUseForOutput())
      {
        refModels.add(refModel);
      }
    }

    return refModels;
  }

  /**
   * Returns the list of prediction functions associated to the mining
   * function.
   *
   * @param model The reference model.
   * @return The list of prediction functions.
   */
  private String[] getPredictionFunctions(final RefModelType model)
  {
    // The list order is the order shown in the function combo box, and callers take functions[0]
    // whenever the array has one entry or fewer; a mining function not handled below yields an
    // empty array.
    final List<String> functions = new ArrayList<String>();

    // Anomaly detection always offers exactly three functions, so a prompt is always inserted for
    // it.
    if (model.getMiningFunction() == MiningFunctionType.ANOMALY_DETECTION)
    {
      functions.add(ServerConstants.ApplyPredictionFunctions.PREDICTION);
      functions.add(ServerConstants.ApplyPredictionFunctions.PREDICTION_PROBABILITY);
      functions.add(ServerConstants.ApplyPredictionFunctions.PREDICTION_SET);
    }
    else if (model.getMiningFunction() == MiningFunctionType.CLASSIFICATION)
    {
      // Worked example: a decision tree classification model for which doesModelCostExist is true
      // gets PREDICTION, PREDICTION_PROBABILITY, PREDICTION_COST, PREDICTION_SET and
      // PREDICTION_DETAILS, five entries; a GLM classifier without cost gets PREDICTION,
      // PREDICTION_PROBABILITY, PREDICTION_SET and both bounds.
      functions.add(ServerConstants.ApplyPredictionFunctions.PREDICTION);
      functions.add(ServerConstants.ApplyPredictionFunctions.PREDICTION_PROBABILITY);

      // Add prediction cost if a cost model exists
      if (ApplyNode.doesModelCostExist((ApplyNode)_parent.getData(), model))
      {
        functions.add(ServerConstants.ApplyPredictionFunctions.PREDICTION_COST);
      }

      functions.add(ServerConstants.ApplyPredictionFunctions.PREDICTION_SET);

      // Add prediction details for decision tree models
      if (model.getMiningAlgorithm() == MiningAlgorithmType.DECISION_TREE)
      {
        functions.add(ServerConstants.ApplyPredictionFunctions.PREDICTION_DETAILS);
      }

      // If the model algorithm GLM,
      // then allow the user to request bounds
      if (model.getMiningAlgorithm() == MiningAlgorithmType.GENERALIZED_LINEAR_MODEL)
      {
        // GLM adds the lower and upper bounds functions for classification here and for regression
        // below; getFunctionParameters then builds different bounds parameters for each mining
        // function.
        functions.add(ServerConstants.ApplyPredictionFunctions.PREDICTION_BOUNDS_LOWER);
        functions.add(ServerConstants.ApplyPredictionFunctions.PREDICTION_BOUNDS_UPPER);
      }
    }
    else if (model.getMiningFunction() == MiningFunctionType.CLUSTERING)
    {
      // Clustering and feature extraction each offer three functions of their own, none shared
      // with the prediction branches.
      functions.add(ServerConstants.ApplyPredictionFunctions.CLUSTER_ID);
      functions.add(ServerConstants.ApplyPredictionFunctions.CLUSTER_PROBABILITY);
      functions.add(ServerConstants.ApplyPredictionFunctions.CLUSTER_SET);
    }
    else if (model.getMiningFunction() == MiningFunctionType.FEATURE_EXTRACTION)
    {
      functions.add(ServerConstants.ApplyPredictionFunctions.FEATURE_ID);
      functions.add(ServerConstants.ApplyPredictionFunctions.FEATURE_VALUE);
      functions.add(ServerConstants.ApplyPredictionFunctions.FEATURE_SET);
    }
    else if (model.getMiningFunction() == MiningFunctionType.REGRESSION)
    {
      // Regression gives PREDICTION alone, one entry selected without a prompt, or three entries
      // when the algorithm is GLM.
      functions.add(ServerConstants.ApplyPredictionFunctions.PREDICTION);

      // If the model algorithm GLM,
      // then allow the user to request bounds
      if (model.getMiningAlgorithm() == MiningAlgorithmType.GENERALIZED_LINEAR_MODEL)
      {
        functions.add(ServerConstants.ApplyPredictionFunctions.PREDICTION_BOUNDS_LOWER);
        functions.add(ServerConstants.ApplyPredictionFunctions.PREDICTION_BOUNDS_UPPER);
      }
    }

    return functions.toArray(new String[0]);
  }

  /**
   * Returns the parameters for the specified function.
   * 
   * @param model The reference model.
   * @param prediction_function The prediction function.
   * @return The parameters for the function.
   */
  private ApplyNode.Parameters getFunctionParameters(
    final RefModelType model, final String prediction_function)
  {
    // Builds fresh default parameters for the chosen function, with a null column; the column and
    // the user's choices are written in later by getUserParameters. Functions are compared with ==
    // against the ServerConstants strings, which matches the values that getPredictionFunctions
    // places in the combo box. A function that matches no branch returns null, which doWork
    // reports as no function selected.
    ApplyNode.Parameters params = null;

    if (prediction_function == ServerConstants.ApplyPredictionFunctions.PREDICTION)
    {
      if (model.getMiningFunction() == MiningFunctionType.CLASSIFICATION)
      {
        // Set to model cost if the model cost exists
        final boolean modelCostExists =
          ApplyNode.doesModelCostExist((ApplyNode)_parent.getData(), model);
        // Classification with an existing model cost defaults to cost type Model, otherwise None.
        final String costType = (modelCostExists ? "Model" : "None");

        params = new ApplyNode.Prediction(null, costType, null);
      }
      else if (model.getMiningFunction() == MiningFunctionType.ANOMALY_DETECTION
        || model.getMiningFunction() == MiningFunctionType.CLUSTERING
        || model.getMiningFunction() == MiningFunctionType.FEATURE_EXTRACTION
        || model.getMiningFunction() == MiningFunctionType.REGRESSION)
      {
        // Every other listed mining function gets the same Prediction defaults with cost type
        // None; an unlisted one leaves params null.
        params = new ApplyNode.Prediction(null, "None", null);
      }
    }
    else if (prediction_function == ServerConstants.ApplyPredictionFunctions.PREDICTION_DETAILS)
    {
      params = new ApplyNode.PredictionDetails(null);
    }
    else if (prediction_function == ServerConstants.ApplyPredictionFunctions.CLUSTER_ID)
    {
      params = new ApplyNode.ClusterId(null);
    }
    else if (prediction_function == ServerConstants.ApplyPredictionFunctions.FEATURE_ID)
    {
      params = new ApplyNode.FeatureId(null);
    }
    else if (prediction_function == ServerConstants.ApplyPredictionFunctions.PREDICTION_BOUNDS_LOWER)
    {
      // Classification bounds also carry the target values so populateParamUI can offer a target
      // choice; regression bounds carry none and get no target combo box.
      if (model.getMiningFunction() == MiningFunctionType.CLASSIFICATION)
      {
        Vector<Object> predictionValues = null;

        // Get prediction values if the model has been built
        if (model.isIsModelBuilt())
        {
          predictionValues =
            ApplyNode.getPredictionValues(getContext(), model.getSchema(),
              model.getName());
        }

        params = new ApplyNode.ClassPredictionLowerBounds(null, null,
          predictionValues, null);
      }
      else
      {
        params = new ApplyNode.RegressPredictionLowerBounds(null, null);
      }
    }
    else if (prediction_function == ServerConstants.ApplyPredictionFunctions.PREDICTION_BOUNDS_UPPER)
    {
      if (model.getMiningFunction() == MiningFunctionType.CLASSIFICATION)
      {
        Vector<Object> predictionValues = null;

        // Get prediction values if the model has been built
        if (model.isIsModelBuilt())
        {
          predictionValues =
            ApplyNode.getPredictionValues(getContext(), model.getSchema(),
              model.getName());
        }

        params = new ApplyNode.ClassPredictionUpperBounds(null, null,
          predictionValues, null);
      }
      else
      {
        params = new ApplyNode.RegressPredictionUpperBounds(null, null);
      }
    }
    else if (prediction_function == ServerConstants.ApplyPredictionFunctions.PREDICTION_COST)
    {
      Vector<Object> predictionValues = null;

      // Get prediction values if the model has been built
      if (model.isIsModelBuilt())
      {
        predictionValues =
          ApplyNode.getPredictionValues(getContext(), model.getSchema(),
            model.getName());
      }

      // PREDICTION_COST is offered only when a model cost exists, so its cost type is always Model
      // here.
      params = new ApplyNode.PredictionCost(null, predictionValues, null,
        "Model", null);
    }
    else if (prediction_function ==
      ServerConstants.ApplyPredictionFunctions.PREDICTION_PROBABILITY)
    {
      Vector<Object> predictionValues = null;

      // Get prediction values if the model has been built
      if (model.isIsModelBuilt())
      {
        predictionValues =
          ApplyNode.getPredictionValues(getContext(), model.getSchema(),
            model.getName());
      }

      // Probability parameters get the target values of a built model so the user can ask for one
      // class; null values leave only the most-likely choice.
      params = new ApplyNode.PredictionProbability(null, predictionValues, null);
    }
    else if (prediction_function ==
      ServerConstants.ApplyPredictionFunctions.PREDICTION_SET)
    {
      // Without a built model top N and its maximum both default to 1; with one, both equal the
      // number of target values. E.g. three values give maxN 3 and topN 3, so the N combo lists 1
      // to 3 with 3 selected.
      BigInteger topN = BigInteger.ONE;
      int maxN = 1;

      // Get prediction values if the model has been built
      if (model.isIsModelBuilt())
      {
        Vector<Object> predictionValues =
          ApplyNode.getPredictionValues(getContext(), model.getSchema(),
            model.getName());

        maxN = predictionValues.size();
        // BigInteger is built from the decimal string of the count, so topN always equals maxN
        // here.
        topN = new BigInteger(predictionValues.size() + "");
      }

      // Set to model cost if the model cost exists
      final boolean modelCostExists =
        ApplyNode.doesModelCostExist((ApplyNode)_parent.getData(), model);
      // The cost type decides later whether the set's cut-off field edits a cost or a probability
      // cut-off.
      final String costType = (modelCostExists ? "Model" : "None");

      // Get the default parameters for
      // probability prediction set
      params =
          new ApplyNode.PredictionSet(true, topN, maxN, false, null, false,
                                      null, // probability
                                      null, // cost
                                      costType, null);
    }
    else if (prediction_function ==
      ServerConstants.ApplyPredictionFunctions.CLUSTER_PROBABILITY)
    {
      Vector<Object> clusterIds = null;

      // Get cluster identifiers if the model has been built
      if (model.isIsModelBuilt())
      {
        clusterIds =
          ApplyNode.getClusterIds(getContext(), model.getSchema(),
            model.getName());
      }

      // Cluster identifiers come from the built model, as target values do above; null leaves only
      // the most-likely entry.
      params = new ApplyNode.ClusterProbability(null, clusterIds, null);
    }
    else if (prediction_function ==
      ServerConstants.ApplyPredictionFunctions.CLUSTER_SET)
    {
      // Same top-N rule as for prediction sets, counted over cluster identifiers: e.g. five
      // clusters give maxN 5 and topN 5.
      BigInteger topN = BigInteger.ONE;
      int maxN = 1;

      // Get cluster identifiers if the model has been built
      if (model.isIsModelBuilt())
      {
        Vector<Object> clusterIds =
          ApplyNode.getClusterIds(getContext(), model.getSchema(),
            model.getName());

        maxN = clusterIds.size();
        topN = new BigInteger(clusterIds.size() + "");
      }

      // Get the default parameters for
      // cluster set
      params =
          new ApplyNode.ClusterSet(true, topN, maxN, false, null, null);
    }
    else if (prediction_function ==
      ServerConstants.ApplyPredictionFunctions.FEATURE_VALUE)
    {
      Vector<Object> featureIds = null;

      // Get feature identifiers if the model has been built
      if (model.isIsModelBuilt())
      {
        featureIds =
          ApplyNode.getFeatureIds(getContext(), model.getSchema(),
            model.getName());
      }

      // Feature identifiers are fetched only for a built model; unbuilt models leave the feature
      // combo with just the most-likely entry.
      params = new ApplyNode.FeatureValue(null, featureIds, null);
    }
    else if (prediction_function ==
      ServerConstants.ApplyPredictionFunctions.FEATURE_SET)
    {
      // Same top-N rule again, counted over feature identifiers.
      BigInteger topN = BigInteger.ONE;
      int maxN = 1;

      // Get feature values if the model has been built
      if (model.isIsModelBuilt())
      {
        Vector<Object> featureIds =
          ApplyNode.getFeatureIds(getContext(), model.getSchema(),
            model.getName());

        maxN = featureIds.size();
        topN = new BigInteger(featureIds.size() + "");
      }

      // Get the default parameters for
      // feature set
      params =
          new ApplyNode.FeatureSet(true, topN, maxN, false, null, null);
    }

    // Null when no branch matched, including a null or unknown function name.
    return params;
  }

  /**
   * Generates a unique column name.
   * 
   * @param prediction_function The prediction function.
   * @param model_name The model name.
   * @param target The selected target.
   * @return The unique column name.
   */
  private String generateUniqueColumnName(
    final String prediction_function, final String model_name,
    final String target)
  {
    // Picks a fixed four-letter prefix per function and passes it, with the model name and an
    // optional target, to the parent's output column name generator; PREDICTION_PROBABILITY and
    // CLUSTER_PROBABILITY share the same prefix. A null or unrecognized function returns null, and
    // setting that text on the column field leaves it empty.
    String cName = null;

    if (prediction_function == ServerConstants.ApplyPredictionFunctions.PREDICTION)
    {
      cName =
          _parent.getOutputColumnNameGenerator().GenerateColumnName("PRED",
                                                                    model_name,
                                                                    target,
                                                                    false);
    }
    else if (prediction_function == ServerConstants.ApplyPredictionFunctions.PREDICTION_BOUNDS_LOWER)
    {
      cName =
          _parent.getOutputColumnNameGenerator().GenerateColumnName("PBLW",
                                                                    model_name,
                                                                    target,
                                                                    false);
    }
    else if (prediction_function == ServerConstants.ApplyPredictionFunctions.PREDICTION_BOUNDS_UPPER)
    {
      cName =
          _parent.getOutputColumnNameGenerator().GenerateColumnName("PBUP",
                                                                    model_name,
                                                                    target,
                                                                    false);
    }
    else if (prediction_function ==
      ServerConstants.ApplyPredictionFunctions.PREDICTION_PROBABILITY)
    {
      cName =
          _parent.getOutputColumnNameGenerator().GenerateColumnName("PROB",
                                                                    model_name,
                                                                    target,
                                                                    false);
    }
    else if (prediction_function ==
      ServerConstants.ApplyPredictionFunctions.PREDICTION_COST)
    {
      cName =
          _parent.getOutputColumnNameGenerator().GenerateColumnName("PCST",
                                                                    model_name,
                                                                    target,
                                                                    false);
    }
    else if (prediction_function ==
      ServerConstants.ApplyPredictionFunctions.PREDICTION_SET)
    {
      cName =
          _parent.getOutputColumnNameGenerator().GenerateColumnName("PSET",
                                                                    model_name,
                                                                    target,
                                                                    false);
    }
    else if (prediction_function ==
      ServerConstants.ApplyPredictionFunctions.PREDICTION_DETAILS)
    {
      cName =
          _parent.getOutputColumnNameGenerator().GenerateColumnName("PDET",
                                                                    model_name,
                                                                    target,
                                                                    false);
    }
    else if (prediction_function == ServerConstants.ApplyPredictionFunctions.CLUSTER_ID)
    {
      cName =
          _parent.getOutputColumnNameGenerator().GenerateColumnName("CLID",
                                                                    model_name,
                                                                    target,
                                                                    false);
    }
    else if (prediction_function ==
      ServerConstants.ApplyPredictionFunctions.CLUSTER_PROBABILITY)
    {
      cName =
          _parent.getOutputColumnNameGenerator().GenerateColumnName("PROB",
                                                                    model_name,
                                                                    target,
                                                                    false);
    }
    else if (prediction_function ==
      ServerConstants.ApplyPredictionFunctions.CLUSTER_SET)
    {
      cName =
          _parent.getOutputColumnNameGenerator().GenerateColumnName("CSET",
                                                                    model_name,
                                                                    target,
                                                                    false);
    }
    else if (prediction_function ==
      ServerConstants.ApplyPredictionFunctions.FEATURE_ID)
    {
      cName =
          _parent.getOutputColumnNameGenerator().GenerateColumnName("FEID",
                                                                    model_name,
                                                                    target,
                                                                    false);
    }
    else if (prediction_function ==
      ServerConstants.ApplyPredictionFunctions.FEATURE_VALUE)
    {
      cName =
          _parent.getOutputColumnNameGenerator().GenerateColumnName("FVAL",
                                                                    model_name,
                                                                    target,
                                                                    false);
    }
    else if (prediction_function ==
      ServerConstants.ApplyPredictionFunctions.FEATURE_SET)
    {
      cName =
          _parent.getOutputColumnNameGenerator().GenerateColumnName("FSET",
                                                                    model_name,
                                                                    target,
                                                                    false);
    }

    // Null whenever no function branch matched.
    return cName;
  }

  /**
   * Populates the parameters panel from the specified parameters.
   * 
   * @param params The model and function parameters.
   */
  private void populateParamUI(final ApplyNode.Parameters params)
  {
    // Clear the panel
    boolean paramsExist = true;
    // Rebuilds the panel from scratch for the given parameter type and replaces the shared control
    // fields that getUserParameters later reads, so getUserParameters must be given the same
    // parameter object last shown here. Types that no branch matches, and null, leave the panel
    // empty and hidden.
    jParamsPanel.removeAll();

    // Add parameter descriptions to panel
    GridBagConstraints gridBagConstraints = new GridBagConstraints();

    // Bounds parameters take a confidence level and,
    // for classification, the most likely or specified target
    if (params instanceof ApplyNode.ClassPredictionLowerBounds ||
      params instanceof ApplyNode.ClassPredictionUpperBounds ||
      params instanceof ApplyNode.RegressPredictionLowerBounds ||
      params instanceof ApplyNode.RegressPredictionUpperBounds)
    {
      // Add the confidence level input
      JLabel jConfidenceLabel = new JLabel();
      // Bounds layout: row 0 holds the confidence label and field, row 1 the target choice for
      // classification only, row 2 a filler that takes the spare space.
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(8, 10, 6, 0);
      jParamsPanel.add(jConfidenceLabel, gridBagConstraints);

      // Set layout and accessibility properties
      ResourceUtils.resLabel(jConfidenceLabel, jConfidenceField,
                             DialogsLrb.get("APPLY_OUTPUT_CONFIDENCE"));
      jConfidenceLabel.getAccessibleContext().setAccessibleName("APPLY_OUTPUT_CONFIDENCE");

      // Get the confidence
      final Double confidence =
        ((ApplyNode.DefaultPredictionBounds)params).getConfidence();

      // Add the confidence field
      jConfidenceField = new NumberTextField();
      jConfidenceField.setSigned(false);
      jConfidenceField.setDataType(Double.class);
      // Confidence is kept as a fraction but shown as a percentage: a stored 0.95 appears as 95.0,
      // and getUserParameters divides by 100 on the way back.
      jConfidenceField.setNumber(confidence * 100);

      // Set layout and accessibility properties
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(8, 8, 6, 10);
      jParamsPanel.add(jConfidenceField, gridBagConstraints);

      // Set tip text
      jConfidenceField.setToolTipText(DialogsLrb.get("PAGE_OUTPUT_MOST_LIKELY_BOUNDS_CONFIDENCE_TIP"));

      // Add the target option for classification models
      if (params instanceof ApplyNode.ClassPredictionLowerBounds ||
        params instanceof ApplyNode.ClassPredictionUpperBounds)
      {
        // Add the target name input
        JLabel jTargetLabel = new JLabel();

        // Set layout and accessibility properties
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 6, 0);
        jParamsPanel.add(jTargetLabel, gridBagConstraints);

        // Set layout and accessibility properties
        ResourceUtils.resLabel(jTargetLabel, jTargetComboBox,
                               DialogsLrb.get("APPLY_OUTPUT_TARGET"));
        jTargetLabel.getAccessibleContext().setAccessibleName("APPLY_OUTPUT_TARGET");

        // Add the target values
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        Vector<Object> targetValues =
          ((ApplyNode.ClassPredictionBounds)params).getTargetValues();

        if (targetValues != null)
        {
          // Without target values the combo box holds only the most-likely entry inserted next.
          model = new DefaultComboBoxModel(targetValues);
        }

        // Add most likely option
        model.insertElementAt(MOST_LIKELY, 0);

        // Add the combo box
        jTargetComboBox = new JComboBox(model);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 8, 6, 10);
        jParamsPanel.add(jTargetComboBox, gridBagConstraints);

        // Add change listener to target value combox
        jTargetComboBox.addActionListener(new java.awt.event.ActionListener()
          {
            public void actionPerformed(final java.awt.event.ActionEvent evt)
            {
              // The listener ignores events while initUI is loading; otherwise it regenerates the
              // auto column name with the picked target, mapping the most-likely entry to a null
              // target.
              if (_loading)
                return;

              final JComboBox source = (JComboBox)evt.getSource();

              // Update auto-generated column
              Object target = source.getSelectedItem();
              // MOST_LIKELY is compared by identity, which matches because the combo box holds the
              // constant object itself.
              target = (target == MOST_LIKELY ? null : target);

              if (jAutoGenCheckBox.isSelected())
              {
                final String cName =
                  generateUniqueColumnName(_selectPredictionFunc,
                                           _selectModel.getName(),
                                           target != null? target.toString(): null);
                jColumnTextField.setText(cName);
              }
            }
          });

        // Set the selected target
        Object selTarget =
          ((ApplyNode.ClassPredictionBounds)params).getSelectedTarget();
        if (selTarget == null)
        {
          // A null stored target stands for the most likely value, so the entry at index 0 is
          // selected.
          jTargetComboBox.setSelectedItem(MOST_LIKELY);
        }
        else
        {
          jTargetComboBox.setSelectedItem(selTarget);
        }
      }

      // Add filler
      JLabel jFiller = new JLabel();
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      // The filler spans both columns and takes the leftover width and height so the real controls
      // stay at the top left.
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.weightx = 0.5;
      gridBagConstraints.weighty = 0.5;
      jParamsPanel.add(jFiller, gridBagConstraints);
    }
    else if (params instanceof ApplyNode.PredictionCost)
    {
      // Add the target name input
      JLabel jTargetLabel = new JLabel();

      // Set layout and accessibility properties
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(8, 10, 6, 0);
      jParamsPanel.add(jTargetLabel, gridBagConstraints);

      // Set layout and accessibility properties
      ResourceUtils.resLabel(jTargetLabel, jTargetComboBox,
                             DialogsLrb.get("APPLY_OUTPUT_TARGET"));
      jTargetLabel.getAccessibleContext().setAccessibleName("APPLY_OUTPUT_TARGET");

      // Add the target values
      DefaultComboBoxModel model = new DefaultComboBoxModel();
      Vector<Object> targetValues =
        ((ApplyNode.PredictionCost)params).getTargetValues();

      // Cost parameters list target values like probability does; a null list leaves the combo box
      // empty until the most-likely entry is added.
      if (targetValues != null)
      {
        model = new DefaultComboBoxModel(targetValues);
      }

      // Add the combo box
      jTargetComboBox = new JComboBox(model);
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.weightx = 0.5;
      gridBagConstraints.insets = new Insets(8, 8, 6, 10);
      // Here the most-likely entry is inserted further down, after the combo box is built; the box
      // uses this same model, so the entry still appears at the top.
      jParamsPanel.add(jTargetComboBox, gridBagConstraints);

      // Add change listener to target value combox
      jTargetComboBox.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(final java.awt.event.ActionEvent evt)
          {
            // Same target listener as for bounds: skipped during loading, else regenerates the
            // column name with the chosen target or null.
            if (_loading)
              return;

            final JComboBox source = (JComboBox)evt.getSource();

            // Update auto-generated column
            Object target = source.getSelectedItem();
            target = (target == MOST_LIKELY ? null : target);

            if (jAutoGenCheckBox.isSelected())
            {
              final String cName =
                generateUniqueColumnName(_selectPredictionFunc,
                                         _selectModel.getName(),
                                         target != null? target.toString(): null);
              jColumnTextField.setText(cName);
            }
          }
        });

      // Set the selected target
      Object selTarget =
        ((ApplyNode.PredictionCost)params).getSelectedTarget();

      // Add most likely option
      model.insertElementAt(MOST_LIKELY, 0);

      if (selTarget == null)
      {
        jTargetComboBox.setSelectedItem(MOST_LIKELY);
      }
      else
      {
        jTargetComboBox.setSelectedItem(selTarget);
      }

      // Add filler
      JLabel jFiller = new JLabel();
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.weightx = 0.5;
      gridBagConstraints.weighty = 0.5;
      jParamsPanel.add(jFiller, gridBagConstraints);
    }
    else if (params instanceof ApplyNode.PredictionProbability)
    {
      // Add the target name input
      JLabel jTargetLabel = new JLabel();

      // Set layout and accessibility properties
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(8, 10, 6, 0);
      jParamsPanel.add(jTargetLabel, gridBagConstraints);

      // Set layout and accessibility properties
      ResourceUtils.resLabel(jTargetLabel, jTargetComboBox,
                             DialogsLrb.get("APPLY_OUTPUT_TARGET"));
      jTargetLabel.getAccessibleContext().setAccessibleName("APPLY_OUTPUT_TARGET");

      // Add the target values
      DefaultComboBoxModel model = new DefaultComboBoxModel();
      Vector<Object> targetValues =
        ((ApplyNode.PredictionProbability)params).getTargetValues();

      // Probability parameters follow the bounds target pattern: target values if any, most-likely
      // entry first.
      if (targetValues != null)
      {
        model = new DefaultComboBoxModel(targetValues);
      }

      // Add most likely option
      model.insertElementAt(MOST_LIKELY, 0);

      // Add the combo box
      jTargetComboBox = new JComboBox(model);
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.weightx = 0.5;
      gridBagConstraints.insets = new Insets(8, 8, 6, 10);
      jParamsPanel.add(jTargetComboBox, gridBagConstraints);

      // Add change listener to target value combo box
      jTargetComboBox.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(final java.awt.event.ActionEvent evt)
          {
            if (_loading)
              return;

            final JComboBox source = (JComboBox)evt.getSource();

            // Update auto-generated column
            Object target = source.getSelectedItem();
            target = (target == MOST_LIKELY ? null : target);

            if (jAutoGenCheckBox.isSelected())
            {
              final String cName =
                generateUniqueColumnName(_selectPredictionFunc,
                                         _selectModel.getName(),
                                         target != null? target.toString(): null);
              // Picking a target changes the auto name, so each target gets its own column name.
              jColumnTextField.setText(cName);
            }
          }
        });

      // Set the selected target
      Object selTarget =
        ((ApplyNode.PredictionProbability)params).getSelectedTarget();
      if (selTarget == null)
      {
        jTargetComboBox.setSelectedItem(MOST_LIKELY);
      }
      else
      {
        jTargetComboBox.setSelectedItem(selTarget);
      }

      // Add filler
      JLabel jFiller = new JLabel();
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.weightx = 0.5;
      gridBagConstraints.weighty = 0.5;
      jParamsPanel.add(jFiller, gridBagConstraints);
    }
    else if (params instanceof ApplyNode.PredictionSet)
    {
      // Set layout: row 0 best-N checkbox, row 1 N combo box, row 2 cut-off checkbox, row 3
      // cut-off field, row 4 filler.
      BigInteger topN = ((ApplyNode.PredictionSet)params).getTopN();

      // Add the best N check box
      jBestNCheckBox = new JCheckBox();
      // Best N starts checked only for a positive stored top N; e.g. the default of 1 checks it,
      // while null or 0 leave it unchecked.
      jBestNCheckBox.setSelected(topN != null && topN.intValue() > 0);
      jBestNCheckBox.addActionListener( new java.awt.event.ActionListener()
        {
          public void actionPerformed(final java.awt.event.ActionEvent evt)
          {
            // This listener only toggles the N combo box; it does not look at _loading, since it
            // does not touch the column name.
            jNValueComboBox.setEnabled(jBestNCheckBox.isSelected());
          }
        });

      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(8, 10, 6, 0);
      jParamsPanel.add(jBestNCheckBox, gridBagConstraints);

      // Set layout and accessibility properties
      ResourceUtils.resButton(jBestNCheckBox,
                              DialogsLrb.get("APPLY_OUTPUT_USE_BEST_N"));
      jBestNCheckBox.getAccessibleContext().setAccessibleName("APPLY_OUTPUT_USE_BEST_N");

      // Add the N value label
      JLabel jNValueLabel = new JLabel();
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 20, 6, 0);
      jParamsPanel.add(jNValueLabel, gridBagConstraints);

      // Set layout and accessibility properties
      ResourceUtils.resLabel(jNValueLabel, jNValueComboBox,
                             DialogsLrb.get("APPLY_OUTPUT_N_VALUE"));
      jNValueLabel.getAccessibleContext().setAccessibleName("APPLY_OUTPUT_N_VALUE");

      // Add the best N values
      int maxN = ((ApplyNode.PredictionSet)params).getMaxN();
      DefaultComboBoxModel model = new DefaultComboBoxModel();

      // The N choices are decimal strings from 1 to maxN, e.g. maxN 4 gives 1, 2, 3 and 4; a maxN
      // of 0 leaves the list empty.
      for (int i = 1; i <= maxN; i++)
      {
        model.addElement(i + "");
      }

      // Add the best N combo box
      jNValueComboBox = new JComboBox(model);
      jNValueComboBox.setEnabled(jBestNCheckBox.isSelected());
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 8, 6, 10);
      jParamsPanel.add(jNValueComboBox, gridBagConstraints);

      // Set the selected N value
      if (topN != null)
      {
        // topN.toString() yields the same decimal text as the entries, so the stored value is
        // selected; a value not in the list leaves the first entry selected, as the combo box is
        // not editable.
        jNValueComboBox.setSelectedItem(topN.toString());
      }

      // Choose between cost and probability cut-off
      final String costUse =
        ((ApplyNode.PredictionSet)params).getUseCostType();
      Double costCutOff = null;
      String costCutOffLabel = null;
      String costCutOffTip = null;

      // Use model cost
      if (costUse.compareTo("Model") == 0)
      {
        costCutOff = ((ApplyNode.PredictionSet)params).getCostCutOff();
        costCutOffLabel = DialogsLrb.get("APPLY_OUTPUT_COST_VALUE");
        costCutOffTip = DialogsLrb.get("APPLY_OUTPUT_COST_VALUE_TIP");
      }
      // Don't use model cost
      else
      {
        costCutOff = ((ApplyNode.PredictionSet)params).getCutOff();
        costCutOffLabel = DialogsLrb.get("APPLY_OUTPUT_PROB_VALUE");
        costCutOffTip = DialogsLrb.get("APPLY_OUTPUT_PROB_VALUE_TIP");
      }

      // Add the cut-off check box
      jCutOffCheckBox = new JCheckBox();
      // The cut-off starts checked only for a positive stored value; null or 0 leaves the checkbox
      // unchecked and the field disabled.
      final boolean cutOffSelected = (costCutOff != null && costCutOff > 0);
      jCutOffCheckBox.setSelected(cutOffSelected);
      jCutOffCheckBox.addActionListener( new java.awt.event.ActionListener()
        {
          public void actionPerformed(final java.awt.event.ActionEvent evt)
          {
            jCutOffTextField.setEnabled(jCutOffCheckBox.isSelected());
          }
        });

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 10, 6, 0);
      jParamsPanel.add(jCutOffCheckBox, gridBagConstraints);

      // Set layout and accessibility properties
      ResourceUtils.resButton(jCutOffCheckBox,
                              DialogsLrb.get("APPLY_OUTPUT_USE_CUTOFF"));
      jCutOffCheckBox.getAccessibleContext().setAccessibleName("APPLY_OUTPUT_USE_CUTOFF");

      // Add the cut-off label
      JLabel jCutOffLabel = new JLabel();
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 20, 6, 0);
      jParamsPanel.add(jCutOffLabel, gridBagConstraints);

      // Set layout and accessibility properties
      ResourceUtils.resLabel(jCutOffLabel, jCutOffTextField, costCutOffLabel);
      jCutOffLabel.getAccessibleContext().setAccessibleName(costCutOffLabel);

      // Add the cut-off text box
      jCutOffTextField = new NumberTextField();
      jCutOffTextField.setDataType(Double.class);
      jCutOffTextField.setSigned(false);
      jCutOffTextField.setNumber(costCutOff);
      // The field's enabled state follows the checkbox both here and in its listener, so a
      // disabled field means no cut-off is saved.
      jCutOffTextField.setEnabled(jCutOffCheckBox.isSelected());
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 8, 6, 10);
      jParamsPanel.add(jCutOffTextField, gridBagConstraints);

      // Set tip text
      jCutOffTextField.setToolTipText(costCutOffTip);

      // Add filler
      JLabel jFiller = new JLabel();
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.weightx = 0.5;
      gridBagConstraints.weighty = 0.5;
      jParamsPanel.add(jFiller, gridBagConstraints);
    }
    else if (params instanceof ApplyNode.ClusterProbability)
    {
      // Add the cluster identifier input
      JLabel jClusterLabel = new JLabel();

      // Set layout and accessibility properties
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(8, 10, 6, 0);
      jParamsPanel.add(jClusterLabel, gridBagConstraints);

      // Set layout and accessibility properties
      ResourceUtils.resLabel(jClusterLabel, jClusterComboBox,
                             DialogsLrb.get("APPLY_OUTPUT_CLUSTER"));
      jClusterLabel.getAccessibleContext().setAccessibleName("APPLY_OUTPUT_CLUSTER");

      // Add the cluster identifiers
      DefaultComboBoxModel model = new DefaultComboBoxModel();
      Vector<Object> clusterIds =
        ((ApplyNode.ClusterProbability)params).getClusterIds();

      // Cluster identifiers of a built model fill the list; otherwise only the most-likely entry
      // is offered.
      if (clusterIds != null)
      {
        model = new DefaultComboBoxModel(clusterIds);
      }

      // Add most likely option
      model.insertElementAt(MOST_LIKELY, 0);

      // Add the combo box
      jClusterComboBox = new JComboBox(model);
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.weightx = 0.5;
      gridBagConstraints.insets = new Insets(8, 8, 6, 10);
      jParamsPanel.add(jClusterComboBox, gridBagConstraints);

      // Add change listener to cluster combo box
      jClusterComboBox.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(final java.awt.event.ActionEvent evt)
          {
            if (_loading)
              return;

            final JComboBox source = (JComboBox)evt.getSource();

            // Update auto-generated column
            Object clusterId = source.getSelectedItem();
            clusterId = (clusterId == MOST_LIKELY ? null : clusterId);

            if (jAutoGenCheckBox.isSelected())
            {
              final String cName =
                generateUniqueColumnName(_selectPredictionFunc,
                                         _selectModel.getName(),
                                         clusterId != null? clusterId.toString(): null);
              // The chosen cluster identifier becomes part of the auto name through the target
              // argument.
              jColumnTextField.setText(cName);
            }
          }
        });

      // Set the selected cluster identifier
      Object clusterId =
        ((ApplyNode.ClusterProbability)params).getClusterId();
      if (clusterId == null)
      {
        jClusterComboBox.setSelectedItem(MOST_LIKELY);
      }
      else
      {
        jClusterComboBox.setSelectedItem(clusterId);
      }

      // Add filler
      JLabel jFiller = new JLabel();
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.weightx = 0.5;
      gridBagConstraints.weighty = 0.5;
      jParamsPanel.add(jFiller, gridBagConstraints);
    }
    else if (params instanceof ApplyNode.ClusterSet)
    {
      // Cluster sets use the same layout and best-N rules as prediction sets, but always a
      // probability cut-off, with no cost option.
      BigInteger topN = ((ApplyNode.ClusterSet)params).getTopN();

      // Add the best N check box
      jBestNCheckBox = new JCheckBox();
      jBestNCheckBox.setSelected(topN != null && topN.intValue() > 0);
      jBestNCheckBox.addActionListener( new java.awt.event.ActionListener()
        {
          public void actionPerformed(final java.awt.event.ActionEvent evt)
          {
            jNValueComboBox.setEnabled(jBestNCheckBox.isSelected());
          }
        });

      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(8, 10, 6, 0);
      jParamsPanel.add(jBestNCheckBox, gridBagConstraints);

      // Set layout and accessibility properties
      ResourceUtils.resButton(jBestNCheckBox,
                              DialogsLrb.get("APPLY_OUTPUT_USE_BEST_N"));
      jBestNCheckBox.getAccessibleContext().setAccessibleName("APPLY_OUTPUT_USE_BEST_N");

      // Add the N value label
      JLabel jNValueLabel = new JLabel();
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 20, 6, 0);
      jParamsPanel.add(jNValueLabel, gridBagConstraints);

      // Set layout and accessibility properties
      ResourceUtils.resLabel(jNValueLabel, jNValueComboBox,
                             DialogsLrb.get("APPLY_OUTPUT_N_VALUE"));
      jNValueLabel.getAccessibleContext().setAccessibleName("APPLY_OUTPUT_N_VALUE");

      // Add the best N values
      int maxN = ((ApplyNode.ClusterSet)params).getMaxN();
      final DefaultComboBoxModel model = new DefaultComboBoxModel();

      for (int i = 1; i <= maxN; i++)
      {
        model.addElement(i + "");
      }

      // Add the best N combo box
      jNValueComboBox = new JComboBox(model);
      jNValueComboBox.setEnabled(jBestNCheckBox.isSelected());
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 8, 6, 10);
      jParamsPanel.add(jNValueComboBox, gridBagConstraints);

      // Set the selected N value
      if (topN != null)
      {
        jNValueComboBox.setSelectedItem(topN.toString());
      }

      // Add the cut-off check box
      Double cutOffValue = ((ApplyNode.ClusterSet)params).getCutOff();
      // As for prediction sets, only a positive cut-off starts checked.
      final boolean cutOffSelected = (cutOffValue != null && cutOffValue > 0);
      jCutOffCheckBox = new JCheckBox();
      jCutOffCheckBox.setSelected(cutOffSelected);
      jCutOffCheckBox.addActionListener( new java.awt.event.ActionListener()
        {
          public void actionPerformed(final java.awt.event.ActionEvent evt)
          {
            jCutOffTextField.setEnabled(jCutOffCheckBox.isSelected());
          }
        });

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 10, 6, 0);
      jParamsPanel.add(jCutOffCheckBox, gridBagConstraints);

      // Set layout and accessibility properties
      ResourceUtils.resButton(jCutOffCheckBox,
                              DialogsLrb.get("APPLY_OUTPUT_USE_CUTOFF"));
      jCutOffCheckBox.getAccessibleContext().setAccessibleName("APPLY_OUTPUT_USE_CUTOFF");

      // Add the cut-off label
      JLabel jCutOffLabel = new JLabel();
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 20, 6, 0);
      jParamsPanel.add(jCutOffLabel, gridBagConstraints);

      // Set layout and accessibility properties
      ResourceUtils.resLabel(jCutOffLabel, jCutOffTextField,
                             DialogsLrb.get("APPLY_OUTPUT_PROB_VALUE"));
      jCutOffLabel.getAccessibleContext().setAccessibleName("APPLY_OUTPUT_PROB_VALUE");

      // Add the cut-off text box
      jCutOffTextField = new NumberTextField(cutOffValue);
      jCutOffTextField.setDataType(Double.class);
      jCutOffTextField.setSigned(false);
      jCutOffTextField.setNumber(cutOffValue);
      jCutOffTextField.setEnabled(jCutOffCheckBox.isSelected());
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 8, 6, 10);
      jParamsPanel.add(jCutOffTextField, gridBagConstraints);

      // Set tip text
      jCutOffTextField.setToolTipText(DialogsLrb.get("PAGE_OUTPUT_TOPN_CUTOFF_VALUE_TIP"));

      // Add filler
      JLabel jFiller = new JLabel();
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.weightx = 0.5;
      gridBagConstraints.weighty = 0.5;
      jParamsPanel.add(jFiller, gridBagConstraints);
    }
    else if (params instanceof ApplyNode.FeatureValue)
    {
      // Add the feature identifier input
      JLabel jFeatureLabel = new JLabel();

      // Set layout and accessibility properties
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(8, 10, 6, 0);
      jParamsPanel.add(jFeatureLabel, gridBagConstraints);

      // Set layout and accessibility properties
      ResourceUtils.resLabel(jFeatureLabel, jFeatureComboBox,
                             DialogsLrb.get("APPLY_OUTPUT_FEATURE"));
      jFeatureLabel.getAccessibleContext().setAccessibleName("APPLY_OUTPUT_FEATURE");

      // Add the feature identifiers
      DefaultComboBoxModel model = new DefaultComboBoxModel();
      Vector<Object> featureIds =
        ((ApplyNode.FeatureValue)params).getFeatureIds();

      // Feature identifiers of a built model fill the list; otherwise only the most-likely entry
      // is offered.
      if (featureIds != null)
      {
        model = new DefaultComboBoxModel(featureIds);
      }

      // Add most likely option
      model.insertElementAt(MOST_LIKELY, 0);

      // Add the combo box
      jFeatureComboBox = new JComboBox(model);
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.weightx = 0.5;
      gridBagConstraints.insets = new Insets(8, 8, 6, 10);
      jParamsPanel.add(jFeatureComboBox, gridBagConstraints);

      // Add change listener to feature combo box
      jFeatureComboBox.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(final java.awt.event.ActionEvent evt)
          {
            if (_loading)
              return;

            final JComboBox source = (JComboBox)evt.getSource();

            // Update auto-generated column
            Object featureId = source.getSelectedItem();
            featureId = (featureId == MOST_LIKELY ? null : featureId);

            if (jAutoGenCheckBox.isSelected())
            {
              final String cName =
                generateUniqueColumnName(_selectPredictionFunc,
                                         _selectModel.getName(),
                                         featureId != null? featureId.toString(): null);
              // The chosen feature identifier becomes part of the auto name through the target
              // argument.
              jColumnTextField.setText(cName);
            }
          }
        });

      // Set the selected feature identifier
      Object featureId =
        ((ApplyNode.FeatureValue)params).getFeatureId();
      if (featureId == null)
      {
        jFeatureComboBox.setSelectedItem(MOST_LIKELY);
      }
      else
      {
        jFeatureComboBox.setSelectedItem(featureId);
      }

      // Add filler
      JLabel jFiller = new JLabel();
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.weightx = 0.5;
      gridBagConstraints.weighty = 0.5;
      jParamsPanel.add(jFiller, gridBagConstraints);
    }
    else if (params instanceof ApplyNode.FeatureSet)
    {
      // Feature sets mirror cluster sets: best N from the identifier count and a probability
      // cut-off.
      BigInteger topN = ((ApplyNode.FeatureSet)params).getTopN();

      // Add the best N check box
      jBestNCheckBox = new JCheckBox();
      jBestNCheckBox.setSelected(topN != null && topN.intValue() > 0);
      jBestNCheckBox.addActionListener( new java.awt.event.ActionListener()
        {
          public void actionPerformed(final java.awt.event.ActionEvent evt)
          {
            jNValueComboBox.setEnabled(jBestNCheckBox.isSelected());
          }
        });

      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(8, 10, 6, 0);
      jParamsPanel.add(jBestNCheckBox, gridBagConstraints);

      // Set layout and accessibility properties
      ResourceUtils.resButton(jBestNCheckBox,
                              DialogsLrb.get("APPLY_OUTPUT_USE_BEST_N"));
      jBestNCheckBox.getAccessibleContext().setAccessibleName("APPLY_OUTPUT_USE_BEST_N");

      // Add the N value label
      JLabel jNValueLabel = new JLabel();
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 20, 6, 0);
      jParamsPanel.add(jNValueLabel, gridBagConstraints);

      // Set layout and accessibility properties
      ResourceUtils.resLabel(jNValueLabel, jNValueComboBox,
                             DialogsLrb.get("APPLY_OUTPUT_N_VALUE"));
      jNValueLabel.getAccessibleContext().setAccessibleName("APPLY_OUTPUT_N_VALUE");

      // Add the best N values
      int maxN = ((ApplyNode.FeatureSet)params).getMaxN();
      final DefaultComboBoxModel model = new DefaultComboBoxModel();

      for (int i = 1; i <= maxN; i++)
      {
        model.addElement(i + "");
      }

      // Add the best N combo box
      jNValueComboBox = new JComboBox(model);
      jNValueComboBox.setEnabled(jBestNCheckBox.isSelected());
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 8, 6, 10);
      jParamsPanel.add(jNValueComboBox, gridBagConstraints);

      // Set the selected N value
      if (topN != null)
      {
        jNValueComboBox.setSelectedItem(topN.toString());
      }

      // Add the cut-off check box
      Double cutOffValue = ((ApplyNode.FeatureSet)params).getCutOff();
      jCutOffCheckBox = new JCheckBox();
      jCutOffCheckBox.setSelected(cutOffValue != null && cutOffValue > 0);
      jCutOffCheckBox.addActionListener( new java.awt.event.ActionListener()
        {
          public void actionPerformed(final java.awt.event.ActionEvent evt)
          {
            jCutOffTextField.setEnabled(jCutOffCheckBox.isSelected());
          }
        });

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 10, 6, 0);
      jParamsPanel.add(jCutOffCheckBox, gridBagConstraints);

      // Set layout and accessibility properties
      ResourceUtils.resButton(jCutOffCheckBox,
                              DialogsLrb.get("APPLY_OUTPUT_USE_CUTOFF"));
      jCutOffCheckBox.getAccessibleContext().setAccessibleName("APPLY_OUTPUT_USE_CUTOFF");

      // Add the cut-off label
      JLabel jCutOffLabel = new JLabel();
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 20, 6, 0);
      jParamsPanel.add(jCutOffLabel, gridBagConstraints);

      // Set layout and accessibility properties
      ResourceUtils.resLabel(jCutOffLabel, jCutOffTextField,
                             DialogsLrb.get("APPLY_OUTPUT_PROB_VALUE"));
      jCutOffLabel.getAccessibleContext().setAccessibleName("APPLY_OUTPUT_PROB_VALUE");

      // Add the cut-off text box
      jCutOffTextField = new NumberTextField(cutOffValue);
      jCutOffTextField.setDataType(Double.class);
      jCutOffTextField.setSigned(false);
      jCutOffTextField.setNumber(cutOffValue);
      jCutOffTextField.setEnabled(jCutOffCheckBox.isSelected());
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(0, 8, 6, 10);
      jParamsPanel.add(jCutOffTextField, gridBagConstraints);

      // Set tip text
      jCutOffTextField.setToolTipText(DialogsLrb.get("PAGE_OUTPUT_TOPN_CUTOFF_VALUE_TIP"));

      // Add filler
      JLabel jFiller = new JLabel();
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.weightx = 0.5;
      gridBagConstraints.weighty = 0.5;
      jParamsPanel.add(jFiller, gridBagConstraints);
    }
    else
    {
      // Parameter types matched by none of the branches above, and null parameters, have no extra
      // settings, so the panel is hidden.
      paramsExist = false;
    }

    // Show the panel
    jParamsPanel.setVisible(paramsExist);
    // revalidate makes the container lay out the newly added or removed controls.
    revalidate();
  }

  /**
   * Returns a new set of function parameters populated from the UI.
   * 
   * @param params The original function parameters.
   * @return The new function parameters.
   * @throws ValidationException Thrown if the UI controls are not valid.
   */
  private ApplyNode.Parameters getUserParameters(
    final ApplyNode.Parameters params) throws ValidationException
  {
    // Writes the column text and the current control values into the given parameter object and
    // returns that same object, so _selectFuncParameters is updated in place. The first matching
    // instanceof picks the branch, which reads controls that populateParamUI created for this
    // object. validate() may throw ValidationException, which reaches the catch in doWork; an
    // unmatched type returns null.
    ApplyNode.Parameters modParams = null;
    String modColumn = jColumnTextField.getText();

    // Prediction and PredictionDetails carry only the column name, so no other control is read.
    if (params instanceof ApplyNode.Prediction)
    {
      modParams = params;
      modParams.setColumn(modColumn);
    }
    else if (params instanceof ApplyNode.PredictionDetails)
    {
      modParams = params;
      modParams.setColumn(modColumn);
    }
    else if (params instanceof ApplyNode.ClassPredictionLowerBounds)
    {
      final ApplyNode.ClassPredictionLowerBounds lowerParams =
        (ApplyNode.ClassPredictionLowerBounds)params;
      // The cast to Double holds because populateParamUI set the field's data type to Double; e.g.
      // an entered 90 is stored as 0.9.
      final Double confidence = (Double)jConfidenceField.getNumber();
      Object target = jTargetComboBox.getSelectedItem();
      target = (target == MOST_LIKELY ? null : target);

      // Set the new parameters
      lowerParams.setLowerBound(modColumn);
      lowerParams.setConfidence(new Double(confidence / 100));
      lowerParams.setSelectedTarget(target);

      // Validate the UI
      lowerParams.validate();
      modParams = lowerParams;
    }
    else if (params instanceof ApplyNode.ClassPredictionUpperBounds)
    {
      final ApplyNode.ClassPredictionUpperBounds upperParams =
        (ApplyNode.ClassPredictionUpperBounds)params;
      final Double confidence = (Double)jConfidenceField.getNumber();
      Object target = jTargetComboBox.getSelectedItem();
      target = (target == MOST_LIKELY ? null : target);

      // Set the new parameters
      upperParams.setUpperBound(modColumn);
      upperParams.setConfidence(new Double(confidence / 100));
      upperParams.setSelectedTarget(target);

      // Validate the UI
      upperParams.validate();
      modParams = upperParams;
    }
    else if (params instanceof ApplyNode.RegressPredictionLowerBounds)
    {
      final ApplyNode.RegressPredictionLowerBounds lowerParams =
        (ApplyNode.RegressPredictionLowerBounds)params;
      final Double confidence = (Double)jConfidenceField.getNumber();

      // Set the new parameters
      lowerParams.setLowerBound(modColumn);
      lowerParams.setConfidence(new Double(confidence / 100));

      // Validate the UI
      lowerParams.validate();
      modParams = lowerParams;
    }
    else if (params instanceof ApplyNode.RegressPredictionUpperBounds)
    {
      final ApplyNode.RegressPredictionUpperBounds upperParams =
        (ApplyNode.RegressPredictionUpperBounds)params;
      final Double confidence = (Double)jConfidenceField.getNumber();

      // Set the new parameters
      upperParams.setUpperBound(modColumn);
      upperParams.setConfidence(new Double(confidence / 100));

      // Validate the UI
      upperParams.validate();
      modParams = upperParams;
    }
    else if (params instanceof ApplyNode.PredictionCost)
    {
      final ApplyNode.PredictionCost costParams =
        (ApplyNode.PredictionCost)params;
      Object target = jTargetComboBox.getSelectedItem();
      target = (target == MOST_LIKELY ? null : target);

      // Set the new parameters
      costParams.setColumn(modColumn);
      costParams.setSelectedTarget(target);

      modParams = costParams;
    }
    else if (params instanceof ApplyNode.PredictionProbability)
    {
      final ApplyNode.PredictionProbability probParams =
        (ApplyNode.PredictionProbability)params;
      Object target = jTargetComboBox.getSelectedItem();
      target = (target == MOST_LIKELY ? null : target);

      // Set the new parameters
      probParams.setColumn(modColumn);
      probParams.setSelectedTarget(target);

      modParams = probParams;
    }
    else if (params instanceof ApplyNode.PredictionSet)
    {
      final ApplyNode.PredictionSet setParams =
        (ApplyNode.PredictionSet)params;
      String newTopN = null;
      final boolean newUseTopN = jBestNCheckBox.isSelected();

      // Top N is read only when best N is checked; otherwise it is stored as null, and the cut-off
      // follows the same rule below.
      if (newUseTopN)
      {
        newTopN = (String)jNValueComboBox.getSelectedItem();
      }

      Double newCutOff = null;
      final boolean newUseCutOff = jCutOffCheckBox.isSelected();

      if (newUseCutOff)
      {
        newCutOff = (Double)jCutOffTextField.getNumber();
      }

      // Set the new parameters
      setParams.setColumn(modColumn);
      setParams.setUseTopN(newUseTopN);
      // The N entries are decimal strings, so new BigInteger parses them back; e.g. the entry 3
      // becomes 3.
      setParams.setTopN(newUseTopN ? new BigInteger(newTopN) : null);

      // Cost type None stores the probability cut-off; any other value, which
      // getFunctionParameters only sets to Model, stores the cost cut-off instead.
      if (setParams.getUseCostType().compareTo("None") == 0)
      {
        setParams.setUseCutOff(newUseCutOff);
        setParams.setCutOff(newUseCutOff ? newCutOff : null);
      }
      else
      {
        setParams.setUseCostCutOff(newUseCutOff);
        setParams.setCostCutOff(newUseCutOff ? newCutOff : null);
      }

      // Validate the UI
      setParams.validate();
      modParams = setParams;
    }
    else if (params instanceof ApplyNode.ClusterId)
    {
      final ApplyNode.ClusterId idParams = (ApplyNode.ClusterId)params;

      // Set the new parameters
      idParams.setColumn(modColumn);

      modParams = idParams;
    }
    else if (params instanceof ApplyNode.ClusterProbability)
    {
      final ApplyNode.ClusterProbability probParams =
        (ApplyNode.ClusterProbability)params;
      Object clusterId = jClusterComboBox.getSelectedItem();
      clusterId = (clusterId == MOST_LIKELY ? null : clusterId);

      // Set the new parameters
      probParams.setColumn(modColumn);
      // The most-likely entry maps to a null cluster identifier, the same convention
      // populateParamUI uses when selecting it.
      probParams.setClusterId(clusterId);

      modParams = probParams;
    }
    else if (params instanceof ApplyNode.ClusterSet)
    {
      final ApplyNode.ClusterSet setParams =
        (ApplyNode.ClusterSet)params;
      String newTopN = null;
      final boolean newUseTopN = jBestNCheckBox.isSelected();

      if (newUseTopN)
      {
        newTopN = (String)jNValueComboBox.getSelectedItem();
      }

      Double newCutOff = null;
      final boolean newUseCutOff = jCutOffCheckBox.isSelected();

      if (newUseCutOff)
      {
        newCutOff = (Double)jCutOffTextField.getNumber();
      }

      // Set the new parameters
      setParams.setColumn(modColumn);
      setParams.setUseTopN(newUseTopN);
      setParams.setTopN(newUseTopN ? new BigInteger(newTopN) : null);
      // Cluster and feature sets always use the probability cut-off, matching their panels, which
      // offer no cost option.
      setParams.setUseCutOff(newUseCutOff);
      setParams.setCutOff(newUseCutOff ? newCutOff : null);

      // Validate the UI
      setParams.validate();
      modParams = setParams;
    }
    else if (params instanceof ApplyNode.FeatureId)
    {
      final ApplyNode.FeatureId idParams = (ApplyNode.FeatureId)params;

      // Set the new parameters
      idParams.setColumn(modColumn);

      modParams = idParams;
    }
    else if (params instanceof ApplyNode.FeatureValue)
    {
      final ApplyNode.FeatureValue valueParams =
        (ApplyNode.FeatureValue)params;
      Object featureId = jFeatureComboBox.getSelectedItem();
      featureId = (featureId == MOST_LIKELY ? null : featureId);

      // Set the new parameters
      valueParams.setColumn(modColumn);
      valueParams.setFeatureId(featureId);

      modParams = valueParams;
    }
    else if (params instanceof ApplyNode.FeatureSet)
    {
      final ApplyNode.FeatureSet setParams =
        (ApplyNode.FeatureSet)params;
      String newTopN = null;
      final boolean newUseTopN = jBestNCheckBox.isSelected();

      if (newUseTopN)
      {
        newTopN = (String)jNValueComboBox.getSelectedItem();
      }

      Double newCutOff = null;
      final boolean newUseCutOff = jCutOffCheckBox.isSelected();

      if (newUseCutOff)
      {
        newCutOff = (Double)jCutOffTextField.getNumber();
      }

      // Set the new parameters
      setParams.setColumn(modColumn);
      setParams.setUseTopN(newUseTopN);
      setParams.setTopN(newUseTopN ? new BigInteger(newTopN) : null);
      setParams.setUseCutOff(newUseCutOff);
      setParams.setCutOff(newUseCutOff ? newCutOff : null);

      // Validate the UI
      setParams.validate();
      modParams = setParams;
    }

    return modParams;
  }

  /**
   * Creates and lays out the UI controls.
   */
  private void initComponents()
  {
    // Creates the fixed controls once; the parameter controls are created later, by
    // populateParamUI, each time the function changes.
    GridBagConstraints gridBagConstraints;

    jColumnLabel = new JLabel();
    jColumnTextField = new JTextField();
    jAutoGenCheckBox = new JCheckBox();
    jNodeLabel = new JLabel();
    jNodeComboBox = new JComboBox();
    jModelLabel = new JLabel();
    jModelComboBox = new JComboBox();
    jFunctionLabel = new JLabel();
    jFunctionComboBox = new JComboBox();
    jParamsPanel = new JPanel();
    jFillerLabel1 = new JLabel();

    // Layout: row 0 column label, field and Auto checkbox; rows 1 to 3 node, model and function,
    // each combo box spanning two columns; row 4 the parameters panel over three columns; row 5 a
    // filler taking the leftover height so the rows stay at the top.
    setLayout(new GridBagLayout());

    // Column name
    jColumnLabel.setLabelFor(jColumnTextField);
    // initRes runs after this method and hands localized texts for these same labels to
    // UIResourceHelper.
    jColumnLabel.setText("Column:");
    jColumnLabel.setName("jColumnLabel");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(6, 0, 0, 0);
    add(jColumnLabel, gridBagConstraints);

    jColumnTextField.setName("jColumnTextField");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(6, 8, 0, 0);
    add(jColumnTextField, gridBagConstraints);

    // Auto generation of the column name
    jAutoGenCheckBox.setText("Auto");
    jAutoGenCheckBox.setName("jAutoGenCheckBox");
    jAutoGenCheckBox.addActionListener(new ActionListener()
      {
        public void actionPerformed(final ActionEvent evt)
        {
          // Auto toggling is handled in a separate method so the column can be regenerated from
          // the current target, feature or cluster choice.
          jAutoGenCheckBoxActionPerformed(evt);
        }
      });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(6, 8, 0, 0);
    add(jAutoGenCheckBox, gridBagConstraints);

    // Node
    jNodeLabel.setLabelFor(jNodeComboBox);
    jNodeLabel.setText("Node:");
    jNodeLabel.setName("jNodeLabel");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(6, 0, 0, 0);
    add(jNodeLabel, gridBagConstraints);

    // initUI replaces these placeholder items on every path, edit or new, before any user choice
    // is read.
    jNodeComboBox.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
    jNodeComboBox.setName("jNodeComboBox");
    jNodeComboBox.addActionListener(new ActionListener()
      {
        public void actionPerformed(final ActionEvent evt)
        {
          // setModel and setSelectedItem in initUI can trigger these listeners, so each handler
          // returns early while _loading is true.
          jNodeComboBoxActionPerformed(evt);
        }
      });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(6, 8, 0, 0);
    add(jNodeComboBox, gridBagConstraints);

    // Model
    jModelLabel.setLabelFor(jModelComboBox);
    jModelLabel.setText("Model:");
    jModelLabel.setName("jModelLabel");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(6, 0, 0, 0);
    add(jModelLabel, gridBagConstraints);

    jModelComboBox.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
    jModelComboBox.setName("jModelComboBox");
    jModelComboBox.addActionListener(new ActionListener()
      {
        public void actionPerformed(final ActionEvent evt)
        {
          // Same early-return rule as the node handler while initUI is loading.
          jModelComboBoxActionPerformed(evt);
        }
      });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(6, 8, 0, 0);
    add(jModelComboBox, gridBagConstraints);

    // Function
    jFunctionLabel.setLabelFor(jFunctionComboBox);
    jFunctionLabel.setText("Function:");
    jFunctionLabel.setName("jFunctionLabel");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(6, 0, 0, 0);
    add(jFunctionLabel, gridBagConstraints);

    jFunctionComboBox.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
    jFunctionComboBox.setName("jFunctionComboBox");
    jFunctionComboBox.addActionListener(new ActionListener()
      {
        public void actionPerformed(final ActionEvent evt)
        {
          jFunctionComboBoxActionPerformed(evt);
        }
      });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(6, 8, 0, 0);
    add(jFunctionComboBox, gridBagConstraints);

    // Parameters
    jParamsPanel.setBorder(BorderFactory.createTitledBorder("Parameters"));
    jParamsPanel.setName("jParamsPanel");
    // The parameters panel has its own GridBagLayout and is filled row by row by populateParamUI.
    jParamsPanel.setLayout(new GridBagLayout());
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(6, 12, 0, 0);
    add(jParamsPanel, gridBagConstraints);
    jParamsPanel.getAccessibleContext().setAccessibleName("");
    jParamsPanel.getAccessibleContext().setAccessibleDescription("");

    // Filler
    jFillerLabel1.setName("jFillerLabel1");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    // REMAINDER in both directions lets the filler absorb all spare space below the parameters
    // panel.
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.weighty = 0.5;
    add(jFillerLabel1, gridBagConstraints);
  }

  /**
   * Regenerates the column name when auto generation is switched on
   * and enables manual entry when it is switched off.
   *
   * @param evt The action event.
   */
  private void jAutoGenCheckBoxActionPerformed(final ActionEvent evt)
  {
    // Regenerates the name only when a model is chosen; with no function yet, the generated name
    // is null and the field is emptied.
    if (jAutoGenCheckBox.isSelected() && _selectModel != null)
    {
      String target = null;

      // Functions with a target option include the target in the name
      if (((_selectPredictionFunc == ServerConstants.ApplyPredictionFunctions.PREDICTION_BOUNDS_LOWER
        || _selectPredictionFunc == ServerConstants.ApplyPredictionFunctions.PREDICTION_BOUNDS_UPPER)
        && _selectModel.getMiningFunction() == MiningFunctionType.CLASSIFICATION)
        || _selectPredictionFunc == ServerConstants.ApplyPredictionFunctions.PREDICTION_COST
        || _selectPredictionFunc == ServerConstants.ApplyPredictionFunctions.PREDICTION_PROBABILITY)
      {
        Object item = jTargetComboBox.getSelectedItem();
        // The most-likely entry means no specific target, so it is passed on as null.
        item = (item == MOST_LIKELY ? null : item);
        target = (item != null ? item.toString() : null);
      }
      else if (_selectPredictionFunc == ServerConstants.ApplyPredictionFunctions.FEATURE_VALUE)
      {
        Object item = jFeatureComboBox.getSelectedItem();
        item = (item == MOST_LIKELY ? null : item);
        target = (item != null ? item.toString() : null);
      }
      else if (_selectPredictionFunc == ServerConstants.ApplyPredictionFunctions.CLUSTER_PROBABILITY)
      {
        Object item = jClusterComboBox.getSelectedItem();
        item = (item == MOST_LIKELY ? null : item);
        target = (item != null ? item.toString() : null);
      }

      final String cName =
        generateUniqueColumnName(_selectPredictionFunc, _selectModel.getName(),
                                 target);
      // The field shows the new name but stays disabled while Auto is on.
      jColumnTextField.setText(cName);
    }

    // Switching Auto off enables the field and keeps the last generated text for manual editing.
    jColumnTextField.setEnabled(!jAutoGenCheckBox.isSelected());
  }

  /**
   * Updates the model and function combo boxes for the selected node.
   *
   * @param evt The action event.
   */
  private void jNodeComboBoxActionPerformed(final ActionEvent evt)
  {
    // Picking a node rebuilds the model list, resets the function and parameters, and redraws the
    // parameters panel.
    if (_loading)
      return;

    final String nodeName = (String)jNodeComboBox.getSelectedItem();

    // The prompt is compared by identity, which matches because the combo box holds the constant
    // object itself.
    if (nodeName != SELECT_A_NODE)
    {
      // A node has been picked, so the prompt is no longer needed
      jNodeComboBox.removeItem(SELECT_A_NODE);

      // Nodes are matched by display name; if two nodes share a name, the first in _modelNodes
      // wins.
      for (AbstractNode tmpNode : _modelNodes)
      {
        if (nodeName.compareTo(tmpNode.getData().getName()) == 0)
        {
          _selectModelNode = tmpNode;
          break;
        }
      }

      // Init the model combo box
      List<RefModelType> nodeModels = getRefModels(_selectModelNode);
      Iterator<RefModelType> iter = nodeModels.iterator();
      DefaultComboBoxModel model = new DefaultComboBoxModel();

      if (nodeModels.size() > 1)
      {
        model.addElement(SELECT_A_MODEL);
      }

      RefModelType refModel = null;

      while (iter.hasNext())
      {
        // After the loop refModel is the last model iterated, which is the only one when the list
        // has a single entry.
        refModel = iter.next();

        if (_parent.isShowSchema())
        {
          model.addElement(refModel.getSchema() + "." + refModel.getName());
        }
        else
        {
          model.addElement(refModel.getName());
        }
      }

      // Worked example: one model becomes _selectModel and its functions are listed; three models
      // give a prompt plus three names, a null _selectModel and a function combo holding only its
      // prompt.
      jModelComboBox.setModel(model);

      // Select the model if it is the only one
      if (nodeModels.size() == 1)
      {
        _selectModel = refModel;
      }
      else
      {
        // With no models flagged for output, the list stays empty because the prompt is added only
        // for two or more, so the selection finds no entry and doWork later reports that no model
        // is selected.
        jModelComboBox.setSelectedItem(SELECT_A_MODEL);
        _selectModel = null;
      }

      // The function and parameters belonged to the previous node's model, so they are cleared
      // before any new choice.
      _selectPredictionFunc = null;
      _selectFuncParameters = null;

      if (_selectModel != null)
      {
        // Init the function combo box
        String[] functions = getPredictionFunctions(_selectModel);
        DefaultComboBoxModel funcModel = new DefaultComboBoxModel(functions);

        if (functions.length > 1)
        {
          funcModel.insertElementAt(SELECT_A_FUNCTION, 0);
        }

        jFunctionComboBox.setModel(funcModel);

        if (functions.length > 1)
        {
          jFunctionComboBox.setSelectedItem(SELECT_A_FUNCTION);
        }
        else
        {
          _selectPredictionFunc = functions[0];
          _selectFuncParameters = getFunctionParameters(_selectModel,
            _selectPredictionFunc);
        }

        // Generate the column name
        if (jAutoGenCheckBox.isSelected())
        {
          String cName = generateUniqueColumnName(_selectPredictionFunc,
            _selectModel.getName(), null);
          jColumnTextField.setText(cName);
        }
      }
      else
      {
        DefaultComboBoxModel funcModel = new DefaultComboBoxModel();
        funcModel.addElement(SELECT_A_FUNCTION);
        jFunctionComboBox.setModel(funcModel);
      }

      // Null parameters hide the panel, so no controls from the previous function stay visible.
      populateParamUI(_selectFuncParameters);
    }
  }

  /**
   * Updates the function combo box for the selected model.
   *
   * @param evt The action event.
   */
  private void jModelComboBoxActionPerformed(final ActionEvent evt)
  {
    if (_loading)
      return;

    // The cast holds because every entry placed in the model combo box is a String.
    final String modelName = (String)jModelComboBox.getSelectedItem();

    if (modelName != SELECT_A_MODEL)
    {
      // A model has been picked, so the prompt is no longer needed
      jModelComboBox.removeItem(SELECT_A_MODEL);

      // Display names are rebuilt with the same schema rule used when filling the combo box, so
      // the picked entry maps back to its RefModelType.
      for (RefModelType refModel : getRefModels(_selectModelNode))
      {
        String name;

        if (_parent.isShowSchema())
        {
          name = refModel.getSchema() + "." + refModel.getName();
        }
        else
        {
          name = refModel.getName();
        }

        if (modelName.compareTo(name) == 0)
        {
          _selectModel = refModel;
          break;
        }
      }

      // Init the function combo box
      String[] functions = getPredictionFunctions(_selectModel);
      DefaultComboBoxModel model = new DefaultComboBoxModel(functions);

      if (functions.length > 1)
      {
        model.insertElementAt(SELECT_A_FUNCTION, 0);
      }

      jFunctionComboBox.setModel(model);
      // Cleared first so that, when several functions are offered, doWork sees no function until
      // one is picked.
      _selectPredictionFunc = null;
      _selectFuncParameters = null;

      if (functions.length > 1)
      {
        jFunctionComboBox.setSelectedItem(SELECT_A_FUNCTION);
      }
      else
      {
        _selectPredictionFunc = functions[0];
        _selectFuncParameters = getFunctionParameters(_selectModel,
          _selectPredictionFunc);
      }

      // Generate the column name
      if (jAutoGenCheckBox.isSelected())
      {
        String cName = generateUniqueColumnName(_selectPredictionFunc,
          _selectModel.getName(), null);
        jColumnTextField.setText(cName);
      }

      // Shows the default parameters for a single function, or hides the panel while the function
      // prompt is selected.
      populateParamUI(_selectFuncParameters);
    }
  }

  /**
   * Updates the parameters for the selected function.
   *
   * @param evt The action event.
   */
  private void jFunctionComboBoxActionPerformed(final ActionEvent evt)
  {
    // Function names are placed in this combo box only after a model is chosen, so _selectModel is
    // set whenever a real function arrives here.
    if (_loading)
      return;

    final String function = (String)jFunctionComboBox.getSelectedItem();

    if (function != SELECT_A_FUNCTION)
    {
      // A function has been picked, so the prompt is no longer needed
      jFunctionComboBox.removeItem(SELECT_A_FUNCTION);
      _selectPredictionFunc = function;
      // Fresh defaults replace any values entered for the previous function.
      _selectFuncParameters = getFunctionParameters(_selectModel, function);

      // Generate the column name
      if (jAutoGenCheckBox.isSelected())
      {
        String cName = generateUniqueColumnName(_selectPredictionFunc,
          _selectModel.getName(), null);
        jColumnTextField.setText(cName);
      }

      populateParamUI(_selectFuncParameters);
    }
  }

  /**
   * Validates the user input and stores it in the output definition.
   *
   * @return True if the input is valid.
   */
  public boolean doWork()
  {
    // Checks run in order: a model is chosen, parameters exist, the control values pass
    // getUserParameters, the column length, then uniqueness. The output and the name generator
    // change only after every check passes; each failure shows an error dialog and returns false.
    boolean success = true;

    try
    {
      // A model must be selected
      if (_selectModel == null)
      {
        MessageDialog.error(Ide.getMainWindow(),
                            DialogsLrb.get("APPLY_OUTPUT_MODEL_NOT_SELECTED"),
                            DialogsLrb.get("ERROR_TITLE"), null);
        return false;
      }

      // A function must be selected
      if (_selectFuncParameters == null)
      {
        MessageDialog.error(Ide.getMainWindow(),
                            DialogsLrb.get("APPLY_OUTPUT_FUNCTION_NOT_SELECTED"),
                            DialogsLrb.get("ERROR_TITLE"), null);
        return false;
      }

      final ApplyNode.Parameters userParams =
        getUserParameters(_selectFuncParameters);
      // The column comes back from the parameter object, which getUserParameters has just filled
      // from the column field.
      final String column = userParams.getColumn();

      // Column names are limited to 30 characters
      if (column.length() > 30)
      {
        MessageDialog.error(Ide.getMainWindow(),
                            DialogsLrb.get("APPLY_OUTPUT_COLUMN_TOO_LONG"),
                            DialogsLrb.get("ERROR_TITLE"), null);
        return false;
      }

      // When editing, the duplicate check runs only if the name changed, since the old name is
      // already registered for this output. E.g. keeping the same column skips the generator;
      // renaming to a name that already exists raises the duplicate error and leaves the generator
      // untouched.
      if (_editMode)
      {
        // Check the column name only if it has changed
        final String oldColumn = ApplyNode.getPredictionFunctionOutput(_output);

        if (oldColumn.compareTo(column) != 0)
        {
          if (_parent.getOutputColumnNameGenerator().doesNameExist(column))
          {
            throw new ValidationException(DialogsLrb.get("APPLY_OPTION_DUPLICATE_COLUMN_ERROR"));
          }

          // The old name is released and the new one registered, so later outputs are checked
          // against the rename.
          _parent.getOutputColumnNameGenerator().removeUniqueName(oldColumn);
          _parent.getOutputColumnNameGenerator().addUniqueName(column);
        }
      }
      else
      {
        if (_parent.getOutputColumnNameGenerator().doesNameExist(column))
        {
          throw new ValidationException(DialogsLrb.get("APPLY_OPTION_DUPLICATE_COLUMN_ERROR"));
        }

        // New outputs take their model from the current selection; edit mode keeps the stored
        // model, whose combo boxes were disabled.
        _output.setModel((RefModelType)MetaDataHelper.copyMetadataObject(_selectModel));
        _parent.getOutputColumnNameGenerator().addUniqueName(column);
      }

      // Parameters reach the output only after all checks pass, and _dirty then lets the caller
      // see through isDirty that getOutput holds a change.
      ApplyNode.setPredictionFunctionParameters(_output, userParams);
      _dirty = true;
    }
    catch (ValidationException e)
    {
      // Messages from validate() in getUserParameters and from the duplicate checks both arrive
      // here.
      MessageDialog.error(Ide.getMainWindow(), e.getLocalizedMessage(),
                          DialogsLrb.get("ERROR_TITLE"), null);
      success = false;
    }

    return success;
  }

  /**
   * Returns the output definition.
   *
   * @return The output column.
   */
  public ApplyOutputColumnsType.OutputColumn getOutput()
  {
    // In edit mode this is the element of the parent's list; otherwise it is the new output, which
    // holds a model and parameters only after doWork succeeds.
    return _output;
  }

  /**
   * Returns whether the output definition has been changed.
   *
   * @return True if the output has been changed.
   */
  public boolean isDirty()
  {
    // True once doWork has succeeded at least once on this panel.
    return _dirty;
  }

  //
  // GENERATED CODE
  //

  private JCheckBox jAutoGenCheckBox;

  private JLabel jColumnLabel;

  private JTextField jColumnTextField;

  private JLabel jFillerLabel1;

  private JComboBox jFunctionComboBox;

  private JLabel jFunctionLabel;

  private JComboBox jModelComboBox;

  private JLabel jModelLabel;

  private JComboBox jNodeComboBox;

  private JLabel jNodeLabel;

  private JPanel jParamsPanel;

  /**
   * Recreated by populateParamUI for bounds parameters and read back, divided by 100, by
   * getUserParameters.
   */
  private NumberTextField jConfidenceField;

  /**
   * Shared by classification bounds, cost and probability parameters; each populateParamUI call
   * replaces it with a new box.
   */
  private JComboBox jTargetComboBox;

  /**
   * Best-N checkbox and N combo box, rebuilt for prediction, cluster and feature sets.
   */
  private JCheckBox jBestNCheckBox;

  private JComboBox jNValueComboBox;

  /**
   * Cut-off checkbox and field for the three set types; the field edits either a cost or a
   * probability cut-off, depending on the cost type.
   */
  private JCheckBox jCutOffCheckBox;

  private NumberTextField jCutOffTextField;

  /**
   * Rebuilt for ClusterProbability parameters; its first entry is always the most-likely option.
   */
  private JComboBox jClusterComboBox;

  /**
   * Rebuilt for FeatureValue parameters; its first entry is always the most-likely option.
   */
  private JComboBox jFeatureComboBox;

  //
  // INSTANCE VARIABLES
  //

  private ApplyOutputColumnsType _applyOutputColumns;
  /**
   * Supplies the apply node, the schema display setting and the output column name generator used
   * for naming and duplicate checks.
   */
  private ApplyModelsPanel _parent;
  /**
   * Fixed by the constructor; decides between locked node and model controls with rename checks,
   * and prompted selection with a new output.
   */
  private boolean _editMode;
  private boolean _dirty = false;
  /**
   * The output being edited or created; doWork writes into it.
   */
  private ApplyOutputColumnsType.OutputColumn _output;
  /**
   * The nodes that can supply models, searched by id in edit mode and by name in the node handler.
   */
  private List<AbstractNode> _modelNodes;

  // Current selections
  private AbstractNode _selectModelNode;
  /**
   * Null until a model is chosen, and while null doWork rejects the panel.
   */
  private RefModelType _selectModel;
  /**
   * One of the ServerConstants function strings or null, compared by identity throughout.
   */
  private String _selectPredictionFunc;
  /**
   * Rebuilt on every function change and updated in place by getUserParameters during doWork.
   */
  private ApplyNode.Parameters _selectFuncParameters;

  // Inhibits processing dialog events
  private boolean _loading = false;

  //
  // CONSTANTS
  //

  // Combo box text to prompt the user for values
  private static final String SELECT_A_NODE =
    DialogsLrb.get("APPLY_SELECT_NODE");
  /**
   * The prompt strings are loaded once when the class initializes, and the combo boxes hold these
   * exact objects, so the identity checks in the handlers recognize them.
   */
  private static final String SELECT_A_MODEL =
    DialogsLrb.get("APPLY_SELECT_MODEL");
  private static final String SELECT_A_FUNCTION =
    DialogsLrb.get("APPLY_SELECT_FUNCTION");
  /**
   * Inserted at the top of the target, cluster and feature combo boxes and turned into null when
   * read back.
   */
  private static final String MOST_LIKELY =
    DialogsLrb.get("APPLY_OPTION_MOST_LIKELY");
}
