/*
 * Serves Naive Bayes model details by forwarding each call unchanged to one NBModelDetailsImpl,
 * which the constructor creates. Callers pass a JDBC connection, a user name, a model name and
 * either a filter or a list of target values. Results are vectors of CoefficientRowData or Integer
 * counts, returned straight from the delegate.
 */
package oracle.dmt.dataminer.server.model;

import java.sql.Connection;
import java.util.List;
import java.util.Vector;

public class NaiveBayes extends Classification  implements NBModelDetails {

  /**
   * Delegate that does all detail work; every method here relies on the constructor having set it.
   */
  NBModelDetailsImpl _nbDetails;
  public NaiveBayes () {
    super ();
    // Created per instance, so each model object owns a separate delegate rather than sharing one.
    _nbDetails = new NBModelDetailsImpl ();
  }

  /* (non-Javadoc)
   * @see oracle.dmt.dataminer.server.model.NBModelDetails#getProbabilities(java.sql.Connection, java.lang.String, java.lang.String, oracle.dmt.dataminer.server.model.FilterSetting)
   */
  @Override
  public Vector<CoefficientRowData> getProbabilities(Connection con, String userName, String modelName, FilterSetting filterSettings) throws Exception {
    return _nbDetails.getProbabilities (con, userName, modelName, filterSettings);
  }

  /* (non-Javadoc)
   * @see oracle.dmt.dataminer.server.model.NBModelDetails#getAllProbabilities(java.sql.Connection, java.lang.String, java.lang.String, oracle.dmt.dataminer.server.model.FilterSetting)
   */
  @Override
  public Vector<CoefficientRowData> getAllProbabilities(Connection con, String userName, String modelName, FilterSetting filterSettings)
      throws Exception {
    return _nbDetails.getAllProbabilities (con, userName, modelName, filterSettings);
  }

  /* (non-Javadoc)
   * @see oracle.dmt.dataminer.server.model.NBModelDetails#getPropensities(java.sql.Connection, java.lang.String, java.lang.String, oracle.dmt.dataminer.server.model.FilterSetting)
   */
  @Override
  public Vector<CoefficientRowData> getPropensities(Connection con, final String userName, final String modelName, final FilterSetting filterSetting) throws Exception {
    return _nbDetails.getPropensities (con, userName, modelName, filterSetting);
  }

  /**
   * Count counterpart of getPropensities; it forwards the same four arguments and returns the
   * delegate's Integer as is.
   */
  public Integer getTotalCountPropensities(Connection con, final String userName, final String modelName, final FilterSetting filterSetting) throws Exception {
    return _nbDetails.getTotalCountPropensities (con, userName, modelName, filterSetting);
  }

  /* (non-Javadoc)
   * @see oracle.dmt.dataminer.server.model.NBModelDetails#getTotalCountProbabilities(java.sql.Connection, java.lang.String, java.lang.String, java.util.List)
   */
  @Override
  public Integer getTotalCountProbabilities(Connection con, String userName, String modelName, List<Object> targetValues) throws Exception {
    // Takes a list of target values instead of a FilterSetting and hands it to the delegate as
    // given.
    return _nbDetails.getTotalCountProbabilities (con, userName, modelName, targetValues);
  }
	
}
