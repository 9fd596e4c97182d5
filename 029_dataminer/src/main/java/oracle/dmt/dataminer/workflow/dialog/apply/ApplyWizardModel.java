package oracle.dmt.dataminer.workflow.dialog.apply;

import java.beans.PropertyChangeSupport;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import oracle.dmt.dataminer.wizard.WizardModel;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.ApplyNode;
import oracle.dmt.dataminer.workflow.model.ApplyNode.ApplyOutputColumnNameGenerator;
import oracle.dmt.dataminer.workflow.model.ApplyNode.ClassPredictionBounds;
import oracle.dmt.dataminer.workflow.model.ApplyNode.ClassPredictionLowerBounds;
import oracle.dmt.dataminer.workflow.model.ApplyNode.ClassPredictionUpperBounds;
import oracle.dmt.dataminer.workflow.model.ApplyNode.ClusterId;
import oracle.dmt.dataminer.workflow.model.ApplyNode.ClusterProbability;
import oracle.dmt.dataminer.workflow.model.ApplyNode.ClusterSet;
import oracle.dmt.dataminer.workflow.model.ApplyNode.DefaultPredictionSet;
import oracle.dmt.dataminer.workflow.model.ApplyNode.FeatureId;
import oracle.dmt.dataminer.workflow.model.ApplyNode.FeatureSet;
import oracle.dmt.dataminer.workflow.model.ApplyNode.FeatureValue;
import oracle.dmt.dataminer.workflow.model.ApplyNode.Parameters;
import oracle.dmt.dataminer.workflow.model.ApplyNode.Prediction;
import oracle.dmt.dataminer.workflow.model.ApplyNode.PredictionCost;
import oracle.dmt.dataminer.workflow.model.ApplyNode.PredictionDetails;
import oracle.dmt.dataminer.workflow.model.ApplyNode.PredictionProbability;
import oracle.dmt.dataminer.workflow.model.ApplyNode.PredictionSet;
import oracle.dmt.dataminer.workflow.model.ApplyNode.RegressPredictionBounds;
import oracle.dmt.dataminer.workflow.model.ApplyNode.RegressPredictionLowerBounds;
import oracle.dmt.dataminer.workflow.model.ApplyNode.RegressPredictionUpperBounds;
import oracle.dmt.dataminer.workflow.model.ModelProvider;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyOutputColumnsType;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyOutputColumnsType.OutputColumn;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.ide.Context;

// Model for wizard for choosing models and the output columns
public class ApplyWizardModel extends WizardModel
{
  /**
   * Read and written from more than one thread, so it is volatile; only setWizardCancelled changes
   * it.
   */
  private volatile boolean _wizardIsCancelled = false;
  private Context _context;
  private ApplyModelsPanel _parent;
  private List<AbstractNode> _availModelNodes;
  private AbstractNode _selectedModelNode;
  private List<RefModelType> _availModels;
  private List<RefModelType> _selectedModels;
  private ApplyOutputColumnsType _applyOutputColumns;
  private Parameters _mostLikelyParam;
  private Parameters _mostLikelyScoringParam;
  private Parameters _mostLikelyBoundsParam;
  private Parameters _topNParam;
  private Parameters _specificParam;
  private List<Object> _specificValues;
  private final PropertyChangeSupport _changeSupport = new PropertyChangeSupport(this);

  /**
   * Caches the upstream model nodes once, so the list does not follow later changes to the
   * workflow. The parent's data must be an ApplyNode or the cast fails.
   */
  public ApplyWizardModel(ApplyModelsPanel parent, Context con,
                          ApplyOutputColumnsType applyOutputColumns) {
    _context = con;
    _parent = parent;
    _applyOutputColumns = applyOutputColumns;
    // Get upstream model nodes
    ApplyNode currApplyNode = (ApplyNode)_parent.getData();
    _availModelNodes = currApplyNode.findApplyModelNodes();
  }

  /**
   * PropertyChangeSupport fires no event when the old and new values are equal, so setting the
   * same flag twice notifies listeners only once.
   */
  public void setWizardCancelled(boolean flag) {
    final boolean oldValue = _wizardIsCancelled;
    _wizardIsCancelled = flag;
    _changeSupport.firePropertyChange("wizardCancelled", oldValue, flag);
  }

  public Context getContext() {
    return _context;
  }

  public ApplyModelsPanel getParent() {
      return _parent;
  }

  public ApplyOutputColumnsType getApplyOutputColumns() {
      return _applyOutputColumns;
  }

  public List<AbstractNode> getAvailModelNodes() {
    return _availModelNodes;
  }
  
  /**
   * Picking another model node drops the cached models and the selection, because both were taken
   * from the old node. getAvailModels rebuilds them on its next call.
   */
  public void setSelectedModelNode(AbstractNode node) {
    _selectedModelNode = node;
    // should also reset what is dependent on selected model node
    _availModels = null;
    _selectedModels = null;
  }

  public AbstractNode getSelectedModelNode() {
    return _selectedModelNode;
  }

  /**
   * Built lazily and then reused until setSelectedModelNode clears it. The selected node must be a
   * ModelProvider and must not be null. Only models marked for output are kept, so the list can be
   * empty even when the node has models.
   */
  public List<RefModelType> getAvailModels() {
    if (_availModels == null) {
      _availModels = new ArrayList<RefModelType>();
      List<RefModelType> models = ((ModelProvider)_selectedModelNode).getOutputModels();
      for (RefModelType model : models) {
        if (model.isUseForOutput()) {
          _availModels.add(model);
        }
      }
    }
    return _availModels;
  }

  /**
   * The list is kept as given; later calls in generateOutputColumns read from this same list.
   */
  public void setSelectedModels(List<RefModelType> models) {
    _selectedModels = models;
  }

  public List<RefModelType> getSelectedModels() {
    return _selectedModels;
  }

  public void setMostLikelyParam(Parameters param) {
    _mostLikelyParam = param;
  }

  /**
   * Discards any value given to setMostLikelyParam and rebuilds a default from the first selected
   * model only. This needs a non-empty selection. The default is null when that model's mining
   * function matches none of the branches.
   */
  public Parameters getMostLikelyParam() {
    _mostLikelyParam = null;
    RefModelType model = _selectedModels.get(0);
    if (model.getMiningFunction() == MiningFunctionType.CLASSIFICATION ||
        model.getMiningFunction() == MiningFunctionType.ANOMALY_DETECTION ||
        model.getMiningFunction() == MiningFunctionType.REGRESSION) {
      _mostLikelyParam = new Prediction(null, "None", null);
    }
    else if (model.getMiningFunction() == MiningFunctionType.CLUSTERING) {
      _mostLikelyParam = new ClusterId(null);
    }
    else if (model.getMiningFunction() == MiningFunctionType.FEATURE_EXTRACTION) {
      _mostLikelyParam = new FeatureId(null);
    }
    return _mostLikelyParam;
  }

  public void setMostLikelyScoringParam(Parameters param) {
    _mostLikelyScoringParam = param;
  }

  /**
   * Discards any earlier value. A default exists as soon as any selected model uses a decision
   * tree; otherwise it is null.
   */
  public Parameters getMostLikelyScoringParam() {
    _mostLikelyScoringParam = null;
    // if a decision tree algorithm is selected, scoring details param is possible
    for (RefModelType model : _selectedModels) {
      if (model.getMiningAlgorithm() == MiningAlgorithmType.DECISION_TREE) {
        _mostLikelyScoringParam = new PredictionDetails(null);
        break;
      }
    }
    return _mostLikelyScoringParam;
  }

  public void setMostLikelyBoundsParam(Parameters param) {
    _mostLikelyBoundsParam = param;
  }

  /**
   * Discards any earlier value. Only the first generalized linear model in the selection counts,
   * because the loop stops there. If that model is neither classification nor regression, the
   * result stays null.
   */
  public Parameters getMostLikelyBoundsParam() {
    _mostLikelyBoundsParam = null;
    // if a generalized linear model is selected, then most likely bounds param is possible
    for (RefModelType model : _selectedModels) {
        if (model.getMiningAlgorithm() == MiningAlgorithmType.GENERALIZED_LINEAR_MODEL) {
            if (model.getMiningFunction() == MiningFunctionType.CLASSIFICATION) {
                _mostLikelyBoundsParam = new ClassPredictionBounds(null, null, null, null, null);
            }
            if (model.getMiningFunction() == MiningFunctionType.REGRESSION) {
                _mostLikelyBoundsParam = new RegressPredictionBounds(null, null, null);
            }
            break;
        }
    }
    return _mostLikelyBoundsParam;
  }

  public void setTopNParam(Parameters param) {
    _topNParam = param;
  }

  /**
   * Discards any earlier value. The mining function of the first selected model picks the kind of
   * set, while the counts come from the first built model, which may be a different one.
   */
  public Parameters getTopNParam() {
    _topNParam = null;
    // calculate topN defaults
    RefModelType model = null;
    for (RefModelType currModel : _selectedModels) {
      if (currModel.isIsModelBuilt()) {
        model = currModel;
        break;
      }
    }
    // An unbuilt model cannot be asked for its values, so the default is a top 1 of one column.
    int columnNum = 1;
    BigInteger topNValue = BigInteger.ONE;
    if (_selectedModels.get(0).getMiningFunction() == MiningFunctionType.CLASSIFICATION ||
        _selectedModels.get(0).getMiningFunction() == MiningFunctionType.ANOMALY_DETECTION) {
      if (model != null) {
        Vector v = ApplyNode.getPredictionValues(getContext(), model.getSchema(), model.getName());
        // The default top N is every value the model knows. For example, a built classifier with 3
        // target values gives topN = 3 and columnNum = 3.
        topNValue = new BigInteger(v.size()+"");
        columnNum = v.size();
      }
      if (_selectedModels.get(0).getMiningFunction() == MiningFunctionType.CLASSIFICATION) {
        // Cost is looked up only for a single model, because with several models one cost setting
        // cannot match them all.
        if (_selectedModels.size() > 1) {
          // no cost type when more than one model is selected
          _topNParam = new PredictionSet(false, topNValue, columnNum, false, null, false, null, null, "None", null);
        }
        else if (_selectedModels.size() == 1) {
          // with one classification model, use the model cost when a cost has been defined
          boolean costExists = ApplyNode.doesModelCostExist((ApplyNode)_parent.getData(), _selectedModels.get(0));
          _topNParam = new PredictionSet(false, topNValue, columnNum, false, null, false, null, null, costExists ? "Model" : "None", null);
        }
      }
      else {
        _topNParam = new PredictionSet(false, topNValue, columnNum, false, null, false, null, null, "None", null);
      }
    }
    else if (_selectedModels.get(0).getMiningFunction() == MiningFunctionType.CLUSTERING) {
      if (model != null) {
        Vector v = ApplyNode.getClusterIds(getContext(), model.getSchema(), model.getName());
        topNValue = new BigInteger(v.size()+"");
        columnNum = v.size();
      }
      _topNParam = new ClusterSet(false, topNValue, columnNum, false, null, null);
    }
    else if (_selectedModels.get(0).getMiningFunction() == MiningFunctionType.FEATURE_EXTRACTION) {
      if (model != null) {
        Vector v = ApplyNode.getFeatureIds(getContext(), model.getSchema(), model.getName());
        topNValue = new BigInteger(v.size()+"");
        columnNum = v.size();
      }
      _topNParam = new FeatureSet(false, topNValue, columnNum, false, null, null);
    }
    
    return _topNParam;
  }

  public void setSpecificParam(Parameters param) {
    _specificParam = param;
  }

  /**
   * Discards any earlier value. With several built models the last one wins, but the default is
   * only made when exactly one model is selected and it is built.
   */
  public Parameters getSpecificParam() {
    _specificParam = null;
    RefModelType model = null;
    // use a built model from selectedModels
    // this is used to get the list of possible categorical values (for classification, clustering, and feature extraction only),
    // so it makes no sense to use ones not built
    // Also, only allow specific categorical value parameter if only 1 model is used
    int numModels = 0;
    for (RefModelType currModel : _selectedModels) {
      if (currModel.isIsModelBuilt()) {
        model = currModel;
      }
      numModels++;
    }
    // Regression falls through every branch here, so it never gets a specific-value default.
    if (model != null && numModels == 1) {
      if (model.getMiningFunction() == MiningFunctionType.CLASSIFICATION ||
          model.getMiningFunction() == MiningFunctionType.ANOMALY_DETECTION) {
        Vector v = ApplyNode.getPredictionValues(getContext(), model.getSchema(), model.getName());
        _specificParam = new PredictionProbability(null, v, null);
      }
      else if (model.getMiningFunction() == MiningFunctionType.CLUSTERING) {
        Vector v = ApplyNode.getClusterIds(getContext(), model.getSchema(), model.getName());
        _specificParam = new ClusterProbability(null, v, null);
      }
      else if (model.getMiningFunction() == MiningFunctionType.FEATURE_EXTRACTION) {
        Vector v = ApplyNode.getFeatureIds(getContext(), model.getSchema(), model.getName());
        _specificParam = new FeatureValue(null, v, null);
      }
    }
    return _specificParam;
  }

  public void setSpecificValues(List<Object> specificValues) {
    _specificValues = specificValues;
  }

  public List<Object> getSpecificValues() {
    return _specificValues;
  }

  /**
   * Appends columns to the shared output column list and never removes any, so calling it twice
   * adds duplicates. It always returns true.
   */
  public boolean generateOutputColumns() {
    ApplyOutputColumnNameGenerator nameGenerator = _parent.getOutputColumnNameGenerator();
    // duplicate names are allowed when generating column names
    boolean dupAllowed = true;

    // if null then no default options were requested by the selection page
    if (_selectedModels == null) {
      // use all available output models
      _selectedModels = getAvailModels();
      // use the defaults for most likely prediction
      getMostLikelyParam();
    }
    // no specific output parameters have been saved, at least set the defaults for most likely prediction
    else if (_mostLikelyParam == null && _topNParam == null && _specificParam == null) {
        // Without any saved output choice, the default most-likely columns are produced so that
        // each model still adds at least one column.
        getMostLikelyParam();
    }
    
    // go through the list of saved output parameters, one set at a time, and generate an ApplyOutputColumn for each model-colName pair
    if (_mostLikelyParam != null) {
      // The same _mostLikelyParam object is changed for each model before it is stored. Setting
      // the column and cost type must happen before setPredictionFunctionParameters, or the
      // previous model's values would be written.
      for (RefModelType model : _selectedModels) {
        OutputColumn column = new OutputColumn();
        // make a duplicate or deep copy of model object because we have to reset the values all over
        RefModelType modelBackup = (RefModelType)MetaDataHelper.copyMetadataObject(model);
        column.setModel(modelBackup);

        OutputColumn prob = new OutputColumn();
        // make a duplicate or deep copy of model object because we have to reset the values all over
        RefModelType modelDup = (RefModelType)MetaDataHelper.copyMetadataObject(model);
        prob.setModel(modelDup);

        String colName = null;
        String probColName = null;
        String costTypeColName = null;
        Parameters probParam = null;
        Parameters costParam = null;
        OutputColumn costColumn = null;
        boolean costExists = false;

        // if a classification or anomaly detection model, then there is a prediction and probability to check
        if (model.getMiningFunction() == MiningFunctionType.CLASSIFICATION ||
            model.getMiningFunction() == MiningFunctionType.ANOMALY_DETECTION) {
          String mostLikelyLabel = "PRED";
          colName = nameGenerator.GenerateColumnName(mostLikelyLabel, model.getName(), null, dupAllowed);
          String probLabel = "PROB";
          probColName = nameGenerator.GenerateColumnName(probLabel, model.getName(), null, dupAllowed);
          // The probability name is set here, so a probability column is added only for functions
          // that set probColName. Regression adds none.
          probParam = new PredictionProbability(null, null, probColName);
          // if a classification model has a cost matrix defined, add a cost column as well
          costExists = ApplyNode.doesModelCostExist((ApplyNode)_parent.getData(), model);
          if (costExists) {
              costColumn = new OutputColumn();
              // make a duplicate or deep copy of model object because we have to reset the values all over
              RefModelType modelCostDup = (RefModelType)MetaDataHelper.copyMetadataObject(model);
              costColumn.setModel(modelCostDup);
              // use a different label from the probability column
              String costLabel = "PCST";
              costTypeColName = nameGenerator.GenerateColumnName(costLabel, model.getName(), null, dupAllowed);
              // the cost column uses the model cost
              costParam = new PredictionCost(null, null, costTypeColName, "Model", null);
          }
        }
        else if (model.getMiningFunction() == MiningFunctionType.CLUSTERING) {
          String mostLikelyLabel = "CLID";
          colName = nameGenerator.GenerateColumnName(mostLikelyLabel, model.getName(), null, dupAllowed);
          String probLabel = "PROB";
          probColName = nameGenerator.GenerateColumnName(probLabel, model.getName(), null, dupAllowed);
          probParam = new ClusterProbability(null, null, probColName);
        }
        else if (model.getMiningFunction() == MiningFunctionType.FEATURE_EXTRACTION) {
          String mostLikelyLabel = "FEID";
          colName = nameGenerator.GenerateColumnName(mostLikelyLabel, model.getName(), null, dupAllowed);
          String probLabel = "FVAL";
          probColName = nameGenerator.GenerateColumnName(probLabel, model.getName(), null, dupAllowed);
          probParam = new FeatureValue(null, null, probColName);
        }
        else if (model.getMiningFunction() == MiningFunctionType.REGRESSION) {
          String mostLikelyLabel = "PRED";
          colName = nameGenerator.GenerateColumnName(mostLikelyLabel, model.getName(), null, dupAllowed);
        }

        // save the prediction or rank parameter
        _mostLikelyParam.setColumn(colName);
        // set the Use cost type parameter to Model, if a classification function with a cost matrix
        if (model.getMiningFunction() == MiningFunctionType.CLASSIFICATION) {
            ((Prediction)_mostLikelyParam).setUseCostType(costExists ? "Model" : "None");
        }
        ApplyNode.setPredictionFunctionParameters(column, _mostLikelyParam);
        _applyOutputColumns.getOutputColumn().add(column);
        // save the probability, if applicable
        if (probColName != null) {
          // save the probability parameter
          ApplyNode.setPredictionFunctionParameters(prob, probParam);
          _applyOutputColumns.getOutputColumn().add(prob);
        }
        // save the cost type parameter, if applicable
        if (costTypeColName != null) {
            // save the cost type parameter
            ApplyNode.setPredictionFunctionParameters(costColumn, costParam);
            _applyOutputColumns.getOutputColumn().add(costColumn);
        }
        // save the scoring details, if applicable
        if (model.getMiningAlgorithm() == MiningAlgorithmType.DECISION_TREE && _mostLikelyScoringParam != null) {
          OutputColumn scoringDetails = new OutputColumn();
          // make a duplicate or deep copy of model object because we have to reset the values all over
          RefModelType modelDetailsDup = (RefModelType)MetaDataHelper.copyMetadataObject(model);
          scoringDetails.setModel(modelDetailsDup);
          String scoringDetailsLabel = "PDET";
          String scoringDetailsColName = nameGenerator.GenerateColumnName(scoringDetailsLabel, model.getName(), null, dupAllowed);
          // save the scoring details parameter
          _mostLikelyScoringParam.setColumn(scoringDetailsColName);
          ApplyNode.setPredictionFunctionParameters(scoringDetails, _mostLikelyScoringParam);
          _applyOutputColumns.getOutputColumn().add(scoringDetails);
        }
        // save the bounds, if applicable
        if (model.getMiningAlgorithm() == MiningAlgorithmType.GENERALIZED_LINEAR_MODEL && _mostLikelyBoundsParam != null) {
          if (model.getMiningFunction() == MiningFunctionType.CLASSIFICATION) {
              // for classification, provide bounds only for the predicted value
              String lowerBoundLabel = null;
              String upperBoundLabel = null;
              OutputColumn boundsColumnLow = new OutputColumn();
              // make a duplicate or deep copy of model object because we have to reset the values all over
              RefModelType modelBndDupLow = (RefModelType)MetaDataHelper.copyMetadataObject(model);
              boundsColumnLow.setModel(modelBndDupLow);
              lowerBoundLabel = "PBLW";
              String boundsColNameLow = nameGenerator.GenerateColumnName(lowerBoundLabel, model.getName(), null, dupAllowed);
              // save the prediction lower bounds parameter
              ApplyNode.setPredictionFunctionParameters(boundsColumnLow, new ClassPredictionLowerBounds(null, null, null, boundsColNameLow));
              _applyOutputColumns.getOutputColumn().add(boundsColumnLow);
              OutputColumn boundsColumnHigh = new OutputColumn();
              // make a duplicate or deep copy of model object because we have to reset the values all over
              RefModelType modelBndDupHigh = (RefModelType)MetaDataHelper.copyMetadataObject(model);
              boundsColumnHigh.setModel(modelBndDupHigh);
              upperBoundLabel = "PBUP";
              String boundsColNameHigh = nameGenerator.GenerateColumnName(upperBoundLabel, model.getName(), null, dupAllowed);
              // save the prediction upper bounds parameter
              ApplyNode.setPredictionFunctionParameters(boundsColumnHigh, new ClassPredictionUpperBounds(null, null, null, boundsColNameHigh));
              _applyOutputColumns.getOutputColumn().add(boundsColumnHigh);
          }
          else if (model.getMiningFunction() == MiningFunctionType.REGRESSION) {
              String lowerBoundLabel = null;
              String upperBoundLabel = null;
              OutputColumn boundsColumnLow = new OutputColumn();
              // make a duplicate or deep copy of model object because we have to reset the values all over
              RefModelType modelBndDupLow = (RefModelType)MetaDataHelper.copyMetadataObject(model);
              boundsColumnLow.setModel(modelBndDupLow);
              lowerBoundLabel = "PBLW";
              String boundsColNameLow = nameGenerator.GenerateColumnName(lowerBoundLabel, model.getName(), null, dupAllowed);
              // save the prediction lower bounds parameter
              ApplyNode.setPredictionFunctionParameters(boundsColumnLow, new RegressPredictionLowerBounds(null, boundsColNameLow));
              _applyOutputColumns.getOutputColumn().add(boundsColumnLow);
              OutputColumn boundsColumnHigh = new OutputColumn();
              // make a duplicate or deep copy of model object because we have to reset the values all over
              RefModelType modelBndDupHigh = (RefModelType)MetaDataHelper.copyMetadataObject(model);
              boundsColumnHigh.setModel(modelBndDupHigh);
              upperBoundLabel = "PBUP";
              String boundsColNameHigh = nameGenerator.GenerateColumnName(upperBoundLabel, model.getName(), null, dupAllowed);
              // save the prediction upper bounds parameter
              ApplyNode.setPredictionFunctionParameters(boundsColumnHigh, new RegressPredictionUpperBounds(null, boundsColNameHigh));
              _applyOutputColumns.getOutputColumn().add(boundsColumnHigh);
          }
        }
      }
    }

    // go through the list of saved output parameters, one set at a time, and generate an ApplyOutputColumn for each model-colName pair
    if (_topNParam != null) {
      // These are read once, before the loop, because the loop writes back into the same parameter
      // object. For example, a cost matrix on one model sets the cost cutoff, and a later model
      // must still start from the user's original cutoff.
      boolean useCutOff = ((DefaultPredictionSet)_topNParam).isUseCutOff();
      Double cutOffValue = ((DefaultPredictionSet)_topNParam).getCutOff();
      BigInteger topN = ((DefaultPredictionSet)_topNParam).getTopN();
      for (RefModelType model : _selectedModels) {
        OutputColumn column = new OutputColumn();
        // make a duplicate or deep copy of model object because we have to reset the values all over
        RefModelType modelTopNDup = (RefModelType)MetaDataHelper.copyMetadataObject(model);
        column.setModel(modelTopNDup);

        String topNLabel = null;
        String colName = null;
        int topNCutSet = 0;
        // Classification and anomaly detection share one label, and the only difference is the
        // cost settings. The cost type, cost cutoff and cutoff value are reset for each model so
        // that no model keeps another model's cost setting.
        if (model.getMiningFunction() == MiningFunctionType.CLASSIFICATION ||
            model.getMiningFunction() == MiningFunctionType.ANOMALY_DETECTION) {
          // if a classification or anomaly detection model, then it could be computing a prediction set for each record,
          // save the top/bottom specified by filtering on probability or cost
          colName = null;
          // if a classification model has a defined cost matrix, add a name containing the type of cost should be used
          boolean costExists = ApplyNode.doesModelCostExist((ApplyNode)_parent.getData(), model);
          if (costExists) {
              topNLabel = "PSET";
              colName = nameGenerator.GenerateColumnName(topNLabel, model.getName(), null, dupAllowed);
              // always use Model cost when a cost matrix defined
              ((PredictionSet)_topNParam).setUseCostType("Model");
              ((PredictionSet)_topNParam).setUseCostCutOff(useCutOff);
              ((PredictionSet)_topNParam).setCostCutOff(cutOffValue);
          }
          else {
              topNLabel = "PSET";
              colName = nameGenerator.GenerateColumnName(topNLabel, model.getName(), null, dupAllowed);
              // use no cost when no cost matrix has been defined
              ((PredictionSet)_topNParam).setUseCostType("None");
              ((PredictionSet)_topNParam).setUseCostCutOff(false);
              ((PredictionSet)_topNParam).setCostCutOff(null);
          }
        }
        else if (model.getMiningFunction() == MiningFunctionType.CLUSTERING) {
          // if a clustering model, then it is possible to compute a top N clusterids record set
          topNLabel = "CSET";
          colName = nameGenerator.GenerateColumnName(topNLabel, model.getName(), null, dupAllowed);
        }
        else if (model.getMiningFunction() == MiningFunctionType.FEATURE_EXTRACTION) {
          // if a feature extraction model, then it is possible to compute a top N feature value record set
          topNLabel = "FSET";
          colName = nameGenerator.GenerateColumnName(topNLabel, model.getName(), null, dupAllowed);
        }
        // When the mining function matches no branch, colName stays null and the column is still
        // added with a null name.
        _topNParam.setColumn(colName);
        // check if topN is set
        ((DefaultPredictionSet)_topNParam).setUseTopN(topN != null);
        ((DefaultPredictionSet)_topNParam).setTopN(topN);
        // check if a cutoff is set
        ((DefaultPredictionSet)_topNParam).setUseCutOff(useCutOff);
        ((DefaultPredictionSet)_topNParam).setCutOff(cutOffValue);
        // The parameter is stored only after every field for this model is set, since the next
        // model changes the same object.
        ApplyNode.setPredictionFunctionParameters(column, _topNParam);
        _applyOutputColumns.getOutputColumn().add(column);
      }
    }
    
    // go through the list of saved output parameters, one set at a time, and generate an ApplyOutputColumn for each model-colName pair
    if (_specificParam != null) {
      for (RefModelType model : _selectedModels) {
        for (Object value : _specificValues) {
          OutputColumn column = new OutputColumn();
          // make a duplicate or deep copy of model object because we have to reset the values all over
          RefModelType modelSpecificDup = (RefModelType)MetaDataHelper.copyMetadataObject(model);
          column.setModel(modelSpecificDup);
    
          String specificLabel = null;
          String colName = null;
            if (model.getMiningFunction() == MiningFunctionType.CLASSIFICATION ||
                model.getMiningFunction() == MiningFunctionType.ANOMALY_DETECTION) {
              specificLabel = "PROB";
              // The value is passed into the name so that columns for different values of the same
              // model get different names.
              colName = nameGenerator.GenerateColumnName(specificLabel, model.getName(), value.toString(), dupAllowed);
              ((PredictionProbability)_specificParam).setSelectedTarget(value);
              ((PredictionProbability)_specificParam).setColumn(colName);
            }
            else if (model.getMiningFunction() == MiningFunctionType.CLUSTERING) {
              specificLabel = "PROB";
              colName = nameGenerator.GenerateColumnName(specificLabel, model.getName(), value.toString(), dupAllowed);
              ((ClusterProbability)_specificParam).setClusterId(value);
              ((ClusterProbability)_specificParam).setColumn(colName);
            }
            else if (model.getMiningFunction() == MiningFunctionType.FEATURE_EXTRACTION) {
              specificLabel = "FVAL";
              colName = nameGenerator.GenerateColumnName(specificLabel, model.getName(), value.toString(), dupAllowed);
              ((FeatureValue)_specificParam).setFeatureId(value);
              ((FeatureValue)_specificParam).setColumn(colName);
            }
            ApplyNode.setPredictionFunctionParameters(column, _specificParam);
            _applyOutputColumns.getOutputColumn().add(column);
          // if a classification model has a cost matrix, add a cost value column
          if (model.getMiningFunction() == MiningFunctionType.CLASSIFICATION) {
              if (ApplyNode.doesModelCostExist((ApplyNode)_parent.getData(), model)) {
                  OutputColumn costColumn = new OutputColumn();
                  // make a duplicate or deep copy of model object because we have to reset the values all over
                  RefModelType modelDup = (RefModelType)MetaDataHelper.copyMetadataObject(model);
                  costColumn.setModel(modelDup);
                  String costLabel = "PCST";
                  colName = nameGenerator.GenerateColumnName(costLabel, model.getName(), value.toString(), dupAllowed);
                  // The cost is tied to the selected target value and always uses the model cost.
                  PredictionCost probParam = new PredictionCost(value.toString(), null, colName, "Model", null);
                  // save the cost type parameter
                  ApplyNode.setPredictionFunctionParameters(costColumn, probParam);
                  _applyOutputColumns.getOutputColumn().add(costColumn);
              }
              // save the bounds, if applicable
              if (model.getMiningAlgorithm() == MiningAlgorithmType.GENERALIZED_LINEAR_MODEL) {
                  String lowerBoundLabel = null;
                  String upperBoundLabel = null;
                  OutputColumn boundsColumnLow = new OutputColumn();
                  OutputColumn boundsColumnHigh = new OutputColumn();
                  // make a duplicate or deep copy of model object because we have to reset the values all over
                  RefModelType modelBndDupLow = (RefModelType)MetaDataHelper.copyMetadataObject(model);
                  boundsColumnLow.setModel(modelBndDupLow);
                  lowerBoundLabel = "PBLW";
                  String boundsColNameLow = nameGenerator.GenerateColumnName(lowerBoundLabel, model.getName(), value.toString(), dupAllowed);
                  // save the prediction lower bounds parameter
                  ApplyNode.setPredictionFunctionParameters(boundsColumnLow, new ClassPredictionLowerBounds(null, value.toString(), null, boundsColNameLow));
                  _applyOutputColumns.getOutputColumn().add(boundsColumnLow);
                  // make a duplicate or deep copy of model object because we have to reset the values all over
                  RefModelType modelBndDupHigh = (RefModelType)MetaDataHelper.copyMetadataObject(model);
                  boundsColumnHigh.setModel(modelBndDupHigh);
                  upperBoundLabel = "PBUP";
                  String boundsColNameHigh = nameGenerator.GenerateColumnName(upperBoundLabel, model.getName(), value.toString(), dupAllowed);
                  // save the prediction upper bounds parameter
                  ApplyNode.setPredictionFunctionParameters(boundsColumnHigh, new ClassPredictionUpperBounds(null, value.toString(), null, boundsColNameHigh));
                  _applyOutputColumns.getOutputColumn().add(boundsColumnHigh);
              }
          }
          else if (model.getMiningFunction() == MiningFunctionType.REGRESSION) {
              // save the bounds
              String lowerBoundLabel = null;
              String upperBoundLabel = null;
              OutputColumn boundsColumnLow = new OutputColumn();
              OutputColumn boundsColumnHigh = new OutputColumn();
              // make a duplicate or deep copy of model object because we have to reset the values all over
              RefModelType modelBndDupLow = (RefModelType)MetaDataHelper.copyMetadataObject(model);
              boundsColumnLow.setModel(modelBndDupLow);
              lowerBoundLabel = "PBLW";
              String boundsColNameLow = nameGenerator.GenerateColumnName(lowerBoundLabel, model.getName(), value.toString(), dupAllowed);
              // save the prediction lower bounds parameter
              ApplyNode.setPredictionFunctionParameters(boundsColumnLow, new RegressPredictionLowerBounds(null, boundsColNameLow));
              _applyOutputColumns.getOutputColumn().add(boundsColumnLow);
              // make a duplicate or deep copy of model object because we have to reset the values all over
              RefModelType modelBndDupHigh = (RefModelType)MetaDataHelper.copyMetadataObject(model);
              boundsColumnHigh.setModel(modelBndDupHigh);
              upperBoundLabel = "PBUP";
              String boundsColNameHigh = nameGenerator.GenerateColumnName(upperBoundLabel, model.getName(), value.toString(), dupAllowed);
              // save the prediction upper bounds parameter
              ApplyNode.setPredictionFunctionParameters(boundsColumnHigh, new RegressPredictionUpperBounds(null, boundsColNameHigh));
              _applyOutputColumns.getOutputColumn().add(boundsColumnHigh);
          }
        }
      }
    }
    return true;
  }
}
