package oracle.dmt.dataminer.utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import oracle.dmt.dataminer.server.model.TargetPriorsPredictionSet;

/**
 * Orders target values: numbers by value, other values by their text.
 */
public class ObjectComparator implements Comparator<Object> {

  public int compare(Object o1, Object o2) {
    // Numbers compare by value across types, so Integer 2 sorts before Double 10.0. A number
    // against text compares both as text, so 10 sorts before "9".
    if (o1 instanceof Number && o2 instanceof Number)
      return Double.compare(((Number)o1).doubleValue(), ((Number)o2).doubleValue());
    return String.valueOf(o1).compareTo(String.valueOf(o2));
  }

  /**
   * @return the predictions of the target value priors, each once, in order
   */
  public static Vector<Object> getTargetPredictions(Vector<TargetPriorsPredictionSet> priors) {
    Vector<Object> predictions = new Vector<Object>();
    // Null priors give an empty vector.
    if (priors == null)
      return predictions;
    for (TargetPriorsPredictionSet prior : priors) {
      // Duplicates are found by equals(), so Integer 1 and Long 1 are both kept.
      if (!predictions.contains(prior.getPrediction()))
        predictions.add(prior.getPrediction());
    }
    Collections.sort(predictions, new ObjectComparator());
    return predictions;
  }
}
