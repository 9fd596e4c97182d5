/*
 * Two checks of model detail choices. For anomaly detection with all algorithms, each offered
 * output type must map to a detail type, and the output's text serves as the assertion message.
 * For a binary target whose priors are 0.9 and 0.1, CoefficientFilterSetting must name 0.9 as the
 * other class when the selected target value is a Double rather than a BigDecimal.
 */
package oracle.dmt.dataminer.server.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Vector;

import org.junit.Test;

public class ModelDetailsChoiceTest {

  /** Every output offered for all algorithms of anomaly detection maps to a model detail type. */
  @Test
  public void anomalyOutputsOfAllAlgorithmsMapToDetailTypes() {
    for (MiningDetailsOutputType output :
         MiningDetailsOutputType.getMiningDetailsOutputType(MiningFunctions.ANOMALY_DETECTION,
                                                            MiningAlgorithmOptions.ALL)) {
      assertNotNull(output.toString(),
                    MiningDetailsOutputType.getMiningDetailType(output, MiningAlgorithmOptions.ALL,
                                                                MiningFunctions.ANOMALY_DETECTION));
    }
  }

  /** A Double target 0.1 matches the prediction 0.1, so the other class is 0.9. */
  @Test
  public void nonSelectedClassOfDoubleTarget() throws Exception {
    CoefficientFilterSetting setting = new CoefficientFilterSetting();
    Vector<TargetPriorsPredictionSet> priors = new Vector<TargetPriorsPredictionSet>();
    // The priors hold BigDecimal values, while the target below is a Double, so the match must
    // compare the numbers across the two types.
    priors.add(new TargetPriorsPredictionSet(new BigDecimal("0.9"), Types.NUMERIC, 0.5));
    priors.add(new TargetPriorsPredictionSet(new BigDecimal("0.1"), Types.NUMERIC, 0.5));
    setting.setTargetValuePriors(priors);
    setting.setTargetValue(Double.valueOf(0.1));
    // 0.1 matches the second prior, so the first prior, 0.9, is the expected other class.
    assertEquals(new BigDecimal("0.9"), setting.getNonSelectedBinaryClassValue());
  }
}
