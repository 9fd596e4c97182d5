package oracle.dmt.dataminer.server.model;

import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;

/**
 * This class stores one target column value and its corresponding probability
 * and cost used in the prior probabilities and misclassification costs lists.
 * The target value type can be NUMBER, STRING, or DATE.
 *
 *
 */
public class TargetPriorsPredictionSet
{
  /**
   * Takes the prediction value, its SQL type code, its probability and its cost; nothing is
   * checked, so any may be null and the type code is stored as given.
   */
  public TargetPriorsPredictionSet( Object prediction,
                                    int predictionDataType,
                                    Double probability,
                                    Double cost )
  {
    _prediction = prediction;
    _probability = probability;
    _predictionDataType = predictionDataType;
    _cost = cost;
  }

  /**
   * For prior probabilities without a cost; getCost returns null until setCost is called.
   */
  public TargetPriorsPredictionSet( Object prediction,
                                    int predictionDataType,
                                    Double probability )
  {
    _prediction = prediction;
    _probability = probability;
    _predictionDataType = predictionDataType;
    _cost = null;
  }

  /**
   * Sets the prediction object of the correct type.
   * @param prediction the prediction object
   */
  public void setPrediction( Object prediction )
  {
    _prediction = prediction;
  }


  /**
   * Returns the prediction object of the correct type.
   * The accessor will return the object for the specific type.
   * @return the prediction object
   */
  public Object getPrediction()
  {
    return _prediction;
  }

  /**
   * Sets the cost.
   * @param cost the cost
   */
  public void setCost( Double cost )
  {
    _cost = cost;
  }

  /**
   * Returns the cost value, or null if not specified.
   * @return cost value, or null if not specified
   */
  public Double getCost()
  {
    return _cost;
  }

  /**
   * Sets the probability.
   * @param probability the probability
   */
  public void setProbability( Double probability )
  {
    _probability = probability;
  }

  /**
   * Returns the probability value.
   * @return probability value
   */
  public Double getProbability()
  {
    return _probability;
  }

  /**
   * Returns true if the column data type is numeric.
   * @return true if the column data type is numeric
   */
  public boolean isPredictionNumber()
  {
    // Classification rests only on the stored type code, not on the runtime class of the
    // prediction object, so the two can disagree after setPrediction or setPredictionDataType.
    return DatabaseMetadataUtils.isSQLDataTypeNumeric( _predictionDataType );
  }

  /**
   * Returns true if the column data type is string.
   * @return true if the column data type is string
   */
  public boolean isPredictionString()
  {
    return DatabaseMetadataUtils.isSQLDataTypeString( _predictionDataType );
  }

  /**
   * Returns true if the data type is DATE.
   * @return true if the data type is DATE
   */
  public boolean isPredictionDate()
  {
    return DatabaseMetadataUtils.isSQLDataTypeDate( _predictionDataType );
  }

  /**
   * Sets the data type.
   * @param type the SQL data type
   */
  public void setPredictionDataType( int type )
  {
    _predictionDataType = type;
  }

  /**
   * Returns the data type.
   * @return the SQL data type
   */
  public int getPredictionDataType()
  {
    return _predictionDataType;
  }

  /**
   * Package-private fields, so classes in this package can bypass the setters.
   */
  Object _prediction;
  Double _probability;
  Double _cost;
  int _predictionDataType;
}
